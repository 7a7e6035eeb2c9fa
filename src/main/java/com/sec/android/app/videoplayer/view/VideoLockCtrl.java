package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

/**
 * The screen lock: a process-wide lock flag, and an overlay over the main video view with a lock
 * button. showLockIcon shows the button for LOCK_ICON_TIMEOUT ms; tapping it unlocks through the
 * main video view's changeLockStatus(false).
 */
public class VideoLockCtrl extends RelativeLayout {
	private static final String TAG = "VideoLockCtrl";
	private static final int LOCK_ICON_TIMEOUT = 3000;

	private static boolean sLockState = false;

	private ViewGroup mParentView = null;
	private ImageButton mLockIcon = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mHideLockIcon = new Runnable() {
		@Override
		public void run() {
			hideLockIcon();
		}
	};

	public VideoLockCtrl(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.videoplayer_lock_layout, this);
		mLockIcon = (ImageButton) findViewById(R.id.lock_icon);
		mLockIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				unlock();
			}
		});
	}

	public static boolean getLockState() {
		return sLockState;
	}

	public static void setLockState(boolean lock) {
		Log.d(TAG, "setLockState : " + lock);
		sLockState = lock;
	}

	public void addViewTo(View view) {
		if (!(view instanceof ViewGroup) || getParent() != null) {
			return;
		}
		mParentView = (ViewGroup) view;
		mParentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the lock button while locked, and restarts its hide timer.
	 */
	public void showLockIcon() {
		if (mLockIcon == null || !sLockState) {
			return;
		}
		mHandler.removeCallbacks(mHideLockIcon);
		mLockIcon.setVisibility(View.VISIBLE);
		bringToFront();
		mHandler.postDelayed(mHideLockIcon, LOCK_ICON_TIMEOUT);
	}

	public void hideLockIcon() {
		mHandler.removeCallbacks(mHideLockIcon);
		if (mLockIcon != null) {
			mLockIcon.setVisibility(View.GONE);
		}
	}

	public boolean isLockBtnVisible() {
		return mLockIcon != null && mLockIcon.getVisibility() == View.VISIBLE;
	}

	public void releaseView() {
		mHandler.removeCallbacks(mHideLockIcon);
		if (mParentView != null) {
			mParentView.removeView(this);
			mParentView = null;
		}
		ViewUnbindUtil.unbindReferences(this);
		mLockIcon = null;
	}

	/**
	 * The main video view owns the unlock (system keys, status bar, controller, broadcast), so the
	 * tap is handed to its changeLockStatus.
	 */
	private void unlock() {
		if (mParentView instanceof MainVideoView) {
			((MainVideoView) mParentView).changeLockStatus(false);
		}
	}
}
