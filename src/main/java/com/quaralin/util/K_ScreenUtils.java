package com.quaralin.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class K_ScreenUtils {

    private static DisplayMetrics metrics;

    /**
     * Keeps the screen's display metrics, read once at start.
     */
    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }
}
