/*
 * Shows a help overlay on the playing video: a title, a description and one jump button per
 * timestamp in the shared HelpData, using up to three buttons. addViewTo inflates the overlay into
 * the parent, and start then resolves the buttons and text views before it fills them. A Handler
 * checks the player position every 500 ms, maps it to a segment index and redraws the views only
 * when that index changes. Touching a button seeks the player to that segment's timestamp. A
 * second message lowers the button row in landscape when the player controls are hidden.
 */
package com.sec.android.app.videoplayer.view.help;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class HelpClip {

    private final static String TAG = "HelpClip";

    private RelativeLayout mParentView = null;
    private Context mContext = null;

    private RelativeLayout mHelpClipView = null;
    private RelativeLayout mHelpClipBtnLayout = null;
    private RelativeLayout mHelpClipTextLayout = null;

    /**
     * Filled by createHelpButton; slot i pairs with mJumpID[i], mPressBtnRes[i], mNormalBtnRes[i]
     * and the i-th timestamp.
     */
    private ImageView[] mJumpButton = { null, null, null };
    private int[] mJumpID = { R.id.help_btn1, R.id.help_btn2, R.id.help_btn3 };
    /**
     * The highlighted image for the current segment's button, decoded to a bitmap in
     * updateContents; the normal set below is applied by resource id.
     */
    private int[] mPressBtnRes = { R.drawable.help_main_new_features_page_01_press,
            R.drawable.help_main_new_features_page_02_press,
            R.drawable.help_main_new_features_page_03_press };

    private int[] mNormalBtnRes = { R.drawable.help_main_new_features_01, R.drawable.help_main_new_features_02,
            R.drawable.help_main_new_features_03 };

    /**
     * Passed to getBtnPosition to mean "read the player's current position"; any other value,
     * including other negatives, is used as the position itself.
     */
    private static final int NORMAL_POSITION = -1;

    private TextView mTitle = null;
    private TextView mDescription = null;

    private HelpData mData = null;
    private VideoServiceUtil mServiceUtil = null;
    /**
     * Set while polling is stopped; runHandler checks it so that a stop request ends the 500 ms
     * loop instead of rescheduling it.
     */
    private boolean mStopHandler = false;
    /**
     * The segment index shown last; the polling handler compares against it so the views are
     * redrawn only when the segment changes.
     */
    private int mPrevPos = 0;

    private final static int CHECK_CURRENT_POSITION = 100;
    private final static int MOVE_BUTTON_DOWN = 200;

    /**
     * start needs HelpData to have been filled through setHelpData, because the arrays are null
     * until then.
     */
    public HelpClip(Context context) {
        mContext = context;
        mData = HelpData.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    /**
     * The view must be a RelativeLayout because of the cast; the overlay is inflated with no root
     * and is attached by addView afterwards.
     */
    public void addViewTo(View view) {
        if (mContext != null) {
            mParentView = (RelativeLayout) view;
            mHelpClipView = (RelativeLayout) ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_help_clip, null);

            if ((mParentView != null) && (mHelpClipView != null)) {
                mParentView.addView(mHelpClipView);
            }
        }
    }

    /**
     * Buttons and text views must be resolved before updateContents writes to them; polling then
     * starts, and the button row is placed by whether the controls are showing.
     */
    public void start() {
        createHelpButton();
        createDescriptionAndTitle();
        updateContents(mData.getStartClip());
        runOrStopHandler(true);
        moveButtonDown();
    }

    /**
     * Resumes polling and placement without rebuilding the views, so the buttons, listeners and
     * mPrevPos are kept.
     */
    public void reStart() {
        runOrStopHandler(true);
        moveButtonDown();
    }

    public void createDescriptionAndTitle() {
        mTitle = (TextView) mHelpClipView.findViewById(R.id.help_title);
        mDescription = (TextView) mHelpClipView.findViewById(R.id.help_description);
    }

    /**
     * Shows entry pos: title and description come from the parallel arrays, button pos gets the
     * pressed image and every other button the normal one. pos must be a valid index into the
     * title and description arrays.
     */
    public void updateContents(int pos) {
        Log.i(TAG, "setDescriptionAndTitle E :" + pos);
        int btnCnt;

        if (mData == null) {
            Log.w(TAG, "setDescriptionAndTitle mData is NULL");
            return;
        } else {
            btnCnt = mData.getTimeStemp().length;
        }

        mPrevPos = pos;
        setDscription(mData.getDescription()[pos]);
        setTitle(mData.getTitle()[pos]);

        // The loop runs over the timestamp count, so createHelpButton must already have filled
        // these slots.
        for (int i = 0; i < btnCnt; i++) {
            if (i == pos) {
                mJumpButton[i].setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), mPressBtnRes[i]));
            } else {
                mJumpButton[i].setImageResource(mNormalBtnRes[i]);
            }
        }
    }

    /**
     * For example, with timestamps {0, 10000, 20000} a seek to 12000 shows entry 1.
     */
    public void setDescriptionAndTitle4SeekMode(int seekPos) {
        updateContents(getBtnPosition(seekPos));
    }

    /**
     * The text views are looked up lazily, in case updateContents runs before start has resolved
     * them.
     */
    private void setDscription(String description) {
        if (mDescription == null) {
            createDescriptionAndTitle();
        }
        mDescription.setText(description);
    }

    private void setTitle(String title) {
        if (mTitle == null) {
            createDescriptionAndTitle();
        }
        mTitle.setText(title);
    }

    /**
     * Looks up all three buttons. The first btnCnt become visible and get a touch listener; the
     * rest are GONE. With two timestamps, buttons 0 and 1 are shown and button 2 is hidden.
     */
    public void createHelpButton() {
        int btnCnt;

        if (mData == null) {
            Log.w(TAG, "createHelpButton E : mData is null");
            return;
        } else {
            int length = mJumpID.length;
            btnCnt = mData.getTimeStemp().length;
            Log.v(TAG, "createHelpButton E : " + btnCnt);

            for (int i = 0; i < length; i++) {
                mJumpButton[i] = (ImageView) mHelpClipView.findViewById(mJumpID[i]);

                if (i < btnCnt) {
                    mJumpButton[i].setVisibility(View.VISIBLE);
                    mJumpButton[i].setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (mServiceUtil == null) {
                                Log.w(TAG, "onTouch mServiceUtil is null");
                                return false;
                            }

                            // The button index is found by matching the touched view's id.
                            // ACTION_DOWN returns true so that the rest of the gesture, including
                            // ACTION_UP, is delivered to this listener.
                            int length = mData.getTimeStemp().length;

                            for (int i = 0; i < length; i++) {
                                if (view.getId() == mJumpID[i]) {
                                    switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        return true;

                                    case MotionEvent.ACTION_UP:
                                        // The long timestamp is narrowed to int for seekTo. The
                                        // views are updated at once, without waiting for the next
                                        // 500 ms poll.
                                        mServiceUtil.seekTo((int) (mData.getTimeStemp()[i]));

                                        updateContents(i);

                                        return true;
                                    }
                                }
                            }
                            // Other actions, such as move or cancel, are not consumed.
                            return false;
                        }
                    });

                    // The accessibility text is formatted with the 1-based button number and the
                    // total; for the second of three buttons the arguments are 2 and 3.
                    String description = mContext.getString(R.string.help_jumb_btn_description, i + 1, btnCnt);
                    mJumpButton[i].setContentDescription(description);
                } else {
                    mJumpButton[i].setVisibility(View.GONE);
                }
            }
        }
    }

    public void bringToFront() {
        if (mHelpClipView != null)
            mHelpClipView.bringToFront();
    }

    /**
     * With true, any pending move is replaced by one that runs 250 ms later. With false, a pending
     * move is cancelled and the normal margin is applied at once.
     */
    public void moveButtonDown(boolean moveDown) {
        if (moveDown) {
            mHandler.removeMessages(MOVE_BUTTON_DOWN);
            mHandler.sendEmptyMessageDelayed(MOVE_BUTTON_DOWN, 250);
        } else {
            mHandler.removeMessages(MOVE_BUTTON_DOWN);
            changeButtonLayout(false);
        }
    }

    /**
     * mContext must be a MoviePlayer. Hidden controls move the row down and showing controls
     * restore it, without delay.
     */
    public void moveButtonDown() {
        if (mContext != null) {
            boolean show = ((MoviePlayer) mContext).mMainVideoView.isControlsShowing();
            changeButtonLayout(!show);
        }
    }

    /**
     * The text layout is refreshed first in every case. The bottom margin stays normal unless
     * moveDown is set and the screen is landscape, in which case the no-controller margin is used.
     */
    private void changeButtonLayout(boolean moveDown) {
        if ((mHelpClipView != null) && (mContext != null)) {
            refreshTextLayout();

            if (mHelpClipBtnLayout == null) {
                mHelpClipBtnLayout = (RelativeLayout) mHelpClipView.findViewById(R.id.help_btn_layout);
            }

            if (mHelpClipBtnLayout != null) {
                RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) mHelpClipView.findViewById(
                        R.id.help_btn_layout).getLayoutParams();
                int margin_Bottom = (int) mContext.getResources().getDimension(R.dimen.vhc_help_btn_bottom_margin_normal);
                if (moveDown) {
                    if (VUtils.isLandscape()) {
                        margin_Bottom = (int) mContext.getResources().getDimension(
                                R.dimen.vhc_help_btn_bottom_margin_no_controller);
                    }
                }

                // The changed params are set back on the view so that the new margin takes effect.
                LP.bottomMargin = margin_Bottom;
                mHelpClipView.findViewById(R.id.help_btn_layout).setLayoutParams(LP);
            }

        } else {
            Log.e(TAG, "moveButtonDown - not ready!!!");
        }
    }

    /**
     * Width and margins are re-read from resources on each call, rather than kept from the first
     * call.
     */
    private void refreshTextLayout() {
        if (mHelpClipView != null) {
            if (mHelpClipTextLayout == null) {
                mHelpClipTextLayout = (RelativeLayout) mHelpClipView.findViewById(R.id.help_text_layout);
            }

            if (mHelpClipTextLayout != null) {
                RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) mHelpClipView.findViewById(
                        R.id.help_text_layout).getLayoutParams();
                LP.width = (int) mContext.getResources().getDimension(R.dimen.vhc_help_text_width);
                LP.topMargin = (int) mContext.getResources().getDimension(R.dimen.vhc_help_text_margin_top);
                LP.rightMargin = LP.leftMargin = (int) mContext.getResources().getDimension(
                        R.dimen.vhc_help_text_margin_left_right);

                mHelpClipView.findViewById(R.id.help_text_layout).setLayoutParams(LP);
            }
        }
    }

    /**
     * Used by the polling handler to map the live playback position to a segment.
     */
    private int getBtnPosition() {
        return getBtnPosition(NORMAL_POSITION);
    }

    /**
     * This returns the segment holding the position: the first i ≥ 1 with position < timestamp[i]
     * gives i−1, and otherwise the last index. With {0, 10000, 20000}, 15000 gives 1, 10000 gives
     * 1 (a boundary belongs to the later segment), and 25000 gives 2. timestamp[0] is never
     * compared. An empty array yields −1.
     */
    private int getBtnPosition(int seekPos) {
        int postion = seekPos;

        if (seekPos == NORMAL_POSITION) {
            postion = mServiceUtil.getCurrentPosition();
        }

        int length, pos;
        length = mData.getTimeStemp().length;
        pos = length - 1;

        for (int i = 1; i < length; i++) {
            Log.v(TAG, "getBtnPosition " + postion + " / " + mData.getTimeStemp()[i]);

            if (postion < mData.getTimeStemp()[i]) {
                pos = i - 1;
                break;
            }
        }
        return pos;
    }

    /**
     * Polls only while the player is playing; when the player is paused or there is no service,
     * polling stops.
     */
    public void runOrStopHandler() {
        if (mServiceUtil != null && mServiceUtil.isPlaying()) {
            runOrStopHandler(true);
        } else {
            runOrStopHandler(false);
        }
    }

    /**
     * The stop flag is set before scheduling, so that runHandler sees the new state.
     */
    public void runOrStopHandler(boolean run) {
        mStopHandler = !(run);

        if (mStopHandler) {
            mHandler.removeMessages(CHECK_CURRENT_POSITION);
        } else {
            runHandler();
        }
    }

    /**
     * Pending checks are removed before one is posted, so at most one CHECK_CURRENT_POSITION
     * message is queued.
     */
    private void runHandler() {
        mHandler.removeMessages(CHECK_CURRENT_POSITION);

        final int runPeriod = 500;
        if (!mStopHandler) {
            mHandler.sendEmptyMessageDelayed(CHECK_CURRENT_POSITION, runPeriod);
        }
    }

    /**
     * Created with the default constructor, so messages run on the looper of the thread that built
     * this HelpClip. Each message first removes pending messages of the same type.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHandler.removeMessages(msg.what);
            switch (msg.what) {
            case CHECK_CURRENT_POSITION:
                if (mData != null && mServiceUtil != null) {
                    // If mData or mServiceUtil is null, the else branch does not reschedule, and
                    // polling stops until it is restarted.
                    int pos = getBtnPosition();

                    Log.i(TAG, "handleMessage E :" + pos);

                    if (mPrevPos != pos) {
                        updateContents(pos);
                    }

                    // Reschedules the next check in 500 ms unless polling was stopped in the
                    // meantime.
                    runHandler();
                } else {
                    Log.w(TAG, "handleMessage E : mData or mServiceUtil is null");
                }
                break;
            case MOVE_BUTTON_DOWN:
                changeButtonLayout(true);
                break;

            }
        }
    };

    /**
     * Stops polling and drops the view references. A MOVE_BUTTON_DOWN still pending afterwards
     * reaches changeButtonLayout, which only logs because mHelpClipView is null.
     */
    public void releaseView() {
        runOrStopHandler(false);

        mHelpClipView = null;
        mParentView = null;
    }

}
