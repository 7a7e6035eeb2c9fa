// Stands in for the AllShare play options: where on the item playback starts, in seconds.
package com.samsung.android.allshare.media;

public class ContentInfo {

    private final long mStartingPosition;

    ContentInfo(long startingPosition) {
        mStartingPosition = startingPosition;
    }

    public long getStartingPosition() {
        return mStartingPosition;
    }

    public static class Builder {
        private long mStartingPosition;

        public Builder setStartingPosition(long seconds) {
            mStartingPosition = seconds;
            return this;
        }

        public ContentInfo build() {
            return new ContentInfo(mStartingPosition);
        }
    }
}
