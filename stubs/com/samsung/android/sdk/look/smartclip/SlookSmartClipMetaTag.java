// Stand-in for the vendor smart-clip SDK's meta tag (a type and a value).
package com.samsung.android.sdk.look.smartclip;

public class SlookSmartClipMetaTag {
    private final String mType;
    private final String mValue;

    public SlookSmartClipMetaTag(String type, String value) {
        mType = type;
        mValue = value;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }
}
