/*
 * Title controller for VideoHub content. For video type 1 it narrows and shifts the title text
 * area and adds a resolution button inflated from its own layout. The button shows the main
 * controller on press and opens a VideoResolutionPopup on release. Visibility of the resolution
 * layout follows the base controller's show and hide calls, and a remembered LayoutMode keeps it
 * hidden through share mode. In advertisement mode the button is disabled.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.popup.VideoResolutionPopup;
import com.sec.android.app.videoplayer.util.VideoHubCHNUtil;

public class VideoHubTitleController extends VideoTitleController {
	
	private static final String TAG = "VideoHubTitleController";
	private boolean DEBUG = true;
	private Context mContext;
	private VideoHubCHNUtil mVideoHubCHNUtil = null;
	private IVideoApp mApp = null;
	private MainVideoView mMainVideoView = null;
	private View mRoot;
	
	/* layout for calling resolution popup */
	private RelativeLayout mParentView = null;
	private View mResolutionView = null;
	
	private ImageButton mResoltionBtn = null;
	/**
	 * Last mode applied by setVisibleAllViews. It starts at NONE and becomes ALL_SHARE or NORMAL
	 * after the first call.
	 */
	private LayoutMode mLayoutMode = LayoutMode.NONE;
		
	public VideoHubTitleController(IVideoApp iApp) {
		super(iApp);
		mApp = iApp;
		// Holds this controller until makeControllerView replaces it with the built root; both
		// listeners check it for null.
		mRoot = this;
		mContext = iApp.getAppContext();
		mMainVideoView = iApp.getMainVideoView();
		mVideoHubCHNUtil = iApp.getUtil().getVideoHubCHNUtil();
	}

	protected View makeControllerView() {
		if(DEBUG) Log.d(TAG, "makeControllerView");

		mRoot = super.makeControllerView();
		// Only video type 1 gets the resized title and the resolution button; other types keep the
		// base layout.
		if (mVideoHubCHNUtil.getVideoType() == 1) {
			RelativeLayout titleTextlayout = (RelativeLayout)mRoot.findViewById(R.id.title_text_layout);
			RelativeLayout.LayoutParams TextViewParams = null;
			// Width, height and left margin come from dimension resources, and the other margins
			// are zero.
			TextViewParams = new RelativeLayout.LayoutParams((int)(getResources().getDimension(R.dimen.vt_videohub_title_layout_width)),  (int)(getResources().getDimension(R.dimen.vt_title_text_layout_height)));
			TextViewParams.setMargins((int)(getResources().getDimension(R.dimen.vt_videohub_title_layout_marginLeft)), 0, 0, 0);
			titleTextlayout.setLayoutParams(TextViewParams);
			// The resolution view goes into the same root after the title layout has been resized.
			addViewTo(mRoot);
		}
		return mRoot;
	}
	
	
	public void addViewTo(View v) {
		if(DEBUG) Log.d(TAG, "addViewTo" );
		// Without a context no inflater can be obtained, so nothing is added.
		if(mContext == null) {
			if(DEBUG) Log.d(TAG, "addViewTo : context is null");
			return;
		}
		
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// The cast requires the passed view to be a RelativeLayout; makeControllerView passes the
		// base controller's root.
		mParentView = (RelativeLayout)v;	
		// Inflated without a parent and attached by the addView call below.
		mResolutionView = inflate.inflate(R.layout.videoplayer_resolution_layout, null );
		
		if(mParentView != null && mResolutionView != null) {

			mParentView.addView(mResolutionView);
			// The button is wired only after the view has been added successfully; on failure it
			// is never set up.
			initResolutionView();
		} else {
			if(DEBUG) Log.d(TAG, "addViewTo : parentview or mResolutionView is null");
			return;
		}
	}
	
	private void initResolutionView() {
		
		if(DEBUG) Log.d(TAG, "initResolutionView");
		
		if(mResolutionView == null) {
			if(DEBUG) Log.d(TAG, "initResolutionView : mResolutionView is null");
			return;
		} else {
			mResoltionBtn = (ImageButton)mResolutionView.findViewById(R.id.resolution_btn);
			if (mResoltionBtn != null) {
				mResoltionBtn.setOnTouchListener(mResolutionBtnTouchListener);
				mResoltionBtn.setFocusable(true);
				mResoltionBtn.setOnKeyListener(mResolutionBtnKeyListener);
				// The button background uses the resolution resource that the util reports as the
				// default.
				mResoltionBtn.setBackgroundResource(mVideoHubCHNUtil.getDefaultResolutionResourceID());
			}
			// Advertisement mode leaves the button in place but disabled.
			if (mVideoHubCHNUtil.getAdvertisementMode()) {
				mResoltionBtn.setEnabled(false);
			}
		}
	}
	
	
	protected void setInvisibleAllViews(){
		super.setInvisibleAllViews();
		// The resolution layout is hidden together with the base views whenever it exists in the
		// root.
		if(mRoot.findViewById(R.id.resolution_layout) != null )mRoot.findViewById(R.id.resolution_layout).setVisibility(View.INVISIBLE);
	}
	
	
	protected void setVisibleAllViews(LayoutMode currentMode){
		Log.d(TAG, "setVisibleAllViews" + currentMode);

		super.setVisibleAllViews(currentMode);
		if(mRoot.findViewById(R.id.resolution_layout) != null ) {
			// ALL_SHARE persists across NONE: after an ALL_SHARE call, a NONE call keeps the
			// layout hidden. NORMAL or any other mode switches to NORMAL and shows the layout.
			// Starting from NONE, a NONE call shows it, because mLayoutMode is not yet ALL_SHARE.
			if((mLayoutMode == LayoutMode.ALL_SHARE && currentMode == LayoutMode.NONE) || currentMode == LayoutMode.ALL_SHARE ) {
				mLayoutMode = LayoutMode.ALL_SHARE;
				mRoot.findViewById(R.id.resolution_layout).setVisibility(View.INVISIBLE);
			} else {
				mLayoutMode = LayoutMode.NORMAL;
				mRoot.findViewById(R.id.resolution_layout).setVisibility(View.VISIBLE);
			}
		}
	}

	private OnKeyListener mResolutionBtnKeyListener = new OnKeyListener() {

        public boolean onKey(View v, int keyCode, KeyEvent event) {

			if(mRoot != null) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						// A press shows the main controller with 3000 as its argument, and a
						// release opens the resolution popup. Returning false leaves the key
						// unconsumed.
						switch (event.getAction()) {
							case KeyEvent.ACTION_DOWN:
								if (mMainVideoView != null) {
									mMainVideoView.showController(3000);
								}
								break;
							case KeyEvent.ACTION_UP:
								new VideoResolutionPopup(mApp);
								break;
							default:
								break;
						}
						break;
				}
			}
            return false;
        }
    };
   

	private View.OnTouchListener mResolutionBtnTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			if(mRoot != null) {
				float x = event.getX();
				float y = event.getY();
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (mMainVideoView != null) {
							mMainVideoView.showController(3000);
						}
						break;
					case MotionEvent.ACTION_UP:
						// The popup opens only when the release falls inside the button's bounds,
						// edges included, so dragging off the button before lifting opens nothing.
						if((0 <= x && v.getWidth() >= x ) && (0 <= y && v.getHeight() >= y ) ) {
							new VideoResolutionPopup(mApp);
						}
						break;
				}
			}
			return false;
		}

	};

}
