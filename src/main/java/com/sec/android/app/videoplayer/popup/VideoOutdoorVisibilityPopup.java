/*
 * Lets the user turn outdoor visibility mode on or off while playback is paused, previewing the
 * choice on the display and committing or rolling it back when the dialog closes. The constructor
 * loads the saved flag, default false, into both fields, then showPopup pauses the service under
 * TAG and shows a two-row single-choice list. Row taps set the flag and apply it through
 * setmDNIeOutDoor. Done saves the flag, while Cancel, Back and Power call revertOutdoorVisibility.
 * The dismiss listener resumes the service under the same TAG and clears mDialog.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoOutdoorVisibilityPopup implements IVideoPopup {
    /**
     * Returned by getID to identify this popup through IVideoPopup.
     */
    private static final int ID = 7;
    private static final String TAG = VideoOutdoorVisibilityPopup.class.getSimpleName();
    private Context mContext = null;
    private IVideoApp mApp = null;
    private VideoServiceUtil mServiceUtil = null;
    private SharedPreference mSPM = null;
    private AlertDialog mDialog;

    /**
     * mOutdoorvisibility is the value being previewed, and mTempOutdoorvisibility is the value
     * from opening time used for rollback.
     */
    private boolean    mOutdoorvisibility = false;
    private boolean    mTempOutdoorvisibility = false;


    public VideoOutdoorVisibilityPopup(IVideoApp app) {
        mApp = app;
        mContext = app.getAppContext();
        mServiceUtil = app.getUtil().getServiceUtil();
        mSPM = SharedPreference.getInstance(mContext);
        mTempOutdoorvisibility = mOutdoorvisibility = mSPM.loadBooleanKey("outdoorvisibility", false);
        showPopup();
    }

    // Consumes every key except navigation/selection keys, which the list handles
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Keys are consumed by default. BACK and POWER act only on ACTION_UP, so their down
            // events are swallowed without closing the dialog.
            boolean ret = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if ((event.getAction() == KeyEvent.ACTION_UP)) {
                        revertOutdoorVisibility();
                        dialog.dismiss();
                    }
                    break;
                case KeyEvent.KEYCODE_POWER:
                    if ((event.getAction() == KeyEvent.ACTION_UP)) {
                        // Power sets the main view's lock status before reverting, then closes the
                        // dialog.
                        mApp.getMainVideoView().changeLockStatus(true);
                        revertOutdoorVisibility();
                        dialog.dismiss();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP :
                case KeyEvent.KEYCODE_DPAD_DOWN :
                case KeyEvent.KEYCODE_DPAD_LEFT :
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_SPACE:
                    // Navigation and selection keys return false so the list can handle them.
                    ret = false;
                    break;
                default:
                    break;
            }
            return ret;
        }
    };

    private final transient DialogInterface.OnDismissListener dismissListener
    = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            // Pairs with pauseBy(TAG) in showPopup and runs on every close path.
            if(mServiceUtil != null) {
                mServiceUtil.resumeBy(TAG);
            }
            if(mDialog != null) {
                // Clearing the reference makes a later dismiss() call do nothing.
                mDialog = null;
            }

        }
    };

    @Override
    public void dismiss() {
        if(mDialog != null) {
            revertOutdoorVisibility();
            mDialog.dismiss();
        }
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public void cancel() {
        if (mDialog != null) {
            revertOutdoorVisibility();
            mDialog.cancel();
        }
    }

    @Override
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void showPopup() {
        // Playback is paused before the dialog appears, and only the dismiss listener resumes it.
        mServiceUtil.pauseBy(TAG);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.DialogMenuItems);
        dialogBuilder.setTitle(mContext.getText(R.string.outdoor));
        dialogBuilder.setOnKeyListener(mKeyListener);
        dialogBuilder.setPositiveButton(mContext.getString(R.string.done),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This is the only place the previewed flag is saved; the display already shows
                // it.
                mSPM.saveState("outdoorvisibility", mOutdoorvisibility);
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                revertOutdoorVisibility();
                dialog.dismiss();
            }
        });

        // Row 0 means on and row 1 means off, so a saved true opens with the first row checked.
        int nSelectedID = mOutdoorvisibility ? 0 : 1;

        dialogBuilder.setSingleChoiceItems(R.array.outdoor_visibility, nSelectedID,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                case 0:
                    mOutdoorvisibility = true;
                    break;
                case 1:
                    mOutdoorvisibility = false;
                    break;
                default:
                    break;
                }
                // Applied at once for preview; an unknown row leaves the flag unchanged but still
                // reapplies it.
                SecHWInterfaceWrapper.setmDNIeOutDoor(mOutdoorvisibility);
            }
        });

        mDialog = dialogBuilder.create();
        // Disabling outside touches forces every close through a path that either saves or
        // reverts.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
    }

    private void revertOutdoorVisibility() {
        // Writes back the original flag and reapplies it, which undoes any previewed choice.
        mSPM.saveState("outdoorvisibility", mTempOutdoorvisibility);
        mOutdoorvisibility = mTempOutdoorvisibility;
        SecHWInterfaceWrapper.setmDNIeOutDoor(mOutdoorvisibility);
    }
}
