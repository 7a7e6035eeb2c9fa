/*
 * Singleton that opens the chapter preview dialog for one video and reports the result to a
 * caller's Handler. The caller sets context, handler and file id, then calls show. show runs only
 * when that context is a resumed Activity that is not finishing. Each setContext builds a new
 * PreviewDialog. On dismiss, the dialog's resume position is sent as message 900, and the dialog
 * and context are dropped, so setContext is needed again before the next show.
 */
package com.sec.android.app.videoplayer.preview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.sec.android.app.videoplayer.popup.IVideoPopup;

public class PreviewManager implements IVideoPopup {
    public static final String TAG = PreviewManager.class.getSimpleName();
    private static PreviewManager sPreviewMgr = new PreviewManager();
    private PreviewDialog mDialog;
    private Context mContext;
    private long mFileId;
    private Handler mHandler;

    private PreviewManager() {
    }

    public static PreviewManager getInstance() {
        return sPreviewMgr;
    }

    public PreviewManager setContext(Context context) {
        // A new dialog each time; listeners are attached before it is shown.
        mDialog = new PreviewDialog(context);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                // arg1 carries the chosen position, or -1 when nothing was picked. The handler
                // must be set before the dialog is dismissed.
                int pos  = mDialog != null ? mDialog.getResumePos() : -1;
                mHandler.sendMessage(mHandler.obtainMessage(900,pos,0));
                // After this, isShowing returns false and dismiss does nothing.
                mDialog = null;
                mContext = null;
            }

        });

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if(mDialog != null) {
                    // The strip is scrolled to the current chapter only once the dialog is on
                    // screen.
                    mDialog.findChapterView();
                }
            }
        });

        mContext = context;
        return sPreviewMgr;
    }

    public PreviewManager setFileId(long fileId) {
        mFileId = fileId;
        return sPreviewMgr;
    }

    public PreviewManager setHandler(Handler handler) {
        mHandler = handler;
        return sPreviewMgr;
    }

    public void show(int resumePos) {
        if(!isShowing()) {
            Activity activity = (Activity) mContext;
            // The checks short-circuit, so initData, which prepares the chapters, runs only for a
            // resumed Activity that is not finishing. The context must be an Activity, or the cast
            // above fails.
            if(activity.isResumed() && !activity.isFinishing() && mDialog.initData(mFileId, resumePos)) {
                mDialog.show();
                Log.d(TAG, "show()");
            }
        }
    }

    public void changeView() {
        if(isShowing()) {
            Log.d(TAG, "changeView()");
            mDialog.changeView();
        }
    }

    @Override
    public void dismiss() {
        if(mDialog != null ) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() :false;
    }

    @Override
    public int getID() {
        return 0;
    }
}
