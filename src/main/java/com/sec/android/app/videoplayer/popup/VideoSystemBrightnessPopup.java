/*
 * Shows a dialog with a seek bar that changes screen brightness while video playback is paused,
 * and resumes playback when the dialog goes away. Dragging sets the window's brightness at once
 * and switches the system brightness mode to manual. Done stores the chosen level through
 * VideoBrightnessUtil, while Cancel, Back and Power restore the level read when the dialog opened.
 * mBrightness holds the level being chosen and mBrightness_temp holds the level to restore. The
 * dismiss listener clears mDialog and, when dismiss or cancel was called from outside, also
 * restores the old level.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoBrightnessUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoSystemBrightnessPopup implements IVideoPopup {

	private static final String TAG = "VideoSystemBrightnessDialog";

	private VideoBrightnessUtil mBrightUtil = null;
	private Context mContext;
	private AlertDialog mDialog;	
	private VideoServiceUtil mServiceUtil;
	private IVideoApp mApp;
	private Window mWindow;
	/**
	 * Set only by dismiss and cancel, so the dismiss listener restores the old level after an
	 * outside close but not after Done.
	 */
	private boolean mRevertBrightness = false;

	private SeekBar mBrightProgressBar;
	private int mBrightness;
	private int mBrightness_temp;

    private final static int ID= 0;

	/**
	 * The dialog is built and shown from the constructor, so creating the object is what opens it.
	 */
	public VideoSystemBrightnessPopup(IVideoApp app){
		mContext = app.getAppContext();
		mServiceUtil = app.getUtil().getServiceUtil();
		mApp = app;
		mWindow = app.getAppWindow();
		mBrightUtil = new VideoBrightnessUtil(mContext, mWindow);
		show();
	}

	private void show() {
		LogS.d(TAG, "show()!");

		// pause playback
		mServiceUtil.pauseBy("VideoSystemBrightnessDialog");

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setOnKeyListener(mKeyListener);
		dialogBuilder.setTitle(R.string.bright);
		setDialogTitle(dialogBuilder);
		setDialogBuilderExtra(dialogBuilder);

		mDialog = dialogBuilder.create();			
		// With manual brightness the dim flag is added but with a dim amount of 0, so nothing
		// behind the dialog is darkened.
		if (mBrightUtil.isAutoBrightness() == false) {
			mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			lp.dimAmount = 0.0f;
			mDialog.getWindow().setAttributes(lp);
		}
		mDialog.setCanceledOnTouchOutside(false);
		// Dialog.cancel also ends in a dismiss, so playback resumes however the dialog closes.
		mDialog.setOnDismissListener(dismissListener);
		mDialog.show();
	}
	
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mRevertBrightness = true;
		}
	}

	public void cancel() {
		if (mDialog != null) {
			mRevertBrightness = true;
			mDialog.cancel();
		}
	}

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
	private void setDialogTitle(AlertDialog.Builder dialogBuilder) {
		dialogBuilder.setTitle(R.string.bright);
	}

	private void setDialogBuilderExtra(AlertDialog.Builder dialogBuilder) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.videoplayer_system_brightness_dialog, null);

		mBrightProgressBar = (SeekBar) layout.findViewById(R.id.videocontroller_progress);

		int autoBright = 0;

		LogS.d(TAG, "setNormalDialog() - autoBright:" + autoBright);

		if (mBrightProgressBar != null) {
			if(mBrightUtil == null) return;
			mBrightUtil.setSystemBrightnessLevel();
			// The level read here is both the seek bar's starting value and the revert point.
			mBrightness = mBrightUtil.getSystemBrightnessLevel();
			mBrightness_temp = mBrightness;
			mBrightProgressBar.setProgress(mBrightUtil.getSystemBrightnessLevel());
			mBrightProgressBar.setOnSeekBarChangeListener(mbrightnessChangeListener);
			mBrightProgressBar.setVisibility(View.VISIBLE);
		}

		dialogBuilder.setView(layout);
		// Done stores the level last dragged to, or the starting level if the bar was not moved.
		dialogBuilder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mBrightUtil.saveSystemBrightnessLevelValueinLocal(mBrightness);
				mBrightUtil.setSystemBrightnessLevel();
			}
		});

		dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				revertBrightness();
			}
		});
	}

	private SeekBar.OnSeekBarChangeListener mbrightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
			if (fromUser) {
				LogS.d(TAG, "onProgressChanged - brightness : " + progress);

				mBrightness = progress;
				if (mWindow == null)
					return;
				if (mContext == null)
					return;
				WindowManager.LayoutParams lp = mWindow.getAttributes();
				android.provider.Settings.System.putInt(mContext.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// The progress is shifted up by 20 before it is scaled to 0..1, so progress 0
				// gives 20/255, about 0.078, and progress 235 gives 1.0.
				lp.screenBrightness = (float) ((progress + 20) / 255.0f);
				mWindow.setAttributes(lp);
			}
		}

		public void onStartTrackingTouch(SeekBar arg0) {
		}

		public void onStopTrackingTouch(SeekBar arg0) {
		}
	};

	private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {

			if (mServiceUtil != null) {
				mServiceUtil.resumeBy("VideoSystemBrightnessDialog");
			}

			if (mDialog != null) {
				mDialog = null;
			}

			if (mRevertBrightness) {
				revertBrightness();
			}
		}
	};

	private void revertBrightness() {
		mBrightUtil.saveSystemBrightnessLevelValueinLocal(mBrightness_temp);
		mBrightUtil.setSystemBrightnessLevel();
	}

	private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			// Back and Power act only on key up, where both restore the old level and dismiss;
			// Power does this, and also locks the main video view, only when the event is not
			// cancelled.
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					revertBrightness();
					dialog.dismiss();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
				return false;
			case KeyEvent.KEYCODE_POWER:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) {
						revertBrightness();
						dialog.dismiss();
						if (null != mApp) {
							mApp.getMainVideoView().changeLockStatus(true);
						}
					}
				}
				return true;
			default:
				return true;
			}
		}
	};
}
