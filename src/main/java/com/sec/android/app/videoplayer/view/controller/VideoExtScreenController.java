/*
 * Builds and drives an on-screen control overlay: exit, play/pause, rewind and fast-forward
 * buttons, a seek bar, and elapsed and total time labels, which slide in and out. Touch listeners
 * turn button gestures into numbered control requests on the shared VideoServiceUtil instance.
 * They tell a tap from a press of 500 ms or more, and cancel a seek when the finger slides off the
 * button. One Handler runs three jobs: a 500 ms refresh of progress and button state that
 * reschedules itself while the overlay is shown, a fade-out that showController posts with its
 * timeout, and a delayed toast when speed seeking is blocked. The constructor leaves every control
 * invisible, so nothing appears until showController is called.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoExtScreenController extends RelativeLayout implements View.OnLongClickListener {

    /**
     * Fade delay used after most interactions: 6 * 1000 = 6000 ms.
     */
    public static final int DEFAULT_TIME_OUT = 6 * 1000; // 6 seconds
    /**
     * 3600000 ms is one hour; it is passed while a button is held down or a held seek is running,
     * so the overlay stays up.
     */
    public static final int NO_TIMEOUT = 3600000; // keep screen
    /**
     * Maximum of the seek bar, so bar values map linearly onto the duration: 30000 ms of a 120000
     * ms clip gives 100000 * 30000 / 120000 = 25000.
     */
    private static final long PROGRESS_RESOLUTION = 100000;
    /**
     * Separates a tap from a long press; the press time is the event time minus the down time of
     * the same gesture.
     */
    private static final long LONG_PRESS_TIME = 500; // msec

    private static final String TAG = "VideoExtScreenController";
    /**
     * Handler message codes; they only need to differ from each other for the switch in mHandler.
     */
    private static final int SHOW_PROGRESS = 2;
    private static final int FFW_RWD_NOT_SUPPORT = 3;
    private static final int FADE_OUT = 1;

    private Context mContext = null;
    private RelativeLayout mParentView = null;
    private RelativeLayout mControllerView = null;
    private ImageButton mExitBtn = null;
    private ImageButton mPlayPauseBtn = null;
    private ImageButton mFFBtn = null;
    private ImageButton mREWBtn = null;
    /**
     * True from showCtrl until hideCtrl. It gates the refresh loop and decides whether
     * showController animates the overlay in or only refreshes it.
     */
    private boolean mCtrlLayoutShow = false;
    private VideoServiceUtil mServiceUtil = null;
    private SchemeType mSchemeType = null;

    private TextView mEndTime = null;
    private TextView mCurrentTime = null;

    private SeekBar mProgressBar = null;
    /**
     * Reloaded from the service on each user change of the seek bar before it is used to map
     * progress to milliseconds.
     */
    private long mDuration = 0;

    // long seek
    private boolean mHoldLongSeekSpeed = false;
    /**
     * True from onStartTrackingTouch until the next user seek. While it is set, setProgress
     * returns 0 without touching any view, and the refresh loop stops rescheduling itself.
     */
    private boolean mbProgressDragStatus = false;

    /**
     * Exit fires on ACTION_DOWN, as soon as the button is touched, not on release. Returning false
     * leaves the event to the button's default handling.
     */
    private View.OnTouchListener mExitBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogS.d(TAG, "mExitBtnTouchListener ACTION_DOWN");
                // LocalBroadcastManager only delivers to receivers registered with it inside this
                // process.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
                break;
            case MotionEvent.ACTION_UP:
                LogS.d(TAG, "mExitBtnTouchListener ACTION_UP");
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * Down keeps the overlay up with no practical timeout. Up ends any held seek, sends request 3,
     * and restarts the normal 6 s fade.
     */
    private View.OnTouchListener mPlayPauseBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "mPlayBtnTouchListener E." + event);
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "mPlayPauseBtnTouchListener ACTION_DOWN");
                showController(NO_TIMEOUT);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "mPlayPauseBtnTouchListener ACTION_UP");
                // Runs before request 3, so a latched long seek is stopped with request 10 first.
                resetHoldLongSeek();
                mServiceUtil.controlRequest(3);
                showController(DEFAULT_TIME_OUT);
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * On ACTION_DOWN this sends request 17 right away, or, when speed seek is blocked, only queues
     * a toast. ACTION_UP inside the button then chooses between a step for a tap and a latch or
     * resume for a long press.
     */
    private View.OnTouchListener mREWBtnTouchListener = new View.OnTouchListener() {
        // Makes the slide-off cancel fire once per gesture; it is cleared at every ACTION_DOWN.
        private boolean isOutside = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "mREWBtnTouchListener E." + event);

            // For ACTION_DOWN the event time equals the down time, so this is 0 there.
            long pressTime = event.getEventTime() - event.getDownTime();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "mREWBtnTouchListener ACTION_DOWN");
                isOutside = false;
                // The toast is delayed by 500 ms, the same as LONG_PRESS_TIME. A tap released
                // sooner removes it at ACTION_UP before it can show; arg1 7 picks the rewind text
                // in the handler.
                if (blockSpeedSeek()) {
                    LogS.d(TAG, "mRewTouchListener. skip longseek");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT,
                            7, 0), 500);
                    showController(NO_TIMEOUT);
                } else {
                    mServiceUtil.controlRequest(17);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "mREWBtnTouchListener ACTION_UP");
                if (blockSpeedSeek()) {
                    showController(DEFAULT_TIME_OUT);
                    // Edges count as inside: on a button 100 px wide, x = 100 is inside and x =
                    // 100.5 is outside. A release outside sends nothing further.
                    if ((0 <= event.getX() && v.getWidth() >= event.getX())
                            && (0 <= event.getY() && v.getHeight() >= event.getY())) {
                        // Blocked and short: the pending toast is cancelled and a single step is
                        // taken with mode 0, then requests 11 and 5. Held for 500 ms or longer,
                        // the toast has already been posted and nothing else is sent.
                        if (pressTime < LONG_PRESS_TIME) {
                            mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
                            mServiceUtil.setLongSeekMode(0);
                            mServiceUtil.controlRequest(11);
                            mServiceUtil.controlRequest(5);
                        }
                    }
                } else {
                    if ((0 <= event.getX() && v.getWidth() >= event.getX())
                            && (0 <= event.getY() && v.getHeight() >= event.getY())) {
                        if (pressTime < LONG_PRESS_TIME) {
                            // A tap while a latched seek is running only stops the latch and does
                            // not also step.
                            if (mHoldLongSeekSpeed) {
                                resetHoldLongSeek();
                            } else {
                                mServiceUtil.setLongSeekMode(0);
                                mServiceUtil.controlRequest(11);
                                mServiceUtil.controlRequest(5);
                            }
                        } else {
                            // check if playback was paused by the rewind seek
                            if (mServiceUtil.isPauseBy("rewSeek")) {
                                // Playback was paused for the rewind seek: request 11 goes out
                                // first, then playback resumes under the same "rewSeek" key that
                                // set the pause.
                                mServiceUtil.controlRequest(11);
                                // restore play
                                mServiceUtil.resumeBy("rewSeek");
                            } else {
                                // The long press latches: the flag stays set and the overlay stays
                                // up until the next tap on play/pause, rewind or fast-forward
                                // calls resetHoldLongSeek.
                                mHoldLongSeekSpeed = true;
                                showController(NO_TIMEOUT);
                                mServiceUtil.controlRequest(15);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move past the button edges sends request 10 and undoes a "rewSeek"
                // pause. Later moves in the same gesture are ignored because isOutside is set.
                if (!isOutside && ((0 > event.getX() || v.getWidth() < event.getX())
                        || (0 > event.getY() || v.getHeight() < event.getY()))) {
                    mServiceUtil.controlRequest(10);
                    isOutside = true;
                    if (mServiceUtil.isPauseBy("rewSeek")) {
                        // restore play
                        mServiceUtil.resumeBy("rewSeek");
                    }
                }
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * Mirrors the rewind listener with requests 16 and 4. Unlike it, this one records the playing
     * path at press time and latches a long press only if that same file is still playing at
     * release; it has no "rewSeek" pause handling.
     */
    private View.OnTouchListener mFFBtnTouchListener = new View.OnTouchListener() {
        private boolean isOutside = false;
        // Path captured at ACTION_DOWN. It stays null if no path was reported, and then a long
        // press never latches.
        private String mDownPath = null;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "mFFBtnTouchListener E." + event);

            long pressTime = event.getEventTime() - event.getDownTime();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "mFFBtnTouchListener ACTION_DOWN");
                isOutside = false;
                if (blockSpeedSeek()) {
                    LogS.d(TAG, "mFfTouchListener. skip longseek");
                    // arg1 6 selects the fast-forward text in the handler.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(FFW_RWD_NOT_SUPPORT,
                            6, 0), 500);
                    showController(NO_TIMEOUT);
                } else {
                    mServiceUtil.controlRequest(16);
                }
                mDownPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "mFFBtnTouchListener ACTION_UP");
                if (blockSpeedSeek()) {
                    showController(DEFAULT_TIME_OUT);
                    if ((0 <= event.getX() && v.getWidth() >= event.getX())
                            && (0 <= event.getY() && v.getHeight() >= event.getY())) {
                        if (pressTime < LONG_PRESS_TIME) {
                            mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
                            mServiceUtil.setLongSeekMode(0);
                            mServiceUtil.controlRequest(11);
                            mServiceUtil.controlRequest(4);
                        }
                    }
                } else {
                    if ((0 <= event.getX() && v.getWidth() >= event.getX())
                            && (0 <= event.getY() && v.getHeight() >= event.getY())) {

                        if (pressTime < LONG_PRESS_TIME) {
                            if (mHoldLongSeekSpeed) {
                                resetHoldLongSeek();
                            } else {
                                mServiceUtil.setLongSeekMode(0);
                                mServiceUtil.controlRequest(11);
                                mServiceUtil.controlRequest(4);
                            }
                        } else {
                            // If the playing path changed during the press, or was null, only
                            // request 11 is sent and nothing is latched.
                            if (mDownPath != null && mDownPath
                                    .equals(VideoFileInfo.getInstance(mContext).getCurPlayingPath())) {
                                mHoldLongSeekSpeed = true;
                                showController(NO_TIMEOUT);
                                mServiceUtil.controlRequest(15);
                            } else {
                                mServiceUtil.controlRequest(11);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isOutside && ((0 > event.getX() || v.getWidth() < event.getX())
                        || (0 > event.getY() || v.getHeight() < event.getY()))) {
                    mServiceUtil.controlRequest(10);
                    isOutside = true;
                }
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * Maps user changes of the seek bar to service seeks. The position field carries the last
     * target from onProgressChanged to onStopTrackingTouch.
     */
    private SeekBar.OnSeekBarChangeListener mProgressBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Target in milliseconds from the latest user change. It stays 0 if the user only touched
        // the bar without moving it.
        long position;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            // Only user changes seek. The refresh loop sets progress from code with fromuser
            // false, so it does not feed back into seekTo.
            if (fromuser == true) {
                if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                    mDuration = mServiceUtil.getDuration();
                    // Computed in long because mDuration is long: a duration of 120000 and
                    // progress 25000 give 3e9 before the division, which would overflow int, and
                    // 30000 ms after it.
                    position = mDuration * progress / PROGRESS_RESOLUTION;
                    // Cleared before setProgress, which would otherwise return at once because of
                    // the drag flag and leave the labels at the old time.
                    mbProgressDragStatus = false;
                    mServiceUtil.seekTo((int) (position + 1));
                    setProgress();
                    showController(DEFAULT_TIME_OUT);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStopTrackingTouch");
            // When pausing is not allowed the thumb snaps back to 0 and no seek is sent.
            if (!VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                setProgress(0);
            } else {
                mbProgressDragStatus = false;
                mServiceUtil.seekTo((int) (position + 1));
                setProgress();
                showController(DEFAULT_TIME_OUT);
                // Restarts the refresh loop, which stopped while dragging; removing first keeps
                // only one chain of SHOW_PROGRESS messages pending.
                mHandler.removeMessages(SHOW_PROGRESS);
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Log.d(TAG, "onStartTrackingTouch");

            // Freezes setProgress and the refresh loop so they do not move the thumb under the
            // finger.
            mbProgressDragStatus = true;
        }
    };

    private View.OnTouchListener mProgressBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
            default:
                break;
            }
            return false;
        }
    };

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * this view, so every message below runs on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOW_PROGRESS:
                // The refresh loop runs every 500 ms only while the controller is shown and no
                // drag is in progress. Otherwise it stops, and showCtrl or the end of a drag
                // restarts it.
                if (!mbProgressDragStatus) {
                    if (mCtrlLayoutShow) {
                        setProgress();
                        updatePausePlayBtn();
                        // Removing before reposting keeps a single pending refresh, even if
                        // showCtrl or onStopTrackingTouch has already queued one.
                        mHandler.removeMessages(SHOW_PROGRESS);
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 500);
                    }
                }
                break;
            case FADE_OUT:
                // Fires when the timeout last given to showController runs out without another
                // call.
                hideController();
                break;
            case FFW_RWD_NOT_SUPPORT:
                // Drops any duplicate still queued so one press raises only one toast.
                mHandler.removeMessages(FFW_RWD_NOT_SUPPORT);
                if (msg.arg1 == 6) {
                    Toast.makeText(mContext, R.string.fast_forward_not_supported, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, R.string.rewind_not_supported, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * mContext and mServiceUtil must be set before init, because updatePausePlayBtn reads both.
     * The inflated views are then hidden and the flag cleared, so the overlay starts off screen.
     */
    public VideoExtScreenController(Context ctx) {
        super(ctx);
        mContext = ctx;
        mServiceUtil = VideoServiceUtil.getInstance();
        mSchemeType = VideoSchemeType.getInstance();
        init();
        setInvisibleCtrlViews();
        mCtrlLayoutShow = false;
    }

    private void init() {
        // Removing earlier children keeps a repeated init from stacking a second inflated overlay.
        removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View v = makeView();

        addView(v);
        setLayoutParams(layoutParams);

        initViews(v);
        initProgress(v);
        updatePausePlayBtn();
    }

    private View makeView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout attributes are not turned into layout
        // params; addView then attaches it with default params.
        mParentView = (RelativeLayout) inflater.inflate(R.layout.videoplayer_external_controllayout, null);
        mControllerView = (RelativeLayout) mParentView.findViewById(R.id.ext_screen_ctrl_layout);
        return mParentView;
    }

    private void initViews(View v) {
        mExitBtn = (ImageButton) v.findViewById(R.id.btn_exit);
        // Each button is wired only if the layout defines it, so a missing id leaves that field
        // null.
        if (mExitBtn != null) {
            mExitBtn.setOnTouchListener(mExitBtnTouchListener);
            mExitBtn.setFocusable(true);
            mExitBtn.setFocusableInTouchMode(true);
            mExitBtn.setOnLongClickListener(this);
        }

        mPlayPauseBtn = (ImageButton) v.findViewById(R.id.btn_pause);
        if (mPlayPauseBtn != null) {
            mPlayPauseBtn.setOnTouchListener(mPlayPauseBtnTouchListener);
            mPlayPauseBtn.setFocusable(true);
            mPlayPauseBtn.setFocusableInTouchMode(true);
            mPlayPauseBtn.setOnLongClickListener(this);
        }
        mREWBtn = (ImageButton) v.findViewById(R.id.btn_rew);
        if (mREWBtn != null) {
            mREWBtn.setOnTouchListener(mREWBtnTouchListener);
            mREWBtn.setFocusable(true);
            mREWBtn.setFocusableInTouchMode(true);
            mREWBtn.setOnLongClickListener(this);
        }
        mFFBtn = (ImageButton) v.findViewById(R.id.btn_ff);
        if (mFFBtn != null) {
            mFFBtn.setOnTouchListener(mFFBtnTouchListener);
            mFFBtn.setFocusable(true);
            mFFBtn.setFocusableInTouchMode(true);
            mFFBtn.setOnLongClickListener(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void bringToFront() {
        if (mParentView != null) {
            mParentView.bringToFront();
        }
    }

    /**
     * Each call cancels the pending fade and posts a new one. For example, NO_TIMEOUT on a press
     * and then DEFAULT_TIME_OUT on release hides the overlay 6 s after release.
     */
    public void showController(int timeout) {
        mHandler.removeMessages(FADE_OUT);
        if (!mCtrlLayoutShow) {
            show();
        } else {
            setProgress();
            updatePausePlayBtn();
        }
        Log.d(TAG, "setSystemUiVisibility - set show!!!");
        mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
    }

    public void hideController() {
        Log.d(TAG, "setSystemUiVisibility - set hide!!!");
        hideCtrl();
    }

    private void show() {
        showCtrl();
    }

    private void showCtrl() {
        // Views are made visible before setProgress and updatePausePlayBtn run, so the rewind and
        // fast-forward visibility those calls set is not undone afterwards.
        setVisibleCtrlViews();
        setProgress();
        updatePausePlayBtn();
        // Slides up over 500 ms from one layout height below its resting place; the height is 0
        // until the layout has been measured.
        TranslateAnimation animation = new TranslateAnimation(
                0, 0, mParentView.findViewById(R.id.ext_screen_ctrl_layout).getHeight(), 0);
        animation.setDuration(500);
        animation.startNow();
        mControllerView.setAnimation(animation);
        mControllerView.setVisibility(View.VISIBLE);
        // Set before SHOW_PROGRESS is sent, because the handler only refreshes and reschedules
        // while the flag is true.
        mCtrlLayoutShow = true;
        mHandler.removeMessages(FADE_OUT);
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * The container goes INVISIBLE at once, while each child view is hidden only when the 500 ms
     * slide-down ends. The flag and both handler messages are cleared right away, so the refresh
     * loop and any pending fade stop now.
     */
    private void hideCtrl() {
        TranslateAnimation animation = new TranslateAnimation(
                0, 0, 0, mParentView.findViewById(R.id.ext_screen_ctrl_layout).getHeight());
        animation.setDuration(500);
        animation.startNow();
        mControllerView.setAnimation(animation);
        mControllerView.setVisibility(View.INVISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogS.d(TAG, "hide animation start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setInvisibleCtrlViews();
            }
        });

        mCtrlLayoutShow = false;
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * Hides every control by id. Without mParentView it only logs, which is the case whenever
     * makeView has not run.
     */
    private void setInvisibleCtrlViews() {
        if (mParentView == null) {
            Log.d(TAG, "setInvisibleCtrlViews: mParentView is NULL");
        } else {
            mParentView.findViewById(R.id.ext_screen_ctrl_layout).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.ext_screen_ctrl_layout_background).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.ext_screen_ctrl_playtime_buttons_layout).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.playtime_text_layout).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.time_current).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.time_total).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.buttons_layout).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.btn_pause_layout).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.btn_pause).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.btn_rew).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.btn_ff).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.btn_exit).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.ctl_bottom_line).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.ext_screen_ctrl_progressbar_layout).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.progress_layout).setVisibility(View.INVISIBLE);
            mParentView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        }
    }

    private void setVisibleCtrlViews() {
        if (mParentView == null) {
            Log.d(TAG, "setVisibleCtrlViews: mParentView is NUL");
        } else {
            // Unlike the hide list, btn_rew and btn_ff are left to the pause check at the end of
            // this method.
            mParentView.findViewById(R.id.ext_screen_ctrl_layout).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.ext_screen_ctrl_layout_background).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.ext_screen_ctrl_playtime_buttons_layout).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.playtime_text_layout).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.time_current).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.time_total).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.buttons_layout).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.btn_pause_layout).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.btn_pause).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.btn_exit).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.ctl_bottom_line).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.ext_screen_ctrl_progressbar_layout).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.progress).setVisibility(View.VISIBLE);

            // Seek buttons are shown only when the file allows pausing.
            if (!VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                setDisableRewFfBtn();
            } else {
                setEnableRewFfBtn();
            }
        }
    }

    /**
     * Detaching the touch and key listeners keeps the hidden buttons inert. setEnableRewFfBtn
     * reattaches only the touch listeners.
     */
    private void setDisableRewFfBtn() {
        if (mParentView != null) {
            mParentView.findViewById(R.id.btn_ff).setOnTouchListener(null);
            mParentView.findViewById(R.id.btn_ff).setOnKeyListener(null);
            mParentView.findViewById(R.id.btn_ff).setClickable(false);
            mParentView.findViewById(R.id.btn_ff).setVisibility(View.INVISIBLE);

            mParentView.findViewById(R.id.btn_rew).setOnTouchListener(null);
            mParentView.findViewById(R.id.btn_rew).setOnKeyListener(null);
            mParentView.findViewById(R.id.btn_rew).setClickable(false);
            mParentView.findViewById(R.id.btn_rew).setVisibility(View.INVISIBLE);
        }
    }

    private void setEnableRewFfBtn() {
        if (mParentView != null) {
            mParentView.findViewById(R.id.btn_ff).setOnTouchListener(mFFBtnTouchListener);
            mParentView.findViewById(R.id.btn_ff).setClickable(true);
            mParentView.findViewById(R.id.btn_ff).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.btn_rew).setOnTouchListener(mREWBtnTouchListener);
            mParentView.findViewById(R.id.btn_rew).setClickable(true);
            mParentView.findViewById(R.id.btn_rew).setVisibility(View.VISIBLE);
        }
    }

    /* ******************************************** */
    /* ************* progress ********************* */
    /* ******************************************** */

    private void initProgress(View v) {
        // A fixed maximum of PROGRESS_RESOLUTION makes the bar resolution independent of the clip
        // length.
        mProgressBar = (SeekBar) v.findViewById(R.id.progress);
        if (mProgressBar != null) {
            mProgressBar.setMax((int) PROGRESS_RESOLUTION);
            mProgressBar.setProgress(0);
            mProgressBar.setOnSeekBarChangeListener(mProgressBarChangeListener);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setOnTouchListener(mProgressBarTouchListener);
            mProgressBar.setFocusable(true);
        }

        mEndTime = (TextView) v.findViewById(R.id.time_total);
        mEndTime.setVisibility(View.VISIBLE);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
        mCurrentTime.setVisibility(View.VISIBLE);
        mEndTime.setFocusable(true);
        mCurrentTime.setFocusable(true);
        // At start the total label shows the "--:--:--" placeholder unless pausing is enabled and
        // the service is initialized; the elapsed label always shows the formatted 0.
        mEndTime.setText(stringForTime(0, true));
        mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, true)));
        mCurrentTime.setText(stringForTime(0, false));
        mCurrentTime.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, stringForTime(0, false)));
    }

    /**
     * Reads position and duration from the service, updates the bar and both labels, and returns
     * the position. It returns 0 without any change while dragging or with no service, and also
     * returns 0 when no seek bar was found.
     */
    private int setProgress() {
        if (mServiceUtil == null || mbProgressDragStatus == true) {
            return 0;
        }

        Log.d(TAG, "setProgress E.");

        int position = mServiceUtil.getCurrentPosition();
        int duration = mServiceUtil.getDuration();

        if (mProgressBar != null) {
            // Durations of 1000 ms or less pin the bar to 0. Above that, 45000 of 90000 ms gives
            // 100000 * 45000 / 90000 = 50000.
            if (duration > 1000) {
                long pos = PROGRESS_RESOLUTION * position / duration;
                // The thumb moves only when pausing is enabled or in DLNA mode; otherwise it keeps
                // its last value.
                if (VideoFileInfo.getInstance(mContext).getPauseEnable() ||
                        VUtils.getInstance().isDLNAmode()) {
                    mProgressBar.setProgress((int) pos);
                } else {
                    LogS.w(TAG, "setProgress: mServiceUtil.isPauseEnable() is true.");
                }
                int percent = mServiceUtil.getBufferPercentage();
                if (!mSchemeType.isRtsp()) {
                    // Scales a 0 to 100 percentage onto the 0 to 100000 range, so 40 percent gives
                    // 40000; RTSP streams get no buffer bar.
                    mProgressBar.setSecondaryProgress(percent * 1000);
                }
            } else {
                Log.d(TAG, "setProgress: duration is less than zero");
                mProgressBar.setProgress(0);
            }

            if (mServiceUtil.isInitialized() && duration <= 0
                    && mServiceUtil.isPlaying()) {
                mProgressBar.setProgress(0);
            }

            String endnewTime = stringForTime(duration, true);
            String endnowTime = null;
            if (mEndTime != null) {
                endnowTime = mEndTime.getText().toString();
            }

            // The total label is rewritten only when its text changes and the duration is
            // positive, so an unknown duration keeps the previous text.
            if (mEndTime != null && !endnowTime.equals(endnewTime)
                    && duration > 0) {
                mEndTime.setText(endnewTime);
                mEndTime.setContentDescription(VUtils.getInstance().getTimeTalkback(
                        mContext, endnewTime));
            }

            String currentnewTime = stringForTime(position, false);

            // Comparing before setting avoids rewriting the label and its talkback text on every
            // 500 ms refresh when the second has not changed.
            if (mCurrentTime != null
                    && !mCurrentTime.getText().toString()
                    .equals(currentnewTime)) {
                mCurrentTime.setText(currentnewTime);
                mCurrentTime.setContentDescription(VUtils
                        .getInstance().getTimeTalkback(mContext,
                                currentnewTime));
            }
        } else {
            position = 0;
        }

        return position;
    }

    /**
     * For a duration, returns the placeholder unless pausing is enabled and the service is
     * initialized; elapsed times are always formatted.
     */
    private String stringForTime(int timeMs, boolean durationTime) {
        if (durationTime) {
            if (VideoFileInfo.getInstance(mContext).getPauseEnable() && mServiceUtil.isInitialized()) {
                return VUtils.getInstance().converTimeToString(timeMs);
            } else {
                return "--:--:--";
            }
        } else {
            return VUtils.getInstance().converTimeToString(timeMs);
        }
    }

    private void setProgress(int value) {
        // Unlike the no-argument setProgress, this ignores the drag flag and the service and sets
        // the bar directly.
        mProgressBar.setProgress(value);
    }

    private void setEnableProgressbar(boolean enable) {
        if (mProgressBar != null) {
            mProgressBar.setEnabled(enable);
        }
    }

    /* ******************************************** */
    /* ************* play button ****************** */
    /* ******************************************** */

    private void updatePausePlayBtn() {
        // Runs on every refresh. It re-enables or disables the seek buttons and bar from the pause
        // flag, then picks an icon: playing and pausable gives pause (1), playing and not pausable
        // gives stop (2), and not playing gives play (0).
        Log.d(TAG, "updatePausePlayBtn E.");
        if (mPlayPauseBtn == null) {
            Log.d(TAG, "updatePausePlayBtn mPlayPauseBtn == null");
        }

        if (mPlayPauseBtn != null) {
            if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                setEnableRewFfBtn();
                setEnableProgressbar(true);
                if (mServiceUtil.isPlaying()) {
                    Log.d(TAG, "setPlayPauseButton : PAUSE");
                    setPlayPauseButton(1);
                } else {
                    Log.d(TAG, "setPlayPauseButton : PLAY");
                    setPlayPauseButton(0);
                }
            } else {
                setEnableProgressbar(false);
                setDisableRewFfBtn();
                if (mServiceUtil.isPlaying()) {
                    Log.d(TAG, "setPlayPauseButton : STOP");
                    setPlayPauseButton(2);
                } else {
                    Log.d(TAG, "setPlayPauseButton : PLAY");
                    setPlayPauseButton(0);
                }
            }
        }
    }

    /**
     * A state other than 0, 1 or 2 keeps the play icon and description set as defaults.
     */
    private void setPlayPauseButton(int state) {
        int iconDrawable = R.drawable.btn_control_play;
        int iconDesc = R.string.tts_play_button;

        if (state == 0) { // play
            iconDrawable = R.drawable.btn_control_play;
            iconDesc = R.string.tts_play_button;
        } else if (state == 1) { // pause
            iconDrawable = R.drawable.btn_control_pause;
            iconDesc = R.string.tts_pause_button;
        } else if (state == 2) { // stop
            iconDrawable = R.drawable.btn_control_stop;
            iconDesc = R.string.tts_stop_button;
        }

        String description = mContext.getResources().getString(iconDesc);
        mPlayPauseBtn.setBackgroundResource(iconDrawable);
        mPlayPauseBtn.setContentDescription(description);
    }

    /* ******************************************** */
    /* ************* visibility ******************* */
    /* ******************************************** */
    public boolean isShowing() {
        // The flag drops when the hide animation starts, so this is false while the overlay is
        // still sliding out.
        Log.d(TAG, "isShowing is " + mCtrlLayoutShow);
        return mCtrlLayoutShow;
    }

    /**
     * Checked again at both ACTION_DOWN and ACTION_UP, so each phase of a press takes its branch
     * from the mode at that moment.
     */
    private boolean blockSpeedSeek() {
        // DLNA/SLink/AllShare
        return VUtils.getInstance().isDLNAmode()
                || VideoSchemeType.getInstance().isAllShareList()
                || VideoSchemeType.getInstance().isSLinkStreamingType()
                || VideoSchemeType.getInstance().isFromDms();
    }

    /**
     * Does nothing unless a long seek is latched. Otherwise it sends request 10, clears the latch,
     * and restarts the 6 s fade.
     */
    private void resetHoldLongSeek() {
        if (mHoldLongSeekSpeed) {
            mServiceUtil.controlRequest(10);
            mHoldLongSeekSpeed = false;
            showController(DEFAULT_TIME_OUT);
        }
    }
}
