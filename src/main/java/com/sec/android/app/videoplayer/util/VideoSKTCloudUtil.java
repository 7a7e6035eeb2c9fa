/*
 * Combines local video cursors with rows from the cloud library's video content URI, and wraps
 * that library's thumbnail, cache, offline, download, sync and streaming-URL calls. A lazily
 * created singleton holds the context, resolver and VideoDB. The static agent flag, set once in
 * the constructor by checkCloudAgentExistence, gates the cloud-facing methods: with the agent
 * package missing or disabled, merge methods hand back the local cursor (or null) and actions do
 * nothing. Merging queries funnel through getFilteredCursor, which drops empty cloud results,
 * applies the saved view-by preference, and returns local, cloud, both merged, or null. Streaming
 * URLs arrive later through the registered listener.
 */
package com.sec.android.app.videoplayer.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.type.VideoListType;
import com.skp.tcloud.service.lib.TcloudException;
import com.skp.tcloud.service.lib.TcloudStore;

import java.util.ArrayList;

public class VideoSKTCloudUtil {
	private static final String TAG = "VideoSKTCloudUtil";

	public static final int ACTION_SETUP_DROPBOX_ACCOUNT=4500;

	// URI for SKTCloud
	public static final Uri VIDEO_URI = TcloudStore.Videos.getContentUri();
	/**
	 * Column holding the server id; isCloudContent(Cursor) treats a non-null value here as marking
	 * the current row as cloud content.
	 */
	public static final String IN_CLOUD_SERVER = "tcloud_server_id";

	/**
	 * Used for bucket and folder queries, while LIST_SORT_ORDER is the name sort and the fallback
	 * of getSortOrderString.
	 */
	private static final String FOLDER_SORT_ORDER   = "bucket_display_name COLLATE LOCALIZED ASC";
	private static final String LIST_SORT_ORDER     = "_display_name COLLATE LOCALIZED ASC";
	/**
	 * Column used for the recently-played sort, descending.
	 */
	private static final String RECENTLY_PLAYED_COLUMN  = "isPlayed";
	

	/**
	 * Projection for the folder queries, supplied by VideoListType.
	 */
	private static final String[] FOLDER_COLUMNS = VideoListType.getSKTCloudFolderColumns();

	/**
	 * Held for the life of the process, so the first context passed to getInstance is the one
	 * every later call uses.
	 */
	private static VideoSKTCloudUtil mUniqueInstance = null;
	/**
	 * Static so the inner AsyncTasks can re-check it on their worker threads before calling the
	 * library.
	 */
	private static boolean mCloudAgentExistence = false;

	private Context mContext = null;
	private VideoDB mVideoDB = null;
	private ContentResolver mResolver = null;
	/**
	 * Set by setOnUrlUpdatedSKTcloudListener and read in GetCloudUrlTask.onPostExecute.
	 */
	private OnUrlUpdatedSKTcloudListener mOnUrlUpdatedListener = null;
	/**
	 * True when the agent package is installed; whether it is enabled is tracked separately in
	 * mCloudAgentExistence.
	 */
	private boolean mCloudServiceEnable = false;


	/**
	 * With a null context every field stays null and the agent flag stays false, so the instance
	 * reports itself inactive.
	 */
	private VideoSKTCloudUtil(Context context )
	{
		if (context != null)
		{
			LogS.d(TAG,"VideoSKTCloudUtil E");
			mContext = context;
			mResolver = mContext.getContentResolver();
			mVideoDB = VideoDB.createInstance(mContext);

			// Must follow the mContext assignment, because the check reads the package manager
			// through it.
			checkCloudAgentExistence();
		}
	}

	/**
	 * Creates the instance on the first call only; contexts passed on later calls are ignored.
	 */
	public static VideoSKTCloudUtil getInstance(Context context)
	{
		if (mUniqueInstance == null)
			mUniqueInstance = new VideoSKTCloudUtil(context);
		return mUniqueInstance;
	}

	public boolean isCloudActivated()
	{
		return (mContext != null && mCloudAgentExistence);
	}

	/**
	 * Returns left unchanged when the cloud is inactive; otherwise cloud rows matching the search,
	 * sorted by the saved preference, are combined with left by getFilteredCursor.
	 */
	public Cursor getMergedCursor(Cursor left, String search)
	{


		Cursor right = null;
		if (mCloudAgentExistence && mResolver != null)
		{
			String where = search;
			// Example: search "50%_off" becomes "50!%!_off", giving "_display_name like
			// '%50!%!_off%' ESCAPE '!'". A null or empty search is passed through as the selection
			// unchanged.
			if(search !=null && search.length() > 0)
			{
				// '!' escapes the LIKE wildcards inserted by getQuerySafeString()
				where = "_display_name like '%" + getQuerySafeString(search) + "%' ESCAPE '!'";
			}

			// On SecurityException right stays null, so the outcome depends on left and the
			// view-by preference alone.
			try {
				right = mResolver.query(VIDEO_URI, null, where, null,
						getSortOrderString());

			} catch (SecurityException e) {
				Log.e(TAG, "getMergedCursor() - SecurityException");
			}
			// getFilteredCursor may close left or right, so callers should use only the returned
			// cursor.
			left = getFilteredCursor(left, right);
		}

		return left;
	}
	
	/**
	 * Filters on the cached flag and always sorts by name, ignoring the saved sort preference.
	 */
	public Cursor getMergedCursorCached(Cursor left, boolean isCached)
	{
		Cursor right = null;
		String where = null;
		
		if (mCloudAgentExistence && mResolver != null)
		{
			if(isCached)
			{
			   where =  "tcloud_is_cached = 1";
			}
			else
			{
			   where =  "tcloud_is_cached = 0";	
			}
			

			right = mResolver.query(VIDEO_URI, null, where, null,
					LIST_SORT_ORDER);

			left = getFilteredCursor(left, right);
		}

		return left;
	}

	
	/**
	 * Returns only cloud rows, or null when the cloud is inactive; the caller owns the cursor.
	 */
	public Cursor getCursorCached(boolean isCached)
	{
		Cursor right = null;
		String where = null;
		
		if (mCloudAgentExistence && mResolver != null)
		{
			if(isCached)
			{
			   where =  "tcloud_is_cached = 1";
			}
			else
			{
			   where =  "tcloud_is_cached = 0";	
			}
			

			right = mResolver.query(VIDEO_URI, null, where, null,
					LIST_SORT_ORDER);
		}

		return right;
	}
	public Cursor getCursorCachedByBucketId(boolean isCached,int id)
	{
		Cursor right = null;
		String where = null;
		
		if (mCloudAgentExistence && mResolver != null)
		{
			if(isCached)
			{
			   where =  "tcloud_is_cached = 1" + " and " + "bucket_id="+id;
			}
			else
			{
			   where =  "tcloud_is_cached = 0" + " and " + "bucket_id=" + id;	
			}
			

			right = mResolver.query(VIDEO_URI, null, where, null,
					FOLDER_SORT_ORDER);
		}

		return right;
	}

	
	/**
	 * Unlike getMergedCursorCached, this returns null rather than left when the cloud is inactive.
	 */
	public Cursor getMergedCursorCachedByBucketId(Cursor left, boolean isCached, int id)
	{
		Cursor right = null;
		Cursor result = null;
		String where = null;
		
		if (mCloudAgentExistence && mResolver != null)
		{
			if(isCached)
			{
			   where =  "tcloud_is_cached = 1" + " and " + "bucket_id="+id;
			}
			else
			{
			   where =  "tcloud_is_cached = 0" + " and " + "bucket_id=" + id;	
			}
			

			right = mResolver.query(VIDEO_URI, null, where, null,
					FOLDER_SORT_ORDER);

			result = getFilteredCursor(left, right);
		}

		return result;
	}

	/**
	 * Order matters: '!' is doubled first so the escape characters added later are not doubled
	 * again, quotes are doubled for the SQL literal, then '_' and '%' get the '!' escape. Example:
	 * "a_b'c" becomes "a!_b''c". Null yields "_", which inside LIKE matches any single character.
	 */
	private String getQuerySafeString(String original) {
		if(original==null) return "_";
		String fixed = original.replace("!", "!!")
								   .replace("'", "''")
								   .replace("_", "!_")
								   .replace("%", "!%");
		return fixed;
	}
	public Cursor getMergedCursorByBucketId(Cursor left, int id)
	{

		Cursor right = null;
		if (mCloudAgentExistence && mResolver != null)
		{
			String where = "bucket_id="+id;
			try {
				right = mResolver.query(VIDEO_URI, null, where, null,
						getSortOrderString());
			} catch (SecurityException e) {
				Log.e(TAG, "getMergedCursorByBucketId() - SecurityException");
			}
			left = getFilteredCursor(left, right);
		}

		return left;
	}

	/**
	 * The limit text is appended to the ORDER BY string, e.g. "_display_name COLLATE LOCALIZED ASC
	 * limit 1", so the provider cuts the rows down to the first one in that order.
	 */
	public Cursor getMergedCursorByBucketId(Cursor left, int id, String limit)
	{
		Cursor right = null;
		if (mCloudAgentExistence && mResolver != null)
		{
			String where = "bucket_id="+id;
			String order = getSortOrderString()  + " "  +  limit;
			try {
				right = mResolver.query(VIDEO_URI, null, where, null, order);
			} catch (SecurityException e) {
				Log.e(TAG, "getMergedCursorByBucketId() - SecurityException");
			}
			
			left = getFilteredCursor(left, right);
		}

		return left;
	}
	
	public Cursor getCursorByBucketId(int id)
	{

		Cursor right = null;
		if (mCloudAgentExistence && mResolver != null)
		{
			String where = "bucket_id="+id;
			right = mResolver.query(VIDEO_URI, null, where, null,
					FOLDER_SORT_ORDER);
		}

		return right;
	}

	/**
	 * Builds one representative cloud row per folder. Each bucket's first row in the current sort
	 * order is appended to the growing right cursor. The result is then combined with left using
	 * the same rules as getFilteredCursor, but without the view-by preference applied to left.
	 */
	public Cursor getMergedCursorFolderByBucketId(Cursor left)
	{	
		 if (mCloudAgentExistence && mResolver != null)
		 {
		    Cursor right = null;
		    // Each row of this cursor triggers one provider query through
		    // getMergedCursorByBucketId with left null; under view-by values 1 or 2 that call
		    // closes its cloud rows and returns null, so right stays null.
		    Cursor checkable = mResolver.query(VIDEO_URI, FOLDER_COLUMNS, null, null, FOLDER_SORT_ORDER);
			if(checkable!=null)
			{
				// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				checkable.moveToFirst();
				while (!checkable.isAfterLast()) {
					int bucket_id = checkable.getInt(checkable.getColumnIndexOrThrow("bucket_id"));
					Cursor bucket = getMergedCursorByBucketId(null, bucket_id, "limit 1");
					if (bucket != null)
						right = (right == null) ? bucket : mergeCursor(right, bucket);
					checkable.moveToNext();
				}
				checkable.close();
			}

			// Same four-way outcome as getFilteredCursor; left is not subject to the view-by
			// preference here.
			if (hasNoCursor(left, right)) {
				left = null;
			} else if (isLocalOnly(left, right)) {
			} else if (isCloudOnly(left, right)) {
				left = right;
			} else {
				left = mergeCursor(left, right);
			}
		}

		return left;
	}

	public Cursor getFolderMergedCursor(Cursor left)
	{
		Cursor right = null;
		if (mCloudAgentExistence && mResolver != null)
		{
			right = mResolver.query(VIDEO_URI, FOLDER_COLUMNS, null, null,
					FOLDER_SORT_ORDER);

			left = getFilteredCursor(left, right);
		}

		return left;
	}

	public Bitmap requestThumbnail(long _id) {
	   Bitmap bitmap = null;
	   if(mCloudAgentExistence && mContext != null)
	   {
		   LogS.d(TAG,"requestThumbnail() : videoId:"+_id);
		   // An id of -1 yields a null bitmap without calling the library.
		   if(_id != -1)
		   {
			    try {
					bitmap = TcloudStore.API.getThumbnail(mContext,  TcloudStore.Videos.getVideoUri(_id));
				} catch (TcloudException e) {
					e.printStackTrace();
				}
		   }
	   }

	   return bitmap;
	}

	/**
	 * The path is turned into a content URI whose id query parameter is the VideoDB lookup result,
	 * which is -1 when the path is not found.
	 */
	public Bitmap requestThumbnail(String filepath) {
		   Bitmap bitmap = null;
		   if(mCloudAgentExistence && mContext != null && filepath !=null)
		   {
			   LogS.d(TAG,"requestThumbnail() : filePath:"+filepath);
			   if(mCloudAgentExistence)
			   {
				   Uri uri = getUriByFilepath(filepath);
				   try {
					bitmap = TcloudStore.API.getThumbnail(mContext,  uri);
				} catch (TcloudException e) {
					e.printStackTrace();
				}
			   }
		   }

		   return bitmap;
	}
	
	/**
	 * Wi-Fi counts as soon as its radio is enabled, as isWifiEnabled reports; mobile data counts
	 * only when its state is DATA_CONNECTED.
	 */
	public boolean isDataNetworkConnected()
	{
		return isWifiOn() || isDataOn();
	}
	
	public void openWifiConnecting() {
		if (mContext != null) {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// NEW_TASK lets startActivity work when mContext is not an Activity; REORDER_TO_FRONT
			// reuses an existing settings screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("wifiSettingsAppear", true);
			mContext
					.startActivity(intent
							.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}

	/**
	 * The cursor only gates the check: null or empty gives false. Otherwise the result is true
	 * when the provider holds at least one row with a server id.
	 */
	public boolean hasCloudContents(Cursor cursor) {
		if (!mCloudAgentExistence)
			return false;

		if (cursor != null && cursor.getCount() <= 0)
			return false;

		boolean result = false;
		if (cursor != null)
		{
			int count = 0;
			String where = "tcloud_server_id not NULL";
			String[] column = {"_id"};
			Cursor cloud_videos = mResolver.query(VIDEO_URI, column, where, null, LIST_SORT_ORDER);
			if (cloud_videos != null) {
				count = cloud_videos.getCount();
				cloud_videos.close();
			}
			result = (count >= 1)?true:false;
		}
		return result;
	}

	public boolean isCloudContent(Cursor cursor) {
		boolean bFlag = false;
		// Reads the cursor's current row; an unpositioned cursor throws
		// CursorIndexOutOfBoundsException, which is logged and yields false.
		if (mCloudAgentExistence && cursor != null && !cursor.isClosed()) {
			if (cursor == null || cursor.getCount() > 0) {
				String inCloud = null;										   
				int idx = -1;
				
				  idx = cursor.getColumnIndex(IN_CLOUD_SERVER);
				 
				if(idx!=-1)
				{
				   try{
					    inCloud = cursor.getString(idx);									 
				   }catch(CursorIndexOutOfBoundsException e)
				   {
					  e.printStackTrace(); 
				   }
				}
				bFlag = (inCloud != null) ? true: false;
			}			
		}
		return bFlag;
	}

	public boolean isCloudContent(String filePath) {
		  boolean bFlag = false;
		  if(mCloudAgentExistence && mVideoDB != null && filePath != null)
		  {
		    LogS.d(TAG,"isCloudContent(string)");
			// VideoDB returns -1 when the path has no row under VIDEO_URI, so any other id means
			// cloud content.
			long pathId = mVideoDB.getFileIdByPath(filePath,VIDEO_URI);
			if(-1 != pathId)
				bFlag = true;
		  }
		
		return bFlag;
	}

	public boolean isCloudContent(Uri uri) {
		boolean result = false;
		
		if(mCloudAgentExistence)
		   if(mVideoDB != null && uri != null && !uri.toString().isEmpty() && uri.toString().startsWith(VIDEO_URI.toString()))
		   {
			LogS.d(TAG,"isCloudContent(uri)");
			result = uri != null && uri.toString().charAt(0) == '/' ? isCloudContent(uri.toString()) : isCloudContent(mVideoDB.getFilePath(uri));
		   }

		return result;
	} 

	public boolean isCloudContent(long _id) {
		boolean result = false;
		if (!mCloudAgentExistence)
		return false;

		// The library's per-video URI is accepted by isCloudContent(Uri) only when its text starts
		// with VIDEO_URI's text.
		Uri uri = TcloudStore.Videos.getVideoUri(_id);
		
		result = isCloudContent(uri);

		return result;
	}

	public boolean isCloudFolder(int bucket_id)
	{
		if (!mCloudAgentExistence)
			return false;

		// -1 is treated as no bucket and answers false without a query.
		if(bucket_id==-1) return false;

		if(mContext == null) return false;
		String where = "bucket_id=" + bucket_id;
	    Cursor cursor = mResolver.query(VIDEO_URI, null, where, null,null);
	   int count = 0;
	    if(cursor!= null)
	    {
	    	  count = cursor.getCount();
	        cursor.close();
	    }
	    return (count > 0) ? true : false;
	}

	/**
	 * Strips the last extension: "clip.mp4" gives "clip", "a.b.mkv" gives "a.b", and a name
	 * without a dot is returned unchanged. A null title throws NullPointerException.
	 */
	public String getCloudTitle(String fileTitle)
	{
		int dot = fileTitle.lastIndexOf('.');
		
		return (dot != -1) ? fileTitle.substring(0, dot) : fileTitle;
	}

	/**
	 * Returns nothing; the streaming URL, or null on failure, is delivered later to the registered
	 * listener.
	 */
	public void getUrlByUri(Uri uri) {
			if(mCloudAgentExistence && mContext != null)
			{
		    LogS.d(TAG,"getUrlByFilePath(uri)dev.user : "+uri);
			new GetCloudUrlTask(mContext).execute(uri);
			}
	}		

	public Uri getUriByFilepath(String filepath)
	{
		Uri uriWithId = null; 
		
		 if(mCloudAgentExistence && mContext != null)
		 {
			  // Example: a path VideoDB maps to id 42 gives VIDEO_URI with "?id=42" appended. Null
			  // is returned when the cloud is inactive.
			  uriWithId = VIDEO_URI.buildUpon()
										   .appendQueryParameter("id", 
										   String.valueOf(mVideoDB.getFileIdByPath(filepath,VIDEO_URI)))
										   .build();
		}
		return uriWithId;
	}
		
	public boolean isCloudAccountCheck(Context context) {
		boolean userAccount = false;
		// Any exception from the library is treated as no usable account.
		try {
			userAccount = TcloudStore.API.isCloudAvailable(context);

		} catch (Exception e) {			
			return false;
		}
		return userAccount;
	}	
	
	public boolean isServerOnlyContent(Uri uri) {
		// True for cloud rows that are not cached on the device, that is, playable only from the
		// server.
		return mCloudAgentExistence && isCloudContent(uri) && !isCachedContent(uri);
	}
	
	public boolean isContentReady(Uri uri)
	{
		// A video is ready when it is cached locally or when a data network is available to stream
		// it.
		return mCloudAgentExistence && (isCachedContent(uri) || isDataNetworkConnected());
	}
	
	public boolean isCachedContent(Uri uri)
	{
		if(!mCloudAgentExistence) return false;
		
		if(uri==null) return false;
		
		String tcloud_is_cached = null;
		String[] col = new String[] { "tcloud_is_cached" };
		Cursor cursor = null;
		try
		{
			// Queries the given URI itself and reads the first row; only the string "1" counts as
			// cached. Any exception, a missing row or a null value gives false, and the cursor is
			// always closed in finally.
			cursor = mResolver.query(uri, col, null, null, null);		
			if(cursor != null && cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) {
					tcloud_is_cached = cursor.getString(0);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		if(tcloud_is_cached != null)
		{
			return tcloud_is_cached.equals("1") ? true : false;
		}
		else
		{
			return false;
		}
	}

	public boolean isCachedContent(String filePath)
	{
		boolean bDropbbox = false;
		if(mCloudAgentExistence && filePath != null)
		{
			Uri uri = mVideoDB.getUriByPath(filePath);
			bDropbbox = isCachedContent(uri);
		}
		return  bDropbbox;
	}

	public boolean isCachedContent(long playId)
	{
		boolean bDropbbox = false;
		// A playId of 0 is treated as no video; otherwise the URI is VIDEO_URI with the id
		// appended, e.g. ".../17".
		if(mCloudAgentExistence && playId != 0)
		{
			Uri uri = Uri.withAppendedPath(VIDEO_URI, String.valueOf(playId));
			bDropbbox = isCachedContent(uri);
		}
		return bDropbbox;
	}

	public String getCloudCachedPath(Uri uri)
	{
		if(!mCloudAgentExistence) return null;
		
		if(uri==null) return null;
		
		String tcloud_is_cached = null;
		String tcloud_cached_path = null;
		String[] col = new String[] { "tcloud_is_cached",
				"tcloud_cached_path" };

		Cursor cursor = null;

		try
		{
			cursor = mResolver.query(uri, col, null, null, null);		
			if(cursor != null && cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) {
					tcloud_is_cached = cursor.getString(0);
					tcloud_cached_path = cursor.getString(1);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}

		if(tcloud_is_cached != null)
		{
			// The cached path is returned only when the cached flag is "1", even if the path
			// column holds a value.
			return tcloud_is_cached.equals("1") ? tcloud_cached_path : null;
		}
		else
		{
			return null;
		}
	}

	public boolean deleteContent(long id)
	{	
		boolean bResult	= true;
		if (mCloudAgentExistence && mResolver != null)
		{
			// Reports success only when exactly one row was deleted; zero or several rows give
			// false.
			int deleteCount = mResolver.delete(VIDEO_URI, "_id=" + id, null);
			if(deleteCount != 1)
				bResult = false;
		}
		else
		{
			bResult = false;
		}
		return bResult;
	}

	public void checkInitializedState() {
		if (mCloudAgentExistence) {
			// The library is initialised before the background sync task is started.
			initTcloud();
			syncWithTcloud();
		}
	}
	
	private void checkCloudAgentExistence() {
		LogS.d(TAG,"checkCloudAgentExistence E");
		if (mContext == null)
		{
			mCloudAgentExistence = false;
		}
		else
		{
			PackageInfo pi = null;
			try {
				// Step one: a NameNotFoundException leaves pi null, meaning the agent package is
				// not installed.
				pi = mContext.getPackageManager()
					.getPackageInfo("com.skp.tcloud.agent", PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if(pi==null)
			  mCloudServiceEnable = false;
			else
			  mCloudServiceEnable =true;		  
			LogS.d(TAG,"checkCloudAgentExistence. mCloudServiceEnable : "+ mCloudServiceEnable);	
			
			if(mCloudServiceEnable)			
			{								
				try {
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.skp.tcloud.agent", PackageManager.GET_META_DATA);			
				// Step two: the agent counts only if its application is enabled; a failed lookup
				// sets the flag false.
				mCloudAgentExistence = packageInfo.applicationInfo.enabled;
				LogS.d(TAG,"checkCloudAgentExistence. mCloudAgentExistence : "+ mCloudAgentExistence );			    
				}catch (Exception e) {
					mCloudAgentExistence = false;
					LogS.d(TAG,"checkCloudAgentExistence. mCloudAgentExistence make false ");
				}
			}
		}
	}
	
	private void syncWithTcloud()
	{		
		if(mContext != null && isCloudActivated())
			new SyncWithTcloud(mContext).execute();
	}
			
	public void initTcloud()
	{
	    if(mContext != null && mCloudAgentExistence){
			// init is called only when the library reports a usable account.
			if(isCloudAccountCheck(mContext))
			{
				TcloudStore.API.init(mContext);
			}
		}	
	}

	public void makeAvailableOffline(Uri uri) {
		 if(mContext != null && mCloudAgentExistence)
		    TcloudStore.API.makeAvailableOffline(mContext, uri);
	}

	public void makeAvailableOffline(ArrayList<Uri> selectedListUri)
	{
		if (mContext != null && mCloudAgentExistence)
        {
        	// Runs on the calling thread, one library call per URI in list order.
        	for (int i = 0; i < selectedListUri.size(); i++)
        	{
    			Uri uri = selectedListUri.get(i);
    			TcloudStore.API.makeAvailableOffline(mContext, uri);
        	}
        }
	}

	public void downloadCloudFile(Uri uri) {

		if (mContext != null && mCloudAgentExistence)
		{
			final Uri url = uri;
			// Each call starts its own thread; a failed download is logged and not reported to the
			// caller.
			Thread loadingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try{
					   TcloudStore.API.download(mContext, url);
					}catch(Exception e)
					{
						Log.e(TAG,"Failed download " + "com.sec.android.cloudagent" + " selectedListUri");
						Log.e(TAG, e.toString());	
					}
				}
			});
			loadingThread.start();

		}
	}

	
	public void downloadCloudFile(ArrayList<Uri> selectedListUri) {
	
		if (mContext != null && mCloudAgentExistence)
		{
			// The same list object is read on the worker thread, which downloads URIs one after
			// another; a failure skips only that URI.
			final ArrayList<Uri> mUriList = selectedListUri;
			Thread loadingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < mUriList.size(); i++)
					{
						final Uri uri = mUriList.get(i);
					 	try{
						  TcloudStore.API.download(mContext, uri);
						}catch(Exception e)
						{
							Log.e(TAG,"Failed download " + "com.sec.android.cloudagent" + " selectedListUri");
							Log.e(TAG, e.toString());	
						 }
					}
				}
			});
			loadingThread.start();
		}
	}

	
	public void revertAvailableOffline(ArrayList<Uri> selectedListUri)
	{
		if (mContext != null && mCloudAgentExistence)
        {
        	for (int i = 0; i < selectedListUri.size(); i++)
        	{
    			Uri uri = selectedListUri.get(i);
    			TcloudStore.API.revertAvailableOffline(mContext, uri);
        	}
        }
	}
	
	public void revertAvailableOffline(Uri uri) {
		if (mContext != null && mCloudAgentExistence)
		   TcloudStore.API.revertAvailableOffline(mContext, uri);
	}

	private Cursor getFilteredCursor(Cursor left, Cursor right)
	{
		if(right!=null)
		{
		  // An empty cloud cursor is closed and nulled so it counts as absent in the checks below.
		  if (right.getCount() <= 0)
		  {
			right.close();
			right = null;
		  }
		}


		if (isCloudActivated() == true)
		{
			SharedPreference pref = SharedPreference.getInstance(mContext);
			// View-by 0, the default, keeps both cursors; 1 or 2 closes the cloud cursor and 3
			// closes the local one, so a passed-in cursor may be closed on return.
			int listViewBy = pref.loadIntKey("list_view_by_cloud", 0);
	
			switch (listViewBy)
			{
			case 1:
			case 2:
				// local content only
				if(right!=null)
				{
				  right.close();
				  right = null;
				}
				break;
			case 3:
				// cloud content only
				if(left!=null) 
				{
				  left.close();
				  left = null;
				}
				break;
			}
		}


		// Outcomes: neither gives null, only local returns left, only cloud returns right, and
		// both give a MergeCursor of left followed by right.
		if (hasNoCursor(left, right)) {
			left = null;
		} else if (isLocalOnly(left, right)) {
		} else if (isCloudOnly(left, right)) {
			left = right;
		} else {
			left = mergeCursor(left, right);
		}
		return left;
	}

	private Cursor mergeCursor(Cursor left, Cursor right)
	{
		Cursor[] arrayToMerge = {left, right};
		// Rows of left come first, then right; closing the result closes both inputs.
		Cursor result = new MergeCursor(arrayToMerge);

		return result;
	}

	private boolean isCloudOnly(Cursor left, Cursor right) {
		return (left == null && right != null) ? true : false;
	}

	private boolean isLocalOnly(Cursor left, Cursor right) {
		return (left != null && right == null) ? true : false;
	}

	private boolean hasNoCursor(Cursor left, Cursor right) {
		return (left == null && right == null) ? true : false;
	}


	private boolean isWifiOn()
	{
		if (mContext == null)
			return false;

		WifiManager wifiMng = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);

		return wifiMng.isWifiEnabled();
	}

	private boolean isDataOn()
	{   
		boolean bConnected = false;	
		if (mContext != null)
		{	
			TelephonyManager tpManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if(tpManager.getDataState() == TelephonyManager.DATA_CONNECTED)
				bConnected = true;
		}
		return bConnected;
	}
	
	/**
	 * Runs the library sync off the main thread; started from syncWithTcloud only when the cloud
	 * is active.
	 */
	private class SyncWithTcloud extends AsyncTask<Void, Void, Void>
	{
		private static final String TAG = "SyncWithTcloud";

		private Context mContext = null;

		public SyncWithTcloud(Context context)
		{
			mContext = context;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try {
			// Re-checks the static agent flag on the worker thread; every exception is logged and
			// swallowed.
			if (mCloudAgentExistence)
				TcloudStore.API.sync(mContext);

			} catch (NullPointerException e) {
				Log.e(TAG, "syncWithDropbox() - NullPointerException");
			} catch (Exception e) {
				Log.e(TAG, "syncWithDropbox() - Exception");
			}
			return null;

		}
	}
	
	public void setOnUrlUpdatedSKTcloudListener(OnUrlUpdatedSKTcloudListener listener) {
		mOnUrlUpdatedListener = listener;
	}

	public interface OnUrlUpdatedSKTcloudListener
	{
		public void onUpdated(String url);
	}

	/**
	 * Fetches a streaming URL on a worker thread and hands it to the listener on the main thread.
	 */
	private class GetCloudUrlTask extends AsyncTask<Uri, Void, String>
	{
		private static final String TAG			= "GetCloudUrlTask";
		private Context mContext = null;

		public GetCloudUrlTask(Context context)
		{
			mContext = context;
		}

		@Override
		protected String doInBackground(Uri... params)
		{
			String url = null;
			if (params == null) {
				Log.d(TAG, "doInBackground() - uri is null");
				return null;
			}
			LogS.d(TAG , "doIn - uri is :" + params[0]);
			try{
			// url stays null when the agent flag is false or the library throws.
			if (mCloudAgentExistence)
			  url = TcloudStore.API.getStreamingURL(mContext, params[0]);
			}catch(Exception e){
			   e.printStackTrace();
			}
			LogS.d(TAG , "doIn - url is :" + url);
			return url;
		}

		@Override
		protected void onPostExecute(String url)
		{
			// The listener is called even with a null URL, so it must handle failure that way;
			// with no listener the result is dropped.
			if (mOnUrlUpdatedListener == null) {
			} else {
				mOnUrlUpdatedListener.onUpdated(url);
			}
		}

	}

	/**
	 * Maps the saved "sortorder" preference (default 2) to an ORDER BY clause. Example: 3 gives
	 * "(_size * 1) DESC", where the multiplication makes the comparison numeric; any unlisted
	 * value such as 7 falls back to the name sort.
	 */
	private String getSortOrderString() {
		int order = -1;
		String sortOrder = LIST_SORT_ORDER;

		SharedPreference pref = SharedPreference.getInstance(mContext);
		order = pref.loadIntKey("sortorder", 2);

		LogS.d(TAG, "getSortOrderString() order:"+order);
		switch (order) {
		case 2: // name
			sortOrder = LIST_SORT_ORDER;
			break;

		case 3: // size
			sortOrder = "(_size * 1) DESC";
			break;

		case 0: // recently played
			sortOrder = RECENTLY_PLAYED_COLUMN+" DESC";
			break;

		case 4: // type
			sortOrder = "mime_type ASC";
			break;

		case 1: // date
			sortOrder = "(date_added * 1) DESC, " + "(date_modified * 1) DESC, " +  "(datetaken * 1) DESC";
			break;
		default:
			sortOrder = LIST_SORT_ORDER;
			break;
		}
		return sortOrder;
	}
}
