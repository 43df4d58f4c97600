package com.github.kiulian.downloader.model.videos.formats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): an audio-only stream.
 */
public class AudioFormat extends Format {

    public AudioFormat(JSONObject format) throws JSONException {
        super(format);
    }
}
