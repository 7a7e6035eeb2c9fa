/*
 * Shows subtitles as a text overlay pinned to the bottom of this layout. The constructor inflates
 * a layout holding one TextView, styles it from the shared subtitle settings, and adds it with a
 * 24-pixel bottom margin. Callers then push text through updateSubTitle, reapply size and color
 * after a settings change through updateSubTitleProperty, and raise the overlay while controls are
 * shown through updateLayout. Size and color come from VideoServiceUtil.mSubTitleUtil, with
 * defaults when it is null.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoSubTitleView extends RelativeLayout {

	private Context mContext = null;

	private View mSubTitleLayout = null;

	private TextView mSubTitleText = null;

	public VideoSubTitleView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rp.setMargins(0, 0, 0, 24);
		// Clears any existing children first, so this view holds only the one subtitle layout.
		removeAllViews();

		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with a null parent, so its placement comes from rp when it is added below.
		mSubTitleLayout = inflate.inflate(R.layout.videoplayer_subtitle_layout,
						null);

		mSubTitleText = (TextView) mSubTitleLayout
				.findViewById(R.id.video_subtitle);
		mSubTitleText.setTextColor(ColorStateList
				.valueOf(getSubTitleColor()));
		mSubTitleText.setTextSize(getSubTitleSize());

		addView(mSubTitleLayout, rp);
	}

	public void updateSubTitle(String subTitle) {
		// Does nothing if the subtitle TextView was not found in the inflated layout.
		if (mSubTitleText != null)
			mSubTitleText.setText(subTitle);
	}

	public void updateSubTitleProperty() {

		if (mSubTitleText != null) {
			mSubTitleText.setTextColor(ColorStateList
					.valueOf(getSubTitleColor()));
			mSubTitleText.setTextSize(getSubTitleSize());
		}

	}

	/**
	 * Replaces this view's own layout params: true gives a 166-pixel bottom margin to clear the
	 * controls, and false restores the initial 24.
	 */
	public void updateLayout(boolean isControlShow) {
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (isControlShow)
			rp.setMargins(0, 0, 0, 166);
		else
			rp.setMargins(0, 0, 0, 24);

		setLayoutParams(rp);
	}

	/**
	 * Maps the size type to a text size: 0 gives 22, 1 gives 17 and 2 gives 14. Any other type
	 * gives 17, and with no util the type stays 1, which also gives 17.
	 */
	private int getSubTitleSize() {
		//smallfont is used for default setting
		int size = 17;
		int sizetype = 1;

		if (VideoServiceUtil.mSubTitleUtil != null) {
			sizetype = VideoServiceUtil.mSubTitleUtil.getSubTitleSizeType();
		}
		switch (sizetype) {
			case 0:
				size = 22;
				break;
			case 1:
				size = 17;
				break;
			case 2:
				size = 14;
				break;
			default:
				break;
		}
		return size;
	}

	/**
	 * Any unknown color type, or a missing util, which leaves the type at 0, yields white; for
	 * example, type 3 yields red.
	 */
	public static int getSubTitleColor() {
		//white is used for default
		int color = android.graphics.Color.WHITE;
		int subtitleColor = 0;

		if (VideoServiceUtil.mSubTitleUtil != null) {
			subtitleColor = VideoServiceUtil.mSubTitleUtil.getSubTitleColorType();
		}

		switch (subtitleColor) {
			case 0:
				color = android.graphics.Color.WHITE;
				break;
			case 1:
				color = android.graphics.Color.BLACK;
				break;
			case 2:
				color = android.graphics.Color.BLUE;
				break;
			case 3:
				color = android.graphics.Color.RED;
				break;
			case 4:
				// dark green
				color = 0xFF008000;
				break;
			default:
				break;
		}

		return color;
	}

}
