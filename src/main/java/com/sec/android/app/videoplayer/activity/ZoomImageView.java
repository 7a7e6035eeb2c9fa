/*
 * Full-screen activity that grows a still frame of the chosen video from the touched point to full
 * size, then starts MoviePlayer and closes itself. onCreate reads the file, list settings and
 * touch position from the intent extras. It grabs the frame with captureFrame and uses setXY to
 * turn the touch position into the pivot of a 300 ms scale animation. When the animation ends,
 * onAnimationEnd passes the list extras to the player and shows a fade transition.
 */
package com.sec.android.app.videoplayer.activity;

import com.sec.android.app.videoplayer.util.MethodReflector;
import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.sec.android.app.videoplayer.R;

public class ZoomImageView extends Activity implements Animation.AnimationListener {
    private static final String TAG = "ZoomImageView";

    private Context mContext = null;
    private String mSearchString = null;
    private int mListType = -1;
    private String mFilePath = null;
    private Uri mUri = null;

    private AnimationSet imgAnimationSet = null;
    private Animation scaleAni = null;
    private ImageView mThumbnail = null;

    /**
     * Like mListType and mSearchString, only passed on to MoviePlayer.
     */
    private int mBucket_id;

    private long mDurationTime;
    private int posX = 0;
    private int posY = 0;
    /**
     * Screen size is static and read in onCreate only when extras are present; setXY divides by
     * both values.
     */
    private static int DISPLAY_X = 0;
    private static int DISPLAY_Y = 0;
    private float percentX = 0;
    private float percentY = 0;
    private static final int SCALE_UP_DURATION = 300;
    private static final float TO_IMAGE_SIZE = 1.0f;
    /**
     * Starting scale factors. Landscape uses the width factor for X and the height factor for Y,
     * and portrait swaps them.
     */
    private static final float FROM_IMAGE_SIZE_WIDTH = 0.3f;
    private static final float FROM_IMAGE_SIZE_HEIGHT = 0.35f;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFilePath = extras.getString("filePath");
            mBucket_id = extras.getInt("bucket");
            mListType = extras.getInt("ListType");
            mSearchString = extras.getString("search");
            mUri = Uri.parse(extras.getString("uri"));

            mDurationTime = extras.getLong("durationTime");

            posX = extras.getInt("Pos_X");
            posY = extras.getInt("Pos_Y");

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DISPLAY_X =display.getWidth();
            DISPLAY_Y =display.getHeight();

        }
        setContentView(R.layout.videolist_zoomimage_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mThumbnail = (ImageView) findViewById(R.id.thumbnail);
        // The frame is grabbed on this thread before the animation is built. A failed grab gives
        // the view a null bitmap.
        mThumbnail.setImageBitmap(captureFrame(mFilePath, mDurationTime));

        mThumbnail.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        imgAnimationSet = new AnimationSet(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setXY(Configuration.ORIENTATION_LANDSCAPE);
            scaleAni = new ScaleAnimation(FROM_IMAGE_SIZE_WIDTH, TO_IMAGE_SIZE, FROM_IMAGE_SIZE_HEIGHT, TO_IMAGE_SIZE, Animation.RELATIVE_TO_PARENT, percentX, Animation.RELATIVE_TO_PARENT, percentY);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setXY(Configuration.ORIENTATION_PORTRAIT);
            scaleAni = new ScaleAnimation(FROM_IMAGE_SIZE_HEIGHT, TO_IMAGE_SIZE, FROM_IMAGE_SIZE_WIDTH, TO_IMAGE_SIZE, Animation.RELATIVE_TO_PARENT, percentX, Animation.RELATIVE_TO_PARENT, percentY);
        }

        // Fill-after keeps the full-size image on screen when the animation ends, so it does not
        // snap back while the player starts.
        scaleAni.setFillAfter(true);
        scaleAni.setFillEnabled(true);
        scaleAni.setDuration(SCALE_UP_DURATION);

        imgAnimationSet.addAnimation(scaleAni);
        imgAnimationSet.setAnimationListener(this);

        mThumbnail.startAnimation(imgAnimationSet);
        
    }
    
    // Computes the scale pivot from the touched position, adjusted per screen region
    private void setXY(int Screen) {

        // Integer division first cuts the value to a whole percent. Example: posX 500 on a
        // 1280-wide screen gives 50000/1280 = 39, so percentX becomes 0.39.
        percentX = (float) ((posX * 100 / DISPLAY_X) / 100.0);
        percentY = (float) ((posY * 100 / DISPLAY_Y) / 100.0);

        if (Screen == Configuration.ORIENTATION_LANDSCAPE) {

            // Each quarter of the width gets its own factor. Example: 0.39 lies in the second
            // quarter and becomes 0.39 - 0.0585 = 0.3315, while 0.8 in the last quarter becomes
            // 0.9.
            if (percentX < 0.25) {
                percentX = (float) (percentX - (percentX * 0.9));
            } else if (0.25 < percentX && percentX < 0.5) {
                percentX = (float) (percentX - (percentX * 0.15));
            } else if (0.5 < percentX && percentX < 0.75) {
                percentX = (float) (percentX + (percentX * 0.1));
            } else if (0.75 < percentX) {
                percentX = (float) (percentX + (percentX * 0.125));
            }

            // Only the top half moves, and the pivot shifts toward the top; e.g. 0.2 becomes 0.04.
            if (percentY < 0.25) {
                percentY = (float) (percentY - (percentY * 0.8));
            } else if (0.25 < percentY && percentY < 0.5) {
                percentY = (float) (percentY - (percentY * 0.3));
            } else {
                percentY = percentY;
            }

        }
        if (Screen == Configuration.ORIENTATION_PORTRAIT) {

            // Left-half pivots are halved and right-half ones raised by a fifth, e.g. 0.6 becomes
            // 0.72.
            if (percentX < 0.5) {
                percentX = (float) (percentX - (percentX * 0.5));
            } else {
                percentX = (float) (percentX + (percentX * 0.2));
            }

            // The top band shrinks by 45% and the bottom band grows by 15%, e.g. 0.8 becomes 0.92.
            // The middle band is kept as is.
            if (percentY < 0.3) {
                percentY = (float) (percentY - (percentY * 0.45));
            } else if (0.3 < percentY && percentY < 0.7) {
                percentY = percentY;
            } else if (0.7 < percentY) {
                percentY = (float) (percentY + (percentY * 0.15));
            }

        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the list extras and the file go to the player; the duration and touch position are
        // used only in this activity.
        Intent i = new Intent(mContext, MoviePlayer.class);
        i.putExtra("bucket", mBucket_id);
        i.putExtra("search", mSearchString);
        i.putExtra("ListType", mListType);
        i.putExtra("filePath", mFilePath);
        i.putExtra("uri", mUri.toString());
        mContext.startActivity(i);
        finish();

        // Called after startActivity and finish so that the fade pair applies to this switch.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private Bitmap captureFrame(String filePath, long durationTime) {
        Log.d(TAG, "captureFrame");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        Bitmap thumb = null;
        long time = -1;

        try {
            retriever.setDataSource(filePath);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The 640 by 380 size is swapped for portrait so the frame matches the screen
                // orientation.
                MethodReflector.invoke(retriever, MethodReflector.getMethod("android.media.MediaMetadataRetriever", "setVideoSize"), 640, 380, true, true);
            } else {
                MethodReflector.invoke(retriever, MethodReflector.getMethod("android.media.MediaMetadataRetriever", "setVideoSize"), 380, 640, true, true);
            }

            // durationTime is in milliseconds and time in microseconds. Clips of 15 s or more use
            // the frame at 15 s, clips from 1 s up to 15 s use the frame at 1 s, and shorter clips
            // keep time at -1.
            if (durationTime >= 15000)
                time = 15 * 1000000;
            else if (durationTime >= 1000)
                time = 1000000;

            thumb = retriever.getFrameAtTime(time);
        } catch (RuntimeException ex) {
            // Failures are only logged, so the method returns null instead of throwing.
            Log.e(TAG, "RuntimeException occured  :" + ex.toString());
        } catch (Exception ex) {
            Log.e(TAG, "Exception occured  :" + ex.toString());
        } finally {
            // release runs in finally, so the retriever is freed on success and on failure; its
            // own RuntimeException is logged, not rethrown.
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                Log.e(TAG, "RuntimeException occured  :" + ex.toString());
            }
        }
        return thumb;
    }
}
