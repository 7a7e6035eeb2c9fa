/*
 * Builds and runs the top bar of the video player. It inflates the title layout and wires each
 * button (rotation, capture, single-frame step, volume, change-player, AllShare volume and
 * watch-on-TV) to touch and key listeners, and it slides the bar in and out with show and hide.
 * Most presses post delayed messages to mHandler, which runs the capture, opens the change-player
 * popup, launches the watch-on-TV client or fades out the volume popup, so repeated taps collapse
 * into one action. One root holds two layouts, a normal one and an AllShare one, and mLayoutMode
 * records which is active so that setVisibleAllViews and showAllshareBtn agree. A device-list
 * dialog, filled from VideoAllShareUtil and refreshed by a one-second countdown, moves playback
 * between this device and remote renderers, while device icons are fetched over HTTP on background
 * threads and cached by name.
 */
package com.sec.android.app.videoplayer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.allshare.Device;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.MovieStoreInfo;
import com.sec.android.app.videoplayer.popup.VideoChangePlayerPopup;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.TVOutUtil;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.touchwiz.widget.TwSeekBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class VideoTitleController extends RelativeLayout {

    private static final String TAG = "VideoTitleController";

    /**
     * Message code for mDeviceIconUpdateHandler. It has the same value 1 as START_VIDEO_CAPTURE,
     * but the two never meet because a different Handler instance handles each.
     */
    private final static int UPDATE_DEVICE_ICON = 1;
    /**
     * Codes for mHandler. Senders remove any pending copy before posting again, so normally at
     * most one of each is queued.
     */
    private final static int START_VIDEO_CAPTURE = 1;
    private final static int START_CHANGE_PLAYER = 2;
    private final static int LAUNCH_YOSEMITE = 32;
    private final static int FADE_OUT_VOLUME_BAR = 10;
    /**
     * After the volume popup is shown or released it closes itself after this many milliseconds,
     * unless a seekbar change cancels the message first.
     */
    private final static int FADE_OUT_VOLUME_BAR_DELAY = 2000;
    /**
     * Id given to the inflated title layout when setAnchorView adds it as the only child of this
     * view.
     */
    private static final int LAYOUT_ID = 300;
    private static final int HOVER_DETECT_TIME_MS = 300;
    /**
     * Used on two paths: it is the wait between pressing watch-on-TV and the launch, and the
     * polling interval of the device-list refresh countdown.
     */
    public static final int mRefreshingDelay = 1000;

    private IVideoApp mApp = null;
    private VideoServiceUtil mServiceUtil = null;
    private VideoAllShareUtil mAllShareUtil = null;
    private VideoSchemeType mSchemeType = null;
    private Context mContext = null;
    /**
     * Starts as this view so onFinishInflate can wire children inflated from XML.
     * makeControllerView later replaces it with the freshly inflated title layout, and every
     * visibility helper looks its ids up under it.
     */
    private View mRoot = this;
    private RelativeLayout mTitleLayout = null;
    /**
     * A new window is created on every initControllerView call. showPopupVolbar fills it with
     * mVolPopupLayout each time it is shown.
     */
    public PopupWindow mPopupVolBar = null;
    private View mVolPopupLayout = null;
    private TextView mTitleText;
    private TextView mAllshareTitleText;
    public TextView mVolumeTextPopup;
    public ImageButton mVolumeBtn;
    public ImageButton mAllshareVolumeDown;
    public ImageButton mAllshareVolumeUp;
    public ImageButton mAllshareVolumeMute;
    public TwSeekBar mVolumeSeekBarPopup;
    /**
     * Last value applied by setEnabled. It starts true, so a first setEnabled(true) changes
     * nothing.
     */
    private boolean mButtonEnable = true;
    /**
     * True from show until hide, forceHide or hide(true). It stops the slide animations from
     * running twice in a row.
     */
    private boolean mShowing;
    private ImageButton mAllShareButton;
    private ImageButton mAllShareButtonInAllShareMode;
    protected ImageButton mWatchTVBtn;
    // block sDMR icon
    private ArrayList<Integer> mAllShareDMRIndex = null;
    /**
     * Stays "N" unless the video-hub util reports something else. Only "Y", together with
     * movie-store content, makes the watch-on-TV button visible.
     */
    private String mFromYosemite = "N";
    // 0 means capture mode is on
    private int mCaptureMode = 1;
    /**
     * Created at the end of the constructor, so it is still null while initFloatingWindow runs.
     */
    private VideoAudioUtil mVideoAudioUtil;

    public ImageButton mOneFrameForwardBtn;
    public ImageButton mOneFrameBackwardBtn;
    public ImageButton mCaptureBtn;
    public ImageButton mRotationBtn;

    private int[] mDisplayChangeButtonRes = { R.drawable.btn_display_change_selector_01
        , R.drawable.btn_display_change_selector_02
        , R.drawable.btn_display_change_selector_03
        , R.drawable.btn_display_change_selector_04
        , R.drawable.btn_display_change_selector_05
        , R.drawable.btn_display_change_selector_06
        , R.drawable.btn_display_change_selector_07
        , R.drawable.btn_display_change_selector_08
        , R.drawable.btn_display_change_selector_09
        , R.drawable.btn_display_change_selector_09_plus };

    int mWifiLevel = -1;
    private AudioManager mAudioManager = null;
    private MainVideoView mMainVideoView = null;

    /**
     * Rebuilt by every createDevicePopUp. mDeviceIconUpdateHandler and the refresh countdown
     * notify it so that rows rebind.
     */
    private DeviceListAdapter sendAppListAdapter = null;
    /**
     * Rows of the device dialog. It is cleared and refilled in place, so the adapter built on this
     * same list sees the results of a refresh.
     */
    private ArrayList<DeviceItem> mArrayList = null;
    /**
     * Kept so that onShow can reach the dialog's refresh button and so an existing dialog is
     * reused; dismissListener sets it back to null.
     */
    private AlertDialog mAllShareDialog = null;

    /**
     * NONE only until the first setVisibleAllViews call. After that it is always ALL_SHARE or
     * NORMAL, and showAllshareBtn shows neither change-player button while it is NONE.
     */
    private LayoutMode mLayoutMode = LayoutMode.NONE;

    /**
     * Which of the two title layouts under mRoot is visible; NONE asks setVisibleAllViews to keep
     * the current one.
     */
    public static enum LayoutMode {
        NONE,
        ALL_SHARE,
        NORMAL
    }

    /**
     * Shared by both change-player buttons. Press, release, move and cancel all keep the
     * controller timeout in step, and only a release inside the button opens the device popup.
     */
    private OnTouchListener mAllshareListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.removeMessages(START_CHANGE_PLAYER);
                    // While the finger is down, a much longer timeout value (3600000) keeps the
                    // controller up; release and cancel bring it back to 3000.
                    mMainVideoView.showController(3600000);
                    break;
                case MotionEvent.ACTION_UP:
                    mMainVideoView.showController(3000);
                    // Only a release inside the button's bounds opens the popup. With a button 100
                    // pixels wide, lifting at x = 120 only restores the timeout.
                    if (0.0f <= event.getX() && view.getWidth() >= event.getX()
                            && 0.0f <= event.getY() && view.getHeight() >= event.getY()) {
                        if(mServiceUtil != null)
                            mServiceUtil.stopPlayingChecker();
                        // Removing any pending message before posting with a 250 ms delay turns
                        // quick repeated taps into a single START_CHANGE_PLAYER.
                        mHandler.removeMessages(START_CHANGE_PLAYER);
                        mHandler.sendEmptyMessageDelayed(START_CHANGE_PLAYER, 250);
                    }
                    break;
                // Tracks whether the finger is still over the button, so the pressed look follows
                // it and turns off once it slides outside.
                case MotionEvent.ACTION_MOVE:
                    if (0.0f > event.getX() || view.getWidth() < event.getX()
                            || 0.0f > event.getY() || view.getHeight() < event.getY()) {
                        view.setPressed(false);
                    } else {
                        view.setPressed(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeMessages(START_CHANGE_PLAYER);
                    mMainVideoView.showController(3000);
                    break;
                default:
                    break;
                }
            }
            // Returning false lets the button's own touch handling run as well.
            return false;
        }
    };

    /**
     * D-pad centre or Enter follows the touch path, except that the popup is requested at once on
     * key release, with no 250 ms delay.
     */
    private OnKeyListener mAllshareOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        mMainVideoView.showController(3600000);
                        mHandler.removeMessages(START_CHANGE_PLAYER);
                        break;
                    case KeyEvent.ACTION_UP:
                    {
                        mMainVideoView.showController(3000);
                        mHandler.removeMessages(START_CHANGE_PLAYER);
                        mHandler.sendEmptyMessage(START_CHANGE_PLAYER);
                        break;
                    }
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * The launch is posted on ACTION_DOWN, mRefreshingDelay (1000 ms) later. Release only restores
     * the controller timeout, so a tap starts the client one second after the press begins; a
     * cancel, or the finger sliding off the button, drops the pending launch.
     */
    private OnTouchListener mWathTVBtnListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mRoot != null) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mHandler.removeMessages(LAUNCH_YOSEMITE);
                        mMainVideoView.showController(3600000);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(LAUNCH_YOSEMITE),
                                mRefreshingDelay);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        mMainVideoView.showController(3000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (0.0f > event.getX() || view.getWidth() < event.getX()
                                || 0.0f > event.getY() || view.getHeight() < event.getY()) {
                            mHandler.removeMessages(LAUNCH_YOSEMITE);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mHandler.removeMessages(LAUNCH_YOSEMITE);
                        mMainVideoView.showController(3000);
                        break;
                    }
                }
                return false;
            }
        };

    /**
     * The volume button works as a toggle: a release while the popup is open only closes it, and a
     * release while it is closed opens it and arms the fade-out.
     */
    private OnTouchListener mVolumeBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMainVideoView.showController(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    mMainVideoView.showController(3000);
                    boolean bPopUpBarShow = checkShowingAndDismissPopupVolBar();
                    if (bPopUpBarShow) {
                        break;
                    }
                    // When all sound is off the popup is not shown; volumeSame is called instead.
                    if (VideoAudioUtil.isAllSoundOff(mContext)) {
                        mVideoAudioUtil.volumeSame();
                    } else {
                        // Show first, then copy the current volume to the seekbar, then arm the
                        // 2000 ms fade-out. This order means setProgress also refreshes the popup
                        // text already placed in the window.
                        showPopupVolbar();
                        setVolumeSeekbarLevel();
                        hideVolumeBarPopup();
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    mMainVideoView.showController(3000);
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Unlike the touch path, the key path neither closes an open popup nor checks the
     * all-sound-off setting. It always shows the popup, syncs the seekbar and arms the fade-out.
     */
    private OnKeyListener mVolumeBtnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        mMainVideoView.showController(3000);
                        break;
                    case KeyEvent.ACTION_UP:
                    {
                        mMainVideoView.showController(3000);
                        showPopupVolbar();
                        setVolumeSeekbarLevel();
                        hideVolumeBarPopup();
                        break;
                    }
                    }
                }
            }
            return false;
        }
    };

    /**
     * The three AllShare volume listeners send to the remote renderer only while AllShare playback
     * is active. Otherwise the release is ignored, and the press only refreshes the controller
     * timeout.
     */
    private OnTouchListener mAllshareVolumeDownTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMainVideoView.showController(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    LogS.d(TAG, "mAllshareVolumeDownTouchListener call");
                    if(mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()){
                        mAllShareUtil.setVolume(false);                            
                    }
                    break;
                }
            }
            return false;
        }
    };

    private OnTouchListener mAllshareVolumeUpTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
             if (mRoot != null) {
                 switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     mMainVideoView.showController(3000);
                     break;
                 case MotionEvent.ACTION_UP:
                     LogS.d(TAG, "mAllshareVolumeUpTouchListener call");
                     if(mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()){
                         mAllShareUtil.setVolume(true);                            
                     }
                     break;
                 }
             }
            return false;
        }
    };

    private OnTouchListener mAllshareVolumeMuteTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
             if (mRoot != null) {
                 switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     mMainVideoView.showController(3000);
                     break;
                case MotionEvent.ACTION_UP:
                    LogS.d(TAG, "mAllshareVolumeMuteTouchListener call");
                    if(mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()){
                        mAllShareUtil.setMute();                            
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * On release, and only when getScreenOrientationValue is false and the context is an Activity,
     * it requests landscape if VideoServiceUtil.getScreenOrientation returns 0 and portrait
     * otherwise, so each tap flips the orientation.
     */
    private OnTouchListener mRotationBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMainVideoView.showController(3000);
                    break;
                case MotionEvent.ACTION_UP:
                    LogS.d(TAG, "mRotationBtnTouchListener call");
                    if (!((MoviePlayer)mContext).getScreenOrientationValue() &&
                            mContext instanceof Activity) {
                        if (VideoServiceUtil.getScreenOrientation() == 0) {
                            ((Activity)mContext).
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else {
                            ((Activity)mContext).
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Key version of the rotation toggle: D-pad centre or Enter release makes the same orientation
     * request as a touch release.
     */
    private OnKeyListener mRotationBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        mMainVideoView.showController(3000);
                        break;
                    case KeyEvent.ACTION_UP:
                    {
                        if (!((MoviePlayer)mContext).getScreenOrientationValue() &&
                                mContext instanceof Activity) {
                            if (VideoServiceUtil.getScreenOrientation() == 0) {
                                ((Activity)mContext).
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else {
                                ((Activity)mContext).
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }
                        break;
                    }
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Key release schedules the capture 250 ms later. A key press in that window cancels the
     * pending capture, so only the last of quick repeated presses captures.
     */
    private OnKeyListener mCaptureBtnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        mHandler.removeMessages(START_VIDEO_CAPTURE);
                        if(mMainVideoView != null)
                            mMainVideoView.showController(3000);
                        break;
                    case KeyEvent.ACTION_UP:
                    {
                        mHandler.removeMessages(START_VIDEO_CAPTURE);
                        mHandler.sendEmptyMessageDelayed(START_VIDEO_CAPTURE, 250);
                        break;
                    }
                    }
                }
            }
            return false;
        }
    };

    /**
     * A press cancels any capture still pending from an earlier release, and a release inside the
     * bounds schedules a new one 250 ms later. Of several quick taps, only the last one captures.
     */
    private OnTouchListener mCaptureBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: 
                    mHandler.removeMessages(START_VIDEO_CAPTURE);
                    if(mMainVideoView != null)
                        mMainVideoView.showController(3000);
                    break;
                case MotionEvent.ACTION_UP: {
                    if (0.0f <= event.getX() && view.getWidth() >= event.getX()
                            && 0.0f <= event.getY() && view.getHeight() >= event.getY()) {
                        mHandler.removeMessages(START_VIDEO_CAPTURE);
                        mHandler.sendEmptyMessageDelayed(START_VIDEO_CAPTURE, 250);
                    }
                    break;
                }
                }
            }
            return false;
        }
    };

    /**
     * Steps one frame forward at once on key release, with no delay or merging, so every press
     * makes its own oneFrameForward call.
     */
    private OnKeyListener mOneFrameForwardBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN: {
                        if (mMainVideoView != null) {
                            mMainVideoView.showController(3000);
                        }
                        break;
                    }
                    case KeyEvent.ACTION_UP: {
                        if (mServiceUtil != null) {
                            mServiceUtil.oneFrameForward();
                        }
                        break;
                    }
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Touch version of the forward step: the step runs only when the finger is lifted inside the
     * button.
     */
    private OnTouchListener mOneFrameForwardBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (mMainVideoView != null) {
                        mMainVideoView.showController(3000);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (0.0f <= event.getX() && view.getWidth() >= event.getX()
                            && 0.0f <= event.getY() && view.getHeight() >= event.getY()) {
                        if (mServiceUtil != null) {
                            mServiceUtil.oneFrameForward();
                        }
                    }
                    break;
                }
                }
            }
            return false;
        }
    };

    /**
     * Key version of the backward step; like the forward key path, each release makes one
     * oneFrameBackward call at once.
     */
    private OnKeyListener mOneFrameBackwardBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mRoot != null) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN: {
                        if (mMainVideoView != null) {
                            mMainVideoView.showController(3000);
                        }
                        break;
                    }
                    case KeyEvent.ACTION_UP: {
                        if (mServiceUtil != null) {
                            mServiceUtil.oneFrameBackward();
                        }
                        break;
                    }
                    }
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Touch version of the backward step, with the same in-bounds release check as the forward
     * button.
     */
    private OnTouchListener mOneFrameBackwardBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mRoot != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (mMainVideoView != null) {
                        mMainVideoView.showController(3000);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (0.0f <= event.getX() && view.getWidth() >= event.getX()
                            && 0.0f <= event.getY() && view.getHeight() >= event.getY()) {
                        if (mServiceUtil != null) {
                            mServiceUtil.oneFrameBackward();
                        }
                    }
                    break;
                }
                }
            }
            return false;
        }
    };

    /**
     * Created on the first START_CHANGE_PLAYER and reused after that; releaseView releases it.
     */
    private VideoChangePlayerPopup mChangePlayerPopup = null;

    /**
     * Runs on the thread that built the view. It carries the delayed actions posted by the
     * listeners and also the device-list refresh runnable, so removing its callbacks cancels all
     * of them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case START_VIDEO_CAPTURE : {
                captureVideo();
                break;
            }
            case START_CHANGE_PLAYER : {
                // Drops any duplicate that was queued while this message waited.
                mHandler.removeMessages(START_CHANGE_PLAYER);
                if (mChangePlayerPopup == null) {
                    mChangePlayerPopup = new VideoChangePlayerPopup(mApp);
                }
                mChangePlayerPopup.createDevicePopUp();
                break;
            }
            case LAUNCH_YOSEMITE :
                ((MoviePlayer)mApp).callYosemiteClient();
                mHandler.removeMessages(LAUNCH_YOSEMITE);
                break;
            case FADE_OUT_VOLUME_BAR:
                // Fade-out: closes the volume popup if it is still open, and does nothing
                // otherwise.
                checkShowingAndDismissPopupVolBar();
                break;
            }
        }
    };

    /**
     * Countdown in milliseconds for the refresh runnable. Each refresh click sets it to 4000, and
     * each run that does not rebuild the list lowers it by 1000.
     */
    public int mRefreshingCheckTime;

    /**
     * Connects the volume popup seekbar to the stream volume and keeps the popup open while its
     * value changes.
     */
    private TwSeekBar.OnTwSeekBarChangeListener mVolumeSeekBarChangeListenerpopup = new TwSeekBar.OnTwSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(TwSeekBar seekBar) {
            hideVolumeBarPopup();
        }

        @Override
        public void onStartTrackingTouch(TwSeekBar arg0) {
        }

        @Override
        public void onProgressChanged(TwSeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser == true) {
                // Only drags by the user change the stream volume. A programmatic setProgress from
                // setVolumeSeekbarLevel only refreshes the icon and text.
                mVideoAudioUtil.setVolume(progress);
            }
            setVolumeBtnPopup();
            // Cancels the pending fade-out on every change, so the popup stays open while the
            // value moves; onStopTrackingTouch arms it again.
            mHandler.removeMessages(FADE_OUT_VOLUME_BAR);
        }
    };

    /**
     * Consumes every touch while VideoLockCtrl reports the lock, so the seekbar cannot move then.
     * Otherwise it returns false and the seekbar handles the touch as usual.
     */
    private View.OnTouchListener mVolumeSeekBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            if (VideoLockCtrl.getLockState()) {
                return true;
            } else {
                return false;
            }

        }
    };

    /**
     * Reads the context, main view, service, AllShare and scheme utilities from the app before
     * anything else, because initFloatingWindow and the later setup use them. The audio helper is
     * created last.
     */
    public VideoTitleController(IVideoApp app) {
        super(app.getAppContext());
        mContext = app.getAppContext();
        mMainVideoView = app.getMainVideoView();
        mApp = app;
        mServiceUtil = mApp.getUtil().getServiceUtil();
        mAllShareUtil = mApp.getAllShareUtil();
        mSchemeType = mApp.getUtil().getSchemeType();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

        initFloatingWindow();

        mVideoAudioUtil = new VideoAudioUtil(mContext);
    }

    /**
     * Runs only when this view is inflated from XML. mRoot is still this view then, so the
     * controls are looked up among its own children.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null)
            initControllerView(mRoot);
    }

    /**
     * Before this view has a parent, getRootView returns the view itself. So this adds the
     * controller into mMainVideoView at full width and wrapped height, pinned to the top; without
     * a main view nothing is attached.
     */
    private void initFloatingWindow() {
        View mDecor = this.getRootView();
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (mMainVideoView != null)
            mMainVideoView.addView(mDecor, p);
    }

    /**
     * Rebuilds the bar from scratch: it drops the previous children, inflates a fresh layout
     * through makeControllerView and adds it at full width.
     */
    public void setAnchorView() {
    	LogS.d(TAG, "setAnchorView");
        removeAllViews();
        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View v = makeControllerView();
        v.setId(LAYOUT_ID);
        this.addView(v, rp);
        Configuration config = mContext.getResources().getConfiguration();
        // On devices with a 12-key keyboard and D-pad navigation, the new layout takes focus.
        if (config.keyboard == Configuration.KEYBOARD_12KEY 
                && config.navigation == Configuration.NAVIGATION_DPAD) {
            v.requestFocus();
        }
        // The title strip keeps the controller up while it is touched. Returning true consumes
        // those touches, so they do not pass to the views beneath.
        v.findViewById(R.id.first_layout).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (mRoot != null) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMainVideoView.showController(3600000);
                        break;
                    case MotionEvent.ACTION_UP:
                        mMainVideoView.showController(3000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mMainVideoView.showController(3000);
                        break;
                    }
                }
                return true;
            }
        });

    }

    /**
     * Inflates the title layout without a parent and stores it in mRoot. It then wires it and
     * picks the AllShare or normal layout from the current play mode.
     */
    protected View makeControllerView() {
    	LogS.d(TAG, "makeControllerView");
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        mRoot = inflater.inflate(R.layout.videoplayer_titlelayout, null);
        if (VideoServiceUtil.isLandscape()
                && mMainVideoView != null 
                && mMainVideoView.hasNavigationBar()) {
            // In landscape with a navigation bar, the root gets 83 pixels of right padding.
            mRoot.setPadding(0, 0, 83, 0);
        }
        // mRoot must be assigned before these calls, because initControllerView and
        // showAllshareTitleControl look children up under it.
        initControllerView(mRoot);
        if (mAllShareUtil != null ) {
            showAllshareTitleControl(mAllShareUtil
                    .isAllSharePlayMode());
        } else {
            showAllshareTitleControl(false);
        }
        return mRoot;
    }

    /**
     * Looks up and wires every control under v, sets accessibility descriptions, and applies the
     * first visibility and orientation state. It is safe against missing buttons, which are
     * skipped, but it needs mVolumeBtn for the final margin shift.
     */
    private void initControllerView(View v) {
        mTitleLayout = (RelativeLayout)v.findViewById(R.id.first_layout);
        RelativeLayout viewGroup = (RelativeLayout)findViewById(R.id.popup);
        // With a non-null root, inflate attaches vol_popup to that root and returns the root. If
        // this view has no popup group, the inflated layout itself is returned. The result becomes
        // the popup content.
        mVolPopupLayout = ((LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vol_popup, viewGroup);
        checkShowingAndDismissPopupVolBar();
        mPopupVolBar = new PopupWindow(mContext);
        
        mRotationBtn = (ImageButton)v.findViewById(R.id.rotate_ctrl_icon);
        if (mRotationBtn != null) {
            updateAutoRotationBtn();
            mRotationBtn.setOnTouchListener(mRotationBtnTouchListener);
            mRotationBtn.setContentDescription(mContext.getResources().getString(R.string.hover_rotate)
                    + mContext.getResources().getString(R.string.tts_button));

            // Right after the button is set up, while it is visible and the orientation is not
            // fixed, it requests portrait when getScreenOrientation returns 0 and landscape
            // otherwise.
            if (mRotationBtn.getVisibility() == View.VISIBLE
                    && !((MoviePlayer)mContext).getScreenOrientationValue()
                    && mContext instanceof Activity) {
                if (VideoServiceUtil.getScreenOrientation() == 0) {
                    ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            mRotationBtn.setFocusable(true);
            mRotationBtn.setOnKeyListener(mRotationBtnKeyListener);
        }
        mCaptureBtn = (ImageButton)v.findViewById(R.id.capture_btn);
        if (mCaptureBtn != null) {
            mCaptureBtn.setOnTouchListener(mCaptureBtnTouchListener);
            mCaptureBtn.setContentDescription(mContext.getResources().getString(R.string.tts_capture_button)
                    + mContext.getResources().getString(R.string.tts_button));
            mCaptureBtn.setFocusable(true);
            mCaptureBtn.setOnKeyListener(mCaptureBtnKeyListener);
        }
        
        mOneFrameForwardBtn = (ImageButton) v.findViewById(R.id.one_frame_forward_btn);
        if (mOneFrameForwardBtn != null) {
            mOneFrameForwardBtn.setOnTouchListener(mOneFrameForwardBtnTouchListener);
            mOneFrameForwardBtn.setFocusable(true);
            mOneFrameForwardBtn.setOnKeyListener(mOneFrameForwardBtnKeyListener);
            mOneFrameForwardBtn.setContentDescription(mContext.getResources().
                    getString(R.string.tts_next_frame) + mContext.getResources().getString(R.string.tts_button));            
        }

        mOneFrameBackwardBtn = (ImageButton) v.findViewById(R.id.one_frame_backward_btn);
        if (mOneFrameBackwardBtn != null) {
            mOneFrameBackwardBtn.setOnTouchListener(mOneFrameBackwardBtnTouchListener);
            mOneFrameBackwardBtn.setFocusable(true);
            mOneFrameBackwardBtn.setOnKeyListener(mOneFrameBackwardBtnKeyListener);
            mOneFrameBackwardBtn.setContentDescription(mContext.getResources().
                    getString(R.string.tts_previous_frame) + mContext.getResources().getString(R.string.tts_button));
        }
        
    	// Called only after the capture and frame buttons have been looked up, since it sets their
    	// visibility.
    	updateCaptureBtn();
        mTitleText = (TextView)v.findViewById(R.id.title_text);
        mVolumeBtn = (ImageButton)v.findViewById(R.id.volume_btn);
        mAllshareTitleText = (TextView)v.findViewById(R.id.asf_title_text);
        mAllshareVolumeDown = (ImageButton)v.findViewById(R.id.allshare_volume_down);
        mAllshareVolumeUp = (ImageButton)v.findViewById(R.id.allshare_volume_up);
        mAllshareVolumeMute = (ImageButton)v.findViewById(R.id.allshare_volume_mute);

        // The volume text and seekbar are looked up in the popup layout, not in the title layout.
        mVolumeTextPopup = (TextView)mVolPopupLayout.findViewById(R.id.vol_text_popup);
        mVolumeSeekBarPopup = (TwSeekBar)mVolPopupLayout.findViewById(R.id.vol_seekbar_popup);
        if (mVolumeSeekBarPopup != null) {
            mVolumeSeekBarPopup.setOnTwSeekBarChangeListener(mVolumeSeekBarChangeListenerpopup);
            mVolumeSeekBarPopup.setOnTouchListener(mVolumeSeekBarTouchListener);
        }
        if (mAllshareVolumeDown != null) {
            mAllshareVolumeDown.setOnTouchListener(mAllshareVolumeDownTouchListener);
        }
        if (mAllshareVolumeUp != null) {
            mAllshareVolumeUp.setOnTouchListener(mAllshareVolumeUpTouchListener);
        }
        if (mAllshareVolumeMute != null) {
            mAllshareVolumeMute.setOnTouchListener(mAllshareVolumeMuteTouchListener);
        }
        if (mVolumeBtn != null) {
            mVolumeBtn.setOnTouchListener(mVolumeBtnTouchListener);
            // The first icon follows the current volume: the mute icon at 0, the normal one above
            // it.
            if (mVideoAudioUtil.getCurrentVolume() == 0) {
                mVolumeBtn.setBackgroundResource(R.drawable.btn_volume_mute);
            } else {
                mVolumeBtn.setBackgroundResource(R.drawable.btn_volume);
            }
            mVolumeBtn.setFocusable(true);
            mVolumeBtn.setOnKeyListener(mVolumeBtnKeyListener);
            // With a 12-key keyboard and D-pad, the volume button can also take focus in touch
            // mode.
            Configuration config = mContext.getResources().getConfiguration();
            if(config.keyboard == Configuration.KEYBOARD_12KEY
                    && config.navigation == Configuration.NAVIGATION_DPAD) {
                mVolumeBtn.setFocusableInTouchMode(true);
            }
        }

        mAllShareButton = (ImageButton)v.findViewById(R.id.display_change_button);
        if (mAllShareButton != null) { 
            mAllShareButton.setContentDescription(mContext.getResources().getString(R.string.tts_change_player)
                    + mContext.getResources().getString(R.string.tts_button));
            // Both change-player buttons share one touch and one key listener, so the 250 ms delay
            // and the message removal cover them together.
            mAllShareButton.setOnTouchListener(mAllshareListener);
            mAllShareButton.setFocusable(true);
            mAllShareButton.setOnKeyListener(mAllshareOnKeyListener);
        }

        mAllShareButtonInAllShareMode = (ImageButton)v.findViewById(R.id.asf_display_change_button);
        if (mAllShareButtonInAllShareMode != null) {
            mAllShareButtonInAllShareMode.setContentDescription(mContext.
                    getString(R.string.hover_show_screen_on_another_device)); 
            mAllShareButtonInAllShareMode.setOnTouchListener(mAllshareListener);
            mAllShareButtonInAllShareMode.setFocusable(true);
            mAllShareButtonInAllShareMode.setOnKeyListener(mAllshareOnKeyListener);
        }

        if(mAllShareUtil != null) {
            mAllShareUtil.checkAllshareVisible();
        }

        LogS.d(TAG, "initctrilview. yosemite function : " + Feature.F_YOSEMITE);
        // The watch-on-TV button is looked up and wired only when the feature flag is on.
        // Otherwise mWatchTVBtn keeps whatever value it had.
        if (Feature.F_YOSEMITE) {
            mWatchTVBtn = (ImageButton)v.findViewById(R.id.videohub_watch_on_tv);
            mFromYosemite = "N";
            if(mApp != null && mApp.getVideoHubUtil() != null){
                mFromYosemite = mApp.getVideoHubUtil().getYosemiteEnable();
            }
            if (mWatchTVBtn != null) {
                mWatchTVBtn.setOnTouchListener(mWathTVBtnListener);
                // Visible only for movie-store content when the video hub reports "Y"; in every
                // other case it takes no space.
                if (mSchemeType.isMovieStore()
                        && "Y".equals(mFromYosemite)) {
                    mWatchTVBtn.setVisibility(View.VISIBLE);
                } else {
                    mWatchTVBtn.setVisibility(View.GONE);
                }
            }
        }
        // Needs mVolumeBtn and mServiceUtil, since it reads the button's layout params and
        // converts dp to pixels.
        shiftVolumeBtnBtnByDp();
    }

    /**
     * Hides the rotation button when the orientation is fixed, during a landscape guided tour, in
     * multi-window, or while WFD is connected, and shows it otherwise.
     */
    public void updateAutoRotationBtn() {
        if (mRotationBtn != null) { 
            if (((MoviePlayer)mContext).getScreenOrientationValue()
                    || ((Feature.V_LANDSCAPE_PLAYING_ON_GUIDE) 
                            && mSchemeType.isFromGuidedTour())
                    || (Feature.F_MULTIWINDOW && VUtils.getInstance()
                            .isMultiWindow())
                    || TVOutUtil.isWFDConnected(mContext)) {
                mRotationBtn.setVisibility(View.GONE);
            } else {
                mRotationBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The capture button needs both capture mode and a capturable source. INVISIBLE keeps its
     * layout space. The frame-step buttons are always refreshed afterwards, because they depend on
     * the same checks.
     */
    public void updateCaptureBtn() {
        if (mCaptureBtn != null) {
            if (isCaptureModeOn() && canCaptureVideoFrame()) {
                mCaptureBtn.setVisibility(View.VISIBLE);
            } else {
                mCaptureBtn.setVisibility(View.INVISIBLE);
            }
        }
        updateOneFrameForwardBackwardBtn();
    }
    
    /**
     * Shows the step buttons only when capture is possible, the player is initialized, reports
     * state 1, supports tick play and is not playing. The surrounding layouts are only ever made
     * visible here; hiding works through the buttons alone.
     */
    public void updateOneFrameForwardBackwardBtn() {        
        if(mOneFrameBackwardBtn != null && mOneFrameForwardBtn != null && mServiceUtil != null) {
            if(isCaptureModeOn()                /* Is Capture Mode On? */
                    && canCaptureVideoFrame()    /* Is Video Frame able to be captured? */
                    && mServiceUtil.isInitialized()
                    && mServiceUtil.getPlayerState() == 1
                    && !mServiceUtil.isTickPlayNotSupported()
                    && mServiceUtil.isPlaying() == false) {              /* Player is not playing? */
                mRoot.findViewById(R.id.one_frame_forward_layout).setVisibility(View.VISIBLE);
                mRoot.findViewById(R.id.one_frame_backward_layout).setVisibility(View.VISIBLE);
                mOneFrameBackwardBtn.setVisibility(View.VISIBLE);
                mOneFrameForwardBtn.setVisibility(View.VISIBLE);
            } else {
                mOneFrameBackwardBtn.setVisibility(View.INVISIBLE);
                mOneFrameForwardBtn.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Any value other than 0 turns capture mode off. Buttons change only at the next
     * updateCaptureBtn.
     */
    public void changeCaptureMode(int mode) {
        mCaptureMode = mode;
    }

    public boolean isCaptureModeOn() {
        return (mCaptureMode == 0);
    }
    
    /**
     * A frame can be captured only for non-DRM, supported video, with no WFD and no AllShare play,
     * from an allowed source. For example, a gallery HLS stream fails the last group, while a
     * local file path passes.
     */
    public boolean canCaptureVideoFrame() {
        return (mServiceUtil != null && !mServiceUtil.isDrmPlayingNow()
                && !mServiceUtil.isVideoNotSupported())
            && (mContext == null || !TVOutUtil.isWFDConnected(mContext)) //does not used when TV Out
            && !isAllSharePlayMode()    //does not used in dlna case
            && ((mSchemeType.isVideoList() && !mSchemeType.isDropboxHLS())    //allowed video type (VideoList)
                || (mSchemeType.isFromGallery() && !mSchemeType.isHLS()) 
                || (mSchemeType.isFromLocalFilePath())
                || (mSchemeType.isFileExternal()));
    }

    /**
     * True while AllShare playback runs, or when the scheme came from the AllShare list, even if
     * playback has not switched yet.
     */
    protected boolean isAllSharePlayMode() {
        return (mAllShareUtil !=null && mAllShareUtil.isAllSharePlayMode()) || mSchemeType.isAllShareList();
    }

    /**
     * Shows the button only when enabled is true and the orientation is not fixed; any other call
     * removes it from the layout.
     */
    public void changeAutoRotationBtn(boolean enable) {
        if (mRotationBtn != null) {
            if (enable && !((MoviePlayer)mContext).getScreenOrientationValue()) {
                mRotationBtn.setVisibility(View.VISIBLE);
            } else {
                mRotationBtn.setVisibility(View.GONE);
            }
        }
    }

    private ImageButton getVolumeBtn() {
        return mVolumeBtn;
    }

    /**
     * Updates the change-player button only while the bar is showing, using the visibility that
     * VideoAllShareUtil last worked out.
     */
    public void updateAllShareBtn() {
        if (mAllShareUtil != null && mShowing) {
            showAllshareBtn(mAllShareUtil.isAllshareVisible());
        }
    }

    /**
     * Sets the volume button's right margin to 26 dp in landscape or 9 dp in portrait, converted
     * to pixels by the service util.
     */
    private void shiftVolumeBtnBtnByDp() {
        int nRightDp = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 26 : 9;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getVolumeBtn().getLayoutParams();
        params.setMargins(0, 0, mServiceUtil.dpToPx(nRightDp), 0);
        getVolumeBtn().setLayoutParams(params);
    }

    /**
     * Slides the bar in and refreshes its contents. Calls while it is already showing only update
     * the change-player icon.
     */
    public void show() {
        // Runs even when the bar is already showing, so the change-player icon follows AllShare or
        // WFD changes on every call.
        updateChangePlayerButton();
        if (!mShowing) {
            setVisibleAllViews();
            Configuration config = mContext.getResources().getConfiguration();
            if (config.keyboard == Configuration.KEYBOARD_12KEY 
                    && config.navigation == Configuration.NAVIGATION_DPAD) {
                this.requestFocus();
            }
            updateAutoRotationBtn();
            updateVolume();
            // Slides down over 500 ms, from one bar height above its place to its place.
            Animation lAnimationOn = new TranslateAnimation(0, 0, this.getHeight()
                    * -1,
                    0);
            lAnimationOn.setDuration(500);
            lAnimationOn.startNow();
            this.setAnimation(lAnimationOn);
            this.setVisibility(View.VISIBLE);

            mShowing = true;
            // For - Title readout
            mServiceUtil.setTitleName();
        }
    }

    /**
     * Show video title or not .
     *
     * @return show title or not.
     */
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * The view becomes GONE at once and the slide-up plays on it. The children are made invisible
     * only in onAnimationEnd, so a later show finds them hidden and turns them back on itself.
     */
    public void hide() {
        if (mShowing) {
            Animation lAnimationOff = new TranslateAnimation(0, 0, 0, this.getHeight() * -1);
            lAnimationOff.setDuration(500);
            lAnimationOff.startNow();
            this.setAnimation(lAnimationOff);
            this.setVisibility(View.GONE);
            lAnimationOff.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    setInvisibleAllViews();
                }
            });

            mShowing = false;
        }
    }

    /**
     * Hides without animation and makes the children invisible at once, instead of waiting for an
     * animation to end.
     */
    public void forceHide() {
        if (mShowing) {
            this.setVisibility(View.GONE);
            setInvisibleAllViews();
            mShowing = false;
        }
    }

    /**
     * Hide video title.
     * @param hide : true / false
     */
    public void hide(boolean hide) {
        // Only the container is hidden and the children keep their visibility; passing false does
        // nothing.
        if (hide) {
            this.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    /**
     * Hides both layouts, so that setVisibleAllViews afterwards turns on only the one it chooses.
     */
    protected void setInvisibleAllViews() {
        setInvisibleNormalLayout();
        setInvisibleAllShareLayout();
    }

    /**
     * Every id here must exist in the title layout, because the lookups are used without null
     * checks.
     */
    protected void setInvisibleNormalLayout() {
        mRoot.findViewById(R.id.first_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.display_change_button).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.title_text_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.title_text).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.videohub_watch_on_tv).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.volume_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.second_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.capture_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_forward_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_backward_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.rotate_ctrl_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.INVISIBLE);
    }

    /**
     * AllShare counterpart of setInvisibleNormalLayout. It also has no null checks, so these ids
     * must exist too.
     */
    protected void setInvisibleAllShareLayout() {
        // ALL SHARE
        mRoot.findViewById(R.id.asf_first_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.asf_title_text).setVisibility(View.INVISIBLE);

        mRoot.findViewById(R.id.asf_second_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.asf_display_change_button).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.allshare_volume_down).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.allshare_volume_up).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.allshare_volume_mute).setVisibility(View.INVISIBLE);
    }

    /**
     * NONE means keep the current layout if it is AllShare, and otherwise show the normal one.
     */
    protected void setVisibleAllViews() {
        setVisibleAllViews(LayoutMode.NONE);
    }

    /**
     * Turns on one layout after hiding the other, records the choice in mLayoutMode, and finally
     * refreshes the change-player button from the device list.
     */
    protected void setVisibleAllViews(LayoutMode layout) {
       
        // Reads as (current is ALL_SHARE and request is NONE) or request is ALL_SHARE. So NONE
        // keeps ALL_SHARE, NONE from NORMAL or NONE gives NORMAL, and NORMAL always wins.
        if (mLayoutMode == LayoutMode.ALL_SHARE && layout == LayoutMode.NONE || layout == LayoutMode.ALL_SHARE) {
        	
        	// mLayoutMode is set before onDeviceListChange at the end, because showAllshareBtn
        	// picks which button to show from it.
        	mLayoutMode = LayoutMode.ALL_SHARE;
        	
            setInvisibleNormalLayout();
        	
            mRoot.findViewById(R.id.asf_first_layout).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.asf_title_text).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.asf_second_layout).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.asf_display_change_button).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.allshare_volume_down).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.allshare_volume_up).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.allshare_volume_mute).setVisibility(View.VISIBLE);
        } else {
        	
        	mLayoutMode = LayoutMode.NORMAL;
        	
        	setInvisibleAllShareLayout();
        	
            mRoot.findViewById(R.id.first_layout).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.title_text_layout).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.title_text).setVisibility(View.VISIBLE);

            // Same watch-on-TV rule as in initControllerView; otherwise the button keeps the
            // INVISIBLE state set by the hide helpers.
            if (Feature.F_YOSEMITE
                    && mSchemeType.isMovieStore()
                    && "Y".equals(mFromYosemite)) {
                mRoot.findViewById(R.id.videohub_watch_on_tv).setVisibility(View.VISIBLE);
            }
            
            mRoot.findViewById(R.id.volume_btn).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.second_layout).setVisibility(View.VISIBLE);
            // Capture and step buttons are worked out again, not simply made visible.
            updateCaptureBtn();
            // With system auto-rotation off, the rotate control is shown unless in multi-window;
            // with WFD connected it is left as it was. With auto-rotation on, its visibility is
            // left unchanged.
            if (!isAutoScreenOrientation()) {
                if (TVOutUtil.isWFDConnected(mContext)) {
                    Log.v(TAG, "setVisibleAllViews WFD is Connected!");
                } else if (VUtils.getInstance().isMultiWindow()) {
                    mRoot.findViewById(R.id.rotate_ctrl_layout).setVisibility(View.INVISIBLE);
                    mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.INVISIBLE);
                } else {
                    mRoot.findViewById(R.id.rotate_ctrl_layout).setVisibility(View.VISIBLE);
                    mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs on both branches, so the change-player button always matches the layout just
        // chosen.
        if (mAllShareUtil != null) {
            onDeviceListChange(mAllShareUtil.getDeviceList());
        }
    }

    /**
     * Returns true if the popup was open, even when dismiss throws an IllegalStateException, which
     * is only logged.
     */
    public boolean checkShowingAndDismissPopupVolBar() {
        // If Popup exist, remove it
        boolean return_value = false;
        if (mPopupVolBar != null && mPopupVolBar.isShowing()) {
            try {
                mPopupVolBar.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return_value = true;
        }
        return return_value;
    }

    /**
     * Schedules the close instead of closing now. A call at time t closes the popup at t + 2000 ms
     * unless a seekbar change or another call resets the timer.
     */
    public void hideVolumeBarPopup() {
        mHandler.removeMessages(FADE_OUT_VOLUME_BAR);
        mHandler.sendEmptyMessageDelayed(FADE_OUT_VOLUME_BAR, FADE_OUT_VOLUME_BAR_DELAY);
    }
    
    /**
     * Reads the current volume and, at 0, switches the button to the mute icon and description;
     * above 0 the description ends with the number. Both mVolumeBtn and mVolumeTextPopup must
     * already exist.
     */
    private void setVolumeBtnPopup() {

        if (mVideoAudioUtil != null)

        {

            if (mVideoAudioUtil.getCurrentVolume() == 0) {
                mVolumeBtn.setBackgroundResource(R.drawable.btn_volume_mute);
            } else {
                mVolumeBtn.setBackgroundResource(R.drawable.btn_volume);
            }
            mVolumeTextPopup.setText(String.valueOf(mVideoAudioUtil.getCurrentVolume()));
            if (mVideoAudioUtil.getCurrentVolume() == 0) {
                mVolumeBtn.setContentDescription(mContext.getResources().
                        getString(R.string.hover_mute) + mContext.getResources().getString(R.string.tts_button));
            } else {
                mVolumeBtn.setContentDescription(mContext.getResources().
                        getString(R.string.hover_volume) + " " + mVideoAudioUtil.getCurrentVolume());
            }
        }

    }
    
    /**
     * Places the volume popup at the top right below the title strip, using the popup layout's own
     * width and height. In multi-window, or with a navigation bar, it moves it.
     */
    public void showPopupVolbar() {
        if (mPopupVolBar != null) {
            mPopupVolBar.setContentView(mVolPopupLayout);
            LayoutParams paramVolumePopup = (LayoutParams)mVolPopupLayout.findViewById(
                    R.id.ctrl_vol_vertical_popup).getLayoutParams();
            mPopupVolBar.setWidth(paramVolumePopup.width);
            mPopupVolBar.setHeight(paramVolumePopup.height);
            mPopupVolBar.setFocusable(false);
            mPopupVolBar.setBackgroundDrawable(new BitmapDrawable());

            // Fills the popup's text before it is shown, so it opens with the current volume.
            setVolumeBtnPopup();
            int gravity = Gravity.TOP | Gravity.RIGHT;
            int margin_Y = mTitleLayout.getHeight();
            int margin_Right = (int)getResources().getDimension(R.dimen.vp_ctrl_vol_vertical_popup_rightMargin);
            // In multi-window the notification height is added. In portrait, if the popup would
            // run past the window and the window is not the top one, it anchors at the bottom
            // instead: a window 800 high with margin_Y 170 and a popup 700 high gives 870 > 800,
            // so it goes bottom-right.
            if (Feature.F_MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
                margin_Y += (int) getResources().getDimension(R.dimen.notification_height);
                if (VideoServiceUtil.isLandscape()) {
                    margin_Right = 0;
                } else {
                    int window_height = ((MoviePlayer)mApp).getWindow().getDecorView().getHeight();
                    if ((window_height < margin_Y + paramVolumePopup.height)
                            && !((MoviePlayer)mApp).isTopLocationMultiwindow()) {
                        gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        margin_Y = 0;
                    }
                }
            } else if (VideoServiceUtil.isLandscape()
                    && mMainVideoView != null 
                    && mMainVideoView.hasNavigationBar()) {
                // In landscape with a navigation bar (and no multi-window), the right offset
                // becomes 118 pixels.
                margin_Right = 118;
            }
            // With RIGHT gravity, the x argument is the distance from the right edge, and with TOP
            // or BOTTOM the y argument is the distance from that edge.
            mPopupVolBar.showAtLocation(mVolPopupLayout, gravity,
                    margin_Right /* RightMargin */, margin_Y /* TopMargin */);
        }
    }

    /**
     * Does anything only when the value changes. It updates the root, the volume button and this
     * view, and records the value in mButtonEnable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mButtonEnable != enabled) {
            mRoot.setEnabled(enabled);
            if (mVolumeBtn != null)
                mVolumeBtn.setEnabled(enabled);
            mButtonEnable = enabled;
            super.setEnabled(enabled);
        }
    }

    /**
     * Changes only the layout choice; the play mode itself is not touched.
     */
    public void showAllshareTitleControl(boolean mode) {
    	LogS.d(TAG, "showAllshareTitleControl visible:" + mode);
        if (mode) {
            setVisibleAllViews(LayoutMode.ALL_SHARE);
        } else {
            setVisibleAllViews(LayoutMode.NORMAL);
        }
    }

    /**
     * Hides both change-player buttons first. A browser stream that can pause but has no duration
     * yet keeps them hidden; otherwise true shows the button that matches mLayoutMode.
     */
    public void showAllshareBtn(boolean mode) {
        /* default all button is invisible */
        mAllShareButton.setVisibility(View.INVISIBLE);
        mAllShareButtonInAllShareMode.setVisibility(View.INVISIBLE);

        // For example, a browser stream whose getDuration returns 0 or a negative value keeps both
        // buttons hidden.
        if (mServiceUtil.isPauseEnable() && mSchemeType.isBrowser()) {
            // Browser type in single mode
            if (mServiceUtil.getDuration() <= 0) {
                Log.d(TAG, "showAllshareBtn : Browser is NOT init");
                return;
            }
        }

        if (mode) {
            if (mLayoutMode == LayoutMode.ALL_SHARE) {
                mAllShareButtonInAllShareMode.setVisibility(View.VISIBLE);
            } else if (mLayoutMode == LayoutMode.NORMAL) {
                mAllShareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors one pressed state onto both the seekbar and the volume button.
     */
    public void setBtnPress(boolean press) {

        if (mVolumeSeekBarPopup != null)
            mVolumeSeekBarPopup.setPressed(press);
        if (mVolumeBtn != null)
            mVolumeBtn.setPressed(press);
    }

    /**
     * Refreshes the volume icon, popup text and accessibility description from the current volume.
     */
    public void updateVolume() {
        setVolumeBtnPopup();
    }

    /**
     * Does nothing while the progress bar is being dragged. Otherwise it hides the controller,
     * ends any gesture, and attaches the capture view on first use before capturing.
     */
    private void captureVideo() {
        Log.v(TAG, "captureVideo E");

        if  (mMainVideoView != null) {
            if (mMainVideoView.getBtnInstance() != null
                    && mMainVideoView.getBtnInstance().isProgressDraging()) {
                Log.w(TAG, "captureVideo - Progress bar is Draging; we cannot capture image");
                return;
            } else {
                mMainVideoView.forceHideController();
                mMainVideoView.finishUpVideoGesture();

                if (mMainVideoView.getVideoCaptureView() == null) {
                    mMainVideoView.attachVideoCaptureView();
                }

                if (mMainVideoView.getVideoCaptureView() != null) {
                    mMainVideoView.getVideoCaptureView().captureVideo();
                }
            }
        }
    }

    /**
     * When all sound is off it calls volumeSame and leaves the seekbar as it is. Otherwise it
     * copies the current volume to the seekbar, which fires onProgressChanged with fromUser false.
     */
    public void setVolumeSeekbarLevel() {
        if (VideoAudioUtil.isAllSoundOff(mContext)) {
            mVideoAudioUtil.volumeSame();
        } else {
            if (mVideoAudioUtil != null && mVolumeSeekBarPopup != null) {
                int vol = (int)mVideoAudioUtil.getCurrentVolume();
                mVolumeSeekBarPopup.setProgress(vol);
            }
        }
    }

    /**
     * Writes the same title to both layouts, one line each, with the overflow cut off by an
     * ellipsis at the end.
     */
    public void updateTitle(String title) {
        mTitleText.setText(title);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mAllshareTitleText.setText(title);
        mAllshareTitleText.setSingleLine(true);
        mAllshareTitleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Same check as checkShowingAndDismissPopupVolBar, but it leaves the popup open.
     */
    public boolean isVolumeBarShowing() {
        if (mPopupVolBar != null && mPopupVolBar.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles a row tapped in the device dialog. What the row index means depends on whether
     * AllShare playback is already running.
     */
    DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
        /**
         * On click listener for device list in popup
         */
        public void onClick(DialogInterface dialog, int which) {
            Log.d(TAG, "mClickListener. which : " + which);

            if (mAllShareUtil != null) {
                if (mAllShareUtil.isAllSharePlayMode()) {
                    // During AllShare playback, row 0 is the "my device" entry, so playback
                    // returns to this device.
                    if (which == 0) {
                        // Switch from VideoAllSharePlayer to LocalThumbnail
                        ((MoviePlayer)mContext).onAllShareStateChanged(6, 0);
                        mAllShareUtil.playViaDevice();
                    } else {
                        // 1. Save Current Position
                        long mDMRCurrentPosition = mAllShareUtil.getCurrentPosition();

                        //2. releaseAVPlayer
                        mAllShareUtil.releaseAVPlayer();

                        // 3. setSelectedDevice block sDMR icon
                        mAllShareUtil.setSelectedDevice(mAllShareDMRIndex.get(which - 1));

                        // 4. start playViaAllShare
                        mAllShareUtil.playViaAllShare(mDMRCurrentPosition, true);
                    }

                } else {
                    // Local playback: takes the position from the local player, stops it and
                    // starts AllShare from there. Without a service util it starts from 0.
                    int dmcPosition = 0;
                    if (mServiceUtil != null) {
                        dmcPosition = mServiceUtil.getCurrentPosition();
                        // The static flag is set before stop.
                        VideoServiceUtil.mNeedtoStopMediaPlayer = true;
                        mServiceUtil.stop();
                    }
                    // This list has no "my device" row, so the tapped row index is the device
                    // index.
                    mAllShareUtil.setSelectedDevice(which);
                    mAllShareUtil.playViaAllShare(dmcPosition, true);
                }
            }
        }
    };

    /**
     * Attached only when the dialog opens during local playback. It resumes the playback that
     * createDevicePopUp paused under the same tag and drops both references to the dialog.
     */
    private final transient DialogInterface.OnDismissListener dismissListener
                        = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {

            mServiceUtil.resumeBy(TAG);

            mServiceUtil.mAlertDialog = null;
            mAllShareDialog = null;
        }
    };

    /**
     * Icons by device name. A null value marks a fetch in progress or one that failed, and
     * createDeviceIconThread never fetches that name again.
     */
    private HashMap<String, Drawable> mDeviceIcon = new HashMap<String, Drawable>();
    /**
     * Holds only the most recently started fetch thread.
     */
    private Thread mGetDeviceIconThread = null;

    /**
     * Builds each dialog row from a DeviceItem and reuses convertView when given one.
     */
    private class DeviceListAdapter extends ArrayAdapter<DeviceItem> {
        DeviceListAdapter(Context context, ArrayList<DeviceItem> arrayList) {
            super(context, 0, arrayList);
        }

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           View v = convertView;

           if (v == null) {
               LayoutInflater vi = (LayoutInflater)mContext.getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE);
               v = vi.inflate(R.layout.send_list_dialog_row_item, null);
           }

           DeviceItem ti = getItem(position);
           if (ti != null) {
               TextView appname = (TextView)v.findViewById(R.id.apptext);
               ImageView appicon = (ImageView)v.findViewById(R.id.appicon);

               if (appname != null) {
                   appname.setText(ti.getDeviceName());
               }
               if (appicon != null) {
                   // Every bind reads the cache again, so a row picks up an icon that arrived
                   // after it was first drawn. A null from the cache keeps the icon the item
                   // already has.
                   ti.setDeviceIcon(getDeviceIcon(ti.getDeviceName()));
                   appicon.setImageDrawable(ti.getDeviceIcon());
               }

           }
           return v;
       }
   }

    /**
     * One row of the device dialog: a name and an icon, which starts as the unknown-device
     * drawable.
     */
    class DeviceItem {

        private String mDeviceName;
        /**
         * This initializer runs before every constructor body, so each item starts with the
         * unknown-device icon.
         */
        private Drawable mDeviceIcon = getResources().getDrawable(R.drawable.unknown_dms);
        private Uri mDeviceIconUri;

        public DeviceItem(String deviceName) {
            mDeviceName = deviceName;
        }

        /**
         * Assigns the drawable directly, so a null argument replaces the default icon, unlike
         * setDeviceIcon.
         */
        public DeviceItem(String deviceName, Drawable deviceIcon) {
            mDeviceName = deviceName;
            mDeviceIcon = deviceIcon;
        }

        /**
         * Starts the background fetch at construction. The item keeps the default icon until
         * getView finds the fetched one in mDeviceIcon.
         */
        public DeviceItem(String deviceName, Uri deviceIconUri) {
            mDeviceName = deviceName;
            mDeviceIconUri = deviceIconUri;

            createDeviceIconThread(this);
        }

        /**
         * Ignores null, so a missing cached icon never wipes the current one.
         */
        public void setDeviceIcon(Drawable deviceIcon) {
            if (deviceIcon != null) {
                mDeviceIcon = deviceIcon;
            }
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public Drawable getDeviceIcon() {
            return mDeviceIcon;
        }

        public Uri getDeviceIconUri() {
            return mDeviceIconUri;
        }
    }

    /**
     * Runs on the thread that created the view, so the fetch thread can ask for a list refresh
     * through it.
     */
    private final Handler mDeviceIconUpdateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case UPDATE_DEVICE_ICON:
                    LogS.d(TAG, "mDeviceIconUpdateHandler : received UPDATE_DEVICE_ICON");
                    // Notifies the current adapter so rows rebind and pick up the newly cached
                    // icon.
                    sendAppListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * True when the device list must stay hidden. The scheme checks apply only when mSchemeType is
     * non-null, and they cover unsupported movie-store, HLS, Dropbox HLS and help clips, or
     * internal content with a database id below 1. Playback that cannot pause, WFD, or a disabled
     * DMC block it in every case.
     */
    private boolean blockDeviceList() {
        // Device list is blocked for content AllShare does not support or while playback is not pausable,
        // WFD is connected or DMC is disabled
        return ((mSchemeType != null) && ((mSchemeType.isMovieStoreContent()
                && !MovieStoreInfo.isAllShareCastSupport())
                || mSchemeType.isHLS()
                || mSchemeType.isDropboxHLS()
                || mSchemeType.isFromHelpClip()
                || (mSchemeType.isInternal() && mServiceUtil.getVideoDbId() < 1L)))
                || !mServiceUtil.isPauseEnable()
                || TVOutUtil.isWFDConnected(mContext)
                || mAllShareUtil.isDMCStateDisabled();
    }

    /**
     * When blocked, it hides the change-player button and stores false. Otherwise it shows the
     * button, stores true and refreshes any open change-player popup. deviceList must be non-null
     * on the unblocked path.
     */
    public void onDeviceListChange(List<Device> deviceList) {
        if (blockDeviceList()) {
            showAllshareBtn(false);
            mServiceUtil.setAllshareVisibleState(false);
        } else {
            int deviceCnt = deviceList.size();
            Log.d(TAG, "onDeviceListChange E. deviceCnt : " + deviceCnt);
            showAllshareBtn(true);
            mServiceUtil.setAllshareVisibleState(true);

            if (mChangePlayerPopup != null) {
                mChangePlayerPopup.updateChangePlayerList();
            }
        }
    }

    /**
     * Builds and shows the AllShare device dialog. Local playback is paused first and resumed by
     * dismissListener. Rows come from the current device list, and the Refresh button runs a
     * countdown instead of closing the dialog.
     */
    private void createDevicePopUp() {
        Log.d(TAG, "createDevicePopUp");
        if(mAllShareUtil != null){
            mAllShareUtil.updateDeviceList();
            mAllShareDMRIndex = new ArrayList<Integer> ();
            // Pauses only local playback; remote playback keeps running while the user chooses.
            if (mServiceUtil != null && mAllShareUtil != null && !mAllShareUtil.isAllSharePlayMode()) {
                mServiceUtil.pauseBy(TAG);
            }
            View layout;
            ProgressBar mRefreshProgressBar;

            // 1. get DeviceList
            int deviceCnt = mAllShareUtil.getDeviceList().size();
            Log.d(TAG, "createDevicePopUp deviceCnt : [" + deviceCnt + "]");
            List<Device> ideviceList = mAllShareUtil.getDeviceList();

            // 2. update Custom Layout for Title
            AlertDialog.Builder deviceDialog = new AlertDialog.Builder(mContext);
            layout = ((LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.allshare_popup_title, null);
            deviceDialog.setCustomTitle(layout);

            mRefreshProgressBar = (ProgressBar)layout.findViewById(R.id.allshare_refresh_progressbar);
            mRefreshProgressBar.setVisibility(View.GONE);

            // 3. insert DeviceList into Listview of Popup
            if (mArrayList == null) {
                mArrayList = new ArrayList<DeviceItem>();
            }
            // Both lists are cleared together so that row positions and mAllShareDMRIndex stay
            // aligned.
            mAllShareDMRIndex.clear();
            mArrayList.clear();

            /* Add myDevice (SHARE CONTENT)*/
            if(mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()) {
                // During AllShare playback, row 0 is this device and the current renderer is
                // skipped. With devices [A, B, C] and B selected, the rows are [my device, A, C]
                // and mAllShareDMRIndex is [0, 2].
                mArrayList.add(new DeviceItem(mContext.getString(R.string.my_device), getResources().getDrawable(R.drawable.allshare_mydevice)));
                Log.d(TAG, "createDevicePopUp: Add MyDevice list!");
                for (int i = 0; i < ideviceList.size(); i++) {
                    if(!mAllShareUtil.getSelectedDevice().getID().equals(ideviceList.get(i).getID())) {
                        LogS.d(TAG, "createDevicePopUp (" + i + ") getName : [" + ideviceList.get(i).getName() + "]");
                        mArrayList.add(new DeviceItem(ideviceList.get(i).getName(), ideviceList.get(i).getIcon()));
                        mAllShareDMRIndex.add(i);
                    }
                }
            } else {
                // During local playback every device is listed, so row i is device i.
                for (int i = 0; i < ideviceList.size(); i++) {
                    LogS.d(TAG, "createDevicePopUp (" + i + ") getName : [" + ideviceList.get(i).getName() + "]");
                    mArrayList.add(new DeviceItem(ideviceList.get(i).getName(), ideviceList.get(i).getIcon()));
                }
            }

            // A new adapter over the shared mArrayList; the refresh runnable and the icon handler
            // notify it later.
            sendAppListAdapter = new DeviceListAdapter(mContext, mArrayList);
            deviceDialog.setAdapter(sendAppListAdapter, mClickListener);
            // The null listener is only a placeholder; onShow puts its own click handler on this
            // button.
            deviceDialog.setPositiveButton(R.string.refresh, null);
            deviceDialog.setNegativeButton(R.string.cancel, null);

            //5. Add Key Event listener for Back, Escape, Power and Move Home Key
            deviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                    // Returns true for every key, so the dialog handles none itself. Back and
                    // Escape close it on release, and other keys are swallowed.
                    switch(keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if(dialog != null)
                                dialog.dismiss();
                        }
                        break;
                    // Power and Home also close the dialog on release and then turn on the player
                    // lock.
                    case KeyEvent.KEYCODE_POWER:
                    case KeyEvent.KEYCODE_MOVE_HOME:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            LogS.d(TAG, "createDevicePopUp - 122/KEYCODE_POWER");
                            if(dialog != null)
                                dialog.dismiss();
                            if (mContext instanceof MoviePlayer
                                    && mApp != null) {
                                mApp.getMainVideoView().changeLockStatus(true);
                            }
                        }
                        break;
                    }
                    return true;
                }
            });

            //6. Override positive button and action for Device List
            if(mAllShareDialog == null) {
                // An existing dialog is reused, so the builder is turned into a dialog only the
                // first time.
                mAllShareDialog = deviceDialog.create();
            }
            // The button listener is set in onShow, because the dialog's buttons exist only once
            // it is shown. Setting it directly keeps a Refresh click from closing the dialog.
            mAllShareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = mAllShareDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        // Countdown poll: a click sets 4000 and posts a run after 1000 ms. The
                        // runs lower the count to 3000, 2000, 1000 and 0, and the fifth run, about
                        // five seconds after the click, rebuilds the list and resets it to 4000.
                        Runnable mRefreshing = new Runnable() {
                            @Override
                            public void run() {
                                if (mRefreshingCheckTime <= 0) {
                                    if (mAllShareUtil != null){
                                        mAllShareUtil.updateDeviceList();
                                        mArrayList.clear();
                                        mAllShareDMRIndex.clear();
                                        // Update Device List
                                        List<Device> ideviceList_temp = mAllShareUtil.getDeviceList();
                                        if (mAllShareUtil != null && mAllShareUtil.isAllSharePlayMode()) {
                                            mArrayList.add(new DeviceItem(mContext.getString(R.string.my_device), getResources().getDrawable(R.drawable.allshare_mydevice)));
                                            Log.d(TAG, "createDevicePopUp2: Add MyDevice!");
                                            for (int i = 0; i < ideviceList_temp.size(); i++) {
                                                if (!mAllShareUtil.getSelectedDevice().getID().equals(ideviceList_temp.get(i).getID())) {
                                                    LogS.d(TAG, "createDevicePopUp2 (" + i + ") getName : [" + ideviceList_temp.get(i).getName() + "]");
                                                    // Refreshed rows are built from the name only. They
                                                    // keep the default icon unless mDeviceIcon already
                                                    // holds one for that name.
                                                    mArrayList.add(new DeviceItem(ideviceList_temp.get(i).getName()));
                                                    mAllShareDMRIndex.add(i);
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < ideviceList_temp.size(); i++) {
                                                LogS.d(TAG, "createDevicePopUp2 (" + i + ") getName : [" + ideviceList_temp.get(i).getName() + "]");
                                                mArrayList.add(new DeviceItem(ideviceList_temp.get(i).getName()));
                                            }
                                        }
                                    }
                                    // Notifies the adapter after the lists are refilled in place,
                                    // then hides the spinner.
                                    sendAppListAdapter.notifyDataSetChanged();
                                    mRefreshProgressBar.setVisibility(View.GONE);
                                    mHandler.removeCallbacks(mRefreshing);
                                    mRefreshingCheckTime = 4000;
                                } else {
                                    mRefreshingCheckTime -= 1000;
                                    mHandler.postDelayed(mRefreshing, mRefreshingDelay);
                                }
                            }
                        };
						
                        // Asks for a new device scan, shows the spinner and restarts the
                        // countdown. Any pending poll is removed first, so repeated clicks never
                        // run two countdowns.
                        @Override
                        public void onClick(View view) {
                            LogS.d(TAG, "createDevicePopUp onClick");
                            if (mAllShareUtil != null) {
                                mAllShareUtil.refreshDeviceList();
                            }
                            mRefreshProgressBar.setVisibility(View.VISIBLE);
                            mRefreshingCheckTime = 4000;
                            mHandler.removeCallbacks(mRefreshing);
                            mHandler.postDelayed(mRefreshing, mRefreshingDelay);
                        }
                    });
                }
            });

            mAllShareDialog.setCanceledOnTouchOutside(false);
            mAllShareDialog.show();

            // The dismiss listener and the shared dialog reference are set only for local
            // playback, to match the pause done above.
            if (mAllShareUtil != null && !mAllShareUtil.isAllSharePlayMode()) {
                mAllShareDialog.setOnDismissListener(dismissListener);

                if (mServiceUtil != null)
                    mServiceUtil.mAlertDialog = mAllShareDialog;
            }
        }
    }

    /**
     * Fetches each device name's icon at most once. The name is put in the map first, so a second
     * item with the same name starts no second thread.
     */
    public void createDeviceIconThread(final DeviceItem item) {
        if (!mDeviceIcon.containsKey(item.getDeviceName())) {
            // The null placeholder makes containsKey true while the fetch runs, and it stays if
            // the fetch fails.
            mDeviceIcon.put(item.getDeviceName(), null);
            mGetDeviceIconThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Drawable deviceIcon = setDeviceIcon(item.getDeviceIconUri());
                    if (deviceIcon != null) {
                        mDeviceIcon.put(item.getDeviceName(), deviceIcon);
                        mDeviceIconUpdateHandler.
                            sendMessage(mDeviceIconUpdateHandler.obtainMessage(UPDATE_DEVICE_ICON));
                    }
                }
            });
            mGetDeviceIconThread.start();
        }
    }

    /**
     * Downloads the icon with an HTTP GET and scales it to a 48 x 48 drawable. It returns null for
     * a null URI, a status other than 200, a missing body, or any exception.
     */
    private Drawable setDeviceIcon(Uri deviceIconUri) {
        AndroidHttpClient lconAHC = null;
        InputStream lIconPIS = null;
        HttpEntity lIconHE = null;
        HttpGet lIconUrlHG = null;
        Bitmap lIconBM = null;
        Drawable lIconDR = null;
        if (null != deviceIconUri) {
            try {
                Bitmap lTempBitmap = null;
                HttpResponse lIconHR = null;
                lconAHC = AndroidHttpClient.newInstance("nearby-dmr-icon");
                lIconUrlHG = new HttpGet(deviceIconUri.toString());
                lIconHR = lconAHC.execute(lIconUrlHG);
                // Any status other than 200 is logged and gives null.
                if (lIconHR.getStatusLine().getStatusCode() == 200) {
                    lIconHE = lIconHR.getEntity();
                    if (lIconHE != null) {
                        lIconPIS = lIconHE.getContent();
                        lTempBitmap = BitmapFactory.decodeStream(lIconPIS);
                        // Scaled to a fixed 48 x 48 pixels, whatever size the renderer serves.
                        lIconBM = Bitmap.createScaledBitmap(lTempBitmap, 48, 48, true);
                        lIconDR = new BitmapDrawable(lIconBM);
                    }
                } else {
                    Log.w(TAG, "Error " + lIconHR.getStatusLine().getStatusCode()
                            + " while retrieving bitmap from " + deviceIconUri.toString());
                }
            } catch (Exception lE) {
                // On failure the request is aborted before the stack trace is printed, and null is
                // returned.
                if (null != lIconUrlHG) {
                    lIconUrlHG.abort();
                }
                lE.printStackTrace();
            } finally {
                // Cleanup runs on every path; an exception during cleanup is only printed.
                try {
                    if (null != lIconHE) {
                        lIconHE.consumeContent();
                    }
                    if (null != lconAHC) {
                        lconAHC.close();
                    }
                    if (null != lIconPIS) {
                        lIconPIS.close();
                    }
                } catch (Exception lBigE) {
                    lBigE.printStackTrace();
                }
            }
        }
        return lIconDR;
    }

    /**
     * Returns null when the name has no entry or its fetch is still running or has failed.
     */
    private Drawable getDeviceIcon(String deviceName) {
        Drawable temp = null;
        if (mDeviceIcon != null) {
            synchronized (mDeviceIcon) {
                temp = mDeviceIcon.get(deviceName);
            }
        }
        return temp;
    }

    /**
     * True when the system auto-rotate setting is 1. A missing setting counts as 0, which gives
     * false.
     */
    private boolean isAutoScreenOrientation() {
        int rotate = Settings.System.getInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        boolean lock_rotate = (rotate == 1);
        return lock_rotate;
    }

    public void dismissAllHoveringPopup() {
    }

    /**
     * Flips the media silent mode, then applies the current volume again with ADJUST_SAME so the
     * change takes effect.
     */
    public void makeToggleMute() {
        boolean isMute = android.media.AudioManager.isMediaSilentMode();
        AudioManager.setMediaSilentMode(!isMute);
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
                AudioManager.ADJUST_SAME, 0 /* No UI */);
    }
    
    /**
     * Both change-player buttons get the connected image during AllShare playback or a WFD
     * connection, and the normal image otherwise. Both buttons must exist.
     */
    private void updateChangePlayerButton() {
        if (mApp != null) {
            if ((mApp.getAllShareUtil() != null && mApp.getAllShareUtil().isAllSharePlayMode())
                    || (mApp.getUtil() != null && mApp.getUtil().getWFDUtil() != null
                    && mApp.getUtil().getWFDUtil().isWfdConnected())) {
                mAllShareButton.setBackgroundResource(R.drawable.btn_display_change_selector_connected);
                mAllShareButtonInAllShareMode.setBackgroundResource(R.drawable.btn_display_change_selector_connected);
            } else {
                mAllShareButton.setBackgroundResource(R.drawable.btn_display_change_selector);
                mAllShareButtonInAllShareMode.setBackgroundResource(R.drawable.btn_display_change_selector);
            }
        }
    }

    /**
     * Releases the change-player popup, clears every pending message and runnable on mHandler
     * (fade-out, capture, popup, launch and refresh poll), then unbinds this view's references.
     */
    public void releaseView() {
        if (mChangePlayerPopup != null) {
            mChangePlayerPopup.releaseView();
        }
        // Called before unbinding, so no delayed action runs against released views.
        mHandler.removeCallbacksAndMessages(null);
        ViewUnbindUtil.unbindReferences(this);
    }

    /**
     * In landscape multi-window the title width is the given width minus both button widths, and
     * all margins are 0. With dimension 1000 and button widths 80 and 70, the title gets 850.
     * Otherwise the fixed dimens are used.
     */
    public void change_Margin(int dimension) {
        if (mApp != null
                && mRoot != null) {
            
            RelativeLayout.LayoutParams LP_display_change_button = 
                    (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.display_change_button).getLayoutParams();
            RelativeLayout.LayoutParams LP_videohub_watch_on_tv = 
                    (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.videohub_watch_on_tv).getLayoutParams();
            RelativeLayout.LayoutParams LP_title_text_layout = 
                    (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.title_text_layout).getLayoutParams();
            RelativeLayout.LayoutParams LP_volume_btn = 
                    (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.volume_btn).getLayoutParams();
            
            int margin_display_change_button = 0;
            int margin_videohub_watch_on_tv = 0;
            int width_title_text_layout = 0;
            int margin_volume_btn = 0;
            
            if (VUtils.getInstance().isMultiWindow() 
                    && getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                int resWidth = (int)(getResources().getDimension(R.dimen.vt_display_change_button_width)
                        + getResources().getDimension(R.dimen.vt_volume_btn_width));
                width_title_text_layout = dimension - resWidth;
            } else {
                margin_display_change_button = 
                        (int) getResources().getDimension(R.dimen.vt_display_change_button_marginLeft);
                margin_videohub_watch_on_tv = 
                        (int) getResources().getDimension(R.dimen.vt_display_change_button_marginLeft);
                width_title_text_layout = 
                        (int) getResources().getDimension(R.dimen.vt_title_text_layout_width);
                margin_volume_btn = 
                        (int) getResources().getDimension(R.dimen.vt_volume_btn_marginRight);
            }
            LP_display_change_button.leftMargin = margin_display_change_button;
            LP_videohub_watch_on_tv.leftMargin = margin_videohub_watch_on_tv;
            LP_title_text_layout.width = width_title_text_layout;
            LP_volume_btn.rightMargin = margin_volume_btn;
            mRoot.findViewById(R.id.display_change_button).setLayoutParams(LP_display_change_button);
            mRoot.findViewById(R.id.videohub_watch_on_tv).setLayoutParams(LP_videohub_watch_on_tv);
            mRoot.findViewById(R.id.title_text_layout).setLayoutParams(LP_title_text_layout);
            mRoot.findViewById(R.id.volume_btn).setLayoutParams(LP_volume_btn);
        }
    }

}
