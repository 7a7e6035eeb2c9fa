// Stand-in for the vendor smart-clip helpers: keeps each view's extraction listener for the clip capture.
package com.samsung.android.smartclip;

import android.view.View;

import com.samsung.android.sdk.look.smartclip.SlookSmartClipCroppedArea;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipDataElement;

import java.util.Map;
import java.util.WeakHashMap;

public class SmartClipMetaUtils {
    private static final Map<View, SmartClipDataExtractionListener> sListeners =
            new WeakHashMap<View, SmartClipDataExtractionListener>();

    private SmartClipMetaUtils() {
    }

    public static synchronized void setDataExtractionListener(View view,
            SmartClipDataExtractionListener listener) {
        if (listener == null) {
            sListeners.remove(view);
        } else {
            sListeners.put(view, listener);
        }
    }

    /** A plain view carries no clip data of its own, so nothing is added. */
    public static void extractDefaultSmartClipData(View view, SlookSmartClipDataElement resultElement,
            SlookSmartClipCroppedArea croppedArea) {
    }

    /**
     * What the clip capture does for a view: asks the view's listener, or takes the default data
     * when it has none. Returns the listener's result, 1 for the default.
     */
    public static int extractSmartClipData(View view, SlookSmartClipDataElement resultElement,
            SlookSmartClipCroppedArea croppedArea) {
        SmartClipDataExtractionListener listener;
        synchronized (SmartClipMetaUtils.class) {
            listener = sListeners.get(view);
        }
        if (listener != null) {
            return listener.onExtractSmartClipData(view, resultElement, croppedArea);
        }
        extractDefaultSmartClipData(view, resultElement, croppedArea);
        return 1;
    }
}
