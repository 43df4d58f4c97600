/*
 * Launches K_MyDownloadActivity under Robolectric and drains the main looper. It then prints the
 * application class, the title, the id field's hint and the download button's text, and passes
 * each list to print(), which shows either its file titles or whether the empty image is visible.
 */
package com.quaralin.k_tube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, and prints what the launcher shows. Not part of the test
 * suite: run it with mvn -B -q test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        K_MyDownloadActivity activity = Robolectric.setupActivity(K_MyDownloadActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Launcher: " + activity.getTitle() + ", id field hint \""
                + ((TextView) activity.findViewById(R.id.video_id)).getHint() + "\", button \""
                + ((TextView) activity.findViewById(R.id.download)).getText() + "\"");
        print(activity, R.id.video_list, "Videos");
        print(activity, R.id.audio_list, "Audios");
    }

    /**
     * Each list layout holds its own recycler and empty view, so both are looked up inside the
     * view with listId. The count comes from the adapter, and the titles come from the view
     * holders the recycler has laid out.
     */
    private static void print(K_MyDownloadActivity activity, int listId, String name) {
        RecyclerView recycler = activity.findViewById(listId).findViewById(R.id.recycler);
        int count = recycler.getAdapter().getItemCount();
        System.out.println(name + ": " + (count == 0 ? "empty (empty image shown: "
                + activity.findViewById(listId).findViewById(R.id.empty).isShown() + ")" : count + " files"));
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            System.out.println("  " + ((TextView) holder.itemView.findViewById(R.id.title)).getText());
        }
    }
}
