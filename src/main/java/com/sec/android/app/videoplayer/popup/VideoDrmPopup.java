/*
 * Builds and owns one AlertDialog whose buttons, message and click handling are chosen by an
 * integer popup type given at construction. The constructor builds the dialog at once. After that,
 * show, dismiss, isShowing and deletePopup all act on that single instance, and each does nothing
 * once deletePopup has cleared it. Button presses, cancel and certain keys become local broadcasts
 * such as videoplayer.exit, or calls on the shared service helper to resume or skip playback. The
 * message text comes from the DRM helper for the given type.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoDrmPopup {
	/**
	 * Read when the dialog is built and again inside the button handlers at click time. So setType
	 * changes which positive-button branch runs, but not the buttons or text already built.
	 */
	private int mDrmPopupType;
	private int leftBtn = 0;
	private int rightBtn = 0;
	/**
	 * Decides whether a negative button is added. It stays true for any type not matched below, so
	 * such a type also gets a negative button.
	 */
	private boolean btnEnable = true;
	private String popupStr = null;
	private AlertDialog mDialog = null;
	private VideoDRMUtil mDrmUtil = null;
	private Context mContext = null;
	private VideoServiceUtil mServiceUtil = VideoServiceUtil.getInstance();
	private VideoSchemeType mSchemeType = VideoSchemeType.getInstance();

	private String TAG = "VideoDrmPopup";

	public VideoDrmPopup(Context context, int type) {
		mDrmUtil = VideoDRMUtil.getInstance(context);

		mDrmPopupType = type;
		mContext = context;
		createDialog();
	}

	public void createDialog() {
		// Types 31, 33, 34 and 39 ask a yes/no question, the others only inform.
		if (mDrmPopupType == 31
				|| mDrmPopupType == 34
				|| mDrmPopupType == 33
				|| mDrmPopupType == 39) {
			leftBtn = android.R.string.yes;
			rightBtn = android.R.string.no;
			btnEnable = true;
		} else if (mDrmPopupType == 32
				|| mDrmPopupType == 35) {
			leftBtn = android.R.string.ok;
			btnEnable = false;
		} else if (mDrmPopupType == 36
				|| mDrmPopupType == 37
				|| mDrmPopupType == 38) {
			leftBtn = android.R.string.ok;
			btnEnable = false;
		}

		popupStr = mDrmUtil.getPopupString(mDrmPopupType, false);
		LogS.d(TAG, "createDialog() - pop up String :" + popupStr);
		AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

		// Only type 35 gets a title; every other type shows the message alone.
		if (mDrmPopupType == 35) {
			popup.setTitle(mContext.getString(R.string.video_drm_unable_to_play));
		}

		popup.setMessage(popupStr);

		popup.setPositiveButton(leftBtn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				LogS.d(TAG, "createDialog() - select positive");

				// Switches on the type as it is when the click happens, not when the dialog was
				// built.
				switch (mDrmPopupType) {
				case 31:
				case 34:
				case 39: {
					mServiceUtil.play(true);

					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(new Intent("videoplayer.update.title"));
				}
					break;
				case 32:
				case 35:
				case 36:
				case 37:
				case 38: {
					mDialog.dismiss();

					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(new Intent("videoplayer.exit"));
				}
					break;
				case 33: {
					mDialog.dismiss();

					// Looks up URL information for the file now playing. A null result leaves
					// nowhere to go, so the player is told to exit.
					String privateID = mDrmUtil.getURLInfo(VideoFileInfo
							.getInstance(mContext).getCurPlayingPath());
					if (privateID == null) {
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(new Intent("videoplayer.exit"));
						break;
					}

					// With this feature flag set, no browser is opened; an error-popup request
					// carrying type -1010 is broadcast instead.
					if (Feature.SUPPORT_OMA_FL_ONLY) {
						mDialog.dismiss();
						Intent intent = new Intent("videoplayer.show.error.popup");
						intent.putExtra("popup.type", -1010);
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(intent);
					} else {

						// A false result from launchBrowser also ends in an exit broadcast.
						if (!mDrmUtil.launchBrowser(privateID)) {
							LocalBroadcastManager.getInstance(mContext)
									.sendBroadcast(new Intent("videoplayer.exit"));
						}
					}
				}
					break;
				default:
					break;
				}
			}
		});

		if (btnEnable) {
			popup.setNegativeButton(rightBtn, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					// Type 39 broadcasts exit here, and then the auto-play logic below runs for it
					// as well.
					if(mDrmPopupType == 39) {
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(new Intent("videoplayer.exit"));
					}
					boolean mAutoPlay = SharedPreference
							.getInstance(mContext)
							.loadBooleanKey("autoPlay", false);
					LogS.d(TAG, "createDialog - mAutoPlay = " + mAutoPlay);

					// In list mode with auto-play saved as true, declining moves on to the next
					// video, and the player exits only if next() reports false. In every other
					// case declining exits.
					if (mSchemeType.isVideoList() && mAutoPlay) {
						boolean ret = mServiceUtil.next();
						if (!ret) {
							LogS.e(TAG,"createDialog  SCHEME_VIDEO_LIST - next: " + ret
									+ " -> exit");

							LocalBroadcastManager.getInstance(mContext)
									.sendBroadcast(new Intent("videoplayer.exit"));
						}
					} else {
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(new Intent("videoplayer.exit"));
					}
				}
			});
		}

		popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// SEARCH exits on any key action. POWER and MOVE_HOME exit only on release, but
				// they are consumed on press too. Other keys return false and get default
				// handling.
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH: {
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(
							new Intent("videoplayer.exit"));
				}
					return true;
				case KeyEvent.KEYCODE_POWER:
				case KeyEvent.KEYCODE_MOVE_HOME: {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						LogS.d(TAG, "createDialog - KEYCODE_POWER_ACTION_UP");

						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(new Intent("videoplayer.exit"));
					}
				}
					return true;
				}

				return false;
			}
		});

		popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();

				LocalBroadcastManager.getInstance(mContext).sendBroadcast(
						new Intent("videoplayer.exit"));
			}
		});

		// mDismissListener is already set here, even though it is declared further down, because
		// field initializers run before the constructor body.
		mDialog = popup.create();
		mDialog.setOnDismissListener(mDismissListener);
	}

	public AlertDialog getDialog() {
		return mDialog;
	}

	public void setType(int type) {
		mDrmPopupType = type;
	}

	public void show() {
		if (mDialog != null)
			mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * After this, show does nothing and isShowing returns false, since both check for a null
	 * dialog.
	 */
	public void deletePopup() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public boolean isShowing() {
		boolean ret = false;
		if (mDialog != null && mDialog.isShowing())
			ret = true;

		return ret;
	}

	private transient final DismissListener mDismissListener = new DismissListener();

	private class DismissListener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Calls the outer dismiss(), which checks isShowing first, so a dialog that is already
			// closing is not dismissed again.
			dismiss();
		}
	}
}
