/*
 * Abstract base for soft-key bars. Every constructor stores the context in mContext before any
 * subclass constructor body runs, and subclasses fill mLeftButton and mRightButton from their own
 * layouts.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

public abstract class VideoSoftKeyView extends RelativeLayout{
	protected Context mContext;
	protected Button mLeftButton;
	protected Button mRightButton;
	
	public VideoSoftKeyView(Context context){
		super(context);
		mContext = context;
	}
	
	public VideoSoftKeyView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
	}
	
	public VideoSoftKeyView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
	}

}
