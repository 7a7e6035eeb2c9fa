// Stand-in for the vendor smart-clip SDK's data element: a phone without the clip capture service.
package com.samsung.android.sdk.look.smartclip;

public class SlookSmartClipDataElement {
    /** No capture service reads the clip, so the tag is not kept. */
    public void addTag(SlookSmartClipMetaTag tag) {
    }
}
