/*
 * Reads video metadata from the com.samsung.videohub content provider and keeps the current item's
 * fields in this object. createHubCursor looks up one item by exact path, and the move methods
 * step through a title-sorted cursor of downloaded or downloading items. Each of them calls
 * getData, which fills the fields and pushes the order id and cast support into MovieStoreInfo.
 * Navigation needs an order: createLocalDeviceCursor, then getCurrentIdxOnDevice to place the
 * index, then getLocalDevicePath, which wraps at both ends. reset clears the fields and closes the
 * cursor. Separate helpers resolve ids and URIs by path, load DRM custom data into MovieStoreInfo
 * and broadcast the played item.
 */
package com.sec.android.app.videoplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.MovieStoreInfo;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.type.VideoListType;

public class VideoHubUtil {
    private static final String TAG = "VideoHubUtil";
    private static final String SCHEME = "content://";
    private static final String AUTHORITY = "com.samsung.videohub";
    public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY);

    public static final String DRM_CUSTOM_DATA_TABLE = "tb_drm_custom_data_table";
    public static final Uri CUSTOM_DATA_URI = Uri.withAppendedPath(CONTENT_URI, DRM_CUSTOM_DATA_TABLE);

    public static final String VIDEOHUB_ID = "_id";
    public static final String VIDEOHUB_TITLE = "title";
    public static final String VIDEOHUB_DURATION = "duration";
    public static final String VIDEOHUB_DATA = "_data";
    public static final String VIDEOHUB_RESUME_POSITION = "resumePos";
    public static final String VIDEOHUB_HD_FILE = "01"; // type video_attr_type_code
    public static final String VIDEOHUB_SD_FILE = "02";
    public static final String VIDEOHUB_ATTR_TYPE_CODE = "video_attr_type_code";
    public static final String VIDEOHUB_PRODUCT_ID = "product_id";
    public static final String VIDEOHUB_ORDER_ID = "order_id";
    public static final String VIDEOHUB_HD_FILE_SIZE = "hd_file_size";
    public static final String VIDEOHUB_SD_FILE_SIZE = "sd_file_size";
    
    public static final String DRM_CUSTOM_DATA_APP_ID = "app_Id";
    public static final String DRM_CUSTOM_DATA_SVR_ID = "svr_id";
    public static final String DRM_CUSTOM_DATA_USER_GUID = "user_guid";
    public static final String DRM_CUSTOM_DATA_IMEI = "imei";
    public static final String DRM_CUSTOM_DATA_MV_ID = "mv_id";
    
    public static final String VIDEOHUB_SUPPORT_ALL_SHARE_CAST = "Y";
    public static final String VIDEOHUB_NOT_SUPPORT_ALL_SHARE_CAST = "N";
    public static final String VIDEOHUB_SUPPORT_ALL_SHARE_CAST_CODE = "wfd_yn";

    private Context mContext = null;
    private ContentResolver mResolver = null;
    private int mProductId = -1;
    private String mType = VIDEOHUB_HD_FILE;
    private String mSupportAllShareCast = VIDEOHUB_NOT_SUPPORT_ALL_SHARE_CAST;
    private long mResumePosition = -1;
    private String mOrderId = null;
    private long mHDFileSize = 0;
    private long mSDFileSize = 0;
    private Cursor mLocalDeviceCursor = null;
    private int mTotalCountOnDevice = 0;
    private int mCurrentIdxOnDevice = -1;
    private String mFrmoYosemite = "N";

    /**
     * With a null context both mContext and mResolver stay null, and the query methods dereference
     * them without checking.
     */
    public VideoHubUtil (Context context) {
        if (context != null) {
            mContext = context;
            mResolver = mContext.getContentResolver();
        } else {
            Log.d(TAG, "VideoHubUtil : context is null");
        }
    }

    /**
     * Binds the path as a selection argument for an exact match on _data and reads only the first
     * row. On SQLiteException or no match the fields keep their previous values. String.valueOf
     * turns a null path into the text "null".
     */
    public void createHubCursor(String sourcePath) {
        Log.d(TAG, "createHubCursor");

        String[] cols = VideoListType.getVideoHubColumns();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(VideoHubUtil.VIDEOHUB_DATA + " = ?");
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(CONTENT_URI, cols, stringBuilder.toString(),
                    new String[] { String.valueOf(sourcePath) }, null);
        } catch (SQLiteException e) {
            Log.e(TAG, "getVideoCursor - SQLiteException :" + e);
            return;
        }
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            getData(c);
        }

        if (c != null && !c.isClosed()) {
            c.close();
            c = null;
        }
    }

    /**
     * Reads the cursor's current row, so the caller must position it first. The
     * getColumnIndexOrThrow columns raise IllegalArgumentException if absent. The order id is
     * zero-padded to 11 digits, e.g. 12345 becomes "00000012345".
     */
    private void getData(Cursor c) {
        mProductId = c.getInt(c.getColumnIndexOrThrow(VIDEOHUB_PRODUCT_ID));
        mType = c.getString(c.getColumnIndex(VIDEOHUB_ATTR_TYPE_CODE));
        mSupportAllShareCast = c.getString(c.getColumnIndex(VIDEOHUB_SUPPORT_ALL_SHARE_CAST_CODE));
        mResumePosition = c.getLong(c.getColumnIndexOrThrow(VIDEOHUB_RESUME_POSITION));
        mHDFileSize = c.getLong(c.getColumnIndexOrThrow(VIDEOHUB_HD_FILE_SIZE));
        mSDFileSize = c.getLong(c.getColumnIndexOrThrow(VIDEOHUB_SD_FILE_SIZE));
        mOrderId = String.format("%011d", c.getLong(c.getColumnIndexOrThrow(VIDEOHUB_ORDER_ID)));
        MovieStoreInfo.setOrderID(mOrderId);

        // Cast support is true only for the exact value "Y"; "N", null or anything else gives
        // false.
        MovieStoreInfo.setAllShareCastSupport(VIDEOHUB_SUPPORT_ALL_SHARE_CAST.equals(mSupportAllShareCast));

        LogS.d(TAG, "getData - mCurrentIdxOnDevice : " + mCurrentIdxOnDevice + " mProductId : " + mProductId 
        + " mType : " + mType + " mResumePosition : " + mResumePosition + " mOrderId : " + mOrderId
        + " mHDFileSize : " + mHDFileSize + " mSDFileSize : " + mSDFileSize
        + " mSupportAllShareCast : " + mSupportAllShareCast);
    }

    public int getHubProductId () {
        return mProductId;
    }

    public String getHubType() {
        return mType;
    }

    public long getResumePostion() {
        return mResumePosition;
    }

    /**
     * Any type other than "01", including null after reset, returns the SD size.
     */
    public long getFileSize() {
        if (VIDEOHUB_HD_FILE.equals(mType)) {
            return mHDFileSize;
        } else {
            return mSDFileSize;
        }
    }

    /**
     * The LIKE pattern has % on both sides, so any _data containing the path matches and the first
     * row's id wins. It returns -1 on no match or on any exception, and the finally block closes
     * the cursor on every path.
     */
    public long getHubIdByPath(String path) {
        long id = -1;
        Cursor cursor = null;
        String[] queryCol = { VideoHubUtil.VIDEOHUB_ID };
        String selection = VideoHubUtil.VIDEOHUB_DATA + " like " + "\'%" + VideoDB.getQuerySafeString(path)
                + "%\'" + " escape \'!\'";
        try {
            cursor = mResolver.query(CONTENT_URI, queryCol, selection, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getHubIdByPath() path:" + path);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return id;
    }

    public Uri getHubUriByPath(String path) {
        long id = getHubIdByPath(path);
        if (id != -1) {
            Uri hubUri = ContentUris.withAppendedId(CONTENT_URI, id);
            return hubUri;
        }
        return null;
    }

    public void setYosemiteEnable(String enable) {
        mFrmoYosemite = enable;
        Log.d(TAG, "setYosemiteEnable. mFrmoYosemite : " + mFrmoYosemite + ", enable : " + enable);
    }

    public String getYosemiteEnable() {
        return mFrmoYosemite;
    }

    /**
     * Selects rows whose file_status is Downloaded or Downloading, sorted by title with localized
     * collation. It returns the row count, or 0 on exception, a null cursor or no rows. In the
     * empty case the new cursor is not stored, and mLocalDeviceCursor and mTotalCountOnDevice keep
     * their earlier values. A stored cursor is closed only by reset.
     */
    public int createLocalDeviceCursor() {
        // sorting videos by title
        final String sortOrder = VideoHubUtil.VIDEOHUB_TITLE + " COLLATE LOCALIZED ASC";
        final String[] cols = VideoListType.getVideoHubColumns();
        final String selection = "file_status = \'Downloaded\' or file_status = \'Downloading\'";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(selection);

        Cursor cursorVideo = null;
        int totalCount = 0;

        try {
            cursorVideo = mResolver.query(CONTENT_URI, cols, stringBuilder.toString(), null, sortOrder);
        } catch (SQLiteException e) {
            Log.e(TAG, "createLocalDeviceCursor - SQLiteException :" + e);
            return 0;
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "createLocalDeviceCursor - UnsupportedOperationException :" + e);
            return 0;
        }

        if (cursorVideo == null) {
            mLocalDeviceCursor = null;
        } else if (cursorVideo.getCount() <= 0) {
            Log.e(TAG, "createLocalDeviceCursor - getCount() <= 0");
            cursorVideo.close();
        } else {
            // The cursor starts on row 0, but mCurrentIdxOnDevice is not set here;
            // getCurrentIdxOnDevice or a move method must set it before getLocalDevicePath does
            // anything.
            cursorVideo.moveToFirst();
            mLocalDeviceCursor = cursorVideo;
            mTotalCountOnDevice = mLocalDeviceCursor.getCount();
            totalCount = mTotalCountOnDevice;

            Log.e(TAG, "createLocalDeviceCursor -   mLocalDeviceCursor.getCount() = " + mTotalCountOnDevice);
        }
        return totalCount;
    }

    /**
     * Wraps at both ends: with 5 rows, NEXT at index 4 calls moveToFirst and gives index 0, while
     * PREV at index 0 calls moveToLast and gives index 4. An index of -1, or a direction other
     * than PREV or NEXT, returns null.
     */
    public String getLocalDevicePath(VideoServiceUtil.PlayDirection direction) {
        String path = null;
        LogS.d(TAG, "getLocalDevicePath() : direction = " + direction);
        if (mCurrentIdxOnDevice != -1) {
            if (VideoServiceUtil.PlayDirection.PREV.equals(direction)) {
                if (mCurrentIdxOnDevice == 0) {
                    path = moveToLast();
                } else {
                    path = moveToPrevious();
                }
            } else if (VideoServiceUtil.PlayDirection.NEXT.equals(direction)) {
                if (mCurrentIdxOnDevice == (mTotalCountOnDevice - 1)) {
                    path = moveToFirst();
                } else {
                    path = moveToNext();
                }
            }
        }
        return path;
    }

    /**
     * Steps the cursor and mCurrentIdxOnDevice together, so the index stays valid only while the
     * cursor sits on that row. If the move fails, the index stays unchanged and null is returned.
     */
    public String moveToNext() {
        Log.d(TAG, "moveToNext()");
        String path = null;

        if (mLocalDeviceCursor != null && mLocalDeviceCursor.moveToNext()) {
            mCurrentIdxOnDevice++;
            getData(mLocalDeviceCursor);
            path = mLocalDeviceCursor.getString(mLocalDeviceCursor.getColumnIndex(VideoHubUtil.VIDEOHUB_DATA));
        }
        return path;
    }

    public String moveToPrevious() {
        Log.d(TAG, "moveToPreivous()");
        String path = null;

        if (mLocalDeviceCursor != null && mLocalDeviceCursor.moveToPrevious()) {
            mCurrentIdxOnDevice--;
            getData(mLocalDeviceCursor);
            path = mLocalDeviceCursor.getString(mLocalDeviceCursor.getColumnIndex(VideoHubUtil.VIDEOHUB_DATA));
        }
        return path;
    }

    /**
     * Sets the index from mTotalCountOnDevice rather than the cursor, so the two must describe the
     * same cursor.
     */
    public String moveToLast() {
        Log.d(TAG, "moveToLast()");
        String path = null;

        if (mLocalDeviceCursor != null && mLocalDeviceCursor.moveToLast()) {
            mCurrentIdxOnDevice = mTotalCountOnDevice - 1;
            getData(mLocalDeviceCursor);
            path = mLocalDeviceCursor.getString(mLocalDeviceCursor.getColumnIndex(VideoHubUtil.VIDEOHUB_DATA));
        }
        return path;
    }

    public String moveToFirst() {
        Log.d(TAG, "moveToFirst()");
        String path = null;

        if (mLocalDeviceCursor != null && mLocalDeviceCursor.moveToFirst()) {
            mCurrentIdxOnDevice = 0;
            getData(mLocalDeviceCursor);
            path = mLocalDeviceCursor.getString(mLocalDeviceCursor.getColumnIndex(VideoHubUtil.VIDEOHUB_DATA));
        }
        return path;
    }

    /**
     * Scans from the first row comparing _data and leaves the cursor on the match, so later
     * moveToNext or moveToPrevious calls step from there. With rows a, b, c and path b it returns
     * 1. A null path or no cursor gives -1.
     */
    public int getCurrentIdxOnDevice(String currentDataPath) {
        if (currentDataPath != null && mLocalDeviceCursor != null) {
            int columnIndex = mLocalDeviceCursor.getColumnIndex(VideoHubUtil.VIDEOHUB_DATA);
            mLocalDeviceCursor.moveToFirst();
            int idx = -1;
            do {
                String path = mLocalDeviceCursor.getString(columnIndex);
                idx++;
                if (currentDataPath.equals(path)) {
                    LogS.d(TAG, "getCurrentIdxOnDevice() : find data!!");
                    break;
                }
                mLocalDeviceCursor.moveToNext();
            } while (idx < mTotalCountOnDevice - 1);

            mCurrentIdxOnDevice = idx;
            Log.d(TAG, "getCurrentIdxOnDevice() : mCurrentIdxOnDevice = " + mCurrentIdxOnDevice);
        } else {
            mCurrentIdxOnDevice = -1;
        }
        return mCurrentIdxOnDevice;
    }

    /**
     * Copies five columns of the custom data table's first row into MovieStoreInfo and returns
     * true. It returns false on SQLiteException or an empty or null result.
     */
    public boolean getDrmCustomData() {
        LogS.d(TAG, "getDrmCustomData()");
        final String[] cols = VideoListType.getDrmCustomDataColumns();
        Cursor c = null;

        try {
            c = mResolver.query(CUSTOM_DATA_URI, cols, null, null, null);
        } catch (SQLiteException e) {
            Log.e(TAG, "getDrmCustomData - SQLiteException :" + e);
            return false;
        }

        if (c != null && c.moveToFirst()) {
            MovieStoreInfo.setUserGuid(c.getString(c.getColumnIndex(VideoHubUtil.DRM_CUSTOM_DATA_USER_GUID)));
            MovieStoreInfo.setImei(c.getString(c.getColumnIndex(VideoHubUtil.DRM_CUSTOM_DATA_IMEI)));
            MovieStoreInfo.setAppID(c.getString(c.getColumnIndex(VideoHubUtil.DRM_CUSTOM_DATA_APP_ID)));
            MovieStoreInfo.setMVID(c.getString(c.getColumnIndex(VideoHubUtil.DRM_CUSTOM_DATA_MV_ID)));
            MovieStoreInfo.setSvrID(c.getString(c.getColumnIndex(VideoHubUtil.DRM_CUSTOM_DATA_SVR_ID)));
            c.close();
            c = null;
            return true;
        } else {
            if (c != null) {
                c.close();
            }
            return false;
        }
    }

    /**
     * mSupportAllShareCast and mFrmoYosemite are not reset. mType becomes null, so getFileSize
     * then returns the SD size and the broadcast carries a null type.
     */
    public void reset() {
        Log.d(TAG, "reset()");
        mProductId = -1;
        mResumePosition = -1;
        mTotalCountOnDevice = 0;
        mCurrentIdxOnDevice = -1;
        mHDFileSize = 0;
        mSDFileSize = 0;
        mType = null;
        mOrderId = null;
        if (mLocalDeviceCursor != null) {
            mLocalDeviceCursor.close();
            mLocalDeviceCursor = null;
        }
    }

    /**
     * Uses the column names as extra keys: product_id is an int and video_attr_type_code a String.
     * After reset the product id is -1.
     */
    public void sendBroadcastPlayedContentInfo() {
        Log.d(TAG, "sendBroadcastPlayedContentInfo()");
        Intent i = new Intent();
        i.setAction("com.samsung.everglades.video.ACTION_PLAYED_CONTENT_INFO");
        i.putExtra(VideoHubUtil.VIDEOHUB_PRODUCT_ID, mProductId);
        i.putExtra(VideoHubUtil.VIDEOHUB_ATTR_TYPE_CODE, mType);
        mContext.sendBroadcast(i);

    }
}
