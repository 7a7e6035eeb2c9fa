// Stands in for the AllShare caption lookup, which asks the media server for a video's subtitle;
// the stand-in servers hold no captions, so there is none.
package com.samsung.android.allshare.extension;

public class SECVideoCaption {

    public String getSubTitleURL(String videoUrl) {
        return null;
    }
}
