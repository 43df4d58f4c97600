package com.quaralin.k_tube.k_util;

import java.io.File;
import java.util.Arrays;

public class K_FileUtils {

    /**
     * Sorts in place, the most recently modified file first, and returns the same array.
     */
    public static File[] sortByDownloadRecentDate(File[] files) {
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }
}
