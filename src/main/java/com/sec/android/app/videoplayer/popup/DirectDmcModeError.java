/*
 * Builds, in its constructor, an error dialog telling the user the device is already connected
 * through another output and must be disconnected first. The message names HDMI when
 * VideoAudioUtil reports an HDMI connection, and the allsharecast string otherwise. Construction
 * does not show the dialog: callers use show(), dismiss() and isShowing(), or take it from
 * getDialog().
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
import com.sec.android.app.videoplayer.util.VideoAudioUtil;

public class DirectDmcModeError {

    private static String TAG = "DirectDmcModeError";

    private Context mContext = null;
    private AlertDialog mDialog = null;

    public DirectDmcModeError(Context context) {

        LogS.d(TAG, TAG+" E");

        mContext = context;
        String modeName;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme_MinWidth);

        builder.setTitle(R.string.IDS_VIDEO_HEADER_UNABLE_TO_CONNECT_ABB4);

        if (VideoAudioUtil.getInstance().isHDMIConnected()) {
            modeName = mContext.getResources().getString(R.string.IDS_VIDEO_OPT_HDMI);
        } else {
            modeName = mContext.getResources().getString(R.string.allsharecast);
        }
        // The chosen mode name fills the placeholder of the formatted message, so only the mode
        // wording differs between the two cases.
        String message = mContext.getResources().getString(R.string.IDS_VIDEO_POP_THE_DEVICES_ARE_ALREADY_CONNECTED_VIA_PS_END_THE_CONNECTION_THEN_TRY_AGAIN, modeName);
        builder.setMessage(message);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                LogS.d(TAG, TAG + " - onClick()");
                dismiss();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back and Escape close the dialog on release only; the down event is
                        // consumed by the return below.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dismiss();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_SPACE:
                    case KeyEvent.KEYCODE_ENTER:
                        // Navigation and confirm keys return false so the dialog can move focus to
                        // the OK button and press it.
                        return false;
                    case KeyEvent.KEYCODE_POWER:
                    case KeyEvent.KEYCODE_MOVE_HOME:
                        // Power and Move Home close the dialog on an uncanceled release. A release
                        // 300 ms after the press is under 500, so the lock broadcast is also sent.
                        if (((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0)
                                && (event.getAction() == KeyEvent.ACTION_UP)) {
                            dialog.dismiss();
                            // A short press locks the video player
                            if (event.getEventTime() - event.getDownTime() < 500) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                        new Intent("videoplayer.set.lock"));
                            }
                        }
                        break;

                }
                // Keys not listed above are consumed as well and do nothing.
                return true;
            }
        });

        // The dialog is built once here; every later call works on this same instance.
        mDialog = builder.create();
        builder.setOnDismissListener(mDismissListener);
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    public void show() {
        if (mDialog != null)
            mDialog.show();
    }

    public void dismiss() {
        // The isShowing check makes a second dismiss, or one before show, do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        boolean ret = false;
        if (mDialog != null && mDialog.isShowing()) {
            ret = true;
        }

        return ret;
    }
    
    private final transient DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            dismiss();
        }
    };
}
