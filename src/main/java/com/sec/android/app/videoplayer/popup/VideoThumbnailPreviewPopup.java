/*
 * Shows a floating dialog that plays a hovered item's video from its saved resume position, in a
 * surface sized to the video's aspect ratio. A single shared instance first receives the hovered
 * item's context, list type, screen rectangle and Uri through setParam. Callers then schedule
 * MSG_SHOW_POPUP with sendDelayedMessage. The handler checks two system settings and the call
 * state, measures the preview from the database resolution and rotation metadata, builds the
 * dialog and posts MSG_SHOW. Playback begins only when the dialog's surface is created, and touch,
 * hover exit, audio focus loss, completion and errors all end in MSG_DISMISS_POPUP, which gives up
 * audio focus and the player.
 */
package com.sec.android.app.videoplayer.popup;

import com.sec.android.app.videoplayer.util.MethodReflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;

import java.io.IOException;

/**
 * All popup state lives in one instance reached through getInstance, so setParam must run before
 * any handler message is processed, and each new hover overwrites the previous item's fields.
 */
public class VideoThumbnailPreviewPopup {
    /**
     * Gates only the verbose logs; the MSG_SHOW, MSG_DISMISS_POPUP and MSG_ERROR_POPUP logs are
     * always written.
     */
    private boolean DEBUG = Feature.DEBUG;
    private static final String TAG = "VideoThumbnailPreviewPopup";
    /**
     * Created eagerly when the class loads; the private constructor means this is the only
     * instance.
     */
    private static VideoThumbnailPreviewPopup mVTPP = new VideoThumbnailPreviewPopup();
    private Context mContext = null;
    /**
     * Created lazily by getHandler, so it is bound to the looper of whichever thread first calls
     * getHandler.
     */
    private HoverPopupHandler mHandler;
    /**
     * Source dimensions parsed from the database resolution string and swapped by getVideoViewSize
     * when the rotation flag is 1; show() returns early when both are zero.
     */
    private int videoWidth;
    private int videoHeight = 0;

    /**
     * Surface size computed by getVideoViewSize; setDialogWindow makes the window 4 pixels larger
     * in each direction.
     */
    private int mMeasuredVideoHeight = 0;
    private int mMeasuredVideoWidth;

    /**
     * Delay in milliseconds before the dismiss queued by removeDelayedMessage fires; a hover enter
     * on the popup within this window removes that message and keeps the popup open.
     */
    private static final int HOVER_DETECT_MS = 10;
    /**
     * A list type of 0 selects the grid sizes and the grid branch of getRawY, and any other value
     * selects the list sizes; the orientation is captured once in setParam.
     */
    private int mListType, mOrientationState;

    private Uri mUri = null;
    private VideoDB mVideoDB = null;
    /**
     * Screen rectangle of the hovered item: its left edge becomes the dialog x and its top feeds
     * getRawY.
     */
    private Rect mHoverRect;
    /**
     * When the scheme reports a streaming type, extractData and getBitmapData skip the metadata
     * retriever and return null.
     */
    private VideoSchemeType mSchemeType = null;

    private ImageView noVideoView;

    private Dialog videoPreviewDialog;
    private RelativeLayout linear;

    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private VideoAudioUtil mVideoAudioUtil = null;
    /**
     * Static, so it is shared by every use of the class; requestAudioFocus and abandonAudioFocus
     * read it to avoid requesting focus twice or abandoning focus that is not held.
     */
    private static boolean mHasAudioFocus = false;

    // Preview sizes
    private static final int PRE_W_LIST_HORI = 350;
    private static final int PRE_H_LIST_HORI = 262;
    private static final int PRE_W_LIST_VERT = 224;
    private static final int PRE_H_LIST_VERT = 398;

    private static final int PRE_W_GRID_HORI = 516;
    private static final int PRE_H_GRID_HORI = 388;
    private static final int PRE_W_GRID_VERT = 342;
    private static final int PRE_H_GRID_VERT = 608;

    /**
     * NO_VIDEO sizes replace the preview size when no frame bitmap can be read; the grid and list
     * NO_VIDEO heights also serve as the minimum measured height in getVideoViewSize.
     */
    private static final int PRE_W_LIST_NO_VIDEO = 200;
    private static final int PRE_H_LIST_NO_VIDEO = 150;
    private static final int PRE_W_GRID_LAND_VERT = 330;
    private static final int PRE_H_GRID_LAND_VERT = 592;

    private static final int PRE_W_GRID_LAND_NO_VIDEO = 288;
    private static final int PRE_H_GRID_LAND_NO_VIDEO = 210;
    private static final int PRE_W_GRID_NO_VIDEO = 410;
    private static final int PRE_H_GRID_NO_VIDEO = 252;

    /**
     * Message codes for HoverPopupHandler: a delayed show request, the actual show, a dismiss, and
     * an error that is only logged.
     */
    private class HoverMsg {
        public static final int MSG_SHOW_POPUP = 0;
        public static final int MSG_SHOW = 1;
        public static final int MSG_DISMISS_POPUP = 2;
        public static final int MSG_ERROR_POPUP = 3;
    }

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Resume position in milliseconds read in playVideo; a nonzero value makes onPrepared seek
     * before starting.
     */
    private int currentTime;
    /**
     * Eight border images that showBoarders makes visible once playback actually starts.
     */
    private ImageView imageViewT;
    private ImageView imageViewT2;
    private ImageView imageViewL;
    private ImageView imageViewL2;
    private ImageView imageViewR;
    private ImageView imageViewR2;
    private ImageView imageViewB;
    private ImageView imageViewB2;

    private VideoThumbnailPreviewPopup() {
    }

    private Handler getHandler() {
        if (DEBUG) {
            Log.v(TAG, "getHandler");
        }
        // Lazily creates the handler so that every caller shares the same message queue for show
        // and dismiss requests.
        if (mHandler == null) {
            mHandler = new HoverPopupHandler();
        }
        return mHandler;
    }

    private class HoverPopupHandler extends Handler {

        /**
         * Processes the steps of the popup one message at a time, so showing, dismissing and
         * removing pending messages never interleave on the handler thread.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HoverMsg.MSG_SHOW_POPUP : {
                    if (DEBUG) {
                        Log.v(TAG, "MSG_SHOW_POPUP");
                    }

                    // The popup is built only when both settings are nonzero and no call is
                    // active; otherwise the message is dropped and nothing is shown.
                    if (Settings.System.getInt(mContext.getContentResolver(),
                                "pen_hovering", 0) != 0
                            && Settings.System.getInt(mContext.getContentResolver(),
                                "pen_hovering_information_preview", 0) != 0
                            && !(mContext != null && checkIsCalling(mContext))) {
                        // Sizing must come before initViews, because the window and surface layout
                        // read the measured sizes; a false result skips building the dialog.
                        if (getVideoViewSize()) {
                            initViews();
                            // Posted rather than called directly, so show runs on a later pass of
                            // the queue after the views are set up.
                            getHandler().sendEmptyMessage(HoverMsg.MSG_SHOW);
                        } else {
                            getHandler().sendEmptyMessage(HoverMsg.MSG_ERROR_POPUP);
                        }
                    }
                    break;
                }
                case HoverMsg.MSG_SHOW : {
                    Log.v(TAG, "MSG_SHOW");
                    show();
                    break;
                }
                case HoverMsg.MSG_DISMISS_POPUP : {
                    Log.v(TAG, "MSG_DISMISS_POPUP");
                    dismiss();
                    break;
                }
                // No dialog has been built on this path, so there is nothing to tear down.
                case HoverMsg.MSG_ERROR_POPUP : {
                    Log.v(TAG, "MSG_ERROR_POPUP");
                    break;
                }
            }
        }
    }

    // Audio Focus listener
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
        new AudioManager.OnAudioFocusChangeListener() {
            // Both permanent and transient focus loss dismiss the popup; gain and ducking changes
            // fall through and are ignored.
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        if (DEBUG) {
                            Log.d(TAG, "AudioFocus_Loss pause()");
                        }
                        getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
                        break;
                    }
                }
            }
        };


    /**
     * Reads metadata key 100 for the item's path and collapses it to a flag: values 1 and 3 give
     * 1, and anything else, including a missing value that becomes "0", gives 0. For example "3"
     * yields 1 and "2" yields 0.
     */
    private int getCheckRoation() {
        String m_VideoRotation;
        int rotationVal = 0;
        m_VideoRotation = extractData(
                mVideoDB.getFilePath(mUri),
                100);

        // extractData returns null for a null path or a streaming scheme, so those cases count as
        // unrotated.
        if (m_VideoRotation == null) {
            m_VideoRotation = "0";
        }

        rotationVal = Integer.valueOf(m_VideoRotation);

        switch (rotationVal) {
            case 1 :
            case 3 : {
                rotationVal = 1;
                break;
            }

            default : {
                rotationVal = 0;
                break;
            }
        }
        return rotationVal;
    }

    /**
     * Computes the dialog's top y so that the preview is centred vertically on the hovered item,
     * but pinned to the item's top when centring would push it above the action bar plus the
     * margin.
     */
    private int getRawY(int _mY) {
        int mHoverHeight;
        // mHoverHeight is half the difference between preview and item heights; grid items first
        // take 90 off their height. Example: a list item 200 high with a 262 preview gives (262 -
        // 200) / 2 = 31.
        if (mListType == 0) {
            mHoverHeight = (mMeasuredVideoHeight - (
                        (mHoverRect.bottom - mHoverRect.top) - 90)) / 2;
        } else {
            mHoverHeight = (mMeasuredVideoHeight - (
                        (mHoverRect.bottom - mHoverRect.top))) / 2;
        }
        // The context must be an Activity with an action bar. Example, with a margin of 10, a top
        // of 500 and mHoverHeight 31: if the action bar plus 10 is below 469, y is 500 - 10 - 31 =
        // 459; otherwise y is 500 - 10 = 490.
        int mY = ((((Activity) mContext).getActionBar().getHeight()
                    + mContext.getResources().getDimensionPixelSize(
                        android.R.dimen.config_viewConfigurationHandwritingGestureLineMargin))
                    > (_mY - mHoverHeight))
            ? (mHoverRect.top - mContext.getResources().getDimensionPixelSize(
                        android.R.dimen.config_viewConfigurationHandwritingGestureLineMargin))
            : _mY - mContext.getResources().getDimensionPixelSize(
                    android.R.dimen.config_viewConfigurationHandwritingGestureLineMargin)
            - mHoverHeight;

        return mY;
    }

    /**
     * Builds a fresh dialog for every popup, because dismiss drops the previous one; the order of
     * the steps below is required.
     */
    private void initViews() {
        if (DEBUG) {
            Log.v(TAG, "initView");
        }

        videoPreviewDialog = new Dialog(mContext);
        linear = (RelativeLayout) View.inflate(mContext,
                R.layout.videoplayer_thumbnail_preview_popup_list, null);

        imageViewT = (ImageView) linear.findViewById(R.id.VideoViewbackTop);
        imageViewT2 = (ImageView) linear.findViewById(R.id.VideoViewbackTop2);
        imageViewB = (ImageView) linear.findViewById(R.id.VideoViewbackBottom);
        imageViewB2 = (ImageView) linear.findViewById(R.id.VideoViewbackBottom2);
        imageViewL = (ImageView) linear.findViewById(R.id.VideoViewbackLeft);
        imageViewL2 = (ImageView) linear.findViewById(R.id.VideoViewbackLeft2);
        imageViewR = (ImageView) linear.findViewById(R.id.VideoViewbackRight);
        imageViewR2 = (ImageView) linear.findViewById(R.id.VideoViewbackRight2);

        noVideoView = (ImageView) linear.findViewById(R.id.VideoViewNoVideo);

        surfaceView = (SurfaceView) linear.findViewById(R.id.VideoView);
        surfaceHolder = surfaceView.getHolder();
        // Registering the callback makes surfaceCreated start playVideo once the dialog's surface
        // exists; playback cannot start before that.
        surfaceHolder.addCallback(mSHCallback);

        // Window features must be requested before setContentView, so the properties are applied
        // first.
        setDialogProperties();
        setDialogPosition();

        // Normally set by setParam; this only creates a default when it is missing.
        if (mSchemeType == null) {
            mSchemeType = VideoSchemeType.getInstance();
        }
        videoPreviewDialog.setContentView(linear);
        // Applied after setContentView so that the measured width and height set on the window
        // stay in effect for the shown dialog.
        setDialogWindow();
        setVideoView();

        // A touch closes the popup, cancels any pending show and opens the full player with the
        // list type, file path and Uri string; returning false leaves the event unconsumed.
        linear.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
                removeDelayedMessage();
                Intent i = new Intent(mContext, MoviePlayer.class);
                i.putExtra("ListType", mListType);
                i.putExtra("filePath", mVideoDB.getFilePath(mUri));
                i.putExtra("uri", mUri.toString());
                mContext.startActivity(i);
                return false;
            }
        });

        linear.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event) {
                mVTPP = getInstance();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER: {
                        if (DEBUG) {
                            Log.v(TAG, "MotionEvent.ACTION_HOVER_ENTER");
                        }
                        // Cancels the dismiss that removeDelayedMessage queued when the pointer
                        // left the list item, so moving onto the popup keeps it open.
                        if (getHandler().hasMessages(HoverMsg.MSG_DISMISS_POPUP)) {
                            getHandler().removeMessages(HoverMsg.MSG_DISMISS_POPUP);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_HOVER_EXIT: {
                        if (DEBUG) {
                            Log.v(TAG, "MotionEvent.ACTION_HOVER_EXIT");
                        }
                        getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
                        // Also drops any pending show and queues one more dismiss after
                        // HOVER_DETECT_MS.
                        removeDelayedMessage();
                        break;
                    }

                    case MotionEvent.ACTION_HOVER_MOVE: {
                        if (DEBUG) {
                            Log.v(TAG, "MotionEvent.ACTION_HOVER_MOVE");
                        }
                        break;
                    }
                }
                // Consumes every hover event on the popup, including moves, which need no action.
                return true;
            }
        });
    }

    /**
     * Returns true at once if focus is already held; the flag is set before the request and
     * cleared again unless the request is granted, so a null util simply returns the current flag.
     */
    private boolean requestAudioFocus() {
        if (mVideoAudioUtil != null && !mHasAudioFocus) {
            mHasAudioFocus = true;
            int ret = mVideoAudioUtil
                .gainAudioFocus(mAudioFocusListener);
            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) { // Audio focus is not granted
                mHasAudioFocus = false;
            }
        }
        return mHasAudioFocus;
    }

    /**
     * Only abandons focus that this class recorded as held, and clears the flag first.
     */
    private void abandonAudioFocus() {
        if (mVideoAudioUtil != null && mHasAudioFocus) {
            mHasAudioFocus = false;
            mVideoAudioUtil
                .abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Started from surfaceCreated. It requests audio focus, reads the resume position, configures
     * the player listeners, sets the data source and prepares asynchronously; being refused focus
     * dismisses the popup before any player is made.
     */
    private void playVideo() {
        if (mUri == null || surfaceHolder == null) {
            Log.d(TAG, "openVideo() uri null or surfaceholder null");
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer = null;
        }

        if (mVideoAudioUtil == null) {
            mVideoAudioUtil = VideoAudioUtil.getInstance();
        }

        if (requestAudioFocus() == false) {
            if (DEBUG) {
                Log.e(TAG, "start() : requestAudioFocus() is false");
            }
            getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
            return;
        }

        if (mVideoDB == null) {
            mVideoDB = VideoDB.createInstance(mContext);
        }
        // The stored resume position is narrowed to int milliseconds for seekTo.
        currentTime = (int) mVideoDB.getResumePosition(mUri);

        try {
            mediaPlayer = new MediaPlayer();

            mediaPlayer
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            if (DEBUG) {
                                Log.v(TAG, "onPrepared");
                            }
                            // With a resume position, start waits for onSeekComplete; from zero it
                            // starts at once, and the borders appear in either case only when
                            // playback begins.
                            if (currentTime != 0) {
                                mp.seekTo(currentTime);
                            } else {
                                mp.start();
                                showBoarders();
                            }
                        }
                    });

            mediaPlayer
                .setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        public void onSeekComplete(MediaPlayer mp) {
                            mp.start();
                            showBoarders();
                        }
                    });

            mediaPlayer
                .setOnVideoSizeChangedListener(null);

            mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // The preview plays once: at the end of the video the player is
                            // released and the popup is dismissed.
                            mp.release();
                            removeDelayedMessage();
                            getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
                        }
                    });

            mediaPlayer
                .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                            if (DEBUG) {
                                Log.v(TAG, "onError");
                            }
                            // On error the player is reset and the popup is dismissed; returning
                            // false reports the error as unhandled to MediaPlayer.
                            mp.reset();
                            removeDelayedMessage();
                            getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
                            return false;
                        }
                    });

            mediaPlayer
                .setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        public boolean onInfo(MediaPlayer mp, int info, int extra) {
                            if (DEBUG) {
                                Log.d(TAG, "mInfoListener. info = " + info);
                            }
                            switch (info) {
                                // For info code 951, a placeholder image matching the grid or list
                                // layout is shown over the surface on a dark background.
                                case 951 : {
                                    if (mListType == 0) {
                                        noVideoView
                                            .setImageResource(R.drawable.hover_video_player_thumb);
                                    } else {
                                        noVideoView
                                            .setImageResource(R.drawable.hover_video_player_thumb01);
                                    }
                                    noVideoView.setBackgroundColor(Color.parseColor("#252628"));
                                    noVideoView.setVisibility(ImageView.VISIBLE);

                                    break;
                                }

                            }
                            return false;
                        }
                    });

            mediaPlayer
                .setOnTimedTextListener(null);

            // Without a file path there is nothing to play, so the popup is dismissed and the
            // player is never prepared.
            if (mVideoDB.getFilePath(mUri) == null) {
                Log.d(TAG, "playVideo() :: mVideoDB.getFilePath(mUri) is null");
                getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
            } else {
                if (mVideoDB.getFilePath(mUri).
                    startsWith("content://")) {
                    // Content URI
                    mediaPlayer.setDataSource(mContext, Uri.parse(mVideoDB.getFilePath(mUri)));
                } else {
                    // Local Playback
                    mediaPlayer.setDataSource(mVideoDB.getFilePath(mUri));
                }
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // Preparation is asynchronous, so playback only starts later through onPrepared or
                // onSeekComplete.
                mediaPlayer.prepareAsync();
            }
        } catch (IOException ex) {
            Log.e(TAG, "IOException - Unable to open content: " + mUri, ex);
            getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
        } catch (IllegalStateException ex) {
            Log.e(TAG, "IllegalStateException - Unable to open content: " + mUri, ex);
            getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "IllegalArgumentException - Unable to open content: " + mUri, ex);
            getHandler().sendEmptyMessage(HoverMsg.MSG_DISMISS_POPUP);
        }
    }

    /**
     * Ties the player's lifetime to the dialog's surface: creation starts playback and destruction
     * releases the player.
     */
    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        /**
         * {@inheritDoc}
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (DEBUG) {
                Log.d(TAG, ">>>>>>>>surfaceCreated<<<<<<<<<<<<");
            }
        }

        /**
         * {@inheritDoc}
         */
        public void surfaceCreated(SurfaceHolder holder) {
            if (DEBUG) {
                Log.d(TAG, ">>>>>>>>surfaceCreated<<<<<<<<<<<<");
            }
            surfaceHolder = holder;
            playVideo();
        }

        /**
         * {@inheritDoc}
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (DEBUG) {
                Log.d(TAG, ">>>>>>>>surfaceDestroyed<<<<<<<<<<<<");
            }
            // Clears the holder and releases the player, so that a player never outlives the
            // surface it renders to.
            surfaceHolder = null;

            Log.d(TAG, "mini release() start");
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    };

    /**
     * Returns true when the audio mode is MODE_IN_COMMUNICATION or the telephony call state is
     * anything other than idle; a failure while reading the audio service is logged and the check
     * falls through to telephony.
     */
    private boolean checkIsCalling(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int audio_mode = am.getMode();
            if (DEBUG) {
                Log.d(TAG, "checkIsCalling() - audiomode = " + audio_mode);
            }

            switch (audio_mode) {
                case AudioManager.MODE_IN_COMMUNICATION: {
                    if (DEBUG) {
                        Log.d(TAG, "checkIsCalling() - An audio/video chat or VoIP call is established.");
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "checkIsCalling() - Fail to get an AUDIO_SERVICE !!!");
        }

        TelephonyManager tm = (TelephonyManager)
            context.getSystemService(Context.TELEPHONY_SERVICE);
        if (DEBUG) {
            Log.d(TAG, "TelephonyManager checkIsCalling tm.getCallState()=" + tm.getCallState());
        }
        return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Opens a metadata retriever on the path, reads the requested key and releases the retriever;
     * it returns null without opening anything for a null path or a streaming scheme.
     */
    private String extractData(String _path, int type) {
        if (DEBUG) {
            Log.d(TAG, "extractData() type:" + type);
        }
        String ret = null;
        if ((_path != null) && !(mSchemeType.isStreamingType())) {
            MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
            try {
                mRetriever.setDataSource(_path);
                ret = mRetriever.extractMetadata(type);
            } catch (RuntimeException e) {
                Log.e(TAG, "extractData() unable to read: " + _path, e);
            }
            try {
                mRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The result is only tested for null by setPreviewZoomSize to decide whether to use the
     * no-video sizes; it is null for streaming schemes.
     */
    private Bitmap getBitmapData(String _path, long resumePos) {
        if (DEBUG) {
            Log.d(TAG, "getBitmapData() path:" + _path);
        }
        Bitmap ret = null;
        if (!(mSchemeType.isStreamingType())) {
            MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
            try {
                mRetriever.setDataSource(_path);
                MethodReflector.invoke(mRetriever, MethodReflector.getMethod("android.media.MediaMetadataRetriever", "setVideoSize"), 50, 50, true, true);
                // The resume position is in milliseconds and getFrameAtTime takes microseconds, so
                // 2500 ms becomes 2,500,000.
                ret = mRetriever.getFrameAtTime(resumePos * 1000);
            } catch (RuntimeException e) {
                Log.e(TAG, "getBitmapData() unable to read: " + _path, e);
            }
            try {
                mRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sets mPreviewWidth and mPreviewHeight from the list type field, the orientation and the
     * rotation flag, then overrides both with the no-video sizes when no frame could be read.
     * Examples: grid, portrait, rotation 1 gives 342x608; grid, landscape, rotation 1 gives
     * 330x592; list, rotation 0 gives 350x262.
     */
    private boolean setPreviewZoomSize(int Rotation, int listType) {
        Bitmap geBbitmap;

        if (DEBUG) {
            Log.v(TAG, "setPreviewZoomSize Rotation=" + Rotation + " listType=" + listType);
        }
        // Returning false here makes getVideoViewSize fail, so MSG_SHOW_POPUP falls through to
        // MSG_ERROR_POPUP.
        if (mVideoDB.getFilePath(mUri) == null) {
            Log.d(TAG, "mVideoDB.getFilePath(mUri) is null");
            return false;
        }
        geBbitmap = getBitmapData(
                mVideoDB.getFilePath(mUri),
                mVideoDB.getResumePosition(mUri));

        if (this.mListType == 0) {
            mPreviewWidth = ((Rotation == 1)
                    ? PRE_W_GRID_VERT
                    : PRE_W_GRID_HORI);

            if (mOrientationState == Configuration.ORIENTATION_PORTRAIT) {
                mPreviewHeight = ((Rotation == 1)
                        ? PRE_H_GRID_VERT
                        : PRE_H_GRID_HORI);
            } else {
                // In landscape only rotated videos get narrower sizes; unrotated grid previews
                // keep the 516x388 horizontal size.
                mPreviewWidth = ((Rotation == 1)
                        ? PRE_W_GRID_LAND_VERT
                        : PRE_W_GRID_HORI);

                mPreviewHeight = ((Rotation == 1)
                        ? PRE_H_GRID_LAND_VERT
                        : PRE_H_GRID_HORI);
            }
        } else {
            mPreviewWidth = ((Rotation == 1) ? PRE_W_LIST_VERT : PRE_W_LIST_HORI);
            mPreviewHeight = ((Rotation == 1) ? PRE_H_LIST_VERT : PRE_H_LIST_HORI);
        }

        if (geBbitmap == null) {
            // Change Preview View Size
            if (this.mListType == 0) {
                if (mOrientationState == Configuration.ORIENTATION_PORTRAIT) {
                    mPreviewHeight = PRE_H_GRID_NO_VIDEO;
                    mPreviewWidth = PRE_W_GRID_NO_VIDEO;
                } else {
                    mPreviewHeight = PRE_H_GRID_LAND_NO_VIDEO;
                    mPreviewWidth = PRE_W_GRID_LAND_NO_VIDEO;
                }
            } else {
                mPreviewHeight = PRE_H_LIST_NO_VIDEO;
                mPreviewWidth = PRE_W_LIST_NO_VIDEO;
            }
        }
        return true;
    }

    /**
     * Parses the database resolution, applies the rotation swap, chooses the preview box, then
     * scales the video into it; it returns false when a dimension is zero or no file path exists.
     */
    private boolean getVideoViewSize() {
        String dimensionsString = null;
        int index, totalLenght;
        int m_VideoRotation = 0;

        if (mVideoDB == null) {
            mVideoDB = VideoDB.createInstance(mContext);
        }

        /* Get width and height from VideoDB */
        if (mVideoDB != null) {
            dimensionsString = mVideoDB.getResolution(mUri);
        }

        if (dimensionsString != null) {
            // The resolution is split at its first "x": "1920x1080" gives index 4, a width of 1920
            // and a height of 1080.
            index = dimensionsString.indexOf("x");
            totalLenght = dimensionsString.length();

            videoWidth = Integer.valueOf(dimensionsString.substring(0, index));
            videoHeight = Integer.valueOf(dimensionsString.substring(index + 1, totalLenght));
        }

        // A zero dimension would make the rates and coefficient below meaningless, so sizing stops
        // here.
        if (videoWidth == 0 || videoHeight == 0) {
            Log.e(TAG, "Video width or height zero");
            return false;
        }

        m_VideoRotation = getCheckRoation();
        // With the rotation flag set, the width and height are exchanged, so a 1920x1080 source is
        // measured as 1080x1920.
        if (m_VideoRotation == 1) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }

        // The preview box must be known before the rates below can be computed.
        if (setPreviewZoomSize(m_VideoRotation, mListType) == false) {
            return false;
        }

        if (DEBUG) {
            Log.v(TAG, " Width " + videoWidth + " Height " + videoHeight);
        }

        // The height is always derived from xRate, so the result fills the preview width. Example:
        // a 1920x1080 list item has an xRate of 350/1920 inverted to about 5.486, giving a height
        // of ceil(196.9) = 197 and a width of 350.
        float xRate = (float) (videoWidth) / (float) (mPreviewWidth);
        float yRate = (float) (videoHeight) / (float) (mPreviewHeight);
        float coeff = (float) (mPreviewWidth) / (float) (videoWidth);

        // Larger than the preview: scale down; otherwise fit to the preview width
        if ((yRate > 1) || (xRate > 1)) {
            mMeasuredVideoHeight = (int) (Math.ceil((float) videoHeight / xRate));
            mMeasuredVideoWidth = mPreviewWidth;

            /* Below the minimum height, use the minimum height
            and derive the width from the video ratio. */
            if (mListType == 0) {
                // Keeps very wide videos from getting too short. Example: a 2000x500 video in a
                // portrait grid gives a height of about 129, which is raised to 252 with a width
                // of 252 * 2000 / 500 = 1008.
                if (mMeasuredVideoHeight < PRE_H_GRID_NO_VIDEO) {
                    mMeasuredVideoHeight = PRE_H_GRID_NO_VIDEO;
                    mMeasuredVideoWidth = (mMeasuredVideoHeight * videoWidth) / videoHeight;
                }
            } else {
                if (mMeasuredVideoHeight < PRE_H_LIST_NO_VIDEO) {
                    mMeasuredVideoHeight = PRE_H_LIST_NO_VIDEO;
                    mMeasuredVideoWidth = (mMeasuredVideoHeight * videoWidth) / videoHeight;
                }
            }
        } else {
            // Smaller videos are enlarged to the preview width. Example: 320x240 in a list has a
            // coefficient of 350/320 = 1.09375, giving a height of ceil(262.5) = 263.
            mMeasuredVideoHeight = (int) Math.ceil(videoHeight * coeff);
            mMeasuredVideoWidth = mPreviewWidth;
        }
        return true;
    }

    private void setDialogWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(videoPreviewDialog.getWindow().getAttributes());
        // The window is 4 pixels larger than the surface in each direction, so a 350x197 surface
        // sits in a 354x201 window.
        lp.height = mMeasuredVideoHeight + 4;
        lp.width = mMeasuredVideoWidth + 4;
        Window window = videoPreviewDialog.getWindow();
        window.setAttributes(lp);
    }

    /**
     * Sizes the surface to the measured dimensions; the window was already set 4 pixels larger by
     * setDialogWindow.
     */
    private void setVideoView() {
        RelativeLayout.LayoutParams vidviewLayout =
            new RelativeLayout.LayoutParams(mMeasuredVideoWidth, mMeasuredVideoHeight);
        surfaceView.setLayoutParams(vidviewLayout);
    }

    /**
     * Removes the title bar, background dimming and opaque background, so only the layout's own
     * content is visible around the video.
     */
    private void setDialogProperties() {
        videoPreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        videoPreviewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        videoPreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * With gravity set to top and left, x and y act as offsets from the screen's top-left corner.
     */
    private void setDialogPosition() {
        if (DEBUG) {
            Log.v(TAG, "setPosition");
        }

        WindowManager.LayoutParams params = videoPreviewDialog.getWindow().getAttributes();
        videoPreviewDialog.getWindow().setAttributes(params);
        videoPreviewDialog.getWindow().setGravity(android.view.Gravity.TOP
                | android.view.Gravity.LEFT);

        params.x = mHoverRect.left;
        params.y = getRawY(mHoverRect.top);
    }

    /**
     * Returns without showing when both dimensions are still zero; an IllegalArgumentException
     * from showing the dialog is caught and printed instead of propagating.
     */
    private void show() {
        if (DEBUG) {
            Log.e(TAG, "show");
        }
        if (videoHeight == 0 && videoWidth == 0) {
            return;
        }
        if (DEBUG) {
            Log.e(TAG, "real show");
        }
        try {
            videoPreviewDialog.show();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private boolean isShow() {
        if (videoPreviewDialog != null) {
            return videoPreviewDialog.isShowing();
        }
        return false;
    }

    /**
     * When the dialog is showing, this gives up focus, releases the player and drops the dialog so
     * that the next initViews builds a new one; the player release and the clearing of the holder
     * also run when the dialog is not showing.
     */
    private void dismiss() {
        if (DEBUG) {
            Log.d(TAG, "dismiss() ");
        }
        if (isShow()) {
            if (DEBUG) {
                Log.d(TAG, "abandonAudioFocus pause()");
            }

            abandonAudioFocus();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            try {
                videoPreviewDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            videoPreviewDialog = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (surfaceHolder != null) {
            surfaceHolder = null;
        }
    }

    /**
     * Returns the eagerly created shared instance.
     */
    public static VideoThumbnailPreviewPopup getInstance() {
        return mVTPP;
    }

    /**
     * Restarts the show timer: any pending MSG_SHOW_POPUP is removed first, so when items are
     * hovered in quick succession only the last one shows after the delay.
     */
    public void sendDelayedMessage(int delay) {
        if (DEBUG) {
            Log.e(TAG, "sendDelayedMessage");
        }
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_POPUP)) {
            if (DEBUG) {
                Log.e(TAG, "sendDelayedMessage: removeMessages(HoverMsg.MSG_SHOW_POPUP)");
            }
            getHandler().removeMessages(HoverMsg.MSG_SHOW_POPUP);
        }
        getHandler().sendEmptyMessageDelayed(HoverMsg.MSG_SHOW_POPUP, delay);
    }

    /**
     * Cancels any pending show and replaces any pending dismiss with a single one due in
     * HOVER_DETECT_MS; a hover enter on the popup within that window cancels it.
     */
    public void removeDelayedMessage() {
        if (DEBUG) {
            Log.e(TAG, "removeDelayedMessage");
        }
        if (getHandler().hasMessages(HoverMsg.MSG_SHOW_POPUP)) {
            if (DEBUG) {
                Log.e(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_SHOW_POPUP)");
            }
            getHandler().removeMessages(HoverMsg.MSG_SHOW_POPUP);
        }

        if (getHandler().hasMessages(HoverMsg.MSG_DISMISS_POPUP)) {
            if (DEBUG) {
                Log.e(TAG, "removeDelayedMessage: removeMessages(HoverMsg.MSG_DISMISS_POPUP)");
            }
            getHandler().removeMessages(HoverMsg.MSG_DISMISS_POPUP);
        }

        getHandler().sendEmptyMessageDelayed(HoverMsg.MSG_DISMISS_POPUP, HOVER_DETECT_MS);
    }

    /**
     * Must be called before sendDelayedMessage. The context must be an Activity, because getRawY
     * reads its action bar, and the orientation is read here once rather than when the popup is
     * shown.
     */
    public void setParam(Context context, int listType, Rect rect, Uri uri) {
        if (DEBUG) {
            Log.v(TAG, "setParam");
        }
        mContext = context;
        mListType = listType;
        mUri = uri;
        mHoverRect = rect;
        mSchemeType = VideoSchemeType.getInstance();
        mVideoDB = VideoDB.createInstance(mContext);
        mOrientationState = mContext.getResources().getConfiguration().orientation;
    }

    /**
     * Called from onPrepared or onSeekComplete, so the border images appear only once the video
     * has actually started.
     */
    private void showBoarders() {
        imageViewT.setVisibility(View.VISIBLE);
        imageViewT2.setVisibility(View.VISIBLE);
        imageViewB.setVisibility(View.VISIBLE);
        imageViewB2.setVisibility(View.VISIBLE);
        imageViewL.setVisibility(View.VISIBLE);
        imageViewL2.setVisibility(View.VISIBLE);
        imageViewR.setVisibility(View.VISIBLE);
        imageViewR2.setVisibility(View.VISIBLE);

    }
}
