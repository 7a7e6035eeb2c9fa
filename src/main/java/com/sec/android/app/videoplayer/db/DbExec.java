/*
 * Wraps a SQLiteDatabase for one table and one id column, both set through setters. setTable must
 * be called before any query, and setIdColumn before update.
 */
package com.sec.android.app.videoplayer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbExec {
	private SQLiteDatabase mDb;
	private String mTable;
	private String mStrId;

	public DbExec(SQLiteDatabase db) {
		mDb = db;
	}

	public void add(ContentValues value) {
		// insertOrThrow raises SQLException on failure instead of returning -1.
		mDb.insertOrThrow(mTable, null, value);
	}
	
	public Cursor getList(String[] columns, String selection, String[] selectionArgs, String orderBy){
		Cursor cursor = mDb.query(mTable, columns, selection,
				selectionArgs, null, null, orderBy);
		
		if (cursor == null) {
			return null;
		}
		return cursor;
	}	

	public int update(long id, ContentValues values) {
		// For id 5 and id column "_id" this yields "_id = ?" with argument "5". The call returns
		// the count of rows changed.
		String where = mStrId + " = ?";
		return mDb.update(mTable, values, where + "", new String[] { Long.toString(id) });
	}

	public void setTable(String strTable) {
		mTable = strTable;
	}

	public void setIdColumn(String strId) {
		mStrId = strId;
	}

	public int deleteAll() {
		// A null where clause removes every row and returns how many were removed.
		return mDb.delete(mTable, null, null);
	}
}
