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
}
