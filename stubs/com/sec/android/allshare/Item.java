// Stands in for an AllShare content item: it carries what it was built with (uri, mime type, title,
// subtitle); the details a media server would add (duration, size, date, ...) are unknown here.
package com.sec.android.allshare;

import android.net.Uri;

import java.util.Date;

public class Item {

    public enum MediaType {
        ITEM_VIDEO
    }

    public enum SeekMode {
        NONE
    }

    private final Uri mUri;
    private final String mMimetype;
    private final String mTitle;
    private final String mSubtitle;

    Item(Uri uri, String mimetype, String title, String subtitle) {
        mUri = uri;
        mMimetype = mimetype;
        mTitle = title;
        mSubtitle = subtitle;
    }

    public Uri getURI() {
        return mUri;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public String getTitle() {
        return mTitle;
    }

    public Uri getSubtitle() {
        return mSubtitle == null ? null : Uri.parse(mSubtitle);
    }

    /** The file extension of the item's path, or null. */
    public String getExtension() {
        String name = mUri == null ? null : mUri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    /** In seconds. */
    public long getDuration() {
        return 0;
    }

    public long getFileSize() {
        return 0;
    }

    public Date getDate() {
        return null;
    }

    public String getResolution() {
        return null;
    }

    public Uri getThumbnail() {
        return null;
    }

    public SeekMode getSeekMode() {
        return SeekMode.NONE;
    }

    /** An item for a file of this device. */
    public static class LocalContentBuilder {
        private final String mPath;
        private final String mMimetype;
        private String mTitle;
        private String mSubtitle;

        public LocalContentBuilder(String path, String mimetype) {
            mPath = path;
            mMimetype = mimetype;
        }

        public LocalContentBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public LocalContentBuilder setSubtitle(String subtitlePath) {
            mSubtitle = subtitlePath;
            return this;
        }

        public Item build() {
            return new Item(Uri.parse(mPath), mMimetype, mTitle, mSubtitle);
        }
    }

    /** An item for content on the web. */
    public static class WebContentBuilder {

        /** How the renderer reaches the content; the stand-in renderer fetches nothing. */
        public enum PlayMode {
            REDIRECT
        }

        private final Uri mUri;
        private final String mMimetype;
        private String mTitle;

        public WebContentBuilder(Uri uri, String mimetype) {
            mUri = uri;
            mMimetype = mimetype;
        }

        public WebContentBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public WebContentBuilder setPlayMode(PlayMode playMode) {
            return this;
        }

        public Item build() {
            return new Item(mUri, mMimetype, mTitle, null);
        }
    }
}
