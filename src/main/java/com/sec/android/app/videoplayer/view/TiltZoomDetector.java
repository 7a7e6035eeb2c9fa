/*
 * Detects a two-finger hold on the video view and, while the hold lasts, listens to the default
 * accelerometer through the platform SensorManager. The base detector's tracked flag ties the
 * methods together. onTouchEvent sets the flag and registers the listener when exactly two
 * pointers are down. It clears the flag and unregisters on any finger lift, or when a third finger
 * joins. reset() clears the flag, zeroes mLastPitch and asks the crop listener to reset its crop
 * rectangle.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.app.videoplayer.activity.IVideoApp;

public class TiltZoomDetector extends ZoomEventHandler.ZoomGestureBaseDetector implements SensorEventListener {
    private static final String TAG = "TiltZoomDetector";
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;
    private ZoomCropInterface mCropListener = null;

    private static final float TILT_ZOOM_TOLERANCE = 0.09f;

    private static final int NUMBER_OF_TOUCH_POINTERS_USED = 2;
    private float mLastPitch = 0.0f;
    private float mLastZPitch = 0.0f;
    private static final float PITCH_MULTIPLY_FACTOR = 200.0f;

    public TiltZoomDetector(IVideoApp iApp, ZoomCropInterface iActionListener) {
        super(iApp.getAppContext());
        Log.d(TAG, "TiltZoomDetector");
        mCropListener = iActionListener;
        // The sensor service and the accelerometer are looked up once here, and every later
        // registration reuses mSensor.
        mSensorManager = (SensorManager) (iApp.getAppContext().getSystemService(Context.SENSOR_SERVICE));
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bRet = false;

        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP from
        // any finger reach the cases below.
        int action = (ev.getAction() & MotionEvent.ACTION_MASK);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "ACTION_DOWN pointercount " + ev.getPointerCount());
                // Tracking starts only at exactly two pointers, which is the count a second finger
                // reports when it lands.
                if (ev.getPointerCount() == NUMBER_OF_TOUCH_POINTERS_USED) {
                    // Frame properties are refreshed only while mLastPitch holds zero, the value
                    // that reset() restores.
                    if (mLastPitch == 0.0f) {
                        updateVideoFrameProperties();
                    }
                    registerSensorListener();
                    setGestureBeingTracked(true);
                    bRet = true;
                } else if (isGestureTracked() == true && ev.getPointerCount() > NUMBER_OF_TOUCH_POINTERS_USED) {
                    unregisterSensorListener();
                    setGestureBeingTracked(false);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so going from two pointers to one stops
                // tracking and sensor updates.
                if (isGestureTracked()) {
                    setGestureBeingTracked(false);
                    unregisterSensorListener();
                    bRet = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "ACTION_MOVE pointercount " + ev.getPointerCount());
                if (isGestureTracked()) {
                    // Move events are claimed only while the two-finger gesture is still tracked
                    // and still has exactly two pointers.
                    if (ev.getPointerCount() == NUMBER_OF_TOUCH_POINTERS_USED) {
                        bRet = true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_SCROLL:
            default:
                break;
        }
        // True marks the events this detector claims: starting, ending or moving a tracked
        // two-finger gesture.
        return bRet;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent ev) {
        float yPitch = (float) ev.values[1];
        float zPitch = (float) ev.values[2];
    }

    /**
     * Used by reset() to clear the stored pitch and have the crop listener reset its crop
     * rectangle.
     */
    private void initZoomParams() {
        mLastPitch = 0.0f;
        mCropListener.resetCropRect();
    }

    @Override
    public void reset() {
        Log.d(TAG, " reset ");
        // The base reset runs first, then the local zoom state is cleared and tracking is switched
        // off.
        super.reset();
        initZoomParams();
        unregisterSensorListener();
        setGestureBeingTracked(false);
    }

    private void registerSensorListener() {
        // SENSOR_DELAY_GAME asks for a fast update rate. The boolean result is only logged, so a
        // failed registration still leaves the gesture marked as tracked.
        boolean bRetval = mSensorManager.registerListener(this,
                                                          mSensor,
                                                          SensorManager.SENSOR_DELAY_GAME);

        Log.d(TAG, "registerSensorListener:  " + bRetval);
    }

    private void unregisterSensorListener() {
        Log.d(TAG, "unRegisterSensorListener");
        // This removes the listener from all sensors and runs each time a tracked gesture ends.
        mSensorManager.unregisterListener(this);
    }
}
