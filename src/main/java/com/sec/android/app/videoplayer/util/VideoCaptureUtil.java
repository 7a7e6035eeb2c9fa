/*
 * Captures video frames as Bitmaps. SaveImage takes the displayed frame from the VideoServiceUtil
 * singleton, pausing playback around the grab, and writes it as a JPEG under
 * Path.CAPTURE_INTERNAL, named after the video file and the playback position. CaptureVideo(pos,
 * time) stores time in mTime, and getTimeValue offsets it by pos before captureFrame decodes that
 * moment from the playing file with MediaMetadataRetriever. enoughSpace reports whether the
 * internal root has more than STORAGE_LIMIT bytes (1 MiB) free.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.StatFs;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.MethodReflector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoCaptureUtil {
    private static final String TAG = "VideoCaptureUtil";
    public static final int STORAGE_LIMIT = 1048576;
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    private static final int TIME_DIFF = 500;
    /**
     * Sentinel width and height meaning that no resize is requested.
     */
    private static final int FULL_VIDEO_RES = -9999;

    private int mTime = -1;
    private VideoServiceUtil mServiceUtil = null;
    private Context mContext = null;

    public VideoCaptureUtil(Context context) {
        mContext = context;
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    /**
     * time is in milliseconds and pos is LEFT, CENTER or RIGHT. For example, time 3000 with LEFT
     * decodes the frame at 2000 ms.
     */
    public Bitmap CaptureVideo(int pos, int time) {
        if (mServiceUtil == null) {
            mServiceUtil = VideoServiceUtil.getInstance();
        }
        String filePath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
        mTime = time;
        return captureFrame(filePath, getTimeValue(pos));
    }

    public Bitmap CaptureVideo() {
        return SaveImage();
    }

    /**
     * Playback is paused so that the position and the grabbed frame match, then resumed. Returns
     * null if there is no frame or if saving fails.
     */
    private Bitmap SaveImage() {
        if (mServiceUtil == null) {
            mServiceUtil = VideoServiceUtil.getInstance();
        }
        boolean isPlaying = mServiceUtil.isPlaying();
        if (isPlaying) {
            mServiceUtil.pause();
        }
        int time = mServiceUtil.getCurrentPosition();
        Bitmap image = getCurrentFrame();
        if (isPlaying) {
            mServiceUtil.start();
        }
        if (image == null) {
            return null;
        }
        String filePath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
        String imageName = null;
        // Image name is the video file name (from the last '/') without its extension
        int dotPos = filePath.lastIndexOf('.');
        int slashPos = filePath.lastIndexOf('/');
        // If there is no dot after the last slash, the name runs to the end of the string. For
        // "/sdcard/Movies/clip.mp4" the name is "/clip", keeping the slash, and the file becomes
        // CAPTURE_INTERNAL + "/clip_<time>.jpg".
        if (dotPos <= slashPos) {
            dotPos = filePath.length();
        }
        int end = dotPos;
        if (end > 0) {
            imageName = filePath.substring(slashPos, end);
        }
        String path = new StringBuilder(String.valueOf(Path.CAPTURE_INTERNAL)).append(imageName).append("_").append(time)
                .append(".jpg").toString();
        LogS.v(TAG, new StringBuilder("CaptureVideo : path=").append(path).toString());
        if (path == null || path.isEmpty()) {
            LogS.e(TAG, "CaptureVideo : PATH is EMPTY!!! but why????");
            image.recycle();
            image = null;
        } else {
            boolean isSuccess = true;
            File dir = new File(Path.CAPTURE_INTERNAL);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream outStream = null;
            File file = new File(path);
            try {
                outStream = new FileOutputStream(file);
                // JPEG at quality 80; compress returns false when encoding fails.
                isSuccess = image.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            } finally {
                // flush and close; if either throws, close is tried once more.
                if (outStream != null) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        try {
                            outStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
            // On failure the partial file is deleted and the bitmap is recycled, so the caller
            // gets null.
            if (!isSuccess) {
                LogS.e(TAG, "CaptureVideo : Fail to save file!!! recycle bitmap");
                file.delete();
                image.recycle();
                image = null;
            }
        }
        return image;
    }

    private Bitmap getCurrentFrame() {
        if (mServiceUtil == null) {
            mServiceUtil = VideoServiceUtil.getInstance();
        }
        return mServiceUtil.getCurrentFrame();
    }

    public Bitmap captureFrame(String path, long ref) {
        return captureFrame(FULL_VIDEO_RES, FULL_VIDEO_RES, path, ref);
    }

    public Bitmap captureFrame(int selectedWidth, int selectedHeight, String path, long ref) {
        if (mServiceUtil == null) {
            mServiceUtil = VideoServiceUtil.getInstance();
        }
        int videoWidth = mServiceUtil.getVideoWidth();
        int videoHeight = mServiceUtil.getVideoHeight();
        Log.v(TAG, new StringBuilder("captureFrame :").append(videoWidth).append(" / ").append(videoHeight).toString());
        // Negative dimensions mean there is no video information; null is returned before any
        // retriever is opened.
        if (videoWidth < 0 || videoHeight < 0) {
            return null;
        }
        long thumbnailTime = 0;
        // Converts milliseconds to the microseconds that getFrameAtTime expects: 2000 becomes
        // 2,000,000. A value of zero or less decodes from 0.
        if (ref > 0) {
            thumbnailTime = ref * 1000;
        }
        Bitmap bitmap = null;
        Log.e(TAG, new StringBuilder("captureFrame thumbnailTime  :").append(thumbnailTime).toString());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The reflective setVideoSize call happens only when a width or height other than the
            // sentinel is given.
            if (selectedWidth != FULL_VIDEO_RES || selectedHeight != FULL_VIDEO_RES) {
                MethodReflector.invoke(retriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), selectedWidth, selectedHeight, true, true);
            }
            // Option 3 is MediaMetadataRetriever.OPTION_CLOSEST, so the decoded frame is the one
            // nearest the time, not necessarily a sync frame.
            bitmap = retriever.getFrameAtTime(thumbnailTime, 3);
        } catch (RuntimeException ex) {
            Log.e(TAG, new StringBuilder("RuntimeException occured  :").append(ex.toString()).toString());
        } catch (Exception ex2) {
            Log.e(TAG, new StringBuilder("Exception occured  :").append(ex2.toString()).toString());
        } finally {
            // The retriever is released in every case. Decode errors are only logged and leave
            // bitmap null.
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex3) {
                Log.e(TAG, new StringBuilder("RuntimeException occured  :").append(ex3.toString()).toString());
            }
        }
        return bitmap;
    }

    /**
     * LEFT (0) subtracts 1000 ms and CENTER (1) subtracts 500 ms, each clamped at 0; any other pos
     * keeps mTime. With mTime 800, LEFT gives 0, CENTER gives 300 and RIGHT gives 800.
     */
    private int getTimeValue(int pos) {
        int timeValue = this.mTime;
        switch (pos) {
        case 0:
            timeValue = this.mTime - 1000;
            if (timeValue >= 0) {
                return timeValue;
            }
            return 0;
        case 1:
            timeValue = this.mTime - 500;
            if (timeValue < 0) {
                return 0;
            }
            return timeValue;
        default:
            return timeValue;
        }
    }

    public boolean enoughSpace() {
        StatFs stat = new StatFs(Path.INTERNAL_ROOT_PATH);
        // Free bytes are available blocks times block size; the check passes only when this is
        // strictly greater than the limit.
        long availableSize = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        LogS.d(TAG,"enoughSpace. avaliableSize : "+ availableSize);
        return availableSize > (long)STORAGE_LIMIT;
    }
}
