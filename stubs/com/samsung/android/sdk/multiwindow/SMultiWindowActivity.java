// Stand-in for the vendor multi-window SDK's activity helper, answered from the framework's own multi-window mode.
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

/**
 * An activity in the framework's split screen is in ZONE_A when its window starts at the top of
 * the screen, else in ZONE_B; outside split screen it has ZONE_FULL. Scale (free-form) windows are
 * not offered.
 */
public class SMultiWindowActivity {
    public static final int ZONE_A = 1;
    public static final int ZONE_B = 2;
    public static final int ZONE_FULL = ZONE_A | ZONE_B;

    private final Activity mActivity;

    public interface StateChangeListener {
        void onModeChanged(boolean isMultiWindow);

        void onZoneChanged(int zoneInfo);

        void onSizeChanged(Rect rectInfo);
    }

    public SMultiWindowActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isMultiWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode();
    }

    public boolean isScaleWindow() {
        return false;
    }

    /** The activity window's bounds on the screen. */
    public Rect getRectInfo() {
        View decor = mActivity.getWindow().getDecorView();
        int[] location = new int[2];
        decor.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + decor.getWidth(),
                location[1] + decor.getHeight());
    }

    public int getZoneInfo() {
        if (!isMultiWindow()) {
            return ZONE_FULL;
        }
        return getRectInfo().top <= 0 ? ZONE_A : ZONE_B;
    }

    /** The framework gives an app no call to leave split screen, so the window stays as it is. */
    public void normalWindow() {
    }

    /** Tells the listener of mode, zone and size changes, checked at each configuration change. */
    public void setStateChangeListener(final StateChangeListener listener) {
        mActivity.registerComponentCallbacks(new ComponentCallbacks() {
            private boolean mMultiWindow = isMultiWindow();
            private int mZone = getZoneInfo();
            private Rect mRect = getRectInfo();

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                boolean multiWindow = isMultiWindow();
                int zone = getZoneInfo();
                Rect rect = getRectInfo();
                if (multiWindow != mMultiWindow) {
                    mMultiWindow = multiWindow;
                    listener.onModeChanged(multiWindow);
                }
                if (zone != mZone) {
                    mZone = zone;
                    listener.onZoneChanged(zone);
                }
                if (!rect.equals(mRect)) {
                    mRect = rect;
                    listener.onSizeChanged(rect);
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /** A copy of intent that carries the wanted window rectangle, when one is given. */
    public static Intent makeMultiWindowIntent(Intent intent, int zoneInfo, Rect rect) {
        Intent result = new Intent(intent);
        if (rect != null) {
            result.setSourceBounds(rect);
        }
        return result;
    }
}
