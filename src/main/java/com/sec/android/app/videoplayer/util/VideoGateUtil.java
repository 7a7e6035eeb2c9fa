/*
 * Holds process-wide static settings: an enabled flag, a trace tag and an LCD-text flag, each read
 * and written through a matching static getter and setter.
 */
package com.sec.android.app.videoplayer.util;

public class VideoGateUtil {
    private static boolean mGateEnabled = false;
    /**
     * Defaults to "GATE" until setGateTraceTag replaces it.
     */
    private static String mGateTraceTag = "GATE";
    private static boolean mGateLcdtextEnabled = false;

    public static void setGateEnabled(boolean isEnabled) {
        mGateEnabled = isEnabled;
    }

    public static void setGateTraceTag(String tag) {
        mGateTraceTag = tag;
    }

    public static void setGateLcdtextEnabled(boolean isEnabled) {
        mGateLcdtextEnabled = isEnabled;
    }
    
    public static boolean getGateEnabled() {
        return mGateEnabled;
    }

    public static String getGateTraceTag() {
        return mGateTraceTag;
    }

    public static boolean getGateLcdtextEnabled() {
        return mGateLcdtextEnabled;
    }
}
