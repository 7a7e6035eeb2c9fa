/*
 * Scales the root view's background bitmap to the root's exact size after each layout, choosing
 * the landscape or portrait resource by the root's shape. setRootView and setRootBgResourceId must
 * be called before the first layout: onLayout reads mRootView without a check and does nothing
 * while either id is 0. The last root size and resource id are cached, so the bitmap is rebuilt
 * only when one of them changes.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

public class GridViewEx extends GridView {
	private static final String TAG = "GridViewEx";
	View mRootView;
	/**
	 * mSrcBitMap is a mutable copy of the current resource and is reloaded when the resource id
	 * changes; mNewBgDrawable holds the scaled bitmap, which is recycled before each rebuild.
	 */
	Bitmap mSrcBitMap = null;
	BitmapDrawable mNewBgDrawable = null;
	int mOldRootWidth = 0;
	int mOldRootHeight = 0;
	int mOldBgRsrcId = 0;
	int mLandBgRsrcId = 0;
	int mPortBgRsrcId = 0;
	
	public GridViewEx(Context context) {
		super(context);
	}
	
	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setRootView(View rootView) {
		mRootView = rootView;
	}
	
	public void setRootBgResourceId(int LandId, int PortId) {
		mLandBgRsrcId = LandId;
		mPortBgRsrcId = PortId;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int widthSize = mRootView.getWidth();
		int heightSize = mRootView.getHeight();
		
		Log.w(TAG, "onLayout root width = " + widthSize + ", hegiht = " + heightSize);
		if ((mLandBgRsrcId != 0) && (mPortBgRsrcId != 0) 
				&& (widthSize > 0) && (heightSize > 0)) {
			// A square root view counts as landscape.
			int newBgId = (widthSize >= heightSize) ? mLandBgRsrcId : mPortBgRsrcId;
			int orgWidth = 0;
			int orgHeight = 0;
			float scaleHeight = 0;
			float scaleWidth = 0;
			float degree = 0;
			int imageWide;
			int layoutWide;
			Bitmap mBgBitMap;
			
			if((mOldRootWidth != widthSize)||(mOldRootHeight != heightSize)||(mOldBgRsrcId != newBgId)) {
				Resources mResources = ((mContext != null) ? mContext.getResources():null);

				if (mResources != null){
					
					if (mNewBgDrawable != null) {
						if(mNewBgDrawable.getBitmap() != null) {
							mNewBgDrawable.getBitmap().recycle();
						}
						mNewBgDrawable = null;
					}
					if ((mSrcBitMap == null) || (mOldBgRsrcId != newBgId)) {
						BitmapDrawable mBgDrawable = (BitmapDrawable)mResources.getDrawable(newBgId);
						mSrcBitMap = mBgDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
					}
					orgWidth=mSrcBitMap.getWidth();
					orgHeight=mSrcBitMap.getHeight();
					// A mismatch between the image's and the layout's orientation rotates the
					// bitmap 90 degrees and scales each side to the opposite layout side. Example:
					// a 1920x1080 image on a 1080x1920 root gets scales 1920/1920 and 1080/1080,
					// then rotation makes it 1080 wide by 1920 tall.
					imageWide = ((orgWidth >= orgHeight) ? 1 : -1);
					layoutWide = ((widthSize >= heightSize) ? 1 : -1);
					if (imageWide*layoutWide == 1) {	// still
						scaleWidth = ((float)widthSize)/orgWidth;
						scaleHeight = ((float)heightSize)/orgHeight;
						degree = 0;
					} else { 							// rotate 
						scaleWidth = ((float)heightSize)/orgWidth;
						scaleHeight = ((float)widthSize)/orgHeight;
						degree = 90;
					}		
					// CREATE A MATRIX FOR THE MANIPULATION
					Matrix matrix = new Matrix();
					// RESIZE THE BIT MAP
					matrix.postScale(scaleWidth, scaleHeight);
					// ROTATE THE BIT MAP
					matrix.postRotate(degree);
					mBgBitMap = Bitmap.createBitmap(mSrcBitMap, 0, 0, orgWidth, orgHeight, matrix, true);

					mNewBgDrawable = new BitmapDrawable(mBgBitMap);
					mRootView.setBackgroundDrawable(mNewBgDrawable);
					mOldRootWidth = widthSize;
					mOldRootHeight = heightSize;
					mOldBgRsrcId = newBgId;
				}
			}
		}
	}
}
