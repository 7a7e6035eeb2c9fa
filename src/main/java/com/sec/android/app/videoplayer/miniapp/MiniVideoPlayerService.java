/*
 * Runs a floating popup video player as a service on top of MiniModeService. onCreate inflates the
 * window with its loading, empty and audio-only layers, the subtitle view and an optional button
 * controller, and registers broadcast receivers, a captioning observer and a cover listener. Each
 * start intent goes to initMiniPlayerView, which sets window geometry, subtitle and scheme state
 * and hands the URI to callMiniPlayer and openVideo on the MiniVideoSurface. Next and previous
 * walk a playlist or a database cursor, passing over DRM entries, and may defer opening to cloud
 * URL callbacks, a DRM license event or mHandler. Touch, tap and pinch listeners move, clamp and
 * resize the window, and a double tap hands playback and its state to MoviePlayer.
 */
package com.sec.android.app.videoplayer.miniapp;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.graphics.Rect;
import android.hardware.display.WifiDisplayStatus;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.privatemode.PrivateModeManager;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.app.minimode.MiniModeService;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.activity.MoviePlayerTranslucentStyle;
import com.sec.android.app.videoplayer.appwidget.VideoWidget;
import com.sec.android.app.videoplayer.appwidget.VideoWidgetMagazine;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.receiver.VideoBtReceiver;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleCaptioningMgr;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.MiniVideoSchemeType;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil.PlayDirection;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The current item is held in mVideoUri, mLastFile and mVideoID. Playback, title lookup, resume
 * saving and the hand-off to MoviePlayer all read these fields. The paths that switch items
 * (initMiniPlayerView, playNext, playPrevious) rewrite them before opening the new URI.
 */
public class MiniVideoPlayerService extends MiniModeService {
    private static final String TAG = "MiniVideoPlayerService";

    /**
     * Sentinel meaning "no saved window position". adjustXYposition takes its rotate-after-drag
     * branch only when none of PrevSaveX, PrevSaveY, SaveX and SaveY still hold it.
     */
    private static final int INIT_POS = -9999;
    /**
     * Used two ways. It is the default for integer intent extras such as resumePos and
     * window.pos.x. It is also the showLoadingDialog mode that resizes the window to the default
     * size, while CURRENT_POSITION keeps the current size.
     */
    private static final int DEFAULT_POSITION = 0;
    private static final int CURRENT_POSITION = 1;
    private static final int DEFAULT_SUBTITLE_INDEX = 0;

    /**
     * Reset to false on every initMiniPlayerView; being static, the value is shared by all
     * instances of the class.
     */
    protected static boolean mLarge = false;
    /**
     * Message codes for DRM popups. mDrmStringType lists them in this order, so a popup type minus
     * 30 indexes the matching code. Of these codes, checkDRMFile itself returns only
     * PLAYBACK_DRM_STRING_WMDRM_INVALID.
     */
    public static final int PLAYBACK_DRM_STRING_NULL = 115;
    public static final int PLAYBACK_DRM_STRING_VALID_COUNT = 116;
    public static final int PLAYBACK_DRM_STRING_INVALID_CD = 117;
    public static final int PLAYBACK_DRM_STRING_INVALID_SD = 118;
    public static final int PLAYBACK_DRM_STRING_FIRST_INTERVAL_RENDER = 119;
    public static final int PLAYBACK_DRM_STRING_WMDRM_INVALID = 120;
    public static final int PLAYBACK_DRM_STRING_DIVX_NOT_AUTHORIZED = 121;
    public static final int PLAYBACK_DRM_STRING_DIVX_NOT_REGISTERED = 122;
    public static final int PLAYBACK_DRM_STRING_DIVX_RENTAL_EXPIRED = 123;
    public static final int PLAYBACK_DRM_STRING_DIVX_RENTAL_INFO = 124;

    /**
     * The window stacks several layers over the surface. mEmptyLayout covers it until video
     * rendering starts, mLoadingLayout shows while opening or buffering, and mAudioOnly replaces
     * the picture for clips without video.
     */
    private RelativeLayout mRootLayout = null;
    private MiniVideoBtnController mBtnCtrlLayout = null;
    private RelativeLayout mLoadingLayout = null;
    private RelativeLayout mAudioOnly = null;
    private View miniMainView;
    private TextView mLoadingText = null;
    private TextView mAudioOnlyText = null;
    private ExitLayout mExitLayout = null;
    private RelativeLayout mEmptyLayout = null;
    private ProgressBar mProgressBar = null;
    private Animation mResizeAnim = null;

    /**
     * The surface that owns playback; every play, pause, seek and listener registration goes
     * through it.
     */
    private MiniVideoSurface mMiniPlayer;

    private VideoDB mVideoDB;
    private Context mContext = null;

    private VideoCloudUtil mCloudUtil = null;
    private VideoSKTCloudUtil mSKTCloudUtil = null;
    private VideoDRMUtil mDrmUtil = null;
    /**
     * Media id of the current item, or -1 when the intent carried none. getNextID and getPrevID
     * look this value up in a cursor's first column to find the neighbouring row, so it must match
     * that column for stepping to work.
     */
    private long mVideoID = 0;
    /**
     * -1 until set from the intent. A non-zero bucket id forces 9, and createPlaylist and
     * getVideoCursor then query only that bucket instead of the whole list.
     */
    private int mListType = -1;
    /**
     * Speed step where 5 means normal. setPlaySpeed maps step s to (s + 5) * 0.1, so 5 gives 1.0,
     * 0 gives 0.5 and 10 gives 1.5. playNext and playPrevious reset it to 5 for a new item.
     */
    private int mPlaySpeed = -1;
    /**
     * -1 leaves the player's default audio track; any other value is applied in onPrepared.
     */
    private int mAudioTrack = -1;
    /**
     * Screen size as passed by the full player or read from VUtils. setXY, reSizeAIA and
     * isOutsideOfScreenLimit treat this pair as the portrait size and swap width and height when
     * the device is in landscape.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Size of the decoded video, first from the intent and later from onSizeChanged. It is 0 until
     * known, and VUtils then picks the window size from zeros.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Path of the current item. A list start with the same path returns early. The media receivers
     * compare it with unmounted roots and the private storage directory to decide whether to exit.
     */
    private String mLastFile = null;
    private Uri mVideoUri = null;
    private int mBucketID = -1;
    private String displayName = null;
    private String mDmsTitle = null;

    /**
     * Set when the full player was running in a scaled window, so callMoviePlayer can reopen it in
     * the same rectangle.
     */
    private boolean mIsCalledScalewindow = false;
    private Rect mScalewindowRect = null;

    /**
     * Only filled for isAllShareList items. They are passed back unchanged to MoviePlayer and are
     * readable through getMimeType and getSeekMode.
     */
    private String mCurrentProviderName = null;
    private String mMimeType = null;
    private String mSeekMode = null;
    private String mAllshareDeviceID = null;
    private String mSearchStr = null;

    /**
     * Last computed playback percentage. It is kept between calls, so the progress bar shows the
     * previous value when position or duration is 0.
     */
    private int remainPercent = 0;
    /**
     * Battery state from ACTION_BATTERY_CHANGED; only the level and the charging status decide the
     * low-battery exit.
     */
    private int mBattScale = 100, mBattLevel = 100, mBattStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    /**
     * hide() sets mAIAHide and records whether playback was running. show() uses both to reopen at
     * the saved position and restarts only if it was playing.
     */
    private boolean mAIAHide = false;
    private boolean mIsPlayingB4Hide = false;
    /**
     * Resume position for streaming items, kept in memory instead of VideoDB; saveResumePos writes
     * it and setSeekPosition reads it.
     */
    private int mSavedcurrentPosition = 0;

    /**
     * Public so other classes of the popup player can reach the subtitle state and view directly.
     */
    public MiniVideoSubtitleUtil mMiniSubtitle = null;
    public MiniVideoSubtitleView mMiniSubtitleView = null;
    private SchemeType mSchemeType = null;
    private SharedPreference mSPM = null;
    private GestureDetector mGestureDetector = null;
    private ScaleGestureDetector mScaleDetector = null;
    /**
     * Running product of pinch scale factors. onScale turns the change in this value, times
     * mScaleMultiplier, into a pixel change of the window size.
     */
    private float mScaleFactor = 1.f;
    private boolean bScreenScaling = false;
    /**
     * Last position handed to setXY, or the window's actual position read back by the delayed
     * HANDLE_ADJUST_X_Y_POSITION message.
     */
    private int mXpos = INIT_POS;
    private int mYpos = INIT_POS;
    private boolean mIsResized = false;
    /**
     * Positions saved around rotations. setXY sets all four to 0, which isMovedSinceRotate reads
     * as "moved since the last rotation"; INIT_POS in any of them means nothing is saved.
     */
    int PrevSaveX = INIT_POS;
    int PrevSaveY = INIT_POS;
    int SaveX = INIT_POS;
    int SaveY = INIT_POS;
    /**
     * Set when a touch has moved after at least 150 ms, so the following single tap is ignored
     * instead of toggling playback or the controller.
     */
    private boolean mIsMoved = false;
    /**
     * True only while the completion listener calls playNext, so playNext skips saving a resume
     * position that the listener already reset to 0.
     */
    private boolean isCompletion = false;
    private SideSyncInfo mSideSyncInfo = null;
    private Intent mIntent = null;
    protected static final double RATIO = 1.5;
    private static final int SCALE_MULTIPLIER_THRESOLD = 1920;

    private ViewGroup mMainView = null;
    /**
     * Set once playback has been handed to MoviePlayer. onDestroy then keeps the AllShare playing
     * state and passes the flag to stopSubtitle, and touch release stops showing the exit layout.
     */
    private boolean mExitByMoviePlayer = false;
    /**
     * Guards createAudioOnlyClipWindow so the audio-only window is sized once per item;
     * showLoadingDialog clears it.
     */
    private boolean mIsAudioClipOnlyWindowCreated = false;
    /**
     * Orientation and keyboard-hidden state seen last. onConfigurationChanged compares the new
     * configuration with them, so work is done only on a real change.
     */
    private int mOldOrientation;
    private int mOldFolderState;
    /**
     * Whether the surface is currently in secure mode; updateSecureMode touches the surface only
     * when the new item needs a different value.
     */
    private boolean mSecureMode = false;
    /**
     * Whether the current start came from the video list rather than from the full player; the two
     * starts read different extras.
     */
    private boolean isStartFromList = false;
    /**
     * Set when the stop broadcast came from inside the player; onDestroy then leaves the AllShare
     * playing state in place.
     */
    private boolean isStopFromMoviePlayer = false;
    /**
     * Playback state remembered at the pen pause action, so the pen play action restores exactly
     * that state.
     */
    private MoviePlayer.ePlayerStateType mPrevPlayerState;

    /**
     * Playlist URIs for file-browsable schemes, rebuilt by createPlaylist. currentPosition is the
     * index of the current item and is moved by getNextPositionForPlaylist and
     * getPrevPositionForPlaylist.
     */
    ArrayList<Uri> mPlaylist = null;
    int currentPosition = 0;

    /**
     * The same binder token is passed to every setProcessForeground call, so the true and false
     * calls refer to one foreground request.
     */
    final IBinder mForegroundToken = new Binder();
    IActivityManager mAm = ActivityManagerNative.getDefault();
    /**
     * Name of a window-layout flag constant. onCreate looks it up by reflection and ORs it into
     * the window parameters when the platform defines it.
     */
    private static final String SAMSUNG_FLAG_FORCE_TRUSTED_OVERLAY = "SAMSUNG_FLAG_FORCE_TRUSTED_OVERLAY";

    // Set when the subtitle manager had to be initialized here, so the subtitle view settings
    // are refreshed once when the popup is started from the list.
    private boolean mForceResetSubtilteView = false;
    /**
     * Created lazily in register and kept, so unregister can remove the same listener.
     */
    private ScoverManager mCoverManager = null;

    /**
     * Builds the popup window once per service instance. The window parameters are set before any
     * content is added. Receivers and the captioning observer registered here are removed in
     * onDestroy through unregister.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "minivideo onCreate");

        // -1 when the constant is not found; the flags field is then left unchanged.
        int flagValue = getFlagValueForParamFlag(SAMSUNG_FLAG_FORCE_TRUSTED_OVERLAY);

        WindowManager.LayoutParams lp = getAttributes();
        lp.windowAnimations = android.R.style.Animation_Dialog;

        if (flagValue != -1) {
            try {
                // The flags field is read and written by reflection because it is not part of the
                // public WindowManager.LayoutParams API; a missing field or an access error is
                // only logged.
                Field samsungFlags = lp.getClass().getField("samsungFlags");
                samsungFlags.setInt(lp, samsungFlags.getInt(lp) | flagValue);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        setAttributes(lp);
        enableDim(false);

        mContext = getApplicationContext();
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // Wrapping the application context in the app theme lets views built with mContext resolve
        // themed attributes.
        mContext = new ContextThemeWrapper(mContext, appInfo.theme);

        miniMainView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mini_main, null);

        mRootLayout = (RelativeLayout) miniMainView.findViewById(R.id.trans_window);
        setContentView(miniMainView, -1, R.id.miniVideoSurfaceLayout);
        if (Feature.MODEL_TAB_S || Feature.MODEL_MATISSE) {
            setBackgroundVisible(true);
        }

        mMiniPlayer = (MiniVideoSurface) miniMainView.findViewById(R.id.mini_surface_view);
        mEmptyLayout = (RelativeLayout) miniMainView.findViewById(R.id.mini_empty_layout);
        // The empty layer stays visible until rendering starts; onSizeChanged, the info listener
        // and setVisibilityLoadingDialog switch it later.
        mEmptyLayout.setVisibility(View.VISIBLE);
        // Each layer that can be on top gets its own OnTouchListener, so dragging, taps and
        // pinches work whichever layer the finger lands on.
        mEmptyLayout.setOnTouchListener(new OnTouchListener());

        mLoadingLayout = (RelativeLayout) miniMainView.findViewById(R.id.mini_video_loading_layout);
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.setOnTouchListener(new OnTouchListener());

        mAudioOnly = (RelativeLayout) miniMainView.findViewById(R.id.mini_audio_only);

        mProgressBar = (ProgressBar) miniMainView.findViewById(R.id.videowidget_progressbar);
        mProgressBar.setVisibility(View.GONE);
        mMiniPlayer.setOnTouchListener(new OnTouchListener());
        mMiniPlayer.setOnPauseListener(mOnPauseListener);
        mMiniPlayer.setOnStartListener(mOnStartListener);
        mVideoDB = VideoDB.createInstance(mContext);

        // Hands the service to the popup player's VUtils instance so its helpers can reach this
        // window.
        VUtils.getInstance4PopupPlayer().setVUtilsData(this);
        mSchemeType = MiniVideoSchemeType.getInstance();
        // Registers the general receiver, the media receiver, the media-button receiver and the
        // cover listener; unregister in onDestroy removes them again.
        register();
        registerObserver();

        mMainView = (ViewGroup) getMainView();
        mMainView.setBackgroundDrawable(null);
        // One pixel of left padding on the main view.
        mMainView.setPadding(1, 0, 0, 0);

        // check if samsung subtitle manager is null,
        // reset subtitle manager with context
        mForceResetSubtilteView = false;
        SubtitleUtil su = SubtitleUtil.getInstance();
        // When the shared subtitle manager has no context yet, it is set up here.
        // mForceResetSubtilteView then makes the next list start refresh the subtitle view
        // settings once.
        if (su.isCheckNullSubtitleManager()) {
            su.setContext(mContext);
            su.initSubtitleSetting();
            mForceResetSubtilteView = true;
        }
        mMiniSubtitle = new MiniVideoSubtitleUtil(mContext);
        mMiniSubtitleView = new MiniVideoSubtitleView(mContext, this);
        mMiniSubtitleView.setVisibility(View.GONE);
        mMiniSubtitle.setSubtitleView(mMiniSubtitleView);
        mMainView.addView(mMiniSubtitleView);

        mMiniPlayer.setSubtitleUtil(mMiniSubtitle);
        // ExitLayout is built before the controller below is created, so it receives whatever
        // mBtnCtrlLayout holds at this point.
        mExitLayout = new ExitLayout(mContext, this, mBtnCtrlLayout);
        mExitLayout.addViewTo(mRootLayout);

        if (Feature.SUPPORT_AIA_CONTROLLER) {
            // The button controller exists only when the feature flag is on, and later uses check
            // mBtnCtrlLayout for null.
            mBtnCtrlLayout = new MiniVideoBtnController(mContext, mRootLayout, mMiniPlayer, mMiniSubtitleView, mSchemeType, mProgressBar, this);
            mBtnCtrlLayout.setOnCommandListener(mOnCommandListener);
        }

        if (mCloudUtil == null) {
            mCloudUtil = VideoCloudUtil.get(mContext);
        }
        if (Feature.SKT_CLOUD) {
            if (mSKTCloudUtil == null) {
                mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
            }
        }

        mDrmUtil = VideoDRMUtil.getInstance(mContext);
        VideoAudioUtil.getInstance().setContext(mContext);
        mSPM = SharedPreference.getInstance(mContext);
        // Baseline orientation and keyboard state for onConfigurationChanged.
        mOldOrientation = getResources().getConfiguration().orientation;
        mOldFolderState = getResources().getConfiguration().hardKeyboardHidden;
        mIsResized = false;
        mIsAudioClipOnlyWindowCreated = false;
        // PLAY is the default, so a pen play action without an earlier pen pause resumes playback.
        mPrevPlayerState = MoviePlayer.ePlayerStateType.PLAY;
        enableDragRestriction(false);
    }

    /**
     * Reads a static int constant of WindowManager.LayoutParams by name; because the field is
     * static, the object passed to getInt is ignored. Returns -1 when the field does not exist or
     * cannot be read, and logs the value in every case.
     */
    private int getFlagValueForParamFlag(String fieldString) {
        int flagValue = -1;
        try {
            Field field = WindowManager.LayoutParams.class.getField(fieldString);
            if (null != field) {
                flagValue = field.getInt(field);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        LogS.e(TAG, "for " + fieldString + " flag value is = " + flagValue);
        return flagValue;
    }

    public void setContentView(View contentView, int close, int title) {
        setContentView(contentView, close, title, -1, -1);
    }

    /**
     * On rotation, portrait passes mScreenWidth and mScreenHeight to adjustXYposition and
     * landscape passes them swapped, so its arguments are always the new screen width and height.
     * On dual-screen folder devices, a change of the keyboard-hidden state to YES pauses playback
     * when the sub_lcd_auto_lock setting is non-zero. Subtitle text size is recomputed from the
     * window size on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOldOrientation != newConfig.orientation) {
            mOldOrientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                adjustXYposition(mScreenWidth, mScreenHeight);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adjustXYposition(mScreenHeight, mScreenWidth);
            }
        }

        if (Feature.IS_DUAL_LCD && Feature.IS_FOLDER_TYPE
                && (mOldFolderState != newConfig.hardKeyboardHidden)) {
            mOldFolderState = newConfig.hardKeyboardHidden;
            // Only a change to HARDKEYBOARDHIDDEN_YES can pause here; the opposite change only
            // updates mOldFolderState.
            if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                if (android.provider.Settings.System.getInt(mContext.getContentResolver(), "sub_lcd_auto_lock", 0) != 0
                        && mMiniPlayer != null && mMiniPlayer.isPlaying()) {
                    mMiniPlayer.pause();
                }
            }
        }
        WindowManager.LayoutParams lp = getAttributes();
        updateSubtitleTextSize(lp.width, lp.height);
    }

    /**
     * Only intents with an action reinitialize the player; a null intent, or one without an
     * action, returns START_NOT_STICKY. The battery and mode calls below run for every start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int retVal = Service.START_NOT_STICKY;
        mIntent = intent;
        if ((null != intent) && (null != intent.getAction())) {
            retVal = super.onStartCommand(intent, flags, startId);
            LogS.d(TAG, "onStartCommand E");
            initMiniPlayerView(intent);
        }

        SecHWInterfaceWrapper.resetMode();
        SecHWInterfaceWrapper.setBatteryADC("video", true);

        return retVal;
    }

    /**
     * Loads one item into the popup from a start intent. A list start keeps the window where it is
     * and ignores repeats of the current file or id. A start from the full player takes screen
     * size, video size and window position from the extras. The shared part stores item state,
     * sets up subtitles and scheme extras, then opens the item and shows the loading layer.
     */
    public void initMiniPlayerView(Intent intent) {
        long VideoID = -1;

        // Decides which set of extras the rest of the method reads.
        isStartFromList = intent.getBooleanExtra("startFromList", false);
        try {
            // Raises the process to foreground through reflection. A SecurityException is only
            // logged, and setup continues either way.
            MethodReflector.invoke(mAm, MethodReflector.getMethod(IActivityManager.class, "setProcessForeground", IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), true);
            Log.d(TAG, "initMiniPlayerView : setProcessForeground: true");
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (isStartFromList) {
            String filePath = intent.getStringExtra("filePath");
            VideoID = intent.getLongExtra("currentID", -1);

            // Returning here leaves the current playback untouched. It also skips updating
            // mLastFile, the URI and the subtitle state.
            if (filePath != null && !filePath.isEmpty() && filePath.equals(mLastFile)) {
                Log.v(TAG, "initMiniPlayerView : FILE PATH IS SAME AS CURRENT!!");
                return;
            }

            if (VideoID != -1 && VideoID == mVideoID) {
                Log.v(TAG, "initMiniPlayerView : VideoID IS SAME AS CURRENT!!");
                return;
            }

            // Saves the outgoing item's position before it is replaced.
            mVideoDB.setResumePosition(mVideoUri, mMiniPlayer.getCurrentPosition());

            // A list start can arrive before any intent has supplied the screen size, so the size
            // is read from VUtils while it is still unknown.
            if (mScreenHeight <= 0 || mScreenWidth <= 0) {
                VUtils vutils = VUtils.getInstance4PopupPlayer();
                if (vutils != null) {
                    int[] screen = vutils.getScreenWidthHeight(mContext);
                    mScreenWidth = screen[0];
                    mScreenHeight = screen[1];
                }
            }
        } else {
            mScreenWidth = intent.getIntExtra("screenWidth", 0);
            mScreenHeight = intent.getIntExtra("screenHeight", 0);
            mVideoWidth = intent.getIntExtra("videoWidth", 0);
            mVideoHeight = intent.getIntExtra("videoHeight", 0);
            // VUtils turns the video size into the window width and height that are applied below.
            int[] widthAndHeight = VUtils.getInstance4PopupPlayer().getWidthAndHeight(mVideoWidth, mVideoHeight);
            int posX = intent.getIntExtra("window.pos.x", DEFAULT_POSITION);
            int posY = intent.getIntExtra("window.pos.y", DEFAULT_POSITION);
            setXY(posX, posY);
            checkAndUpdateCtrlLayout(widthAndHeight[0]);
            // setXY has just set these four to 0. Putting INIT_POS back means that, until setXY
            // runs again, a rotation takes adjustXYposition's default-position branch.
            SaveY = INIT_POS;
            SaveX = INIT_POS;
            PrevSaveY = INIT_POS;
            PrevSaveX = INIT_POS;
            WindowManager.LayoutParams lp = getAttributes();
            lp.x = posX;
            lp.y = posY;
            lp.width = widthAndHeight[0];
            lp.height = widthAndHeight[1];
            // Keeps the popup from taking key focus from the app underneath.
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            setAttributes(lp);
        }
        mLarge = false;
        mLastFile = intent.getStringExtra("filePath");

        mVideoID = intent.getLongExtra("currentID", -1);
        // The surface seeks here once the item is opened; 0 when the extra is missing.
        mMiniPlayer.setSeekPosition(intent.getIntExtra("resumePos", DEFAULT_POSITION));
        mSchemeType.setKeyType(intent.getIntExtra("ListKey", -1));
        mSchemeType.setFrom(intent.getIntExtra("WhereFrom", -1));
        mListType = intent.getIntExtra("ListType", -1);
        // A missing extra means normal speed, step 5.
        mPlaySpeed = intent.getIntExtra("playSpeed", 5);
        mAudioTrack = intent.getIntExtra("audioTrack", -1);

        String miniModeUri = intent.getStringExtra("uri");
        // Without a URI nothing is opened, and fields set above keep their new values.
        if (miniModeUri == null) {
            Log.e(TAG, "initMiniPlayerView : MINIMODE_URI IS NULL!!");
            return;
        } else {
            mVideoUri = Uri.parse(miniModeUri);
            // VideoFileInfo is given the playing URI here; exitThis and the media receiver later
            // ask it about the current file.
            VideoFileInfo.getInstance(getApplicationContext()).setPlayingFileInfo(mVideoUri);
        }

        mBucketID = intent.getIntExtra("bucketid", 0);
        // Any non-zero bucket narrows the list to that bucket; for example, bucketid 12 sets
        // mListType to 9 whatever ListType said.
        if (mBucketID != 0) {
            mListType = 9;
        }
        LogS.d(TAG, "initMiniPlayerView. mListType : " + mListType);

        displayName = intent.getStringExtra("title");
        mMiniSubtitle.resetSubtitleSettings();
        // The WebVTT renderer starts hidden; the captioning observer can turn it on for subtitle
        // type 105.
        mMiniPlayer.setWebvttRendererVisibility(false);

        mIsCalledScalewindow = intent.getBooleanExtra("calledScalewindow", false);

        mScalewindowRect = (Rect) intent.getParcelableExtra("ScalewindowRect");

        boolean subtitleActivation = intent.getBooleanExtra("subtitleActivation", false);

        LogS.d(TAG, "initMiniPlayerView. subtitleActivation : " + subtitleActivation);

        // From the list, subtitles are searched for the new file, and activation can come from the
        // accessibility captioning setting. From the full player, the file, language,
        // multi-selection and sync time are copied from the extras.
        if (isStartFromList) {
            initSubtitle();
            mMiniSubtitle.setSubtitleSyncTime(DEFAULT_POSITION);

            if (isSubtitleActivationOn()) {
                subtitleActivation = true;
            }

            if (mForceResetSubtilteView) {
                if (mMiniSubtitleView != null) {
                    mMiniSubtitleView.updateSubtitleSettings();
                }
                mForceResetSubtilteView = false;
            }
        } else {
            // These keys, including the spelling subttileSyncTime, are the same strings
            // callMoviePlayer writes, so both sides must change together.
            mMiniSubtitle.setSubtitleFile(intent.getStringExtra("subtitleFile"));
            mMiniSubtitle.setSubtitleLanguageIndex(intent.getIntExtra("subtitleLanguageIdx", DEFAULT_SUBTITLE_INDEX));
            mMiniSubtitle.setMultiEnable(intent.getBooleanExtra("subtitleIsMulti", false));
            mMiniSubtitle.setMultiSelectSubtitleCount(intent.getIntExtra("subtitleMultiCount", DEFAULT_POSITION));
            mMiniSubtitle.setMultiSelectedSubtitleIndex(intent.getIntArrayExtra("subtitleMultiIndex"));
            mMiniSubtitle.setSubtitleSyncTime(intent.getIntExtra("subttileSyncTime", DEFAULT_POSITION));
            if (mMiniSubtitleView != null) {
                mMiniSubtitleView.updateSubtitleSettings();
            }
        }
        mMiniSubtitle.setSubtitleActive(subtitleActivation);
        mMiniSubtitle.setSubtitleViewVisiblity();

        if (mSchemeType.isFromDms()) {
            mDmsTitle = intent.getStringExtra("title_name");
        }

        // AllShare items carry provider, MIME type, seek mode and device id for the return to
        // MoviePlayer. Any other scheme clears the AllShare playing mark in the database.
        if (mSchemeType.isAllShareList()) {
            mCurrentProviderName = intent.getStringExtra("CurrentProviderName");
            mMimeType = intent.getStringExtra("mimetype");
            mSeekMode = intent.getStringExtra("seekmode");
            mAllshareDeviceID = intent.getStringExtra("asf_device_id");
        } else {
            if (mVideoDB != null) {
                mVideoDB.resetAllsharePlaying();
            }
        }

        mSearchStr = intent.getStringExtra("search");

        // A fresh SideSyncInfo is made for every item, and the stream setup runs only while its
        // sink reports running.
        if (mSideSyncInfo != null) {
            mSideSyncInfo = null;
        }
        mSideSyncInfo = new SideSyncInfo(mContext);
        if (mSideSyncInfo.isSinkRunning()) {
            setupSideSyncStream(intent);
        }
        
        if (LogS.DEBUG) {
            LogS.d(TAG, "initMiniPlayerView() - mLastFile:" + mLastFile);
            LogS.d(TAG, "initMiniPlayerView() - mVideoID:" + mVideoID);
            LogS.d(TAG, "initMiniPlayerView() - mListKey:" + mSchemeType.getKeyType());
            LogS.d(TAG, "initMiniPlayerView() - mListType:" + mListType);
            LogS.d(TAG, "initMiniPlayerView() - mVideoUri:" + mVideoUri);
        }

        // Widgets are refreshed here only for list starts.
        if (isStartFromList) {
            updateVideoWidget();
        }

        // The item is opened first. showLoadingDialog with DEFAULT_POSITION then also resizes the
        // window for the current video size.
        callMiniPlayer(mVideoUri);

        mExitByMoviePlayer = false;

        showLoadingDialog(DEFAULT_POSITION);

        // Held for SLink items and released in onDestroy.
        if (mSchemeType.isSLink()) {
            SLink.getInstance().acquireWakeLockPopupPlayer(mContext);
        }
    }

    /**
     * Tears the service down in a fixed order: drop foreground, refresh widgets, stop subtitles,
     * reset sound and wake mode, release the SLink wake lock, remove receivers and observers, then
     * broadcast that the popup finished. AllShare state is cleared only when neither the hand-off
     * to MoviePlayer nor an internal stop happened.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        try {
            MethodReflector.invoke(mAm, MethodReflector.getMethod(IActivityManager.class, "setProcessForeground", IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), false);
            Log.d(TAG, "onDestroy() : setProcessForeground: false");
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        updateVideoWidget();

        if (mMiniSubtitle != null) {
            // stopSubtitle is told whether playback was handed to MoviePlayer.
            mMiniSubtitle.stopSubtitle(mExitByMoviePlayer);
            mMiniSubtitle.mSelectedTrackIndex = null;
        }

        if (mMiniPlayer != null) {
            // Resets to 10, the same value used as default for the saved sound_effect preference.
            mMiniPlayer.setSoundAliveMode(10);
            mMiniPlayer.setWakeMode(false);
        }

        if (mSchemeType != null && mSchemeType.isSLink()) {
            SLink.getInstance().releaseWakeLockPopupPlayer();
        }
        unregister();
        Intent i = new Intent("intent.finished.app-in-app");
        sendBroadcast(i);

        if (!mExitByMoviePlayer && !isStopFromMoviePlayer) {
            if (mVideoDB != null) {
                mVideoDB.resetAllsharePlaying();
            }
        }
        mExitByMoviePlayer = false;
        mIsResized = false;

        // Reached only if playback was not stopped before destruction; the stored resume position
        // is then cleared to 0.
        if (mMiniPlayer != null && mMiniPlayer.isInPlaybackState()) {
            if (mVideoUri != null && mVideoDB != null) {
                mVideoDB.setResumePosition(mVideoUri, 0);
            }
        }
        super.onDestroy();
    }

    /**
     * Accepts close requests only for reasons 1, 5 and 6; any other reason returns false.
     */
    protected boolean onClose(int reason) {
        boolean result = true;

        LogS.d(TAG, "onClose - reason : " + reason);

        switch (reason) {
        case 1:
        case 5:
        case 6:
            break;

        default:
            result = false;
            break;
        }
        return result;
    }

    /**
     * The first receiver takes system and app actions; the palm-down action is added only with
     * flip pause. The second receiver needs the file data scheme, because media broadcasts carry
     * file URIs and would not match a filter without it. The third receiver takes media-button
     * commands.
     */
    private void register() {
        Log.d(TAG, "register()");

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("intent.stop.app-in-app");
        if (Feature.SUPPORT_FLIP_PAUSE) {
            filter.addAction("com.samsung.android.motion.PALM_DOWN");
        }
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction("AppInAppResumePositionRequest");
        filter.addAction(Vintent.ACTION_HDMI_PLUG);
        filter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_USER_SWITCHED);
        filter.addAction(Vintent.ACTION_PAUSE_BY_SPEN);
        filter.addAction(Vintent.ACTION_PLAY_BY_SPEN);
        filter.addAction("com.android.internal.policy.impl.sec.glanceview.eventinfo");
        filter.addAction("com.sec.android.app.videoplayer.SORT_BY");
        filter.addAction("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK");
        filter.addAction("com.samsung.settings.action.talkback_toggled");
        filter.addAction("com.samsung.launcher.action.EASY_MODE_CHANGE");
        filter.addAction("com.sec.android.app.videoplayer.create.allshare.playlist");
        filter.addAction("com.samsung.android.intent.action.PRIVATE_MODE_OFF");
        filter.addAction("com.samsung.android.action.LOCK_TASK_MODE");
        registerReceiver(mReceiver, filter);

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        mediaFilter.addDataScheme("file");
        registerReceiver(mMediaReceiver, mediaFilter);

        IntentFilter mediaBtnFilter = new IntentFilter();
        mediaBtnFilter.addAction(VideoBtReceiver.VIDEO_MEDIA_BTN_CMD);
        registerReceiver(mBtMediaBtnReceiver, mediaBtnFilter);

        if (null == mCoverManager) {
            mCoverManager = new ScoverManager(mContext);
        }
        mCoverManager.registerListener(mCoverStateListener);
    }

    /**
     * Shows the controller, when present, for 3000 ms, or hides it at once.
     */
    public void toggleController() {
        if (null == mBtnCtrlLayout) {
            return;
        }
        if (mBtnCtrlLayout.isShowing()) {
            mBtnCtrlLayout.hide(true);
        } else {
            mBtnCtrlLayout.show(true, 3000);
        }
    }

    /**
     * Must run once after register; unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private void unregister() {
        Log.d(TAG, "unregister()");

        unregisterReceiver(mReceiver);
        unregisterReceiver(mMediaReceiver);
        unregisterReceiver(mBtMediaBtnReceiver);
        VideoAudioUtil.getInstance().unregisterRemoteControlReceiver();
        unRegisterObserver();
        if (null != mCoverManager) {
            mCoverManager.unregisterListener(mCoverStateListener);
        }
    }

    /**
     * Handles system and app events that change playback. These end the popup through exitThis:
     * low battery, an external stop, TalkBack on, a connected Wi-Fi display, an HDMI plug,
     * shutdown, easy mode, the sink-work action, and private mode off for private files. Others
     * pause, reopen or just record state.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mReceiver : " + action);
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                LogS.i(TAG, "mStatusReceiver - ACTION_BATTERY_CHANGED.");
                mBattStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                mBattScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
                        100);
                mBattLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
                        mBattScale);

                LogS.i(TAG, "mReceiver. battScale : " + mBattScale + ", battLevel : " + mBattLevel
                        + ", battStatus : " + mBattStatus);

                // Exits at raw level 1 or below unless charging; with scale 100 that is 1 percent.
                if (((mBattLevel <= 1) && (mBattStatus != BatteryManager.BATTERY_STATUS_CHARGING))) {
                    Log.d(TAG, " Minimode exiting due to low battery");
                    Toast.makeText(mContext, R.string.lowbattery_toast, Toast.LENGTH_SHORT).show();
                    exitThis();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.d(TAG, "ACTION_SCREEN_ON");
                // Screen off stopped playback, so screen on reopens the item at the saved position
                // and restores a non-normal speed.
                setSeekPosition();
                if (mMiniPlayer != null) {
                    mMiniPlayer.openVideo();
                }

                if (mPlaySpeed != 5) {
                    setPlaySpeed(mPlaySpeed);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.d(TAG, "ACTION_SCREEN_OFF");
                // If playing, the exit layout and, with the controller, the progress bar are shown
                // before playback stops. saveResumePos must run before stopPlayback because it
                // reads the position only in playback state.
                if (mMiniPlayer.isPlaying()) {
                    setVisibleExitLayout(View.VISIBLE);
                    if (Feature.SUPPORT_AIA_CONTROLLER) {
                        setProgressBarVisibility(View.VISIBLE);
                    }
                }
                saveResumePos();
                if (mMiniPlayer != null) {
                    mMiniPlayer.stopPlayback();
                }
            } else if ("intent.stop.app-in-app".equals(action)) {
                Log.i(TAG, "mReceiver - stop called !! maybe camera or outside.");
                String from = intent.getStringExtra("stopFrom");
                // External stops show a toast for their source. An internal stop instead marks
                // isStopFromMoviePlayer for onDestroy.
                if (!"stopFromInternal".equals(from)) {
                    VUtils.getInstance().showToastForStopFrom(from);
                } else {
                    isStopFromMoviePlayer = true;
                }

                setVisibleExitLayout(View.GONE);
                exitThis();
            } else if ("com.samsung.settings.action.talkback_toggled".equals(intent.getAction())) {
                // if talkback is on from outside, close the popupplayer.
                if (VUtils.getInstance4PopupPlayer().isTalkBackOn(mContext)) {
                    VUtils.getInstance4PopupPlayer().showToast(R.string.app_in_app_exit_dialog);
                    exitThis();
                }
            } else if (("com.samsung.android.motion.PALM_DOWN").equals(action)) {
                VideoAudioUtil AudioUtil = VideoAudioUtil.getInstance();
                // Palm-down pauses only when neither wired nor Bluetooth audio output is active.
                if (!AudioUtil.isWiredConnected() && !AudioUtil.isAudioPathBT()) {
                    if (mMiniPlayer != null && mMiniPlayer.isPlaying()) {
                        mMiniPlayer.pause();
                    }
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                LogS.d(TAG, "mReceiver - receive ACTION_AUDIO_BECOMING_NOISY");

                // if video is playing, pause it.
                if (mMiniPlayer != null) {
                    if (mMiniPlayer.isPlaying()) {
                        mMiniPlayer.pause();
                    }
                    // Clears the flag so this pause is not recorded as one caused by transient
                    // focus loss.
                    mMiniPlayer.mPausedByTransientLossOfFocus = false;
                }
            } else if ("AppInAppResumePositionRequest".equals(action)) {
                // Replies with the current position, using the reply action and the resumePosByAIA
                // extra.
                LogS.d(TAG, "AIA - APP_IN_APP_RESUME_POS_REQUEST :" + mMiniPlayer.getCurrentPosition());
                Intent i = new Intent();
                i.setAction("AppInAppResumePositionReply");
                i.putExtra("resumePosByAIA", mMiniPlayer.getCurrentPosition());
                sendBroadcast(i);
            } else if ("com.sec.android.sidesync.source.SIDESYNC_CHANGE_SINK_WORK".equals(action)) {
                LogS.d(TAG, "Exit PopupPlayer for connecting SideSync");
                Intent i = new Intent("com.sec.android.sidesync.common.DISABLE_PLAY_VIDEO");
                sendBroadcast(i);
                exitThis();
            } else if (Feature.WIFI_DISPLAY
                    && "android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED".equals(action)) {
                WifiDisplayStatus status = (WifiDisplayStatus) intent
                        .getParcelableExtra("android.hardware.display.extra.WIFI_DISPLAY_STATUS");
                if (status != null
                        && status.getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED) {
                    LogS.d(TAG, "ACTION_WIFI_DISPLAY_STATUS_CHANGED. DISPLAY_STATE_CONNECTED");
                    VUtils.getInstance4PopupPlayer().showToast(R.string.app_in_app_exit_dialog);
                    exitThis();
                }
            } else if (Vintent.ACTION_HDMI_PLUG.equals(action)) {
                boolean isHDMIPlugged = intent.getBooleanExtra("state", false);
                LogS.d(TAG, "mStatusReceiver - ACTION_HDMI_PLUG. plug is = " + isHDMIPlugged);
                if (isHDMIPlugged) {
                    VUtils.getInstance4PopupPlayer().showToast(R.string.app_in_app_exit_dialog);
                    exitThis();
                }
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                exitThis();
            } else if (Intent.ACTION_USER_SWITCHED.equals(action)) {
                Log.d(TAG, "ACTION_USER_SWITCHED ");
                if (mMiniPlayer != null && mMiniPlayer.isPlaying()) {
                    mMiniPlayer.pause();
                }
            } else if (Vintent.ACTION_PAUSE_BY_SPEN.equals(action)) {
                LogS.d(TAG, "mReceiver - receive ACTION_PAUSE_BY_SPEN");
                // Remembers whether playback was running, so ACTION_PLAY_BY_SPEN can restore
                // exactly that state.
                if (!mMiniPlayer.isPlaying()) {
                    mPrevPlayerState = MoviePlayer.ePlayerStateType.PAUSE;
                } else {
                    mPrevPlayerState = MoviePlayer.ePlayerStateType.PLAY;
                }
                // if video is playing, pause it.
                if (mMiniPlayer != null) {
                    if (mMiniPlayer.isPlaying()) {
                        mMiniPlayer.pause();
                    }
                }
            } else if (Vintent.ACTION_PLAY_BY_SPEN.equals(action)) {
                LogS.d(TAG, "mReceiver - receive ACTION_PLAY_BY_SPEN");
                // Resumes only if playback was running at the pen pause; if it was paused then, it
                // stays paused.
                if (mPrevPlayerState == MoviePlayer.ePlayerStateType.PLAY) {
                    mMiniPlayer.resume();
                    mPrevPlayerState = MoviePlayer.ePlayerStateType.PLAY;
                } else if (mPrevPlayerState == MoviePlayer.ePlayerStateType.PAUSE) {
                    if (mMiniPlayer != null) {
                        if (mMiniPlayer.isPlaying()) {
                            mMiniPlayer.pause();
                        }
                    }
                    mPrevPlayerState = MoviePlayer.ePlayerStateType.PAUSE;
                }
            } else if ("com.android.internal.policy.impl.sec.glanceview.eventinfo".equals(action)) {
                boolean isStart = intent.getBooleanExtra("isStart", false);
                boolean isEnd = intent.getBooleanExtra("isEnd", false);

                // The popup is hidden when the glance view starts and shown when it ends; hide and
                // show save and restore the position.
                if (isStart) {
                    MiniVideoPlayerService.this.hide();
                } else if (isEnd) {
                    MiniVideoPlayerService.this.show();
                }
            } else if ("com.sec.android.app.videoplayer.SORT_BY".equals(action)) {
                LogS.d(TAG, "mReceiver - receive ACTION_SORT_BY");

                // The new sort order, default 2, is only stored; nothing here reacts to it.
                int sortOrder = intent.getIntExtra("sortby", 2);

                LogS.d(TAG, "mReceiver - sortOrder -> " + sortOrder);

                mSPM.saveState("sortorder", sortOrder);
            } else if ("com.samsung.launcher.action.EASY_MODE_CHANGE".equals(action)) {

                boolean isEasyMode = intent.getBooleanExtra("easymode", false);

                Log.d(TAG, "EASY_MODE : " + isEasyMode);

                if (isEasyMode == true) {
                    VUtils.getInstance4PopupPlayer().showToast(R.string.app_in_app_exit_dialog);
                    exitThis();
                }
            } else if ("com.sec.android.app.videoplayer.create.allshare.playlist".equals(action)) {
                if (mSchemeType.isAllShareList() && mVideoUri != null) {
                    createPlaylist(mVideoUri);
                }
            } else if ("com.samsung.android.intent.action.PRIVATE_MODE_OFF".equals(action)) {
                Log.d(TAG, "onReceive. Private mode off.");
                // Exits only when the playing file lies under the private storage directory.
                String path = VideoDB.getInstance().getFilePath(
                        VideoFileInfo.getInstance(context).getVideoUri());
                if (!TextUtils.isEmpty(path)) {
                    if (path.startsWith(PrivateModeManager.getPrivateStorageDir(context))) {
                        exitThis();
                    }
                }
            } else if ("com.samsung.android.action.LOCK_TASK_MODE".equals(action)) {
                // Checked after 500 ms by HANDLE_CHECK_LOCK_SCREEN_AND_PAUSE, which pauses if the
                // lock screen is on.
                mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_LOCK_SCREEN_AND_PAUSE, 500);
            }
        }
    };

    /**
     * Ends the popup from inside. It hides the controller, reports the side-sync position, saves
     * or clears the resume position and stops playback. It then detaches the cloud URL listeners,
     * deletes a downloaded remote subtitle file and stops the service.
     */
    void exitThis() {
        Log.d(TAG, "onCompletion() - exitThis.");

        if (mBtnCtrlLayout != null) {
            mBtnCtrlLayout.hide(false);
        }

        // need to save resume position for SideSync BT stream
        if (mSideSyncInfo.isSinkRunning() && SideSyncInfo.isFromSideSync()) {
            sendSideSyncLastPlayedItemBroadcast(mMiniPlayer.getCurrentPosition());
            SideSyncInfo.setTitleofSideSync(null);
        }

        // Saved before stopPlayback, since afterwards the player is no longer in playback state.
        if (mMiniPlayer.isInPlaybackState()) {
            mVideoDB.setResumePosition(mVideoUri, mMiniPlayer.getCurrentPosition());
        }

        // DRM items always restart from 0, overriding the position just saved.
        if (VideoFileInfo.getInstance(mContext).isDRMFile()) {
            LogS.d(TAG, "saveResumePosition() - drm is true. set curPosition to 0.");
            mVideoDB.setResumePosition(mVideoUri, 0);
        }
        mMiniPlayer.stopPlayback();

        if (Feature.SKT_CLOUD && mSKTCloudUtil != null) {
            mSKTCloudUtil.setOnUrlUpdatedSKTcloudListener(null);
        }
        if (mCloudUtil != null) {
            mCloudUtil.setOnUrlUpdatedListener(null);
        }
        setVisibleEmptyView(View.GONE);

        if (mMiniSubtitle != null) {
            mMiniSubtitle.DeleteRemoteSubTitleFile();
        }
        StopSelf();
    }

    /**
     * Turns off the battery ADC mode set in onStartCommand before asking the system to stop the
     * service; onDestroy does the remaining cleanup.
     */
    private final void StopSelf() {
        SecHWInterfaceWrapper.setBatteryADC("video", false);
        stopSelf();
        LogS.v(TAG, "Exit popup player");
    }

    /**
     * Only local items react to storage events. When the scanner finishes, the playlist is rebuilt
     * and the popup exits if the current file is gone. On unmount it exits if the file was on that
     * external root, or in private storage that is no longer mounted.
     */
    private BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mMediaReceiver : " + action);

            if (!VideoFileInfo.getInstance(mContext).isLocalContents()) {
                LogS.i(TAG, "mMediaReceiver - NOT Local contents : SKIP media receiver action");
            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                if (mVideoUri != null) {
                    createPlaylist(mVideoUri);
                }
                LogS.d(TAG, "mMediaReceiver - Intent.ACTION_MEDIA_SCANNER_FINISHED.");
                if (!VideoFileInfo.getInstance(mContext).isCurPlayingFileExist(mLastFile)) {
                    LogS.d(TAG, "mMediaReceiver - File removed, exit");
                    exitThis();
                }
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                String unmountedpath = intent.getDataString();

                LogS.d(TAG, "mMediaReceiver - unmountedpathString : " + unmountedpath);

                if (mLastFile != null && !mLastFile.isEmpty()) {
                    if (mLastFile.startsWith(Path.EXTERNAL_ROOT_PATH)) {
                        // The broadcast data is a file URI, so removing the file scheme prefix
                        // gives a plain path to compare with the external root path.
                        String mountedpath = unmountedpath.replace("file://", "");
                        if ((mountedpath.equals(Path.EXTERNAL_ROOT_PATH))) {
                            VUtils.getInstance4PopupPlayer().showToast(R.string.sd_unmounted);
                            exitThis();
                        }
                    }
                }
                if (mLastFile != null && !mLastFile.isEmpty()) {
                    if (mLastFile.startsWith(PrivateModeManager.getPrivateStorageDir(mContext))
                            && !(PrivateModeManager.isPrivateStorageMounted(mContext))) {
                        LogS.d(TAG, "mMediaReceiver - Intent.ACTION_MEDIA_UNMOUNTED.");
                        exitThis();
                    }
                }
            }
        }
    };

    /**
     * Returns the title of the neighbour in the given direction for full-browsable schemes, or the
     * current title otherwise. The result is " " when no title is found and the URI has no usable
     * last segment.
     */
    public String getFileName(PlayDirection direction) {
        String displayName = " ";
        Uri newUri = null;
        Uri uri = mVideoUri;

        // Schemes that cannot browse a list show the current item's title.
        if (!mSchemeType.isFullBrowsableMode()) {
            displayName = mVideoDB.getTitleName(uri);
        } else {
            if (mSchemeType.isAllShareList() && uri != null) {
                createPlaylist(uri);
            }
            // With no URI at all the playlist branch is still taken; uri stays null only when
            // there is also no playlist.
            if ((mPlaylist != null && mPlaylist.size() >= 1) || (uri == null)) {
                if (mCloudUtil == null) {
                    mCloudUtil = VideoCloudUtil.get(mContext);
                }
                if (Feature.SKT_CLOUD) {
                    if (mSKTCloudUtil == null) {
                        mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                    }
                }
                // Keeps stepping while the chosen cloud item is not ready yet, so a title is
                // preferably shown for an item that can be played. The search stops after one
                // pass over the playlist.
                int position = getPositionFromPlaylist(direction);
                // Example with 4 items, the current one at index 3, direction NEXT: position
                // starts at 0, item 0 is taken and position moves to 1. If item 0 is cloud content
                // that is not ready, item 1 is taken next, and so on; at most 4 items are tried.
                int tries = 0;
                do {
                    if (mPlaylist != null) {
                        uri = mPlaylist.get(position);
                        if (PlayDirection.PREV.equals(direction)) {
                            position = (position - 1 + mPlaylist.size()) % mPlaylist.size();
                        } else {
                            position = (position + 1) % mPlaylist.size();
                        }
                    }
                } while (((mCloudUtil != null && mCloudUtil.isCloudContent(uri) && !mCloudUtil.isContentReady(uri))
                        || (Feature.SKT_CLOUD && mSKTCloudUtil != null && (mSKTCloudUtil.isCloudContent(uri) && !mSKTCloudUtil.isContentReady(uri))))
                        && mPlaylist != null && ++tries < mPlaylist.size());
                if (uri != null) {
                    // For http, rtsp and sshttp URIs the title is the text between the last slash
                    // and the last dot, so a URI string ending "/a/clip.mp4" gives "clip". Without
                    // a dot after the last slash, substring throws, the exception is ignored and
                    // the name stays " ".
                    if (isBrowser(uri.getScheme())) {
                        String filePath = uri.toString();
                        int lastIndex1 = filePath.lastIndexOf('/');
                        int lastIndex2 = filePath.lastIndexOf('.');
                        if ((lastIndex1 < filePath.length() - 1) && (lastIndex2 < filePath.length() - 1)) {
                            try {
                                displayName = filePath.substring(lastIndex1 + 1, lastIndex2);
                            } catch (StringIndexOutOfBoundsException e) {
                            }
                        } else {
                            displayName = " ";
                        }
                    } else if (mSchemeType.isTypeUnknown()) {
                        if (uri.toString().startsWith("file://")) {
                            File temp = new File(uri.toString());
                            if (temp != null) {
                                displayName = temp.getName();
                                temp.delete();
                            }
                        }
                    } else {
                        // Video-list, external and other items use the URI as is. Internal items
                        // are mapped to the internal media store URI by an id looked up first by
                        // URI, then by path.
                        if (mSchemeType.isVideoList() || mSchemeType.isExternal()) {
                            newUri = uri;
                        } else if (mSchemeType.isInternal()) {
                            long mVideoDbId = mVideoDB.getFileId(uri);
                            if (mVideoDbId == -1) {
                                mVideoDbId = mVideoDB.getFileIdByPath(uri.toString());
                            }
                            newUri = ContentUris.withAppendedId(
                                    MediaStore.Video.Media.INTERNAL_CONTENT_URI, mVideoDbId);
                        } else {
                            newUri = uri;
                        }

                        displayName = mVideoDB.getTitleName(newUri);
                        // With no database title, cloud items get a title from a cloud helper;
                        // anything else falls back to " ".
                        if (displayName == null) {
                            if (mCloudUtil == null) {
                                mCloudUtil = VideoCloudUtil.get(mContext);
                            }
                            if (Feature.SKT_CLOUD) {
                                if (mSKTCloudUtil == null) {
                                    mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                                }
                            }
                            if (mCloudUtil != null && mCloudUtil.isCloudContent(newUri)) {
                                displayName = mCloudUtil.getCloudTitle(mVideoDB
                                        .getDisplayName(newUri));
                            } else if (Feature.SKT_CLOUD && mSKTCloudUtil != null
                                    && mSKTCloudUtil.isCloudContent(newUri)) {
                                displayName = mSKTCloudUtil.getCloudTitle(mVideoDB
                                        .getDisplayName(newUri));
                            } else {
                                displayName = " ";
                            }
                        }
                    }
                    // A blank name falls back to the URI's last path segment, except for mms and
                    // gmail content URIs.
                    if (displayName.equals(" ") && (!uri.toString().startsWith("content://mms"))
                            && (!uri.toString().startsWith("content://gmail-ls"))) {
                        displayName = uri.getLastPathSegment();
                    }
                }
            } else {
                displayName = mVideoDB.getTitleName(uri);
            }
        }
        return displayName;
    }

    /**
     * Switches to the previous playable item. The loop picks a candidate, updates the current item
     * fields and checks its DRM; an expired result tries the one before it. The switch then opens
     * the item, shows a rental toast first, waits for a license or stops the service. A null
     * candidate or an error stops the service.
     */
    private void playPrevious() {
        Log.d(TAG, "playPrevious() E");

        Uri prevUri = null;
        if (mMiniPlayer != null) {
            saveResumePos();
            mMiniPlayer.stopPlayback();
            setVisibilityLoadingDialog(View.VISIBLE);

            // Clearing drm_uri keeps a license event for an earlier item from reopening it.
            drm_uri = null;
            if (mSchemeType.isAllShareList() && mVideoUri != null) {
                createPlaylist(mVideoUri);
            }
            int ret;
            do {
                if (mSchemeType.isFileBrowsableMode()) {
                    if (mPlaylist != null && mPlaylist.size() > 0) {
                        int tries = 0;
                        // Steps back through the playlist, skipping DRM entries. Example with 3
                        // items that are all DRM: tries reaches 3, the loop ends and prevUri
                        // becomes null. A playable item found at tries 2 is kept.
                        do {
                            prevUri = mPlaylist.get(getPrevPositionForPlaylist());
                        } while (isDrmContent(prevUri) && ++tries < mPlaylist.size());
                        if (tries >= mPlaylist.size()) {
                            prevUri = null;
                        }
                    }
                } else {
                    prevUri = getPrevUri();
                }

                LogS.d(TAG, "playPrevious. prevUri : " + prevUri);

                if (prevUri == null) {
                    mMiniPlayer.abandonAudioFocus();
                    StopSelf();
                    return;
                }
                // A new item starts at normal speed with the default audio track.
                mPlaySpeed = 5;
                mAudioTrack = -1;
                mVideoUri = prevUri;

                // SLink takes path and resume position from SLink. Other non-external schemes read
                // the resume position from VideoDB. External items keep the seek position the
                // surface already has.
                if (mSchemeType.isSLink()) {
                    mLastFile = SLink.getInstance().getPlayingPath(getApplicationContext());
                    mMiniPlayer.setSeekPosition((int) SLink.getInstance().getResumePosition());
                } else if (!mSchemeType.isExternal()) {
                    mMiniPlayer.setSeekPosition((int) mVideoDB.getResumePosition(prevUri));
                    mLastFile = mVideoDB.getFilePath(prevUri);
                } else {
                    mLastFile = mVideoDB.getFilePath(prevUri);
                }

                updateVideoWidget();
                VideoFileInfo.getInstance(getApplicationContext()).setPlayingFileInfo(mVideoUri);

                displayName = mVideoDB.getDisplayName(prevUri);

                // A cloud URL still to be fetched returns here; the URL listener opens the item
                // later.
                if (checkCloudUrl(prevUri) || checkSKTCloudUrl(prevUri)) {
                    return;
                }

                ret = checkDRMFile(prevUri);
            } while (ret == DRM_EXPIRED_FILE);

            // DRM_FILE_PLAY and any other value fall to default. Subtitles are reset to language 0
            // and searched again for the new file, and then the item is opened.
            switch (ret) {
            case DRM_ERROR_FILE:
                VUtils.getInstance4PopupPlayer().showToast(R.string.player_error_aia_error_msg);
                startVideoList();
                StopSelf();
                return;
            // The rental toast text comes from the popup type set by checkDRMFile.
            case DRM_FILE_SHOW_RENTAL:
                VUtils.getInstance4PopupPlayer().showToast(mDrmUtil.getPopupString(mDrmPopupType, true));
                openVideo(prevUri);

                if (mSchemeType.isAllShareList()) {
                    mMiniSubtitle.initRemoteSubtitle(prevUri, mSchemeType.getKeyType(),
                            null, null);
                }
                mMiniSubtitle.setSubtitleLanguageIndex(DEFAULT_SUBTITLE_INDEX);
                mMiniSubtitle.resetSubtitleLang();
                mMiniSubtitle.setSubtitleActive(isSubtitleActivationOn());
                initSubtitle();
                mMiniSubtitle.setSubtitleViewVisiblity();
                return;
            // Acquisition was started in checkDRMFile; the license event later opens drm_uri
            // through HANDLE_OPEN_DRM_VIDEO.
            case DRM_ACQUIRE_LICENSE:
                showLoadingDialog(DEFAULT_POSITION);
                return;
            case PLAYBACK_DRM_STRING_WMDRM_INVALID:
                VUtils.getInstance4PopupPlayer().showToast(R.string.video_drm_license_invalid);
                StopSelf();
                return;
            default:
                if (mSchemeType.isAllShareList()) {
                    mMiniSubtitle.initRemoteSubtitle(prevUri, mSchemeType.getKeyType(),
                            null, null);
                }
                mMiniSubtitle.setSubtitleLanguageIndex(DEFAULT_SUBTITLE_INDEX);
                mMiniSubtitle.resetSubtitleLang();
                mMiniSubtitle.setSubtitleActive(isSubtitleActivationOn());
                initSubtitle();
                mMiniSubtitle.setSubtitleViewVisiblity();
                openVideo(prevUri);
                return;
            }
        }
        Log.d(TAG, "playPrevious. mMiniPlayer is NULL");
    }

    /**
     * Same flow as playPrevious in the forward direction, with two additions. When the next URI
     * equals the current one, its resume position is cleared so it restarts. When getVideoCursor
     * returns a cursor, mVideoID is moved to the next row.
     */
    private void playNext() {
        Log.d(TAG, "playNext() E");

        Uri nextUri = null;
        if (mMiniPlayer != null) {
            // The completion listener has already reset the position to 0, so it is not saved
            // again.
            if (!isCompletion) {
                saveResumePos();
            }
            mMiniPlayer.stopPlayback();
            setVisibilityLoadingDialog(View.VISIBLE);

            drm_uri = null;

            if (mSchemeType.isAllShareList() && mVideoUri != null) {
                createPlaylist(mVideoUri);
            }

            int ret;
            do {
                if (mSchemeType.isFileBrowsableMode()) {
                    if (mPlaylist != null && mPlaylist.size() > 0) {
                        int tries = 0;
                        do {
                            nextUri = mPlaylist.get(getNextPositionForPlaylist());
                        } while (isDrmContent(nextUri) && ++tries < mPlaylist.size());
                        if (tries >= mPlaylist.size()) {
                            nextUri = null;
                        }
                    }
                } else {
                    nextUri = getNextUri();
                }

                LogS.d(TAG, "playNext. nextUri : " + nextUri);

                if (nextUri == null) {
                    mMiniPlayer.abandonAudioFocus();
                    StopSelf();
                    return;
                }
                // Happens with a single playable item, which then plays again from the start.
                if (mVideoUri.toString().equals(nextUri.toString())) {
                    mVideoDB.setResumePosition(mVideoUri, 0);
                }
                mPlaySpeed = 5;
                mAudioTrack = -1;
                mVideoUri = nextUri;

                Cursor cursor = getVideoCursor();

                if (cursor != null) {
                    // getNextID searches the cursor for the current mVideoID and returns the id
                    // after it, wrapping to the first row.
                    mVideoID = getNextID(cursor);
                    cursor.close();
                }

                if (mSchemeType.isSLink()) {
                    mLastFile = SLink.getInstance().getPlayingPath(getApplicationContext());
                    mMiniPlayer.setSeekPosition((int) SLink.getInstance().getResumePosition());
                } else if (!mSchemeType.isExternal()) {
                    mMiniPlayer.setSeekPosition((int) mVideoDB.getResumePosition(nextUri));
                    mLastFile = mVideoDB.getFilePath(nextUri);
                } else {
                    mLastFile = mVideoDB.getFilePath(nextUri);
                }

                VideoFileInfo.getInstance(getApplicationContext()).setPlayingFileInfo(mVideoUri);

                updateVideoWidget();

                displayName = mVideoDB.getDisplayName(nextUri);

                if (checkCloudUrl(nextUri) || checkSKTCloudUrl(nextUri)) {
                    return;
                }

                ret = checkDRMFile(nextUri);
            } while (ret == DRM_EXPIRED_FILE);

            switch (ret) {
            case DRM_ERROR_FILE:
                VUtils.getInstance4PopupPlayer().showToast(R.string.player_error_aia_error_msg);
                startVideoList();
                StopSelf();
                return;
            case DRM_FILE_SHOW_RENTAL:
                VUtils.getInstance4PopupPlayer().showToast(mDrmUtil.getPopupString(mDrmPopupType, true));
                openVideo(nextUri);

                if (mSchemeType.isAllShareList()) {
                    mMiniSubtitle.initRemoteSubtitle(nextUri, mSchemeType.getKeyType(),
                            null, null);
                }
                mMiniSubtitle.setSubtitleLanguageIndex(DEFAULT_SUBTITLE_INDEX);
                mMiniSubtitle.resetSubtitleLang();
                mMiniSubtitle.setSubtitleActive(isSubtitleActivationOn());
                initSubtitle();
                mMiniSubtitle.setSubtitleViewVisiblity();
                return;
            case DRM_ACQUIRE_LICENSE:
                showLoadingDialog(DEFAULT_POSITION);
                return;
            case PLAYBACK_DRM_STRING_WMDRM_INVALID:
                VUtils.getInstance4PopupPlayer().showToast(R.string.video_drm_license_invalid);
                StopSelf();
                return;
            default:
                if (mSchemeType.isAllShareList()) {
                    mMiniSubtitle.initRemoteSubtitle(nextUri, mSchemeType.getKeyType(),
                            null, null);
                }
                mMiniSubtitle.setSubtitleLanguageIndex(DEFAULT_SUBTITLE_INDEX);
                mMiniSubtitle.resetSubtitleLang();
                mMiniSubtitle.setSubtitleActive(isSubtitleActivationOn());
                initSubtitle();
                mMiniSubtitle.setSubtitleViewVisiblity();
                openVideo(nextUri);
                return;
            }
        }
        Log.d(TAG, "playNext. mMiniPlayer is NULL");
    }

    /**
     * Returns the index next to the current URI without changing currentPosition, wrapping at both
     * ends. With 5 items, current 0 and PREV gives 4, and current 4 and NEXT gives 0. If the
     * current URI is not listed, indexOf gives -1, so PREV gives 4 and NEXT gives 0. With no
     * playlist it returns 0.
     */
    private int getPositionFromPlaylist(PlayDirection direction) {
        int position = DEFAULT_POSITION;
        if (mPlaylist != null && mPlaylist.size() >= 1) {
            position = mPlaylist.indexOf(mVideoUri);
            if (PlayDirection.PREV.equals(direction)) {
                position--;
                if (position < 0) {
                    position = mPlaylist.size() - 1;
                }
            } else if (PlayDirection.NEXT.equals(direction)) {
                position++;
                if (position >= mPlaylist.size()) {
                    position = 0;
                }
            }
        }
        return position;
    }

    /**
     * Next and previous are always blocked for secure-lock and preview starts. They are also
     * blocked during a call when VUtils says the check is needed; only the call case shows a
     * toast.
     */
    private boolean isShortSeekDisalbedCase() {
        boolean ret = false;
        if (mSchemeType.isFromGallerySecureLock() || mSchemeType.isPreviewMode()) {
            ret = true;
        } else {
            if (VUtils.getInstance4PopupPlayer().AudioFocusOrCallCheckingNeeded(mContext)
                    && VUtils.getInstance4PopupPlayer().checkIsCalling(mContext)) {
                VUtils.getInstance4PopupPlayer().showToast(R.string.during_call);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Toggles playback. Resuming is refused during a call. When IsPauseEnable reports false, the
     * item is opened again with CURRENT_POSITION, so the window keeps its size. Otherwise the
     * sound mode is restored from the saved preference, default 10, before starting.
     */
    private void doPauseResume() {
        LogS.d(TAG, "doPauseResume()");

        if (mMiniPlayer != null) {
            if (mMiniPlayer.isPlaying()) {
                mMiniPlayer.pause();
            } else {
                if (VUtils.getInstance4PopupPlayer().AudioFocusOrCallCheckingNeeded(mContext)
                        && VUtils.getInstance4PopupPlayer().checkIsCalling(mContext)) {
                    VUtils.getInstance4PopupPlayer().showToast(R.string.during_call);
                } else {
                    if (mMiniPlayer.IsPauseEnable()) {
                        int saved = SharedPreference.getInstance(mContext).loadIntKey(
                                "sound_effect", 10);

                        mMiniPlayer.setSoundAliveMode(saved);
                        mMiniPlayer.start();
                        setSubtitleSyncTime();
                    } else {
                        // The player can't simply resume, so open the video again.
                        callMiniPlayer(mVideoUri);
                        showLoadingDialog(CURRENT_POSITION);
                    }
                }
            }
        }
    }

    /**
     * Auto-play continues to the next item only when easy mode is off, the autoPlay preference is
     * set and the scheme is full-browsable.
     */
    private boolean canPlayNext() {
        boolean result = false;

        if (!VUtils.isEasyMode(mContext)) {
            boolean saved = mSPM.loadBooleanKey("autoPlay", false);

            if (saved) {
                if (mSchemeType.isFullBrowsableMode()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * A playlist is built only for full-browsable schemes, outside easy mode and secure-lock
     * starts.
     */
    private boolean canCreatePlayList() {
        if (VUtils.isEasyMode(mContext) || mSchemeType.isFromGallerySecureLock()
                || !mSchemeType.isFullBrowsableMode()) {
            return false;
        }
        return true;
    }

    /**
     * Hands playback to MoviePlayer with the current state in the intent, then stops playback and
     * the service; does nothing once mExitByMoviePlayer is set. Without a database id, a
     * non-streaming item must still be a readable file; otherwise a toast is shown and the service
     * stops.
     */
    private void callMoviePlayer(Context context) {
        if (!mExitByMoviePlayer) {
            // The id is tried from the URI, then from SLink for SLink items, then from the path;
            // -1 means none was found.
            long videoID = mVideoDB.getFileId(mVideoUri);

            if (mSchemeType.isSLink()) {
                videoID = SLink.getInstance().getVideoID();
            }

            if (videoID == -1) {
                videoID = mVideoDB.getFileIdByPath(mLastFile);
            }

            if (videoID == -1) {
                String filePath = null;

                if (mVideoUri != null) {
                    if (!mVideoUri.toString().startsWith("file://")) {
                        filePath = mVideoUri.toString();
                    } else {
                        filePath = mVideoUri.getPath();
                    }
                }

                if (mSchemeType.isStreamingType()) {
                    Log.d(TAG, "callMoviePlayer() - streaming case. it's ok. continue");
                } else {
                    if (mVideoUri == null || filePath == null || !new File(filePath).canRead()) {
                        Log.d(TAG, "callMoviePlayer() - not found!! is it deleted?");
                        VUtils.getInstance4PopupPlayer().showToast(R.string.player_error_text_unknown);
                        mMiniPlayer.stopPlayback();
                        StopSelf();
                        return;
                    }
                    Log.d(TAG, "callMoviePlayer() - no id but file exist. it's ok. continue");
                }
            }

            // Reusing the start intent keeps every extra it brought; extras set below overwrite
            // those with the same key.
            Intent i = (null != mIntent) ? mIntent : new Intent();

            i.setClass(mContext, MoviePlayer.class);

            // Secure-lock starts use a new intent for the translucent activity, so the start
            // intent's extras are not carried.
            if (mSchemeType.isFromGallerySecureLock()) {
                i = new Intent(mContext, MoviePlayerTranslucentStyle.class);
            }

            // start the activity in the scale window rect if one was given, otherwise full screen
            Intent tempIntent;

            // The full player opens in the saved scaled rectangle when one exists, otherwise in
            // the full zone. When makeMultiWindowIntent returns null, the plain intent is used.
            if ((mIsCalledScalewindow == true) && (mScalewindowRect != null)) {
                tempIntent = makeMultiWindowIntent(i, 0, mScalewindowRect);
            } else {
                tempIntent = makeMultiWindowIntent(i, SMultiWindowActivity.ZONE_FULL, null);
            }

            if (tempIntent != null) {
                i = tempIntent;
            }
            // File-browsable schemes pass bucket 0 and a null search. Other schemes pass the file
            // path as intent data with a video MIME type.
            if (mSchemeType.isFileBrowsableMode()) {
                String s = null;
                i.putExtra("bucket", 0);
                i.putExtra("search", s);
            } else {
                Uri mUri = Uri.parse(mLastFile);
                i.setDataAndType(mUri, "video/*");
            }

            i.putExtra("subtitleLanguageIdx", mMiniSubtitle.getSubtitleLanguageIndex());

            // With an active subtitle file, its full state goes along. Otherwise activation
            // follows the accessibility captioning setting, false if the setting is missing.
            if (mMiniSubtitle.mHasSubtitleFile && mMiniSubtitle.mSubtitleActivation) {
                i.putExtra("subtitleFile", mMiniSubtitle.getSubtitleFile());
                i.putExtra("subtitleActivation", mMiniSubtitle.mSubtitleActivation);
                i.putExtra("subttileSyncTime", mMiniSubtitle.getSubtitleSyncTime());
                i.putExtra("subtitleIsMulti", mMiniSubtitle.getIsMultiSubtitle());
                i.putExtra("subtitleMultiCount", mMiniSubtitle.getMultiSelectSubtitleCount());
                i.putExtra("subtitleMultiIndex", mMiniSubtitle.getSelectedSubtitleIndex());
            } else {
                boolean isSubtitleOptionOn = false;
                try {
                    if (Settings.Secure.getInt(mContext.getContentResolver(),
                            "accessibility_sec_captioning_enabled") == 1) {
                        isSubtitleOptionOn = true;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                i.putExtra("subtitleActivation", isSubtitleOptionOn);
                i.putExtra("subtitleIsMulti", mMiniSubtitle.getIsMultiSubtitle());
                i.putExtra("subtitleMultiCount", mMiniSubtitle.getMultiSelectSubtitleCount());
                i.putExtra("subtitleMultiIndex", mMiniSubtitle.getSelectedSubtitleIndex());
            }

            i.putExtra("ListKey", mSchemeType.getKeyType());
            i.putExtra("WhereFrom", mSchemeType.getFrom());
            i.putExtra("ListType", mListType);
            i.putExtra("filePath", mLastFile);
            i.putExtra("playSpeed", mPlaySpeed);
            i.putExtra("audioTrack", mAudioTrack);

            if ((mDmsTitle != null) && (mDmsTitle.isEmpty() == false)) {
                i.putExtra("title_name", mDmsTitle);
            }

            // In playback state the live position is sent, otherwise the seek position still
            // waiting to be applied.
            if (mMiniPlayer.isInPlaybackState()) {
                i.putExtra("resumePos", mMiniPlayer.getCurrentPosition());
            } else {
                i.putExtra("resumePos", mMiniPlayer.getSeekPosition());
            }

            // AllShare URIs are rewritten to the AllShare database id when one is found, so the
            // full player receives that form.
            if (mSchemeType.isAllShareList()) {
                if (mVideoUri != null && mSchemeType.isAllShareList()) {
                    long id = mVideoDB.getFileIdByPathForAllShare(mVideoUri.toString());
                    if (id > -1) {
                        mVideoUri = ContentUris
                                .withAppendedId(VideoDB.ALLSHARE_DB_URI, id);
                    }
                }
                i.putExtra("CurrentProviderName", mCurrentProviderName);
                i.putExtra("mimetype", mMimeType);
                i.putExtra("seekmode", mSeekMode);
                i.putExtra("asf_device_id", mAllshareDeviceID);
            }

            if (mVideoUri != null) {
                i.putExtra("uri", mVideoUri.toString());
            }
            i.putExtra("bucketid", mBucketID);
            i.putExtra("title", displayName);
            i.putExtra("search", mSearchStr);

            if (mSideSyncInfo.isSinkRunning() && SideSyncInfo.isFromSideSync()) {
                i.putExtra("title_of_sidesync", SideSyncInfo.getTitleofSideSync());
                i.putExtra("needSaveResumePos", mSideSyncInfo.isNeedSaveResumePos());
            }

            // NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses
            // an existing player instance in that task.
            i.setAction("ActionVideoMinimodeService");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(i);
            mMiniPlayer.stopPlayback();
            StopSelf();
            // The flag is set after the hand-off. Later taps, touches and onDestroy read it.
            mExitByMoviePlayer = true;
        }
    }

    /**
     * Prepares the surface for a new item. It stops current playback, attaches all listeners again
     * and rebuilds the playlist when next or previous may be needed. It then records the last
     * played item for the video list and opens the URI, unless a cloud URL has to be fetched
     * first.
     */
    private void callMiniPlayer(Uri uri) {
        LogS.d(TAG, "callMiniPlayer E");

        mMiniPlayer.stopPlayback();
        mMiniPlayer.setOnCompletionListener(mCompletionListener);
        mMiniPlayer.setOnErrorListener(mErrorListener);
        mMiniPlayer.setOnInfoListener(mInfoListener);
        mMiniPlayer.setOnSizeChangeListener(mSizeChangedListener);
        mMiniPlayer.setOnPreparedListener(mPreparedListener);

        if (canCreatePlayList() || (mBtnCtrlLayout != null && mBtnCtrlLayout.isSupportNextPrev())) {
            createPlaylist(uri);
        }

        if (mSchemeType != null && mSchemeType.isVideoList()) {
            mVideoDB.updateLastPlayedItem(uri);
        }

        if (checkSKTCloudUrl(uri) || checkCloudUrl(uri)) {
            return;
        }
        openVideo(uri);
    }

    /**
     * The video's width for clips the surface reports as wide, its height otherwise. For example,
     * a wide 1920x1080 clip gives 1920. The stored multiplier is used only when there is no
     * surface.
     */
    private int getScaleMultiplier() {
        if (mMiniPlayer != null) {
            return mMiniPlayer.isWideClip() ? mMiniPlayer.getVideoWidth() : mMiniPlayer
                    .getVideoHeight();
        } else {
            return mScaleMultiplier;
        }
    }

    private boolean isRequiredSmoothing() {
        return (Feature.IS_TABLET && Feature.MODEL_TAB_S);
    }

    public void setBackgroundVisible(Boolean visibility) {
        RelativeLayout mMiniVideoSurfaceLayout = (RelativeLayout) miniMainView
                .findViewById(R.id.miniVideoSurfaceLayout);
        if (mMiniVideoSurfaceLayout != null) {
            if (visibility) {
                mMiniVideoSurfaceLayout.setBackgroundResource(R.drawable.video_popupplay_bg);
            } else {
                mMiniVideoSurfaceLayout.setBackground(null);
            }
        }
    }

    /**
     * Puts the surface into secure mode for DRM files. URIs under the internal root path are used
     * as paths; others are resolved through VideoDB. The surface is made invisible while setSecure
     * is applied and visible again afterwards; nothing happens when the mode stays the same.
     */
    private void updateSecureMode(Uri uri) {
        boolean isSecure = false;
        String mfilePath;

        if (!uri.toString().startsWith(Path.INTERNAL_ROOT_PATH)) {
            mfilePath = mVideoDB.getFilePath(uri);
        } else {
            mfilePath = uri.toString();
        }
        LogS.d(TAG, "updateSecureMode. mfilePath : " + mfilePath);
        if (mDrmUtil.isDrmFile(mfilePath) != -1) {
            LogS.d(TAG, "updateSecureMode. drm file!");
            isSecure = true;
        }

        LogS.d(TAG, "updateSecureMode. mSecureMode : " + mSecureMode + ", isSecure :" + isSecure);
        if (mSecureMode != isSecure) {
            mSecureMode = isSecure;
            LogS.d(TAG, "updateSecureMode. mode change so re-set");
            if (mMiniPlayer != null) {
                mMiniPlayer.setVisibility(View.INVISIBLE);
                mMiniPlayer.setSecure(mSecureMode);
                mMiniPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets secure mode, loads the URI, starts playback and records the play time; a null URI does
     * nothing.
     */
    private void openVideo(Uri uri) {
        Log.d(TAG, "openVideo E");

        if (uri != null) {
            updateSecureMode(uri);
            mMiniPlayer.setVideoURI(uri);
            mMiniPlayer.requestFocus();
            mMiniPlayer.start();
            saveRecentlyPlayedTime(uri);
        }
    }

    private void saveRecentlyPlayedTime(Uri uri) {
        if (mSchemeType != null && mVideoDB != null && mSchemeType.isVideoList()) {
            mVideoDB.saveRecentlyPlayedTime(uri);
        }
    }

    /**
     * True when a cloud URI is server-only or has an invalid id. The loading layer is then shown
     * and the URL requested, and mUrlUpdatedListener opens it later, so the caller must not open
     * the URI itself.
     */
    private boolean checkCloudUrl(Uri uri) {
        boolean result = false;
        if (uri != null && uri.toString().startsWith("content://cloud/")
                && mCloudUtil != null
                && (mCloudUtil.isServerOnlyContent(uri) || mCloudUtil.checkInvalidCloudId(uri))) {
            showLoadingDialog(DEFAULT_POSITION);
            mCloudUtil.setOnUrlUpdatedListener(mUrlUpdatedListener);
            mCloudUtil.getUrlByUri(uri);
            result = true;
        }
        return result;
    }

    /**
     * Same contract as checkCloudUrl for the second cloud helper; its condition also accepts a
     * null URI.
     */
    private boolean checkSKTCloudUrl(Uri uri) {
        boolean result = false;
        if ((uri == null || uri.toString().startsWith("content://com.skp.tcloud/"))
                && (Feature.SKT_CLOUD) && mSKTCloudUtil != null
                && mSKTCloudUtil.isServerOnlyContent(uri)) {
            showLoadingDialog(DEFAULT_POSITION);
            mSKTCloudUtil.setOnUrlUpdatedSKTcloudListener(mUrlUpdatedSKTcloudListener);
            mSKTCloudUtil.getUrlByUri(uri);
            result = true;
        }
        return result;
    }

    /**
     * A resolved path is opened directly. A null path goes through the error listener with codes
     * 0, which processError maps to 10004, so an error toast is shown and the service stops.
     */
    private VideoCloudUtil.OnUrlUpdatedListener mUrlUpdatedListener = new VideoCloudUtil.OnUrlUpdatedListener() {
        @Override
        public void onUpdated(String path) {
            if (path != null) {
                openVideo(Uri.parse(path));
            } else if (mErrorListener != null) {
                mErrorListener.onError(null, 0, 0);
            }
        }
    };

    private VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener mUrlUpdatedSKTcloudListener = new VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener() {
        @Override
        public void onUpdated(String path) {
            if (path != null) {
                openVideo(Uri.parse(path));
            } else if (mErrorListener != null) {
                mErrorListener.onError(null, 0, 0);
            }
        }
    };

    /**
     * For SLink, SLink moves to the previous item and supplies its URI. For file-browsable
     * schemes, a single-row cursor keeps the current URI. Otherwise each pass of the loop moves
     * mVideoID one row back and builds its URI, stopping at the first non-DRM item. Other schemes
     * get null.
     */
    private synchronized Uri getPrevUri() {
        Uri uri = null;
        if (mSchemeType.isSLink()) {
            SLink.getInstance().updatePlayingdata(PlayDirection.PREV);
            uri = SLink.getInstance().getUri(getApplicationContext());
        } else if (mSchemeType.isFileBrowsableMode()) {
            Cursor cursor = getVideoCursor();

            if (cursor != null && cursor.getCount() != 0) {
                try {
                    if (cursor.getCount() == 1) {
                        cursor.close();
                        return mVideoUri;
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException from the cursor is treated as the current file having
                    // just been deleted, and null is returned.
                    Log.d(TAG, "getPrevID() - maybe last file has just deleted.");
                    cursor.close();
                    return uri;
                }
                do {
                    uri = getUriFromCursor(cursor, PlayDirection.PREV);
                } while (isDrmContent(uri));
                cursor.close();
            } else {
                LogS.e(TAG, "getPrevUri. cursor is NULL");
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri;
    }

    /**
     * Mirror of getPrevUri in the forward direction; a null or empty cursor yields null.
     */
    private synchronized Uri getNextUri() {
        Uri uri = null;
        if (mSchemeType.isSLink()) {
            SLink.getInstance().updatePlayingdata(PlayDirection.NEXT);
            uri = SLink.getInstance().getUri(getApplicationContext());
        } else if (mSchemeType.isFileBrowsableMode()) {
            Cursor cursor = getVideoCursor();

            if (cursor == null) {
                LogS.e(TAG, "getNextUri. Uri is null");
            } else if (cursor != null && cursor.getCount() <= 0) {
                LogS.e(TAG, "getNextUri. cursor.getCount()<=0");
                cursor.close();
            } else {
                try {
                    if (cursor.getCount() == 1) {
                        cursor.close();
                        return mVideoUri;
                    }
                } catch (NullPointerException e) {
                    Log.d(TAG, "getNextUri - maybe last file has just deleted.");
                    cursor.close();
                    return uri;
                }
                do {
                    uri = getUriFromCursor(cursor, PlayDirection.NEXT);
                } while (isDrmContent(uri));
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Returns a multi-window intent for the given zone and rectangle, or null when the feature is
     * off or the helper throws. The do-while(false) only lets the feature check skip the call with
     * break.
     */
    public Intent makeMultiWindowIntent(Intent intent, int zoneInfo, Rect rect) {
        Intent tmpIntent = null;
        do { // do while false statement.
            if (!Feature.MULTIWINDOW) {
                break;
            }
            try {
                tmpIntent = SMultiWindowActivity.makeMultiWindowIntent(intent, zoneInfo, rect);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        if (tmpIntent == null) {
            Log.d(TAG, "makeMultiWindowIntent returns null.");
        }
        return tmpIntent;
    }

    /**
     * Rebuilds mPlaylist from the cursor for the current scheme, then sets currentPosition to the
     * index of uri, or 0 when uri is not found. Only file-browsable schemes are handled; for
     * others the list is left untouched.
     */
    private synchronized void createPlaylist(Uri uri) {
        if (mSchemeType.isFileBrowsableMode()) {
            if (mPlaylist == null) {
                mPlaylist = new ArrayList<Uri>();
            }

            mPlaylist.clear();
            Cursor cursor = null;

            if (mSchemeType.isVideoList()) {
                if (Feature.SKT_CLOUD) {
                    if (mSKTCloudUtil == null) {
                        mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                    }
                }

                // Bucket lists query by mBucketID; other video lists query everything with
                // mSearchStr. Cloud rows are merged into the cursor in both cases.
                if (mListType == 9) {
                    cursor = mVideoDB.getVideoCursor(mBucketID, false, mSearchStr, false);
                    cursor = mCloudUtil.getMergedCursorByBucketId(cursor, mBucketID);
                    if (Feature.SKT_CLOUD && mSKTCloudUtil != null) {
                        cursor = mSKTCloudUtil.getMergedCursorByBucketId(cursor, mBucketID);
                    }
                } else {
                    cursor = mVideoDB.getVideoCursor(0, true, mSearchStr, false);
                    cursor = mCloudUtil.getMergedCursor(cursor, mSearchStr);
                    if (Feature.SKT_CLOUD && mSKTCloudUtil != null) {
                        cursor = mSKTCloudUtil.getMergedCursor(cursor, mSearchStr);
                    }
                }
            } else if (mSchemeType.isExternal()) {
                cursor = mVideoDB.getVideoCursorExternalType(VideoFileInfo.getInstance(mContext).getCurPlayingPath());
            } else if (mSchemeType.isAllShareList()) {
                cursor = mVideoDB.getAllshareVideoCursor(mSearchStr, mAllshareDeviceID);
            }
            try {
                if ((cursor != null) && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    if (Feature.SKT_CLOUD && mSKTCloudUtil == null) {
                        mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                    }

                    for (int i = 0; i < cursor.getCount(); i++) {
                        // The first column is the row id. A negative id leaves newUri null and
                        // null is still added, so list entries can be null. A non-numeric id ends
                        // the loop with the rows read so far.
                        long id = Long.parseLong(cursor.getString(0));
                        Uri newUri = null;
                        if (id >= 0) {
                            // The URI form follows the row's source: cloud ids, the second cloud
                            // helper's id query form, AllShare database ids, or external media
                            // ids.
                            if (mCloudUtil != null && mCloudUtil.isCloudContent(cursor)) {
                                newUri = ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI, id);
                            } else if (Feature.SKT_CLOUD && mSKTCloudUtil != null
                                    && mSKTCloudUtil.isCloudContent(cursor)) {
                                newUri = VideoSKTCloudUtil.VIDEO_URI
                                        .buildUpon()
                                        .appendQueryParameter("id", String.valueOf(id))
                                        .build();
                            } else if (mSchemeType.isAllShareList()) {
                                newUri = ContentUris.withAppendedId(VideoDB.ALLSHARE_DB_URI, id);
                            } else {
                                newUri = ContentUris.withAppendedId(
                                        VideoDB.EXTERNAL_MEDIA_DB_URI, id);
                            }
                        }
                        mPlaylist.add(newUri);
                        LogS.d(TAG, "createPlaylist. video id = " + id + ", newUri : " + newUri);
                        cursor.moveToNext();
                    }
                    LogS.d(TAG, "createPlaylist. size = " + mPlaylist.size());
                }
            } catch (NumberFormatException e) {
                LogS.e(TAG, "createPlaylist - NumberFormatException :" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Example: with 6 entries and uri at index 2, currentPosition becomes 2; if uri is
            // missing, indexOf gives -1 and it becomes 0.
            if (mPlaylist != null && mPlaylist.size() > 0) {
                currentPosition = mPlaylist.indexOf(uri);
                if (!(currentPosition >= 0 && currentPosition < mPlaylist.size())) {
                    currentPosition = 0;
                }
            }
        }
    }

    /**
     * Moves currentPosition forward with wrap-around; with 5 items, 4 becomes 0. Needs a non-null
     * mPlaylist.
     */
    private int getNextPositionForPlaylist() {
        currentPosition++;
        if (currentPosition >= mPlaylist.size()) {
            currentPosition = 0;
        }
        return currentPosition;
    }

    /**
     * Moves currentPosition back with wrap-around; with 5 items, 0 becomes 4.
     */
    private int getPrevPositionForPlaylist() {
        currentPosition--;
        if (currentPosition < 0) {
            currentPosition = mPlaylist.size() - 1;
        }
        return currentPosition;
    }

    /**
     * When Feature.SUPPORT_DRM_AIA_FUNCTION is on, only DRM types 1 and 4 count; otherwise any
     * type other than -1 does. URIs without a database path are never treated as DRM.
     */
    private boolean isDrmContent(Uri uri) {
        boolean result = false;
        String path = mVideoDB.getFilePath(uri);

        if (path != null) {
            if (Feature.SUPPORT_DRM_AIA_FUNCTION) {
                if ((mDrmUtil.isDrmFile(path) == 1)
                        || (mDrmUtil.isDrmFile(path) == 4)) {
                    result = true;
                }
            } else {
                if (mDrmUtil.isDrmFile(path) != -1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Moves mVideoID to the neighbour in the cursor and builds its URI. The cursor is left on that
     * row, so the cloud checks below test the neighbour.
     */
    private Uri getUriFromCursor(Cursor cursor, PlayDirection playDirection) {
        Uri uri = null;
        if (PlayDirection.NEXT.equals(playDirection)) {
            mVideoID = getNextID(cursor);
        } else {
            mVideoID = getPrevID(cursor);
        }

        if (mCloudUtil != null && mCloudUtil.isCloudContent(cursor)) {
            uri = ContentUris.withAppendedId(VideoCloudUtil.VIDEO_URI, mVideoID);
        } else if (Feature.SKT_CLOUD && mSKTCloudUtil != null
                && mSKTCloudUtil.isCloudContent(cursor)) {
            uri = VideoSKTCloudUtil.VIDEO_URI
                    .buildUpon()
                    .appendQueryParameter("id", String.valueOf(mVideoID))
                    .build();
        } else {
            uri = ContentUris.withAppendedId(VideoDB.EXTERNAL_MEDIA_DB_URI, mVideoID);
        }
        return uri;
    }

    /**
     * Scans from the first row for mVideoID and returns the id of the row after it, wrapping to
     * the first row. With ids 7, 3, 9 and current 9, the next row is past the end, so the result
     * is 7. Returns -1 when the id is not in the cursor.
     */
    private long getNextID(Cursor cursor) {
        long videoID = -1;
        if (cursor != null) {
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                if (mVideoID == cursor.getLong(0)) {
                    cursor.moveToNext();
                    if (cursor.isAfterLast() == true) {
                        cursor.moveToFirst();
                    }
                    videoID = cursor.getLong(0);
                    break;
                }
                cursor.moveToNext();
            }
        }
        return videoID;
    }

    /**
     * Same search from the last row backwards. With ids 7, 3, 9 and current 7, the previous row is
     * before the first, so the result is 9.
     */
    private long getPrevID(Cursor cursor) {
        long videoID = -1;
        if (cursor != null) {
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                if (mVideoID == cursor.getLong(0)) {
                    cursor.moveToPrevious();
                    if (cursor.isBeforeFirst() == true) {
                        cursor.moveToLast();
                    }
                    videoID = cursor.getLong(0);
                    break;
                }
                cursor.moveToPrevious();
            }
        }
        return videoID;
    }

    /**
     * Returns a cursor for the current scheme, or null for any other. Unlike createPlaylist,
     * bucket lists use the bucket of mLastFile's path, and cloud rows are merged only while a data
     * network is connected. Callers close the cursor.
     */
    private Cursor getVideoCursor() {
        Cursor cursor;
        if (mSchemeType.isVideoList()) {
            if (mListType == 9) {
                cursor = mVideoDB.getVideoCursor(
                        mVideoDB.getBucketIdbyPath(mLastFile), false,
                        mSearchStr, false);
            } else {
                cursor = mVideoDB.getVideoCursor(0, true, mSearchStr,
                        false);
            }
        } else if (mSchemeType.isExternal()) {
            cursor = mVideoDB.getVideoCursorExternalType(mVideoUri);
        } else if (mSchemeType.isAllShareList()) {
            cursor = mVideoDB.getAllshareVideoCursor(mSearchStr, mAllshareDeviceID);
        } else {
            cursor = null;
            Log.d(TAG, "getVideoCursor() ???? - why am I here?");
            return cursor;
        }

        if (mCloudUtil != null && mCloudUtil.isDataNetworkConnected()) {
            cursor = mCloudUtil.getMergedCursor(cursor, mSearchStr);
        }

        if (Feature.SKT_CLOUD && (mSKTCloudUtil != null)
                && mSKTCloudUtil.isDataNetworkConnected()) {
            cursor = mSKTCloudUtil.getMergedCursor(cursor, mSearchStr);
        }

        return cursor;
    }

    /**
     * Saves the last played path, then, for video-list items only, asks the video widgets to
     * refresh.
     */
    private void updateVideoWidget() {
        updateLastPlayedPath();

        if (mSchemeType != null && mSchemeType.isVideoList()) {
            Intent intent = new Intent(this, VideoWidget.class);
            intent.setAction("videowidget.update");
            sendBroadcast(intent);

            if (Feature.ENABLE_MAGAZINE_HOME) {
                // For videowiget_magazine
                Intent intent2 = new Intent(this, VideoWidgetMagazine.class);
                intent2.setAction("videowidget.update");
                sendBroadcast(intent2);

                // For favorites icon of favorites widget
                Intent intent3 = new Intent();
                intent3.setClassName("com.samsung.everglades.video",
                        "com.samsung.everglades.video.myvideo.list.FavoriteIconWidget");
                intent3.setAction("videowidget.update");
                sendBroadcast(intent3);
            }
        }
    }

    /**
     * lastPlayedItem and its broadcast are written only for video-list items; lastPlayedItemOfAIA
     * is written for every item.
     */
    private void updateLastPlayedPath() {
        if (mVideoDB != null) {
            String path = mVideoDB.getFilePath(mVideoUri);

            if (mSchemeType != null && mSchemeType.isVideoList()) {
                mSPM.saveState("lastPlayedItem", path);
                broadcastLastFileName(path);
            }
            mSPM.saveState("lastPlayedItemOfAIA", path);
        }
    }

    public void broadcastLastFileName(String path) {
        Intent intent = new Intent("com.samsung.everglades.video.myvideo.LAST_FILE_NAME");
        intent.putExtra("filepath", path);

        try {
            sendBroadcast(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException occured :" + e.toString());
        }
    }

    /**
     * Example: speed 7 gives (7 + 5) * 0.1 = 1.2.
     */
    public void setPlaySpeed(int speed) {
        mMiniPlayer.setPlaySpeed((float) (speed + 5) * 0.1f);
    }

    public void setQuarterPlaySpeed() {
        mMiniPlayer.setPlaySpeed(0.25f);
    }

    /**
     * Shows the loading layer and hides the empty and audio-only layers. DEFAULT_POSITION also
     * resets the window to VUtils' size for the current video size. Clearing
     * mIsAudioClipOnlyWindowCreated lets the next audio-only clip size its window again.
     */
    private void showLoadingDialog(int adjustPosition) {
        if (adjustPosition == DEFAULT_POSITION) {
            WindowManager.LayoutParams lp = getAttributes();
            int[] widthAndHeight = VUtils.getInstance4PopupPlayer().getWidthAndHeight(mVideoWidth, mVideoHeight);
            lp.width = widthAndHeight[0];
            lp.height = widthAndHeight[1];
            setAttributes(lp);
        }
        setVisibleEmptyView(View.GONE);
        setVisibleAudioOnlyView(View.GONE);
        setVisibilityLoadingDialog(View.VISIBLE);
        mIsAudioClipOnlyWindowCreated = false;
    }

    // handling messages
    private static final int HANDLE_PREVIOUS = 11;
    /**
     * Message codes for mHandler; each message type is handled once per batch because the handler
     * removes queued duplicates.
     */
    private static final int HANDLE_NEXT = 10;
    private static final int HANDLE_OPEN_DRM_VIDEO = 12;
    private static final int HANDLE_ADJUST_X_Y_POSITION = 13;
    private static final int HANDLE_CHECK_LOCK_SCREEN_AND_PAUSE = 14;
    /**
     * Fractions of the window's width or height that may leave the screen on each side before
     * isOutsideOfScreenLimit clamps it.
     */
    private static final double RIGHT_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN = 0.6;
    private static final double LEFT_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN = 0.4;
    private static final double TOP_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN = 0;
    private static final double BOTTOM_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN = 0.6;

    /**
     * Runs deferred work on the looper of the thread that constructed the service. For next and
     * previous, queued duplicates are removed first, so repeated presses collapse into one switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLE_NEXT:
                removeMessages(HANDLE_NEXT);
                playNext();
                break;
            case HANDLE_PREVIOUS:
                removeMessages(HANDLE_PREVIOUS);
                playPrevious();
                break;
            case HANDLE_OPEN_DRM_VIDEO:
                removeMessages(HANDLE_OPEN_DRM_VIDEO);
                // drm_uri was stored when the license request started; the event listener posts
                // this message only while it is non-null.
                openVideo(Uri.parse(drm_uri));
                break;
            // Runs 300 ms after setXY saw the window partly off screen, and takes the window's
            // current x and y as mXpos and mYpos.
            case HANDLE_ADJUST_X_Y_POSITION:
                if (mHandler.hasMessages(HANDLE_ADJUST_X_Y_POSITION)) {
                    mHandler.removeMessages(HANDLE_ADJUST_X_Y_POSITION);
                }

                mXpos = getAttributes().x;
                mYpos = getAttributes().y;
                break;
            case HANDLE_CHECK_LOCK_SCREEN_AND_PAUSE:
                if (VUtils.getInstance4PopupPlayer().checkLockScreenOn(mContext)) {
                    if (mMiniPlayer != null && mMiniPlayer.isPlaying()) {
                        mMiniPlayer.pause();
                    }
                }
                break;
            }
        };
    };

    /**
     * Clamps a dragged window to the allowed bounds: 40 percent of the width past the left edge,
     * 60 percent past the right, 60 percent of the height past the bottom, none past the top. With
     * a 400x225 surface on a 1080x1920 portrait screen the limits are left -160, right 840, top 0
     * and bottom 1785. Returns true when the event is consumed and kept from the gesture detector.
     */
    public boolean isOutsideOfScreenLimit(MotionEvent ev) {
        boolean retVal = false;
        int width = mMiniPlayer.getWidth();
        int height = mMiniPlayer.getHeight();
        int leftLimit;
        int rightLimit;
        int topLimit;
        int bottomLimit;
        int screenWidth;
        int screenHeight;

        // mScreenWidth and mScreenHeight hold the portrait size, so they are swapped in landscape.
        if (VUtils.isLandscape(mContext)) {
            screenWidth = mScreenHeight;
            screenHeight = mScreenWidth;
        } else {
            screenWidth = mScreenWidth;
            screenHeight = mScreenHeight;
        }

        leftLimit = (int) (TOP_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN - (width * LEFT_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN));
        rightLimit = (int) (screenWidth - (width * RIGHT_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN));
        topLimit = (int) (TOP_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN - (height * TOP_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN));
        bottomLimit = (int) (screenHeight - (height * BOTTOM_PERCENT_CAN_BE_OUTSIDE_OF_SCREEN));

        int nextX = getAttributes().x;
        int nextY = getAttributes().y;
        boolean blockLeft = nextX <= leftLimit;
        boolean blockRight = nextX >= rightLimit;
        boolean blockTop = nextY <= topLimit;
        boolean blockBottom = nextY >= bottomLimit;

        if (blockLeft || blockRight || blockTop || blockBottom) {
            retVal = true;
            // DOWN and UP events are never consumed. DOWN also records the position, so a later
            // event at that same position is not consumed either.
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownNextX = nextX;
                mDownNextY = nextY;
                retVal = false;
                break;
            case MotionEvent.ACTION_UP:
                retVal = false;
                break;
            }

            if (nextX == mDownNextX && nextY == mDownNextY) {
                retVal = false;
            }
            int x = nextX;
            int y = nextY;
            if (blockLeft) {
                if (nextX > leftLimit) {
                    retVal = false;
                }
                x = leftLimit;
            }
            if (blockRight) {
                if (nextX < rightLimit) {
                    retVal = false;
                }
                x = rightLimit;
            }
            if (blockTop) {
                if (nextY > topLimit) {
                    retVal = false;
                }
                y = topLimit;
            }
            if (blockBottom) {
                if (nextY < bottomLimit) {
                    retVal = false;
                }
                y = bottomLimit;
            }
            // The window is clamped through setXY and moved only when the event is consumed.
            setXY(x, y);
            if (retVal) {
                move(mXpos, mYpos);
            }
        }
        return retVal;
    }

    /**
     * Pixels per unit of scale-factor change, set by initScaleMultiplier.
     */
    int mScaleMultiplier = 0;

    /**
     * Window position at the last ACTION_DOWN beyond the limits.
     */
    int mDownNextX = 0;
    int mDownNextY = 0;

    private boolean isBrowser(String scheme) {
        return "http".equals(scheme) || "rtsp".equals(scheme) || "sshttp".equals(scheme);
    }

    /**
     * Results of checkDRMFile. DRM_FILE_PLAY is the default; DRM_EXPIRED_FILE makes playNext and
     * playPrevious try the next candidate.
     */
    private final int DRM_ERROR_FILE = 10;
    private final int DRM_EXPIRED_FILE = 11;
    private final int DRM_FILE_SHOW_RENTAL = 12;
    private final int DRM_FILE_PLAY = 13;
    private final int DRM_ACQUIRE_LICENSE = 14;

    /**
     * 30 means no popup in checkDRMFile. Any other value v names entry v - 30 of mDrmStringType;
     * for example 35 gives PLAYBACK_DRM_STRING_WMDRM_INVALID.
     */
    int mDrmPopupType = 30;
    int[] mDrmStringType = {
            PLAYBACK_DRM_STRING_NULL,
            PLAYBACK_DRM_STRING_VALID_COUNT,
            PLAYBACK_DRM_STRING_INVALID_CD,
            PLAYBACK_DRM_STRING_INVALID_SD,
            PLAYBACK_DRM_STRING_FIRST_INTERVAL_RENDER,
            PLAYBACK_DRM_STRING_WMDRM_INVALID,
            PLAYBACK_DRM_STRING_DIVX_NOT_AUTHORIZED,
            PLAYBACK_DRM_STRING_DIVX_NOT_REGISTERED,
            PLAYBACK_DRM_STRING_DIVX_RENTAL_EXPIRED,
            PLAYBACK_DRM_STRING_DIVX_RENTAL_INFO
    };

    /**
     * True while the empty or the loading layer covers the video.
     */
    public boolean isBackgroundViewVisible() {
        return (mEmptyLayout.getVisibility() == RelativeLayout.VISIBLE
                || mLoadingLayout.getVisibility() == RelativeLayout.VISIBLE);
    }

    /**
     * Places the window after a rotation; w and h are the new screen width and height. If setXY
     * has run since the last rotation, the position is scaled by the free space. A 400-wide window
     * at x 340 going from a 1080-wide to a 1920-wide screen gets 340 * (1920 - 400) / (1080 - 400)
     * = 760, the same relative spot. Windows larger than the new screen are shrunk, keeping their
     * aspect ratio.
     */
    private void adjustXYposition(int w, int h) {
        WindowManager.LayoutParams lp = getAttributes();

        if (isMovedSinceRotate()) {
            int w1 = lp.width;
            int h1 = lp.height;
            int x1 = mXpos;
            int y1 = mYpos;
            int scH = w;
            int scW = h;
            int newX = 0;
            int newY = 0;

            // The differences are checked for 0 to avoid dividing by zero when the window is
            // exactly as wide or tall as the old screen.
            if (scW - w1 != 0) {
                newX = (x1 * scH - x1 * w1) / (scW - w1);
            }
            if (scH - h1 != 0) {
                newY = (y1 * scW - y1 * h1) / (scH - h1);
            }

            lp.x = newX;
            lp.y = newY;

            // An overhang past an edge is kept as it is rather than scaled.
            if (x1 < 0) {
                lp.x = x1;
            }
            if ((scW - x1 - w1) < 0) {
                lp.x = (scH - w1) + (-(scW - x1 - w1));
            }
            if (y1 < 0) {
                lp.y = y1;
            }
            if ((scH - y1 - h1) < 0) {
                lp.y = (scW - h1) + (-(scH - y1 - h1));
            }

            // The window fits the new screen, so both positions are recorded; setXY at the end
            // sets all four fields to 0 again.
            if (lp.width <= w && lp.height <= h) {
                PrevSaveX = x1;
                PrevSaveY = y1;
                SaveX = lp.x;
                SaveY = lp.y;
            } else {
                int preWidth = lp.width;
                int preheight = lp.height;
                if (mMiniPlayer != null && mMiniPlayer.getVisibility() == View.VISIBLE) {
                    preWidth = mMiniPlayer.getWidth();
                    preheight = mMiniPlayer.getHeight();
                }

                int newWidth, newHeight;
                // Wide windows take the full new width, with height from the aspect ratio, and are
                // pinned to x 0. Tall windows take the full height and are pinned to y 0. Each is
                // clamped so the other axis stays on screen.
                if (preWidth > preheight) { // wideClip
                    newWidth = w;
                    newHeight = (int) (w / ((float) preWidth / preheight));
                    lp.x = 0;
                    if (lp.y < 0) {
                        lp.y = 0;
                    }
                    if (lp.y > h - newHeight) {
                        lp.y = h - newHeight;
                    }
                } else {
                    newWidth = (int) (h / ((float) preheight / preWidth));
                    newHeight = h;
                    lp.y = 0;
                    if (lp.x < 0) {
                        lp.x = 0;
                    }
                    if (lp.x > w - newWidth) {
                        lp.x = w - newWidth;
                    }
                }

                lp.width = newWidth;
                lp.height = newHeight;
                checkAndUpdateCtrlLayout(lp.width);
                updateSubtitleTextSize(lp.width, lp.height);
                SaveX = PrevSaveX = lp.x;
                SaveY = PrevSaveY = lp.y;
            }
            setXY(lp.x, lp.y);
        } else if (PrevSaveX != INIT_POS && PrevSaveY != INIT_POS && SaveX != INIT_POS
                && SaveY != INIT_POS) { // for rotate after drag
            // Swaps the saved positions. The window returns to where it was in the previous
            // orientation, and the current position becomes the one to return to on the next
            // rotation.
            lp.x = PrevSaveX;
            lp.y = PrevSaveY;

            PrevSaveX = SaveX;
            PrevSaveY = SaveY;
            SaveX = lp.x;
            SaveY = lp.y;
        } else {
            // With nothing saved, the window is reset to VUtils' initial position and size for the
            // video.
            int[] initPos = VUtils.getInstance4PopupPlayer().getInitAIAxyPosition(
                    mScreenWidth, mVideoWidth, mVideoHeight);
            int[] size = VUtils.getInstance4PopupPlayer().getWidthAndHeight(mVideoWidth, mVideoHeight);
            lp.width = size[0];
            lp.height = size[1];
            lp.x = initPos[0];
            lp.y = initPos[1];
            setXY(lp.x, lp.y);
            Log.v(TAG, "adjustXYposition - video->aia->port screen: "
                    + lp.x + " / "
                    + lp.y);
        }
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        setAttributes(lp);
    }

    /**
     * True only when all four saved positions are 0, the state setXY leaves.
     */
    private boolean isMovedSinceRotate() {
        return (PrevSaveX == 0 && PrevSaveY == 0) && (SaveX == 0 && SaveY == 0);
    }

    /**
     * Records a new window position and clears the rotation bookkeeping. If any part of the window
     * lies off the current screen, such as x -50, a HANDLE_ADJUST_X_Y_POSITION message 300 ms
     * later reads back the position actually applied. An earlier pending message is cancelled
     * first.
     */
    public void setXY(int X, int Y) {
        if (mHandler.hasMessages(HANDLE_ADJUST_X_Y_POSITION)) {
            mHandler.removeMessages(HANDLE_ADJUST_X_Y_POSITION);
        }
        mXpos = X;
        mYpos = Y;
        SaveY = 0;
        SaveX = 0;
        PrevSaveY = 0;
        PrevSaveX = 0;

        int screenWidth;
        int screenHeight;
        // The orientation stored at the last configuration change decides whether the portrait
        // size is swapped.
        if (mOldOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = mScreenWidth;
            screenHeight = mScreenHeight;
        } else {
            screenWidth = mScreenHeight;
            screenHeight = mScreenWidth;
        }

        if (mXpos < 0 || mYpos < 0 || (mXpos + getAttributes().width) > screenWidth
                || (mYpos + getAttributes().height) > screenHeight) {
            mHandler.sendEmptyMessageDelayed(HANDLE_ADJUST_X_Y_POSITION, 300);
        }
    }

    /**
     * Adds tap and drag handling on top of the base touch listener, which sees every event first.
     * Events inside the screen limits go on to the gesture detector for taps and double taps.
     */
    class OnTouchListener extends MiniModeService.TouchListener {
        OnTouchListener() {
            super();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean result = true;
            super.onTouch(view, event);
            int action = event.getAction();
            // Time since the finger went down; 150 ms separates a tap from a drag.
            long pressTime = event.getEventTime() - event.getDownTime();

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsMoved = false;
                break;

            case MotionEvent.ACTION_UP:
                Log.d(TAG, "OnTouchListener. ACTION_UP");
                // With the controller, short taps are left to onSingleTapConfirmed. Otherwise a
                // release while not playing shows the exit layout, and the controller for 3000 ms.
                if (!(Feature.SUPPORT_AIA_CONTROLLER && pressTime < 150)) {
                    // Show the exit layout only while the video isn't playing.
                    if (!mMiniPlayer.isPlaying() && !mExitByMoviePlayer) {
                        setVisibleExitLayout(View.VISIBLE);
                        if (Feature.SUPPORT_AIA_CONTROLLER && mBtnCtrlLayout != null) {
                            mBtnCtrlLayout.show(false, 3000);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A move after 150 ms counts as a drag. It hides the exit layout and the
                // controller and makes the next single tap do nothing.
                if (pressTime >= 150) {
                    mIsMoved = true;
                    setVisibleExitLayout(View.GONE);
                    if (Feature.SUPPORT_AIA_CONTROLLER && mBtnCtrlLayout != null) {
                        mBtnCtrlLayout.forceHide();
                    }
                }
                break;

            default:
                break;
            }

            // A clamped event is consumed here; others are passed to the gesture detector.
            return isOutsideOfScreenLimit(event) ? result
                    : getGestureDetector().onTouchEvent(event);
        }
    }

    /**
     * Returning true from onDown makes onTouch return true for ACTION_DOWN, so the view keeps
     * delivering the rest of the gesture needed to detect taps and double taps.
     */
    private final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.d(TAG, "onDown");
            return true;
        }

        /**
         * With the controller the tap toggles it; without it, the tap pauses or resumes.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed()");
            if (mIsMoved) {
                Log.w(TAG, "onSingleTapConfirmed() has been moved!");
            } else {
                if (Feature.SUPPORT_AIA_CONTROLLER) {
                    toggleController();
                } else {
                    doPauseResume();
                }
            }
            return true;
        }

        /**
         * Opens the full player. During an active call or on the lock screen, a toast is shown
         * instead.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap");

            if (VUtils.getInstance().AudioFocusOrCallCheckingNeeded(mContext)
                    && VUtils.getInstance4PopupPlayer().checkIsCalling(mContext)) {
                VUtils.getInstance4PopupPlayer().showToast(R.string.during_call);
            } else if (VUtils.getInstance4PopupPlayer().checkLockScreenOn(mContext)) {
                VUtils.getInstance4PopupPlayer().showToast(R.string.screen_locked);
            } else {
                Intent i = new Intent("intent.finished.app-in-app");
                sendBroadcast(i);
                setVisibleExitLayout(View.GONE);
                if (Feature.SUPPORT_AIA_CONTROLLER && mBtnCtrlLayout != null) {
                    mBtnCtrlLayout.forceHide();
                }
                setVisibleEmptyView(View.GONE);
                callMoviePlayer(mContext);
            }
            return true;
        }
    }

    /**
     * Created once and reused for all later events.
     */
    public ScaleGestureDetector getScaleDetector() {
        if (null == mScaleDetector) {
            mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        }
        return mScaleDetector;
    }

    /**
     * Converts pinches into window resizes; while the controller is showing, a pinch only hides
     * it. With mScaleFactor 1.0, detector factor 1.05 and multiplier 1080, (1.05 - 1.0) * 1080
     * gives about 54 pixels. A change under one pixel truncates to 0 and nothing is resized, but
     * the factor is still accumulated.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (Feature.SUPPORT_AIA_CONTROLLER && mBtnCtrlLayout != null && mBtnCtrlLayout.isShowing()) {
                mBtnCtrlLayout.forceHide();
                return true;
            }

            float ScaleFactor = mScaleFactor * detector.getScaleFactor();
            int scaleValue = (int) ((ScaleFactor - mScaleFactor) * mScaleMultiplier);

            setVisibleExitLayout(View.GONE);
            if (null != mProgressBar && mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
            }

            bScreenScaling = true;

            if (scaleValue == 0) {
                Log.i(TAG, "onScale scaleValue is 0 No need for resizing!");
            } else {
                reSizeAIA(scaleValue);
            }

            mScaleFactor = ScaleFactor;
            return true;
        }

        /**
         * Grows or shrinks the window by scaleValue pixels, keeping the video's aspect ratio. Wide
         * clips are driven by width and others by height, clamped between the minimum size and the
         * screen size less a margin. Nothing happens while video or screen size is unknown, when a
         * grown window already reaches the screen, or when a shrunk one is at the minimum.
         */
        private void reSizeAIA(int scaleValue) {
            LogS.d(TAG, "reSizeAIA E");

            int minWidth = (int) getResources().getDimension(R.dimen.appinapp_min_width);
            int margin = (int) getResources().getDimension(R.dimen.appinapp_max_margin);
            int maxSize = (int) getResources().getDimension(R.dimen.appinapp_max_width);
            if (Feature.SUPPORT_AIA_CONTROLLER && !mMiniPlayer.isWideClip()) {
                minWidth = (int) getResources().getDimension(R.dimen.appinapp_min_width_video_portrait);
                maxSize = (int) getResources().getDimension(R.dimen.appinapp_max_width_potrait);
                margin = (int) getResources().getDimension(R.dimen.appinapp_max_margin_potrait);
            }

            WindowManager.LayoutParams lp = getAttributes();

            int width = lp.width;
            int height = lp.height;
            int videoWidth = mMiniPlayer.getVideoWidth();
            int videoHeight = mMiniPlayer.getVideoHeight();
            boolean isWideClip = mMiniPlayer.isWideClip();

            if (videoWidth > 0 && videoHeight > 0 && mScreenWidth > 0 && mScreenHeight > 0) {
                int screenWidth;
                int screenHeight;
                if (mOldOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenWidth = mScreenWidth;
                    screenHeight = mScreenHeight;
                } else {
                    screenWidth = mScreenHeight;
                    screenHeight = mScreenWidth;
                }

                // Positive values grow and need the window smaller than the screen in both
                // directions; negative values shrink and need the driving side above the minimum.
                final boolean canZoomOut = (scaleValue > 0) ? (width < screenWidth && height < screenHeight)
                        : ((isWideClip) ? (width > minWidth) : (height > minWidth));
                if (!canZoomOut) {
                    return;
                }

                int base_width = width + scaleValue;
                int base_height = height + scaleValue;

                if (base_width > screenWidth) {
                    base_width = screenWidth;
                }
                if (base_height > screenHeight) {
                    base_height = screenHeight;
                }
                int newWidth, newHeight;

                if (isWideClip) {
                    if (base_width < minWidth) {
                        base_width = minWidth;
                    }
                    int maxWidth = (screenWidth - margin);
                    if (base_width > maxWidth) {
                        base_width = maxWidth;
                    }
                    // For a 1920x1080 clip with base width 700, the height is 700 / (1920 / 1080)
                    // = 393. If the height exceeds the screen, it is fixed to the screen height
                    // and the width follows from the ratio.
                    newHeight = (int) (base_width / ((float) videoWidth / videoHeight));
                    if (newHeight <= screenHeight) {
                        newWidth = base_width;
                    } else {
                        newWidth = (int) (screenHeight * ((float) videoWidth / videoHeight));
                        newHeight = screenHeight;
                    }
                } else {
                    if (base_height < minWidth) {
                        base_height = minWidth;
                    }
                    int maxHeight = (screenHeight - margin);
                    if (base_height > maxHeight) {
                        base_height = maxHeight;
                    }
                    // Height drives tall clips and width follows from the ratio. A result wider
                    // than the screen is fitted to the screen width instead.
                    newWidth = (int) (base_height / ((float) videoHeight / videoWidth));
                    if (newWidth <= screenWidth) {
                        newHeight = base_height;
                        if (newHeight < minWidth) {
                            newHeight = minWidth;
                            newWidth = (int) (newHeight / ((float) videoHeight / videoWidth));
                        }
                    } else {
                        newWidth = screenWidth;
                        newHeight = (int) (screenWidth * ((float) videoHeight / videoWidth));
                    }
                }

                checkAndUpdateCtrlLayout(newWidth);
                // Subtitles stay hidden during resizing; initScreenScaling shows them again.
                setVisibilitySubtitleView(false);
                updateSubtitleTextSize(newWidth, newHeight);
                mIsResized = true;

                // On devices needing smoothing, a 200 ms translate animation runs from the old
                // bottom-right corner to the new one.
                if (isRequiredSmoothing() && mRootLayout != null) {
                    mResizeAnim = new TranslateAnimation(lp.x + lp.width,
                            lp.x + newWidth, lp.y + lp.height, lp.y + newHeight);
                    mResizeAnim.setDuration(200);
                    mRootLayout.setAnimation(mResizeAnim);
                    mResizeAnim.startNow();
                }

                lp.width = newWidth;
                lp.height = newHeight;
                setAttributes(lp);
                Log.d(TAG, "reSizeAIA :" + newWidth + " x " + newHeight);
            }
        }
    }

    /**
     * Switches the controller to its minimum layout when the window is narrower than the
     * controller's full width.
     */
    public void checkAndUpdateCtrlLayout(int winWidth) {
        if (null != mBtnCtrlLayout) {
            if (winWidth < mContext.getResources().getDimension(R.dimen.vcv_popup_player_ctrl_width)) {
                mBtnCtrlLayout.updateLayout(true); // set minimum layout
            } else {
                mBtnCtrlLayout.updateLayout(false); // restore layout
            }
        }
    }

    public boolean isScreenScaling() {
        return bScreenScaling;
    }

    /**
     * Streaming items keep the position in memory, others in VideoDB; nothing is saved outside
     * playback state.
     */
    private void saveResumePos() {
        if (mMiniPlayer != null && mMiniPlayer.isInPlaybackState()) {
            if (mSchemeType.isStreamingType()) {
                mSavedcurrentPosition = mMiniPlayer.getCurrentPosition();
            } else {
                mVideoDB.setResumePosition(mVideoUri, mMiniPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * Passes the subtitle offset to the player only while subtitles are active.
     */
    private void setSubtitleSyncTime() {
        LogS.d(TAG, "setSubtitleSyncTime");
        if (mMiniSubtitle.getSubtitleActive() == true) {
            int syncTime = mMiniSubtitle.getSubtitleSyncTime();
            LogS.d(TAG, "setSubtitleSyncTime: " + syncTime);
            if (mMiniPlayer != null) {
                mMiniPlayer.setSubtitleSyncTime(syncTime);
            }
        }
    }

    private void setSeekPosition() {
        if (mMiniPlayer != null) {
            if (mSchemeType != null && mSchemeType.isStreamingType()) {
                mMiniPlayer.setSeekPosition(mSavedcurrentPosition);
            } else {
                mMiniPlayer.setSeekPosition((int) mVideoDB.getResumePosition(mVideoUri));
            }
        }
    }

    // miniplayerservice methods
    @Override
    public void show() {
        // Undoes hide: the saved position becomes the seek target, and playback restarts only if
        // it was running. The process is raised to foreground again only when the base class
        // reports a first show, looked up by reflection. Any reflection or security failure is
        // ignored.
        LogS.v(TAG, "show : " + mAIAHide + " / " + mIsPlayingB4Hide);
        if (mAIAHide) {
            if (mMiniPlayer != null) {
                setSeekPosition();
                if (mIsPlayingB4Hide) {
                    mMiniPlayer.start();
                }
            }
            mAIAHide = false;
        }
        super.show();
        try {
            Class<?> miniModeService = Class
                    .forName("com.sec.android.app.minimode.MiniModeService");
            Method isFirstShowMethod = miniModeService.getMethod("isFirstShow");
            if (isFirstShowMethod != null) {
                if ((boolean) (isFirstShowMethod).invoke(this)) {
                    try {
                        MethodReflector.invoke(mAm, MethodReflector.getMethod(IActivityManager.class, "setProcessForeground", IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), true);
                        Log.d(TAG, "setProcessForeground : true");
                    } catch (SecurityException e) {
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException
                | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Saves the position and playing state only on the first hide, so a second hide cannot
     * overwrite them. The foreground state is dropped under the same first-show condition as in
     * show.
     */
    @Override
    public void hide() {
        if (mAIAHide == false) {
            if (mMiniPlayer != null) {
                saveResumePos();
                mIsPlayingB4Hide = mMiniPlayer.isPlaying();
            }
        }
        mAIAHide = true;
        LogS.v(TAG, "hide : " + mAIAHide + " / " + mIsPlayingB4Hide);
        super.hide();
        try {
            Class<?> miniModeService = Class
                    .forName("com.sec.android.app.minimode.MiniModeService");
            Method isFirstShowMethod = miniModeService.getMethod("isFirstShow");
            if (isFirstShowMethod != null) {
                if ((boolean) (isFirstShowMethod).invoke(this)) {
                    try {
                        MethodReflector.invoke(mAm, MethodReflector.getMethod(IActivityManager.class, "setProcessForeground", IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), false);
                        Log.d(TAG, "setProcessForeground : false");
                    } catch (SecurityException e) {
                    }
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException
                | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /*************************************************************
     * Video size change listener
     *************************************************************/
    private MiniVideoSurface.OnSizeChangedListener mSizeChangedListener = new MiniVideoSurface.OnSizeChangedListener() {
        // Reacts to the decoded video size. Zero size on an audio-only clip switches to the
        // audio-only window. Otherwise the empty layer is dropped once rendering has started, and
        // the window is resized from getInitWidth, except for streaming items with a zero size.
        // The controller layout, subtitle size and position bookkeeping follow the final window
        // size.
        @Override
        public void onSizeChanged(int width, int height) {
            WindowManager.LayoutParams lp = getAttributes();
            int initWidth = getInitWidth((width > height), lp.width, lp.height, width, height);

            LogS.d(TAG, "onSizeChanged E. width : " + width + ", height : " + height);
            mVideoWidth = width;
            mVideoHeight = height;

            if (((width == 0) || (height == 0)) &&
                    (mMiniPlayer != null) && mMiniPlayer.isAudioOnlyClip()) {
                createAudioOnlyClipWindow();
            } else {
                mIsAudioClipOnlyWindowCreated = false;
                if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
                    if (mMiniPlayer != null && mMiniPlayer.isVideoRenderingStarted()) {
                        setVisibleEmptyView(View.GONE);
                        mMiniPlayer.requestLayout();
                        mMiniPlayer.invalidate();
                    }
                }
                if ((width > 0 && height > 0) || !VideoSchemeType.getInstance().isStreamingType()) {
                    int[] size = VUtils.getInstance4PopupPlayer()
                            .getWidthAndHeight(initWidth, mVideoWidth, mVideoHeight);
                    lp.width = size[0];
                    lp.height = size[1];
                    // In landscape, a window that ended up entirely left of the screen is brought
                    // back to x 0.
                    if (VUtils.isLandscape(mContext)) {
                        if (lp.x + lp.width < 0) {
                            lp.x = 0;
                        }
                    }
                    setAttributes(lp);
                }
            }

            checkAndUpdateCtrlLayout(lp.width);
            updateSubtitleTextSize(lp.width, lp.height);
            setXY(lp.x, lp.y);

            Log.d(TAG, "onSizeChanged() - width:" + width + " height:" + height);
        }

        // Picks the width to keep for a new video size: the default size from resources, or the
        // user's resized size when the window's shape matches the clip's and it still fits the
        // screen in the current orientation. On a 1080-wide portrait screen, a wide clip in a
        // resized 700x394 window keeps 700 if 700 is at least the minimum width. Returning the
        // default clears mIsResized.
        private int getInitWidth(boolean isWideClip, int w, int h, int width, int height) {
            int initWidth = (int) getResources().getDimension(R.dimen.appinapp_init_width);
            int minWidth = (int) getResources().getDimension(R.dimen.appinapp_min_width);
            if (Feature.SUPPORT_AIA_CONTROLLER && !mMiniPlayer.isWideClip()) {
                initWidth = (int) getResources().getDimension(R.dimen.appinapp_init_width_video_portrait);
                minWidth = (int) getResources().getDimension(R.dimen.appinapp_min_width_video_portrait);

            }
            if (mIsResized && ((w > h) == isWideClip)) {
                if (mOldOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (isWideClip) {
                        if (w >= minWidth && w <= mScreenWidth) {
                            initWidth = w;
                        }
                    } else {
                        if (h >= minWidth && h <= mScreenHeight
                                && ((int) (h / ((float) height / width))) <= mScreenWidth) {
                            initWidth = h;
                        }
                    }
                } else {
                    if (isWideClip) {
                        if (w >= minWidth && w <= mScreenHeight
                                && ((int) (w / ((float) width / height))) <= mScreenWidth) {
                            initWidth = w;
                        }
                    } else {
                        if (h >= minWidth && h <= mScreenWidth) {
                            initWidth = h;
                        }
                    }
                }
            }

            if (Feature.SUPPORT_AIA_CONTROLLER && !mMiniPlayer.isWideClip()) {
                if (initWidth == (int) getResources().getDimension(R.dimen.appinapp_init_width_video_portrait)) {
                    mIsResized = false;
                }
            } else {
                if (initWidth == (int) getResources().getDimension(R.dimen.appinapp_init_width)) {
                    mIsResized = false;
                }
            }
            Log.i(TAG, "getInitWidth() : " + initWidth);
            return initWidth;
        }
    };

    /**
     * Sizes the window for a clip without video and shows the audio-only layer; repeated calls
     * only hide the loading layer.
     */
    public void createAudioOnlyClipWindow() {
        Log.d(TAG, "createAudioOnlyClipWindow()");
        if (mIsAudioClipOnlyWindowCreated) {
            setVisibilityLoadingDialog(View.INVISIBLE);
            Log.d(TAG, "createAudioOnlyClipWindow() Already Created!!!");
            return;
        }
        WindowManager.LayoutParams lp = getAttributes();
        int[] widthAndHeight = VUtils.getInstance4PopupPlayer()
                .getWidthAndHeight(0, 0);
        lp.width = widthAndHeight[0];
        lp.height = widthAndHeight[1];
        setAttributes(lp);
        checkAndUpdateCtrlLayout(lp.width);
        setVisibilityLoadingDialog(View.INVISIBLE);
        setVisibleAudioOnlyView(View.VISIBLE);
        mMiniPlayer.requestLayout();
        mIsAudioClipOnlyWindowCreated = true;
    }

    /***** Video completion listener *****/
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Resets subtitles, the seek position and the stored resume position to 0. It then plays
        // the next item when auto-play allows, or releases audio focus and stops the service.
        @Override
        public void onCompletion(MediaPlayer arg0) {
            mMiniSubtitle.setSubtitleSyncTime(0);
            mMiniSubtitle.resetSubtitleSettings();

            mMiniPlayer.setSeekPosition(0);

            if (mSideSyncInfo.isSinkRunning() && SideSyncInfo.isFromSideSync()) {
                sendSideSyncLastPlayedItemBroadcast(0);
                SideSyncInfo.setTitleofSideSync(null);
            }

            if (mVideoDB != null) {
                mVideoDB.setResumePosition(mVideoUri, 0);
            }

            if (canPlayNext()) {
                Log.d(TAG, "onCompletion() - go next.");
                isCompletion = true;
                playNext();
                isCompletion = false;
            } else {
                Log.d(TAG, "onCompletion() - finish.");
                if (mMiniPlayer != null) {
                    mMiniPlayer.abandonAudioFocus();
                }
                StopSelf();
            }
        }
    };

    /**
     * Without the controller, pausing shows the exit layout; with it, only the play/pause button
     * is updated.
     */
    private MiniVideoSurface.OnPauseListener mOnPauseListener = new MiniVideoSurface.OnPauseListener() {
        @Override
        public void onPause() {
            if (!Feature.SUPPORT_AIA_CONTROLLER) {
                setVisibleExitLayout(View.VISIBLE);
            } else {
                if (mBtnCtrlLayout != null) {
                    mBtnCtrlLayout.updatePausePlayBtn();
                }
            }
        }
    };

    /**
     * Without the controller, starting hides the exit layout; with it, only the play/pause button
     * is updated.
     */
    private MiniVideoSurface.OnStartListener mOnStartListener = new MiniVideoSurface.OnStartListener() {
        @Override
        public void onStart() {
            if (!Feature.SUPPORT_AIA_CONTROLLER) {
                setVisibleExitLayout(View.GONE);
            } else {
                if (mBtnCtrlLayout != null) {
                    mBtnCtrlLayout.updatePausePlayBtn();
                }
            }
        }
    };

    /**
     * Maps controller commands: 3 toggles playback, 8 and 12 post HANDLE_NEXT, and 9 and 13 go
     * back. Going back more than 3000 ms into the item restarts it from 0 instead. At 5000 ms the
     * item restarts; at 2000 ms the previous item is loaded.
     */
    private MiniVideoBtnController.OnCommandListener mOnCommandListener = new MiniVideoBtnController.OnCommandListener() {
        @Override
        public void performCommand(int cmd) {
            switch (cmd) {
            case 3:
                doPauseResume();
                break;
            case 8:
            case 12:
                if (!isShortSeekDisalbedCase()) {
                    // The loading layer is shown at once; the switch itself runs from mHandler.
                    setVisibilityLoadingDialog(View.VISIBLE);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(HANDLE_NEXT);
                    }
                }
                break;
            case 9:
            case 13:
                if (!isShortSeekDisalbedCase()) {
                    int cpos = mMiniPlayer.getCurrentPosition();
                    LogS.d(TAG, "mOnCommandListener CMD_PREV. cpos = " + cpos);
                    if (cpos > 3000) {
                        mMiniPlayer.setSeekPosition(0);
                        mMiniPlayer.openVideo();
                    } else {
                        setVisibilityLoadingDialog(View.VISIBLE);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(HANDLE_PREVIOUS);
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Applies per-item settings once the player is prepared. Bluetooth, HDMI and dock output use
     * sound mode 10, and multi-speaker devices and wired output use the saved mode. Otherwise
     * saved modes above 11 fall back to 10. Then a chosen audio track, a non-normal speed and the
     * subtitle offset are applied.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            int saved = mSPM.loadIntKey("sound_effect", 10);
            VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
            if (audioUtil.isAudioPathBT() || audioUtil.isHDMIConnected() || audioUtil.isExtraSpeakerDockOn()) {
                mMiniPlayer.setSoundAliveMode(10);
            } else {
                if (Feature.MULTI_SPEAKER || audioUtil.isWiredConnected()) {
                    mMiniPlayer.setSoundAliveMode(saved);
                } else if (saved > 11) {
                    mMiniPlayer.setSoundAliveMode(10);
                } else {
                    mMiniPlayer.setSoundAliveMode(saved);
                }
            }

            if (mAudioTrack != -1) {
                mMiniPlayer.setAudioTrack(mAudioTrack);
            }
            if (mPlaySpeed != 5) {
                setPlaySpeed(mPlaySpeed);
            }
            setSubtitleSyncTime();
        }
    };

    /***** Error listener *****/
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        // Reduces the error codes to one state, shows its message, resets the seek position and
        // stops the service. The what code is tried first; when it maps to 10004, the extra code
        // is tried. Example: what 1 with extra -1007 gives 10004 and then -1007, so the message
        // for -1007 is shown.
        @Override
        public boolean onError(MediaPlayer arg0, int what, int extra) {
            int errorState = 0;
            int resID = 0;

            Log.d(TAG, "mErrorListener() - error:" + what + " detail:" + extra);

            errorState = processError(what);

            if (errorState == 10004) {
                errorState = processError(extra);
            }

            if (errorState == 10004) {
                Log.e(TAG, ">>>>>>>> PLAYBACK_UNKNOWNERROR <<<<<<<<<<<<");
            }

            resID = VUtils.getInstance4PopupPlayer().getErrorStringResID(errorState);
            VUtils.getInstance4PopupPlayer().showToast(resID);
            mMiniPlayer.setSeekPosition(0);
            StopSelf();

            return false;
        }

        // Codes in the first group pass through unchanged; every other code, including -1020 and
        // server death, becomes 10004.
        private int processError(int errorCode) {
            int returnCode = errorCode;

            Log.e(TAG, ">>>>>>>> MediaPlayer Error :: processError = " + errorCode + " <<<<<<<<<<<<");
            switch (errorCode) {
            case -2147467258:
            case -2147467257:
            case -6100:
            case -6013:
            case -6012:
            case -6011:
            case -1010: // MEDIA_ERROR_UNSUPPORTED
            case -1007: // MEDIA_ERROR_MALFORMED
            case -1005:
            case -99:
            case -98:
            case 200:
                break;
            case -1020:
                Log.e(TAG, ">>>>>>>> MEDIA_ERROR_ACCESS_TOKEN_EXPIRED <<<<<<<<<<<<");
                returnCode = 10004;
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG, ">>>>>>>>MEDIA_ERROR_SERVER_DIED<<<<<<<<<<<<");
                returnCode = 10004;
                break;
            default:
                returnCode = 10004;
                break;
            }

            return returnCode;
        }
    };

    /**
     * Shows the loading layer while buffering and hides it at buffering end or when rendering
     * starts. Rendering start also drops the empty layer and syncs subtitles if playing. Info code
     * 10950 only shows a toast, 10951 shows a toast and switches to the audio-only window, and
     * 10973 switches without a toast.
     */
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "mInfoListener. info = " + what);
            switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Log.d(TAG, "mInfoListener. MEDIA_INFO_BUFFERING_START Show Loading Dialog");
                setVisibilityLoadingDialog(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "mInfoListener. MEDIA_INFO_BUFFERING_END hide Loading Dialog");
                setVisibilityLoadingDialog(View.INVISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.d(TAG, "mInfoListener. MEDIA_INFO_VIDEO_RENDERING_START hide Loading Dialog");
                if (null != mMiniPlayer) {
                    mMiniPlayer.setVideoRenderingStarted();
                    if (mMiniPlayer.isPlaying()) {
                        setSubtitleSyncTime();
                    }
                }
                setVisibilityLoadingDialog(View.INVISIBLE);
                setVisibleEmptyView(View.GONE);
                break;
            case 10950:
                VUtils.getInstance4PopupPlayer().showToast(R.string.unsupported_audio, Toast.LENGTH_LONG);
                break;
            case 10951:
                VUtils.getInstance4PopupPlayer().showToast(R.string.unsupported_video, Toast.LENGTH_LONG);
                createAudioOnlyClipWindow();
                break;
            case 10973:
                createAudioOnlyClipWindow();
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * Scales subtitle text with window width as width / mScreenWidth * 18, clamped to the resource
     * minimum and maximum. A 540-wide window on a 1080-wide screen gives 9 before clamping. With
     * mScreenWidth 0 and a positive width, the float division gives infinity, which the int cast
     * turns into Integer.MAX_VALUE, so the maximum is used.
     */
    private void updateSubtitleTextSize(int width, int height) {
        if (mMiniSubtitleView != null) {
            int maxTextSize = mContext.getResources().getInteger(
                    R.integer.popup_player_subtitle_font_size_max);
            int minTextSize = mContext.getResources().getInteger(
                    R.integer.popup_player_subtitle_font_size_min);
            int textSize = (int) ((width / (float) mScreenWidth) * 18.0f);

            if (textSize < minTextSize) {
                textSize = minTextSize;
            }

            if (textSize > maxTextSize) {
                textSize = maxTextSize;
            }

            LogS.v(TAG, "updateSubtitleTextSize() textSize = " + textSize);
            mMiniSubtitleView.updateSubtitleSize(textSize);
        }
    }

    public String getCurPlayingPath() {
        return mLastFile;
    }

    /**
     * Does nothing unless subtitles are activated; hiding uses INVISIBLE, so the view keeps its
     * layout space.
     */
    private void setVisibilitySubtitleView(boolean visible) {
        if (mMiniSubtitle != null && mMiniSubtitle.mSubtitleActivation && mMiniSubtitleView != null) {
            if (visible == true) {
                if (mMiniSubtitle.mSubtitleActivation == true) {
                    mMiniSubtitleView.setVisibility(View.VISIBLE);
                }
            } else {
                mMiniSubtitleView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setVisibleEmptyView(int visible) {
        LogS.v(TAG, "setVisibleEmptyView E : visible =" + visible);

        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(visible);
        } else {
            Log.w(TAG, "setVisibleEmptyView - mEmptyLayout is null!!!");
        }
    }

    /**
     * The audio-only text view is looked up on every call and given the same visibility as its
     * layer.
     */
    public void setVisibleAudioOnlyView(int visible) {
        LogS.v(TAG, "setVisibleAudioOnlyView E : visible =" + visible);

        if (mAudioOnly != null) {
            mAudioOnly.setVisibility(visible);
            mAudioOnlyText = (TextView) mAudioOnly.findViewById(R.id.audio_only_text_mini);
            mAudioOnlyText.setVisibility(visible);
        } else {
            Log.w(TAG, "setVisibleAudioOnly - mAudioOnly is null!!!");
        }
    }

    public void setVisibleExitLayout(int visible) {
        if (mExitLayout != null && mExitLayout.getExitLayout() != null) {
            mExitLayout.getExitLayout().setVisibility(visible);
        }
    }

    /**
     * Prepares a pinch. It clears the scaling flag and picks the starting scale factor: from
     * resources or the current size on devices needing smoothing, 1.0 elsewhere. It then shows
     * subtitles again and recomputes mScaleMultiplier.
     */
    public void initScreenScaling() {
        bScreenScaling = false;
        TypedValue defaultValue = new TypedValue();
        getResources().getValue(R.dimen.appinapp_scale_factor, defaultValue, true);

        if (isRequiredSmoothing()) {
            if (mIsResized == false) {
                mScaleFactor = defaultValue.getFloat();
            } else {
                mScaleFactor = reCalculateScaleFactor(defaultValue);
            }
        } else {
            mScaleFactor = 1.f;
        }

        setVisibilitySubtitleView(true);
        initScaleMultiplier();

        if (Feature.MODEL_TAB_S || Feature.MODEL_MATISSE) {
            setBackgroundVisible(true);
        }
    }

    /**
     * On devices needing smoothing, videos below 1080p use the fixed multiplier 1920. Elsewhere
     * the multiplier is the video's driving dimension.
     */
    private void initScaleMultiplier() {
        if (isRequiredSmoothing()) {
            if (is1080pEquivalent()) {
                mScaleMultiplier = getScaleMultiplier();
            } else {
                mScaleMultiplier = SCALE_MULTIPLIER_THRESOLD;
            }
        } else {
            mScaleMultiplier = getScaleMultiplier();
        }
    }

    /**
     * A 1280x720 clip reported as wide gives false. A 1080x1920 clip not reported as wide gives
     * true, because its height reaches 1920.
     */
    public boolean is1080pEquivalent() {
        int videoWidth = mMiniPlayer.getVideoWidth();
        int videoHeight = mMiniPlayer.getVideoHeight();

        return ((mMiniPlayer.isWideClip() && (videoWidth >= 1920 || videoHeight >= 1080)) ||
                (!mMiniPlayer.isWideClip() && (videoHeight >= 1920 || videoWidth >= 1080)));
    }

    public GestureDetector getGestureDetector() {
        if (null == mGestureDetector) {
            mGestureDetector = new GestureDetector(getApplicationContext(), new SimpleGestureListener());
        }
        return mGestureDetector;
    }

    /**
     * Returns the default factor while the surface's driving side is at or below the initial
     * width; once it is larger, keeps the current factor capped at 1.0.
     */
    private float reCalculateScaleFactor(TypedValue defaultValue) {
        if (mMiniPlayer != null) {
            int INIT_WIDTH = (int) getResources().getDimension(R.dimen.appinapp_init_width);
            if (mMiniPlayer.isWideClip()) {
                if (mMiniPlayer.getWidth() <= INIT_WIDTH) {
                    return defaultValue.getFloat();
                } else {
                    return mScaleFactor > 1.f ? 1.f : mScaleFactor;
                }
            } else {
                if (mMiniPlayer.getHeight() <= INIT_WIDTH) {
                    return defaultValue.getFloat();
                } else {
                    return mScaleFactor > 1.f ? 1.f : mScaleFactor;
                }
            }
        } else {
            return mScaleFactor;
        }
    }

    /**
     * Showing acts only when the layer is not yet visible, and it hides the controller and the
     * empty layer. Hiding relayouts the surface, shows the controller for 3000 ms and brings the
     * empty layer back if rendering has not started. With the controller feature on but no
     * controller, both paths return before touching the empty layer.
     */
    public void setVisibilityLoadingDialog(int visibility) {
        if (mLoadingLayout == null) {
            return;
        }
        if (visibility == View.VISIBLE && mLoadingLayout.getVisibility() != View.VISIBLE) {
            mLoadingLayout.setVisibility(visibility);
            Log.i(TAG, "setVisibilityLoadingDialog : SET VISIBLE");
            if (Feature.SUPPORT_AIA_CONTROLLER) {
                if (null == mBtnCtrlLayout) {
                    return;
                }
                if (mBtnCtrlLayout.isShowing()) {
                    mBtnCtrlLayout.hide(false);
                }
            }
            setVisibleEmptyView(View.GONE);
        } else if (visibility != View.VISIBLE) {
            Log.i(TAG, "setVisibilityLoadingDialog : SET INVISIBLE");
            mLoadingLayout.setVisibility(visibility);
            if (mMiniPlayer != null) {
                mMiniPlayer.requestLayout();
                mMiniPlayer.invalidate();
                if (Feature.SUPPORT_AIA_CONTROLLER) {
                    if (null == mBtnCtrlLayout) {
                        return;
                    }
                    if (!mBtnCtrlLayout.isShowing()) {
                        mBtnCtrlLayout.show(false, 3000);
                    }
                }

                if (!mMiniPlayer.isVideoRenderingStarted()) {
                    Log.w(TAG, "setVisibilityLoadingDialog : Video Rendering not started yet! we need to set visible empty view");
                    setVisibleEmptyView(View.VISIBLE);
                }
            }
        }
    }

    /**
     * INVISIBLE is reported when there is no loading layer.
     */
    public int loadingLayoutVisibility() {
        return (mLoadingLayout != null) ? mLoadingLayout.getVisibility() : View.INVISIBLE;
    }

    /**
     * The text view is looked up once and cached.
     */
    public void changeLoadingDialogText(String text) {
        if (mLoadingLayout != null) {
            if (mLoadingText == null) {
                mLoadingText = (TextView) mLoadingLayout.findViewById(R.id.mini_video_loading_text);
            }
            mLoadingText.setText(text);
        }
    }

    /**
     * Classifies the item's DRM before playing. Type 1 checks rights and can give a rental toast
     * or an error. Types 2, 3 and 5 can start a license request and return DRM_ACQUIRE_LICENSE.
     * Type 4 maps popup types 36, 38 and 39 to error, expired and rental. Other types and null
     * URIs return DRM_FILE_PLAY.
     */
    private int checkDRMFile(Uri uri) {
        int result = DRM_FILE_PLAY;
        if (uri != null && mDrmUtil != null) {
            int DrmType;
            String path = mVideoDB.getFilePath(uri);
            // The DRM helper is reset before each check so no state from the previous file
            // remains.
            mDrmUtil.reset();
            DrmType = mDrmUtil.isDrmFile(path);
            int DrmRigthsStatus = mDrmUtil.checkRightsStatus(path);
            switch (DrmType) {
            case 1:
                mDrmUtil.initOMADrmDeliveryType(path);

                if (DrmRigthsStatus == DrmStore.RightsStatus.RIGHTS_VALID) {
                    boolean isConstraintRights = mDrmUtil.initOMADrmConstraintsInfo(path);
                    if (isConstraintRights) {
                        mDrmPopupType = mDrmUtil.setValidOMADrmMsg(path);
                        LogS.d(TAG, "checkDRMFile - mDrmPopupType : " + mDrmPopupType);
                        // A popup type other than 30 with valid constrained rights returns
                        // DRM_FILE_SHOW_RENTAL, so the item plays after a toast.
                        if (30 != mDrmPopupType) {
                            LogS.d(TAG, "checkDRMFile : pop up type = " + mDrmStringType[mDrmPopupType - 30]);
                            result = DRM_FILE_SHOW_RENTAL;
                        }
                    } else {
                        LogS.e(TAG, "checkDRMFile - get DRM information error");
                        result = DRM_ERROR_FILE;
                    }
                } else {
                    mDrmPopupType = mDrmUtil.setInvalidOMADrmMsg();
                    LogS.d(TAG, "checkDRMFile - Invalid rights. mDrmPopupType : " + mDrmPopupType);
                    if (30 != mDrmPopupType) {
                        LogS.d(TAG, "checkDRMFile : pop up type = " + mDrmStringType[mDrmPopupType - 30]);
                        result = DRM_ERROR_FILE;
                    }
                }
                break;
            case 2:
            case 3:
            case 5:
                LogS.d(TAG, "checkDRMFile. VIDEO_DRM_PRDRM type.");
                // Type 3 is refused outright on devices flagged as not supporting it.
                if ((Feature.WMDRM_NOT_SUPPORT) && (DrmType == 3)) {
                    result = DRM_ERROR_FILE;
                    break;
                } else if ((DrmRigthsStatus == DrmStore.RightsStatus.RIGHTS_EXPIRED)
                        || (DrmRigthsStatus == DrmStore.RightsStatus.RIGHTS_NOT_ACQUIRED)) {
                    // Stored before the request so the license event can open this item. Without a
                    // network the item is treated as an error, and nothing is requested.
                    drm_uri = uri.toString(); // Saving DRM URI
                    if (!mDrmUtil.checkIsNetworkConnected()) {
                        LogS.e(TAG, "No Network Connection");
                        result = DRM_ERROR_FILE;
                        break;
                    }
                    DrmManagerClient mDrmClient = new DrmManagerClient(
                            getApplicationContext());
                    String mimeType = VideoDRMUtil.getDrmMimeType(path);
                    DrmInfoRequest mDrminfoRequest_DLA = new DrmInfoRequest(
                            DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, mimeType);
                    mDrminfoRequest_DLA.put("drm_path", path);

                    // Set listeners
                    mDrmClient.setOnEventListener(mDrmEventListener);
                    mDrmClient.setOnErrorListener(mDrmErrorListener);
                    mDrmClient.acquireRights(mDrminfoRequest_DLA);

                    LogS.i(TAG, "License Acquisitin has started");
                    result = DRM_ACQUIRE_LICENSE;
                    break;
                } else if (DrmRigthsStatus == DrmStore.RightsStatus.RIGHTS_INVALID) {
                    result = PLAYBACK_DRM_STRING_WMDRM_INVALID;
                    break;
                } else {
                    // if viewable rights is remained, play the content.
                    break;
                }
            case 4: // divx
                LogS.d(TAG, "checkDRMFile Divx type.");
                mDrmPopupType = mDrmUtil.divxPopupType(DrmRigthsStatus, path);
                if (mDrmPopupType != 30) {
                    if (mDrmPopupType == 36) {
                        LogS.e(TAG, "checkDRMFile Divx return false. " + "expired");
                        result = DRM_ERROR_FILE;
                        break;
                    } else if (mDrmPopupType == 38) {
                        LogS.e(TAG, "checkDRMFile Divx return false. " + "expired");
                        // 38 makes playNext and playPrevious move on to the following candidate.
                        result = DRM_EXPIRED_FILE;
                        break;
                    } else if (mDrmPopupType == 39) {
                        LogS.e(TAG, "checkDRMFile Divx return false. " + "rental");
                        result = DRM_FILE_SHOW_RENTAL;
                        break;
                    }
                }
                break;
            default:
                break;
            }
        }
        return result;
    }

    /**
     * URI of the item waiting for a license; cleared at the start of playNext and playPrevious.
     */
    String drm_uri;
    /**
     * Any acquisition error shows a toast and stops the service.
     */
    private final DrmManagerClient.OnErrorListener mDrmErrorListener = new DrmManagerClient.OnErrorListener() {
        @Override
        public void onError(DrmManagerClient client, DrmErrorEvent event) {
            LogS.d(TAG, "mDrmErrorListeneer event.getType(): " + event.getType());
            LogS.d(TAG, "mDrmErrorListeneer Unknown Error");
            VUtils.getInstance4PopupPlayer().showToast(R.string.player_error_text_acqFailed);
            StopSelf();
        }
    };

    /**
     * Only a processed-info event opens the item, and only while drm_uri is still set. Opening is
     * posted to mHandler rather than done in the callback.
     */
    private final DrmManagerClient.OnEventListener mDrmEventListener = new DrmManagerClient.OnEventListener() {
        @Override
        public void onEvent(DrmManagerClient client, DrmEvent event) {
            LogS.d(TAG, "Hitting event listener ");
            if (event.getType() == DrmEvent.TYPE_DRM_INFO_PROCESSED) {
                LogS.d(TAG, "DrmEventListener TYPE_DRM_INFO_PROCESSED");
                if (drm_uri != null) {
                    mHandler.sendEmptyMessage(HANDLE_OPEN_DRM_VIDEO);
                }
            }
        }
    };

    private void startVideoList() {
        VUtils.getInstance4PopupPlayer().launchVideoList(mContext);
    }

    /**
     * For starts flagged as side-sync, stores the title and whether the position must be reported
     * back. It also sets key type 40 unless the scheme is Sdp. Returns whether it was such a
     * start, and records the answer in SideSyncInfo either way.
     */
    private boolean setupSideSyncStream(Intent intent) {
        boolean isFromSideSync = intent.getBooleanExtra("isFromSideSync", false);

        if (isFromSideSync) {
            String titleName = intent.getStringExtra("title_of_sidesync");
            boolean needSaveResumePos = intent.getBooleanExtra("needSaveResumePos", false);
            mSideSyncInfo.setNeedSaveResumePos(needSaveResumePos);
            SideSyncInfo.setTitleofSideSync(titleName);
            Log.d(TAG, "setupSideSyncStream() - needSaveResumePos = " + needSaveResumePos);
            Log.d(TAG, "setupSideSyncStream() - titleName = " + titleName);

            if (mSchemeType != null && !mSchemeType.isSdp()) {
                mSchemeType.setKeyType(40);
            }
            SideSyncInfo.setFromSideSync(true);

            return true;
        }

        SideSyncInfo.setFromSideSync(false);
        return false;
    }

    /**
     * Reports the item and position back only when saving was requested.
     */
    private void sendSideSyncLastPlayedItemBroadcast(long curPos) {
        if (mSideSyncInfo != null && !mSideSyncInfo.isNeedSaveResumePos()) {
            LogS.d(TAG, "sendSideSyncLastPlayedItemBroadcast. no need to Save Resume Position");
        } else {
            final String action = "com.sec.android.sidesync.common.MEDIA_SHARE";
            Intent intent = new Intent(action);
            intent.putExtra("CONTENT", mVideoUri);
            intent.putExtra("resumePos", curPos);
            intent.putExtra("UPDATEONLY", true);
            sendBroadcast(intent);
            LogS.d(TAG, "sendSideSyncLastPlayedItemBroadcast. mVideoUri : " + mVideoUri);
            LogS.d(TAG, "sendSideSyncLastPlayedItemBroadcast. curPos : " + curPos);
        }
    }

    /**
     * Subtitle file type 105 asks the captioning manager; other types need the captioning setting
     * to be exactly 1. A missing setting gives false.
     */
    private boolean isSubtitleActivationOn() {
        boolean result = true;
        try {
            if (mMiniSubtitle.getSubtitleFileTyp() == 105) {
                result = SubtitleCaptioningMgr.get(mContext).isCaptionEnable();
            } else {
                if (Settings.Secure.getInt(mContext.getContentResolver(),
                        "accessibility_sec_captioning_enabled") != 1) {
                    result = false;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Turns subtitles off unless an external file exists for mLastFile or a remote subtitle file
     * is loaded.
     */
    private void initSubtitle() {
        Log.d(TAG, "initSubtitle E");
        if (mMiniSubtitle.checkExistSubtitle(mLastFile) || mMiniSubtitle.isRemoteSubtitleFile()) {
            Log.d(TAG, "initSubtitle() : outband or remote subtitle");
        } else {
            mMiniSubtitle.setSubtitleActive(false);
            mMiniSubtitle.setSubtitleViewVisiblity();
        }
    }

    /**
     * Reacts to changes of the two captioning settings; only the second one changes activation,
     * and a missing value turns subtitles off. After either change, timed text is started when
     * active and cleared otherwise. For subtitle type 105 the WebVTT renderer follows the
     * activation.
     */
    private final ContentObserver mCaptioningObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String uriPath = uri.getPath();
            // The setting name is the last path segment of the changed URI.
            String name = uriPath.substring(uriPath.lastIndexOf('/') + 1);
            boolean active = false;
            LogS.d(TAG, "mCaptioningObserver E. name : " + name);
            if ("accessibility_captioning_enabled".equals(name)) {
                Log.d(TAG, "mCaptioningObserver E. captioning enabled value is changed!");
            } else if ("accessibility_sec_captioning_enabled".equals(name)) {
                Log.d(TAG, "mCaptioningObserver E. samsung captioning enabled value is changed!");
                try {
                    if (Settings.Secure.getInt(mContext.getContentResolver(),
                            "accessibility_sec_captioning_enabled") == 1) {
                        active = true;
                    } else {
                        active = false;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                mMiniSubtitle.setSubtitleActive(active);
                mMiniSubtitle.setSubtitleViewVisiblity();
            }

            if (mMiniSubtitle.getSubtitleActive() == true) {
                mMiniPlayer.startTimedText();
            } else {
                mMiniSubtitle.updateSubtitle(null);
            }

            if (mMiniSubtitle.getSubtitleFileTyp() == 105) {
                if (mMiniSubtitle.getSubtitleActive()) {
                    mMiniPlayer.setWebvttRendererVisibility(true);
                } else {
                    mMiniPlayer.setWebvttRendererVisibility(false);
                }
            }
        }
    };

    /**
     * When the switch state is false, the surface is marked closed, seek mode is ended through
     * command 11 and playback pauses; a true state does not resume.
     */
    private ScoverManager.StateListener mCoverStateListener = new ScoverManager.StateListener() {
        @Override
        public void onCoverStateChanged(ScoverState state) {
            if (mMiniPlayer != null) {
                mMiniPlayer.setIsCoverClosed(!state.getSwitchState());
                if (!state.getSwitchState()) {
                    if (mBtnCtrlLayout != null && mBtnCtrlLayout.isInSeekingMode()) {
                        mBtnCtrlLayout.performCommand(11);
                    }
                    if (mMiniPlayer.isPlaying()) {
                        mMiniPlayer.pause();
                    }
                }
            }
        }
    };

    public void unRegisterObserver() {
        LogS.d(TAG, "unRegisterObserver E");
        if (mCaptioningObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mCaptioningObserver);
        }
    }

    /**
     * Both settings share one observer, which tells them apart by the URI's last segment.
     */
    private void registerObserver() {
        LogS.d(TAG, "registerObserver E");

        mContext.getContentResolver().registerContentObserver(
                Settings.Secure
                        .getUriFor("accessibility_captioning_enabled"),
                false, mCaptioningObserver);

        mContext.getContentResolver().registerContentObserver(
                Settings.Secure
                        .getUriFor("accessibility_sec_captioning_enabled"),
                false, mCaptioningObserver);
    }

    public RelativeLayout getExitLayout() {
        return (mExitLayout != null) ? mExitLayout.getExitLayout() : null;
    }

    public MiniVideoBtnController getBtnController() {
        return mBtnCtrlLayout;
    }

    /**
     * Sets the progress bar to the played percentage; 30000 ms of 120000 ms gives 25. When
     * position or duration is 0, the previous percentage stays. Nothing happens when IsPauseEnable
     * reports false.
     */
    void setProgressBarVisibility(int visibility) {
        if (mMiniPlayer.IsPauseEnable()) {
            int remainTime = 0;
            int durationTime = 0;
            remainTime = mMiniPlayer.getCurrentPosition();
            durationTime = mMiniPlayer.getDuration();
            if (durationTime > 0 && remainTime > 0) {
                remainPercent = (int) ((remainTime * 100) / durationTime);
                if (remainPercent <= 0) {
                    remainPercent = 0;
                }
            }
            if (null != mProgressBar) {
                mProgressBar.setProgress(remainPercent);
                mProgressBar.setVisibility(visibility);
            }
        }
    }

    /**
     * Translates media-button commands. Pause, play and play/pause all toggle through
     * doPauseResume, stop exits, and next calls playNext directly. Previous goes through command
     * 9, so the 3000 ms restart rule applies. Fast-forward and rewind press and release map to
     * controller commands 6, 7 and 10 unless speed seek is blocked.
     */
    private final BroadcastReceiver mBtMediaBtnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_CMD)) {
                String cmd = intent.getStringExtra("command");
                LogS.d(TAG, "mBtMediaBtnReceiver - cmd : " + cmd);
                if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_PAUSE_CMD)) {
                    LogS.d(TAG, "VIDEO_MEDIA_PAUSE_CMD");
                    doPauseResume();
                } else if (VideoBtReceiver.VIDEO_MEDIA_PLAY_CMD.equals(cmd)) {
                    LogS.d(TAG, "VIDEO_MEDIA_PLAY_CMD");
                    doPauseResume();
                } else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_STOP)) {
                    LogS.d(TAG, "VIDEO_MEDIA_BTN_STOP");
                    exitThis();
                } else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_PLAYPAUSE)) {
                    LogS.d(TAG, "VIDEO_MEDIA_BTN_PLAYPAUSE");
                    doPauseResume();
                } else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_NEXT)) {
                    LogS.d(TAG, "VIDEO_MEDIA_BTN_NEXT");
                    playNext();
                } else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_PREV)) {
                    LogS.d(TAG, "VIDEO_MEDIA_BTN_PREV");
                    mOnCommandListener.performCommand(9);
                } else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_FF_DOWN)) {
                    LogS.d(TAG, "VIDEO_MEDIA_BTN_FF_DOWN");
                    if (null != mBtnCtrlLayout) {
                        if (mBtnCtrlLayout.blockSpeedSeek()) {
                            VUtils.getInstance4PopupPlayer().showToast(R.string.fast_forward_not_supported, Toast.LENGTH_LONG);
                        } else {
                            mBtnCtrlLayout.performCommand(6);
                        }
                    }
                } else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_REW_DOWN)) {
                    LogS.d(TAG, "VIDEO_MEDIA_BTN_REW_DOWN");
                    if (null != mBtnCtrlLayout) {
                        if (mBtnCtrlLayout.blockSpeedSeek()) {
                            VUtils.getInstance4PopupPlayer().showToast(R.string.rewind_not_supported, Toast.LENGTH_LONG);
                        } else {
                            mBtnCtrlLayout.performCommand(7);
                        }
                    }
                } else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_FF_UP)
                        || cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_REW_UP)) {
                    LogS.d(TAG, "VIDEO_MEDIA_BTN_FF_UP/VIDEO_MEDIA_BTN_REW_UP");
                    if (null != mBtnCtrlLayout) {
                        if (!mBtnCtrlLayout.blockSpeedSeek()) {
                            mBtnCtrlLayout.performCommand(10);
                        }
                    }
                }
            }
        }
    };

    public String getMimeType() {
        return mMimeType;
    }

    public String getSeekMode() {
        return mSeekMode;
    }

    public SchemeType getSchemeType() {
        return mSchemeType;
    }
}
