/*
 * Plays engine-rendered frames for one movie index as a centered bitmap, paced to a frame rate in
 * the same way as ChapterView but without a thumbnail phase. setView must come first to give the
 * bitmap size and a nonzero fps. setBitmapView then supplies the target bitmap and restarts
 * timing. pauseView stops rendering, while onDraw keeps scheduling redraws through invalidate.
 */
package com.sec.android.app.videoplayer.videowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class ListView extends ImageView {
    public static final String TAG = "videowall-ListView";

    public Bitmap bitmap = null;
    public Bitmap prebitmap = null;
    private int bitmapWidth;
    private int bitmapHeight;
    private int ptX;
    private int ptY;
    private int fps;

    private boolean nextFrame = true;
    private boolean setVideo = false;

    private long count = 0;
    private long vcount = 0;
    private long pretime = 0;
    private long nowTime = 0;
    private long delayTime = 0;

    private int res;

    /**
     * Stays -1 until setBitmapView sets it.
     */
    private int movieindex = -1;

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(int w, int h, int FPS) {
        LogS.d(TAG, "=> setView()");
        fps = FPS;
        bitmapWidth = w;
        bitmapHeight = h;
    }

    public void setBitmapView(int idx, Bitmap bit) {
        LogS.d(TAG, "=> setBitmapView()");

        movieindex = idx;
        bitmap = bit;

        setVideo = true;
        nextFrame = true;

        vcount = 0;
        count = 0;
    }

    public void pauseView() {
        setVideo = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Centering is computed only on the first draw after setBitmapView resets count, so a
        // later size change keeps the old offset.
        if (count == 0) {
            pretime = System.currentTimeMillis();
            /* Centering position */
            ptX = (this.getWidth() - bitmapWidth) / 2;
            ptY = (this.getHeight() - bitmapHeight) / 2;
        }

        if (setVideo == true) {
            if (nextFrame == true) {
                if (bitmap != null) {
                    prebitmap = bitmap;
                }

                res = HandleVWLib.MscEngine_render(bitmap, movieindex);
                // When the first render returns 0 it runs once more into the same bitmap, and the
                // second result is not used.
                if (res == 0) {
                    HandleVWLib.MscEngine_render(bitmap, movieindex);
                }
                vcount++;
            }

            nowTime = System.currentTimeMillis();

            /* Time delay is measured as (current time - previous draw time) */
            delayTime = nowTime - pretime;

            // Pacing applies from the first rendered frame; at fps 30 the interval is 1000 / 30 =
            // 33 ms.
            if (vcount > 0) {
                if (delayTime < (1000 / fps)) {
                    if (prebitmap != null) {
                        canvas.drawBitmap(prebitmap, ptX, ptY, null);
                    }
                    nextFrame = false;

                } else {
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, ptX, ptY, null);
                    }
                    nextFrame = true;
                    // As in ChapterView, lateness carries over: 40 ms against 33 gives diff 7, so
                    // pretime moves 7 ms back.
                    long diff = (delayTime - (1000 / fps));
                    pretime = System.currentTimeMillis() - diff;
                }
            } else {
                // Until a frame has rendered, the clock restarts on every draw.
                pretime = System.currentTimeMillis();
            }
        }
        count++;

        /* Call for drawing onDraw() */
        invalidate();
    }
}
