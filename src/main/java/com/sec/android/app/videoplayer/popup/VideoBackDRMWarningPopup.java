/*
 * Warns about DRM as soon as it is constructed and, on OK, runs the action chosen by the caller's
 * popup type. The BACK and VIA_BLUETOOTH types notify the service listener, each with its own
 * fixed code. The skip types reset long-seek mode and send two control requests. The service is
 * paused before the dialog is built, and the dismiss listener resumes it. Unlike the other popups
 * here, there is no separate createDialog()/show() step.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoBackDRMWarningPopup {

    private static final String TAG = "VideoMultiTrackPopup";

    /**
     * These values select the OK action in showPopup; for any other value OK only closes the
     * dialog.
     */
    public static final int VIDEO_DIVX_POPUP_TYPE_BACK = 1;
    public static final int VIDEO_DIVX_POPUP_TYPE_NEXT_SKIP = 2;
    public static final int VIDEO_DIVX_POPUP_TYPE_PREV_SKIP = 3;
    public static final int VIDEO_DIVX_POPUP_TYPE_VIA_BLUETOOTH = 4;
    private VideoDRMUtil mDrmUtil = null;
    private Context mContext = null;
    private AlertDialog mDialog = null;
    private int mPopupType = VIDEO_DIVX_POPUP_TYPE_BACK;

    /**
     * Passed to the builder. Back and escape close the dialog on release. Power closes it on a
     * release that was not canceled and, if the press lasted under 500 ms (for example 300 ms),
     * also broadcasts the lock intent. Other keys are consumed.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean retvalue = true;

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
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

    /**
     * Every close path (OK, Cancel or a key) ends here, and it looks up the singleton again on
     * each call.
     */
    private final  transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface arg0) {

            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
            serviceUtil.resumeBy(TAG);
        }
        };

    public VideoBackDRMWarningPopup(Context context, int popupType) {
        mPopupType = popupType;
        mContext = context;
        mDrmUtil = VideoDRMUtil.getInstance(mContext);
        // Constructing the popup shows it immediately, so the caller needs no further call.
        showPopup();
    }

    public void showPopup() {
        mDialog = null;

        VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
        // The pause happens before the dialog exists, and the resumeBy in the dismiss listener
        // uses the same tag.
        serviceUtil.pauseBy(TAG);

        // A final local, so the anonymous click listener below can capture it.
        final VideoServiceUtil serviceUtilins = serviceUtil;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setMessage(mDrmUtil.getPopupString(40, false));
        dialogBuilder.setOnKeyListener(mKeyListener);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The AlertDialog closes itself after the positive button is clicked, so each
                // branch is followed by the dismiss listener resuming the service.
                if (mPopupType == VIDEO_DIVX_POPUP_TYPE_BACK) {
                    serviceUtilins.mOnSvcNoticationListener
                            .onSvcNotification(144, null);
                } else if (mPopupType == VIDEO_DIVX_POPUP_TYPE_NEXT_SKIP) {
                    // Both skip branches reset long-seek mode to 0 before sending their two
                    // control requests in a fixed order; they differ only in the second request.
                    serviceUtilins.setLongSeekMode(0);
                    serviceUtilins.controlRequest(11);
                    serviceUtilins.controlRequest(4);
                } else if (mPopupType == VIDEO_DIVX_POPUP_TYPE_PREV_SKIP) {
                    serviceUtilins.setLongSeekMode(0);
                    serviceUtilins.controlRequest(11);
                    serviceUtilins.controlRequest(5);
                } else if (mPopupType == VIDEO_DIVX_POPUP_TYPE_VIA_BLUETOOTH) {
                    serviceUtilins.mOnSvcNoticationListener
                            .onSvcNotification(145, null);
                }
            }
        });
        // Cancel takes no action beyond closing, so playback resumes through the dismiss listener
        // with nothing else changed.
        dialogBuilder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mDialog = dialogBuilder.create();
        // Outside touches are ignored, so the dialog closes only through its buttons or the key
        // listener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();

    }


    /**
     * mDialog is kept after this call, so calling dismiss() again only repeats the dismiss on the
     * same dialog.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
