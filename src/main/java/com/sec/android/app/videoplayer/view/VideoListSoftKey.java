/*
 * Soft-key bar that inflates its own layout into itself and binds the left and right buttons
 * declared by VideoSoftKeyView.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;

import com.sec.android.app.videoplayer.R;

public class VideoListSoftKey extends VideoSoftKeyView{
	public VideoListSoftKey(Context context){
		super(context);
		initViews();
	}
	
	public VideoListSoftKey(Context context, AttributeSet attrs){
		super(context,attrs);
		initViews();
	}
	
	public VideoListSoftKey(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		initViews();
	}
	
	/**
	 * Runs after the base constructor has set mContext, which the inflater lookup needs; a button
	 * stays null if the layout lacks its id.
	 */
	protected void initViews(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.videolist_softkey, this);
		mLeftButton= (Button)findViewById(R.id.left_softkey_button);
		mRightButton= (Button)findViewById(R.id.right_softkey_button);	
	}
}
