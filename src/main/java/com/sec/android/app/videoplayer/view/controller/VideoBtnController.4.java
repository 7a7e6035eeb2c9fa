package com.sec.android.app.videoplayer.view.controller;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.widget.VideoProgressBarScrubbing;

public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {
    public int mLScreenCtrlPos = 0;

    private int mProgressThumbViewState = 0;

    private int PROGRESS_MARGIN = 0;

    private int HOVER_IMAGE_GAP = 0;

    // hover popup
    private int mLeftPadding = 0;
    private int mRightPadding = 0;
    private int mTopPadding = 0;
    private int mBottomPadding = 0;

    private int mTimetextHeight = 0;
    private int mTimetextWidth = 0;

    private int mArrowHeight = 0;

    private long mDuration = 0;

    private int mScrubbingSpeed = 1;

    private SeekBar mProgressBar = null;

    private Context mContext = null;
    private SchemeType mSchemeType = null;
    private VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;
    private VideoDRMUtil mDrmUtil = null;
    private MainVideoView mMainVideoView = null;

    protected View mRoot = null;

    /** Progressbar Hover PopupWindow */
    private View mProgressContent = null;
    private ImageView mProgressPreviewImage = null;
    private TextView mProgressPreviewShowTime = null;
    private HoverPopupWindow mHoverPopupWindowProgress = null;

    protected LinearLayout mDetailedSeekLayout = null;
    private LinearLayout mQuarterDetailedSeekLayout = null;
    private LinearLayout mHalfDetailedSeekLayout = null;

    private VideoProgressBarScrubbing mVideoProgressBarScrubbing;
    private boolean mIsSearch = false;

    private float mVideoBtnSeekBarPosionX = 0;
    private float mVideoBtnSeekBarPosionY = 0;
    private float mVideoSeekBarProgressX = 0;

    private ControllerUtils mControllerUtils = null;

    private boolean mbProgressDragStatus;

    private OnTouchListener mProgressBarTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            float x = event.getRawX();
            float y = event.getRawY();
            int action = event.getAction();

            // Raw screen coordinates are kept before the early return below, so removeHandler can
            // end an unfinished drag at the last touched point.
            mVideoBtnSeekBarPosionX = x;
            mVideoBtnSeekBarPosionY = y;

            // In easy or emergency mode nothing here runs, and the scrubbing speed is not updated.
            // Returning false lets the SeekBar handle the touch as usual.
            if (VUtils.isEasyMode(mContext) || VUtils.getInstance().isEmergencymode(mContext)) {
                return false;
            }

            // This must run before the switch, which reads mDetailedSeekLayout and the half and
            // quarter layouts.
            initDetailSeekViewStub();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Dragging above the seekbar: show the detailed seek indicator for the current scrubbing speed
                    if (event.getY() < 0) {
                        // Half the indicator width, used so the indicator is centred on the thumb
                        // position.
                        float detailedSeeklyWidth = (float) mDetailedSeekLayout.getWidth() / 2;

                        if (isMiniControllerMode()
                                && (VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1)) {

                            // Track width times progress over max, plus the track's left edge.
                            // Example: left 0, paddings 20, right 1020 gives a 980 px track;
                            // progress 500 of 1000 gives 490 + 20 = 510. The product is taken in
                            // int before dividing, so the result truncates. In the
                            // right-positioned mini controller, the root width minus the mini
                            // controller width is added: root 1080 and mini 600 add 480.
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

                        // With the L screen layout, the controller layout can sit at a horizontal
                        // offset, so its X is added to get a position in root coordinates.
                        if (Feature.SUPPORT_L_SCREEN_CONCEPT && (mRoot != null) ) {
                            float controllerLeftMargin = mRoot.findViewById(R.id.controller_layout).getX();
                            mVideoSeekBarProgressX += controllerLeftMargin;
                        }

                        // Only speeds 2 and 4 move and show an indicator. Any other value hides
                        // both.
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

            // The speed is updated after the switch, so the indicator shown for this event
            // reflects the speed set by the previous event.
            mScrubbingSpeed = mVideoProgressBarScrubbing.setScrubbingSpeed(view, event);

            return false;
        }
    };

    private OnKeyListener mProgressBarKeyListener = new OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean retVal = false;

            // When pausing is not enabled, no key is handled here. Returning false lets the key
            // reach other handlers.
            if(!VideoFileInfo.getInstance(mContext).getPauseEnable()){
                return false;
            }
            // Chosen before the switch. It stays 0 for other keys but is used only in the left and
            // right cases.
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
                    // The duration is cached at each press.
                    mDuration = mServiceUtil.getDuration();
                    mServiceUtil.controlRequest(seekKey);
                    return true;
                case KeyEvent.ACTION_UP:
                    // Every release sends 10 first. A press held 500 ms or longer sends nothing
                    // else.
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

            // Centre and Enter are consumed here so they never reach MainVideoView.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
            default:
                // Keys taken by commonKeyListener are not forwarded to MainVideoView and are
                // reported as not consumed.
                boolean isReturn = commonKeyListener(keyCode, event);
                if(isReturn){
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

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds this
     * controller. Message 0 carries a Bitmap in obj, the time to show in arg1, and in arg2 the
     * value passed to updateProgressbarPreviewView.
     */
    private Handler mHandlerProgressPreview = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A null bitmap is ignored, and the popup keeps its previous content.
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
                            width = mProgressPreviewShowTime.getWidth();
                        }

                        int positionX = updateProgressbarPreviewView(msg.arg2, !VUtils.isLandscape());

                        // The popup is fetched from the progress bar on every message. When it is
                        // null, both the offset and the content are skipped.
                        mHoverPopupWindowProgress = mProgressBar.getHoverPopupWindow();
                        if(mHoverPopupWindowProgress != null) {
                            mHoverPopupWindowProgress.setPopupPosOffset(positionX, 25);
                        }
                        // State 1 selects the left background, state 2 the right one, and any
                        // other value the centred one. It is read after
                        // updateProgressbarPreviewView has run.
                        if (mProgressThumbViewState == 1) {
                            mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_l);
                        } else if (mProgressThumbViewState == 2) {
                            mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_r);
                        } else {
                            mProgressContent.setBackgroundResource(R.drawable.hover_video_bg_c);
                        }
                        if (mHoverPopupWindowProgress != null) {
                            // Example: paddings of 10 each, a 160x90 bitmap, a 30 px time text and
                            // a 12 px arrow give 180 x 152.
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
            boolean retVal = false;

            // Without a root view, no key is handled and false is returned.
            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Removing message 3 before the 3000 ms timeout keeps an earlier delayed
                        // one from firing during the press.
                        mHandler.removeMessages(3);
                        keepShowingController(3000);
                        break;
                    case KeyEvent.ACTION_UP:
                        mHandler.removeMessages(3);
                        // The earlier message is removed first so only one message 3 is pending,
                        // 250 ms after release.
                        mHandler.sendEmptyMessageDelayed(3, 250);
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    // When commonKeyListener handles the key, retVal stays false.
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
            // Returning false leaves the button's own click and press handling intact.
            return false;
        }
    };

    private OnKeyListener mOneFrameForwardBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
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
                        // A key release steps one frame without the 500 ms limit that touch uses.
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
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    keepShowingController(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    // The step needs a release inside the button bounds, a press shorter than 500
                    // ms and a service instance.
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

        // The root is this view until makeControllerView replaces it with the inflated layout.
        mRoot = this;
        mControllerUtils = new ControllerUtils(context);
        mContext = context;
        // The context must be a MoviePlayer, otherwise this cast throws ClassCastException.
        MainVideoView mainVideoView = ((MoviePlayer)context).mMainVideoView;
        mMainVideoView = mainVideoView;
        mSchemeType = VideoSchemeType.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
        mAsfUtil = IAsfUtil.getInstance();
        mDrmUtil = VideoDRMUtil.getInstance(mContext);

        PROGRESS_MARGIN = (int) context.getResources().getDimension(R.dimen.common_ProgressBar_margin);
        HOVER_IMAGE_GAP =  (int) context.getResources().getDimension(R.dimen.common_ProgressBar_margin);

        if(Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            // The position is read only with these features, otherwise it stays 0. It also
            // defaults to 0 when the key is absent.
            mLScreenCtrlPos = SharedPreference.getInstance(mContext).loadIntKey("l_screen_controller_pos", 0);
        }

        VUtils.getInstance().setControllerMode(VUtils.ControllerMode.UNDEFINED);

        // This runs last because it needs mMainVideoView set above.
        initFloatingWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    public void removeHandler() {
        LogS.d("VideoBtnController", "removeHandler");
        // A search takes priority over a progress drag. Its delayed messages are dropped and a
        // synthetic ACTION_UP at (0,0) is dispatched.
        if(mIsSearch) {
            removeMessage(8);
            removeMessage(9);
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        } else if(mbProgressDragStatus){
            // The flag is cleared before dispatching, so the synthetic ACTION_UP is sent only once
            // per drag.
            mbProgressDragStatus = false;
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mVideoBtnSeekBarPosionX, mVideoBtnSeekBarPosionY, 0));
        }
    }

    private void initFloatingWindow() {
        LogS.d("VideoBtnController", "VideoBtnController - initFloatingWindow");
        // Called from the constructor while this view has no parent, so getRootView returns this
        // controller itself. It is added to MainVideoView at full width, anchored to the bottom.
        View mDecor = getRootView();
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (mMainVideoView != null) {
            mMainVideoView.addView(mDecor, p);
        }
    }

    public void setUpdate() {
        updatePausePlayBtn();
        updatePlaySpeedBtn();
        updateCaptureBtn();
        // The hide timeout is refreshed only when the controller is showing and
        // isPlayingBeforePalm is false.
        if (((isShowing() == true) && ( mServiceUtil.isPlayingBeforePalm() == false ) )) {
            keepShowingController(3000);
        }
    }

    public void setAnchorView() {
        // Earlier children are removed first so repeated calls do not stack controller views.
        removeAllViews();
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        View v = makeControllerView();
        addView(v, rp);
        Configuration config = getResources().getConfiguration();

        // Focus is requested only on devices with a 12-key keyboard and D-pad navigation.
        if(config.keyboard == Configuration.KEYBOARD_12KEY && config.navigation == Configuration.NAVIGATION_DPAD) {
            v.requestFocus();
        }

        v.findViewById(R.id.controller_layout).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mRoot != null) {
                    switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A one-hour timeout keeps the controller up while a finger is down. It
                        // goes back to 3000 ms on up or cancel.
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
                // Consuming every touch keeps touches on the controller from reaching views behind
                // it.
                return true;
            }
        });
    }

    protected View makeControllerView() {
        // Inflating with a null parent ignores the XML root's layout params. The caller supplies
        // them through addView.
        mRoot = ((LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_controllayout, null);
        setPadding();
        // This initializes the newly inflated root, not this view.
        initControllerView(mRoot);
        showAllshareBtnControl(VUtils.getInstance().isDLNAmode());
        return mRoot;
    }

}
