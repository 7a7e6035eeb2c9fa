// Stand-in for the vendor smart-clip helpers: a phone without the clip capture service.
package com.samsung.android.smartclip;

import android.view.View;

import com.samsung.android.sdk.look.smartclip.SlookSmartClipCroppedArea;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipDataElement;

public class SmartClipMetaUtils {
    private SmartClipMetaUtils() {
    }

    /** No capture service asks the view, so nothing is kept. */
    public static void setDataExtractionListener(View view, SmartClipDataExtractionListener listener) {
    }

    /** A plain view carries no clip data of its own, so nothing is added. */
    public static void extractDefaultSmartClipData(View view, SlookSmartClipDataElement resultElement,
            SlookSmartClipCroppedArea croppedArea) {
    }
}
