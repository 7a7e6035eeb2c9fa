/*
 * Drives Wi-Fi Direct casting for the player: it gets the wfd system service and the Wi-Fi P2P
 * manager and channel, scans for peers, builds a connection config for a chosen peer and connects
 * to it. setUpWifiManager must run before scanning, connecting or the discovery methods, since
 * they all use mP2pChannel. autoConnecting also needs setCurrentWifiP2pDevice first. Several
 * methods fetch the WfdManager lazily and share it through mWfdManager. Helper checks sort peers
 * into display sinks and busy devices, and a play-mode flag is only stored for callers.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;

import com.samsung.wfd.WfdManager;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.util.ArrayList;
import java.util.List;

public class VideoWFDUtil {
	private static final String TAG = "VideoWFDUtil";
	public static final int VIDEO_WIFIDISPLAY_SHOW_PROGRESS = 998;
	public static final int VIDEO_WIFIDISPLAY_DISMISS_PROGRESS = 999;
	private  Context  mContext = null;
	private  WfdManager  mWfdManager = null;
	private  WifiP2pManager mWifiP2pManager = null;
	private  WifiP2pManager.Channel  mP2pChannel = null;
	/**
	 * Reused across makeConnConfig calls; each call overwrites its address and WPS setup, so an
	 * earlier returned config changes too.
	 */
	private  WifiP2pConfig   mConnectConfig = null;
	private WifiP2pDevice mCurrentP2pDevice;

    /**
     * Cleared by each scanDevice; nothing in this class adds to it, so its contents come from
     * callers using getDeviceList.
     */
    private List<WifiP2pDevice> mwifiP2pDeviceList = new ArrayList<WifiP2pDevice>();
	private boolean mWFDPlayMode = false;

    public VideoWFDUtil(IVideoApp videoApp){
         mContext = videoApp.getAppContext();
    }

    public WfdManager getWfdManager() {
        return mWfdManager;
    }

    public WifiP2pManager getWifiManger(){
        return mWifiP2pManager;
    }

    public WifiP2pManager.Channel getP2pChannel(){
        return mP2pChannel;
    }

    public void setCurrentWifiP2pDevice(WifiP2pDevice dev){
        mCurrentP2pDevice = dev;
    }

    public WifiP2pDevice getCurrentWifiP2pDevice(){
        return mCurrentP2pDevice;
    }

	/**
	 * Picks the first supported WPS method in the order push-button, keypad, display, and falls
	 * back to push-button when none is reported; a peer supporting only keypad and display gets
	 * KEYPAD.
	 */
	public WifiP2pConfig makeConnConfig(WifiP2pDevice  mP2pDevice) {
		Log.d(TAG, "makeConnConfig << n:" + mP2pDevice.deviceName);
		LogS.d(TAG, "makeConnConfig << a:" + mP2pDevice.deviceAddress);

		if( mConnectConfig == null ) {
			mConnectConfig = new WifiP2pConfig();
		}

		mConnectConfig.deviceAddress = String.format(mP2pDevice.deviceAddress);
		if (mP2pDevice.wpsPbcSupported()) {
            mConnectConfig.wps.setup = WpsInfo.PBC;
		} else if (mP2pDevice.wpsKeypadSupported()) {
            mConnectConfig.wps.setup = WpsInfo.KEYPAD;
		} else if (mP2pDevice.wpsDisplaySupported()) {
            mConnectConfig.wps.setup = WpsInfo.DISPLAY;
		} else {
			mConnectConfig.wps.setup = WpsInfo.PBC;
		}

		return mConnectConfig;
	}

	/**
	 * Uses mCurrentP2pDevice and mP2pChannel, so setCurrentWifiP2pDevice and setUpWifiManager must
	 * run first; the outcome is only logged, not returned.
	 */
	public void autoConnecting() {
		mWifiP2pManager.connect(mP2pChannel, makeConnConfig(mCurrentP2pDevice), new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG,  "autoConnecting. onSuccess()");
            }
            @Override
            public void onFailure(int reason) {
                Log.e(TAG,  "autoConnecting. onFailure() : " + reason);
            }
        });
	}

	/**
	 * When the service is missing it only logs and leaves mWfdManager null.
	 */
	public void setUpWfdService() {
		Log.d(TAG, "setWfdEnabled.");
		mWfdManager = (WfdManager)mContext.getSystemService("wfd");
		if (mWfdManager != null) {
			mWfdManager.setWfdEnabledPlayer(true);
			Log.d(TAG, "AllShare Cast is turned on...");
		}else{
			Log.e(TAG, "mWfdManager is null !");
		}
	}

	/**
	 * Fetches the service if not yet held, and sends the content-finish notice only while the
	 * player side is enabled.
	 */
	public void WfdTerminate(){
		Log.d(TAG, "WfdTerminate. E");
		if (mWfdManager == null) {
			mWfdManager = (WfdManager)mContext.getSystemService("wfd");
		}

		if (mWfdManager != null && mWfdManager.isWfdEnabledPlayer()) {
			mWfdManager.notifyContentFinish();
			Log.d(TAG, "WfdTerminate. WfdManager.notifyContentFinish");
		}
	}

	/**
	 * If initialize yields no channel, the manager is cleared as well, so the null check in
	 * scanDevice then skips discovery.
	 */
	public void setUpWifiManager(){
      Log.d(TAG, "setUpWifiManager.");

		mWifiP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
		if (mWifiP2pManager != null) {
			mP2pChannel = mWifiP2pManager.initialize(mContext, mContext.getMainLooper(), null);
			if (null == mP2pChannel) {
				Log.e(TAG, "Failed to set up connection with wifi p2p service");
				mWifiP2pManager = null;
			}
		}
	}

	/**
	 * When P2P is unavailable it enables the player side of an already fetched wfd service, then
	 * waits 2.5 s before scanning; onTick is empty, so only onFinish matters. Otherwise it scans
	 * at once.
	 */
	public void startScanDevice() {

		if (!isP2pEnabled()) {

            if (mWfdManager != null) {
				Log.d(TAG, "AllShare Cast is turned on...");
	        	mWfdManager.setWfdEnabledPlayer(true);
			}
            
			CountDownTimer timer = new CountDownTimer(2500, 2500) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					scanDevice();
				}			
			};

			timer.start();
			
		} else{
			scanDevice();
		}

	}

	/**
	 * With a P2P connection up it runs plain discovery, otherwise discovery with flush and 0 as
	 * the flag argument; both results are only logged, and without a manager only the list is
	 * cleared.
	 */
	public void scanDevice(){
        mwifiP2pDeviceList.clear();

		if (mWifiP2pManager != null) {

			if (isP2pConnected() == true) {
                mWifiP2pManager.discoverPeers(mP2pChannel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "discoverPeers success");
                    }

                    @Override
                    public void onFailure(int reasonCode) {
                        Log.e(TAG, "discoverPeers fail " + reasonCode);
                    }
                });

			} else {
				MethodReflector.invoke(mWifiP2pManager, MethodReflector.getMethod(WifiP2pManager.class, "discoverPeersWithFlush", WifiP2pManager.Channel.class, int.class, WifiP2pManager.ActionListener.class), mP2pChannel, 0, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "discoverPeersWithFlush success");
                    }

                    @Override
                    public void onFailure(int reasonCode) {
                        Log.e(TAG, "discoverPeersWithFlush fail " + reasonCode);
                    }
                });
			}
		}

	}

	/**
	 * Catching the NullPointerException makes a missing connectivity service or P2P network info
	 * return false instead of throwing.
	 */
	public boolean isP2pEnabled() {
		boolean ret = false;
		NetworkInfo ni = null;
		try{
			ni = ((ConnectivityManager) mContext
	            .getSystemService(Context.CONNECTIVITY_SERVICE))
	            .getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
			if (ni.isAvailable() == true){
				Log.d(TAG, "isP2pEnabled >> true!");
				ret = true;
			}else{
				Log.d(TAG, "isP2pEnabled >> false!");
			}
		} catch(NullPointerException npe){
			Log.e(TAG, "isP2pEnabled - NullPointerException");
		}

		return ret;
	}

	/**
	 * Only the detailed state CONNECTED counts; connecting or any other state returns false.
	 */
	public boolean isP2pConnected() {
		boolean ret = false;
		NetworkInfo ni = null;
		try{
			ni = ((ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);
			if (ni.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){
				Log.d(TAG, "isP2pConnected >> true");
				ret = true;
			}else{
				Log.d(TAG, "isP2pConnected >> false");
			}
		} catch(NullPointerException npe){
			Log.e(TAG, "isP2pConnected - NullPointerException");
		}
		return ret;
	}

	/**
	 * Fetches the service lazily and reports WFDGetStatus; a missing service gives false.
	 */
	public boolean isWfdConnected() {
		boolean ret = false;

		if (mWfdManager == null) {
			mWfdManager = (WfdManager)mContext.getSystemService("wfd");
		}

		if (mWfdManager == null) {
			// do nothing, if WFDManager is null
		} else if (mWfdManager.WFDGetStatus() == true){
			Log.d(TAG, "isWfdConnected >> true");
			ret = true;
		}

		return ret;
	}

	/**
	 * A peer qualifies only when it has WFD info, that info is enabled and its type is primary
	 * sink or source-or-primary-sink; a pure source is rejected.
	 */
	public boolean isWifiDisplayDevice(WifiP2pDevice dev) {
        return (dev.wfdInfo != null)
                && (dev.wfdInfo.isEnabled())
                && isPrimarySinkDeviceType(dev.wfdInfo.getDeviceType());
	}

    private static boolean isPrimarySinkDeviceType(int deviceType) {
        return deviceType == WifiP2pWfdInfo.DEVICE_TYPE_PRIMARY_SINK
                || deviceType == WifiP2pWfdInfo.DEVICE_TYPE_SOURCE_OR_PRIMARY_SINK;
    }

	/**
	 * A peer is busy when it names a group owner or is a group client, but never when it is group
	 * owner itself; a client in another group is busy, an owner is not.
	 */
	public boolean isWifiBusy(WifiP2pDevice dev){
		boolean isBusy = false;

		Object goDeviceName = null;
		try {
			goDeviceName = WifiP2pDevice.class.getField("GOdeviceName").get(dev);
		} catch (ReflectiveOperationException e) {
			Log.d(TAG, "GOdeviceName " + e);
		}
		if (((goDeviceName != null) || Boolean.TRUE.equals(MethodReflector.invoke(dev, MethodReflector.getMethod(WifiP2pDevice.class, "isGroupClient"))))
				&& !dev.isGroupOwner()) {
			isBusy = true;
			Log.d(TAG, "CheckItemWifiBusy >> [" + dev.deviceName
					+ "] is busy device");
		}

		return isBusy;
	}

    public List<WifiP2pDevice> getDeviceList(){
        return mwifiP2pDeviceList;
    }

    public boolean isWFDPlayMode(){
        return mWFDPlayMode;
    }

	public void setWFDPlayMode(boolean isWFDMode) {
		mWFDPlayMode = isWFDMode;
	}

	/**
	 * Sends message code 0x12 with a "stop" flag through callSECApi; the request is skipped when
	 * the service is missing or Wi-Fi is off.
	 */
	public void stopWifiPeriodicScanning(boolean isStop) {
		WifiManager tWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (tWifiManager != null && tWifiManager.isWifiEnabled()) {
			Message msg = new Message();
			msg.what = 0x12;
			Bundle args = new Bundle();
			args.putBoolean("stop", isStop);
			msg.obj = args;
			MethodReflector.invoke(tWifiManager, MethodReflector.getMethod(WifiManager.class, "callSECApi", Message.class), msg);
		}

	}
	/**
	 * Fetches the manager if needed but passes mP2pChannel unchanged, so it depends on
	 * setUpWifiManager; with no listener the result is not reported.
	 */
	public void startWifiPeerDiscovery() {
        if(mWifiP2pManager == null){
            mWifiP2pManager = (WifiP2pManager)mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        }

        mWifiP2pManager.discoverPeers( mP2pChannel, null);
	}

	/**
	 * Same lookup and channel dependency as startWifiPeerDiscovery, again with no listener.
	 */
	public void stopWifiPeerDiscovery() {
        if(mWifiP2pManager == null){
            mWifiP2pManager = (WifiP2pManager)mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        }

        mWifiP2pManager.stopPeerDiscovery(mP2pChannel, null);
	}
}
