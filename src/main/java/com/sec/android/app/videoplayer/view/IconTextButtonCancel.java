/*
 * An icon-and-label cancel button, built by inflating a layout into this LinearLayout and keeping
 * handles to its inner container, icon and text. The plain setters forward to those children and
 * do nothing if a child was not found. The dim, normal, pressed and icon-visibility helpers change
 * colour, alpha, icon and padding together to switch between visual states.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;

public class IconTextButtonCancel extends LinearLayout {

	LinearLayout mButton;
	ImageView mImage;
	TextView mText;
	Context mContext;

	public IconTextButtonCancel(Context context) {
		super(context);

		mContext = context;
		initViews();
	}

	public IconTextButtonCancel(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initViews();
	}
	
	private void initViews(){
		
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout as children, so v is this view and the
		// lookups below search the inflated tree.
		View v = vi.inflate(R.layout.icon_text_cancel_button, this);	
		
		mButton =  (LinearLayout)v.findViewById(R.id.CancelButton);	
		mImage = (ImageView) v.findViewById(R.id.CancelImage);
		mText = (TextView) v.findViewById(R.id.CancelText);
	}


	public void setImageResource(Drawable drawable) {
		if (mImage != null) {
			mImage.setImageDrawable(drawable);
		}
	}

	public void setImageResource(int resId) {
		if (mImage != null) {
			mImage.setImageResource(resId);
		}
	}
	
	/**
	 * The icon and its alpha are set together; the alpha is the 0–255 integer form.
	 */
	public void setImageResource(int resId, int alpha) {
		if (mImage != null) {
			mImage.setImageResource(resId);
			mImage.setAlpha(alpha);
		}
	}

	public void setText(String text) {
		if (mText != null) {
			mText.setText(text);
		}
	}

	public void setText(int resId) {
		if (mText != null) {
			mText.setText(resId);
		}
	}

	public void setTextColor(ColorStateList colors) {
		if (mText != null) {
			mText.setTextColor(colors);
		}
	}

	public void setImageAndText(Drawable image, String str) {
		setImageResource(image);
		setText(str);
	}

	public void setImageAndText(int resImg, int resStr) {
		setImageResource(resImg);
		setText(resStr);
	}
	
	public void setImageAndText(int resImg, String str) {
		setImageResource(resImg);
		setText(str);
	}
	
	public void setBackgroundImage(int resId){
		if(mButton != null){
			mButton.setBackgroundResource(resId);
		}
	}
	
	/**
	 * The text colour already carries partial alpha (0x55), and the text view is faded further to
	 * 0.4. The icon switches to the disabled drawable, and the inner container stops taking
	 * clicks.
	 */
	public void setDimmingButton(){
		setTextColor(ColorStateList.valueOf(0x55EBEBEB));
		mButton.setClickable(false);
		mText.setAlpha(0.4f);
		mImage.setImageResource(R.drawable.tw_action_bar_icon_cancel_02_disabled_holo_light);
	}

	/**
	 * Restores white, fully opaque text and the normal icon. The inner container's clickable flag
	 * is not touched here.
	 */
	public void setNormalButton(){
		setTextColor(ColorStateList.valueOf(Color.WHITE));
		mText.setAlpha(1.0f);
		mImage.setImageResource(R.drawable.tw_action_bar_icon_cancel_02_holo_light);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	public void resizeButton(){
		requestLayout();
	}

	/**
	 * Pressed look: the button_pressed colour is painted behind both icon and text;
	 * setUpbackground undoes it.
	 */
	public void setDownbackground(){
		int color;
		if(mContext!=null){
			color =  mContext.getResources().getColor(R.color.button_pressed);
			mImage.setBackgroundColor(color);
			mText.setBackgroundColor(color);
		}
	}
	
	public void setUpbackground() {
		// Transparent backgrounds return the unpressed look, and invalidate forces a redraw.
		mImage.setBackgroundColor(Color.TRANSPARENT);
		mText.setBackgroundColor(Color.TRANSPARENT);
		invalidate();
	}
	
	public void setImageGone(){
		mImage.setVisibility(View.GONE);	
		adjustTextPedding(true);
	}
	
	public void setImageVisible(){
		mImage.setVisibility(View.VISIBLE);	
		adjustTextPedding(false);
	}
	
	/**
	 * With the icon gone, left padding copies right padding to centre the text. With the icon
	 * visible, left padding is 0 so the text sits next to it. For example, right padding 12 gives
	 * (12,0,12,0) or (0,0,12,0). Top and bottom padding are always reset to 0.
	 */
	public void adjustTextPedding(boolean isGone){			
		int paddingLeftSize = mText.getPaddingLeft();
		int paddingRightSize = mText.getPaddingRight();
		
		if(isGone){
			paddingLeftSize = paddingRightSize;
		}
		else{
			paddingLeftSize = 0;
		}

		mText.setPadding(paddingLeftSize, 0, paddingRightSize, 0);
	}
	
}
