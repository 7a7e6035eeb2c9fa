/*
 * Connects the phone to a TV chosen from a list of discovered Tv objects. With exactly one TV it
 * connects at once, with several it shows a SelectTvPopup, and with none it does nothing. A
 * connection first tries a Wi-Fi Direct path, which runs only when the feature flag is on, the TV
 * reports 4K status 1, and the current video is UHD or QHD. Otherwise it falls back to a broadcast
 * naming the TV. The class is stateless and all of its methods are static.
 */
package com.sec.android.app.videoplayer.util.m2tv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.library.beaconmanager.Tv;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.SelectTvPopup;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pManager;

import java.util.ArrayList;

public class M2TvUtil {
	private static final String TAG = M2TvUtil.class.getSimpleName();

	/**
	 * These strings must exactly equal the resolution VideoDB stores for the video, so "1920x1080"
	 * matches neither.
	 */
	interface Resolution {
		String UHD = "3840x2160";
		String QHD = "2560x1440";
	}

	private static final String ACTION_TV_ON = "com.samsung.android.becaonmanager.tvmanager.TV_POWER_ON";
	private static final String BT_MAC = "bd_address";
	private static final String TV_NAME = "tv_name";

	/**
	 * c is cast to ArrayList<Tv>, and an object of any other class fails with ClassCastException.
	 */
	public static void checkTVList(Context context, Object c) {
		@SuppressWarnings("unchecked")
		ArrayList<Tv> itemList = (ArrayList<Tv>) c;

		if (itemList.size() == 1) {
			Tv tv = (Tv) itemList.get(0);
			LogS.d(TAG, "CheckTVList size one tv name: " + tv.getModelName());
			startConnection(context, tv);
		} else if (itemList.size() == 0) {
			LogS.d(TAG, "CheckTVList size is zero return");
		} else {
			LogS.d(TAG, "CheckTVList size = " + itemList.size());
			// When two or more TVs are found, the user picks one in the popup.
			SelectTvPopup selectplayerPopup = new SelectTvPopup(context, itemList);
			selectplayerPopup.createDialog().show();
		}
	}

	/**
	 * The name broadcast runs only when check4KAvailable returns false, so one call never takes
	 * both paths.
	 */
	public static void startConnection(Context context, Tv tv) {
		if (!check4KAvailable(context, tv)) {
			mobileToTVAutomatic(tv.getModelName(), context);
		}
	}

	/**
	 * Returns true only after the Wi-Fi Direct manager has been started. It returns false when the
	 * feature is off, an argument is null, the status is not 1, there is no current URI, or the
	 * resolution is not UHD or QHD, so the caller falls back.
	 */
	private static boolean check4KAvailable(Context appContext, Tv tv) {
		if (!Feature.UHD_DLNA_OVER_WIFI_DIRECT || appContext == null || tv == null) {
			return false;
		}

		int tvStatus = tv.get4KAvailableStatus();
		Log.d(TAG, "check4KAvailable. TV status: " + tvStatus);

		if (1 != tvStatus) {
			Log.i(TAG, "This TV is not available for 4K.");
		} else {
			Uri videoUri = VideoPlayListUtil.getInstance().getUriCurrentIdx();
			if (videoUri != null) {
				VideoDB videoDB = VideoDB.getInstance();
				if (isUHDQHDResolution(videoDB.getResolution(videoUri))) {
					// Address and name are set on the shared WfP2pManager before starting, so the
					// session targets this TV.
					WfP2pManager wfp2pMgr = WfP2pManager.getInstance().setDeviceAddr(tv.getP2pMac()).setDeviceName(tv.getModelName());
					// For status -128 a power-on broadcast carrying the Bluetooth MAC is sent
					// before startPowerOn. Any other status calls start directly.
					if (-128 == tv.getStatus()) {
						Intent i = new Intent(ACTION_TV_ON).putExtra(BT_MAC, tv.getBtMac());
						appContext.sendBroadcast(i);
						Log.d(TAG, "TV_POWER_ON");
						wfp2pMgr.startPowerOn();
					} else {
						wfp2pMgr.start();
					}

					return true;
				}
			}
			// Logged both when there is no current URI and when the resolution is not UHD or QHD.
			Log.d(TAG, "This content is less than 2K.");
		}

		return false;
	}

	// send Intent to TV
	private static void mobileToTVAutomatic(String name, Context context) {
		LogS.d(TAG, "mobileToTV send intent to tv name: " + name);
		Intent intent = new Intent("com.sec.android.m2tv.TV_NAME").putExtra(TV_NAME, name);
		context.sendBroadcast(intent);
	}

	/**
	 * A null or empty string counts as not UHD or QHD.
	 */
	private static boolean isUHDQHDResolution(String reso) {
		if (TextUtils.isEmpty(reso)) {
			return false;
		}

		if ((Resolution.UHD.equals(reso)) || (Resolution.QHD.equals(reso))) {
			return true;
		}

		return false;
	}
}
