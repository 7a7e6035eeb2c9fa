package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipCroppedArea;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipDataElement;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;
import com.samsung.android.smartclip.SmartClipDataExtractionListener;
import com.samsung.android.smartclip.SmartClipMetaUtils;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.IVideoPopup;
import com.sec.android.app.videoplayer.popup.UnableToShareDRMPopup;
import com.sec.android.app.videoplayer.popup.VideoDrmPopup;
import com.sec.android.app.videoplayer.popup.VideoLowBatteryPopup;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.service.MoviePlaybackService;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoAdditionalView;
import com.sec.android.app.videoplayer.view.VideoStateView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
        VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {
    private static final String TAG = MoviePlayer.class.getSimpleName();

    public static VideoSurface sVideoSurfaceView = null;

    private Context mContext = null;
    private IVideoPopup mSettingsSubPopup = null;
    private VideoLowBatteryPopup mLowBtteryPopup = null;
    private VideoDrmPopup mDrmPopup = null;
    private AlertDialog mErrorPopup = null;
    private AlertDialog mHEVCPopup = null;
    private ProgressDialog mProgress = null;
    private VideoDB mVideoDB = null;

    public VideoBtnController mBtnController = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public MainVideoView mMainVideoView = null;
    public VideoTitleController mTitleController = null;
    public VideoStateView mVideoStateView = null;
    public VideoAdditionalView mVideoAdditionalView = null;
    public VideoServiceUtil mServiceUtil = null;

    private boolean mVideoActivityOnResume;
    public SchemeType mSchemeType = null;

    private SubtitleUtil mSubtitleUtil = null;
    private UnableToShareDRMPopup mUnableToShareDRMPopup;

    private int mDrmPopupType = -1;
    private int mPlaySpeedFromAIA = -1;
    private boolean mStopped;
    private boolean mExit = false;
    private boolean mAlertmessage  = false;
    private boolean mLicErrorRelatedPopupShow = false;
    private boolean mExitByAppinApp = false;
    private boolean mShouldBackToList = false;
    private boolean mAutoPlay = false;
    private boolean mSubtitleViaAIA = false;

    private SharedPreference mPrefMgr;
    private boolean mSecureMode = false;

    int mAction = -1;

    /**
     * Playback checking stops and subtitle sync resets on every call, before either exit path.
     */
    @Override
    public void finish() {
        Log.d(TAG, "finish E");
        if (mServiceUtil != null) {
            mServiceUtil.stopPlayingChecker();
        }

        if (mSubtitleUtil != null) {
            mSubtitleUtil.setSyncTime(0);
        }

        // In lock task mode the list is never launched and mExit is not set, so every call reaches
        // super.finish.
        if (VUtils.getInstance().isInLockTaskMode(this)) {
            Log.d(TAG, "finish. isInLockTaskMode");
            super.finish();
            return;
        }

        // mExit makes the exit steps and the list launch run once. Calls after the first only stop
        // the checker and reset the subtitle sync.
        if (!mExit) {
            mExit = true;
            mVideoActivityOnResume = false;
            if (mMainVideoView != null) {
                mMainVideoView.hideTagBuddy(false);
            }
            // The flag is cleared before launching. Exit via app-in-app never reopens the list.
            if (mShouldBackToList) {
                mShouldBackToList = false;
                if (!mExitByAppinApp) {
                    VUtils.getInstance().launchVideoList(mContext);
                }
            }
            super.finish();
        }
    }

    @Override
    public void onSvcNotification(int action, String uriStr) {
        // Logs only when the action differs from the previous one, so repeated progress actions do
        // not flood the log.
        if (mAction != action) {
            Log.d(TAG, "onSvcNotification - action : " + action);
        }
        mAction = action;

            // While the activity is not resumed and not in the extension state, every action is
            // dropped. The only thing done is refreshing the notification when the presentation
            // service is running and the activity is not resumed.
            if (!mVideoActivityOnResume && !isVideoExtensionState()) {
                if (mServiceUtil != null && !isResumed() && isPresentationServiceRunning()) {
                    mServiceUtil.updateNotification(false);
                }
                return;
            }

        switch (action) {
        // Playback error codes
        case -2147467258:
        case -2147467257:
        case -6100:
        case -6013:
        case -6012:
        case -6011:
        case -5001:
        case -1010:
        case -1007:
        case -1005:
        case -99:
        case -98:
        case 109:
        case 112:
        case 113:
        case 114:
        case 200:
        case 10004:
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            // Only the first error shows a dialog. Once mAlertmessage is set, later errors only
            // dismiss the progress dialog, and doOnCompleteAction skips its next, pause and exit
            // branch.
            if (!mAlertmessage) {
                createErrorDialog(action, uriStr);
                mAlertmessage = true;
            }
            break;
        case 101:
            doOnCompleteAction();
            break;
        // Ignored entirely while mStopped is set.
        case 102:
            if (mStopped) {
                break;
            }

            if (!isResumed() && isPresentationServiceRunning()) {
                mServiceUtil.updateNotification(false);
            }

            if (mLowBtteryPopup != null && mLowBtteryPopup.isShowing()) {
                pauseOrStopPlaying();
            }
            if (mServiceUtil != null && mServiceUtil.isPlaying()) {
                if (mErrorPopup != null && mErrorPopup.isShowing()) {
                    mErrorPopup.dismiss();
                }
                // Playback is paused when the lock screen is on, even if the service was still
                // playing.
                if (VUtils.getInstance().checkLockScreenOn(this)) {
                    mServiceUtil.pause();
                }
            }
            if (mMainVideoView != null) {
                mMainVideoView.setControllerUpdate();
            }
            if (mTitleController != null && VideoTitleController.isShowing()) {
                mTitleController.updateCaptureBtn();
            }
            if (mSchemeType != null && mSchemeType.isFromHelpClip() && mMainVideoView != null) {
                mMainVideoView.runOrStopHelpClip();
            }
            break;
        case 110:
            LogS.d(TAG, "onSvcNotification. PLAYBACK_DRM_SHOW_ACQUIRING_POPUP");
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            // While a license error popup is up, the acquiring dialog is not shown, so the two
            // never overlap.
            if (mLicErrorRelatedPopupShow) {
                Log.e(TAG, "onSvcNotification. mLicErrorRelatedPopupShow is true");
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                break;
            }
            LogS.d(TAG, "onSvcNotification - receive PLAYBACK_DRM_SHOW_ACQUIRING_POPUP 1");
            // A new non-cancelable dialog is built on each request. It goes away only on action
            // 111, an error action, or a later acquiring request.
            mProgress = new ProgressDialog(this);
            mProgress.setMessage(mContext.getResources().getString(R.string.video_drm_acquiring_license));
            mProgress.setIndeterminate(true);
            mProgress.setCancelable(false);
            mProgress.show();
            mVideoStateView.setVisibility(View.GONE);
            break;
        case 111:
            LogS.d(TAG, "onSvcNotification - PLAYBACK_DRM_DISMISS_ACQUIRING_POPUP.");
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            break;
        case 116:
        case 117:
        case 118:
        case 119:
        case 120:
        case 121:
        case 122:
        case 123:
        case 124:
        {
            // The popup type comes from the service's static field, so the service must set it
            // before posting these actions. An existing popup is reused and rebuilt for the new
            // type instead of being stacked.
            mDrmPopupType = MoviePlaybackService.mDrmPopupType;
            Log.e(TAG, "onSvcNotification - receive DRM popup. mDrmPopupType = " + mDrmPopupType);
            if (mDrmPopup == null) {
                mDrmPopup = new VideoDrmPopup(this, mDrmPopupType);
            } else {
                mDrmPopup.setType(mDrmPopupType);
                mDrmPopup.createDialog();
            }
            mDrmPopup.show();
            break;
        }
        case 133:
            // Play speed is applied before the rest of the setup for the new clip.
            preProcessForPlaySpeed();
            if (mTitleController != null) {
                mTitleController.updateAllShareBtn();
            }
            if (mBtnController != null) {
                mBtnController.startUpdateProgress();
            }
            mMainVideoView.setChangeViewDone(true);

            if (Feature.SUPPORT_L_SCREEN_CONCEPT && Feature.VIDEO_CAPTURE) {
                if (mBtnController != null && !VUtils.isEasyMode(mContext)) {
                    mBtnController.updateCaptureBtn();
                }
            }

            if (Feature.TAG_BUDDY_INFO && !VideoSchemeType.getInstance().isStreamingType()) {
                Uri uri = VideoFileInfo.getInstance(mContext).getVideoUri();
                long videoId = VideoFileInfo.getInstance(mContext).getVideoDbId();
                // Tag buddy shows only for non-streaming content that is not server-only in either
                // cloud and is not MMS content.
                if (!VideoCloudUtil.get(this).isServerOnlyContent(uri)
                        && (!Feature.SKT_CLOUD || !VideoSKTCloudUtil.getInstance(this).isServerOnlyContent(uri))
                        && !VideoFileInfo.getInstance(mContext).isMMSContent()) {
                    if (mMainVideoView != null) {
                        mMainVideoView.showTagBuddy(videoId);
                    }
                }
            }

            if (mServiceUtil != null) {
                // Example: a 60 fps clip gives dropLCDfps(false), while a 30 fps or exactly 40 fps
                // clip gives dropLCDfps(true).
                if (mServiceUtil.getFPS() > 40) {
                    VUtils.getInstance().dropLCDfps(false);
                } else {
                    VUtils.getInstance().dropLCDfps(true);
                }
            }
            if (sVideoSurfaceView != null) {
                // The listener always returns 1. Path and title tags are added only when the
                // cropped area intersects the surface view.
                SmartClipMetaUtils.setDataExtractionListener(sVideoSurfaceView, new SmartClipDataExtractionListener() {
                    public int onExtractSmartClipData(View view, SlookSmartClipDataElement dataElement, SlookSmartClipCroppedArea areaInfo) {
                         if (areaInfo.intersects(view)) {
                            SmartClipMetaUtils.extractDefaultSmartClipData(view, dataElement, areaInfo);
                            dataElement.addTag(new SlookSmartClipMetaTag("file_path_video",
                                                                        mVideoDB.getFilePath(VideoFileInfo.getInstance(mContext).getVideoUri())));
                            dataElement.addTag(new SlookSmartClipMetaTag("title",
                                                                        mVideoDB.getTitleName(VideoFileInfo.getInstance(mContext).getVideoUri())));
                            }
                        return 1;
                    }
                });
            }
            if (VideoFileInfo.getInstance(mContext).isAIAMWNotSupportedOnHEVC1080P()) {
                // Skipped while the HEVC dialog is already showing, so repeated actions do not
                // stack dialogs.
                if (VUtils.getInstance().isMultiWindow() && (mHEVCPopup == null || !mHEVCPopup.isShowing())) {
                    createPlayContinueDialog();
                }
            }

            if (mServiceUtil != null) {
                mServiceUtil.saveRecentlyPlayedTime();
            }

            // The notification is shown here only while in the extension state with the activity
            // paused.
            if (isVideoExtensionState() && isActivityPauseState()) {
                if (mServiceUtil != null) {
                    mServiceUtil.showNotification();
                }
            }
            break;

        case 140:
            if (mTitleController != null) {
                mTitleController.updateTitleControllerBtns();
            }
            break;

        case 130:
            // A fresh subtitle init runs only when no subtitle came in with the launch intent and
            // none is loaded yet. Otherwise the subtitle restarts and message 201 is posted after
            // 800 ms. The intent flag is used up here.
            if (!mSubtitleViaAIA && mSubtitleUtil.getSubtitleFilePath() == null) {
                mSubtitleUtil.initSubtitle();
            } else {
                mHandler.sendEmptyMessageDelayed(201, 800);
                mSubtitleUtil.restartSubtitle();
            }
            mSubtitleViaAIA = false;
            break;
        case 144:
            exitApp();
            break;
        case 146:
            if (mBtnController != null) {
                mBtnController.startUpdateProgress();
            }
            break;
        case 142:
            if (mBtnController != null) {
                mBtnController.updatePausePlayBtn();
            }
            if (mTitleController != null) {
                mTitleController.updateOneFrameForwardBackwardBtn();
            }
            break;
        case 147:
            showUnableToShareDRMPopup();
            break;
        case 145:
            callBTDevicePickerActivity();
            break;
        case 143:
        {
            boolean isSecure = false;
            String mfilePath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
            LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. uriStr : " + uriStr + " path : " + Path.INTERNAL_ROOT_PATH);
            // Secure mode turns on only when uriStr is exactly this marker and the current file is
            // DRM. Any other uriStr, including null, switches secure mode off.
            if (uriStr != null && uriStr.equals("com.sec.videoplayer.SECURE_MODE_UPDATE")) {
                LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. mfilePath : " + mfilePath);
                if (VideoFileInfo.getInstance(mContext).isDRMFile()) {
                    LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. drm file!");
                    isSecure = true;
                }
            }
            LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. mSecureMode : " + mSecureMode + ", isSecure :" + isSecure);
            // The surface is touched only when the mode really changes, so repeated notifications
            // with the same result cause no flicker.
            if (mSecureMode != isSecure) {
                mSecureMode = isSecure;
                LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. mode change so re-set");
                if (sVideoSurfaceView != null) {
                // Hiding and re-showing the surface around setSecure lets the new secure flag take
                // effect on a surface that is already on screen.
                sVideoSurfaceView.setVisibility(View.INVISIBLE);
                sVideoSurfaceView.setSecure(mSecureMode);
                sVideoSurfaceView.setVisibility(View.VISIBLE);
                }
            }
            break;
         }
        case 10973:
            startAudioOnlyView();

            if (mTitleController != null) {
                mTitleController.updateCaptureBtn();
            }
            break;
        case 10950:
            VUtils.getInstance().showToast(R.string.unsupported_audio, Toast.LENGTH_LONG);
            break;
        case 10951:
            VUtils.getInstance().showToast(R.string.unsupported_video, Toast.LENGTH_LONG);
            startAudioOnlyView();

            if (mTitleController != null) {
                mTitleController.updateCaptureBtn();
            }
            break;
        default:
            break;
        }
    }

    private void showUnableToShareDRMPopup() {
        Log.d(TAG, "showUnableToShareDRMPopup");
        if (mUnableToShareDRMPopup == null) {
            mUnableToShareDRMPopup = new UnableToShareDRMPopup(this);
        }
        if (!mUnableToShareDRMPopup.isShowing()) {
            mUnableToShareDRMPopup.createDialog().show();
        }
    }

    /**
     * Runs on playback completion. It pins the progress bar at its end, resets play speed, clears
     * the resume position with -1 and reads autoplay, which defaults to off and is forced off in
     * easy mode.
     */
    private void doOnCompleteAction() {
        if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
            mSubviewBtnController.setProgressMax();
        } else if (mBtnController != null) {
            mBtnController.setProgressMax();
        }
        VideoPlaySpeedPopup.resetPlaySpeed();
        mServiceUtil.setResumePosition(-1L);
        MoviePlaybackService.mCompletedListenrCall = false;

        if (mPrefMgr != null) {
            mAutoPlay = mPrefMgr.loadBooleanKey("autoPlay", false);
        }
        if (VUtils.isEasyMode(mContext)) {
            mAutoPlay = false;
        }

        Log.d(TAG, "onSvcNotification(). PLAYBACK_COMPLETE - mAutoPlay : " + mAutoPlay
                + " ,mAlertmessage : " + mAlertmessage);
        if (mSchemeType != null) {
            LogS.d(TAG, "mSchemeType - " + mSchemeType.getKeyType());
        }
        // COMPLETE playback.
        if (!mAlertmessage) {
            // Autoplay moves on only for video list, AllShare list and SLink sources, after
            // closing popups that would cover the next clip.
            if (mSchemeType != null && mAutoPlay
                    && (mSchemeType.isVideoList() || mSchemeType.isAllShareList() || mSchemeType.isSLink())) {
                if (mSettingsSubPopup != null) {
                    mSettingsSubPopup.dismiss();
                }
                if (mBtnController != null) {
                    mBtnController.dismissAllHoveringPopup();
                }
                mServiceUtil.controlRequest(8);
                if (VUtils.getInstance().is2ndScreenMode()) {
                    mMainVideoView.showController();
                }
            } else if (VUtils.getInstance().isInLockTaskMode(mContext)) {
                mServiceUtil.setPausedByUser();
                if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
                    mSubviewBtnController.setPauseBtn();
                } else if (mBtnController != null) {
                    mBtnController.setPauseBtn();
                }
                finish();
            } else {
                exitApp();
            }
        }
        if (mMainVideoView != null) {
            mMainVideoView.hideTagBuddy(false);
        }
    }

    /**
     * mPlaySpeedFromAIA of -1 means no speed came from the launch intent. A given value is used
     * for one clip only and then reset to -1.
     */
    private void preProcessForPlaySpeed() {
        if (mPlaySpeedFromAIA != -1) {
            if (mServiceUtil != null) {
            mServiceUtil.setPlaySpeed(mPlaySpeedFromAIA);
            }
            VideoPlaySpeedPopup.updatePlaySpeed(mPlaySpeedFromAIA);
        } else {
            mServiceUtil.setPlaySpeed(VideoPlaySpeedPopup.getCurrentSpeed());
        }

        if (VUtils.getInstance().is2ndScreenMode() && mVideoAdditionalView != null) {
            mVideoAdditionalView.updatePlaySpeedBtn();
        } else if (mBtnController != null) {
            mBtnController.updatePlaySpeedBtn();
        }

        mPlaySpeedFromAIA = -1;
    }

    /**
     * The preference manager is created on first use when it is still null.
     */
    private void updateSortByInfo(int order) {
        if (mPrefMgr == null) {
            mPrefMgr = SharedPreference.getInstance(this);
        }
        mPrefMgr.saveState("sortorder", order);
    }

    /**
     * An interrupt ends the sleep early and is only printed to stderr. The caller carries on
     * normally.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            System.err.println("sleep interrupted");
        }
    }

}
