/*
 * Container view whose touch listener turns taps into control-bar actions on the registered
 * VideoSurface, or shows the lock icon while lock mode is on. The surface and lock control are
 * looked up on every touch through VideoServiceUtil.mVideoCtrlUtil, so they can be registered
 * after this view is built.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.util.VideoServiceUtil;

/**
 * Main video window that toggles the playback controls on touch
 */
public class MainVideoWindow extends RelativeLayout {

	private boolean mIsBeingDragged = false;
	/**
	 * Y threshold in pixels, measured from the top of this view, that splits taps on ACTION_UP;
	 * initView sets it.
	 */
	private int mControlPostion = 0;

	
	private OnTouchListener mTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			final int action = event.getAction();
				
			if (VideoServiceUtil.mbLockMode) {
				VideoLockCtrl lockLayout = VideoServiceUtil.mVideoCtrlUtil.getLockCtrlView();
				if(lockLayout != null){
					lockLayout.showLockIcon();
				}
			}
			else if(!(action == MotionEvent.ACTION_MOVE && mIsBeingDragged)){

				int y = (int)event.getY();
				switch (action) {
				case MotionEvent.ACTION_UP:
					VideoSurface videoView = VideoServiceUtil.mVideoCtrlUtil.getVideoSurface();
					if (videoView != null) {
						if (videoView.isControlsShowing()) {
							// With the threshold at 350, a lift at y=400 while the controls are
							// showing keeps them up for another 3000 ms, and a lift at y=100
							// toggles them. While the controls are hidden, any tap toggles them.
							if (y > mControlPostion){
								videoView.showControls(3000);
							}else{
								videoView.toggleControlsVisiblity();
							}	
						}else{
							videoView.toggleControlsVisiblity();
						}
					}
					mIsBeingDragged = false;
					break;
					
				default:
					break;
				}
			}
			// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
			// this listener.
			return true;
		}
	};

	/**
	 * MainVideoWindow constructor (context only)
	 */
	public MainVideoWindow(Context context) {
		super(context);
		initView();
	}

	/**
	 * MainVideoWindow constructor (context + attribute sets + style)
	 */
	public MainVideoWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * MainVideoWindow constructor (context + attribute sets)
	 */
	public MainVideoWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initView();
	}

	/**
	 * set touch listener
	 */
	private void initView() {
		setOnTouchListener(mTouchListener);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		
		if("800x480".equals("400x240")){
			mControlPostion = 150;
		}else{
			mControlPostion = 350;
		}
	}

	/**
	 * Main Video Window Layout setting
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

}
