/*
 * Shows a message dialog saying that a DRM-protected file cannot be shared, with one OK button
 * that closes it. The caller calls createDialog() and then show(). The shared VideoServiceUtil is
 * paused under this class's tag while the dialog is visible and resumed when it is dismissed.
 * Dismissal also clears the dialog reference, so createDialog() must run again before another
 * show().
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
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class UnableToShareDRMPopup {

    private static final String TAG = UnableToShareDRMPopup.class.getSimpleName();
    private Context mContext;
    private AlertDialog mDialog = null;
    private VideoServiceUtil mServiceUtil;

    public UnableToShareDRMPopup(Context context) {
        mContext = context;
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    public UnableToShareDRMPopup createDialog() {
        LogS.d(TAG, "UnableToShareDRMPopup createDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogTheme_MinWidth);

        builder.setTitle(R.string.IDS_NFC_HEADER_UNABLE_TO_SHARE_FILE_ABB);
        builder.setMessage(R.string.IDS_NFC_POP_DRM_HDIGITAL_RIGHTS_MANAGEMENT_PROTECTED_FILES_CANNOT_BE_SHARED);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogS.d(TAG, "onClick()");
                // Goes through the class's dismiss(), which acts only while the dialog is showing;
                // the dismiss listener then clears the reference and resumes the service.
                dismiss();
            }
        });

        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        // An outside touch also closes the dialog and goes through the same dismiss listener as
        // the OK button.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setOnShowListener(mOnShowListener);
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
        // After this, show() and isShowing() treat the popup as absent until createDialog() runs
        // again.
        mDialog = null;
    }

    public boolean isShowing() {
        boolean ret = false;
        if (mDialog != null && mDialog.isShowing()) {
            ret = true;
        }
        return ret;
    }
   private final  transient DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

        public void onDismiss(DialogInterface dialog) {
            // Runs after any close, whether by OK, a key or an outside touch, and pairs with the
            // pauseBy in onShow under the same tag.
            deletePopup();
            mServiceUtil.resumeBy(TAG);
        }
    };

   private final  transient DialogInterface.OnShowListener mOnShowListener = new DialogInterface.OnShowListener() {
        public void onShow(DialogInterface arg0) {
            mServiceUtil.pauseBy(TAG);
        }
    };

    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Keys not listed keep true and are consumed. The D-pad, space and enter return false
            // so the OK button stays reachable and pressable.
            boolean retvalue = true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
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
                    // For a release that was not canceled, the dialog closes. A press shorter than
                    // 500 ms, for example 200 ms, also broadcasts the lock intent.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        if ((event.getEventTime() - event.getDownTime()) < 500) {
                            Intent intent = new Intent("videoplayer.set.lock");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                default:
                    break;
            }
            return retvalue;
        }
    };
}
