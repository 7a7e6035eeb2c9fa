/*
 * Shows a confirmation dialog while playback moves to an AllShare player, keeping one shared
 * instance for the whole app. show() builds the dialog lazily, disables its OK button and posts a
 * message ten seconds ahead that turns the button back on. OK asks IAsfUtil to skip dynamic
 * buffering, while Cancel or a cancel by the back key calls changePlayer(0, 0, false). Dismissing
 * clears the dialog and every pending message, so the next show() rebuilds it with the current
 * context. setContext must run first, because show() casts that context to an Activity.
 */
package com.sec.android.app.videoplayer.util.asf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.sec.android.app.videoplayer.R;

public class AsfDynamicBufferingPopup extends IChangePlayerInfoPopup {
    private final String TAG = AsfDynamicBufferingPopup.class.getSimpleName();

    private static AsfDynamicBufferingPopup sAsfDynamicBufferingPopup = new AsfDynamicBufferingPopup();
    private AlertDialog mDialog;

    private final int UPDATE_POPUP_OK_BUTTON = 0;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_POPUP_OK_BUTTON) {
                mHandler.removeMessages(UPDATE_POPUP_OK_BUTTON);    // To prevent receiving too many UPDATE_POPUP_OK_BUTTON
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
         }
    };

    private AsfDynamicBufferingPopup() {
    }

    public static AsfDynamicBufferingPopup getInstance() {
        return sAsfDynamicBufferingPopup;
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public boolean isShowing() {
        return (mDialog != null) ? mDialog.isShowing() : false;
    }

    @Override
    public void show() {
        Activity activity = (Activity) mContext;
        // Nothing is built or shown while the activity is paused or finishing, and no enable timer
        // is started.
        if (!activity.isResumed() || activity.isFinishing()) {
            return;
        }

        if (mDialog == null) {
            create();
        }
        if (mDialog != null) {
            mDialog.show();
            // AlertDialog buttons exist only once the dialog is shown, so disabling must come
            // after show().
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            // 1000 * 10 = 10,000 ms pass before OK becomes clickable.
            mHandler.sendEmptyMessageDelayed(UPDATE_POPUP_OK_BUTTON, 1000 * 10);
        }
    }

    private void create() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(R.string.video_allshare_huge_data_warning);
        dialog.setTitle(R.string.video_allshare_change_player);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAsfUtil.skipDynamicBuffering();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAsfUtil.changePlayer(0, 0, false);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAsfUtil.changePlayer(0, 0, false);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference makes the next show() call create() again; removing
                // messages stops a pending enable from reaching a dialog that is gone.
                mDialog = null;
                mHandler.removeCallbacksAndMessages(null);
            }
        });
        mDialog = dialog.create();
    }
}
