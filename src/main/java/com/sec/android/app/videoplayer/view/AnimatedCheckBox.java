/*
 * Wraps one check box child: the platform TwCheckBox when that class can be loaded, otherwise a
 * standard CheckBox. The static initializer decides this once for all instances and records it in
 * bAnimateSupport. Every Checkable and state method casts the child by that flag and forwards to
 * it. Check changes from either child go through one registered listener.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

public class AnimatedCheckBox extends LinearLayout implements Checkable {

	public static final String TAG = "AnimatedCheckBox";
	private static final String TW_CHECKBOX_CLASS_NAME = "com.sec.android.touchwiz.widget.TwCheckBox";

	/**
	 * Every forwarding method casts mCheckBox according to this flag, so it has to keep the value
	 * it had when the child was built in initialize.
	 */
	static boolean bAnimateSupport = true;
	private View mCheckBox = null;
	/**
	 * One listener at a time; setting a new one replaces the old one, and null means check changes
	 * are not reported.
	 */
	private OnCheckedChanagedListener listener = null;

	static {
		try {
			// Only whether loading throws matters; the returned Class object is not kept.
			Class.forName(TW_CHECKBOX_CLASS_NAME);
			bAnimateSupport = true;
			Log.i(TAG,
					"TwCheckBox is existed. so can support AnimatedCheckBox");
		} catch (ClassNotFoundException e) {
			bAnimateSupport = false;
			Log.i(TAG,
					"TwCheckBox is NOT existed. so can NOT support AnimatedCheckBox");
		}
	}

	public AnimatedCheckBox(Context context) {
		super(context);
		initialize(context);
	}

	public AnimatedCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * Each child gets a relay that reads the listener field at callback time, so the listener can
	 * be set before or after construction.
	 */
	private void initialize(Context context) {
		if (bAnimateSupport) {
			mCheckBox = new TwCheckBox(context);
			((TwCheckBox) mCheckBox)
					.setOnCheckedChangeListener(new TwCompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								TwCompoundButton buttonView, boolean isChecked) {
							if (listener != null) {
								// The inner child view, not this wrapper, is passed to the
								// listener.
								listener.onCheckedChanged(buttonView, isChecked);
							}
						}
					});
		} else {
			mCheckBox = new CheckBox(context);
			((CheckBox) mCheckBox)
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (listener != null) {
								listener.onCheckedChanged(buttonView, isChecked);
							}
						}
					});
		}

		// The child fills the wrapper, and the gravity below centres its content.
		addView(mCheckBox, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Forwards to the child only and does not call super, so the wrapper's own clickable state
	 * stays unchanged; setFocusableInTouchMode, setFocusable and setEnabled below follow the same
	 * rule.
	 */
	@Override
	public void setClickable(boolean bClickable) {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox).setClickable(bClickable);
		} else {
			((CheckBox) mCheckBox).setClickable(bClickable);
		}
	}

	@Override
	public void setFocusableInTouchMode(boolean bFocusableInTouchMode) {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox)
					.setFocusableInTouchMode(bFocusableInTouchMode);
		} else {
			((CheckBox) mCheckBox)
					.setFocusableInTouchMode(bFocusableInTouchMode);
		}
	}

	@Override
	public void setFocusable(boolean bFocusable) {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox).setFocusable(bFocusable);
		} else {
			((CheckBox) mCheckBox).setFocusable(bFocusable);
		}
	}

	/**
	 * The wrapper keeps no checked state of its own; the child's state is the only source.
	 */
	@Override
	public boolean isChecked() {
		return bAnimateSupport ? ((TwCheckBox) mCheckBox).isChecked()
				: ((CheckBox) mCheckBox).isChecked();
	}

	/**
	 * Setting the state on the child fires the child's change callback, which the relay passes on
	 * to the listener.
	 */
	@Override
	public void setChecked(boolean bChecked) {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox).setChecked(bChecked);
		} else {
			((CheckBox) mCheckBox).setChecked(bChecked);
		}
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox).setEnabled(bEnabled);
		} else {
			((CheckBox) mCheckBox).setEnabled(bEnabled);
		}
	}

	/**
	 * Toggling the child also fires the child's callback, so listeners hear about toggles made
	 * through the wrapper.
	 */
	@Override
	public void toggle() {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox).toggle();
		} else {
			((CheckBox) mCheckBox).toggle();
		}
	}

	/**
	 * Does nothing on the standard CheckBox fallback, which has no associated text view.
	 */
	public void setAssoicatedTextView(TextView textView) {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox).setAssociatedTextView(textView);
		}
	}

	/**
	 * Does nothing on the fallback, where no animation switch is available.
	 */
	public void setCheckBoxAnimationEnabled(boolean enabled) {
		if (bAnimateSupport) {
			((TwCheckBox) mCheckBox).setCheckBoxAnimationEnabled(enabled);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChanagedListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the inner child view and its new checked state.
	 */
	public interface OnCheckedChanagedListener {
		public void onCheckedChanged(View v, boolean isChecked);
	}
}
