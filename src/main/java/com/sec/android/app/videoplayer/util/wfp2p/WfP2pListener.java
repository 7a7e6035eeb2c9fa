/*
 * Receives Wi-Fi Direct system broadcasts and passes them on while discovery runs. The caller
 * injects the WifiP2pManager, channel and peer listener through the chained setters before
 * registerReceiver is called. A peers-changed broadcast triggers requestPeers, whose result goes
 * to the peer listener. A connection broadcast in the CONNECTED state calls
 * ConnectionListener.connected. A state-changed broadcast is only logged. The bRegistered flag
 * pairs each registration with a single unregistration.
 */
package com.sec.android.app.videoplayer.util.wfp2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

public class WfP2pListener {
    private static final String TAG = WfP2pListener.class.getSimpleName();
    /**
     * Context used to register and unregister the receiver, so both calls go to the same context.
     */
    private Context mContext = null;

    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pManager.PeerListListener mPeerListListener;

    public WfP2pListener(Context context) {
        mContext = context;
    }

    public WfP2pListener setWifiP2pManager(WifiP2pManager wifiP2pManager) {
        mWifiP2pManager = wifiP2pManager;
        return this;
    }

    public WfP2pListener setChannel(WifiP2pManager.Channel channel) {
        mChannel = channel;
        return this;
    }

    public WfP2pListener setPeerListener(WifiP2pManager.PeerListListener listener) {
        mPeerListListener = listener;
        return this;
    }

    /**
     * Tracks whether mReceiver is registered, so repeated register or unregister calls do nothing;
     * unregistering a receiver that is not registered makes Context.unregisterReceiver throw
     * IllegalArgumentException.
     */
    boolean bRegistered = false;

    /**
     * Subscribes to the P2P state, connection and peer broadcasts; it must run before discovery
     * starts, or early peer changes would be missed.
     */
    public void registerReceiver() {
        if (!bRegistered) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            iFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            iFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);

            mContext.registerReceiver(mReceiver, iFilter);

            bRegistered = true;
            Log.d(TAG, "registerReceiver");
        }
    }

    /**
     * Stops broadcast delivery; after this call, peer updates and connected callbacks stop until
     * registerReceiver is called again.
     */
    public void unregisterReceiver() {
        if (bRegistered) {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }
            bRegistered = false;
            Log.d(TAG, "unregisterReceiver");
        }
    }

    /**
     * Dispatches on the intent action; actions other than the three registered ones fall through
     * and are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            Log.d(TAG, "action : " + action);

            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                Log.d(TAG, "WIFI_P2P_STATE_CHANGED_ACTION");
                // A missing state extra yields -1, which matches no state and is only logged.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    Log.d(TAG, "state enabled");
                }

            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                Log.d(TAG, "WIFI_P2P_PEERS_CHANGED_ACTION");
                // Without a manager the broadcast is ignored; otherwise requestPeers answers
                // asynchronously through mPeerListListener.onPeersAvailable.
                if (mWifiP2pManager != null) {
                    mWifiP2pManager.requestPeers(mChannel, mPeerListListener);
                    Log.d(TAG, "P2P peers changed");
                }

            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                if (mWifiP2pManager == null) {
                    return;
                }

                Log.d(TAG, "WIFI_P2P_CONNECTION_CHANGED_ACTION");
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                if (networkInfo == null) {
                    return;
                }

                // Only the CONNECTED state is reported; disconnects and intermediate states are
                // ignored.
                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    Log.d(TAG, "DetailedState.CONNECTED");
                    if (mConnectionListener != null) {
                        mConnectionListener.connected();
                    }

                }
            }
        }
    };


    /**
     * Callback for a completed Wi-Fi Direct connection; WfP2pManager implements it.
     */
    public interface ConnectionListener {
        void connected();
    }

    /**
     * Stays null until set, and in that case CONNECTED broadcasts are logged but not forwarded.
     */
    private ConnectionListener mConnectionListener = null;

    public WfP2pListener setConnectionListener(ConnectionListener listener) {
        mConnectionListener = listener;
        return this;
    }
}
