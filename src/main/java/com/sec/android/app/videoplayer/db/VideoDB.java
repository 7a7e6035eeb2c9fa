/*
 * Wraps the Android media store, the cloud video providers and the AllShare provider behind one
 * process-wide instance that builds selections and sort orders and runs every query through the
 * single ContentResolver taken from the first context. List screens call the getVideoCursor
 * overloads, which combine the folder filter, a shared sort order from getSortOrderString and an
 * escaped title search, and can drop DRM-locked rows by rebuilding the cursor. Path, id and Uri
 * lookups try the external store, then the cloud store, optionally the SKT cloud store, then the
 * internal store, stopping at the first match. The single-column getters share three fetch helpers
 * that return -1 or null on a miss or an exception. createInstance must run before getInstance
 * returns anything but null.
 */
package com.sec.android.app.videoplayer.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Media;
import android.util.Log;

import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.type.VideoListType;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class VideoDB {

	private final static String TAG = "VideoDB";

	private Context mContext = null;

	private ContentResolver mResolver = null;

	/**
	 * External store for local videos; most list, folder and lookup queries start here.
	 */
	public final static Uri EXTERNAL_MEDIA_DB_URI = Media.EXTERNAL_CONTENT_URI;
	public final static Uri INTERNAL_MEDIA_DB_URI = Media.INTERNAL_CONTENT_URI;
	/**
	 * Provider for AllShare items, used by list types 11 and 12, the device search and the
	 * is_playing flag updates.
	 */
	public final static Uri ALLSHARE_DB_URI = AllShareProvider.CONTENT_URI;

	public final static String EXTERNAL_MEDIA_DB_URI_2Str = EXTERNAL_MEDIA_DB_URI
			.toString();

	public static final String VIDEO_DB_COLUMN_RESUME_POS = "resumePos";

	/**
	 * Holds the last-played time in seconds, which saveRecentlyPlayedTime writes and sort mode 0
	 * orders by, newest first.
	 */
	private static final String RECENTLY_PLAYED_COLUMN = "isPlayed";

	/**
	 * Appended after the title column so titles sort ascending by the device locale's collation.
	 */
	private static final String TITLE_ASCENDING_ORDER = " COLLATE LOCALIZED ASC";

	/**
	 * Declares '!' as the LIKE escape character; it only works with strings escaped by
	 * getQuerySafeString or the same replacement chain.
	 */
	public static final String SEARCH_ESCAPE_STRING = " escape '!'";

	/**
	 * volatile so the double-checked locking in createInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile VideoDB mInstance = null;

	/**
	 * Lazily builds the one instance. Later calls return that same instance and ignore their
	 * context argument.
	 */
	public static VideoDB createInstance(Context context) {
		if (mInstance == null) {
			synchronized (VideoDB.class) {
				if (mInstance == null) {
					mInstance = new VideoDB(context);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns null until createInstance has run at least once.
	 */
	public synchronized static VideoDB getInstance() {
		return mInstance;
	}

	private VideoDB(Context context) {
		mContext = context;
		mResolver = mContext.getContentResolver();
	}

	/**
	 * Keeps only rows with a non-blank path that do not lie under the cloud agent's cache
	 * directory; every local list and count query starts from this clause.
	 */
	private static final String DEFAULT_WHERE_CLAUSE_FOLDER_VIEW = "length(trim(_data)) > 0 AND " +
			"_data not like '/storage/sdcard0/cloudagent/cache%'";

	/**
	 * Maps the saved "sortorder" preference to an ORDER BY clause. When the key is missing it
	 * defaults to 2, which sorts by title. Any value outside 0 to 4 also sorts by title. Where a
	 * column is multiplied by 1, SQLite compares the values as numbers rather than as text.
	 */
	public String getSortOrderString() {
		int urlMode = SharedPreference.getInstance(mContext).loadIntKey(
				"sortorder", 2);
		String order = null;
		LogS.d(TAG, "getSortOrderString() order:" + urlMode);

		switch (urlMode) {
		case 0:
			order = RECENTLY_PLAYED_COLUMN + " DESC";
			break;
		case 1:
			// Latest first: by date added, then date modified, then date taken.
			order = "(" + MediaColumns.DATE_ADDED + " * 1) DESC" + ", "
					+ "(" + MediaColumns.DATE_MODIFIED + " * 1) DESC"
					+ ", "
					+ "(" + Video.Media.DATE_TAKEN + " * 1) DESC";
			break;
		case 2:
			order = MediaColumns.TITLE + TITLE_ASCENDING_ORDER;
			break;
		case 3:
			order = "(" + MediaColumns.SIZE + " * 1) DESC";
			break;
		case 4:
			order = MediaColumns.MIME_TYPE + " ASC";
			break;
		default:
			order = MediaColumns.TITLE + TITLE_ASCENDING_ORDER;
			break;
		}
		return order;
	}

	/**
	 * Lists the videos that sit in the same folder as the given item by resolving its path and
	 * delegating. The result is null if the Uri has no path.
	 */
	public Cursor getVideoCursorExternalType(Uri uri) {
		String path = getFilePath( uri );
		return getVideoCursorExternalType( path );
	}

	/**
	 * Returns only the _id of each video in the same folder as the path, sorted by display name.
	 * The result is null when the path or its parent is missing, or when the query fails.
	 */
	public Cursor getVideoCursorExternalType(String path) {
		Cursor cursor = null;

		if (path == null) {
			LogS.e(TAG, "getVideoCursorExternalType(). path is null");
			return null;
		}

		File parentFile = new File(path).getParentFile();
		if (parentFile == null) {
			LogS.e(TAG, "getVideoCursorExternalType(). parentFile is null");
			return null;
		}

		// Derives the bucket id as the Java hash code of the lower-cased parent path, which is how
		// the media store keys folders. For example, "/sdcard/Movies/a.mp4" hashes
		// "/sdcard/movies".
		int bucketId = parentFile.toString().toLowerCase().hashCode();

		LogS.d(TAG, "getVideoCursorExternalType(). bucketId : " + bucketId );

		Uri uri = EXTERNAL_MEDIA_DB_URI;

		String selection = Video.Media.BUCKET_ID + " = '"
				+ Integer.toString(bucketId) + "'";
		String orderBy = MediaStore.MediaColumns.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		String[] projection = {MediaStore.MediaColumns._ID, };

		try {
			cursor = mContext.getContentResolver().query(uri, projection,
					selection, null, orderBy);
		} catch (SQLiteException ex) {
			if (cursor != null)
				cursor.close();
			LogS.e(TAG, "getVideoCursorExternalType. SQLiteException :" + ex);
			return null;
		} catch (SecurityException ex1) {
			if (cursor != null)
				cursor.close();
			LogS.e(TAG, "getVideoCursorExternalType. SecurityException :" + ex1);
			return null;
		}

		return cursor;
	}

	/**
	 * Uses list type -1, which takes the media store branch of the five-argument overload.
	 */
	public Cursor getVideoCursor(int bucketId, boolean allBucket,
			String strFilter, boolean filterLockedFiles) {
		return getVideoCursor(bucketId, allBucket, strFilter, filterLockedFiles, -1);
	}

	/** The older list screen (VideoList) hides a video by a flag saved here, keyed by its id. */
	private static final String HIDDEN_VIDEOS_PREF = "hidden_videos";

	/**
	 * The older list's cursor: list types 0 (main) and 1 (hide) leave the hidden videos out, 2
	 * (restore) holds only them. Sort types: 4 title, 5 newest first, 6 type, 7 largest first.
	 */
	public Cursor getVideoCursor(int listType, int sortType) {
		// Every key saved in the hidden-videos preferences is a hidden video's id; the stored
		// values themselves are never read.
		String[] hidden = mContext.getSharedPreferences(HIDDEN_VIDEOS_PREF, Context.MODE_PRIVATE)
				.getAll().keySet().toArray(new String[0]);
		// Builds one "?" placeholder per hidden id, so ids are bound rather than spliced in. For
		// example, hidden ids 12 and 40 give "_id NOT IN (?,?)" with those two as the arguments.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < hidden.length; i++) {
			ids.append(i == 0 ? "?" : ",?");
		}
		String selection = DEFAULT_WHERE_CLAUSE_FOLDER_VIEW + " AND " + MediaColumns._ID
				+ (listType == 2 ? " IN (" : " NOT IN (") + ids + ")";
		String order;
		switch (sortType) {
		case 5:
			order = "(" + MediaColumns.DATE_MODIFIED + " * 1) DESC";
			break;
		case 6:
			order = MediaColumns.MIME_TYPE + " ASC";
			break;
		case 7:
			order = "(" + MediaColumns.SIZE + " * 1) DESC";
			break;
		default:
			order = MediaColumns.TITLE + TITLE_ASCENDING_ORDER;
			break;
		}
		try {
			return mResolver.query(EXTERNAL_MEDIA_DB_URI, VideoListType.getDefaultVideoColumns(),
					selection, hidden, order);
		} catch (RuntimeException e) {
			LogS.e(TAG, "getVideoCursor - RuntimeException :" + e);
			return null;
		}
	}

	/** The hidden videos, which the older list's restore screen lists. */
	public Cursor getRestoreListCursor() {
		// Restore screen: list type 2 with sort type 4, which falls to the default title order.
		return getVideoCursor(2, 4);
	}

	/** Hides the video from the older list (flag 1) or restores it (flag 0). */
	public void setRemoveFlag(Long id, int flag) {
		// The preference key is the id as text, so the same id always maps to the same entry. A
		// flag other than 1 removes it, and removing an id that is not present leaves nothing
		// changed.
		SharedPreferences.Editor editor = mContext.getSharedPreferences(HIDDEN_VIDEOS_PREF,
				Context.MODE_PRIVATE).edit();
		if (flag == 1) {
			editor.putBoolean(String.valueOf(id), true);
		} else {
			editor.remove(String.valueOf(id));
		}
		// commit writes synchronously, so a getVideoCursor call that follows already sees the
		// change.
		editor.commit();
	}

	/** The number of videos in the media store, hidden ones included. */
	public int getVideoTotalCnt() {
		Cursor cursor = null;
		try {
			cursor = mResolver.query(EXTERNAL_MEDIA_DB_URI, new String[] {MediaColumns._ID},
					DEFAULT_WHERE_CLAUSE_FOLDER_VIEW, null, null);
			// Counts every row that passes the default folder clause, whether or not the older
			// list hides it. The count is 0 when there is no cursor or the query fails.
			return cursor == null ? 0 : cursor.getCount();
		} catch (RuntimeException e) {
			LogS.e(TAG, "getVideoTotalCnt - RuntimeException :" + e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The older list's sub-lists in the app's own database; 5 is the recently played list. */
	public IVideoSubList getVideoSubList(int type) {
		// Only type 5 is backed by a table here. Any other type gets null.
		if (type != 5) {
			return null;
		}
		// Opens or creates the app-private database on every call. The CREATE TABLE IF NOT EXISTS
		// statement makes repeat calls harmless before the handle goes to Recently.
		SQLiteDatabase db = mContext.openOrCreateDatabase("videolist.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS recently (_id INTEGER PRIMARY KEY, video_uri TEXT)");
		return Recently.getInstance(db);
	}

	/**
	 * Main list query. List types 11 and 12 read the AllShare provider and take only the title
	 * filter. Every other type reads the external store with the default clause, plus the bucket
	 * when allBucket is false, plus the title filter. Any query failure yields null. A non-empty
	 * result comes back moved to its first row.
	 */
	public Cursor getVideoCursor(int bucketId, boolean allBucket,
			String strFilter, boolean filterLockedFiles, int listType) {
		Cursor cursor = null;

		String sortOrder = getSortOrderString();
		StringBuilder selection = new StringBuilder();

		Uri uri 			= null;
		String [] projection = null;

		// List types 11 and 12 are read from the AllShare provider.
		if( listType == 11 || listType == 12) {
			uri = ALLSHARE_DB_URI;
			projection = VideoListType.getAllShareVideoColumns();

			if (strFilter != null && (!strFilter.isEmpty())) {
				// The filter is escaped and spliced into a literal. For example, "50%_off" becomes
				// "like '%50!%!_off%' escape '!'", which matches those characters literally.
				selection.append(MediaColumns.TITLE + " like '%" + getQuerySafeString(strFilter) + "%'" + SEARCH_ESCAPE_STRING);
			}
		} else {
			uri = EXTERNAL_MEDIA_DB_URI;

			projection = VideoListType.getDefaultVideoColumns();

			selection.append(DEFAULT_WHERE_CLAUSE_FOLDER_VIEW);

		if (allBucket == false) {
			// bucketId is an int, so it is appended without quotes.
			selection.append(" AND " + Video.Media.BUCKET_ID + "=" + bucketId);
		}
			if (strFilter != null && (!strFilter.isEmpty())) {
				selection.append(" AND " + MediaColumns.TITLE + " like '%" + getQuerySafeString(strFilter) + "%'" + SEARCH_ESCAPE_STRING);
		}
		}

		try {
			cursor = mResolver
					.query(  uri
							, projection
							, selection.toString()
							, null
							, sortOrder);
		} catch (SQLiteException e) {
			LogS.e(TAG, "getVideoCursor - SQLiteException :" + e);
			return null;
		} catch (UnsupportedOperationException ex) {
			LogS.e(TAG, "getVideoCursor - UnsupportedOperationException :"
					+ ex);
			return null;
		} catch (RuntimeException e) {
			LogS.e(TAG, "getVideoCursor - RuntimeException :" + e);
			return null;
		}

		if (filterLockedFiles) {
			// May replace the cursor with a smaller MatrixCursor, or with null when every row is
			// DRM-locked or the result is empty.
			cursor = excludeDRMFiles(cursor, 1);
		}
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				LogS.e(TAG, "cursorVideo.getCount() <= 0");
			} else {
				cursor.moveToFirst();
			}
		}
		return cursor;
	}
	
	/**
	 * Upload and download lists of the older list screens: filterLocalContents keeps only the
	 * cloud's rows of the bucket (and filter); otherwise the local rows are listed as above.
	 */
	public Cursor getVideoCursor(int bucketId, boolean allBucket, String strFilter, boolean filterLockedFiles,
			int listType, boolean filterOnlineContents, boolean filterLocalContents) {
		// Without filterLocalContents the call is the plain list query, and filterOnlineContents
		// plays no part.
		if (!filterLocalContents) {
			return getVideoCursor(bucketId, allBucket, strFilter, filterLockedFiles, listType);
		}
		// Keeps only rows where the cloud's in-server column is set, read from the cloud provider
		// with all its columns.
		StringBuilder selection = new StringBuilder(VideoCloudUtil.IN_CLOUD_SERVER + " not NULL");
		ArrayList<String> args = new ArrayList<String>();
		if (!allBucket) {
			selection.append(" AND " + Video.Media.BUCKET_ID + "=?");
			args.add(String.valueOf(bucketId));
		}
		if (strFilter != null && !strFilter.isEmpty()) {
			selection.append(" AND " + MediaColumns.TITLE + " like ?" + SEARCH_ESCAPE_STRING);
			// Escapes '!' first so the escapes added after it are not doubled. For example, "a_b"
			// becomes "%a!_b%". The value is bound as an argument, so quotes need no doubling
			// here.
			args.add("%" + strFilter.replace("!", "!!").replace("_", "!_").replace("%", "!%") + "%");
		}
		try {
			return mResolver.query(VideoCloudUtil.VIDEO_URI, null, selection.toString(), args.toArray(new String[args.size()]), getSortOrderString());
		} catch (RuntimeException e) {
			LogS.e(TAG, "getVideoCursor - RuntimeException :" + e);
			return null;
		}
	}

	/** One row per folder (bucket id, _id, bucket name), by folder name. */
	public Cursor getVideoCursorFolder() {
		// Reads the folder columns of every row that passes the default clause, sorted by bucket
		// name in locale order. Query failures give null.
		try {
			return mResolver.query(EXTERNAL_MEDIA_DB_URI, VideoListType.getFolderColumns(),
					DEFAULT_WHERE_CLAUSE_FOLDER_VIEW, null, Video.Media.BUCKET_DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		} catch (RuntimeException e) {
			LogS.e(TAG, "getVideoCursorFolder - RuntimeException :" + e);
			return null;
		}
	}

	/** The first video (in the list's sort order) of each folder of the folder cursor, in its order. */
	public Cursor getVideoCursorFolderByBucketId(Cursor folderCursor) {
		// A null or empty folder cursor gives null instead of an empty merge.
		if (folderCursor == null || folderCursor.getCount() <= 0) {
			return null;
		}
		Cursor[] firsts = new Cursor[folderCursor.getCount()];
		// Rewinds to before the first row so the loop visits every folder, whatever position the
		// caller left the cursor at.
		folderCursor.moveToPosition(-1);
		while (folderCursor.moveToNext()) {
			int bucketId = folderCursor.getInt(folderCursor.getColumnIndexOrThrow(Video.Media.BUCKET_ID));
			// Runs one query per folder. Appending " limit 1" to the shared sort order keeps that
			// folder's first video. Slots are indexed by folder position, so the merged cursor
			// follows the folder order.
			firsts[folderCursor.getPosition()] = mResolver.query(EXTERNAL_MEDIA_DB_URI, VideoListType.getDefaultVideoColumns(),
					DEFAULT_WHERE_CLAUSE_FOLDER_VIEW + " AND " + Video.Media.BUCKET_ID + "=?", new String[] { String.valueOf(bucketId) },
					getSortOrderString() + " limit 1");
		}
		// Leaves the folder cursor on its first row for the caller, since the loop ran it past the
		// end.
		folderCursor.moveToFirst();
		return new MergeCursor(firsts);
	}

	public boolean isMediaFolder(int bucketId) {
		// A bucket counts as a media folder when at least one store row with that bucket id yields
		// a path.
		return getFolderPathByBucketID(bucketId) != null;
	}

	public String getFolderNameByBucketID(int bucketId) {
		return getBucketColumn(bucketId, Video.Media.BUCKET_DISPLAY_NAME);
	}

	public String getFolderPathByBucketID(int bucketId) {
		String path = getBucketColumn(bucketId, Video.Media.DATA);
		// The folder path is the parent of the first matching file's path.
		return path == null ? null : new File(path).getParent();
	}

	/**
	 * Returns the column's value from the first row whose bucket id matches. The result is null
	 * when no row matches or the query throws.
	 */
	private String getBucketColumn(int bucketId, String column) {
		String value = null;
		Cursor cursor = null;
		try {
			cursor = mResolver.query(EXTERNAL_MEDIA_DB_URI, new String[] { column },
					Video.Media.BUCKET_ID + "=?", new String[] { String.valueOf(bucketId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
		} catch (RuntimeException e) {
			LogS.e(TAG, "getBucketColumn - RuntimeException :" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	/**
	 * Lists one AllShare device's items, filtered by provider_id and optionally by title. It has
	 * the same null-on-failure and first-row rules as getVideoCursor.
	 */
	public Cursor getAllshareVideoCursor(String strFilter, String deviceID) {
		Cursor cursor = null;

		StringBuilder selection = new StringBuilder();
		
		
			Uri uri = ALLSHARE_DB_URI;
		String [] projection = null;
		
			projection = VideoListType.getAllShareVideoColumns();
		String providerID = "provider_id";
		// Doubles single quotes so the id stays inside the literal. A null deviceID becomes the
		// text "null" through String.valueOf.
		selection.append(providerID + " = '" + String.valueOf(deviceID).replace("'", "''") + "'");
			if (strFilter != null && (!strFilter.isEmpty())) {
				selection.append(" AND " + MediaColumns.TITLE + " like '%" + getQuerySafeString(strFilter) + "%'" + SEARCH_ESCAPE_STRING);
			}
		
		
		try {
			cursor = mResolver
					.query(  uri
							, projection
							, selection.toString()
							, null
							, getSortOrderString());
		} catch (SQLiteException e) {
			LogS.e(TAG, "getVideoCursor - SQLiteException :" + e);
			return null;
		} catch (UnsupportedOperationException ex) {
			LogS.e(TAG, "getVideoCursor - UnsupportedOperationException :"
					+ ex);
			return null;
		} catch (RuntimeException e) {
			LogS.e(TAG, "getVideoCursor - RuntimeException :" + e);
			return null;
		}

		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				LogS.e(TAG, "cursorVideo.getCount() <= 0");
			} else {
				cursor.moveToFirst();
			}
		}
		return cursor;
	}
	
	/**
	 * Prepares text for a quoted LIKE literal that uses '!' as its escape. '!' is doubled first,
	 * then quotes are doubled, then '_' and '%' are escaped. For example, "it's_50%" becomes
	 * "it''s!_50!%". A null input gives "_", which matches any single character.
	 */
	public static String getQuerySafeString(String query) {
		if (query == null) {
			return "_";
		}
		
		query = query.replace("!", "!!");
		query = query.replace("'", "''");
		query = query.replace("_", "!_");
		query = query.replace("%", "!%");

		return query;
	}

	/**
	 * Drops the rows whose file VideoDRMUtil reports as DRM, meaning any isDrmFile result other
	 * than -1. It always consumes the input: the cursor either comes back unchanged, or it is
	 * closed and replaced. Empty input yields null.
	 */
	private Cursor excludeDRMFiles(Cursor cursor, int mListType) {
		int cursorLength;
		Cursor cursorToReturn = null;

		if (cursor == null)
			return null;

		cursorLength = cursor.getCount();
		if (cursorLength < 1 || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		// Collects the positions of the rows to keep. For example, with 5 rows where rows 1 and 3
		// are DRM, the array holds 0, 2 and 4 and the count is 3.
		int[] indexes = new int[cursorLength];
		int index = -1;

		int indexToWriteArray = 0;

		while (true) {
			index++;
			VideoDRMUtil videoDRMUtil = VideoDRMUtil
					.getInstance(mContext.getApplicationContext());
			String filePath = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaColumns.DATA));

			if (videoDRMUtil.isDrmFile(filePath) == -1) {
				indexes[indexToWriteArray++] = index;
			}

			if (!cursor.moveToNext())
				break;
		}

		// Three outcomes: when every row is kept the original cursor is reused, when none is kept
		// the result is null, and otherwise the kept rows are copied.
		if (indexToWriteArray == cursor.getCount()) {
			cursor.moveToFirst();
			cursorToReturn = cursor;
		} else if (indexToWriteArray == 0) {
			cursor.close();
			cursorToReturn = null;
		} else {
			// Copy only the non-DRM rows into a new cursor
			String[] cols = VideoListType.getDefaultVideoColumns();
			// The added values must stay in the same order as getDefaultVideoColumns, because
			// MatrixCursor maps them to columns by position.
			cursorToReturn = new MatrixCursor(cols);

			for (int i = 0; i < indexToWriteArray; i++) {
				cursor.moveToPosition(indexes[i]);

				String id 			= cursor.getString(cursor.getColumnIndexOrThrow(Video.Media._ID));
				String title 		= cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.TITLE));
				String duration 	= cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DURATION));
				String path 		= cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
				int isPlaying 		= cursor.getInt(cursor.getColumnIndexOrThrow(RECENTLY_PLAYED_COLUMN));
				long resumePosInt 	= cursor.getLong(cursor.getColumnIndexOrThrow(VIDEO_DB_COLUMN_RESUME_POS));
				String resumePosStr = String.valueOf(resumePosInt);
				String isPlayStr 	= String.valueOf(isPlaying);

				LogS.d(TAG, "isPlayed = "+isPlayStr+", resumePosition : "+resumePosStr);
				((MatrixCursor)cursorToReturn).addRow(new String[] { 	id, 
																		title,  
																		duration, 
																		path,
																		resumePosStr,
																		isPlayStr});
			}

			cursor.close();
			LogS.d(TAG, "excludeDRMFiles. cursorToReturn count = " + cursorToReturn.getCount());
			cursorToReturn.moveToFirst();
		}

		return cursorToReturn;
	}

	public long getSize(Uri uri) {
		// Both getSize and getFileSize read the size column of the item's own row.
		return fetchLong( uri, MediaStore.MediaColumns.SIZE );
	}


	public long getDateTaken(Uri uri) {
		// Reads the item's modified-date column, not DATE_TAKEN.
		return fetchLong( uri, MediaStore.MediaColumns.DATE_MODIFIED );
	}

	public long getDurationTime(Uri uri) {
		return fetchLong( uri, Video.Media.DURATION );
	}

	public long getFileId(Uri uri) {
		return fetchLong( uri, MediaStore.MediaColumns._ID );
	}

	public long getResumePosition(Uri uri) {
		// Reads the resume position that setResumePosition saved, or -1 when there is none.
		return fetchLong( uri, VIDEO_DB_COLUMN_RESUME_POS );
	}

	public String getFilePath(Uri uri) {
		return fetchString( uri, MediaColumns.DATA );
	}

	public String getTitleName(Uri uri) {
		return fetchString( uri, Video.Media.TITLE );
	}

	public String getDisplayName(Uri uri) {
		return fetchString( uri, MediaColumns.DISPLAY_NAME );
	}

	public String getMimeType(Uri uri) {
		return fetchString( uri, MediaStore.MediaColumns.MIME_TYPE);
	}

	public String getResolution(Uri uri) {
		return fetchString( uri, Video.Media.RESOLUTION );
	}

	public long getFileSize(Uri uri) {
		return fetchLong( uri, MediaColumns.SIZE );
	}

	public String getArtist(Uri uri) {
		String artistInfo = fetchString( uri, MediaStore.Audio.AudioColumns.ARTIST );
		LogS.d(TAG,"getArtist. Artist : " + artistInfo);
		return artistInfo;
	}

	public String getAlbum(Uri uri) {
		String albumInfo = fetchString( uri, MediaStore.Audio.AudioColumns.ALBUM );
		LogS.d(TAG,"getAlbum. Album : " + albumInfo);
		return albumInfo;
	}

	private static final String SEC_MEDIA_DB_FIELD_RECORDING_MODE = "recording_mode";
	public int getSlowFastMotinInfo(Uri uri) {
		// Reads the store's recording_mode column. The result is -1 when the Uri is null, the
		// column cannot be read or there is no row.
		return fetchInt(uri, SEC_MEDIA_DB_FIELD_RECORDING_MODE);
	}

	/**
	 * Looks up the bucket id of the row whose path equals the given one exactly. The result is -1
	 * when there is no match or the query throws.
	 */
	public int getBucketIdbyPath(  String path  ) {
		int bucket_id = -1;

		String [] projection = {
				Video.Media.BUCKET_ID
		};

		StringBuilder selection = new StringBuilder();
		selection.append(MediaStore.MediaColumns.DATA + " = ?");
		String[] selectionArg = {path};

		Cursor cursor = null;

		try{
			cursor = mResolver.query(EXTERNAL_MEDIA_DB_URI,
			     					projection,
			     					selection.toString(),
			     					selectionArg,
			     					null);
			if ((cursor != null) && (cursor.getCount() > 0)){
				if (cursor.moveToFirst())  {
					String bucketid = cursor.getString(0);
					bucket_id = Integer.valueOf(bucketid);
	}

			}
		} catch(IllegalArgumentException e ) {
			LogS.e(TAG, "selectionArg - exception :" + e.toString() );
		}catch(RuntimeException e) {
			LogS.e(TAG, "getBucketIdbyPath - RuntimeException :"+e);
			return -1;
			
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return bucket_id;
	}

	/**
	 * Tries each store in turn: external, cloud, SKT cloud when Feature.SKT_CLOUD is on, then
	 * internal. The Uri of the first store that finds the path wins, and a null or empty path
	 * gives null.
	 */
	public Uri getUriByPath(String path) {
		if (path == null || path.equals("")) {
			return null;
		}

		long id = -1;
		Uri uri = null;

		id = getFileIdByPath(path, EXTERNAL_MEDIA_DB_URI);

		if (id != -1) {
			uri = ContentUris.withAppendedId(EXTERNAL_MEDIA_DB_URI, id);
		}

		if (id == -1) {
			id = getFileIdByPath(path, VideoCloudUtil.VIDEO_URI);

			if (id != -1) {
				uri = ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI, id);
			}
		}

		if (Feature.SKT_CLOUD && id == -1) {
			id = getFileIdByPath(path, VideoSKTCloudUtil.VIDEO_URI);

			if (id != -1) {
				// The SKT cloud provider takes the item id as a query parameter
				uri = VideoSKTCloudUtil.VIDEO_URI.buildUpon()
						.appendQueryParameter("id", String.valueOf(id)).build();
			}
		}

		if (id == -1) {
			id = getFileIdByPath(path, INTERNAL_MEDIA_DB_URI);

			if (id != -1) {
				uri = ContentUris.withAppendedId(INTERNAL_MEDIA_DB_URI, id);
			}
		}

		if (id == -1) {
			uri = null;
		}

		return uri;
	}

	/**
	 * Follows the same store order as getUriByPath but returns only the id. The caller cannot tell
	 * which store the id came from.
	 */
	public long getFileIdByPath( String path ) {
		if (path == null || path.equals("")) {
			return -1;
	}

		long id = -1;

		id = getFileIdByPath(path, EXTERNAL_MEDIA_DB_URI);

		if (id == -1) {
			id = getFileIdByPath(path, VideoCloudUtil.VIDEO_URI);
		}

		if (Feature.SKT_CLOUD && id == -1) {
			id = getFileIdByPath(path, VideoSKTCloudUtil.VIDEO_URI);
		}

		if (id == -1) {
			id = getFileIdByPath(path, INTERNAL_MEDIA_DB_URI);
		}

		return id;
	}

	/**
	 * Checks the external, cloud and internal stores in that order; the SKT cloud store is not
	 * searched here. Negative ids give null.
	 */
	public String getFilePathById(  long id ) {
		if (id < 0)
			return null;

		String result = null;

		result = getFilePathById(Long.valueOf(id), EXTERNAL_MEDIA_DB_URI);

		if (result == null) {
			result = getFilePathById(Long.valueOf(id), VideoCloudUtil.VIDEO_URI);
		}

		if (result == null) {
			result = getFilePathById(Long.valueOf(id), INTERNAL_MEDIA_DB_URI);
		}

		return result;
	}

	/**
	 * Resolves the id to a path, then resolves that path again through getUriByPath. The returned
	 * Uri is therefore the first store that matches the path, which may not be the store the id
	 * came from.
	 */
	public Uri getUriById(  long id ) {
		if (id < 0)
			return null;

		Uri uri = null;
		String path = getFilePathById(Long.valueOf(id), EXTERNAL_MEDIA_DB_URI);

		if (path == null) {
			path = getFilePathById(Long.valueOf(id), VideoCloudUtil.VIDEO_URI);
		}

		if (path == null) {
			path = getFilePathById(Long.valueOf(id), INTERNAL_MEDIA_DB_URI);
		}

		if (path != null) {
			uri = getUriByPath(path);
		}

		return uri;
	}

	/**
	 * Returns how many rows the update changed, or 0 if the provider throws.
	 */
	public int setResumePosition(  Uri uri, long pos ) {
		LogS.d(TAG, "setResumePosition() - pos : " + pos);
		int i=0;
		ContentValues videoContentValues = new ContentValues();
		videoContentValues.put(VIDEO_DB_COLUMN_RESUME_POS, Long.valueOf(pos));
		try {
			i = mResolver
					.update(uri, videoContentValues, null,
							null);
		} catch (Exception e) {
			LogS.e(TAG, "setResumePosition - Exception occured:"+e.toString() );
		}

		return i;
	}

	public void saveRecentlyPlayedTime( Uri uri ) {
		// Stores whole seconds since the epoch as an int, which is what sort mode 0 compares.
		int now = (int) (System.currentTimeMillis() / 1000);
		ContentValues videoContentValues = new ContentValues();
		videoContentValues.put(RECENTLY_PLAYED_COLUMN, now);

		try {
			mResolver.update(uri, videoContentValues, null,null);
		} catch (Exception e) {
			LogS.e(TAG, "saveRecentlyPlayedTime - exception :" + e.toString());
		}
	}

	/**
	 * Overwrites the item's duration column with pos and returns the number of rows updated, or 0
	 * when the update throws.
	 */
	public int setContentDuration(  Uri uri, long pos ) {
		LogS.d(TAG, "setContentDuration() - pos : " + pos);
				int i=0;
		ContentValues videoContentValues = new ContentValues();
		videoContentValues.put( Video.Media.DURATION, Long.valueOf(pos) );
				try {
			i = mResolver
					.update(uri, videoContentValues, null,
							null);
		} catch (Exception e) {
			LogS.e(TAG, "setResumePosition - Exception occured:" + e.toString());
				}
				return i;
			}

	/**
	 * Copies the current item's details into the single row with _id 1 of the AllShare video
	 * table, inserting it when the table is empty and updating it otherwise.
	 */
	public void updateLastPlayedItem(Uri curFileUri) {
		LogS.d(TAG, "updateLastPlayedItem E. curFileUri = " + curFileUri);

		if (mContext == null || curFileUri == null) {
			android.util.Log.e(TAG,
					"updateLastPlayedItem. context or uri is null");
			return;
		}

		// Only Uris under the external store or a cloud store, or those ending in ".pyv", are
		// recorded. Other Uris are logged and ignored.
		if (!curFileUri.toString().startsWith(
				Media.EXTERNAL_CONTENT_URI.toString())
				&& !curFileUri.toString().endsWith(".pyv")
				&& !curFileUri.toString().startsWith(
						VideoCloudUtil.VIDEO_URI.toString())
				&& !(Feature.SKT_CLOUD && curFileUri.toString().startsWith(
						VideoSKTCloudUtil.VIDEO_URI.toString()))) {
			android.util.Log.e(TAG,
					"updateLastPlayedItem. this file is not local file");
			return;
		}

		// The whole table is read only to learn whether the single row already exists.
		Cursor cursor = mContext.getContentResolver().query(
				AllShareProvider.getVideoProviderContentUri(), null, null,
				null, null);
		if (cursor != null) {
			ContentValues cv = new ContentValues();
			cv.put(Video.Media.DURATION,
					Long.valueOf(getDurationTime(curFileUri)));
			cv.put(MediaStore.MediaColumns.SIZE,
					Long.valueOf(getFileSize(curFileUri)));
			cv.put(MediaStore.MediaColumns.MIME_TYPE,
					getMimeType(curFileUri));
			cv.put(MediaStore.MediaColumns.DATE_MODIFIED,
					Long.valueOf(getDateTaken(curFileUri)));
			// Only external-store items can supply title, resolution and path from the media
			// store. Other Uris store fixed title and resolution values and use the Uri text
			// itself as the path.
			if (curFileUri.toString().startsWith(
					Media.EXTERNAL_CONTENT_URI.toString())) {
				cv.put(MediaStore.MediaColumns.TITLE,
						getTitleName(curFileUri));
				cv.put(Video.Media.RESOLUTION,
						getResolution(curFileUri));
				cv.put(MediaStore.MediaColumns.DATA, getFilePath(curFileUri));
			} else {
				cv.put(MediaStore.MediaColumns.TITLE, "Name");
				cv.put(Video.Media.RESOLUTION, "1280X800");
				cv.put(MediaStore.MediaColumns.DATA, curFileUri.toString());
			}

			Uri tempUri = null;
			if (cursor.getCount() <= 0) {
				// Pins the row to id 1 so the update branch later finds it with "_id=1".
				cv.put(MediaStore.MediaColumns._ID, Integer.valueOf(1));
				try {
					tempUri = mContext.getContentResolver().insert(
							AllShareProvider.getVideoProviderContentUri(), cv);
					LogS.d(TAG,
							"updateLastPlayedItme. insert result : "
									+ tempUri);
				} catch (SQLException e) {
					LogS.e(TAG,"updateLastPlayedItme. insert result : SQLException");
				}
			} else {
				StringBuilder where = new StringBuilder();
				where.append(MediaStore.MediaColumns._ID + "=1");
				try {
					int result = mContext.getContentResolver().update(
							AllShareProvider.getVideoProviderContentUri(), cv,
							where.toString(), null);
					LogS.d(TAG, "updateLastPlayedItem. update result : "
							+ result);
				} catch (SQLiteConstraintException e) {
					LogS.e(TAG,
							"updateLastPlayedItem. update result : SQLiteConstraintException");
				}
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * Returns the AllShare item's seed column, "" when the id is below 1, and null when no row is
	 * found or the query fails.
	 */
	public String getRemoteItemSeed(long videoID){
		if (videoID < 1) {
			return "";
		}
		String seed = null;
		Uri uri = ContentUris.withAppendedId(ALLSHARE_DB_URI, videoID);
		StringBuilder where = new StringBuilder();
		where.append(MediaStore.MediaColumns._ID + "=" + videoID);
		LogS.d(TAG, "getRemoteItemSeed. uri : " + uri);

		Cursor cursor = null;
		String [] projection = {
				"seed"
		};

		try{
			cursor = mResolver.query(uri,
			     					projection,
			     					where.toString(),
			     					null,
			     					null);
			if ((cursor != null) && (cursor.getCount() > 0)){
				cursor.moveToFirst();
				seed = cursor.getString(0);
	}
		}catch(Exception e) {
			LogS.e(TAG, "getRemoteItemSeed() " + e.toString());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogS.d(TAG, "getRemoteItemSeed. seed : " + seed);
		return seed;
	}
	
	/**
	 * Returns the "cl" column of the message part. Its text is re-read as ISO-8859-1 bytes and
	 * decoded with the platform charset. The result is a single space when there is no row or any
	 * step throws.
	 */
	public String getFileNameByMMS(Uri uri){
		String fileLocation = " ";
		Cursor cursor = null;

		try {
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				fileLocation = cursor.getString(cursor.getColumnIndexOrThrow("cl"));
				fileLocation = new String(fileLocation.getBytes("ISO-8859-1"));
			}

		} catch (Exception e) {
			Log.e(TAG, "getFilePathbyId() " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return fileLocation;
	}

	/**
	 * Matches rows whose path contains the given path anywhere, then returns the first row's _id.
	 * The result is -1 when nothing matches or the query fails.
	 */
	public long getFileIdByPath( String path, Uri uri ) {
		long result = -1;
		String[] projection = { MediaStore.MediaColumns._ID };
		StringBuilder where = new StringBuilder();
		where.append(MediaStore.MediaColumns.DATA + " LIKE '%' || ? || '%'");

		Cursor cursor = null;

		try{
			cursor = mResolver.query(uri, projection, where.toString(), new String[] {path}, null);
			if ((cursor != null) && (cursor.getCount() > 0)){
				if (cursor.moveToFirst())  {
					result = cursor.getLong(0);
}

			}
		}catch(Exception e) {
			LogS.e(TAG, "getFileIdByPath() uri:" + uri + " e:" + e.toString() );
			result = -1;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public long getFileIdByPathForAllShare( String path ) {
		long result = -1;

		// AllShare items are stored with an http:// address
		if (path != null && path.startsWith("sshttp://")) {
			path = path.replace("sshttp://", "http://");
		}
		String[] projection = { MediaStore.MediaColumns._ID };
		StringBuilder where = new StringBuilder();
		where.append(MediaStore.MediaColumns.DATA + " LIKE '%' || ? || '%'");

		Cursor cursor = null;

		try{
			cursor = mResolver.query(ALLSHARE_DB_URI, projection, where.toString(), new String[] {path}, null);
			if ((cursor != null) && (cursor.getCount() > 0)){
				if (cursor.moveToFirst())  {
					result = cursor.getLong(0);
				}
		}
		}catch(Exception e) {
			LogS.e(TAG, "getFileIdByPathForAllShare() uri:" + ALLSHARE_DB_URI + " e:" + e.toString() );
			result = -1;
		}finally{
			if (cursor != null) {
				cursor.close();
			}
	}
		return result;
	}

	/**
	 * Compares _id with LIKE against the numeric id and returns the first matching row's path. The
	 * result is null when nothing matches or the query fails.
	 */
	public String getFilePathById( Long id, Uri uri ) {
		String result = null;

		String[] projection = { MediaStore.MediaColumns.DATA };
		StringBuilder where = new StringBuilder();
		where.append(MediaStore.MediaColumns._ID + " LIKE "  + id);

		Cursor cursor = null;

		try{
			cursor = mResolver.query(uri, projection, where.toString(), null, null);
			if ((cursor != null) && (cursor.getCount() > 0)){
				if (cursor.moveToFirst())  {
					result = cursor.getString(0);
			}
		}

		}catch(Exception e) {
			LogS.e(TAG, "getFilePathById() uri:" + uri + " e:" + e.toString() );
		}finally{
			if (cursor != null) {
				cursor.close();
		}
		}

		return result;
	}

	/**
	 * fetchInt, fetchLong and fetchString share one pattern: query only the one column of the item
	 * Uri and read the first row. The int and long versions return -1 for a null Uri, no row or
	 * any exception; the string version returns null. The cursor is always closed.
	 */
	private int fetchInt( Uri videoUri, String column) {
		if (videoUri == null) {
			return -1;
		}

		Cursor c = null;
		String [] col = {column};

		try {
			c = mResolver.query(videoUri, col,
					null, null,
					null);

			if ((c != null) && (c.getCount() > 0)) {
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			}
		} catch (Exception e) {
			LogS.e(TAG, "returnLong() uri:" + videoUri + " column:" + column + " e:" + e.toString());
		} finally {
			if (c != null) {
				c.close();
		}
		}

		return -1;
	}

	private long fetchLong( Uri videoUri, String column) {
		if (videoUri == null) {
			return -1;
	}

		Cursor c = null;
		String [] col = {column};

		try {
			c = mResolver.query(videoUri, col,
					null, null,
					null);

			if ((c != null) && (c.getCount() > 0)) {
				if (c.moveToFirst()) {
					return c.getLong(0);
	}
			}
		}catch(Exception e) {
			LogS.e(TAG, "returnLong() uri:" + videoUri + " column:" + column + " e:" + e.toString() );
		} finally{
			if (c != null) {
				c.close();
			}
		}

		return -1;
	}

	public String fetchString( Uri videoUri, String column) {
		if (videoUri == null) {
			return null;
	}

		Cursor c = null;
		String [] col = {column};

		try {
			c = mResolver.query(videoUri, col,
					null, null,
					null);

			if ((c != null) && (c.getCount() > 0)) {
				if (c.moveToFirst()) {
					return c.getString(0);
				}
			}
		} catch (Exception e) {
			LogS.e(TAG, "returnString() uri:" + videoUri + " column:" + column + " e:" + e.toString());
		} finally {
			if (c != null) {
				c.close();
		}
		}

		return null;
	}

	/**
	 * Returns true when at least one row was deleted. Exceptions from the provider reach the
	 * caller.
	 */
	public boolean deleteVideo(Uri uri) {
		if (uri != null) {
			return mResolver.delete(uri, null, null) > 0;
		} else {
			return false;
		}
	}

	public String getSeekModeForAllShare( Uri uri ) {
		return fetchString( uri, "seekmode" );
	}

	/**
	 * Without startId every default-clause row is listed. With startId alone only that _id is
	 * listed. With both ids the range is inclusive. Non-numeric ids throw NumberFormatException
	 * before the try block is reached.
	 */
	public Cursor getFinDoTagCursor(String startId, String endId) {
		Cursor cursor = null;

		StringBuilder selection = new StringBuilder();
		Uri uri = EXTERNAL_MEDIA_DB_URI;
		String sortOrder = MediaColumns.TITLE + TITLE_ASCENDING_ORDER;
		String[] projection = VideoListType.getFindoTagVideoColumns();

		selection.append(DEFAULT_WHERE_CLAUSE_FOLDER_VIEW);

		if (startId != null) {
			long startIdInt = Integer.valueOf(startId);

			if (endId == null) {
				selection.append(" AND " + MediaColumns._ID + " == '"
						+ startIdInt + "'");
			} else {
				long endIdInt = Integer.valueOf(endId);
				selection.append(" AND " );
				selection.append( "( " + MediaColumns._ID + " >= '" + startIdInt + "' AND " + MediaColumns._ID + " <= '" + endIdInt + "' )" );
			}
		}
		LogS.d(TAG, "getFindoTagCursor query string : " + selection.toString());
		try {
			cursor = mResolver
					.query(  uri
							, projection
							, selection.toString()
							, null
							, sortOrder);
		} catch (SQLiteException e) {
			LogS.d(TAG, "getFindoTagCursor - SQLiteException :" + e);
			return null;
		} catch (UnsupportedOperationException ex) {
			LogS.d(TAG, "getFindoTagCursor - UnsupportedOperationException :"
					+ ex);
			return null;
		} catch (RuntimeException e) {
			LogS.d(TAG, "getFindoTagCursor - RuntimeException :" + e);
			return null;
		}

		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				LogS.d(TAG, "getFindoTagCursor - cursorVideo.getCount() <= 0");
			} else {
				cursor.moveToFirst();
			}
		}
		return cursor;
	}

	public Cursor getFinDoRegexCursor(String strFilter) {
		// The whole filter string is treated as a single title keyword; an empty one matches all.
		String[] filter = (strFilter == null || strFilter.isEmpty()) ? null : new String[] {strFilter};
		// Passes no dates, location or weather, so only the title keyword narrows the default
		// clause.
		return getFinDoRegexCursor(filter, null, null, null, null);
	}

	public Cursor getFinDoRegexCursor(String[] title, String startDate,
			String endDate, String loc, String weather) {
		Cursor cursor = null;

		StringBuilder selection = new StringBuilder();
		Uri uri = EXTERNAL_MEDIA_DB_URI;
		String sortOrder = MediaColumns.TITLE + TITLE_ASCENDING_ORDER;
		String[] projection = VideoListType.getFindoRegexVideoColumns();

		selection.append(DEFAULT_WHERE_CLAUSE_FOLDER_VIEW);

		// Records the index of the title group's closing ")", so later location and weather
		// clauses can be inserted inside that group.
		int titleEnd = -1;
		if (title != null) {
			selection.append(" AND ");
			selection.append("(");
			// Even entries are title keywords, odd entries are the operators between them
			for (int i = 0; i < title.length; i++) {
				if (title[i] != null && !title[i].isEmpty()) {
					// An operator entry is added only when isConjunction accepts it. Title entries
					// are escaped literals. For example, {"cat","or","dog"} gives "(title like
					// '%cat%' escape '!' or title like '%dog%' escape '!')".
					if (i % 2 == 1) {
						if (isConjunction(title[i])) {
							selection.append(" " + title[i] + " ");
						}
					} else {
						selection.append(MediaColumns.TITLE + " like '%"
								+ getQuerySafeString(title[i])
								+ "%'" + SEARCH_ESCAPE_STRING);
					}
				}
			}
			selection.append(")");
			titleEnd = selection.length() - 1;
		}

		// Both bounds are needed to filter by date taken, and the range is inclusive. Long.valueOf
		// throws for non-numeric input, and nothing here catches that.
		if (startDate != null && endDate != null) {
			long startDateInt = Long.valueOf(startDate);
			long endDateInt = Long.valueOf(endDate);
			selection.append(" AND ");
			selection.append("( " + Video.Media.DATE_TAKEN + " >= '"
					+ startDateInt + "' AND " + Video.Media.DATE_TAKEN
					+ " <= '" + endDateInt + "' )");
		}

		// Location and weather are joined with OR to the title keywords inside their group when
		// titles are given, and with AND otherwise.
		if (loc != null) {
			String locClause = " ( addr like '%" + getValidLocationString(loc) + "%')";
			if (title == null) {
				selection.append(" AND " + locClause);
			}else{
				// Inserting at titleEnd puts " OR (addr ...)" just before the group's ")".
				// Advancing by 4, the length of " OR ", plus the clause length keeps titleEnd on
				// that ")" for the weather insert.
				selection.insert(titleEnd, " OR " + locClause);
				titleEnd += 4 + locClause.length();
			}
		}

		if (weather != null) {
			// Doubles quotes in the weather value so it stays inside the literal.
			String weatherClause = " ( weather_ID like '%" + weather.replace("'", "''") + "%')";
			if (title == null) {
				selection.append(" AND " + weatherClause);
			}else{
				selection.insert(titleEnd, " OR " + weatherClause);
				titleEnd += 4 + weatherClause.length();
			}
		}

		LogS.d(TAG, "getFindoRegexCursor query string : " + selection.toString());

		try {
			cursor = mResolver
					.query(  uri
							, projection
							, selection.toString()
							, null
							, sortOrder);
		} catch (SQLiteException e) {
			LogS.d(TAG, "getFindoRegexCursor - SQLiteException :" + e);
			return null;
		} catch (UnsupportedOperationException ex) {
			LogS.d(TAG, "getFindoRegexCursor - UnsupportedOperationException :"
					+ ex);
			return null;
		} catch (RuntimeException e) {
			LogS.d(TAG, "getFindoRegexCursor - RuntimeException :" + e);
			return null;
		}

		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				LogS.d(TAG,
						"getFindoRegexCursor - cursorVideo.getCount() <= 0");
			} else {
				cursor.moveToFirst();
			}
		}
		return cursor;
	}

	/**
	 * Clears every is_playing flag first, so after the call only the rows matching where carry 1.
	 */
	public void updateAllsharePlaying(String where, String[] selectionArgs) {
		resetAllsharePlaying();

		if (mResolver != null) {
			ContentValues videoContentValues = new ContentValues();
			videoContentValues
					.put("is_playing",
							1);
			try {
				mResolver.update(ALLSHARE_DB_URI, videoContentValues,
						where, selectionArgs);
			} catch (Exception e) {
				LogS.e(TAG,
						"updateAllsharePlaying - Exception occured:"
								+ e.toString());
			}
		}
	}

	public void resetAllsharePlaying() {
		if (mResolver != null) {
			String where = "is_playing"
					+ " = 1";
			ContentValues videoContentValues = new ContentValues();
			videoContentValues.put("is_playing", 0);
			try {
				mResolver.update(ALLSHARE_DB_URI, videoContentValues, where,
						null);
			} catch (Exception e) {
				LogS.e(TAG, "resetAllsharePlaying - Exception occured:"
						+ e.toString());
			}
		}
	}

	/**
	 * Collapses runs of whitespace and upper-cases the text, so " and   not " is accepted as "AND
	 * NOT". No word other than AND, OR, AND NOT or OR NOT can reach the selection.
	 */
	private static boolean isConjunction(String op) {
		String t = op.trim().replaceAll("\\s+", " ").toUpperCase(Locale.US);
		return t.equals("AND") || t.equals("OR")
				|| t.equals("AND NOT") || t.equals("OR NOT");
	}

	/**
	 * Doubles single quotes so a location such as "O'Hare" stays inside the quoted LIKE literal.
	 */
	private String getValidLocationString(String loc) {
		if (loc.contains("'")) {
			// Replace the "'" with "''" so that the location retrieval does not throw a syntax error
			loc = loc.replace("'", "''");
		}
		return String.valueOf(loc);
	}
}
