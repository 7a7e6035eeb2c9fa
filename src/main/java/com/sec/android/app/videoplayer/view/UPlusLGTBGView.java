/*
 * Custom view that paints the music_play_thumb_loading drawable stretched over its whole area.
 * init loads the drawable at construction and onDraw draws it on every pass, while doRefreshIcon
 * only forces a redraw.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.sec.android.app.videoplayer.R;

public class UPlusLGTBGView extends View {

	private android.graphics.drawable.Drawable mBackgroundDrawable = null;

	public UPlusLGTBGView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mBackgroundDrawable = getContext().getResources().getDrawable(R.drawable.music_play_thumb_loading);
	}

	public void setDrawableMode(String path) {
		if(path != null) {
			mBackgroundDrawable = getContext().getResources().getDrawable(R.drawable.music_play_thumb_loading);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		android.graphics.drawable.Drawable bg = mBackgroundDrawable;

		canvas.save();

		if (bg != null) {
			// Bounds are set on every draw so the image follows the current view size.
			bg.setBounds(0,0, getWidth(), getHeight());
			bg.draw(canvas);
		}
		canvas.restore();
	}

	public int getVideoSurfaceWidth () {
		// Reports the drawable's intrinsic size, not the view's, and loads the resource anew on
		// each call.
		return getContext().getResources().getDrawable(R.drawable.music_play_thumb_loading).getIntrinsicWidth();
	}

	public int getVideoSurfaceHeight() {
		return getContext().getResources().getDrawable(R.drawable.music_play_thumb_loading).getIntrinsicHeight();
	}

	public void doRefreshIcon() {
		invalidate();
	}

}
