/*
 * End-to-end tests that drive the launcher as a user does: type an id, press Download, pick a
 * format, then check the files, notifications, toasts and DownloadManager requests that follow. A
 * local HttpServer answers the player request with fixed JSON listing three formats and serves
 * media from the test resources, while the fields failing and failCode make chosen media paths
 * fail. setUp binds FileDownloader's service inside the test process and hands the snapshot flow
 * to a new gate, so download callbacks reach the app. Host.until then runs the main looper until
 * each expected result appears.
 */
package com.quaralin.k_tube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quaralin.k_tube.k_util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Fetch a video's formats (job 2), download one file (3), download video and audio and merge them
 * (4): as a person does it on the launcher, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private HttpServer server;
    /**
     * A media request whose path contains this text gets failCode and no body; "none" matches no
     * media path here. Both fields are volatile because the server's threads read them while the
     * test thread sets them.
     */
    private volatile String failing = "none";
    private volatile int failCode;
    private Application app;
    private K_MyDownloadActivity launcher;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // Port 0 lets the system choose a free port, which is read back on the next line to build
        // the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/youtubei/v1/player", exchange -> {
            // Only the exact query videoId=clip1 gets the JSON; any other id, an empty one
            // included, gets 404 with no body.
            boolean known = "videoId=clip1".equals(exchange.getRequestURI().getRawQuery());
            // The title carries a colon and an exclamation mark, and the tests expect the saved
            // file names without them. The JSON has one format in formats (itag 18) and, in
            // adaptiveFormats, a video-only one (134) and an audio-only one (140).
            byte[] body = ("{\"videoDetails\":{\"title\":\"Мой клип: Live!\"},\"streamingData\":{"
                    + "\"formats\":[{\"itag\":18,\"url\":\"" + base + "/media/video.mp4\",\"mimeType\":\"video/mp4\",\"qualityLabel\":\"360p\"}],"
                    + "\"adaptiveFormats\":[{\"itag\":134,\"url\":\"" + base + "/media/video.mp4\",\"mimeType\":\"video/mp4\",\"qualityLabel\":\"360p\"},"
                    + "{\"itag\":140,\"url\":\"" + base + "/media/audio.m4a\",\"mimeType\":\"audio/mp4\"}]}}").getBytes("UTF-8");
            // A length of -1 tells the server that no body follows.
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            if (known) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/media/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains(failing)) {
                exchange.sendResponseHeaders(failCode, -1);
            } else {
                // Stripping "/media/" leaves video.mp4 or audio.m4a, read from the test resources
                // of the same name.
                byte[] body = media(path.substring("/media/".length()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        // Sets the base URL that the fetch is made against, so its player request reaches the
        // handler above.
        System.setProperty("video.info.base", base);

        app = RuntimeEnvironment.getApplication();
        // Binding the separate-process download service gets the binder of a service created here,
        // so FileDownloader's service runs inside the test process.
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent));
        // Service and app share one process here: the service took the snapshot flow, which
        // FileDownloader hands to the app's gate only once per process.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // The launcher is opened last, once the server and the download service are ready.
        launcher = Host.launch();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges, which frees the port for the next
        // test.
        server.stop(0);
    }

    private static byte[] media(String name) throws java.io.IOException {
        // Both the served media and the expected file contents are read whole from here.
        try (InputStream in = DownloadTest.class.getResourceAsStream("/media/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Types the id, presses Download and waits for the formats dialog or a toast. */
    private AlertDialog fetch(String id) throws InterruptedException {
        // Clearing earlier dialogs and toasts lets the wait below end only on a result of this
        // fetch.
        ShadowDialog.reset();
        ShadowToast.reset();
        ((TextView) launcher.findViewById(R.id.video_id)).setText(id);
        launcher.findViewById(R.id.download).performClick();
        // A dialog means the formats came back and a toast means an error; on error the latest
        // dialog is null, which tests use.
        Host.until(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int format) throws InterruptedException {
        // Row index equals format index: 0 is the format from formats, 1 the video-only one and 2
        // the audio-only one.
        ListView list = fetch("clip1").getListView();
        // Clicking with the row's view, position and id fires the dialog's item listener, which
        // starts the download of that format.
        list.performItemClick(list.getChildAt(format), format, format);
    }

    private Notification notification(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification whose title matches, or null while none does.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    @Test
    public void fetchOffersEveryFormatOrSaysPleaseTryAgain() throws Exception {
        AlertDialog dialog = fetch("clip1");
        assertEquals("Мой клип: Live!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ListView list = dialog.getListView();
        // Three rows: the single entry of formats and the two of adaptiveFormats.
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is a video format, so its label leads; row 2 is audio and shows only its mime
        // type.
        assertEquals("360p video/mp4", list.getAdapter().getItem(0));
        assertEquals("audio/mp4", list.getAdapter().getItem(2));

        // Both the empty and the unknown id get 404 from the server; the app shows the same toast
        // and no dialog.
        for (String id : new String[]{"", "unknown"}) {
            assertEquals(null, fetch(id));
            assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        }
        // With the server stopped the request cannot connect, and the app shows the same toast.
        server.stop(0);
        assertEquals(null, fetch("clip1"));
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void singleDownloadLandsInMoviesOrMusicOnceAndFallsBackToDownloadManager() throws Exception {
        // The final file lands in the public Movies folder under the title without its
        // punctuation; the download goes first to the app's own Downloads folder, and that
        // temporary copy must be gone once done.
        File movie = new File(Constants.BasePath + "Movies/Мой клип Live.mp4");
        File temporary = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Мой клип Live.mp4");
        choose(0);
        Host.until(() -> movie.exists() && !temporary.exists() && notification("Download Complete") != null);
        assertArrayEquals(media("video.mp4"), Files.readAllBytes(movie.toPath()));
        // The completion callback rebuilds the lists, so the new file appears as a row, its name
        // without .mp4.
        Host.until(() -> Host.titles(launcher, R.id.video_list).contains("Мой клип Live"));

        // The audio-only format is saved in Music with .mp3 while its bytes are copied unchanged
        // from audio.m4a.
        File song = new File(Constants.BasePath + "Music/Мой клип Live.mp3");
        File temporarySong = new File(temporary.getParent(), "Мой клип Live.mp3");
        choose(2);
        Host.until(() -> song.exists() && !temporarySong.exists());
        assertArrayEquals(media("audio.m4a"), Files.readAllBytes(song.toPath()));

        // Repeating the same download is refused with the already_downloaded toast, and the
        // unchanged modification time shows that the file was not written again.
        long modified = movie.lastModified();
        choose(0);
        assertEquals(app.getString(R.string.already_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(modified, movie.lastModified());

        // Every media path now fails with 500; with the movie deleted, the failed download is
        // passed to DownloadManager with the public Movies folder as its destination.
        failing = "/media/";
        failCode = 500;
        movie.delete();
        choose(0);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Host.until(() -> shadowOf(manager).getRequestCount() == 1);
        File publicMovie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), movie.getName());
        assertEquals(publicMovie.getPath(), shadowOf(shadowOf(manager).getRequest(0)).getDestination().getPath());
    }

    @Test
    public void videoOnlyFormatIsMergedWithTheAudio() throws Exception {
        // The merged file's name adds the quality label: title, "-360p", ".mp4".
        File merged = new File(Constants.BasePath + "Movies/Мой клип Live-360p.mp4");
        choose(1);
        Host.until(() -> notification("Мой клип Live downloaded") != null);
        // mp4parser finds two tracks, a video handler first and a sound handler second, which
        // shows that the merge took place.
        Movie movie = MovieCreator.build(merged.getPath());
        assertEquals(2, movie.getTracks().size());
        assertEquals("vide", movie.getTracks().get(0).getHandler());
        assertEquals("soun", movie.getTracks().get(1).getHandler());
        // Both parts downloaded to the app's Downloads folder are removed after the merge.
        File downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertFalse(new File(downloads, "Мой клип Live-360p.mp4").exists());
        assertFalse(new File(downloads, "Мой клип Live.m4a").exists());
        // The notification opens the merged file through the FileProvider authority as a content
        // Uri.
        assertEquals(FileProvider.getUriForFile(app, "com.free.video.downloader.eeopi.provider", merged),
                shadowOf(notification("Мой клип Live downloaded").contentIntent).getSavedIntent().getData());

        // Audio now fails with 404: the run ends with the download_error toast, no progress
        // notification is left behind, and no merged file is made.
        merged.delete();
        failing = "audio";
        failCode = 404;
        ShadowToast.reset();
        choose(1);
        BooleanSupplier noProgress = () -> notification("Downloading audio , please wait") == null
                && notification("Downloading Мой клип Live") == null;
        Host.until(() -> ShadowToast.getLatestToast() != null && noProgress.getAsBoolean()
                && app.getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(merged.exists());

        File audio = new File(downloads, "Мой клип Live.m4a");
        // The video part is removed first, so this run cannot find one already there; with video
        // failing, the audio part stays in Downloads and the progress notifications are still
        // cleared.
        new File(downloads, "Мой клип Live-360p.mp4").delete();
        failing = "video";
        choose(1);
        Host.until(() -> audio.exists() && noProgress.getAsBoolean());
    }
}
