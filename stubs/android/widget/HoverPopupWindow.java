// Stand-in for the vendor hover popup (the tip shown while a pen or finger hovers over a view), on a framework PopupWindow.
package android.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The popup belongs to an anchor view and shows below it, shifted by the position offset. Before
 * showing, the listener may set the content; returning false from it cancels the show. The
 * vendor hover effects (guide line, animation, info picker) are not drawn, so their switches are
 * only kept.
 */
public class HoverPopupWindow {
    public interface HoverPopupListener {
        boolean onSetContentView(View parentView, HoverPopupWindow hpw);
    }

    private final View mAnchor;
    private final PopupWindow mPopup;
    private HoverPopupListener mListener;
    private int mGravity;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mGuideLineEnabled;
    private boolean mAnimationEnabled;
    private int mGuideLineFadeOffset;
    private boolean mInfoPickerMoveEnabled;
    private boolean mProgressBarInstance;

    public HoverPopupWindow(View anchor) {
        mAnchor = anchor;
        mPopup = new PopupWindow(anchor.getContext());
        mPopup.setTouchable(false);
    }

    public void setContent(View view) {
        setContent(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        mPopup.setContentView(view);
        mPopup.setWidth(params.width);
        mPopup.setHeight(params.height);
        if (mPopup.isShowing()) {
            mPopup.update(mAnchor, mOffsetX, mOffsetY, params.width, params.height);
        }
    }

    public void setHoverPopupListener(HoverPopupListener listener) {
        mListener = listener;
    }

    public void setPopupGravity(int gravity) {
        mGravity = gravity;
    }

    public void setPopupPosOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        if (mPopup.isShowing()) {
            mPopup.update(mAnchor, x, y, -1, -1);
        }
    }

    public void setFHGuideLineEnabled(boolean enabled) {
        mGuideLineEnabled = enabled;
    }

    public void setFHAnimationEnabled(boolean enabled) {
        mAnimationEnabled = enabled;
    }

    public void setGuideLineFadeOffset(int offset) {
        mGuideLineFadeOffset = offset;
    }

    public void setInfoPickerMoveEabled(boolean enabled) {
        mInfoPickerMoveEnabled = enabled;
    }

    public void setInstanceOfProgressBar(boolean isProgressBar) {
        mProgressBarInstance = isProgressBar;
    }

    /** What a hover over the anchor does: asks the listener for content, then shows it. */
    public void show() {
        if (mListener != null && !mListener.onSetContentView(mAnchor, this)) {
            return;
        }
        if (mPopup.getContentView() != null && !mPopup.isShowing()) {
            mPopup.showAsDropDown(mAnchor, mOffsetX, mOffsetY);
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
