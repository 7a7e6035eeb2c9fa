/*
 * Abstract base for Wi-Fi Display control. It extends Observable so status messages reach
 * observers as a two-int array. getInstance always returns the WfdUtilNew singleton. setContext
 * must run first, since it stores the application context and the DisplayManager that other
 * methods use. Vendor DisplayManager and WifiDisplay methods are reached through MethodReflector.
 */
package com.sec.android.app.videoplayer.util.wfd;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Parcelable;

import com.sec.android.app.videoplayer.popup.changeplayer.IChangePlayerListener;
import com.sec.android.app.videoplayer.util.MethodReflector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public abstract class IWfdUtil extends Observable {

	/**
	 * Reused list that getAvailableDisplays clears and refills only when asked for a new list.
	 */
	protected List<Parcelable> mAvailableDisplays = new ArrayList<Parcelable>();
	protected DisplayManager mDisplayManager = null;
	/**
	 * Set through setWifiDisplayStatus, which does nothing here and stores the value in
	 * WfdUtilNew.
	 */
	protected WifiDisplayStatus mWifiDisplayStatus = null;
	/**
	 * Static flag that starts true, is set true by WfdUtilNew's connect, and gates terminateWfd.
	 */
	public static boolean bHasPresentaionFocus = true;
	private static final int BASE = 800;
	protected Context mContext = null;

	/**
	 * Message codes 800 and 801, carried in mMsg[0] and handled by WfdObserver.
	 */
	public static final int         VIDEO_WIFIDISPLAY_SHOW_PROGRESS  = (BASE + 0);
	public static final int         VIDEO_WIFIDISPLAY_DISMISS_PROGRESS  = (BASE + 1);

	/**
	 * Index 0 holds the message code and index 1 the extra. The same array is reused on every
	 * notify, so observers should read it during update.
	 */
	protected int[] mMsg = new int[2];

	public static final int          NONE                 = 0;
	public static final int          DONGLE               = 1;

	public static IWfdUtil getInstance() {
		return WfdUtilNew.getInstance();
	}

	public abstract void prepare();

	public abstract void connect(Parcelable d);

	public abstract String getDeviceName(Parcelable d);

	public abstract String getPrimaryDeviceType(Parcelable d);

	public abstract void forceTerminateWfd();

	public abstract boolean isWfdConnected();

	public abstract boolean isWfdConnectedByOtherApp();

	public abstract void setActivityState(boolean start);

	public abstract void scanWifiDisplays();

	public abstract void refreshWifiDisplays();

	public abstract void stopScanWifiDisplays();

	public abstract void terminateWfd();

	public abstract void notifyChanged(int msg, int extra);

	public WifiP2pManager getWifiManger() {
		return null;
	}

	/**
	 * Fields are set on the receiver, but the returned object is always the WfdUtilNew singleton.
	 * Storing the application context avoids holding the caller's activity.
	 */
	public IWfdUtil setContext(Context context) {
		IWfdUtil util = WfdUtilNew.getInstance();

		mContext = context.getApplicationContext();

		mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);

		return util;
	}

	/**
	 * Returns 0 when there is no DisplayManager or the reflective call yields null. Otherwise it
	 * returns the vendor method's integer.
	 */
	public int checkExceptionalCase() {
		int result = 0;

		if (mDisplayManager != null) {
			Object exceptional = MethodReflector.invoke(mDisplayManager, MethodReflector.getMethod(DisplayManager.class, "checkExceptionalCase"));
			if (exceptional != null) {
				result = (Integer) exceptional;
			}
		}

		return result;
	}

	public WifiP2pManager.Channel getP2pChannel() {
		return null;
	}

	public boolean isWifiDisplayDevice(WifiP2pDevice d) {
		return false;
	}

	public abstract String getConnectedDisplayInfo();

	public abstract String getConnectedName();

	public boolean isWifiBusy(WifiP2pDevice d) {
		return false;
	}

	public void setWifiDisplayStatus(WifiDisplayStatus status) {
	}

	/**
	 * With isNew false the cached list comes back unchanged. With true it is rebuilt, and it stays
	 * empty unless IChangePlayerListener.STARTED is set and a status has been recorded. A display
	 * is kept only if its reflective isAvailable returns true, so if that method is missing
	 * nothing is added.
	 */
	public List<Parcelable> getAvailableDisplays(boolean isNew) {
		if (isNew) {
			mAvailableDisplays.clear();

			if (IChangePlayerListener.STARTED && mWifiDisplayStatus != null) {
				for (WifiDisplay d : mWifiDisplayStatus.getDisplays()) {
					boolean isAvailable = false;
					Method methodIsAvailable = MethodReflector.getMethod("android.hardware.display.WifiDisplay", "isAvailable");

					if (methodIsAvailable != null) {
						Object[] methodParam = null;
						isAvailable = (Boolean) MethodReflector.invoke(d, methodIsAvailable, methodParam);
					}

					if (isAvailable) {
						mAvailableDisplays.add(d);
					}
				}
			}
		}

		return mAvailableDisplays;
	}

	public abstract int getWfdState();
}
