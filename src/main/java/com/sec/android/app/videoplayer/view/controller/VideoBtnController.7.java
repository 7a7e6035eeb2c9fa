package com.sec.android.app.videoplayer.view.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;

public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {
    private int mProgressThumbViewState = 0;
    private int PROGRESS_MARGIN = 0;
    private int HOVER_IMAGE_GAP = 0;
    private int mLeftPadding = 0;
    private int mRightPadding = 0;
    private SeekBar mProgressBar = null;
    private Context mContext = null;
    private MainVideoView mMainVideoView = null;
    private VideoProgressPreviewPopup mVTPP = null;
    private View mProgressContent = null;
    public TextView mEndTime = null;
    public TextView mCurrentTime = null;
    private TextView mSpeedTextView = null;
    private ImageButton mPlayerListBtn = null;
    private LinearLayout mQuarterDetailedSeekLayout = null;
    private boolean mButtonEnable = true; // To prevent from double calling
                                          // setEnabled(1)
    private boolean mHoldLongSeekSpeed = false;
    private boolean mbProgressDragStatus;
    private ImageButton mPlayPauseButton;
    private ImageButton mRewButton;
    private ImageButton mFfButton;
    private VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;
    protected LinearLayout mDetailedSeekLayout = null;
    private TextView mQuarterDetailedSeekText = null;
    protected View mRoot = null;
    private ControllerUtils mControllerUtils = null;

    protected View mDetailSeekViewStub;
    /**
     * Refreshes the seek bar, buffer bar and both time labels from the playback service. Returns
     * the current position in ms, or 0 when nothing was updated.
     */
    public int setProgress() {
        // While the user drags the thumb, the bar and labels are left alone so the periodic
        // refresh does not move the thumb under the finger. Returns 0 in that case.
        if (mServiceUtil == null || mbProgressDragStatus) {
            return 0;
        }
        int position = mServiceUtil.getCurrentPosition();

        int duration = mServiceUtil.getDuration();
        if (mProgressBar != null) {
            // Durations of 1000 ms or less, including zero and negative, take the else branch.
            // There the bar is reset to 0 and secondary progress is left untouched.
            if (duration > 1000) {
                // use long to avoid overflow
                long pos = 100000L * position / duration;
                if (mServiceUtil.isPlaying() && VUtils.getInstance().isTalkBackOn(mContext)) {
                    mProgressBar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                }

                // The primary progress only moves when pausing is allowed or in DLNA mode.
                // Otherwise the bar keeps its last value.
                if (VideoFileInfo.getInstance(mContext).getPauseEnable() || VUtils.getInstance().isDLNAmode()) {
                    mProgressBar.setProgress((int) pos);
                } else {
                    LogS.w("VideoBtnController", "setProgress: mServiceUtil.isPauseEnable() is true.");
                }

                int percent = mServiceUtil.getBufferPercentage();
                // No buffering progress for RTSP
                if (!mSchemeType.isRtsp()) {
                    // Buffer percent 0..100 is scaled onto the same 0..100000 range, so 40%
                    // becomes 40000.
                    mProgressBar.setSecondaryProgress(percent * 1000);
                }
            } else {
                Log.d("VideoBtnController", "setProgress: duration is less than zero");
                mProgressBar.setProgress(0);
            }

            // An initialized stream with no positive duration is held at 0 while it plays.
            if (mServiceUtil.isInitialized() && duration <= 0) {
                if (mServiceUtil.isPlaying()) {
                    mProgressBar.setProgress(0);
                }
            }

            String endnewTime = stringForTime(duration, true);
            String currentnewTime;
            if (mEndTime != null) {
                String endnowTime = mEndTime.getText().toString();
                // Text and talkback description are rewritten only when the value changes, and
                // never with a non-positive duration, so the label keeps its last real length.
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
            // Without a progress bar nothing is shown, and 0 is returned instead of the service
            // position.
            position = 0;
        }
        return position;
    }
    /**
     * Marks playback as complete: fills the bar to the full 100000 scale, shows the duration in
     * both labels, then stops the periodic refresh.
     */
    public void setProgressMax() {
        Log.d("VideoBtnController", "setProgressMax()");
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

        // The current-time label is set to the duration so both labels read the same at the end.
        currentnewTime = stringForTime(duration, false);
        if (mCurrentTime != null
                && !mCurrentTime.getText().toString().equals(currentnewTime)) {
            mCurrentTime.setText(currentnewTime);
            mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, currentnewTime));

        }
        // Refresh stops last; otherwise the next setProgress call would replace the full bar with
        // the service position.
        stopUpdateProgress();
    }

    /**
     * State 0 shows play, 1 shows pause, 2 shows stop. Any other value falls back to play.
     */
    private void setPlayPauseButton(int state) {
        int resID;
        int descID;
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

    /**
     * Syncs the play/pause icon, RW/FF buttons and seek bar with the current playback state. In
     * DLNA mode the playing state comes from mAsfUtil and the bar is disabled while not playing.
     */
    public void updatePausePlayBtn() {
        if (mRoot == null || mPlayPauseButton == null){
            return;
        }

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
                // When pausing is not allowed, a playing clip offers stop instead of pause.
                setPlayPauseButton(2);
            } else {
                setPlayPauseButton(0);
            }
        }


        // Disable RW/FF only on DLNA Video player.
    if (VUtils.getInstance().isDLNAmode() && VideoFileInfo.getInstance(mContext).getVideoDbId() < 0) {
            setDisableRewFfBtn();
        }
        if (mProgressBar != null && VUtils.getInstance().isTalkBackOn(mContext)) {
            mProgressBar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * Always shows the play icon. The bar stays enabled except in DLNA mode or when pausing is not
     * allowed.
     */
    public void setPauseBtn() {
        if (mRoot == null || mPlayPauseButton == null){
            return;
        }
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
    private SchemeType mSchemeType = null;

    /**
     * Plain single-clip sources get rewind/forward icons, and list-style sources get previous/next
     * icons. The secure-lock gallery case with no URI array also uses rewind/forward.
     */
    public void setButtonArrange() {
        mRewButton.setVisibility(View.VISIBLE);
        mFfButton.setVisibility(View.VISIBLE);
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

    /**
     * Request 10 is sent only once per long-seek hold; clearing the flag keeps repeated calls from
     * resending it.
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
     * The early return skips propagation when the state is unchanged. Because mButtonEnable starts
     * true, a first setEnabled(true) does nothing.
     */
    @Override
    public void setEnabled(boolean enabled) {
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
    /**
     * Resets both time labels and both progress levels to zero.
     */
    public void playerStop() {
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

    private int mMeasuredVideoWidth = 0;
    /**
     * Returns the horizontal offset for the progress preview and records in
     * mProgressThumbViewState whether it is pinned left (1), pinned right (2) or not pinned (0).
     */
    private int updateProgressbarPreviewView(int progress, boolean orientationLand) {
        LogS.d("VideoBtnController", "updateProgressbarPreviewView progress : " + progress + " orientation : " + orientationLand);
        int positionEnabled = 1;

        int position = 0;
        int progressBarWidth = 0;
        if (mProgressBar != null) {
            progressBarWidth = mProgressBar.getWidth();
        }

        if (mProgressContent != null) {
            if (positionEnabled != 0) {
                // With progress 50000 on an 800 px bar, position is 400.
                position = (int) (progress / 100000.0f * progressBarWidth);
                // With video width 200, left padding 20 and margin 10, thumb positions below 110
                // pin the preview to the left edge.
                if (position < (mMeasuredVideoWidth / 2) + mLeftPadding - PROGRESS_MARGIN) {
                    position = (mMeasuredVideoWidth / 2) + mLeftPadding - HOVER_IMAGE_GAP;
                    mProgressThumbViewState = 1;
                } else if (position > progressBarWidth - (mMeasuredVideoWidth / 2) - mLeftPadding + PROGRESS_MARGIN) {
                    // The negative offset pins the preview to the right edge.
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
        if (Feature.SUPPORT_AIR_DUAL_VIEW && mVTPP != null) {
            mVTPP.removeDelayedMessage();
        }
    }

    /**
     * Closes the seek bar hover popup, and the preview popup's pending messages when dual-view
     * hover is supported.
     */
    public void dismissAllHoveringPopup() {
        if (mProgressBar != null) {
            if(mProgressBar.getHoverPopupWindow() != null) {
                mProgressBar.getHoverPopupWindow().dismiss();
            }
        }

        if (Feature.SUPPORT_AIR_DUAL_VIEW && mVTPP != null) {
            mVTPP.removeDelayedMessage();
        }
    }

    private LinearLayout mHalfDetailedSeekLayout = null;
    private TextView mHalfDetailedSeekLayoutText = null;
    /**
     * A ViewStub can be inflated only once, so inflation and lookups run only while
     * mDetailSeekViewStub is null. Later calls reuse the inflated views.
     */
    private void initDetailSeekViewStub() {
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

        // The bottom margin is recomputed on every call because the player list and orientation
        // can change between calls.
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mDetailedSeekLayout != null) {
                setDetailedSeekHeight();
            }
        }
    }

    /**
     * In portrait with the player list showing, the portrait margin keeps the detailed-seek layout
     * clear of the list. mContext must be a MoviePlayer.
     */
    private void setDetailedSeekHeight() {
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
        if(mPlayPauseButton != null)
            mPlayPauseButton.setPressed(isPress);

        if(mProgressBar != null)
            mProgressBar.setPressed(isPress);
    }

    public void showAllshareBtnControl(boolean enable) {
        LogS.d("VideoBtnController", "showAllshareBtnControl visible:" + enable);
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
            // 0.5 and 0.25 are exact in binary, so the equality checks match. Other rates are
            // truncated, so 1.5 shows as "1".
            String speedString = new String(" ");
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
                // Only while the controller is showing, the subtitle layout is updated for the
                // newly visible speed text.
                mMainVideoView.updateSubtitleLayout();
            }
        } else {
            mSpeedTextView.setVisibility(View.GONE);
        }
        // Refresh capture button for the new speed state
        updateCaptureBtn();
    }

    /**
     * Pending handler messages are dropped before unbinding so none run against released views.
     */
    public void releaseView() {
        mHandler.removeCallbacksAndMessages(null);
        mHandlerProgressPreview.removeCallbacksAndMessages(null);
        ViewUnbindUtil.unbindReferences(this);
    }

    public void setFocus() {
        mPlayPauseButton.requestFocus();
    }

    private boolean commonKeyListener(int keyCode, KeyEvent event) {
        return (mControllerUtils != null && mControllerUtils.commonKeyListener(keyCode, event));
    }

    /**
     * Mini-controller layout applies only in landscape, outside multi-window and outside easy
     * mode.
     */
    private boolean isMiniControllerMode() {
        return (getMiniControllerMode() == 1 &&
                VUtils.isLandscape(mContext) && !VUtils.getInstance().isMultiWindow() && !VUtils.isEasyMode(mContext));
    }

    private boolean isMultiwindowLandscapeMode() {
        boolean multiWindowMode;
        if (mContext == null) {
            LogS.e("VideoBtnController", "isMultiwindowLandscapeMode. mContext is null");
            // With no context, the context-free landscape check is used.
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
    /**
     * Shows the list-on icon while the player list is showing. The button is enabled only when the
     * list has items, the scheme supports playlists, and, with the multi-window feature on, the
     * window is not in multi-window mode.
     */
    public void changePlayerListBtn() {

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
            // INVISIBLE hides the button but keeps its layout space.
            mRoot.findViewById(R.id.player_list_btn).setVisibility(View.INVISIBLE);
        }

    }

    public void forceUpdateProgressBarSize() {
        LogS.d("VideoBtnController", "force update progress bar size for multiwindow mode changing.");

    }
}
