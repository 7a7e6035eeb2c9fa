/*
 * Draws a small guide map of the video while zoomed: an outer box stands for the whole video and
 * an inner box shows the zoomed part. The constructor sizes and places the map from resources, and
 * callers then feed in the video size and zoomed edges through the setters. Every field is static,
 * so all instances share the last constructor's layout and the last values set, and setZoomMode
 * switches drawing on or off for all of them. None of the setters asks for a redraw, so new values
 * appear on the next onDraw.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.feature.Feature;

public class PanRectView extends View{

	private static int mVideoWidth = 0;
	private static int mVideoHeight = 0;
	private static int mZoomedLeft = 0;
	private static int mZoomedTop = 0;
	private static int mZoomedRight = 0;
	private static int mZoomedBottom = 0;
	
	private static int mGuidemapLeft = 10;
	private static int mGuidemapTop = 180 + 20;
	private static int mGuidemapRight = 170 + 80;
	private static int mGuidemapBottom = 180 + 160;
	
	private static Paint mMyPaint;
	private static Rect mRectBig;
	
	private static int mGuidemapWidth = 0; 
	private static int mGuidemapHeight = 0; 
	
	private DisplayMetrics mDisplayMetrics;
	
	private static boolean mZoomMode = false;
	
	public PanRectView(Context context, int nSurfaceViewWidth, int nSurfaceViewHeight, int nVideoFrameWidth, int nVideoFrameHeight) {
        super(context);

        // Until the setters are called, the zoomed region covers the whole surface.
        mZoomedLeft = 0;
        mZoomedTop = 0;
        mZoomedRight = nSurfaceViewWidth;
        mZoomedBottom = nSurfaceViewHeight;
        
        int mGuidemapDefaultWidth = (int)context.getResources().getDimension(R.dimen.prv_guide_map_width);
        int mGuidemapDefaultHeight = (int)context.getResources().getDimension(R.dimen.prv_guide_map_height);
        
        // For frames that are not wider than they are tall, the default map width and height are
        // swapped so the map follows the frame's orientation.
        mGuidemapWidth = nVideoFrameWidth > nVideoFrameHeight ? mGuidemapDefaultWidth : mGuidemapDefaultHeight;
        mGuidemapHeight = nVideoFrameWidth > nVideoFrameHeight ? mGuidemapDefaultHeight : mGuidemapDefaultWidth;
        
        if(Feature.IS_TABLET){
        	mGuidemapLeft = (int)context.getResources().getDimension(R.dimen.prv_guide_map_left);
        	mGuidemapTop = (int)context.getResources().getDimension(R.dimen.prv_guide_map_top);
        	
        	mGuidemapRight = mGuidemapLeft + mGuidemapWidth;
        	mGuidemapBottom = mGuidemapTop + mGuidemapHeight;
        }else{

        	int nNewWidth;
        	// On non-tablets the map is right-aligned: its right edge sits a resource margin in
        	// from the window width. In multi-window mode that width is the player's previous app
        	// width rather than the display width.
        	if (Feature.MULTIWINDOW) {
        		nNewWidth = ((MoviePlayer)context).getPreviousAppWidth();
        	} else {
        		mDisplayMetrics = context.getResources().getDisplayMetrics();
        		nNewWidth = mDisplayMetrics.widthPixels;
        	}
        	
        	mGuidemapRight = nNewWidth - (int)context.getResources().getDimension(R.dimen.prv_guide_map_right);
            mGuidemapTop = (int)context.getResources().getDimension(R.dimen.prv_guide_map_top);
            mGuidemapLeft = mGuidemapRight - mGuidemapWidth;
            mGuidemapBottom = mGuidemapTop +  mGuidemapHeight;
        }
       
        
        mRectBig = new Rect(mGuidemapLeft, mGuidemapTop, mGuidemapRight, mGuidemapBottom); 
	            
        mMyPaint = new Paint();
    }
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		if(!mZoomMode)
			return;
		
	    mMyPaint.setColor(Color.WHITE);
	    mMyPaint.setStyle(Paint.Style.STROKE);
	    mMyPaint.setStrokeWidth(3);
	    
	    // Each zoomed edge is scaled from video coordinates to map coordinates, so setVideoWidth
	    // and setVideoHeight need nonzero values first. With a 1920-wide video, a 240-wide map and
	    // zoomed edges at 480 and 1440, the inner box spans 60 to 180.
	    float fLeft = (((float)mZoomedLeft/(float)mVideoWidth) * (float)mGuidemapWidth);
	    float fTop = (((float)mZoomedTop/(float)mVideoHeight) * (float)mGuidemapHeight);
	    float fRight = (((float)mZoomedRight/(float)mVideoWidth) * (float)mGuidemapWidth);
	    float fBottom = (((float)mZoomedBottom/(float)mVideoHeight) * (float)mGuidemapHeight);

	    if (fLeft < 0) {fLeft = 0;}
	    if (fTop < 0) {fTop = 0;}
	    if (fRight > mGuidemapWidth) {fRight = mGuidemapWidth;}
	    if (fBottom > mGuidemapHeight) {fBottom = mGuidemapHeight;}

	    // When the zoom covers the whole map, the paint turns transparent so that neither box
	    // shows.
	    if ((fLeft == 0) && (fTop == 0) && (fRight == mGuidemapWidth) && (fBottom == mGuidemapHeight))
	    {
	    	mMyPaint.setColor(Color.TRANSPARENT);
	    }
	    
	    canvas.drawRect(mRectBig, mMyPaint);
	    
	    // Otherwise the outer box keeps the white stroke and the inner box is drawn in red.
	    if ((fLeft != 0) || (fTop != 0) || (fRight != mGuidemapWidth) || (fBottom != mGuidemapHeight))
	    {
	    	mMyPaint.setColor(Color.RED);
	    	mMyPaint.setStyle(Paint.Style.STROKE);
	    }
	    
	    // Inner box coordinates are relative to the map, so they are offset by the map's top-left
	    // corner.
	    Rect mRectSmall = new Rect(mGuidemapLeft + (int)fLeft, mGuidemapTop + (int)fTop, mGuidemapLeft + (int)fRight, mGuidemapTop + (int)fBottom);

	    canvas.drawRect(mRectSmall, mMyPaint);
	}
	
	public void setVideoWidth(int videoWidth)
	{
		mVideoWidth = videoWidth;
	}
	
	public void setVideoHeight(int videoHeight)
	{
		mVideoHeight = videoHeight;
	}
	
	public void setZoomedLeft(int fZoomedLeft)
	{
		mZoomedLeft = fZoomedLeft;
	}
	
	public void setZoomedTop(int fZoomedTop)
	{
		mZoomedTop = fZoomedTop;
	}
	
	public void setZoomedRight(int fZoomedRight)
	{
		mZoomedRight = fZoomedRight;
	}
	
	public void setZoomedBottom(int fZoomedBottom)
	{
		mZoomedBottom = fZoomedBottom;
	}
	
	public static void setZoomMode(boolean val)
	{
		mZoomMode = val;
	}
	
	public static boolean isZoomEnabled()
	{
		return mZoomMode;
	}
}
