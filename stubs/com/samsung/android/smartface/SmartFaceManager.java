// Stand-in for the vendor smart-face (face detection) service: a phone without it.
package com.samsung.android.smartface;

import android.content.Context;

public class SmartFaceManager {
    public interface SmartFaceInfoListener {
        void onInfo(FaceInfo data, int serviceType);
    }

    /** The face service, null on a phone without one. */
    public static SmartFaceManager getSmartFaceManager(Context context) {
        return null;
    }

    public void setListener(SmartFaceInfoListener listener) {
    }

    public void start(int serviceType) {
    }

    public void stop() {
    }
}
