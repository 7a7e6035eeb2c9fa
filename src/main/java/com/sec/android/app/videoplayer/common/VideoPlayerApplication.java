package com.sec.android.app.videoplayer.common;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the application context for the code that needs one before any
 * component hands it a context (the Feature switches are read during class initialization).
 */
public class VideoPlayerApplication extends Application {
    private static Context sAppContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
