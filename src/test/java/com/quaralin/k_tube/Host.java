package com.quaralin.k_tube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralin.K_DownloadAdapter;
import com.quaralin.k_tube.k_util.Constants;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its host would: opens the launcher, lays files where the lists look, reads the rows.
 */
public class Host {

    /**
     * Robolectric gives each test new, bare storage but keeps static fields: set them as a new
     * process would (FileProvider's roots too), and lay the public folders that a device has.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Constants.BasePath = Environment.getExternalStorageDirectory().getPath() + "/";
        new File(Constants.BasePath + "Movies").mkdirs();
        Constants.isClick = false;
    }

    public static K_MyDownloadActivity launch() {
        K_MyDownloadActivity launcher = Robolectric.setupActivity(K_MyDownloadActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /**
     * Runs the main looper, its clock included, until done holds; FileDownloader posts its callbacks late.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static File file(String path, long modified) throws IOException {
        File file = new File(Constants.BasePath + path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    /** A bound row of a list, made by the list's own adapter. */
    public static RecyclerView.ViewHolder row(K_MyDownloadActivity launcher, int listId, int position) {
        RecyclerView recycler = launcher.findViewById(listId).findViewById(R.id.recycler);
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    public static List<String> titles(K_MyDownloadActivity launcher, int listId) {
        List<String> titles = new ArrayList<>();
        RecyclerView recycler = launcher.findViewById(listId).findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(launcher, listId, i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    public static List<Boolean> downloading(K_MyDownloadActivity launcher, int listId) throws Exception {
        RecyclerView recycler = launcher.findViewById(listId).findViewById(R.id.recycler);
        Field field = K_DownloadAdapter.class.getDeclaredField("list");
        field.setAccessible(true);
        List<Boolean> downloading = new ArrayList<>();
        for (Object item : (List<?>) field.get(recycler.getAdapter())) downloading.add(((K_MediaItem) item).isDownloading);
        return downloading;
    }
}
