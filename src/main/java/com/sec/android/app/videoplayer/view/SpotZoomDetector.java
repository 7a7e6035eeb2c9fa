/*
 * Zooms to a region the user outlines with one finger. A single-pointer down refreshes frame and
 * surface data and starts a box at the touch point, and each move widens the box to cover every
 * point visited. On release, if only one pointer was seen, the box is fitted to the frame's aspect
 * ratio, shifted and capped to the surface. It is then checked against scale bounds and the zoom
 * margin before it is applied as the new crop. Nothing happens while panning is on, and while zoom
 * is on every other event is reported as handled.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.app.videoplayer.activity.MoviePlayer;

public class SpotZoomDetector extends ZoomEventHandler.ZoomGestureBaseDetector {
    private final static String TAG = "SpotZoomDetector";

    private static final int NUM_OF_POINTERS_ALLOWED_FOR_SPOT = 1;
    /**
     * On release, selections narrower or shorter than 60 surface pixels are ignored.
     */
    private static final int MIN_ALLOWED_RECT_WIDTH = 60;
    private static final int MIN_ALLOWED_RECT_HEIGHT = 60;

    /**
     * Largest pointer count seen since the last reset or multi-touch release; a release zooms only
     * when this is exactly one.
     */
    private int mMaxNumOfPointer = 0;

    /**
     * Box bounds in surface coordinates, which each move can grow.
     */
    private float mMinX = 0;
    private float mMinY = 0;
    private float mMaxX = 0;
    private float mMaxY = 0;

    /**
     * Frame width divided by frame height, refreshed on each down.
     */
    private float mFrameAspectRatio = 1;

    /**
     * Surface size divided by frame size on each axis; both scale the box area for the bounds
     * check.
     */
    private float mXFactor = 1;
    private float mYFactor = 1;

    private int mPlayerWidth = 1;
    private int mPlayerHeight = 1;
    private int mPlayerStartX = 0;
    private int mPlayerStartY = 0;

    private ZoomCropInterface mCropListener = null;
    
    public SpotZoomDetector(Context app, final ZoomCropInterface LinearZoomDet) {
        super(app);

        Log.d(TAG, "SpotZoomDetector");
        mCropListener = LinearZoomDet;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("EVENTMAP Spot Zoom", "Received event" + event.getAction() + " " + event.getPointerCount());

        boolean bHandled = false;

        int action = event.getAction();

        // Masking drops the pointer-index bits so the action matches the plain constants.
        action = (action & MotionEvent.ACTION_MASK);

        if(mCropListener.isPanEnabled() == false)
        {
	        // Only single-pointer events drive the box, and multi-pointer ones reach only the
	        // pointer-count update below.
	        if (event.getPointerCount() == NUM_OF_POINTERS_ALLOWED_FOR_SPOT) {
	            switch (action) {
	            case MotionEvent.ACTION_DOWN:
	            {
	                updateVideoFrameProperties();
	                printVideoFrameProperties(TAG);
	                final VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;   
	                // Coordinates are measured from the surface's left and top, and the box starts
	                // as a single point.
	                float x = event.getX() - videoSurfaceView.getLeft();
	                float y = event.getY() - videoSurfaceView.getTop();
	                mMinX = x;
	                mMinY = y;
	                mMaxX = mMinX;
	                mMaxY = mMinY;
	                setGestureBeingTracked(true);
	                bHandled = true;
	                break;
	            }
	
	            case MotionEvent.ACTION_UP:
	
	                if (mMaxNumOfPointer == NUM_OF_POINTERS_ALLOWED_FOR_SPOT) {
	                    if(isGestureTracked()) {
	                        //Handle gesture
	                        final int lHlt = (int)(mMaxY - mMinY);
	                        final int lWdt = (int)(mMaxX - mMinX);
	                        // lHlt and lWdt are truncated box sizes, and both must reach 60
	                        // pixels.
	                        if (lWdt >= MIN_ALLOWED_RECT_WIDTH && lHlt >= MIN_ALLOWED_RECT_HEIGHT) {
	                            Log.d(TAG, "SpotZoom(b) l:" + mMinX + " t:" + mMinY + " r:" + mMaxX + " b: " + mMaxY);
	
	                            float lSelectionWidth = mMaxX - mMinX;
	                            float lSelectionHeight = mMaxY - mMinY;
	                            float lSpotWidth = 0;
	                            float lSpotHeight = 0;
	
	                            // The limiting selection side is kept and the other is derived
	                            // from the frame aspect ratio. For example, 200x300 at 16:9
	                            // becomes 200x112.5, while 300x200 becomes 300x168.75, staying
	                            // within the selection.
	                            if (lSelectionWidth < lSelectionHeight * mFrameAspectRatio) {
	                                // Set width
	                                lSpotWidth = lSelectionWidth;
	                                //Set height
	                                lSpotHeight = lSelectionWidth / mFrameAspectRatio;
	
	                            } else {
	                                lSpotHeight = lSelectionHeight;
	                                lSpotWidth = lSelectionHeight * mFrameAspectRatio;
	                            }
	
	                            // The box midpoint and the width and height left over after
	                            // fitting decide how much to trim from each side.
	                            float lMidX = mMinX + lSelectionWidth / 2;
	                            float lMidY = mMinY + lSelectionHeight /2 ;
	
	                            float lDiffSelectionSpotWidth = lSelectionWidth - lSpotWidth;
	                            float lDiffSelectionSpotHeight = lSelectionHeight - lSpotHeight;                            
	                            
	                            //Need to adjust proportionaly
	                            VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;
	                            
	                            // Leftover width is split by where the midpoint sits across the
	                            // surface. On a 1000-wide surface, a box from 600 to 800 fitted to
	                            // width 100 has its midpoint at 700, so 70 is trimmed from the
	                            // left and 30 from the right, giving 670 to 770. Height is split
	                            // the same way.
	                            float lAdjLeft  = lMidX * lDiffSelectionSpotWidth / videoSurfaceView.getWidth();
	                            float lAdjRight  = lDiffSelectionSpotWidth - lAdjLeft;
	
	                            float lAdjTop  = lMidY * lDiffSelectionSpotHeight / videoSurfaceView.getHeight();	                            
	                            float lAdjBottom  = lDiffSelectionSpotHeight - lAdjTop;
	                            
	                            mMinX += lAdjLeft;
	                            mMaxX -= lAdjRight;
	                            mMinY += lAdjTop;  
	                            mMaxY -= lAdjBottom;
	
	                            // All edges are capped to the surface bounds.
	                            mMinX = Math.max(0, mMinX);
	                            mMinY = Math.max(0, mMinY);
	                            mMaxX = Math.min(videoSurfaceView.getWidth(), mMaxX);
	                            mMaxY = Math.min(videoSurfaceView.getHeight(), mMaxY);
	
	                            // The area uses truncated edges, matching the rectangle that is
	                            // applied.
	                            int Area = ((int)mMaxX-(int)mMinX) * ((int)mMaxY-(int)mMinY);
	                            Log.d(TAG, "## Area " +Area);
	
	                            Log.d(TAG, "SpotZoom l:" + mMinX + " t:" + mMinY + " r:" + mMaxX + " b: " + mMaxY);
	
	                            // The bounds check gets the area multiplied by both
	                            // surface-to-frame factors, while the zoom percentage uses the
	                            // unscaled area.
	                            boolean bWithInBounds = withinScaleBounds(Area*mXFactor*mYFactor);
	                            if (bWithInBounds) {
									// A selection at or below the margin percentage resets the
									// zoom instead, and the event still counts as handled.
									if (!(getZoomPercent(Area) > mCropListener.getZoomPercentWithMargin())) 
	                                {
	                                    mCropListener.reset();
	                                    bHandled = true;
	                                    return bHandled;
	                                }

	                                // get crop rect
	                                Log.d(TAG, "Apply Crop");
	                                boolean bApplyCrop = mCropListener.applyCrop(new Rect((int)mMinX, (int)mMinY, (int)mMaxX, (int)mMaxY));
	                                if (bApplyCrop)
	                                {
	                                    // Only an accepted crop updates the zoom state with the
	                                    // selection area.
	                                    mCropListener.adjustZoomState(Area);
	                                }
	                            }
	                        } else {
	                            Log.e(TAG, "IGNORING GESTURE_RECT h:" + lHlt + " w:" + lWdt);
	                        }
	                        // Tracking stops after a tracked release unless the margin check above
	                        // already returned.
	                        setGestureBeingTracked(false);
	                        bHandled = true;
	                    }
	
	                } else {
	                    // More than one pointer was seen during this gesture, or none was counted,
	                    // so tracking stops and the counter is cleared for the next gesture.
	                    setGestureBeingTracked(false);

	                    //Reset max no of pointer
	                    mMaxNumOfPointer = 0;
	                }
	                break;
	            case MotionEvent.ACTION_MOVE:
	                if (isGestureTracked()) {
	                    final VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;
	                    float x = event.getX() - videoSurfaceView.getLeft();
	                    float y = event.getY() - videoSurfaceView.getTop();
	                    // The box grows to enclose every point visited, so dragging back inward
	                    // never shrinks it.
	                    mMinX = Math.min(mMinX, x);
	                    mMaxX = Math.max(mMaxX, x);
	                    mMinY = Math.min(mMinY, y);
	                    mMaxY = Math.max(mMaxY, y);
	                    bHandled = true;
	                }
	
	                break;
	            }
	        }
	        
	        // While zoomed, events are reported as handled even when no box work took place.
	        if(mCropListener.isZoomEnabled()){
	        	bHandled = true;
	        }
	
	        // This runs after the switch, so each release is judged by the counts of the events
	        // before it.
	        if (mMaxNumOfPointer < event.getPointerCount())  {
	            mMaxNumOfPointer = event.getPointerCount();
	        }
        }
        
        return bHandled;
    }
    
    @Override
    protected void updateVideoFrameProperties()
    {
    	super.updateVideoFrameProperties();
    	
        mCropListener.updateVideoFrameData();
        
        // frameWidth and frameHeight come from the base refresh just above, so the super call must
        // come first. For a 1920x1080 frame the ratio is about 1.78, and a 1280-wide surface gives
        // an X factor of about 0.67.
        this.mFrameAspectRatio = (float)frameWidth()/(float)frameHeight();
        
        final VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;   
        this.mPlayerWidth = videoSurfaceView.getWidth();
        this.mPlayerHeight = videoSurfaceView.getHeight();
        this.mPlayerStartX = videoSurfaceView.getLeft();
        this.mPlayerStartY = videoSurfaceView.getTop();
        this.mXFactor = (float)mPlayerWidth/(float)frameWidth();
        this.mYFactor = (float)mPlayerHeight/(float)frameHeight();
        
    }

    @Override
    public void reset()
    {
    	Log.d(TAG, " reset ");
    	super.reset();

    	// Clears the pointer count, box, crop rectangle and tracking flag so that the next down
    	// starts a fresh gesture.
    	this.mMaxNumOfPointer = 0;

    	this.mMinX = 0;
    	this.mMinY = 0;
    	this.mMaxX = 0;
    	this.mMaxY = 0;

    	mCropListener.resetCropRect();
    	
    	setGestureBeingTracked(false);
    }
}
