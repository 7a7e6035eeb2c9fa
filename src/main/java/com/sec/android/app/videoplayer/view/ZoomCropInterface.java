/*
 * Declares what a video view must offer for zooming, panning and cropping: zoom state and
 * percentage with the video's dimensions, a pan offset held as a Point and kept inside a Rect
 * boundary, and a crop Rect. It holds no state; implementers own all behavior.
 */
package com.sec.android.app.videoplayer.view;

import android.graphics.Point;
import android.graphics.Rect;

public interface ZoomCropInterface {
	
	// APIs for Zoom
	public boolean isZoomEnabled();	
	
	public void setZoomState(boolean state);		
	
	public float getZoomPercentWithMargin();	
	
	public int getVideoHeight();	
	
	public int getVideoWidth();
	
	public void adjustZoomState(int mode);
	
	public void reset();
	
	public void updateVideoFrameData();	
	
	// APIs for Pan
	public boolean isPanEnabled();
	
	public void setPanEnabled(boolean state);
	
	public Point getDelta();
	
	public void setDelta(Point delta);
	
	public void adjustBoundary(Rect rect);
	    
	public void resetXYDelta();
	
	// APIs for crop
	public boolean applyCrop(Rect rect);
    public void resetCropRect();
    
    public Rect getCropRect(); 

}
