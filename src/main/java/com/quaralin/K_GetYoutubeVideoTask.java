/*
 * Fetches metadata for one video id with the downloader library and reports it to a
 * K_GetYoutubeListener. doInBackground builds the request from the id and returns the response
 * data. onPostExecute calls onGet only for info that has at least one format, otherwise onError.
 */
package com.quaralin;

import com.github.kiulian.downloader.YoutubeDownloader;
import com.github.kiulian.downloader.downloader.request.RequestVideoInfo;
import com.github.kiulian.downloader.model.videos.VideoInfo;
import com.quaralin.k_youtube.K_AsyncTaskParallel;

public class K_GetYoutubeVideoTask extends K_AsyncTaskParallel<Void, Exception, VideoInfo> {
    private K_GetYoutubeListener listener;
    private String id = "";
    public K_GetYoutubeVideoTask(String id, K_GetYoutubeListener listener) {
        this.id = id;
        this.listener = listener;
    }

    @Override
    protected VideoInfo doInBackground(Void... voids) {
        YoutubeDownloader downloader = new YoutubeDownloader();
        RequestVideoInfo request = new RequestVideoInfo(id);
        return downloader.getVideoInfo(request).data();

    }

    @Override
    protected void onPostExecute(VideoInfo info) {
        try {
            // Any exception here, including one thrown by onGet itself, also ends in onError.
            if (info == null || info.formats() == null || info.formats().size() <= 0) {
                listener.onError("Please try again");
            } else {
                listener.onGet(info);
            }
        } catch (Exception e) {
            listener.onError("Please try again");
        }
    }
}
