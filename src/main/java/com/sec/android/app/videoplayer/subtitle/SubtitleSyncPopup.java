/*
 * Shows a dialog for shifting subtitle timing in 200 ms steps between -30 and +30 seconds, using a
 * seek bar centred on zero and plus/minus buttons that keep stepping while held. The offset is
 * kept in the shared SubtitleUtil instance, and each change is stored there and then followed by
 * setSubtitleSyncTime. The offset at the moment the dialog is built is saved. OK keeps the new
 * value, while Cancel, Back, Escape, an outside touch, or Power/Home go through hide() and restore
 * the saved value. Every closing path except Power/Home reopens the parent setting popup through
 * onOrientationChanged, show and pause.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class SubtitleSyncPopup implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = SubtitleSyncPopup.class.getSimpleName();
    /**
     * Each seek bar step or button press moves the offset by this many milliseconds.
     */
    private static final int SYNC_TIME_VALUE = 200;
    /**
     * Steps on each side of zero, so the seek bar runs 0..300 with 150 meaning no offset, and
     * covers 150 × 200 = 30000 ms each way, matching the button limits.
     */
    private static final int SYNC_RANGE_VALUE = 150;
    private static final int LONGPLUSMSG = 1;
    private static final int LONGMINUSMSG = 2;
    /**
     * Used both as the wait before the first auto-repeat and as the gap between repeats.
     */
    private static final int LONGPRESSDELAY = 200;

    private SubtitleSettingPopup mParentDialog = null;
    private Context mContext = null;
    private AlertDialog mSubtitleSyncPopup = null;
    private SubtitleUtil mSubtitleUtil = null;
    private SeekBar mSeekBar = null;
    private TextView mSubtitleSyncText = null;
    /**
     * Seek bar position that was last turned into an offset; drag deltas are measured from it.
     */
    public int mCurPosition = 0;
    private ImageButton mPlusButton;
    private ImageButton mMinusButton;
    /**
     * Offset captured when the dialog is built; hide() writes it back.
     */
    private int mPrevSyncTime = 0;
      
    public SubtitleSyncPopup (Context context, SubtitleSettingPopup dialog) {
        mContext = context;
        mParentDialog = dialog;
        mSubtitleUtil = SubtitleUtil.getInstance();
        createPopup();
    }

    private void createPopup() {
        LogS.d(TAG, "createPopup E");

        mParentDialog.resume();
        // Taken on every build, so Cancel restores the value from when this dialog opened, not
        // from the first opening.
        mPrevSyncTime = mSubtitleUtil.getSyncTime();
                
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.videoplayer_subtitle_sync, null);
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
        popup.setTitle(R.string.sync);

        // OK dismisses directly instead of calling hide(), so the adjusted offset is kept rather
        // than reverted.
        popup.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mParentDialog.onOrientationChanged();
                mParentDialog.show();
                mParentDialog.pause();
            }
        });

        // Cancel goes through hide(), which restores the saved offset before the parent is shown
        // again.
        popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hide();
                mParentDialog.onOrientationChanged();
                mParentDialog.show();
                mParentDialog.pause();
            }
        });

        mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        mSeekBar.setVisibility(View.VISIBLE);

        mSeekBar.setMax(SYNC_RANGE_VALUE * 2);
        mSeekBar.setOnSeekBarChangeListener(this);

        mSubtitleSyncText = (TextView) view.findViewById(R.id.synctext);

        // Must run after mSeekBar and mSubtitleSyncText are found, since it writes to both. Its
        // setProgress call arrives with fromUser false, so the offset itself is not changed.
        setSyncProgress();

        mPlusButton = (ImageButton) view.findViewById(R.id.plus);
        if (mPlusButton != null) {
        	mPlusButton.setContentDescription(mContext.getResources().getString(R.string.tts_plus_button));
            mPlusButton.setFocusable(true);
            mPlusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing, but ensure to use onTouch event to control plus button
                }
            });
            mPlusButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) { 
                    case MotionEvent.ACTION_DOWN:
                        LogS.d(TAG, "mPlusButton. ACTION_DOWN");
                        // Down only schedules the first repeat; Up cancels it and makes one step.
                        // A tap therefore moves one step, and a hold released at 500 ms gets
                        // repeats at 200 and 400 ms plus the Up step, making three.
                        sendMessage(LONGPLUSMSG, LONGPRESSDELAY);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogS.d(TAG, "mPlusButton. ACTION_UP");
                        removeMessage(LONGPLUSMSG);
                        clickPLUSBtn();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture stops the repeats without the final step.
                        removeMessage(LONGPLUSMSG);
                        break;
                    }
                    // Returning false lets the button's own touch handling, such as its pressed
                    // state, still run.
                    return false;
                }
            });
            mPlusButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch(event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            switch (event.getAction()) {
                                case KeyEvent.ACTION_DOWN:
                                    // Fires on each key-down, including auto-repeated downs, so
                                    // holding Enter keeps stepping; returning false leaves the
                                    // event unconsumed.
                                    clickPLUSBtn();
                                    return false;
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        mMinusButton = (ImageButton) view.findViewById(R.id.minus);
        if (mMinusButton != null) {
            mMinusButton.setContentDescription(mContext.getResources().getString(R.string.tts_minus_button));
            mMinusButton.setFocusable(true);
            mMinusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing, but ensure to use onTouch event to control minus button
                }
            });
            mMinusButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogS.d(TAG, "mMinusButton. ACTION_DOWN");
                        sendMessage(LONGMINUSMSG, LONGPRESSDELAY);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogS.d(TAG, "mMinusButton. ACTION_UP");
                        removeMessage(LONGMINUSMSG);
                        clickMINUSBtn();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        removeMessage(LONGMINUSMSG);
                        break;
                    }
                    return false;
                }
            });
            mMinusButton.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch(event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            switch (event.getAction()) {
                                case KeyEvent.ACTION_DOWN:
                                    clickMINUSBtn();
                                    return false;
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        popup.setView(view);
        mSubtitleSyncPopup = popup.create();
        // An outside touch cancels the dialog, which leads to hide() below and so reverts the
        // offset.
        mSubtitleSyncPopup.setCanceledOnTouchOutside(true);
        mSubtitleSyncPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hide();
                mParentDialog.onOrientationChanged();
                mParentDialog.show();
                mParentDialog.pause();
            }
        });
        mSubtitleSyncPopup.show();

        mSubtitleSyncPopup.setOnKeyListener(mKeyListener);
    }

    public boolean isShowSyncPopup() {
        if (mSubtitleSyncPopup != null) {
            // False before the first build and after hide() clears the field.
            return mSubtitleSyncPopup.isShowing();
        } else {
            return false;
        }
    }

    public void hide() {
        if (mSubtitleSyncPopup != null) {
            // Reverting happens only when a dialog exists, so a second hide() does nothing.
            revertSubtitleSyncTime();
            mSubtitleSyncPopup.dismiss();
            // Cleared so later hide() calls skip the revert and isShowSyncPopup reports false.
            mSubtitleSyncPopup = null;
        }
    }

    public void show() {
        // Builds a brand-new dialog with new views and a fresh snapshot of the offset.
        createPopup();
    }

    public void setSyncProgress() {
        LogS.d(TAG, "setSyncProgress. current sync time : " + mSubtitleUtil.getSyncTime());
        
        if (mSubtitleUtil.getSyncTime() == 0) {
            mSeekBar.setProgress(SYNC_RANGE_VALUE);
        } else {
        	// Offset in ms divided by 200 and shifted by 150. For example, 1000 ms gives 155.
        	// Integer division truncates toward zero, so 300 gives 151 and -300 gives 149.
        	mSeekBar.setProgress(mSubtitleUtil.getSyncTime() / SYNC_TIME_VALUE + SYNC_RANGE_VALUE);
        }

        mCurPosition = mSeekBar.getProgress();
        // Milliseconds to seconds with one decimal in the default locale, for example 1000 becomes
        // "1.0".
        String time = String.format("%.1f", mSubtitleUtil.getSyncTime() * 0.001);
        mSeekBar.setContentDescription(time + " " + mContext.getString(R.string.sec));
        mSubtitleSyncText.setText(time + " " + mContext.getString(R.string.sec));
    }

    public void onProgressChanged(SeekBar arg0, int position, boolean fromUser) {
        if (fromUser) {
            // Only user drags change the offset, by the step difference × 200; moving from 150 to
            // 153 adds 600 ms. Button presses call setProgress, which reaches here with fromUser
            // false and only refreshes the text.
            if (mCurPosition < position) {
            	mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() + ((position - mCurPosition) * SYNC_TIME_VALUE));
                mCurPosition = position;
            } else if (mCurPosition > position) {
            	mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() - ((mCurPosition - position) * SYNC_TIME_VALUE));
                mCurPosition = position;
            }
            // Runs on every user callback, even when the position did not change.
            mSubtitleUtil.setSubtitleSyncTime();
        }
        LogS.i(TAG, "onProgressChanged - position : " + position + ", mSyncTime : " + mSubtitleUtil.getSyncTime());
        // The label and accessibility text are refreshed for both user and programmatic changes.
        String time = String.format("%.1f", mSubtitleUtil.getSyncTime() * 0.001);
        mSubtitleSyncText.setText(time + " " + mContext.getString(R.string.sec));
        mSeekBar.setContentDescription(time + " " + mContext.getString(R.string.sec));
    }

    public void onStartTrackingTouch(SeekBar arg0) {
        // do nothing
    }

    public void onStopTrackingTouch(SeekBar arg0) {
        // do nothing
    }

    public void clickPLUSBtn() {
        // The limit is checked before stepping, so from 29800 one press reaches 30000 and further
        // presses do nothing.
        if (mSubtitleUtil.getSyncTime() < 30000.0) {
        	// The offset is updated before setProgress because setProgress fires
        	// onProgressChanged, which displays the current offset.
        	mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() + SYNC_TIME_VALUE);

            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
            // Keeps the drag baseline in step, so the next drag is not counted again as a delta.
            mCurPosition = mSeekBar.getProgress();
            mSubtitleUtil.setSubtitleSyncTime();
        }
    }

    public void clickMINUSBtn() {
        if (mSubtitleUtil.getSyncTime() > -30000.0) {
        	mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() - SYNC_TIME_VALUE);

            mSeekBar.setProgress(mSeekBar.getProgress() - 1);
            mCurPosition = mSeekBar.getProgress();
            mSubtitleUtil.setSubtitleSyncTime();
        }
    }

    /**
     * Keys for which this returns true are consumed by the dialog; that is the default here.
     */
    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean isKeyConsumed = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // Cancelled key events are ignored.
                    if (!event.isCanceled()) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            hide();
                            // The dialog is hidden without reopening the parent. If the key was
                            // held for under 500 ms, a local "videoplayer.set.lock" broadcast is
                            // also sent.
                            if (event.getEventTime() - event.getDownTime() < 500) {
                            	LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Acts on key-up only, while the matching key-down is still consumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hide();
                        mParentDialog.onOrientationChanged();
                        mParentDialog.show();
                        mParentDialog.pause();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    // These keys are not consumed, so the dialog's normal handling, such as focus
                    // movement, volume and button activation, still takes place.
                    isKeyConsumed = false;
                    break;
                // Every other key is swallowed.
                default:
                    break;
            }

            return isKeyConsumed;
        }
    };

    /**
     * Built without an explicit Looper, so it runs messages on the thread that creates this
     * object. Each repeat message makes one step and reschedules itself until removeMessage stops
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LONGPLUSMSG) {
                clickPLUSBtn();
                SubtitleSyncPopup.this.sendMessage(LONGPLUSMSG, LONGPRESSDELAY);
            } else if (msg.what == LONGMINUSMSG) {
                clickMINUSBtn();
                SubtitleSyncPopup.this.sendMessage(LONGMINUSMSG, LONGPRESSDELAY);
            }
        }
    };

    private void sendMessage(int msg, long delay) {
        // Clearing first keeps at most one pending message per code, so repeated down events
        // cannot start parallel repeat chains.
        mHandler.removeMessages(msg);
        Message m = mHandler.obtainMessage(msg);
        mHandler.sendMessageDelayed(m, delay);
    }

    private void removeMessage(int msg) {
        mHandler.removeMessages(msg);
    }

    private void revertSubtitleSyncTime() {
        LogS.d(TAG, "revertSubtitleSyncTime() : mPrevSyncTime = " + mPrevSyncTime);
        // The saved value is written back and then setSubtitleSyncTime is called, the same pairing
        // used by every other change in this class.
        mSubtitleUtil.setSyncTime(mPrevSyncTime);
        mSubtitleUtil.setSubtitleSyncTime();
    }
}
