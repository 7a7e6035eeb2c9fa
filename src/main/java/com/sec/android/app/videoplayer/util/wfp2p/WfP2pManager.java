/*
 * Runs one Wi-Fi Direct connection attempt to a device chosen by address and reports progress to
 * java.util.Observer instances as Integer codes. Callers call setContext, then init, then start or
 * startPowerOn. prepare turns Wi-Fi on if needed and starts discovery, at once or after
 * DISCOVERY_DELAY. WfP2pListener sends peer lists to onPeersAvailable, which matches mP2pDevAddr
 * and connects once. A CONNECTED broadcast calls connected, which cancels the CONNECTION_DELAY
 * timeout. If the timeout fires first, observers receive CANCEL_CONNECTING. The boolean flags are
 * shared with WfP2pObserver, which reads and clears them.
 */
package com.sec.android.app.videoplayer.util.wfp2p;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.BluetoothPermissionListener;
import com.sec.android.app.videoplayer.util.WifiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;

public class WfP2pManager extends Observable implements IWfP2p, WifiP2pManager.PeerListListener, WfP2pListener.ConnectionListener,
                                                        BluetoothPermissionListener.BluetoothSecurityListener {
    private static final String TAG = WfP2pManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WfP2pManager sWfP2pManager = null;

    private Context mContext;
    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    private WfP2pListener mWfP2pListener;

    /**
     * Set by prepare and cleared by disconnect or resetSmartlyConntected; disconnect and
     * cancelConnecting do nothing while it is false.
     */
    boolean isSmartlyConnected = false;
    private BluetoothPermissionListener mBTPermissionListener = null;


    /**
     * Set by prepare; WfP2pObserver reads it and clears it once it has handled the connected
     * device, so later device-found codes are ignored.
     */
    boolean startConnect = false;
    private String mP2pDevAddr = null;
    private String mP2pDevName = null;
    private WifiP2pDevice mWifiP2pDevice = null;
    /**
     * Makes sure connect runs once per discovery round, even though peer updates keep arriving;
     * startDiscovery resets it.
     */
    boolean startP2pConnect = false;

    /**
     * Latest peer list, replaced as a whole on each update.
     */
    private ArrayList<WifiP2pDevice> mPeers = new ArrayList<WifiP2pDevice>();

    /**
     * True once this manager has started discovery; WfP2pObserver uses it to choose between the
     * connected peer's name and the renderer name.
     */
    boolean newWfP2pSetup = false;

    public static WfP2pManager getInstance() {
        if (sWfP2pManager == null) {
            synchronized (WfP2pManager.class) {
                if (sWfP2pManager == null) {
                    sWfP2pManager = new WfP2pManager();
                }
            }
        }
        return sWfP2pManager;
    }

    private WfP2pManager() {
    }

    public WfP2pManager setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * setContext must come first, or mContext is null here. Resets the attempt flags and the
     * target device, then gets a channel on the main looper. The new WfP2pListener points back to
     * this object for both peer lists and connected callbacks.
     */
    public WfP2pManager init() {
        Log.d(TAG, "init");

        isSmartlyConnected = false;
        startConnect = false;

        newWfP2pSetup = false;
        mP2pDevAddr = null;
        mP2pDevName = null;

        mManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager.initialize(mContext, mContext.getMainLooper(), null);

        mWfP2pListener = new WfP2pListener(mContext).setWifiP2pManager(mManager)
                                                    .setChannel(mChannel)
                                                    .setPeerListener(this)
                                                    .setConnectionListener(WfP2pManager.this);
        return this;
    }

    public boolean isSmartlyConntected() {
        return isSmartlyConnected;
    }

    public void resetSmartlyConntected() {
        isSmartlyConnected = false;
    }

    /**
     * When the security policy needs Bluetooth turned on, this only waits, and enableScanBluetooth
     * later calls prepare(true).
     */
    public void startPowerOn() {
        Log.d(TAG, "startPowerOn");
        if (checkNALSecurityPolicy() == true) {
            Log.d(TAG, "startPowerOn. request NALSecurityPolicy");
        } else {
            prepare(true);
        }
    }

    /**
     * Returns true only when the feature flag is on and Bluetooth is disabled; in that case a
     * permission listener is registered and the caller must wait for its callback.
     */
    private boolean checkNALSecurityPolicy() {
        boolean ret = false;
        if (Feature.CHINA_NAL_SECURITY_POLICY) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isEnabled()) {
                Log.d(TAG, "checkNALSecurityPolicy. Bluetooth is enabled");
            } else {
                mBTPermissionListener = new BluetoothPermissionListener(mContext).setChangedListener(this);
                mBTPermissionListener.registerReceiver();
                ret = true;
            }
        }
        return ret;
    }

    public void start() {
        Log.d(TAG, "start");
        prepare(false);
    }

    /**
     * Marks an attempt as started, tells observers which popup to show, then picks one of three
     * paths depending on whether Wi-Fi is on and P2P is already connected.
     */
    private void prepare(boolean bPowerOn) {
        isSmartlyConnected = true;
        startConnect = true;

        int msg = bPowerOn ? Connection.START_POWER_ON : Connection.START_CONNECTING;
        sendNotifyMessage(msg);

        // Wi-Fi is switched on first, and discovery is posted DISCOVERY_DELAY (1000 ms) later,
        // when the handler calls startDiscovery.
        if (!WifiUtil.isWifiEnabled(mContext)) {
            WifiUtil.setWifiEnabled(mContext, true);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(START_DISCOVERY), DISCOVERY_DELAY);
        } else {
            // With P2P already connected, there is no discovery: connected() clears any timeout,
            // and code 781 goes to WfP2pObserver's device-found case.
            if (WfP2pUtil.isWifiP2pConnected(mContext)) {
                connected();
                // device found
                sendNotifyMessage(781);
            } else {
                startDiscovery();
            }
        }
    }

    /**
     * The receiver is registered before discoverPeers, so peer broadcasts caused by the discovery
     * reach onPeersAvailable. The timeout is scheduled last.
     */
    private void startDiscovery() {
        newWfP2pSetup = true;

        startP2pConnect = false;

        if (mWfP2pListener != null) {
            mWfP2pListener.registerReceiver();
        }

        discoverPeers();

        mHandler.sendMessageDelayed(mHandler.obtainMessage(STOP_DISCOVERY), CONNECTION_DELAY);
    }

    /**
     * Unregisters the receiver before stopping discovery, so no further peer lists can start a
     * connect.
     */
    private void stopDiscovery() {
        if (mWfP2pListener != null) {
            mWfP2pListener.unregisterReceiver();
        }

        if (mManager != null && mChannel != null) {
            Log.d(TAG, "stopDiscovery");
            mManager.stopPeerDiscovery(mChannel, new WifiP2pManager.ActionListener() {
                public void onSuccess() {
                    Log.d(TAG, "stopPeerDiscovery. onSuccess");
                }

                public void onFailure(int reason) {
                    Log.d(TAG, "stopPeerDiscovery. onFailure: " + reason);
                }
            });
        }
    }

    private void discoverPeers() {
        if (mManager != null && mChannel != null) {
            Log.d(TAG, "discoverPeers");
            mManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
                public void onSuccess() {
                    Log.d(TAG, "discoverPeers. onSuccess");
                }

                @Override
                public void onFailure(int reasonCode) {
                    Log.e(TAG, "discoverPeer. onFailure: " + reasonCode);
                }
            });
        }
    }

    /**
     * Address compared case-insensitively against discovered peers in findDevice; when it is null
     * or empty, no device is ever connected.
     */
    public WfP2pManager setDeviceAddr(String p2pDevAddr) {
        mP2pDevAddr = p2pDevAddr;
        Log.d(TAG, "setDeviceAddr. mP2pDevAddr: " + mP2pDevAddr);
        return this;
    }

    public WfP2pManager setDeviceName(String p2pDevName) {
        mP2pDevName = p2pDevName;
        Log.d(TAG, "setDeviceName. mP2pDevName: " + mP2pDevName);
        return this;
    }

    /**
     * Returns the name from setDeviceName, which may be null; WfP2pObserver uses it in the failure
     * toast.
     */
    public String getConnectingDeviceName() {
        return mP2pDevName;
    }

    /**
     * Returns the first peer whose address equals mP2pDevAddr, ignoring case, so
     * "AA:BB:CC:DD:EE:FF" matches "aa:bb:cc:dd:ee:ff". Returns null when no address is set or no
     * peer matches.
     */
    private WifiP2pDevice findDevice() {
        String p2pAddr = mP2pDevAddr;
        if (TextUtils.isEmpty(p2pAddr)) {
            return null;
        }
        Log.d(TAG, "findDevice. p2pAddr: " + p2pAddr);
        for (WifiP2pDevice device : mPeers) {
            if (p2pAddr.equalsIgnoreCase(device.deviceAddress)) {
                return device;
            }
        }
        Log.i(TAG, "findDevice. fail");
        return null;
    }
    /**
     * Name of the peer passed to the last connect call, not necessarily one that is connected
     * right now.
     */
    public String getConnectedDeviceName() {
        return (mWifiP2pDevice != null) ? mWifiP2pDevice.deviceName : null;
    }

    /**
     * groupOwnerIntent 0 is the lowest value in Android's 0 to 15 range, so the peer is preferred
     * as group owner; push-button WPS needs no PIN. The result only arrives through Wi-Fi Direct
     * broadcasts.
     */
    private void connect(WifiP2pDevice device) {
        if (!startP2pConnect) {
            startP2pConnect = true;

            mWifiP2pDevice = device;
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = mWifiP2pDevice.deviceAddress;
            config.groupOwnerIntent = 0;
            config.wps.setup = WpsInfo.PBC;
            Log.i(TAG, "connect: " + config.toString());

            mManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
                public void onSuccess() {
                    Log.d(TAG, "connect. onSuccess");
                }

                public void onFailure(int reason) {
                    Log.e(TAG, "connect. onFailure: " + reason);
                }
            });
        }
    }

    /**
     * Removes the P2P group and clears the attempt flags right away, without waiting for the
     * removeGroup result.
     */
    public void disconnect() {
        if (isSmartlyConnected) {
            Log.d(TAG, "disconnect");
            mManager.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
                public void onSuccess() {
                    Log.d(TAG, "removeGroup. onSuccess");
                }

                public void onFailure(int reason) {
                    Log.e(TAG, "removeGroup. onFailure: " + reason);
                }
            });

            isSmartlyConnected = false;
            startConnect = false;
            newWfP2pSetup = false;
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of whichever thread first
     * calls getInstance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_DISCOVERY:
                    startDiscovery();
                    break;

                // Only notifies observers; WfP2pObserver reacts by calling cancelConnecting, which
                // stops discovery and removes the group.
                case STOP_DISCOVERY:
                    Log.i(TAG, "failed to connect within timeout.");
                    sendNotifyMessage(Connection.CANCEL_CONNECTING);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A null collection leaves the previous peer list unchanged. Otherwise the list is replaced
     * and a connect is tried if the target address is among the peers.
     */
    private void updatePeers(Collection<WifiP2pDevice> btPeers) {
        if (btPeers == null) {
            return;
        }

        Log.d(TAG, "updatePeers: " + btPeers.size());

        mPeers.clear();
        mPeers.addAll(btPeers);

        for (WifiP2pDevice peer : mPeers) {
            Log.d(TAG, "updatePeers: " + peer.deviceName + " / " + peer.deviceAddress);
        }

        WifiP2pDevice device = findDevice();
        if (device != null) {
            connect(device);
        }
    }

    public void onPeersAvailable(WifiP2pDeviceList peers) {
        updatePeers(peers.getDeviceList());
    }

    public boolean isNewWfP2pSetup() {
        return newWfP2pSetup;
    }

    /**
     * Does nothing unless an attempt was started. stop runs before disconnect, so pending
     * discovery and timeout messages are dropped before the group is removed.
     */
    public void cancelConnecting() {
        if (isSmartlyConnected) {
            Log.d(TAG, "cancelConnecting");
            stop();
            disconnect();
        }
    }

    /**
     * Removes every pending handler message, both the delayed START_DISCOVERY and the
     * STOP_DISCOVERY timeout, and then ends discovery.
     */
    public void stop() {
        Log.d(TAG, "stop");
        mHandler.removeCallbacksAndMessages(null);

        newWfP2pSetup = false;

        stopDiscovery();
    }

    /**
     * Reached from the CONNECTED broadcast and from prepare when P2P is already connected. It
     * cancels only the timeout and leaves discovery itself running until stop.
     */
    @Override
    public void connected() {
        Log.d(TAG, "connected");
        mHandler.removeMessages(STOP_DISCOVERY);

        if (mWfP2pListener != null) {
            mWfP2pListener.unregisterReceiver();
        }
    }

    /**
     * setChanged is required, or notifyObservers does nothing; the int is autoboxed, so observers
     * receive an Integer.
     */
    private void sendNotifyMessage(int msg) {
        setChanged();
        notifyObservers(msg);
    }

    /**
     * Bluetooth was turned on under the security policy, so the deferred power-on attempt now
     * continues.
     */
    @Override
    public void enableScanBluetooth() {
        Log.i(TAG, "enableScanBluetooth.");
        if (mBTPermissionListener != null) {
            mBTPermissionListener.unregisterReceiver();
        }
        prepare(true);
    }

    /**
     * The user declined Bluetooth, so the receiver is dropped and no attempt starts.
     */
    @Override
    public void cancelScanBluetooth() {
        Log.i(TAG, "cancelScanBluetooth.");
        if (mBTPermissionListener != null) {
            mBTPermissionListener.unregisterReceiver();
        }
    }
}
