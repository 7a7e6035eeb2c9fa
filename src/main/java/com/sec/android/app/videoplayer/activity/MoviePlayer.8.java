package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.playerlist.PlayerListView;
import com.sec.android.app.videoplayer.preview.PreviewManager;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.subtitle.SubtitleView;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.MenuHelper;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pManager;
import com.sec.android.app.videoplayer.util.wfp2p.WfP2pObserver;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoAdditionalView;
import com.sec.android.app.videoplayer.view.VideoFlickView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.VideoStateView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoEasyBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoEasySubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;
import com.sec.android.app.videoplayer.view.help.HelpData;

public class MoviePlayer extends Activity
        implements VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {

    private static final String TAG = MoviePlayer.class.getSimpleName();

    /**
     * These static views are shared and are replaced on every initMainView.
     */
    public static VideoSurface    sVideoSurfaceView       = null;
    public static SubtitleView    sSubtitleView           = null;
    public static RelativeLayout  mVideoSurfaceLayout     = null;

    private SharedPreference      mPrefMgr;
    private ViewTreeObserver      mVto;
    private WfP2pManager          mWfP2pManager;
    private WfP2pObserver         mWfP2pObserver;

    private Context               mContext                = null;
    private VideoDB               mVideoDB                = null;
    private RelativeLayout        mRootLayout             = null;

    public VideoBtnController     mBtnController          = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public MainVideoView          mMainVideoView          = null;
    public VideoTitleController   mTitleController        = null;
    public VideoStateView         mVideoStateView         = null;
    public VideoLockCtrl          mLockCtrlView           = null;
    public VideoFlickView         mFlickView              = null;
    public PlayerListView         mPlayerListView         = null;
    public VideoAdditionalView    mVideoAdditionalView    = null;

    public VideoServiceUtil       mServiceUtil            = null;
    private IAsfUtil              mAsfUtil                = null;
    private IWfdUtil              mWfdUtil                = null;
    public SchemeType             mSchemeType             = null;
    private SubtitleUtil          mSubtitleUtil           = null;

    private int                   mPreviousAppWidth       = -1;
    private int                   mPreviousAppHeight      = -1;
    private int                   mCurrentMode            = 1;

    /**
     * Maps the launching intent to a source code; the first matching branch wins, so the gallery
     * check must stay ahead of the widget, help and storage checks. Returns -1 when mSchemeType or
     * mServiceUtil is still null, or when no branch matches.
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
			retFrom = 101;
			mServiceUtil.setResumePosition(-1L);
			// The isLandscape extra defaults to true, which maps to orientation 0; false maps to
			// 1.
			VUtils.setUserOrientation(
					intent.getBooleanExtra("isLandscape", true) ? 0 : 1);
		} else if (Vintent.FROM_HELP_VIDEO_PROGRESS_BAR_PREVIEW
				.equals(intent.getAction())) {
			LogS.i(TAG, "init() - FROM_HELP_VIDEO_PROGRESS_BAR_PREVIEW");
			retFrom = 104;
			final String type = intent.getStringExtra("type");
			setHelpHoverType(type);
			mSchemeType.setKeyType(26);
			mServiceUtil.setResumePosition(-1L);
			// The help actions keep their data only when it is an android.resource URI; any other
			// URI is swapped for the bundled help video.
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
			// Starts playback at the chosen clip's timestamp, so the timestamp extra must be
			// present and startClip must index into it; the start clip defaults to 0.
			mServiceUtil.setResumePosition(timestamp[startClip]);
		} else if (intent.getBooleanExtra(Vintent.FROM_ASP_NEAR_BY_DEVICE,
				false)) {
			retFrom = 113;
		} else if (Feature.APP_IN_APP && "ActionVideoMinimodeService"
				.equals(intent.getAction())) {
			// Mini-mode relaunches pass their original source code through unchanged; a missing
			// extra gives -1.
			retFrom = intent.getIntExtra("WhereFrom", -1);
		} else if (mVideoDB != null && mSchemeType.isContentExternal()) {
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
     * Runs only when the Wi-Fi Direct DLNA feature is on. The same observer is registered with the
     * ASF util (when present) and with the P2P manager.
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

    /**
     * Unregisters the observer created at init. The P2P link is disconnected only when a WFD util
     * exists and reports no connection. Clearing the manager makes later manager cleanup a no-op.
     */
    private void destroyWfP2pService() {
        if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
            if (mAsfUtil != null) {
                mAsfUtil.deleteObserver(mWfP2pObserver);
            }
            if (mWfP2pManager != null) {
                mWfP2pManager.stop();
                // An active WFD connection keeps the P2P link up.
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
     * Setup is treated as running while the property is set and does not end in "FINISH"; an unset
     * or empty property counts as not running.
     */
    private boolean isFromSetupWizard() {
        String setupWizardState = SystemProperties.get("persist.sys.setupwizard");

        return (setupWizardState != null && !TextUtils.isEmpty(setupWizardState) && !setupWizardState.endsWith("FINISH") ? true
                : false);
    }

    private boolean isHLSMimeType(String mType) {
        // Both HLS MIME types are compared exactly and case-sensitively; null gives false.
        return (mType != null && (mType.equals("application/vnd.apple.mpegurl") || mType
                .equals("application/x-mpegurl")));
    }

    /**
     * The match is case-sensitive and needs no dot, so "clip.m3u8" matches but "clip.M3U8" does
     * not.
     */
    private boolean isM3U8Content(String path) {
        return (path != null && path.endsWith("m3u8"));
    }

    private void initPlayerListView() {
        LogS.d(TAG, "initPlayerListView");

        // Clears the old list view's children before it is replaced by a new one attached to the
        // root.
        if (mPlayerListView != null) {
            mPlayerListView.removeAllViews();
        }
        mPlayerListView = new PlayerListView(this);
        mPlayerListView.addViewTo(mRootLayout);
    }

    public void initMainView() {
        LogS.d(TAG, "initMainView");
        mVto = getWindow().getDecorView().getViewTreeObserver();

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
                    if (isMultiWindow) {
                        VUtils.getInstance().changeWindowBackgroundColor(getWindow(), VUtils.Color.BLACK);

                        PreviewManager previewMgr = PreviewManager.getInstance();
                        if (previewMgr.isShowing()) {
                            previewMgr.dismiss();
                        }

                        // Entering multi-window while the presentation is running in state 1 saves
                        // the resume position before stopping playback and dismissing the
                        // presentation.
                        if (isPresentationServiceRunning() && mServiceUtil != null
                                && mServiceUtil.getPlayerState() == 1) {
                            mServiceUtil.saveResumePosition(true, false);
                            mServiceUtil.saveCurrentResumePosition();
                            mServiceUtil.stop();
                            mServiceUtil.DismissPresentation();
                        }
                        if (mContext != null) {
                            // Screen mode 1 is not kept in multi-window and is reset to 0.
                            if (VideoSettingInfo.get(mContext).getScreenMode() == 1) {
                                VideoSettingInfo.get(mContext).setScreenMode(0);
                            }
                        }
                        updateMWFontSize(); // change position and size of subtitle in multi window 
                    } else {
                        VUtils.getInstance().setNullBackgroundColor(MoviePlayer.this, VUtils.myView.OTHER_VIEW);

                        if (Feature.AMOLED_DEVICE) {
                            // Mode 2 is kept on return from multi-window; every other stored value
                            // is reset to 0 and saved back.
                            int mode = mPrefMgr.loadIntKey("screen_mode_settings", 0);

                            if (mode == 2) {
                                SecHWInterfaceWrapper.setmDNIeUserMode(2, mContext);
                                mPrefMgr.saveState("screen_mode_settings", 2);
                            } else {
                                SecHWInterfaceWrapper.setmDNIeUserMode(0, mContext);
                                mPrefMgr.saveState("screen_mode_settings", 0);
                            }
                        }

                        // Leaving multi-window with the presentation running in state 2 restarts
                        // it. Video-list playback resumes from the position stored in the
                        // database, and other playback resumes from the current position.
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

                    // On leaving multi-window, an active lock is applied again.
                    if (!isMultiWindow) {
                        if (VideoLockCtrl.getLockState()) {
                            changeLockStatus(true);
                        }
                    }
                    // Layout and progress bar size are refreshed after both the enter and the
                    // leave branches.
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

        // Tears down the previous main view and its controllers before rebuilding, so a repeated
        // init does not leave stale children attached.
        if (mMainVideoView != null) {
            mMainVideoView.removeAllInController();
            mMainVideoView.removeAllViews();
            mMainVideoView.releaseView();
            mMainVideoView = null;
        }

        AttributeSet attrs = null;
        if (sVideoSurfaceView != null) {
            // Holding the old surface's monitor makes this wait for any thread already
            // synchronized on it before the shared reference is dropped.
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
        // mSubtitleUtil must already be set when this runs; it receives the freshly created
        // subtitle view.
        mSubtitleUtil.setSubtitleView(sSubtitleView);
        mLockCtrlView = new VideoLockCtrl(this);
        mFlickView = new VideoFlickView(this);

        // In the L-screen layout the surface sits inside an extra full-size layout, which is
        // exposed through the static mVideoSurfaceLayout.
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

        // Child order sets drawing order: the surface is at the bottom, then subtitles, then the
        // lock, state and flick views on top.
        mMainVideoView.addView(sSubtitleView);
        mMainVideoView.requestFocus();
        mLockCtrlView.addViewTo(mMainVideoView);
        mVideoStateView.addViewTo(mMainVideoView);
        mFlickView.addViewTo(mMainVideoView);

        if (VUtils.getInstance().is2ndScreenMode()) {
            mVideoAdditionalView = new VideoAdditionalView(this);
            mVideoAdditionalView.addViewTo(mMainVideoView);
        }

        // 0 means easy mode and 1 means normal; this matches the field's default of 1.
        mCurrentMode =  (VUtils.isEasyMode(mContext)) ? 0 : 1;

        if (VUtils.getInstance().is2ndScreenMode()) {
            if (VUtils.isEasyMode(mContext)) {
                mSubviewBtnController = new VideoEasySubviewBtnController(this);
            } else {
                // In normal second-screen mode an existing subview controller is kept after a
                // back-key exit; easy mode always builds a new one.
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

        // In second-screen mode only the subview controller is attached, and mBtnController is not
        // created here.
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

        mMainVideoView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The main view is attached to the root last, after all its children and references are
        // wired.
        mRootLayout.addView(mMainVideoView);
    }

    private void initMoviePlayer() {
        LogS.d(TAG, "initMoviePlayer");

        initMainView();
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            initPlayerListView();
        }
        VUtils.getInstance().resetColor();
    }

    private void updateLayoutForMultiWindow() {
        if (Feature.MULTIWINDOW) {
            if(mMainVideoView != null) {
                // Uses the last recorded app size, which stays at -1 until it is first set.
                mMainVideoView.updateScreen(mPreviousAppWidth, mPreviousAppHeight);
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
            // Removing before sending keeps at most one message 213 in the queue.
            mHandler.removeMessages(213);
            mHandler.sendEmptyMessage(213);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogS.d(TAG, "onCreateOptionsMenu");

        // Removing before sending keeps at most one message 215 in the queue; returning true lets
        // the menu show.
        mHandler.removeMessages(215);
        mHandler.sendMessage(mHandler.obtainMessage(215));

        getMenuInflater().inflate(R.menu.default_option_menu, menu);
        MenuHelper.getInstance().setInfo(mContext);

        return true;
    }

}
