/*
 * Turns a one-finger drag into panning of the zoomed video's crop rectangle. A long press while
 * zoom is on turns panning on. Each later single-pointer move then shifts the crop rectangle
 * through applyDelta by the step since the previous move, reversed and scaled by
 * calculatePanDelta. Lifting the finger turns panning off again. Touch positions are measured from
 * the video surface's left and top, and the crop and pan state lives behind the crop interface.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.app.videoplayer.activity.MoviePlayer;

public class PanDetector extends ZoomEventHandler.ZoomGestureBaseDetector {
	
	private final float PAN_SCALE_OFFSET = 0.8f;
	
	private static final int NUM_POINTER_ALLOWED_FOR_PAN = 1;
	private static final String TAG = "PanDetector";
	
	private ZoomCropInterface mCropInterface;
	private Context mContext;
	private float mPanXStart = 0;
	private float mPanYStart = 0;
	
	public PanDetector(Context ctx, final ZoomCropInterface cropInterface)
	{
		super(ctx);
		mContext = ctx;
		mCropInterface = cropInterface;
	}
	
	/**
	 * Maps one finger step to a crop shift of opposite sign, scaled by 0.8 and truncated before
	 * the sign flip. A step of +10 gives -8, a step of -7 gives 5, and any step whose size reaches
	 * delta gives 0.
	 */
	private int calculatePanDelta(int moveLength, int delta)
	{
		int moveDelta = 0;
		if(moveLength >= 0)
		{
			if (moveLength < delta)
				moveDelta = (int) (moveLength * PAN_SCALE_OFFSET) * (-1);
		}
		else
		{
			moveLength = (moveLength * (-1));
			if (moveLength < delta)
				moveDelta = (int) (moveLength * PAN_SCALE_OFFSET);
		}
		
		return moveDelta;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean bHandled = false;

		VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;
		
		final float adustX = event.getX() - videoSurfaceView.getLeft();

		final float adustY = event.getY() - videoSurfaceView.getTop();

		if(mCropInterface.isZoomEnabled())
		{
			if(event.getAction() == MotionEvent.ACTION_MOVE)
			{
				if(event.getPointerCount() == NUM_POINTER_ALLOWED_FOR_PAN)
				{
					if(mCropInterface.isPanEnabled())
					{
						// A start value of zero means there is no anchor yet, so the first move
						// after a release only records the position.
						if(mPanXStart == 0)
						{
							mPanXStart = adustX;
							mPanYStart = adustY;
						}
						else
						{
							final int panDeltaX = calculatePanDelta((int)(adustX - mPanXStart), mCropInterface.getDelta().x);
							final int panDeltaY = calculatePanDelta((int)(adustY - mPanYStart), mCropInterface.getDelta().y);
							applyDelta(panDeltaX, panDeltaY);
							// The anchor moves to the current point so that each move pans by its
							// own step rather than by the whole drag.
							mPanXStart = adustX;
							mPanYStart = adustY;
						}
						bHandled = true;
					}
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(mCropInterface.isPanEnabled())
				{
					bHandled = true;
					mCropInterface.setPanEnabled(false);
					Log.d(TAG, "PAN is Disabled");
				}
				// Clearing the X anchor makes the next drag record a fresh start point before it
				// pans.
				mPanXStart = 0;
			}
			else if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_DOWN)
			{
				Log.d(TAG, "Inside PAN Motion Event :" + event.getAction() + " Pointer count :" + event.getPointerCount());
				// A single-pointer down is reported as handled, but panning stays off until
				// onLongPress enables it.
				if(event.getPointerCount() == NUM_POINTER_ALLOWED_FOR_PAN)
				{
					bHandled = true;
					Log.d(TAG, "PAN is Enabled");
				}
			}
			
		}
		
		return bHandled ;
	}
	
	/**
	 * Moves the whole crop rectangle by the offsets while keeping its size, and hands the result
	 * to applyCrop.
	 */
	public void applyDelta(int x, int y)
	{
		Rect crop = mCropInterface.getCropRect();

		int nLeft = crop.left + x;
		int nTop = crop.top + y;

		int nRight = crop.right + x;
		int nBottom = crop.bottom + y;

		mCropInterface.applyCrop(new Rect(nLeft, nTop, nRight, nBottom));
	}
	
	private void initZoomParams()
	{
		mCropInterface.resetCropRect();
		mCropInterface.resetXYDelta();
		mCropInterface.setPanEnabled(false);
		
		mPanXStart = 0;
	}
	
	@Override
	public void reset() {
		Log.d(TAG, " reset ");
		super.reset();
		initZoomParams();
	}
	
	/**
	 * Panning becomes possible only through this long press while zoom is on, and it lasts until
	 * the next release or reset.
	 */
	@Override
	public void onLongPress()
	{
		if(mCropInterface.isZoomEnabled())
		{
			mCropInterface.setPanEnabled(true);
		}
		Log.d(TAG, "Long Press Event received : PAN is Enabled");
	}
}
