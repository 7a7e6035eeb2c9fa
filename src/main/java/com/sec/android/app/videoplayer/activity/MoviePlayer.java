package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.SubMenu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.samsung.android.sdk.cover.ScoverManager;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.MotionManager;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.playerlist.PlayerListView;
import com.sec.android.app.videoplayer.popup.DeletePopup;
import com.sec.android.app.videoplayer.popup.IVideoPopup;
import com.sec.android.app.videoplayer.popup.TurningOnTVPopup;
import com.sec.android.app.videoplayer.popup.UnableToShareDRMPopup;
import com.sec.android.app.videoplayer.popup.VideoBackDRMWarningPopup;
import com.sec.android.app.videoplayer.popup.VideoDetailsPopup;
import com.sec.android.app.videoplayer.popup.VideoDrmPopup;
import com.sec.android.app.videoplayer.popup.VideoInvalidSubtitlePopup;
import com.sec.android.app.videoplayer.popup.VideoLowBatteryPopup;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.receiver.FrameworkEventReceiver;
import com.sec.android.app.videoplayer.receiver.PackageReceiver;
import com.sec.android.app.videoplayer.sconnect.BezelMgr;
import com.sec.android.app.videoplayer.service.IPresentationService;
import com.sec.android.app.videoplayer.subtitle.SubtitleSelectPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.subtitle.SubtitleView;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoKDRMUtil;
import com.sec.android.app.videoplayer.util.VideoNfcDirectShare;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.AsfObserver;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.m2tv.M2TvUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.util.wfd.WfdObserver;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pManager;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pObserver;
import com.sec.android.app.videoplayer.videowall.SideChapterViewDialog;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoAdditionalView;
import com.sec.android.app.videoplayer.view.VideoFlickView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.VideoStateView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

import java.io.Serializable;
import java.util.ArrayList;

public class MoviePlayer extends Activity
        implements VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {

    /**
     * The playback state remembered in mPrevPlayerState.
     */
    public enum ePlayerStateType {
        PLAY,
        PAUSE
    }

    /**
     * Handler message codes lie in the range 200 to 218. Each must stay distinct because mHandler
     * tells messages apart by this value.
     */
    private static final int CHANGE_CONTROLLER_MARGIN_FOR_MULTIWINDOW = 207;
    private static final int CHECK_EDITOR_PACKAGE = 215;
    private static final int CHECK_KNOX_LOCK_SCREEN_ON = 218;
    private static final int CHECK_KNOX_MODE = 212;
    private static final int DRM_AVAILABLE_DISCOUNT = 204;
    private static final int EXIT_MOVIE_PLAYER = 202;
    private static final int HANDLER_MSG = 200;
    private static final int HANDLE_SET_SUBTITLE_SYNC_TIME = 201;
    private static final int HIDE_CONTROLLER = 216;
    private static final int HIDE_PRESENTATION_VIEW = 209;
    private static final long MOTION_PANNING_THRESHOLD = 3L;
    private static final long MOTION_PEEK_CHAPTER_PREVIEW_THRESHOLD = 70L;
    private static final int MOVIEPLAYER_EXIT_ON_ERRORPOPUP = 206;
    private static final int REGISTER_STATUSBAR_EVENTS = 217;
    /**
     * These two are 0 and 1, outside the 200-series handler codes, so they can be told apart from
     * the message codes.
     */
    private static final int RESET_SUBTITLE_SYNC_TIME = 0;
    private static final int SAVE_SUBTITLE_SYNC_TIME = 1;
    private static final int SET_DNIE_SETTINGS = 213;
    private static final int SHOW_CONTROLLER = 203;
    private static final int SHOW_HELP_PROGRESSBAR_PREVIEW = 208;
    private static final int SHOW_PRESENTATION_VIEW = 210;
    private static final int SIDE_MIRRORING_UPDATE = 214;
    /**
     * This delay is also used to debounce the multi-window controller margin update in
     * onGlobalLayout.
     */
    private static final int STATUSBAR_EVENT_DELAY = 500;
    private static final int VOLUME_UPDATE = 205;
    private static final String TAG = MoviePlayer.class.getSimpleName();
    /**
     * Static fields are shared by every MoviePlayer instance and keep their values from one
     * activity instance to the next.
     */
    public static long mPresentationResumePosition = 0l;
    public static boolean isCheckedSKTCloudServiceFeature = false;
    private static SurfaceHolder sSurfaceHolder = null;
    private static boolean mInitialHeadsetAction = false;
    private static boolean mIsActivityPauseState = false;
    private static boolean mIsActivityStopState = false;
    public static boolean mIsConnectedPresentation = false;
    public static boolean mIsLeaveByUser = false;
    public static VideoSurface sVideoSurfaceView = null;
    public static SubtitleView sSubtitleView = null;
    public static RelativeLayout mVideoSurfaceLayout = null;
    private final FrameworkEventReceiver mFrameworkEventReceiver = new FrameworkEventReceiver();
    private BluetoothA2dp mBluetoothA2dp;
    private BluetoothAdapter mBluetoothAdapter;
    private VideoNfcDirectShare mDirectShare;
    private ArrayList<Integer> mList;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mLocalReceiver;
    private MenuVisibilityListener mMenuVisibilityListener;
    private int mOldFolderState;
    private SharedPreference mPrefMgr;
    private BroadcastReceiver mStatusbarEventReceiver;
    private boolean mStopped;
    private UnableToShareDRMPopup mUnableToShareDRMPopup;
    private boolean mVideoActivityOnResume;
    private ViewTreeObserver mVto;
    private WfP2pManager mWfP2pManager;
    private WfP2pObserver mWfP2pObserver;
    private String mErrorUri = null;
    private String mHelpPrevType = null;
    private Uri mASPUri = null;
    private Context mContext = null;
    private IVideoPopup mSettingsSubPopup = null;
    private VideoLowBatteryPopup mLowBtteryPopup = null;
    private VideoDrmPopup mDrmPopup = null;
    private AlertDialog mErrorPopup = null;
    private AlertDialog mKdrmPopup = null;
    private AlertDialog mEditPopup = null;
    private AlertDialog mEditSubMenuPopup = null;
    private AlertDialog mHEVCPopup = null;
    private VideoSettingsPopup mSettingsPopup = null;
    private VideoBackDRMWarningPopup mVideoBackDRMWarningPopup = null;
    private VideoDetailsPopup mVideoDetailsPopup = null;
    private DeletePopup mDeletePopup = null;
    private SubtitleSelectPopup mVideoSelectSubtitlePopup = null;
    private VideoInvalidSubtitlePopup mSubtitleInvalidPopup = null;
    private SubtitleSettingPopup mSubtitleSetting = null;
    private ProgressDialog mProgress = null;
    private TurningOnTVPopup mTurningOnTVPopup = null;
    private Menu mMenu = null;
    private SubMenu mSubShare = null;
    private SubMenu mSubEdit = null;
    private ContentObserver mRotationObserver = null;
    private ContentObserver mUserRotationObserver = null;
    private ContentObserver mObserverBrightnessMode = null;
    private ContentObserver mObserverBrightness = null;
    private ContentObserver mObserverAutoBrightness = null;
    private ContentObserver mObserverSmartPause = null;
    private ContentObserver mScreenModeObserver = null;
    private IPresentationService mPresentationService = null;
    private VideoDB mVideoDB = null;
    private SideSyncInfo mSideSyncInfo = null;
    private RelativeLayout mRootLayout = null;
    public VideoBtnController mBtnController = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public MainVideoView mMainVideoView = null;
    public VideoTitleController mTitleController = null;
    public VideoStateView mVideoStateView = null;
    public PlayerListView mPlayerListView = null;
    public VideoAdditionalView mVideoAdditionalView = null;
    private VideoSKTCloudUtil mSKTCloudUtil = null;
    private VideoKDRMUtil mKDrmUtil = null;
    private VideoDRMUtil mDrmUtil = null;
    public VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;
    private AsfObserver mAsfObserver = null;
    private IWfdUtil mWfdUtil = null;
    private WfdObserver mWfdObserver = null;
    private SubtitleUtil mSubtitleUtil = null;
    private DisplayManager mExternalDisplayManager = null;
    private ScoverManager mCoverManager = null;
    private boolean mIsPrecessingSideMirroring = false;
    /**
     * Level and scale both start at 100, so before any battery update arrives the charge reads as
     * 100 of 100.
     */
    private int mBattScale = 100;
    private int mBattLevel = 100;
    private int mBattStatus = 1;
    private boolean mVideoActivityCreated = false;
    private boolean mExit = false;
    private boolean mAlertmessage = false;
    private boolean mLicErrorRelatedPopupShow = false;
    private boolean mBroadcastReceiverExRegistered = false;
    private boolean isTransferToDeviceSelected = false;
    private boolean isRegisteredMobileToTvReceiver = false;
    private int mCurrentMode = 1;
    private boolean bStatusbarEventReceiverRegistered = false;
    private MotionManager mMotionManager;
    public SideChapterViewDialog mSideChapterViewDialog = null;
    private boolean mTutorialCheck = false;
    private boolean mShouldBackToList = false;
    private boolean mAutoPlay = false;
    private boolean mSubtitleViaAIA = false;
    private boolean mSecureMode = false;
    private boolean mIsCoverOpen = true;
    private boolean mEmergencyStateEnabled = false;
    private boolean bNotAllowedScreenMirroringPopup = false;
    private boolean bScoverclosedWhenOnResume = false;
    public VideoLockCtrl mLockCtrlView = null;
    private int mKeycnt = 0;
    public VideoFlickView mFlickView = null;
    private VideoSmartFaceMgr mSmartPauseMgr;
    private BezelMgr mBezelMgr = null;
    private boolean bLocalReceiverRegistered = false;
    /**
     * Registered as a receiver for dock events. It only logs and marks the broadcast result as
     * canceled.
     */
    private BroadcastReceiver mDockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context snycontext, Intent intent) {
            LogS.i(TAG, "DockReceiver");
            // The result code is seen by later receivers and the sender only for an ordered
            // broadcast. For a normal broadcast, setting it has no effect on delivery.
            setResultCode(Activity.RESULT_CANCELED);
        }
    };
    private boolean bOnCreateOnDestroyCycleReciverRegistered = false;
    private boolean mExitByAppinApp = false;
    private boolean bPackageReceiverRegistered = false;
    private PackageReceiver mPackageReceiver;
    /**
     * Handles the mobile-to-TV broadcasts. Each action updates the TV indicator on mMainVideoView
     * or the turning-on-TV popup. Actions not listed here are ignored.
     */
    private BroadcastReceiver mMobileToTvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context snycontext, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Log.d(TAG, "mMobileToTvReceiver E.");
                LogS.d(TAG, "mMobileToTvReceiver. " + "intent.getAction() = " + action);
                if (action.equals("com.sec.android.m2tv.TV_DETECTED")) {
                    // If the extra is missing, the TV is treated as not registered.
                    boolean isRegistered = intent.getBooleanExtra("registered", false);
                    Log.d(TAG, "mMobileToTvReceiver isRegistered: " + isRegistered);
                    if (mMainVideoView != null) {
                        mMainVideoView.showMobileToTv(true, isRegistered);
                    }
                } else if (action.equals("com.sec.android.m2tv.TV_DETACHED")) {
                    if (mMainVideoView != null) {
                        mMainVideoView.showMobileToTv(false, false);
                    }
                } else if (action.equals("com.sec.android.m2tv.TV_LIST")) {
                    Serializable serList = intent.getSerializableExtra("tv_list");
                    // A TV_LIST broadcast without a "tv_list" extra is ignored.
                    if (serList != null) {
                        M2TvUtil.checkTVList(snycontext, serList);
                    }
                } else if (action.equals("com.sec.android.m2tv.TV_SHOW_TV_ON_DLG")) {
                    // The popup is created once and reused. It is shown only if it is not already
                    // visible, so repeated TV_SHOW_TV_ON_DLG broadcasts give one dialog.
                    if (mTurningOnTVPopup == null) {
                        mTurningOnTVPopup = new TurningOnTVPopup(snycontext);
                    }
                    if (!mTurningOnTVPopup.isShowing()) {
                        mTurningOnTVPopup.createDialog().show();
                    }
                } else if (action.equals("com.sec.android.m2tv.TV_CANCEL_TV_ON_DLG")) {
                    if (mTurningOnTVPopup != null) {
                        // The field is cleared after deletion, so the next show request builds a
                        // fresh popup instead of reusing a dismissed one.
                        mTurningOnTVPopup.deletePopup();
                        mTurningOnTVPopup = null;
                    }
                }
            }
        }
    };
    /**
     * Lets an external app drive playback with pause, play, stop and seek commands carried in the
     * "command" extra.
     */
    private final BroadcastReceiver mB2BSoultionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context snycontext, Intent intent) {
            String action = intent.getAction();
            LogS.d(TAG, "mB2BSoultionReceiver. action : " + action);
            // Commands are acted on only for this action and only once mServiceUtil exists.
            // Unknown command strings fall through and do nothing.
            if (action.equals("android.intent.action.POSITION_INFO_FROM_MSC_APP") && mServiceUtil != null) {
                String cmd = intent.getStringExtra("command");
                LogS.d(TAG, "mB2BSoultionReceiver - cmd : " + cmd);

                if (cmd.equals("video_pause")) {
                    pauseOrStopPlaying();
                } else if (cmd.equals("video_play")) {
                    mServiceUtil.start();
                } else if (cmd.equals("video_stop")) {
                    mServiceUtil.stop();
                } else if (cmd.equals("video_seek")) {
                    // The position is read as a long, defaults to 0 when the extra is absent, and
                    // is narrowed to int because seekTo takes an int.
                    long seekPos = intent.getLongExtra("position_msc", 0);
                    LogS.d(TAG, "mB2BSoultionReceiver. seekPos : " + seekPos);
                    mServiceUtil.seekTo((int) seekPos);
                }
            }
        }
    };
    public OrientationEventListener mOrientationEventListener = null;
    /**
     * -1 until an orientation has been recorded.
     */
    private int mOrientation = -1;
    /**
     * Watches the decor view's size and orientation. It reacts to multi-window resizes and to real
     * size changes after the first layout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGolbalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // mContext is cast to Activity here, so it must be the activity itself. Layouts that
            // arrive after finish() has started are ignored.
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }
            View view = ((Activity) mContext).getWindow().getDecorView();
            int newWidth = view.getWidth();
            int newHeight = view.getHeight();
            int newOrientation;

            // 0 = landscape, 1 = portrait
            if (VUtils.isLandscape(mContext)) {
                newOrientation = 0;
            } else {
                newOrientation = 1;
            }

            LogS.v(TAG, "onGlobalLayout E : "
                    + mPreviousAppWidth + " / " + newWidth + " : "
                    + mPreviousAppHeight + " / " + newHeight + " : "
                    + mPreviousAppOrientation + " / " + newOrientation);

            if (Feature.MULTIWINDOW) {
                // True if any of width, height or orientation differs from the last pass. In
                // multi-window mode it gates all the resize handling below.
                boolean updateView = (mPreviousAppWidth != newWidth
                        || mPreviousAppHeight != newHeight
                        || mPreviousAppOrientation != newOrientation);

                if (VUtils.getInstance().isMultiWindow()) {
                    if (updateView) {
                        // Removing the pending message before re-posting it debounces the change:
                        // a burst of layout passes within 500 ms produces a single margin update,
                        // timed from the last pass.
                        mHandler.removeMessages(CHANGE_CONTROLLER_MARGIN_FOR_MULTIWINDOW);
                        mHandler.sendEmptyMessageDelayed(CHANGE_CONTROLLER_MARGIN_FOR_MULTIWINDOW, STATUSBAR_EVENT_DELAY);

                        if (Feature.SIDE_MIRRORING) {
                            if (mSideChapterViewDialog != null && mSideChapterViewDialog.isShowing()) {
                                mSideChapterViewDialog.dismiss();
                            }
                        }
                        if (mSubEdit != null && mSubEdit.hasVisibleItems()) {
                            mSubEdit.close();
                        }
                        if (mSubtitleUtil != null) {
                            mSubtitleUtil.setMWFontSize(newWidth, newHeight);
                        }
                        // While the window is resized in multi-window mode, screen mode 1 is
                        // forced back to 0. Other modes are left unchanged.
                        if (mContext != null && VideoSettingInfo.get(mContext).getScreenMode() == 1) {
                            VideoSettingInfo.get(mContext).setScreenMode(0);
                        }
                        if (VideoFileInfo.getInstance(mContext).isAIAMWNotSupportedOnHEVC1080P()) {
                            // A new dialog is created only when none is showing, so repeated
                            // resizes do not stack dialogs.
                            if (mHEVCPopup == null || !mHEVCPopup.isShowing()) {
                                createPlayContinueDialog();
                            }
                        }
                    }
                } else {
                    if (updateView) {
                        // Outside multi-window mode, any change in size or orientation only
                        // switches the window to a transparent pixel format.
                        getWindow().setFormat(PixelFormat.TRANSPARENT);
                    }
                }
            }

            if (mMainVideoView != null) {
                // Size changed after the first layout pass
                if ((mPreviousAppWidth != newWidth || mPreviousAppHeight != newHeight)
                        && (mPreviousAppWidth != -1 || mPreviousAppHeight != -1)) {

                    // Only width and height are compared here, so a change in orientation alone,
                    // with the size unchanged, never calls prepareChangeView or changeDialogView.
                    mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
                    changeDialogView();
                }
            }
            // The previous size and orientation are stored only after every comparison above has
            // run, so moving these assignments earlier would make updateView and the size-change
            // check always false.
            mPreviousAppWidth = newWidth;
            mPreviousAppHeight = newHeight;
            mPreviousAppOrientation = newOrientation;
        }
    };

    public SchemeType mSchemeType = null;
    private int mDrmPopupType = -1;
    private ePlayerStateType mPrevPlayerState;
    /**
     * The value -1 means no layout pass has happened yet. The first onGlobalLayout therefore
     * always sees updateView as true, but it skips prepareChangeView because the previous width
     * and height are still -1.
     */
    private int mPreviousAppWidth = -1;
    private int mPreviousAppHeight = -1;
    private int mPreviousAppOrientation = -1;
    private int mErrorType = 0;
    private int mPlaySpeedFromAIA = -1;
    private int mMotionPanningXSum = 0;
    private int mMotionPanningYSum = 0;

    /**
     * Keeps the playback controller visible while an action bar menu is open.
     */
    private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            LogS.d(TAG, "onMenuVisibilityChanged - " + isVisible);

            if (mMainVideoView != null) {
                if (isVisible) {
                    // 3600000 ms is one hour. This keeps the controller up for as long as the menu
                    // is open. When the menu closes, the no-argument call restores the usual
                    // timeout.
                    mMainVideoView.showController(3600000);
                } else {
                    mMainVideoView.showController();
                }
            }
        }
    }
}
