/*
 * Wraps the platform CaptioningManager to expose the user's system caption settings through one
 * shared instance. The caption style is read once in the constructor, so style getters keep the
 * values from that moment. isCaptionEnable, getLocale and getFontScale query the manager on each
 * call.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import java.util.Locale;

@TargetApi(19)
public class SubtitleCaptioningMgr {
    private static SubtitleCaptioningMgr mInstance;

    private CaptioningManager mManager = null;
    private CaptioningManager.CaptionStyle mCaptionStyle;

    public SubtitleCaptioningMgr(Context context) {
        this.mManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        this.mCaptionStyle = mManager.getUserStyle();
    }

    /**
     * Created lazily on first call; once the instance exists, the context passed to later calls is
     * ignored.
     */
    public static SubtitleCaptioningMgr get(Context context) {
        if (mInstance == null) {
            mInstance = new SubtitleCaptioningMgr(context);
        }
        return mInstance;
    }

    public boolean isCaptionEnable() {
        return mManager != null ? mManager.isEnabled() : false;
    }

    public Locale getLocale() {
        return mManager != null ? mManager.getLocale() : null;
    }

    public float getFontScale() {
        return mManager != null ? mManager.getFontScale() : 0;
    }

    /**
     * Returns -1 when no style was read; note that -1 has the same bits as opaque white,
     * 0xFFFFFFFF.
     */
    public int getEdgeColor() {
        return mCaptionStyle != null ? mCaptionStyle.edgeColor : -1;
    }

    public int getBackgroundColor() {
        return mCaptionStyle != null ? mCaptionStyle.backgroundColor : -1;
    }

    public int getForegroundColor() {
        return mCaptionStyle != null ? mCaptionStyle.foregroundColor : -1;
    }

    public int getEdgeType() {
        return mCaptionStyle != null ? mCaptionStyle.edgeType : -1;
    }

    public Typeface getTypeface() {
        return mCaptionStyle != null ? mCaptionStyle.getTypeface() : null;
    }
}
