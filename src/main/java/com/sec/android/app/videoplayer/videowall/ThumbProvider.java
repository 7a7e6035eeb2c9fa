/*
 * Stores the video wall's thumbnail records in one SQLite table and exposes them through a
 * ContentProvider. onCreate only builds the open helper. The database is opened on the first
 * query, insert, update or delete, and the table is created on that first open. Every operation
 * works on the whole table through the caller's selection and ignores the URI's path. Each write
 * then notifies observers, so cursors registered by query reload.
 */
package com.sec.android.app.videoplayer.videowall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * Serves the video wall's per-video thumbnail records that FileMgr keeps in step with the
 * MediaStore videos. Columns follow FileMgr.THUMBANIL_PROJECTION.
 */
public class ThumbProvider extends ContentProvider {
	private static final String TAG = "videowall-ThumbProvider";

	private static final String AUTHORITY = "com.sec.android.app.videoplayer.videowall.thumbprovider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/thumbnail");

	private static final String DATABASE_NAME = "videowall_thumbnail.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "thumbnail";

	/**
	 * A bare insert gets nbchapter 0, nblist 0 and isexist 1. AUTOINCREMENT keeps SQLite from
	 * reusing the _id of a deleted row.
	 */
	private static final String TABLE_SCHEMA =
		"CREATE TABLE IF NOT EXISTS " + TABLE + "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "videoid INTEGER, "
			+ "path TEXT, "
			+ "name TEXT, "
			+ "thumbnailstat INTEGER, "
			+ "nbchapter INTEGER DEFAULT 0, "
			+ "nblist INTEGER DEFAULT 0, "
			+ "isexist INTEGER DEFAULT 1"
			+ ");";

	private DatabaseHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_SCHEMA);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops every stored row and recreates the table empty, so records
			// are rebuilt rather than migrated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the caller's URI is what lets the notifyChange calls below reach this
		// cursor. A change notified on CONTENT_URI/7 also reaches a cursor registered on
		// CONTENT_URI, because the registration covers descendants.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so a null
		// return is the caller's only sign of failure.
		if (rowId < 0) {
			Log.e(TAG, "insert failed : " + uri);
			return null;
		}
		// The row is addressed under CONTENT_URI whatever URI the caller passed; for example, row
		// 7 gives .../thumbnail/7.
		Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		// Observers are notified even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.videowall.thumbnail";
	}
}
