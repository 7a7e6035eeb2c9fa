/*
 * Manages an overlay above the video that holds a play-speed button with its label, a seek-speed
 * text and a rotation button, and keeps them in step with the player controller. The constructor
 * reads the main video view from the context, which must be a MoviePlayer. addViewTo inflates the
 * layout, looks up and wires the child views, and attaches the result. It must come before every
 * other call, because most methods use those views without null checks. A tap on the speed button
 * opens a reused popup whose updates call back into updatePlaySpeedBtn, and a long press shows a
 * tooltip toast beside the button.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.view.controller.ControllerUtils;
import com.sec.android.app.videoplayer.view.controller.ToastThemeSetter;
import com.sec.android.app.videoplayer.util.MethodReflector;

public class VideoAdditionalView implements View.OnLongClickListener {
    private RelativeLayout mParentView = null;
    private RelativeLayout mRootView = null;
    private RelativeLayout mPlaySpeedLayout = null;
    private RelativeLayout mPlaySpeedButton = null;
    private RelativeLayout mSpeedTextLayout = null;
    private TextView mSpeedTextView = null;
    private TextView mPlaySpeedTextView = null;
    private VideoPlaySpeedPopup mVideoPlaySpeedpopup = null;
    private RelativeLayout mRotateLayout = null;

    private SchemeType mSchemeType = null;
    private Context mContext = null;
    private MainVideoView mMainVideoView = null;
    private ControllerUtils mControllerUtils = null;

    public VideoAdditionalView(Context context) {
        mContext = context;
        mSchemeType = VideoSchemeType.getInstance();
        mControllerUtils = new ControllerUtils(context);
        // The cast requires the context to be a MoviePlayer. The controller checks in
        // updatePlaySpeedBtn and updateRotationBtn dereference the view read here.
        mMainVideoView = ((MoviePlayer)context).mMainVideoView;
    }

    public void addViewTo(View view) {
        mParentView = (RelativeLayout) view;
        // No root is passed, so the layout_ attributes of the inflated root are not turned into
        // layout params, and addView below gives it the parent's default params.
        mRootView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.videoplayer_additionalview_layout, null);

        initViews();
        mParentView.addView(mRootView);
    }

    private void initViews() {
        mPlaySpeedLayout = (RelativeLayout) mRootView.findViewById(R.id.play_speed_layout);
        mPlaySpeedTextView = (TextView) mRootView.findViewById(R.id.play_speed_message);
        mPlaySpeedButton = (RelativeLayout) mRootView.findViewById(R.id.play_speed);
        mPlaySpeedButton.setContentDescription(mContext.getResources().getString(R.string.playspeed));
        // Calls setHoverPopupType with argument 1 by reflection, looking the method up by name on
        // View instead of calling it directly.
        MethodReflector.invoke(mPlaySpeedButton, MethodReflector.getMethod(View.class, "setHoverPopupType", int.class), 1);
        mPlaySpeedButton.setFocusable(true);
        // This object is the long-click listener; onLongClick shows the tooltip.
        mPlaySpeedButton.setOnLongClickListener(this);
        mPlaySpeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlaySpeed();
            }
        });

        // Runs before the seek-speed and rotation views are looked up, and touches only the
        // play-speed views found above and the main video view.
        updatePlaySpeedBtn();

        mSpeedTextLayout = (RelativeLayout) mRootView.findViewById(R.id.search_speed_layout);
        mSpeedTextView = (TextView) mRootView.findViewById(R.id.search_speed_message);

        // The seek-speed text starts out gone; setSpeedTextViewVisibility shows it with a value.
        if (mSpeedTextView != null) {
            mSpeedTextView.setVisibility(View.GONE);
        }

        mRotateLayout = (RelativeLayout) mRootView.findViewById(R.id.rotate_layout);

        if (mControllerUtils != null) {
            mControllerUtils.setRotateBtn(mContext, mRootView);
        }

        // Both padding calls need the speed-text and rotate layouts to exist in the inflated
        // layout, because neither call checks for null.
        setPaddingForSpeedText();
        setPaddingForRotationBtn();
    }

    private void openPlaySpeed() {
        if (mVideoPlaySpeedpopup == null) {
            mVideoPlaySpeedpopup = new VideoPlaySpeedPopup(mContext);
        }

        // The listener is set on every open, so the button label is redrawn from the popup's
        // current speed whenever the popup reports a change.
        mVideoPlaySpeedpopup.setOnUpdatedListener(new VideoPlaySpeedPopup.OnUpdatedListener() {
            @Override
            public void onUpdated() {
                updatePlaySpeedBtn();
            }
        });

        // The guard stops the popup from being shown twice; the controller is hidden in either
        // case.
        if (!mVideoPlaySpeedpopup.isPopupShowing()) {
            mVideoPlaySpeedpopup.showPopup();
        }

        if (mMainVideoView != null) {
            mMainVideoView.forceHideController();
        }
    }

    public void updateRotationBtn() {
        if (mRotateLayout != null) {
            // The rotate layout follows the controller: it is visible only while the controls are
            // showing.
            if (mMainVideoView.isControlsShowing()) {
                mRotateLayout.setVisibility(View.VISIBLE);
            } else {
                mRotateLayout.setVisibility(View.INVISIBLE);
            }

            setPaddingForRotationBtn();
        }

        if (mControllerUtils != null) {
            mControllerUtils.updateAutoRotationBtn();
        }
    }

    public void dismissPlaySpeed() {
        if (mVideoPlaySpeedpopup != null && mVideoPlaySpeedpopup.isPopupShowing()) {
            mVideoPlaySpeedpopup.dismiss();
        }
    }

    private String updatePlaySpeedText() {
        // Turns the popup's stored index into a multiplier, speed = (index + 5) × 0.1, with one
        // decimal place. Index 5 gives "1.0x", index 0 gives "0.5x" and index 15 gives "2.0x".
        int currentSpeed = VideoPlaySpeedPopup.getCurrentSpeed();
        float playspeed = (currentSpeed + 5) * 0.1f;
        String text = String.format("%.1f", playspeed);

        return text + "x";
    }

    public void updatePlaySpeedBtn() {
        boolean visible = false;
        String text;

        // The whole layout follows the controller's visibility. The button and label inside it are
        // also gated below by the setting and by blockPlaySpeed, so they can stay invisible while
        // the layout is visible.
        if (mMainVideoView.isControlsShowing()) {
            setPlaySpeedViewVisibility(View.VISIBLE);
        } else {
            setPlaySpeedViewVisibility(View.INVISIBLE);
        }

        if (VideoSettingInfo.get(mContext).getPlaySpeedVisibility() == VideoSettingInfo.ON) {
            visible = true;
        }

        if (mPlaySpeedButton != null && mPlaySpeedTextView != null) {
            if (visible && !blockPlaySpeed()) {
                text = updatePlaySpeedText();
                mPlaySpeedButton.setVisibility(View.VISIBLE);
                mPlaySpeedTextView.setVisibility(View.VISIBLE);
                mPlaySpeedTextView.setText(text);
            } else {
                mPlaySpeedButton.setVisibility(View.INVISIBLE);
                mPlaySpeedTextView.setVisibility(View.INVISIBLE);
            }
        }

        setPaddingForPlaySpeedBtn();
    }

    public boolean blockPlaySpeed() {
        // Any single condition blocks play speed. Because && binds tighter than ||, each
        // scheme-type test runs only when mSchemeType is non-null.
        boolean block =
                !VideoFileInfo.getInstance(mContext).getPauseEnable()
                || VUtils.getInstance().isSlowCPU()
                || mSchemeType != null && mSchemeType.isStreamingType()
                || VideoFileInfo.getInstance(mContext).isVideoOnlyClip()
                || VUtils.getInstance().isMultiOrNoAudioChannel()
                || VUtils.getInstance().isDLNAmode()
                || mSchemeType != null && mSchemeType.isFromHelpClip()
                || VUtils.isEasyMode(mContext)
                || mSchemeType != null && mSchemeType.isSLink() ;

        return block;
    }

    @Override
    public boolean onLongClick(View v) {
        // A view without a content description gets no tooltip, but the long press is still
        // consumed.
        if (v != null && v.getContentDescription() != null) {
            int[] screenPos = new int[2];
            Rect displayFrame = new Rect();
            v.getLocationOnScreen(screenPos);
            mRootView.getWindowVisibleDisplayFrame(displayFrame);

            final Context context = mContext;
            final int width = v.getWidth();
            int height = v.getHeight();
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            final String viewStr = v.getContentDescription().toString();

            Toast cheatSheet = Toast.makeText(context, viewStr, Toast.LENGTH_SHORT);

            // Lift the tooltip above the play speed button depending on rotation and window scaling
            if (!Feature.SUPPORT_L_SCREEN_CONCEPT &&
                viewStr.equals(context.getResources().getString(R.string.playspeed))) {
                // For the play-speed button, when the L screen concept flag is off, the offset is
                // raised. At any rotation except 90° the height is tripled, or doubled in a scaled
                // window. At 90° it is doubled in a scaled window and left as is otherwise. For a
                // 60 px button in a normal window not at 90°, the toast's top ends up 180 px above
                // the button's top.
                if (VUtils.getInstance().getCurrentRotation() != Surface.ROTATION_90) {
                    height *= !VUtils.getInstance().isScaleWindow() ? 3 : 2;
                } else {
                    height *= VUtils.getInstance().isScaleWindow() ? 2 : 1;
                }
            }

            // With RIGHT gravity the x offset is measured from the screen's right edge, so
            // screenWidth − left − width/2 puts the toast's right edge at the button's center. On
            // a 1080 px screen, a button at x 100 that is 80 px wide gives 940, which places that
            // edge at x 140.
            cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                                  screenWidth - screenPos[0] - width/2, screenPos[1] - height);
            ToastThemeSetter.setLightTheme(context, cheatSheet, viewStr);
            cheatSheet.show();

        }
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }

    /**
     * Only the parent is unbound and dropped; the root view, the child view fields and the popup
     * keep their references.
     */
    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mParentView);
        mParentView = null;
    }

    public void bringToFront() {
        if (mRootView != null) {
            mRootView.bringToFront();
        }
    }

    /**
     * Like the padding setters below, this assumes addViewTo has run, since the layout is used
     * without a null check.
     */
    public void setPlaySpeedViewVisibility(int visibility) {
        mPlaySpeedLayout.setVisibility(visibility);
    }

    public void setPaddingForPlaySpeedBtn() {
        mPlaySpeedLayout.setPadding((int)mContext.getResources().getDimension(R.dimen.subview_play_speed_img_layout_marginLeft),
                                          0,
                                          0,
                                          (int)mContext.getResources().getDimension(R.dimen.subview_play_speed_img_layout_marginBottom));
    }

    public void setPaddingForRotationBtn() {
        mRotateLayout.setPadding(0,
                                 0,
                                 (int)mContext.getResources().getDimension(R.dimen.subview_rotation_btn_marginRight),
                                 (int)mContext.getResources().getDimension(R.dimen.subview_rotation_btn_marginBottom));
    }

    public void setSpeedTextViewVisibility(boolean visibility, float speed) {
        if (mSpeedTextView != null && mContext != null) {
            if (visibility) {
                // The value is wrapped in spaces around the seek-speed string. 0.5 and 0.25 become
                // fractions, and any other value is cut to an integer, so 4 gives " 4" and 2.7
                // gives " 2". Both fractions are exact in binary, so the == tests match them.
                String speedString = new String(" ");
                if (speed == 0.5) {
                    speedString += "1/2";
                } else if (speed == 0.25) {
                    speedString += "1/4";
                } else {
                    speedString += String.format("%d", (int)speed);
                }
                speedString += mContext.getString(R.string.seekspeed);
                speedString += " ";

                mSpeedTextView.setText(speedString);
                mSpeedTextView.setVisibility(View.VISIBLE);
            } else {
                mSpeedTextView.setVisibility(View.GONE);
            }
        }
    }

    public void setPaddingForSpeedText() {
        mSpeedTextLayout.setPadding(0,
                                    0,
                                    0,
                                    (int)mContext.getResources().getDimension(R.dimen.subview_speed_text_marginBottom));
    }

    public TextView getSpeedTextView() {
        return mSpeedTextView;
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        mPlaySpeedLayout.setVisibility(View.VISIBLE);
        mSpeedTextLayout.setVisibility(View.VISIBLE);

        if (mRotateLayout != null) {
            mRotateLayout.setVisibility(View.VISIBLE);
        }

        // This call comes last, so the rotate layout goes back to INVISIBLE when the controls are
        // not showing, overriding the VISIBLE set just above.
        updateRotationBtn();
    }

    /**
     * Hides the containers but leaves the speed popup open; dismissPlaySpeed closes the popup.
     */
    public void hide() {
        mRootView.setVisibility(View.INVISIBLE);
        mPlaySpeedLayout.setVisibility(View.INVISIBLE);
        mSpeedTextLayout.setVisibility(View.INVISIBLE);

        if (mRotateLayout != null) {
            mRotateLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True when any one of the play-speed button, the seek-speed text or the rotate icon is
     * visible. The icon is looked up by id on every call, and only each view's own flag is read,
     * not its parents'.
     */
    public boolean isBtnShow() {
        return (mPlaySpeedButton.getVisibility() == View.VISIBLE)
                 || (mSpeedTextView.getVisibility() == View.VISIBLE)
                 || (mRootView.findViewById(R.id.rotate_ctrl_icon).getVisibility() == View.VISIBLE);
    }

    public RelativeLayout getRootView() {
        return mRootView;
    }
}
