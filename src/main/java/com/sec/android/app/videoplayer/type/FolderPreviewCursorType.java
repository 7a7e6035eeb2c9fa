/*
 * Holds the cursor for one folder preview. setCursor inspects a caller's cursor to choose between
 * a cloud cursor from VideoCloudUtil and a local one from VideoDB, both queried by bucket id, and
 * keeps the result as the current cursor. getCursor, getCount and isCloudCursor then report on
 * that choice, and closeCursor releases both cursors.
 */
package com.sec.android.app.videoplayer.type;

import android.content.Context;
import android.database.Cursor;

import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;

public class FolderPreviewCursorType {
	/**
	 * Cursor built by setCursor; each later setCursor call closes and replaces it.
	 */
	private Cursor mCurrentCursor = null;
	private Cursor mCursor = null;
	private boolean isCloudCursor = false;
	private int mBucketID = -1;
	private Context mContext = null;
	private VideoDB mVideoDB = null;

	public FolderPreviewCursorType(Context context) {
		mContext = context;
		if (mVideoDB == null) {
			mVideoDB = VideoDB.createInstance(mContext.getApplicationContext());
		}
	}

	public Cursor getCursor() {
		return mCurrentCursor;
	}

	public void setCursor(Cursor cursor, int bucketID) {
		mCursor = cursor;
		mBucketID = bucketID;
		// Closes the previous cursor before building a new one, so repeated calls don't leave it
		// open.
		if (mCurrentCursor != null) {
			mCurrentCursor.close();
			mCurrentCursor = null;
		}
	    VideoCloudUtil mVideoCloudUtil = VideoCloudUtil.get(mContext);
		if (mVideoCloudUtil.isCloudContent(mCursor)) {
			isCloudCursor = true;
			mCurrentCursor = mVideoCloudUtil.getMergedCursorByBucketId(null, mBucketID);
		} else {
			isCloudCursor = false;
			mCurrentCursor = mVideoDB.getVideoCursor(mBucketID, false, null, false);
		}
		// Moves to the first row so callers can read it without moving the cursor themselves; a
		// null result makes getCount return 0.
		if(mCurrentCursor != null) {
			mCurrentCursor.moveToFirst();
		}
	}

	public boolean isCloudCursor() {
		return isCloudCursor;
	}

	public void closeCursor() {
		if (mCurrentCursor != null) {
			mCurrentCursor.close();
			mCurrentCursor = null;
		}
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}
	public int getCount() {
		if (mCurrentCursor != null) {
			return mCurrentCursor.getCount();
		}
		return 0;
	}

}
