/*
 * Data holder for one media entry: title, file and image paths, type, downloading flag.
 */
package com.quaralin.k_tube;

public class K_MediaItem {

    public boolean isDownloading = false;

    public String title;
    public String path;
    public String imagePath;
    public Type type;

    public enum Type {
        Audio, Video
    }

}
