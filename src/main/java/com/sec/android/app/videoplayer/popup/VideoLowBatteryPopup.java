/*
 * Shows a low-battery dialog where each user action on it ends in a videoplayer.exit.lowbattery
 * broadcast: OK, cancel, power or home release, and search or back release. Volume keys are passed
 * through, and all other keys are consumed. The wrapper methods act on the one dialog built in the
 * constructor and do nothing after deletePopup clears it.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class VideoLowBatteryPopup {
    private static String TAG = "VideoLowBatteryPopup";

    private Context mContext = null;
    private AlertDialog mDialog = null;

    public VideoLowBatteryPopup(Context context) {
	LogS.d(TAG, "VideoLowBatteryPopup E");
		
	mContext = context;
		
	AlertDialog.Builder popup = new AlertDialog.Builder(context);
	popup.setTitle(R.string.lowbattery_title);
	popup.setMessage(R.string.lowbattery_info);

	popup.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    // Does not call dismiss itself; the standard AlertDialog button closes the dialog after
	    // this handler runs.
	    public void onClick(DialogInterface dialog, int which) {
		LogS.d(TAG, "VideoLowBatteryPopup - onClick()");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit.lowbattery"));				
	    }
	});

	popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    public void onCancel(DialogInterface dialog) {
		LogS.d(TAG, "VideoLowBatteryPopup - onCancel()");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit.lowbattery"));				
	    }
	});
		
	popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		    // Returning false leaves volume keys to default handling, so the volume can still be
		    // changed while the popup is up.
		    return false;
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_MOVE_HOME: {
		    // Acts on release only, and skips events whose flags include FLAG_CANCELED.
		    if ( ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) && 
			 (event.getAction() == KeyEvent.ACTION_UP) ) {
			mDialog.dismiss();

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit.lowbattery"));				
		    }
		}
		break;
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_BACK: {
		    if (event.getAction() == KeyEvent.ACTION_UP) {
			LogS.d(TAG, "VideoLowBatteryPopup - KEYCODE_SEARCH/KEYCODE_BACK");		
			mDialog.dismiss();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit.lowbattery"));				
		    }
		}
		break;
		default:
		    break;
		}

		// Reached for power, home, search, back and unlisted keys, so all of them are consumed
		// whether or not they acted.
		return true;
	    }
	});

	mDialog = popup.create();
	popup.setOnDismissListener(mDismissListener);
    }

    public AlertDialog getDialog() {
	return mDialog;
    }

    public void show() {
	if (mDialog != null) mDialog.show();
    }

    public void dismiss() {
	if (mDialog != null && mDialog.isShowing()) 
	    mDialog.dismiss();
    }

    public void deletePopup() {
	if (mDialog != null) {
	    mDialog.dismiss();
	    // Clearing the reference makes show, dismiss and isShowing no-ops afterwards.
	    mDialog = null;
	}
    }

    public boolean isShowing() {
	boolean ret = false;
	if (mDialog != null && mDialog.isShowing())
	    ret = true;

	return ret;
    }

    private transient final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
	public void onDismiss(DialogInterface dialog) {
	    dismiss();
	}
    };
}
