/*
 * Combines a pan detector and a pinch-zoom detector into one zoom gesture handler for the video
 * surface. It keeps the current crop rectangle in surface pixels, plus a pan delta. Both detectors
 * receive this object at construction and call back into it to apply crops, keep rectangles in
 * bounds and switch zoom on or off. applyCrop checks a rectangle against the surface size, scales
 * it to frame coordinates for ZoomEventHandler.setVideoCrop, and then updates a PanRectView
 * overlay. That overlay is created on the first touch and hides itself 1.5 seconds after its last
 * change. Zoom on/off goes through static PanRectView calls rather than a field of this object.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.util.ArrayList;

public class LinearZoomDetector extends ZoomEventHandler.ZoomGestureBaseDetector implements ZoomCropInterface {
	
	private static final String TAG ="LinearZoomDetector";	

	/**
	 * Order matters: index 0 is the pan detector, and a true result from it ends dispatch at once.
	 * The pinch-zoom detector sees an event only when pan does not claim it.
	 */
	private ArrayList<ZoomEventHandler.ZoomGestureBaseDetector> mGestureDetectors = new ArrayList<ZoomEventHandler.ZoomGestureBaseDetector>();
	
	protected boolean mbInPanningMode = false;
	public boolean mbIsPanEnabled = false;	
	
	/**
	 * Pan offset that is only stored here: set by setDelta, returned by getDelta, cleared by
	 * resetXYDelta.
	 */
	private int mCurrDeltaX = 0, mCurrDeltaY = 0;
	
	/**
	 * Current crop in surface-view pixels. resetCropRect sets it to the whole surface, e.g.
	 * 0,0,960,540 on a 960x540 surface.
	 */
	private int mCurrZoomLeft=0, mCurrZoomTop=0, mCurrZoomRight=0, mCurrZoomBottom=0;
	
	private float mZoomPercentWithMargin = 100.0F;

	
	private PanRectView mPanRectView = null;
	
	public LinearZoomDetector(Context app) {
		super(app);
		mGestureDetectors.add(new PanDetector(app, this));
		mGestureDetectors.add(new PinchZoomDetector(app, this));
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bHandled = false;
        
		// Creates the overlay lazily on the first touch. Frame data is refreshed first so the
		// overlay gets the current frame size.
		if(mPanRectView == null){
			updateVideoFrameData();
			mPanRectView = new PanRectView(mContext, 0,0, getVideoWidth(),getVideoHeight());
			((MoviePlayer)mContext).mMainVideoView.addView(mPanRectView);
			mPanRectView.setVisibility(View.VISIBLE);
		}
       
        // When no detector is mid-gesture and zoom is off, the crop snaps back to the full
        // surface, so each new gesture starts from an unzoomed rectangle.
        boolean isGestureTracked = false;
        for(int i=0; i< mGestureDetectors.size(); i++ ) {
            if(mGestureDetectors.get(i).isGestureTracked() ) {
                isGestureTracked = true;
                break;
            }
        }
        
        if(!isGestureTracked && !isZoomEnabled() ) {
            resetCropRect();
        }
        
        Log.d("EVENTMAP LinearZoom", "Received event" + event.getAction() + " " + event.getPointerCount() );
        for(int i=0; i< mGestureDetectors.size(); i++ ) {
            bHandled = mGestureDetectors.get(i).onTouchEvent(event);
            if(i == 0 && bHandled) {
                return true;
            }
            if(bHandled  && mGestureDetectors.get(i).isGestureTracked() ) {
                break; 
            }
        }
        
        // Only a gesture consumed by the first detector counts as handled
        return false;
    }
		
	public void reset() {
		Log.d(TAG," reset ");
		super.reset();		
		setZoomState(false);
		for(int i=0; i< mGestureDetectors.size(); i++ ) {
			mGestureDetectors.get(i).reset();
		}
		
	}


	/**
	 * Zoom turns on only when the percentage for Area is above 100; exactly 100 counts as off.
	 */
	public void adjustZoomState(int Area) {
    	boolean prevZoomState = isZoomEnabled();

        if(getZoomPercent(Area) > 100.0F) {
            setZoomState(true);
        } else {
            setZoomState(false); 
        } 
        if(prevZoomState != isZoomEnabled()) {
        	Log.e(TAG,"ZOOM State = " + isZoomEnabled());
        }
        
        
	}


	public void setZoomState(boolean state) {
		PanRectView.setZoomMode(state);
		
	}
	
	
    public boolean isZoomEnabled() {
    	return PanRectView.isZoomEnabled();
    }	
	
	/**
	 * Accepts only a non-empty rectangle inside the surface. On a 960x540 surface,
	 * (100,50,1000,300) is rejected because right exceeds 960, and nothing is stored or applied.
	 * Accepted edges are scaled by frame size over surface size: a 1920x1080 frame gives a ratio
	 * of 2, so (100,50,580,320) is sent as (200,100,1160,640), each value truncated by the int
	 * cast.
	 */
	private boolean applyCrop(int l, int t, int r, int b) {
		boolean bValuesAccepted = true;
		int nWidth = 0;
		int nHeight = 0;
		
		SurfaceView sv = MoviePlayer.sVideoSurfaceView;
		nWidth = sv.getWidth();
		nHeight = sv.getHeight();
		
		if( l<0 ||  t<0 ||  r<=l || r > nWidth ||  b <= t || b > nHeight ) {
			Log.d(TAG,"applyCrop (IGNORING) l:"+ l +" t:"+ t + " r:"+ r + " b: "+  b);
			bValuesAccepted = false;
		} else {
		
			mCurrZoomLeft = l;
			mCurrZoomTop = t;
			mCurrZoomRight = r;
			mCurrZoomBottom = b;
			
			float nWidthRatio = (float) frameWidth()/nWidth;
			float nHeightRatio = (float)frameHeight()/nHeight;
			
			Log.e(TAG,"applyCrop" + " nWidthRatio:" + nWidthRatio + " nHeightRatio:" + nHeightRatio);
			
			ZoomEventHandler.setVideoCrop((int) (mCurrZoomLeft * nWidthRatio), (int) (mCurrZoomTop * nHeightRatio) , (int) (mCurrZoomRight * nWidthRatio) , (int) (mCurrZoomBottom * nHeightRatio));
			
			// Any accepted crop turns zoom on, even one covering the full surface.
			// invalidatePanRect then hides the overlay for that case.
			setZoomState(true);
		
			invalidatePanRect();
		}
		return bValuesAccepted;
	}
	/**
	 * Returns a new Rect, so callers may change it without affecting the stored crop.
	 */
	public Rect getCropRect() {
		Rect r = new Rect();
		r.left = mCurrZoomLeft;
		r.top = mCurrZoomTop;
		r.right = mCurrZoomRight;
		r.bottom = mCurrZoomBottom;
		return r;
	}	

	public Point getDelta() {
		Point deltaPoint = new Point();
		deltaPoint.x = mCurrDeltaX;
		deltaPoint.y = mCurrDeltaY;		
		return deltaPoint;
	}


    public boolean applyCrop(Rect rcSrc) {
        return applyCrop(rcSrc.left, rcSrc.top, rcSrc.right , rcSrc.bottom);
    }

    public void setPanEnabled(boolean state) {
		mbIsPanEnabled = state;
		if(mPanRectView!= null ) {
			mPanRectView.invalidate();
		}
	}


	public boolean isPanEnabled() {
		return mbIsPanEnabled;
	}


	/**
	 * Restores the full-surface crop and rebuilds the overlay. The zoom state and the pan delta
	 * are left as they are.
	 */
	public void resetCropRect() {
        Log.d(TAG, "Crop Rect is being reset");
		updateVideoFrameData();
		mCurrZoomLeft = 0;
		mCurrZoomTop = 0;
		VideoSurface sv = MoviePlayer.sVideoSurfaceView;
		mCurrZoomRight = sv.getWidth();
		mCurrZoomBottom = sv.getHeight();
		
		resetPanRect();
	}

	
	public void resetXYDelta() {
		mCurrDeltaX = 0;
		mCurrDeltaY = 0;
		
	}

	
	public void setDelta(Point deltaPoint) {
        Log.w(TAG, "Delta Set");
        mCurrDeltaX = deltaPoint.x;
        mCurrDeltaY = deltaPoint.y;
	}
	
    public void updateVideoFrameData() {
        updateVideoFrameProperties();
    }

	public int getVideoHeight() {
		return frameHeight();
	}

	
	public int getVideoWidth() {
		return frameWidth();
	}
	
	private static final int HIDE_RECTVIEW = 1;
	private static final int RECTVIEW_HIDE_DELEY = 1500;

    /**
     * Uses the default Handler constructor, so messages run on the creating thread's looper.
     * Pending copies of the message are removed first, so a hide requested several times runs
     * once.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            LogS.d(TAG, "handleMessage = " + msg.what);

            mHandler.removeMessages(msg.what);
            switch (msg.what) {
                case HIDE_RECTVIEW:
                    hidePanRectView();
                	break;

                default:
                    break;
            }
        };
    };
    
    private void hidePanRectView() {
        if (mPanRectView != null && mPanRectView.getVisibility() == View.VISIBLE ) {
            mPanRectView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the overlay visible again only from INVISIBLE. Each call restarts the 1500 ms hide
     * timer, so the overlay stays up while the crop keeps changing.
     */
    private void showPanRectView() {
        if ( mPanRectView != null && mPanRectView.getVisibility() == View.INVISIBLE ) {
        	 ((MoviePlayer)mContext).mMainVideoView.hideTagBuddy(true);
            mPanRectView.setVisibility(View.VISIBLE);
            mPanRectView.requestLayout();
        }

        if (mHandler != null) {
            mHandler.removeMessages(HIDE_RECTVIEW);
            mHandler.sendEmptyMessageDelayed(HIDE_RECTVIEW, RECTVIEW_HIDE_DELEY);
        }


    }


	/**
	 * Replaces the overlay with a new one sized to the current frame instead of updating it, then
	 * pushes the stored crop into it. Does nothing when no overlay exists yet.
	 */
	public void resetPanRect() {
        if(mPanRectView != null){
            MainVideoView parent = (MainVideoView)((MoviePlayer)mContext).mMainVideoView;
            parent.removeView(mPanRectView);

            mPanRectView = new PanRectView(mContext, 0,0, getVideoWidth(),getVideoHeight());
            parent.addView(mPanRectView);

            invalidatePanRect();
        }
		
	}


	private void invalidatePanRect() {
        if(mPanRectView != null){
            VideoSurface sv = MoviePlayer.sVideoSurfaceView;
            int width = sv.getWidth();
            int height = sv.getHeight();
            mPanRectView.setVideoWidth(width);
            mPanRectView.setVideoHeight(height);
            mPanRectView.setZoomedLeft(mCurrZoomLeft);
            mPanRectView.setZoomedTop(mCurrZoomTop);
            mPanRectView.setZoomedRight(mCurrZoomRight);
            mPanRectView.setZoomedBottom(mCurrZoomBottom);
            // A crop equal to the whole surface means nothing is zoomed, so the overlay is hidden
            // rather than shown.
            if(mCurrZoomLeft == 0 && mCurrZoomTop == 0  && mCurrZoomRight == width  && mCurrZoomBottom == height ) {
                hidePanRectView();
    		} else {
    		    showPanRectView();
    		}
            mPanRectView.postInvalidate();
        }
	}


    public void bringToFront() {
        if(mPanRectView != null){
            mPanRectView.bringToFront();
        }
    }


	/**
	 * Slides the rectangle back inside the surface while keeping its size. On a 1000x600 surface,
	 * (-50,10,350,210) becomes (0,10,400,210), and (800,0,1100,300) becomes (700,0,1000,300). Left
	 * and top are fixed before right and bottom, so a rectangle larger than the surface ends with
	 * a negative left or top.
	 */
	public void adjustBoundary(Rect r) {
		if(r.left < 0) {
			r.right += Math.abs(0 - r.left);
			r.left = 0; 
		}
		
		if(r.top < 0) {
			r.bottom += Math.abs(0 - r.top);
			r.top = 0; 
		}
		
		SurfaceView sv = MoviePlayer.sVideoSurfaceView;
		int nWidth = sv.getWidth();
		int nHeiht = sv.getHeight();
		
		if(r.right > nWidth) {
			r.left -= Math.abs(r.right - nWidth);
			r.right = nWidth; 
		}
		
		if(r.bottom > nHeiht) {
			r.top -= Math.abs(r.bottom - nHeiht);
			r.bottom = nHeiht; 
		}
		
	}
    /**
     * Forwards a long press to every detector; none can stop the others from receiving it.
     */
    public void onLongPress(){     
        for(int i=0; i< mGestureDetectors.size(); i++ ) {
            mGestureDetectors.get(i).onLongPress();
        }
    }


    public float getZoomPercentWithMargin() {
        return mZoomPercentWithMargin;
    }

}
