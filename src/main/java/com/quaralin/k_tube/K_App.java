/*
 * Sets up process-wide services when the application process starts, then serves a few static
 * accessors. onCreate stores the instance and its application context in static fields and
 * initializes screen utilities and the file downloader. It registers the "DOWNLOAD" notification
 * channel, gives WebView a per-process data directory, starts the AppLovinSdk with the "max"
 * mediation provider, and runs an emulator check whose result goes to Constants.isEmulator. A
 * lazily created FreeMusic instance is shared through getFreeMusic and setFreeMusic. getContext
 * depends on onCreate having assigned app first.
 */
package com.quaralin.k_tube;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.liulishuo.filedownloader.FileDownloader;
import com.quaralin.EmulatorDetector;
import com.quaralin.k_feedback.FreeMusic;
import com.quaralin.k_tube.k_util.Constants;
import com.quaralin.util.K_ScreenUtils;

import java.util.List;

/**
 * Application Entry point
 */

public class K_App extends Application {

    /**
     * Assigned only in onCreate, so getContext called before then dereferences null.
     */
    private static K_App app;
    private static Context mContext;
    /**
     * Volatile so that the double-checked locking in getFreeMusic publishes a fully constructed
     * instance to other threads.
     */
    public static volatile FreeMusic freeMusic;

    @Override
    public void onCreate() {
        super.onCreate();

        app = this;
        mContext = getApplicationContext();
        K_ScreenUtils.init(this);

        FileDownloader.init(this);
        // From API 26 a notification shows only on a channel that exists: the downloads post on "DOWNLOAD".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("DOWNLOAD", "Download", NotificationManager.IMPORTANCE_LOW));
        }

        // Runs early in onCreate because WebView.setDataDirectorySuffix must be called before any
        // WebView is created in the process.
        setWebView(this);

        // The mediation provider is set before initializeSdk so it is in place when initialization
        // starts; the empty listener means nothing waits for the SDK to finish.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this,new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {

            }
        } );


        // Other code reads the result from Constants.isEmulator, which keeps its earlier value
        // until this listener fires; the log line runs only for an emulator.
        EmulatorDetector.with(this)
                .detectSimple(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(final boolean isEmulator) {
                        Constants.isEmulator = isEmulator;
                        if (isEmulator) {
                            Log.e("giao y", "giaogiaogiao");

                        }
                    }
                });
    }

    public void setWebView(Context context){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(getProcessName(context));
        }
    }

    /**
     * Matches the current pid against the running-process list. It returns null for a null context
     * or when no entry matches.
     */
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static Context getContext() {
        return app.getBaseContext();
    }

    /**
     * The first null check skips the lock once an instance exists. The second check, inside the
     * lock, makes two threads that both saw null create just one instance.
     */
    public static FreeMusic getFreeMusic() {
        if (freeMusic == null) {
            synchronized (FreeMusic.class) {
                if (freeMusic == null) {
                    freeMusic = new FreeMusic();
                }
            }
        }

        return freeMusic;
    }

    /**
     * Replaces the shared instance without taking the lock; passing null makes the next
     * getFreeMusic build a fresh one.
     */
    public static void setFreeMusic(FreeMusic freeMusic) {
        K_App.freeMusic = freeMusic;
    }
}
