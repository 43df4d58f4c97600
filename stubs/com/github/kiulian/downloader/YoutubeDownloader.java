package com.github.kiulian.downloader;

import com.github.kiulian.downloader.downloader.request.RequestVideoInfo;
import com.github.kiulian.downloader.downloader.response.Response;
import com.github.kiulian.downloader.model.videos.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Small working replacement for the video-info client, which no registry here serves. It asks the
 * player endpoint for one video and reads its title and formats from the answer. The address comes
 * from the system property "video.info.base", the video site's own by default.
 */
public class YoutubeDownloader {

    /**
     * The response holds null when the request or the parse fails, an answer other than 2xx included.
     */
    public Response<VideoInfo> getVideoInfo(RequestVideoInfo request) {
        String base = System.getProperty("video.info.base", "https://www.youtube.com");
        try (InputStream in = new URL(base + "/youtubei/v1/player?videoId="
                + URLEncoder.encode(request.getVideoId(), "UTF-8")).openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new Response<>(new VideoInfo(new JSONObject(body)));
        } catch (IOException | JSONException | RuntimeException e) {
            return new Response<>(null);
        }
    }
}
