/*
 * Sends the current video to a remote AllShare renderer and tracks its playback, and hands
 * playback back to the local player when needed. connectAllShareFwk asks for the media service
 * provider. Its ENABLED callback sets up device discovery. A renderer picked with
 * setSelectedDevice is wrapped in an SECAVPlayer, whose state, playback and volume callbacks
 * update mPlayerState, the position and the volume. Every change reaches observers through
 * notifySettingChanged, which posts to a Handler, so observers run later and in posting order. The
 * usual call order is createInstance, setServiceUtil, connectAllShareFwk, setSelectedDevice and
 * playViaAllShare; playViaDevice or releaseAVPlayer end remote playback. Positions are kept in
 * seconds and returned in milliseconds.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.DeviceFinder;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.Item;
import com.sec.android.allshare.ServiceConnector;
import com.sec.android.allshare.ServiceProvider;
import com.sec.android.allshare.extension.DeviceChecker;
import com.sec.android.allshare.extension.ItemExtractor;
import com.sec.android.allshare.extension.SECAVPlayer;
import com.sec.android.allshare.extension.SECDownloader;
import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.ContentInfo;
import com.sec.android.allshare.media.MediaDeviceFinder;
import com.sec.android.allshare.media.MediaInfo;
import com.sec.android.allshare.media.MediaServiceProvider;
import com.sec.android.allshare.media.Provider;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.MovieStoreInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoAllShareUtil {

	private static final String TAG = "VideoAllShareUtil";

	/**
	 * Player state codes kept in mPlayerState. The REQ values mark a command sent to the renderer
	 * that no listener callback has confirmed yet; the STATE values are set by
	 * mSecAvPlayerEventListener. Values 0 to 6 also index mState for log text.
	 */
	public static final int VIDEO_ALLSHARE_STOP_REQ = 0;
	public static final int VIDEO_ALLSHARE_STOP_STATE = 1;
	public static final int VIDEO_ALLSHARE_PLAY_REQ = 2;
	public static final int VIDEO_ALLSHARE_PLAY_STATE = 3;
	public static final int VIDEO_ALLSHARE_PAUSE_REQ = 4;
	public static final int VIDEO_ALLSHARE_PAUSE_STATE = 5;
	public static final int VIDEO_ALLSHARE_BUFFERING_STATE = 6;
	/**
	 * Sent as a notification code with param 0 when playback leaves the remote device, from
	 * playViaDevice and disConnectAllShareFwk.
	 */
	public static final int VIDEO_ALLSHARE_DISCONNECT = 6;
	public static final int VIDEO_ALLSHARE_ERROR_STATE = 7;

	/**
	 * Notification codes for the start and the end of a connection. START_CONNECT carries one of
	 * the dynamic-buffering codes as its param; onPlay sends FINISH_CONNECT.
	 */
	public static final int VIDEO_ALLSHARE_FINISH_CONNECT = 5;
	public static final int VIDEO_ALLSHARE_START_CONNECT = 4;

	/**
	 * Log labels only, looked up with mPlayerState as the index.
	 */
	private final String[] mState = { "STOP_REQ", "STOP", "PLAY_REQ", "PLAY",
			"PAUSE_REQ", "PAUSE", "BUFFERING" };

	/**
	 * Single shared instance, created by createInstance and returned by getInstance.
	 */
	private static VideoAllShareUtil mInstance = null;
	/**
	 * Renderer chosen through setSelectedDevice; createSECAvPlayer casts it to AVPlayer, so it
	 * must be a DEVICE_AVPLAYER entry.
	 */
	private Device mSelectedDevice = null;

	private Context mContext = null;
	private VideoServiceUtil mServiceUtil = null;
	private SchemeType mSchemeType = null;

	private VideoDB mVideoDB = null;

	/**
	 * Renderers that DeviceChecker accepts for "AVPLAYER_VIDEO"; getDeviceList hands out this live
	 * list, and setSelectedDevice(int) indexes into it.
	 */
	private List<Device> mDisplayDeviceList = new ArrayList<Device>();
	/**
	 * Content provider devices, filled only by updateProviderList.
	 */
	private List<Device> mDeviceList = new ArrayList<Device>();
	private MediaServiceProvider mPlayerServiceProvider = null;
	private Provider mCurrentProvider = null;
	private String mCurrentProviderName = null;

	private MediaDeviceFinder mMediaDeviceFinder = null;

	/**
	 * Raw device and its wrapper. Both are null when no remote session exists, and most playback
	 * calls need mSECAvPlayer set.
	 */
	private AVPlayer mAvPlayer = null;
	private SECAVPlayer mSECAvPlayer = null;
	/**
	 * True while playback is routed to the remote device; the device listeners check it before
	 * falling back or reporting errors.
	 */
	private boolean mAllSharePlayMode = false;
	private boolean mAllShareFwkEnable = false;
	private boolean mExitAfterCurrentMovie = false;

	/**
	 * Stays -1 until getDuration reads the stored duration; releaseAVPlayer resets it to -1.
	 */
	private long mAvPlayerDuration = -1;
	/**
	 * Position in seconds. For example, playViaAllShare(90500, ...) stores 90, and
	 * getCurrentPosition then returns 90000.
	 */
	private long mAvPlayerCurrentPosition = 0;
	private int mPlayerState = VIDEO_ALLSHARE_STOP_STATE;
	private int mError = VIDEO_ALLSHARE_SUCCESS;
	/**
	 * -100 means no volume has been reported yet; values received through getVolume are clamped to
	 * 0..100.
	 */
	private int mAvPlayerVolume = -100;
	private boolean mAvPlayerMute = false;
	public String mMime_type = null;
	public String mSubtitleUrl = null;

	private PowerManager.WakeLock mPartialWakeLock = null;
	/**
	 * Copied from the selected device; when true, seekTo is allowed while paused, not only while
	 * playing.
	 */
	private boolean mSeekableOnPausedThisDevice = false;
	/**
	 * Renderer UDN used by the direct-DMC start in mHandler.
	 */
	private String mDMRudn = null;
	private String mAllShareIntentSubtitlePath = null;
	private boolean mIsAllShareIntent = false;
	/**
	 * When true, playViaAllShare plays the item given to setInfoFromAllShareIntent instead of the
	 * current path.
	 */
	private boolean mDMCStateFromAllShareIntent = false;
	/**
	 * True from the ENABLED callback until a disconnect; onDeleted reconnects only while it is
	 * set.
	 */
	private boolean mUseASF = false;

	/**
	 * Notification codes handed to observers as "what".
	 */
	public static final int VIDEO_ALLSHARE_STATE_CHANGED = 1;
	public static final int VIDEO_ALLSHARE_VOLUME_CHANGED = 2;
	public static final int VIDEO_ALLSHARE_DEVICE_CHANGED = 3;

	/**
	 * The only message code NotificationHandler receives; the observer's what and param travel in
	 * arg1 and arg2.
	 */
	private static final int VIDEO_ALLSHARE_NOTIFICATION = 0;
	/**
	 * Messages for mHandler: deferred start of a new file, and the two-step direct-DMC start.
	 */
	private static final int STARTNEWFILE = 500;
	private static final int GET_CURRENT_POSITION = 501;
	private static final int PREPARE_ALL_SHARE_DIRECT_DMC = 502;
	private static final int START_ALL_SHARE_DIRECT_DMC = 503;
	public static boolean mAllShareDirectDMC = false;

	/**
	 * Error codes sent as the param of ERROR_STATE notifications; processErrorEvent maps framework
	 * ERROR values onto 100 to 113.
	 */
	public static final int VIDEO_ALLSHARE_SUCCESS = 200;
	public static final int VIDEO_ALLSHARE_BAD_RESPOSE = 100;
	public static final int VIDEO_ALLSHARE_FAIL = 101;
	public static final int VIDEO_ALLSHARE_FEATURE_NOT_SUPPORTED = 102;
	public static final int VIDEO_ALLSHARE_INVALID_ARGUMENT = 103;
	public static final int VIDEO_ALLSHARE_INVALID_DEVICE = 104;
	public static final int VIDEO_ALLSHARE_INVALID_OBJECT = 105;
	public static final int VIDEO_ALLSHARE_ITEM_NOT_EXIST = 106;
	public static final int VIDEO_ALLSHARE_NETWORK_NOT_AVAILABLE = 107;
	public static final int VIDEO_ALLSHARE_NO_RESPONSE = 108;
	public static final int VIDEO_ALLSHARE_OUT_OF_MEMORY = 109;
	public static final int VIDEO_ALLSHARE_PERMISSION_NOT_ALLOWED = 110;
	public static final int VIDEO_ALLSHARE_SERVICE_NOT_CONNECTED = 111;
	public static final int VIDEO_ALLSHARE_CONTENT_NOT_AVAILABLE = 112;
	public static final int VIDEO_ALLSHARE_INVALID_STATE = 113;

	public static final int VIDEO_ALLSHARE_END_OF_CLIP = 115;
	public static final int VIDEO_ALLSHARE_USER_CANCEL = 114;
	public static final int VIDEO_ALLSHARE_CURRENT_PROVIDER_REMOVED = 116;

	/**
	 * Param values for the START_CONNECT notification, chosen from isSupportDynamicBuffering.
	 */
	public static final int VIDEO_ALLSHARE_DNAYMIC_BUFFRERING_SUPPORT = 201;
	public static final int VIDEO_ALLSHARE_DNAYMIC_BUFFRERING_NOT_SUPPORT = 202;

	public static final int DOWNLOAD_MAX_ITEM_LIMIT = 30;

	/**
	 * Receives every notification: what is one of the notification codes above, pram depends on it
	 * (a state, an error code, or 0).
	 */
	public interface OnAllShareDeviceChangedObserver {
		void onAllShareStateChanged(int what, int pram);
	}

	/**
	 * Receives the asynchronous result of connectAllShareFwk and of the provider going away.
	 */
	private ServiceConnector.IServiceConnectEventListener mPlayerServiceConnectListener = new ServiceConnector.IServiceConnectEventListener() {

		@Override
		public void onCreated(ServiceProvider sprovider,
				ServiceConnector.ServiceState state) {

			Log.d(TAG, "IServiceConnectEventListener. onCreated. state : " + state);
			switch (state) {
			case DISABLED:
				setAllShareEnabled(false);
				break;
			case ENABLED:
				// Stores the provider and registers two finder listeners, one for renderers being
				// added or removed and one for providers being removed. The finder must be set
				// before updateDeviceList, which reads it.
				mUseASF = true;
				mPlayerServiceProvider = (MediaServiceProvider) sprovider;
				mMediaDeviceFinder = mPlayerServiceProvider
						.getDeviceFinder();
				mMediaDeviceFinder
						.setDeviceFinderEventListener(
								Device.DeviceType.DEVICE_AVPLAYER,
								mDisplayDeviceFinderListener);
				mMediaDeviceFinder
				.setDeviceFinderEventListener(
						Device.DeviceType.DEVICE_PROVIDER,
						mDeviceRemovedListener);

				setAllShareEnabled(true);
				updateDeviceList();
				break;
            default:
                   break;
			}
		}

		@Override
		public void onDeleted(ServiceProvider provider) {

			Log.d(TAG, "IServiceConnectEventListener. onDeleted. mUseAllshare : "
					+ mUseASF);
			// A provider deleted while in use is released and a new one is requested at once, so a
			// restart of the framework reconnects. disConnectAllShareFwk clears mUseASF first, so
			// a deliberate disconnect does not reconnect.
			if (mUseASF) {
				mUseASF = false;
				ServiceConnector
						.deleteServiceProvider(mPlayerServiceProvider);
				connectAllShareFwk();
			}
			setAllShareEnabled(false);
		}

	};

	/**
	 * Keeps mDisplayDeviceList current and reacts when the renderer in use disappears.
	 */
	private final DeviceFinder.IDeviceFinderEventListener mDisplayDeviceFinderListener = new DeviceFinder.IDeviceFinderEventListener() {
		@Override
		public void onDeviceRemoved(Device.DeviceType deviceType,
				Device device, ERROR error) {

			Log.d(TAG, "mDisplayDeviceFinderListener - onDeviceRemoved");
			// The list is rebuilt before the check, so contains reflects the finder's current
			// devices.
			updateDeviceList();
			// Only removal of the device in use, compared by reference, during remote playback
			// that is no longer listed after refresh counts as INVALID_DEVICE.
			if(mAllSharePlayMode && mSelectedDevice == device &&
			    !mDisplayDeviceList.contains(mSelectedDevice)) {
				Log.d(TAG, "mDisplayDeviceFinderListener - Selected Device is disconnected");
				processErrorEvent(ERROR.INVALID_DEVICE);
			}
		}

		@Override
		public void onDeviceAdded(Device.DeviceType deviceType,
				Device device, ERROR error) {
			Log.d(TAG, "mDisplayDeviceFinderListener - onDeviceAdded");
			updateDeviceList();
			// After an addition, remote playback whose selected device is not in the refreshed
			// list (including a null selection, since contains(null) is false) moves back to the
			// local player.
			if(isAllSharePlayMode() && !mDisplayDeviceList.contains(mSelectedDevice)) {
                Log.d(TAG, "onDeviceRemoved. Current connected device is removed. Play via Phone/Tablet Device.");
				playViaDevice();
			}
		}
	};

	/**
	 * Watches provider removal; a match by name against either the Provider object or the stored
	 * provider name is reported as ERROR_STATE with CURRENT_PROVIDER_REMOVED.
	 */
	private final DeviceFinder.IDeviceFinderEventListener mDeviceRemovedListener = new DeviceFinder.IDeviceFinderEventListener() {
        @Override
        public void onDeviceRemoved(Device.DeviceType deviceType,
                Device device, ERROR error) {

            Log.d(TAG, "mDeviceRemovedListener - onDeviceRemoved : " + device.getName());
            if( (mCurrentProvider != null && mCurrentProvider.getName().equals(device.getName())) ||
                (mCurrentProviderName != null && mCurrentProviderName.equals(device.getName())) ) {
                 notifySettingChanged(VideoAllShareUtil.VIDEO_ALLSHARE_ERROR_STATE,
                             VideoAllShareUtil.VIDEO_ALLSHARE_CURRENT_PROVIDER_REMOVED);
            }
        }

        // Provider additions need no action.
        @Override
            public void onDeviceAdded(
                    Device.DeviceType deviceType,
                    Device device,
                    ERROR error) {
        }
    };

	public VideoAllShareUtil(Context context) {
		LogS.d(TAG, "VideoAllShareUtil");
		ApplicationInfo appInfo = context.getApplicationInfo();
		// Wraps the given context with the application theme, so the Toasts in
		// downloadAllshareFile and the system services use this context.
		mContext = new ContextThemeWrapper(context, appInfo.theme);
		if (context instanceof MoviePlayer) {
			mSchemeType = ((MoviePlayer)context).mSchemeType;
		}
		mVideoDB = VideoDB.createInstance(context);
	}

	/**
	 * Lazy singleton; once an instance exists, the context passed to later calls is ignored.
	 */
	public static synchronized VideoAllShareUtil createInstance(Context context) {
		if (mInstance == null)
			mInstance = new VideoAllShareUtil(context);
		return mInstance;
	}

	/**
	 * Returns null until createInstance has run.
	 */
	public static synchronized VideoAllShareUtil getInstance() {
		return mInstance;
	}

	/**
	 * The provider the list screens connected (MainTab); the device finder of both is the same
	 * framework's.
	 */
	public ServiceProvider getServiceProvider() {
		return mPlayerServiceProvider;
	}

	public void setServiceProvider(ServiceProvider sprovider) {
		if (sprovider instanceof MediaServiceProvider) {
			mPlayerServiceProvider = (MediaServiceProvider) sprovider;
			mMediaDeviceFinder = mPlayerServiceProvider.getDeviceFinder();
		}
	}

	/** A server's list starts afresh: the item queued by an AllShare intent no longer plays. */
	public void initQueuedId() {
		mItemFromAllShareIntent = null;
	}

	public void setServiceUtil(VideoServiceUtil serviceUtil) {
		mServiceUtil = serviceUtil;
	}

	private boolean isPCloud() {
		Uri uri = VideoFileInfo.getInstance(mContext).getVideoUri();
		return uri != null && uri.toString().startsWith(Path.PCLOUD);
	}

	public void setSchemeType(VideoSchemeType schemeType) {
		mSchemeType = schemeType;
	}

	public void SetMimeType(String mime_type){
		mMime_type = mime_type;
	}

	public void setAutoPlayingSetting(boolean exitLastVideo) {
		mExitAfterCurrentMovie = exitLastVideo;
	}

	/**
	 * Returns the live list rather than a copy; updateDeviceList clears and refills it in place.
	 */
	public List<Device> getDeviceList() {
		return mDisplayDeviceList;
	}

    public void connectAllShareFwk() {
        Log.d(TAG, "connectAllShareFwk");
        // Asynchronous; the outcome arrives in mPlayerServiceConnectListener.onCreated or
        // onDeleted.
        ServiceConnector.createServiceProvider(mContext.getApplicationContext(),
                mPlayerServiceConnectListener, "com.sec.android.allshare.media");
    }

	/**
	 * Clears the intent state and the mode flags, tells observers about the disconnect, and
	 * detaches both finder listeners. It then clears mUseASF before deleting the provider so that
	 * onDeleted does not reconnect.
	 */
	public void disConnectAllShareFwk() {
		Log.d(TAG, "disConnectAllShareFwk");
		mItemFromAllShareIntent = null;
		mAllShareIntentSubtitlePath = null;
		mDMCStateFromAllShareIntent = false;
		setAllSharePlayMode(false);
		setAllShareEnabled(false);
		notifySettingChanged(VIDEO_ALLSHARE_DISCONNECT, 0);
		mHandler.removeCallbacksAndMessages(null);

		mSecDownloadManager = null;

		if (mMediaDeviceFinder != null) {
			mMediaDeviceFinder.setDeviceFinderEventListener(
					Device.DeviceType.DEVICE_AVPLAYER, null);
			mMediaDeviceFinder.setDeviceFinderEventListener(
                   Device.DeviceType.DEVICE_PROVIDER, null);
		}
		mUseASF = false;
		ServiceConnector.deleteServiceProvider(mPlayerServiceProvider);
	}

	/**
	 * Rebuilds the renderer list from the finder. With no provider the list ends empty.
	 * DEVICE_CHANGED is always posted so observers redraw in either case.
	 */
	public void updateDeviceList() {
		LogS.d(TAG, "updateDeviceList");
		mDisplayDeviceList.clear();
		if (mPlayerServiceProvider != null) {
			ArrayList<Device> devices = mMediaDeviceFinder
					.getDevices(Device.DeviceType.DEVICE_AVPLAYER);
			mDisplayDeviceList.addAll(DeviceChecker.getDeviceCheckedList(
					devices, "AVPLAYER_VIDEO"));

			LogS.d(TAG,
					"updateDeviceList. device total count : "
							+ mDisplayDeviceList.size());
			for (Device device : mDisplayDeviceList) {
				LogS.d(TAG, "updateDeviceList. device id: " + device.getID());
				Log.d(TAG, "updateDeviceList. device name : " + device.getName());
			}
		}

		notifySettingChanged(VIDEO_ALLSHARE_DEVICE_CHANGED, 0);
	}

	/**
	 * Same rebuild as updateDeviceList for provider devices, without a filter key and without
	 * notifying observers.
	 */
	public void updateProviderList() {
	    LogS.d(TAG, "updateProviderList");
        mDeviceList.clear();
        if (mPlayerServiceProvider != null) {
             ArrayList<Device> devices = mMediaDeviceFinder.getDevices(Device.DeviceType.DEVICE_PROVIDER);
             mDeviceList.addAll(DeviceChecker.getDeviceCheckedList(devices));

             LogS.d(TAG, "updateProviderList. device total count : " + mDeviceList.size());
             for (Device device : mDeviceList) {
                  LogS.d(TAG, "updateProviderList. device id: " + device.getID());
                  Log.d(TAG, "updateProviderList. device name : " + device.getName());
             }
        }
	}

	/**
	 * Only asks the finder to search again; new or lost devices arrive later through the finder
	 * listeners.
	 */
	public void refreshDeviceList() {
		LogS.d(TAG, "refreshDeviceList");
		if (mMediaDeviceFinder != null)
			mMediaDeviceFinder.refresh();
	}

	public Device getSelectedDevice() {
		return mSelectedDevice;
	}

	/**
	 * Needs setServiceUtil to have been called, because isAllshareVisible reads mServiceUtil.
	 */
	public void checkAllshareVisible() {
		mServiceUtil.setAllshareVisibleState(isAllshareVisible());
	}

	/**
	 * With no scheme type the option is shown. Otherwise it is hidden for store content without
	 * cast support, for HLS and Dropbox HLS streams, and when the local player cannot pause.
	 */
	public boolean isAllshareVisible() {
		if(mSchemeType == null) {
			return true;
		}
		boolean isVisible = false;
		if (MovieStoreInfo.isFromMovieStore() && !MovieStoreInfo.isAllShareCastSupport())
			return isVisible;

		if (mSchemeType.isHLS()) {
			return isVisible;
		}
		if (mSchemeType.isDropboxHLS()) {
			return isVisible;
		}
		if ( !VideoFileInfo.getInstance(mContext).getPauseEnable() ) {
			return isVisible;
		}
		isVisible = true;
		return isVisible;
	}

	/**
	 * True when at least one renderer is currently listed.
	 */
	private boolean hasItemsInDeviceList() {

		int count = getDeviceList().size();
		if (count > 0)
			return true;
		else
			return false;
	}

	public void resume_setPowerWakeLock() {
		setPowerWakeLock();
	}

	public void pause_releasePowerWakeLock() {
		releasePowerWakeLock();
	}

	/**
	 * Builds a screen-dim wake lock tagged for AllShare and acquires it so the device stays awake
	 * during remote playback; releasePowerWakeLock releases the lock held in mPartialWakeLock.
	 */
	synchronized private void setPowerWakeLock() {
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		if (mPartialWakeLock == null) {
			mPartialWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"MoviePlayer-AllShare");
		}
		if (mPartialWakeLock != null && !mPartialWakeLock.isHeld()) {
			mPartialWakeLock.acquire();
		}
	}

	synchronized private void releasePowerWakeLock() {
		if (mPartialWakeLock != null && mPartialWakeLock.isHeld()) {
			mPartialWakeLock.release();
		}
	}

	/**
	 * Returns true as soon as either the Wi-Fi network or the Wi-Fi Direct network reports
	 * DetailedState CONNECTED; a missing service skips that check.
	 */
	public boolean isWifiOn() {
		LogS.d(TAG, "isWifiOn() enter");

		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiP2pManager wifiP2pManager = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
		ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfoWifi = null;
		NetworkInfo netInfoP2p = null;

		if (wifiManager != null && conManager != null) {
			netInfoWifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (netInfoWifi != null
					&& NetworkInfo.DetailedState.CONNECTED.equals(netInfoWifi.getDetailedState())) {
				LogS.d(TAG, "isWifiOn() :: netInfoWifi is connected");
				return true;
			}
		}

		if (wifiP2pManager != null && conManager != null) {
			netInfoP2p = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI_P2P);

			if (netInfoP2p != null
					&& NetworkInfo.DetailedState.CONNECTED.equals(netInfoP2p.getDetailedState())) {
				LogS.d(TAG, "isWifiOn() :: netInfoP2p is connected");
				return true;
			}
		}
		return false;
	}

	/**
	 * Schemes sent as web content; "sshttp" is included because playAirContent strips its "ss"
	 * prefix before playing.
	 */
	private boolean isStreaming(String scheme) {
		return "http".equals(scheme) || "https".equals(scheme)
				|| "rtsp".equals(scheme) || "sshttp".equals(scheme);
	}

	/**
	 * Hands playback back to the local player: it leaves remote mode, forgets the volume, stops
	 * position polling, tells observers, then restarts local playback.
	 */
	public void playViaDevice() {
		LogS.d(TAG, "playViaDevice");

		setAllSharePlayMode(false);
		mAvPlayerVolume = -100;
		mHandler.removeMessages(GET_CURRENT_POSITION);
		notifySettingChanged(VIDEO_ALLSHARE_DISCONNECT, 0);
		// Saving the position must come before releaseAVPlayer, which zeroes
		// mAvPlayerCurrentPosition; otherwise local playback would resume from 0.
		restoreResumeInfo();
		mServiceUtil.setResumePlaying(true);
		releaseAVPlayer();
		mServiceUtil.startPlayback();
	}

	public void restoreResumeInfo() {
		mServiceUtil.setResumePosition(getCurrentPosition());
		LogS.d(TAG, "restoreResume. VideoServiceUtil.mPositionWhenPaused : " + mServiceUtil.getResumePosition());
	}

	/**
	 * Needs a non-null AVPlayer selection. It registers the state, playback and volume listeners
	 * on the new wrapper, then asks for the volume, which arrives in onGetVolumeResponseReceived.
	 */
	private void createSECAvPlayer() {
		LogS.d(TAG, "createSECAvPlayer");
		if (mAvPlayer != null) {
			mAvPlayer = null;
		}

		mAvPlayer = (AVPlayer) mSelectedDevice;
		mSECAvPlayer = new SECAVPlayer(mAvPlayer, mContext);
		mSECAvPlayer
				.setSmartAVPlayerEventListener(mSecAvPlayerEventListener);
		mSECAvPlayer
				.setResponseListener(mAVPlayerPlaybackResponseListener);
		mSECAvPlayer
				.setResponseListener(mAvPlayerVolumeResponseListener);
		getVolume();
	}

	/**
	 * Stops and drops the wrapper and the device reference but leaves state, position and volume
	 * alone, unlike releaseAVPlayer.
	 */
	private void resetSecAvPlayer() {
		LogS.d(TAG, "resetSecAvPlayer");
		mHandler.removeCallbacks(null);

		if (mSECAvPlayer != null) {
			mSECAvPlayer.stop();
			mSECAvPlayer.setSmartAVPlayerEventListener(null);
			mSECAvPlayer = null;
		}
		mHandler.removeCallbacks(null);

		if (mAvPlayer != null) {
			mAvPlayer = null;
		}
	}

	/**
	 * Starts remote playback at playPos milliseconds. reset builds a new player for the selected
	 * device; the STARTNEWFILE path passes false to reuse the current one.
	 */
	public void playViaAllShare(long playPos, boolean reset) {
		LogS.d(TAG, "playViaAllShare() "
				+ "playPos : " + playPos
				+ " reset : " + reset);

		// Without a device the failure goes through processErrorEvent, which only notifies when a
		// player exists, and remote mode is left.
		if (mSelectedDevice == null) {
			processErrorEvent(ERROR.INVALID_DEVICE);
			setAllSharePlayMode(false);
			return;
		}

		if (playPos <= 0) {
			playPos = 0;
		}

		setAllSharePlayMode(true);
		// Clears any pending seek so that onProgress updates the position again for the new
		// content.
		handlingSeek = false;

		if (reset) {
			resetSecAvPlayer();
			createSECAvPlayer();
		}

		// Dynamic buffering is read from mSECAvPlayer, so this must follow the player creation
		// above; observers get it as the START_CONNECT param.
		int value = VIDEO_ALLSHARE_DNAYMIC_BUFFRERING_NOT_SUPPORT;
		if(isSupportDynamicBuffering()) {
			value = VIDEO_ALLSHARE_DNAYMIC_BUFFRERING_SUPPORT;
		}
		notifySettingChanged(VIDEO_ALLSHARE_START_CONNECT, value);

		ContentInfo contentInfo;
		String fileInfo = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
		long videoId = VideoFileInfo.getInstance(mContext).getVideoDbId();
		Uri uri = Uri.parse(fileInfo);
		// Stays PLAY_REQ until onPlay confirms; play() and pause() ignore this state.
		mPlayerState = VIDEO_ALLSHARE_PLAY_REQ;

		if (playPos > 0) {
			// Converts milliseconds to whole seconds, for example 125400 becomes 125; with a
			// position of 0 the previous value is kept.
			mAvPlayerCurrentPosition = playPos / 1000;
		}

		String subtitlePath = null;
		if (mServiceUtil != null) {
			subtitlePath = SubtitleUtil.getInstance().getSubtitleFilePath();
		}

        // Content opened from an AllShare intent plays the stored Item; nothing is sent if no item
        // or no player exists.
        if (mDMCStateFromAllShareIntent) {
            contentInfo = new ContentInfo.Builder()
                    .setStartingPosition(playPos / 1000).build();

            Item item = getItemFromAllShareIntent();
             if (mSECAvPlayer != null && item != null) {
                    Log.d(TAG, "playViaAllShare() - DMCState is ture.");
                    LogS.d(TAG, "playViaAllShare() - item.getURI() : "
                             + item.getURI());
                    mSECAvPlayer.play(item, contentInfo);
              }
        } else {
            // Network content from the AllShare list is rebuilt from the item seed stored in
            // VideoDB for this video id; other streams go through playAirContent.
            if (isStreaming(uri.getScheme())) {
                if (mSchemeType.isAllShareList()) {
                    String ItemSeed = mVideoDB
                           .getRemoteItemSeed(videoId);

                    Item item = ItemExtractor.create(ItemSeed);
                    if (fileInfo.startsWith("sshttp://")) {
                         Uri replaceUri = Uri.parse(fileInfo.toString()
                                  .substring(2));
                    }
                    if (item != null) {
                        contentInfo = new ContentInfo.Builder()
                                .setStartingPosition(playPos / 1000)
                                  .build();

                        if (mSECAvPlayer != null) {
                            mSECAvPlayer.play(item, contentInfo);
                         }
                     }
                } else {
                	  playAirContent(playPos , uri);
                }
            } else {
                // Cloud content returns early because its URL is fetched asynchronously; the
                // listener in each check plays the resolved URL and takes the wake lock itself.
                if(isCloudContent(uri)) {
                    return;
                }

                if(isSKTCloudContent(uri)) {
                    return;
               }

                LogS.d(TAG, "playViaAllShare. videoId : " + videoId
                               + ", uri : " + uri
                               + " fileName : " + VideoFileInfo.getInstance(mContext).getFileTitle() );

                if (videoId < 1) {
                   if (mSchemeType.isFileUSB()) {
                       String s = "file://" + uri.toString();
                       uri = Uri.parse("" + s);
                       LogS.d(TAG, "playViaAllShare. this file is in USB. uri "
                                   + uri);
                   } else {
                       Log.e(TAG, "playViaAllShare. video db id is -1");
                       setPlayerState(VIDEO_ALLSHARE_STOP_REQ);
                       playViaDevice();
                       return;
                   }
                }
                Item.LocalContentBuilder builder = new Item.LocalContentBuilder(uri.toString(), "video/*");

                if (uri.toString().startsWith("file://")) {
                   builder.setTitle(VideoFileInfo.getInstance(mContext).getFileTitle());
                }

                if (subtitlePath != null) {
                   builder.setSubtitle(subtitlePath);
                }

                contentInfo = new ContentInfo.Builder().setStartingPosition(playPos / 1000).build();

                if (mSECAvPlayer != null) {
                    mSECAvPlayer.play(builder.build(), contentInfo);
                }
          }
        }
		// Reached by every path that does not return early, including the intent and streaming
		// branches.
		setPowerWakeLock();
	}


      /**
       * Returns true when VideoCloudUtil recognises the URI. The URL is then requested, and the
       * listener plays it from position 0, refreshes the volume and takes the wake lock.
       */
      private boolean isCloudContent(Uri uri) {
    	  if (mCloudUtil == null) {
    		  mCloudUtil = VideoCloudUtil.get(mContext);
    	  }
    	  VideoCloudUtil.OnUrlUpdatedListener listener = new VideoCloudUtil.OnUrlUpdatedListener() {
    		  public void onUpdated(String url) {
    			  if (url != null) {
    				  playAirContent(0 , Uri.parse(url));
    				  getVolume();
    				  setPowerWakeLock();
    			  }
    		  }
    	  };
    	  boolean ret = false;
    	  if(mCloudUtil != null && mCloudUtil.isCloudContent(uri)) {
    		  mCloudUtil.setOnUrlUpdatedListener(listener);
    		  mCloudUtil.getUrlByUri(uri);
    		  ret = true;
    	  }
    	  return ret;
      }

      /**
       * Same flow as isCloudContent for the other cloud helper, but only when Feature.SKT_CLOUD
       * is set; otherwise it always returns false.
       */
      private boolean isSKTCloudContent(Uri uri) {
              if( Feature.SKT_CLOUD ) {
                      VideoSKTCloudUtil SKTcloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                      VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener listener = new VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener() {
                              public void onUpdated(String url) {
                                      if (url != null) {
                                              playAirContent(0 , Uri.parse(url));
                                              getVolume();
                                              setPowerWakeLock();
                                       }
                                }
                      };
                      if(SKTcloudUtil != null && SKTcloudUtil.isCloudContent(uri)) {
                              SKTcloudUtil.setOnUrlUpdatedSKTcloudListener(listener);
                              SKTcloudUtil.getUrlByUri(uri);
                              return true;
                      }
       	}
       	return false;
       }

	private void playAirContent(long playPos, Uri uri) {
		String path = uri.toString();

		if (path.startsWith("sshttp://")) {
			String pathEx = path.replaceFirst("ss", "");
			LogS.d(TAG, "playViaAllShare path : " + pathEx);
			uri = Uri.parse(pathEx);
		}

		String title = VideoFileInfo.getInstance(mContext).getFileTitle();
		Item.WebContentBuilder builder;
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension.toLowerCase());
		LogS.d(TAG, "playAirContent mimeType : " + mimeType);

		if (mimeType == null || mimeType.equals("")) {
			mimeType = "video/*";
		}
		builder = new Item.WebContentBuilder(uri, mimeType);
		builder.setTitle(title);

		if(isPCloud()) {
			LogS.d(TAG, "playAirContent : setPlayMode to REDIRECT");
			builder.setPlayMode(Item.WebContentBuilder.PlayMode.REDIRECT);
		}

		ContentInfo contentInfo = new ContentInfo.Builder()
				.setStartingPosition(playPos / 1000).build();
		if (mSECAvPlayer != null) {
			mSECAvPlayer.play(builder.build(), contentInfo);
		}
	}

	/**
	 * Ends the remote session: releases the wake lock, stops and detaches the player, leaves
	 * remote mode and resets position, volume and duration to their starting values.
	 */
	public void releaseAVPlayer() {
		LogS.d(TAG, "releaseAVPlayer");
		mHandler.removeCallbacksAndMessages(null);
		releasePowerWakeLock();

		if (mSECAvPlayer != null) {
			// stop() uses mSECAvPlayer, so it has to run before the reference is cleared.
			stop();
			mSECAvPlayer.setSmartAVPlayerEventListener(null);
			mSECAvPlayer = null;
		}
		mHandler.removeCallbacks(null);

		if (mAvPlayer != null) {
			mAvPlayer = null;
		}
		setAllSharePlayMode(false);
		mAvPlayerCurrentPosition = 0;
		mAvPlayerVolume = -100;
		mAvPlayerDuration = -1;
	}

	/**
	 * True only for a confirmed PLAY_STATE, not for PLAY_REQ or BUFFERING.
	 */
	public boolean isPlaying() {
		LogS.d(TAG, "isPlaying. mPlayerState : " + mState[mPlayerState]);
		return mPlayerState == VIDEO_ALLSHARE_PLAY_STATE;
	}

	/**
	 * Reads the wrapper's own state instead of mPlayerState, so it can differ from isPlaying while
	 * a request is pending.
	 */
	public boolean isPlayingPauseBtnCheck(){
		boolean isPlaying = false;
		if (mSECAvPlayer != null){
			LogS.d(TAG, "isPlayingPauseBtnCheck : " + String.valueOf(mSECAvPlayer.getPlayerState()));
			if (mSECAvPlayer.getPlayerState() == AVPlayer.AVPlayerState.PLAYING){
				isPlaying = true;
			}
		}
		return isPlaying;
	}

	/**
	 * From PAUSE it resumes the renderer and waits for onPlay. From a stop state it schedules
	 * STARTNEWFILE in 100 ms, removing any queued copy so only one is pending. All other states
	 * are ignored.
	 */
	public void play() {
		LogS.d(TAG, "play. mPlayerState : " + mState[mPlayerState]);

		if (mPlayerState == VIDEO_ALLSHARE_PAUSE_STATE) {
			mPlayerState = VIDEO_ALLSHARE_PLAY_REQ;
			mSECAvPlayer.resume();
		} else if (mPlayerState == VIDEO_ALLSHARE_STOP_STATE ||
				mPlayerState == VIDEO_ALLSHARE_STOP_REQ) {
			Message msg = mHandler.obtainMessage(STARTNEWFILE);
			mHandler.removeMessages(STARTNEWFILE);
			mHandler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * Only a confirmed playing state sends pause; onPause later sets PAUSE_STATE.
	 */
	public void pause() {
		LogS.d(TAG, "pause. mPlayerState : " + mState[mPlayerState]);
		if (mPlayerState == VIDEO_ALLSHARE_PLAY_STATE) {
			mPlayerState = VIDEO_ALLSHARE_PAUSE_REQ;
			mSECAvPlayer.pause();
		}
	}

	/**
	 * Any state other than STOP_STATE sends stop, so mSECAvPlayer must exist then. The position is
	 * always reset to 0 and pending handler work is dropped.
	 */
	public void stop() {

		LogS.d(TAG, "stop. mPlayerState : " + mState[mPlayerState]);
		if (mPlayerState != VIDEO_ALLSHARE_STOP_STATE) {
			mPlayerState = VIDEO_ALLSHARE_STOP_REQ;
			mSECAvPlayer.stop();
		}
		mAvPlayerCurrentPosition = 0;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reads the duration stored in VideoDB for the current video URI, caches it and truncates it
	 * to int.
	 */
	public int getDuration() {

		mAvPlayerDuration = (int) mVideoDB.getDurationTime(VideoFileInfo.getInstance(mContext).getVideoUri());
		LogS.d(TAG, "getDuration. duration : " + mAvPlayerDuration);
		return (int) mAvPlayerDuration;
	}

	public int getCurrentPosition() {

		LogS.d(TAG, "getCurrentPosition. mAVPlayerCurrentPosition : "
				+ mAvPlayerCurrentPosition);
		// Scales the stored seconds back to milliseconds.
		return (int) (mAvPlayerCurrentPosition * 1000);
	}

	/**
	 * Set by seekTo and cleared by onSeekResponseReceived or a new playViaAllShare; while set,
	 * onProgress ignores positions so an older position does not overwrite the seek target.
	 */
	private boolean handlingSeek = false;

	private VideoCloudUtil mCloudUtil = null;

	/**
	 * Takes milliseconds above 0 and runs when the device can seek while paused or while playback
	 * is confirmed. For example, 61500 stores and sends 61 seconds.
	 */
	public void seekTo(long position) {
		if (position > 0
				&& (mSeekableOnPausedThisDevice
				|| (!mSeekableOnPausedThisDevice && mPlayerState == VIDEO_ALLSHARE_PLAY_STATE))) {
			LogS.d(TAG, "seekTo. seek position : " + position / 1000);
			mAvPlayerCurrentPosition = position / 1000;
			mSECAvPlayer.seek(position / 1000);
			handlingSeek = true;
		}
	}

	/**
	 * An index outside mDisplayDeviceList, or any other exception, is caught and clears the
	 * selection.
	 */
	public void setSelectedDevice(int deviceIndex) {
		try {
			mSelectedDevice = mDisplayDeviceList.get(deviceIndex);
			mSeekableOnPausedThisDevice = mSelectedDevice.isSeekableOnPaused();
			LogS.d(TAG, "SelectedDeviceID : " + mSelectedDevice.getID()
					+ ", SelectedDeviceName : " + mSelectedDevice.getName()
					+ ", mSeekableOnPausedThisDevice : "
					+ mSeekableOnPausedThisDevice);
		} catch (Exception error) {
			Log.e(TAG, "setSelectedDevice : " + error.toString());
			mSelectedDevice = null;
		}
	}

	/**
	 * An unknown UDN keeps the previous selection and only logs; an exception, such as a null
	 * finder, clears it.
	 */
	public void setSelectedDevice(String DMRudn) {
		try {
			Device device = mMediaDeviceFinder.getDevice(DMRudn,
					Device.DeviceType.DEVICE_AVPLAYER);
			if (device != null) {
				mSelectedDevice = device;
				mSeekableOnPausedThisDevice = mSelectedDevice
						.isSeekableOnPaused();
				LogS.d(TAG, "SelectedDeviceID : " + mSelectedDevice.getID()
						+ ", SelectedDeviceName : "
						+ mSelectedDevice.getName()
						+ ", mSeekableOnPausedThisDevice : "
						+ mSeekableOnPausedThisDevice);
			} else {
				Log.e(TAG, "mSelectedDevice is NULL!!!!!!");
			}
		} catch (Exception error) {
			Log.e(TAG, "setSelectedDevice : " + error.toString());
			mSelectedDevice = null;
		}
	}

	/**
	 * One step up or down; the new level is reported through the volume listener, not returned.
	 */
	public void setVolume(boolean isUp) {
		if (mSECAvPlayer == null) {
			Log.w(TAG, "AVPlayer is not initialized");
			return;
		}
		if(isUp) {
			mSECAvPlayer.volumeUp();
		}else {
			mSECAvPlayer.volumeDown();
		}
	}

	/**
	 * Requires an existing player; the answer arrives asynchronously in
	 * onGetVolumeResponseReceived.
	 */
	public void getVolume() {
		mSECAvPlayer.getVolume();
	}

	public boolean isInitialized() {
		return mSECAvPlayer != null ? true : false;
	}

	/**
	 * Toggles mute on the renderer; onSetMuteResponseReceived updates mAvPlayerMute and notifies
	 * observers.
	 */
	public void setMute() {
		if (mSECAvPlayer == null) {
			Log.w(TAG, "AVPlayer is not initialized");
			return;
		}
		mSECAvPlayer.changeMute();
	}

	public boolean isMute() {
		return mAvPlayerMute;
	}

	/**
	 * Works only while a player exists. Mapped errors cancel pending handler work and notify
	 * ERROR_STATE with the matching code; any other value, including SUCCESS, stores SUCCESS and
	 * sends nothing.
	 */
	private void processErrorEvent(ERROR error) {
		if (mSECAvPlayer != null) {
			Log.d(TAG, "processErrorEvent error : " + error);
			if (error.equals(ERROR.BAD_RESPONSE)) {
				mError = VIDEO_ALLSHARE_BAD_RESPOSE;
			} else if (error.equals(ERROR.FAIL)) {
				mError = VIDEO_ALLSHARE_FAIL;
			} else if (error.equals(ERROR.FEATURE_NOT_SUPPORTED)) {
				mError = VIDEO_ALLSHARE_FEATURE_NOT_SUPPORTED;
			} else if (error.equals(ERROR.INVALID_ARGUMENT)) {
				mError = VIDEO_ALLSHARE_INVALID_ARGUMENT;
			} else if (error.equals(ERROR.INVALID_DEVICE)) {
				mError = VIDEO_ALLSHARE_INVALID_DEVICE;
			} else if (error.equals(ERROR.INVALID_OBJECT)) {
				mError = VIDEO_ALLSHARE_INVALID_OBJECT;
			} else if (error.equals(ERROR.ITEM_NOT_EXIST)) {
				mError = VIDEO_ALLSHARE_ITEM_NOT_EXIST;
			} else if (error.equals(ERROR.NETWORK_NOT_AVAILABLE)) {
				mError = VIDEO_ALLSHARE_NETWORK_NOT_AVAILABLE;
			} else if (error.equals(ERROR.NO_RESPONSE)) {
				mError = VIDEO_ALLSHARE_NO_RESPONSE;
			} else if (error.equals(ERROR.OUT_OF_MEMORY)) {
				mError = VIDEO_ALLSHARE_OUT_OF_MEMORY;
			} else if (error.equals(ERROR.PERMISSION_NOT_ALLOWED)) {
				mError = VIDEO_ALLSHARE_PERMISSION_NOT_ALLOWED;
			} else if (error.equals(ERROR.SERVICE_NOT_CONNECTED)) {
				mError = VIDEO_ALLSHARE_SERVICE_NOT_CONNECTED;
			} else if (error.equals(ERROR.CONTENT_NOT_AVAILABLE)) {
				mError = VIDEO_ALLSHARE_CONTENT_NOT_AVAILABLE;
            } else if (error.equals(ERROR.INVALID_STATE)) {
                mError = VIDEO_ALLSHARE_INVALID_STATE;
			} else {
				mError = VIDEO_ALLSHARE_SUCCESS;
				return;
			}
			mHandler.removeCallbacks(null);
			notifySettingChanged(VIDEO_ALLSHARE_ERROR_STATE, mError);
		}
	}

	/**
	 * Renderer state callbacks: each sets mPlayerState and posts STATE_CHANGED with the new state.
	 */
	private SECAVPlayer.ISECAVPlayerStateListener mSecAvPlayerEventListener = new SECAVPlayer.ISECAVPlayerStateListener() {
		@Override
		public void onStop() {

			Log.d(TAG, "mSecAvPlayerEventListener. onStop");
			mPlayerState = VIDEO_ALLSHARE_STOP_STATE;
			notifySettingChanged(VIDEO_ALLSHARE_STATE_CHANGED, mPlayerState);
		}

		@Override
		public void onProgress(long pos) {
			LogS.d(TAG, "mSecAvPlayerEventListener. onProgress. pos : " + pos);
			if (mPlayerState != VIDEO_ALLSHARE_STOP_STATE) {
				if (handlingSeek || pos <= 0) {
					LogS.d(TAG,
							"mSecAvPlayerEventListener. onProgress setting pos is skipped ");
					return;
				}

				mAvPlayerCurrentPosition = pos;
			}
		}

		@Override
		public void onPlay() {
			Log.d(TAG, "mSecAvPlayerEventListener. onPlay");
			// FINISH_CONNECT is posted before the state change, so observers end the connecting
			// phase first.
			notifySettingChanged(VIDEO_ALLSHARE_FINISH_CONNECT, 0);
			mPlayerState = VIDEO_ALLSHARE_PLAY_STATE;
			notifySettingChanged(VIDEO_ALLSHARE_STATE_CHANGED, mPlayerState);
		}

		@Override
		public void onPause() {
			Log.d(TAG, "mSecAvPlayerEventListener. onPause");
			mPlayerState = VIDEO_ALLSHARE_PAUSE_STATE;
			notifySettingChanged(VIDEO_ALLSHARE_STATE_CHANGED, mPlayerState);
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "mSecAvPlayerEventListener. onFinish");
			// Remote playback ends with an END_OF_CLIP error when the user asked to exit after
			// this movie, when the auto-play preference is off, or when the content is not a list
			// or PCloud.
			mPlayerState = VIDEO_ALLSHARE_STOP_STATE;

	       if (mExitAfterCurrentMovie) {
                Log.d(TAG, "mSecAvPlayerEventListener. onFinish : mExitAfterCurrentMovie");
                notifySettingChanged(VIDEO_ALLSHARE_ERROR_STATE, VIDEO_ALLSHARE_END_OF_CLIP);
            } else if (getAutoPlayNext()) {

	            if( mSchemeType.isAllShareList()
	                    || mSchemeType.isVideoList()
	                    || isPCloud()) {
	                Log.d(TAG, "mSecAvPlayerEventListener. onFinish - try to play next video via AllShare");
	                // State is already STOP_STATE here, so stop() only zeroes the position and
	                // clears handler work; next() then starts the following item.
	                stop();
	                // next() returning false means there is nothing to play next; only PCloud
	                // content reports the end in that case.
	                if (!mServiceUtil.next() && isPCloud()) {
	                    notifySettingChanged(VIDEO_ALLSHARE_ERROR_STATE, VIDEO_ALLSHARE_END_OF_CLIP);
	                }
	            } else {
	                Log.d(TAG, "mSecAvPlayerEventListener. onFinish : try to finish Allshare");
	                notifySettingChanged(VIDEO_ALLSHARE_ERROR_STATE, VIDEO_ALLSHARE_END_OF_CLIP);
	            }
	        } else {
                Log.d(TAG, "mSecAvPlayerEventListener. onFinish : try to finish Allshare");
                notifySettingChanged(VIDEO_ALLSHARE_ERROR_STATE, VIDEO_ALLSHARE_END_OF_CLIP);
	        }
		}

		@Override
		public void onError(ERROR e) {
			Log.e(TAG, "mSecAvPlayerEventListener. onError : " + e);
			mPlayerState = VIDEO_ALLSHARE_STOP_STATE;
			notifySettingChanged(VIDEO_ALLSHARE_STATE_CHANGED, mPlayerState);
			// Saves the last known position so a later local restart resumes there.
			mServiceUtil.setResumePosition(getCurrentPosition());
		}

		@Override
		public void onBuffering() {
			Log.d(TAG, "mSecAvPlayerEventListener. onBuffering");
			mPlayerState = VIDEO_ALLSHARE_BUFFERING_STATE;
			notifySettingChanged(VIDEO_ALLSHARE_STATE_CHANGED, mPlayerState);
		}
	};

	/**
	 * Playback command results; most only log, while play, resume and seek results change state.
	 */
	private AVPlayer.IAVPlayerPlaybackResponseListener mAVPlayerPlaybackResponseListener = new AVPlayer.IAVPlayerPlaybackResponseListener() {
		@Override
		public void onGetMediaInfoResponseReceived(MediaInfo mediaInfo,
				ERROR error) {
			if (error == ERROR.SUCCESS) {
				Log.d(TAG,
						"mAVPlayerPlaybackResponseListener. onGetMediaInfoResponseReceived SUCCESS");
			} else {
				Log.e(TAG,
						"mAVPlayerPlaybackResponseListener. onGetMediaInfoResponseReceived error : "
								+ error);
			}
		}

		@Override
		public void onGetPlayPositionResponseReceived(long position, ERROR error) {
			if (error == ERROR.SUCCESS) {
				Log.d(TAG,
						"mAVPlayerPlaybackResponseListener. onGetPlayPositionResponseReceived position : "
								+ position);
			} else {
				Log.e(TAG,
						"mAVPlayerPlaybackResponseListener. onGetPlayPositionResponseReceived error : "
								+ error);
			}
		}

		@Override
		public void onPauseResponseReceived(ERROR error) {
			if (error == ERROR.SUCCESS) {
				Log.d(TAG,
						"mAVPlayerPlaybackResponseListener. onPauseResponseReceived");
			} else {
				Log.e(TAG,
						"mAVPlayerPlaybackResponseListener. onPauseResponseReceived error : "
								+ error);
			}
		}

		@Override
		public void onPlayResponseReceived(Item item, ContentInfo contentInfo,
				ERROR error) {
			if (error == ERROR.SUCCESS) {
				Log.d(TAG,
						"mAVPlayerPlaybackResponseListener. onPlayResponseReceived");
			} else {
				Log.e(TAG,
						"mAVPlayerPlaybackResponseListener. onPlayResponseReceived error : "
								+ error);
				// A refused play request returns to STOP_STATE before the mapped error is
				// reported.
				mPlayerState = VIDEO_ALLSHARE_STOP_STATE;
				processErrorEvent(error);
			}
		}

		@Override
		public void onResumeResponseReceived(ERROR error) {
			if (error == ERROR.SUCCESS) {
				Log.d(TAG,
						"mAVPlayerPlaybackResponseListener. onResumeResponseReceived");
			} else {
				Log.e(TAG,
						"mAVPlayerPlaybackResponseListener. onResumeResponseReceived error : "
								+ error);
				processErrorEvent(error);
			}
		}

		@Override
		public void onSeekResponseReceived(long position, ERROR error) {
			if (error == ERROR.SUCCESS) {
				Log.d(TAG,
						"mAVPlayerPlaybackResponseListener. onSeekResponseReceived position : "
								+ position);
				// The renderer's confirmed position, in seconds, replaces the one seekTo set; the
				// seek flag is cleared whether the seek succeeded or failed.
				mAvPlayerCurrentPosition = position;
			} else {
				Log.e(TAG,
						"mAVPlayerPlaybackResponseListener. onSeekResponseReceived error : "
								+ error);
			}
			handlingSeek = false;
		}

		@Override
		public void onStopResponseReceived(ERROR error) {
			if (error == ERROR.SUCCESS) {
				Log.d(TAG,
						"mAVPlayerPlaybackResponseListener. onStopResponseReceived");
			} else {
				Log.e(TAG,
						"mAVPlayerPlaybackResponseListener. onStopResponseReceived error : "
								+ error);
			}
		}

		@Override
		public void onGetStateResponseReceived(AVPlayer.AVPlayerState state,
				ERROR error) {
			Log.d(TAG,
					"mAVPlayerPlaybackResponseListener. onGetStateResponseReceived state: "
							+ state + " error : " + error);
		}
	};

	private AVPlayer.IAVPlayerVolumeResponseListener mAvPlayerVolumeResponseListener = new AVPlayer.IAVPlayerVolumeResponseListener() {
		@Override
		public void onGetMuteResponseReceived(boolean ret, ERROR error) {
			Log.d(TAG,
					"mAvPlayerVolumeResponseListener. onGetMuteResponseReceived error : "
							+ error + ", ret : " + ret);
		}

		@Override
		public void onGetVolumeResponseReceived(int volume, ERROR error) {
			Log.d(TAG,
					"mAvPlayerVolumeResponseListener. onGetVolumeResponseReceived error : "
							+ error + ", volume : " + volume);
			// Clamps the reported level into 0..100, for example 130 becomes 100 and -5 becomes 0.
			if (error == ERROR.SUCCESS) {
				if (volume < 0)
					volume = 0;
				else if (volume > 100)
					volume = 100;

				mAvPlayerVolume = volume;
			}
		}

		@Override
		public void onSetMuteResponseReceived(boolean ret, ERROR error) {
			Log.d(TAG,
					"mAvPlayerVolumeResponseListener. onSetMuteResponseReceived error : "
							+ error + ", ret : " + ret);
			if (error == ERROR.SUCCESS) {
				// Stores the renderer's mute result and notifies VOLUME_CHANGED so the UI can
				// redraw.
				if (ret)
					mAvPlayerMute = true;
				else
					mAvPlayerMute = false;
				notifySettingChanged(VIDEO_ALLSHARE_VOLUME_CHANGED, 0);
			}
		}

		@Override
		public void onSetVolumeResponseReceived(int volume, ERROR error) {
			Log.d(TAG,
					"mAvPlayerVolumeResponseListener. onSetVolumeResponseReceived error : "
							+ error + ", volume : " + volume);
			// The level reported after a set is stored without clamping; on error the old value
			// stays.
			if (error == ERROR.SUCCESS)
				mAvPlayerVolume = volume;
			LogS.d(TAG,
					"mAvPlayerVolumeResponseListener. onSetVolumeResponseReceived mAvPlayerVolume : "
							+ mAvPlayerVolume);
		}
	};

	/**
	 * Built with the default constructor, so it runs on the looper of the thread that created this
	 * instance; it serves the deferred start and the direct-DMC sequence.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTNEWFILE:
				// Polls every 100 ms until the renderer reports STOP_STATE, then plays from the
				// saved resume position while reusing the current player.
				if (getPlayerState() != VIDEO_ALLSHARE_STOP_STATE) {
					LogS.d(TAG,
							"mHandler - sendMessageDelayed STARTNEWFILE");
					Message newMsg = mHandler
							.obtainMessage(STARTNEWFILE);
					mHandler.removeMessages(STARTNEWFILE);
					mHandler.sendMessageDelayed(newMsg, 100);
				} else {
					LogS.d(TAG,
							"mHandler - STARTNEWFILE. player state is not stop");
					playViaAllShare(mServiceUtil.getResumePosition(), false);
					mHandler.removeMessages(STARTNEWFILE);
				}
				break;

			case PREPARE_ALL_SHARE_DIRECT_DMC:
				// wait until the AllShare framework is enabled
				if (isAllShareFrameworkEnabled()) {
					Message newMsg = mHandler
							.obtainMessage(START_ALL_SHARE_DIRECT_DMC);
					mHandler.removeMessages(PREPARE_ALL_SHARE_DIRECT_DMC);
					mHandler.sendMessageDelayed(newMsg, 100);
				} else {
					Message newMsg = mHandler
							.obtainMessage(PREPARE_ALL_SHARE_DIRECT_DMC);
					mHandler.removeMessages(PREPARE_ALL_SHARE_DIRECT_DMC);
					mHandler.sendMessageDelayed(newMsg, 100);
				}
				break;
			case START_ALL_SHARE_DIRECT_DMC:
				// Selects the renderer by the stored UDN and plays from 0 with a fresh player;
				// without a UDN observers get ITEM_NOT_EXIST.
				if (mDMRudn != null) {
					LogS.d(TAG,
							"mHandler - START_ALL_SHARE_PLAY_DIRECT_DMC success!");
					setSelectedDevice(mDMRudn);
					playViaAllShare(0, true);
				} else {
					LogS.d(TAG,
							"mHandler - START_ALL_SHARE_PLAY_DIRECT_DMC DRMUDN is null!");
					notifySettingChanged(VIDEO_ALLSHARE_ERROR_STATE, VIDEO_ALLSHARE_ITEM_NOT_EXIST);
				}
				break;
			}
		}
	};

	/**
	 * Observers are kept in order of registration with no duplicate check, so an observer added
	 * twice is called twice.
	 */
	private List<OnAllShareDeviceChangedObserver> mObservers = new ArrayList<OnAllShareDeviceChangedObserver>();
	private NotificationHandler mNotificationHandler = new NotificationHandler();

	public void clearObserver() {
		LogS.d(TAG, "clearObserver");
		mObservers.clear();
	}

	public void setOnAllShareDeviceChangedObserver(
			OnAllShareDeviceChangedObserver o) {
		mObservers.add(o);
	}

	/**
	 * Posting rather than calling directly means observers never run inside the caller's frame and
	 * always see notifications in order.
	 */
	public void notifySettingChanged(int what, int param) {
		mNotificationHandler.sendMessage(Message.obtain(mNotificationHandler,
				VIDEO_ALLSHARE_NOTIFICATION, what, param));
	}

	/**
	 * The list is iterated directly, so observers must not add themselves or call clearObserver
	 * from inside the callback.
	 */
	private void handleNotification(int what, int param) {
		Iterator<OnAllShareDeviceChangedObserver> iter = mObservers.iterator();
		while (iter.hasNext()) {
			iter.next().onAllShareStateChanged(what, param);
		}
	}

	private class NotificationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handleNotification(msg.arg1, msg.arg2);
		}
	}

	public int getPlayerState() {
		return mPlayerState;
	}

	/**
	 * Overrides the state without notifying observers; playViaAllShare uses it with STOP_REQ
	 * before falling back locally.
	 */
	public void setPlayerState(int state) {
		mPlayerState = state;
	}

	public boolean isAllSharePlayMode() {
		return mAllSharePlayMode;
	}

	public void setAllSharePlayMode(boolean playMode) {
		mAllSharePlayMode = playMode;
	}

	public boolean isAllShareFrameworkEnabled() {
		return mAllShareFwkEnable;
	}

	private void setAllShareEnabled(boolean enabled) {
		mAllShareFwkEnable = enabled;
	}

	/**
	 * The server being browsed; its name stays as the source that downloadAllshareFile names after
	 * the list clears the provider on pause.
	 */
	public void setCurrentProvider(Provider mFlatProvider) {
		mCurrentProvider = mFlatProvider;
		if (mFlatProvider != null) {
			mCurrentProviderName = mFlatProvider.getName();
		}
	}

	public Provider getCurrentProvider() {
		return mCurrentProvider;
	}

	public void setCurrentProviderName(String mFlatProviderName) {
		mCurrentProviderName = mFlatProviderName;
	}

	public String getCurrentProviderName() {
		return mCurrentProviderName;
	}

	/**
	 * Stores the renderer UDN that the START_ALL_SHARE_DIRECT_DMC step selects.
	 */
	public void setDMRudm(String DMRudn) {
		mDMRudn = DMRudn;
	}

	public String getDMRudn() {
		return mDMRudn;
	}

	public void setAllShareDirectDMC(boolean enable) {
		mAllShareDirectDMC = enable;
	}

	public boolean isAllShareDirectDMC() {
		return mAllShareDirectDMC;
	}

	/**
	 * Starts the direct-DMC chain: PREPARE waits for the framework, then START selects mDMRudn and
	 * plays.
	 */
	public void playAllShareDirectDMC() {
		LogS.d(TAG, "playAllShareDirectDMC");
		Message newMsg = mHandler.obtainMessage(PREPARE_ALL_SHARE_DIRECT_DMC);
		mHandler.removeMessages(PREPARE_ALL_SHARE_DIRECT_DMC);
		mHandler.sendMessageDelayed(newMsg, 100);
	}

	private SECDownloader mSecDownloadManager = null;
	public List<Device> ideviceList = new ArrayList<Device>();

	/**
	 * Needs a connected provider with a downloader. It rebuilds one item from the seed stored for
	 * the URI and names the source device, preferring the selected renderer over the provider
	 * name, then starts the download; every failure shows the same Toast.
	 */
	public void downloadAllshareFile(Uri uri) {
		LogS.d(TAG, "downloadAllshareFile E");
		String DeviceName = null;

		if (mPlayerServiceProvider == null) {
			Log.e(TAG, "downloadAllshareFile. downLoadRemoteFiles is null");
			Toast.makeText(mContext, R.string.error_failed_to_download,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			mSecDownloadManager = mPlayerServiceProvider.getDownloader();
		}

		if (mSecDownloadManager == null) {
          Log.e(TAG,
              "downloadAllshareFile. mSecDownloadManager == null");
			Toast.makeText(mContext, R.string.error_failed_to_download,
					Toast.LENGTH_SHORT).show();
			return;
		}

		ArrayList<Item> downloadList = new ArrayList<Item>();
		Long itemId = mVideoDB.getFileId(uri);
		LogS.d(TAG, "downLoadRemoteFiles. ItemSeed = " + itemId);

		String ItemSeed = mVideoDB.getRemoteItemSeed(itemId);
		if (ItemSeed != null) {
			Item tmpItem = ItemExtractor.create(ItemSeed);
			if (tmpItem != null) {
				LogS.d(TAG,
						"downLoadRemoteFiles. tmpItem.getTitle = "
								+ tmpItem.getTitle());
				downloadList.add(tmpItem);
			}
		}

		// Without a selected device or a provider name the download is not started and the failure
		// Toast is shown.
		if (mSelectedDevice != null) {
			DeviceName = mSelectedDevice.getName();
		} else if (mCurrentProviderName != null) {
			DeviceName = mCurrentProviderName;
		}

		if (mSecDownloadManager != null && DeviceName != null
				&& !downloadList.isEmpty()) {
			LogS.d(TAG, "downLoadRemoteFiles. DeviceName = " + DeviceName);
			mSecDownloadManager.Download(DeviceName, downloadList);
			Toast.makeText(mContext, R.string.start_download,
					Toast.LENGTH_SHORT).show();
		} else {
          Log.d(TAG, "downloadAllshareFile. download fail!");
			Toast.makeText(mContext, R.string.error_failed_to_download,
					Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Both values are read by playViaAllShare; disConnectAllShareFwk clears them.
     */
    public void setInfoFromAllShareIntent(Item item, boolean DMCState) {
        mItemFromAllShareIntent = item;
        mDMCStateFromAllShareIntent = DMCState;
    }

    public void setAllShareIntentSubtitle(Uri subtitleUri) {
        mAllShareIntentSubtitlePath = subtitleUri.toString();
    }

    public String getAllShareIntentSubtitle() {
        return mAllShareIntentSubtitlePath;
    }

    public Item getItemFromAllShareIntent() {
        return mItemFromAllShareIntent;
    }

    public void setStateAllShareIntent(boolean isAllshareIntent){
        mIsAllShareIntent = isAllshareIntent;
    }
    /**
     * True when the video came from an AllShare intent that did not enable DMC playback.
     */
    public boolean isDMCStateDisabled(){
        return mIsAllShareIntent && !mDMCStateFromAllShareIntent;
    }
    private Item mItemFromAllShareIntent;

    public boolean getCurrentConnectDeviceOn() {

        return (mSelectedDevice != null) ? true : false;
    }

    /**
     * False while no player exists, so the START_CONNECT param reports no support before a player
     * is created.
     */
    public boolean isSupportDynamicBuffering() {
        boolean ret = false;
        if(mSECAvPlayer != null) {
            ret = mSECAvPlayer.isSupportDynamicBuffering();
        }
        if(LogS.DEBUG) {
            Log.d(TAG, "isSupportDynamicBuffering. ret = " + ret);
        }
        return ret;
    }

    public void skipDynamicBuffering() {
        if(LogS.DEBUG) {
            Log.d(TAG, "skipDynamicBuffering");
        }
        if(mSECAvPlayer != null) {
            mSECAvPlayer.skipDynamicBuffering();
        }
    }

	/**
	 * Reads the "autoPlay" preference, with false as its default, at each call so a changed
	 * setting applies to the next finished clip.
	 */
	private boolean getAutoPlayNext() {
		boolean autoPlay = false;
		SharedPreference pref = SharedPreference.getInstance(mContext
				.getApplicationContext());

		autoPlay = pref.loadBooleanKey("autoPlay", false);

		return autoPlay;
	}

}
