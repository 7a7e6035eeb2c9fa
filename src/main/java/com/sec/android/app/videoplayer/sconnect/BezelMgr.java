/*
 * Connects the player to the system quick-connect service so that a selection there starts sharing
 * the video that is currently playing. The constructor gets the service and builds one listener.
 * On selection, that listener sends a START action intent with the current video URI as a
 * one-element stream list, and shows a toast when no activity handles it. registerListener and
 * unregisterListener attach and detach that listener, tracked by bRegister, and destroy terminates
 * the service handle. The expected order is register, unregister, then destroy; after destroy,
 * registerListener does nothing because the manager is null.
 */
package com.sec.android.app.videoplayer.sconnect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.quickconnect.QuickConnectManager;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.util.ArrayList;

/** supports SIDE BEZEL GUI mode.
 * Register the listener to support Side Bezel GUI on casting
 * Play video using SIDE BEZEL GUI
 */
public class BezelMgr {
    private String TAG = BezelMgr.class.getSimpleName();
    private QuickConnectManager mQuickConnectManager = null;
    private QuickConnectManager.QuickConnectListener mListener = null;
    private Context mContext = null;
    /**
     * Set only when a manager was there to register with, so unregisterListener skips its work
     * when no registration happened.
     */
    private boolean bRegister = false;

    /**
     * Construct a BezelMgr
     * @param context: Context of application
     */
    public BezelMgr(Context context) {
        mContext = context;
        // May be null where the service is absent; registerListener, unregisterListener and
        // destroy each check for that before using it.
        mQuickConnectManager = (QuickConnectManager)mContext.getSystemService("quickconnect");

        mListener = new QuickConnectManager.QuickConnectListener() {
            @Override
            public void onItemSelected() {
                if (mContext != null) {
                    Intent intent = new Intent().setAction("com.samsung.android.sconnect.START");
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    // The video is read at selection time, not at construction, so the shared URI
                    // follows whatever is playing then.
                    uris.add(VideoFileInfo.getInstance(mContext).getVideoUri());
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.e(TAG, "ActivityNotFoundException");
                        VUtils.getInstance().showToast(R.string.IDS_CMV_TPOP_FAILED_TO_ENABLE_QUICK_CONNECT);
                    }
                }
            }
        };
    }

    /**
     * Register the listener to support Side Bezel GUI Mode
     */
    public void registerListener() {
        if (mQuickConnectManager != null) {
            bRegister = true;
            mQuickConnectManager.registerListener(mListener);
        }

        Log.d(TAG, "register Listener");
    }

    /**
     * Unregister the listener from side bezel service
     */
    public void unregisterListener() {
        // Calling this twice is harmless, since the flag is cleared after the first call.
        if (bRegister) {
            if (mQuickConnectManager != null && mListener != null) {
                mQuickConnectManager.unregisterListener(mListener);
            }
            bRegister = false;
        }

        Log.d(TAG, "unregister Listener");
    }

    /**
     * Destroy mQuickConnectManager & listener
     */
    public void destroy() {
        if (mQuickConnectManager != null) {
            mQuickConnectManager.terminate();
            mQuickConnectManager = null;
        }
        mListener = null;
    }
}
