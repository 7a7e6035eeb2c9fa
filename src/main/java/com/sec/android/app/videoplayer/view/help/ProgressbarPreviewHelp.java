/*
 * Shows a help overlay that teaches progress-bar preview by hovering. Blocking layers above and
 * below the progress area, and the area itself, consume touches and keys and show an
 * invalid-action toast each time a tap is released. When a hover enters the progress area with a
 * tool whose preview setting is on, the help text is hidden 500 ms later. That hidden state is
 * stored, so restart and initViews keep it. addViewTo must run before start, which shows the
 * overlay and begins the bubble animation.
 */
package com.sec.android.app.videoplayer.view.help;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

public class ProgressbarPreviewHelp {
    private RelativeLayout mParentView = null;
    private RelativeLayout mHelpText = null;
    private RelativeLayout mProgressArea = null;
    private RelativeLayout mBlockTop = null;
    private RelativeLayout mBlockBottom = null;

    private RelativeLayout mProgressHelpView = null;

    /**
     * Delay in milliseconds before the bubble animation begins.
     */
    private static final int ANIMATIOT_START_OFFSET = 700;
    private Animation mBubbleAnimation;

    /**
     * The text visibility to keep; it is written by the hover handler and read by initViews and
     * restart.
     */
    private int mHelpTextVisibility = View.VISIBLE;
    private Context mContext = null;

    private TextView mHelpTextView;

    public ProgressbarPreviewHelp(Context context) {
        mContext = context;
        mHelpTextVisibility = View.VISIBLE;
    }

    public void addViewTo(View view) {
        if (mContext != null) {
            mParentView = (RelativeLayout) view;
            mProgressHelpView = (RelativeLayout) ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.video_help_progressbar_preview, null);

            initViews();

            hide();

            if ((mParentView != null) && (mProgressHelpView != null)) {
                mParentView.addView(mProgressHelpView);
            }

        }
    }

    /**
     * mContext must be a MoviePlayer, and each looked-up view is used without a null check.
     */
    public void initViews() {
        if (mProgressHelpView != null) {
            mBlockTop = (RelativeLayout) mProgressHelpView.findViewById(R.id.block_top);
            mBlockTop.setOnTouchListener(mBlockTouchListener);
            mBlockTop.setOnKeyListener(mBlockKeyListener);

            mBlockBottom = (RelativeLayout) mProgressHelpView.findViewById(R.id.block_bottom);
            mBlockBottom.setOnTouchListener(mBlockTouchListener);
            mBlockBottom.setOnKeyListener(mBlockKeyListener);

            mHelpText = (RelativeLayout) mProgressHelpView.findViewById(R.id.help_text_layout);
            setVisibilityHelpText(mHelpTextVisibility == View.VISIBLE);

            mHelpTextView = (TextView) mProgressHelpView.findViewById(R.id.help_direction_text_view);
            // Choose the guide text by the hover type of the help
            String hoverType = ((MoviePlayer)mContext).isHelpHoverType();
            // A hover type of "help" selects the pen text and "pen" selects the pen-only text; any
            // other value leaves the text from the layout.
            if ("help".equals(hoverType)){
                mHelpTextView.setText(R.string.help_progress_bar_preview_pen);
            } else  if ("pen".equals(hoverType)){
                mHelpTextView.setText(R.string.help_progress_bar_preview_only_pen);
            }
            // This runs after the hover-type choice and overrides it, so without finger air view
            // the pen-only text is always shown.
            if (!Feature.SUPPORT_FINGER_AIR_VIEW) {
                mHelpTextView.setText(R.string.help_progress_bar_preview_only_pen);
            }

            mProgressArea = (RelativeLayout) mProgressHelpView.findViewById(R.id.progress_area);
            // Only the progress area listens for hovers, and it blocks touches and keys like the
            // top and bottom layers.
            mProgressArea.setOnHoverListener(mHoverListenerDirection);
            mProgressArea.setOnTouchListener(mBlockTouchListener);
            mProgressArea.setOnKeyListener(mBlockKeyListener);

            mBubbleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.help_bubble_animation);

            if (mBubbleAnimation != null) {
                mBubbleAnimation.setStartOffset(ANIMATIOT_START_OFFSET);
            }
        }
    }

    /**
     * Only ACTION_UP shows the toast, so one tap gives one toast while down and move events are
     * consumed silently.
     */
    private View.OnTouchListener mBlockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Toast invalid action only when user tap
                showInvalidAction();
            }

            return true;
        }
    };

    private View.OnKeyListener mBlockKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return true;
        }
    };

    /**
     * Only ACTION_HOVER_ENTER is handled. Returning false leaves every hover event unconsumed, so
     * the view's own hover handling still runs.
     */
    private View.OnHoverListener mHoverListenerDirection = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (isEnabledProgressOptionByHoverType(event.getToolType(0))) {
                    // Several enters within 500 ms queue several messages, but the first one
                    // handled removes the rest.
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Removes any other queued message 0, then stores and applies the hidden state, so the text
     * stays hidden through restart.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHandler.removeMessages(0);

            mHelpTextVisibility = View.INVISIBLE;
            setVisibilityHelpText(mHelpTextVisibility == View.VISIBLE);
        }
    };

    public boolean isShowing() {
        return ((mProgressHelpView != null) && (mProgressHelpView.getVisibility() == View.VISIBLE));
    }

    /**
     * Needs initViews to have run with an inflated overlay, because mHelpText and mBubbleAnimation
     * are used without null checks.
     */
    public void start() {
        show();

        mHelpText.setAnimation(mBubbleAnimation);

        mBubbleAnimation.start();
    }

    /**
     * Shows the overlay again without the animation and applies the stored text visibility, so
     * text hidden by a hover stays hidden.
     */
    public void restart() {
        show();
        setVisibilityHelpText(mHelpTextVisibility == View.VISIBLE);
    }

    private void setVisibilityHelpText(boolean visible) {
        if (mHelpText != null) {
            if (visible) {
                mHelpText.setVisibility(View.VISIBLE);
            } else {
                mHelpText.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void show() {
        setVisibilityProgressbarPreview(View.VISIBLE);
    }

    public void hide() {
        setVisibilityProgressbarPreview(View.INVISIBLE);
    }

    public void bringToFront() {
        if (mProgressHelpView != null)
            mProgressHelpView.bringToFront();
    }

    private void setVisibilityProgressbarPreview(int vsible) {
        if (mProgressHelpView != null) {
            mProgressHelpView.setVisibility(vsible);
        }
    }

    /**
     * Empties the overlay's children, then detaches it from the parent; both field references are
     * kept.
     */
    public void removeAllView() {
        if (mProgressHelpView != null) {
            mProgressHelpView.removeAllViewsInLayout();
        }
        if (mParentView != null) {
            mParentView.removeView(mProgressHelpView);
        }
    }

    /**
     * The overlay and the parent are passed to ViewUnbindUtil before the references are dropped;
     * after that, show and isShowing no longer reach any view.
     */
    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mProgressHelpView);
        ViewUnbindUtil.unbindReferences(mParentView);
        mProgressHelpView = null;
        mParentView = null;
    }

    public void showInvalidAction() {
        VUtils.getInstance().showToast(R.string.help_invalid_action);
    }


    /**
     * True only for a finger with the finger preview setting at 1, or a stylus with the pen
     * hovering setting at 1. A missing setting reads as 0, which disables it, and any other tool
     * type gives false. For example, a stylus hover with the pen setting at 1 returns true.
     */
    public boolean isEnabledProgressOptionByHoverType(int toolType) {
        boolean isEnabled = (toolType == MotionEvent.TOOL_TYPE_FINGER && (Settings.System.getInt(mContext.getContentResolver(),
                "finger_air_view_pregress_bar_preview", 0) == 1)) ||
                (toolType == MotionEvent.TOOL_TYPE_STYLUS && Settings.System.getInt(mContext.getContentResolver(), "pen_hovering_progress_preview", 0) == 1);
        return isEnabled;
    }

}
