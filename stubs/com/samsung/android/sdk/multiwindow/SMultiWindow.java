// Stand-in for the vendor multi-window SDK entry: a phone without the vendor multi-window features.
package com.samsung.android.sdk.multiwindow;

public class SMultiWindow {
    public SMultiWindow() {
    }

    /** No vendor multi-window feature is present. */
    public boolean isFeatureEnabled(int type) {
        return false;
    }

    /** 0: the vendor multi-window SDK is not on this phone. */
    public int getVersionCode() {
        return 0;
    }
}
