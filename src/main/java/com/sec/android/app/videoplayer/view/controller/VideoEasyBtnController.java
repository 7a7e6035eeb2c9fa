/*
 * Easy-mode version of the inherited button controller. It builds the parent's controller view,
 * then adds a large play/pause ImageButton, wrapped in its own RelativeLayout and centered, to the
 * main video view. That button's touch and key listeners keep the controller up while it is
 * pressed and send a control request to the service when it is released. Other keys are passed on
 * to the video view. show, hide and forceHide set the button's visibility along with the parent's,
 * and updatePausePlayBtn and setPauseBtn choose its drawable and spoken description.
 * changeControllerLayout applies easy-mode sizes and margins to the progress bar and time labels.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.util.MethodReflector;

public class VideoEasyBtnController extends VideoBtnController {
	
	private static final String TAG = "VideoEasyBtnController";
	private Context mContext = null;
	private MainVideoView mMainVideoView = null;
	/**
	 * The large centered button; it stays null if addPlayPauseView found no main video view, which
	 * is why every user checks it for null.
	 */
	private ImageButton mPlayPauseButton = null;
	private VideoServiceUtil mServiceUtil = null;
	private IAsfUtil mAsfUtil = null;
	/**
	 * Wrapper layout that holds the button inside the main video view; setVisibleAllViews brings
	 * it to the front.
	 */
	private RelativeLayout rtl = null;
	
	public VideoEasyBtnController(Context context) {
		super(context);

		// mRoot points at this controller until makeControllerView replaces it with the
		// parent-built view, so the mRoot null checks in the listeners pass in both states.
		mRoot = this;

		mContext = context;

		// The context must be a MoviePlayer; any other Context makes this cast throw
		// ClassCastException.
		mMainVideoView = ((MoviePlayer)context).mMainVideoView;
		mServiceUtil = VideoServiceUtil.getInstance();
		mAsfUtil = IAsfUtil.getInstance();
	}

	@Override
	protected View makeControllerView() {
		// The parent view is built first so the progress and time views exist. The button is added
		// next, and then everything is hidden, so the controller starts out invisible.
		mRoot = super.makeControllerView();
		addPlayPauseView();
		setInvisibleAllViews();

		return mRoot;
	}

	@Override
	public void setVisibleAllViews() {
		if (mRoot != null) {
		    mRoot.findViewById(R.id.controller_layout).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.ctrl_progressbar).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.ctrl_progress).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.videocontroller_progress).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.ctrl_playtime_text).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.time_current).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.time_total).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.controller_top_layout).setVisibility(View.VISIBLE);
		}

		// The detailed seek layout is shown only when the parent has set up its view stub.
		if ((mDetailSeekViewStub != null)) {
			mDetailedSeekLayout.setVisibility(View.VISIBLE);
		}
		
	    // Reorders rtl among the main video view's children so the centered button is drawn above
	    // siblings added after it.
	    if (rtl != null) {
	        rtl.bringToFront();
	    }
	}

	private void addPlayPauseView() {
		if (mMainVideoView == null) {
			// Without the main video view there is nowhere to attach the button, so it is never
			// created and later calls skip it.
			LogS.d(TAG, "addPlayPauseView : mMainVideoView is NOT init");
		} else {
		    rtl = new RelativeLayout(mContext);
		    
			// Copies the main video view's layout params as a base, then overrides the size with
			// easy-mode dimensions; getDimension returns a float, which the cast truncates.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mMainVideoView.getLayoutParams());
			
			lp.width = (int) mContext.getResources().getDimension(R.dimen.vcv_videoplayer_btn_easy_play_button_width);
			lp.height = (int) mContext.getResources().getDimension(R.dimen.vcv_videoplayer_btn_easy_play_button_height);
			
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rtl.setLayoutParams(lp);
			mPlayPauseButton = new ImageButton(mContext);
			// The button starts hidden; show() makes it visible.
			mPlayPauseButton.setVisibility(View.INVISIBLE);
			if (mPlayPauseButton != null) {
				mPlayPauseButton.setOnTouchListener(mPauseTouchListener);
                mPlayPauseButton.setOnKeyListener(mPauseKeyListener);
				mPlayPauseButton.setFocusable(true);
	            // Calls the hidden View methods setHoverPopupType and getHoverPopupWindow by
	            // reflection; the gravity and offset are applied only when a popup window comes
	            // back.
	            MethodReflector.invoke(mPlayPauseButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 1);
	            HoverPopupWindow hoverPopupWindow = (HoverPopupWindow) MethodReflector.invoke(mPlayPauseButton, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));
	            if (hoverPopupWindow != null) {
		            hoverPopupWindow.setPopupGravity(20561);
		            hoverPopupWindow.setPopupPosOffset(0, 3);
	            }
				// Sets the first drawable from the current playback state before the button is
				// shown.
				updatePausePlayBtn();
			}

			rtl.addView(mPlayPauseButton);
			// The button sits in the main video view rather than in mRoot, so show, hide and
			// forceHide set its visibility themselves.
			mMainVideoView.addView(rtl);
		}
	}

    @Override
	public void changeControllerLayout(int windowWidth){
		FrameLayout.LayoutParams btn_ctrl_layout =
			(FrameLayout.LayoutParams)mRoot.findViewById(R.id.controller_layout).getLayoutParams();
		RelativeLayout.LayoutParams ctrl_progressbar =
			(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.ctrl_progressbar).getLayoutParams();

		RelativeLayout.LayoutParams ctrl_playtime_and_buttons_layout =
			(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.ctrl_playtime_and_buttons).getLayoutParams();
		RelativeLayout.LayoutParams ctrl_cur_playtime_text =
			(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.time_current).getLayoutParams();
		RelativeLayout.LayoutParams ctrl_total_playtime_text =
			(RelativeLayout.LayoutParams)mRoot.findViewById(R.id.time_total).getLayoutParams();

		// In landscape the time labels get no side margins; in portrait both use the common
		// progress bar margin. The sizes set below apply in both orientations.
		if (VUtils.isLandscape(mContext)) {
		    ctrl_cur_playtime_text.leftMargin = 0;
		    ctrl_total_playtime_text.rightMargin = 0;

		}else{
            ctrl_cur_playtime_text.leftMargin = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
            ctrl_total_playtime_text.rightMargin = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
		}

		ctrl_cur_playtime_text.width = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_time_width);
        ctrl_total_playtime_text.width = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_time_width);
        ctrl_cur_playtime_text.height = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_time_height);
        ctrl_total_playtime_text.height = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_time_height);
        btn_ctrl_layout.height = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_height);
        ctrl_playtime_and_buttons_layout.topMargin = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_time_marginTop);
        ctrl_playtime_and_buttons_layout.leftMargin = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_time_marginSide);
        ctrl_playtime_and_buttons_layout.rightMargin = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_time_marginSide);
        ctrl_progressbar.topMargin = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_progress_marginTop);
        ctrl_progressbar.leftMargin = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_progress_marginSide);
        ctrl_progressbar.rightMargin = (int)getResources().getDimension(R.dimen.vcv_videoplayer_easymode_progress_marginSide);
        ctrl_progressbar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        float textSize =
                getResources().getInteger(R.integer.vcv_videoplayer_easymode_progressbar_timetext_size);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the integer resource is read as a size in dp.
        mCurrentTime.setTextSize(1, textSize);
        mCurrentTime.setTypeface(null, Typeface.NORMAL);
        mEndTime.setTextSize(1, textSize);
        mEndTime.setTypeface(null,Typeface.NORMAL);

        // The edited params are assigned back so that setLayoutParams requests a new layout with
        // the changed sizes.
        mRoot.findViewById(R.id.ctrl_playtime_and_buttons).
		setLayoutParams(ctrl_playtime_and_buttons_layout);
		mRoot.findViewById(R.id.ctrl_progressbar).
		setLayoutParams(ctrl_progressbar);
		mRoot.findViewById(R.id.controller_layout).setLayoutParams(btn_ctrl_layout);
		mRoot.findViewById(R.id.time_current).setLayoutParams(ctrl_cur_playtime_text);
		mRoot.findViewById(R.id.time_total).setLayoutParams(ctrl_total_playtime_text);
	}

	/**
	 * A press calls showController with a much larger value than on release, so the controller
	 * stays up while the finger is down. A cancel only restores the short value and sends no
	 * request, so sliding off does not toggle playback. It returns false, so the button's own
	 * touch handling still runs.
	 */
	private View.OnTouchListener mPauseTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mRoot != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMainVideoView.showController(3600000);
					break;
				case MotionEvent.ACTION_UP:					
					resetHoldLongSeek();
					mServiceUtil.controlRequest(3);
					mMainVideoView.showController(3000);
					break;
				case MotionEvent.ACTION_CANCEL:
					mMainVideoView.showController(3000);
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

    /**
     * DPAD_CENTER and ENTER follow the touch listener's down and up steps and return false. Any
     * other key goes first to commonKeyListener and, if that does not take it, to the main video
     * view, whose onKeyDown or onKeyUp result is returned.
     */
    private View.OnKeyListener mPauseKeyListener = new View.OnKeyListener() {

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean retVal = false;
        if (mRoot != null) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    mMainVideoView.showController(3600000);
                    break;
                case KeyEvent.ACTION_UP:
                    resetHoldLongSeek();
                    mServiceUtil.controlRequest(3);
                    mMainVideoView.showController(3000);
                    break;
                default:
                    break;
                }
                break;
            default:
                // For example, DPAD_LEFT down makes commonKeyListener show the controller and
                // return true; onKey then breaks and returns false, leaving focus navigation to
                // the system.
                boolean isReturn = commonKeyListener(keyCode, event);
                if(isReturn){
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

    /**
     * Returns true only for the four D-pad direction keys, after showing the controller with the
     * short value on both down and up.
     */
    private boolean commonKeyListener(int keyCode, KeyEvent event){
    	boolean retVal = false;
    	switch (keyCode) {
    	case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
	            switch (event.getAction()) {
	            case KeyEvent.ACTION_DOWN:
	            	mMainVideoView.showController(3000);
	                break;
	            case KeyEvent.ACTION_UP:
	            	mMainVideoView.showController(3000);
	                break;
	            default:
	                break;
	            }
	            retVal = true;
	            break;
	       default :
	            break;
    	}
    	
    	return retVal;
    }

@Override
    public void show() {
	super.show();
	    // The button stays hidden when getPlayerState() returns 3, even though the parent
	    // controller is shown.
	    if (mPlayPauseButton != null && mServiceUtil.getPlayerState() != 3){
	        mPlayPauseButton.setVisibility(VISIBLE);
	    }

    }

    @Override
    public void hide() {
	super.hide();
	// The button is hidden together with the parent controller.
	if (mPlayPauseButton != null) mPlayPauseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void forceHide() {
	super.forceHide();
	if (mPlayPauseButton != null) mPlayPauseButton.setVisibility(View.INVISIBLE);
    }
	@Override
	public void updatePausePlayBtn(){
		super.updatePausePlayBtn();

		// When pause is allowed, the pause or play drawable follows the playing state: in DLNA
		// mode that state is read from mAsfUtil, otherwise from the service. When pause is not
		// allowed, a playing video shows the stop drawable, and an idle one shows play with
		// "button" appended to its description.
		if (mRoot != null && mPlayPauseButton != null) {
			if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
				if (VUtils.getInstance().isDLNAmode()){
					if (mAsfUtil.isPlaying()){
						mPlayPauseButton.setBackgroundResource(R.drawable.easy_btn_control_pause);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button));
					}else{
						mPlayPauseButton.setBackgroundResource(R.drawable.easy_btn_control_play);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
					}
				} else {
				    if (mServiceUtil.isPlaying()) {
						mPlayPauseButton.setBackgroundResource(R.drawable.easy_btn_control_pause);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button));
					} else {
						mPlayPauseButton.setBackgroundResource(R.drawable.easy_btn_control_play);
						mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
					}
				}
			} else {
			    if (mServiceUtil.isPlaying()) {
	                mPlayPauseButton.setBackgroundResource(R.drawable.btn_control_stop);
                    mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_pause_button));
	            } else {
	                mPlayPauseButton.setBackgroundResource(R.drawable.easy_btn_control_play);
	                mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button)
	                        + " " + mContext.getResources().getString(R.string.tts_button));
	            }
			}
		}
	}
	@Override
	public void setPauseBtn(){
		super.setPauseBtn();

		// Forces the play drawable and description whatever the real playback state is.
		if(mRoot != null){
			if (mPlayPauseButton != null) {
				mPlayPauseButton.setBackgroundResource(R.drawable.easy_btn_control_play);
				mPlayPauseButton.setContentDescription(mContext.getResources().getString(R.string.tts_play_button));
			}
		}
	}
}
