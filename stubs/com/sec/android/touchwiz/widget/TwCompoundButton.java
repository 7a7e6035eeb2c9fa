// Stand-in for the vendor TouchWiz two-state button base, on the framework's CompoundButton.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public abstract class TwCompoundButton extends CompoundButton {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(TwCompoundButton buttonView, boolean isChecked);
    }

    public TwCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Reports each change of the checked state to listener (null stops the reports). */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            super.setOnCheckedChangeListener(null);
            return;
        }
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(TwCompoundButton.this, isChecked);
            }
        });
    }
}
