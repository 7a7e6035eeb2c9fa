/*
 * Turns how far a finger is from the seek bar vertically into a scrubbing-speed divisor of 1, 2 or
 * 4, and scales raw seek-bar progress by it. setScrubbingSpeed picks the speed from the touch Y
 * and updates the two texts of a custom toast. reprocessProgress then maps each raw progress value
 * relative to the point where the speed last changed. The toast is static, so each construction
 * replaces the one that show and cancel act on.
 */
package com.sec.android.app.videoplayer.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;

public class VideoProgressBarScrubbing {
    /**
     * These values also serve as divisors in reprocessProgress.
     */
    public static final int HI_SPEED_SCRUBBING = 1;
    public static final int HALF_SPEED_SCRUBBING = 2;
    public static final int QUARTER_SPEED_SCRUBBING = 4;
    /**
     * In dp; in second-screen mode, a touch below the bar must pass this depth before slow
     * scrubbing begins.
     */
    public static final float START_SPEED_SCRUBBING_HEIGHT_FOR_2ND_SCREEN = 40.0f;

    /**
     * In dp; the vertical distance that separates half speed from quarter speed.
     */
    private static final float HALF_SPEED_SCRUBBING_HEIGHT = 80;

    private int mScrubbingSpeed = HI_SPEED_SCRUBBING;
    /**
     * mStartedProgress and mComparedProgress anchor the slow-speed mapping, mSavedProgress is the
     * last value returned and mSavedScrubbingSpeed is the speed used for it; the start value of -1
     * makes the first call count as a speed change.
     */
    private int mStartedProgress = -1;
    private int mComparedProgress = -1;
    private int mSavedProgress = -1;
    private int mSavedScrubbingSpeed = -1;

    private Context mContext;

    private static Toast mScrubbingSpeedInfoToast;

    private TextView detailed_seek_txt;
    private TextView detailed_seek_help_txt;

    public VideoProgressBarScrubbing(Context context) {
        mContext = context;
        int height = (int) mContext.getResources().getDimension(R.dimen.detailed_seek_layout_bottom_margin);

        mScrubbingSpeedInfoToast = Toast.makeText(mContext, R.string.hi_speed_scrubbing, Toast.LENGTH_LONG);
        mScrubbingSpeedInfoToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.detailed_seek_layout, null);
        detailed_seek_txt = (TextView) toastView.findViewById(R.id.seekText);
        detailed_seek_help_txt = (TextView) toastView.findViewById(R.id.slideText);

        // Set background
        LinearLayout detailed_seek_ll = (LinearLayout) toastView.findViewById(R.id.details_seek_ll);
        // Copies the default toast background before the custom view replaces the default one.
        // Text toasts of newer platforms have no default view, and keep the layout's background.
        View defaultView = mScrubbingSpeedInfoToast.getView();
        if (defaultView != null) {
            detailed_seek_ll.setBackground(defaultView.getBackground());
        }

        mScrubbingSpeedInfoToast.setView(toastView);
    }

    public void showScrubbingSpeedInfoToast() {
        mScrubbingSpeedInfoToast.show();
    }

    public void cancelScrubbingSpeedInfoToast() {
        mScrubbingSpeedInfoToast.cancel();
    }

    public int setScrubbingSpeed(View v, MotionEvent event) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding; for example, a density of 2.0 gives 160 px.
        int heightOfHalf = (int) (HALF_SPEED_SCRUBBING_HEIGHT * scale + 0.5f);
        int nTouchPointY = 0;
        int returnValue = HI_SPEED_SCRUBBING;

        // Starts from the hi-speed text; the branches below overwrite it when a slower speed is
        // chosen.
        setText(R.string.hi_speed_scrubbing);

        nTouchPointY = (int) event.getY();

        // Example at density 2.0: Y = -100 gives half speed and Y = -200 gives quarter speed,
        // while any Y of 0 or more stays at hi speed outside second-screen mode.
        if (nTouchPointY < 0) {
            // out of progress bar area(above)
            if (Math.abs(nTouchPointY) > heightOfHalf) {
                setText(R.string.quarter_speed_scrubbing);
                returnValue = QUARTER_SPEED_SCRUBBING;
            } else {
                setText(R.string.half_speed_scrubbing);
                returnValue = HALF_SPEED_SCRUBBING;
            }
        } else if (VUtils.getInstance().is2ndScreenMode()) {
            // within progress bar area
            if (nTouchPointY > (int) (START_SPEED_SCRUBBING_HEIGHT_FOR_2ND_SCREEN * scale + 0.5f)) {
                // Measures from the 40 dp line; at density 2.0, Y = 300 gives 300 - 80 = 220,
                // which is above 160, so quarter speed.
                nTouchPointY = nTouchPointY - ((int) (START_SPEED_SCRUBBING_HEIGHT_FOR_2ND_SCREEN * scale));
                if (Math.abs(nTouchPointY) > heightOfHalf) {
                    setText(R.string.quarter_speed_scrubbing);
                    returnValue = QUARTER_SPEED_SCRUBBING;
                } else {
                    setText(R.string.half_speed_scrubbing);
                    returnValue = HALF_SPEED_SCRUBBING;
                }
            }
        }

        mScrubbingSpeed = returnValue;

        return returnValue;
    }

    public int getScrubbingSpeed() {
        return mScrubbingSpeed;
    }

    public void setText(int resId) {
        String scrub_str = mContext.getResources().getString(resId);
        String top_text, bottom_text;

        // Expects the string to contain a line break. The top text ends one character before it
        // and the bottom text is everything after it; without a line break the end index is
        // negative and substring throws.
        top_text = scrub_str.substring(0, (scrub_str.indexOf('\n') - 1));
        bottom_text = scrub_str.substring(scrub_str.indexOf('\n') + 1, scrub_str.length());

        detailed_seek_txt.setText(top_text);
        detailed_seek_help_txt.setText(bottom_text);
    }

    public int reprocessProgress(int progress) {

        // On a speed change, the last returned progress becomes the anchor and the current raw
        // progress the reference, so the output carries on from where it was instead of jumping.
        if (mSavedScrubbingSpeed != mScrubbingSpeed) {
            mStartedProgress = mSavedProgress;
            mComparedProgress = progress;
        }
        mSavedScrubbingSpeed = mScrubbingSpeed;

        switch (mScrubbingSpeed) {
            case HALF_SPEED_SCRUBBING:
                // Example: with anchor 100 and reference 100, a raw value of 140 gives 100 + 40 /
                // 2 = 120 at half speed, or 110 at quarter speed; integer division truncates
                // toward zero.
                progress = mStartedProgress + ((progress - mComparedProgress) / 2);
                break;
            case QUARTER_SPEED_SCRUBBING:
                progress = mStartedProgress + ((progress - mComparedProgress) / 4);
                break;
            // Hi speed returns raw progress unchanged, but it is still saved below, so a later
            // switch anchors on it.
            case HI_SPEED_SCRUBBING:
            default:
                break;
        }

        mSavedProgress = progress;

        return progress;
    }
}
