/*
 * Collects integer codes for list view modes and sort orders, custom column names of the video
 * table, and the column projections used when querying video rows. Each getter builds a new String
 * array on every call, so a caller can change its copy without affecting other callers. Some
 * projection entries carry SQL, such as a distinct prefix or a constant alias, which goes into the
 * query as written.
 */
package com.sec.android.app.videoplayer.type;

import android.provider.MediaStore.Video;

public class VideoListType {
    public static final int VIDEOLIST_ETC = -1;
    public static final int VIDEOLIST_GRID = 0;
    public static final int VIDEOLIST_LIST = 1;
    public static final int VIDEOLIST_FOLDER = 2;
    public static final int VIDEOLIST_SELECT = 3;
    public static final int VIDEOLIST_SELECT_CLOUD = 4;
    public static final int VIDEOLIST_REMOVE = 5;
    public static final int VIDEOLIST_SEARCH_RESULT = 6;
    public static final int VIDEOLIST_REMOVE_FOLDERLIST = 7;
    public static final int VIDEOLIST_SELECT_FOLDERLIST = 8;
    public static final int VIDEOLIST_FOLDER_LIST = 9;
    public static final int VIDEOLIST_ALLSHARE_DEVICE_LIST = 10;
    public static final int VIDEOLIST_ALLSHARE_FILE_LIST = 11;
    public static final int VIDEOLIST_ALLSHARE_DOWNLOAD = 12;
    public static final int VIDEOLIST_SELECT_REVERT_CLOUD = 13;

    public static final int SORTBY_RECENTLY_VIEWED = 0;
    public static final int SORTBY_DATE = 1;
    public static final int SORTBY_NAME = 2;
    public static final int SORTBY_SIZE = 3;
    public static final int SORTBY_TYPE = 4;

    /**
     * Columns beyond the MediaStore set; getFindoTagVideoColumns writes addr and weather_ID as
     * literals with the same values.
     */
    public static final String VIDEO_DB_COLUMN_RESUME_POS = "resumePos";
    public static final String VIDEO_DB_COLUMN_ISPLAYED = "isPlayed";
    public static final String VIDEO_DB_COLUMN_ADDRESS = "addr";
    public static final String VIDEO_DB_COLUMN_WEATHER_TAG = "weather_ID";

    public static String[] getDefaultVideoColumns() {
        String[] returnValue = null;
        returnValue = new String[] { Video.Media._ID, Video.Media.TITLE,
                Video.Media.DURATION, Video.Media.DATA,
                VIDEO_DB_COLUMN_RESUME_POS, VIDEO_DB_COLUMN_ISPLAYED };
        return returnValue;
    }

    /** The video hub's rows (util/VideoHubUtil): the file, its purchase, and its HD and SD copies. */
    public static String[] getVideoHubColumns() {
        return new String[] { Video.Media._ID, Video.Media.TITLE, Video.Media.DURATION,
                Video.Media.DATA, VIDEO_DB_COLUMN_RESUME_POS, "product_id", "order_id",
                "video_attr_type_code", "hd_file_size", "sd_file_size", "wfd_yn" };
    }

    /** The video hub's DRM custom data row (util/VideoHubUtil.getDrmCustomData). */
    public static String[] getDrmCustomDataColumns() {
        return new String[] { "app_Id", "svr_id", "user_guid", "imei", "mv_id" };
    }

    public static String[] getFolderColumns() {
        String[] returnValue = null;
        // SQL DISTINCT applies to the whole row; with _id fixed to 1, the query returns one row
        // per bucket id and display name pair, and the cursor still has an _id column.
        returnValue = new String[] { "distinct " + Video.Media.BUCKET_ID,
                "1 as " + Video.Media._ID, Video.Media.BUCKET_DISPLAY_NAME };
        return returnValue;
    }

    public static String[] getCloudFolderColumns() {
        String[] returnValue = null;
        // The folder projection plus a constant cloud_server_id of 1 on every row.
        returnValue = new String[] { "distinct " + Video.Media.BUCKET_ID,
                "1 as " + Video.Media._ID, Video.Media.BUCKET_DISPLAY_NAME,
                "1 as " + "cloud_server_id" };
        return returnValue;
    }

    public static String[] getSKTCloudFolderColumns() {
        String[] returnValue = null;
        // The folder projection plus a constant tcloud_server_id of 1 on every row.
        returnValue = new String[] { "distinct " + Video.Media.BUCKET_ID,
                "1 as " + Video.Media._ID, Video.Media.BUCKET_DISPLAY_NAME,
                "1 as " + "tcloud_server_id" };
        return returnValue;
    }

    public static String[] getAllShareVideoColumns() {
        String[] returnValue = null;
        // Plain column names for AllShare rows, with thumbnail and seed added to the basic fields.
        returnValue = new String[] { "_id", "title", "duration",
                "date_modified", "_data", "thumbnail", "seed" };
        return returnValue;
    }

    public static final String[] getFindoRegexVideoColumns() {
        String[] returnValue = null;
        // Adds datetaken, mime_type and the custom resume position to the basic video fields.
        returnValue = new String[] { "_id", "title", "duration", "datetaken",
                "_data", "mime_type", VideoListType.VIDEO_DB_COLUMN_RESUME_POS };
        return returnValue;
    }

    public static final String[] getFindoTagVideoColumns() {
        String[] returnValue = null;
        // Only the id, the date taken and the two tag columns that the date and location tags are
        // read from.
        returnValue = new String[] { "_id", "datetaken", "addr",
                "weather_ID" };
        return returnValue;
    }
}
