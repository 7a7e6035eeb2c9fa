/*
 * Shows one shared indeterminate "processing" dialog while an AllShare connection or state change
 * is pending. show() builds it lazily, and only while the activity is resumed and not finishing.
 * Cancelling with back in DLNA mode becomes a HANDLE_USER_CANCEL error event, which AsfObserver
 * turns into the user-cancel dialog. The dismiss listener then drops the reference so the next
 * show() builds the dialog afresh.
 */
package com.sec.android.app.videoplayer.util.asf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;

public class AsfProgress extends IChangePlayerInfoPopup {

    private static AsfProgress sAsfProgress = new AsfProgress();
    private ProgressDialog mProgress;

    private AsfProgress() {
    }

    public static AsfProgress getInstance() {
        return sAsfProgress;
    }

    @Override
    public void dismiss() {
        if (mProgress != null) {
            mProgress.dismiss();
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
        return (mProgress != null) ? mProgress.isShowing() : false;
    }

    @Override
    public void show() {
        Activity activity = (Activity) mContext;
        if(!activity.isResumed() || activity.isFinishing()) {
            return;
        }

        if (mProgress == null) {
            create();
        }
        if (mProgress != null) {
            mProgress.show();
        }
    }

    private void create() {
        mProgress = new ProgressDialog(mContext);
        mProgress.setMessage(mContext.getResources().getString(R.string.processing_popup));
        mProgress.setIndeterminate(true);
        // Back cancels it; a touch outside does not.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (VUtils.getInstance().isDLNAmode()) {
                    mAsfUtil.notify(IAsfUtil.VIDEO_ALLSHARE_ERROR_STATE, IAsfUtil.HANDLE_USER_CANCEL);
                }
            }
        });
        mProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the reference when it is already null, or when this dialog or any
                // non-ProgressDialog was dismissed and the current one is not showing. An older
                // progress dialog dismissed late leaves a newer one alone.
                if (mProgress == null ||
                    ((!(dialog instanceof ProgressDialog) || dialog.equals(mProgress)) && !mProgress.isShowing())) {
                    mProgress = null;
                }
            }
        });
    }
}
