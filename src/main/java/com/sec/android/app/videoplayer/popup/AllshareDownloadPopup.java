/*
 * Shows a confirmation dialog for downloading the AllShare item at a given URI, and the dialog is
 * built and shown as soon as the object is constructed. Confirming calls downloadFile, which gets
 * a VideoAllShareUtil from the application context on first use and hands it the URI. Cancel,
 * cancel-by-back and touching outside do nothing beyond closing or being ignored. hide only acts
 * on a dialog that is currently showing, so callers may call it at any time.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;

public class AllshareDownloadPopup {

    private Context mContext = null;
    private AlertDialog mDownloadPopup = null;

    private VideoAllShareUtil mAllShareUtil;
    private Uri mUri;

    public AllshareDownloadPopup(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
        // Construction is the only way to show the dialog, so there is no separate show call.
        createPopup();
    }

    private void createPopup() {
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext)
                .setTitle(R.string.menu_download).setMessage(R.string.menu_download)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean ret = false;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_SEARCH:
                                // The search key closes the dialog and is consumed; every other
                                // key returns false and gets the dialog's default handling, so
                                // back still cancels.
                                mDownloadPopup.dismiss();
                                ret = true;
                                break;
                            default:
                                break;
                        }
                        return ret;
                    }
                })
                .setPositiveButton(R.string.menu_download,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                downloadFile();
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

        mDownloadPopup = popup.create();
        // Touching outside is ignored, so the dialog closes only through its buttons, back or
        // search.
        mDownloadPopup.setCanceledOnTouchOutside(false);
        mDownloadPopup.show();
    }

    public void hide() {
        if (mDownloadPopup != null && mDownloadPopup.isShowing()) {
            // Uses hide rather than dismiss, so the dialog is made invisible but not torn down.
            mDownloadPopup.hide();
        }
    }

    private void downloadFile() {
        // The helper is created on the first confirm and reused afterwards; the next check skips
        // the download if no instance was returned.
        if (mAllShareUtil == null) {
            mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());
        }

        if (mAllShareUtil != null) {
            mAllShareUtil.downloadAllshareFile(mUri);
        }
    }
}
