/*
 * Plays one video inside a floating mini-player window that the host service owns, driving a
 * single MediaPlayer through its lifecycle. The surface callbacks start the work: surfaceCreated
 * calls openVideo, which picks a data source, attaches listeners and a WebVTT subtitle controller,
 * then prepares asynchronously. When preparation finishes, onPrepared applies the volume and any
 * pending seek, and starts playback if a start was already requested. Two fields, mCurrentState
 * and mTargetState, record what the player is doing and what the caller asked for, and most public
 * methods read or update both. Audio focus changes pause, resume or fade the volume through a
 * Handler, and play state and metadata are broadcast to remote-control listeners.
 */
package com.sec.android.app.videoplayer.miniapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.SubtitleController;
import android.media.TimedText;
import android.media.WebVttRenderer;
import android.media.audiofx.SoundAlive;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.samsung.android.motion.MREvent;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.MotionManager;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.subtitle.SubtitleCaptioningMgr;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.view.VideoSurfaceView;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Overrides the parent's listener setters so outer callers are notified only after this view has
 * updated its own state from the matching MediaPlayer callback.
 */
public class MiniVideoSurface extends VideoSurfaceView {
    private String TAG = MiniVideoSurface.class.getSimpleName();
    /**
     * Message codes for mVideoPlayerHandler. Before one is scheduled, both are removed, so only
     * one fade ramp is ever queued.
     */
    private static final int FADEOUT = 0;
    private static final int FADEIN = 1;
    /**
     * Sizes both mSubtitleTempText and the selected-track array, so every track index that
     * onTimedText or selectSubtitle writes into them must be below 50.
     */
    private static final int MAX_MULTI_SUBTITLE = 50;

    private OnSizeChangedListener mOnSizeChangedListener = null;
    private OnPauseListener mOnPauseListener = null;
    private OnStartListener mOnStartListener = null;

    private Context mContext;
    private Uri mUri;
    /**
     * Cached clip length in milliseconds. -1 means not yet known; openVideo resets it and
     * getDuration fills it lazily.
     */
    private int mDuration;

    private MotionManager mMotionManager;

    /**
     * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as states where
     * the player accepts playback calls; ERROR, IDLE and PREPARING are excluded.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * Created in initVideoView as non-reference-counted, so setWakeMode can be called repeatedly
     * without stacking acquires.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * mCurrentState follows the player; mTargetState records the caller's request, so a start()
     * made while preparing is carried out by onPrepared or surfaceChanged.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; openVideo does nothing until both
     * this and mUri are non-null.
     */
    private SurfaceHolder mSurfaceHolder = null;
    private SubtitleController mSubtitleController;
    private MediaPlayer mMediaPlayer = null;

    /**
     * Assigned only in the two-argument constructor, by casting the Context, so views built
     * through the other constructors have no service.
     */
    private MiniVideoPlayerService miniService = null;
    private MiniVideoSubtitleUtil mSubtitleUtil;
    /**
     * False when getDuration reports no positive length. pause() then stops playback instead of
     * pausing.
     */
    private boolean mIsPauseEnable = true;
    /**
     * Set by the two info codes for streams without video, and cleared once a non-zero video size
     * is reported or playback stops.
     */
    private boolean mIsAudioOnlyClip = false;

    private int mSeekWhenPrepared;  // recording the seek position while preparing
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Latest text per subtitle track index, used to merge several selected tracks into one
     * caption; allocated anew by startTimedText in multi-subtitle mode.
     */
    private String[] mSubtitleTempText = null;
    private String mSubtitleText = "";

    private boolean mPercentchecker = false;
    /**
     * Taken lazily from the service the first time a listener or openVideo needs it.
     */
    private SchemeType mSchemeType = null;
    /**
     * Effect bound to the player's audio session; created on the first enable and released on
     * disable or release.
     */
    private SoundAlive mSA = null;

    /**
     * Preset passed to the effect. setSoundAliveMode stores it after converting it with
     * getSoundAliveMode.
     */
    private int mSoundAliveMode = 0xa;

    /**
     * Raised from outside through setVideoRenderingStarted; cleared on open, completion and stop
     * so each clip starts unflagged.
     */
    private boolean mIsVideoRenderingStarted = false;
    /**
     * While true, start() returns early whenever the screen is on.
     */
    private boolean mIsCoverClosed = false;
    /**
     * Volume shared by onPrepared and the fade handler, so a duck or gain fade continues from the
     * last value set rather than from full volume.
     */
    private float   mCurrentVolume = 1.0f;

    /**
     * Receives the player's new video size after each change.
     */
    interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Reads the size back from the player instead of using the callback arguments, then
     * re-evaluates whether pausing is possible.
     */
    MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // Only a real, non-zero size clears the audio-only flag; a 0x0 report leaves the flag
            // from onInfo as it is.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                mIsAudioOnlyClip = false;
            }

            if (mOnSizeChangedListener != null) {
                mOnSizeChangedListener.onSizeChanged(mVideoWidth, mVideoHeight);
            }

            // getDuration returns -1 outside a playback state, so a size report that arrives
            // before preparation finishes disables pausing until onPrepared evaluates it again.
            if (getDuration() <= 0) {
                mIsPauseEnable = false;
            } else {
                mIsPauseEnable = true;
            }
        }
    };

    interface OnPauseListener {
        void onPause();
    }

    interface OnStartListener {
        void onStart();
    }

    /**
     * Runs once per openVideo, after prepareAsync completes, and turns a recorded target state
     * into actual playback.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            Log.d(TAG, "OnPreparedListener start");
            // Must be set before the outer callback and before seekTo below: seekTo sends the seek
            // to the player only when isInPlaybackState is true, which needs PREPARED.
            mCurrentState = STATE_PREPARED;

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mMediaPlayer);
            }

            // Starting volume comes from the shared audio helper and is stored so a later fade
            // steps from it.
            mCurrentVolume = VideoAudioUtil.getInstance().getImplicitVideoVolume();
            Log.d(TAG, "onPrepared() vol:" + mCurrentVolume);
            mp.setVolume( mCurrentVolume, mCurrentVolume);

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // A position saved through setSeekPosition or an earlier seekTo is applied here;
            // seekTo then clears mSeekWhenPrepared so it is not applied again.
            int seekToPosition = mSeekWhenPrepared;

            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }

            // A non-positive duration, such as an unknown stream length, disables pausing for this
            // clip.
            if (getDuration() <= 0) {
                mIsPauseEnable = false;
            } else {
                mIsPauseEnable = true;
            }

            // Starts only if start() was requested before preparation finished. Otherwise the wake
            // lock taken in openVideo is released, and the empty view is shown for a clip that
            // reports no video size while the background view is hidden.
            if (mTargetState == STATE_PLAYING) {
                start();
            } else {
                if (miniService.isBackgroundViewVisible() == false &&
                    mVideoWidth == 0 && mVideoHeight == 0) {
                    miniService.setVisibleEmptyView(View.VISIBLE);
                }
                setWakeMode(false);
            }

            // Keeps a visible button controller in step with the new playing or paused state.
            if (Feature.SUPPORT_AIA_CONTROLLER) {
                if (miniService.getBtnController() != null &&
                    miniService.getBtnController().isShowing()) {
                    miniService.getBtnController().updatePausePlayBtn();
                }
            }

            // Triggers onMeasure again so the view resizes to the video dimensions just read.
            requestLayout();
        }
    };

    /**
     * Sets both states to COMPLETED, so a later resume() finds neither PAUSED, PLAYING nor
     * PREPARED and reopens the clip from the start.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            setWakeMode(false);
            resetVideoRenderingStarted();

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    };

    /**
     * Records the error in both states and forwards it. Returning true stops MediaPlayer from also
     * calling the completion listener, whatever the outer listener returns.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Log.d(TAG, "onError: " + framework_err + "," + impl_err);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (mOnErrorListener != null) {
                if (mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err)) {
                }
            }
            return true;
        }
    };

    /**
     * Forwards every info event first, then handles the subtitle and audio-only codes. Returning
     * false reports the event as not consumed.
     */
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mMediaPlayer, arg1, arg2);
            }

            switch (arg1) {

                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogS.d(TAG, "mInfoListener. MEDIA_INFO_METADATA_UPDATE E");
                    // When metadata updates, registers the player's outband subtitle tracks (read
                    // through reflection), reselects subtitles and passes the event to the
                    // subtitle helper.
                    TrackInfoUtil.getInstance().addOutbandTextTrackInfo((MediaPlayer.TrackInfo[]) MethodReflector.invoke(mp, MethodReflector.getMethod(MediaPlayer.class, "getOutbandSubtilteTrackInfo")));
                    selectSubtitle();
                    mSubtitleUtil.processWebVTTOutband(arg1);
                    break;

                case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    LogS.d(TAG, "mInfoListener. MEDIA_INFO_UNSUPPORTED_SUBTITLE E");
                    mSubtitleUtil.processWebVTTOutband(arg1);
                    break;

                case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    LogS.d(TAG, "mInfoListener. MEDIA_INFO_SUBTITLE_TIMED_OUT E");
                    mSubtitleUtil.processWebVTTOutband(arg1);
                    break;

                // streaming clip without a video track
                case 10951:
                case 10973:
                    mIsAudioOnlyClip = true;
                    break;
            }
            return false;
        }
    };

    /**
     * Delivers timed text to the service's subtitle view. In multi-subtitle mode, lines from
     * several tracks are combined into one caption.
     */
    private final MediaPlayer.OnTimedTextListener mOnTimedTextListener = new MediaPlayer.OnTimedTextListener() {

        public void onTimedText(MediaPlayer mp, TimedText text) {
            // Defaults used if the lookups below return nothing: a missing track index becomes 0
            // and a missing start time stays -1.
            int textIndex = -1, textStartTimeMS = -1;
            String textString = "";

            Log.d(TAG, "mini onTimedText start");

            if (miniService != null && miniService.mMiniSubtitle != null) {
                if (text != null) {
                    try {
                        // Reads two integer values from the TimedText through reflection with
                        // fixed keys; the first gives the track index for mSubtitleTempText.
                        Object obj = MethodReflector.invoke(text, MethodReflector.getMethod(TimedText.class, "getObject", int.class), 3017);
                        textIndex = obj == null ? 0 : (Integer) obj;
                        obj = MethodReflector.invoke(text, MethodReflector.getMethod(TimedText.class, "getObject", int.class), 7);
                        textStartTimeMS = obj == null ? -1 : (Integer) obj;
                        textString = text.getText();

                        LogS.i(TAG, "onTimedText(). textIndex : " + textIndex
                                + " textStartTimeMS : " + textStartTimeMS
                                + " text = " + textString);

                        // A null text becomes empty so the concatenation below never yields the
                        // literal word null.
                        if (textString == null) {
                            textString = "";
                        }

                        // Stores this track's line, then rebuilds the caption in selection order,
                        // joined with CRLF. Example: selected tracks 2 and 5 with count 2,
                        // temp[2]="Hi", temp[5] null: gives "Hi\r\n".
                        if (miniService.mMiniSubtitle.getIsMultiSubtitle() &&
                            miniService.mMiniSubtitle.getSelectedSubtitleIndex() != null) {
                            // Clearing and then appending leaves the slot holding only the newest
                            // line for that track.
                            mSubtitleTempText[textIndex] = "";
                            mSubtitleTempText[textIndex] += textString;
                            int idx;
                            mSubtitleText = "";
                            for (int i = 0; i < miniService.mMiniSubtitle.mSelectedSubtitleIndex.length; i++) {
                                idx = miniService.mMiniSubtitle.mSelectedTrackIndex[i];
                                mSubtitleText += (mSubtitleTempText[idx] == null ? ""
                                        : mSubtitleTempText[idx]);

                                if (i != miniService.mMiniSubtitle
                                        .getMultiSelectSubtitleCount() - 1) {
                                    mSubtitleText += "\r\n";
                                }
                            }

                            miniService.mMiniSubtitle.updateSubtitle(mSubtitleText);
                        } else {
                            LogS.i(TAG, "onTimedText() - , text = " + textString);
                            miniService.mMiniSubtitle.updateSubtitle(textString);
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "IllegalArgumentException");
                    }

                } else {
                    // A null TimedText means the current cue has ended, so the subtitle view is
                    // cleared.
                    miniService.mMiniSubtitle.clearSubtitle();
                }
            }
        }
    };

    /**
     * Surface lifecycle drives the player: creation opens it, a matching size change may start it,
     * and destruction releases it.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                int h) {
            Log.d(TAG, ">>>>>>> mini surfaceChanged <<<<<<<");
            // Starts only when a start was requested and the surface has the video's exact size,
            // reapplying any pending seek first.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);

            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, ">>>>>>> mini surfaceCreated <<<<<<<");
            // openVideo is deferred until here when setVideoURI ran before the surface existed.
            mSurfaceHolder = holder;
            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, ">>>>>>> mini surfaceDestroyed <<<<<<<");
            // The holder is cleared first so openVideo cannot run on a dead surface. release(true)
            // also resets the target state, so a later prepare does not auto-start.
            mSurfaceHolder = null;
            resetSubtitleController();
            release(true);
        }
    };

    /**
     * True only while playback is paused by a transient focus loss. It lets AUDIOFOCUS_GAIN
     * resume, and makes pause() and stopPlayback() keep the focus.
     */
    boolean mPausedByTransientLossOfFocus = false;
    /**
     * Static, so every instance in the process shares one focus flag.
     */
    private static boolean mHasAudioFocus = false;

    /**
     * Maps focus changes to a fade to 20 percent, a resumable pause, a final pause, or a resume or
     * fade back up.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange focusChange : " + focusChange);
            // Without a player there is nothing to control, so the focus is given up.
            if (mMediaPlayer == null) {
                Log.d(TAG,"abandonAudioFocus listener");
                abandonAudioFocus();
                return;
            }
            switch (focusChange) {
                // Ducking lowers the volume over time through FADEOUT instead of pausing.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mVideoPlayerHandler.removeMessages(FADEOUT);
                    mVideoPlayerHandler.removeMessages(FADEIN);
                    mVideoPlayerHandler.sendEmptyMessageDelayed(FADEOUT, 20);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mHasAudioFocus = false;
                    if (isPlaying()) {
                        Log.d(TAG, "mAudioFocusListener. pause by alert sound");
                        // The flag is set before pause() so that pause keeps the focus, which
                        // allows the later GAIN to resume playback.
                        mPausedByTransientLossOfFocus = true;
                        pause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        // Clearing the flag first makes pause() abandon the focus, and prevents a
                        // later GAIN from resuming.
                        mPausedByTransientLossOfFocus = false;
                        pause();
                    }
                    Log.d(TAG, "abandonAudioFocus for AUDIOFOCUS_LOSS");
                    mHasAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Resumes only playback that this listener paused. Any other gain fades the
                    // volume back in.
                    if (!isPlaying() && mPausedByTransientLossOfFocus) {
                        mPausedByTransientLossOfFocus = false;
                        mHasAudioFocus = true;
                        // On folder models, a closed folder with the sub_lcd_auto_lock setting at
                        // 1 keeps playback paused. The flag is already cleared, so a later gain
                        // will not resume it either.
                        if (Feature.IS_DUAL_LCD && Feature.IS_FOLDER_TYPE) {
                            Configuration config = mContext.getResources()
                                                           .getConfiguration();
                            if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES
                                    && android.provider.Settings.System.getInt(
                                    mContext.getContentResolver(),
                                    "sub_lcd_auto_lock", 0) == 1) {
                                LogS.d(TAG,
                                        "mAudioFocusListener. folder close && auto lock");
                                return;
                            }
                        }
                        resume();
                    } else {
                        // FADEIN starting from 1.0 first drops the volume to 0 and then ramps back
                        // up.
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
     * Updates the loading dialog with the download percentage, only for RTSP schemes.
     */
    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (miniService == null) {
                Log.w(TAG,
                    "mBufferingUpdateListener - miniService is NULL : " +
                        percent);
                return;
            }

            if (mSchemeType == null) {
                mSchemeType = miniService.getSchemeType();
            }

            LogS.i(TAG, "mBufferingUpdateListener - total download : " +
                    percent);

            if (isBufferingStreamingType()) {
                if (mPercentchecker == false) {
                    // With a percent of 45 the dialog shows the Buffering string, a newline, then
                    // 45 followed by the percent string.
                    miniService.changeLoadingDialogText(mContext
                            .getString(R.string.Buffering) +
                        "\n" + percent +
                        mContext.getString(R.string.percent));
                }
                if (percent == 100) {
                    mPercentchecker = false;
                } else {
                    mPercentchecker = false;
                    // For any value below 100 the loading dialog is made visible.
                    miniService.setVisibilityLoadingDialog(View.VISIBLE);
                }
            }
        }
    };

    /**
     * A null argument is logged and ignored, leaving the previous helper in place; selectSubtitle
     * and addOutbandSubTitleinVideoClip call the helper without a null check.
     */
    public void setSubtitleUtil(MiniVideoSubtitleUtil subtitleUtil) {
        if (subtitleUtil != null) {
            mSubtitleUtil = subtitleUtil;
        } else {
            Log.e(TAG, "setSubtitleUtil. subtitleUtil is NULL");
        }
    }

    /**
     * Does not call initVideoView, so this path sets no mContext, wake lock or surface callback.
     */
    public MiniVideoSurface(Context context) {
        super(context);
    }

    /**
     * Initializes the view but leaves miniService null.
     */
    public MiniVideoSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initVideoView();
    }

    /**
     * The Context must be a MiniVideoPlayerService, otherwise the cast throws ClassCastException.
     */
    public MiniVideoSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        miniService = (MiniVideoPlayerService) mContext;
        initVideoView();
    }

    /**
     * Measures 1x1 until a player exists or while the video size is 0x0. In large mode the video
     * aspect ratio is fitted inside the resolved size; otherwise the default sizing is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 1;
        int height = 1;

        if (mMediaPlayer != null) {
            int viewWidth = mVideoWidth;
            int viewHeight = mVideoHeight;

            width = resolveAdjustedSize(viewWidth, widthMeasureSpec);
            height = resolveAdjustedSize(viewHeight, heightMeasureSpec);

            if (viewWidth > 0 && viewHeight > 0) {
                if (MiniVideoPlayerService.mLarge) {
                    // Compares aspect ratios by cross-multiplying. Example: 1920x1080 in an exact
                    // 800x800 spec gives 1920*800 >= 1080*800, so height = 800*1080/1920 = 450.
                    if (viewWidth * height >= viewHeight * width) {
                        height = width * viewHeight / viewWidth; // surface size
                                                                 // higer than
                                                                 // original
                    } else {
                        width = height * viewWidth / viewHeight; // surface size
                                                                 // wider than
                                                                 // original
                    }
                } else {
                    // getDefaultSize takes the spec size for AT_MOST and EXACTLY and the video
                    // size only for UNSPECIFIED, so this mode need not keep the aspect ratio.
                    width = getDefaultSize(mVideoWidth, widthMeasureSpec);
                    height = getDefaultSize(mVideoHeight, heightMeasureSpec);
                }
            } else if (viewWidth == 0 && viewHeight == 0) {
                width = 1;
                height = 1;
            }
        }
        super.setMeasuredDimension(width, height);
    }

    /**
     * Like View.resolveSize without state bits. Example: a desired 1920 under AT_MOST 800 gives
     * 800; under EXACTLY 800 it also gives 800; under UNSPECIFIED it gives 1920.
     */
    @Override
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Resets the size and state fields, registers the surface callback that drives the player, and
     * builds the wake lock and, where supported, the flip-to-pause motion listener.
     */
    private void initVideoView() {
        mIsAudioOnlyClip = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        getHolder().addCallback(mSHCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;

        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while held; ON_AFTER_RELEASE resets the user activity timer when
        // the lock is released.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ON_AFTER_RELEASE,
                "MiniMoviePlayer-Sleep");
        // Without reference counting, one release() frees the lock however many times it was
        // acquired.
        mWakeLock.setReferenceCounted(false);

        if (Feature.SUPPORT_FLIP_PAUSE) {
            mMotionManager = new MotionManager(getContext(),
                new MotionManager.OnMotionListener() {
                    @Override
                    public void onMotionListener(MREvent event) {
                        Log.i(TAG, "motion : " + event);
                        switch (event.getMotion()) {
                            // flip motion
                            case 10:
                                VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
                                // A flip pauses only when audio goes neither to a wired headset
                                // nor to the isAudioPathBT path. Clearing the flag keeps a later
                                // focus gain from resuming.
                                if (!audioUtil.isWiredConnected() &&
                                    !audioUtil.isAudioPathBT()) {
                                    if (isPlaying()) {
                                        pause();
                                    }
                                    mPausedByTransientLossOfFocus = false;
                                }
                                break;
                        }
                    }
                });
        }
    }

    /**
     * Opens at once if the surface already exists; otherwise surfaceCreated opens the clip later.
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Fully tears down the player and returns both states to IDLE. Unlike pause, it also releases
     * the player.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            if (mMotionManager != null) {
                mMotionManager.unregisterMotionListener();
            }

            // stop() and the effect shutdown run only when the player is in a playback state; the
            // release below happens in every case.
            if (isInPlaybackState()) {
                mMediaPlayer.stop();
                // Sent after stop(), so listeners receive the not-playing status.
                sendBTbroadcast(SEND_TO_BT_PLAYSTATUS);
                if (Feature.SOUNDALIVE_FX_SEC) {
                    setEnableSoundAlive(mMediaPlayer, false);
                }
            }

            resetVideoRenderingStarted();
            // A transient-loss pause keeps the focus so the coming GAIN can still reach the
            // listener.
            if (!mPausedByTransientLossOfFocus) {
                abandonAudioFocus();
            }
            MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setAIAContext", boolean.class), false);
            mMediaPlayer.release();
            mMediaPlayer = null;
            mIsAudioOnlyClip = false;
            // When pausing was not possible, the empty and exit layouts are shown once playback
            // stops.
            if (!mIsPauseEnable && miniService != null) {
                miniService.setVisibleEmptyView(View.VISIBLE);
                miniService.setVisibleExitLayout(View.VISIBLE);
            }
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
            setWakeMode(false);
            requestLayout();
            invalidate();
        }
    }

  /**
   * Creates the effect on the player's audio session if needed. Enabling applies the stored
   * preset, and disabling releases the effect and clears mSA so the next enable creates a new one.
   * Failures are only printed.
   */
  private void setEnableSoundAlive(MediaPlayer mp, boolean mode) {
      try {
          if (mSA == null) {
              mSA = new SoundAlive(0, mp.getAudioSessionId());
          }

          if (mSA != null) {
            mSA.setEnabled(mode);
            if (mode) {
              LogS.d(TAG, "setEnableSoundAlive New usePreset "
                      + mSoundAliveMode);
              mSA.usePreset((short) mSoundAliveMode);
            } else {
              mSA.release();
              mSA = null;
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
     * Stores the position for onPrepared to apply; it does not seek a player that is already
     * prepared.
     */
    public void setSeekPosition(int pos) {
        LogS.d(TAG, "setSeekPosition. pos : " + pos);
        mSeekWhenPrepared = pos;
    }

    public int getSeekPosition() {
        return mSeekWhenPrepared;
    }

    /**
     * Builds a new player for mUri, or the service's current path for isAllShareList schemes, and
     * starts async preparation. Failures go through mErrorListener.
     */
    public void openVideo() {
        Log.d(TAG, "mini openVideo() start");

        // Both the URI and the surface are required. The method is therefore called from both
        // setVideoURI and surfaceCreated, and only the later of the two proceeds.
        if (mUri == null || mSurfaceHolder == null) {
            Log.d(TAG, "openVideo() uri null or surfaceholder null");
            return;
        }

        resetVideoRenderingStarted();

        // Any previous player is dropped first, so at most one player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if( mSchemeType == null){
            mSchemeType = miniService.getSchemeType();
        }
        String path = null;
        if(mSchemeType.isAllShareList()){
            path = miniService.getCurPlayingPath();
        }else{
            path = mUri.toString();
        }
        // The player was already released above, so this only frees the sound effect.
        release(false);

        if (mSchemeType.isAllShareList() && path != null &&
                path.startsWith("http://")) {
            String s = "ss";
            s += path;
            path = "";
            path += s;
        }
        String modified_path = null;
        // Looks up the mime type in VideoDB, falling back to the service's value.
        if (path != null && path.startsWith("sshttp://") && VideoDB.getInstance() != null) {
            String mimeType = VideoDB.getInstance().getMimeType(
                    VideoFileInfo.getInstance(mContext).getVideoUri());
            if (mimeType == null) {
                mimeType = miniService.getMimeType();
            }

            if (mimeType != null && mimeType.startsWith("application/x-dtcp1")) {
                modified_path = path + "??" + mimeType;

                String seekMode = VideoDB.getInstance().getSeekModeForAllShare(
                        VideoFileInfo.getInstance(mContext).getVideoUri());
                if (seekMode == null) {
                    seekMode = miniService.getSeekMode();
                }

                if (seekMode != null) {
                    modified_path = modified_path + "&&" + seekMode;
                } else {
                    Log.e(TAG, "DTCP seekMode is NULL");
                }
            }
        }

        try {
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            // Cleared so getDuration reads the new clip's length rather than the previous cached
            // value.
            mDuration = -1;
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnTimedTextListener(mOnTimedTextListener);

            // A WebVTT-capable controller is anchored to this view, so subtitle sources added
            // later render over the video.
            mSubtitleController = new SubtitleController(mContext,
                    mMediaPlayer.getMediaTimeProvider(),
                    mMediaPlayer);
            mSubtitleController.registerRenderer(new WebVttRenderer(mContext));
            mMediaPlayer.setSubtitleAnchor(mSubtitleController, this);

            // Picks the data source: content URIs and the modified path go through Uri.parse with
            // the context; any other path is passed as a plain string.
            if (path.startsWith("content://")) {
                mMediaPlayer.setDataSource(mContext, Uri.parse(path));
            } else if (modified_path != null) {
                mMediaPlayer.setDataSource(mContext, Uri.parse(modified_path));
            } else {
                mMediaPlayer.setDataSource(path);
            }

            // Sets the player's AIA context through reflection; release and stopPlayback turn it
            // off again.
            MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setAIAContext", boolean.class), true);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation is asynchronous, and the wake lock is held through it. onPrepared or a
            // later pause releases it if playback does not start.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            setWakeMode(true);

        } catch (IOException ex) {
            Log.e(TAG, "IOException - Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN,0);
        } catch (IllegalStateException ex) {
            Log.e(TAG, "IllegalStateException - Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN,0);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "IllegalArgumentException - Unable to open content: " + mUri, ex);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN,0);
        }
    }

    /**
     * Outer callbacks are kept here rather than passed to the player; the internal listeners above
     * forward to them.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    private MediaPlayer.OnErrorListener mOnErrorListener;

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    private MediaPlayer.OnInfoListener mOnInfoListener;

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnSizeChangeListener(OnSizeChangedListener l) {
        mOnSizeChangedListener = l;
    }

    /**
     * Releases the effect and player. With cleartargetstate false the requested state survives, so
     * a reopen can still auto-start.
     */
    private void release(boolean cleartargetstate) {
        Log.d(TAG, "mini release() start");
        // The effect is freed even when there is no player.
        if (mSA != null) {
            mSA.release();
            mSA = null;
        }
        if (mMediaPlayer != null) {
            if (mMotionManager != null) {
                mMotionManager.unregisterMotionListener();
            }
            mMediaPlayer.reset();
            if (cleartargetstate) {
                MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setAIAContext", boolean.class), false);
            }

            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;

            // Example: suspend() releases with false, leaving a target of PLAYING. resume() then
            // sees IDLE and calls openVideo, and onPrepared starts playback.
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
            setWakeMode(false);
        }
    }

    /**
     * Lets the parent handle the event and always returns false, so this view never consumes
     * touches here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return false;
    }

    /**
     * Starts playback if the player is ready, or records the request for onPrepared. With the
     * screen off, a closed cover or an active call, it returns without recording a target.
     */
    public void start() {

        PowerManager pm = (PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE);

        VideoAudioUtil.getInstance().registerRemoteControlReceiver();

        // With the screen off, only the service views are updated; the player is not touched and
        // mTargetState is not changed.
        if (!pm.isScreenOn()) {
            miniService.setVisibleExitLayout(View.VISIBLE);
            miniService.setVisibilityLoadingDialog(View.INVISIBLE);
            miniService.setVisibleEmptyView(View.GONE);

        } else {
            if (mIsCoverClosed) {
                LogS.e(TAG, "start() : Cover Closed!");
                return;
            }

            if (mMotionManager != null) {
                mMotionManager.registerMotionListener();
            }

            // Before preparation this block is skipped, but mTargetState is still set to PLAYING
            // below so onPrepared or surfaceChanged starts later.
            if (isInPlaybackState()) {
                Log.d(TAG, "start() before");

                // Subtitle setup is redone on every start, before the player begins.
                startTimedText();

                // Refuses to start during a call, showing a toast and hiding the loading dialog.
                if (VUtils.getInstance4PopupPlayer()
                        .AudioFocusOrCallCheckingNeeded(mContext)) {
                    if (VUtils.getInstance4PopupPlayer().checkIsCalling(
                            mContext)) {
                        LogS.e(TAG, "start(). call connect.");
                        VUtils.getInstance4PopupPlayer().showToast(
                                R.string.during_call);

                        if (miniService != null) {
                            miniService
                                    .setVisibilityLoadingDialog(View.INVISIBLE);
                        }
                        return;
                    }
                }

                // A refused focus request is only logged; playback still starts.
                if (requestAudioFocus() == false) {
                    LogS.e(TAG, "start() : requestAudioFocus() is false");
                }

                LogS.d(TAG, "start() go");

                // The empty and audio-only views are hidden only for clips known to have video.
                if (miniService != null && mIsAudioOnlyClip == false) {
                    miniService.setVisibleEmptyView(View.GONE);
                    miniService.setVisibleAudioOnlyView(View.GONE);
                }
                mMediaPlayer.start();
                sendBTbroadcast(SEND_TO_BT_PLAYSTATUS);
                sendBTbroadcast(SEND_TO_BT_METADATA);
                if (Feature.SOUNDALIVE_FX_SEC) {
                    setEnableSoundAlive(mMediaPlayer, true);
                }

                // Any earlier transient-focus pause has now been resumed, so the flag is cleared.
                mPausedByTransientLossOfFocus = false;

                if (mOnStartListener != null) {
                    mOnStartListener.onStart();
                }
                mCurrentState = STATE_PLAYING;
                setWakeMode(true);
            }
            mTargetState = STATE_PLAYING;
        }
    }

    /**
     * Prepares subtitles for playback: allocates the multi-track buffer and sets a player
     * parameter when several tracks are shown, refreshes inband track info, then attaches the
     * outband file or selects an inband track.
     */
    public void startTimedText() {
        LogS.d(TAG, "startTimedText E");
        if (mMediaPlayer != null && miniService != null
                && miniService.mMiniSubtitle.getIsMultiSubtitle()) {
            // A new array is made on each start, so lines kept from before are dropped.
            mSubtitleTempText = new String[MAX_MULTI_SUBTITLE];

            MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setParameter", int.class, int.class), 31502, 3);
        }

        if (mMediaPlayer != null && miniService != null) {
            TrackInfoUtil trackinfo = TrackInfoUtil.getInstance();
            try {
                // Inband track info is read through reflection; failures are printed and the
                // subtitle selection below still runs.
                trackinfo.updateInbandTrackinfo((MediaPlayer.TrackInfo[]) MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getInbandTracksInfo")));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }  catch (RuntimeException e) {
              e.printStackTrace();
            }

            // Runs only when subtitles are active: a subtitle file means outband, otherwise an
            // inband track is selected.
            if (miniService.mMiniSubtitle.getSubtitleActive()) {
                String subtitleFile = miniService.mMiniSubtitle
                        .getSubtitleFile();
                LogS.d(TAG, "startTimedText. subtitleFile : " + subtitleFile);
                if (subtitleFile != null) {
                    Log.d(TAG, "startTimedText. outbandsubtitle! " + addOutbandSubTitleinVideoClip(subtitleFile));
                } else {
                    Log.d(TAG, "startTimedText. inbandsubtitle! "
                            + selectSubtitle());
                }
            }
        }
    }

    /**
     * Returns the language of the first track whose type is timed text or 107. It returns null
     * when there is no player or no such track.
     */
    public String getTimedTextLanguage() {
        String language = null;
        if (mMediaPlayer == null) {
            return language;
        }

        MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
        if (trackInfo != null) {
            for (int i = 0; i < trackInfo.length; i++) {
                if ((trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
                        || (trackInfo[i].getTrackType() == 107)) {

                    language = trackInfo[i].getLanguage();

                    Log.v(TAG, "getTimedTextLanguage : " + language);
                    return language;
                }
            }
            Log.v(TAG, "getTimedTextLanguage : NULL");
        }
        return language;
    }

    /**
     * Replaces any outband subtitle source with the given file and returns true once it is added
     * or selected. A missing player, an empty path or any caught exception gives false.
     */
    private boolean addOutbandSubTitleinVideoClip(String filepath) {
        LogS.d(TAG, "addOutbandSubTitleinVideoClip");
        if (mMediaPlayer == null) {
            return false;
        }
        if (filepath == null || filepath.isEmpty()) {
            return false;
        }

        TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();
        // Old outband track info and player sources are cleared first, so only this file's tracks
        // remain.
        trackInfoUtil.clearOutbandTextTrack();

        try {
            MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "removeOutbandTimedTextSource"));
            MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "removeOutbandSubtitleSource"));

            // WebVTT files go through the subtitle source API
            if(mSubtitleUtil.getSubtitleFileTyp() == 105){
                LogS.d(TAG, "addOutbandSubTitle. WebVTT type so we call another API");
                // This branch returns before selectSubtitle, leaving display to the WebVTT
                // controller.
                mMediaPlayer.addSubtitleSource(new FileInputStream(filepath),
                        MediaFormat.createSubtitleFormat(
                                "text/vtt",
                                "und"));
                return true;

            }

            // Other files are added as SubRip through reflection; their track info is then
            // registered and a track selected.
            MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "addTimedTextSourceSEC", String.class, String.class), filepath, "application/x-subrip");
            trackInfoUtil.addOutbandTextTrackInfo((MediaPlayer.TrackInfo[]) MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getOutbandTimedTextTrackInfo")));

            if (selectSubtitle()) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
          e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Pauses a playing clip, or notes the request during preparation. Clips that cannot pause are
     * stopped instead.
     */
    public void pause() {

        // The flip listener is removed on every pause; start() registers it again.
        if (mMotionManager != null) {
            mMotionManager.unregisterMotionListener();
        }

        if (isInPlaybackState()) {
            if (!mIsPauseEnable) {
                stopPlayback();
                return;
            }
            mMediaPlayer.pause();
            sendBTbroadcast(SEND_TO_BT_PLAYSTATUS);
            if (mOnPauseListener != null) {
                mOnPauseListener.onPause();
            }
            mCurrentState = STATE_PAUSED;
        } else if (isPreparing()) {

            LogS.d(TAG, "pause() - isPreparing() :: isPlaying = "
                    + mMediaPlayer.isPlaying() + " mIsPauseEnable = "
                    + mIsPauseEnable);

            if (!mIsPauseEnable) {
                stopPlayback();
                return;
            }

            if (mOnPauseListener != null) {
                mOnPauseListener.onPause();
            }
        }

        // A transient-loss pause keeps the focus so the GAIN callback can resume.
        if (!mPausedByTransientLossOfFocus) {
            abandonAudioFocus();
        }
        // Set even when the player is idle, so a later prepare will not auto-start.
        mTargetState = STATE_PAUSED;
        setWakeMode(false);
    }

    /**
     * Releases the player but keeps the target state, so resume() can reopen and continue.
     */
    public void suspend() {
        release(false);
    }

    /**
     * PAUSED restarts the player; PLAYING and PREPARED need nothing. Any other state, such as
     * IDLE, ERROR or COMPLETED, reopens the clip.
     */
    public void resume() {
        if (mCurrentState == STATE_PAUSED) {
            start();
        } else if (mCurrentState != STATE_PLAYING
                && mCurrentState != STATE_PREPARED) {
            openVideo();
        }
    }

    /**
     * Caches a positive length. A zero or negative length is queried again on each call, and
     * outside a playback state the cache is reset to -1.
     */
    public int getDuration() {
        if (isInPlaybackState()) {

            if (mDuration > 0) {
                return mDuration;
            }else{
                mDuration = mMediaPlayer.getDuration();
                return mDuration;
            }

        }
        mDuration = -1;
        return mDuration;
    }

    /**
     * Before preparation, returns the pending seek so callers see where playback will begin.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mSeekWhenPrepared;
    }

    /**
     * Selects a track by player index; runtime failures such as a bad index are printed and
     * otherwise ignored.
     */
    public void setAudioTrack(int mTrackNumber){
        try{
            if(mMediaPlayer != null){
                Log.d(TAG,"mTrackNumber() : " + mTrackNumber);
                mMediaPlayer.selectTrack(mTrackNumber);
            }
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the converted preset. Without the FX flag it is sent as a parcel request through
     * reflection; with the flag it is applied only to an enabled effect, otherwise the next enable
     * picks it up.
     */
    public void setSoundAliveMode(int mode) {
        LogS.d(TAG, "setSoundAliveMode (mode=" + mode
                + ") is called");
        mSoundAliveMode = getSoundAliveMode(mode);
        try {
            if (!Feature.SOUNDALIVE_FX_SEC) {
              if (mMediaPlayer != null) {
                Parcel request = newRequest(mMediaPlayer, null);
                if (request == null) {
                  Log.e(TAG, "setSoundAliveMode. Method doesn't exist");
                } else {
                  Parcel reply = Parcel.obtain();
                  request.writeInt(16);
                  request.writeInt(mSoundAliveMode);
                  MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setSoundAlive", Parcel.class, Parcel.class), request, reply);
                  request.recycle();
                  reply.recycle();
                }
              }
            } else {
              if ((mSA != null) && (mSA.getEnabled())){
                mSA.usePreset((short) mSoundAliveMode);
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
     * Returns null when reflection cannot find newRequest, and callers check for that before
     * writing to the parcel.
     */
    private Parcel newRequest(MediaPlayer mediaPlayer, Object[] args) {
        Method method = MethodReflector.getMethod("android.media.MediaPlayer", "newRequest");
        return method == null ? null : (Parcel) MethodReflector.invoke(mMediaPlayer, method, args);
    }

    /**
     * Without the FX flag, maps 10 to 0, 11 to 14, 12 to 15 and 13 to 2; any other value falls
     * through to 0. With the flag the value is returned unchanged.
     */
    private int getSoundAliveMode(int mode) {
        if (!Feature.SOUNDALIVE_FX_SEC) {
            switch (mode) {
            default:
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
            }
        }

        return mode;
    }

    /**
     * Sends the speed as a parcel through the same reflective setSoundAlive call; it does nothing
     * without a player or when newRequest is missing.
     */
    public void setPlaySpeed(float speed) {
        Log.d(TAG, "setPlaySpeed (speed=" + speed + ") is called");
        if (mMediaPlayer != null) {
          try {
            Parcel playSpeed = newRequest(mMediaPlayer, null);
            if (playSpeed == null) {
              Log.e(TAG, "setPlaySpeed. Method doesn't exist");
            } else {
              Parcel playSpeed_Reply = Parcel.obtain();
              playSpeed.writeInt(1024);
              playSpeed.writeFloat(speed);
              MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setSoundAlive", Parcel.class, Parcel.class), playSpeed, playSpeed_Reply);
              playSpeed.recycle();
              playSpeed_Reply.recycle();
            }
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (NoSuchMethodError e) {
            e.printStackTrace();
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
        }
    }

    /**
     * In a playback state, seeks now and clears the pending value; otherwise stores the position
     * for onPrepared.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;

        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /**
     * Mode-aware seek. It does nothing before preparation, for unknown lengths, or for
     * isAllShareList items whose seek mode is NONE; streaming schemes use the plain seek.
     */
    public void seekTo(int msec, int seekMode) {
        if (isInPlaybackState()) {
            if (getDuration() <= 0) {
              Log.i(TAG, "seekTo() - visual Seek - live streaming. don't seek.");
                return;
            }

            if(mSchemeType == null){
                mSchemeType = miniService.getSchemeType();
            }
            if ((mSchemeType != null) && mSchemeType.isStreamingType()) {
                Log.i(TAG, "seekTo() - visual Seek - streaming/download tab. call seek().");
                seekTo(msec);
                return;
            }else if (mSchemeType != null && mSchemeType.isAllShareList()) {
                String ASFseekMode = VideoDB
                        .createInstance(mContext)
                        .getSeekModeForAllShare(mUri);
                if (ASFseekMode != null && ASFseekMode.equals("NONE")) {
                    LogS.d(TAG,
                            "seekTo. SeekMode is NONE return");
                    return;
                }
            }

            // getDuration above has just filled mDuration, so this check passes whenever it
            // returned a positive length.
            if (mMediaPlayer != null && mDuration > 0) {
                Log.d(TAG, "TouchPlayer :: seek() pos : " + msec + " seekMode : " + seekMode);
                mMediaPlayer.seekTo(msec, seekMode);
                mSeekWhenPrepared = 0;

            }
        }
    }

    /**
     * Repairs the state when the player reports playing but the state is not a playback state,
     * then returns true only if both agree. An IllegalStateException counts as not playing.
     */
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            boolean isplaying = false;
            try {
                isplaying = mMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
            }
            // Example: state PREPARING while the player is already playing; the state becomes
            // PLAYING and the method returns true.
            if (isplaying && !isInPlaybackState()) {
                Log.w(TAG, "isPlaying() - mCurrentState is mass up : "
                        + mCurrentState + " / " + mTargetState);
                mCurrentState = STATE_PLAYING;
            }
            if (isInPlaybackState() && isplaying) {
                return true;
            }
        }
        return false;
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING ? true : false;
    }

    public boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING);
    }

    /**
     * Returns true at once if the shared flag is already set. The flag is set before the request
     * and cleared again unless the request is granted.
     */
    private boolean requestAudioFocus() {
        if (mHasAudioFocus) {
            return mHasAudioFocus;
        }

        mHasAudioFocus = true;
        int ret = VideoAudioUtil.getInstance().gainAudioFocus(
                mAudioFocusListener);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            mHasAudioFocus = false;
            return false;
        }
    }

    /**
     * Gives up the focus only when the flag says it is held, so repeated calls are harmless.
     */
    public void abandonAudioFocus() {
        if (mHasAudioFocus == true) {
            mHasAudioFocus = false;
            VideoAudioUtil.getInstance()
                    .abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * The isHeld checks keep repeated calls in either direction from acquiring or releasing twice.
     */
    public void setWakeMode(final boolean mode) {
        LogS.v(TAG, "setWakeMode E :" + mode);
        if (mode) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } else {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    public boolean IsPauseEnable() {
        return mIsPauseEnable;
    }

    /**
     * Passes the sync time to the player through the reflective setParameter; the logged result is
     * true only if the call returns Boolean TRUE.
     */
    public void setSubtitleSyncTime(final int synctime) {
        LogS.d(TAG, "setSubtitleSyncTime() - synctime : " + synctime);
        if (mMediaPlayer != null) {
            boolean result = Boolean.TRUE.equals(MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "setParameter", int.class, int.class), 31501, synctime));

            LogS.d(TAG, "setSubtitleSyncTime setParameter : " + result);
        }
    }

    public int getVideoWidth(){
        return mVideoWidth;
    }

    public int getVideoHeight(){
        return mVideoHeight;
    }

    /**
     * Wide only when width is strictly greater than height; square clips and an unknown 0x0 size
     * give false.
     */
    public boolean isWideClip(){
        return mVideoWidth > mVideoHeight ? true : false;
    }

    /**
     * Feeds each touch to the service's scale detector and resets scaling on down, up and cancel.
     * While the service reports scaling, the event is consumed here instead of reaching child
     * views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (miniService == null) {
            return super.dispatchTouchEvent(event);
        }
        setXY();
        miniService.getScaleDetector().onTouchEvent(event);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            initScreenScaling();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            initScreenScaling();
            break;
        }
        // On the models flagged in Feature, the background is hidden while a pinch is in progress.
        if ((Feature.MODEL_TAB_S || Feature.MODEL_MATISSE)
                && miniService != null
                && miniService.getScaleDetector().isInProgress()) {
            miniService.setBackgroundVisible(false);
        }

        if (isScreenScaling()) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * When the screen turns off, pauses a playing clip unless the state is exactly PREPARED.
     */
    @Override
    public void onScreenStateChanged(int screenState) {

        if (screenState == View.SCREEN_STATE_OFF) {
            if ((mCurrentState != STATE_PREPARED)) {
                if (isPlaying()) {
                    pause();
                }
            }
        }
        super.onScreenStateChanged(screenState);
    }

    private void initScreenScaling() {
        if (miniService != null) {
            miniService.initScreenScaling();
        }
    }

    private boolean isScreenScaling() {
        return miniService == null ? false : miniService.isScreenScaling();
    }

    private void setXY() {
        if (miniService != null) {
            miniService.setXY(
                    miniService.getAttributes().x, miniService.getAttributes().y);

        }
    }

    /**
     * Selects the kind of remote-control update sendBTbroadcast sends.
     */
    private final int SEND_TO_BT_PLAYSTATUS = 301;
    private final int SEND_TO_BT_METADATA = 302;

    /**
     * Sends play state or track metadata to the audio helper and as app broadcasts. The remote
     * control receiver is registered again on every call.
     */
    public void sendBTbroadcast(int mode) {
        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
        audioUtil.registerRemoteControlReceiver();

        if (mode == SEND_TO_BT_PLAYSTATUS) {
            audioUtil.sendPlayState(getCurrentPosition(), isPlaying());

            LogS.d(TAG, "sendBTbroadcast. ACTION_SEND_TO_BT_PLAYSTATUS = "
                            + isPlaying());

            Intent i = new Intent("com.sec.android.videoplayer.playerstatus");
            i.putExtra("playing", isPlaying());
            mContext.sendBroadcast(i);
        } else if (mode == SEND_TO_BT_METADATA) {
            // Item count stays 0 and index 0, so the track number sent is always 1.
            long duration = getDuration();
            Uri curUri = mUri;

            int totalVideoCnt = 0;
            int curIdx = 0;
            String title = VideoDB.getInstance().getDisplayName(curUri);
            String artist = VideoDB.getInstance().getArtist(curUri);
            String album = VideoDB.getInstance().getAlbum(curUri);

            // A missing or empty display name falls back to the unknown-title string.
            if (title == null || title.length() <= 0) {
                title = mContext.getResources().getString(
                        R.string.title_unknown);
            }

            if (LogS.DEBUG) {
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_TITLE = " + title);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_ALBUMARTIST = "
                        + artist);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_ALBUM = " + album);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_CD_TRACK_NUMBER = "
                        + curIdx + "1");
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_DISC_NUMBER = "
                        + totalVideoCnt);
                LogS.d(TAG, "sendBTbroadcast. METADATA_KEY_DURATION = "
                        + duration);
            }

            // Metadata is reset, filled and then published, in that order.
            audioUtil.initMetaData();

            audioUtil.setMetaDataString(
                    "android.media.metadata.TITLE", title);
            audioUtil.setMetaDataString(
                    "android.media.metadata.ALBUM_ARTIST", artist);
            audioUtil.setMetaDataString(
                    "android.media.metadata.ALBUM", album);
            audioUtil.setMetaDataInt(
                    "android.media.metadata.TRACK_NUMBER",
                    (curIdx + 1));
            audioUtil.setMetaDataInt(
                    "android.media.metadata.DISC_NUMBER",
                    totalVideoCnt);
            audioUtil.setMetaDataLong(
                    "android.media.metadata.DURATION", duration);
            audioUtil.updateMetadata();

            Intent i = new Intent("com.sec.android.videoplayer.metachanged");
            i.putExtra("title", title);
            i.putExtra("artist", artist);
            i.putExtra("album", album);
            i.putExtra("mediaCount", totalVideoCnt);
            i.putExtra("listpos", (curIdx + 1));
            i.putExtra("duration", duration);
            mContext.sendBroadcast(i);
        }
    }

    /**
     * Returns -1 unless high-speed play is supported and a player exists; otherwise reads an
     * integer parameter through reflection.
     */
    public int getFPS() {
        int fps = -1;
        if (Feature.HIGH_SPEED_PLAY && mMediaPlayer != null) {
            Object value = MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getIntParameter", int.class), 31505);
            if (value != null) fps = (Integer) value;
        }
        Log.d(TAG, "getFPS() - fps:" + fps);
        return fps;
    }

    /**
     * True only when the reflective integer parameter equals exactly 1; a null or any other value
     * gives false.
     */
    public boolean isSecVideo() {
        boolean isSec = false;
        if (Feature.HIGH_SPEED_PLAY && mMediaPlayer != null) {
            if (Integer.valueOf(1).equals(MethodReflector.invoke(mMediaPlayer, MethodReflector.getMethod(MediaPlayer.class, "getIntParameter", int.class), 31506))) {
                isSec = true;
                Log.d(TAG, "isSECVideo() - " + isSec);
            }
        }
        return isSec;
    }

    public void setOnPauseListener(OnPauseListener l) {
        mOnPauseListener = l;
    }

    public void setOnStartListener(OnStartListener l) {
        mOnStartListener = l;
    }

    public boolean isAudioOnlyClip() {
        return mIsAudioOnlyClip;
    }

    /**
     * Only RTSP schemes show buffering progress.
     */
    private boolean isBufferingStreamingType() {
        return (mSchemeType != null) && mSchemeType.isRtsp();
    }

    /**
     * Steps the volume every 20 ms while playing. When playback stops, the ramp stops and the
     * volume stays where it was.
     */
    private final Handler mVideoPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADEOUT:
                    if (isPlaying()) {
                        // Fade-out lowers by 0.05 per step and stops at 0.2. From 1.0 that takes
                        // about sixteen steps, roughly 320 ms.
                        mCurrentVolume -= 0.05f;
                        if (mCurrentVolume > 0.2f) {
                            mVideoPlayerHandler.sendEmptyMessageDelayed(FADEOUT, 20);
                        } else {
                            mCurrentVolume = 0.2f;
                        }
                        setVolume( mCurrentVolume );
                    }
                    break;

                case FADEIN:
                    if (isPlaying()) {
                        // A fade-in starting from full volume first restarts at 0, then climbs by
                        // 0.05 per step to 1.0, about twenty steps.
                        if (mCurrentVolume == 1.0f) {
                            mCurrentVolume = 0f;
                            mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
                        } else {
                            mCurrentVolume += 0.05f;

                            if (mCurrentVolume < 1.0f) {
                                mVideoPlayerHandler.sendEmptyMessageDelayed(FADEIN, 20);
                            } else {
                                mCurrentVolume = 1.0f;
                            }
                        }
                        setVolume( mCurrentVolume );
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Chooses which subtitle tracks the player shows, from the outband list when a subtitle file
     * is set and the inband list otherwise. It returns true once tracks exist and a branch has
     * run.
     */
    public boolean selectSubtitle() {

        LogS.d(TAG, "selectSubtitle E");

        boolean ret = false;

        TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();
        if (trackInfoUtil == null) {
            return ret;
        }

        int subtitleLanguageIndex = 0;

        TrackInfoUtil.Tracks track = null;

        if (mSubtitleUtil.getSubtitleFile() != null) {
            track = trackInfoUtil.getOutbandTextTracks();
        } else {
            track = trackInfoUtil.getInbandTextTracks();
        }

        if (track == null) {
            return ret;
        }

        if (track.size() <= 0) {
            return ret;
        }

        // All subtitle tracks are deselected first, so only the choices below remain active.
        deselectSubtitleTrack();

        // Multi mode maps each chosen list position to a player index. Example: chosen {0,2} with
        // TrackIndex {3,4,6} selects 3 and 6 and records them for onTimedText.
        if (mSubtitleUtil.getIsMultiSubtitle() &&
            mSubtitleUtil.getSelectedSubtitleIndex() != null) {
            LogS.d(TAG, "selectSubtitle. subtitle language is multiple");

            if (mSubtitleUtil.mSelectedTrackIndex == null) {
                mSubtitleUtil.mSelectedTrackIndex = new int[MAX_MULTI_SUBTITLE];
            }

            for (int i = 0; i < mSubtitleUtil.getSelectedSubtitleIndex().length; i++) {
                int subtitleidx = mSubtitleUtil.getSelectedSubtitleIndex()[i];

                int idx = track.TrackIndex[subtitleidx];
                selectSubtitleTrack(idx);

                mSubtitleUtil.mSelectedTrackIndex[i] = idx;
            }

            // Called here for its side effect on the helper; the returned index is not used in
            // multi mode.
            subtitleLanguageIndex = setTracksAndGetLangIndex(track);

            ret = true;
        } else { // single select

            LogS.d(TAG, "selectSubtitle. subtitle language is single");

            subtitleLanguageIndex = setTracksAndGetLangIndex(track);

            // For the track type 4 branch, nothing is selected when the system caption setting is
            // off, yet the method still returns true.
            if (track.getTrackType() == 4) {
                LogS.d(TAG, "selectSubtitle. subtitle language is single. WebVTT");
                SubtitleCaptioningMgr mCaptionMgr = SubtitleCaptioningMgr.get(mContext);

                if (!mCaptionMgr.isCaptionEnable()) {
                    LogS.d(TAG, "selectSubtitle : CaptioningEnabled = false");
                } else {
                    if (mSubtitleUtil.getSubtitleFile() != null) {
                        LogS.d(TAG, "selectSubtitle : SUBTITLE_TYPE_OUTBAND");
                        selectSubtitleTrack(track.TrackIndex[subtitleLanguageIndex]);
                    } else {
                        //get inband subtitle language and compare with track lang
                        if (mCaptionMgr.getLocale() != null) {
                            // Inband tracks are matched to the caption locale's ISO3 language,
                            // ignoring case. If no track matches, none is selected.
                            String inbandLanguage = mCaptionMgr.getLocale().getISO3Language();
                            String trackLanguage;
                            for (int i = 0; i < track.Languages.size(); i++) {
                                trackLanguage = (String)track.Languages.get(i);
                                if (inbandLanguage.equalsIgnoreCase(trackLanguage)) {
                                    selectSubtitleTrack(track.TrackIndex[i]);
                                    break;
                                }
                            }
                        } else {
                            selectSubtitleTrack(track.TrackIndex[subtitleLanguageIndex]);
                        }
                    }
                }
            } else {
                LogS.d(TAG, "selectSubtitle. subtitle language is single. SMI, SRT, SUB");
                selectSubtitleTrack(track.TrackIndex[subtitleLanguageIndex]);
            }

            ret = true;
        }

        return ret;
    }

    /**
     * Selects a track only if the index is in range and names a timed-text, 107 or subtitle track;
     * anything else is logged. Runtime failures are swallowed.
     */
    private void selectSubtitleTrack(int index) {
        if (mMediaPlayer != null) {
            try {
                MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();
                // Check that the trackIndex is subtitle.
                if (index < trackInfo.length && index >= 0
                        && (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                        || trackInfo[index].getTrackType() == 107
                        || trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                        )) {
                    LogS.d(TAG, "selectSubtitleTrack : mMediaPlayer.selectTrack : " + index);
                    mMediaPlayer.selectTrack(index);
                } else {
                    Log.e(TAG, "selectSubtitleTrack : Subtitle NOT Selected! : "
                            + index + " / " + trackInfo.length);
                }
            } catch (java.lang.RuntimeException e) {
                Log.w(TAG, "selectSubtitleTrack : RuntimeException");
            }
        }
    }

    /**
     * Deselects every track of the three subtitle types in the player's current track list.
     */
    private void deselectSubtitleTrack() {
        LogS.d(TAG, "deselectSubtitleTrack()");
        if (mMediaPlayer != null) {
            try {
                MediaPlayer.TrackInfo[] trackInfo = mMediaPlayer.getTrackInfo();

                for (int index = 0; index < trackInfo.length; index++) {
                    if (trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                            || trackInfo[index].getTrackType() == 107
                            || trackInfo[index].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                        mMediaPlayer.deselectTrack(index);
                        LogS.d(TAG, "deselectSubtitleTrack : mMediaPlayer.selectTrack : " + index);
                    }
                }
            } catch (java.lang.RuntimeException e) {
              Log.w(TAG, "deselectSubtitleTrack : RuntimeException");
            }
        }
    }

    /**
     * Has the helper set up its timed-text track and returns its language index. It returns 0 when
     * there is no helper.
     */
    private int setTracksAndGetLangIndex(TrackInfoUtil.Tracks track) {
        int subtitleLanguageIndex = 0;

        if (mSubtitleUtil != null) {

            mSubtitleUtil.setTimedTextTrack();
            subtitleLanguageIndex = mSubtitleUtil.getSubtitleLanguageIndex();
        } else {
            Log.e(TAG, "setSubtitleLanguage : mSubtitleUtil is NULL!!!");
        }
        return subtitleLanguageIndex;
    }

    public boolean isVideoRenderingStarted(){
        return mIsVideoRenderingStarted;
    }
    public void resetVideoRenderingStarted(){
        Log.i(TAG, "resetVideoRenderingStarted");
        mIsVideoRenderingStarted = false;
    }

    public void setVideoRenderingStarted(){
        Log.i(TAG, "setVideoRenderingStarted");
        mIsVideoRenderingStarted = true;
    }

    /**
     * Hiding calls reset(), which clears the controller rather than only hiding it.
     */
    public void setWebvttRendererVisibility(final boolean visible) {
        if (mSubtitleController != null) {
            if (visible) {
              mSubtitleController.show();
            } else {
              mSubtitleController.reset();
            }
        }
    }

    /**
     * Checked by start(), which refuses to play while the cover is closed.
     */
    public void setIsCoverClosed(boolean flag) {
        LogS.d(TAG, "SCover : State " + (flag ? "Closed" : "Open"));
        mIsCoverClosed = flag;
    }

    /**
     * Applies the same level to both channels; does nothing without a player.
     */
    private void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }
}
