/*
 * A bottom-anchored overlay holding one subtitle TextView, inflated from a layout and styled from
 * the app's subtitle settings. Its bottom margin is rebuilt whenever controls are shown or hidden.
 * The margin depends on navigation bar, orientation, fit-to-screen mode, presentation display and
 * multi-window state. Text updates show or hide the subtitle area, and releaseView unbinds the
 * inflated tree when the owner is finished.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.util.TVOutUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

public class SubtitleView extends RelativeLayout {

	private Context mContext = null;
	private IVideoApp mApp = null;
	private View mSubtitleView = null;
	private TextView mSubtitleText = null;
	private RelativeLayout mSubtitleLayout = null;
	/**
	 * Base bottom margin in pixels, used for landscape, fit mode 2 and presentation layouts.
	 */
	private int height_landscape = 24;
	/**
	 * Field initialisers run after the superclass constructor, so getResources is already usable
	 * here.
	 */
	private int height_portrait = getResources().getInteger(R.integer.subtitle_height_port);

	public SubtitleView(IVideoApp app) {
		super(app.getAppContext());
		initView(app);
	}

	public SubtitleView(IVideoApp app, AttributeSet attrs) {
		super(app.getAppContext(), attrs);
		initView(app);
	}

	public SubtitleView(IVideoApp app, AttributeSet attrs, int defStyle) {
		super(app.getAppContext(), attrs, defStyle);
		initView(app);
	}

	private void initView(IVideoApp app) {	
		mContext = app.getAppContext();
		mApp = app;
		removeAllViews();	
		
		View subtitleview = makeView();
		addView(subtitleview);	

		// Starts in the controls-hidden position.
		setLayout(false);
	}

	private View makeView(){
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSubtitleView = li.inflate(R.layout.videoplayer_subtitle_layout_port, null);
		
		mSubtitleText = (TextView) mSubtitleView.findViewById(R.id.subtitle);
		mSubtitleLayout = (RelativeLayout) mSubtitleView.findViewById(R.id.subtitle_portrait);
		
		mSubtitleText.setTextColor(mApp.getUtil().getSubtitleUtil().getTextColor());
		mSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mApp.getUtil().getSubtitleUtil().getTextSize());
		
		return mSubtitleView;
	}

	public void moveUp(){
		setLayout(true);
	}

	public void moveDown(){
		setLayout(false);
	}

	/**
	 * Builds fresh bottom-aligned params each call and replaces the current ones. With controls
	 * shown in landscape, the margin is subtitle_control_height + 24. In portrait without a
	 * navigation bar, with fit mode other than 2 and no multi-window, it is height_portrait + 100
	 * whether or not controls show.
	 */
	private void setLayout(boolean isControlShow){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		int height = 0;
		if(mApp.getMainVideoView().hasNavigationBar()){
			if(VideoServiceUtil.isLandscape()){
				if(isControlShow) {
					height += getResources().getInteger(R.integer.subtitle_control_height)
							+ height_landscape;
				} else {
					height += height_landscape;
				}
				layoutParams.setMargins(0, 0, 0, height);
			}else{
				// In portrait with a navigation bar, only hidden controls in fit mode 2 drop to
				// the base margin; every other case uses height_portrait + 50.
				if(!isControlShow && mApp.getMainVideoView().getFitToScnMode() == 2) {
					height += height_landscape;
					layoutParams.setMargins(0, 0, 0, height);
				} else {
					height += height_portrait + 50;
					layoutParams.setMargins(0, 0, 0, height);
				}
			}
		}else if(MoviePlayer.mIsConnectedPresentation){
			height += height_landscape;
			layoutParams.setMargins(0, 0, 0, height);
		}else{
			if(VideoServiceUtil.isLandscape() || mApp.getMainVideoView().getFitToScnMode() == 2 || VUtils.getInstance().isMultiWindow()) {
				if(isControlShow) {
					height += getResources().getInteger(R.integer.subtitle_control_height)
							+ height_landscape;
				} else{
					height += height_landscape;
				}
			} else {
				height += height_portrait + 100;
			}
			layoutParams.setMargins(0, 0, 0, height);
		}

		setLayoutParams(layoutParams);		
	}

	public void updateSubTitleSize(int size) {
		mSubtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void updateSubTitle(String str) {
		// Null or empty text, or an active WFD connection, hides both the layout and the text. The
		// previous text is left in place, not cleared.
		if ((str == null) || str.isEmpty() || TVOutUtil.isWFDConnected(mContext)) {
			mSubtitleLayout.setVisibility(View.INVISIBLE);
			mSubtitleText.setVisibility(View.INVISIBLE);
		} else {
			mSubtitleLayout.setVisibility(View.VISIBLE);
			mSubtitleText.setText(str);
			mSubtitleText.setVisibility(View.VISIBLE);
		}
	}

	public void updateSubTitleColor(int color) {
		mSubtitleText.setTextColor(color);
	}

	public void updateSubTitleBackgroundColor(int color) {
		mSubtitleText.setBackgroundColor(color);
	}

	public void updateSubTitleFont(Typeface typeFace) {
		mSubtitleText.setTypeface(typeFace);
	}

	public void releaseView() {
		// Only the root reference is cleared; mSubtitleText and mSubtitleLayout still refer to the
		// unbound views.
		ViewUnbindUtil.unbindReferences(mSubtitleView);
		mSubtitleView = null;
	}
}
