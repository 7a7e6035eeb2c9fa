/*
 * Turns a snapshot description string of alternating time and file name entries into parallel
 * lists of times and thumbnail images. update starts a background task that checks the pairing,
 * clears the lists and parses the string. Each file name is resolved through MediaStore, and the
 * thumbnail embedded in the image's EXIF data is loaded. onPostExecute sets mUpdated and calls the
 * listener on the main thread, so readers should wait for that callback or isUpdated before using
 * the lists. A mTotalCount of -1 means no data is available.
 */
package com.sec.android.app.videoplayer.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class SnapShotInfo {

	public interface OnUpdatedListener {
		void onUpdated();
	}

	/**
	 * Entries at the same index in mTimeList and mImageList belong together; both lists are filled
	 * in parseData.
	 */
	private ArrayList<Integer> mTimeList;
	private ArrayList<Drawable> mImageList;
	private int mTotalCount;
	private boolean mUpdated;
	private Context mContext;
	private OnUpdatedListener mOnUpdatedListener = null;

	public SnapShotInfo(Context context) {
		mContext = context;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public boolean isUpdated() {
		return mUpdated;
	}

	/**
	 * Copies the first mTotalCount times; this must not be called while mTotalCount is -1 or the
	 * lists are empty.
	 */
	public int[] getTimeArray() {
		int[] pos = new int[mTotalCount];

		for (int i = 0; i < mTotalCount; i++) {
			pos[i] = mTimeList.get(i);
		}
		return pos;
	}

	public int getTime(int pos) {
		return mTimeList.get(pos);
	}

	public int getTimeListSize() {
		return mTimeList.size();
	}

	/**
	 * When mTotalCount is -1, every non-negative position fails the check and returns null.
	 */
	public Drawable getDrawable(int pos) {

		if (pos < mTotalCount) {
			return mImageList.get(pos);
		}
		return null;
	}

	/**
	 * A null or empty string sets the count to -1 without calling the listener or changing
	 * mUpdated.
	 */
	public void update(String strSnapshot) {
		if (strSnapshot == null || strSnapshot.equals("")) {
			mTotalCount = -1;
		} else {
			new UpdateInformation().execute(strSnapshot);
		}
	}

	private void initArrayLists() {
		if (mTimeList != null) {
			mTimeList.clear();
		} else {
			mTimeList = new ArrayList<Integer>();
		}

		if (mImageList != null) {
			mImageList.clear();
		} else {
			mImageList = new ArrayList<Drawable>();
		}
	}

	/**
	 * Each time needs a matching file name, so the entry count must be even. String.split drops
	 * trailing empty entries, so "1000;a.jpg;" gives 2 entries and passes.
	 */
	private boolean checkPairValidation(String strSnapshot) {
		String[] array = strSnapshot.split(";");
		return (array != null && isEven(array.length));
	}

	/**
	 * Reads only even indexes, and each one uses the entry after it as its file name. The even
	 * length checked earlier keeps i+1 in range. For "1000;a.jpg;2000;b.jpg", time 1000 is paired
	 * with a.jpg and 2000 with b.jpg. A pair whose image is not found in MediaStore is skipped, so
	 * mTotalCount can be lower than the number of pairs.
	 */
	private void parseData(String strSnapshot) {
		String[] array = strSnapshot.split(";");

		for (int i = 0; i < array.length; i++) {
			if (isEven(i) && isExist(array[i+1])) {
				mTimeList.add(Integer.parseInt(array[i]));
				mImageList.add(getDrawable(getImageFullPath(array[i+1])));
			}
		}
		mTotalCount = mTimeList.size();
	}

	private boolean isExist(String fileName) {
		return getImageId(fileName) != -1;
	}

	/**
	 * The file name is a bound parameter inside a LIKE pattern with wildcards on both sides, so
	 * any stored path containing it matches. The first matching row's id is used, or -1 if none
	 * match.
	 */
	private long getImageId(String fileName) {
		long id = -1;
		String[] cols = {MediaStore.Images.Media._ID};
		StringBuilder where = new StringBuilder();

		where.append(MediaStore.Images.Media.DATA)
		.append(" LIKE '%' || ? || '%'");
		Cursor c = null;

		try {
			c = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
					where.toString(), new String[]{fileName}, null);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				id = c.getLong(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}

	/**
	 * Uses the same substring match as getImageId, so the same first row decides the full path.
	 */
	private String getImageFullPath(String fileName) {
		String fullPath = null;
		String[] cols = {MediaStore.Images.Media.DATA};
		StringBuilder where = new StringBuilder();

		where.append(MediaStore.Images.Media.DATA)
		.append(" LIKE '%' || ? || '%'");
		Cursor c = null;

		try {
			c = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols,
					where.toString(), new String[]{fileName}, null);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				fullPath = c.getString(0);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return fullPath;
	}

	/**
	 * Returns the EXIF-embedded thumbnail as a drawable, or null if the file has no thumbnail or
	 * reading it fails.
	 */
	private Drawable getDrawable(String fileName) {
		Drawable image = null;
		byte[] thumbData = null;
		try {
			ExifInterface exif = new ExifInterface(fileName);
			if (exif != null) {
				thumbData = exif.getThumbnail();
			}
		} catch (Throwable w) {
			Log.w(getClass().getName(), "failed to get thumbnail from exif");
		}

		if (thumbData != null) {
			Bitmap bit = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
			image = new BitmapDrawable(bit);
		}
		return image;
	}

	private boolean isEven(int n) {
		return (n % 2) == 0 ? true : false;
	}

	private class UpdateInformation extends AsyncTask<String, Void, Boolean> {

		/**
		 * Runs on the thread that creates the task, so the count and update flag are reset before
		 * the background work starts.
		 */
		public UpdateInformation() {
			mTotalCount = -1;
			mUpdated = false;
		}

		@Override
		protected Boolean doInBackground(String... strSnapshot) {
			// When the check fails, the lists are left as they were and mUpdated ends up false.
			boolean ret = checkPairValidation(strSnapshot[0]);
			if (ret) {
				initArrayLists();
				parseData(strSnapshot[0]);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean updated) {
			mUpdated = updated;
			if (mOnUpdatedListener != null) {
				mOnUpdatedListener.onUpdated();
			}
		}
	}

	public void setOnUpdatedListener(OnUpdatedListener l) {
		mOnUpdatedListener = l;
	}
}
