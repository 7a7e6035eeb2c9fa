/*
 * Runs a background looper thread that pulls one video frame at a requested time and posts it back
 * to the caller's handler. After starting the thread, callers send messages to the static
 * mBackHandler: what 0 carries a BitmapAtTimeMsg in obj and a time in milliseconds in arg1, and
 * what 1 quits the looper. mBackHandler is null until run() executes, and each new thread replaces
 * it. A reply goes out only when a frame was obtained.
 */
package com.sec.android.app.videoplayer.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.MethodReflector;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BitmapAtTime extends Thread {
    private final String TAG = "BitmapAtTime";

    /**
     * Held weakly so the thread does not keep the caller's handler alive; if it has been
     * collected, the reply is dropped.
     */
    public final WeakReference<Handler> mMainHandler;
    public static Handler mBackHandler = null;
    private long pos;

    public BitmapAtTime(Handler handler) {
        mMainHandler = new WeakReference<Handler>(handler);
    }

    public void run() {
        Looper.prepare();
        mBackHandler = new Handler() {
            final WeakReference<Handler> mhandler = mMainHandler;

            public void handleMessage(Message tmpmsg) {
                Message retmsg = new Message();
                Bitmap bitmap = null;
                switch (tmpmsg.what) {
                    case 0:
                        BitmapAtTimeMsg msg = (BitmapAtTimeMsg) tmpmsg.obj;
                        int targetW = msg.getWidth();
                        int targetH = msg.getHeight();
                        if (targetW <= 0 || targetH <= 0) {
                            return;
                        }
                        // Converts milliseconds to the microseconds getFrameAtTime expects, e.g.
                        // 1500 becomes 1,500,000; the long literal keeps large values from
                        // overflowing int.
                        pos = tmpmsg.arg1 * 1000L;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            // android.resource URIs need a context to resolve, so only they use
                            // the context form; everything else is opened by file path.
                            if (msg.getUri() != null && "android.resource".equals(msg.getUri().getScheme())) {
                                retriever.setDataSource(msg.getContext(), msg.getUri());
                            } else {
                                retriever.setDataSource(msg.getPath());
                            }
                            String degreesString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                            // For rotation 0 or 180 the target width and height pass through as
                            // given; for other rotations they are swapped, so a 320x180 target on
                            // a 90-degree video requests 180x320. A missing rotation value makes
                            // parseInt throw, which the catch below absorbs.
                            if (Integer.parseInt(degreesString) == 0 || Integer.parseInt(degreesString) == 180) {
                                MethodReflector.invoke(retriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), targetW, targetH, true, true);
                            } else {
                                MethodReflector.invoke(retriever, MethodReflector.getMethod(MediaMetadataRetriever.class, "setVideoSize", int.class, int.class, boolean.class, boolean.class), targetH, targetW, true, true);
                            }
                            bitmap = retriever.getFrameAtTime(pos);
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                // Released in finally so the retriever is freed whether or not
                                // extraction succeeded.
                                retriever.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        retmsg.what = 0;
                        retmsg.obj = bitmap;
                        // arg1 and arg2 are echoed unchanged so the caller can match a reply to
                        // its request.
                        retmsg.arg1 = tmpmsg.arg1;
                        retmsg.arg2 = tmpmsg.arg2;
                        break;
                    case 1:
                        LogS.v(TAG, "thread. quit() ");
                        // Ends Looper.loop() so run() returns; mBackHandler still points at this
                        // stopped handler afterwards.
                        Looper.myLooper().quit();
                        break;
                }

                // The quit message and every failed or skipped request leave bitmap null and send
                // nothing back.
                if (bitmap != null) {
                    Handler handler = mhandler.get();
                    if (handler != null) {
                        handler.sendMessage(retmsg);
                    }
                }

            }
        };
        Looper.loop();
    }
}
