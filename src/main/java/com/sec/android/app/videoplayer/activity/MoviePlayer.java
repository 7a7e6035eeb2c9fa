/*
 * Full-screen video player activity. It turns the launching intent into a key type, a source and a
 * resume position (init, setFrom), builds the view tree of surface, subtitle, lock, flick and
 * state views plus the button and title controllers (initMainView), and leaves the actual playback
 * to the VideoServiceUtil singleton, whose callbacks arrive in onSvcNotification and
 * onNotification. Many receivers, observers and listeners turn system events into pause, resume,
 * presentation or exit. State is shared through static fields and singletons. onCreate binds the
 * service and calls init before building views. onStart and onStop pair their registrations, as do
 * onCreate and onDestroy. Every exit path ends in exitApp and finish.
 */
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
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.receiver.VideoBtReceiver;
import com.sec.android.app.videoplayer.slink.SLink;
import java.lang.reflect.Field;
import com.sec.android.app.videoplayer.cmd.PackageChecker;
import com.sec.android.app.videoplayer.preview.PreviewManager;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.KeyEvent;
import com.sec.android.app.videoplayer.popup.changeplayer.ChangePlayerPopup;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import com.samsung.android.privatemode.PrivateModeManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.util.MenuHelper;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import com.sec.android.app.videoplayer.util.AFWUtil;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.sec.android.app.videoplayer.popup.DirectDmcModeError;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.sconnect.SConnectMgr;
import sstream.lib.SStreamContentManager;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.util.AttributeSet;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.app.videoplayer.view.controller.VideoEasyBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoEasySubviewBtnController;
import com.sec.android.app.videoplayer.view.help.HelpData;
import android.view.MenuItem;
import com.sec.android.app.videoplayer.cmd.MenuExecutor;
import com.sec.android.app.videoplayer.popup.EditGuidePopup;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import com.samsung.android.motion.MREvent;
import android.os.PowerManager;
import android.view.MotionEvent;
import com.sec.android.app.videoplayer.appwidget.VideoWidget;
import com.sec.android.app.videoplayer.appwidget.VideoWidgetMagazine;
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.service.MoviePlaybackService;
import com.sec.android.app.videoplayer.util.VideoBrightnessUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import android.app.UiModeManager;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipCroppedArea;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipDataElement;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;
import com.samsung.android.smartclip.SmartClipDataExtractionListener;
import com.samsung.android.smartclip.SmartClipMetaUtils;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import com.samsung.android.allshare.Item;
import java.util.List;
import android.content.pm.PackageInfo;

/**
 * Besides being the activity, it is the listener that VideoServiceUtil calls with controller
 * events (onNotification) and service events (onSvcNotification), and the one VideoFileInfo calls
 * through onFinish to end the player.
 */
public class MoviePlayer extends Activity
        implements VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {

    /**
     * Records whether playback was running when the pen pause broadcast arrived, so the matching
     * play broadcast restores exactly that state instead of always starting.
     */
    public enum ePlayerStateType {
        PLAY,
        PAUSE
    }

    /**
     * Message codes for mHandler and mPresentationHandler. The handlers switch on the same values
     * written as literals (202, 206, 209 and so on), so changing a constant here changes no case
     * label; the two must be kept in step by hand.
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
    /**
     * Panning thresholds for the motion listener built in onStart, which also writes them as
     * literals. Scaled sums inside plus or minus 3 count as noise, and only a horizontal sum
     * beyond plus or minus 70 opens the side chapter preview.
     */
    private static final long MOTION_PANNING_THRESHOLD = 3L;
    private static final long MOTION_PEEK_CHAPTER_PREVIEW_THRESHOLD = 70L;
    private static final int MOVIEPLAYER_EXIT_ON_ERRORPOPUP = 206;
    private static final int REGISTER_STATUSBAR_EVENTS = 217;
    /**
     * Modes for saveSubtitleSyncTime. 0 resets the subtitle sync time to zero and 1 keeps it; both
     * modes dismiss any open subtitle popups.
     */
    private static final int RESET_SUBTITLE_SYNC_TIME = 0;
    private static final int SAVE_SUBTITLE_SYNC_TIME = 1;
    private static final int SET_DNIE_SETTINGS = 213;
    private static final int SHOW_CONTROLLER = 203;
    private static final int SHOW_HELP_PROGRESSBAR_PREVIEW = 208;
    private static final int SHOW_PRESENTATION_VIEW = 210;
    private static final int SIDE_MIRRORING_UPDATE = 214;
    /**
     * Delay in milliseconds, used both for registering the status bar receiver after onStart and
     * for the debounced multi-window layout message posted from onGlobalLayout.
     */
    private static final int STATUSBAR_EVENT_DELAY = 500;
    private static final int VOLUME_UPDATE = 205;
    private static final String TAG = MoviePlayer.class.getSimpleName();
    public static long mPresentationResumePosition = 0l;
    /**
     * Static so that the package lookup in checkSKTCloudServiceFeature runs once per process;
     * later instances keep the Feature.SKT_CLOUD value found the first time.
     */
    public static boolean isCheckedSKTCloudServiceFeature = false;
    /**
     * Surface holder kept across a pause while the presentation service runs. onPause stores it,
     * and onNewIntent and onDestroy hand it back to the surface view before the position is saved
     * and the player reset.
     */
    private static SurfaceHolder sSurfaceHolder = null;
    /**
     * Set in onResume. The headset branch of mStatusReceiver skips the volume bar refresh while it
     * is set and then clears it, so only headset broadcasts after the first one since a resume
     * touch the volume popup.
     */
    private static boolean mInitialHeadsetAction = false;
    /**
     * Static so that other classes can ask isActivityPauseState. onPause sets the pause flag,
     * onStop sets the stop flag, and onResume clears both. onCreate resets them too, because a
     * static value outlives the previous instance.
     */
    private static boolean mIsActivityPauseState = false;
    private static boolean mIsActivityStopState = false;
    public static boolean mIsConnectedPresentation = false;
    /**
     * Becomes true when the user leaves through the home key or a leave hint while the player is
     * not stopped. Together with a running presentation service it defines isVideoExtensionState,
     * where playback goes on on the external display while the activity is in the background.
     */
    public static boolean mIsLeaveByUser = false;
    /**
     * Views shared with other classes through static fields. initMainView replaces them on every
     * rebuild and releaseMainView clears them, so every reader has to check for null.
     */
    public static VideoSurface sVideoSurfaceView = null;
    public static SubtitleView sSubtitleView = null;
    public static RelativeLayout mVideoSurfaceLayout = null;
    private final FrameworkEventReceiver mFrameworkEventReceiver = new FrameworkEventReceiver();
    private BluetoothA2dp mBluetoothA2dp;
    private BluetoothAdapter mBluetoothAdapter;
    private VideoNfcDirectShare mDirectShare;
    /**
     * Menu ids of the edit dialog entries, in the same order as the titles returned by
     * getMenuArray; performAction maps a tapped index back to its id through this list.
     */
    private ArrayList<Integer> mList;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mLocalReceiver;
    private MenuVisibilityListener mMenuVisibilityListener;
    /**
     * hardKeyboardHidden value at the last check. On folder-type devices, onConfigurationChanged
     * compares it with the new value to detect that the folder was opened or closed.
     */
    private int mOldFolderState;
    private SharedPreference mPrefMgr;
    private BroadcastReceiver mStatusbarEventReceiver;
    /**
     * Set once the player is on its way out (exitApp, exitMovieplayer4AppInApp, onDestroy).
     * Display-added events and status notifications are ignored from then on.
     */
    private boolean mStopped;
    private UnableToShareDRMPopup mUnableToShareDRMPopup;
    /**
     * True from onCreate or onResume until onPause. mStatusReceiver and onSvcNotification ignore
     * events while it is false, unless the presentation service runs or the player is in extension
     * state.
     */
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
    /**
     * True for 2000 ms after a side chapter preview is opened by a panning motion (see
     * PrecessingSideMirroring and message 214); panning events during that window are discarded.
     */
    private boolean mIsPrecessingSideMirroring = false;
    /**
     * Battery values from the last ACTION_BATTERY_CHANGED. They start as a full battery with
     * status 1, which is not BATTERY_STATUS_CHARGING, so onResume shows no low battery popup
     * before the first broadcast arrives.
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
    /**
     * Controller style in use: 0 in easy mode, 1 otherwise. onResume compares it with the current
     * setting and rebuilds the button controller when the two differ.
     */
    private int mCurrentMode = 1;
    private boolean bStatusbarEventReceiverRegistered = false;
    private MotionManager mMotionManager;
    public SideChapterViewDialog mSideChapterViewDialog = null;
    private boolean mTutorialCheck = false;
    /**
     * Whether finish should relaunch the video list. init sets it for list launches that did not
     * come from the widget, and several exit paths clear it when the user left or the exit was
     * forced.
     */
    private boolean mShouldBackToList = false;
    private boolean mAutoPlay = false;
    private boolean mSubtitleViaAIA = false;
    private boolean mSecureMode = false;
    private boolean mIsCoverOpen = true;
    private boolean mEmergencyStateEnabled = false;
    private boolean bNotAllowedScreenMirroringPopup = false;
    private boolean bScoverclosedWhenOnResume = false;
    public VideoLockCtrl mLockCtrlView = null;
    /**
     * Number of fast forward or rewind button-down commands since the last button-up. The first
     * down broadcasts the seek start; the up broadcasts the seek end only when the count is
     * non-zero, then resets it.
     */
    private int mKeycnt = 0;
    public VideoFlickView mFlickView = null;
    private VideoSmartFaceMgr mSmartPauseMgr;
    private BezelMgr mBezelMgr = null;
    private boolean bLocalReceiverRegistered = false;
    /**
     * Car and desk mode broadcasts are ordered broadcasts. Setting RESULT_CANCELED tells the
     * system to skip its default dock handling, so docking while this receiver is registered
     * (onStart to onStop) does not switch away from the player.
     */
    private BroadcastReceiver mDockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context snycontext, Intent intent) {
            LogS.i(TAG, "DockReceiver");
            setResultCode(Activity.RESULT_CANCELED);
        }
    };
    private boolean bOnCreateOnDestroyCycleReciverRegistered = false;
    private boolean mExitByAppinApp = false;
    private boolean bPackageReceiverRegistered = false;
    private PackageReceiver mPackageReceiver;
    /**
     * Handles the mobile-to-TV broadcasts registered in registerMobileToTvReceiver. Detect and
     * detach toggle the TV indicator on the main view, a TV list is handed to M2TvUtil, and the
     * show and cancel pair drives the turning-on-TV dialog.
     */
    private BroadcastReceiver mMobileToTvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context snycontext, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Log.d(TAG, "mMobileToTvReceiver E.");
                LogS.d(TAG, "mMobileToTvReceiver. " + "intent.getAction() = " + action);
                // The registered extra tells the main view which form of the TV indicator to show.
                if (action.equals("com.sec.android.m2tv.TV_DETECTED")) {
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
                    if (serList != null) {
                        M2TvUtil.checkTVList(snycontext, serList);
                    }
                } else if (action.equals("com.sec.android.m2tv.TV_SHOW_TV_ON_DLG")) {
                    // The dialog is created once and then reused, and it is shown only when not
                    // already visible, so repeated show broadcasts do not stack dialogs.
                    if (mTurningOnTVPopup == null) {
                        mTurningOnTVPopup = new TurningOnTVPopup(snycontext);
                    }
                    if (!mTurningOnTVPopup.isShowing()) {
                        mTurningOnTVPopup.createDialog().show();
                    }
                } else if (action.equals("com.sec.android.m2tv.TV_CANCEL_TV_ON_DLG")) {
                    // Deleting the dialog and clearing the field makes the next show broadcast
                    // build a fresh one.
                    if (mTurningOnTVPopup != null) {
                        mTurningOnTVPopup.deletePopup();
                        mTurningOnTVPopup = null;
                    }
                }
            }
        }
    };
    /**
     * Remote playback commands from another app, carried in the command extra. Everything is
     * ignored until mServiceUtil exists, and a missing or unknown command does nothing.
     */
    private final BroadcastReceiver mB2BSoultionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context snycontext, Intent intent) {
            String action = intent.getAction();
            LogS.d(TAG, "mB2BSoultionReceiver. action : " + action);
            if (action.equals("android.intent.action.POSITION_INFO_FROM_MSC_APP") && mServiceUtil != null) {
                String cmd = intent.getStringExtra("command");
                LogS.d(TAG, "mB2BSoultionReceiver - cmd : " + cmd);
                if (cmd == null) return;

                if (cmd.equals("video_pause")) {
                    pauseOrStopPlaying();
                } else if (cmd.equals("video_play")) {
                    mServiceUtil.start();
                } else if (cmd.equals("video_stop")) {
                    mServiceUtil.stop();
                } else if (cmd.equals("video_seek")) {
                    // The position arrives as a long in milliseconds and is cast to int for
                    // seekTo; for example, a position_msc of 90000 seeks to 90000 ms.
                    long seekPos = intent.getLongExtra("position_msc", 0);
                    LogS.d(TAG, "mB2BSoultionReceiver. seekPos : " + seekPos);
                    mServiceUtil.seekTo((int) seekPos);
                }
            }
        }
    };
    public OrientationEventListener mOrientationEventListener = null;
    private int mOrientation = -1;
    /**
     * Runs after every layout pass of the decor view and compares the new decor size and
     * orientation with the values kept from the previous pass. Only a change triggers work, so the
     * frequent identical passes cost just the comparison.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGolbalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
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

            // In multi-window, a change of size or orientation posts the margin update after 500
            // ms, removing any pending one first, so a burst of layouts produces a single update.
            // It also closes UI that was laid out for the old size.
            if (Feature.MULTIWINDOW) {
                boolean updateView = (mPreviousAppWidth != newWidth
                        || mPreviousAppHeight != newHeight
                        || mPreviousAppOrientation != newOrientation);

                if (VUtils.getInstance().isMultiWindow()) {
                    if (updateView) {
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
                        // Screen mode 1 is switched to 0 whenever the window is resized in
                        // multi-window; the multi-window state listener in initMainView does the
                        // same on entry.
                        if (mContext != null && VideoSettingInfo.get(mContext).getScreenMode() == 1) {
                            VideoSettingInfo.get(mContext).setScreenMode(0);
                        }
                        // Files flagged by isAIAMWNotSupportedOnHEVC1080P get the play-continue
                        // dialog, which pauses playback until the user returns to full screen or
                        // exits. The showing check keeps the next layout pass from opening a
                        // second dialog.
                        if (VideoFileInfo.getInstance(mContext).isAIAMWNotSupportedOnHEVC1080P()) {
                            if (mHEVCPopup == null || !mHEVCPopup.isShowing()) {
                                createPlayContinueDialog();
                            }
                        }
                    }
                } else {
                    if (updateView) {
                        getWindow().setFormat(PixelFormat.TRANSPARENT);
                    }
                }
            }

            if (mMainVideoView != null) {
                // Size changed after the first layout pass
                if ((mPreviousAppWidth != newWidth || mPreviousAppHeight != newHeight)
                        && (mPreviousAppWidth != -1 || mPreviousAppHeight != -1)) {

                    mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
                    changeDialogView();
                }
            }
            // Stored only after all the checks, so every comparison above sees the previous pass.
            mPreviousAppWidth = newWidth;
            mPreviousAppHeight = newHeight;
            mPreviousAppOrientation = newOrientation;
        }
    };

    public SchemeType mSchemeType = null;
    private int mDrmPopupType = -1;
    private ePlayerStateType mPrevPlayerState;
    /**
     * -1 means no layout pass has been seen yet; updateLayoutForMultiWindow and
     * getPreviousAppWidth pass these values on unchanged.
     */
    private int mPreviousAppWidth = -1;
    private int mPreviousAppHeight = -1;
    private int mPreviousAppOrientation = -1;
    private int mErrorType = 0;
    private int mPlaySpeedFromAIA = -1;
    /**
     * Scaled panning deltas of the current motion event. The listener resets both to zero at the
     * end of each event, so the thresholds apply to one event at a time.
     */
    private int mMotionPanningXSum = 0;
    private int mMotionPanningYSum = 0;

    /**
     * While the action bar menu is open, the controller is shown with a 3600000 ms timeout, one
     * hour, so it stays up behind the menu; closing the menu restores the default timeout.
     */
    private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            LogS.d(TAG, "onMenuVisibilityChanged - " + isVisible);

            if (mMainVideoView != null) {
                if (isVisible) {
                    mMainVideoView.showController(3600000);
                } else {
                    mMainVideoView.showController();
                }
            }
        }
    }
	
	// Receiver
	private final BroadcastReceiver mBtMediaBtnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_CMD) && (sVideoSurfaceView != null) && mIsCoverOpen) {
				String cmd = intent.getStringExtra("command");
				LogS.d(TAG, "mBtMediaBtnReceiver - cmd : " + cmd);
				if ((cmd == null) || cmd.isEmpty()) {
					return;
				}

				mServiceUtil.setBTMediaBtnStatus(cmd);

				if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_PAUSE_CMD)) {
					pauseOrStopPlaying();
				} else if (VideoBtReceiver.VIDEO_MEDIA_PLAY_CMD.equals(cmd)) {
					resumeOrStartPlaying();
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_STOP)) {
					mServiceUtil.stop();
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_REW_UP)
						|| cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_FF_UP)) {

					LogS.d(TAG, "KEYCODE_MEDIA_REWIND/KEYCODE_MEDIA_FAST_FORWARD up");
					mServiceUtil.controlRequest(10);
					
					if (mMainVideoView != null) {
						mMainVideoView.showController();
					}

					// The seek-end broadcast is sent only after at least one down event. For
					// example, three down events and one up give one start broadcast, three
					// control requests and one end broadcast.
					if (mKeycnt > 0) {
						mServiceUtil.sendSeekBroadcast(cmd);
						mKeycnt = 0;
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_PLAYPAUSE)) {
					LogS.d(TAG, "[c] VIDEO_MEDIA_BTN_PLAYPAUSE");
					// Ignored while any player dialog is showing, so the key does not start
					// playback behind it; the long-seek hold is cleared before the toggle.
					if (!isDialogPopupShowing()) {
						if (mBtnController != null) {
							mBtnController.resetHoldLongSeek();
						}
						mServiceUtil.controlRequest(3);
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_NEXT)) {
					LogS.d(TAG, "MEDIA_BTN_NEXT");
					mServiceUtil.controlRequest(4);
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_PREV)) {
					LogS.d(TAG, "MEDIA_BTN_PREV");
					mServiceUtil.controlRequest(5);
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_FF_DOWN)) {
					LogS.d(TAG, "KEYCODE_MEDIA_FAST_FORWARD");
					mKeycnt++;
					// Only the first down event of a press sends the seek start broadcast. Every
					// down event sends a control request, with a different code when HDMI is
					// connected.
					if (mKeycnt == 1) {
						mServiceUtil.sendSeekBroadcast(cmd);
					}
					if (mContext != null && VUtils.getInstance().isHdmiConnected(mContext)) {
						mServiceUtil.controlRequest(12);
					} else {
						mServiceUtil.controlRequest(6);
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_REW_DOWN)) {
					LogS.d(TAG, "KEYCODE_MEDIA_REWIND");
					mKeycnt++;
					if (mKeycnt == 1) {
						mServiceUtil.sendSeekBroadcast(cmd);
					}
					if (mContext != null && VUtils.getInstance().isHdmiConnected(mContext)) {
						mServiceUtil.controlRequest(13);
					} else {
						mServiceUtil.controlRequest(7);
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_UPDATE_VOLUME)) {
					VideoSettingInfo.get(mContext).setSAEffectMode(10);
					
					// When the player is stopped in the background with only the presentation left
					// and nothing playing, a volume update ends the player with a toast instead of
					// leaving it idle.
					if (mServiceUtil != null && !mServiceUtil.isPlaying() && mIsActivityStopState
							&& isPresentationServiceRunning()) {
						VUtils.getInstance().showToast(R.string.app_in_app_exit_dialog);
						exitApp();
					}
				}
			}
		}
	};

	/**
	 * Pen pause and play broadcasts, acted on only while the activity is resumed. Pause records
	 * whether playback was running. Play restores that state: running is started again, paused
	 * stays paused, and nothing happens when no pause was recorded.
	 */
	private final BroadcastReceiver mSPenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogS.d(TAG, "mSPenReceiver. action : " + action);
			
			if (mServiceUtil == null || !isResumed()) {
				return;
			}
			
			if (action.equals(Vintent.ACTION_PAUSE_BY_SPEN)) {
				if (mServiceUtil.isPlaying()) {
					mPrevPlayerState = ePlayerStateType.PLAY;
				} else {
					mPrevPlayerState = ePlayerStateType.PAUSE;
				}

				pauseOrStopPlaying();
			} else if (action.equals(Vintent.ACTION_PLAY_BY_SPEN)) {
				if (mPrevPlayerState == ePlayerStateType.PLAY) {
					mServiceUtil.start();
					mPrevPlayerState = ePlayerStateType.PLAY;
				} else if (mPrevPlayerState == ePlayerStateType.PAUSE) {
					pauseOrStopPlaying();
					mPrevPlayerState = ePlayerStateType.PAUSE;
				}
			}
		}
	};
	
	/**
	 * The arrange-mode extra name and its undefined default are read by reflection from fields of
	 * Intent and Configuration. If the platform lacks those fields, the exceptions are logged and
	 * the broadcast is ignored. The mode is only logged; the effect is a re-layout of the main
	 * view for the current orientation, skipped while the activity is paused.
	 */
	private final BroadcastReceiver mMultiWindowBroadcastReceiver = new BroadcastReceiver() {
		private Class<Intent> mIntentClass = Intent.class;
		private Class<Configuration> mConfigurationClass = Configuration.class;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Field field;
				field = mIntentClass.getField("EXTRA_ARRANGE_MODE");
				// For a static field the object passed to get is ignored, so passing the Field
				// itself works.
				String EXTRA_ARRANGE_MODE = (String) field.get(field);

				field = mConfigurationClass.getField("ARRANGE_UNDEFINED");
				int ARRANGE_UNDEFINED = field.getInt(field);

				if (intent.getAction().equals("com.sec.android.action.NOTIFY_SPLIT_WINDOWS")) {
					int mode = intent.getIntExtra(EXTRA_ARRANGE_MODE, ARRANGE_UNDEFINED);
					LogS.v(TAG, "com.sec.android.action.NOTIFY_SPLIT_WINDOWS. mode : " + mode);
					
					if (!mIsActivityPauseState) {
						mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
					}
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Screen mirroring refusals and playback-stop notices. A refusal while this player is already
	 * playing concerns another app, so both flags are cleared. Otherwise the file is marked as not
	 * allowed, and with a wireless display connected and the presentation running, the player
	 * exits without returning to the list.
	 */
	private final BroadcastReceiver mChangePlayerBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.NOT_ALLOWED_SCREEN_MIRRORING")) {
				LogS.d(TAG, "mChangePlayerBroadcastReceiver: ACTION_NOT_ALLOWED_SCREEN_MIRRORING");
				
                // Left true only on the exit path; onPause reads it to skip the widget update and
                // the notification for that exit, then clears it.
                bNotAllowedScreenMirroringPopup = true;
                
                if (mServiceUtil.isPlaying()) {
                    LogS.e(TAG, "this content was already playing, another content have tried to play in other app");
                    VideoFileInfo.getInstance(mContext).SetNotAllowedScreenMirroring(false);
                    bNotAllowedScreenMirroringPopup = false;
                } else {
                    LogS.e(TAG, "this content cannot play on screen mirroring");
                    VideoFileInfo.getInstance(mContext).SetNotAllowedScreenMirroring(true);
    				if ((mWfdUtil != null) && mWfdUtil.isWfdConnected() && isPresentationServiceRunning()) {
    					LogS.d(TAG, "mChangePlayerBroadcastReceiver: EXIT APP");
    					mShouldBackToList = false;
    					if (mErrorPopup != null && mErrorPopup.isShowing())
    						mErrorPopup.dismiss();
    					exitApp();
    				} else {
    					bNotAllowedScreenMirroringPopup = false;
    				}
                }
			} 
			else if (action.equals("android.intent.action.VIDEO_PLAYBACK_STOP")) {
				LogS.d(TAG, "mChangePlayerBroadcastReceiver: ACTION_VIDEO_PLAYBACK_STOP");
				VideoFileInfo.getInstance(mContext).SetNotAllowedScreenMirroring(false);
				bNotAllowedScreenMirroringPopup = false;
			}
		}
	};

	/**
	 * After a trimmed copy is started, subtitles are reset and the resume position is set to -1 so
	 * the new file plays from the beginning. The playing file becomes the media URI the database
	 * holds for the trimmed path.
	 */
	private final BroadcastReceiver mTrimReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogS.d(TAG, "mTrimReceiver - onReceive");

			if (action.equals("android.intent.action.START_VIDEO_FROM_TRIM")) {
				LogS.d(TAG, "mTrimReceiver. ACTION_VIDEO_FROM_TRIM");
				Uri uri = intent.getData();
				if (uri != null) {
					String trimmedFilePath = uri.getPath();
					LogS.d(TAG, "mTrimReceiver. Trimmed file path : " + trimmedFilePath);

					mSubtitleUtil.resetSubtitleSettings();
					mServiceUtil.setResumePosition(-1L);
					VideoFileInfo.getInstance(mContext).setPlayingFileInfo(mVideoDB.getUriByPath(trimmedFilePath));
				}
			}
		}
	};

	private final BroadcastReceiver mSlinkBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			String action = data.getAction();
			LogS.d(TAG, "mSlinkBroadcastReceiver - onReceive");
			if (action == null || action.isEmpty()) {
				Log.w(TAG, "mSlinkBroadcastReceiver - action is null or empty!!!!!");
				return;
			}
			if (action.equals("com.samsung.android.sdk.samsunglink.DOWNLOAD_RESULT_BROADCAST_ACTION")) {
				SLink.getInstance().doDownloadActionFromtReceiver(context, data);
			}
		}
	};

	/**
	 * Waits for the presentation service state to settle before switching views. 209 hides the
	 * presentation once the service is neither running nor connected; 210 shows it once the
	 * service is running or connected. Until then each message re-posts itself with no delay, so
	 * the check repeats on every pass of the message queue.
	 */
	private final Handler mPresentationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 209: // hide presentation view
				mPresentationHandler.removeMessages(209);
				if (isPresentationServiceRunning() == false && mIsConnectedPresentation == false) {
					LogS.d(TAG, "mPresentationHandler. HIDE_PRESENTATION_VIEW");
					// Puts the surface and subtitle views back into the main view and hides the
					// TV-out view; playback is then restarted locally.
					DisablePresentationMode();
					dismissShowingPopup();
					if (Feature.SUPPORT_2ND_SCREEN) {
						changeSubviewBtnControllerForTvOutView(false);
						mMainVideoView.onResume();
					}
					StartMoviPlay4Presentation();
				} else {
					mPresentationHandler.sendEmptyMessage(209);
				}
				break;

			case 210: // show presentation view
				mPresentationHandler.removeMessages(210);
				if (isPresentationServiceRunning() == false && mIsConnectedPresentation == false) {
					mPresentationHandler.sendEmptyMessage(210);
				} else {
					LogS.d(TAG, "mPresentationHandler. SHOW_PRESENTATION_VIEW");
					if (Feature.SUPPORT_2ND_SCREEN) {
						// On second-screen devices the normal button controller is installed while
						// the presentation is shown.
						changeSubviewBtnControllerForTvOutView(true);
						mMainVideoView.onResume();
					}
					StartMoviPlay4Presentation();	
				}	
				break;

			default:
				break;
			}
		}
	};

    // Drives playback, controller, subtitle, lock and multi-window updates.
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 202: // exit player
                    LogS.d(TAG, "mHandler. case EXITMOVIEPLAYER E");
                    exitApp();
                    break;

                // The error popup is dismissed before exiting so the dialog does not outlive the
                // activity window.
                case 206: // exit on error popup
                    Log.e(TAG, "mHandler. case MOVIEPLAYER_EXIT_ON_ERRORPOPUP E");
                    if (mErrorPopup != null) {
                        mErrorPopup.dismiss();
                    }
                    exitApp();
                    break;

                case 203: // show controller
                    LogS.d(TAG, "mHandler. case SHOW_CONTROLLER E");
                    // Removing pending copies first collapses repeated requests into one; most
                    // cases below follow the same pattern.
                    mHandler.removeMessages(203);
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

                // Calls changeLockStatus(true), the same call made by the videoplayer.set.lock
                // local broadcast.
                case 901: // unlock
                    mHandler.removeMessages(901);
                    changeLockStatus(true);
                    break;

                case 213: // DNIe mode
                    // Posted 500 ms after onResume and after each multi-window layout update. In
                    // multi-window, mode 0 is used for mDNIe and Tcon; in full screen, mode 1.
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

                // Posted 1000 ms after onResume. It pauses only when something is playing and
                // checkMoveToKnoxLockScreenOn reports the move.
                case 218: // pause when moving to the Knox lock screen
                    if (mServiceUtil != null && mServiceUtil.isPlaying()) {
                        if (VUtils.getInstance().checkMoveToKnoxLockScreenOn(mContext)) {
                            mServiceUtil.pause();
                        }
                    }
                    break;

                // Posted 2000 ms after PrecessingSideMirroring; clearing the flag lets panning
                // open the side chapter preview again.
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

                // When the activity is not resumed, only the notification is refreshed. On a
                // second screen the subview controller's button is updated instead of the main
                // one.
                case 741: // update pause/play button
                    mHandler.removeMessages(741);
                    if (isResumed() == false) {
                        if (mServiceUtil != null) {
                            mServiceUtil.updateNotification(false);
                        }
                        break;
                    }
                    if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
                        mSubviewBtnController.updatePausePlayBtn();
                        break;
                    }
                    if (mBtnController != null) {
                        mBtnController.updatePausePlayBtn();
                    }
                    break;

                // Polls every 500 ms until playback runs, then applies the stored sync time, but
                // only when subtitles are active and the time is non-zero. onPause removes the
                // message, which ends the polling.
                case 201: // subtitle sync time, retried until playback starts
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

                // Clears the service error flag and brings the controller back.
                case 745:
                    mHandler.removeMessages(745);
                    VideoServiceUtil.getInstance().bAsfError = false;
                    if (mMainVideoView != null) {
                        mMainVideoView.showController();
                    }
                    break;
                // Closes the change-player popup, stops playback and sets the service error flag
                // before showing the controller again.
                case 747:
                    mHandler.removeMessages(747);
                    if (mTitleController != null) {
                        mTitleController.dismissChangePlayerPopup();
                    }
                    if (mServiceUtil != null) {
                        mServiceUtil.stop();
                        mServiceUtil.bAsfError = true;
                    }
                    if (mMainVideoView != null) {
                        mMainVideoView.showController();
                    }
                    break;
                // Switches to the TV-out layout: the normal controller on second-screen devices,
                // an immediate multi-window layout in place of any pending 207, a zoom reset, then
                // the TV-out view and the AllShare controls.
                case 744: // TV out connected
                    mHandler.removeMessages(744);
                    VideoServiceUtil.getInstance().bAsfError = false;
                    if (mMainVideoView != null) {
                        if (Feature.SUPPORT_2ND_SCREEN) {
                            changeSubviewBtnControllerForTvOutView(true);
                            mMainVideoView.onResume();
                        }
                        if (VUtils.getInstance().isMultiWindow()) {
                            mHandler.removeMessages(207);
                            updateLayoutForMultiWindow();
                        }
                        mMainVideoView.resetZoom();
                        mMainVideoView.showTVOutView();
                        mMainVideoView.showAllshareControls(true);
                    }
                    break;

                // Return from TV out. While the presentation still runs, only the AllShare
                // controls are hidden. Otherwise the menu is rebuilt, setStaticView re-attaches
                // the surface and subtitle views, and the surface and multi-window layouts are
                // refreshed.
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
                    registerStatusbarEventReceiver();
                    break;

                case 900: { // resume playback after preview; arg1 is the seek position in seconds
                    VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
                    if (isResumed()) {
                        if (mMainVideoView != null) {
                            mMainVideoView.hideController();
                        }
                        // Example: arg1 75 seeks to 75000 ms with mode 4, clears the pause marks
                        // and starts. A negative arg1 undoes the pauseBy made by
                        // callPreviewDialog, calling resumeBy with the same tag.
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
                    mHandler.removeMessages(900);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Last action passed to onSvcNotification, kept only so that a repeated action is logged once.
     */
    int mAction = -1;

    /**
     * Status receiver. Handles battery, headset, HDMI, presentation and other status intents.
     */
    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                LogS.d(TAG, "mStatusReceiver - action : " + action);

                // In the background only a running presentation makes these events relevant;
                // otherwise everything is ignored until the next onResume.
                if (!mVideoActivityOnResume && !isPresentationServiceRunning()) {
                    return;
                }

                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    //receive when the state changes
                    LogS.i(TAG, "mStatusReceiver - ACTION_BATTERY_CHANGED." );

                    // A missing level defaults to the scale, so a broadcast without a level reads
                    // as full. The thresholds compare the raw level: at 5 or below while not
                    // charging the critical flag is set, and at 1 or below the player pauses
                    // behind the low battery popup, or, when charging, dismisses it and resumes.
                    mBattStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

                    mBattScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    mBattLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, mBattScale);

                    LogS.i(TAG, "mStatusReceiver. battScale : " +mBattScale+
                            ", battLevel : " +mBattLevel +
                            ", battStatus : " +mBattStatus);

                    VUtils.getInstance().setIsCriticalLowBatteryStatus(context,
                            (mBattLevel <= 5 &&
                            mBattStatus != BatteryManager.BATTERY_STATUS_CHARGING));

                    // Example: level 1 while discharging pauses playback and shows the popup; a
                    // later broadcast with level 1 while charging dismisses the popup and resumes
                    // playback.
                    if (mBattLevel <= 1) {
                        if (mBattStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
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

                    // The options menu is closed, and invalidated further down, because its items
                    // depend on the audio path.
                    if (mMenu != null && mMenu.hasVisibleItems()) {
                        mMenu.close();
                    }

                    // Plugging a headset while the player is stopped in the background, with only
                    // the presentation left, nothing playing and no HDMI, ends the player.
                    if (isHeadsetPlugged && mServiceUtil != null &&
                            !mServiceUtil.isPlaying() &&
                            !VideoAudioUtil.getInstance().isHDMIConnected() &&
                            mIsActivityStopState &&
                            isPresentationServiceRunning()) {
                        VUtils.getInstance().showToast(R.string.app_in_app_exit_dialog);
                        exitApp();
                    } else {
                        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

                        // On unplug, the sound effect mode is reset to 10 when audio goes to
                        // Bluetooth, HDMI or the speaker dock. On the built-in speaker only modes
                        // above 11 are reset, and only without the multi-speaker feature. The
                        // settings sub popup with ID 2 and the settings popup are closed.
                        if(!isHeadsetPlugged) {
                            if(!audioUtil.isAudioPathBT() && !audioUtil.isHDMIConnected() && !audioUtil.isExtraSpeakerDockOn()) {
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
                                mSettingsPopup.setDismiss4UnpluggedHeadset();
                                mSettingsPopup.dismiss();
                            }
                        } else {
                            // On plug, the movie volume is set to the implicit video volume for
                            // the new path.
                            invalidateOptionsMenu();
                            float volume = VideoAudioUtil.getInstance().getImplicitVideoVolume();
                            mServiceUtil.setMovieVolume(volume);
                        }

                        // sleep(50) blocks the main thread briefly before the sound state is read.
                        // With all sound off or in DLNA mode, volumeSame is called. Otherwise the
                        // volume bar is refreshed and hidden, and a RuntimeException from the
                        // popup is only logged.
                        if (!mInitialHeadsetAction) {
                            sleep(50);
                            if (VideoAudioUtil.isAllSoundOff(mContext) || VUtils.getInstance().isDLNAmode()) {
                                audioUtil.volumeSame();
                            } else {
                                try {
                                    if (mTitleController != null) {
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
                    // An A2DP disconnect arrives with DISCONNECT_A2DP true. Playback keeps running
                    // when the user had chosen device audio and Bluetooth dropped, and for RMS,
                    // DLNA and help launches. Otherwise it pauses as paused by user, and in
                    // extension state the position is also saved and the presentation dismissed.
                    boolean fromBT = intent.getBooleanExtra("android.bluetooth.a2dp.extra.DISCONNECT_A2DP", false);

                    Log.d(TAG, "mStatusReceiver - receive ACTION_AUDIO_BECOMING_NOISY. fromBT : " + fromBT);

                    VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

                    if (audioUtil.isAudioPathBT()) {
                        Log.d(TAG, "mStatusReceiver - bluetooth is connected.");
                        VideoSettingInfo.get(mContext).setSAEffectMode(10);
                    }

                    if ((fromBT && !audioUtil.isAudioPathBT() && isTransferToDeviceSelected) ||
                            VUtils.getInstance().isRmsConnected(mContext) ||
                            VUtils.getInstance().isDLNAmode() ||
                            mSchemeType.isFromHelp() ||
                            mSchemeType.isFromHelpSmartPause()) {
                        // Disconnected from bluetooth case and TransferToDevice flag is on - don't pause.
                    } else {
                        pauseOrStopPlaying();
                        mServiceUtil.setPausedByUser();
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
                    // State 1 is the plugged value, and the sound effect mode is reset to 10 then.
                    if(isLineOutHeadset == 1 ) {
                        VideoSettingInfo.get(mContext).setSAEffectMode(10);
                    }

                } else if ("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK".equals(intent.getAction())) {
                    // Side sync is told that video playback is disabled before the player exits.
                    LogS.d(TAG, "Exit MoviePlayer for connecting SideSync");
                    sendSideSyncDisableVideoBroadcast();
                    exitApp();
                } else if (Feature.WIFI_DISPLAY && action.equals(Vintent.ACTION_WIFI_DISPLAY)) {
                    int wfdState = intent.getIntExtra("state", 0);
                    Log.d(TAG, "ACTION_WFD_CONNECTED wfdState: " + wfdState);

                    // Any state other than 1 pauses a playing presentation and marks it as paused
                    // by user, so it is not restarted automatically.
                    if (wfdState != 1
                            && mServiceUtil != null) {
                        if (mServiceUtil.isPlaying()  &&
                                isPresentationServiceRunning()) {
                            mServiceUtil.setPausedByUser();
                            mServiceUtil.pause();
                        }
                    }
                } else if (action.equals("android.intent.action.HDMI_PLUGGED")) {
                    // An HDMI plug resets the sound effect mode and closes the change-player
                    // popup.
                    boolean isHDMIPlugged = intent.getBooleanExtra("state", false);
                    LogS.d(TAG, "mStatusReceiver - ACTION_HDMI_PLUG.");
                    Log.d(TAG, "ACTION_HDMI_PLUG. HDMI plug is = " + isHDMIPlugged);
                    if (isHDMIPlugged) {
                        VideoSettingInfo.get(mContext).setSAEffectMode(10);
                        ChangePlayerPopup.getInstance().dismiss();
                    }
                } else if (action.equals("android.media.action.HDMI_AUDIO_PLUG")) {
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

                    // Palm-down pauses only local speaker playback with the player unlocked;
                    // playing-before-palm records whether it paused. Either way the player is
                    // marked as paused by user and smart pause is blocked, so neither restarts
                    // playback on its own.
                    if (mServiceUtil != null) {
                        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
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

                    // After a palm-down the controller and the system UI are hidden.
                    if (mMainVideoView != null) {
                        mMainVideoView.hideController();
                    }
                    VUtils.getInstance().setRemoveSystemUI(true);
                } else if (action.equals("com.samsung.android.motion.PALM_UP")) {
                    // Palm-up only clears the flag; it does not resume playback.
                    mServiceUtil.setPlayingBeforePalm(false);
                } else if (action.equals("AppInAppResumePositionReply")) {
                    // Reply to the AppInAppResumePositionRequest that init sends for widget
                    // launches while the mini mode service runs; a missing extra sets -1.
                    LogS.d(TAG, "mStatusReceiver. APP_IN_APP_RESUME_POS_REPLY");

                    mServiceUtil.setResumePosition(intent.getIntExtra(
                            "resumePosByAIA", -1));
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    // After unlock the power key is requested again, and home, app switch and key
                    // 1001 too while the player is locked.
                    VUtils.getInstance().requestSystemKeyEvent(mContext, KeyEvent.KEYCODE_POWER, true);

                    if (VideoLockCtrl.getLockState()) {
                        VUtils.getInstance().requestSystemKeyEvent(mContext, KeyEvent.KEYCODE_HOME, true);
                        VUtils.getInstance().requestSystemKeyEvent(mContext, KeyEvent.KEYCODE_APP_SWITCH, true);
                        VUtils.getInstance().requestSystemKeyEvent(mContext, 1001, true);
                    }

                    // A launch from the notification clears the paused-by-user flag once; the
                    // extra is removed so later unlocks do not clear it again.
                    if (!isActivityPauseState() &&
                            getIntent().getBooleanExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION, false)) {
                        mServiceUtil.resetPausedByUserFlag();
                        getIntent().removeExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION);
                    }

                    // After unlock, playback starts when the service has not started and the user
                    // did not pause, or for the secure-lock gallery launch; a hidden presentation
                    // is shown first.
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
                    // Another player announced a video. In presentation mode this player gives way
                    // and exits without returning to the list.
                    if (isPresentationServiceRunning()) {
                        mShouldBackToList = false;
                        Log.e(TAG, "mStatusReceiver. IMEDIA_PLAYER_VIDEO_EXIST");
                        VUtils.getInstance().showToast(R.string.stop_playing_appinapp);
                        exitApp();
                    }
                } else if (action.equals("com.sec.android.app.PRESENTATION_FOCUS_CHANGED")
                        && isPresentationServiceRunning()
                        && mServiceUtil != null) {
                    // Presentation focus claims come from stopOtherPresentationServices, in this
                    // instance or another. They are acted on only once the service is initialized,
                    // or when another user sent them. This app and user keep focus; anything else
                    // drops focus and exits, with a toast only for other apps and a launch of home
                    // when asked.
                    String appName = intent.getStringExtra("app_name");
                    boolean launchHome = intent.getBooleanExtra("launch_home", false);
                    int userId = intent.getIntExtra("user_id", 0);

                    Log.d(TAG, "mStatusReceiver. ACTION_PRESENTATION_FOCUS_CHANGED : " + appName + " , launchHome : " + launchHome + " , userId : " + userId);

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

                        // Screen off in presentation mode. Outside extension state and
                        // multi-window, a player not in state 1 is paused. Otherwise a player in
                        // state 0 or 1 saves its position, stops and dismisses the presentation.
                        if (!isVideoExtensionState() && !(Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) && (mServiceUtil.getPlayerState() != 1)) {
                            pauseOrStopPlaying();
                            mServiceUtil.setPausedByUser();
                            mServiceUtil.updateNotification(false);
                        } else {
                            if (mServiceUtil.getPlayerState() == 0 ||
                                    mServiceUtil.getPlayerState() == 1) {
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
                    // The sort order defaults to 2 when the extra is missing.
                    int sortOrder = intent.getIntExtra("sortby", 2);
                    LogS.d(TAG, "mStatusReceiver - receive ACTION_SORT_BY. sortOrder : " + sortOrder);
                    updateSortByInfo(sortOrder);
                } else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    // On folder devices, closing the folder with sub LCD auto lock on pauses a
                    // presentation running behind a paused activity; if the user left, the
                    // position is also saved and the presentation dismissed.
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
                    // Turning airplane mode on stops the mobile-to-TV receiver and its service;
                    // turning it off registers them again.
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
    
    /**
     * Registered from onCreate to onDestroy through registerBroadcastRecieverExt, so the title
     * controller's volume display follows volume changes even while the activity is stopped.
     */
    private BroadcastReceiver mVolumeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				LogS.d(TAG, "mVolumeChangeReceiver. intent.getAction() = " + action);
				if (action.equals("android.media.VOLUME_CHANGED_ACTION")){
					if(mTitleController != null){
						mTitleController.updateVolume();
					}
				}
			}
		}
    };
    
    /**
     * Cover open and close events. Open restores the power key request, restarts a smart-pause
     * help launch (source 105) paused in state 1, restarts the presentation when an external
     * display is present, and starts playback if the cover was closed during onResume. Close
     * pauses local playback, leaves long seek, marks the player paused by user, stops any
     * presentation, and releases the power key and the remote control receiver.
     */
    private ScoverManager.StateListener mCoverStateListener =
    		new ScoverManager.StateListener() {
		@Override
		public void onCoverStateChanged(ScoverState state) {
			mIsCoverOpen = state.getSwitchState();

			if(mIsCoverOpen) {
				LogS.d(TAG, "SCover : State Open");
				// With the lock screen on, the power key request is released; otherwise it is
				// requested.
				if (VUtils.getInstance().checkLockScreenOn(mContext)) {
					VUtils.getInstance().requestSystemKeyEvent(mContext, 26, false);
				} else {
					VUtils.getInstance().requestSystemKeyEvent(mContext, 26, true);
				}
				if( mSchemeType.getFrom() == 105 && 
					mServiceUtil.isPausedByUser() && 
					mServiceUtil.getPlayerState() == 1 ) {
					mServiceUtil.start();
				}
				if (!VUtils.getInstance().checkLockScreenOn(mContext)){
					VideoAudioUtil.getInstance().registerRemoteControlReceiver();
				}
				// Only a presentation in state 2 is restarted. List playback takes its resume
				// position from the database and other sources use the current resume position; in
				// multi-window the presentation is not shown.
				if ( !MoviePlayer.mIsLeaveByUser && isExternalDisplay() && !VUtils.getInstance().showOverlayMagnification(mContext) && isPresentationServiceRunning() ) {
					if( mServiceUtil.getPlayerState() == 2 ) {
						if( mSchemeType != null && mSchemeType.isVideoList() ) {
							mServiceUtil.setResumePosition( mVideoDB.getResumePosition( VideoFileInfo.getInstance(mContext).getVideoUri() ) );
						} else {
							mServiceUtil.setCurrentResumePosition();
						}
						if(!VUtils.getInstance().isMultiWindow()){
							mServiceUtil.ShowPresentation();
							mServiceUtil.startPlayback();
						}
					}
					stopOtherPresentationServices();
				}
                
                // Set by onResume when it found the cover closed and paused instead of starting.
                if(bScoverclosedWhenOnResume)
                    mServiceUtil.startPlayback();
			} else {
				LogS.d(TAG, "SCover : State Close");

				if( mServiceUtil != null ) {
					if( mServiceUtil.isPlaying() && !isPresentationServiceRunning() )
						mServiceUtil.pause();
					
					if( mServiceUtil.isLongSeekMode() ) {
						mServiceUtil.controlRequest(10);
					}
					mServiceUtil.setPausedByUser();
				}
				if( isPresentationServiceRunning() ) {
					mServiceUtil.saveResumePosition( true, false );
					mServiceUtil.saveCurrentResumePosition();
					mServiceUtil.stop();
					mServiceUtil.DismissPresentation();
				}
				
				VUtils.getInstance().requestSystemKeyEvent(MoviePlayer.this, 26, false);
				VideoAudioUtil.getInstance().unregisterRemoteControlReceiver();
			}
		}
	};
    
	/**
	 * Storage events. A mount re-reads the SD card path for any content; everything after that
	 * applies only to local contents.
	 */
	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
            Log.d(TAG, "Receive - " + action);
            
            if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
            	Path.initSDcardPath(context);
            }

			if (!VideoFileInfo.getInstance(mContext).isLocalContents()) {
				LogS.i(TAG, "mMediaReceiver - NOT Local contents : SKIP media receiver action");
				return;
			}

			// When the scan ends, the play list is rebuilt. If the playing file no longer exists,
			// the completion action runs, which plays the next file or exits.
			if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED )) {
				LogS.d(TAG, "mMediaReceiver - Intent.ACTION_MEDIA_SCANNER_FINISHED.");
				VideoPlayListUtil.getInstance().createPlayArrayList();
				if (!VideoFileInfo.getInstance(mContext).isCurPlayingFileExist()) {
					LogS.d(TAG, "mMediaReceiver - File removed, exit or play next file");
					doOnCompleteAction();
				}
			}
			else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_EJECT)) {
				String unmountedpathString = intent.getDataString();
				LogS.d(TAG, "mMediaReceiver - unmountedpathString : " + unmountedpathString);
				String path = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
				if(path == null || TextUtils.isEmpty(path)) {
					LogS.e(TAG, "onReceive(). path is empty");
				} else {
					// A file in private storage exits once that storage is no longer mounted. A
					// file under the external root exits when the unmounted path is that root, and
					// a USB launch exits when its path starts with the unmounted path; both reset
					// the player first. The exit goes through message 202, so it runs after the
					// receiver returns.
					if ( path.startsWith(PrivateModeManager.getPrivateStorageDir(mContext)) && !PrivateModeManager.isPrivateStorageMounted(mContext) ) {
						LogS.d(TAG, "mMediaReceiver - Intent.ACTION_MEDIA_UNMOUNTED. private mode");
						mHandler.removeMessages(202);
						mHandler.sendMessage(mHandler.obtainMessage(202));
					} else if((path.startsWith(Path.EXTERNAL_ROOT_PATH) && unmountedpathString.replace("file://","").equals(Path.EXTERNAL_ROOT_PATH)) || (mSchemeType.isFileUSB() && path.startsWith(unmountedpathString.replace("file://","")))){
						LogS.d(TAG, "onReceive() - " + action + " external/usb storage");
		   			   	VUtils.getInstance().showToast(R.string.IDS_VPL_TPOP_UNABLE_TO_PLAY_VIDEO_FILE_NOT_FOUND);
		   			     
		   			   	mServiceUtil.reset();
		   			   	mHandler.removeMessages(202);
	    				mHandler.sendMessage(mHandler.obtainMessage(202));
	   			    }
				}
			}
	    }
    };
    
    private final BroadcastReceiver mCreateAllsharePlaylistReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
            Log.d(TAG, "Receive - " + action);
            
            // Rebuilt only while resumed and only for AllShare list playback.
            if(isResumed() && "com.sec.android.app.videoplayer.create.allshare.playlist".equals(action)) {
            	if(mSchemeType != null && mSchemeType.isAllShareList()) {
            		VideoPlayListUtil.getInstance().createPlayArrayList();
            	}
            }
	    }
    };
	
	private final BroadcastReceiver mPrivateModeBroadcastReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
            Log.d(TAG, "Receive - " + action);
            
            // When private mode turns off while the private storage is still mounted, a file under
            // it ends the player and the task is excluded from recents.
            if ("com.samsung.android.intent.action.PRIVATE_MODE_OFF".equals(action)) {
            	if(PrivateModeManager.isPrivateStorageMounted(context)) {
            		Log.d(TAG, "onReceive. Private mode off.");
            		
            		String path = VideoDB.getInstance().getFilePath(VideoFileInfo.getInstance(context).getVideoUri());
					if (!TextUtils.isEmpty(path) && path.startsWith(PrivateModeManager.getPrivateStorageDir(context))) {
						mHandler.removeMessages(202);
						mHandler.sendMessage(mHandler.obtainMessage(202));

						VUtils.getInstance().excludeFromRecent(context);
					}
				}
    		}
	    }
    };
    
    /**
     * Registered in onCreate and removed when finishing or on destroy, so it also acts while the
     * activity is stopped.
     */
    private final BroadcastReceiver mOnCreateOnDestroyCycleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				LogS.d(TAG, "mStatusReceiver - action : " + action);
				if (action.equals("intent.stop.app-in-app")) {
					String from = intent.getStringExtra("stopFrom");
					String sendApp = intent.getStringExtra("intent.stop.app-in-app.send_app");
					Log.d(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP. from : " + from + ", sendApp : " + sendApp);
					// Broadcasts sent by stopAppInApp carry stopFromInternal and this package, so
					// the player never reacts to its own stop request.
					if ("stopFromInternal".equals(from) || "com.sec.android.app.videoplayer".equals(sendApp)) {
						return;
					}
					if (isPresentationServiceRunning()) {
						Log.e(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP presentation exitApp");
						VUtils.getInstance().showToastForStopFrom(from);
						exitApp();
					} else if (VUtils.getInstance().isScaleWindow()) {
						Log.e(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP isScaleWindow exitApp");
						mShouldBackToList = false;
						VUtils.getInstance().showToastForStopFrom(from);
						exitApp();
					} else if( !isSymmetricMode() && !isSourceRunning()) {
						if("SlowMotion".equals(from)){
							if(VideoFileInfo.getInstance(MoviePlayer.this).isSlowFastMotionFile()){
								VUtils.getInstance().showToastForStopFrom(from);
								exitApp();
							}
						}
					} else {
						Log.e(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP presentation exitApp");
						VUtils.getInstance().showToastForStopFrom(from);
						exitApp();
					}
				} 
				else if ( action.equals("com.samsung.intent.action.EMERGENCY_STATE_CHANGED") ) {
					Log.d(TAG, "mStatusReceiver. ACTION_EMERGENCY_STATE_ENABLED exitApp");
					int reason = intent.getIntExtra("reason", 0);
					// Reasons 2 and 3 end the player; the flag also keeps updateVideoWidget from
					// broadcasting afterwards.
					if(reason == 3 || reason == 2){
						mEmergencyStateEnabled = true;
						exitApp();
					}
				}
			}
		}
	};

	/**
	 * Runnable form of exitApp, for posting to a handler or a view.
	 */
	public Runnable mExitPlayer = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "mExitPlayer");
			exitApp();
		}
	};

	/**
	 * Clears the one-error-at-a-time flag when the error popup goes away, so the next error can
	 * show a dialog.
	 */
	private final DialogInterface.OnDismissListener mAltermessageDismissListener =
	        new DialogInterface.OnDismissListener() {
	    @Override
        public void onDismiss(DialogInterface dialog) {
	        mAlertmessage = false;
	    }
	};

    /**
     * Listener for the A2DP profile proxy requested in onResume. A connected Bluetooth device
     * while audio is not routed to Bluetooth means the user chose device audio. The noisy-audio
     * branch uses that to keep playing when Bluetooth disconnects.
     */
    private BluetoothProfile.ServiceListener mBluetoothHeadsetServiceListener =
		new BluetoothProfile.ServiceListener() {

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			Log.d(TAG, "mBluetoothHeadsetServiceListener: onServiceConnected");
			mBluetoothA2dp = (BluetoothA2dp)proxy; 
			if(isBluetoothDeviceConnected() && !VideoAudioUtil.getInstance().isAudioPathBT()) {
				Log.d(TAG, "mBluetoothHeadsetServiceListener - BT is connected but path is device");
				isTransferToDeviceSelected = true;
			} else {
				isTransferToDeviceSelected = false;
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			Log.d(TAG, "mBluetoothHeadsetServiceListener: onServiceDisconnected");
			mBluetoothA2dp = null;
		}
	};

	// This listener is called when a secondary display is connected or disconnected
	private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
		@Override
		public void onDisplayAdded(int displayId) {
			Log.d(TAG, "mDisplayListener onDisplayAdded #" + displayId + " added.");
			// Side sync symmetric mode keeps the local view. Nothing happens either once the
			// player stopped, or when the user left and the activity is stopped without a
			// presentation.
			if( isSymmetricMode() ) {
				return;
			}
			if( (mIsLeaveByUser && mIsActivityStopState && !isPresentationServiceRunning()) || mStopped )
			{
				Log.d(TAG, "mDisplayListener Not Extension mode!");
			}
			else if( isExternalDisplay() && !isPresentationServiceRunning() && !VUtils.getInstance().showOverlayMagnification(mContext) )
			{
				// For a new presentation display without a running presentation: the current
				// resume position is carried over unless DLNA handled it, local playback stops,
				// the surface leaves the main view and the presentation service is bound. It is
				// bound without showing when another app owns the wireless display, and in the
				// multi-window cases; otherwise it is shown and followed by the 210 poll.
				if( Feature.CHANGE_PLAYER_SUPPORT_WFD )
					mWfdUtil.notifyChanged( 801, 0 );
				
				if( !checkExceptionalCaseDuringDlna() ) {
					if( mServiceUtil.getResumePosition() == -1L && mServiceUtil.getCurrentResumePosition() != -1L )
						mServiceUtil.setCurrentResumePosition();
				}
				boolean isPlaying = false;
				if( mServiceUtil.isPlaying() ) {
					isPlaying = true;
				}
				StopMoviPlay4Presentation();
				EnablePresentationMode();
				if( (mWfdUtil != null && mWfdUtil.isWfdConnectedByOtherApp()) ||
					(VUtils.getInstance().isMultiWindow() && !isPlaying && VUtils.getInstance().isHdmiConnected(mContext)) ||
					(VUtils.getInstance().isMultiWindow() && mServiceUtil.isPausedByUser())) {
					mServiceUtil.saveCurrentResumePosition();
					StartSecondaryDisplay(false);
				} else {
					StartSecondaryDisplay(true);
					mPresentationHandler.sendEmptyMessage( 210 );
				}
			}
		}

		@Override
		public void onDisplayChanged(int displayId) {
			Log.d(TAG, "mDisplayListener onDisplayChanged #" + displayId + " changed.");

			// A display change closes open menus and popup menus so they are not left sized for
			// the old display.
			MenuHelper.getInstance().dismissSubMenus();
			if(VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null){
				mSubviewBtnController.dismissPopupMenu();
			} else if(mTitleController != null) {
				mTitleController.dismissPopupMenu();  
			}
		}

		@Override
		public void onDisplayRemoved(int displayId) {
			Log.d(TAG, "mDisplayListener onDisplayRemoved #" + displayId + " removed.");
			if( isSymmetricMode() ) {
				return;
			}
			// Removal matters only while the presentation runs and outside DLNA. The paused flag
			// is settled first: a change-player selection clears it, otherwise the player counts
			// as paused by user unless a call is active. Presentation playback then stops, and the
			// player either exits, when the user left and it is stopped, or brings the local view
			// back through message 209.
			if( mIsLeaveByUser && !isPresentationServiceRunning() )
			{
				Log.d(TAG, "mDisplayListener Not Extension mode!");
			}
			else if( isPresentationServiceRunning() )
			{
				if( Feature.CHANGE_PLAYER_SUPPORT_WFD ) {
					mWfdUtil.notifyChanged( 801, 0 );
				}
				
				StopSecondaryDisplay();
				
				final VUtils utils = VUtils.getInstance();
				if( !utils.isDLNAmode() ) {
					if( utils.isSelectedbyChangePlayer() ) {
						Log.d(TAG, "mDisplayListener. selected case by change player");
						utils.setSelectedbyChangePlayer( false );
						mServiceUtil.resetPausedByUserFlag();
					} else {
						if( !VUtils.getInstance().checkIsCalling(mContext) )
							mServiceUtil.setPausedByUser();
					}
					
					StopMoviPlay4Presentation();
					
					mServiceUtil.hideNotification(false);
				
				
					if( mIsLeaveByUser && mIsActivityStopState ) {
						exitApp();
						return;
					}
					
					mPresentationHandler.sendMessage( mPresentationHandler.obtainMessage( 209 ) );
				}
			}
		}
	}; // End of mDisplayListener;

	/*****************************************************************************************
	 *  SERVICE
	 *****************************************************************************************/
	private final ServiceConnection mPresentationServiceConnection = new ServiceConnection() {
		// The binder is wrapped and handed to the service util, which drives the presentation
		// through it.
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			LogS.d(TAG, "PresentationService - onServiceConnected");
			mPresentationService = IPresentationService.Stub.asInterface(obj);
			mServiceUtil.setPresentatnionService( mPresentationService );
		}

		public void onServiceDisconnected(ComponentName classname) {
			LogS.d(TAG, "PresentationService - onServiceDisconnected");
			mPresentationService = null;
		}
	};

    /**
     * Creation order matters. The service is bound and the singletons get their context first;
     * init then resolves the intent, and only after that are the views built and the receivers
     * registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("VerificationLog", "onCreate");

        Log.d(TAG, "onCreate() - start");
        super.onCreate(savedInstanceState);

        // If a permission request activity was started, onCreate returns here with nothing else
        // set up.
        if (requestPermissions(getIntent())) {
            Log.d(TAG, "execute RequestPermissionsActivity");
            return;
        }

        // The static pause and stop flags outlive a previous instance, so they are reset first.
        mIsActivityPauseState = false;
        mIsActivityStopState = false;

        mContext = this;

        Path.initSDcardPath(mContext);
        // Broadcasts a presentation focus claim so that another instance running a presentation
        // gives way.
        stopOtherPresentationServices();

        PackageChecker.init();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        HandleVWLib.Global_create();

        mSchemeType = VideoSchemeType.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
        mServiceUtil.setContext(this);
        mServiceUtil.resetPauseSet();
        // The service is bound before any playback call; if binding fails, the activity is asked
        // to finish.
        final boolean isSuccessBind = mServiceUtil.bindService();
        if (!isSuccessBind) {
            Log.e(TAG, "onCreate. bindService fail");
            finish();
        }
        mSubtitleUtil = SubtitleUtil.getInstance();
        mSubtitleUtil.setContext(this);

        VideoAudioUtil.getInstance().setContext(this);
        VUtils.getInstance().setVUtilsData(this);
        // VideoFileInfo calls onFinish through this listener, which posts the exit message.
        VideoFileInfo.getInstance(mContext).setExitListener(this);

        mDirectShare = new VideoNfcDirectShare(this);

        mSmartPauseMgr = new VideoSmartFaceMgr(this);

        // Decides Feature.SKT_CLOUD, once per process, before it is read just below.
        checkSKTCloudServiceFeature();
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
        mKDrmUtil = VideoKDRMUtil.getInstance(this);

        if (Feature.ALLSHARE_FRAMEWORK) {
            mAsfUtil = IAsfUtil.getInstance().setContext(this);
            // The AllShare observer gets mHandler, so its messages land in the same queue as the
            // player's own.
            mAsfObserver = AsfObserver.getInstance().setContext(this).setHandler(mHandler);
        }
        mWfdUtil = IWfdUtil.getInstance().setContext(this);
        mWfdObserver = WfdObserver.getInstance().setContext(this);
        initWfP2pService();

        mBezelMgr = new BezelMgr(this);

        setContentView(R.layout.videoplayer_main);
        mRootLayout = (RelativeLayout) findViewById(R.id.main_view);

        if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
            mRootLayout.setBackgroundColor(getResources().getColor(
                    R.color.black));
        }

        mVideoActivityCreated = true;
        mVideoActivityOnResume = true;
        mStopped = false;
        mExit = false;

        // Remembered so that onConfigurationChanged can detect a folder change.
        mOldFolderState = getResources().getConfiguration().hardKeyboardHidden;

        if (mMenuVisibilityListener == null) {
            mMenuVisibilityListener = new MenuVisibilityListener();
        }
        mServiceUtil.setOnNotificationListener(this);
        mServiceUtil.setOnSvcNotificationListener(this);

        // init resolves the intent into the playing file, key type and resume position before
        // initMoviePlayer builds the views that read them.
        init(getIntent());

        if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
            updateLastPlayedItem();
        }

        mCoverManager = new ScoverManager(mContext);

		if (VUtils.getInstance().is2ndScreenMode()) {
			// On second-screen devices this listener flips between landscape and reverse landscape
			// by sensor angle. In landscape, an angle between 70 and 110 degrees turns the screen
			// to reverse landscape; in reverse landscape, an angle between 250 and 290 turns it
			// back. onResume enables it only while auto rotation is off.
			mOrientationEventListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int orientation) {
                    mOrientation = orientation;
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
        // These registrations last until onDestroy, unlike the ones made in onStart.
        registerBroadcastRecieverExt(true);
        registerLocalReceiver();
        registerPackageReceiver();
        registerOnCreateOnDestroyCycleReciver();
        Log.d(TAG, "onCreate() - end");
    }

    /**
     * Returns true when a permission request activity was started for the permissions the intent
     * needs; the caller must then stop processing the intent.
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

    /**
     * In-process commands from other player components. The flag keeps a second call from
     * registering twice; unregisterLocalReceiver, called from release and onDestroy, removes the
     * receiver.
     */
    private void registerLocalReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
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
                            final int type = intent.getIntExtra("popup.type", -1);
                            // Only error -1010 is shown from this broadcast.
                            if (type == -1010) {
                                createErrorDialog(type, null);
                            }
                        } else if ("videoplayer.swipe".equals(action)) {
                            // The swipe offset is added to the current position; for example,
                            // 30000 plus 5000 seeks to 35000 with mode 1.
                            int SwipeSeekValue = intent.getIntExtra("SwipeSeekValue", 0);
                            Log.d(TAG, "SwipeSeekValue is : " + SwipeSeekValue);
                            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
                            serviceUtil.seekTo(serviceUtil.getCurrentPosition()
                                    + SwipeSeekValue, 1);
                        } else if ("videoplayer.dismiss.presentation".equals(action)) {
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
                            // In lock task mode the app is killed instead of going through
                            // exitApp.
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
     * Unregisters only when the flag shows the receiver is registered; the receiver field is
     * cleared either way.
     */
    private void unregisterLocalReceiver() {
        if (bLocalReceiverRegistered == true) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
            bLocalReceiverRegistered = false;
        }
        mLocalReceiver = null;
    }

    /**
     * The flag keeps a second call from registering the package receiver twice.
     */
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

    private void unregisterPackageReceiver() {
        if (bPackageReceiverRegistered == true) {
            if (mPackageReceiver != null) {
                unregisterReceiver(mPackageReceiver);
            }
            bPackageReceiverRegistered = false;
        }
        mPackageReceiver = null;
    }

	/**
	 * Registered only for AFW BYOD profiles, 500 ms after onStart through message 217. When the
	 * status bar collapses while the activity is resumed, the screen orientation is applied again.
	 */
	private void registerStatusbarEventReceiver() {
        LogS.d(TAG, "registerStatusbarEventReceiver bStatusbarEventReceiverRegistered = " + bStatusbarEventReceiverRegistered);
        if (AFWUtil.isAFWForBYOD(this) && bStatusbarEventReceiverRegistered == false) {
            bStatusbarEventReceiverRegistered = true;
            mStatusbarEventReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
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
     * The flag makes repeated calls register only once; the receiver stays until finishing or
     * onDestroy.
     */
    private void registerOnCreateOnDestroyCycleReciver() {
        if (!bOnCreateOnDestroyCycleReciverRegistered) {
            bOnCreateOnDestroyCycleReciverRegistered = true;
            LogS.i(TAG, "registerOnCreateOnDestroyCycleReciver");
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("intent.stop.app-in-app");
            iFilter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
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
     * Every sub popup the settings popup creates is kept in mSettingsSubPopup, so the
     * headset-unplug, stop and completion handlers can dismiss it by ID.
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

        // setIntent makes later getIntent calls, including those in setFrom and isAllShareIntent,
        // read the new intent.
        setIntent(intent);

        if (requestPermissions(getIntent())) {
            Log.d(TAG, "execute onNewIntent RequestPermissionsActivity");
            return;
        }

        // Ignore onNewIntent when noti press.
        if (intent.getBooleanExtra(Vintent.ACTION_LAUNCH_BY_NOTIFICATION, false)) {
            return;
        }

        // A running presentation is torn down. The surface holder saved in onPause is handed back
        // so the player can save its position and reset, then presentation playback stops and the
        // service is unbound.
        if (isPresentationServiceRunning()) {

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
            StopMoviPlay4Presentation();
            StopSecondaryDisplay();
            if (mServiceUtil != null) {
                mServiceUtil.hideNotification(false);
            }
        }

        // In DLNA mode the resume position is saved before the content switches.
        if (VUtils.getInstance().isDLNAmode()) {
            if (mServiceUtil != null) {
                mServiceUtil.saveResumePosition(false, true);
            }
        }

        if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
            updateLastPlayedItem();
        }

        // During a call the new video is not played and the player exits.
        if (VUtils.getInstance().AudioFocusOrCallCheckingNeeded(mContext) &&
                VUtils.getInstance().checkIsCalling(this)) {
            Log.d(TAG, "onNewIntent() - call connect. Do not play video.");
            VUtils.getInstance().showToast(R.string.during_call);
            exitApp();
        } else {
            // Otherwise the old main view is detached and the same sequence as onCreate runs
            // again: init for the new intent, then a fresh view tree.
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

    /**
     * Called from onResume and StartMoviPlay4Presentation to update the preference version and
     * reload the subtitle settings.
     */
    private void getActivityPreferences() {
        if (mPrefMgr != null) {
            mPrefMgr.updateVersion();
        }

        if (mSubtitleUtil != null) {
            mSubtitleUtil.initSubtitleSetting();
        }
    }

    /**
     * Saves subtitle settings; called on pause and before presentation playback restarts.
     */
    protected void saveActivityPreferences() {
        if (mSubtitleUtil != null) {
            mSubtitleUtil.saveSubtitleSetting();
        }
    }

    /**
     * Resolves the intent into the playing file, key type, list type, resume position and launch
     * source, which onResume and the service use later. Errors show error dialog 90000, and most
     * of them return at once, leaving the rest unset.
     */
    private void init(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        Uri uri = null;
        int keyType = -1;

        VideoFileInfo fileInfo = VideoFileInfo.getInstance(this);
        // The previous file info, AllShare playing marks, side sync info, play speed and pause
        // flags are reset, so nothing carries over from the previous intent.
        fileInfo.initInfo();

        if (mVideoDB != null) {
            mVideoDB.resetAllsharePlaying(); // Reset AllShare playing status
        }

        if (mSideSyncInfo != null) {
            mSideSyncInfo = null;
        }
        mSideSyncInfo = new SideSyncInfo(mContext);

        SideSyncInfo.setFromSideSync(false);
        VideoServiceUtil.setSideSyncInfo(mSideSyncInfo);
        VideoPlaySpeedPopup.resetPlaySpeed(); // Video play speed set to normal when newly running.

        if (mServiceUtil != null) {
            mServiceUtil.resetPausedByUserFlag();
            mServiceUtil.bAsfError = false;
        }

        /*** allshare related processings - start ***/
        if (isAllShareIntent()) {
            // The AllShare URI comes from the parceled item, and the item is also handed to
            // mAsfUtil.
            uri = getUriFromAllShareIntent();
            if (uri == null) {
                Log.e(TAG, "init() - AllShare Intent URI is NULL.");
                createErrorDialog(90000, null);
                return;
            }

            mAsfUtil.setStateAllShareIntent(true);
        } else {
            uri = intent.getData();
        }

        if ("android.intent.action.SECURE_LOCK".equals(intent.getAction())) {
            Log.d(TAG, "ACTION_SECURE_LOCK : true");
            // A secure-lock launch passes its whole list in EXTRA_STREAM.
            ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uriList != null) {
                VideoPlayListUtil.getInstance().setUriArray(uriList);
            }
        }

        // Keeps the URI as received, before the rewrites below; getASPUri returns it.
        mASPUri = uri;

        LogS.d(TAG, "init() - action : " + action + ", uri : " + uri);

        if (Feature.ALLSHARE_FRAMEWORK) {
            if (mAsfUtil != null) {
                mAsfUtil.setContentChanged(true);

                /** Exclude "init" of "mDirectDmcMode" from prev intent */
                mAsfUtil.setDirectDmcMode(false);
                mAsfUtil.setProvider(intent.getStringExtra("CurrentProviderName"));
                mAsfUtil.setNIC(intent.getStringExtra("NIC"));
                mAsfUtil.setDeviceID(intent.getStringExtra("asf_device_id"));
                VideoPlayListUtil.getInstance().setAllshareDeviceID(intent.getStringExtra("asf_device_id"));
            }
        }

        /*** allshare related processings - end ***/

        /*** SConnect related processings - start ***/
        if ("com.samsung.android.sconnect.action.VIDEO_DMR".equals(intent.getAction())) {
            // SConnect DMR launches take their start URI from SConnectMgr and the resume position
            // from the database; with an external display the DirectDmcModeError popup is shown
            // first.
            SConnectMgr sconnect = SConnectMgr.getInstance();

            if (isExternalDisplay()) {
                new DirectDmcModeError(mContext).show();
            }

            if (!sconnect.setInfo(this, intent)) {
                createErrorDialog(90000, null);
                return;
            }
            uri = sconnect.getStartUri();

            if (uri == null) {
                createErrorDialog(90000, null);
                return;
            }

            fileInfo.setPlayingFileInfo(uri);
            mServiceUtil.setListType(-1);
            mServiceUtil.setResumePosition(mVideoDB.getResumePosition(uri));

        } else {
            if (uri != null && uri.toString().length() > 0) {
                String uri2string = uri.toString();
                if (uri.getUserInfo() != null && uri.getScheme().equals("content")) {
                    int index = uri2string.indexOf('@');
                    uri2string = "content://" + uri2string.substring(index + 1);
                }

                String scheme = uri.getScheme();
                String sdpPath = uri.getPath();

                // Each new URI starts with no resume position and player state 2.
                if (mServiceUtil != null) {
                    mServiceUtil.setResumePosition(-1L);
                    mServiceUtil.setPlayerState(2);
                }

                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

                LogS.d(TAG, "init() - scheme : " + scheme + "  uri2string = " + uri2string);
                LogS.d(TAG, "init() - mimeType : " + mimeType);

                // SLink launches take the path, key type and resume position from SLink; the
                // DMC_MODE extra turns direct DMC mode on.
                if ("com.samsung.intent.action.START_SLINK_PLAYBACK".equals(intent.getAction())) {
                    SLink sLink = SLink.getInstance();
                    sLink.init(this);

                    uri2string = sLink.getPlayingPath(this);
                    keyType = sLink.getSchemeType();

                    if (mServiceUtil != null) {
                        mServiceUtil.setResumePosition(sLink.getResumePosition());
                    }

                    if (intent.getBooleanExtra("DMC_MODE", false) == true) {
                        mAsfUtil.setDirectDmcMode(true);
                    }

                } else if ("http".equals(scheme) ||
                           "https".equals(scheme) ||
                           "sshttp".equals(scheme)) {
                    // 1. In case of HTTP SDP playback, check file path extension ("sdp"/"SDP")
                    // 2. In case of SDP files, check mime type ("application/sdp")
                    // 3. In case of HLS contents playback, check for '.m3u8' or an HLS mime type
                    // 4. else normal http play back

                    if (sdpPath != null &&
                        (sdpPath.endsWith("sdp") || sdpPath.endsWith("SDP") || "application/sdp".equals(type))) {
                        LogS.d(TAG, "init()- HTTP SDP file playback");
                        keyType = 32;
                    } else if (isM3U8Content(sdpPath) || isHLSMimeType(mimeType)) {
                        keyType = 34;
                    } else {
                        keyType = 27;
                    }

                } else if ("rtsp".equals(scheme)) {
                    keyType = 28;
                } else if ("sstream".equals(scheme)) {
                    // A sstream launch uses the number after the last underscore of the story item
                    // id as the video id. For example, an id ending in _42 looks up video 42 and
                    // plays its URI with key type 22. A missing item, an id of 0 or below, or an
                    // unknown id shows error 90000 and the method carries on.
                    String storyItemId = SStreamContentManager.getStoryItemIdFromIntent(intent);
                    if (storyItemId != null) {
                        long videoId = 0;
                        int underscoreIndex = storyItemId.lastIndexOf('_') ;
                        storyItemId = storyItemId.substring(underscoreIndex + 1, storyItemId.length());
                        keyType = 22;
                        videoId = Long.parseLong(storyItemId);

                        if (videoId > 0 && mVideoDB != null) {
                            if (mVideoDB != null && mVideoDB.getUriById(videoId) == null) {
                                Log.e(TAG, "init() - SCHEME_CONTENT_EXTERNAL_TYPE(SSTREAM). getUriById is NULL");
                                createErrorDialog(90000, null);
                            } else {
                                uri2string = mVideoDB.getUriById(videoId).toString();
                            }
                        } else {
                            Log.e(TAG, "init() - SCHEME_CONTENT_EXTERNAL_TYPE(SSTREAM). video id <= 0");
                            createErrorDialog(90000, null);
                        }
                    } else {
                        Log.e(TAG, "init() - storyItemId is null");
                        createErrorDialog(90000, null);
                    }
                } else if (uri2string.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                    String moviewidget = intent.getStringExtra("intent.tutorial.type");
                    if (moviewidget != null && !moviewidget.equals("")) {
                        if (moviewidget.equals("intent.tutorial.type")) {
                            setTutorialWidget(true);
                        } else {
                            setTutorialWidget(false);
                        }
                    } else {
                        setTutorialWidget(false);
                    }

                    mVideoDB.getFileId(uri);
                    keyType = 22;
                } else if (uri2string.startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())) {
                    mVideoDB.getFileId(uri);
                    keyType = 21;
                } else if (uri2string.startsWith("file://")) {
                    String filePath = uri.getPath();
                    long videoId;
                    if (filePath.startsWith("/storage")) {
                        keyType = 24;
                        videoId = mVideoDB.getFileIdByPath(filePath);
                    } else if (filePath.startsWith("/system/")) {
                        keyType = 23;
                        videoId = mVideoDB.getFileIdByPath(filePath);
                    } else {
                        keyType = 26;
                        videoId = mVideoDB.getFileId(uri);
                    }

                    if (videoId <= 0) {
                        keyType = 26;
                        if (VUtils.isUSBStoragePath(this, filePath)) {
                            keyType = 36;
                        }
                        if (filePath.startsWith(Path.HIDE_PATH)) {
                            keyType = 41;
                        }
                    }

                    // The URI is replaced by the database media URI when there is one, else by the
                    // bare path. Example: an indexed file under /storage keeps 24 and plays by its
                    // content URI, while an unindexed one plays by its path with 26.
                    if (mVideoDB != null && mVideoDB.getUriByPath(uri.getPath()) != null) {
                        uri2string = mVideoDB.getUriByPath(uri.getPath()).toString();
                    } else {
                        uri2string = uri.getPath();
                    }
                } else if (uri2string.startsWith("android.resource://")) {
                    Log.d(TAG, "init() - Path starts with android.resource://");
                    keyType = 26;
                } else {
                    keyType = 26;
                }

                mSchemeType.setKeyType(keyType);
                if (mServiceUtil != null) {
                    mServiceUtil.setListType(-1);
                }
                fileInfo.setPlayingFileInfo(Uri.parse(uri2string));

                // MMS attachments are recognised only for unknown key types, by their part URI
                // prefixes.
                if (mSchemeType.isTypeUnknown()) {
                    if (uri2string.startsWith("content://mms/part") || uri2string.startsWith("content://security_mms/part")) {
                        fileInfo.setMmsContents(true);
                        fileInfo.setMmsTitleName(intent.getStringExtra("title_name"));
                    }
                }
            } else {
                // no data URI: the video is passed in the extras
                Uri fileUri = null;
                String filePath = intent.getStringExtra("filePath");
                String uriString = intent.getStringExtra("uri");
                int bucketId = intent.getIntExtra("bucket", 0);
                int listType = intent.getIntExtra("ListType", 0);
                int cloud_option = intent.getIntExtra("cloud_option", 0);

                // A non-zero bucket forces list type 9.
                if (bucketId != 0) {
                    listType = 9;
                }

                if (uriString != null) {
                    fileUri = Uri.parse(uriString);
                }

                VideoPlayListUtil.getInstance().setPlayListInfo(intent.getStringExtra("search"), bucketId);
                mPrefMgr.saveState("list_view_by_cloud", cloud_option);

                if (mServiceUtil != null) {
                    mServiceUtil.setListType(listType);
                }

                // Without a uri extra there is nothing to play, so error 90000 is shown and the
                // method returns.
                if (fileUri == null) {
                    Log.e(TAG, "init() - uri is invalid.");
                    createErrorDialog(90000, null);
                    return;
                }

                // Cloud URIs get key type 35. AllShare list type 11 gets 33, with position 0, and
                // is marked as playing in the database. Everything else gets 20 with its saved
                // resume position.
                if (fileUri.toString().startsWith("content://cloud/") || fileUri.toString().startsWith("content://com.skp.tcloud/")) {
                    mSchemeType.setKeyType(35);
                    mVideoDB.getFileId(fileUri);
                    mServiceUtil.setResumePosition(mVideoDB.getResumePosition(fileUri));
                } else if (Feature.ALLSHARE_FRAMEWORK && mServiceUtil.getListType() == 11) {
                    mSchemeType.setKeyType(33);
                    mServiceUtil.setResumePosition(0);
                    mVideoDB.updateAllsharePlaying("_id = " + ContentUris.parseId(fileUri), null);
                } else {
                    mSchemeType.setKeyType(20);
                    mVideoDB.getFileId(fileUri);
                    mServiceUtil.setResumePosition(mVideoDB.getResumePosition(fileUri));
                }
                fileInfo.setPlayingFileInfo(fileUri);

                if (LogS.DEBUG) {
                    LogS.d(TAG, "init() - filePath : " + filePath);
                    LogS.d(TAG, "init() - fileUri = " + fileUri);
                    LogS.d(TAG, "init() - cloud_show_option : " + cloud_option);
                }
            }
        }

        // Side sync handling
        LogS.d(TAG, " init() - mSideSyncInfo.isSourceRunning() = " + mSideSyncInfo.isSourceRunning());
        LogS.d(TAG, " init() - mSideSyncInfo.isSinkRunning() = " + mSideSyncInfo.isSinkRunning());

        // A side sync sink with a stream set up switches to key type 40 unless the content is SDP.
        // A side sync source never plays locally: the content is sent to side sync when its key
        // type allows it, and the player exits either way.
        if (mSideSyncInfo.isSinkRunning()) {
            if (mSideSyncInfo.setupSideSyncStream(intent)) {
                if (mSchemeType != null) {
                    if (!mSchemeType.isSdp()) {
                        keyType = 40;
                    }
                    mSchemeType.setKeyType(keyType);
                }
                mSubtitleUtil.setSideSyncSubtitleFilePath(intent.getStringExtra("subtitle_for_sidesync"));
                LogS.d(TAG, "init()- subtitle_for_sidesync :" + intent.getStringExtra("subtitle_for_sidesync"));
            }
        } else if (mSideSyncInfo.isSourceRunning()) {
            if (canPlayUsingSideSync()) {
                broadcastToSideSync(type);
            } else {
                VUtils.getInstance().showToast(R.string.player_error_text_unable_play_usinig_sidesync, Toast.LENGTH_LONG);
            }
            exitApp();
            return;
        }

        if (mSchemeType != null) {
            mSchemeType.setFrom(setFrom(intent));
        }

        // The autoplay choice is written back to preferences because doOnCompleteAction and
        // createErrorDialog reload it from there.
        if (Feature.APP_IN_APP && "ActionVideoMinimodeService".equals(intent.getAction()) && mPrefMgr != null) {
            mAutoPlay = mPrefMgr.loadBooleanKey("autoPlay", false);
        } else {
            mAutoPlay = intent.getBooleanExtra("autoplay", false);
        }
        Log.d(TAG, "init() - ACTION_AUTO_PLAY_NEXT: " + mAutoPlay);
        SharedPreference.getInstance(this).saveState("autoPlay", mAutoPlay);

        // Hand-back from the mini player: position, audio track, speed, list key, bucket and list
        // type continue from there. mSubtitleViaAIA becomes true when an existing outband subtitle
        // file, or an inband track index above 0, was active; notification 130 then restarts
        // subtitles instead of initialising them.
        if (Feature.APP_IN_APP && "ActionVideoMinimodeService".equals(intent.getAction())) {
            int resumePos = intent.getIntExtra("resumePos", -1);
            int audioTrack = intent.getIntExtra("audioTrack", -1);
            mPlaySpeedFromAIA = intent.getIntExtra("playSpeed", -1);
            mSchemeType.setKeyType(intent.getIntExtra("ListKey", -1));
            VideoPlayListUtil.getInstance().setBucketID(intent.getIntExtra("bucketid", -1));
            mServiceUtil.setListType(intent.getIntExtra("ListType", -1));

            String minimode_uri = intent.getStringExtra("uri");
            LogS.d(TAG, "init() - minimode_uri = " + minimode_uri);
            LogS.d(TAG, "init() - resumePos = " + resumePos);
            if (minimode_uri != null && !minimode_uri.equals("")) {
                fileInfo.setPlayingFileInfo(Uri.parse(minimode_uri));
            } else {
                fileInfo.setPlayingFileInfo(intent.getData());
            }
            if (resumePos != -1) {
                mServiceUtil.setResumePosition(resumePos);
            }

            if (audioTrack != -1) {
                mServiceUtil.setAudioTrack(audioTrack);
            }

            mSubtitleViaAIA = false;

            mSubtitleUtil.resetSubtitleSettings();
            mSubtitleUtil.setSamsungSubtitleActivation(intent.getBooleanExtra("subtitleActivation", false));
            mSubtitleUtil.setIsMultiSubtitle(intent.getBooleanExtra("subtitleIsMulti", false));
            mSubtitleUtil.setMultiSelectSubtitle(intent.getIntExtra("subtitleMultiCount", 0));
            mSubtitleUtil.setMultiSelectedSubtitleIndex(intent.getIntArrayExtra("subtitleMultiIndex"));
            mSubtitleUtil.setSyncTime(intent.getIntExtra("subttileSyncTime", 0));

            if (mSubtitleUtil.getSubtitleActive()) {
                String subtitleFile = intent.getStringExtra("subtitleFile");
                if (subtitleFile != null && !subtitleFile.isEmpty()) {
                    if (mSubtitleUtil.checkExistOutbandSubtitle(subtitleFile)) {
                        mSubtitleUtil.setSubtitleFile(subtitleFile);
                        mSubtitleUtil.setSubtitleLanguageIndex(intent.getIntExtra("subtitleLanguageIdx", 0));
                        mSubtitleViaAIA = true;
                    }
                } else if (mSubtitleUtil.getSubtitleLanguageIndex() > 0) {
                    mSubtitleViaAIA = true;
                }
            }

        } else {
            // A normal launch saves the sort order (default 2), clears the subtitle sync and any
            // remote subtitle, and leaves the orientation unspecified except for guided tour
            // launches.
            if (mPrefMgr != null) {
                // save sort order from the intent
                int sortBy = intent.getIntExtra("sortby", 2);
                mPrefMgr.saveState("sortorder", sortBy);
                LogS.d(TAG, "init() - sortby = " + sortBy);
            }
            saveSubtitleSyncTime(0);
            mSubtitleUtil.resetSubtitleSettings();
            mSubtitleUtil.setRemoteSubtitleUrl(null);
            mSubtitleUtil.checkRemoteSubtitleFile(false);

            if (!Feature.PLAYING_ON_VZW_GUIDE_TOUR || !mSchemeType.isFromGuidedTour()) {
                VUtils.setUserOrientation(-1);   // normal case : set orientation to UNSPECIFIED
            }
        }

        if (mSchemeType.isFromDms()) {
            fileInfo.setDmsContentTitle(intent.getStringExtra("title_name"));
        }

        boolean isFromWidget;
        if (mSchemeType != null && (mSchemeType.getFrom() == 200)) {
            isFromWidget = true;
        } else {
            isFromWidget = false;
        }

        // A widget launch while the mini mode service runs asks that service for its resume
        // position; the reply arrives in mStatusReceiver.
        if (isFromWidget && VUtils.getInstance().isMiniModeServiceRunning(mContext)) {
            Intent i = new Intent();
            i.setAction("AppInAppResumePositionRequest");
            sendBroadcast(i);
        }

        // Only list launches that did not come from the widget return to the list on exit.
        if (!isFromWidget && mSchemeType != null && (mSchemeType.isVideoList() || mSchemeType.isAllShareList())) {
            mShouldBackToList = true;
        } else {
            mShouldBackToList = false;
        }

        // If the player was locked for the previous content, it is unlocked.
        if (VideoLockCtrl.getLockState()) {
            changeLockStatus(false);
        }
        if (LogS.DEBUG) {
            LogS.d(TAG, "init() - getID : " + fileInfo.getVideoDbId());
            LogS.d(TAG, "init() - mResumePosition = " + mServiceUtil.getResumePosition());
            LogS.d(TAG, "init() - mKeyType : " + mSchemeType.getKeyType());
        }
    }

    /**
     * Maps the intent to a launch source code. The first matching rule wins, and -1 means that
     * nothing matched or that the scheme type or service util is missing. Later rules give 200 for
     * the widget, 117 for FROM_PHOTORING, 101 for the guided tour, 104, 105 and 108 for the help
     * videos, 106 for a help clip, 113, the mini mode WhereFrom value, 102 or 107 for /storage
     * files, and 115.
     */
    public int setFrom(Intent intent) {
        int retFrom = -1;
        if (mSchemeType != null && mServiceUtil != null) {
		if (intent.getBooleanExtra(Vintent.FROM_GALLERY, false)
				&& mSchemeType.isContentExternal()) {
			if (intent.getBooleanExtra(Vintent.FROM_SETUP_WIZARD, false)) {
				retFrom = 107;
			} else if ("android.intent.action.SECURE_LOCK".equals(intent
					.getAction())
					|| (getIntent().getIntExtra("WhereFrom", -1) == 116)) {
				// For gallery launches of external content: setup wizard gives 107, secure lock or
				// a WhereFrom of 116 gives 116, anything else 100. The WhereFrom check reads
				// getIntent(), which onNewIntent has already replaced with this intent.
				retFrom = 116;
			} else {
				retFrom = 100;
			}
		} else if (intent.getBooleanExtra(Vintent.FROM_WIDGET, false)) {
			retFrom = 200;
		} else if (intent.getBooleanExtra(Vintent.FROM_PHOTORING, false)) {
			retFrom = 117;
		} else if (Feature.PLAYING_ON_VZW_GUIDE_TOUR
				&& (Vintent.FROM_VZW_GUIDE_TOUR.equals(intent.getAction()))) {
			LogS.i(TAG, "init() - START_VIDEO_FROM_GUIDED_TOUR");
			// Guided tour launches restart from the beginning and fix the user orientation:
			// isLandscape true gives 0, false gives 1.
			retFrom = 101;
			mServiceUtil.setResumePosition(-1L);
			VUtils.setUserOrientation(
					intent.getBooleanExtra("isLandscape", true) ? 0 : 1);
		} else if (Vintent.FROM_HELP_VIDEO_PROGRESS_BAR_PREVIEW
				.equals(intent.getAction())) {
			LogS.i(TAG, "init() - FROM_HELP_VIDEO_PROGRESS_BAR_PREVIEW");
			// The three help launches force key type 26 and no resume position, and switch the
			// file to the built-in help video unless the data is an android.resource URI.
			retFrom = 104;
			final String type = intent.getStringExtra("type");
			setHelpHoverType(type);
			mSchemeType.setKeyType(26);
			mServiceUtil.setResumePosition(-1L);
			if (!intent.getData().toString()
					.startsWith("android.resource://")) {
				VideoFileInfo.getInstance(mContext)
						.setPlayingFileInfo(Uri.parse(
								"file:///system/media/video/video_help.mp4"));
			}
		} else if (Vintent.FROM_HELP_VIDEO_SMART_PAUSE
				.equals(intent.getAction())) {
			LogS.i(TAG, "init() - FROM_HELP_VIDEO_SMART_PAUSE");
			retFrom = 105;
			mSchemeType.setKeyType(26);
			mServiceUtil.setResumePosition(-1L);
			if (!intent.getData().toString()
					.startsWith("android.resource://")) {
				VideoFileInfo.getInstance(mContext)
						.setPlayingFileInfo(Uri.parse(
								"file:///system/media/video/video_help.mp4"));
			}
		} else if (Vintent.FROM_HELP_VIDEO_MOTION_PEEK
				.equals(intent.getAction())) {
			LogS.i(TAG, "init() - FROM_HELP_VIDEO_MOTION_PEEK");
			retFrom = 108;
			mSchemeType.setKeyType(26);
			mServiceUtil.setResumePosition(-1L);
			if (!intent.getData().toString()
					.startsWith("android.resource://")) {
				VideoFileInfo.getInstance(mContext)
						.setPlayingFileInfo(Uri.parse(
								"file:///system/media/video/video_help.mp4"));
			}
		} else if (Vintent.FROM_HELP_CLIP.equals(intent.getAction())) {
			LogS.i(TAG, "init() - FROM_HELP_CLIP");
			retFrom = 106;
			// Help clips start at the timestamp of the start clip; for example, startClip 2
			// resumes at timestamp[2].
			final long[] timestamp = intent
					.getLongArrayExtra(Vintent.FROM_HELP_CLIP_TIME_STEMP);
			final String[] description = intent
					.getStringArrayExtra(Vintent.FROM_HELP_CLIP_DESCRIPTION);
			final String[] title = intent
					.getStringArrayExtra(Vintent.FROM_HELP_CLIP_TITLE);

			final int startClip = intent
					.getIntExtra(Vintent.FROM_HELP_START_CLIP, 0);
			HelpData.getInstance().setHelpData(timestamp, description, title,
					startClip);

			mSchemeType.setKeyType(26);
			mServiceUtil.setResumePosition(timestamp[startClip]);
		} else if (intent.getBooleanExtra(Vintent.FROM_ASP_NEAR_BY_DEVICE,
				false)) {
			retFrom = 113;
		} else if (Feature.APP_IN_APP && "ActionVideoMinimodeService"
				.equals(intent.getAction())) {
			retFrom = intent.getIntExtra("WhereFrom", -1);
		} else if (mVideoDB != null && mSchemeType.isContentExternal()) {
			// External content launched from elsewhere counts as 102 when its path is under
			// /storage, or as 107 while the setup wizard runs.
			String filePath = mVideoDB.getFilePath(
					VideoFileInfo.getInstance(mContext).getVideoUri());
			if (filePath != null && !"".equals(filePath)
					&& filePath.startsWith("/storage")) {
				if (isFromSetupWizard()) {
					retFrom = 107;
				} else {
					retFrom = 102;
				}
			}
		} else if (intent.getBooleanExtra(Vintent.FROM_MYFILES, false)
				&& mSchemeType.isBrowser()) {
			retFrom = 115;
		}
        }

        LogS.d(TAG, "init() - setFrom : " + retFrom);
        return retFrom;
    }

    /**
     * The observer listens to both mAsfUtil and the P2P manager; destroyWfP2pService removes it
     * from both.
     */
    private void initWfP2pService() {
        if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
            Log.d(TAG, "initWfP2pService");
            mWfP2pObserver = new WfP2pObserver(this);
            if (mAsfUtil != null) {
                mAsfUtil.addObserver(mWfP2pObserver);
            }
            mWfP2pManager = WfP2pManager.getInstance().setContext(this);
            mWfP2pManager.init();
            mWfP2pManager.addObserver(mWfP2pObserver);
        }
    }

    private void destroyWfP2pService() {
        if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
            if (mAsfUtil != null) {
                mAsfUtil.deleteObserver(mWfP2pObserver);
            }
            if (mWfP2pManager != null) {
                mWfP2pManager.stop();
                // The P2P link is disconnected only when no wireless display is connected.
                if ((mWfdUtil != null && !mWfdUtil.isWfdConnected())) {
                    mWfP2pManager.disconnect();
                }
                mWfP2pManager.deleteObserver(mWfP2pObserver);
                mWfP2pManager = null;
                Log.d(TAG, "destroyWfP2pService");
            }
        }
    }

    /**
     * Any non-empty value of the setup wizard property that does not end in FINISH means setup is
     * still running.
     */
    private boolean isFromSetupWizard() {
        String setupWizardState = SystemProperties.get("persist.sys.setupwizard");

        return (setupWizardState != null && !TextUtils.isEmpty(setupWizardState) && !setupWizardState.endsWith("FINISH") ? true
                : false);
    }

    private boolean isHLSMimeType(String mType) {
        return (mType != null && (mType.equals("application/vnd.apple.mpegurl") || mType
                .equals("application/x-mpegurl")));
    }

    /**
     * Case-sensitive: only a lower-case m3u8 ending matches.
     */
    private boolean isM3U8Content(String path) {
        return (path != null && path.endsWith("m3u8"));
    }

    /**
     * Replaces the player list view with a new one attached to the root layout.
     */
    private void initPlayerListView() {
        LogS.d(TAG, "initPlayerListView");

        if (mPlayerListView != null) {
            mPlayerListView.removeAllViews();
        }
        mPlayerListView = new PlayerListView(this);
        mPlayerListView.addViewTo(mRootLayout);
    }

    /**
     * Rebuilds the whole view tree. It is called at creation and for every new intent, always
     * after init.
     */
    public void initMainView() {
        LogS.d(TAG, "initMainView");
        mVto = getWindow().getDecorView().getViewTreeObserver();

        // Multi-window only: the global layout listener, and a state listener that reacts to
        // entering and leaving multi-window.
        if (Feature.MULTIWINDOW) {
            mVto.addOnGlobalLayoutListener(mGolbalLayoutListener);
            SMultiWindowActivity smwa = new SMultiWindowActivity(this);
            smwa.setStateChangeListener(new SMultiWindowActivity.StateChangeListener() {
                @Override
                public void onModeChanged(boolean isMultiWindow) {
                    Log.d(TAG, "onModeChanged. isMultiWindow : " + isMultiWindow);

                    if (VideoLockCtrl.getLockState()) {
                        mMainVideoView.statusBarSetting(true);
                    }
                    if (VUtils.getInstance().is2ndScreenMode() && isMultiWindow && !VUtils.getInstance().isScaleWindow()) {
                        mMainVideoView.hideController();
                    }
                    // Entering multi-window: black background, preview closed, a presentation in
                    // state 1 saved and stopped, screen mode 1 changed to 0, and subtitles resized
                    // for the window.
                    if (isMultiWindow) {
                        VUtils.getInstance().changeWindowBackgroundColor(getWindow(), VUtils.Color.BLACK);

                        PreviewManager previewMgr = PreviewManager.getInstance();
                        if (previewMgr.isShowing()) {
                            previewMgr.dismiss();
                        }

                        if (isPresentationServiceRunning() && mServiceUtil != null
                                && mServiceUtil.getPlayerState() == 1) {
                            mServiceUtil.saveResumePosition(true, false);
                            mServiceUtil.saveCurrentResumePosition();
                            mServiceUtil.stop();
                            mServiceUtil.DismissPresentation();
                        }
                        if (mContext != null) {
                            if (VideoSettingInfo.get(mContext).getScreenMode() == 1) {
                                VideoSettingInfo.get(mContext).setScreenMode(0);
                            }
                        }
                        updateMWFontSize(); // change position and size of subtitle in multi window 
                    } else {
                        // Leaving multi-window: background cleared, the saved screen mode applied
                        // again (2 stays 2, any other value becomes 0), a stopped presentation
                        // restarted, and the subtitle size restored.
                        VUtils.getInstance().setNullBackgroundColor(MoviePlayer.this, VUtils.myView.OTHER_VIEW);

                        if (Feature.AMOLED_DEVICE) {
                            int mode = mPrefMgr.loadIntKey("screen_mode_settings", 0);

                            if (mode == 2) {
                                SecHWInterfaceWrapper.setmDNIeUserMode(2, mContext);
                                mPrefMgr.saveState("screen_mode_settings", 2);
                            } else {
                                SecHWInterfaceWrapper.setmDNIeUserMode(0, mContext);
                                mPrefMgr.saveState("screen_mode_settings", 0);
                            }
                        }

                        if (isPresentationServiceRunning() && mServiceUtil.getPlayerState() == 2) {
                            LogS.d(TAG, "PresentationServiceRunning!! PLAYER_STOP");

                            if (mSchemeType != null && mSchemeType.isVideoList()) {
                                mServiceUtil.setResumePosition(mVideoDB.getResumePosition(VideoFileInfo
                                        .getInstance(mContext).getVideoUri()));
                            } else {
                                mServiceUtil.setCurrentResumePosition();
                            }
                            mServiceUtil.ShowPresentation();
                            mServiceUtil.startPlayback();
                        }
                        
                        if (mSubtitleUtil != null) {
                            mSubtitleUtil.setFontSize();
                        }
                    }

                    // A lock that was on is applied again after leaving multi-window.
                    if (!isMultiWindow) {
                        if (VideoLockCtrl.getLockState()) {
                            changeLockStatus(true);
                        }
                    }
                    updateLayoutForMultiWindow();

                    if (mBtnController != null)
                        mBtnController.forceUpdateProgressBarSize();
                }

                @Override
                public void onZoneChanged(int zoneInfo) {

                }

                @Override
                public void onSizeChanged(Rect rectInfo) {
                    if (mSubtitleUtil != null) {
                        updateMWFontSize(); // change size for subtitle resizing
                    }
                }
            });
        }

        // The previous main view is released before new views are built, because the statics below
        // are about to be replaced.
        if (mMainVideoView != null) {
            mMainVideoView.removeAllInController();
            mMainVideoView.removeAllViews();
            mMainVideoView.releaseView();
            mMainVideoView = null;
        }

        AttributeSet attrs = null;
        if (sVideoSurfaceView != null) {
            // The old surface view is cleared while its lock is held, so code synchronized on it
            // sees the change only after its own block.
            synchronized (sVideoSurfaceView) {
                sVideoSurfaceView = null;
            }
        }
        mMainVideoView = new MainVideoView(this);
        sVideoSurfaceView = new VideoSurface(this);
        mVideoStateView = new VideoStateView(this, attrs, android.R.attr.progressBarStyleLarge);
        mVideoStateView.setVisibility(View.GONE);

        sSubtitleView = new SubtitleView(this);
        sSubtitleView.setVisibility(View.GONE);
        mSubtitleUtil.setSubtitleView(sSubtitleView);
        mLockCtrlView = new VideoLockCtrl(this);
        mFlickView = new VideoFlickView(this);

        // With the L screen concept the surface sits in a full-size RelativeLayout, so
        // presentation mode can remove and restore it as one view.
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            mVideoSurfaceLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams flickLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mVideoSurfaceLayout.setLayoutParams(flickLP);

            if (sVideoSurfaceView != null) {
                mVideoSurfaceLayout.addView(sVideoSurfaceView);
            }

            mMainVideoView.addView(mVideoSurfaceLayout);
        } else if (sVideoSurfaceView != null) {
            mMainVideoView.addView(sVideoSurfaceView);
        }

        // Children added later draw above earlier ones: surface first, then subtitles, the lock
        // control, the state view and the flick view.
        mMainVideoView.addView(sSubtitleView);
        mMainVideoView.requestFocus();
        mLockCtrlView.addViewTo(mMainVideoView);
        mVideoStateView.addViewTo(mMainVideoView);
        mFlickView.addViewTo(mMainVideoView);

        if (VUtils.getInstance().is2ndScreenMode()) {
            mVideoAdditionalView = new VideoAdditionalView(this);
            mVideoAdditionalView.addViewTo(mMainVideoView);
        }

        mCurrentMode =  (VUtils.isEasyMode(mContext)) ? 0 : 1;

        // Controller choice: a second screen uses the subview controller (easy or normal, with the
        // normal one reused after a back-key exit), easy mode uses the easy controller, and
        // everything else the normal one.
        if (VUtils.getInstance().is2ndScreenMode()) {
            if (VUtils.isEasyMode(mContext)) {
                mSubviewBtnController = new VideoEasySubviewBtnController(this);
            } else {
                if (mSubviewBtnController == null || !mMainVideoView.isExitByBackKey()) {
                    mSubviewBtnController = new VideoSubviewBtnController(this);
                }
            }
        } else if (VUtils.isEasyMode(mContext)) {
            mBtnController = new VideoEasyBtnController(this);
        } else {
            mBtnController = new VideoBtnController(this);
        }

        mTitleController = new VideoTitleController(this);
        mMainVideoView.setRootViewReference(mRootLayout);

        if (VUtils.getInstance().is2ndScreenMode()) {
            mMainVideoView.setVideoController(mSubviewBtnController, mTitleController);
        } else {
            mMainVideoView.setVideoController(mBtnController, mTitleController);
        }

        if (VUtils.getInstance().is2ndScreenMode()) {
            mMainVideoView.setAdditionalViewToChildView(mVideoAdditionalView);
        }

        mMainVideoView.setChildViewReferences(sVideoSurfaceView, mVideoStateView, sSubtitleView, mLockCtrlView,
                mFlickView);

        // IMPORTANT_FOR_ACCESSIBILITY_NO leaves the main view itself out of accessibility; its
        // children are judged separately.
        mMainVideoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mRootLayout.addView(mMainVideoView);
    }

    /**
     * Builds the main view and, with the L screen concept, the player list.
     */
    private void initMoviePlayer() {
        LogS.d(TAG, "initMoviePlayer");

        initMainView();
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            initPlayerListView();
        }
        VUtils.getInstance().resetColor();
    }

    /**
     * Lays the views out again for the window size recorded by the global layout listener, which
     * can still be -1 before the first pass. The display mode is then applied again through
     * message 213.
     */
    private void updateLayoutForMultiWindow() {
        if (Feature.MULTIWINDOW) {
            if(mMainVideoView != null) {
                mMainVideoView.updateScreen(mPreviousAppWidth, mPreviousAppHeight);
                // Controller margins are left alone while the main view blocks the controller in
                // multi-window.
                if(!mMainVideoView.isBlockShowControllerMWmode()){
                    if (mBtnController != null && mTitleController != null) {
                        mBtnController.changeControllerLayout(mPreviousAppWidth);
                        mTitleController.change_Margin(mPreviousAppWidth);
                    }
                }
                if (VUtils.getInstance().is2ndScreenMode() && VUtils.getInstance().isScaleWindow()) {
                    if(mMainVideoView != null) {
                        mMainVideoView.showController();
                    }
                }
            }
            mHandler.removeMessages(213);
            mHandler.sendEmptyMessage(213);
        }
    }

    /**
     * Posts the package check (215) so that the menu helper knows which editing apps are
     * installed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogS.d(TAG, "onCreateOptionsMenu");

        mHandler.removeMessages(215);
        mHandler.sendMessage(mHandler.obtainMessage(215));

        getMenuInflater().inflate(R.menu.default_option_menu, menu);
        MenuHelper.getInstance().setInfo(mContext);

        return true;
    }

    /**
     * Returning false shows no menu: while locked, for help and secure-lock launches, and in easy
     * mode.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LogS.d(TAG, "onPrepareOptionsMenu E");
        if (menu == null || VideoLockCtrl.getLockState() || (mSchemeType != null && (mSchemeType.isFromHelp()|| mSchemeType.isFromGallerySecureLock())) || VUtils.isEasyMode(mContext)) {
            LogS.d(TAG, "onPrepareOptionsMenu. menu is null or Lock State or from help screen");
            return false;
        }

        // Without a hardware menu key, an open popup menu keeps the controller up for an hour.
        if (mMainVideoView != null && VUtils.getInstance().hasHwMenukey() == false) {
            if ((mTitleController != null && mTitleController.isShowingPopupMenu())
                    || (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null && mSubviewBtnController
                            .isShowingPopupMenu())) {
                mMainVideoView.showController(3600000);
            }
        }

        // Preparing the menu cancels any long-seek hold on either controller.
        if (null != mBtnController) {
            mBtnController.removeHandler();
            mBtnController.resetHoldLongSeek();
        }
        if (null != mSubviewBtnController) {
            mSubviewBtnController.removeHandler();
            mSubviewBtnController.resetHoldLongSeek();
        }
        // The settings popup is built lazily, on the first menu preparation.
        if (mSettingsPopup == null) {
            initSettingsPopup();
            mSettingsPopup.setAllVisible();
        }

        MenuHelper menuHelper = MenuHelper.getInstance();
        SchemeType schemeType = VideoSchemeType.getInstance();
        VUtils vUtil = VUtils.getInstance();

        // Guided tour, emergency, DLNA and isKnoxMode cases use the EXCEPTIONAL menu set.
        MenuHelper.Config currentMode = MenuHelper.Config.NORMAL;
        if (schemeType.isFromGuidedTour() || vUtil.isEmergencymode(this)
                || vUtil.isDLNAmode() || vUtil.isKnoxMode(mContext)) {
            currentMode = MenuHelper.Config.EXCEPTIONAL;
        }
        menuHelper.setMode(currentMode);
        menuHelper.updateMenus(menu);

        // The settings item is hidden when the settings popup reports nothing to show.
        if(currentMode == MenuHelper.Config.NORMAL || menuHelper.getMenuItemVisibility(menu, R.id.menu_settings)){
            if(mSettingsPopup.updateSettingPopup() == false){
                menuHelper.setMenuItemVisibility(menu, R.id.menu_settings, false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // A destroyed activity ignores the selection.
        if(isDestroyed() == true) {
            return false;
        }

        SchemeType schemeType = VideoSchemeType.getInstance();
        MenuExecutor menuExecutor = MenuExecutor.getInstance();

        switch (item.getItemId()) {
            case R.id.menu_delete:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                if (mDeletePopup == null) {
                    mDeletePopup = new DeletePopup(this);
                }
                mDeletePopup.showPopup();
                break;
            case R.id.menu_sendto_another:
                if (schemeType.isSLink() == true) {
                    SLink.getInstance().sendToOtherDevices(this);
                } else {
                    SLink.getInstance().sendToOtherDevicesLocalContents(this, VideoFileInfo.getInstance(mContext).getVideoDbId());
                }
                break;
            case R.id.submenu_trim:
            case R.id.menu_trim:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // MenuExecutor takes a numeric command: the edit entries use 0, 1, 2 and 5, and
                // group play uses 4.
                menuExecutor.execute(0, mContext);
                break;
            case R.id.menu_videomaker:
            case R.id.submenu_videomaker:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // A slow or fast motion file opens in the slow motion editor when it is installed.
                // Otherwise the video editor opens, or a guide popup when no editor is available.
                if (VideoFileInfo.getInstance(this).isSlowFastMotionFile() && PackageChecker.isAvailable(PackageChecker.SLOW_MOTION)) {
                    menuExecutor.execute(5, mContext);
                } else if (PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR)) {
                    menuExecutor.execute(1, mContext);
                } else {
                    mEditPopup = new EditGuidePopup(this).create();
                    mEditPopup.show();
                }
                break;
            case R.id.menu_edit:
                Log.d(TAG, "onOptionsItemSelected. menu_edit");
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // For such files, edit opens the slow motion editor directly; otherwise a dialog
                // lists the visible edit entries.
                if (VideoFileInfo.getInstance(this).isSlowFastMotionFile() && PackageChecker.isAvailable(PackageChecker.SLOW_MOTION)) {
                    menuExecutor.execute(5, mContext);
                } else {
                    createMenuEditDialog(item.getSubMenu());
                }
                break;
            case R.id.submenu_sstudio:
            case R.id.menu_sstudio:
                if(mMainVideoView != null) {
                    mMainVideoView.forceHideController();
                }
                menuExecutor.execute(2, mContext);
                break;
            case R.id.menu_download:
                mAsfUtil.download(VideoFileInfo.getInstance(mContext).getVideoUri());
                break;
            case R.id.menu_share:
                if (schemeType.isSLink() == true) {
                    SLink.getInstance().downloadCurrentFile(this, getString(R.string.menu_ShareVia), getString(R.string.proceed_with_sharing_after));
                } else {
                    VUtils.getInstance().openShareVia(mContext);
                }
                break;
            case R.id.menu_chapterview:
                VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "CPRV");
                // The controller stays up for an hour while the chapter preview, which pauses
                // playback, is open.
                if (mMainVideoView != null && mMainVideoView.isControlsShowing()) {
                    mMainVideoView.showController(3600000);
                }
                callPreviewDialog();
                break;
            case R.id.menu_subtitle:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // A guided tour shows the subtitle settings. A subtitle file with no readable
                // tracks shows the invalid-subtitle popup and then the selector. Otherwise the
                // selector opens directly.
                if (mSchemeType.isFromGuidedTour()) {
                    if (mSubtitleSetting == null) {
                        mSubtitleSetting = new SubtitleSettingPopup(mContext, R.style.DialogActivity);
                    } else {
                        mSubtitleSetting.updateDialog();
                    }
                    mSubtitleSetting.show();
                } else if (mSubtitleUtil.getHasSubtitleFile() && mSubtitleUtil.getSubtitleCount() == 0) {
                    if (mSubtitleInvalidPopup == null) {
                        mSubtitleInvalidPopup = new VideoInvalidSubtitlePopup(mContext);
                    }
                    mSubtitleInvalidPopup.setOnDismissListener(new VideoInvalidSubtitlePopup.OnPopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            mVideoSelectSubtitlePopup = new SubtitleSelectPopup(mContext);
                            mVideoSelectSubtitlePopup.createSelectSubtitlePopup();
                        }
                    });
                    mSubtitleInvalidPopup.show();
                } else {
                    mVideoSelectSubtitlePopup = new SubtitleSelectPopup(mContext);
                    mVideoSelectSubtitlePopup.createSelectSubtitlePopup();
                }
                break;
            case R.id.menu_settings:
                if(mSettingsPopup != null){
                    mSettingsPopup.showPopup();
                }
                if(mBtnController != null){
                    mBtnController.removeHoverPopup();
                }
                break;
            case R.id.menu_details:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // The details popup is rebuilt when the content or the language changed; an
                // existing one is shown again.
                if (mVideoDetailsPopup != null) {
                    if (mVideoDetailsPopup.checkContentChanged(VideoFileInfo.getInstance(mContext).getVideoUri())
                            || mVideoDetailsPopup.checkLanguageChange(mContext.getResources().getConfiguration().locale)) {
                        mVideoDetailsPopup = null;
                    }
                }
                if (mVideoDetailsPopup == null) {
                    mVideoDetailsPopup = new VideoDetailsPopup(this);
                } else {
                    mVideoDetailsPopup.show();
                }
                break;
            case R.id.menu_popup_play:
                VUtils vUtils = VUtils.getInstance();
                // Popup play is refused in lock task mode, with TalkBack on (a dialog offers to
                // turn it off), and for secure-lock launches.
                if (VUtils.getInstance().isInLockTaskMode(mContext)) {
                    VUtils.getInstance().showToast(R.string.unable_to_use_popup_player_while_app_pinned);
                    break;
                }

                if (vUtils.isTalkBackOn(mContext)) { // check whether TalkBack is turned on or not.
                    vUtils.createTalkBackOffDialog();
                    break;
                }

                if (mSchemeType != null && mSchemeType.isFromGallerySecureLock()) {
                    VUtils.getInstance().showToast(R.string.UNABLE_TO_USE_POPUP_PLAYER);
                    break;
                }

                vUtils.openPopupPlayer(mContext);
                break;
            case R.id.menu_listen_via_device:
                // HLS streams are paused before audio moves to the device. The volume display
                // refreshes after 100 ms, and the device-audio choice is remembered for the
                // noisy-audio branch.
                if (schemeType.isHLS() || schemeType.isDropboxHLS()) {
                    pauseOrStopPlaying();
                }
                VideoAudioUtil.getInstance().setAudioPathDevice();
                mHandler.sendEmptyMessageDelayed(205, 100);
                isTransferToDeviceSelected = true;
                break;
            case R.id.menu_listen_via_bluetooth:
                VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
                if (audioUtil.isWiredConnected() == true) { // nothing to do while
                                                            // a wired headset
                                                            // is connected
                    break;
                }
                // Choosing Bluetooth clears the device-audio choice and resets the sound effect
                // mode.
                isTransferToDeviceSelected = false;
                VideoSettingInfo.get(mContext).setSAEffectMode(10);
                if (isBluetoothDeviceConnected()) { // When a bluetooth device is
                                                    // connected with the phone
                                                    // already
                    audioUtil.setAudioPathBT();
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(205), 100);
                    if (schemeType.isHLS() || schemeType.isDropboxHLS()) {
                        pauseOrStopPlaying();
                    }
                } else {
                    // Without a connected device, a rental file (isDivXRentalFile) gets a warning
                    // popup of type 4 instead of the device picker, after normal seek mode is set
                    // and control request 11 sent.
                    if (mDrmUtil != null && mDrmUtil.isDivXRentalFile()) {
                        mServiceUtil.setLongSeekMode(0); // normal seek for
                                                         // divx rental file
                        mServiceUtil.controlRequest(11);
                        if (mVideoBackDRMWarningPopup != null) {
                            mVideoBackDRMWarningPopup.dismiss();
                            mVideoBackDRMWarningPopup = null;
                        }
                        mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(this, 4);
                        break;
                    }
                    callBTDevicePickerActivity();
                }
                break;
            case R.id.menu_play_via_groupplay:
                menuExecutor.execute(4, mContext);
                break;

            default:
                Log.e(TAG, "onOptionsItemSelected(). getItemId(): " + item.getItemId());
        }
        // Every item counts as handled.
        return true;
    }

    /**
     * Lists the visible entries of the edit submenu in a dialog; performAction maps a tap back to
     * its menu id.
     */
    public void createMenuEditDialog(SubMenu submenu) {
        CharSequence[] edititems = getMenuArray(submenu);
        mEditSubMenuPopup = new AlertDialog.Builder(mContext).setItems(edititems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performAction(which);
            }
        }).setTitle(R.string.menu_edit).create();
        mEditSubMenuPopup.show();
        mEditSubMenuPopup.setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the titles of the visible entries and fills mList with their ids in the same order;
     * every entry is also hidden in the submenu itself. Example: trim visible, video maker not
     * visible and studio visible give the titles [trim, studio], and index 1 maps to the studio
     * id.
     */
    private CharSequence[] getMenuArray(SubMenu submenu) {
        int count = submenu.size();
        ArrayList<String> list = new ArrayList<String>();
        mList = new ArrayList<Integer>();

        for (int i = 0; i < count; i++) {
            MenuItem menu = submenu.getItem(i);
            if (menu != null) {
                MenuHelper menuHelper = MenuHelper.getInstance();
                boolean bMenuVisible = false;

                if (menu.getGroupId() == R.id.submenu_group_edit) {
                    bMenuVisible = menuHelper.checkEditMenuVisible(menu.getItemId());
                } else {
                    bMenuVisible = menuHelper.checkMenuVisible(menu.getItemId());
                }

                if (bMenuVisible)
                {
                    mList.add(Integer.valueOf(menu.getItemId()));
                    list.add(menu.getTitle().toString());
                    Log.d(TAG, "getMenuArray - list.add : " + menu.getTitle().toString());
                }
                menu.setVisible(false);
            }
        }
        return (list.toArray(new CharSequence[list.size()]));
    }

    /**
     * Unlike onOptionsItemSelected, video maker here does not check for slow motion files.
     */
    public void performAction(int which) {
        int id = mList.get(which).intValue();
        MenuExecutor menuExecutor = MenuExecutor.getInstance();

        switch (id) {
            case R.id.submenu_trim:
            case R.id.menu_trim:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                menuExecutor.execute(0, mContext);
                break;
            case R.id.submenu_videomaker:
            case R.id.menu_videomaker:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                if (PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR)) {
                    menuExecutor.execute(1, mContext);
                } else {
                    mEditPopup = new EditGuidePopup(this).create();
                    mEditPopup.show();
                }
                break;

            case R.id.submenu_sstudio:
            case R.id.menu_sstudio:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                menuExecutor.execute(2, mContext);
                break;
            default:

                break;
        }
    }

    /**
     * Pauses with this class's tag. OK leaves multi-window and resumes with the same tag, and
     * Cancel exits. mHEVCPopup is tracked so that the layout listener and notification 133 open
     * only one dialog.
     */
    private void createPlayContinueDialog() {
        if (mServiceUtil != null) {
            mServiceUtil.pauseBy(TAG);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.full_screen));
        builder.setMessage(getResources().getString(R.string.only_play_in_fullscreen));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                VUtils.getInstance().normalWindow();
                mServiceUtil.resumeBy(TAG);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                exitApp();
            }
        });
        mHEVCPopup = builder.create();
        mHEVCPopup.setCanceledOnTouchOutside(true);
        mHEVCPopup.show();
    }

    /**
     * Offers to download a video editor; a failure to open the store is swallowed.
     */
    public void createEditDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.download_video_editor));
        builder.setMessage(getString(R.string.video_editor_description));

        builder.setPositiveButton(R.string.menu_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    startMoreService();
                } catch (Throwable t) {
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mEditPopup = builder.create();
        mEditPopup.setCanceledOnTouchOutside(true);
        mEditPopup.show();
    }

    /**
     * The store page depends on Feature.VIDEO_EDITOR_FULL and opens in a new task, with the
     * activities above it cleared.
     */
    private void startMoreService() throws Throwable {
        Intent intent = new Intent();

        if (Feature.VIDEO_EDITOR_FULL) {
            intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.app.vefull"));
        } else {
            intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.app.ve"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * On OK, opens a store page in the browser; errors are swallowed.
     */
    public void createSamsungAppsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.menu_VideoMaker));
        builder.setMessage(getString(R.string.samsung_apps_description));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://apps.samsung.com/mw/apps311.as"));
                    startActivity(intent);
                } catch (Throwable t) {
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mEditPopup = builder.create();

        mEditPopup.setCanceledOnTouchOutside(true);
        mEditPopup.show();
    }

    /**
     * Does nothing when no service util exists.
     */
    private void pauseOrStopPlaying() {
        if ( mServiceUtil != null ) mServiceUtil.pauseOrStopPlaying();
    }

    /**
     * Acts only when not playing. A file that allows pausing resumes with start; any other file
     * starts over with startPlayback.
     */
    private void resumeOrStartPlaying() {
        boolean pauaseEnable = VideoFileInfo.getInstance(mContext).getPauseEnable();
        if ( mServiceUtil != null ) {
            boolean isPlaying = mServiceUtil.isPlaying();
            Log.d(TAG, "resumeOrStartPlaying() = " + isPlaying + ", pauseEnable = " + pauaseEnable);
            if ( !isPlaying ) {
                if (pauaseEnable) {
                    mServiceUtil.start();
                } else {
                    mServiceUtil.startPlayback();
                }
            }
        }
    }


    /**
     * Receivers registered here are removed in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() - start");

        registerBroadcastReciever();

        mHandler.removeMessages(215);
        mHandler.sendMessage(mHandler.obtainMessage(215));

        // Bezel gestures are enabled only for files in the external media database, and not for
        // SLink.
        if (mVideoDB != null && mVideoDB.getFileIdByPath(VideoFileInfo.getInstance(mContext).getCurPlayingPath(),
                VideoDB.EXTERNAL_MEDIA_DB_URI) > 0 && !VideoSchemeType.getInstance().isSLink()) {
            mBezelMgr.registerListener();
        }

        if (Feature.SIDE_MIRRORING) {
            // Panning motion (61) in portrait opens the side chapter preview. Deltas are scaled by
            // 5 and turned to screen axes; sums within plus or minus 3 are ignored, as is anything
            // while a preview is being opened. A horizontal sum beyond 70 either way triggers it,
            // but only while the main view is long-touched in portrait or the motion peek help
            // screen is touched, and only when isBlockMotionPeek allows it.
            mMotionManager = new MotionManager(mContext, new MotionManager.OnMotionListener() {
                @Override
                public void onMotionListener(MREvent event) {
                    switch (event.getMotion()) {
                        // panning motion
                        case 61:
                            if (mMotionManager != null && !mMotionManager.isMotionPeekEnabled()) {
                                return;
                            }

                            if (VUtils.isLandscape(mContext)) {
                                if (mSideChapterViewDialog != null && mSideChapterViewDialog.isShowing()) {
                                    mSideChapterViewDialog.dismiss();
                                }
                            } else {
                                WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                                Display mDisplay = wManager.getDefaultDisplay();

                                int dX = 0;
                                int dY = 0;

                                int mScaleMotionFactor = 5;

                                // Example: at rotation 0, an image delta of 15 gives dX 75, above
                                // 70, so the preview opens. A delta of 10 gives 50 and is dropped,
                                // because the sums reset after every event.
                                int xMotionAxis = event.getPanningDxImage() * mScaleMotionFactor;
                                int yMotionAxis = event.getPanningDyImage() * mScaleMotionFactor;

                                // Maps image axes to screen axes for the current rotation; at 90
                                // degrees, dX is minus the y delta and dY is minus the x delta.
                                switch (mDisplay.getRotation()) {
                                    case Surface.ROTATION_0:
                                        dX = xMotionAxis;
                                        dY = -yMotionAxis;
                                        break;
                                    case Surface.ROTATION_90:
                                        dX = -yMotionAxis;
                                        dY = -xMotionAxis;
                                        break;
                                    case Surface.ROTATION_180:
                                        dX = -xMotionAxis;
                                        dY = yMotionAxis;
                                        break;
                                    case Surface.ROTATION_270:
                                        dX = yMotionAxis;
                                        dY = xMotionAxis;
                                        break;
                                    default:
                                        break;
                                }

                                mMotionPanningXSum += dX;
                                mMotionPanningYSum += dY;

                                if (mMotionPanningXSum < 3 && mMotionPanningXSum > -3 && mMotionPanningYSum < 3 && mMotionPanningYSum > -3) {
                                    mMotionPanningXSum = 0;
                                    mMotionPanningYSum = 0;
                                } else if (mIsPrecessingSideMirroring) {
                                    mMotionPanningXSum = 0;
                                    mMotionPanningYSum = 0;
                                } else {
                                    if ((mMainVideoView != null && mMainVideoView.mLongtouchflag
                                            && !VUtils.isLandscape(mContext)) || (mSchemeType != null && mSchemeType.isFromHelpMotionPeek()
                                            && mMainVideoView != null && mMainVideoView.getPeekHelpInstance() != null && mMainVideoView.getPeekHelpInstance().isScreenTouched())) {
                                        if (mMotionPanningXSum > 70 || mMotionPanningXSum < -70) {

                                            if (isBlockMotionPeek()) {
                                                LogS.e(TAG, "SIDE_MIRROR :: block");
                                                VUtils.getInstance().showToast(R.string.duration_short);
                                            } else {
                                                PrecessingSideMirroring();

                                                if (mMainVideoView != null) {
                                                    mMainVideoView.hideController();
                                                }
                                                callSlideChapterPreview();
                                                if (mSchemeType.isFromHelpMotionPeek()) {
                                                    mMainVideoView.hideMotionPeekHelpText();
                                                }
                                            }
                                        }
                                    }
                                }
                                mMotionPanningXSum = 0;
                                mMotionPanningYSum = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // AllShare connects on every start except for secure-lock launches.
        if (mAsfUtil != null && !VideoSchemeType.getInstance().isFromGallerySecureLock()) {
            mAsfUtil.connect();
        }
        Log.d(TAG, "onStart() - end");
    }

    /**
     * Undoes onStart, except that mStatusReceiver stays registered while the presentation runs, so
     * screen-off, headset and focus events still reach the background player; onDestroy removes it
     * then.
     */
    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() - start");

        unregisterStatusbarEventReceiver();

        // An error popup showing while the presentation runs in the background ends the player.
        if (isPresentationServiceRunning()) {
            if (mErrorPopup != null && mErrorPopup.isShowing()) {
                mErrorPopup.dismiss();
                exitApp();
            }
        }

        if (mMenu != null && mMenu.hasVisibleItems()) mMenu.close();
        if (mSubShare != null && mSubShare.hasVisibleItems()) mSubShare.close();

        if (mStatusReceiver != null && !isPresentationServiceRunning()) {
            unregisterReceiver(mStatusReceiver);
        }
        if (mB2BSoultionReceiver != null) {
            unregisterReceiver(mB2BSoultionReceiver);
        }

        if (mBtMediaBtnReceiver != null) {
            unregisterReceiver(mBtMediaBtnReceiver);
        }

        if (mDockReceiver != null) {
            unregisterReceiver(mDockReceiver);
        }

        if (mSPenReceiver != null) {
            unregisterReceiver(mSPenReceiver);
        }
        if (mMultiWindowBroadcastReceiver != null) {
            unregisterReceiver(mMultiWindowBroadcastReceiver);
        }
        if (mChangePlayerBroadcastReceiver != null) {
            unregisterReceiver(mChangePlayerBroadcastReceiver);
        }

        if (mCreateAllsharePlaylistReceiver != null) {
            unregisterReceiver(mCreateAllsharePlaylistReceiver);
        }

        if (mPrivateModeBroadcastReceiver != null) {
            unregisterReceiver(mPrivateModeBroadcastReceiver);
        }

        // The A2DP proxy obtained in onResume is closed and the adapter dropped.
        if (mBluetoothA2dp != null) {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
                mBluetoothAdapter = null;
            }
            mBluetoothA2dp = null;
        }

        if (Feature.SIDE_MIRRORING) {
            if (mMotionManager != null) {
                mMotionManager.unregisterMotionListener();
            }
        }

        if (!isPresentationServiceRunning()) {
            if (mSchemeType != null && mSchemeType.isSLink()) {
                SLink.getInstance().unBindSAService();
            }
        }

        mBezelMgr.unregisterListener();
        // Marks the stop for the receivers and the display listener.
        mIsActivityStopState = true;
        mMainVideoView.unregisterOnStateChangeListener();
        super.onStop();

        Log.d(TAG, "onStop() - end");
    }

    @Override
    protected void onResume() {
        Log.i("VerificationLog", "onResume");
        Log.d(TAG, "onResume() - start");
        super.onResume();
        if (mMainVideoView != null) {
            mMainVideoView.invalidate();
            mMainVideoView.registerOnStateChangeListener();
        }
        // A change-player popup that is still open pauses playback, unless the user already paused
        // it.
        if (!mServiceUtil.isPausedByUser() && ChangePlayerPopup.getInstance().isShowing()) {
            mServiceUtil.pauseBy(ChangePlayerPopup.class.getSimpleName());
        }
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // The A2DP proxy is requested only with Bluetooth on; its listener sets the
            // device-audio choice.
            if (isBluetoothOn() && !mBluetoothAdapter.getProfileProxy(this, mBluetoothHeadsetServiceListener, 2)) {
                Log.e(TAG, "onResume. Getting Headset Proxy failed");
            }
        }
        mCoverManager.registerListener(mCoverStateListener);

        VUtils vUtils = VUtils.getInstance();

        // The orientation event listener runs only on second-screen devices with auto rotation
        // off; onPause disables it, and the rotation observer turns it on and off.
        if (vUtils.is2ndScreenMode() && !VUtils.isAutoRotation(mContext)) {
            LogS.i(TAG, "onResume() autoRotation is off - enable mOrientationEventListener");
            mOrientationEventListener.enable();
        }
        // A running side sync source means this device should not play, so the player exits.
        if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
            LogS.d(TAG, " onResume() mSideSyncInfo.isSinkRunning() = " + mSideSyncInfo.isSinkRunning());
            vUtils.showToast(R.string.player_error_text_unable_play_usinig_sidesync, 1);
            exitApp();
        } else {
            if (mSchemeType != null && mSchemeType.isSLink()) {
                SLink.getInstance().onResume();
            }

            if (mIsActivityPauseState) {
                // A resume from pause while isPlusCallActive marks playback as paused by user, so
                // it does not start.
                if (vUtils.isPlusCallActive()) {
                    LogS.d(TAG, "onResume() - Resume from pause state in Wuacall mode");
                    mServiceUtil.setPausedByUser();
                }
            }

            // Resetting the leave and stop flags here ends any extension state.
            mServiceUtil.hideNotification(true);
            mIsActivityStopState = false;
            mIsLeaveByUser = false;
            bScoverclosedWhenOnResume = false;
            vUtils.dropLCDfps(true);
            removeAnimationEffects();
            vUtils.setWindowFlag(getWindow(), 776, "SAMSUNG_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
            vUtils.setWindowBackgroundColor(getWindow());
            mInitialHeadsetAction = true;
            VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
            // Sound effects that do not suit the current output are reset to 10: always for
            // Bluetooth, HDMI, the speaker dock or a presentation; on the speaker without
            // multi-speaker, only values above 11.
            if (audioUtil.isAudioPathBT() || audioUtil.isHDMIConnected() || audioUtil.isExtraSpeakerDockOn() || isPresentationServiceRunning()) {
                LogS.d(TAG, "onResume() - reset Sound effect");
                if (mPrefMgr != null) {
                    mPrefMgr.saveState("sound_effect", 10);
                }
            } else if (!Feature.MULTI_SPEAKER && !audioUtil.isWiredConnected()) {
                LogS.d(TAG, "onResume() - reset Sound effect");
                if ((mPrefMgr != null) && (mPrefMgr.loadIntKey("sound_effect", 10) > 11)) {
                    mPrefMgr.saveState("sound_effect", 10);
                }
            }
            if (Feature.SIDE_MIRRORING && (mMotionManager != null)) {
                mMotionManager.registerMotionListener();
            }
            // A call in progress on the first resume exits without returning to the list; a call
            // during a resume after a pause does not.
            if (vUtils.AudioFocusOrCallCheckingNeeded(mContext)) {
                if (vUtils.checkIsCalling(this) && !mIsActivityPauseState) {
                    Log.e(TAG, "onResume() - call connect. Do not play video.");
                    vUtils.showToast(R.string.during_call);

                    mShouldBackToList = false;
                    exitApp();
                    return;
                }
            }

            // Cleared only after the call check, which reads it.
            mIsActivityPauseState = false;

            mServiceUtil.setServiceContext();

            // The surface view built by initMainView is required; without it the player exits.
            if (sVideoSurfaceView == null) {
                Log.e(TAG, "onResume() - does not load VideoSurface");
                exitApp();
                return;
            }

            if (sVideoSurfaceView != null)
                sVideoSurfaceView.requestLayout();

            // With the lock screen off and the cover open, the power key is taken, and home, app
            // switch and 1001 are taken only while the player is locked. Otherwise the power key
            // is released.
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
            if (Feature.AMOLED_DEVICE && !vUtils.isMultiWindow() && mPrefMgr != null) {
                LogS.d(TAG, " onResume() - screenmode: " + mPrefMgr.loadIntKey("screen_mode_settings", 0));
                if (mPrefMgr.loadIntKey("screen_mode_settings", 0) == 2) {
                    SecHWInterfaceWrapper.setmDNIeUserMode(2, this.mContext);
                    mPrefMgr.saveState("screen_mode_settings", 2);
                } else {
                    SecHWInterfaceWrapper.setmDNIeUserMode(0, this.mContext);
                    mPrefMgr.saveState("screen_mode_settings", 0);
                }
            }

            if (mHandler != null) {
                // The display mode message and checkKnoxMode run 500 ms later, once the window is
                // up.
                mHandler.sendEmptyMessageDelayed(213, 500L);
                mHandler.sendEmptyMessageDelayed(212, 500L);
            }

            mVideoActivityOnResume = true;
            VideoServiceUtil.MoviePlayerOnResume = true;
            mExitByAppinApp = false;

            // Outside extension state the view change starts over; notification 133 marks it done,
            // and onTouchEvent consumes touches until then.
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
            // Applies the orientation again: on folder devices, for the main screen when the
            // folder is closed and for the second screen otherwise.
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

            if (this.mCoverManager.getCoverState() != null && this.mCoverManager.getCoverState().getSwitchState()) {
                mIsCoverOpen = true;
            }

            if (mIsCoverOpen && !vUtils.checkLockScreenOn(this)) {
                audioUtil.registerRemoteControlReceiver();
            }

            audioUtil.dismissVolumePanel();

            // A battery at level 1 or below that is not charging keeps the player paused behind
            // the low battery popup instead of starting.
            if (mBattLevel <= 1 &&
                    mBattStatus != BatteryManager.BATTERY_STATUS_CHARGING) {
                if (mLowBtteryPopup == null) {
                    mLowBtteryPopup = new VideoLowBatteryPopup(this);
                }

                pauseOrStopPlaying();
                mLowBtteryPopup.show();
            } else {
                LogS.d(TAG, "onResume() - startPlayback()");
                // A running mini player is told to stop; the broadcast is marked internal, so this
                // player ignores it.
                if (vUtils.isMiniModeServiceRunning(mContext)) {
                    stopAppInApp();
                }

                // onPause removed the subtitle view, and presentation mode may have removed the
                // surface, so both are put back under the main view before playback.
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

                // An invalid play path clears the playing file, shows a toast and exits.
                if (!mServiceUtil.isPlayPathValid()) {
                    Log.e(TAG, "onResume() - file path to play is not valid.");
                    VideoFileInfo.getInstance(mContext).setPlayingFileInfo(null);
                    vUtils.showToast(R.string.file_not_found);
                    exitApp();
                    return;
                }

                // Direct DMC mode is used once and then cleared: SLink starts the change player,
                // other sources play to the DMR. Plain DLNA mode plays to the DMR unless there is
                // an external display or a secure-lock launch.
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
                    boolean bDlnaMode = vUtils.isDLNAmode();

                    checkExceptionalCaseDuringDlna();

                    if (bDlnaMode && VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                        mServiceUtil.setResumePosition(-1L);
                    }

                    // With an external presentation display: a presentation in state 0 or 1 keeps
                    // playing and its notification is hidden; in state 2 it restarts, with list
                    // playback taking its position from the database; without a presentation, one
                    // is started and shown through 210.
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
                        // Local playback, except for RTSP or SDP under the lock screen and in
                        // extension state. A pending current resume position is applied; with the
                        // cover closed the player pauses and remembers to start when the cover
                        // opens.
                        if (mServiceUtil.getResumePosition() == -1L
                                && mServiceUtil.getCurrentResumePosition() != -1L) {
                            mServiceUtil.setCurrentResumePosition();
                        }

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
            // A switch between easy and normal mode since the last resume rebuilds the button
            // controller.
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

            // The play list is rebuilt on each resume, while the player list view is filled only
            // once.
            VideoPlayListUtil.getInstance().createPlayArrayList();
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && !mPlayerListView.isPlaylistSetCmpleted()) {
                mPlayerListView.setPlayerList();
            }

            if (mMainVideoView != null) {
                this.mMainVideoView.hideTagBuddy(false);
            }

            // Help launches attach their overlay; the progress bar preview help waits 500 ms
            // through message 208.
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
            // Mobile-to-TV discovery runs only outside airplane mode.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 0) {
                registerMobileToTvReceiver();
            }
            // The checkMoveToKnoxLockScreenOn check runs 1000 ms later.
            mHandler.sendEmptyMessageDelayed(218, 1000L);

            Log.d(TAG, "onResume() - end");
            Log.i("VerificationLog", "Executed");
        }
    }

    /**
     * Replaces the button controller with the one for the current easy mode setting and connects
     * it to the main view again.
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

	/**
	 * With isConnected false on a second-screen device, this installs the subview controller and
	 * the additional view. Every other call installs the normal button controller and hides the
	 * additional view.
	 */
	public void changeSubviewBtnControllerForTvOutView(boolean isConnected) {
		LogS.e(TAG, "changeSubviewBtnControllerForTvOutView() - isConnected : " + isConnected);

		if (VUtils.getInstance().is2ndScreenMode() && !isConnected) {
			if (mBtnController != null) {
				mBtnController.hide(true);
				mBtnController.removeAllViewsInLayout();
			}
			mBtnController = null;

			if (mSubviewBtnController == null || !mMainVideoView.isExitByBackKey()) {
				mSubviewBtnController = new VideoSubviewBtnController(this);
			}

			if (mMainVideoView != null) {
				mMainVideoView.setVideoController(mSubviewBtnController, mTitleController);

				if (mMainVideoView.getAdditionalViewInstance() == null && mVideoAdditionalView != null) {
					mVideoAdditionalView.addViewTo(mMainVideoView);
					mMainVideoView.setAdditionalViewToChildView(mVideoAdditionalView);
				}
				mMainVideoView.setRootViewReference(mRootLayout);
			}
		} else {
			if (mSubviewBtnController != null) {
				mSubviewBtnController.hide(true);
				mSubviewBtnController.removeAllViewsInLayout();
			}

			if (mVideoAdditionalView != null) {
				mVideoAdditionalView.hide();
			}

			mSubviewBtnController = null;
			mBtnController = new VideoBtnController(this);

			if (mMainVideoView != null) {
				mMainVideoView.setVideoController(mBtnController, mTitleController);
				mMainVideoView.setRootViewReference(mRootLayout);
			}
		}
	}

	/**
	 * Announces to all users that video now holds the presentation. Another instance that receives
	 * it with a different app or user gives up its presentation and exits.
	 */
	private void stopOtherPresentationServices() {
		Intent intent = new Intent("com.sec.android.app.PRESENTATION_FOCUS_CHANGED");
		intent.putExtra("app_name", "video");
		intent.putExtra("user_id", UserHandle.myUserId());
		mContext.sendBroadcastAsUser(intent, UserHandle.ALL);
	}

	/**
	 * [Life cycle method] onPause
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause() - start");
		super.onPause();

		// onDestroy clears the field, so it is fetched again if needed.
		if (mServiceUtil == null) {
			mServiceUtil = VideoServiceUtil.getInstance();
		}

		unregisterMobileToTvReceiver();

		// Other classes read the pause flag through the static getter, and onResume's call check
		// reads it too.
		mIsActivityPauseState = true;
		mIsPrecessingSideMirroring = false;
		bScoverclosedWhenOnResume = false;

		MoviePlaybackService.mCompletedListenrCall = false;
		VUtils.getInstance().dropLCDfps(false);

		if (mTitleController != null ) {
			if (VideoSchemeType.getInstance().isFromGallerySecureLock()){
				mTitleController.dismissDeletePopup();
			}
		}

		// release long seek mode
		if (mServiceUtil.isLongSeekMode()) {
			mServiceUtil.controlRequest(10);
		}

		// The cover listener stays registered only while the presentation service runs and the
		// activity is not finishing.
		if (isFinishing() || !isPresentationServiceRunning()) {
			mCoverManager.unregisterListener(mCoverStateListener);
		}

		if (VUtils.getInstance().is2ndScreenMode() && !VUtils.isAutoRotation(mContext)) {
			LogS.i(TAG, "onPause() autoRotation is off - disable mOrientationEventListener");
			mOrientationEventListener.disable();
		}

		mSmartPauseMgr.stopSmartPause();

		if (mMenu != null && mMenu.hasVisibleItems()) {
			mMenu.close();
		}
		if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
			hidePlayerList(false);
			mPlayerListView.releasePlayerList();
		}

		// hide controller
		if (mMainVideoView != null && mMainVideoView.isControlsShowing()) {
			mMainVideoView.setInvisibleControllers();
			if (mSchemeType.isFromHelpProgressBarPreview()) {
				mMainVideoView.forceHideController();
			}
		}

		if (mTitleController != null) {
			mTitleController.checkShowingAndDismissPopupVolBar();
		}

		// Drops every pending message, including the subtitle sync polling and the display-mode
		// and check messages posted by onResume.
		mHandler.removeCallbacksAndMessages(null);

		// release the system keys requested while playing
		VUtils.getInstance().requestSystemKeyEvent(mContext, 26, false);

		// 26 and 187 are the values of KeyEvent.KEYCODE_POWER and KEYCODE_APP_SWITCH; with 1001
		// they match the keys requested in onResume.
		VUtils.getInstance().requestSystemKeyEvent(mContext, 187, false);

		VUtils.getInstance().requestSystemKeyEvent(mContext, 1001, false);

		if (mMainVideoView != null) {
			mMainVideoView.statusBarSetting(false);
		}

		// Without a presentation, the last played item is saved and the service's checkers and
		// messages are stopped.
		if (!isPresentationServiceRunning()) {
			if (mSchemeType.isVideoList()) {
				updateLastPlayedItem();
			}

			mServiceUtil.stopPlayingChecker();
			mServiceUtil.stopBufferingChecker();
			mServiceUtil.removeHandlerMessage();
		}

		// for widget
		if (!isPresentationServiceRunning()) {
			updateVideoWidget();
		} else {
			// A screen mirroring refusal in presentation mode skips the widget update for that
			// exit.
			if (!bNotAllowedScreenMirroringPopup) {
				updateVideoWidget();
			}
		}

		if (mSideSyncInfo.isSourceRunning()) {
			updateLastPlayedItem();
		}

		mVideoActivityOnResume = false;
		VideoServiceUtil.MoviePlayerOnResume = false;

		if (Feature.SUPPORT_AIR_DUAL_VIEW && VideoProgressPreviewPopup.getInstance() != null) {
			VideoProgressPreviewPopup.getInstance().removeDelayedMessage();
		}

		if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
			mAsfUtil.setPowerWakeLock(false);
		}

		// The presentation keeps running in the background. A notification is shown unless a
		// mirroring refusal is pending, the surface holder is saved for onNewIntent and onDestroy,
		// and a presentation in state 1 after the user left is saved, stopped and dismissed.
		if (isPresentationServiceRunning()) {
			if (!bNotAllowedScreenMirroringPopup) {
				mServiceUtil.showNotification();
			} else {
				bNotAllowedScreenMirroringPopup = false;
			}

			if (sVideoSurfaceView != null) {
				sSurfaceHolder = sVideoSurfaceView.getSurfaceHolder();
			}

			if (mServiceUtil.getPlayerState() == 1 && mIsLeaveByUser) {
				mServiceUtil.saveResumePosition(true, false);
				mServiceUtil.saveCurrentResumePosition();

				mServiceUtil.stop();
				mServiceUtil.DismissPresentation();
			}
		} else if (VUtils.getInstance().isDLNAmode() && !isFinishing()) {
			mServiceUtil.showNotification();
		} else {
			if (sVideoSurfaceView == null || VideoSchemeType.getInstance().isFromGallerySecureLock()) {
				Log.e(TAG, "onPause() - does not load VideoSurface");
				exitApp();
				return;
			}

			if (!isPresentationServiceRunning() && mMainVideoView != null) {
				mMainVideoView.onPause();
			}

			// Local playback stops on pause. In state 1 with the screen interactive the position
			// is saved with (true, false), otherwise with (true, true), and then the player is
			// reset.
			if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists()) {
				if (mServiceUtil != null) {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

					if (mServiceUtil.getPlayerState() == 1 && pm.isInteractive()) {
						mServiceUtil.saveResumePosition(true, false);
					} else {
						mServiceUtil.saveResumePosition(true, true);
					}
					mServiceUtil.reset();
				}
			}
		}

		// The subtitle view is detached here and attached again in onResume.
		if (mMainVideoView != null && sSubtitleView != null) {
			mMainVideoView.removeView(sSubtitleView);
		}
		if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists()) {
			sVideoSurfaceView.requestLayout();
		}

		// The sync time is kept unless the exit is the hand-over to the mini player.
		if (!mExitByAppinApp) {
			saveSubtitleSyncTime(1);
		}

		if (!isPresentationServiceRunning()) {
			VideoAudioUtil.getInstance().unregisterRemoteControlReceiver();
		}

		// A synthetic ACTION_UP ends any touch gesture left open by the pause.
		dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0));
		dismissDialogPopup();

		saveActivityPreferences();
		VideoBrightnessUtil.resetWindowBrightness(getWindow());

		unregisterContentObserver();
		if (Feature.CHANGE_PLAYER_SUPPORT_WFD){
			mWfdUtil.notifyChanged(801, 0);
		}
		// When finishing, the service is unbound and the receivers released here, before
		// onDestroy, and the current resume position is reset.
		if (isFinishing()) {
			if (mServiceUtil != null) {
				mServiceUtil.hideNotification(false);
			}

			unregisterOnCreateOnDestroyCycleReciver();
			release();

			VUtils.getInstance().changeWindowBackgroundColor(getWindow(), VUtils.Color.BLACK);
			if (mServiceUtil != null) {
				mServiceUtil.resetCurrentResumePosition();
			}
		}

		mSecureMode = false;
		mHandler.removeMessages(201);
		removeAnimationEffects();

		if (mMainVideoView != null) {
			mMainVideoView.hideTagBuddy(false);
		}

		// The next layout pass after a multi-window pause is treated as the first one.
		if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
			mPreviousAppWidth = -1;
			mPreviousAppHeight = -1;
		}

		if (mSchemeType != null && mSchemeType.isSLink()) {
			SLink.getInstance().onPause(mStopped || isFinishing());
		}
		Log.d(TAG, "onPause() - end");
	}

	/**
	 * Widgets refresh only for list playback and never after an emergency-state exit; the magazine
	 * home feature adds two more targets.
	 */
	private void updateVideoWidget() {
		if (!mEmergencyStateEnabled && (mSchemeType != null && mSchemeType.isVideoList())) {
			Intent intent = new Intent(this, VideoWidget.class);
			intent.setAction("videowidget.update");
			sendBroadcast(intent);

			if (Feature.ENABLE_MAGAZINE_HOME) {
				intent = new Intent(this, VideoWidgetMagazine.class);
				intent.setAction("videowidget.update");
				sendBroadcast(intent);

				intent = new Intent();
				intent.setClassName("com.samsung.everglades.video", "com.samsung.everglades.video.myvideo.list.FavoriteIconWidget");
				intent.setAction("videowidget.update");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * [Life cycle method] onDestroy
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy() - start");

		// The cycle receiver may already be gone if finishing was handled in onPause; its flag
		// makes this call a no-op then.
		unregisterOnCreateOnDestroyCycleReciver();

		if (!VUtils.getInstance().isMiniModeServiceRunning(this)) {
			VideoAudioUtil.getInstance().unregisterRemoteControlReceiver();
			if (mVideoDB != null) {
				mVideoDB.resetAllsharePlaying();
			}
		}

		if (mSchemeType != null && mSchemeType.isSLink()) {
			SLink.getInstance().unBindSAService();
		}

		// for lock state setting
		if (VideoLockCtrl.getLockState()) {
			changeLockStatus(false);
		}

		// stop the presentation only when the activity has been paused
		if (isPresentationServiceRunning() && mIsActivityPauseState) {
			LogS.d(TAG, "onDestroy() :: stop presentation");
			if (mServiceUtil != null) {
				mServiceUtil.removeHandlerMessage();
			}

			// Same teardown as in onNewIntent: the saved holder is handed back so the position can
			// be saved before the reset.
			if (sVideoSurfaceView == null) {
				Log.e(TAG, "onPause() - does not load VideoSurface");
				exitApp();
				super.onDestroy();
				return;
			}

			if (sVideoSurfaceView != null) {
				sVideoSurfaceView.segSurfaceExists(true);
				sVideoSurfaceView.setSurfaceHolder(sSurfaceHolder);
			}

			if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists() && mServiceUtil != null) {
				mServiceUtil.saveResumePosition(true, true);
				mServiceUtil.reset();
			}

			if (mSchemeType != null && mSchemeType.isVideoList()) {
				updateLastPlayedItem();
			}
			StopMoviPlay4Presentation();
			StopSecondaryDisplay();
		}

		if (mServiceUtil != null) {
			mServiceUtil.hideNotification(false);
		}

		mPresentationHandler.removeCallbacksAndMessages(null);

		if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
			updateLastPlayedItem();
		}

		// onStop unregisters this receiver when no presentation runs, so a second unregister
		// throws IllegalArgumentException, which is caught.
		try {
			if (mStatusReceiver != null) {
				unregisterReceiver(mStatusReceiver);
			}
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "onDestroy : mStatusReceiver already unregistered");
		}

		mStopped = true;
		mVideoActivityOnResume = false;
		mIsLeaveByUser = false;

		// for DRM
		if (mDrmUtil != null) {
			mDrmUtil.removeDrmMgrClient();
		}

		if (mMainVideoView != null) {
			mMainVideoView.statusBarSetting(false);
		}

		removeAllPopup();

		if (Feature.MULTIWINDOW) {
			if (mVto != null && mVto.isAlive()) {
				mVto.removeOnGlobalLayoutListener(mGolbalLayoutListener);
			}
		}

		unregisterLocalReceiver();

		unregisterPackageReceiver();

		if (VUtils.getInstance().is2ndScreenMode()) {
			mOrientationEventListener = null;
		}

		// for external display
		if (mExternalDisplayManager != null) {
			mExternalDisplayManager.unregisterDisplayListener(mDisplayListener);
		}
		registerBroadcastRecieverExt(false);
		if (mCoverManager != null && mCoverStateListener != null) {
			mCoverManager.unregisterListener(mCoverStateListener);
		}
		mCoverManager = null;

		mVideoActivityCreated = false;
		// The service util reference is dropped; later callbacks check for null.
		mServiceUtil = null;

		if (mMainVideoView != null) {
			mMainVideoView.hideTagBuddy(false);
		}

		SubtitleUtil.getInstance().unRegisterObserver();

		// The static views are released only when the activity went through onPause.
		if (mIsActivityPauseState) {
			releaseMainView();
		}

		if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
			if(mPlayerListView != null){
				mPlayerListView.releaseListView();
				mPlayerListView = null;
			}
		}

		// Secure-lock launches kill the app process on destroy.
		if (VideoSchemeType.getInstance().isFromGallerySecureLock()){
			VUtils.getInstance().killApp();
		}
		super.onDestroy();
		Log.d(TAG, "onDestroy() - end");
	}

	/**
	 * Releases the views and controllers, unbinds the root layout's references, clears the static
	 * surface and subtitle views and asks for garbage collection.
	 */
	private void releaseMainView (){
		if (mMainVideoView != null){
			mMainVideoView.removeAllInController();
			mMainVideoView.removeAllViews();
			mMainVideoView.releaseView();
			mMainVideoView = null;
		}
		if (mVideoStateView != null){
			mVideoStateView.releaseView();
			mVideoStateView = null;
		}

		if (mLockCtrlView != null) {
			mLockCtrlView.releaseView();
			mLockCtrlView = null;
		}

		if (mTitleController != null){
			mTitleController.releaseView();
			mTitleController = null;
		}

		if (mBtnController != null) {
			mBtnController.releaseView();
			mBtnController = null;
		}

		if (mRootLayout != null) {
			ViewUnbindUtil.unbindReferences(mRootLayout);
			mRootLayout = null;
		}

		mHandler.removeCallbacksAndMessages(null);

		if (sVideoSurfaceView != null) {
			sVideoSurfaceView = null;
		}

		if (sSubtitleView != null) {
			sSubtitleView.releaseView();
			sSubtitleView = null;
		}

		// It needs to do garbage collection.
		System.gc();

		LogS.d(TAG,"releaseMainView() finished");
	}

    /**
     * Registered in onStart and removed in onStop; the status bar receiver follows 500 ms later
     * through message 217.
     */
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

        mHandler.sendEmptyMessageDelayed(217, 500L);
    }

    /**
     * Starts the mobile-to-TV check service; an exception from startService is only logged.
     */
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

    /**
     * The flag keeps the receiver and its service from being started twice. The TV list and
     * power-on dialog actions are added only with UHD DLNA over Wi-Fi Direct.
     */
    private void registerMobileToTvReceiver() {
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

    /**
     * Also hides the TV indicator on the main view.
     */
    private void unregisterMobileToTvReceiver() {
        if (Feature.VIDEO_MOBILE_TO_TV && isRegisteredMobileToTvReceiver) {
            if (mMobileToTvReceiver != null) {
                Log.d(TAG, "MobileToTv unregisterMobileToTvReceiver");
                stopOmxService();
                unregisterReceiver(mMobileToTvReceiver);
            }
            isRegisteredMobileToTvReceiver = false;
            if (mMainVideoView != null) {
                mMainVideoView.showMobileToTv(false, false);
            }
        }
    }
    /**
     * Registered from onCreate to onDestroy: volume, trim, SLink download, storage and framework
     * events. The flag makes repeated calls in either direction no-ops.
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

                mFrameworkEventReceiver.setFrameworkEventListener(new FrameworkEventReceiver.OnFrameworkEventListener() {

                    @Override
                    public void onHomeKeyPressed() {
                        LogS.v(TAG, "onHomeKeyPressed E:");

                        // Pressing home marks the user as leaving, except in lock task mode.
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

    /**
     * Touches are consumed until the main view reports the view change done, which notification
     * 133 and the presentation path of onResume set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
        // In multi-window zone 0, a configuration change schedules the layout update 500 ms later,
        // replacing any pending one.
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

        // Guided tour launches keep their fixed orientation; only second-screen devices lay the
        // view out again.
        if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour()) {

            if (VUtils.getInstance().is2ndScreenMode()) {
                mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
            }
        } else {

            if (Feature.ROTATE_SECOND_SCREEN) {
                if (VUtils.isFolderClose(mContext)) {
                    rotateScreen(VUtils.isLandscape(mContext) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    rotateSecondScreen(VUtils.isSecondScreenLandscape(mContext) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {

                // Records the new orientation for rotateScreen and the views.
                VUtils.setScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // On folder devices, closing the folder with sub LCD auto lock on pauses playback as
            // paused by user.
            if (Feature.IS_DUAL_LCD && Feature.IS_FOLDER_TYPE) {    //If Folder status is changed,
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
            // Without a main view there is nothing to lay out, so the player exits.
            if (mMainVideoView == null) {
                Log.e(TAG, "onConfigurationChanged. mMainVideoView is null");
                exitApp();
            } else {

                // The main screen's orientation is used when the folder is closed, the second
                // screen's otherwise.
                if (Feature.ROTATE_SECOND_SCREEN) {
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
                changeDialogView();
            }
            // The player list is shown or hidden again, without animation, for the new
            // orientation.
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && !VUtils.getInstance().isMultiWindow()) {
                if (isPlayerListShowing()) {
                    showPlayerList(false);
                } else {
                    hidePlayerList(false);
                }
            }
        }

    }

    /**
     * Lays open dialogs out again after a size or orientation change; the side chapter dialog is
     * paused and resumed to rebuild itself.
     */
    private void changeDialogView() {
        if (Feature.SIDE_MIRRORING && mSideChapterViewDialog != null) {
            if (mSideChapterViewDialog.isShowing()) {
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
        PreviewManager.getInstance().changeView();
    }

    /**
     * Ends the player when playback hands over to the mini player. The playing path is saved and
     * the sync time kept, and the player finishes without relaunching the list because
     * mExitByAppinApp is set.
     */
    public void exitMovieplayer4AppInApp() {
        if (Feature.APP_IN_APP) {

            if (mVideoDB != null && mPrefMgr != null) {

                String path = mVideoDB.getFilePath(VideoFileInfo.getInstance(mContext).getVideoUri());
                mPrefMgr.saveState("lastPlayedItemOfAIA", path);
            }
            saveSubtitleSyncTime(1);
            if (mVideoActivityCreated) {
                mStopped = true;
                if (mServiceUtil != null) {
                    mServiceUtil.stopPlayingChecker();
                    mServiceUtil.stopBufferingChecker();
                    // Release happens here when the activity is not resumed or auto rotation is
                    // off; otherwise the finishing path of onPause releases.
                    if (!isResumed() || VUtils.isAutoRotation(mContext) == false) {
                        release();
                    }
                }

                if (VideoLockCtrl.getLockState() == true) {
                    changeLockStatus(false);
                }

                mExitByAppinApp = true;
                finish();
            }
        }
    }

    /**
     * Single exit path used by the receivers, handlers and popups.
     */
    private void exitApp() {
        Log.d(TAG, "exitApp E");
        // In lock task mode the activity finishes directly, skipping the list relaunch and the
        // cleanup below.
        if (VUtils.getInstance().isInLockTaskMode(this)) {
            Log.d(TAG, "finish. isInLockTaskMode");
            super.finish();
            return;
        }

        // A presentation is stopped and unbound, and a user who left is not sent back to the list.
        if (isPresentationServiceRunning() || mIsConnectedPresentation) {
            if (mSchemeType != null) {
                if (mSchemeType.isVideoList()) {
                    updateLastPlayedItem();
                }

            }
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
        mExitByAppinApp = false;

        // Before creation or after onDestroy there is nothing left to exit.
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
            // When the activity is not resumed the release is done here, after the DLNA position
            // is saved; a resumed activity releases in onPause while finishing.
            if (!isResumed()) {
                if (VUtils.getInstance().isDLNAmode()) {
                    mServiceUtil.saveResumePosition(false, true);
                }
                release();
            }
        }

        // A locked player is unlocked before finishing, with the view-change flag reset.
        if (VideoLockCtrl.getLockState() == true) {
            if (mMainVideoView != null) {
                mMainVideoView.setChangeViewDone(false);
            }
            changeLockStatus(false);
        }
        finish();
    }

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
                if (VUtils.getInstance().isDLNAmode()) {
                    mAsfUtil.release();
                }
                mAsfUtil.disconnect();
            }

            if (mAsfObserver != null) {
                mAsfObserver.remove();
            }
        }

        if (mWfdObserver != null) {
            mWfdObserver.remove();
        }
    }

    /**
     * mExit makes the body run once. The first call relaunches the video list when that was
     * requested and the exit is not the mini player hand-over.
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

        if (VUtils.getInstance().isInLockTaskMode(this)) {
            Log.d(TAG, "finish. isInLockTaskMode");
            super.finish();
            return;
        }

        if (!mExit) {
            mExit = true;
            mVideoActivityOnResume = false;
            if (mMainVideoView != null) {
                mMainVideoView.hideTagBuddy(false);
            }
            if (mShouldBackToList) {
                mShouldBackToList = false;
                if (!mExitByAppinApp) {
                    VUtils.getInstance().launchVideoList(mContext);
                }
            }
            super.finish();
        }
    }

    /**
     * Service events. While neither resumed nor in extension state, only the presentation
     * notification is refreshed.
     */
    @Override
    public void onSvcNotification(int action, String uriStr) {
        if (mAction != action) {
            Log.d(TAG, "onSvcNotification - action : " + action);
        }
        mAction = action;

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
            // Only one error dialog at a time: mAlertmessage stays set until the dialog is
            // dismissed or cancelled.
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            if (!mAlertmessage) {
                createErrorDialog(action, uriStr);
                mAlertmessage = true;
            }
            break;
        case 101:
            doOnCompleteAction();
            break;
        // Status updates refresh the controller. Playback is paused under the lock screen or
        // behind the low battery popup, and a leftover error popup closes once playback runs.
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
            // No license-acquiring progress is shown while a license error popup is up.
            if (mLicErrorRelatedPopupShow) {
                Log.e(TAG, "onSvcNotification. mLicErrorRelatedPopupShow is true");
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                break;
            }
            LogS.d(TAG, "onSvcNotification - receive PLAYBACK_DRM_SHOW_ACQUIRING_POPUP 1");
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
            // The DRM popup type comes from the service's static field; one popup is reused, with
            // its type set and its dialog rebuilt.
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
            // Sets up the UI for the clip that just started: play speed, buttons, the
            // view-change-done flag that releases onTouchEvent, tag buddy info for local files
            // that are neither cloud nor MMS, the LCD frame rate, smart clip data, the HEVC
            // multi-window dialog, the recently played time and the notification in extension
            // state.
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
                if (!VideoCloudUtil.get(this).isServerOnlyContent(uri)
                        && (!Feature.SKT_CLOUD || !VideoSKTCloudUtil.getInstance(this).isServerOnlyContent(uri))
                        && !VideoFileInfo.getInstance(mContext).isMMSContent()) {
                    if (mMainVideoView != null) {
                        mMainVideoView.showTagBuddy(videoId);
                    }
                }
            }

            if (mServiceUtil != null) {
                // Above 40 fps the LCD frame rate is not dropped: a 60 fps clip calls
                // dropLCDfps(false), a 30 fps clip dropLCDfps(true).
                if (mServiceUtil.getFPS() > 40) {
                    VUtils.getInstance().dropLCDfps(false);
                } else {
                    VUtils.getInstance().dropLCDfps(true);
                }
            }
            if (sVideoSurfaceView != null) {
                // Smart clip captures that intersect the surface get the file path and the title
                // as tags.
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
                if (VUtils.getInstance().isMultiWindow() && (mHEVCPopup == null || !mHEVCPopup.isShowing())) {
                    createPlayContinueDialog();
                }
            }

            if (mServiceUtil != null) {
                mServiceUtil.saveRecentlyPlayedTime();
            }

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
            // Subtitles are initialised fresh unless they came from the mini player or a subtitle
            // path is already set. In that case they restart, and the sync time is applied 800 ms
            // later through message 201.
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
            // The surface becomes secure only for DRM files, and only when the marker string is
            // passed; it is changed only when the mode differs from the current one.
            if (uriStr != null && uriStr.equals("com.sec.videoplayer.SECURE_MODE_UPDATE")) {
                LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. mfilePath : " + mfilePath);
                if (VideoFileInfo.getInstance(mContext).isDRMFile()) {
                    LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. drm file!");
                    isSecure = true;
                }
            }
            LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. mSecureMode : " + mSecureMode + ", isSecure :" + isSecure);
            if (mSecureMode != isSecure) {
                mSecureMode = isSecure;
                LogS.d(TAG, "MoviePlaybackService.UPDATE_SURFACE_SECURE_MODE. mode change so re-set");
                if (sVideoSurfaceView != null) {
                // The surface is hidden and shown again around setSecure so the new flag applies
                // to the surface created when it reappears.
                sVideoSurfaceView.setVisibility(View.INVISIBLE);
                sVideoSurfaceView.setSecure(mSecureMode);
                sVideoSurfaceView.setVisibility(View.VISIBLE);
                }
            }
            break;
         }
        case 10973:
            // Audio-only view; 10950 and 10951 also show unsupported-audio and unsupported-video
            // toasts.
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
     * Playback completed: progress set to max, speed and resume position reset. Autoplay is read
     * again from preferences and forced off in easy mode. Without an error dialog, list autoplay
     * plays the next item (control request 8), lock task mode stays paused and finishes, and
     * anything else exits.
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
     * A play speed handed back from the mini player is applied once and then cleared; otherwise
     * the popup's current speed is used.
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

    private void updateSortByInfo(int order) {
        if (mPrefMgr == null) {
            mPrefMgr = SharedPreference.getInstance(this);
        }
        mPrefMgr.saveState("sortorder", order);
    }

    /**
     * Blocks the calling thread, which is the main thread when called from the receivers.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            System.err.println("sleep interrupted");
        }
    }

    /**
     * Error codes without a string resource show nothing. Otherwise playback pauses. In extension
     * state a toast replaces the dialog, and list autoplay goes on to the next item or the player
     * exits. The dialog's OK exits for the first group of codes; for 109 it opens the license URL
     * when an activity can handle it; other codes go through handleErrorPopup.
     */
    private void createErrorDialog(final int action, final String uriStr) {
        Log.e(TAG, "createErrorDialog(action, intent). action = " + action);

        // The playing checker is stopped on the UI thread, whatever thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoServiceUtil.getInstance().stopPlayingChecker();
            }
        });

        mErrorType = action;
        mErrorUri = uriStr;

        int resId = VUtils.getInstance().getErrorStringResID(action);
        if ( resId == -1 ) {
            Log.e(TAG, "createErrorDialog : Error type unknown don't make dialog!!");
        } else {
            // License errors suppress the acquiring progress dialog until OK is pressed.
            switch (action) {
                case 109:
                case 112:
                case 113:
                case 114:
                    mLicErrorRelatedPopupShow = true;
                    break;
                default:
                    break;
            }
            pauseOrStopPlaying();

            if (isVideoExtensionState()) {
                VUtils.getInstance().showToast(resId);

                if( mPrefMgr != null ) {
                    mAutoPlay = mPrefMgr.loadBooleanKey("autoPlay", false);
                }
                if (mSchemeType != null
                        && mAutoPlay
                        && (mSchemeType.isVideoList() || mSchemeType.isAllShareList() || mSchemeType.isSLink())) {
                    if (mBtnController != null) {
                        mBtnController.dismissAllHoveringPopup();
                    }
                    mServiceUtil.controlRequest(8);
                } else {
                    if (mErrorPopup != null)
                        mErrorPopup.dismiss();
                    exitApp();
                }
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(resId).setTitle(R.string.cannot_play_video);

                if ((action == 10004) ||
                    (action == 200) ||
                    (action == -1005) ||
                    (action == -6100) ||
                    (action == -6011) ||
                    (action == -6012) ||
                    (action == -6013) ||
                    (action == -2147467257) ||
                    (action == -2147467258) ||
                    (action == -5001)) {
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "Error Popup - ok click, ErrorType : " + mErrorType);
                            mHandler.removeMessages(206);
                            mHandler.sendMessage(mHandler.obtainMessage(206));
                        }
                    });
                } else {
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mLicErrorRelatedPopupShow = false;

                            switch (mErrorType) {
                                case 109:
                                    Log.d(TAG, "VIDEO_DRM_LICENSE_ACQUISITION_FAILED.");
                                    LogS.d(TAG, "VIDEO_DRM_LICENSE_ACQUISITION_FAILED. url =: " + mErrorUri);
                                    if (mErrorUri != null) {
                                        final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse(mErrorUri));

                                        if (getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                            try {
                                                startActivity(browserIntent);
                                                mErrorPopup.dismiss();

                                                mHandler.removeMessages(206);
                                                mHandler.sendMessage(mHandler.obtainMessage(206));
                                            } catch (ActivityNotFoundException ex) {
                                                Log.e(TAG, "could not find a suitable activity for launching error url");
                                            }
                                        } else {
                                            mHandler.removeMessages(206);
                                            mHandler.sendMessage(mHandler.obtainMessage(206));
                                        }
                                    } else {
                                        mHandler.removeMessages(206);
                                    }
                                    mHandler.sendMessage(mHandler.obtainMessage(206));
                                    break;
                                default:
                                    Log.e(TAG, "any error other than lic acq fail in CreateErrorDialog");
                                    handleErrorPopup();
                                    break;
                            };
                            mAlertmessage = false;
                        }
                    });
                }

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed only while locked. Search, and the release of the power
                        // key or key 122, close the player through handleErrorPopup.
                        boolean resultOnKey = false;
                        mAlertmessage = false;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if(VideoLockCtrl.getLockState()) {
                                    resultOnKey = true;
                                }
                                break;
                            case KeyEvent.KEYCODE_SEARCH:
                                if( !VideoLockCtrl.getLockState() ) {
                                    handleErrorPopup();
                                }
                                resultOnKey = true;
                                break;
                            case KeyEvent.KEYCODE_POWER:
                            case 122:
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    LogS.d(TAG, "dialog - KEYCODE_POWER_ACTION_UP");
                                    handleErrorPopup();
                                    mLicErrorRelatedPopupShow = false;
                                    mErrorPopup.dismiss();
                                }
                                resultOnKey = true;
                                break;
                            default:
                                break;
                        }
                        return resultOnKey;
                    }
                });

                // Cancelling closes the player the same way as OK does for the non-license codes.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "onCancel Error Popup E:");
                        mAlertmessage = false;
                        handleErrorPopup();
                    }
                });

                mErrorPopup = dialog.create();
                mErrorPopup.setOnDismissListener(mAltermessageDismissListener);
                mErrorPopup.show();
                mAlertmessage = true;
            }
        }
    }

    /**
     * A -1010 error on an AllShare list keeps the player open; every other case exits through
     * message 202.
     */
    private void handleErrorPopup() {
        if (VideoSchemeType.getInstance().isAllShareList() && mErrorType == -1010){
            Log.d(TAG, "handleErrorPopup. Nearby device contents mErrorType: " + mErrorType);
        } else {
            mHandler.removeMessages(202);
            mHandler.sendMessage(mHandler.obtainMessage(202));
        }
    }

    /**
     * Shows the KDRM popup of the given type and pauses playback; type 10 starts playback
     * without a popup.
     *
     * @param type
     */
    public void createKDrmPopup(int type) {
        LogS.w(TAG, "createKdrmPopup() type = " + type);
        String popupStr = null;
        String popupTitleStr = null;
        int leftBtn = 0;
        int rightBtn = 0;
        boolean btnEnable = true;
        final int PopUptype = type;
        // The playback status picks the expiry text for type 14, and the available count fills the
        // type 11 warning. An MTP connection exits before any popup is built.
        int status = mKDrmUtil.getDrmPlaybackStatus();
        final int cnt = mKDrmUtil.getAvailableCount();

        if (mKDrmUtil.checkMTPConnected()) {
            exitApp();
            return;
        }

        // Any previous KDRM popup is replaced.
        if (mKdrmPopup != null) {
            mKdrmPopup.dismiss();
            mKdrmPopup = null;
        }

        switch (PopUptype) {
        case 13:
        case 15:
        case 16:
            popupStr = getString(R.string.drm_exit_popup);
            leftBtn = R.string.tts_stop_button;
            rightBtn = android.R.string.no;
            break;

        case 14:
            leftBtn = android.R.string.ok;
            btnEnable = false;
            popupTitleStr = "DRM Expired";
            if (status == -268427258) {
                popupStr = getString(R.string.drm_count_expired);
            } else if (status == -268427260) {
                popupStr = getString(R.string.drm_date_expired);
            } else {
                popupStr = getString(R.string.player_error_text_unknown);
            }
            break;

        // Example: an available count of 3 puts 3 between the first two warning strings.
        case 11:
            popupStr = getString(R.string.drm_warning_popup1) + " " + cnt + " " +
                    getString(R.string.drm_warning_popup2) + getString(R.string.drm_warning_popup3);
            popupTitleStr = "DRM Check";
            leftBtn = android.R.string.yes;
            rightBtn = android.R.string.no;
            break;

        case 12:
            popupStr = getString(R.string.drm_replay_popup);
            // The replay buttons use system strings looked up by name.
            leftBtn = Resources.getSystem().getIdentifier("gpsVerifYes", "string", "android");
            rightBtn = Resources.getSystem().getIdentifier("gpsVerifNo", "string", "android");
            break;

        // Type 10 starts playback without a popup.
        case 10:
            mServiceUtil.startPlayback();
            return;
        default:
            break;
        }
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
        popup.setTitle(popupTitleStr);
        popup.setMessage(popupStr);
        // Positive button: 11 starts after posting 204 in 500 ms, 12 replays from 0 with a log
        // entry, 13 and 14 exit, 15 plays the next item and 16 the previous one.
        popup.setPositiveButton(leftBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogS.d(TAG, "createKDRMPopup() - OK type = " + PopUptype);
                switch (PopUptype) {
                case 11:
                    mHandler.removeMessages(204);
                    mHandler.sendEmptyMessageDelayed(204, 500);
                    mServiceUtil.startPlayback();
                    break;

                case 12:
                    mServiceUtil.seekTo(0);
                    VideoKDRMUtil.LmsLogOpen();
                    mServiceUtil.start();
                    break;

                case 13:
                case 14:
                    exitApp();
                    break;

                case 15:
                    mServiceUtil.next();
                    break;

                case 16:
                    mServiceUtil.prev();
                    break;

                default:
                    break;
                }
            }
        });

        // Type 14 has only OK. Negative button: 11, 12 and 14 exit; 13, 15 and 16 go on playing.
        // Cancelling always exits.
        if (btnEnable) {
            popup.setNegativeButton(rightBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (PopUptype) {
                    case 14:
                    case 12:
                        exitApp();
                        break;

                    case 11:
                        exitApp();
                        break;

                    case 13:
                    case 15:
                    case 16:
                        mServiceUtil.play(false);
                        break;

                    default:
                        break;
                    }
                }
            });
        }
        popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                exitApp();
            }
        });

        mKdrmPopup = popup.create();
        mKdrmPopup.show();
        // Playback stays paused while the popup waits for an answer.
        mServiceUtil.pause();
    }

    /**
     * Closes the popups that must not survive a pause; the change-player popup stays open in power
     * saving mode.
     */
    private void dismissDialogPopup() {
        LogS.d(TAG, "=== dismissDialogPopup , mDrmPopup:" + mDrmPopup);

        if(mServiceUtil != null) {
            if(mServiceUtil.mAlertDialog != null){
                if(mServiceUtil.mAlertDialog.isShowing()){
                    mServiceUtil.mAlertDialog.dismiss();
                    mServiceUtil.mAlertDialog = null;
                }
            }
        }

        if (!VUtils.getInstance().isPowerSavingModeON()) {
            if (ChangePlayerPopup.getInstance().isShowing()) {
                ChangePlayerPopup.getInstance().dismiss();
            }
        }

        if (mDrmPopup != null) {
            if (mDrmPopup.isShowing()) {
                mDrmPopup.dismiss();
            }
        }

        if (mErrorPopup != null) {
            if (mErrorPopup.isShowing()) {
                mErrorPopup.dismiss();
            }
        }

        if (mLowBtteryPopup != null) {
            if (mLowBtteryPopup.isShowing()) {
                mLowBtteryPopup.dismiss();
            }
        }
        if (mSettingsPopup != null)
            mSettingsPopup.dismiss();

        if (mSettingsSubPopup != null)
            mSettingsSubPopup.dismiss();

        if (mSideChapterViewDialog != null)
            mSideChapterViewDialog.dismiss();

        if (mVideoDetailsPopup != null)
            mVideoDetailsPopup.dismiss();

        if (mDeletePopup != null)
            mDeletePopup.dismiss();

        if (mBtnController != null)
            mBtnController.dismissPlaySpeed();

        if (mVideoSelectSubtitlePopup != null) {
            mVideoSelectSubtitlePopup.dismiss();
            mVideoSelectSubtitlePopup = null;
        }

        if (mSubtitleInvalidPopup != null) {
            mSubtitleInvalidPopup.dismiss();
            mSubtitleInvalidPopup = null;
        }

        if(mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowingSyncPopup()) {
                mSubtitleSetting.dismissSyncPopup();
            }
        }

        if (mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowing()) {
                mSubtitleSetting.dismiss();
                mSubtitleSetting = null;
            }
        }

        if (mEditPopup != null) {
            mEditPopup.dismiss();
            mEditPopup = null;
        }

        if (mEditSubMenuPopup != null) {
            mEditSubMenuPopup.dismiss();
            mEditSubMenuPopup = null;
        }

        if (mUnableToShareDRMPopup != null) {
            mUnableToShareDRMPopup.deletePopup();
            mUnableToShareDRMPopup = null;
        }

        VUtils.getInstance().dismissTalkBackOffDialog();
        if (VUtils.getInstance().is2ndScreenMode()) {
            if (mVideoAdditionalView != null) {
                mVideoAdditionalView.dismissPlaySpeed();
            }
        }
        if (VUtils.getInstance().is2ndScreenMode()) {
            if (mSubviewBtnController != null && mSubviewBtnController.isShowingPopupMenu()) {
                mSubviewBtnController.dismissPopupMenu();
            }
        }
        PreviewManager.getInstance().dismiss();

        mAlertmessage = false;
    }

    /**
     * Closes and drops every popup on destroy. Unlike dismissDialogPopup, it also deletes the DRM
     * and low battery popups and clears the settings popup.
     */
    private void removeAllPopup() {
        LogS.d(TAG, "removeAllPopup E");

        if (mServiceUtil != null && mServiceUtil.mAlertDialog != null) {
            mServiceUtil.mAlertDialog.dismiss();
            mServiceUtil.mAlertDialog = null;
        }

        if (mDrmPopup != null) {
            mDrmPopup.deletePopup();
            mDrmPopup = null;
        }

        if (mErrorPopup != null) {
            mErrorPopup.dismiss();
            mErrorPopup = null;
        }

        if (mLowBtteryPopup != null) {
            mLowBtteryPopup.deletePopup();
            mLowBtteryPopup = null;
        }

        if (mSettingsSubPopup != null) {
            mSettingsSubPopup.dismiss();
            mSettingsSubPopup = null;
        }

        if (mSettingsPopup != null) {
            mSettingsPopup.dismiss();
            mSettingsPopup.removeAllPopup();
            mSettingsPopup = null;
        }

        if (mSideChapterViewDialog != null){
            mSideChapterViewDialog.dismiss();
            mSideChapterViewDialog = null;
        }

        if(mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowingSyncPopup()) {
                mSubtitleSetting.dismissSyncPopup();
            }
        }

        if (mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowing()){
                mSubtitleSetting.dismiss();
                mSubtitleSetting = null;
            }
        }

        if (mVideoDetailsPopup != null) {
            mVideoDetailsPopup.dismiss();
            mVideoDetailsPopup = null;
        }

        if (mVideoSelectSubtitlePopup != null) {
            mVideoSelectSubtitlePopup.dismiss();
            mVideoSelectSubtitlePopup = null;
        }

        if(mBtnController != null){
            mBtnController.dismissPlaySpeed();
        }

        ChangePlayerPopup.getInstance().dismiss();

        if (mAsfObserver != null) {
            mAsfObserver.dismissChangePlayerPopup();
        }

        PreviewManager.getInstance().dismiss();
        mAlertmessage = false;
    }

    /**
     * Pauses with the preview tag and opens the preview at the current second; for example, 125400
     * ms opens at 125. The preview resumes playback through message 900 on mHandler.
     */
    public void callPreviewDialog() {
        Log.d(TAG, "callPreviewDialog");
        long milSec = 0;
        milSec = mServiceUtil.getCurrentPosition();
        mServiceUtil.pauseBy( PreviewManager.TAG );

        long fileId = VideoFileInfo.getInstance(mContext).getVideoDbId();

        PreviewManager.getInstance().setContext( this ).setFileId( fileId ).setHandler( mHandler ).show( ( milSec > 0 ) ? (int)milSec/1000 : 0 );
    }

    /**
     * Opens the side chapter dialog; the help screen uses the playing path, other files their
     * database id.
     */
    public void callSlideChapterPreview() {
        LogS.d(TAG, "callSlideChapterPreview() E.");

        long fileId = VideoFileInfo.getInstance(mContext).getVideoDbId();
        HandleVWLib.Global_setDevice(getApplicationContext());

        if (mSideChapterViewDialog == null) {
            mSideChapterViewDialog = new SideChapterViewDialog(this, R.style.sidechapterView);
        }

        if (mSideChapterViewDialog != null && !mSideChapterViewDialog.isShowing()) {
            LogS.d(TAG, "Show SideChapterViewDialog");

            if (mSchemeType.isFromHelpMotionPeek()) {
                mSideChapterViewDialog.initDatasForHelpMotionPeek(VideoFileInfo.getInstance(mContext).getCurPlayingPath());
            } else {
                mSideChapterViewDialog.initDatas(fileId);
            }
            mSideChapterViewDialog.show();
        }
    }

    /**
     * Launches the Bluetooth device picker with authentication. Lock task mode needs a new task,
     * and a failure to start is only logged.
     */
    public void callBTDevicePickerActivity() {
        Intent btIntent = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
        btIntent.putExtra("android.bluetooth.devicepicker.extra.NEED_AUTH", true);
        btIntent.putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 6);

        // for custom lock mode / Lock Task Mode
        if (VUtils.getInstance().isInLockTaskMode(mContext)) {
            btIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        btIntent.putExtra("android.bluetooth.FromHeadsetActivity", true);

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
            if (mSubviewBtnController == null && id != 0) {
                return;
            }
        } else {
            if (mBtnController == null && id != 0) {
                return;
            }
        }

        switch (id) {
            // 0 ends the player with the sync time cleared.
            case 0:
                saveSubtitleSyncTime(0);
                exitApp();
                break;
            // 1 updates the controller for a stop and keeps the sync time.
            case 1:
                if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
                    mSubviewBtnController.playerStop();
                } else if (mBtnController != null) {
                    mBtnController.playerStop();
                }
                if (sVideoSurfaceView != null) {
                    sVideoSurfaceView.requestLayout();
                }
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

                // Clears the subtitle text and resets the subtitle settings.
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
                // A non-negative param shows the speed text, but only when pausing is allowed; a
                // negative param hides it.
                if (param >= 0.0) {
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
                    // param 0 uses the default timeout; any other value is the timeout in
                    // milliseconds.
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

                    // param 1.0 resumes smart pause; any other value blocks it.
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

    /**
     * Opens a 2000 ms window during which panning is ignored; message 214 ends it.
     */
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

    /**
     * Chooses the orientation to request. A guided tour uses the user orientation, the motion peek
     * help and a portrait long touch with side mirroring force portrait, and otherwise auto
     * rotation asks for the sensor. Only portrait, landscape, their reverses and sensor are
     * applied; any other value, such as unspecified, only refreshes the buttons.
     */
    public void rotateScreen(int orientation) {
        int playerOrientation = orientation;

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

        if (playerOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    || playerOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
                playerOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {

            // For a sensor request the actual current orientation is stored; for example, auto
            // rotation on in landscape stores LANDSCAPE and requests SENSOR.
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

    /**
     * Maps the user rotation setting to an orientation. On Feature.LANDSCAPE_ASSISTANTMENU devices
     * rotation 0 is landscape and 90 is portrait; elsewhere 0 is portrait and 90 is landscape.
     * Unknown values give UNSPECIFIED, which rotateScreen does not apply.
     */
    public int getUserRotationModefromAssistantMenu() {
        int userRotation = Settings.System.getInt(getContentResolver(), Settings.System.USER_ROTATION, 0);
        int userRotation2PlayerOrentation;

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

    /**
     * Second-screen variant: only portrait, landscape and sensor are applied, and the stored
     * orientation tracks the second screen.
     */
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

        if (mTitleController != null) {
            mTitleController.updateTitleControllerBtns();
        }
    }  // end of rotateSecondScreen()

    /**
     * True while any player dialog or popup is up; the Bluetooth play/pause command checks it.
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
     * Closes only the settings popup and its sub popup, before the presentation is hidden.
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
            mSubtitleUtil.setMWFontSize(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight());
        }
    }

    /**
     * Uses the side sync title while the sink runs and a title is set, otherwise the file title.
     */
    public void updateTitle() {
        //check for side sync disconncent
        String fileTitle = new String();
        if(mSideSyncInfo.isSinkRunning() && SideSyncInfo.isTitleExist()) {
            fileTitle = SideSyncInfo.getTitleofSideSync();
            LogS.d(TAG, "updateTitle(mSideSyncInfo.getTitleofSideSync())"+ fileTitle);
        }
        //if side sync connection is off - update actual title
        if (TextUtils.isEmpty(fileTitle)) {
            fileTitle = VideoFileInfo.getInstance(mContext).getFileTitle();
        }
        LogS.d(TAG, "updateTitle(). title : " + fileTitle);

        if (mTitleController != null)    mTitleController.updateTitle(fileTitle);
    }

	/**
	 * Creates each observer once and registers it. onPause unregisters and clears them, so
	 * onResume creates them again. Their callbacks run on the main thread through new Handler().
	 */
	private void registerContentObserver() {
		LogS.d(TAG, "registerContentObserver E");

		if (mRotationObserver == null) {
			mRotationObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					LogS.d(TAG, "registerContentObserver onChange()");

					// With auto rotation on, the orientation event listener is disabled on
					// second-screen devices, and enabled when it is off. The orientation is then
					// applied again, except for guided tour launches.
					if (VUtils.getInstance().is2ndScreenMode()) {
						if (VUtils.isAutoRotation(mContext)) {
							LogS.i(TAG,
									"onChange() : AutoRotation is on - disable mOrientationEventListener");
							mOrientationEventListener.disable();
						} else {
							LogS.i(TAG,
									"onChange() : AutoRotation is off - enable mOrientationEventListener");
							mOrientationEventListener.enable();
						}
					}

					if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour()) {
						Log.e(TAG,
								"registerContentObserver onChange() DONOT UPDATE FOR Came from VZW Guide Tour!!!");
					} else {
						if (Feature.ROTATE_SECOND_SCREEN) {
							if (VUtils.isFolderClose(mContext)) {
								rotateScreen();
							} else {
								rotateSecondScreen();
							}
						} else {
							rotateScreen();
						}
					}
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
			cr.registerContentObserver(tmp, false, mRotationObserver);

			if (Feature.ROTATE_SECOND_SCREEN) {
				ContentResolver cr2 = getContentResolver();
				Uri tmp2 = Settings.System.getUriFor("accelerometer_rotation_second");
				cr2.registerContentObserver(tmp2, false, mRotationObserver);
			}

			LogS.d(TAG, "registerContentObserver - mRotationObserver is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mRotationObserver already exists");
		}

		if (mUserRotationObserver == null) {
			mUserRotationObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					LogS.d(TAG, "registerContentObserver mUserRotationObserver onChange()");

					if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour()) {
						Log.e(TAG,
								"registerContentObserver mUserRotationObserver onChange() DONOT UPDATE FOR Came from VZW Guide Tour!!!");
					} else {
						if (Feature.ROTATE_SECOND_SCREEN) {
							if (VUtils.isFolderClose(mContext)) {
								// The current orientation is passed as the landscape constant for
								// landscape and the portrait constant otherwise.
								rotateScreen(VUtils.isLandscape(mContext) == true ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							} else {
								rotateSecondScreen(VUtils.isLandscape(mContext) == true ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						} else {
							// Other devices map the user rotation setting through
							// getUserRotationModefromAssistantMenu.
							rotateScreen(getUserRotationModefromAssistantMenu());
						}
					}
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("user_rotation");
			cr.registerContentObserver(tmp, false, mUserRotationObserver);

			if (Feature.ROTATE_SECOND_SCREEN) {
				ContentResolver cr2 = getContentResolver();
				Uri tmp2 = Settings.System.getUriFor("accelerometer_rotation_second");
				cr2.registerContentObserver(tmp2, false, mUserRotationObserver);
			}

			LogS.d(TAG, "registerContentObserver - mUserRotationObserver is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mUserRotationObserver already exists");
		}

		if (mObserverBrightnessMode == null) {
			mObserverBrightnessMode = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					if (mContext == null || getWindow() == null) {
						return;
					}

					LogS.d(TAG, "registerContentObserver mObserverBrightnessMode onChange()");

					VideoBrightnessUtil.resetWindowBrightness(getWindow());
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("screen_brightness_mode");
			cr.registerContentObserver(tmp, false, mObserverBrightnessMode);

			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode already exists");
		}

		if (mObserverBrightness == null) {
			mObserverBrightness = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					if (mContext == null || getWindow() == null) {
						return;
					}

					LogS.d(TAG, "registerContentObserver mObserverBrightness onChange()");

					// A brightness change closes the settings popup when it is showing without its
					// sub popup; otherwise the window brightness is reset to follow the system
					// value.
					if ((mSettingsPopup != null) && (mSettingsPopup.isPopupShowing() == true)
							&& (mSettingsPopup.isSubPopupShowing() == false)) {
						mSettingsPopup.dismiss();
					} else {
						VideoBrightnessUtil.resetWindowBrightness(getWindow());
					}
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("screen_brightness");
			cr.registerContentObserver(tmp, false, mObserverBrightness);

			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode already exists");
		}

		if (mObserverAutoBrightness == null) {
			mObserverAutoBrightness = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					if (mContext == null || getWindow() == null) {
						return;
					}

					LogS.d(TAG, "registerContentObserver mObserverAutoBrightness onChange()");

					VideoBrightnessUtil.resetWindowBrightness(getWindow());
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("auto_brightness_detail");
			cr.registerContentObserver(tmp, false, mObserverAutoBrightness);

			LogS.d(TAG, "registerContentObserver - mObserverAutoBrightness is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mObserverAutoBrightness already exists");
		}

		if (Feature.SMART_PAUSE) {
			if (mObserverSmartPause == null) {
				mObserverSmartPause = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						// Smart pause follows the setting: 1 starts it, anything else stops it.
						int smartPauseSetting = VUtils.getInstance().getIntFromSettings("smart_pause", 0);
						if (smartPauseSetting == 1) {
							mSmartPauseMgr.startSmartPause();
						} else {
							mSmartPauseMgr.stopSmartPause();
						}
					}
				};
				ContentResolver cr = getContentResolver();
				Uri tmp = Settings.System.getUriFor("smart_pause");
				cr.registerContentObserver(tmp, false, mObserverSmartPause);

				LogS.d(TAG, "registerContentObserver - mObserverSmartPause is now registered");
			} else {
				LogS.d(TAG, "registerContentObserver - mObserverSmartPause already exists");
			}
		}

		if (Feature.AMOLED_DEVICE) {
			if (mScreenModeObserver == null) {
				mScreenModeObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						LogS.d(TAG, "registerContentObserver mScreenModeObserver onChange()");

						// Adaptive screen mode maps to premium mode 0, anything else to 2.
						if (VUtils.isAdaptiveMode(mContext)) {
							VideoSettingInfo.get(mContext).setPremiumMode(0);
							SecHWInterfaceWrapper.setmDNIeUserMode(0);
						} else {
							VideoSettingInfo.get(mContext).setPremiumMode(2);
							SecHWInterfaceWrapper.setmDNIeUserMode(2);
						}
					}
				};
				ContentResolver cr = getContentResolver();
				Uri tmp = Settings.System.getUriFor("screen_mode_automatic_setting");
				cr.registerContentObserver(tmp, false, mScreenModeObserver);

				LogS.d(TAG, "registerContentObserver - mScreenModeObserver is now registered");
			} else {
				LogS.d(TAG, "registerContentObserver - mScreenModeObserver already exists");
			}
		}
	}

	private void unregisterContentObserver() {
		LogS.d(TAG, "unregisterContentObserver E");

		ContentResolver cr = getContentResolver();
		if (cr != null && mRotationObserver != null) {
			cr.unregisterContentObserver(mRotationObserver);
			mRotationObserver = null;
			LogS.d(TAG, "unregisterContentObserver - mRotationObserver is now unregistered");
		}

		if (cr != null && mUserRotationObserver != null) {
			cr.unregisterContentObserver(mUserRotationObserver);
			mUserRotationObserver = null;
			LogS.d(TAG, "unregisterContentObserver - mUserRotationObserver is now unregistered");
		}

		if (cr != null && mObserverBrightnessMode != null) {
			cr.unregisterContentObserver(mObserverBrightnessMode);
			mObserverBrightnessMode = null;
			LogS.d(TAG, "unregisterContentObserver - mObserverBrightnessMode is now unregistered");
		}

		if (cr != null && mObserverBrightness != null) {
			cr.unregisterContentObserver(mObserverBrightness);
			mObserverBrightness = null;
			LogS.d(TAG, "unregisterContentObserver - mObserverBrightness is now unregistered");
		}

		if (cr != null && mObserverAutoBrightness != null) {
			cr.unregisterContentObserver(mObserverAutoBrightness);
			mObserverAutoBrightness = null;
			LogS.d(TAG, "unregisterContentObserver - mObserverAutoBrightness is now unregistered");
		}

		if (Feature.SMART_PAUSE) {
			if (cr != null && mObserverSmartPause != null) {
				cr.unregisterContentObserver(mObserverSmartPause);
				mObserverSmartPause = null;

				LogS.d(TAG, "unregisterContentObserver - mObserverSmartPause is now unregistered");
			}
		}

		if (Feature.AMOLED_DEVICE) {
			if (cr != null && mScreenModeObserver != null) {
				cr.unregisterContentObserver(mScreenModeObserver);
				mScreenModeObserver = null;

				LogS.d(TAG, "unregisterContentObserver - mScreenModeObserver is now unregistered");
			}
		}
	}

	private boolean canPlayUsingSideSync() {
		// Example: key type 22 can be played through side sync, 35 cannot, and a DRM file never
		// can.
		int keyType;
		boolean canPlay = false;
		if (mSchemeType != null) {
			keyType = mSchemeType.getKeyType();
			LogS.d(TAG, " canPlayUsingSideSync() - keyType = " + keyType);
			// Only these key types may be played through side sync
			switch (keyType) {
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 26:
			case 27:
			case 28:
			case 32:
			case 34:
			case 43:
				canPlay = true;
				break;
			default:
				break;
			}
		}
		// Disable sharing for DRM files
		if (VideoFileInfo.getInstance(mContext).isDRMFile()) {
			canPlay = false;
		}
		LogS.d(TAG, " canPlayUsingSideSync() - canPlay = " + canPlay);
		return canPlay;
	}

	/**
	 * Sends the content, resume position, MIME type, an outband subtitle path when one exists, and
	 * whether side sync should save the position. Some HLS content and DRM files are sent with
	 * canPlay false. The widget is refreshed afterwards.
	 */
	private void broadcastToSideSync(String mimeType) {
		if(mServiceUtil == null) {
			LogS.d(TAG, " broadcastToSideSync() - mServiceUtil is null");
			return;
		}
		Intent intentForSideSync = new Intent("com.sec.android.sidesync.common.MEDIA_SHARE");
		boolean canPlay = true;
		String curPlayingPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
		String subtitlePath = null;

		intentForSideSync.putExtra("CONTENT", VideoFileInfo.getInstance(mContext).getVideoUri());
		intentForSideSync.putExtra("SET", true);
		intentForSideSync.putExtra("resumePos", mServiceUtil.getResumePosition());
		intentForSideSync.putExtra("MIMETYPE", mimeType);
		if (mSubtitleUtil != null){
			if (mSubtitleUtil.checkExistOutbandSubtitle(mSubtitleUtil.getTitleFileName())) {
				subtitlePath = mSubtitleUtil.getSubtitleFilePath();
			}
		}
		if (subtitlePath != null) {
			intentForSideSync.putExtra("SUBTITLE", subtitlePath);
		}
		// Resume position is saved only for items played from the video list
		if (mSchemeType != null && mSchemeType.isVideoList()) {
			intentForSideSync.putExtra("needSaveResumePos", true);
		} else {
			intentForSideSync.putExtra("needSaveResumePos", false);
		}

		if (mSchemeType != null && mSchemeType.isDropboxHLS()) {
			canPlay = false;
		} else if (curPlayingPath != null && VideoFileInfo.getInstance(mContext).isDRMFile()) {
			canPlay = false;
		}

		intentForSideSync.putExtra("canPlay", canPlay);
		LogS.d(TAG, " broadcastToSideSync() - Uri = " + VideoFileInfo.getInstance(mContext).getVideoUri());
		LogS.d(TAG,
				" broadcastToSideSync() - mServiceUtil.getResumePosition() = "
						+ mServiceUtil.getResumePosition());
		LogS.d(TAG, " broadcastToSideSync() - mimeType = " + mimeType);
		LogS.d(TAG, " broadcastToSideSync() - subtitlePath = " + subtitlePath);
		LogS.d(TAG, " broadcastToSideSync() - canPlay = " + canPlay);

		sendBroadcast(intentForSideSync);

		updateVideoWidget();

	}

	/**
	 * This function is broadcasting last played file path.
	 * 
	 * @param filePath
	 *            Last played file path
	 */
	public void broadcastLastFileName(String filePath) {
		final Intent intent = new Intent("com.samsung.everglades.video.myvideo.LAST_FILE_NAME");
		intent.putExtra("filepath", filePath);
		try {
			sendBroadcast(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "ActivityNotFoundException occured :" + e.toString());
		}
	}

	/**
	 * The stop request is marked internal and from this package, so the player's own receiver
	 * ignores it.
	 */
	private void stopAppInApp() {
		LogS.d(TAG, "stopAppInApp E");
		Intent i = new Intent("intent.stop.app-in-app");
		i.putExtra("stopFrom", "stopFromInternal");
		i.putExtra("intent.stop.app-in-app.send_app", "com.sec.android.app.videoplayer");

		sendBroadcastAsUser(i, UserHandle.ALL);
	}

	/**
	 * Saves the playing file's path as the last played item in preferences and in the database,
	 * and broadcasts it.
	 */
	private void updateLastPlayedItem() {
		if (mPrefMgr != null && mVideoDB != null) {
			String path = mVideoDB.getFilePath(VideoFileInfo.getInstance(mContext).getVideoUri());
			mPrefMgr.saveState("lastPlayedItem", path);
			broadcastLastFileName(path);
			mVideoDB.updateLastPlayedItem(VideoFileInfo.getInstance(mContext).getVideoUri());
		}
	}

	public void hideTVOutView() {
		if (mMainVideoView != null) {
			mMainVideoView.hideTVOutView();
		}
	}

	/**
	 * returns mASPUri instance.
	 * 
	 * @return URI object
	 */
	public Uri getASPUri() {
		return mASPUri;
	}

	/**
	 * True when the A2DP proxy reports at least one connected device; false before the proxy
	 * connects.
	 */
	public boolean isBluetoothDeviceConnected() {
		if (mBluetoothA2dp != null) {
			List<BluetoothDevice> deviceList = mBluetoothA2dp.getConnectedDevices();

			if (deviceList != null && deviceList.size() > 0) {
				return true;
			}
		}

		return false;
	}

	public boolean isBluetoothOn() {
		if (mBluetoothAdapter == null) {
			return false;
		}

		return mBluetoothAdapter.isEnabled();
	}

	// When AllShareIntent is received, set extra info to mAsfUtil
	private Uri getUriFromAllShareIntent() {
		Uri uri = null;

		if (Feature.ALLSHARE_FRAMEWORK) {
			// Obtain URI from Intent
			Item item = (Item) getIntent().getParcelableExtra("com.sec.android.allshare.intent.extra.ITEM");
			// Check if AllShare is enabled when the AllShare intent is launched
			boolean deliveredEnable = getIntent().getBooleanExtra(
					"com.sec.android.allshare.intent.extra.ALLSHARE_ENABLED", false);
			// Without an item the URI stays null, and init shows error 90000.
			if (item != null) {
				uri = item.getURI();
				// Subtitle of the received item is passed to mAsfUtil as well
				Uri tempUri = item.getSubtitle();
				if (mAsfUtil != null) {
					mAsfUtil.setInfoFromAllShareIntent(item, deliveredEnable);
					if (tempUri != null) {
						mAsfUtil.setAllShareIntentSubtitle(tempUri);
					}

				}
			}
		}

		return uri;
	}

	// Function to check if this is called from allshare
	private boolean isAllShareIntent() {
		if (Feature.ALLSHARE_FRAMEWORK) {
			String action = getIntent().getAction();
			if (action != null && action.equals("com.sec.android.allshare.intent.action.VIDEOPLAYER")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only from exitMovieplayer4AppInApp until the next exitApp or onResume.
	 */
	public boolean getExitByAppinApp() {
		return mExitByAppinApp;
	}

    /**
     * Losing focus pauses when checkMoveToKnoxLockScreenOn reports a move, hides the second-screen
     * controller in multi-window unless its popup menu is open, finishes any video gesture, and
     * closes the volume bar when its seek bar lacks focus. Gaining focus shows the controller,
     * after 200 ms with TalkBack on.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged() : " + hasFocus);

        VUtils.getInstance().setMoviePlayerWindowFocus(hasFocus);

        if (!hasFocus) {
            if (mServiceUtil != null && mServiceUtil.isPlaying()
                    && VUtils.getInstance().checkMoveToKnoxLockScreenOn(MoviePlayer.this)) {
                mServiceUtil.pause();
            }
        }

        if (hasFocus) {
            if (VUtils.getInstance().isTalkBackOn(mContext)) {
                mHandler.sendEmptyMessageDelayed(203, 200);
            } else if (VUtils.getInstance().is2ndScreenMode() && VUtils.getInstance().isScaleWindow()) {
                mHandler.sendEmptyMessage(203);
            }
        } else { // focus losts
            if (VUtils.getInstance().isMultiWindow() && VUtils.getInstance().is2ndScreenMode()
                    && mSubviewBtnController != null) { // check 2nd screen
                // visible when the pop up closing
                if (!mSubviewBtnController.isShowingPopupMenu()) {
                    mHandler.sendEmptyMessage(216);
                }
            }

            try {
                if (mMainVideoView != null) {
                    mMainVideoView.finishUpVideoGesture();
                }

                if (mTitleController != null && mTitleController.mVolumeSeekBarPopup != null && mTitleController.mPopupVolBar != null) {
                    if (!mTitleController.mVolumeSeekBarPopup.hasFocus()) {
                        mTitleController.mPopupVolBar.dismiss();
                    }
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "onWindowFocusChanged - IllegalStateException");
            }
        }

        if (sVideoSurfaceView != null) {
            sVideoSurfaceView.requestLayout();
        }
    }

    /**
     * Turns off the activity transition animation and the window's resize animation.
     */
    private void removeAnimationEffects() {
        overridePendingTransition(0, 0);
        VUtils.getInstance().setWindowFlag(getWindow(), 776, "SAMSUNG_FLAG_NO_RESIZE_ANIMATION_INCLUDE_CHILD");
    }

    public void setTutorialWidget(boolean check) {
        mTutorialCheck = check;
    }

    public boolean getTutorialWidget() {
        return mTutorialCheck;
    }

    /**
     * Decides once per process whether the cloud agent package is installed, and overwrites
     * Feature.SKT_CLOUD to match.
     */
    public void checkSKTCloudServiceFeature() {
        if (!isCheckedSKTCloudServiceFeature) {
            PackageInfo pi = null;
            try {
                pi = getApplicationContext().getPackageManager().getPackageInfo("com.skp.tcloud.agent", 5);
            } catch (PackageManager.NameNotFoundException e) {
                LogS.i(TAG, "com.skp.tcloud.agent NotFound");
            }

            if (pi == null) {
                Feature.SKT_CLOUD = false;
            } else {
                Feature.SKT_CLOUD = true;
            }

            isCheckedSKTCloudServiceFeature = true;

            LogS.i(TAG,
                    "checkSKTCloudServiceFeature X. isCheckedSKTCloudServiceFeature : "
                            + isCheckedSKTCloudServiceFeature + ", Feature.SKT_CLOUD : "
                            + Feature.SKT_CLOUD);
        }
    }

    /**
     * In DLNA mode, calls changePlayer(0, 0, false) on mAsfUtil and, with HDMI connected, notifies
     * 747 with 750. Returns whether DLNA mode was on.
     */
    private boolean checkExceptionalCaseDuringDlna() {
        boolean retValue = false;
        VUtils vUtil = VUtils.getInstance();
        if (vUtil.isDLNAmode()) {
            if (mAsfUtil != null) {
                mAsfUtil.changePlayer(0, 0, false);
                if (vUtil.isHdmiConnected(this)) {
                    mAsfUtil.notify(747, 750);
                }
            }
            retValue = true;
        }
        return retValue;
    }

    /**
     * Stops local playback for the presentation hand-over: subtitles stop, and with a surface
     * present the position is saved before the player resets.
     */
    public void StopMoviPlay4Presentation() {
        VideoServiceUtil.MoviePlayerOnResume = false;
        if (mSubtitleUtil != null) {
            mSubtitleUtil.stopSubtitle();
        }

        if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists() && mServiceUtil != null) {
            mServiceUtil.saveResumePosition(true, false);
            mServiceUtil.reset();
            mServiceUtil.stopPlayingChecker();
            mServiceUtil.stopBufferingChecker();
        }
    }

    /**
     * Restarts playback after the view switch; a change-player selection clears the paused-by-user
     * flag first.
     */
    private void StartMoviPlay4Presentation() {
        mServiceUtil.setServiceContext();
        saveActivityPreferences();

        if (sVideoSurfaceView != null) {
            sVideoSurfaceView.requestLayout();
        }

        VideoServiceUtil.MoviePlayerOnResume = true;
        if (VUtils.getInstance().isSelectedbyChangePlayer()) {
            mServiceUtil.resetPausedByUserFlag();
            VUtils.getInstance().setSelectedbyChangePlayer(false);
        }

        mServiceUtil.startPlayback();
        mTitleController.updateChangePlayerButton();
        getActivityPreferences();
    }

    /**
     * Binds the presentation service; with showPresentation false it is bound without being shown.
     */
    private void StartSecondaryDisplay(Boolean showPresentation) {
        LogS.d(TAG, "StartSecondaryDisplay");

        if (!mServiceUtil.bindToPresentationService(mPresentationServiceConnection, showPresentation)) {
            LogS.d(TAG, "PresentationService Connection fail!");
        }
    }

    public void StopSecondaryDisplay() {
        LogS.d(TAG, "StopSecondaryDisplay");
        if (mServiceUtil != null) {
            mServiceUtil.unbindFromPresentationService();
        }
    }

    /**
     * True when a presentation-category display exists, except in side sync symmetric mode and for
     * secure-lock launches.
     */
    private boolean isExternalDisplay() {
        boolean retValue = false;

        if (isSymmetricMode() || VideoSchemeType.getInstance().isFromGallerySecureLock()) {
            return retValue;
        }

        Display mDisplayPresentation[] = mExternalDisplayManager
                .getDisplays("android.hardware.display.category.PRESENTATION");
        ArrayList<Display> mDisplays = new ArrayList<Display>();

        for (int i = 0; i < mDisplayPresentation.length; i++) {
            LogS.d(TAG, "isExternalDisplay [" + i + "] #" + mDisplayPresentation[i]);
            mDisplays.add(mDisplayPresentation[i]);
        }

        if (mDisplays.size() > 0) {
            retValue = true;
            Log.d(TAG, "isExternalDisplay : true");
        } else {
            Log.d(TAG, "isExternalDisplay : false");
        }

        return retValue;
    }

    /**
     * Moves the surface (or its wrapper) and the subtitles out of the main view and shows the
     * TV-out view; DisablePresentationMode puts them back.
     */
    public void EnablePresentationMode() {
        LogS.i(TAG, "EnablePresentationMode()");

        if (mMainVideoView != null) {
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                mMainVideoView.removeView(mVideoSurfaceLayout);
            } else {
                if (sVideoSurfaceView != null) {
                    mMainVideoView.removeView(sVideoSurfaceView);
                }
            }
            mMainVideoView.removeView(sSubtitleView);
            mMainVideoView.showTVOutView();
        }
    }

    /**
     * Restores the fit-to-screen button, attaches again any view not already under the main view,
     * then reorders the views and hides TV-out.
     */
    public void DisablePresentationMode() {
        LogS.i(TAG, "DisablePresentationMode()");

        boolean bExist = VUtils.getInstance().is2ndScreenMode();
        if (bExist && mSubviewBtnController != null) {
            mSubviewBtnController.changeFitToSrcBtn(true);
        } else {
            if (mBtnController != null) {
                mBtnController.changeFitToSrcBtn(true);
            }
        }

        if (mMainVideoView != null) {
            mMainVideoView.DismissVideoVisualSeek();

            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                if (mVideoSurfaceLayout != null && (mVideoSurfaceLayout.getParent() != mMainVideoView)) {
                    mMainVideoView.addView(mVideoSurfaceLayout);
                }
            } else {
                if (sVideoSurfaceView != null && (sVideoSurfaceView.getParent() != mMainVideoView)) {
                    mMainVideoView.addView(sVideoSurfaceView);
                }
            }
            if (sSubtitleView != null && (sSubtitleView.getParent() != mMainVideoView)) {
                mMainVideoView.addView(sSubtitleView);
            }
            mMainVideoView.reorderViews();
            hideTVOutView();
        }
    }

    private boolean isSymmetricMode() {
        boolean bSymmetricMode = false;
        if (mSideSyncInfo.isSymmetricModeRunning()) {
            LogS.d(TAG, "SideSync SymmetricMode is Running");
            bSymmetricMode = true;
        }

        return bSymmetricMode;
    }

    private boolean isSourceRunning() {
        boolean bSource = false;
        if (mSideSyncInfo.isSourceRunning()) {
            LogS.d(TAG, "SideSync Source is Running");
            bSource = true;
        }

        return bSource;
    }

    private void sendSideSyncDisableVideoBroadcast() {
        LogS.d(TAG, "sendSideSyncDisableVideoBroadcast");
        Intent i = new Intent("com.sec.android.sidesync.common.DISABLE_PLAY_VIDEO");
        sendBroadcast(i);
    }

    private boolean isPresentationServiceRunning() {
        boolean ret = false;
        ret = VUtils.getInstance().isPresentationServiceRunning(mContext);
        return ret;
    }

    public int getPreviousAppWidth() {
        return mPreviousAppWidth;
    }

    private void changeLockStatus(boolean b) {
        if (mMainVideoView != null) {
            mMainVideoView.changeLockStatus(b);
        }
    }

    /**
     * Closes the subtitle popups; mode 0 also resets the sync time to zero.
     */
    private void saveSubtitleSyncTime(int mode) {
        LogS.d(TAG, "saveSubtitleSyncTime() : " + mode);

        if (mVideoSelectSubtitlePopup != null) {
            mVideoSelectSubtitlePopup.dismiss();
        }

        if (mSubtitleSetting != null && mSubtitleSetting.isShowingSyncPopup()) {
            mSubtitleSetting.dismissSyncPopup();
        }

        if (mSubtitleSetting != null && mSubtitleSetting.isShowing()) {
            mSubtitleSetting.dismiss();
            mSubtitleSetting = null;
        }

        // Cancel
        if (mode == 0) {
            if (mSubtitleUtil != null) {
                mSubtitleUtil.setSyncTime(0);
            }
        }
    }

    public void blockSmartPause() {
        mSmartPauseMgr.blockSmartPause();
    }

    /**
     * Motion peek is never blocked for its help screen. Otherwise it is blocked for preview mode,
     * AllShare lists, USB files, files without a database id, cloud files, devices without video
     * wall support, container packages, multi-window, DRM and KDRM playback, and DLNA.
     */
    private boolean isBlockMotionPeek() {
        if (mSchemeType == null || mSchemeType.isFromHelpMotionPeek()) {
            return false;
        }

        boolean block = mSchemeType.isPreviewMode()
                || mSchemeType.isAllShareList()
                || mSchemeType.isFileUSB()
                || VideoFileInfo.getInstance(mContext).getVideoDbId() < 1
                || VideoFileInfo.getInstance(mContext).isCloudFile()
                || (Feature.SKT_CLOUD && mSKTCloudUtil != null && mServiceUtil != null && mSKTCloudUtil
                        .isCloudContent(VideoFileInfo.getInstance(mContext).getVideoUri()))
                || !HandleVWLib.Global_getSupportVW()
                || (mContext != null && mContext.getPackageName().contains("sec_container_"))
                || VUtils.getInstance().isMultiWindow()
                || VideoFileInfo.getInstance(mContext).isDRMFile()
                || (mServiceUtil != null && mServiceUtil.isKDrmPlayingNow())
                || VUtils.getInstance().isDLNAmode();

        return block;
    }

    public static boolean isActivityPauseState() {
        return mIsActivityPauseState;
    }

    /**
     * A leave hint after the player stopped is ignored.
     */
    @Override
    public void onUserLeaveHint() {
        Log.d(TAG, "LeaveByUser");
        if (mStopped) {
            mIsLeaveByUser = false;
        } else {
            mIsLeaveByUser = true;
        }
    }

    /**
     * True when the user left while the presentation service runs; playback then goes on on the
     * external display.
     */
    public boolean isVideoExtensionState() {
        return (mIsLeaveByUser && isPresentationServiceRunning());
    }

    /**
     * A null type keeps the previous one.
     */
    public void setHelpHoverType(String type) {
        if (type != null) {
            mHelpPrevType = type;
        }
    };

    public String isHelpHoverType() {
        return mHelpPrevType;
    };

    public void setSubtitleSetting(SubtitleSettingPopup dialog) {
        mSubtitleSetting = dialog;
    }

    /**
     * Called by VideoFileInfo; the exit goes through message 202, so it runs from the handler.
     */
    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish E");
        mHandler.removeMessages(202);
        mHandler.sendMessage(mHandler.obtainMessage(202));
    }

    public void showPlayerList(boolean bAnimation) {
        mPlayerListView.showList(VUtils.isLandscape(mContext), bAnimation);
    }

    public void hidePlayerList(boolean bAnimation) {
        mPlayerListView.hideList(VUtils.isLandscape(mContext), bAnimation);
    }

    public boolean isPlayerListShowing() {
        boolean isShowing = false;
        if (mPlayerListView != null) {
            isShowing = mPlayerListView.isShowing();
        } else {
            Log.d(TAG, "isPlayerListShowing. mPlayerListView is null");
        }
        return isShowing;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    /**
     * At TRIM_MEMORY_BACKGROUND and above, open menus and subtitle popups are closed and the A2DP
     * proxy is released.
     */
    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        if (level >= TRIM_MEMORY_BACKGROUND) {
            if (mMenu != null && mMenu.hasVisibleItems()) {
                mMenu.close();
            }

            if (mSubShare != null && mSubShare.hasVisibleItems()) {
                mSubShare.close();
            }

            if (mBluetoothA2dp != null) {
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.closeProfileProxy(2, mBluetoothA2dp);
                }
                mBluetoothA2dp = null;
            }

            if (mVideoSelectSubtitlePopup != null) {
                mVideoSelectSubtitlePopup.dismiss();
                mVideoSelectSubtitlePopup = null;
            }

            if (mSubtitleInvalidPopup != null) {
                mSubtitleInvalidPopup.dismiss();
                mSubtitleInvalidPopup = null;
            }

            if (mSubtitleSetting != null) {
                mSubtitleSetting.dismiss();
                mSubtitleSetting = null;
            }

        }
    }

    /**
     * Hides TV-out and attaches the surface (or its wrapper) and the subtitle view again if they
     * were removed; an IllegalStateException from addView is only logged.
     */
    private void setStaticView() {
        try {
            hideTVOutView();
            if (mMainVideoView != null) {
                mMainVideoView.hideTVOutView();
                if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                    if (sVideoSurfaceView != null && (sVideoSurfaceView.getParent() != mMainVideoView)) {
                        if (mVideoSurfaceLayout != null
                                && (mVideoSurfaceLayout.getParent() != mMainVideoView)) {
                            mMainVideoView.addView(mVideoSurfaceLayout);
                        }
                    }
                } else {
                    if (sVideoSurfaceView != null && (sVideoSurfaceView.getParent() != mMainVideoView)) {
                        mMainVideoView.addView(sVideoSurfaceView);
                    }
                }
                if (sSubtitleView != null && (sSubtitleView.getParent() != mMainVideoView)) {
                    mMainVideoView.addView(sSubtitleView);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isStateViewVisible() {
        return (mMainVideoView != null && mMainVideoView.isStateViewVisible());
    }

    public int getOrientation() {
        return mOrientation;
    }
}
