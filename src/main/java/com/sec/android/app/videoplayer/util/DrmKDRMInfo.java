/*
 * Java side of the kordrm-jni native library, loaded and initialized once when the class is first
 * used. The constructor hands a file path to native openFile; the instance fields are exposed by
 * getters, and no Java code in this class assigns them after their initial values. Static LogLms*
 * wrappers keep one process-wide session: LogLmsOpen opens it once, play and stop are forwarded
 * only while it is open, and LogLmsClose ends it, with positions converted from milliseconds to
 * seconds.
 */
package com.sec.android.app.videoplayer.util;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class DrmKDRMInfo {
    private static final String TAG = "DrmKDRMInfo";

    static {
        // Runs during class initialization, so a load or init failure surfaces as an error at the
        // first use of the class.
        System.loadLibrary("kordrm-jni");
        nativeInit();
    }
    private static boolean bLmsStart = false;

    private boolean mDisableTVOut = false;
    private boolean mDisableCapture = false;
    private boolean mWatermarkFlag = false;
    /**
     * getWatermark returns this same array, so callers share and can alter its 128 bytes.
     */
    private byte[] mWatermark = new byte[128];
    public int mAvailCount = 0;
    private int mTotalCount = 0;
    private int mDrmPlaybackStatus = 0;
    private int mDrmType = 0;

    public static final int DRM_TYPE_NORMAL = 0;
    public static final int DRM_TYPE_TERUTEN = 1;
    public static final int DRM_TYPE_NED = 2;
    public static final int DRM_TYPE_NOMEDIA = 3;
    public static final int DRM_TPE_INVALID_TERUTEN = 4;

    /**
     * One past the highest type constant, i.e. the number of types 0 to 4.
     */
    public static final int DRM_TYPE_MAX = 5;

    public static native void DiscountCall(String text);

    public static native void LMSOpen();

    public static native void LMSStop(int play_duration);

    public static native void LMSPlay(int seek_position);

    public static native void LMSClose(int play_duration);

    private native void openFile(String path);

    private static native void nativeInit();

    public native int checkCID();

    public native int getTestCount(String status);

    public DrmKDRMInfo(String fileName) {
        openFile(fileName);
    }

    public boolean getDisableTVOut() {
        return mDisableTVOut;
    }

    public boolean getDisableCapture() {
        return mDisableCapture;
    }

    public int getAvailableCount() {
        return mAvailCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public byte[] getWatermark() {
        return mWatermark;
    }

    public int getDrmPlaybackStatus() {
        return mDrmPlaybackStatus;
    }

    public boolean getWatermarkFlag() {
        return mWatermarkFlag;
    }

    public int getDrmType() {
        return mDrmType;
    }

    public static void LogLmsOpen() {
        // Repeated opens are ignored until LogLmsClose resets the flag.
        if (!bLmsStart) {
            bLmsStart = true;
            LogS.e(TAG, "LogLmsOpen[[=====================");
            LMSOpen();
        }
    }

    public static void LogLmsClose(int pos) {
        LogS.e(TAG, "LogLmsClose=====================]] =" + bLmsStart + " pos = " + pos);
        if (bLmsStart == true) {
            // Integer division drops the remainder, e.g. 61500 ms becomes 61 s; the flag is
            // cleared afterwards so a later open starts a new session.
            LMSClose(pos / 1000);
            bLmsStart = false;
        }
    }

    public static void LogLmsPlay(int pos) {
        LogS.e(TAG, "LMSPlay bLmsStart =" + bLmsStart + " pos = " + pos);
        // With no open session, play and stop events are only logged and never reach native code.
        if (bLmsStart == true) {
            LMSPlay(pos / 1000);
        }
    }

    public static void LogLmsStop(int pos) {
        LogS.e(TAG, "LogLmsStop bLmsStart =" + bLmsStart + " pos = " + pos);
        if (bLmsStart == true) {
            LMSStop(pos / 1000);
        }
    }
}
