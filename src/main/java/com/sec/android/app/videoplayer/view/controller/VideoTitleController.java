/*
 * Builds and runs the top title bar of the video player. It is a RelativeLayout that inflates the
 * title layout, attaches itself to the top of the main video view, and wires touch, key, hover and
 * long-click listeners onto the volume, change-player, delete, more, capture, frame-step and
 * premium buttons. Most handlers first extend the controller's display time through
 * keepShowingController. They then either act at once or post a message to mHandler, which runs
 * video capture, the change-player flow and the volume popup fade-out. Keys a button does not
 * handle go to ControllerUtils and, if not consumed there, to the main video view. The static
 * mShowing flag tracks whether the bar is shown, and mLayoutMode picks between the normal and
 * ALL_SHARE rules.
 */
package com.sec.android.app.videoplayer.view.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.HoverPopupWindow;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.popup.DeletePopup;
import com.sec.android.app.videoplayer.popup.VideoSoundAlivePopup;
import com.sec.android.app.videoplayer.popup.changeplayer.ChangePlayerPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MenuHelper;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.TalkBackUtils;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;

import java.util.Formatter;
import java.util.Locale;
import com.sec.android.app.videoplayer.util.MethodReflector;

/**
 * Implements OnLongClickListener so that each button registered with setOnLongClickListener(this)
 * shows its content description as a tooltip toast placed next to the button; onLongClick below
 * does the placement.
 */
public class VideoTitleController extends RelativeLayout implements View.OnLongClickListener {
    private static final String TAG = "VideoTitleController";

    /**
     * Static, so the shown or hidden state is shared by every instance and can be read through the
     * static isShowing(); show, hide, forceHide, hide(boolean) and setInvisibleAllViews all write
     * it.
     */
    private static boolean mShowing = false;

    /**
     * Arguments for showPopupVolbar and showPopupAllshareVolbar, passed on to
     * PopupWindow.setFocusable: the key path opens the seek bar popup focusable so the D-pad can
     * move the seek bar, the touch paths open popups unfocusable.
     */
    public final boolean POPUP_VOLUMEBAR_FOCUSABLE = true;
    public final boolean POPUP_VOLUMEBAR_UNFOCUSABLE = false;

    /**
     * View id given to the inflated title layout in setAnchorView before it is added to this
     * container.
     */
    private final static int LAYOUT_ID = 300;

    /**
     * Last value applied by setEnabled; compared there so that repeated calls with the same value
     * do nothing.
     */
    private boolean mButtonEnable = true;

    /**
     * Starts as this container; makeControllerView replaces it with the inflated title layout, and
     * every listener returns early while it is null.
     */
    private View mRoot;
    private Context mContext;
    private VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;
    private SchemeType mSchemeType = null;
    private AudioManager mAudioManager = null;

    private RelativeLayout mTitleLayout = null;
    private RelativeLayout mTitleTextLayout = null;
    private MainVideoView mMainVideoView = null;

    private ImageButton mVolumeBtn;
    private TextView mVolumeTextPopup;
    /**
     * Seek bar inside the volume popup; its maximum is the music stream's maximum volume and its
     * progress mirrors the current volume.
     */
    public SeekBar mVolumeSeekBarPopup;
    private TextView mTitleText;
    private TextView mAllshareTitleText;

    private ImageButton mChangePlayerBtn;
    private ImageButton mChangePlayerBtnOnDLNA;
    private ImageButton mDeleteBtn;
    private ImageButton mMoreBtn;
    private ImageButton mPremiumBtn;
    private ImageButton mAllShareMoreBtn;
    private ImageButton mAllshareVolumeDown;
    private ImageButton mAllshareVolumeUp;
    private ImageButton mAllshareVolumeMute;
    private ImageButton mAllshareCtrlVolumeDown;
    private ImageButton mAllshareCtrlVolumeUp;
    private ImageButton mAllshareCtrlVolumeMute;
    private ImageButton mCaptureBtn;
    private ImageButton mOneFrameForwardBtn;
    private ImageButton mOneFrameBackwardBtn;
    private ImageButton mSoundAliveBtn;


    private ChangePlayerPopup mChangePlayerPopup = null;
    private AlertDialog mConnectionCheckPopup = null;

    /**
     * Popup for the local volume seek bar; created once in initControllerView and kept across
     * re-inflation, with its content view set again on every showPopupVolbar call.
     */
    public PopupWindow mPopupVolBar = null;
    /**
     * Popup holding the DLNA-mode volume down, up and mute buttons, shown instead of the seek bar
     * popup by the volume button while mLayoutMode is ALL_SHARE.
     */
    public PopupWindow mPopupAllshareVolBar = null;

    private View mVolPopupLayout = null;
    private View mAllshareVolPopupLayout = null;
    /**
     * Written only by setVisibleAllViews; NONE until its first call, then ALL_SHARE or NORMAL.
     */
    public LayoutMode mLayoutMode = LayoutMode.NONE;

    /**
     * Delay in milliseconds before the FADE_OUT_VOLUME_BAR message closes the volume popup, as
     * posted by hideVolumeBarPopup.
     */
    private static final int FADE_OUT_VOLUME_BAR_DELAY = 2000;
    /**
     * Message codes handled by mHandler. Touch handlers post START_VIDEO_CAPTURE and
     * START_CHANGE_PLAYER with a 250 ms delay and remove pending copies on each new press, so
     * repeated presses leave at most one pending message of each kind.
     */
    private static final int START_VIDEO_CAPTURE = 1;
    private static final int START_CHANGE_PLAYER = 2;
    private static final int FADE_OUT_VOLUME_BAR = 10;

    /**
     * Hover popup of the title text, fetched by reflection in initControllerView; the title hover
     * listener ignores events while this popup exists but is not showing.
     */
    private HoverPopupWindow mHoverPopupWindowTitle = null;
    private VideoSoundAlivePopup mVideoSoundAlivePopup = null;

    private VideoSettingInfo mSettingInfo = null;

    PopupMenu mPopupMenu = null;
    DeletePopup mDeletePopup = null;
    /**
     * Shared helper that owns capture, rotation, popup-player and frame-step button state, and the
     * common key handling every key listener in this class tries first.
     */
    private ControllerUtils mControllerUtils = null;

    /**
     * Keeps the controller visible while a finger or pointer hovers over the title text, and gives
     * haptic feedback on entry. Finger hover also marks the title selected on enter and clears it
     * on exit. It always returns false, so the event is not consumed here.
     */
    private OnHoverListener mHoverListenerTitle = new OnHoverListener() {
        public boolean onHover(View v, MotionEvent event) {
            // With no hover popup at all the listener still runs; only an existing popup that is
            // not showing makes it return early.
            if (mHoverPopupWindowTitle != null && !mHoverPopupWindowTitle.isShowing()) {
                return false;
            }
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                // Selection follows only finger hover, so pen or mouse hover leaves the selected
                // state unchanged.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    v.setSelected(true);
                }
                if (mMainVideoView != null) {
                    keepShowingController(3000);
                }

                VUtils.getInstance().setHapticEffect(mContext, v);
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    v.setSelected(false);
                }
                if (mMainVideoView != null) {
                    keepShowingController(3000);
                }
                break;

            case MotionEvent.ACTION_HOVER_MOVE:
                if (mMainVideoView != null) {
                    keepShowingController(3000);
                }

                break;
            }
            return false;
        }
    };

    /**
     * Treats a press as a tap when it is released inside the button's bounds less than 500 ms
     * after the down event; a tap opens the popup menu, and any other release only restarts the
     * normal hide timeout.
     */
    private OnTouchListener mMoreBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the finger is down the controller is kept with a much longer timeout than
                // the 3000 used on release, so it cannot hide during the press.
                keepShowingController(3600000);
                break;

            case MotionEvent.ACTION_UP:
                // Example: down at event time 1000 and up at 1400 at (10, 20) on a 48 by 48 button
                // passes every check because 400 < 500; the same release at 1600, or at x = -5,
                // only restarts the timeout.
                if (mContext != null
                        && (0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY())
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    showPopupMenu();
                } else {
                    keepShowingController(3000);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                keepShowingController(3000);
                break;

            case MotionEvent.ACTION_MOVE:
                // The pressed look is managed by hand: cleared when the finger leaves the bounds
                // and restored when it returns, using the same bounds test as the release check.
                if (0 > event.getX() || view.getWidth() < event.getX()
                        || 0 > event.getY() || view.getHeight() < event.getY()) {
                    view.setPressed(false);
                } else {
                    view.setPressed(true);
                }
                break;
            }
            return false;
        }
    };

    /**
     * DPAD center or Enter opens the popup menu on release. Any other key goes first to
     * commonKeyListener and, if not consumed there, to the main video view's onKeyDown or onKeyUp,
     * whose result becomes the return value. The same pattern repeats in the other button key
     * listeners.
     */
    private OnKeyListener mMoreBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    keepShowingController(3600000);
                    break;

                case KeyEvent.ACTION_UP:
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    showPopupMenu();
                    break;
                }
                break;

            default:
                // When commonKeyListener consumes the key, retVal stays false, so this listener
                // reports the event as not handled.
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }

            return retVal;
        }
    };

    /**
     * A tap hides the controller and shows the delete confirmation popup. Down only restarts the
     * timeout, cancel re-shows the controller, and move tracks the pressed look as on the more
     * button.
     */
    private OnTouchListener mDeleteBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                keepShowingController(3000);
                break;

            case MotionEvent.ACTION_UP:
                if ((0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY())
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mMainVideoView != null) {
                        mMainVideoView.hideController();
                    }
                    // Created on first use and then kept, so dismissDeletePopup can later close
                    // the same instance.
                    if (mDeletePopup == null) {
                        mDeletePopup = new DeletePopup(mContext);
                    }
                    mDeletePopup.showPopup();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mMainVideoView.showController(3000);
                break;

            case MotionEvent.ACTION_MOVE:
                if (0 > event.getX() || view.getWidth() < event.getX()
                        || 0 > event.getY() || view.getHeight() < event.getY()) {
                    view.setPressed(false);
                } else {
                    view.setPressed(true);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Enter or center down shows the controller with the long timeout; release hides the
     * controller and opens the same lazily created DeletePopup as the touch path. Other keys take
     * the common route to ControllerUtils and then the main video view.
     */
    private OnKeyListener mDeleteBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;

            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    mMainVideoView.showController(3600000);
                    break;

                case KeyEvent.ACTION_UP:
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mMainVideoView != null) {
                        mMainVideoView.hideController();
                    }
                    if (mDeletePopup == null) {
                        mDeletePopup = new DeletePopup(mContext);
                    }
                    mDeletePopup.showPopup();
                    break;
                }
                break;

            default:

                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }

            return retVal;
        }
    };

    /**
     * Serves both change-player buttons. A tap, when the ALLSHARE_FRAMEWORK feature is on, stops
     * the service's playing checker and posts START_CHANGE_PLAYER after 250 ms. Down and cancel
     * remove any pending message, so an interrupted press never leaves one queued.
     */
    private OnTouchListener mAllshareListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the pending message on each new press means a quick second tap restarts
                // the 250 ms wait instead of queuing a second change-player flow.
                mHandler.removeMessages(START_CHANGE_PLAYER);
                keepShowingController(3600000);
                break;

            case MotionEvent.ACTION_UP:
                keepShowingController(3000);
                if ((0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY())
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    if (Feature.ALLSHARE_FRAMEWORK) {
                        if (mServiceUtil != null) {
                            mServiceUtil.stopPlayingChecker();
                        }
                        mHandler.removeMessages(START_CHANGE_PLAYER);
                        mHandler.sendEmptyMessageDelayed(START_CHANGE_PLAYER, 250);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                mHandler.removeMessages(START_CHANGE_PLAYER);
                keepShowingController(3000);
                break;

            case MotionEvent.ACTION_MOVE:
                if (0 > event.getX() || view.getWidth() < event.getX()
                        || 0 > event.getY() || view.getHeight() < event.getY()) {
                    view.setPressed(false);
                } else {
                    view.setPressed(true);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Unlike the touch path, a key release sends START_CHANGE_PLAYER immediately, with no
     * ALLSHARE_FRAMEWORK check and no call to stopPlayingChecker; a key press removes any pending
     * message first.
     */
    private OnKeyListener mAllshareOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;

            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    keepShowingController(3600000);
                    mHandler.removeMessages(START_CHANGE_PLAYER);
                    break;

                case KeyEvent.ACTION_UP:
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    keepShowingController(3000);
                    mHandler.removeMessages(START_CHANGE_PLAYER);
                    mHandler.sendEmptyMessage(START_CHANGE_PLAYER);
                    break;
                }
                break;
            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }
            return retVal;
        }
    };

    /**
     * A tap toggles the volume popup. If either volume popup was open,
     * checkShowingAndDismissPopupVolBar closes it and nothing else happens. Otherwise ALL_SHARE
     * mode opens the DLNA button popup, and normal mode opens the seek bar popup unless all sound
     * is off.
     */
    private OnTouchListener mVolumeBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                keepShowingController(3000);
                break;

            case MotionEvent.ACTION_UP:
                if ((0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY())
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    keepShowingController(3000);
                    if (!checkShowingAndDismissPopupVolBar()) {
                        if (mLayoutMode == LayoutMode.ALL_SHARE) {
                            showPopupAllshareVolbar(POPUP_VOLUMEBAR_UNFOCUSABLE);
                            hideVolumeBarPopup();
                        } else {
                            // With all sound off no popup is shown; VideoAudioUtil.volumeSame is
                            // called instead.
                            if (VideoAudioUtil.isAllSoundOff(mContext)) {
                                VideoAudioUtil.getInstance().volumeSame();
                            } else {
                                showPopupVolbar(POPUP_VOLUMEBAR_UNFOCUSABLE);
                                // The seek bar is synced to the current volume after the popup is
                                // shown, and hideVolumeBarPopup then schedules the 2000 ms
                                // auto-close.
                                setVolumeSeekbarLevel();
                                hideVolumeBarPopup();
                            }
                        }
                    }
                }
                break;

            // A touch reported as outside the button only restarts the hide timeout.
            case MotionEvent.ACTION_OUTSIDE:
                keepShowingController(3000);
                break;
            }
            return false;
        }
    };

    /**
     * Opened by a key, the popup is made focusable and the seek bar takes focus so the D-pad can
     * change the volume. This path has no ALL_SHARE or all-sound-off branch and always uses the
     * seek bar popup.
     */
    private OnKeyListener mVolumeBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    keepShowingController(3000);
                    break;

                case KeyEvent.ACTION_UP:
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    keepShowingController(3000);
                    if (!checkShowingAndDismissPopupVolBar()) {
                        showPopupVolbar(POPUP_VOLUMEBAR_FOCUSABLE);
                        setVolumeSeekbarLevel();
                        hideVolumeBarPopup();
                        mVolumeSeekBarPopup.setFocusable(true);
                        mVolumeSeekBarPopup.requestFocus();
                    }
                    break;
                }
                break;

            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }
            return retVal;
        }
    };

    /**
     * The three DLNA volume click handlers act only while VUtils reports DLNA mode. Each forwards
     * to IAsfUtil (volume down, up or mute) and then restarts the popup fade-out timer. They serve
     * both the buttons in the title bar and the ones inside the DLNA volume popup.
     */
    private View.OnClickListener mAllshareVolumeDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            keepShowingController(3000);
            if (VUtils.getInstance().isDLNAmode()) {
                if (mAsfUtil != null) {
                    LogS.d(TAG, "mAllshareVolumeDownClickListener call");
                    // false selects a volume step down; the up handler passes true.
                    mAsfUtil.setVolume(false);
                }
                hideVolumeBarPopup();
            }
        }
    };

    private View.OnClickListener mAllshareVolumeUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            keepShowingController(3000);
            if (VUtils.getInstance().isDLNAmode()) {
                if (mAsfUtil != null) {
                    LogS.d(TAG, "mAllshareVolumeUpClickListener call");
                    mAsfUtil.setVolume(true);
                }
                hideVolumeBarPopup();
            }
        }
    };

    private View.OnClickListener mAllshareVolumeMuteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            keepShowingController(3000);
            if (VUtils.getInstance().isDLNAmode()) {
                if (mAsfUtil != null) {
                    LogS.d(TAG, "mAllshareVolumeMuteClickListener call");
                    mAsfUtil.setMute();
                }
                hideVolumeBarPopup();
            }
        }
    };

    /**
     * The title text layout has no action of its own, so each key goes through the common handler
     * and then to the main video view.
     */
    private OnKeyListener mTitleKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;

            boolean isReturn = commonKeyListener(keyCode, event);
            if (!isReturn) {
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    retVal = mMainVideoView.onKeyDown(keyCode, event);
                    break;
                case KeyEvent.ACTION_UP:
                    retVal = mMainVideoView.onKeyUp(keyCode, event);
                    break;
                }
            }
            return retVal;
        }
    };

    /**
     * Releasing Enter or center posts START_VIDEO_CAPTURE after 250 ms; every press, including key
     * repeats, removes a pending capture first, so only the last release leads to a capture.
     */
    private OnKeyListener mCaptureBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    mHandler.removeMessages(START_VIDEO_CAPTURE);
                    if (mMainVideoView != null) {
                        keepShowingController(3000);
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    mHandler.removeMessages(START_VIDEO_CAPTURE);
                    mHandler.sendEmptyMessageDelayed(START_VIDEO_CAPTURE, 250);
                    break;
                }
                break;
            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }

            return retVal;
        }
    };

    /**
     * Same 250 ms deferred capture as the key path, posted only for a tap inside the button that
     * lasts under 500 ms; mHandler turns the message into ControllerUtils.captureVideo.
     */
    private OnTouchListener mCaptureBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeMessages(START_VIDEO_CAPTURE);
                if (mMainVideoView != null) {
                    keepShowingController(3000);
                }
                break;

            case MotionEvent.ACTION_UP:
                if ((0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY())
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    mHandler.removeMessages(START_VIDEO_CAPTURE);
                    mHandler.sendEmptyMessageDelayed(START_VIDEO_CAPTURE, 250);
                }
                break;
            }
            return false;
        }
    };

    /**
     * On release steps the video one frame forward through VideoServiceUtil and shows a toast with
     * the next-frame text; nothing happens when there is no service util.
     */
    private OnKeyListener mOneFrameForwardBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (mMainVideoView != null) {
                        keepShowingController(3000);
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    if (mServiceUtil != null) {
                        mServiceUtil.oneFrameForward();
                        VUtils.getInstance().showToastTitleController(R.string.tts_next_frame);
                    }
                    break;
                }
                break;
            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }

            return retVal;
        }
    };

    /**
     * The service util null check is part of the tap condition, so a tap while it is missing is
     * ignored without feedback.
     */
    private OnTouchListener mOneFrameForwardBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMainVideoView != null) {
                    keepShowingController(3000);
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY()) && mServiceUtil != null
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    mServiceUtil.oneFrameForward();
                    VUtils.getInstance().showToastTitleController(R.string.tts_next_frame);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Mirror of the forward key listener: on release steps one frame backward and shows the
     * previous-frame toast.
     */
    private OnKeyListener mOneFrameBackwardBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (mMainVideoView != null) {
                        keepShowingController(3000);
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    if (mServiceUtil != null) {
                        mServiceUtil.oneFrameBackward();
                        VUtils.getInstance().showToastTitleController(R.string.tts_previous_frame);
                    }
                    break;
                }
                break;
            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }
            return retVal;
        }
    };

    /**
     * Mirror of the forward touch listener, calling oneFrameBackward instead.
     */
    private OnTouchListener mOneFrameBackwardBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMainVideoView != null) {
                    keepShowingController(3000);
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY()) && mServiceUtil != null
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    mServiceUtil.oneFrameBackward();
                    VUtils.getInstance().showToastTitleController(R.string.tts_previous_frame);
                }
                break;
            }
            return false;
        }
    };

    /**
     * Enter or center down shows the controller; release toggles premium mode through
     * togglePremiumMode, which flips the stored screen mode.
     */
    private OnKeyListener mPremiumBtnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;

            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    if (mMainVideoView != null) {
                        mMainVideoView.showController(3000);
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    togglePremiumMode();
                    break;
                }
                break;

            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }
            return retVal;
        }
    };

    /**
     * A tap shorter than 500 ms inside the button toggles premium mode; down only shows the
     * controller.
     */
    private OnTouchListener mPremiumBtnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMainVideoView != null) {
                    mMainVideoView.showController(3000);
                }
                break;

            case MotionEvent.ACTION_UP:
                if ((0 <= event.getX() && view.getWidth() >= event.getX())
                        && (0 <= event.getY() && view.getHeight() >= event.getY())
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    togglePremiumMode();
                }
                break;
            }
            return false;
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructed this view. It executes the deferred actions posted by the listeners: capture,
     * the change-player flow and the volume popup fade-out.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case START_VIDEO_CAPTURE:
                if (mControllerUtils != null) {
                    mControllerUtils.captureVideo();
                }
                break;

            // Change-player flow: warns first when the file is slow or fast motion, then either
            // shows the Wi-Fi confirmation dialog or goes straight to the device popup.
            case START_CHANGE_PLAYER:
                SharedPreference mPrefMgr = SharedPreference.getInstance(mContext);
                VideoDRMUtil mDrmUtil = VideoDRMUtil.getInstance(mContext);
                if (VideoFileInfo.getInstance(mContext).isSlowFastMotionFile()) {
                    VUtils.getInstance().showToast(
                            R.string.IDS_VPL_TPOP_PLAYING_VIDEOS_IN_SLOW_MOTION_ON_DISPLAY_DEVICES_NOT_SUPPORTED_VIDEO_WILL_PLAY_AT_NORMAL_SPEED);
                }
                // The Wi-Fi dialog appears only when the CHINA feature flag is set, the
                // showwifipopup_changeplayer preference is still true (its default), and Wi-Fi is
                // reported enabled; otherwise the else branch opens the device list at once.
                if (Feature.CHINA &&
                        mPrefMgr != null &&
                        mPrefMgr.loadBooleanKey("showwifipopup_changeplayer", true)
                        && mDrmUtil != null
                        && mDrmUtil.checkIsWifiEnabled()) {
                    // Display wifi popup
                    View PopupView = ((LayoutInflater) mContext.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.connectioncheckpopup, null);
                    // The checkbox starts checked, so pressing OK without touching it stores false
                    // and the dialog is skipped on later change-player requests.
                    final CheckBox Checkbox = (CheckBox) PopupView.findViewById(R.id.connectionPopupcheckbox);
                    Checkbox.setChecked(true);
                    // Touches on the checkbox and on its label both drive the checkbox: pressed on
                    // down, toggled on a release inside the touched view, and pressed state
                    // following the finger on move. Returning true consumes the event, so the
                    // checkbox's own click handling does not toggle it a second time.
                    Checkbox.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            boolean retVal = false;
                            if (Checkbox != null) {
                                switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    Checkbox.setPressed(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    Checkbox.setPressed(false);
                                    if ((0 > event.getX() || view.getWidth() < event.getX())
                                            || (0 > event.getY() || view.getHeight() < event.getY())) {
                                        break;
                                    }
                                    Checkbox.toggle();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if ((0 > event.getX() || view.getWidth() < event.getX())
                                            || (0 > event.getY() || view.getHeight() < event.getY())) {
                                        Checkbox.setPressed(false);
                                    } else {
                                        Checkbox.setPressed(true);
                                    }
                                    break;
                                }
                                retVal = true;
                            }
                            return retVal;
                        }
                    });

                    // The label shares the same handling, so tapping the text also toggles the
                    // checkbox.
                    TextView mCheckText = ((TextView) PopupView.findViewById(R.id.connectionPopupChecktext));
                    mCheckText.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            boolean retVal = false;
                            if (Checkbox != null) {
                                switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    Checkbox.setPressed(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    Checkbox.setPressed(false);
                                    if ((0 > event.getX() || view.getWidth() < event.getX())
                                            || (0 > event.getY() || view.getHeight() < event.getY())) {
                                        break;
                                    }
                                    Checkbox.toggle();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if ((0 > event.getX() || view.getWidth() < event.getX())
                                            || (0 > event.getY() || view.getHeight() < event.getY())) {
                                        Checkbox.setPressed(false);
                                    } else {
                                        Checkbox.setPressed(true);
                                    }
                                    break;
                                }
                                retVal = true;
                            }
                            return retVal;
                        }
                    });

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getResources().getString(R.string.connection_check_title_wifi));
                    builder.setView(PopupView);
                    // OK saves the opt-out when the box is checked, drops any pending
                    // change-player message and opens the device popup from the ChangePlayerPopup
                    // singleton, giving it this handler.
                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (Checkbox.isChecked()) {
                                        mPrefMgr.saveState("showwifipopup_changeplayer", false);
                                    }
                                    if (mHandler != null) {
                                        mHandler.removeMessages(START_CHANGE_PLAYER);
                                    }
                                    mChangePlayerPopup = ChangePlayerPopup.getInstance().setContext(mContext, mHandler);
                                    mChangePlayerPopup.createDevicePopup();
                                    dialog.dismiss();
                                }
                            }
                    );

                    builder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }
                    );

                    // Kept in a field; touching outside cancels it like the Cancel button, without
                    // opening the device popup.
                    mConnectionCheckPopup = builder.create();
                    mConnectionCheckPopup.setCanceledOnTouchOutside(true);
                    mConnectionCheckPopup.show();

                } else {
                    // Removing pending START_CHANGE_PLAYER messages first keeps a duplicate queued
                    // request from opening the popup again.
                    mHandler.removeMessages(START_CHANGE_PLAYER);
                    mChangePlayerPopup = ChangePlayerPopup.getInstance();
                    mChangePlayerPopup.setContext(mContext, mHandler);
                    mChangePlayerPopup.createDevicePopup();
                }

                break;

            // Auto-close of the volume popup, scheduled by hideVolumeBarPopup or by the TalkBack
            // hover listeners.
            case FADE_OUT_VOLUME_BAR:
                checkShowingAndDismissPopupVolBar();
                break;
            }
        }
    };

    /**
     * onProgressChanged closes the popup when neither the player window nor the seek bar has
     * focus. Otherwise a user change sets the volume, and the bar snaps to whatever VideoAudioUtil
     * then reports: dragging to 12 when getCurrentVolume returns 9 resets the bar to 9. It also
     * refreshes the icon and text and cancels the pending fade-out while the user adjusts;
     * onStopTrackingTouch schedules it again.
     */
    private SeekBar.OnSeekBarChangeListener mVolumeSeekBarChangeListenerpopup =
        new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            hideVolumeBarPopup();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
            // The focus check does not depend on fromTouch, so a programmatic change while the
            // window is unfocused also dismisses the popup.
            if (!VUtils.getInstance().isMoviePlayerHasWindowFocus() && !mVolumeSeekBarPopup.hasFocus()) {
                mPopupVolBar.dismiss();
            } else {
                if (fromTouch) {
                    VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
                    audioUtil.setVolume(progress);
                    int vol = audioUtil.getCurrentVolume();
                    if (progress != vol) {
                        mVolumeSeekBarPopup.setProgress(vol);
                    }
                }
                setVolumeBtnPopup();
                mHandler.removeMessages(FADE_OUT_VOLUME_BAR);
            }
        }
    };

    /**
     * While the player is locked the seek bar consumes every touch without acting; otherwise
     * returns false so the seek bar handles the touch normally.
     */
    private View.OnTouchListener mVolumeSeekBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (VideoLockCtrl.getLockState()) {
                return true;
            }

            return false;
        }
    };

    /**
     * D-pad up and down are passed on to the main video view even when commonKeyListener already
     * consumed them; any other consumed key stops here with false.
     */
    private View.OnKeyListener mVolumeSeekBarKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean retVal = false;
            boolean isReturn = commonKeyListener(keyCode, event);
            if (isReturn) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    isReturn = false;
                }
            }

            if (!isReturn) {
                // The switch has only a default branch, so each key that reaches it is forwarded
                // by action, guarded against a missing main video view.
                switch (keyCode) {

                default:

                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (mMainVideoView != null) {
                            retVal = mMainVideoView.onKeyDown(keyCode, event);
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        if (mMainVideoView != null) {
                            retVal = mMainVideoView.onKeyUp(keyCode, event);
                        }
                        break;
                    }
                    break;
                }
            }
            return retVal;
        }
    };

    /**
     * A locked player consumes the touch without action. On any release, with no bounds or
     * duration check, shows the VideoSoundAlivePopup for clips that are not video-only, creating
     * it on first use. The chosen mode is written to VideoSettingInfo through setSAEffectMode.
     */
    private View.OnTouchListener mSoundAliveBtnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (null == mRoot) {
                return false;
            }

            if (VideoLockCtrl.getLockState()) {
                return true;
            }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                keepShowingController(3000);
                break;

            case MotionEvent.ACTION_UP:
                LogS.d(TAG, "mSoundAliveBtnTouchListener call");
                view.playSoundEffect(SoundEffectConstants.CLICK);
                if (!VideoFileInfo.getInstance(mContext).isVideoOnlyClip()) {
                    if (mVideoSoundAlivePopup == null) {
                        mVideoSoundAlivePopup = new VideoSoundAlivePopup(getContext());
                    }
                    // A new selection listener is set on each show of the reused popup.
                    mVideoSoundAlivePopup.setOnSelectedListener(new VideoSoundAlivePopup.OnSelectedListener() {
                        @Override
                        public void onSelected(int selected) {
                            mSettingInfo.setSAEffectMode(selected);
                        }
                    });
                    mVideoSoundAlivePopup.showPopup();
                }
                break;
            }
            return false;
        }
    };

    /**
     * Lock state consumes every key before any other handling, including keys the common handler
     * would process. Enter or center release shows the same popup as the touch path.
     */
    private View.OnKeyListener mSoundAliveBtnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (null == mRoot) {
                return false;
            }

            boolean retVal = false;

            if (VideoLockCtrl.getLockState()) {
                return true;
            }

            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:

                    keepShowingController(3000);
                    break;

                case KeyEvent.ACTION_UP:
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    if (mVideoSoundAlivePopup == null) {
                        mVideoSoundAlivePopup = new VideoSoundAlivePopup(getContext());
                    }
                    mVideoSoundAlivePopup.setOnSelectedListener(new VideoSoundAlivePopup.OnSelectedListener() {
                        @Override
                        public void onSelected(int selected) {
                            mSettingInfo.setSAEffectMode(selected);
                        }
                    });
                    mVideoSoundAlivePopup.showPopup();
                    break;
                }
                break;

            default:
                boolean isReturn = commonKeyListener(keyCode, event);
                if (!isReturn) {
                    switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        retVal = mMainVideoView.onKeyDown(keyCode, event);
                        break;
                    case KeyEvent.ACTION_UP:
                        retVal = mMainVideoView.onKeyUp(keyCode, event);
                        break;
                    }
                }
                break;
            }
            return retVal;
        }
    };

    /**
     * NONE is the starting state and, as an argument to setVisibleAllViews, means keep ALL_SHARE
     * if it is already set; ALL_SHARE and NORMAL choose which rules the volume and change-player
     * buttons follow.
     */
    public enum LayoutMode {
        NONE,
        ALL_SHARE,
        NORMAL
    }

    /**
     * context must be a MoviePlayer: the cast fetches its main video view, which
     * initFloatingWindow then uses to attach this view. Singletons for service, DLNA, scheme and
     * audio state are cached first, and the setting info is loaded last.
     */
    public VideoTitleController(Context context) {
        super(context);
        mRoot = this;
        mControllerUtils = new ControllerUtils(context);
        mContext = context;
        mMainVideoView = ((MoviePlayer) context).mMainVideoView;
        mServiceUtil = VideoServiceUtil.getInstance();
        mAsfUtil = IAsfUtil.getInstance();
        mSchemeType = VideoSchemeType.getInstance();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Depends on mMainVideoView being set just above; without it nothing is attached.
        initFloatingWindow();

        mSettingInfo = VideoSettingInfo.get(mContext);
    }

    /**
     * Reached only when this view is inflated from XML; mRoot is then this view itself, so
     * listeners are wired against its own children.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    /**
     * getRootView returns the topmost ancestor, which is this view while it has no parent; the
     * result is added to the main video view full width, wrap-content height, pinned to the top.
     */
    private void initFloatingWindow() {
        final View mDecor = getRootView();

        RelativeLayout.LayoutParams p =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        p.addRule(ALIGN_PARENT_TOP);
        if (mMainVideoView != null) {
            mMainVideoView.addView(mDecor, p);
        }
    }

    /**
     * Rebuilds the bar from scratch: removes old children, inflates a fresh layout through
     * makeControllerView and adds it under LAYOUT_ID. On devices with a 12-key keyboard and D-pad
     * navigation the new layout takes focus at once.
     */
    public void setAnchorView() {
        LogS.d(TAG, "setAnchorView");
        removeAllViews();

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        View v = makeControllerView();
        v.setId(LAYOUT_ID);

        addView(v, rp);

        Configuration config = getResources().getConfiguration();
        if (config.keyboard == Configuration.KEYBOARD_12KEY &&
            config.navigation == Configuration.NAVIGATION_DPAD) {
            v.requestFocus();
        }

        View firstLayout = (View) v.findViewById(R.id.first_layout);
        // Returns true for every event, so the title row consumes all touches and uses them only
        // to keep the controller visible: the long timeout while held, the normal one on release
        // or cancel.
        firstLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (null == mRoot) {
                    return true;
                }

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    keepShowingController(3600000);
                    break;

                case MotionEvent.ACTION_UP:
                    keepShowingController(3000);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    keepShowingController(3000);
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Inflates the title layout without a parent and makes it the new mRoot before padding and
     * wiring it, so later lookups on mRoot use this layout. Finally switches to ALL_SHARE or
     * NORMAL mode according to DLNA mode.
     */
    protected View makeControllerView() {
        LogS.d(TAG, "makeControllerView");
        mRoot = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.videoplayer_titlelayout, null);

        setPadding();

        initControllerView(mRoot);

        showAllshareTitleControl(VUtils.getInstance().isDLNAmode());
        return mRoot;
    }

    /**
     * Only in landscape with a navigation bar does the layout get a fixed 83-pixel right padding;
     * in every other case the padding is not touched.
     */
    public void setPadding() {
        if(mRoot != null) {
            if (VUtils.isLandscape(mContext)) {
                if (mMainVideoView != null && mMainVideoView.hasNavigationBar()) {
                    mRoot.setPadding(0, 0, 83, 0);
                }
            }
        }
    }

    /**
     * Looks up each button in v, attaches the listeners and inflates both volume popup layouts.
     * Which capture-related buttons are wired depends on SUPPORT_L_SCREEN_CONCEPT and
     * VIDEO_CAPTURE; the delete, more and premium buttons depend on a secure-lock launch, a
     * hardware menu key and the two model flags. It ends with updateTitleControllerBtns to apply
     * the current state.
     */
    private void initControllerView(View v) {
        mTitleLayout = (RelativeLayout) v.findViewById(R.id.first_layout);

        RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.popup);

        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // LayoutInflater.inflate with a non-null root attaches the layout to that root and returns
        // the root, so mVolPopupLayout is the R.id.popup group when one is found in this
        // container, and the inflated layout otherwise.
        mVolPopupLayout = layoutInflater.inflate(R.layout.vol_popup, viewGroup);

        // With TalkBack on, each hover entry restarts the fade-out with a 3000 ms delay instead of
        // FADE_OUT_VOLUME_BAR_DELAY.
        mVolPopupLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                        && VUtils.getInstance().isTalkBackOn(mContext))
                {
                    mHandler.removeMessages(FADE_OUT_VOLUME_BAR);
                    mHandler.sendEmptyMessageDelayed(FADE_OUT_VOLUME_BAR, 3000);
                }
                return false;
            }
        });

        // The PopupWindow outlives re-inflation; on later calls any volume popup that is showing
        // is dismissed instead of a new window being created.
        if (mPopupVolBar == null) {
            mPopupVolBar = new PopupWindow(mContext);
        } else {
            checkShowingAndDismissPopupVolBar();
        }

        mAllshareVolPopupLayout = layoutInflater.inflate(R.layout.allshare_vol_popup, viewGroup);

        mAllshareVolPopupLayout.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                        && VUtils.getInstance().isTalkBackOn(mContext)) {
                    mHandler.removeMessages(FADE_OUT_VOLUME_BAR);
                    mHandler.sendEmptyMessageDelayed(FADE_OUT_VOLUME_BAR, 3000);
                }
                return false;
            }
        });

        if (mPopupAllshareVolBar == null) {
            mPopupAllshareVolBar = new PopupWindow(mContext);
        } else {
            checkShowingAndDismissPopupVolBar();
        }

        mTitleTextLayout = (RelativeLayout) v.findViewById(R.id.title_text_layout);

        if (mTitleTextLayout != null) {
            mTitleTextLayout.setOnKeyListener(mTitleKeyListener);
            // Without TalkBack the title layout is made non-focusable; with it, the layout's own
            // focusable setting stands.
            if (!VUtils.getInstance().isTalkBackOn(mContext)) {
                mTitleTextLayout.setFocusable(false);
            }
        }
        setLayoutLeftIDofTitleTextLayout();

        // With SUPPORT_L_SCREEN_CONCEPT the rotate button and, under APP_IN_APP, the popup-player
        // button are set up, while capture and frame-step buttons are hidden. Without it the
        // app-in-app and rotate buttons are hidden, and capture and frame-step buttons are wired
        // only under VIDEO_CAPTURE.
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mControllerUtils != null) {
                mControllerUtils.setRotateBtn(mContext, v);
            }

            if (!Feature.APP_IN_APP) {
                v.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.INVISIBLE);
            } else {
                if (mControllerUtils != null) {
                    mControllerUtils.setPopupPlayerBtn(mContext, v);
                }
            }

            /*
             * Video not capture, app in app, auto rotation on L screen mode.
             */
            v.findViewById(R.id.capture_btn).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
        } else {
            v.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.INVISIBLE);

            if (Feature.VIDEO_CAPTURE) {
                mCaptureBtn = (ImageButton) v.findViewById(R.id.capture_btn);
                if (mCaptureBtn != null) {
                    mCaptureBtn.setOnTouchListener(mCaptureBtnTouchListener);
                    mCaptureBtn.setContentDescription(this.getResources().getString(R.string.videocapturetitle));
                    mCaptureBtn.setFocusable(true);
                    mCaptureBtn.setOnKeyListener(mCaptureBtnKeyListener);
                    mCaptureBtn.setOnLongClickListener(this);
                }

                mOneFrameForwardBtn = (ImageButton) v.findViewById(R.id.one_frame_forward_btn);
                if (mOneFrameForwardBtn != null) {
                    mOneFrameForwardBtn.setOnTouchListener(mOneFrameForwardBtnTouchListener);
                    mOneFrameForwardBtn.setFocusable(true);
                    mOneFrameForwardBtn.setOnKeyListener(mOneFrameForwardBtnKeyListener);
                    mOneFrameForwardBtn.setContentDescription(this.getResources().getString(R.string.tts_next_frame));
                    mOneFrameForwardBtn.setOnLongClickListener(this);
                }

                mOneFrameBackwardBtn = (ImageButton) v.findViewById(R.id.one_frame_backward_btn);
                if (mOneFrameBackwardBtn != null) {
                    mOneFrameBackwardBtn.setOnTouchListener(mOneFrameBackwardBtnTouchListener);
                    mOneFrameBackwardBtn.setFocusable(true);
                    mOneFrameBackwardBtn.setOnKeyListener(mOneFrameBackwardBtnKeyListener);
                    mOneFrameBackwardBtn.setContentDescription(this.getResources().getString(R.string.tts_previous_frame));
                    mOneFrameBackwardBtn.setOnLongClickListener(this);
                }

                // Applies capture-mode visibility to the buttons just wired.
                updateCaptureBtn();

            } else {
                // Without VIDEO_CAPTURE the capture and frame-step buttons stay invisible and get
                // no listeners.
                v.findViewById(R.id.capture_btn).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
                v.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
            }
        }

        mTitleText = (TextView) v.findViewById(R.id.title_text);

        if (mTitleText != null) {
            // enableMultiSelection and getHoverPopupWindow are reached by reflection through
            // MethodReflector; the hover popup result is cast, so a null result leaves
            // mHoverPopupWindowTitle null.
            MethodReflector.invoke(mTitleText, MethodReflector.getMethod(TextView.class, "enableMultiSelection", boolean.class), false);
            mTitleText.setOnHoverListener(mHoverListenerTitle);
            mHoverPopupWindowTitle = (HoverPopupWindow) MethodReflector.invoke(mTitleText, MethodReflector.getMethod(View.class, "getHoverPopupWindow"));

            // Easy mode uses a resource-defined title size in dip and the regular-weight font;
            // other modes use the light font, both loaded from system font files.
            if (VUtils.isEasyMode(mContext)) {
                mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.vt_easymode_title_text_textsize));
                mTitleText.setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
            } else {
                mTitleText.setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Light.ttf"), Typeface.NORMAL);
            }

        }

        mVolumeBtn = (ImageButton) v.findViewById(R.id.volume_btn);

        mAllshareTitleText = (TextView) v.findViewById(R.id.asf_title_text);

        mAllshareVolumeDown = (ImageButton) v.findViewById(R.id.allshare_volume_down);
        mAllshareVolumeUp = (ImageButton) v.findViewById(R.id.allshare_volume_up);
        mAllshareVolumeMute = (ImageButton) v.findViewById(R.id.allshare_volume_mute);

        // These two views come from the volume popup layout, not from the title layout.
        mVolumeTextPopup = (TextView) mVolPopupLayout.findViewById(R.id.vol_text_popup);

        mVolumeSeekBarPopup = (SeekBar) mVolPopupLayout.findViewById(R.id.vol_seekbar_popup);
        if (mVolumeSeekBarPopup != null) {
            MethodReflector.invoke(mVolumeSeekBarPopup, MethodReflector.getMethod(SeekBar.class, "setMode", int.class), 3);
            mVolumeSeekBarPopup.setOnSeekBarChangeListener(mVolumeSeekBarChangeListenerpopup);
            mVolumeSeekBarPopup.setOnTouchListener(mVolumeSeekBarTouchListener);
            mVolumeSeekBarPopup.setOnKeyListener(mVolumeSeekBarKeyListener);
            // The maximum is the music stream's maximum index, so progress values map one-to-one
            // onto the volume steps passed to VideoAudioUtil.
            mVolumeSeekBarPopup.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // With TalkBack on, gaining accessibility focus sends an announcement of the seek
            // control name, the volume as a percentage and the swipe hint, and rewrites the
            // original event to TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED; a selection event is
            // rewritten the same way. Example: progress 7 of max 15 gives (int)(7 / 15f * 100) =
            // 46 percent.
            mVolumeSeekBarPopup.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                    super.onPopulateAccessibilityEvent(host, event);
                    if (TalkBackUtils.isTalkBackEnabled(mContext)) {
                        int eventType = event.getEventType();
                        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                            AccessibilityManager accessibilityManager =
                                    (AccessibilityManager) mContext.getSystemService(
                                            Context.ACCESSIBILITY_SERVICE);
                            if (accessibilityManager != null) {
                                AccessibilityEvent accessibilityEvent =
                                        AccessibilityEvent.obtain(
                                                AccessibilityEvent.TYPE_ANNOUNCEMENT);
                                StringBuilder sb = new StringBuilder();
                                sb.append(mContext.getResources().getString(
                                        R.string.tts_videoprogress_seek_control))
                                                .append(' ')
                                                .append(String.format(
                                                        mContext.getResources().getString(
                                                                        R.string.tts_videoprogress_percent),
                                                                (int) (mVolumeSeekBarPopup.getProgress() /
                                                                        (float) mVolumeSeekBarPopup.getMax() * 100)))
                                                .append(' ')
                                                .append(mContext.getResources().getString(
                                                        R.string.tts_videoprogress_swipe));
                                accessibilityEvent.getText().add(sb);
                                event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                                accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
                            }
                        } else if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                            event.setEventType(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                        }
                    }
                }
            });
            // Sets the warning marker on the freshly found seek bar.
            setAudioShockWarningEnabled();
        }

        // The DLNA buttons inside the popup and those in the title bar share the same click
        // listeners; only the title bar ones get long-click tooltips.
        mAllshareCtrlVolumeDown = (ImageButton) mAllshareVolPopupLayout
                .findViewById(R.id.allshare_volume_down);
        mAllshareCtrlVolumeUp = (ImageButton) mAllshareVolPopupLayout
                .findViewById(R.id.allshare_volume_up);
        mAllshareCtrlVolumeMute = (ImageButton) mAllshareVolPopupLayout
                .findViewById(R.id.allshare_volume_mute);

        if (mAllshareCtrlVolumeDown != null) {
            mAllshareCtrlVolumeDown.setFocusable(true);
            mAllshareCtrlVolumeDown.setClickable(true);
            mAllshareCtrlVolumeDown.setOnClickListener(mAllshareVolumeDownClickListener);
            mAllshareCtrlVolumeDown.setContentDescription(getResources().getString(R.string.hover_volume_down));
        }

        if (mAllshareCtrlVolumeUp != null) {
            mAllshareCtrlVolumeUp.setFocusable(true);
            mAllshareCtrlVolumeUp.setClickable(true);
            mAllshareCtrlVolumeUp.setOnClickListener(mAllshareVolumeUpClickListener);
            mAllshareCtrlVolumeUp.setContentDescription(getResources().getString(R.string.hover_volume_up));
        }

        if (mAllshareCtrlVolumeMute != null) {
            mAllshareCtrlVolumeMute.setFocusable(true);
            mAllshareCtrlVolumeMute.setClickable(true);
            mAllshareCtrlVolumeMute.setOnClickListener(mAllshareVolumeMuteClickListener);
            mAllshareCtrlVolumeMute.setContentDescription(getResources().getString(R.string.hover_mute));
        }

        if (mAllshareVolumeDown != null) {
            mAllshareVolumeDown.setFocusable(true);
            mAllshareVolumeDown.setClickable(true);
            mAllshareVolumeDown.setOnClickListener(mAllshareVolumeDownClickListener);
            mAllshareVolumeDown.setContentDescription(getResources().getString(R.string.hover_volume_down));
            mAllshareVolumeDown.setOnLongClickListener(this);
        }

        if (mAllshareVolumeUp != null) {
            mAllshareVolumeUp.setFocusable(true);
            mAllshareVolumeUp.setClickable(true);
            mAllshareVolumeUp.setOnClickListener(mAllshareVolumeUpClickListener);
            mAllshareVolumeUp.setContentDescription(getResources().getString(R.string.hover_volume_up));
            mAllshareVolumeUp.setOnLongClickListener(this);
        }

        if (mAllshareVolumeMute != null) {
            mAllshareVolumeMute.setFocusable(true);
            mAllshareVolumeMute.setClickable(true);
            mAllshareVolumeMute.setOnClickListener(mAllshareVolumeMuteClickListener);
            mAllshareVolumeMute.setContentDescription(getResources().getString(R.string.hover_mute));
            mAllshareVolumeMute.setOnLongClickListener(this);
        }

        if (mVolumeBtn != null) {
            mVolumeBtn.setOnTouchListener(mVolumeBtnTouchListener);
            // Initial icon reflects the current volume, mute icon at 0 and normal icon otherwise;
            // setVolumeBtnPopup keeps it current afterwards.
            if (VideoAudioUtil.getInstance().getCurrentVolume() == 0) {
                mVolumeBtn.setImageResource(R.drawable.video_control_vol_mute_icon_n);
            } else {
                mVolumeBtn.setImageResource(R.drawable.video_control_vol_icon_n);
            }
            mVolumeBtn.setFocusable(true);
            mVolumeBtn.setOnKeyListener(mVolumeBtnKeyListener);
            mVolumeBtn.setContentDescription(getResources().getString(R.string.hover_volume));
            mVolumeBtn.setOnLongClickListener(this);
        }

        // The normal and DLNA change-player buttons share the touch and key listeners, so both
        // lead to the same START_CHANGE_PLAYER flow.
        mChangePlayerBtn = (ImageButton) v.findViewById(R.id.display_change_button);
        if (mChangePlayerBtn != null) {
            mChangePlayerBtn.setContentDescription(getResources().getString(R.string.tts_change_player));
            mChangePlayerBtn.setOnTouchListener(mAllshareListener);
            mChangePlayerBtn.setFocusable(true);
            mChangePlayerBtn.setOnKeyListener(mAllshareOnKeyListener);
            mChangePlayerBtn.setOnLongClickListener(this);
        }

        mChangePlayerBtnOnDLNA = (ImageButton) v.findViewById(R.id.asf_display_change_button);
        if (mChangePlayerBtnOnDLNA != null) {
            mChangePlayerBtnOnDLNA.setContentDescription(getResources().getString(R.string.tts_change_player));
            mChangePlayerBtnOnDLNA.setOnTouchListener(mAllshareListener);
            mChangePlayerBtnOnDLNA.setFocusable(true);
            mChangePlayerBtnOnDLNA.setOnKeyListener(mAllshareOnKeyListener);
            mChangePlayerBtnOnDLNA.setOnLongClickListener(this);
        }

        // Delete_btn
        mDeleteBtn = (ImageButton) v.findViewById(R.id.delete_btn);
        if (mDeleteBtn != null) {
            // The delete button is shown only when launched from the gallery secure lock;
            // otherwise it is GONE and gets no listeners.
            if (VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                mDeleteBtn.setVisibility(View.VISIBLE);
                mDeleteBtn.setFocusable(true);
                mDeleteBtn.setOnKeyListener(mDeleteBtnKeyListener);
                mDeleteBtn.setOnTouchListener(mDeleteBtnTouchListener);
                mDeleteBtn.setContentDescription(getResources().getString(R.string.menu_Delete));
                mDeleteBtn.setOnLongClickListener(this);
            } else {
                mDeleteBtn.setVisibility(View.GONE);
            }
        }

        // more_btn
        mMoreBtn = (ImageButton) v.findViewById(R.id.more_btn);
        if (mMoreBtn != null) {
            // With a hardware menu key the more button is removed and the volume button layout is
            // re-anchored to the parent's right edge, with a resource right margin when launched
            // from the secure lock and 0 otherwise.
            if (VUtils.getInstance().hasHwMenukey()) {
                mMoreBtn.setVisibility(View.GONE);
                int rightMargin = 0;
                if (VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                    rightMargin = (int) getResources().getDimension(R.dimen.lockscreen_volumebtn_rightmargin);
                }
                RelativeLayout.LayoutParams LP_VolumeBtn = (RelativeLayout.LayoutParams) v.findViewById(R.id.volume_btn_layout).getLayoutParams();
                LP_VolumeBtn.removeRule(RIGHT_OF);
                LP_VolumeBtn.removeRule(LEFT_OF);
                LP_VolumeBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LP_VolumeBtn.rightMargin = rightMargin;
                v.findViewById(R.id.volume_btn_layout).setLayoutParams(LP_VolumeBtn);
            } else {
                mMoreBtn.setFocusable(true);
                mMoreBtn.setOnKeyListener(mMoreBtnKeyListener);
                mMoreBtn.setOnTouchListener(mMoreBtnTouchListener);
                mMoreBtn.setContentDescription(getResources().getString(R.string.tts_more_options));
                mMoreBtn.setOnLongClickListener(this);
            }
        }
        // allshare_more_btn
        mAllShareMoreBtn = (ImageButton) v.findViewById(R.id.asf_more_btn);
        // The DLNA-row more button follows the same hardware menu key rule and reuses the more
        // button listeners.
        if (mAllShareMoreBtn != null) {
            if (VUtils.getInstance().hasHwMenukey()) {
                mAllShareMoreBtn.setVisibility(View.GONE);
            } else {
                mAllShareMoreBtn.setFocusable(true);
                mAllShareMoreBtn.setOnKeyListener(mMoreBtnKeyListener);
                mAllShareMoreBtn.setOnTouchListener(mMoreBtnTouchListener);
                mAllShareMoreBtn.setContentDescription(getResources().getString(R.string.tts_more_options));
                mAllShareMoreBtn.setOnLongClickListener(this);
            }
        }

        // The premium mode button is wired only under the two model feature flags checked here.
        if (Feature.MODEL_CHAGALL || Feature.MODEL_KLIMT) {
            mPremiumBtn = (ImageButton) v.findViewById(R.id.premium_mode_icon);
            if (mPremiumBtn != null) {
                mPremiumBtn.setFocusable(true);
                mPremiumBtn.setVisibility(View.VISIBLE);
                mPremiumBtn.setOnKeyListener(mPremiumBtnKeyListener);
                mPremiumBtn.setOnTouchListener(mPremiumBtnTouchListener);
                mPremiumBtn.setContentDescription(getResources().getString(R.string.tts_premium_movie));

                mPremiumBtn.setOnLongClickListener(this);
            }
        }

        // Applies every state-dependent button rule once wiring is complete.
        updateTitleControllerBtns();
    }

    /**
     * Shows the view's content description as a short toast just below the view, anchored from the
     * top right of the screen. The x offset is counted from the right edge as screenWidth - left -
     * width / 2 - margin - leftOffset: screen 1080, left 900, width 100, margin 10 and no offset
     * give 120. The y offset is the view's bottom minus the status bar height. It always returns
     * true, consuming the long click even without a description.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view != null && view.getContentDescription() != null) {
            final int[] screenPos = new int[2];
            final Rect displayFrame = new Rect();
            view.getLocationOnScreen(screenPos);
            getWindowVisibleDisplayFrame(displayFrame);

            Context context = getContext();
            final String viewStr = view.getContentDescription().toString();
            final Toast cheatSheet = Toast.makeText(context, viewStr, Toast.LENGTH_SHORT);
            final int width = view.getWidth();
            final int height = view.getHeight();
            final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            final int toastMargin = (int) this.getResources().getDimension(R.dimen.vcv_cheatsheet_margin);

            int statusBarHeight = 0;
            // In a scale window the status bar height is not subtracted.
            if (!VUtils.getInstance().isScaleWindow()) {
                statusBarHeight = (int) context.getResources().getDimension(R.dimen.notification_height);
            }
            int leftOffset = 0;
            // In 2nd-screen mode outside multi-window a resource offset is also subtracted from x.
            if (VUtils.getInstance().is2ndScreenMode() && !VUtils.getInstance().isMultiWindow()) {
                leftOffset = this.getResources().getInteger(R.integer.cocktailbar_offset);
            }
            cheatSheet.setGravity(
                    Gravity.TOP | Gravity.RIGHT,
                    screenWidth - screenPos[0] - width / 2 - toastMargin - leftOffset,
                    screenPos[1] + height - statusBarHeight);
            ToastThemeSetter.setLightTheme(context, cheatSheet, viewStr);
            cheatSheet.show();
        }
        return true;
    }

    /**
     * Marks where the seek bar's dual colour changes: one below the ear-protect limit index when
     * the warning is enabled and the reflective call returns a value, otherwise -1. Example: limit
     * index 10 gives 9. Both getEarProtectLimitIndex, called with a null receiver as a static
     * method, and setOverlapPointForDualColor are reached through MethodReflector.
     */
    public void setAudioShockWarningEnabled() {
        if (mVolumeSeekBarPopup != null) {
            int value = -1;
            if (VideoAudioUtil.getInstance().isAudioShockWarningEnabled()) {
                Object limitIndex = MethodReflector.invoke(null, MethodReflector.getMethod(AudioManager.class, "getEarProtectLimitIndex"));
                if (mAudioManager != null && limitIndex != null) {
                    value = (Integer) limitIndex - 1;
                }
            }
            MethodReflector.invoke(mVolumeSeekBarPopup, MethodReflector.getMethod(SeekBar.class, "setOverlapPointForDualColor", int.class), value);
            mVolumeSeekBarPopup.invalidate();
        }
    }

    /**
     * Does nothing with a hardware menu key, while locked, when launched from help or the secure
     * lock, or in easy mode. Otherwise builds a new PopupMenu anchored to the more button layout,
     * fills it through the activity's onCreatePanelMenu and onPreparePanel for panel 0, and shows
     * it unless the activity is destroyed. Item clicks go to the activity's onMenuItemSelected.
     */
    public void showPopupMenu() {
        if (mContext != null && !VUtils.getInstance().hasHwMenukey()) {
            if (VideoLockCtrl.getLockState()
                    || ((mSchemeType != null)
                            && (mSchemeType.isFromHelp() || mSchemeType.isFromGallerySecureLock()))
                    || (VUtils.isEasyMode(mContext)))
            {
                LogS.d(TAG, "onPrepareOptionsMenu. menu is null or Lock State or from help screen");
            } else {
                LogS.d(TAG, "showPopupMenu() E");

                Activity activity = (Activity) mContext;

                // A fresh menu is built on every call, so an old one is dismissed, unless the
                // activity is destroyed, and dropped first.
                if (mPopupMenu != null) {
                    if (!activity.isDestroyed()) {
                        mPopupMenu.dismiss();
                    }
                    mPopupMenu = null;
                }

                if (mPopupMenu == null) {
                    mPopupMenu = new PopupMenu(mContext, mRoot.findViewById(R.id.more_btn_layout), Gravity.END);
                    mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem arg0) {
                            ((Activity) mContext).onMenuItemSelected(0, arg0);
                            return false;
                        }
                    });
                    // On dismiss the controller fades out after 3000 unless a MenuHelper submenu
                    // is open, and the reference is cleared through dismissPopupMenu.
                    mPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            if (mMainVideoView != null && !isShowingSubPopupMenu()) {
                                mMainVideoView.fadeOutController(3000);
                            }
                            dismissPopupMenu();
                        }
                    });
                }

                // The menu is cleared before the activity refills it, so items never accumulate
                // across calls.
                mPopupMenu.getMenu().clear();
                activity.onCreatePanelMenu(0, mPopupMenu.getMenu());
                activity.onPreparePanel(0, null, mPopupMenu.getMenu());

                if (!activity.isDestroyed()) {
                    mPopupMenu.show();
                }
            }
        }
    }

    /**
     * Clears mPopupMenu, so isShowingPopupMenu reports false afterwards; exceptions from dismiss
     * are printed and ignored.
     */
    public void dismissPopupMenu() {
        try {
            if (mPopupMenu != null) {
                mPopupMenu.dismiss();
                mPopupMenu = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether a PopupMenu object is held, not whether it is on screen: showPopupMenu sets
     * the field and dismissPopupMenu clears it.
     */
    public boolean isShowingPopupMenu() {
        try {
            if (mPopupMenu != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only while a MenuHelper submenu is open and a popup menu is held; the menu's dismiss
     * listener uses it to skip the controller fade-out.
     */
    private boolean isShowingSubPopupMenu() {
        return MenuHelper.getInstance().isShowingSubMenu() && isShowingPopupMenu();
    }

    /**
     * Outside the L screen concept, shows the capture button only when capture mode is on and the
     * current frame can be captured, then lets ControllerUtils update the frame-step buttons.
     */
    public void updateCaptureBtn() {
        if (!Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mCaptureBtn != null && mControllerUtils != null) {
                if (mControllerUtils.isCaptureModeOn() && canCaptureVideoFrame()) {
                    mCaptureBtn.setVisibility(View.VISIBLE);
                } else {
                    mCaptureBtn.setVisibility(View.INVISIBLE);
                }
            }

            updateOneFrameForwardBackwardBtn();
        }
    }

    public void updateOneFrameForwardBackwardBtn() {
        if(!Feature.SUPPORT_L_SCREEN_CONCEPT) {
            if (mControllerUtils != null) {
                mControllerUtils.updateOneFrameForwardBackwardBtn(mRoot);
            }
        }
    }

    public boolean canCaptureVideoFrame() {
        return mControllerUtils.canCaptureVideoFrame();
    }

    /**
     * checkSupportChangePlayer returns true when change player is not allowed, so showAllshareBtn
     * receives true only when it returns false.
     */
    public void updateAllShareBtn() {
        showAllshareBtn(!checkSupportChangePlayer());
    }

    /**
     * Shows the personal page indicator when VUtils reports playback from the personal page;
     * applies on tablets or without SUPPORT_L_SCREEN_CONCEPT.
     */
    private void updatePersonalPageImage() {
        if ((Feature.IS_TABLET || !Feature.SUPPORT_L_SCREEN_CONCEPT) && mRoot != null) {
            if (VUtils.getInstance().isPlayingFromPersonalPage(getContext())) {
                mRoot.findViewById(R.id.personalPage).setVisibility(View.VISIBLE);
            } else {
                mRoot.findViewById(R.id.personalPage).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs when the bar is hidden, or in 2nd-screen mode when the main view reports the title not
     * shown; returns early if the player is exiting by the back key. Refreshes the change-player
     * icon, visibility, padding and volume, then slides the bar down by dy over 500 ms, makes it
     * visible, sets mShowing and asks MoviePlayer to update the title.
     */
    public void show() {
        if (mShowing == false
                || (VUtils.getInstance().is2ndScreenMode() && !mMainVideoView.isTitleShowed())) {
            if (mMainVideoView.isExitByBackKey()) {
                return;
            }
            updateChangePlayerButton();
            int dy = 0;

            setVisibleAllViews();
            setPadding();
            updateVolume();
            // In 2nd-screen mode with the title already shown, the title row is hidden.
            if (VUtils.getInstance().is2ndScreenMode()
                    && mMainVideoView.isTitleShowed()) {
                mRoot.findViewById(R.id.first_layout).setVisibility(View.GONE);
            }

            // dy covers the title row plus the capture button when that button is visible or in
            // easy mode. Example: a 120-pixel title row and an 80-pixel capture button give dy =
            // 200, so the slide starts 200 pixels above the final position.
            if (!Feature.SUPPORT_L_SCREEN_CONCEPT
                    && mCaptureBtn != null
                    && (mCaptureBtn.getVisibility() == View.VISIBLE || VUtils
                            .isEasyMode(mContext))) {
                dy = mRoot.findViewById(R.id.first_layout).getHeight()
                        + mCaptureBtn.getHeight();
            } else {
                dy = mRoot.findViewById(R.id.first_layout).getHeight();
            }

            Animation translateOn = new TranslateAnimation(0, 0, -dy, 0);
            translateOn.setDuration(500);
            translateOn.startNow();
            // In 2nd-screen mode the slide is not attached unless the main view reports the title
            // shown.
            if (!VUtils.getInstance().is2ndScreenMode()
                    || mMainVideoView.isTitleShowed()) {
                setAnimation(translateOn);
            }

            setVisibility(View.VISIBLE);
            mShowing = true;
            ((MoviePlayer) mContext).updateTitle();
        }
    }

    public static boolean isShowing() {
        return mShowing;
    }

    /**
     * Mirrors show: slides the bar up by the same dy over 500 ms and sets it GONE at once.
     * mShowing is cleared immediately, so isShowing is false while the animation still runs. Also
     * returns early when the player exits by the back key.
     */
    public void hide() {
        if ((mShowing == true)) {
            if (mMainVideoView.isExitByBackKey()) {
                return;
            }
            int dy = 0;

            if (!Feature.SUPPORT_L_SCREEN_CONCEPT
                    && mCaptureBtn != null
                    && (mCaptureBtn.getVisibility() == View.VISIBLE || VUtils
                            .isEasyMode(mContext))) {
                dy = mRoot.findViewById(R.id.first_layout).getHeight()
                        + mCaptureBtn.getHeight();
            } else {
                dy = mRoot.findViewById(R.id.first_layout).getHeight();
            }
            Animation translateOff = new TranslateAnimation(0, 0, 0, -dy);
            translateOff.setDuration(500);
            translateOff.startNow();
            setAnimation(translateOff);
            setVisibility(View.GONE);
            // setInvisibleAllViews runs from onAnimationEnd, so the children stay visible during
            // the slide and are hidden afterwards.
            translateOff.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    LogS.d(TAG, "hide animation start");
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
     * Same end state as hide, but immediate and without animation.
     */
    public void forceHide() {
        if (mShowing == true) {
            setVisibility(View.GONE);
            setInvisibleAllViews();
            mShowing = false;
        }
    }

    /**
     * Sets the bar GONE and clears mShowing without touching child visibility; show calls
     * setVisibleAllViews on the next display anyway.
     */
    public void hide(boolean hide) {
        if (hide) {
            setVisibility(View.GONE);
            mShowing = false;
        }
    }

    /**
     * Hides both the normal and DLNA layouts; outside 2nd-screen mode VUtils also clears the
     * controller background.
     */
    public void setInvisibleAllViews() {
        setInvisibleNormalLayout();
        setInvisibleAllShareLayout();

        if (!VUtils.getInstance().is2ndScreenMode()) {
            VUtils.getInstance().setNullBackgroundColor(mContext, VUtils.myView.CONTROLLER_VIEW);
        }
        mShowing = false;
    }

    protected void setInvisibleNormalLayout() {
        mRoot.findViewById(R.id.first_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.first_layout_background).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.display_change_button).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.title_text_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.title_text).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.volume_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.second_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.capture_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_forward_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_forward_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_backward_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.one_frame_backward_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.personalPage).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.premium_mode_icon).setVisibility(View.INVISIBLE);
    }

    protected void setInvisibleAllShareLayout() {
        mRoot.findViewById(R.id.asf_more_btn).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.asf_first_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.asf_title_text_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.asf_title_text).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.asf_second_layout).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.asf_display_change_button).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.allshare_volume_down).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.allshare_volume_up).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.allshare_volume_mute).setVisibility(View.INVISIBLE);
    }

    public void setVisibleAllViews() {
        setVisibleAllViews(LayoutMode.NONE);
    }

    /**
     * Chooses mLayoutMode: an explicit ALL_SHARE sets it, NONE keeps ALL_SHARE if already set, and
     * every other case gives NORMAL. Example: from ALL_SHARE, setVisibleAllViews() keeps ALL_SHARE
     * while setVisibleAllViews(NORMAL) switches. It then hides the DLNA views and shows the normal
     * row; the mode decides the volume button's popup and the change-player icon.
     */
    protected void setVisibleAllViews(LayoutMode layout) {
        // The app-in-app and rotate buttons are visible only with SUPPORT_L_SCREEN_CONCEPT and
        // GONE otherwise.
        int LSCREEN_VISIBILITY;
        if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
            LSCREEN_VISIBILITY = View.VISIBLE;
        } else {
            LSCREEN_VISIBILITY = View.GONE;
        }
        if ((mLayoutMode == LayoutMode.ALL_SHARE && layout == LayoutMode.NONE)
                || (layout == LayoutMode.ALL_SHARE)) {
            mLayoutMode = LayoutMode.ALL_SHARE;
        } else {
            mLayoutMode = LayoutMode.NORMAL;
        }

        setInvisibleAllShareLayout();

        mRoot.findViewById(R.id.first_layout).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.first_layout_background).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.title_text_layout).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.title_text).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.videoplayer_btn_app_in_app).setVisibility(LSCREEN_VISIBILITY);
        mRoot.findViewById(R.id.rotate_ctrl_icon).setVisibility(LSCREEN_VISIBILITY);

        // More button: GONE with a hardware menu key, INVISIBLE from the secure lock so it keeps
        // its space, visible otherwise.
        if (VUtils.getInstance().hasHwMenukey()) {
            mRoot.findViewById(R.id.more_btn).setVisibility(View.GONE);    // HW_KEY
        } else {
            if (VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                mRoot.findViewById(R.id.more_btn).setVisibility(View.INVISIBLE);
            } else {
                mRoot.findViewById(R.id.more_btn).setVisibility(View.VISIBLE);
            }
        }
        mRoot.findViewById(R.id.volume_btn).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.second_layout).setVisibility(View.VISIBLE);

        if (!Feature.SUPPORT_L_SCREEN_CONCEPT && Feature.VIDEO_CAPTURE) {
            updateCaptureBtn();
        }

        // Runs after the base visibility above, so its button-specific rules override those
        // defaults.
        updateTitleControllerBtns();

        // 2nd-screen mode then removes the volume, change-player, delete and more buttons;
        // showAllshareBtn, called last, leaves the button alone in that mode, so this holds.
        if (VUtils.getInstance().is2ndScreenMode()) {
            mRoot.findViewById(R.id.volume_btn).setVisibility(View.GONE);
            mRoot.findViewById(R.id.display_change_button).setVisibility(View.GONE);
            mRoot.findViewById(R.id.delete_btn).setVisibility(View.GONE);
            mRoot.findViewById(R.id.more_btn).setVisibility(View.GONE);
        }

        mRoot.findViewById(R.id.asf_second_layout).setVisibility(View.INVISIBLE);
        if (Feature.MODEL_CHAGALL || Feature.MODEL_KLIMT) {
            mRoot.findViewById(R.id.premium_mode_icon).setVisibility(View.VISIBLE);
        }

        updateAllShareBtn();
    }

    public void dismissDeletePopup() {
        if (mDeletePopup != null) {
            if (mDeletePopup.isShowing()) {
                mDeletePopup.dismiss();
            }
        }
    }

    /**
     * Closes whichever volume popup is showing, the seek bar popup first, and at most one per
     * call. Returns true if one was showing, even if dismiss threw one of the two caught
     * exceptions, and false if neither was; the volume button uses this as its toggle.
     */
    public boolean checkShowingAndDismissPopupVolBar() {
        if (mPopupVolBar != null && mPopupVolBar.isShowing()) {
            try {
                mPopupVolBar.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (mPopupAllshareVolBar != null && mPopupAllshareVolBar.isShowing()) {
            try {
                mPopupAllshareVolBar.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Restarts the auto-close timer: a pending fade-out is removed before a new one is posted, so
     * the popup closes 2000 ms after the last call.
     */
    public void hideVolumeBarPopup() {
        mHandler.removeMessages(FADE_OUT_VOLUME_BAR);
        mHandler.sendEmptyMessageDelayed(FADE_OUT_VOLUME_BAR, FADE_OUT_VOLUME_BAR_DELAY);
    }

    /**
     * Refreshes the volume button icon, the popup's number text and the button's content
     * description from the current volume. 0 gives the mute icon and mute description; 5 gives the
     * normal icon, text 5, and the volume description followed by a space and 5. In 2nd-screen
     * easy mode it also updates the subview button controller.
     */
    private void setVolumeBtnPopup() {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();

        int vol = audioUtil.getCurrentVolume();

        if (vol == 0) {
            mVolumeBtn.setImageResource(R.drawable.video_control_vol_mute_icon_n);
        } else {
            mVolumeBtn.setImageResource(R.drawable.video_control_vol_icon_n);
        }

        // The builder is emptied before formatting, so the text holds only the current volume.
        mFormatBuilder.setLength(0);
        mVolumeTextPopup.setText(mFormatter.format("%d", vol).toString());

        mFormatter.close();

        if (vol == 0) {
            mVolumeBtn.setContentDescription(getResources().getString(R.string.hover_mute));
        } else {
            mVolumeBtn.setContentDescription(getResources().getString(R.string.hover_volume) + " "
                    + String.format("%d", vol));
        }

        if (VUtils.getInstance().is2ndScreenMode() && VUtils.isEasyMode(mContext)) {
            if(mMainVideoView.getSubviewBtnController() != null) {
                mMainVideoView.getSubviewBtnController().setVolumeBtn();
            }
        }
    }

    /**
     * Sizes the popup from the vertical container's params, with player-list sizes in portrait
     * while the list is showing and 2nd-screen heights in that mode, then places it at the top
     * right with a resource top margin. focused_state sets focusability; the seek bar is focusable
     * while shown, and on dismiss it loses focusability and focus returns to the main video view.
     */
    public void showPopupVolbar(boolean focused_state) {
        if (mPopupVolBar != null) {
            mPopupVolBar.setContentView(mVolPopupLayout);
            mPopupVolBar.setAnimationStyle(android.R.style.Animation_Dialog);

            RelativeLayout.LayoutParams paramVolumePopup = (RelativeLayout.LayoutParams) mVolPopupLayout
                    .findViewById(R.id.ctrl_vol_vertical_popup).getLayoutParams();
            RelativeLayout.LayoutParams paramVolumeSeekbar = (RelativeLayout.LayoutParams) mVolPopupLayout.
                    findViewById(R.id.ctrl_vol_seekbar_layout_popup).getLayoutParams();
            RelativeLayout.LayoutParams paramVolumetext = (RelativeLayout.LayoutParams) mVolPopupLayout.
                    findViewById(R.id.ctrl_vol_text_layout2).getLayoutParams();

            // Player-list sizes apply only with SUPPORT_L_SCREEN_CONCEPT, in portrait, while
            // MoviePlayer reports its player list showing.
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && !VUtils.isLandscape() && mContext != null
                    && ((MoviePlayer) mContext).isPlayerListShowing()) {

                paramVolumetext.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_text_layout2_layout_marginBottom_playerlist);

                paramVolumePopup.height = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_vertical_popup_height_playerlist);

                paramVolumeSeekbar.height = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_seekbar_layout_popup_height_playerlist);

                mVolPopupLayout.findViewById(R.id.ctrl_vol_text_layout2).setLayoutParams(paramVolumetext);
                mVolPopupLayout.findViewById(R.id.ctrl_vol_vertical_popup).setLayoutParams(paramVolumePopup);
                mVolPopupLayout.findViewById(R.id.ctrl_vol_seekbar_layout_popup).setLayoutParams(paramVolumeSeekbar);
            } else {
                paramVolumetext.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_text_layout2_layout_marginBottom);
                paramVolumePopup.height = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_vertical_popup_height);
                paramVolumeSeekbar.height = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_seekbar_layout_popup_height);

                mVolPopupLayout.findViewById(R.id.ctrl_vol_text_layout2).setLayoutParams(paramVolumetext);
                mVolPopupLayout.findViewById(R.id.ctrl_vol_vertical_popup).setLayoutParams(paramVolumePopup);
                mVolPopupLayout.findViewById(R.id.ctrl_vol_seekbar_layout_popup).setLayoutParams(paramVolumeSeekbar);
            }

            // 2nd-screen heights override the popup and seek bar heights chosen above but keep the
            // text margin.
            if (VUtils.getInstance().is2ndScreenMode()) {
                paramVolumePopup.height = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_vertical_popup_height_2ndscreen);
                paramVolumeSeekbar.height = getResources().getDimensionPixelSize(
                        R.dimen.vp_ctrl_vol_seekbar_layout_popup_height_2nd_screen);

                mVolPopupLayout.findViewById(R.id.ctrl_vol_vertical_popup).setLayoutParams(paramVolumePopup);
                mVolPopupLayout.findViewById(R.id.ctrl_vol_seekbar_layout_popup).setLayoutParams(paramVolumeSeekbar);
            }

            // Window size is taken from the params just set, so the popup matches the vertical
            // container.
            mPopupVolBar.setWidth(paramVolumePopup.width);
            mPopupVolBar.setHeight(paramVolumePopup.height);
            mPopupVolBar.setBackgroundDrawable(new BitmapDrawable());
            mPopupVolBar.setFocusable(focused_state);

            if (mVolumeSeekBarPopup != null) {
                mVolumeSeekBarPopup.setFocusable(true);
            }

            mPopupVolBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mVolumeSeekBarPopup != null) {
                        mVolumeSeekBarPopup.setFocusable(false);
                    }
                    if (mMainVideoView != null) {
                        mMainVideoView.requestFocus();
                    }
                }
            });

            // setting popup text,image
            setVolumeBtnPopup();

            int gravity = Gravity.TOP | Gravity.RIGHT;
            int margin_Y = (int) getResources().getDimension(R.dimen.vp_ctrl_vol_vertical_popup_maringTop);
            int margin_Right = 0;
            // Under the L screen concept without a hardware menu key, a right margin is added and
            // the first layout's top margin is added to the vertical offset.
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && !VUtils.getInstance().hasHwMenukey()) {
                margin_Right = (int) getResources().getDimension(R.dimen.vp_ctrl_vol_vertical_popup_rightMargin);
                margin_Y += (int) getResources().getDimension(R.dimen.vt_first_layout_margin_top);
            }

            // In multi-window, if the window is shorter than the popup at this offset and is not
            // the top window, the popup is anchored bottom right with no vertical offset. Example:
            // a 600-pixel window, popup height 500 and offset 150 give 600 < 650, so it moves to
            // the bottom.
            if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
                if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                    margin_Y += (int) getResources().getDimension(R.dimen.notification_height);
                }

                int windowHeight = ((MoviePlayer) mContext).getWindow().getDecorView().getHeight();
                if (windowHeight < paramVolumePopup.height + margin_Y &&
                        !VUtils.getInstance().isTopLocationMultiwindow()) {
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    margin_Y = 0;
                }
            } else if (VUtils.isLandscape() && mMainVideoView != null &&
                        mMainVideoView.hasNavigationBar()) {
                // Landscape with a navigation bar outside multi-window uses a fixed 118-pixel
                // right offset.
                margin_Right = 118;
            }

            // In 2nd-screen easy mode the corner follows display rotation: top right at 0, bottom
            // left at 270, top left otherwise; the offsets computed above are kept.
            if(VUtils.getInstance().is2ndScreenMode() && VUtils.isEasyMode(mContext)) {
                int rotation = ((MoviePlayer) mContext).getWindowManager().getDefaultDisplay().getRotation();
                if(rotation == Surface.ROTATION_0) {
                    gravity = Gravity.TOP | Gravity.RIGHT;
                } else if(rotation == Surface.ROTATION_270) {
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                } else {
                    gravity = Gravity.TOP | Gravity.LEFT;
                }
            }

            // VideoAudioUtil is asked to dismiss its volume panel before this popup is shown.
            VideoAudioUtil.getInstance().dismissVolumePanel();

            mPopupVolBar.showAtLocation(mVolPopupLayout, gravity, margin_Right, margin_Y);
        }
    }

    /**
     * Uses the same placement rules as showPopupVolbar, without the player-list, 2nd-screen and
     * rotation handling; its size comes from the asf_volume_layout params and dismissal returns
     * focus to the main video view.
     */
    public void showPopupAllshareVolbar(boolean focused_state) {
        if (mPopupAllshareVolBar != null) {
            mPopupAllshareVolBar.setContentView(mAllshareVolPopupLayout);
            mPopupAllshareVolBar.setAnimationStyle(android.R.style.Animation_Dialog);

            RelativeLayout.LayoutParams paramVolumePopup = (RelativeLayout.LayoutParams) mAllshareVolPopupLayout
                    .findViewById(R.id.asf_volume_layout).getLayoutParams();

            mPopupAllshareVolBar.setWidth(paramVolumePopup.width);
            mPopupAllshareVolBar.setHeight(paramVolumePopup.height);
            mPopupAllshareVolBar.setBackgroundDrawable(new BitmapDrawable());
            mPopupAllshareVolBar.setFocusable(focused_state);

            mPopupAllshareVolBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mMainVideoView != null) {
                        mMainVideoView.requestFocus();
                    }
                }
            });

            int gravity = Gravity.TOP | Gravity.RIGHT;
            int margin_Y = (int) getResources().getDimension(R.dimen.vp_ctrl_vol_vertical_popup_maringTop);
            int margin_Right = 0;
            if (Feature.SUPPORT_L_SCREEN_CONCEPT && !VUtils.getInstance().hasHwMenukey()) {
                margin_Right = (int) getResources().getDimension(R.dimen.vp_ctrl_vol_vertical_popup_rightMargin);
                margin_Y += (int) getResources().getDimension(R.dimen.vt_first_layout_margin_top);
            }
            if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
                if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                    margin_Y += (int) getResources().getDimension(R.dimen.notification_height);
                }

                int windowHeight = ((MoviePlayer) mContext).getWindow().getDecorView().getHeight();
                if (windowHeight < paramVolumePopup.height + margin_Y &&
                        !VUtils.getInstance().isTopLocationMultiwindow()) {
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    margin_Y = 0;
                }
            } else if (VUtils.isLandscape() && mMainVideoView != null && mMainVideoView.hasNavigationBar()) {
                margin_Right = 118;
            }

            mPopupAllshareVolBar.showAtLocation(mAllshareVolPopupLayout, gravity, margin_Right, margin_Y);
        }

    }

    /**
     * Acts only on a change: enables or disables mRoot, the volume button and this view, and
     * records the value in mButtonEnable; other buttons are not changed here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mButtonEnable != enabled) {
            mRoot.setEnabled(enabled);
            if (mVolumeBtn != null) {
                mVolumeBtn.setEnabled(enabled);
            }

            mButtonEnable = enabled;
            super.setEnabled(enabled);
        }
    }

    /**
     * Forces the layout mode explicitly, then re-applies visibility through setVisibleAllViews.
     */
    public void showAllshareTitleControl(boolean visible) {
        LogS.d(TAG, "showAllshareTitleControl visible:" + visible);
        if (visible) {
            setVisibleAllViews(LayoutMode.ALL_SHARE);
        } else {
            setVisibleAllViews(LayoutMode.NORMAL);
        }
    }

    /**
     * Decides the change-player button state; nothing happens before the button exists or in
     * 2nd-screen mode. A running SideSyncInfo mode disables it with the default icon. Without
     * either change-player feature, under isKnoxMode, or from the secure lock, it is disabled. A
     * pausable browser stream with no positive duration yet is disabled. Otherwise show enables it
     * with an icon matching mLayoutMode, and false disables it.
     */
    public void showAllshareBtn(boolean show) {
        if (mChangePlayerBtn == null) {
            LogS.d(TAG, "showAllshareBtn : mChangePlayerBtn is NOT init");
        } else if (!VUtils.getInstance().is2ndScreenMode()) {
            // While SideSync is running the change player button stays disabled.
            SideSyncInfo mSideSyncInfo = new SideSyncInfo(mContext);
            if ((mSideSyncInfo.isSymmetricModeRunning()) || (mSideSyncInfo.isSourceRunning())
                    || (mSideSyncInfo.isSinkRunning())) {
                mChangePlayerBtn.setImageResource(R.drawable.video_allshare_icon_n);
                setEnableChangePlayerBtn(false);
            } else if ((Feature.ALLSHARE_FRAMEWORK || Feature.CHANGE_PLAYER_SUPPORT_WFD) &&
                    !VUtils.getInstance().isKnoxMode(mContext) &&
                    !VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                if (VideoFileInfo.getInstance(mContext).getPauseEnable()
                        && mSchemeType.isBrowser() && mServiceUtil.getDuration() <= 0) {
                    setEnableChangePlayerBtn(false);
                    Log.d(TAG, "showAllshareBtn : Browser is NOT init");
                } else if (show) {
                    // When show is true but mLayoutMode is still NONE, neither branch runs and the
                    // button keeps its current state.
                    if (mLayoutMode == LayoutMode.ALL_SHARE) {
                        mChangePlayerBtn.setImageResource(R.drawable.video_allshare_displaychange);
                        setEnableChangePlayerBtn(true);
                    } else if (mLayoutMode == LayoutMode.NORMAL) {
                        updateChangePlayerButton();
                        setEnableChangePlayerBtn(true);
                    }
                } else {
                    setEnableChangePlayerBtn(false);
                }
            } else {
                setEnableChangePlayerBtn(false);
            }
        }
    }

    /**
     * Enabled means full opacity and visible. Disabled means dimmed to 0.4 alpha and still visible
     * when a change-player feature is on and isKnoxMode is false, and GONE otherwise. Either way
     * the title text is re-anchored, because setLayoutLeftIDofTitleTextLayout depends on this
     * button's visibility.
     */
    private void setEnableChangePlayerBtn(boolean enable) {
        if (mChangePlayerBtn != null) {
            mChangePlayerBtn.setEnabled(enable);
            mChangePlayerBtn.setFocusable(enable);

            if (enable) {
                setLayoutLeftIDofTitleTextLayout();

                mChangePlayerBtn.setAlpha(1f);
                mChangePlayerBtn.setVisibility(View.VISIBLE);
            } else {
                if ((Feature.ALLSHARE_FRAMEWORK || Feature.CHANGE_PLAYER_SUPPORT_WFD) &&
                        !VUtils.getInstance().isKnoxMode(mContext)) {
                    mChangePlayerBtn.setAlpha(0.4f);
                    mChangePlayerBtn.setVisibility(View.VISIBLE);
                } else {
                    mChangePlayerBtn.setVisibility(View.GONE);
                }

                setLayoutLeftIDofTitleTextLayout();
            }
        }
    }

    /**
     * Mirrors a pressed state onto both the seek bar and the volume button.
     */
    public void setBtnPress(boolean pressed) {
        if (mVolumeSeekBarPopup != null) {
            mVolumeSeekBarPopup.setPressed(pressed);
        }

        if (mVolumeBtn != null) {
            mVolumeBtn.setPressed(pressed);
        }
    }

    /**
     * Refreshes icon and text, syncs the seek bar and restarts the 2000 ms auto-close.
     */
    public void updateVolume() {
        setVolumeBtnPopup();
        setVolumeSeekbarLevel();
        hideVolumeBarPopup();
    }

    public void dismissChangePlayerPopup() {
        if (mChangePlayerPopup != null) {
            mChangePlayerPopup.dismiss();
        }
    }

    /**
     * Skipped when all sound is off; otherwise updates the warning marker and sets progress to the
     * current volume, which calls onProgressChanged with fromTouch false when the value changes.
     */
    public void setVolumeSeekbarLevel() {
        if (!VideoAudioUtil.isAllSoundOff(mContext)) {
            if (mVolumeSeekBarPopup != null) {
                setAudioShockWarningEnabled();
                mVolumeSeekBarPopup.setProgress(VideoAudioUtil.getInstance().getCurrentVolume());
            }
        }
    }

    /**
     * A null or empty title falls back to the unknown-title string; the normal and DLNA titles
     * both get the same text, one line, ellipsized at the end.
     */
    public void updateTitle(String titleText) {
        LogS.d(TAG, "updateTitle. titleText : " + titleText);

        if (TextUtils.isEmpty(titleText)) {
            titleText = getResources().getString(R.string.title_unknown);
        }

        mTitleText.setText(titleText);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mAllshareTitleText.setText(titleText);
        mAllshareTitleText.setSingleLine(true);
        mAllshareTitleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Reports only the seek bar popup, not the DLNA volume popup.
     */
    public boolean isVolumeBarShowing() {
        if (mPopupVolBar != null && mPopupVolBar.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when change player must not be offered: HLS-type schemes, help clips, internal
     * files whose database id is below 1 (for example 0), non-pausable files unless already in
     * ALL_SHARE mode, a secure-lock launch, checkDmcDisabled returning true, HDMI connected,
     * emergency mode, or a sink reported running by getSideSyncInfo. Checks run in this order and
     * the first match returns.
     */
    private boolean checkSupportChangePlayer() {
        if ((mSchemeType != null) && (mSchemeType.isHLS() || mSchemeType.isDropboxHLS()
                || mSchemeType.isFromHelpClip() || (mSchemeType.isInternal()
                   && VideoFileInfo.getInstance(mContext).getVideoDbId() < 1)
               )) {
            return true;
        }

        if (!VideoFileInfo.getInstance(mContext).getPauseEnable() && mLayoutMode != LayoutMode.ALL_SHARE) {
            return true;
        }

        if (VideoSchemeType.getInstance().isFromGallerySecureLock()) {
            return true;
        }

        if (mAsfUtil.checkDmcDisabled()) {
            return true;
        }

        if (VUtils.getInstance().isHdmiConnected(mContext)) {
            return true;
        }

        if (VUtils.getInstance().isEmergencymode(mContext)) {
            return true;
        }

        if (VideoServiceUtil.getSideSyncInfo().isSinkRunning()) {
            return true;
        }

        return false;
    }

    /**
     * Forwards a device list change to the change-player popup, if one was created.
     */
    public void onDmrListChanged() {
        if (mChangePlayerPopup != null) {
            mChangePlayerPopup.updateChangePlayerList();
        }
    }

    /**
     * Toggles mute on the music stream with no UI flags.
     */
    public void makeToggleMute() {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_TOGGLE_MUTE, 0);
        }
    }

    /**
     * DLNA mode tints the DLNA-row button; otherwise the normal button is tinted while IWfdUtil
     * reports a connection and shows the default icon otherwise.
     */
    public void updateChangePlayerButton() {
        if (VUtils.getInstance().isDLNAmode()) {
            mChangePlayerBtnOnDLNA.setImageResource(R.drawable.video_allshare_icon_tinted);
        } else if (IWfdUtil.getInstance().isWfdConnected()) {
            mChangePlayerBtn.setImageResource(R.drawable.video_allshare_icon_tinted);
        } else {
            mChangePlayerBtn.setImageResource(R.drawable.video_allshare_icon_n);
        }
    }

    /**
     * Releases the change-player popup's views, removes every pending handler message so no
     * capture, change-player or fade-out runs afterwards, then passes this view to
     * ViewUnbindUtil.unbindReferences.
     */
    public void releaseView() {
        if (mChangePlayerPopup != null) {
            mChangePlayerPopup.releaseView();
        }
        mHandler.removeCallbacksAndMessages(null);
        ViewUnbindUtil.unbindReferences(this);
    }

    /**
     * Outside DLNA mode re-applies the title button states.
     */
    public void change_Margin(int windowWidth) {
        if (!VUtils.getInstance().isDLNAmode()) {
            updateTitleControllerBtns();
        }
    }

    public void setFocus() {
        mRoot.requestFocus();
    }

    /**
     * True means ControllerUtils handled the key; it is also false when there is no
     * ControllerUtils, so callers then forward the key to the main video view.
     */
    private boolean commonKeyListener(int keyCode, KeyEvent event) {
        return mControllerUtils != null
                && mControllerUtils.commonKeyListener(keyCode, event);
    }

    public void updatePopupPlayerBtn() {
        if (mRoot != null && mControllerUtils != null && Feature.SUPPORT_L_SCREEN_CONCEPT) {
            mControllerUtils.updatePopupPlayerBtn(mRoot);
        }
    }

    /**
     * The sound-effect button inside the volume popup is always hidden.
     */
    private void updateSoundAliveBtn() {
        mVolPopupLayout.findViewById(R.id.soundalive_btn).setVisibility(View.GONE);
    }

    /**
     * Anchors the title text to the left of a right-side control. Under the L screen concept that
     * is the rotate button, or the premium button when it exists under the model flags and is not
     * INVISIBLE. Otherwise it is the change-player button layout, or the volume button layout when
     * the change-player button is not VISIBLE. addRule replaces any earlier LEFT_OF anchor.
     */
    private void setLayoutLeftIDofTitleTextLayout() {
        if (mTitleTextLayout != null) {
            int setTitleLeftOfID = R.id.display_change_button_layout;
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                setTitleLeftOfID = R.id.rotate_ctrl_icon_layout;
                if ((Feature.MODEL_CHAGALL || Feature.MODEL_KLIMT) &&
                        mPremiumBtn != null &&
                        mPremiumBtn.getVisibility() != View.INVISIBLE) {
                    setTitleLeftOfID = R.id.premium_mode_icon_layout;
                }
            } else if (mChangePlayerBtn != null && mChangePlayerBtn.getVisibility() != View.VISIBLE) {
                setTitleLeftOfID = R.id.volume_btn_layout;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleTextLayout
                    .getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, setTitleLeftOfID);
            mTitleTextLayout.setLayoutParams(lp);
        }
    }

    /**
     * Under the model flags the button is shown with its icon synced to the stored screen mode,
     * enabled at full opacity except in multi-window or while a presentation service runs, when it
     * is disabled at 0.4 alpha; without the flags it is GONE.
     */
    public void updatePremiumModeBtn() {
        if (Feature.MODEL_CHAGALL || Feature.MODEL_KLIMT) {
            mRoot.findViewById(R.id.premium_mode_icon).setVisibility(View.VISIBLE);
            changePremiumBtn();
            if (!VUtils.getInstance().isMultiWindow() && !VUtils.getInstance().isPresentationServiceRunning(mContext)) {
                mRoot.findViewById(R.id.premium_mode_icon).setEnabled(true);
                mRoot.findViewById(R.id.premium_mode_icon).setAlpha(1f);
            } else {
                mRoot.findViewById(R.id.premium_mode_icon).setEnabled(false);
                mRoot.findViewById(R.id.premium_mode_icon).setAlpha(0.4f);
            }
        } else {
            mRoot.findViewById(R.id.premium_mode_icon).setVisibility(View.GONE);
        }
    }
    /**
     * Flips the stored screen_mode_settings between 2 and 0 and applies the new value through
     * SecHWInterfaceWrapper.setmDNIeUserMode. Example: stored 2 becomes 0 with the on icon; any
     * other value, including a missing key read as 0, becomes 2 with the normal icon.
     */
    public void togglePremiumMode() {
        if (mPremiumBtn != null) {
            if (SharedPreference.getInstance(mContext).loadIntKey("screen_mode_settings", 0) == 2) {
                mPremiumBtn.setImageResource(R.drawable.video_icon_premium_mode_on);
                SecHWInterfaceWrapper.setmDNIeUserMode(0, mContext);
                SharedPreference.getInstance(mContext).saveState("screen_mode_settings", 0);
            } else {
                mPremiumBtn.setImageResource(R.drawable.video_icon_premium_mode_normal);
                SecHWInterfaceWrapper.setmDNIeUserMode(2, mContext);
                SharedPreference.getInstance(mContext).saveState("screen_mode_settings", 2);
            }
        }
    }
    /**
     * Icon only: stored 0 shows the on icon and any other value the normal icon; nothing is
     * written or applied.
     */
    public void changePremiumBtn() {
        if (mPremiumBtn != null) {
            if (SharedPreference.getInstance(mContext).loadIntKey("screen_mode_settings", 0) == 0) {
                mPremiumBtn.setImageResource(R.drawable.video_icon_premium_mode_on);

            } else {
                mPremiumBtn.setImageResource(R.drawable.video_icon_premium_mode_normal);

            }
        }
    }

    /**
     * Sets the icon for mode and stores mode as the screen setting without calling
     * setmDNIeUserMode; nothing is stored when the button does not exist.
     */
    public void changeButton(int mode) {
        if (mPremiumBtn != null) {
            if (mode == 0) {
                mPremiumBtn.setImageResource(R.drawable.video_icon_premium_mode_on);
            } else {
                mPremiumBtn.setImageResource(R.drawable.video_icon_premium_mode_normal);
            }
            SharedPreference.getInstance(mContext).saveState("screen_mode_settings", mode);
        }
    }

    /**
     * Re-applies each state-dependent button rule in order: auto-rotation under the L screen
     * concept, the easy-mode layout, the sound-effect button, popup player, change player,
     * personal page and premium mode.
     */
    public void updateTitleControllerBtns() {
        if (Feature.SUPPORT_L_SCREEN_CONCEPT && mControllerUtils != null) {
            mControllerUtils.updateAutoRotationBtn();
        }
        if (VUtils.isEasyMode(mContext)) {
            updateEasyModeBtn();
        }

        updateSoundAliveBtn();
        updatePopupPlayerBtn();
        updateAllShareBtn();
        updatePersonalPageImage();
        updatePremiumModeBtn();
    }

    /**
     * Easy mode moves the volume button to the right edge unless launched from the secure lock.
     * From the secure lock the more button is hidden and the delete button shown outside
     * 2nd-screen mode; other launches remove the whole more button layout.
     */
    private void updateEasyModeBtn() {
        if (mRoot.findViewById(R.id.volume_btn_layout) != null) {
            RelativeLayout.LayoutParams LP_volume_btn = (RelativeLayout.LayoutParams) mRoot.findViewById(R.id.volume_btn_layout).getLayoutParams();
            if (!VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                LP_volume_btn.removeRule(LEFT_OF);
                LP_volume_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mRoot.findViewById(R.id.volume_btn_layout).setLayoutParams(LP_volume_btn);
        }

        if (mRoot.findViewById(R.id.more_btn_layout) != null) {
            if (VideoSchemeType.getInstance().isFromGallerySecureLock()) {
                mRoot.findViewById(R.id.more_btn).setVisibility(View.INVISIBLE);
                if (!VUtils.getInstance().is2ndScreenMode()) {
                    mRoot.findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
                }
            } else {
                mRoot.findViewById(R.id.more_btn_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the change-player flow at once, without the touch listener's 250 ms delay or its
     * feature check.
     */
    public void startChangePlayer() {
        mHandler.sendMessage(mHandler.obtainMessage(START_CHANGE_PLAYER));
    }

    /**
     * Every timeout request passes through here and is dropped when there is no main video view.
     */
    private void keepShowingController(int timeout) {
        if (mMainVideoView != null) {
            mMainVideoView.keepShowingController(timeout);
        }
    }
}
