/*
 * Hosts the video surface and the overlay views drawn over it, and turns raw touch and key input
 * into player actions. Touches go through lock checks, zoom, a gesture detector for fling seek and
 * double tap, a pinch detector that can open the popup player, and a drag that adjusts volume or
 * brightness. Time-based behaviour runs through one Handler: the controller fade-out, the
 * two-press back-key exit window, the long-touch and gesture-start delays, and lazily attaching
 * the audio-only view. The host wires views in through setRootViewReference,
 * setChildViewReferences and setVideoController, and calls onResume, onPause, prepareChangeView
 * and finally releaseView. Setting changes arrive through onSettingDataChanged and are applied to
 * the controllers, the surface and the service.
 */
package com.sec.android.app.videoplayer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.VideoBackDRMWarningPopup;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.preview.PreviewManager;
import com.sec.android.app.videoplayer.subtitle.SubtitleView;
import com.sec.android.app.videoplayer.tagbuddy.VideoTagBuddyView;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;
import com.sec.android.app.videoplayer.view.help.HelpClip;
import com.sec.android.app.videoplayer.view.help.MotionPeekHelp;
import com.sec.android.app.videoplayer.view.help.ProgressbarPreviewHelp;
import com.sec.android.app.videoplayer.view.help.SmartPauseHelp;

/**
 * Registered in initView as the VideoSettingInfo listener, and in setChildViewReferences as the
 * surface's size listener so subtitles follow surface resizes.
 */
public class MainVideoView extends RelativeLayout implements VideoSettingInfo.OnSettingDataChangedListener,
		VideoSurface.OnSurafceSizeChangedListener {

	private static final String TAG = "MainVideoView";

	/**
	 * Milliseconds the controllers stay up before a queued FADE_OUT hides them; fadeOutController
	 * schedules it.
	 */
	public static final int DEFAULT_TIME_OUT = 3000;

	/**
	 * Message codes for mHandler; each case in handleMessage below handles one of them.
	 */
	private static final int FADE_OUT = 1;
	private static final int HIDE_SYSTEM_UI = 2;
	private static final int HANDLE_BACK_KEY = 3;
	private static final int START_GESTURE = 4;
	private static final int TOGGLE_CONTROLS_VISIBILITY = 5;
	private static final int RESTART_PROGRESS_HELP = 6;
	private static final int ATTACH_AUDIO_ONLY_VIEW = 7;
	private static final int START_LONGTOUCH = 8;
	private static final int STOP_GESTURE = 9;
	private static final int FFW_RWD_NOT_SUPPORT = 30;

	/**
	 * Length in milliseconds of the window in which a second back press exits. It is counted down
	 * in 200 ms ticks, so 2600 gives 13 ticks before the window closes.
	 */
	private static final int BACK_KEY_EXPIRE_TIMEOUT = 2600;
	/**
	 * Delay before START_LONGTOUCH sets mLongtouchflag. A volume or brightness drag can only start
	 * after the finger has been down this long.
	 */
	private static final long GESTURE_DELAY = 150;

	/**
	 * Also used as the delay before the fast-forward/rewind-not-supported toast, so a key up that
	 * comes sooner can cancel it.
	 */
	public static final int TRANSLATE_TIME = 500;
	/**
	 * Values carried in arg1 of HANDLE_BACK_KEY. They tell a countdown tick posted by the handler
	 * apart from a real back press.
	 */
	private static final int MSG_FROM_HANDLER = 0;
	private static final int MSG_FROM_USER = 1;
	/**
	 * Multiplier that is divided by screen density to turn vertical drag pixels into volume or
	 * brightness steps.
	 */
	private static final int MOTION_MOVE_GESTURE_ADJUSTMENT = 2;
	/**
	 * Start distance in dp; initView scales it by density into mGestureThreshold.
	 */
	private static final int MOTION_START_GESTURE_THRESHOLD = 3;

	/**
	 * Set by START_LONGTOUCH once a press has lasted GESTURE_DELAY, and cleared on up or cancel.
	 * Drag gestures need it. If the gesture detector consumes an event while it is set, the event
	 * is treated as a fling.
	 */
	public boolean mLongtouchflag = false;
	/**
	 * When true, the next ACTION_UP does not toggle the controllers. The up handler always clears
	 * it afterwards.
	 */
	public boolean mOnFlingFlag = false;

	private Context mContext;
	/**
	 * -1 means no back-press window is open. Any other value is the milliseconds left in the
	 * window for a second press.
	 */
	private int mBackKeyTimer = -1;

	private IAsfUtil mAsfUtil = null;
	private VideoServiceUtil mServiceUtil = null;
	private SchemeType mSchemeType = null;

	public VideoBtnController mBtnController = null;
	public VideoSubviewBtnController mSubviewBtnController = null;
	private VideoTitleController mTitleController = null;
	private VideoSettingInfo mSettingInfo = null;

	//view objects
	private RelativeLayout mRootView = null;
	private VideoSurface mVideoSurfaceView = null;
	private VideoStateView mVideoStateView = null;
	private TextView mStatePercentView = null;
	private AudioOnlyView mAudioOnlyView = null;
	private SubtitleView mSubtitleView = null;
	private VideoLockCtrl mVideoLockCtrl = null;
	public VideoFlickView mFlickView = null;

	private TVOutView mTVOutView = null;

	//view objects for additional function
	private VideoCaptureView mVideoCaptureView = null;
	public VideoTagBuddyView mTagBuddyView = null;
	private ProgressbarPreviewHelp mProgressbarPreview = null;
	private SmartPauseHelp mSmartPauseHelpView = null;
	private MotionPeekHelp mMotionPeekHelpView = null;
	private HelpClip mHelpClipView = null;
	private VideoBackDRMWarningPopup mVideoBackDRMWarningPopup = null;
	/**
	 * While false, ACTION_MOVE events are swallowed, the menu key is ignored in most modes, and
	 * unlocking does not show the controllers. It is toggled from outside through
	 * setChangeViewDone.
	 */
	private boolean mChangeViewDone =  true;
	/**
	 * One-shot skip flags. When one is true, the next showController leaves that controller as it
	 * is and clears the flag. The HIGH_SPEED_PLAY zoom keys set them to change volume without
	 * popping up the controllers.
	 */
	private boolean mBtnControllerStatus = false;
	private boolean mSubviewBtnControllerStatus = false;
	private boolean mTitleControllerStatus = false;
	private VideoVisualSeekView mVideoVisualSeekView = null;

	private MobileToTvView mMobileToTvView = null;

	/**
	 * Last touch position, updated on every move so drag amounts are measured per event rather
	 * than from the start of the touch.
	 */
	private int mXTouchPos = 0;
	private int mYTouchPos = 0;
	/**
	 * Y position at ACTION_DOWN. It decides whether a touch began low enough for drag gestures,
	 * and whether it began in the notification area.
	 */
	private int mDownYPos = 0;
	/**
	 * Placeholder only; initView replaces it with a density-scaled value.
	 */
	private int mGestureThreshold = 5;
	/**
	 * Down time recorded in onKeyDown for first presses on 12-key devices with hidden navigation.
	 * onKeyUp measures press length from it on those devices.
	 */
	private long mDownTime = 0;
	/**
	 * Set by the second back press of the exit sequence. Once set, showController returns at once
	 * and attachController stops choosing the sub-view controller. Marked volatile so reads from
	 * other threads see the change.
	 */
	private volatile boolean mIsExitByBackKey = false;

	/**
	 * Which setting the current vertical drag controls. It is chosen from the half of the screen
	 * where the drag starts, and reset to MODE_UNDEFINED by finishUpVideoGesture.
	 */
	private static enum VideoGestureMode {
		MODE_UNDEFINED, VOLUME_MODE, BRIGHTNESS_MODE
	}

	private VideoGestureMode mVideoGestureMode = VideoGestureMode.MODE_UNDEFINED;
	private boolean mIsVideoGestureStart = false;
	private VideoGestureView mVideoGestureView = null;
	private VideoGestureDetectorWrapper mGestureDetector = null;
	private ScaleGestureDetector mScaleDetector = null;
	/**
	 * Set by ScaleListener when a pinch shrinks far enough; ACTION_UP then tries to open the popup
	 * player. Cleared on every ACTION_DOWN and whenever zoom handles a touch.
	 */
	private boolean mOpenPopupPlayer = false;
	/**
	 * Latched during a touch: ACTION_DOWN copies the current zoom state and moves can only turn it
	 * on. If zoom was active at any point in the touch, the popup player stays closed on release.
	 */
	private boolean mBlockPopupPlayerWhileZooming = false;
	/**
	 * Reset to 1 before each event is fed to the scale detector. ScaleListener compares the
	 * detector's factor against it.
	 */
	private float mScaleFactor = 1.f;
	private ZoomEventHandler mZoomEventHandler = null;
	/**
	 * Set by updateScreen when a multi-window is too small for the button bar. blockShowController
	 * then refuses to show the controllers.
	 */
	private boolean mBlockShowControllerMWmode = false;
	private VideoAdditionalView mVideoAdditionalView = null;
	/**
	 * Last visibility value reported by the SlookCocktailManager listener. In 2nd-screen mode
	 * toggleControlsVisiblity does nothing while it equals 1, unless the window is scaled.
	 */
	private int mIsCocktailBarVisible = 2;
	/**
	 * Set to true by showController in 2nd-screen mode and readable through isTitleShowed. Outside
	 * code clears it with setTitleShowed.
	 */
	private boolean mIsTitleShowed = false;

	/**
	 * All three constructors finish in initView, so every instance gets the same listeners,
	 * detectors and threshold.
	 */
	public MainVideoView(Context context) {
		super(context);
		initView();
	}

	public MainVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MainVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Only active in 2nd-screen mode. The listener records each cocktail bar visibility change
	 * into mIsCocktailBarVisible and ignores position and background changes.
	 * unregisterOnStateChangeListener removes it by passing null.
	 */
	public void registerOnStateChangeListener() {
		if (VUtils.getInstance().is2ndScreenMode()) {
			LogS.d(TAG, "registerOnStateChangeListener");
			SlookCocktailManager.getInstance(mContext).setOnStateChangeListener(new SlookCocktailManager.OnStateChangeListener() {

				@Override
				public void onVisibilityChanged(int visibility) {
					mIsCocktailBarVisible = visibility;
				}

				@Override
				public void onPositionChanged(int position) {
				}

				@Override
				public void onBackgroundTypeChanged(int backgroundType) {
				}
			});
		}
	}

	public void unregisterOnStateChangeListener() {
		if (VUtils.getInstance().is2ndScreenMode()) {
				LogS.d(TAG, "unregisterOnStateChangeListener");

				SlookCocktailManager.getInstance(mContext).setOnStateChangeListener(null);
		}
	}

	/**
	 * Wires listeners and detectors and resets the lazily created overlays. Every attach method
	 * checks these fields for null before creating a view, so they must start out null.
	 */
	private void initView() {
		mContext = getContext();
		mSettingInfo = VideoSettingInfo.get(mContext);
		// Makes this view the receiver of every setting change; onSettingDataChanged routes each
		// one to applySettings.
		mSettingInfo.setSettingDataChangedListener(this);

		mIsExitByBackKey = false;
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOnTouchListener(mTouchListener);

		// Focus is needed so that onKeyDown and onKeyUp receive hardware keys. A lock keeps this
		// view focused so Power can still unlock.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		mAsfUtil = IAsfUtil.getInstance();
		mServiceUtil = VideoServiceUtil.getInstance();
		mSchemeType = VideoSchemeType.getInstance();

		mGestureDetector = new VideoGestureDetectorWrapper(mContext, new VideoGestureListener());

		// Tablets get no scale detector, so pinch-to-popup never happens there. Quick scale is
		// turned off so a double-tap-and-drag reaches the gesture listener's double tap instead of
		// scaling.
		if (!Feature.IS_TABLET) {
			mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
			mScaleDetector.setQuickScaleEnabled(false);
		}

		if (Feature.VIDEO_ZOOM){
			mZoomEventHandler = new ZoomEventHandler(mContext);
		}

		// The attach methods create these overlays on demand.
		mAudioOnlyView = null;
		mVideoGestureView = null;
		mVideoCaptureView = null;
		mProgressbarPreview = null;
		mSmartPauseHelpView = null;
		mMotionPeekHelpView = null;
		mHelpClipView = null;
		mMobileToTvView = null;

		// Converts the dp threshold to pixels. For example, density 3.0 gives 3 * 3.0 = 9 px of
		// vertical travel before a drag gesture can start.
		mGestureThreshold = (int)(MOTION_START_GESTURE_THRESHOLD *
				mContext.getResources().getDisplayMetrics().density);


		// The tag buddy view is added hidden, and only when the feature is on and easy mode is
		// off. Otherwise mTagBuddyView stays null and every tag buddy call does nothing.
		if (Feature.TAG_BUDDY_INFO && !VUtils.isEasyMode(getContext())) {
			mTagBuddyView = new VideoTagBuddyView(getContext());
			mTagBuddyView.setVisibility(View.GONE);
			addView(mTagBuddyView);
		}

	}

	/**
	 * A null argument is ignored so an earlier root stays in place. prepareChangeView resizes this
	 * root and releaseView unbinds it.
	 */
	public void setRootViewReference(RelativeLayout rootView) {
		if (rootView != null)
			mRootView = rootView;
	}

	/**
	 * The surface reference is replaced even with null, and a non-null surface gets this view as
	 * its size listener. A non-null state view also creates the percent text under it. The other
	 * arguments only replace their fields when non-null.
	 */
	public void setChildViewReferences(VideoSurface surface, VideoStateView state, SubtitleView subtitle,
					VideoLockCtrl lockCtrl, VideoFlickView flickView) {

		mVideoSurfaceView = surface;
		if (mVideoSurfaceView != null) {
			mVideoSurfaceView.setSurfaceSizeChangedListener(this);
		}

		if (state != null) {
			mVideoStateView = state;
			addPercentTextView(this);
		}

		if (subtitle != null)
			mSubtitleView = subtitle;

		if (lockCtrl != null)
			mVideoLockCtrl = lockCtrl;

		if (flickView != null)
			mFlickView = flickView;
	}

	public void setAdditionalViewToChildView(VideoAdditionalView additionalView) {
		if (additionalView != null) {
			mVideoAdditionalView = additionalView;
		}
	}

	/**
	 * While locked, every touch is stolen from child views and the lock icon is shown. The one
	 * exception is when the lock button is already visible: then the touch passes through so the
	 * lock button itself can be pressed.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (VideoLockCtrl.getLockState()) {

			if (mVideoLockCtrl != null) {
				if (mVideoLockCtrl.isLockBtnVisible()) {
					mVideoLockCtrl.showLockIcon();
					return super.onInterceptTouchEvent(ev);
				}
				mVideoLockCtrl.showLockIcon();
			}
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * Processes each touch in a fixed order: lock check, volume popup dismissal, zoom latch,
	 * pending view change, zoom handling, gesture detector or pinch detector, and finally the
	 * per-action switch. An earlier step that returns keeps later steps from seeing the event.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (VideoLockCtrl.getLockState()) {

				LogS.d(TAG, "mTouchListener. LockState true");
				if (mVideoLockCtrl != null) {
					mVideoLockCtrl.showLockIcon();
				}
				return true;
			}

			if (mTitleController != null)
				mTitleController.checkShowingAndDismissPopupVolBar();

			int action = event.getAction();
			// ACTION_DOWN resets the latch to the current zoom state; ACTION_MOVE can only set it.
			if (action == MotionEvent.ACTION_DOWN) {
				mBlockPopupPlayerWhileZooming = PanRectView.isZoomEnabled();
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (!mBlockPopupPlayerWhileZooming)
					mBlockPopupPlayerWhileZooming = PanRectView.isZoomEnabled();
			}

			// A view change is in progress, so moves are consumed without starting or updating any
			// gesture.
			if (action == MotionEvent.ACTION_MOVE && !mChangeViewDone) {

				Log.d(TAG, "mChangeViewDone false");
				return true;
			}

			// Zoom handles the touch first. The pinch flag is cleared so a pinch used for zooming
			// never turns into a popup-player request.
			if (mVideoSurfaceView != null && onZoomTouch(event)) {
				mOpenPopupPlayer = false;
				LogS.d(TAG, "mTouchListener onZoomTouch handled this event");
				return true;
			}

			// Without zoom, the gesture detector gets the first look. A double tap or fling it
			// consumes before the long-touch delay cancels the pending long touch and returns
			// early, which skips the controller toggle on release. If it consumes the event after
			// the long-touch flag is set, the event is marked as a fling so release will not
			// toggle. Events it does not consume go to the pinch detector.
			if (PanRectView.isZoomEnabled() == false) {
				if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) { // GestureDetector
					if (mLongtouchflag == false) {
						mHandler.removeMessages(START_LONGTOUCH);
						mLongtouchflag = false;
						LogS.d(TAG, "mTouchListener GestureDetector handled this event");
						return true;
					} else { // Fling
						mOnFlingFlag = true;
					}
				} else { // ScaleDetector
					if (mScaleDetector != null) {
						mScaleFactor = 1.f;
						mScaleDetector.onTouchEvent(event);
					}
				}
			}

			LogS.d(TAG, "mTouchListener action : " + action);

			switch (action) {

			// Schedules the long-touch flag GESTURE_DELAY ms ahead and records the start point.
			// When the multi-window tray is open the touch is declined so it can reach something
			// else.
			case MotionEvent.ACTION_DOWN: {
				mHandler.removeMessages(START_LONGTOUCH);
				mHandler.sendEmptyMessageDelayed(START_LONGTOUCH, GESTURE_DELAY);

				mOpenPopupPlayer = false;

				mXTouchPos = (int)event.getX();
				mDownYPos = (int)event.getY();
				mYTouchPos = mDownYPos;

				if (VUtils.getInstance().isMWTrayOpen(getContext())) {
					return false;
				}
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				boolean enabledOtherGesture = true;
				int moveYVal = 0;
				int moveXVal = 0;
				int ySize = 0;
				// In easy mode a move only updates the stored position, so no drag gesture ever
				// starts.
				if (VUtils.isEasyMode(getContext())) {
					mXTouchPos = (int) event.getX();
					mYTouchPos = (int) event.getY();
					break;
				}

				// Drags only count when the touch began below twice the notification height. For
				// example, a 24 dp height at density 3 is 72 px, so the touch must start at y >=
				// 144 px.
				if (mDownYPos >= getContext().getResources().getDimension(R.dimen.notification_height) * 2.f) {

					// A drag may start only once the long-touch delay has passed, with no mode
					// chosen yet and one finger down. Blockers include a visible volume bar,
					// TalkBack, DLNA, emergency mode, a capture view, zoom, a side chapter dialog,
					// and the player lacking window focus.
					if (!mIsVideoGestureStart &&
							mLongtouchflag &&
							mVideoGestureMode == VideoGestureMode.MODE_UNDEFINED &&
							!isVolumeCtrlShowing() &&
							!VUtils.getInstance().isTalkBackOn(getContext()) &&
							!VUtils.getInstance().isDLNAmode() &&
							!VUtils.getInstance().isEmergencymode(getContext()) &&

							!(Feature.VIDEO_CAPTURE && mVideoCaptureView != null && mVideoCaptureView.isShowing()) &&
							!(Feature.VIDEO_ZOOM && PanRectView.isZoomEnabled()) &&
							event.getPointerCount() < 2 &&
							(!Feature.SIDE_MIRRORING || (((MoviePlayer)getContext()).mSideChapterViewDialog == null ||
							!((MoviePlayer)getContext()).mSideChapterViewDialog.isShowing())) &&
							VUtils.getInstance().isMoviePlayerHasWindowFocus()) {
						moveYVal = (int)event.getY();
						moveXVal = (int)event.getX();

						// Distances are measured from the previous move event, not from the down
						// point.
						moveYVal = Math.abs(mYTouchPos - moveYVal);
						moveXVal = Math.abs(mXTouchPos - moveXVal);

						// Vertical travel must reach the threshold and be more than twice the
						// horizontal travel. With a 9 px threshold, dy = 12 and dx = 5 starts a
						// gesture (12 > 10), while dy = 12 and dx = 6 does not (12 <= 12).
						if ((moveYVal < mGestureThreshold) || (moveYVal <= (2 * moveXVal))) {
							enabledOtherGesture = false;
						}

						if (enabledOtherGesture) {
							// The right half of the window controls volume and the left half
							// controls brightness, judged by the previous x position.
							int displayWidth = ((MoviePlayer)getContext()).getWindow().getDecorView().getWidth();
							if (mXTouchPos > (displayWidth / 2)) {
								mVideoGestureMode = VideoGestureMode.VOLUME_MODE;
							} else {
								mVideoGestureMode = VideoGestureMode.BRIGHTNESS_MODE;
							}

							// Brightness is refused on critically low battery. The break also
							// skips the position update below, and the mode stays BRIGHTNESS_MODE,
							// so neither branch runs again until finishUpVideoGesture resets the
							// mode.
							if (mVideoGestureMode == VideoGestureMode.BRIGHTNESS_MODE && VUtils.getInstance().isCriticalLowBatteryStatus()) {
								break;
							}
							// The overlay appears at once. START_GESTURE sets mIsVideoGestureStart
							// 50 ms later, so adjustments begin on later moves rather than on this
							// one.
							startShowGesture();
							mHandler.removeMessages(START_GESTURE);
							mHandler.sendEmptyMessageDelayed(START_GESTURE, 50);
						}
					} else if (mIsVideoGestureStart && (mVideoGestureView != null) && (mVideoGestureView.isShowing())
						&& !isControlsShowing() && !isVolumeCtrlShowing()) {

						ySize = (int)event.getY();
						// Converts the finger's travel since the last move into a step. At density
						// 3.0 the constant is 2 / 3; an upward move of 30 px gives 30 * 0.667 =
						// 20. Upward movement is positive because the previous y minus the new y
						// is used.
						float moveConst = MOTION_MOVE_GESTURE_ADJUSTMENT / (getContext().getResources().getDisplayMetrics().density);
						float moveVal = (float)(mYTouchPos - ySize);
						moveVal = moveVal * moveConst;

						if (mVideoGestureMode == VideoGestureMode.VOLUME_MODE) {
							mVideoGestureView.setVolume((int) (moveVal));
						} else if (mVideoGestureMode == VideoGestureMode.BRIGHTNESS_MODE) {
							mVideoGestureView.setBrightness((int) (moveVal));
						}
					}
					// Storing the position each move keeps every adjustment relative to the
					// previous event.
					mXTouchPos = (int)event.getX();
					mYTouchPos = (int)event.getY();

					// If zoom is active and controllers are showing, a drag hides them so they do
					// not cover the zoomed picture.
					if (Feature.VIDEO_ZOOM && PanRectView.isZoomEnabled() && isControlsShowing()) {
						hideController();
					}
				}
				break;
			}
			// Release cancels the long touch. A pending pinch request then opens the popup player
			// unless TalkBack is on (a dialog offers to turn it off), the app is pinned, the clip
			// came from a secure gallery lock, or zoom was active during the touch.
			case MotionEvent.ACTION_UP: {
				mHandler.removeMessages(START_LONGTOUCH);
				mLongtouchflag = false;

				if (mOpenPopupPlayer && isPossibleZoom()) {
					if (VUtils.getInstance().isTalkBackOn(getContext())) {
						createTalkBackOffDialog();
					} else if (VUtils.getInstance().isInLockTaskMode(mContext)) {
						VUtils.getInstance().showToast(R.string.unable_to_use_popup_player_while_app_pinned);
					} else if (mSchemeType != null && mSchemeType.isFromGallerySecureLock()) {
						VUtils.getInstance().showToast(R.string.UNABLE_TO_USE_POPUP_PLAYER);
					} else if (!mBlockPopupPlayerWhileZooming) {
						VUtils.getInstance().openPopupPlayer(getContext());
					}
				}

				if (Feature.SIDE_MIRRORING) {
					((MoviePlayer)getContext()).rotateScreen();
				}

				// Ending a volume/brightness drag wins over everything else. Next comes a pull
				// down from the notification area, then a fling; only a plain tap toggles the
				// controllers.
				if (finishUpVideoGesture()) {
					Log.v(TAG, "mTouchListener - VideoGesture is finishing up");
				} else if (isNotificationAreaTouched((int)event.getY())) {
					LogS.v(TAG, "mTouchListener - Notification Area Touched");
				} else if (mOnFlingFlag == false) {
					toggleControlsVisiblity();
				} else {
					LogS.v(TAG, "mTouchListener - FlingFlag set");
				}
				mOnFlingFlag = false;
				break;
			}
			// A cancelled touch ends any drag gesture but never toggles the controllers.
			case MotionEvent.ACTION_CANCEL: {
				mLongtouchflag = false;

				if (Feature.SIDE_MIRRORING) {
					((MoviePlayer)getContext()).rotateScreen();
				}

				if (finishUpVideoGesture()) {
					Log.v(TAG, "mTouchListener - VideoGesture is cancel");
				}

				break;
			}
			// A second finger cancels a pending drag start. It shows a toast when zoom is not
			// possible right now.
			case MotionEvent.ACTION_POINTER_2_DOWN: {
				mHandler.removeMessages(START_GESTURE);
				if (!isPossibleZoom() && (getContext() != null)) {
					VUtils.getInstance().showToast(R.string.zoom_not_support);
				}
				break;
			}
			default: {
				break;
			}
			}
			// Every path except the multi-window tray case and the early returns above ends by
			// consuming the touch.
			return true;
		}

		// Takes over the touch only when zoom is enabled, zoom is possible, the player state is 0
		// or 1, and either the zoom handler consumes the event or zoom is already on. The zoom
		// handler is not asked at all when the earlier checks fail, because of short-circuit
		// evaluation.
		private boolean onZoomTouch(MotionEvent event) {

			if (Feature.VIDEO_ZOOM && mServiceUtil != null) {
				int state = mServiceUtil.getPlayerState();
				if (isPossibleZoom() && (state == 0 ||
							state == 1) &&
							(mZoomEventHandler.onTouchEvent(event) ||
							PanRectView.isZoomEnabled())) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A down under zoom ends any drag gesture and records the start point for
						// the tap test on release.
						finishUpVideoGesture();

						mXTouchPos = (int)event.getX();
						mYTouchPos = (int)event.getY();
						mDownYPos = mYTouchPos;
						return true;

					case MotionEvent.ACTION_UP:
						int x = (int)event.getX();
						int y = (int)event.getY();
						int deltaPos = 15;
						long timeDelta = event.getEventTime() - event.getDownTime();

						// Counts as a tap if the release is within 15 px of the stored point on
						// both axes, or the press lasted under 200 ms (&& binds tighter than ||).
						// For example, down at (100, 100) and up at (110, 108) is within bounds
						// and toggles the controllers.
						if (mXTouchPos < x + deltaPos && mXTouchPos > x -
							deltaPos && mYTouchPos < y + deltaPos &&
							mYTouchPos > y - deltaPos || timeDelta < 200) {
							toggleControlsVisiblity();
						}
						return true;
					default:
						return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * True when the finger moved more than 10 px below its down point and the down point was
	 * inside the notification height. For example, with a 72 px height, a down at y 40 and an up
	 * at y 60 returns true.
	 */
	private boolean isNotificationAreaTouched(int y) {
		return y > mDownYPos + 10 && mDownYPos < getContext().getResources().getDimension(R.dimen.notification_height);
	}

	/**
	 * Zoom and pinch-to-popup are refused during presentation, DLNA, easy or emergency mode, for
	 * streaming, for QCIF-or-smaller clips, and while a volume/brightness overlay is showing.
	 */
	public boolean isPossibleZoom() {
		if (VUtils.getInstance().isPresentationServiceRunning(mContext) ||
				VUtils.getInstance().isDLNAmode() ||
				VUtils.isEasyMode(getContext()) ||
				VUtils.getInstance().isEmergencymode(getContext()) ||
				VideoSchemeType.getInstance().isStreamingType() ||
				(mServiceUtil != null && mServiceUtil.isQcifOrLowerResClip()) ||
				(mVideoGestureView != null && mVideoGestureView.isShowing())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * All delayed UI work for this view runs through this handler. releaseView removes every
	 * pending message and callback from it.
	 */
	@SuppressWarnings("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			LogS.d(TAG, "handleMessage = " + msg.what);

			switch (msg.what) {

			// Runs DEFAULT_TIME_OUT ms after fadeOutController unless rescheduled. It still
			// respects blockHideController.
			case FADE_OUT:
				if (mServiceUtil != null)
					hideController();
				break;
			case HIDE_SYSTEM_UI:
				if (hasNavigationBar()) {
					setSystemUiVisibility(VUtils.getInstance().getSYSTEM_UI_FLAG_REMOVE_NAVIGATION());
				}
				break;
			// Back-press exit in two steps. A first press opens a 2600 ms window with a toast and
			// starts 200 ms ticks; a second press while the window is open exits. Tick n leaves
			// 2600 - 200n, tick 13 reaches 0, and tick 14 sets -1, so a second press up to about
			// 2.8 s after the first still exits.
			case HANDLE_BACK_KEY:
				if (msg.arg1 == MSG_FROM_USER) { // user's key
					// In a scaled 2nd-screen window, the press is ignored when the sub-view
					// controller is hidden or an exit has already begun.
					if (mSubviewBtnController != null &&
						(mIsExitByBackKey || !mSubviewBtnController.isShowing()) &&
						VUtils.getInstance().is2ndScreenMode() &&
						VUtils.getInstance().isScaleWindow()) {
						break;
					}
					if (mBackKeyTimer < 0) {
						LogS.d(TAG, "mHandler - init and start timer");
						mBackKeyTimer = BACK_KEY_EXPIRE_TIMEOUT;
						VUtils.getInstance().showToast(R.string.back_key_infromation);
						Message msgRetry = obtainMessage(HANDLE_BACK_KEY, MSG_FROM_HANDLER, 0);
						sendMessageDelayed(msgRetry, 200);
					} else {
						Log.d(TAG, "mHandler - exit player by H/W back key");
						// While the app is pinned the exit flag stays false, so showController
						// keeps working after the exit broadcast.
						if (!VUtils.getInstance().isInLockTaskMode(getContext())) {
							mIsExitByBackKey = true;
						}
						if (mVideoSurfaceView != null) {
							mVideoSurfaceView.suspend();
						}
						mBackKeyTimer = -1;
						if (mSubviewBtnController != null &&
							VUtils.getInstance().is2ndScreenMode() &&
							VUtils.getInstance().isScaleWindow()) {
							mSubviewBtnController.stopUpdateProgress();
						}
						// Drops pending ticks so the countdown cannot reopen after exit, then asks
						// the activity to finish through a local broadcast.
						removeMessages(HANDLE_BACK_KEY);
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("videoplayer.exit"));
					}
				} else { // message
					LogS.d(TAG, "mHandler - update timer for expiring. current timer =" + mBackKeyTimer);
					// A tick shortens the window by 200 ms and schedules the next tick; once
					// nothing is left, the window closes.
					if (mBackKeyTimer > 0) {
						mBackKeyTimer -= 200;
						Message msgRetry = obtainMessage(HANDLE_BACK_KEY, MSG_FROM_HANDLER, 0);
						sendMessageDelayed(msgRetry, 200);
					} else {
						mBackKeyTimer = -1;
					}
				}
				break;

			case START_GESTURE: {
				mIsVideoGestureStart = true;
				break;
			}
			// Whether controllers are showing is read when the message runs, not when it was
			// posted. toggleControlsVisiblity therefore collapses quick repeats into a single
			// toggle.
			case TOGGLE_CONTROLS_VISIBILITY:
				if (isControlsShowing())
					hideController();
				else
					showController(DEFAULT_TIME_OUT);
				break;

			case RESTART_PROGRESS_HELP: {
				restartProgressbarPreview();
				break;
			}
			// Only audio-only clips and HLS get the audio-only view. It is attached once and then
			// shown on every request.
			case ATTACH_AUDIO_ONLY_VIEW: {
				if (VideoFileInfo.getInstance(getContext()).isAudioOnlyClip() ||
					(mSchemeType != null && mSchemeType.isHLS())) {
					if (mAudioOnlyView == null) {
						attachAudioOnlyView();
					}

					if (mAudioOnlyView != null) {
						showAudioOnlyView();
					}
				}

				break;
			}

			// Fires GESTURE_DELAY ms after a down unless the touch ended or the detector consumed
			// it first.
			case START_LONGTOUCH:
				mLongtouchflag = true;
				if (Feature.SIDE_MIRRORING) {
					((MoviePlayer)getContext()).rotateScreen();
				}
				break;
			// Posted 100 ms after a gesture finishes, so the overlay stays on screen briefly after
			// the finger lifts.
			case STOP_GESTURE:
				if (mVideoGestureView != null && mVideoGestureView.isShowing()) {
					mVideoGestureView.hide();
				}
				break;

			// Posted TRANSLATE_TIME ms after a held D-pad seek in DLNA mode. A short key up
			// removes it before it appears.
			case FFW_RWD_NOT_SUPPORT:
				VUtils.getInstance().showToast(R.string.video_allshare_unable_to_use_ff_rew, 1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hides the current controllers before replacing them, then anchors the new ones hidden. The
	 * title controller is replaced by both overloads.
	 */
	public void setVideoController(VideoBtnController btnctrl, VideoTitleController titlectrl) {
		if (isControlsShowing()) {
			hideController();
		}
		mBtnController = btnctrl;
		mTitleController = titlectrl;
		attachController();
	}

	public void setVideoController(VideoSubviewBtnController subviewbtnctrl, VideoTitleController titlectrl) {
		if (isControlsShowing()) {
			hideController();
		}
		mSubviewBtnController = subviewbtnctrl;
		mTitleController = titlectrl;
		attachController();
	}

	/**
	 * The visual seek view is created on first use and reused afterwards. reorderViews then
	 * restores the stacking order after it is added.
	 */
	public void setVideoVisualSeek(int pos, Uri uri) {
		if (mVideoVisualSeekView == null) {
			mVideoVisualSeekView = new VideoVisualSeekView(getContext());
		}
		if (mVideoVisualSeekView != null) {
			mVideoVisualSeekView.setCurrentUri(uri);
			mVideoVisualSeekView.setCurrentPosition(pos);
			mVideoVisualSeekView.addViewTo(this, mServiceUtil.getVideoWidth(), mServiceUtil.getVideoHeight());
		}
		reorderViews();
	}

	public void updateVideoVisualSeek(int pos) {
		if (mVideoVisualSeekView != null) {
			mVideoVisualSeekView.seekto(pos);
		}
	}

	/**
	 * Removes the visual seek view from this layout but keeps the object, so a later
	 * setVideoVisualSeek reuses it.
	 */
	public void DismissVideoVisualSeek() {
		if (mVideoVisualSeekView != null) {
			mVideoVisualSeekView.removeViewTo(this);
			mVideoVisualSeekView.video_dismiss();
			reorderViews();
		}
	}

	/**
	 * Clears the back-press window so a press made before pausing cannot count as the first of
	 * two. Routes the resume to the sub-view controller in 2nd-screen mode, otherwise to the
	 * button controller.
	 */
	public void onResume() {
		mBackKeyTimer = -1;
		resetZoom();
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null)
			mSubviewBtnController.onResume();
		else if (mBtnController != null)
			mBtnController.onResume();

		if (mSchemeType != null && mSchemeType.isFromHelpClip() && mHelpClipView != null) {
			mHelpClipView.reStart();
		}

	}

	/**
	 * Closes the DRM warning, pauses whichever controller is active, ends any drag gesture and
	 * stops the help clip handler.
	 */
	public void onPause() {
		if (mVideoBackDRMWarningPopup != null) {
			mVideoBackDRMWarningPopup.dismiss();
			mVideoBackDRMWarningPopup = null;
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null)
			mSubviewBtnController.onPause();
		else if (mBtnController != null)
			mBtnController.onPause();

		finishUpVideoGesture();

		if (mSchemeType != null && mSchemeType.isFromHelpClip() && mHelpClipView != null) {
			mHelpClipView.runOrStopHandler(false);
		}

	}

	/**
	 * Runs only when the needed controllers exist. In DLNA mode it refreshes the controller and
	 * the title's change-player button. Otherwise, if the player state reads 1 while the service
	 * is still playing, it pauses first so playback matches that state before refreshing.
	 */
	public void setControllerUpdate() {
		if (!isControls()) {
			if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
				if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null)
					mSubviewBtnController.setUpdate();
				else
					mBtnController.setUpdate();
				mTitleController.updateChangePlayerButton();
			} else {
				if (mServiceUtil.getPlayerState() == 1) {
					LogS.d(TAG, "setControllerUpdate - previous status is pause.");
					if (mServiceUtil.isPlaying()) {
						mServiceUtil.pause();
					}
				}

				if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null)
					mSubviewBtnController.setUpdate();
				else
					mBtnController.setUpdate();
			}
		}
	}

	/**
	 * Only a MoviePlayer context can refresh the title; other contexts are ignored.
	 */
	public void setTitleName() {
		Context context = getContext();
		if (context instanceof MoviePlayer) {
			((MoviePlayer) context).updateTitle();
		}
	}

	/**
	 * Resets zoom first, then tells the active button controller that playback stopped. Skipped
	 * when controllers are missing.
	 */
	public void setControllerPlayerStop() {
		if (!isControls()) {
			resetZoom();
			if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null)
				mSubviewBtnController.playerStop();
			else
				mBtnController.playerStop();
		}
	}

	/**
	 * The controllers are anchored invisible; showController makes them visible. The sub-view
	 * controller is used only in 2nd-screen mode and before a back-key exit has begun; otherwise
	 * the button controller is used and its buttons are arranged.
	 */
	public void attachController() {
		if (mTitleController != null) {
			mTitleController.setVisibility(View.INVISIBLE);
			mTitleController.setAnchorView();
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null && mIsExitByBackKey == false) {
			mSubviewBtnController.setVisibility(View.INVISIBLE);
			mSubviewBtnController.setAnchorView();
		} else if (mBtnController != null) {
			mBtnController.setVisibility(View.INVISIBLE);
			mBtnController.setAnchorView();
			mBtnController.setButtonArrange();
		}
	}

	/**
	 * A trackball event toggles the controllers when they exist. It always returns false so the
	 * event keeps propagating.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		boolean rtn = false;

		if (!isControls()) {
			toggleControlsVisiblity();
			rtn = false;
		}

		return rtn;
	}


	/**
	 * Acts on key presses. Back, search, centre and enter are only swallowed here, and their work
	 * happens in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		LogS.d(TAG, "onKeyDown.");

		Configuration config = getContext().getResources().getConfiguration();

		// While locked, any key outside this list is swallowed. Listed keys continue below so
		// power, volume, media, menu and zoom keys still work.
		if (!(keyCode == KeyEvent.KEYCODE_POWER ||
			keyCode == KeyEvent.KEYCODE_MOVE_HOME ||
			keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
			keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
			keyCode == KeyEvent.KEYCODE_VOLUME_MUTE ||
			keyCode == KeyEvent.KEYCODE_MUTE ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
			keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
			keyCode == KeyEvent.KEYCODE_MEDIA_STOP ||
			keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
			keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
			keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
			keyCode == KeyEvent.KEYCODE_ZOOM_IN ||
			keyCode == KeyEvent.KEYCODE_MENU ||
			keyCode == KeyEvent.KEYCODE_ZOOM_OUT) && VideoLockCtrl.getLockState()) {
			return true;
		}

		// On 12-key devices with hidden navigation, the down time of the first press is kept so
		// onKeyUp can measure press length even over repeats.
		if (config.keyboard == Configuration.KEYBOARD_12KEY &&
			config.navigation == Configuration.NAVIGATIONHIDDEN_YES &&
			(event.getRepeatCount() == 0)) {
			mDownTime = event.getDownTime();
		}

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			return true;

		// On 12-key devices, up shows the controllers or moves focus to the button bar and
		// restarts the timeout. Elsewhere it raises volume, and falls through to the framework
		// when keyVolumeUp returns false.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
				if (!isControlsShowing()) {
					toggleControlsVisiblity();
				} else {
					if (mBtnController != null)
						mBtnController.setFocus();
					showController(DEFAULT_TIME_OUT);
				}
				return true;
			}
			if (keyVolumeUp()) {
				return true;
			}
			break;

		// Same as up, but focus goes to the title controller and volume is lowered.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
				if (!isControlsShowing()) {
					toggleControlsVisiblity();
				} else {
					mTitleController.setFocus();
					showController(DEFAULT_TIME_OUT);
				}
				return true;
			}
			if (keyVolumeDown()) {
				return true;
			}
			break;

		// On 12-key devices the first press only shows the controllers. In DLNA mode a delayed
		// not-supported toast is queued, otherwise control request 7 is sent. Other devices always
		// send request 7 and let the framework see the key too.
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
				if (!isControlsShowing()) {
					toggleControlsVisiblity();
				} else if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
					LogS.d(TAG, "mRewKeyListener. allshare mode skip longseek");
					Message msg = mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT);
					mHandler.sendMessageDelayed(msg, TRANSLATE_TIME);
				} else {
					mServiceUtil.controlRequest(7);
				}
				return true;
			}
			mServiceUtil.controlRequest(7);
			break;
		}

		// Mirror of the left key, using request 6 and the same DLNA toast.
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
				if (!isControlsShowing()) {
					toggleControlsVisiblity();
				} else if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
					LogS.d(TAG, "mFfKeyListener. allshare mode skip longseek");
					Message msg = mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT);
					mHandler.sendMessageDelayed(msg, TRANSLATE_TIME);
				} else {
					mServiceUtil.controlRequest(6);
				}
				return true;
			}
			mServiceUtil.controlRequest(6);
			break;
		}

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES &&
				!isControlsShowing()) {
				toggleControlsVisiblity();
			}
			return true;

		// Key code 1020 is handled like volume up. During a call the key is returned unhandled so
		// the system can take it.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case 1020:
			if (VUtils.getInstance().checkIsCalling(mContext)) {
				return false;
			}
			if (keyVolumeUp()) {
				return true;
			}
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case 1019:
			if (VUtils.getInstance().checkIsCalling(mContext)) {
				return false;
			}
			if (keyVolumeDown()) {
				return true;
			}
			break;

		// With a hardware menu key, outside secure-lock launches, and not a long press, the key
		// goes to the framework; every other menu press is swallowed here.
		case KeyEvent.KEYCODE_MENU:
			if (VUtils.getInstance().hasHwMenukey() && !VideoSchemeType.getInstance().isFromGallerySecureLock() &&
				!isSearchCase(keyCode, event)) {
				break;
			}
			return true;

		// In DLNA mode mute goes to the remote device. Otherwise the title controller toggles
		// mute. The key is always consumed.
		case KeyEvent.KEYCODE_MUTE:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			if (VUtils.getInstance().isDLNAmode()) {
				LogS.d(TAG, "onKeyDown :: DLNA MUTE");
				mAsfUtil.setMute();
				return true;
			}
			if (mTitleController != null) {
				LogS.d(TAG, "onKeyDown :: MUTE TOGGLE");
				mTitleController.makeToggleMute();
			}
			return true;

		// With HIGH_SPEED_PLAY, scan code 545 raises volume. The one-shot status flags are set so
		// the following showController restarts the fade timer without newly showing the
		// controllers. Other scan codes are consumed with no action.
		case KeyEvent.KEYCODE_ZOOM_IN:
			if (Feature.HIGH_SPEED_PLAY) {
				if (event.getScanCode() == 545) {

					if (VUtils.getInstance().isDLNAmode()) {
						if (mAsfUtil != null)
							mAsfUtil.setVolume(true);
						return true;
					}

					if (VideoLockCtrl.getLockState()) {
						setInvisibleControllers();
					} else if (mBtnController != null && mTitleController != null &&
						(!mBtnController.isShowing() || !VideoTitleController.isShowing())) {

						mTitleController.setVisibility(View.VISIBLE);
						setInvisibleControllers();
					}
					mBtnControllerStatus = true;
					mTitleControllerStatus = true;
					VideoAudioUtil.getInstance().volumeUp();
					showController(DEFAULT_TIME_OUT);
				}
				return true;
			}
			break;

		// Mirror of zoom in: scan code 546 lowers volume, with the same one-shot skip of
		// controller display.
		case KeyEvent.KEYCODE_ZOOM_OUT:
			if (Feature.HIGH_SPEED_PLAY) {
				if (event.getScanCode() == 546) {

					if (VUtils.getInstance().isDLNAmode()) {
						if (mAsfUtil != null)
							mAsfUtil.setVolume(false);
						return true;
					}

					if (VideoLockCtrl.getLockState()) {
						setInvisibleControllers();
					} else if (mBtnController != null && mTitleController != null &&
						(!mBtnController.isShowing() || !VideoTitleController.isShowing())) {

						mTitleController.setVisibility(View.VISIBLE);
						setInvisibleControllers();
					}
					mBtnControllerStatus = true;
					mTitleControllerStatus = true;
					VideoAudioUtil.getInstance().volumeDown();
					showController(DEFAULT_TIME_OUT);
				}
				return true;
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A long menu press or any search key counts as the search case.
	 */
	private boolean isSearchCase(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress())
			|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

	/**
	 * Acts on key releases. Nothing is handled while the activity is not resumed, and any drag
	 * gesture is ended before the key is processed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		LogS.d(TAG, "onKeyUp");

		if (getContext() instanceof MoviePlayer) {
			if (!((MoviePlayer) getContext()).isResumed()) {
				Log.i(TAG, "onKeyUp() - " +
					"MoviePlayer isResumed() == false, not handle the KeyEvent");
				return true;
			}
		}

		Configuration config = getContext().getResources().getConfiguration();

		// While locked, keys outside this list are swallowed and the lock icon is shown. Unlike
		// onKeyDown, menu and zoom are not in this list, so their releases are also swallowed.
		if (!(keyCode == KeyEvent.KEYCODE_POWER ||
			keyCode == KeyEvent.KEYCODE_MOVE_HOME ||
			keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
			keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
			keyCode == KeyEvent.KEYCODE_VOLUME_MUTE ||
			keyCode == KeyEvent.KEYCODE_MUTE ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
			keyCode == KeyEvent.KEYCODE_MEDIA_NEXT ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS ||
			keyCode == KeyEvent.KEYCODE_MEDIA_STOP ||
			keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
			keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
			keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
			keyCode == KeyEvent.KEYCODE_HEADSETHOOK) && VideoLockCtrl.getLockState()) {
			if (mVideoLockCtrl != null) {
				mVideoLockCtrl.showLockIcon();
			}
			return true;
		}

		finishUpVideoGesture();

		long pressTime;
		// For example, with a 12-key down recorded at 1000 ms and an up at 1300 ms, pressTime is
		// 300, a short press.
		if (config.keyboard == Configuration.KEYBOARD_12KEY &&
			config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
			pressTime = event.getEventTime() - getDownTime();
		} else {
			pressTime = event.getEventTime() - event.getDownTime();
		}

		switch (keyCode) {
		// Back first closes an open capture view. When the app is pinned, back exits at once
		// without the two-press window, and a cancelled back does nothing. A DRM clip of type 4
		// whose popup type is 39 gets a fresh warning popup instead of the exit sequence.
		case KeyEvent.KEYCODE_BACK: {
			if (Feature.VIDEO_CAPTURE && mVideoCaptureView != null && mVideoCaptureView.isShowing()) {
				mVideoCaptureView.destroyCaptureView();
				return true;
			}
			if (VUtils.getInstance().isInLockTaskMode(mContext)) {
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("videoplayer.exit"));
				return true;
			}
			if (event.isCanceled()) {
				return true;
			}
			VideoDRMUtil drmUtil = VideoDRMUtil.getInstance(mContext);

			if (drmUtil != null) {
				int DrmRigthsStatus = drmUtil.getRightStatus();
				if (drmUtil.getDrmType() == 4) {
					if ((drmUtil.divxPopupType(DrmRigthsStatus, VideoDRMUtil.mPath)) == 39) {
						Log.d(TAG, "onkeyup back Video is rental");
						if (mVideoBackDRMWarningPopup != null) {
							mVideoBackDRMWarningPopup.dismiss();
							mVideoBackDRMWarningPopup = null;
						}
						mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(mContext, 1);
						return true;
					}
				}
			}
			Message msg = mHandler.obtainMessage(HANDLE_BACK_KEY, MSG_FROM_USER, 0);
			mHandler.sendMessage(msg);
			return true;
		}

		// On 12-key devices, vertical D-pad releases are consumed; when locked they show the lock
		// icon.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
				if (VideoLockCtrl.getLockState()) {
					if (mVideoLockCtrl != null)
						mVideoLockCtrl.showLockIcon();
				}
				return true;
			}
			break;

		// For a 12-key DLNA release under 500 ms, the pending toast is cancelled and request 9 is
		// sent. Otherwise keyUpResetSeek ends the long seek with command 13. On other devices a
		// locked release falls through to the framework.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
				if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
					if (pressTime < 500) {
						mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
						mServiceUtil.controlRequest(9);
					}
				} else {
					keyUpResetSeek(pressTime, 13);
				}
				return true;
			}
			if (keyUpResetSeek(pressTime, 13)) {
				return true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (config.keyboard == Configuration.KEYBOARD_12KEY &&
				config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
				if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
					if (pressTime < 500) {
						mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
						mServiceUtil.controlRequest(8);
					}
				} else {
					keyUpResetSeek(pressTime, 12);
				}
				return true;
			}
			if (keyUpResetSeek(pressTime, 12)) {
				return true;
			}
			break;

		// Centre, space and enter send request 3 on release and still reach the framework.
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_ENTER:
			mServiceUtil.controlRequest(3);
			break;

		// Volume was handled on key down, so the release is only consumed.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;

		// A press under 500 ms flips the lock state; a longer press is consumed with no change.
		// For example, holding for 800 ms does nothing.
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_MOVE_HOME:
			if (pressTime < 500) {
				if (VideoLockCtrl.getLockState())
					changeLockStatus(false);
				else
					changeLockStatus(true);
			}
			return true;

		// Menu is ignored while a view change is pending (unless in DLNA or presentation), in help
		// launches and in easy mode. In 2nd-screen mode the sub-view popup menu opens. Without a
		// hardware menu key the title popup menu opens. Otherwise false is returned so the system
		// handles the key.
		case KeyEvent.KEYCODE_MENU: {

			if (!mChangeViewDone && !VUtils.getInstance().isDLNAmode() && !VUtils.getInstance().isPresentationServiceRunning(mContext))
				return true;

			if ((mSchemeType != null && mSchemeType.isFromHelp()) || VUtils.isEasyMode(getContext()))
				return true;
			if (!VUtils.getInstance().hasHwMenukey())
				showController(DEFAULT_TIME_OUT);

			if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
				mSubviewBtnController.showPopupMenu();
			} else if (!VUtils.getInstance().hasHwMenukey() && mTitleController != null) {
				mTitleController.showPopupMenu();
			} else {
				return false;
			}
			return true;
		}

		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns false only when all sound is off, after keeping volume unchanged, so onKeyDown
	 * passes the key to the framework. DLNA adjusts the remote volume; local mode adjusts volume
	 * and updates the popup volume bar. Without a title controller it does nothing and returns
	 * true.
	 */
	protected boolean keyVolumeDown() {
		boolean rtn = true;

		if (mTitleController != null) {
			if (VUtils.getInstance().isDLNAmode()) {
				mTitleController.showPopupAllshareVolbar(false);
				mTitleController.hideVolumeBarPopup();
				if (mAsfUtil != null) {
					mAsfUtil.setVolume(false);
				}
			} else {
				VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
				if (VideoAudioUtil.isAllSoundOff(getContext())) {
					audioUtil.volumeSame();
					rtn = false;
				} else {
					audioUtil.volumeDown();
					mTitleController.showPopupVolbar(false);
					mTitleController.setVolumeSeekbarLevel();
					mTitleController.hideVolumeBarPopup();
				}
			}
		}
		return rtn;
	}

	/**
	 * Mirror of keyVolumeDown for raising volume, with the same return rule.
	 */
	protected boolean keyVolumeUp() {
		boolean rtn = true;

		if (mTitleController != null) {
			if (VUtils.getInstance().isDLNAmode()) {
				mTitleController.showPopupAllshareVolbar(false);
				mTitleController.hideVolumeBarPopup();
				if (mAsfUtil != null) {
					mAsfUtil.setVolume(true);
				}
			} else {
				VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
				if (VideoAudioUtil.isAllSoundOff(getContext())) {
					audioUtil.volumeSame();
					rtn = false;
				} else {
					audioUtil.volumeUp();
					mTitleController.showPopupVolbar(false);
					mTitleController.setVolumeSeekbarLevel();
					mTitleController.hideVolumeBarPopup();
				}
			}
		}
		return rtn;
	}

	/**
	 * When unlocked, always sends request 10 to end long seeking. If the press was under 500 ms it
	 * also sends the given step command, then returns true. When locked it only shows the lock
	 * icon and returns false.
	 */
	private boolean keyUpResetSeek(long pressTime, int command) {
		boolean rtn;

		if (!VideoLockCtrl.getLockState()) {
			mServiceUtil.controlRequest(10);

			if (pressTime < 500) {
				LogS.w(TAG, "short press. pressTime : " + pressTime);
				mServiceUtil.controlRequest(command);
			}
			rtn = true;
		} else {
			if (mVideoLockCtrl != null) {
				mVideoLockCtrl.showLockIcon();
			}
			rtn = false;
		}
		return rtn;
	}

	/**
	 * Posted through the handler rather than toggled directly, with any pending toggle removed
	 * first. In 2nd-screen mode it does nothing while the cocktail visibility value is 1, unless
	 * the window is scaled.
	 */
	public void toggleControlsVisiblity() {
		LogS.d(TAG, "toggleControlsVisiblity - isControlsShowing() : " + isControlsShowing());
		if (!VUtils.getInstance().is2ndScreenMode() ||
			mIsCocktailBarVisible != 1 || VUtils.getInstance().isScaleWindow()) {

			mHandler.removeMessages(TOGGLE_CONTROLS_VISIBILITY);
			mHandler.sendEmptyMessage(TOGGLE_CONTROLS_VISIBILITY);
		}
	}

	/**
	 * Returns true when a required controller is missing. Callers therefore read !isControls() as
	 * "controllers are present".
	 */
	public boolean isControls() {
		if (VUtils.getInstance().is2ndScreenMode()) {
			return (mSubviewBtnController == null || mTitleController == null);
		} else {
			return (mBtnController == null || mTitleController == null);
		}
	}

	/**
	 * Hides and empties every controller immediately, resets zoom, clears a drag gesture (syncing
	 * brightness back to the system level) and sends request 11. Outside 2nd-screen mode it also
	 * clears the controller background.
	 */
	public void removeAllInController() {
		if (mTitleController != null) {
			mTitleController.hide(true);
			mTitleController.removeAllViewsInLayout();
		}
		if (mBtnController != null) {
			mBtnController.hide(true);
			mBtnController.removeAllViewsInLayout();
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.hide(true);
			mSubviewBtnController.removeAllViewsInLayout();
		}

		resetZoom();
		if (!VUtils.getInstance().is2ndScreenMode()) {
			VUtils.getInstance().setNullBackgroundColor(getContext(), VUtils.myView.CONTROLLER_VIEW);
		}

		mHandler.removeMessages(START_GESTURE);
		mIsVideoGestureStart = false;
		if ((mVideoGestureView != null) && (mVideoGestureView.isShowing())) {
			mVideoGestureView.hide();
			if (mVideoGestureMode == VideoGestureMode.BRIGHTNESS_MODE) {
				mVideoGestureView.syncBrightnessWithSystemLevel();
			}
		}

		if (mServiceUtil != null) {
			mServiceUtil.controlRequest(11);
		}
	}

	/**
	 * In a scaled 2nd-screen window only the title controller counts. In an unscaled one only the
	 * sub-view controller counts. Otherwise both the button and title controllers must be showing.
	 */
	public boolean isControlsShowing() {

		if (!isControls()) {
			if (VUtils.getInstance().is2ndScreenMode()) {
				if (VUtils.getInstance().isScaleWindow()) {
					return VideoTitleController.isShowing();
				} else {
					return mSubviewBtnController.isShowing();
				}
			} else {
				return (mBtnController.isShowing() && VideoTitleController.isShowing());
			}
		}
		return false;
	}

	public boolean isAdditionalControlButtonShowing() {
		if (VUtils.getInstance().is2ndScreenMode()) {
			return (mVideoAdditionalView != null && mVideoAdditionalView.isBtnShow());
		} else {
			return (mBtnController != null && mBtnController.isBtnShow());
		}
	}

	public boolean isTitleCtrlShowing() {
		return VideoTitleController.isShowing();
	}

	public boolean isVolumeCtrlShowing() {
		return (mTitleController == null ? false : mTitleController.isVolumeBarShowing());
	}

	public void showController() {
		showController(DEFAULT_TIME_OUT);
	}

	/**
	 * Order matters: the pending fade-out is cancelled before any early return, so a blocked show
	 * also stops an earlier timer. The controllers are then shown, the subtitles re-laid around
	 * them, and a new fade-out scheduled.
	 */
	public void showController(int showTime) {
		// Do not show a controller, if Player was finished by H/W back key.
		if (mIsExitByBackKey) {
			Log.d(TAG, "showController is skip because of the player has been finished.");
			return;
		}

		mHandler.removeMessages(FADE_OUT);

		Context context = getContext();
		if (Feature.SIDE_MIRRORING) {
			if (((MoviePlayer)context).mSideChapterViewDialog != null &&
				((MoviePlayer)context).mSideChapterViewDialog.isShowing()) {
				return;
			}
		}
		// In help launches a blocked show still hands window focus back to the player.
		if (blockShowController()) {
			Log.i(TAG, "blockShowController - Don't show!!!");
			if (mSchemeType != null && mSchemeType.isFromHelp()) {
				VUtils.getInstance().setMoviePlayerWindowFocus(true);
			}
			return;
		}

		if (!VUtils.getInstance().isMultiWindow())
			VUtils.getInstance().changeWindowBackgroundColor(VUtils.Color.BLACK);

		// A set status flag makes this call leave the controller alone once and then clears the
		// flag.
		if (mBtnController != null) {
			if (!mBtnControllerStatus) {
				mBtnController.show();
			} else {
				mBtnControllerStatus = false;
			}
		}

		// In 2nd-screen mode the sub-view controller is shown only together with the additional
		// view.
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null && mVideoAdditionalView != null) {
			if (!mSubviewBtnControllerStatus) {
				mSubviewBtnController.show();
				mVideoAdditionalView.show();
			} else {
				mSubviewBtnControllerStatus = false;
			}
		}

		if (mTitleController != null) {
			if (!mTitleControllerStatus) {
				mTitleController.show();
			} else {
				mTitleControllerStatus = false;
			}
		}
		if (Feature.VIDEO_MOBILE_TO_TV && mMobileToTvView != null) {
			mMobileToTvView.showMobileToTvIcon(true);
		}

		// Subtitles are re-laid so they move to fit the controllers.
		updateSubtitleLayout();
		Log.d(TAG, "setSystemUiVisibility - set show!!!");
		if (hasNavigationBar()) {
			setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}

		fadeOutController(showTime);

		if (mSchemeType != null && mSchemeType.isFromHelpClip() && mHelpClipView != null) {
			mHelpClipView.moveButtonDown(false);
		}

		if (VUtils.getInstance().is2ndScreenMode())
			setTitleShowed(true);
	}

	public void updateSubtitleLayout() {
		if (mSubtitleView != null) {
			mSubtitleView.setLayout();
		}
	}

	/**
	 * Restarts the fade-out timer. With DEFAULT_TIME_OUT the controllers hide 3000 ms after the
	 * latest call.
	 */
	public void fadeOutController(int showTime) {
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), showTime);
	}

	/**
	 * Extends the display time if controllers are up, or shows them for that time if not.
	 */
	public void keepShowingController(int timeout) {
		if (isControlsShowing()) {
			fadeOutController(timeout);
		} else {
			showController(timeout);
		}
	}

	/**
	 * The fade-out timer is cancelled even when hiding is blocked, so blocked controllers stay
	 * until something hides them again.
	 */
	public void hideController() {
		mHandler.removeMessages(FADE_OUT);

		if (blockHideController()) {
			Log.i(TAG, "blockHideController - Don't Hide!!!");
		} else {
			if (mBtnController != null)
				mBtnController.hide();

			if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
				mSubviewBtnController.hide();
				if (mVideoAdditionalView != null) {
					mVideoAdditionalView.hide();
				}
			}

			if (mTitleController != null)
				mTitleController.hide();
			if (Feature.VIDEO_MOBILE_TO_TV && mMobileToTvView != null) {
				mMobileToTvView.showMobileToTvIcon(false);
			}
			Log.d(TAG, "setSystemUiVisibility - set hide!!!");
			if (hasNavigationBar()) {
				setSystemUiVisibility(VUtils.getInstance().getSYSTEM_UI_FLAG_REMOVE_NAVIGATION());
			}

			if (mSchemeType != null && mSchemeType.isFromHelpClip() && mHelpClipView != null) {
				mHelpClipView.moveButtonDown(true);
			}
		}
	}

	/**
	 * Ignores blockHideController and uses forceHide on each controller. Used when the layout
	 * changes, when locking, and when a window is too small.
	 */
	public void forceHideController() {
		mHandler.removeMessages(FADE_OUT);

		if (mBtnController != null)
			mBtnController.forceHide();

		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.forceHide();
			if (mVideoAdditionalView != null) {
				mVideoAdditionalView.hide();
			}
		}

		if (mTitleController != null)
			mTitleController.forceHide();
		if (Feature.VIDEO_MOBILE_TO_TV && mMobileToTvView != null) {
			mMobileToTvView.showMobileToTvIcon(false);
		}
		Log.d(TAG, "setSystemUiVisibility - set hide!!!");
		if (hasNavigationBar()) {
			setSystemUiVisibility(VUtils.getInstance().getSYSTEM_UI_FLAG_REMOVE_NAVIGATION());
		}
	}

	/**
	 * Hiding is refused during progress-bar help, while TalkBack is on and the view is unlocked,
	 * while a preview is showing, and while the player list is showing.
	 */
	private boolean blockHideController() {
		return  ((mSchemeType != null && mSchemeType.isFromHelpProgressBarPreview()) ||
		(VUtils.getInstance().isTalkBackOn(getContext()) && !VideoLockCtrl.getLockState()) ||
		(PreviewManager.getInstance().isShowing()) ||
		(Feature.SUPPORT_L_SCREEN_CONCEPT && ((MoviePlayer)getContext()).isPlayerListShowing()));
	}

	/**
	 * Showing is refused while locked, in a multi-window too small for the controller (unless
	 * scaled or in 2nd-screen mode), during motion peek help, and while a capture view is showing.
	 */
	private boolean blockShowController() {
		return (VideoLockCtrl.getLockState() ||
			(VUtils.getInstance().isMultiWindow() && mBlockShowControllerMWmode &&
			!VUtils.getInstance().isScaleWindow() && !VUtils.getInstance().is2ndScreenMode()) ||
			mSchemeType.isFromHelpMotionPeek() ||
			(Feature.VIDEO_CAPTURE && (mVideoCaptureView != null && mVideoCaptureView.isShowing())));
	}

	public void removeControllerFadeOut() {
		mHandler.removeMessages(FADE_OUT);
	}

	public void setInvisibleControllers() {
		if (mBtnController != null) {
			mBtnController.setInvisibleAllViews();
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.setInvisibleAllViews();
		}
		if (mTitleController != null) {
			mTitleController.setInvisibleAllViews();
		}
	}

	public void setVisibleControllers() {
		if (mBtnController != null) {
			mBtnController.setVisibleAllViews();
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.setVisibleAllViews();
		}
		if (mTitleController != null) {
			mTitleController.setVisibleAllViews();
		}
	}

	/**
	 * Recomputes whether a multi-window is too small for the controller. The block flag is cleared
	 * first, so a later larger size lifts the block.
	 */
	public void updateScreen(int width, int height) {

		mBlockShowControllerMWmode = false;

		if (VUtils.getInstance().isMultiWindow() && (mIsExitByBackKey == false)) {
			int settingFitToSize = VideoSettingInfo.get(getContext()).getScreenMode();
			// Screen mode 1 needs the surface laid out again for the new window size.
			if (settingFitToSize == 1) {
				if (mVideoSurfaceView != null)
				mVideoSurfaceView.requestLayout();
			}
			int btncontrollerWidth = 0;
			int btncontrollerHeight = 0;

			SMultiWindow mMultiWindow = new SMultiWindow();
			// The required size is measured only when multi-window feature 3 is off or the version
			// code is not positive. Otherwise both stay 0 and the window is never too small. In
			// landscape the width is one pause button, two rewind buttons and a margin; in
			// portrait it is a height.
			if (!mMultiWindow.isFeatureEnabled(3) || mMultiWindow.getVersionCode() <= 0) {
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					btncontrollerWidth += (int) (getResources().getDimension(R.dimen.vcv_videoplayer_btn_pause_layout_width) +
										getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width) +
										getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width) +
										getResources().getDimension(R.dimen.vcv_multiwindow_bar_Margin));
				} else {
					btncontrollerHeight += (int) (getResources().getDimension(R.dimen.vt_first_layout_height) +
										getResources().getDimension(R.dimen.vcv_top_layout_height) -
										getResources().getDimension(R.dimen.vcv_play_speed_img_layout_marginTop));
				}
			}
			Log.v(TAG, "updateScreen : " + width + " / " + btncontrollerWidth + " : " + height + " / " + btncontrollerHeight);
			// For example, a 600 px button bar in a 500 px wide window blocks the controllers and
			// force-hides them.
			if (btncontrollerWidth > width ||
				btncontrollerHeight > height) {
				mBlockShowControllerMWmode = true;
				forceHideController();
			}
		}
	}

	public boolean isBlockShowControllerMWmode() {
		return mBlockShowControllerMWmode;
	}


	/**
	 * Showing the AllShare controls also hides the mobile-to-TV icon.
	 */
	public void showAllshareControls(boolean showController) {
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null)
			mSubviewBtnController.showAllshareBtnControl(showController);
		else if (mBtnController != null)
			mBtnController.showAllshareBtnControl(showController);

		if (mTitleController != null)
			mTitleController.showAllshareTitleControl(showController);

		if (showController && Feature.VIDEO_MOBILE_TO_TV && mMobileToTvView != null) {
			mMobileToTvView.showMobileToTvIcon(false);
		}
	}

	/**
	 * In 2nd-screen mode the sub-view controller's fit-to-screen button is toggled; otherwise the
	 * button controller's.
	 */
	public void setScreenSizeBtnEnable(boolean enable) {
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.getFitToSrcBtn().setClickable(enable);
			mSubviewBtnController.getFitToSrcBtn().setEnabled(enable);
		} else if (mBtnController != null) {
			mBtnController.getFitToSrcBtn().setClickable(enable);
			mBtnController.getFitToSrcBtn().setEnabled(enable);
		}
	}

	public void setViewEnabled(boolean enable) {
		if (mTitleController != null) {
			mTitleController.setEnabled(enable);
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.setEnabled(enable);
		} else if (mBtnController != null) {
			mBtnController.setEnabled(enable);
		}
	}

	public void forceBtnRelease() {
		if (mTitleController != null) {
			mTitleController.setBtnPress(false);
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.setBtnPress(false);
		} else if (mBtnController != null) {
			mBtnController.setBtnPress(false);
		}
	}

	public void removeHandler() {
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.removeHandler();
		} else if (mBtnController != null) {
			mBtnController.removeHandler();
		}
	}

	public void setSpeedTextViewVisibility(boolean show, int speed) {
		if (mBtnController != null)
			mBtnController.setSpeedTextViewVisibility(show, speed);
	}

	public void updateAllShareBtn() {
		if (mTitleController != null)
			mTitleController.updateAllShareBtn();
	}

	public void updateBtnForKDRM() {
		if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
			if (mBtnController != null)
				mBtnController.updatePlayListBtn();
		}
	}

	/**
	 * Changes volume by one step, refreshes the title controller's volume display, and shows the
	 * controllers for the default time.
	 */
	public void setTitleVolumeControl(boolean isUp) {
		VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
		if (isUp) {
			audioUtil.volumeUp();
		} else {
			audioUtil.volumeDown();
		}

		if (mTitleController != null)
			mTitleController.updateVolume();

		showController(DEFAULT_TIME_OUT);
	}

	/**
	 * The same as changeLockStatus, except unlocking does not bring the controllers back.
	 */
	public void changeLockStatusNoUI(boolean lockmode) {
		changeLockStatus(lockmode, false);
	}

	public void changeLockStatus(boolean lockmode) {
		changeLockStatus(lockmode, true);
	}

	/**
	 * Locking is refused in progress-bar and motion peek help. Both directions request the same
	 * system key codes with the opposite flag and switch the status bar. Both end by broadcasting
	 * the new state to all users. The view stays enabled, so it keeps the focus that brings it the
	 * keys: its touch and key handlers hold input back while locked, and Power unlocks.
	 */
	private void changeLockStatus(boolean lockmode, boolean showController) {
		LogS.d(TAG, "changeLockStatus E. lockState = " + lockmode);

		if (!mSchemeType.isFromHelpProgressBarPreview() && !mSchemeType.isFromHelpMotionPeek()) {
			Configuration config = getContext().getResources().getConfiguration();
			boolean btnCtrlStatus = true;

			// Unlocking shows the controllers only when no view change is pending and the caller
			// asked for them.
			if (!lockmode) {
				btnCtrlStatus = true;
				VideoLockCtrl.setLockState(false);
				if (getContext() instanceof Activity) {
					((Activity) getContext()).invalidateOptionsMenu();
				}
				VUtils.getInstance().requestSystemKeyEvent(getContext(), 3, false);
				VUtils.getInstance().requestSystemKeyEvent(getContext(), 187, false);
				VUtils.getInstance().requestSystemKeyEvent(getContext(), 1001, false);
				if (config.keyboard == Configuration.KEYBOARD_12KEY &&
					config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {
					VUtils.getInstance().requestSystemKeyEvent(getContext(), 6, false);
				}
				statusBarSetting(false);
				if (mVideoLockCtrl != null) {
					mVideoLockCtrl.hideLockIcon();
				}

				if (mChangeViewDone && showController) {
					LogS.d(TAG, "changeLockStatus. show controller");
					showController();
				}
				VUtils.getInstance().setRemoveSystemUI(false);
			} else {
				// Locking also sends request 10, releases pressed buttons, removes controller
				// handlers and force-hides the controllers so nothing stays tappable behind the
				// lock.
				btnCtrlStatus = false;
				VideoLockCtrl.setLockState(true);
				if (mServiceUtil != null) {
					mServiceUtil.controlRequest(10);
				}
				VUtils.getInstance().requestSystemKeyEvent(getContext(), 3, true);
				VUtils.getInstance().requestSystemKeyEvent(getContext(), 187, true);
				VUtils.getInstance().requestSystemKeyEvent(getContext(), 1001, true);
				if (config.keyboard == Configuration.KEYBOARD_12KEY &&
					config.navigation == Configuration.NAVIGATIONHIDDEN_YES) {

					VUtils.getInstance().requestSystemKeyEvent(getContext(), 6, true);
				}

				statusBarSetting(true);
				if (mVideoLockCtrl != null) {
					mVideoLockCtrl.showLockIcon();
				}

				forceBtnRelease();
				removeHandler();

				if (isControlsShowing() ||
					(VUtils.getInstance().is2ndScreenMode() && VUtils.getInstance().isScaleWindow())) {
					forceHideController();
				}

				if (mTitleController != null) {
					mTitleController.hideVolumeBarPopup();
				}
				VUtils.getInstance().setRemoveSystemUI(false);

			}

			LogS.d(TAG, "changeLockStatus(). VideoServiceUtil.getLockState() : " + VideoLockCtrl.getLockState());
			Intent intent = new Intent("com.sec.android.app.videoplayer.PLAYER_LOCK");
			intent.putExtra("isLocked", VideoLockCtrl.getLockState());
			getContext().sendBroadcastAsUser(intent, UserHandle.ALL);
		} else {
			Log.w(TAG, "changeLockStatus : Lock not supported on Help lockState = " + lockmode);
		}

	}

	/**
	 * In multi-window the flag is forced to false, so the status bar is always re-enabled there.
	 * True stops the status bar from expanding, disables the multi-window tray when that feature
	 * exists, and clears the flag that lets notifications open the status bar. A SecurityException
	 * is printed and the lock carries on without the status bar change.
	 */
	public void statusBarSetting(boolean enable) {

		boolean isMultiWindow = VUtils.getInstance().isMultiWindow();
		try {
			if (isMultiWindow) {
				enable = false;
			}
			StatusBarManager statusBar =
				(StatusBarManager) getContext().getSystemService("statusbar");
			if (enable) {
				Log.d(TAG, " statusBarSetting disable statusBar");
				statusBar.disable(StatusBarManager.DISABLE_EXPAND);

				if (Feature.MULTIWINDOW) {
					VUtils.getInstance().setWindowFlag(777, "MULTIWINDOW_FLAG_DISABLE_MULTI_WINDOW_TRAY_BAR");
				}

				VUtils.getInstance().unsetWindowFlag(776, "SAMSUNG_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
			} else {
				Log.d(TAG, " statusBarSetting enable statusBar");
				statusBar.disable(StatusBarManager.DISABLE_NONE);

				if (Feature.MULTIWINDOW) {
					VUtils.getInstance().unsetWindowFlag(777, "MULTIWINDOW_FLAG_DISABLE_MULTI_WINDOW_TRAY_BAR");
				}
				VUtils.getInstance().setWindowFlag(776, "SAMSUNG_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION");
			}
		} catch (java.lang.SecurityException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Before an orientation change, tears down everything tied to the old layout and resets root
	 * and surface to fill the parent. ChangeView is posted to run on a later pass of the message
	 * loop. Removing the callback first keeps at most one ChangeView pending.
	 */
	public void prepareChangeView(int oldOrientation) {
		LogS.d(TAG, "prepareChangeView() : start!");

		forceHideController();

		resetZoom();

		if (Feature.VIDEO_CAPTURE && mVideoCaptureView != null) {
			mVideoCaptureView.changeCaptureViewLayout();
		}
		if (mSchemeType != null && mSchemeType.isFromHelpProgressBarPreview() && mProgressbarPreview != null) {
			mProgressbarPreview.removeAllView();
		}

		removeAllInController();
		requestLayout();

		boolean playing = (mServiceUtil != null) ? mServiceUtil.isPlaying() : false;
		if (playing) {
			if (hasNavigationBar()) {
				setSystemUiVisibility(VUtils.getInstance().getSYSTEM_UI_FLAG_REMOVE_NAVIGATION());
			}
		}

		if (mRootView != null) {
			FrameLayout.LayoutParams layoutparams =
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

			mRootView.setLayoutParams(layoutparams);
		}

		// The surface is re-centred at full size; its own layout then fits the video.
		if (mVideoSurfaceView != null) {
			LayoutParams surfacelp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			surfacelp.addRule(CENTER_IN_PARENT);
			mVideoSurfaceView.setLayoutParams(surfacelp);
		}

		if (isAudioOnlyViewShowing() && mSchemeType != null && mSchemeType.isHLS()) {
			mAudioOnlyView.setImage();
		}

		if (mTitleController != null)
			mTitleController.checkShowingAndDismissPopupVolBar();

		finishUpVideoGesture();
		forceBtnRelease();
		removeHandler();

		if (mSubtitleView != null)
			mSubtitleView.setLayoutDefaultPosition();

		mHandler.removeCallbacks(mChangeView);
		mHandler.post(mChangeView);
	}

	private Runnable mChangeView = new Runnable() {

		@Override
		public void run() {
			ChangeView();
		}
	};

	/**
	 * Runs after prepareChangeView. It re-anchors the controllers hidden, refreshes them, resets
	 * the state view layout and title, and then shows the controllers only for progress-bar help,
	 * TalkBack, a visible player list or the 2nd-screen guided tour. Progress-bar help is
	 * restarted 500 ms later.
	 */
	public void ChangeView() {
		attachController();
		forceHideController();
		requestLayout();

		setControllerUpdate();
		mVideoStateView.resetLayout();
		setTitleName();

		Context context = getContext();
		if (context == null) {
			return;
		}

		if (mSchemeType.isFromHelpProgressBarPreview() && mProgressbarPreview != null) {
			showController();
			mHandler.sendEmptyMessageDelayed(RESTART_PROGRESS_HELP, 500);
		} else if (VUtils.getInstance().isTalkBackOn(context)) {
			showController();
		} else if (Feature.SUPPORT_L_SCREEN_CONCEPT && ((MoviePlayer)context).isPlayerListShowing()) {
			showController();
		} else if (Feature.PLAYING_ON_VZW_GUIDE_TOUR &&
					mSchemeType.isFromGuidedTour() && VUtils.getInstance().is2ndScreenMode()) {
			showController();
		}
	}

	/**
	 * Ends long-seek holding on the active controller, then refreshes the popup player buttons on
	 * both controllers.
	 */
	public void resetLongSeekHold() {
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.resetHoldLongSeek();
		} else if (mBtnController != null) {
			mBtnController.resetHoldLongSeek();
		}
		updatePopupPlayerBtn();
	}

	public void updatePopupPlayerBtn() {
		if (mBtnController != null) {
			mBtnController.updatePopupPlayerBtn();
		}
		if (mTitleController != null) {
			mTitleController.updatePopupPlayerBtn();
		}
	}

	public boolean isSurfaceExist() {
		return (mVideoSurfaceView != null) ? mVideoSurfaceView.getSurfaceExists() : false;
	}
	/**
	 * INVISIBLE keeps the state view's layout space; hideStateView uses GONE and also resets the
	 * percent text to "0%". Both clear the window background and refresh the controller buttons.
	 */
	public void invisibleStateView() {
		if (mVideoStateView != null) {
			mVideoStateView.setVisibility(View.INVISIBLE);
		}
		if (mStatePercentView != null) {
			mStatePercentView.setVisibility(View.INVISIBLE);
		}

		updateControllerBtns();
		VUtils.getInstance().setNullBackgroundColor(getContext(), VUtils.myView.OTHER_VIEW);
	}

	public void hideStateView() {
		if (mVideoStateView != null) {
			mVideoStateView.setVisibility(View.GONE);
		}
		if (mStatePercentView != null) {
			mStatePercentView.setVisibility(View.GONE);
			updateStatePercentView(-1);
		}
		VUtils.getInstance().setNullBackgroundColor(getContext(), VUtils.myView.OTHER_VIEW);

		updateControllerBtns();
	}

	/**
	 * Never shown in DLNA mode, and does nothing when already visible. Showing resets the percent
	 * text and sets a black window background.
	 */
	public void showStateView() {
		if (VUtils.getInstance().isDLNAmode()) {
			Log.i(TAG, "showStateView : State Mode should not show on DLNA mode");
		} else if (!isStateViewVisible()) {
			if (mVideoStateView != null) {
				mVideoStateView.setVisibility(View.VISIBLE);
			}
			if (mStatePercentView != null) {
				mStatePercentView.setVisibility(View.VISIBLE);
				updateStatePercentView(0);
			}
			updateControllerBtns();
			VUtils.getInstance().changeWindowBackgroundColor(VUtils.Color.BLACK);
		}
	}

	public boolean isStateViewVisible() {
		return ((mVideoStateView != null) && (mVideoStateView.getVisibility() == View.VISIBLE));
	}

	/**
	 * Only S-Link playback gets the percent label, placed under the state view and centred. The
	 * argument must be a RelativeLayout, and the label is shown immediately. In other cases the
	 * field is set to null so later updates do nothing.
	 */
	private void addPercentTextView(View view) {
		if ((getContext() != null) && (mVideoStateView != null) && VideoSchemeType.getInstance().isSLink()) {
			RelativeLayout parentView = (RelativeLayout) view;
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, mVideoStateView.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);

			mStatePercentView = new TextView(getContext());
			mStatePercentView.setLayoutParams(params);
			mStatePercentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getContext().getResources().getInteger(R.integer.stateViewText_size));
			mStatePercentView.setTextColor(getContext().getResources().getColor(R.color.white));
			mStatePercentView.setBackgroundColor(getContext().getResources().getColor(R.color.transparency));
			mStatePercentView.setShadowLayer(1, 1, 1, getContext().getResources().getColor(R.color.black));
			parentView.addView(mStatePercentView, params);
			mStatePercentView.bringToFront();

			showStateView();
		} else {
			mStatePercentView = null;
		}
	}

	/**
	 * -1 shows "0%". Before the service is initialized a media scanner message is shown instead of
	 * a number. Otherwise, for example, 42 shows "42%".
	 */
	public void updateStatePercentView(int percent) {
		if (mStatePercentView != null) {
			if (percent == -1) {
				mStatePercentView.setText("0%");
			} else if (!VideoServiceUtil.getInstance().isInitialized()) {
				mStatePercentView.setText(getContext().getString
						(R.string.mediascanner_started));
			} else {
				mStatePercentView.setText(percent + "%");
			}
		}
	}

	/**
	 * Subtitles are re-laid only when the state view is not covering the screen.
	 */
	public void updateControllerBtns() {
		if (mTitleController != null) {
			mTitleController.updateTitleControllerBtns();
		}
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.updateBtnControllerBtns();
		} else if (mBtnController != null) {
			mBtnController.updateBtnControllerBtns();
		}

		if (!isStateViewVisible()) {
			updateSubtitleLayout();
		}
	}

	public void showAudioOnlyView() {
		if (mAudioOnlyView != null) {
			mAudioOnlyView.setImage();
			mAudioOnlyView.setVisibility(View.VISIBLE);
		}
	}

	public void hideAudioOnlyView() {
		if (mAudioOnlyView != null) {
			mAudioOnlyView.setVisibility(View.GONE);
		}
	}

	public boolean isAudioOnlyViewShowing() {
		return (mAudioOnlyView != null && (mAudioOnlyView.getVisibility() == View.VISIBLE));
	}

	public boolean isChangeViewDone() {
		return mChangeViewDone;
	}

	public void setChangeViewDone(boolean done) {
		mChangeViewDone = done;
	}

	/**
	 * Each bringToFront call moves a view above all earlier ones, so the call order sets the
	 * stacking: surface at the bottom, then content overlays, controllers, help views, lock
	 * control, flick view and finally the mobile-to-TV icon on top. A new overlay must be inserted
	 * at the right point in this sequence.
	 */
	public void reorderViews() {
		if (mVideoSurfaceView != null) {
			mVideoSurfaceView.bringToFront();
		}
		if (mAudioOnlyView != null) {
			mAudioOnlyView.bringToFront();
		}
		if (mSubtitleView != null) {
			mSubtitleView.bringToFront();
		}
		if (mTVOutView != null) {
			mTVOutView.bringToFront();
		}
		if (mVideoVisualSeekView != null) {
			mVideoVisualSeekView.bringToFront();
		}
		if (mBtnController != null) {
			mBtnController.bringToFront();
		}
		if (mTitleController != null) {
			mTitleController.bringToFront();
		}
		if (mVideoStateView != null) {
			mVideoStateView.bringToFront();
		}
		if (mStatePercentView != null) {
			mStatePercentView.bringToFront();
		}
		if (mVideoCaptureView != null) {
			mVideoCaptureView.bringToFront();
		}
		if (mProgressbarPreview != null) {
			mProgressbarPreview.bringToFront();
		}
		if (mSmartPauseHelpView != null) {
			mSmartPauseHelpView.bringToFront();
		}
		if (mMotionPeekHelpView != null) {
			mMotionPeekHelpView.bringToFront();
		}
		if (mHelpClipView != null) {
			mHelpClipView.bringToFront();
		}
		if (mZoomEventHandler != null) {
			mZoomEventHandler.bringToFront();
		}
		if (mTagBuddyView != null) {
			mTagBuddyView.bringToFront();
		}
		if (mVideoLockCtrl != null) {
			mVideoLockCtrl.bringToFront();
		}
		if (mFlickView != null) {
			mFlickView.bringToFront();
		}
		if (VUtils.getInstance().is2ndScreenMode() && (mVideoAdditionalView != null)) {
			mVideoAdditionalView.bringToFront();
		}
		if (Feature.VIDEO_MOBILE_TO_TV) {
			if (mMobileToTvView != null) {
				mMobileToTvView.bringToFront();
			}
		}
	}

	/**
	 * The TV-out view is created on first use and the stacking order is restored each time it is
	 * shown.
	 */
	public void showTVOutView() {
		Log.d(TAG, "showTVOutView()");
		if (mTVOutView == null)
			attachTVOutView();

		if (mTVOutView != null) {
			mTVOutView.show();
			reorderViews();
		}
	}

	public void hideTVOutView() {
		if (mTVOutView != null) {
			Log.d(TAG, "hideTVOutView()");
			mTVOutView.hide();
		}
	}

	public boolean isTVOutViewVisible() {
		return (mTVOutView != null ? mTVOutView.isShowing() : false);
	}

	public boolean isOnLongSeekMode() {
		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null)
			return mSubviewBtnController.isOnLongSeekMode();
		else if (mBtnController != null)
			return mBtnController.isOnLongSeekMode();
		else
			return false;
	}


	public VideoBtnController getBtnInstance() {
		return (mBtnController != null ? mBtnController : null);
	}

	public VideoTitleController getTitleInstance() {
		return (mTitleController != null ? mTitleController : null);
	}
	public VideoAdditionalView getAdditionalViewInstance() {
		return (VUtils.getInstance().is2ndScreenMode() && (mVideoAdditionalView != null) ?
					mVideoAdditionalView : null);
	}
	public MotionPeekHelp getPeekHelpInstance() {
		return (mMotionPeekHelpView != null ? mMotionPeekHelpView : null);
	}

	/**
	 * Creates a new TVOutView on every call. showTVOutView calls it only while none exists.
	 */
	public void attachTVOutView() {
		mTVOutView = new TVOutView(getContext());
		mTVOutView.addViewTo(this);
	}

	/**
	 * Created once and reused; startShowGesture calls this on the first drag gesture.
	 */
	public void attachVideoGestureView() {
		if (mVideoGestureView == null) {
			mVideoGestureView = new VideoGestureView(getContext());
			mVideoGestureView.addViewTo(this);
		}
	}

	public void attachVideoCaptureView() {
		if (Feature.VIDEO_CAPTURE) {
			if (mVideoCaptureView == null) {
				mVideoCaptureView = new VideoCaptureView(getContext());
				mVideoCaptureView.addViewTo(this);
			}
		}
	}

	public void attachAudioOnlyView() {
		if (mAudioOnlyView == null) {
			mAudioOnlyView = new AudioOnlyView(getContext());
			mAudioOnlyView.addViewTo(this);
			reorderViews();
		}
	}

	/**
	 * Created and started once. restartProgressbarPreview re-adds it after prepareChangeView has
	 * removed its views.
	 */
	public void attachProgressbarPreview() {
		if ((mProgressbarPreview == null) && (getContext() != null)) {
			mProgressbarPreview = new ProgressbarPreviewHelp(getContext());
			mProgressbarPreview.addViewTo(this);
			mProgressbarPreview.start();
		}
	}

	public void restartProgressbarPreview() {
		if (mProgressbarPreview != null) {
			mProgressbarPreview.addViewTo(this);
			mProgressbarPreview.restart();
		}
	}

	public void attachSmartPause() {
		if ((mSmartPauseHelpView == null) && (getContext() != null)) {
			mSmartPauseHelpView = new SmartPauseHelp(getContext());
			mSmartPauseHelpView.addViewTo(this);
			mSmartPauseHelpView.start();
		}
	}

	public void hideSmartPauseText() {
		if (mSmartPauseHelpView != null) {
			mSmartPauseHelpView.hideHelpText();
		}
	}

	public void attachMotionPeekHelp() {
		if ((mMotionPeekHelpView == null) && (getContext() != null)) {
			mMotionPeekHelpView = new MotionPeekHelp(getContext());
			mMotionPeekHelpView.addViewTo(this);
			mMotionPeekHelpView.start();
		}
	}

	public void hideMotionPeekHelpText() {
		if (mMotionPeekHelpView != null) {
			mMotionPeekHelpView.hideHelpText();
		}
	}

	public void attachHelpClip() {
		if (mHelpClipView == null) {
			mHelpClipView = new HelpClip(getContext());
			mHelpClipView.addViewTo(this);
			mHelpClipView.start();
		}
	}

	/**
	 * Goes through the handler, so the audio-only check and attach run later on the handler's
	 * thread rather than inside the caller.
	 */
	public void addAudioOnlyView() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(ATTACH_AUDIO_ONLY_VIEW);
		}
	}

	public void runOrStopHelpClip() {
		if (mHelpClipView != null) {
			mHelpClipView.runOrStopHandler();
		}
	}

	public void setHelpClip4SeekMode(int pos) {
		if (mHelpClipView != null) {
			mHelpClipView.setDescriptionAndTitle4SeekMode(pos);
		}
	}

	public VideoCaptureView getVideoCaptureView() {
		return mVideoCaptureView;
	}

	public boolean hasNavigationBar() {
		return false;
	}

	/**
	 * Cancels a pending start and does nothing while the player list is showing. The gesture view
	 * is attached on first use, and controllers are force-hidden so the overlay is shown alone.
	 * Any mode other than VOLUME_MODE shows brightness.
	 */
	public void startShowGesture() {
		mHandler.removeMessages(START_GESTURE);

		Context context = getContext();
		if (!Feature.SUPPORT_L_SCREEN_CONCEPT ||
			context == null || !((MoviePlayer)context).isPlayerListShowing()) {
			if (mVideoGestureView == null)
				attachVideoGestureView();

			if (mVideoGestureView != null) {
				if (isControlsShowing())
					forceHideController();

				if (mVideoGestureMode == VideoGestureMode.VOLUME_MODE) {
					mVideoGestureView.showVolume();
				} else {
					mVideoGestureView.showBrightness();
				}
			}
		}
	}

	/**
	 * Enables the audio shock warning on both the gesture overlay and the title controller; the
	 * next method covers only the overlay.
	 */
	public void setAudioShockWarningEnabled() {
		if (mVideoGestureView != null) {
			mVideoGestureView.setAudioShockWarningEnabled();
		}

		if (mTitleController != null) {
			mTitleController.setAudioShockWarningEnabled();
		}
	}

	public void setGestureVolumeAudioShockWarningEnabled() {
		if (mVideoGestureView != null) {
			mVideoGestureView.setAudioShockWarningEnabled();
		}
	}

	/**
	 * Returns true only when a gesture overlay was showing. Callers use that to skip the
	 * controller toggle. The overlay is hidden 100 ms later, brightness is synced back to the
	 * system level, and the mode always ends as MODE_UNDEFINED.
	 */
	public boolean finishUpVideoGesture() {
		boolean ret = false;

		if ((mHandler != null) && (mHandler.hasMessages(START_GESTURE))) {
			mHandler.removeMessages(START_GESTURE);
		}

		mIsVideoGestureStart = false;
		if ((mHandler != null) && (mVideoGestureView != null) && (mVideoGestureView.isShowing())) {
			mHandler.sendEmptyMessageDelayed(STOP_GESTURE, 100);
			if (mVideoGestureMode == VideoGestureMode.BRIGHTNESS_MODE) {
				mVideoGestureView.syncBrightnessWithSystemLevel();
			}
			mVideoGestureMode = VideoGestureMode.MODE_UNDEFINED;
			ret = true;
		} else {
			mVideoGestureMode = VideoGestureMode.MODE_UNDEFINED;
		}

		return ret;
	}

	/**
	 * Only resets when zoom is both supported and currently on.
	 */
	public void resetZoom() {
		if (Feature.VIDEO_ZOOM && (mVideoSurfaceView != null) && PanRectView.isZoomEnabled()) {
			if (mZoomEventHandler != null)
				mZoomEventHandler.setZoomReset();
		}
	}

	/**
	 * Watches a pinch-in to request the popup player. Returning false is the documented way to
	 * tell ScaleGestureDetector not to consume the event, so its factor keeps accumulating until
	 * the shrink is large enough.
	 */
	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			boolean ret = true;
			if (VUtils.isEasyMode(getContext()) ||
				VUtils.getInstance().isEmergencymode(getContext()) ||
				VUtils.getInstance().isKnoxMode(getContext()) ||
				VUtils.getInstance().isDrmFileNotSupportAIA(getContext())) {
				// In these modes the scale is consumed without ever requesting the popup player.
				return true;
			}
			float scaleFactor = mScaleFactor * detector.getScaleFactor();
			// Turns the shrink into pixels of screen width. With a 1440 px screen, a factor of 0.6
			// gives (0.6 - 1) * 1440 = -576, below -500, so the popup is requested; 0.7 gives -432
			// and keeps accumulating.
			int pixelScaleFactor = (int) ((scaleFactor - mScaleFactor) * VUtils.getInstance().getScreenWidth());
			Log.i(TAG, "onScale : " + pixelScaleFactor + " / " + scaleFactor + " / " + mScaleFactor);
			mScaleFactor = scaleFactor;
			if (pixelScaleFactor > -500) {
				ret = false;
			} else {
				mOpenPopupPlayer = true;
			}

			return ret;
		}
	}

	/**
	 * Swipes left or right past 120 px, at more than 2000 px/s horizontally and under 1500 px
	 * vertically, seek 5000 ms back or forward. Double tap sends control requests and ends long
	 * seek.
	 */
	private final class VideoGestureListener extends VideoGestureDetectorWrapper.VideoOnGestureListener {
		private static final int SWIPE_MIN_X_DISTANCE = 120;
		private static final int SWIPE_MAX_Y_DISTANCE = 1500;
		private static final int SWIPE_THRESHOLD_VELOCITY = 2000;
		private static final int SWIPE_SEEK_VALUE = 5000;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			VUtils util = VUtils.getInstance();
			Context context = getContext();

			// Flings are consumed with no seek in easy or emergency mode, during a long seek, in
			// DLNA mode, and when the clip cannot be paused (no duration info).
			if (VUtils.isEasyMode(context)) {
				return true;
			}

			if (util.isEmergencymode(context)) {
				return true;
			}
			if (util.is2ndScreenMode() && ((mSubviewBtnController != null) &&
				(mSubviewBtnController.isOnLongSeekMode()))) {
				return true;
			}
			if (util.isDLNAmode()) {
				LogS.d(TAG, "onFling. skip DLNA mode");
				return true;
			}
			if (!VideoFileInfo.getInstance(context).getPauseEnable()) {
				LogS.d(TAG, "onFling. skip there is no duration info");
				return true;
			}
			if ((mBtnController != null) && (mBtnController.isOnLongSeekMode())) {
				LogS.d(TAG, "onFling. skip long-seek mode");
				return true;
			}

				try {
					if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_Y_DISTANCE) {
						Log.d(TAG, "onFling. skip by SWIPE_MAX_Y_DISTANCE");
						return true;
					}

					final VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();

					// For example, a swipe from x 600 to x 400 at -2500 px/s has 200 px > 120 and
					// |velocity| > 2000, so playback seeks 5000 ms back and the left flick
					// animation plays.
					if ((e1.getX() - e2.getX() > SWIPE_MIN_X_DISTANCE)
							&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						serviceUtil.seekTo(serviceUtil.getCurrentPosition() - SWIPE_SEEK_VALUE, 1);
						if (mFlickView != null) {
							mFlickView.leftFlickView();
						}
					} else if ((e2.getX() - e1.getX() > SWIPE_MIN_X_DISTANCE)
							&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)) {
						serviceUtil.seekTo(serviceUtil.getCurrentPosition() + SWIPE_SEEK_VALUE, 1);
						if (mFlickView != null) {
							mFlickView.rightFlickView();
						}
					} else {
						Log.d(TAG, "onFling. skip by SWIPE_MIN_X_DISTANCE");
					}
				} catch (Exception e) {
				}

				// After a fling, visible controllers get a fresh fade-out timer so they stay up
				// for the full timeout.
				if ((util.is2ndScreenMode() && (mSubviewBtnController != null) &&
					(mSubviewBtnController.isShowing()) && (VideoTitleController.isShowing()))) {

					fadeOutController(DEFAULT_TIME_OUT);
				} else if ((mBtnController != null) && (mBtnController.isShowing())
					&& (VideoTitleController.isShowing())) {

					fadeOutController(DEFAULT_TIME_OUT);
				}
			return true;
		}

		/**
		 * Sends request 3, ends long-seek hold, then sends request 10. Emergency mode only
		 * consumes the tap.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			VUtils util = VUtils.getInstance();

			if (util.isEmergencymode(getContext())) {
				return true;
			}

			Log.d(TAG, "VideoGestureListener - onDoubleTap");
			VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
			serviceUtil.controlRequest(3);
			resetLongSeekHold();
			serviceUtil.controlRequest(10);
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			Log.d(TAG, "VideoGestureListener - onDoubleTapEvent");
			return true;
		}
	}

	/**
	 * Call last: releases child views, unbinds references from the root and from this view,
	 * removes every pending handler message so no delayed action touches released views, and
	 * removes all children. Views released but not set to null here keep their references.
	 */
	public void releaseView() {
		if (mVideoGestureView != null) {
			mVideoGestureView.releaseView();
			mVideoGestureView = null;
		}

		if (mVideoStateView != null) {
			mVideoStateView.releaseView();
			mVideoStateView = null;
		}

		if (mVideoLockCtrl != null) {
			mVideoLockCtrl.releaseView();
			mVideoLockCtrl = null;
		}

		if (mVideoCaptureView != null) {
			mVideoCaptureView.releaseView();
			mVideoCaptureView = null;
		}

		if (mProgressbarPreview != null) {
			mProgressbarPreview.releaseView();
		}

		if (mSmartPauseHelpView != null) {
			mSmartPauseHelpView.releaseView();
		}

		if (mMotionPeekHelpView != null) {
			mMotionPeekHelpView.releaseView();
		}

		if (mHelpClipView != null) {
			mHelpClipView.releaseView();
		}

		if (mVideoVisualSeekView != null) {
			mVideoVisualSeekView.releaseView();
		}

		if (mTVOutView != null) {
			mTVOutView.releaseView();
		}

		if (mTitleController != null) {
			mTitleController.releaseView();
			mTitleController = null;
		}

		if (mBtnController != null) {
			mBtnController.releaseView();
			mBtnController = null;
		}

		if (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null) {
			mSubviewBtnController.releaseView();
			mSubviewBtnController = null;
		}

		if (VUtils.getInstance().is2ndScreenMode() && mVideoAdditionalView != null) {
			mVideoAdditionalView.releaseView();
			mVideoAdditionalView = null;
		}

		if (mTagBuddyView != null) {
			mTagBuddyView.releaseView();
		}
		ViewUnbindUtil.unbindReferences(mRootView);
		ViewUnbindUtil.unbindReferences(this);

		mHandler.removeCallbacksAndMessages(null);

		mRootView = null;

		removeAllViews();
	}

	/**
	 * Creates and adds a new view on every call and restores the stacking order; callers check for
	 * an existing view first.
	 */
	public void attachMobileToTvView() {
		mMobileToTvView = new MobileToTvView(getContext());
		mMobileToTvView.addViewTo(this);
		reorderViews();
	}

	/**
	 * When the feature is on: a registered new device marks the icon as detected, shows it and
	 * schedules its hiding. An unregistered device is only marked as detected. A disabled state
	 * clears the mark and hides the icon.
	 */
	public void showMobileToTv(boolean newViewEnabled, boolean isRegistered) {
		if (Feature.VIDEO_MOBILE_TO_TV) {
			if (mMobileToTvView == null) {
				attachMobileToTvView();
			}

			if (newViewEnabled) {
				if (mMobileToTvView != null) {
					if (isRegistered) {
						mMobileToTvView.setDetectedFlag(true);
						mMobileToTvView.showMobileToTvIcon(true);
						mMobileToTvView.hideDelay();
					} else {
						mMobileToTvView.setDetectedFlag(true);
					}
				}
			} else {
				if (mMobileToTvView != null) {
					mMobileToTvView.setDetectedFlag(false);
					mMobileToTvView.showMobileToTvIcon(false);
				}
			}
		}
	}

	/**
	 * Attaches the view when missing, whatever the feature flag says, then passes on the Wi-Fi
	 * display status.
	 */
	public void setMobileToTvWfdStatus(int status) {
		if (mMobileToTvView == null) {
			attachMobileToTvView();
		}
		mMobileToTvView.setWfdStatus(status);
	}

	private long getDownTime() {
		return mDownTime;
	}

	public int isCocktailBarVisible() {
		return mIsCocktailBarVisible;
	}

	/**
	 * Pauses playback with this view's tag and asks to turn TalkBack off. Every way out resumes
	 * playback: OK (which then turns TalkBack off and opens the popup player), Cancel, a cancel
	 * from an outside touch, and back or escape on key up.
	 */
	private void createTalkBackOffDialog() {
		if (mServiceUtil != null) {
			mServiceUtil.pauseBy(TAG);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.tts_app_in_app));
		builder.setMessage(getResources().getString(R.string.only_play_in_talkbackoff));

		builder.setPositiveButton(R.string.ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					VUtils.getInstance().turnOffTalkBack(getContext());
					dialog.dismiss();
					mServiceUtil.resumeBy(TAG);
					VUtils.getInstance().openPopupPlayer(getContext());
				}
			});

		builder.setNegativeButton(R.string.cancel,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mServiceUtil.resumeBy(TAG);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mServiceUtil.resumeBy(TAG);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				switch (keyCode) {
					case KeyEvent.KEYCODE_ESCAPE:
					case KeyEvent.KEYCODE_BACK: {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							if (dialog != null) {
								dialog.dismiss();
							}
							mServiceUtil.resumeBy(TAG);
						}
						return true;
					}
					// A short Power or Home press closes the dialog, resumes playback and
					// broadcasts a lock request. A longer or cancelled press only closes the
					// dialog.
					case KeyEvent.KEYCODE_POWER:
					case KeyEvent.KEYCODE_MOVE_HOME: {

						if (!event.isCanceled()) {
							if (event.getAction() == KeyEvent.ACTION_UP) {
								dialog.dismiss();
								mServiceUtil.resumeBy(TAG);

								if (event.getEventTime() - event.getDownTime() < 500) {
									LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(
										"videoplayer.set.lock"));
								}
							}
						}
						return true;
					}
					// D-pad and enter keys are passed on so the dialog buttons can be reached by
					// keys; every other key is swallowed.
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER: {
						return false;
					}
				}
			return true;
			}
		});

		dialog.show();
	}

	/**
	 * Applies every setting type listed in VideoSettingInfo.mSettingChangeAllList, in list order.
	 */
	public void applyAllSettings() {
		for (int i = 0; i < VideoSettingInfo.mSettingChangeAllList.length; i++) {
			applySettings(VideoSettingInfo.mSettingChangeAllList[i]);
		}
	}

	/**
	 * Each case refreshes what its setting affects. 1001 and 1007 re-lay the button controller to
	 * the current width (1001 hides controllers first). 1003 updates the capture button. 1004
	 * updates the play-speed button and, when the speed control is OFF, resets speed to the
	 * default. 1005 sets the SoundAlive mode. 1008 re-lays the surface and resets zoom. 1009
	 * applies the premium mDNIe mode.
	 */
	private void applySettings(int settingType) {
		switch (settingType) {
		case 1001:
			if (isControlsShowing()) {
				forceHideController();
			}

			if (mBtnController != null) {
				mBtnController.changeControllerLayout(MainVideoView.this.getWidth());
			}
			break;
		case 1003:
			if (Feature.SUPPORT_L_SCREEN_CONCEPT && mBtnController != null) {
				updateSubtitleLayout();
				mBtnController.updateCaptureBtn();
			} else {
				if (mTitleController != null)
					mTitleController.updateCaptureBtn();
			}
			break;
		case 1004:
			int speedOnOffType = mSettingInfo.getPlaySpeedVisibility();
			updateSubtitleLayout();
			if (speedOnOffType == VideoSettingInfo.OFF) {
				VideoPlaySpeedPopup.resetPlaySpeed();
				mServiceUtil.setPlaySpeed(VideoPlaySpeedPopup.getCurrentSpeed());
			}

			if (VUtils.getInstance().is2ndScreenMode() && mVideoAdditionalView != null) {
				mVideoAdditionalView.updatePlaySpeedBtn();
			} else if (mBtnController != null) {
				mBtnController.updatePlaySpeedBtn();
			}
			break;
		case 1005:
			if (mServiceUtil != null)
				mServiceUtil.setSoundAliveMode(mSettingInfo.getSAEffectMode());
			break;
		case 1007:
			if (mBtnController != null) {
				mBtnController.changeControllerLayout(MainVideoView.this.getWidth());
			}
			break;
		case 1008:
			if (mVideoSurfaceView != null)
				mVideoSurfaceView.requestLayout();

			resetZoom();
			break;
		case 1009:
			SecHWInterfaceWrapper.setmDNIeUserMode(mSettingInfo.getPremiumMode(), getContext());
			break;
		default:
			break;
		}
	}

	@Override
	public void onSettingDataChanged(int settingType) {
		LogS.d(TAG, "onSettingDataChanged E. selected : " + settingType);

		// 1000 requests that every setting is applied again
		if (settingType == 1000) {
			applyAllSettings();
		} else {
			applySettings(settingType);
		}
	}

	@Override
	public void onSurfaceSizeChanged() {
		updateSubtitleLayout();
	}

	public void hideTagBuddy(boolean bAnim) {
		if (mTagBuddyView != null) {
			mTagBuddyView.hideTagBuddy(bAnim);
		}
	}

	/**
	 * Does nothing when the tag buddy view was never created.
	 */
	public void showTagBuddy(long content_id) {
		if (mTagBuddyView != null) {
			mTagBuddyView.showTagBuddyInfo(content_id);
		}
	}

	public VideoLockCtrl getVideoLockCtrl() {
		return mVideoLockCtrl;
	}

	public boolean isTitleShowed() {
		return mIsTitleShowed;
	}

	public void setTitleShowed(boolean titleShowed) {
		mIsTitleShowed = titleShowed;
	}

	public VideoTitleController getTitleController() {
		return mTitleController;
	}

	public VideoSubviewBtnController getSubviewBtnController() {
		return mSubviewBtnController;
	}

	public boolean isExitByBackKey() {
		return mIsExitByBackKey;
	}
}
