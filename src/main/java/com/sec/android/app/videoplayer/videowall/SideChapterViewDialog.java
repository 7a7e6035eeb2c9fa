/*
 * Shows a borderless dialog at the top left holding a grid of chapter thumbnails for one video.
 * The user picks a chapter by touch or D-pad, and playback resumes at that chapter once the dialog
 * closes. initDatas (or initDatasForHelpMotionPeek) resolves the file paths and reads the chapter
 * and thumbnail settings from HandleVWLib. chapterviewResume then opens the engine, builds the
 * views and starts a worker thread that fills each cell from a cached thumbnail file or a freshly
 * decoded frame, then runs batched live-thumbnail transcoding. The worker reports each cell
 * through two Handlers and polls the volatile mStop flag, which chapterviewPause raises from the
 * dismiss listener before joining the worker and freeing bitmaps. A selection only stores a resume
 * position and dismisses, and onStop then seeks and restarts the shared playback service.
 */
package com.sec.android.app.videoplayer.videowall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class SideChapterViewDialog extends Dialog {
    public static final String TAG = "videowall-SideChapterViewDialog";
    /**
     * Milliseconds of idle time before the fade-out message dismisses the dialog; ResetHideTimer
     * restarts this countdown on each touch or key.
     */
    protected static final int CHAPTER_TIME_OUT = 3000;

    /**
     * Message code for mHandler; the same value is passed to removeMessages to cancel a pending
     * fade-out.
     */
    private static final int CHAPTER_FADE_OUT = 10;

    private Context mContext = null;
    private VideoServiceUtil mServiceUtil = null;
    private boolean mBeforePlayed = false;
    /**
     * Resume position in milliseconds chosen by the user; -1 means no chapter was picked, and
     * onStopResume sets it back to -1 after use.
     */
    private long mChapterResumePos = -1;

    /**
     * Per-chapter view arrays indexed by chapter number, allocated with num entries on the first
     * chapterviewResume and reused after that.
     */
    private ProgressBar[] mprogbar = null;
    private ChapterView[] mbitview = null;
    private ImageView[] mnochapview = null;
    private ImageView[] mLabelview = null;
    private TextView[] mchtimeview = null;
    /**
     * Keyframe times per chapter as returned by the engine; index 0 and nonzero entries are used
     * as seek targets, while a zero entry elsewhere falls back to the evenly spaced chapter time.
     */
    private int[] keyframe_time = null;
    private LinearLayout[] mll = null;

    /**
     * Frames the worker thread decodes into; chapterviewPause recycles each one and sets it back
     * to null.
     */
    private Bitmap[] mchapterbit = null;
    private Thread realTranscode = null;

    private FileMgr mfileManager;

    private long mVideoid;

    /**
     * Index of the cell that holds D-pad focus or the latest click highlight; starts at 0.
     */
    private int position = 0;
    private String sPath;
    private String sName;
    private String sFilePath;

    private int width;
    private int height;
    private int fps;
    /**
     * num is the chapter count and trd the number of transcode threads per batch, which
     * initvideowallSetting lowers to a divisor of num.
     */
    private int num;
    private int trd;


    /**
     * Set to 1 by chapterviewPause on the calling thread and read by the worker and batch loops;
     * volatile so they see the change without locking. Each resume resets it to 0.
     */
    private volatile int mStop = 0;
    /**
     * Value from MscEngine_getDurationTime; a negative value stops setup. Chapter start times are
     * duration * i / num, which callMoviePlayerByTime treats as seconds.
     */
    private int duration;

    private boolean atExtSdCard = false;

    /**
     * Twelve ids, one per chapter cell; this table and the three below plus ttsStringList are
     * parallel and indexed by chapter, so num must not exceed 12.
     */
    private static int[] viewIdList = { R.id.sidechapterview0,
            R.id.sidechapterview1, R.id.sidechapterview2, R.id.sidechapterview3,
            R.id.sidechapterview4, R.id.sidechapterview5, R.id.sidechapterview6,
            R.id.sidechapterview7, R.id.sidechapterview8, R.id.sidechapterview9,
            R.id.sidechapterview10, R.id.sidechapterview11 };

    private static int[] progressIdList = { R.id.sidechap_progresss0,
            R.id.sidechap_progresss1,
            R.id.sidechap_progresss2, R.id.sidechap_progresss3,
            R.id.sidechap_progresss4, R.id.sidechap_progresss5,
            R.id.sidechap_progresss6, R.id.sidechap_progresss7,
            R.id.sidechap_progresss8, R.id.sidechap_progresss9,
            R.id.sidechap_progresss10, R.id.sidechap_progresss11 };

    private static int[] nochapIdList = { R.id.sidenochapterimage0, R.id.sidenochapterimage1,
            R.id.sidenochapterimage2, R.id.sidenochapterimage3, R.id.sidenochapterimage4,
            R.id.sidenochapterimage5, R.id.sidenochapterimage6, R.id.sidenochapterimage7,
            R.id.sidenochapterimage8, R.id.sidenochapterimage9, R.id.sidenochapterimage10,
            R.id.sidenochapterimage11 };

    private static int[] llayoutIdList = { R.id.sidelinearlayout0, R.id.sidelinearlayout1,
            R.id.sidelinearlayout2, R.id.sidelinearlayout3, R.id.sidelinearlayout4,
            R.id.sidelinearlayout5,
            R.id.sidelinearlayout6, R.id.sidelinearlayout7, R.id.sidelinearlayout8,
            R.id.sidelinearlayout9,
            R.id.sidelinearlayout10, R.id.sidelinearlayout11 };

    private static int[] ttsStringList = { R.string.tts_chapter_1,
            R.string.tts_chapter_2, R.string.tts_chapter_3, R.string.tts_chapter_4,
            R.string.tts_chapter_5, R.string.tts_chapter_6, R.string.tts_chapter_7,
            R.string.tts_chapter_8, R.string.tts_chapter_9, R.string.tts_chapter_10,
            R.string.tts_chapter_11,
            R.string.tts_chapter_12 };

    private int displayWidth;
    private int displayHeight;

    /**
     * Window setup runs in the constructor, before any content is set, because
     * requestWindowFeature must come before setContentView.
     */
    public SideChapterViewDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;
        mServiceUtil = VideoServiceUtil.getInstance();
        initdialog();
    }

    private void initdialog() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Copies the current attributes and overrides only the size, so the window wraps the grid
        // instead of filling the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Window window = getWindow();
        window.setAttributes(lp);
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        // NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind it.
        // WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE, which
        // setCanceledOnTouchOutside uses to close the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        this.setCanceledOnTouchOutside(true);

    }

    /**
     * Entry point for a library video: looks up the file by media id, sets the key and dismiss
     * listeners, loads the settings and starts chapterviewResume, which builds the content and the
     * worker thread.
     */
    public void initDatas(long id) {
        mVideoid = id;
        mfileManager = new FileMgr(mContext);

        LogS.d(TAG, "mVideoid : " + mVideoid);
        Log.d(TAG, "run videoplayer : true");
        // Shared flag on TranscodeService; raised here and cleared in onStop.
        TranscodeService.runvideoplayer = true;

        // get Video Path & Name
        sPath = mfileManager.getPathFileNameByVideoid(mVideoid);
        sName = mfileManager.getFileNameByVideoid(mVideoid);

        // get Stored Path & Name
        sFilePath = mfileManager.getThumbnailFilePath(sPath, sName, mVideoid);

        LogS.d(TAG, "sName : [ " + sName + " ]");

        if (("".equals(sPath)) || ("".equals(sName))) {
            this.dismiss();
        }

        atExtSdCard = mfileManager.checkExtSdCardFile(sPath);
        LogS.d(TAG, "atExtSdCard : " + atExtSdCard);

        // All key handling and the stop of the worker on dismissal go through these two listeners.
        this.setOnKeyListener(mKeyListener);
        this.setOnDismissListener(mDismissListener);

        initvideowallSetting();
        chapterviewResume();
    }

    /**
     * Variant with no media id: the given path is used as both path and name, and -1 is passed as
     * the id to every FileMgr call.
     */
    public void initDatasForHelpMotionPeek(String path) {
        mVideoid = -1;
        mfileManager = new FileMgr(mContext);

        LogS.d(TAG, "initDatasForHelpPeek");
        TranscodeService.runvideoplayer = true;

        // get Video Path
        sPath = path;
        sName = path;

        // get Stored Path & Name
        sFilePath = mfileManager.getThumbnailFilePath(sPath, sName, mVideoid);

        this.setOnKeyListener(mKeyListener);
        this.setOnDismissListener(mDismissListener);

        initvideowallSetting();
        chapterviewResume();
    }

    /**
     * Reads the chapter count, on-screen cell size, decode size, fps and thread count from
     * HandleVWLib globals.
     */
    private void initvideowallSetting() {
        num = HandleVWLib.Global_getNumberOfChapter();
        displayWidth = HandleVWLib.Global_getChapterViewThumbnailDisplayWidth();
        displayHeight = HandleVWLib.Global_getChapterViewThumbnailDisplayHeight();

        width = HandleVWLib.Global_getChapterViewThumbnailWidth();
        height = HandleVWLib.Global_getChapterViewThumbnailHeight();
        fps = HandleVWLib.Global_getThumbnailFps();
        trd = HandleVWLib.Global_getChapterTranscodeThread();

        // thread count must divide the chapter count evenly
        while ((num % trd) != 0) {
            trd--;
        }
    }

    /**
     * Binds the cell at index by looking up its layout, chapter view, progress bar and placeholder
     * image and storing them in the per-chapter arrays. The cell starts with only the progress bar
     * visible until a Handler reports the result.
     */
    private void setView(int index) {
        LogS.d(TAG, "setView : " + index);
        ChapterView bitview = null;
        ProgressBar progbar = null;
        ImageView imageview = null;
        LinearLayout ll = null;

        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(
                R.drawable.video_player_no_chapter);

        // chapter view
        ll = (LinearLayout) (findViewById(llayoutIdList[index]));
        mll[index] = ll;
        bitview = (ChapterView) (findViewById(viewIdList[index]));
        mbitview[index] = bitview;
        // The view is one pixel smaller than the display size and has 1-pixel margins, which
        // leaves a stroke line; for example, displayWidth 200 gives a 199-pixel view. The progress
        // bar reuses these params so both sit in the same spot.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                displayWidth - 1, displayHeight - 1, Gravity.CENTER);
        params.setMargins(1, 1, 1, 1); // Strokeline Size
        bitview.setLayoutParams(params);
        bitview.setContentDescription(mContext
                .getText(ttsStringList[index]));
        bitview.setVisibility(View.GONE);
        bitview.setOnTouchListener(new OnTouchListener() {
            // Maps a view id back to its chapter index by scanning viewIdList; an unknown id logs
            // an error and yields 0.
            private int getIndex(int id) {

                int index = 0;
                for (index = 0; index < viewIdList.length; index++) {
                    if (viewIdList[index] == id)
                        return index;
                }
                Log.e(TAG, "getIndex() INDEX NOT FOUND!!!!");
                index = 0;
                return index;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int index = getIndex(v.getId());
                int action = event.getAction();
                LogS.d(TAG, "mbitview :: onTouch : " + action);
                ResetHideTimer();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        mll[index].setBackgroundResource(R.drawable.chapter_preview_press);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Once the finger leaves the cell bounds the press highlight is removed,
                        // so lifting outside shows no pressed state.
                        if (0.0f > event.getX() || mll[index].getWidth() < event.getX()
                        || 0.0f > event.getY() || mll[index].getHeight() < event.getY()) {

                            mll[index].setBackground(null);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mll[index].setBackground(null);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }

        });

        bitview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int index = 0;
                int id = v.getId();

                // The loop keeps the last match; the ids are distinct so at most one matches, and
                // an unmatched id leaves index 0.
                for (int i = 0; i < viewIdList.length; i++) {
                    if (viewIdList[i] == id)
                        index = i;
                }

                LogS.d(TAG, "onClick() : " + index + ", duration : " + duration);
                Log.d(TAG, "start time : " + ((duration * index) / num));

                // Clears the highlight at position to opaque black before pressing the new cell;
                // position itself is not updated here.
                mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
                mll[index].setBackgroundResource(R.drawable.chapter_preview_press);

                // Example: duration 600, num 12 and index 5 with keyframe_time[5] == 0 seeks to
                // 600 * 5 / 12 = 250. Index 0 always uses keyframe_time[0].
                if (!((index == 0) || (keyframe_time[index] != 0))) {
                    // no keyframe time found, use the evenly spaced chapter time
                    callMoviePlayerByTime(duration * index / num);
                } else {

                    callMoviePlayerByTime(keyframe_time[index]);
                }

            }
        });

        // progress view
        progbar = (ProgressBar) (findViewById(progressIdList[index]));
        mprogbar[index] = progbar;
        progbar.setLayoutParams(params);
        progbar.setVisibility(View.VISIBLE);

        // no chap view
        imageview = (ImageView) (findViewById(nochapIdList[index]));
        mnochapview[index] = imageview;
        imageview.setScaleType(ScaleType.FIT_CENTER);
        // Every placeholder shows the same no-chapter bitmap, hidden until mHandler3 reports a
        // failure.
        imageview.setImageBitmap(bd.getBitmap());
        imageview.setVisibility(View.GONE);

    }

    /**
     * Receives success messages from the worker thread, with the chapter index in what. It swaps
     * the progress bar for the chapter view on the Looper of the thread that created the dialog.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) // bitmap
        {
            mprogbar[msg.what].setVisibility(View.GONE);
            mbitview[msg.what].setVisibility(View.VISIBLE);
        }
    };

    /**
     * Failure counterpart of mHandler2: replaces the progress bar with the no-chapter placeholder.
     */
    private Handler mHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) // fail
        {
            mprogbar[msg.what].setVisibility(View.GONE);
            mnochapview[msg.what].setVisibility(View.VISIBLE);
        }
    };

    /**
     * Moves the focus highlight with the D-pad and opens the focused chapter on center or enter.
     * It closes on back, escape or power, and every key restarts the fade-out timer.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            LogS.d(TAG, "OnKey Event!!!");
            int increamentstep_hori = 0;
            int increamentstep_vert = 0;

            int limitchapter = 0;

            // In portrait the grid is walked as three columns: left and right step by 1, up and
            // down by 3, all bounded by num. In landscape both steps and the limit stay 0, so
            // right and down never move, and left and up only redraw the current highlight.
            if (!VUtils.isLandscape()) {
                increamentstep_hori = 1;
                increamentstep_vert = 3;

                limitchapter = num;
            }

            ResetHideTimer();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    SideChapterViewDialog.this.dismiss();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // Moves act on ACTION_UP only, so one press moves once; returning true
                    // consumes both the down and up events.
                    if (event.getAction() == KeyEvent.ACTION_UP && position - increamentstep_hori >= 0) {
                        mll[position].setBackgroundColor(Color.parseColor("#ff000000"));

                        position = position - increamentstep_hori;
                        mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);

                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.getAction() == KeyEvent.ACTION_UP && position + increamentstep_hori < limitchapter) {
                        mll[position].setBackgroundColor(Color.parseColor("#ff000000"));

                        position = position + increamentstep_hori;
                        mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);

                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    LogS.d(TAG, "setView : MotionEvent.KEYCODE_DPAD_UP");
                    // Example with num 12: from position 4, UP moves to 1; from position 1, UP
                    // fails the >= 0 check and focus stays.
                    if (event.getAction() == KeyEvent.ACTION_UP && position - increamentstep_vert >= 0) {
                        mll[position].setBackgroundColor(Color.parseColor("#ff000000"));

                        position = position - increamentstep_vert;
                        mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    LogS.d(TAG, "setView : MotionEvent.KEYCODE_DPAD_DOWN");
                    // Example with num 12: from position 10, DOWN would reach 13, which is not
                    // below 12, so focus stays.
                    if (event.getAction() == KeyEvent.ACTION_UP
                    && position + increamentstep_vert < limitchapter) {
                        mll[position].setBackgroundColor(Color.parseColor("#ff000000"));

                        position = position + increamentstep_vert;
                        mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:

                    if (event.getAction() == KeyEvent.ACTION_UP) {

                        // Same seek rule as the click listener, applied to the focused cell.
                        if ((position == 0) || (keyframe_time[position] != 0)) {
                            callMoviePlayerByTime(keyframe_time[position]);
                        } else {
                            // no keyframe time found, use the evenly spaced chapter time
                            callMoviePlayerByTime(duration * position / num);
                        }

                    }
                    return true;

                case KeyEvent.KEYCODE_POWER:
                    // A canceled power press is swallowed without closing the dialog.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) != 0) {
                        return true;
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        // Releasing within 500 ms of the press also broadcasts
                        // videoplayer.set.lock inside the app via LocalBroadcastManager.
                        if (event.getEventTime() - event.getDownTime() < 500) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                    new Intent("videoplayer.set.lock"));
                        }
                    }
                    return true;

                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Dismissal is where the worker is stopped and the engine closed, through chapterviewPause.
     */
    private final transient DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            LogS.d(TAG, "onDismiss");
            chapterviewPause();
        }

    };

    /**
     * Runs on the thread that created the dialog and dismisses on CHAPTER_FADE_OUT only while the
     * dialog is showing.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case CHAPTER_FADE_OUT:
                    mHandler.removeMessages(CHAPTER_FADE_OUT);
                    if (isShowing()) {
                        mHandler.removeMessages(CHAPTER_FADE_OUT);
                        SideChapterViewDialog.this.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Stores the target for onStopResume and cancels the pending fade-out before closing; the
     * actual seek happens when dismissal reaches onStop.
     */
    private void callMoviePlayerByTime(int sec) {
        // Seconds to milliseconds: sec 250 gives 250000.
        mChapterResumePos = sec * 1000; // ms

        mHandler.removeMessages(CHAPTER_FADE_OUT);
        this.dismiss();
    }

    /**
     * Seeks to the chosen chapter with mode 1 and starts playback. With no selection, it restarts
     * playback only when mBeforePlayed is set and the activity is not paused. Resetting to -1
     * stops a later stop from seeking again.
     */
    private void onStopResume() {
        if (mChapterResumePos >= 0) {
            mServiceUtil.seekTo((int) mChapterResumePos, 1);
            mServiceUtil.start();
        } else if (mBeforePlayed && !MoviePlayer.isActivityPauseState()) {
            mBeforePlayed = false;
            mServiceUtil.start();
        }
        mChapterResumePos = -1;
    }

    @Override
    protected void onStop() {
        LogS.d(TAG, "onStop()");
        onStopResume();
        mHandler.removeMessages(CHAPTER_FADE_OUT);
        // Clears the flag that initDatas raised.
        TranscodeService.runvideoplayer = false;
        super.onStop();
    }

    /**
     * Opens a chapter engine instance, reads the duration, inflates the grid, binds one cell per
     * chapter and launches the worker thread that fills them. initvideowallSetting must run first,
     * since num sizes the arrays and loops.
     */
    public void chapterviewResume() {
        mStop = 0;

        HandleVWLib.MscEngine_create();
        HandleVWLib.MscEngine_open(false); // chapter view 용 instance
        duration = HandleVWLib.MscEngine_getDurationTime(sPath, false);
        Log.d(TAG, "duration time : " + duration);

        // A negative duration shows an invalid-video toast and returns before the content, arrays
        // or worker are created.
        if(duration < 0){
            VUtils.getInstance().showToast(R.string.invalid_video);
            SideChapterViewDialog.this.dismiss();
            // initDatas runs before show(), where dismiss() does nothing: the fade-out closes it.
            mHandler.sendEmptyMessage(CHAPTER_FADE_OUT);
            return;
        }

        setContentView(R.layout.sidechapterview);

        ((ScrollView) (findViewById(R.id.sidechapterview)))
                .setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        LogS.d(TAG, "sidechapterview :: onTouch : " + action);
                        ResetHideTimer();
                        return false;
                    }
                });

        // Arrays are allocated once with num entries and kept across resume cycles; they are not
        // resized if num changes.
        if (mbitview == null)
            mbitview = new ChapterView[num];

        if (mprogbar == null)
            mprogbar = new ProgressBar[num];

        if (mnochapview == null)
            mnochapview = new ImageView[num];

        if (mll == null)
            mll = new LinearLayout[num];

        if (mLabelview == null)
            mLabelview = new ImageView[num];

        if (mchtimeview == null)
            mchtimeview = new TextView[num];

        if (mchapterbit == null)
            mchapterbit = new Bitmap[num];

        if (keyframe_time == null)
            keyframe_time = new int[num];

        int m;
        // Binding stops early if mStop is already set.
        for (m = 0; ((m < num) && (mStop == 0)); m++) {
            setView(m);
        }

        // The fade-out countdown starts now, before any thumbnail is ready.
        mHandler.sendEmptyMessageDelayed(CHAPTER_FADE_OUT, CHAPTER_TIME_OUT);
        realTranscode = new Thread(new Runnable() {
            @Override
            public void run() {

                // Chapters are filled in order; mStop is checked before each one, so a pause stops
                // the loop between chapters.
                for (int i = 0; ((i < num) && (mStop == 0)); i++) {

                    // Make the thumbnail only when there is no thumbnail file
                    if (!mfileManager.isThumbnailFile(sPath, sName, mVideoid, i)) {

                        // No cached file: a new RGB_565 bitmap of the decode size receives the
                        // frame for time duration * i / num, with duration / num as the chapter
                        // length. For example, duration 600, num 12 and i 3 ask for time 150 with
                        // interval 50.
                        mchapterbit[i] = Bitmap.createBitmap(width, height,
                                Bitmap.Config.RGB_565);

                        int res = HandleVWLib.MscEngine_getBitmapAtTime(sPath, (duration * i / num),
                                mchapterbit[i],
                                width, height, false, duration / num);
                        // A result of 1 means success: the keyframe time is recorded, mHandler2
                        // shows the view and the bitmap goes to the chapter view. Any other result
                        // shows the placeholder.
                        if (res == 1) {
                            keyframe_time[i] = HandleVWLib.MscEngine_setKeyframeTime(sFilePath, i);
                            mHandler2.sendEmptyMessage(i);
                            mbitview[i].setBitmapImage((Bitmap) mchapterbit[i], i, width, height, fps);
                        } else {
                            mHandler3.sendEmptyMessage(i);
                        }
                    } else {
                        // Cached file: the engine loads the stored thumbnail for this chapter and
                        // the keyframe time is read back.
                        int res = HandleVWLib.MscEngine_setThumbnail(i,
                                mfileManager.getThumbnailFileName(sPath, sName, mVideoid, i));
                        if (res == 1) { // success to set storedThumbNail
                            keyframe_time[i] = HandleVWLib.MscEngine_getKeyframeTime(sFilePath, i);
                            mHandler2.sendEmptyMessage(i);
                            mbitview[i].setBitmapView(i, width, height, fps);
                        } else { // fail to set storedThumbnail
                            // A stored file the engine cannot load is deleted, and the chapter is
                            // decoded again the same way as when no file exists.
                            mfileManager.deleteLastThumbnail(sPath, sName, mVideoid, i);

                            mchapterbit[i] = Bitmap.createBitmap(width, height,
                                    Bitmap.Config.RGB_565);

                            res = HandleVWLib.MscEngine_getBitmapAtTime(sPath,
                                    (duration * i / num),
                                    mchapterbit[i],
                                    width, height, false, duration / num);
                            if (res == 1) {
                                keyframe_time[i] = HandleVWLib.MscEngine_setKeyframeTime(sFilePath,
                                        i);
                                mHandler2.sendEmptyMessage(i);
                                mbitview[i].setBitmapImage((Bitmap) mchapterbit[i], i, width,
                                        height, fps);
                            } else {
                                mHandler3.sendEmptyMessage(i);
                            }

                        }
                    }

                }

                // After every cell is handled, live thumbnails are transcoded only when FileMgr
                // reports free space and the duration reaches the short threshold.
                if (mfileManager.hasFreeSpace()) {

                    if (duration >= HandleVWLib.Global_getShortTimeDuration()) {
                        // Thumbnail length argument: 3 below the long threshold, 10 at or above
                        // it.
                        int thumbtime = 3;

                        if (duration >= HandleVWLib.Global_getLongTimeDuration()) {
                            thumbtime = 10;
                        }

                        CreateLiveThumbnail(sPath, sName, mVideoid, thumbtime, duration / num);
                    } else {
                        Log.e(TAG, "duration time is " + duration + " ==> not Live but Static thumbnail");
                    }
                }
            }
        });
        realTranscode.start();
    }

    /**
     * Raises mStop and passes it to the engine, then blocks the caller in join until the worker
     * returns, including any live-thumbnail batches. Only after that is the engine closed and the
     * bitmaps freed.
     */
    public void chapterviewPause() {
        LogS.d(TAG, "chapterviewPause()");
        if (realTranscode != null) {
            if (realTranscode.isAlive()) {
                Log.d(TAG, "Thread isAlive");
                mStop = 1;
                HandleVWLib.MscEngine_stopTranscoding(mStop);
                try {
                    Log.d(TAG, "realTranscode.join();");
                    realTranscode.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d(TAG, "stop thread");

        HandleVWLib.MscEngine_close();
        // mchapterbit and mbitview stay null until chapterviewResume gets past its duration
        // check. pauseView comes before recycle so the view stops drawing a bitmap that
        // is about to be freed.
        for (int i = 0; mchapterbit != null && i < num; i++) {
            if (mchapterbit[i] != null) {
                mbitview[i].pauseView();
                mchapterbit[i].recycle();
                mchapterbit[i] = null;
            }
        }

    }

    /**
     * Worker for one chapter's live thumbnail; setArg must be called before start, and run reads
     * sPath, sName and mVideoid from the dialog.
     */
    public class ChapterThread extends Thread {
        private int chapter;
        private int thumbtime;
        private int time_interval;

        public ChapterThread(Context context) {
            ;
        }

        public void setArg(int pChapter, int pThumbtime, int pTime_interval) {
            chapter = pChapter;
            thumbtime = pThumbtime;
            time_interval = pTime_interval;
        }

        @Override
        public void run() {
            CreateLiveThumbnailofThisChapter(sPath, sName, mVideoid, chapter, thumbtime,
                    time_interval);
        }
    }

    /**
     * Runs live-thumbnail transcoding in num / trd batches of trd threads at minimum priority,
     * joining each batch before starting the next. Batch i, slot j takes chapter trd * i + j, so
     * num 12 with trd 4 covers chapters 0-3, 4-7 and 8-11. mStop is checked only between batches.
     */
    private void CreateLiveThumbnail(String Path, String Name, long ID, int thumbTime,
            int time_interval) {
        long start = System.currentTimeMillis();

        LogS.w(TAG, ID + " : chapter transcode Start!!");
        ChapterThread[] realMultipleTranscode = new ChapterThread[trd];

        int i = 0;
        int j = 0;
        for (i = 0; (i < (num / trd) && (mStop == 0)); i++) {

            // start
            for (j = 0; j < trd; j++) {
                realMultipleTranscode[j] = new ChapterThread(mContext);
                realMultipleTranscode[j].setArg(trd * i + j, thumbTime, time_interval);
                realMultipleTranscode[j].setPriority(Thread.MIN_PRIORITY);
                realMultipleTranscode[j].start();
            }

            // wait
            for (j = 0; j < trd; j++) {
                if (realMultipleTranscode[j] != null) {
                    try {
                        realMultipleTranscode[j].join();
                    } catch (InterruptedException e) {
                        Log.d(TAG, "interrupted exception !!");
                    }
                    Log.e(TAG, "End Transcoding !! :: " + i);
                }
            }

        }

        long end = System.currentTimeMillis();
        LogS.w(TAG, ID + " : chapter transcode End!! :: " + (end - start) + " ms");
    }

    /**
     * When no thumbnail file exists for the chapter, transcodes one starting at duration *
     * thischapter / num, loads it into the engine and rebinds the chapter view. A failed transcode
     * deletes the chapter's last thumbnail file.
     */
    private void CreateLiveThumbnailofThisChapter(String path, String name, long vid,
            int thischapter,
            int durthumbtime, int time_interval) {
        Log.d(TAG, "CreateLiveThumbnailofThisChapter - chapter [ " + thischapter + " ]");
        // Make the thumbnail only when there is no thumbnail file
        if (!mfileManager.isThumbnailFile(path, name, vid, thischapter)) {

            String tumbFileName = mfileManager.getThumbnailFileName(path, name, vid, thischapter);
            if (HandleVWLib.MscEngine_transcode(path, (String) tumbFileName,
                    (duration * thischapter / num),
                    thischapter, num, width, height, fps, durthumbtime, false,
                    time_interval) == 1) {

                Log.d(TAG, "transcode success!!");
                int res = HandleVWLib.MscEngine_setThumbnail(thischapter, tumbFileName);
                Log.d(TAG, "set Chapter : " + res);
                if (res == 1) {
                    mbitview[thischapter].setBitmapView(thischapter, width, height, fps);
                }

            } else {
                Log.d(TAG, "transcode fail!!");
                mfileManager.deleteLastThumbnail(path, name, vid, thischapter);
            }
        }

    }

    /**
     * Cancelling before posting keeps at most one fade-out pending, so the dialog closes
     * CHAPTER_TIME_OUT ms after the latest touch or key.
     */
    private void ResetHideTimer() {
        mHandler.removeMessages(CHAPTER_FADE_OUT);
        mHandler.sendEmptyMessageDelayed(CHAPTER_FADE_OUT, CHAPTER_TIME_OUT);
    }

}
