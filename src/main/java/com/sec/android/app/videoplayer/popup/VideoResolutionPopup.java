/*
 * Shows a single-choice dialog for picking the video hub playback resolution, and opens it as soon
 * as the popup is constructed. The list labels come from VideoHubCHNUtil. Picking a label records
 * a resolution code, and Done passes that code back to VideoHubCHNUtil only when it differs from
 * the value read at construction. Playback is paused while the dialog is up and resumed by the
 * dismiss listener, whichever way the dialog closes.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.util.VideoHubCHNUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

/**
 * This creates an alert dialog for select the resolution mode(SD, HD,
 * UHD).
 */
public class VideoResolutionPopup implements IVideoPopup {
    private static final String TAG = "VideoResolutionPopup";
    /**
     * Fixed identifier reported through getID.
     */
    private static final int ID = 6;
    private IVideoApp mApp = null;
    private Context mContext = null;

    private VideoServiceUtil mServiceUtil = null;
    private VideoHubCHNUtil mVideoHubCHNUtil = null;
    private AlertDialog mDialog = null;

    /**
     * Resolution codes; the list click handler assigns these same numbers from the item labels.
     */
    public static final int VIDEOHUB_RESOLUTION_NONE = -1;
    public static final int VIDEOHUB_RESOLUTION_SD_MODE = 0;
    public static final int VIDEOHUB_RESOLUTION_HD_MODE = 1;
    public static final int VIDEOHUB_RESOLUTION_UHD_MODE = 2;

    /**
     * mResolution follows the current list pick, while mTempResolution keeps the value read at
     * construction so Done can tell whether anything changed.
     */
    private int mResolution = VIDEOHUB_RESOLUTION_NONE;
    private int mTempResolution = VIDEOHUB_RESOLUTION_NONE;
    private String[] resolutionItems;

    /**
     * Runs on every close path (Done, Cancel, Back, Power). It undoes the pauseBy in showPopup and
     * clears mDialog so later dismiss or cancel calls do nothing.
     */
    private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mServiceUtil != null) {
                mServiceUtil.resumeBy(TAG);
            }
            if (mDialog != null) {
                mDialog = null;
            }
        }
    };

    public VideoResolutionPopup(IVideoApp app) {
        mApp = app;
        mContext = mApp.getAppContext();
        mServiceUtil = mApp.getUtil().getServiceUtil();
        mVideoHubCHNUtil = mApp.getUtil().getVideoHubCHNUtil();
        // Both fields start from the stored value, so pressing Done without a new pick writes
        // nothing.
        mResolution = mTempResolution = mVideoHubCHNUtil.getDefination();

        // The dialog appears at construction, so no separate show call is needed.
        showPopup();
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public int getID() {
        return ID;
    }

    @Override
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    // Pop up Alert Dialog
    private void showPopup() {

        // Paired with resumeBy(TAG) in dismissListener; the tag identifies which caller holds the
        // pause.
        mServiceUtil.pauseBy(TAG);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, R.style.DialogMenuItems);

        dialogBuilder.setTitle(mContext.getText(R.string.tts_play_button));

        dialogBuilder.setOnKeyListener(mKeyListener);
        dialogBuilder.setPositiveButton(mContext.getString(R.string.done),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, opening at 1 (HD) and picking "SD" gives mResolution 0, and
                        // 0 != 1 triggers setResolutionType(0).
                        if (mResolution != mTempResolution) {
                            mVideoHubCHNUtil.setResolutionType(mResolution);
                        }
                        dialog.dismiss();
                    }
                });

        dialogBuilder.setNegativeButton(mContext.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        // Copies the labels into an array because setSingleChoiceItems needs String[], and the
        // click handler later reads labels back from it by index.
        resolutionItems = new String[mVideoHubCHNUtil.getResolutionList().size()];

        for (int i = 0; i < mVideoHubCHNUtil.getResolutionList().size(); i++) {
            resolutionItems[i] = (String)mVideoHubCHNUtil.getResolutionList().get(i);
        }

        // The stored resolution code is used directly as the checked row, so row positions are
        // expected to line up with the code values.
        dialogBuilder.setSingleChoiceItems(resolutionItems, mVideoHubCHNUtil.getDefination(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The code comes from the label text, not the row index. Any label other
                        // than SD, HD or UHD yields -1.
                        if (resolutionItems[which].equals("SD")) {
                            mResolution = 0;
                        } else if (resolutionItems[which].equals("HD")) {
                            mResolution = 1;
                        } else if (resolutionItems[which].equals("UHD")) {
                            mResolution = 2;
                        } else {
                            mResolution = -1;
                        }
                    }
                });

        mDialog = dialogBuilder.create();
        // Touching outside does not close the dialog; it closes only through the buttons or the
        // keys handled in mKeyListener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(dismissListener);

        mDialog.show();
    }

    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
            // Returning true consumes the key. Navigation and select keys return false so the
            // dialog's list can still use them; every other key is swallowed.
            boolean hook = true;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                hook = false;
            } else if (keyCode == KeyEvent.KEYCODE_POWER) {
                // Acting only on ACTION_UP keeps a single press from running this twice.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mApp.getMainVideoView().changeLockStatus(true);
                    dialog.dismiss();
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                }
            }
            return hook;
        }
    };

}
