/*
 * Reads attribute index arrays and single attribute indices from the platform's internal styleable
 * class by reflection, so theme, seek bar and progress bar attributes can be read from styled
 * attributes. The public fields are filled in by field initializers, so every lookup runs once,
 * when getInstance first builds the single instance. Each initializer calls one of two private
 * lookups, which load com.android.internal.R$styleable and scan its public fields for an exact
 * name match. A failed lookup leaves null in an array field and 0 in an int field.
 */
package com.sec.android.app.videoplayer.util;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.lang.reflect.Field;

/**
 * ResStyleable Utils.
 * Looks up internal resource styleables by reflection.
 */
public class ResStyleUtils {

    private static final String TAG = ResStyleUtils.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ResStyleUtils mResStyleUtils = null;

    private ResStyleUtils() {
    }

    public static ResStyleUtils getInstance() {
        if (mResStyleUtils == null) {
            mResStyleUtils = new ResStyleUtils();
        }
        return mResStyleUtils;
    }

    /**
     * Returns the first public field whose name equals name, cast to int[], or null when none
     * matches. Any Throwable is caught and logged, including a missing class, denied access or a
     * field that is not an int array, so callers must handle null.
     */
    private int[] getResStyleableIntArray(String name) {
        LogS.v(TAG, "@---getResStyleableIntArray");
        int[] result = null;
        Field[] fields;
        try {
            Class<?> sub = Class.forName("com.android.internal.R$styleable");
            fields = sub.getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    // The null receiver works because styleable fields are static.
                    result = (int[]) f.get(null);
                    return result;
                }
            }
        } catch (Throwable e) {
            LogS.d(TAG, "getResDeclareStyleableIntArray exception");
        }
        return result;
    }

    /**
     * Returns 0 both when no field matches and when reflection fails, and 0 is also the index of a
     * styleable's first attribute.
     */
    private int getResStyleableInt(String name) {
        LogS.v(TAG, "@---getResStyleableInt");
        Field[] fields;
        try {
            Class<?> sub = Class.forName("com.android.internal.R$styleable");
            fields = sub.getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    return (Integer) f.get(null);
                }
            }
        } catch (Throwable e) {
            LogS.d(TAG, "getResDeclareStyleableInt exception");
        }
        return 0;
    }

    /**
     * Each initializer loads the class and scans its fields again, so building the instance
     * performs one full scan per field declared here.
     */
    public int[] res_Theme = getResStyleableIntArray("Theme");
    public int[] res_SeekBar = getResStyleableIntArray("SeekBar");
    public int[] res_ProgressBar = getResStyleableIntArray("ProgressBar");

    /**
     * Each int is a position inside the matching array above, for example res_SeekBar_thumb
     * indexes res_SeekBar and res_Theme_disabledAlpha indexes res_Theme.
     */
    public int res_Theme_disabledAlpha = getResStyleableInt("Theme_disabledAlpha");
    public int res_SeekBar_thumb = getResStyleableInt("SeekBar_thumb");
    public int res_SeekBar_thumbOffset = getResStyleableInt("SeekBar_thumbOffset");

    /**
     * Positions inside res_ProgressBar; the comment block below lists the android attributes these
     * lookups correspond to.
     */
    public int res_ProgressBar_progressDrawable = getResStyleableInt("ProgressBar_progressDrawable");
    public int res_ProgressBar_indeterminateDuration = getResStyleableInt("ProgressBar_indeterminateDuration");
    public int res_ProgressBar_minWidth = getResStyleableInt("ProgressBar_minWidth");
    public int res_ProgressBar_maxWidth = getResStyleableInt("ProgressBar_maxWidth");
    public int res_ProgressBar_minHeight = getResStyleableInt("ProgressBar_minHeight");
    public int res_ProgressBar_maxHeight = getResStyleableInt("ProgressBar_maxHeight");
    public int res_ProgressBar_interpolator = getResStyleableInt("ProgressBar_interpolator");
    public int res_ProgressBar_max = getResStyleableInt("ProgressBar_max");
    public int res_ProgressBar_progress = getResStyleableInt("ProgressBar_progress");
    public int res_ProgressBar_secondaryProgress = getResStyleableInt("ProgressBar_secondaryProgress");
    public int res_ProgressBar_indeterminateDrawable = getResStyleableInt("ProgressBar_indeterminateDrawable");
    public int res_ProgressBar_indeterminateBehavior = getResStyleableInt("ProgressBar_indeterminateBehavior");
    public int res_ProgressBar_indeterminateOnly = getResStyleableInt("ProgressBar_indeterminateOnly");
    public int res_ProgressBar_indeterminate = getResStyleableInt("ProgressBar_indeterminate");
    public int res_ProgressBar_animationResolution = getResStyleableInt("ProgressBar_animationResolution");

    //android:disabledAlpha
    //android:progressDrawable
    //android:indeterminateDuration
    //android:minWidth
    //android:maxWidth
    //android:minHeight
    //android:maxHeight
    //android:interpolator
    //android:max
    //android:progress
    //android:secondaryProgress
    //android:indeterminateDrawable
    //android:indeterminateBehavior
    //android:indeterminateOnly
    //android:indeterminate
    //android:thumb
    //android:thumbOffset
    //android:animationResolution
}
