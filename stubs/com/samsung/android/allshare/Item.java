// Stands in for an AllShare content item: it carries what it was built with (uri, mime type, title,
// subtitle) and goes through intents as a Parcelable.
package com.samsung.android.allshare;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri == null ? null : mUri.toString());
        dest.writeString(mMimetype);
        dest.writeString(mTitle);
        dest.writeString(mSubtitle);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            String uri = in.readString();
            return new Item(uri == null ? null : Uri.parse(uri), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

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

        public Item build() {
            return new Item(mUri, mMimetype, mTitle, null);
        }
    }
}
