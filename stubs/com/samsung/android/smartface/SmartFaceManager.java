// Stand-in for the vendor smart-face (face detection) service: a phone without it (a test may install one).
package com.samsung.android.smartface;

import android.content.Context;

public class SmartFaceManager {
    private static SmartFaceManager sInstalled = null;

    private SmartFaceInfoListener mListener;
    private int mServiceType = -1;

    public interface SmartFaceInfoListener {
        void onInfo(FaceInfo data, int serviceType);
    }

    /** The face service, null on a phone without one. */
    public static synchronized SmartFaceManager getSmartFaceManager(Context context) {
        return sInstalled;
    }

    /** Makes manager the phone's face service (null removes it). */
    public static synchronized void install(SmartFaceManager manager) {
        sInstalled = manager;
    }

    public synchronized void setListener(SmartFaceInfoListener listener) {
        mListener = listener;
    }

    public synchronized void start(int serviceType) {
        mServiceType = serviceType;
    }

    public synchronized void stop() {
        mServiceType = -1;
    }
}
