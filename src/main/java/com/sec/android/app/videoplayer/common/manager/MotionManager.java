/*
 * Connects the platform motion recognition service to a callback supplied by the caller, and reads
 * one system setting. The constructor looks the service up through the context. Only if the
 * service is found does it wrap the given OnMotionListener in an MRListener, which passes each
 * event on and then logs it. registerMotionListener and unregisterMotionListener share the
 * mIsMotionListenerRegistered flag, so repeated calls in either direction do nothing, and both do
 * nothing when the service is absent. isMotionPeekEnabled reads its setting without regard to
 * registration.
 */
package com.sec.android.app.videoplayer.common.manager;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.motion.MREvent;
import com.samsung.android.motion.MRListener;
import com.samsung.android.motion.MotionRecognitionManager;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class MotionManager {
    public static final String TAG = "MotionManager";

    /**
     * Null when the context was null or the service lookup returned nothing, and every method that
     * uses it checks for null first.
     */
    private final MotionRecognitionManager mMotionSensorManager;
    /**
     * Created only when the service is non-null, so the null check on mMotionSensorManager also
     * guards this listener.
     */
    private MRListener mMotionListener;
    /**
     * Blocks a second registration and blocks unregistering a listener that was never registered.
     * It is set only after registerListenerEvent returns.
     */
    private boolean mIsMotionListenerRegistered = false;
    private Context mContext = null;

    public static final int PAUSE_VIDEO = 10;

    public static final int SIDE_MIRROR = 61;
    public static final String SYSTEM_MOTION_PEEK_CHAPTER_PREVIEW = "motion_peek_chapter_preview";

    /**
     * The callback is captured by the anonymous MRListener and is not called here directly, so it
     * must be non-null whenever the service exists.
     */
    public MotionManager(Context context, final OnMotionListener onMotionListener) {
        Log.v(TAG, "MotionManager E");
        mContext = context;

        if (context != null) {
            mMotionSensorManager = (MotionRecognitionManager) context.getSystemService("motion_recognition");
        } else {
            mMotionSensorManager = null;
            Log.e(TAG, "MotionManager Context is NULL!!!");
            LogS.stackTrace();
        }

        if (mMotionSensorManager != null) {
            mMotionListener = new MRListener() {

                @Override
                public void onMotionListener(MREvent motionEvent) {
                    // The callback runs before the log line, so an exception thrown by the
                    // callback means the event is not logged.
                    onMotionListener.onMotionListener(motionEvent);
                    LogS.i(TAG, "motion : " + motionEvent);
                }
            };
        }
    }

    public interface OnMotionListener {
        public void onMotionListener(MREvent motionEvent);
    }

    public void registerMotionListener() {
            if(mMotionSensorManager != null && !mIsMotionListenerRegistered) {
                    LogS.i(TAG, "registerMotionListener");
                    // Mask of the motion events to listen for
                    mMotionSensorManager.registerListenerEvent(mMotionListener, 131104);
                    mIsMotionListenerRegistered = true;
            }
        }

        public void unregisterMotionListener() {
            if (mMotionSensorManager != null && mIsMotionListenerRegistered) {
                    LogS.i(TAG, "unregisterMotionListener");
                    mMotionSensorManager.unregisterListener(mMotionListener);
                    mIsMotionListenerRegistered = false;
            }
    }

    public boolean isMotionPeekEnabled() {
        boolean isMotionPeekEnabled = false;
        if (mContext != null) {
            // A missing setting defaults to 0, and only a stored value of exactly 1 counts as
            // enabled, so a stored 2 returns false.
            int settingsValue = Settings.System.getInt(mContext.getContentResolver(), SYSTEM_MOTION_PEEK_CHAPTER_PREVIEW, 0);
            isMotionPeekEnabled = (settingsValue == 1) ? true : false;
        }

        return isMotionPeekEnabled;
    }
}
