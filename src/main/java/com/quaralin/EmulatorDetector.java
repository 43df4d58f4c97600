package com.quaralin;

import android.content.Context;
import android.os.Build;

/**
 * Tells from the Build fields whether the app runs on an emulator.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    /**
     * The Build fields are enough, so the context is not kept.
     */
    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector();
    }

    public void detectSimple(OnEmulatorDetectorListener listener) {
        boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
        listener.onResult(isEmulator);
    }
}
