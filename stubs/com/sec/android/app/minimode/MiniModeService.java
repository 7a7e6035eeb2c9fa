// Stand-in for the vendor popup-window host service: shows the service's main view in an overlay window.
package com.sec.android.app.minimode;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * The window is added on the first show() (which a start command makes) and removed in onDestroy.
 * Subclasses change its place and size through getAttributes()/setAttributes().
 */
public class MiniModeService extends Service {
    private WindowManager mWindowManager;
    private RelativeLayout mMainView; // a RelativeLayout: the popup aligns its subtitle view to the bottom of it
    private final WindowManager.LayoutParams mAttributes = new WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            PixelFormat.TRANSLUCENT);
    private boolean mAdded = false;
    private boolean mShownOnce = false;
    private boolean mDragRestricted = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mMainView = new RelativeLayout(this);
        mAttributes.gravity = Gravity.TOP | Gravity.LEFT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        show();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mAdded) {
            mWindowManager.removeView(mMainView);
            mAdded = false;
        }
        super.onDestroy();
    }

    /**
     * Puts contentView in the window. A view with closeId stops the service when clicked, a view
     * with titleId drags the window; -1 means none. This window has no further buttons, so the
     * last two ids are not used.
     */
    public void setContentView(View contentView, int closeId, int titleId, int buttonId1, int buttonId2) {
        mMainView.removeAllViews();
        mMainView.addView(contentView);
        View close = closeId == -1 ? null : contentView.findViewById(closeId);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });
        }
        View title = titleId == -1 ? null : contentView.findViewById(titleId);
        if (title != null) {
            title.setOnTouchListener(new TouchListener());
        }
    }

    public View getMainView() {
        return mMainView;
    }

    public void show() {
        if (!mAdded) {
            mWindowManager.addView(mMainView, mAttributes);
            mAdded = true;
        }
        mMainView.setVisibility(View.VISIBLE);
        mShownOnce = true;
    }

    public void hide() {
        mMainView.setVisibility(View.GONE);
    }

    /** True once the window has had its first show. */
    public boolean isFirstShow() {
        return mShownOnce;
    }

    /** The window's live attributes; pass them to setAttributes to apply a change. */
    public WindowManager.LayoutParams getAttributes() {
        return mAttributes;
    }

    public void setAttributes(WindowManager.LayoutParams attrs) {
        if (attrs != mAttributes) {
            mAttributes.copyFrom(attrs);
        }
        updateWindow();
    }

    public void move(int x, int y) {
        mAttributes.x = x;
        mAttributes.y = y;
        updateWindow();
    }

    public void enableDim(boolean enable) {
        if (enable) {
            mAttributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        } else {
            mAttributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        updateWindow();
    }

    /** When enabled, dragging keeps the whole window on the screen. */
    public void enableDragRestriction(boolean enable) {
        mDragRestricted = enable;
    }

    private void updateWindow() {
        if (mAdded) {
            mWindowManager.updateViewLayout(mMainView, mAttributes);
        }
    }

    /** Drags the window with the finger. */
    public class TouchListener implements View.OnTouchListener {
        private float mDownRawX;
        private float mDownRawY;
        private int mDownX;
        private int mDownY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mAttributes.x;
                mDownY = mAttributes.y;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = mDownX + (int) (event.getRawX() - mDownRawX);
                int y = mDownY + (int) (event.getRawY() - mDownRawY);
                if (mDragRestricted) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    x = Math.max(0, Math.min(x, dm.widthPixels - mMainView.getWidth()));
                    y = Math.max(0, Math.min(y, dm.heightPixels - mMainView.getHeight()));
                }
                move(x, y);
                break;
            default:
                break;
            }
            return true;
        }
    }
}
