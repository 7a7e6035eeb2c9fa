/*
 * Touch listener that, when a touch ends on the view, seeks the controller's player to the fixed
 * time given at construction and then refreshes the progress display.
 */
package com.sec.android.app.videoplayer.view;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;

class SeekOnTouchListener implements View.OnTouchListener {
    final VideoBtnController mController;
    final int mTime;

    SeekOnTouchListener(VideoBtnController videoBtnController, int i) {
        this.mController = videoBtnController;
        this.mTime = i;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Edges count as inside, so a lift at exactly x equal to the width still seeks.
			// Returning false leaves the event to the view's own handling.
			if (0.0f <= event.getX() && v.getWidth() >= event.getX() && 0.0f <= event.getY() && v.getHeight() >= event.getY()) {
			    VideoServiceUtil.getInstance().seekTo(this.mTime, 1);
				this.mController.setProgress();
			}
			break;
		}
		return false;
	}
}
