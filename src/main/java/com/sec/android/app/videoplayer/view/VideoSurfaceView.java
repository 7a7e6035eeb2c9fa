package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The surface the player draws video into: a VideoView, that is a SurfaceView with the
 * MediaPlayer control API and the subtitle anchor. The cover player plays through this built-in
 * player; VideoSurface hands its surface to the playback service and MiniVideoSurface keeps a
 * player of its own, so they leave the built-in one idle.
 */
public class VideoSurfaceView extends VideoView {

	public VideoSurfaceView(Context context) {
		super(context);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Drops the subtitle widget drawn over this surface, once the surface it belongs to is gone.
	 */
	public void resetSubtitleController() {
		setSubtitleWidget(null);
	}
}
