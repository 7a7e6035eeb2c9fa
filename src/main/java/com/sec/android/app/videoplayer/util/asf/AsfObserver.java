/*
 * Relays AllShare events from IAsfUtil to the player's handler and picks which popup singleton is
 * on screen. setContext registers this shared instance as an observer. Each update carries an int
 * array holding an event key and a value. onAllShareStateChanged() sends the key on as a handler
 * message and uses both to swap between the progress, dynamic buffering and error popups kept in
 * mChangePlayerDialog. setHandler must be called before events arrive, because the handler is used
 * without a null check; events are ignored while no context is set.
 */
package com.sec.android.app.videoplayer.util.asf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pManager;

import java.util.Observable;
import java.util.Observer;

public class AsfObserver implements Observer {
    private final String TAG = AsfObserver.class.getSimpleName();

    private static AsfObserver sAsfObserver = new AsfObserver();
    private Handler mHandler = null;
    private Context mContext = null;
    /**
     * Popup shown last, of whichever kind; closing or replacing it always goes through this field.
     */
    private IChangePlayerInfoPopup mChangePlayerDialog;

    private AsfObserver() {

    }

    public static AsfObserver getInstance() {
        return sAsfObserver;
    }

    public AsfObserver setContext(Context context) {
        mContext = context;
        // Observable ignores an observer that is already added, so repeated setContext calls do
        // not duplicate updates.
        IAsfUtil.getInstance().addObserver(this);
        return sAsfObserver;
    }

    public AsfObserver setHandler(Handler handler) {
        mHandler = handler;
        return sAsfObserver;
    }

    public void remove() {
        // Removes every observer of IAsfUtil, not only this one.
        IAsfUtil.getInstance().deleteObservers();
    }

    public void dismissChangePlayerPopup() {
        if (mChangePlayerDialog != null && mChangePlayerDialog.isShowing()) {
            mChangePlayerDialog.dismiss();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be an int array with at least two entries: the event key, then its value.
        int[] msg = (int[])data;
        onAllShareStateChanged(msg[0], msg[1]);
    }

     /**
      * True for ordinary error codes and false for user cancel and the HDMI case, which get a
      * dialog but no handler message.
      */
     private boolean checkStateErrorPopup(int obj) {
         return (obj != IAsfUtil.HANDLE_USER_CANCEL) && (obj != IAsfUtil.EXCEPTIONAL_CASE_HDMI_DURING_PLAYING);
     }

    private void onAllShareStateChanged(int key, int obj) {
        if (mContext == null) {
            return;
        }
        Log.d(TAG, "onAllShareStateChanged() - key: " + key + ", value: " + obj);

        switch (key) {
            case IAsfUtil.VIDEO_ALLSHARE_STATE_CHANGED:
                // Here obj is a player state from 0 to 6, used as the index into mState.
                LogS.d(TAG, "OnAllShareStateChanged. VIDEO_ALLSHARE_STATE_CHANGED : mPlayerState = " + IAsfUtil.mState[obj]);
                mHandler.sendMessage(mHandler.obtainMessage(IAsfUtil.VIDEO_ALLSHARE_STATE_CHANGED));
                int playerState = obj;
                // Popups change only while the activity is resumed; the handler message above is
                // sent either way.
                if (((Activity) mContext).isResumed()) {
                    // While the dynamic buffering dialog is up, a buffering state leaves it in
                    // place instead of covering it with the progress dialog.
                    if (IAsfUtil.getInstance().isSupportDynamicBuffering() && playerState == IAsfUtil.PLAYER_STATE_BUFFERING && (mChangePlayerDialog instanceof AsfDynamicBufferingPopup) && mChangePlayerDialog.isShowing()) {
                        Log.d(TAG, "onAllShareStateChanged. AsfDynamicBufferingPopup shows. so AsfProgress doesn't show.");
                        break;
                    }
                    if (mChangePlayerDialog instanceof AsfErrorPopup && mChangePlayerDialog.isShowing()) {
                        if (checkStateErrorPopup(playerState)) {
                            break;
                        }
                        mChangePlayerDialog.dismiss();
                    }
                    // A play request or buffering swaps in the progress dialog; any other state
                    // closes whatever popup is current.
                    if (playerState == IAsfUtil.PLAYER_STATE_BUFFERING ||
                            playerState == IAsfUtil.PLAYER_STATE_PLAY_REQ) {
                        if (mChangePlayerDialog instanceof AsfErrorPopup) {
                            mChangePlayerDialog.dismiss();
                        }
                        mChangePlayerDialog = (IChangePlayerInfoPopup) AsfProgress.getInstance();
                        mChangePlayerDialog.setContext(mContext);
                        mChangePlayerDialog.show();
                    } else if (mChangePlayerDialog != null) {
                        mChangePlayerDialog.dismiss();
                    }
                }
                break;

            case IAsfUtil.VIDEO_ALLSHARE_DEVICE_CHANGED:
                mHandler.sendMessage(mHandler.obtainMessage(IAsfUtil.VIDEO_ALLSHARE_DEVICE_CHANGED));
                break;

            case IAsfUtil.VIDEO_ALLSHARE_START_CONNECT:
                // Only DYNAMIC_BUFFRERING_NOT_SUPPORT gets the plain progress dialog; any other
                // value gets the dynamic buffering confirmation dialog.
                if (obj == IAsfUtil.DYNAMIC_BUFFRERING_NOT_SUPPORT) {
                    mChangePlayerDialog = (IChangePlayerInfoPopup) AsfProgress.getInstance();
                    mChangePlayerDialog.setContext(mContext);
                    mChangePlayerDialog.show();
                } else {
                    mChangePlayerDialog = (IChangePlayerInfoPopup) AsfDynamicBufferingPopup.getInstance();
                    mChangePlayerDialog.setContext(mContext);
                    mChangePlayerDialog.show();
                }
                mHandler.sendMessage(mHandler.obtainMessage(IAsfUtil.VIDEO_ALLSHARE_START_CONNECT));
                break;

            case IAsfUtil.VIDEO_ALLSHARE_FINISH_CONNECT:
                if (mChangePlayerDialog != null) {
                    mChangePlayerDialog.dismiss();
                }
                mHandler.sendMessage(mHandler.obtainMessage(IAsfUtil.VIDEO_ALLSHARE_FINISH_CONNECT));
                break;

            case IAsfUtil.VIDEO_ALLSHARE_DISCONNECT:
                if (mChangePlayerDialog != null) {
                    mChangePlayerDialog.dismiss();
                }
                mHandler.sendMessage(mHandler.obtainMessage(IAsfUtil.VIDEO_ALLSHARE_DISCONNECT));
                if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
                    WfP2pManager.getInstance().disconnect();
                }
                break;

            case IAsfUtil.VIDEO_ALLSHARE_ERROR_STATE:
                if (obj == IAsfUtil.HANDLE_END_OF_CLIP) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
                    break;
                }

                // && binds before ||, so this holds for HANDLE_ERROR_INVALID_DEVICE alone, or for
                // HANDLE_ERROR_CURRENT_PROVIDER_REMOVED only while the presentation service runs;
                // a paused activity then exits instead of showing a dialog.
                if (obj == IAsfUtil.HANDLE_ERROR_INVALID_DEVICE
                        || obj == IAsfUtil.HANDLE_ERROR_CURRENT_PROVIDER_REMOVED && VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                    Activity activity = (Activity) mContext;
                    if (!activity.isResumed()) {
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
                        break;
                    }
                }
                // User cancel and HDMI reach only the dialog, not the handler.
                if (checkStateErrorPopup(obj)) {
                    mHandler.sendMessage(mHandler.obtainMessage(IAsfUtil.VIDEO_ALLSHARE_ERROR_STATE));
                }
                // The previous popup is closed first, so only the error dialog built for this code
                // remains.
                if (mChangePlayerDialog != null) {
                    mChangePlayerDialog.dismiss();
                }
                mChangePlayerDialog = (IChangePlayerInfoPopup) AsfErrorPopup.getInstance();
                mChangePlayerDialog.setContext(mContext);
                ((AsfErrorPopup) mChangePlayerDialog).show(obj);
                break;

            default:
                break;
        }
    }
}
