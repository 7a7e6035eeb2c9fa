/*
 * Holds one video thumbnail bitmap with its list position, two retrieval flags and a removal mark;
 * it only stores these values and returns them.
 */
package com.sec.android.app.videoplayer.util;

import android.graphics.Bitmap;

public class VideoThumb {
	private Bitmap thumbnail = null;
	private boolean mRetrieved = false;
	/**
	 * Starts true, unlike mRetrieved, unless the four-argument constructor sets it.
	 */
	private boolean mRetrievedCloud = true;
	/**
	 * Stays -1 until a constructor or setPosition supplies a position.
	 */
	private int mPosition = -1;
	private boolean mMarker = false;

	public VideoThumb(Bitmap bitmap, boolean retrieved) {
		thumbnail = bitmap;
		mRetrieved = retrieved;
	}

	public VideoThumb(Bitmap bitmap, boolean retrieved, int position) {
		thumbnail = bitmap;
		mRetrieved = retrieved;
		mPosition = position;
	}

	public VideoThumb(Bitmap bitmap, boolean retrieved, boolean retrievedCloud, int position) {
		thumbnail = bitmap;
		mRetrieved = retrieved;
		mPosition = position;
		mRetrievedCloud = retrievedCloud;
	}

	public void setThumbnail(Bitmap bitmap) {
		thumbnail = bitmap;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Only sets the flag read back by isMarkedToRemove; nothing here removes anything.
	 */
	public void markToRemove(boolean bMark) {
		mMarker = bMark;
	}

	public void setRretrieverChecked(boolean retrieverChecked) {
		mRetrieved = retrieverChecked;
	}

	public void setRretrieverCheckedCloud(boolean retrieverCheckedCloud) {
		mRetrievedCloud = retrieverCheckedCloud;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public boolean getRretrieverChecked() {
		return mRetrieved;
	}

	public boolean getRretrieverCheckedCloud() {
		return mRetrievedCloud;
	}

	public int getPosition() {
		return mPosition;
	}

	public boolean isMarkedToRemove() {
		return mMarker;
	}
	
}
