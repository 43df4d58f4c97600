/*
 * Downloads media for the app and reports the outcome through the two abstract callbacks, using
 * one of two routes. downloadSingleTask fetches one file with the FileDownloader library into the
 * app's external Downloads directory, then CopyAsy copies it into Music or Movies under
 * Constants.BasePath; if that library download fails, the system DownloadManager takes over and a
 * broadcast receiver reports its status. downloadMix queues an .m4a audio part and an .mp4 video
 * part on one shared listener; once the video completes and both files exist, MerTask muxes the
 * audio into the video with mp4parser and rescans the result. The chained setters only store
 * values, and file paths are built from title and resolution, so they must be called before a
 * download starts. Notification ids are taken from the shared counter Constants.notifyId.
 */
package com.quaralin.k_tube;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ChunkOffsetBox;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.HandlerBox;
import com.coremedia.iso.boxes.MetaBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.StaticChunkOffsetBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.coremedia.iso.boxes.apple.AppleItemListBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.boxes.apple.AppleArtist2Box;
import com.googlecode.mp4parser.boxes.apple.AppleArtistBox;
import com.googlecode.mp4parser.boxes.apple.AppleNameBox;
import com.googlecode.mp4parser.util.Path;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.quaralin.k_tube.k_util.Constants;
import com.quaralin.k_youtube.K_AsyncTaskParallel;
import com.quaralin.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class K_FileDownloader implements Serializable {

    /**
     * Prefix of the temporary merged file; mergeMp4 writes tmp-<millis>.mp4 in Movies and then
     * renames it.
     */
    private static final String TEMP_FILE_NAME = "tmp-";
    private String dirType = null;
    private String title = null;
    private String description = null;
    private String outputFileExtension = null;
    /**
     * Matches each run of characters that are not letters, marks, digits or underscore; it cleans
     * both the title and the DownloadManager file name.
     */
    private Pattern invalidCharacters = Pattern.compile("[^\\p{L}\\p{M}\\p{N}_]+");
    /**
     * Case-insensitive, Unicode-aware pattern for "Artist - Title" text, where the title part
     * stops at the end, a quote, an opening bracket or parenthesis, or the words lyric or
     * official.
     */
    private static final Pattern ARTIST_TITLE_PATTERN =
            Pattern.compile("(.+?)(\\s*?)-(\\s*?)(\"|)(\\S(.+?))\\s*?([&\\*+,-/:;<=>@_\\|]+?\\s*?|)(\\z|\"|\\(|\\[|lyric|official)",
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );

    /**
     * Id returned by DownloadManager.enqueue; the receiver compares each completion broadcast
     * against it, so completions of other downloads are ignored.
     */
    private long downloadId;
    /**
     * Added to video file names as title-resolution.mp4, both for the downloaded part and for the
     * merged result.
     */
    private String resolution;
    /**
     * Marked transient because a receiver cannot be serialized. After deserialization it stays
     * null until createOnCompleteReceiver builds a new one.
     */
    private transient BroadcastReceiver onComplete;

    /**
     * Replaced on every getNotification call, so it holds the content intent of the latest
     * notification built.
     */
    Intent intent;
    NotificationCompat.Builder notifyBuilder;
    /**
     * Id of the current FileDownloader task from downloadByMe, also used as the notification id
     * for single-file progress; it is 100 until a task has started.
     */
    int taskId = 100;
    private int maxLength = 0;
    private int currentLength = 0;


    /**
     * The tap target depends on the flags: an unfinished download opens K_MyDownloadActivity, a
     * finished one with a path opens that file, and a finished one without a path falls back to
     * the activity. Progress appears only when currentLength is above 0, so callers pass -1 to get
     * no bar; for example 2,500,000 of 10,000,000 bytes gives (int)(0.25 * 100) = 25, shown as
     * "25%".
     */
    private NotificationCompat.Builder getNotification(int currentLength, int maxLength, boolean completed, String title, String path) {
        if (!completed) {
            intent = new Intent(K_App.getContext(), K_MyDownloadActivity.class);

        } else {
            if (path != null) {
                File file = new File(path);
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(K_App.getContext(), "com.free.video.downloader.eeopi.provider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                intent = new Intent(Intent.ACTION_VIEW, fileUri);
                if (path.endsWith(".mp4"))
                    intent.setDataAndType(fileUri, "video/*");
                // Lets the viewing app read the content URI that this intent carries.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent = new Intent(K_App.getContext(), K_MyDownloadActivity.class);

            }
        }
        PendingIntent pendingIntent
                = PendingIntent.getActivity(K_App.getContext(), 0, intent, Constants.getPendingFlag());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(K_App.getContext(), "DOWNLOAD")
                .setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(pendingIntent)
                .setContentTitle(title);

        if (currentLength > 0) {
            int progress = (int) (currentLength / (float) maxLength * 100);
            builder.setContentText(progress + "%");
            builder.setProgress(maxLength, currentLength, false);
        }
        return builder;
    }


    /**
     * Plays the default notification sound once and does nothing when no default sound is set.
     */
    private void startAlarm(Context context) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (alarmSound == null) return;
        Ringtone ringtone = RingtoneManager.getRingtone(context, alarmSound);
        ringtone.play();
    }


    NotificationManager getNotificationManager() {
        return (NotificationManager) K_App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }


    //////////////////////////////////////////////////////////////////


    private void downloadFromUrl(String youtubeDlUrl, String downloadTitle, String fileName, boolean ext) {
        createOnCompleteReceiver();
        Uri uri = Uri.parse(youtubeDlUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(downloadTitle);

        // The system shows its own notification while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (!ext)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, fileName + ".mp3");
        else
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName + ".mp4");

        K_App.getContext().registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadId = getDownloadManager().enqueue(request);
        showToastLooper("Download Start");
    }

    /**
     * Builds a new receiver each time and replaces the previous reference; unregistering in
     * fileDownloadStatus relies on this field still holding the registered instance.
     */
    private void createOnCompleteReceiver() {
        onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctx, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                        && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId)
                    fileDownloadStatus();
            }
        };
    }

    /**
     * This runs for every outcome. The receiver is unregistered; "Download Complete" shows only
     * for a successful status, and onFileDownloadCompleted reports whether it was one.
     */
    private void fileDownloadStatus() {
        DownloadManager downloadManager = getDownloadManager();
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        boolean successful = false;
        if (c != null) {
            if (c.moveToFirst()) {
                // Only the first row is read; when the cursor has no rows, successful stays false
                // and no error toast is shown.
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    successful = true;
                } else {
                    showToastLooper("Download Error Please try again");
                }
            }
            c.close();
        }
        K_App.getContext().unregisterReceiver(onComplete);
        if (successful) showToastLooper("Download Complete");
        onFileDownloadCompleted(successful);
    }

    /**
     * Posts to the main looper so the toast can be requested from receiver or download-listener
     * callbacks that may not run on the UI thread.
     */
    private void showToastLooper(String message) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(K_App.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////

    public abstract void onFileDownloadCompleted(boolean successful);

    /**
     * Fired from started() on the single-file route and from pending() of the audio part on the
     * mixed route.
     */
    public abstract void onFileDownloadStarted();


    /**
     * Notification id reserved per download from the shared counter; the mixed route and the merge
     * post and cancel under it.
     */
    private int notifyId = 0;

    /**
     * With ext true the result is title.mp4 in BasePath/Movies, otherwise title.mp3 in
     * BasePath/Music. For title "Song Live" and ext false, the part goes to <external
     * files>/Download/Song Live.mp3 and is later copied to BasePath + "Music/Song Live.mp3".
     */
    public void downloadSingleTask(String url, boolean ext) {
        // Reading and then incrementing the shared counter gives this download its own id.
        notifyId = Constants.notifyId;
        Constants.notifyId++;
        String folder;
        if (ext) folder = Constants.BasePath + "Movies/";
        else folder = Constants.BasePath + "Music/";
        String path;
        // Creates the destination folder up front so the later copy has a parent directory.
        checkParentIsExsit(folder);
        if (ext) {
            path = folder + title + ".mp4";
        } else path = folder + title + ".mp3";
        String inputPath;
        if (ext) {
            inputPath = K_App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + title + ".mp4";
        } else
            inputPath = K_App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + title + ".mp3";

        File outFile = new File(path);
        // An existing output ends the call with a toast, and neither callback is invoked.
        if (outFile.exists()) {
            Toast.makeText(K_App.getContext(), R.string.already_downloaded, Toast.LENGTH_SHORT).show();
            return;
        }

        downloadByMe(inputPath, url, path, ext);
    }


    /**
     * Progress is posted under taskId; on completion the notification is cancelled and the copy
     * runs in the background through CopyAsy; on error the same URL is retried through
     * DownloadManager.
     */
    private void downloadByMe(String input, String url, String out, boolean isVideo) {
        // The listener reads taskId, which is assigned only after start() returns.
        taskId = FileDownloader.getImpl().create(url)
                .setPath(input).setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        onFileDownloadStarted();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Built as unfinished with an empty path, so tapping it opens
                        // K_MyDownloadActivity.
                        K_FileDownloader.this.getNotificationManager().notify(taskId, getNotification(soFarBytes, totalBytes, false, "Downloading...", "").build());
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        K_FileDownloader.this.getNotificationManager().cancel(taskId);
                        new CopyAsy(input, out).executeInParallel();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        K_FileDownloader.this.getNotificationManager().cancel(taskId);
                        // fall back to the system DownloadManager
                        downloadFromUrl(url, title, invalidCharacters.matcher(title).replaceAll(" ").trim(), isVideo);
                        showToastLooper("Download Change");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before starting a
     * download.
     */
    public K_FileDownloader setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public K_FileDownloader setTitle(String title) {
        // Every run of characters other than letters, marks, digits and "_", in any script, becomes
        // one space, then the result is trimmed. For example, "Song: Live!" becomes "Song Live".
        // Because dots are removed, the title never adds ".mp4" or ".m4a" to a path.
        this.title = invalidCharacters.matcher(title).replaceAll(" ").trim();
        return this;
    }

    public K_FileDownloader setDescription(String description) {
        this.description = description;
        return this;
    }

    public K_FileDownloader setParent(String dirType) {
        this.dirType = dirType;
        return this;
    }

    public K_FileDownloader setExt(String outputFileExtension) {
        this.outputFileExtension = outputFileExtension;
        return this;
    }

    /*Use The DownLoadManager*/
    private DownloadManager getDownloadManager() {
        return (DownloadManager) K_App.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * True only when both files exist; the video path comes first in the arguments.
     */
    private boolean checkDownload(String outmp4, String outaudio) {
        File youtubeDlAudio = new File(outaudio);
        File youtubeDLVideo = new File(outmp4);

        boolean checkAudio = youtubeDlAudio.exists();
        boolean checkVideo = youtubeDLVideo.exists();

        return checkVideo && checkAudio;
    }

    /**
     * Returns 1 only when the merge was written and the source video was deleted, and 0 otherwise,
     * including on any exception.
     */
    private int mergeMp4(String audioPath, String videoPath) {

        // The merge output goes to BasePath/Movies, apart from the Downloads directory that holds
        // the parts.
        String moviesPath = Constants.BasePath + "Movies/";


        try {
            Movie video = MovieCreator.build(videoPath);

            Movie audio = MovieCreator.build(audioPath);
            // Only the first track of the audio file is used; if the file has no tracks, get(0)
            // throws and the catch below returns 0.
            Track audioTrack = audio.getTracks().get(0);

            video.addTrack(audioTrack);

            // The built container holds the video's own tracks plus the added audio track.
            Container out = new DefaultMp4Builder().build(video);

            // One timestamp names the temporary file for both the write and the later rename, and
            // keeps it apart from other merges.
            long timestamp = System.currentTimeMillis();
            try (FileOutputStream fos =
                    new FileOutputStream(new File(moviesPath + TEMP_FILE_NAME + timestamp + ".mp4"))) {
                out.writeContainer(fos.getChannel());
            }

            // The audio part is deleted whatever the outcome of the video delete that follows.
            new File(audioPath).delete();

            // The result depends on deleting the source video; if that fails, 0 is returned and
            // the temporary file stays in Movies.
            if (new File(videoPath).delete()) {


                File tmpFile = new File(moviesPath + TEMP_FILE_NAME + timestamp + ".mp4");
                //修改成想要的名字
                File newName = new File(moviesPath + "/" + title + "-" + resolution + ".mp4");
                tmpFile.renameTo(newName);

                // The progress notification is cancelled and then reposted under the same id as a
                // finished one that opens the merged file, with no progress bar.
                getNotificationManager().cancel(notifyId);
                getNotificationManager().notify(notifyId, getNotification(-1, 1, true, title + " downloaded", newName.getPath()).build());

                // Announces the new file so media apps can list it.
                scanFile(newName.getPath(), K_App.getContext());
                return 1;

            } else {

                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the progress notification is cancelled, leaving no finished
            // notification behind.
            getNotificationManager().cancel(notifyId);
            return 0;
        }
    }

    /**
     * The first top-level box whose type contains "moov" gets a udta box holding meta, with an
     * mdir handler and an item list of name and two artist entries. Chunk offsets are absolute
     * file positions, so growing moov moves any media data after it by the udta size, which
     * correctChunkOffsets then adds.
     */
    private void writeMetaData(Container out, String artist, String title) {
        MovieBox oldMoov = null;
        for (Box box : out.getBoxes()) {
            if (box.getType().contains("moov")) {
                oldMoov = (MovieBox) box;
                break;
            }
        }
        if (oldMoov != null) {
            UserDataBox userData = new UserDataBox();
            oldMoov.addBox(userData);
            MetaBox meta = new MetaBox();
            userData.addBox(meta);
            HandlerBox handler = new HandlerBox();
            handler.setName(null);
            handler.setHandlerType("mdir");
            meta.addBox(handler);
            AppleItemListBox applemetas = new AppleItemListBox();
            meta.addBox(applemetas);

            AppleNameBox namebox = new AppleNameBox();
            namebox.setValue(title);
            applemetas.addBox(namebox);

            AppleArtistBox artistbox = new AppleArtistBox();
            artistbox.setValue(artist);
            applemetas.addBox(artistbox);

            AppleArtist2Box a2x = new AppleArtist2Box();
            a2x.setValue(artist);
            applemetas.addBox(a2x);

            // The size is read only after every child box has been added, so it covers the whole
            // udta subtree.
            correctChunkOffsets(out, userData.getSize());
        }
    }

    /**
     * For each track's first stco box, every offset is increased by sizeCorrection and a new
     * StaticChunkOffsetBox holding them replaces the old box. For example offsets [48, 1048] with
     * a correction of 120 become [168, 1168]. The path matches stco only, not co64.
     */
    private void correctChunkOffsets(Container out, long sizeCorrection) {
        List<Box> trackMetas = Path.getPaths(out, "/moov[0]/trak/mdia[0]/minf[0]/stbl[0]/stco[0]");
        for (Box stco : trackMetas) {
            // A copy of the children is edited and set back, and the new box is added at the end,
            // so its place among the stbl children changes.
            List<Box> stblChildren = new LinkedList<Box>(stco.getParent().getBoxes());
            stblChildren.remove(stco);
            long[] chunkOffsets = ((ChunkOffsetBox) stco).getChunkOffsets();
            for (int i = 0; i < chunkOffsets.length; i++) {
                chunkOffsets[i] = chunkOffsets[i] + sizeCorrection;

            }
            StaticChunkOffsetBox stco32 = new StaticChunkOffsetBox();
            stco32.setChunkOffsets(chunkOffsets);
            stblChildren.add(stco32);
            stco.getParent().setBoxes(stblChildren);
        }
    }

    private void scanFile(String path, Context context) {

        try {
            File file = new File(path);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            scanIntent.setData(contentUri);
            context.sendBroadcast(scanIntent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDownloadsPath() {
        return K_App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * For title "Song Live" and resolution "720p" the parts are <Downloads>/Song Live-720p.mp4 and
     * <Downloads>/Song Live.m4a. Both tasks share one listener and are told apart by whether the
     * path contains ".m4a" or ".mp4"; this works because setTitle removes dots from the title.
     */
    public void downloadMix(String youtubeDlVideoUrl, String youtubeDlAudioUrl) {
        notifyId = Constants.notifyId;
        Constants.notifyId++;

        String path = getDownloadsPath();

        String outVideo = path + "/" + title + "-" + resolution + ".mp4";

        String outAudio = path + "/" + title + ".m4a";

        checkParentIsExsit(path);

        FileDownloadListener fileDownloadListener = new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Only the audio part's pending triggers the start callback and the waiting
                // notification, so onFileDownloadStarted fires once per mix.
                if (task.getPath().contains(".m4a")) {
                    onFileDownloadStarted();
                    K_FileDownloader.this.getNotificationManager().notify(notifyId,
                            getNotification(-1, 1, false, "Downloading audio , please wait", outVideo).build());
                }
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Both tasks post under the same id; the audio task is created with
                // setCallbackProgressTimes(0), which in that library turns off its progress
                // callbacks, so this bar tracks the video.
                K_FileDownloader.this.getNotificationManager().notify(notifyId, getNotification(soFarBytes, totalBytes,
                        false, "Downloading " + title, outVideo).build());
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {

                // The merge starts only when the video completes, and checkDownload confirms that
                // the audio file is also present.
                if (task.getPath().contains(".mp4")) {
                    boolean bothDownloaded = checkDownload(outVideo, outAudio);
                    if (bothDownloaded) {
                        new MerTask(outVideo, outAudio).executeInParallel();
                    } else {
                        K_FileDownloader.this.getNotificationManager().cancel(notifyId);
                        Toast.makeText(K_App.getContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failure of either part cancels the shared notification and reports failure.
                K_FileDownloader.this.getNotificationManager().cancel(notifyId);
                onFileDownloadCompleted(false);
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };

        // 下载 audio video

        FileDownloader.getImpl().create(youtubeDlAudioUrl)
                .setCallbackProgressTimes(0)
                .setListener(fileDownloadListener)
                .setPath(outAudio)
                .asInQueueTask()
                .enqueue();

        FileDownloader.getImpl().create(youtubeDlVideoUrl)
                .setListener(fileDownloadListener)
                .setPath(outVideo)
                .asInQueueTask()
                .enqueue();

        // Passing true runs the queue serially in enqueue order, audio first and then video, so
        // the audio file exists when the video's completed callback checks for it.
        FileDownloader.getImpl().start(fileDownloadListener, true);


    }

    /**
     * Creates the directory together with any missing parents.
     */
    private void checkParentIsExsit(String mdir) {
        File file = new File(mdir);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * Copies the finished part from the app directory to its final path, deletes the part, asks
     * MediaScanner to index the output, then posts "Download Complete" and reports success.
     */
    public class CopyAsy extends K_AsyncTaskParallel<Void, Void, Boolean> {
        String input, out;

        public CopyAsy(String input, String out) {
            this.input = input;
            this.out = out;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            FileUtil.copyFiles(input, out);
            FileUtil.deleteFiles(input);
            try {
                MediaScannerConnection.scanFile(K_App.getContext(), new String[]{out},
                        null, null);
            } catch (Exception ignored) {

            }
            // Built as unfinished, so tapping this notification opens K_MyDownloadActivity rather
            // than the file.
            getNotificationManager().notify(taskId, getNotification(-1, 1, false, "Download Complete", out).build());
            onFileDownloadCompleted(true);
            return true;
        }
    }

    /**
     * Runs mergeMp4 off the calling thread; onPostExecute reports success on 1, and on anything
     * else cancels the notification and shows a failure toast.
     */
    public class MerTask extends K_AsyncTaskParallel<Void, Void, Integer> {
        private String video;
        private String audio;

        public MerTask(String video, String audio) {
            this.video = video;
            this.audio = audio;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // A task cancelled before it begins returns 0 and takes the failure path.
            if (isCancelled()) return 0;
            return mergeMp4(audio, video);
        }

        @Override
        protected void onPostExecute(Integer i) {
            if (i == 1) {
                onFileDownloadCompleted(true);
            } else {
                K_FileDownloader.this.getNotificationManager().cancel(notifyId);
                Toast.makeText(K_App.getContext(), "Download failed,please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
