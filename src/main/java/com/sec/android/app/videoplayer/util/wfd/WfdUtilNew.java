/*
 * Concrete Wi-Fi Display controller, kept as a single shared instance. It drives DisplayManager
 * through public calls plus reflective vendor calls: the WfdAppState enum, connecting with mode 6,
 * scanning, and reading the connected state. connect sets the presentation-focus flag.
 * terminateWfd disconnects only when the connected state is 6, leaving connections made in other
 * modes alone, while forceTerminateWfd always disconnects. Changes reach observers through
 * notifyChanged.
 */
package com.sec.android.app.videoplayer.util.wfd;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.MethodReflector;

import java.lang.reflect.Method;

public class WfdUtilNew extends IWfdUtil {

	private final String TAG = WfdUtilNew.class.getSimpleName();
	private static WfdUtilNew sWfdUtilNew = new WfdUtilNew();

	private WfdUtilNew() {

	}

	public static WfdUtilNew getInstance() {
		return sWfdUtilNew;
	}

	@Override
	public void prepare() {
		// Preparing is just a scan.
		scanWifiDisplays();
	}

	@Override
	public void connect(Parcelable d) {
		Log.d(TAG, "connect");
		// d must be a WifiDisplay, and only its device address is used.
		WifiDisplay device = (WifiDisplay) d;
		connectWifiDisplay(device.getDeviceAddress());
	}

	@Override
	public void forceTerminateWfd() {
		Log.d(TAG, "forceTerminateWfd. E");
		// The DisplayManager is fetched lazily, which needs mContext from setContext.
		if (mDisplayManager == null) {
			mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
		}
		mDisplayManager.disconnectWifiDisplay();
		Log.d(TAG, "forceTerminateWfd. DisplayManager.disconnectWifiDisplay");
	}

	@Override
	public void terminateWfd() {
		Log.d(TAG, "terminateWfd. E");
		// When the flag is false, nothing is disconnected.
		boolean isMirroring = bHasPresentaionFocus;

		if (isMirroring) {
			if (mDisplayManager == null) {
				mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
			}

			// 6: connected in change-player video mode
			if (6 == getConnectedState()) {
				mDisplayManager.disconnectWifiDisplay();
				Log.d(TAG, "terminateWfd. DisplayManager.disconnectWifiDisplay");
			}
		}
	}

	@Override
	public void scanWifiDisplays() {
		Log.d(TAG, "scanWifiDisplays E");
		if (mDisplayManager != null) {
			// The app state is marked SETUP before any scan. The scan is skipped only when a
			// display is already connected, so it still runs while connecting.
			setWfdAppState("SETUP");
			int ScanState = mDisplayManager.getWifiDisplayStatus().getActiveDisplayState();
			if (ScanState != WifiDisplayStatus.DISPLAY_STATE_CONNECTED) {
				MethodReflector.invoke(mDisplayManager, MethodReflector.getMethod(DisplayManager.class, "scanWifiDisplays"));
				Log.d(TAG, "scanWifiDisplays. DisplayManager.scanWifiDisplays()");
			}
		}
	}

	@Override
	public void stopScanWifiDisplays() {
		Log.d(TAG, "stopScanWifiDisplays E");
		if (mDisplayManager != null) {
			int ScanState = mDisplayManager.getWifiDisplayStatus().getActiveDisplayState();
			// Unlike scanWifiDisplays, stopping here and refreshing below act only in the
			// not-connected state.
			if (ScanState == WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED) {
				MethodReflector.invoke(mDisplayManager, MethodReflector.getMethod(DisplayManager.class, "stopScanWifiDisplays"));
				Log.d(TAG, "DisplayManager.stopScanWifiDisplays()");
			}
		}
	}

	@Override
	public void refreshWifiDisplays() {
		Log.d(TAG, "refreshWifiDisplays E");
		if(mDisplayManager != null){
			int ScanState = mDisplayManager.getWifiDisplayStatus().getActiveDisplayState();
			if (ScanState == WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED) {
				MethodReflector.invoke(mDisplayManager, MethodReflector.getMethod(DisplayManager.class, "scanWifiDisplays"));
				Log.d(TAG, "refreshWifiDisplays. DisplayManager.scanWifiDisplays()");
			}
		}
	}

	@Override
	public void notifyChanged(int msg, int extra) {
		// The shared mMsg is filled first. setChanged is needed because Observable.notifyObservers
		// skips observers unless the changed flag is set.
		mMsg[0] = msg;
		mMsg[1] = extra;
		this.setChanged();
		this.notifyObservers(mMsg);
	}

	@Override
	public void setWifiDisplayStatus(WifiDisplayStatus status) {
		mWifiDisplayStatus = status;
	}

	@Override
	public String getConnectedDisplayInfo() {
		// Returns "" when there is no DisplayManager, and getConnectedName below does the same.
		return mDisplayManager != null ? getPrimaryDeviceType(mDisplayManager.getWifiDisplayStatus().getActiveDisplay()) : "";
	}

	@Override
	public String getConnectedName() {
		return mDisplayManager != null ? mDisplayManager.getWifiDisplayStatus().getActiveDisplay().getDeviceName() : "";
	}

	@Override
	public String getDeviceName(Parcelable d) {
		WifiDisplay device = (WifiDisplay) d;

		String name = device.getDeviceName();

		// A display with an empty name is shown by its device address.
		if (TextUtils.isEmpty(name)) {
			name = device.getDeviceAddress();
		}

		return name;
	}

	@Override
	public String getPrimaryDeviceType(Parcelable d) {
		WifiDisplay wifiDisplay = (WifiDisplay) d;

		return getPrimaryDeviceType(wifiDisplay);
	}

	@Override
	public boolean isWfdConnected() {
		boolean result;

		// Only DISPLAY_STATE_CONNECTED counts, so a display still connecting gives false.
		if (mDisplayManager.getWifiDisplayStatus().getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED) {
			Log.d(TAG, "isWfdConnected >> true");
			result = true;
		} else {
			Log.d(TAG, "isWfdConnected >> false");
			result = false;
		}
		return result;
	}

	@Override
	public int getWfdState() {
		int state = mDisplayManager.getWifiDisplayStatus().getActiveDisplayState();
		Log.d(TAG, "getWfdState() : " + state);

		return state;
	}

	@Override
	public boolean isWfdConnectedByOtherApp() {
		boolean result;
		Log.d(TAG, "isWfdConnectedByOtherApp : " + getConnectedState());

		// connected states 8 and 7 belong to other connection modes
		if ((8 == getConnectedState()) || (7 == getConnectedState())) {
			Log.d(TAG, "isWfdConnectedByOtherApp >> true");
			result = true;
		} else {
			Log.d(TAG, "isWfdConnectedByOtherApp >> false");
			result = false;
		}
		return result;
	}

	@Override
	public void setActivityState(boolean create) {
		Log.d(TAG, "setActivityState: " + create);
		if (mDisplayManager != null) {
			// Creating sends SETUP then RESUME, and anything else sends PAUSE then TEARDOWN. With
			// no DisplayManager nothing is sent.
			if (create) {
				setWfdAppState("SETUP");
				setWfdAppState("RESUME");
			} else {
				setWfdAppState("PAUSE");
				setWfdAppState("TEARDOWN");
			}
		}
	}

	// DisplayManager.setActivityState(DisplayManager.WfdAppState) is vendor-only.
	private void setWfdAppState(String state) {
		// If the enum class is missing, nothing happens. Enum.valueOf throws
		// IllegalArgumentException for a name that is not a constant.
		Class<?> stateClass = MethodReflector.getClass("android.hardware.display.DisplayManager$WfdAppState");
		if (stateClass != null) {
			@SuppressWarnings({"unchecked", "rawtypes"})
			Object value = Enum.valueOf((Class) stateClass, state);
			MethodReflector.invoke(mDisplayManager, MethodReflector.getMethod(DisplayManager.class, "setActivityState", stateClass), value);
		}
	}

	private void connectWifiDisplay(String deviceAddress) {
		if (mDisplayManager != null) {
			// Setting the flag lets a later terminateWfd act on this connection.
			bHasPresentaionFocus = true;
			setWfdAppState("RESUME");
			Log.d(TAG, "connectWifiDisplay");
			LogS.d(TAG, "WifiDisplayStatus.CONN_STATE_CHANGEPLAYER_VIDEO. deviceAddress : " + deviceAddress);
			// 6: change-player video mode
			MethodReflector.invoke(mDisplayManager, MethodReflector.getMethod(DisplayManager.class, "connectWifiDisplayWithMode", int.class, String.class), 6, deviceAddress);
		}
	}

	private int getConnectedState() {
		WifiDisplayStatus wifiDisplayStatus;
		Method methodGetConnectedState;
		Object[] methodParam;
		// Stays -1 when there is no DisplayManager, the status is null, or the method is missing.
		int connectedState = -1;

		if (mDisplayManager != null) {
			wifiDisplayStatus = mDisplayManager.getWifiDisplayStatus();
			methodGetConnectedState = MethodReflector.getMethod("android.hardware.display.WifiDisplayStatus", "getConnectedState");

			if (wifiDisplayStatus == null) {
				Log.e(TAG, "getConnectedState. WifiDisplayStatus is null");
			} else if (methodGetConnectedState == null) {
				Log.e(TAG, "getConnectedState. Method doesn't exist");
			} else {
				methodParam = null;
				connectedState = (Integer) MethodReflector.invoke(wifiDisplayStatus, methodGetConnectedState, methodParam);
			}
		}

		return connectedState;
	}

	private String getPrimaryDeviceType(WifiDisplay wifiDisplay) {
		// The method is looked up by reflection on every call.
		Method method = MethodReflector.getMethod("android.hardware.display.WifiDisplay", "getPrimaryDeviceType");
		Object[] methodParam = null;

		if (method == null) {
			Log.e(TAG, "getPrimaryDeviceType. Method doesn't exist");
		}

		return (String) MethodReflector.invoke(wifiDisplay, method, methodParam);
	}
}
