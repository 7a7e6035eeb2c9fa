/*
 * Carries one frame request for BitmapAtTime: either a file path or a context plus URI, together
 * with the target size. The path constructor leaves URI and context null, and the URI constructor
 * leaves the path null.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

public class BitmapAtTimeMsg {
    private String mPath;
    private Uri mUri;
    /**
     * Stored as a rectangle from the origin so width() and height() return the given sizes; zero
     * or negative sizes make BitmapAtTime skip the request.
     */
    private Rect mMeasured;
    private Context mContext;

    public BitmapAtTimeMsg(String path, int measuredWidth, int measuredHeight) {
        mPath = path;
        mMeasured = new Rect(0, 0, measuredWidth, measuredHeight);
    }

    public String getPath() {
        return mPath;
    }

    public BitmapAtTimeMsg(Context context, Uri uri, int measuredWidth, int measuredHeight) {
        mUri = uri;
        mContext = context;
        mMeasured = new Rect(0, 0, measuredWidth, measuredHeight);
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getWidth() {
        return mMeasured.width();
    }

    public int getHeight() {
        return mMeasured.height();
    }
}
