// Stand-in for the carrier cloud (T cloud) library: a phone not signed in to the cloud, so nothing is stored or fetched.
package com.skp.tcloud.service.lib;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class TcloudStore {
    private TcloudStore() {
    }

    /** The cloud's video table. */
    public static class Videos {
        private static final Uri CONTENT_URI = Uri.parse("content://com.skp.tcloud/videos");

        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        public static Uri getVideoUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /** Calls on the cloud account; with no account none has anything to act on. */
    public static class API {
        public static void init(Context context) {
        }

        public static boolean isCloudAvailable(Context context) {
            return false;
        }

        public static Bitmap getThumbnail(Context context, Uri uri) throws TcloudException {
            return null;
        }

        public static String getStreamingURL(Context context, Uri uri) {
            return null;
        }

        public static void download(Context context, Uri uri) {
        }

        public static void makeAvailableOffline(Context context, Uri uri) {
        }

        public static void revertAvailableOffline(Context context, Uri uri) {
        }

        public static void sync(Context context) {
        }
    }
}
