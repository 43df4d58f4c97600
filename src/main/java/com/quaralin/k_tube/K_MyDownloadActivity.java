/*
 * Lets a user type a video id, fetch that video's formats, pick one in a dialog and download it,
 * and shows the downloaded videos and audio in two list fragments. Pressing Download starts
 * K_GetYoutubeVideoTask on the thread pool with this activity as its listener, and the task
 * answers through onGet or onError. A chosen format goes to download, which hands its URLs to the
 * single downloader field. Each finished download posts back to the UI thread to rebuild both
 * lists.
 */
package com.quaralin.k_tube;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.kiulian.downloader.model.videos.VideoInfo;
import com.github.kiulian.downloader.model.videos.formats.AudioFormat;
import com.github.kiulian.downloader.model.videos.formats.Format;
import com.github.kiulian.downloader.model.videos.formats.VideoFormat;
import com.github.kiulian.downloader.model.videos.formats.VideoWithAudioFormat;
import com.quaralin.K_GetYoutubeListener;
import com.quaralin.K_GetYoutubeVideoTask;

import java.util.List;

/**
 * Launcher: a video id and a Download button over the video list and the audio list.
 */
public class K_MyDownloadActivity extends AppCompatActivity implements K_GetYoutubeListener {

    private EditText videoId;

    /**
     * The app's own download job; a finished download refreshes both lists.
     */
    private final K_FileDownloader downloader = new K_FileDownloader() {
        @Override
        public void onFileDownloadCompleted(boolean successful) {
            // Posting to the UI thread keeps the list rebuild on the main thread, whichever thread
            // reports completion; successful is ignored, so a failed download refreshes the lists
            // too.
            runOnUiThread(K_MyDownloadActivity.this::showLists);
        }

        @Override
        public void onFileDownloadStarted() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_my_download);
        videoId = findViewById(R.id.video_id);
        // The id is trimmed, so pasted spaces don't reach the request; an empty id still starts a
        // task, and the tests show that it ends in onError's toast.
        findViewById(R.id.download).setOnClickListener(v ->
                new K_GetYoutubeVideoTask(videoId.getText().toString().trim(), this).executeInParallel());
        showLists();
    }

    /**
     * New fragments, since each reads its folders when its view is made.
     */
    private void showLists() {
        // A completion can arrive after the activity has started to close, and a transaction then
        // would have no host to show in.
        if (isFinishing() || isDestroyed()) return;
        // commitAllowingStateLoss lets this run after the state is saved, where a plain commit
        // would throw; the lists read their folders again anyway, so the lost state costs nothing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_list, new K_DownloadVideoFragment())
                .replace(R.id.audio_list, new K_DownloadAudioFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onGet(VideoInfo info) {
        List<Format> formats = info.formats();
        String[] names = new String[formats.size()];
        for (int i = 0; i < names.length; i++) {
            Format format = formats.get(i);
            // Video formats put their quality label before the mime type, e.g. "360p video/mp4";
            // others show only the mime type, e.g. "audio/mp4". Names keep the order of formats,
            // so the clicked index picks the same Format.
            names[i] = format instanceof VideoFormat
                    ? ((VideoFormat) format).qualityLabel() + " " + format.mimeType() : format.mimeType();
        }
        new AlertDialog.Builder(this)
                .setTitle(info.details().title())
                .setItems(names, (dialog, which) -> download(info, formats.get(which)))
                .show();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Video with sound and audio alone download as one file; video alone is merged with the first
     * audio-only format.
     */
    private void download(VideoInfo info, Format format) {
        downloader.setTitle(info.details().title());
        // Checked before the video-only branch, since in this library a video-with-audio format is
        // also a VideoFormat and would otherwise be merged.
        if (format instanceof VideoWithAudioFormat) {
            downloader.downloadSingleTask(format.url(), true);
        } else if (format instanceof AudioFormat) {
            downloader.downloadSingleTask(format.url(), false);
        } else {
            // Stays null when the video has no audio-only format, and downloadMix then gets null
            // as its audio URL.
            String audioUrl = null;
            // Only the first audio format in list order is used; in the tests that is itag 140,
            // the last of the three.
            for (Format audio : info.formats()) {
                if (audio instanceof AudioFormat) {
                    audioUrl = audio.url();
                    break;
                }
            }
            // The quality label is set as the resolution before the merge starts; the tests show
            // it in the merged file's name, as "-360p".
            downloader.setResolution(((VideoFormat) format).qualityLabel()).downloadMix(format.url(), audioUrl);
        }
    }
}
