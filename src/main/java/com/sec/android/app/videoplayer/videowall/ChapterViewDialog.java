/*
 * Shows a fullscreen grid of chapter thumbnails for one video and, when the dialog stops, resumes
 * playback at the chapter the user picked. initDatas pauses playback, resolves the file for the
 * video id and reads the grid and thumbnail settings. chapterviewResume then lays out the cells
 * and starts a background thread that fills each cell from a cached thumbnail file or from a
 * freshly decoded still frame. After that, the thread transcodes moving thumbnails in batches of
 * ChapterThread workers. Cell state lives in parallel arrays indexed by chapter, and the shared
 * mStop flag lets chapterviewPause halt that work before the engine is closed and the bitmaps are
 * recycled.
 */
package com.sec.android.app.videoplayer.videowall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class ChapterViewDialog extends Dialog {
    public static final String TAG = "videowall-ChapterViewDialog";
    private Context mContext = null;
    private IVideoApp mApp = null;
    private VideoServiceUtil mServiceUtil = null;
    /**
     * True when initDatas paused playback that was running, so onStopResume restarts it if no
     * chapter was picked.
     */
    private boolean mBeforePlayed = false;
    /**
     * Chapter start in milliseconds chosen by the user; -1 means no chapter was picked and the
     * playback position is left alone.
     */
    private long mChapterResumePos = -1;

    private long mVideoid;

    private FileMgr mfileManager;

    private ProgressBar[] mprogbar = null;
    private ChapterView[] mbitview = null;
    private ImageView[] mnochapview = null;
    private ImageView[] mLabelview = null;
    private TextView[] mchtimeview = null;
    private LinearLayout[] mll = null;

    /**
     * Video length read from the engine, in the unit that callMoviePlayerByTime treats as seconds;
     * chapter i starts at duration * i / num.
     */
    private int duration;

    /**
     * Per-chapter bitmaps decoded in memory; they stay null for chapters shown from a thumbnail
     * file, and chapterviewPause recycles only the non-null ones.
     */
    private Bitmap[] mchapterbit = null;
    private Thread realTranscode  = null;

    /**
     * num is the chapter count and bounds every per-chapter array; displayWidth and displayHeight
     * size the cells, while width and height size the decoded frames.
     */
    private int fps, width, height, displayWidth, displayHeight, num;

    private String sPath, sName;

   /**
    * Number of ChapterThread workers started per batch in CreateLiveThumbnail.
    */
   private int trd;

   /**
    * Index of the keyboard-focused cell; the D-pad moves it, Enter uses it, and onClick uses it to
    * clear the old highlight.
    */
   private int position = 0;

   /**
    * Nonzero asks the transcoding loops to stop; chapterviewPause sets it and the worker threads
    * read it between chapters.
    */
   private volatile int mStop = 0;

   private boolean atExtSdCard = false;

    /**
     * Resource ids for the cells, indexed by chapter; these tables hold 12 entries, so num must
     * not exceed 12.
     */
    private static int[] viewIdList = { R.id.chapterview0, R.id.chapterview1,
            R.id.chapterview2, R.id.chapterview3, R.id.chapterview4,
            R.id.chapterview5, R.id.chapterview6, R.id.chapterview7,
            R.id.chapterview8, R.id.chapterview9, R.id.chapterview10,
            R.id.chapterview11 };

    private static int[] progressIdList = { R.id.chap_progresss0,
            R.id.chap_progresss1, R.id.chap_progresss2, R.id.chap_progresss3,
            R.id.chap_progresss4, R.id.chap_progresss5, R.id.chap_progresss6,
            R.id.chap_progresss7, R.id.chap_progresss8, R.id.chap_progresss9,
            R.id.chap_progresss10, R.id.chap_progresss11 };

    private static int[] nochapIdList = { R.id.nochapterimage0,
            R.id.nochapterimage1, R.id.nochapterimage2, R.id.nochapterimage3,
            R.id.nochapterimage4, R.id.nochapterimage5, R.id.nochapterimage6,
            R.id.nochapterimage7, R.id.nochapterimage8, R.id.nochapterimage9,
            R.id.nochapterimage10, R.id.nochapterimage11 };

    private static int[] llayoutIdList = { R.id.linearlayout0,
            R.id.linearlayout1, R.id.linearlayout2, R.id.linearlayout3,
            R.id.linearlayout4, R.id.linearlayout5, R.id.linearlayout6,
            R.id.linearlayout7, R.id.linearlayout8, R.id.linearlayout9,
            R.id.linearlayout10, R.id.linearlayout11 };

    static private int[] ttsStringList = { R.string.tts_chapter_1,
        R.string.tts_chapter_2, R.string.tts_chapter_3, R.string.tts_chapter_4,
        R.string.tts_chapter_5, R.string.tts_chapter_6, R.string.tts_chapter_7,
        R.string.tts_chapter_8, R.string.tts_chapter_9, R.string.tts_chapter_10,
        R.string.tts_chapter_11, R.string.tts_chapter_12 };

    /**
     * The worker posts here with the chapter index as what; this hides that cell's spinner once
     * its thumbnail is ready, running on the thread that created the dialog.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            mprogbar[msg.what].setVisibility(View.GONE);
        };
    };

    /**
     * Uses the same index convention, but for a failed decode: it hides the spinner and shows the
     * no-chapter image instead.
     */
    private Handler mHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mprogbar[msg.what].setVisibility(View.GONE);
            mnochapview[msg.what].setVisibility(View.VISIBLE);
        }
    };

    public ChapterViewDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;

        // The context must implement IVideoApp, or this cast throws ClassCastException.
        mApp = (IVideoApp) mContext;
        mServiceUtil = mApp.getUtil().getServiceUtil();

        // This has to come before setContentView, which chapterviewResume calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Entry point after construction; it pauses playback and remembers whether it was running, so
     * that closing the dialog can restore it.
     */
    public void initDatas(long videoid) {
        if (mServiceUtil.isPlaying()) {
            mServiceUtil.pause();
            mBeforePlayed = true;
        } else {
            mBeforePlayed = false;
        }

        mVideoid = videoid;
        mfileManager = new FileMgr(mContext);

        LogS.d(TAG, "mVideoid : " + mVideoid);

        Log.d(TAG, "run videoplayer : true");
        // Cleared again in onStop.
        TranscodeService.runvideoplayer = true;

        sPath = mfileManager.getPathFileNameByVideoid(mVideoid);
        sName = mfileManager.getFileNameByVideoid(mVideoid);
        LogS.d(TAG, "sName : [ " + sName + " ]");

        if (sPath.equals("") || sName.equals("")) {
            dismiss();
            return;
        }

        atExtSdCard = mfileManager.checkExtSdCardFile(sPath);
        LogS.d(TAG, "atExtSdCard : " + atExtSdCard);

        this.setOnKeyListener(mKeyListener);
        // Settings must be read before chapterviewResume, which sizes its arrays and cells from
        // num, width, height, displayWidth and displayHeight.
        initvideowallSetting();
        chapterviewResume();
    }

    private void initvideowallSetting() {

       num = HandleVWLib.Global_getNumberOfChapter();

       displayWidth  = HandleVWLib.Global_getChapterViewThumbnailDisplayWidth();
       displayHeight = HandleVWLib.Global_getChapterViewThumbnailDisplayHeight();
       width  = HandleVWLib.Global_getChapterViewThumbnailWidth();
       height = HandleVWLib.Global_getChapterViewThumbnailHeight();
       fps = HandleVWLib.Global_getThumbnailFps();
       trd = HandleVWLib.Global_getChapterTranscodeThread();

       LogS.d(TAG, "width : " + width + ", height : " + height + ", trd : " + trd);
    }


    /**
     * Binds the views of one cell, sizes the thumbnail for the current orientation and installs
     * touch and click handling. The cell starts with its spinner shown and the no-chapter image
     * hidden.
     */
    private void setView(int position) {
        LogS.d(TAG, "setView : " + position);
        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(
                R.drawable.video_player_no_chapter);

        FrameLayout.LayoutParams params;
        mll[position] = (LinearLayout)findViewById(llayoutIdList[position]);
        mbitview[position] = (ChapterView)findViewById(viewIdList[position]);
        // Portrait swaps the display width and height. Both are shrunk by one pixel and given
        // one-pixel margins, so the thumbnail is inset within its cell.
        if(VUtils.isLandscape())
            params = new FrameLayout.LayoutParams(displayWidth - 1, displayHeight - 1, Gravity.CENTER);
        else
            params = new FrameLayout.LayoutParams(displayHeight - 1, displayWidth - 1, Gravity.CENTER);
        params.setMargins(1, 1, 1, 1);
        mbitview[position].setLayoutParams(params);
        mbitview[position].setContentDescription(mContext.getText(ttsStringList[position]));

        mbitview[position].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The index is recovered from the view id rather than taken from the setView
                // argument.
                int position = getIndex(v.getId());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mll[position].setBackgroundResource(R.drawable.video_btn_press);
                        break;

                    // Dragging outside the cell's bounds drops the pressed highlight.
                    case MotionEvent.ACTION_MOVE:
                        if (0 > event.getX() || mll[position].getWidth() < event.getX()
                                || 0 > event.getY() || mll[position].getHeight() < event.getY())
                            mll[position].setBackground(null);
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
            // Linear search of viewIdList; an unknown id falls back to cell 0.
            private int getIndex(int viewid) {
                for (int i = 0; i < viewIdList.length; i++) {
                    if (viewIdList[i] == viewid)
                        return i;
                }
                Log.e(TAG, "getIndex() INDEX NOT FOUND!!!!");
                return 0;
            }
        });

        mbitview[position].setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int position = 0;
                int id = arg0.getId();
                for (int i = 0; i < viewIdList.length; i++) {
                    if (viewIdList[i] == id) {
                        position = i;
                    }
                }
                LogS.d(TAG, "onClick() : " + position + ", duration : " + duration);
                // Example: duration 120, num 12 and clicked cell 3 give 120 * 3 / 12 = 30, which
                // callMoviePlayerByTime stores as 30000. Integer math truncates, so the product is
                // taken before dividing.
                Log.d(TAG, "start time : " + (duration * position / num));
                // Resets the keyboard-focus cell to opaque black; a click does not move the
                // position field itself.
                mll[ChapterViewDialog.this.position].setBackgroundColor(Color.parseColor("#ff000000"));
                mll[position].setBackgroundResource(R.drawable.video_btn_press);
                callMoviePlayerByTime(duration * position / num);
            }
        });

        mprogbar[position] = (ProgressBar) findViewById(progressIdList[position]);
        mprogbar[position].setVisibility(View.VISIBLE);

        mnochapview[position] = (ImageView)findViewById(nochapIdList[position]);
        mnochapview[position].setScaleType(ScaleType.FIT_CENTER);
        mnochapview[position].setImageBitmap(bd.getBitmap());
        mnochapview[position].setVisibility(View.GONE);
    }

    /**
     * Records the target in milliseconds and closes the dialog; the seek happens later in
     * onStopResume, after the dialog stops.
     */
    private void callMoviePlayerByTime(final int sec) {
        mChapterResumePos = sec * 1000;
        dismiss();
    }

    /**
     * A picked chapter wins: playback seeks and starts even if it was paused before. Otherwise
     * playback resumes only if initDatas paused it. The target is then reset so a later stop does
     * not seek again.
     */
    private void onStopResume() {
        if (mChapterResumePos >= 0) {
            mServiceUtil.seekTo((int) mChapterResumePos, 1);
            mServiceUtil.start();
        } else if (mBeforePlayed) {
            mBeforePlayed = false;
            mServiceUtil.start();
        }

        mChapterResumePos = -1;
    }

    @Override
    protected void onStop() {
        // Playback is restored before chapterviewPause joins the worker threads and closes the
        // engine.
        onStopResume();
        chapterviewPause();

        TranscodeService.runvideoplayer = false;
    }

    /**
     * Opens the engine, reads the duration, lays out num cells and starts the background thumbnail
     * pass. The arrays are allocated only once and reused across resumes.
     */
    public void chapterviewResume() {
        // Clears the stop flag so the loops below and the new worker run.
        mStop = 0;

        HandleVWLib.MscEngine_create();
        HandleVWLib.MscEngine_open(false);
        duration = HandleVWLib.MscEngine_getDurationTime(sPath, false);
        Log.d(TAG, "duration time : " + duration);
        if (duration < 0) {
            Toast.makeText(mContext.getApplicationContext(),
                    mContext.getResources().getString(R.string.invalid_video),
                    0).show();
            dismiss();
            return;
        }

        setContentView(R.layout.chapterview);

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

        for (int i = 0; i < num; i++) {
            if (mStop != 0) break;
            setView(i);
        }

        // For each chapter, the worker first tries the cached thumbnail file. If there is none, it
        // decodes a still at the chapter start into a new RGB_565 bitmap. If the engine rejects
        // the cached file, that file is deleted and the still path is tried. Each outcome reaches
        // the UI through mHandler2 or mHandler3.
        realTranscode = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < num; i++ ){
                    if (mStop != 0) break;

                    if (!mfileManager.isThumbnailFile(sPath, sName, mVideoid,i)) {
                        mchapterbit[i] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);       //create bitmap for thumbnail
                       // The frame time is duration * i / num; for example, chapter 4 of 12 in a
                       // video of length 120 is taken at 40. The last argument passes the chapter
                       // length.
                       int res = HandleVWLib.MscEngine_getBitmapAtTime(sPath, duration * i / num
                                , mchapterbit[i]
                                , width, height
                                , false
                                , duration / num);
                       if( res == 1){
                           mHandler2.sendEmptyMessage(i);
                           mbitview[i].setBitmapImage(mchapterbit[i], i, width, height, fps);
                       }
                       else{
                          mHandler3.sendEmptyMessage(i);
                       }
                    }
                    else{
                        int res = HandleVWLib.MscEngine_setThumbnail(i ,mfileManager.getThumbnailFileName(sPath, sName, mVideoid, i));
                        if(res == 1){
                            mHandler2.sendEmptyMessage(i);
                            mbitview[i].setBitmapView(i, width, height, fps);
                        }
                        else{
                            mfileManager.deleteLastThumbnail(sPath, sName, mVideoid, i);
                            mchapterbit[i] = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);       //create bitmap for thumbnail
                            if(HandleVWLib.MscEngine_getBitmapAtTime(sPath, duration * i / num
                                    , mchapterbit[i]
                                    , width, height
                                    , false
                                    , duration / num) == 1){
                                mHandler2.sendEmptyMessage(i);
                                mbitview[i].setBitmapImage(mchapterbit[i], i, width, height, fps);
                            }
                            else
                                mHandler3.sendEmptyMessage(i);
                        }
                    }
                }

                // Moving thumbnails are made only when there is free storage and the duration is
                // at or above the short threshold. Clips at or above the long threshold get a
                // thumbtime of 10 instead of 3.
                if (mfileManager.hasFreeSpace()){
                    if( duration >= HandleVWLib.Global_getShortTimeDuration()) {
                        int thumbtime = 3;
                        if( duration >= HandleVWLib.Global_getLongTimeDuration())
                            thumbtime = 10;

                        CreateLiveThumbnail(sPath, sName, mVideoid, thumbtime, duration / num);
                    }
                    else
                    Log.e(TAG, "duration time is " + duration + " ==> not Live but Static thumbnail");
                }
            }
        });

        realTranscode.start();
    }

    /**
     * Stops the work before releasing resources: it sets mStop, asks the engine to stop, and joins
     * the worker. The worker itself joins its ChapterThreads, so no thread is still using the
     * engine or the bitmaps when they are closed and recycled.
     */
    public void chapterviewPause() {

        if(realTranscode != null && realTranscode.isAlive()) {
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

        Log.d(TAG, "stop thread");
        HandleVWLib.MscEngine_close();

        // Only in-memory bitmaps are recycled, and each view is paused first so it stops drawing
        // its bitmap.
        for (int i = 0; mchapterbit != null && i < num; i++) {
            if (mchapterbit[i] != null) {
                mbitview[i].pauseView();
                mchapterbit[i].recycle() ;
                mchapterbit[i] = null ;
            }
        }
    }

    //thumbTime = 3 sec or 10 sec ;; time_interval = duration / number_of_chapter
    private void CreateLiveThumbnail(String path, String name, long vid, int thumbTime, int time_interval){
        // Runs num / trd batches of trd threads, waiting for each batch to finish before starting
        // the next, and logs the total time taken.
        long start = System.currentTimeMillis();
        LogS.w(TAG, vid + " : chapter transcode Start!!");
        ChapterThread[] realMultipleTranscode = new ChapterThread[trd];

       // Example: num 12 and trd 3 give batches j = 0 to 3, and worker i of batch j takes chapter
       // 3j + i, so batch 2 covers chapters 6, 7 and 8. Because of integer division, chapters from
       // (num / trd) * trd upward get no worker here.
       for (int j = 0; j < num / trd; j++) {
            // Checked only between batches; chapterviewPause stops an in-flight batch through the
            // engine.
            if(mStop != 0) break;
             for(int i = 0; i < trd; i++){
                 realMultipleTranscode[i] = new ChapterThread(mContext);
                 realMultipleTranscode[i].setArg(trd * j + i, thumbTime, time_interval);
                 realMultipleTranscode[i].setPriority(Thread.MIN_PRIORITY);
                 realMultipleTranscode[i].start();
             }
             // Joining the whole batch caps the number of concurrent transcodes at trd.
             for(int i = 0; i < trd; i++){
                 if(realMultipleTranscode[i] == null)
                     continue;
                 try {
                     realMultipleTranscode[i].join();
                 } catch (InterruptedException e) {
                     Log.d(TAG, "interrupted exception !!");
                 }
                 Log.e(TAG, "End Transcoding !! :: " + j);
             }
        }
        long end = System.currentTimeMillis();
        LogS.w(TAG, vid + " : chapter transcode End!! :: " + (end - start) + " ms");
   }

    /**
     * Worker for a single chapter; setArg must be called before start, and the Context argument is
     * unused.
     */
    public class ChapterThread extends Thread {
        private int chapter;
        private int thumbtime, time_interval;
        public ChapterThread(Context mContext) {}

        public void setArg(int Chapter, int pthumbtime, int ptime_interval){
            chapter = Chapter;
            thumbtime = pthumbtime;
            time_interval = ptime_interval;
        }

       public void run(){
          CreateLiveThumbnailofThisChapter(sPath, sName, mVideoid, chapter, thumbtime, time_interval);
       }
    }


    /**
     * Skips chapters that already have a thumbnail file. Otherwise it transcodes a clip starting
     * at the chapter start into the thumbnail file and, if the engine then loads that file,
     * switches the cell to it. On failure the partial file is deleted so a later pass retries.
     */
    private void CreateLiveThumbnailofThisChapter(String path, String name, long vid, int thischapter, int durthumbtime, int time_interval) {
        Log.d(TAG, "CreateLiveThumbnailofThisChapter - chapter [ " + thischapter + " ]");
        if (mfileManager.isThumbnailFile(path, name, vid, thischapter)) return;

        String tumbFileName = mfileManager.getThumbnailFileName(path, name, vid, thischapter);
        if (HandleVWLib.MscEngine_transcode(path, tumbFileName
                                 , duration * thischapter / num
                                 , thischapter, num, width, height, fps, durthumbtime
                                 , false, time_interval
             ) == 1) {
            Log.d(TAG, "transcode success!!");

            int res = HandleVWLib.MscEngine_setThumbnail(thischapter, tumbFileName);
            Log.d(TAG, "set Chapter : " + res);
            if(res == 1)
               mbitview[thischapter].setBitmapView(thischapter, width, height, fps);
        }
        else {
            Log.d(TAG, "transcode fail!!");
            mfileManager.deleteLastThumbnail(path, name, vid, thischapter);
        }
    }

    /**
     * Moves a focus highlight across the grid, which is treated as 4 columns in landscape and 3 in
     * portrait; up and down move by a whole row. Arrow moves act only on key-up, so each press
     * moves once.
     */
    private OnKeyListener mKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Every key not handled below is still reported as consumed; only the volume keys pass
            // through.
            boolean consumed = true;
            int increamentstep_vert, increamentstep_side, limitchapter;
            if(VUtils.isLandscape()){
                increamentstep_vert = 4;
                increamentstep_side = 1;
                limitchapter = num;
            }
            else{
                increamentstep_vert = 3;
                increamentstep_side = 1;
                limitchapter = num;
            }

            switch (keyCode) {
                // Back and Escape dismiss on both key-down and key-up.
                case 4://KEYCODE_BACK:
                case 111://KEYCODE_ESCAPE:
                    dismiss();
                    break;

                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    consumed = false;
                    break;
                // Locks the main video view and closes the dialog on key-up only.
                case KeyEvent.KEYCODE_POWER:   //Lock Key
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mApp.getMainVideoView().changeLockStatus(true);
                        dialog.dismiss();
                    }
                    break;
                // Opens the chapter under the keyboard focus, which may differ from the last
                // touched cell.
                case 23:  //KeyEvent.KEYCODE_DPAD_CENTER
                case KeyEvent.KEYCODE_ENTER:
                    callMoviePlayerByTime(duration * position / num);
                    break;
                case 21: //KeyEvent.KEYCODE_DPAD_LEFT
                    if(event.getAction() == 1) {
                         if(position - increamentstep_side >= 0){
                            mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
                            position = position - increamentstep_side;
                            mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
                         }
                    }
                    break;
                case 22:  //KeyEvent.KEYCODE_DPAD_RIGHT
                    if(event.getAction() == 1) {
                         if(position + increamentstep_side < limitchapter){
                            mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
                            position = position + increamentstep_side;
                            mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);

                         }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(event.getAction() == 1) {
                        if(position - increamentstep_vert >= 0){
                            mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
                            position = position - increamentstep_vert;
                            mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
                        }
                   }
                   break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(event.getAction() == 1) {
                        // Example in landscape: from cell 5, Down goes to 9 when 9 < num. From
                        // cell 9 in a 12-cell grid it stays put, since 13 is out of range.
                        if(position + increamentstep_vert < limitchapter){
                            mll[position].setBackgroundColor(Color.parseColor("#ff000000"));
                            position = position + increamentstep_vert;
                            mll[position].setBackgroundResource(R.drawable.tw_thumbnail_focused);
                        }
                    }
                    break;
                default:
                    break;
            }

            return consumed;
        };

    };
}
