package com.github.kiulian.downloader.downloader.response;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): what a request gave, or null.
 */
public class Response<T> {

    private final T data;

    public Response(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }
}
