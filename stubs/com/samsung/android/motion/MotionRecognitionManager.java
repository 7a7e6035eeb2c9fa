// Stand-in for the vendor motion-recognition service ("motion_recognition"): a phone without motion sensors.
package com.samsung.android.motion;

import java.util.LinkedHashMap;
import java.util.Map;

public class MotionRecognitionManager {
    private final Map<MRListener, Integer> mListeners = new LinkedHashMap<MRListener, Integer>();

    /** Registers listener for the motions in the bit mask motionEvents. */
    public synchronized void registerListenerEvent(MRListener listener, int motionEvents) {
        mListeners.put(listener, motionEvents);
    }

    public synchronized void unregisterListener(MRListener listener) {
        mListeners.remove(listener);
    }
}
