/*
 * Process-wide singleton that builds the list of video Uris the player steps through and tracks
 * the current position in it. setInfo must run first, because createPlayArrayList returns at once
 * without a Context and uses the helpers that setInfo fetches. createPlayArrayList picks a cursor
 * by scheme type, merges cloud rows into it, and turns each row id into a content Uri. It may then
 * append DMC Uris or swap in the list stored by setUriArray. Finally it places the index on the
 * playing video; the prev, next, first and last setters move that index.
 */
package com.sec.android.app.videoplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.secutil.Log;

import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.sconnect.SConnectMgr;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

import java.util.ArrayList;

public class VideoPlayListUtil {
    private static final String TAG = VideoPlayListUtil.class.getSimpleName();

    private static VideoPlayListUtil mInstance = null;

    private VideoSchemeType mSchemeType;
    private VideoDB mVideoDB;
    private VideoCloudUtil mCloudUtil;
    private VideoSKTCloudUtil mSKTCloudUtil;
    private VideoServiceUtil mServiceUtil;
    private ArrayList<Uri> mUriArray;

    /**
     * Null until the first build in file-browsable mode, and returned live by getPlayList rather
     * than copied.
     */
    private ArrayList<Uri> mPlayList = null;
    /**
     * Minus one until a build runs; after that each build and each removeUri set it to
     * mPlayList.size().
     */
    private int mIdArrayListCnt = -1;
    /**
     * Minus one until setCurFileIndex or a setter moves it; getUriCurrentIdx returns null while it
     * is out of range.
     */
    private int mCurIdx = -1;
    private int mBucketId = 0;
    private String mSearchStr = null;
    private Context mContext = null;
    private String mAllshareDeviceID;

    private VideoPlayListUtil() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one shared instance.
     */
    public static synchronized VideoPlayListUtil getInstance() {
        if (mInstance == null) {
            mInstance = new VideoPlayListUtil();
        }

        return mInstance;
    }

    /**
     * mSKTCloudUtil is not fetched here; createPlayArrayList creates it lazily, and only when
     * Feature.SKT_CLOUD is on.
     */
    public void setInfo(Context context) {
        mContext = context;
        mSchemeType = VideoSchemeType.getInstance();
        mVideoDB = VideoDB.getInstance();
        mCloudUtil = VideoCloudUtil.get(mContext);
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    /**
     * These values only take effect on the next createPlayArrayList call; the current list is not
     * rebuilt.
     */
    public void setPlayListInfo(String str, int bucketId) {
        mSearchStr = str;
        mBucketId = bucketId;
    }

    public void setBucketID(int id) {
        mBucketId = id;
    }

    /**
     * Synchronized, so two rebuilds cannot interleave their clear and add calls on mPlayList.
     */
    public synchronized void createPlayArrayList() {
        LogS.d(TAG, "createPlayArrayList");
        if (mContext == null) {
            return;
        }

        // Outside file-browsable mode the old list is only emptied, with its count. No list is
        // created here, so mPlayList can still be null afterwards.
        if (mSchemeType.isFileBrowsableMode() == false) {
            LogS.d(TAG, "createPlayArrayList. FileBrowsableMode.");
            if (mPlayList != null) {
                mPlayList.clear();
                mIdArrayListCnt = 0;
            }
        } else {
            if (mPlayList == null) {
                mPlayList = new ArrayList<Uri>();
            }

            mPlayList.clear();
            Cursor cursor = null;
            // Without a service util the type stays 1, which falls to the default branch and lists
            // the whole library filtered by mSearchStr.
            int ListType = 1;
            if (null != mServiceUtil) {
                ListType = mServiceUtil.getListType();
            }

            LogS.d(TAG, "createPlayArrayList() (from ServiceUtil) ListType = " + ListType);

            if (mSchemeType.isVideoList()) {

                if (Feature.SKT_CLOUD && mSKTCloudUtil == null) {
                    mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                }

                switch (ListType) {
                    // folder list: only the videos of the current bucket
                    case 9:
                        // Each merge wraps the previous cursor, so local rows, cloud rows and SKT
                        // cloud rows all end up in one cursor.
                        cursor = mVideoDB.getVideoCursor(mBucketId,
                                false, mSearchStr, false);
                        cursor = mCloudUtil.getMergedCursorByBucketId(cursor, mBucketId);

                        if (Feature.SKT_CLOUD && mSKTCloudUtil != null) {
                            cursor = mSKTCloudUtil.getMergedCursorByBucketId(cursor, mBucketId);
                        }
                        break;
                    default:
                        cursor = mVideoDB.getVideoCursor(0, true, mSearchStr,
                                false);
                        cursor = mCloudUtil.getMergedCursor(cursor, mSearchStr);

                        if (Feature.SKT_CLOUD && mSKTCloudUtil != null) {
                            cursor = mSKTCloudUtil.getMergedCursor(cursor, mSearchStr);
                        }
                        break;
                }

            } else if (mSchemeType.isExternal()) {
                // External scheme lists what the database holds for the path that is playing now.
                cursor = mVideoDB
                        .getVideoCursorExternalType(VideoFileInfo.getInstance(
                                mContext).getCurPlayingPath());
            } else if (mSchemeType.isAllShareList()) {
                cursor = mVideoDB.getAllshareVideoCursor(mSearchStr, mAllshareDeviceID);
            }

            try {
                // A null or empty cursor adds nothing, but the finally block still sets the count,
                // here to 0.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    // The SKT helper may also be created here for external or AllShare schemes, so
                    // its isCloudContent check can apply to their rows.
                    if (Feature.SKT_CLOUD && mSKTCloudUtil == null) {
                        mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                    }

                    long videoid;
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // Column 0 must hold a numeric id. A non-numeric value throws
                        // NumberFormatException, which is caught below and keeps only the rows
                        // added before it.
                        videoid = Long.parseLong(cursor
                                .getString(0));
                        // A negative id adds a null entry, so list positions still match cursor
                        // rows.
                        Uri uri = null;
                        if (videoid >= 0) {
                            // The first matching test wins. For example, a local row with id 42
                            // that no cloud helper claims becomes EXTERNAL_MEDIA_DB_URI with 42
                            // appended.
                            if (null != mCloudUtil && mCloudUtil.isCloudContent(cursor)) {
                                uri = ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI,
                                        videoid);
                            } else if (Feature.SKT_CLOUD && mSKTCloudUtil != null && mSKTCloudUtil.isCloudContent(cursor)) {
                                // The SKT form carries the id as a query parameter, for example
                                // id=42, rather than as a path segment.
                                uri = VideoSKTCloudUtil.VIDEO_URI.buildUpon()
                                        .appendQueryParameter("id", String.valueOf(videoid))
                                        .build();
                            } else if (mSchemeType.isAllShareList()) {
                                uri = ContentUris.withAppendedId(VideoDB.ALLSHARE_DB_URI, videoid);
                            } else {
                                uri = ContentUris.withAppendedId(
                                        VideoDB.EXTERNAL_MEDIA_DB_URI, videoid);
                            }
                        }

                        mPlayList.add(uri);
                        LogS.d(TAG, "createPlayArrayList. video id = "
                                + videoid + ", uri : " + uri);
                        cursor.moveToNext();

                    }
                    mIdArrayListCnt = mPlayList.size();
                    LogS.d(TAG, "createPlayArrayList. size = " + mIdArrayListCnt);

                }

            } catch (NumberFormatException e) {
                LogS.e(TAG, "createPlayArrayList - NumberFormatException :" + e);
            } finally {
                // Runs on success and on a parse failure alike, so the count always matches the
                // list and the cursor is closed.
                mIdArrayListCnt = mPlayList.size();
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (mSchemeType.isDirectDMC()) {
                // DMC Uris go after any database rows.
                for (Uri uri : SConnectMgr.getInstance().getUriList()) {
                    mPlayList.add(uri);
                }
                mIdArrayListCnt = mPlayList.size();
                LogS.d(TAG, "createPlayArrayList. size = " + mIdArrayListCnt);
            }

            // Uses the list stored earlier by setUriArray().
            if (mSchemeType.isFromGallerySecureLock()) {
                LogS.d(TAG, "createPlayArrayList. isFromGallerySecureLock : true");
                ArrayList<Uri> uriArray = getUriArray();
                if (uriArray != null) {
                    // Replaces the whole list, but only once setUriArray has been called; a
                    // filtered-empty array leaves an empty playlist.
                    mPlayList.clear();
                    mPlayList.addAll(uriArray);
                    mIdArrayListCnt = mPlayList.size();
                    LogS.d(TAG, "createPlayArrayList. size = " + mIdArrayListCnt);
                }
            }

            // The index is recomputed after every change above, so it refers to the final list.
            setCurFileIndex();

        }
    }

    /**
     * Looks up the playing video's Uri in the list; if it is not found, the index becomes 0. With
     * list [a, b, c] and b playing, the index becomes 1. With a count below 1, the index is left
     * as it was.
     */
    public void setCurFileIndex() {
        if (mIdArrayListCnt < 1) {
            LogS.e(TAG, "setCurFileIndex() - total size is " + mIdArrayListCnt);
        } else {
            int newIdx = mPlayList.indexOf(VideoFileInfo.getInstance(mContext).getVideoUri());
            if (newIdx < 0 || newIdx > mIdArrayListCnt) {
                newIdx = 0;
            }
            mCurIdx = newIdx;
        }
    }

    /**
     * Wraps from the first item to the last: with a count of 3, moving back from 0 gives 2.
     */
    public void setPrevItemIndex() {
        mCurIdx--;
        if (mCurIdx < 0) {
            mCurIdx = mIdArrayListCnt - 1;
        }
    }

    /**
     * Wraps from the last item to the first: with a count of 3, moving on from 2 gives 0.
     */
    public void setNextItemIndex() {
        mCurIdx++;
        if (mCurIdx > mIdArrayListCnt - 1) {
            mCurIdx = 0;
        }
    }

    public void setLastItemIndex() {
        mCurIdx = mIdArrayListCnt - 1;
    }

    public void setFirstItemIndex() {
        mCurIdx = 0;
    }

    public int getTotalVideoFileCnt() {
        return mIdArrayListCnt;
    }

    public int getCurIdx() {
        return mCurIdx;
    }

    public int getBucketID() {
        return mBucketId;
    }

    public ArrayList<Uri> getPlayList() {
        return mPlayList;
    }

    public Uri getUriCurrentIdx() {
        return mCurIdx >= 0 && mCurIdx < mPlayList.size() ? mPlayList.get(mCurIdx) : null;
    }

    public void removeUri() {
        removeUri(-100);
    }

    /**
     * The value -100 means the current index; any other value is taken as a list position. The
     * count follows the new size, but mCurIdx is not shifted.
     */
    public void removeUri(int i) {
        if (i == -100) {
            mPlayList.remove(mCurIdx);
        } else {
            mPlayList.remove(i);
        }
        mIdArrayListCnt = mPlayList.size();
    }

    /**
     * Keeps only the uris whose content type is a video type.
     * 
     * @param arrayList
     *            uris to filter.
     */
    public void setUriArray(ArrayList<Uri> arrayList) {
        LogS.d(TAG, "VideoFileInfo : setUriArray ()");
        // ContentResolver.getType returns a MIME type; an entry is kept only if that type contains
        // "video", and a Uri with no type is skipped.
        ContentResolver cR = mContext.getContentResolver();
        // The list is reused and cleared first, so a null argument still discards the previous
        // result and leaves an empty, non-null list.
        if (mUriArray != null) {
            mUriArray.clear();
        } else if (mUriArray == null) {
            mUriArray = new ArrayList<Uri>();
        }

        if (arrayList == null) {
            return;
        }

        String type;
        for (Uri uri : arrayList) {
            LogS.d(TAG, "setUriArray () : " + uri.toString());
            if ((type = cR.getType(uri)) == null || !type.contains("video")) {
                continue;
            }

            Log.d(TAG, "setUriArray () : add - " + uri.toString());
            mUriArray.add(uri);
        }
    }

    public ArrayList<Uri> getUriArray() {
        return mUriArray;
    }

    public String getAllshareDeviceID() {
        return this.mAllshareDeviceID;
    }

    public void setAllshareDeviceID(String deviceID) {
        this.mAllshareDeviceID = deviceID;
    }

    public String getSearchString() {
        return this.mSearchStr;
    }

}
