/*
 * Builds and drives a compact playback control bar inside a RelativeLayout hosted by the
 * MoviePlayer activity. The bar holds play/pause, rewind, fast-forward, the seek bar, screen-mode,
 * change-player, delete and more buttons. Touch, key and hover listeners turn input into requests
 * on the shared VideoServiceUtil, and they keep the MainVideoView controller up for 3 s, or for
 * one hour while a control is held. mHandler repaints progress every 500 ms while the bar is shown
 * and the activity is resumed, and it also shows the change-player flow and the unsupported-seek
 * toasts. A second handler takes preview bitmaps from a BitmapAtTime worker for the seek-bar hover
 * popup. onFinishInflate or setAnchorView must run before show or hide, because those look up
 * views wired by initControllerView; onPause and onResume gate every mHandler message through
 * mbResume.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailSubWindow;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.popup.DeletePopup;
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.popup.changeplayer.ChangePlayerPopup;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.BitmapAtTime;
import com.sec.android.app.videoplayer.util.BitmapAtTimeMsg;
import com.sec.android.app.videoplayer.util.MenuHelper;
import com.sec.android.app.videoplayer.util.TalkBackUtils;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.widget.VideoProgressBarScrubbing;
import com.sec.android.app.videoplayer.util.MethodReflector;

public class VideoSubviewBtnController extends RelativeLayout
{
	private static final String TAG = "VideoSubViewBtnController";

	/**
	 * Message codes for mHandler. FFLONGSEEK and REWLONGSEEK also travel in arg1 of
	 * FFW_RWD_NOT_SUPPORT to choose between the fast-forward and rewind toast, and removeMessage
	 * treats them as long-seek markers.
	 */
	private static final int SHOW_PROGRESS = 1;
	private static final int START_CHANGE_PLAYER = 2;
	protected static final int FFW_RWD_NOT_SUPPORT = 30;
	private static final int DELAY_TREED_VIDE = 31;
	private static final int FFLONGSEEK = 8;
	private static final int REWLONGSEEK = 9;
	/**
	 * Side the hover preview popup is clamped to, set by updateProgressbarPreviewView and read by
	 * mHandlerProgressPreview to choose the left, right or centered popup background.
	 */
	private static final int LEFT_M_PROGRESS_VIEW = 1;
	private static final int RIGHT_M_PROGRESS_VIEW = 2;
	private static final int CENTER_M_PROGRESS_VIEW = 0;
	private int mProgressThumbViewState = CENTER_M_PROGRESS_VIEW;
	private static final int UNINITIALIZED_MEDIAPLAYERSERVICE = -1;
	/**
	 * Seek bar scale: the bar max is 100000, so position in ms = duration * progress /
	 * PROGRESS_RESOLUTION. For example, progress 50000 on a 120000 ms clip gives 60000 ms. Keeping
	 * this constant long makes those products long, so they do not overflow int.
	 */
	private static final long PROGRESS_RESOLUTION = 100000L;
	/**
	 * Pixel adjustments used only by updateProgressbarPreviewView when it clamps the preview popup
	 * near either end of the bar; no code here assigns them, so both keep 0.
	 */
	private int PROGRESS_MARGIN = 0;
	private int HOVER_IMAGE_GAP = 0;
	/**
	 * Second argument passed to setPopupPosOffset together with the horizontal offset computed for
	 * the hover preview.
	 */
	private static final int PROGRESS_POPUP_FLOATING_POINT = 25;

	/**
	 * Thumbnail size for the non-dual-view hover preview. onStartTrackingHover sets both to -1, so
	 * the next onHoverChanged computes them once from the video's aspect ratio; frames are
	 * requested only while both are positive.
	 */
	private int mMeasuredVideoWidth = 0;
	private int mMeasuredVideoHeight = 0;
	/**
	 * Padding, time-text and arrow sizes that are added around the thumbnail when the hover popup
	 * content is sized.
	 */
	private int mLeftPadding = 0;
	private int mRightPadding = 0;
	private int mTopPadding = 0;
	private int mBottomPadding = 0;
	private int mTimetextHeight = 0;
	private int mTimetextWidth = 0;
	private int mArrowHeight = 0;
	/**
	 * Duration captured when a drag or a D-pad seek starts; onProgressChanged uses it to turn bar
	 * progress into a target position, so it must be read before the first change event.
	 */
	private long mDuration = 0;
	
    /**
     * Boundary in ms between a tap and a hold on rew/ff and D-pad keys: a shorter press is a
     * single skip, and a longer one is treated as a long seek.
     */
    private static final long LONG_PRESS_TIME = 500;
    /**
     * Uptime of the first ENTER/DPAD_CENTER down on rew or ff. A value of 0 means no key press is
     * in progress, so key-repeat downs do not move the start time. It is shared by both buttons
     * and reset on key up.
     */
    private long mDownKeyPressTime = 0;
    /**
     * Duration read at each hover start or change; the hover preview work runs only when this is
     * not -1.
     */
    private long mHoverDuration = 0;
    /**
     * True while the user drags the seek bar. It blocks the periodic setProgress, hide and
     * forceHide, and onStopTrackingTouch clears it before the final seek.
     */
    private boolean mbProgressDragStatus;
    /**
     * Mirrors the activity resume state. mHandler drops every message while this is false, so the
     * 500 ms refresh loop stops on pause until onResume restarts it.
     */
    private boolean mbResume;
    /**
     * Updated from VideoProgressBarScrubbing on every seek-bar touch; values 2 and 4 show the
     * half-speed or quarter-speed hint and change the seek mode used on release.
     */
    private int mScrubbingSpeed = 1; // play speed(x1) , half speed(x1/2), quarter speed(x1/4) : 1, 2 , 4

	private SeekBar mProgressBar = null;
	/**
	 * Last hover event seen on the seek bar, passed to isEnableAirViewSettings by the seek hover
	 * listener.
	 */
	public MotionEvent mMotionEvent = null;
	private Context mContext = null;
	private SchemeType mSchemeType = null;
	private VideoServiceUtil mServiceUtil = null;
	private IAsfUtil mAsfUtil = null;
	protected MainVideoView mMainVideoView = null;
	protected View mRoot = null;
	public TextView mEndTime = null;
	public TextView mCurrentTime = null;
	private RelativeLayout mViewCtrlBtnBar = null;

	protected LinearLayout mDetailedSeekLayout = null;
	private LinearLayout mQuarterDetailedSeekLayout = null;
	private TextView mQuarterDetailedSeekText = null;
	private LinearLayout mHalfDetailedSeekLayout = null;
	private TextView mHalfDetailedSeekLayoutText = null;

	/**
	 * Checked by removeHandler to decide whether a long seek must be ended; removeMessage clears
	 * it when a long-seek code is removed.
	 */
	private boolean mIsSearch = false;

	/**
	 * mCtrlLayoutShow records that show was requested and hide has not yet run. mCtrlLayoutState
	 * becomes true only after the show animation ends (at once in scale-window mode), and hover
	 * preview work requires it.
	 */
	private boolean mCtrlLayoutShow = false;
	private boolean mCtrlLayoutState = false;
	/**
	 * Last value applied by setEnabled, so repeated calls with the same value do nothing.
	 */
	private boolean mButtonEnable = true;
	/**
	 * Set when a long press on rew or ff leaves the player at a held seek speed. The next tap, a
	 * play/pause press or a drag start clears it through resetHoldLongSeek.
	 */
	private boolean mHoldLongSeekSpeed = false;
	private boolean mIsAlreadyPauseState = false;
	/**
	 * Raw screen coordinates of the last seek-bar touch. removeHandler reuses them to build a
	 * synthetic ACTION_UP at the same spot.
	 */
	private float mVideoBtnSeekBarPosionX = 0, mVideoBtnSeekBarPosionY = 0;
	/**
	 * Pixel offset of the current progress along the bar, used to center the detailed-seek hint on
	 * the thumb position.
	 */
	private float mVideoSeekBarProgressX = 0;
	private ControllerUtils mControllerUtils = null;

	/**
	 * Detailed-seek hint views, inflated lazily from view stubs in MainVideoView.
	 * mDetailSeekViewStub points at the landscape or portrait copy, whichever matches the current
	 * orientation.
	 */
	protected View mDetailSeekViewStub;
	protected View mDetailSeekViewStubLandscape;
	protected View mDetailSeekViewStubPortrait;

	private ImageButton mMoreBtn = null;
	/**
	 * Non-null exactly while the overflow popup is treated as showing; isShowingPopupMenu and
	 * onInterceptTouchEvent rely on this.
	 */
	PopupMenu mPopupMenu = null;
	DeletePopup mDeletePopup = null;
	private ChangePlayerPopup mChangePlayerPopup = null;
	private AlertDialog mConnectionCheckPopup = null;

	private ImageButton mFitToSrcBtn = null;
	private ImageButton mDeleteBtn = null;
	private ImageButton mPlayPauseButton;
	private ImageButton mChangePlayerBtn;
	private ImageButton mRewButton;
	private ImageButton mFfButton;
	private HoverPopupWindow mHoverPopupWindowPrev = null;
	private HoverPopupWindow mHoverPopupWindowFF = null;
	private HoverPopupWindow mHoverPopupWindowProgress = null;
	/**
	 * Daemon worker that decodes preview frames off the main thread; its replies arrive on
	 * mHandlerProgressPreview. It is only started when SUPPORT_AIR_DUAL_VIEW is off.
	 */
	private BitmapAtTime mBitmapThread = null;
	/**
	 * Preview popup singleton used in place of the platform hover popup when SUPPORT_AIR_DUAL_VIEW
	 * is on.
	 */
	private VideoProgressPreviewPopup mVTPP = null;
	private View mProgressContent = null;
	private ImageView mProgressPreviewImage;
	private TextView mProgressPreviewShowTime;
	/**
	 * True from an accepted onStartTrackingHover until onStopTrackingHover; onHoverChanged calls
	 * the start method itself while this is false.
	 */
	private boolean mHoverEventStart = false;

	/**
	 * Button backgrounds indexed by the screen mode from getFitToScnMode (0 to 3), in the same
	 * order as the content descriptions set in refreshFitToScrBtn.
	 */
	private int[] mViewModeRes = { R.drawable.subview_btn_view_mode_fit_height,
			R.drawable.subview_btn_view_mode_fill,
			R.drawable.subview_btn_view_mode_orig,
			R.drawable.subview_btn_view_mode_keep_aspect };

	private VideoProgressBarScrubbing mVideoProgressBarScrubbing;

	/**
	 * Takes the main video view from the activity and caches the shared singletons, so the context
	 * must be a MoviePlayer or the cast fails with ClassCastException. It then attaches the
	 * cocktail sub window through initFloatingWindow.
	 */
	public VideoSubviewBtnController(Context context) {
		super(context);

		mRoot = this;
		mControllerUtils = new ControllerUtils(context);
		mContext = context;
		mMainVideoView = ((MoviePlayer) mContext).mMainVideoView;
		mSchemeType = VideoSchemeType.getInstance();
		mServiceUtil = VideoServiceUtil.getInstance();
		mAsfUtil = IAsfUtil.getInstance();
		initFloatingWindow();
	}

	/**
	 * When this view is inflated from XML, mRoot is the view itself, so initControllerView finds
	 * the inflated children directly under it.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if (mRoot != null) {
			initControllerView(mRoot);
		}
	}

	/**
	 * Post handler for player
	 */
	private final Handler mHandler = new Handler() {
		// Runs on the thread that created the view. Every message is ignored after onPause, so a
		// pending SHOW_PROGRESS ends the refresh loop instead of reposting.
		public void handleMessage(final Message msg) {
            if (!mbResume)
                return;
			switch (msg.what) {
			// Refresh loop: repaints progress and reposts itself every 500 ms, but only while no
			// drag is running and the bar is shown. Once any condition fails, the loop stops until
			// startUpdateProgress runs again.
			case SHOW_PROGRESS:
				if (!mbProgressDragStatus && mCtrlLayoutShow && mbResume) {
					if (mMainVideoView != null && mMainVideoView.isExitByBackKey() == false) {
						setProgress();
					}
					else {
						LogS.d(TAG, "setProgress is blocked for prevent EGL error");
					}
					// Removing first keeps at most one pending refresh in the queue, even if
					// startUpdateProgress posted another one meanwhile.
					mHandler.removeMessages(SHOW_PROGRESS);
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 500);
				}
				break;
			// Opens the change-player device list. When the CHINA feature flag is set, the stored
			// preference allows it, and Wi-Fi is on, a connection-check dialog is shown first.
			case START_CHANGE_PLAYER:
				final SharedPreference mPrefMgr = SharedPreference.getInstance(mContext);
				final VideoDRMUtil  mDrmUtil = VideoDRMUtil.getInstance(mContext);
				// show connection check popup only in China model
				if (Feature.CHINA && (mPrefMgr != null && mPrefMgr.loadBooleanKey(
						"showwifipopup_changeplayer", true)) && (mDrmUtil != null)
						&& mDrmUtil.checkIsWifiEnabled()) {
					// Dialog path: its checkbox starts checked, and pressing OK while it is
					// checked saves the preference as false, so later requests skip the dialog.
					LayoutInflater inflater = (LayoutInflater) mContext
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View PopupView = inflater.inflate(
									R.layout.connectioncheckpopup, null);
							final CheckBox Checkbox = (CheckBox) PopupView
									.findViewById(R.id.connectionPopupcheckbox);
							Checkbox.setChecked(true);

							// The checkbox toggles only when the finger lifts inside its bounds,
							// and its pressed look follows the finger in and out. Returning true
							// consumes the events, so the default click toggle does not run a
							// second time.
							Checkbox.setOnTouchListener(new OnTouchListener() {
								public boolean onTouch(View view, MotionEvent event) {
									if (Checkbox != null) {
										switch (event.getAction()) {
										case MotionEvent.ACTION_DOWN:
											Checkbox.setPressed(true);
											break;
										case MotionEvent.ACTION_MOVE:
											if (0 > event.getX()
													|| view.getWidth() < event
															.getX()
													|| 0 > event.getY()
													|| view.getHeight() < event
															.getY()) {
												Checkbox.setPressed(false);
											} else {
												Checkbox.setPressed(true);
											}
											break;
										case MotionEvent.ACTION_UP:
											Checkbox.setPressed(false);
											if (0 > event.getX()
													|| view.getWidth() < event
															.getX()
													|| 0 > event.getY()
													|| view.getHeight() < event
															.getY()) {
												break;
											}
											Checkbox.toggle();
											break;
										default:
											break;
										}
										return true;
									} else {
										return false;
									}
								}
							});

							TextView mCheckText = (TextView) PopupView
									.findViewById(R.id.connectionPopupChecktext);
							// Same handling as the checkbox, so tapping the label toggles the
							// checkbox too.
							mCheckText.setOnTouchListener(new OnTouchListener() {
								public boolean onTouch(View view, MotionEvent event) {
									if (Checkbox != null) {
										switch (event.getAction()) {
										case MotionEvent.ACTION_DOWN:
											Checkbox.setPressed(true);
											break;
										case MotionEvent.ACTION_MOVE:
											if (0 > event.getX()
													|| view.getWidth() < event
															.getX()
													|| 0 > event.getY()
													|| view.getHeight() < event
															.getY()) {
												Checkbox.setPressed(false);
											} else {
												Checkbox.setPressed(true);
											}
											break;
										case MotionEvent.ACTION_UP:
											Checkbox.setPressed(false);
											if (0 > event.getX()
													|| view.getWidth() < event
															.getX()
													|| 0 > event.getY()
													|| view.getHeight() < event
															.getY()) {
												break;
											}
											Checkbox.toggle();
											break;
										default:
											break;
										}
										return true;
									} else {
										return false;
									}
								}
							});

							// popup
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle(mContext.getResources().getString(
									R.string.connection_check_title_wifi));
							builder.setView(PopupView);
							builder.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// OK saves the opt-out only if the box is checked,
											// drops any queued change-player request and then
											// opens the device list.
											if (Checkbox.isChecked()) {
												mPrefMgr
														.saveState(
																"showwifipopup_changeplayer",
																false);
											}
											if (mHandler != null) {
												mHandler.removeMessages(START_CHANGE_PLAYER);
											}
											mChangePlayerPopup = ChangePlayerPopup.getInstance().setContext(mContext, mHandler);
											mChangePlayerPopup
													.createDevicePopup();
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									});
							// Touching outside cancels the dialog without opening the device list,
							// since only the OK button does that.
							mConnectionCheckPopup = builder.create();
							mConnectionCheckPopup
									.setCanceledOnTouchOutside(true);
							mConnectionCheckPopup.show();
						break;
					} else {

						// No dialog needed: drop any duplicate queued request and open the device
						// list directly.
						mHandler.removeMessages(START_CHANGE_PLAYER);
						mChangePlayerPopup = ChangePlayerPopup.getInstance();
						mChangePlayerPopup.setContext(mContext, mHandler);
						mChangePlayerPopup.createDevicePopup();
					}
				break;
			// Posted LONG_PRESS_TIME after a rew or ff press when speed seek is blocked. A release
			// before then removes it, so the toast only appears for a held press. In DLNA mode one
			// shared text is used; otherwise arg1 chooses fast-forward or rewind.
			case FFW_RWD_NOT_SUPPORT:
				mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
				if (VUtils.getInstance().isDLNAmode()) {
					Toast.makeText(mContext,R.string.video_allshare_unable_to_use_ff_rew, Toast.LENGTH_LONG).show();
				} else {
					if (msg.arg1 == FFLONGSEEK) {
						Toast.makeText(mContext, R.string.fast_forward_not_supported, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mContext, R.string.rewind_not_supported, Toast.LENGTH_LONG).show();
					}
				}
				break;
			case DELAY_TREED_VIDE:
				mPlayPauseButton.setEnabled(true);
				if (mMainVideoView != null && mMainVideoView.isStateViewVisible()) {
					mMainVideoView.hideStateView();
				}
				if (mIsAlreadyPauseState == false) {
					mServiceUtil.start();
				}
				break;
			} //end of switch (msg.what) {
		} //end of message handler (handleMessage) 
	}; //end of handler : mHandler

	/**
	 * Ends an in-progress seek interaction from outside. For a long seek it removes both long-seek
	 * codes and sends a synthetic ACTION_UP at (0,0). For a drag it clears the drag flag and sends
	 * the UP at the last raw touch point. MotionEvent.obtain takes downTime, eventTime, action, x,
	 * y and metaState in that order.
	 */
	public void removeHandler(){
		LogS.d(TAG, "removeHandler");
		if(mIsSearch == true){
			removeMessage(FFLONGSEEK);
			removeMessage(REWLONGSEEK);
			dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}else if (mbProgressDragStatus){
			mbProgressDragStatus = false;
			dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mVideoBtnSeekBarPosionX, mVideoBtnSeekBarPosionY, 0));
		}
	}

	/**
	 * While a sub menu, the popup menu or an activity dialog is up, the first touch closes the
	 * menus (dialogs stay) and restarts the 3 s fade. Returning true intercepts the gesture, so no
	 * child button also reacts to it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (MenuHelper.getInstance().isShowingSubMenu()) {
			MenuHelper.getInstance().dismissSubMenus();
			if (mMainVideoView != null) {
				mMainVideoView.fadeOutController(3000);
			}
			result = true;
		} else if (isShowingPopupMenu()) {
			dismissPopupMenu();
			if (mMainVideoView != null) {
				mMainVideoView.fadeOutController(3000);
			}
			result = true;
		}  else if (((MoviePlayer) mContext).isDialogPopupShowing()) {
			if (mMainVideoView != null) {
				mMainVideoView.fadeOutController(3000);
			}
			result = true;
		} else {
			result = super.onInterceptTouchEvent(ev);
		}
		return result;
	}

	/**
	 * Attaches this view's root to the cocktail sub window and, outside scale-window mode, paints
	 * the sub window background. It runs from the constructor, when the view has no parent yet, so
	 * getRootView returns this view itself.
	 */
	private void initFloatingWindow(){
		LogS.d(TAG, "VideoSubviewBtnController - initFloatingWindow");
		View mDecor = getRootView();
	    SlookCocktailSubWindow.setSubContentView((MoviePlayer)mContext, mDecor);
	    if (SlookCocktailSubWindow.getSubWindow((MoviePlayer)mContext) != null && !VUtils.getInstance().isScaleWindow()) {
	    	((View)SlookCocktailSubWindow.getSubWindow((MoviePlayer)mContext).getDecorView())
	        	.setBackgroundColor(getResources().getColor(R.color.movie_background));
	    }
	}

	/**
	 * Refreshes the play/pause and play-speed buttons after a player state change. If the bar is
	 * showing and playback was not running before a palm gesture, it also restarts the 3 s fade.
	 */
	public void setUpdate() {
		updatePausePlayBtn();
		if (mMainVideoView.getAdditionalViewInstance() != null) {
			mMainVideoView.getAdditionalViewInstance().updatePlaySpeedBtn();
		}

		if (isShowing()) {
			if ( 	mServiceUtil.isPlayingBeforePalm() == false) {
			    	keepShowingController(3000);
		    }
		}
	}

	/**
	 * Rebuilds the bar from scratch: removes the old children, inflates and wires a new layout,
	 * and adds it at full width with wrap-content height.
	 */
	public void setAnchorView()
	{
		removeAllViews();
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View v = makeControllerView();
		addView(v, rp);
		// In scale-window mode with the screen locked, the new controls start hidden.
		if (VUtils.getInstance().isScaleWindow() == true && VideoLockCtrl.getLockState() == true)
			setInvisibleAllViews();
		Configuration config = mContext.getResources().getConfiguration();
		// With a 12-key keyboard and D-pad navigation the new layout takes focus, so key events
		// reach the button key listeners.
		if (config.keyboard == Configuration.KEYBOARD_12KEY && config.navigation == Configuration.NAVIGATION_DPAD) {
			v.requestFocus();
		}

		// Touches on the bar's background hold the controller for one hour while pressed and
		// restore the 3 s fade on release or cancel. Returning true consumes them, so they do not
		// reach the video view behind.
		v.findViewById(R.id.subview_controller_layout).setOnTouchListener (new OnTouchListener()
		{
			public boolean onTouch(View view, MotionEvent event)
			{
				if (mRoot != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						keepShowingController(3600000);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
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



	/**
	 * Inflates without a parent, so the layout params come from addView in setAnchorView. It
	 * replaces mRoot, and from then on every lookup through mRoot hits the new layout.
	 */
	protected View makeControllerView()
	{
		mRoot = ((LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_subview_controllayout,	null);

		initControllerView(mRoot);
		// The DLNA state decides here whether all controls are forced visible and whether the
		// screen-mode button is enabled.
		showAllshareBtnControl(VUtils.getInstance().isDLNAmode());

		return mRoot;
	}

	/**
	 * initProgress runs first because initCtrlButton calls updatePausePlayBtn, which enables or
	 * disables mProgressBar.
	 */
	protected void initControllerView(View v) {
		initProgress(v);
		initCtrlButton(v);

        mViewCtrlBtnBar = (RelativeLayout)v.findViewById(R.id.subview_ctrl_button);
        mViewCtrlBtnBar.setVisibility(VISIBLE);

        // Resets both time labels to zero. The total reads --:--:-- until stringForTime sees a
        // pausable, initialized clip or a saved SLink duration.
        if(mEndTime != null){
        	mEndTime.setText(stringForTime(0, true));
        	mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, true)));
        }
        if(mCurrentTime != null){
        	mCurrentTime.setText(stringForTime(0, false));
        	mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, false)));
        }

			    // Optional buttons: each one is wired only if the inflated layout contains it.
			    mMoreBtn = (ImageButton) v.findViewById(R.id.more_btn);
	        if (mMoreBtn != null) {

	            mMoreBtn.setFocusable(true);
	            mMoreBtn.setOnKeyListener(mMoreBtnKeyListener);
	            mMoreBtn.setOnTouchListener(mMoreBtnTouchListener);
	            mMoreBtn.setContentDescription(mContext.getResources().getString(R.string.tts_more_options));
	        }
	        mChangePlayerBtn = (ImageButton) v.findViewById(R.id.display_change_button);
	        if (mChangePlayerBtn != null) {
	            mChangePlayerBtn.setContentDescription(mContext.getResources()
	                    .getString(R.string.tts_change_player));
	            mChangePlayerBtn.setOnTouchListener(mAllshareListener);
	            mChangePlayerBtn.setFocusable(true);
	            mChangePlayerBtn.setOnKeyListener(mAllshareOnKeyListener);
	        	// Change-player starts disabled while HDMI is connected.
	        	if(VUtils.getInstance().isHdmiConnected(mContext)){
	        		mChangePlayerBtn.setEnabled(false);
	        	}
	        }

	        mDeleteBtn = (ImageButton) v.findViewById(R.id.delete_btn);
	        if (mDeleteBtn != null) {
	            mDeleteBtn.setFocusable(true);
	            mDeleteBtn.setOnKeyListener(mDeleteBtnKeyListener);
	            mDeleteBtn.setOnTouchListener(mDeleteBtnTouchListener);
	            mDeleteBtn.setContentDescription(mContext.getResources()
	                    .getString(R.string.menu_Delete));
	        }
	} //end of initControllerView

	/**
	 * Hover preview is allowed only outside DLNA mode, when the service does not report
	 * is1088pEquivalent, and only for clips that are not audio-only and not streaming.
	 */
	private boolean isProgressZoomPossible(){
		LogS.d(TAG, "isProgressZoomPossible");
		boolean flag = false;
		if (!VUtils.getInstance().isDLNAmode() && !(mServiceUtil != null && mServiceUtil.is1088pEquivalent())) {
			if (VideoFileInfo.getInstance(mContext).isAudioOnlyClip()) {
				LogS.e(TAG, "progress preview disabled for audio only files");
			} else if (!mSchemeType.isStreamingType()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Sets up the seek bar on a 0 to 100000 scale with no thumb drawable and attaches every input
	 * listener. If preview is possible, it also registers the hover popup.
	 */
	private void initProgress(View v)
	{
	 mProgressBar = (SeekBar) v.findViewById(R.id.subview_videocontroller_progress);
		if (mProgressBar != null)
		{
			mProgressBar.setMax(100000);
			mProgressBar.setProgress(0);
			mProgressBar.setThumb(null);
			mVideoProgressBarScrubbing = new VideoProgressBarScrubbing(mContext);
			mProgressBar.setOnSeekBarChangeListener(mProgressBarChangeListener);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setOnTouchListener(mProgressBarTouchListener);
			mProgressBar.setOnLongClickListener(mProgressBarLongClickListener);
			mProgressBar.setFocusable(true);
			mProgressBar.setOnKeyListener(mProgressBarKeyListener);
			mProgressBar.setOnHoverListener(mProgressOnHoverListener);
			// In dual-view mode the preview comes later from VideoProgressPreviewPopup. Otherwise
			// a daemon BitmapAtTime thread is started, reusing one that is still alive.
			if (Feature.SUPPORT_AIR_DUAL_VIEW){
				if(isProgressZoomPossible()){
					// The popup type and the hover listener are reached through MethodReflector;
					// the listener interface is built as a proxy that forwards to
					// mProgressOnSeekHoverListener.
					MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
					MethodReflector.invoke(mProgressBar, MethodReflector.getMethod("android.widget.SeekBar", "setOnSeekBarHoverListener"), MethodReflector.getProxy("android.widget.SeekBar$OnSeekBarHoverListener", mProgressOnSeekHoverListener));
					if(mHoverPopupWindowProgress != null){
					    mHoverPopupWindowProgress.setInstanceOfProgressBar(true);
					}
				}
			} else {
				if (isProgressZoomPossible()) {
					MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
					MethodReflector.invoke(mProgressBar, MethodReflector.getMethod("android.widget.SeekBar", "setOnSeekBarHoverListener"), MethodReflector.getProxy("android.widget.SeekBar$OnSeekBarHoverListener", mProgressOnSeekHoverListener));
					if (mBitmapThread == null || !mBitmapThread.isAlive () ) {
						mBitmapThread = new BitmapAtTime(mHandlerProgressPreview);
						mBitmapThread.setDaemon(true);
						mBitmapThread.start ();
					}
					if(mHoverPopupWindowProgress != null){
					    mHoverPopupWindowProgress.setInstanceOfProgressBar(true);
					}
				}
			}
		}

		mEndTime = (TextView) v.findViewById(R.id.subview_time_total);
		mCurrentTime = (TextView) v.findViewById(R.id.subview_time_current);

		// Both time views must exist in the layout, because they are used here without a null
		// check.
		mEndTime.setFocusable(true);
		mCurrentTime.setFocusable(true);
		// Lets TalkBack announce the current time text when the seek bar gains accessibility
		// focus.
		mProgressBar.setAccessibilityDelegate(new SeekBarTalkBackAccessibilityDelegate(mContext, mCurrentTime));
	}

	private void initCtrlButton(View v)
	{
		mPlayPauseButton = (ImageButton) v.findViewById(R.id.subview_videoplayer_btn_pause);
		if (mPlayPauseButton != null) {
			mPlayPauseButton.setOnTouchListener(mPauseTouchListener);
			mPlayPauseButton.setOnKeyListener(mPauseKeyListener);
			mPlayPauseButton.setFocusable(true);
			updatePausePlayBtn();
		}

		// Offset given to the rew/ff hover popups for their guide-line fade.
		int hoverCustomPopupOffset = (int) mContext.getResources().getDimension(
						R.dimen.vbc_hover_custom_popup_offset);

		mRewButton = (ImageButton) v.findViewById(R.id.subview_videoplayer_btn_rew);
		// The display rotation picks the popup gravity for the rew/ff hover popups: ROTATION_270
		// uses one value and every other rotation uses another.
		int rotation = ((MoviePlayer)mContext).getWindowManager()
						.getDefaultDisplay().getRotation();
		if (mRewButton != null)
		{
			mRewButton.setVisibility(VISIBLE);
			mRewButton.setOnTouchListener(mRewTouchListener);
			mRewButton.setOnKeyListener(mRewKeyListener);
			mRewButton.setContentDescription(mContext.getResources().getString(R.string.tts_rew_button));
			mRewButton.setOnHoverListener(mHoverListenerFF_REW_BTN);
			MethodReflector.invoke(mRewButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 1);

			mHoverPopupWindowPrev = (HoverPopupWindow) MethodReflector.invoke(mRewButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
			if (mHoverPopupWindowPrev != null) {
				mHoverPopupWindowPrev.setGuideLineFadeOffset(hoverCustomPopupOffset);
				if (rotation == Surface.ROTATION_270) {
					mHoverPopupWindowPrev.setPopupGravity(12595);
				} else {
					mHoverPopupWindowPrev.setPopupGravity(20819);
				}

				// The rewind hover shows the previous file's name for list and external sources,
				// the previous SLink title (or a generic label if null), the current title for
				// streaming or help preview, and a generic rewind label otherwise. Each hover also
				// restarts the 3 s fade.
				mHoverPopupWindowPrev.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {

					@Override
					public boolean onSetContentView(View parentView,HoverPopupWindow hoverWin) {
						if (mMainVideoView != null) {
							keepShowingController(3000);
						}

						int layout = R.layout.hover_popup;
						TextView view = (TextView) ((TextView) LayoutInflater
								.from(mContext).inflate(layout, null));

						if (mSchemeType.isVideoList()
								|| mSchemeType.isAllShareList() || mSchemeType.isFileExternal()
								|| mSchemeType.isContentExternal()) {
							view.setText(mServiceUtil.getPrevFileName());
						} else if (mSchemeType.isSLink()) {
							String fileTitle = SLink.getInstance().getContentTitle(VideoServiceUtil.PlayDirection.PREV);
							if (fileTitle != null) {
								view.setText(fileTitle);
							} else
								view.setText(mContext.getText(R.string.hover_rewind));
						}  else if (mSchemeType.isStreamingType() || mSchemeType.isFromHelpProgressBarPreview()) {
							String fileTitle = VideoFileInfo.getInstance(mContext).getFileTitle();
							view.setText(fileTitle);
						} else {
							view.setText(mContext.getText(R.string.hover_rewind));
						}
						mHoverPopupWindowPrev.setContent(view);
						return true;
					}
				});
			}
			mRewButton.setFocusable(true);
		}

		mFfButton = (ImageButton) v.findViewById(R.id.subview_videoplayer_btn_ff);
		if (mFfButton != null) {
			mFfButton.setVisibility(VISIBLE);
			mFfButton.setOnTouchListener(mFfTouchListener);
			mFfButton.setOnKeyListener(mFfKeyListener);
			mFfButton.setContentDescription(mContext.getResources().getString(R.string.tts_ff_button));

			mFfButton.setOnHoverListener(mHoverListenerFF_REW_BTN);
			MethodReflector.invoke(mFfButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 1);
			mHoverPopupWindowFF = (HoverPopupWindow) MethodReflector.invoke(mFfButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
			if (mHoverPopupWindowFF != null) {
				mHoverPopupWindowFF.setGuideLineFadeOffset(hoverCustomPopupOffset);

				if (rotation == Surface.ROTATION_270) {
					mHoverPopupWindowFF.setPopupGravity(12595);
				} else {
					mHoverPopupWindowFF.setPopupGravity(20819);
				}

				// Mirror of the rewind hover popup, using the next file and the fast-forward
				// label.
				mHoverPopupWindowFF.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
					@Override
					public boolean onSetContentView(View parentView, HoverPopupWindow hpw) {

						if (mMainVideoView != null) {
							keepShowingController(3000);
						}

						int layout = R.layout.hover_popup;
						TextView view = (TextView) ((TextView) LayoutInflater.from(mContext).inflate(layout, null));

						if (mSchemeType.isVideoList()
								|| mSchemeType.isAllShareList() || mSchemeType.isFileExternal()
								|| mSchemeType.isContentExternal()) {
							view.setText(mServiceUtil.getNextFileName());
						} else if (mSchemeType.isSLink()) {
							String fileTitle = SLink.getInstance().getContentTitle(VideoServiceUtil.PlayDirection.NEXT);
							if (fileTitle != null) {
								view.setText(fileTitle);
							} else {
								view.setText(mContext
										.getText(R.string.hover_fast_forward));
							}
						}  else if (mSchemeType.isStreamingType() || mSchemeType.isFromHelpProgressBarPreview()) {
							String fileTitle = VideoFileInfo.getInstance(mContext).getFileTitle();
							view.setText(fileTitle);
						} else {
							view.setText(mContext
									.getText(R.string.hover_fast_forward));
						}
						mHoverPopupWindowFF.setContent(view);
						return true;
					}
				});
			}
			mFfButton.setFocusable(true);
		}
		// The screen-mode button starts with the icon for the current mode from getFitToScnMode.
		mFitToSrcBtn = (ImageButton) v.findViewById(R.id.fit_to_src_btn);
		if(mFitToSrcBtn!=null)
		{
			getFitToSrcBtn().setBackgroundResource(mViewModeRes[getFitToScnMode()]);
			getFitToSrcBtn().setOnTouchListener(mScnCtrlTouchListener);
			mFitToSrcBtn.setFocusable(true);
			getFitToSrcBtn().setOnKeyListener(mScnCtrlKeyListener);
		}
	}
	
	/**
	 * Detaches the rew/ff listeners and makes both buttons unclickable and INVISIBLE, so their
	 * layout space is kept. Both must exist in mRoot's layout, as the lookups are not
	 * null-checked.
	 */
	public void setDisableRewFfBtn() {

        if(mRoot != null){
            mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setOnTouchListener(null);
            mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setOnKeyListener(null);
            mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setClickable(false);
            mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setVisibility(INVISIBLE);

            mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setOnTouchListener(null);
            mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setOnKeyListener(null);
            mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setClickable(false);
            mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setVisibility(INVISIBLE);
        }

    }//end of setDisableRewFfBtn
	
	/**
	 * Reverse of setDisableRewFfBtn: reattaches the same listener instances, so held-seek state in
	 * those listeners carries over.
	 */
	public void setEnableRewFfBtn() {
		if(mRoot != null){
			mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setOnTouchListener(mFfTouchListener);
			mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setOnKeyListener(mFfKeyListener);
			mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setClickable(true);
			mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setVisibility(View.VISIBLE);

			mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setOnTouchListener(mRewTouchListener);
			mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setOnKeyListener(mRewKeyListener);
			mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setClickable(true);
			mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setVisibility(View.VISIBLE);
		}
	}//end of setEnableRewFfBtn


    /**
     * A release inside the button opens the overflow menu; a release outside only restarts the 3 s
     * fade. Returning false leaves the button's own touch handling in place.
     */
    private OnTouchListener mMoreBtnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent ev)
        {
            if (mRoot != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        keepShowingController(3600000);
                        break;

                    // The pressed look follows the finger in and out of the button bounds.
                    case MotionEvent.ACTION_MOVE:
                        if (0 > ev.getX() || v.getWidth() < ev.getX()
                                || 0 > ev.getY() || v.getHeight() < ev.getY()) {
                            v.setPressed(false);
                        } else {
                            v.setPressed(true);
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        if (mContext != null
                                && (0 <= ev.getX()) && (v.getWidth() >= ev.getX())
                                && (0 <= ev.getY()) && (v.getHeight() >= ev.getY())) {
                            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            showPopupMenu();
                        } else {
                            keepShowingController(3000);
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        keepShowingController(3000);
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    /**
     * ENTER or DPAD_CENTER opens the menu on key up. Other keys go first to the shared
     * ControllerUtils handler and, if it does not take them, to MainVideoView. Every button key
     * listener below uses this same fallback.
     */
    private OnKeyListener mMoreBtnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            boolean retVal = false;
            if (mRoot == null) {
                return retVal;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            keepShowingController(3600000);
                            break;

                        case KeyEvent.ACTION_UP:
                            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                            showPopupMenu();
                            break;
                    }
                    break;
                default:
                    boolean isReturn = commonKeyListener(keyCode, event);
                    if(isReturn)
                        break;

                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            retVal = mMainVideoView.onKeyDown(keyCode, event);
                            break;
                        case KeyEvent.ACTION_UP:
                            retVal = mMainVideoView.onKeyUp(keyCode, event);
                            break;
                    }
                    break;
            }
            return retVal;
        }
    };

	/**
	 * Any release, inside or outside the button, hides the controller and shows the delete popup,
	 * which is created once and reused.
	 */
	private OnTouchListener mDeleteBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (mRoot != null) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMainVideoView.showController(3600000);
					break;

				case MotionEvent.ACTION_MOVE:
					if (0 > ev.getX() || v.getWidth() < ev.getX()
							|| 0 > ev.getY() || v.getHeight() < ev.getY()) {
						v.setPressed(false);
					} else {
						v.setPressed(true);
					}
					break;

				case MotionEvent.ACTION_UP:
					v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
					if (mMainVideoView != null) {
						mMainVideoView.hideController();
					}
					if (mDeletePopup == null) {
						mDeletePopup = new DeletePopup(mContext);
					}
					mDeletePopup.showPopup();
					break;
				case MotionEvent.ACTION_CANCEL:
					mMainVideoView.showController(3000);
					break; 
				default:
					break;
				}// end of switch (ev.getAction())
			}// end of if(mRoot!=null)
			return false;
		}// end of onTouch
	}; // end of mDeleteBtnTouchListener

	/**
	 * Key version of the delete button: key up hides the controller and shows the shared delete
	 * popup.
	 */
	private OnKeyListener mDeleteBtnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;
			if (mRoot == null) {
				return retVal;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					mMainVideoView.showController(3600000);
					break;

				case KeyEvent.ACTION_UP:
					v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
					if (mMainVideoView != null) {
						mMainVideoView.hideController();
					}
					if (mDeletePopup == null) {
						mDeletePopup = new DeletePopup(mContext);
					}
					mDeletePopup.showPopup();
					break;
				}
				break;
			default:

				boolean isReturn = commonKeyListener(keyCode, event);
				if(isReturn)
					break;

				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				}
				break;
			}
			return retVal;
		}
	};// end of mDeleteBtnKeyListener

	/**
	 * Rebuilds the overflow menu on every call from the activity's options menu. It does nothing
	 * when the device has a hardware menu key.
	 */
	public void showPopupMenu() {
		if (mContext == null || (VUtils.getInstance().hasHwMenukey() == true)) {
			return;
		}
		LogS.d(TAG, "showPopupMenu() E");
		Activity activity = (Activity) mContext;
		// A leftover menu is dismissed unless the activity is already destroyed, and the reference
		// is dropped either way.
		if (mPopupMenu != null) {
			if (!activity.isDestroyed()) {
				mPopupMenu.dismiss();
			}
			mPopupMenu = null;
		}

		int rotation = ((MoviePlayer)mContext).getWindowManager()
						.getDefaultDisplay().getRotation();
		if (mPopupMenu == null) {
			// The anchor is a dummy view in MainVideoView chosen by rotation: rotations 0 and 270
			// and scale-window mode share one, 90 has its own, and the remaining case (180) a
			// third.
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_270
					|| VUtils.getInstance().isScaleWindow()) {
				mPopupMenu = new PopupMenu(mContext,
						mMainVideoView
								.findViewById(R.id.dummy_for_anchor_rotation_0));
			} else if (rotation == Surface.ROTATION_90) {
				mPopupMenu = new PopupMenu(mContext,
						(mMainVideoView.findViewById(R.id.dummy_for_anchor_rotation_90)));
			} else {
				mPopupMenu = new PopupMenu(mContext,
						(mMainVideoView.findViewById(R.id.dummy_for_anchor_rotation_180)));
			}
			if (mPopupMenu != null) {
				// Item clicks go to the activity's options-menu handler, so the menu's behavior
				// lives in the activity.
				mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						((Activity) mContext).onMenuItemSelected(
								Window.FEATURE_OPTIONS_PANEL, item);
						return false;
					}
				});
				mPopupMenu
						.setOnDismissListener(new PopupMenu.OnDismissListener() {
							// On dismiss, unless a sub menu replaced this one, the 3 s fade starts
							// and the sub menus close; mPopupMenu is cleared in both cases.
							public void onDismiss(PopupMenu menu) {
								if (mMainVideoView != null && !isShowingSubPopupMenu()) {
									mMainVideoView.fadeOutController(3000);
									MenuHelper.getInstance().dismissSubMenus();
								}
								dismissPopupMenu();
							}
						});
			}
		}
		if (mPopupMenu != null) {
			// The items are built with onCreatePanelMenu and then adjusted with onPreparePanel.
			// The menu is shown only while the activity is alive.
			mPopupMenu.getMenu().clear();
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL,
					mPopupMenu.getMenu());
			activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null,
					mPopupMenu.getMenu());
			if (!activity.isDestroyed()) {
				mPopupMenu.show();
			}
		}
	} //end of showPopupMenu

	/**
	 * If dismiss throws, the exception is printed and mPopupMenu keeps its value, because the
	 * reset comes after the call.
	 */
	public void dismissPopupMenu() {
		try {
			if (mPopupMenu != null) {
				mPopupMenu.dismiss();
				mPopupMenu = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Showing means only that mPopupMenu is non-null; the popup itself is not queried.
	 */
	public boolean isShowingPopupMenu() {
		boolean showingpopup = false;
		try {
			if (mPopupMenu != null) {
				showingpopup = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showingpopup;
	}

	private boolean isShowingSubPopupMenu() {
		return MenuHelper.getInstance().isShowingSubMenu() && isShowingPopupMenu();
	}

	/**
	 * Reflects show and hide requests, not whether the animation has finished.
	 */
	public boolean isShowing() {
		return mCtrlLayoutShow;
	}

	/**
	 * In scale-window mode any requested visibility is replaced with VISIBLE; there,
	 * setInvisibleAllViews hides the children instead.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(VUtils.getInstance().isScaleWindow() ? View.VISIBLE : visibility);
	}

	/**
	 * Shows only when not already shown, resumed and not exiting by the back key, and only once
	 * the layout exists. The bar slides in from the edge that matches the rotation over 500 ms.
	 */
	public void show()	{
		if (mCtrlLayoutShow == false && mbResume == true && mMainVideoView.isExitByBackKey() == false) {
			if(findViewById(R.id.subview_controller_layout) == null) {
				Log.e(TAG, "show : findViewById() is null view not inflate yet!!!");
				return;
			}

			setVisibleAllViews();
			refreshFitToScrBtn();
			setProgress();
			Animation translateOn = null;
			int rotation = ((MoviePlayer)mContext).getWindowManager()
					.getDefaultDisplay().getRotation();
			// ROTATION_0 slides in from the right by the layout width, 90 from above, 180 from the
			// left, and the remaining case from below.
			if (rotation == Surface.ROTATION_0) {
				translateOn = new TranslateAnimation(findViewById(
						R.id.subview_controller_layout).getWidth(), 0, 0, 0);
			} else if (rotation == Surface.ROTATION_90) {
				translateOn = new TranslateAnimation(0, 0, -findViewById(
						R.id.subview_controller_layout).getHeight(), 0);
			} else if (rotation == Surface.ROTATION_180) {
				translateOn = new TranslateAnimation(
						-findViewById(R.id.subview_controller_layout)
								.getWidth(), 0, 0, 0);
			} else {
				translateOn = new TranslateAnimation(0, 0, findViewById(
						R.id.subview_controller_layout).getHeight(), 0);
			}
			translateOn.setDuration(500);
			translateOn.startNow();
			// Scale-window mode skips the animation, so the layout is marked ready at once instead
			// of on animation end.
			if (VUtils.getInstance().isScaleWindow() == false){
				setAnimation(translateOn);
			}
			else {
				mCtrlLayoutState = true;
			}
			setVisibility(View.VISIBLE);
			translateOn.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					LogS.d(TAG, "show animation end");
					mCtrlLayoutState = true;
				}
			});
			mCtrlLayoutShow = true;

		}
		// The refresh loop restarts even when the bar was already shown.
		startUpdateProgress();
	} //end of show

	/**
	 * Restarts the refresh loop. Outside dual-view mode it replaces a preview thread that has
	 * died; a null thread is left for initProgress to create.
	 */
	public void onResume() {

		mbResume = true;
		startUpdateProgress();
		if (!Feature.SUPPORT_AIR_DUAL_VIEW) {
			if (mBitmapThread != null && !mBitmapThread.isAlive ()) {
				mBitmapThread = new BitmapAtTime (mHandlerProgressPreview);
				mBitmapThread.setDaemon(true);
				mBitmapThread.start ();
			}
		}
	} 

	/**
	 * Outside dual-view mode, sends what=1 to the worker's back handler unless one is already
	 * queued. It then stops the refresh loop; mbResume is cleared first, so any message already
	 * queued is dropped.
	 */
	public void onPause()
	{
		mbResume = false;
		if (!Feature.SUPPORT_AIR_DUAL_VIEW){
			if (mBitmapThread != null && mBitmapThread.isAlive ()) {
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
	 * Slide-out that mirrors show. It is ignored during a drag, when the bar is not shown, when
	 * exiting by the back key, and in scale-window mode, where the bar always stays.
	 */
	public void hide() {
		if (mCtrlLayoutShow && mbProgressDragStatus != true && mMainVideoView.isExitByBackKey() == false) {
			if(findViewById(R.id.subview_controller_layout) == null) {
				Log.e(TAG, "hide : findViewById() is null view not inflate yet!!!");
				return;
			}
			if (VUtils.getInstance().isScaleWindow() == false) {
				Animation translateOff = null;
				int rotation = ((MoviePlayer)mContext).getWindowManager()
						.getDefaultDisplay().getRotation();
				if (rotation == Surface.ROTATION_0) {
					translateOff = new TranslateAnimation(0, findViewById(
								R.id.subview_controller_layout).getWidth(), 0,
								0);
				} else if (rotation == Surface.ROTATION_90) {
					translateOff = new TranslateAnimation(0, 0, 0,
								-findViewById(R.id.subview_controller_layout)
										.getHeight());
				} else if (rotation == Surface.ROTATION_180) {
					translateOff = new TranslateAnimation(0,
								-findViewById(R.id.subview_controller_layout)
										.getWidth(), 0, 0);
				} else {
					translateOff = new TranslateAnimation(0, 0, 0, findViewById(
								R.id.subview_controller_layout).getHeight());
				}
				translateOff.setDuration(500);
				translateOff.startNow();

				setAnimation(translateOff);
				setVisibility(View.GONE);
				// mCtrlLayoutState drops as soon as the slide-out starts, so hover preview stops
				// right away. When the slide-out ends, subtitles are laid out again and the
				// children are hidden.
				translateOff.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						LogS.d(TAG, "hide animation start");
						mCtrlLayoutState = false;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						if (mMainVideoView != null) {
							mMainVideoView.updateSubtitleLayout();
						}
						setInvisibleAllViews();
					}
				});
				mCtrlLayoutShow = false;
				// Cancels pending dual-view preview messages so the preview does not appear over a
				// hidden bar.
				if (Feature.SUPPORT_AIR_DUAL_VIEW) {
					if (mVTPP != null) {
						mVTPP.removeDelayedMessage();
					}
				}
			}
		}
	}

	/**
	 * Hides at once without animation, but still refuses during a drag or when the bar is not
	 * shown.
	 */
	public void forceHide() {
		if (mCtrlLayoutShow && mbProgressDragStatus != true) {
			setVisibility(View.GONE);
			if (mMainVideoView != null) {
				mMainVideoView.updateSubtitleLayout();
			}
			setInvisibleAllViews();
			mCtrlLayoutShow = false;
			mCtrlLayoutState = false;
		}
	}

	/**
	 * With fast=true, hides at once even during a drag, without hiding the children or updating
	 * subtitles; fast=false does nothing.
	 */
	public void hide(boolean fast) {
		if (fast) {
			if (Feature.SUPPORT_AIR_DUAL_VIEW) {
				if (mVTPP != null) {
					mVTPP.removeDelayedMessage();
				}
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
	 * Hides every child control when not in scale-window mode, or in scale-window mode while the
	 * activity is paused or the screen is locked. In any other case it shows the controls instead.
	 * Either way mCtrlLayoutShow ends false.
	 */
	public void setInvisibleAllViews() {
		if (mRoot != null) {
			if ((VUtils.getInstance().isScaleWindow() == true && MoviePlayer
							.isActivityPauseState() == true)
					|| VUtils.getInstance().isScaleWindow() == false
							|| VideoLockCtrl.getLockState() == true) {
				int fitToScreenMode = getFitToScnMode();
				// The root stays visible for screen mode 1 or a gallery secure-lock launch; only
				// its children are hidden then.
				if ((fitToScreenMode == 1) || VideoSchemeType.getInstance().isFromGallerySecureLock()) {
				} else {
					mRoot.setVisibility(View.INVISIBLE);
				}
				mRoot.findViewById(R.id.subview_controller_layout).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_ctrl_button).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setVisibility(View.GONE);
				mRoot.findViewById(R.id.subview_videoplayer_btn_pause).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setVisibility(View.GONE);
				mRoot.findViewById(R.id.subview_ctrl_progressbar).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_ctrl_playtime_text).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_time_current).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_time_total).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_ctrl_progress).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.subview_videocontroller_progress).setVisibility(View.INVISIBLE);
				mRoot.findViewById(R.id.easy_volume_btn).setVisibility(View.GONE);
				mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.GONE);
				mRoot.findViewById(R.id.display_change_button).setVisibility(View.GONE);
				mRoot.findViewById(R.id.delete_btn).setVisibility(View.GONE);
				mRoot.findViewById(R.id.more_btn).setVisibility(View.GONE);

				// Re-shows the cocktail sub window when it exists and either: not scale-window,
				// mode not 1, not multi-window and not secure lock; or scale-window mode with the
				// screen locked.
				if ((SlookCocktailSubWindow.getSubWindow((MoviePlayer) mContext) != null)
						&& ((VUtils.getInstance().isScaleWindow() == false
								&& fitToScreenMode != 1
								&& VUtils.getInstance().isMultiWindow() == false
								&& !VideoSchemeType.getInstance().isFromGallerySecureLock())
								|| (VUtils.getInstance().isScaleWindow() == true && VideoLockCtrl.getLockState() == true))) {
					SlookCocktailSubWindow.getSubWindow((MoviePlayer) mContext).getDecorView().setVisibility(View.VISIBLE);
				}
			} else {
				setVisibleAllViews();
			}
			mCtrlLayoutShow = false;
		}
	}

	/**
	 * Shows the sub window and every child, then applies the rules that hide some of them again:
	 * rew/ff when the clip cannot be paused, the secure-lock button set, and the additional-view
	 * buttons.
	 */
	public void setVisibleAllViews() {
		if (mRoot != null) {
			if (SlookCocktailSubWindow.getSubWindow((MoviePlayer)mContext) != null) {
				SlookCocktailSubWindow.getSubWindow((MoviePlayer) mContext).getDecorView().setVisibility(View.VISIBLE);
			}
			mRoot.setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_controller_layout).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_ctrl_button).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_videoplayer_btn_rew).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_videoplayer_btn_pause).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_videoplayer_btn_ff).setVisibility(View.VISIBLE);

			mRoot.findViewById(R.id.subview_ctrl_progressbar).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_ctrl_progress).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_videocontroller_progress).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_ctrl_playtime_text).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_time_current).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.subview_time_total).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.display_change_button).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.more_btn).setVisibility(View.VISIBLE);
			if (VideoFileInfo.getInstance(mContext).getPauseEnable() == false) {
		        	setDisableRewFfBtn();
			} else {
		        	setEnableRewFfBtn();
			}

			updateGallerySecureLockBtn();
			updateBtnControllerBtns();
		}
	}

	/**
	 * Drops every pending mHandler message, including a delayed change-player request, so nothing
	 * runs against a detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		LogS.d(TAG, "VideoSubviewBtnController - onDetachedFromWindow");
		stopUpdateProgress();
		mHandler.removeCallbacksAndMessages(null);
		mCtrlLayoutShow = false;
		
		super.onDetachedFromWindow();
	}

	/**
	 * Public way for other classes to schedule one of mHandler's codes; the message is still
	 * dropped if the view is paused when it fires.
	 */
	public void sendMessage(int what, long delay) {
		mHandler.removeMessages(what);	// remove previous messages remained in the queue
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * For the two long-seek codes it also clears mIsSearch, hides the speed text and releases the
	 * rew/ff pressed state. This happens only when the additional view, its speed text and both
	 * buttons exist.
	 */
	public void removeMessage(int what) {
		mHandler.removeMessages(what);
		if ((mMainVideoView != null) && mMainVideoView.getAdditionalViewInstance() != null&& (mMainVideoView.getAdditionalViewInstance().getSpeedTextView() != null) &&
				(mFfButton != null) && (mRewButton != null) && ((what == REWLONGSEEK) || (what == FFLONGSEEK))) {
			mIsSearch = false;
			mMainVideoView.getAdditionalViewInstance().getSpeedTextView().setVisibility(View.GONE);
			mFfButton.setPressed(false);
			mRewButton.setPressed(false);
		}
	}

	/**
	 * Re-evaluates the screen-mode button, enables the bar when ALLSHARE_FRAMEWORK is on, and
	 * forces every control visible when visible is true.
	 */
	public void showAllshareBtnControl(boolean visible) {
		LogS.d(TAG, "showAllshareBtnControl visible:"+visible);
		if (mFitToSrcBtn != null) {
			updateFitToSrcBtn();
		}
		if (Feature.ALLSHARE_FRAMEWORK)
			setEnableProgressbar(true);
		if(visible)
			setVisibleAllViews();
	}

	/**
	 * checkSupportChangePlayer returns true when change-player must be unavailable, so its
	 * negation becomes the show flag.
	 */
	public void updateAllShareBtn() {
		boolean check = checkSupportChangePlayer();
		showAllshareBtn(!check);
	}

	/**
	 * Precedence: Knox mode hides and disables the button. A browser clip that can pause but has
	 * no duration yet shows it disabled. Otherwise show decides the enabled state. Without
	 * ALLSHARE_FRAMEWORK or CHANGE_PLAYER_SUPPORT_WFD the button is always hidden.
	 */
	public void showAllshareBtn( boolean show) {
		if (mChangePlayerBtn == null){
			LogS.d(TAG, "showAllshareBtn : mChangePlayerBtn is NOT init");
		} else if (Feature.ALLSHARE_FRAMEWORK || Feature.CHANGE_PLAYER_SUPPORT_WFD) {
			if (VUtils.getInstance().isKnoxMode(mContext)){
				mChangePlayerBtn.setEnabled(false);
				mChangePlayerBtn.setVisibility(View.GONE);
			} else if (VideoFileInfo.getInstance(mContext).getPauseEnable() == true
					&& mSchemeType.isBrowser() && mServiceUtil.getDuration() <= 0) {
				mChangePlayerBtn.setEnabled(false);
				mChangePlayerBtn.setVisibility(View.VISIBLE);
				Log.d(TAG, "showAllshareBtn : Browser is NOT init");
			} else if (show == true) {
				mChangePlayerBtn.setEnabled(true);
				mChangePlayerBtn.setVisibility(View.VISIBLE);
			} else {
				mChangePlayerBtn.setEnabled(false);
				mChangePlayerBtn.setVisibility(View.VISIBLE);
			}
		} else {
			mChangePlayerBtn.setEnabled(false);
			mChangePlayerBtn.setVisibility(View.GONE);
		}
	}

	public void dismissChangePlayerPopup(){
		if (mChangePlayerPopup != null){
			mChangePlayerPopup.dismiss();
		}
	}

	/**
	 * True (change-player blocked) for HLS, Dropbox HLS, help clips, internal items whose DB id is
	 * below 1, clips that cannot be paused, DMC disabled, HDMI, emergency mode, or a running
	 * side-sync sink.
	 */
	private boolean checkSupportChangePlayer() {
		return ((mSchemeType != null)
				&& (mSchemeType.isHLS() || mSchemeType.isDropboxHLS() || mSchemeType.isFromHelpClip()
						|| (mSchemeType.isInternal() && VideoFileInfo.getInstance(mContext).getVideoDbId() < 1)))
						|| VideoFileInfo.getInstance(mContext).getPauseEnable() == false
						|| mAsfUtil.checkDmcDisabled() == true
						|| VUtils.getInstance().isHdmiConnected(mContext) == true
						|| VUtils.getInstance().isEmergencymode(mContext) == true
						|| VideoServiceUtil.getSideSyncInfo().isSinkRunning();
	}

	/**
	 * Forwards device-list changes to the open change-player popup, if there is one.
	 */
	public void onDmrListChanged() {
		if (mChangePlayerPopup != null) {
			mChangePlayerPopup.updateChangePlayerList();
		}
	}

	/**
	 * Outside DLNA mode, the icon reflects whether IWfdUtil reports a connection. The button must
	 * already be wired, since it is used without a null check.
	 */
	public void updateChangePlayerButton() {
		if (!VUtils.getInstance().isDLNAmode()) {
			if (IWfdUtil.getInstance().isWfdConnected()) {
				mChangePlayerBtn
						.setBackgroundResource(R.drawable.subview_btn_allshare_connected);
			} else {
				mChangePlayerBtn
						.setBackgroundResource(R.drawable.subview_btn_allshare);
			}
		}
	}

	/**
	 * Queues the change-player flow on mHandler so it runs in handleMessage; it is dropped if the
	 * view is paused.
	 */
	public void startChangePlayer() {
		mHandler.sendMessage(mHandler.obtainMessage(START_CHANGE_PLAYER));
	}

	/**
	 * Finger hovers on rew or ff select the button and play a haptic effect when information
	 * preview is enabled. Every hover keeps the controller up for 3 s. Returning false lets the
	 * platform hover popup still run.
	 */
	private OnHoverListener mHoverListenerFF_REW_BTN = new OnHoverListener() {
		@Override
		public boolean onHover(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && VUtils
							.getInstance().isInformationPreviewEnable(mContext)) {
					v.setSelected(true);
					VUtils.getInstance().setHapticEffect(mContext, v);
				}
				keepShowingController(3000);
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				keepShowingController(3000);
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER && VUtils
							.getInstance().isInformationPreviewEnable(mContext)) {
					v.setSelected(false);
				}
				if (mMainVideoView != null) {
					keepShowingController(3000);
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * For a duration, real text is returned only with a saved SLink duration, or for a pausable
	 * clip once the service is initialized; otherwise it returns --:--:--. Current-time strings
	 * are always formatted.
	 */
	private String stringForTime(int timeMs, boolean durationTime) {
		if (durationTime) {
			return (mSchemeType != null && mSchemeType.isSLink()
					&& SLink.getInstance().getSavedDuration() > 0) ? VUtils
					.getInstance().converTimeToString(timeMs)
					: (VideoFileInfo.getInstance(mContext).getPauseEnable() && mServiceUtil.isInitialized() ? VUtils
							.getInstance().converTimeToString(timeMs)
							: "--:--:--");
		} else {
			return VUtils.getInstance().converTimeToString(timeMs);
		}
	}

	public void setProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	/**
	 * Reads position and duration from the service and maps them onto the 0 to 100000 bar. It
	 * returns the position in ms, or 0 while dragging or without a service.
	 */
	public int setProgress() {
        int position = 0;
        if ((mServiceUtil == null) || (mbProgressDragStatus == true))
            return position;
        position = mServiceUtil.getCurrentPosition();
        int duration = mServiceUtil.getDuration();
        if (mProgressBar != null) {
            // Durations of 1000 ms or less count as unknown and reset the bar to 0. Example:
            // position 30000 of 120000 gives 100000 * 30000 / 120000 = 25000.
            if (duration > 1000) {
                // use long to avoid overflow
                long pos = PROGRESS_RESOLUTION * position / duration;
                // With TalkBack on during playback, accessibility focus is cleared from the bar on
                // every refresh.
                if (mServiceUtil.isPlaying() && VUtils.getInstance().isTalkBackOn(mContext)) {
                    mProgressBar.performAccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                }
                // The bar only moves for pausable clips or in DLNA mode; otherwise the value is
                // computed but not shown.
                if (VideoFileInfo.getInstance(mContext).getPauseEnable() || VUtils.getInstance().isDLNAmode()) {
                    mProgressBar.setProgress((int) pos);
                } else {
                    LogS.w(TAG, "setProgress: mServiceUtil.isPauseEnable() is true.");
                }
                // A buffer percentage of 0 to 100, times 1000, fits the 100000 scale (for example
                // 40% gives 40000). RTSP leaves the secondary progress untouched.
                int percent = mServiceUtil.getBufferPercentage();
                if (!mSchemeType.isRtsp()) {
                    mProgressBar.setSecondaryProgress(percent * 1000);
                }
            } else {
                Log.d(TAG, "setProgress: duration is less than zero");
                mProgressBar.setProgress(0);
            }
            // An initialized, playing clip with no duration keeps the bar at 0.
            if (mServiceUtil.isInitialized() == true && duration <= 0 && mServiceUtil.isPlaying() == true) {
                mProgressBar.setProgress(0);
            }

            // Labels are rewritten only when their text changes. The total keeps its old text
            // while the duration is 0 or less.
            String endnewTime = stringForTime(duration, true);
            if (mEndTime != null) {
                String endnowTime = mEndTime.getText().toString();
                if (mEndTime != null && !endnowTime.equals(endnewTime) &&
                        duration > 0) {
                    mEndTime.setText(endnewTime);
                    mEndTime.setContentDescription(VUtils.getInstance()
                            .getTimeTalkback(mContext, endnewTime));
                }
            }

            String currentnewTime = stringForTime(position, false);

            if (mCurrentTime != null &&
                !mCurrentTime.getText().toString().equals(currentnewTime)) {
                mCurrentTime.setText(currentnewTime);
                mCurrentTime.setContentDescription(
                        VUtils.getInstance().getTimeTalkback(mContext, currentnewTime));
            }
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * Fills the bar and shows the duration as both the current and the total time. It then stops
     * the refresh loop, so the next tick cannot pull the bar back.
     */
    public void setProgressMax() {
        Log.d(TAG, "setProgressMax()");
        mProgressBar.setProgress(100000);

        int duration = mServiceUtil.getDuration();
        String endnewTime = stringForTime(duration, true);

        if (mEndTime != null) {
            String endnowTime = mEndTime.getText().toString();
            if (mEndTime != null && !endnowTime.equals(endnewTime) && duration > 0) {
                mEndTime.setText(endnewTime);
                mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, endnewTime));
            }
        }

        String currentnewTime = stringForTime(duration, false);

        if (mCurrentTime != null && !mCurrentTime.getText().toString().equals(currentnewTime)) {
            mCurrentTime.setText(currentnewTime);
            mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, currentnewTime));
        }

        stopUpdateProgress();
    }

    /**
     * Icon and TalkBack label follow isPlaying from the service, or from mAsfUtil in DLNA mode,
     * where a paused clip also disables the bar. A clip that cannot pause disables the bar and
     * rew/ff.
     */
    public void updatePausePlayBtn() {

        if (mRoot != null && mPlayPauseButton != null) {
            if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                setEnableRewFfBtn();
                if (VUtils.getInstance().isDLNAmode()) {
                    if (mAsfUtil.isPlaying()) {
                        mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button));
                        mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_pause);
                        setEnableProgressbar(true);
                    } else {
                        mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
                        mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_play);
                        setEnableProgressbar(false);
                    }
                } else {
                    if (mServiceUtil.isPlaying()) {
                        mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button));
                        mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_pause);
                    } else {
                        mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
                        mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_play);
                    }
                    setEnableProgressbar(true);
                }
            } else {
                setEnableProgressbar(false);
                setDisableRewFfBtn();
                if (mServiceUtil.isPlaying()) {
                    mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button));
                    mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_pause);
                } else {
                    mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
                    mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_play);
                }
            }
        }
    }

	/**
	 * Forces the play icon whatever the real state is, applying the same enable rules as
	 * updatePausePlayBtn uses for a paused clip.
	 */
	public void setPauseBtn() {
		LogS.d(TAG, "setPauseBtn() ");
		if(mRoot != null && mPlayPauseButton != null){
			if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				setEnableRewFfBtn();
				if (VUtils.getInstance().isDLNAmode()) {
					mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
					mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_play);
					setEnableProgressbar(false);
				} else {
					mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
					mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_play);
					setEnableProgressbar(true);
				}
			} else {
				setEnableProgressbar(false);
				setDisableRewFfBtn();
				mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
				mPlayPauseButton.setImageResource(R.drawable.subview_btn_control_play);
			}
		}
	}

	/**
	 * A release anywhere first leaves any held long-seek speed and then sends request 3. Returning
	 * false keeps the button's own press feedback.
	 */
	private OnTouchListener mPauseTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			if (mRoot != null) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					keepShowingController(3600000);
					break;

				case MotionEvent.ACTION_UP:
					resetHoldLongSeek();
					v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
					mServiceUtil.controlRequest(3);
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_CANCEL:
					keepShowingController(3000);
					break;

				default:
					break;
				}
			}
			return false;
		}
	};//end of mPauseTouchListener

	/**
	 * Sends request 10 only while a held speed is active, so extra calls send nothing.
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
	 * Key version of play/pause: key up runs the same steps as a touch release.
	 */
	private OnKeyListener mPauseKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;
			if (mRoot == null) {
				return retVal;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					keepShowingController(3600000);
					break;

				case KeyEvent.ACTION_UP:
					resetHoldLongSeek();
					mServiceUtil.controlRequest(3);
					keepShowingController(3000);
					break;
				}
				break;
			default:
					boolean isReturn = commonKeyListener(keyCode, event);
					if(isReturn)
						break;

				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				}
				break;
			}
			return retVal;
		}
	}; // end mPauseKeyListener

	/**
	 * Applies only to the root, play/pause, rew, ff and the seek bar; the other buttons keep their
	 * own state. If the value has not changed, nothing is touched.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mButtonEnable != enabled) {
			LogS.d(TAG, "setEnabled : " + enabled);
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
	}

	private void setEnableProgressbar(boolean enabled) {
		if (mProgressBar != null) {
			mProgressBar.setEnabled(enabled);
		}
	}

	/**
	 * Resets the labels to zero (the total shows --:--:-- when no duration is known) and clears
	 * both bar progress values.
	 */
	public void playerStop()
	{
		if(mEndTime != null)
		{
			mEndTime.setText(stringForTime(0, true));
			mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, true)));
		}
		if(mCurrentTime != null)
		{
			mCurrentTime.setText(stringForTime(0, false));
			mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, false)));
		}

		if (mProgressBar != null)
		{
			mProgressBar.setProgress(0);
			mProgressBar.setSecondaryProgress(0);
		}
	}

	private OnLongClickListener mProgressBarLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if(!VUtils.getInstance().isDLNAmode() && VideoFileInfo.getInstance(mContext).getPauseEnable()){
				if(VUtils.getInstance().isMultiWindow()) {
				}
			}
			return false;
		}
	};

    /**
     * Turns drags into seeks. position is the last target in ms, prev_position skips repeats, and
     * IsFirstTouchOnProgressbar suppresses the seek for the first change of each drag. All three
     * persist across drags in this single listener instance.
     */
    private SeekBar.OnSeekBarChangeListener mProgressBarChangeListener = new SeekBar.OnSeekBarChangeListener()
            {
                long position = -1;
                long prev_position = -1;
                boolean IsFirstTouchOnProgressbar = true;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {

                    if (fromUser) {

                        if (VideoFileInfo.getInstance(mContext).getPauseEnable() == false) {
                            return;
                        }

                        // VideoProgressBarScrubbing rescales the raw progress for the current
                        // scrubbing speed, and the bar is set to the adjusted value, which fires
                        // this callback again with fromUser false.
                        int reprocessProgress = mVideoProgressBarScrubbing.reprocessProgress(progress);
                        mProgressBar.setProgress(reprocessProgress);

                        // Example: adjusted progress 25000 with mDuration 200000 ms gives a 50000
                        // ms target.
                        position = (mDuration * reprocessProgress)
                                / PROGRESS_RESOLUTION;

                        keepShowingController(3000);

                        // The same target as last time does not trigger another seek or label
                        // update.
                        if (prev_position == position) {
                            return;
                        }
                        prev_position = position;

                        if (IsFirstTouchOnProgressbar) {
                            IsFirstTouchOnProgressbar = false;
                            // skip seeking at the first time of dragging since progress already changed.
                        } else {
                            // Live seeking during the drag is skipped in DLNA mode and for RTSP,
                            // browser, AllShare list and SLink streams; those seek only in
                            // onStopTrackingTouch. Other streams use seekTo(pos) and local files
                            // use seekTo(pos, 0).
                            if (!VUtils.getInstance().isDLNAmode()) {
                                if (mSchemeType != null && mSchemeType.isStreamingType()) {
                                    if (mSchemeType.isRtsp() || mSchemeType.isBrowser() || mSchemeType.isAllShareList()
                                            || mSchemeType.isSLink()) {
                                        Log.d(TAG, "onProgressChanged - streaming - S K I P");
                                    } else {
                                        mServiceUtil.seekTo((int)position);
                                    }
                                } else {
                                    mServiceUtil.seekTo((int)position, 0);
                                }
                            }

                            // With the presentation service running and no DRM playback,
                            // MainVideoView's visual-seek frame follows the drag.
                            if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                                if(!VideoFileInfo.getInstance(mContext).isDRMFile() && !mServiceUtil.isKDrmPlayingNow()){
                                    LogS.d(TAG, "updateVideoVisualSeek");
                                    mMainVideoView.updateVideoVisualSeek((int)position);
                                }
                            }
                        }

                        if (mCurrentTime != null) {
                            mCurrentTime.setText(stringForTime((int)position, false));
                            mCurrentTime.setContentDescription(
                                    VUtils.getInstance().getTimeTalkback(mContext, stringForTime((int)position, false)));
                        }

                        if (mSchemeType != null
                                && mSchemeType.isFromHelpClip()
                                && mMainVideoView != null) {
                            mMainVideoView.setHelpClip4SeekMode((int)position);
                        }
                    }
                    // The description is refreshed on every change, whether from the user or from
                    // code.
                    setContentsDescription4TWProgressBar();
                }//end of onProgressChanged

            // A clip that cannot pause snaps back to 0. Otherwise the drag flag is cleared before
            // the final seek, so the following setProgress can update the bar. Streams and DLNA
            // use a plain seek. Local files seek to position + 1 with mode 4 at normal scrubbing
            // speed and with mode 1 at the fine speeds.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                LogS.d(TAG, "onStopTrackingTouch");
                if (VideoFileInfo.getInstance(mContext).getPauseEnable() == false) {
                    setProgress(0);
                } else {
                    if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                        if(!VideoFileInfo.getInstance(mContext).isDRMFile() && !mServiceUtil.isKDrmPlayingNow()){
                            mMainVideoView.DismissVideoVisualSeek();
                            mMainVideoView.showTVOutView();
                        }
                    }

                    mbProgressDragStatus = false;
                    if ((mSchemeType != null && mSchemeType.isStreamingType() == true) || VUtils.getInstance().isDLNAmode()){
                        mServiceUtil.seekTo((int)position);
                    } else {
                        LogS.d(TAG, "onStopTrackingTouch local play. mScrubbingSpeed : " + mScrubbingSpeed);
                        if (mScrubbingSpeed == 1) {
                            mServiceUtil.seekTo((int)(position + 1), 4);
                        } else {
                            mServiceUtil.seekTo((int)(position + 1), 1);
                        }
                    }
                    setProgress();
                    String currentnewTime = VUtils
                            .getInstance()
                            .getTimeTalkback(
                                    mContext,
                                    stringForTime(
                                            (int) mServiceUtil.getCurrentPosition(),
                                            false));
                    mProgressBar.setContentDescription(currentnewTime);

                    startUpdateProgress();
                    keepShowingController(3000);
                }
            }//end of onStopTrackingTouch

            // Only for pausable clips: leaves any held long-seek speed, takes the duration, stops
            // the refresh loop and holds the controller for one hour during the drag.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                LogS.d(TAG, "onStartTrackingTouch");
                if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                    resetHoldLongSeek();
                    seekBar.invalidate();
                    mbProgressDragStatus = true;
                    mDuration = mServiceUtil.getDuration();
                    IsFirstTouchOnProgressbar = true;
                    keepShowingController(3600000);
                    stopUpdateProgress();

                    setContentsDescription4TWProgressBar();

                    // With the presentation service running and no DRM, the external output view
                    // is hidden and a visual-seek frame starts at the current position.
                    if ((VUtils.getInstance().isPresentationServiceRunning(mContext)) &&
                            !VideoFileInfo.getInstance(mContext).isDRMFile() && !mServiceUtil.isKDrmPlayingNow()) {
                        mMainVideoView.hideTVOutView();
                        LogS.d(TAG, "setVideoVisualSeek");
                        mMainVideoView.setVideoVisualSeek(mServiceUtil.getCurrentPosition(), VideoFileInfo.getInstance(mContext).getVideoUri());
                    }
                }
            }//end of onStartTrackingTouch
        };

	/**
	 * Places the detailed-seek hint (1/2 or 1/4 speed label) beside the thumb, then asks
	 * VideoProgressBarScrubbing for the new speed from the event. It is skipped in easy mode,
	 * emergency mode and multi-window. Returning false lets the SeekBar still handle the drag.
	 */
	private OnTouchListener mProgressBarTouchListener = new OnTouchListener() {
		private boolean detailSeekStartedInCocktailBar = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float _x = event.getRawX();
			float _y = event.getRawY();
			int actionEvent = event.getAction();

			mVideoBtnSeekBarPosionX = _x;
			mVideoBtnSeekBarPosionY = _y;

			if (!VUtils.isEasyMode(mContext) &&  (VUtils.getInstance().isEmergencymode(mContext) != true)
					&& VUtils.getInstance().isMultiWindow() != true) {
				initDetailSeekViewStub();
				changeLayoutForDetailSeekView(event.getY());

				switch (actionEvent) {
				case MotionEvent.ACTION_MOVE:
					// Once a move happens while the cocktail bar is visible, the rest of the
					// gesture up to release skips the hint.
					if (mMainVideoView.isCocktailBarVisible() == 1
							|| detailSeekStartedInCocktailBar) {
						detailSeekStartedInCocktailBar = true;
						return false;
					}
					float detailedSeeklyWidth;
					if (VUtils.isLandscape(mContext)) {
						detailedSeeklyWidth = mDetailedSeekLayout.getWidth() / 2f;
					} else {
						detailedSeeklyWidth = mDetailedSeekLayout.getHeight() / 2f;
					}

					// Offset = (track width between paddings) * progress / max + one button-layout
					// size. Example: a 1000 px track at progress 25000 of 100000 gives 250 px plus
					// that size.
					mVideoSeekBarProgressX = (float) ((mProgressBar.getRight()
									- mProgressBar
											.getPaddingRight() - (mProgressBar
									.getLeft() + mProgressBar
											.getPaddingLeft())) * mProgressBar
									.getProgress())
							/ mProgressBar
									.getMax()
							+ getResources()
									.getDimension(
											R.dimen.subview_button_layout_size);

					// The hint is centered on that offset: along x in landscape, and along y in
					// portrait, where the bar runs vertically.
					if (mScrubbingSpeed == 2) {
						if (VUtils.isLandscape(mContext)) {
							mDetailedSeekLayout.setX(mVideoSeekBarProgressX
									- detailedSeeklyWidth);
						} else {
							mDetailedSeekLayout.setY(mVideoSeekBarProgressX
									- detailedSeeklyWidth);
						}
						mHalfDetailedSeekLayout.setVisibility(View.VISIBLE);
						mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
					} else if (mScrubbingSpeed == 4) {
						if (VUtils.isLandscape(mContext)) {
							mDetailedSeekLayout.setX(mVideoSeekBarProgressX
									- detailedSeeklyWidth);
						} else {
							mDetailedSeekLayout.setY(mVideoSeekBarProgressX
									- detailedSeeklyWidth);
						}
						mQuarterDetailedSeekLayout.setVisibility(View.VISIBLE);
						mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);

					} else {
						mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
						mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
					}
					break;

				// The end of the gesture hides both speed labels and the stub for the other
				// orientation.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_POINTER_UP:
					if (detailSeekStartedInCocktailBar) {
						detailSeekStartedInCocktailBar = false;
						return false;
					}
					mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
					mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);

					if (VUtils.isLandscape(mContext)) {
						mDetailSeekViewStubPortrait.setVisibility(View.INVISIBLE);
					} else {
						mDetailSeekViewStubLandscape.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					break;
				}
				// The speed is updated after the switch, so positioning on a MOVE uses the speed
				// from the previous event.
				mScrubbingSpeed =	mVideoProgressBarScrubbing.setScrubbingSpeed(v, event);
			}
			return false;
		}
	}; // end of mProgressBarTouchListener

	/**
	 * D-pad left and right: a key down sends request 7 or 6, and a key up sends 10; a press under
	 * 500 ms also sends 13 or 12. Returning true keeps the SeekBar's own key step from running. A
	 * clip that cannot pause gets no key handling at all.
	 */
	private OnKeyListener mProgressBarKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			boolean retVal = false;
			if (VideoFileInfo.getInstance(mContext).getPauseEnable() == false) {
				return retVal;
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

					long pressTime = event.getEventTime()
							- event.getDownTime();
					if (pressTime < LONG_PRESS_TIME) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							seekKey = 13;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							seekKey = 12;
						}
						mServiceUtil.controlRequest(seekKey);
					}
					return true;
				}
				break;
			// ENTER and DPAD_CENTER are consumed with no action.
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				retVal = true;
				break;
			default:
				boolean isReturn = commonKeyListener(keyCode, event);
				if(isReturn)
					break;

				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				}
				break;
			}
			return retVal;
		}
	}; // end of mProgressBarKeyListener

	/**
	 * Before each hover, picks popup type 2 or 3 from is1088pEquivalent. It keeps the event for
	 * the air-view check, and consumes the hover only in multi-window without scale-window, where
	 * the event is not stored.
	 */
	private OnHoverListener mProgressOnHoverListener = new OnHoverListener() {
		@Override
		public boolean onHover(View hoverView, MotionEvent hoverEvent) {
			if (mServiceUtil != null && mServiceUtil.is1088pEquivalent()) {
				MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 2);
			} else {
				MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 3);
			}
			boolean flag = false;
			if(Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow() && !VUtils.getInstance().isScaleWindow())
				flag = true;
			else
				mMotionEvent = hoverEvent;
			return flag;
		}
	};

	/**
	 * The fields persist across hovers. preProgress is the last progress a preview was requested
	 * for and is -1 after each start; position is the hover target in ms.
	 */
	private VideoBtnController.OnSeekBarHoverListener mProgressOnSeekHoverListener = new VideoBtnController.OnSeekBarHoverListener(){

		        int mPositionStatus;
			int preProgress;
			long position;
			Message msg;
	   
			private int abs(int a) {
			    return a < 0 ? - a : a;
			}			    

			// Example in landscape: moving from 30000 to 31500 is skipped and moving to 32000
			// updates. A negative preProgress always updates.
			private boolean isUpdateNeeded(int preProgress, int progress) {
				Configuration configuration = mContext.getResources().getConfiguration();
				int interval = 0;
				if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				    // Must update the first time; display interval is 4%
				    interval = 4000;
				    if(preProgress < 0 || abs(preProgress-progress) >= interval) {
					return true;
				    }
				}
				else {
				    // display interval is 2%
				    interval = 2000;
				    if(preProgress < 0 || abs(preProgress-progress) >= interval) {
					return true;
				    }
				}
			    
			    return false;
			}

		@Override
		public void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser) {
			LogS.d(TAG, "SeekHoverListener onHoverChanged.");
			
			if (isProgressZoomPossible() && (VUtils.getInstance().isMultiWindow() != true
								|| VUtils.getInstance().isScaleWindow() == true)
					&& mCtrlLayoutState	&& ((mHoverDuration = mServiceUtil.getDuration()) != -1)
					&&( VUtils.getInstance().isEnableAirViewSettings(mContext, mMotionEvent)
										 == true )	) {

			    if (mHoverEventStart == false) {
				LogS.d(TAG, "SeekHoverListener onHoverChanged - call onStartTrackingHover");
				onStartTrackingHover(seekBar, progress);
			    }

			    // mHoverDuration is long, so the product cannot overflow int; for example 3600000
			    // ms at progress 50000 gives 1800000 ms.
			    position = mHoverDuration * progress / PROGRESS_RESOLUTION;
			    keepShowingController(3000);
			    // The dual-view popup gets the position on every event, even ones that are
			    // throttled afterwards.
			    if (Feature.SUPPORT_AIR_DUAL_VIEW){
				    if (mVTPP != null) {
					mVTPP.setCurrentPosition((int) position);
				    }
			    }

			    if(!isUpdateNeeded(preProgress, progress)) {
				LogS.d(TAG, "returned");
				return;
			    }			    
			    if (Feature.SUPPORT_AIR_DUAL_VIEW){
				preProgress = progress;
				Log.d(TAG, "onHoverChanged. progress: " + progress);
				    
				Rect seekBarRect = new Rect();
				seekBar.getGlobalVisibleRect(seekBarRect);

				// Offset along the track: portrait uses the height and landscape the width, minus
				// padding. Example: 800 usable px at progress 50000 gives 400.
				int x_position;
				if (!VUtils.isLandscape()) {
				    x_position = (int)((seekBarRect.height() 
							- (seekBar.getPaddingTop()+seekBar.getPaddingBottom())) * progress 
						/ PROGRESS_RESOLUTION);
				} else {
				    x_position = (int)((seekBarRect.width() 
							- (seekBar.getPaddingLeft()+seekBar.getPaddingRight())) * progress 
						/ PROGRESS_RESOLUTION);
				}

				if (mVTPP != null) {
				    mVTPP.setRawX(x_position, seekBar.getPaddingLeft(), mPositionStatus, progress);
				    mVTPP.setDialogPosition();
				    mVTPP.setCurrentPosition((int) position);
				    mVTPP.sendDelayedMoveMessage();
				    mVTPP.sendDelayedStartMessage(900);
				}
			    } else {
				// First update after a start: the thumbnail is sized by aspect ratio from
				// dimension defaults. Wide clips keep the default height and scale the width;
				// others keep the default width. Example: 1920x1080 with height 90 gives width
				// 160.
				if (mMeasuredVideoWidth < 0 && mMeasuredVideoHeight < 0) {
				    int videoWidth = mServiceUtil.getVideoWidth();
				    int videoHeight = mServiceUtil.getVideoHeight();
				    float thumb_width = mContext.getResources().getDimension(R.dimen.vbc_thumb_image_width_for_narrow_video);
				    float thumb_height = mContext.getResources().getDimension(R.dimen.vbc_thumb_image_height_for_wide_video);

				    // A zero video size leaves both values at -1, so no frame is requested below.
				    if (videoWidth != 0 && videoHeight != 0) {
					if (videoWidth > videoHeight) {
					    thumb_width = videoWidth * thumb_height / videoHeight;
					} else {
					    thumb_height = videoHeight * thumb_width / videoWidth;
					}

					mMeasuredVideoWidth = (int) thumb_width;
					mMeasuredVideoHeight = (int) thumb_height;

					if (LogS.DEBUG) {
					    LogS.d(TAG, "videowidth : " + videoWidth + " videoheight : " + videoHeight);
					    LogS.d(TAG, "mMeasuredW: " + mMeasuredVideoWidth + "mMeasuredH: " + mMeasuredVideoHeight);
					}

					int w = mLeftPadding + mRightPadding + mMeasuredVideoWidth;
					int h = mTopPadding + mBottomPadding + mMeasuredVideoHeight + mTimetextHeight + mArrowHeight;

					mHoverPopupWindowProgress = (HoverPopupWindow) MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
					if (mHoverPopupWindowProgress != null) {
					    mHoverPopupWindowProgress.setContent(mProgressContent, new ViewGroup.LayoutParams(w, h));
					}
				    }
				}

				// Requests a frame from the worker: arg1 is ms, arg2 is progress, and obj names
				// the source (a URI for android.resource clips, a path otherwise). Nothing is sent
				// while one request is already queued.
				if (mMeasuredVideoWidth > 0 && mMeasuredVideoHeight > 0) {
				    preProgress = progress;
				    msg = new Message();
				    msg.what = 0;
				    msg.arg1 = (int) position;
				    msg.arg2 = progress;

				    if (mContext != null && "android.resource".equals(
						    VideoFileInfo.getInstance(mContext).getVideoUri().getScheme())) {
					msg.obj = new BitmapAtTimeMsg(mContext, VideoFileInfo.getInstance(mContext).getVideoUri(),
						mMeasuredVideoWidth, mMeasuredVideoHeight);
				    } else {
					msg.obj = new BitmapAtTimeMsg(VideoFileInfo.getInstance(mContext).getCurPlayingPath(),
						mMeasuredVideoWidth, mMeasuredVideoHeight);
				    }

				    if (isProgressZoomPossible() && !BitmapAtTime.mBackHandler.hasMessages(msg.what)) {
					BitmapAtTime.mBackHandler.sendMessage(msg);
				    }
				}
			    }
			}
		}

		@Override
		public void onStartTrackingHover(SeekBar seekBar, int progress) {
			LogS.d(TAG, "SeekHoverListener onStartTrackingHover");
			if (Feature.SUPPORT_AIR_DUAL_VIEW) {
			    mVTPP = VideoProgressPreviewPopup.getInstance();
			}
			// These resets make the next onHoverChanged recompute the thumbnail size and always
			// pass the throttle.
			mMeasuredVideoWidth = -1;
			mMeasuredVideoHeight = -1;
			preProgress = -1;

			if (isProgressZoomPossible() && (VUtils.getInstance().isMultiWindow() != true
								|| VUtils.getInstance().isScaleWindow() == true)
					&& mCtrlLayoutState	&& ((mHoverDuration = mServiceUtil.getDuration()) != -1)
					&&( VUtils.getInstance().isEnableAirViewSettings(mContext, mMotionEvent)
										 == true )	) {
			    mHoverEventStart = true;
			    if (Feature.SUPPORT_AIR_DUAL_VIEW) {
				Rect mHoverRect = new Rect();
				((View) getParent().getParent()).getGlobalVisibleRect(mHoverRect);
				// The cast to long comes before the multiply; for example 3600000 ms * 50000 would
				// exceed the int range.
				int progress_position = (int) ((long) mServiceUtil.getDuration() * progress / PROGRESS_RESOLUTION);

				Rect seekBarRect = new Rect();
				seekBar.getGlobalVisibleRect(seekBarRect);
				int x_position = (int)((seekBarRect.width() 
						- (seekBar.getPaddingLeft()+seekBar.getPaddingRight())) * progress 
					/ PROGRESS_RESOLUTION);

				if (mVTPP != null) {
				    mVTPP.setCurrentPosition(progress_position);
				    mVTPP.setParam(mContext, 0, seekBarRect, VideoFileInfo.getInstance(mContext).getVideoUri(), mSchemeType);
				    mVTPP.setHoverEventStart(mHoverEventStart);
				    mVTPP.init();
				    mVTPP.getVideoViewSize();
				    mVTPP.setRawX(x_position, seekBar.getPaddingLeft(), mPositionStatus, progress);
				    mVTPP.setDialogPosition();
				    mVTPP.sendDelayedShowMessage();
				}
			    } else {
				// Non-dual mode: the time text and image are taken from the inflated preview
				// layout and set as the hover popup content.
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
			    setContentsDescription4TWProgressBar();
			}
		}

		@Override
		public void onStopTrackingHover(SeekBar seekBar) {
			LogS.d(TAG, "SeekHoverListener onStopTrackingHover");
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
			} else if (BitmapAtTime.mBackHandler.hasMessages(0)) {
			    BitmapAtTime.mBackHandler.removeMessages(0);
			}
		}
	};

	/**
	 * Receives decoded frames from BitmapAtTime (what 0, obj a Bitmap, arg1 ms, arg2 progress). It
	 * updates the popup time text and image, then its offset, its left, center or right
	 * background, and its final size.
	 */
	private Handler mHandlerProgressPreview = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && (Bitmap) msg.obj != null) {
				int width = ((Bitmap) msg.obj).getWidth();
				int height = ((Bitmap) msg.obj).getHeight();
				LogS.e(TAG, " mainthread bitmap width : " + width + " height : " + height);

				if (mProgressPreviewShowTime != null && mProgressPreviewImage != null) {
					mProgressPreviewShowTime.setText(stringForTime(msg.arg1, false));
					mProgressPreviewShowTime.setContentDescription(
							VUtils.getInstance().getTimeTalkback(mContext, stringForTime(msg.arg1, false)));
					mProgressPreviewImage.setImageBitmap((Bitmap) msg.obj);
					LogS.e(TAG, " mainthread position : " + msg.arg1);

					// A frame narrower than mTimetextWidth takes the time label's width instead.
					if (width < mTimetextWidth) {
						width = mProgressPreviewShowTime.getWidth();
					}

					int progress = updateProgressbarPreviewView(msg.arg2, !VUtils.isLandscape());
					mHoverPopupWindowProgress = (HoverPopupWindow) MethodReflector.invoke(mProgressBar, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
					if (mHoverPopupWindowProgress != null) {
						mHoverPopupWindowProgress.setPopupPosOffset(progress, PROGRESS_POPUP_FLOATING_POINT);
					}

					if (mProgressThumbViewState == LEFT_M_PROGRESS_VIEW) {
						mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_l);
					} else if (mProgressThumbViewState == RIGHT_M_PROGRESS_VIEW) {
						mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_r);
					} else {
						mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_c);
					}

					if (mHoverPopupWindowProgress != null) {
						mHoverPopupWindowProgress.setContent(mProgressContent,
								new ViewGroup.LayoutParams(mLeftPadding + mRightPadding + width,
										mTopPadding + mBottomPadding + height + mTimetextHeight + mArrowHeight));
					}
				} else {
					LogS.e(TAG, " mProgressPreviewShowTime : " + String.valueOf(mProgressPreviewShowTime));
					LogS.e(TAG, " mProgressPreviewImage : " + String.valueOf(mProgressPreviewImage));
				}
			}
		}
	};

	/**
	 * Converts progress to pixels along the bar and clamps the popup near either end. Example: a
	 * 1000 px bar, thumbnail 160 and padding 0: progress 5000 gives x=50, below 80, so x=80 and
	 * LEFT; progress 50000 gives 500, which is centered with offset 0.
	 */
	private int updateProgressbarPreviewView(int progress, boolean isPortrait) {
		LogS.d(TAG, "updateProgressbarPreviewView progress : " + progress + " orientation : " + isPortrait);
		int x = 0;
		boolean adjustPosition = true;
		int progressBarWidth = 0;

		if (mProgressBar != null) {
			progressBarWidth = mProgressBar.getWidth();
		}

		if (mProgressContent != null) {
			if (adjustPosition) {
				x = (int) (progress / 100000.0F * progressBarWidth);
				if (x < mMeasuredVideoWidth / 2 + mLeftPadding - PROGRESS_MARGIN) {
					x = mMeasuredVideoWidth / 2 + mLeftPadding - HOVER_IMAGE_GAP;
					mProgressThumbViewState = LEFT_M_PROGRESS_VIEW;
				} else if (x > progressBarWidth - mMeasuredVideoWidth / 2 - mLeftPadding + PROGRESS_MARGIN) {
					x = -(mMeasuredVideoWidth / 2 + mRightPadding - HOVER_IMAGE_GAP);
					mProgressThumbViewState = RIGHT_M_PROGRESS_VIEW;
				} else {
					x = 0;
					mProgressThumbViewState = CENTER_M_PROGRESS_VIEW;
				}
			} else {
				mProgressThumbViewState = CENTER_M_PROGRESS_VIEW;
			}
		}
		return x;
	}

	/**
	 * Builds the seek-control text with a percentage of current / duration * 100, truncated; for
	 * example 45000 of 180000 gives 25.
	 */
	private void setContentsDescription4TWProgressBar() {
		StringBuilder sb = new StringBuilder();
		sb.append(mContext.getResources().getString(R.string.tts_videoprogress_seek_control)).append(". ")
				.append(String.format(mContext.getResources().getString(R.string.tts_videoprogress_percent),
						Integer.valueOf((int) ((float) mServiceUtil.getCurrentPosition() / mServiceUtil.getDuration() * 100.0F))));
		mProgressBar.setContentDescription(sb.toString());
	}

	/**
	 * A release inside with ALLSHARE_FRAMEWORK stops the playing checker and posts
	 * START_CHANGE_PLAYER after 250 ms. A new press or a cancel removes a pending request, so only
	 * one stays queued.
	 */
	private OnTouchListener mAllshareListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeMessages(START_CHANGE_PLAYER);
					keepShowingController(3600000);
					break;

				case MotionEvent.ACTION_UP:
					keepShowingController(3000);
					if ((0 <= event.getX()) && (v.getWidth() >= event.getX())
							&& (0 <= event.getY()) && (v.getHeight() >= event.getY())) {
						v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
						if (Feature.ALLSHARE_FRAMEWORK) {
							if (mServiceUtil != null) {
								mServiceUtil.stopPlayingChecker();
							}
							mHandler.removeMessages(START_CHANGE_PLAYER);
							mHandler.sendEmptyMessageDelayed(START_CHANGE_PLAYER, 250);
						}
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (0 > event.getX() || v.getWidth() < event.getX()
							|| 0 > event.getY() || v.getHeight() < event.getY()) {
						v.setPressed(false);
					} else {
						v.setPressed(true);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					mHandler.removeMessages(START_CHANGE_PLAYER);
					keepShowingController(3000);
					break;

				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Key version of change-player: key up sends the request at once instead of after 250 ms.
	 */
	private OnKeyListener mAllshareOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;
			if (mRoot == null) {
				return retVal;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					keepShowingController(3600000);
					mHandler.removeMessages(START_CHANGE_PLAYER);
					break;

				case KeyEvent.ACTION_UP:
					v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
					keepShowingController(3000);
					mHandler.removeMessages(START_CHANGE_PLAYER);
					mHandler.sendEmptyMessage(START_CHANGE_PLAYER);
					break;
				}
				break;
			default:
				boolean isReturn = commonKeyListener(keyCode, event);
				if(isReturn)
					break;

				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				}
				break;
			}
			return retVal;
		}
	};

	/**
	 * Release inside the button: a tap under 500 ms skips back or clears a held speed. A long
	 * press resumes playback if it was paused by "rewSeek", and otherwise holds the seek speed.
	 * When speed seek is blocked, only taps act, and a held press shows the not-supported toast.
	 */
	private OnTouchListener mRewTouchListener = new View.OnTouchListener() {
		private boolean isOutside = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot != null) {
				// Elapsed time since this gesture's down event.
				long pressTime = event.getEventTime() - event.getDownTime();
				boolean isDlna = VUtils.getInstance().isDLNAmode();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogS.d(TAG, "mRewTouchListener. ACTION_DOWN");
					isOutside = false;
					if (blockSpeedSeek()) {
						LogS.d(TAG, "mRewTouchListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT, REWLONGSEEK, 0), LONG_PRESS_TIME);
						keepShowingController(3600000);
						break;
					}
					// Long press is enabled on the cocktail manager for the duration of the press
					// and disabled again on release.
					SlookCocktailManager.getInstance(mContext).setLongPressEnabled(true);
					mServiceUtil.controlRequest(7);
					break;

				case MotionEvent.ACTION_UP:
					LogS.d(TAG, "mRewTouchListener. ACTION_UP");
					if (blockSpeedSeek()) {
						if ((0 <= event.getX()) && (v.getWidth() >= event.getX())
								&& (0 <= event.getY()) && (v.getHeight() >= event.getY())
								&& pressTime < LONG_PRESS_TIME) {
							v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
							mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
							if (!mSchemeType.isPreviewMode()) {
								if (isDlna) {
									mServiceUtil.controlRequest(9);
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(5);
								}
							}
						}
					} else {
						SlookCocktailManager.getInstance(mContext).setLongPressEnabled(false);
						if ((0 <= event.getX()) && (v.getWidth() >= event.getX())
								&& (0 <= event.getY()) && (v.getHeight() >= event.getY())) {
							if (pressTime < LONG_PRESS_TIME) {
								v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
								if (mHoldLongSeekSpeed) {
									resetHoldLongSeek();
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(5);
								}
							} else if (mServiceUtil.isPauseBy("rewSeek")) {
								mServiceUtil.controlRequest(11);
								mServiceUtil.resumeBy("rewSeek");
							} else {
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							}
						}
					}
					keepShowingController(3000);
					break;

				// Moving out of the bounds ends the seek once (request 10) and resumes playback
				// paused by "rewSeek". isOutside blocks repeats until the next down.
				case MotionEvent.ACTION_MOVE:
					if (!isOutside && (0 > event.getX() || v.getWidth() < event.getX()
							|| 0 > event.getY() || v.getHeight() < event.getY())) {
						mServiceUtil.controlRequest(10);
						isOutside = true;
						if (mServiceUtil.isPauseBy("rewSeek")) {
							mServiceUtil.resumeBy("rewSeek");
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
	 * Key version of rewind. The press time comes from the uptime stored in the view tag at the
	 * first down, because key repeats deliver many ACTION_DOWN events. In blocked mode, taps seek
	 * only for DLNA or streaming sources.
	 */
	private OnKeyListener mRewKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;
			if (mRoot == null) {
				return retVal;
			}
			boolean isDlna = VUtils.getInstance().isDLNAmode();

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
						LogS.d(TAG, "mRewKeyListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT, REWLONGSEEK, 0), LONG_PRESS_TIME);
						break;
					}
					mServiceUtil.controlRequest(7);
					break;

				case KeyEvent.ACTION_UP:
					// The tag must have been set by an earlier ACTION_DOWN on this view.
					long pressTime = SystemClock.uptimeMillis() - (Long) v.getTag();
					mDownKeyPressTime = 0;
					if (blockSpeedSeek()) {
						if (pressTime < LONG_PRESS_TIME) {
							mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
							if ((isDlna || VideoSchemeType.getInstance().isStreamingType())
									&& !mSchemeType.isPreviewMode()) {
								if (isDlna) {
									mServiceUtil.controlRequest(9);
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(5);
								}
							}
						}
					} else if (pressTime < LONG_PRESS_TIME) {
						if (mHoldLongSeekSpeed) {
							resetHoldLongSeek();
						} else {
							mServiceUtil.setLongSeekMode(0);
							mServiceUtil.controlRequest(11);
							mServiceUtil.controlRequest(5);
						}
					} else if (mServiceUtil.isPauseBy("rewSeek")) {
						mServiceUtil.controlRequest(11);
						mServiceUtil.resumeBy("rewSeek");
					} else {
						mHoldLongSeekSpeed = true;
						mServiceUtil.controlRequest(15);
					}
					keepShowingController(3000);
					break;
				}
				break;
			default:
				boolean isReturn = commonKeyListener(keyCode, event);
				if(isReturn)
					break;

				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				}
				break;
			}
			return retVal;
		}
	};

	/**
	 * Like rewind, except that a long press holds the speed only if the file playing at press time
	 * is still playing; otherwise it just sends request 11. Moving outside sends request 10 once.
	 */
	private OnTouchListener mFfTouchListener = new View.OnTouchListener() {
		private boolean isOutside = false;
		private String mDownPath = null;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot != null) {
				long pressTime = event.getEventTime() - event.getDownTime();
				boolean isDlna = VUtils.getInstance().isDLNAmode();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isOutside = false;
					if (blockSpeedSeek()) {
						LogS.d(TAG, "mFfTouchListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT, FFLONGSEEK, 0), LONG_PRESS_TIME);
						keepShowingController(3600000);
					} else {
						SlookCocktailManager.getInstance(mContext).setLongPressEnabled(true);
						mServiceUtil.controlRequest(6);
					}
					// The path playing at press time, compared again on release.
					mDownPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
					break;

				case MotionEvent.ACTION_UP:
					if (blockSpeedSeek()) {
						if ((0 <= event.getX()) && (v.getWidth() >= event.getX())
								&& (0 <= event.getY()) && (v.getHeight() >= event.getY())
								&& pressTime < LONG_PRESS_TIME) {
							v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
							mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
							if (!mSchemeType.isPreviewMode()) {
								if (isDlna) {
									mServiceUtil.controlRequest(8);
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							}
						}
					} else {
						SlookCocktailManager.getInstance(mContext).setLongPressEnabled(false);
						if ((0 <= event.getX()) && (v.getWidth() >= event.getX())
								&& (0 <= event.getY()) && (v.getHeight() >= event.getY())) {
							if (pressTime < LONG_PRESS_TIME) {
								v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
								if (mHoldLongSeekSpeed) {
									resetHoldLongSeek();
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							} else if (mDownPath != null
									&& mDownPath.equals(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) {
								mHoldLongSeekSpeed = true;
								mServiceUtil.controlRequest(15);
							} else {
								mServiceUtil.controlRequest(11);
							}
						}
					}
					keepShowingController(3000);
					break;

				case MotionEvent.ACTION_MOVE:
					if (!isOutside && (0 > event.getX() || v.getWidth() < event.getX()
							|| 0 > event.getY() || v.getHeight() < event.getY())) {
						mServiceUtil.controlRequest(10);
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
	 * Key version of fast-forward, with the same press-time and file-path checks as the touch
	 * listener.
	 */
	private OnKeyListener mFfKeyListener = new View.OnKeyListener() {
		private String mDownPath = null;

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean retVal = false;
			if (mRoot == null) {
				return retVal;
			}
			boolean isDlna = VUtils.getInstance().isDLNAmode();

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
						LogS.d(TAG, "mFfKeyListener. skip longseek");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT, FFLONGSEEK, 0), LONG_PRESS_TIME);
					} else {
						mServiceUtil.controlRequest(6);
					}
					mDownPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
					break;

				case KeyEvent.ACTION_UP:
					long pressTime = SystemClock.uptimeMillis() - (Long) v.getTag();
					mDownKeyPressTime = 0;
					if (blockSpeedSeek()) {
						if (pressTime < LONG_PRESS_TIME) {
							mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
							if (!mSchemeType.isPreviewMode()) {
								if (isDlna) {
									mServiceUtil.controlRequest(8);
								} else {
									mServiceUtil.setLongSeekMode(0);
									mServiceUtil.controlRequest(11);
									mServiceUtil.controlRequest(4);
								}
							}
						}
					} else if (pressTime < LONG_PRESS_TIME) {
						if (mHoldLongSeekSpeed) {
							resetHoldLongSeek();
						} else {
							mServiceUtil.setLongSeekMode(0);
							mServiceUtil.controlRequest(11);
							mServiceUtil.controlRequest(4);
						}
					} else if (mDownPath != null
							&& mDownPath.equals(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) {
						mHoldLongSeekSpeed = true;
						mServiceUtil.controlRequest(15);
					} else {
						mServiceUtil.controlRequest(11);
					}
					keepShowingController(3000);
					break;
				}
				break;
			default:
				boolean isReturn = commonKeyListener(keyCode, event);
				if(isReturn)
					break;

				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					retVal = mMainVideoView.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					retVal = mMainVideoView.onKeyUp(keyCode, event);
					break;
				}
				break;
			}
			return retVal;
		}
	};
	   
	    /**
	     * A release inside cycles the screen mode through VideoSettingInfo and refreshes the icon
	     * and its description.
	     */
	    private OnTouchListener mScnCtrlTouchListener = new View.OnTouchListener()
	    {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            if (mRoot != null) {
	                switch (event.getAction()) {
	                    case MotionEvent.ACTION_DOWN:
	                        keepShowingController(3600000);
	                        break;

	                    case MotionEvent.ACTION_MOVE:
	                        if (0 > event.getX() || v.getWidth() < event.getX()
	                                || 0 > event.getY() || v.getHeight() < event.getY()) {
	                            v.setPressed(false);
	                        } else {
	                            v.setPressed(true);
	                        }
	                        break;

	                    case MotionEvent.ACTION_UP:

	                        if ((0 <= event.getX()) && (v.getWidth() >= event.getX())
	                                && (0 <= event.getY()) && (v.getHeight() >= event.getY())) {
	                            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
	                            VideoSettingInfo.get(mContext).setScreenMode();
	                            refreshFitToScrBtn();
	                        }
	                        keepShowingController(3000);
	                        break;
	                    case MotionEvent.ACTION_CANCEL:
	                        keepShowingController(3000);
	                        break;
	                    default:
	                        break;
	                }
	            }
	            return false;
	        }
	    };

	    public ImageButton getFitToSrcBtn()
	    {
	        return mFitToSrcBtn;
	    }

	    /**
	     * Enables or disables the screen-mode button from outside and redraws it.
	     */
	    public void changeFitToSrcBtn(boolean enabled)
	    {
	    	if(mFitToSrcBtn != null)
	    	{
		    	mFitToSrcBtn.setEnabled(enabled);
		    	mFitToSrcBtn.invalidate();
	    	}
	    }


			/**
			 * Disabled in DLNA mode and emergency mode, enabled otherwise.
			 */
			private void updateFitToSrcBtn() {
					if(mFitToSrcBtn != null) {
						if (VUtils.getInstance().isDLNAmode() || VUtils.getInstance().isEmergencymode(mContext)) {
					    		mFitToSrcBtn.setEnabled(false);
						} else {
							mFitToSrcBtn.setEnabled(true);
						}
						mFitToSrcBtn.invalidate();
					}
			}


	   /**
	    * Key version of the screen-mode button: key up cycles the mode just as a touch release
	    * does.
	    */
	   private OnKeyListener mScnCtrlKeyListener = new View.OnKeyListener()
	    {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            boolean retVal = false;
	            if (mRoot == null) {
	                return retVal;
	            }

	            switch (keyCode) {
	                case KeyEvent.KEYCODE_ENTER:
	                case KeyEvent.KEYCODE_DPAD_CENTER:
	                    switch (event.getAction()) {
	                        case KeyEvent.ACTION_DOWN:
	                            keepShowingController(3600000);
	                            break;

	                        case KeyEvent.ACTION_UP:
	                            VideoSettingInfo.get(mContext).setScreenMode();
	                            refreshFitToScrBtn();
	                            keepShowingController(3000);
	                            break;
	                    }
	                    break;
	                default:
	                    boolean isReturn = commonKeyListener(keyCode, event);
	                    if(isReturn)
	                        break;

	                    switch (event.getAction()) {
	                        case KeyEvent.ACTION_DOWN:
	                            retVal = mMainVideoView.onKeyDown(keyCode, event);
	                            break;
	                        case KeyEvent.ACTION_UP:
	                            retVal = mMainVideoView.onKeyUp(keyCode, event);
	                            break;
	                    }
	                    break;
	            }
	            return retVal;
	        }
	    };
	    
	    /**
	     * Sets the icon and TalkBack text for the current screen mode; modes outside 0 to 3 keep
	     * the old description.
	     */
	    private void refreshFitToScrBtn()
	    {
	    	if (mServiceUtil == null || mFitToSrcBtn == null) {
	    		LogS.d(TAG, "refreshFitToScrBtn() return");
	    		return;
	    	}
	    	
	        mFitToSrcBtn.setBackgroundResource(mViewModeRes[getFitToScnMode()]);
			switch (getFitToScnMode()) {
				case 0:
					getFitToSrcBtn().setContentDescription(mContext.getResources().getString(R.string.tts_fit_to_height));
					break;
				case 1:
					getFitToSrcBtn().setContentDescription(mContext.getResources().getString(R.string.tts_overlook_aspect_ratio_button));
					break;
				case 2:
					getFitToSrcBtn().setContentDescription(mContext.getResources().getString(R.string.tts_original_size));
					break;
				case 3:
					getFitToSrcBtn().setContentDescription(mContext.getResources().getString(R.string.tts_keep_aspect_ratio_button));
					break;
				default:
					break;
			}
	    }
	    
		/**
		 * Mode 0 becomes 1 in multi-window or with a WebVTT subtitle file, so those cases never
		 * show mode 0's icon.
		 */
		private int getFitToScnMode() {
			int retVal = VideoSettingInfo.get(mContext).getScreenMode();
			if ((VUtils.getInstance().isMultiWindow() || SubtitleUtil.getInstance().isWebVTTFileType())
					&& retVal == 0) {
				retVal = 1;
			}
			return retVal;
		}

		public void stopUpdateProgress() {
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		/**
		 * Removes any pending refresh and posts one right away, so the loop never runs twice; the
		 * first tick still checks the show, drag and resume state.
		 */
		public void startUpdateProgress() {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}

		private boolean commonKeyListener(int keyCode, KeyEvent event) {
			return mControllerUtils != null && mControllerUtils.commonKeyListener(keyCode, event);
		}
		
		/**
		 * All fade and hold timeouts go through MainVideoView, which owns the controller's
		 * visibility timer.
		 */
		private void keepShowingController(int timeout) {
			if ( mMainVideoView != null ) {
				mMainVideoView.keepShowingController(timeout);
			}
		}

		/**
		 * Refreshes play-speed, speed-text padding and rotation buttons when the additional view
		 * exists.
		 */
		public void updateBtnControllerBtns() {
			if (mRoot != null && mMainVideoView.getAdditionalViewInstance() != null) {
				mMainVideoView.getAdditionalViewInstance().updatePlaySpeedBtn();
				mMainVideoView.getAdditionalViewInstance().setPaddingForSpeedText();
				mMainVideoView.getAdditionalViewInstance().updateRotationBtn();
			}
		} //end of updateBtnControllerBtns

	public void setVolumeBtn()
	{
	}

	/**
	 * Secure-lock launches show delete and hide change-player and screen-mode; more becomes
	 * INVISIBLE, so its space stays. mRoot must be set and contain all four buttons.
	 */
	public void updateGallerySecureLockBtn() {
			if (VideoSchemeType.getInstance().isFromGallerySecureLock()) {
				mRoot.findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
				mRoot.findViewById(R.id.display_change_button).setVisibility(View.GONE);
				mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.GONE);
				mRoot.findViewById(R.id.more_btn).setVisibility(View.INVISIBLE);
			} else {
				mRoot.findViewById(R.id.delete_btn).setVisibility(View.GONE);
				mRoot.findViewById(R.id.display_change_button).setVisibility(View.VISIBLE);
				mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.VISIBLE);
				mRoot.findViewById(R.id.more_btn).setVisibility(View.VISIBLE);
			}
	}// end of updateGallerySecureLockBtn

	/**
	 * Speed seek is unavailable for DLNA, AllShare list, SLink streaming and DMS sources; there
	 * rew and ff only skip on a tap.
	 */
	private boolean blockSpeedSeek() {

  			return (VUtils.getInstance().isDLNAmode() || VideoSchemeType.getInstance().isAllShareList()
				|| VideoSchemeType.getInstance().isSLinkStreamingType()
				|| (VideoSchemeType.getInstance().isFromDms()));
	}

	/**
	 * Inflates each stub once. After inflate a ViewStub leaves the view tree, so later calls find
	 * the view by its inflated id instead. The speed labels are set on every call.
	 */
	private void initDetailSeekViewStub() {
		if (mMainVideoView != null) {
			if (mDetailSeekViewStubLandscape == null) {
				if (((ViewStub) mMainVideoView.findViewById(R.id.stub_detail)) != null) {
					((ViewStub) mMainVideoView.findViewById(R.id.stub_detail)).inflate();
				}
				mDetailSeekViewStubLandscape = mMainVideoView.findViewById(R.id.stub_detail_inflated);
			}

			if (mDetailSeekViewStubPortrait == null) {
				if (((ViewStub) mMainVideoView.findViewById(R.id.stub_detail_portrait)) != null) {
					((ViewStub) mMainVideoView.findViewById(R.id.stub_detail_portrait)).inflate();
				}
				mDetailSeekViewStubPortrait = mMainVideoView.findViewById(R.id.stub_detail_portrait_inflated);
			}

			if (VUtils.isLandscape(mContext)) {
				mDetailSeekViewStub = mDetailSeekViewStubLandscape;
			} else {
				mDetailSeekViewStub = mDetailSeekViewStubPortrait;
			}

			if (mDetailSeekViewStub != null) {
				mDetailSeekViewStub.setVisibility(View.VISIBLE);
				mDetailedSeekLayout = ((LinearLayout) mDetailSeekViewStub);
				mHalfDetailedSeekLayout = ((LinearLayout) mDetailedSeekLayout
						.findViewById(R.id.half_details_seek_layout));
				mHalfDetailedSeekLayoutText = ((TextView) mDetailedSeekLayout
						.findViewById(R.id.half_details_seek_text));
				mHalfDetailedSeekLayoutText
						.setText(mContext.getResources().getString(R.string.scrubbing_at_psx_speed, "1/2"));
				mQuarterDetailedSeekLayout = ((LinearLayout) mDetailedSeekLayout
						.findViewById(R.id.quarter_details_seek_layout));
				mQuarterDetailedSeekText = ((TextView) mDetailedSeekLayout
						.findViewById(R.id.quarter_details_seek_text));
				mQuarterDetailedSeekText
						.setText(mContext.getResources().getString(R.string.scrubbing_at_psx_speed, "1/4"));
			}
		}
	}// end of initDetailSeekViewStub

	/**
	 * Moves the hint to the other side when the finger leaves the bar: y below 0, or more than 40
	 * dp past the top. Example: at density 2.0 the limit is 80.5 px. Between those bounds it stays
	 * put. Landscape switches top and bottom; portrait switches left and right and rotates 180.
	 */
	private void changeLayoutForDetailSeekView(float y) {
		if (mDetailSeekViewStub != null) {
			float scale = mContext.getResources().getDisplayMetrics().density;
			if (VUtils.isLandscape(mContext)) {
				if (y < 0) {
					RelativeLayout.LayoutParams LP_DetailedSeekLayout = ((RelativeLayout.LayoutParams) mDetailSeekViewStub
							.getLayoutParams());
					LP_DetailedSeekLayout.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
					LP_DetailedSeekLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					LP_DetailedSeekLayout.height = getResources()
							.getDimensionPixelSize(R.dimen.detailed_seek_layout_height)
							+ getResources().getDimensionPixelSize(R.dimen.detailed_seek_arrow_margin_Bottom);
					LP_DetailedSeekLayout.setMargins(0, 0, 0,
							getResources().getDimensionPixelSize(R.dimen.detailed_seek_arrow_margin_Bottom));

					mDetailSeekViewStub.setLayoutParams(LP_DetailedSeekLayout);
					mDetailedSeekLayout.setRotation(0);
					mHalfDetailedSeekLayoutText.setRotation(0);
					mQuarterDetailedSeekText.setRotation(0);
				} else if (y > 40 * scale + 0.5f) {
					RelativeLayout.LayoutParams LP_DetailedSeekLayout = ((RelativeLayout.LayoutParams) mDetailSeekViewStub
							.getLayoutParams());
					LP_DetailedSeekLayout.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					LP_DetailedSeekLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					LP_DetailedSeekLayout.height = getResources()
							.getDimensionPixelSize(R.dimen.detailed_seek_layout_height);
					LP_DetailedSeekLayout.setMargins(0,
							getResources().getDimensionPixelSize(R.dimen.detailed_seek_arrow_margin_Bottom), 0, 0);
					mDetailSeekViewStub.setLayoutParams(LP_DetailedSeekLayout);
					mDetailedSeekLayout.setRotation(180);
					mHalfDetailedSeekLayoutText.setRotation(180);
					mQuarterDetailedSeekText.setRotation(180);
				}
			} else {
				if (y < 0) {
					RelativeLayout.LayoutParams LP_DetailedSeekLayout = ((RelativeLayout.LayoutParams) mDetailSeekViewStub
							.getLayoutParams());
					LP_DetailedSeekLayout.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					LP_DetailedSeekLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					LP_DetailedSeekLayout.setMargins(
							getResources().getDimensionPixelSize(R.dimen.detailed_seek_arrow_margin_Bottom), 0, 0, 0);
					mDetailSeekViewStub.setLayoutParams(LP_DetailedSeekLayout);
					mDetailedSeekLayout.setRotation(180);
					mHalfDetailedSeekLayoutText.setRotation(180);
					mQuarterDetailedSeekText.setRotation(180);
				} else if (y > 40 * scale + 0.5f) {
					RelativeLayout.LayoutParams LP_DetailedSeekLayout = ((RelativeLayout.LayoutParams) mDetailSeekViewStub
							.getLayoutParams());
					LP_DetailedSeekLayout.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
					LP_DetailedSeekLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					LP_DetailedSeekLayout.setMargins(0, 0,
							getResources().getDimensionPixelSize(R.dimen.detailed_seek_arrow_margin_Bottom), 0);
					mDetailSeekViewStub.setLayoutParams(LP_DetailedSeekLayout);
					mDetailedSeekLayout.setRotation(0);
					mHalfDetailedSeekLayoutText.setRotation(0);
					mQuarterDetailedSeekText.setRotation(0);
				}
			}
		}
	}// end of changeLayoutForDetailSeekView

	/**
	 * Sets the pressed look of play/pause and the seek bar together.
	 */
	public void setBtnPress(final boolean pressed) {
		mPlayPauseButton.setPressed(pressed);
		mProgressBar.setPressed(pressed);
	}

    /**
     * Clears both handlers so no queued message touches the released views, then unbinds the view
     * references.
     */
    public void releaseView() {
        if (mChangePlayerPopup != null) {
            mChangePlayerPopup.releaseView();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandlerProgressPreview.removeCallbacksAndMessages(null);
        ViewUnbindUtil.unbindReferences(this);
        }

    public void setFocus() {
        mPlayPauseButton.requestFocus();
    }

		/**
		 * When TalkBack is on and the seek bar gains accessibility focus, announces the current
		 * time text as an announcement event and retypes the original event as focus-cleared.
		 * Selection events are retyped the same way.
		 */
		public static class SeekBarTalkBackAccessibilityDelegate extends AccessibilityDelegate {
			private final Context mContext;
			private final TextView mCurrentTimeTextView;

			public SeekBarTalkBackAccessibilityDelegate(final Context context, final TextView currentTimeTextView) {
				mContext = context;
				mCurrentTimeTextView = currentTimeTextView;
			}

			@Override
			public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
				super.onPopulateAccessibilityEvent(host, event);

				if (!TalkBackUtils.isTalkBackEnabled(mContext)) {
					return;
				}

				switch (event.getEventType()) {
					case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED: {
						final AccessibilityManager accessibilityManager =
								(AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

						if (null != accessibilityManager) {
							final AccessibilityEvent talkBackEvent =
									AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);

							final String currentTime = TalkBackUtils.getSeekBarDescription(mContext,
									mCurrentTimeTextView.getText().toString());
							talkBackEvent.getText().add(currentTime);
							event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
							accessibilityManager.sendAccessibilityEvent(talkBackEvent);
						}
						break;
					}
					case AccessibilityEvent.TYPE_VIEW_SELECTED: {
						event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
						break;
					}
				}
			}
		}
} //end of VideoSubViewBtnController
