/*
 * Shows a full-screen help overlay for the motion peek gesture. While it is shown, a blocking
 * layer consumes every touch and key event and records whether a finger is down, which callers
 * read through isScreenTouched. addViewTo inflates the overlay, wires the listeners, hides the
 * overlay and adds it to the parent. start then makes it visible and plays a bubble animation on
 * the help text after a 700 ms offset. Once hideHelpText has run, the stored visibility keeps the
 * text hidden whenever initViews runs again.
 */
package com.sec.android.app.videoplayer.view.help;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

public class MotionPeekHelp {
    private RelativeLayout mParentView = null;
    private RelativeLayout mBlockAll = null;
    private View mMotionPeekHelpView = null;
    private Context mContext = null;
    private RelativeLayout mHelpTextLayout = null;

    /**
     * Delay in milliseconds before the bubble animation begins.
     */
    private static final int ANIMATIOT_START_OFFSET = 700;
    private Animation mBubbleAnimation;

    /**
     * The text visibility to keep; initViews applies it again each time it runs.
     */
    private int mHelpTextVisibility = View.VISIBLE;

    private boolean mTouchFlag = false;

    public MotionPeekHelp(Context context) {
        mContext = context;
        mHelpTextVisibility = View.VISIBLE;
    }

    public void addViewTo(View view) {
        if (mContext != null) {
            mParentView = (RelativeLayout) view;
            mMotionPeekHelpView = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_help_motion_peek, null);

            initViews();

            hide();

            if ((mParentView != null) && (mMotionPeekHelpView != null)) {
                mParentView.addView(mMotionPeekHelpView);
            }
        }
    }

    /**
     * The animation is loaded even when no overlay view exists, so start can still reach
     * mBubbleAnimation.
     */
    public void initViews() {
        if (mMotionPeekHelpView != null) {
            mBlockAll = (RelativeLayout) mMotionPeekHelpView.findViewById(R.id.block_all);
            mBlockAll.setOnTouchListener(mBlockTouchListener);
            mBlockAll.setOnKeyListener(mBlockKeyListener);

            mHelpTextLayout = (RelativeLayout) mMotionPeekHelpView.findViewById(R.id.motion_peek_help_text_layout);
            setVisibilityHelpText(mHelpTextVisibility == View.VISIBLE);
        }

        mBubbleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.help_bubble_animation);

        if (mBubbleAnimation != null) {
            mBubbleAnimation.setStartOffset(ANIMATIOT_START_OFFSET);
        }
    }

    /**
     * Returning true consumes every touch. mTouchFlag is true from ACTION_DOWN until ACTION_UP or
     * ACTION_CANCEL.
     */
    private View.OnTouchListener mBlockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchFlag = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchFlag = false;
                break;
            }

            return true;
        }
    };

    /**
     * Consumes every key event the block layer receives, so those keys do not reach the views
     * beneath.
     */
    private View.OnKeyListener mBlockKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return true;
        }
    };

    public boolean isScreenTouched() {
        return mTouchFlag;
    }

    public boolean isShowing() {
        return ((mMotionPeekHelpView != null) && (mMotionPeekHelpView.getVisibility() == View.VISIBLE));
    }

    /**
     * Needs initViews to have found the text layout, because mHelpTextLayout and mBubbleAnimation
     * are used without null checks.
     */
    public void start() {
        show();
        mHelpTextLayout.setAnimation(mBubbleAnimation);

        mBubbleAnimation.start();
    }

    public void show() {
        setVisibilityMotionPeek(View.VISIBLE);
    }

    public void hide() {
        setVisibilityMotionPeek(View.INVISIBLE);
    }

    public void bringToFront() {
        if (mMotionPeekHelpView != null)
            mMotionPeekHelpView.bringToFront();
    }

    private void setVisibilityMotionPeek(int vsible) {
        if (mMotionPeekHelpView != null) {
            mMotionPeekHelpView.setVisibility(vsible);
        }
    }

    /**
     * The overlay and the parent are both passed to ViewUnbindUtil before the references are
     * dropped; after that, show and hide do nothing and isShowing returns false.
     */
    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mMotionPeekHelpView);
        ViewUnbindUtil.unbindReferences(mParentView);
        mMotionPeekHelpView = null;
        mParentView = null;
    }

    /**
     * Stores the hidden state as well as applying it, so a later initViews keeps the text hidden.
     */
    public void hideHelpText() {
        mHelpTextVisibility = View.INVISIBLE;
        setVisibilityHelpText(mHelpTextVisibility == View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the layout still keeps the text's space.
     */
    private void setVisibilityHelpText(boolean visible) {
        if (mHelpTextLayout != null) {
            if (visible) {
                mHelpTextLayout.setVisibility(View.VISIBLE);
            } else {
                mHelpTextLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

}
