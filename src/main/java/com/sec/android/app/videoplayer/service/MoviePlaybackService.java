/*
 * Runs video playback behind a switch, PlayerSelector, that forwards calls to TouchPlayer (a
 * platform MediaPlayer with subtitle, effect and speed extras) or to DlnaPlayer (IAsfUtil).
 * checkDRMFile decides whether a file may be opened. openPath or startPlay then hand the URI to
 * the active player, whose prepared callback seeks to sServiceUtil's resume position and calls
 * play(); play() checks calls, the surface and audio focus before starting. Focus, call-state,
 * ringer and flip listeners pause, stop, fade or resume playback through mVideoPlayerHandler,
 * which also runs the retry loops and DRM results. Results reach the UI as notifyChange codes on
 * the static sServiceUtil and as local broadcasts, and mDelayedStopHandler stops the service once
 * it is idle and unbound.
 */
package com.sec.android.app.videoplayer.service;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.TimedText;
import android.media.WebVttRenderer;
import android.media.audiofx.SoundAlive;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.samsung.android.motion.MREvent;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.MotionManager;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleCaptioningMgr;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.AsfUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * onCreate builds both players with TouchPlayer active, plus the wake locks, the call listener,
 * the ringer receiver and the hidden notification. onBind and onRebind cancel any pending idle
 * stop. onUnbind releases the MediaPlayer and calls stopSelf. onDestroy undoes the registrations
 * and clears both handlers.
 */
public class MoviePlaybackService extends Service {
    private static final String TAG = "MoviePlaybackService";

    // Main Activity Instance
    public static MoviePlayer sMainActivity = null;
    /**
     * Static context used throughout for VideoFileInfo lookups, toasts and local broadcasts. It is
     * never assigned in this class, so every use reads whatever value was stored from outside.
     */
    public static Context mContext = null;

    // Main Service Util
    public static VideoServiceUtil sServiceUtil = null;

    // Error states
    public static final int INVALID_URI_ERROR = 90000;

    /**
     * Error codes that processError compares with a MediaPlayer error's what or extra. Each code
     * in its first case group is forwarded to the UI unchanged through notifyChange; the
     * access-token, server-died and IO codes get their own handling.
     */
    public static final int MEDIA_ERROR_ACCESS_TOKEN_EXPIRED = -1020;
    public static final int MEDIA_ERROR_CONNECTION_LOST = -1005;
    public static final int MEDIA_ERROR_DIVX_NOTAUTHORIZED = -98;
    public static final int MEDIA_ERROR_DRM_OPL_BLOCKED = -2147467257;
    public static final int MEDIA_ERROR_DRM_TAMPER_DETECTED = -2147467258;
    public static final int MEDIA_ERROR_EXPIRED_RENTALCOUNT = -99;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_RESOURCE_OVERSPEC = -5001;
    public static final int MEDIA_ERROR_TRANSCODING_CODEC_ALLOCATION_ERROR = -6011;
    public static final int MEDIA_ERROR_TRANSCODING_DRM_CONTENTS_IS_ALREADY_PLAYING = -6012;
    public static final int MEDIA_ERROR_TRANSCODING_LACK_OF_RESOURCE = -6013;
    public static final int MEDIA_ERROR_TRANSCODING_UNSPECIFIED_ERROR = -6100;
    /**
     * Also the result processError gives for any code it does not recognize. onError retries with
     * extra when what yields this value, and notifies it only if extra is unrecognized too.
     */
    public static final int MEDIA_ERROR_UNKNOWN_ERROR = 10004;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    /**
     * Info codes from the media player. mInfoListener turns them into notifyPlayer calls, but only
     * for HLS sources and only while sServiceUtil is present.
     */
    public static final int MEDIA_INFO_AUDIO_ONLY_HLS = 910;
    public static final int MEDIA_INFO_AUDIO_VIDEO_HLS = 911;

    /**
     * Values of mPlayType. setDataSourceAsync picks LOCAL or STREAM from the URI scheme,
     * setDataSource always sets LOCAL, and TouchPlayer.duration() switches to LIVE when the
     * reported duration is zero or negative. LIVE blocks TouchPlayer seeks (unless HLS) and
     * audio-track changes, and for RTSP it also blocks pausing.
     */
    private static final int LOCAL_PLAY = 1000;
    private static final int STREAM_PLAY = 1001;
    private static final int LIVE_PLAY = 1002;

    // Event notification used by receivers
    public static final int PLAYBACK_DRM_LICENSE_ACQUISITION_FAILED = 109;
    /**
     * Codes 109 to 124 go to the UI through notifyChange to raise or dismiss the DRM, connectivity
     * and license popups. Codes 115 to 124 are also reached by index through mDrmStringType.
     */
    public static final int PLAYBACK_DRM_SHOW_ACQUIRING_POPUP = 110;
    public static final int PLAYBACK_DRM_DISMISS_ACQUIRING_POPUP = 111;
    public static final int PLAYBACK_NO_DATA_CONNECTIVITY_POPUP = 112;
    public static final int PLAYBACK_DRM_LICENSE_EXPIRED = 113;
    public static final int PLAYBACK_DRM_LICENSE_NOT_FOUND = 114;
    // DRM's popup
    public static final int PLAYBACK_DRM_STRING_NULL = 115;
    public static final int PLAYBACK_DRM_STRING_VALID_COUNT = 116;
    public static final int PLAYBACK_DRM_STRING_INVALID_CD = 117;
    public static final int PLAYBACK_DRM_STRING_INVALID_SD = 118;
    public static final int PLAYBACK_DRM_STRING_FIRST_INTERVAL_RENDER = 119;
    public static final int PLAYBACK_DRM_STRING_WMDRM_INVALID = 120;
    public static final int PLAYBACK_DRM_STRING_DIVX_NOT_AUTHORIZED = 121;
    public static final int PLAYBACK_DRM_STRING_DIVX_NOT_REGISTERED = 122;
    public static final int PLAYBACK_DRM_STRING_DIVX_RENTAL_EXPIRED = 123;
    public static final int PLAYBACK_DRM_STRING_DIVX_RENTAL_INFO = 124;

    /**
     * UI codes sent through notifyChange. UPDATE_DURATION follows each time TouchPlayer.duration()
     * reads a new duration, and some size changes. START_UPDATE_PROGRESS follows every successful
     * start in play().
     */
    public static final int PLAYBACK_BUFFERING_END = 141;
    public static final int UPDATE_DURATION = 142;
    public static final int UPDATE_SURFACE_SECURE_MODE = 143;
    public static final int START_UPDATE_PROGRESS = 146;
    public static final int SHOW_DRM_VIDEO_POPUP = 147;

    /**
     * Info code that mInfoListener answers with a toast warning that playback may not be smooth.
     */
    public static final int MEDIA_INFO_FRAME_DROP = 10980;
    /**
     * PLAYBACK_UPDATE (102) and PLAYBACK_COMPLETE (101) share their values with CMD_PAUSE and
     * CMD_PLAY. Several paths pass the CMD_ constants to notifyChange, so the UI receives those
     * calls as these two codes.
     */
    public static final int PLAYBACK_UPDATE = 102;
    public static final int PLAYBACK_COMPLETE = 101;
    public static final int PLAYBACK_PREPARED = 133;
    public static final int PLAYBACK_SUBTITLE = 130;
    public static final int PLAYBACK_SIZE_CHANGED = 140;
    public static final int LISTEN_VIA_BLUETOOTH = 145;
    public static final int EXIT_APP = 144;

    public static final int MAX_MULTI_SUBTITLE = 50;

    // DRM handler messages
    private static final int ErrDrmLicenseExpired = 8;
    /**
     * what values for mVideoPlayerHandler. The handled codes, 1 to 12 and 14 to 16 across this
     * block and the constant block below, are all distinct; a new message needs an unused value or
     * it will be dispatched to another case.
     */
    private static final int ErrDrmLicenseNotFound = 9;
    private static final int ErrDrmRightsAcquisitionFailed = 10;
    private static final int dla_Success_start_playback = 11;
    /**
     * Fixed id shared by every notify, cancel and startForeground call, so they always address the
     * same notification entry.
     */
    private final int mServiceStartId = 999;

    private static final int HANDLER_EXIT_PLAYER = 14;

    // Constant
    private static final int FADEOUT = 3;
    private static final int FADEIN = 4;
    /**
     * Re-posted every CHECK_DELAY ms by isPlayCheck, isPauseCheck and isStopCheck until the
     * command takes effect or CHECK_CNT retries have passed.
     */
    private static final int ISPLAYCHECK = 5;
    private static final int ISPAUSECHECK = 6;
    private static final int ISSTOPCHECK = 7;
    /**
     * Posted DELAY_TRY_TO_PLAY ms after a call ends. Its handler keeps waiting while a call is
     * still reported, for at most CHECK_CNT rounds.
     */
    private static final int RESUME_PLAYBACK_BY_CALLSTATE = 12;
    /**
     * Posted by play() when audio focus is refused. Its handler calls play() again up to
     * MAX_TRY_TO_PLAY times and then pauses.
     */
    private static final int RESUME_PLAYBACK_BY_AUDIOFOCUS = 16;
    private static final int PLAY_ENDED = 1;
    private static final int RELEASE_WAKELOCK = 2;
    /**
     * Milliseconds mDelayedStopHandler waits before checking whether the service may stop itself.
     */
    private static final int IDLE_DELAY = 15000;
    /**
     * Pending command kept in mCMDAction for the is*Check loops; CMD_NOACTION means none is
     * pending.
     */
    private static final int CMD_NOACTION = 100;
    private static final int CMD_PLAY = 101;
    private static final int CMD_PAUSE = 102;
    private static final int CMD_STOP = 103;
    /**
     * With CHECK_DELAY at 200 ms and CHECK_CNT at 10, an is*Check loop gives up after about 2 s.
     * The call-state resume loop uses the same count at DELAY_TRY_TO_PLAY 500 ms, so it waits
     * about 5 s.
     */
    private static final int CHECK_DELAY = 200;
    private static final int CHECK_CNT = 10;
    private static final int MAX_TRY_TO_PLAY = 5;
    private static final int DELAY_TRY_TO_PLAY = 500;
    /**
     * A handler message code, not a delay. Its case calls play() when the player state is 1 and
     * hides the state view in every case.
     */
    private static final int DELAY_TREED_VIDE = 15;

    // Types of popup for DRM and Error
    public static int mDrmPopupType = -1;

    /**
     * Request code written into the crop Parcel right after the interface token in
     * TouchPlayer.setVideoCrop.
     */
    private static final int CROP_REQUEST = 12345;

    /**
     * Screen wake locks, neither reference counted. setWakeMode(true) takes the dim one while a
     * presentation service runs and the bright one otherwise; setWakeMode(false) releases
     * whichever is held.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private PowerManager.WakeLock mDimWakeLock = null;
    /**
     * Binder token handed to NotificationMgr.setButtons in createNotification.
     */
    private IBinder mIB;

    // Access Foreground Token
    private IBinder mForegroundToken;

    // Service Static flag
    private static boolean mHasAudioFocus = false;

    /**
     * Public and static so it is visible outside the service. The completion listener sets it and
     * onCreate clears it.
     */
    public static boolean mCompletedListenrCall = false;

    // Pause flag from call state changes
    private static boolean mPausedByCallStateChanged = false;

    /**
     * Path stored by checkDRMFile when rights acquisition starts. The dla_Success_start_playback
     * case reopens it once the DRM client reports the info as processed.
     */
    private String drm_uri;

    /**
     * Activity manager, used only through reflection in manageProcessForeground.
     */
    private IActivityManager mAm;

    private MotionManager mMotionManager;
    /**
     * Cached by the buffering, prepared, size-changed and HEVC info callbacks. The getters zero
     * these values whenever the player is not initialized, so a stale value from an earlier clip
     * is never returned.
     */
    private int mBufferPercentage;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Empty notification used only by manageProcessForeground's startForeground path on API levels
     * 17 and below.
     */
    private Notification mNotificationDummy = null;
    private SchemeType mSchemeType = null;
    private VideoDRMUtil mDrmUtil = null;

    private VideoDB mVideoDB = null;

    /**
     * Every public playback call goes through this switch; changePlayer moves its target between
     * mTouchPlayer and mDlnaPlayer.
     */
    private PlayerSelector mPlayer = null;

    private TouchPlayer mTouchPlayer = null;

    private DlnaPlayer mDlnaPlayer = null;

    /**
     * Player volume as a 0 to 1 fraction, shared by the FADEOUT and FADEIN steps and by
     * TouchPlayer.pause. FADEIN treats exactly 1.0 as the cue to restart its ramp from 0.
     */
    float mCurrentVolume = 1.0f;

    /**
     * One toast object whose text is replaced on each RTSP buffering update.
     */
    public Toast mBufferingToast = null;
    /**
     * True from onBind or onRebind until onUnbind. The idle stop waits for it to be false, and the
     * cloud URL and DRM success callbacks are ignored once it is false.
     */
    private boolean mServiceInUse = false;
    /**
     * Marks playback paused by a transient focus loss. AUDIOFOCUS_GAIN resumes only while it is
     * set, and it blocks the idle stop. TouchPlayer.start(), stop() and the flip and call paths
     * clear it.
     */
    private boolean mPausedByTransientLossOfFocus = false;
    /**
     * -1 means nothing is saved. Otherwise it holds the stream volume taken before muting an
     * unpausable clip on a transient focus loss; AUDIOFOCUS_GAIN restores that volume and resets
     * this to -1.
     */
    private int mSavedVolumeByTransientLossOfFocus = -1;
    /**
     * When true, stop() keeps audio focus instead of abandoning it; pause() abandons focus
     * regardless.
     */
    private boolean mKeepAudioFocus = false;
    private boolean mPercentchecker = false;

    /**
     * Last value handed to the player's sound effect after getSoundAliveMode's translation; 10
     * until the first call.
     */
    private int mSoundAliveMode = 10;

    /**
     * Latest call state from mPhoneStateListener: TelephonyManager's IDLE, RINGING or OFFHOOK.
     */
    private int mCallState;
    /**
     * CMD_NOACTION (100) until a command is recorded. openPath and startPlay reset it together
     * with the counter below.
     */
    private int mCMDAction = 100;
    private int mCMDCheckCnt = 0;
    /**
     * Starts as LOCAL_PLAY and is rewritten on each open and on each fresh duration read; see
     * LOCAL_PLAY.
     */
    private int mPlayType = LOCAL_PLAY;
    /**
     * Effect bound to one audio session; setEnableSoundAlive creates it on enable and releases it
     * on disable.
     */
    private SoundAlive mSA = null;

    // For exception case, We should also check mDrmStringType[] string's order
    int mDrmStringType[] = {
            PLAYBACK_DRM_STRING_NULL, PLAYBACK_DRM_STRING_VALID_COUNT, PLAYBACK_DRM_STRING_INVALID_CD,
            PLAYBACK_DRM_STRING_INVALID_SD, PLAYBACK_DRM_STRING_FIRST_INTERVAL_RENDER, PLAYBACK_DRM_STRING_WMDRM_INVALID,
            PLAYBACK_DRM_STRING_DIVX_NOT_AUTHORIZED, PLAYBACK_DRM_STRING_DIVX_NOT_REGISTERED,
            PLAYBACK_DRM_STRING_DIVX_RENTAL_EXPIRED, PLAYBACK_DRM_STRING_DIVX_RENTAL_INFO
    };
    /**
     * Created on the first rights acquisition, reused afterwards with the same listeners, and
     * released in onDestroy.
     */
    private DrmManagerClient mDrmClient = null;
    /**
     * Mirrors the relax-mode system setting while the rest-mode feature is on; see
     * mPhoneStateListener.
     */
    private boolean mRestMode = false;
    /**
     * Retry counters for the call-state and audio-focus resume messages. Each is reset when its
     * loop ends or when playback starts.
     */
    private int mCallStateChangedResumePlaybackCnt = 0;
    private int mResumePlaybackCnt = 0;
    /**
     * Last requested play speed. It is kept even while paused so play() can reapply it right after
     * starting.
     */
    private float mSpeed = 1;

    // For Streaming
    private long mStreamingResumePosition = -1;

    /**
     * Keeps calling play() every CHECK_DELAY ms while CMD_PLAY is pending and the player is still
     * not playing, and drops the command after CHECK_CNT retries. Once playback is seen, or
     * another command is pending, it clears the counter and the queued message. All three is*Check
     * loops share mCMDCheckCnt, so only one should run at a time.
     */
    private void isPlayCheck() {
        // In DLNA mode the loop is cancelled without acting.
        if (VUtils.getInstance().isDLNAmode()) {
            mVideoPlayerHandler.removeMessages(ISPLAYCHECK);
            return;
        }
        if (mCMDAction == CMD_PLAY && !isPlaying()) {
            play();
            // Example: on the 10th retry the counter reaches 10, so the next pass takes the else
            // branch, forgets the command and stops.
            if (mCMDCheckCnt < CHECK_CNT) {
                mCMDCheckCnt++;
                mVideoPlayerHandler.sendMessageDelayed(mVideoPlayerHandler.obtainMessage(ISPLAYCHECK), CHECK_DELAY);
            } else {
                mCMDAction = CMD_NOACTION;
                mCMDCheckCnt = 0;
                mVideoPlayerHandler.removeMessages(ISPLAYCHECK);
            }
        } else {
            mCMDCheckCnt = 0;
            mVideoPlayerHandler.removeMessages(ISPLAYCHECK);
        }
    }

    /**
     * Same retry loop as isPlayCheck, for CMD_PAUSE: pause() is repeated while isPlaying() still
     * reports playback.
     */
    private void isPauseCheck() {
        if (VUtils.getInstance().isDLNAmode()) {
            mVideoPlayerHandler.removeMessages(ISPAUSECHECK);
            return;
        }
        if (mCMDAction == CMD_PAUSE && isPlaying()) {
            pause();
            if (mCMDCheckCnt < CHECK_CNT) {
                mCMDCheckCnt++;
                mVideoPlayerHandler.sendMessageDelayed(mVideoPlayerHandler.obtainMessage(ISPAUSECHECK), CHECK_DELAY);
            } else {
                mCMDAction = CMD_NOACTION;
                mCMDCheckCnt = 0;
                mVideoPlayerHandler.removeMessages(ISPAUSECHECK);
            }
        } else {
            mCMDCheckCnt = 0;
            mVideoPlayerHandler.removeMessages(ISPAUSECHECK);
        }
    }

    /**
     * Same retry loop, for CMD_STOP. stop() releases the MediaPlayer, so isPlaying() turns false
     * after the first stop that succeeds.
     */
    private void isStopCheck() {
        if (VUtils.getInstance().isDLNAmode()) {
            mVideoPlayerHandler.removeMessages(ISSTOPCHECK);
            return;
        }
        if (mCMDAction == CMD_STOP && isPlaying()) {
            stop();
            if (mCMDCheckCnt < CHECK_CNT) {
                mCMDCheckCnt++;
                mVideoPlayerHandler.sendMessageDelayed(mVideoPlayerHandler.obtainMessage(ISSTOPCHECK), CHECK_DELAY);
            } else {
                mCMDAction = CMD_NOACTION;
                mCMDCheckCnt = 0;
                mVideoPlayerHandler.removeMessages(ISSTOPCHECK);
            }
        } else {
            mCMDCheckCnt = 0;
            mVideoPlayerHandler.removeMessages(ISSTOPCHECK);
        }
    }

    /**
     * Broadcasts the current video URI, the given position and UPDATEONLY=true on the MEDIA_SHARE
     * action, for any receiver that records where playback stopped.
     */
    public void sendSideSyncLastPlayedItemBroadcast(long curPos) {
        Intent intent = new Intent("com.sec.android.sidesync.common.MEDIA_SHARE");
        LogS.d(TAG, "sendSideSyncLastPlayedItemBroadcast. curPos : " + curPos);
        LogS.d(TAG, "sendSideSyncLastPlayedItemBroadcast. uri : " + VideoFileInfo.getInstance(mContext).getVideoUri());
        intent.putExtra("CONTENT", VideoFileInfo.getInstance(mContext).getVideoUri());
        intent.putExtra("resumePos", curPos);
        intent.putExtra("UPDATEONLY", true);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogS.d(TAG, "onCreate() : start!");

        // The field is static, so it is cleared here to keep a completion flag from an earlier
        // service instance from carrying over.
        mCompletedListenrCall = false;
        // The TouchPlayer gets this service's handler so its completion listener can post
        // RELEASE_WAKELOCK. The selector starts on TouchPlayer and stays there until changePlayer
        // switches it.
        mTouchPlayer = new TouchPlayer();
        mTouchPlayer.setHandler(mVideoPlayerHandler);

        mDlnaPlayer = new DlnaPlayer();
        mPlayer = new PlayerSelector();
        mPlayer.setPlayer(mTouchPlayer);

        mCMDAction = CMD_NOACTION;
        mCMDCheckCnt = 0;
        // The database, DRM helper and scheme type are created or looked up once here and reused
        // by later opens and DRM checks.
        mVideoDB = VideoDB.createInstance(this);
        mDrmUtil = VideoDRMUtil.getInstance(this);
        mSchemeType = VideoSchemeType.getInstance();

        mNotificationDummy = new Notification();

        // Token identifying this process to the reflected setProcessForeground call in
        // manageProcessForeground.
        mForegroundToken = new Binder();

        mAm = ActivityManagerNative.getDefault();
        // Runs before createNotification. On API levels above 17 it only calls the activity
        // manager; on older levels it uses the dummy notification made just above.
        manageProcessForeground(true);

        mIB = new Binder();

        // Builds the ongoing notification but leaves it hidden; showNotification displays it
        // later.
        createNotification();

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes drive pausing and resuming; onDestroy unregisters with LISTEN_NONE.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on a little longer after the lock is released instead
        // of turning it off at once.
        mWakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MoviePlayer-Sleep");
        // Not reference counted, so one release() in setWakeMode undoes any number of acquire()
        // calls.
        mWakeLock.setReferenceCounted(false);

        PowerManager dimPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        mDimWakeLock = dimPowerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MoviePlayer-Dim");
        mDimWakeLock.setReferenceCounted(false);

        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

        // Copy of the filter above, holding only the ringer-mode action; onDestroy unregisters the
        // receiver.
        IntentFilter intentFilter = new IntentFilter(intentfilter);
        registerReceiver(mBroadcastListener, intentFilter);

        // Created once with empty text and reused by the RTSP buffering listener.
        mBufferingToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        // Flip handling (motion 10). With wired or BT audio it does nothing. Otherwise it pauses
        // if playing, marks the pause as user-made, blocks the activity's smart pause, and clears
        // the transient-focus flag so a later AUDIOFOCUS_GAIN will not resume playback.
        if (Feature.SUPPORT_FLIP_PAUSE) {
            mMotionManager = new MotionManager(getApplicationContext(), new MotionManager.OnMotionListener() {

                @Override
                public void onMotionListener(MREvent event) {

                    Log.i(TAG, "motion : " + event);

                    switch (event.getMotion()) {
                        case 10: // flip
                            VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
                            if (audioUtil.isWiredConnected() || audioUtil.isAudioPathBT()) {
                                break;
                            }
                            if (isPlaying()) {
                                VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "VTNO");
                                pause();
                            }

                            if (sServiceUtil != null) {
                                sServiceUtil.setPausedByUser();
                            }

                            if (sMainActivity != null) {
                                sMainActivity.blockSmartPause();
                            }
                            mPausedByTransientLossOfFocus = false;
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Cancelling pending idle-stop messages keeps a freshly bound service from stopping itself.
     * The returned LocalBinder gives callers this instance directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind E");
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse = true;
        return mBinder;
    }

    /**
     * Same as onBind minus the binder return; a rebind also cancels the idle stop.
     */
    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind E");
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse = true;
    }

    /**
     * Each start re-arms the idle check. After IDLE_DELAY the service stops itself if it is not
     * playing, not bound, not paused by a transient focus loss, and has no PLAY_ENDED queued.
     * START_STICKY asks the system to recreate it after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
        return START_STICKY;
    }

    /**
     * Frees the MediaPlayer directly through TouchPlayer.release(), which skips stop() and so
     * sends no state changes, then leaves the foreground and stops the service. The default result
     * of super.onUnbind is false, so a later bind arrives through onBind, not onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind E");

        if (mTouchPlayer != null) {
            mTouchPlayer.release();
        }

        mServiceInUse = false;

        stopForeground(true);
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Releases both wake locks first. It unbinds from the presentation service only while the
     * activity is paused and that service runs. It then drops process foreground, stops call
     * events and clears both handlers, so no queued fade, retry or idle message runs after
     * destruction.
     */
    @Override
    public void onDestroy() {
        LogS.d(TAG, "onDestroy() : start!");

        setWakeMode(false);
        unregisterReceiver(mBroadcastListener);

        if (MoviePlayer.isActivityPauseState() && VUtils.getInstance().isPresentationServiceRunning(mContext)
                && sServiceUtil != null) {
            sServiceUtil.unbindFromPresentationService();
        }

        manageProcessForeground(false);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        mVideoPlayerHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.removeCallbacksAndMessages(null);

        // Clear DRM Client
        if (mDrmClient != null) {
            mDrmClient.release();
            mDrmClient = null;
        }
        super.onDestroy();
    }

    /**
     * Reacts to audio focus changes. Ducking fades down to 0.2, and a permanent loss pauses or
     * stops. A transient loss mutes while ringing, then pauses, stops or mutes the stream
     * depending on pausability and calls. A gain resumes only what a transient loss paused;
     * otherwise it restores the saved volume or fades in.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "mAudioFocusListener - focusChange : " + focusChange);

            switch (focusChange) {
                // Both fades are cancelled first so a running FADEIN cannot fight the new FADEOUT.
                // The first step runs 20 ms later and lowers the volume from its current value.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mVideoPlayerHandler.removeMessages(FADEOUT);
                    mVideoPlayerHandler.removeMessages(FADEIN);
                    mVideoPlayerHandler.sendEmptyMessageDelayed(FADEOUT, 20);
                    break;
                // Permanent loss: the transient flag is cleared, so AUDIOFOCUS_GAIN will never
                // auto-resume this pause.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (!VUtils.getInstance().isDLNAmode() && isPlaying()) {
                        mPausedByTransientLossOfFocus = false;

                        // When other music is active, the pause is recorded as user-made, so the
                        // call-end and gain resume paths that check isPausedByUser leave it
                        // paused.
                        if (VideoAudioUtil.getInstance().isMusicActive()) {
                            Log.w(TAG, "mAudioFocusListener - AUDIOFOCUS_LOSS : Music is Playing Do Not Auto Resume Video Playback...");

                            if (sServiceUtil != null) {
                                sServiceUtil.setPausedByUser();
                            }
                        }

                        // With a presentation running, the resume position is saved first, then
                        // playback stopped and the presentation dismissed. Otherwise pausable
                        // clips pause and unpausable ones stop.
                        if (VUtils.getInstance().isPresentationServiceRunning(mContext) && sServiceUtil != null) {
                            sServiceUtil.saveResumePosition(true, false);
                            sServiceUtil.saveCurrentResumePosition();
                            stop();
                            sServiceUtil.DismissPresentation();
                        } else if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                            pause();
                        } else {
                            stop();
                        }
                    }
                    break;
                // Transient loss. While ringing, the player volume goes to 0 at once. The ringing
                // case then falls through to the pause logic below, unless the CSFB case stops
                // playback first.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (checkIsRinging(getApplicationContext())) {
                        setVolume(0.0f);

                        // CSFB case: streaming with neither Wi-Fi enabled nor a network connected.
                        // The resume position is saved and playback stopped and reported as
                        // paused. The transient flag is set so a later gain can restart through
                        // startPlay(), and the idle timer is armed.
                        if (Feature.CHINA_CSFB_STREAMING && mSchemeType != null && mSchemeType.isStreamingType()
                                && mDrmUtil != null && !mDrmUtil.checkIsWifiEnabled()
                                && !mDrmUtil.checkIsNetworkConnected()) {
                            Log.d(TAG, "mAudioFocusListener. stop by calling");
                            mHasAudioFocus = false;

                            if (mPlayer.isInitialized()) {
                                sServiceUtil.saveResumePosition(true, false);

                                stop();
                                notifyChange(CMD_PAUSE);
                            }
                            mPausedByTransientLossOfFocus = true;
                            gotoIdleState();
                            break;
                        }

                    } else {
                        /* when call state is not RINGING case */
                        if (Feature.CHINA && !VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                            // Not ringing, with the CHINA flag and an unpausable clip: the loss is
                            // ignored entirely and nothing is muted.
                            break;
                        }
                    }
                    // In DLNA mode the remote renderer is left alone.
                    if (VUtils.getInstance().isDLNAmode()) {
                        return;
                    }
                    if (isPlaying()) {
                        // Pausable clips, or any clip during a call, are paused or stopped with
                        // the transient flag set. pauseOrStopByAlertSound does not abandon focus,
                        // so this listener stays registered and receives the later
                        // AUDIOFOCUS_GAIN.
                        if (VideoFileInfo.getInstance(mContext).getPauseEnable()
                                || VUtils.getInstance().checkIsCalling(mContext)) {
                            Log.d(TAG, "mAudioFocusListener. pause by alert sound");
                            mPausedByTransientLossOfFocus = true;
                            mHasAudioFocus = false;

                            pauseOrStopByAlertSound();
                        } else {
                            // Unpausable Case
                            mSavedVolumeByTransientLossOfFocus = VideoAudioUtil.getInstance().getCurrentVolume();
                            // Unpausable case outside a call: the stream volume is saved and set
                            // to 0 instead of pausing, and AUDIOFOCUS_GAIN restores it.
                            Log.d(TAG, "unPausable-mute: savedVolume " + mSavedVolumeByTransientLossOfFocus);

                            VideoAudioUtil.getInstance().setVolume(0);
                        }
                    }
                    break;

                // A gain after a transient pause resumes only when no pause reasons are pending
                // and the user did not pause. State 1 (paused) resumes with a fade-in at the
                // current speed; any other state reopens the source through startPlay().
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(TAG, "mSavedVolumeByTransientLossOfFocus " + mSavedVolumeByTransientLossOfFocus);
                    Log.d(TAG, "mPausedByTransientLossOfFocus " + mPausedByTransientLossOfFocus);
                    if (!isPlaying() && mPausedByTransientLossOfFocus) {
                        mPausedByTransientLossOfFocus = false;
                        mHasAudioFocus = true;

                        if (sServiceUtil != null && sServiceUtil.isPauseSetEmpty() && !sServiceUtil.isPausedByUser()) {
                            if (sServiceUtil.getPlayerState() == 1) { // paused
                                VideoPlaySpeedPopup.updatePlaySpeed(VideoPlaySpeedPopup.getCurrentSpeed());
                                mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
                                play();
                            } else {
                                startPlay();
                            }
                        }
                        break;
                    }
                    // Without a transient pause, an unpausable clip muted earlier gets its saved
                    // volume back. Otherwise playback fades in: from 0 if it was at full volume,
                    // or upward from its ducked level.
                    if (mSavedVolumeByTransientLossOfFocus != -1) { // Unpausable
                                                                    // Case
                        Log.d(TAG, "unPausable-muted. set savedVolume");

                        VideoAudioUtil.getInstance().setVolume(mSavedVolumeByTransientLossOfFocus);

                        mSavedVolumeByTransientLossOfFocus = -1;
                    } else {
                        mVideoPlayerHandler.removeMessages(FADEIN);
                        mVideoPlayerHandler.removeMessages(FADEOUT);
                        mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Pauses or stops on any non-idle call state and schedules a resume when the call ends. The
     * cause is tracked in mPausedByCallStateChanged, so only playback interrupted by this listener
     * or by play()'s call check is resumed.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        private String[] mCallStateString = {
                "CALL_STATE_IDLE", "CALL_STATE_RINGING", "CALL_STATE_OFFHOOK"
        };

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // TelephonyManager's IDLE, RINGING and OFFHOOK are 0, 1 and 2, matching the order of
            // mCallStateString.
            Log.d(TAG, "mPhoneStateListener() call state : " + mCallStateString[state]);
            mCallState = state;

            // Rest mode: while the relax-mode setting is 1, or while mRestMode is still true from
            // an earlier event, the setting is re-read and the event ignored. Example: the setting
            // is cleared during rest mode, so the next event only resets mRestMode to false and
            // returns, and the event after that is handled normally.
            if (Feature.SKT_RESTMODE) {
                if (Settings.System.getInt(getApplicationContext().getContentResolver(),
                        "skt_phone20_relax_mode", 0) == 1 || mRestMode) {
                    mRestMode = Settings.System.getInt(getApplicationContext()
                            .getContentResolver(), "skt_phone20_relax_mode", 0) == 1 ? true : false;
                    Log.d(TAG, "mPhoneStateListener. Tphone - rest mode  : " + mRestMode);
                    return;
                }
            }

            // DLNA playback is not touched by call events.
            if (VUtils.getInstance().isDLNAmode()) {
                Log.d(TAG, "mPhoneStateListener() DLNAmode. return.");
                return;
            }

            // Every idle event schedules a fade-in in 20 ms, whether or not anything was paused.
            if (mCallState == TelephonyManager.CALL_STATE_IDLE) {
                mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
            }

            if (mCallState != TelephonyManager.CALL_STATE_IDLE) {
                // With a presentation running, only actual playback is interrupted: pausable clips
                // pause and others stop.
                if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                    if (isPlaying()) {
                        mPausedByCallStateChanged = true;

                        if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                            pause();
                        } else {
                            stop();
                        }
                    }
                } else {
                    // A clip already paused by a transient focus loss is taken over by this
                    // listener. Its flag moves into mPausedByCallStateChanged, so the call-end
                    // path resumes it instead of AUDIOFOCUS_GAIN.
                    if (isPlaying() || mPausedByTransientLossOfFocus) {
                        mPausedByTransientLossOfFocus = false;
                        mPausedByCallStateChanged = true;

                        // CSFB case, streaming without Wi-Fi or a network: the resume position is
                        // saved, pausable clips get player state 1, the UI is told, and playback
                        // is stopped.
                        if (Feature.CHINA_CSFB_STREAMING && mSchemeType != null && mSchemeType.isStreamingType()
                                && mDrmUtil != null && !mDrmUtil.checkIsWifiEnabled()
                                && !mDrmUtil.checkIsNetworkConnected()) {
                            Log.d(TAG, "mPhoneStateListener. stop by calling");

                            if (mPlayer.isInitialized()) {
                                sServiceUtil.saveResumePosition(true, false);
                                if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                                    sServiceUtil.setPlayerState(1);
                                }
                                notifyChange(CMD_PAUSE);
                                stop();
                            }
                        } else {
                            if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                                pause();
                            } else {
                                stop();
                            }
                        }
                    }
                }
            } else if (mCallState == TelephonyManager.CALL_STATE_IDLE) {
                // Call ended with a presentation running and playback paused by the call. The
                // presentation is shown again if it was closed, and RESUME_PLAYBACK_BY_CALLSTATE
                // is scheduled with its retry counter reset.
                if (VUtils.getInstance().isPresentationServiceRunning(mContext) && !isPlaying()
                        && mPausedByCallStateChanged) {
                    if (sServiceUtil != null && !sServiceUtil.isInitialized() && !sServiceUtil.isPausedByUser()
                            && !sServiceUtil.isShowingPresentation()) {
                        sServiceUtil.ShowPresentation();
                    }
                    mVideoPlayerHandler.removeMessages(RESUME_PLAYBACK_BY_CALLSTATE);
                    mVideoPlayerHandler.sendEmptyMessageDelayed(RESUME_PLAYBACK_BY_CALLSTATE,
                            DELAY_TRY_TO_PLAY);
                    mCallStateChangedResumePlaybackCnt = 0;
                } else if (sMainActivity != null && sMainActivity.isResumed() && !isPlaying()
                        && mPausedByCallStateChanged && sServiceUtil != null && !sServiceUtil.isPausedByUser()
                        && !sMainActivity.isDialogPopupShowing()) {
                    // Without a presentation, the resume is scheduled only while the activity is
                    // resumed, shows no dialog, and the user did not pause.
                    Log.d(TAG, "mPhoneStateListener() : resume for floating concept of call");
                    mVideoPlayerHandler.removeMessages(RESUME_PLAYBACK_BY_CALLSTATE);
                    mVideoPlayerHandler.sendEmptyMessageDelayed(RESUME_PLAYBACK_BY_CALLSTATE,
                            DELAY_TRY_TO_PLAY);
                    mCallStateChangedResumePlaybackCnt = 0;
                }
                // Cleared on every idle event, so a second idle event cannot schedule another
                // resume.
                mPausedByCallStateChanged = false;
            }
        }
    };

    /**
     * Runs fades, wake-lock release, command retry loops, DRM results and delayed resumes, one
     * message at a time, on the looper of the thread that created the service.
     */
    private Handler mVideoPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // One FADEOUT step lowers the volume by 0.05 and re-posts itself every 20 ms until
                // it reaches the 0.2 floor. Example: from 1.0 this takes about 16 steps, roughly
                // 320 ms. Nothing happens while paused.
                case FADEOUT:
                    if (isPlaying()) {
                        mCurrentVolume -= 0.05f;
                        if (mCurrentVolume > 0.2f) {
                            mVideoPlayerHandler.sendEmptyMessageDelayed(FADEOUT, 20);
                        } else {
                            mCurrentVolume = 0.2f;
                        }
                        setVolume(mCurrentVolume);
                    }
                    break;
                // FADEIN from full volume first drops to 0, then climbs 0.05 per 20 ms step and
                // clamps at 1.0: about 20 steps, or 400 ms. From a ducked 0.2 it climbs straight
                // up in about 16 steps.
                case FADEIN:
                    if (isPlaying()) {
                        if (mCurrentVolume == 1.0f) {
                            mCurrentVolume = 0.0f;
                            mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
                        } else {
                            mCurrentVolume += 0.05f;
                            if (mCurrentVolume < 1.0f) {
                                mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
                            } else {
                                mCurrentVolume = 1.0f;
                            }
                        }
                        setVolume(mCurrentVolume);
                    }
                    break;
                // Posted by TouchPlayer's completion listener.
                case RELEASE_WAKELOCK:
                    setWakeMode(false);
                    break;
                // CMD_PLAY is 101, so the UI receives this as PLAYBACK_COMPLETE.
                case PLAY_ENDED:
                    notifyChange(CMD_PLAY);
                    break;
                case ISPLAYCHECK:
                    isPlayCheck();
                    break;
                case ISPAUSECHECK:
                    isPauseCheck();
                    break;
                case ISSTOPCHECK:
                    isStopCheck();
                    break;

                // DRM results sent from the handler. The license-not-found and acquisition-failure
                // cases first dismiss any acquiring popup.
                case ErrDrmLicenseExpired:
                    LogS.i(TAG, "DrmLicenseExpired in handler");
                    notifyChange(PLAYBACK_DRM_LICENSE_EXPIRED);
                    break;

                case ErrDrmLicenseNotFound:
                    LogS.i(TAG, "DrmLicenseNotFound in handler");
                    notifyChange(PLAYBACK_DRM_DISMISS_ACQUIRING_POPUP); // to
                                                                        // make
                                                                        // sure
                    notifyChange(PLAYBACK_DRM_LICENSE_NOT_FOUND); // it is not
                                                                  // been shown
                    break;
                case ErrDrmRightsAcquisitionFailed:
                    LogS.i(TAG, "ErrDrmRightsAcquisitionFailed in handler");

                    notifyChange(PLAYBACK_DRM_DISMISS_ACQUIRING_POPUP); // Dismiss
                                                                        // Acquiring
                                                                        // Popup
                    notifyChange(PLAYBACK_DRM_LICENSE_ACQUISITION_FAILED);
                    break;

                // Success of checkDRMFile's rights acquisition: the acquiring popup is dismissed
                // and drm_uri is reopened through the active player, unless the service is no
                // longer bound.
                case dla_Success_start_playback: {
                    Log.d(TAG, "mVideoPlayerHandler. dla_Success_start_playback E");
                    if (!mServiceInUse) {
                        Log.e(TAG, "mVideoPlayerHandler. mServiceInUse is false. return");
                        break;
                    }
                    notifyChange(PLAYBACK_DRM_DISMISS_ACQUIRING_POPUP);
                    try {
                        mPlayer.setDataSourcePrepare(Uri.parse(drm_uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogS.e(TAG, "IOException occured  1 :" + e.toString());
                    }
                    break;
                }

                // Waits while a call is still reported, re-posting every 500 ms up to CHECK_CNT
                // times; after that it resumes even if a call is still reported. Player state 1
                // (paused) resumes with play(), state 0 is left alone, and any other state reopens
                // the source through startPlay().
                case RESUME_PLAYBACK_BY_CALLSTATE:
                    Log.v(TAG, "RESUME_PLAYBACK_BY_CALLSTATE : " + mCallStateChangedResumePlaybackCnt);
                    mVideoPlayerHandler.removeMessages(RESUME_PLAYBACK_BY_CALLSTATE);

                    if (VUtils.getInstance().checkIsCalling(mContext)
                            && mCallStateChangedResumePlaybackCnt < CHECK_CNT) {
                        mVideoPlayerHandler.sendEmptyMessageDelayed(RESUME_PLAYBACK_BY_CALLSTATE,
                                DELAY_TRY_TO_PLAY);
                        mCallStateChangedResumePlaybackCnt++;
                    } else {
                        int state = sServiceUtil.getPlayerState();

                        mCallStateChangedResumePlaybackCnt = 0;

                        mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);

                        if (state == 1) { // paused
                            // In second-screen mode the player is notified before play() resumes.
                            if (VUtils.getInstance().is2ndScreenMode()) {
                                sServiceUtil.notifyPlayer(4);
                            }
                            play();
                        } else if (state == 0) {
                            LogS.i(TAG, "Already prepared. Nothing to do. (remove duplicated play command and preventing flickering when it auto resumed.)");
                        } else {
                            startPlay();
                        }
                    }
                    break;

                    // Counts consecutive focus retries; play() re-posts this message each time its
                    // request is refused. On the sixth arrival the count exceeds MAX_TRY_TO_PLAY
                    // (5), so the loop ends and playback is paused. A play() that gets past its
                    // checks resets the count.
                    case RESUME_PLAYBACK_BY_AUDIOFOCUS:
                    {
                        if (++mResumePlaybackCnt > MAX_TRY_TO_PLAY) {
                            mVideoPlayerHandler.removeMessages(RESUME_PLAYBACK_BY_AUDIOFOCUS);
                            mResumePlaybackCnt = 0;
                            pause();
                        }
                        else {
                            play();
                        }
                        break;
                    }

                // Resumes only from player state 1; the state view is hidden in every case.
                case DELAY_TREED_VIDE:
                    Log.v(TAG, "DELAY_TREED_VIDE : ");
                    if (sServiceUtil != null && sServiceUtil.getPlayerState() == 1) {
                        play();
                    }
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent("videoplayer.stateview.visibility").putExtra(
                                    "visibility", "hide"));
                    break;

                // Closes the player through the local videoplayer.exit broadcast.
                case HANDLER_EXIT_PLAYER:
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
                    break;
            }
        }
    };

    /**
     * When the ringer returns to normal during playback, a fade-in is scheduled in 20 ms. Other
     * ringer modes and actions are ignored.
     */
    private BroadcastReceiver mBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogS.d(TAG, "mBroadcastListener action " + action);

            if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                if (VideoAudioUtil.getInstance().getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (isPlaying()) {
                        mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
                    }
                }
            }
        }
    };

    /**
     * Returned from onBind; getService() hands in-process callers this service instance.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Stops the service only when nothing is playing, no transient focus pause is waiting to
     * resume, no client is bound and no PLAY_ENDED message is queued. Otherwise the message is
     * dropped, and a later gotoIdleState or onStartCommand must re-arm it.
     */
    private Handler mDelayedStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isPlaying() && !mPausedByTransientLossOfFocus && !mServiceInUse
                    && !mVideoPlayerHandler.hasMessages(PLAY_ENDED)) {
                stopSelf();
            }
        }
    };

    // ---------------------------------------------------------------------------
    // DRM related functions
    private final DrmManagerClient.OnErrorListener mDrmErrorListener = new DrmManagerClient.OnErrorListener() {
        // Every error ends in PLAYBACK_DRM_LICENSE_ACQUISITION_FAILED. For the listed types, the
        // event message is passed along as the string argument when it is present.
        @Override
        public void onError(DrmManagerClient client, DrmErrorEvent event) {
            Log.d(TAG, "mDrmErrorListeneer event.getType(): " + event.getType());
            String m = null;
            switch (event.getType()) {
                case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED:
                case DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED:
                case DrmErrorEvent.TYPE_NOT_SUPPORTED:
                case DrmErrorEvent.TYPE_OUT_OF_MEMORY:
                case DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION:
                case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED:
                    m = event.getMessage();

                    if (m != null) {
                        LogS.d(TAG, "mDrmErrorListener. event.getMessage() : " + m);
                        notifyChange(PLAYBACK_DRM_LICENSE_ACQUISITION_FAILED, m);
                    } else {
                        LogS.d(TAG, "mDrmErrorListener. event.getMessage() : is null ");
                        notifyChange(PLAYBACK_DRM_LICENSE_ACQUISITION_FAILED);
                    }
                    break;
                default:
                    LogS.d(TAG, "mDrmErrorListeneer Unknown Error");
                    notifyChange(PLAYBACK_DRM_LICENSE_ACQUISITION_FAILED);
                    break;
            }
        }
    };

    /**
     * Only TYPE_DRM_INFO_PROCESSED is acted on. It is forwarded as dla_Success_start_playback, so
     * the reopen of drm_uri runs through mVideoPlayerHandler.
     */
    private final DrmManagerClient.OnEventListener mDrmEventListener = new DrmManagerClient.OnEventListener() {
        @Override
        public void onEvent(DrmManagerClient client, DrmEvent event) {
            LogS.d(TAG, "Hitting event listener ");
            if (event.getType() == DrmEvent.TYPE_DRM_INFO_PROCESSED) {
                LogS.d(TAG, "DrmEventListener TYPE_DRM_INFO_PROCESSED");
                mVideoPlayerHandler.sendEmptyMessage(dla_Success_start_playback);
            }
        }
    };

    // --------------------------------------------------------------------------
    // Modes of sendBTbroadcast()
    private final int SEND_TO_BT_PLAYSTATUS = 301;
    /**
     * Modes for sendBTbroadcast; any other value only registers the remote control receiver.
     */
    private final int SEND_TO_BT_METADATA = 302;

    /**
     * true takes one lock, dim while a presentation service runs and bright otherwise, unless it
     * is already held. false releases both if held, so the right one is freed even if the
     * presentation state changed after acquiring.
     */
    public void setWakeMode(boolean mode) {
        if (mode) {
            if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                if (!mDimWakeLock.isHeld()) {
                    mDimWakeLock.acquire();
                }
            } else {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }
            }
        } else {
            if (mDimWakeLock.isHeld()) {
                mDimWakeLock.release();
            }
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * Drops the code silently when sServiceUtil is null; the listener receives a null string.
     */
    private void notifyChange(int what) {
        if (sServiceUtil != null) {
            sServiceUtil.mOnSvcNoticationListener.onSvcNotification(what, null);
        }
    }

    /**
     * Passes a string, such as a DRM error message, as the listener's second argument.
     */
    private void notifyChange(int what, String errorUrl) {
        LogS.d(TAG, "notifyChange() - string :" + what);
        sServiceUtil.mOnSvcNoticationListener.onSvcNotification(what, errorUrl);
    }

    /**
     * Always registers the remote control receiver first. PLAYSTATUS pushes the current position
     * and broadcasts the playing flag. METADATA rebuilds title, artist, album, track number, count
     * and duration, then both publishes and broadcasts them.
     */
    public void sendBTbroadcast(int mode) {

        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
        audioUtil.registerRemoteControlReceiver();

        if (mode == SEND_TO_BT_PLAYSTATUS) {
            audioUtil.sendPlayState(position());

            LogS.d(TAG, "sendBTbroadcast. ACTION_SEND_TO_BT_PLAYSTATUS = " + mPlayer.isPlaying());
            Intent i = new Intent("com.sec.android.videoplayer.playerstatus");
            i.putExtra("playing", mPlayer.isPlaying());
            sendBroadcast(i);

        } else if (mode == SEND_TO_BT_METADATA) {

            // Recreated if absent, since the artist and album lookups need the database.
            if (mVideoDB == null) {
                mVideoDB = VideoDB.createInstance(this);
            }

            long duration = duration();
            Uri curUri = VideoFileInfo.getInstance(mContext).getVideoUri();
            String title = VideoFileInfo.getInstance(mContext).getFileTitle();
            String artist = mVideoDB.getArtist(curUri);
            String album = mVideoDB.getAlbum(curUri);
            int totalVideoCnt = VideoPlayListUtil.getInstance().getTotalVideoFileCnt();
            int curIdx = VideoPlayListUtil.getInstance().getCurIdx();

            // A null or empty title falls back to the localized unknown-title string.
            if (title == null || title.length() <= 0) {
                title = getApplicationContext().getResources().getString(R.string.title_unknown);
            }

            if (LogS.DEBUG) {
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_TITLE = " + title);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_ALBUMARTIST = " + artist);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_ALBUM = " + album);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_CD_TRACK_NUMBER = "
                        + curIdx
                        + 1);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_DISC_NUMBER = "
                        + totalVideoCnt);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_DURATION = "
                        + duration);
            }

            audioUtil.initMetaData();

            audioUtil.setMetaDataString("android.media.metadata.TITLE", title);
            audioUtil.setMetaDataString("android.media.metadata.ALBUM_ARTIST", artist);
            audioUtil.setMetaDataString("android.media.metadata.ALBUM", album);
            // The track number is 1-based, so playlist index 0 is sent as 1; the disc-number key
            // carries the playlist size.
            audioUtil.setMetaDataInt("android.media.metadata.TRACK_NUMBER", curIdx + 1);
            audioUtil.setMetaDataInt("android.media.metadata.DISC_NUMBER", totalVideoCnt);
            audioUtil.setMetaDataLong("android.media.metadata.DURATION", duration);

            audioUtil.updateMetadata();

            Intent i = new Intent("com.sec.android.videoplayer.metachanged");

            i.putExtra("title", title);
            i.putExtra("artist", artist);
            i.putExtra("album", album);
            i.putExtra("mediaCount", totalVideoCnt);
            i.putExtra("listpos", curIdx + 1);
            i.putExtra("duration", duration);
            sendBroadcast(i);
        }
    }

    /**
     * Returns true when the caller may go on to open the current path. It returns false when a
     * popup or error code was sent, or when rights acquisition was started, whose success reopens
     * drm_uri on its own. A null mDrmUtil or a non-DRM file returns true. The helper is reset, and
     * type and rights status are read once per call.
     */
    public boolean checkDRMFile() {
        boolean ret = true;

        String path = VideoFileInfo.getInstance(mContext).getCurPlayingPath();

        if (mDrmUtil == null) {
            Log.e(TAG, "checkDRMFile => mDrmUtil is null");
        } else {
            mDrmUtil.reset();
            int DrmType = mDrmUtil.isDrmFile(path);
            int DrmRigthsStatus = mDrmUtil.checkRightsStatus(path);

            // popup type 30 means no popup; other types index mDrmStringType from 30
            switch (DrmType) { // check DRM type
                // OMA DRM with valid rights (status 0) loads the delivery type and constraints. A
                // constraints failure reports an unknown error; otherwise the helper picks a popup
                // type.
                case 1: // OMA DRM
                    mDrmUtil.initOMADrmDeliveryType(path);
                    if (DrmRigthsStatus == 0) { // valid rights

                        if (!mDrmUtil.initOMADrmConstraintsInfo(path)) {
                            LogS.d(TAG, "checkDRMFile - get DRM information error");
                            notifyChange(MEDIA_ERROR_UNKNOWN_ERROR);
                            ret = false;
                        } else {
                            mDrmPopupType = mDrmUtil.setValidOMADrmMsg(path);
                            LogS.d(TAG, "checkDRMFile - mDrmPopupType : " + mDrmPopupType);

                            // Example: popup type 33 reads mDrmStringType[3],
                            // PLAYBACK_DRM_STRING_INVALID_SD (118), and opening is refused.
                            if (30 != mDrmPopupType) {
                                LogS.d(TAG, "checkDRMFile : pop up type = "
                                        + mDrmStringType[mDrmPopupType - 30]);
                                notifyChange(mDrmStringType[mDrmPopupType - 30]);
                                ret = false;
                            }
                        }
                    } else {
                        // Any other rights status uses the invalid-rights popup type with the same
                        // 30-based mapping.
                        mDrmPopupType = mDrmUtil.setInvalidOMADrmMsg();
                        LogS.d(TAG, "checkDRMFile - Invalid rights. mDrmPopupType : " + mDrmPopupType);
                        if (30 != mDrmPopupType) {
                            LogS.d(TAG, "checkDRMFile : pop up type = "
                                    + mDrmStringType[mDrmPopupType - 30]);
                            notifyChange(mDrmStringType[mDrmPopupType - 30]);
                            ret = false;
                        }
                    }
                    break;

                // Types 2, 3 and 5. Type 3 is refused outright when WMDRM_NOT_SUPPORT is set.
                // Rights status 2 or 3 starts acquisition, status 1 shows the invalid popup, and
                // other statuses return true.
                case 2:
                case 3: // WMDRM
                case 5:
                    LogS.d(TAG, "checkDRMFile. VIDEO_DRM_PRDRM type.");
                    if (Feature.WMDRM_NOT_SUPPORT && DrmType == 3) {
                        notifyChange(PLAYBACK_DRM_LICENSE_EXPIRED);
                        ret = false;
                    } else if (DrmRigthsStatus == 3 || DrmRigthsStatus == 2) {
                        drm_uri = path; // drm_uri is needed after acquiring
                                        // license to re-initalize MediaPlayer
                                        // for new path.

                        if (!mDrmUtil.checkIsNetworkConnected()) {
                            // Acquisition needs a network; without one, the no-connectivity popup
                            // is raised and opening is refused.
                            LogS.e(TAG, "No Network Connection");
                            notifyChange(PLAYBACK_NO_DATA_CONNECTIVITY_POPUP);
                            ret = false;
                        } else {
                            // The popup is dismissed later by the dla_Success_start_playback case
                            // or by the DRM failure cases of the handler.
                            notifyChange(PLAYBACK_DRM_SHOW_ACQUIRING_POPUP);

                            if (mDrmClient == null) {
                                mDrmClient = new DrmManagerClient(getApplicationContext());
                            }

                            // Listeners are attached before acquireRights so no event from this
                            // request is missed. The request carries the file path under
                            // "drm_path".
                            String mimeType = VideoDRMUtil.getDrmMimeType(path);
                            DrmInfoRequest drmInfoReq = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
                                    mimeType);
                            drmInfoReq.put("drm_path", path);
                            mDrmClient.setOnEventListener(mDrmEventListener);
                            mDrmClient.setOnErrorListener(mDrmErrorListener);
                            mDrmClient.acquireRights(drmInfoReq);
                            LogS.i(TAG, "License Acquisitin has started");
                            ret = false; // Don't call openPath()
                        }
                    } else if (DrmRigthsStatus == 1) {
                        // 35 corresponds to index 5 of mDrmStringType, the same
                        // PLAYBACK_DRM_STRING_WMDRM_INVALID code notified here.
                        mDrmPopupType = 35;
                        notifyChange(PLAYBACK_DRM_STRING_WMDRM_INVALID);
                        ret = false;
                    }
                    break;

                // The helper derives the popup type from the rights status. Types 36, 38 and 39
                // (indexes 6, 8 and 9: not authorized, rental expired, rental info) refuse
                // opening. Other types above 30, such as 37, only inform and still return true.
                case 4: // DivX
                    LogS.d(TAG, "checkDRMFile Divx type.");
                    mDrmPopupType = mDrmUtil.divxPopupType(DrmRigthsStatus, path);
                    if (mDrmPopupType != 30) {
                        notifyChange(mDrmStringType[mDrmPopupType - 30]);
                        if (mDrmPopupType == 36
                                || mDrmPopupType == 38
                                || mDrmPopupType == 39) {
                            LogS.e(TAG, "checkDRMFile Divx return false");
                            ret = false;
                        }
                    }
                    break;
                default:// non drm
                    break;
            }
        }
        return ret;
    }

    /**
     * Returns true only when a non-null URI was handed to the active player without an
     * IOException. Preparation continues asynchronously and is reported through TouchPlayer's
     * prepared listener. The is*Check loop state is reset first.
     */
    public boolean openPath(String videoUri) {
        LogS.d(TAG, "openPath");
        boolean ret = false;

        if (videoUri != null) {
            mCMDAction = CMD_NOACTION;
            mCMDCheckCnt = 0;

            // CSFB case: streaming during a call with neither Wi-Fi nor a network connection.
            // Nothing is opened. A toast and a hidden state view report it, pausable clips get
            // player state 2, and a positive current position is saved as the resume point.
            if (Feature.CHINA_CSFB_STREAMING && mSchemeType != null && mSchemeType.isStreamingType()
                    && VUtils.getInstance().AudioFocusOrCallCheckingNeeded(mContext) && mDrmUtil != null
                    && !mDrmUtil.checkIsWifiEnabled() && !mDrmUtil.checkIsNetworkConnected()
                    && VUtils.getInstance().checkIsCalling(this)) {
                Log.e(TAG, "openPath() - call connect. Do not play video.");

                VUtils.getInstance().showToast(R.string.during_call);

                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("videoplayer.stateview.visibility").putExtra(
                                "visibility", "hide"));

                if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                    sServiceUtil.setPlayerState(2);
                }

                long resumePos = position();
                if (resumePos > 0) {
                    Log.e(TAG, "openPath() - call connect. Do not play video. : Save Resume position " + resumePos);
                    VideoServiceUtil.getInstance().setResumePosition(resumePos);
                }
            } else {
                try {
                    mPlayer.setDataSourcePrepare(Uri.parse(videoUri));
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "IOException occured  1 :" + e.toString());
                }
            }
        }

        return ret;
    }

    /**
     * Zeroed whenever the player is not initialized, so callers never see the previous clip's
     * value.
     */
    public int getBufferPercentage() {
        if (!mPlayer.isInitialized()) {
            mBufferPercentage = 0;
        }
        return mBufferPercentage;
    }

    public int getVideoWidth() {
        if (!mPlayer.isInitialized()) {
            mVideoWidth = 0;
        }
        return mVideoWidth;
    }

    public int getVideoHeight() {
        if (!mPlayer.isInitialized()) {
            mVideoHeight = 0;
        }
        return mVideoHeight;
    }

    /**
     * Sources are tried in order. First the service util's cached duration, when paused with a
     * presentation running in multi-window; then the active player once initialized; then a
     * positive SLink saved duration; otherwise -1.
     */
    public long duration() {
        long dur = -1;

        if (!mPlayer.isPlaying() && VUtils.getInstance().isPresentationServiceRunning(mContext)
                && sServiceUtil != null && VUtils.getInstance().isMultiWindow()) {
            dur = sServiceUtil.getDur();
        } else if (mPlayer.isInitialized()) {
            dur = mPlayer.duration();
        } else { // Skip for video start time also for call case
            final SchemeType type = VideoSchemeType.getInstance();
            if (type.isSLink()) {
                dur = SLink.getInstance().getSavedDuration();
                if (dur > 0) {
                    return dur;
                }
            }
            dur = -1;
        }

        return dur;
    }

    /**
     * Same order as duration(): cached presentation position, then the player position, then a
     * positive SLink saved position. An uninitialized streaming source returns a positive
     * mStreamingResumePosition, but an SLink source never reaches that else-if. Otherwise -1.
     * Example: a stream paused by the user at 45000 ms and later stopped reports 45000.
     */
    public long position() {
        long curPos = -1;
        if (!mPlayer.isPlaying() && VUtils.getInstance().isPresentationServiceRunning(mContext)
                && sServiceUtil != null && VUtils.getInstance().isMultiWindow()) {
            curPos = sServiceUtil.getCurPos();
        } else if (mPlayer.isInitialized()) {
            curPos = mPlayer.position();
        } else { // Skip for video start time also for call case
            final SchemeType type = VideoSchemeType.getInstance();
            if (type.isSLink()) {
                curPos = SLink.getInstance().getSavedPosition();
                if (curPos > 0) {
                    return curPos;
                }
            }
            else if (type.isStreamingType() && mStreamingResumePosition > 0) {
                Log.v(TAG, "getCurrentPosition : Streaming type, never been played. return previous saved position : "
                        + mStreamingResumePosition);
                return mStreamingResumePosition;
            }
            curPos = -1;
        }
        return curPos;
    }

    /**
     * Forward and backward one frame use TouchPlayer's seek modes 3 and 2. Nothing happens before
     * prepare or while DlnaPlayer is active.
     */
    public void oneFrameForward() {
        if (mPlayer.isInitialized()) {
            mPlayer.oneFrameSeek(3);
        }
    }

    public void oneFrameBackward() {
        if (mPlayer.isInitialized()) {
            mPlayer.oneFrameSeek(2);
        }
    }

    /**
     * Acts only once initialized. SLink sources also store the target as their saved position, and
     * a pending streaming resume position is moved to the target. The return value is whatever the
     * active player returns.
     */
    public long seek(long pos) {
        long seek = -1;

        if (mPlayer.isInitialized()) {
            if (mSchemeType != null && mSchemeType.isSLink()) {
                SLink.getInstance().setSavedPosition(pos);
            }

            if (mStreamingResumePosition > 0) {
                mStreamingResumePosition = pos;
            }

            seek = mPlayer.seek(pos);
        }
        return seek;
    }

        /**
         * Same bookkeeping as seek(), but passes the seek mode to the player; DlnaPlayer ignores
         * the mode.
         */
        public long realSeek(int pos, int seekMode) {
            long seek = -1;

            if (mPlayer.isInitialized()) {
                if (mSchemeType != null && mSchemeType.isSLink()) {
                    SLink.getInstance().setSavedPosition(pos);
                }

                if (mStreamingResumePosition > 0) {
                    mStreamingResumePosition = pos;
                }
                LogS.d(TAG, "realSeek pos : " + pos + " seekMode : " + seekMode);

                seek = mPlayer.realSeek(pos, seekMode);
            }
            return seek;
        }

    /**
     * An uninitialized player counts as not playing, whatever the underlying player reports.
     */
    public boolean isPlaying() {
        return mPlayer.isInitialized() ? mPlayer.isPlaying() : false;
    }

    /**
     * Ignored before prepare; TouchPlayer also ignores it for LIVE_PLAY.
     */
    public void setAudioTrack(int mTrackNumber) {
        if (mPlayer.isInitialized()) {
            mPlayer.setAudioTrack(mTrackNumber);
        }
    }

    /**
     * -1 means unknown: not initialized, DlnaPlayer active, or the parameter read returned
     * nothing.
     */
    public int getFPS() {
        int fps = -1;
        if (mPlayer.isInitialized()) {
            fps = mPlayer.getFPS();
        }
        return fps;
    }

    public boolean isSecVideo() {
        return mPlayer.isInitialized() ? mPlayer.isSecVideo() : false;
    }

    public boolean isInitialized() {
        return mPlayer.isInitialized();
    }

    /**
     * Forwards the shared IPlayer calls to whichever player is current. The touch-only calls reach
     * mTouchPlayer only while it is current and do nothing otherwise; the three getters then
     * return -1, false or null.
     */
    private class PlayerSelector implements IPlayer, ITouchPlayer {
        private IPlayer mCurrentPlayer;

        /**
         * Does not stop or release the previous player; the current player's changePlayer calls
         * this.
         */
        public void setPlayer(IPlayer player) {
            mCurrentPlayer = player;
        }

        @Override
        public void changePlayer(int mode) {
            mCurrentPlayer.changePlayer(mode);
        }

        @Override
        public void setDataSourcePrepare(Uri uri) throws IOException {
            mCurrentPlayer.setDataSourcePrepare(uri);
        }

        @Override
        public boolean isInitialized() {
            return mCurrentPlayer.isInitialized();
        }

        @Override
        public void start() {
            mCurrentPlayer.start();
        }

        @Override
        public void stop() {
            mCurrentPlayer.stop();
        }

        @Override
        public void pause() {
            mCurrentPlayer.pause();
        }

        @Override
        public boolean isPlaying() {
            return mCurrentPlayer.isPlaying();
        }

        @Override
        public long duration() {
            return mCurrentPlayer.duration();
        }

        @Override
        public long position() {
            return mCurrentPlayer.position();
        }

        @Override
        public long seek(long whereto) {
            return mCurrentPlayer.seek(whereto);
        }

        @Override
        public long realSeek(int whereto, int seekMode) {
            return mCurrentPlayer.realSeek(whereto, seekMode);
        }

        /**
         * mTouchPlayer is the only TouchPlayer, so forwarding to it here is the same as forwarding
         * to mCurrentPlayer.
         */
        @Override
        public void setSoundAliveMode() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setSoundAliveMode();
            }
        }

        @Override
        public void setSoundAliveMode(int mode) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setSoundAliveMode(mode);
            }
        }

        @Override
        public void setPlaySpeed(float speed) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setPlaySpeed(speed);
            }
        }

        @Override
        public void addOutbandSubTitle(String filepath, boolean isOutbandType) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.addOutbandSubTitle(filepath, isOutbandType);
            }
        }

        @Override
        public void initSubtitle(String filepath, boolean isOutbandType) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.initSubtitle(filepath, isOutbandType);
            }
        }

        @Override
        public void resetSubtitle() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.resetSubtitle();
            }
        }

        @Override
        public void setInbandSubtitle() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setInbandSubtitle();
            }
        }

        @Override
        public void addOutbandSubTitle(String filepath) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.addOutbandSubTitle(filepath);
            }
        }

        public void startSubtitle() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.startSubtitle();
            }
        }

        @Override
        public void initSelectSubtitleTrack() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.initSelectSubtitleTrack();
            }
        }

        @Override
        public void selectSubtitleTrack(int index) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.selectSubtitleTrack(index);
            }
        }

        @Override
        public void deselectSubtitleTrack() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.deselectSubtitleTrack();
            }
        }

        @Override
        public void setSubtitleSyncTime(int synctime) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setSubtitleSyncTime(synctime);
            }
        }

        @Override
        public void setDataSourceAsync(Uri uri) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setDataSourceAsync(uri);
            }
        }

        @Override
        public void setDataSource(Uri uri) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setDataSource(uri);
            }
        }

        @Override
        public void reset() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.reset();
            }
        }

        @Override
        public void setHandler(Handler handler) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setHandler(handler);
            }
        }

        @Override
        public void resetPlayer() {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.resetPlayer();
            }
        }

        @Override
        public void oneFrameSeek(int plusOrMinus) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.oneFrameSeek(plusOrMinus);
            }
        }

        @Override
        public void setVolume(float vol) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setVolume(vol);
            }
        }

        @Override
        public void setAudioTrack(int tackNumber) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setAudioTrack(tackNumber);
            }
        }

        @Override
        public void setVideoCrop(int left, int top, int right, int bottom) {
            if (mCurrentPlayer instanceof TouchPlayer) {
                mTouchPlayer.setVideoCrop(left, top, right, bottom);
            }
        }

        @Override
        public int getFPS() {
            return (mCurrentPlayer instanceof TouchPlayer) ? mTouchPlayer.getFPS() : -1;
        }

        @Override
        public boolean isSecVideo() {
            return (mCurrentPlayer instanceof TouchPlayer) ? mTouchPlayer.isSecVideo() : false;
        }

        @Override
        public Bitmap getCurrentFrame() {
            return (mCurrentPlayer instanceof TouchPlayer) ? mTouchPlayer.getCurrentFrame() : null;
        }
    }

    /**
     * Drives a platform MediaPlayer for local, streamed and cloud sources. Each open releases the
     * old MediaPlayer and builds a new one with this class's listeners. Preparation is
     * asynchronous; onPrepared sets mIsInitialized, loads track and subtitle info, and decides
     * whether to seek and play. Subtitle, sound-effect, speed, crop, FPS and frame-grab calls use
     * reflected MediaPlayer methods, most of them guarded by a missing-method check or by caught
     * runtime exceptions.
     */
    private class TouchPlayer implements IPlayer, ITouchPlayer {
        /**
         * Replaced on every open. It is null after stop(), reset() and release(), and a fresh
         * MediaPlayer without listeners or source after resetPlayer() or a server-died or IO
         * error.
         */
        private MediaPlayer mMediaPlayer = new MediaPlayer();
        private Handler mHandler;
        /**
         * True only from onPrepared until the next open, stop, reset, resetPlayer or error. The
         * service's isPlaying, seek and getters all check it first.
         */
        private boolean mIsInitialized = false;
        /**
         * Duration read once per source; 0 means not read yet. It is reset on each open and
         * whenever duration() is called before prepare.
         */
        private long mDuration = 0;
        /**
         * Outband subtitle request kept across an open. initSubtitle or addOutbandSubTitle store
         * it, and initTrackInfoUtil applies it when the clip is prepared.
         */
        private boolean mIsOutbandSubtitle = false;
        private String mSubtitleFile = null;
        /**
         * Cloud helpers fetched lazily; reset() detaches their URL callbacks.
         */
        VideoCloudUtil mCloudUtil = null;
        VideoSKTCloudUtil mSKTCloudUtil = null;

        /**
         * Callback of a cloud URL lookup. A resolved URL is reopened through setDataSourcePrepare,
         * which then takes the network path; a null URL is reported as an error. Example:
         * onError(null, 0, 0) maps 0 to MEDIA_ERROR_UNKNOWN_ERROR twice and notifies that code
         * once.
         */
        VideoCloudUtil.OnUrlUpdatedListener mCloludListener = new VideoCloudUtil.OnUrlUpdatedListener() {
            public void onUpdated(String url) {
                if (!mServiceInUse) {
                    Log.e(TAG, "mListener. player service is destroyed. so this lisentenr is ignored.");
                    return;
                }
                LogS.d(TAG, "mCloludListener E");
                if (url != null) {
                    try {
                        setDataSourcePrepare(Uri.parse(url));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mErrorListener != null) {
                        mErrorListener.onError(null, 0, 0);
                    }
                }
            }
        };

        /**
         * Same handling for the lookup made through mSKTCloudUtil.
         */
        VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener mSKTcloudListener = new VideoSKTCloudUtil.OnUrlUpdatedSKTcloudListener() {
            public void onUpdated(String url) {
                if (!mServiceInUse) {
                    Log.e(TAG, "mSKTcloudListener. player service is destroyed. so this lisentenr is ignored.");
                    return;
                }
                if (url != null) {
                    try {
                        setDataSourcePrepare(Uri.parse(url));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mErrorListener != null) {
                        mErrorListener.onError(null, 0, 0);
                    }
                }
            }
        };

        public TouchPlayer() {
        }

        /**
         * Sets the shared completion flag and releases the wake lock through the handler. For RTSP
         * in lock-task mode it sets player state 5, which makes seek() ignore later requests.
         */
        private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "TouchPlayer :: onCompletionListener()");
                mCompletedListenrCall = true;
                mHandler.sendEmptyMessage(RELEASE_WAKELOCK);
                if (mSchemeType != null && mSchemeType.isRtsp()) {
                    if (VUtils.getInstance().isInLockTaskMode(mContext)) {
                        sServiceUtil.setPlayerState(5);
                    }
                }
                notifyChange(PLAYBACK_COMPLETE);
            }
        };

        /**
         * Completes an open. It records the size, checks the surface, marks the player
         * initialized, loads track info, reads the duration and applies the effect and audio
         * track. It then seeks to the resume position, either plays or leaves the clip paused, and
         * finally reports PLAYBACK_PREPARED.
         */
        private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                Log.d(TAG, "TouchPlayer :: OnPreparedListener(). mVideoWidth : " + mVideoWidth + " ,mVideoHeight : "
                        + mVideoHeight
                        + " ,mPosition : " + sServiceUtil.getResumePosition()
                        + " ,isPausedByUser : " + sServiceUtil.isPausedByUser());
                // If the surface vanished while preparing, the new player is discarded through
                // resetPlayer and nothing is reported; a new open is needed.
                if (MoviePlayer.sVideoSurfaceView != null) {
                    SurfaceHolder sh = MoviePlayer.sVideoSurfaceView.getHolder();
                    if (sh == null || !MoviePlayer.sVideoSurfaceView.getSurfaceExists()) {
                        Log.e(TAG, "TouchPlayer :: OnPreparedListener(). surfaceView not exist.");
                        resetPlayer();
                        return;
                    }

                    MoviePlayer.sVideoSurfaceView.requestLayout();
                }

                sServiceUtil.setPlayerState(4);

                // Must be set before the calls below, since duration(), seek() and play() all
                // require an initialized player.
                mIsInitialized = true;

                sServiceUtil.stopPlayingChecker();

                initTrackInfoUtil();

                // Ordering matters: duration() caches the length and, when it is not positive,
                // switches mPlayType to LIVE_PLAY, which the next line reads. RTSP skips this
                // block, so its pause-enable flag and duration stay as they were.
                if (mSchemeType != null && !mSchemeType.isRtsp()) {
                    duration();
                    if (mPlayType == LIVE_PLAY) {
                        VideoFileInfo.getInstance(mContext).setPauseEnable(false);
                    } else {
                        VideoFileInfo.getInstance(mContext).setPauseEnable(true);
                    }
                }

                // The sound effect and the audio track chosen earlier (-1 for none) are reapplied
                // to each new MediaPlayer.
                setSoundAliveMode();

                if (sServiceUtil.getSelectedAudioTrack() != -1) {
                    sServiceUtil.setAudioTrack(sServiceUtil.getSelectedAudioTrack());
                }

                // A resume position of 0 or more takes this branch, 0 included; a negative one
                // takes the else branch. Example: resume at 30000 ms, not paused by the user, no
                // pending pause reasons and the lock screen off gives a seek to 30000, then
                // play().
                if (sServiceUtil.getResumePosition() >= 0) {
                    seek(sServiceUtil.getResumePosition());
                    // A stream paused by the user keeps its resume point in
                    // mStreamingResumePosition and hides the state view; any other case clears it
                    // to -1.
                    if (mSchemeType != null && mSchemeType.isStreamingType() && sServiceUtil.isPausedByUser()) {
                        mStreamingResumePosition = sServiceUtil.getResumePosition();
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                new Intent("videoplayer.stateview.visibility").putExtra(
                                        "visibility", "hide"));
                    } else {
                        mStreamingResumePosition = -1;
                    }

                    // With that feature flag set and the clip paused by a call, nothing
                    // auto-plays; only the special HLS case seeks again.
                    if (Feature.PLAYING_VZW && mPausedByCallStateChanged) {
                        if (mSchemeType != null && mSchemeType.isDropboxHLS()) {
                            seek(sServiceUtil.getResumePosition());
                        }
                    } else if (!sServiceUtil.isPausedByUser() && sServiceUtil.isPauseSetEmpty()) {
                        if (!VUtils.getInstance().checkLockScreenOn(mContext)) {
                            play();
                        }

                        // The special HLS case repeats the seek after play().
                        if (mSchemeType != null && mSchemeType.isDropboxHLS()) {
                            seek(sServiceUtil.getResumePosition());
                        }
                    } else {
                        // Not resumed: LIVE clips get state 2 and others state 1 (paused), except
                        // that the special HLS case always gets 1. The wake lock is dropped since
                        // nothing plays.
                        if (mPlayType == LIVE_PLAY && (mSchemeType == null || !mSchemeType.isDropboxHLS())) {
                            sServiceUtil.setPlayerState(2);
                        } else {
                            sServiceUtil.setPlayerState(1);
                        }

                        setWakeMode(false);

                    }
                } else {
                    // Negative resume position: playback starts from 0, and 0 is recorded as the
                    // new resume position after deciding whether to play.
                    seek(0);
                    if (!sServiceUtil.isPausedByUser() && sServiceUtil.isPauseSetEmpty()) {
                        play();
                    } else {
                        if (mPlayType == LIVE_PLAY && (mSchemeType == null || !mSchemeType.isDropboxHLS())) {
                            sServiceUtil.setPlayerState(2);
                        } else {
                            sServiceUtil.setPlayerState(1);
                        }
                        setWakeMode(false);
                    }
                    sServiceUtil.setResumePosition(0);
                }
                // Reports the resume position as the play-state position; in the else branch this
                // is the 0 just stored.
                VideoAudioUtil.getInstance().sendPlayState(sServiceUtil.getResumePosition());
                notifyChange(PLAYBACK_PREPARED);
            }
        };

        /**
         * Maps player info codes to UI actions: state-view visibility, media-type flags, subtitle
         * events, HLS audio-only and audio-video notices, and toasts. It always returns false.
         */
        private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "TouchPlayer :: mInfoListener. info = " + what + " / " + extra);
                switch (what) {
                    // First rendered frame: the surface view is told rendering has started, and
                    // the playing checker stops.
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        LogS.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START. E");
                        if (MoviePlayer.sVideoSurfaceView != null) {
                            MoviePlayer.sVideoSurfaceView.setVideoRenderingStarted();
                            MoviePlayer.sVideoSurfaceView.requestLayout();
                        }

                        VideoServiceUtil.getInstance().stopPlayingChecker();
                        break;

                        case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                            Log.i(TAG, "onInfo - MEDIA_INFO_BUFFERING_START");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                    new Intent("videoplayer.stateview.visibility").putExtra(
                                            "visibility", "show"));
                            break;
                        }

                        case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                            Log.i(TAG, "onInfo - MEDIA_INFO_BUFFERING_END : hide state view");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                    new Intent("videoplayer.stateview.visibility").putExtra(
                                            "visibility", "hide"));
                            VideoServiceUtil.getInstance().stopPlayingChecker();
                            break;
                        }

                        case 777: { // buffering percentage
                            Log.i(TAG, "onInfo - MEDIA_INFO_BUFFERING_TOAST : " + extra);
                            if (sMainActivity != null) {
                                sMainActivity.mMainVideoView.updateStatePercentView(extra);
                            }
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                    new Intent("videoplayer.stateview.visibility").putExtra(
                                            "visibility", "show"));
                            break;
                        }

                        // These two codes set file media type 11 and are forwarded unchanged; for
                        // local contents the playing checker is also stopped.
                        case 10951:
                        case 10973: {
                        VideoFileInfo.getInstance(mContext).setFileMediaType(11);
                        notifyChange(what);

                        if (mSchemeType != null && !mSchemeType.isStreamingType()) {
                            Log.i(TAG,
                                    "onInfo - MEDIA_INFO_NO_VIDEO / MEDIA_INFO_UNSUPPORTED_VIDEO : hide state view for local contents");
                            VideoServiceUtil.getInstance().stopPlayingChecker();
                        }
                        break;
                    }

                    // These two codes set file media type 12 and are forwarded unchanged.
                    case 10950:
                    case 10972: {
                        VideoFileInfo.getInstance(mContext).setFileMediaType(12);
                        notifyChange(what);
                        break;
                    }

                    // New metadata: outband subtitle track info is read through reflection,
                    // subtitles are restarted with the new tracks, and the subtitle listener is
                    // informed.
                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        LogS.d(TAG, "MEDIA_INFO_METADATA_UPDATE E");

                        /* for outband subtitle track info */
                        TrackInfoUtil.getInstance().addOutbandTextTrackInfo((MediaPlayer.TrackInfo[]) MethodReflector.invoke(mp, MethodReflector.getMethod(MediaPlayer.class, "getOutbandSubtilteTrackInfo")));

                        startSubtitle();

                        if (SubtitleUtil.getInstance().mOnSubtitleInfoListener != null) {
                            SubtitleUtil.getInstance().mOnSubtitleInfoListener.oSubtitleInfo(what);
                        }
                        break;

                    case MEDIA_INFO_AUDIO_VIDEO_HLS:
                        if (mSchemeType != null && mSchemeType.isHLS() && sServiceUtil != null) {
                            sServiceUtil.notifyPlayer(7);
                        }
                        break;

                    case MEDIA_INFO_AUDIO_ONLY_HLS:
                        if (mSchemeType != null && mSchemeType.isHLS() && sServiceUtil != null) {
                            sServiceUtil.notifyPlayer(6);
                        }
                        break;

                    case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                        LogS.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE E");
                        if (SubtitleUtil.getInstance().mOnSubtitleInfoListener != null) {
                            SubtitleUtil.getInstance().mOnSubtitleInfoListener.oSubtitleInfo(what);
                        }
                        break;

                    case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                        LogS.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT E");
                        if (SubtitleUtil.getInstance().mOnSubtitleInfoListener != null) {
                            SubtitleUtil.getInstance().mOnSubtitleInfoListener.oSubtitleInfo(what);
                        }
                        break;

                    // Disables one-frame seeking for the current file.
                    case 10953:
                        VideoFileInfo.getInstance(mContext).setOneFrameSeekEnable(false);
                        break;
                    case MEDIA_INFO_FRAME_DROP:
                        Log.d(TAG, "InfoListener/MEDIA_INFO_FRAME_DROP - Video playback may not be smooth for this codec.");
                        VUtils.getInstance().showToast(R.string.IDS_VPL_TPOP_VIDEO_PLAYBACK_MAY_NOT_BE_SMOOTH_FOR_THIS_CODEC);
                        break;
                    // Sets VideoFileInfo's AIAMWNotSupportedOnHEVC1080P flag for landscape clips
                    // (width >= height) with width >= 1920 or height >= 1080, and for portrait
                    // clips with width >= 1080 or height >= 1920. Example: 1920x1080 and 1080x1920
                    // set it, 1280x720 does not.
                    case 10970: { // HEVC 1080p or larger
                        if (sServiceUtil != null) {
                            mVideoWidth = mp.getVideoWidth();
                            mVideoHeight = mp.getVideoHeight();
                            boolean isAIAMWNotSupportLandscape = ((mVideoWidth >= mVideoHeight) && ((mVideoWidth >= 1920) || (mVideoHeight >= 1080)));
                            boolean isAIAMWNotSupportPortrait = ((mVideoWidth < mVideoHeight) && ((mVideoWidth >= 1080) || (mVideoHeight >= 1920)));

                            if (isAIAMWNotSupportLandscape || isAIAMWNotSupportPortrait) {
                                VideoFileInfo.getInstance(mContext).setAIAMWNotSupportedOnHEVC1080P(true);
                            }
                        }

                        break;
                    }
                }
                return false;
            }
        };

        /**
         * Handles player errors outside DLNA mode. The return value tells MediaPlayer whether the
         * error was handled: false lets it call the completion listener next, true suppresses
         * that, here for server-died, IO and token-expired errors.
         */
        private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "MediaPlayer :: mErrorListener = " + what + " / " + extra + " <<<<<<<<<<<<");

                // In DLNA mode the error is claimed as handled, so no completion follows and no
                // state changes.
                if (VUtils.getInstance().isDLNAmode() == true) {
                    Log.e(TAG, "TouchPlayer :: mErrorListener"
                            + " - I'm in All share play mode and will not handle MediaPlayer error.");
                    return true;
                }

                mIsInitialized = false;
                boolean returnvalue = false;
                // Example: what 1 (MEDIA_ERROR_UNKNOWN) is unlisted, so extra is tried. Extra
                // -1004 (MEDIA_ERROR_IO) rebuilds the player, notifies MEDIA_ERROR_UNKNOWN_ERROR
                // and returns -1004, so no second notification is sent and true is returned.
                int errorState = processError(what);

                if (errorState == MEDIA_ERROR_UNKNOWN_ERROR) {
                    errorState = processError(extra);
                }

                if (errorState == MEDIA_ERROR_UNKNOWN_ERROR) {
                    Log.e(TAG, ">>>>>>>> PLAYBACK_UNKNOWNERROR <<<<<<<<<<<<");
                    notifyChange(errorState);
                }

                if (doNotCallOnCompleteEvent(errorState)) {
                    returnvalue = true;
                }

                return returnvalue;
            }

            private boolean doNotCallOnCompleteEvent(int errorState) {
                return errorState == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                        || errorState == MEDIA_ERROR_ACCESS_TOKEN_EXPIRED
                        || errorState == MediaPlayer.MEDIA_ERROR_IO;
            }

            // Returns the code it acted on, or MEDIA_ERROR_UNKNOWN_ERROR when the code is
            // unlisted. Listed codes are already notified here, so callers must not notify them
            // again.
            private int processError(int error) {
                Log.e(TAG, ">>>>>>>> MediaPlayer Error :: processError = " + error + " <<<<<<<<<<<<");
                switch (error) {
                    case MEDIA_ERROR_DRM_TAMPER_DETECTED:
                    case MEDIA_ERROR_DRM_OPL_BLOCKED:
                    case MEDIA_ERROR_TRANSCODING_UNSPECIFIED_ERROR:
                    case MEDIA_ERROR_TRANSCODING_LACK_OF_RESOURCE:
                    case MEDIA_ERROR_TRANSCODING_DRM_CONTENTS_IS_ALREADY_PLAYING:
                    case MEDIA_ERROR_TRANSCODING_CODEC_ALLOCATION_ERROR:
                    case MEDIA_ERROR_RESOURCE_OVERSPEC:
                    case MEDIA_ERROR_UNSUPPORTED:
                    case MEDIA_ERROR_MALFORMED:
                    case MEDIA_ERROR_CONNECTION_LOST:
                    case MEDIA_ERROR_EXPIRED_RENTALCOUNT:
                    case MEDIA_ERROR_DIVX_NOTAUTHORIZED:
                    case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        notifyChange(error);
                        break;

                    // For SLink sources an expired token triggers a config refresh, with the state
                    // view shown in the meantime; other sources only log.
                    case MEDIA_ERROR_ACCESS_TOKEN_EXPIRED: {
                        if (sServiceUtil != null && mSchemeType != null && mSchemeType.isSLink()) {
                            Log.e(TAG, ">>>>>>>> MEDIA_ERROR_ACCESS_TOKEN_EXPIRED <<<<<<<<<<<<");
                            SLink.getInstance().refreshScsConfigString(sServiceUtil,
                                    MoviePlaybackService.this.getApplicationContext());
                            Log.e(TAG, "MEDIA_ERROR_ACCESS_TOKEN_EXPIRED - Show StateView while refrashing SCSConfig data");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                                    new Intent("videoplayer.stateview.visibility").putExtra(
                                            "visibility", "show"));
                        } else {
                            Log.e(TAG, "MEDIA_ERROR_ACCESS_TOKEN_EXPIRED : " + (sServiceUtil != null) + " / "
                                    + (mSchemeType != null && mSchemeType.isSLink() ? true : false));
                        }
                        break;
                    }

                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                        Log.e(TAG, ">>>>>>>>MEDIA_ERROR_SERVER_DIED<<<<<<<<<<<<");
                    }
                    // fall through
                    case MediaPlayer.MEDIA_ERROR_IO: {
                        if (error == MediaPlayer.MEDIA_ERROR_IO) {
                            Log.e(TAG, ">>>>>>>>MEDIA_ERROR_IO<<<<<<<<<<<<");
                        }
                        // Server died or IO error: the dead player is replaced by a fresh
                        // MediaPlayer holding a partial wake lock but no listeners or source, and
                        // the UI is told of an unknown error. mIsInitialized stays false until the
                        // next open.
                        setAIAContext(false);
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setWakeMode(MoviePlaybackService.this, PowerManager.PARTIAL_WAKE_LOCK);
                        notifyChange(MEDIA_ERROR_UNKNOWN_ERROR);
                        break;
                    }

                    default: // unknown error
                        error = MEDIA_ERROR_UNKNOWN_ERROR;
                        break;
                }
                return error;
            }
        };

        /**
         * Stores the percentage for getBufferPercentage. For RTSP it also shows a buffering toast;
         * 0 starts the service util's buffer state, and 100 stops the buffering checker.
         */
        private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
                LogS.i(TAG, "TouchPlayer :: mBufferingUpdateListener - total download : " + percent);

                if (mSchemeType != null && mSchemeType.isRtsp()) {
                    if (!mPercentchecker) {
                        mBufferingToast.setText(mContext.getString(R.string.Buffering) + percent
                                + getApplicationContext().getString(R.string.percent));
                        mBufferingToast.show();
                    }

                    if (percent == 0) {
                        mPercentchecker = false;
                        sServiceUtil.bufferstate();
                    } else if (percent == 100) {
                        mPercentchecker = false;
                        sServiceUtil.stopBufferingChecker();
                    } else {
                        mPercentchecker = false;
                    }
                }
            }
        };

        /**
         * Stores the new size and relayouts the surface. It reports UPDATE_DURATION for unpausable
         * clips with a known duration, or with the CHINA flag and STREAM_PLAY, then always
         * PLAYBACK_SIZE_CHANGED. If the surface is gone, the player is reset and nothing is
         * reported.
         */
        private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                LogS.d(TAG, "TouchPlayer :: mVideoSizeChangedListener() E - video real size : " + width + " x " + height);

                mVideoWidth = width;
                mVideoHeight = height;
                if (MoviePlayer.sVideoSurfaceView != null) {
                    SurfaceHolder sh = MoviePlayer.sVideoSurfaceView.getHolder();
                    if (sh == null || !MoviePlayer.sVideoSurfaceView.getSurfaceExists()) {
                        resetPlayer();
                        return;
                    }

                    MoviePlayer.sVideoSurfaceView.requestLayout();
                    if (!VideoFileInfo.getInstance(mContext).getPauseEnable() && (duration() > 0)) {
                        notifyChange(UPDATE_DURATION);
                    }
                    if (Feature.CHINA &&  mPlayType == STREAM_PLAY) {
                        notifyChange(UPDATE_DURATION);
                    }
                }

                notifyChange(PLAYBACK_SIZE_CHANGED);
            }
        };

        private final MediaPlayer.OnTimedTextListener mOnTimedTextListener = new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                LogS.d(TAG, "TouchPlayer :: mOnTimedTextListener()");

                // Timed text is passed on only for outband subtitles or subtitle type 0; otherwise
                // it is dropped.
                if (!mIsOutbandSubtitle && SubtitleUtil.getInstance().getSubtitleType() != 0) {
                    LogS.d(TAG, "mOnTimedTextListener() :: mIsOutbandSubtitle is false and not inband type");
                    return;
                }

                SubtitleUtil.getInstance().onTimedTextListener(text);
            }
        };

        /**
         * Routes a URI to the right open path; a null URI does nothing. Network URLs and file or
         * android.resource URIs open asynchronously. Cloud contents open their cached path if
         * cached; otherwise they request a URL whose callback re-enters here. Anything else opens
         * through setDataSource.
         */
        public void setDataSourcePrepare(Uri uri) throws IOException {
            if (uri != null) {
                if (MoviePlayer.sVideoSurfaceView != null) {
                    MoviePlayer.sVideoSurfaceView.resetVideoRenderingStarted();
                }
                if (Feature.SKT_CLOUD && mSKTCloudUtil == null) {
                    mSKTCloudUtil = VideoSKTCloudUtil.getInstance(MoviePlaybackService.this);
                }

                LogS.d(TAG, "TouchPlayer :: setDataSourcePrepare() : start.");

                // The UI gets PLAYBACK_SUBTITLE before every open, and the player reads as not
                // initialized until onPrepared.
                notifyChange(PLAYBACK_SUBTITLE);

                mIsInitialized = false;

                if (mCloudUtil == null) {
                    mCloudUtil = VideoCloudUtil.get(MoviePlaybackService.this);
                }
                if (URLUtil.isNetworkUrl(uri.toString()) || "file".equals(uri.getScheme())
                        || "android.resource".equals(uri.getScheme())) {
                    setDataSourceAsync(uri);
                } else if (Feature.SKT_CLOUD && mSKTCloudUtil != null && mSKTCloudUtil.isCloudContent(uri)) {
                    if (mSKTCloudUtil.isCachedContent(uri)) {
                        setDataSource(Uri.parse(mSKTCloudUtil.getCloudCachedPath(uri)));
                    } else {
                        mSKTCloudUtil.setOnUrlUpdatedSKTcloudListener(mSKTcloudListener);
                        mSKTCloudUtil.getUrlByUri(uri);
                    }
                } else if (mCloudUtil != null && mCloudUtil.isCloudContent(uri)) {
                    if (mCloudUtil.isCachedContent(uri)) {
                        setDataSource(Uri.parse(mCloudUtil.getCloudCachedPath(uri)));
                    } else {
                        mCloudUtil.setOnUrlUpdatedListener(mCloludListener);
                        mCloudUtil.getUrlByUri(uri);
                    }
                } else {
                    setDataSource(uri);
                }
            }
        }

        /**
         * Takes the effect mode from settings. BT, HDMI or speaker-dock output forces 10; with
         * neither wired audio nor the MULTI_SPEAKER feature, modes above 11 also fall back to 10.
         */
        public void setSoundAliveMode() {

            int mode = VideoSettingInfo.get(getApplicationContext()).getSAEffectMode();

            VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

            if (audioUtil.isAudioPathBT() || audioUtil.isHDMIConnected() || audioUtil.isExtraSpeakerDockOn()) {
                mode = 10;
            } else if (!audioUtil.isWiredConnected() && !Feature.MULTI_SPEAKER && mode > 11) {
                mode = 10;
            }

            setSoundAliveMode(mode);
        }

        /**
         * Translates the mode, then applies it through the SoundAlive effect when
         * SOUNDALIVE_FX_SEC is set, or otherwise through a reflected setSoundAlive call on a
         * request Parcel from newRequest. Runtime failures are printed and ignored.
         */
        public void setSoundAliveMode(int mode) {
            LogS.d(TAG, "TouchPlayer :: setSoundAliveMode (mode=" + mode + ") is called");

            mSoundAliveMode = getSoundAliveMode(mode);

            try {
                // The effect path enables the effect first and applies the preset only if the
                // effect ended up enabled.
                if (Feature.SOUNDALIVE_FX_SEC) {
                    setEnableSoundAlive(mMediaPlayer, true);
                    if (mSA != null && mSA.getEnabled()) {
                        mSA.usePreset((short) mSoundAliveMode);
                    }
                } else {
                    Parcel request;
                    Parcel playSpeed_Reply;

                    if (mMediaPlayer != null)
                    {
                        // Without a newRequest method there is no effect support, so the call
                        // returns without touching the player.
                        Parcel newRequest = newRequest(mMediaPlayer, (Object[])null);

                        if (newRequest != null)
                            request = newRequest;
                        else
                        {
                            Log.e(TAG, "setSoundAliveMode. Method doesn't exist");
                            return;
                        }
                        playSpeed_Reply = Parcel.obtain();
                        // Request layout: an int tag, then the translated mode. Both Parcels are
                        // recycled after the call.
                        request.writeInt(16);
                        request.writeInt(mSoundAliveMode);
                        MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setSoundAlive", Parcel.class, Parcel.class), request, playSpeed_Reply);
                        request.recycle();
                        playSpeed_Reply.recycle();
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up MediaPlayer.newRequest by name and returns null when it does not exist, which
         * both callers treat as unsupported.
         */
        private Parcel newRequest(MediaPlayer mediaPlayer, Object[] objects) {
            Method method = MethodReflector.getMethod("android.media.MediaPlayer", "newRequest");

            if (method == null) {
                return null; // This phone doesn't have newRequest method in here. You must skip this feature.
            }

            return (Parcel) MethodReflector.invoke(mMediaPlayer, method, objects);
        }

        /**
         * Only without SOUNDALIVE_FX_SEC: 10→0, 11→14, 12→15, 13→2, and anything else →0. With the
         * flag set, the mode passes through unchanged.
         */
        private int getSoundAliveMode(int mode) {
            if (!Feature.SOUNDALIVE_FX_SEC) {
                switch (mode) {
                    case 10:
                        mode = 0;
                        break;

                    case 11:
                        mode = 14;
                        break;

                    case 12:
                        mode = 15;
                        break;

                    case 13:
                        mode = 2;
                        break;

                    default:
                        mode = 0;
                        break;
                }
            }

            return mode;
        }

        private void setEnableSoundAlive(MediaPlayer mp, boolean mode) {
            LogS.d(TAG, "setEnableSoundAlive E. mode : " + mode);
            if (mode) {
                // The effect is created once, for the audio session of the player current at that
                // time; stop() or opening a new source releases it, so the next enable binds to
                // the then-current session.
                if (mSA == null) {
                    mSA = new SoundAlive(0, mp.getAudioSessionId());
                }
                mSA.setEnabled(mode);
            } else {
                // Disabling releases the effect and clears mSA, so the next enable creates a new
                // one.
                if (mSA != null) {
                    mSA.setEnabled(mode);
                    mSA.release();
                    mSA = null;
                }
            }
        }

        /**
         * Records the speed in mSpeed first, then applies it with a reflected request unless the
         * player state is 1. play() reapplies mSpeed after starting, so a change made while paused
         * takes effect on resume.
         */
        public void setPlaySpeed(float fSpeed) {

            Parcel setSpeedRequest;
            Parcel playSpeed_Reply;

            LogS.d(TAG, "TouchPlayer :: setPlaySpeed (speed=" + fSpeed + ") is called");
            if (mMediaPlayer != null) {
                mSpeed = fSpeed;
                if (VideoServiceUtil.getInstance().getPlayerState() != 1) { // not paused
                    try {
                        Parcel newRequest = newRequest(mMediaPlayer, (Object[])null);

                        if (newRequest != null)
                            setSpeedRequest = newRequest;
                        else
                        {
                            Log.e(TAG, "setPlaySpeed. Method doesn't exist");
                            return;
                        }

                        playSpeed_Reply = Parcel.obtain();
                        // Request layout: an int tag, then the speed as a float, sent through the
                        // same reflected method as the effect mode.
                        setSpeedRequest.writeInt(1024);
                        setSpeedRequest.writeFloat(fSpeed);
                        MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setSoundAlive", Parcel.class, Parcel.class), setSpeedRequest, playSpeed_Reply);
                        setSpeedRequest.recycle();
                        playSpeed_Reply.recycle();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogS.d(TAG, "TouchPlayer :: setPlaySpeed," + " set speed is skipped due to "
                            + "VideoServiceUtil.PLAYER_PAUSE");
                }
            }
        }

        /**
         * Stores the outband request, then tries to attach it. If the player is not prepared yet,
         * initTrackInfoUtil applies the stored values later.
         */
        public void addOutbandSubTitle(String filepath, boolean isOutbandType) {
            LogS.d(TAG, "TouchPlayer :: addOutbandSubTitle()");

            mSubtitleFile = filepath;
            mIsOutbandSubtitle = isOutbandType;

            addOutbandSubTitle(mSubtitleFile);
        }

        /**
         * Only stores the request; nothing reaches the player until the next prepare.
         */
        public void initSubtitle(String filepath, boolean isOutbandType) {
            LogS.d(TAG, "TouchPlayer :: initSubtitle(). filepath : " + filepath + ", isOutbandType : " + isOutbandType);

            mSubtitleFile = filepath;
            mIsOutbandSubtitle = isOutbandType;
        }

        /**
         * Clears the outband request. While prepared, it also deselects all subtitle tracks,
         * removes outband sources by reflection and resets track info.
         */
        @Override
        public void resetSubtitle() {
            LogS.d(TAG, "TouchPlayer :: resetSubtitle()");

            mIsOutbandSubtitle = false;
            mSubtitleFile = null;

            if (mMediaPlayer != null && mIsInitialized) {
                deselectSubtitleTrack();

                try {
                    MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "removeOutbandTimedTextSource"));
                    MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "removeOutbandSubtitleSource"));
                } catch (RuntimeException e) {
                    Log.d(TAG, "TouchPlayer :: resetSubtitle()" +
                            " - removeOutbandTimedTextSource : RuntimeException");
                }
                resetTrackInfo();

            } else {
                Log.d(TAG, "TouchPlayer :: resetSubtitle()" +
                        " - mMediaplayer is null");
            }
        }

        /**
         * Switches to inband subtitles only when inband text tracks exist; the outband request is
         * dropped in that case.
         */
        public void setInbandSubtitle() {
            LogS.d(TAG, "TouchPlayer :: setInbandSubtitle()");

            if (mMediaPlayer == null) {
                Log.d(TAG, "TouchPlayer :: setInbandSubtitle()" +
                        " - mMediaplayer is null");
                return;
            }
            TrackInfoUtil.Tracks track = TrackInfoUtil.getInstance().getInbandTextTracks();
            SubtitleUtil subtitleUtil = SubtitleUtil.getInstance();

            if (track != null && track.size() > 0 && subtitleUtil != null) {
                LogS.d(TAG, "TouchPlayer :: setInbandSubtitle()" +
                        " track.size() = " + track.size());
                subtitleUtil.initInbandSubtitle();
                mIsOutbandSubtitle = false;
                mSubtitleFile = null;
                subtitleUtil.startSubtitle();
            } else {
                Log.d(TAG, "TouchPlayer :: setInbandSubtitle()" +
                        " - track or subtitleutil is null");
            }
        }

        /**
         * Requires the outband flag, a non-empty path and a prepared player. Old outband sources
         * are removed first, so repeated calls replace rather than add. Failures are printed and
         * ignored.
         */
        public void addOutbandSubTitle(String filepath) {
            if (!mIsOutbandSubtitle) {
                Log.e(TAG, "addOutbandSubTitle. mIsOutbandSubtitle is false. return");
                return;
            }

            if (filepath == null || filepath.isEmpty()) {
                Log.e(TAG, "addOutbandSubTitle. filepath is invalid. return");
                return;
            }

            if (mMediaPlayer != null && isInitialized()) {
                Log.v(TAG, "addOutbandSubTitle E");

                TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();
                trackInfoUtil.clearOutbandTextTrack();

                try {
                    MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "removeOutbandTimedTextSource"));
                    MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "removeOutbandSubtitleSource"));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                LogS.d(TAG, "addOutbandSubTitle() : filepath = " + filepath);

                try {
                    // WebVTT files (type 105) go through the public addSubtitleSource with a
                    // text/vtt format. Other files are added as SubRip through reflection, and
                    // their outband track info is recorded.
                    if (SubtitleUtil.getInstance().getSubtitleFileType() == 105) { // WebVTT
                        LogS.d(TAG, "addOutbandSubTitle. WebVTT type so we call another API");
                        mMediaPlayer.addSubtitleSource(new FileInputStream(filepath),
                                MediaFormat.createSubtitleFormat("text/vtt", "und"));
                    } else {
                        MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "addTimedTextSourceSEC", String.class, String.class), filepath, "application/x-subrip");
                        trackInfoUtil.addOutbandTextTrackInfo((MediaPlayer.TrackInfo[]) MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getOutbandTimedTextTrackInfo")));
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            } else {
                Log.w(TAG, "addOutbandSubTitle : MediaPlayer is NOT initialized!!");
            }
        }

        /**
         * Runs from onPrepared. It rebuilds track info from the player's inband tracks, then
         * applies the stored outband request, or starts inband subtitles when inband text tracks
         * exist. An inband SUBTITLE-type track sets the subtitle file type to 105.
         */
        private void initTrackInfoUtil() {
            LogS.d(TAG, "initTrackInfoUtil()");
            resetTrackInfo();

            TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();

            try {
                trackInfoUtil.updateInbandTrackinfo((MediaPlayer.TrackInfo[]) MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getInbandTracksInfo")));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            SubtitleUtil subtitleUtil = SubtitleUtil.getInstance();
            if (mIsOutbandSubtitle) {
                LogS.d(TAG, "TouchPlayer :: initTrackInfoUtil() : mIsOutbandSubtitle: " + mIsOutbandSubtitle);
                addOutbandSubTitle(mSubtitleFile);
            } else {
                TrackInfoUtil.Tracks track = trackInfoUtil.getInbandTextTracks();
                if (track != null && track.size() > 0) {
                    LogS.d(TAG,
                            "TouchPlayer :: initTrackInfoUtil() : inband subtitle ");
                    if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                        subtitleUtil.setSubtitleFileType(105);
                    }
                    subtitleUtil.initInbandSubtitle();
                    subtitleUtil.startSubtitle();
                }
            }
        }

        /**
         * Passes the sync time under a fixed parameter key through reflected setParameter; the
         * result is only logged.
         */
        public void setSubtitleSyncTime(int synctime) {
            LogS.d(TAG, "TouchPlayer :: setSubtitleSyncTime() - synctime : " + synctime);
            if (mMediaPlayer != null) {
                boolean result = Boolean.TRUE.equals(MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setParameter", int.class, int.class), 31501, synctime));
                LogS.d(TAG, "TouchPlayer :: setSubtitleSyncTime setParameter : " + result);
            }
        }

        /**
         * Runs on every start() and on metadata updates. For multi-subtitle it first sets a player
         * parameter, then it reselects the tracks and reapplies the sync time.
         */
        public void startSubtitle() {
            Log.d(TAG, "TouchPlayer :: startSubtitle E");

            SubtitleUtil subtitleUtil = SubtitleUtil.getInstance();
            boolean isMultiSubtitle = subtitleUtil.getIsMultiSubtitle();
            if (isMultiSubtitle) { // multiple subtitle
                Log
                        .d(TAG, "TouchPlayer :: startSubtitle() : MultiSubtitle");
                MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setParameter", int.class, int.class), 31502, 3);
            }

            initSelectSubtitleTrack();
            setSubtitleSyncTime(subtitleUtil.getSyncTime());
        }

        /**
         * Selects the subtitle track(s) to show.
         */
        public void initSelectSubtitleTrack() {
            // Deselects everything first, then selects. Multi-subtitle maps each chosen index
            // through track.TrackIndex: chosen [0, 2] with TrackIndex [3, 5, 6] selects player
            // tracks 3 and 6. Single subtitle uses the language index, except for SUBTITLE tracks.
            // There, captioning off selects none, type 1 uses the index, and otherwise the first
            // track matching the caption locale's ISO3 language is chosen. No match leaves none
            // selected, and a null locale uses the index.
            LogS.d(TAG, "initSelectSubtitleTrack()");
            SubtitleUtil subtitleUtil = SubtitleUtil.getInstance();
            TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();

            if (trackInfoUtil == null || subtitleUtil == null) {
                return;
            }
            // This includes both inband and outband track
            TrackInfoUtil.Tracks track = trackInfoUtil.getTextTracks();

            if (track != null && track.size() > 0) {
                deselectSubtitleTrack();

                boolean isMultiSubtitle = subtitleUtil.getIsMultiSubtitle();
                if (isMultiSubtitle && subtitleUtil.getSelectedSubtitleIndex() != null) {
                    LogS.d(TAG, "initSelectSubtitleTrack. subtitle language is multiple");
                    for (int j = 0; j < subtitleUtil.getSelectedSubtitleIndex().length; j++) {
                        int index = subtitleUtil.getSelectedSubtitleIndex()[j];
                        int idx = track.TrackIndex[index];
                        selectSubtitleTrack(idx);
                    }
                    subtitleUtil.setTracksAndGetLangIndex();
                } else {
                    LogS.d(TAG, "initSelectSubtitleTrack. subtitle language is single");

                    int idx = subtitleUtil.setTracksAndGetLangIndex();
                    if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                        // Set subtitle language by locale.
                        SubtitleCaptioningMgr mCaptionMgr = SubtitleCaptioningMgr.get(mContext);
                        if (!mCaptionMgr.isCaptionEnable()) {
                            LogS.d(TAG, "selectSubtitle : CaptioningEnabled = false");
                        } else {
                            if (subtitleUtil.getSubtitleType() == 1) {
                                selectSubtitleTrack(track.TrackIndex[idx]);
                            } else {
                                if (mCaptionMgr.getLocale() != null) {
                                    String inbandLanguage = mCaptionMgr.getLocale().getISO3Language();
                                    for (int inbandidx = 0; inbandidx < track.Languages.size(); inbandidx++) {
                                        if (inbandLanguage.equalsIgnoreCase(track.Languages.get(inbandidx)))
                                        {
                                            selectSubtitleTrack(track.TrackIndex[inbandidx]);
                                            return;
                                        }
                                    }
                                } else {
                                    selectSubtitleTrack(track.TrackIndex[idx]);
                                }
                            }
                        }
                    } else {
                        selectSubtitleTrack(track.TrackIndex[idx]);
                    }
                }
            } else {
                Log.e(TAG, "initSelectSubtitleTrack : There is NO TIMED TEXT in track!!!");
            }
        }

        /**
         * Selects the subtitle indicates the index through mediaplayer
         */
        public void selectSubtitleTrack(int index) {
            // Selects only a valid index of a timed-text, subtitle or type-107 track; anything
            // else is logged. A RuntimeException from the player is swallowed.
            if (mMediaPlayer != null) {
                try {
                    MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
                    if (index < trackInfo.length && index >= 0
                            && (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                                    || trackInfo[index].getTrackType() == 107 || trackInfo[index]
                                    .getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE)) {
                        LogS.d(TAG, "selectSubtitleTrack : mMediaPlayer.selectTrack : " + index);
                        mMediaPlayer.selectTrack(index);
                    } else {
                        Log.e(TAG, "selectSubtitleTrack : Subtitle NOT Selected! : " + index + " / "
                                + trackInfo.length);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "selectSubtitleTrack : RuntimeException");
                }
            }
        }

        /**
         * Deselect all the subtitles
         */
        public void deselectSubtitleTrack() {
            // Deselects every timed-text, subtitle and type-107 track; runtime failures are only
            // logged.
            LogS.d(TAG, "deselectSubtitleTrack()");
            if (mMediaPlayer != null) {
                try {
                    MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
                    for (int index = 0; index < trackInfo.length; index++) {
                        if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                                || trackInfo[index].getTrackType() == 107
                        || trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                            mMediaPlayer.deselectTrack(index);
                            LogS.d(TAG, "deselectSubtitleTrack : mMediaPlayer.selectTrack : "
                                    + index);
                        }
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "deselectSubtitleTrack : RuntimeException");
                }
            }
        }

        /**
         * Opens asynchronously, with LOCAL for the file and android.resource schemes and STREAM
         * otherwise. The old player is fully released; a new one gets all listeners, the source
         * and a WebVTT subtitle controller. It is prepared only when a surface holder exists;
         * without one, resetPlayer leaves a bare player and no callback follows.
         */
        public void setDataSourceAsync(Uri uri) {
            Log.d(TAG, "TouchPlayer :: setDataSourceAsync()");

            if ("file".equals(uri.getScheme()) || "android.resource".equals(uri.getScheme())) {
                mPlayType = LOCAL_PLAY;
            } else {
                mPlayType = STREAM_PLAY;
            }

            if (mMediaPlayer != null) {
                setAIAContext(false);
                setEnableSoundAlive(mMediaPlayer, false);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            try {
                mDuration = 0;

                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnInfoListener(mInfoListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
                mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);

                mMediaPlayer.setDataSource(MoviePlaybackService.this, uri);

                SubtitleController controller =
                        new SubtitleController(mContext, mMediaPlayer.getMediaTimeProvider(), mMediaPlayer);
                controller.registerRenderer(new WebVttRenderer(mContext));
                if (MoviePlayer.sVideoSurfaceView != null) {
                    mMediaPlayer.setSubtitleAnchor(controller, MoviePlayer.sVideoSurfaceView);
                }

                mBufferPercentage = 0;

                if (MoviePlayer.sVideoSurfaceView != null) {
                    SurfaceHolder sh = MoviePlayer.sVideoSurfaceView.getSurfaceHolder();
                    if (sh != null) {
                        mMediaPlayer.setDisplay(sh);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        // With a presentation running, the player does not keep the screen on
                        // itself; setWakeMode then takes the dim lock.
                        if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                            mMediaPlayer.setScreenOnWhilePlaying(false);
                        } else {
                            mMediaPlayer.setScreenOnWhilePlaying(true);
                        }
                        // The reflected context flag is set true right before prepareAsync. It is
                        // set false again in stop, reset, resetPlayer, the next open and the
                        // server-died or IO error path.
                        setAIAContext(true);
                        mMediaPlayer.prepareAsync();
                        setWakeMode(true);
                    } else {
                        resetPlayer();
                    }
                } else {
                    Log.e(TAG, "setDataSource : sVideoSurfaceView is null");
                    resetPlayer();
                }

            } catch (IOException ex) {
                // Open failures leave the player not initialized; only an IOException is reported
                // to the UI.
                mIsInitialized = false;
                Log.e(TAG, "IOException occured  7 :" + ex.toString());
                notifyChange(MEDIA_ERROR_UNKNOWN_ERROR);
                return;
            } catch (IllegalArgumentException ex) {
                mIsInitialized = false;
                Log.e(TAG, "IllegalArgumentException occured  8 : " + ex.toString());
            } catch (IllegalStateException ex) {
                mIsInitialized = false;
                Log.e(TAG, "IllegalStateException occured : " + ex.toString());
            }
        }

        /**
         * Variant that always sets LOCAL_PLAY. It builds the player like setDataSourceAsync, with
         * three source forms: a content URI (skipped for cloud contents), a rewritten DTCP path,
         * or the plain path string.
         */
        public void setDataSource(Uri uri) {
            String path = uri.toString();

            Log.d(TAG, "TouchPlayer :: setDataSource()");

            if (mMediaPlayer != null) {
                setAIAContext(false);
                setEnableSoundAlive(mMediaPlayer, false);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            String modified_path = null;
            if (path != null && path.startsWith("sshttp://") && mVideoDB != null) {
                String mimeType = mVideoDB.getMimeType(VideoFileInfo.getInstance(mContext).getVideoUri());
                if (mimeType != null && mimeType.startsWith("application/x-dtcp1")) {
                    modified_path = path + "??" + mimeType;
                    String ASFseekMode = mVideoDB.getSeekModeForAllShare(VideoFileInfo.getInstance(
                            mContext).getVideoUri());
                    if (ASFseekMode != null) {
                        modified_path += "&&" + ASFseekMode;
                    } else {
                        Log.e(TAG, "DTCP seekMode is NULL");
                    }
                }
            }

            try {
                mDuration = 0;
                mPlayType = LOCAL_PLAY;
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(mPreparedListener);
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                mMediaPlayer.setOnCompletionListener(mCompletionListener);
                mMediaPlayer.setOnErrorListener(mErrorListener);
                mMediaPlayer.setOnInfoListener(mInfoListener);
                mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
                mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);

                SubtitleController controller =
                        new SubtitleController(mContext, mMediaPlayer.getMediaTimeProvider(), mMediaPlayer);
                controller.registerRenderer(new WebVttRenderer(mContext));
                if (MoviePlayer.sVideoSurfaceView != null) {
                    mMediaPlayer.setSubtitleAnchor(controller, MoviePlayer.sVideoSurfaceView);
                }

                mBufferPercentage = 0;

                if (path != null && path.startsWith("content://")) {
                    if (mCloudUtil == null) {
                        mCloudUtil = VideoCloudUtil.get(MoviePlaybackService.this);
                    }
                    // Cloud contents return here with a new player that has no source, so
                    // mIsInitialized stays false.
                    if ((mCloudUtil != null)
                            && mCloudUtil.isCloudContent(uri)
                            || (Feature.SKT_CLOUD && mSKTCloudUtil != null && mSKTCloudUtil
                                    .isCloudContent(uri))) {
                        Log.d(TAG, "setDataSource : this is cloud contents");
                        return;
                    }

                    mMediaPlayer.setDataSource(MoviePlaybackService.this, uri);
                } else if (modified_path != null) {
                    mMediaPlayer.setDataSource(MoviePlaybackService.this, Uri.parse(modified_path));
                } else {
                    mMediaPlayer.setDataSource(path);
                }

                if (MoviePlayer.sVideoSurfaceView != null) {
                    SurfaceHolder sh = MoviePlayer.sVideoSurfaceView.getSurfaceHolder();
                    if (sh != null) {
                        mMediaPlayer.setDisplay(sh);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                            mMediaPlayer.setScreenOnWhilePlaying(false);
                        } else {
                            mMediaPlayer.setScreenOnWhilePlaying(true);
                        }
                        setAIAContext(true);
                        mMediaPlayer.prepareAsync();
                        setWakeMode(true);
                    } else {
                        resetPlayer();
                    }

                } else {
                    Log.e(TAG, "setDataSource : both surfaces are null");
                    resetPlayer();
                }

            } catch (IOException ex) {
                mIsInitialized = false;
                Log.e(TAG, "IOException occured  9 :" + ex.toString());
                notifyChange(MEDIA_ERROR_UNKNOWN_ERROR);
                return;
            } catch (IllegalArgumentException ex) {
                mIsInitialized = false;
                Log.e(TAG, "IllegalArgumentException occured  10 : " + ex.toString());
                // An invalid argument closes the player through the local videoplayer.exit
                // broadcast; the other failures only log.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        new Intent("videoplayer.exit"));
            } catch (IllegalStateException ex) {
                mIsInitialized = false;
                Log.e(TAG, "IllegalStateException occured  11 : " + ex.toString());
            } catch (SecurityException ex) {
                mIsInitialized = false;
                Log.e(TAG, "SecurityException occured  12 : " + ex.toString());
            } catch (SQLiteException ex) {
                mIsInitialized = false;
                Log.e(TAG, "SQLiteException occured  13 : " + ex.toString());
            }
        }

        public boolean isInitialized() {
            return mIsInitialized;
        }

        /**
         * Needs a prepared player. The volume starts at 0 when a fade-in is pending, so the fade
         * ramps from silence, and otherwise at the implicit video volume. Subtitles are reselected
         * before start. Afterwards it registers the motion and remote-control listeners, reapplies
         * the effect, clears the transient flag, sets state 0, pushes BT status and metadata, and
         * takes the wake lock.
         */
        public void start() {
            Log.d(TAG, "TouchPlayer :: start() : start!");

            if (mMediaPlayer != null && mIsInitialized) {

                VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

                float movieVolume = audioUtil.getImplicitVideoVolume();

                if (mVideoPlayerHandler.hasMessages(FADEIN)) {
                    setVolume(0);
                } else {
                    setVolume(movieVolume);
                }

                startSubtitle();

                mMediaPlayer.start();

                if (mMotionManager != null)
                    mMotionManager.registerMotionListener();

                audioUtil.registerRemoteControlReceiver();

                setSoundAliveMode();

                mPausedByTransientLossOfFocus = false;
                sServiceUtil.setPlayerState(0);
                VideoAudioUtil.getInstance().sendPlayState(position());

                sendBTbroadcast(SEND_TO_BT_PLAYSTATUS);
                sendBTbroadcast(SEND_TO_BT_METADATA);

                setWakeMode(true);
            }
        }

        /**
         * Stopping releases the MediaPlayer entirely, so playing again needs a new open. It sets
         * state 2, notifies the player, pushes BT status, drops the wake lock and clears
         * subtitles. The subtitle request and buffer percentage are cleared even when there is no
         * player.
         */
        public void stop() {
            Log.d(TAG, "TouchPlayer :: stop()");

            if (mMotionManager != null)
                mMotionManager.unregisterMotionListener();

            if (mMediaPlayer != null) {
                setAIAContext(false);
                mMediaPlayer.stop();

                if (Feature.SOUNDALIVE_FX_SEC) {
                    setEnableSoundAlive(mMediaPlayer, false);
                }
                mMediaPlayer.release();
                sServiceUtil.setPlayerState(2);
                sServiceUtil.notifyPlayer(7);
                mMediaPlayer = null;

                sendBTbroadcast(SEND_TO_BT_PLAYSTATUS);

                setWakeMode(false);

                SubtitleUtil subtitleUtil = SubtitleUtil.getInstance();
                if (subtitleUtil != null) {
                    subtitleUtil.clearSubtitle();
                }
            }

            mIsInitialized = false;
            mIsOutbandSubtitle = false;
            mSubtitleFile = null;

            mBufferPercentage = 0;
        }

        /**
         * Needs a prepared player. When both a wired headset and a BT path are reported, the
         * volume drops to 0 and mCurrentVolume becomes 0, so a later FADEIN climbs from 0. Motion
         * stays registered while smart pause is on. The player is paused only if it is playing;
         * the wake lock is released in every case.
         */
        public void pause() {
            Log.d(TAG, "TouchPlayer :: pause()");

            if (mMediaPlayer != null && mIsInitialized) {

                VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

                if (audioUtil.isWiredConnected() && audioUtil.isAudioPathBT()) {
                    LogS.d(TAG, "TouchPlayer :: pause() isWiredHeadsetOn()");
                    mCurrentVolume = 0.0f;
                    setVolume(mCurrentVolume);
                }

                if (mMotionManager != null && !VUtils.getInstance().isSmartPauseOn())
                    mMotionManager.unregisterMotionListener();

                if (mMediaPlayer.isPlaying()) {
                    LogS.d(TAG, "TouchPlayer called mediaplayer.pause()");
                    mMediaPlayer.pause();
                    sServiceUtil.setPlayerState(1);
                    VideoAudioUtil.getInstance().sendPlayState(position());
                    if (!VideoFileInfo.getInstance(mContext).isAudioOnlyClip()) {
                        sServiceUtil.notifyPlayer(7);
                    }
                    sendBTbroadcast(SEND_TO_BT_PLAYSTATUS);
                } else {
                    LogS.d(TAG, "TouchPlayer isPlaying() == false, not called mediaplayer.pause()");
                }
            }

            setWakeMode(false);
        }

        public boolean isPlaying() {
            return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
        }

        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        /**
         * Releases the player and leaves mMediaPlayer null. It also resets track info and detaches
         * both cloud URL callbacks from their helpers.
         */
        public void reset() {
            Log.d(TAG, "TouchPlayer :: reset()");
            if (mMediaPlayer != null) {
                setAIAContext(false);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                setWakeMode(false);
            }
            resetTrackInfo();
            if (Feature.SKT_CLOUD && mSKTCloudUtil != null) {
                mSKTCloudUtil.setOnUrlUpdatedSKTcloudListener(null);
            }
            if (mCloudUtil != null) {
                mCloudUtil.setOnUrlUpdatedListener(null);
            }
            mIsInitialized = false;
        }

        /**
         * Unlike reset(), leaves a fresh MediaPlayer with no listeners or source and zeroes the
         * cached duration; the cloud callbacks stay attached.
         */
        public void resetPlayer() {
            Log.d(TAG, "TouchPlayer::resetPlayer() - start.");

            mIsInitialized = false;

            if (mMediaPlayer != null) {
                setAIAContext(false);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            resetTrackInfo();
            mDuration = 0;
            mMediaPlayer = new MediaPlayer();
        }

        /**
         * Before prepare it returns 0 and drops the cache. After prepare, the first call reads the
         * player once: zero or negative marks LIVE_PLAY and disables pausing; positive enables
         * pausing and sets STREAM_PLAY for RTSP or HLS, LOCAL_PLAY otherwise; UPDATE_DURATION is
         * sent. Example: a live stream reporting -1 is cached and not read again, while a 0 result
         * is read again on every call.
         */
        public long duration() {
            if(!mIsInitialized){
                Log.d(TAG, "duration. mIsInitialized is false. return!");
                mDuration = 0;
                return mDuration;
            }
            if (mMediaPlayer != null && mDuration == 0) {
                mDuration = mMediaPlayer.getDuration();
                if(mDuration <= 0){
                    Log.e(TAG, "TouchPlayer :: duration E. mDuration <= 0");
                    mPlayType = LIVE_PLAY;
                    VideoFileInfo.getInstance(mContext).setPauseEnable(false);
                } else {
                    VideoFileInfo.getInstance(mContext).setPauseEnable(true);
                    if (mSchemeType != null && (mSchemeType.isRtsp() || mSchemeType.isHLS()))
                        mPlayType = STREAM_PLAY;
                    else
                        mPlayType = LOCAL_PLAY;
                }

                notifyChange(UPDATE_DURATION);
            }
            return mDuration;
        }

        public long position() {
            return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : -1;
        }

        /**
         * Seeks from the current position with mode 3 or 2; any other value is logged and ignored.
         * A player must exist.
         */
        public void oneFrameSeek(int plusOrMinus) {

            int currentPos = mMediaPlayer.getCurrentPosition();

            // 3 : one frame forward, 2 : one frame backward
            if (plusOrMinus == 3
                    || plusOrMinus == 2) {
                Log.d(TAG, "oneFrameSeek : "
                        + (plusOrMinus == 3 ? "Forward"
                                : "Backward")
                        + " plusOrMinus=" + plusOrMinus);
                mMediaPlayer.seekTo(currentPos, plusOrMinus);
            } else {
                Log.w(TAG, "oneFrameSeek Value invalid!!!");
            }
        }

        /**
         * Returns the requested position in every case, whether or not a seek happened. It skips
         * list items whose stored seek mode is NONE, LIVE_PLAY unless HLS, and RTSP in lock-task
         * mode once completion has set state 5.
         */
        public long seek(long whereto) {

            if (mSchemeType != null && mSchemeType.isAllShareList()) {
                if (mVideoDB != null) {
                    String ASFseekMode = mVideoDB.getSeekModeForAllShare(VideoFileInfo.getInstance(
                            mContext).getVideoUri());
                    if (ASFseekMode != null && ASFseekMode.equals("NONE")) {
                        LogS.d(TAG, "seekTo. SeekMode is NONE return");
                        return whereto;
                    }
                }
            }

            if (mMediaPlayer != null) {

                if (mPlayType == LIVE_PLAY && (!mSchemeType.isDropboxHLS()) && !mSchemeType.isHLS()) {
                    LogS.d(TAG, "seekTo. mPlayType is LIVE_PLAY, return");
                } else if (!(sServiceUtil.getPlayerState() == 5
                        && VUtils.getInstance().isInLockTaskMode(mContext)
                        && (mSchemeType != null) && mSchemeType.isRtsp())) {
                    Log.d(TAG, "TouchPlayer :: seek() : " + whereto);
                    mMediaPlayer.seekTo((int) whereto);
                }
            }
            return whereto;
        }

    /**
     * Also TouchPlayer's, with the same NONE check, then it requires a player and a cached
     * duration above 0. onPrepared does not read the duration for RTSP, so there this does nothing
     * until some duration() call caches it.
     */
    public long realSeek(int whereto, int seekMode) {
        if (mSchemeType != null && mSchemeType.isAllShareList()) {
            if (mVideoDB != null) {
                String ASFseekMode = mVideoDB.getSeekModeForAllShare(VideoFileInfo.getInstance(mContext).getVideoUri());
                if (ASFseekMode != null && ASFseekMode.equals("NONE")) {
                    LogS.d(TAG, "seekTo. SeekMode is NONE return");
                    return whereto;
                }
            }
        }

        if (mMediaPlayer == null || mDuration <= 0) {
            return whereto;
        }
        Log.d(TAG, "TouchPlayer :: seek() pos : " + whereto + " seekMode : " + seekMode);
        mMediaPlayer.seekTo(whereto, seekMode);
        return whereto;
    }

        public void setVolume(float vol) {
            if (mMediaPlayer != null) {
                LogS.d(TAG, "TouchPlayer :: setVolume() : " + vol);
                mMediaPlayer.setVolume(vol, vol);
            }
        }

        /**
         * Audio-track changes are refused for LIVE_PLAY; failures are printed.
         */
        public void setAudioTrack(int mTrackNumber) {
            if (mMediaPlayer != null && mPlayType != LIVE_PLAY) {
                try {
                    LogS.d(TAG, "TouchPlayer :: mTrackNumber() : " + mTrackNumber);
                    mMediaPlayer.selectTrack(mTrackNumber);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Rejects a negative left or top and a non-positive right or bottom. Otherwise it calls
         * MediaPlayer's invoke(Parcel, Parcel) through reflection with the interface token,
         * CROP_REQUEST and the four edges in that order; any failure is printed.
         */
        public void setVideoCrop(int l, int t, int r, int b) {
            String sClassName = "android.media.MediaPlayer";
            Method invoke_method;
            Object Rtnobj;
            Class<?> mediaplayerClass;

            Log.d(TAG, "setWindowCrop l:" + l + " t:" + t + " r:" + r + " b:" + b);
            if ((l < 0 || t < 0 || r <= 0 || b <= 0)) {
                Log.e(TAG, "SetWindowCrop ----- IGNORING INVALID PARAM --------");
            } else {
                try {
                    mediaplayerClass = Class.forName(sClassName);

                    invoke_method = mediaplayerClass.getMethod("invoke", Parcel.class, Parcel.class);

                    if (invoke_method != null) {
                        Parcel request = Parcel.obtain();
                        Parcel reply = Parcel.obtain();

                        request.writeInterfaceToken("android.media.IMediaPlayer");
                        request.writeInt(CROP_REQUEST);
                        Log.e(TAG, "setWindowCrop(adj) l:" + l + " t:" + t + " r:" + r
                                + " b:" + b);

                        request.writeInt(l);
                        request.writeInt(t);
                        request.writeInt(r);
                        request.writeInt(b);

                        Rtnobj = invoke_method.invoke(mMediaPlayer, request, reply);
                        Log.d(TAG, "Invoke Result : " + Rtnobj);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Reads a numeric player parameter through reflection; -1 when there is no player or no
         * value.
         */
        public int getFPS() {
            int fps = -1;
            if (mMediaPlayer != null) {
                Object value = MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getIntParameter", int.class), 31505);
                if (value != null) fps = (Integer) value;
            }
            Log.d(TAG, "getFPS() - fps:" + fps);
            return fps;
        }

        /**
         * True only with HIGH_SPEED_PLAY, a player, a non-streaming scheme and the reflected
         * parameter equal to 1. A null scheme also gives false.
         */
        public boolean isSecVideo() {
            if (Feature.HIGH_SPEED_PLAY) {
                if (mMediaPlayer != null) {
                    if (mSchemeType != null && !mSchemeType.isStreamingType()) {
                        Object isSecVideo = MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getIntParameter", int.class), 31506);
                        if (Integer.valueOf(1).equals(isSecVideo)) {
                            Log.d(TAG, "isSECVideo() - true");
                            return true;
                        }
                    } else {
                        Log.d(TAG, "isSECVideo() StreamingType - false");
                        return false;
                    }
                }
            }
            Log.d(TAG, "isSECVideo() - false");
            return false;
        }

        /**
         * Grabs a frame through a reflected method; null without a player.
         */
        public Bitmap getCurrentFrame() {
            return (mMediaPlayer != null) ? (Bitmap) MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getCurrentFrame")) : null;
        }

        /**
         * Toggles a reflected player flag; a no-op without a player.
         */
        private void setAIAContext(boolean set){
            if(mMediaPlayer != null){
                MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setAIAContext", boolean.class), set);
            }
        }

        /**
         * Mode 1 switches the selector to DlnaPlayer and other modes are ignored; the MediaPlayer
         * is not stopped here.
         */
        @Override
        public void changePlayer(int mode) {
            Log.d(TAG, "TouchPlayer :: changePlayer() - mode = " + mode);
            if (mode == 1) { // DLNA
                mPlayer.setPlayer(mDlnaPlayer);
            }
        }

        /**
         * Frees the MediaPlayer without the stop bookkeeping; onUnbind uses it.
         */
        public void release() {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }

    }

    /**
     * Remote player that forwards to IAsfUtil. It implements only IPlayer, so the selector's
     * touch-only calls never reach it. Without a util it reports not initialized, not playing, and
     * 0 for duration and position.
     */
    private class DlnaPlayer implements IPlayer {
        IAsfUtil mAsfUtil = IAsfUtil.getInstance();

        public DlnaPlayer() {

        }

        /**
         * The URI is only checked for null; the util's current content is what plays. Changed
         * content is stopped first, and playback starts only if the user did not pause.
         */
        public void setDataSourcePrepare(Uri uri) throws IOException {
            if (uri != null) {
                Log.d(TAG, "DlnaPlayer :: setDataSourcePrepare()");
                if (mAsfUtil != null) {
                    mAsfUtil.notifyPlayerState();
                    if (mAsfUtil.isContentChanged()) {
                        mAsfUtil.setContentChanged(false);
                        mAsfUtil.stop();
                    }
                    if (!sServiceUtil.isPausedByUser()) {
                        mAsfUtil.play();
                    }
                }
            }
        }

        public void start() {
            Log.d(TAG, "DlnaPlayer :: start()");

            if (mAsfUtil != null) {
                mAsfUtil.play();
            }
        }

        public void stop() {
            Log.d(TAG, "DlnaPlayer :: stop()");
            if (mAsfUtil != null) {
                mAsfUtil.stop();
            }
        }

        public void pause() {
            Log.d(TAG, "DlnaPlayer :: pause()");
            if (mAsfUtil != null) {
                mAsfUtil.pause();
            }
        }

        public boolean isPlaying() {
            return mAsfUtil != null ? mAsfUtil.isPlaying() : false;
        }

        public long duration() {
            return mAsfUtil != null ? mAsfUtil.getDuration() : 0;
        }

        public long position() {
            return mAsfUtil != null ? mAsfUtil.getCurrentPosition() : 0;
        }

        public long seek(long whereto) {
            Log.d(TAG, "DlnaPlayer :: seek()");
            if (mAsfUtil != null) {
                mAsfUtil.seek(whereto);
            }
            return whereto;
        }

        /**
         * The seek mode is ignored.
         */
        public long realSeek(int whereto, int seekMode) {
            if (mAsfUtil != null) {
                mAsfUtil.seek(whereto);
            }
            return whereto;
        }

        /**
         * Mode 0 switches back to mTouchPlayer; other modes are ignored.
         */
        @Override
        public void changePlayer(int mode) {
            Log.d(TAG, "DlnaPlayer :: changePlayer() - mode = " + mode);
            if (mode == 0) { // local
                mPlayer.setPlayer(mTouchPlayer);
            }
        }

        public boolean isInitialized() {
            return mAsfUtil != null ? mAsfUtil.isInitialized() : false;
        }
    }

    /**
     * Built once in createNotification and reused by show, hide and update.
     */
    private Notification mNotification = null;
    private NotificationMgr mNotificationMgr = null;

    /**
     * Callbacks from NotificationMgr: update re-posts the notification, hide cancels it, and exit
     * closes playback.
     */
    NotificationMgr.Callback mNMCallback = new NotificationMgr.Callback() {
        @Override
        public void update() {
            try {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.notify(mServiceStartId, mNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void hide() {
            try {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(mServiceStartId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // In DLNA mode with the framework feature, exit is a local broadcast. Otherwise playing
        // content gets a control request. With a presentation running, the activity stops
        // presentation playback, the presentation service is stopped and the exit broadcast sent;
        // without a presentation, no exit broadcast is sent here.
        @Override
        public void exit() {
            if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
            } else {
                if (isPlaying()) {
                    sServiceUtil.controlRequest(3);
                }

                if (VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                    sMainActivity.StopMoviPlay4Presentation();

                    ComponentName cn = new ComponentName(mContext, Presentationservice.class);
                    mContext.stopService(new Intent("com.samsung.action.SHOW_PRESENTATION")
                            .setComponent(cn));

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent("videoplayer.exit"));
                }
            }
        }
    };

    /**
     * Builds a notification the user cannot clear, with the custom view, launch intent and buttons
     * from NotificationMgr, then leaves it hidden. The reflected quick-panel field is set when
     * present; its absence is only logged.
     */
    private void createNotification() {
        LogS.d(TAG, "createNotification E");

        Notification.Builder builder = new Notification.Builder(this);

        mNotification = builder.build();
        mNotification.flags |= (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);

        try {
            Notification.class.getField("twQuickPanelEvent").setInt(mNotification, 2);
        } catch (ReflectiveOperationException e) {
            Log.d(TAG, "twQuickPanelEvent is not supported");
        }

        mNotification.icon = R.drawable.stat_notify_video;

        mNotificationMgr = new NotificationMgr(this);

        mNotification.contentView = mNotificationMgr.getRemoteView();

        mNotification.contentIntent = mNotificationMgr.getLaunchPendingIntent();

        mNotificationMgr.setButtons(mIB);
        mNotificationMgr.addCallback(mNMCallback);
        // false keeps the process foreground state that manageProcessForeground set in onCreate.
        hideNotification(false);
    }

    /**
     * Shows the notification only if it is not already showing. The whole view is filled from the
     * file info and play state before posting.
     */
    public void showNotification() {
        LogS.d(TAG, "showNotification E");

        if (mNotificationMgr != null && !mNotificationMgr.mShowing) {
            mNotificationMgr.show();

            mNotificationMgr.setAllView(VideoFileInfo.getInstance(mContext));
            mNotificationMgr.setPlayStatus(isPlaying());

            try {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.notify(mServiceStartId, mNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * only=true also drops process foreground; the system notification is cancelled in both cases.
     */
    public void hideNotification(boolean only) {
        LogS.d(TAG, "hideNotification E. only : " + only);

        if (mNotificationMgr != null) {
            mNotificationMgr.hide();
        }

        if (only) {
            manageProcessForeground(false);
        }

        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(mServiceStartId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the file fields only when changeFileInfo is true; the play state is always
     * refreshed and the notification re-posted.
     */
    public void updateNotification(boolean changeFileInfo) {
        LogS.d(TAG, "updateNotification E. contentChanged: " + changeFileInfo);

        if (mNotificationMgr != null) {
            if (changeFileInfo) {
                mNotificationMgr.setAllView(VideoFileInfo.getInstance(mContext));
            }

            mNotificationMgr.setPlayStatus(isPlaying());
            try {
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.notify(mServiceStartId, mNotification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for CALL_STATE_RINGING; off-hook counts as not ringing.
     */
    private boolean checkIsRinging(Context context) {

        boolean ret = false;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        LogS.d(TAG, "checkIsRinging() : state : " + tm.getCallState());

        if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            ret = true;
        }

        return ret;
    }

    /**
     * Requests focus only when not already held: the flag is set first and cleared if the request
     * is not granted. It returns the resulting flag, so focus already held gives true without a
     * new request.
     */
    private boolean requestAudioFocus() {
        int ret;
        if (!mHasAudioFocus) {
            mHasAudioFocus = true;
            ret = VideoAudioUtil.getInstance().gainAudioFocus(mAudioFocusListener);
            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mHasAudioFocus = false;
            }
        }

        return mHasAudioFocus;
    }

    /**
     * Streaming sources always get the state view hidden here, even when no focus is held; focus
     * is abandoned only if held.
     */
    private void abandonAudioFocus() {
        if ((mSchemeType != null && mSchemeType.isStreamingType())) {
            Log.i(TAG, "abandonAudioFocus Hide State View");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent("videoplayer.stateview.visibility").putExtra(
                            "visibility", "hide"));
        }
        if (mHasAudioFocus) {
            mHasAudioFocus = false;
            VideoAudioUtil.getInstance().abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Marks focus as held without requesting it, but only while paused by a transient loss; the
     * next play() then skips the request.
     */
    public void setHasAudioFocus() {
        if (!isPlaying() && mPausedByTransientLossOfFocus) {
            mHasAudioFocus = true;
        }
    }

    /**
     * Starts playback after a series of checks. It returns false when a check blocks or focus is
     * refused (the retry message is then posted), and true otherwise, even when the player is not
     * initialized and nothing starts.
     */
    public boolean play() {
        Log.d(TAG, "play() : start! : " + mPlayer.isInitialized());

        // A lock-screen check from VUtils blocks the start without any feedback.
        if (VUtils.getInstance().checkMoveToKnoxLockScreenOn(mContext)) {
            return false;
        }

        // During a call the start is refused with a toast. The call flag is set so the call-end
        // path schedules a resume, and a positive position is saved as the resume point.
        if (VUtils.getInstance().AudioFocusOrCallCheckingNeeded(mContext)
                && VUtils.getInstance().checkIsCalling(this)) {
            Log.e(TAG, "play() - call connect. Do not play video.");

            VUtils.getInstance().showToast(R.string.during_call);

            mPausedByCallStateChanged = true;

            long resumePos = position();
            if (resumePos > 0) {
                Log.e(TAG, "play() - call connect. Do not play video. : Save Resume position "
                        + resumePos);
                VideoServiceUtil.getInstance().setResumePosition(resumePos);
            }
            return false;
        }

        // Outside DLNA mode, a destroyed surface resets the player to a bare MediaPlayer; a new
        // open is needed before play() can succeed.
        if (!VUtils.getInstance().isDLNAmode()
                && MoviePlayer.sVideoSurfaceView != null && !MoviePlayer.sVideoSurfaceView.getSurfaceExists()) {
            mPlayer.resetPlayer();
            return false;
        }

        if (mPlayer.isInitialized()) {

            // When focus checks apply, playback starts only with focus held. A refused request
            // posts RESUME_PLAYBACK_BY_AUDIOFOCUS 500 ms later, replacing any pending one.
            if (VUtils.getInstance().AudioFocusOrCallCheckingNeeded(this)) {
                if (requestAudioFocus()) {
                    if (mHasAudioFocus) {
                        mPlayer.start();
                        // Once playback starts, the remembered streaming resume position and the
                        // SLink saved position are cleared, so position() reads the player.
                        mStreamingResumePosition = -1;
                        if (mSchemeType != null && mSchemeType.isSLink()) {
                            SLink.getInstance().resetSavedPosition();
                        }
                    } else {
                        Log.i(TAG, "play() - AudioFocus not gained. try to gain again.");
                        if (requestAudioFocus() == false) {
                            Log.i(TAG, "play() - AudioFocus not gained. do not play this time.");
                            if (mVideoPlayerHandler.hasMessages(RESUME_PLAYBACK_BY_AUDIOFOCUS))
                                mVideoPlayerHandler.removeMessages(RESUME_PLAYBACK_BY_AUDIOFOCUS);
                            mVideoPlayerHandler.sendEmptyMessageDelayed(RESUME_PLAYBACK_BY_AUDIOFOCUS, DELAY_TRY_TO_PLAY);
                            return false;
                        }
                        mPlayer.start();
                        mStreamingResumePosition = -1;
                        if (mSchemeType != null && mSchemeType.isSLink()) {
                            SLink.getInstance().resetSavedPosition();
                        }
                    }
                } else {
                    Log.i(TAG, "play() - requestAudioFocus failed. do not play this time.");
                    if (mVideoPlayerHandler.hasMessages(RESUME_PLAYBACK_BY_AUDIOFOCUS))
                        mVideoPlayerHandler.removeMessages(RESUME_PLAYBACK_BY_AUDIOFOCUS);
                    mVideoPlayerHandler.sendEmptyMessageDelayed(RESUME_PLAYBACK_BY_AUDIOFOCUS, DELAY_TRY_TO_PLAY);
                    return false;
                }
            } else {
                // Without focus checks, focus is still requested except in DLNA or direct DMC
                // mode, and playback starts whatever the result.
                if (!VUtils.getInstance().isDLNAmode() && !AsfUtil.getInstance().isDirectDmcMode()) {
                    requestAudioFocus();
                }
                mPlayer.start();
            }

            // After starting, the stored speed is reapplied and the call and user-pause flags are
            // cleared. CMD_PAUSE (102, equal to PLAYBACK_UPDATE) and START_UPDATE_PROGRESS tell
            // the UI.
            VideoServiceUtil.getInstance().setPlayerState(0);
            setPlaySpeed(mSpeed);
            mPausedByCallStateChanged = false;
            notifyChange(CMD_PAUSE);
            notifyChange(START_UPDATE_PROGRESS);
            sServiceUtil.resetPausedByUserFlag();

            VideoAudioUtil.getInstance().registerRemoteControlReceiver();

            if (Feature.isGateEnabled()) {
                String gatePath = mVideoDB.getFilePath(VideoFileInfo.getInstance(mContext).getVideoUri());
                Log.i("GATE", "<GATE-M> VIDEO_PLAYING: " + gatePath + " </GATE-M>");
            }
        }

        // Reached on every path that does not return early, including an uninitialized player, so
        // the focus retry count restarts.
        mResumePlaybackCnt = 0;
        return true;
    }

    /**
     * Stops only an initialized player. It then abandons focus unless mKeepAudioFocus is set,
     * clears the transient flag, arms the idle stop when asked, and resets track info.
     */
    private void stop(boolean releaseWakelock) {
        LogS.d(TAG, "stop() : start!");

        if (mPlayer.isInitialized()) {
            mPlayer.stop();
            notifyChange(CMD_PAUSE);
        }

        if (!mKeepAudioFocus) {
            abandonAudioFocus();
        }

        mPausedByTransientLossOfFocus = false;

        if (releaseWakelock) {
            gotoIdleState();
        }

        resetTrackInfo();
    }

    public void setKeepAudioFocus(boolean keepAudioFocus) {
        LogS.d(TAG, "setKeepAudioFocus : " + keepAudioFocus);
        mKeepAudioFocus = keepAudioFocus;
    }

    public void stop() {
        stop(true);
    }

    /**
     * Live RTSP streams are not paused, but focus is still abandoned and the idle timer armed.
     */
    public void pause() {

        if (mPlayer.isInitialized() && !isLiveStreaming()) {
            mPlayer.pause();
            notifyChange(CMD_PAUSE);
        }
        abandonAudioFocus();
        gotoIdleState();
    }

    private boolean isLiveStreaming() {
        return (mSchemeType != null && mSchemeType.isRtsp()) && (mPlayType == LIVE_PLAY);
    }

    /**
     * Used on transient focus loss. Unlike pause(), it keeps the focus listener registered and
     * makes no exception for live RTSP.
     */
    public void pauseOrStopByAlertSound() {
        if (mPlayer.isInitialized()) {
            if (VideoFileInfo.getInstance(mContext).getPauseEnable()) {
                mPlayer.pause();
            } else {
                mPlayer.stop();
            }
            notifyChange(CMD_PAUSE);
        }
        LogS.d(TAG, "pauseOrStopByAlertSound() E. mPlayer : " + mPlayer);
        gotoIdleState();
    }

    /**
     * Reaches TouchPlayer.reset() only while TouchPlayer is current; does nothing for DlnaPlayer.
     */
    public void reset() {
        mPlayer.reset();
    }

    // Schedules stopping the service after IDLE_DELAY if it stays idle
    private void gotoIdleState() {
        // Removing earlier messages first means repeated calls push the deadline out instead of
        // queuing several checks.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    }

    /**
     * Sets the player volume (0 to 1), not the stream volume; ignored before prepare.
     */
    public void setVolume(float delta) {
        if (mPlayer.isInitialized()) {
            mPlayer.setVolume(delta);
        }
    }

    public void setSoundAliveMode(int mode) {
        if (mPlayer.isInitialized()) {
            mPlayer.setSoundAliveMode(mode);
        }
    }

    /**
     * Ignored before prepare; TouchPlayer also skips it while paused.
     */
    public void setPlaySpeed(float speed) {

        if (mPlayer.isInitialized()) {
            mPlayer.setPlaySpeed(speed);
        }
    }

    /**
     * No initialization check here; TouchPlayer validates the edges itself.
     */
    public void setVideoCrop(int l, int t, int r, int b) {
        mPlayer.setVideoCrop(l, t, r, b);
    }

    /**
     * These subtitle calls pass straight through the selector; only TouchPlayer acts on them.
     */
    public void addOutbandSubTitle(String filepath, boolean isOutbandType) {
        mPlayer.addOutbandSubTitle(filepath, isOutbandType);
    }

    public void initSubtitle(String filepath, boolean isOutbandType) {
        mPlayer.initSubtitle(filepath, isOutbandType);
    }

    public void setInbandSubtitle() {
        mPlayer.setInbandSubtitle();
    }

    public void initSelectSubtitleTrack() {
        mPlayer.initSelectSubtitleTrack();
    }

    public void resetSubtitle() {
        mPlayer.resetSubtitle();
    }

    public void setSubtitleSyncTime(int synctime) {
        mPlayer.setSubtitleSyncTime(synctime);
    }

    public void startSubtitle() {
        mPlayer.startSubtitle();
    }

    /**
     * Reopens the path chosen by sServiceUtil through the active player. It returns false for the
     * CSFB call case (toast, hidden state view, position saved) or an IOException. Otherwise it
     * returns true, even when no path was available and nothing was opened.
     */
    public boolean startPlay() {
        Log.d(TAG, "startPlay");
        mCMDAction = CMD_NOACTION;
        mCMDCheckCnt = 0;
        boolean ret = false;
        if (Feature.CHINA_CSFB_STREAMING && mSchemeType != null && mSchemeType.isStreamingType()
                && VUtils.getInstance().AudioFocusOrCallCheckingNeeded(mContext) && mDrmUtil != null
                && !mDrmUtil.checkIsWifiEnabled() && !mDrmUtil.checkIsNetworkConnected()
                && VUtils.getInstance().checkIsCalling(this)) {
            Log.e(TAG, "startPlay() - call connect. Do not play video.");
            VUtils.getInstance().showToast(R.string.during_call);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent("videoplayer.stateview.visibility").putExtra(
                            "visibility", "hide"));
            long resumePos = position();
            if (resumePos > 0) {
                Log.e(TAG, "startPlay() - call connect. Do not play video. : Save Resume position "
                        + resumePos);
                VideoServiceUtil.getInstance().setResumePosition(resumePos);
            }
        } else {
            try {
                if (sServiceUtil != null && sServiceUtil.getProperPathToOpen() != null) {
                    mPlayer.setDataSourcePrepare(Uri.parse(sServiceUtil.getProperPathToOpen()));
                } else {
                    LogS.d(TAG, "mPlayer.startPlay() : mServiceUtil or mServiceUtil.getProperPathToOpen() is null");
                }
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "IOException occured  1 :" + e.toString());
            }
        }
        return ret;
    }

    /**
     * Clears all cached track info in the shared TrackInfoUtil.
     */
    public void resetTrackInfo() {
        TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();
        if (trackInfoUtil != null) {
            LogS.d(TAG, "resetTrackInfo()");
            trackInfoUtil.resetAllTrackInfo();
        }
    }

    public Bitmap getCurrentFrame() {
        return (mPlayer != null) ? mPlayer.getCurrentFrame() : null;
    }

    /**
     * Lets in-process clients get this service instance from the binder.
     */
    public class LocalBinder extends Binder {
        public MoviePlaybackService getService() {
            return MoviePlaybackService.this;
        }
    }

    /**
     * Delegates to the current player, whose changePlayer swaps the selector's target.
     */
    public void changePlayer(int mode) {
        mPlayer.changePlayer(mode);
    }

    public boolean isPausedByTransientLossOfFocus() {
        LogS.v(TAG, "isPausedByTransientLossOfFocus : " + mPausedByTransientLossOfFocus);
        return mPausedByTransientLossOfFocus;
    }

    /**
     * On API levels above 17 it calls the activity manager's setProcessForeground through
     * reflection. It does so only with APP_IN_APP, a live activity and no app-in-app exit; a
     * SecurityException is logged. Older levels use startForeground with the dummy notification,
     * and stopForeground.
     */
    private void manageProcessForeground(boolean isForeground) {

        if (Build.VERSION.SDK_INT > 17) {
            try {
                if (Feature.APP_IN_APP && sMainActivity != null && !sMainActivity.getExitByAppinApp()) {
                    LogS.d(TAG, "manageProcessForeground() : setProcessForeground = " + isForeground);
                    MethodReflector.invoke(mAm, MethodReflector.getMethod(IActivityManager.class, "setProcessForeground", IBinder.class, int.class, boolean.class), mForegroundToken, android.os.Process.myPid(), isForeground);
                }
            } catch (SecurityException e) {
                Log.e(TAG, "manageProcessForeground - SecurityException ");
            }
        } else {
            if (isForeground) {
                startForeground(mServiceStartId, mNotificationDummy);
            } else {
                stopForeground(true);
            }
        }
    }
}
