/*
 * Produces chapter thumbnails for one video through HandleVWLib and FileMgr, using a single shared
 * instance. Callers set the context and handler first. setData then resolves the file paths and
 * reads the library's chapter settings into static fields, prepare opens the engine and works out
 * duration, chapter count and interval, and execute starts one background task per chapter. Each
 * task transcodes its chapter into a thumbnail file, registers it with the engine and posts
 * SHOW_LIVETHUMBNAIL with the chapter index to the handler. cancel stops transcoding, cancels the
 * tasks and closes the engine, and clear drops the task list.
 */
package com.sec.android.app.videoplayer.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;
import com.sec.android.app.videoplayer.videowall.FileMgr;

import java.util.ArrayList;
import java.util.Iterator;

public class ChapterManager {

    Handler mHandler;
    Context mContext;

    private static final String TAG = ChapterManager.class.getSimpleName();
    /**
     * Message codes and timing values. The durations use the engine's duration unit, which the log
     * in prepare treats as seconds for DURATION_MIN.
     */
    interface Const {
        int CHAPTER = 0;
        int DURATION_MIN = 60;
        int INTERVAL_CHAPTER = 5;
        int NOCHAPTER = 1;
        int SHOW_LIVETHUMBNAIL = 3;
        int SHOW_THUMBNAIL = 4;
        int STOP = 1;
        int SUCCESS = 1;
        int UPDATE_CHAPTERTIME = 1;
        int UPDATE_CHAPTERVIEW = 0;
    }
    private static ChapterManager sChapterManager = new ChapterManager();

    protected long mVideoId;
    static String FileName;
    static String FilePath;
    static String ThumbnailPath;
    static int Duration;
    static int ChapterCount;
    static int TimeInterval;
    static int ThumbnailWidth;
    static int ThumbnailHeight;
    static int Fps;
    static int ShortDuration;
    static int LongDuration;
    static int DisplayHeight;
    static int DisplayWidth;
    private boolean bExternalSd;

    static boolean bStart;
    ArrayList<ChapterTask> mTaskReference;
    private FileMgr mFileMgr;

    private ChapterManager() {};
    public static ChapterManager getInstance(){
        return sChapterManager;
    }
    public ChapterManager setContext(Context context) {
        mContext = context;
        return this;
    }
    public ChapterManager setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }
    /**
     * Must run after setContext, because both the library device setup and FileMgr use the
     * context. Returns false when the path or the name for the id is empty; in that case
     * ChapterCount and the other library values keep whatever an earlier call set.
     */
    public boolean setData(long vid) {
        HandleVWLib.Global_setDevice(mContext);

        mVideoId = vid;
        mFileMgr = new FileMgr(mContext);
        LogS.d(TAG, "mVideoid : "+mVideoId);
        FilePath = mFileMgr.getPathFileNameByVideoid(mVideoId);
        FileName = mFileMgr.getFileNameByVideoid(mVideoId);
        if(FilePath.isEmpty() || FileName.isEmpty()) {
            return false;
        }
        ThumbnailPath = mFileMgr.getThumbnailFilePath(FilePath, FileName, mVideoId);
        bExternalSd = mFileMgr.checkExtSdCardFile(FilePath);

        // Constant Setting
        getVideowallData();

        return true;
    }

    /**
     * Relies on setData having filled FilePath and ChapterCount. Videos under DURATION_MIN get one
     * chapter per INTERVAL_CHAPTER: a duration of 23 gives 23/5 = 4 chapters of 5, and a duration
     * of 3 gives 0, which is raised to 1. Longer videos keep the library's chapter count and split
     * evenly, so 600 with 10 chapters gives an interval of 60. Returns false when the engine
     * reports no positive duration.
     */
    public boolean prepare() {
        // Prepare
        HandleVWLib.MscEngine_create();
        HandleVWLib.MscEngine_open(false);
        Duration =HandleVWLib.MscEngine_getDurationTime(FilePath,false);
        if(Duration>0) {
            if (Duration < Const.DURATION_MIN) {
                Log.d(TAG, "duration is shorter than 60sec");
                ChapterCount = Duration / Const.INTERVAL_CHAPTER;
                if (ChapterCount == 0) ChapterCount = 1;
                TimeInterval = Const.INTERVAL_CHAPTER;
            } else
                TimeInterval = Duration / ChapterCount;

            LogS.d(TAG, printInfo());

            return true;
        }
        return false;
    }

    /**
     * Does nothing without free space. Below ShortDuration no tasks start. Below LongDuration each
     * task gets 3 as its clip duration argument, and otherwise 10.
     */
    public void execute() {
        Log.d(TAG, "execute");
        if (mFileMgr.hasFreeSpace()) {
            if (Duration < ShortDuration) {
                Log.e(TAG, "duration is too small ==> not Live but Static thumbnail");
            } else if (Duration < LongDuration) {
                //Chapter View - Short Live Thumbnail
                createLiveThumbnail(FilePath, FileName, 3);
            } else {
                //Chapter View - Long Live Thumbnail
                createLiveThumbnail(FilePath, FileName, 10);
            }
        }
    }

    /**
     * Stops transcoding in the engine before interrupting the tasks. A task that has not yet
     * reached its isCancelled check skips transcoding and ends in onCancelled. The engine is
     * closed last.
     */
    public void cancel() {
        HandleVWLib.MscEngine_stopTranscoding(Const.STOP);
        if(mTaskReference!=null) {
            Iterator<ChapterTask> it = mTaskReference.iterator();
            while(it.hasNext()) {
                ChapterTask c = it.next();
                c.cancel(true);
            }
        }
        HandleVWLib.MscEngine_close();
    }

    /**
     * Only forgets the task references and does not stop the tasks themselves; cancel is what
     * cancels them.
     */
    public void clear() {
        if( mTaskReference!=null) {
            mTaskReference.clear();
            mTaskReference = null;
        }
    }

    public void deleteThumbnailFile(int chapter) {
        mFileMgr.deleteLastThumbnail(FilePath, FileName, mVideoId, chapter);
    }

    public boolean existThumbnailFile(int chapter) {
        return mFileMgr.isThumbnailFile(FilePath, FileName, mVideoId, chapter);
    }

    public String getThumbnailFileName(int chapter) {
        return mFileMgr.getThumbnailFileName(FilePath, FileName, mVideoId, chapter);
    }

    /**
     * True only when the engine returns SUCCESS for registering this chapter's thumbnail file
     * name.
     */
    public boolean setThumbnail(int chapter) {
        if (HandleVWLib.MscEngine_setThumbnail(chapter, mFileMgr.getThumbnailFileName(FilePath, FileName, mVideoId, chapter)) == Const.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Fills the caller's bitmap with the frame at TimeInterval * chapter, at the thumbnail size
     * read in getVideowallData; chapter 3 with an interval of 60 asks for time 180.
     */
    public boolean getBitmapAtTime(int chapter, Bitmap thumbnail) {

        if (HandleVWLib.MscEngine_getBitmapAtTime(FilePath, TimeInterval * chapter, thumbnail, ThumbnailWidth, ThumbnailHeight, false, TimeInterval) == Const.SUCCESS) {
            return true;
        }

        return false;
    }

    public int setKeyframeTime(int count) {
        return HandleVWLib.MscEngine_setKeyframeTime(ThumbnailPath, count);
    }

    public int getKeyframeTime(int chapter) {
        return HandleVWLib.MscEngine_getKeyframeTime(ThumbnailPath, chapter);
    }

    /**
     * Copies library settings into static fields; prepare later overwrites the ChapterCount read
     * here for short videos.
     */
    private void getVideowallData() {
        ChapterCount = HandleVWLib.Global_getNumberOfChapter();
        Fps = HandleVWLib.Global_getThumbnailFps();
        ShortDuration = HandleVWLib.Global_getShortTimeDuration();
        LongDuration = HandleVWLib.Global_getLongTimeDuration();
        DisplayWidth = HandleVWLib.Global_getChapterViewThumbnailDisplayWidth();
        DisplayHeight = HandleVWLib.Global_getChapterViewThumbnailDisplayHeight();
        ThumbnailWidth = HandleVWLib.Global_getChapterViewThumbnailWidth();
        ThumbnailHeight = HandleVWLib.Global_getChapterViewThumbnailHeight();
    }

    /**
     * The loop stops early when the static bStart flag is false, so no task starts unless it is
     * set. Tasks run in parallel on the thread-pool executor and are kept in the list for cancel;
     * the list is reused across calls, not replaced.
     */
    private void createLiveThumbnail(String path, String name, int FpsofThisChapterBar) {
        if(mTaskReference==null)
            mTaskReference = new ArrayList<ChapterTask>();
        for (int i = 0; i < ChapterCount && bStart; i++) {
            ChapterTask task = new ChapterTask(i, FpsofThisChapterBar);
            mTaskReference.add(task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String printInfo() {
        return "PreviewDialog [mFilePath=" + FilePath + ", mFileName="
                + FileName + ", mDuration=" + Duration + ", mTimeInterval="
                + TimeInterval  + ", bExternalSd=" + bExternalSd
                + ", mChapterCount=" + ChapterCount + ", mThumbnailWidth="
                + ThumbnailWidth + ", mThumbnailHeight=" + ThumbnailHeight
                + ", mFps=" + Fps + ", ShortDuration=" + ShortDuration
                + ", LongDuration=" + LongDuration + ", DisplayWidth="
                + DisplayWidth + ", DisplayHeight=" + DisplayHeight + "]";
    }

    /**
     * index is the chapter number, and duration is the per-clip value from createLiveThumbnail,
     * not the video length. start and end time the work for the log.
     */
    class ChapterTask extends AsyncTask<Void, Void, Boolean>{
        int index;
        int duration;
        long start;
        long end;

        public ChapterTask(int index, int duration) {
            this.index = index;
            this.duration = duration;
        }

        @Override
        protected Boolean doInBackground(Void... par) {
            start = System.currentTimeMillis();
            return !isCancelled() ? CreateLiveThumbnailofThisChapter(FilePath, FileName, mVideoId, index, duration, TimeInterval) : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null result is skipped. On true the handler gets SHOW_LIVETHUMBNAIL with the
            // chapter index as arg1; failures are only logged.
            if(result != null) {
                if (result) {
                    mHandler.sendMessage(mHandler.obtainMessage(Const.SHOW_LIVETHUMBNAIL, index, 0));
                }
                end = System.currentTimeMillis();
                LogS.w(TAG, mVideoId + " : chapter transcode End!! :: " + (end - start) + " ms " + result.booleanValue());
            }
        }

        @Override
        protected void onCancelled() {
            LogS.d(TAG, "onCancelled. chapter: " + index);
        }

        /**
         * Returns false without transcoding when the chapter's thumbnail file already exists, so
         * no message is sent for it. The clip starts at time_interval * thischapter, so chapter 2
         * with an interval of 60 starts at 120. A failed transcode deletes the chapter's thumbnail
         * file, while a failed setThumbnail keeps the file and returns false.
         */
        boolean CreateLiveThumbnailofThisChapter(String path, String name, long videoId, int thischapter, int duration, int time_interval){
            boolean result = false;
            Log.d(TAG, "CreateLiveThumbnailofThisChapter - chapter [ " + thischapter + " ]");

            if(mFileMgr.isThumbnailFile(path, name, videoId, thischapter)) return result;
            String filename = mFileMgr.getThumbnailFileName(path, name, videoId, thischapter);

            int ret = HandleVWLib.MscEngine_transcode(path, filename, time_interval * thischapter, thischapter, ChapterCount, ThumbnailWidth, ThumbnailHeight, Fps, duration, false, time_interval);
            if(ret==Const.SUCCESS){
                Log.d(TAG, "transcode success!!");
                ret = HandleVWLib.MscEngine_setThumbnail(thischapter, filename);
                if(ret==Const.SUCCESS){
                    Log.d(TAG, "success to set Chapter : "+thischapter);
                    result = true;
                }else{
                    Log.d(TAG, "fail to set Chapter : "+thischapter);
                }
            }else{
                Log.d(TAG, "transcode fail!!");
                mFileMgr.deleteLastThumbnail(path, name, videoId, thischapter);
            }
            return result;
        }


    }

}
