package com.sec.android.app.videoplayer.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

import java.util.Formatter;
import java.util.Locale;

/**
 * Overlay that shows how far a left or right flick seeks. Each flick adds BASE_SECOND to the shown
 * amount until the fade-out ends.
 */
public class VideoFlickView {
	private static final int BASE_SECOND = 5;
	private static final String SEC = "5";

	private RelativeLayout mParentView = null;
	private RelativeLayout mFlickView = null;
	private Context mContext = null;
	RelativeLayout mTempFlickLayout = null;

	private RelativeLayout mLeftFlickLayout = null;
	private RelativeLayout mRightFlickLayout = null;

	private ImageView mLeftImage = null;
	private ImageView mRightImage = null;

	private TextView mLeftText = null;
	private TextView mRightText = null;

	private AnimationDrawable frameAnimationleft;
	private AnimationDrawable frameAnimationright;
	private int mLeftFlickCounter = 0;
	private int mRightFlickCounter = 0;
	private String mSecondsText;

	public VideoFlickView(Context context) {
		mContext = context;
	}

	/**
	 * The view must be a RelativeLayout, and must be a MainVideoView when second-screen mode is
	 * on, because the flick callbacks cast it.
	 */
	public void addViewTo(View view) {

		mParentView = (RelativeLayout) view;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no root, so its size and centering come from the params set here.
		mFlickView = (RelativeLayout) li.inflate(
				R.layout.videoplayer_flick_layout, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Runs before the overlay is attached, so both labels and frame animations are ready.
		initViews();
		mParentView.addView(mFlickView, params);
	}

	private void initViews() {
		mLeftFlickLayout = (RelativeLayout) mFlickView
				.findViewById(R.id.left_flick_layout);
		mLeftText = (TextView) mFlickView.findViewById(R.id.left_sec);
		mLeftImage = (ImageView) mFlickView.findViewById(R.id.left_flick_1);
		// The background is set from the animation resource and then read back as an
		// AnimationDrawable to drive the frames.
		mLeftImage.setBackgroundResource(R.anim.left_flick);
		frameAnimationleft = (AnimationDrawable) mLeftImage.getBackground();

		mRightFlickLayout = (RelativeLayout) mFlickView
				.findViewById(R.id.right_flick_layout);
		mRightText = (TextView) mFlickView.findViewById(R.id.right_sec);

		mRightImage = (ImageView) mFlickView.findViewById(R.id.right_flick_1);
		mRightImage.setBackgroundResource(R.anim.right_flick);
		frameAnimationright = (AnimationDrawable) mRightImage.getBackground();

		mSecondsText =  " " + mContext.getString(R.string.sec);
		// Labels start at SEC plus a space and the unit string until the first flick sets them.
		mLeftText.setText(SEC + mSecondsText);
		mRightText.setText(SEC + mSecondsText);
	}

	/**
	 * Only the parent reference is cleared. The flick callbacks check for a null parent before
	 * touching the second-screen view.
	 */
	public void releaseView() {
		ViewUnbindUtil.unbindReferences(mParentView);
		mParentView = null;
	}

	public void bringToFront() {
		if (mFlickView != null) {
			mFlickView.bringToFront();
		}
	}

	/**
	 * Fades the left overlay in over 600 ms, then out over 500 ms.
	 */
	public void leftFlickView() {
		mLeftFlickLayout.animate().alpha(1f).setDuration(600)
				.setListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
						
						// On a second screen, the additional root view is made visible for the
						// duration of the flick.
						if(VUtils.getInstance().is2ndScreenMode() && (mParentView != null) && (((MainVideoView)mParentView).getAdditionalViewInstance() != null)
								&& (((MainVideoView)mParentView).getAdditionalViewInstance().getRootView() != null)) {
							((MainVideoView)mParentView).getAdditionalViewInstance().getRootView().setVisibility(View.VISIBLE);
						}
						
						// The counter rises with each flick and is reset only when the fade-out
						// ends.
						mLeftText.setText(getFlickText(++mLeftFlickCounter));
						// Alpha is reset to 0 so every flick fades in from fully transparent.
						mLeftFlickLayout.setAlpha(0f);
						mLeftFlickLayout.setVisibility(View.VISIBLE);						
						frameAnimationleft.start();
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
						
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						mLeftFlickLayout.animate().alpha(0f).setDuration(500)
								.setListener(new AnimatorListener() {

									@Override
									public void onAnimationStart(Animator arg0) {
									}

									@Override
									public void onAnimationRepeat(Animator arg0) {
									}

									@Override
									public void onAnimationEnd(Animator arg0) {
										mLeftFlickLayout.setVisibility(View.GONE);										
										frameAnimationleft.stop();
										mLeftFlickCounter = 0;
										
										// The additional view is hidden again unless the player
										// controls are showing.
										if(VUtils.getInstance().is2ndScreenMode() && (mParentView != null) && (((MainVideoView)mParentView).getAdditionalViewInstance() != null)
												&& (((MainVideoView)mParentView).getAdditionalViewInstance().getRootView() != null)
												&& !((MainVideoView)mParentView).isControlsShowing()) {
											((MainVideoView)mParentView).getAdditionalViewInstance().getRootView().setVisibility(View.INVISIBLE);
										}

									}

									@Override
									public void onAnimationCancel(
											Animator animation) {
									}
								});
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
	}

	/**
	 * Mirrors leftFlickView for the right overlay.
	 */
	public void rightFlickView() {
		mRightFlickLayout.animate().alpha(1f).setDuration(600)
				.setListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {

						if(VUtils.getInstance().is2ndScreenMode() && (mParentView != null) && (((MainVideoView)mParentView).getAdditionalViewInstance() != null)
								&& (((MainVideoView)mParentView).getAdditionalViewInstance().getRootView() != null)
								&& !((MainVideoView)mParentView).isControlsShowing()) {
							((MainVideoView)mParentView).getAdditionalViewInstance().getRootView().setVisibility(View.VISIBLE);
						}

						mRightText.setText(getFlickText(++mRightFlickCounter));
						mRightFlickLayout.setAlpha(0f);
						mRightFlickLayout.setVisibility(View.VISIBLE);						
						frameAnimationright.start();
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
						
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						mRightFlickLayout.animate().alpha(0f).setDuration(500)
								.setListener(new AnimatorListener() {

									@Override
									public void onAnimationStart(Animator arg0) {
									}

									@Override
									public void onAnimationRepeat(Animator arg0) {
									}

									@Override
									public void onAnimationEnd(Animator arg0) {
										mRightFlickLayout
												.setVisibility(View.GONE);										
										frameAnimationright.stop();
										mRightFlickCounter = 0;

										if(VUtils.getInstance().is2ndScreenMode() && (mParentView != null) && (((MainVideoView)mParentView).getAdditionalViewInstance() != null)
												&& (((MainVideoView)mParentView).getAdditionalViewInstance().getRootView() != null)) {
											((MainVideoView)mParentView).getAdditionalViewInstance().getRootView().setVisibility(View.INVISIBLE);
										}

									}

									@Override
									public void onAnimationCancel(
											Animator animation) {
									}
								});
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
	}

	/**
	 * Returns the seek amount with its unit, for example multiple 3 gives 15 followed by
	 * mSecondsText.
	 */
	private String getFlickText(int multiple) {
		// Digits are formatted for the default locale.
		Formatter mFormatter = new Formatter(new StringBuilder(), Locale.getDefault());
	    String formatsec = mFormatter.format("%d", BASE_SECOND * multiple).toString();
	    mFormatter.close();
	    return formatsec + mSecondsText;
	}
}
