/*
 * Builds and runs the bottom control bar of a floating mini video player: a play/pause button,
 * previous and next buttons that also seek on a long press, a shared progress bar and an exit
 * layout owned by the service. Touch and key listeners turn a short press into a listener command
 * and a long press into a long-seek state machine in performCommand. A Handler tick drives that
 * state machine every 500 ms through ffSeek and rewSeek with a step that doubles. The same Handler
 * refreshes the progress bar every 500 ms while the bar is shown and fades it out after
 * CONTROLLER_TIME_OUT. mLongSeekMode, mLongKeyCnt, mSeekPos and the two hold flags are shared
 * between the listeners, the Handler and the seek helpers.
 */
package com.sec.android.app.videoplayer.miniapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

/**
 * Extends RelativeLayout so it can be added to the parent container directly; after
 * addControllerView the inflated controller layout is its only child.
 */
public class MiniVideoBtnController extends RelativeLayout {
	private static final String TAG = "MiniVideoBtnController";

	/**
	 * Delay in ms before FADE_OUT hides the bar. show() uses this delay for any timeout except the
	 * one-hour value.
	 */
	public static final int CONTROLLER_TIME_OUT = 3000;
	/**
	 * Message codes for mHandler. sendMessage(what, delay) removes a pending message with the same
	 * code first, so each long-seek tick replaces the one before it.
	 */
	private static final int SHOW_PROGRESS = 1;
	private static final int DELAYED_CMD_PLAYSHORT = 32;
	private static final int HIDE_SPEEDTEXT = 12;
	private static final int SHOW_SPEEDTEXT = 11;
	private static final int FADE_OUT = 100;
	private static final int LONGSEEKMSG = 3;
	private static final int FFLONGSEEK = 0;
	private static final int REWLONGSEEK = 1;
	/**
	 * arg1 picks the toast: 0 for fast forward (next button), 1 for rewind (previous button).
	 */
	protected static final int FFW_RWD_NOT_SUPPORT = 30;
	/**
	 * Progress bar maximum. A position maps to 100000 * position / duration, computed in long
	 * because this constant is long; 30000 ms of 120000 ms gives 25000.
	 */
	private static final long PROGRESS_RESOLUTION = 100000;
	/**
	 * Press length in ms that separates a short press (skip command) from a long press (seek hold
	 * or a "not supported" toast).
	 */
	private static final long LONG_PRESS_TIME = 500;
    /**
     * Second argument to MiniVideoSurface.seekTo: each step of a long seek uses IFRAME_SEEK, and
     * the final seek that ends a long seek uses REAL_SEEK.
     */
    public static final int IFRAME_SEEK = 0;
    public static final int REAL_SEEK = 1;
    /**
     * Fade length in ms for the controller, the progress bar and the exit layout.
     */
    public static final long ANIMATION_DURATION = 300;

	private ImageButton mPlayPauseButton;

	protected TextView mSpeedText = null;

	private ImageButton mNextButton;
	private ImageButton mPrevButton;


	private ProgressBar mProgressBar = null;
	private MiniVideoSurface mMiniPlayer;

	private Context mContext = null;
	private SchemeType mSchemeType = null;
	protected RelativeLayout mParent = null;
	protected RelativeLayout mSpeedLayout = null;
	protected RelativeLayout mVideoBtnLayout = null;
	protected View mRoot = null;

	public MiniVideoSubtitleView mMiniSubtitleView = null;
	private OnCommandListener mOnCommandListener = null;
	interface OnCommandListener {
		public void performCommand(int what);
	}

	/**
	 * True from show() until hide(), forceHide() or detach; gates the SHOW_PROGRESS loop and the
	 * early return in hide().
	 */
	private boolean mCtrlLayoutShow = false;

	/**
	 * Last value passed to setEnabled, starting at true, so setEnabled only does work when the
	 * value changes.
	 */
	private boolean mButtonEnable = true;
	/**
	 * Set when a long press on prev/next is released, so the seek keeps running after the finger
	 * lifts; a later short press or resetHoldLongSeek ends it.
	 */
	private boolean mHoldLongSeekSpeed = false;
	/**
	 * While set, ffSeek and rewSeek stop changing mLongKeyCnt, so the seek keeps a fixed step.
	 * Command 15 sets it; commands 6, 7, 10 and 11 clear it.
	 */
	private boolean mHoldLongSeekSpeed4SeekSpeedChange = false;
	private HoverPopupWindow mHoverPopupWindowPrev = null;
	private HoverPopupWindow mHoverPopupWindowFF = null;
	private MiniVideoPlayerService mService = null;

	/**
	 * Shared by the prev and next key listeners. 0 means no key-down has been recorded, so key
	 * repeats keep the first down time.
	 */
	private long mDownKeyPressTime = 0;
	AlphaAnimation mControllerAnimation = null;
	AlphaAnimation mExitAnimation = null;
	AlphaAnimation mProgressAnimation = null;
	/**
	 * Signed speed counter for a long seek: positive steps forward, negative steps backward. The
	 * step is 1000 * 2^(|count|/2) ms, and the count is capped at ±12, so the largest step is 64
	 * s.
	 */
	private int mLongKeyCnt = 0;
	// 0: no long seek, 1: fast forward, 2: rewind
	private int mLongSeekMode = 0;
	/**
	 * Target position in ms built up by the seek steps. 0 means the next step takes the player's
	 * current position as its start.
	 */
	private int mSeekPos = 0;
	/**
	 * Last stepped position; ffSeek's end check reads it, and command 10 reuses the field for the
	 * final seek position.
	 */
	private long mLastPos = 0;

	/**
	 * Stores its collaborators and builds the views at once. show() and updatePausePlayBtn() call
	 * into mService and mMiniPlayer without null checks, so both must be non-null.
	 */
	public MiniVideoBtnController(Context context,
			RelativeLayout parent, MiniVideoSurface miniSurface, MiniVideoSubtitleView miniSubtitleView,
			SchemeType schemeType, ProgressBar progressBar, MiniVideoPlayerService miniVideoPlayerService) {
		super(context);
		mRoot = this;
		mParent = parent;
		mContext = context;
		mSchemeType = schemeType;
		mMiniPlayer = miniSurface;
		mMiniSubtitleView = miniSubtitleView;
		mProgressBar = progressBar;
		mService = miniVideoPlayerService;
		initView();
	}


	/**
	 * Attaches this view to the parent at the bottom centre, at the control-bar height, leaves it
	 * hidden and then inflates the buttons.
	 */
	private void initView() {
		LogS.d(TAG, "MiniVideoBtnController - initFloatingWindow");

		// Before it is attached, getRootView() returns this view itself, so this controller is
		// what gets added to mParent.
		View mDecor = this.getRootView();
		int height = (int) mContext.getResources().getDimension(R.dimen.vcv_popup_player_ctrl_height);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		if (mParent != null) {
			mParent.addView(mDecor, lp);
		}

		// Stays hidden until show(); hide(), forceHide() and FADE_OUT set it back to GONE.
		this.setVisibility(View.GONE);
		addControllerView();
	}

	public void setUpdate() {
		updatePausePlayBtn();
	}

	/**
	 * Rebuilds the child view from scratch; removeAllViews runs first so repeated calls never
	 * stack two controller layouts. makeControllerView rebinds the button fields and listeners.
	 */
	public void addControllerView() {
		removeAllViews();
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.bottomMargin = (int) mContext.getResources()
				.getDimension(R.dimen.vcv_popup_player_controller_layout_margin_bottom);
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		View v = makeControllerView();
		addView(v, rp);

		Configuration config = mContext.getResources().getConfiguration();
		// On devices with a 12-key keypad and D-pad navigation the controller takes focus, so key
		// events reach the button key listeners.
		if (config.keyboard == Configuration.KEYBOARD_12KEY
				&& config.navigation == Configuration.NAVIGATION_DPAD) {
			v.requestFocus();
		}

		// Touches on the controller layout itself are not consumed.
		v.findViewById(R.id.mini_video_controller_layout).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * Inflates with a null parent, so addControllerView supplies the layout params. mRoot is
	 * replaced by the inflated tree, which the listeners' null checks and setEnableNextPrev then
	 * use.
	 */
	protected View makeControllerView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = inflater.inflate(R.layout.mini_controller, null);

		mSpeedLayout = (RelativeLayout) mRoot.findViewById(R.id.mini_video_play_speed_layout);
		mSpeedText = (TextView) mRoot.findViewById(R.id.mini_video_play_speed_text);
		mVideoBtnLayout = (RelativeLayout) mRoot.findViewById(R.id.mini_video_btn_layout);

		if (Feature.SUPPORT_AIA_CONTROLLER) {
			mVideoBtnLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.video_popup_player_ctrl_bg_color));
			mSpeedLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.video_popup_player_play_speed_bg_color));
		}

		initControllerView(mRoot);
		return mRoot;
	}

	/**
	 * Uses the looper of the thread that builds the controller. It runs the progress refresh loop,
	 * the auto-hide, the long-seek ticks, the "not supported" toasts and the speed label.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				// The refresh loop re-arms itself every 500 ms only while the bar is shown, and
				// hide() removes it. During a long seek each seek step updates the bar itself, so
				// the periodic read of the player position is skipped.
				if (mCtrlLayoutShow) {
					if (!isInSeekingMode()) {
						setProgress();
					}
					mHandler.removeMessages(SHOW_PROGRESS);
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 500);
				}
				break;
			case FADE_OUT:
				mHandler.removeMessages(FADE_OUT);
				hide(true);
				break;
			// One long-seek step: mode 1 steps forward, mode 2 steps backward. In mode 0, after a
			// reset, a leftover tick does nothing.
			case LONGSEEKMSG:
				if (mLongSeekMode == 1) {
					ffSeek();
				} else if (mLongSeekMode == 2) {
					rewSeek();
				}
				break;


			case FFW_RWD_NOT_SUPPORT:
				mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
				if (msg.arg1 == 0) {
					VUtils.getInstance4PopupPlayer()
					.showToast(R.string.fast_forward_not_supported, Toast.LENGTH_LONG);
				} else {
					VUtils.getInstance4PopupPlayer()
					.showToast(R.string.rewind_not_supported, Toast.LENGTH_LONG);
				}
				break;
			case HIDE_SPEEDTEXT:
				setSpeedTextVisibility(View.GONE);
				break;
			case SHOW_SPEEDTEXT:
				setSpeedTextVisibility(View.VISIBLE);
				break;
			// Delayed play/pause tap: sends listener command 3, the same command the play/pause
			// listeners send, and restarts the auto-hide. Nothing happens if no listener is set.
			case DELAYED_CMD_PLAYSHORT:
				mHandler.removeMessages(DELAYED_CMD_PLAYSHORT);
				if (mOnCommandListener != null) {
					mOnCommandListener.performCommand(3);
					show(false, CONTROLLER_TIME_OUT);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Touch listener for play/pause button. play/pause button only reacts on
	 * ACTION_UP event.
	 */
	private View.OnTouchListener mPauseTouchListener = new View.OnTouchListener() {
		// Acts only when the finger lifts inside the button bounds, so sliding off cancels the
		// tap. A running long seek is ended first with command 11, so its final real seek is
		// issued before play/pause toggles. Returns false so the button still gets its normal
		// pressed-state handling.
		public boolean onTouch(View v, MotionEvent event) {
			if (null != mRoot) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (0 <= event.getX() && v.getWidth() >= event.getX()
							&& 0 <= event.getY()
							&& v.getHeight() >= event.getY()) {
						if (isInSeekingMode()) {
							performCommand(11);
						}
						if (mOnCommandListener != null) {
							mOnCommandListener.performCommand(3);
							show(false, CONTROLLER_TIME_OUT);
						}
					}
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Key Listener for play/pause button. play/pause button reacts on ACTION_UP
	 * event when the key is played short. When the key is played long, do NOT
	 * react on long-pressing.
	 */

	private View.OnKeyListener mPauseKeyListener = new View.OnKeyListener() {
		// Only a key-up of DPAD_CENTER, SPACE or ENTER toggles play/pause. Key-downs and repeats
		// are ignored, and the event is never consumed.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;
			if (null != mRoot) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER:
					switch (event.getAction()) {
					case KeyEvent.ACTION_UP:
						if (mOnCommandListener != null) {
							mOnCommandListener.performCommand(3);
							show(false, CONTROLLER_TIME_OUT);
						}

						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			return retVal;
		}
	};


	/**
	 * Touch listener for previous (rewind) button
	 */
	private View.OnTouchListener mPrevTouchListener = new View.OnTouchListener() {
		// Per-gesture flag, so leaving the bounds during a drag ends the seek only once.
		private boolean isOutside = false;

		public boolean onTouch(View v, MotionEvent event) {
			if (null != mRoot) {
				// How long the finger has been down; compared with LONG_PRESS_TIME to tell a tap
				// (under 500 ms) from a long press.
				long pressTime = event.getEventTime() - event.getDownTime();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogS.d(TAG, "mPrevTouchListener. ACTION_DOWN");
					isOutside = false;
					// For AllShare lists and SLink, speed seeking is blocked. Instead a "rewind
					// not supported" toast is scheduled 500 ms later; a short release cancels it,
					// so only a long press shows it.
					if (blockSpeedSeek()) {
						LogS.d(TAG, "mRewTouchListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(
								FFW_RWD_NOT_SUPPORT, 1, 0), LONG_PRESS_TIME);
						// Any timeout other than the one-hour value schedules FADE_OUT after
						// CONTROLLER_TIME_OUT, so this call fades after 3 s like the others.
						show(false, CONTROLLER_TIME_OUT * 1200);
					} else {
						// Starts the rewind long seek (mode 2) and schedules its first step 500 ms
						// later.
						performCommand(7);
					}
					break;

				case MotionEvent.ACTION_UP:
					LogS.d(TAG, "mPrevTouchListener. ACTION_UP");

					// Blocked case: a short tap inside the button cancels the pending toast,
					// resets the seek state and sends listener command 9. A long press does
					// nothing further here.
					if (blockSpeedSeek()) {
								int what = 9;
								if (0 <= event.getX()
										&& v.getWidth() >= event.getX()
										&& 0 <= event.getY()
										&& v.getHeight() >= event.getY()) {
									if (pressTime < LONG_PRESS_TIME) {
										mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
										setLongSeekMode(0);
										performCommand(11);
										mOnCommandListener.performCommand(what); // Start previous video on UI thread.
									}
								}
					} else if (0 <= event.getX() && v.getWidth() >= event.getX()
							&& 0 <= event.getY() && v.getHeight() >= event.getY()) {
						// Short tap: a running held seek is only stopped (command 10 through
						// resetHoldLongSeek) and no skip is sent. Otherwise the seek state is
						// reset and listener command 9 is sent.
						if (pressTime < LONG_PRESS_TIME) {
							if (isHoldLongSeek()) {
								resetHoldLongSeek();
							} else {
								setLongSeekMode(0);
								performCommand(11);
								mOnCommandListener.performCommand(9); // Start previous video on UI thread.
							}
						} else if (mMiniPlayer.getCurrentPosition() == 0) {
							// Long press at position 0: there is nothing left to rewind, so the
							// seek is just reset.
							performCommand(11);
						} else {
							// Long press anywhere else: the seek keeps running after release, and
							// command 15 freezes mLongKeyCnt so the step stops growing.
							setHoldLongSeek();
							performCommand(15);
						}
					}
					// Every release restarts the 3 s auto-hide that the long seek had held off
					// with the one-hour timeout.
					show(false, CONTROLLER_TIME_OUT);
					break;

				case MotionEvent.ACTION_MOVE:
					// The first time the finger leaves the bounds, command 10 ends the long seek
					// with a real seek; isOutside stops further calls until the next ACTION_DOWN.
					if (!isOutside && (0 > event.getX() || v.getWidth() < event.getX()
							|| 0 > event.getY() || v.getHeight() < event.getY())) {

						performCommand(10);
						isOutside = true;
					}
					break;

				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Key Listener for previous button. rewind button reacts on ACTION_UP event
	 * when the key is pressed short. When the key is pressed long, set the
	 * rewind button activated and seek backward on ACTION_DOWN.
	 */
	private View.OnKeyListener mPrevKeyListener = new View.OnKeyListener() {

		// Same short/long press rules as the touch listener, except: press time comes from
		// SystemClock, a short press sends listener command 13, and there is no bounds check or
		// position-0 check.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;

			if (null != mRoot) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						// Key repeat sends more ACTION_DOWN events; keeping the first time makes
						// pressTime cover the whole hold. The time is also stored as the view's
						// tag, which ACTION_UP reads.
						if (mDownKeyPressTime == 0) {
							mDownKeyPressTime = SystemClock.uptimeMillis();
							v.setTag(Long.valueOf(mDownKeyPressTime));
						}
						if (blockSpeedSeek()) {
							LogS.d(TAG, "mPrevKeyListener. skip longseek");
							mHandler.sendMessageDelayed(mHandler.obtainMessage(
									FFW_RWD_NOT_SUPPORT, 1, 0), LONG_PRESS_TIME);
							show(false, CONTROLLER_TIME_OUT * 1200);
						} else {
							// Runs again on every repeat; while already in mode 2 it only shows
							// the bar again.
							performCommand(7);
						}
						break;

					case KeyEvent.ACTION_UP:
						long pressTime = SystemClock.uptimeMillis()
								- ((Long) v.getTag());
						// Cleared so the next press, on either button, records a new down time.
						mDownKeyPressTime = 0;
						if (blockSpeedSeek()) {
							int what = 13;
									if (pressTime < LONG_PRESS_TIME) {
										mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
										setLongSeekMode(0);
										performCommand(11);
										mOnCommandListener.performCommand(what);
									}
						} else if (pressTime < LONG_PRESS_TIME) {
							if (isHoldLongSeek()) {
								resetHoldLongSeek();
							} else {
								setLongSeekMode(0);
								performCommand(11);
								mOnCommandListener.performCommand(13);
							}
						} else {
							setHoldLongSeek();
							performCommand(15);
						}
						show(false, CONTROLLER_TIME_OUT);
						break;

					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			return retVal;
		}
	};

	/**
	 * Touch listener for fast forward button
	 */
	private View.OnTouchListener mNextTouchListener = new View.OnTouchListener() {
		private boolean isOutside = false;
		// Path playing at ACTION_DOWN; compared at ACTION_UP to tell whether a long press ran on
		// into another file.
		private String mDownPath = null;

		public boolean onTouch(View v, MotionEvent event) {

			if (null != mRoot) {
				long pressTime = event.getEventTime() - event.getDownTime();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isOutside = false;
					if (blockSpeedSeek()) {
						LogS.d(TAG, "mNextTouchListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(
								FFW_RWD_NOT_SUPPORT, 0, 0), LONG_PRESS_TIME);
						show(false, CONTROLLER_TIME_OUT);
					} else {
						performCommand(6);
					}
					VideoFileInfo vInfo = VideoFileInfo
							.getInstance(mContext);
					mDownPath = vInfo.getCurPlayingPath();
					break;

				case MotionEvent.ACTION_UP:
					// Blocked case, as on the previous button: a short tap inside the bounds
					// cancels the toast and sends listener command 8.
					if (blockSpeedSeek()) {
						int what = 8;
								if (0 <= event.getX()
										&& v.getWidth() >= event.getX()
										&& 0 <= event.getY()
										&& v.getHeight() >= event.getY()) {
									if (pressTime < LONG_PRESS_TIME) {
										mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
										setLongSeekMode(0);
										performCommand(11);
										mOnCommandListener.performCommand(what);
									}
								}
					} else if (0 <= event.getX() && v.getWidth() >= event.getX()
							&& 0 <= event.getY() && v.getHeight() >= event.getY()) {
						// Short tap: stops a held seek if one is running, otherwise resets and
						// sends listener command 8.
						if (pressTime < LONG_PRESS_TIME) {
							if (isHoldLongSeek()) {
								resetHoldLongSeek();
							} else {
								setLongSeekMode(0);
								performCommand(11);
								mOnCommandListener.performCommand(8);
							}
						} else {
							// Hold the long seek only if the same file is still playing.
							if (mDownPath != null
									&& mDownPath.equals(VideoFileInfo
											.getInstance(mContext)
											.getCurPlayingPath())) {
								setHoldLongSeek();
								performCommand(15);
							} else {
								performCommand(11);
							}
						}
					}
					show(false, CONTROLLER_TIME_OUT);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isOutside && (0 > event.getX() || v.getWidth() < event.getX()
							|| 0 > event.getY() || v.getHeight() < event.getY())) {

						performCommand(10);
						isOutside = true;
					}
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Key Listener for fast forward button. fast forward button reacts on
	 * ACTION_UP event when the key is pressed short and, when the key is
	 * pressed long, seek forward on ACTION_DOWN.
	 */
	private View.OnKeyListener mNextKeyListener = new View.OnKeyListener() {
		private String mDownPath = null;

		// Key version of the next-button rules, timed with SystemClock and sending listener
		// command 12 for a short press.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;

			if (null != mRoot) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						if (mDownKeyPressTime == 0) {
							mDownKeyPressTime = SystemClock.uptimeMillis();
							v.setTag(Long.valueOf(mDownKeyPressTime));
						}
						if (blockSpeedSeek()) {
							LogS.d(TAG, "mNextTouchListener. skip longseek");
							mHandler.sendMessageDelayed(mHandler.obtainMessage(
									FFW_RWD_NOT_SUPPORT, 0, 0), LONG_PRESS_TIME);
							show(false, CONTROLLER_TIME_OUT);
						} else {
							performCommand(6);
						}
						VideoFileInfo vInfo = VideoFileInfo.getInstance(mContext);
						mDownPath = vInfo.getCurPlayingPath();
						break;

					case KeyEvent.ACTION_UP:
						long pressTime = SystemClock.uptimeMillis()
								- ((Long) v.getTag());
						mDownKeyPressTime = 0;
						if (blockSpeedSeek()) {
							int what = 12;
									if (pressTime < LONG_PRESS_TIME) {
										mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
										setLongSeekMode(0);
										performCommand(11);
										mOnCommandListener.performCommand(what);
									}
						} else {

							if (pressTime < LONG_PRESS_TIME) {
								if (isHoldLongSeek()) {
									resetHoldLongSeek();
								} else {
									setLongSeekMode(0);
									performCommand(11);
									mOnCommandListener.performCommand(12);
								}
							} else {
								// The hold is kept only if the same file is still playing; if the
								// seek crossed into another file, the seek is just reset.
								if (mDownPath != null
										&& mDownPath.equals(VideoFileInfo
												.getInstance(mContext)
												.getCurPlayingPath())) {
									setHoldLongSeek();
									performCommand(15);
								} else
									performCommand(11);
							}
						}
						show(false, CONTROLLER_TIME_OUT);
						break;

					default:
						break;
					}
					break;
				default:
					break;
				}
			}
			return retVal;

		}
	};

	/**
	 * The progress bar is set up before the buttons; initCtrlButton calls updatePausePlayBtn,
	 * which enables the bar.
	 */
	private void initControllerView(View v) {
		initProgress();
		initCtrlButton(v);
	}

	private void initProgress() {
		if (mProgressBar != null) {
			// The maximum is fixed at PROGRESS_RESOLUTION, so positions are scaled to it rather
			// than set in ms.
			mProgressBar.setMax((int) PROGRESS_RESOLUTION);
			mProgressBar.setProgress(0);
		}

	}

	/**
	 * Binds listeners, hover popups and accessibility text to the buttons. Each lookup is
	 * null-checked, so a layout without a button leaves that field null.
	 */
	private void initCtrlButton(View v) {
		mPlayPauseButton = (ImageButton) v.findViewById(R.id.mini_video_player_btn_playause);
		final int hoverCustomPopupOffset = (int) mContext.getResources().getDimension(R.dimen.vbc_hover_custom_popup_offset);
		if (mPlayPauseButton != null) {
			mPlayPauseButton.setOnTouchListener(mPauseTouchListener);
			mPlayPauseButton.setOnKeyListener(mPauseKeyListener);
			mPlayPauseButton.setFocusable(true);

			// setHoverPopupType is called on View through MethodReflector: type 1 on play/pause,
			// type 3 on prev/next.
			MethodReflector.invoke(mPlayPauseButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 1);
			updatePausePlayBtn();
		}

		mPrevButton = (ImageButton) v.findViewById(R.id.mini_video_player_btn_prev);
		if (mPrevButton != null) {
			mPrevButton.setVisibility(View.VISIBLE);

			mPrevButton.setOnTouchListener(mPrevTouchListener);
			mPrevButton.setOnKeyListener(mPrevKeyListener);
			MethodReflector.invoke(mPrevButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
			// getHoverPopupWindow also goes through reflection. The result is null-checked, and
			// custom popup content is set only when a window comes back.
			mHoverPopupWindowPrev = (HoverPopupWindow) MethodReflector.invoke(mPrevButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
			if (mHoverPopupWindowPrev != null) {
				mHoverPopupWindowPrev.setFHGuideLineEnabled(true);
				mHoverPopupWindowPrev.setFHAnimationEnabled(false);
				mHoverPopupWindowPrev.setGuideLineFadeOffset(hoverCustomPopupOffset);
				mHoverPopupWindowPrev.setInfoPickerMoveEabled(false);

				mHoverPopupWindowPrev.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {

					@Override
					public boolean onSetContentView(View aView,
							HoverPopupWindow aHoverPopup) {
						// Builds the popup text on each hover. List-like and external schemes show
						// the service's file name in the PREV direction. SLink shows its content
						// title, or the rewind label if there is none. Streaming and help-preview
						// show the current file's title. Anything else shows the rewind label.
						int layout = R.layout.hover_popup;
						TextView view = (TextView) ((TextView) LayoutInflater.from(mContext).inflate(
								layout, null));
						SLink sLink;
						String fileTitle;
						if (mSchemeType.isVideoList() || mSchemeType.isAllShareList()
								|| mSchemeType.isFileExternal() || mSchemeType.isContentExternal()) {
							view.setText(mService.getFileName(VideoServiceUtil.PlayDirection.PREV));
						} else if (mSchemeType.isSLink()) {
							sLink = SLink.getInstance();
							fileTitle = sLink.getContentTitle(VideoServiceUtil.PlayDirection.PREV);
							if(fileTitle != null)
								view.setText(fileTitle);
							else
								view.setText(mContext.getText(R.string.hover_rewind));
						} else if(mSchemeType.isStreamingType() || mSchemeType.isFromHelpProgressBarPreview()){
							VideoFileInfo videoFileInfo = VideoFileInfo.getInstance(mContext);
							fileTitle = videoFileInfo.getFileTitle();
							view.setText(fileTitle);
						} else {
							view.setText(mContext.getText(R.string.hover_rewind));
						}
						mHoverPopupWindowPrev.setContent((View) view);
						return true;
					}
				});
			}
			mPrevButton.setContentDescription(mContext.getResources()
					.getString(R.string.tts_rew_button));

			mPrevButton.setFocusable(true);
		}

		mNextButton = (ImageButton) v.findViewById(R.id.mini_video_player_btn_next);
		if (mNextButton != null) {
			mNextButton.setVisibility(View.VISIBLE);

			mNextButton.setOnTouchListener(mNextTouchListener);
			mNextButton.setOnKeyListener(mNextKeyListener);
			MethodReflector.invoke(mNextButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
			mHoverPopupWindowFF = (HoverPopupWindow) MethodReflector.invoke(mNextButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
			if (mHoverPopupWindowFF != null) {
				mHoverPopupWindowFF.setFHGuideLineEnabled(true);
				mHoverPopupWindowFF.setFHAnimationEnabled(false);
				mHoverPopupWindowFF.setGuideLineFadeOffset(hoverCustomPopupOffset);
				mHoverPopupWindowFF.setInfoPickerMoveEabled(false);

				mHoverPopupWindowFF.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {

					@Override
					public boolean onSetContentView(View aView,
							HoverPopupWindow aHoverPopup) {
						// Mirror of the previous-button popup, using the NEXT direction and the
						// fast-forward label.
						int layout = R.layout.hover_popup;
						TextView view = (TextView) ((TextView) LayoutInflater.from(mContext).inflate(
								layout, null));
						SLink sLink;
						String fileTitle;
						if (mSchemeType.isVideoList() || mSchemeType.isAllShareList() || mSchemeType.isFileExternal()
								|| mSchemeType.isContentExternal()) {
							view.setText(mService.getFileName(VideoServiceUtil.PlayDirection.NEXT));
						} else if (mSchemeType.isSLink()) {
							sLink = SLink.getInstance();
							fileTitle = sLink.getContentTitle(VideoServiceUtil.PlayDirection.NEXT);
							if(fileTitle != null)
								view.setText(fileTitle);
							else
								view.setText(mContext.getText(R.string.hover_fast_forward));
						} else if(mSchemeType.isStreamingType() || mSchemeType.isFromHelpProgressBarPreview()){
							VideoFileInfo videoFileInfo = VideoFileInfo.getInstance(mContext);
							fileTitle = videoFileInfo.getFileTitle();
							view.setText(fileTitle);
						} else {
							view.setText(mContext.getText(R.string.hover_fast_forward));
						}
						mHoverPopupWindowFF.setContent((View) view);
						return true;
					}
				});
			}
			mNextButton.setContentDescription(mContext.getResources()
					.getString(R.string.tts_ff_button));

			mNextButton.setFocusable(true);
		}

	}

	/**
	 * Re-enables both buttons, rebinds their listeners and makes them visible. Schemes that
	 * support moving between files get next/prev icons; all others get fast-forward/rewind icons.
	 */
	public void setEnableNextPrev() {
		if (null != mRoot) {
			mRoot.findViewById(R.id.mini_video_player_btn_next).setEnabled(true);
			mRoot.findViewById(R.id.mini_video_player_btn_next).setOnTouchListener(mNextTouchListener);
			mRoot.findViewById(R.id.mini_video_player_btn_next).setOnKeyListener(mNextKeyListener);
			mRoot.findViewById(R.id.mini_video_player_btn_next).setClickable(true);

			mRoot.findViewById(R.id.mini_video_player_btn_prev).setEnabled(true);
			mRoot.findViewById(R.id.mini_video_player_btn_prev).setOnTouchListener(mPrevTouchListener);
			mRoot.findViewById(R.id.mini_video_player_btn_prev).setOnKeyListener(mPrevKeyListener);
			mRoot.findViewById(R.id.mini_video_player_btn_prev).setClickable(true);

			if (isSupportNextPrev()) {
				((ImageButton) mRoot.findViewById(R.id.mini_video_player_btn_next))
						.setImageResource(R.drawable.video_popup_player_next_n);
				((ImageButton) mRoot.findViewById(R.id.mini_video_player_btn_prev))
						.setImageResource(R.drawable.video_popup_player_prev_n);
			} else {
				((ImageButton) mRoot.findViewById(R.id.mini_video_player_btn_next))
						.setImageResource(R.drawable.video_popup_player_ff_n);
				((ImageButton) mRoot.findViewById(R.id.mini_video_player_btn_prev))
						.setImageResource(R.drawable.video_popup_player_rew_n);
			}

			mRoot.findViewById(R.id.mini_video_player_btn_next).setVisibility(VISIBLE);
			mRoot.findViewById(R.id.mini_video_player_btn_prev).setVisibility(VISIBLE);
		}
	}

	/**
	 * Only hides the two buttons; their listeners stay bound, and setEnableNextPrev shows them
	 * again.
	 */
	public void setDisableNextPrev() {
		if (null != mRoot) {
			mRoot.findViewById(R.id.mini_video_player_btn_next).setVisibility(GONE);
			mRoot.findViewById(R.id.mini_video_player_btn_prev).setVisibility(GONE);
		}
	}

	/**
	 * Secure-lock launches from the gallery never get next/prev. Otherwise list, AllShare list,
	 * SLink, external and DMC schemes do.
	 */
	public boolean isSupportNextPrev() {
		// need to show Next/Prev
		return !mSchemeType.isFromGallerySecureLock() &&
			( mSchemeType.isVideoList()
				|| mSchemeType.isAllShareList() || mSchemeType.isSLink()
				|| mSchemeType.isExternal() || mSchemeType.isDirectDMC());
	}

	/**
	 * AllShare lists (read from the shared VideoSchemeType instance) and SLink (from this
	 * controller's mSchemeType) get no speed seeking. Their prev/next buttons act only on short
	 * taps, and a long press shows a toast.
	 */
	public boolean blockSpeedSeek() {
		return ( VideoSchemeType.getInstance().isAllShareList()
				|| mSchemeType.isSLink());
	}

	public boolean isInSeekingMode() {
		return mLongSeekMode != 0;
	}

	public boolean isShowing() {
		return mCtrlLayoutShow;
	}

	/**
	 * Shows the progress bar, exit layout and controller, refreshes the play/pause icon, restarts
	 * the progress loop and re-arms the auto-hide.
	 */
	public void show(boolean isAnim, int timeout) {
		// Nothing to show while the bar is hidden and the controller layout has not been added
		// yet.
		if (mCtrlLayoutShow == false && findViewById(R.id.mini_video_controller_layout) == null) {
			Log.e(TAG, "show : findViewById() is null view not inflate yet!!!");
			return;
		}

		// While the service's loading layout is visible, the controller stays hidden and no timers
		// change.
		if (mService.loadingLayoutVisibility() == View.VISIBLE) {
			return;
		}

		// show Progress, Exit layout, Play/Pause button.
		showProgress(isAnim);
		setExitLayoutVisibility(View.VISIBLE, isAnim);
		updatePausePlayBtn();

		if (isAnim) {
			mControllerAnimation = new AlphaAnimation(0, 1);
			mControllerAnimation.setDuration(ANIMATION_DURATION);
			this.startAnimation(mControllerAnimation);
		}
		this.setVisibility(View.VISIBLE);

		if (null != mMiniSubtitleView) {
			mMiniSubtitleView.updateLayout();
		}

		mCtrlLayoutShow = true;
		mHandler.removeMessages(SHOW_PROGRESS);
		// Refreshes once at once; the handler then repeats every 500 ms.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		mHandler.removeMessages(FADE_OUT);
		// 60 * 60 * 1000 ms (one hour) is the value the long seek passes to keep the bar up, and
		// no fade is scheduled for it. Any other timeout fades after CONTROLLER_TIME_OUT.
		if (timeout != 60 * 60 * 1000) {
			mHandler.sendEmptyMessageDelayed(FADE_OUT, CONTROLLER_TIME_OUT);
		}
	}

	/**
	 * Hide Control Bars and the Exit layout.
	 * @param isAnim - Set if Hide Control Bars has animation.
	 */
	public void hide(boolean isAnim) {
		// Does nothing if the bar is already hidden.
		if (!mCtrlLayoutShow) {
			return;
		}

		if (findViewById(R.id.mini_video_controller_layout) == null) {
			Log.e(TAG, "hide : findViewById() is null view not inflate yet!!!");
			return;
		}

		// Hide Progress and Exit layout.
		hideProgress(isAnim);
		setExitLayoutVisibility(View.GONE, isAnim);

		// With animation, the subtitle relayout waits for the fade to end. Without animation,
		// hide() does no subtitle relayout.
		if (isAnim) {
			mControllerAnimation = new AlphaAnimation(1, 0);
			mControllerAnimation.setDuration(ANIMATION_DURATION);
			this.startAnimation(mControllerAnimation);
			mControllerAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					if (null != mMiniSubtitleView) {
						mMiniSubtitleView.updateLayout();
					}
				}
			});
		}

		this.setVisibility(View.GONE);
		mCtrlLayoutShow = false;
		// Stops the refresh loop and any pending auto-hide; long-seek ticks are not removed here.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
	}

	/**
	 * Immediate hide: cancels any running fade of the controller, exit layout and progress bar,
	 * hides everything without animation and relays the subtitles at once.
	 */
	public void forceHide() {
		if (!mCtrlLayoutShow) {
			return;
		}

		if (null != mControllerAnimation) {
			mControllerAnimation.cancel();
		}

		if (null != mExitAnimation) {
			mExitAnimation.cancel();
		}

		if (null != mProgressAnimation) {
			mProgressAnimation.cancel();
		}

		this.setVisibility(View.GONE);
		hideProgress(false);
		setExitLayoutVisibility(View.GONE, false);
		if (null != mMiniSubtitleView) {
			mMiniSubtitleView.updateLayout();
		}
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		mCtrlLayoutShow = false;
	}

	@Override
	protected void onDetachedFromWindow() {

		LogS.d(TAG, "MiniVideoBtnController - onDetachedFromWindow");

		mHandler.removeMessages(SHOW_PROGRESS);
		// A null token removes every pending message and callback, including long-seek ticks and
		// delayed toasts.
		mHandler.removeCallbacksAndMessages(null);
		mCtrlLayoutShow = false;

		super.onDetachedFromWindow();
	}

	/**
	 * Replaces any pending message with the same code, so repeated calls only move its deadline;
	 * used for the 500 ms long-seek tick.
	 */
	public void sendMessage(int what, long delayMillis) {
		if (mHandler != null) {
			mHandler.removeMessages(what);
			Message msg = mHandler.obtainMessage(what);
			mHandler.sendMessageDelayed(msg, delayMillis);
		}
	}

	public void removeMessage(int what) {
		if (mHandler != null) {
			mHandler.removeMessages(what);
		}
	}

	/**
	 * Changes visibility only when IsPauseEnable() is true; otherwise the bar keeps its current
	 * visibility.
	 */
	private void setProgressBarVisibility(int visibility, boolean isAnim) {
		if( mMiniPlayer.IsPauseEnable()) {
			if (isAnim) {
				if (visibility == View.VISIBLE) {
					mProgressAnimation = new AlphaAnimation(0, 1);
					mProgressAnimation.setDuration(ANIMATION_DURATION);
					mProgressBar.startAnimation(mProgressAnimation);
				} else {
					mProgressAnimation = new AlphaAnimation(1, 0);
					mProgressAnimation.setDuration(ANIMATION_DURATION);
					mProgressBar.startAnimation(mProgressAnimation);
				}
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(visibility);
			}
		}
	}

	protected void setSpeedTextVisibility(int visibility) {
		if (mSpeedLayout != null) {
			mSpeedLayout.setVisibility(visibility);
		}
	}

	/**
	 * Produces a label such as " 4" followed by the seekspeed string and a space, for the current
	 * step multiplier.
	 */
	protected void setSpeedText(int speed) {
		if (mSpeedText != null) {
			mSpeedText.setText(" " + String.format("%d", speed)
					+ mContext.getString(R.string.seekspeed) + " ");
		}

	}

	/**
	 * The exit layout belongs to the service. Its fade is kept in mExitAnimation so forceHide can
	 * cancel it.
	 */
	public void setExitLayoutVisibility(int visibility, boolean isAnim) {

		if(null != mService) {
			RelativeLayout exitLayout = mService.getExitLayout();
			if(null != exitLayout) {
				if (isAnim) {
					if (visibility == View.VISIBLE) {
						mExitAnimation = new AlphaAnimation(0, 1);
						mExitAnimation.setDuration(ANIMATION_DURATION);
						exitLayout.startAnimation(mExitAnimation);
					} else {
						mExitAnimation = new AlphaAnimation(1, 0);
						mExitAnimation.setDuration(ANIMATION_DURATION);
						exitLayout.startAnimation(mExitAnimation);
					}
				}
				exitLayout.setVisibility(visibility);
			}
		}
	}

	public void showProgress(boolean isAnim) {
		setProgressBarVisibility(View.VISIBLE, isAnim);
		setProgress();
	}

	public void hideProgress(boolean isAnim) {
		setProgressBarVisibility(View.GONE, isAnim);
	}

	/**
	 * Maps the player position onto the 0–100000 bar and returns the position in ms, or 0 when
	 * there is no player or no progress bar.
	 */
	public int setProgress() {
		int position;
		if (mMiniPlayer == null) {
			position = 0;
		} else {

			position = mMiniPlayer.getCurrentPosition();
			int duration = mMiniPlayer.getDuration();
			if (mProgressBar != null) {
				// A duration of 1000 ms or less shows an empty bar. Example: 45000 ms of 180000 ms
				// gives 100000 * 45000 / 180000 = 25000.
				if (duration > 1000) {
					long pos = PROGRESS_RESOLUTION * position / duration;
					// Primary progress is written only when pause is possible; buffering progress
					// is still written.
					if (mMiniPlayer.IsPauseEnable()) {
						mProgressBar.setProgress((int) pos);
					} else {
						LogS.w(TAG, "setProgress: mMiniPlayer.isPauseEnable() is false.");
					}
					int percent = mMiniPlayer.getBufferPercentage();

					// getBufferPercentage (0–100) times 1000 fits the 100000 maximum. RTSP streams
					// leave secondary progress unchanged.
					if (!mSchemeType.isRtsp())
						mProgressBar.setSecondaryProgress(percent * 1000);

				} else {
					Log.d(TAG, "setProgress: duration is less than zero");
					mProgressBar.setProgress(0);
				}

				// While playing with a duration of 0 or less, the bar is kept at 0.
				if (mMiniPlayer.isInPlaybackState() && duration <= 0) {
					if (mMiniPlayer.isPlaying()) {
						if (null != mProgressBar) {
							mProgressBar.setProgress(0);
						}
					}

				}
			} else {
				position = 0;
			}
		}
		return position;
	}

	/**
	 * Fills the bar and stops the refresh loop, so no later tick overwrites it; show() restarts
	 * the loop.
	 */
	public void setProgressMax() {
		Log.d(TAG, "setProgressMax()");
		if (mProgressBar != null) {
			mProgressBar.setProgress((int) PROGRESS_RESOLUTION);
		}
		mHandler.removeMessages(SHOW_PROGRESS);
	}

	// state: 0 = play icon, 1 = pause icon, 2 = stop icon
	private void setPlayPauseButton(int state) {
		// These defaults apply only to states other than 0, 1 and 2.
		int resID = R.drawable.btn_control_play;
		int descID = R.string.tts_play_button;
		String desc;

		if (state == 0) {
			resID = R.drawable.aia_btn_control_play;
			descID = R.string.tts_play_button;
		} else if (state == 1) {
			resID = R.drawable.aia_btn_control_pause;
			descID = R.string.tts_pause_button;
		} else if (state == 2) {
			resID = R.drawable.aia_btn_control_stop;
			descID = R.string.tts_stop_button;
		}

		desc = mContext.getResources().getString(descID);
		mPlayPauseButton.setBackgroundResource(resID);
		mPlayPauseButton.setContentDescription(desc);

	}

	/**
	 * When pause is possible, next/prev are shown and the icon is play or pause. Otherwise
	 * next/prev are hidden and a playing video shows the stop icon. The progress bar is enabled in
	 * both cases.
	 */
	public void updatePausePlayBtn() {
		if (null != mRoot && null != mPlayPauseButton) {
			if (mMiniPlayer.IsPauseEnable()) {
				setEnableNextPrev();
				setEnableProgressbar(true);
				if (mMiniPlayer.isPlaying()) {
					setPlayPauseButton(1);
				} else {
					setPlayPauseButton(0);
				}
			} else {
				setEnableProgressbar(true);
				setDisableNextPrev();

				if (mMiniPlayer.isPlaying()) {
					setPlayPauseButton(2);
				} else {
					setPlayPauseButton(0);
				}
			}
		}
	}

	/**
	 * Passes the state to the inflated tree, each button and the progress bar, but only when the
	 * state changes.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mButtonEnable != enabled) {
			LogS.d(TAG, "setEnabled : " + enabled);
			if (null != mRoot) {
				mRoot.setEnabled(enabled);
			}

			if (null != mPlayPauseButton) {
				mPlayPauseButton.setEnabled(enabled);
			}

			if (null != mNextButton) {
				mNextButton.setEnabled(enabled);
			}

			if (null != mPrevButton) {
				mPrevButton.setEnabled(enabled);
			}

			if (null != mProgressBar) {
				mProgressBar.setEnabled(enabled);
			}

			mButtonEnable = enabled;
			super.setEnabled(enabled);
		}
	}

	private void setEnableProgressbar(boolean enabled) {
		if (null != mProgressBar) {
			mProgressBar.setEnabled(enabled);
		}
	}

	public void playerStop() {
		if (null != mProgressBar) {
			mProgressBar.setProgress(0);
			mProgressBar.setSecondaryProgress(0);
		}

	}

	public void setOnCommandListener(OnCommandListener l) {
		mOnCommandListener = l;
	}

	/**
	 * mPlayPauseButton is set by initCtrlButton; this method and setFocus need it to be non-null.
	 */
	public void setBtnPress(boolean b) {
		mPlayPauseButton.setPressed(b);
	}

	public void setFocus() {
		mPlayPauseButton.requestFocus();
	}

	public void setLongSeekMode(int longSeekMode) {
		mLongSeekMode = longSeekMode;
	}

	// for long press FF or RW
	public void resetHoldLongSeek() {
		// Ending a hold also ends the seek: command 10 issues a real seek at the current position
		// and clears the counters. No effect unless a hold is active.
		if (isHoldLongSeek()) {
			performCommand(10);
			mHoldLongSeekSpeed = false;
		}
	}

	// for long press FF or RW
	public void setHoldLongSeek() {
		mHoldLongSeekSpeed = true;
	}

	// for long press FF or RW
	public boolean isHoldLongSeek() {
		return mHoldLongSeekSpeed;
	}


	public void resetHoldLongSeek4SpeedChange() {
		mHoldLongSeekSpeed4SeekSpeedChange = false;
	}

	public void setHoldLongSeek4SpeedChange() {
		mHoldLongSeekSpeed4SeekSpeedChange = true;
	}

	public boolean isHoldLongSeek4SpeedChange() {
		return mHoldLongSeekSpeed4SeekSpeedChange;
	}

	// 6: FF long seek, 7: REW long seek, 10: reset seek, 11: reset, 15: hold long seek
	public void performCommand(int command) {
		// Commands change mLongSeekMode (0 none, 1 forward, 2 backward) and the tick messages;
		// unknown codes are ignored.
		switch (command) {
		case 6:
			LogS.d(TAG, "performCommand() - CMD_FFLONGSEEK state = "
					+ mLongSeekMode);
			// Starting from idle: clears the target so the first step samples the player position,
			// keeps the bar up with the one-hour timeout and schedules the first step in 500 ms.
			if (mLongSeekMode == 0) {
				mSeekPos = 0;
				mLongSeekMode = 1;
				show(false, 60 * 60 * 1000);
				sendMessage(LONGSEEKMSG, 500);
			} else if (mLongSeekMode == 1) {
				// Already seeking forward: only shows the bar again, so key repeats do not restart
				// the tick.
				show(false, 60 * 60 * 1000);
			} else if (mLongSeekMode == 2) {
				// Switching from rewind keeps mLongKeyCnt, so ffSeek first steps backward with a
				// shrinking step until the count climbs past -1 and restarts at 2. No new tick is
				// scheduled here.
				mLongSeekMode = 1;
				show(false, 60 * 60 * 1000);
			}
			resetHoldLongSeek4SpeedChange();
			break;

		case 7:
			LogS.d(TAG, "performCommand() - CMD_REWLONGSEEK state = "
					+ mLongSeekMode);
			if (mLongSeekMode == 0) {
				mSeekPos = 0;
				mLongSeekMode = 2;
				show(false, 60 * 60 * 1000);
				sendMessage(LONGSEEKMSG, 500);
			} else if (mLongSeekMode == 2) {
				show(false, 60 * 60 * 1000);
			} else if (mLongSeekMode == 1) {
				// Mirror case: mLongKeyCnt from a fast forward makes rewSeek step forward while
				// the count falls to 1.
				mLongSeekMode = 2;
				show(false, 60 * 60 * 1000);
			}
			resetHoldLongSeek4SpeedChange();
			break;

		case 10:
			LogS.d(TAG, "performCommand() - CMD_RESETSEEK state = "
					+ mLongSeekMode);
			// Ends a seek: stops the ticks, then issues one real seek at the position reached.
			if (mLongSeekMode != 0) {
				removeMessage(LONGSEEKMSG);

				mLastPos = mMiniPlayer.getCurrentPosition();
				// A negative position is clamped to 0.
				if (mLastPos < 0)
					mLastPos = 0;

				// Streaming skips the seek at position 0. Internal and external files seek to
				// position + 1 ms with REAL_SEEK, or to 1 at position 0. Other schemes always seek
				// to position + 1 with REAL_SEEK.
				if (mSchemeType.isStreamingType()) {
					if(mLastPos !=0)
						mMiniPlayer.seekTo((int) mLastPos);
				} else if(mSchemeType.isInternal() || mSchemeType.isExternal()) {
					if(mLastPos !=0)
						mMiniPlayer.seekTo((int) (mLastPos + 1), REAL_SEEK);
					else
						mMiniPlayer.seekTo(1, REAL_SEEK);
				} else {
					Log.d(TAG, "Real seek called!!!!!!");
					mMiniPlayer.seekTo((int) (mLastPos + 1), REAL_SEEK);
				}

				// Hides the speed label and clears all seek counters and the speed freeze, so the
				// next long press starts again at a count of ±2.
				mHandler.sendEmptyMessage(HIDE_SPEEDTEXT);

				mLastPos = 0;
				mLongSeekMode = 0;
				mLongKeyCnt = 0;
				resetHoldLongSeek4SpeedChange();
			}
			break;

		case 11:
			LogS.d(TAG, "performCommand() - CMD_RESET state = "
					+ mLongSeekMode);
			// Full reset: always clears the counters and the tick, even when no seek is running.
			// Only a running seek also gets the final real seek through command 10.
			removeMessage(LONGSEEKMSG);
			if (mLongSeekMode != 0) {
				performCommand(10);
			}
			mLongSeekMode = 0;
			mLongKeyCnt = 0;
			resetHoldLongSeek4SpeedChange();
			break;

		case 15:
			setHoldLongSeek4SpeedChange();
			break;

		default:
			break;
		}
	}

	/**
	 * One forward tick. From idle, the count 0 becomes 2, so the step is 2^(2/2) = 2 s. The count
	 * then rises each tick (3, 4, 5, ...), giving steps of 2, 2, 4, 4, 8, 8 ... s, up to 64 s at
	 * count 12. Reaching the duration ends the seek.
	 */
	private void ffSeek() {
		LogS.d(TAG, "ffSeek E");
		int absLongKeyCnt = 0;
		int scale;

		if (mLongKeyCnt > 12) {
			mLongKeyCnt = 12;
		}

		// During a held seek, a player position of 0 after a non-zero stepped position ends the
		// hold (command 10), and no further tick is scheduled.
		if (mMiniPlayer.getCurrentPosition() == 0 && mLastPos > 0 && isHoldLongSeek4SpeedChange()) {
			resetHoldLongSeek();
		} else {
			// 0 means the target was cleared, so the start is sampled from the player again.
			if (mSeekPos == 0) {
				mSeekPos = mMiniPlayer.getCurrentPosition();
			}

			if (mLongKeyCnt >= 2) {
				scale = 1;
			} else if (mLongKeyCnt >= -1) {
				scale = 1;
				mLongKeyCnt = 2;
			} else {
				// A count below -1 is left over from a rewind: step backward while the count rises
				// toward -1.
				scale = -1;
			}
			absLongKeyCnt = (int) Math.pow(2, Math.abs(mLongKeyCnt) / 2);
			mSeekPos += (scale * 1000 * absLongKeyCnt);
			mLastPos = mSeekPos;
			// Clamped to the duration; a target at or past the end reaches the last branch below
			// and ends the seek.
			if (mSeekPos > mMiniPlayer.getDuration()) {
				mSeekPos = mMiniPlayer.getDuration();
				mLastPos = mSeekPos;
			}

			// Streaming uses the one-argument seekTo; other schemes step with IFRAME_SEEK.
			if (mSchemeType.isStreamingType()) {
				mMiniPlayer.seekTo(mSeekPos);
			} else {
				mMiniPlayer.seekTo(mSeekPos, IFRAME_SEEK);
			}

			setProgress();

			// A backward step that reached 0 ends the seek and brings back the normal 3 s
			// auto-hide.
			if (scale == -1 && mSeekPos <= 0) {
				show(false, CONTROLLER_TIME_OUT);
				mHandler.sendEmptyMessage(HIDE_SPEEDTEXT);

				resetHoldLongSeek();
				performCommand(10);

			} else if (mSeekPos < mMiniPlayer.getDuration()) {
				// Still inside the media: shows the multiplier, schedules the next tick in 500 ms
				// and grows the speed unless command 15 froze it.
				setSpeedText(absLongKeyCnt);
				mHandler.sendEmptyMessage(SHOW_SPEEDTEXT);
				sendMessage(LONGSEEKMSG, 500);
				if (!isHoldLongSeek4SpeedChange()) {
					mLongKeyCnt++;
				}
			} else {
				resetHoldLongSeek();
				performCommand(10);
			}
		}

	}

	/**
	 * Backward tick, mirror of ffSeek. The count 0 becomes -2, then -3, -4 ... down to -12, giving
	 * backward steps of 2, 2, 4, 4 ... up to 64 s. A count above 1, left from a fast forward,
	 * steps forward while it falls.
	 */
	private void rewSeek() {
		LogS.d(TAG, "rewSeek E.");
		int absLongKeyCnt = 0;
		int scale;
		if (mLongKeyCnt < -12) {
			mLongKeyCnt = -12;
		}

		if (mSeekPos == 0) {
			mSeekPos = mMiniPlayer.getCurrentPosition();
		}
		if (mLongKeyCnt <= -2) {
			scale = -1;
		} else if (mLongKeyCnt <= 1) {
			scale = -1;
			mLongKeyCnt = -2;
		} else {
			scale = 1;
		}
		absLongKeyCnt = (int) Math.pow(2, Math.abs(mLongKeyCnt) / 2);
		// Unlike ffSeek, the label is updated before the move, including on the tick that reaches
		// 0.
		setSpeedText(absLongKeyCnt);
		mHandler.sendEmptyMessage(SHOW_SPEEDTEXT);

		mSeekPos += (scale * 1000 * absLongKeyCnt);
		mLastPos = mSeekPos;
		// mLastPos keeps the unclamped value, which may be negative; command 10 reads the player
		// position again before seeking.
		if (mSeekPos <= 0) {
			mSeekPos = 0;
		}

		if (mSchemeType.isStreamingType()) {
			mMiniPlayer.seekTo(mSeekPos);
		} else {
			mMiniPlayer.seekTo(mSeekPos, IFRAME_SEEK);
		}

		setProgress();

		// A forward step (count above 1) that reached the end finishes the seek. A tick scheduled
		// just after this finds mode 0 and is ignored by the handler.
		if (scale == 1 && mSeekPos >= mMiniPlayer.getDuration()) {
			resetHoldLongSeek();
			performCommand(10);
		}

		// Positive target: next tick in 500 ms, with the speed growing unless frozen. At 0: brings
		// back the auto-hide, hides the label, ends the hold and the seek, and resets the count.
		if (mSeekPos > 0) {
			sendMessage(LONGSEEKMSG, 500);

			if (!isHoldLongSeek4SpeedChange()) {
				mLongKeyCnt--;
			}
		} else {
			show(false, CONTROLLER_TIME_OUT);
			mHandler.sendEmptyMessage(HIDE_SPEEDTEXT);

			resetHoldLongSeek();
			removeMessage(LONGSEEKMSG);
			performCommand(10);
			mLongKeyCnt = 0;
		}

	}

	/**
	 * Gives play/pause and next the same left margin: the minimum margin when shrunk, the normal
	 * one otherwise. initCtrlButton must have found both buttons.
	 */
	public void updateLayout(boolean isShrink) {
		RelativeLayout.LayoutParams lp_btn_playpause = (RelativeLayout.LayoutParams) mPlayPauseButton.getLayoutParams();
		RelativeLayout.LayoutParams lp_btn_next = (RelativeLayout.LayoutParams) mNextButton.getLayoutParams();
		int leftMarfgin;
		if(isShrink) {
			leftMarfgin = (int) mContext.getResources().getDimension(R.dimen.vcv_popup_player_ctrl_btn_min_margin_left);
		} else {
			leftMarfgin = (int) mContext.getResources().getDimension(R.dimen.vcv_popup_player_ctrl_btn_margin_left);
		}

		lp_btn_playpause.leftMargin = leftMarfgin;
		lp_btn_next.leftMargin = leftMarfgin;

		mPlayPauseButton.setLayoutParams(lp_btn_playpause);
		mNextButton.setLayoutParams(lp_btn_next);
	}

}
