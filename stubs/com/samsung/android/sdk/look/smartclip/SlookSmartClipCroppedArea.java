// Stand-in for the vendor smart-clip SDK's cropped area: the screen rectangle the user clipped.
package com.samsung.android.sdk.look.smartclip;

import android.graphics.Rect;
import android.view.View;

public class SlookSmartClipCroppedArea {
    private final Rect mRect;

    /** rect is in screen coordinates. */
    public SlookSmartClipCroppedArea(Rect rect) {
        mRect = new Rect(rect);
    }

    /** True when the view's area on the screen overlaps the clipped area. */
    public boolean intersects(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return Rect.intersects(mRect, new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight()));
    }
}
