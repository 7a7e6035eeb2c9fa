package com.sec.android.app.videoplayer.view.controller;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.BitmapAtTime;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.widget.VideoProgressBarScrubbing;

/**
 * This is the playback controller bar: the progress bar, the time texts, transport buttons and the
 * optional L-screen arrows. It serves as the shared long-click listener for several of its
 * buttons.
 */
public class VideoBtnController extends RelativeLayout implements
View.OnLongClickListener {
    private Context mContext = null;
    private SchemeType mSchemeType = null;
    private MainVideoView mMainVideoView = null;
    private int mLeftPadding = 0;
    private int mRightPadding = 0;
    private int mTopPadding = 0;
    private int mBottomPadding = 0;
    private int mTimetextHeight = 0;
    private int mTimetextWidth = 0;
    private int mArrowHeight = 0;
    public int mLScreenCtrlPos = 0; // 0 : center, 1:left, 2:right

    private SeekBar mProgressBar = null;
    private ImageButton mFitToSrcBtn;
    private ImageButton mPlayPauseButton;
    private ImageButton mRewButton;
    private ImageButton mFfButton;
    private ImageButton mMiniArrowBtn;
    private ImageButton mLScreenArrowBtnRight;
    private ImageButton mLScreenArrowBtnLeft;
    private ImageButton mCaptureBtn;
    private ImageButton mOneFrameForwardBtn;
    private ImageButton mOneFrameBackwardBtn;
    protected View mRoot = null;
    public TextView mEndTime = null;
    public TextView mCurrentTime = null;
    private TextView mSpeedTextView = null;
    private RelativeLayout mPlaySpeedButton = null;
    private TextView mPlaySpeedTextView = null;
    private ImageButton mPlayerListBtn = null;
    private HoverPopupWindow mHoverPopupWindowPrev = null;
    private HoverPopupWindow mHoverPopupWindowFF = null;
    private HoverPopupWindow mHoverPopupWindowProgress = null;
    private RelativeLayout mCaptureLayout = null;
    private RelativeLayout mViewCtrlBtnBar = null;
    protected View mDetailSeekViewStub;
    private BitmapAtTime mBitmapThread = null;
    private VideoProgressBarScrubbing mVideoProgressBarScrubbing = null;
    private VideoServiceUtil mServiceUtil = null;
    private ControllerUtils mControllerUtils = null;
    /**
     * Indexed by the fit-to-screen mode, so the order must match the mode values and not the
     * drawable names. For example, mode 0 shows video_view_mode_02_n and mode 2 shows
     * video_view_mode_01_n.
     */
    private int[] mViewModeRes = { R.drawable.video_view_mode_02_n,
            R.drawable.video_view_mode_03_n,
            R.drawable.video_view_mode_01_n,
            R.drawable.video_view_mode_04_n };
    /**
     * Padding is added only when a navigation bar exists: on the right edge in landscape and on
     * the bottom edge in portrait. Without a navigation bar the existing padding is left as it is.
     */
    public void setPadding() {
        if (mRoot != null) {
            // adjust padding when navigation bar exists.
            if (mMainVideoView != null) {
                if (mMainVideoView.hasNavigationBar()) {
                    if (VUtils.isLandscape(mContext)) {
                        // The values are passed in pixels, so they are not scaled by screen
                        // density.
                        mRoot.setPadding(0, 0, 83, 0);
                    } else {
                        mRoot.setPadding(0, 0, 0, 83);
                    }
                }
            }
        }
    }

    private void initControllerView(View v) {
        // initProgress must run before the time-text block below, because it is what assigns
        // mEndTime and mCurrentTime.
        initProgress(v);
        initCtrlButton(v);

        mViewCtrlBtnBar = (RelativeLayout) v.findViewById(R.id.ctrl_button);
        mViewCtrlBtnBar.setVisibility(View.VISIBLE);

        if (mEndTime != null) {
            mEndTime.enableMultiSelection(false);
            // Both times start at zero until playback updates them. The content description
            // repeats the text so talkback reads the same value that is shown.
            mEndTime.setText(stringForTime(0, true));
            mEndTime.setContentDescription(VUtils.getInstance()
                    .getTimeTalkback(mContext,
                            stringForTime(0, true)));
        }
        if (mCurrentTime != null) {
            mCurrentTime.enableMultiSelection(false);
            mCurrentTime.setText(stringForTime(0, false));
            mCurrentTime.setContentDescription(VUtils.getInstance()
                    .getTimeTalkback(mContext,
                            stringForTime(0, false)));
        }

        mPlaySpeedTextView = (TextView) v.findViewById(R.id.play_speed_message);
        mPlaySpeedButton = (RelativeLayout) v.findViewById(R.id.play_speed);
        mPlaySpeedButton.setContentDescription(
                getResources().getString(R.string.playspeed));
        mPlaySpeedButton.setHoverPopupType(1);
        mPlaySpeedButton.setFocusable(true);
        // Long clicks on the speed, capture, frame, fit-to-screen and list buttons all go to this
        // class's onLongClick.
        mPlaySpeedButton.setOnLongClickListener(this);
        mPlaySpeedButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                openPlaySpeed();
            }
        });
        updatePlaySpeedBtn();

        // screen capture button
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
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
                // Without capture support these are set INVISIBLE rather than GONE, so they still
                // hold their place in the layout. Their fields stay null, and updateCaptureBtn is
                // not called.
                v.findViewById(R.id.capture_btn).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
            }
        } else {
            // When the L-screen layout is off, the rotate button is wired here in place of the
            // capture group.
            mControllerUtils.setRotateBtn(mContext, v);
        }

        mSpeedTextView = (TextView) v.findViewById(R.id.search_speed_message);
        if(mSpeedTextView != null) {
            mSpeedTextView.setVisibility(View.GONE);
        }

        // The cast to int drops the fractional part of each dimension. For example, 12.7 px
        // becomes 12.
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
        // mArrowHeight stays 0 when air dual view is supported.
        if (!Feature.SUPPORT_AIR_DUAL_VIEW) {
            mArrowHeight = (int) getResources()
                    .getDimension(R.dimen.vbc_hover_arrow_bottom_height);
        }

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
                                if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
                                    // The right arrow moves one step rightward: left (1) becomes
                                    // center (0), and center (0) becomes right (2). At right (2)
                                    // the value stays the same, but it is still saved and the
                                    // layout is still redone.
                                    if (mLScreenCtrlPos == 1) {// left
                                        mLScreenCtrlPos = 0;
                                    } else if (mLScreenCtrlPos == 0) {
                                        mLScreenCtrlPos = 2; // right
                                    }

                                    // The new position is stored under "l_screen_controller_pos"
                                    // before the talkback text and the layout are refreshed.
                                    SharedPreference.getInstance(mContext).saveState(
                                                    "l_screen_controller_pos",
                                                    mLScreenCtrlPos);
                                    setAndUpdateTts();
                                    // The layout width is taken from mRoot, and the controller is
                                    // kept visible for 3000 after each move.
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
                                if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
                                    // This mirrors the right arrow: right (2) becomes center (0),
                                    // and center (0) becomes left (1). At left (1) the value is
                                    // unchanged.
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
            // This sets the talkback text for the starting position before either arrow has been
            // pressed.
            setAndUpdateTts();
        }

        // This uses this view's own width rather than mRoot's. Before the first layout pass
        // getWidth() returns 0.
        changeControllerLayout(getWidth());
        mDetailSeekViewStub = null;
    }

    /**
     * mSchemeType must already be set, since it is dereferenced without a check. Because && binds
     * tighter than ||, the null test on mServiceUtil guards only the 1088p term. DLNA mode,
     * 1088p-equivalent content and streaming all disable the hover preview.
     */
    private boolean isProgressZoomPossible() {
        LogS.d("VideoBtnController", "isProgressZoomPossible");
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
            mHoverPopupWindowProgress = mProgressBar.getHoverPopupWindow();

            // The bar runs from 0 to 100000, so the midpoint of the bar is 50000.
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

            // Both branches turn on the hover preview when zoom is possible. Only the branch
            // without air dual view also starts a BitmapAtTime thread that reports to
            // mHandlerProgressPreview.
            if (Feature.SUPPORT_AIR_DUAL_VIEW) {
                if (isProgressZoomPossible()) {
                    mProgressBar.setHoverPopupType(3);
                    mProgressBar.setOnSeekBarHoverListener(mProgressOnSeekHoverListener);
                    if (mHoverPopupWindowProgress != null) {
                        mHoverPopupWindowProgress.setInstanceOfProgressBar(true);
                    }
                }
            } else {
                if (isProgressZoomPossible()) {
                    mProgressBar.setHoverPopupType(3);
                    mProgressBar.setOnSeekBarHoverListener(mProgressOnSeekHoverListener);
                    // A new thread is created only when none exists or the old one has died, so
                    // repeated init never runs two at once.
                    if (mBitmapThread == null || !mBitmapThread.isAlive()) {
                        mBitmapThread = new BitmapAtTime(mHandlerProgressPreview);
                        // As a daemon thread it does not keep the JVM alive after the other
                        // threads end.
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
        mEndTime.setFocusable(true);
        mCurrentTime.setFocusable(true);

        mProgressBar.setAccessibilityDelegate(new SeekBarTalkBackAccessibilityDelegate(mContext, mCurrentTime));
    }

    private void initCtrlButton(View v) {
        mFitToSrcBtn = (ImageButton) v.findViewById(R.id.fit_to_src_btn);
        int hoverCustomPopupOffset = (int)getResources().getDimension(R.dimen.vbc_hover_custom_popup_offset);
        if (mFitToSrcBtn != null) {
            // getFitToScnMode() must return 0 to 3 because it indexes mViewModeRes directly; any
            // other value throws ArrayIndexOutOfBoundsException here.
            getFitToSrcBtn().setImageResource(mViewModeRes[getFitToScnMode()]);
            getFitToSrcBtn().setOnTouchListener(mScnCtrlTouchListener);
            mFitToSrcBtn.setFocusable(true);
            getFitToSrcBtn().setOnKeyListener(mScnCtrlKeyListener);
            getFitToSrcBtn().setOnLongClickListener(this);

            HoverPopupWindow hpw = mFitToSrcBtn
                    .getHoverPopupWindow();
            if (hpw != null) {
                hpw.setPopupGravity(12337);
            }
        }

        mPlayPauseButton = (ImageButton) v.findViewById(R.id.videoplayer_btn_pause);
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnTouchListener(mPauseTouchListener);
            mPlayPauseButton.setOnKeyListener(mPauseKeyListener);
            mPlayPauseButton.setFocusable(true);
            HoverPopupWindow hpw = mPlayPauseButton.getHoverPopupWindow();
            if (hpw != null) {
                int offset = (int) getResources().getDimension(R.dimen.vbc_playpause_tooltip_offset);
                hpw.setPopupPosOffset(offset, 0);
                hpw.setPopupGravity(12337);
            }

            updatePausePlayBtn();
        }

        mRewButton = (ImageButton) v.findViewById(R.id.videoplayer_btn_rew);
        if (mRewButton != null) {
            mRewButton.setVisibility(View.VISIBLE);
            mRewButton.setOnTouchListener(mRewTouchListener);
            mRewButton.setOnKeyListener(mRewKeyListener);
            mRewButton.setContentDescription(getResources().getString(R.string.tts_rew_button));
            // On tablets, D-pad focus moves from rewind left to the list button and from
            // fast-forward right to the fit-to-screen button.
            if (Feature.IS_TABLET) {
                mRewButton.setNextFocusLeftId(R.id.player_list_btn);
            }
            mRewButton.setOnHoverListener(mHoverListenerFF_REW_BTN);
            mRewButton.setHoverPopupType(3);
            mHoverPopupWindowPrev = mRewButton.getHoverPopupWindow();
            if (mHoverPopupWindowPrev != null) {
                mHoverPopupWindowPrev.setFHGuideLineEnabled(true);
                mHoverPopupWindowPrev.setFHAnimationEnabled(false);
                mHoverPopupWindowPrev.setGuideLineFadeOffset(hoverCustomPopupOffset);
                // The popup text is rebuilt on every hover. List and external schemes show the
                // previous file name. SLink shows its title, or the rewind label when that title
                // is null. Streaming and help preview show the current file's title. Every other
                // scheme shows the rewind label.
                mHoverPopupWindowPrev.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
                    public boolean onSetContentView(View view, HoverPopupWindow hoverWin) {
                        // This call is unconditional here, while the fast-forward popup makes it
                        // only when mMainVideoView is set.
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
            mFfButton.setHoverPopupType(3);
            mHoverPopupWindowFF = mFfButton.getHoverPopupWindow();
            if (mHoverPopupWindowFF != null) {
                mHoverPopupWindowFF.setFHGuideLineEnabled(true);
                mHoverPopupWindowFF.setFHAnimationEnabled(false);
                mHoverPopupWindowFF.setGuideLineFadeOffset(hoverCustomPopupOffset);
                // This follows the same scheme order as the rewind popup, but uses the next file
                // and the fast-forward label.
                mHoverPopupWindowFF.setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {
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

        // The popup-player button is wired only when app-in-app is on and the L-screen layout is
        // off. Otherwise it is removed with GONE. If mControllerUtils is null, the button keeps
        // its layout state.
        if (Feature.APP_IN_APP && !Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mControllerUtils != null) {
                mControllerUtils.setPopupPlayerBtn(mContext, v);
                ImageButton popupPlayerBtn = mControllerUtils.getPopupPlayerBtn();
                HoverPopupWindow hpw = popupPlayerBtn.getHoverPopupWindow();
                if (hpw != null) {
                    hpw.setPopupGravity(12337);
                }
            }
        } else {
            v.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.GONE);
        }
    }

    /**
     * Any hover enter, move or exit over rewind or fast-forward extends how long the controller
     * stays shown.
     */
    private View.OnHoverListener mHoverListenerFF_REW_BTN = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_EXIT:
                keepShowingController(3000);
                break;
            }
            // Returning false leaves the event unconsumed, so the hover popup still gets it.
            return false;
        }
    };
}
