/*
 * Exposes the native video wall engine as static JNI methods for opening and closing it, rendering
 * into bitmaps, grabbing frames, transcoding and reading progress or duration. The static
 * initializer loads the native libraries once, when the class is first initialized.
 */
package com.sec.android.app.videoplayer.videowall;

import android.graphics.Bitmap;

public class MscEngine {

    public static native int texture(int textureNumber);
    public static native int render(Bitmap bitmap, int nTextureID);
    public static native int initView(Bitmap bitmap);
    public static native int open(boolean pipoption);
    public static native int close();
    public static native int getBitmapAtTime(String videoPath, int nTimeMsec, Bitmap bitmap,
            int nBitmapSize, int nVideoWidth, boolean pbIFrameOnly, int nIFrameCount);
    public static native int transcode(String videoPath, String strCacheFolder,
            int nTime, int duration, int width, int height, int nbps,
            int nOption, int nStart, boolean bPreview, int nThreadCount);
    public static native int stopTranscoding(int nMode);
    public static native int nativeGetProgressPercent();
    public static native int setThumbnail(int index, String thumPath);
    public static native int getDurationTime(String strPath, boolean bThumb);
    public static native int useHWDecoder(int flag);
    public static native int getKeyframeTime(String strPath, int nChapter);
    public static native int setKeyframeTime(String strPath, int nChapter);

    static {
        System.loadLibrary("savsff");
        System.loadLibrary("savsvc");
        System.loadLibrary("savscmn");
        System.loadLibrary("sthmb");
        // The engine library name depends on Global.Device at class-initialization time, so
        // Global.setDevice must already have run.
        System.loadLibrary(Global.getVwengineLib());
    }
}
