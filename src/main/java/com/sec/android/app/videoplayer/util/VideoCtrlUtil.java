/*
 * Keeps one shared instance that acts as a registry of the player's view components, so other code
 * can reach the surface, state view, subtitle views and lock control. The setters only store
 * references, and each getter returns null until its setter has been called.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.view.View;

import com.sec.android.app.videoplayer.view.MainVideoWindow;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.VideoStateView;
import com.sec.android.app.videoplayer.view.VideoSubTitleSyncCtrl;
import com.sec.android.app.videoplayer.view.VideoSubTitleView;
import com.sec.android.app.videoplayer.view.VideoSurface;

public class VideoCtrlUtil {

	private static VideoCtrlUtil mInstance = null;

	private MainVideoWindow mMainView = null;
	private VideoSurface mVideoSurface = null;
	private VideoStateView mVideoStateView = null;
	private VideoSubTitleView mSubtitleView = null;
	private VideoSubTitleSyncCtrl mSubtitleSyncView = null;
	private View mTitleViewLandscape = null;
	private VideoLockCtrl mLockCtrlView = null;

	/**
	 * The context argument is neither stored nor used.
	 */
	private VideoCtrlUtil(Context context) {

	}

	/**
	 * Creates the instance on the first call only; later calls return that same instance and
	 * ignore their context.
	 */
	public static VideoCtrlUtil createInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VideoCtrlUtil(context);
		}
		return mInstance;
	}

	public void setMainView(MainVideoWindow mainView) {
		mMainView = mainView;
	}

	public MainVideoWindow getMainView() {
		return mMainView;
	}

	/**
	 * MainVideoWindow reads the surface back through getVideoSurface to show or toggle the
	 * playback controls on a tap.
	 */
	public void setVideoSurface(VideoSurface videoView) {
		mVideoSurface = videoView;
	}

	public VideoSurface getVideoSurface() {
		return mVideoSurface;
	}

	public void setStateView(VideoStateView stateView) {
		mVideoStateView = stateView;
	}

	public VideoStateView getStateView() {
		return mVideoStateView;
	}

	public void setSubTitleView(VideoSubTitleView subTitleView) {
		mSubtitleView = subTitleView;
	}

	public VideoSubTitleView getSubTitleView() {
		return mSubtitleView;
	}

	public void setSubTitleSyncView(VideoSubTitleSyncCtrl subTitleView) {
		mSubtitleSyncView = subTitleView;
	}

	public VideoSubTitleSyncCtrl getSubTitleSyncView() {
		return mSubtitleSyncView;
	}

	/**
	 * MainVideoWindow reads this back to show the lock icon while lock mode is on.
	 */
	public void setLockCtrlView(VideoLockCtrl lockView) {
		mLockCtrlView = lockView;
	}

	public VideoLockCtrl getLockCtrlView() {
		return mLockCtrlView;
	}
}
