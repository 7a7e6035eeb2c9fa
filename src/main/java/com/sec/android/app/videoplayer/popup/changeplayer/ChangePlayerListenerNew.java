/*
 * Watches Wi-Fi Display status broadcasts and changes to the wifi_display_on secure setting. On
 * either, it posts UPDATE_CHANGE_PLAYER_LIST to the handler it was given, so the device list can
 * be refreshed. A single shared instance is configured through setContext and setHandler, which
 * IChangePlayerListener.getInstance chains together. Both must be set before registerReceiver,
 * because the receiver and the observer use mContext and mHandler. Each status broadcast is also
 * handed to IWfdUtil before the update is posted.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.display.WifiDisplayStatus;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;

import java.lang.reflect.Method;

public class ChangePlayerListenerNew extends IChangePlayerListener {
    private final String TAG = ChangePlayerListenerNew.class.getSimpleName();

    private static ChangePlayerListenerNew sChangePlayerListenerNew = null;

    private Context mContext = null;
    private IWfdUtil mWfdUtil = null;
    private Handler mHandler = null;

    /**
     * True between registerReceiver and the next unregisterReceiver. Unregistering twice, or
     * without registering first, therefore does nothing.
     */
    private boolean bRegistered = false;

    private ChangePlayerListenerNew() {
    }

    public static ChangePlayerListenerNew getInstance() {
        if (sChangePlayerListenerNew == null) {
            sChangePlayerListenerNew = new ChangePlayerListenerNew();
        }
        return sChangePlayerListenerNew;
    }

    public ChangePlayerListenerNew setContext(Context context) {
        // The application context is kept, so the shared instance does not hold on to an activity
        // that was passed in.
        mContext = context.getApplicationContext();
        mWfdUtil = IWfdUtil.getInstance();
        return sChangePlayerListenerNew;
    }

    public ChangePlayerListenerNew setHandler(Handler handler) {
        mHandler = handler;
        return sChangePlayerListenerNew;
    }

    private final IntentFilter mIntentFilter = new IntentFilter();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "action : " + action);

            // Any status broadcast sets the static STARTED flag declared in IChangePlayerListener,
            // even one without a status extra.
            if ("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED".equals(action)) {
                STARTED = true;

                WifiDisplayStatus recvStatus = intent.getParcelableExtra("android.hardware.display.extra.WIFI_DISPLAY_STATUS");
                if (recvStatus != null) {
                    // Stays -1 in the log when the reflected method is not found.
                    int state = -1;
                    // getScanState is looked up by reflection
                    Method mtdGetScanState = MethodReflector.getMethod("android.hardware.display.WifiDisplayStatus", "getScanState");
                    if (mtdGetScanState != null) {
                        state = (Integer) MethodReflector.invoke(recvStatus, mtdGetScanState, (Object[]) null);
                    } else {
                        Log.e(TAG, "onReceive. Method doesn't exist");
                    }

                    Log.d(TAG, "wifi display status changed! " + "scanState : " + state + ", activeDisplayState : " + recvStatus.getActiveDisplayState());
                }
                // Runs even when the extra was missing, so IWfdUtil then receives null.
                mWfdUtil.setWifiDisplayStatus(recvStatus);
                mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.UPDATE_CHANGE_PLAYER_LIST));
            }
        }
    };

    @Override
    public void registerReceiver() {
        mIntentFilter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");

        mContext.registerReceiver(mReceiver, mIntentFilter);
        // notifyForDescendants is false, so only the wifi_display_on URI itself triggers onChange.
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("wifi_display_on"), false, mSettingsObserver);
        bRegistered = true;
    }

    @Override
    public void unregisterReceiver() {
        if (bRegistered) {
            bRegistered = false;
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }

            if (mSettingsObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mSettingsObserver);
            }
        }
    }

    /**
     * The Handler is created when the shared instance is built. onChange therefore runs on the
     * looper of the thread that first calls getInstance, and that thread must have a looper.
     */
    private final ContentObserver mSettingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange()=" + selfChange + " uri=" + uri);
            mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.UPDATE_CHANGE_PLAYER_LIST));
        }
    };
}
