/*
 * Singleton Observer that turns IWfdUtil notifications into showing or dismissing the AsfProgress
 * dialog. setContext registers it with the WfdUtilNew singleton and stores the context used for
 * the dialog, and remove unregisters it. The dialog shown is kept so that a later dismiss message
 * closes it.
 */
package com.sec.android.app.videoplayer.util.wfd;

import android.content.Context;
import android.util.Log;

import com.sec.android.app.videoplayer.util.asf.AsfProgress;
import com.sec.android.app.videoplayer.util.asf.IChangePlayerInfoPopup;

import java.util.Observable;
import java.util.Observer;

public class WfdObserver implements Observer {

	private final String TAG = WfdObserver.class.getSimpleName();
	private Context mContext = null;
	private static WfdObserver sWfdObserver = new WfdObserver();
	private IChangePlayerInfoPopup mChangePlayerDialog = null;

	private WfdObserver() {

	}

	public static WfdObserver getInstance() {
		return sWfdObserver;
	}

	/**
	 * Observable.addObserver skips an observer that is already registered, so repeated calls
	 * register once but replace the context each time.
	 */
	public WfdObserver setContext(Context context) {
		mContext = context;
		IWfdUtil.getInstance().addObserver(this);

		return sWfdObserver;
	}

	public void remove() {
		IWfdUtil.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// data is expected to be the int[2] passed by notifyChanged.
		int[] msg = (int[]) data;

		Log.d(TAG, "update() - msg[0]: " + msg[0] + ", msg[1]: " + msg[1]);

		switch (msg[0]) {
		case IWfdUtil.VIDEO_WIFIDISPLAY_SHOW_PROGRESS:
			mChangePlayerDialog = AsfProgress.getInstance();
			mChangePlayerDialog.setContext(mContext);
			mChangePlayerDialog.show();
			break;
		case IWfdUtil.VIDEO_WIFIDISPLAY_DISMISS_PROGRESS:
			// A dismiss message before any show does nothing.
			if (mChangePlayerDialog != null) {
				mChangePlayerDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

}
