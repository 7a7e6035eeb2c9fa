/*
 * Builds a full-screen black overlay with a centered icon inside it, attaches the overlay to a
 * RelativeLayout supplied by the caller, and then switches both views between visible and hidden.
 * addViewTo must run first. It creates the two views lazily and reuses them on later calls. Until
 * the views exist, show, hide, isShowing and bringToFront do nothing. releaseView unbinds and
 * drops all three views, so the next addViewTo builds fresh ones.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

public class TVOutView {
    private RelativeLayout mParentView = null;
    private RelativeLayout mBlack = null;
    private RelativeLayout mTVOutIcon = null;
    private Context mContext = null;

    public TVOutView(Context context) {
        mContext = context;
    }

    /**
     * The argument must be a RelativeLayout or the cast throws. A null argument leaves the overlay
     * built but not attached, and a null context skips all of the work.
     */
    public void addViewTo(View view) {
        if (mContext != null) {
            if (mBlack == null) {
                mBlack = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams emptyViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mBlack.setLayoutParams(emptyViewParams);
                mBlack.setBackgroundResource(R.color.black);
                mBlack.setVisibility(View.GONE);
            }

            // The icon is added inside the black layer, so it moves with the black layer whenever
            // that layer is attached, detached or brought forward.
            if (mTVOutIcon == null) {
                mTVOutIcon = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams wfdParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                wfdParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mTVOutIcon.setLayoutParams(wfdParams);
                mTVOutIcon.setBackgroundResource(R.drawable.change_display_dummy);
                mTVOutIcon.setVisibility(View.GONE);

                mBlack.addView(mTVOutIcon);
            }

            mParentView = (RelativeLayout) view;
            if (mParentView != null && mBlack != null) {
                // A view can have only one parent, so the overlay is detached from any earlier
                // parent before it is added. This lets repeated calls move the overlay into a new
                // container.
                if (mBlack.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mBlack.getParent()).removeView(mBlack);
                }
                mParentView.addView(mBlack);
            }
        }
    }

    public void show() {
        if (mTVOutIcon != null) {
            // The icon background is set again on every show, so it is always the same drawable
            // whenever the overlay appears.
            mTVOutIcon.setBackgroundResource(R.drawable.change_display_dummy);
        }

        if (mBlack != null) {
            mBlack.setVisibility(View.VISIBLE);
            mBlack.bringToFront();
        }

        if (mTVOutIcon != null) {
            mTVOutIcon.setVisibility(View.VISIBLE);
            mTVOutIcon.bringToFront();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the views keep their layout space while hidden.
     */
    public void hide() {
        if (mBlack != null) {
            mBlack.setVisibility(View.INVISIBLE);
        }

        if (mTVOutIcon != null) {
            mTVOutIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the black layer's visibility counts here; the icon's own state is ignored.
     */
    public boolean isShowing() {
        return (mBlack != null && mBlack.getVisibility() == View.VISIBLE);
    }

    public void bringToFront() {
        if (mBlack != null) {
            mBlack.bringToFront();
        }

        if (mTVOutIcon != null) {
            mTVOutIcon.bringToFront();
        }
    }

    public void releaseView() {
        ViewUnbindUtil.unbindReferences(mBlack);
        ViewUnbindUtil.unbindReferences(mTVOutIcon);
        ViewUnbindUtil.unbindReferences(mParentView);

        mBlack = null;
        mTVOutIcon = null;
        mParentView = null;
    }
}
