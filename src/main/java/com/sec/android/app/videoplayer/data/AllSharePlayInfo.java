/*
 * Loads a list of playable items from a content URI and walks through it one row at a time.
 * createCursor queries the URI, keeps the cursor and copies the first row's fields into members.
 * The go* methods move that shared cursor, clear the cached fields and reload them from the new
 * row, keeping mASPIdx in step. The getters only return the cached fields, so call createCursor
 * first; closeCursor releases the cursor and clears the fields.
 */
package com.sec.android.app.videoplayer.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class AllSharePlayInfo {
	private String TAG = "AllSharePlayInfo";

	private Context mContext;
	private String mTitle = null;
	private String mPath = null;
	private String mDuration = null;
	private String mThumbnail = null;
	private String mCaptionURL = null;
	private String mCaptionType = null;
	private String mSeed = null;
	private Cursor mCursor = null;
	/**
	 * Stays -1 until createCursor finds at least one row.
	 */
	private int mASPIdx = -1;

	public AllSharePlayInfo(Context context) {
		mContext = context;
	}

	/**
	 * The projection for the query in createCursor, so it must hold every column name that
	 * getAllsharePlayData reads.
	 */
	public static String[] getAllSharePlayColumns() {
		String[] returnValue = {"title", "data", "duration", "thumbnail", "captionURL", "captionType", "duration",
				"seed"};
		return returnValue;

	}

	/**
	 * Copies the row the cursor is currently on, so the caller must have moved it onto a valid row
	 * first.
	 */
	public void getAllsharePlayData(Cursor c) {
		mTitle = c.getString(c.getColumnIndex("title"));
		mPath = c.getString(c.getColumnIndex("data"));
		mDuration = c.getString(c.getColumnIndex("duration"));
		mThumbnail = c.getString(c.getColumnIndex("thumbnail"));
		mCaptionURL = c.getString(c.getColumnIndex("captionURL"));
		mCaptionType = c.getString(c.getColumnIndex("captionType"));
		mSeed = c.getString(c.getColumnIndex("seed"));

		LogS.d(TAG, "getAllsharePlayData -  mTitle : " + mTitle + " mPath : " + mPath + " mDuration : " + mDuration
				+ " mThumbnail : " + mThumbnail + " mCaptionURL : " + mCaptionURL + " mCaptionType : " + mCaptionType
				+ " mSeed : " + mSeed);
	}

	/**
	 * If the query throws or returns no rows, mCursor, the cached fields and mASPIdx all stay as
	 * they were.
	 */
	public void createCursor(Uri newUri) {
		LogS.d(TAG, "createCursor");
		Cursor c;
		try {
			c = mContext.getContentResolver().query(newUri, getAllSharePlayColumns(), null, null, null);
		} catch (SQLiteException e) {
			LogS.e(TAG, "getVideoCursor - SQLiteException :" + e);
			return;
		}

		// An empty result is never kept. A non-empty cursor is moved to row 0 before it is read,
		// matching index 0.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			mCursor = c;
			getAllsharePlayData(c);
			mASPIdx = 0;
		} else if (c != null) {
			c.close();
		}
	}

	public Cursor getPcloudCursor() {
		return mCursor;
	}

	public String getPcloudFilePath() {
		return mPath;
	}

	public String getPcloudFileName() {
		return mTitle;
	}

	/**
	 * Looks ahead without moving: the step back afterwards restores the position. On the last row
	 * moveToNext fails and leaves the cursor past the end, and moveToPrevious brings it back, so
	 * the current title is returned. Returns null if no cursor is held.
	 */
	public String getNextPcloudFileName() {
		String mNextTitle = null;
		if (mCursor != null) {
			if (mCursor.moveToNext()) {
				mNextTitle = mCursor.getString(mCursor.getColumnIndex("title"));
			} else {
				mNextTitle = mTitle;
			}
			mCursor.moveToPrevious();
		}

		return mNextTitle;
	}

	/**
	 * Mirror of getNextPcloudFileName: on the first row moveToPrevious fails, and moveToNext
	 * returns the cursor to row 0, giving the current title.
	 */
	public String getPrevPcloudFileName() {
		String mPrevTitle = null;

		if (mCursor != null) {
			if (mCursor.moveToPrevious()) {
				mPrevTitle = mCursor.getString(mCursor.getColumnIndex("title"));
			} else {
				mPrevTitle = mTitle;
			}
			mCursor.moveToNext();
		}

		return mPrevTitle;
	}

	public String getPcloudCaptionURL() {
		return mCaptionURL;
	}

	public String getPcloudCaptionType() {
		return mCaptionType;
	}

	public String getPcloudThumbnail() {
		return mThumbnail;
	}

	public String getPcloudDuration() {
		return mDuration;
	}

	public String getPcloudSeed() {
		return mSeed;
	}

	/**
	 * Clears the fields before closing, so the getters return null afterwards instead of data from
	 * the closed cursor.
	 */
	public void closeCursor() {
		resetInfo();

		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

	public void resetInfo() {
		mPath = null;
		mTitle = null;
		mThumbnail = null;
		mCaptionURL = null;
		mCaptionType = null;
		mDuration = null;
		mSeed = null;
	}

	/**
	 * The fields are cleared first, so a failed move returns null. For example, on the last row
	 * moveToNext fails, the path is null and mASPIdx does not change.
	 */
	public String goNext() {
		resetInfo();
		if (mCursor != null) {
			if (mCursor.moveToNext()) {
				getAllsharePlayData(mCursor);
				mASPIdx++;
			} else {
				mCursor.moveToPrevious();
			}
		}
		return mPath;
	}

	public String goPrev() {
		resetInfo();
		if (mCursor != null) {
			if (mCursor.moveToPrevious()) {
				getAllsharePlayData(mCursor);
				mASPIdx--;
			} else {
				mCursor.moveToNext();
			}
		}
		return mPath;
	}

	public String goBottom() {
		resetInfo();
		if (mCursor != null) {
			if (mCursor.moveToLast()) {
				getAllsharePlayData(mCursor);
				mASPIdx = mCursor.getCount() - 1;
			}
		}
		return mPath;
	}

	public String goTop() {
		resetInfo();
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				getAllsharePlayData(mCursor);
				mASPIdx = 0;
			}
		}
		return mPath;
	}

	/**
	 * A negative index returns null without touching the cursor. An index past the end fails in
	 * moveToPosition, returns null and leaves mASPIdx unchanged.
	 */
	public String goIndex(int idx) {
		resetInfo();
		if (idx < 0) {
			return null;
		}
		if (mCursor != null) {
			if (mCursor.moveToPosition(idx)) {
				getAllsharePlayData(mCursor);
				mASPIdx = idx;
			}
		}

		return mPath;
	}

	public int getASPIdx() {
		return mASPIdx;
	}

	/**
	 * Only a non-null path starting with the SD card prefix or Path.INTERNAL_ROOT_PATH counts as
	 * local.
	 */
	public boolean isLocalFile() {
		return (mPath != null && (mPath.startsWith("/storage/extSdCard") || mPath
				.startsWith(Path.INTERNAL_ROOT_PATH)));
	}
}
