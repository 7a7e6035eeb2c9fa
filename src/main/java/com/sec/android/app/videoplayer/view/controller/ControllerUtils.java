/*
 * Sets up and refreshes two controller buttons of the video player, screen rotation and popup
 * player, and decides when the one-frame step buttons tied to capture mode are shown. The hosting
 * MoviePlayer activity supplies the MainVideoView that the touch and key handlers call to keep the
 * controller on screen for 3000 ms. Rotation taps and Enter or D-pad-center releases go to
 * toggleRotateScreen or toggleRotateSecondScreen, depending on the fold state. setRotateBtn and
 * setPopupPlayerBtn must run before the update and getter methods can act on the buttons. Both
 * buttons share onLongClick, which shows the content description as a positioned toast styled by
 * ToastThemeSetter.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;

public class ControllerUtils implements View.OnLongClickListener {
    /**
     * Activity passed to the constructor; the setters replace it only when it is null, and the
     * rotation toggles cast it to MoviePlayer.
     */
    private Context mContext = null;
    private ImageButton mRotationBtn = null;
    private ImageButton mAppinAppButton = null;
    private MainVideoView mMainVideoView = null;

    VideoServiceUtil mServiceUtil = null;
    VideoSchemeType mSchemeType = null;

    private static final String TAG = "ControllerUtils";

    /**
     * Returns false for every event, so the button's own touch handling still runs, including the
     * long-press detection behind onLongClick.
     */
    private View.OnTouchListener mRotationBtnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mMainVideoView.showController(3000);
                break;

            case MotionEvent.ACTION_UP:
                LogS.d(TAG, "mRotationBtnTouchListener call");
                // A release counts as a tap only if it lands inside the button's bounds, edges
                // included, and comes less than 500 ms after the press; a 600 ms hold or a finger
                // dragged off the button rotates nothing.
                if (0 <= event.getX() && (v.getWidth() >= event.getX())
                        && 0 <= event.getY() && (v.getHeight() >= event.getY())) {
                    if ((event.getEventTime() - event.getDownTime()) < 500) {
                        // With the second-screen feature, a closed folder rotates the main screen
                        // and an open one rotates the second screen.
                        if (Feature.ROTATE_SECOND_SCREEN) {
                            if (VUtils.isFolderClose(mContext)) {
                                toggleRotateScreen();
                            } else {
                                toggleRotateSecondScreen();
                            }
                        } else {
                            toggleRotateScreen();
                        }
                    }
                }
                break;

            }
            return ret;
        }
    };

    /**
     * Enter and D-pad center act like a tap on the rotation button, but without the 500 ms limit;
     * other keys go first to commonKeyListener and otherwise to MainVideoView.
     */
    private View.OnKeyListener mRotationBtnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isReturn;
            boolean retVal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    mMainVideoView.showController(3000);
                    break;

                case KeyEvent.ACTION_UP:
                    if (Feature.ROTATE_SECOND_SCREEN) {
                        if (VUtils.isFolderClose(mContext)) {
                            toggleRotateScreen();
                        } else {
                            toggleRotateSecondScreen();
                        }
                    } else {
                        toggleRotateScreen();
                    }
                    break;
                }
                break;

            default:
                isReturn = commonKeyListener(keyCode, event);

                // Direction keys stop here with retVal still false, so the key is not consumed and
                // the framework's focus navigation can act on it.
                if (isReturn)
                    break;

                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    retVal = mMainVideoView.onKeyDown(keyCode, event);
                    break;

                case KeyEvent.ACTION_UP:
                    retVal = mMainVideoView.onKeyUp(keyCode, event);
                    break;
                }
            }
            return retVal;
        }
    };

    /**
     * Routes keys like the rotation key listener, but releasing Enter or D-pad center runs the
     * popup player checks instead of rotating.
     */
    private View.OnKeyListener mAppinAppButtonKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isReturn;
            boolean retVal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    mMainVideoView.showController(3000);
                    break;

                case KeyEvent.ACTION_UP:
                    mMainVideoView.showController(3000);
                    VUtils utils = VUtils.getInstance();
                    // The checks go in a fixed order: a pinned app blocks with a toast, TalkBack
                    // prompts the user to turn it off, and a gallery secure-lock launch blocks
                    // with a toast; only when all pass is the popup player opened.
                    if (VUtils.getInstance().isInLockTaskMode(mContext)) {
                        VUtils.getInstance().showToast(R.string.unable_to_use_popup_player_while_app_pinned);
                    } else if (utils.isTalkBackOn(mContext)) {
                        utils.createTalkBackOffDialog();
                    } else if (mSchemeType != null && mSchemeType.isFromGallerySecureLock()) {
                        VUtils.getInstance().showToast(R.string.UNABLE_TO_USE_POPUP_PLAYER);
                    } else {
                        utils.openPopupPlayer(mContext);
                    }
                    break;
                }
                break;

            default:
                isReturn = commonKeyListener(keyCode, event);

                if (isReturn)
                    break;

                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    retVal = mMainVideoView.onKeyDown(keyCode, event);
                    break;

                case KeyEvent.ACTION_UP:
                    retVal = mMainVideoView.onKeyUp(keyCode, event);
                    break;
                }
            }
            return retVal;
        }
    };

    /**
     * The context must be a MoviePlayer, and its mMainVideoView is read only once, here, so that
     * view must already exist for the handlers to reach it.
     */
    public ControllerUtils(Context context) {
        mContext = context;
        mMainVideoView = ((MoviePlayer)mContext).mMainVideoView;
        mSchemeType = VideoSchemeType.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    public void setRotateBtn(Context context, View viewRoot) {
        if (mContext == null) {
            mContext = context;
        }
        // If the id is not found, mRotationBtn stays null and no listeners are attached.
        mRotationBtn = (ImageButton)viewRoot.findViewById(R.id.rotate_ctrl_icon);

        if (mRotationBtn != null) {
            mRotationBtn.setOnTouchListener(mRotationBtnTouchListener);
            // The content description is also the tooltip text in onLongClick, and the same string
            // is compared there to pick where the tooltip goes.
            mRotationBtn.setContentDescription(mContext.getResources().getString(R.string.hover_rotate));
            mRotationBtn.setFocusable(true);
            mRotationBtn.setOnKeyListener(mRotationBtnKeyListener);

            mRotationBtn.setOnLongClickListener(this);
        }
    }

    /**
     * Hides the button when manual rotation is not offered: system auto-rotation is on, the launch
     * came from the guided tour, or the app is in multi-window; with an open folder the
     * second-screen rules apply instead.
     */
    public void updateAutoRotationBtn() {
        if (Feature.ROTATE_SECOND_SCREEN) {
            if (VUtils.isFolderOpen(mContext)) {
                updateSecondScreenAutoRotationBtn();
                return;
            }
        }

        if (mRotationBtn != null) {
            if (VUtils.isAutoRotation(mContext)
                    || (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour())
                    || (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow())) {
                mRotationBtn.setVisibility(View.GONE);
            } else {
                mRotationBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requires setRotateBtn to have found the button, because mRotationBtn is read without a null
     * check.
     */
    public int getAutoRotationBtnVisibility() {
        return mRotationBtn.getVisibility();
    }

    private void updateSecondScreenAutoRotationBtn() {
        if (mRotationBtn != null) {
            // Unlike the main-screen rules, this also hides the button whenever the L screen
            // concept is supported, and it checks the second screen's own auto-rotation setting.
            if ((Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour()) ||
                    Feature.SUPPORT_L_SCREEN_CONCEPT || VUtils.isSecondScreenAutoRotation(mContext)
                    || (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow())) {
                mRotationBtn.setVisibility(View.GONE);
            } else {
                mRotationBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void toggleRotateScreen() {
        if (mContext != null) {
            // In second-screen mode, leaving portrait picks landscape or reverse landscape from
            // MoviePlayer's orientation reading: a value strictly between 70 and 110, such as 90,
            // gives reverse landscape, while 70, 110 or 0 gives landscape; any non-portrait state
            // goes back to portrait.
            if (VUtils.getInstance().is2ndScreenMode()) {
                int orientation = ((MoviePlayer)mContext).getOrientation();
                if (VUtils.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (orientation > 70 && orientation < 110) {
                        ((MoviePlayer)mContext).rotateScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        ((MoviePlayer)mContext).rotateScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else {
                    ((MoviePlayer)mContext).rotateScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                ((MoviePlayer)mContext).rotateScreen(
                        VUtils.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Stores whatever orientation VUtils reports after the rotate request as the user's
            // chosen orientation.
            VUtils.setUserOrientation(VUtils.getScreenOrientation());
        }
    }

    private void toggleRotateSecondScreen() {
        if (mContext != null) {
            ((MoviePlayer)mContext).rotateSecondScreen(VUtils.getSecondScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Records the second screen's reported orientation as its user orientation, as
            // toggleRotateScreen does for the main screen.
            VUtils.setSecondScreenUserOrientation(VUtils.getSecondScreenOrientation());
        }
    }

    public void setPopupPlayerBtn(Context context, View viewRoot) {
        if (mContext == null) {
            mContext = context;
        }
        mAppinAppButton = (ImageButton)viewRoot.findViewById(R.id.videoplayer_btn_app_in_app);
        viewRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.VISIBLE);
        if (mAppinAppButton != null) {
            mAppinAppButton.setContentDescription(mContext.getResources().getString(R.string.tts_app_in_app));
            // Uses the same check order as the Enter and D-pad-center release in
            // mAppinAppButtonKeyListener.
            mAppinAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VUtils utils = VUtils.getInstance();
                    if (VUtils.getInstance().isInLockTaskMode(mContext)) {
                        VUtils.getInstance().showToast(R.string.unable_to_use_popup_player_while_app_pinned);
                    } else if (utils.isTalkBackOn(mContext)) {
                        utils.createTalkBackOffDialog();
                    } else if (mSchemeType != null && mSchemeType.isFromGallerySecureLock()) {
                        VUtils.getInstance().showToast(R.string.UNABLE_TO_USE_POPUP_PLAYER);
                    } else {
                        utils.openPopupPlayer(mContext);
                    }
                }
            });
            mAppinAppButton.setFocusable(true);
            mAppinAppButton.setOnKeyListener(mAppinAppButtonKeyListener);

            mAppinAppButton.setOnLongClickListener(this);
        }
    }

    /**
     * Returns null until setPopupPlayerBtn has found the button.
     */
    public ImageButton getPopupPlayerBtn() {
        if (mAppinAppButton != null) {
            return mAppinAppButton;
        } else {
            return null;
        }
    }

    /**
     * Shared by both key listeners. The four D-pad direction keys keep the controller shown for
     * 3000 ms on press and on release, and return true so the caller does not forward them to
     * MainVideoView. Any other key returns false with no effect.
     */
    public boolean commonKeyListener(int keyCode, KeyEvent event) {
        boolean isReturn = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            isReturn = true;
            switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                mMainVideoView.showController(3000);
                break;

            case KeyEvent.ACTION_UP:
                mMainVideoView.showController(3000);
                break;
            }
            break;
        default:
            break;
        }
        return isReturn;
    }

    public void updatePopupPlayerBtn(View viewRoot) {
        if (mAppinAppButton != null) {
            int visibility = View.GONE;

            // Shown only when the popup feature exists and playback did not come from the gallery
            // secure lock, otherwise GONE; when VUtils disables it, it stays visible at 40%
            // opacity and does not respond to clicks.
            if (Feature.APP_IN_APP && !VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                visibility = View.VISIBLE;
                boolean enabled = VUtils.getInstance().disableAppInAppBtn() ? false : true;
                mAppinAppButton.setEnabled(enabled);
                mAppinAppButton.setAlpha(enabled ? 1.0f : 0.4f);
                mAppinAppButton.invalidate();
            }
            mAppinAppButton.setVisibility(visibility);
        }
    }

    public boolean isCaptureModeOn() {
        LogS.d(TAG, "isCaptureModeOn");
        int captureMode = VideoSettingInfo.get(mContext).getCaptureVisibility();
        // Capture mode needs the capture feature, the capture setting at ON and easy mode off; the
        // setting is read before the feature flag is tested.
        return Feature.VIDEO_CAPTURE && (captureMode == VideoSettingInfo.ON) && !VUtils.isEasyMode(mContext);
    }



    public boolean canCaptureVideoFrame() {
        return VUtils.getInstance().canCaptureVideoFrame();
    }

    public void captureVideo() {
        Log.v(TAG, "captureVideo E");
        if (mMainVideoView != null) {
            // No capture happens while the user is dragging the progress bar.
            if (mMainVideoView.getBtnInstance() != null
                    && mMainVideoView.getBtnInstance().isProgressDraging()) {
                Log.w(TAG, "captureVideo - Progress bar is Draging; we cannot capture image");
            } else {
                // The controller is force-hidden and any video gesture is finished first; the
                // capture view is attached on demand and read again afterwards, and capture runs
                // only if one is then present.
                mMainVideoView.forceHideController();
                mMainVideoView.finishUpVideoGesture();
                if (mMainVideoView.getVideoCaptureView() == null) {
                    mMainVideoView.attachVideoCaptureView();
                }

                if (mMainVideoView.getVideoCaptureView() != null) {
                    mMainVideoView.getVideoCaptureView().captureVideo();
                }
            }
        }
    }

    public void updateOneFrameForwardBackwardBtn(View viewRoot) {

        // Both step buttons and their layouts are shown only when tick playback and capture mode
        // are available, the service is initialized with player state 1, the file allows one-frame
        // seeking, and playback is neither playing nor in long-seek mode.
        if (mServiceUtil != null && viewRoot != null) {
            /** Controls the visibility of one frame forward/backward buttons*/
            if (Feature.SUPPORT_TICK_PLAYBACK && isCaptureModeOn() && canCaptureVideoFrame()
                    && mServiceUtil.isInitialized()
                    && mServiceUtil.getPlayerState() == 1
                    && VideoFileInfo.getInstance(mContext).getOneFrameSeekEnable()
                    && !mServiceUtil.isPlaying() && !mServiceUtil.isLongSeekMode()) {
                    viewRoot.findViewById(R.id.one_frame_forward_layout).setVisibility(View.VISIBLE);
                    viewRoot.findViewById(R.id.one_frame_backward_layout).setVisibility(View.VISIBLE);
                    viewRoot.findViewById(R.id.one_frame_backward_btn).setVisibility(View.VISIBLE);
                    viewRoot.findViewById(R.id.one_frame_forward_btn).setVisibility(View.VISIBLE);
            } else {
                // The hide branch touches only the two buttons, not their layouts, and uses
                // INVISIBLE so they keep their space; it runs only if both buttons are found.
                if (viewRoot.findViewById(R.id.one_frame_backward_btn) != null
                        && viewRoot.findViewById(R.id.one_frame_forward_btn) != null) {
                    viewRoot.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
                    viewRoot.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Shows the view's content description as a short toast near the button and always returns
     * true, which consumes the long click; a view without a description shows nothing.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == null || v.getContentDescription() == null) {
            return true;
        }
        int[] location = new int[2];
        Rect rect = new Rect();

        v.getLocationOnScreen(location);
        v.getWindowVisibleDisplayFrame(rect);
        int btnViewWidth = v.getWidth();
        int btnViewHeight = v.getHeight();

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        String tooltipMessage = v.getContentDescription().toString();

        final Toast cheatSheet = Toast.makeText(mContext, tooltipMessage, Toast.LENGTH_SHORT);

        // The vertical offset starts at the button height. A 100 px rotation button without the L
        // screen concept doubles to 200, and outside a scaled window a 24 px notification_height
        // brings it to 224; with the L screen concept there is no doubling and the height is
        // subtracted, giving 76.
        int offset = btnViewHeight;

        if (!Feature.SUPPORT_L_SCREEN_CONCEPT && tooltipMessage.equals(mContext.getResources().getString(R.string.hover_rotate))) {
            offset = (int)(offset * 2);
        }

        if (!VUtils.getInstance().isScaleWindow()) {
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                offset -= (int)mContext.getResources().getDimension(R.dimen.notification_height);
            } else {
                offset += (int)mContext.getResources().getDimension(R.dimen.notification_height);
            }
        }

        // Without the L screen concept, the rotation and popup buttons always put the toast above,
        // at location[1] - offset. Other views put it below at location[1] + offset if that is
        // above the visible frame's bottom, otherwise bottom-centered. x counts from the right
        // edge to the button's center: screen 1080, button at 900 and 100 wide gives 130.
        if (location[1] + offset < rect.bottom && !isPhoneView(v)) {
            cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - location[0] - btnViewWidth / 2, location[1] + offset);
        } else if (isPhoneView(v))  {
            cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - location[0] - btnViewWidth / 2, location[1] - offset);
        } else {
            cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, screenHeight - rect.bottom + offset);
        }
        // The light theme replaces the toast's view with one that carries the same text before it
        // is shown.
        ToastThemeSetter.setLightTheme(mContext, cheatSheet, tooltipMessage);
        cheatSheet.show();

        return true;
    }

    /**
     * True only without the L screen concept, and only for a view whose description matches the
     * rotate or popup button label.
     */
    private boolean isPhoneView(View v) {
        return !Feature.SUPPORT_L_SCREEN_CONCEPT && mContext != null && v != null && v.getContentDescription() != null
                && (v.getContentDescription().toString().equals(mContext.getResources().getString(R.string.hover_rotate)) ||
                v.getContentDescription().toString().equals(mContext.getResources().getString(R.string.tts_app_in_app)));
    }
}
