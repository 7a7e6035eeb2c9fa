package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.widget.RelativeLayout;
import com.samsung.android.sdk.cover.ScoverManager;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.MotionManager;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.playerlist.PlayerListView;
import com.sec.android.app.videoplayer.popup.VideoLowBatteryPopup;
import com.sec.android.app.videoplayer.popup.changeplayer.ChangePlayerPopup;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.subtitle.SubtitleView;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoEasyBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

/**
 * Full-screen video playback activity. It also receives service notifications and file-info finish
 * callbacks.
 */
public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
        VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {
    private final static String TAG = MoviePlayer.class.getSimpleName();
    /**
     * These views are static, so they outlive a single activity instance and may still be attached
     * elsewhere when onResume runs.
     */
    public static VideoSurface sVideoSurfaceView = null;
    public static SubtitleView sSubtitleView = null;
    public static RelativeLayout mVideoSurfaceLayout = null;
    /**
     * 0 when easy mode is on, 1 otherwise, matching the values computed in onResume.
     */
    private int mCurrentMode = 1;
    private boolean mIsCoverOpen = true;
    private boolean bScoverclosedWhenOnResume = false;

    @Override
    protected void onResume() {
        Log.i("VerificationLog", "onResume");
        Log.d(TAG, "onResume() - start");
        super.onResume();
        if (mMainVideoView != null) {
            mMainVideoView.invalidate();
            mMainVideoView.registerOnStateChangeListener();
        }
        // When the change-player popup is up and the user has not paused, playback is paused under
        // the popup's class name so that cause stays separate from a user pause.
        if (!mServiceUtil.isPausedByUser() && ChangePlayerPopup.getInstance().isShowing()) {
            mServiceUtil.pauseBy(ChangePlayerPopup.class.getSimpleName());
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // The proxy is only requested with Bluetooth on. A failed request is logged and resume
            // goes on.
            if (isBluetoothOn() && !mBluetoothAdapter.getProfileProxy(this, mBluetoothHeadsetServiceListener, 2)) {
                Log.e(TAG, "onResume. Getting Headset Proxy failed");
            }
        }
        mCoverManager.registerListener(mCoverStateListener);

        VUtils vUtils = VUtils.getInstance();

        if (vUtils.is2ndScreenMode() && !VUtils.isAutoRotation(mContext)) {
            LogS.i(TAG, "onResume() autoRotation is off - enable mOrientationEventListener");
            mOrientationEventListener.enable();
        }
        // While the source side is running, playback is refused and the activity exits. None of
        // the later resume steps run, and the pause-state flag keeps its old value.
        if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
            LogS.d(TAG, " onResume() mSideSyncInfo.isSinkRunning() = " + mSideSyncInfo.isSinkRunning());
            vUtils.showToast(R.string.player_error_text_unable_play_usinig_sidesync, 1);
            exitApp();
        } else {
            if (mSchemeType != null && mSchemeType.isSLink()) {
                SLink.getInstance().onResume();
            }

            // This must be read before it is cleared further down. The call check below also
            // depends on it still being true, so a resume from the paused state during a call does
            // not exit.
            if (mIsActivityPauseState) {
                if (vUtils.isPlusCallActive()) {
                    LogS.d(TAG, "onResume() - Resume from pause state in Wuacall mode");
                    mServiceUtil.setPausedByUser();
                }
            }

            mServiceUtil.hideNotification(true);
            mIsActivityStopState = false;
            mIsLeaveByUser = false;
            // Reset on every resume. It is set again only when a closed cover blocks playback
            // below.
            bScoverclosedWhenOnResume = false;
            vUtils.dropLCDfps(true);
            removeAnimationEffects();
            vUtils.setWindowFlag(getWindow(), 776, "SAMSUNG_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
            vUtils.setWindowBackgroundColor(getWindow());
            mInitialHeadsetAction = true;
            VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
            // With Bluetooth, HDMI, a speaker dock or a presentation active, the stored sound
            // effect is always forced to 10. Otherwise, without multi-speaker support or a wired
            // output, only values above 11 are reset.
            if (audioUtil.isAudioPathBT() || audioUtil.isHDMIConnected() || audioUtil.isExtraSpeakerDockOn() || isPresentationServiceRunning()) {
                LogS.d(TAG, "onResume() - reset Sound effect");
                if (mPrefMgr != null) {
                    mPrefMgr.saveState("sound_effect", 10);
                }
            } else if (!Feature.MULTI_SPEAKER && !audioUtil.isWiredConnected()) {
                LogS.d(TAG, "onResume() - reset Sound effect");
                // The default of 10 means a missing key never triggers a save.
                if ((mPrefMgr != null) && (mPrefMgr.loadIntKey("sound_effect", 10) > 11)) {
                    mPrefMgr.saveState("sound_effect", 10);
                }
            }
            if (Feature.SIDE_MIRRORING && (mMotionManager != null)) {
                mMotionManager.registerMotionListener();
            }
            if (vUtils.AudioFocusOrCallCheckingNeeded(mContext)) {
                if (vUtils.checkIsCalling(this) && !mIsActivityPauseState) {
                    Log.e(TAG, "onResume() - call connect. Do not play video.");
                    vUtils.showToast(R.string.during_call);

                    // Cleared before exiting so leaving during a call does not return to the list.
                    mShouldBackToList = false;
                    exitApp();
                    return;
                }
            }

            // Cleared only after the call check, so that check can still tell a resume from pause
            // apart from a fresh start.
            mIsActivityPauseState = false;

            mServiceUtil.setServiceContext();

            if (sVideoSurfaceView == null) {
                Log.e(TAG, "onResume() - does not load VideoSurface");
                exitApp();
                return;
            }

            if (sVideoSurfaceView != null)
                sVideoSurfaceView.requestLayout();

            // A null cover state counts as open. With no lock screen and the cover open, power key
            // handling is requested and the other keys follow the player lock state. Otherwise
            // power key handling is released.
            if (!vUtils.checkLockScreenOn(this) && (mCoverManager.getCoverState() == null || mCoverManager.getCoverState().getSwitchState())) {
                vUtils.requestSystemKeyEvent(this, KeyEvent.KEYCODE_POWER, true);
                vUtils.requestSystemKeyEvent(this, KeyEvent.KEYCODE_HOME, VideoLockCtrl.getLockState());
                vUtils.requestSystemKeyEvent(this, KeyEvent.KEYCODE_APP_SWITCH, VideoLockCtrl.getLockState());
                vUtils.requestSystemKeyEvent(this, 1001, VideoLockCtrl.getLockState());
                if (this.mMainVideoView != null) {
                    this.mMainVideoView.changeLockStatusNoUI(VideoLockCtrl.getLockState());
                }
            } else {
                vUtils.requestSystemKeyEvent(this, KeyEvent.KEYCODE_POWER, false);
            }

            SecHWInterfaceWrapper.resetMode();
            SecHWInterfaceWrapper.setBatteryADC("video", true);

            VUtils.getInstance().checkPrevScreenmode();
            // The screen mode is applied only on AMOLED devices outside multi-window.
            if (Feature.AMOLED_DEVICE && !vUtils.isMultiWindow() && mPrefMgr != null) {
                LogS.d(TAG, " onResume() - screenmode: " + mPrefMgr.loadIntKey("screen_mode_settings", 0));
                // Any stored value other than 2 is normalised to 0 and written back, so the
                // preference only ever holds 0 or 2 after this.
                if (mPrefMgr.loadIntKey("screen_mode_settings", 0) == 2) {
                    SecHWInterfaceWrapper.setmDNIeUserMode(2, this.mContext);
                    mPrefMgr.saveState("screen_mode_settings", 2);
                } else {
                    SecHWInterfaceWrapper.setmDNIeUserMode(0, this.mContext);
                    mPrefMgr.saveState("screen_mode_settings", 0);
                }
            }

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(213, 500L);
                mHandler.sendEmptyMessageDelayed(212, 500L);
            }

            mVideoActivityOnResume = true;
            VideoServiceUtil.MoviePlayerOnResume = true;
            mExitByAppinApp = false;

            if (!isVideoExtensionState()) {
                if (this.mMainVideoView != null) {
                    this.mMainVideoView.setChangeViewDone(false);
                }
            }
            if (this.mMainVideoView != null) {
                this.mMainVideoView.applyAllSettings();
            }

            if (Feature.ALLSHARE_FRAMEWORK && vUtils.isDLNAmode()) {
                this.mAsfUtil.setPowerWakeLock(true);
            }

            if (Feature.CHANGE_PLAYER_SUPPORT_WFD && mServiceUtil.mAlertDialog != null && mServiceUtil.mAlertDialog.isShowing()) {
                mServiceUtil.mAlertDialog.dismiss();
                mServiceUtil.mAlertDialog = null;
            }
            // On folder devices the main screen is rotated while closed and the second screen
            // while open. Each follows its own landscape state.
            if (Feature.ROTATE_SECOND_SCREEN) {
                boolean bflag = false;
                if (VUtils.isFolderClose(mContext)) {
                    bflag = VUtils.isLandscape(mContext) ? true : false;
                    rotateScreen((bflag) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    bflag = VUtils.isSecondScreenLandscape(mContext) ? true : false;
                    rotateSecondScreen((bflag) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                rotateScreen(VUtils.isLandscape(mContext) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            registerContentObserver();
            mExternalDisplayManager.registerDisplayListener(mDisplayListener, null);

            // This only raises the flag. A closed cover leaves the earlier value in place.
            if (this.mCoverManager.getCoverState() != null && this.mCoverManager.getCoverState().getSwitchState()) {
                mIsCoverOpen = true;
            }

            if (mIsCoverOpen && !vUtils.checkLockScreenOn(this)) {
                audioUtil.registerRemoteControlReceiver();
            }

            audioUtil.dismissVolumePanel();

            // A level of 1 or below while not charging shows the low-battery popup and pauses or
            // stops instead of starting playback. The popup is created once and reused on later
            // resumes.
            if (mBattLevel <= 1 &&
                    mBattStatus != BatteryManager.BATTERY_STATUS_CHARGING) {
                if (mLowBtteryPopup == null) {
                    mLowBtteryPopup = new VideoLowBatteryPopup(this);
                }

                pauseOrStopPlaying();
                mLowBtteryPopup.show();
            } else {
                LogS.d(TAG, "onResume() - startPlayback()");
                // A running mini-mode service is stopped before the full-screen player takes over.
                if (vUtils.isMiniModeServiceRunning(mContext)) {
                    stopAppInApp();
                }

                // The surface, its layout and the subtitle view are static and shared, so they may
                // already have another parent. They are added only when not already children of
                // the main view. A failed addView throws IllegalStateException, which is caught so
                // the rest of onResume still runs.
                if (!isPresentationServiceRunning()) {
                    try {
                        hideTVOutView();

                        if (sVideoSurfaceView != null && this.mMainVideoView != null
                                && sVideoSurfaceView.getParent() != this.mMainVideoView) {
                            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                                if (mVideoSurfaceLayout != null && mVideoSurfaceLayout.getParent() != mMainVideoView) {
                                    mMainVideoView.addView(mVideoSurfaceLayout);
                                }
                            } else {
                                this.mMainVideoView.addView(sVideoSurfaceView);
                            }
                        }

                        if (sSubtitleView != null && this.mMainVideoView != null
                                && sSubtitleView.getParent() != this.mMainVideoView) {
                            this.mMainVideoView.addView(sSubtitleView);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                // An invalid path clears the playing file info before exiting, so no stale entry
                // stays behind.
                if (!mServiceUtil.isPlayPathValid()) {
                    Log.e(TAG, "onResume() - file path to play is not valid.");
                    VideoFileInfo.getInstance(mContext).setPlayingFileInfo(null);
                    vUtils.showToast(R.string.file_not_found);
                    exitApp();
                    return;
                }

                // The direct DMC flag is cleared first so this hand-off happens only once per
                // request.
                if (mAsfUtil != null && mAsfUtil.isDirectDmcMode() && !isExternalDisplay()) {
                    mAsfUtil.setDirectDmcMode(false);
                    if (mSchemeType.isSLink()) {
                        LogS.d(TAG, "onResume(). 3Box-DirectDmc mode");
                        this.mTitleController.startChangePlayer();
                    } else {
                        LogS.d(TAG, "onResume(). DirectDmc mode");
                        vUtils.setPlayerMode(1);
                        mServiceUtil.startPlayDmr(true);

                    }
                } else if (vUtils.isDLNAmode() && !isExternalDisplay() && !VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                    mServiceUtil.startPlayDmr(false);
                } else {
                    // Read before checkExceptionalCaseDuringDlna so the secure-lock check below
                    // uses the mode as it was on entry to this branch.
                    boolean bDlnaMode = vUtils.isDLNAmode();

                    checkExceptionalCaseDuringDlna();

                    if (bDlnaMode && VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                        // A value of -1 also marks "no stored position" in the check further down.
                        mServiceUtil.setResumePosition(-1L);
                    }

                    // Presentation handling runs only when an external display is present, the
                    // user did not leave, and overlay magnification is not shown.
                    if (!mIsLeaveByUser && isExternalDisplay() && !vUtils.showOverlayMagnification(mContext)) {
                        if (isPresentationServiceRunning()) {
                            if (mServiceUtil.getPlayerState() == 1 || mServiceUtil.getPlayerState() == 0) {
                                LogS.d(TAG, "onResume() PresentationServiceRunning!! Do not start SecondaryDisplay");
                                mServiceUtil.hideNotification(false);
                                if (this.mMainVideoView != null) {
                                    mMainVideoView.setChangeViewDone(true);
                                }
                            } else if (mServiceUtil.getPlayerState() == 2) {
                                LogS.d(TAG, "onResume() PresentationServiceRunning!! PLAYER_STOP");
                                if (mSchemeType != null && mSchemeType.isVideoList()) {
                                    mServiceUtil.setResumePosition(mVideoDB.getResumePosition(VideoFileInfo.getInstance(mContext).getVideoUri()));
                                } else {
                                    mServiceUtil.setCurrentResumePosition();
                                }

                                if (!vUtils.isMultiWindow()) {
                                    mServiceUtil.ShowPresentation();
                                    mServiceUtil.startPlayback();
                                }
                            }

                            stopOtherPresentationServices();
                        } else {
                            LogS.d(TAG, "onResume() startSecondaryDisplay E.");
                            EnablePresentationMode();
                            StartSecondaryDisplay(true);
                            mPresentationHandler.sendEmptyMessage(210);
                        }
                    } else if (!((mSchemeType.isRtsp() || mSchemeType.isSdp()) && vUtils.checkLockScreenOn(this))
                            && !isVideoExtensionState()) {
                        // When no resume position is set but a current resume position exists,
                        // that one is restored before playback starts.
                        if (mServiceUtil.getResumePosition() == -1L
                                && mServiceUtil.getCurrentResumePosition() != -1L) {
                            mServiceUtil.setCurrentResumePosition();
                        }

                        // A cover closed at resume time pauses instead of playing. The flag
                        // records that this pause came from the cover.
                        if (mCoverManager.getCoverState() != null && !mCoverManager.getCoverState().getSwitchState()) {
                            bScoverclosedWhenOnResume = true;
                            pauseOrStopPlaying();
                        } else {
                            mServiceUtil.startPlayback();
                        }
                    }
                }
            }

            if (VUtils.getInstance().isMultiWindow()) {
                updateMWFontSize();
            }

            int mNewMode;
            if (VUtils.isEasyMode(mContext)) {
                mNewMode = 0;
            } else {
                mNewMode = 1;
            }

            LogS.d(TAG, "onResume() - mCurrentMode : " + mCurrentMode + " mNewMode : " + mNewMode);
            // The controller is rebuilt only when the easy-mode setting changed since the last
            // resume. mCurrentMode starts at 1, so a first resume in easy mode rebuilds it.
            if (mCurrentMode != mNewMode) {
                changeBtnControllerView();
                mCurrentMode = mNewMode;
            }

            if (this.mMainVideoView != null) {
                this.mMainVideoView.onResume();
                this.mMainVideoView.setControllerUpdate();
                this.mMainVideoView.setInvisibleControllers();
                this.mMainVideoView.reorderViews();
            }

            if (this.mSubtitleUtil != null) {
                this.mSubtitleUtil.startSubtitle();
            }

            VideoPlayListUtil.getInstance().createPlayArrayList();
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && !mPlayerListView.isPlaylistSetCmpleted()) {
                mPlayerListView.setPlayerList();
            }

            if (mMainVideoView != null) {
                this.mMainVideoView.hideTagBuddy(false);
            }

            if (mSchemeType != null && mSchemeType.isFromHelpProgressBarPreview()) {
                mHandler.sendEmptyMessageDelayed(208, 500L);
                if (this.mMainVideoView != null) {
                    this.mMainVideoView.showController();
                }
            } else if (this.mMainVideoView != null && mSchemeType != null && mSchemeType.isFromHelpClip()) {
                this.mMainVideoView.attachHelpClip();
            } else if (this.mMainVideoView != null && mSchemeType != null && mSchemeType.isFromHelpSmartPause()) {
                this.mMainVideoView.attachSmartPause();
            } else if (this.mMainVideoView != null && mSchemeType != null && mSchemeType.isFromHelpMotionPeek()) {
                this.mMainVideoView.attachMotionPeekHelp();
            }

            if (VUtils.getInstance().is2ndScreenMode() && !VUtils.getInstance().isMultiWindow()
                    && (this.mMainVideoView != null)) {
                this.mMainVideoView.showController();
            }

            mSmartPauseMgr.startSmartPause();

            if (Feature.MODEL_TAB_S) {
                SharedPreference.getInstance(this).saveState("newlyLaunched", false);
            }
            getActivityPreferences();
            // The mobile-to-TV receiver is registered only when airplane mode is off.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0) {
                registerMobileToTvReceiver();
            }
            mHandler.sendEmptyMessageDelayed(218, 1000L);

            Log.d(TAG, "onResume() - end");
            Log.i("VerificationLog", "Executed");
        }
    }

    /**
     * Swaps the button controller to match the easy-mode setting. The old one is hidden and its
     * views removed before the new one replaces it. mMainVideoView must be non-null here, since it
     * is used without a check.
     */
    public void changeBtnControllerView() {
        if (mBtnController != null) {
            mBtnController.hide(true);
            mBtnController.removeAllViewsInLayout();
        }
        if (VUtils.isEasyMode(mContext)) {
            mBtnController = new VideoEasyBtnController(this);
        } else {
            mBtnController = new VideoBtnController(this);
        }
        mMainVideoView.setRootViewReference(mRootLayout);
        mMainVideoView.setVideoController(mBtnController, mTitleController);
    }

    private Context mContext = null;
    private VideoLowBatteryPopup mLowBtteryPopup = null;
    private VideoDB mVideoDB = null;
    private SideSyncInfo mSideSyncInfo = null;

    /**
     * Static, so these flags carry over between activity instances.
     */
    private static boolean mInitialHeadsetAction = false;
    private static boolean mIsActivityPauseState = false;
    private static boolean mIsActivityStopState = false;
    public static boolean mIsLeaveByUser = false;

    private RelativeLayout mRootLayout = null;
    public VideoBtnController mBtnController = null;
    public MainVideoView mMainVideoView = null;
    public VideoTitleController mTitleController = null;

    public PlayerListView mPlayerListView = null;

    public VideoServiceUtil mServiceUtil = null;

    private IAsfUtil mAsfUtil = null;
    public SchemeType mSchemeType = null;
    private VideoSmartFaceMgr mSmartPauseMgr;
    private SubtitleUtil mSubtitleUtil = null;
    private BluetoothAdapter mBluetoothAdapter;
    private SharedPreference mPrefMgr;
    private DisplayManager mExternalDisplayManager = null;
    private ScoverManager mCoverManager = null;

    /**
     * The defaults keep the low-battery popup from showing before the first battery update
     * arrives.
     */
    private int mBattLevel = 100;
    private int mBattStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private boolean mExitByAppinApp = false;
    private boolean mShouldBackToList = false;
    private MotionManager mMotionManager;
    private boolean mVideoActivityOnResume;

    public OrientationEventListener mOrientationEventListener = null;

}
