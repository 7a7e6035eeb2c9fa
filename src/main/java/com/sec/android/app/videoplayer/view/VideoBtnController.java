/*
 * Builds and drives the bottom playback control bar: a seek bar with time labels, play/pause,
 * rewind/fast-forward, a fit-to-screen toggle and an app-in-app launcher. User input from touch,
 * keys, hover and seek-bar callbacks is turned into VideoServiceUtil calls (controlRequest codes,
 * seekTo, stop). Service state flows back through mHandler, which calls setProgress every 500 ms
 * while the bar is shown, resumed and not being dragged. Visibility is tracked by two flags:
 * mCtrlLayoutShow flips as soon as show or hide is called, and mCtrlLayoutState flips only at the
 * animation edges. The expected order is construction, then setAnchorView to inflate and wire the
 * layout, then show and onResume to start the refresh loop. Hovering the seek bar drives a
 * VideoProgressPreviewPopup, and a separate handler places preview bitmaps in the seek bar's hover
 * window.
 */
package com.sec.android.app.videoplayer.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.MovieStoreInfo;
import com.sec.android.app.videoplayer.data.SnapShotInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.miniapp.MiniVideoPlayerService;
import com.sec.android.app.videoplayer.popup.VideoBackDRMWarningPopup;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.BitmapAtTime;
import com.sec.android.app.videoplayer.util.SubtitleUtil;
import com.sec.android.app.videoplayer.util.TVOutUtil;
import com.sec.android.app.videoplayer.util.UPlusLGTUtil;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoKDRMUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.widget.TwSeekBar;
import com.sec.android.app.videoplayer.widget.VideoProgressBarScrubbing;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * As a RelativeLayout it can be added straight into mMainVideoView. mRoot starts as this view and
 * is replaced by the inflated layout in makeControllerView, so every mRoot.findViewById call
 * depends on setAnchorView having run first.
 */
public class VideoBtnController extends RelativeLayout {
	protected View mRoot = null;	
	
	private TwSeekBar mProgressBar = null;		
	private VideoProgressBarScrubbing mVideoProgressBarScrubbing;
	private TextView mEndTime = null;
	private TextView mCurrentTime = null;
	private ImageButton mPlayPauseButton;
	private ImageButton mRewButton;
	private ImageButton mFfButton;
	protected ImageButton mAppinAppButton;
	private ImageButton mFitToSrcBtn = null;
	private HoverPopupWindow mHoverPopupWindowPrev = null;
	private HoverPopupWindow mHoverPopupWindowFF = null;	
	private RelativeLayout mViewCtrlBtnBar = null; 
	/**
	 * Shared by both time formatters; each clears it with setLength(0) before formatting, because
	 * Formatter appends to its builder.
	 */
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;
	/**
	 * Snapshot taken in onStartTrackingTouch, so every onProgressChanged during one drag converts
	 * progress to milliseconds against the same duration.
	 */
	private long mDuration = 0;
	private boolean mIsSearch = false;
	private Context mContext = null;
	private IVideoApp mApp = null;
	private MainVideoView mMainVideoView = null;
	/**
	 * Set true at the start of show() and false at the start of hide; isShowing() and the
	 * SHOW_PROGRESS loop depend on it.
	 */
	private boolean mCtrlLayoutShow;
	/**
	 * Becomes true only when the slide-in animation ends and false when slide-out starts; hover
	 * previews are ignored while it is false, so none appear mid-animation.
	 */
	private boolean mCtrlLayoutState = false;
	/**
	 * Last value applied by setEnabled, which uses it to skip calls that would not change
	 * anything.
	 */
	private boolean mButtonEnable = true;
	private VideoSchemeType mSchemeType = null;
	private BitmapAtTime mBitmapThread;
	
	/**
	 * Raw screen coordinates of the latest progress bar touch; removeHandler replays them in a
	 * synthetic ACTION_UP to end an unfinished drag.
	 */
	private float mVideoBtnSeekBarPosionX = 0;
	private float mVideoBtnSeekBarPosionY = 0;
	private float mVideoBtnSeekPressedX = 0;
	private float mVideoBtnSeekCurrentX = 0;
	
	/**
	 * Message ids for mHandler and removeMessage; FFSHORTSEEK and REWSHORTSEEK are also passed as
	 * controlRequest values by the progress bar's D-pad listener.
	 */
	public static final int PLAYSHORT = 5;
	public static final int FFSHORTSEEK = 6;
	public static final int FFLONGSEEK = 8;
	public static final int REWSHORTSEEK = 7;
	public static final int REWLONGSEEK = 9;
	private static final int HIDE_SNAPSHOTVIEW = 2;	
	public static final long SHORT_PRESS_TIME = 100;
	public static final long MEDIUM_PRESS_TIME = 350;
	/**
	 * Hold threshold in ms: a rew/ff release before it counts as a tap, and in AllShare play mode
	 * it is also the delay before the "not supported" toast fires.
	 */
	public static final long LONG_PRESS_TIME = 500;
	private static final String TAG = "VideoPlayerBtnController";
	protected static final int FFW_RWD_NOT_SUPPORT	= 30;
	private static final int LEFT_M_PROGRESS_VIEW = 1;
	private static final int CENTER_M_PROGRESS_VIEW = 0;
	private static final int RIGHT_M_PROGRESS_VIEW = 2;
	private static final int APPINAPP_POSY = 28;
	private static final int MAX_THUMB_IMAGE_WIDTH_PORT_DP = 102;
	private static final int MAX_THUMB_IMAGE_HEIGHT_PORT_DP = 136;
	private static final int MAX_THUMB_IMAGE_WIDTH_LAND_DP = 120;
	private static final int MAX_THUMB_IMAGE_HEIGHT_LAND_DP = 90;
	private static final int PROGRESS_BAR_WIDTH_PORT = 322;
	private static final int PROGRESS_MARGIN = 19;
	private static final int PROGRESS_POPUP_FLOATING_POINT = 50;
	private static final int HOVER_IMAGE_GAP = 19;
	private static final int HOVER_TOOLTIP_TOPABOVE_POSITION = (-10);
	private static final int SHOW_PROGRESS = 1;
	private static final int HOVER_DETECT_TIME_MS = 300;
	/**
	 * Seek bar maximum. Progress p maps to duration * p / 100000 ms; for example, 25000 on a
	 * 600000 ms clip is 150000 ms.
	 */
	private static final long PROGRESS_RESOLUTION = 100000;	
	public static final long SNAPSHOT_VIEW_TIME = 3 * 1000;	
	private static final int UNINITIALIZED_MEDIAPLAYERSERVICE = -1;	
	/**
	 * Set when a rew/ff hold of at least LONG_PRESS_TIME ends with controlRequest(16); the next
	 * tap, pause press or drag start clears it through resetHoldLongSeek.
	 */
	private boolean mHoldLongSeekSpeed = false;	
	/**
	 * Shared by the rewind and fast-forward key listeners. It is nonzero while a key is held, so
	 * auto-repeat ACTION_DOWN events keep the first press time stored in the view tag.
	 */
	private long 	mDownKeyPressTime = 0;
	private RelativeLayout mSnapShotLayout = null;
	ArrayList<RelativeLayout> mlayout_snapshot = new ArrayList<RelativeLayout>();
	
	private boolean isSnapShotPointBuilded = false; 
		
	VideoServiceUtil mServiceUtil = null;
	private VideoAllShareUtil mAllShareUtil = null;
	private UPlusLGTUtil mUPlusLGTUtil = null;
	private SnapShotInfo mSnapShotInfo = null;	
	private SubtitleUtil mSubtitleUtil = null;
	
	/**
	 * Gate for mHandler: while false every message, including a pending toast or snapshot hide, is
	 * dropped.
	 */
	private boolean mbResume;	
	private int mProgressThumbViewState  =CENTER_M_PROGRESS_VIEW;
	private VideoBackDRMWarningPopup mVideoBackDRMWarningPopup = null;
	private long mHoverDuration = 0;
	/**
	 * True while the user drags the seek bar; it blocks hide, forceHide and the progress refresh,
	 * so playback updates do not fight the finger.
	 */
	private boolean mbProgressDragStatus;	
	private TextView mSpeedTextView   = null;
	
	private View mProgressContent = null;
	private ImageView mProgressPreviewImage = null;
	private TextView mProgressPreviewShowTime = null;
	
	/**
	 * Preview-popup paddings and time-text size in dp, read from integer resources in the
	 * constructor and converted to the pixel fields below by initControllerView.
	 */
	private int LEFT_PADDING_PROGRESS_VIEW_DP = 0;
	private int RIGHT_PADDING_PROGRESS_VIEW_DP = 0;
	private int TOP_PADDING_PROGRESS_VIEW_DP = 0;
	private int BOTTOM_PADDING_PROGRESS_VIEW_DP = 0;
	private int CURRENT_TIME_TEXT_WIDTH = 0;
	private int CURRENT_TIME_TEXT_HEIGHT = 0;
	private int mMeasuredVideoWidth = 0;
	private int mMeasuredVideoHeight = 0;
	private int left_padding = 0;
	private int right_padding = 0;
	private int top_padding = 0;
	private int bottom_padding = 0;
	private int timetext_height = 0;
	private int timetext_width = 0;
	
	/**
	 * Indexed by fit-to-screen mode 0, 1 or 2, so the mode read from preferences or the video view
	 * must stay within 0..2.
	 */
	private int[] mViewModeRes = {R.drawable.btn_view_mode_fit, R.drawable.btn_view_mode_full,
			R.drawable.btn_view_mode_org};
	
	/**
	 * Any hover over rew/ff restarts the 3 s auto-hide; returning false lets the button's hover
	 * popup still appear.
	 */
	private View.OnHoverListener mHoverListenerFF_REW_BTN  = new View.OnHoverListener() {
		public boolean onHover(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:
			case MotionEvent.ACTION_HOVER_MOVE:
				if (mMainVideoView != null) {
					mMainVideoView.showController(3000);
				}	
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				if (mMainVideoView != null) {
					mMainVideoView.showController(3000);
				}	
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * A press pins the controller for 3600000 ms (one hour). Only a release inside the button
	 * switches screen mode and redraws its icon; a release outside just restarts the 3 s timer.
	 * Returning false keeps normal click handling, which is why ACTION_MOVE sets the pressed state
	 * by hand from the bounds.
	 */
	private View.OnTouchListener mScnCtrlTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (mRoot != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMainVideoView.showController(3600000);
					break;
				case MotionEvent.ACTION_UP:
					if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY() && view.getHeight() >= event.getY()) {
						mMainVideoView.changeScreen();
						refreshFitToScrBtn();
					}	
					mMainVideoView.showController(3000);
					break;
				case MotionEvent.ACTION_MOVE:
					if (0 > event.getX() || view.getWidth() < event.getX() || 0 > event.getY() || view.getHeight() < event.getY()) {
						view.setPressed(false);
					} else {
						view.setPressed(true);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					mMainVideoView.showController(3000);
					break;
				}
			}			
			return false;
		}
	};
	
	/**
	 * Key version of the fit toggle: Enter or D-pad center pins the controller on down and
	 * switches mode on up, with no bounds test.
	 */
	private View.OnKeyListener mScnCtrlKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot != null) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						mMainVideoView.showController(3600000);
						break;
					case KeyEvent.ACTION_UP:
						mMainVideoView.changeScreen();
						refreshFitToScrBtn();
						mMainVideoView.showController(3000);
						break;
					}
				}
			}
			
			return false;
		}
	};
		
	/**
	 * mMainVideoView and the util objects are fetched once here, so the IVideoApp must already
	 * hold them. initFloatingWindow then attaches this view to mMainVideoView before any layout
	 * has been inflated.
	 */
	public VideoBtnController(IVideoApp app) {
		super(app.getAppContext());
		mRoot = this;
		mApp = app;
		mContext = app.getAppContext();
		mMainVideoView = app.getMainVideoView();
		mSubtitleUtil = app.getUtil().getSubtitleUtil();
		mSchemeType = app.getUtil().getSchemeType();
		mServiceUtil = app.getUtil().getServiceUtil();
		mAllShareUtil = app.getAllShareUtil();
		LEFT_PADDING_PROGRESS_VIEW_DP = mContext.getResources().getInteger(R.integer.left_padding_progress_view_dp);
		RIGHT_PADDING_PROGRESS_VIEW_DP = mContext.getResources().getInteger(R.integer.right_padding_progress_view_dp);
		TOP_PADDING_PROGRESS_VIEW_DP = mContext.getResources().getInteger(R.integer.top_padding_progress_view_dp);
		BOTTOM_PADDING_PROGRESS_VIEW_DP = mContext.getResources().getInteger(R.integer.bottom_padding_progress_view_dp);
		CURRENT_TIME_TEXT_WIDTH = mContext.getResources().getInteger(R.integer.current_time_text_width);
		CURRENT_TIME_TEXT_HEIGHT = mContext.getResources().getInteger(R.integer.current_time_text_height);
		
		initSnapShotInfoInstance(mContext);
		initFloatingWindow();
	}
	
	private void initSnapShotInfoInstance(Context context) {
	}
	
	/**
	 * Runs only when this class is inflated from XML; at that point mRoot is this view, so the
	 * child lookups search this view's own children.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if (mRoot != null) {
			initControllerView(mRoot);
		}
	}
	
	/**
	 * Ends a gesture the user never finished. An active drag is closed by dispatching ACTION_UP at
	 * the last raw coordinates, which routes through the normal seek-bar release path.
	 */
	public void removeHandler() {
		LogS.d(TAG, "removeHandler");
		if (mIsSearch) {
			removeMessage(FFLONGSEEK);
			removeMessage(REWLONGSEEK);	
			dispatchTouchEvent(MotionEvent.obtain(0, 0,
					MotionEvent.ACTION_UP, 0, 0, 0));
		} else if (mbProgressDragStatus) {
			mbProgressDragStatus = false;
			dispatchTouchEvent(MotionEvent.obtain(0, 0,
					MotionEvent.ACTION_UP, mVideoBtnSeekBarPosionX,
					mVideoBtnSeekBarPosionY, 0));
		}
	}
	
	/**
	 * This view has no parent yet, so getRootView() returns the view itself. It is docked
	 * full-width at the bottom of mMainVideoView.
	 */
	private void initFloatingWindow() {
		LogS.d(TAG, "VideoBtnController - initFloatingWindow");

		View mDecor = getRootView();
	
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (mMainVideoView != null) {
			mMainVideoView.addView(mDecor, p);
		}
	}
	
	/**
	 * Refreshes the play/pause icon. It restarts the 3 s auto-hide only if the bar is visible and
	 * isPlayingBeforePalm() is false.
	 */
	public void setUpdate() {
		updatePausePlayBtn();
		if (isShowing() && !mServiceUtil.isPlayingBeforePalm()) {
			mMainVideoView.showController(3000);
		}
	}
	
	/**
	 * Discards any previous children, so calling it again rebuilds the whole control tree and
	 * rewires every listener.
	 */
	public void setAnchorView() {
		removeAllViews();
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		View v = makeControllerView();
		addView(v, rp);

		Configuration config = mContext.getResources().getConfiguration();
		// Focus is requested only on devices with a 12-key keyboard and D-pad navigation, so key
		// input reaches the controls.
		if (config.keyboard == Configuration.KEYBOARD_12KEY
				&& config.navigation == Configuration.NAVIGATION_DPAD) {
			v.requestFocus();
		}
		
		// Returning true consumes touches on empty areas of the bar, so they do not reach views
		// underneath. Each touch still pins the controller while held and restarts the 3 s timer
		// on release.
		v.findViewById(R.id.controller_layout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (mRoot != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mMainVideoView.showController(3600000);
						break;
					case MotionEvent.ACTION_UP:
						mMainVideoView.showController(3000);
						break;
					case MotionEvent.ACTION_CANCEL:
						mMainVideoView.showController(3000);
						break;
					}
				}
				
				return true;
			}
		});	
	}
	
	protected View makeControllerView() {
		mRoot = ((LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_controllayout, null);
		
		// The 83 is a raw pixel padding, applied on the right in landscape and at the bottom in
		// portrait to keep the buttons clear of the navigation bar.
		if (mMainVideoView != null && mMainVideoView.hasNavigationBar()) {
			if (VideoServiceUtil.isLandscape()) {
				mRoot.setPadding(0, 0, 83, 0);
			} else {
				mRoot.setPadding(0, 0, 0, 83);
			}
		}
		
		initControllerView(mRoot);
		
		if (mAllShareUtil != null) {
			showAllshareBtnControl(mAllShareUtil.isAllSharePlayMode());
		} else {
			showAllshareBtnControl(false);
		}
	
		return mRoot;
	}
	
	private void initControllerView(View v) {
		initProgress(v);
		
		initCtrlButton(v);
		
		// Created before the time labels are filled below, because both time helpers write through
		// this formatter.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		
		mViewCtrlBtnBar = (RelativeLayout)v.findViewById(R.id.ctrl_button);
		mViewCtrlBtnBar.setVisibility(View.VISIBLE);		

		if (mEndTime != null) {
			mEndTime.setText(stringForTimeEnd(0));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(stringForTimeCur(0));
		}
		
		mSpeedTextView = (TextView)v.findViewById(R.id.search_speed_message);
		if (mSpeedTextView != null) {
			mSpeedTextView.setVisibility(View.GONE);
		}
		
		// Pixel sizes used by mHandlerProgressPreview to size the hover preview window.
		left_padding 	= mServiceUtil.dpToPx(LEFT_PADDING_PROGRESS_VIEW_DP);
		right_padding = mServiceUtil.dpToPx(RIGHT_PADDING_PROGRESS_VIEW_DP);
		top_padding = mServiceUtil.dpToPx(TOP_PADDING_PROGRESS_VIEW_DP);
		bottom_padding = mServiceUtil.dpToPx(BOTTOM_PADDING_PROGRESS_VIEW_DP);		
		timetext_height = mServiceUtil.dpToPx(CURRENT_TIME_TEXT_HEIGHT);
		timetext_width	= mServiceUtil.dpToPx(CURRENT_TIME_TEXT_WIDTH);
	}
	
	
	/**
	 * Hover preview is allowed only when not in AllShare play mode. MediaHub content needs
	 * mMediaHubFileInComplete to be true, and any other content must not be streaming.
	 */
	private boolean isProgressZoomPossible() {
		boolean fenable = false;
		LogS.d(TAG, "isProgressZoomPossible");
		if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()) {
			fenable = false;
		} else if (mServiceUtil.checkMediaHubIsPyv()) {
			if (mServiceUtil.mMediaHubFileInComplete == true) {
				fenable = true;
			} else {
				fenable = false;
			}
		} else if (!mSchemeType.isStreamingType()) {
			fenable = true;
		}
		return fenable;     
	}
		
	private void initProgress(View v) {
		mProgressBar = (TwSeekBar)v.findViewById(R.id.videocontroller_progress);
		if (mProgressBar != null) {
			mProgressBar.setMax((int) (PROGRESS_RESOLUTION));			
			mProgressBar.setProgress(0);
			mVideoProgressBarScrubbing = new VideoProgressBarScrubbing(mContext);
			mProgressBar.setOnTwSeekBarChangeListener(mProgressBarChangeListener);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setOnTouchListener(mProgressBarTouchListener);
			mProgressBar.setOnLongClickListener(mProgressBarLongClickListener);
			mProgressBar.setFocusable(true);
			mProgressBar.setOnKeyListener(mProgressBarKeyListener);		
			// Checked once at wiring time; if it is false the hover listener is never attached,
			// and the listener re-checks on every event anyway.
			if (isProgressZoomPossible()) {
				mProgressBar.setHoverPopupType(3);
				mProgressBar.setOnSeekBarHoverListener(mProgressOnSeekHoverListener);
			}	
			int[] mMarkRsrcSet={R.drawable.video_camera_usp_snapshot_icon,R.drawable.video_check_bar_memomark};
			mProgressBar.setMarkerDrawable(mMarkRsrcSet);
		}
		
		mEndTime = (TextView)v.findViewById(R.id.time_total);
		mCurrentTime = (TextView)v.findViewById(R.id.time_current);
	}
	
	
	private void initCtrlButton(View v) {		
		mFitToSrcBtn = (ImageButton)v.findViewById(R.id.fit_to_src_btn);
		if (getFitToSrcBtn() != null) {
			// With no saved "screen_mode" the default index 1 picks the second drawable in
			// mViewModeRes.
			int screenMode = SharedPreference.getInstance(mContext).loadIntKey("screen_mode", 1);
			getFitToSrcBtn().setBackgroundResource(mViewModeRes[screenMode]);
			getFitToSrcBtn().setOnTouchListener(mScnCtrlTouchListener);
			mFitToSrcBtn.setFocusable(true);
			getFitToSrcBtn().setOnKeyListener(mScnCtrlKeyListener);
		}
		
		mPlayPauseButton = (ImageButton)v.findViewById(R.id.videoplayer_btn_pause);
		if (mPlayPauseButton != null) {
			mPlayPauseButton.setOnTouchListener(mPauseTouchListener);
			mPlayPauseButton.setOnKeyListener(mPauseKeyListener);
			mPlayPauseButton.setFocusable(true);
			updatePausePlayBtn();
		}
		
		mRewButton = (ImageButton)v.findViewById(R.id.videoplayer_btn_rew);
		if (mRewButton != null) {
			mRewButton.setVisibility(View.VISIBLE);
			mRewButton.setOnTouchListener(mRewTouchListener);
			mRewButton.setOnKeyListener(mRewKeyListener);
			mRewButton.setContentDescription(mContext.getResources().getString(R.string.tts_rew_button)
							 + mContext.getResources().getString(R.string.tts_button));
			mRewButton.setOnHoverListener(mHoverListenerFF_REW_BTN);
			mRewButton.setHoverPopupType(3);
			// The popup text is built lazily in onSetContentView. List-like schemes show the
			// previous file name, other schemes show a rewind label, and download lists get no
			// content.
			mHoverPopupWindowPrev = mRewButton.getHoverPopupWindow(1);
			mHoverPopupWindowPrev.setFHGuideLineEnabled(true);
			mHoverPopupWindowPrev.setFHAnimationEnabled(false);
			mHoverPopupWindowPrev.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
				public boolean onSetContentView(View parentView, HoverPopupWindow hoverWin) {
					if (mMainVideoView != null) {
						mMainVideoView.showController(3000);
					}
					if (!mSchemeType.isDownloadList()) {
						int layout = R.layout.hover_popup_white;
						TextView view = (TextView)LayoutInflater.from(mContext).inflate(layout, null);
						if (mSchemeType.isVideoList() || mSchemeType.isPCloud() || mSchemeType.isAllShareList() || mSchemeType.isFileExternal() || mSchemeType.isContentExternal()) {
							view.setText(mServiceUtil.getPrevFileName());
						} else {
							view.setText(mContext.getText(R.string.hover_rewind));
						}
						mHoverPopupWindowPrev.setContent(view);					
					}

					return true;
				}
			});
						
			mRewButton.setFocusable(true);
		}
		
		mFfButton = (ImageButton)v.findViewById(R.id.videoplayer_btn_ff);
		if (mFfButton != null) {
			mFfButton.setVisibility(View.VISIBLE);
			mFfButton.setOnTouchListener(mFfTouchListener);
			mFfButton.setOnKeyListener(mFfKeyListener);
			mFfButton.setContentDescription(mContext.getResources().getString(R.string.tts_ff_button)
							 + mContext.getResources().getString(R.string.tts_button));
			mFfButton.setOnHoverListener(mHoverListenerFF_REW_BTN);
			mFfButton.setHoverPopupType(3);
			mHoverPopupWindowFF = mFfButton.getHoverPopupWindow(1);
			mHoverPopupWindowFF.setFHGuideLineEnabled(true);
			mHoverPopupWindowFF.setFHAnimationEnabled(false);
			// Mirror of the rewind popup: it shows the next file name for list-like schemes and a
			// fast-forward label otherwise.
			mHoverPopupWindowFF.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
				public boolean onSetContentView(View parentView, HoverPopupWindow hpw) {
					if (mMainVideoView != null) {
						mMainVideoView.showController(3000);
					}
					if (!mSchemeType.isDownloadList()) {					
						int layout = R.layout.hover_popup_white;
						TextView view = (TextView)LayoutInflater.from(mContext).inflate(layout, null);
						if (mSchemeType.isVideoList() || mSchemeType.isPCloud() || mSchemeType.isAllShareList() || mSchemeType.isFileExternal() || mSchemeType.isContentExternal()) {
							view.setText(mServiceUtil.getNextFileName());
						} else {
							view.setText(mContext.getText(R.string.hover_fast_forward));
						}
						mHoverPopupWindowFF.setContent(view);
					}
					return true;
				}
			});
			mFfButton.setFocusable(true);
		}
			
		mAppinAppButton = (ImageButton)v.findViewById(R.id.videoplayer_btn_app_in_app);
		if (mAppinAppButton != null) {
			mAppinAppButton.setContentDescription(mContext.getResources().getString(R.string.tts_app_in_app)
					 + mContext.getResources().getString(R.string.tts_button));
			mAppinAppButton.setOnClickListener(new View.OnClickListener() {
				 @Override
				public void onClick(View clickedView) {
					openAppInApp();
				}
			});
			mAppinAppButton.setFocusable(true);
			updateAppInAppBtn();
		}
	}
	
	
	
	public ImageButton getFitToSrcBtn() {
		return mFitToSrcBtn;
	}

	/**
	 * Hands playback to MiniVideoPlayerService: it sizes a small window, packs the playback state
	 * into the intent, stops the player, exits the activity, then starts the service. Nothing
	 * happens in AllShare play mode or when getExitByAppinApp() is already true. mContext must be
	 * a MoviePlayer, because it is cast without a check.
	 */
	private void openAppInApp() {

		Point fullScreen = new Point();
		WindowManager windowManager = (WindowManager) mContext .getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getSize(fullScreen);

		ComponentName cn = new ComponentName(mContext,MiniVideoPlayerService.class);
		Intent intent = new Intent("com.samsung.action.MINI_MODE_SERVICE").setComponent(cn);

		int videoWidth = mServiceUtil.getVideoWidth();
		int videoHeight = mServiceUtil.getVideoHeight();

		int screenWidth = fullScreen.x;
		int screenHeight = fullScreen.y;

		if (mAllShareUtil == null || !mAllShareUtil.isAllSharePlayMode()) {
			if (((MoviePlayer) mContext).getExitByAppinApp()) {
				Log.d(TAG,
						"openAppInApp() :: ((MoviePlayer)mContext).getExitByAppinApp() = "
								+ ((MoviePlayer) mContext).getExitByAppinApp());
			} else {
				int initWidth, initHeight;
				// The long video side gets the appinapp_init_width dimension and the short side is
				// scaled to match. For example, 1920x1080 with a 400 px width gives a height of
				// 400*1080/1920 = 225; a zero size falls back to 0.6 of it.
				if (videoWidth >= videoHeight) {
					initWidth = (int) getResources().getDimension(R.dimen.appinapp_init_width);
					if (videoWidth == 0) {
						initHeight = (int) (initWidth * 0.6f);
					} else {
						initHeight = (initWidth * videoHeight) / videoWidth;
					}
				} else {
					initHeight = (int) getResources().getDimension(R.dimen.appinapp_init_width);
					if (videoHeight == 0) {
						initWidth = (int) (initHeight * 0.6f);
					} else {
						initWidth = (initHeight * videoWidth) / videoHeight;
					}
				}

				// The window is placed 3 dp from the right screen edge and APPINAPP_POSY dp from
				// the top; at density 3.0 that is x = screenWidth - initWidth - 9 and y = 84.
				int x = screenWidth - initWidth - dpToPx(3);
				int y = dpToPx(APPINAPP_POSY);
				
				LogS.d(TAG, "mAppinAppButton - x:" + x + " y:" + y + " w:" + initWidth
						+ " h:" + initHeight);

				intent.putExtra("window.pos.x", x);
				intent.putExtra("window.pos.y", y);
				intent.putExtra("windowWidth", initWidth);
				intent.putExtra("windowHeight", initHeight);
				Configuration configuration = getResources().getConfiguration();
				// In landscape the two display sizes are passed swapped into the screen width and
				// height extras.
				if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					intent.putExtra("screenWidth", screenWidth);
					intent.putExtra("screenHeight", screenHeight);
				} else {
					intent.putExtra("screenWidth", screenHeight);
					intent.putExtra("screenHeight", screenWidth);
				}

				intent.putExtra("filePath", mServiceUtil.getCurPlayingPath());
				intent.putExtra("currentID", mServiceUtil.getVideoDbId());
				intent.putExtra("resumePos", mServiceUtil.getCurrentPosition());
				intent.putExtra("ListKey", mSchemeType.getKeyType());
				intent.putExtra("WhereFrom", mSchemeType.getFrom());
				intent.putExtra("playSpeed", VideoPlaySpeedPopup.getCurrentSpeed());
				intent.putExtra("audioTrack", mServiceUtil.getSelectedAudioTrack());
				intent.putExtra("ListType", mServiceUtil.getListType());
				intent.putExtra("uri", mServiceUtil.getVideoUri().toString());
				intent.putExtra("bucketid", mServiceUtil.getBucketID());
				intent.putExtra("autoOffSelected",
						((MoviePlayer) mContext).mAutoOffPopup.getAutoOffTime());
				intent.putExtra("remainAutoOffTimerCount",
						((MoviePlayer) mContext).mAutoOffPopup.getRemainAutoOffTimerCount());
				intent.putExtra("isfromMovieStore", MovieStoreInfo.isFromMovieStore());

				if (MovieStoreInfo.isFromMovieStore()) {
					intent.putExtra("title", MovieStoreInfo.getTitleofMovie());

					String mFromYosemite = "N";

					if (mApp != null && mApp.getVideoHubUtil() != null) {
						mFromYosemite = mApp.getVideoHubUtil().getYosemiteEnable();
						LogS.d(TAG, "openAIA. mFromYosemite : "	+ mFromYosemite);
					}

					intent.putExtra("yosemite_enable", mFromYosemite);
				} else {
					intent.putExtra("title", mServiceUtil.getFileName());
					intent.putExtra("yosemite_enable", "N");
				}

				if (mSubtitleUtil.getHasSubtitleFile() && mSubtitleUtil.getSubtitleActive()) {
					intent.putExtra("subtitleActivation", true);
					intent.putExtra("subtitleFile", mSubtitleUtil.getSubtitleFilePath());
					intent.putExtra("subtitleLanguageIdx",
							mSubtitleUtil.getSubtitleLanguageIndex());
					intent.putExtra("subtitleIsMulti", mSubtitleUtil.getIsMultiSubtitle());
					intent.putExtra("subtitleMultiCount",
							mSubtitleUtil.getMultiSelectSubtitle());
					intent.putExtra("subtitleMultiIndex",
							mSubtitleUtil.getSelectedSubtitleIndex());
					intent.putExtra("subtitleTextSize", mSubtitleUtil.getTextSize());
				} else {
					intent.putExtra("subtitleActivation", false);
				}

				if (mSchemeType.isMovieStoreContent()) {
					((MoviePlayer) mContext).broadcastPausedPosition(true);
				}

				// Playback is stopped and the activity exits before the service starts, so the
				// resume position was already read above through getCurrentPosition.
				mServiceUtil.stop();

				((MoviePlayer) mContext).exitMovieplayer4AppInApp();
				mContext.startService(intent);
			}
		}
	}
	
	public boolean isShowing() {
		return mCtrlLayoutShow;
	}
	
	/**
	 * The slide-in runs only when the bar is hidden, but the progress loop is restarted on every
	 * call, so repeated calls keep the labels fresh.
	 */
	public void show() {
		if (!mCtrlLayoutShow) {
			setVisibleAllViews();

			Configuration config = mContext.getResources().getConfiguration();			
			if (config.keyboard == Configuration.KEYBOARD_12KEY  
					&& config.navigation == Configuration.NAVIGATION_DPAD) {
					requestFocus();
			}
						
			refreshFitToScrBtn();

			setProgress();
			
			// Slides up from one bar-height below over 500 ms; mCtrlLayoutState turns true only
			// when the animation ends.
			Animation translateOn = new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);
			translateOn.setDuration(500);
			translateOn.startNow(); 
						
			setAnimation(translateOn); 
			
			setVisibility(View.VISIBLE);			
            translateOn.setAnimationListener(new Animation.AnimationListener() {    
				@Override
				public void onAnimationEnd(Animation anim) {
					LogS.d(TAG, "show animation end");
					mCtrlLayoutState = true;
				}
				@Override
        		public void onAnimationRepeat(Animation animation) {
            	}
 
        		@Override
				public void onAnimationStart(Animation animation) {
            	}
            });
            
            mCtrlLayoutShow = true;	
		}

		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}
	
		
	/**
	 * The app-in-app button stays visible but is disabled for unsupported DRM types, AllShare,
	 * HDMI or WFD output, an active presentation, guided-tour, nearby-device or help-clip sources,
	 * a missing URI, or China video hub mode.
	 */
	protected void updateAppInAppBtn() {
		if (mAppinAppButton != null) {
			if (isDrmFileNotSupportAIA() || isAllSharePlayMode()
				|| TVOutUtil.isHDMIConnected() 
				|| mContext != null && TVOutUtil.isWFDConnected(mContext)
				|| (Feature.V_LANDSCAPE_PLAYING_ON_GUIDE && mSchemeType != null && mSchemeType.isFromGuidedTour())
				|| (mSchemeType != null && mSchemeType.isFromASPNearByDevices())
				|| (mSchemeType != null && mSchemeType.isFromHelpClip())
				|| (mServiceUtil != null && mServiceUtil.getVideoUri() == null)
					|| MoviePlayer.mIsConnectedPresentation
					|| (Feature.V_SUPPORT_CHINA_VIDEOHUB && mApp.getUtil().getVideoHubCHNUtil().isVideoHubMode()) ) {
				mAppinAppButton.setEnabled(false);
			} else {
				mAppinAppButton.setEnabled(true);
			}
			mAppinAppButton.invalidate();
			mAppinAppButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void changeAppInAppBtn(boolean value) {
		if (mAppinAppButton != null) {
			mAppinAppButton.setEnabled(value);
			mAppinAppButton.invalidate();
		}
	}
	
	public void changeFitToSrcBtn(boolean value) {
		if (mFitToSrcBtn != null) {
			mFitToSrcBtn.setEnabled(value);
			mFitToSrcBtn.invalidate();
		}
	}
	
	private void updateFitToSrcBtn() {
		if (mFitToSrcBtn != null) {
			if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) {
				mFitToSrcBtn.setEnabled(false);
			} else {
				mFitToSrcBtn.setEnabled(true);
			}
			mFitToSrcBtn.invalidate();
		}
	}
	
	/**
	 * Restarts the refresh loop; together with mbResume this makes onResume and onPause the on/off
	 * switch for all mHandler work.
	 */
	public void onResume() {
		mbResume = true;
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}
	
	public void onPause() {
		mbResume = false;
		mHandler.removeMessages(SHOW_PROGRESS);
	}
	
	/**
	 * Refused while the seek bar is being dragged. Visibility becomes GONE at once, while the
	 * child views are made INVISIBLE and subtitles moved down only after the 500 ms slide-out
	 * ends.
	 */
	public void hide() {
		if (mCtrlLayoutShow && !mbProgressDragStatus) {
			Animation translateOff = new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
			Log.d("VideoPlayerBtnController","getHeight():" + getHeight());
			translateOff.setDuration(500);
			translateOff.startNow(); 
			
			setAnimation(translateOff); 			
			setVisibility(View.GONE);	
			
			translateOff.setAnimationListener(new Animation.AnimationListener() {    
				@Override
				public void onAnimationEnd(Animation anim) {
					if (mMainVideoView != null) {
						mMainVideoView.moveSubtitleDown();
					}
					setInvisibleAllViews();
				}
				@Override
        		public void onAnimationRepeat(Animation animation) {
            	}
 
        		@Override
				public void onAnimationStart(Animation animation) { 
        		    LogS.d(TAG, "hide animation start");
            		mCtrlLayoutState = false;
            	}
            });				
						
			mCtrlLayoutShow = false;
			
			if (mVTPP != null) {
				mVTPP.removeDelayedMessage();
			}
		}
	}

	
	/**
	 * Same end state as hide() but with no animation and with mCtrlLayoutState cleared
	 * immediately; it is also refused during a drag.
	 */
	public void forceHide() {
		if (mCtrlLayoutShow && !mbProgressDragStatus) {		
			setVisibility(View.GONE);
			if (mMainVideoView != null) {
				mMainVideoView.moveSubtitleDown();
			}
			setInvisibleAllViews();
			mCtrlLayoutShow = false;
			mCtrlLayoutState = false;
		}
	}
	
	/**
	 * Hides only when passed true. Unlike the other hides it ignores the drag state and leaves
	 * child visibility and subtitles unchanged.
	 */
	public void hide(boolean value) {
		if (value) {
			if (mVTPP != null) {
				mVTPP.removeDelayedMessage();
			}
			setVisibility(View.GONE);
			mCtrlLayoutShow = false;
			mCtrlLayoutState = false;
		}
	}
	
	
	
	
	public boolean isProgressDraging() {
		return mbProgressDragStatus;
	}
	

	/**
	 * Every DRM type other than 2 and -1 blocks app-in-app.
	 */
	private boolean isDrmFileNotSupportAIA() {
		return mServiceUtil.getDrmType()!=2 && mServiceUtil.getDrmType()!=-1;
	}
	
	protected boolean isCloudContentNow() {
		VideoCloudUtil cloudUtil = VideoCloudUtil.get(mContext);
		return ((mApp != null && cloudUtil != null) ? (cloudUtil).isCloudContent(mServiceUtil.getVideoUri()) : false);
	}
	
	protected boolean isSKTCloudContentNow() {		
		if (Feature.T_SKT_CLOUD) {
			VideoSKTCloudUtil SKTcloudUtil = VideoSKTCloudUtil.get(mContext);
			return (mApp != null && SKTcloudUtil != null) ? SKTcloudUtil.isCloudContent(mServiceUtil.getVideoUri()) : false;
		} else {
			return false;
		}
	}
	
	/**
	 * Also true for an AllShare list scheme even when the util is not in play mode, which is
	 * broader than the direct isAllSharePlayMode() checks used elsewhere.
	 */
	protected boolean isAllSharePlayMode() {
		return (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) || mSchemeType.isAllShareList();
	}
	
	/**
	 * Runs after the hide animation, so the root-level GONE state is backed by hidden children,
	 * including the snapshot layout.
	 */
	protected void setInvisibleAllViews() {
		
		mRoot.findViewById(R.id.controller_layout).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.ctrl_button).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.videoplayer_btn_rew).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.videoplayer_btn_pause).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.videoplayer_btn_ff).setVisibility(View.INVISIBLE);	
	
		mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.ctrl_progressbar).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.ctrl_progress).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.videocontroller_progress).setVisibility(View.INVISIBLE);		
		mRoot.findViewById(R.id.ctrl_playtime_text).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.time_current).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.time_total).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.search_speed).setVisibility(View.INVISIBLE);	
		mRoot.findViewById(R.id.search_speed_message).setVisibility(View.INVISIBLE);
		mRoot.findViewById(R.id.snap_shot_layout).setVisibility(View.INVISIBLE);	
	}
	
	/**
	 * Mirrors setInvisibleAllViews, except the snapshot layout and speed message are left alone;
	 * setVisibleSnapShot controls those separately.
	 */
	protected void setVisibleAllViews() {
		mRoot.findViewById(R.id.controller_layout).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.ctrl_button).setVisibility(View.VISIBLE);
		setVisibleAIAnFitToScrBtn();
		mRoot.findViewById(R.id.videoplayer_btn_rew).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.videoplayer_btn_ff).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.videoplayer_btn_pause).setVisibility(View.VISIBLE);
		
		mRoot.findViewById(R.id.ctrl_progressbar).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.ctrl_progress).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.videocontroller_progress).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.ctrl_playtime_text).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.time_current).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.time_total).setVisibility(View.VISIBLE);
		mRoot.findViewById(R.id.search_speed).setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Hides the app-in-app and fit buttons only when the multi-window flag from
	 * changeButton_Margin says they do not fit. Otherwise the flag is cleared and both are
	 * re-enabled through their update methods; updateAppInAppBtn also makes its button visible.
	 */
	private void setVisibleAIAnFitToScrBtn() {
		if (Feature.F_MULTIWINDOW && VUtils.getInstance().isMultiWindow() && 
				setInvisibleCtrBtnforMultiWindow) {
			mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.INVISIBLE);
			mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.INVISIBLE);

		} else {
			setInvisibleCtrBtnforMultiWindow = false;
			updateAppInAppBtn();
			updateFitToSrcBtn();
			mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * getFitToScnMode() picks both the icon from mViewModeRes and the spoken description. A mode
	 * outside 0..2 would overflow the array.
	 */
	private void refreshFitToScrBtn() {
		if (mApp!= null && mServiceUtil != null && getFitToSrcBtn() != null) {
			getFitToSrcBtn().setBackgroundResource(mViewModeRes[mMainVideoView.getFitToScnMode()]);
			if (mMainVideoView.getFitToScnMode() == 0) {
				getFitToSrcBtn().setContentDescription(mContext.getResources().getString(R.string.tts_keep_aspect_ratio_button)
								 + mContext.getResources().getString(R.string.tts_button));
			} else if(mMainVideoView.getFitToScnMode() == 1){
				getFitToSrcBtn().setContentDescription(mContext.getResources().getString(R.string.tts_overlook_aspect_ratio_button)
								 + mContext.getResources().getString(R.string.tts_button));
			} else if(mMainVideoView.getFitToScnMode() == 2){
				getFitToSrcBtn().setContentDescription(mContext.getResources().getString(R.string.tts_original_size_button)
								 + mContext.getResources().getString(R.string.tts_button));
			}
		}else{			
		       LogS.d(TAG, "refreshFitToScrBtn() return");
		}
	}
	
	
	/**
	 * Clearing every pending message and resetting mCtrlLayoutShow means the next show() replays
	 * the slide-in.
	 */
	@Override
	protected void onDetachedFromWindow() {
		LogS.d(TAG, "VideoBtnController - onDetachedFromWindow");
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeCallbacksAndMessages(null);
		mCtrlLayoutShow = false;
		super.onDetachedFromWindow();
	}
	
	/**
	 * Removes any pending message with the same what first, so only the latest delay stays
	 * scheduled.
	 */
	public void sendMessage(int what, long delay) {
		mHandler.removeMessages(what);
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessageDelayed(msg, (long) delay);
	}
	
	/**
	 * For the long-seek ids it also clears the search flag, hides the speed text and releases the
	 * pressed look of both seek buttons.
	 */
	public void removeMessage(int what) {
		mHandler.removeMessages(what);
		if (what == REWLONGSEEK || what == FFLONGSEEK) {
			mIsSearch = false;
			mSpeedTextView.setVisibility(View.GONE);
			mFfButton   .setPressed(false);
			mRewButton  .setPressed(false);
		}
	}
	
	/**
	 * The release sends control 3 whether or not the finger is still on the button; in China video
	 * hub mode with video type 1, an ad request goes first if playback can be paused and is
	 * playing.
	 */
	private View.OnTouchListener mPauseTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {			
			if (mRoot != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMainVideoView.showController(3600000);
					break;
				case MotionEvent.ACTION_UP:

					if (Feature.V_SUPPORT_CHINA_VIDEOHUB
							&& mApp.getUtil().getVideoHubCHNUtil().isVideoHubMode()
							&& mApp.getUtil().getVideoHubCHNUtil().getVideoType() == 1) {
						if (mServiceUtil.isPauseEnable() && mServiceUtil.isPlaying()) {
							mApp.getUtil().getVideoHubCHNUtil().sendRequestAdvertisement();
						}
					}

					mServiceUtil.controlRequest(3);
					resetHoldLongSeek();
					mMainVideoView.showController(3000);
					break;
				case MotionEvent.ACTION_CANCEL:
					mMainVideoView.showController(3000);
					break;
				}
			}									
			
			return false;
		}
	};
	
	/**
	 * Key path for play/pause: same checks as the touch path, but any held long seek is reset
	 * before control 3 is sent.
	 */
	private View.OnKeyListener mPauseKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot != null) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:

						mMainVideoView.showController(3600000);
						break;
					case KeyEvent.ACTION_UP:

						if (Feature.V_SUPPORT_CHINA_VIDEOHUB
								&& mApp.getUtil().getVideoHubCHNUtil().isVideoHubMode()
								&& mApp.getUtil().getVideoHubCHNUtil().getVideoType() == 1) {
							if (mServiceUtil.isPauseEnable() && mServiceUtil.isPlaying()) {
								mApp.getUtil().getVideoHubCHNUtil().sendRequestAdvertisement();
							}
						}

						resetHoldLongSeek();
						mServiceUtil.controlRequest(3);
						mMainVideoView.showController(3000);
						break;
					}
					break;
				}
			}
				
			return false;
		}
	};
	
	/**
	 * Rewind button state machine. The press sends control 7 at once, or in AllShare play mode
	 * schedules the not-supported toast. The release, timed from the event times, decides between
	 * a tap and a hold. isOutside makes leaving the bounds send control 10 only once per gesture.
	 */
	private View.OnTouchListener mRewTouchListener = new View.OnTouchListener() {
		private boolean isOutside = false;
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(mRoot != null)
			{
				long pressTime = event.getEventTime()- event.getDownTime();
	
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					LogS.d(TAG, "mRewTouchListener. ACTION_DOWN");
					isOutside = false;
					if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) {
						LogS.d(TAG, "mRewTouchListener. allshare mode skip longseek");
						Message msg = mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT);
						mHandler.sendMessageDelayed(msg, LONG_PRESS_TIME);
					} else {
						mServiceUtil.controlRequest(7);
					}
							
					break;
				case MotionEvent.ACTION_UP:
					LogS.d(TAG, "mRewTouchListener. ACTION_UP");
					
					// In AllShare play mode only a tap released inside counts: it cancels the
					// pending toast and sends long-seek mode 0, then controls 11 and 5.
					if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) {
						if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY() && view.getHeight() >= event.getY()) {
							if (pressTime < LONG_PRESS_TIME) {
								mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);	
							}
						}
					} else {
						if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY() && view.getHeight() >= event.getY()) {
							if (pressTime < LONG_PRESS_TIME) {
								// A tap while a hold-speed seek is latched only cancels the latch
								// through control 10, rather than stepping to the previous item.
								if (mHoldLongSeekSpeed) {
									if(Feature.C_KDRM_FEATURE && mServiceUtil.isPlaying()) {
										VideoKDRMUtil.LmsLogPlay(mServiceUtil.getCurrentPosition());
									}
									resetHoldLongSeek();
								} else {
									if(mServiceUtil!=null){
									// For a rental file the step is replaced by a warning popup
									// (type 3), and break leaves the switch early, skipping
									// updateAppInAppBtn and the 3 s timer restart.
									if (mServiceUtil.isDivXRentalFile()) {
										mServiceUtil.setLongSeekMode(0);
										mServiceUtil.controlRequest(11);
										if (mVideoBackDRMWarningPopup != null) {
											mVideoBackDRMWarningPopup.dismiss();
											mVideoBackDRMWarningPopup = null;
										}
										mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(mApp, 3);
										break;
									}
									}
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(5);								
								}
							} else {
								// For a hold: at position 0 or earlier the seek is ended with
								// control 11 and playback is resumed through resumeBy("rewSeek");
								// otherwise the hold-speed latch is set with control 16.
								if (mServiceUtil.getCurrentPosition() <= 0) {
									mServiceUtil.controlRequest(11);
									mServiceUtil.resumeBy("rewSeek");
								} else {
									mHoldLongSeekSpeed = true;
									mServiceUtil.controlRequest(16);
								}
							}
						}
					}
					
					updateAppInAppBtn();
					mMainVideoView.showController(3000);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isOutside && (0 > event.getX() || view.getWidth() < event.getX() || 0 > event.getY() || view.getHeight() < event.getY())) {
						mServiceUtil.controlRequest(10);
						isOutside = true;
					}
					break;
				}
			}				
			
			return false;
		}
	};
	
	/**
	 * Key version of the rewind state machine, timed with uptimeMillis stored in the view tag on
	 * the first ACTION_DOWN. Auto-repeat downs resend control 7 but keep the first time.
	 */
	private View.OnKeyListener mRewKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot != null) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						if (mDownKeyPressTime == 0) {
							mDownKeyPressTime = SystemClock.uptimeMillis();
							v.setTag(mDownKeyPressTime);
						}	
						if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) {
							LogS.d(TAG, "mRewKeyListener. allshare mode skip longseek");
							Message msg = mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT);
							mHandler.sendMessageDelayed(msg, LONG_PRESS_TIME);
						} else {
							mServiceUtil.controlRequest(7);
						}
						break;
					case KeyEvent.ACTION_UP:
						// The tag written on ACTION_DOWN is read back here. The key version has no
						// rental check, and a hold at position 0 only sends control 11, with no
						// resumeBy call.
						long pressTime = SystemClock.uptimeMillis() - (Long) v.getTag();
						mDownKeyPressTime = 0;
						
						if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) {
							if (pressTime < LONG_PRESS_TIME) {
								mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);	
							}
						} else {
							if (pressTime < LONG_PRESS_TIME) {
								if (mHoldLongSeekSpeed) {
									resetHoldLongSeek();
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(5);								
								}
							} else {
								if (mServiceUtil.getCurrentPosition() <= 0) {
									mServiceUtil.controlRequest(11);
								} else {
									mHoldLongSeekSpeed = true;
									mServiceUtil.controlRequest(16);
								}
							}
						}
						
						updateAppInAppBtn();
						mMainVideoView.showController(3000);
						break;
					}
					break;
				}
			}				
			
			return false;
		}
	};
	
	/**
	 * Fast-forward mirror of the rewind listener, with control 6 on press and 4 for a tap step.
	 * The playing path is recorded on press so a hold can be checked against a change of file.
	 */
	private View.OnTouchListener mFfTouchListener = new View.OnTouchListener() {
		private boolean isOutside = false;
		private String mDownPath = null;
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (mRoot != null) {
				long pressTime=( event.getEventTime()- event.getDownTime());

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isOutside = false;
					if(mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()) {
						LogS.d(TAG, "mFfTouchListener. allshare mode skip longseek");
						Message msg = mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT);
						mHandler.sendMessageDelayed(msg, LONG_PRESS_TIME);		
					} else {
						mServiceUtil.controlRequest(6);						
					}
					// Read in both modes; the hold branch on release compares it with the path
					// then playing.
					mDownPath = mServiceUtil.getCurPlayingPath();
					break;
				case MotionEvent.ACTION_UP:
					if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) {
						if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY() && view.getHeight() >= event.getY()) {
							if (pressTime < LONG_PRESS_TIME) {
								mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);								
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(4);							
							}
						}

					} else {
						if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY() && view.getHeight() >= event.getY()) {
							if (pressTime < LONG_PRESS_TIME) {
								if (mHoldLongSeekSpeed) {
									if(Feature.C_KDRM_FEATURE && mServiceUtil.isPlaying()) {
										VideoKDRMUtil.LmsLogPlay(mServiceUtil.getCurrentPosition());
									}
									resetHoldLongSeek();
								} else {
									if(mServiceUtil!=null){
									if (mServiceUtil.isDivXRentalFile()) {
										mServiceUtil.setLongSeekMode(0);
										mServiceUtil.controlRequest(11);
										if (mVideoBackDRMWarningPopup != null) {
											mVideoBackDRMWarningPopup.dismiss();
											mVideoBackDRMWarningPopup = null;
										}
										mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(mApp, 2);
										break;
									}
									}
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							} else {
								// The hold-speed latch is set only if the same file is still
								// playing; if the hold already moved to another file, the seek is
								// just ended with control 11.
								if (mDownPath != null && mDownPath.equals(mServiceUtil.getCurPlayingPath())) {
									mHoldLongSeekSpeed = true;
									mServiceUtil.controlRequest(16);
								} else {
									mServiceUtil.controlRequest(11);
								}
							}
						}
					}
					updateAppInAppBtn();
					mMainVideoView.showController(3000);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isOutside && (0 > event.getX() || view.getWidth() < event.getX() || 0 > event.getY() || view.getHeight() < event.getY())) {
						mServiceUtil.controlRequest(10);
						isOutside = true;
					}
					break;
				}
			}			
			
			return false;
		}
	};
	
	
	/**
	 * Key version of fast-forward. It shares mDownKeyPressTime with the rewind key listener but
	 * keeps its own mDownPath.
	 */
	private View.OnKeyListener mFfKeyListener = new View.OnKeyListener() {
		private String mDownPath = null;
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot != null) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						if (mDownKeyPressTime == 0) {
							mDownKeyPressTime = SystemClock.uptimeMillis();
							v.setTag(mDownKeyPressTime);
						}
						if(mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()) {
							LogS.d(TAG, "mFfKeyListener. allshare mode skip longseek");
							Message msg = mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT);
							mHandler.sendMessageDelayed(msg, LONG_PRESS_TIME);		
						} else {
							mServiceUtil.controlRequest(6);	
						}
						mDownPath = mServiceUtil.getCurPlayingPath();
						break;
					case KeyEvent.ACTION_UP:
						long pressTime = SystemClock.uptimeMillis() - (Long) v.getTag();
						mDownKeyPressTime = 0;

						if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode() ) {
							if (pressTime < LONG_PRESS_TIME) {
								mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);								
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(4);							
							}
						} else {
							if (pressTime < LONG_PRESS_TIME) {
								if (mHoldLongSeekSpeed) {
									resetHoldLongSeek();
								} else {						
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							} else {
								if (mDownPath != null && mDownPath.equals(mServiceUtil.getCurPlayingPath())) {
									mHoldLongSeekSpeed = true;
									mServiceUtil.controlRequest(16);
								} else {
									mServiceUtil.controlRequest(11);
								}
							}
						}
						updateAppInAppBtn();
						mMainVideoView.showController(3000);
						break;
					}
					break;
				}
			}			
			
			return false;
		}
	};
		
	/**
	 * Drives VideoProgressPreviewPopup from hover events on the seek bar. onStartTrackingHover
	 * sets up and shows the popup, onHoverChanged moves and retimes it, and onStopTrackingHover
	 * cancels its pending messages. preProgress holds the last progress that caused a move, and
	 * mPositionStatus holds which third of the bar is hovered.
	 */
	private TwSeekBar.OnSeekBarHoverListener mProgressOnSeekHoverListener = new TwSeekBar.OnSeekBarHoverListener() {
		
		int mPositionStatus;
		Message msg;
		long position;
		int preProgress;
		private int abs(final int value) {
	        if (value < 0) {  
	            return -value;  
	        }
	        return value;
	    }
		// Movements smaller than 4000 units (4% of the bar) in portrait or 2000 in landscape are
		// ignored. A negative preProgress, as set at hover start, always forces an update.
		private boolean isUpdateNeeded(int preProgress, int progress) {
 			boolean update = true;
			Configuration configuration = mContext.getResources().getConfiguration();

			if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (!(preProgress < 0) && abs(preProgress-progress) < 4000) {
					update = false;
				}
			} else {
				if (!(preProgress < 0) && abs(preProgress-progress) < 2000) {
					update = false;
				}
			}
			return update;
		}
		
		@Override
		public void onHoverChanged(TwSeekBar seekbar, int progress, boolean fromUser) {
			int x_position;
			Rect mHoverRect;
			LogS.d(TAG, "SeekHoverListener onHoverChanged.");
			if (!isProgressZoomPossible() || !mCtrlLayoutState) {
				// no preview while zoom is impossible or the controller is still animating
			} else {
				mHoverDuration = mServiceUtil.getDuration();
				if (mHoverDuration == -1) {			
				} else {
					// Hover progress in milliseconds; for example, 50000 on a 120000 ms clip is
					// 60000. A duration of -1 skips the whole update.
					position = ((long) mHoverDuration * progress /100000);
					mMainVideoView.showController(3000);		
					if (mVTPP != null) {
						// The popup time is updated even when the move is too small to reposition
						// it.
						mVTPP.setCurrentPosition((int)position);
					}
					if (!isUpdateNeeded(preProgress, progress)) {// skip small hover movements
				     	LogS.d(TAG, "returned");
					} else {
	
						preProgress = progress;///update the latest progress					
						Log.d("VideoPlayerBtnController", "onHoverChanged. progress: "+progress);					
	
						Configuration configuration = getResources().getConfiguration();
						if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
							// Edge zones are 15% per side in portrait and 8% in landscape: status
							// 0 is the left edge, 1 the middle and 2 the right edge.
							if (progress <= 15000) {
								mPositionStatus = 0;
							} else if (progress <= 85000) {
								mPositionStatus = 1;
							} else {
								mPositionStatus = 2;
							}
						} else {
							if (progress <= 8000) {
								mPositionStatus = 0;
							} else if (progress <= 92000) {
								mPositionStatus = 1;
							} else {
								mPositionStatus = 2;
							}
						}
						
						mHoverRect = new Rect();
				        seekbar.getGlobalVisibleRect(mHoverRect);
						// Scales the bar's global right edge minus its horizontal padding by
						// progress; for example, right 1000 and padding 40 at progress 50000 give
						// 480.
						x_position = (int) ((mHoverRect.right - (seekbar.getPaddingLeft() + seekbar.getPaddingRight())) * progress / 100000L);
						if(mVTPP != null)
						{
							mVTPP.setRawX(x_position,
										   seekbar.getPaddingLeft(),
										   mPositionStatus,
										   progress);
							mVTPP.setDialogPosition();
						
							mVTPP.setCurrentPosition((int)position);
							// Each qualifying move reschedules a move message and a start message
							// 900 ms later, so a fresh preview waits until the pointer has settled
							// for that long.
							mVTPP.sendDelayedMoveMessage();						
							mVTPP.sendDelayedStartMessage(900);	
						}		
					}
					
				}		
			}
		}
	
		@Override
		public void onStartTrackingHover(TwSeekBar seekbar, int progress) {
			int progress_position;
			int x_position;
			Rect mHoverRect;
			LogS.d(TAG, "SeekHoverListener onStartTrackingHover");
			mVTPP = VideoProgressPreviewPopup.getInstance();
			mMeasuredVideoWidth = -1;
			mMeasuredVideoHeight = -1;
			preProgress = -1;
			
			if (!isProgressZoomPossible() || !mCtrlLayoutState) {
				// no preview while zoom is impossible or the controller is still animating
			} else {
				mHoverRect = new Rect();
		        // The popup is bounded by the grandparent view's global rectangle, but that
		        // rectangle is replaced by the seek bar's own a few lines later before setParam
		        // receives it.
		        View video_view = (View)getParent().getParent();
				video_view.getGlobalVisibleRect(mHoverRect);
				progress_position = (int)((long)mServiceUtil.getDuration() * progress /100000);	

				// Spoken percentage of the current position; for example, 30000 of 120000 ms reads
				// as 25.
				String str = String.format(mContext.getResources().getString(R.string.tts_videoprogress_percent) 
 						, (int)((float)mServiceUtil.getCurrentPosition() /mServiceUtil.getDuration() *100));	
				
				mProgressBar.setContentDescription(mContext.getResources().getString(R.string.tts_videoprogress_seek_control) 
						 + str + mContext.getResources().getString(R.string.tts_videoprogress_swipe));
				
				
				mHoverRect = new Rect();
		        seekbar.getGlobalVisibleRect(mHoverRect);
				x_position = (int) ((mHoverRect.right - (seekbar.getPaddingLeft() + seekbar.getPaddingRight())) * progress / 100000L);
			    
				Configuration configuration = getResources().getConfiguration();
				if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (progress <= 15000) {
						mPositionStatus = 0;
					} else if (progress <= 85000) {
						mPositionStatus = 1;
					} else {
						mPositionStatus = 2;
					}
				} else {
					if (progress <= 8000) {
						mPositionStatus = 0;
					} else if (progress <= 92000) {
						mPositionStatus = 1;
					} else {
						mPositionStatus = 2;
					}
				}
		        if(mVTPP != null)
				{
					mVTPP.setCurrentPosition(progress_position);		
					mVTPP.setParam(mContext, 0, mHoverRect , mServiceUtil.getVideoUri(), mSchemeType);
					mVTPP.init();
					mVTPP.getVideoViewSize();
					mVTPP.setRawX(x_position,
			   				  seekbar.getPaddingLeft(),
			   				  mPositionStatus,
			   				  progress);
					mVTPP.setDialogPosition();
					mVTPP.sendDelayedShowMessage();					
				}
			}
		}
	
		// The controller stays up 3 s after the hover leaves, and pending popup messages are
		// dropped.
		@Override
		public void onStopTrackingHover(TwSeekBar seekbar) {
			LogS.d(TAG, "SeekHoverListener onStopTrackingHover");
			mMainVideoView.showController(3000);
			if(mVTPP != null)
				 mVTPP.removeDelayedMessage();
		}
	
	};	
	
	/**
	 * Always returns false, so a long press never consumes the touch and dragging still works.
	 */
	private View.OnLongClickListener mProgressBarLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// The conditions are evaluated, but a long press is never consumed.
			if ((mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode())
					|| !mServiceUtil.isPauseEnable()
					|| VUtils.getInstance().isMultiWindow()
					|| mSchemeType == null
					|| !mSchemeType.isMovieStoreContent()
					|| mServiceUtil.isHttpBrowser()
					|| !mServiceUtil.mMediaHubFileInComplete) {
			}
			return false;
		}
	};

	/**
	 * Turns user drags into seeks. The first callback after onStartTrackingTouch only updates the
	 * labels, and later ones seek live for scheme types that allow it. The final seek is made in
	 * onStopTrackingTouch from the position field, which is the last value computed here.
	 */
	private TwSeekBar.OnTwSeekBarChangeListener mProgressBarChangeListener = new TwSeekBar.OnTwSeekBarChangeListener() {		
		boolean IsFirstTouchOnProgressbar;
		long position;
		@Override
		public void onProgressChanged(TwSeekBar seekBar, int progress, boolean fromuser) {							
			int secProgress;
			int currentProgress;		
			if (fromuser && mServiceUtil.isPauseEnable()) {
				// The scrubbing helper may slow the drag down depending on finger height, so the
				// position and the bar use its adjusted progress instead of the raw one.
				progress = mVideoProgressBarScrubbing.reprocessProgress(progress);
				mbProgressDragStatus = true;
				position = (((long)mDuration * progress) / PROGRESS_RESOLUTION);
				
				mMainVideoView.showController(3000);
				
				if (IsFirstTouchOnProgressbar) {
					IsFirstTouchOnProgressbar = false;
				} else {
					if (mSchemeType != null && mSchemeType.isMovieStoreContent()) {
				    	if (mServiceUtil.isHttpBrowser()) {
				    		LogS.d(TAG, "onProgressChanged - DASH - S K I P");
				    	} else if (mServiceUtil.mMediaHubFileInComplete) {
				        	// For MediaHub content still downloading, a live seek is made only
				        	// while the bar's previous progress is below the downloaded part shown
				        	// as secondary progress.
				        	secProgress = mProgressBar.getSecondaryProgress();
				        	currentProgress = mProgressBar.getProgress();
				        	if (currentProgress < secProgress) {	        		
				        		mServiceUtil.seekTo((int) (position));
				        	}	
				    	} else {
				    		mServiceUtil.seekTo((int) (position));
				    	}
					} else if (mAllShareUtil != null && !mAllShareUtil.isAllSharePlayMode()) {
						if (mSchemeType.isStreamingType()) {
							if (mSchemeType.isRtsp() || mSchemeType.isBrowser()) {
								Log.d(TAG, "onProgressChanged - streaming - S K I P");
							} else {
								mServiceUtil.seekTo((int) (position));
							}
						} else {
							mServiceUtil.seekTo((int) (position), 0);
						}
					}

					if (((MoviePlayer) mContext).isPresentationServiceRunning()
							&& !mServiceUtil.isDrmPlayingNow()) {
						LogS.d(TAG, "updateVideoVisualSeek");
						mMainVideoView.updateVideoVisualSeek((int) (position));
					}
				}									
				if (mCurrentTime != null) {					
					mCurrentTime.setText(stringForTimeCur((int) (position)));				
				}					
									
				// Writing the adjusted progress back keeps the thumb on the position that was
				// actually sought.
				mProgressBar.setProgress(progress);
				
				if (mSchemeType != null && mSchemeType.isFromHelpClip() &&
						mMainVideoView != null) {
					mMainVideoView.setHelpClip4SeekMode((int)position);
				}
			}
		}
	
		@Override
		public void onStopTrackingTouch(TwSeekBar seekbar) {
			LogS.d(TAG, "onStopTrackingTouch");
			if (!mServiceUtil.isPauseEnable()) {
				setProgress(0);
			} else {
				if (((MoviePlayer) mContext).isPresentationServiceRunning()
						&& !mServiceUtil.isDrmPlayingNow()) {
					mMainVideoView.DismissVideoVisualSeek();
					mMainVideoView.showTVOutView();
				}
				mbProgressDragStatus = false;
				if (mSchemeType != null && mSchemeType.isMovieStoreContent()) {		
					if (mServiceUtil.mMediaHubFileInComplete) {
			        	int secProgress = mProgressBar.getSecondaryProgress();
			        	int currentProgress = mProgressBar.getProgress();
			        	if (currentProgress < secProgress) {	        		
			        		mServiceUtil.seekTo((int) (position));
			        	}	
			    	} else {
			    		mServiceUtil.seekTo((int) (position));
			    	}
				} else if (!mSchemeType.isStreamingType() && (mAllShareUtil == null || !mAllShareUtil.isAllSharePlayMode())) {
					LogS.d(TAG, "onStopTrackingTouch local play");
					// The final seek for local playback uses position+1 with mode 1, unlike the
					// mode 0 used during the drag.
					mServiceUtil.seekTo((int) (position+1), 1);
				} else {
					mServiceUtil.seekTo((int) (position));
				}
				if (Feature.C_KDRM_FEATURE && mServiceUtil.isPlaying()) {
					VideoKDRMUtil.LmsLogPlay((int) (position+1));
				}
	
				setProgress();
				mMainVideoView.showController(3000);
			}
		}
	
		@Override
		public void onStartTrackingTouch(TwSeekBar seekbar) {
			LogS.d(TAG, "onStartTrackingTouch");
			if (mServiceUtil.isPauseEnable()) {
				resetHoldLongSeek();
				seekbar.invalidate();
				mbProgressDragStatus = true;
				mDuration = mServiceUtil.getDuration();	
				IsFirstTouchOnProgressbar = true;
			
				
				if(Feature.C_KDRM_FEATURE && mServiceUtil.isPlaying()) {
					VideoKDRMUtil.LmsLogStop(mServiceUtil.getCurrentPosition());
				}
				mMainVideoView.showController(3600000);
				if (((MoviePlayer) mContext).isPresentationServiceRunning() 
						&& !mServiceUtil.isDrmPlayingNow()) {
					mMainVideoView.hideTVOutView();
					LogS.d(TAG, "setVideoVisualSeek");
					mMainVideoView.setVideoVisualSeek(mServiceUtil.getCurrentPosition(),
							mServiceUtil.getVideoUri());
				}
			}
		}
	};
	
	/**
	 * Records the positions removeHandler replays and feeds every event to the scrubbing helper. A
	 * finger above the bar (negative local y) shows the scrubbing-speed toast, and lifting it
	 * cancels the toast. Returning false leaves the actual dragging to the seek bar.
	 */
	private View.OnTouchListener mProgressBarTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			float x = event.getRawX();
			float y = event.getRawY();
			float lx = event.getX();
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				mVideoBtnSeekPressedX = lx;
			}
			mVideoBtnSeekCurrentX = lx;
			mVideoBtnSeekBarPosionX = x;
			mVideoBtnSeekBarPosionY = y;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// touch above the bar: show the scrubbing speed hint
				if (event.getY() < 0) {
					mVideoProgressBarScrubbing.showScrubbingSpeedInfoToast();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				mVideoProgressBarScrubbing.cancelScrubbingSpeedInfoToast();
				break;
			default:
				break;
			}
			mVideoProgressBarScrubbing.setScrubbingSpeed(view, event);
			return false;
		}
	};
	
	/**
	 * Negative times clamp to zero; for example, 3725000 ms becomes 3725 s and formats as
	 * 01:02:05.
	 */
	private String stringForTimeCur(int timeMs) {
		int totalSeconds;
		int seconds;
		int minutes;
		int hours;
		
		totalSeconds	= ((timeMs < 0 ? 0 : timeMs) / 1000);
		seconds			= totalSeconds % 60;
		minutes			= (totalSeconds / 60) % 60;
		hours			= totalSeconds / 3600;
		
		mFormatBuilder.setLength(0);
		return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
	}
	
	/**
	 * Shows "--:--:--" until the player is initialized and pause-capable. Otherwise it formats
	 * like stringForTimeCur with a leading space and without clamping negatives.
	 */
	private String stringForTimeEnd(int timeMs) {
		
		int totalSeconds;
		int seconds;
		int minutes;
		int hours;
		String endTime = null;

		if (!mServiceUtil.isPauseEnable() || !mServiceUtil.isInitialized()) {
			endTime = "--:--:--";
		} else {
			totalSeconds = timeMs / 1000;
			seconds = totalSeconds % 60;
			minutes = (totalSeconds / 60) % 60;
			hours = totalSeconds / 3600;

			mFormatBuilder.setLength(0);
			endTime = mFormatter.format(" %02d:%02d:%02d", hours, minutes, seconds)
					.toString();
		}

		return endTime;
	}
	
	public void setProgress(int value)
	{
		mProgressBar.setProgress(value);
	}
	
	/**
	 * Pulls position, duration and buffering from the service into the bar and labels, and returns
	 * the position. It returns 0 when the guard fails or there is no bar, and the drag flag makes
	 * it a no-op so the thumb follows the finger.
	 */
	public int setProgress() {
		int duration = 0;
		int position = 0;		
		
		if (mApp != null&&mServiceUtil != null && !mbProgressDragStatus) {
			position = mServiceUtil.getCurrentPosition();
			duration = mServiceUtil.getDuration();

			if (mProgressBar != null) {
				if (duration > 1000) {
					// The long resolution keeps the multiplication from overflowing; for example,
					// 45000 ms of 180000 gives 25000. Durations of 1000 ms or less leave the bar
					// unchanged.
					long pos = PROGRESS_RESOLUTION * position / duration;
					if (mServiceUtil.isPauseEnable() || mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()) {
						mProgressBar.setProgress((int) pos);
					} else {
						LogS.w(TAG, "setProgress: mServiceUtil.isPauseEnable() is true.");
					}
					
					int percent = mServiceUtil.getBufferPercentage();
					if (mSchemeType.isRtsp() || mSchemeType.isPCloud()) {
					} else {
						// Buffer percent 0..100 times 1000 fills the same 0..100000 range as the
						// progress; RTSP and PCloud sources skip it.
						mProgressBar.setSecondaryProgress(percent * 1000);
					}					
					
					// MediaHub playback: show the downloaded percent as secondary progress
					if(mServiceUtil.checkMediaHubIsPyv()) {
						if (mServiceUtil.mMediaHubFileInComplete) {
							LogS.d(TAG, "setProgress: MediaHub file download incomplete");
							long file_length;
							long progress_prctg = 0;

							if (Feature.V_SUPPORT_CHINA_VIDEOHUB
									&& mApp.getUtil().getVideoHubCHNUtil() != null
									&& mApp.getUtil().getVideoHubCHNUtil().isVideoHubMode()
									&& mApp.getUtil().getVideoHubCHNUtil().getVideoType() == 3) {

								progress_prctg = mApp.getUtil().getVideoHubCHNUtil()
										.getVediahubDownloadingPercent();
								if (progress_prctg == 100) {
									mServiceUtil.mMediaHubFileInComplete = false;
								}
							} else {
								try {
									File file = new File(mServiceUtil.getMediaHubPath());
									file_length = file.length();
									// Downloaded share of the MediaHub file; for example, 50 MB of
									// 100 MB gives 50. Reaching 100 clears
									// mMediaHubFileInComplete, so later calls show an empty
									// secondary bar.
									progress_prctg = (file_length * 100)
											/ mServiceUtil.getMediaHubFileTotalLength();
									if (progress_prctg == 100) {
										mServiceUtil.mMediaHubFileInComplete = false;
									}

								} catch (Exception e) {
									Log.i(TAG, "setProgress: FileNotFoundException");
									e.printStackTrace();
								}
							}

							if (progress_prctg == 100) {
								mProgressBar.setSecondaryProgress((int) progress_prctg * 1000);
							} else {
								// Below 100% the bar shows 98% of the downloaded share, e.g. 50
								// becomes 49 and is drawn as 49000.
								progress_prctg = (long) (progress_prctg * 0.98f); // show 98% of the downloaded part
								mProgressBar.setSecondaryProgress((int) progress_prctg * 1000);
							}

							Log.d(TAG, "MediaHub file downloading percent: " + progress_prctg);
						} else {
							mProgressBar.setSecondaryProgress(0);
						}
					}
				}
				
				// An initialized player that is playing with no duration yet is shown at 0; an
				// uninitialized player on a WFD link is also reset when its state is 2.
				if (mServiceUtil.isInitialized()) {
					if(duration <= 0 && mServiceUtil.isPlaying()){
						mProgressBar.setProgress(0);
					}
				} else if (TVOutUtil.isWFDConnected(mContext)) {
					if (mServiceUtil.getPlayerState() == 2) {
						mProgressBar.setProgress(0);
					}					
				}
				
				// The labels are written only when their text changes, and the end time only once
				// a positive duration is known.
				String endnewTime = stringForTimeEnd(duration);
				if (mEndTime != null) {
					String endnowTime = (String) mEndTime.getText();
					if (mEndTime != null && !endnowTime.equals(endnewTime) && duration > 0) {
						mEndTime.setText(endnewTime);
					}
				}
				String currentnewTime = stringForTimeCur(position);
				if (mCurrentTime != null) {
					String currentnowTime = (String) mCurrentTime.getText();
					if (!currentnowTime.equals(currentnewTime)) {
						mCurrentTime.setText(currentnewTime);
					}
				}
			} else {
				position = 0;
			}
		}
		
		return position;	
	}
	
	/**
	 * Pins the thumb at the end and stops the refresh loop, so the service cannot move it back
	 * until show() or onResume restarts it.
	 */
	public void setProgressMax() {
		Log.d("VideoPlayerBtnController","setProgressMax()");
		mProgressBar.setProgress((int)PROGRESS_RESOLUTION);		
		mHandler.removeMessages(SHOW_PROGRESS);
	}
	
	/**
	 * In AllShare play mode the icon follows isPlayingPauseBtnCheck() and the seek bar is enabled
	 * only while playing. Content that cannot be paused shows the stop icon while playing.
	 */
	public void updatePausePlayBtn() {
		if (mRoot != null && mPlayPauseButton != null) {
			if (mServiceUtil.isPauseEnable()) {
				if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()) {
					if (mAllShareUtil.isPlayingPauseBtnCheck()) {
						mPlayPauseButton.setBackgroundResource(R.drawable.btn_control_pause);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button)
								 + mContext.getResources().getString(R.string.tts_button));
						setEnableProgressbar(true);
					} else {
						mPlayPauseButton.setBackgroundResource(R.drawable.btn_control_play);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button)
								 + mContext.getResources().getString(R.string.tts_button));
						setEnableProgressbar(false);
					}
				} else {
					if (mServiceUtil.isPlaying()) {
						mPlayPauseButton.setBackgroundResource(R.drawable.btn_control_pause);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button)
								 + mContext.getResources().getString(R.string.tts_button));
					} else {
						mPlayPauseButton.setBackgroundResource(R.drawable.btn_control_play);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button)
								 + mContext.getResources().getString(R.string.tts_button));
					}
				}				
			} else {
				if (mServiceUtil.isPlaying()) {
					mPlayPauseButton.setBackgroundResource(R.drawable.btn_control_stop);
					mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button)
							 + mContext.getResources().getString(R.string.tts_button));
				} else {
					mPlayPauseButton.setBackgroundResource(R.drawable.btn_control_play);
					mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button)
							 + mContext.getResources().getString(R.string.tts_button));
				}
			}
		}
	}
	
	/**
	 * Since && binds tighter than ||, the tutorial-widget check applies only to the
	 * content-external case. Every other listed scheme always gets previous/next icons, while the
	 * remaining schemes get rewind/fast-forward icons.
	 */
	public void setButtonArrange() {
		mRewButton.setVisibility(View.VISIBLE);
		mFfButton.setVisibility(View.VISIBLE);
		
		if (mSchemeType.isVideoList() || mSchemeType.isPCloud() || mSchemeType.isAllShareList() || mSchemeType.isDownloadList() || mSchemeType.isFileExternal()
			|| mSchemeType.isContentExternal() && !((MoviePlayer)mContext).getTutorialWidget()) {
			mRewButton.setImageResource(R.drawable.btn_control_prev);
			mFfButton.setImageResource(R.drawable.btn_control_next);
		} else {
			mRewButton.setImageResource(R.drawable.btn_control_rew);
			mFfButton.setImageResource(R.drawable.btn_control_ff);
		}
	}
	
	/**
	 * Control 10 is sent only when a hold-speed seek is latched, so calling this repeatedly is
	 * harmless.
	 */
	public void resetHoldLongSeek() {
		if (mHoldLongSeekSpeed) {
			mServiceUtil.controlRequest(10);
			mHoldLongSeekSpeed = false;
		}
	}
	
	public boolean isOnLongSeekMode() {
		return mHoldLongSeekSpeed;
	}
	
	/**
	 * The child buttons and seek bar are toggled along with the layout, and the cached value stops
	 * repeated calls from re-applying the same state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mButtonEnable != enabled) {
			LogS.d(TAG, "setEnabled : " + enabled);
			mRoot.setEnabled(enabled);
			if (mPlayPauseButton != null) {
				mPlayPauseButton.setEnabled(enabled);
			}
			if (mFfButton != null) {
				mFfButton.setEnabled(enabled);
			}
			if (mRewButton != null) {
				mRewButton.setEnabled(enabled);
			}
			if (mProgressBar != null) {
				mProgressBar.setEnabled(enabled);
			}
			mButtonEnable = enabled;
			super.setEnabled(enabled);
		}
	}
	
	private void setEnableProgressbar(boolean enable) {
		if (mProgressBar != null) {
			mProgressBar.setEnabled(enable);
		}
	}
	
	/**
	 * Resets both labels and the thumb; the end label falls back to "--:--:--" whenever
	 * stringForTimeEnd sees an uninitialized or non-pausable player.
	 */
	public void playerStop() {
		if (mEndTime != null) {
			mEndTime.setText(stringForTimeEnd(0));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(stringForTimeCur(0));
		}
		if (mProgressBar != null) {
			mProgressBar.setProgress(0);
		}
	}
	
	/**
	 * Chooses a horizontal offset for the preview bubble so it does not run off the bar in
	 * portrait, and records which background variant to use. The thumb position is progress scaled
	 * to the 322-unit bar. With a measured width of 120 and left padding 10, any position under
	 * 60+10-19=51 is clamped to 51 and marked left.
	 */
	private int updateProgressbarPreviewView(int progress, boolean _port) {
		LogS.d(TAG, "updateProgressbarPreviewView progress : " + progress + " orientation : " + _port);
		int padding_px = 0;

		if (mProgressContent != null) {

			if (_port) {
				padding_px = (int) ((float) progress / (float) PROGRESS_RESOLUTION * PROGRESS_BAR_WIDTH_PORT);

				if (padding_px < (mMeasuredVideoWidth / 2 + LEFT_PADDING_PROGRESS_VIEW_DP - PROGRESS_MARGIN)) {
					padding_px = (mMeasuredVideoWidth / 2 + LEFT_PADDING_PROGRESS_VIEW_DP - PROGRESS_MARGIN);
					mProgressThumbViewState  = LEFT_M_PROGRESS_VIEW;
				} else if (padding_px > (PROGRESS_BAR_WIDTH_PORT - mMeasuredVideoWidth / 2 -LEFT_PADDING_PROGRESS_VIEW_DP + PROGRESS_MARGIN)) {
					// Near the right end the offset becomes negative, pushing the bubble left by
					// the same half-width amount.
					padding_px = -(mMeasuredVideoWidth / 2 + RIGHT_PADDING_PROGRESS_VIEW_DP - PROGRESS_MARGIN);
					mProgressThumbViewState  = RIGHT_M_PROGRESS_VIEW;
				} else {
					padding_px = 0;
					mProgressThumbViewState  = CENTER_M_PROGRESS_VIEW;
				}
			} else {
				padding_px = 0;
				mProgressThumbViewState  = CENTER_M_PROGRESS_VIEW;
			}
		}

		// The offset is computed in dp units and converted to pixels only on return.
		return mServiceUtil.dpToPx(padding_px);
	}

	public void removeHoverPopup() {
		if(mVTPP != null)
			mVTPP.removeDelayedMessage();
	}

	public void dismissAllHoveringPopup() {
		if (mProgressBar != null && mProgressBar.getHoverPopupWindow() != null) {
			mProgressBar.getHoverPopupWindow().dismiss();
		}
		if (mVTPP != null) {
			mVTPP.removeDelayedMessage();
		}
	}

	public void setBtnPress(boolean bValue) {
		mPlayPauseButton.setPressed(bValue);
		mProgressBar.setPressed(bValue);
	}
	
	private VideoProgressPreviewPopup mVTPP = null;
	/**
	 * The argument is only logged; the method always re-evaluates both buttons from the current
	 * state and re-enables the seek bar.
	 */
	public void showAllshareBtnControl(boolean value) {
		LogS.d(TAG, "showAllshareBtnControl visible:" + value);
		if (mAppinAppButton != null) {
			updateAppInAppBtn();
		}
		if (mFitToSrcBtn != null) {
			updateFitToSrcBtn();
		}
		setEnableProgressbar(true);
	}
	
	private boolean setInvisibleCtrBtnforMultiWindow = false;
	
	/**
	 * The visible text is the speed number followed by the seekspeed string, padded with a space
	 * on each side.
	 */
	public void setSpeedTextViewVisibility(boolean visible, int speedToShow) {
		if (mSpeedTextView != null) {

			if (visible == true) {
				mSpeedTextView.setText(" " + Integer.toString(speedToShow)
						+ mContext.getString(R.string.seekspeed) + " ");
				mSpeedTextView.setVisibility(View.VISIBLE);
			} else if (visible == false) {
				mSpeedTextView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Receives preview frames as message 0, with the bitmap in obj, the time in ms in arg1 and the
	 * seek-bar progress in arg2. It fills the preview views, positions the hover popup and sizes
	 * it from the bitmap plus the pixel paddings and time-text height.
	 */
	private Handler mHandlerProgressPreview = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if ((Bitmap)msg.obj != null) {
					int width = ((Bitmap)msg.obj).getWidth();
					int height = ((Bitmap)msg.obj).getHeight();
		
					LogS.e(TAG, " mainthread bitmap width : " + width + " height : " + height);
					if (mProgressPreviewShowTime != null && mProgressPreviewImage != null) {
						mProgressPreviewShowTime.setText(stringForTimeCur(msg.arg1));
						mProgressPreviewImage.setImageBitmap((Bitmap)msg.obj);
						LogS.e(TAG, " mainthread position : " + msg.arg1);
						LogS.e(TAG, " mainthread currenttime : " + stringForTimeCur(msg.arg1));
		
						// A bitmap narrower than the time text would clip the label, so the
						// label's width is used instead.
						if (width < timetext_width) {
							width = mProgressPreviewShowTime.getWidth();
						}
		 
						int padding_px = updateProgressbarPreviewView(msg.arg2, !VideoServiceUtil.isLandscape());

						// The offset must be computed before the background is chosen, because
						// updateProgressbarPreviewView sets mProgressThumbViewState.
						mProgressBar.getHoverPopupWindow().setPopupPosOffset(
								padding_px, PROGRESS_POPUP_FLOATING_POINT);

						if (mProgressThumbViewState == LEFT_M_PROGRESS_VIEW) {
							mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_l);
						} else if( mProgressThumbViewState == RIGHT_M_PROGRESS_VIEW) {
							mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_r);
						} else {
							mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_c);
						}
						mProgressBar.getHoverPopupWindow().setContent(
								mProgressContent,
								new ViewGroup.LayoutParams(
								left_padding + right_padding + width,
								top_padding	+ bottom_padding + height + timetext_height));					
		
					} else {
						LogS.e(TAG, " mProgressPreviewShowTime : " + mProgressPreviewShowTime);
						LogS.e(TAG, " mProgressPreviewImage : " + mProgressPreviewImage);
					}
				}
			}
		}
	};
	
	public void updateSnapShotInfo(String data) {
	}
	
	public void buildSnapShotPoints() {
	}
	
	private RelativeLayout createSnapShotLayout(int _numberOfItem) {
		return null;
	}
	
	/**
	 * Left and right D-pad presses start the REWSHORTSEEK or FFSHORTSEEK control and release sends
	 * control 10. Returning false lets the seek bar also handle the key.
	 */
	private View.OnKeyListener mProgressBarKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mServiceUtil.isPauseEnable()) {
				int message = 0;
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					message = REWSHORTSEEK;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					message = FFSHORTSEEK;
				}
	
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						mServiceUtil.controlRequest(message);
						break;
					case KeyEvent.ACTION_UP:
						mServiceUtil.controlRequest(10);
						break;
					}
				}		
			}			

			return false;
		}
	};
	
	
	
	private boolean buildSnapShotLayouts() {
		return false;
	}
		
	private void showSnapShot() {
		
	}
	
	/**
	 * Shows one snapshot layout and schedules HIDE_SNAPSHOTVIEW after 3 s; an index beyond the
	 * list only shows the container.
	 */
	public void setVisibleSnapShot(int snapShotID) {
		setInVisibleAllSnapShot();
		if (mSnapShotLayout != null) {		
			mSnapShotLayout.setVisibility(View.VISIBLE);
		}
		if (mlayout_snapshot != null && mlayout_snapshot.size() > snapShotID) {
			mlayout_snapshot.get(snapShotID).setVisibility(View.VISIBLE);
		}
		mMainVideoView.showController(3000);
		mHandler.removeMessages(HIDE_SNAPSHOTVIEW);
		mHandler.sendEmptyMessageDelayed(HIDE_SNAPSHOTVIEW, SNAPSHOT_VIEW_TIME);
		
	}
	
	/**
	 * Clears markers and layouts so snapshot points can be rebuilt from scratch.
	 */
	public void  resetSnapshot() {
		if (mProgressBar != null) {
			mProgressBar.resetMarkerDrawable();
		}
		mlayout_snapshot.clear();
		isSnapShotPointBuilded = false;
	}

	public void setInVisibleAllSnapShot() {
		if (mSnapShotLayout != null) {		
			mSnapShotLayout.setVisibility(View.INVISIBLE);
		}
		if (mlayout_snapshot != null && !mlayout_snapshot.isEmpty()) {
			for (int i = 0; i < mlayout_snapshot.size(); i++) {
				mlayout_snapshot.get(i).setVisibility(View.INVISIBLE);				
			}
		}
	}
	
	public void setVisibleAllSnapShot() {
		if (mSnapShotLayout != null) {		
			mSnapShotLayout.setVisibility(View.VISIBLE);
		}
		if (mlayout_snapshot != null && !mlayout_snapshot.isEmpty()) {
			for (int i = 0; i < mlayout_snapshot.size(); i++) {
				mlayout_snapshot.get(i).setVisibility(View.VISIBLE);				
			}
		}		
	}
	
	/**
	 * Rounds dp times density; for example, 28 at density 2.0 gives 56.
	 */
	public int dpToPx(long value) {
		float d = mContext.getResources().getDisplayMetrics().density;
		return Math.round(value * d);
	}
	
	/**
	 * In landscape multi-window all four margins become 0, and the flag is set when the summed
	 * button widths exceed the given window width. setVisibleAIAnFitToScrBtn then reads that flag
	 * to hide the app-in-app and fit buttons. Otherwise the normal dimension margins are restored.
	 */
	public void changeButton_Margin(int width) {
		if (mApp != null && mRoot != null) {

			RelativeLayout.LayoutParams LP_fit_to_scr_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.fit_to_src_btn).getLayoutParams();
			RelativeLayout.LayoutParams LP_btn_rew = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_rew).getLayoutParams();
			RelativeLayout.LayoutParams LP_btn_ff = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_ff).getLayoutParams();
			RelativeLayout.LayoutParams LP_btn_aia = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_app_in_app).getLayoutParams();

			int margin_FTSB = 0;
			int margin_REW = 0;
			int margin_FF = 0;
			int margin_AIA = 0;

			setInvisibleCtrBtnforMultiWindow = false;

			if (VUtils.getInstance().isMultiWindow()
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				// The rewind layout width is added twice, for the rewind and fast-forward slots,
				// and the multi-window bar margin is subtracted.
				int resWidth = (int) (getResources().getDimension(R.dimen.vcv_fit_to_src_btn_width)
								+ getResources().getDimension(R.dimen.vcv_videoplayer_btn_pause_layout_width)
								+ getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width)
								+ getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width)
								+ getResources().getDimension(R.dimen.vcv_videoplayer_btn_app_in_app_width)
								- getResources().getDimension(R.dimen.vcv_multiwindow_bar_Margin));

				Log.v(TAG, "changeButton_Margin window width=" + width + " / resWidth =" + resWidth);

				if (resWidth > width) {
					setInvisibleCtrBtnforMultiWindow = true;
				}

			} else {

				margin_FTSB = (int) getResources().getDimension(R.dimen.vcv_fit_to_src_btn_marginLeft);
				margin_REW = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_margin_Right);
				margin_FF = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_ff_margin_Left);
				margin_AIA = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_app_in_app_marginRight);
			}
			
			setVisibleAIAnFitToScrBtn();

			LP_fit_to_scr_btn.leftMargin = margin_FTSB;
			LP_btn_rew.rightMargin = margin_REW;
			LP_btn_ff.leftMargin = margin_FF;
			LP_btn_aia.rightMargin = margin_AIA;

			mRoot.findViewById(R.id.fit_to_src_btn).setLayoutParams(LP_fit_to_scr_btn);
			mRoot.findViewById(R.id.videoplayer_btn_rew).setLayoutParams(LP_btn_rew);
			mRoot.findViewById(R.id.videoplayer_btn_ff).setLayoutParams(LP_btn_ff);
			mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setLayoutParams(LP_btn_aia);
		}
	}

	/**
	 * Clears both handlers before unbinding, so no queued refresh or preview message touches
	 * released views.
	 */
	public void releaseView() {
		mHandler.removeCallbacksAndMessages(null);
		mHandlerProgressPreview.removeCallbacksAndMessages(null);
		ViewUnbindUtil.unbindReferences(this);
	}
	
	/**
	 * Runs on the main thread. SHOW_PROGRESS re-posts itself every 500 ms only while resumed,
	 * shown and not dragging, so any of those turning false ends the loop.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mbResume) {
				switch (msg.what) {
				case SHOW_PROGRESS:
					if (!mbProgressDragStatus && mCtrlLayoutShow && mbResume) {
						setProgress();
						mHandler.removeMessages(SHOW_PROGRESS);
						// Pending copies are removed before re-posting, so repeated show() and
						// onResume calls keep a single loop running.
						sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 500);
					}
					break;
				// Fires only if the AllShare-mode press lasted LONG_PRESS_TIME, because a short
				// release removes this message first.
				case FFW_RWD_NOT_SUPPORT:
					Toast.makeText(mContext, R.string.video_allshare_unable_to_use_ff_rew, Toast.LENGTH_LONG).show();
					break;					
				case HIDE_SNAPSHOTVIEW:
					mHandler.removeMessages(HIDE_SNAPSHOTVIEW);
					setInVisibleAllSnapShot();						
					break;
				}
			}
		}
	};
	
	/**
	 * Snapshot changes refresh the UI only while controller_layout is visible.
	 */
	private SnapShotInfo.OnUpdatedListener mUpdateListener = new SnapShotInfo.OnUpdatedListener() {
		@Override
		public void onUpdated() {
			if (mRoot.findViewById(R.id.controller_layout).getVisibility() == View.VISIBLE) {
				updateSnapShotUI();
			}
		}
	};
	
	private void updateSnapShotUI() {
	}
}
