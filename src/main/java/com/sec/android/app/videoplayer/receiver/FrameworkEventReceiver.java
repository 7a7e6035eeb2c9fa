/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps callbacks on one
 * listener. The owner registers this receiver with the filter from getIntentFilter and sets the
 * listener. onReceive hands the broadcast's reason extra to sendFrameworkEvent, which calls the
 * matching listener method. Other reasons, such as global actions, and broadcasts that arrive
 * before a listener is set are only logged.
 */
package com.sec.android.app.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class FrameworkEventReceiver extends BroadcastReceiver {

    private String TAG = FrameworkEventReceiver.class.getSimpleName();

    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogS.d(TAG, "onReceive() - Action : " + action);

        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            sendFrameworkEvent(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY));
        }
    }

    private void sendFrameworkEvent(String reason) {
        LogS.i(TAG, "sendFrameworkEvent E : " + reason);
        // No listener, or a null or empty reason, ends the call with nothing dispatched.
        if (mOnFrameworkEventListener != null && reason != null && !reason.isEmpty()) {
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                mOnFrameworkEventListener.onHomeKeyPressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                mOnFrameworkEventListener.onRecentKeyPressed();
            }
        }
    }

    /**
     * The filter lists only this action, matching the single action onReceive handles.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        return filter;
    }

    private OnFrameworkEventListener mOnFrameworkEventListener = null;

    public interface OnFrameworkEventListener {
        public void onHomeKeyPressed();

        public void onRecentKeyPressed();
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null stops dispatch.
     */
    public void setFrameworkEventListener(OnFrameworkEventListener l) {
        mOnFrameworkEventListener = l;
    }
}
