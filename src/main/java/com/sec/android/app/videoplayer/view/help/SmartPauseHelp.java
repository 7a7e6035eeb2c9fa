/*
 * Shows a smart pause help screen on top of a parent layout. addViewTo inflates it, wires it up
 * through initViews and attaches it hidden; start then makes it visible and plays a bubble
 * animation on its help text. While the overlay is visible, a full-size blocking layer consumes
 * every touch and key event it receives. The help-text visibility is kept in a field, so a
 * hideHelpText call still holds after a later initViews. After releaseView drops the view
 * references, show, hide and bringToFront do nothing and isShowing returns false.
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

public class SmartPauseHelp {

    /**
     * Delay in milliseconds applied to the bubble animation before it starts playing.
     */
    private static final int ANIMATIOT_START_OFFSET = 700;

    private RelativeLayout mParentView = null;
    private RelativeLayout mBlockAll = null;
    private View mSmartPauseHelpView = null;
    private Context mContext = null;
    private RelativeLayout mHelpTextLayout = null;
    private int mHelpTextVisibility = View.VISIBLE;
    private Animation mBubbleAnimation;

    /**
     * Returning true marks the event as consumed, so touches and keys on the blocking layer never
     * reach the views underneath.
     */
    private android.view.View.OnTouchListener mBlockTouchListener = new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private android.view.View.OnKeyListener mBlockKeyListener = new android.view.View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return true;
        }
    };

    public SmartPauseHelp(Context context) {
        this.mContext = context;
        mHelpTextVisibility = View.VISIBLE;
    }

    /**
     * Precondition: parent must be a RelativeLayout, or the cast throws. Hiding before adding
     * keeps the overlay from appearing until start or show is called.
     */
    public void addViewTo(View parent) {
        if (mContext != null) {
            this.mParentView = (RelativeLayout) parent;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSmartPauseHelpView = inflater.inflate(R.layout.video_help_smart_pause, null);
            initViews();
            hide();
            if (mParentView != null && mSmartPauseHelpView != null) {
                mParentView.addView(mSmartPauseHelpView);
            }
        }
    }

    /**
     * The animation is loaded even when no view was inflated, so mBubbleAnimation is set after any
     * call to this method.
     */
    public void initViews() {
        if (mSmartPauseHelpView != null) {
            mBlockAll = (RelativeLayout) mSmartPauseHelpView.findViewById(R.id.block_all);
            mBlockAll.setOnTouchListener(mBlockTouchListener);
            mBlockAll.setOnKeyListener(mBlockKeyListener);
            mHelpTextLayout = (RelativeLayout) mSmartPauseHelpView.findViewById(R.id.smart_pause_help_text_layout);
            // Reapplies any earlier hideHelpText choice to the newly found layout.
            setVisibilityHelpText(mHelpTextVisibility == View.VISIBLE ? true : false);
        }
        mBubbleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.help_bubble_animation);
        if (mBubbleAnimation != null) {
            mBubbleAnimation.setStartOffset(ANIMATIOT_START_OFFSET);
        }
    }

    public boolean isShowing() {
        return (mSmartPauseHelpView != null && mSmartPauseHelpView.getVisibility() == View.VISIBLE);
    }

    public void start() {
        show();
        // start must follow addViewTo, because both fields used here are set only in initViews.
        mHelpTextLayout.setAnimation(mBubbleAnimation);
        mBubbleAnimation.start();
    }

    public void show() {
        setVisibilitySmartPause(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE rather than GONE keeps the overlay's layout space reserved in the parent.
        setVisibilitySmartPause(View.INVISIBLE);
    }

    public void bringToFront() {
        if (mSmartPauseHelpView != null) {
            mSmartPauseHelpView.bringToFront();
        }
    }

    private void setVisibilitySmartPause(int visibility) {
        if (mSmartPauseHelpView != null) {
            mSmartPauseHelpView.setVisibility(visibility);
        }
    }

    /**
     * Unbinds the parent as well as the overlay and then clears both fields; addViewTo must run
     * again before the helper is reused.
     */
    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mSmartPauseHelpView);
        ViewUnbindUtil.unbindReferences(mParentView);
        mSmartPauseHelpView = null;
        mParentView = null;
    }

    /**
     * Stores INVISIBLE so that later initViews calls keep the text hidden, then applies it at
     * once.
     */
    public void hideHelpText() {
        mHelpTextVisibility = View.INVISIBLE;
        setVisibilityHelpText(mHelpTextVisibility == View.VISIBLE ? true : false);
    }

    private void setVisibilityHelpText(final boolean visibilityState) {
        if (mHelpTextLayout != null) {
            if (visibilityState) {
                mHelpTextLayout.setVisibility(View.VISIBLE);
            } else {
                mHelpTextLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
