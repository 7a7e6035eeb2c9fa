/*
 * Captures a still from the video, shows it as a small preview over the player for a fixed time,
 * broadcasts a media-scan intent and shows a toast. addViewTo inflates the preview layout, hides
 * it and attaches it to a RelativeLayout. captureVideo then takes the bitmap, sizes the preview to
 * the image's aspect ratio and schedules a FINISH message. The preview ends through that message,
 * through a touch release on the preview, or through an outside call to destroyCaptureView, and
 * ending it recycles the bitmap. The one bitmap field is shared by capture, sizing and cleanup, so
 * the sizing code may read it only while a preview is showing.
 */
package com.sec.android.app.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.VideoCaptureUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;

public class VideoCaptureView {
    private static final String TAG = "VideoCaptureView";
    private static final int FINISH = 1;
    /**
     * Delay in milliseconds before a shown preview is removed by the FINISH message.
     */
    private static final int CAPTURE_VIEW_TIMEOUT = 3000;

    private RelativeLayout mParentView = null;
    private View mCaptureView = null;
    private Context mContext = null;
    private VideoCaptureUtil mCaptureUtil = null;
    private ImageView mCaptureImage = null;
    private Bitmap mImage = null;

    /**
     * The Handler is built with the no-argument constructor, so it is bound to the looper of the
     * thread that creates this object, and the delayed FINISH runs destroyCaptureView on that
     * thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH:
                    destroyCaptureView();
                    break;

                default:
                    break;
            }
        }
    };

    public VideoCaptureView(Context context) {
        mContext = context;
        mCaptureUtil = new VideoCaptureUtil(mContext);
    }

    public void addViewTo(View view) {
        if (mContext != null) {
            mParentView = (RelativeLayout) view;

            // hide runs before the view is attached, so with capture enabled the preview starts
            // invisible, isShowing reports false, and captureVideo can go ahead.
            makeCaptureView();
            hide();

            if (mParentView != null && mCaptureView != null) {
                mParentView.addView(mCaptureView);
            }
        }
    }

    private void makeCaptureView() {
        mCaptureView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                       .inflate(R.layout.video_capture_view, null);

        initCaptureImageLayout();
    }

    private void initCaptureImageLayout() {
        mCaptureImage = (ImageView) mCaptureView.findViewById(R.id.capture_preview);

        if (mCaptureImage != null) {
            mCaptureImage.setVisibility(View.INVISIBLE);
            mCaptureImage.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            destroyCaptureView();
                            break;

                        default:
                            break;
                    }

                    // Returning false leaves the touch unconsumed; the preview is dismissed when
                    // any touch is released.
                    return false;
                }
            });
        }
    }

    public void captureVideo() {
        // A capture is ignored while a preview is still showing, and also before addViewTo has
        // inflated the views.
        if (mCaptureImage == null || mCaptureView == null || isShowing() ) {
            return;
        }

        if (mCaptureUtil == null) {
            mCaptureUtil = new VideoCaptureUtil(mContext);
        }

        if (!mCaptureUtil.enoughSpace()) {
            Log.e(TAG, "captureVideo. device not have enough space error");
            VUtils.getInstance().showToast(R.string.not_enough_memory);
            return;
        }

        // The previous bitmap is recycled and any pending FINISH is dropped before capturing, so
        // an old timer cannot remove the new preview early.
        clearImages();
        mHandler.removeMessages(FINISH);

        mImage = mCaptureUtil.CaptureVideo();

        if (mImage != null && !mImage.isRecycled()) {
            createCaptureView();
        } else {
            Log.e(TAG, "captureVideo Bitmap returns null!!! Video not captured");
            destroyCaptureView();
        }
    }

    private void createCaptureView() {
        // The scan broadcast and toast run before the preview is checked, so they happen even if
        // the preview cannot be shown.
        updateImageDB();

        if (updateCapturePreview()) {
            show();
            // The timer starts only after show, so each displayed preview is removed after
            // CAPTURE_VIEW_TIMEOUT unless it is dismissed sooner.
            mHandler.sendEmptyMessageDelayed(FINISH, CAPTURE_VIEW_TIMEOUT);
        } else {
            Log.e(TAG, "createCaptureView : updateCapturePreview Error!!!");
        }
    }

    public void destroyCaptureView() {
        if (mHandler != null && mHandler.hasMessages(FINISH)) {
            mHandler.removeMessages(FINISH);
        }

        clearImages();
        hide();

        // With TalkBack on, the controller is shown again and accessibility focus is cleared from
        // the preview image.
        if (mContext != null && VUtils.getInstance().isTalkBackOn(mContext)) {
            final MainVideoView mainVideoView = ((MoviePlayer)mContext).mMainVideoView;

            if (mainVideoView != null) {
                mainVideoView.showController();
            }

            if (mCaptureView != null) {
                mCaptureView.findViewById(R.id.capture_preview).performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
            }
        }
    }

    public void show() {
        // Has no effect when Feature.VIDEO_CAPTURE is off, so isShowing then reflects whatever
        // visibility the inflated layout had.
        if (Feature.VIDEO_CAPTURE) {
            setVisibilityCaptureView(View.VISIBLE);
        }
    }

    public void hide() {
        if (Feature.VIDEO_CAPTURE) {
            setVisibilityCaptureView(View.INVISIBLE);
        }
    }

    private void setVisibilityCaptureView(final int visibility) {
        if (mCaptureView != null) {
            mCaptureView.setVisibility(visibility);

            // If either id is missing from the layout, findViewById returns null. The resulting
            // exception is caught and printed, and the root's visibility set above stays applied.
            try {
                mCaptureView.findViewById(R.id.capture_preview_layout).setVisibility(visibility);
                mCaptureView.findViewById(R.id.capture_preview).setVisibility(visibility);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateImageDB() {
        if (mContext != null) {
            // Broadcasts a media-scan intent carrying a file URI for the external storage root,
            // then shows the "captured" toast.
            mContext.sendBroadcast(new Intent("com.samsung.MEDIA_SCAN",
                                              Uri.parse("file://" + Environment
                                                        .getExternalStorageDirectory())));
            VUtils.getInstance().showToast(R.string.captured, 1);
        }
    }

    public boolean isShowing() {
        // Reads only the root view's visibility, so the result depends on show and hide having
        // taken effect.
        return (mCaptureView != null
                && mCaptureView.getVisibility() == View.VISIBLE);
    }

    private boolean updateCapturePreview() {
        boolean updated = false;

        if (!mImage.isRecycled()) {
            mCaptureImage.setBackground(new BitmapDrawable(mImage));
            _changeCaptureViewLayout();

            updated = true;
        } else {
            Log.e(TAG, "updateCapturePreview - mImage not recycled!!!");
            destroyCaptureView();
        }

        return updated;
    }

    /**
     * Resizes only while the preview is showing, because the sizing code reads the bitmap, which
     * is cleared once the preview is gone.
     */
    public void changeCaptureViewLayout() {
        if (isShowing()) {
            _changeCaptureViewLayout();
        }
    }

    private void _changeCaptureViewLayout() {
        // Reads the current bitmap, so it must only run while one is held.
        final int imageWidth = mImage.getWidth();
        final int imageHeight = mImage.getHeight();

        if (mContext != null) {
            float initWidth = mContext.getResources().getDimension(R.dimen.capture_image_width);
            int bottomMargin = (int)mContext.getResources().getDimension(R.dimen.capture_bottom_margin);
            int rightMargin = (int)mContext.getResources().getDimension(R.dimen.capture_right_margin);
            final View view = ((Activity)mContext).getWindow().getDecorView();

            // In multi window, shrink the preview so it fits inside the window
            if (VUtils.getInstance().isMultiWindow()) {
                if (VUtils.isLandscape()) {
                    final int windowWidth = view.getWidth();

                    // In landscape, initWidth is lowered to the window width when that width is
                    // known (positive) and smaller than initWidth.
                    if (windowWidth > 0 && windowWidth < initWidth) {
                        initWidth = windowWidth;
                    }
                } else {
                    final int windowHeight = view.getHeight();
                    // In portrait, the preview height is worked out first; a 1920×1080 image at
                    // initWidth 600 gives 337. If the window is shorter, initWidth is rescaled so
                    // the preview height equals the window height. A 300 px tall window gives 300
                    // × 1920/1080 = 533 for a landscape image, or 300 for a portrait one.
                    final int height = imageWidth > imageHeight
                            ? (int)(initWidth / ((float)imageWidth / (float)imageHeight))
                            : (int)initWidth;

                    if (windowHeight > 0 && windowHeight < height) {
                        initWidth = imageWidth > imageHeight
                                ? (int)(windowHeight / ((float)imageHeight / (float)imageWidth))
                                : windowHeight;
                    }
                }
            }

            int width;
            int height;

            // The longer image side gets initWidth and the other side keeps the aspect ratio. At
            // 300, a 1920×1080 image gives 300×168 and a 1080×1920 image gives 168×300. A square
            // image takes the else branch and gives 300×300.
            if (imageWidth > imageHeight) {
                width = (int)initWidth;
                height = (int)(initWidth / ((float)imageWidth / (float)imageHeight));
            } else {
                width = (int)(initWidth / ((float)imageHeight / (float)imageWidth));
                height = (int)initWidth;
            }

            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);

            // In multi window the preview is centered at the bottom with its own margin. Otherwise
            // it sits at the bottom, pinned to the right in landscape and centered in portrait.
            if (VUtils.getInstance().isMultiWindow()) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.bottomMargin = (int)mContext.getResources().getDimension(R.dimen.capture_bottom_margin_for_multiwindow);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = bottomMargin;

                if (VUtils.isLandscape()) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.rightMargin = rightMargin;
                } else {
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
            }

            if (mCaptureView != null) {
                mCaptureView.findViewById(R.id.capture_preview_layout).setLayoutParams(lp);
            }
        }
    }

    /**
     * Recycles the bitmap and drops the reference; after this, _changeCaptureViewLayout must not
     * run until a new capture succeeds.
     */
    private void clearImages() {
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
    }

    public void bringToFront() {
        if (mCaptureView != null) {
            mCaptureView.bringToFront();
        }
    }

    public void releaseView() {
        // All callbacks are removed first, so a pending FINISH cannot run destroyCaptureView after
        // the views are released.
        mHandler.removeCallbacksAndMessages(null);

        ViewUnbindUtil.unbindReferences(mParentView);
        ViewUnbindUtil.unbindReferences(mCaptureView);

        mParentView = null;
        mCaptureView = null;
    }
}
