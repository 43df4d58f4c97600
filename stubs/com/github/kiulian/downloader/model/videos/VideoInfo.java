/*
 * Builds the title and one format list straight from a player answer: every muxed entry comes
 * first, then each adaptive one, where any mimeType not starting with "video/" becomes audio.
 */
package com.github.kiulian.downloader.model.videos;

import com.github.kiulian.downloader.model.videos.formats.AudioFormat;
import com.github.kiulian.downloader.model.videos.formats.Format;
import com.github.kiulian.downloader.model.videos.formats.VideoFormat;
import com.github.kiulian.downloader.model.videos.formats.VideoWithAudioFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the video-info client's replacement (see YoutubeDownloader): one player answer's details
 * and formats. "formats" hold video with sound; "adaptiveFormats" video only or audio only, told
 * apart by their mimeType.
 */
public class VideoInfo {

    private final VideoDetails details;
    private final List<Format> formats = new ArrayList<>();

    public VideoInfo(JSONObject player) throws JSONException {
        details = new VideoDetails(player.getJSONObject("videoDetails"));
        JSONObject streamingData = player.getJSONObject("streamingData");
        JSONArray muxed = streamingData.optJSONArray("formats");
        for (int i = 0; muxed != null && i < muxed.length(); i++) {
            formats.add(new VideoWithAudioFormat(muxed.getJSONObject(i)));
        }
        JSONArray adaptive = streamingData.optJSONArray("adaptiveFormats");
        for (int i = 0; adaptive != null && i < adaptive.length(); i++) {
            JSONObject format = adaptive.getJSONObject(i);
            formats.add(format.getString("mimeType").startsWith("video/")
                    ? new VideoFormat(format) : new AudioFormat(format));
        }
    }

    public VideoDetails details() {
        return details;
    }

    public List<Format> formats() {
        return formats;
    }
}
