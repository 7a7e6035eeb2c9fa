/*
 * Builds and runs the bottom control bar of the video player: a seek bar scaled to 0..100000, the
 * current and total time texts, play/pause, rewind and fast-forward, fit-to-screen, play speed,
 * capture, frame step, player list and side arrow buttons. The constructor adds the bar to
 * MainVideoView, and setAnchorView or onFinishInflate wire the listeners. changeControllerLayout
 * sizes and places the parts for the current window mode, and show and hide slide the bar in and
 * out. While the bar is shown and onResume has run, mHandler refreshes the progress every 500 ms;
 * onPause and seek bar drags stop that loop. Button gestures become numbered requests to
 * VideoServiceUtil, and hovering over the seek bar produces preview thumbnails, either through
 * VideoProgressPreviewPopup or through a BitmapAtTime thread whose replies arrive in
 * mHandlerProgressPreview.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.VideoBackDRMWarningPopup;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.BitmapAtTime;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.widget.VideoProgressBarScrubbing;
import android.os.SystemClock;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.BitmapAtTimeMsg;
import android.graphics.Bitmap;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.slink.SLink;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import android.app.Activity;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import com.sec.android.app.videoplayer.util.TalkBackUtils;
import com.sec.android.app.videoplayer.util.MethodReflector;

/**
 * Controller bar for playback buttons and progress. Each listener restarts the auto-hide timer
 * through keepShowingController(), using 3000 ms after an action and 3600000 ms while a press is
 * held, and does nothing once mRoot is null.
 *
 * This is the playback controller bar: the progress bar, the time texts, transport buttons and the
 * optional L-screen arrows. It serves as the shared long-click listener for several of its
 * buttons.
 *
 * <code><strong>VideoBtnController</strong></code> class provides APIs to display / hide the button controller.
 */
public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {
	private final static String TAG = "VideoBtnController";
	/**
	 * Placement codes for the hover thumbnail. updateProgressbarPreviewView stores the same values
	 * 1 and 2 (and 0, as CENTER_M_PROGRESS_VIEW) as literals in mProgressThumbViewState, and
	 * mHandlerProgressPreview maps them to the left, right and centre popup backgrounds.
	 */
	private static final int LEFT_M_PROGRESS_VIEW = 1;
	private static final int RIGHT_M_PROGRESS_VIEW = 2;
	/**
	 * Equal to the vertical offset literal 25 that mHandlerProgressPreview passes to
	 * setPopupPosOffset when it places the progress hover popup.
	 */
	private static final int PROGRESS_POPUP_FLOATING_POINT = 25;

	/**
	 * Background thread that turns what-0 requests posted to BitmapAtTime.mBackHandler into
	 * preview bitmaps and replies to mHandlerProgressPreview. initProgress creates it only when
	 * air dual view is not supported, onResume recreates it if the previous one has died, and
	 * onPause sends it message 1.
	 */
	private BitmapAtTime mBitmapThread;
	private ImageButton mCaptureBtn;
	/**
	 * Set the first time initDetailSeekViewStub inflates the detail-seek layout, and reset to null
	 * at the end of initControllerView so that a freshly inflated layout inflates its own stub.
	 * While it is null, the visibility methods leave the half and quarter seek views alone,
	 * because they do not exist yet.
	 */
	protected View mDetailSeekViewStub;
	private ImageButton mFfButton;
	private ImageButton mOneFrameBackwardBtn;
	private ImageButton mOneFrameForwardBtn;
	private ImageButton mPlayPauseButton;
	private ImageButton mRewButton;
	private VideoProgressBarScrubbing mVideoProgressBarScrubbing;
	/**
	 * True between onResume and the next onPause. While it is false, show() does not reveal the
	 * bar and mHandler drops every message it receives.
	 */
	private boolean mbResume;

	/**
	 * The constructor reads both values from the same dimension, so the edge threshold and the
	 * edge offset in updateProgressbarPreviewView always use equal amounts.
	 */
	private int PROGRESS_MARGIN = 0;
	private int HOVER_IMAGE_GAP = 0;
	/**
	 * Thumbnail size in pixels for the current hover. onStartTrackingHover sets both to -1, so
	 * onHoverChanged measures them again from the video size at the start of each hover.
	 */
	private int mMeasuredVideoWidth = 0;
	private int mMeasuredVideoHeight = 0;
	// hover popup
	private int mLeftPadding = 0;
	/**
	 * With the left, top and bottom paddings, the time text height and the arrow height, these
	 * frame the thumbnail when the hover popup is sized in onHoverChanged and
	 * mHandlerProgressPreview.
	 */
	private int mRightPadding = 0;
	private int mTopPadding = 0;
	private int mBottomPadding = 0;
	private int mTimetextHeight = 0;
	private int mTimetextWidth = 0;
	/**
	 * Stays 0 when air dual view is supported, because initControllerView reads the arrow
	 * dimension only in the other case.
	 */
	private int mArrowHeight = 0;
	/**
	 * Duration in ms, cached by onStartTrackingTouch and by the D-pad handler of the seek bar, so
	 * that onProgressChanged can turn progress into a position without asking the service on every
	 * move.
	 */
	private long mDuration = 0L;
	/**
	 * Uptime of the first ACTION_DOWN of Enter or D-pad centre, shared by the rewind and
	 * fast-forward key listeners. 0 means no press is recorded, so auto-repeated downs keep the
	 * first time, and ACTION_UP sets it back to 0.
	 */
	private long mDownKeyPressTime = 0L;
	/**
	 * Duration read on each hover callback; a value of -1 from the service stops any preview work
	 * for that callback.
	 */
	private long mHoverDuration = 0L;
	/**
	 * Last value returned by VideoProgressBarScrubbing.setScrubbingSpeed. The values 2 and 4 show
	 * the half and quarter speed indicators, and any value other than 1 switches the seek mode
	 * used when a drag ends.
	 */
	private int mScrubbingSpeed = 1;

	/**
	 * Seek bar whose maximum is set to 100000 in initProgress, so a progress p stands for p/100000
	 * of the duration.
	 */
	private SeekBar mProgressBar = null;

	private SchemeType mSchemeType = null;
	private VideoServiceUtil mServiceUtil = null;
	private IAsfUtil mAsfUtil = null;
	private VideoDRMUtil mDrmUtil = null;

	/**
	 * Taken from the MoviePlayer activity in the constructor. It receives the keys this bar does
	 * not use, the show-time requests, and the bar itself as a child view.
	 */
	private MainVideoView mMainVideoView = null;
	/**
	 * At most one DRM warning popup is kept; the rewind and fast-forward listeners dismiss the old
	 * one before they create a new one.
	 */
	private VideoBackDRMWarningPopup mVideoBackDRMWarningPopup = null;
	/**
	 * Shared preview popup, fetched again at each hover start when air dual view is supported; it
	 * stays null otherwise.
	 */
	private VideoProgressPreviewPopup mVTPP = null;
	private VideoPlaySpeedPopup mVideoPlaySpeedpopup = null;

	/**
	 * Starts as this view, so the null checks in the listeners pass before any layout exists.
	 * makeControllerView then points it at the inflated layout, and every lookup of a controller
	 * part goes through it.
	 */
	protected View mRoot = null;
	/** Progressbar Hover PopupWindow */
	private View mProgressContent = null;
	private ImageView mProgressPreviewImage = null;
	private TextView mProgressPreviewShowTime = null;
	/**
	 * Public time texts. initProgress assigns them from the layout, and setProgress,
	 * setProgressMax, playerStop and the drag listener change their text and TalkBack description
	 * together.
	 */
	public TextView mEndTime = null;
	public TextView mCurrentTime = null;
	private TextView mSpeedTextView = null;
	private RelativeLayout mPlaySpeedButton = null;
	private TextView mPlaySpeedTextView = null;

	private ImageButton mFitToSrcBtn = null;
	private ImageButton mPlayerListBtn = null;
	private ImageButton mMiniArrowBtn = null;
	private ImageButton mLScreenArrowBtnRight = null;
	private ImageButton mLScreenArrowBtnLeft = null;
	private HoverPopupWindow mHoverPopupWindowPrev = null;
	private HoverPopupWindow mHoverPopupWindowFF = null;
	private HoverPopupWindow mHoverPopupWindowProgress = null;

	private RelativeLayout mCaptureLayout = null;
	private RelativeLayout mViewCtrlBtnBar = null;
	/* DetailedSeek layout */
	protected LinearLayout mDetailedSeekLayout = null;
	private LinearLayout mQuarterDetailedSeekLayout = null;
	private TextView mQuarterDetailedSeekText = null;
	private LinearLayout mHalfDetailedSeekLayout = null;
	private TextView mHalfDetailedSeekLayoutText = null;

	/**
	 * True from onStartTrackingTouch to onStopTrackingTouch. While it is set, hide() and
	 * forceHide() do nothing, setProgress() returns 0 without touching the bar, and the refresh
	 * loop stops rescheduling itself.
	 */
	private boolean mbProgressDragStatus;
	/**
	 * Read by removeHandler to decide whether to end a rewind or fast-forward search;
	 * removeMessage clears it for the ids 8 and 9.
	 */
	private boolean mIsSearch = false;
	/**
	 * Logical shown state, switched at once by show and hide; isShowing returns it, and the
	 * refresh loop runs only while it is true.
	 */
	private boolean mCtrlLayoutShow = false;

	/**
	 * Becomes true only when the show animation ends, and false as soon as the hide animation
	 * starts, so hover previews cannot begin while the bar is still sliding.
	 */
	private boolean mCtrlLayoutState = false;
	/**
	 * Whether a hover session is open. onHoverChanged calls onStartTrackingHover itself while this
	 * is false, and the value is also passed to the dual-view popup.
	 */
	private boolean mHoverEventStart = false;
	
	private boolean mButtonEnable = true; // To prevent from double calling
	                                      // setEnabled(1)
	protected static final int FFW_RWD_NOT_SUPPORT = 30;
	/**
	 * Id of the progress refresh loop; startUpdateProgress and stopUpdateProgress use the literal
	 * 1 for it.
	 */
	private static final int SHOW_PROGRESS = 1;
	/**
	 * The capture is posted 250 ms after a release, and any pending one is removed on each new
	 * press, so quick repeated taps collapse into one capture.
	 */
	private static final int START_VIDEO_CAPTURE = 3;
	private static final int DELAY_TREED_VIDE = 31;
	private static final int DELAYED_CMD_PLAYSHORT = 32;
	private static final int CENTER_M_PROGRESS_VIEW = 0;
	/**
	 * Used as arg1 of the "not supported" message, and as the message ids that removeMessage
	 * treats as the end of a search.
	 */
	private static final int FFLONGSEEK = 8;
	private static final int REWLONGSEEK = 9;

	/**
	 * Same value as the seek bar maximum; the conversions in this class write it as the literal
	 * 100000.
	 */
	private static final long PROGRESS_RESOLUTION = 100000;

	/**
	 * A release at least this long after the down counts as a long press. The listeners that do
	 * not name this constant use the literal 500.
	 */
	private static final long LONG_PRESS_TIME = 500; // 0.5 second

	private static final int UNINITIALIZED_MEDIAPLAYERSERVICE = -1;
	/**
	 * 0 for a centred popup, 1 when the thumb is near the left edge and 2 near the right edge, as
	 * set by updateProgressbarPreviewView and read when the popup background is chosen.
	 */
	private int mProgressThumbViewState = 0;
 
	/**
	 * While false, a DELAY_TREED_VIDE message starts playback after it has re-enabled the pause
	 * button.
	 */
	private boolean mIsAlreadyPauseState = false;
	// 0: center, 1: right, 2: left
	public int mLScreenCtrlPos = 0; // 0 : center, 1:left, 2:right

	/**
	 * Last hover event over the seek bar, kept so that the hover tracking callbacks, which receive
	 * no event, can pass it to isEnableAirViewSettings.
	 */
	public MotionEvent mMotionEvent = null;
	private Context mContext = null;
	private ControllerUtils mControllerUtils = null;

	/**
	 * True after a long rewind or fast-forward press is released with request 15. The next short
	 * press, play/pause action or drag calls resetHoldLongSeek, which sends request 10 and clears
	 * the flag.
	 */
	private boolean mHoldLongSeekSpeed = false;

	/**
	 * Raw screen position of the last seek bar touch, replayed by removeHandler when it forces an
	 * open drag to end.
	 */
	private float mVideoBtnSeekBarPosionX = 0.0F;
	private float mVideoBtnSeekBarPosionY = 0.0F;
	/**
	 * X of the seek bar thumb in the controller's coordinates, used to centre the detailed-seek
	 * indicator above the thumb.
	 */
	private float mVideoSeekBarProgressX = 0.0F;

	/**
	 * Indexed by the fit-to-screen mode, so the order must match the mode values and not the
	 * drawable names. For example, mode 0 shows video_view_mode_02_n and mode 2 shows
	 * video_view_mode_01_n.
	 *
	 * Order matches the screen mode index 0 to 3 returned by getFitToScnMode, and the content
	 * descriptions chosen in refreshFitToScrBtn. Reordering entries changes which icon each mode
	 * shows.
	 */
	private int[] mViewModeRes = {R.drawable.video_view_mode_02_n, R.drawable.video_view_mode_03_n,
			R.drawable.video_view_mode_01_n, R.drawable.video_view_mode_04_n};

	/**
	 * Created on, and bound to the looper of, the thread that constructs this view. It runs the
	 * progress refresh loop, the "not supported" toast, the delayed capture, the play/pause
	 * request and the DELAY_TREED_VIDE step.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While paused, every message is dropped, including capture and play/pause requests
			// that were already queued.
			if (mbResume == false) {
				return;
			}

			switch (msg.what) {
				case SHOW_PROGRESS:
					// Reschedules itself every 500 ms only while there is no drag and the bar is
					// shown; as soon as one condition fails the loop ends, until
					// startUpdateProgress posts message 1 again.
					if (mbProgressDragStatus == false && mCtrlLayoutShow == true && mbResume == true) {
						setProgress();
						// Removing first keeps at most one refresh pending, even when
						// startUpdateProgress has posted another one in between.
						mHandler.removeMessages(SHOW_PROGRESS);
						msg = obtainMessage(SHOW_PROGRESS);
						sendMessageDelayed(msg, 500);
					}
					break;

				case FFW_RWD_NOT_SUPPORT:
					mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
					// DLNA playback gets its own text whatever the direction; otherwise arg1
					// FFLONGSEEK selects the fast-forward text and any other value the rewind
					// text.
					if (VUtils.getInstance().isDLNAmode()) {
						Toast.makeText(mContext,
								R.string.video_allshare_unable_to_use_ff_rew,
								Toast.LENGTH_LONG).show();
					} else if (msg.arg1 == FFLONGSEEK) {
						Toast.makeText(mContext,
								R.string.fast_forward_not_supported,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext,
								R.string.rewind_not_supported,
								Toast.LENGTH_LONG).show();
					}
					break;

				case START_VIDEO_CAPTURE:
					// Runs only when the controller utilities exist; the capture itself happens
					// there.
					if (mControllerUtils != null)
					mControllerUtils.captureVideo();
					break;

				case DELAYED_CMD_PLAYSHORT:
					// The same request 3 that the play/pause touch and key releases send directly.
					mServiceUtil.controlRequest(3);
					break;

				case DELAY_TREED_VIDE:
					 // The button is enabled again and any state view is hidden before playback is
					 // optionally started.
					 mPlayPauseButton.setEnabled(true);
					 if (mMainVideoView != null && mMainVideoView.isStateViewVisible()) {
						   mMainVideoView.hideStateView();
					 }
					 if (false == mIsAlreadyPauseState) {
						 mServiceUtil.start();
					 }
					 break;

				default:
					break;
			}
		}
	};

	/*
	 * Sends the play/pause command: at once in long-seek mode,
	 * otherwise after a short delay.
	 */
	private View.OnClickListener mPauseClickListener = new View.OnClickListener() {
		// The show time is handed on both before the null check and again after the request has
		// been queued.
		public void onClick(final View arg0) {
			keepShowingController(3000);
			if (mRoot == null) {
				return;
			}

			// Read before resetHoldLongSeek, which may send request 10 and so change what the
			// service reports as long-seek mode.
			final boolean updatePaused = mServiceUtil.isLongSeekMode();
			resetHoldLongSeek();

			// An earlier pending request is dropped first, so two taps within 200 ms send request
			// 3 only once; in long-seek mode it is sent without delay.
			mHandler.removeMessages(DELAYED_CMD_PLAYSHORT);
			if(updatePaused) {
				mHandler.sendEmptyMessage(DELAYED_CMD_PLAYSHORT);
			} else {
				mHandler.sendEmptyMessageDelayed(DELAYED_CMD_PLAYSHORT, 200);
			}

			keepShowingController(3000);
		}
	};

	/**
	 * Holding the button asks for 3600000 ms of showing. The release sends request 3 wherever the
	 * finger ends, even outside the button, and the listener returns false so the button still
	 * draws its pressed state.
	 */
	private View.OnTouchListener mPauseTouchListener = new View.OnTouchListener() {
		public boolean onTouch(final View view, MotionEvent event) {
			if(mRoot == null)
				return false;

			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					keepShowingController(3600000);
					break;

				case MotionEvent.ACTION_UP:
					// A held long-seek speed is ended before the play/pause request is sent.
					resetHoldLongSeek();
					mServiceUtil.controlRequest(3);
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_CANCEL:
					keepShowingController(3000);
					break;

				default:
					break;
			}
			return false;
		}
	};

	/**
	 * Enter, D-pad centre and Space act as the button. Other keys go first to ControllerUtils and,
	 * if it does not use them, to MainVideoView. ret stays false for the button keys, so the
	 * framework's own key handling still runs after this listener.
	 */
	private View.OnKeyListener mPauseKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;

			if(mRoot == null)
				return ret;

			switch(keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_SPACE:
					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							keepShowingController(3600000);
							break;

						case KeyEvent.ACTION_UP:
							resetHoldLongSeek();
							mServiceUtil.controlRequest(3);
							keepShowingController(3000);
							break;

						default:
							break;
					}
					break;

				default:
					boolean isReturn = commonKeyListener(keyCode, event);
					if (isReturn) {
						break;
					}

					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							ret = mMainVideoView.onKeyDown(keyCode, event);
							break;

						case KeyEvent.ACTION_UP:
							ret = mMainVideoView.onKeyUp(keyCode, event);
							break;

						default:
							break;
					}
						
					break;
			}
			return ret;
		}
	};

	/**
	 * Toggles the player list on a tap shorter than LONG_PRESS_TIME that is released inside the
	 * button. Opening the list asks for 3600000 ms of showing so the bar stays up with the list;
	 * closing it goes back to 3000 ms.
	 */
	private View.OnTouchListener mPlayerListBtnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(final View view, final MotionEvent event) {
			if (mRoot == null) {
				return false;
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					keepShowingController(1000 * 3);
					break;
				case MotionEvent.ACTION_UP:
					LogS.d(TAG, "mPlayerListBtnTouchListener call");
					if (mContext == null) {
						break;
					}

					// The bounds are inclusive: on a 96 px wide button a release at x 96 still
					// counts, while one at x 97 does not.
					if (0 <= event.getX() && view.getWidth() >= event.getX()
							&& 0 <= event.getY() && view.getHeight() >= event.getY()) {
						if (event.getEventTime() - event.getDownTime() < LONG_PRESS_TIME) {
							// The cast needs the hosting context to be a MoviePlayer.
							final MoviePlayer mainActivity = (MoviePlayer) mContext;
							if (mainActivity.isPlayerListShowing()) {
								//Close play list when play list is open
								mainActivity.hidePlayerList(true);
								keepShowingController(3000);
							} else{
								//Open play list when play list is closed
								//Block automatic hide controller
								mainActivity.showPlayerList(true);
								keepShowingController(3600000);
							}
							view.playSoundEffect(SoundEffectConstants.CLICK);
						
							// Updates the list icon and the enabled state after the toggle.
							changePlayerListBtn();
						}
					}
					break;

				default:
					break;
			}
			return false;
		}
	};

	/**
	 * Key version of the list toggle; it has no duration or bounds check, so the release of Enter
	 * or centre alone toggles the list.
	 */
	private View.OnKeyListener mPlayerListBtnKeyListener = new View.OnKeyListener() {
		public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
			boolean ret = false;
			if (mRoot == null) {
				return ret;
			}

			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							keepShowingController(1000 * 3);
							break;
						case KeyEvent.ACTION_UP:
							final MoviePlayer mainActivity = (MoviePlayer) mContext;
							
							if (mainActivity.isPlayerListShowing()) {
								//Close play list when play list is open
								mainActivity.hidePlayerList(true);
								keepShowingController(3000);
							} else{
								//Open play list when play list is closed
								//Block automatic hide controller
								mainActivity.showPlayerList(true);
								keepShowingController(3600000);
							}
							view.playSoundEffect(SoundEffectConstants.CLICK);
						
							changePlayerListBtn();
							break;

						default:
							break;
					}
					break;

				default:
					boolean isReturn = commonKeyListener(keyCode, event);
					if (isReturn) {
						break;
					}

					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							ret = mMainVideoView.onKeyDown(keyCode, event);
							break;

						case KeyEvent.ACTION_UP:
							ret = mMainVideoView.onKeyUp(keyCode, event);
							break;
							
						default:
							break;
					}
					
					break;
			}
			return ret;
		}
	};

	/**
	 * On release in mini controller mode, switches the stored side of the mini controller between
	 * 0 and 1 and lays the bar out again at the current root width.
	 */
	private View.OnTouchListener mMiniArrowBtnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(final View view, final MotionEvent event) {
			if (mRoot == null) {
				return false;
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_UP:
					LogS.d(TAG, "mShiftCntlBtnTouchListener call");
					if (VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER) {
						// A stored 1 becomes 0, and 0 or any other value becomes 1.
						VideoSettingInfo.get(mContext).setMiniCtrlRightPos(
								VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1 ? 0 : 1);
						if (mRoot != null) {
							changeControllerLayout(mRoot.getWidth());
						}
					}
					break;

				default:
					break;
			}
			return false;
		}
	};
 
   /**
    * Key version of the mini-arrow side switch, triggered by the release of Enter or D-pad centre.
    */
   private View.OnKeyListener mMiniArrowBtnKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			if(mRoot == null)
				return ret;
				
			switch(keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							keepShowingController(3000);
							break;

						case KeyEvent.ACTION_UP:
							if (VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER) {
								VideoSettingInfo.get(mContext).setMiniCtrlRightPos(
										VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1 ? 0 : 1);
								if (mRoot != null) {
									changeControllerLayout(mRoot.getWidth());
								}
							}
							break;

						default:
							break;
					}
					break;

				default:
					boolean isReturn = commonKeyListener(keyCode, event);
					if (isReturn) {
						break;
					}

					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							ret = mMainVideoView.onKeyDown(keyCode, event);
							break;

						case KeyEvent.ACTION_UP:
							ret = mMainVideoView.onKeyUp(keyCode, event);
							break;
							
						default:
							break;
					}
					
					break;
			}
			return ret;
		}
	};

	/**
	 * Shared by the rewind and fast-forward buttons. Every hover enter, move and exit asks for
	 * 3000 ms of showing, and false is returned so the hover popups of the buttons still appear.
	 */
	private View.OnHoverListener mHoverListenerFF_REW_BTN = new View.OnHoverListener() {
		public boolean onHover(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
				case MotionEvent.ACTION_HOVER_EXIT:
				case MotionEvent.ACTION_HOVER_MOVE:
					keepShowingController(3000);
					break;
			}
			return false;
		}
	};

	/**
	 * Steps to the next screen mode on a short tap. ACTION_MOVE tracks whether the finger is still
	 * inside, so sliding off unpresses the button and a release outside changes nothing.
	 */
	private View.OnTouchListener mScnCtrlTouchListener = new View.OnTouchListener() {
		public boolean onTouch(final View view, final MotionEvent event) {
			if(mRoot == null)
				return false;

			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					keepShowingController(3600000);
					break;

				case MotionEvent.ACTION_UP:
					if(0 <= event.getX() && view.getWidth() >= event.getX()
							&& 0 <= event.getY() && view.getHeight() >= event.getY()) {
						if(event.getEventTime() - event.getDownTime() < LONG_PRESS_TIME) {
							view.playSoundEffect(SoundEffectConstants.CLICK);
							// setScreenMode advances the stored mode; refreshFitToScrBtn then
							// reads it back to set the icon and the spoken description.
							VideoSettingInfo.get(mContext).setScreenMode();
							refreshFitToScrBtn();
						}						
					}
					// The 3000 ms timeout is restored after any release, inside or outside the
					// button.
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_CANCEL:
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_MOVE:
					if (0 > event.getX() || view.getWidth() < event.getX() || 0 > event.getY() || view.getHeight() < event.getY()) {
					    view.setPressed(false);
					} else {
						view.setPressed(true);
						
					}
					break;
					
				default:
					break;
			}
			return false;
		}
	};

	/**
	 * Releasing Enter or D-pad centre steps the screen mode like a tap, without a duration check.
	 */
	private View.OnKeyListener mScnCtrlKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			if(mRoot == null)
				return ret;

			switch(keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							keepShowingController(3600000);
							break;

						case KeyEvent.ACTION_UP:
							v.playSoundEffect(SoundEffectConstants.CLICK);
							VideoSettingInfo.get(mContext).setScreenMode();
							refreshFitToScrBtn();
							
							keepShowingController(3000);
							break;

						default:
							break;
					}
					break;

				default:
					boolean isReturn = commonKeyListener(keyCode, event);
					if (isReturn) {
						break;
					}

					switch (event.getAction()) {
						case KeyEvent.ACTION_DOWN:
							ret = mMainVideoView.onKeyDown(keyCode, event);
							break;

						case KeyEvent.ACTION_UP:
							ret = mMainVideoView.onKeyUp(keyCode, event);
							break;
							
						default:
							break;
					}
					
					break;
			}
			return ret;
		}
	};


	
	// Fields and the touch, key and hover listeners that drive rewind and fast-forward long seek
	// on the video controller.
	private OnTouchListener mRewTouchListener = new OnTouchListener() {
		// Kept per listener, so leaving the button during one press sends request 10 only once.
		private boolean isOutside = false;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot == null) {
				return false;
			}

			// Measured from the gesture's own down time, so it is meaningful on every action of
			// that gesture.
			long pressTime = event.getEventTime() - event.getDownTime();
			boolean bDLNA = VUtils.getInstance().isDLNAmode();
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogS.d("VideoBtnController", "mRewTouchListener. ACTION_DOWN");
				isOutside = false;
				// In blocked modes (DLNA, AllShare list, SLink streaming, DMS) nothing starts on
				// down; instead the rewind variant of the "not supported" toast is scheduled for
				// 500 ms later, and a release before then cancels it.
				if(blockSpeedSeek()) {
					LogS.d("VideoBtnController", "mRewTouchListener. skip longseek");
					// a press held longer than 500 ms is handled by the handler message
					mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 9, 0), 500L);
					keepShowingController(3600000);
				} else {
					// Request 7 starts at once; the release then decides whether the gesture was a
					// click or a long seek.
					mServiceUtil.controlRequest(7);
				}
				break;
			case MotionEvent.ACTION_UP:
				LogS.d("VideoBtnController", "mRewTouchListener. ACTION_UP");			
				if(blockSpeedSeek()){
					// In blocked mode only a short release inside the button acts, and not in
					// preview mode: DLNA sends request 9, the others leave long-seek mode and send
					// 11 and then 5, the same pair as the one-click seek below.
					if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() && v.getHeight() >= event.getY() && (pressTime < 500L)){ 
						 mHandler.removeMessages(30);
						 if(!mSchemeType.isPreviewMode()){
							if (bDLNA) {
								mServiceUtil.controlRequest(9);
							} else {
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);
							}
						 }
					}
				} else {
				if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() && v.getHeight() >= event.getY()) {
					if(pressTime < 500L) {
						// A short tap while a held speed is active only ends that speed.
						if(mHoldLongSeekSpeed) {
							resetHoldLongSeek();
						} else {
							// For a DivX rental file within its first 3000 ms, seeking stops and
							// warning popup type 3 replaces any earlier popup. The break leaves
							// the whole switch, so no show time is requested for this tap.
							if(mServiceUtil != null && mDrmUtil != null && mDrmUtil.isDivXRentalFile() && (mServiceUtil.getCurrentPosition() <= 3000)) {
								/* stop seeking and show drm warning popup */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								
								if(mVideoBackDRMWarningPopup != null) {
									mVideoBackDRMWarningPopup.dismiss();
									mVideoBackDRMWarningPopup = null;
								}
								mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(mContext, 3);
								break;
							} else {
								/* One click seek */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);
							}
						}
					} else {
						 // A long press released inside either resumes playback that the rewind
						 // paused under the "rewSeek" key, or holds the current seek speed with
						 // request 15 and sets mHoldLongSeekSpeed.
						 if(mServiceUtil.isPauseBy("rewSeek")) {
							/* return play */
							mServiceUtil.controlRequest(11);
							mServiceUtil.resumeBy("rewSeek");
						} else {
							/* keep rw speed */
							mHoldLongSeekSpeed = true;
							mServiceUtil.controlRequest(15);
						}
					}
				}
				}
				keepShowingController(3000);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging off the button ends the seek with request 10 once per press, and
				// resumes playback if the rewind had paused it.
				if(!isOutside && (0 > event.getX() || v.getWidth() < event.getX() || 0 > event.getY() || v.getHeight() < event.getY())) {
					/* moved outside the button */
					mServiceUtil.controlRequest(10);
					isOutside = true;
					if(mServiceUtil.isPauseBy("rewSeek")) {
						mServiceUtil.resumeBy("rewSeek");
					}
				}
				break;
			default:
				break;
			}

			return false;
		}
	};
	
	/**
	 * Key version of the rewind button; long and short presses are told apart by the down time
	 * stored in the view's tag.
	 */
	private OnKeyListener mRewKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot == null) {
				return false;
			}

			boolean bDLNA = VUtils.getInstance().isDLNAmode();
			boolean retVal = false;
			switch(keyCode)	{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Auto-repeated ACTION_DOWN events keep the first time, but each of them still
					// runs the branch below again.
					if(mDownKeyPressTime == 0) {
						mDownKeyPressTime = SystemClock.uptimeMillis();
						v.setTag(mDownKeyPressTime);
					}
					
					if(blockSpeedSeek()) {
						LogS.d("VideoBtnController", "mRewKeyListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 9, 0), 500L);
					} else {
						mServiceUtil.controlRequest(7);
					}
					break;
				case KeyEvent.ACTION_UP:
					// Time since the first down, for example a down at 10000 and an up at 10350
					// give 350 ms, a short press.
					long pressTime = SystemClock.uptimeMillis() - (Long)v.getTag();
					mDownKeyPressTime = 0;

					if(blockSpeedSeek()){
						if(pressTime < 500L){ 
							 mHandler.removeMessages(30);
							 // Unlike the touch path, a short press in blocked mode seeks only
							 // during DLNA or streaming playback.
							 if((bDLNA) || (VideoSchemeType.getInstance().isStreamingType())){
								if(!mSchemeType.isPreviewMode()){
									if (bDLNA) {
										mServiceUtil.controlRequest(9);
									} else {
										mServiceUtil.setLongSeekMode(0);
										mServiceUtil.controlRequest(11);
										mServiceUtil.controlRequest(5);
									}
								}
							}
						}						
					} else {
						if(pressTime < 500L) {
							if(mHoldLongSeekSpeed) {
								resetHoldLongSeek();
							} else {
								/* One click seek */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(5);
							}
						} else {
							 if(mServiceUtil.isPauseBy("rewSeek")) {
								/* return play */
								mServiceUtil.controlRequest(11);
								mServiceUtil.resumeBy("rewSeek");
							} else {
								/* keep rw speed */
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							}
						}
					}
					keepShowingController(3000);
					break;
				default:
					break;
				}
				break;
			default:
				// Keys other than Enter and centre go to ControllerUtils first, and to
				// MainVideoView only when it does not use them.
				boolean isReturn = commonKeyListener(keyCode, event);
				if(true == isReturn) {
					break;
				}
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				default:
					break;
				}
				break;
			}
			return retVal;
		}
	};

	private OnTouchListener mFfTouchListener = new OnTouchListener() {
		// Fast-forward counterpart of the rewind touch listener. It also remembers the playing
		// path at the down, so a long press that ends on a different file does not hold a speed.
		private boolean isOutside = false;
		private String mDownPath = null;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot == null) {
				return false;
			}

			long pressTime = event.getEventTime() - event.getDownTime();	
			boolean bDLNA = VUtils.getInstance().isDLNAmode();

			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				isOutside = false;
				if(blockSpeedSeek()) {
					LogS.d("VideoBtnController", "mFfTouchListener. skip longseek");
					// arg1 8 is FFLONGSEEK, which selects the fast-forward text when the toast is
					// shown.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 8, 0), 500L);
					keepShowingController(3600000);
				} else {
					mServiceUtil.controlRequest(6);
				}
				// Taken on every down, so the check at release refers to the file that was playing
				// when this press began.
				mDownPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
				break;
			case MotionEvent.ACTION_UP:
				if(blockSpeedSeek()){
					if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() 
						&& v.getHeight() >= event.getY() && (pressTime < 500L)){
						mHandler.removeMessages(30);
						if(!mSchemeType.isPreviewMode()){
							if (bDLNA) {
								mServiceUtil.controlRequest(8);
							} else {
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(4);
							}
						}
					}					
				} else {
					if(0 <= event.getX() && v.getWidth() >= event.getX() && 0 <= event.getY() && v.getHeight() >= event.getY()) {
						if(pressTime < 500L) {
							if(mHoldLongSeekSpeed) {
								resetHoldLongSeek();
							} else {
								// For a DivX rental file any short tap stops seeking and shows
								// warning popup type 2, without the 3000 ms position check of the
								// rewind path; the break skips the show-time request.
								if(mServiceUtil != null && mDrmUtil != null && mDrmUtil.isDivXRentalFile()) {
									/* stop seeking and show drm warning popup */
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									
									if(mVideoBackDRMWarningPopup != null) {
										mVideoBackDRMWarningPopup.dismiss();
										mVideoBackDRMWarningPopup = null;
									}
									mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(mContext, 2);
									break;
								} else {
									/* One click seek */
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							}
						} else {
							// Same path: the speed is held with request 15. A different path means
							// the file changed during the hold, so request 11 is sent instead.
							if(mDownPath != null && mDownPath.equals(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) {
								/* keep ff speed */
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							} else {
								/* the playing file changed during the press */
								mServiceUtil.controlRequest(11);
							}
						}
					}
				}
				keepShowingController(3000);
				break;
			case MotionEvent.ACTION_MOVE:
				// Leaving the button sends request 10 once per press; unlike rewind there is no
				// resume step.
				if(!isOutside && (0 > event.getX() || v.getWidth() < event.getX() || 0 > event.getY() || v.getHeight() < event.getY())) {
					mServiceUtil.controlRequest(10);
					isOutside = true;
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	private OnKeyListener mFfKeyListener = new OnKeyListener() {
		// Own copy of the playing path at the first down, separate from the touch listener's copy;
		// the short, long and blocked rules match the touch version.
		private String mDownPath = null;
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (mRoot == null) {
				return false;
			}

			boolean bDLNA = VUtils.getInstance().isDLNAmode();
			boolean retVal = false;
			switch(keyCode)	{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if(mDownKeyPressTime == 0) {
						mDownKeyPressTime = SystemClock.uptimeMillis();
						v.setTag(mDownKeyPressTime);
					}
					
					if(blockSpeedSeek()) {
						LogS.d("VideoBtnController", "mFfKeyListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(30, 8, 0), 500L);
					} else {
						mServiceUtil.controlRequest(6);
					}
					mDownPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
					break;
				case KeyEvent.ACTION_UP:
					long pressTime = SystemClock.uptimeMillis() - (Long)v.getTag();
					mDownKeyPressTime  = 0;
										
					if(blockSpeedSeek()){
						// A short press in blocked mode cancels the pending toast and, outside
						// preview mode, seeks once forward, with request 8 in DLNA.
						if(pressTime < 500L){
							mHandler.removeMessages(30);
							if(!mSchemeType.isPreviewMode() ){
								if (bDLNA) {
									mServiceUtil.controlRequest(8);
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							}
						}
					} else {
						if(pressTime < 500L) {
							if(mHoldLongSeekSpeed) {
								resetHoldLongSeek();
							} else {
								/* One click seek */
								mServiceUtil.setLongSeekMode(0);
								mServiceUtil.controlRequest(11);
								mServiceUtil.controlRequest(4);
							}
						} else {
							if(mDownPath != null && mDownPath.equals(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) {
								/* keep ff speed */
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							} else {
								/* the playing file changed during the press */
								mServiceUtil.controlRequest(11);
							}
						}
					}
					keepShowingController(3000);
					break;
				default:
					break;
				}
				break;
			default:
				boolean isReturn = commonKeyListener(keyCode, event);
				if(true == isReturn) {
					break;
				}
				switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				default:
					break;
				}
				break;
			}
			return retVal;
		}
	};

	/**
	 * On every hover event the popup type is chosen by is1088pEquivalent through reflection, and
	 * the event is kept for the hover tracking callbacks; false is returned so normal hover
	 * handling continues.
	 */
	private OnHoverListener mProgressOnHoverListener = new View.OnHoverListener() {
		@Override
		public boolean onHover(View paramView, MotionEvent paramMotionEvent) {
			mMotionEvent = paramMotionEvent;

			if (mServiceUtil.is1088pEquivalent()) {
				MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 2);
			} else {
				MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);				
			}

			return false;
		}
	};


	/**
	 * Hover callbacks of the progress bar, handed to the platform's own seek bar hover listener
	 * where it has one.
	 */
	public interface OnSeekBarHoverListener {
		void onStartTrackingHover(SeekBar seekBar, int progress);

		void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStopTrackingHover(SeekBar seekBar);
	}

	private OnSeekBarHoverListener mProgressOnSeekHoverListener = new OnSeekBarHoverListener() {

		// These fields persist between hovers of the same bar; preProgress is set back to -1 at
		// each start so the first change always updates the preview.
		int mPositionStatus;
		Message msg;
		long position;
		int preProgress;

        public void onStartTrackingHover(SeekBar seekBar, int progress) {

			LogS.d("VideoBtnController", "SeekHoverListener onStartTrackingHover");

		if (Feature.SUPPORT_AIR_DUAL_VIEW) {
			mVTPP = VideoProgressPreviewPopup.getInstance();
		}

		// Forces onHoverChanged to measure the thumbnail again for this hover.
		mMeasuredVideoWidth = -1;
		mMeasuredVideoHeight = -1;
		preProgress = -1;

			// Previews start only when isProgressZoomPossible allows them, the show animation has
			// finished, and the service reports a duration other than -1.
			if (isProgressZoomPossible() && mCtrlLayoutState) {
                mHoverDuration = mServiceUtil.getDuration();
				if (mHoverDuration != -1) {
					if (VUtils.getInstance().isEnableAirViewSettings(mContext, mMotionEvent)) {
                        mHoverEventStart = true;

						if (Feature.SUPPORT_AIR_DUAL_VIEW) {
							Rect mHoverRect = new Rect();
							View v = (View) getParent().getParent();
							v.getGlobalVisibleRect(mHoverRect);

							// progress position which was set by air view.
							int progress_position = (int) (mServiceUtil.getDuration() * (long) progress / 100000L);

							// progress_position above converts hover progress to ms, for example a
							// 600000 ms duration at progress 25000 gives 150000.
							Rect seekBarRect = new Rect();
							seekBar.getGlobalVisibleRect(seekBarRect);

							// position of x axis.
							int x_position = (int) (((long) (seekBarRect.width() - (seekBar.getPaddingLeft() + seekBar
									.getPaddingRight())) * (long) progress) / 100000L);

							// x_position uses the track width without paddings, for example a 1000
							// px bar with 20 px on each side at progress 25000 gives 240 px from
							// the track start; the popup is configured, placed and then asked to
							// show after its own delay, in that order.
							if (mVTPP != null) {
								mVTPP.setCurrentPosition(progress_position);
								mVTPP.setParam(mContext, 0, seekBarRect, VideoFileInfo.getInstance(mContext).getVideoUri(),
										mSchemeType);
								mVTPP.setHoverEventStart(mHoverEventStart);
								mVTPP.init();
								mVTPP.getVideoViewSize();
								mVTPP.setRawX(x_position, seekBar.getPaddingLeft(), mPositionStatus, progress);
								mVTPP.setRootWidth(mRoot.getWidth());
								mVTPP.setDialogPosition();
								mVTPP.sendDelayedShowMessage();
							}
						} else {
							// Without dual view, the preview content is inflated once per hover
							// start and its time and image views are looked up; the bitmap thread
							// fills them later through mHandlerProgressPreview.
							LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
							mProgressContent = inflate.inflate(R.layout.videoplayer_progress_preview_content, null);

							mProgressPreviewShowTime = new TextView(mContext);
							mProgressPreviewShowTime = (TextView) mProgressContent.findViewById(R.id.progressBar_preview_show_time);

							mProgressPreviewImage = new ImageView(mContext);
							mProgressPreviewImage = (ImageView) mProgressContent.findViewById(R.id.progressBar_preview_seeked_bitmap);

							mHoverPopupWindowProgress = (HoverPopupWindow) MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
							if (mHoverPopupWindowProgress != null) {
								mHoverPopupWindowProgress.setContent(mProgressContent);
							}
						}
					}
				}
			}
		}

        @Override
        public void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser) {
			LogS.d("VideoBtnController", "SeekHoverListener onHoverChanged.");
            if (isProgressZoomPossible() && mCtrlLayoutState) {
                mHoverDuration = mServiceUtil.getDuration();
                if (mHoverDuration != -1) {
                    if (VUtils.getInstance().isEnableAirViewSettings(mContext, mMotionEvent)) {
                        // A change can arrive without a start, so the session is started here
                        // first.
                        if (!mHoverEventStart) {
                            LogS.d("VideoBtnController", "SeekHoverListener onHoverChanged - call onStartTrackingHover");
                            onStartTrackingHover(seekBar, progress);
                        }

                        // Hover progress in ms, for example 90000 ms at progress 50000 gives
                        // 45000.
                        position = (mHoverDuration * (long) progress / 100000L);

                        keepShowingController(3000);

                        if (Feature.SUPPORT_AIR_DUAL_VIEW && mVTPP != null) {
                            mVTPP.setCurrentPosition((int) position);
                        }

                        // Small moves are skipped: after the first value, portrait needs a change
                        // of 4000 units (4% of the bar) and landscape 2000.
                        if (!isUpdateNeeded(preProgress, progress)) {
                            LogS.d("VideoBtnController", "returned");
                        } else if (Feature.SUPPORT_AIR_DUAL_VIEW) {
                            preProgress = progress;
                            Rect seekBarRect = new Rect();
                            seekBar.getGlobalVisibleRect(seekBarRect);

                            int x_position = (int) (((long) (seekBarRect.width() - (seekBar.getPaddingLeft() + seekBar
                                    .getPaddingRight())) * (long) progress) / 100000L);

                            Log.d("VideoBtnController", "onHoverChanged. progress: " + progress);

                            if (mVTPP != null) {
                                mVTPP.setRawX(x_position, seekBar.getPaddingLeft(), mPositionStatus, progress);
                                mVTPP.setRootWidth(mRoot.getWidth());
                                mVTPP.setDialogPosition();
                                mVTPP.setCurrentPosition((int) position);
                                // Moves the popup now and restarts the preview 900 ms later, so
                                // the image updates once the hover has settled.
                                mVTPP.sendDelayedMoveMessage();
                                mVTPP.sendDelayedStartMessage(900);
                            }
                        } else {
                            // Measured once per hover; if the service reports a zero width or
                            // height, both stay -1 and no thumbnail request is sent below.
                            if (mMeasuredVideoWidth < 0 && mMeasuredVideoHeight < 0) {
                                int videoWidth = mServiceUtil.getVideoWidth();
                                int videoHeight = mServiceUtil.getVideoHeight();
                                float thumb_width = getResources().getDimension(R.dimen.vbc_thumb_image_width_for_narrow_video);
                                float thumb_height = getResources().getDimension(R.dimen.vbc_thumb_image_height_for_wide_video);

                                if (videoWidth != 0 && videoHeight != 0) {
                                    // A wide video keeps the wide-video height and scales the
                                    // width by the aspect ratio, for example 1920x1080 with a 90
                                    // px height gives a 160 px width; a tall or square video keeps
                                    // the narrow-video width and scales the height.
                                    if (videoWidth > videoHeight) {
                                        thumb_width = videoWidth * thumb_height / videoHeight;
                                    } else {
                                        thumb_height = videoHeight * thumb_width / videoWidth;
                                    }

                                    mMeasuredVideoWidth = (int) thumb_width;
                                    mMeasuredVideoHeight = (int) thumb_height;
                                    LogS.d("VideoBtnController", "onHoverChanged videowidth : " + videoWidth + " videoheight : " + videoHeight);
                                    LogS.d("VideoBtnController", "onHoverChanged mMeasuredW: " + mMeasuredVideoWidth
                                            + "mMeasuredH: " + mMeasuredVideoHeight);

                                    // The popup is thumbnail width plus side paddings wide, and
                                    // thumbnail height plus top and bottom paddings, time text
                                    // height and arrow height tall.
                                    int width = mLeftPadding + mRightPadding + mMeasuredVideoWidth;
                                    int height = mTopPadding + mBottomPadding + mMeasuredVideoHeight + mTimetextHeight
                                            + mArrowHeight;

                                    mHoverPopupWindowProgress = (HoverPopupWindow) MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
                                    if (mHoverPopupWindowProgress != null) {
                                        mHoverPopupWindowProgress.setContent(mProgressContent,
                                                new ViewGroup.LayoutParams(width, height));
                                    }
                                }
                            }

                            // A what-0 message asks the bitmap thread for a frame: arg1 is the
                            // position in ms, arg2 the progress, obj the source and target size.
                            // android.resource URIs are passed with the Context, other media only
                            // as the playing path.
                            if (mMeasuredVideoWidth > 0 && mMeasuredVideoHeight > 0) {
                                preProgress = progress;
                                msg = new Message();
                                msg.what = 0;
                                msg.arg1 = (int) position;
                                msg.arg2 = (int) progress;
                                if (mContext != null && "android.resource".equals(VideoFileInfo.getInstance(mContext)
                                        .getVideoUri().getScheme())) {
                                    msg.obj = new BitmapAtTimeMsg(mContext, VideoFileInfo.getInstance(mContext)
                                            .getVideoUri(), mMeasuredVideoWidth, mMeasuredVideoHeight);
                                } else {
                                    msg.obj = new BitmapAtTimeMsg(VideoFileInfo.getInstance(mContext)
                                            .getCurPlayingPath(), mMeasuredVideoWidth, mMeasuredVideoHeight);
                                }

                                if (isProgressZoomPossible()) {
                                    // Sent only when no request is waiting, so one request is
                                    // queued at a time and the moves in between are dropped.
                                    if (!BitmapAtTime.mBackHandler.hasMessages(msg.what)) {
                                        BitmapAtTime.mBackHandler.sendMessage(msg);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onStopTrackingHover(SeekBar seekBar) {
			LogS.d("VideoBtnController", "SeekHoverListener onStopTrackingHover");
			// Closes the hover session, asks for 3000 ms of showing if the bar is fully shown, and
			// cancels pending preview work: the dual-view popup messages, or the queued what-0
			// bitmap requests.
			mHoverEventStart = false;

            if (mVTPP != null) {
                mVTPP.setHoverEventStart(mHoverEventStart);
            }


			if (mCtrlLayoutState) {
				keepShowingController(3000);
			}

			if (Feature.SUPPORT_AIR_DUAL_VIEW) {
				if (mVTPP != null) {
					mVTPP.removeDelayedMessage();
				}
			} else {
				if (BitmapAtTime.mBackHandler.hasMessages(0)) {
					BitmapAtTime.mBackHandler.removeMessages(0);
				}
			}
		}

		// Skips preview updates while the hover stays close to the last handled value.
		private boolean isUpdateNeeded(int preProgress, int progress) {
			final Configuration config = VideoBtnController.this.getResources().getConfiguration();
			boolean ret = true;
			// For example in portrait with preProgress 30000, progress 32500 is skipped and 34000
			// updates; in landscape progress 0 always updates.
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (preProgress < 0 || abs(preProgress - progress) >= 4000) {
					ret = true;
				} else {
					ret = false;
				}
			} else {
				if (preProgress < 0 || progress == 0 || abs(preProgress - progress) >= 2000) {
					ret = true;
				} else {
					ret = false;
				}
			}

			return ret;
		}

		// Integer absolute value used by isUpdateNeeded.
		private int abs(int a) {
			if (a < 0)
				return -a;
			return a;
		}
	};

	private View.OnLongClickListener mProgressBarLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			// Returns false in every case, so this listener does not consume the long click.
			if (!VUtils.getInstance().isDLNAmode()
					&& VideoFileInfo.getInstance(mContext).getPauseEnable()
					&& VUtils.getInstance().isMultiWindow()) {
			}
			return false;
		}
	};


	private SeekBar.OnSeekBarChangeListener mProgressBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// These fields persist across drags; position holds the last computed target, which
		// onStopTrackingTouch seeks to.
		long position = -1;
		long prev_position = -1;
		boolean IsFirstTouchOnProgressbar = true;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
			// Only user moves on pausable content act; calls to setProgress from code fall
			// through.
			if (fromuser && VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				// The scrubbing helper may rewrite the raw progress for slowed speeds; the bar is
				// set to the rewritten value so the thumb and the seek agree.
				progress = mVideoProgressBarScrubbing.reprocessProgress(progress);
				mProgressBar.setProgress(progress);
				// For example mDuration 120000 and progress 50000 give 60000 ms.
				position = (mDuration * (long) progress / 100000L);
				keepShowingController(3000);

				// A move to the same millisecond as the last one causes no seek and no text
				// update.
				if (prev_position != position) {
					prev_position = position;

					// The first change after a touch only updates the time text; seeks start with
					// the second change.
					if (IsFirstTouchOnProgressbar) {
						IsFirstTouchOnProgressbar = false;
					} else {
						if (!VUtils.getInstance().isDLNAmode()) {
							// During a drag, streams seek only when they are not RTSP, browser,
							// AllShare list or SLink; local files use seekTo with mode 0; DLNA
							// does not seek until the drag ends.
							if (mSchemeType != null && mSchemeType.isStreamingType()) {
								if (!mSchemeType.isRtsp() && !mSchemeType.isBrowser() && !(mSchemeType.isAllShareList())
										&& !(mSchemeType.isSLink())) {
									mServiceUtil.seekTo((int) position);
								} else {
									Log.d("VideoBtnController", "onProgressChanged - streaming - S K I P");
								}
							} else {
								mServiceUtil.seekTo((int) position, 0);
							}
						}

						// With a presentation display and content that is neither DRM, KDrm nor
						// 1088p-equivalent, a visual seek preview is updated as well.
						if (VUtils.getInstance().isPresentationServiceRunning(mContext)
								&& !(VideoFileInfo.getInstance(mContext).isDRMFile())
								&& !mServiceUtil.isKDrmPlayingNow()
								&& !mServiceUtil.is1088pEquivalent()) {
							LogS.d("VideoBtnController", "updateVideoVisualSeek");
							mMainVideoView.updateVideoVisualSeek((int) position);
						}
					}

					if (mCurrentTime != null) {
						mCurrentTime.setText(stringForTime((int) position, false));
						mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext,
								stringForTime((int) position, false)));
					}

					// Help clips receive the new position as well.
					if (mSchemeType != null && mSchemeType.isFromHelpClip()) {
						if (mMainVideoView != null) {
							mMainVideoView.setHelpClip4SeekMode((int) position);
						}
					}
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LogS.d("VideoBtnController", "onStopTrackingTouch");

			// Non-pausable content snaps the thumb back to 0 and does not seek;
			// onStartTrackingTouch also ignored such content, so no drag state was set.
			if (!VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				setProgress(0);
			} else {
				if (VUtils.getInstance().isPresentationServiceRunning(mContext)
						&& !(VideoFileInfo.getInstance(mContext).isDRMFile())
						&& !mServiceUtil.isKDrmPlayingNow()
						&& !mServiceUtil.is1088pEquivalent()) {
					mMainVideoView.DismissVideoVisualSeek();
					mMainVideoView.showTVOutView();
				}

				mbProgressDragStatus = false;

				// Read as (streaming and not AllShare list) or DLNA, because && binds tighter than
				// ||; those cases seek plainly to position.
				if (mSchemeType != null
						&& mSchemeType.isStreamingType()
						&& !(mSchemeType.isAllShareList())
						|| VUtils.getInstance().isDLNAmode()) {
					mServiceUtil.seekTo((int) position);
				} else {
					LogS.d("VideoBtnController", "onStopTrackingTouch local play. mScrubbingSpeed = " + mScrubbingSpeed);
					// Local files seek one ms past the target, with mode 4 at normal scrubbing
					// speed and mode 1 at slowed speeds.
					if (mScrubbingSpeed == 1) {
						mServiceUtil.seekTo(((int) position + 1), 4);
					} else {
						mServiceUtil.seekTo(((int) position + 1), 1);
					}
				}

				// The bar is redrawn at once and the refresh loop that stopped at the start of the
				// drag is restarted.
				setProgress();
				startUpdateProgress();
				keepShowingController(3000);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			LogS.d("VideoBtnController", "onStartTrackingTouch");
			if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				// Any held long-seek speed is released before the drag starts.
				resetHoldLongSeek();

				seekBar.invalidate();
				mbProgressDragStatus = true;

				// Cached for the conversions that onProgressChanged makes during this drag.
				mDuration = mServiceUtil.getDuration();

				IsFirstTouchOnProgressbar = true;

				// Keeps the bar up for the whole drag; onStopTrackingTouch asks for 3000 ms again.
				keepShowingController(3600000);

				// The refresh loop would move the thumb under the finger, so it is halted for the
				// drag.
				stopUpdateProgress();

				if (VUtils.getInstance().isPresentationServiceRunning(mContext)
						&& !(VideoFileInfo.getInstance(mContext).isDRMFile())
						&& !mServiceUtil.isKDrmPlayingNow()
						&& !mServiceUtil.is1088pEquivalent()) {
					mMainVideoView.hideTVOutView();
					LogS.d("VideoBtnController", "setVideoVisualSeek");
					mMainVideoView.setVideoVisualSeek(mServiceUtil.getCurrentPosition(), VideoFileInfo.getInstance(mContext).getVideoUri());
				}
			}
		}
	};

    private OnTouchListener mProgressBarTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Records the raw touch point, shows the half or quarter speed indicator above the
            // thumb while the finger is above the bar, and passes the event to the scrubbing
            // helper; in easy and emergency modes only the point is recorded.
            float x = event.getRawX();
            float y = event.getRawY();
            int action = event.getAction();

            mVideoBtnSeekBarPosionX = x;
            mVideoBtnSeekBarPosionY = y;

            if (VUtils.isEasyMode(mContext) || VUtils.getInstance().isEmergencymode(mContext)) {
                return false;
            }

            // Inflates the detail-seek views on the first touch and updates their bottom margin on
            // each touch.
            initDetailSeekViewStub();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Dragging above the seekbar: show the detailed seek indicator for the current scrubbing speed
                    if (event.getY() < 0) {
                        // A negative y means the finger is above the top edge of the bar, where
                        // the speed indicator is shown.
                        float detailedSeeklyWidth = (float) mDetailedSeekLayout.getWidth() / 2;

                        if (isMiniControllerMode()
                                && (VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1)) {

                            // Thumb x is track width times progress over max plus the track start,
                            // for example a bar from 100 to 1100 with 20 px paddings at progress
                            // 50000 gives 960 * 50000 / 100000 + 120 = 600. A mini controller on
                            // the right side adds the root width minus the mini controller width.
                            mVideoSeekBarProgressX = ((mProgressBar.getRight() - mProgressBar.getPaddingRight()) -
                                    (mProgressBar.getLeft() + mProgressBar.getPaddingLeft())) *
                                    mProgressBar.getProgress() / mProgressBar.getMax() +
                                    (mProgressBar.getLeft() + mProgressBar.getPaddingLeft()) +
                                    ((int) (mRoot.getWidth() - getResources().getDimension(R.dimen.common_miniController_width)));
                        } else {
                            mVideoSeekBarProgressX = ((mProgressBar.getRight() - mProgressBar.getPaddingRight()) -
                                    (mProgressBar.getLeft() + mProgressBar.getPaddingLeft())) *
                                    mProgressBar.getProgress() / mProgressBar.getMax() +
                                    (mProgressBar.getLeft() + mProgressBar.getPaddingLeft());
                        }

                        // The L-screen layout can move the controller sideways, so its x is added.
                        if (Feature.SUPPORT_L_SCREEN_CONCEPT && (mRoot != null) ) {
                            float controllerLeftMargin = mRoot.findViewById(R.id.controller_layout).getX();
                            mVideoSeekBarProgressX += controllerLeftMargin;
                        }

                        // The indicator is centred on the thumb by subtracting half of its width.
                        if (mScrubbingSpeed == 2) {
                            mDetailedSeekLayout.setX((float) (mVideoSeekBarProgressX - detailedSeeklyWidth));
                            mHalfDetailedSeekLayout.setVisibility(View.VISIBLE);
                            mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
                        } else if (mScrubbingSpeed == 4) {
                            mDetailedSeekLayout.setX((float) (mVideoSeekBarProgressX - detailedSeeklyWidth));
                            mQuarterDetailedSeekLayout.setVisibility(View.VISIBLE);
                            mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
                        } else {
                            mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
                            mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
                        mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
                    mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
                    break;
            }

            // Runs after the indicator update, so the indicator reflects the speed returned for
            // the previous event.
            mScrubbingSpeed = mVideoProgressBarScrubbing.setScrubbingSpeed(view, event);

            return false;
        }
    };

    private OnKeyListener mProgressBarKeyListener = new OnKeyListener() {
        // While left or right is held, the down sends 7 or 6, the same codes as the rewind and
        // fast-forward buttons, and the up sends 10; a press shorter than 500 ms also sends 13 or
        // 12. Both keys are consumed, so the SeekBar's own stepping does not run. For non-pausable
        // content every key returns false.
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean retVal = false;

            if(!VideoFileInfo.getInstance(mContext).getPauseEnable()){
                return false;
            }
            int seekKey = 0;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                seekKey = 7;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                seekKey = 6;
            }

            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    mDuration = mServiceUtil.getDuration();
                    mServiceUtil.controlRequest(seekKey);
                    return true;
                case KeyEvent.ACTION_UP:
                    mServiceUtil.controlRequest(10);
                    // A short press also requests a single step
                    if (event.getEventTime() - event.getDownTime() < 500) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            seekKey = 13;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            seekKey = 12;
                        }
                        mServiceUtil.controlRequest(seekKey);
                    }
                    return true;
                default:
                    break;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter and centre are consumed with no action.
                return true;
            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if(isReturn){
                    // Keys used by ControllerUtils return false here, while the other listeners
                    // return their initial false as well.
                    return false;
                }

                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    retVal = mMainVideoView.onKeyDown(keyCode, event);
                    break;
                case KeyEvent.ACTION_UP:
                    retVal = mMainVideoView.onKeyUp(keyCode, event);
                    break;
                default:
                    break;
                }
                break;
            }
            return retVal;
        }
    };

    private Handler mHandlerProgressPreview = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the replies of the bitmap thread: obj is the bitmap, arg1 the time in ms
            // and arg2 the progress. It fills the preview, offsets the popup horizontally and
            // sizes it to the bitmap plus paddings, text and arrow.
            if (msg.what == 0) {
                if ((Bitmap) msg.obj != null) {
                    int bitmapWidth = ((Bitmap) msg.obj).getWidth();
                    int bitmapheight = ((Bitmap) msg.obj).getHeight();
                    int width = bitmapWidth;
                    int height = bitmapheight;

                    LogS.e("VideoBtnController"," mainthread bitmap width : " + width + " height : " + height);
                    if ((mProgressPreviewShowTime != null) && (mProgressPreviewImage != null)) {
                        mProgressPreviewShowTime.setText(stringForTime(msg.arg1, false));
                        mProgressPreviewShowTime.setContentDescription(VUtils.getInstance()
                                .getTimeTalkback(mContext, stringForTime(msg.arg1, false)));

                        mProgressPreviewImage.setImageBitmap((Bitmap) msg.obj);
                        LogS.e("VideoBtnController"," mainthread position : " + msg.arg1);

                        // The popup is at least as wide as the time text
                        if (bitmapWidth < mTimetextWidth) {
                            // Falls back to the time text's measured width when the bitmap is
                            // narrower than the configured text width.
                            width = mProgressPreviewShowTime.getWidth();
                        }

                        // Also sets mProgressThumbViewState, which the background choice below
                        // reads, so it must run first.
                        int positionX = updateProgressbarPreviewView(msg.arg2, !VUtils.isLandscape());

                        mHoverPopupWindowProgress = (HoverPopupWindow) MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
                        if(mHoverPopupWindowProgress != null) {
                            mHoverPopupWindowProgress.setPopupPosOffset(positionX, 25);
                        }
                        if (mProgressThumbViewState == 1) {
                            mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_l);
                        } else if (mProgressThumbViewState == 2) {
                            mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_r);
                        } else {
                            mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_c);
                        }
                        if (mHoverPopupWindowProgress != null) {
                            // For example a 160x90 bitmap with 10 px paddings, a 30 px text and a
                            // 12 px arrow gives a 180 by 152 popup.
                            mHoverPopupWindowProgress.setContent(mProgressContent, new ViewGroup.LayoutParams(
                                    mLeftPadding + mRightPadding + width, mTopPadding + mBottomPadding + height
                                            + mTimetextHeight + mArrowHeight));
                        }

                    } else {
                        LogS.e("VideoBtnController"," mProgressPreviewShowTime : " + String.valueOf(mProgressPreviewShowTime));
                        LogS.e("VideoBtnController"," mProgressPreviewImage : " + String.valueOf(mProgressPreviewImage));
                    }
                }
            }
        }
    };

    private OnKeyListener mCaptureBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter or centre down cancels a pending capture and up schedules START_VIDEO_CAPTURE
            // 250 ms later; other keys go to ControllerUtils, then to MainVideoView.
            boolean retVal = false;

            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        mHandler.removeMessages(3);
                        keepShowingController(3000);
                        break;
                    case KeyEvent.ACTION_UP:
                        mHandler.removeMessages(3);
                        mHandler.sendEmptyMessageDelayed(3, 250);
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    boolean isReturn = commonKeyListener(keyCode, event);
                    if (isReturn) {
                        break;
                    }

                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    default:
                        break;
                    }
                    break;
                }
            }
            return retVal;
        }
    };

    private OnTouchListener mCaptureBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only a tap shorter than 500 ms that is released inside schedules the capture; each
            // down cancels a pending one.
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeMessages(3);
                    keepShowingController(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a short tap released inside the button counts
                    if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY()
                            && view.getHeight() >= event.getY() && event.getEventTime() - event.getDownTime() < 500) {
                        mHandler.removeMessages(3);
                        mHandler.sendEmptyMessageDelayed(3, 250);
                    }
                    break;
                default:
                    break;
                }
            }
            return false;
        }
    };

    private OnKeyListener mOneFrameForwardBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Releasing Enter or centre steps one frame forward and announces it in the title
            // toast; each key-repeat down only asks for 3000 ms of showing.
            boolean retVal = false;

            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        keepShowingController(3000);
                        break;
                    case KeyEvent.ACTION_UP:
                        if (mServiceUtil != null) {
                            mServiceUtil.oneFrameForward();
                            VUtils.getInstance().showToastTitleController(R.string.tts_next_frame);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    boolean isReturn = commonKeyListener(keyCode, event);
                    if (isReturn) {
                        break;
                    }

                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    default:
                        break;
                    }
                    break;
                }
            }
            return retVal;
        }
    };

    private OnTouchListener mOneFrameForwardBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A tap shorter than 500 ms released inside steps one frame forward; longer presses
            // only keep the bar up.
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    keepShowingController(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY()
                            && view.getHeight() >= event.getY() && mServiceUtil != null
                            && event.getEventTime() - event.getDownTime() < 500) {
                        mServiceUtil.oneFrameForward();
                        VUtils.getInstance().showToastTitleController(R.string.tts_next_frame);
                    }
                    break;
                default:
                    break;
                }
            }
            return false;
        }
    };

    private OnKeyListener mOneFrameBackwardBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Releasing Enter or centre steps one frame backward and announces it in the title
            // toast.
            boolean retVal = false;

            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        keepShowingController(3000);
                        break;
                    case KeyEvent.ACTION_UP:
                        if (mServiceUtil != null) {
                            mServiceUtil.oneFrameBackward();
                            VUtils.getInstance().showToastTitleController(R.string.tts_previous_frame);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    boolean isReturn = commonKeyListener(keyCode, event);
                    if (isReturn) {
                        break;
                    }

                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    default:
                        break;
                    }
                    break;
                }
            }
            return retVal;
        }
    };

    private OnTouchListener mOneFrameBackwardBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A tap shorter than 500 ms released inside steps one frame backward.
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    keepShowingController(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    if (0 <= event.getX() && view.getWidth() >= event.getX() && 0 <= event.getY()
                            && view.getHeight() >= event.getY() && mServiceUtil != null
                            && event.getEventTime() - event.getDownTime() < 500) {
                        mServiceUtil.oneFrameBackward();
                        VUtils.getInstance().showToastTitleController(R.string.tts_previous_frame);
                    }
                    break;
                default:
                    break;
                }
            }
            return false;
        }
    };

    public VideoBtnController(Context context) {
        super(context);

        // mRoot starts as this view so that the listener null checks pass before a layout is
        // inflated.
        mRoot = this;
        mControllerUtils = new ControllerUtils(context);
        mContext = context;
        // The context must be a MoviePlayer; its MainVideoView becomes the parent of this bar in
        // initFloatingWindow.
        MainVideoView mainVideoView = ((MoviePlayer)context).mMainVideoView;
        mMainVideoView = mainVideoView;
        mSchemeType = VideoSchemeType.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
        mAsfUtil = IAsfUtil.getInstance();
        mDrmUtil = VideoDRMUtil.getInstance(mContext);

        // Both values come from the same dimension and are truncated to whole pixels.
        PROGRESS_MARGIN = (int) context.getResources().getDimension(R.dimen.common_ProgressBar_margin);
        HOVER_IMAGE_GAP =  (int) context.getResources().getDimension(R.dimen.common_ProgressBar_margin);

        if(Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            // Restores the saved side of the L-screen controller, 0 when nothing is saved.
            mLScreenCtrlPos = SharedPreference.getInstance(mContext).loadIntKey("l_screen_controller_pos", 0);
        }

        // Left UNDEFINED until changeControllerLayout chooses a mode.
        VUtils.getInstance().setControllerMode(VUtils.ControllerMode.UNDEFINED);

        initFloatingWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // When the bar is inflated from XML, its own children are wired up.
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    public void removeHandler() {
        LogS.d("VideoBtnController", "removeHandler");
        // Ends an open interaction with a synthetic ACTION_UP: for a search, messages 8 and 9 are
        // cleared first; for a drag, the last recorded touch point is used.
        if(mIsSearch) {
            removeMessage(8);
            removeMessage(9);
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else if(mbProgressDragStatus){
            // The drag flag is cleared before the synthetic release is dispatched.
            mbProgressDragStatus = false;
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mVideoBtnSeekBarPosionX, mVideoBtnSeekBarPosionY, 0));
        }
    }

    private void initFloatingWindow() {
        LogS.d("VideoBtnController", "VideoBtnController - initFloatingWindow");
        // Before attachment getRootView returns this view, so the bar itself is added to
        // MainVideoView at full width, aligned to the bottom.
        View mDecor = getRootView();
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (mMainVideoView != null) {
            mMainVideoView.addView(mDecor, p);
        }
    }

    public void setUpdate() {
        // Updates the play/pause, speed and capture buttons, and asks for 3000 ms more when the
        // bar is shown and isPlayingBeforePalm is false.
        updatePausePlayBtn();
        updatePlaySpeedBtn();
        updateCaptureBtn();
        if (((isShowing() == true) && ( mServiceUtil.isPlayingBeforePalm() == false ) )) {
            keepShowingController(3000);
        }
    }

    public void setAnchorView() {
        // Replaces any children with a freshly inflated layout and wires it up before adding it.
        removeAllViews();
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        View v = makeControllerView();
        addView(v, rp);
        Configuration config = getResources().getConfiguration();

        // On devices with a 12-key keyboard and D-pad navigation, the new layout takes focus.
        if(config.keyboard == Configuration.KEYBOARD_12KEY && config.navigation == Configuration.NAVIGATION_DPAD) {
            v.requestFocus();
        }

        // Touches on controller_layout are consumed, so they do not reach views behind the bar; a
        // press holds the bar for 3600000 ms and the release restores 3000 ms.
        v.findViewById(R.id.controller_layout).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mRoot != null) {
                    switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        keepShowingController(3600000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        keepShowingController(3000);
                        break;
                    default:
                        break;
                    }
                }
                return true;
            }
        });
    }

    protected View makeControllerView() {
        // mRoot is pointed at the new layout before wiring, so every later lookup uses it.
        mRoot = ((LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_controllayout, null);
        setPadding();
        initControllerView(mRoot);
        showAllshareBtnControl(VUtils.getInstance().isDLNAmode());
        return mRoot;
    }
    public void setPadding() {
        if (mRoot != null) {
            // adjust padding when navigation bar exists.
            if (mMainVideoView != null) {
                // When MainVideoView reports a navigation bar, 83 px of padding goes to the right
                // in landscape or to the bottom in portrait; without one the padding is left
                // unchanged.
                if (mMainVideoView.hasNavigationBar()) {
                    if (VUtils.isLandscape(mContext)) {
                        mRoot.setPadding(0, 0, 83, 0);
                    } else {
                        mRoot.setPadding(0, 0, 0, 83);
                    }
                }
            }
        }
    }

    private void initControllerView(View v) {
        // initProgress runs first because it assigns the time texts that the lines below read.
        initProgress(v);
        initCtrlButton(v);

        mViewCtrlBtnBar = (RelativeLayout) v.findViewById(R.id.ctrl_button);
        mViewCtrlBtnBar.setVisibility(View.VISIBLE);

        if (mEndTime != null) {
            MethodReflector.invoke(mEndTime, MethodReflector.getMethod(TextView.class, "enableMultiSelection", boolean.class), false);
            mEndTime.setText(stringForTime(0, true));
            mEndTime.setContentDescription(VUtils.getInstance()
                    .getTimeTalkback(mContext,
                            stringForTime(0, true)));
        }
        if (mCurrentTime != null) {
            MethodReflector.invoke(mCurrentTime, MethodReflector.getMethod(TextView.class, "enableMultiSelection", boolean.class), false);
            mCurrentTime.setText(stringForTime(0, false));
            mCurrentTime.setContentDescription(VUtils.getInstance()
                    .getTimeTalkback(mContext,
                            stringForTime(0, false)));
        }

        mPlaySpeedTextView = (TextView) v.findViewById(R.id.play_speed_message);
        mPlaySpeedButton = (RelativeLayout) v.findViewById(R.id.play_speed);
        mPlaySpeedButton.setContentDescription(
                getResources().getString(R.string.playspeed));
        MethodReflector.invoke(mPlaySpeedButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 1);
        mPlaySpeedButton.setFocusable(true);
        // A long press shows the content description toast from onLongClick.
        mPlaySpeedButton.setOnLongClickListener(this);
        mPlaySpeedButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                openPlaySpeed();
            }
        });
        updatePlaySpeedBtn();

        // screen capture button
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            // Capture and frame-step buttons exist only in the L-screen layout; without
            // VIDEO_CAPTURE they are made invisible, and the other layouts get the rotate button
            // from ControllerUtils instead.
            mCaptureLayout = (RelativeLayout) v
                    .findViewById(R.id.capture_layout);
            mCaptureLayout.setVisibility(View.VISIBLE);
            if (Feature.VIDEO_CAPTURE) {
                mCaptureBtn = (ImageButton) v
                        .findViewById(R.id.capture_btn);
                if (mCaptureBtn != null) {
                    mCaptureBtn
                            .setOnTouchListener(mCaptureBtnTouchListener);
                    mCaptureBtn.setContentDescription(getResources()
                            .getString(R.string.videocapturetitle));
                    mCaptureBtn.setFocusable(true);
                    mCaptureBtn.setOnKeyListener(mCaptureBtnKeyListener);
                    mCaptureBtn.setOnLongClickListener(this);
                }

                mOneFrameForwardBtn = (ImageButton) v
                        .findViewById(R.id.one_frame_forward_btn);
                if (mOneFrameForwardBtn != null) {
                    mOneFrameForwardBtn
                            .setOnTouchListener(mOneFrameForwardBtnTouchListener);
                    mOneFrameForwardBtn.setFocusable(true);
                    mOneFrameForwardBtn
                            .setOnKeyListener(mOneFrameForwardBtnKeyListener);
                    mOneFrameForwardBtn.setContentDescription(
                            getResources().getString(R.string.tts_next_frame));
                    mOneFrameForwardBtn.setOnLongClickListener(this);
                }
                mOneFrameBackwardBtn = (ImageButton) v
                        .findViewById(R.id.one_frame_backward_btn);
                if (mOneFrameBackwardBtn != null) {
                    mOneFrameBackwardBtn
                            .setOnTouchListener(mOneFrameBackwardBtnTouchListener);
                    mOneFrameBackwardBtn.setFocusable(true);
                    mOneFrameBackwardBtn
                            .setOnKeyListener(mOneFrameBackwardBtnKeyListener);
                    mOneFrameBackwardBtn.setContentDescription(getResources()
                            .getString(R.string.tts_previous_frame));
                    mOneFrameBackwardBtn.setOnLongClickListener(this);
                }
                updateCaptureBtn();
            } else {
                v.findViewById(R.id.capture_btn).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
            }
        } else {
            mControllerUtils.setRotateBtn(mContext, v);
        }

        mSpeedTextView = (TextView) v.findViewById(R.id.search_speed_message);
        if(mSpeedTextView != null) {
            mSpeedTextView.setVisibility(View.GONE);
        }

        // Read here for sizing the hover popup when there is no dual view.
        mLeftPadding = (int) getResources()
                .getDimension(R.dimen.vbc_left_padding_progress_view);
        mRightPadding = (int) getResources()
                .getDimension(R.dimen.vbc_right_padding_progress_view);
        mTopPadding = (int) getResources()
                .getDimension(R.dimen.vbc_top_padding_progress_view);
        mBottomPadding = (int) getResources()
                .getDimension(R.dimen.vbc_bottom_padding_progress_view);
        mTimetextWidth = (int) getResources()
                .getDimension(R.dimen.vbc_current_time_text_width);
        mTimetextHeight = (int) getResources()
                .getDimension(R.dimen.vbc_current_time_text_height);
        if (!Feature.SUPPORT_AIR_DUAL_VIEW) {
            mArrowHeight = (int) getResources()
                    .getDimension(R.dimen.vbc_hover_arrow_bottom_height);
        }

        // The mini arrow may be absent from the layout, hence the null check.
        mMiniArrowBtn = (ImageButton) v.findViewById(R.id.btn_control_mini_arrow);
        if (mMiniArrowBtn != null) {
            mMiniArrowBtn.setOnTouchListener(mMiniArrowBtnTouchListener);
            mMiniArrowBtn.setOnKeyListener(mMiniArrowBtnKeyListener);
        }

        if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            mLScreenArrowBtnRight = (ImageButton) v.findViewById(R.id.btn_control_l_screen_arrow_right);
            if (mLScreenArrowBtnRight != null) {
                mLScreenArrowBtnRight
                        .setOnClickListener(new OnClickListener() {
                            public void onClick(View arg0) {
                                // for L screen concept
                                LogS.d("VideoBtnController",
                                        "mmLScreenArrowBtnRightTouchListener call");
                                // The right arrow moves 1 to 0 and 0 to 2; at 2 it is hidden by
                                // setVisibleLScreenArrowBtn. Each change is saved, the spoken
                                // descriptions are updated and the layout is redone.
                                if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
                                    if (mLScreenCtrlPos == 1) {// left
                                        mLScreenCtrlPos = 0;
                                    } else if (mLScreenCtrlPos == 0) {
                                        mLScreenCtrlPos = 2; // right
                                    }

                                    SharedPreference.getInstance(mContext).saveState(
                                                    "l_screen_controller_pos",
                                                    mLScreenCtrlPos);
                                    setAndUpdateTts();
                                    if (mRoot != null) {
                                        changeControllerLayout(mRoot.getWidth());
                                        keepShowingController(3000);
                                    }
                                }
                            }
                        });
            }
            mLScreenArrowBtnLeft = (ImageButton) v.findViewById(R.id.btn_control_l_screen_arrow_left);
            if (mLScreenArrowBtnLeft != null) {
                mLScreenArrowBtnLeft
                        .setOnClickListener(new OnClickListener() {
                            public void onClick(View arg0) {
                                LogS.d("VideoBtnController",
                                        "mmLScreenArrowBtnLeftTouchListener call");
                                // The left arrow moves 2 to 0 and 0 to 1, then saves, updates the
                                // descriptions and lays out again.
                                if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
                                    if (mLScreenCtrlPos == 2) {// right
                                        mLScreenCtrlPos = 0;
                                    } else if (mLScreenCtrlPos == 0) {
                                        mLScreenCtrlPos = 1; // left
                                    }

                                    SharedPreference.getInstance(mContext).saveState(
                                                    "l_screen_controller_pos",
                                                    mLScreenCtrlPos);
                                    setAndUpdateTts();

                                    if (mRoot != null) {
                                        changeControllerLayout(mRoot.getWidth());
                                        keepShowingController(3000);
                                    }
                                }
                            }
                        });
            }
            // Sets the arrow descriptions for the position loaded in the constructor.
            setAndUpdateTts();
        }

        // getWidth may still be 0 during the first inflation, and the multiwindow width checks
        // then use 0.
        changeControllerLayout(getWidth());
        // Cleared so the next seek bar touch inflates the stub of this layout.
        mDetailSeekViewStub = null;
    }

    private boolean isProgressZoomPossible() {
        LogS.d("VideoBtnController", "isProgressZoomPossible");
        // Preview thumbnails are skipped for DLNA, 1088p-equivalent content and streaming.
        if (VUtils.getInstance().isDLNAmode()
                || mServiceUtil != null && mServiceUtil.is1088pEquivalent()
                || mSchemeType.isStreamingType()) {
            return false;
        } else {
            LogS.d("VideoBtnController", "isProgressZoomPossible : true");
            return true;
        }
    }

    private void initProgress(View v) {
        mProgressBar = (SeekBar) v.findViewById(R.id.videocontroller_progress);

        if (mProgressBar != null) {
            mHoverPopupWindowProgress = (HoverPopupWindow) MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));

            // With a maximum of 100000, progress is a fraction of the duration in
            // hundred-thousandths.
            mProgressBar.setMax(100000);
            mProgressBar.setProgress(0);

            mVideoProgressBarScrubbing = new VideoProgressBarScrubbing(mContext);
            mProgressBar.setOnSeekBarChangeListener(mProgressBarChangeListener);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setOnTouchListener(mProgressBarTouchListener);
            mProgressBar.setOnLongClickListener(mProgressBarLongClickListener);
            mProgressBar.setFocusable(true);
            mProgressBar.setOnKeyListener(mProgressBarKeyListener);
            mProgressBar.setOnHoverListener(mProgressOnHoverListener);

            if (Feature.SUPPORT_AIR_DUAL_VIEW) {
                // Hover tracking is attached through a reflective proxy only when previews are
                // possible; the popup window is then told it belongs to a progress bar.
                if (isProgressZoomPossible()) {
                    MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
                    MethodReflector.invoke(mProgressBar, MethodReflector.getMethod("android.widget.SeekBar", "setOnSeekBarHoverListener"), MethodReflector.getProxy("android.widget.SeekBar$OnSeekBarHoverListener", mProgressOnSeekHoverListener));
                    if (mHoverPopupWindowProgress != null) {
                        mHoverPopupWindowProgress.setInstanceOfProgressBar(true);
                    }
                }
            } else {
                if (isProgressZoomPossible()) {
                    MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
                    MethodReflector.invoke(mProgressBar, MethodReflector.getMethod("android.widget.SeekBar", "setOnSeekBarHoverListener"), MethodReflector.getProxy("android.widget.SeekBar$OnSeekBarHoverListener", mProgressOnSeekHoverListener));
                    // A new daemon bitmap thread is started only if none exists or the last one
                    // died; as a daemon it does not keep the JVM running.
                    if (mBitmapThread == null || !mBitmapThread.isAlive()) {
                        mBitmapThread = new BitmapAtTime(mHandlerProgressPreview);
                        mBitmapThread.setDaemon(true);
                        mBitmapThread.start();
                    }
                    if (mHoverPopupWindowProgress != null) {
                        mHoverPopupWindowProgress.setInstanceOfProgressBar(true);
                    }
                }
            }
        }
        mEndTime = (TextView) v.findViewById(R.id.time_total);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
        // No null check here: the layout must contain both time texts.
        mEndTime.setFocusable(true);
        mCurrentTime.setFocusable(true);

        // TalkBack focus on the bar announces the current time text.
        mProgressBar.setAccessibilityDelegate(new SeekBarTalkBackAccessibilityDelegate(mContext, mCurrentTime));
    }

    private void initCtrlButton(View v) {
        mFitToSrcBtn = (ImageButton) v.findViewById(R.id.fit_to_src_btn);
        int hoverCustomPopupOffset = (int)getResources().getDimension(R.dimen.vbc_hover_custom_popup_offset);
        if (mFitToSrcBtn != null) {
            // The icon is indexed by the screen mode 0..3 through mViewModeRes.
            getFitToSrcBtn().setImageResource(mViewModeRes[getFitToScnMode()]);
            getFitToSrcBtn().setOnTouchListener(mScnCtrlTouchListener);
            mFitToSrcBtn.setFocusable(true);
            getFitToSrcBtn().setOnKeyListener(mScnCtrlKeyListener);
            getFitToSrcBtn().setOnLongClickListener(this);

            HoverPopupWindow hpw = (HoverPopupWindow) MethodReflector.invoke(mFitToSrcBtn, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
            if (hpw != null) {
                // The same gravity value is given to the hover windows of the fit, play/pause and
                // popup player buttons.
                hpw.setPopupGravity(12337);
            }
        }

        mPlayPauseButton = (ImageButton) v.findViewById(R.id.videoplayer_btn_pause);
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnTouchListener(mPauseTouchListener);
            mPlayPauseButton.setOnKeyListener(mPauseKeyListener);
            mPlayPauseButton.setFocusable(true);
            HoverPopupWindow hpw = (HoverPopupWindow) MethodReflector.invoke(mPlayPauseButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
            if (hpw != null) {
                int offset = (int) getResources().getDimension(R.dimen.vbc_playpause_tooltip_offset);
                hpw.setPopupPosOffset(offset, 0);
                hpw.setPopupGravity(12337);
            }

            // Sets the initial icon and the enable state of rewind, fast-forward and the bar.
            updatePausePlayBtn();
        }

        mRewButton = (ImageButton) v.findViewById(R.id.videoplayer_btn_rew);
        if (mRewButton != null) {
            mRewButton.setVisibility(View.VISIBLE);
            mRewButton.setOnTouchListener(mRewTouchListener);
            mRewButton.setOnKeyListener(mRewKeyListener);
            mRewButton.setContentDescription(getResources().getString(R.string.tts_rew_button));
            if (Feature.IS_TABLET) {
                mRewButton.setNextFocusLeftId(R.id.player_list_btn);
            }
            mRewButton.setOnHoverListener(mHoverListenerFF_REW_BTN);
            MethodReflector.invoke(mRewButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
            mHoverPopupWindowPrev = (HoverPopupWindow) MethodReflector.invoke(mRewButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
            if (mHoverPopupWindowPrev != null) {
                mHoverPopupWindowPrev.setFHGuideLineEnabled(true);
                mHoverPopupWindowPrev.setFHAnimationEnabled(false);
                mHoverPopupWindowPrev.setGuideLineFadeOffset(hoverCustomPopupOffset);
                mHoverPopupWindowPrev.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
                    // The hover text depends on the scheme: list-type schemes show the previous
                    // file name, SLink the previous title or the rewind label, streaming and help
                    // preview the current title, all others the rewind label.
                    public boolean onSetContentView(View view, HoverPopupWindow hoverWin) {
                        keepShowingController(3000);

                        TextView customHoverPopup = (TextView) LayoutInflater.from(mContext).inflate(
                                R.layout.hover_popup, null);
                        if (mSchemeType.isVideoList()
                                || mSchemeType.isAllShareList()
                                || mSchemeType.isFileExternal()
                                || mSchemeType.isContentExternal()) {
                            customHoverPopup.setText(mServiceUtil.getPrevFileName());
                        } else if (mSchemeType.isSLink()) {
                            String fileTitle = SLink.getInstance().getContentTitle(VideoServiceUtil.PlayDirection.PREV);
                            if (fileTitle != null) {
                                customHoverPopup.setText(fileTitle);
                            }
                            else {
                                customHoverPopup.setText(getResources().getText(R.string.hover_rewind));
                            }
                        } else if (mSchemeType.isStreamingType() || mSchemeType.isFromHelpProgressBarPreview()) {
                            String fileTitle = VideoFileInfo.getInstance(mContext).getFileTitle();
                            customHoverPopup.setText(fileTitle);
                        } else {
                            customHoverPopup.setText(mContext.getText(R.string.hover_rewind));
                        }

                        mHoverPopupWindowPrev.setContent(customHoverPopup);
                        return true;
                    }
                });
            }
            mRewButton.setFocusable(true);
        }

        mFfButton = (ImageButton) v.findViewById(R.id.videoplayer_btn_ff);
        if (mFfButton != null) {
            mFfButton.setVisibility(View.VISIBLE);
            mFfButton.setOnTouchListener(mFfTouchListener);
            mFfButton.setOnKeyListener(mFfKeyListener);
            mFfButton.setContentDescription(getResources().getString(R.string.tts_ff_button));
            if (Feature.IS_TABLET) {
                mFfButton.setNextFocusRightId(R.id.fit_to_src_btn);
            }
            mFfButton.setOnHoverListener(mHoverListenerFF_REW_BTN);
            MethodReflector.invoke(mFfButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
            mHoverPopupWindowFF = (HoverPopupWindow) MethodReflector.invoke(mFfButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
            if (mHoverPopupWindowFF != null) {
                mHoverPopupWindowFF.setFHGuideLineEnabled(true);
                mHoverPopupWindowFF.setFHAnimationEnabled(false);
                mHoverPopupWindowFF.setGuideLineFadeOffset(hoverCustomPopupOffset);
                mHoverPopupWindowFF.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
                    // Same rule with the next file name and the fast-forward label; the show time
                    // is only requested when MainVideoView exists.
                    public boolean onSetContentView(View view, HoverPopupWindow hoverWin) {
                        if (mMainVideoView != null) {
                            keepShowingController(3000);
                        }

                        TextView customHoverPopup = (TextView) LayoutInflater.from(mContext).inflate(
                                R.layout.hover_popup, null);
                        if (mSchemeType.isVideoList()
                                || mSchemeType.isAllShareList()
                                || mSchemeType.isFileExternal()
                                || mSchemeType.isContentExternal()) {
                            customHoverPopup.setText(mServiceUtil.getNextFileName());
                        } else if (mSchemeType.isSLink()) {
                            String fileTitle = SLink.getInstance().getContentTitle(VideoServiceUtil.PlayDirection.NEXT);
                            if (fileTitle != null) {
                                customHoverPopup.setText(fileTitle);
                            }
                            else {
                                customHoverPopup.setText(getResources()
                                        .getText(R.string.hover_fast_forward));
                            }
                        } else if (mSchemeType.isStreamingType() || mSchemeType.isFromHelpProgressBarPreview()) {
                            String fileTitle = VideoFileInfo.getInstance(mContext).getFileTitle();
                            customHoverPopup.setText(fileTitle);
                        } else {
                            customHoverPopup.setText(mContext.getText(R.string.hover_fast_forward));
                        }

                        mHoverPopupWindowFF.setContent(customHoverPopup);
                        return true;
                    }
                });
            }
            mFfButton.setFocusable(true);
        }

        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            mPlayerListBtn = (ImageButton) v
                    .findViewById(R.id.player_list_btn);
            if (mPlayerListBtn != null) {
                mPlayerListBtn
                        .setOnTouchListener(mPlayerListBtnTouchListener);
                mPlayerListBtn.setContentDescription(
                        getResources().getString(R.string.hover_list));
                mPlayerListBtn.setFocusable(true);
                mPlayerListBtn.setOnKeyListener(mPlayerListBtnKeyListener);
                mPlayerListBtn
                        .setImageResource(R.drawable.btn_playerlist_selector);
                mPlayerListBtn.setOnLongClickListener(this);
            }
        }

        // The popup player button is set up only without the L-screen layout; otherwise it is
        // hidden.
        if (Feature.APP_IN_APP && !Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mControllerUtils != null) {
                mControllerUtils.setPopupPlayerBtn(mContext, v);
                ImageButton popupPlayerBtn = mControllerUtils.getPopupPlayerBtn();
                HoverPopupWindow hpw = (HoverPopupWindow) MethodReflector.invoke(popupPlayerBtn, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
                if (hpw != null) {
                    hpw.setPopupGravity(12337);
                }
            }
        } else {
            v.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.GONE);
        }
    }

    /**
     * The <code><strong>setDisableRewFfBtn</strong></code> method disables rewind and fast-forward buttons in the button controller.<br>
     */
    public void setDisableRewFfBtn() {
        if (mRoot != null) {
            // Listeners are removed as well as the views hidden; setEnableRewFfBtn reattaches the
            // same listener instances.
            mRoot.findViewById(R.id.videoplayer_btn_ff).setOnTouchListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setOnKeyListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setClickable(false);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setOnTouchListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setOnKeyListener(null);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setClickable(false);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The <code><strong>setEnableRewFfBtn</strong></code> method enables rewind and fast-forward buttons in the button controller.<br>
     */
    public void setEnableRewFfBtn() {
        if (mRoot != null) {
            mRoot.findViewById(R.id.videoplayer_btn_ff).setOnTouchListener(mFfTouchListener);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setOnKeyListener(mFfKeyListener);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setClickable(true);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setOnTouchListener(mRewTouchListener);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setOnKeyListener(mRewKeyListener);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setClickable(true);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The <code><strong>getFitToSrcBtn</strong></code> method returns the Fit to screen button in the button controller.<br>
     */
    public ImageButton getFitToSrcBtn() {
        return mFitToSrcBtn;
    }

    /**
     * The <code><strong>changeFitToSrcBtn</strong></code> method change the Fit to screen button in the button controller.<br>
     */
    public void changeFitToSrcBtn(boolean enabled) {
        if (mFitToSrcBtn != null) {
            mFitToSrcBtn.setEnabled(enabled);
            mFitToSrcBtn.invalidate();
        }
    }

    /**
     * The <code><strong>isShowing</strong></code> method retrieves the visibility of button controller.<br>
     *
     * @return boolean true/false - true(visible), false(hidden)<br>
     */
    public boolean isShowing() {
        // Logical state; already true during the show animation.
        return mCtrlLayoutShow;
    }

    /**
     * The <code><strong>show</strong></code> method makes the button controller visible.<br>
     */
    public void show() {
        // Acts only when the bar is hidden and resumed, and stops if the layout is not inflated
        // yet.
        if (!mCtrlLayoutShow && mbResume) {

            if (findViewById(R.id.controller_layout) == null) {
                Log.e("VideoBtnController", "show : findViewById() is null view not inflate yet!!!");
                return;
            }

            setVisibleAllViews();
            setPadding();
            refreshFitToScrBtn();

            if (mControllerUtils != null && VUtils.isEasyMode(mContext)) {
                mControllerUtils.updateAutoRotationBtn();
            }

            // Progress and times are updated before the slide, so the texts are current when the
            // bar appears.
            setProgress();

            // Slides up from its own height over 500 ms; mCtrlLayoutState becomes true when the
            // animation ends.
            Animation translateOn = new TranslateAnimation(0, 0, findViewById(R.id.controller_layout).getHeight(), 0);
            translateOn.setDuration(500);
            translateOn.startNow();
            this.setAnimation(translateOn);
            this.setVisibility(View.VISIBLE);
            translateOn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogS.d("VideoBtnController", "show animation end");
                    mCtrlLayoutState = true;
                }
            });

            mCtrlLayoutShow = true;
        }

        // Outside the condition, so it runs on every call, even when the bar is already shown.
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mbResume) {
                updateCaptureBtn();
            }
            changePlayerListBtn();
        }
        // Restarts the refresh loop; when not resumed, the handler drops the message.
        startUpdateProgress();
    }

    private void updateFitToSrcBtn() {
        if (this.mFitToSrcBtn != null) {
            boolean enabled = true;
            VUtils vUtil = VUtils.getInstance();

            // In DLNA or emergency mode the button is disabled and drawn at 40% opacity, but still
            // visible.
            if (vUtil.isDLNAmode() || vUtil.isEmergencymode(this.getContext())) {
                enabled = false;
            }

            this.mFitToSrcBtn.setEnabled(enabled);
            this.mFitToSrcBtn.setAlpha(enabled ? 1f : 0.4f);

            this.mFitToSrcBtn.invalidate();
            this.mFitToSrcBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The <code><strong>onResume</strong></code> method calls startUpdateProgress and creates a thread for BitmapAtTime.<br>
     */
    public void onResume() {
        mbResume = true;
        startUpdateProgress();

        if (!Feature.SUPPORT_AIR_DUAL_VIEW) {
            // The thread is recreated only when one existed and has died; if initProgress never
            // made one, none is made here.
            if (mBitmapThread != null && !mBitmapThread.isAlive()) {
                mBitmapThread = new BitmapAtTime(mHandlerProgressPreview);
                mBitmapThread.setDaemon(true);
                mBitmapThread.start();
            }
        }
    }

    /**
     * The <code><strong>onPause</strong></code> method calls stopUpdateProgress and signals the BitmapAtTime thread.<br>
     */
    public void onPause() {

        mbResume = false;

        if (!Feature.SUPPORT_AIR_DUAL_VIEW) {
            // Message 1 goes to the bitmap thread only if one is not already waiting.
            if (mBitmapThread != null && mBitmapThread.isAlive()) {
                Message msg = new Message();
                msg.what = 1;

                if (!BitmapAtTime.mBackHandler.hasMessages(msg.what)) {
                    BitmapAtTime.mBackHandler.sendMessage(msg);
                }
            }
        }
        stopUpdateProgress();
    }

    /**
     * The <code><strong>hide</strong></code> method hides the button controller.<br>
     */
    public void hide() {
        // Does nothing while hidden or during a drag; the shown flag is cleared at once and the
        // child views are hidden after the slide.
        if (!mCtrlLayoutShow || mbProgressDragStatus) {
            return;
        }

        if (findViewById(R.id.controller_layout) == null) {
            Log.e("VideoBtnController", "hide : findViewById() is null view not inflate yet!!!");
            return;
        }

        // Slides down by its own height over 500 ms, with GONE set at once while the animation is
        // attached.
        Animation translateOff = new TranslateAnimation(0, 0, 0, findViewById(R.id.controller_layout).getHeight());
        translateOff.setDuration(500);
        translateOff.startNow();
        this.setAnimation(translateOff);
        this.setVisibility(View.GONE);
        translateOff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogS.d("VideoBtnController", "hide animation start");
                mCtrlLayoutState = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mMainVideoView != null) {
                    mMainVideoView.updateSubtitleLayout();
                }

                setInvisibleAllViews();
                LogS.d("VideoBtnController", "hide animation end");
            }
        });

        mCtrlLayoutShow = false;

        if (Feature.SUPPORT_AIR_DUAL_VIEW) {
            if (mVTPP != null) {
                mVTPP.removeDelayedMessage();
            }
        }
    }

    /**
     * The <code><strong>forceHide</strong></code> method hides the button controller without animation.<br>
     */
    public void forceHide() {
        // Hides at once without animation, under the same drag rule, and clears both shown flags.
        if (mCtrlLayoutShow && !mbProgressDragStatus) {
            this.setVisibility(View.GONE);
            setInvisibleAllViews();

            if (mMainVideoView != null) {
                mMainVideoView.updateSubtitleLayout();
            }
            mCtrlLayoutShow = false;
            mCtrlLayoutState = false;
        }
    }

    /**
     * The <code><strong>hide</strong></code> method hides the button controller without animation.<br>
     */
    public void hide(boolean display) {
        // Hides at once on true, whatever the drag state, without hiding the child views.
        if (display) {
            if (Feature.SUPPORT_AIR_DUAL_VIEW) {
                if (mVTPP != null) {
                    mVTPP.removeDelayedMessage();
                }
            }

            this.setVisibility(View.GONE);
            mCtrlLayoutShow = false;
            mCtrlLayoutState = false;
        }
    }

    /**
     * The <code><strong>isProgressDraging</strong></code> method retrieves the progress dragging status of seek bar.<br>
     *
     * @return boolean true/false - true(dragging), false(not dragging)<br>
     */
    public boolean isProgressDraging() {
        return mbProgressDragStatus;
    }

    /**
     * The <code><strong>isSKTCloudContentNow</strong></code> method returns SKT cloud content status.<br>
     *
     * @return boolean true/false - true(SKT cloud content), false(not SKT cloud content)<br>
     */
    protected boolean isSKTCloudContentNow() {
        // false when the SKT cloud feature is off.
        return Feature.SKT_CLOUD ?
                VideoSKTCloudUtil.getInstance(mContext).isCloudContent(VideoFileInfo.getInstance(mContext).getVideoUri()) :
                false;
    }

    /**
     * The <code><strong>setInvisibleAllViews</strong></code> method sets all components of the button controller to invisible.<br>
     */
    public void setInvisibleAllViews() {
        if (mRoot != null) {
            // Every id here must exist in the layout; the shown flag is cleared as well.
            mRoot.findViewById(R.id.controller_layout).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.ctrl_button).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_pause).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.ctrl_progressbar).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.ctrl_playtime_text).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.time_current).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.time_total).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.search_speed).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.controller_top_layout).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.search_speed_message).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.play_speed).setVisibility(View.INVISIBLE);

            if (mDetailSeekViewStub != null) {
                mDetailedSeekLayout.setVisibility(View.INVISIBLE);
                mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
                mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
            }
            mRoot.findViewById(R.id.ctrl_progress).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.videocontroller_progress).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.player_list_btn).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.capture_layout).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.capture_btn).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.one_frame_forward_layout).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.one_frame_backward_layout).setVisibility(View.INVISIBLE);
            mRoot.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
            mCtrlLayoutShow = false;
        }
    }

    /**
     * The <code><strong>setVisibleAllViews</strong></code> method sets all components of the button controller to visible.<br>
     */
    public void setVisibleAllViews() {
        if (mRoot != null) {
            mRoot.findViewById(R.id.controller_layout).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.ctrl_button).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_rew).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_ff).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.videoplayer_btn_pause).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.ctrl_progressbar).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.ctrl_progress).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.videocontroller_progress).setVisibility(View.VISIBLE);
            if (Feature.MODEL_VASTA) {
                setVisibleLScreenArrowBtn4vasta();
            } else {
                mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER ? VISIBLE : GONE);
            }
            mRoot.findViewById(R.id.ctrl_playtime_text).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.time_current).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.time_total).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.controller_top_layout).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.search_speed).setVisibility(View.VISIBLE);

            // Rewind and fast-forward are enabled for pausable content unless it is DLNA with a
            // negative database id.
            if (VideoFileInfo.getInstance(mContext).getPauseEnable() && (!VUtils.getInstance().isDLNAmode() || VideoFileInfo.getInstance(mContext).getVideoDbId() >= 0)) {
                setEnableRewFfBtn();
            } else {
                setDisableRewFfBtn();
            }
            // Updates the rotate button, the fit and popup player buttons and the speed button.
            updateBtnControllerBtns();
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                mRoot.findViewById(R.id.capture_layout).setVisibility(View.VISIBLE);
                if (Feature.VIDEO_CAPTURE) {
                    updateCaptureBtn();
                }
                setVisiblePlayerListBtn();
                setVisibleLScreenArrowBtn();
                mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.GONE);
            }

            if (mDetailSeekViewStub != null) {
                // The detail-seek container becomes visible, but both indicators stay hidden until
                // a touch above the bar.
                mDetailedSeekLayout.setVisibility(View.VISIBLE);
                mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
                mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setVisibleFitToScrnPopupPlayerBtn() {
        if (this.mRoot != null) {
            // The fit and popup player buttons are hidden in multiwindow minimum controller mode
            // or when started from the secure lock gallery.
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow() || !VUtils.getInstance().isMultiwindowMinimumControllerMode())
                    && !VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                this.updateFitToSrcBtn();
                this.updatePopupPlayerBtn();
            } else {
                this.mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.GONE);
                this.mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.GONE);
            }
        }
    }

    private void setVisiblePlayerListBtn() {
        if (this.mRoot != null) {
            // Enabled only outside multiwindow with playlist support; otherwise a showing list is
            // closed and the button is disabled but still visible.
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow()) && mSchemeType.isSupportPlaylist()) {
                this.mRoot.findViewById(R.id.player_list_btn).setEnabled(true);
            } else {
                MoviePlayer mainActivity = (MoviePlayer) mContext;
                if (mainActivity.isPlayerListShowing()) {
                    mainActivity.hidePlayerList(false);
                }
                this.mRoot.findViewById(R.id.player_list_btn).setEnabled(false);
            }

            this.mRoot.findViewById(R.id.player_list_btn).setVisibility(View.VISIBLE);
        }
    }

    // mLScreenCtrlPos: 0 = none, 1 = right, 2 = left
    private void setVisibleLScreenArrowBtn() {
        if (this.mRoot != null) {
            // In landscape outside multiwindow, the right arrow shows at 0 or 1 and the left arrow
            // at 0 or 2; otherwise both are gone.
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow()) && VUtils.isLandscape(this.mContext)) {
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(mLScreenCtrlPos != 1 && mLScreenCtrlPos != 0 ? GONE : VISIBLE);
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(mLScreenCtrlPos != 2 && mLScreenCtrlPos != 0 ? GONE : VISIBLE);
            } else {
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(GONE);
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(GONE);
            }
        }
    }

    private void setVisibleLScreenArrowBtn4vasta() {
        if (this.mRoot != null) {
            // The Vasta variant also requires mini controller mode, and it always hides the mini
            // arrow.
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow())
                    && VUtils.isLandscape(this.mContext)
                    && VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER) {
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(mLScreenCtrlPos != 1 && mLScreenCtrlPos != 0 ? GONE : VISIBLE);
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(mLScreenCtrlPos != 2 && mLScreenCtrlPos != 0 ? GONE : VISIBLE);
            } else {
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(GONE);
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(GONE);
            }
            this.mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(GONE);
        }
    }

    private void refreshFitToScrBtn() {
        if (mServiceUtil != null && mFitToSrcBtn != null) {
            // getFitToScnMode is read twice, and both reads must match the order of mViewModeRes.
            mFitToSrcBtn.setImageResource(mViewModeRes[getFitToScnMode()]);

            switch (getFitToScnMode()) {
                case 0:
                    getFitToSrcBtn().setContentDescription(getResources().getString(R.string.tts_fit_to_height));
                    break;
                case 1:
                    getFitToSrcBtn().setContentDescription(getResources().getString(R.string.tts_overlook_aspect_ratio_button));
                    break;
                case 2:
                    getFitToSrcBtn().setContentDescription(getResources().getString(R.string.tts_original_size));
                    break;
                case 3:
                    getFitToSrcBtn().setContentDescription(getResources().getString(R.string.tts_keep_aspect_ratio_button));
                    break;
                default:
                    break;
            }
        } else {
            LogS.d("VideoBtnController", "refreshFitToScrBtn() return");
        }
    }

    private int getFitToScnMode() {
        // A stored mode 0 becomes 1 in multiwindow or with WebVTT subtitles, so the icon
        // video_view_mode_03_n is shown instead of 02.
        int retVal = VideoSettingInfo.get(mContext).getScreenMode();
        if ((VUtils.getInstance().isMultiWindow()
                || SubtitleUtil.getInstance().isWebVTTFileType()
        )
                && retVal == 0
        ) {
            retVal = 1;
        }
        return retVal;
    }

    @Override
    protected void onDetachedFromWindow() {
        LogS.d("VideoBtnController", "VideoBtnController - onDetachedFromWindow");
        // The refresh loop is stopped and every message dropped, so nothing runs after detachment.
        stopUpdateProgress();
        mHandler.removeCallbacksAndMessages(null);
        mCtrlLayoutShow = false;
        super.onDetachedFromWindow();
    }

    public void sendMessage(int msgId, long delayTime) {
        // Replaces any pending message with the same id.
        mHandler.removeMessages(msgId);
        Message msg = mHandler.obtainMessage(msgId);
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    public void removeMessage(int what) {
        mHandler.removeMessages(what);
        // 8 and 9 belong to the rew/ff search: end it and reset its views
        if (what == 9 || what == 8) {
            // Assumes the speed text and both seek buttons exist.
            mIsSearch = false;
            mSpeedTextView.setVisibility(View.GONE);
            mFfButton.setPressed(false);
            mRewButton.setPressed(false);
        }
    }

    private String stringForTime(int timeMs, boolean getTotalPlayTime) {
        // The total time shows a dashed placeholder unless SLink has a saved duration, a
        // presentation service runs in multiwindow, or the content is pausable and the service
        // initialised; the current time is always formatted.
        return getTotalPlayTime ?
                (mSchemeType != null && mSchemeType.isSLink() && SLink.getInstance().getSavedDuration() > 0) ? VUtils.getInstance().converTimeToString(timeMs) :
                        VUtils.getInstance().isPresentationServiceRunning(mContext) && VUtils.getInstance().isMultiWindow() ? VUtils.getInstance().converTimeToString(timeMs) :
                                VideoFileInfo.getInstance(mContext).getPauseEnable() && mServiceUtil.isInitialized() ? VUtils.getInstance().converTimeToString(timeMs) : "--:--:--" :
                VUtils.getInstance().converTimeToString(timeMs);
    }

    public void setProgress(int position) {
        mProgressBar.setProgress(position);
    }
    public int setProgress() {
        // Returns the current position in ms, or 0 during a drag, without a service, or without a
        // bar.
        if (mServiceUtil == null || mbProgressDragStatus) {
            return 0;
        }
        int position = mServiceUtil.getCurrentPosition();

        int duration = mServiceUtil.getDuration();
        if (mProgressBar != null) {
            // Long arithmetic avoids int overflow: for example position 30000 and duration 120000
            // give 25000, while 100000 * 30000 alone exceeds the int range; durations of 1000 ms
            // or less leave the bar at 0.
            if (duration > 1000) {
                // use long to avoid overflow
                long pos = 100000L * position / duration;
                // While playing with TalkBack on, accessibility focus is cleared from the bar
                // before it is moved.
                if (mServiceUtil.isPlaying() && VUtils.getInstance().isTalkBackOn(mContext)) {
                    mProgressBar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                }

                if (VideoFileInfo.getInstance(mContext).getPauseEnable() || VUtils.getInstance().isDLNAmode()) {
                    mProgressBar.setProgress((int) pos);
                } else {
                    LogS.w("VideoBtnController", "setProgress: mServiceUtil.isPauseEnable() is true.");
                }

                int percent = mServiceUtil.getBufferPercentage();
                // No buffering progress for RTSP
                if (!mSchemeType.isRtsp()) {
                    // The buffer percent is scaled to the 100000 range, for example 40% gives
                    // 40000.
                    mProgressBar.setSecondaryProgress(percent * 1000);
                }
            } else {
                Log.d("VideoBtnController", "setProgress: duration is less than zero");
                mProgressBar.setProgress(0);
            }

            // When the service is initialised but reports a non-positive duration while playing,
            // the bar is held at 0.
            if (mServiceUtil.isInitialized() && duration <= 0) {
                if (mServiceUtil.isPlaying()) {
                    mProgressBar.setProgress(0);
                }
            }

            String endnewTime = stringForTime(duration, true);
            String currentnewTime;
            if (mEndTime != null) {
                String endnowTime = mEndTime.getText().toString();
                // The total text changes only when the duration is positive and the text differs.
                if (mEndTime != null && !endnowTime.equals(endnewTime) && duration > 0) {
                    mEndTime.setText(endnewTime);
                    mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, endnewTime));
                }
            }

            currentnewTime = stringForTime(position, false);
            if (mCurrentTime != null
                    && !mCurrentTime.getText().toString().equals(currentnewTime)) {
                mCurrentTime.setText(currentnewTime);
                mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, currentnewTime));

            }
        } else {
            position = 0;
        }
        return position;
    }
    public void setProgressMax() {
        Log.d("VideoBtnController", "setProgressMax()");
        // Called when playback reaches the end: the bar is filled, the current time shows the
        // duration and the refresh loop is stopped.
        if (mProgressBar != null) {
            mProgressBar.setProgress(100000);
        }

        int duration = mServiceUtil.getDuration();
        String endnewTime = stringForTime(duration, true);
        String currentnewTime;
        if (mEndTime != null) {
            String endnowTime = mEndTime.getText().toString();
            if (mEndTime != null && !endnowTime.equals(endnewTime) && duration > 0) {
                mEndTime.setText(endnewTime);
                mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, endnewTime));
            }
        }

        currentnewTime = stringForTime(duration, false);
        if (mCurrentTime != null
                && !mCurrentTime.getText().toString().equals(currentnewTime)) {
            mCurrentTime.setText(currentnewTime);
            mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, currentnewTime));

        }
        stopUpdateProgress();
    }

    private void setPlayPauseButton(int state) {
        int resID;
        int descID;
        // 0 shows play, 1 pause, 2 stop; any other state is drawn as 0.
        if (state == 0) {
            resID = R.drawable.btn_control_play;
            descID = R.string.tts_play_button;
        } else if (state == 1) {
            resID = R.drawable.btn_control_pause;
            descID = R.string.tts_pause_button;

        } else if (state == 2) {
            resID = R.drawable.btn_control_stop;
            descID = R.string.tts_stop_button;
        } else { // other states: same as state 0
            resID = R.drawable.btn_control_play;
            descID = R.string.tts_play_button;
        }
        String desc = getResources().getString(descID);


        mPlayPauseButton.setBackgroundResource(resID);
        mPlayPauseButton.setContentDescription(desc);

    }

    public void updatePausePlayBtn() {
        if (mRoot == null || mPlayPauseButton == null){
            return;
        }

        // Pausable content enables rewind, fast-forward and the bar; DLNA takes the state from
        // mAsfUtil and disables the bar while paused. Non-pausable content shows stop while
        // playing.
        if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
            setEnableRewFfBtn();
            setEnableProgressbar(true);
            if (VUtils.getInstance().isDLNAmode()) {
                if (mAsfUtil.isPlaying()) {
                    setPlayPauseButton(1);
                    setEnableProgressbar(true);
                } else {
                    setPlayPauseButton(0);
                    setEnableProgressbar(false);
                }
            } else {
                if (mServiceUtil.isPlaying()) {
                    setPlayPauseButton(1);
                } else {
                    setPlayPauseButton(0);
                }
            }
        } else {
            setEnableProgressbar(false);
            setDisableRewFfBtn();
            if (mServiceUtil.isPlaying()) {
                setPlayPauseButton(2);
            } else {
                setPlayPauseButton(0);
            }
        }


        // Disable RW/FF only on DLNA Video player.
    if (VUtils.getInstance().isDLNAmode() && VideoFileInfo.getInstance(mContext).getVideoDbId() < 0) {
            // Overrides the enabling above for DLNA items without a database id.
            setDisableRewFfBtn();
        }
        if (mProgressBar != null && VUtils.getInstance().isTalkBackOn(mContext)) {
            mProgressBar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }

    public void setPauseBtn() {
        if (mRoot == null || mPlayPauseButton == null){
            return;
        }
        // Shows the play icon whatever the service state; the enable rules match
        // updatePausePlayBtn.
        if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
            setEnableRewFfBtn();
            setEnableProgressbar(true);
            if (VUtils.getInstance().isDLNAmode()) {
                setPlayPauseButton(0);
                setEnableProgressbar(false);
            } else {
                setPlayPauseButton(0);
            }
        } else {
            setEnableProgressbar(false);
            setDisableRewFfBtn();
            setPlayPauseButton(0);
        }
        if (mProgressBar != null && VUtils.getInstance().isTalkBackOn(mContext)) {
            mProgressBar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }

    public void setButtonArrange() {
        mRewButton.setVisibility(View.VISIBLE);
        mFfButton.setVisibility(View.VISIBLE);
        // Single-item schemes show the rewind and fast-forward icons, list-like schemes previous
        // and next; a secure lock launch without a playlist also uses rewind and fast-forward.
        if ((!mSchemeType.isVideoList() && !mSchemeType.isSLink() && !mSchemeType.isAllShareList()
                && !mSchemeType.isDirectDMC() && !mSchemeType.isFileExternal()
                && (!mSchemeType.isContentExternal() || ((MoviePlayer) mContext).getTutorialWidget()))
                || (mSchemeType.isFromGallerySecureLock() && VideoPlayListUtil.getInstance().getUriArray() == null)) {
            mRewButton.setImageResource(R.drawable.video_control_rew_n);
            mFfButton.setImageResource(R.drawable.video_control_ff_n);
        } else {
            mRewButton.setImageResource(R.drawable.video_control_prev_n);
            mFfButton.setImageResource(R.drawable.video_control_next_n);
        }
    }

    public void resetHoldLongSeek() {
        // Sends request 10 only while a speed is held, so a call with no held speed sends nothing.
        if (mHoldLongSeekSpeed) {
            mServiceUtil.controlRequest(10);
            mHoldLongSeekSpeed = false;
        }
    }

    public boolean isOnLongSeekMode() {
        return mHoldLongSeekSpeed;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // An unchanged value returns at once; the field starts as true.
        if (mButtonEnable == enabled) {
            return;
        }
        LogS.d("VideoBtnController", "setEnabled : " + enabled);
        if (mRoot != null) {
            mRoot.setEnabled(enabled);
        }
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


    private void setEnableProgressbar(boolean enable) {
        if (mProgressBar != null) {
            mProgressBar.setEnabled(enable);
        }
    }
    public void playerStop() {
        // Resets both time texts, the progress and the secondary progress to 0.
        if (mEndTime != null) {
            mEndTime.setText(stringForTime(0, true));
            mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, true)));
        }
         if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(0, false));
            mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, false)));
         }
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }
    }
    private int updateProgressbarPreviewView(int progress, boolean orientationLand) {
        // Returns the horizontal popup offset: near the left edge it shifts right, near the right
        // edge it shifts left, elsewhere 0 keeps it centred; the state is recorded for the
        // background.
        LogS.d("VideoBtnController", "updateProgressbarPreviewView progress : " + progress + " orientation : " + orientationLand);
        int positionEnabled = 1;

        int position = 0;
        int progressBarWidth = 0;
        if (mProgressBar != null) {
            progressBarWidth = mProgressBar.getWidth();
        }

        if (mProgressContent != null) {
            if (positionEnabled != 0) {
                // For example progress 5000 on a 1000 px bar gives 50; with a 160 px thumbnail,
                // left padding 10 and margin 20 the left limit is 80 + 10 - 20 = 70, so the popup
                // shifts by 70 and the state becomes 1.
                position = (int) (progress / 100000.0f * progressBarWidth);
                if (position < (mMeasuredVideoWidth / 2) + mLeftPadding - PROGRESS_MARGIN) {
                    position = (mMeasuredVideoWidth / 2) + mLeftPadding - HOVER_IMAGE_GAP;
                    mProgressThumbViewState = 1;
                } else if (position > progressBarWidth - (mMeasuredVideoWidth / 2) - mLeftPadding + PROGRESS_MARGIN) {
                    position = -((mMeasuredVideoWidth / 2) + mRightPadding - HOVER_IMAGE_GAP);
                    mProgressThumbViewState = 2;
                } else {
                    position = 0;
                    mProgressThumbViewState = 0;
                }
            } else {
                mProgressThumbViewState = 0;
            }
        }
        return position;
    }
    public void removeHoverPopup() {
        // Only the dual-view popup has delayed messages to cancel.
        if (Feature.SUPPORT_AIR_DUAL_VIEW && mVTPP != null) {
            mVTPP.removeDelayedMessage();
        }
    }

    public void dismissAllHoveringPopup() {
        // Dismisses the progress hover popup if the platform returns one, then cancels dual-view
        // work.
        if (mProgressBar != null) {
            if(MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow")) != null) {
                ((HoverPopupWindow) MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow"))).dismiss();
            }
        }

        if (Feature.SUPPORT_AIR_DUAL_VIEW && mVTPP != null) {
            mVTPP.removeDelayedMessage();
        }
    }
    private void initDetailSeekViewStub() {
        // The stub is inflated once per layout; the half and quarter texts get their speed labels
        // then.
        if (mDetailSeekViewStub == null) {
            ViewStub detailView = (ViewStub) mRoot.findViewById(R.id.stub_detail);
            detailView.inflate();
            mDetailSeekViewStub = mRoot.findViewById(R.id.stub_detail_inflated);
            mDetailedSeekLayout = (LinearLayout) mDetailSeekViewStub;
            mHalfDetailedSeekLayout = (LinearLayout)mDetailedSeekLayout.findViewById(R.id.half_details_seek_layout);
            mHalfDetailedSeekLayoutText = (TextView)mDetailedSeekLayout.findViewById(R.id.half_details_seek_text);
            mHalfDetailedSeekLayoutText.setText(getResources().getString(R.string.scrubbing_at_psx_speed, "1/2"));

            mQuarterDetailedSeekLayout = (LinearLayout) mDetailedSeekLayout
                    .findViewById(R.id.quarter_details_seek_layout);
            mQuarterDetailedSeekText = (TextView) mDetailedSeekLayout
                    .findViewById(R.id.quarter_details_seek_text);
            mQuarterDetailedSeekText.setText(getResources().getString(
                    R.string.scrubbing_at_psx_speed,"1/4"));

        }

        // The margin is updated on every touch because the list can open or close between touches.
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mDetailedSeekLayout != null) {
                setDetailedSeekHeight();
            }
        }
    }

    private void setDetailedSeekHeight() {
        // Portrait with the player list showing uses the portrait bottom margin; everything else
        // the normal one.
        if (mContext != null && ((MoviePlayer) mContext).isPlayerListShowing() && !VUtils.isLandscape(mContext)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDetailedSeekLayout
                    .getLayoutParams();
            lp.bottomMargin = (int) getResources().getDimension(
                    R.dimen.detailed_seek_layout_bottom_margin_port);
            mDetailedSeekLayout.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDetailedSeekLayout
                    .getLayoutParams();
            lp.bottomMargin = (int) getResources().getDimension(
                    R.dimen.detailed_seek_layout_bottom_margin);
            mDetailedSeekLayout.setLayoutParams(lp);
        }
    }

    public void setBtnPress(boolean isPress) {
        // Mirrors a pressed state onto the play/pause button and the bar.
        if(mPlayPauseButton != null)
            mPlayPauseButton.setPressed(isPress);

        if(mProgressBar != null)
            mProgressBar.setPressed(isPress);
    }

    public void showAllshareBtnControl(boolean enable) {
        LogS.d("VideoBtnController", "showAllshareBtnControl visible:" + enable);
        // When enable is true, every part is made visible.
        updateFitToSrcBtn();
        if (Feature.ALLSHARE_FRAMEWORK) {
            setEnableProgressbar(true);
        }
        if (enable) {
            // Make sure all views are visible
            setVisibleAllViews();
        }
    }

    public void setSpeedTextViewVisibility(boolean visibility, float speedRate) {
        if (mSpeedTextView == null || mContext == null) {
            return;
        }
        if (visibility) {
            String speedString = new String(" ");
            // For example 0.5 gives " 1/2", 0.25 " 1/4", 2.0 " 2" and 1.5 " 1" by truncation,
            // followed by the speed label and a space; the capture button is refreshed afterwards
            // because it hides while this text shows.
            if (speedRate == 0.5) {
                speedString += "1/2";
            } else if (speedRate == 0.25) {
                speedString += "1/4";
            } else {
                speedString += String.format("%d", (int) speedRate);
            }
            speedString += getResources().getString(R.string.seekspeed) + " ";

            mSpeedTextView.setText(speedString);
            mSpeedTextView.setVisibility(View.VISIBLE);
            // Subtitle layout is updated while the controller is showing
            if (isShowing() && mMainVideoView != null) {
                mMainVideoView.updateSubtitleLayout();
            }
        } else {
            mSpeedTextView.setVisibility(View.GONE);
        }
        // Refresh capture button for the new speed state
        updateCaptureBtn();
    }

    public void releaseView() {
        // Pending messages on both handlers are dropped before the references are unbound.
        mHandler.removeCallbacksAndMessages(null);
        mHandlerProgressPreview.removeCallbacksAndMessages(null);
        ViewUnbindUtil.unbindReferences(this);
    }

    public void setFocus() {
        // No null check: the layout must contain the play/pause button.
        mPlayPauseButton.requestFocus();
    }

    private boolean commonKeyListener(int keyCode, KeyEvent event) {
        // true means ControllerUtils handled the key, and the caller then does not forward it.
        return (mControllerUtils != null && mControllerUtils.commonKeyListener(keyCode, event));
    }

    private boolean isMiniControllerMode() {
        // Needs the stored mini mode 1, landscape, no multiwindow and no easy mode.
        return (getMiniControllerMode() == 1 &&
                VUtils.isLandscape(mContext) && !VUtils.getInstance().isMultiWindow() && !VUtils.isEasyMode(mContext));
    }

    private boolean isMultiwindowLandscapeMode() {
        boolean multiWindowMode;
        // Without a context, only the plain landscape check is used.
        if (mContext == null) {
            LogS.e("VideoBtnController", "isMultiwindowLandscapeMode. mContext is null");
            multiWindowMode = VUtils.isLandscape();
        } else {
            SMultiWindow smw = new SMultiWindow();
            SMultiWindowActivity smwa = new SMultiWindowActivity((Activity) mContext);
            multiWindowMode = (VUtils.getInstance().isMultiWindow() && (VUtils.isLandscape(mContext)
                    || (smw.isFeatureEnabled(3) && smw.getVersionCode() > 0
                    && smwa.isMultiWindow() && smwa.getZoneInfo() == 0)));
        }
        return multiWindowMode;
    }
    public void changePlayerListBtn() {

        // Chooses the on or off icon; the button is enabled when the list has items, there is no
        // multiwindow and the scheme supports playlists, and is made invisible otherwise.
        if (mContext == null) {
            return;
        }
        MoviePlayer mainActivity = (MoviePlayer) mContext;
        if (mainActivity != null && mainActivity.isPlayerListShowing()) {
            mPlayerListBtn.setImageResource(R.drawable.btn_playerlist_on_selector);
        } else {
            mPlayerListBtn.setImageResource(R.drawable.btn_playerlist_selector);
        }
        if ((mainActivity != null) && (mainActivity.mPlayerListView != null)
                && (mainActivity.mPlayerListView.getItemCount() > 0) &&
                ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow())
                && mSchemeType.isSupportPlaylist())) {
            mPlayerListBtn.setEnabled(true);
        } else {
            mRoot.findViewById(R.id.player_list_btn).setVisibility(View.INVISIBLE);
        }

    }

    public void forceUpdateProgressBarSize() {
        LogS.d("VideoBtnController", "force update progress bar size for multiwindow mode changing.");

    }

    /**
     * Lays out the controller buttons and margins for the current window mode, and manages the play speed button.
     */
    public void changeControllerLayout(int windowWidth) {
        if (mRoot == null) {
            return;
        }

        // Reads the layout parameters of every part first, changes them below, and applies them
        // all at the end.
        FrameLayout.LayoutParams LP_Top_Layout = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.controller_top_layout).getLayoutParams();
        FrameLayout.LayoutParams LP_Controller_Layout = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.controller_layout).getLayoutParams();

        RelativeLayout.LayoutParams LP_PlaySpeed_Layout = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.play_speed).getLayoutParams();
        RelativeLayout.LayoutParams LP_Rotate_Btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.rotate_ctrl_icon).getLayoutParams();
        RelativeLayout.LayoutParams LP_time_current = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.time_current).getLayoutParams();
        RelativeLayout.LayoutParams LP_time_total = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.time_total).getLayoutParams();
        RelativeLayout.LayoutParams LP_fit_to_scr_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.fit_to_src_btn).getLayoutParams();
        RelativeLayout.LayoutParams LP_popup_player_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_app_in_app).getLayoutParams();
        RelativeLayout.LayoutParams LP_list_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.player_list_btn).getLayoutParams();
        RelativeLayout.LayoutParams LP_btn_rew = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_rew).getLayoutParams();
        RelativeLayout.LayoutParams LP_btn_ff = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_ff).getLayoutParams();
        FrameLayout.LayoutParams LP_mini_arrow_btn = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.btn_control_mini_arrow).getLayoutParams();
        FrameLayout.LayoutParams LP_lscreen_arrow_btn_right = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).getLayoutParams();
        FrameLayout.LayoutParams LP_lscreen_arrow_btn_left = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).getLayoutParams();
        RelativeLayout.LayoutParams LP_Controller_background_Layout = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.controller_layout_background).getLayoutParams();

        // On tablets in mini mode, D-pad focus runs between the side arrows, the list button and
        // the fit button.
        if (Feature.IS_TABLET && isMiniControllerMode()) {
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setNextFocusRightId(R.id.player_list_btn);
            mRoot.findViewById(R.id.player_list_btn).setNextFocusLeftId(R.id.btn_control_l_screen_arrow_right);
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setNextFocusLeftId(R.id.fit_to_src_btn);
            mRoot.findViewById(R.id.fit_to_src_btn).setNextFocusRightId(R.id.btn_control_l_screen_arrow_left);

        }

        // Defaults used in normal mode; the branches below overwrite some of them.
        int controller_layout_width = LayoutParams.MATCH_PARENT;
        int margin_ctrl_progress = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
        int margin_SIDE = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_side_margin);
        int margin_REW = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_margin_Right);
        int margin_FF = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_ff_margin_Left);
        int margin_ctrl_top_layout_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_top_Layout_marginBottom);
        int margin_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_controller_layout_marginBottom);
        int margin_left_play_speed = (int) getResources().getDimension(R.dimen.vcv_play_speed_img_layout_marginLeft);
        int gravity = Gravity.LEFT;
        int margin_ctrl_background = 0;
        int dimen_controller_width = (int) getResources().getDimension(R.dimen.vcv_controller_layout_width);

        if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            // In the L-screen or Vasta layout the bar takes the fixed controller width unless a
            // multiwindow is narrower than that width; gravity follows mLScreenCtrlPos in
            // landscape outside multiwindow.
            if (!VUtils.getInstance().isMultiWindow() || (VUtils.getInstance().isMultiWindow() && windowWidth > dimen_controller_width)) {
                if (!Feature.MODEL_VASTA) {
                    controller_layout_width = dimen_controller_width;
                }
                if (VUtils.isLandscape(mContext) && !(Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow())) {
                    if (mLScreenCtrlPos == 1) {
                        gravity = Gravity.RIGHT;
                    } else if (mLScreenCtrlPos == 2) {
                        gravity = Gravity.LEFT;
                    } else {
                        gravity = Gravity.CENTER;
                    }
                } else {
                    gravity = Gravity.CENTER;
                }
                // In portrait with the player list showing, the bottom margin grows and the top
                // layout margin is raised by the difference.
                if (VUtils.isLandscape() == false && mContext != null && ((MoviePlayer) mContext).isPlayerListShowing()) {
                    margin_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_controller_layout_marginBottom_on_VideoList);
                    margin_ctrl_top_layout_BOTTOM += margin_BOTTOM - (int) getResources().getDimension(R.dimen.vcv_controller_second_layout_marginBottom_on_VideoList);
                }
            }
        }

        // Easy mode replaces the top layout margin with the easy mode height.
        if (VUtils.isEasyMode(mContext)) {
            //In EasyMode, margin_top_layout_BOTTOM is defined in easymode_height
            margin_ctrl_top_layout_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_videoplayer_easymode_height);
        }
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            // The L-screen layout puts the list button on the left and the fit button on the
            // right.
            LP_list_btn.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LP_list_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LP_fit_to_scr_btn.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LP_fit_to_scr_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        int progress_Padding_left = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
        int progress_Padding_top = mRoot.findViewById(R.id.videocontroller_progress).getPaddingTop();
        int progress_Padding_right = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
        int progress_padding_bottom = mRoot.findViewById(R.id.videocontroller_progress).getPaddingBottom();
        // The mode is reset to NORMAL on each layout; the branches below may replace it, and other
        // methods read it later.
        VUtils.getInstance().setControllerMode(VUtils.ControllerMode.NORMAL);
        if (isMultiwindowLandscapeMode()) {
            // width needed by the pause, rew and ff buttons alone
            int resMinWidth = (int) (getResources().getDimension(R.dimen.vcv_videoplayer_btn_pause_layout_width)
                    + getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width)
                    + getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width));
            // The minimum width covers the pause button and twice the rewind width; with the fit,
            // popup player and side margin added, for example 200 + 150 + 150 = 500 and 500 + 100
            // + 100 + 20 = 720 px.
            int resWidth = resMinWidth;
            resWidth += (int) (getResources().getDimension(R.dimen.vcv_fit_to_src_btn_width)
                    + getResources().getDimension(R.dimen.vcv_videoplayer_btn_app_in_app_width)
                    + getResources().getDimension(R.dimen.common_Side_margin4MultiwindowLandscape));
            // For example a 600 px window is narrower than 720, so the mode becomes
            // MULTIWINDOW_MINIMUM; (600 - 500) / 2 = 50 is less than a 60 px margin, so both seek
            // margins become 0.
            if (resWidth > windowWidth) {
                VUtils.getInstance().setControllerMode(VUtils.ControllerMode.MULTIWINDOW_MINIMUM);

                if (((windowWidth - resMinWidth) / 2) < margin_REW) {
                    margin_REW = margin_FF = 0;
                }
            } else {
                VUtils.getInstance().setControllerMode(VUtils.ControllerMode.MULTIWINDOW_FULL);
                if (((windowWidth - resWidth) / 2) < margin_REW) {
                    margin_REW = margin_FF = 0;
                }
            }
            // A narrow window in the L-screen layout drops the bottom margin.
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && windowWidth <= dimen_controller_width) {
                margin_BOTTOM = 0;
            }

            LogS.d("VideoBtnController", "changeControllerLayout Layout " + windowWidth + " / " + resWidth + " : " + margin_REW);

            // narrow margins for the landscape multiwindow controller
            if (!Feature.SUPPORT_L_SCREEN_CONCEPT
                    || (Feature.SUPPORT_L_SCREEN_CONCEPT && windowWidth <= dimen_controller_width)) {
                // Narrow margins and paddings for the landscape multiwindow bar.
                margin_left_play_speed = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin4MultiwindowLandscape);
                margin_ctrl_progress = margin_left_play_speed;
                progress_Padding_left = progress_Padding_right = margin_ctrl_progress;
                margin_SIDE = (int) getResources().getDimension(R.dimen.common_Side_margin4MultiwindowLandscape);
            }

            // No mini arrow in multiwindow; the fit and popup player buttons follow the
            // minimum-mode rule.
            mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(View.GONE);
            setVisibleFitToScrnPopupPlayerBtn();
        } else if (isMiniControllerMode()) {
            // Mini controller: smaller margins, the mini width, and gravity from the stored side
            // outside Vasta.
            VUtils.getInstance().setControllerMode(VUtils.ControllerMode.MINI_CONTROLLER);
            margin_FF = (int) getResources().getDimension(R.dimen.common_FF_REW_margin4MiniController);
            margin_REW = margin_FF;
            margin_left_play_speed = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin4MiniController);
            margin_ctrl_progress = margin_left_play_speed;
            progress_Padding_left = progress_Padding_right = margin_ctrl_progress;
            margin_SIDE = (int) getResources().getDimension(R.dimen.common_Side_margin4MiniController);
            controller_layout_width = (int) getResources().getDimension(R.dimen.common_miniController_width);
            if (Feature.MODEL_VASTA == false) {
                if (VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1) {
                    gravity = Gravity.RIGHT;
                } else {
                    gravity = Gravity.LEFT;
                }
            }
            margin_ctrl_background = (int) getResources().getDimension(R.dimen.common_side_margin4MiniController_background);
            mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(View.VISIBLE);
        }
        mRoot.findViewById(R.id.controller_layout_background).setBackgroundResource(R.color.videoplayer_controller_bg);
        // Gravity from above combined with bottom alignment for the top layout, the controller and
        // the mini arrow.
        LP_Top_Layout.gravity = gravity | Gravity.BOTTOM;
        LP_Controller_Layout.gravity = gravity | Gravity.BOTTOM;
        LP_mini_arrow_btn.gravity = gravity | Gravity.BOTTOM;
        if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            LP_lscreen_arrow_btn_right.gravity = gravity | Gravity.BOTTOM;
            LP_lscreen_arrow_btn_left.gravity = gravity | Gravity.BOTTOM;
        }

        // Play speed sits on the left and the rotate button on the right in every mode.
        LP_PlaySpeed_Layout.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LP_PlaySpeed_Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LP_Rotate_Btn.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LP_Rotate_Btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        LP_Top_Layout.width = controller_layout_width;
        LP_Controller_Layout.width = controller_layout_width;

        LP_time_current.leftMargin = margin_ctrl_progress;
        LP_time_total.rightMargin = margin_ctrl_progress;
        LP_Rotate_Btn.rightMargin = margin_SIDE;

        LP_Rotate_Btn.leftMargin = 0;
        LP_PlaySpeed_Layout.rightMargin = 0;
        LP_PlaySpeed_Layout.leftMargin = margin_left_play_speed;
        // do not change popup player btn when SUPPORT_L_SCREEN_CONCEPT is enabled
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            // The L-screen layout gives side margins to the fit and list buttons; other layouts
            // give them to the fit and popup player buttons.
            LP_fit_to_scr_btn.rightMargin = margin_SIDE;
            LP_fit_to_scr_btn.leftMargin = 0;
            LP_list_btn.leftMargin = margin_SIDE;
        } else {
            LP_popup_player_btn.leftMargin = 0;
            LP_fit_to_scr_btn.rightMargin = 0;
            LP_fit_to_scr_btn.leftMargin = margin_SIDE;
            LP_popup_player_btn.rightMargin = margin_SIDE;
        }

        LP_btn_rew.rightMargin = margin_REW;
        LP_btn_ff.leftMargin = margin_FF;

        LP_Top_Layout.bottomMargin = margin_ctrl_top_layout_BOTTOM;
        LP_Controller_Layout.bottomMargin = margin_BOTTOM;

        // Mini mode insets the background on all four sides; other modes reset the inset to 0.
        LP_Controller_background_Layout.setMargins(margin_ctrl_background, margin_ctrl_background, margin_ctrl_background, margin_ctrl_background);

        //mini controller left/right
        if (VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER && Feature.MODEL_VASTA == false) {
            // The arrow sits just outside the bar, for example 20 + 600 - 16 = 604 px from the
            // side the bar is anchored to.
            int miniArrowMargin = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_control_mini_arrow_marginLeftRight) + controller_layout_width - margin_SIDE;
            if (VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1) {
                LP_mini_arrow_btn.rightMargin = miniArrowMargin;
                LP_mini_arrow_btn.leftMargin = 0;
                mRoot.findViewById(R.id.btn_control_mini_arrow).setBackgroundResource(R.drawable.btn_control_mini_arrow_right);
                mRoot.findViewById(R.id.btn_control_mini_arrow).setContentDescription(getResources().getString(R.string.ss_move_panel_left_opt));
            } else {
                LP_mini_arrow_btn.rightMargin = 0;
                LP_mini_arrow_btn.leftMargin = miniArrowMargin;
                mRoot.findViewById(R.id.btn_control_mini_arrow).setBackgroundResource(R.drawable.btn_control_mini_arrow_left);
                mRoot.findViewById(R.id.btn_control_mini_arrow).setContentDescription(getResources().getString(R.string.ss_move_panel_right_opt));
            }
        }
        //lscreen arrow left/right position
        if ((Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) && !isMultiwindowLandscapeMode()) {
            // For example a 1000 px width and a 20 px margin give 1020; with a 40 px centre margin
            // the centred arrows sit at 500 + 40 + 20 = 560.
            int margin = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_control_mini_arrow_marginLeftRight);
            int margin_center = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_control_mini_arrow_marginLeftRight_center);
            int miniArrowMargin = controller_layout_width + margin;
            int miniArrowMargin_center = (controller_layout_width / 2) + margin_center + (margin_center / 2);
            if (mLScreenCtrlPos == 1) {
                if (isShowing()) {
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.VISIBLE);
                }
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.GONE);
                LP_lscreen_arrow_btn_right.rightMargin = miniArrowMargin;
                LP_lscreen_arrow_btn_right.leftMargin = 0;
            } else if (mLScreenCtrlPos == 0) {
                if (isShowing()) {
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.VISIBLE);
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.VISIBLE);
                }
                LP_lscreen_arrow_btn_right.rightMargin = miniArrowMargin_center;
                LP_lscreen_arrow_btn_right.leftMargin = 0;
                LP_lscreen_arrow_btn_left.rightMargin = 0;
                LP_lscreen_arrow_btn_left.leftMargin = miniArrowMargin_center;
            } else {
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.GONE);
                if (isShowing()) {
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.VISIBLE);
                }
                LP_lscreen_arrow_btn_left.rightMargin = 0;
                LP_lscreen_arrow_btn_left.leftMargin = miniArrowMargin;
            }
            // the L screen arrows are hidden in portrait
            if (VUtils.isLandscape(mContext) == false) {
                // The L-screen arrows are hidden in portrait.
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.GONE);
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.GONE);
            }
        }

        // Applies the progress paddings, keeping the layout's own top and bottom paddings.
        mRoot.findViewById(R.id.videocontroller_progress).setPadding(progress_Padding_left, progress_Padding_top, progress_Padding_right, progress_padding_bottom);

        // Assigning the parameters back makes the layout apply them.
        mRoot.findViewById(R.id.controller_top_layout).setLayoutParams(LP_Top_Layout);
        mRoot.findViewById(R.id.play_speed).setLayoutParams(LP_PlaySpeed_Layout);
        mRoot.findViewById(R.id.controller_layout).setLayoutParams(LP_Controller_Layout);
        mRoot.findViewById(R.id.time_current).setLayoutParams(LP_time_current);
        mRoot.findViewById(R.id.time_total).setLayoutParams(LP_time_total);
        mRoot.findViewById(R.id.fit_to_src_btn).setLayoutParams(LP_fit_to_scr_btn);
        mRoot.findViewById(R.id.player_list_btn).setLayoutParams(LP_list_btn);
        mRoot.findViewById(R.id.videoplayer_btn_rew).setLayoutParams(LP_btn_rew);
        mRoot.findViewById(R.id.videoplayer_btn_ff).setLayoutParams(LP_btn_ff);
        mRoot.findViewById(R.id.btn_control_mini_arrow).setLayoutParams(LP_mini_arrow_btn);
        mRoot.findViewById(R.id.controller_layout_background).setLayoutParams(LP_Controller_background_Layout);
        // do not change popup player btn when SUPPORT_L_SCREEN_CONCEPT is enabled
        if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setLayoutParams(LP_lscreen_arrow_btn_right);
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setLayoutParams(LP_lscreen_arrow_btn_left);
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                changePlayerListBtn();
            }
            if (Feature.MODEL_VASTA) {
                setVisibleLScreenArrowBtn4vasta();
            }
        } else {
            mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setLayoutParams(LP_popup_player_btn);
            mRoot.findViewById(R.id.rotate_ctrl_icon).setLayoutParams(LP_Rotate_Btn);
        }

        // Adjusts the play time text for the multiwindow landscape case.
        changeControllerLayout(isMultiwindowLandscapeMode());
        LogS.d("VideoBtnController", "changeControllerLayout Layout Changed");

    }

    private void changeControllerLayout(boolean isMultiwindowMode) {
        if (mRoot == null) {
            return;
        }

        int margin = 0;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.ctrl_playtime_text).getLayoutParams();
        // move the play time text up in landscape multiwindow
        if (isMultiwindowMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape multiwindow lifts the play time text with a negative top margin, for
            // example a 20 px dimension gives -20; otherwise the margin is set back to 0, undoing
            // an earlier lift.
            margin -= (int) getResources().getDimension(R.dimen.common_top_margin4MultiwindowLandscape);
        }
        lp.topMargin = margin;
        mRoot.findViewById(R.id.ctrl_playtime_text).setLayoutParams(lp);
    }

    private int getMiniControllerMode() {
        return VideoSettingInfo.get(mContext).getMiniCtrlMode();
    }

    private void openPlaySpeed() {
        // The popup is created once and reused; its update listener is set again on each open so
        // the speed button follows the change.
        if (mVideoPlaySpeedpopup == null) {
            mVideoPlaySpeedpopup = new VideoPlaySpeedPopup(getContext());
        }
        mVideoPlaySpeedpopup.setOnUpdatedListener(new VideoPlaySpeedPopup.OnUpdatedListener() {
            @Override
            public void onUpdated() {
                updatePlaySpeedBtn();
            }
        });

        if (!mVideoPlaySpeedpopup.isPopupShowing()) {
            mVideoPlaySpeedpopup.showPopup();
        }
        // The controller is hidden while the speed popup is open.
        if (mMainVideoView != null) {
            mMainVideoView.forceHideController();
        }
    }

    public void dismissPlaySpeed() {
        if (mVideoPlaySpeedpopup != null && mVideoPlaySpeedpopup.isPopupShowing()) {
            mVideoPlaySpeedpopup.dismiss();
        }
    }

    private String updatePlaySpeedText() {
        int currentSpeed = VideoPlaySpeedPopup.getCurrentSpeed();
        // The index maps to speed (index + 5) * 0.1, for example index 5 gives 1.0x, 0 gives 0.5x
        // and 15 gives 2.0x; String.format uses the default locale, so the decimal separator may
        // differ.
        float playspeed = (float) (currentSpeed + 5) * 0.1f;
        String text = String.format("%.1f", playspeed);
        return text + "x";
    }

    public void updatePlaySpeedBtn() {
        // Shown only when the setting is ON and VUtils does not block play speed.
        boolean playSeepdBtnVisible = (VideoSettingInfo.get(mContext).getPlaySpeedVisibility() == VideoSettingInfo.ON);

        if (mPlaySpeedButton == null || mPlaySpeedTextView == null) {
            return;
        }

        if (playSeepdBtnVisible && blockPlaySpeed() == false) {
            String speed = updatePlaySpeedText();
            mPlaySpeedButton.setVisibility(View.VISIBLE);
            mPlaySpeedTextView.setVisibility(View.VISIBLE);
            mPlaySpeedTextView.setText(speed);
        } else {
            mPlaySpeedButton.setVisibility(View.INVISIBLE);
            mPlaySpeedTextView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean blockPlaySpeed() {
        return VUtils.getInstance().blockPlaySpeed();
    }

    public boolean isBtnShow() {
        // Updates the speed button first, then reports whether capture, play speed, search speed
        // or rotate controls are visible.
        updatePlaySpeedBtn();
        return (Feature.SUPPORT_L_SCREEN_CONCEPT && mCaptureLayout != null
                && this.mCaptureBtn != null && this.mCaptureBtn.getVisibility() == View.VISIBLE)
                || (mPlaySpeedButton != null && mSpeedTextView != null
                && (mPlaySpeedButton.getVisibility() == View.VISIBLE || this.mSpeedTextView
                .getVisibility() == View.VISIBLE)) || (!Feature.SUPPORT_L_SCREEN_CONCEPT && mRoot != null
                && mRoot.findViewById(R.id.rotate_ctrl_icon).getVisibility() == View.VISIBLE);
    }

    public void updateCaptureBtn() {
        if ((this.mCaptureBtn != null) && (this.mControllerUtils != null)) {
            // Visible only with capture mode on, a capturable frame, and no search speed text
            // showing.
            if (this.mControllerUtils.isCaptureModeOn() 
                    && canCaptureVideoFrame()
                    && (mSpeedTextView == null || mSpeedTextView.getVisibility() != View.VISIBLE)) {
                this.mCaptureBtn.setVisibility(View.VISIBLE);
            } else {
                this.mCaptureBtn.setVisibility(View.INVISIBLE);
            }
        }
        if (mControllerUtils != null) {
            this.mControllerUtils.updateOneFrameForwardBackwardBtn(this.mRoot);
        }
    }

    public boolean canCaptureVideoFrame() {
        return this.mControllerUtils.canCaptureVideoFrame();
    }

    public void setAndUpdateTts() {
        String description_left = null;
        String description_right = null;

        // At 1 the right arrow gets "to centre" and the left arrow none; at 2 the left arrow gets
        // "to centre"; at 0 the right arrow gets "move left" and the left arrow "move right".
        if (mLScreenCtrlPos == 1) {
            description_left = getResources().getString(R.string.ss_move_panel_to_centre_opt);
        } else if (mLScreenCtrlPos == 2) {
            description_right = getResources().getString(R.string.ss_move_panel_to_centre_opt);
        } else {
            description_left = getResources().getString(R.string.ss_move_panel_left_opt);
            description_right = getResources().getString(R.string.ss_move_panel_right_opt);
        }

        if (mLScreenArrowBtnLeft != null && mLScreenArrowBtnRight != null) {
            mLScreenArrowBtnRight.setContentDescription(description_left);
            mLScreenArrowBtnLeft.setContentDescription(description_right);
        }
    }

    public void updatePlayListBtn() {
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            setVisiblePlayerListBtn();
        }
    }

    public void updatePopupPlayerBtn() {
        if (mRoot != null && mControllerUtils != null && !Feature.SUPPORT_L_SCREEN_CONCEPT) {
            mControllerUtils.updatePopupPlayerBtn(mRoot);
        }
    }

    public void updateBtnControllerBtns() {
        if (mRoot != null) {
            if (!Feature.SUPPORT_L_SCREEN_CONCEPT && mControllerUtils != null) {
                mControllerUtils.updateAutoRotationBtn();
            } else {
                mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.GONE);
            }
            setVisibleFitToScrnPopupPlayerBtn();
            updatePlaySpeedBtn();
        }
    }

    private boolean blockSpeedSeek(){
        // Modes where long seek is not offered: DLNA, AllShare list, SLink streaming and DMS
        // playback.
        return VUtils.getInstance().isDLNAmode() ||
                VideoSchemeType.getInstance().isAllShareList() ||
                VideoSchemeType.getInstance().isSLinkStreamingType() ||
                VideoSchemeType.getInstance().isFromDms();
    }

    @Override
    public boolean onLongClick(View v) {
        // A missing view or description consumes the long click without a toast.
        if(v == null || v.getContentDescription() == null) {
            return true;
        }

        int[] location = new int[2];
        Rect locationOnScreen = new Rect();
        View refView = v;

        refView.getLocationOnScreen(location);

        getWindowVisibleDisplayFrame(locationOnScreen);
        Context context = getContext();
        String viewStr = v.getContentDescription().toString();
        Toast cheatSheet = Toast.makeText(context, viewStr, Toast.LENGTH_SHORT);
        int width = refView.getWidth();
        int height = refView.getHeight();
        // Outside the L-screen layout the play speed toast is raised by twice the view height, and
        // a notification height is added unless the window is scaled.
        if (!Feature.SUPPORT_L_SCREEN_CONCEPT && viewStr.equals(context.getResources().getString(R.string.playspeed))) {
            height *= 2;
        }
        if (VUtils.getInstance().isScaleWindow() == false) {
            height += (int) context.getResources().getDimension(R.dimen.notification_height);
        }
        // Place the toast horizontally centered on the view, above it
        cheatSheet.setGravity(Gravity.TOP | Gravity.LEFT,
                (location[0] + width / 2), location[1] - height);
        ToastThemeSetter.setLightTheme(context, cheatSheet, viewStr);
        cheatSheet.show();
        return true;
    }

    /**
     * Announces the current time text when the bar gains accessibility focus, and retypes the
     * focused and selected events as focus-cleared, so services receive that type instead.
     */
    public static class SeekBarTalkBackAccessibilityDelegate extends View.AccessibilityDelegate{

        private final TextView mCurrentTimeTextView;
        private final Context mContext;

        public SeekBarTalkBackAccessibilityDelegate(Context context, TextView currentTimeTextView){
            mContext = context;
            mCurrentTimeTextView = currentTimeTextView;
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);

            if(TalkBackUtils.isTalkBackEnabled(mContext)){
                final int eventType = event.getEventType();
                switch (eventType){
                    case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                        final AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                        if(accessibilityManager != null){
                            AccessibilityEvent talkbackAnnounceEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                            String currentTime = TalkBackUtils.getSeekBarDescription(mContext, mCurrentTimeTextView.getText().toString());
                            talkbackAnnounceEvent.getText().add(currentTime);

                            event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            accessibilityManager.sendAccessibilityEvent(talkbackAnnounceEvent);
                        }
                        break;
                    case AccessibilityEvent.TYPE_VIEW_SELECTED:
                        event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                        break;
                }
            }
        }
    }

    public void stopUpdateProgress() {
        // Message 1 is SHOW_PROGRESS; removing it ends the refresh loop.
        mHandler.removeMessages(1);
    }

    public void startUpdateProgress() {
        // Removes any pending refresh before posting one, so only one loop runs.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    private void keepShowingController(int showtime) {
        // Hands the show time to MainVideoView, which owns the hide timing; without it the request
        // is dropped.
        if(mMainVideoView != null){
            mMainVideoView.keepShowingController(showtime);
        }
    }
}
