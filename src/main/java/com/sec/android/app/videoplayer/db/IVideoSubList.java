/*
 * Contract for one table-backed video list: insert, read all, update by id, delete all.
 */
package com.sec.android.app.videoplayer.db;

import android.content.ContentValues;
import android.database.Cursor;

public interface IVideoSubList {
	public void add(ContentValues values);
	public Cursor getList();
	public int update(long id, ContentValues values);
	public int deleteAll();
}
