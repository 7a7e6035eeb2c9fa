/*
 * Lazily created singleton over the "recently" table that hands every call to a DbExec bound to
 * that table and its "_id" column.
 */
package com.sec.android.app.videoplayer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Recently implements IVideoSubList {
	private DbExec mExedb;
	private static Recently mInstance;
	String mSelectCols [] = 
		{
		"_id",
		"video_uri",
		};
	
	private Recently(SQLiteDatabase db){
		mExedb = new DbExec(db);
		mExedb.setTable("recently");
		mExedb.setIdColumn("_id");	
	}
	
	/**
	 * Synchronized so that only one instance is built. The db argument is used only on the first
	 * call and ignored afterwards.
	 */
	public static synchronized Recently getInstance(SQLiteDatabase db){
		if (mInstance == null){
			mInstance = new Recently(db);
		}
		return mInstance;
	}
	
	@Override
	public void add(ContentValues values) {
		mExedb.add(values);
	}

	@Override
	public Cursor getList() {
		// Returns _id and video_uri for all rows, sorted ascending by video_uri.
		return mExedb.getList(mSelectCols, null, null, "video_uri");
	}

	@Override
	public int update(long id, ContentValues values) {
		return mExedb.update(id, values);
	}

	@Override
	public int deleteAll() {
		return mExedb.deleteAll();
	}
}
