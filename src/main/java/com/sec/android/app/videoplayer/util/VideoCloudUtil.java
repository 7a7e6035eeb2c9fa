/*
 * Connects the video list screens to the cloud video store. It reports whether the cloud agent
 * package is installed, queries the cloud video provider and appends its rows after the caller's
 * local cursor, and answers per-item questions such as whether a video is in the cloud, cached, or
 * playable now. Instances come from the singleton get, whose constructor probes the agent once and
 * stores the result in a static flag that gates most methods. Cursor merges pass through
 * getFilteredCursor, which applies the saved view-by preference and closes whichever input it
 * drops. Streaming URLs are fetched on an AsyncTask and handed back through the registered
 * OnUrlUpdatedListener.
 */
package com.sec.android.app.videoplayer.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.cloudagent.CloudStore;
import com.sec.android.app.videoplayer.type.VideoListType;
import java.util.ArrayList;

public class VideoCloudUtil {
    private static final String TAG = "VideoCloudUtil";

    /**
     * Column that is non-null only for rows known to the cloud server; isCloudContent(Cursor) and
     * hasCloudContents test it.
     */
    public static final String IN_CLOUD_SERVER = "cloud_server_id";
    public static final Uri VIDEO_URI = CloudStore.Videos.getContentUri();
    /**
     * Sort column used when the saved sort order is 0, so the most recently played videos come
     * first.
     */
    private static final String RECENTLY_PLAYED_COLUMN = "isPlayed";
    
    /**
     * Holds the context of the first get call for the life of the process.
     */
    private static VideoCloudUtil mUniqueInstance = null;
    /**
     * Static, so once the constructor's probe sets it to true it stays true for every later call,
     * including those inside GetCloudUrlTask.
     */
    private static boolean mCloudAgentExistence = false;

    /**
     * These values match the "list_view_by_cloud" preference that getFilteredCursor reads: 0 keeps
     * both sources, 1 keeps local only, 2 keeps cloud only, 3 keeps neither.
     */
    public static final int CONTENTS_SHOW_ALL = 0;
    public static final int CONTENTS_SHOW_LOCAL_CONTENT = 1;
    public static final int CONTENTS_SHOW_DROPBOX_CONTENT = 2;
    public static final int CONTENTS_SHOW_SKT_DROPBOX_CONTENT = 3;

    public static final int ACTION_SETUP_DROPBOX_ACCOUNT = 4500;

    private OnUrlUpdatedListener mOnUrlUpdatedListener = null;

    private Context mContext = null;
    private VideoDB mVideoDB = null;
    private ContentResolver mResolver = null;

    /**
     * With a null context every field stays null and the agent is never probed, so every gated
     * method returns its empty default.
     */
    private VideoCloudUtil(Context context) {
        if (context != null) {
            mContext = context;
            mResolver = mContext.getContentResolver();
            mVideoDB = VideoDB.createInstance(context);
            checkCloudAgentExistence();
        }
    }

    /**
     * The context passed after the first call is ignored.
     */
    public static VideoCloudUtil get(Context context) {
        if (mUniqueInstance == null) {
            mUniqueInstance = new VideoCloudUtil(context);
        }
        return mUniqueInstance;
    }

    public boolean isCloudActivated() {
        return (mContext != null  && mCloudAgentExistence);
    }

    /**
     * Maps the saved "sortorder" preference (default 2) to an SQL ORDER BY clause for the cloud
     * queries. For example, 3 gives "(_size * 1) DESC", where multiplying by 1 makes SQLite
     * compare the values as numbers. Unknown values fall back to name order.
     */
    private String getSortOrderString() {

        int order = SharedPreference.getInstance(mContext).loadIntKey("sortorder", 2);
        LogS.d(TAG, "getSortOrderString() order:" + order);

        String sortOrder;
        String playedOrder = RECENTLY_PLAYED_COLUMN + " DESC";

        switch (order) {
            case 1:
                sortOrder = "(date_added * 1) DESC, " + "(" + "date_modified" + " * 1) DESC, " + "(" + "datetaken" + " * 1) DESC";
                break;
            case 4:
                sortOrder = "mime_type ASC";
                break;
            case 3:
                sortOrder = "(" + "_size" + " * 1) DESC";

                break;
            case 2:
                sortOrder = "_display_name" + " COLLATE LOCALIZED ASC";
                break;
            case 0:
                sortOrder = playedOrder;
                break;
            default:
                sortOrder = "_display_name" + " COLLATE LOCALIZED ASC";
                break;
        }
        return sortOrder;
    }

    /**
     * Queries cloud videos with the current sort order and combines them with localCursor through
     * getFilteredCursor. The caller must use the returned cursor, because localCursor may have
     * been closed. A null or empty keyword is passed through as the selection, so every cloud
     * video matches. A keyword such as "cat" becomes a LIKE '%…%' match on the display name,
     * escaped by VideoDB.
     */
    public Cursor getMergedCursor(Cursor localCursor, String searchKeyword) {
        Cursor cloudCursor = null;

        if (mCloudAgentExistence && mResolver != null) {
            String selection = searchKeyword;
            if (searchKeyword != null && searchKeyword.length() > 0) {
                selection = "_display_name" + " like '%" + VideoDB.getQuerySafeString(searchKeyword) + "%'" + VideoDB.SEARCH_ESCAPE_STRING;
            }
            // A failed query leaves cloudCursor null, so the result still carries the local rows,
            // subject to the view-by setting.
            try {
                cloudCursor = mResolver.query(VIDEO_URI, null, selection, null, getSortOrderString());
            } catch (SecurityException e) {
                Log.e(TAG, "getMergedCursor - SecurityException");
            } catch (RuntimeException e) {
                Log.e(TAG, "getMergedCursor - RuntimeException :" + e);
            }

            localCursor = getFilteredCursor(localCursor, cloudCursor);
        }
        return localCursor;
    }
    
    /**
     * Same merge as getMergedCursor, but limited to one bucket. The query is not wrapped in a try,
     * so provider exceptions reach the caller.
     */
    public Cursor getMergedCursorByBucketId(Cursor localCursor, int bucketID) {
        Cursor cloudCursor = null;
        if (mCloudAgentExistence && mResolver != null) {
            String selection = "bucket_id" + "=" + bucketID;
            cloudCursor = mResolver.query(VIDEO_URI, null, selection, null, getSortOrderString());
            localCursor = getFilteredCursor(localCursor, cloudCursor);
        }
        return localCursor;
    }

    public Cursor getMergedCursorByBucketId(Cursor localCursor, int bucketID, String limit) {
        Cursor cloudCursor = null;
        if (mCloudAgentExistence && mResolver != null) {
            String selection = "bucket_id" + "=" + bucketID;

            // The limit text is appended to the ORDER BY clause, so the caller passes a whole
            // clause such as "limit 1".
            String sortOrder = getSortOrderString() + " " + limit;

            cloudCursor = mResolver.query(VIDEO_URI, null, selection, null, sortOrder);
            localCursor = getFilteredCursor(localCursor, cloudCursor);
        }
        return localCursor;
    }

    /**
     * Returns null when the agent is missing or videoID is -1. Otherwise the thumbnail comes from
     * the cloud agent for VIDEO_URI/videoID.
     */
    public Bitmap requestThumbnail(long videoID) {
        Bitmap bitmap = null;
        if (mCloudAgentExistence && mContext != null) {
            LogS.d(TAG, "requestThumbnail() : videoId:" + videoID);
            if (videoID == -1) {
                return bitmap;
            }

            Uri uri = Uri.withAppendedPath(VIDEO_URI, String.valueOf(videoID));
            bitmap = CloudStore.API.getThumbnail(mContext, uri);
        }
        return bitmap;
    }

    public Bitmap requestThumbnail(String filePath) {
        Bitmap bitmap = null;

        if (mCloudAgentExistence && mContext != null && filePath != null) {
            LogS.d(TAG, "requestThumbnail() : filePath:" + filePath);
            if (!mCloudAgentExistence) {
                return bitmap;
            }

            // getUriByFilepath appends -1 when the path is unknown to the cloud store, so the
            // parseId check below rejects that case.
            Uri uri = getUriByFilepath(filePath);
            if (ContentUris.parseId(uri) == -1) {
                return bitmap;
            }
            bitmap = CloudStore.API.getThumbnail(mContext, uri);
        }
        return bitmap;
    }

    public boolean isDataNetworkConnected() {
        return isWifiOn() || isDataOn();
    }

    /**
     * Tests only the row the cursor currently points at. A non-null IN_CLOUD_SERVER value means
     * cloud content. A missing column, or an unpositioned cursor that throws
     * CursorIndexOutOfBoundsException, yields false.
     */
    public boolean isCloudContent(Cursor cursor) {
        boolean isCloudContent = false;
        if (mCloudAgentExistence && cursor != null && !cursor.isClosed() && (cursor == null || cursor.getCount() > 0)) {
            String inCloud = null;
            int columnIndex = cursor.getColumnIndex(IN_CLOUD_SERVER);
            if (columnIndex != -1) {
                try {
                    inCloud = cursor.getString(columnIndex);
                } catch (CursorIndexOutOfBoundsException e) {
            	    e.printStackTrace();
                } 
            }
            if (inCloud != null) {
                isCloudContent = true;
            }
        }
        return isCloudContent;
    }

    /**
     * True when VideoDB finds an id for the path in the cloud store, meaning anything other than
     * -1.
     */
    public boolean isCloudContent(String videoFilePath) {
        boolean isCloudContent = false;
        if (mCloudAgentExistence && mVideoDB != null && videoFilePath != null) {
            Log.d(TAG, "isCloudContent(string)");
            if (-1L != mVideoDB.getFileIdByPath(videoFilePath, VIDEO_URI)) {
                isCloudContent = true;
            }
        }
        return isCloudContent;
    }

    /**
     * A string beginning with '/' is taken as a plain file path. Any other URI is first resolved
     * to a path through VideoDB and then checked the same way. If that path is null, the String
     * overload returns false.
     */
    public boolean isCloudContent(Uri videoUri) {
        boolean isCloudContent = false;
        if (mCloudAgentExistence && mVideoDB != null && videoUri != null && !videoUri.toString().isEmpty()) {

            Log.d(TAG, "isCloudContent(uri)");
            if (videoUri != null && videoUri.toString().charAt(0) == '/') {
                isCloudContent = isCloudContent(videoUri.toString());
            } else {
                String path = mVideoDB.getFilePath(videoUri);
                isCloudContent = isCloudContent(path);
            }
        }
        return isCloudContent;
    }

    /**
     * True only when the provider reports exactly one deleted row. Zero, or several, both count as
     * failure.
     */
    public boolean deleteContent(Uri uri) {
        boolean ret = false;
        if (mCloudAgentExistence && mResolver != null) {
            if (uri == null) {
                LogS.e(TAG, "deleteContent. uri is null");
            } else {
                int deleteNum = mResolver.delete(uri, null, null);
                if (deleteNum == 1) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Drops the text from the last dot onward: "clip.v1.mp4" gives "clip.v1", and a name without a
     * dot is returned unchanged. A null title throws NullPointerException.
     */
    public String getCloudTitle(String videoTitle) {
        String result;
        int index = videoTitle.lastIndexOf('.');
        if (index == -1) {
            result = videoTitle;
        } else {
            result = videoTitle.substring(0, index);
        }
        return result;
    }

    /**
     * Returns immediately. The URL arrives later through OnUrlUpdatedListener.onUpdated on the
     * main thread, and is null on failure, so the listener must be set before the task finishes.
     */
    public void getUrlByUri(Uri streamingUri) {
        if (mCloudAgentExistence && mContext != null) {
            Log.d(TAG, "getUrlByFilePath(uri)sam.lee : " + streamingUri);
            new GetCloudUrlTask(mContext).execute(streamingUri);
        }
    }

    /**
     * Returns null when the agent is missing. Otherwise it returns VIDEO_URI plus the looked-up
     * id, which is -1 for an unknown path.
     */
    private Uri getUriByFilepath(String filePath) {
        Uri uri = null;
        if (mCloudAgentExistence && mContext != null) {
            long id = mVideoDB.getFileIdByPath(filePath, VIDEO_URI);
            Uri item = VIDEO_URI;
            uri = ContentUris.withAppendedId(item, id);
        }

        return uri;
    }
    
    /**
     * True for a cloud video whose local cache flag is not set, meaning it can only be played from
     * the server.
     */
    public boolean isServerOnlyContent(Uri uri) {
    	boolean isServerOnlyContent = false;
        if (mCloudAgentExistence && uri != null && isCloudContent(uri)) {
        	isServerOnlyContent = !isCachedContent(uri);
        }
        return isServerOnlyContent;
    }
    
    /**
     * Compares against the literal URI that getUriByFilepath would produce for an id of -1. A null
     * uri throws NullPointerException.
     */
    public boolean checkInvalidCloudId(Uri uri) {
    	boolean isInvalidCloudId = false;
    	if (uri.toString().equals("content://cloud/data/video/media/-1")) {
			isInvalidCloudId = true;
		}
		return isInvalidCloudId;
    }
    
    /**
     * Playable when a cached copy exists, or when Wi-Fi or mobile data is up for streaming.
     */
    public boolean isContentReady(Uri uri) {
        boolean ready = false;
        if (mCloudAgentExistence) {
            ready = isCachedContent(uri) || isDataNetworkConnected();
        }
        return ready;
    }
    
    /**
     * Reads the cloud_is_cached column of the given item. Only the string "1" counts as cached. A
     * missing row, a null value or any exception during the query gives false, and the cursor is
     * always closed in finally.
     */
    public boolean isCachedContent(Uri uri) {
    	boolean isCachedContent = false;
    	if (!mCloudAgentExistence) {
            return isCachedContent;
        }

        if (uri == null) {
            return isCachedContent;
        }

        String cloud_is_cached = null;
        String[] projection = {
                "cloud_is_cached" };

        Cursor cursor = null;
        try {
            cursor = mResolver.query(uri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                	cloud_is_cached = cursor.getString(0);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        
        if (cloud_is_cached != null && cloud_is_cached.equals("1")) {
        	isCachedContent = true;
        }
        return isCachedContent;
    }
    
    /**
     * Returns cloud_cached_path only when cloud_is_cached is "1" for the same row. Otherwise it
     * returns null, even if a path value is stored.
     */
    public String getCloudCachedPath(Uri uri) {
    	String cloud_cached_path = null;
    	if (!mCloudAgentExistence) {
    		return cloud_cached_path;
    	}
    	
    	if (uri == null) {
    		return cloud_cached_path;
    	}

    	String cloud_is_cached = null;
    	String[] projection = {
    			"cloud_is_cached", "cloud_cached_path" };
    	
        Cursor cursor = null;
        try {
        	cursor = mResolver.query(uri, projection, null, null, null);
        	if (cursor != null && cursor.getCount() > 0) {
        		
        		if (cursor.moveToFirst()) {
        			cloud_is_cached = cursor.getString(0);
        			cloud_cached_path = cursor.getString(1);
        		}
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
        
		if (cloud_is_cached == null || !cloud_is_cached.equals("1")) {
			cloud_cached_path = null;
		}
    	
        return cloud_cached_path;
    }
    
    /**
     * Called only from the constructor. A NameNotFoundException leaves the flag false, and the
     * other cloud methods then return their empty defaults.
     */
    private void checkCloudAgentExistence () {
        if (!mCloudAgentExistence && mContext != null) {

            PackageInfo pi = null;

            try {
                // GET_ACTIVITIES | GET_SERVICES
                pi = mContext.getPackageManager().getPackageInfo("com.sec.android.cloudagent", 5);
            } catch (PackageManager.NameNotFoundException e) {
                pi = null;
                Log.e(TAG, "checkCloudAgentExistence() - NameNotFoundException");
            }

            if (pi == null) {
                mCloudAgentExistence = false;
            } else {
                mCloudAgentExistence = true;
            }
        }
    }

    /**
     * Takes ownership of both cursors. Whichever one the view-by setting excludes, and an empty
     * cloud cursor, is closed here. The result is null, the remaining single cursor, or a
     * MergeCursor with local rows before cloud rows. For example, with viewBy 0 and both cursors
     * non-empty, the caller gets local rows then cloud rows. With viewBy 3 both are closed and
     * null is returned.
     */
    private Cursor getFilteredCursor(Cursor localCursor, Cursor cloudCursor) {

    	if (cloudCursor != null && cloudCursor.getCount() <= 0) {
    		cloudCursor.close();
    		cloudCursor = null;
    	}

    	// Always true here, because callers only reach this after checking mCloudAgentExistence
    	// with a non-null resolver, which implies a context.
    	if (isCloudActivated()) {
    		int viewBy = SharedPreference.getInstance(mContext).loadIntKey("list_view_by_cloud", 0);
            LogS.d(TAG, "getFilteredCursor. viewBy : " + viewBy);
    		
            switch (viewBy) {
                case CONTENTS_SHOW_LOCAL_CONTENT:
                    if (cloudCursor != null) {
                        cloudCursor.close();
                        cloudCursor = null;
                    }
                    break;
                    
                case CONTENTS_SHOW_DROPBOX_CONTENT:
                    if (localCursor != null) {
                    	localCursor.close();
                    	localCursor = null;
                    }
                    break;
                    
                case CONTENTS_SHOW_SKT_DROPBOX_CONTENT:
                    if (localCursor != null) {
                        localCursor.close();
                        localCursor = null;
                    }
                    if (cloudCursor != null) {
                        cloudCursor.close();
                        cloudCursor = null;
                    }
                    break;
                default :
                	break;
            }
        }

    	if (hasNoCursor(localCursor, cloudCursor)) {
    		return null;
    	}
    	
    	if (isLocalOnly(localCursor, cloudCursor)) {
    		return localCursor;
    	}
    	
    	if (isCloudOnly(localCursor, cloudCursor)) {
    		return cloudCursor;
    	}
    	
    	return mergeCursor(localCursor, cloudCursor);
    }

    /**
     * MergeCursor presents the array in order, so local rows precede cloud rows. Closing the
     * merged cursor closes both inputs.
     */
    private Cursor mergeCursor(Cursor localCursor, Cursor cloudCursor) {
        Cursor mergeCursor = null;

        Cursor[] cursorArray = {
                localCursor,
                cloudCursor
        };

        mergeCursor = new MergeCursor(cursorArray);

        return mergeCursor;
    }

    private boolean isCloudOnly(Cursor localCursor, Cursor cloudCursor) {
        return (localCursor == null) && (cloudCursor != null);
    }

    private boolean isLocalOnly(Cursor localCursor, Cursor cloudCursor) {
        return (localCursor != null) && (cloudCursor == null);
    }
    
    private boolean hasNoCursor(Cursor localCursor, Cursor cloudCursor) {
        return (localCursor == null) && (cloudCursor == null);
    }

	/**
	 * Reports whether the Wi-Fi radio is enabled, not whether it is connected.
	 */
	private boolean isWifiOn() {
        boolean wifiOn = false;
        
        if (mContext == null) {
            return wifiOn;
        }
        
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiOn = wifi.isWifiEnabled();

        return wifiOn;
    }

    /**
     * True only in the DATA_CONNECTED state. Connecting or suspended states count as off.
     */
    private boolean isDataOn() {
        boolean dataOn = false;
        
        if (mContext == null) {
            return dataOn;
        }
        
        TelephonyManager tpManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tpManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
            dataOn = true;
        }
        return dataOn;
    }

    // Calls of the older list screens: account, cached and folder cursors, offline and download.
    public boolean isCloudAccountCheck(Context context) {
        // Any exception from the agent, for example when it is absent, is reported as no account.
        try {
            return CloudStore.API.isCloudAvailable(context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts a cloud sync only when the agent exists and an account is available.
     */
    public void checkInitializedState() {
        if (mCloudAgentExistence && mContext != null && isCloudAccountCheck(mContext)) {
            CloudStore.API.sync(mContext);
        }
    }

    /**
     * True when at least one cloud video has this bucket id. A bucket id of -1 is treated as no
     * folder.
     */
    public boolean isCloudFolder(int bucketId) {
        if (!mCloudAgentExistence || mResolver == null || bucketId == -1) {
            return false;
        }
        Cursor cursor = mResolver.query(VIDEO_URI, new String[] {"_id"}, "bucket_id=?",
                new String[] {String.valueOf(bucketId)}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0;
    }

    /**
     * The passed cursor only guards the call and must be non-empty. The answer counts cloud rows
     * with a non-null server id, not rows in the passed cursor.
     */
    public boolean hasCloudContents(Cursor cursor) {
        if (!mCloudAgentExistence || mResolver == null || cursor == null || cursor.getCount() <= 0) {
            return false;
        }
        Cursor cloud = mResolver.query(VIDEO_URI, new String[] {"_id"}, IN_CLOUD_SERVER + " not NULL", null, null);
        int count = 0;
        if (cloud != null) {
            count = cloud.getCount();
            cloud.close();
        }
        return count > 0;
    }

    /**
     * Selects cloud videos whose cache flag is "1" when isCached is true, or "0" otherwise, in the
     * current sort order. The caller owns the returned cursor.
     */
    public Cursor getCursorCached(boolean isCached) {
        if (!mCloudAgentExistence || mResolver == null) {
            return null;
        }
        return mResolver.query(VIDEO_URI, null, "cloud_is_cached=?", new String[] {isCached ? "1" : "0"},
                getSortOrderString());
    }

    public Cursor getCursorCachedByBucketId(boolean isCached, int bucketId) {
        if (!mCloudAgentExistence || mResolver == null) {
            return null;
        }
        return mResolver.query(VIDEO_URI, null, "cloud_is_cached=? and bucket_id=?",
                new String[] {isCached ? "1" : "0", String.valueOf(bucketId)}, getSortOrderString());
    }

    /** Adds the cloud folders to the local folder cursor. */
    public Cursor getFolderMergedCursor(Cursor localFolders) {
        // Because the merge goes through getFilteredCursor, the view-by preference applies and
        // dropped cursors are closed.
        if (mCloudAgentExistence && mResolver != null) {
            Cursor cloudFolders = mResolver.query(VIDEO_URI, VideoListType.getCloudFolderColumns(), null, null,
                    "bucket_display_name COLLATE LOCALIZED ASC");
            localFolders = getFilteredCursor(localFolders, cloudFolders);
        }
        return localFolders;
    }

    /** Adds the first cloud video of each cloud folder to the local per-folder thumbnail cursor. */
    public Cursor getMergedCursorFolderByBucketId(Cursor localThumbs) {
        // Runs one extra query per cloud folder row, each ordered by the current sort with " limit
        // 1" appended, so every folder contributes its first video. For example, three folder rows
        // give three one-row cursors, merged and placed after the local rows. The view-by
        // preference is not applied here.
        if (mCloudAgentExistence && mResolver != null) {
            Cursor cloudFolders = mResolver.query(VIDEO_URI, VideoListType.getCloudFolderColumns(), null, null,
                    "bucket_display_name COLLATE LOCALIZED ASC");
            ArrayList<Cursor> firsts = new ArrayList<Cursor>();
            if (cloudFolders != null) {
                while (cloudFolders.moveToNext()) {
                    Cursor first = mResolver.query(VIDEO_URI, null, "bucket_id=?",
                            new String[] {cloudFolders.getString(cloudFolders.getColumnIndexOrThrow("bucket_id"))},
                            getSortOrderString() + " limit 1");
                    if (first != null) {
                        firsts.add(first);
                    }
                }
                cloudFolders.close();
            }
            Cursor cloudThumbs = firsts.isEmpty() ? null : new MergeCursor(firsts.toArray(new Cursor[0]));
            if (localThumbs == null) {
                localThumbs = cloudThumbs;
            } else if (cloudThumbs != null) {
                localThumbs = mergeCursor(localThumbs, cloudThumbs);
            }
        }
        return localThumbs;
    }

    public void makeAvailableOffline(ArrayList<Uri> selectedListUri) {
        if (mContext != null && mCloudAgentExistence) {
            // A null list throws NullPointerException. Each URI is passed to the agent in list
            // order.
            for (Uri uri : selectedListUri) {
                CloudStore.API.makeAvailableOffline(mContext, uri);
            }
        }
    }

    public void revertAvailableOffline(ArrayList<Uri> selectedListUri) {
        if (mContext != null && mCloudAgentExistence) {
            for (Uri uri : selectedListUri) {
                CloudStore.API.revertAvailableOffline(mContext, uri);
            }
        }
    }

    /** Downloads on a worker thread; a failed item is logged and the next one goes on. */
    public void downloadCloudFile(final ArrayList<Uri> selectedListUri) {
        if (mContext != null && mCloudAgentExistence) {
            // The list is iterated on the worker thread, so the caller should not change it after
            // this call.
            new Thread(new Runnable() {
                public void run() {
                    for (Uri uri : selectedListUri) {
                        try {
                            CloudStore.API.download(mContext, uri);
                        } catch (Exception e) {
                            Log.e(TAG, "downloadCloudFile failed : " + uri + " " + e);
                        }
                    }
                }
            }).start();
        }
    }

    public static interface OnUrlUpdatedListener {
        public void onUpdated(String streaminURL);
    }

    public void setOnUrlUpdatedListener(OnUrlUpdatedListener l) {
        mOnUrlUpdatedListener = l;
    }

    /**
     * Fetches one streaming URL off the main thread and reports it to the outer listener.
     */
    private class GetCloudUrlTask extends AsyncTask<Uri, Void, String> {
        private static final String TAG = "GetCloudUrlTask";
        private Context mContext = null;

        public GetCloudUrlTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(Uri... uris) {
            String path = null;

            if (uris == null) {
                Log.d(TAG, "doInBackground() - uri is null");
                return path;
            }
            // Only uris[0] is used. An empty array throws inside the try and leaves the result
            // null.
            try {
                if (mCloudAgentExistence) {
                    path = CloudStore.API.getStreamingURL(mContext, uris[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return path;
        }

        @Override
        protected void onPostExecute(String result) {
            // The listener is read at completion time, and a null result is still delivered.
            if (mOnUrlUpdatedListener != null) {
                mOnUrlUpdatedListener.onUpdated(result);
            }
        }
    }
}
