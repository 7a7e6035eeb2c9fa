// Stand-in for the vendor smart-clip SDK's data element: the meta tags collected for a clip.
package com.samsung.android.sdk.look.smartclip;

import java.util.ArrayList;
import java.util.List;

public class SlookSmartClipDataElement {
    private final List<SlookSmartClipMetaTag> mTags = new ArrayList<SlookSmartClipMetaTag>();

    public void addTag(SlookSmartClipMetaTag tag) {
        mTags.add(tag);
    }
}
