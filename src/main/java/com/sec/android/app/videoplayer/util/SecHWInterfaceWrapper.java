/*
 * Forwards display mode, outdoor mode, user mode, panel mode and battery settings to
 * SecHardwareInterface. Each mode keeps its last applied value in a static field, and a call whose
 * value equals that cache is skipped without reaching the hardware. A value of -1 means not yet
 * applied; resetMode restores it so the next call for each mode always goes through. Every call
 * catches NoSuchMethodError, so where the hardware class lacks a method the call only logs.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.hardware.SecHardwareInterface;

/**
 * SecHardwareInterface Wrapper <br>
 * It remembers the last mode set and skips calls that would set the same mode again.
 *
 */

public class SecHWInterfaceWrapper {

    private static final String TAG = "SecHWInterfaceWrapper";
    /**
     * -1 is never compared equal to a real mode, so the first set after start or resetMode is
     * always forwarded.
     */
    private static int mDNIeUIMode = -1;
    private static int mDNIeUIOutDoor = -1;
    private static int mTconUIMode = -1;
    private static int mDNIeUserMode = -1;

    public static void resetMode() {
        mDNIeUIMode = -1;
        mDNIeUIOutDoor = -1;
        mTconUIMode = -1;
        mDNIeUserMode = -1;
    }

    /**
     * Set displaye mode.
     */
    public static void setmDNIeUIMode(int set) {
        try {
            // The cache is updated only after the hardware call returns, so a call that throws
            // NoSuchMethodError leaves the old value and is retried next time.
            if (mDNIeUIMode != set)
            {
                SecHardwareInterface.setmDNIeUIMode(set);
                mDNIeUIMode = set;
                LogS.i(TAG, "setmDNIeUIMode : set as " + set);
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "NoSuchMethod - SecHardwareInterface.setmDNIeUIMode()");
        }
    }

    /**
     * Set outdoor mode.
     */
    public static void setmDNIeOutDoor(boolean set) {
        // The boolean becomes 0 or 1 so it can share the int cache and its -1 start value; true
        // gives 1.
        int mode = 0;
        if (set) {
            mode = 1;
        }

        try {
            if (mDNIeUIOutDoor != mode) {
                SecHardwareInterface.setmDNIeOutDoor(set);
                mDNIeUIOutDoor = mode;
                LogS.i(TAG, "setmDNIeOutDoor : set as " + set);
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "NoSuchMethod - SecHardwareInterface.setmDNIeOutDoor()");
        }
    }

    /**
     * Set displaye user mode and store it in the screen mode setting.
     */
    public static void setmDNIeUserMode(int set, Context context) {
        LogS.d(TAG, "setmDNIeUserMode : " + mDNIeUserMode + " set as : " + set);
        try {
            if (mDNIeUserMode != set) {
                SecHardwareInterface.setmDNIeUserMode(set);
                mDNIeUserMode = set;
                // After the hardware call, the new mode is also written to the system setting
                // screen_mode_setting, which needs a non-null context.
                Settings.System.putInt(context.getContentResolver(), "screen_mode_setting", mDNIeUserMode);
                LogS.i(TAG, "setmDNIeUserMode : set as " + set);
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "NoSuchMethod - SecHardwareInterface.setmDNIeUserMode()");
        }
    }

    /**
     * Only updates the remembered mDnie user mode, without touching the hardware.
     * @param mode : mDNIeIndex
     */
    public static void setmDNIeUserMode(int mode) {
        LogS.d(TAG, "setmDNIeUserMode(mode) : " + mDNIeUserMode + " set as : " + mode);
        // Updates only the cache, so a later setmDNIeUserMode(int, Context) with this same value
        // is skipped and neither the hardware nor the setting is touched.
        mDNIeUserMode = mode;
    }

    public static void setBatteryADC(String name, boolean set) {
        try {
            // Unlike the mode setters, this keeps no cache and forwards every call.
            SecHardwareInterface.setBatteryADC(name, set);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "NoSuchMethod - SecHardwareInterface.setBatteryADC()");
        }
    }

    public static void setTconUIMode(int set) {
        try {
            if( mTconUIMode != set ) {
                SecHardwareInterface.setTconUIMode(set);
                mTconUIMode=set;
                Log.i(TAG, "setTconUIMode : set as " + set);
            }
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "NoSuchMethod - SecHardwareInterface.setTconUIMode()");
        }
    }

}
