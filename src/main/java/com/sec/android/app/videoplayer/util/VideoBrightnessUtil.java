/*
 * Reads and writes screen brightness through system settings, which it reaches via the VUtils
 * singleton, and applies it as an override on a Window. The constructors ask PowerManager, by
 * reflection, for the minimum and maximum brightness, then load the current mode and level into
 * mSystemBrightnessLevel. setBrightness and saveSystemBrightnessLevelValueinLocal clamp a new
 * level and push it to the window; setBrightness also pushes it to the settings.
 * savePrevSystemBrightnessValuesInLocal takes a snapshot that revertBrightness later writes back,
 * so it must be called first.
 */
package com.sec.android.app.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.lang.reflect.Method;
import java.util.List;

public class VideoBrightnessUtil {
    private static final String TAG = "VideoBrightnessUtil";
    private static final int AUTO_BRIGHTNESS_FLAG = 0;
    private static final int AUTO_BRIGHTNESS_LEVEL = 1;
    private static final int MANUAL_BRIGHTNESS_LEVEL = 2;

    private static final int AUTO_BRIGHT_DETAIL_LEVEL_STEP_VAL = 20;

    /**
     * In manual mode this holds the system brightness minus mMinBrightness, from 0 to
     * mBrightnessRange. In auto-detail mode it holds the raw auto_brightness_detail value, from 0
     * to mMaxAutoBrightness.
     */
    private int mSystemBrightnessLevel = -1;
    private boolean mSystemAutoBrightness = false;
    private Window mWindow = null;
    private Context mContext = null;
    private int mMaxBrightness = 255;
    private int mMinBrightness = 20;
    /**
     * The initializer uses the defaults (255 - 20 = 235); each constructor recomputes it from the
     * values PowerManager reports.
     */
    private int mBrightnessRange = (mMaxBrightness - mMinBrightness);
    private int mMaxAutoBrightness = 200;
    /**
     * Indexed by AUTO_BRIGHTNESS_FLAG, AUTO_BRIGHTNESS_LEVEL and MANUAL_BRIGHTNESS_LEVEL;
     * savePrevSystemBrightnessValuesInLocal fills it and revertBrightness reads it.
     */
    private int[] mPrevBrightnessVal = {0, 0, 0};
    /**
     * Static cache shared by all instances: -1 means not yet probed, 1 means a light sensor
     * exists, 0 means none. Each constructor sets it back to -1, so the sensor is probed again.
     */
    private static int mAutoBrightSupported = -1;
    private int mAutoBrightDetailLevel;
    private int mHalfLevel;

    public VideoBrightnessUtil(Context context, Window window) {
        mContext = context;
        mWindow = window;
        mSystemBrightnessLevel = 0;
        // mContext must already be set here, or both getters return their fallback values. The
        // load on the next lines must come after mMinBrightness is known, because it subtracts the
        // minimum.
        mMaxBrightness = getMaximumScreenBrightnessSetting();
        mMinBrightness = getMinimumScreenBrightnessSetting();
        mBrightnessRange = (mMaxBrightness - mMinBrightness);
        mAutoBrightSupported = -1;
        getSystemBrightnessLevelandSaveinLocal(context);
    }

    public VideoBrightnessUtil(Context context) {
        mContext = context;
        // The context must be an Activity, or the cast throws ClassCastException.
        mWindow = ((Activity) mContext).getWindow();
        mSystemBrightnessLevel = 0;
        mMaxBrightness = getMaximumScreenBrightnessSetting();
        mMinBrightness = getMinimumScreenBrightnessSetting();
        mBrightnessRange = (mMaxBrightness - mMinBrightness);
        mAutoBrightSupported = -1;
        getSystemBrightnessLevelandSaveinLocal(context);
    }

    /**
     * Scans every sensor without stopping early; the result is true if any sensor is of
     * TYPE_LIGHT.
     */
    public boolean isLightSensorAvailable(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean available = false;
        List sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        for (int i = 0; i < sensors.size(); i++) {
            if (((Sensor) sensors.get(i)).getType() == Sensor.TYPE_LIGHT) {
                available = true;
            }
        }
        return available;
    }

    public boolean isAutoBrightnessSupported() {
        if (mAutoBrightSupported == -1) {
            mAutoBrightSupported = isLightSensorAvailable(mContext) ? 1 : 0;
        }
        return mAutoBrightSupported == 1 ? true : false;
    }

    public void resetWindowBrightness() {
        if (mWindow != null) {
            Log.d(TAG, "call resetWindowBrightness");
            resetWindowBrightness(mWindow);
        }
    }

    public static void resetWindowBrightness(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // A negative screenBrightness removes the override, so the window follows the system
        // brightness again.
        lp.screenBrightness = -1.0f;
        window.setAttributes(lp);
    }

    public int getMaxBrightness() {
        return (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mSystemAutoBrightness) ? mMaxAutoBrightness : mBrightnessRange;
    }

    /**
     * Clamps to 0 and to the range for the current mode, then applies the level to the window and
     * to the settings. For example, in manual mode with a range of 235, 300 becomes 235 and -5
     * becomes 0.
     */
    public int setBrightness(int level) {
        mSystemBrightnessLevel = level;
        if (mSystemBrightnessLevel < 0) {
            mSystemBrightnessLevel = 0;
        }
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mSystemAutoBrightness) {
            if (mSystemBrightnessLevel > mMaxAutoBrightness) {
                mSystemBrightnessLevel = mMaxAutoBrightness;
            }
        } else if (mSystemBrightnessLevel > mBrightnessRange) {
            mSystemBrightnessLevel = mBrightnessRange;
        }
        setWindowBrightness();
        setSystemBrightnessLevel();
        return mSystemBrightnessLevel;
    }

    private void setWindowBrightness() {
        if (mWindow != null && mContext != null) {
            Configuration config = this.mContext.getResources().getConfiguration();
            LogS.d(TAG, "setWindowBrightness. mSystemBrightnessLevel = " + mSystemBrightnessLevel);
            // A hardKeyboardHidden value of 2 is Configuration.HARDKEYBOARDHIDDEN_YES. In that
            // case the level is applied to the window, and the settings mode is switched to manual
            // (0). mSystemAutoBrightness itself is left true.
            if (Feature.IS_FOLDER_TYPE && config.hardKeyboardHidden == 2 && this.mSystemAutoBrightness) {
                Log.d(TAG, "Folder closed!");
                float brightVal = getWindowBrightnessValue(this.mSystemBrightnessLevel);
                WindowManager.LayoutParams lp = this.mWindow.getAttributes();
                lp.screenBrightness = brightVal;
                this.mWindow.setAttributes(lp);
                if (this.mSystemAutoBrightness) {
                    putInt("screen_brightness_mode", 0);
                }
            } else if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && this.mSystemAutoBrightness) {
                // In auto-detail mode the window is not overridden; only the detail setting is
                // written.
                putInt("auto_brightness_detail", this.mSystemBrightnessLevel);
            } else {
                float brightVal2 = getWindowBrightnessValue(this.mSystemBrightnessLevel);
                WindowManager.LayoutParams lp2 = this.mWindow.getAttributes();
                lp2.screenBrightness = brightVal2;
                this.mWindow.setAttributes(lp2);
                LogS.d(TAG, "setWindowBrightness. brightVal = " + brightVal2);
            }
        }
    }

    private float getWindowBrightnessValue(int brightness) {
        // Maps an offset level to the 0..1 window scale as (min + level) / max. With min 20 and
        // max 255, level 235 gives 1.0 and level 0 gives about 0.078.
        return ((float) (mMinBrightness + brightness)) / ((float) mMaxBrightness);
    }

    public boolean isAutoBrightness() {
        // Reads the settings again on each call, which also overwrites mSystemBrightnessLevel.
        getSystemBrightnessLevelandSaveinLocal(mContext);
        return mSystemAutoBrightness;
    }

    public int getSystemBrightnessLevel() {
        getSystemBrightnessLevelandSaveinLocal(mContext);
        return mSystemBrightnessLevel;
    }

    /**
     * When no light sensor exists, autobright stays -1, so auto mode is treated as off. In manual
     * mode the stored level is an offset: a screen_brightness of 120 with a minimum of 20 is
     * stored as 100.
     */
    private void getSystemBrightnessLevelandSaveinLocal(Context context) {
        int autobright = -1;
        boolean z = true;
        if (isAutoBrightnessSupported()) {
            autobright = getInt("screen_brightness_mode", autobright);
        }
        if (autobright != 1) {
            z = false;
        }
        this.mSystemAutoBrightness = z;
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mSystemAutoBrightness) {
            mSystemBrightnessLevel = getInt("auto_brightness_detail", mSystemBrightnessLevel);
        } else {
            mSystemBrightnessLevel = getInt("screen_brightness", mSystemBrightnessLevel) - mMinBrightness;
        }
        LogS.d(TAG, "getSystemBrightenessLevel. mSystemBrightnessLevel = " + mSystemBrightnessLevel);
    }

    public void setSystemBrightnessLevel() {
        if (mContext != null) {
            setSystemBrightnessLevel(mContext);
        }
    }

    public void setSystemBrightnessLevel(Context context) {
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mSystemAutoBrightness) {
            try {
                putInt("auto_brightness_detail", mSystemBrightnessLevel);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // PowerManager.setBacklightBrightness is called by reflection with the absolute
                // value (offset + min). The mode is then forced to manual, so the
                // screen_brightness written next takes effect. A SecurityException skips the
                // remaining writes in its block and is only printed.
                PowerManager power = (PowerManager) context.getSystemService("power");
                int brightness = mSystemBrightnessLevel + mMinBrightness;
                if (power != null) {
                    MethodReflector.invoke(power, MethodReflector.getMethod(PowerManager.class, "setBacklightBrightness", int.class), brightness);
                }
                if (mSystemAutoBrightness) {
                    putInt("screen_brightness_mode", 0);
                }
                putInt("screen_brightness", brightness);
            } catch (SecurityException e2) {
                e2.printStackTrace();
            }
            Log.v(TAG, "setSystemBrightnessLevel : " + mSystemBrightnessLevel);
        }
    }

    public int getBrightnessRange() {
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && mSystemAutoBrightness) {
            LogS.d(TAG, "getBrightnessRange = " + mMaxAutoBrightness);
            return mMaxAutoBrightness;
        }
        LogS.d(TAG, "getBrightnessRange = " + mBrightnessRange);
        return mBrightnessRange;
    }

    /**
     * Clamps the same way as setBrightness, using getBrightnessRange, but only updates the window
     * and writes nothing to the system settings.
     */
    public int saveSystemBrightnessLevelValueinLocal(int val) {
        mSystemBrightnessLevel = val;
        int maxBrightness = getBrightnessRange();
        if (mSystemBrightnessLevel < 0) {
            mSystemBrightnessLevel = 0;
        }
        if (mSystemBrightnessLevel > maxBrightness) {
            mSystemBrightnessLevel = maxBrightness;
        }
        setWindowBrightness();
        return mSystemBrightnessLevel;
    }

    public int getMaximumScreenBrightnessSetting() {
        // Returns 255 when there is no context or when PowerManager has no such method.
        int val = 255;
        if (mContext != null) {
            PowerManager power = (PowerManager) mContext.getSystemService("power");
            Method method = MethodReflector.getMethod("android.os.PowerManager", "getMaximumScreenBrightnessSetting");
            Object[] args = null;
            if (method == null) {
                Log.e(TAG, "getMaximumScreenBrightnessSetting. Method doesn't exist");
            } else {
                val = ((Integer) MethodReflector.invoke(power, method, args)).intValue();
            }
        }
        return val;
    }

    public int getMinimumScreenBrightnessSetting() {
        // Returns 40 when there is no context or when the method is missing. This differs from the
        // field's initial value of 20.
        int val = 40;
        if (mContext != null) {
            PowerManager power = (PowerManager) mContext.getSystemService("power");
            Method method = MethodReflector.getMethod("android.os.PowerManager", "getMinimumScreenBrightnessSetting");
            Object[] args = null;
            if (method == null) {
                Log.e(TAG, "getMinimumScreenBrightnessSetting. Method doesn't exist");
            } else {
                val = ((Integer) MethodReflector.invoke(power, method, args)).intValue();
            }
        }
        return val;
    }

    /**
     * Writes mode 1 for auto and 0 for manual. It does not reload the level, so callers that
     * change mode should set the level afterwards.
     */
    public void setAutoBrightness(boolean setAuto) {
        mSystemAutoBrightness = setAuto;
        putInt("screen_brightness_mode", mSystemAutoBrightness ? 1 : 0);
    }

    public String brightnessValueLocale() {
        String brightnessLocale = getAutoBrightDetailTextString();
        String showBrightness = brightnessLocale;
        return showBrightness;
    }

    /**
     * Returns an empty string unless auto-detail mode is active. Otherwise the level becomes a
     * step number: floor((level - max/2) / 20) + 5. With a maximum of 200 (half 100), level 100
     * gives "5", 150 gives "7", 200 gives "10" and 0 gives "0". The step and half values are
     * stored for getAutoBrightDetailLevelInSystemValue.
     */
    private String getAutoBrightDetailTextString() {
        StringBuilder text = new StringBuilder();

        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL && isAutoBrightness()) {
            mAutoBrightDetailLevel = getSystemBrightnessLevel();
            mHalfLevel = getMaxBrightness() / 2;
            mAutoBrightDetailLevel = (int) Math.floor(((mAutoBrightDetailLevel - mHalfLevel) /
                    (float) AUTO_BRIGHT_DETAIL_LEVEL_STEP_VAL));
            int tempText = mAutoBrightDetailLevel + 5;
            text.append(String.format("%d", tempText));
        }
        return text.toString();
    }

    /**
     * Turns the last computed step back into a raw level as half + step * 20. All three branches
     * use the same formula. With step 2 and half 100 the result is 140; before any text has been
     * computed both fields are 0, so it returns 0.
     */
    public int getAutoBrightDetailLevelInSystemValue() {
        int retVal = 0;
        if (mAutoBrightDetailLevel == 0) {
            retVal = mHalfLevel;
        } else if (mAutoBrightDetailLevel > 0) {
            retVal = mHalfLevel + (mAutoBrightDetailLevel * AUTO_BRIGHT_DETAIL_LEVEL_STEP_VAL);
        } else {
            retVal = mHalfLevel + (mAutoBrightDetailLevel * AUTO_BRIGHT_DETAIL_LEVEL_STEP_VAL);
        }
        return retVal;
    }

    /**
     * isAutoBrightness also refreshes mSystemBrightnessLevel. The manual value is stored as an
     * offset, so revertBrightness adds the minimum back.
     */
    public void savePrevSystemBrightnessValuesInLocal(Context context) {
        if (context == null) {
            Log.w(TAG, "savePrevSystemBrightnessValuesInLocal Context is NULL!!!");
            return;
        }
        mPrevBrightnessVal[AUTO_BRIGHTNESS_FLAG] = isAutoBrightness() ? 1 : 0;
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
            mPrevBrightnessVal[AUTO_BRIGHTNESS_LEVEL] = getInt("auto_brightness_detail",
                    mPrevBrightnessVal[AUTO_BRIGHTNESS_LEVEL]);
        }
        mPrevBrightnessVal[MANUAL_BRIGHTNESS_LEVEL] = getInt("screen_brightness",
                mPrevBrightnessVal[MANUAL_BRIGHTNESS_LEVEL]) - mMinBrightness;
    }

    public void revertBrightness(Context context) {
        Log.v(TAG, "revertBrightness E:");
        if (context == null) {
            Log.w(TAG, "revertBrightness Context is NULL!!!");
            return;
        }
        // The raw settings are written first. setAutoBrightness must run before setBrightness,
        // because setBrightness picks its clamp range and settings key from mSystemAutoBrightness.
        // When auto mode is restored without the detail feature, setBrightness is not called.
        if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
            putInt("auto_brightness_detail", mPrevBrightnessVal[AUTO_BRIGHTNESS_LEVEL]);
        }
        putInt("screen_brightness", mPrevBrightnessVal[MANUAL_BRIGHTNESS_LEVEL] + mMinBrightness);
        if (mPrevBrightnessVal[AUTO_BRIGHTNESS_FLAG] == 1) {
            setAutoBrightness(true);
            if (Feature.SUPPORT_AUTO_BRIGHTNESS_DETAIL) {
                setBrightness(mPrevBrightnessVal[AUTO_BRIGHTNESS_LEVEL]);
            }
        } else {
            setAutoBrightness(false);
            setBrightness(mPrevBrightnessVal[MANUAL_BRIGHTNESS_LEVEL]);
        }
        // Clears the window override that setBrightness may have applied, so the window follows
        // the restored system value.
        resetWindowBrightness();
    }

    private void putInt(String name, int value) {
        VUtils.getInstance().putIntToSettings(name, value);
    }

    private int getInt(String name, int defaultValue) {
        return VUtils.getInstance().getIntFromSettings(name, defaultValue);
    }
}
