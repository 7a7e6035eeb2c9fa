// Stand-in for the vendor TouchWiz check box: a framework-styled check box without the check animation.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TwCheckBox extends TwCompoundButton {
    private TextView mAssociatedTextView;
    private boolean mAnimationEnabled = true;

    public TwCheckBox(Context context) {
        this(context, null);
    }

    public TwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkboxStyle);
    }

    /** textView is the check box's label: it follows the box's enabled state. */
    public void setAssociatedTextView(TextView textView) {
        mAssociatedTextView = textView;
        if (textView != null) {
            textView.setEnabled(isEnabled());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mAssociatedTextView != null) {
            mAssociatedTextView.setEnabled(enabled);
        }
    }

    /** This check box draws no animation, so the switch is only kept. */
    public void setCheckBoxAnimationEnabled(boolean enabled) {
        mAnimationEnabled = enabled;
    }
}
