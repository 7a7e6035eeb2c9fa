/*
 * Shows a horizontal strip of chapter thumbnails for one video and reports the position the user
 * picks. initData sets up ChapterManager, then resumeChapterView builds one item per chapter and
 * starts PreviewTask, which loads or decodes each thumbnail on a background thread. The task talks
 * to the UI only through mHandler messages, and it stores decoded bitmaps in mBitmap and chapter
 * times in mChapterFrameTime. onSelected turns a tapped item into mChapterResumePos and dismisses
 * the dialog. onStop cancels the work and recycles the bitmaps under the dialog's lock.
 */
package com.sec.android.app.videoplayer.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.videowall.ChapterView;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;
import com.sec.android.app.videoplayer.videowall.TranscodeService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;
import java.util.WeakHashMap;

public class PreviewDialog extends Dialog implements ChapterManager.Const,PreviewLayout.onSelectedListener {
    private final String TAG = PreviewDialog.class.getSimpleName();
    private Context mContext;
    private PreviewLayout mPreviewlayout;
    PreviewTask mPreviewTask;
    private ArrayList <Preview> mPreview;
    private WeakHashMap <Integer, Bitmap> mBitmap;
    private WeakHashMap <Integer, Integer> mChapterFrameTime;
    private HorizontalScrollView mScrollView;
    /**
     * Position passed to initData, and later the chosen chapter's time; -1 means no position.
     */
    private int mChapterResumePos = -1;
    private int mCurrentIdx = 0;
    /**
     * Left margin of each item, read once from resources in the constructor.
     */
    private int PreviewMargin;
    /**
     * How many items are kept to the left of the current chapter when the strip is scrolled: two
     * in portrait, three in landscape.
     */
    private static final int ADJUST_PORTRAIT_INDEX = 2;
    private static final int ADJUST_LANDSCAPE_INDEX = 3;

    private Handler mHandler = new Handler(){
        int index;
        @Override
        public void handleMessage(Message msg) {
            // Drops messages for items that no longer exist, for instance after clear() has
            // emptied mPreview.
            if((mPreview.size() > msg.arg1)) {
                index = msg.arg1;
                LogS.d(TAG, "mHandler. msg: " + msg.what + ", idx: " + index + ", arg: " + msg.arg2);
                switch(msg.what) {
                    case 0:
                    {
                        // thumbnail loaded: arg2 0 = success, 1 = failure
                        Preview pv = mPreview.get(index);
                        pv.getProgressBar().setVisibility(View.GONE);
                        if(msg.arg2 == 0) {
                            pv.getChapterView().setVisibility(View.VISIBLE);
                        } else if(msg.arg2 == 1) {
                            pv.getNoChapterImage().setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // What 4 does: attaches the bitmap that showThumbnailAtTime decoded and stored
                    // in mBitmap under the same index.
                    case 4:
                    {
                        Bitmap bitmap = mBitmap.get(index);
                        mPreview.get(index).getChapterView().setBitmapImage(bitmap, index, ChapterManager.ThumbnailWidth, ChapterManager.ThumbnailHeight, ChapterManager.Fps);
                        break;
                    }
                    // What 1 does: arg2 is the chapter's keyframe time, and getChapterTimeView
                    // formats it as seconds.
                    case 1:
                    {
                        TextView tv = mPreview.get(index).getChapterTime();
                        String time = getChapterTimeView(msg.arg2);
                        tv.setText(time);
                        tv.setContentDescription(VUtils.getInstance().getTimeTalkback(mContext, time));
                        break;
                    }
                    // What 3 does: it follows a successful load from a thumbnail file, so no
                    // bitmap is passed from mBitmap.
                    case 3:
                    {
                        mPreview.get(index).getChapterView().setBitmapView(index, ChapterManager.ThumbnailWidth, ChapterManager.ThumbnailHeight, ChapterManager.Fps);
                        break;
                    }
                }
            }
        }
    };

    private DialogInterface.OnKeyListener mKeyListener= new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;

            switch(keyCode) {
                // Menu, Escape and Back are consumed on both down and up, so no other handler sees
                // them, but only the up event dismisses.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK: {
                    if(event.getAction() ==KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    result = true;
                    break;
                }
                case KeyEvent.KEYCODE_POWER: {
                    // A canceled key event neither dismisses nor locks.
                    if((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) {
                        if(event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                            // Only a press shorter than 500 ms also asks the player, through a
                            // local broadcast, to lock.
                            if(event.getEventTime() - event.getDownTime() < 500) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                            }
                        }
                    }
                    result = true;
                    break;
                }
            }
            return result;
        }
    };

    public PreviewDialog(Context context) {
        super(context);
        // The application context is kept for resources, toasts and ChapterManager, while the
        // dialog itself uses the given context.
        mContext = context.getApplicationContext();
        PreviewMargin = (int) mContext.getResources().getDimension(R.dimen.preview_each_margin);
        // Must run before any setContentView, because requestWindowFeature fails after content is
        // set.
        setWindow();
    }

    public int getResumePos(){
        Log.d(TAG,"getResumePos. mChapterResumePos: " + mChapterResumePos);
        return mChapterResumePos;
    }

    public boolean initData(long id, int resumePos) {
        Log.d(TAG, "initData");
        boolean ok = true;
        // The setters are chained, so the handler is set on ChapterManager before setData runs. A
        // false return shows the invalid-video toast, and the caller gets false.
        if(ChapterManager.getInstance().setContext(mContext).setHandler(mHandler).setData(id) == false) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.invalid_video), Toast.LENGTH_SHORT).show();
            ok = false;
        } else {
            mChapterResumePos = resumePos;
            setOnKeyListener(mKeyListener);
            ok = resumeChapterView();
        }
        return ok;
    }

    public void findChapterView() {
        // Posted so arrangeChapterView runs after layout, when item positions such as getLeft()
        // are known.
        mScrollView.post(new Runnable(){
            @Override
            public void run() {
                arrangeChapterView();
            }});
    }

    public boolean resumeChapterView() {
        Log.d(TAG, "resumeChapterView");
        boolean ok = true;
        // bStart is the flag PreviewTask checks on each pass of its loop; pauseChapterView clears
        // it again.
        TranscodeService.runvideoplayer = true;
        ChapterManager.bStart = true;

        if(ChapterManager.getInstance().prepare() == false) {
            ok = false;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.invalid_video), Toast.LENGTH_SHORT).show();
        } else {
            initView();
            mPreviewTask = new PreviewTask();
            mPreviewTask.execute();
        }
        return ok;
    }

    public void pauseChapterView() {
        ChapterManager.bStart = false;
        // cancel(true) alone would not stop the loop, so bStart is cleared first. The loop then
        // ends at its next check.
        if(mPreviewTask != null) {
            mPreviewTask.cancel(true);
        }
        ChapterManager.getInstance().cancel();

        Iterator<Preview> iter = mPreview.iterator();
        while(iter.hasNext()) {
            ChapterView cv = iter.next().getChapterView();
            cv.pauseView();
        }
    }

    public void changeView() {
        // Adds edge padding to the row: the first item gets preview_margin on its left, and the
        // last gets it on its right. With a single item, the second call resets that item's left
        // margin to PreviewMargin.
        int margin = (int) mContext.getResources().getDimension(R.dimen.preview_margin);
        View preview = mPreviewlayout.getChildAt(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)preview.getLayoutParams();
        lp.setMargins(margin, 0, 0, 0);
        preview.setLayoutParams(lp);

        preview = mPreviewlayout.getChildAt(mPreviewlayout.getChildCount()-1);
        lp = (LinearLayout.LayoutParams)preview.getLayoutParams();
        lp.setMargins(PreviewMargin, 0, margin, 0);
        preview.setLayoutParams(lp);
    }

    @Override
    public void onSelected(int pos) {
        LogS.d(TAG, "onClick(). index : " + pos);
        // Uses the keyframe time PreviewTask recorded for the item; otherwise it estimates, e.g.
        // pos 3 with TimeInterval 10 gives 30.
        if(mChapterFrameTime.containsKey(pos)) {
            mChapterResumePos = mChapterFrameTime.get(pos);
        } else {
            mChapterResumePos = pos * ChapterManager.TimeInterval;
        }
        // Dismissing triggers PreviewManager's dismiss listener, which reads this value through
        // getResumePos.
        dismiss();
    }

    @Override
    public int getChapterIdx() {
        return mCurrentIdx;
    }

    /**
     * Pending messages are removed first so none touch items after clear(). Pausing comes before
     * clear() so the task is cancelled and stores no bitmap after clear() has recycled them.
     */
    @Override
    protected void onStop() {
        mHandler.removeCallbacksAndMessages(null);
        pauseChapterView();
        TranscodeService.runvideoplayer = false;
        clear();
        super.onStop();
    }

    private void setWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, and
        // setCanceledOnTouchOutside closes the dialog on such a touch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setWindowAnimations(R.style.PreviewAnimation);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        setContentView(R.layout.preview_popup);
        mScrollView = (HorizontalScrollView) findViewById(R.id.previewdialog);
        // Clears HandleVWLib.VWPLAY while the strip is pressed or dragged and sets it again on up
        // or cancel. Returning false leaves scrolling to the view.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    HandleVWLib.VWPLAY = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    HandleVWLib.VWPLAY = true;
                default:
                    break;
                }
                return false;
            }
        });
        mScrollView.setFocusable(false);
        mScrollView.setFocusableInTouchMode(false);

        mPreviewlayout = (PreviewLayout) findViewById(R.id.previewitem);
        mPreviewlayout.setSelectedListener(this);
        mPreviewlayout.init(ChapterManager.DisplayWidth, ChapterManager.DisplayHeight, PreviewMargin);
        // The collections are created once and reused; clear() empties them, so a later initView
        // adds a fresh set of items.
        if(mPreview == null) {
            mPreview = new ArrayList<Preview>();
        }
        if(mBitmap == null) {
            mBitmap = new WeakHashMap<Integer, Bitmap>();
        }
        if(mChapterFrameTime == null) {
            mChapterFrameTime = new WeakHashMap<Integer, Integer>();
        }

        // One item per chapter, so list index, child index and chapter index all match.
        for(int i = 0; i < ChapterManager.ChapterCount; i++) {
            mPreview.add(mPreviewlayout.addView());
        }
        changeView();
    }

    private void findChapterIdx() {
        LogS.d(TAG, "findChapterIdx. resumePos: " + mChapterResumePos);
        int curIdx = -1;
        // Rounds to the nearest chapter: resumePos 25 with TimeInterval 10 gives round(2.5) = 3. A
        // position of 0 or less, or an interval of 0 or less, leaves -1, which is clamped to 0
        // below.
        if(mChapterResumePos > 0 && ChapterManager.TimeInterval > 0) {
            curIdx = Math.round((float)mChapterResumePos/ChapterManager.TimeInterval);
        }
        if(mChapterFrameTime.containsKey(curIdx)) {
            // Steps back when that chapter's real keyframe starts after the position. In the
            // example, a time of 30 for chapter 3 is past 25, so index 2 is used.
            if(mChapterResumePos < mChapterFrameTime.get(curIdx)) {
                curIdx = curIdx-1;
            }
        }
        // Clamps the index to the range 0 to ChapterCount-1.
        if(curIdx >= ChapterManager.ChapterCount) {
            curIdx = ChapterManager.ChapterCount-1;
        } else if( curIdx < 0) {
            curIdx = 0;
        }
        mCurrentIdx = curIdx;
        LogS.d(TAG, "mCurrentIdx: " + mCurrentIdx);
        if(mPreview.size() > mCurrentIdx) {
            // Marks the current chapter with the select frame. PreviewLayout's focus and touch
            // handlers check getChapterIdx to restore this frame.
            mPreview.get(mCurrentIdx).getPreviewLayout().setBackgroundResource(R.drawable.video_player_preview_frame_select);
        }
    }

    private void arrangeChapterView() {
        findChapterIdx();
        // The resume position is used up here, so a dismiss without a selection reports -1.
        mChapterResumePos = -1;
        int moveIdx;
        if(Configuration.ORIENTATION_LANDSCAPE == mContext.getResources().getConfiguration().orientation) {
            moveIdx = mCurrentIdx - ADJUST_LANDSCAPE_INDEX;
        } else {
            moveIdx = mCurrentIdx - ADJUST_PORTRAIT_INDEX;
        }
        // Scrolls by the left edge of the item's container. E.g. in landscape with current index
        // 5, moveIdx is 2, so item 2 goes to the start and item 5 is the fourth visible. A moveIdx
        // of 0 or less scrolls nothing.
        if(moveIdx > 0 && moveIdx < mPreview.size()) {
            View v = mPreview.get(moveIdx).getPreviewLayout();
            LinearLayout parent = (LinearLayout) v.getParent();
            mScrollView.scrollBy(parent.getLeft(), 0);
        }
    }

    private String getChapterTimeView(int time) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        int hour;
        int min;
        int sec;
        sec = time%60;
        // Example: 3725 gives sec 5, min 2 and hour 1, so the result is "01:02:05". Hours are not
        // capped at 24.
        min = time >= 60 ? (time/60)%60 : 0;
        hour = time >= 3600 ? time/3600 : 0;

        formatBuilder.setLength(0);
        String converTimeToString = formatter.format("%02d:%02d:%02d", hour, min, sec).toString();

        formatter.close();
        return converTimeToString;
    }

    class PreviewTask extends AsyncTask <Void,Void,Void> {
        /**
         * Set by both doInBackground and showThumbnailAtTime: 0 means no keyframe time is known
         * yet for the current index.
         */
        int keyframeTime;
        @Override
        protected Void doInBackground(Void... params) {
            ChapterManager chapterMgr = ChapterManager.getInstance();
            for(int index=0; index < ChapterManager.ChapterCount && ChapterManager.bStart; index++) {
                keyframeTime = 0;
                // A stored thumbnail file is used if it loads; if it fails to load, it is deleted
                // and the frame is decoded instead.
                if(chapterMgr.existThumbnailFile(index)) {
                    if(chapterMgr.setThumbnail(index)) {
                        mHandler.sendMessage(mHandler.obtainMessage(0, index, 0));
                        mHandler.sendMessage(mHandler.obtainMessage(3, index, 0));
                        keyframeTime = chapterMgr.getKeyframeTime(index);
                    } else {
                        ChapterManager.getInstance().deleteThumbnailFile(index);
                        showThumbnailAtTime(index);
                    }
                } else {
                    showThumbnailAtTime(index);
                }

                // Index 0 keeps time 0. Any other index with no known time falls back to
                // TimeInterval × index.
                if(index != 0 && keyframeTime == 0) {
                    LogS.d(TAG, "resumeChapterView(): " + index + " keyframeTime is 0");
                    keyframeTime = ChapterManager.TimeInterval * index;
                }
                // The recorded times are used by onSelected and findChapterIdx.
                mChapterFrameTime.put(index, keyframeTime);
                mHandler.sendMessage(mHandler.obtainMessage(1, index, keyframeTime));
            }
            return null;
        }

        /**
         * AsyncTask calls this only when the task was not cancelled, so execute runs only after
         * every chapter has been handled.
         */
        @Override
        protected void onPostExecute(Void result) {
            ChapterManager.getInstance().execute();
        }

        /**
         * The bitmap is stored before decoding so clear() recycles it even when decoding fails.
         * Failure sends arg2 1, which shows the no-chapter image. The dialog's lock, which clear()
         * also takes, keeps clear() from recycling the bitmap while it is stored or decoded into.
         */
        void showThumbnailAtTime(int index) {
            synchronized(PreviewDialog.this) {
                if(!isCancelled()) {
                    Bitmap bitmap = Bitmap.createBitmap(ChapterManager.ThumbnailWidth, ChapterManager.ThumbnailHeight, Bitmap.Config.RGB_565);
                    mBitmap.put(index, bitmap);

                    ChapterManager chapterMgr = ChapterManager.getInstance();
                    if(chapterMgr.getBitmapAtTime(index, bitmap)) {
                        mHandler.sendMessage(mHandler.obtainMessage(0,index, 0));
                        mHandler.sendMessage(mHandler.obtainMessage(4,index, 0));
                        keyframeTime = chapterMgr.setKeyframeTime(index);
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(0,index, 1));
                    }
                }
            }
        }
    }

    /**
     * cancel(true) does not wait for PreviewTask, so this waits on the dialog's lock for a decode
     * the task has begun. The task stores no bitmap once pauseChapterView has cancelled it.
     */
    private synchronized void clear() {
        Collection<Bitmap> bitmaps = mBitmap.values();
        Iterator<Bitmap> iter = bitmaps.iterator();
        while(iter.hasNext()) {
            Bitmap b = iter.next();
            if(b != null) {
                b.recycle();
            }
        }
        mBitmap.clear();
        mChapterFrameTime.clear();
        mPreview.clear();
        ChapterManager.getInstance().clear();
    }
}
