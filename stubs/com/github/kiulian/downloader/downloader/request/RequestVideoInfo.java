package com.github.kiulian.downloader.downloader.request;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): the id of the video asked for.
 */
public class RequestVideoInfo {

    private final String videoId;

    public RequestVideoInfo(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
