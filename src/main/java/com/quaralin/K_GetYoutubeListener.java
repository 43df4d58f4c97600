/*
 * Callback that receives either fetched video info or an error message.
 */
package com.quaralin;

import com.github.kiulian.downloader.model.videos.VideoInfo;

public interface K_GetYoutubeListener {
    void onGet(VideoInfo info);
    void onError(String error);
}
