/*
 * Holds the row of chapter items in the preview strip and reports taps on them to an
 * onSelectedListener. init must be called before addView, because it sets the inflater and the
 * sizes that addView uses. Each addView call inflates one item, gives it click, focus, touch and
 * key feedback, and returns a Preview holding the item's views. The listener's getChapterIdx tells
 * the handlers which item keeps the select frame when the pressed or focused look is removed.
 */
package com.sec.android.app.videoplayer.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.videowall.ChapterView;

public class PreviewLayout extends LinearLayout {
    private LayoutInflater vi;
    private int DisplayHeight;
    private int DisplayWidth;
    private onSelectedListener mListener;
    private int PreviewMargin;

    /**
     * Implemented by PreviewDialog: onSelected receives the tapped item's child index, and
     * getChapterIdx returns the currently marked chapter.
     */
    public interface onSelectedListener {
        public void onSelected(int index);
        public int getChapterIdx();
    }

    public PreviewLayout(Context context) {
        super(context);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stores the display size used for each thumbnail and the left margin of each item.
     */
    public void init(int DisplayWidth, int DisplayHeight, int PreviewMargin) {
        vi = (LayoutInflater)getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.DisplayWidth = DisplayWidth;
        this.DisplayHeight = DisplayHeight;
        this.PreviewMargin = PreviewMargin;
    }

    public Preview addView() {
        // Inflated with no parent; only previewlinearlayout is added to this layout, at the end of
        // the function.
        View v = vi.inflate(R.layout.preview_item, null);

        final LinearLayout previewlinearlayout = (LinearLayout) v.findViewById(R.id.previewlinearlayout);
        previewlinearlayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mListener != null) {
                    // The index is the item's position among this layout's children, which matches
                    // the order of addView calls and so the chapter index.
                    mListener.onSelected(indexOfChild(v));
                }
            }
        });
        previewlinearlayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.findViewById(R.id.previewlayout).setBackgroundResource(R.drawable.video_player_preview_frame_focus);
                } else if (mListener != null) {
                    if (mListener.getChapterIdx() == indexOfChild(v)) {
                        v.findViewById(R.id.previewlayout).setBackgroundResource(R.drawable.video_player_preview_frame_select);
                    } else {
                        v.findViewById(R.id.previewlayout).setBackgroundResource(R.drawable.video_player_preview_frame);
                    }
                    v.findViewById(R.id.previewlayout).setAlpha(1f);
                }
            }
        });
        previewlinearlayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing dims the item to 0.3 with the select frame as feedback.
                    v.findViewById(R.id.previewlayout).setBackgroundResource(R.drawable.video_player_preview_frame_select);
                    v.findViewById(R.id.previewlayout).setAlpha(0.3f);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move that stays inside the item's bounds keeps the pressed look.
                    if (event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                        break;
                    }
                    // pointer left the item: restore the frame like a cancel
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (mListener != null) {
                        if (mListener.getChapterIdx() == indexOfChild(v)) {
                            v.findViewById(R.id.previewlayout).setBackgroundResource(R.drawable.video_player_preview_frame_select);
                        } else {
                            v.findViewById(R.id.previewlayout).setBackgroundResource(R.drawable.video_player_preview_frame);
                        }

                        v.findViewById(R.id.previewlayout).setAlpha(1f);
                    }
                    break;
                }
                // Returning false lets the click listener still receive the tap.
                return false;
            }
        });

        previewlinearlayout.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Center and Enter dim the item like a touch; returning false leaves the
                        // click to the default key handling.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            v.findViewById(R.id.previewlayout).setBackgroundResource(R.drawable.video_player_preview_frame_select);
                            v.findViewById(R.id.previewlayout).setAlpha(0.3f);
                        }
                        break;
                }
                return false;
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(PreviewMargin, 0, 0, 0);
        previewlinearlayout.setLayoutParams(lp);

        previewlinearlayout.setFocusable(true);
        LinearLayout previewlayout = (LinearLayout) v.findViewById(R.id.previewlayout);
        ChapterView chapterview = (ChapterView) v.findViewById(R.id.previewchapterview);
        // The thumbnail is one pixel smaller than the display size in each direction, with 1 px
        // margins, so a thin edge of the frame shows around it.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(DisplayWidth-1, DisplayHeight-1, Gravity.CENTER);
        fp.setMargins(1, 1, 1, 1);
        chapterview.setLayoutParams(fp);
        // Hidden until PreviewDialog's handler receives a success message for this item.
        chapterview.setVisibility(View.GONE);
        ProgressBar progresss = (ProgressBar) v.findViewById(R.id.previewprogresss);
        ImageView nochapterimage = (ImageView) v.findViewById(R.id.previewnochapterimage);
        TextView chaptertime = (TextView) v.findViewById(R.id.previewchaptertime);
        Preview pv = new Preview(previewlayout, chapterview, progresss, nochapterimage, chaptertime);
        addView(previewlinearlayout);
        return pv;
    }

    public void setSelectedListener(onSelectedListener listener) {
        mListener = listener;
    }
}
