package com.github.kiulian.downloader.model.videos.formats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): a video stream without sound.
 */
public class VideoFormat extends Format {

    private final String qualityLabel;

    public VideoFormat(JSONObject format) throws JSONException {
        super(format);
        qualityLabel = format.optString("qualityLabel");
    }

    public String qualityLabel() {
        return qualityLabel;
    }
}
