package com.sec.android.app.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HoverPopupWindow;
import android.widget.SeekBar;

/**
 * The controller's seek bar: a SeekBar whose change listener gets this type, with hover tracking
 * (the progress under a hovering pointer) and the hover popup shown above it while hovering,
 * and the marker drawables of the snapshot points.
 */
public class TwSeekBar extends SeekBar {
	/** Popup type 0: no hover popup. */
	private static final int HOVER_POPUP_TYPE_NONE = 0;

	public interface OnTwSeekBarChangeListener {
		void onProgressChanged(TwSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(TwSeekBar seekBar);

		void onStopTrackingTouch(TwSeekBar seekBar);
	}

	public interface OnSeekBarHoverListener {
		void onHoverChanged(TwSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingHover(TwSeekBar seekBar, int progress);

		void onStopTrackingHover(TwSeekBar seekBar);
	}

	private OnSeekBarHoverListener mHoverListener = null;
	private HoverPopupWindow mHoverPopupWindow = null;
	private int mHoverPopupType = HOVER_POPUP_TYPE_NONE;
	private int[] mMarkerDrawables = null;

	public TwSeekBar(Context context) {
		super(context);
	}

	public TwSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Reports progress and tracking to listener (null stops the reports). */
	public void setOnTwSeekBarChangeListener(final OnTwSeekBarChangeListener listener) {
		if (listener == null) {
			setOnSeekBarChangeListener(null);
			return;
		}
		setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(TwSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(TwSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(TwSeekBar.this);
			}
		});
	}

	public void setOnSeekBarHoverListener(OnSeekBarHoverListener listener) {
		mHoverListener = listener;
	}

	public void setHoverPopupType(int type) {
		mHoverPopupType = type;
		if (type == HOVER_POPUP_TYPE_NONE && mHoverPopupWindow != null) {
			mHoverPopupWindow.dismiss();
		}
	}

	/**
	 * The popup shown while hovering; null while the popup type is none.
	 */
	public HoverPopupWindow getHoverPopupWindow() {
		if (mHoverPopupType == HOVER_POPUP_TYPE_NONE) {
			return null;
		}
		if (mHoverPopupWindow == null) {
			mHoverPopupWindow = new HoverPopupWindow(this);
		}
		return mHoverPopupWindow;
	}

	public void setMarkerDrawable(int[] drawableIds) {
		mMarkerDrawables = drawableIds;
		invalidate();
	}

	public void resetMarkerDrawable() {
		mMarkerDrawables = null;
		invalidate();
	}

	@Override
	public boolean onHoverEvent(MotionEvent event) {
		if (mHoverListener != null && isEnabled()) {
			int progress = getHoverProgress(event.getX());
			HoverPopupWindow popup = getHoverPopupWindow();

			switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
					mHoverListener.onStartTrackingHover(this, progress);
					if (popup != null) {
						popup.show();
					}
					break;
				case MotionEvent.ACTION_HOVER_MOVE:
					mHoverListener.onHoverChanged(this, progress, true);
					if (popup != null) {
						popup.show();
					}
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					mHoverListener.onStopTrackingHover(this);
					if (popup != null) {
						popup.dismiss();
					}
					break;
				default:
					break;
			}
		}
		return super.onHoverEvent(event);
	}

	/**
	 * The progress under x, within the track between the paddings.
	 */
	private int getHoverProgress(float x) {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			return 0;
		}
		float scale = (x - getPaddingLeft()) / available;
		scale = Math.max(0f, Math.min(1f, scale));
		return Math.round(scale * getMax());
	}
}
