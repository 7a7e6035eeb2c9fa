/*
 * Shows a cancellable dialog while a Wi-Fi P2P connection to a TV is being set up, and pauses
 * playback for as long as the dialog is on screen. createDialog must run before show, because show
 * does nothing while no dialog exists. Each user exit asks WfP2pManager to cancel connecting: the
 * Cancel button, back or escape, power or home, or a tap outside. Every dismissal then reaches
 * mOnDismissListener, which drops the dialog and resumes playback under the same TAG that onShow
 * used to pause it.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pManager;

public class WfP2pConnectingPopup {
    private static final String TAG = WfP2pConnectingPopup.class.getSimpleName();

    private Context mContext = null;
    private AlertDialog mDialog = null;
    private VideoServiceUtil mServiceUtil;

    /**
     * This runs on every dismissal path. deletePopup calls dismiss again, which finds the dialog
     * no longer showing and does nothing. It then clears mDialog, so a later show needs a new
     * createDialog first.
     */
    private final transient DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            deletePopup();
            // Paired with pauseBy in onShow, under the same TAG.
            mServiceUtil.resumeBy(TAG);
        }
    };

    private final transient DialogInterface.OnShowListener mOnShowListener = new DialogInterface.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
            mServiceUtil.pauseBy(TAG);
        }
    };

    public WfP2pConnectingPopup(Context mContext) {
        LogS.d(TAG, "WfP2pConnectingPopup E");
        this.mContext = mContext;
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    /**
     * Back and escape act only on key up, but both down and up return true, so the dialog never
     * runs its own cancel for them. That is why cancelConnecting is called here directly.
     * Navigation keys, enter and space return false so the dialog can move focus and press its
     * button. Any other key is consumed.
     */
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    cancelConnecting();
                    dismiss();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SPACE:
                return false;
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
                // An event whose flags include FLAG_CANCELED is ignored, but it is still consumed.
                if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelConnecting();
                    dialog.dismiss();

                    // Press length is the up time minus the down time. For example, a key going
                    // down at 1000 ms and up at 1300 ms gives 300 ms, under the 500 ms limit, so
                    // the lock intent is broadcast. A 700 ms hold only cancels and dismisses.
                    long eventTime = event.getEventTime();
                    long downTime = event.getDownTime();

                    // a short press also locks the player
                    if ((eventTime - downTime) < 500) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                    }
                }
                return true;
            }
            return true;
        }
    };

    /**
     * Fires when the dialog is cancelled, for instance by a tap outside, which
     * setCanceledOnTouchOutside enables. The dismissal that follows still reaches
     * mOnDismissListener and resumes playback.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelConnecting();
        }
    };

    public WfP2pConnectingPopup createDialog() {
        LogS.d(TAG, "WfP2pConnectingPopup createDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme_MinWidth);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View wfP2pConnectingLayout = inflater.inflate(R.layout.wfp2p_connect_popup, null);

        builder.setTitle(R.string.IDS_CMV_HEADER_CONNECT_DEVICE_TO_TV_ABB);
        builder.setView(wfP2pConnectingLayout).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cancelConnecting();
                dialog.dismiss();
            }
        });

        // The listeners are attached to the built dialog. They are not set on the builder.
        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setOnShowListener(mOnShowListener);
        mDialog.setOnCancelListener(mOnCancelListener);

        return this;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void deletePopup() {
        dismiss();
        mDialog = null;
    }

    /**
     * Returns false when createDialog has not run, or after deletePopup has cleared the dialog.
     */
    public boolean isShowing() {
        boolean ret = false;

        if (mDialog != null && mDialog.isShowing()) {
            ret = true;
        }
        return ret;
    }

    private void cancelConnecting() {
        WfP2pManager.getInstance().cancelConnecting();
    }
}
