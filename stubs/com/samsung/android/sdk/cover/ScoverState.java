// Stand-in for the vendor cover SDK's cover state (is the cover open).
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final boolean mSwitchState;

    /** switchState true means the cover is open. */
    public ScoverState(boolean switchState) {
        mSwitchState = switchState;
    }

    public boolean getSwitchState() {
        return mSwitchState;
    }
}
