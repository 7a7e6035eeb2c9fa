/*
 * Draws one centered bitmap per redraw. The bitmap is either a static thumbnail or frames that the
 * native engine renders through HandleVWLib.MscEngine_render, paced to a target frame rate.
 * setBitmapView turns on video mode and allocates the render and thumbnail buffers, and
 * setBitmapImage supplies only a thumbnail. pauseView turns both modes off, so onDraw then draws
 * nothing. onDraw ends with invalidate, so an attached view redraws continuously and the timing
 * fields carry state from one draw to the next.
 */
package com.sec.android.app.videoplayer.videowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class ChapterView extends ImageView {
    public static final String TAG = "videowall-ChapterView";

    /**
     * Thumbnail drawn before video frames start and whenever video mode is off; set by
     * setBitmapView or setBitmapImage.
     */
    private Bitmap image = null;
    /**
     * Buffer that the engine renders each new frame into.
     */
    private Bitmap bitmap = null;
    /**
     * After each render this refers to the same Bitmap object as bitmap, not a copy.
     */
    private Bitmap prebitmap = null;
    private int bitmapWidth;
    private int bitmapHeight;
    private int ptX;
    private int ptY;
    private int fps;
    /**
     * Set false after a draw that came too early, so the next draw skips rendering.
     */
    private boolean nextFrame = true;
    /**
     * Context passed to the constructor, kept in a public field.
     */
    public Context mcontext;
    private boolean setVideo = false;
    private boolean setImage = false;

    private long count = 0;
    private long vcount = 0;
    private long pretime = 0;
    private long nowTime = 0;
    private long delayTime = 0;

    private int movieindex = 0;

    public ChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // image may be the caller's bitmap given to setBitmapImage, so that bitmap is recycled
        // here too.
        if (image != null && !image.isRecycled()) {
            image.recycle();
        }
    }

    /**
     * Bitmaps are allocated only when null or recycled, so a later call with a new size keeps the old buffers.
     */
    public void setBitmapView(int idx, int width, int height, int FPS) {
        LogS.d(TAG, "--> setBitmapView()");
        movieindex = idx;
        fps = FPS;
        bitmapWidth = width;
        bitmapHeight = height;

        if(bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        }
        if(image == null || image.isRecycled()) {
            image = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
        }

        setVideo = true;
        setImage = true;
    }

    /**
     * Only the thumbnail and sizes change; setVideo keeps its value, so a running video goes on
     * rendering into bitmap.
     */
    public void setBitmapImage(Bitmap bitmap, int idx, int width, int height, int FPS) {
        LogS.d(TAG, "--> setBitmapImage()");
        movieindex = idx;
        fps = FPS;
        bitmapWidth = width;
        bitmapHeight = height;

        image = bitmap;
        setImage = true;
    }

    public void pauseView() {
        setVideo = false;
        setImage = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (setImage == true) {
            // The timer starts on the first draw only. The offset goes negative when the view is
            // smaller than the bitmap.
            if (count == 0) {
                pretime = System.currentTimeMillis();
            }
            /* Centering position */
            ptX = (this.getWidth() - bitmapWidth) / 2;
            ptY = (this.getHeight() - bitmapHeight) / 2;

            if (setVideo == true) {
                // Renders only while the engine play flag is set; otherwise vcount stops growing
                // and the thumbnail stays on screen.
                if (nextFrame == true && HandleVWLib.VWPLAY) {
                    if (bitmap != null) {
                        prebitmap = bitmap;
                    }
                    HandleVWLib.MscEngine_render(bitmap, movieindex);
                    vcount++;
                }

                // After a gap above 500 ms the clock restarts at now, so one long stall is not
                // counted as an overdue frame.
                if (delayTime > 500) {
                    pretime = System.currentTimeMillis();
                }
                nowTime = System.currentTimeMillis();
                /* Time delay is measured as (current time - previous draw time) */
                delayTime = nowTime - pretime;

                // The first three rendered frames are not shown; the thumbnail is drawn until
                // vcount reaches 4.
                if (vcount > 3) {
                    // fps must be nonzero because this is integer division. At fps 15 the interval
                    // is 66 ms, so a draw at 40 ms shows prebitmap and skips the next render.
                    if (delayTime < (1000 / fps)) {
                        if (prebitmap != null && !prebitmap.isRecycled()) {
                            canvas.drawBitmap(prebitmap, ptX, ptY, null);
                        }
                        nextFrame = false;
                    } else {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, ptX, ptY, null);
                        }
                        // Lateness carries forward: at 80 ms against a 66 ms interval, diff is 14
                        // and pretime is set 14 ms back, so the next frame is due 14 ms sooner.
                        long diff = (delayTime - (1000 / fps));
                        nextFrame = true;
                        pretime = System.currentTimeMillis() - diff;
                    }
                } else {
                    // draw thumbnail
                    if (image != null && !image.isRecycled()) {
                        canvas.drawBitmap(image, ptX, ptY, null);
                    }
                    pretime = System.currentTimeMillis();
                    nextFrame = true;
                }
            } else {
                if (image != null && !image.isRecycled()) {
                    canvas.drawBitmap(image, ptX, ptY, null);
                }
            }
            count++;
        }

        /* Call for drawing onDraw() */
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
