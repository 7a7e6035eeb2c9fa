/*
 * Shows a dialog that lets the user shift subtitle timing in 200 ms steps, using a seek bar or
 * plus and minus buttons that repeat while held. Every change is written to the shared
 * SubtitleUtil sync time and applied at once with setSubtitleSyncTime. mCurPosition keeps the seek
 * bar position that matches the current sync time. The sync time found when the dialog is built is
 * saved, and hide restores it, so OK keeps the new offset while Cancel and Back undo it. Closing
 * through OK, Cancel or Back asks the subtitle settings popup to rebuild its menu.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.SubtitleUtil;

public class VideoSubtitleSyncPopup implements SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "VideoSubtitleSyncPopup";

	/**
	 * Message codes for press-and-hold repeat; each one is posted again every 500 ms until the
	 * finger lifts.
	 */
	private static final int LONGPLUSMSG = 1;
	private static final int LONGMINUSMSG = 2;

    /**
     * The seek bar runs from 0 to 300, with 150 meaning zero offset, and each step is 200 ms, so
     * the bar covers -30000 to +30000 ms.
     */
    private static final int SYNC_RANGE_VALUE = 150;
    private static final int SYNC_TIME_VALUE = 200;

	private MoviePlayer mApp = null;
	private Context mContext = null;
	private AlertDialog mSubtitleSyncPopup = null;
	private SubtitleUtil mSubtitleUtil = null;

	private SeekBar mSeekBar = null;
	private TextView mSubtitleSyncText = null;
	private ImageButton mPlusButton;
	private ImageButton mMinusButton;

	/**
	 * Seek bar progress that matches the current sync time; onProgressChanged turns the gap
	 * between this and a new progress into a change in milliseconds.
	 */
	public int mCurPosition = 0;

	/**
	 * Sync time in ms captured when the dialog is built and restored by hide.
	 */
	private int mPrevSyncTime = 0;

	/**
	 * Each message applies one step and queues the next, so holding a button gives one step at
	 * once and then one step every 500 ms.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == LONGPLUSMSG) {
				clickPLUSBtn();
				sendMessage(LONGPLUSMSG, 500);
			} else if (msg.what == LONGMINUSMSG) {
				clickMINUSBtn();
				sendMessage(LONGMINUSMSG, 500);
			}
		}
	};

	/**
	 * Consumes every key except the navigation, confirm and volume keys; it returns false for
	 * those so the dialog and its views still handle them.
	 */
	private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			// Back acts only on key up, where it reverts the offset and reopens the subtitle menu;
			// the down event is still consumed.
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					hide();
					callSubtitleMenu();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return false;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				return false;
			// On key up, Power and Home close the subtitle settings popup and switch the main
			// video view to locked.
			case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MOVE_HOME:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					callSubtitleDismiss();
					mApp.getMainVideoView().changeLockStatus(true);
				}
				return true;
			default:
				return true;
			}
		}
	};

	/**
	 * Reopens the subtitle menu only when the current settings sub-popup has ID 4; with no app or
	 * no sub-popup it does nothing.
	 */
	private void callSubtitleMenu() {
		if (mApp != null && mApp.getSettingsSubPopup()!= null) {
			// 4 is the id of the subtitle settings popup
			if (mApp.getSettingsSubPopup().getID() == 4) {
				((VideoSubtitlePopup) mApp.getSettingsSubPopup()).createSubtitleMenu();
			}
		}
	}

	private void callSubtitleDismiss() {
		if (mApp != null && mApp.getSettingsSubPopup()!= null) {
			if (mApp.getSettingsSubPopup().getID() == 4) {
				((VideoSubtitlePopup) mApp.getSettingsSubPopup()).dismiss();
			}
		}
	}

	/**
	 * The context must be a MoviePlayer, because it is cast to one to reach the shared
	 * SubtitleUtil; the dialog is built and shown at once.
	 */
	public VideoSubtitleSyncPopup(Context context) {
		mContext = context;
		mApp = (MoviePlayer) mContext;
		mSubtitleUtil = mApp.mSubtitleUtil;
		createPopup();
	}

	private void createPopup() {
		LogS.d(TAG, "createPopup E");

		// This must run before any change so that Cancel and Back can return to this value.
		mPrevSyncTime = mSubtitleUtil.getSyncTime();

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.videoplayer_subtitle_sync, null);

		AlertDialog.Builder SyncPopup = new AlertDialog.Builder(mContext);
		SyncPopup.setTitle(R.string.sync);
		// OK dismisses the dialog directly and skips hide, so the new sync time is kept.
		SyncPopup.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callSubtitleMenu();
			};
		});
		SyncPopup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hide();
				callSubtitleMenu();
			};
		});

		mSeekBar = (SeekBar) layout.findViewById(R.id.seekbar);
		mSeekBar.setVisibility(View.VISIBLE);
		mSeekBar.setMax(SYNC_RANGE_VALUE*2);
		mSeekBar.setOnSeekBarChangeListener(this);

		mSubtitleSyncText = (TextView) layout.findViewById(R.id.synctext);
		// Needs mSeekBar and mSubtitleSyncText to be found first, since it sets both.
		setSyncProgress();

		mPlusButton = (ImageButton) layout.findViewById(R.id.plus);
		mPlusButton.setContentDescription(mContext.getResources().getString(R.string.tts_plus_button)
				+ mContext.getResources().getString(R.string.tts_button));
		mPlusButton.setFocusable(true);
		mPlusButton.setClickable(true);
		if (mPlusButton != null) {
			mPlusButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					// Down posts the repeat message with no delay, so the first step happens at
					// once; up and cancel remove it, which ends the repeat.
					case MotionEvent.ACTION_DOWN:
						LogS.d(TAG, "mPlusButton. ACTION_DOWN");
						sendMessage(LONGPLUSMSG, 0);
						break;
					case MotionEvent.ACTION_UP:
						LogS.d(TAG, "mPlusButton. ACTION_UP");
						arg0.playSoundEffect(SoundEffectConstants.CLICK);
						removeMessage(LONGPLUSMSG);
						break;
					case MotionEvent.ACTION_CANCEL:
						removeMessage(LONGPLUSMSG);
						break;
					}
					return false;
				}
			});
			// Each key down of a confirm key on the button applies one step.
			mPlusButton.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && isConfirmKey(keyCode)) {
						clickPLUSBtn();
					}
					return false;
				}
			});
		}

		mMinusButton = (ImageButton) layout.findViewById(R.id.minus);
		mMinusButton.setContentDescription(mContext.getResources().getString(R.string.tts_minus_button)
				+ mContext.getResources().getString(R.string.tts_button));
		mMinusButton.setFocusable(true);
		mMinusButton.setClickable(true);
		if (mMinusButton != null) {
			mMinusButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						LogS.d(TAG, "mMinusButton. ACTION_DOWN");
						sendMessage(LONGMINUSMSG, 0);
						break;
					case MotionEvent.ACTION_UP:
						LogS.d(TAG, "mMinusButton. ACTION_UP");
						arg0.playSoundEffect(SoundEffectConstants.CLICK);
						removeMessage(LONGMINUSMSG);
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
					if (event.getAction() == KeyEvent.ACTION_DOWN && isConfirmKey(keyCode)) {
						clickMINUSBtn();
					}
					return false;
				}
			});
		}

		SyncPopup.setView(layout);

		mSubtitleSyncPopup = SyncPopup.create();
		mSubtitleSyncPopup.show();

        // The key listener is attached to the dialog after it has been created and shown.
        mSubtitleSyncPopup.setOnKeyListener(mKeyListener);
	}

	public boolean isShowSyncPopup() {
		return (mSubtitleSyncPopup != null) ? mSubtitleSyncPopup.isShowing() : false;
	}

	/**
	 * Reverts to the saved sync time before dismissing; because the field is then null, a second
	 * call does nothing.
	 */
	public void hide() {
		if (mSubtitleSyncPopup != null) {
			revertSubtitleSyncTime();
			mSubtitleSyncPopup.dismiss();
			mSubtitleSyncPopup = null;
		}
	}

	/**
	 * Builds a new dialog, which also saves the current sync time as the new revert point.
	 */
	public void show() {
		createPopup();
	}

	public void setSyncProgress() {
		LogS.d(TAG, "setSyncProgress. current sync time : " + mSubtitleUtil.getSyncTime());
		if (mSubtitleUtil.getSyncTime() == 0) {
			mSeekBar.setProgress(SYNC_RANGE_VALUE);
		} else {
			// Java integer division truncates toward zero, so a sync time of 1000 ms gives 150 + 5
			// = 155, and -300 ms gives 150 + (-1) = 149.
			mSeekBar.setProgress(SYNC_RANGE_VALUE + ((mSubtitleUtil.getSyncTime()) / SYNC_TIME_VALUE));
		}
		mCurPosition = mSeekBar.getProgress();

		// Shows the offset in seconds with one decimal; for example, 1000 ms becomes "1.0".
		String str = String.format("%.1f", mSubtitleUtil.getSyncTime() * 0.001);
		mSeekBar.setContentDescription(str + " " + mContext.getString(R.string.sec));
		mSubtitleSyncText.setText(str + " " + mContext.getString(R.string.sec));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags change the sync time; setProgress calls from the buttons and from
		// setSyncProgress also arrive here with fromUser false and only refresh the text.
		if (fromUser) {
			if (mCurPosition < progress) {
				// The change is the step count times 200 ms, so a drag from 150 to 153 adds 600
				// ms; mCurPosition then follows, so the next drag is measured from here.
				mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() + ((progress - mCurPosition) * SYNC_TIME_VALUE));
				mCurPosition = progress;
			} else if (mCurPosition > progress) {
				mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() - ((mCurPosition - progress) * SYNC_TIME_VALUE));
				mCurPosition = progress;
			}
			mSubtitleUtil.setSubtitleSyncTime();
		}

		LogS.i(TAG, "onProgressChanged - position : " + progress + ", mSyncTime : " + mSubtitleUtil.getSyncTime());
		String str = String.format("%.1f", mSubtitleUtil.getSyncTime() * 0.001);
		mSubtitleSyncText.setText(str + " " + mContext.getString(R.string.sec));
		mSubtitleSyncText.setContentDescription(str + " " + mContext.getString(R.string.sec));
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void clickPLUSBtn() {
        // The buttons stop at plus or minus 75000 ms; each press moves the sync time by 200 ms and
        // the seek bar by one step, then reads the bar's progress back into mCurPosition.
        if(mSubtitleUtil.getSyncTime()<75000) {
            mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() + SYNC_TIME_VALUE);
            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
            mCurPosition = mSeekBar.getProgress();
            mSubtitleUtil.setSubtitleSyncTime();
        }
	}

	public void clickMINUSBtn() {
        if(mSubtitleUtil.getSyncTime()>-75000) {
            mSubtitleUtil.setSyncTime(mSubtitleUtil.getSyncTime() - SYNC_TIME_VALUE);
            mSeekBar.setProgress(mSeekBar.getProgress() - 1);
            mCurPosition = mSeekBar.getProgress();
            mSubtitleUtil.setSubtitleSyncTime();
        }
	}

	/**
	 * Removing any pending message with the same code first keeps at most one repeat queued per
	 * button.
	 */
	private void sendMessage(int msg, long delay) {
		mHandler.removeMessages(msg);
		Message m = mHandler.obtainMessage(msg);
		mHandler.sendMessageDelayed(m, delay);
	}

	private void removeMessage(int msg) {
		mHandler.removeMessages(msg);
	}

	private static boolean isConfirmKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_SPACE;
	}

    /**
     * Writes the saved value back and applies it straight away.
     */
    private void revertSubtitleSyncTime() {
        LogS.d(TAG, "revertSubtitleSyncTime() : mPrevSyncTime = " + mPrevSyncTime);
        mSubtitleUtil.setSyncTime(mPrevSyncTime);
        mSubtitleUtil.setSubtitleSyncTime();
    }
};
