/*
 * Robolectric tests of app start, the two download lists, the stored settings and the lazily made
 * remote-settings holders. Each test begins on fresh storage that Host.freshProcess prepares. They
 * check the state the Application sets up on creation, list contents and order read back through
 * the lists' own adapters, and values written through Preferences and OpSetting and then read
 * through new instances.
 */
package com.quaralin.k_tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.quaralin.dao.OpSetting;
import com.quaralin.dao.Preferences;
import com.quaralin.k_feedback.FreeMusic;
import com.quaralin.k_feedback.VideoDownload;
import com.quaralin.k_tube.k_util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collections;

/**
 * Start (job 1), the two lists (5), the settings (13) and the remote-settings holders (14).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Runs before every test, so static fields left by an earlier test, such as Constants.BasePath
     * and isClick, match this test's new storage.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        Host.freshProcess();
    }

    @Test
    public void startCreatesTheAppAndOpensTheLauncherWithEmptyLists() throws Exception {
        // Robolectric creates the manifest's Application before the test, so these checks see what
        // its onCreate did: FileDownloader given the app context, a "DOWNLOAD" notification
        // channel, and the emulator flag left false.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof K_App);
        assertSame(app, FileDownloadHelper.getAppContext());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("DOWNLOAD"));
        assertFalse(Constants.isEmulator);

        // Host.file makes plain files named Music and ADownload/Videos, so where a list looks for
        // those folders it finds a file instead; both lists must still come up empty rather than
        // fail.
        Host.file("Music", 0);
        Host.file("ADownload/Videos", 0);
        K_MyDownloadActivity launcher = Host.launch();
        assertEquals(Collections.emptyList(), Host.titles(launcher, R.id.video_list));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.audio_list).findViewById(R.id.empty).getVisibility());

        // A fingerprint starting with "generic" is one of EmulatorDetector's signs, and calling
        // onCreate again runs the detection once more with it.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        app.onCreate();
        assertTrue(Constants.isEmulator);
    }

    @Test
    public void listsShowEachFolderNewestFirstAndMarkVideosWhoseAudioIsStillComing() throws Exception {
        // Each file's modification time sets its place in the newest-first order; .txt and .m4a
        // files are laid to check which names the lists leave out.
        Host.file("Movies/old.mp4", 1000);
        Host.file("Movies/new.mp4", 3000);
        Host.file("Movies/pic.jpg", 2000);
        Host.file("Movies/notes.txt", 4000);
        Host.file("Movies/clip.mp4", 500);
        Host.file("Movies/clip.m4a", 500);
        Host.file("ADownload/Videos/saved.gif", 9000);
        Host.file("Music/a.mp3", 1000);
        Host.file("Music/b.mp3", 2000);
        Host.file("Music/c.m4a", 3000);
        Host.file("ADownload/Audios/d.mp3", 9000);

        K_MyDownloadActivity launcher = Host.launch();
        // Movies is listed first, newest first: notes.txt (4000) and clip.m4a are left out, then
        // new (3000), pic.jpg (2000), old (1000) and clip (500). saved.gif from ADownload/Videos
        // follows although its 9000 is newest, so each folder is sorted alone and the folders are
        // not merged. .mp4 names lose their extension; other kept names keep theirs.
        assertEquals(Arrays.asList("new", "pic.jpg", "old", "clip", "saved.gif"), Host.titles(launcher, R.id.video_list));
        // c.m4a is left out of the audio list although it is newest; .mp3 names lose their
        // extension, and d from ADownload/Audios comes after Music's b (2000) and a (1000).
        assertEquals(Arrays.asList("b", "a", "d"), Host.titles(launcher, R.id.audio_list));
        // Only clip is marked: a clip.m4a of the same name lies beside it in Movies, the sign of a
        // video whose audio is still coming.
        assertEquals(Arrays.asList(false, false, false, true, false), Host.downloading(launcher, R.id.video_list));
        // With rows present, the list's empty view is hidden.
        assertEquals(View.GONE, launcher.findViewById(R.id.video_list).findViewById(R.id.empty).getVisibility());

        // Detaching and reattaching each fragment makes its view again; the same titles afterwards
        // show that the rows are read again from disk and not added twice.
        FragmentManager fragments = launcher.getSupportFragmentManager();
        for (int list : new int[]{R.id.video_list, R.id.audio_list}) {
            Fragment fragment = fragments.findFragmentById(list);
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
        }
        assertEquals(Arrays.asList("new", "pic.jpg", "old", "clip", "saved.gif"), Host.titles(launcher, R.id.video_list));
        assertEquals(Arrays.asList("b", "a", "d"), Host.titles(launcher, R.id.audio_list));
    }

    @Test
    public void settingsKeepTheirValues() {
        Context context = RuntimeEnvironment.getApplication();
        // getIns keeps its instance only while the context hands out the same SharedPreferences
        // object; on empty storage both indexes read their default of 0.
        Preferences preferences = Preferences.getIns(context);
        assertEquals(0, preferences.getIndex());
        assertEquals(0, preferences.getFeedIndex());
        preferences.putFeedIndex(2);
        // Reading through getIns again shows that putFeedIndex stored the value.
        assertEquals(2, Preferences.getIns(context).getFeedIndex());

        // OpSetting is built on the same "settings" file; a second, new OpSetting reading true
        // shows that the value reached the file and not only the first object.
        android.content.SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        OpSetting opSetting = new OpSetting(settings, settings.edit());
        assertFalse(opSetting.getIsAutoUpdate());
        opSetting.putIsAutoUpdate(true);
        assertTrue(new OpSetting(settings, settings.edit()).getIsAutoUpdate());
    }

    @Test
    public void remoteSettingsHoldersAreLazyAndSeedTheirDefaults() {
        // K_App keeps one FreeMusic until it is set to null, after which the next get makes a new
        // one.
        FreeMusic freeMusic = K_App.getFreeMusic();
        assertSame(freeMusic, K_App.getFreeMusic());
        K_App.setFreeMusic(null);
        assertNotSame(freeMusic, K_App.getFreeMusic());

        // The first holder stays usable after K_App lets it go: it holds five seeded singer names,
        // a song list holding only what was added, and, once its version is set empty, the same
        // version that a new VideoDownload starts with.
        assertEquals(5, freeMusic.getSingerNames().size());
        freeMusic.addSongNames("mine");
        assertEquals(Collections.singletonList("mine"), freeMusic.getSongNames());
        freeMusic.setVersionJMD("");
        assertEquals(new VideoDownload().getVersionJMD(), freeMusic.getVersionJMD());
    }
}
