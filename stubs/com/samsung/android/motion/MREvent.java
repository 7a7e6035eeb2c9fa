// Stand-in for the vendor motion-recognition event (the motion kind and the panning deltas).
package com.samsung.android.motion;

public class MREvent {
    private final int mMotion;
    private final int mPanningDx;
    private final int mPanningDy;

    public MREvent(int motion, int panningDxImage, int panningDyImage) {
        mMotion = motion;
        mPanningDx = panningDxImage;
        mPanningDy = panningDyImage;
    }

    public int getMotion() {
        return mMotion;
    }

    public int getPanningDxImage() {
        return mPanningDx;
    }

    public int getPanningDyImage() {
        return mPanningDy;
    }
}
