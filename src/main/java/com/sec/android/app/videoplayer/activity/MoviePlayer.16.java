package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.MotionManager;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.popup.IVideoPopup;
import com.sec.android.app.videoplayer.popup.VideoDetailsPopup;
import com.sec.android.app.videoplayer.popup.VideoDrmPopup;
import com.sec.android.app.videoplayer.popup.VideoInvalidSubtitlePopup;
import com.sec.android.app.videoplayer.popup.VideoLowBatteryPopup;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.preview.PreviewManager;
import com.sec.android.app.videoplayer.subtitle.SubtitleSelectPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;
import com.sec.android.app.videoplayer.videowall.SideChapterViewDialog;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoAdditionalView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

/**
 * Video playback screen; receives playback service notifications by numeric id and keeps rotation,
 * popups and title in step with them.
 */
public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener , VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {

    private static final String TAG = MoviePlayer.class.getSimpleName();

    /**
     * Static, so it is shared by all MoviePlayer instances and outlives any single one.
     */
    public static VideoSurface sVideoSurfaceView = null;

    private VideoSmartFaceMgr mSmartPauseMgr;

    private MotionManager mMotionManager;

    private Context mContext = null;

    private IVideoPopup mSettingsSubPopup = null;
    private VideoLowBatteryPopup mLowBtteryPopup = null;
    private VideoDrmPopup mDrmPopup = null;
    private VideoSettingsPopup mSettingsPopup = null;
    private VideoDetailsPopup mVideoDetailsPopup = null;
    private SubtitleSelectPopup mVideoSelectSubtitlePopup = null;
    private VideoInvalidSubtitlePopup mSubtitleInvalidPopup = null;
    private SideSyncInfo mSideSyncInfo = null;

    public VideoBtnController mBtnController = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public MainVideoView mMainVideoView = null;
    public VideoTitleController mTitleController = null;
    public VideoAdditionalView mVideoAdditionalView = null;
    public VideoServiceUtil mServiceUtil = null;
    public SchemeType mSchemeType = null;

    private SubtitleUtil mSubtitleUtil = null;
    private boolean mIsPrecessingSideMirroring = false;
    private boolean mAlertmessage = false;

    public void callPreviewDialog() {
        Log.d(TAG, "callPreviewDialog");
        long milSec = 0;
        // The position is read before pausing, so the preview opens at the frame that was on
        // screen when it was requested.
        milSec = mServiceUtil.getCurrentPosition();
        mServiceUtil.pauseBy( PreviewManager.TAG );

        long fileId = VideoFileInfo.getInstance(mContext).getVideoDbId();

        // The cast binds before the division, so the position is made an int first and then turned
        // into whole seconds, e.g. 95500 ms becomes 95; zero or negative positions start the
        // preview at 0.
        PreviewManager.getInstance().setContext( this ).setFileId( fileId ).setHandler( mHandler ).show( ( milSec > 0 ) ? (int)milSec/1000 : 0 );
    }

    public void callSlideChapterPreview() {
        LogS.d(TAG, "callSlideChapterPreview() E.");

        long fileId = VideoFileInfo.getInstance(mContext).getVideoDbId();
        HandleVWLib.Global_setDevice(getApplicationContext());

        // The dialog is created once and reused; a dialog that is already showing is not
        // re-initialised.
        if (mSideChapterViewDialog == null) {
            mSideChapterViewDialog = new SideChapterViewDialog(this, R.style.sidechapterView);
        }

        if (mSideChapterViewDialog != null && !mSideChapterViewDialog.isShowing()) {
            LogS.d(TAG, "Show SideChapterViewDialog");

            // Help motion peek content is addressed by path, since it may have no media DB id.
            if (mSchemeType.isFromHelpMotionPeek()) {
                mSideChapterViewDialog.initDatasForHelpMotionPeek(VideoFileInfo.getInstance(mContext).getCurPlayingPath());
            } else {
                mSideChapterViewDialog.initDatas(fileId);
            }
            mSideChapterViewDialog.show();
        }
    }

    public SideChapterViewDialog mSideChapterViewDialog = null;

    public void callBTDevicePickerActivity() {
        Intent btIntent = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
        btIntent.putExtra("android.bluetooth.devicepicker.extra.NEED_AUTH", true);
        btIntent.putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 6);

        // for custom lock mode / Lock Task Mode
        if (VUtils.getInstance().isInLockTaskMode(mContext)) {
            btIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        btIntent.putExtra("android.bluetooth.FromHeadsetActivity", true);

        // A failed launch, for example when no picker activity exists, is logged and otherwise
        // ignored.
        try {
            startActivity(btIntent);
        } catch (Exception e) {
            Log.e(TAG, "onOptionsItemSelected. " + e.toString());
        }
    }

    @Override
    public void onNotification(int id, float param) {
        // Without a button controller only the finish notification (0) is handled
        if (VUtils.getInstance().is2ndScreenMode()) {
            // In second screen mode the subview controller decides whether to proceed, even if
            // mBtnController exists.
            if (mSubviewBtnController == null && id != 0) {
                return;
            }
        } else {
            if (mBtnController == null && id != 0) {
                return;
            }
        }

        // Ids not listed here, such as 5, are ignored.
        switch (id) {
            case 0:
                saveSubtitleSyncTime(0);
                exitApp();
                break;
            case 1:
                if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
                    mSubviewBtnController.playerStop();
                } else if (mBtnController != null) {
                    mBtnController.playerStop();
                }
                if (sVideoSurfaceView != null) {
                    sVideoSurfaceView.requestLayout();
                }
                // Only the settings sub popup whose ID is 1 is closed when playback stops.
                if (mSettingsSubPopup != null && mSettingsSubPopup.getID() == 1) {
                    mSettingsSubPopup.dismiss();
                }
                saveSubtitleSyncTime(1);
                break;
            case 2:
                // Activity is not activated, onResume is not executed yet.
                if (!isResumed() && mServiceUtil != null) {
                    mServiceUtil.updateNotification(true);
                }

                if (mSubtitleUtil != null) {
                    mSubtitleUtil.updateSubtitle("", null);
                    mSubtitleUtil.resetSubtitleSettings();
                }

                if (sVideoSurfaceView != null) {
                    sVideoSurfaceView.requestLayout();
                }

                saveSubtitleSyncTime(0);

                break;
            case 3:
                // Any non-negative param is shown as the speed value, but only while pausing is
                // enabled; a negative param always hides the speed text.
                if (param >= 0.0) {
                    // In second screen mode without an additional view this falls through to
                    // mBtnController.
                    if (VUtils.getInstance().is2ndScreenMode() && mVideoAdditionalView != null) {
                        if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                            mVideoAdditionalView.setSpeedTextViewVisibility(true, param);
                        }
                    } else if (mBtnController != null) {
                        if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                            mBtnController.setSpeedTextViewVisibility(true, param);
                        }
                    }
                } else {
                    if (VUtils.getInstance().is2ndScreenMode() && mVideoAdditionalView != null) {
                        mVideoAdditionalView.setSpeedTextViewVisibility(false, 0);
                    } else if (mBtnController != null) {
                        mBtnController.setSpeedTextViewVisibility(false, 0);
                    }
                }
                break;
            case 4:
                if (mMainVideoView != null) {
                    // A param of 0 uses the controller's default timeout; any other value is
                    // truncated to an int.
                    if (param == 0) {
                        mMainVideoView.showController();
                    } else {
                        mMainVideoView.showController((int)param);
                    }
                }
                break;
            case 6:
                startAudioOnlyView();
                break;
            case 7:
                if (mMainVideoView != null) {
                    if (mMainVideoView.isAudioOnlyViewShowing()) {
                        mMainVideoView.hideAudioOnlyView();
                    }
                }
                break;
            case 8:
                updateTitle();
                break;
            case 9:
                if (mMainVideoView != null) {
                    mMainVideoView.hideTagBuddy(false);
                }
                break;
            case 10:

                    // Only exactly 1.0 resumes smart pause; every other value blocks it.
                    if (param == 1.0F) {
                        mSmartPauseMgr.resumeSmartPause();
                    } else {
                        mSmartPauseMgr.blockSmartPause();
                    }
                break;
            case 11:
                if (mMainVideoView != null) {
                    mMainVideoView.showTVOutView();
                }
                break;
            case 12:
                if (mMainVideoView != null) {
                    mMainVideoView.updateAllShareBtn();
                }
                break;
            case 13:
                if (mMainVideoView != null) {
                    // Only exactly 1.0 shows the state view; every other value hides it.
                    if (param == 1.0F) {
                        mMainVideoView.showStateView();
                    } else {
                        mMainVideoView.hideStateView();
                    }
                }
                break;
        }
    }

    private void startAudioOnlyView() {
        if (mMainVideoView != null) {
            mMainVideoView.addAudioOnlyView();
        }
    }

    private void PrecessingSideMirroring() {
        mIsPrecessingSideMirroring = true;
        // 214: side mirroring update message
        mHandler.removeMessages(214);
        LogS.d(TAG, "sendEmptyMessageDelayed() SIDE_MIRRORING_UPDATE.");
        mHandler.sendEmptyMessageDelayed(214, 2000);
    }

    public void rotateScreen() {
        rotateScreen(VUtils.getScreenOrientation());
    }

    public void rotateScreen(int orientation) {
        int playerOrientation = orientation;

        // The branches are checked in priority order: guided tour, help motion peek, side
        // mirroring long touch in portrait, then auto rotation; if none applies, the passed
        // orientation is used unchanged.
        if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType != null && mSchemeType.isFromGuidedTour()) {
            playerOrientation = VUtils.getUserOrientation();
            Log.i(TAG, "rotateScreen : From GUIDE TOUR! use user orentation : " + playerOrientation);
        }
        else if (mSchemeType != null && mSchemeType.isFromHelpMotionPeek()) {
            playerOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;      // 1;
        }
        else if (Feature.SIDE_MIRRORING && mMotionManager != null &&
                mMotionManager.isMotionPeekEnabled() && mMainVideoView != null &&
                mMainVideoView.mLongtouchflag && !VUtils.isLandscape()) {
            playerOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;      // 1;
        }

        else {
            if (VUtils.isAutoRotation(mContext)) {
                playerOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;    // 4;
            }
        }

        LogS.i(TAG, "rotateScreen : " + playerOrientation);

        // Any other value, such as SCREEN_ORIENTATION_UNSPECIFIED, leaves both the stored and
        // requested orientation as they were, but the controller buttons are still refreshed
        // below.
        if (playerOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    || playerOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {

            if (playerOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                // stores the current orientation, while the sensor mode is requested below
                if (VUtils.isLandscape(mContext)) {
                    VUtils.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //0
                } else {
                    VUtils.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                VUtils.setScreenOrientation(playerOrientation);
            }

            setRequestedOrientation(playerOrientation);
        }

        if (mMainVideoView != null) {
            mMainVideoView.updateControllerBtns();
        }
    }

    public int getUserRotationModefromAssistantMenu() {
        // USER_ROTATION defaults to ROTATION_0 when the setting is absent.
        int userRotation = Settings.System.getInt(getContentResolver(), Settings.System.USER_ROTATION, 0);
        int userRotation2PlayerOrentation;

        // On landscape assistant menu devices ROTATION_0 maps to landscape, so each mapping is
        // shifted one step against the portrait case below.
        if (Feature.LANDSCAPE_ASSISTANTMENU) {
            switch(userRotation) {
                case Surface.ROTATION_0:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                // Values outside ROTATION_0..ROTATION_270 give SCREEN_ORIENTATION_UNSPECIFIED,
                // which rotateScreen does not apply.
                default:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; ////0xFFFFFFFF = -1;
                    break;
            }
        } else {
            switch(userRotation) {
                case Surface.ROTATION_0:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    userRotation2PlayerOrentation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; ////0xFFFFFFFF = -1;
                    break;
            }
        }

        Log.v(TAG, "getUserRotationModefromAssistantMenu : " + userRotation2PlayerOrentation);

        return userRotation2PlayerOrentation;
    }

    public void rotateSecondScreen() {
        rotateSecondScreen(VUtils.getSecondScreenOrientation());
    }

    public void rotateSecondScreen(int orientation) {
        int playerOrientation = orientation;

        if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour() ) {
            playerOrientation = VUtils.getSecondScreenUserOrientation();
            Log.i(TAG, "rotateScreen : From GUIDE TOUR! use user orentation : " + playerOrientation);
        } else {
            if (VUtils.isSecondScreenAutoRotation(mContext)) {
                playerOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            }
        }

        // The second screen accepts only portrait, landscape and sensor; reverse orientations are
        // rejected and only logged.
        if (playerOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            if (playerOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                if (VUtils.isSecondScreenLandscape(mContext)) {
                    VUtils.setSecondScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    VUtils.setSecondScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                VUtils.setSecondScreenOrientation(playerOrientation);
            }
            setRequestedOrientation(playerOrientation);
        } else {
            Log.w( TAG, "rotateSecondScreen : invalid!!!");
        }

        // Title buttons are refreshed even when the orientation was rejected.
        if (mTitleController != null) {
            mTitleController.updateTitleControllerBtns();
        }
    }  // end of rotateSecondScreen()

    /**
     * Returns on the first showing popup found; the check order only affects which line is logged.
     */
    public boolean isDialogPopupShowing() {
        LogS.d(TAG, "isDialogPopupShowing()");

        if (mServiceUtil.mAlertDialog != null && mServiceUtil.mAlertDialog.isShowing()) {
            LogS.d(TAG, "isDialogPopupShowing - mServiceUtil.mAlertDialog return true");
            return true;
        } else if (mAlertmessage) {
            LogS.d(TAG, "isDialogPopupShowing - mAlertmessage:" + mAlertmessage);
            return true;
        } else if ((mLowBtteryPopup != null && mLowBtteryPopup.isShowing()) ||
                   (mDrmPopup != null && mDrmPopup.isShowing())  ||
                   (mVideoDetailsPopup != null && mVideoDetailsPopup.isShowing()) ||
                   (mSideChapterViewDialog != null && mSideChapterViewDialog.isShowing())) {
            return true;
        } else if (mVideoSelectSubtitlePopup != null && mVideoSelectSubtitlePopup.isShowing()) {
            LogS.d(TAG, "isDialogPopupShowing - mSubtitlePopup true");
            return true;
        } else if (mSubtitleInvalidPopup != null && mSubtitleInvalidPopup.isShowing()) {
            return true;
        } else if (mSettingsPopup != null && mSettingsPopup.isPopupShowing()) {
            LogS.d(TAG, "isDialogPopupShowing - mSettingsPopup true");
            return true;
        }
        return false;
    }

    /**
     * Only the settings popup and its sub popup are closed; other popups stay open.
     */
    private void dismissShowingPopup() {
        LogS.d(TAG, "dismissShowingPopup()");

        if (mSettingsPopup != null && mSettingsPopup.isPopupShowing()) {
            mSettingsPopup.dismiss();
        }

        if (mSettingsSubPopup != null && mSettingsSubPopup.isShowing()) {
            LogS.d(TAG, "mSettingsSubPopup() getID: " + mSettingsSubPopup.getID());
            mSettingsSubPopup.dismiss();
        }
    }

    public void updateMWFontSize() {
        if (mSubtitleUtil != null) {
            // Before the first layout pass the decor view reports 0 for width and height.
            mSubtitleUtil.setMWFontSize(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());
        }
    }

    public void updateTitle() {
        //check for side sync disconncent
        String fileTitle = new String();
        // The side sync title is used only while the sink is running and a title exists.
        if(mSideSyncInfo.isSinkRunning() && SideSyncInfo.isTitleExist()) {
            fileTitle = SideSyncInfo.getTitleofSideSync();
            LogS.d(TAG, "updateTitle(mSideSyncInfo.getTitleofSideSync())"+ fileTitle);
        }
        //if side sync connection is off - update actual title
        if (TextUtils.isEmpty(fileTitle)) {
            fileTitle = VideoFileInfo.getInstance(mContext).getFileTitle();
        }
        LogS.d(TAG, "updateTitle(). title : " + fileTitle);

        // Without a title controller the resolved title is only logged.
        if (mTitleController != null)    mTitleController.updateTitle(fileTitle);
    }

}
