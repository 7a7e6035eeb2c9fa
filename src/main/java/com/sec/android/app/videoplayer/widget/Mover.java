/*
 * Animates a zoom value over time. startZoom records the start time and the target, and each later
 * computeZoom call moves the current zoom along a SineInOut80 curve until the configured duration
 * has passed; getCurrZoom reads the result. Callers keep calling computeZoom while it returns
 * true.
 */
package com.sec.android.app.videoplayer.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.interpolator.SineInOut80;

public class Mover {
    /**
     * Set by startZoom and never cleared in this class.
     */
    public boolean isStarted;

    private float mCurrentZoom;
    private boolean mFinished = true;
    private float mEndZoom;
    private int mAnimationDurationMillis;
    private Interpolator mInterpolator = new SineInOut80();
    private long mStartRTC;

    public Mover(Context context, int timeElasedMillis) {
        mAnimationDurationMillis = timeElasedMillis;
        isStarted = false;
    }

    public void forceFinished(boolean finished) {
        mFinished = finished;
    }

    /**
     * Unlike forceFinished, also jumps the zoom straight to its target.
     */
    public void abortAnimation() {
        mFinished = true;
        mCurrentZoom = mEndZoom;
    }

    public void startZoom(float endZoom) {
        mStartRTC = SystemClock.elapsedRealtime();
        mEndZoom = endZoom;
        mFinished = false;
        // This 1.0 holds only until the first computeZoom call replaces it.
        mCurrentZoom = 1.0f;
        isStarted = true;
    }

    public boolean computeZoom() {
        if (mFinished) {
            return false;
        }

        // time elapsed since the zoom started
        long tRTC = (SystemClock.elapsedRealtime() - mStartRTC);

        // Once the duration is reached, the zoom snaps to exactly mEndZoom and false is returned.
        if (tRTC >= mAnimationDurationMillis) {
            mFinished = true;
            mCurrentZoom = mEndZoom;
            return false;
        }

        // Example: with a 400 ms duration and 100 ms elapsed, t = 0.25, and the zoom is endZoom
        // times the interpolated value at 0.25.
        float t = tRTC * 1.0f / mAnimationDurationMillis;
        mCurrentZoom = mEndZoom * mInterpolator.getInterpolation(t);
        return true;
    }

    public float getCurrZoom() {
        return mCurrentZoom;
    }
}
