/*
 * Defines the client-side contract for a content provider under the "cloud" authority: column
 * names for its images, videos, music and files tables, builders for their content URIs, and
 * static helpers that call provider methods through ContentResolver.call. Each helper sends a
 * method key and, for per-item calls, the item URI as a string argument, then reads its answer
 * from the returned Bundle by key. When the expected value is missing, several helpers look for a
 * CloudSerializable under the exception key and rethrow the CloudException inside it. A null
 * Bundle counts as no result, not as an error.
 */
package com.sec.android.cloudagent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.sec.android.cloudagent.exception.CloudException;

import java.io.Serializable;

public class CloudStore {
    /**
     * Name of the files table; unlike the media tables, its URI has no "/media" suffix.
     */
    protected final static String TABLENAME_FILES = "cloudfiles";

    public final static String TABLENAME_IMAGES = "images";
    public final static String TABLENAME_MUSIC = "music";
    public final static String TABLENAME_VIDEO = "video";

    /**
     * Prefix for every URI built here; the table name is appended directly, so the prefix must end
     * with a slash.
     */
    public static final String CONTENT_AUTHORITY = "content://cloud/data/";
    private static final String MEDIA = "media";
    public static final int CLOUDDB_BASE_INDEX = 10000000;

    public static final String AUTHORITY = "cloud";
    /**
     * Bundle keys under which results come back: DOWNLOAD_URL, STREAMING_URL and SHARE_URL are
     * read by the matching URL getters, and CACHED_PATH is read by prefetchWithBlocking.
     */
    public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String STREAMING_URL = "STREAMING_URL";
    public static final String SHARE_URL = "SHARE_URL";
    public static final String CACHED_PATH = "CACHED_PATH";
    public static final String KEY_ACTION = "com.sec.android.cloudagent.exception.action";
    public static final String KEY_CONTENT_URI = "content_uri";
    public static final String CLOUD_EXCEPTION = "com.sec.android.cloudagent.exception";
    /**
     * getThumbnail reads the value under this key as a file path to decode, not as a bitmap
     * object.
     */
    public static final String THUMBNAIL_BITMAP = "ThumbnailBitmap";

    /**
     * Column names for the images table; the unprefixed ones are the same strings as the platform
     * MediaStore columns, and the cloud_ ones hold cloud-side state such as revision, server id
     * and cached paths.
     */
    public final static class Images {
        // Not sure all are necessary
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String BUCKET_ID = "bucket_id";
        public static final String DATETAKEN = "datetaken";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String MIME_TYPE = "mime_type";
        public static final String ORIENTATION = "orientation";
        public static final String TITLE = "title";
        public static final String _DATA = "_data";
        public static final String _ID = "_id";
        public static final String SIZE = "_size";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATE_ADDED = "date_added";

        public static final String CLOUD_IS_CACHED = "cloud_is_cached";
        public static final String CLOUD_REVISION = "cloud_revision";
        public static final String CLOUD_SERVER_ID = "cloud_server_id";
        public static final String CLOUD_LAST_VIEWED = "cloud_last_viewed";
        public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
        public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
        public static final String CLOUD_IS_DIR = "cloud_is_dir";

        public static Uri getContentUri() {
            return Uri.parse(CloudStore.CONTENT_AUTHORITY + CloudStore.TABLENAME_IMAGES + '/' + CloudStore.MEDIA);
        }

    };

    /**
     * Column names for the generic files table: the image and music fields together, plus media
     * type, server path, etag and parent id.
     */
    public final static class Files {
        // Not sure all are necessary
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String BUCKET_ID = "bucket_id";
        public static final String DATETAKEN = "datetaken";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String MIME_TYPE = "mime_type";
        public static final String ORIENTATION = "orientation";
        public static final String TITLE = "title";
        public static final String _DATA = "_data";
        public static final String _ID = "_id";
        public static final String SIZE = "_size";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATE_ADDED = "date_added";
        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String COMPOSER = "composer";
        public static final String GENRE_NAME = "genre_name";
        public static final String TRACK = "track";
        public static final String DURATION = "duration";
        public static final String MEDIA_TYPE = "media_type";
        public static final String YEAR = "year";

        public static final String CLOUD_IS_CACHED = "cloud_is_cached";
        public static final String CLOUD_REVISION = "cloud_revision";
        public static final String CLOUD_SERVER_ID = "cloud_server_id";
        public static final String CLOUD_LAST_VIEWED = "cloud_last_viewed";
        public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
        public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
        public static final String CLOUD_IS_DIR = "cloud_is_dir";
        public static final String CLOUD_IS_AVAILABLE_THUMB = "cloud_is_available_thumb";
        public static final String CLOUD_IS_AVAILABLE_OFFLINE = "cloud_is_available_offline";
        public static final String CLOUD_COVERART_PATH = "cloud_coverart_path";
        public static final String CLOUD_SERVER_PATH = "cloud_server_path";
        public static final String CLOUD_ETAG = "cloud_etag";
        public static final String CLOUD_PARENT_ID = "cloud_parent_id";

        /**
         * Values stored in the media_type column.
         */
        public static final int MEDIA_TYPE_NONE = 0;
        public static final int MEDIA_TYPE_IMAGE = 1;
        public static final int MEDIA_TYPE_AUDIO = 2;
        public static final int MEDIA_TYPE_VIDEO = 3;
        public static final int MEDIA_TYPE_DOC = 4;
        public static final int MEDIA_TYPE_ALL = 5;

        public static Uri getContentUri() {
            return Uri.parse(CloudStore.CONTENT_AUTHORITY + CloudStore.TABLENAME_FILES);
        }
    };

    /**
     * Column names for the video table, a subset of the files columns including duration.
     */
    public final static class Videos {
        // Not sure all are necessary
        public static final String BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String BUCKET_ID = "bucket_id";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String MIME_TYPE = "mime_type";
        public static final String TITLE = "title";
        public static final String _DATA = "_data";
        public static final String _ID = "_id";
        public static final String SIZE = "_size";
        public static final String DURATION = "duration";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATE_ADDED = "date_added";

        public static final String CLOUD_IS_CACHED = "cloud_is_cached";
        public static final String CLOUD_REVISION = "cloud_revision";
        public static final String CLOUD_SERVER_ID = "cloud_server_id";
        public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
        public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
        public static final String CLOUD_IS_DIR = "cloud_is_dir";
        public static final String CLOUD_IS_AVAILABLE_OFFLINE = "cloud_is_available_offline";

        public static Uri getContentUri() {
            return Uri.parse(CloudStore.CONTENT_AUTHORITY + CloudStore.TABLENAME_VIDEO + '/' + CloudStore.MEDIA);
        }
    };

    /**
     * Column names for the music table, with audio tags and a cover-art path.
     */
    public final static class Music {
        // Not sure all are necessary
        public static final String DISPLAY_NAME = "_display_name";
        public static final String TITLE = "title";
        public static final String SIZE = "_size";
        public static final String MIME_TYPE = "mime_type";
        public static final String _DATA = "_data";
        public static final String _ID = "_id";
        public static final String DATE_MODIFIED = "date_modified";
        public static final String DATE_ADDED = "date_added";
        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String COMPOSER = "composer";
        public static final String GENRE_NAME = "genre_name";
        public static final String TRACK = "track";
        public static final String DURATION = "duration";
        public static final String YEAR = "year";

        public static final String CLOUD_IS_CACHED = "cloud_is_cached";
        public static final String CLOUD_REVISION = "cloud_revision";
        public static final String CLOUD_SERVER_ID = "cloud_server_id";
        public static final String CLOUD_CACHED_PATH = "cloud_cached_path";
        public static final String CLOUD_THUMB_PATH = "cloud_thumb_path";
        public static final String CLOUD_IS_DIR = "cloud_is_dir";
        public static final String CLOUD_IS_AVAILABLE_OFFLINE = "cloud_is_available_offline";
        public static final String CLOUD_COVERART_PATH = "cloud_coverart_path";

        public static Uri getContentUri() {
            return Uri.parse(CloudStore.CONTENT_AUTHORITY + CloudStore.TABLENAME_MUSIC + '/' + CloudStore.MEDIA);
        }
    };

    /**
     * Method names passed to ContentResolver.call, the Bundle key for exceptions, and the static
     * helpers that use them.
     */
    public static final class API {
        public static final String KEY_SYNC = "sync";
        public static final String KEY_GETTHUMBNAIL = "get_thumbnail";
        public static final String KEY_SHARE_URL = "get_share_URL";
        public static final String KEY_GETSTREAMING_URL = "get_streaming_URL";
        public static final String KEY_GETDOWNLOAD_URL = "get_download_URL";
        public static final String KEY_DOWNLOAD = "download";
        public static final String KEY_CLOUD_AVAILABLE = "cloud_available";
        public static final String KEY_PREFETCH = "prefetch";
        public static final String KEY_PREFETCH_WITH_BLOCKING = "prefetch_with_blocking";
        public static final String KEY_MAKE_AVAILABLE_OFFLINE = "make_available_offline";
        public static final String KEY_REVERT_AVAILABLE_OFFLINE = "revert_available_offline";
        public static final String KEY_CLOUD_VENDOR_AVAILABLE = "cloud_vendor_available";
        public static final String KEY_CLOUD_VENDOR = "cloud_vendor";
        public static final String KEY_EXCEPTION = "exception";

        /**
         * Asks the provider to sync; no argument is sent and the reply is ignored.
         */
        public static void sync(Context context) {
            context.getContentResolver().call(Files.getContentUri(), KEY_SYNC, null, null);
        }

        /**
         * Calls the images URI with the item URI as the argument, then decodes the file path
         * returned in the Bundle. Returns null when no Bundle comes back or decoding yields
         * nothing; any Throwable from decoding, such as OutOfMemoryError, is caught and null is
         * returned.
         */
        public static Bitmap getThumbnail(Context context, Uri uri) {
            Bitmap bitmap = null;
            Bundle b = context.getContentResolver().call(Images.getContentUri(), CloudStore.API.KEY_GETTHUMBNAIL,
                    uri.toString(), null);

            if (b != null) {
                String thumbPath = b.getString(CloudStore.THUMBNAIL_BITMAP);
                try {
                    bitmap = BitmapFactory.decodeFile(thumbPath);
                } catch (Throwable t) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }

            }
            return bitmap;
        }

        /**
         * Returns the share URL. If it is absent and the Bundle carries a wrapped exception, that
         * CloudException is thrown instead; a null Bundle, or a Bundle holding neither value,
         * yields null.
         */
        public static String getSharedURL(Context context, Uri uri) throws CloudException {
            String url = null;
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_SHARE_URL,
                    uri.toString(), null);
            if (b != null) {
                url = b.getString(CloudStore.SHARE_URL);
                if (url == null) {
                    // Checked only when the URL is missing, so a Bundle holding both a URL and an
                    // exception returns the URL.
                    Object cloudException = b.getSerializable(CloudStore.API.KEY_EXCEPTION);
                    if (cloudException != null) {
                        // The exception entry must be a CloudSerializable wrapping a
                        // CloudException, or these casts throw ClassCastException.
                        CloudStore.CloudSerializable cs = (CloudStore.CloudSerializable) cloudException;
                        CloudException e = (CloudException) cs.o;
                        throw (e);
                    }
                }
            }

            return url;
        }

        /**
         * Follows the same pattern as getSharedURL, using the streaming method key and result key.
         */
        public static String getStreamingURL(Context context, Uri uri) throws CloudException {
            String url = null;
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_GETSTREAMING_URL,
                    uri.toString(), null);
            if (b != null) {
                url = b.getString(CloudStore.STREAMING_URL);
                if (url == null) {
                    Object cloudException = b.getSerializable(CloudStore.API.KEY_EXCEPTION);
                    if (cloudException != null) {
                        CloudStore.CloudSerializable cs = (CloudStore.CloudSerializable) cloudException;
                        CloudException e = (CloudException) cs.o;
                        throw (e);
                    }
                }
            }

            return url;
        }

        /**
         * Follows the same pattern as getSharedURL, using the download-URL method key and result
         * key.
         */
        public static String getDownloadURL(Context context, Uri uri) throws CloudException {
            String url = null;
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_GETDOWNLOAD_URL,
                    uri.toString(), null);
            if (b != null) {
                url = b.getString(CloudStore.DOWNLOAD_URL);
                if (url == null) {
                    Object cloudException = b.getSerializable(CloudStore.API.KEY_EXCEPTION);
                    if (cloudException != null) {
                        CloudStore.CloudSerializable cs = (CloudStore.CloudSerializable) cloudException;
                        CloudException e = (CloudException) cs.o;
                        throw (e);
                    }
                }
            }

            return url;
        }

        /**
         * Has no result value, so the exception entry is checked whenever a Bundle comes back; the
         * call fails only when that entry holds a wrapped CloudException.
         */
        public static void download(Context context, Uri uri) throws CloudException {
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_DOWNLOAD,
                    uri.toString(), null);
            if (b != null) {
                Object cloudException = b.getSerializable(CloudStore.API.KEY_EXCEPTION);
                if (cloudException != null) {
                    CloudStore.CloudSerializable cs = (CloudStore.CloudSerializable) cloudException;
                    CloudException e = (CloudException) cs.o;
                    throw (e);
                }
            }
        }

        /**
         * prefetch, makeAvailableOffline and revertAvailableOffline call the item URI itself
         * rather than the files URI, pass it again as the argument, and ignore the reply, so no
         * failure is reported to the caller.
         */
        public static void prefetch(Context context, Uri uri) {
            context.getContentResolver().call(uri, CloudStore.API.KEY_PREFETCH, uri.toString(), null);
        }

        public static void makeAvailableOffline(Context context, Uri uri) {
            context.getContentResolver().call(uri, CloudStore.API.KEY_MAKE_AVAILABLE_OFFLINE, uri.toString(), null);
        }

        public static void revertAvailableOffline(Context context, Uri uri) {
            context.getContentResolver().call(uri, CloudStore.API.KEY_REVERT_AVAILABLE_OFFLINE, uri.toString(), null);
        }

        /**
         * Reads the literal key "cloudAvailable"; returns false when the Bundle is null or lacks
         * that key.
         */
        public static boolean isCloudAvailable(Context context) {
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_CLOUD_AVAILABLE, null,
                    null);
            boolean cloudAvailable = false;
            if (b != null) {
                cloudAvailable = b.getBoolean("cloudAvailable");
            }
            return cloudAvailable;
        }

        /**
         * The call runs synchronously and returns the local cached path stored under CACHED_PATH;
         * a missing path is handled by the same exception unwrapping as the URL getters.
         */
        public static String prefetchWithBlocking(Context context, Uri uri) throws CloudException {
            String url = null;
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_PREFETCH_WITH_BLOCKING,
                    uri.toString(), null);
            if (b != null) {
                url = b.getString(CloudStore.CACHED_PATH);
                if (url == null) {
                    Object cloudException = b.getSerializable(CloudStore.API.KEY_EXCEPTION);
                    if (cloudException != null) {
                        CloudStore.CloudSerializable cs = (CloudStore.CloudSerializable) cloudException;
                        CloudException e = (CloudException) cs.o;
                        throw (e);
                    }
                }
            }

            return url;
        }

        /**
         * Unlike isCloudAvailable, reads its answer under the same key that it sends as the method
         * name.
         */
        public static boolean isCloudVendorAvailable(Context context) {
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_CLOUD_VENDOR_AVAILABLE,
                    null, null);
            boolean cloudAvailable = false;
            if (b != null) {
                cloudAvailable = b.getBoolean(CloudStore.API.KEY_CLOUD_VENDOR_AVAILABLE);

            }
            return cloudAvailable;
        }

        /**
         * Returns the vendor name string, or null when there is no Bundle or no value under the
         * key.
         */
        public static String getCloudVendorName(Context context) {
            Bundle b = context.getContentResolver().call(Files.getContentUri(), CloudStore.API.KEY_CLOUD_VENDOR, null,
                    null);
            String cloudVendor = null;
            if (b != null) {
                cloudVendor = b.getString(CloudStore.API.KEY_CLOUD_VENDOR);
            }
            return cloudVendor;
        }
    }

    /**
     * Wraps any object so it can be put in a Bundle as a Serializable; the helpers above expect a
     * CloudException inside it under the exception key. Real serialization succeeds only if the
     * wrapped object is itself serializable, since it is an ordinary field.
     */
    public static class CloudSerializable implements Serializable {
        private static final long serialVersionUID = 3905055037930679393L;
        public Object o;

        public CloudSerializable(Object o) {
            this.o = o;
        }
    }

};
