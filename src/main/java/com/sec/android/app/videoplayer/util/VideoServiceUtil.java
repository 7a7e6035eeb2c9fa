/*
 * A single shared object that sits between the player activity and the bound playback service. It
 * binds the service, forwards playback, seek, subtitle and display calls to it, and reports UI
 * changes back through two listener interfaces. setContext must run before most calls, because it
 * wires the database, DRM, scheme-type and playlist helpers, and many paths cast the stored
 * context to the player activity. Starting playback is asynchronous: startPlayback posts a handler
 * message that retries until the service and video surface exist, while a polling runnable watches
 * for real playback. Long seeks and next/previous navigation share the player-state, pause-owner
 * and resume-position fields below.
 */
package com.sec.android.app.videoplayer.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.service.IPresentationService;
import com.sec.android.app.videoplayer.service.MoviePlaybackService;
import com.sec.android.app.videoplayer.service.Presentationservice;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.asf.AsfUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class VideoServiceUtil
{
    private static final String TAG = "VideoServiceUtil";
    
    /**
     * Created on the first getInstance call and returned unchanged afterwards, so every caller
     * shares the fields below, including the context set by the last setContext.
     */
    private static VideoServiceUtil    sServiceUtil = null;
    private VideoDB    mVideoDB = null;
    private VideoPlayListUtil mPlayListUtil = null;
    /**
     * Owners currently holding playback paused through pauseBy. Any object can be a key; the
     * rewind long seek uses the string "rewSeek". Playback comes back only when resumeBy empties
     * the set.
     */
    private HashSet<Object> mPauseSet = new HashSet<Object>();
    private Context mContext = null;
    /**
     * AIDL proxy to the presentation service. It is set on connect or by setPresentatnionService,
     * which only fills it while null, and cleared on unbind. Every presentation wrapper checks it
     * for null first.
     */
    private IPresentationService sPresentationService = null;
    private static SideSyncInfo sSideSyncInfo = null;
    private VideoDRMUtil mDrmUtil = null;
    private SchemeType mSchemeType = null;
    private IAsfUtil mAsfUtil = null;

    /**
     * Set when the user pauses or stops and cleared when playback restarts. startPlayback refuses
     * to start an HLS stream while it is true, and setResumePlaying writes its inverse.
     */
    private boolean mPausedByUser   = false;
    /**
     * Records whether the first pauseBy owner actually paused a playing video, so resumeBy
     * restarts only what it stopped.
     */
    private boolean mPausedOnPlaying = false;
    /**
     * While true, the four long-seek commands in controlRequest are ignored.
     */
    private boolean mPlayingBeforePalm = false;

    /**
     * When true, ffSeek and rewSeek stop changing mLongKeyCnt, so the seek step stays at its
     * current size. It is cleared by every new long-seek command and by CMD_RESETSEEK.
     */
    private boolean mHoldLongSeekSpeed = false;
    private boolean mSubtitleTrackChangedOnPresentationMode = false;
    private boolean mDisableCaptureState = false;
    /**
     * While true for an AllShare-list scheme, startPlayback returns before starting anything.
     */
    public boolean bAsfError = false;
    /**
     * Countdown in milliseconds shared by the STARTPLAYBACK and STARTPLAYDMR retries and by
     * mPlayingChecker. Each run subtracts PLAYING_CHECK_DELAY (300). From 50000 the value turns
     * negative after 167 subtractions (50000 - 300*167 = -100), after which the start retry gives
     * up. stopPlayingChecker and stopBufferingChecker restore the full budget.
     */
    private int mPlayingCheckTime = MAXPLAYINGCHECKTIME;
    private int mVideoListType = -1;
    /**
     * Holds one of the PLAYER_* values. getPlayerState ignores it in DLNA mode and asks the ASF
     * helper instead.
     */
    private int mPlayerState = PLAYER_STOP;
    /**
     * Index of the audio track picked through setAudioTrack. -1 means none, and shiftContent
     * resets it for each new item.
     */
    private int mSelectedAudioTrack = -1;

    /**
     * Target of the latest long-seek step. CMD_RESETSEEK reloads it from the real position to land
     * the seek, then zeroes it. ffSeek treats a positive value with a zero position as a sign that
     * playback was interrupted mid-seek.
     */
    private long mLastPos = 0;

    public Dialog mAlertDialog = null;

    private VideoSKTCloudUtil mSKTCloudUtil = null;
    private VideoCloudUtil mCloudUtil = null;
    private long mResumePositionForVideoExtensionState = -1; // resume position from normal mode to second mode, or from second mode to normal mode
    /**
     * True when a second-screen shift landed on the same URI as before. startNextPrevPlayback then
     * leaves the title state alone.
     */
    private boolean mMoveSameFile = false;
    
    /**
     * Command codes for controlRequest. The four long-seek codes are refused up front unless the
     * player is initialized, pausing is allowed and DLNA mode is off.
     */
    public static final int CMD_PLAYSHORT        = 3;
    public static final int CMD_FFLONGSEEK       = 6;
    public static final int CMD_FFLONGSEEK_FOR_EXT_SCR       = 16;
    public static final int CMD_REWLONGSEEK      = 7;
    public static final int CMD_REWLONGSEEK_FOR_EXT_SCR      = 17;
    public static final int CMD_RESETSEEK        = 10;
    public static final int CMD_RESET            = 11;
    public static final int CMD_NEXT_BY_KEYPAD   = 12;
    public static final int CMD_PREV_BY_KEYPAD   = 13;
    public static final int CMD_NEXT             = 8;
    public static final int CMD_PREV             = 9;
    public static final int CMD_FFSHORTSEEK      = 4;
    public static final int CMD_REWSHORTSEEK     = 5;  
    public static final int CMD_HOLD_LONG_SEEK_SPEED = 15;
    
    /**
     * NO_TIMEOUT is one hour in milliseconds, passed as the extra of NOTI_SHOW_CONTROL so the
     * controls stay up for a whole long seek. SAVE_BEFORE is how far before the current position a
     * rewind save places the resume point.
     */
    public static final int NO_TIMEOUT   =  3600000;
    public static final int SAVE_BEFORE  = 5000;

    /**
     * Values for mLongSeekMode. seekTo(int) also passes SEEK_MODE_FF, value 1, as the service's
     * seek-mode argument.
     */
    public final static int SEEK_MODE_NORMAL = 0;
    public final static int SEEK_MODE_FF = 1;
    public final static int SEEK_MODE_REW = 2;

    /**
     * LONG_PRESS_TIME is the delay before the first long-seek step. LONGSEEKMSG is the handler
     * message that drives each later step.
     */
    public static final long LONG_PRESS_TIME = 500;
    public static final long LONG_PRESS_TIME_SLOWSPEED = 1000;
    private static final int LONGSEEKMSG = 3;
 
    /**
     * Values kept in mPlayerState and compared against getPlayerState. In DLNA mode getPlayerState
     * returns the ASF helper's own numbers instead.
     */
    public static final int PLAYER_PLAY = 0;
    public static final int PLAYER_PAUSE = 1;
    public static final int PLAYER_STOP = 2;
    public static final int PLAYER_PREPARING = 3;
    public static final int PLAYER_PREPARED = 4;
    public static final int PLAYER_COMPLETED = 5;

    /**
     * Handler message codes. STARTDIRECTDMC is not sent as a message code of its own; it travels
     * as the obj of STARTPLAYDMR to choose the direct branch.
     */
    private static final int    STARTPLAYBACK        = 1;
    private static final int    STARTPLAYDMR         = 6;
    private static final int    STARTDIRECTDMC       = 7;
    private static final int    STOPPLAYCHECK        = 8;
    /**
     * Repost intervals in milliseconds for mBufferingChecker and mPlayingChecker.
     * MAXPLAYINGCHECKTIME is the full value of the mPlayingCheckTime countdown.
     */
    public static final int BUFFERING_CHECK_DELAY    = 300;
    public static final int PLAYING_CHECK_DELAY      = 300;
    public static final int MAXPLAYINGCHECKTIME      =50000;
    
    /**
     * Codes sent as the first argument of OnNotificationListener.onNotification. NOTI_SHOW_SPEED
     * carries the seek multiplier as its extra, or -1 to hide it.
     */
    public static final int NOTI_FINISH = 0;
    public static final int NOTI_PLAY_STOP = 1;
    public static final int NOTI_PLAY_CHANGE = 2;
    public static final int NOTI_SHOW_SPEED = 3;
    public static final int NOTI_SHOW_CONTROL = 4;

    public static final int NOTI_PROGRESS_BAR = 5;
    public static final int NOTI_SHOW_AUDIO_ONLY_VIEW = 6;
    public static final int NOTI_HIDE_AUDIO_ONLY_VIEW = 7;
    public static final int NOTI_UPDATE_TITEL = 8;
    public static final int NOTI_HIDE_TAG_BUDDY = 9;
    public static final int NOTI_UPDATE_SMART_PAUSE_STATUS = 10;

    public static final int NOTI_SHOW_TVOUT_VIEW = 11;
    public static final int NOTI_UPDATE_ASF_BTN = 12;
    public static final int NOTI_STATE_VIEW_STATUS = 13;

    public static final int LOW_BATTERY_THRESHOLD = 1;

    /**
     * Checked by resumeBy: a video paused through pauseBy restarts only while this is true.
     */
    public static boolean MoviePlayerOnResume = false;
    
    /**
     * mLongSeekMode is 0 or a SEEK_MODE_* value. mLongKeyCnt is a signed step counter, positive
     * while fast-forwarding and negative while rewinding, clamped to plus or minus 12. mSeekPos is
     * the running seek target; 0 makes the next step start from the current position.
     */
    private int mLongSeekMode = 0;
    private int mLongKeyCnt = 0;
    private int mSeekPos = 0;

    private String mBTMediaBtnStatus = null;
    
    private boolean mIsBound = false;
    /**
     * Filled in onServiceConnected and null before that or after unbind. This is why each
     * forwarding method below checks it and falls back to a default.
     */
    private MoviePlaybackService mBoundService = null;
    
    /**
     * Position to resume at, or -1 for none. saveResumePosition sets it when pausing the activity,
     * shiftContent loads it from the database or SLink, and stop clears it.
     */
    private long mResumePosition = -1;
    
    public interface OnNotificationListener
    {
        void onNotification(int notification, float extra);
    }
    private OnNotificationListener mOnNoticationListener;
    
    /**
     * startPlayback calls this listener without a null check, so it must be set before playback
     * starts.
     */
    public interface OnSvcNotificationListener
    {
        void onSvcNotification(int notification, String extra);
    }
    public OnSvcNotificationListener mOnSvcNoticationListener = null;

    /**
     * Code sent to the service listener on each non-SDP start, together with the secure-mode
     * action string.
     */
    private static final int SECURE_MODE_UPDATE = 143;

    private boolean mAllshareVisible = true;

    public void setAllshareVisibleState(boolean visible) {
        mAllshareVisible = visible;
    }

    /** True on a QVGA screen (320x240 pixels, either way round); the older list screens lay out for it. */
    public static boolean isResolutionQVGA(Context context) {
        // The check works in either orientation: 240x320 gives max 320 and min 240, so it returns
        // true, while 320x480 gives max 480 and returns false.
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels) <= 320 && Math.min(dm.widthPixels, dm.heightPixels) <= 240;
    }

    /** Set when the player ends on low battery, so that the older list (VideoList) closes too. */
    public static boolean mLowBatteryFinishVideoPlayer = false;

    // The older list's state: the ids picked to hide or restore, and thumbnails by list type.
    private static ArrayList<Long> sSelectedIdList = new ArrayList<Long>();
    /**
     * One thumbnail map per list type, created on demand by getThumbnailHashMap and dropped all at
     * once by clearCachedBitmap. Both methods lock the class.
     */
    private static final HashMap<Integer, HashMap<String, VideoThumb>> sThumbnailMaps = new HashMap<Integer, HashMap<String, VideoThumb>>();

    /**
     * Replaces the list object, so a list obtained earlier from getSelectedIdList keeps its old
     * contents. destroySelectedFileIdList empties the current list in place instead.
     */
    public static void createSelectedFileIdList() {
        sSelectedIdList = new ArrayList<Long>();
    }

    public static void destroySelectedFileIdList() {
        sSelectedIdList.clear();
    }

    public static ArrayList<Long> getSelectedIdList() {
        return sSelectedIdList;
    }

    public static boolean checkIdExist_SelectedIdList(long id) {
        return sSelectedIdList.contains(id);
    }

    public static void deleteId_SelectedIdList(long id) {
        // Boxing the id makes this a removal by value, which drops only the first matching entry.
        sSelectedIdList.remove(Long.valueOf(id));
    }

    /**
     * Creates and stores an empty map the first time a list type is asked for, so callers never
     * get null and all share that map.
     */
    public static synchronized HashMap<String, VideoThumb> getThumbnailHashMap(int listType) {
        HashMap<String, VideoThumb> map = sThumbnailMaps.get(listType);
        if (map == null) {
            map = new HashMap<String, VideoThumb>();
            sThumbnailMaps.put(listType, map);
        }
        return map;
    }

    public static synchronized void clearCachedBitmap() {
        sThumbnailMaps.clear();
    }

    /** True while the media scanner scans external storage. */
    public static boolean checkMediaScannerRunning(Context context) {
        android.database.Cursor cursor = null;
        try {
            // Reads the volume column of the media scanner URI. The result is true only when a row
            // exists and that column reads "external". A missing cursor, an empty result or any
            // RuntimeException gives false, and the finally block closes the cursor on every path.
            cursor = context.getContentResolver().query(MediaStore.getMediaScannerUri(),
                    new String[] {MediaStore.MEDIA_SCANNER_VOLUME}, null, null, null);
            return cursor != null && cursor.moveToFirst() && "external".equals(cursor.getString(0));
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static enum PlayDirection {NEXT, PREV, TOP, BOTTOM};
    
    private VideoServiceUtil()
    {
        
    }
    
    /**
     * Lazily creates the shared instance. A caller must still call setContext before the helpers
     * this class uses are available.
     */
    public static VideoServiceUtil getInstance()
    {
        if (sServiceUtil == null)
        {
            sServiceUtil = new VideoServiceUtil();
        }
        
        return sServiceUtil;
    }
    
    /**
     * Wires the helpers used by later calls: DRM, database, ASF, scheme type and playlist, and
     * gives the playlist the same context. Calling it again rebinds them all to the new context.
     */
    public void setContext(Context context)
    {
        mContext = context;
        
        mDrmUtil = VideoDRMUtil.getInstance(mContext);
        mVideoDB = VideoDB.createInstance(context);
        mAsfUtil = IAsfUtil.getInstance(); 
        mSchemeType = VideoSchemeType.getInstance();
        mPlayListUtil = VideoPlayListUtil.getInstance();
        mPlayListUtil.setInfo(mContext);
    }
    
    public void removeHandlerMessage()
    {
        // Passing null drops every pending message and posted runnable on this handler: start
        // retries, long-seek steps and both checkers.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    public boolean isPlayPathValid()
    {
        // Only a local file path is tested. Streaming or unknown schemes, cloud files, URIs under
        // the second cloud helper's VIDEO_URI, and a null path all return true without touching
        // the file system.
        Uri mCurPlayingUri = VideoFileInfo.getInstance(mContext).getVideoUri();
        String mCurPlayingPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
        
        if (((mSchemeType == null || mSchemeType.isStreamingType() == false) &&
                (mSchemeType == null || mSchemeType.isTypeUnknown() == false)) &&
                (VideoFileInfo.getInstance(mContext).isCloudFile() == false) &&
                (Feature.SKT_CLOUD == false || 
                mCurPlayingUri == null || 
                mCurPlayingUri.toString().startsWith(VideoSKTCloudUtil.VIDEO_URI.toString()) == false)  &&
                mCurPlayingPath != null)
        {
            File file = new File(mCurPlayingPath);
            
            if (file.exists() == false)
            {
                Log.e(TAG, "isPlayPathValid - file path to play is not valid.");
                
                return false;
            }
        }
        
        return true;
    }

    /**
     * Starts the current item. SLink may first wait for its data, any running playback is stopped,
     * SDP descriptions are downloaded on a worker thread, and everything else is queued as a
     * STARTPLAYBACK message.
     */
    public void startPlayback() 
    {        
        Log.d(TAG, "startPlayback() start");

        if (mSchemeType != null && mSchemeType.isSLink())
        {
            // When SLink uses its transport and has no data yet, the wait helper is handed this
            // instance. A true result means the data still is not there, so the method returns
            // without starting.
            if (SLink.getInstance().isScsTransportType() == true && SLink.getInstance().isScsDataExist() == false)
            {
                Log.i("SLink", "startPlayback() Scs Data Not exist We need to get it...");
                                   
                // waiting for Scs Data
                boolean result = SLink.getInstance().waitingForScsDataUpdate(this);
                if (result == true)
                {
                    Log.i("SLink", "startPlayback() Scs Data Still Not exist We need to wait...");
                    return;
                }
            }    
            Log.i("SLink", "startPlayback() Scs Data exist now; we don't need to wait");
        }
        
        if (mBoundService != null)
        {
            // Stops any current playback before a new start, so a restart always begins from a
            // stopped service.
            mBoundService.stop();
        }
        
        if (mSchemeType != null && mSchemeType.isSdp())
        {
            // The downloader posts STARTPLAYBACK itself once the file is saved, so this branch
            // only marks the state and launches the thread.
            setPlayerState(PLAYER_PREPARING);
            
            LogS.d(TAG, "HTTP SDP Start");
            Thread vt = new Thread(mSDPDownloader);
            vt.start();        
        }
        else
        {
            mOnNoticationListener.onNotification(NOTI_UPDATE_TITEL, 0);

            /* Keep the playback paused when HLS was paused by user or ASF reported an error */
            if (mSchemeType != null &&
               ((mSchemeType.isHLS() && isPausedByUser()==true) ||
               (mSchemeType.isAllShareList() && bAsfError == true ))) {
                return;
            } else {
                mOnSvcNoticationListener.onSvcNotification(SECURE_MODE_UPDATE, "com.sec.videoplayer.SECURE_MODE_UPDATE"); 
            }
            
            // The checker starts before the state becomes PREPARING, so it can show the state view
            // at once. Removing earlier STARTPLAYBACK messages leaves at most one pending start,
            // run 100 ms later.
            startPlayingChecker();
            
            setPlayerState(PLAYER_PREPARING);
            
            Message msg = mHandler.obtainMessage(STARTPLAYBACK);
            mHandler.removeMessages(STARTPLAYBACK);
            mHandler.sendMessageDelayed(msg, 100);
        }
    }
    
    /**
     * With directDmcMode the message carries STARTDIRECTDMC to switch the player directly.
     * Otherwise a start is queued only when the ASF helper reports changed content, and nothing is
     * posted when it does not.
     */
    public void startPlayDmr(boolean directDmcMode) {
        Log.d(TAG, "startPlayDmr(). directDmcMode:" + directDmcMode);
        mOnNoticationListener.onNotification(NOTI_UPDATE_TITEL, 0);
        mOnNoticationListener.onNotification(NOTI_SHOW_TVOUT_VIEW, 0);
        if (directDmcMode) {
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(STARTPLAYDMR, STARTDIRECTDMC), 100);
        } else if (mAsfUtil != null && mAsfUtil.isContentChanged()) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(STARTPLAYDMR, 0), 100);
            mOnNoticationListener.onNotification(NOTI_PLAY_CHANGE, 0);
        }
    }

    /**
     * Common tail of every item change. It clears the user-pause flag so the new item plays, marks
     * ASF content as changed, then starts through DLNA or through the local service.
     */
    public void startNextPrevPlayback(PlayDirection direction)
    {
        resetPausedByUserFlag();
        
        mOnNoticationListener.onNotification(NOTI_HIDE_TAG_BUDDY, 0);
        
        if (mAsfUtil != null)
        {
            mAsfUtil.setContentChanged(true);
            mAsfUtil.setPlayerState(1);
        }
        
        if (VUtils.getInstance().isDLNAmode())
        {
            startPlayDmr(false);
        }
        else
        {
            // startPlayback begins by stopping the service, so the start is bracketed by
            // setKeepAudioFocus(true) and then setKeepAudioFocus(false).
            if (mBoundService != null)
            {
                mBoundService.setKeepAudioFocus(true);
            }

            startPlayback();
            
            // In second-screen mode the title is hidden for a new file unless the mini-mode
            // service is running. A move to the same file leaves it as it was.
            if (VUtils.getInstance().is2ndScreenMode() && !mMoveSameFile) {                
                if (mContext != null && VUtils.getInstance().isMiniModeServiceRunning(mContext) == false) {
                   ((MoviePlayer)mContext).mMainVideoView.setTitleShowed(false);
                }
            }
            
            if (mBoundService != null)
            {
                mBoundService.setKeepAudioFocus(false);
            }
        }
    }
    
    /**
     * Records the current position as the resume point for the database, SideSync, SLink and, when
     * pauseActivity is true, mResumePosition. Positions near either end become 0, and DRM files
     * always save 0.
     */
    public void saveResumePosition(boolean pauseActivity, boolean rewind)
    {
        Log.d(TAG, "saveResumePosition E. mPlayerState = " + getPlayerState());
        
        boolean isDrm           = false;
        boolean isDivxRentalDrm = false;

        if (VideoFileInfo.getInstance(mContext).isDRMFile()) {
            Log.d(TAG, "saveResumePosition() is DRM file");
            isDrm = true;
            
            if (mDrmUtil.getDrmType() == 4 && 
                mDrmUtil.getRightStatus() == 0 && 
                MoviePlaybackService.mDrmPopupType == 39)
                    isDivxRentalDrm = true;

            LogS.d(TAG, "updateResumePos() - isDrm = " + isDrm + ", isDivxRentalDrm " + isDivxRentalDrm);
        }
        long curPos = 0;
        long duration = 0;
        
        // Outside DLNA a position is saved only while playing or paused. Other states return
        // before anything is written, including the getCurPos snapshot.
        if (VUtils.getInstance().isDLNAmode() == false)
        {
            if (getPlayerState()!= PLAYER_PLAY &&
                getPlayerState() != PLAYER_PAUSE)
            {
                Log.e(TAG, "saveResumePosition skip saving position due to PlayerStatus = " + getPlayerState());
                return;
            }
        }    
        else
        {
            LogS.d(TAG, "saveResumePosition doesn't skip during play DMS contents via DMR");
        }    
        
        if (mBoundService != null)
        {
            curPos = mBoundService.position();
            duration = mBoundService.duration();
        }
        
        // The snapshot keeps the raw position and duration, before the edge rounding below changes
        // curPos.
        setResumeAndDuration(curPos, duration);

        Log.d(TAG, "saveResumePosition. curPos = "  + curPos + ", " + "duration = " + duration); 
        // let's not allow go to early before end of a video file:
        if (duration > 10000)
        {
            if (rewind)
            {
                if (curPos < SAVE_BEFORE)
                {
                    curPos = 0;
                }
                else if ((duration - curPos) <= SAVE_BEFORE)
                {

                    curPos = 0;
                }
                else
                {
                    curPos = curPos - SAVE_BEFORE; 
                }
            }
            else
            {

                if (curPos < 1000)
                {
                    curPos = 0;
                }
                else if ((duration - curPos) <= 1000)
                {                    
                    curPos = 0;
                }
            }
        }
        else if (duration - curPos < 500)
        {
            curPos = 0;
        }
        
        if (isDrm == true)
        {
            LogS.d(TAG, "saveResumePosition() - drm is true. set curPosition to 0.");
            curPos = 0;
        }
        
        // Only video-list items are written to the database. Cloud items also store their
        // duration, which the media database may lack.
        if (mSchemeType != null && mSchemeType.isVideoList())
        {
            mVideoDB.setResumePosition(VideoFileInfo.getInstance(mContext).getVideoUri(), curPos);
            
            if (Feature.SKT_CLOUD && mSKTCloudUtil == null)
            {
                mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
            }
            
            if (VideoFileInfo.getInstance(mContext).isCloudFile() == true || 
                    (Feature.SKT_CLOUD && 
                    mSKTCloudUtil != null &&
                    mSKTCloudUtil.isCloudContent(VideoFileInfo.getInstance(mContext).getVideoUri())))
            {
                mVideoDB.setContentDuration(VideoFileInfo.getInstance(mContext).getVideoUri(), duration);
            }
        } 

        // SideSync gets the saved position by broadcast only when its info asks for it, and the
        // stored title is cleared afterwards.
        if (mSchemeType != null && mSchemeType.isSideSync() && sSideSyncInfo != null)
        {
            if (sSideSyncInfo.isNeedSaveResumePos())
            {
                Log.d(TAG, "saveResumePosition. curPos = " + curPos);    
                
                if (mBoundService != null)
                {
                    mBoundService.sendSideSyncLastPlayedItemBroadcast(curPos);
                }    
                SideSyncInfo.setTitleofSideSync(null);    
            }
        }
        
        if (mSchemeType != null && mSchemeType.isSLink())
        {
            SLink.getInstance().saveResumePosition(mContext, curPos, duration);
        }

        // Item changes pass false here, so mResumePosition is overwritten only when the activity
        // is pausing.
        if (pauseActivity)
        {
            mResumePosition = curPos;
        }

        Log.d(TAG, "saveResumePosition X. mPausedByUser :  " + mPausedByUser 
                + ", mResumePosition : " + mResumePosition);
    }
    
    /**
     * Raw snapshot from the last saveResumePosition that got past its state check, or -1 before
     * any.
     */
    long CurPosition = -1;
    long Duration = -1;
    
    public void setResumeAndDuration(long CurPos, long Dur)
    {
        CurPosition = CurPos;
        Duration = Dur;
    }
    
    public long getCurPos()
    {
        return CurPosition;
    }
    
    public long getDur()
    {
        return Duration;
    }
    
    /**
     * Only video-list items record the play time, and only when the database helper exists.
     */
    public void saveRecentlyPlayedTime()
    {
        if (mSchemeType != null && mVideoDB != null && mSchemeType.isVideoList())
        {
            mVideoDB.saveRecentlyPlayedTime(VideoFileInfo.getInstance(mContext).getVideoUri());
        }
    }
    
    public boolean next()
    {
        return shiftContent(PlayDirection.NEXT);
    }

    public boolean prev() 
    {
        return shiftContent(PlayDirection.PREV);
    }
    
    public boolean bottom()
    {
        return shiftContent(PlayDirection.BOTTOM);
    }
    
    public boolean top()
    {
        return shiftContent(PlayDirection.TOP);
    }
    
    /**
     * Moves to another item in the given direction and starts it. Returns true when a start was
     * issued, or when the service's completion-listener flag is set, in which case nothing moves.
     * Returns false when browsing is not allowed, the playlist is empty or SLink gives no path.
     */
    private boolean shiftContent(PlayDirection direction)
    {
        Log.d(TAG, "shiftContent() - direction:" + direction);
        
        boolean ret = false;
        
        if (MoviePlaybackService.mCompletedListenrCall)
        {
            Log.e(TAG, "shiftContent() - mCompletedListenrCall is true");
            
            return true;
        }
        
        // mSchemeType is used without a null check from here on, so setContext must have run.
        if (!mSchemeType.isFullBrowsableMode())
        {
            return ret;
        }
        
        // Speed, zoom and the chosen audio track belong to the old item and are reset before the
        // switch.
        VideoPlaySpeedPopup.resetPlaySpeed();
        if (mContext != null) {
            MainVideoView mainVideoView = ((MoviePlayer)mContext).mMainVideoView;
            if (mainVideoView != null) {
                mainVideoView.resetZoom();
            }
        }
        mSelectedAudioTrack = -1;
        
        /* Below code is included to check whether previous video and new video is same */
        Uri oldUri = VideoFileInfo.getInstance(mContext).getVideoUri();
        Uri newUri;  
        
        if (mSchemeType.isSLink())
        {
            LogS.d(TAG, "shiftContent() - SCHEME_SLINK_LAUNCH_TYPE");
            
            // Saved as a rewind save, so returning to the old item later starts a few seconds
            // early.
            saveResumePosition(false,true);
            
            SLink.getInstance().updatePlayingdata(direction);
            String new_uri = SLink.getInstance().getPlayingPath(mContext);
            
            if (new_uri != null && new_uri.isEmpty() == false)
            {
               newUri = Uri.parse(new_uri);
               VideoFileInfo.getInstance(mContext).setPlayingFileInfo(newUri);
            }
            else
            {
               return false;
            }
            
            // SLink supplies its own resume point instead of the database.
            mResumePosition = SLink.getInstance().getResumePosition();
               
            startNextPrevPlayback(direction);
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.controller.play.stop"));
            
            ret = true;
            
        }
        else
        {
            ArrayList<Uri> playList = VideoPlayListUtil.getInstance().getPlayList();
            
            if (playList == null || playList.size() < 1)
            {
                Log.e(TAG, "shiftContent() : mPlayList is empty");
                
                return ret;
            }
            
            Uri    uri = null;
    
            saveResumePosition(false,true);
            
            if (mCloudUtil == null)
            {
                mCloudUtil = VideoCloudUtil.get(mContext); 
            }
            
            if (Feature.SKT_CLOUD && mSKTCloudUtil == null)
            {
                mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
            }
            
            // Advances the index until it reaches an item that is not a cloud item, or a cloud
            // item whose content is ready; unready items of either cloud helper are stepped past.
            // The stop broadcast goes out on every step.
            do
            {
                updateContentIndex(direction);
    
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.controller.play.stop"));
                
                uri = VideoPlayListUtil.getInstance().getUriCurrentIdx();
                
                if (mCloudUtil != null &&
                    mCloudUtil.isCloudContent(uri) &&
                    mCloudUtil.isContentReady(uri) == false)
                {
                    continue;
                }
                
                if (Feature.SKT_CLOUD && 
                    mSKTCloudUtil != null &&
                    mSKTCloudUtil.isCloudContent(uri) && 
                    mSKTCloudUtil.isContentReady(uri) == false)
                {
                    continue;
                }
                
                break;
            } while (true);
            
            // A video-list URI with no database id is removed from the playlist and the shift is
            // retried recursively. For NEXT the index is stepped back once first, so the recursive
            // call's forward step counts from the slot the removed item held.
            if (mSchemeType.isVideoList() && mVideoDB.getFileId(uri) < 0)
            {     
                LogS.d(TAG, "shiftContent() invalid uri: " + uri);
                
                if (VideoPlayListUtil.getInstance().getCurIdx() < playList.size())
                {
                    // Set currentIdx to nextIndex to use getNextIndex()
                    VideoPlayListUtil.getInstance().removeUri();
                    if (PlayDirection.NEXT.equals(direction)) {
                        VideoPlayListUtil.getInstance().setPrevItemIndex();
                    }
                }
                ret = shiftContent(direction);
                
                return ret;
            }
            
            newUri = uri;
            
            VideoFileInfo.getInstance(mContext).setPlayingFileInfo(uri);
            
            if (mSchemeType.isExternal() && mContext != null)
            {
                if (((MoviePlayer)mContext).isPlayerListShowing() && ((MoviePlayer)mContext).mPlayerListView != null)
                {
                    ((MoviePlayer)mContext).mPlayerListView.updatePlayerListView();
                }
            }
            
            if (uri != null) 
            {
                // The two cloud content prefixes set key type 35 on the scheme before the start.
                if (uri.toString().startsWith("content://cloud/") == true || 
                    uri.toString().startsWith("content://com.skp.tcloud/") == true)
                {
                    mSchemeType.setKeyType(35);
                }
            }

            // Only video-list items resume from the stored database position. Other sources start
            // from -1, meaning no resume.
            if (mSchemeType.isVideoList())
            {
                mResumePosition = mVideoDB.getResumePosition(uri);
            }
            else
            {
                mResumePosition = -1;
            }

            mOnNoticationListener.onNotification(NOTI_UPDATE_ASF_BTN, 0);           
            
            // The new item starts from a stopped state; startPlayback moves it to PREPARING.
            setPlayerState(PLAYER_STOP);

            LogS.d(TAG, "shiftContent() mCurIdx = " + VideoPlayListUtil.getInstance().getCurIdx() + " mIdArrayListCnt = " + VideoPlayListUtil.getInstance().getTotalVideoFileCnt());
            LogS.d(TAG, "shiftContent() uri = " + uri + ", mResumePosition = " + mResumePosition);

            /* Logs updated for 2nd Screen */                       
            LogS.e(TAG, "oldUri : " + oldUri);
            LogS.e(TAG, "newUri : " + newUri);
                      
            // On the second screen a shift that lands on the same URI sets mMoveSameFile, which
            // startNextPrevPlayback reads to keep the title state.
            if (VUtils.getInstance().is2ndScreenMode() && newUri.equals(oldUri)) {                  
                mMoveSameFile = true;
            } else {
                mMoveSameFile = false;
            }
            
            // Track info is cleared before the start, and subtitles are set up again after it.
            resetTrackInfo();

            startNextPrevPlayback(direction);

            SubtitleUtil.getInstance().initSubtitle();
            ret = true;
        }

        return ret;
    }
    
    /**
     * Moves the playlist index for each of the four directions. The wrap-around at the ends, if
     * any, is the playlist helper's.
     */
    private void updateContentIndex(PlayDirection direction)
    {
        if (PlayDirection.PREV.equals(direction))
        {
            VideoPlayListUtil.getInstance().setPrevItemIndex();
        }
        else if (PlayDirection.NEXT.equals(direction))
        {
            VideoPlayListUtil.getInstance().setNextItemIndex();
        }
        else if (PlayDirection.BOTTOM.equals(direction))
        {
            VideoPlayListUtil.getInstance().setLastItemIndex();
        }
        else if (PlayDirection.TOP.equals(direction))
        {
            VideoPlayListUtil.getInstance().setFirstItemIndex();
        }
    }
    
    public void showController()
    {
        if (mOnNoticationListener != null)
        {
            mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, 0);
        }
    }
    
    public void sendSeekBroadcast(String cmd)
    {
        Log.d(TAG, "sendSeekBroadcast() - command : " + cmd);      
        // A global broadcast with the seek command as its extra, sent through the stored context.
        Intent i = new Intent("com.sec.android.videoplayer.info");
        i.putExtra("command", cmd);
        mContext.sendBroadcast(i);
    }
    
    /**
     * One fast-forward long-seek step, run from the LONGSEEKMSG handler. The step is 1000 ms times
     * 2 to the power mLongKeyCnt/2, using integer division. A fresh run forces the count to 2,
     * giving 2000 ms, then counts 3 (2000), 4 (4000) and so on up to 12 (64000). After a switch
     * from rewind the count is still negative, so the steps keep going backwards while slowing
     * down until it reaches -1, then jump to forward at 2.
     */
    private void ffSeek()
    {
        LogS.d(TAG, "ffSeek E");
        
        if(mLongKeyCnt > 12)
        {
            mLongKeyCnt = 12;
        }
        
        /*
         * Check if Player is Paused by Transient Loss of Focus then just reset flag
         * mHoldLongSpeed before it increases seek speed.
         */
        if (getCurrentPosition() == 0 && mLastPos > 0
                && mHoldLongSeekSpeed == true) {
            ((MoviePlayer) mContext).mMainVideoView.resetLongSeekHold();
        } else {
            if (mSeekPos == 0) 
            {
                mSeekPos = getCurrentPosition();
            }
            int direction = 1;
            if(mLongKeyCnt >= 2)
                direction = 1;
            else if(mLongKeyCnt >= -1)
            {
                direction = 1;
                mLongKeyCnt = 2;
            }
            else
                direction = -1;
            float powVal = (float)Math.pow(2, Math.abs(mLongKeyCnt)/2);
            mSeekPos = (int) (mSeekPos + direction * 1000 * powVal);
            mLastPos = mSeekPos;
            // Overshooting the end clamps the target to the duration, and the branch further down
            // then ends the long seek.
            if (mSeekPos > getDuration()) {
                mSeekPos = getDuration();
                mLastPos = mSeekPos;
            }
            int HideUIdelay = 500;
            seekTo(mSeekPos, 0);
            mOnNoticationListener.onNotification(NOTI_PROGRESS_BAR, 0);
            // A backward run, left over from rewinding, that reached the start shows the controls,
            // hides the speed label and ends the long seek.
            if (direction == -1 && mSeekPos <= 0) {
                mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, 0);
                mOnNoticationListener.onNotification(NOTI_SHOW_SPEED, -1);
                ((MoviePlayer) mContext).mMainVideoView.resetLongSeekHold();
                controlRequest(CMD_RESETSEEK);
            } else if (mSeekPos < getDuration()) {
            
                // At the first forward step, count 2, the popup player button is refreshed once.
                if (mHoldLongSeekSpeed == false && mLongKeyCnt == 2) {
                    ((MoviePlayer) mContext).mMainVideoView.updatePopupPlayerBtn();                    
                }
                mOnNoticationListener.onNotification(NOTI_SHOW_SPEED, powVal);
                if (powVal < 1 && powVal > 0)
                {
                    // Posting the next step through sendMessage replaces any pending one, so only
                    // one step is ever queued.
                    sendMessage(LONGSEEKMSG, 1000);
                }
                else
                {
                    sendMessage(LONGSEEKMSG, HideUIdelay);
                }
            
                if (mHoldLongSeekSpeed == false) {
                    mLongKeyCnt++;
                }
            } else {
                ((MoviePlayer) mContext).mMainVideoView.resetLongSeekHold();
                controlRequest(CMD_RESETSEEK);
            }
        }
        
    }

    /**
     * One rewind long-seek step, the mirror of ffSeek: the count starts at -2 and falls to -12,
     * and the step grows the same way. A count above 1, left over from fast-forwarding, keeps
     * moving forward while it slows. Unlike ffSeek, reaching 0 pauses playback instead of ending
     * at the start.
     */
    private void rewSeek()
    {
        LogS.d(TAG, "rewSeek E.");
        
        if (mLongKeyCnt < -12)
        {
            mLongKeyCnt = -12;
        }
        
        if (mSeekPos == 0) 
        {
            mSeekPos = getCurrentPosition();
        }

        int HideUIdelay = 500;
        int direction = 1;
        if(mLongKeyCnt <= -2)
            direction = -1;
        else if(mLongKeyCnt <= 1)
        {
            direction = -1;
            mLongKeyCnt = -2;
        }
        else
            direction = 1;
        float powVal = (float)Math.pow(2, Math.abs(mLongKeyCnt)/2);
        if (mHoldLongSeekSpeed == false && mLongKeyCnt == -2) {
            ((MoviePlayer) mContext).mMainVideoView.updatePopupPlayerBtn();            
        }
        mOnNoticationListener.onNotification(NOTI_SHOW_SPEED, powVal);
        mSeekPos = (int) (mSeekPos + direction * 1000 * powVal);
        mLastPos = mSeekPos;
        // The target never goes below 0, though mLastPos keeps the unclamped value.
        if (mSeekPos <= 0) mSeekPos = 0;
        seekTo(mSeekPos, 0);
        mOnNoticationListener.onNotification(NOTI_PROGRESS_BAR, 0);
        MainVideoView mainVideoView = ((MoviePlayer) mContext).mMainVideoView;
        // A forward run that reaches the end ends the long seek. A step may still be posted below,
        // but with mLongSeekMode back at 0 the handler does nothing with it.
        if (direction == 1 && mSeekPos >= getDuration()) {
            mainVideoView.resetLongSeekHold();
            controlRequest(CMD_RESETSEEK);
        }
        if (mSeekPos > 0) {
            if (powVal < 1 && powVal > 0)
            {
                sendMessage(LONGSEEKMSG, 1000);
            }
            else
            {
                sendMessage(LONGSEEKMSG, HideUIdelay);
            }
            if (mHoldLongSeekSpeed == false) {
                mLongKeyCnt--;
            }
        } else if (mainVideoView != null) {
            if (!mainVideoView.isOnLongSeekMode()) {
                pauseBy("rewSeek");  
            }
            mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, 0);
            mOnNoticationListener.onNotification(NOTI_SHOW_SPEED, -1);
            mainVideoView.resetLongSeekHold();
            removeMessage(LONGSEEKMSG);
            mLongKeyCnt = 0;
        }
    }
    
    /**
     * Runs a CMD_* command. The first switch only guards the long-seek commands; the second does
     * the work. Several cases call controlRequest again with CMD_RESETSEEK to end a long seek
     * before acting.
     */
    public void controlRequest(int command)
    {
        LogS.d(TAG, "controlRequest() command = " + command);
        
        switch (command) 
        {
            case CMD_FFLONGSEEK:   
            case CMD_REWLONGSEEK:
            case CMD_FFLONGSEEK_FOR_EXT_SCR:
            case CMD_REWLONGSEEK_FOR_EXT_SCR:
            {
                if (isInitialized() == false || 
                    VideoFileInfo.getInstance(mContext).getPauseEnable() == false ||
                    VUtils.getInstance().isDLNAmode())
                {
                    Log.e(TAG, "controlRequest() - Player not initialized or doesn't support seek");
                    
                    return;
                }
            }
        }
        
        switch (command) 
        {
            case CMD_PLAYSHORT:
            {   
                // A finished RTSP stream in lock-task mode exits the player with a local broadcast
                // instead of replaying.
                if (getPlayerState() ==  PLAYER_COMPLETED && VUtils.getInstance().isInLockTaskMode(mContext) &&
                    mSchemeType != null && (mSchemeType.isRtsp()))
                {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
                    break;
                }
                
                // The smart-pause status is sent before toggling: 0 when playback is about to
                // pause, 1 when it is about to resume.
                if (Feature.SMART_PAUSE && VUtils.getInstance().isSmartPauseOn())
                {
                    if (isPlaying())
                        mOnNoticationListener.onNotification(NOTI_UPDATE_SMART_PAUSE_STATUS, 0);
                    else
                        mOnNoticationListener.onNotification(NOTI_UPDATE_SMART_PAUSE_STATUS, 1);
                }
                
                // In extension state, or with the presentation service running in multi-window, a
                // pause becomes a full stop. The resume point is saved into the extension slot and
                // the presentation is dismissed. Play then restores that slot and restarts through
                // startPlayback, or calls start() when paused or prepared.
                if(((MoviePlayer) mContext).isVideoExtensionState() || 
                   (VUtils.getInstance().isPresentationServiceRunning(mContext) == true && VUtils.getInstance().isMultiWindow())) {
                    if(isPlaying()) {
                        if (getPlayerState() != PLAYER_STOP) {
                            saveResumePosition(true,false);
                            setPausedByUser();
                            saveCurrentResumePosition(); 
                            stop();
                            DismissPresentation();
                        }
                        break;
                    }

                    if (getPlayerState() == PLAYER_STOP) {
                        setCurrentResumePosition();
                        resetPausedByUserFlag();
                        ShowPresentation();
                        startPlayback();
                    }
                    else if (getPlayerState() == PLAYER_PAUSE || getPlayerState() == PLAYER_PREPARED) {
                        start();
                        resetPausedByUserFlag();
                    }
                    break;
                }
                else {
                    // Pausable content toggles pause and start. If the presentation service runs
                    // but is not showing, play restarts the item on the presentation at the saved
                    // extension position instead of resuming.
                    if (VideoFileInfo.getInstance(mContext).getPauseEnable())
                    {
                       if (isPlaying())
                       {
                           pause();
                           setPausedByUser();
                       }
                       else
                       {   
                          // Case of playing in Secondary mode but paused in Primary Mode
                          if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                             if (isShowingPresentation() == false) {
                                 setCurrentResumePosition();
                                 resetPausedByUserFlag();
                                 ShowPresentation();
                                 startPlayback();
                                 break;
                             }
                          }
                          start();
                          resetPausedByUserFlag();
                       }
                    }
                    else 
                    {
                        // Content that cannot pause is stopped instead, and play restarts it from
                        // startPlayback.
                        if (isPlaying())
                        {
                            stop();
                            setPausedByUser();
                        }
                        else
                        {
                            if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                                if (isShowingPresentation() == false) {
                                    setCurrentResumePosition();
                                    resetPausedByUserFlag();
                                    ShowPresentation();
                                    startPlayback();
                                    break;
                                }
                            }
                            
                            if (mSchemeType != null)
                            {
                                // These types restart with the user-pause flag cleared, so
                                // startPlayback's early return for a user-paused HLS stream does
                                // not block the restart.
                                if (mSchemeType.isDropboxHLS() || mSchemeType.isHLS() || 
                                        mSchemeType.isRtsp() || VideoFileInfo.getInstance(mContext).getPauseEnable() == false)
                                {    
                                    resetPausedByUserFlag();
                                }    
                                startPlayback();
                            }
                        }
                    }
                }
                break;
            }
            // Ends any long seek, shows the presentation if its service runs, then moves items. A
            // failed move sends NOTI_FINISH.
            case CMD_PREV:
            case CMD_NEXT:
            {
                LogS.d(TAG, "controlRequest() - CMD_PREV/NEXT = " + command);
                
                if (mLongSeekMode > 0)
                {
                    controlRequest(CMD_RESETSEEK);
                }
                
                if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                    if (isShowingPresentation() == false) {
                        LogS.d(TAG, "controlRequest() - CMD_PREV/NEXT = ShowPresentation");
                        ShowPresentation();
                    }
                }

                boolean result = false;
                
                if (command == CMD_NEXT)
                {
                    result = next();
                }
                else
                {
                    result = prev();
                }
                
                if (result)
                {
                    mOnNoticationListener.onNotification(NOTI_PLAY_CHANGE, 0);
                }
                else
                {
                    mOnNoticationListener.onNotification(NOTI_FINISH, 0);
                }
                
                break;
            }
            case CMD_NEXT_BY_KEYPAD:
            {
                LogS.d(TAG, "controlRequest() - CMD_NEXT_BY_KEYPAD");
                
                if (mLongSeekMode > 0)
                {
                    controlRequest(CMD_RESETSEEK);
                }
                
                mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, 0);
                
                // The keypad next key jumps 15 s ahead, or moves to the next item within the last
                // 15 s. With duration 600000, position 590000 moves to the next item and 500000
                // seeks to 515000.
                int cpos = getCurrentPosition();
                if (cpos >= (getDuration() - 15000))
                {
                    next();
                }
                else 
                {                
                    seekTo(cpos+15000, 1);
                }
                break;
            }
            case CMD_PREV_BY_KEYPAD:
            {
                LogS.d(TAG, "controlRequest() - CMD_PREV_BY_KEYPAD");
                
                if (mLongSeekMode > 0)
                {
                    controlRequest(CMD_RESETSEEK);
                }
                
                mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, 0);
                
                // The keypad previous key goes to the previous item within the first 3 s and to
                // the start within the first 15 s; otherwise it jumps back 15 s. Position 10000
                // seeks to 0, and 40000 seeks to 25000.
                int cpos = getCurrentPosition();
                if (cpos <= 3000) 
                {
                    prev();
                }
                else if (cpos <= 15000)
                {                
                    seekTo(0);
                }
                else
                {
                    seekTo(cpos-15000, 1); 
                }
                break;
            }
            // Despite its name this short fast-forward moves to the next item, unless
            // isShortSeekDisalbedCase blocks it.
            case CMD_FFSHORTSEEK:
            {
                LogS.d(TAG, "controlRequest() - CMD_FFSHORTSEEK");
                
                if (isShortSeekDisalbedCase())
                {
                    break;
                }

                if (mLongSeekMode > 0)
                {
                    controlRequest(CMD_RESETSEEK);
                }
                
                if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                    if (isShowingPresentation() == false) {
                        ShowPresentation();
                    }
                }
                
                if (next())
                {
                    mOnNoticationListener.onNotification(NOTI_PLAY_CHANGE, 0);
                }
                else
                {
                    mOnNoticationListener.onNotification(NOTI_FINISH, 0);
                }
                
                break; 
            }
            case CMD_REWSHORTSEEK:
            {
                LogS.d(TAG, "controlRequest() - CMD_REWSHORTSEEK");

                if (isShortSeekDisalbedCase())
                {
                    break;
                }

                if (mLongSeekMode > 0)
                {
                    controlRequest(CMD_RESETSEEK);
                }

                // The short rewind restarts the item when more than 3 s in and moves to the
                // previous item otherwise. In DLNA mode the restart goes through the ASF helper's
                // seek.
                int cpos = getCurrentPosition();

                LogS.d(TAG, "controlRequest CMD_REWSHORTSEEK. cpos = " + cpos);

                if (VUtils.getInstance().isDLNAmode())
                {
                    if (cpos > 3000)
                    {
                        if (mAsfUtil != null)
                        {
                            mAsfUtil.seek(0);
                        }
                    }
                    else
                    {
                        if(prev())
                        {
                            mOnNoticationListener.onNotification(NOTI_PLAY_CHANGE, 0);
                        }
                        else
                        {
                            mOnNoticationListener.onNotification(NOTI_FINISH, 0);
                        }
                    }
                }
                else
                {
                    if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                        if (isShowingPresentation() == false) {
                            ShowPresentation();
                        }
                    }
                    
                    if (cpos > 3000)
                    {
                        seekTo(0);
                    }
                    else
                    {
                        if (prev())
                        {
                            mOnNoticationListener.onNotification(NOTI_PLAY_CHANGE, 0);
                        }
                        else
                        {
                            mOnNoticationListener.onNotification(NOTI_FINISH, 0);
                        }
                    }
                }
                break;
            }
            case CMD_FFLONGSEEK:
            {
                LogS.d(TAG, "controlRequest() - CMD_FFLONGSEEK state = " + mLongSeekMode);
                // A first press clears mSeekPos, sets the mode, shows the controls for an hour and
                // schedules the first step after LONG_PRESS_TIME. A repeat press in the same
                // direction only releases a held speed. A press in the other direction flips the
                // mode but keeps mLongKeyCnt, so the running speed winds down before reversing.
                if (isPlayingBeforePalm() == false) {

                if (mLongSeekMode == 0) {
                    mSeekPos = 0;
                    mLongSeekMode = SEEK_MODE_FF;
                    mHoldLongSeekSpeed = false;
                        mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, NO_TIMEOUT);
                    sendMessage(LONGSEEKMSG, LONG_PRESS_TIME);
                } else if (mLongSeekMode == SEEK_MODE_FF) {
                    mHoldLongSeekSpeed = false;
                        mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, NO_TIMEOUT);
                } else if (mLongSeekMode == SEEK_MODE_REW) {
                    mHoldLongSeekSpeed = false;
                    mLongSeekMode = SEEK_MODE_FF;    
                        mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, NO_TIMEOUT);
                }   

                }
                break;
            }
            case CMD_FFLONGSEEK_FOR_EXT_SCR:
            {
                LogS.d(TAG, "controlRequest() - CMD_FFLONGSEEK_FOR_EXT_SCR state = " + mLongSeekMode);
                // Same as CMD_FFLONGSEEK but without the controls notification.
                if (isPlayingBeforePalm() == false) {

                if (mLongSeekMode == 0) {
                    mSeekPos = 0;
                    mLongSeekMode = SEEK_MODE_FF;
                    mHoldLongSeekSpeed = false;
                    sendMessage(LONGSEEKMSG, LONG_PRESS_TIME);
                } else if (mLongSeekMode == SEEK_MODE_FF) {
                    mHoldLongSeekSpeed = false;                 
                } else if (mLongSeekMode == SEEK_MODE_REW) {
                    mHoldLongSeekSpeed = false;
                    mLongSeekMode = SEEK_MODE_FF;                  
                }   
                }
                break;
            }
            case CMD_REWLONGSEEK:
            {
                LogS.d(TAG, "controlRequest() - CMD_REWLONGSEEK state = " + mLongSeekMode);                 
                if (isPlayingBeforePalm() == false) {

                if (mLongSeekMode == 0) {
                    mSeekPos = 0;        
                    mLongSeekMode = SEEK_MODE_REW;
                    mHoldLongSeekSpeed = false;
                        mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, NO_TIMEOUT);
                    sendMessage(LONGSEEKMSG, LONG_PRESS_TIME);
                } else if (mLongSeekMode == SEEK_MODE_REW) {
                    mHoldLongSeekSpeed = false;              
                        mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, NO_TIMEOUT);
                } else if (mLongSeekMode == SEEK_MODE_FF) {
                    mHoldLongSeekSpeed = false;
                    mLongSeekMode = SEEK_MODE_REW;                
                        mOnNoticationListener.onNotification(NOTI_SHOW_CONTROL, NO_TIMEOUT);
                }   

                }
                break;
            }
            case CMD_REWLONGSEEK_FOR_EXT_SCR:
            {
                LogS.d(TAG, "controlRequest() - CMD_REWLONGSEEK_FOR_EXT_SCR state = " + mLongSeekMode);                 
                // Same as CMD_REWLONGSEEK but without the controls notification.
                if (isPlayingBeforePalm() == false) {

                if (mLongSeekMode == 0) {
                    mSeekPos = 0;        
                    mLongSeekMode = SEEK_MODE_REW;
                    mHoldLongSeekSpeed = false;
                    sendMessage(LONGSEEKMSG, LONG_PRESS_TIME);
                } else if (mLongSeekMode == SEEK_MODE_REW) {
                    mHoldLongSeekSpeed = false;
                } else if (mLongSeekMode == SEEK_MODE_FF) {
                    mHoldLongSeekSpeed = false;
                    mLongSeekMode = SEEK_MODE_REW;
                }   

                }
                break;
            }
            case CMD_HOLD_LONG_SEEK_SPEED:
            {
                mHoldLongSeekSpeed = true;
                break;
            }
            // Ends a running long seek by seeking at the real current position, where the last
            // step left playback. Streaming seeks only when the position is nonzero. Internal and
            // external sources real-seek to position + 1 in mode 1, or to 1 ms when at 0.
            // Afterwards the state is cleared, the speed label hidden, and a pause taken by
            // rewSeek released.
            case CMD_RESETSEEK:
            {
                LogS.d(TAG, "controlRequest() - CMD_RESETSEEK state = " + mLongSeekMode);                 
                if (mLongSeekMode != 0)
                {
                    removeMessage(LONGSEEKMSG);

                    mLastPos = getCurrentPosition();

                    if (mLastPos < 0) mLastPos = 0;

                    if (mSchemeType.isStreamingType())
                    {
                        if (mLastPos != 0)
                        {
                            seekTo((int)mLastPos);
                        }    
                    }
                    else if (mSchemeType.isInternal() || mSchemeType.isExternal())
                    {
                        if (mLastPos != 0)
                        {
                            seekTo((int)(mLastPos+1), 1);
                        }
                        else
                        {
                            seekTo(1, 1);
                        }
                    }
                    else
                    {    
                        Log.d(TAG, "Real seek called!!!!!!");
                        seekTo((int)(mLastPos+1), 1);
                    }

                    mLastPos = 0;
                    
                    mOnNoticationListener.onNotification(NOTI_SHOW_SPEED, -1);
                    mLongSeekMode = 0;
                    mLongKeyCnt = 0;                  
                    mHoldLongSeekSpeed = false;
                    
                    if (isPauseBy("rewSeek")) {
                      resumeBy("rewSeek");      
                    }
                }
                break;
            }
            case CMD_RESET:
            {
                LogS.d(TAG, "controlRequest() - CMD_RESET state = " + mLongSeekMode);   
                
                // A reset with the presentation service running but not showing brings it back
                // while playback runs.
                if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                   if (isShowingPresentation() == false && isPlaying() == true) {
                       LogS.d(TAG, "controlRequest() - CMD_RESET = ShowPresentation");
                       ShowPresentation();
                   }
                }
                // The step message is dropped even when no long seek runs, so a stray LONGSEEKMSG
                // cannot fire afterwards.
                removeMessage(LONGSEEKMSG);
                if (mLongSeekMode != 0)
                    controlRequest(CMD_RESETSEEK);
                mLongSeekMode = 0;
                mLongKeyCnt = 0;                
                break;
            }
        }
    }
    
    /**
     * True for sources and moments where the short seek commands are ignored. This covers preview,
     * internal, USB or stream sources, the tutorial widget, a secure-lock gallery launch without a
     * URI array, and a player still preparing; in DLNA mode the ASF state 6 is checked instead.
     */
    private boolean isShortSeekDisalbedCase()
    {
        boolean ret = false;
        
        if (mSchemeType.isPreviewMode() ||
            mSchemeType.isInternal() ||
            mSchemeType.isFileUSB() ||
            ((MoviePlayer) mContext).getTutorialWidget() ||
            mSchemeType.isSStream() ||
            (mSchemeType.isFromGallerySecureLock() && VideoPlayListUtil.getInstance().getUriArray() == null))
        {
            ret = true;
        }
        
        if (VUtils.getInstance().isDLNAmode())
        {
            if ( getPlayerState() == 6)
            {
                ret = true;
            } 
        }
        else
        {
            if ( getPlayerState() == PLAYER_PREPARING)
            {
                ret = true;
            }
        }   
        
        Log.d(TAG, "isShortSeekDisalbedCase() - getPlayerState():" + getPlayerState() + ", ret : " + ret);
        
        return ret;
    }
    
    public void sendMessage(int what, long delay)
    {
        // Removing pending messages with the same code first keeps at most one queued, so a new
        // delay replaces the old one.
        mHandler.removeMessages(what);
        
        Message msg = mHandler.obtainMessage(what);
        mHandler.sendMessageDelayed(msg, delay);
    }
    
    public void removeMessage(int what)
    {
        mHandler.removeMessages(what);
    }
    
    /**
     * Polls every PLAYING_CHECK_DELAY while playback has not begun, spending the shared
     * mPlayingCheckTime budget. It stops reposting once the service plays with a position above 0,
     * or once the budget is negative. While waiting it shows the state view, hiding it when
     * paused, and pauses if the lock screen is on.
     */
    public Runnable mPlayingChecker = new Runnable()
    {
        public void run()
        {
            LogS.d(TAG, "mPlayingChecker , mPlayingCheckTime:" + mPlayingCheckTime);
            if (mPlayingCheckTime >= 0)
            {
                mPlayingCheckTime -= PLAYING_CHECK_DELAY;

                if (mBoundService != null)
                {
                    if (mBoundService.isPlaying() && getCurrentPosition() > 0)
                    {
                        LogS.d(TAG, "mPlayingChecker..playing");
                    }
                    else 
                    {
                        LogS.d(TAG, "mPlayingChecker..not playing -- state : " + getPlayerState());
                          
                        if(VUtils.getInstance().checkLockScreenOn(mContext)) 
                        {
                            LogS.d(TAG, "checkLockScreenOn checking again ");
                            
                            pause();
                            setPlayerState(PLAYER_PAUSE);
                        }
                        
                        if (getPlayerState() != PLAYER_PAUSE)
                        {
                            mOnNoticationListener.onNotification(NOTI_STATE_VIEW_STATUS, 1);
                        }
                        else if (getPlayerState() == PLAYER_PAUSE)
                        {
                            mOnNoticationListener.onNotification(NOTI_STATE_VIEW_STATUS, 0);
                        }

                        mHandler.postDelayed(mPlayingChecker, PLAYING_CHECK_DELAY);
                    }
                }
                else
                {
                    // Without a service yet the state view is hidden and polling continues.
                    mOnNoticationListener.onNotification(NOTI_STATE_VIEW_STATUS, 0);
                    mHandler.postDelayed(mPlayingChecker, PLAYING_CHECK_DELAY);
                }
            }
        }
    };
    
    private Handler mHandler = new Handler()
    {
       public void handleMessage(Message msg)
       {
          switch (msg.what)
          {
             // Retries the real open until the service is bound and the video surface exists. Each
             // miss spends 300 ms of mPlayingCheckTime and retries 100 ms later. Once the budget
             // is negative, the checkers stop and NOTI_FINISH ends the player. CMD_RESET runs
             // first so no long seek survives into the new item.
             case STARTPLAYBACK:
             {
                 startPlayingChecker();

                 controlRequest(CMD_RESET);
                 
                 MoviePlayer mainActivity = (MoviePlayer)mContext;            
                 if (mBoundService != null && mainActivity != null && mainActivity.mMainVideoView != null && mainActivity.mMainVideoView.isSurfaceExist())
                 {
                    LogS.d(TAG, "mHandler - STARTPLAYBACK");

                    mHandler.removeMessages(STARTPLAYBACK);

                    if(mBoundService.checkDRMFile())
                    {
                        // The service opens getProperPathToOpen's result, which is a content URI
                        // string whenever the item has one. A failed DRM check or open stops the
                        // playing checker.
                        if (mBoundService.openPath(getProperPathToOpen())) 
                        {
                           mOnNoticationListener.onNotification(NOTI_UPDATE_TITEL, 0);
                        }
                        else
                        {
                           Log.d(TAG, "mHandler. openPath return false.");
                           stopPlayingChecker();
                        }
                    }
                    else
                    {
                        Log.e(TAG, "mHandler() - checkDRMFile return false.");
                        
                        stopPlayingChecker();    
                    }
                     
                    break;
                 }

                 if (mPlayingCheckTime < 0) 
                 {
                     Log.e(TAG, "mHandler. mPlayingCheckTime is below 0. stopPlayingChecker() called");
                     stopPlayingChecker();
                     stopBufferingChecker();
                     
                     mOnNoticationListener.onNotification(NOTI_FINISH,0);
                     break;
                 }
                 
                mPlayingCheckTime -= PLAYING_CHECK_DELAY; // time check
                Log.e(TAG, "mHandler Error state. mPlayingCheckTime : " + mPlayingCheckTime);
                LogS.d(TAG, "mHandler Error state. surfaceExist : " + (MoviePlayer.sVideoSurfaceView) 
                                                                   + ", sService : " + mBoundService);

                startPlayingChecker();
                 
                mHandler.sendMessageDelayed(mHandler.obtainMessage(STARTPLAYBACK, null), 100);
                 break;
             }
             case LONGSEEKMSG:
             {
                 if (mLongSeekMode == SEEK_MODE_FF)
                {
                    ffSeek();
                }
                 else if (mLongSeekMode == SEEK_MODE_REW)
                {
                    rewSeek();
                }
                break;
             }
             case STOPPLAYCHECK:
             {
                 stopPlayingChecker();
                 break;
             }             
             // The DLNA version of the start retry. The obj is always an Integer here,
             // STARTDIRECTDMC or 0, and each retry reuses it. Without a service it retries every
             // 300 ms until the shared budget runs out, then restores the budget and sends
             // NOTI_FINISH.
             case STARTPLAYDMR:
             {
                 mHandler.removeMessages(STARTPLAYBACK);
                 mHandler.removeMessages(STARTPLAYDMR);
                 
            if (mBoundService != null)
                 {
                     int i =  (Integer)msg.obj;
                     if (STARTDIRECTDMC == i) // called when directly push "Direct DMC" in menu
                     {
                         // The direct DMC case switches the ASF player with arguments (2, 0,
                         // false) instead of opening a path.
                         mAsfUtil.changePlayer(2, 0, false);                 
                     }
                     else if (mBoundService.checkDRMFile()) 
                     {                         
                        if (mBoundService.openPath(getProperPathToOpen())) 
                        {
                           mOnNoticationListener.onNotification(NOTI_UPDATE_TITEL, 0);
                        }                         
                     }

                     mPlayingCheckTime =  MAXPLAYINGCHECKTIME;
                     break;
                 }

                 if (mPlayingCheckTime < 0) 
                 {
                     Log.e(TAG, "mHandler. mPlayingCheckTime is below 0. stopPlayingChecker() called");
                     mPlayingCheckTime = MAXPLAYINGCHECKTIME;
                     mOnNoticationListener.onNotification(NOTI_FINISH,0);
                     break;
                 }
                 mPlayingCheckTime -= PLAYING_CHECK_DELAY; // time check
                 mHandler.sendMessageDelayed(mHandler.obtainMessage(STARTPLAYDMR, msg.obj), PLAYING_CHECK_DELAY);
                 break;
             }
          }
       }
    };
    
    /**
     * Starts or restarts mPlayingChecker. With the AllShare framework in DLNA mode it only cancels
     * the checker. With a current URI it also requests a layout and shows the state view unless
     * paused.
     */
    public void startPlayingChecker()
    {
        if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode())
        {
            mHandler.removeCallbacks(mPlayingChecker);
            
            return;
        }
        
        LogS.d(TAG, "startPlayingChecker() start!");
        
        if (VideoFileInfo.getInstance(mContext).getVideoUri() != null)
        {
            MainVideoView mainVideoView = ((MoviePlayer)mContext).mMainVideoView;
            if (mainVideoView != null)
            {
                mainVideoView.requestLayout();
                
                if (getPlayerState() != PLAYER_PAUSE)
                {
                    mOnNoticationListener.onNotification(NOTI_STATE_VIEW_STATUS, 1);
                }
            }
        }
        
        mHandler.removeCallbacks(mPlayingChecker);
        mHandler.postDelayed(mPlayingChecker, PLAYING_CHECK_DELAY);
    }
    
    /**
     * Does nothing before a context is set. Otherwise it hides the state view, cancels the checker
     * and any pending start, and refills the budget.
     */
    public void stopPlayingChecker()
    {   
        LogS.d(TAG, "stopPlayingChecker() start!");
        
        if (mContext != null) 
        {
            mOnNoticationListener.onNotification(NOTI_STATE_VIEW_STATUS, 0);
            mHandler.removeCallbacks(mPlayingChecker);
            mHandler.removeMessages(STARTPLAYBACK);
            mPlayingCheckTime = MAXPLAYINGCHECKTIME;
        }
    }
    
    public void setListType(int type)
    {
        mVideoListType = type;
    }
    
    public int getListType()
    {
        return mVideoListType;
    }
    
    public String getProperPathToOpen()
    {
        String path = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
        
        if (mSchemeType != null && mSchemeType.isAllShareList())
        {
            LogS.d("getProperPathToOpen", "getProperPathToOpen : mCurPlayingPath = " + path);
        }
        else 
        {
            Uri currentUri = VideoFileInfo.getInstance(mContext).getVideoUri(); 
            
            if (currentUri != null) 
            {
                String uri = currentUri.toString();

                if (uri.startsWith("content://") == true)
                {
                    path = uri;
                }
            }
        }
        
        return path;
    }
    
    /**
     * Resumes or begins playback. Any long seek ends first, and outside DLNA the call is refused
     * while still preparing. A stopped player gets a fresh startPlay plus the playing checker; a
     * paused one only calls play(). In DLNA mode, ASF state 5 resumes with play() and any other
     * state begins with startPlay().
     */
    public void start()
    {
        LogS.d(TAG, "start() sService = " + mBoundService);
        
        if (mBoundService != null)
        {
            controlRequest(CMD_RESETSEEK);
            
            if (VUtils.getInstance().isDLNAmode() == false && getPlayerState() == PLAYER_PREPARING)
            {
                Log.w(TAG, "start E. playing mPLAYERSTATUS = " + mPlayerState);
                return;
            }
            else
            {
                stopPlayingChecker();
            }
            
            if (VUtils.getInstance().isDLNAmode())
            {
                if (mAsfUtil != null && mAsfUtil.getPlayerState() == 5)
                {
                    mBoundService.play();
                    
                    return;
                }    
                
                mBoundService.startPlay();
            }
            else
            {
                LogS.d(TAG, "playerstate =" + getPlayerState() );
                
                if (getPlayerState() == PLAYER_STOP)
                {
                    if(mBoundService.startPlay() == true)
                    {
                        startPlayingChecker();
                    }
                }
                else
                {
                    mBoundService.play();
                }
            }
        }
    }
    
    public void play(boolean start)
    {
        LogS.d(TAG, "play() sService = " + mBoundService + ", start:" + start);
        
        if (mBoundService != null)
        {
            if (start)
            {
                mBoundService.startPlay();
            }
            else
            {
                mBoundService.play();
            }
        }
    }
    
    /**
     * Ends any long seek before pausing so its final position is applied, then records
     * PLAYER_PAUSE.
     */
    public void pause()
    {
        LogS.d(TAG, "pause() sService = " + mBoundService);
        
        if (mBoundService != null)
        {
            controlRequest(CMD_RESETSEEK);
            mBoundService.pause();
            setPlayerState(PLAYER_PAUSE);
        }
    }
    
    /**
     * A stop drops the resume point. NOTI_PLAY_STOP is skipped only when the presentation service
     * runs in multi-window.
     */
    public void stop()
    {
        LogS.d(TAG, "stop() sService = " + mBoundService);
        
        if (mBoundService != null)
        {
            controlRequest(CMD_RESETSEEK);      
            mBoundService.stop();
            mResumePosition = -1;
            setPlayerState(PLAYER_STOP);
            if (!VUtils.getInstance().isPresentationServiceRunning(mContext) || !VUtils.getInstance().isMultiWindow()) {
                mOnNoticationListener.onNotification(NOTI_PLAY_STOP, 0);
            }
        }
    }
    
    /**
     * Pauses if the content allows it and stops it otherwise. Nothing happens when nothing is
     * playing.
     */
    public void pauseOrStopPlaying()
    {
        boolean isPlaying = isPlaying();
        boolean pauseEnable = VideoFileInfo.getInstance(mContext).getPauseEnable();
        
        LogS.d(TAG, "pauseOrStopPlaying. isPlaying = " + isPlaying + ", pauseEnable = " + pauseEnable);
        
        if (isPlaying) 
        {
            if (pauseEnable) 
            {
                pause();
            }
            else 
            {	
                stop(); 
            }
        }
    }
    
    /**
     * Adds ctx as a pause owner. Only the first owner actually pauses and records whether video
     * was playing; later owners only join the set. RTSP and DLNA ignore every owner; a running
     * presentation service ignores all but "rewSeek". Example: A pauses playing video, B joins,
     * resumeBy(A) leaves B holding, and resumeBy(B) restarts.
     */
    public void pauseBy(Object ctx)
    {
        Log.d(TAG, "pauseBy. ctx = " + ctx);
        
        if (mSchemeType != null && mSchemeType.isRtsp())
        {
            Log.d(TAG, "pauseBy do nothing in RTSP");
        }
        else if (VUtils.getInstance().isDLNAmode() || VUtils.getInstance().isPresentationServiceRunning(mContext) && !"rewSeek".equals(ctx))
        {
            Log.d(TAG, "pauseBy do nothing in video extension mode");
        }
        else
        {
            if (mPauseSet.isEmpty())
            {
                if (isPlaying() == true)
                {
                    pause();
                    mPausedOnPlaying = true;
                }
                else
                {
                    mPausedOnPlaying = false;
                }
            }
            mPauseSet.add(ctx);
        }
    }
    
    public boolean isPauseBy(Object ctx)
    {
        Log.d(TAG, "isPauseBy. ctx = " + ctx);
        
        boolean retVal = false;
        
        if (mPauseSet.contains(ctx))
        {
            retVal = true;
        }
        
        Log.d(TAG, "isPauseBy. retVal = " + retVal);
        return retVal;
    }
    
    /**
     * Removes ctx and restarts playback when it was the last owner, the first pause stopped
     * playing video and the activity is resumed. An owner not in the set changes nothing. With the
     * presentation service running the set is left untouched and only a pending subtitle restart
     * runs.
     */
    public void resumeBy(Object ctx)
    {
        Log.d(TAG, "resumeBy. ctx = " + ctx);
        if (mSchemeType != null && mSchemeType.isRtsp()) {
            Log.d(TAG, "resumeBy do nothing in RTSP");
        }
        else if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
            Log.d(TAG, "resumeBy do nothing in video extension mode");
               if(mSubtitleTrackChangedOnPresentationMode == true) {
                mSubtitleTrackChangedOnPresentationMode = false;
                startSubtitle();    
            }
        }
        else if (mPauseSet.remove(ctx) && mPauseSet.isEmpty())
        {
            // resume only if the video was playing when it got paused
            if (mPausedOnPlaying && MoviePlayerOnResume)
            {
                start();
                resetPausedByUserFlag();
                
            }
            mPausedOnPlaying = false;
        }
    }
    
   /**
    * Drops an owner without resuming, even if it was the last; mPausedOnPlaying keeps its value
    * until resetPauseSet or the next first pause.
    */
   public void removePauseSet(Object ctx)
   {
       Log.d(TAG, "removePauseSet. ctx = " +ctx);
       if(false==mPauseSet.isEmpty())
       {
           mPauseSet.remove(ctx);
       }
       
   }
    
   /**
    * Forgets all owners and the playing flag, so a later resumeBy restarts nothing.
    */
   public void resetPauseSet()
   {
       Log.d(TAG, "resetPauseSet.");
       mPausedOnPlaying = false;
       if( mPauseSet!=null)
       {
           mPauseSet.clear();
       }
   }
   
   public boolean isPauseSetEmpty()
   {
       return mPauseSet != null?mPauseSet.isEmpty():true;
   }
   
    /**
     * Outside DLNA the service is stopped before its reset; either way the state becomes
     * PLAYER_STOP.
     */
    public void reset()
    {
        LogS.d(TAG, "reset() sService = " + mBoundService);
        
        if(mBoundService != null)
        {
            if(!VUtils.getInstance().isDLNAmode())
                mBoundService.stop();

            mBoundService.reset();
            setPlayerState(PLAYER_STOP);
        }
    }
    
    /**
     * Both values are cast to int milliseconds. Without a service the duration is -1 and the
     * position 0, which the keypad and seek arithmetic then work from.
     */
    public int getDuration()
    {
       return (mBoundService != null) ? ((int) mBoundService.duration()) : -1;
    }
    
    public int getCurrentPosition()
    {
        return (mBoundService != null) ? ((int) mBoundService.position()) : 0;
    }
    
    public void seekTo(int msec)
    {
        seekTo(msec, SEEK_MODE_FF);
    }
    
    /**
     * A duration of 0 or less, as for a live stream, makes this a no-op. Streaming sources use the
     * plain service seek and ignore seekMode; others use realSeek with it. Both report the new
     * position to the audio helper.
     */
    public void seekTo(int msec, int seekMode)
    {
        if (mBoundService != null)
        {
            if (getDuration() > 0)
            {
	        if (mSchemeType.isStreamingType())
                {
                    Log.i(TAG, "seekTo() - visual Seek - streaming/download tab. call seek().");
                    mBoundService.seek(msec);
                    VideoAudioUtil.getInstance().sendPlayState(msec);
                }
                else
                {
                    mBoundService.realSeek(msec, seekMode);
                    VideoAudioUtil.getInstance().sendPlayState(msec);
                }    
            }    
            else
            {
                Log.i(TAG, "seekTo() - visual Seek - live streaming. don't seek.");
            }    
        }
    }
    
    public void oneFrameForward()
    {
        if (mBoundService != null)
        {
            mBoundService.oneFrameForward();
        }
    }
    
    public void oneFrameBackward()
    {
        if (mBoundService != null)
        {
            mBoundService.oneFrameBackward();
        }
    }
    
    public boolean isPlaying()
    {
        return (mBoundService != null) ? mBoundService.isPlaying() : false;
    }
    
    public void setHasAudioFocus()
    {
        if (mBoundService != null)
        {
            mBoundService.setHasAudioFocus();
        }
    }
    
    public boolean isInitialized()
    {
        return (mBoundService != null) ? mBoundService.isInitialized() : false;
    }
    
    public int getBufferPercentage()
    {
        return (mBoundService != null) ? mBoundService.getBufferPercentage() : 0;
    }
    
    public void setSoundAliveMode(int mode)
    {
        if (mBoundService != null)
        {
            mBoundService.setSoundAliveMode(mode);
        }
        else
        {
            LogS.d(TAG, "setSoundAliveMode() - service is not ready.");     
        }
    }

    public void setMovieVolume(float volume)
    {
        if (mBoundService != null)
        {
            mBoundService.setVolume(volume);
        }
    }

    /**
     * Maps a speed index to a rate of (speed + 5) * 0.1: index 5 plays at 1.0, 0 at 0.5 and 10 at
     * 1.5. For videos above 24 fps the LCD frame rate is asked to drop when the rate is below 1.1
     * and restored otherwise. Nothing happens while the activity is finishing.
     */
    public void setPlaySpeed(int speed)
    {
        if (mBoundService != null && !((Activity)mContext).isFinishing())
        {
            mBoundService.setPlaySpeed ((speed + 5) * 0.1f);
            
            if (getFPS() > 24) {
                VUtils.getInstance().dropLCDfps(((speed + 5) * 0.1f) < 1.1f);
            }
        }
        else
        {
            LogS.d(TAG, "setPlaySpeed() - service is not ready.");  
        }
    }
    
    /**
     * Sets the play speed to 0.25.
     */
    public void setQuarterPlaySpeed() {
        if (mBoundService != null && !((Activity)mContext).isFinishing()) {
            mBoundService.setPlaySpeed (0.25f);            
        } else {
            LogS.d(TAG, "setQuarterPlaySpeed() - service is not ready.");
        }
    }
    
    /**
     * These subtitle calls forward to the service and only log when it is not bound yet, so
     * subtitle setup made too early is lost.
     */
    public void addOutbandSubTitle(String filepath, boolean isSubtitleTrack)
    {
        if (mBoundService != null)
        {
            mBoundService.addOutbandSubTitle(filepath, isSubtitleTrack);
        }
        else
        {
            LogS.d(TAG, "addOutbandSubTitle() - service is not ready.");     
        }
    }

    public void initSubtitle(String filepath, boolean isSubtitleTrack)
    {
        if (mBoundService != null)
        {
            mBoundService.initSubtitle(filepath, isSubtitleTrack);
        }
        else
        {
            LogS.d(TAG, "initSubtitle() - service is not ready.");     
        }
    }
    
    public void setInbandSubtitle()
    {
        if (mBoundService != null)
        {
            mBoundService.setInbandSubtitle();
        }
        else
        {
            LogS.d(TAG, "setInbandSubtitle() - service is not ready.");     
        }
    }
    
    public void initSelectSubtitleTrack()
    {
        if (mBoundService != null)
        {
            mBoundService.initSelectSubtitleTrack();
        }
        else
        {
            LogS.d(TAG, "initSelectSubtitleTrack() - service is not ready.");     
        }
    }
    
    public void resetSubtitle()
    {
        if (mBoundService != null)
        {
            mBoundService.resetSubtitle();
        }
        else
        {
            LogS.d(TAG, "resetSubtitle() - service is not ready.");     
        }
    }
    
    public void setSubtitleSyncTime(int synctime)
    {
        if (mBoundService != null)
        {
            mBoundService.setSubtitleSyncTime(synctime);
        }
        else
        {
            LogS.d(TAG, "setSubtitleSyncTime() - service is not ready.");     
        }
    }
    
    public void startSubtitle()
    {
        if (mBoundService != null)
        {
            mBoundService.startSubtitle();
        }
        else
        {
            LogS.d(TAG, "startSubtitle() - service is not ready.");     
        }
    }
    
    /*
     * Returns the video width reported by the playback service.
     */
    public int getVideoWidth()
    {
        return (mBoundService != null) ? mBoundService.getVideoWidth() : 0;
    }
    
    /*
     * Returns the video height reported by the playback service.
     */
    public int getVideoHeight()
    {
        return (mBoundService != null) ? mBoundService.getVideoHeight() : 0;
    }
    
    /*
     * Returns the FPS reported by the playback service.
     */
    public int getFPS()
    {
        return (mBoundService != null) ? mBoundService.getFPS() : -1;
    }
    
    public boolean isSecVideo()
    {
        return (mBoundService != null) ? mBoundService.isSecVideo() : false;
    }
    
    /**
     * Publishes the context, the player activity and this instance as static fields on the service
     * class. bindService calls it right after requesting the bind, before the connection arrives.
     */
    public void setServiceContext()
    {
        MoviePlaybackService.mContext = mContext;
        MoviePlaybackService.sMainActivity   = (MoviePlayer)mContext;
        MoviePlaybackService.sServiceUtil = this;
    }
    
    public boolean bindService()
    {
        Log.d(TAG, "bindService");
        // Binds through the application context with BIND_AUTO_CREATE. mBoundService arrives only
        // later in onServiceConnected, so calls made in between find it null and do nothing.
        mIsBound = mContext.getApplicationContext().bindService(new Intent(mContext, MoviePlaybackService.class), mConnection, Context.BIND_AUTO_CREATE);
        
        setServiceContext();
        
        return mIsBound;
    }
    
    public void unbindService()
    {
        Log.d(TAG, "unbindService");
        if(mIsBound)
        {
            // Unbinding drops the service reference at once instead of waiting for
            // onServiceDisconnected.
            mContext.getApplicationContext().unbindService(mConnection);
            mIsBound = false;
            mBoundService = null;
        }
    }
    
    public void setPresentatnionService(IPresentationService service)
    {
       if (sPresentationService == null)
       {
           sPresentationService = service;
       }
    }
    
    /**
     * One presentation connection per context, so each activity can later unbind the exact
     * connection it made.
     */
    private static HashMap<Context, PresentationServiceBinder> sPresentationConnectionMap = new HashMap<Context, PresentationServiceBinder>();
    /**
     * Starts the presentation service, with the show action when asked, then binds to it with
     * flags 0. The started service is already running, and unbindFromPresentationService stops it
     * explicitly. A focus-changed broadcast naming the app and user id goes to all users first.
     * The callback receives connection events after sPresentationService is set.
     */
    public boolean bindToPresentationService(ServiceConnection callback, Boolean showPresentation)
    {
       LogS.d(TAG, "bindToPresentationService E.");
       ComponentName cn = new ComponentName(mContext, Presentationservice.class);
       Intent intent;
       if (showPresentation)
           intent = new Intent("com.samsung.action.SHOW_PRESENTATION").setComponent(cn);
       else
           intent = new Intent().setComponent(cn);
       mContext.startService(intent);
       PresentationServiceBinder sb = new PresentationServiceBinder(callback);
       sPresentationConnectionMap.put(mContext, sb);
       
       Intent i = new Intent ("com.sec.android.app.PRESENTATION_FOCUS_CHANGED");
       i.putExtra("app_name", "video");
       i.putExtra("user_id", UserHandle.myUserId());
       mContext.sendBroadcastAsUser(i, UserHandle.ALL);

       return mContext.bindService(new Intent().setClass(mContext, Presentationservice.class), sb, 0);
    }
    
    public void unbindFromPresentationService()
    {
       LogS.d(TAG, "unbindFromPresentationService E.");
       // Only a context that bound earlier unbinds; the proxy is cleared and the started service
       // stopped as well.
       PresentationServiceBinder sb = sPresentationConnectionMap.remove(mContext);
       if (sb != null)
       {
          mContext.unbindService(sb);
          sPresentationService = null;
          mContext.stopService(new Intent(mContext,Presentationservice.class));
          LogS.d(TAG, "unbindFromPresentationService sConnectionMap.isEmpty = " + sPresentationConnectionMap.size());
       }
    }
    
    public void setOnNotificationListener(OnNotificationListener l)
    {
        mOnNoticationListener = l;
    }
    
    public void setOnSvcNotificationListener(OnSvcNotificationListener l)
    {
        mOnSvcNoticationListener = l;
    }
    
    /**
     * Switches from the playing checker to buffering display. With a current URI it shows the
     * controller once; without one it starts mBufferingChecker.
     */
    public void bufferstate()
    {
        stopPlayingChecker();
        
        LogS.e(TAG, "bufferstate");
        
        if (VideoFileInfo.getInstance(mContext).getVideoUri() != null)
        {
            MainVideoView mainVideoView = ((MoviePlayer)mContext).mMainVideoView;
            if (mainVideoView != null)
            {
                mainVideoView.showController();
                mainVideoView.requestLayout();
            }
        }
        else
        {
            mHandler.removeCallbacks(mBufferingChecker);
            mHandler.postDelayed(mBufferingChecker, BUFFERING_CHECK_DELAY);
        }
    }

    /**
     * Polls every BUFFERING_CHECK_DELAY, keeping the controller and state view shown until the
     * service reports 100 % buffered. Without a service it keeps polling; without a context it
     * stops without reposting.
     */
    public Runnable mBufferingChecker = new Runnable()
    {
        public void run()
        {
            LogS.d(TAG, "mBufferingChecker Run!");
            
            if (mContext != null) 
            {
                MainVideoView mainVideoView = ((MoviePlayer)mContext).mMainVideoView;
                
                if (mBoundService != null)
                {   
                    int bufpercentage = mBoundService.getBufferPercentage();
                    
                    if (bufpercentage >= 100)
                    {
                        mHandler.removeCallbacks(mBufferingChecker);
                    }
                    else
                    {
                        if (mainVideoView != null)
                        {
                            mainVideoView.showController();
                            
                            if (mainVideoView.isStateViewVisible() == false) {
                                mainVideoView.showStateView();
                            }
                        }

                        mHandler.postDelayed(mBufferingChecker, BUFFERING_CHECK_DELAY);
                    }
                }
                else
                {
                    if (mainVideoView != null)
                    {
                        mainVideoView.showController();
                        
                        if (mainVideoView.isStateViewVisible() == false) {
                            mainVideoView.showStateView();
                        }
                    }
                    
                    mHandler.postDelayed(mBufferingChecker, BUFFERING_CHECK_DELAY);
                }
                
            }
        }
    };
    
    /**
     * Also refills the mPlayingCheckTime budget, which the start retry shares.
     */
    public void stopBufferingChecker()
    {
        LogS.d(TAG, "stopBufferingChecker() start!");
        
        if (mHandler != null) 
        {
            mHandler.removeCallbacks(mBufferingChecker);
        }
        mPlayingCheckTime = MAXPLAYINGCHECKTIME;
    }
    
    private ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.d(TAG, "onServiceConnected");
            
            // The binder is cast to the service's local binder, which works because the service
            // runs in this process. In DLNA mode the service is switched to player mode 1 as soon
            // as it connects.
            mBoundService = ((MoviePlaybackService.LocalBinder)service).getService();

            if(VUtils.getInstance().isDLNAmode())
                changePlayer(1);            
        }
        
        public void onServiceDisconnected(ComponentName className)
        {
            Log.d(TAG, "onServiceDisconnected");
            
            mBoundService = null;
        }
    };
    
    /**
     * Stores the presentation proxy before passing each connect event to the caller's callback. A
     * disconnect is only forwarded and leaves the proxy set.
     */
    private class PresentationServiceBinder implements ServiceConnection
    {
        ServiceConnection mCallback;

        PresentationServiceBinder(ServiceConnection callback)
        {
            mCallback = callback;
        }

        public void onServiceConnected(ComponentName className, android.os.IBinder service)
        {
            sPresentationService = IPresentationService.Stub.asInterface(service);
            if (mCallback != null)
            {
                mCallback.onServiceConnected(className, service);
            }
        }

        public void onServiceDisconnected(ComponentName className)
        {
            if (mCallback != null)
            {
                mCallback.onServiceDisconnected(className);
            }
        }
    }

    private boolean isBrowser(String scheme)
    {
        // These schemes get their display name cut from the URI text instead of a database lookup.
        return "http".equals(scheme) ||
               "rtsp".equals(scheme) ||
               "sshttp".equals(scheme);
    }
    
    public void notifyPlayer(int notication) {
        if (mOnNoticationListener != null) {
            mOnNoticationListener.onNotification(notication, 0);
        }
    }
    
    public String getNextFileName() {
        return getFileName(PlayDirection.NEXT);
    }
    
    public String getPrevFileName() {
        return getFileName(PlayDirection.PREV);
    }
    
    /**
     * Peeks at the title of the neighbouring item without moving the playlist index, wrapping at
     * both ends: with 3 items, PREV from index 0 looks at 2. Unready cloud items are skipped as in
     * shiftContent. Outside full-browsable mode, or with an empty playlist, it returns the current
     * item's title. A lookup that finds nothing falls back to " ".
     */
    private String getFileName(PlayDirection direction) {
        String displayName = " ";
        Uri uri = VideoFileInfo.getInstance(mContext).getVideoUri();
        int currentIdx = VideoPlayListUtil.getInstance().getCurIdx();
        VideoPlayListUtil playListUtil = VideoPlayListUtil.getInstance();
        if (!mSchemeType.isFullBrowsableMode()) {
            displayName = mVideoDB.getTitleName(uri);
        } else {
            ArrayList<Uri> playList = playListUtil.getPlayList();
            if ((playList == null || playList.size() < 1) && uri != null) {
                displayName = mVideoDB.getTitleName(uri);
            } else {
                if (mCloudUtil == null) {
                    mCloudUtil = VideoCloudUtil.get(mContext);
                }

                if (Feature.SKT_CLOUD && mSKTCloudUtil == null) {
                    mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                }

                do {
                    if (PlayDirection.PREV.equals(direction)) {
                        currentIdx--;
                        if (currentIdx < 0) {
                            currentIdx = playListUtil.getTotalVideoFileCnt() - 1;
                        }
                    } else if (PlayDirection.NEXT.equals(direction)) {
                        currentIdx++;
                        if (currentIdx > playListUtil.getTotalVideoFileCnt() - 1) {
                            currentIdx = 0;
                        }
                    }
                    if(playList != null) {
                        uri = playList.get(currentIdx);
                    }
                    
                    if (mCloudUtil != null
                            && mCloudUtil.isCloudContent(uri)
                            && mCloudUtil.isContentReady(uri) == false) {
                        continue;
                    }

                    if (Feature.SKT_CLOUD && mSKTCloudUtil != null && mSKTCloudUtil.isCloudContent(uri)
                            && mSKTCloudUtil.isContentReady(uri) == false) {
                        continue;
                    }
                    
                    break;
                } while (true);

                if (uri != null) {
                    // Takes the text between the last '/' and the last '.': ".../dir/movie.mp4"
                    // gives "movie". A URI ending in '/' or '.' keeps " ". When the dot comes
                    // before the slash, as in ".../a.b/clip", substring throws, the catch keeps "
                    // ", and the fallback below returns "clip".
                    if (isBrowser(uri.getScheme())) {
                        String filePath = uri.toString();
                        int nLastPathPos = filePath.lastIndexOf('/');
                        int nLastDotPos = filePath.lastIndexOf('.');
                        if (nLastPathPos >= filePath.length() - 1 ||
                            nLastDotPos >= filePath.length() - 1) {
                            displayName = " ";
                        } else {
                            try {
                                displayName = filePath.substring(nLastPathPos + 1, nLastDotPos);
                            } catch (java.lang.StringIndexOutOfBoundsException ex) {
                            }
                        }
                    } else if (mSchemeType.isTypeUnknown()) {
                        if (uri.toString().startsWith("file://")) {
                            File temp = new File(uri.toString());
                            displayName = temp.getName();
                            temp.delete();
                        }
                    } else {
                        Uri newUri = uri;
                        if (mSchemeType.isVideoList() || mSchemeType.isExternal()) {
                            newUri = uri;
                        } else if (mSchemeType.isInternal()) {
                            long mVideoDbId = mVideoDB.getFileId(uri);
                            if (mVideoDbId == -1) {
                                mVideoDbId = mVideoDB.getFileIdByPath(uri.toString());
                            }

                            newUri = ContentUris.withAppendedId(
                                    MediaStore.Video.Media.INTERNAL_CONTENT_URI, mVideoDbId);
                        } else {
                            newUri = uri;
                        }

                        displayName = mVideoDB.getTitleName(newUri);

                        // A missing database title falls back to the cloud helpers' titles, and
                        // then to " ".
                        if (displayName == null) {

                            if (mCloudUtil == null) {
                                mCloudUtil = VideoCloudUtil.get(mContext);
                            }

                            if (Feature.SKT_CLOUD && mSKTCloudUtil == null) {
                                mSKTCloudUtil = VideoSKTCloudUtil.getInstance(mContext);
                            }

                            if (mCloudUtil != null && mCloudUtil.isCloudContent(newUri)) {
                                displayName = mCloudUtil.getCloudTitle(mVideoDB.getDisplayName(newUri));
                            } else if (Feature.SKT_CLOUD && mSKTCloudUtil != null
                                    && mSKTCloudUtil.isCloudContent(newUri)) {
                                displayName = mSKTCloudUtil
                                        .getCloudTitle(mVideoDB.getDisplayName(newUri));
                            } else {
                                displayName = " ";
                            }
                        }
                    }
                    // A " " result becomes the URI's last path segment, except for two content
                    // providers whose segments are left out.
                    if (displayName.equals(" ") && !uri.toString().startsWith("content://mms")
                            && !uri.toString().startsWith("content://gmail-ls")) {
                        displayName = uri.getLastPathSegment();
                    }
                }
            }
        }
        
        return displayName;
    }
    
    /**
     * Stores and applies the track, then re-applies any non-default play speed. In quarter-speed
     * mode, index 0 means 0.25 and other indexes are shifted down by 2 before mapping: index 7
     * becomes setPlaySpeed(5), rate 1.0.
     */
    public void setAudioTrack(int trackNumber)
    {
        mSelectedAudioTrack = trackNumber;
        
        if (mBoundService != null)
        {
            Log.d(TAG, "trackNumber: " + trackNumber);
            mBoundService.setAudioTrack(trackNumber);
        }        
        
        if (!VideoPlaySpeedPopup.isDefaultSpeed()) {
            if (VideoPlaySpeedPopup.isQuarterSpeedMode()) {
                if (VideoPlaySpeedPopup.getCurrentSpeed() == 0) {
                    setQuarterPlaySpeed();
                } else {
                    setPlaySpeed(VideoPlaySpeedPopup.getCurrentSpeed() - 2);
                }
            } else {
                setPlaySpeed(VideoPlaySpeedPopup.getCurrentSpeed());
            }
        }
    }
    
    public int getSelectedAudioTrack()
    {
        return mSelectedAudioTrack;
    }
    
    /**
     * Copies one byte per call until end of stream, then flushes; closing both streams is left to
     * the caller.
     */
    public void writeFile(InputStream is, OutputStream os) throws IOException
    {
       int c;
       while((c = is.read()) != -1)os.write(c);
       os.flush();
    }
    
    /**
     * Runs on its own thread. It downloads the current URI into the private file ".down.sdp" with
     * a 60 s connect timeout and caching off. It then points the file info at that file, sets key
     * type 28 and queues STARTPLAYBACK. On any exception it posts STOPPLAYCHECK, so the checker is
     * stopped on the handler's thread, and closes whichever streams were opened.
     */
    public Runnable mSDPDownloader = new Runnable()
    {               
        public void run()
        {
            LogS.d(TAG, "mSDPDownloader Start");


            InputStream in = null;
            OutputStream os = null;

            int DEFAULT_TIMEOUT = 60 * 1000;


            try {
                String DownloadURL = VideoFileInfo.getInstance(mContext).getVideoUri().toString();
                URL url = new URL(DownloadURL);
                URLConnection t_connection = url.openConnection();
                t_connection.setConnectTimeout(DEFAULT_TIMEOUT);
                t_connection.setUseCaches(false);

                in = t_connection.getInputStream();
                os = mContext.openFileOutput(".down.sdp", Context.MODE_PRIVATE);

                writeFile(in,os);
                os.close();
                in.close();               
                
                VideoFileInfo.getInstance(mContext).setPlayingFileInfo(Uri.parse("file://" + mContext.getFileStreamPath(".down.sdp").getAbsolutePath()));
                LogS.d(TAG, "init() File Write Successful !! ");
                mSchemeType.setKeyType(28);

                Message msg = mHandler.obtainMessage(STARTPLAYBACK);
                mHandler.removeMessages(STARTPLAYBACK);
                mHandler.sendMessageDelayed(msg, 100);
            }
            catch(Exception e)
            {
                LogS.d(TAG, "init() File Write Failed! ");
                e.printStackTrace();


                mHandler.removeMessages(STOPPLAYCHECK);
                mHandler.sendEmptyMessage(STOPPLAYCHECK);


                if(in != null)
                {
                    try {
                        in.close();
                    }catch(IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                if(os != null)
                {
                    try {
                        os.close();
                    }catch(IOException e2)
                    {
                        e2.printStackTrace();
                    }
                }
            }
        }
    };
    
    public int getPlayerState()
    {
        // In DLNA mode the state comes from the ASF singleton rather than mPlayerState, so
        // setPlayerState has no visible effect there.
        int ret = VUtils.getInstance().isDLNAmode() ? AsfUtil.getInstance().getPlayerState() : mPlayerState;
        return ret;
    }
    public void setPlayerState(int state)
    {
        mPlayerState = state;
    }
    public boolean isKDrmPlayingNow()
    {
        return false;
    }
    public void setLongSeekMode(int LongSeekMode) {
        mLongSeekMode = LongSeekMode;
    }
    public boolean isLongSeekMode()
    {
        return mLongSeekMode != 0;
    }
    public boolean isPlayingBeforePalm() {
        return mPlayingBeforePalm;
    }
    public void setPlayingBeforePalm(boolean playingBeforePalm) {
        mPlayingBeforePalm = playingBeforePalm;
    }
    public boolean isPausedByUser()
    {
        return mPausedByUser;
    }
    public void setPausedByUser()
    {
        mPausedByUser = true;
    }
    public void resetPausedByUserFlag()
    {
        mPausedByUser = false;
    }
    /** Whether the next start plays (true) or stays paused by the user (false). */
    public void setResumePlaying(boolean resumePlaying)
    {
        mPausedByUser = !resumePlaying;
    }

    public long getResumePosition() {
        return mResumePosition;
    }
    
    /**
     * Callers pass -1 for no resume.
     */
    public void setResumePosition(long mResumePosition) {
        this.mResumePosition = mResumePosition;
    }

    public static SideSyncInfo getSideSyncInfo()
    {
        return sSideSyncInfo;
    }
    
    public static void setSideSyncInfo(SideSyncInfo sideSyncInfo)
    {
        sSideSyncInfo = sideSyncInfo;
    }

    public void handleZoomOnPause()
    {
        // Seek to the current position so the surface shows a fresh frame.
        if (mBoundService != null)
        {
            mBoundService.seek(mBoundService.position());
        }
    }

    public void setVideoCrop(int left, int top, int right, int bottom)
    {
        if (mBoundService != null)
        {
            mBoundService.setVideoCrop(left, top, right, bottom);
        }
    }
    
    public void resetTrackInfo()
    {
        if (mBoundService != null)
        {
            Log.d(TAG, "resetTrackInfo");
            mBoundService.resetTrackInfo();
        }
        else
        {
            LogS.d(TAG, "resetTrackInfo() - service is not ready.");     
        }    
    }
    
    public Bitmap getCurrentFrame()
    {
        return (mBoundService != null) ? mBoundService.getCurrentFrame() : null;
    }
    
    public boolean isPausedByTransientLossOfFocus()
    {
        return (mBoundService != null) ? mBoundService.isPausedByTransientLossOfFocus() : false;
    }
    
    /**
     * Orientation-aware size test: landscape clips above 1920 wide or 1088 high, portrait clips
     * above 1088 wide or 1920 high. 1920x1088 gives false, 1920x1090 gives true, 1090x1920 gives
     * true. Without a service both sizes are 0, giving false.
     */
    public boolean is1088pEquivalent()
    {
        int height = getVideoHeight();
        int width  = getVideoWidth();
      
        if ((width >= height && (width > 1920 || height > 1088)) ||
                (width < height && (width > 1088 || height > 1920)))
        {
            return true;
        }
        
        return false;
    }
    
    public boolean is1080PEquivalent()
    {
        // Compares pixel counts, not dimensions: at least 1,166,400 (1080 squared), or 518,400 at
        // 60 fps or more, or 230,400 at 120 fps or more. 1920x1080 (2,073,600) passes at any rate;
        // 1280x720 (921,600) passes only at 60 fps or more.
        int videoRes = getVideoHeight() * getVideoWidth();
        
        if ((videoRes >= 1080 * 1080) ||
            (videoRes >= 720 * 720 && getFPS() >= 60) ||
            (videoRes >= 480 * 480 && getFPS() >= 120))
        {
            return true;
        }
        
        return false;
    }
    
    public boolean is720PEquivalent()
    {
        // At least 518,400 pixels, or 230,400 at 60 fps or more. 1280x720 passes at any rate;
        // 854x480 (409,920) needs 60 fps.
        int videoRes = getVideoHeight() * getVideoWidth();
        
        if (videoRes >= 720 * 720 || (videoRes >= 480 * 480 && getFPS() >= 60))
        {
            return true;
        }
        
        return false;
    }
    
    public boolean isQcifOrLowerResClip()//CHECK_IF_QCIF_OR_LOWER_RESOLUTION
    {
        // At most 30,976 pixels (176 squared); 176x144 (25,344) passes. Without a service both
        // sizes are 0, so it returns true.
        int videoRes = getVideoHeight() * getVideoWidth();
        
        if (videoRes <= 176 * 176)
        {
            return true;
        }
        
        return false;
    }
    
    public void showNotification()
    {
        if (mBoundService != null) {
            mBoundService.showNotification();
        }
    }
    
    public void hideNotification(boolean clear_remote_view)
    {
        if (mBoundService != null) {
            mBoundService.hideNotification(clear_remote_view);
        }
    }
    
    public void updateNotification(boolean hideNext)
    {
        if (mBoundService != null) {
            mBoundService.updateNotification(hideNext);
        }
    }
    
    /**
     * Each presentation wrapper does nothing without the proxy and prints a RemoteException
     * instead of passing it on; isShowingPresentation returns false in both cases.
     */
    public void ShowPresentation()
    {
        if(sPresentationService != null)
        {
            try
            {
                sPresentationService.Presentation_Show();
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void DismissPresentation()
    {
        if (sPresentationService != null)
        {
            try
            {
                sPresentationService.Presentation_Dismiss();
            }
            catch (RemoteException ex) 
            {
                ex.printStackTrace();
            }
        }
    }

    public boolean isShowingPresentation()
    {
        if (sPresentationService != null)
        {
            try
            {
                return sPresentationService.isShowing_Presentation();
            }
            catch (RemoteException ex) 
            {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public void DisableTvOutPresentation()
    {
        if (sPresentationService != null)
        {
            try
            {
                sPresentationService.Presentation_DisableTvOut();
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    public void RemoveDisableTvOutPresentation()
    {
        if (sPresentationService != null)
        {
            try
            {
                sPresentationService.Presentation_RemoveDisableTvOut();
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    public void AddViewPresentationChangeSurface()
    {
        if (sPresentationService != null)
        {
            try
            {
                sPresentationService.Presentation_ChangeSurfaceAddView();
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void RemoveViewPresentationChangeSurface()
    {
        if (sPresentationService != null)
        {
            try
            {
                sPresentationService.Presentation_ChangeSurfaceRemoveView();
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * A separate resume slot for extension and presentation switches. saveCurrentResumePosition
     * copies mResumePosition into it, and setCurrentResumePosition moves it back and resets the
     * slot to -1. CMD_PLAYSHORT pairs the two around its stop and restart.
     */
    public long getCurrentResumePosition() {
        return mResumePositionForVideoExtensionState;
    }
    
    public void resetCurrentResumePosition() {
        mResumePositionForVideoExtensionState = -1;
    }
    
    public void saveCurrentResumePosition() {
        mResumePositionForVideoExtensionState = getResumePosition();
    }

    public void setCurrentResumePosition() {
        setResumePosition(mResumePositionForVideoExtensionState);
        mResumePositionForVideoExtensionState = -1;
    }

    public void setSubtitleTrackChangedOnPresentationMode(boolean subtitleTrackChangedOnPresentationMode) {
        mSubtitleTrackChangedOnPresentationMode = subtitleTrackChangedOnPresentationMode;
    }
    
    /**
     * Forwards the player mode to the service, which also happens on connect in DLNA mode; without
     * a service the call only logs.
     */
    public void changePlayer(int mode)
    {
        Log.d(TAG, "changePlayer() mode : " + mode);
        
        if (mBoundService != null)
        {
            mBoundService.changePlayer(mode);
        }
    }

    public void setDisableCaptureState(boolean state) {
        this.mDisableCaptureState = state;
    }
    
    public void setBTMediaBtnStatus(String cmd)
    {
        mBTMediaBtnStatus = cmd;
    }
    
    public String getBTMediaBtnStatus()
    {
        return mBTMediaBtnStatus;
    }
    
    public void resetBTMediaBtnStatus()
    {
        mBTMediaBtnStatus = null;
    }
}
