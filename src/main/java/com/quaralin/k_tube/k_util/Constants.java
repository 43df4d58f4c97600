package com.quaralin.k_tube.k_util;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Environment;

import com.quaralin.k_tube.FeedActivity;

/**
 * App-wide flags and paths shared by the downloader, the lists and the rating prompt.
 */
public class Constants {

    /**
     * Set when a list row opens a file; the list's next resume shows the rating prompt once.
     */
    public static boolean isClick = false;

    public static boolean isEmulator = false;

    /**
     * Next notification id for a download, single or video plus audio.
     */
    public static int notifyId = 1000;

    /**
     * Public storage root with a trailing "/", the root of the public Movies/ and Music/ folders.
     */
    public static String BasePath = Environment.getExternalStorageDirectory().getPath() + "/";

    /**
     * From API 23 a PendingIntent states its mutability, and from API 31 it must.
     */
    public static int getPendingFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static void showLocal(Activity activity) {
        FeedActivity.open(activity);
    }
}
