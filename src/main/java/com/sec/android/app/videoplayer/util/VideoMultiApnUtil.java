/*
 * Sets up a second mobile data connection for RTSP streaming. When an intent's URI is an rtsp URL
 * to one of two fixed hosts and the SIM operator code is in a fixed set, startMulitiApn broadcasts
 * a start action, requests the enableWAP mobile feature, and polls network type 16 until it
 * connects or 20 seconds pass. It then requests a route to that host. On success it sets
 * bMultiApnSet and schedules a task that repeats the feature request every nine minutes.
 * destroyMultiApn reverses this only after a successful start, and one shared instance comes from
 * createInstance.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoMultiApnUtil {
	private static final String TAG = "VideoMultiApnUtil";

	private Context mContext;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private ConnectivityManager mConnMgr = null;
	/**
	 * True from a successful startMulitiApn until destroyMultiApn; the renewal task checks it
	 * before every request.
	 */
	private boolean bMultiApnSet = false;
	/**
	 * Set by the 20-second timeout task to stop the polling loop in startMulitiApn.
	 */
	private volatile boolean bTimeout = false;
	/**
	 * Created by the first createInstance call; later calls return it and ignore the Context they
	 * pass.
	 */
	private static VideoMultiApnUtil mInstance = null;

	private VideoMultiApnUtil(Context context) {
		mContext = context;
	}

	static public synchronized VideoMultiApnUtil createInstance(Context context) {
		if (null == mInstance) {
			mInstance = new VideoMultiApnUtil(context);
		}

		return mInstance;
	}

	/**
	 * Returns true only after the route request succeeds; a URI that is null, not rtsp or for
	 * another host, an unlisted operator code or a refused route all give false. It blocks the
	 * calling thread for up to about 20 seconds while polling.
	 */
	public boolean startMulitiApn(Intent infoIntent) {
		Log.d(TAG, "startMulitiApn");

		Uri mUri = infoIntent.getData();
		if (null == mUri) {
			return false;
		}
		String path = mUri.toString();

		if (!(path.startsWith("rtsp")))
			return false;
		if (path.startsWith("rtsp://203.0.113.20/") || path.startsWith("rtsp://203.0.113.176/")) {
			String simNum = SystemProperties.get("gsm.sim.operator.numeric", "");

			if (null != simNum) {
				Log.d(TAG, "startMulitiApn : simNum -" + simNum);
				if (simNum.equals("46000") || simNum.equals("46002") || simNum.equals("46007") || simNum.equals("460078")
						|| simNum.equals("45001")) {
					// The start broadcast goes out before the network request; its matching end
					// broadcast is sent by destroyMultiApn after a successful start, or below if
					// the route is refused.
					startRTSPStreaming();

					Log.d(TAG, "startMulitiApn : startUsingNetworkFeature()");
					mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

					int result = mConnMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableWAP");

					switch (result) {
					case 0:
						Log.d(TAG, "cmwap connectivity is alreay established");
						break;
					case 1:
						Log.d(TAG, "cmwap connectivity quest is started");
						break;
					default:
						Log.d(TAG, "cmwap establish  result : " + result);
						break;
					}

					TimerTask RtspTimeOutTimerTask = new TimerTask() {
						@Override
						public void run() {
							bTimeout = true;
						}
					};

					Timer TimeoutTimer = new Timer();
					TimeoutTimer.schedule(RtspTimeOutTimerTask, 20000);

					NetworkInfo nInfo = null;

					// Poll until the WAP network is connected or the timeout task fires
					while (true) {
						nInfo = mConnMgr.getNetworkInfo(16);

						Log.d(TAG, "wating for connecting the CMWAP APN");

						// Checked every 100 ms, so the loop ends at the first poll after the
						// network connects or after bTimeout is set; both cases continue to the
						// route request alike.
						if ((nInfo.isConnected()) == true || bTimeout == true) {
							break;
						}

						SystemClock.sleep(100);
					}

					RtspTimeOutTimerTask.cancel();
					TimeoutTimer.cancel();
					// Cleared so the next call begins its wait with the flag false.
					bTimeout = false;

					InetAddress addr = null;
					try {
						if (path.startsWith("rtsp://203.0.113.20/"))
							addr = InetAddress.getByName("203.0.113.20");
						else if (path.startsWith("rtsp://203.0.113.176/"))
							addr = InetAddress.getByName("203.0.113.176");
					} catch (UnknownHostException e) {
						Log.e(TAG, "startMulitiApn : " + e.getStackTrace());
					}
					boolean isSuccess = mConnMgr.requestRouteToHostAddress(16, addr);
					if (isSuccess) {
						Log.d(TAG, "startMulitiApn : requestRouteToHostAddress true");
					} else {
						Log.e(TAG, "startMulitiApn : requestRouteToHostAddress false");
						endRTSPStreaming();
						mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableWAP");
						return false;
					}
					// Set before the renewal task exists, so the task's check passes from its
					// first run.
					bMultiApnSet = true;

					// The task is created only when null, so a repeated successful start schedules
					// nothing new until destroyMultiApn clears it; the first renewal fires
					// 9*60*1000 = 540000 ms after success, then every 540000 ms.
					if (null == mTimerTask) {
						mTimer = new Timer();
						mTimerTask = new TimerTask() {
							@Override
							public void run() {
								if (null != mConnMgr && bMultiApnSet == true) {
									Log.d(TAG, "mTimerTask : startUsingNetworkFeature()");

									mConnMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableWAP");
								}
							}
						};
						mTimer.scheduleAtFixedRate(mTimerTask, 9 * 60 * 1000, 9 * 60 * 1000);
					}

					return true;
				}
				Log.e(TAG, "startMulitiApn : simNum is not CMCC");
				return false;
			} else {
				Log.e(TAG, "startMulitiApn : simNum is null");
				return false;
			}
		}

		return false;
	}

	public void destroyMultiApn() {
		Log.d(TAG, "destroyMultiApn");

		// Does nothing unless a start succeeded, so a second call or a call without a start sends
		// no end broadcast.
		if (bMultiApnSet) {
			endRTSPStreaming();

			bMultiApnSet = false;

			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableWAP");

			if (null != mTimerTask) {
				mTimerTask.cancel();
				mTimerTask = null;
			}

			if (null != mTimer) {
				mTimer.cancel();
				mTimer = null;
			}
		}
	}

	private void startRTSPStreaming() {
		Log.d(TAG, "startRTSPStreaming()");

		Intent i = new Intent("android.intent.action.START_SYNC");
		mContext.sendBroadcast(i);
	}

	private void endRTSPStreaming() {
		Log.d(TAG, "endRTSPStreaming()");

		Intent i = new Intent("android.intent.action.END_SYNC");
		mContext.sendBroadcast(i);
	}
}
