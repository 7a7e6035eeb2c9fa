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

/**
 * Controller bar for playback buttons and progress. Each listener restarts the auto-hide timer
 * through keepShowingController(), using 3000 ms after an action and 3600000 ms while a press is
 * held, and does nothing once mRoot is null.
 */
public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {
	private final static String TAG = "VideoBtnController";
	private static final int LEFT_M_PROGRESS_VIEW = 1;
	private static final int RIGHT_M_PROGRESS_VIEW = 2;
	private static final int PROGRESS_POPUP_FLOATING_POINT = 25;

	private BitmapAtTime mBitmapThread;
	private ImageButton mCaptureBtn;
	protected View mDetailSeekViewStub;
	private ImageButton mFfButton;
	private ImageButton mOneFrameBackwardBtn;
	private ImageButton mOneFrameForwardBtn;
	private ImageButton mPlayPauseButton;
	private ImageButton mRewButton;
	private VideoProgressBarScrubbing mVideoProgressBarScrubbing;
	private boolean mbResume;

	private int PROGRESS_MARGIN = 0;
	private int HOVER_IMAGE_GAP = 0;
	private int mMeasuredVideoWidth = 0;
	private int mMeasuredVideoHeight = 0;
	private int mLeftPadding = 0;
	private int mRightPadding = 0;
	private int mTopPadding = 0;
	private int mBottomPadding = 0;
	private int mTimetextHeight = 0;
	private int mTimetextWidth = 0;
	private int mArrowHeight = 0;
	private long mDuration = 0L;
	private long mDownKeyPressTime = 0L;
	private long mHoverDuration = 0L;
	private int mScrubbingSpeed = 1;

	private SeekBar mProgressBar = null;

	private SchemeType mSchemeType = null;
	private VideoServiceUtil mServiceUtil = null;
	private IAsfUtil mAsfUtil = null;
	private VideoDRMUtil mDrmUtil = null;

	private MainVideoView mMainVideoView = null;
	private VideoBackDRMWarningPopup mVideoBackDRMWarningPopup = null;
	private VideoProgressPreviewPopup mVTPP = null;
	private VideoPlaySpeedPopup mVideoPlaySpeedpopup = null;

	protected View mRoot = null;
	private View mProgressContent = null;
	private ImageView mProgressPreviewImage = null;
	private TextView mProgressPreviewShowTime = null;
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

	private boolean mbProgressDragStatus;
	private boolean mIsSearch = false;
	private boolean mCtrlLayoutShow = false;

	private boolean mCtrlLayoutState = false;
	private boolean mHoverEventStart = false;
	
	private boolean mButtonEnable = true;
	protected static final int FFW_RWD_NOT_SUPPORT = 30;
	private static final int SHOW_PROGRESS = 1;
	private static final int START_VIDEO_CAPTURE = 3;
	private static final int DELAY_TREED_VIDE = 31;
	private static final int DELAYED_CMD_PLAYSHORT = 32;
	private static final int CENTER_M_PROGRESS_VIEW = 0;
	private static final int FFLONGSEEK = 8;
	private static final int REWLONGSEEK = 9;

	private static final long PROGRESS_RESOLUTION = 100000;

	private static final long LONG_PRESS_TIME = 500; // 0.5 second

	private static final int UNINITIALIZED_MEDIAPLAYERSERVICE = -1;
	private int mProgressThumbViewState = 0;
 
	private boolean mIsAlreadyPauseState = false;
	public int mLScreenCtrlPos = 0;

	public MotionEvent mMotionEvent = null;
	private Context mContext = null;
	private ControllerUtils mControllerUtils = null;

	private boolean mHoldLongSeekSpeed = false;

	private float mVideoBtnSeekBarPosionX = 0.0F;
	private float mVideoBtnSeekBarPosionY = 0.0F;
	private float mVideoSeekBarProgressX = 0.0F;

	private int[] mViewModeRes = {R.drawable.video_view_mode_02_n, R.drawable.video_view_mode_03_n,
			R.drawable.video_view_mode_01_n, R.drawable.video_view_mode_04_n};

	/**
	 * Messages are dropped, not deferred, while mbResume is false, so anything queued during a
	 * pause is lost rather than run on resume.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mbResume == false) {
				return;
			}

			switch (msg.what) {
				case SHOW_PROGRESS:
					// Progress polling re-arms itself every 500 ms only while the controller is
					// shown and the user is not dragging. Once either condition fails the loop
					// stops, and a new SHOW_PROGRESS must be sent to restart it.
					if (mbProgressDragStatus == false && mCtrlLayoutShow == true && mbResume == true) {
						setProgress();
						// Removing pending copies first keeps at most one SHOW_PROGRESS queued, so
						// repeated triggers do not stack into faster polling.
						mHandler.removeMessages(SHOW_PROGRESS);
						msg = obtainMessage(SHOW_PROGRESS);
						sendMessageDelayed(msg, 500);
					}
					break;

				case FFW_RWD_NOT_SUPPORT:
					mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
					// The DLNA message takes priority over arg1. Outside DLNA, only arg1 ==
					// FFLONGSEEK selects the fast-forward text, and every other value, including a
					// missing arg1 of 0, shows the rewind text.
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
					// Capture requests are silently dropped when no ControllerUtils is set.
					if (mControllerUtils != null)
					mControllerUtils.captureVideo();
					break;

				case DELAYED_CMD_PLAYSHORT:
					mServiceUtil.controlRequest(3);
					break;

				case DELAY_TREED_VIDE:
					 // Re-enables the play/pause button and clears the state view. Playback
					 // restarts only if the player was not already paused, so a paused video stays
					 // paused.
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
		public void onClick(final View arg0) {
			// Called before the mRoot check, so the hide timer is restarted even when the click is
			// otherwise ignored.
			keepShowingController(3000);
			if (mRoot == null) {
				return;
			}

			// Read before resetHoldLongSeek() runs, so the choice of timing reflects the long-seek
			// state at the moment of the click.
			final boolean updatePaused = mServiceUtil.isLongSeekMode();
			resetHoldLongSeek();

			// Any command still waiting is cancelled, so several clicks within 200 ms collapse
			// into a single play/pause request.
			mHandler.removeMessages(DELAYED_CMD_PLAYSHORT);
			// In long-seek mode the command is sent without delay. Otherwise it waits 200 ms.
			if(updatePaused) {
				mHandler.sendEmptyMessage(DELAYED_CMD_PLAYSHORT);
			} else {
				mHandler.sendEmptyMessageDelayed(DELAYED_CMD_PLAYSHORT, 200);
			}

			keepShowingController(3000);
		}
	};

	private View.OnTouchListener mPauseTouchListener = new View.OnTouchListener() {
		public boolean onTouch(final View view, MotionEvent event) {
			if(mRoot == null)
				return false;

			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 3600000 ms is one hour, which keeps the controller visible for as long as
					// the button is held. The UP or CANCEL branch brings it back to 3 s.
					keepShowingController(3600000);
					break;

				case MotionEvent.ACTION_UP:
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
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs after this listener.
			return false;
		}
	};

	private View.OnKeyListener mPauseKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;

			if(mRoot == null)
				return ret;

			// Enter, D-pad center and Space act on the button itself. All other keys go to
			// commonKeyListener() first, then to the video view.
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
					// When commonKeyListener() handles the key, ret stays false, so this listener
					// reports the key as not consumed.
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

					// Bounds are inclusive (0..width, 0..height). A release outside them, such as
					// after sliding off the button, does nothing.
					if (0 <= event.getX() && view.getWidth() >= event.getX()
							&& 0 <= event.getY() && view.getHeight() >= event.getY()) {
						// Only a press shorter than LONG_PRESS_TIME counts as a tap here. For
						// example, down at 1000 and up at 1400 is 400 ms and toggles the list,
						// while 1600 would not.
						if (event.getEventTime() - event.getDownTime() < LONG_PRESS_TIME) {
							// mContext must be a MoviePlayer, or this cast throws.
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
						
							// Runs after the list is shown or hidden, so the button image follows
							// the new list state.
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
							// Unlike the touch path, a key release has no bounds or press-length
							// check, and mContext is not tested for null before the cast.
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
					// Outside MINI_CONTROLLER mode the tap is ignored and the stored side is left
					// unchanged.
					if (VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER) {
						// Flips the stored side between 1 and 0. Any stored value other than 1
						// becomes 1. The layout is then rebuilt at the current root width so the
						// change is visible at once.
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

	private View.OnHoverListener mHoverListenerFF_REW_BTN = new View.OnHoverListener() {
		public boolean onHover(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
				case MotionEvent.ACTION_HOVER_EXIT:
				case MotionEvent.ACTION_HOVER_MOVE:
					// Any hover movement over these buttons restarts the 3 s hide timer, so the
					// controller stays up while a pointer hovers.
					keepShowingController(3000);
					break;
			}
			// Not consuming hover events lets hover popups on the same view still receive them.
			return false;
		}
	};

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
							VideoSettingInfo.get(mContext).setScreenMode();
							refreshFitToScrBtn();
						}						
					}
					// The hide timer is reset to 3 s on every release, including rejected long
					// presses and releases outside the button.
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_CANCEL:
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_MOVE:
					// Pressed state follows whether the finger is inside the bounds, so the
					// highlight matches whether releasing now would count as a tap.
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

						// The key path toggles the screen mode on every release with no duration
						// check, whereas the touch path ignores presses of LONG_PRESS_TIME or
						// longer.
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

}
