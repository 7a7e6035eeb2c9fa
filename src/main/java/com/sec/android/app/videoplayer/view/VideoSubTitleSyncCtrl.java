/*
 * Overlay of up, down and reset buttons that shift the shared subtitle offset
 * VideoSubTitleUtil.mSubTitleSyncInterval and show it in seconds. A short tap queues a message to
 * mHandler, which changes the offset, asks VideoServiceUtil.mSubTitleUtil to apply it and
 * refreshes the label. Every touch on a button shows the panel and restarts a 3000 ms timer whose
 * HIDE_SYNC_BTN message hides it again. The handler runs on the thread that built this view.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.VideoSubTitleUtil;

public class VideoSubTitleSyncCtrl extends RelativeLayout {
	private Context mContext = null;
	private View mSubTitleSyncLayout = null;
	private ImageButton mSubTitleSyncUpBtn = null;
	private ImageButton mSubTitleSyncDownBtn = null;
	private TextView mSubTitleSyncText = null;
	private ImageButton mSubtitleResetBtn = null;

	/**
	 * Message codes handled by mHandler; sendMessage keeps at most one pending message per code.
	 */
	private final int SYNC_TIME_DECREASE = 1;
	private final int SYNC_TIME_INCREASE = 2;
	private final int HIDE_SYNC_BTN = 3;
	private final int RESET_SYNC_TIME = 4;

	/**
	 * A press held for this many ms or longer changes nothing on release and only shows the panel;
	 * each short tap moves the offset by SYNC_DEFAULT_LEVEL.
	 */
	private final long LONG_PRESS_TIME = 500;
	private final long SYNC_DEFAULT_LEVEL = 200; // ms

	public VideoSubTitleSyncCtrl(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	private void initView() {
		
		// The panel fills the parent and is pinned to its top. These params take effect because
		// the layout is inflated with a null root.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		removeAllViews();


		mSubTitleSyncLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videoplayer_subtitle_sync_layout, null);

		mSubTitleSyncUpBtn = (ImageButton) mSubTitleSyncLayout.findViewById(R.id.subtitle_sync_up);

		if (mSubTitleSyncUpBtn != null) {
			mSubTitleSyncUpBtn.setVisibility(View.INVISIBLE);
			mSubTitleSyncUpBtn.setOnTouchListener(mSyncUpTouchListener);
		}

		mSubTitleSyncDownBtn = (ImageButton) mSubTitleSyncLayout.findViewById(R.id.subtitle_sync_down);

		if (mSubTitleSyncDownBtn != null) {
			mSubTitleSyncDownBtn.setVisibility(View.INVISIBLE);
			mSubTitleSyncDownBtn.setOnTouchListener(mSyncDownTouchListener);
		}

		mSubTitleSyncText = (TextView) mSubTitleSyncLayout.findViewById(R.id.subtitle_sync_text);

		if (mSubTitleSyncText != null) {
			mSubTitleSyncText.setVisibility(View.INVISIBLE);
		}

		mSubtitleResetBtn = (ImageButton) mSubTitleSyncLayout.findViewById(R.id.subtitle_sync_reset);

		if (mSubtitleResetBtn != null) {
			mSubtitleResetBtn.setVisibility(View.INVISIBLE);
			mSubtitleResetBtn.setOnTouchListener(mSyncResetBtnTouchListener);
		}

		addView(mSubTitleSyncLayout, params);

	}

	/**
	 * Repeated calls push the hide back: the pending HIDE_SYNC_BTN is removed and a new one is
	 * queued 3000 ms out.
	 */
	public void showSyncBtn() {
		if (mSubTitleSyncLayout != null) {

			mSubTitleSyncLayout.setVisibility(VISIBLE);
			mSubTitleSyncDownBtn.setVisibility(VISIBLE);
			mSubTitleSyncUpBtn.setVisibility(VISIBLE);
			mSubtitleResetBtn.setVisibility(VISIBLE);

			mSubTitleSyncText.setText(getSyncString());
			mSubTitleSyncText.setVisibility(VISIBLE);

			setVisibility(VISIBLE);

			mHandler.removeMessages(HIDE_SYNC_BTN);
			mHandler.sendEmptyMessageDelayed(HIDE_SYNC_BTN, 3000);
		}
	}

	private String getSyncString() {
		String syncString = null;
		// Converts milliseconds to seconds for display, so an offset of -400 shows as "[-0.4",
		// then the unit string, then "]".
		float syncSecond = (float) (VideoSubTitleUtil.mSubTitleSyncInterval / 1000F);
		syncString = "[" + syncSecond + mContext.getString(R.string.video_subtitle_sync_sec) + "]";
		return syncString;
	}

	/**
	 * Uses GONE, so the panel takes no layout space; the label is hidden with its parent layout.
	 */
	public void hideSyncBtn() {
		if (mSubTitleSyncLayout != null) {
			mSubTitleSyncDownBtn.setVisibility(GONE);
			mSubTitleSyncUpBtn.setVisibility(GONE);
			mSubtitleResetBtn.setVisibility(GONE);
			mSubTitleSyncLayout.setVisibility(GONE);
		}
	}
	
	/**
	 * Dropping a pending message with the same code first means taps closer together than the
	 * delay collapse into one step. For example, two up taps 50 ms apart add 200 ms, not 400.
	 */
	private void sendMessage(int changeType, long delay) {
		mHandler.removeMessages(changeType);
		Message msg = mHandler.obtainMessage(changeType);
		mHandler.sendMessageDelayed(msg, delay);
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_SYNC_BTN:
				hideSyncBtn();
				break;
			case RESET_SYNC_TIME:
				VideoSubTitleUtil.mSubTitleSyncInterval = 0;
				break;
			case SYNC_TIME_DECREASE:
				VideoSubTitleUtil.mSubTitleSyncInterval -= SYNC_DEFAULT_LEVEL;
				break;
			case SYNC_TIME_INCREASE:
				VideoSubTitleUtil.mSubTitleSyncInterval += SYNC_DEFAULT_LEVEL;
				break;

			default:
				break;
			}
			// Runs after every message, HIDE_SYNC_BTN included, so the offset is reapplied and the
			// label redrawn even when nothing changed.
			VideoServiceUtil.mSubTitleUtil.updateSyncTime();
			mSubTitleSyncText.setText(getSyncString());
		}
	};

	private View.OnTouchListener mSyncUpTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			long duration = event.getEventTime() - event.getDownTime();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showSyncBtn();
				break;
			case MotionEvent.ACTION_UP:
				// Only a short press queues an increase, 100 ms later; the panel is shown either
				// way.
				if (duration < LONG_PRESS_TIME) {
					sendMessage(SYNC_TIME_INCREASE, 100);
				}

				showSyncBtn();
				break;
			}
			// Returning false lets the button's own touch handling, such as its pressed state, run
			// as well.
			return false;
		}
	};

	private View.OnTouchListener mSyncDownTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			long duration = event.getEventTime() - event.getDownTime();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showSyncBtn();
				break;
			case MotionEvent.ACTION_UP:
				if (duration < LONG_PRESS_TIME) {
					// Same rule as the up button, but this queues a 200 ms decrease.
					sendMessage(SYNC_TIME_DECREASE, 100);
				}
				showSyncBtn();
				break;
			}
			return false;
		}
	};

	private View.OnTouchListener mSyncResetBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			long duration = event.getEventTime() - event.getDownTime();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				showSyncBtn();
				break;
			case MotionEvent.ACTION_UP:
				if (duration < LONG_PRESS_TIME) {
					// A short tap sets the offset back to 0 after 150 ms.
					sendMessage(RESET_SYNC_TIME, 150);
				}
				showSyncBtn();
				break;
			}
			return false;
		}
	};
}
