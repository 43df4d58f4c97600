package com.github.kiulian.downloader.model.videos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): a video's title.
 */
public class VideoDetails {

    private final String title;

    public VideoDetails(JSONObject videoDetails) throws JSONException {
        title = videoDetails.getString("title");
    }

    public String title() {
        return title;
    }
}
