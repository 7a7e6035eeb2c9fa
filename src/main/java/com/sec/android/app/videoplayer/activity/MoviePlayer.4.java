package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.IVideoPopup;
import com.sec.android.app.videoplayer.popup.VideoLowBatteryPopup;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.popup.changeplayer.ChangePlayerPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

/**
 * <code>MoviePlayer</code> is the activity that plays video contents.<br/>
 * <p>
 * The video contents are displayed via MainVideoView and the title bar via VideoTitleController.<br/>
 *
 * @see MainVideoView
 * @see VideoTitleController
 */
public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
        VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {

    private static final String TAG = MoviePlayer.class.getSimpleName();
 
    /**
     * When set, the volume bar update after a headset plug action is skipped
     */
    private static boolean mInitialHeadsetAction = false;

    /**
     * check the '<code>Activity.onPause</code>' state
     */
    private static boolean mIsActivityPauseState = false;

    /**
     * check the '<code>Activity.onStop</code>' state
     */
    private static boolean mIsActivityStopState = false;

    /**
     * Whether the user left the activity.
     */
    public static boolean mIsLeaveByUser = false;

    /**
     * Smart pause manager.
     */
    private VideoSmartFaceMgr mSmartPauseMgr;
    
    /**
     * Stores whether the activity is in the resumed state.
     */
    private boolean mVideoActivityOnResume;
    
    /**
     * Current application context
     */
    private Context mContext = null;
    
    /**
     * current setting sub popup
     */
    private IVideoPopup mSettingsSubPopup = null;
    
    /**
     * Popup to notify battery level.
     */
    private VideoLowBatteryPopup mLowBtteryPopup = null;

    /**
     * The setting popup
     */
    private VideoSettingsPopup mSettingsPopup = null; 
    
    /**
     * Current options menu.
     */
    private Menu mMenu = null;

    /**
     * Main view for displaying video.
     */
    public MainVideoView mMainVideoView = null;

    /**
     * Handles title bar buttons and title.
     */
    public VideoTitleController mTitleController = null;

    /**
     * Keeps a reference to the serviceUtil.
     *
     */
    public VideoServiceUtil mServiceUtil = null;

    /**
     * Stores scheme type.
     */
    public SchemeType mSchemeType = null;
    
    /**
     * Battery scale.
     *
     * @see BatteryManager#EXTRA_SCALE
     */
    private int mBattScale = 100;

    /**
     * Battery level.
     *
     * @see BatteryManager#EXTRA_LEVEL
     */
    private int mBattLevel = 100;

    /**
     * Battery status.
     * Default is BatteryManager#BATTERY_STATUS_UNKNOWN.
     *
     * @see BatteryManager#EXTRA_STATUS
     */
    private int mBattStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

    /**
     * check the showing library or not
     */
    private boolean mShouldBackToList = false;

    /**
     * Whether the transfer to another device was selected.
     */
    private boolean isTransferToDeviceSelected = false;

    /**
     * Status receiver. Handles battery, headset, HDMI, presentation and other status intents.
     */
    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogS.d(TAG, "mStatusReceiver - action : " + action);

                // Every action below is ignored unless the activity is resumed or the presentation
                // service is running. While neither holds, the battery fields keep their last
                // values and no headset, HDMI or palm event is acted on.
                if (!mVideoActivityOnResume && !isPresentationServiceRunning()) {
                    return;
                }

                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    //receive when the state changes
                    LogS.i(TAG, "mStatusReceiver - ACTION_BATTERY_CHANGED." );

                    mBattStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

                    mBattScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // A missing level defaults to the scale, so an intent without the extra reads
                    // as a full battery (scale 100, no level, level 100).
                    mBattLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, mBattScale);

                    LogS.i(TAG, "mStatusReceiver. battScale : " +mBattScale+
                            ", battLevel : " +mBattLevel +
                            ", battStatus : " +mBattStatus);

                    // The limits 5 and 1 are compared with the raw level, not level/scale; with
                    // the default scale of 100 they are percentages. Any status other than
                    // CHARGING, including FULL and UNKNOWN, counts as not charging.
                    VUtils.getInstance().setIsCriticalLowBatteryStatus(context,
                            (mBattLevel <= 5 &&
                            mBattStatus != BatteryManager.BATTERY_STATUS_CHARGING));

                    // At level 1 or 0 every battery broadcast is acted on again. While not
                    // charging, each one pauses and shows the same lazily created popup.
                    if (mBattLevel <= 1) {
                        if (mBattStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                            // Playback resumes on charging only if the low battery popup is still
                            // showing, so a pause made some other way is not undone.
                            if (mLowBtteryPopup != null && mLowBtteryPopup.isShowing()) {
                                mLowBtteryPopup.dismiss();
                                resumeOrStartPlaying();
                            }
                        } else {
                            if (mLowBtteryPopup == null) {
                                mLowBtteryPopup = new VideoLowBatteryPopup(MoviePlayer.this);
                            }
                            pauseOrStopPlaying();
                            mLowBtteryPopup.show();
                        }
                    }
                } else if (action.equals(AudioManager.ACTION_HEADSET_PLUG)) {
                    //receive when headset plugged or unplugged
                    boolean isHeadsetPlugged = intent.getIntExtra("state", 0) == 1;
                    Log.d(TAG, "mStatusReceiver - receive ACTION_HEADSET_PLUG - isHeadsetPlugged : " + isHeadsetPlugged);

                    // An open options menu is closed here; its items are invalidated further down
                    // on both plug and unplug.
                    if (mMenu != null && mMenu.hasVisibleItems()) {
                        mMenu.close();
                    }

                    if (isHeadsetPlugged && mServiceUtil != null &&
                            !mServiceUtil.isPlaying() &&
                            !VideoAudioUtil.getInstance().isHDMIConnected() &&
                            mIsActivityStopState &&
                            isPresentationServiceRunning()) {
                        VUtils.getInstance().showToast(R.string.app_in_app_exit_dialog);
                        exitApp();
                    } else {
                        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

                        if(!isHeadsetPlugged) {
                            if(!audioUtil.isAudioPathBT() && !audioUtil.isHDMIConnected() && !audioUtil.isExtraSpeakerDockOn()) {
                                // On the plain speaker path without MULTI_SPEAKER, only modes
                                // above 11 fall back to 10; modes up to 11 are kept. With BT, HDMI
                                // or a speaker dock the mode is always set to 10.
                                if (!Feature.MULTI_SPEAKER &&
                                     VideoSettingInfo.get(mContext).getSAEffectMode() > 11)
                                    VideoSettingInfo.get(mContext).setSAEffectMode(10);
                            } else {
                                VideoSettingInfo.get(mContext).setSAEffectMode(10);
                            }

                            invalidateOptionsMenu();
                            if (mSettingsSubPopup != null && mSettingsSubPopup.getID() == 2) {
                                mSettingsSubPopup.dismiss();
                            }
                            if (mSettingsPopup != null && mSettingsPopup.isPopupShowing()) {
                                // The unplug reason is set before dismiss() so the popup can tell
                                // this dismissal from a user one.
                                mSettingsPopup.setDismiss4UnpluggedHeadset();
                                mSettingsPopup.dismiss();
                            }
                        } else {
                            invalidateOptionsMenu();
                            float volume = VideoAudioUtil.getInstance().getImplicitVideoVolume();
                            mServiceUtil.setMovieVolume(volume);
                        }

                        // mInitialHeadsetAction is static and suppresses the volume bar refresh
                        // for a single headset event. It is cleared below after any event that
                        // reaches this branch, but the exit branch above leaves it set.
                        if (!mInitialHeadsetAction) {
                            // This blocks the receiving thread for 50 ms before the volume state
                            // is read.
                            sleep(50);
                            if (VideoAudioUtil.isAllSoundOff(mContext) || VUtils.getInstance().isDLNAmode()) {
                                audioUtil.volumeSame();
                            } else {
                                try {
                                    if (mTitleController != null) {
                                        // The bar is set up hidden, its level refreshed, then
                                        // hidden again, so the seekbar matches the new route
                                        // without popping up. A RuntimeException here is logged so
                                        // the warning update below still runs.
                                        mTitleController.showPopupVolbar(false);
                                        mTitleController.setVolumeSeekbarLevel();
                                        mTitleController.hideVolumeBarPopup();
                                    }
                                }catch(RuntimeException e){
                                    Log.w(TAG,"mStatusReceiver - RuntimeException");
                                }
                            }
                        }
                        if (mMainVideoView != null) {
                            mMainVideoView.setAudioShockWarningEnabled();
                        }
                        mInitialHeadsetAction = false;
                    }
                } else if (action.equals("android.media.AUDIO_BECOMING_NOISY")) {
                    boolean fromBT = intent.getBooleanExtra("android.bluetooth.a2dp.extra.DISCONNECT_A2DP", false);

                    Log.d(TAG, "mStatusReceiver - receive ACTION_AUDIO_BECOMING_NOISY. fromBT : " + fromBT);

                    VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

                    if (audioUtil.isAudioPathBT()) {
                        Log.d(TAG, "mStatusReceiver - bluetooth is connected.");
                        VideoSettingInfo.get(mContext).setSAEffectMode(10);
                    }

                    // No pause when the A2DP disconnect comes from a device chosen for transfer
                    // and audio has left BT, or in RMS, DLNA or help modes.
                    if ((fromBT && !audioUtil.isAudioPathBT() && isTransferToDeviceSelected) ||
                            VUtils.getInstance().isRmsConnected(mContext) ||
                            VUtils.getInstance().isDLNAmode() ||
                            mSchemeType.isFromHelp() ||
                            mSchemeType.isFromHelpSmartPause()) {
                        // Disconnected from bluetooth case and TransferToDevice flag is on - don't pause.
                    } else {
                        pauseOrStopPlaying();
                        mServiceUtil.setPausedByUser();
                        // In extension state the resume position is saved before the presentation
                        // is dismissed, so the position is not lost with it.
                        if (isVideoExtensionState()) {
                            mServiceUtil.saveResumePosition(true, false);
                            mServiceUtil.saveCurrentResumePosition();
                            mServiceUtil.DismissPresentation();
                        }
                    }

                    // Above, when disconnected from bluetooth case and TransferToDevice flag is on, reset the flag.
                    if (fromBT && isTransferToDeviceSelected) {
                        isTransferToDeviceSelected = false;
                        Log.d(TAG, "mStatusReceiver - init isTransferToDeviceSelected flag");
                    }


                } else if (action.equals("android.intent.action.USB_ANLG_HEADSET_PLUG")) {
                    // receive when headset plugged
                    int isLineOutHeadset = intent.getIntExtra("state", 0);

                    Log.d(TAG, "mStatusReceiver. USB_ANLG_HEADSET_PLUG isLineOutHeadset state: " + isLineOutHeadset);
                    // Only state 1 resets the effect mode; unplug events are logged and ignored.
                    if(isLineOutHeadset == 1 ) {
                        VideoSettingInfo.get(mContext).setSAEffectMode(10);
                    }

                } else if ("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK".equals(intent.getAction())) {
                    LogS.d(TAG, "Exit MoviePlayer for connecting SideSync");
                    // The SideSync broadcast is sent before exitApp().
                    sendSideSyncDisableVideoBroadcast();
                    exitApp();
                } else if (Feature.WIFI_DISPLAY && action.equals(Vintent.ACTION_WIFI_DISPLAY)) {
                    int wfdState = intent.getIntExtra("state", 0);
                    Log.d(TAG, "ACTION_WFD_CONNECTED wfdState: " + wfdState);

                    // Any WFD state other than 1 pauses playing presentation video and marks it as
                    // paused by user.
                    if (wfdState != 1
                            && mServiceUtil != null) {
                        if (mServiceUtil.isPlaying()  &&
                                isPresentationServiceRunning()) {
                            mServiceUtil.setPausedByUser();
                            mServiceUtil.pause();
                        }
                    }
                } else if (action.equals("android.intent.action.HDMI_PLUGGED")) {
                    boolean isHDMIPlugged = intent.getBooleanExtra("state", false);
                    LogS.d(TAG, "mStatusReceiver - ACTION_HDMI_PLUG.");
                    Log.d(TAG, "ACTION_HDMI_PLUG. HDMI plug is = " + isHDMIPlugged);
                    // Only plugging acts; unplugging HDMI changes nothing here.
                    if (isHDMIPlugged) {
                        VideoSettingInfo.get(mContext).setSAEffectMode(10);
                        ChangePlayerPopup.getInstance().dismiss();
                    }
                } else if (action.equals("android.media.action.HDMI_AUDIO_PLUG")) {
                    // This action carries an int state, while HDMI_PLUGGED above carries a
                    // boolean.
                    boolean isHDMIPlugged = (intent.getIntExtra("state", 0) == 1);
                    Log.d(TAG, "mStatusReceiver - ACTION_HDMI_AUDIO_PLUG. plug is = " + isHDMIPlugged);

                    if (isHDMIPlugged && mServiceUtil != null) {
                        float volume = VideoAudioUtil.getInstance().getImplicitVideoVolume();
                        mServiceUtil.setMovieVolume(volume);
                        VideoSettingInfo.get(mContext).setSAEffectMode(10);
                    }
                } else if (action.equals("com.samsung.android.motion.PALM_DOWN")) {
                    //When launched from the smart pause or progress bar preview help, we ignore PALM_DOWN
                    if (mSchemeType.isFromHelpSmartPause() || mSchemeType.isFromHelpProgressBarPreview())
                        return;

                    if (mServiceUtil != null) {
                        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
                        // When locked, not playing, or audio goes to wired or BT, the palm gesture
                        // does not pause and records that nothing was playing. The paused-by-user
                        // mark and the smart pause block apply in both cases.
                        if (VideoLockCtrl.getLockState() ||
                                !mServiceUtil.isPlaying() ||
                                audioUtil.isWiredConnected() ||
                                audioUtil.isAudioPathBT()) {
                            mServiceUtil.setPlayingBeforePalm(false);
                        } else {
                            VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "VPLD");
                            mServiceUtil.pause();
                            mServiceUtil.setPlayingBeforePalm(true);
                        }

                        mServiceUtil.setPausedByUser();
                        mSmartPauseMgr.blockSmartPause();
                    }

                    if (mMainVideoView != null) {
                        mMainVideoView.hideController();
                    }
                    VUtils.getInstance().setRemoveSystemUI(true);
                } else if (action.equals("com.samsung.android.motion.PALM_UP")) {
                    // PALM_UP only clears the flag; it does not resume playback.
                    mServiceUtil.setPlayingBeforePalm(false);
                } else if (action.equals("AppInAppResumePositionReply")) {
                    LogS.d(TAG, "mStatusReceiver. APP_IN_APP_RESUME_POS_REPLY");

                    mServiceUtil.setResumePosition(intent.getIntExtra(
                            "resumePosByAIA", -1));
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    VUtils.getInstance().requestSystemKeyEvent(mContext, KeyEvent.KEYCODE_POWER, true);

                    if (VideoLockCtrl.getLockState()) {
                        VUtils.getInstance().requestSystemKeyEvent(mContext, KeyEvent.KEYCODE_HOME, true);
                        // These extra key requests are made only while the video lock is on; the
                        // power key request is made on every unlock.
                        VUtils.getInstance().requestSystemKeyEvent(mContext, KeyEvent.KEYCODE_APP_SWITCH, true);
                        VUtils.getInstance().requestSystemKeyEvent(mContext, 1001, true);
                    }

                    // The notification-launch extra is consumed here. It clears the paused-by-user
                    // flag once, before the check below, so a launch from the notification resumes
                    // on unlock. Later unlocks see no extra and keep the flag.
                    if (!isActivityPauseState() &&
                            getIntent().getBooleanExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION, false)) {
                        mServiceUtil.resetPausedByUserFlag();
                        getIntent().removeExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION);
                    }

                    // Playback restarts only when the service is not initialized and the user has
                    // not paused it, or whenever launched from the gallery secure lock. Pause
                    // paths above call setPausedByUser() so that this unlock does not restart
                    // them.
                    if ((mServiceUtil != null && !mServiceUtil.isInitialized() && !mServiceUtil.isPausedByUser())
                            || VideoSchemeType.getInstance().isFromGallerySecureLock()) {

                        if (isPresentationServiceRunning()
                                && !mServiceUtil.isShowingPresentation()) {
                            mServiceUtil.ShowPresentation();
                        }

                        mServiceUtil.startPlayback();
                    }

                    VideoAudioUtil.getInstance().registerRemoteControlReceiver();

                } else if (action.equals("android.media.IMediaPlayer.videoexist")) {
                    if (isPresentationServiceRunning()) {
                        mShouldBackToList = false;
                        Log.e(TAG, "mStatusReceiver. IMEDIA_PLAYER_VIDEO_EXIST");
                        VUtils.getInstance().showToast(R.string.stop_playing_appinapp);
                        exitApp();
                    }
                } else if (action.equals("com.sec.android.app.PRESENTATION_FOCUS_CHANGED")
                        && isPresentationServiceRunning()
                        && mServiceUtil != null) {
                    String appName = intent.getStringExtra("app_name");
                    boolean launchHome = intent.getBooleanExtra("launch_home", false);
                    // A missing user_id reads as 0, which differs from myUserId() for any other
                    // user and leads to exit.
                    int userId = intent.getIntExtra("user_id", 0);

                    Log.d(TAG, "mStatusReceiver. ACTION_PRESENTATION_FOCUS_CHANGED : " + appName + " , launchHome : " + launchHome + " , userId : " + userId);

                    // Same-user "video" focus keeps presentation focus. Any other app, or any user
                    // other than this one, exits; the toast appears only when the app name is not
                    // "video".
                    if (mServiceUtil.isInitialized() || userId != UserHandle.myUserId()) {
                        if ("video".equals(appName) && userId == UserHandle.myUserId()) {
                            IWfdUtil.bHasPresentaionFocus = true;
                        } else {
                            if (!"video".equals(appName)) {
                                VUtils.getInstance().showToast(R.string.app_in_app_exit_dialog);
                            }

                            if (mServiceUtil != null) {
                                mServiceUtil.setHasAudioFocus();
                            }

                            IWfdUtil.bHasPresentaionFocus = false;
                            if (launchHome) {
                                mShouldBackToList = false;
                                VUtils.getInstance().launchHome(mContext);
                            }

                            exitApp();
                        }
                    }
                } else if (action.equals(Intent.ACTION_SCREEN_OFF) ||
                        action.equals(Intent.ACTION_SHUTDOWN)) {
                    if (isPresentationServiceRunning()) {
                        LogS.i(TAG, "mStatusReceiver. ACTION_SCREEN_OFF in PresentationMode");

                        // Outside extension state and multi-window, any player state except 1 is
                        // paused and kept. Otherwise, states 0 and 1 are stopped. State 1 never
                        // takes the pause path.
                        if (!isVideoExtensionState() && !(Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) && (mServiceUtil.getPlayerState() != 1)) {
                            pauseOrStopPlaying();
                            mServiceUtil.setPausedByUser();
                            mServiceUtil.updateNotification(false);
                        } else {
                            if (mServiceUtil.getPlayerState() == 0 ||
                                    mServiceUtil.getPlayerState() == 1) {
                                // The resume position is saved before stop() and
                                // DismissPresentation(), in this order.
                                mServiceUtil.saveResumePosition(true, false);
                                mServiceUtil.saveCurrentResumePosition();
                                mServiceUtil.setPausedByUser();
                                mServiceUtil.stop();
                                mServiceUtil.DismissPresentation();
                                mServiceUtil.updateNotification(false);
                            }
                        }
                    }
                } else if (action.equals("com.sec.android.app.videoplayer.SORT_BY")) {
                    // A missing sortby extra defaults to order 2.
                    int sortOrder = intent.getIntExtra("sortby", 2);
                    LogS.d(TAG, "mStatusReceiver - receive ACTION_SORT_BY. sortOrder : " + sortOrder);
                    updateSortByInfo(sortOrder);
                } else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    // This only applies on a dual-screen folder device that is closed with
                    // sub_lcd_auto_lock set, while the activity is paused and presenting. The
                    // resume position is saved only if the user left the activity.
                    if (Feature.IS_DUAL_LCD && Feature.IS_FOLDER_TYPE &&
                            VUtils.isFolderClose(mContext) &&
                            (Settings.System.getInt(mContext.getContentResolver(), "sub_lcd_auto_lock", 0) != 0) &&
                            mIsActivityPauseState && isPresentationServiceRunning()) {
                        pauseOrStopPlaying();
                        mServiceUtil.updateNotification(false);

                        if (mIsLeaveByUser) {
                            mServiceUtil.saveResumePosition(true, false);
                            mServiceUtil.saveCurrentResumePosition();
                            mServiceUtil.DismissPresentation();
                        }
                    }
                } else if (action.equals("com.samsung.settings.action.talkback_toggled")) {
                    if (!VUtils.getInstance().isTalkBackOn(mContext)) {
                        VUtils.getInstance().dismissTalkBackOffDialog();
                    }
                } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    // The mode is read from Settings, not from the intent. Values other than 0 and
                    // 1 leave the receiver as it is.
                    int airPlaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
                    //disconnect mobile to tv when Airplane mode is turned on.
                    //connect mobile to TV when Airplane mode is turned off.
                    if (airPlaneMode == 1) {
                        unregisterMobileToTvReceiver();
                    } else if (airPlaneMode == 0) {
                        registerMobileToTvReceiver();
                    }
                }
            }
        }
    };

}
