/*
 * Shows a dialog with a single Cancel button while WfP2pManager is connecting to a TV, and asks
 * WfP2pManager to cancel connecting on each way out the user takes. The caller calls
 * createDialog() and then show(). The shared VideoServiceUtil is paused while the dialog is
 * visible and resumed on dismissal, and dismissal drops the dialog reference, so the popup must be
 * rebuilt before it is shown again.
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

public class TurningOnTVPopup {
    private static final String TAG = TurningOnTVPopup.class.getSimpleName();
    private Context mContext = null;
    private AlertDialog mDialog = null;
    private VideoServiceUtil mServiceUtil;

    public TurningOnTVPopup(Context context) {
        LogS.d(TAG, "TurningOnTVPopup E");
        mContext = context;
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    public TurningOnTVPopup createDialog() {
        LogS.d(TAG, "TurningOnTVPopup createDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme_MinWidth);
        LayoutInflater inflaterFactory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflaterFactory.inflate(R.layout.turning_on_tv_popup, null);
        // The title defaults to one string and switches to the connect-device header only when
        // WfP2pManager reports a smart connection.
        int title = R.string.allsharecast;
        if (WfP2pManager.getInstance().isSmartlyConntected()) {
            title = R.string.IDS_CMV_HEADER_CONNECT_DEVICE_TO_TV_ABB;
        }

        builder.setView(dialogView).setTitle(title).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancels before dismissing, because the dismiss listener only releases the dialog
                // and resumes the service; it does not stop the connection.
                cancelConnecting();
                dialog.dismiss();
            }
        });

        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        // An outside touch cancels the dialog, so the cancel listener below also stops the
        // connection in that case.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setOnShowListener(mOnShowListener);
        // Covers cancel paths that go through neither the button nor the key listener, such as an
        // outside touch.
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
        // Called by the dismiss listener after the dialog has already closed, so dismiss() does
        // nothing there and only the reference is cleared.
        mDialog = null;
    }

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

    private final transient DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

        public void onDismiss(DialogInterface dialog) {
            deletePopup();
            mServiceUtil.resumeBy(TAG);
        }
    };

    private final transient DialogInterface.OnShowListener mOnShowListener = new DialogInterface.OnShowListener() {
        public void onShow(DialogInterface arg0) {
            mServiceUtil.pauseBy(TAG);
        }
    };

    // When Back key is pressed, cancel connecting AllShare Cast.
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Back and escape are consumed here, so the dialog's own cancel handling never runs
            // for them, which is why the connection is cancelled directly. The D-pad, space and
            // enter return false so the Cancel button can still be focused and pressed. Any other
            // key is consumed.
            boolean retvalue = true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        cancelConnecting();
                        dismiss();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    retvalue = false;
                    break;
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // Only a release that was not canceled counts. A press of 300 ms (under 500)
                    // also broadcasts the lock intent; a longer hold only cancels the connection
                    // and closes the dialog.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        cancelConnecting();
                        dialog.dismiss();
                        if (event.getEventTime() - event.getDownTime() < 500) {
                            Intent intent = new Intent("videoplayer.set.lock");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                break;

                default:
                    break;
            }
            return retvalue;
        }
    };

    // When the popup is canceled, cancel connecting AllShare Cast.
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
            cancelConnecting();
        }
    };
}
