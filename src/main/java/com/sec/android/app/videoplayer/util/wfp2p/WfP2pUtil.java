/*
 * Reports whether the Wi-Fi Direct network is connected, using ConnectivityManager, and holds
 * fixed peer address strings.
 */
package com.sec.android.app.videoplayer.util.wfp2p;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class WfP2pUtil {
    private static final String TAG = WfP2pUtil.class.getSimpleName();

    public static final String UHD_2014_TV_ADDR = "02:00:00:00:00:01";
    public static final String UHD_2015_TV_ADDR = "02:00:00:00:00:02";
    public static final String UHD_2015_NEW_TV_ADDR = "02:00:00:00:00:03";


    /**
     * Returns true only when the context is non-null and the TYPE_WIFI_P2P network info exists and
     * is CONNECTED. A null context, missing info or any other state gives false.
     */
    public static boolean isWifiP2pConnected(Context context) {
        boolean isWifiP2pConnected = false;
        NetworkInfo networkInfo = null;

        if (context != null) {
            try {
                ConnectivityManager networkMgr = null;
                networkMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = networkMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);

                if ((networkInfo != null) && (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)) {
                    isWifiP2pConnected = true;
                    Log.d(TAG, "WifiP2p is Connected");
                } else {
                    Log.d(TAG, "WifiP2p is NOT Connected");
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "isWifiP2pConnected - NullPointerException");
            }
        }
        return isWifiP2pConnected;
    }
}
