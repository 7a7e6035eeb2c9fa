/*
 * A row container that paints a progress strip behind its children. The strip's length is derived
 * at draw time from a percentage of the view's current width.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sec.android.app.videoplayer.R;

public class ListInfoView extends LinearLayout
{
	private int mPercent = 0;
	private int mProgress;
	private boolean bProgressing;
    private int mWindowWidth;
    
	public ListInfoView(Context context) {
		super(context);
	}

	public ListInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

    /**
     * The stored value is overwritten on the next draw, which recomputes it from the percent.
     */
    public void setProgress( int progress ) {
        mProgress = progress ;
	}
    
    public int getProgress() {
        return mProgress ;
    }
    
    public void setProgressStatus( boolean b ) {
    	bProgressing = b;
    }
    
    public boolean isProgressing() {
    	return bProgressing;
    }

	/**
	 * Percent of the width to fill. Values above 100 are capped at full width when drawing; zero
	 * or below draws nothing.
	 */
	public void setPercent(int per){
		mPercent = per;
	}
    
    private double getOnePercentSize()
    {
        return (mWindowWidth/100.0) ;
    }
    
    protected void dispatchDraw(Canvas canvas)
    {  
        // Width 720 and percent 50 give 7.2 px per percent, so progress 360. The strip then spans
        // 0 to 360 plus the glow drawable's intrinsic width.
        mWindowWidth = getWidth();  
        mProgress = (int) ( mPercent * getOnePercentSize() ) ;
        
    	Drawable dProgressGlow = getContext().getResources().getDrawable(R.drawable.video_list_progress_bar); 
        
        int progressGlowWidth = (int) dProgressGlow.getIntrinsicWidth();
        
        Rect mRectProgressGlow = new Rect();
        
        if (mProgress > 0)
        {
        	if( mProgress <= mWindowWidth ) {
        		mRectProgressGlow.set(0, 0, mProgress+progressGlowWidth, getHeight()) ; 
        	} else {
        		mRectProgressGlow.set(0, 0, mWindowWidth+progressGlowWidth, getHeight()) ; 
        	}
        	
        	dProgressGlow.setBounds(mRectProgressGlow); 
        	dProgressGlow.draw(canvas);         	
        }
    	
        // Children are drawn after the strip, so they appear on top of it.
        super.dispatchDraw(canvas);        
    }
}
