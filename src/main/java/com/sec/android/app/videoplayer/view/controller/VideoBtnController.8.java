package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.view.MainVideoView;

/**
 * Lays out the controller buttons and margins for the current window mode, and manages the play speed button.
 */
public class VideoBtnController extends RelativeLayout implements View.OnLongClickListener {
	// 0: center, 1: right, 2: left
	public int mLScreenCtrlPos = 0;

	private Context mContext = null;
	private MainVideoView mMainVideoView = null;
	private VideoPlaySpeedPopup mVideoPlaySpeedpopup = null;
	protected View mRoot = null;
	private RelativeLayout mPlaySpeedButton = null;
	private TextView mPlaySpeedTextView = null;

    public void changeControllerLayout(int windowWidth) {
        // Nothing is laid out until the root view is set.
        if (mRoot == null) {
            return;
        }

        // Every view looked up below must exist in mRoot, and its params must match the cast type,
        // or this method throws.
        FrameLayout.LayoutParams LP_Top_Layout = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.controller_top_layout).getLayoutParams();
        FrameLayout.LayoutParams LP_Controller_Layout = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.controller_layout).getLayoutParams();

        RelativeLayout.LayoutParams LP_PlaySpeed_Layout = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.play_speed).getLayoutParams();
        RelativeLayout.LayoutParams LP_Rotate_Btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.rotate_ctrl_icon).getLayoutParams();
        RelativeLayout.LayoutParams LP_time_current = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.time_current).getLayoutParams();
        RelativeLayout.LayoutParams LP_time_total = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.time_total).getLayoutParams();
        RelativeLayout.LayoutParams LP_fit_to_scr_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.fit_to_src_btn).getLayoutParams();
        RelativeLayout.LayoutParams LP_popup_player_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_app_in_app).getLayoutParams();
        RelativeLayout.LayoutParams LP_list_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.player_list_btn).getLayoutParams();
        RelativeLayout.LayoutParams LP_btn_rew = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_rew).getLayoutParams();
        RelativeLayout.LayoutParams LP_btn_ff = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videoplayer_btn_ff).getLayoutParams();
        FrameLayout.LayoutParams LP_mini_arrow_btn = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.btn_control_mini_arrow).getLayoutParams();
        FrameLayout.LayoutParams LP_lscreen_arrow_btn_right = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).getLayoutParams();
        FrameLayout.LayoutParams LP_lscreen_arrow_btn_left = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).getLayoutParams();
        RelativeLayout.LayoutParams LP_Controller_background_Layout = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.controller_layout_background).getLayoutParams();

        // Links D-pad focus between the edge arrows and their neighbouring buttons on tablets in
        // mini mode.
        if (Feature.IS_TABLET && isMiniControllerMode()) {
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setNextFocusRightId(R.id.player_list_btn);
            mRoot.findViewById(R.id.player_list_btn).setNextFocusLeftId(R.id.btn_control_l_screen_arrow_right);
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setNextFocusLeftId(R.id.fit_to_src_btn);
            mRoot.findViewById(R.id.fit_to_src_btn).setNextFocusRightId(R.id.btn_control_l_screen_arrow_left);

        }

        int controller_layout_width = LayoutParams.MATCH_PARENT;
        int margin_ctrl_progress = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
        int margin_SIDE = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_side_margin);
        int margin_REW = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_margin_Right);
        int margin_FF = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_ff_margin_Left);
        int margin_ctrl_top_layout_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_top_Layout_marginBottom);
        int margin_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_controller_layout_marginBottom);
        int margin_left_play_speed = (int) getResources().getDimension(R.dimen.vcv_play_speed_img_layout_marginLeft);
        int gravity = Gravity.LEFT;
        int margin_ctrl_background = 0;
        int dimen_controller_width = (int) getResources().getDimension(R.dimen.vcv_controller_layout_width);

        if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            // True when not in multiwindow, or when the window is wider than the fixed controller
            // width. A narrower window keeps MATCH_PARENT width and left gravity.
            if (!VUtils.getInstance().isMultiWindow() || (VUtils.getInstance().isMultiWindow() && windowWidth > dimen_controller_width)) {
                // MODEL_VASTA keeps MATCH_PARENT width and takes only the gravity below.
                if (!Feature.MODEL_VASTA) {
                    controller_layout_width = dimen_controller_width;
                }
                if (VUtils.isLandscape(mContext) && !(Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow())) {
                    // Any position other than 1 or 2 is treated as centre.
                    if (mLScreenCtrlPos == 1) {
                        gravity = Gravity.RIGHT;
                    } else if (mLScreenCtrlPos == 2) {
                        gravity = Gravity.LEFT;
                    } else {
                        gravity = Gravity.CENTER;
                    }
                } else {
                    gravity = Gravity.CENTER;
                }
                // mContext is cast to MoviePlayer here, so this branch requires the controller to
                // belong to that activity.
                if (VUtils.isLandscape() == false && mContext != null && ((MoviePlayer) mContext).isPlayerListShowing()) {
                    margin_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_controller_layout_marginBottom_on_VideoList);
                    // Raises the top layout by the controller's new bottom margin less the second
                    // layout margin.
                    margin_ctrl_top_layout_BOTTOM += margin_BOTTOM - (int) getResources().getDimension(R.dimen.vcv_controller_second_layout_marginBottom_on_VideoList);
                }
            }
        }

        // Runs after the list-showing adjustment above and overwrites it, so that adjustment has
        // no effect in easy mode.
        if (VUtils.isEasyMode(mContext)) {
            //In EasyMode, margin_top_layout_BOTTOM is defined in easymode_height
            margin_ctrl_top_layout_BOTTOM = (int) getResources().getDimension(R.dimen.vcv_videoplayer_easymode_height);
        }
        // With the L screen concept, the list button moves to the left edge and fit-to-screen
        // moves to the right.
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            LP_list_btn.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LP_list_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LP_fit_to_scr_btn.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            LP_fit_to_scr_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        int progress_Padding_left = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
        int progress_Padding_top = mRoot.findViewById(R.id.videocontroller_progress).getPaddingTop();
        int progress_Padding_right = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin);
        int progress_padding_bottom = mRoot.findViewById(R.id.videocontroller_progress).getPaddingBottom();
        // Reset to NORMAL first so a window leaving multiwindow or mini mode does not keep the
        // previous mode. The mode check further down reads this value.
        VUtils.getInstance().setControllerMode(VUtils.ControllerMode.NORMAL);
        if (isMultiwindowLandscapeMode()) {
            // width needed by the pause, rew and ff buttons alone
            int resMinWidth = (int) (getResources().getDimension(R.dimen.vcv_videoplayer_btn_pause_layout_width)
                    + getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width)
                    + getResources().getDimension(R.dimen.vcv_videoplayer_btn_rew_layout_width));
            int resWidth = resMinWidth;
            resWidth += (int) (getResources().getDimension(R.dimen.vcv_fit_to_src_btn_width)
                    + getResources().getDimension(R.dimen.vcv_videoplayer_btn_app_in_app_width)
                    + getResources().getDimension(R.dimen.common_Side_margin4MultiwindowLandscape));
            if (resWidth > windowWidth) {
                VUtils.getInstance().setControllerMode(VUtils.ControllerMode.MULTIWINDOW_MINIMUM);

                // Half of the width left beside the three centre buttons must hold the rewind
                // margin, or both the rewind and fast-forward margins drop to 0. For a 600 px
                // window and 500 px of buttons, each side has 50 px, so the margins stay only if
                // margin_REW is at most 50. A window narrower than the buttons gives a negative
                // value and always zeroes them.
                if (((windowWidth - resMinWidth) / 2) < margin_REW) {
                    margin_REW = margin_FF = 0;
                }
            } else {
                VUtils.getInstance().setControllerMode(VUtils.ControllerMode.MULTIWINDOW_FULL);
                // Same test, but against the full button row, since the fit-to-screen and popup
                // player buttons also take space in this mode.
                if (((windowWidth - resWidth) / 2) < margin_REW) {
                    margin_REW = margin_FF = 0;
                }
            }
            // With the L screen concept, a window no wider than the fixed controller loses the
            // bottom margin.
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && windowWidth <= dimen_controller_width) {
                margin_BOTTOM = 0;
            }

            LogS.d("VideoBtnController", "changeControllerLayout Layout " + windowWidth + " / " + resWidth + " : " + margin_REW);

            // narrow margins for the landscape multiwindow controller
            if (!Feature.SUPPORT_L_SCREEN_CONCEPT
                    || (Feature.SUPPORT_L_SCREEN_CONCEPT && windowWidth <= dimen_controller_width)) {
                margin_left_play_speed = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin4MultiwindowLandscape);
                margin_ctrl_progress = margin_left_play_speed;
                progress_Padding_left = progress_Padding_right = margin_ctrl_progress;
                margin_SIDE = (int) getResources().getDimension(R.dimen.common_Side_margin4MultiwindowLandscape);
            }

            // The mini arrow is hidden here and made visible only in mini mode. In normal mode its
            // visibility is left unchanged.
            mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(View.GONE);
            setVisibleFitToScrnPopupPlayerBtn();
        } else if (isMiniControllerMode()) {
            VUtils.getInstance().setControllerMode(VUtils.ControllerMode.MINI_CONTROLLER);
            margin_FF = (int) getResources().getDimension(R.dimen.common_FF_REW_margin4MiniController);
            margin_REW = margin_FF;
            margin_left_play_speed = (int) getResources().getDimension(R.dimen.common_ProgressBar_margin4MiniController);
            margin_ctrl_progress = margin_left_play_speed;
            progress_Padding_left = progress_Padding_right = margin_ctrl_progress;
            margin_SIDE = (int) getResources().getDimension(R.dimen.common_Side_margin4MiniController);
            controller_layout_width = (int) getResources().getDimension(R.dimen.common_miniController_width);
            if (Feature.MODEL_VASTA == false) {
                if (VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1) {
                    gravity = Gravity.RIGHT;
                } else {
                    gravity = Gravity.LEFT;
                }
            }
            margin_ctrl_background = (int) getResources().getDimension(R.dimen.common_side_margin4MiniController_background);
            mRoot.findViewById(R.id.btn_control_mini_arrow).setVisibility(View.VISIBLE);
        }
        mRoot.findViewById(R.id.controller_layout_background).setBackgroundResource(R.color.videoplayer_controller_bg);
        // The horizontal position comes from the mode, and every part stays anchored to the
        // bottom.
        LP_Top_Layout.gravity = gravity | Gravity.BOTTOM;
        LP_Controller_Layout.gravity = gravity | Gravity.BOTTOM;
        LP_mini_arrow_btn.gravity = gravity | Gravity.BOTTOM;
        if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            LP_lscreen_arrow_btn_right.gravity = gravity | Gravity.BOTTOM;
            LP_lscreen_arrow_btn_left.gravity = gravity | Gravity.BOTTOM;
        }

        // Rules are reapplied on every call because the params keep the previous layout's rules.
        LP_PlaySpeed_Layout.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LP_PlaySpeed_Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LP_Rotate_Btn.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        LP_Rotate_Btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        LP_Top_Layout.width = controller_layout_width;
        LP_Controller_Layout.width = controller_layout_width;

        LP_time_current.leftMargin = margin_ctrl_progress;
        LP_time_total.rightMargin = margin_ctrl_progress;
        LP_Rotate_Btn.rightMargin = margin_SIDE;

        // The LayoutParams objects carry over between calls, so margins a mode does not use are
        // written back to 0. Otherwise values from an earlier mode would remain.
        LP_Rotate_Btn.leftMargin = 0;
        LP_PlaySpeed_Layout.rightMargin = 0;
        LP_PlaySpeed_Layout.leftMargin = margin_left_play_speed;
        // do not change popup player btn when SUPPORT_L_SCREEN_CONCEPT is enabled
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            LP_fit_to_scr_btn.rightMargin = margin_SIDE;
            LP_fit_to_scr_btn.leftMargin = 0;
            LP_list_btn.leftMargin = margin_SIDE;
        } else {
            LP_popup_player_btn.leftMargin = 0;
            LP_fit_to_scr_btn.rightMargin = 0;
            LP_fit_to_scr_btn.leftMargin = margin_SIDE;
            LP_popup_player_btn.rightMargin = margin_SIDE;
        }

        LP_btn_rew.rightMargin = margin_REW;
        LP_btn_ff.leftMargin = margin_FF;

        LP_Top_Layout.bottomMargin = margin_ctrl_top_layout_BOTTOM;
        LP_Controller_Layout.bottomMargin = margin_BOTTOM;

        // This is 0 outside mini controller mode, so the background then has no inset.
        LP_Controller_background_Layout.setMargins(margin_ctrl_background, margin_ctrl_background, margin_ctrl_background, margin_ctrl_background);

        //mini controller left/right
        if (VUtils.getInstance().getControllerMode() == VUtils.ControllerMode.MINI_CONTROLLER && Feature.MODEL_VASTA == false) {
            // Only reached in mini controller mode, where controller_layout_width is a real
            // dimension rather than MATCH_PARENT. The arrow is placed past the controller's far
            // edge: 16 + 360 - 12 = 364 px from the anchored side.
            int miniArrowMargin = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_control_mini_arrow_marginLeftRight) + controller_layout_width - margin_SIDE;
            if (VideoSettingInfo.get(mContext).getMiniCtrlRightPos() == 1) {
                LP_mini_arrow_btn.rightMargin = miniArrowMargin;
                LP_mini_arrow_btn.leftMargin = 0;
                mRoot.findViewById(R.id.btn_control_mini_arrow).setBackgroundResource(R.drawable.btn_control_mini_arrow_right);
                mRoot.findViewById(R.id.btn_control_mini_arrow).setContentDescription(getResources().getString(R.string.ss_move_panel_left_opt));
            } else {
                LP_mini_arrow_btn.rightMargin = 0;
                LP_mini_arrow_btn.leftMargin = miniArrowMargin;
                mRoot.findViewById(R.id.btn_control_mini_arrow).setBackgroundResource(R.drawable.btn_control_mini_arrow_left);
                mRoot.findViewById(R.id.btn_control_mini_arrow).setContentDescription(getResources().getString(R.string.ss_move_panel_right_opt));
            }
        }
        //lscreen arrow left/right position
        if ((Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) && !isMultiwindowLandscapeMode()) {
            int margin = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_control_mini_arrow_marginLeftRight);
            int margin_center = (int) getResources().getDimension(R.dimen.vcv_videoplayer_btn_control_mini_arrow_marginLeftRight_center);
            int miniArrowMargin = controller_layout_width + margin;
            // In centre mode each arrow sits half a controller width plus one and a half centre
            // margins from its side. With width 600 and margin_center 20 this is 300 + 20 + 10 =
            // 330.
            int miniArrowMargin_center = (controller_layout_width / 2) + margin_center + (margin_center / 2);
            if (mLScreenCtrlPos == 1) {
                if (isShowing()) {
                    // Arrows are made visible only while the controller is showing, but are hidden
                    // regardless. So a hidden controller never gains an arrow from here.
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.VISIBLE);
                }
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.GONE);
                LP_lscreen_arrow_btn_right.rightMargin = miniArrowMargin;
                LP_lscreen_arrow_btn_right.leftMargin = 0;
            } else if (mLScreenCtrlPos == 0) {
                if (isShowing()) {
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.VISIBLE);
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.VISIBLE);
                }
                LP_lscreen_arrow_btn_right.rightMargin = miniArrowMargin_center;
                LP_lscreen_arrow_btn_right.leftMargin = 0;
                LP_lscreen_arrow_btn_left.rightMargin = 0;
                LP_lscreen_arrow_btn_left.leftMargin = miniArrowMargin_center;
            } else {
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.GONE);
                if (isShowing()) {
                    mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.VISIBLE);
                }
                LP_lscreen_arrow_btn_left.rightMargin = 0;
                LP_lscreen_arrow_btn_left.leftMargin = miniArrowMargin;
            }
            // the L screen arrows are hidden in portrait
            if (VUtils.isLandscape(mContext) == false) {
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setVisibility(View.GONE);
                mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setVisibility(View.GONE);
            }
        }

        // Top and bottom padding keep the values read before the mode changes. Only left and right
        // follow the mode.
        mRoot.findViewById(R.id.videocontroller_progress).setPadding(progress_Padding_left, progress_Padding_top, progress_Padding_right, progress_padding_bottom);

        // Changing fields of a LayoutParams does not request a layout, but setting the params back
        // on each view does. This block must therefore run after all margins and gravities are
        // final.
        mRoot.findViewById(R.id.controller_top_layout).setLayoutParams(LP_Top_Layout);
        mRoot.findViewById(R.id.play_speed).setLayoutParams(LP_PlaySpeed_Layout);
        mRoot.findViewById(R.id.controller_layout).setLayoutParams(LP_Controller_Layout);
        mRoot.findViewById(R.id.time_current).setLayoutParams(LP_time_current);
        mRoot.findViewById(R.id.time_total).setLayoutParams(LP_time_total);
        mRoot.findViewById(R.id.fit_to_src_btn).setLayoutParams(LP_fit_to_scr_btn);
        mRoot.findViewById(R.id.player_list_btn).setLayoutParams(LP_list_btn);
        mRoot.findViewById(R.id.videoplayer_btn_rew).setLayoutParams(LP_btn_rew);
        mRoot.findViewById(R.id.videoplayer_btn_ff).setLayoutParams(LP_btn_ff);
        mRoot.findViewById(R.id.btn_control_mini_arrow).setLayoutParams(LP_mini_arrow_btn);
        mRoot.findViewById(R.id.controller_layout_background).setLayoutParams(LP_Controller_background_Layout);
        // do not change popup player btn when SUPPORT_L_SCREEN_CONCEPT is enabled
        if (Feature.SUPPORT_L_SCREEN_CONCEPT || Feature.MODEL_VASTA) {
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_right).setLayoutParams(LP_lscreen_arrow_btn_right);
            mRoot.findViewById(R.id.btn_control_l_screen_arrow_left).setLayoutParams(LP_lscreen_arrow_btn_left);
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                changePlayerListBtn();
            }
            if (Feature.MODEL_VASTA) {
                setVisibleLScreenArrowBtn4vasta();
            }
        } else {
            mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setLayoutParams(LP_popup_player_btn);
            mRoot.findViewById(R.id.rotate_ctrl_icon).setLayoutParams(LP_Rotate_Btn);
        }

        // Runs last so the play time text offset uses the same multiwindow check as the rest.
        changeControllerLayout(isMultiwindowLandscapeMode());
        LogS.d("VideoBtnController", "changeControllerLayout Layout Changed");

    }

    /**
     * Sets the play time text's top margin. It is negative in landscape multiwindow to lift the
     * text, and 0 otherwise so an earlier lift does not remain.
     */
    private void changeControllerLayout(boolean isMultiwindowMode) {
        if (mRoot == null) {
            return;
        }

        int margin = 0;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.ctrl_playtime_text).getLayoutParams();
        // move the play time text up in landscape multiwindow
        if (isMultiwindowMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            margin -= (int) getResources().getDimension(R.dimen.common_top_margin4MultiwindowLandscape);
        }
        lp.topMargin = margin;
        mRoot.findViewById(R.id.ctrl_playtime_text).setLayoutParams(lp);
    }

    private int getMiniControllerMode() {
        return VideoSettingInfo.get(mContext).getMiniCtrlMode();
    }

    /**
     * The popup is created once and reused. The listener is set again on each open, replacing the
     * previous one. The popup is shown only when not already showing, and the controller is then
     * hidden.
     */
    private void openPlaySpeed() {
        if (mVideoPlaySpeedpopup == null) {
            mVideoPlaySpeedpopup = new VideoPlaySpeedPopup(getContext());
        }
        mVideoPlaySpeedpopup.setOnUpdatedListener(new VideoPlaySpeedPopup.OnUpdatedListener() {
            @Override
            public void onUpdated() {
                updatePlaySpeedBtn();
            }
        });

        if (!mVideoPlaySpeedpopup.isPopupShowing()) {
            mVideoPlaySpeedpopup.showPopup();
        }
        if (mMainVideoView != null) {
            mMainVideoView.forceHideController();
        }
    }

    /**
     * Does nothing if the popup was never opened or is already closed.
     */
    public void dismissPlaySpeed() {
        if (mVideoPlaySpeedpopup != null && mVideoPlaySpeedpopup.isPopupShowing()) {
            mVideoPlaySpeedpopup.dismiss();
        }
    }

    private String updatePlaySpeedText() {
        int currentSpeed = VideoPlaySpeedPopup.getCurrentSpeed();
        // Maps the popup's speed index to a multiplier in steps of 0.1, starting at 0.5. Index 0
        // gives 0.5x, 5 gives 1.0x and 15 gives 2.0x.
        float playspeed = (float) (currentSpeed + 5) * 0.1f;
        // Formats with the default locale, so the decimal separator follows the device language.
        String text = String.format("%.1f", playspeed);
        return text + "x";
    }

    /**
     * Shows the speed button only when the setting is on and speed is not blocked. INVISIBLE
     * rather than GONE keeps its space, so neighbouring views do not shift. Returns early if the
     * button views were never bound.
     */
    public void updatePlaySpeedBtn() {
        boolean playSeepdBtnVisible = (VideoSettingInfo.get(mContext).getPlaySpeedVisibility() == VideoSettingInfo.ON);

        if (mPlaySpeedButton == null || mPlaySpeedTextView == null) {
            return;
        }

        if (playSeepdBtnVisible && blockPlaySpeed() == false) {
            String speed = updatePlaySpeedText();
            mPlaySpeedButton.setVisibility(View.VISIBLE);
            mPlaySpeedTextView.setVisibility(View.VISIBLE);
            mPlaySpeedTextView.setText(speed);
        } else {
            mPlaySpeedButton.setVisibility(View.INVISIBLE);
            mPlaySpeedTextView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean blockPlaySpeed() {
        return VUtils.getInstance().blockPlaySpeed();
    }
}
