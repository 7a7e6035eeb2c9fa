/*
 * Asks the user to confirm deleting the video now playing and, on confirmation, removes it and
 * moves playback on. showPopup pauses playback through the shared VideoServiceUtil under this
 * class's tag and builds one AlertDialog. Dismissal resumes playback under the same tag and clears
 * mDialog, so the next showPopup can build a fresh dialog. The delete path stops the service,
 * resolves the content URI and deletes through either the cloud helper or the video database. It
 * then advances to the next video or broadcasts an exit, depending on the auto-play preference and
 * the playlist size.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class DeletePopup implements IVideoPopup {
    private static final String TAG = "DeletePopup";
    /**
     * Fixed identifier this popup reports through getID; every instance returns -1.
     */
    private static final int ID = -1;

    private Context mContext = null;
    private VideoServiceUtil mServiceUtil = null;
    private VideoDB mDB = null;
    /**
     * Non-null only from creation in showPopup until the dismiss listener runs; the null check in
     * showPopup relies on this to keep at most one dialog.
     */
    private AlertDialog mDialog;
    private VideoCloudUtil mCloudUtil;

    public DeletePopup(Context context) {
        mContext = context;
        mServiceUtil = VideoServiceUtil.getInstance();
        mDB = VideoDB.createInstance(mContext);
        mCloudUtil = VideoCloudUtil.get(mContext);
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    public int getID() {
        return ID;
    }

    public boolean isShowing() {
        return (mDialog != null) ? mDialog.isShowing() : false;
    }

    public void showPopup() {
        final VUtils mVUtils = VUtils.getInstance();
        // In lock task mode only a toast is shown: playback is not paused and no dialog is built,
        // so nothing needs resuming.
        if (mVUtils.isInLockTaskMode(mContext)) {
            mVUtils.showToast(R.string.unable_to_delete_content_while_app_pinned);
        } else {
            mServiceUtil.pauseBy(TAG);

            AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

            popup.setTitle(R.string.menu_Delete).setMessage(R.string.delete_popup_text)
                    .setPositiveButton(R.string.menu_Delete, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            performDeleteFile();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            mServiceUtil.resumeBy(TAG);
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

            // While a dialog from an earlier call still exists, no new one is created or shown.
            if (mDialog == null) {
                mDialog = popup.create();
                // The listeners set here on the created dialog are the ones that run;
                // dismissListener replaces the empty one given to the builder.
                mDialog.setOnKeyListener(mKeyListener);
                // Touching outside cancels the dialog, which still passes through dismissListener,
                // so playback resumes.
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.setOnDismissListener(dismissListener);
                mDialog.show();
            }
        }
    }

    /**
     * Runs whenever the dialog closes, whether by a button, a key or an outside touch, and resets
     * mDialog so showPopup can show the dialog again.
     */
    private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            if (mServiceUtil != null) {
                mServiceUtil.resumeBy(TAG);
            }
            if (mDialog != null) {
                mDialog = null;
            }
        }
    };
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_POWER:
                    // Only an ACTION_UP that the system has not flagged as canceled counts, so an
                    // aborted press closes nothing.
                    if (((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0)
                            && (event.getAction() == KeyEvent.ACTION_UP)) {
                        dialog.dismiss();

                        // A short power key press locks the video player
                        long duration = event.getEventTime() - event.getDownTime();

                        // Press length is event time minus down time in milliseconds. Down at 1000
                        // and up at 1300 gives 300, under 500, so the lock broadcast goes out,
                        // while a 700 ms hold only closes the dialog.
                        if (duration < 500) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
                                    "videoplayer.set.lock"));
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    // Returning false leaves navigation and confirm keys to the dialog, so focus
                    // can move between the buttons and the focused one can be pressed.
                    return false;
                case KeyEvent.KEYCODE_BACK:
                    // Only the release closes the dialog; the down event still falls through to
                    // return true and is consumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    break;
            }
            // Every other key, including those not listed, is consumed here and never reaches the
            // dialog's default handling.
            return true;
        }
    };

    /**
     * Called from the Delete button. Playback is stopped first so the file is not in use when it
     * is removed.
     */
    protected void performDeleteFile() {

        mServiceUtil.stop();

        Uri contentUri;
        VideoFileInfo mFileInfo = VideoFileInfo.getInstance(mContext);
        // When the scheme type is unknown, the URI is looked up from the stored database id;
        // otherwise the URI held by VideoFileInfo is used directly.
        if (VideoSchemeType.getInstance().isTypeUnknown()) {
            contentUri = mDB.getUriById(mFileInfo.getVideoDbId());
        } else {
            contentUri = mFileInfo.getVideoUri();
        }

        // Cloud items are removed only through VideoCloudUtil, and the result is just logged; no
        // media scan broadcast is sent for them.
        if (mCloudUtil.isCloudContent(contentUri)) { // delete contents in
            // cloud
            boolean resultVal = mCloudUtil.deleteContent(contentUri);
            if (resultVal) {
                LogS.d(TAG, "Cloud-Content is deleted!");
            } else {
                LogS.d(TAG, "Cloud-Content deletion has failed!");
            }

        } else {

            LogS.d(TAG, "Start to delete! file URI=" + contentUri);

            // The path is read before the row is gone.
            String filePath = mDB.getFilePath(contentUri);
            boolean deleted = mDB.deleteVideo(contentUri);
            LogS.d(TAG, "end of deltetion!");

            if (deleted) {
                mContext.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", Uri.parse("file://"
                        + filePath)));
                Log.d(TAG, "sendBroadcast");
            } else {
                Log.e(TAG, "Delete failed!");
            }
        }

        SharedPreference mPref = SharedPreference.getInstance(mContext);
        boolean mIsAutoNext = mPref.loadBooleanKey("autoPlay", false);

        // With auto-play off (the default when the key is absent) or at most one file in the
        // playlist, the player is told to exit. For example, auto-play on with 3 files calls
        // next() instead. This runs after both cloud and local deletion, whatever their result.
        if (!mIsAutoNext || (VideoPlayListUtil.getInstance().getTotalVideoFileCnt() <= 1)) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
        } else {
            mServiceUtil.next();
        }
    }
}
