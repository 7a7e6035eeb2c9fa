/*
 * Static helpers that read or change the Wi-Fi radio state through the system WifiManager. Each
 * returns false when no Context is given.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiUtil {
    private static final String TAG = WifiUtil.class.getSimpleName();

    /**
     * Checks that Wi-Fi is enabled first and only then reads the connection info, so a disabled
     * radio never reports connected.
     */
    public static boolean checkIsWifiConnected(Context context) {
        boolean isWifiConnected = false;

        if (context != null) {
            WifiManager mWifiManager = null;
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager.isWifiEnabled() == false) {
                Log.e(TAG, "checkIsWifiEnabled, Wifi is Not Enabled");
                isWifiConnected = false;
            } else {
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                // An IP address of 0 is taken to mean enabled but not connected, so connected here
                // means enabled and holding a non-zero address.
                if (mWifiInfo == null || mWifiInfo.getIpAddress() == 0) {
                    Log.e(TAG, "checkIsWifiEnabled Wifi is Enabled, but not connected");
                    isWifiConnected = false;
                } else {
                    Log.e(TAG, "checkIsWifiEnabled Wifi is Connected");
                    isWifiConnected = true;
                }
            }
        }
            return isWifiConnected;
        }

        public static boolean isWifiEnabled(Context context) {
            if (context == null) {
                return false;
            }
            WifiManager wifimgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifimgr.isWifiEnabled() ? true : false;
        }

        public static boolean setWifiEnabled(Context context, boolean enable) {
            if (context == null) {
                return false;
            }
            WifiManager wifimgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Returns the manager's result for the request, not a fresh reading of the radio
            // state; call isWifiEnabled for that.
            return wifimgr.setWifiEnabled(enable) ? true : false;
        }
}
