package com.github.kiulian.downloader.model.videos.formats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): one downloadable stream.
 */
public abstract class Format {

    private final String url;
    private final String mimeType;

    protected Format(JSONObject format) throws JSONException {
        url = format.getString("url");
        mimeType = format.getString("mimeType");
    }

    public String url() {
        return url;
    }

    public String mimeType() {
        return mimeType;
    }
}
