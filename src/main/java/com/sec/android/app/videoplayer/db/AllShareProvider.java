/*
 * Serves two SQLite tables through a content provider: video_allshare and video_lastplayitem.
 * Insert, update and delete pick video_lastplayitem only when the URI equals
 * getVideoProviderContentUri() exactly. Every other URI goes to video_allshare, while query also
 * accepts id sub-paths of the last-played URI. onCreate must run first, because it opens the one
 * writable database kept in mDB and builds the UriMatcher that query uses to select rows by id.
 * Each write notifies the content resolver, so cursors registered in query can refresh.
 */
package com.sec.android.app.videoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class AllShareProvider extends ContentProvider {

	private static final String TAG = "AllShareProvider";

	private static final String SCHEME = "content://";
	private static final String AUTHORITY = "com.sec.android.app.videoplayer.provider";
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY);

	private static final String DATABASE_NAME = "video_remote_file.db";
	private static final int DATABASE_VERSION = 6;

	public static final String VIDEO_ALLSHARE_TABLE = "video_allshare";
	public static final String VIDEO_LASTPLAYEDITEM_TABLE = "video_lastplayitem";

	public static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";

	public static final String ALLSHARE_VIDEO_ID = "_id";
	public static final String ALLSHARE_VIDEO_TITLE = "title";
	public static final String ALLSHARE_VIDEO_DEVICE = "device";
	public static final String ALLSHARE_VIDEO_DURATION = "duration";
	public static final String ALLSHARE_VIDEO_SIZE = "_size";
	public static final String ALLSHARE_VIDEO_DATE = "date_modified";
	public static final String ALLSHARE_VIDEO_MIME_TYPE= "mime_type";
	public static final String ALLSHARE_VIDEO_THUMBNAIL_DATA = "thumbnail";
	public static final String ALLSHARE_VIDEO_DB_URI = "mediadburi";
	public static final String ALLSHARE_VIDEO_EXTENSION= "extension";
	public static final String ALLSHARE_VIDEO_RESOLUTION = "resolution";
	public static final String ALLSHARE_VIDEO_URI_DATA = "_data";
	public static final String ALLSHARE_VIDEO_ITEM_SEED = "seed";
	public static final String ALLSHARE_VIDEO_SEEKMODE = "seekmode";
	public static final String ALLSHARE_DEVICE_NAME = "provider_name";
	public static final String ALLSHARE_DEVICE_ID = "provider_id";
	public static final String ALLSHARE_IS_PLAYING = "is_playing";
	public static final String ALLSHARE_NEED_DELETION = "delete_required";

	/**
	 * Without AUTOINCREMENT, unlike video_allshare, SQLite may reuse the id of a deleted highest
	 * row.
	 */
	public static final String VIDEO_LASTPLAYEDITEM_TABLE_SCHEMA =
		"CREATE TABLE " + VIDEO_LASTPLAYEDITEM_TABLE + "("
			+ ALLSHARE_VIDEO_ID + " INTEGER PRIMARY KEY, "
			+ ALLSHARE_VIDEO_TITLE + " TEXT NOT NULL, "
			+ ALLSHARE_VIDEO_DURATION + " INTEGER, "
			+ ALLSHARE_VIDEO_SIZE + " INTEGER, "
			+ ALLSHARE_VIDEO_DATE + " TEXT, "
			+ ALLSHARE_VIDEO_MIME_TYPE + " TEXT, "
			+ ALLSHARE_VIDEO_RESOLUTION + " TEXT, "
			+ ALLSHARE_VIDEO_URI_DATA + " TEXT "
			+ ");";

	/**
	 * Content Provider Table Define
	 */
	public static final String ALLSHARE_TABLE_SCHEMA =
		"CREATE TABLE IF NOT EXISTS " + VIDEO_ALLSHARE_TABLE + "("
			+ ALLSHARE_VIDEO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ALLSHARE_VIDEO_TITLE + " TEXT NOT NULL, "
			+ ALLSHARE_VIDEO_DEVICE + " TEXT NOT NULL, "
			+ ALLSHARE_VIDEO_DURATION + " INTEGER, "
			+ ALLSHARE_VIDEO_SIZE + " LONG, "
			+ ALLSHARE_VIDEO_DATE + " TEXT, "
			+ ALLSHARE_VIDEO_MIME_TYPE + " TEXT, "
			+ ALLSHARE_VIDEO_THUMBNAIL_DATA + " TEXT, "
			+ ALLSHARE_VIDEO_RESOLUTION + " TEXT, "
			+ ALLSHARE_VIDEO_URI_DATA + " TEXT, "
			+ ALLSHARE_VIDEO_ITEM_SEED + " TEXT UNIQUE, "
			+ ALLSHARE_VIDEO_EXTENSION + " TEXT, "
			+ ALLSHARE_VIDEO_SEEKMODE + " TEXT, "
			+ ALLSHARE_DEVICE_ID + " TEXT, "
			+ ALLSHARE_DEVICE_NAME + " TEXT, "
			+ ALLSHARE_IS_PLAYING + " INTEGER DEFAULT 0, "
			+ ALLSHARE_NEED_DELETION + " INTEGER DEFAULT 0"
			+ ");";

	private DatabaseHelper mOpenHelper;
	private SQLiteDatabase mDB;

	private UriMatcher mUriMatcher;

	/**
	 * Match codes for mUriMatcher. Code 9 covers both a bare numeric id under the authority and an
	 * id under video_lastplayitem; code 8 is the table URI itself.
	 */
	private static final int SPECIPIC_MESSAGE = 0;
	private static final int ALL_SHARE_EXTERNAL_CONTENTS = 8;
	private static final int ALL_SHARE_EXTERNAL_CONTENTS_ID = 9;


	public AllShareProvider() {
		super();
	}

	public static final Uri getVideoProviderContentUri() {
		return Uri.parse(CONTENT_URI + "/" + VIDEO_LASTPLAYEDITEM_TABLE);
	}

	// insert multiple items.
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		LogS.d(TAG, "bulkInsert");

		int rowCount = 0;
		// All inserts run in one transaction. If any insert throws SQLException,
		// setTransactionSuccessful is skipped, the whole batch rolls back and 0 is returned. Null
		// entries are skipped, so three values with one null give 2. Each insert also sends its
		// own row notification before the final one for uri.
		mDB.beginTransaction();

		try {
			int len = values.length;
			int inserted = 0;
			for (int i = 0; i < len; i++) {
				if (values[i] != null) {
					insert(uri, values[i]);
					inserted++;
				}
			}
			// Counts only the non-null entries that were inserted.
			rowCount = inserted;
			mDB.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDB.endTransaction();
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return rowCount;
	}

	// get the type of video data on given URI.
	@Override
	public String getType(Uri uri) {
		return null;
	}

	// delete rows from DB which matches the condition correctly.
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		LogS.d(TAG, "delete");
		int count;

		// Only the exact last-played URI selects that table; an id-suffixed form of it falls
		// through to video_allshare.
		if (uri.equals(getVideoProviderContentUri())) {
			count = mDB.delete(VIDEO_LASTPLAYEDITEM_TABLE, selection, selectionArgs);
		} else {
			count = mDB.delete(VIDEO_ALLSHARE_TABLE, selection, selectionArgs);
		}

		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	// insert row data.
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		LogS.d(TAG, "insert E");

		ContentValues values;
		long rowID = 0;

		if (initialValues != null) {
			values = initialValues;
		} else {
			values = new ContentValues();
		}

		// When the caller supplies values without date_modified, the current time in milliseconds
		// is added to that same object, which is what the insert below sends.
		if (values.containsKey(ALLSHARE_VIDEO_DATE) == false) {
			Long now = Long.valueOf(System.currentTimeMillis());
			values.put(ALLSHARE_VIDEO_DATE, now);
		}

		if (uri.equals(getVideoProviderContentUri())) {
			//Inserting the data to last played item table
			rowID = mDB.insert(VIDEO_LASTPLAYEDITEM_TABLE, null, initialValues);
		} else {
			rowID = mDB.insert(VIDEO_ALLSHARE_TABLE, null, initialValues);
		}

		// SQLiteDatabase.insert returns -1 on failure, so a non-positive id ends in the
		// SQLException below. Last-played rows get the id appended to the table URI, e.g.
		// .../video_lastplayitem/5. Allshare rows get it appended to the bare authority, e.g.
		// .../provider/5, which the "#" pattern matches.
		if (rowID > 0) {
			Uri videoUri;
			if (uri.equals(getVideoProviderContentUri()))
				videoUri = ContentUris.withAppendedId(getVideoProviderContentUri(), rowID);
			else
				videoUri = ContentUris.withAppendedId(CONTENT_URI, rowID);

			LogS.d(TAG, "insert. DB insert successded, videoUri : " + videoUri);
			getContext().getContentResolver().notifyChange(videoUri, null);
			return videoUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	// Create database.
	static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens video_remote_file.db at version 6. Depending on the stored version, the helper
		 * calls onCreate, onUpgrade or onDowngrade, and all three route to updateDatabases.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			updateDatabases(db, 0, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			updateDatabases(db, oldVersion, newVersion);
		}
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogS.d(TAG, "onDowngrade()->updateDatabases");
			updateDatabases(db, oldVersion, newVersion);
		}

		/**
		 * Both version numbers are ignored: both tables are dropped and recreated, so any create,
		 * upgrade or downgrade discards every stored row. The drops must come first, because the
		 * last-played schema has no IF NOT EXISTS and would fail on an existing table.
		 */
		private static void updateDatabases(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogS.d(TAG, "updateDatabases. oldVersion = " + oldVersion	+ ", newVersion : " + newVersion);

			StringBuilder strSql = new StringBuilder();

			db.execSQL(DROP_TABLE_IF_EXISTS + VIDEO_ALLSHARE_TABLE);
			db.execSQL(DROP_TABLE_IF_EXISTS + VIDEO_LASTPLAYEDITEM_TABLE);

			strSql.append(ALLSHARE_TABLE_SCHEMA);
			db.execSQL(strSql.toString());

			strSql.delete(0,strSql.length());
			strSql.append(VIDEO_LASTPLAYEDITEM_TABLE_SCHEMA);
			db.execSQL(strSql.toString());
		}

	}

	// create database and table by DB helper class when provider is created.
	@Override
	public boolean onCreate() {
		LogS.d(TAG, "onCreate");
		mOpenHelper = new DatabaseHelper(getContext());
		try {
			// Getting the writable database triggers the helper's create or upgrade. On
			// SQLiteException the matcher is not built, so query then applies the caller's
			// selection to every URI; true is returned either way.
			mDB = mOpenHelper.getWritableDatabase();

			mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			// With NO_MATCH as the root, unregistered URIs give -1. "#" matches one numeric
			// segment, so .../42 and .../video_lastplayitem/42 both give code 9.
			mUriMatcher.addURI(AUTHORITY, "#", ALL_SHARE_EXTERNAL_CONTENTS_ID);
			mUriMatcher.addURI(AUTHORITY, VIDEO_LASTPLAYEDITEM_TABLE, ALL_SHARE_EXTERNAL_CONTENTS);
			mUriMatcher.addURI(AUTHORITY, VIDEO_LASTPLAYEDITEM_TABLE + "/#", ALL_SHARE_EXTERNAL_CONTENTS_ID);

			return true;
		} catch (SQLiteException e) {
			LogS.e(TAG, "onCreate. " + e.getMessage());
		}

		return true;
	}

	// query DB. selection for data to query.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		LogS.d(TAG, "query E. uri = " + uri);

		Cursor c;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Unlike the write methods, query also sends id-suffixed last-played URIs such as
		// .../video_lastplayitem/3 to that table.
		if (uri.equals(getVideoProviderContentUri())
				|| uri.toString().startsWith(getVideoProviderContentUri() + "/")) {
			qb.setTables(VIDEO_LASTPLAYEDITEM_TABLE);
			LogS.d(TAG, "query. last played table");
		} else {
			qb.setTables(VIDEO_ALLSHARE_TABLE);
		}

		// For an id URI the row filter becomes _id=<last segment>, so .../video_lastplayitem/3
		// gives _id=3. That filter replaces the caller's selection, while selectionArgs are still
		// passed through.
		if (null != mUriMatcher &&
			(mUriMatcher.match(uri) == SPECIPIC_MESSAGE ||
			 mUriMatcher.match(uri) == ALL_SHARE_EXTERNAL_CONTENTS_ID)) {
			final String theRow = ALLSHARE_VIDEO_ID + "="
				+ ContentUris.parseId(uri);
			c = qb.query(mDB, projection, theRow, selectionArgs, null, null, sortOrder);
		} else {
			c = qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
		}

		if (null != c) {
			// Registers the cursor on uri so that the notifyChange calls in the write methods
			// reach it.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	// update data from DB.
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		LogS.d(TAG, "update");
		int count = 0;

		// A constraint violation, such as a duplicate seed in video_allshare, is printed and
		// leaves count at 0; the change notification is still sent.
		if (uri.equals(getVideoProviderContentUri())) {
			try {
				count = mDB.update(VIDEO_LASTPLAYEDITEM_TABLE, values, selection, selectionArgs);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		} else {
			try {
				count = mDB.update(VIDEO_ALLSHARE_TABLE, values, selection, selectionArgs);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}

		LogS.d(TAG, "update X. count = " + count);
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}
}
