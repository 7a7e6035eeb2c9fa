/*
 * Shows a paused preview frame of a video at a chosen position, using its own MediaPlayer rendered
 * into a separate SurfaceView. Callers set the URI and position, then addViewTo attaches the
 * surface to a RelativeLayout parent; when the surface is created, ShowVideo builds and
 * asynchronously prepares the player, and onPrepared seeks, marks it initialized and runs start
 * then pause so one frame is drawn. seekto then moves that frame, and mIsInitialized gates start,
 * pause, seek and size queries until preparation finishes. The player is released when the surface
 * is destroyed or video_dismiss is called.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

import java.io.IOException;

public class VideoVisualSeekView {
	private static String TAG = "VideoVisualSeekView";
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private Context mContext = null;
	private VideoDB mVideoDB = null;
	private int mCurrentPosition = 0;
	private Uri mUri = null;
	private SurfaceHolder surfaceHolder;
	/**
	 * True only from onPrepared until the next release, completion, error or dismiss; player calls
	 * check it so they are not issued to an unprepared player.
	 */
	private boolean mIsInitialized = false;
	private RelativeLayout mParentView = null;

	public VideoVisualSeekView(Context context) {
		mContext = context;
	}

	/**
	 * The surface is created once and reused; each call registers the holder callback and adds the
	 * surface only if this parent does not already hold it. The view must be a RelativeLayout, or
	 * the cast throws ClassCastException.
	 */
	public void addViewTo(View view, int w, int h) {
		if (surfaceView == null) {
			surfaceView = new VisualSeekSurface(mContext);
			RelativeLayout.LayoutParams surfacelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			surfacelp.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(surfacelp);
		}
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(mSHCallback);
		mParentView = (RelativeLayout) view;
		if (mParentView != null && surfaceView != null && surfaceView.getParent() != mParentView) {
			mParentView.addView(surfaceView);
		}
	}

	/**
	 * Detaches only when the surface's current parent is exactly this view; the player itself is
	 * not touched here.
	 */
	public void removeViewTo(View view) {
		mParentView = (RelativeLayout) view;
		if (mParentView != null && surfaceView != null && surfaceView.getParent() == mParentView) {
			mParentView.removeView(surfaceView);
		}
	}

	/**
	 * Read in onPrepared and in start, so setting it before the surface appears chooses the first
	 * frame shown.
	 */
	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
	}

	/**
	 * Must be set before the surface is created: ShowVideo runs from surfaceCreated and returns
	 * without building a player when the URI is null.
	 */
	public void setCurrentUri(Uri uri) {
		mUri = uri;
	}

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			LogS.d(TAG, ">>>>>>>>VideoVisualSeekView surfaceChanged<<<<<<<<<<<<");
		}

		public void surfaceCreated(SurfaceHolder holder) {
			LogS.d(TAG, ">>>>>>>>VideoVisualSeekView surfaceCreated<<<<<<<<<<<<");
			surfaceHolder = holder;
			ShowVideo();
		}

		// Surface loss ends the preview: the player is released and dropped, so a new surface
		// starts over through ShowVideo.
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogS.d(TAG, ">>>>>>>>VideoVisualSeekView surfaceDestroyed<<<<<<<<<<<<");
			surfaceHolder = null;
			LogS.d(TAG, "release() start");
			if (mediaPlayer != null) {
				setAIAContext(false);
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mIsInitialized = false;
		}
	};

	private void ShowVideo() {
		if (mUri == null || surfaceHolder == null) {
			LogS.d(TAG, "ShowVideo() uri null or surfaceholder null");
			return;
		}
		if (mediaPlayer != null) {
			mediaPlayer = null;
		}
		if (mVideoDB == null) {
			mVideoDB = VideoDB.createInstance(mContext);
		}

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mediaPlayer) {
					LogS.d(TAG, "OnPreparedListener");
					// Seeks to the stored position, then start and pause, which act only once
					// mIsInitialized is set, render that frame and leave the player paused.
					mediaPlayer.seekTo(mCurrentPosition);
					mIsInitialized = true;
					start();
					pause();
				}
			});
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				public void onSeekComplete(MediaPlayer mp) {
					LogS.d(TAG, "OnSeekCompleteListener ");
				}
			});
			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					LogS.d(TAG, "setOnVideoSizeChangedListener ");
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mediaplayer) {
					LogS.d(TAG, "OnCompletionListener ");
					// Releases the player; clearing mIsInitialized stops start, pause and seekto
					// from using it.
					mediaplayer.release();
					mIsInitialized = false;
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
					LogS.d(TAG, "OnErrorListener ");
					if (mediaPlayer != null){
						mediaPlayer.reset();
					}
					mIsInitialized = false;
					// Returning false makes the framework also call the completion listener, which
					// releases the reset player.
					return false;
				}
			});
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					LogS.d(TAG, "mInfoListener. info = " + what);
					switch (what) {
					}
					return false;
				}
			});
			mediaPlayer.setOnTimedTextListener(null);

			String Path = mUri.toString();
			if (Path == null) {
				LogS.d(TAG, "playVideo() :: Path is null");
			} else {
				LogS.d(TAG, "playVideo() :: mVideoDB.getFilePath(mUri) is :" + mVideoDB.getFilePath(mUri));
				if (Path.startsWith("content://")) {
					mediaPlayer.setDataSource(mContext, mUri);
					LogS.d(TAG, "playvideo mUri: " + mUri);
				} else {
					mediaPlayer.setDataSource(Path);
					LogS.d(TAG, "playvideo Path: " + Path);
				}
				// Looked up by name through reflection and called with fixed arguments once the
				// data source is set.
				MethodReflector.invoke(mediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setParameter", int.class, int.class), 31950, 100);
				// The display is attached before prepareAsync so the frame decoded after the seek
				// lands on this surface.
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setScreenOnWhilePlaying(true);
				setAIAContext(true);
				mediaPlayer.prepareAsync();
			}
		} catch (IOException ex) {
			Log.e(TAG, "IOException" + " - Unable to open content: " + mUri, ex);
		} catch (IllegalStateException ex) {
			Log.e(TAG, "IllegalStateException" + " - Unable to open content: " + mUri, ex);
		} catch (IllegalArgumentException ex) {
			Log.e(TAG, "IllegalArgumentException" + " - Unable to open content: " + mUri, ex);
		}
	}

	public void start() {
		LogS.d(TAG, "video start()");
		if (mediaPlayer != null) {
			LogS.d(TAG, "video start() called");
			try {
				if (mIsInitialized) {
					// Repositions before every start so playback resumes from the stored position
					// rather than where the player last stopped.
					mediaPlayer.seekTo(mCurrentPosition);
					mediaPlayer.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		LogS.d(TAG, "video pause()");
		if (mediaPlayer != null) {
			LogS.d(TAG, "video pause() called");
			try {
				// isPlaying is checked so pause is issued only to a playing player.
				if (mIsInitialized && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}

	public void seekto(int position) {
		if (null != mediaPlayer) {
			// Negative positions clamp to 0, e.g. -500 becomes 0; there is no upper bound, and the
			// call is ignored until the player is prepared.
			if (position <= 0) {
				position = 0;
			}
			if (mIsInitialized) {
				try {
					Log.d(TAG, "seek() position: " + position);
					mediaPlayer.seekTo(position);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void video_dismiss() {
		LogS.d(TAG, "video dismiss() ");
		if (mediaPlayer != null) {
			try {
				// Mirrors the surfaceDestroyed cleanup but catches any exception and also drops
				// the holder, so a new preview needs a fresh surfaceCreated.
				setAIAContext(false);
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (surfaceHolder != null) {
			surfaceHolder = null;
		}
		mIsInitialized = false;
	}

	public void bringToFront() {
		if (surfaceView != null) {
			surfaceView.bringToFront();
		}
	}

	private void setAIAContext(boolean set) {
		try {
			// Called with true before preparing and false before each release;
			// NullPointerException and IllegalStateException from the reflective call are logged
			// so release still runs.
			MethodReflector.invoke(mediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setAIAContext", boolean.class), set);
		} catch (NullPointerException e) {
			Log.e(TAG, "setAIAContext - NullPointerException ");
		} catch (IllegalStateException e) {
			Log.e(TAG, "setAIAContext - IllegalStateException ");
		}
	}

	public int getVideoWidth() {
		// Reports 0 until prepared, the same as when no player exists.
		return mediaPlayer != null && mIsInitialized ? mediaPlayer.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return mediaPlayer != null && mIsInitialized ? mediaPlayer.getVideoHeight() : 0;
	}
	
	public void releaseView() {
		// Hands the parent to ViewUnbindUtil and drops the reference; the surface and player are
		// left as they are.
		ViewUnbindUtil.unbindReferences(mParentView);
		mParentView = null;
	}

	/**
	 * Measures the preview surface from the main video's dimensions in VideoServiceUtil, not from
	 * this class's own player.
	 */
	public class VisualSeekSurface extends SurfaceView {

		public VisualSeekSurface(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
			int mVideoWidth = serviceUtil.getVideoWidth();
			int mVideoHeight = serviceUtil.getVideoHeight();

			//default size
			int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
			int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
			LogS.i(TAG, "onMeasure() - param size: "+widthMeasureSpec+" x "+heightMeasureSpec);
			LogS.i(TAG, "onMeasure() - real size: " + mVideoWidth + " x " + mVideoHeight);
			LogS.i(TAG, "onMeasure() - surfaceWidth : " + width + ", surfaceHeight : " + height);

			// With either dimension unknown, the getDefaultSize results stand: the spec size under
			// AT_MOST or EXACTLY, the video size under UNSPECIFIED, so the surface fills its
			// bounds instead of collapsing.
			if (mVideoWidth > 0 && mVideoHeight > 0) {

				int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
				int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
				int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
				int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

				if ((widthSpecMode == MeasureSpec.EXACTLY) && (heightSpecMode == MeasureSpec.EXACTLY)) {
					width = widthSpecSize;
					height = heightSpecSize;

					// Both sides fixed: the longer side shrinks to the video ratio, e.g. 640x480
					// in 1920x1080 gives 691200 < 921600, so width becomes 1080*640/480 = 1440.
					if (mVideoWidth * height < width * mVideoHeight) {
						width = height * mVideoWidth / mVideoHeight;
					} else if (mVideoWidth * height > width * mVideoHeight) {
						height = width * mVideoHeight / mVideoWidth;
					}
				} else if (widthSpecMode == MeasureSpec.EXACTLY) {
					// AT_MOST and UNSPECIFIED are treated the same way in this case.
					width = widthSpecSize;
					// Height follows width by ratio and is capped only under AT_MOST, which gives
					// up the ratio when the cap applies.
					height = width * mVideoHeight / mVideoWidth;

					if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
						height = heightSpecSize;
					}
				} else if (heightSpecMode == MeasureSpec.EXACTLY) {
					// AT_MOST and UNSPECIFIED are treated the same way in this case.
					height = heightSpecSize;
					width = height * mVideoWidth / mVideoHeight;

					if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
						width = widthSpecSize;
					}
				} else {
					// No exact side: start from native size and shrink under each AT_MOST limit
					// keeping the ratio, e.g. 1280x720 with limits 800x600 becomes 1066x600, then
					// 800x450.
					width = mVideoWidth;
					height = mVideoHeight;

					if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
						height = heightSpecSize;
						width = height * mVideoWidth / mVideoHeight;
					}

					if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
						width = widthSpecSize;
						height = width * mVideoHeight / mVideoWidth;
					}
				}
			}
			setMeasuredDimension(width, height);
		}

		public int resolveAdjustedSize(int desiredSize, int measureSpec) {
			return getDefaultsize(desiredSize, measureSpec);
		}

		/**
		 * Under AT_MOST this returns the full spec size, not the smaller of spec and desired size
		 * as VideoSurface.resolveAdjustedSize does.
		 */
		public int getDefaultsize(int size, int measureSpec) {
			int result = size;
			int specMode = MeasureSpec.getMode(measureSpec);
			int specSize = MeasureSpec.getSize(measureSpec);

			switch (specMode) {
			case MeasureSpec.UNSPECIFIED:
				result = size;
				break;

			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
				result = specSize;
				break;
			}

			return result;
		}

	}

}
