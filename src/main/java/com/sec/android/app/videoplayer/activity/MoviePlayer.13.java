package com.sec.android.app.videoplayer.activity;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.preview.PreviewManager;
import com.sec.android.app.videoplayer.receiver.FrameworkEventReceiver;
import com.sec.android.app.videoplayer.receiver.VideoBtReceiver;
import com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.AsfObserver;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.wfd.WfdObserver;
import com.sec.android.app.videoplayer.videowall.SideChapterViewDialog;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;

public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener,
        VideoFileInfo.onFinishListener {
    private static final String TAG = MoviePlayer.class.getSimpleName();

    private BroadcastReceiver mDockReceiver = new BroadcastReceiver() {
        @Override
         public void onReceive(Context context, Intent intent) {
            LogS.i(TAG, "DockReceiver");

            // Entering car or desk mode arrives as an ordered broadcast. Setting RESULT_CANCELED
            // tells the system not to launch the car or desk home screen, so the player stays in
            // front.
            setResultCode(Activity.RESULT_CANCELED);
        }
    };

    public static boolean mIsConnectedPresentation = false;
    public static boolean mIsLeaveByUser = false;

    private int mOldFolderState;
    private SharedPreference mPrefMgr;
    private boolean mStopped;
    private Context mContext = null;
    private VideoSettingsPopup mSettingsPopup = null;
    public SideChapterViewDialog mSideChapterViewDialog = null;
    private SubtitleSettingPopup mSubtitleSetting = null;
    private VideoDB mVideoDB = null;
    private SideSyncInfo mSideSyncInfo = null;
    public VideoBtnController mBtnController = null;
    public MainVideoView mMainVideoView = null;
    public VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;
    private AsfObserver mAsfObserver = null;
    private WfdObserver mWfdObserver = null;
    public SchemeType mSchemeType = null;
    private SubtitleUtil mSubtitleUtil = null;
    private boolean mVideoActivityCreated = false;
    private boolean mBroadcastReceiverExRegistered = false;
    private boolean mExitByAppinApp = false;
    private boolean mShouldBackToList = false;
    private final FrameworkEventReceiver mFrameworkEventReceiver = new FrameworkEventReceiver();

    private void registerBroadcastReciever() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        iFilter.addAction("android.intent.action.USB_ANLG_HEADSET_PLUG");
        iFilter.addAction("android.intent.action.HDMI_PLUGGED");
        iFilter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG);
        iFilter.addAction(Vintent.ACTION_WIFI_DISPLAY);
        iFilter.addAction(Intent.ACTION_DOCK_EVENT);
        if (Feature.SUPPORT_FLIP_PAUSE) {
            iFilter.addAction("com.samsung.android.motion.PALM_DOWN");
            iFilter.addAction("com.samsung.android.motion.PALM_UP");
        }
        iFilter.addAction("AppInAppResumePositionReply");
        iFilter.addAction("android.intent.action.USER_PRESENT");
        iFilter.addAction("android.media.IMediaPlayer.videoexist");
        iFilter.addAction("com.sec.android.app.PRESENTATION_FOCUS_CHANGED");
        iFilter.addAction("android.intent.action.SCREEN_OFF");
        iFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        iFilter.addAction("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK");
        iFilter.addAction("com.sec.android.app.videoplayer.SORT_BY");
        iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        iFilter.addAction("com.samsung.settings.action.talkback_toggled");
        iFilter.addAction("android.intent.action.AIRPLANE_MODE");

        // This registers a copy of iFilter, not the builder object itself.
        registerReceiver(mStatusReceiver, new IntentFilter(iFilter));

        //Intent Action for Bluetooth media control button
        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction(VideoBtReceiver.VIDEO_MEDIA_BTN_CMD);
        registerReceiver(mBtMediaBtnReceiver, btFilter);

        IntentFilter intent5 = new IntentFilter("android.intent.action.POSITION_INFO_FROM_MSC_APP");
        registerReceiver(mB2BSoultionReceiver, intent5);

        IntentFilter mDock = new IntentFilter();
        mDock.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
        mDock.addAction(UiModeManager.ACTION_ENTER_DESK_MODE);
        registerReceiver(mDockReceiver, mDock);

        IntentFilter penFilter = new IntentFilter();
        penFilter.addAction(Vintent.ACTION_PAUSE_BY_SPEN);
        penFilter.addAction(Vintent.ACTION_PLAY_BY_SPEN);
        registerReceiver(mSPenReceiver, penFilter);

        IntentFilter multiWindowInfilter = new IntentFilter();
        multiWindowInfilter.addAction("com.sec.android.action.NOTIFY_SPLIT_WINDOWS");
        registerReceiver(mMultiWindowBroadcastReceiver, multiWindowInfilter);


        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NOT_ALLOWED_SCREEN_MIRRORING");
        filter.addAction("android.intent.action.VIDEO_PLAYBACK_STOP");
        registerReceiver(mChangePlayerBroadcastReceiver, filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.app.videoplayer.create.allshare.playlist");
        registerReceiver(mCreateAllsharePlaylistReceiver, intentFilter);

        IntentFilter privateModeFilter = new IntentFilter();
        privateModeFilter.addAction("com.samsung.android.intent.action.PRIVATE_MODE_OFF");
        registerReceiver(mPrivateModeBroadcastReceiver, privateModeFilter);

        // This posts handler message 217 half a second after the receivers are registered.
        mHandler.sendEmptyMessageDelayed(217, 500L);
    }

    private void startOmxService() {
        Intent m2tvIntent = new Intent();
        m2tvIntent.setClassName("com.samsung.android.app.withtv", "com.samsung.android.app.withtv.m2tvconnect.OMXCheckService");
        try {
            startService(m2tvIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopOmxService() {
        Log.d(TAG, "MobileToTv stop OMX Service");
        Intent m2tvIntent = new Intent();
        m2tvIntent.setClassName("com.samsung.android.app.withtv", "com.samsung.android.app.withtv.m2tvconnect.OMXCheckService");
        try {
            stopService(m2tvIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isRegisteredMobileToTvReceiver = false;

    private void registerMobileToTvReceiver() {
        // The flag makes this method register the receiver and start the OMX service at most once
        // until unregisterMobileToTvReceiver() runs.
        if (Feature.VIDEO_MOBILE_TO_TV && !isRegisteredMobileToTvReceiver) {
            Log.d(TAG, "MobileToTv registerMobileToTvReceiver start OMX Service");
            startOmxService();

            IntentFilter m2tvFilter = new IntentFilter();
            m2tvFilter.addAction("com.sec.android.m2tv.TV_DETECTED");
            m2tvFilter.addAction("com.sec.android.m2tv.TV_DETACHED");
            if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
                m2tvFilter.addAction("com.sec.android.m2tv.TV_SHOW_TV_ON_DLG");
                m2tvFilter.addAction("com.sec.android.m2tv.TV_CANCEL_TV_ON_DLG");
                m2tvFilter.addAction("com.sec.android.m2tv.TV_LIST");
            }
            Log.d(TAG, "MobileToTv registerMobileToTvReceiver");
            registerReceiver(mMobileToTvReceiver, m2tvFilter);
            isRegisteredMobileToTvReceiver = true;
        }
    }

    private void unregisterMobileToTvReceiver() {
        if (Feature.VIDEO_MOBILE_TO_TV && isRegisteredMobileToTvReceiver) {
            if (mMobileToTvReceiver != null) {
                Log.d(TAG, "MobileToTv unregisterMobileToTvReceiver");
                stopOmxService();
                unregisterReceiver(mMobileToTvReceiver);
            }
            // The flag is cleared even when the receiver is null, so a later register call can run
            // again.
            isRegisteredMobileToTvReceiver = false;
            if (mMainVideoView != null) {
                mMainVideoView.showMobileToTv(false, false);
            }
        }
    }
    /**
     * Registration is guarded by mBroadcastReceiverExRegistered in both directions. Repeated calls
     * are ignored, and no receiver is unregistered twice or unregistered before it was registered.
     */
    public void registerBroadcastRecieverExt(boolean register) {
        if (register) {
            if (!mBroadcastReceiverExRegistered) {
                IntentFilter iFilterExt = new IntentFilter();
                iFilterExt.addAction("android.media.VOLUME_CHANGED_ACTION");
                registerReceiver(mVolumeChangeReceiver, iFilterExt);
                IntentFilter trimFilter = new IntentFilter();
                trimFilter.addAction("android.intent.action.START_VIDEO_FROM_TRIM");
                trimFilter.addDataScheme("file");
                registerReceiver(mTrimReceiver, trimFilter);

                //SAMSUNG LINK Intent Action
                IntentFilter sLinkFilter = new IntentFilter();
                sLinkFilter.addAction("com.samsung.android.sdk.samsunglink.DOWNLOAD_RESULT_BROADCAST_ACTION");
                registerReceiver(mSlinkBroadcastReceiver, sLinkFilter);

                IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
                mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
                mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                mediaFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
                mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
                mediaFilter.addDataScheme("file");
                registerReceiver(mMediaReceiver, mediaFilter);

                registerReceiver(mFrameworkEventReceiver, mFrameworkEventReceiver.getIntentFilter());

                // The listener is attached after registration. A framework event delivered before
                // this point has no listener to reach.
                mFrameworkEventReceiver.setFrameworkEventListener(new FrameworkEventReceiver.OnFrameworkEventListener() {

                    @Override
                    public void onHomeKeyPressed() {
                        LogS.v(TAG, "onHomeKeyPressed E:");

                        // In pinned mode the home key does not leave the player, so mIsLeaveByUser
                        // is left unchanged.
                        if (VUtils.getInstance().isInLockTaskMode(mContext)) {
                            LogS.v(TAG, "onHomeKeyPressed but pin window mode is active.");
                        } else {
                            mIsLeaveByUser = true;
                        }
                    }

                    @Override
                    public void onRecentKeyPressed() {
                        //do nothing
                    }
                });

                mBroadcastReceiverExRegistered = true;
            }
        } else {
            if (mBroadcastReceiverExRegistered) {
                unregisterReceiver(mVolumeChangeReceiver);
                unregisterReceiver(mTrimReceiver);
                unregisterReceiver(mSlinkBroadcastReceiver);
                unregisterReceiver(mMediaReceiver);
                if (mFrameworkEventReceiver != null) {
                    unregisterReceiver(mFrameworkEventReceiver);
                }
                mBroadcastReceiverExRegistered = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the main view reports its view change as done, every touch is consumed and never
        // reaches the default handling.
        if (mMainVideoView.isChangeViewDone()) {
            return super.onTouchEvent(event);
        }

        // consume touches until the view change is done
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogS.d(TAG, "onConfigurationChanged. orientation : " + newConfig.orientation);
        SMultiWindow mMultiWindow = new SMultiWindow();
        SMultiWindowActivity activity = new SMultiWindowActivity((Activity) mContext);
        // The handler message is removed and then re-sent, so a burst of configuration changes
        // results in a single message 500 ms after the last one. This only happens in multi-window
        // with zone info 0.
        if (mMultiWindow.isFeatureEnabled(3)) {
            int mwVersionCode = mMultiWindow.getVersionCode();
            if (mwVersionCode > 0) {
                if (activity.isMultiWindow()) {
                    if (activity.getZoneInfo() == 0) {
                        if (VUtils.getInstance().isMultiWindow()) {
                            mHandler.removeMessages(207);
                            mHandler.sendEmptyMessageDelayed(207, 500);
                        }
                    }
                }
            }
        }

        // For a guided-tour launch only the view is re-prepared, and only in second-screen mode.
        // Folder handling, dialog updates and the player list below are all skipped.
        if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour()) {

            if (VUtils.getInstance().is2ndScreenMode()) {
                mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
            }
        } else {

            // With ROTATE_SECOND_SCREEN, a closed folder rotates the main screen and an open one
            // rotates the second screen. Otherwise the new configuration's orientation is stored.
            if (Feature.ROTATE_SECOND_SCREEN) {
                if (VUtils.isFolderClose(mContext)) {
                    rotateScreen(VUtils.isLandscape(mContext) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    rotateSecondScreen(VUtils.isSecondScreenLandscape(mContext) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {

                VUtils.setScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (Feature.IS_DUAL_LCD && Feature.IS_FOLDER_TYPE) {    //If Folder status is changed,
                // hardKeyboardHidden is used as the folder state. Work is done only when it
                // changes, so repeated configuration changes with the folder still closed do not
                // pause again.
                if (mOldFolderState != newConfig.hardKeyboardHidden) {
                    mOldFolderState = newConfig.hardKeyboardHidden;
                    // pause when the folder is closed and sub LCD auto lock is on
                    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES &&

                            Settings.System.getInt(mContext.getContentResolver(), "sub_lcd_auto_lock", 0) != 0) {
                        pauseOrStopPlaying();
                        if (mServiceUtil != null) {
                            mServiceUtil.setPausedByUser();
                        }
                    }
                }
            }
            // With no main view there is nothing to re-layout, so the player exits.
            if (mMainVideoView == null) {
                Log.e(TAG, "onConfigurationChanged. mMainVideoView is null");
                exitApp();
            } else {

                if (Feature.ROTATE_SECOND_SCREEN) {
                    // A closed folder (hardKeyboardHidden YES) lays out for the main screen
                    // orientation. An open one lays out for the second screen orientation.
                    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

                        mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
                    } else {
                        mMainVideoView.prepareChangeView(VUtils.getSecondScreenOrientation());
                    }
                } else {

                    mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
                }

                if (mSubtitleSetting != null && mSubtitleSetting.isShowing()) {

                    mSubtitleSetting.onRotate();
                }
                // Dialogs are updated after prepareChangeView() so they follow the new
                // orientation.
                changeDialogView();
            }
            // In the L-screen layout the player list is shown again or hidden again, according to
            // its current state, so it fits the new configuration.
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && !VUtils.getInstance().isMultiWindow()) {
                if (isPlayerListShowing()) {
                    showPlayerList(false);
                } else {
                    hidePlayerList(false);
                }
            }
        }

    }

    private void changeDialogView() {
        if (Feature.SIDE_MIRRORING && mSideChapterViewDialog != null) {
            if (mSideChapterViewDialog.isShowing()) {
                // Pausing and then resuming restarts a showing chapter view for the new
                // configuration.
                mSideChapterViewDialog.chapterviewPause();
                mSideChapterViewDialog.chapterviewResume();
            }
        }
        if (Feature.TAG_BUDDY_INFO && mSettingsPopup != null) {
            mSettingsPopup.onOrientationChanged();
        }
        if (mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowing()) {
                mSubtitleSetting.onOrientationChanged();
            }
        }
        if (Feature.IS_FOLDER_TYPE && Feature.IS_DUAL_LCD && mSettingsPopup != null) {
            mSettingsPopup.onSensorChanged();
        }
        // The preview manager is always told to change its view, whatever features are on.
        PreviewManager.getInstance().changeView();
    }

    /**
     * Under APP_IN_APP, the last played path is saved and the subtitle sync time is stored before
     * anything stops. Stopping and finishing happen only once the video activity has been created.
     */
    public void exitMovieplayer4AppInApp() {
        if (Feature.APP_IN_APP) {

            if (mVideoDB != null && mPrefMgr != null) {

                // The path is looked up from the current video URI and saved under
                // "lastPlayedItemOfAIA".
                String path = mVideoDB.getFilePath(VideoFileInfo.getInstance(mContext).getVideoUri());
                mPrefMgr.saveState("lastPlayedItemOfAIA", path);
            }
            saveSubtitleSyncTime(1);
            if (mVideoActivityCreated) {
                mStopped = true;
                if (mServiceUtil != null) {
                    mServiceUtil.stopPlayingChecker();
                    mServiceUtil.stopBufferingChecker();
                    // The service is released right away only when the activity is not resumed or
                    // auto rotation is off. Otherwise it stays bound.
                    if (!isResumed() || VUtils.isAutoRotation(mContext) == false) {
                        release();
                    }
                }

                // Any active lock is released before finishing.
                if (VideoLockCtrl.getLockState() == true) {
                    changeLockStatus(false);
                }

                // This is set just before finish() so that later code can tell an app-in-app exit
                // from a normal one. exitApp() resets it to false.
                mExitByAppinApp = true;
                finish();
            }
        }
    }

    private void exitApp() {
        Log.d(TAG, "exitApp E");
        // In pinned (lock task) mode the activity finishes at once. It skips saving, notification
        // hiding, the service checkers and release().
        if (VUtils.getInstance().isInLockTaskMode(this)) {
            Log.d(TAG, "finish. isInLockTaskMode");
            super.finish();
            return;
        }

        // While the presentation is running, a played-all list records its last item before
        // presentation and secondary-display playback are stopped.
        if (isPresentationServiceRunning() || mIsConnectedPresentation) {
            if (mSchemeType != null) {
                if (mSchemeType.isVideoList()) {
                    updateLastPlayedItem();
                }

            }
            // A home-key exit (see onHomeKeyPressed) clears mShouldBackToList, so the player does
            // not return to the list.
            if (mIsLeaveByUser) {
                mShouldBackToList = false;
            }
            StopMoviPlay4Presentation();
            StopSecondaryDisplay();
            if (mServiceUtil != null) {
                mServiceUtil.hideNotification(false);
            }
        } else if ((mAsfUtil != null) && mAsfUtil.isASFConnected() || VUtils.getInstance().isKnoxMode(mContext)) {
            if (mIsLeaveByUser) {
                mShouldBackToList = false;
            }
        }
        // When the side sync source is running, a play-all session records its last played item.
        if (mSideSyncInfo != null) {
            if (mSideSyncInfo.isSourceRunning() && mSchemeType != null) {
                if (mSchemeType.isVideoList()) {   //case of playing all video
                    updateLastPlayedItem();
                }

            }
        }
        if (mBtnController != null) {
            mBtnController.dismissAllHoveringPopup();
        }
        // A normal exit must not be seen as an app-in-app exit, even if exitMovieplayer4AppInApp()
        // set this earlier.
        mExitByAppinApp = false;

        // The cleanup below needs the created activity. Without it, the method returns here.
        if (!mVideoActivityCreated) {
            Log.e(TAG, "exitApp. Video Activity not created.");
            return;
        }
        mStopped = true;
       if (mSubtitleUtil != null) {
           mSubtitleUtil.deleteRemoteSubTitleFile();
       }
        if (mServiceUtil != null) {
            mServiceUtil.hideNotification(false);
            mServiceUtil.stopPlayingChecker();
            mServiceUtil.stopBufferingChecker();
            // Release happens here only if the activity is not resumed. In DLNA mode the resume
            // position must be saved before release() unbinds the service.
            if (!isResumed()) {
                if (VUtils.getInstance().isDLNAmode()) {
                    mServiceUtil.saveResumePosition(false, true);
                }
                release();
            }
        }

        if (VideoLockCtrl.getLockState() == true) {
            if (mMainVideoView != null) {
                // Clearing the change-view flag makes onTouchEvent consume all touches until the
                // view change completes again.
                mMainVideoView.setChangeViewDone(false);
            }
            changeLockStatus(false);
        }
        finish();
    }

    /**
     * The order is fixed: unbind the playback service first, then the local and package receivers,
     * then the extension framework hooks.
     */
    private void release() {
        Log.d(TAG, "release.");
        VideoServiceUtil.getInstance().unbindService();
        unregisterLocalReceiver();
        unregisterPackageReceiver();
        releaseExtensionFwk();
    }

    private void releaseExtensionFwk() {

        destroyWfP2pService();

        if (Feature.ALLSHARE_FRAMEWORK) {
            if (mAsfUtil != null) {
                // The ASF session is released only in DLNA mode, but it is always disconnected.
                if (VUtils.getInstance().isDLNAmode()) {
                    mAsfUtil.release();
                }
                mAsfUtil.disconnect();
            }

            // The ASF observer is removed only when ALLSHARE_FRAMEWORK is on. The WFD observer is
            // always removed if present.
            if (mAsfObserver != null) {
                mAsfObserver.remove();
            }
        }

        if (mWfdObserver != null) {
            mWfdObserver.remove();
        }
    }
}
