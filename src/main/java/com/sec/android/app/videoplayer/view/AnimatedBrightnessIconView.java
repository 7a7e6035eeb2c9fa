/*
 * Draws a bitmap icon and, over it, a filled circle clipped from the left so that only a
 * percentage of its width shows, as a brightness gauge. setIcon loads the bitmap and, through
 * changeValue, scales the circle's reference geometry to the bitmap's real width. setValue maps a
 * raw brightness level to a 0–100 percentage in mValue and invalidates, and onDraw turns that
 * percentage into the clip width. init loads the icon before the first draw, so onDraw always has
 * a bitmap and scaled geometry.
 */
package com.sec.android.app.videoplayer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class AnimatedBrightnessIconView extends View {

	private static final String TAG = "AnimatedBrightnessIconView";

	private Paint mPaint;
	private Bitmap mBmIcon;
	private BitmapDrawable mDrawable;

	/**
	 * Reference geometry in bitmap pixels for an icon mDefaultImageWidth wide; changeValue
	 * multiplies the circle values by (actual bitmap width / mDefaultImageWidth).
	 */
	private int mDefaultImageWidth = 74;
	private int mDefaultImageHeight = 74;
	private float mDefaultCircleRadius = 21.0f;
	private float mDefaultCircleX = 16.0f;
	private float mDefaultCircleY = 16.0f;

	/**
	 * Scaled circle used by onDraw: (mCx, mCy) is the top-left of the circle's bounding square,
	 * whose side is 2 * mRadius.
	 */
	private float mRadius = mDefaultCircleRadius;
	private float mCx = mDefaultCircleX;
	private float mCy = mDefaultCircleY;

	/**
	 * Fill percentage, kept in 0..100 by setValue.
	 */
	private int mValue = 50; //50%
	private int mBrightnessValueMin = 20;
	private int mBrightnessValueMax = 255;

	private ValueAnimator objAnimator;
	private float objAnimationValue = 50f;

	public AnimatedBrightnessIconView(Context context) {
		this(context, null);
		init();
	}

	public AnimatedBrightnessIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public AnimatedBrightnessIconView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LogS.d(TAG, "init");
		setIcon(R.drawable.video_gesture_icon_brightness_empty, true);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xFFC5E0E9);

		setValue(mValue);
	}

	@SuppressWarnings("unused")
	private float getValue() {
		return mValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		canvas.drawBitmap(mBmIcon, 0, 0, null);
		// The clip keeps the left mValue percent of the circle's bounding square, so the fill
		// grows left to right; with radius 21, offset 16 and mValue 50 the clip spans x from 16 to
		// 37.
		canvas.clipRect(
				mCx,
				mCy,
				(mRadius * 2.0f) * (((float) mValue) / 100.0f) + mCx,
				(mRadius * 2.0f) + mCy);
		canvas.drawCircle(mCx + mRadius, mCy + mRadius, mRadius, mPaint);

		// Restoring drops the clip so nothing drawn later on this canvas is cut off.
		canvas.restore();
	}

	private void changeValue() {
		// Width is cast to float so the ratio is not truncated; a 148-pixel bitmap against a
		// default of 74 gives scale 2, radius 42 and offset 32.
		float scale = (float) mBmIcon.getWidth() / mDefaultImageWidth;

		mRadius = mDefaultCircleRadius * scale;
		mCx = mDefaultCircleX * scale;
		mCy = mDefaultCircleY * scale;
	}

	public void setIcon(int id, boolean needChange) {
		LogS.d(TAG, "setIcon(2)");
		// The cast needs the resource to be a BitmapDrawable, otherwise it throws
		// ClassCastException.
		mDrawable = (BitmapDrawable) getResources().getDrawable(id);
		mBmIcon = mDrawable.getBitmap();

		// With needChange false the earlier scaled geometry is kept even if the new bitmap has a
		// different width.
		if (needChange) {
			changeValue();
		}
	}

	/**
	 * Replaces the reference geometry first, so the setIcon call below scales the new values, not
	 * the old ones.
	 */
	public void setIcon(int id, int imageWidth, int imageHeight, int radius,
			int cx, int cy) {
		LogS.d(TAG, "setIcon(6)");
		mDefaultImageWidth = imageWidth;
		mDefaultImageHeight = imageHeight;
		mDefaultCircleRadius = radius;
		mDefaultCircleX = cx;
		mDefaultCircleY = cy;

		setIcon(id, true);
	}

	/**
	 * Min and max only affect later setValue calls; the percentage already shown is not
	 * recomputed.
	 */
	public void setBrightnessValueMin(int value) {
		LogS.d(TAG, "setBrightnessValueMin : " + value);
		mBrightnessValueMin = value;
	}

	public void setBrightnessValueMax(int value) {
		LogS.d(TAG, "setBrightnessValueMax : " + value);
		mBrightnessValueMax = value;
	}

	public void setValue(int val) {
		LogS.d(TAG, "setValue : " + val);
		int value;

		if (objAnimator != null && objAnimator.isRunning()) {
			objAnimator.cancel();
		}

		// val is divided by the span without subtracting the minimum; with defaults 255 and 20 the
		// span is 235, so val 117 gives 117 / 235 * 100 = 49.78, truncated to 49.
		value = (int) ((float) val / (float) (mBrightnessValueMax - mBrightnessValueMin) * 100.0f);

		// Results of 96 to 99 snap down to 96 while exactly 100 stays full; 98 becomes 96, 150
		// becomes 100, and -5 becomes 0.
		if (value > 100)
			value = 100;
		else if (value >= 96 && value < 100)
			value = 96;
		else if (value < 0)
			value = 0;
		mValue = value;

		// Only schedules a redraw; onDraw reads mValue later on the UI thread.
		invalidate();
	}
}
