/*
 * Asks the user to confirm deleting the video at a given URI, and the dialog is built and shown in
 * the constructor. OK deletes the entry through VideoDB, shows a completion toast, and tells the
 * hosting activity to reload its items when the context is a FolderVideoListActivity or a MainTab.
 * Cancel and cancel-by-back only close the dialog. hide makes a showing dialog invisible without
 * dismissing it.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.FolderVideoListActivity;
import com.sec.android.app.videoplayer.activity.MainTab;
import com.sec.android.app.videoplayer.db.VideoDB;

public class VideoListDeletePopup {

    private Context mContext = null;
    private AlertDialog mDeletePopup = null;

    private Uri mUri;

    public VideoListDeletePopup(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
        createPopup();
    }

    private void createPopup() {
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext)
                .setTitle(R.string.menu_Delete)
                .setMessage(R.string.delete_popup_text)
                .setIcon(R.drawable.tw_ic_dialog_alert_holo_dark)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean ret = false;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_SEARCH:
                                // The search key closes the dialog and is consumed; other keys
                                // return false, so back still cancels normally.
                                mDeletePopup.dismiss();
                                ret = true;
                                break;
                            default:
                                break;
                        }
                        return ret;
                    }
                })
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                delete_Done_click();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // User clicked cancel.
                            }
                        })

                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                    }
                });

        mDeletePopup = popup.create();
        // Outside touches are ignored, so the delete is confirmed or declined only through the
        // buttons or keys.
        mDeletePopup.setCanceledOnTouchOutside(false);
        mDeletePopup.show();
    }

    private void delete_Done_click() {
        // The database instance is created from the application context, not from the hosting
        // activity.
        VideoDB videoDB = VideoDB.createInstance(mContext.getApplicationContext());

        videoDB.deleteVideo(mUri);
        // The toast and refresh run right after deleteVideo returns.
        Toast.makeText(mContext, R.string.delete_complete, Toast.LENGTH_SHORT).show();
        // Only these two activity types are told to refresh; any other context gets the toast but
        // no list reload.
        if(mContext instanceof FolderVideoListActivity) {
            ((FolderVideoListActivity)mContext).onItemsChanged();
        }
        else if (mContext instanceof MainTab) {
            ((MainTab)mContext).onItemsChanged();
        }
    }

    public void hide() {
        // Only acts on a showing dialog, so repeated calls are harmless.
        if (mDeletePopup != null && mDeletePopup.isShowing()) {
            mDeletePopup.hide();
        }
    }

}
