/*
 * Shows a dialog for choosing playback speed with a seek bar and plus/minus buttons, and applies
 * each position to the player through VideoServiceUtil while the dialog is open. The committed
 * position lives in static fields shared by every instance, and mPlaySpeed_temp tracks the
 * position being previewed. Done copies the preview into the committed value and notifies the
 * OnUpdatedListener. Every way of closing reapplies the committed value, so Cancel, Back or an
 * outside touch undo an unconfirmed preview. Holding a plus or minus button starts a Handler loop
 * that steps the position every LONG_PRESS_DELEY milliseconds until release or a bound, and
 * showPopup builds the views that these step methods and listeners use.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoPlaySpeedPopup implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "VideoPlaySpeedPopup";
    /**
     * Seek bar position treated as normal speed; in the 0..10 range it is labelled (5 + 5) * 0.1 =
     * 1.0x.
     */
    public static final int DEFAULT_PLAYSPEED = 5;

    private Context mContext = null;
    /**
     * Static flag that this class only stores and returns; nothing here reads it to change the
     * dialog.
     */
    private static boolean mIsQuarterSpeedMode = false;
    /**
     * Committed seek bar position, static so that all instances and the static getters see one
     * value across popups.
     */
    private static int mPlaySpeed = DEFAULT_PLAYSPEED;
    private AlertDialog mPlaySpeedPopup = null;
    private SeekBar mSeekBar;
    private TextView mPlaySpeedText;
    private static ImageButton mPlusButton;
    private static ImageButton mMinusButton;

    /**
     * Position being previewed while the dialog is open; it is copied from mPlaySpeed on show and
     * written back into it only by Done.
     */
    private int mPlaySpeed_temp = DEFAULT_PLAYSPEED;
    /**
     * Upper seek bar bound; initialize sets it to 10 on each show, giving 11 positions 0..10,
     * while 12 selects the other mapping in setPlaySpeed and updatePlaySpeedText.
     */
    private int mMaxPlaySpeed = 10;

    /**
     * Handler message codes for the plus and minus auto-repeat; sendMessage clears a code before
     * queuing it, so each code has at most one pending message.
     */
    private static final int LONGPLUSMSG = 1;
    private static final int LONGMINUSMSG = 2;
    public static final int LONG_PRESS_DELEY = 500;
    private OnUpdatedListener mOnUpdatedListener = null;

    /**
     * Directional, select and volume keys return false so the dialog's views and normal handling
     * still receive them; every other key code falls through to true and is consumed here.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean ret = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // Acts only on the release of a key that was not cancelled; a press shorter
                    // than 500 ms also broadcasts a local lock request, e.g. down at 1000 and up
                    // at 1300 gives 300 < 500, while a 600 ms hold only dismisses.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();

                        final int longPressTime = 500;
                        long eventTime = event.getEventTime();
                        long downTime = event.getDownTime();
                        if (eventTime - downTime < longPressTime) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    ret = false;
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    ret = false;
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Dismisses on release only, so the down event is consumed without closing the
                    // dialog.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mPlaySpeedPopup != null) {
                            mPlaySpeedPopup.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
            return ret;
        }
    };

    /**
     * Bound to the Looper of the thread that creates the popup; each message advances one step,
     * and upPlaySpeed and downPlaySpeed post the next one, which forms the repeat loop.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LONGPLUSMSG) {
                upPlaySpeed();
            } else if (msg.what == LONGMINUSMSG) {
                downPlaySpeed();
            }
        }
    };

    public VideoPlaySpeedPopup(Context context) {
        super();
        mContext = context;
    }

    public void dismiss() {
        if (mPlaySpeedPopup != null) {
            mPlaySpeedPopup.dismiss();
        }
    }

    public boolean isPopupShowing() {
        return (mPlaySpeedPopup != null ? mPlaySpeedPopup.isShowing() : false);
    }

    /**
     * Restores only the committed position; the player speed does not change until setPlaySpeed is
     * next called with it.
     */
    public static void resetPlaySpeed() {
        LogS.d(TAG, "resetPlaySpeed");
        mPlaySpeed = DEFAULT_PLAYSPEED;
    }

    public static int getCurrentSpeed() {
        return mPlaySpeed;
    }

    /**
     * Stores the position as given, with no range check.
     */
    public static void updatePlaySpeed(int position) {
        mPlaySpeed = position;
    }

    public static boolean isDefaultSpeed() {
        return (mPlaySpeed == DEFAULT_PLAYSPEED);
    }

    public static void setQuarterSpeedMode(boolean quarterMode) {
        mIsQuarterSpeedMode = quarterMode;
    }

    public static boolean isQuarterSpeedMode() {
        return mIsQuarterSpeedMode;
    }

    /**
     * Turns a seek bar position into a player call: in the 12-step range, 0 asks for quarter speed
     * and any other position is lowered by 2, so 7 is sent as 5; in the 10-step range the position
     * passes through unchanged, so 5 is sent as 5.
     */
    private void setPlaySpeed(int progress) {
        VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();

        if (mMaxPlaySpeed == 12) {
            if (progress == 0) {
                serviceUtil.setQuarterPlaySpeed();
            } else {
                serviceUtil.setPlaySpeed(progress - 2);
            }
        } else {
            serviceUtil.setPlaySpeed(progress);
        }
    }

    /**
     * In the 10-step range the label is (progress + 5) * 0.1, so 0 shows 0.5x and 10 shows 1.5x;
     * in the 12-step range 0 shows 0.25 and others show (progress + 3) * 0.1, so 7 shows 1.0.
     * String.format uses the default locale's decimal separator.
     */
    private void updatePlaySpeedText(int progress) {
        String strSpeed = null;
        if (mMaxPlaySpeed == 12) {
            if (progress == 0) {
                strSpeed = "0.25";
            } else {
                float realSpeed = (progress + 3) * 0.1f;
                strSpeed = String.format("%.1f", realSpeed);
            }
        } else {
            float realSpeed = (progress + 5) * 0.1f;
            strSpeed = String.format("%.1f", realSpeed);
        }
        mPlaySpeedText.setText(strSpeed + " x  ");
        mSeekBar.setContentDescription(mContext.getResources().getString(R.string.playspeed));
    }

    /**
     * Runs on every show, so each popup starts with the 0..10 mapping.
     */
    private void initialize() {
        mMaxPlaySpeed = 10;
    }

    public void showPopup() {
        LogS.d(TAG, "showPopup");
        initialize();

        LayoutInflater factory = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewAlertDialog = factory.inflate(R.layout.videoplayer_playspeed, null);

        // Starts the preview from the committed value and reapplies it to the player before the
        // user touches anything.
        mPlaySpeed_temp = mPlaySpeed;
        setPlaySpeed(mPlaySpeed);

        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
        popup.setOnKeyListener(mKeyListener);
        popup.setTitle(R.string.playspeed);

        // Done commits the preview before dismissing; the dismiss listener then reapplies
        // mPlaySpeed, which now equals the preview, so the chosen speed stays.
        popup.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogS.d(TAG, "setPositiveButton");
                mPlaySpeed = mPlaySpeed_temp;
                if (mOnUpdatedListener != null) {
                    mOnUpdatedListener.onUpdated();
                }
                if (mPlaySpeedPopup != null) {
                    mPlaySpeedPopup.dismiss();
                    mPlaySpeedPopup = null;
                }
            }
        });
        // Cancel only closes the dialog; the revert itself happens in the dismiss listener.
        popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LogS.d(TAG, "setNegativeButton");
                if (mPlaySpeedPopup != null) {
                    mPlaySpeedPopup.dismiss();
                    mPlaySpeedPopup = null;
                }
            }
        });
        // Runs however the dialog closes, including Back, power, an outside touch and dismiss().
        // It first drops any pending repeat step so none fires after closing, then reapplies the
        // committed speed.
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                removeMessage(LONGPLUSMSG);
                removeMessage(LONGMINUSMSG);
                setPlaySpeed(mPlaySpeed);
                mPlaySpeedPopup = null;
            }
        });

        mSeekBar = (SeekBar) viewAlertDialog.findViewById(R.id.seekbar);
        mSeekBar.setVisibility(View.VISIBLE);
        // The maximum is set before the position so setProgress is held to 0..10. The change
        // listener is attached after the initial setProgress, so that call never reaches
        // onProgressChanged, which is why the label is filled in separately below.
        mSeekBar.setMax(mMaxPlaySpeed);
        mSeekBar.incrementProgressBy(1);
        mSeekBar.setProgress(mPlaySpeed);
        mSeekBar.setOnSeekBarChangeListener(this);

        Configuration cfg = mContext.getResources().getConfiguration();
        // The seek bar takes focus only when a QWERTY keyboard and D-pad navigation are both
        // present.
        if (cfg.keyboard == Configuration.KEYBOARD_QWERTY && cfg.navigation == Configuration.NAVIGATION_DPAD) {
            mSeekBar.setFocusable(true);
        }

        mPlaySpeedText = (TextView) viewAlertDialog.findViewById(R.id.playspeed);
        updatePlaySpeedText(mPlaySpeed);

        mPlusButton = (ImageButton) viewAlertDialog.findViewById(R.id.plus);
        if (mPlusButton != null) {
            mPlusButton.setContentDescription(mContext.getResources().getString(R.string.tts_plus_button));
            mPlusButton.setFocusable(true);
            // An empty click listener still makes the button clickable; the touch listener returns
            // false, so the button's own press handling runs after it.
            mPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });

            mPlusButton.setOnTouchListener(new ImageButton.OnTouchListener() {
                private boolean isOutside = false;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogS.d(TAG, "mPlusButton. ACTION_DOWN");
                            isOutside = false;
                            // A press schedules the first repeat step after LONG_PRESS_DELEY; a
                            // release removes any pending step and steps once, so a tap changes
                            // the position by one, and a 1.2 s hold steps at 0.5 s, at 1.0 s and
                            // on release, three times in all.
                            sendMessage(LONGPLUSMSG, LONG_PRESS_DELEY);
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        case MotionEvent.ACTION_UP:
                            LogS.d(TAG, "mPlusButton. ACTION_UP");
                            removeMessage(LONGPLUSMSG);
                            changePlaySpeed(1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            LogS.d(TAG, "mPlusButton. ACTION_CANCEL");
                            removeMessage(LONGPLUSMSG);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The first move outside the button bounds drops the pending repeat
                            // step; isOutside stops later moves from doing this again and is
                            // cleared on the next press.
                            if (isOutside != true && (0 > event.getX() || (float) view.getWidth() < event.getX()
                                    || 0 > event.getY() || (float) view.getHeight() < event.getY())) {
                                removeMessage(LONGPLUSMSG);
                                isOutside = true;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            mPlusButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            switch (event.getAction()) {
                                case KeyEvent.ACTION_DOWN:
                                    // Centre or Enter down steps at once through the Handler, then
                                    // keeps repeating every LONG_PRESS_DELEY while held. Each key
                                    // auto-repeat down clears the pending message and steps again
                                    // without delay, and any other action, such as the release,
                                    // stops the loop.
                                    sendMessage(LONGPLUSMSG, 0);
                                    break;
                                default:
                                    removeMessage(LONGPLUSMSG);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // Same touch and key handling as the plus button, using LONGMINUSMSG and steps of -1 down
        // to 0.
        mMinusButton = (ImageButton) viewAlertDialog.findViewById(R.id.minus);
        if (mMinusButton != null) {
            mMinusButton.setContentDescription(mContext.getResources().getString(R.string.tts_minus_button));
            mMinusButton.setFocusable(true);
            mMinusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });

            mMinusButton.setOnTouchListener(new ImageButton.OnTouchListener() {
                private boolean isOutside = false;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogS.d(TAG, "mMinusButton. ACTION_DOWN");
                            isOutside = false;
                            sendMessage(LONGMINUSMSG, LONG_PRESS_DELEY);
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        case MotionEvent.ACTION_UP:
                            LogS.d(TAG, "mMinusButton. ACTION_UP");
                            removeMessage(LONGMINUSMSG);
                            changePlaySpeed(-1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            LogS.d(TAG, "mMinusButton. ACTION_CANCEL");
                            removeMessage(LONGMINUSMSG);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (isOutside != true && (0 > event.getX() || (float) view.getWidth() < event.getX()
                                    || 0 > event.getY() || (float) view.getHeight() < event.getY())) {
                                removeMessage(LONGMINUSMSG);
                                isOutside = true;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            mMinusButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            switch (event.getAction()) {
                                case KeyEvent.ACTION_DOWN:
                                    sendMessage(LONGMINUSMSG, 0);
                                    break;
                                default:
                                    removeMessage(LONGMINUSMSG);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        popup.setView(viewAlertDialog);

        mPlaySpeedPopup = popup.create();
        // An outside touch cancels the dialog, which reaches the dismiss listener and so reverts
        // an unconfirmed preview.
        mPlaySpeedPopup.setCanceledOnTouchOutside(true);

        if (!Feature.IS_TABLET) {
            // On non-tablets the title is removed and the window sits at the bottom; the feature
            // request comes before show(), where the dialog builds its content.
            mPlaySpeedPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = mPlaySpeedPopup.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            mPlaySpeedPopup.getWindow().setAttributes(params);
        }

        mPlaySpeedPopup.show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
        LogS.d(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        LogS.d(TAG, "onProgressChanged : progress = " + progress);
        mPlaySpeed_temp = progress;
        updatePlaySpeedText(progress);
        setPlaySpeed(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogS.d(TAG, "onStopTrackingTouch");
    }

    /**
     * Removes any queued message with the same code before queuing the new one, so each direction
     * has at most one pending step.
     */
    private void sendMessage(int message, long delay) {
        mHandler.removeMessages(message);
        Message msg = null;
        msg = mHandler.obtainMessage(message);
        mHandler.sendMessageDelayed(msg, delay);
    }

    private void removeMessage(int message) {
        mHandler.removeMessages(message);
    }

    /**
     * Reschedules only if the step happened and the bound is still not reached, so the loop ends
     * at the maximum: from 9 it steps to 10 and stops.
     */
    private void upPlaySpeed() {
        LogS.d(TAG, "upPlaySpeed()");

        if (changePlaySpeed(1) == true && mPlaySpeed_temp < mMaxPlaySpeed) {
            sendMessage(LONGPLUSMSG, LONG_PRESS_DELEY);
        }
    }

    /**
     * Mirrors upPlaySpeed toward 0: from 1 it steps to 0 and posts nothing more.
     */
    private void downPlaySpeed() {
        LogS.d(TAG, "downPlaySpeed()");

        if (changePlaySpeed(-1) == true && mPlaySpeed_temp > 0) {
            sendMessage(LONGMINUSMSG, LONG_PRESS_DELEY);
        }
    }

    /**
     * Accepts only +1 or -1 within 0..mMaxPlaySpeed and returns false otherwise; a step moves the
     * preview and the seek bar, and setProgress then raises onProgressChanged, which applies the
     * new speed.
     */
    private boolean changePlaySpeed(int changeSpeedVal) {
        boolean changed = false;

        if (mPlaySpeed_temp < mMaxPlaySpeed && changeSpeedVal == 1
                || mPlaySpeed_temp > 0 && changeSpeedVal == -1) {
            mPlaySpeed_temp += changeSpeedVal;
            mSeekBar.setProgress(mPlaySpeed_temp);
            changed = true;
        }

        return changed;
    }

    public void setOnUpdatedListener(OnUpdatedListener l) {
        mOnUpdatedListener = l;
    }

    /**
     * Called once for each Done press, after mPlaySpeed holds the new value.
     */
    public interface OnUpdatedListener {
        void onUpdated();
    }
}
