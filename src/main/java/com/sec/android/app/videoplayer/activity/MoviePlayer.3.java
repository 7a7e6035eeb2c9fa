package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.sec.android.app.videoplayer.cmd.PackageChecker;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.preview.PreviewManager;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

/**
 * Activity that hosts playback. It also receives service and notification callbacks and the
 * file-info finish callback.
 */
public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {
    private static final String TAG = MoviePlayer.class.getSimpleName();

    /**
     * Static, so it is shared across instances and can be null; the handler checks it before
     * requesting layout.
     */
    public static VideoSurface sVideoSurfaceView = null;
    private Context mContext = null;

    private AlertDialog mErrorPopup = null;
    public VideoBtnController mBtnController = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public MainVideoView mMainVideoView = null;
    public VideoTitleController mTitleController = null;
    public VideoServiceUtil mServiceUtil = null;
    private SubtitleUtil mSubtitleUtil = null;
    /**
     * True while side mirroring is in progress; message 214 clears it.
     */
    private boolean mIsPrecessingSideMirroring = false;

    // Drives playback, controller, subtitle, lock and multi-window updates.
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Most cases first remove pending messages of their own kind, so a burst of identical
            // posts collapses into one run.
            switch (msg.what) {
                case 202: // exit player
                    LogS.d(TAG, "mHandler. case EXITMOVIEPLAYER E");
                    exitApp();
                    break;

                case 206: // exit on error popup
                    Log.e(TAG, "mHandler. case MOVIEPLAYER_EXIT_ON_ERRORPOPUP E");
                    // The error popup is dismissed before exiting so it does not stay attached to
                    // a finishing activity.
                    if (mErrorPopup != null) {
                        mErrorPopup.dismiss();
                    }
                    exitApp();
                    break;

                case 203: // show controller
                    LogS.d(TAG, "mHandler. case SHOW_CONTROLLER E");
                    mHandler.removeMessages(203);
                    // The showing check makes repeated show requests harmless; 216 does the same
                    // for hiding.
                    if (mMainVideoView != null && !mMainVideoView.isControlsShowing()) {
                        mMainVideoView.showController();
                    }
                    break;

                case 216: // hide controller
                    LogS.d(TAG, "mHandler. case HIDE_CONTROLLER E");
                    mHandler.removeMessages(216);
                    if (mMainVideoView != null && mMainVideoView.isControlsShowing()) {
                        mMainVideoView.hideController();
                    }
                    break;

                case 205: // volume update
                    LogS.d(TAG, "mHandler. case VOLUME_UPDATE E");
                    mHandler.removeMessages(205);
                    if (mTitleController != null) {
                        mTitleController.updateVolume();
                    }
                    if (mMainVideoView != null) {
                        mMainVideoView.setGestureVolumeAudioShockWarningEnabled();
                    }
                    break;

                case 901: // unlock
                    mHandler.removeMessages(901);
                    changeLockStatus(true);
                    break;

                case 213: // DNIe mode
                    // Multi-window uses mode 0 (UI) and full screen uses mode 1 (video), applied
                    // to both DNIe and Tcon together.
                    if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
                        LogS.d(TAG, "mHandler - set DNIe : UI mode.");
                        SecHWInterfaceWrapper.setmDNIeUIMode(0);
                        SecHWInterfaceWrapper.setTconUIMode(0);
                    } else {
                        LogS.d(TAG, "mHandler - set DNIe : Video mode.");
                        SecHWInterfaceWrapper.setmDNIeUIMode(1);
                        SecHWInterfaceWrapper.setTconUIMode(1);
                    }
                    if (mHandler.hasMessages(213))
                        mHandler.removeMessages(213);
                    break;

                case 218: // pause when moving to the Knox lock screen
                    // Pauses only if playback is running and the Knox lock-screen check passes;
                    // otherwise nothing changes.
                    if (mServiceUtil != null && mServiceUtil.isPlaying()) {
                        if (VUtils.getInstance().checkMoveToKnoxLockScreenOn(mContext)) {
                            mServiceUtil.pause();
                        }
                    }
                    break;

                case 214: // side mirroring finished
                    mIsPrecessingSideMirroring = false;
                    break;

                case 215: // check package availability
                    mHandler.removeMessages(215);
                    PackageChecker.checkAvailable(mContext);
                    break;
                case 212: // check Knox mode
                    mHandler.removeMessages(212);
                    VUtils.getInstance().checkKnoxMode(mContext);
                    break;

                case 741: // update pause/play button
                    mHandler.removeMessages(741);
                    // While not resumed, only the notification reflects the state and no on-screen
                    // button is touched.
                    if (isResumed() == false) {
                        if (mServiceUtil != null) {
                            mServiceUtil.updateNotification(false);
                        }
                        break;
                    }
                    // In second-screen mode the subview controller takes the update and the main
                    // button controller is skipped.
                    if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
                        mSubviewBtnController.updatePausePlayBtn();
                        break;
                    }
                    if (mBtnController != null) {
                        mBtnController.updatePausePlayBtn();
                    }
                    break;

                case 201: // subtitle sync time, retried until playback starts
                    // Not deduplicated: while playback has not started this reposts itself every
                    // 500 ms with no limit. The sync time is applied only if subtitles are active
                    // and the offset is nonzero.
                    if (mServiceUtil.isPlaying()) {
                        if (mSubtitleUtil.getSubtitleActive() && (mSubtitleUtil.getSyncTime() != 0)) {
                            mSubtitleUtil.setSubtitleSyncTime();
                        }
                    } else {
                        Message message = obtainMessage(201);
                        sendMessageDelayed(message, 500L);
                    }
                    break;

                case 743: // DMR list changed
                    mHandler.removeMessages(743);
                    if (mTitleController != null) {
                        mTitleController.onDmrListChanged();
                    }
                    break;

                case 745:
                    mHandler.removeMessages(745);
                    // Clears the flag that 747 sets, before the controller is shown again.
                    VideoServiceUtil.getInstance().bAsfError = false;
                    if (mMainVideoView != null) {
                        mMainVideoView.showController();
                    }
                    break;
                case 747:
                    mHandler.removeMessages(747);
                    if (mTitleController != null) {
                        mTitleController.dismissChangePlayerPopup();
                    }
                    if (mServiceUtil != null) {
                        // Playback is stopped first, then the flag is raised. It stays true until
                        // 744, 745 or 746 clears it.
                        mServiceUtil.stop();
                        mServiceUtil.bAsfError = true;
                    }
                    if (mMainVideoView != null) {
                        mMainVideoView.showController();
                    }
                    break;
                case 744: // TV out connected
                    mHandler.removeMessages(744);
                    VideoServiceUtil.getInstance().bAsfError = false;
                    if (mMainVideoView != null) {
                        if (Feature.SUPPORT_2ND_SCREEN) {
                            changeSubviewBtnControllerForTvOutView(true);
                            mMainVideoView.onResume();
                        }
                        if (VUtils.getInstance().isMultiWindow()) {
                            // A queued layout update is dropped because the layout is updated
                            // right here, which avoids a second pass.
                            mHandler.removeMessages(207);
                            updateLayoutForMultiWindow();
                        }
                        mMainVideoView.resetZoom();
                        mMainVideoView.showTVOutView();
                        mMainVideoView.showAllshareControls(true);
                    }
                    break;

                case 746: // TV out disconnected
                    mHandler.removeMessages(746);
                    VideoServiceUtil.getInstance().bAsfError = false;
                    if (Feature.SUPPORT_2ND_SCREEN) {
                        changeSubviewBtnControllerForTvOutView(false);
                        if (mMainVideoView != null) {
                            mMainVideoView.onResume();
                            mMainVideoView.reorderViews();
                        }
                    }
                    // While the presentation service is running only the controls are switched.
                    // Otherwise the menu, static view, surface layout and multi-window layout are
                    // rebuilt for local playback.
                    if (isPresentationServiceRunning()) {
                        if (mMainVideoView != null) {
                            mMainVideoView.showAllshareControls(false);
                        }
                    } else {
                        invalidateOptionsMenu();
                        setStaticView();
                        if (MoviePlayer.sVideoSurfaceView != null) {
                            MoviePlayer.sVideoSurfaceView.requestLayout();
                        }
                        if (VUtils.getInstance().isMultiWindow()) {
                            mHandler.removeMessages(207);
                            updateLayoutForMultiWindow();
                        }
                        if (mMainVideoView != null) {
                            mMainVideoView.showAllshareControls(false);
                        }
                    }
                    break;
                case 207: // multi-window layout
                    mHandler.removeMessages(207);
                    updateLayoutForMultiWindow();
                    break;
                case 208: // progressbar preview
                    mHandler.removeMessages(208);
                    if (mMainVideoView != null) {
                        mMainVideoView.attachProgressbarPreview();
                        mMainVideoView.showController();
                    }
                    break;
                case 217:
                    // Not deduplicated, so every message of this kind registers the receiver
                    // again.
                    registerStatusbarEventReceiver();
                    break;

                case 900: { // resume playback after preview; arg1 is the seek position in seconds
                    VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
                    if (isResumed()) {
                        if (mMainVideoView != null) {
                            mMainVideoView.hideController();
                        }
                        // A non-negative arg1 seeks in milliseconds, e.g. arg1 = 12 gives
                        // seekTo(12000). A negative arg1 resumes from where the preview paused.
                        if (msg.arg1 >= 0) {
                            serviceUtil.seekTo(msg.arg1 * 1000, 4);
                            serviceUtil.resetPauseSet();
                            serviceUtil.start();
                        } else {
                            serviceUtil.resumeBy(PreviewManager.TAG);
                        }
                    } else if (serviceUtil != null) {
                        serviceUtil.resetPauseSet();
                    }
                    // Removed after handling, so copies queued during this run are dropped too.
                    mHandler.removeMessages(900);
                    break;
                }
                default:
                    break;
            }
        }
    };

    int mAction = -1;
}
