/*
 * Wraps an Android GestureDetector so one listener receives both the standard gesture callbacks
 * and an extra onFinished call once a touch sequence ends with a finger lift.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class VideoGestureDetectorWrapper {
	private VideoOnGestureListener mListener;
	private GestureDetector mDetector;

	public VideoGestureDetectorWrapper(Context context, VideoOnGestureListener listener) {
		mListener = listener;
		mDetector = new GestureDetector(context, mListener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean retVal = mDetector.onTouchEvent(event);

		// Runs after the detector has seen the event; an ACTION_CANCEL does not trigger
		// onFinished.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mListener.onFinished(event);
		}

		return retVal;
	}
	
	public static class VideoOnGestureListener extends GestureDetector.SimpleOnGestureListener implements VideoGestureDetectorWrapper.OnFinishedListener {
		/**
		 * Empty default, so subclasses override only the callbacks they need.
		 */
		public void onFinished(MotionEvent event) {};
	}

	public interface OnFinishedListener {
		public void onFinished(MotionEvent event);
	}
}
