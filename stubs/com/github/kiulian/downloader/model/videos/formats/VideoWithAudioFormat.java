package com.github.kiulian.downloader.model.videos.formats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): a video stream with sound.
 */
public class VideoWithAudioFormat extends VideoFormat {

    public VideoWithAudioFormat(JSONObject format) throws JSONException {
        super(format);
    }
}
