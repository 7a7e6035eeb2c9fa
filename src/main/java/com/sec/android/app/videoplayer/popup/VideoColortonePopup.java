/*
 * Lets the user pick a display colour tone while playback is paused, previewing each choice live
 * and then committing or rolling it back when the dialog closes. The constructor loads the saved
 * tone, default 1, into both mColortone and mTempColortone, then showPopup pauses the service
 * under TAG and shows a three-row single-choice list. Each tap sets mColortone and pushes it to
 * SecHWInterfaceWrapper.setmDNIeUIMode. Done saves mColortone, while Cancel, Back and
 * Power call revertColortone to save and reapply the original. The dismiss listener resumes the
 * service under the same TAG and clears mDialog.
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

public class VideoColortonePopup implements IVideoPopup {

    private static final String TAG = VideoColortonePopup.class.getSimpleName();
    /**
     * Returned by getID so callers can tell this popup apart through IVideoPopup.
     */
    private static final int ID = 6;
    /**
     * Tone codes passed to setmDNIeUIMode and stored under "colortone"; the list only offers codes
     * 1 to 3, so UI mode is never chosen here.
     */
    public static final int DNIe_UI_MODE        = 0;
    public static final int DNIe_VIDEO_MODE     = 1;
    public static final int DNIe_VIDEO_WARM_MODE = 2;
    public static final int DNIe_VIDEO_COLD_MODE = 3;

    /**
     * mColortone holds the choice being previewed, and mTempColortone keeps the value from opening
     * time for rollback.
     */
    private int     mColortone = -1;
    private int     mTempColortone = -1;

    private Context mContext;
    private IVideoApp mApp;

    private SharedPreference mSPM = null;
    private AlertDialog mDialog;

    private VideoServiceUtil mServiceUtil;

    private final transient DialogInterface.OnDismissListener dismissListener
    = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Pairs with pauseBy(TAG) in showPopup, and runs on every close path because each one
            // ends in a dismiss.
            if(mServiceUtil != null) {
                mServiceUtil.resumeBy(TAG);
            }
            if(mDialog != null) {
                // Clearing the reference makes a later dismiss() call do nothing.
                mDialog = null;
            }
        }
    };

    public VideoColortonePopup(IVideoApp app) {
        mApp = app;
        mContext = app.getAppContext();
        mServiceUtil = app.getUtil().getServiceUtil();
        mSPM = SharedPreference.getInstance(mContext);
        // Both fields start from the stored value; when no key exists, 1 means video mode.
        mTempColortone = mColortone = mSPM.loadIntKey("colortone", 1);
        showPopup();
    }

    @Override
    public void dismiss() {
        if(mDialog != null) {
            revertColortone();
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
            revertColortone();
            mDialog.cancel();
        }
    }

    @Override
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void showPopup() {
        // Pausing happens before the dialog appears, and only the dismiss listener undoes it.
        mServiceUtil.pauseBy(TAG);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.DialogMenuItems);
        dialogBuilder.setTitle(mContext.getText(R.string.colortone));
        dialogBuilder.setOnKeyListener(mKeyListener);
        dialogBuilder.setPositiveButton(mContext.getString(R.string.done),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This is the only place a previewed tone is saved; the hardware already has it
                // from the list click.
                mSPM.saveState("colortone", mColortone);
                dialog.dismiss();
            }
        });

        dialogBuilder.setNegativeButton(mContext.getString(R.string.cancel) ,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                revertColortone();
                dialog.dismiss();
            }
        });

        // Maps the tone to its list row: 1 to row 0, 2 to row 1 and 3 to row 2. Any other value,
        // including 0, falls through to row 0, so a saved 3 opens with the third row checked.
        int nSelectedID = 0;
        switch( mColortone ){
        case DNIe_VIDEO_MODE:
            nSelectedID = 0;
            break;
        case DNIe_VIDEO_WARM_MODE:
            nSelectedID = 1;
            break;
        case DNIe_VIDEO_COLD_MODE:
            nSelectedID = 2;
            break;
        default:
            break;
        }

        dialogBuilder.setSingleChoiceItems(R.array.color_tone, nSelectedID,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch( which ){
                case 0 :
                    mColortone = VideoColortonePopup.DNIe_VIDEO_MODE;
                    break;
                case 1:
                    mColortone = VideoColortonePopup.DNIe_VIDEO_WARM_MODE;
                    break;
                case 2:
                    mColortone = VideoColortonePopup.DNIe_VIDEO_COLD_MODE;
                    break;
                default:
                    break;
                }

                // Applied at once for live preview, before Done is pressed; an unknown row leaves
                // mColortone unchanged but still reapplies it.
                SecHWInterfaceWrapper.setmDNIeUIMode(mColortone);
            }
        });

        mDialog = dialogBuilder.create();
        // Disabling outside touches forces every close through a button or key that either saves
        // or reverts.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
    }

    private void revertColortone() {
        // Stores and reapplies the value captured at opening, which undoes any previewed choice
        // both in preferences and on the display.
        mSPM.saveState("colortone", mTempColortone);
        mColortone = mTempColortone;
        SecHWInterfaceWrapper.setmDNIeUIMode(mColortone);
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
                    revertColortone();
                    dialog.dismiss();
                }
                break;
            case KeyEvent.KEYCODE_POWER:
                if ((event.getAction() == KeyEvent.ACTION_UP)) {
                    revertColortone();
                    // Power also sets the main video view's lock status to true before the dialog
                    // closes.
                    mApp.getMainVideoView().changeLockStatus(true);
                    dialog.dismiss();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN :
            case KeyEvent.KEYCODE_DPAD_LEFT :
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SPACE:
                // Returning false lets the list handle movement and selection itself.
                ret = false;
                break;
            default:
                break;
            }
            return ret;
        }
    };
}
