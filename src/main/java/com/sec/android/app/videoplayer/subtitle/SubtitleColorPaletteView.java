/*
 * Draws a picker bitmap over a colour palette area, centred on a pointer position that callers set
 * and read back. The bitmap is decoded at construction. Its half-size gives both the starting
 * pointer position and the getMarginX/getMarginY offsets. Each onDraw also resets the view's left
 * and right margins by screen orientation before drawing.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;

public class SubtitleColorPaletteView extends View {

    Context mContext;
    Paint paint;
    Bitmap mPointer;
    boolean mVisible = true;
    int mPointerX = 0;
    int mPointerY = 0;

    public SubtitleColorPaletteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public SubtitleColorPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Starting the pointer at half the bitmap size puts the bitmap's top-left corner at the view
     * origin, e.g. a 40×40 bitmap starts at (20, 20) and is drawn at (0, 0).
     */
    private void init() {
        if (mPointer != null) {
            mPointer.recycle();
            mPointer = null;
        }
        mPointer = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video_color_square_picker);
        mPointerX = mPointer.getWidth()/2;
        mPointerY = mPointer.getHeight()/2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The parent must supply MarginLayoutParams, otherwise this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)this.getLayoutParams();
        int marginLeftRight = 0 ;

        // A value of 0 from VUtils.getScreenOrientation selects the vscao_item_margin_land
        // dimension; any other value selects vscao_item_margin.
        if (VUtils.getScreenOrientation() == 0) {
            marginLeftRight = getResources().getDimensionPixelSize(R.dimen.vscao_item_margin_land);
        } else {
            marginLeftRight = getResources().getDimensionPixelSize(R.dimen.vscao_item_margin);
        }

        params.leftMargin = marginLeftRight;
        params.rightMargin = marginLeftRight;
        this.setLayoutParams(params);

        if (mVisible) {
            canvas.drawBitmap(mPointer, mPointerX - mPointer.getWidth() / 2, mPointerY - mPointer.getHeight() / 2, null);
        }
    }

    /**
     * Only stores the centre; nothing is redrawn until the next onDraw, so callers must invalidate
     * the view to see the move.
     */
    public void setPointerPos(int x, int y) {
        mPointerX = x;
        mPointerY = y;
    }

    public int getMarginX() {
        int ret = 0;
        if (mPointer != null) {
            ret = mPointer.getWidth() / 2;
        }
        return ret;
    }

    public int getMarginY() {
        int ret = 0;
        if (mPointer != null) {
            ret = mPointer.getHeight() / 2;
        }
        return ret;
    }

    public int getPointerX() {
        return mPointerX;
    }

    public int getPointerY() {
        return mPointerY;
    }

    public void setPointerVisible(boolean set) {
        mVisible = set;
    }

}
