/*
 * Connects the video player to remote renderers through the AllShare framework and drives playback
 * on whichever one is selected. connectAllShareFwk creates a service provider asynchronously; when
 * the connect listener reports ENABLED it keeps the device finder, registers the renderer and
 * provider listeners and fills mPlayerList. A renderer is picked by list index or by UDN.
 * playViaAllShare then wraps it in a SECAVPlayer, builds an Item from the current content and
 * starts it. SECAVPlayer callbacks update mPlayerState and the cached position, and every change
 * reaches observers through notifyChanged as a key/value pair. The Handler orders the
 * stop-then-restart and direct-DMC connect, find and play steps.
 */
package com.sec.android.app.videoplayer.util.asf;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.ERROR;
import com.samsung.android.allshare.Item;
import com.samsung.android.allshare.ServiceConnector;
import com.samsung.android.allshare.ServiceProvider;
import com.samsung.android.allshare.extension.DeviceChecker;
import com.samsung.android.allshare.extension.ItemExtractor;
import com.samsung.android.allshare.extension.SECAVPlayer;
import com.samsung.android.allshare.extension.SECDownloader;
import com.samsung.android.allshare.media.AVPlayer;
import com.samsung.android.allshare.media.ContentInfo;
import com.samsung.android.allshare.media.MediaDeviceFinder;
import com.samsung.android.allshare.media.MediaInfo;
import com.samsung.android.allshare.media.MediaServiceProvider;
import com.samsung.android.allshare.media.Provider;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class AsfUtil extends IAsfUtil {
	private final String TAG = AsfUtil.class.getSimpleName();

	/**
	 * Local states of the remote player, held in mPlayerState. STOPPING is 0 and IDLE is 1, and
	 * the value also indexes the inherited mState array in log lines.
	 */
	private static final int SEC_AVPLAYER_IS_IDLE = 1;
	private static final int SEC_AVPLAYER_IS_PREPARING = 2;
	private static final int SEC_AVPLAYER_IS_PLAYING = 3;
	private static final int SEC_AVPLAYER_IS_PAUSE_REQUESTED = 4;
	private static final int SEC_AVPLAYER_IS_PAUSING = 5;
	private static final int SEC_AVPLAYER_IS_STOPPING = 0;
	private static final int SEC_AVPLAYER_IS_BUFFERING = 6;

	/**
	 * What codes for mHandler. START_NEWFILE restarts the current file. PREPARE_DIRECT_DMC polls
	 * until the framework is connected, and START_DIRECT_DMC polls until the target renderer is
	 * found.
	 */
	private static final int START_NEWFILE = 500;
	private static final String P2P_DELIMITER = "p2p";
	/**
	 * Delay in milliseconds before START_NEWFILE runs again after asking the renderer to stop.
	 */
	private static final int EVENT_LISTENER_DELAY_TIME = 500;
	private static final int PREPARE_DIRECT_DMC = 502; // create allshare
	private static final int START_DIRECT_DMC = 503;    // start play after allshare is created
	/**
	 * Polling interval in milliseconds for both direct-DMC steps.
	 */
	private static final int DIRECT_DMC_DELAY_TIME = 100;

	/**
	 * Created eagerly when the class loads, so the Handler below binds to the looper of that
	 * thread. Every caller shares this one instance and all the state below.
	 */
	private static AsfUtil sAsfUtil = new AsfUtil();
	/**
	 * Renderer chosen by setSelectedDevice and wrapped by createSecAvPlayer. It is null until a
	 * selection succeeds or after a failed one.
	 */
	private Device mSelectedPlayer = null;
	private Context mContext = null;

	/**
	 * Renderers found by the device finder, filtered by mDmsNIC when that is set. updatePlayerList
	 * rebuilds it in place, so references handed out by getPlayerList see each rebuild.
	 */
	private List<Device> mPlayerList = new ArrayList<>();

	private MediaServiceProvider mPlayerServiceProvider = null;
	private Provider mCurrentProvider = null;           // provider object
	private String mCurrentProviderName = null;

	private String mCurrentDeviceID = null;
	private String mDmsNIC = null;
	private MediaDeviceFinder mMediaDeviceFinder = null;
	private AVPlayer mAvPlayer = null;
	private SECAVPlayer mSecAvPlayer = null;
	private boolean mExitAfterCurrentMovie = false;
	/**
	 * Duration in milliseconds. -1 means unknown. onProgress compares against it, and getDuration
	 * fills it lazily from the last media info.
	 */
	private long mAvPlayerDuration = -1;
	/**
	 * Position in whole seconds, while the public API works in milliseconds. seek and
	 * playViaAllShare divide by 1000 and getCurrentPosition multiplies back, so 65999 ms is stored
	 * as 65 and read back as 65000.
	 */
	private long mAvPlayerCurrentPosition = 0;
	private int mPlayerState = SEC_AVPLAYER_IS_IDLE;
	/**
	 * Last error code chosen by processErrorEvent. 720 is the value it uses for any ERROR it does
	 * not map.
	 */
	private int mError = 720;
	private PowerManager.WakeLock mPartialWakeLock = null;
	/**
	 * Copied from the selected device. When true, seek may move the playhead while paused instead
	 * of only while playing.
	 */
	private boolean mSeekableOnPausedThisDevice = false;
	/**
	 * UDN of the renderer that the direct-DMC flow must find. If it is null, START_DIRECT_DMC
	 * reports a failure instead of polling.
	 */
	private String mDmrUdn = null;
	private boolean mDirectDmcMode = false;
	private String mAllShareIntentSubtitlePath = null;
	private boolean mIsAllShareIntent = false;
	private boolean mDMCStateFromAllShareIntent = false;
	private Item mItemFromAllShareIntent;
	private SECDownloader mSecDownloadManager = null;
	private VideoCloudUtil mCloudUtil = null;
	private final String POWER_MGR_TAG = "com.sec.android.app.videoplayer." + TAG;
	/**
	 * Cleared when playViaAllShare starts content and set by onError. Callers read it through
	 * isContentChanged to learn that playback broke off.
	 */
	private boolean mContentChanged;
	/**
	 * True only between an ENABLED onCreated and the next onDeleted or disconnect. It guards
	 * against registering the listeners twice and tells callers whether the framework is usable.
	 */
	private boolean mUseASF = false;
	/**
	 * True from a seek request until its response arrives. While it is set, onProgress ignores
	 * reports so a stale position cannot overwrite the seek target.
	 */
	private boolean handlingSeek = false;

	/**
	 * Runs when the framework service provider is created or torn down. onDeleted reconnects at
	 * once, so losing the service while connected starts a fresh connection.
	 */
	private ServiceConnector.IServiceConnectEventListener mPlayerServiceConnectListener = new ServiceConnector.IServiceConnectEventListener() {
		@Override
		public void onCreated(ServiceProvider serviceProvider, ServiceConnector.ServiceState state) {
			Log.d(TAG, "IServiceConnectEventListener. onCreated. state : " + state);
			switch (state) {
				// Only the first ENABLED report wires things up. Later ones are ignored while
				// mUseASF stays true, which avoids a second set of listener registrations.
				case ENABLED:
					if (!mUseASF) {
						mUseASF = true;
						mPlayerServiceProvider = (MediaServiceProvider) serviceProvider;
						mMediaDeviceFinder = mPlayerServiceProvider.getDeviceFinder();
						// AVPLAYER devices go to the renderer listener and PROVIDER devices to the
						// server-removed listener. The list is then built immediately rather than
						// waiting for the first added event.
						mMediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_AVPLAYER, mPlayerFinderListener);
						mMediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_PROVIDER, mServerRemovedListener);
						updatePlayerList();
					}
					break;
			}
		}

		@Override
		public void onDeleted(ServiceProvider serviceProvider) {
			Log.d(TAG, "IServiceConnectEventListener. onDeleted. mUseAllshare : " + mUseASF);
			if (mUseASF) {
				// Clearing the flag first lets connectAllShareFwk pass its own !mUseASF guard and
				// start a new connection.
				mUseASF = false;
				ServiceConnector.deleteServiceProvider(mPlayerServiceProvider);
				connectAllShareFwk();
			}
        }
    };

    /**
     * Keeps mPlayerList in step with renderer arrivals and departures. In DLNA mode it also
     * reports the loss of the selected renderer as an INVALID_DEVICE error.
     */
    private final DeviceFinder.IDeviceFinderEventListener mPlayerFinderListener = new DeviceFinder.IDeviceFinderEventListener() {

        /**
         * allsharefw deviceFinder event listener
         * the event is called when dmr device is removed from user device list
         */
        @Override
        public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
            Log.d(TAG, "mPlayerFinderListener - onDeviceRemoved");
            // Rebuilding the list before the check means contains() tests the list without the
            // removed device. The test compares the event's Device object with the selection by
            // identity.
            updatePlayerList();
            if (VUtils.getInstance().isDLNAmode()) {
                if (mSelectedPlayer == device && !mPlayerList.contains(mSelectedPlayer)) {
                    Log.d(TAG, "mPlayerFinderListener - Selected Device is disconnected");
                    processErrorEvent(ERROR.INVALID_DEVICE);
                }
            }
        }

        /**
         * allsharefw deviceFinder event listener
         * the event is called when dmr device is added
         */
        @Override
        public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
            Log.d(TAG, "mPlayerFinderListener - onDeviceAdded");
            updatePlayerList();

            if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
                notifyChanged(781, 0);
            }
        }
    };

    /**
     * Watches content servers only. When the one currently supplying content disappears, matched
     * by name against either the Provider object or the stored provider name, it notifies key 747
     * with 714.
     */
    private final DeviceFinder.IDeviceFinderEventListener mServerRemovedListener = new DeviceFinder.IDeviceFinderEventListener() {
        @Override
        public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error) {
            /* not used */ }

        @Override
        public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
            Log.d(TAG, "mServerRemovedListener - onDeviceRemoved : " + device.getName());
            if ((mCurrentProvider != null && mCurrentProvider.getName().equals(device.getName())) || (mCurrentProviderName != null && mCurrentProviderName.equals(device.getName()))) {
                notifyChanged(747, 714);
            }
        }
    };

    /**
     * Turns renderer state callbacks into mPlayerState changes. Each change pushes the play state,
     * with the position in milliseconds, to VideoAudioUtil and notifies observers under key 741.
     */
    private SECAVPlayer.ISECAVPlayerStateListener mSecAvPlayerEventListener = new SECAVPlayer.ISECAVPlayerStateListener() {
        @Override
        public void onStop() {
            Log.d(TAG, "mSecAvPlayerEventListener. onStop");
            mPlayerState = SEC_AVPLAYER_IS_IDLE;
            VideoAudioUtil.getInstance().sendPlayState(getCurrentPosition());
            notifyChanged(741, mPlayerState);
        }

        @Override
        public void onProgress(long pos) {
            LogS.d(TAG, "mSecAvPlayerEventListener. onProgress. pos : " + pos);
			// Progress is recorded only while not idle, not mid-seek and for positive seconds
			// within the known duration. With a duration of 120000 ms, a report of 121 fails
			// 121000 <= 120000 and is dropped. While the duration is -1 or 0, no positive report
			// passes.
			if (!(mPlayerState == SEC_AVPLAYER_IS_IDLE)) {
				if (!handlingSeek && pos > 0) {
					if (pos * 1000 <= mAvPlayerDuration) {
						mAvPlayerCurrentPosition = pos;
					}
				} else {
					LogS.d(TAG, "mSecAvPlayerEventListener. onProgress setting pos is skipped ");
				}
            }
        }

        @Override
        public void onPlay() {
            Log.d(TAG, "mSecAvPlayerEventListener. onPlay");
            // Repeated play callbacks are ignored. Key 745 is sent before the state flips, and
            // then 741 carries the new PLAYING state.
            if (mPlayerState != SEC_AVPLAYER_IS_PLAYING) {
                notifyChanged(745, 0);
                mPlayerState = SEC_AVPLAYER_IS_PLAYING;
                VideoAudioUtil.getInstance().sendPlayState(getCurrentPosition());
                notifyChanged(741, mPlayerState);
            }
        }

        @Override
        public void onPause() {
            Log.d(TAG, "mSecAvPlayerEventListener. onPause");
            mPlayerState = SEC_AVPLAYER_IS_PAUSING;
            VideoAudioUtil.getInstance().sendPlayState(getCurrentPosition());
            notifyChanged(741, mPlayerState);
        }

        // Decides what follows the end of a file. The one-shot exit flag ends at once. Otherwise
        // either the next item starts or key 747 with 732 ends playback.
        @Override
        public void onFinish() {
            Log.d(TAG, "mSecAvPlayerEventListener. onFinish.");
            mPlayerState = SEC_AVPLAYER_IS_IDLE;
            VideoAudioUtil.getInstance().sendPlayState(getCurrentPosition());

            if (mExitAfterCurrentMovie) {
                Log.d(TAG, "mSecAvPlayerEventListener. onFinish. mExitAfterCurrentMovie: " + mExitAfterCurrentMovie);
                notifyChanged(747, 732);
                // The exit request is consumed, so only the file playing when it was set ends this
                // way.
                mExitAfterCurrentMovie = false;
            } else {
                VideoSchemeType schemeType = VideoSchemeType.getInstance();
                VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
                VideoPlayListUtil playlistUtil = VideoPlayListUtil.getInstance();
                boolean finish = true;

                // With the autoPlay preference on, list, direct-DMC and SLink sources advance.
                // stop() runs first, and since the state is already IDLE it only clears pending
                // Handler messages before next() is tried.
                if (getAutoPlayNext()) {
                    if (schemeType.isAllShareList() || schemeType.isVideoList()
                            || schemeType.isDirectDMC() || schemeType.isSLink()) {
                        Log.d(TAG, "mSecAvPlayerEventListener. onFinish - try to play next content via Asf");
                        stop();
                        if (serviceUtil.next()) {
                            finish = false;
                        }
                    }
                } else {
                    boolean playAllSelected;
                    int totalCnt = playlistUtil.getTotalVideoFileCnt();
                    // Without autoPlay, only a direct-DMC selection of several files advances, and
                    // it stops after the last one. With 3 files and index 1 it plays the next
                    // file. With index 2, 2 == 3 - 1 marks all as played and playback finishes.
                    if (schemeType.isDirectDMC() && totalCnt > 1) {
                        Log.d(TAG, "mSecAvPlayerEventListener. onFinish - try to play next content via Asf");
                        stop();
                        playAllSelected = playlistUtil.getCurIdx() == totalCnt - 1;
                        if (!playAllSelected && serviceUtil.next()) {
                            finish = false;
                        }
                        Log.d(TAG, "mSecAvPlayerEventListener. onFinish. playing all selected contents: " + playAllSelected);
                    }
                }

                if (finish) {
                    Log.d(TAG, "mSecAvPlayerEventListener. onFinish. try to finish playing via Asf. type: " + schemeType.getKeyType());
                    notifyChanged(747, 732);
                }
            }
        }

        @Override
        public void onError(ERROR error) {
            Log.e(TAG, "mSecAvPlayerEventListener. onError : " + error);
            // An error returns to IDLE and saves the position in milliseconds as the resume point,
            // so a later restart or switch to local playback continues from there.
            mPlayerState = SEC_AVPLAYER_IS_IDLE;
            VideoAudioUtil.getInstance().sendPlayState(getCurrentPosition());
            notifyChanged(741, mPlayerState);
            VideoServiceUtil.getInstance().setResumePosition(getCurrentPosition());
            mContentChanged = true;
        }

        @Override
        public void onBuffering() {
            Log.d(TAG, "mSecAvPlayerEventListener. onBuffering");
            mPlayerState = SEC_AVPLAYER_IS_BUFFERING;
            VideoAudioUtil.getInstance().sendPlayState(getCurrentPosition());
            notifyChanged(741, mPlayerState);
        }
    };

    /**
     * Handles the renderer's replies to individual commands. Only the pause, play, resume and seek
     * replies change state. The others are logged.
     */
    private AVPlayer.IAVPlayerPlaybackResponseListener mAVPlayerPlaybackResponseListener = new AVPlayer.IAVPlayerPlaybackResponseListener() {

        @Override
        public void onGetMediaInfoResponseReceived(MediaInfo mediaInfo, ERROR error) {
            if (error == ERROR.SUCCESS) {
                Log.d(TAG, "mAVPlayerPlaybackResponseListener. onGetMediaInfoResponseReceived SUCCESS");
            } else {
                Log.e(TAG, "mAVPlayerPlaybackResponseListener. onGetMediaInfoResponseReceived error : " + error);
            }
        }

        @Override
        public void onGetPlayPositionResponseReceived(long position, ERROR error) {
            if (error == ERROR.SUCCESS) {
                Log.d(TAG, "mAVPlayerPlaybackResponseListener. onGetPlayPositionResponseReceived position : " + position);
            } else {
                Log.e(TAG, "mAVPlayerPlaybackResponseListener. onGetPlayPositionResponseReceived error : " + error);
            }
        }

        @Override
        public void onPauseResponseReceived(ERROR error) {
            if (error == ERROR.SUCCESS) {
                Log.d(TAG, "mAVPlayerPlaybackResponseListener. onPauseResponseReceived");
            } else {
                // pause() set PAUSE_REQUESTED, so a failed pause restores PLAYING to match the
                // renderer.
                mPlayerState = SEC_AVPLAYER_IS_PLAYING;
                Log.e(TAG, "mAVPlayerPlaybackResponseListener. onPauseResponseReceived error : " + error);
            }
        }

        @Override
        public void onPlayResponseReceived(Item item, ContentInfo contentInfo, ERROR error) {
            if (error == ERROR.SUCCESS) {
                Log.d(TAG, "mAVPlayerPlaybackResponseListener. onPlayResponseReceived");
            } else {
                Log.e(TAG, "mAVPlayerPlaybackResponseListener. onPlayResponseReceived error : " + error);
                // A failed start returns to IDLE so play() will try again through START_NEWFILE,
                // and the error is reported.
                mPlayerState = SEC_AVPLAYER_IS_IDLE;
                processErrorEvent(error);
            }
        }

        @Override
        public void onResumeResponseReceived(ERROR error) {
            if (error == ERROR.SUCCESS) {
                Log.d(TAG, "mAVPlayerPlaybackResponseListener. onResumeResponseReceived");
            } else {
                Log.e(TAG, "mAVPlayerPlaybackResponseListener. onResumeResponseReceived error : " + error);
                processErrorEvent(error);
            }
        }

        @Override
        public void onSeekResponseReceived(long position, ERROR error) {
            if (error == ERROR.SUCCESS) {
                Log.d(TAG, "mAVPlayerPlaybackResponseListener. onSeekResponseReceived position : " + position);
                // Takes the renderer's reported position in place of the value seek cached.
                mAvPlayerCurrentPosition = position;
            } else {
                Log.e(TAG, "mAVPlayerPlaybackResponseListener. onSeekResponseReceived error : " + error);
            }
			// Cleared on success and on failure alike, so onProgress updates resume after any seek
			// reply.
			handlingSeek = false;
        }

        @Override
        public void onStopResponseReceived(ERROR error) {
            if (error == ERROR.SUCCESS) {
                Log.d(TAG, "mAVPlayerPlaybackResponseListener. onStopResponseReceived");
            } else {
                Log.e(TAG, "mAVPlayerPlaybackResponseListener. onStopResponseReceived error : " + error);
            }
        }

        @Override
        public void onGetStateResponseReceived(AVPlayer.AVPlayerState state, ERROR error) {
            Log.d(TAG, "mAVPlayerPlaybackResponseListener. onGetStateResponseReceived state: " + state + " error : " + error);
        }
    };

    /**
     * Marks that START_NEWFILE has already asked the renderer to stop once. The next pass then
     * treats the player as idle whether or not onStop has arrived, which caps the wait at one 500
     * ms delay.
     */
    boolean bWaitStateListener = false;
    /**
     * Created with no looper argument, so messages run on the thread that loaded the class. stop,
     * reset, release, disconnect and the error path all clear its whole queue, which cancels any
     * pending restart or direct-DMC poll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_NEWFILE:
                    mHandler.removeMessages(START_NEWFILE);
                    if (bWaitStateListener) {
                        bWaitStateListener = false;
                        mPlayerState = SEC_AVPLAYER_IS_IDLE;
                    }
                    if (getPlayerState() == SEC_AVPLAYER_IS_IDLE) {
                        // Dropping every queued message, including direct-DMC polls, keeps this
                        // start the only one in flight. It reuses the existing SECAVPlayer (reset
                        // false) and clamps a negative resume position to 0.
                        mHandler.removeCallbacksAndMessages(null);
                        long pos = VideoServiceUtil.getInstance().getResumePosition();
                        if (pos < 0) {
                            pos = 0;
                        }
                        playViaAllShare(pos, false);
                    } else {
                        bWaitStateListener = true;
                        // stop() clears the queue, so the retry must be posted after it or it
                        // would be removed at once.
                        stop();
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(START_NEWFILE), EVENT_LISTENER_DELAY_TIME); // schedule until state is stop
                    }
                    break;
                case PREPARE_DIRECT_DMC:
                    mHandler.removeMessages(PREPARE_DIRECT_DMC);
                    // Repeats every 100 ms until onCreated sets mUseASF. Each pass while
                    // disconnected asks for the service provider again.
                    if (mUseASF == true) {
                        mHandler.sendMessage(mHandler.obtainMessage(START_DIRECT_DMC));
                    } else {
                        connectAllShareFwk();
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(PREPARE_DIRECT_DMC), DIRECT_DMC_DELAY_TIME); // schedule until allShareFw is created
                    }
                    break;
                case START_DIRECT_DMC:
                    mHandler.removeMessages(START_DIRECT_DMC);
                    // Looks the renderer up by UDN and keeps rescheduling every 100 ms until the
                    // lookup succeeds or the queue is cleared. Once found, it plays from the
                    // resume position with a fresh SECAVPlayer.
                    if (mDmrUdn != null) {
                        LogS.d(TAG, "mHandler - START_DIRECT_DMC success!");
                        if (setSelectedDevice(mDmrUdn)) {
                            playViaAllShare(VideoServiceUtil.getInstance().getResumePosition(), true);
                        } else {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(START_DIRECT_DMC), DIRECT_DMC_DELAY_TIME); // schedule until device is searched
                        }
                    } else {
                        LogS.d(TAG, "mHandler - START_DIRECT_DMC DRMUDN is null!");
                        notifyChanged(747, 706);
                    }
                    break;
            }
        }
    };

    /**
     * Reused for every notification. Observers receive the same array each time, and its two slots
     * are overwritten by the next call.
     */
    private int[] mMsg = new int[2];

    private AsfUtil() {
    }

    public static AsfUtil getInstance() {
        return sAsfUtil;
    }

    /**
     * Stores the application context rather than the caller's, because the singleton outlives any
     * single component. A null context throws here.
     */
    @Override
    public AsfUtil setContext(Context context) {
        mContext = context.getApplicationContext();
        return sAsfUtil;
    }

    @Override
    public void connect() {
        connectAllShareFwk();
    }

    @Override
    public void disconnect() {
        disconnectAllShareFwk();
    }

    @Override
    public void release() {
        releaseSecAvPlayer();
    }

    @Override
    public void reset() {
        resetSecAvPlayer();
    }

    /**
     * Mode 1 plays the current content on the selected renderer from playPos. Mode 2 starts the
     * direct-DMC sequence. Any other mode returns playback to this device. The service is told
     * which player kind is active before the switch.
     */
    @Override
    public void changePlayer(int mode, long playPos, boolean reset) {
        VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
        switch (mode) {
            case 1:
                serviceUtil.changePlayer(1);
                playViaAllShare(playPos, reset);
                break;
            case 2:
                serviceUtil.changePlayer(1);
                playDirectDmc();
                break;
            default:
                serviceUtil.changePlayer(0);
                playViaDevice();
                break;
        }
    }

    /**
     * set provider to select from UI
     * @param name - provider name
     */
    @Override
    public void setProvider(String name) {
        setCurrentProviderName(name);
    }

    /**
     * get provider name
     */
    @Override
    public String getProvider() {
        return mCurrentProviderName;
    }

    @Override
    public void setNIC(String nic) {
        mDmsNIC = nic;
    }

    /**
     * set deviceID
     */
    @Override
    public void setDeviceID(String deviceID) {
        mCurrentDeviceID = deviceID;
    }

    /**
     * get deviceID
     */
    @Override
    public String getDeviceID() {
        return mCurrentDeviceID;
    }

    /**
     * download item
     */
    @Override
    public void download(Uri itemUri) {
        downloadAllshareFile(itemUri);
    }

    /**
     * set PowerWakeLock
     */
    @Override
    public void setPowerWakeLock(boolean bEnable) {
        if (bEnable) {
            setPowerWakeLock();
        } else {
            releasePowerWakeLock();
        }
    }

    @Override
    public void notify(int key, int value) {
        notifyChanged(key, value);
    }

    /**
     * notify player state change
     */
	@Override
	public void notifyPlayerState() {
		notifyChanged(741, mPlayerState);
	}

	/**
	 * get player list from asf
	 */
	@Override
	public List<Device> getPlayerList() {
		return mPlayerList;
	}

    /**
     * set status of setting to exit player
     */
    @Override
    public void setAutoPlayingSetting(boolean exit) {
        mExitAfterCurrentMovie = exit;
    }

    /**
     * if available control
     */
    @Override
    public boolean controlable() {
        return availableToControl();
    }

    /**
     * update player list from asf
     */
    @Override
    public void updatePlayerList() {
        Log.d(TAG, "updatePlayerList");
        mPlayerList.clear();
        if (mPlayerServiceProvider != null && mMediaDeviceFinder != null) {
            ArrayList<Device> dmrList = DeviceChecker.getDeviceCheckedList(mMediaDeviceFinder.getDevices(Device.DeviceType.DEVICE_AVPLAYER), "AVPLAYER_VIDEO");
            if (mDmsNIC != null) {
                for (Device device : dmrList) {
                    if (mDmsNIC.equals(device.getNIC())) {
                        mPlayerList.add(device);
                    }
                }
            } else {
                mPlayerList.addAll(dmrList);
            }
            LogS.d(TAG, "device total count : " + mPlayerList.size());
            for (Device device : mPlayerList) {
                LogS.d(TAG, "device id: " + device.getID());
                Log.d(TAG, "device name : " + device.getName());
            }
        }

        notifyChanged(743, 0);
    }

    /**
     * Returns the name of the first listed renderer whose ID contains "p2p", or null if there is
     * none.
     */
    public String getDetectedDeviceName() {
        String devicedName = null;
        if (mPlayerList != null) {
            for (Device device : mPlayerList) {
                String deviceId = device.getID();
                if (!TextUtils.isEmpty(deviceId) && deviceId.contains(P2P_DELIMITER)) {
                    devicedName = device.getName();
                    break;
                }
            }
        }
        return devicedName;
    }

    /**
     * refresh player list from asf
     */
    @Override
    public void refreshPlayerList() {
        Log.d(TAG, "refreshPlayerList");

        if (!mUseASF) {
            connectAllShareFwk();
        } else if (mMediaDeviceFinder != null) {
            mMediaDeviceFinder.refresh();
        }
    }

    /**
     * get selected player object
     */
    @Override
    public Device getSelectedPlayer() {
        return mSelectedPlayer;
    }

    /**
     * set player
     */
    @Override
    public void setPlayer(int which) {
        setSelectedDevice(which);
    }

    /**
     * if player is initialized
     */
    @Override
    public boolean isInitialized() {
        return mSecAvPlayer != null;
    }

    /**
     * if player is playing
     */
    @Override
    public boolean isPlaying() {
        Log.d(TAG, "isPlaying E");
        LogS.d(TAG, "isPlaying. mPlayerState : " + mState[mPlayerState]);
        return (mPlayerState == SEC_AVPLAYER_IS_PLAYING);
    }

    /**
     * play current video
     */
    @Override
    public void play() {
        // Ignored while playing, preparing or buffering. From PAUSING it resumes the renderer and
        // shows PREPARING until onPlay. From IDLE, STOPPING or PAUSE_REQUESTED it restarts the
        // file through START_NEWFILE, which stops a non-idle player first.
        Log.d(TAG, "play E");
        LogS.d(TAG, "play. mPlayerState : " + mState[mPlayerState]);
        if (mPlayerState == SEC_AVPLAYER_IS_PLAYING
                || mPlayerState == SEC_AVPLAYER_IS_PREPARING || mPlayerState == SEC_AVPLAYER_IS_BUFFERING) {
            return;
        }
        if (mPlayerState == SEC_AVPLAYER_IS_PAUSING) {
            mPlayerState = SEC_AVPLAYER_IS_PREPARING;
            if (isInitialized()) {
                mSecAvPlayer.resume();
            }
            notifyChanged(741, mPlayerState);
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(START_NEWFILE)); // START_NEWFILE has delay for state listener,so force immediate play
        }
    }

    /**
     * pause current video
     */
    @Override
    public void pause() {
        Log.d(TAG, "pause E");
        LogS.d(TAG, "pause. mPlayerState : " + mState[mPlayerState]);
        // Only a playing renderer is paused. PAUSE_REQUESTED lasts until onPause sets PAUSING or a
        // failed reply restores PLAYING.
        if (mPlayerState == SEC_AVPLAYER_IS_PLAYING) {
            mPlayerState = SEC_AVPLAYER_IS_PAUSE_REQUESTED;
            if (isInitialized()) {
                mSecAvPlayer.pause();
            }
        }
    }

    /**
     * stop current video
     */
    @Override
    public void stop() {
        Log.d(TAG, "stop E");
        LogS.d(TAG, "stop. mPlayerState : " + mState[mPlayerState]);
        // STOPPING lasts until onStop sets IDLE. The Handler queue is cleared even when already
        // idle, which cancels any pending restart or direct-DMC poll.
        if (mPlayerState != SEC_AVPLAYER_IS_IDLE) {
            mPlayerState = SEC_AVPLAYER_IS_STOPPING;
            if (isInitialized()) {
                mSecAvPlayer.stop();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
    }

	/**
	 * Unlike notifyChanged, this bypasses the observers and calls VideoServiceUtil's notification
	 * listener directly.
	 */
	private void notifyChange(int what) {
		VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
		if (serviceUtil != null) {
			serviceUtil.mOnSvcNoticationListener.onSvcNotification(what, null);
		}
	}

    /**
     * return duration
     */
    @Override
    public int getDuration() {
		// While no duration is known, pause stays disabled and the value is pulled from the last
		// media info, converting seconds to milliseconds. A duration found this way is returned by
		// this same call, but pause is only enabled, and 142 sent, on a later call.
		if (mAvPlayerDuration <= 0) {
			VideoFileInfo.getInstance(mContext).setPauseEnable(false);
			if (mSecAvPlayer != null && mSecAvPlayer.getLastReceivedMediaInfo() != null) {
				mAvPlayerDuration = mSecAvPlayer.getLastReceivedMediaInfo().getDuration() * 1000L;
			}
		} else {
			VideoFileInfo.getInstance(mContext).setPauseEnable(true);
			notifyChange(142);
		}

		LogS.d(TAG, "getDuration. duration : " + mAvPlayerDuration);
		return (int) mAvPlayerDuration;
	}

	@Override
	public void setDuration(long duration) {
		mAvPlayerDuration = duration;
	}

    /**
     * return current position
     */
    @Override
    public int getCurrentPosition() {
        LogS.d(TAG, "getCurrentPosition. mAVPlayerCurrentPosition : " + mAvPlayerCurrentPosition);
        // Converts the cached seconds to milliseconds: 65 becomes 65000.
        return (int) (mAvPlayerCurrentPosition * 1000L);
    }

    /**
     * seek to position
     */
	@Override
	public void seek(long position) {
		// Requires a SECAVPlayer. A positive target is sent only if the renderer accepts seeks
		// while paused or is currently playing. It is sent in whole seconds and shown as BUFFERING
		// until progress resumes. Zero seeks without a state change. Negative targets, and
		// positive ones on a paused renderer that refuses them, are ignored.
		if (isInitialized()) {
			if (position > 0 && (mSeekableOnPausedThisDevice ||
					(!mSeekableOnPausedThisDevice && mPlayerState == SEC_AVPLAYER_IS_PLAYING))) {
				LogS.d(TAG, "seekTo. seek position : " + (position / 1000));
				mAvPlayerCurrentPosition = position / 1000;
				mSecAvPlayer.seek(position / 1000);
				handlingSeek = true;
				mPlayerState = SEC_AVPLAYER_IS_BUFFERING;
				notifyChanged(741, mPlayerState);
			} else if (position == 0) {
				LogS.d(TAG, "seekTo 0.");
				mSecAvPlayer.seek(0);
				mAvPlayerCurrentPosition = 0;
				handlingSeek = true;
			}
		}
	}

    /**
     * set mute
     */
    @Override
    public void setMute() {
        if (null == mSecAvPlayer) {
            Log.w(TAG, "AVPlayer is not initialized");
            return;
        }

        // changeMute flips the renderer's mute state, so one method serves both mute and unmute.
        mSecAvPlayer.changeMute();
    }

    /**
     * set voulme
     */
    @Override
    public void setVolume(boolean up) {
        if (null == mSecAvPlayer) {
            Log.w(TAG, "AVPlayer is not initialized");
        } else {
            if (up) {
                mSecAvPlayer.volumeUp();
            } else {
                mSecAvPlayer.volumeDown();
            }
        }
    }

    /**
     * get player state
     */
    @Override
    public int getPlayerState() {
        return mPlayerState;
    }

    /**
     * set player state
     */
    @Override
    public void setPlayerState(int state) {
        mPlayerState = state;
    }

    /**
     * return if support dynamic buffering
     */
    @Override
    public boolean isSupportDynamicBuffering() {
        // False whenever no SECAVPlayer exists yet, so playViaAllShare, which checks before
        // creating a player when reset is false, can report 734.
        boolean ret = false;
        if (null != mSecAvPlayer) {
            ret = mSecAvPlayer.isSupportDynamicBuffering();
        }
        Log.d(TAG, "isSupportDynamicBuffering. ret = " + ret);
        return ret;
    }

    /**
     * skip dynamic buffering
     */
    @Override
    public void skipDynamicBuffering() {
        Log.d(TAG, "skipDynamicBuffering");
        if (mSecAvPlayer != null) {
            mSecAvPlayer.skipDynamicBuffering();
        }

    }

    /**
     * set dmr UDN
     */
    @Override
    public void setDmrUdn(String udn) {
        mDmrUdn = udn;
    }

    /**
     * set mode - direct mediaplay
     */
    @Override
    public void setDirectDmcMode(boolean flag) {
        mDirectDmcMode = flag;
    }

    /**
     * return if it is direct dmc mode
     */
    @Override
    public boolean isDirectDmcMode() {
        return mDirectDmcMode;
    }

    /**
     * set info from all intent
     */
    @Override
    public void setInfoFromAllShareIntent(Item item, boolean enabled) {
        mItemFromAllShareIntent = item;
        mDMCStateFromAllShareIntent = enabled;
    }

    @Override
    public void setAllShareIntentSubtitle(Uri uri) {
        // The URI must be non-null. Its string form is kept and returned by
        // getAllShareIntentSubtitle.
        mAllShareIntentSubtitlePath = uri.toString();
    }

    @Override
    public String getAllShareIntentSubtitle() {
        return mAllShareIntentSubtitlePath;
    }

    public Item getItemFromAllShareIntent() {
        return mItemFromAllShareIntent;
    }

    /**
     * set state of allshare intent
     */
    @Override
    public void setStateAllShareIntent(boolean state) {
        mIsAllShareIntent = state;
    }

    /**
     * get state of allshare intent
     */
    @Override
    public boolean getStateAllShareIntent() {
        return mIsAllShareIntent;
    }

    /**
     * return if dmc is disabled
     */
    @Override
    public boolean checkDmcDisabled() {
        // True only for a launch through the AllShare intent that arrived with DMC disabled.
        return mIsAllShareIntent && !mDMCStateFromAllShareIntent;
    }

    private void connectAllShareFwk() {
        Log.d(TAG, "connectAllShareFwk");

        // Connection completes asynchronously in onCreated. Until then mUseASF stays false, so
        // repeated calls ask again. Security and argument failures are logged and leave the state
        // unchanged.
        if (!mUseASF) {
            try {
                ServiceConnector.createServiceProvider(mContext, mPlayerServiceConnectListener, "com.samsung.android.allshare.media");
            } catch (SecurityException e) {
                Log.w(TAG, "connectAllShareFwk - " + e.toString());
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "connectAllShareFwk - " + e.toString());
            }
        }
    }

    private void disconnectAllShareFwk() {
        Log.d(TAG, "disconnectAllShareFwk");
        // Drops the intent-supplied item and subtitle and returns to local player mode before the
        // framework goes away, so the next session starts without them.
        mItemFromAllShareIntent = null;
        mAllShareIntentSubtitlePath = null;
	    mDMCStateFromAllShareIntent = false;
	    VUtils.getInstance().setPlayerMode(0);
	    notifyChanged(746, 0);
	    mHandler.removeCallbacksAndMessages(null);
		mSecDownloadManager = null;
        if (mMediaDeviceFinder != null) {
            mMediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_AVPLAYER, null);
            mMediaDeviceFinder.setDeviceFinderEventListener(Device.DeviceType.DEVICE_PROVIDER, null);
        }
        // Cleared before the provider is deleted, so if onDeleted follows it sees false and does
        // not reconnect.
        mUseASF = false;
        ServiceConnector.deleteServiceProvider(mPlayerServiceProvider);
    }

	/**
	 * Synchronized with releasePowerWakeLock so a check and acquire cannot interleave with a
	 * release. The isHeld guard keeps the lock from being acquired twice, so a single release
	 * frees it.
	 */
	private synchronized void setPowerWakeLock() {
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// reuse the existing lock so a held one is never lost
		if (mPartialWakeLock == null) {
			mPartialWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, POWER_MGR_TAG);
		}
		if (mPartialWakeLock != null && !mPartialWakeLock.isHeld()) {
			mPartialWakeLock.acquire();
		}
	}

    private synchronized void releasePowerWakeLock() {
        if (mPartialWakeLock != null && mPartialWakeLock.isHeld()) {
            mPartialWakeLock.release();
        }
    }

    /**
     * A null scheme matches none of these strings and counts as not streaming.
     */
    private boolean isStreaming(String scheme) {
        return ("http".equals(scheme) || "https".equals(scheme)
                || "rtsp".equals(scheme) || "sshttp".equals(scheme));
    }

    /**
     * Hands playback back to this device. The remote position is saved as the resume point before
     * releaseSecAvPlayer, because that call zeroes the cached position.
     */
    private void playViaDevice() {
        LogS.d(TAG, "playViaDevice");
        VUtils.getInstance().setPlayerMode(0);
        notifyChanged(746, 0);

        VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();

        serviceUtil.setResumePosition(getCurrentPosition());
        LogS.d(TAG, "playViaDevice. VideoServiceUtil.mPositionWhenPaused : " + serviceUtil.getResumePosition());
        serviceUtil.resetPausedByUserFlag();
        releaseSecAvPlayer();
	    if (VideoSchemeType.getInstance().isSLink()) {
		    SLink.getInstance().setNormalPath(mContext);
	    }
        serviceUtil.startPlayback();
    }

    /**
     * The selected Device must really be an AVPlayer, which holds for entries from the AVPLAYER
     * device lists. Both listeners are attached before any play call, so no early callback is
     * missed.
     */
    private void createSecAvPlayer() {
        LogS.d(TAG, "createSecAvPlayer");
        mAvPlayer = null;
	    mAvPlayer = (AVPlayer) mSelectedPlayer;
        mSecAvPlayer = new SECAVPlayer(mAvPlayer, mContext);
        mSecAvPlayer.setSmartAVPlayerEventListener(mSecAvPlayerEventListener);
        mSecAvPlayer.setResponseListener(mAVPlayerPlaybackResponseListener);
    }

    /**
     * Unlike releaseSecAvPlayer, this leaves state, position, duration, wake lock and player mode
     * untouched, so playViaAllShare can rebuild the wrapper in place.
     */
    private void resetSecAvPlayer() {
        LogS.d(TAG, "resetSecAvPlayer");
        mHandler.removeCallbacksAndMessages(null);

        if (mSecAvPlayer != null) {
            mSecAvPlayer.stop();
            mSecAvPlayer.setSmartAVPlayerEventListener(null);
            mSecAvPlayer = null;
        }
        if (mAvPlayer != null) {
            mAvPlayer = null;
        }
    }

    /**
     * Validates the selection, optionally rebuilds the SECAVPlayer, then sends the content by the
     * first matching source. That is the intent item, then a nearby-device list entry, then a
     * streaming URL, then cloud or SKT cloud content resolved asynchronously, and finally a local
     * file. The wake lock is acquired only on paths that reach the end.
     */
    private void playViaAllShare(long playPos, boolean reset) {
        LogS.d(TAG, "playViaAllShare() playPos : " + playPos + " reset : " + reset);

        // processErrorEvent reports nothing when no SECAVPlayer exists, so on a first attempt this
        // path only returns to local mode.
        if (mSelectedPlayer == null) {
            processErrorEvent(ERROR.INVALID_DEVICE);
            VUtils.getInstance().setPlayerMode(0);
            return;
        }

        mContentChanged = false;

		if (playPos <= 0) {
			playPos = 0;
		}

		VUtils.getInstance().setPlayerMode(1);
        handlingSeek = false;

        if (reset) {
            resetSecAvPlayer();
            createSecAvPlayer();
        }

        // Tells observers, under key 744, whether the renderer can buffer dynamically (733) or not
        // (734).
        int value = 734;
        if (isSupportDynamicBuffering()) {
            value = 733;
        }
        notifyChanged(744, value);


        SchemeType schemeType = VideoSchemeType.getInstance();
        if (schemeType.isSLink()) {
            SLink.getInstance().setDLNAPath(mContext);
        }

	    VideoFileInfo videoFileInfo = VideoFileInfo.getInstance(mContext);
	    String fileInfo = videoFileInfo.getCurPlayingPath();
		long videoId = videoFileInfo.getVideoDbId();
	    Uri uri = Uri.parse(fileInfo);

        mPlayerState = SEC_AVPLAYER_IS_PREPARING;
        // The starting point is stored in seconds. A playPos of 90500 ms becomes 90, and every
        // ContentInfo below starts from it.
        mAvPlayerCurrentPosition = playPos > 0 ? (playPos / 1000) : 0;
        mAvPlayerDuration = duration();

        if (mDMCStateFromAllShareIntent) {
            ContentInfo contentInfo = new ContentInfo.Builder().setStartingPosition(mAvPlayerCurrentPosition).build();
            Item item = getItemFromAllShareIntent();
            if (null != mSecAvPlayer && null != item) {
                Log.d(TAG, "playViaAllShare() - DMCState is true.");
                LogS.d(TAG, "playViaAllShare() - item.getURI() : " + item.getURI());
                mSecAvPlayer.play(item, contentInfo);
                Log.d(TAG, "playViaAllShare. SECAVPlayer.play(). StartingPosition : " + mAvPlayerCurrentPosition);
            }
		} else if (schemeType.isAllShareList()) {
			Log.d(TAG, "playViaAllShare() - content from Nearby device");
			// Content from a nearby server is rebuilt from the item seed stored for this video's
			// database row. If the seed cannot be turned into an Item, the method returns without
			// starting playback or taking the wake lock.
			String itemSeed = VideoDB.createInstance(mContext).getRemoteItemSeed(videoId);
			Item item = ItemExtractor.create(itemSeed);
			if (item == null) {
				Log.i(TAG, "playViaAllShare() - ItemExtractor create failed");
				return;
			}
            ContentInfo contentInfo = new ContentInfo.Builder().setStartingPosition(mAvPlayerCurrentPosition)
                    .build();
            if (null != mSecAvPlayer) {
                mSecAvPlayer.play(item, contentInfo);
			    Log.d(TAG, "playViaAllShare. SECAVPlayer.play(). StartingPosition : " + mAvPlayerCurrentPosition);
		    }
	    } else if (isStreaming(uri.getScheme())) {
		    Log.d(TAG, "playViaAllShare() - content from streaming");
		    playAirContent(playPos, uri);
	    } else {
		    // Cloud URLs are resolved asynchronously. Returning here skips the wake lock, which
		    // the resolve listener takes once it plays the URL.
		    if (isCloudContent(uri)) {
			    return;
		    } else if (isSKTCloudContent(uri)) {
			    return;
		    } else {
			    //case of File
			    Log.d(TAG, "playViaAllShare() - content from local device");
			    LogS.d(TAG, "playViaAllShare. videoId : " + videoId + ", uri : " + uri + " fileName : " + videoFileInfo.getFileTitle());
			    if (videoId < 0) {
				    if (schemeType.isFileUSB() || schemeType.isFileHidden()) {
					    String filePath = "file://" + uri.toString();
					    uri = Uri.parse("" + filePath);
					    LogS.d(TAG, "playViaAllShare. this file is in USB. uri " + uri);
				    }
			    }

                // Local files are offered with a generic video MIME type, and with the subtitle
                // file when one is set.
                Item.LocalContentBuilder builder = new Item.LocalContentBuilder(uri.toString(), "video/*");
                builder.setTitle(videoFileInfo.getFileTitle());
                String subtitlePath = SubtitleUtil.getInstance().getSubtitleFilePath();
                if (subtitlePath != null) {
                    builder.setSubtitle(subtitlePath);
                }
                ContentInfo contentInfo = new ContentInfo.Builder().setStartingPosition(mAvPlayerCurrentPosition).build();
                if (null != mSecAvPlayer) {
                    mSecAvPlayer.play(builder.build(), contentInfo);
			        Log.d(TAG, "playViaAllShare. SECAVPlayer.play(). StartingPosition : " + mAvPlayerCurrentPosition);
		        }
		    }
	    }

		setPowerWakeLock();
	}

	private void playAirContent(long playPos, Uri uri) {
		LogS.d(TAG, "playAirContent. E");
		String path = uri.toString();
		if (path.startsWith("sshttp://")) {
			path = path.replaceFirst("ss", "");
			LogS.d(TAG, "playAirContent. path : " + path);
			uri = Uri.parse(path);
		}

        String title = VideoFileInfo.getInstance(mContext).getFileTitle();

        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        LogS.d(TAG, "playAirContent. mimeType : " + mimeType);
        if (mimeType == null || mimeType.equals("")) {
            mimeType = "video/*";
        }
        Item.WebContentBuilder builder = new Item.WebContentBuilder(uri, mimeType);
        builder.setTitle(title);
        // Recomputed here because the cloud listeners call this method directly with 0 rather than
        // going through playViaAllShare.
        mAvPlayerCurrentPosition = playPos > 0 ? (playPos / 1000) : 0;
        ContentInfo contentInfo = new ContentInfo.Builder().setStartingPosition(mAvPlayerCurrentPosition).build();
        if (null != mSecAvPlayer) {
            mSecAvPlayer.play(builder.build(), contentInfo);
            Log.d(TAG, "playViaAllShare. SECAVPlayer.play(). StartingPosition : " + mAvPlayerCurrentPosition);
        }

    }

    /**
     * Full teardown. stop() runs while the wrapper still exists, so the renderer is told to stop.
     * Position, duration and state then return to their initial values and observers get the IDLE
     * state.
     */
    private void releaseSecAvPlayer() {
        LogS.d(TAG, "releaseSecAvPlayer");
	    mHandler.removeCallbacksAndMessages(null);
        releasePowerWakeLock();
        if (mSecAvPlayer != null) {
            stop();
            mSecAvPlayer.setSmartAVPlayerEventListener(null);

            mSecAvPlayer = null;
        }
        if (mAvPlayer != null) {
            mAvPlayer = null;
        }
        VUtils.getInstance().setPlayerMode(0);
        mAvPlayerCurrentPosition = 0;
        mAvPlayerDuration = -1;
        mPlayerState = SEC_AVPLAYER_IS_IDLE;
        notifyChanged(741, mPlayerState);
    }

    @Override
    public boolean isContentChanged() {
        return mContentChanged;
    }

    @Override
    public void setContentChanged(boolean flag) {
        mContentChanged = flag;
    }

    /**
     * An out-of-range index, or any failure reading the device, is caught and leaves no selection.
     */
    private void setSelectedDevice(int which) {
        try {
            mSelectedPlayer = mPlayerList.get(which);
	        mSeekableOnPausedThisDevice = mSelectedPlayer.isSeekableOnPaused();

	        LogS.d(TAG, "SelectedDeviceID : " + mSelectedPlayer.getID() + ", SelectedDeviceName : " + mSelectedPlayer.getName() + ", mSeekableOnPausedThisDevice : " + mSeekableOnPausedThisDevice);
        } catch (Exception e) {
	        Log.e(TAG, "setSelectedDevice : " + e.toString());
            mSelectedPlayer = null;
        }
    }

    /**
     * Returns true only when the finder knows the UDN. A missing finder throws, which is caught
     * and clears the selection, and START_DIRECT_DMC then polls again.
     */
    private boolean setSelectedDevice(String devID) {
        boolean found = false;
        try {
			Device device = mMediaDeviceFinder.getDevice(devID, Device.DeviceType.DEVICE_AVPLAYER);
			if (device != null) {
				mSelectedPlayer = device;
		        mSeekableOnPausedThisDevice = mSelectedPlayer.isSeekableOnPaused();

		        LogS.d(TAG, "SelectedDeviceID : " + mSelectedPlayer.getID() + ", SelectedDeviceName : " + mSelectedPlayer.getName() + ", mSeekableOnPausedThisDevice : " + mSeekableOnPausedThisDevice);
		        found = true;
			} else {
				Log.e(TAG, "mSelectedDevice is NULL!!!!!!");
			}
        } catch (Exception e) {
	        Log.e(TAG, "setSelectedDevice : " + e.toString());
            mSelectedPlayer = null;
        }
	    return found;
    }

    /**
     * Maps framework errors to codes 700 to 713 and reports them under key 747 after clearing the
     * Handler queue. Unmapped errors set 720 and are not reported. Nothing happens when no
     * SECAVPlayer exists.
     */
    private void processErrorEvent(ERROR error) {
        if (mSecAvPlayer != null) {
            Log.d(TAG, "processErrorEvent error : " + error);

            if (error == ERROR.BAD_RESPONSE) {
                mError = 700;
            } else if (error == ERROR.FAIL) {
                mError = 701;
            } else if (error == ERROR.FEATURE_NOT_SUPPORTED) {
                mError = 702;
            } else if (error == ERROR.INVALID_ARGUMENT) {
                mError = 703;
            } else if (error == ERROR.INVALID_DEVICE) {
                mError = 704;
            } else if (error == ERROR.INVALID_OBJECT) {
                mError = 705;
            } else if (error == ERROR.ITEM_NOT_EXIST) {
                mError = 706;
            } else if (error == ERROR.NETWORK_NOT_AVAILABLE) {
                mError = 707;
            } else if (error == ERROR.NO_RESPONSE) {
                mError = 708;
            } else if (error == ERROR.OUT_OF_MEMORY) {
                mError = 709;
            } else if (error == ERROR.PERMISSION_NOT_ALLOWED) {
                mError = 710;
            } else if (error == ERROR.SERVICE_NOT_CONNECTED) {
                mError = 711;
            } else if (error == ERROR.CONTENT_NOT_AVAILABLE) {
                mError = 712;
            } else if (error == ERROR.INVALID_STATE) {
                mError = 713;
            } else {
                // unknown errors are recorded but not reported
                mError = 720;
                return;
            }

			mHandler.removeCallbacksAndMessages(null);
            notifyChanged(747, mError);
        }
    }

    private void notifyChanged(int key, int value) {
        mMsg[0] = key;
        mMsg[1] = value;

        setChanged();
        notifyObservers(mMsg);
    }

    /**
     * Controls are refused while the renderer is preparing or buffering, the two states that wait
     * for a callback before leaving.
     */
    private boolean availableToControl() {
        return ((mPlayerState != SEC_AVPLAYER_IS_BUFFERING) && (mPlayerState != SEC_AVPLAYER_IS_PREPARING));
    }

    private boolean getAutoPlayNext() {
        // Reads the autoPlay preference, defaulting to false when it has never been stored.
        return SharedPreference.getInstance(mContext).loadBooleanKey("autoPlay", false);
    }

    /**
     * Downloads the remote item behind itemUri from its server. The item is rebuilt from the
     * database seed, and the source name is taken from the selected renderer, or else the chosen
     * provider. A toast reports whether the request was sent.
     */
    private void downloadAllshareFile(Uri itemUri) {
        LogS.d(TAG, "downloadAllshareFile E");
        String deviceName = null;
        if (null == mPlayerServiceProvider) {
            Log.e(TAG, "downloadAllshareFile. downLoadRemoteFiles is null");
            VUtils.getInstance().showToast(R.string.error_failed_to_download);
        } else {
			mSecDownloadManager = mPlayerServiceProvider.getDownloader();

			if (null == mSecDownloadManager) {
                Log.e(TAG, "downloadAllshareFile. mSecDownloadManager == null");
                VUtils.getInstance().showToast(R.string.error_failed_to_download);
            } else {
                ArrayList<Item> downloadList = new ArrayList<>();
	            VideoDB db = VideoDB.createInstance(mContext);
				Long itemId = db.getFileId(itemUri);
				LogS.d(TAG, "downLoadRemoteFiles. ItemSeed = " + itemId);
	            String itemSeed = db.getRemoteItemSeed(itemId);
				if (itemSeed != null) {
					Item tmpItem = ItemExtractor.create(itemSeed);
					if (tmpItem != null) {
						LogS.d(TAG, "downLoadRemoteFiles. tmpItem.getTitle = " + tmpItem.getTitle());
						downloadList.add(tmpItem);
					}
				}
				// The selected renderer's name is preferred. The provider name is used only when
				// no renderer is selected.
				if (mSelectedPlayer != null)
					deviceName = mSelectedPlayer.getName();
				else if (mCurrentProviderName != null)
					deviceName = mCurrentProviderName;

				if (mSecDownloadManager != null && deviceName != null && downloadList != null) {
					LogS.d(TAG, "downLoadRemoteFiles. DeviceName = " + deviceName);
					mSecDownloadManager.Download(deviceName, downloadList);
					VUtils.getInstance().showToast(R.string.start_download);
				} else {
					Log.d(TAG, "downloadAllshareFile. download fail!");
                    VUtils.getInstance().showToast(R.string.error_failed_to_download);
                }
            }
        }
    }

    private void setCurrentProviderName(String providerName) {
        mCurrentProviderName = providerName;
    }

    /** for direct dmc mode **/
    private void playDirectDmc() {
        // Any pending prepare message is removed first, so repeated calls keep a single
        // connect-and-play chain running.
        LogS.d(TAG, "playDirectDmc");
        Message msg = mHandler.obtainMessage(PREPARE_DIRECT_DMC);    // To connect allShareFw
        mHandler.removeMessages(PREPARE_DIRECT_DMC);
        mHandler.sendMessageDelayed(msg, DIRECT_DMC_DELAY_TIME);
    }

	/**
	 * Returns true when the URI is cloud content, in which case the caller must stop. The playable
	 * URL arrives later in onUpdated, which plays it from the start and takes the wake lock. A
	 * null path is ignored.
	 */
	private boolean isCloudContent(Uri uri) {
		if (mCloudUtil == null) {
			mCloudUtil = VideoCloudUtil.get(mContext);
		}

		boolean handled = false;
		VideoCloudUtil.OnUrlUpdatedListener listener = new VideoCloudUtil.OnUrlUpdatedListener() {
			@Override
			public void onUpdated(String path) {
				if (path != null) {
					playAirContent(0, Uri.parse(path));
					setPowerWakeLock();
				}
			}
		};
		if (null != mCloudUtil && mCloudUtil.isCloudContent(uri)) {
			handled = true;
			mCloudUtil.setOnUrlUpdatedListener(listener);
			mCloudUtil.getUrlByUri(uri);
		}

		return handled;
	}

	/**
	 * Same pattern as isCloudContent, but active only when Feature.SKT_CLOUD is on. Otherwise it
	 * always returns false.
	 */
	private boolean isSKTCloudContent(Uri uri) {

		if (Feature.SKT_CLOUD) {
			VideoSKTCloudUtil SKTcloudUtil = VideoSKTCloudUtil.getInstance(mContext);
			VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener listener = new VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener() {
				@Override
				public void onUpdated(String path) {
					if (path != null) {
						playAirContent(0, Uri.parse(path));
						setPowerWakeLock();
					}
				}
			};
			if (null != SKTcloudUtil && SKTcloudUtil.isCloudContent(uri)) {
				SKTcloudUtil.setOnUrlUpdatedSKTcloudListener(listener);
				SKTcloudUtil.getUrlByUri(uri);
				return true;
			}
		}
		return false;
	}

	/**
	 * SLink content takes its duration from SLink. Everything else uses the database value for the
	 * current video URI, cast through int. playViaAllShare stores the result in mAvPlayerDuration,
	 * which is treated as milliseconds.
	 */
	private long duration() {
		long duration;
		if (VideoSchemeType.getInstance().isSLink()) {
			duration = SLink.getInstance().getDuration();
		} else {
			duration = (int) VideoDB.createInstance(mContext).getDurationTime(VideoFileInfo.getInstance(mContext).getVideoUri());
		}
		return duration;
	}

    /**
     * Asks the SECAVPlayer for its own state instead of reading mPlayerState, so the answer
     * reflects the wrapper rather than the last callback.
     */
    public boolean isPlayingPauseBtnCheck() {
        boolean playing = false;
        if (mSecAvPlayer != null) {
            LogS.d(TAG, "isPlayingPauseBtnCheck : " + mSecAvPlayer.getPlayerState());
            if (mSecAvPlayer.getPlayerState() == AVPlayer.AVPlayerState.PLAYING) {
                playing = true;
            }
        }
        return playing;
    }

	/**
	 * The provider's name is matched by mServerRemovedListener to detect that the current content
	 * source has gone.
	 */
	public void setCurrentProvider(Provider provider) {
		this.mCurrentProvider = provider;
	}

	public Provider getCurrentProvider() {
		return mCurrentProvider;
	}

	@Override
	public boolean isASFConnected() {
		return mUseASF;
	}
}
