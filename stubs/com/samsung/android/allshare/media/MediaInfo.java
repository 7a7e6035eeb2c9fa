// Stands in for the media info a renderer reports about what it plays.
package com.samsung.android.allshare.media;

public class MediaInfo {

    private final long mDuration;

    public MediaInfo(long durationSeconds) {
        mDuration = durationSeconds;
    }

    /** In seconds. */
    public long getDuration() {
        return mDuration;
    }
}
