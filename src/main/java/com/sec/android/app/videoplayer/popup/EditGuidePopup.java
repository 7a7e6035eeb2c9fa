/*
 * Builds a guide dialog for video editing whose wording depends on whether the S_APPS package is
 * available. create() returns a new AlertDialog that the caller shows. While it is on screen,
 * playback is paused and later resumed through local broadcasts tagged with this class's simple
 * name. The positive button hands off to MenuExecutor, and closing the dialog clears mDialog.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.cmd.MenuExecutor;
import com.sec.android.app.videoplayer.cmd.PackageChecker;

public class EditGuidePopup {
    private static final String TAG = EditGuidePopup.class.getSimpleName();
    private Context mContext = null;
    private AlertDialog mDialog = null;

    public EditGuidePopup(Context context) {
        mContext = context;
    }

    public AlertDialog create() {
        // One availability check picks all three texts. With S_APPS present, the title, message
        // and button are the download versions; otherwise the dialog uses the video-maker title
        // with OK.
        boolean isSAppsInstalled = PackageChecker.isAvailable(PackageChecker.S_APPS);
        // title
        int titleStringId = isSAppsInstalled ? R.string.download_video_editor : R.string.menu_VideoMaker;
        // description
        int descriptionStringId = isSAppsInstalled ? R.string.video_editor_description
                : R.string.samsung_apps_description;
        // button action
        int negativeTextStringid = isSAppsInstalled ? R.string.menu_download : R.string.ok;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        alertDialogBuilder.setTitle(titleStringId);
        alertDialogBuilder.setMessage(descriptionStringId);
        // The positive button's label comes from negativeTextStringid; whichever text it shows, a
        // click runs MenuExecutor command 3 with this context.
        alertDialogBuilder.setPositiveButton(negativeTextStringid,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MenuExecutor.getInstance().execute(3, mContext);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mDialog = alertDialogBuilder.create();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_POWER:
                        if (((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0)
                                && (event.getAction() == KeyEvent.ACTION_UP)) {
                            // Dismiss the dialog; a short press also locks the video player
                            dialog.dismiss();
                            // Duration is in milliseconds: pressed at 2000 and released at 2400
                            // gives 400, below 500, so the lock broadcast follows the dismissal.
                            long duration = event.getEventTime() - event.getDownTime();

                            if (duration < 500) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                        new Intent("videoplayer.set.lock"));
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back, Menu and Escape close the dialog on release and swallow both the
                        // down and the up event.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        // Every unlisted key goes to the dialog's own handling instead of being
                        // consumed.
                        return false;
                }
                return true;
            }
        });
        // Pause is requested when the dialog actually appears, not when create() runs, so a dialog
        // that is built but never shown pauses nothing.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("videoplayer.pauseby").putExtra("caller", TAG));
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // The resume uses the same caller extra as the pause, so the pair can be matched;
                // it also runs after an outside-touch cancel, which is allowed below.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("videoplayer.resumeby").putExtra("caller", TAG));
                mDialog = null;
            }
        });
        mDialog.setCanceledOnTouchOutside(true);

        // Each call builds a new dialog and replaces mDialog.
        return mDialog;
    }
}
