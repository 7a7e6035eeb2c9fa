/*
 * Holds one MscEngine and one Global instance in static fields and forwards calls to them, so the
 * views and the receiver share the same engine and device configuration. MscEngine_create and
 * Global_create must run before the matching forwarding methods. Those methods dereference the
 * static fields without a null check and would throw NullPointerException otherwise. Each
 * int-returning method stores the delegate's return value in the shared result field and returns
 * it. VWPLAY is a public flag that ChapterView reads before rendering.
 */
package com.sec.android.app.videoplayer.videowall;

import android.content.Context;
import android.graphics.Bitmap;

import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class HandleVWLib {
    /**
     * Created by MscEngine_create and used by every MscEngine_* method.
     */
    private static MscEngine VWMscEngine = null;
    private static Global VWGlobal = null;
    /**
     * Overwritten by every forwarding call; only the value a method returns belongs to that call.
     */
    private static int result = 0;

    /**
     * Read by ChapterView.onDraw before each render, and reset to true on every open.
     */
    public static boolean VWPLAY = true;

    /**
     * Repeated calls reuse the existing engine instance instead of making a new one.
     */
    public static void MscEngine_create() {
        if (VWMscEngine == null) {
            VWMscEngine = new MscEngine();
        }
    }

    public static int MscEngine_open(boolean debug) {
        // Set to true whatever open returns.
        VWPLAY = true;

        result = VWMscEngine.open(debug);

        return result;
    }

    public static int MscEngine_close() {
        result = VWMscEngine.close();
        return result;
    }

    public static int MscEngine_texture(int index) {
        result = VWMscEngine.texture(index);
        return result;
    }

    public static int MscEngine_setThumbnail(int index, String filename) {
        result = VWMscEngine.setThumbnail(index, filename);
        return result;
    }

    public static int MscEngine_useHWDecoder(int flag) {
        result = VWMscEngine.useHWDecoder(flag);
        return result;
    }

    public static int MscEngine_initView(Bitmap bitmap) {
        result = VWMscEngine.initView(bitmap);
        return result;
    }

    /**
     * ChapterView and ListView pass their movieindex as the texture argument, and ListView renders
     * again when this returns 0.
     */
    public static int MscEngine_render(Bitmap bitmap, int texture) {
        result = VWMscEngine.render(bitmap, texture);
        return result;
    }

    /**
     * Every argument passes to the engine unchanged and in the same order.
     */
    public static int MscEngine_transcode(String filename, String newname, int seektime, int chapter, int nbthumb,
            int width, int height, int framerate, int duration, boolean debug, int time_interval) {
        result = VWMscEngine.transcode(filename, newname, seektime, chapter, nbthumb, width, height, framerate,
                duration, debug, time_interval);
        return result;
    }

    public static int MscEngine_nativeGetProgressPercent() {
        result = VWMscEngine.nativeGetProgressPercent();
        return result;

    }

    public static int MscEngine_stopTranscoding(int flag) {
        result = VWMscEngine.stopTranscoding(flag);
        return result;
    }

    public static int MscEngine_getDurationTime(String filename, boolean debug) {
        result = VWMscEngine.getDurationTime(filename, debug);
        return result;
    }

    public static int MscEngine_getBitmapAtTime(String filename, int time, Bitmap bitmap, int width, int height,
            boolean debug, int time_interval) {
        result = VWMscEngine.getBitmapAtTime(filename, time, bitmap, width, height, debug, time_interval);
        return result;
    }

    public static int MscEngine_getKeyframeTime(String path, int chapter) {
        result = VWMscEngine.getKeyframeTime(path, chapter);
        return result;
    }

    public static int MscEngine_setKeyframeTime(String path, int chapter) {
        result = VWMscEngine.setKeyframeTime(path, chapter);
        return result;
    }

    /**
     * Logs on every call but creates Global only once.
     */
    public static void Global_create() {
        LogS.d("HandleVWLib", "Global_create E");
        if (VWGlobal == null) {
            VWGlobal = new Global();
        }
    }

    /**
     * Reads the static Global.DBG, so it works before Global_create.
     */
    public static boolean Global_getDBG() {
        return Global.DBG;
    }

    /**
     * TranscodeReceiver calls this on every broadcast, before Global_getSupportVW.
     */
    public static void Global_setDevice(Context context) {
        VWGlobal.setDevice(context);
    }

    public static int Global_readCoreNum() {
        result = VWGlobal.readCoreNum();
        return result;
    }

    public static int Global_getThumbnailFps() {
        result = VWGlobal.getThumbnailFps();
        return result;
    }

    public static int Global_getNumberOfMaxStream() {
        result = VWGlobal.getNumberOfMaxStream();
        return result;
    }

    public static int Global_getNumberOfChapter() {
        result = VWGlobal.getNumberOfChapter();
        return result;
    }

    public static int Global_getNumberOfList() {
        result = VWGlobal.getNumberOfList();
        return result;
    }

    public static int Global_getChapterTranscodeThread() {
        result = VWGlobal.getChapterTranscodeThread();
        return result;
    }

    public static int Global_getServiceTranscodeThread() {
        result = VWGlobal.getServiceTranscodeThread();
        return result;
    }

    /**
     * When Feature.VIDEO_WALL is off this returns false without touching VWGlobal, so only the
     * enabled path needs Global_create.
     */
    public static boolean Global_getSupportVW() {
        if (Feature.VIDEO_WALL) {
            return VWGlobal.getSupportVW();
        } else {
            return false;
        }
    }

    /**
     * device_type is not passed on; the result depends only on the Global instance.
     */
    public static int Global_getSupportList(int device_type) {
        result = VWGlobal.getSupportList();
        return result;
    }

    public static int Global_getChapterViewThumbnailWidth() {
        result = VWGlobal.getChapterViewThumbnailWidth();
        return result;
    }

    public static int Global_getChapterViewThumbnailHeight() {
        result = VWGlobal.getChapterViewThumbnailHeight();
        return result;
    }

    public static int Global_getChapterViewThumbnailDisplayWidth() {
        result = VWGlobal.getChapterViewThumbnailDisplayWidth();
        return result;
    }

    public static int Global_getChapterViewThumbnailDisplayHeight() {
        result = VWGlobal.getChapterViewThumbnailDisplayHeight();
        return result;
    }

    public static int Global_getChapterViewThumbnailWidthforPort() {
        result = VWGlobal.getChapterViewThumbnailWidthforPort();
        return result;
    }

    public static int Global_getChapterViewThumbnailHeightforPort() {
        result = VWGlobal.getChapterViewThumbnailHeightforPort();
        return result;
    }

    public static int Global_getListViewThumbnailWidth() {
        result = VWGlobal.getListViewThumbnailWidth();
        return result;
    }

    public static int Global_getListViewThumbnailHeight() {
        result = VWGlobal.getListViewThumbnailHeight();
        return result;
    }

    public static int Global_getListViewThumbnailWidthEverglades() {
        result = VWGlobal.getListViewThumbnailWidthEverglades();
        return result;
    }

    public static int Global_getListViewThumbnailHeightEverglades() {
        result = VWGlobal.getListViewThumbnailHeightEverglades();
        return result;
    }

    public static int Global_getTimetextHeight() {
        result = VWGlobal.getTimetextHeight();
        return result;
    }

    public static int Global_getTimetextHeightforPort() {
        result = VWGlobal.getTimetextHeightforPort();
        return result;
    }

    public static int Global_getShortTimeDuration() {
        result = VWGlobal.getShortTimeDuration();
        return result;
    }

    public static int Global_getLongTimeDuration() {
        result = VWGlobal.getLongTimeDuration();
        return result;
    }
}
