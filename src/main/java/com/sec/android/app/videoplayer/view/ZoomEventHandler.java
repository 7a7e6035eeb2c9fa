/*
 * Routes touch events from the video view to a list of zoom gesture detectors, and applies zoom as
 * a crop of the decoded video through the shared VideoServiceUtil. Each event first goes through
 * double-tap detection, which can restore the full-frame crop and reset every detector, and then
 * through long-press tracking relative to the video surface. Otherwise the event goes to the
 * detector already tracking a gesture, or to the first detector that handles it and starts
 * tracking. The static crop methods and fields are shared by all instances, and the nested base
 * detector gives concrete detectors the frame size, zoom limits and zoom percentage.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;

public class ZoomEventHandler implements Handler.Callback {
    private static final String TAG = "ZoomEventHandler";
    /**
     * Pixel-count threshold for the higher zoom limit: a 1280x720 frame gives exactly 921600 and
     * qualifies, while 720x480 gives 345600 and does not.
     */
    private static final int HD_FRAME_RECT = 921600;
    private ArrayList<ZoomGestureBaseDetector> mGestureDetectors = new ArrayList<ZoomGestureBaseDetector>();
    /**
     * Detector that last handled an event and started tracking; it is offered events first until
     * it stops tracking or a double tap clears it.
     */
    private ZoomGestureBaseDetector mCurrTrackedDetector = null;
    /**
     * Static and overwritten by every constructor, so the static crop methods use the latest
     * instance's service and context, and a handler must exist before they are called.
     */
    private static VideoServiceUtil mServiceUtil = null;
    private static Context mContext = null;
    private LinearZoomDetector mLinearZoomDetector = null;
    private long mLastPositionTapTime = 0;
    private long mLongPressTapTime = 0;
    private Point mLongPressAnchor = null;
    private float mLastPositionX = 0;
    private float mLastPositionY = 0;

    private static int ZOOM_RESET_MARGIN = 0;
    private static final int MIN_INTERVAL_FOR_DOUBLE_TAP_DETECTION = 500;

    public ZoomEventHandler(Context app) {

        mServiceUtil = VideoServiceUtil.getInstance();
        // The Handler binds to the constructing thread's Looper, so construction needs a thread
        // that has one; its messages return to handleMessage.
        mHandler = new Handler(this);
        mContext = app;
        ZOOM_RESET_MARGIN = (int) (app.getResources().getDimension(R.dimen.zoom_reset_doubletap_margin));

        mLinearZoomDetector = new LinearZoomDetector(app);
        mGestureDetectors.add(mLinearZoomDetector);
    }

    public void bringToFront() {
        if (mLinearZoomDetector != null) {
            mLinearZoomDetector.bringToFront();
        }
    }

    /**
     * Returns false for the lifting event of a double tap, because that branch only resets
     * detectors and never sets bHandled.
     */
    public boolean onTouchEvent(MotionEvent e) {
        int detectorCount = mGestureDetectors.size();
        boolean bHandled = false;
        // The reset check and long-press bookkeeping run before any detector sees the event, so a
        // double tap wins over an ongoing gesture.
        boolean bReset = isZoomReset(e);
        CheckforLongPress(e);
        for (int index = 0; index < detectorCount; index++) {
            if (bReset) {
                mGestureDetectors.get(index).reset();
            } else {
                if (mCurrTrackedDetector != null && mCurrTrackedDetector.isGestureTracked()) {
                    bHandled = mCurrTrackedDetector.onTouchEvent(e);
                    Log.w(TAG, "Tracked Event Handled :" + bHandled + " Tracked:"
                            + mCurrTrackedDetector.isGestureTracked());
                }
                if (bHandled)
                    break;
                bHandled = mGestureDetectors.get(index).onTouchEvent(e);
                // A detector becomes current only when it both handles the event and reports that
                // it is tracking; handling alone leaves the current detector unchanged.
                if (bHandled && mGestureDetectors.get(index).isGestureTracked()) {
                    mCurrTrackedDetector = mGestureDetectors.get(index);
                    break;
                }
            }
        }
        Log.w(TAG, "ZoomEventHandler onTouchEvent:" + bHandled);
        return bHandled;
    }

    /**
     * Treats two lifts as a double tap when their presses are under 500 ms apart and both axes
     * moved less than ZOOM_RESET_MARGIN. For example, with a 20 px margin, taps pressed at 1000 ms
     * and 1300 ms at (200,300) and (205,302) reset the zoom.
     */
    private boolean isZoomReset(MotionEvent e) {
        boolean bReset = false;
        int action = e.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_UP) {
            // getDownTime is the time the current gesture was first pressed, so the interval is
            // measured press to press even though the check runs on lift.
            final long currTapTime = e.getDownTime();
            if ((currTapTime - mLastPositionTapTime) < MIN_INTERVAL_FOR_DOUBLE_TAP_DETECTION
                    && (Math.abs(mLastPositionX - e.getX()) < ZOOM_RESET_MARGIN)
                    && Math.abs(mLastPositionY - e.getY()) < ZOOM_RESET_MARGIN) {
                Log.d(TAG, "isZoomReset : bReset = " + bReset);
                // The crop is sent again only if a custom crop was applied since the last default
                // one.
                if (bIsDefaultVideoCropSet == false) {
                    setDefaultVideoCrop();
                }
                bReset = true;
                mCurrTrackedDetector = null;
                // Clearing the stored tap makes a third quick tap start a new pair instead of
                // resetting again.
                mLastPositionTapTime = 0;
                mLastPositionX = 0;
                mLastPositionY = 0;
            } else {
                mLastPositionTapTime = currTapTime;
                mLastPositionX = e.getX();
                mLastPositionY = e.getY();
            }
        }
        return bReset;

    }

    private void CheckforLongPress(MotionEvent e) {
        int action = e.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        // sVideoSurfaceView is dereferenced on every event, so it must be set before touches reach
        // this handler.
        VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;
        float adustX = e.getX() - videoSurfaceView.getLeft();
        float adustY = e.getY() - videoSurfaceView.getTop();
        if (actionCode == MotionEvent.ACTION_DOWN && e.getPointerCount() == 1) {
            // mLongPressTapTime is only ever cleared in this class, so each single-finger press
            // records a new anchor and notifies every detector at once.
            if (mLongPressTapTime == 0) {
                mLongPressAnchor = new Point((int) adustX, (int) adustY);
                Log.d(TAG, "LongPress SET MotionEvent " + e.getAction());
                for (int index = 0; index < mGestureDetectors.size(); index++) {
                    mGestureDetectors.get(index).onLongPress();
                }

            }
        } else if (actionCode != MotionEvent.ACTION_MOVE || mLongPressAnchor == null
                || (!(Math.abs(mLongPressAnchor.x - adustX) < 10) && !(Math.abs(mLongPressAnchor.y - adustY) < 10))) {
            // Cancel unless a move stays near the anchor on at least one axis
            Log.d(TAG, "LongPRessCancled MotionEvent " + e.getAction());
            mLongPressTapTime = 0;
            // Drops any pending message 100 so handleMessage does not fire a long press after the
            // cancel.
            mHandler.removeMessages(100);
        }
    }

    /**
     * Marks the crop as custom so that the next double tap restores the full frame.
     */
    public static int setVideoCrop(int left, int top, int right, int bottom) {
        bIsDefaultVideoCropSet = false;
        return _setVideoCrop(left, top, right, bottom);
    }

    /**
     * Lets the service refresh the zoom when the player reports state 1 for a DRM file.
     */
    private static void checkZoomForPlayerPauseState() {
        if ((mServiceUtil != null) && (mServiceUtil.getPlayerState() == 1)
                && (VideoFileInfo.getInstance(mContext).isDRMFile())) {
            mServiceUtil.handleZoomOnPause();
        }
    }

    /**
     * Starts true so that a double tap before any custom crop does not send the full-frame crop
     * again.
     */
    private static boolean bIsDefaultVideoCropSet = true;

    public static int setDefaultVideoCrop() {
        bIsDefaultVideoCropSet = true;
        // The full frame runs from the origin to the video's width and height as reported by the
        // service.
        return _setVideoCrop(0, 0, mServiceUtil.getVideoWidth(), mServiceUtil.getVideoHeight());
    }

    private static int _setVideoCrop(int left, int top, int right, int bottom) {
        // Every edge is made even before it is sent. The return value is always 0 whatever the
        // service does.
        mServiceUtil.setVideoCrop(getEvenCoOrdinate(left), getEvenCoOrdinate(top), getEvenCoOrdinate(right),
                getEvenCoOrdinate(bottom));
        checkZoomForPlayerPauseState();
        return 0;
    }

    // Rounds a positive odd coordinate down to the next even value
    private static int getEvenCoOrdinate(int iCoordinate) {
        // For example, 1279 becomes 1278 and 720 stays 720.
        int lRetval = iCoordinate;

        if ((lRetval % 2) == 1) {
            lRetval--;
        }

        return lRetval;
    }

    private Handler mHandler;

    @Override
    public boolean handleMessage(Message msg) {
        // Message 100 is the delayed long press that CheckforLongPress cancels. Returning false
        // also lets the Handler run its own handleMessage.
        if (msg.what == 100) {
            for (int index = 0; index < mGestureDetectors.size(); index++) {
                mGestureDetectors.get(index).onLongPress();
            }
            mLongPressTapTime = 0;
        }
        return false;
    }

    /**
     * Holds the tracking flag, the frame size and the zoom limit shared by concrete detectors. The
     * frame values stay 0 until reset or updateVideoFrameProperties reads them.
     */
    public abstract static class ZoomGestureBaseDetector {
        protected final int PAN_TOUCH_POINTER_COUNT = 3;
        protected final int PINCH_ZOOM_POINTER_COUNT = 2;
        private static final int ZOOM_TOLERANCE = 10;
        private static final float MAX_HD_ZOOM_FACTOR = 20.0f;
        private static final float MAX_SD_ZOOM_FACTOR = 10.0f;
        private VideoServiceUtil mServiceUtil = null;
        protected Context mContext = null;
        protected boolean mIsGestureBeingTracked = false;
        protected int mVideoFrameWidth = 0;
        protected int mVideoFrameHeight = 0;
        protected float mMaxZoomFactor = MAX_SD_ZOOM_FACTOR;
        private static final String TAG = "ZoomGestureBaseDetector";

        public ZoomGestureBaseDetector(Context app) {
            mContext = app;
            mServiceUtil = VideoServiceUtil.getInstance();
        }

        public abstract boolean onTouchEvent(MotionEvent event);

        public boolean isGestureTracked() {
            return mIsGestureBeingTracked;
        }

        protected void setGestureBeingTracked(boolean status) {
            mIsGestureBeingTracked = status;
        }

        protected void updateVideoFrameProperties() {
            mVideoFrameWidth = mServiceUtil.getVideoWidth();
            mVideoFrameHeight = mServiceUtil.getVideoHeight();
            // The limit is only ever raised here. A frame of 1280x720 or more sets 20, and nothing
            // in this class lowers it back to 10.
            if ((mVideoFrameWidth != 0) && (mVideoFrameHeight != 0)
                    && ((mVideoFrameWidth * mVideoFrameHeight) >= HD_FRAME_RECT)) {
                mMaxZoomFactor = MAX_HD_ZOOM_FACTOR;
            }

        }

        public void printVideoFrameProperties(String TAG) {
            Log.d(TAG, "wf:" + mVideoFrameWidth + " hf:" + mVideoFrameHeight);
        }

        protected int frameHeight() {
            return mVideoFrameHeight;
        }

        protected int frameWidth() {
            return mVideoFrameWidth;
        }

        /**
         * A reset is where the frame size and zoom limit are read again, so it follows each double
         * tap and each setZoomReset.
         */
        public void reset() {
            setGestureBeingTracked(false);
            updateVideoFrameProperties();
        }

        public void onLongPress() {
        }

        /**
         * Compares the surface area with the area of the cropped region. For a 1920x1080 surface
         * (2073600) and an area of 518400, it returns 400. Areas within 10 pixels of the surface
         * area give 100.
         */
        protected float getZoomPercent(int area) {
            float zoomedPercent = 100.0f;

            VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;

            final int orgArea = videoSurfaceView.getWidth() * videoSurfaceView.getHeight();
            if (orgArea > (area + ZOOM_TOLERANCE)) {
                zoomedPercent = (orgArea / (area * 1.0f)) * 100.0f;
            }
            Log.e(TAG, "ZOOM Percent = " + (zoomedPercent));
            return zoomedPercent;
        }

        protected boolean withinScaleBounds(int area) {
            return withinScaleBounds((float) area);

        }

        /**
         * Small DRM videos, under 320 in either dimension, are never in bounds. Otherwise the area
         * must be at least the surface area divided by mMaxZoomFactor: with 2073600 and a factor
         * of 10, 200000 fails and 207360 passes.
         */
        protected boolean withinScaleBounds(float area) {
            boolean isWithinBounds = true;
            VideoSurface videoSurfaceView = MoviePlayer.sVideoSurfaceView;

            final long Area = videoSurfaceView.getWidth() * videoSurfaceView.getHeight();
            Log.e(TAG, "Initial Area :" + Area);
            if (VideoFileInfo.getInstance(mContext).isDRMFile()
                    && ((mServiceUtil.getVideoWidth() < 320) || (mServiceUtil.getVideoHeight() < 320))) {
                isWithinBounds = false;
            } else {
                if (area < (Area / mMaxZoomFactor))
                    isWithinBounds = false;
            }

            return isWithinBounds;

        }

    }

    /**
     * Resets the zoom from code rather than by gesture: restores the full-frame crop, forgets the
     * tracked detector and the stored tap, and resets every detector.
     */
    void setZoomReset() {
        Log.d(TAG, "setZoomReset");
        setDefaultVideoCrop();
        mCurrTrackedDetector = null;
        mLastPositionTapTime = 0;
        for (int index = 0; index < mGestureDetectors.size(); index++) {
            mGestureDetectors.get(index).reset();
        }
    }

}
