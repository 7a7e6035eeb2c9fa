/*
 * Sizes the main video SurfaceView from the video dimensions held by the VideoServiceUtil
 * singleton and the user's screen mode, and tracks the lifetime of its drawing surface. onMeasure
 * fits those dimensions into the parent's measure specs through resolveAdjustedSize, reshapes them
 * per screen mode, stores the result in static fields readable through
 * getSurfaceWidth/getSurfaceHeight, then notifies an optional listener. The holder callback keeps
 * the holder and an existence flag and counts live surfaces in a static counter shared by all
 * instances; when none remain it resets subtitle, service and screen-mode state.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoSurface extends VideoSurfaceView {
	private static final String TAG = "VideoSurface";
	/**
	 * Static, so the getters return the last size measured by any instance; onMeasure resets both
	 * to 1 before computing.
	 */
	private static int mSurfaceWidth = 1;
	private static int mSurfaceHeight = 1;
	/**
	 * Count of created surfaces across all instances; surfaceDestroyed tears down shared playback
	 * state only once this drops to zero or below.
	 */
	private static int mSurfaceCount = 0;
	private SurfaceHolder mSurfaceHolder = null;
    private Context mContext;
    private boolean mSurfaceExists;
    /**
     * Starts true so the first measure pass can size to the video; while false, onMeasure
     * collapses the view to 1x1.
     */
    private boolean mIsVideoRenderingStarted = true;

    private OnSurafceSizeChangedListener mSurfaceSizeChangedListener = null;

	public interface OnSurafceSizeChangedListener {
		public void onSurfaceSizeChanged();
	}

	public VideoSurface(Context context) {
		super(context);
		mContext = context;
		initVideoView();
	}

	public VideoSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initVideoView();
	}

	public VideoSurface(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		initVideoView();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mSurfaceWidth = 1;
		mSurfaceHeight = 1;
		VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
		int videoWidth = serviceUtil.getVideoWidth();
		int videoHeight = serviceUtil.getVideoHeight();

		// A 1x1 size rather than 0 is measured when there is nothing to show yet: an unknown video
		// dimension or rendering reset.
		if (videoWidth == 0 || videoHeight == 0 || !isVideoRenderingStarted()) {
			LogS.i(TAG, "onMeasure() - videoWidth is 0 && videoHeight is 0 ");
			LogS.i(TAG, "onMeasure() - caculated size: "+mSurfaceWidth+"x"+mSurfaceHeight);
			super.setMeasuredDimension(mSurfaceWidth, mSurfaceHeight);
			return;
		}

		// Starting bounds per dimension: the video size under UNSPECIFIED, the smaller of video
		// and spec under AT_MOST, the spec under EXACTLY.
		mSurfaceWidth = resolveAdjustedSize(videoWidth, widthMeasureSpec);
		mSurfaceHeight = resolveAdjustedSize(videoHeight, heightMeasureSpec);
		LogS.i(TAG, "onMeasure() - param size: "+widthMeasureSpec+" x "+heightMeasureSpec);
		LogS.i(TAG, "onMeasure() - real size: " + videoWidth + " x " + videoHeight);
		LogS.i(TAG, "onMeasure() - surfaceWidth : " + mSurfaceWidth + ", surfaceHeight : " + mSurfaceHeight);

		int screenMode = VideoSettingInfo.get(mContext).getScreenMode();
		// Easy mode forces keep-aspect-ratio regardless of the stored setting.
		if (VUtils.isEasyMode(mContext)) {
			screenMode = 0;
		}
		if (videoWidth > 0 && videoHeight > 0) {
			// Screen modes: 0 keep aspect ratio, 1 fit to height, 2 full screen, 3 original size
			switch (screenMode) {
			case 0:
				LogS.i(TAG, "onMeasure() - VideoServiceUtil.KEEP_ASPECT_RATIO");
				// Cross-multiplying avoids division: a 640x480 video in 1920x1080 gives
				// 1080*640=691200 < 1920*480=921600, so width becomes 1080*640/480 = 1440,
				// measuring 1440x1080.
				if (mSurfaceHeight * videoWidth >= mSurfaceWidth * videoHeight) {
					mSurfaceHeight = mSurfaceWidth * videoHeight / videoWidth;
				} else {
					mSurfaceWidth = mSurfaceHeight * videoWidth / videoHeight;
				}
				break;
			case 1:
			{
				LogS.i(TAG, "onMeasure() - VideoServiceUtil.FIT_TO_HEIGHT_RATIO");
				// Width follows height alone and is not capped by the width spec, so a 2000x1000
				// video at height 1080 measures 2160 wide.
				int screenHeight = resolveAdjustedSize(videoHeight, heightMeasureSpec);
				mSurfaceWidth = screenHeight * videoWidth / videoHeight;
				mSurfaceHeight = screenHeight;
				break;
			}
			case 2:
				LogS.i(TAG, "onMeasure() - VideoServiceUtil.FULL_SCREEN_RATIO");
				// Each side is resolved independently, so the video is stretched to the bounds
				// without keeping its ratio.
				mSurfaceWidth = resolveAdjustedSize(videoWidth, widthMeasureSpec);
				mSurfaceHeight = resolveAdjustedSize(videoHeight, heightMeasureSpec);
				break;
			case 3:
				if (videoWidth > 0 && videoHeight > 0) {
					LogS.i(TAG, "onMeasure() - VideoServiceUtil.ORIGINAL_SIZE");
					// Native size is kept only if it fits both bounds, e.g. 1280x720 in 1920x1080;
					// otherwise it is shrunk with the same aspect fit as mode 0.
					if ((videoWidth > mSurfaceWidth) || (videoHeight > mSurfaceHeight)) {
						if (mSurfaceHeight * videoWidth >= mSurfaceWidth * videoHeight) {
							mSurfaceHeight = mSurfaceWidth * videoHeight / videoWidth;
						} else {
							mSurfaceWidth = mSurfaceHeight * videoWidth / videoHeight;
						}
					} else {
						mSurfaceWidth = videoWidth;
						mSurfaceHeight = videoHeight;
					}
				}
				break;
			}
		}

		LogS.i(TAG, "onMeasure() - caculated size: "+mSurfaceWidth+"x"+mSurfaceHeight);
		// The listener runs after the static fields are updated, so it can read the new size
		// through the static getters.
		if (mSurfaceSizeChangedListener != null) {
			mSurfaceSizeChangedListener.onSurfaceSizeChanged();
		}
		super.setMeasuredDimension(mSurfaceWidth, mSurfaceHeight);
	}

	public boolean isVideoRenderingStarted() {
		return mIsVideoRenderingStarted;
	}

	/**
	 * Only sets the flag; the view shrinks to 1x1 on its next measure pass.
	 */
	public void resetVideoRenderingStarted() {
		LogS.i(TAG, "resetVideoRenderingStarted");
		mIsVideoRenderingStarted = false;
	}

	public void setVideoRenderingStarted() {
		LogS.i(TAG, "setVideoRenderingStarted");
		mIsVideoRenderingStarted = true;
	}

	public void setSurfaceSizeChangedListener(OnSurafceSizeChangedListener l) {
		mSurfaceSizeChangedListener = l;
	}

	/**
	 * E.g. desired 1280 gives 1280 under AT_MOST 1920 and 1920 under EXACTLY 1920.
	 */
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		int result = desiredSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = desiredSize;
			break;

		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;

		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}

		return result;
	}


	private void initVideoView() {
		RelativeLayout.LayoutParams surfacelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		surfacelp.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(surfacelp);
		SurfaceHolder holder = getHolder();
		holder.addCallback(mSHCallback);
	}

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		}

		public void surfaceCreated(SurfaceHolder holder) {
			LogS.d(TAG, ">>>>>>>>surfaceCreated<<<<<<<<<<<<");
			mSurfaceHolder = holder;
			mSurfaceCount++;
			mSurfaceExists = true;
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			LogS.d(TAG, ">>>>>>>>surfaceDestroyed<<<<<<<<<<<<" + this + ", " + holder + ", " + mSurfaceExists);

			mSurfaceHolder = null;
			mSurfaceExists = false;
			mSurfaceCount--;
			// Shared state is reset only when no instance has a live surface, so destroying one
			// surface while another exists leaves it intact.
			if(mSurfaceCount <= 0) {
				resetSubtitleController();
				VideoServiceUtil.getInstance().reset();
				VUtils.getInstance().restorScreenMode();
			}
		}
	};

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}
	
	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
	}
	
	public boolean getSurfaceExists() {
		return mSurfaceExists;
	}

	public void segSurfaceExists(boolean SurfaceExists) {
		this.mSurfaceExists = SurfaceExists;
	}

    public static int getSurfaceHeight() {
        return mSurfaceHeight;
    }
    
    public static int getSurfaceWidth() {
        return mSurfaceWidth;
    }
}
