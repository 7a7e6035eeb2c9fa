package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.TalkBackUtils;
import com.sec.android.app.videoplayer.view.MainVideoView;

public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {

    public int mLScreenCtrlPos = 0;
    private MainVideoView mMainVideoView = null;
    protected View mRoot = null;
    private TextView mSpeedTextView = null;
    private RelativeLayout mPlaySpeedButton = null;
    private ImageButton mLScreenArrowBtnRight = null;
    private ImageButton mLScreenArrowBtnLeft = null;
    private ImageButton mCaptureBtn;
    private RelativeLayout mCaptureLayout = null;
    private ControllerUtils mControllerUtils = null;

    public boolean isBtnShow() {
        // updatePlaySpeedBtn runs before the visibility checks, so the result reflects any changes
        // it makes.
        updatePlaySpeedBtn();
        return (Feature.SUPPORT_L_SCREEN_CONCEPT && mCaptureLayout != null
                && this.mCaptureBtn.getVisibility() == View.VISIBLE)
                || (mPlaySpeedButton != null && mSpeedTextView != null
                && (mPlaySpeedButton.getVisibility() == View.VISIBLE || this.mSpeedTextView
                .getVisibility() == View.VISIBLE)) || (!Feature.SUPPORT_L_SCREEN_CONCEPT && mRoot != null
                && mRoot.findViewById(R.id.rotate_ctrl_icon).getVisibility() == View.VISIBLE);
    }

    public void updateCaptureBtn() {
        if ((this.mCaptureBtn != null) && (this.mControllerUtils != null)) {
            // The capture button shows only while capture mode is on, a frame can be captured and
            // the speed text is not visible. INVISIBLE keeps its layout space.
            if (this.mControllerUtils.isCaptureModeOn() 
                    && canCaptureVideoFrame()
                    && (mSpeedTextView == null || mSpeedTextView.getVisibility() != View.VISIBLE)) {
                this.mCaptureBtn.setVisibility(View.VISIBLE);
            } else {
                this.mCaptureBtn.setVisibility(View.INVISIBLE);
            }
        }
        // The one-frame buttons are refreshed even when the capture button is null.
        if (mControllerUtils != null) {
            this.mControllerUtils.updateOneFrameForwardBackwardBtn(this.mRoot);
        }
    }

    public boolean canCaptureVideoFrame() {
        // There is no null check on mControllerUtils here, so callers must make sure it is set.
        return this.mControllerUtils.canCaptureVideoFrame();
    }

    public void setAndUpdateTts() {
        String description_left = null;
        String description_right = null;

        // At position 1 or 2, one arrow gets the move-to-centre text and the other description is
        // left null.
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
                // The rotate icon is GONE under the L-screen concept or when mControllerUtils is
                // null.
                mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.GONE);
            }
            setVisibleFitToScrnPopupPlayerBtn();
            updatePlaySpeedBtn();
        }
    }

    private boolean blockSpeedSeek(){
        return VUtils.getInstance().isDLNAmode() ||
                VideoSchemeType.getInstance().isAllShareList() ||
                VideoSchemeType.getInstance().isSLinkStreamingType() ||
                VideoSchemeType.getInstance().isFromDms();
    }

    @Override
    public boolean onLongClick(View v) {
        // A null view or a missing description still returns true, so the long click is consumed
        // without showing a toast.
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
        // Outside the L-screen concept the play speed label is lifted by twice the view height.
        // Unless the window is scaled, the notification height is added as well, raising the toast
        // further.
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

            // Events are only rewritten while TalkBack is enabled; otherwise they pass through
            // unchanged.
            if(TalkBackUtils.isTalkBackEnabled(mContext)){
                final int eventType = event.getEventType();
                switch (eventType){
                    case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                        final AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                        if(accessibilityManager != null){
                            AccessibilityEvent talkbackAnnounceEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                            // mCurrentTimeTextView must be non-null here, since its text is read
                            // with no check.
                            String currentTime = TalkBackUtils.getSeekBarDescription(mContext, mCurrentTimeTextView.getText().toString());
                            talkbackAnnounceEvent.getText().add(currentTime);

                            // The focused event is retyped as FOCUS_CLEARED, and the current time
                            // goes out in a separate announcement event.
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
        mHandler.removeMessages(1);
    }

    public void startUpdateProgress() {
        // Removing message 1 before sending it keeps repeated starts from queuing duplicates.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    private void keepShowingController(int showtime) {
        // This does nothing when mMainVideoView is null.
        if(mMainVideoView != null){
            mMainVideoView.keepShowingController(showtime);
        }
    }
}
