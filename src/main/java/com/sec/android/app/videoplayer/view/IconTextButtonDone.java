/*
 * An icon-and-label done (check) button, built by inflating a layout into this LinearLayout and
 * holding its inner container, icon and text. The plain setters forward to those children and skip
 * silently when a child is missing. The state helpers switch the dimmed, normal, pressed and
 * icon-hidden looks by changing text colour, alpha, icon drawable, background and padding
 * together.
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

public class IconTextButtonDone extends LinearLayout {

	LinearLayout mButton;
	ImageView mImage;
	TextView mText;
	Context mContext;

	public IconTextButtonDone(Context context) {
		super(context);

		mContext = context;
		initViews();
	}

	public IconTextButtonDone(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		initViews();
	}

	private void initViews(){

		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children directly, so v is this view and
		// findViewById searches them.
		View v = vi.inflate(R.layout.icon_text_done_button, this);	
		
		mButton =  (LinearLayout)v.findViewById(R.id.DoneButton);	
		mImage = (ImageView) v.findViewById(R.id.DoneImage);
		mText = (TextView) v.findViewById(R.id.DoneText);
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
	 * The dimmed look uses an opaque text colour faded by the 0.4 view alpha, plus the disabled
	 * check icon. Only the appearance changes; the clickable state is left as it is.
	 */
	public void setDimmingButton(){
		setTextColor(ColorStateList.valueOf(0xFFEBEBEB));
		mText.setAlpha(0.4f);
		mImage.setImageResource(R.drawable.tw_action_bar_icon_check_disabled_holo_light);
	}

	/**
	 * Undoes setDimmingButton: white, fully opaque text and the normal check icon.
	 */
	public void setNormalButton(){
		setTextColor(ColorStateList.valueOf(Color.WHITE));
		mText.setAlpha(1.0f);
		mImage.setImageResource(R.drawable.tw_action_bar_icon_check_holo_light);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	public void resizeButton(){
		requestLayout();
	}

	/**
	 * Pressed look: both icon and text get the button_pressed background colour until
	 * setUpbackground clears it.
	 */
	public void setDownbackground(){
		int color;
		if(mContext!=null){
			color =  mContext.getResources().getColor(R.color.button_pressed);
			mImage.setBackgroundColor(color);
			mText.setBackgroundColor(color);
		}
	}
	
	/**
	 * Clearing to transparent restores the unpressed look, and invalidate forces a redraw.
	 */
	public void setUpbackground() {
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
	 * A hidden icon makes left padding equal to right padding so the text is centred; a visible
	 * icon sets left padding to 0. For example, right padding 8 gives (8,0,8,0) or (0,0,8,0).
	 * Vertical padding is always 0.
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
