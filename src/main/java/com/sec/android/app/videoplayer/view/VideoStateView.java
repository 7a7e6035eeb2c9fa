package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The loading spinner: an indeterminate ProgressBar that places itself in the centre of the view
 * it is added to. It has an id of its own, so other views can be placed relative to it.
 */
public class VideoStateView extends ProgressBar {
	private ViewGroup mParentView = null;

	public VideoStateView(Context context) {
		this(context, null, android.R.attr.progressBarStyleLarge);
	}

	public VideoStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setIndeterminate(true);
		setId(View.generateViewId());
	}

	public void addViewTo(View view) {
		if (!(view instanceof ViewGroup) || getParent() != null) {
			return;
		}
		mParentView = (ViewGroup) view;
		mParentView.addView(this, makeLayoutParams());
	}

	/**
	 * Puts the spinner back in the centre of its parent after the parent's layout changed.
	 */
	public void resetLayout() {
		if (mParentView != null) {
			setLayoutParams(makeLayoutParams());
			requestLayout();
		}
	}

	public void releaseView() {
		if (mParentView != null) {
			mParentView.removeView(this);
			mParentView = null;
		}
	}

	private ViewGroup.LayoutParams makeLayoutParams() {
		if (mParentView instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			return params;
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		return params;
	}
}
