/*
 * Turns a two-finger pinch on the video surface into changes of the zoom crop rectangle.
 * onTouchEvent records the pointer count and hands events to Android's ScaleGestureDetector, which
 * calls onScaleBegin, then onScale for each step, then onScaleEnd. onScale acts only when the
 * latest event had exactly two pointers. It shrinks or grows the crop rectangle around the pinch
 * focus and checks the result against scale bounds and the zoom margin. It then either applies the
 * rectangle or resets the zoom.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sec.android.app.videoplayer.activity.MoviePlayer;

public class PinchZoomDetector extends ZoomEventHandler.ZoomGestureBaseDetector implements ScaleGestureDetector.OnScaleGestureListener {
    private final static String TAG = "PinchZoomDetector";

    private static final int NUM_POINTER_ALLOWED_FOR_PINCH = 2;
    
    private static final int SMOOTH_ZOOM_FACTOR = 2;

    ScaleGestureDetector mScaleGesture = null;

    private ZoomCropInterface mCropListener = null;
    private int mNumberOfPointer = 0;
    
    private Context mContext;

    public PinchZoomDetector(Context context, final ZoomCropInterface CropListener) {
        super(context);

        Log.d(TAG, "PinchZoomDetector");
        mContext = context;
        mCropListener = CropListener;
        mScaleGesture = new ScaleGestureDetector(context, this);
    }

	// Records the pointer count and passes the event on to the scale detector
    @Override
    public boolean onTouchEvent(MotionEvent Event) {
        boolean bHandled = false;
        
        Log.d(TAG, "onTouchEvent- Is Panning: " + mCropListener.isPanEnabled());
        
        mNumberOfPointer = Event.getPointerCount();
        // Events with other pointer counts still reach the scale detector, and onScale ignores
        // them.
        if (mNumberOfPointer == NUM_POINTER_ALLOWED_FOR_PINCH) {
        	/* ignore two-pointer events when a pointer lies outside the surface */
        	if(isSurfaceAreaNotTouched(Event, 0) || isSurfaceAreaNotTouched(Event, 1))
        		return bHandled ;
        }
        
        Log.d(TAG, "onTouchEvent pointer event: Consume " + Event.getAction());
        bHandled = mScaleGesture.onTouchEvent(Event);

        return bHandled;
    }


    /**
     * Compares the pointer's event coordinates with the surface's left, top, right and bottom
     * edges; a point exactly on an edge counts as inside.
     */
    private boolean isSurfaceAreaNotTouched(MotionEvent event, int idx)
    {
    	VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;
    	return (event.getY(idx) < videoSurfaceView.getTop() 
				|| event.getY(idx) > videoSurfaceView.getBottom()
				|| event.getX(idx) < videoSurfaceView.getLeft() 
				|| event.getX(idx) > videoSurfaceView.getRight());
    }
    
    
    // Scale Gesture Listener functions
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
    	
    	boolean bEventHandled = false;

        if(mNumberOfPointer == NUM_POINTER_ALLOWED_FOR_PINCH) {
        	bEventHandled = true;

        	final float fScaleFactor = detector.getScaleFactor();
        	
        	// This is the fraction of each side's span to cut. A scale of 1.25 gives 0.2, so the
        	// rectangle shrinks and zooms in; a scale of 0.8 gives -0.25, so it grows and zooms
        	// out.
        	final float fAreaMultFactor = 1 - (1 / fScaleFactor);

        	final VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;   
        	final int nSurfaceViewWidth = videoSurfaceView.getWidth();
        	final int nSurfaceViewHeight = videoSurfaceView.getHeight();
        	
        	Log.d(TAG, "Current Scale: " + fScaleFactor);

        	if(fScaleFactor == 1) {
        		// Returning false for a factor of exactly 1 tells ScaleGestureDetector the step
        		// was not handled, so it keeps accumulating movement against the same baseline.
        		bEventHandled = false;
        	} else {
        		final float fSmoothZoomScale = 1 + (fScaleFactor-1)/SMOOTH_ZOOM_FACTOR;

        		final float fDetX = detector.getFocusX() - (videoSurfaceView.getLeft());
        		final float fDetY = detector.getFocusY() - (videoSurfaceView.getTop());

        		// Each side moves in proportion to its distance from the focus, so the focus keeps
        		// its place. On a 1000-wide surface with the focus at 400 and a scale of 1.25,
        		// left gains 80 and right loses 120, which cuts the width by 200.
        		final int nToBeAdded_X_Left =Math.round(fDetX * fAreaMultFactor);
        		final int nToBeAdded_Y_Top =Math.round(fDetY * fAreaMultFactor);
        		final int nToBeAdded_X_Right =Math.round((nSurfaceViewWidth - fDetX) * fAreaMultFactor);
        		final int nToBeAdded_Y_Bottom =Math.round((nSurfaceViewHeight - fDetY) * fAreaMultFactor);

        		// A zero left or top offset, as from a focus on the left or top edge or a very
        		// small step, skips the crop update for this step.
        		if (nToBeAdded_X_Left != 0 && nToBeAdded_Y_Top != 0) {

        			// The rectangle is edited in place, then passed to adjustBoundary before its
        			// area is measured.
        			Rect drawRect = mCropListener.getCropRect();
        			Log.d(TAG,"Crop Rect l:" + drawRect.left + " T:" + drawRect.top 
        												   + " R:" + drawRect.right + " B:" + drawRect.bottom);
        			
        			drawRect.left += nToBeAdded_X_Left;
        			drawRect.top += nToBeAdded_Y_Top;

        			drawRect.right -= nToBeAdded_X_Right;
        			drawRect.bottom -= nToBeAdded_Y_Bottom;

        			mCropListener.adjustBoundary(drawRect);

        			int l = drawRect.left;
        			int r = drawRect.right;
        			int t = drawRect.top;
        			int b = drawRect.bottom;
        			
        			Log.d(TAG, "New Rect l:" + l + " T:" + t
     							  + " R:" + r + " B:" + b);

        			int Area = (r - l) * (b - t);
        			Log.d(TAG, "## Area " + Area);

        			boolean bWithInBounds = withinScaleBounds(Area); 
        			if (bWithInBounds) {
        				// A result at or below the margin percentage resets the zoom through the
        				// crop interface instead of applying the rectangle.
        				if (!(getZoomPercent(Area) > mCropListener.getZoomPercentWithMargin()))
        				{
        					mCropListener.reset();
        					return bEventHandled;
        				}

        				boolean  bApplyCrop = mCropListener.applyCrop(new Rect(l, t, r, b));
        				if (bApplyCrop)
        				{
        					// After a crop is accepted, the left and top offsets are added to the
        					// stored delta.
        					Point delta = mCropListener.getDelta();
        					mCropListener.setDelta(new Point(delta.x + nToBeAdded_X_Left, delta.y + nToBeAdded_Y_Top));
        				}
        			}
        		}

        		if(!isGestureTracked()) {
        			setGestureBeingTracked(true);
        		}
        	}
        }
        
        return bEventHandled;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d(TAG, " onScaleBegin ");
        // Frame and crop data are refreshed at the start of each pinch so that onScale works on
        // current sizes, and returning true lets the gesture go on.
        super.updateVideoFrameProperties();
        
        mCropListener.updateVideoFrameData();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d(TAG, " onScaleEnd ");
        setGestureBeingTracked(false);
    }

    private void initZoomParams() {
        mCropListener.resetCropRect();
    }

    @Override
    public void reset() {
        Log.d(TAG, " reset ");
        super.reset();
        initZoomParams();
        setGestureBeingTracked(false);
    }
}
