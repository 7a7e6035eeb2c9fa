/*
 * Turns two broadcasts into callbacks: the Bluetooth adapter reaching STATE_ON calls
 * enableScanBluetooth, and the settings scan-cancel action calls cancelScanBluetooth. Callers
 * build it with a context, set the callback with setChangedListener, then pair registerReceiver
 * with a later unregisterReceiver. The bRegistered flag keeps repeated register or unregister
 * calls from reaching the context twice. Other adapter states and actions are only logged.
 */
package com.sec.android.app.videoplayer.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class BluetoothPermissionListener {
    private static final String TAG = BluetoothPermissionListener.class.getSimpleName();
    public interface BluetoothSecurityListener {
        public void enableScanBluetooth();

        public void cancelScanBluetooth();
    }

    private static final String CHINA_NAL_SECURITY_SCAN_CANCEL = "com.samsung.settings.CHINA_NAL_SECURITY_SCAN_CANCEL";
    private BluetoothSecurityListener mBTSecurityListener = null;

    private Context mContext = null;
    /**
     * Set true even when mContext is null; unregisterReceiver then also checks mContext before
     * calling the context.
     */
    boolean bRegistered = false;

    public BluetoothPermissionListener(Context context) {
        mContext = context;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    Log.d(TAG, "action : " + action);
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        Log.d(TAG, "BLUETOOTH_ACTION_STATE_CHANGED");
                        // A missing extra yields ERROR, which never equals STATE_ON, so such a
                        // broadcast is ignored.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.ERROR);
                        if (state == BluetoothAdapter.STATE_ON) {
                            Log.d(TAG, "BLUETOOTH STATE_ON");
                            // Without a listener the broadcast is only logged; the field is read
                            // at each broadcast, so a listener set after registration still
                            // receives events.
                            if (mBTSecurityListener != null)
                                mBTSecurityListener.enableScanBluetooth();
                        }
                    } else if (CHINA_NAL_SECURITY_SCAN_CANCEL.equals(action)) {
                        Log.d(TAG, "CHINA_NAL_SECURITY_SCAN_CANCEL");
                        if (mBTSecurityListener != null)
                            mBTSecurityListener.cancelScanBluetooth();
                    }
                }
            }
        };

    public void registerReceiver() {
        // Repeated calls do nothing until unregisterReceiver clears the flag.
        if (bRegistered == false) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(CHINA_NAL_SECURITY_SCAN_CANCEL);

            if (mContext != null) {
                mContext.registerReceiver(mReceiver, filter);
            }
            bRegistered = true;
            Log.d(TAG, "registerReceiver");
        }
    }

    public void unregisterReceiver() {
        // Skipping unknown receivers matters because Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (bRegistered == true) {
            if (mReceiver != null && mContext != null)
                mContext.unregisterReceiver(mReceiver);

            bRegistered = false;
            Log.d(TAG, "unregisterReceiver");
        }
    }

    /**
     * Returns this for chaining, as in new
     * BluetoothPermissionListener(ctx).setChangedListener(l).registerReceiver().
     */
    public BluetoothPermissionListener setChangedListener(BluetoothSecurityListener listener) {
        mBTSecurityListener = listener;
        return this;
    }
}
