package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;
import com.samsung.android.sdk.cover.ScoverManager;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.cmd.PackageChecker;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.IVideoPopup;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.receiver.PackageReceiver;
import com.sec.android.app.videoplayer.sconnect.BezelMgr;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.AFWUtil;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoNfcDirectShare;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.AsfObserver;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.util.wfd.WfdObserver;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoSurface;

/**
 * Main playback activity. It binds the playback service, builds the video view from the launch
 * intent, and keeps several receivers registered. Each receiver has a flag so that registering or
 * unregistering twice does nothing.
 */
public class MoviePlayer extends Activity implements
        VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener,
        VideoFileInfo.onFinishListener {
    private static final String TAG = MoviePlayer.class.getSimpleName();
    /**
     * Static, so the surface holder and surface view outlive one instance of this activity;
     * onNewIntent reattaches them to the running presentation.
     */
    private static SurfaceHolder sSurfaceHolder = null;
    public static VideoSurface sVideoSurfaceView = null;
    /**
     * Static flags are shared by every instance; onCreate resets both to false.
     */
    private static boolean mIsActivityPauseState = false;
    private static boolean mIsActivityStopState = false;
    private Context mContext = null;
    private IVideoPopup mSettingsSubPopup = null;
    private VideoSettingsPopup mSettingsPopup = null;
    private VideoDB mVideoDB = null;
    private SideSyncInfo mSideSyncInfo = null;
    private RelativeLayout mRootLayout = null;
    public MainVideoView mMainVideoView = null;
    private VideoSKTCloudUtil mSKTCloudUtil = null;
    private VideoDRMUtil mDrmUtil = null;
    public VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;
    private AsfObserver mAsfObserver = null;
    private IWfdUtil mWfdUtil = null;
    private WfdObserver mWfdObserver = null;
    public SchemeType mSchemeType = null;
    private SharedPreference mPrefMgr = null;

    private SubtitleUtil mSubtitleUtil = null;
    private VideoNfcDirectShare mDirectShare = null;
    private VideoSmartFaceMgr mSmartPauseMgr = null;
    private DisplayManager mExternalDisplayManager = null;

    private ScoverManager mCoverManager = null;

    private boolean mVideoActivityCreated = false;

    private boolean mVideoActivityOnResume;
    private boolean mStopped;
    private int mOldFolderState;

    private boolean mExit = false;
    private boolean bOnCreateOnDestroyCycleReciverRegistered = false;

    private BezelMgr mBezelMgr = null;

    private BroadcastReceiver mLocalReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private PackageReceiver mPackageReceiver;
    private boolean bLocalReceiverRegistered = false;
    private boolean bPackageReceiverRegistered = false;
    private MenuVisibilityListener mMenuVisibilityListener;

    public OrientationEventListener mOrientationEventListener = null;
    private int mOrientation = -1;
    private boolean bStatusbarEventReceiverRegistered = false;
	private BroadcastReceiver mStatusbarEventReceiver;

    private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {

        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            LogS.d(TAG, "onMenuVisibilityChanged - " + isVisible);
            if (mMainVideoView != null) {
                if (isVisible) {
                    // 3600000 ms is one hour, which keeps the controller shown while the options
                    // menu is open. Closing the menu falls back to the default timeout.
                    mMainVideoView.showController(3600000);
                } else {
                    mMainVideoView.showController();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("VerificationLog", "onCreate");

        Log.d(TAG, "onCreate() - start");
        super.onCreate(savedInstanceState);

        // When the permission activity starts, onCreate returns before any setup. Every field
        // below stays null and no receiver is registered for this instance.
        if (requestPermissions(getIntent())) {
            Log.d(TAG, "execute RequestPermissionsActivity");
            return;
        }

        mIsActivityPauseState = false;
        mIsActivityStopState = false;

        mContext = this;

        Path.initSDcardPath(mContext);
        stopOtherPresentationServices();

        PackageChecker.init();
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        HandleVWLib.Global_create();

        mSchemeType = VideoSchemeType.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
        mServiceUtil.setContext(this);
        mServiceUtil.resetPauseSet();
        // finish() does not stop this method, so the rest of onCreate still runs after a failed
        // bind.
        final boolean isSuccessBind = mServiceUtil.bindService();
        if (!isSuccessBind) {
            Log.e(TAG, "onCreate. bindService fail");
            finish();
        }
        mSubtitleUtil = SubtitleUtil.getInstance();
        mSubtitleUtil.setContext(this);

        VideoAudioUtil.getInstance().setContext(this);
        VUtils.getInstance().setVUtilsData(this);
        VideoFileInfo.getInstance(mContext).setExitListener(this);

        mDirectShare = new VideoNfcDirectShare(this);

        mSmartPauseMgr = new VideoSmartFaceMgr(this);

        checkSKTCloudServiceFeature();
        // The cloud helper is created once. A NullPointerException while it starts is logged, and
        // onCreate carries on without it.
        if (Feature.SKT_CLOUD) {

            try {
                if (mSKTCloudUtil == null) {
                    mSKTCloudUtil = VideoSKTCloudUtil.getInstance(this);
                    mSKTCloudUtil.initTcloud();
                }
            } catch (NullPointerException e) {
                Log.e(TAG, "onCreate " + e.toString());
            }
        }
        mExternalDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);

        mPrefMgr = SharedPreference.getInstance(this);
        mVideoDB = VideoDB.createInstance(getApplicationContext());

        mDrmUtil = VideoDRMUtil.getInstance(this);

        // Without this feature, mAsfUtil and mAsfObserver stay null.
        if (Feature.ALLSHARE_FRAMEWORK) {
            mAsfUtil = IAsfUtil.getInstance().setContext(this);
            mAsfObserver = AsfObserver.getInstance().setContext(this).setHandler(mHandler);
        }
        mWfdUtil = IWfdUtil.getInstance().setContext(this);
        mWfdObserver = WfdObserver.getInstance().setContext(this);
        initWfP2pService();

        mBezelMgr = new BezelMgr(this);

        setContentView(R.layout.videoplayer_main);
        mRootLayout = (RelativeLayout) findViewById(R.id.main_view);

        // In multi-window mode the root layout gets a black background.
        if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
            mRootLayout.setBackgroundColor(getResources().getColor(
                    R.color.black));
        }

        // These state flags are set after the layout exists and before init() reads the intent.
        mVideoActivityCreated = true;
        mVideoActivityOnResume = true;
        mStopped = false;
        mExit = false;

        // Baseline of hardKeyboardHidden captured at creation.
        mOldFolderState = getResources().getConfiguration().hardKeyboardHidden;

        // Created only once, so repeated calls keep the same listener instance.
        if (mMenuVisibilityListener == null) {
            mMenuVisibilityListener = new MenuVisibilityListener();
        }
        mServiceUtil.setOnNotificationListener(this);
        mServiceUtil.setOnSvcNotificationListener(this);

        init(getIntent());

        if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
            updateLastPlayedItem();
        }

        mCoverManager = new ScoverManager(mContext);

		// The orientation listener exists only in second-screen mode; otherwise the field stays
		// null.
		if (VUtils.getInstance().is2ndScreenMode()) {
			mOrientationEventListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int orientation) {
                    mOrientation = orientation;
				    // Flip only near the opposite landscape angle. 70..110 is around 90 degrees
				    // and 250..290 is around 270 degrees. The unknown value -1 falls in neither
				    // range.
				    if(VUtils.getScreenOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
							            mOrientation > 70 && mOrientation < 110){
				        rotateScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				    }else if(VUtils.getScreenOrientation()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
							            mOrientation > 250 && mOrientation < 290){
				        rotateScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				    }
                }
            };
		}

        initMoviePlayer();
        registerBroadcastRecieverExt(true);
        registerLocalReceiver();
        registerPackageReceiver();
        registerOnCreateOnDestroyCycleReciver();
        Log.d(TAG, "onCreate() - end");
    }

    /**
     * Returns true only when runtime permissions are supported and the permission activity was
     * started. The caller must then stop its own setup.
     */
    private boolean requestPermissions(Intent intent) {
        Log.d(TAG, "requestPermissions");

        if (Feature.SUPPORT_RUNTIME_PERMISSIONS) {
            String[] permissions = VUtils.getInstance().getPermissionsFromIntent(intent);
            if (RequestPlayerPermissionsActivity.startPermissionActivity(this, permissions)) {
                return true;
            }
        }

        return false;
    }

    private void registerLocalReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The flag is set before registering, so a second call adds no duplicate receiver.
        if (bLocalReceiverRegistered == false) {
            bLocalReceiverRegistered = true;
            IntentFilter Localfilter = new IntentFilter();
            Localfilter.addAction("videoplayer.exit");
            Localfilter.addAction("videoplayer.set.lock");
            Localfilter.addAction("videoplayer.pauseby");
            Localfilter.addAction("videoplayer.resumeby");
            Localfilter.addAction("videoplayer.update.title");
            Localfilter.addAction("videoplayer.show.error.popup");
            Localfilter.addAction("videoplayer.swipe");
            Localfilter.addAction("videoplayer.dismiss.presentation");
            Localfilter.addAction("videoplayer.show.controller.smartpause");
            Localfilter.addAction("videoplayer.stateview.visibility");
            Localfilter.addAction("videoplayer.exit.lowbattery");

            mLocalReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        String caller = intent.getStringExtra("caller");

                        if ("videoplayer.exit".equals(action)) {
                            exitApp();
                        } else if ("videoplayer.set.lock".equals(action)) {
                            // lock == true
                            changeLockStatus(true);
                        } else if ("videoplayer.pauseby".equals(action)) {
                            VideoServiceUtil.getInstance().pauseBy(caller);
                        } else if ("videoplayer.resumeby".equals(action)) {
                            VideoServiceUtil.getInstance().resumeBy(caller);
                        } else if ("videoplayer.set.controller.play.stop".equals(action)) {
                            if (mMainVideoView != null) {
                                mMainVideoView.setControllerPlayerStop();
                            }
                        } else if ("videoplayer.update.title".equals(action)) {
                            updateTitle();
                        } else if ("videoplayer.show.error.popup".equals(action)) {
                            // Only popup type -1010 shows a dialog; a missing extra (-1) and every
                            // other type are ignored.
                            final int type = intent.getIntExtra("popup.type", -1);
                            if (type == -1010) {
                                createErrorDialog(type, null);
                            }
                        } else if ("videoplayer.swipe".equals(action)) {
                            // The swipe value is added to the current position in that position's
                            // units. A negative value seeks back: at 30000 with -5000 the seek
                            // target is 25000. A missing extra (0) seeks to the current position.
                            int SwipeSeekValue = intent.getIntExtra("SwipeSeekValue", 0);
                            Log.d(TAG, "SwipeSeekValue is : " + SwipeSeekValue);
                            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
                            serviceUtil.seekTo(serviceUtil.getCurrentPosition()
                                    + SwipeSeekValue, 1);
                        } else if ("videoplayer.dismiss.presentation".equals(action)) {
                            // Resume positions are saved before stop(), and the presentation is
                            // dismissed last.
                            mServiceUtil.saveResumePosition(true, false);
                            mServiceUtil.saveCurrentResumePosition();
                            mServiceUtil.stop();
                            mServiceUtil.DismissPresentation();
                        } else if ("videoplayer.show.controller.smartpause".equals(action)) {
                            if (mMainVideoView != null) {
                                mMainVideoView.showController();
                                if (MoviePlayer.this.mSchemeType != null
                                        && MoviePlayer.this.mSchemeType.isFromHelpSmartPause()) {
                                    mMainVideoView.hideSmartPauseText();
                                }
                            }
                        } else if ("videoplayer.stateview.visibility".equals(action)) {
                            // Any value other than "show" hides the state view.
                            if (intent.getStringExtra("visibility").equals("show")) {
                                if (mMainVideoView != null && !mMainVideoView.isStateViewVisible()) {
                                    mMainVideoView.showStateView();
                                }
                            } else {
                                if (mMainVideoView != null && mMainVideoView.isStateViewVisible()) {
                                    mMainVideoView.hideStateView();
                                }
                            }
                        } else if ("videoplayer.exit.lowbattery".equals(action)) {
                            // In lock task mode the process is killed instead of going through
                            // exitApp().
                            if (VUtils.getInstance().isInLockTaskMode(
                                    context)) {
                                VUtils.getInstance().killApp();
                            } else {
                                exitApp();
                            }
                        }
                    }
                }
            };
            mLocalBroadcastManager.registerReceiver(mLocalReceiver, Localfilter);
        }
    }

    /**
     * Unregisters only if registered; the receiver reference is cleared either way.
     */
    private void unregisterLocalReceiver() {
        if (bLocalReceiverRegistered == true) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
            bLocalReceiverRegistered = false;
        }
        mLocalReceiver = null;
    }

    private void registerPackageReceiver() {

        if (bPackageReceiverRegistered == false) {
            bPackageReceiverRegistered = true;
            mPackageReceiver = new PackageReceiver();
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentfilter.addDataScheme("package");
            registerReceiver(mPackageReceiver, intentfilter);
        }
    }

    /**
     * Unregisters only if registered; the reference is cleared either way.
     */
    private void unregisterPackageReceiver() {
        if (bPackageReceiverRegistered == true) {
            if (mPackageReceiver != null) {
                unregisterReceiver(mPackageReceiver);
            }
            bPackageReceiverRegistered = false;
        }
        mPackageReceiver = null;
    }

	private void registerStatusbarEventReceiver() {
        LogS.d(TAG, "registerStatusbarEventReceiver bStatusbarEventReceiverRegistered = " + bStatusbarEventReceiverRegistered);
        // Registered only for a work profile on a personal device. Otherwise the flag stays false
        // and unregistering does nothing.
        if (AFWUtil.isAFWForBYOD(this) && bStatusbarEventReceiverRegistered == false) {
            bStatusbarEventReceiverRegistered = true;
            mStatusbarEventReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // Collapse events are acted on only while resumed, and the work-profile
                        // check is repeated when the event arrives.
                        if (isResumed()) {
                            if (AFWUtil.isAFWForBYOD(context)) {
                                if ("com.samsung.systemui.statusbar.COLLAPSED".equals(action)) {
                                    rotateScreen();
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter statusbarEventFilter = new IntentFilter();
            statusbarEventFilter.addAction("com.samsung.systemui.statusbar.COLLAPSED");
            registerReceiver(mStatusbarEventReceiver, statusbarEventFilter);
        }
    }

    private void unregisterStatusbarEventReceiver() {
        LogS.d(TAG, "unregisterStatusbarEventReceiver bStatusbarEventReceiverRegistered = " + bStatusbarEventReceiverRegistered);
        if (bStatusbarEventReceiverRegistered == true) {
            if (mStatusbarEventReceiver != null) {
                unregisterReceiver(mStatusbarEventReceiver);
            }
            bStatusbarEventReceiverRegistered = false;
        }
        mStatusbarEventReceiver = null;
    }

    /**
     * The flag makes a second register a no-op, and lets the matching unregister run even when
     * nothing was registered.
     */
    private void registerOnCreateOnDestroyCycleReciver() {
        if (!bOnCreateOnDestroyCycleReciverRegistered) {
            bOnCreateOnDestroyCycleReciverRegistered = true;
            LogS.i(TAG, "registerOnCreateOnDestroyCycleReciver");
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("intent.stop.app-in-app");
            iFilter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
            // Registered with a new IntentFilter built from iFilter's actions.
            registerReceiver(mOnCreateOnDestroyCycleReceiver,
                    new IntentFilter(iFilter));
        }
    }

    private void unregisterOnCreateOnDestroyCycleReciver() {
        if (bOnCreateOnDestroyCycleReciverRegistered) {
            bOnCreateOnDestroyCycleReciverRegistered = false;
            LogS.i(TAG, "unregisterOnCreateOnDestroyCycleReciver");
            unregisterReceiver(mOnCreateOnDestroyCycleReceiver);
        }
    }

    /**
     * The settings popup is created once. Its created-listener is set again on every call, so
     * mSettingsSubPopup holds the most recently created sub-popup.
     */
    private void initSettingsPopup() {
        if (mSettingsPopup == null) {
            mSettingsPopup = new VideoSettingsPopup(this);
        }

        mSettingsPopup
                .setOnPopupCreatedListener(new VideoSettingsPopup.OnPopupCreatedListener() {
                    @Override
                    public void onPopupCreated(IVideoPopup popup) {
                        mSettingsSubPopup = popup;
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent()");

        // setIntent comes first, so getIntent() and the permission check below see the new intent.
        setIntent(intent);

        if (requestPermissions(getIntent())) {
            Log.d(TAG, "execute onNewIntent RequestPermissionsActivity");
            return;
        }

        // Ignore onNewIntent when noti press.
        if (intent.getBooleanExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION, false)) {
            return;
        }

        // A running presentation must be handed back to this activity before the new intent is
        // played.
        if (isPresentationServiceRunning()) {

            // Without the shared surface view there is nothing to reattach, so the app exits.
            if (sVideoSurfaceView == null) {
                // VideoSurface is not loaded
                Log.e(TAG, "onPause() - does not load VideoSurface");
                exitApp();
                return;
            }

            if (sVideoSurfaceView != null) {
                sVideoSurfaceView.segSurfaceExists(true);
                sVideoSurfaceView.setSurfaceHolder(sSurfaceHolder);
            }
            // The current item's resume position is saved before the player is reset.
            if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists()) {
                if (mServiceUtil != null) {
                    VideoSettingInfo.get(mContext).setSAEffectMode(10);
                    mServiceUtil.saveResumePosition(true, true);
                    mServiceUtil.reset();
                }
            }

            if (mSchemeType.isVideoList()) {
                updateLastPlayedItem();
            }
            // Presentation playback and the secondary display stop before the notification is
            // hidden.
            StopMoviPlay4Presentation();
            StopSecondaryDisplay();
            if (mServiceUtil != null) {
                mServiceUtil.hideNotification(false);
            }
        }

        // In DLNA mode the resume position is saved before the new intent replaces the item.
        if (VUtils.getInstance().isDLNAmode()) {
            if (mServiceUtil != null) {
                mServiceUtil.saveResumePosition(false, true);
            }
        }

        if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
            updateLastPlayedItem();
        }

        // During a call the new video is not played; the app shows a toast and exits.
        if (VUtils.getInstance().AudioFocusOrCallCheckingNeeded(mContext) &&
                VUtils.getInstance().checkIsCalling(this)) {
            Log.d(TAG, "onNewIntent() - call connect. Do not play video.");
            VUtils.getInstance().showToast(R.string.during_call);
            exitApp();
        } else {
            // The old video view is removed before init() and initMoviePlayer() build the player
            // for the new intent.
            if (mMainVideoView != null) {
                mRootLayout.removeView(mMainVideoView);
            }
            if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
                mHandler.sendMessage(mHandler.obtainMessage(207));
            }
            if (mServiceUtil != null) {
                mServiceUtil.resetPauseSet();
            }
            init(intent);
            invalidateOptionsMenu();
            initMoviePlayer();
        }
    }

}
