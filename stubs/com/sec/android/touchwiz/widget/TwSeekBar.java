// Stand-in for the vendor TouchWiz seek bar: the framework SeekBar with a change listener that gets this type.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TwSeekBar extends SeekBar {
    public interface OnTwSeekBarChangeListener {
        void onProgressChanged(TwSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(TwSeekBar seekBar);

        void onStopTrackingTouch(TwSeekBar seekBar);
    }

    public TwSeekBar(Context context) {
        super(context);
    }

    public TwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
