package com.sec.android.app.videoplayer.view.controller;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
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
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.BitmapAtTime;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;

/**
 * <code><strong>VideoBtnController</strong></code> class provides APIs to display / hide the button controller.
 */
public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {
    public int mLScreenCtrlPos = 0;

    private Context mContext = null;

    protected View mRoot = null;

    private SeekBar mProgressBar = null;
    private TextView mSpeedTextView = null;

    private ImageButton mRewButton;
    private ImageButton mFfButton;

    private ImageButton mFitToSrcBtn = null;
    private VideoServiceUtil mServiceUtil = null;

    /**
     * While true, hide() and forceHide() leave the controller up.
     */
    private boolean mbProgressDragStatus;

    private MainVideoView mMainVideoView = null;

    /**
     * show() does its layout work only while this is true. It is set in onResume and cleared in
     * onPause.
     */
    private boolean mbResume;

    private VideoProgressPreviewPopup mVTPP = null;
    private BitmapAtTime mBitmapThread;

    protected LinearLayout mDetailedSeekLayout = null;
    private LinearLayout mQuarterDetailedSeekLayout = null;
    private LinearLayout mHalfDetailedSeekLayout = null;

    private boolean mIsSearch = false;

    private boolean mCtrlLayoutShow = false;
    /**
     * Tracks the animation, while mCtrlLayoutShow tracks the request. It turns true at the end of
     * the show animation and false at the start of the hide animation.
     */
    private boolean mCtrlLayoutState = false;

    private ControllerUtils mControllerUtils = null;

    private SchemeType mSchemeType = null;

    /**
     * Order matches the screen mode index 0 to 3 returned by getFitToScnMode, and the content
     * descriptions chosen in refreshFitToScrBtn. Reordering entries changes which icon each mode
     * shows.
     */
    private int mViewModeRes[] = {
            R.drawable.video_view_mode_02_n,
            R.drawable.video_view_mode_03_n,
            R.drawable.video_view_mode_01_n,
            R.drawable.video_view_mode_04_n,
    };

    protected View mDetailSeekViewStub;

    /**
     * The <code><strong>setDisableRewFfBtn</strong></code> method disables rewind and fast-forward buttons in the button controller.<br>
     */
    public void setDisableRewFfBtn() {
        if (mRoot != null) {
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
        return mCtrlLayoutShow;
    }

    /**
     * The <code><strong>show</strong></code> method makes the button controller visible.<br>
     */
    public void show() {
        // The layout work runs only once per hide/show cycle and only while resumed. The feature
        // updates and startUpdateProgress below run on every call, even when already showing or
        // paused.
        if (!mCtrlLayoutShow && mbResume) {

            // If the layout is not inflated yet, this returns without touching the flags, so a
            // later show() call can try again.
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

            setProgress();

            // The slide starts one controller height below its final position. The height is read
            // at show time, so a layout that has not been measured yet has height 0 and does not
            // slide.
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
                    // mCtrlLayoutState becomes true only after the slide-in has finished, whereas
                    // mCtrlLayoutShow is set immediately below.
                    mCtrlLayoutState = true;
                }
            });

            mCtrlLayoutShow = true;
        }

        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            // The capture button is refreshed only while resumed, but the player list button is
            // refreshed even when paused.
            if (mbResume) {
                updateCaptureBtn();
            }
            changePlayerListBtn();
        }
        startUpdateProgress();
    }

    private void updateFitToSrcBtn() {
        if (this.mFitToSrcBtn != null) {
            boolean enabled = true;
            VUtils vUtil = VUtils.getInstance();

            if (vUtil.isDLNAmode() || vUtil.isEmergencymode(this.getContext())) {
                enabled = false;
            }

            this.mFitToSrcBtn.setEnabled(enabled);
            // A disabled button stays visible but is drawn at 40 percent opacity.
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
            // A new thread is created only when an old one exists and has finished. If
            // mBitmapThread is null, nothing is started here, so the first thread must be created
            // before onResume.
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
            if (mBitmapThread != null && mBitmapThread.isAlive()) {
                Message msg = new Message();
                msg.what = 1;

                // Message 1 is sent to the BitmapAtTime back handler at most once. If one is
                // already pending, no second copy is queued.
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
        // Hiding is refused while the seek bar is being dragged, so the controller stays up until
        // the drag ends.
        if (!mCtrlLayoutShow || mbProgressDragStatus) {
            return;
        }

        if (findViewById(R.id.controller_layout) == null) {
            Log.e("VideoBtnController", "hide : findViewById() is null view not inflate yet!!!");
            return;
        }

        Animation translateOff = new TranslateAnimation(0, 0, 0, findViewById(R.id.controller_layout).getHeight());
        translateOff.setDuration(500);
        translateOff.startNow();
        this.setAnimation(translateOff);
        // Visibility is set to GONE at once while the slide-down animation still plays. The child
        // views are made invisible only in onAnimationEnd.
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

        // mCtrlLayoutShow is cleared as soon as hide starts, so isShowing() returns false while
        // the animation is still running. mCtrlLayoutState follows the animation instead.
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
        // This uses the same guard as hide(), but both state flags are cleared at once because
        // there is no animation to wait for.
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
        // Unlike hide() and forceHide(), this ignores the drag status and does not call
        // setInvisibleAllViews. It acts only when display is true.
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
        return Feature.SKT_CLOUD ?
                VideoSKTCloudUtil.getInstance(mContext).isCloudContent(VideoFileInfo.getInstance(mContext).getVideoUri()) :
                false;
    }

    /**
     * The <code><strong>setInvisibleAllViews</strong></code> method sets all components of the button controller to invisible.<br>
     */
    public void setInvisibleAllViews() {
        if (mRoot != null) {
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

            // Only the stub is checked, so the three detailed seek layouts must already be set
            // whenever mDetailSeekViewStub is non-null.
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
            // Clearing the flag here keeps isShowing() consistent when views are hidden through
            // this method directly.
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
                // The mini arrow is shown only in MINI_CONTROLLER mode. Otherwise it is GONE, so
                // it takes no layout space.
                mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER ? VISIBLE : GONE);
            }
            mRoot.findViewById(R.id.ctrl_playtime_text).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.time_current).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.time_total).setVisibility(VISIBLE);
            mRoot.findViewById(R.id.controller_top_layout).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.search_speed).setVisibility(View.VISIBLE);

            // Rewind and fast forward are enabled only when pause is enabled, and in DLNA mode
            // only when the file has a database id of 0 or more.
            if (VideoFileInfo.getInstance(mContext).getPauseEnable() && (!VUtils.getInstance().isDLNAmode() || VideoFileInfo.getInstance(mContext).getVideoDbId() >= 0)) {
                setEnableRewFfBtn();
            } else {
                setDisableRewFfBtn();
            }
            updateBtnControllerBtns();
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                mRoot.findViewById(R.id.capture_layout).setVisibility(View.VISIBLE);
                if (Feature.VIDEO_CAPTURE) {
                    updateCaptureBtn();
                }
                setVisiblePlayerListBtn();
                setVisibleLScreenArrowBtn();
                // The rotate icon is removed under the L screen concept, even though
                // setInvisibleAllViews only makes it invisible.
                mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.GONE);
            }

            if (mDetailSeekViewStub != null) {
                // On show, only the full detailed seek layout is visible. The half and quarter
                // layouts start hidden.
                mDetailedSeekLayout.setVisibility(View.VISIBLE);
                mHalfDetailedSeekLayout.setVisibility(View.INVISIBLE);
                mQuarterDetailedSeekLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setVisibleFitToScrnPopupPlayerBtn() {
        if (this.mRoot != null) {
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow() || !VUtils.getInstance().isMultiwindowMinimumControllerMode())
                    && !VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                this.updateFitToSrcBtn();
                this.updatePopupPlayerBtn();
            } else {
                // GONE rather than INVISIBLE, so the buttons give up their space in minimum
                // controller mode or a secure lock launch.
                this.mRoot.findViewById(R.id.fit_to_src_btn).setVisibility(View.GONE);
                this.mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.GONE);
            }
        }
    }

    private void setVisiblePlayerListBtn() {
        if (this.mRoot != null) {
            // mSchemeType must be non-null by the time the L screen buttons are shown.
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow()) && mSchemeType.isSupportPlaylist()) {
                this.mRoot.findViewById(R.id.player_list_btn).setEnabled(true);
            } else {
                // The context is cast to MoviePlayer, so this controller must be created with a
                // MoviePlayer context. If it is not, a ClassCastException is thrown here.
                MoviePlayer mainActivity = (MoviePlayer) mContext;
                if (mainActivity.isPlayerListShowing()) {
                    // If the playlist cannot be used, an open player list is closed before its
                    // button is disabled.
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
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow()) && VUtils.isLandscape(this.mContext)) {
                // Position 0 shows both arrows, 1 shows only the right arrow, and 2 shows only the
                // left arrow. Any other value hides both.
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
            if ((!Feature.MULTIWINDOW || !VUtils.getInstance().isMultiWindow())
                    && VUtils.isLandscape(this.mContext)
                    && VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER) {
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(mLScreenCtrlPos != 1 && mLScreenCtrlPos != 0 ? GONE : VISIBLE);
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(mLScreenCtrlPos != 2 && mLScreenCtrlPos != 0 ? GONE : VISIBLE);
            } else {
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(GONE);
                this.mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(GONE);
            }
            // On this model the mini arrow is always hidden. The L screen arrows appear only in
            // landscape mini controller mode.
            this.mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(GONE);
        }
    }

    private void refreshFitToScrBtn() {
        if (mServiceUtil != null && mFitToSrcBtn != null) {
            // The mode indexes mViewModeRes directly, so a mode outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException here before the switch below is reached.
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
        int retVal = VideoSettingInfo.get(mContext).getScreenMode();
        // Mode 0 is replaced by mode 1 in multi window or with WebVTT subtitles. For example, a
        // stored mode of 0 shows icon index 1 with the overlook aspect ratio description. Stored
        // modes 1 to 3 pass through unchanged.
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
        stopUpdateProgress();
        // All pending handler messages are dropped on detach, so none run against a detached view.
        mHandler.removeCallbacksAndMessages(null);
        mCtrlLayoutShow = false;
        super.onDetachedFromWindow();
    }

    public void sendMessage(int msgId, long delayTime) {
        // Any pending message with the same id is removed first. Only one is ever queued per id,
        // and each call restarts its delay.
        mHandler.removeMessages(msgId);
        Message msg = mHandler.obtainMessage(msgId);
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    public void removeMessage(int what) {
        mHandler.removeMessages(what);
        // 8 and 9 belong to the rew/ff search: end it and reset its views
        if (what == 9 || what == 8) {
            // mSpeedTextView, mFfButton and mRewButton must be set before message 8 or 9 is
            // removed.
            mIsSearch = false;
            mSpeedTextView.setVisibility(View.GONE);
            mFfButton.setPressed(false);
            mRewButton.setPressed(false);
        }
    }

    private String stringForTime(int timeMs, boolean getTotalPlayTime) {
        // Current time is always formatted. Total time shows "--:--:--" unless an SLink duration
        // was saved, presentation runs in multi window, or pause is enabled and the service is
        // initialized. mServiceUtil is dereferenced only in that last case.
        return getTotalPlayTime ?
                (mSchemeType != null && mSchemeType.isSLink() && SLink.getInstance().getSavedDuration() > 0) ? VUtils.getInstance().converTimeToString(timeMs) :
                        VUtils.getInstance().isPresentationServiceRunning(mContext) && VUtils.getInstance().isMultiWindow() ? VUtils.getInstance().converTimeToString(timeMs) :
                                VideoFileInfo.getInstance(mContext).getPauseEnable() && mServiceUtil.isInitialized() ? VUtils.getInstance().converTimeToString(timeMs) : "--:--:--" :
                VUtils.getInstance().converTimeToString(timeMs);
    }

    public void setProgress(int position) {
        mProgressBar.setProgress(position);
    }
}
