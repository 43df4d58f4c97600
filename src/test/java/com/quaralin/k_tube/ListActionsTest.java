/*
 * Tests the actions on one row of each list: tapping a row to view its file, the row menu's share,
 * transfer and delete entries, and the rating prompt that follows a view. setUp lays one movie and
 * one song and keeps the ActivityController, so tests can pause and resume the launcher. Rows are
 * made through the lists' own adapters, menus and confirmations are driven through the latest
 * dialog, and the main looper is idled after each step.
 */
package com.quaralin.k_tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Open (job 6), share (7) and delete (8) a download from the launcher's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {

    private File movie;
    private File song;
    private ActivityController<K_MyDownloadActivity> controller;
    private K_MyDownloadActivity launcher;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // One file in each list, so row 0 of each list is that file.
        movie = Host.file("Movies/clip.mp4", 1000);
        song = Host.file("Music/song.mp3", 1000);
        // The controller is kept, unlike with Host.launch, so tests can pause and resume the
        // launcher.
        controller = Robolectric.buildActivity(K_MyDownloadActivity.class).setup();
        launcher = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri uri(File file) {
        // The app hands out files as content Uris under this FileProvider authority, so expected
        // Uris are built the same way.
        return FileProvider.getUriForFile(launcher, "com.free.video.downloader.eeopi.provider", file);
    }

    /** Taps the row's icon and chooses an entry of its menu. */
    private void menu(int listId, int entry) {
        // The row's icon with id delete opens a menu rather than deleting; the tests use entry 0
        // to share, 1 to transfer and 2 to delete.
        Host.row(launcher, listId, 0).itemView.findViewById(R.id.delete).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(entry), entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingARowViewsTheFileThenTheNextResumeAsksForARatingOnce() {
        Host.row(launcher, R.id.video_list, 0).itemView.performClick();
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri(movie), view.getData());
        assertEquals("video/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The tap set Constants.isClick; the first resume after it opens FeedActivity, and the
        // second opens nothing, so the prompt comes once.
        controller.pause().resume();
        assertEquals(FeedActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // An audio row's view intent carries the Uri but no type.
        Host.row(launcher, R.id.audio_list, 0).itemView.performClick();
        Intent listen = shadowOf(launcher).getNextStartedActivity();
        assertEquals(uri(song), listen.getData());
        assertNull(listen.getType());
    }

    @Test
    public void shareAndTransferOfferTheFileInAChooser() {
        // Entries 0 and 1 both wrap, in a chooser, a send intent carrying the file as
        // EXTRA_STREAM.
        for (int entry : new int[]{0, 1}) {
            menu(R.id.video_list, entry);
            Intent chooser = shadowOf(launcher).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(uri(movie), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void deleteAsksFirstAndYesRemovesFileAndRow() {
        RecyclerView recycler = launcher.findViewById(R.id.audio_list).findViewById(R.id.recycler);
        // Entry 2 asks for confirmation first; No keeps both the file and its row.
        menu(R.id.audio_list, 2);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(song.exists());
        assertEquals(1, recycler.getAdapter().getItemCount());

        menu(R.id.audio_list, 2);
        // Yes deletes the file and drops its row from the adapter at once, without reloading the
        // list.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(song.exists());
        assertEquals(0, recycler.getAdapter().getItemCount());
    }
}
