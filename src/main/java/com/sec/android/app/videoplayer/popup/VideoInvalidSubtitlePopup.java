/*
 * Shows a titled dialog telling the user to change the subtitle file, with a single OK button. OK
 * and cancel both close the dialog and notify the optional listener set through
 * setOnDismissListener. Power and home close it on release and may request a screen lock, while
 * search and back close it and broadcast videoplayer.exit. The wrapper keeps the one dialog built
 * in the constructor, and deletePopup drops it so later calls do nothing.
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

public class VideoInvalidSubtitlePopup {
    private static String TAG = "VideoSubtitlePopup";

    private Context mContext = null;
    private AlertDialog mDialog = null;
    /**
     * Optional callback that may stay null. It is read only when OK or cancel fires, so it can be
     * set after construction.
     */
    private OnPopupDismissListener mOnDismissListener = null;

    public interface OnPopupDismissListener {
	public void onDismiss();
    }
	
    public VideoInvalidSubtitlePopup(Context context) {
	LogS.d(TAG, "VideoInvalidSubtitlePopup E");

	mContext = context;
		
	AlertDialog.Builder popup = new AlertDialog.Builder(context);
	popup.setTitle(R.string.menu_Subtitle);
	popup.setMessage(R.string.change_subtitle_file);

	popup.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		LogS.d(TAG, "VideoInvalidSubtitlePopup - Positive onClick()");
		dialog.dismiss();

		if (mOnDismissListener != null) {
		    mOnDismissListener.onDismiss();
		}
	    }
	});

	popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    public void onCancel(DialogInterface dialog) {
		LogS.d(TAG, "VideoInvalidSubtitlePopup - onCancel()");
		dialog.dismiss();

		if (mOnDismissListener != null) {
		    mOnDismissListener.onDismiss();
		}
	    }
	});

	popup.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_MOVE_HOME: {
		    // Acts on release only, and skips events that carry FLAG_CANCELED.
		    // Closing here uses dismiss(), not cancel, so the dismiss listener is not notified.
		    if ( ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) && 
			    (event.getAction() == KeyEvent.ACTION_UP) ) {
			dialog.dismiss();

			// A short press locks the screen
			if ((event.getEventTime() - event.getDownTime()) < 500L) {
			    // For example, a key pressed at 1000 ms and released at 1300 ms gives 300 < 500,
			    // so the lock is requested; a 600 ms hold does not request it.
			    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
			}
		    }
		}
		break;
		// Search and back act on release and end the player, unlike OK, which only closes the
		// dialog.
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_BACK: {
		    if (event.getAction() == KeyEvent.ACTION_UP) {
			LogS.d(TAG, "VideoInvalidSubtitlePopup - KEYCODE_SEARCH/KEYCODE_BACK");		
			mDialog.dismiss();

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));				
		    }
		}
		break;
		default:
		    break;
		}

		// Every key, including volume and unlisted keys, is reported as handled, so the dialog
		// applies no default key handling.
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
	    // Once this is null, show does nothing and isShowing returns false.
	    mDialog = null;
	}
    }

    public boolean isShowing() {
	boolean ret = false;
	if (mDialog != null && mDialog.isShowing())
	    ret = true;

	return ret;
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setOnDismissListener(OnPopupDismissListener l) {
	mOnDismissListener = l;
    }
	
    private transient final DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
	public void onDismiss(DialogInterface dialog) {
	    dismiss();
	}
    };
}
