/*
 * Lets the user pick an audio track from a single-choice list and applies the choice through the
 * shared playback service. The constructor pauses playback under this class's tag, builds the list
 * from the current audio tracks and shows it at once. Dismissing for any reason resumes playback
 * under the same tag and drops the dialog. Track language codes are turned into readable names,
 * with a numbered fallback label when no name is found.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.Locale;

public class VideoMultiTrackPopup implements IVideoPopup {

	private static final String TAG = "VideoMultiTrackPopup";
	/**
	 * Fixed identifier returned by getID.
	 */
	private static final int ID = 3;
	private Context mContext = null;
	private AlertDialog mDialog;
	private VideoServiceUtil mServiceUtil = null;
	/**
	 * Position in the displayed list of the track the service currently plays; stays 0 if no track
	 * matches.
	 */
	private int mAudioTrack = 0;

	public VideoMultiTrackPopup(Context context) {
		mContext = context;
		mServiceUtil = VideoServiceUtil.getInstance();
		showPopup();
	}

	@Override
	public void dismiss() {

		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void cancel() {
		
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	@Override
	public int getID() {
		return ID;
	}

	@Override
	public boolean isShowing() {
		return mDialog != null ? mDialog.isShowing() : false;
	}
	
	/**
	 * Pairs with pauseBy(TAG) in showPopup. Clearing mDialog here makes later dismiss, cancel and
	 * isShowing calls no-ops.
	 */
	private final transient DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			VideoServiceUtil.getInstance().resumeBy(TAG);
			
			if (mDialog != null)
				mDialog = null;
		}
	};

	private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Navigation and selection keys return false so the list itself can handle them; all
			// other keys are consumed.
			boolean ret = true;

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				ret = false;
				break;

			case KeyEvent.KEYCODE_ESCAPE:
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					dialog.dismiss();
				}
				break;
			case KeyEvent.KEYCODE_POWER:
				// Acts on release only and skips canceled events; for example, a 300 ms press is
				// under 500 and also requests a screen lock.
				if (((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					dialog.dismiss();

					// A short press locks the screen
					if ((event.getEventTime() - event.getDownTime()) < 500L)
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
				}
				break;

			default:
				break;
			}
			return ret;
		}
	};

	private void showPopup() {
		mServiceUtil.pauseBy(TAG);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

		dialogBuilder.setOnKeyListener(mKeyListener);

		TrackInfoUtil.Tracks audioTracks = TrackInfoUtil.getInstance().getAudioTracks();
		// A null track list is treated as empty.
		int countAudioTrack = (audioTracks == null) ? 0 : audioTracks.size();

		// The array is kept at least one long even with no tracks, but it is only handed to the
		// dialog when at least one track exists.
		String[] audioTrackArray = new String[(countAudioTrack > 0 ? countAudioTrack	: 1)];

		for (int i = 0; i < countAudioTrack; i++) {
			String lang = getLanguage(audioTracks.Languages.get(i));
			// For example, an unrecognized code at index 2 becomes the audio track label followed
			// by " 2".
			if (lang == null || lang.isEmpty()) {
				lang = mContext.getString(R.string.audio_track).concat(" " + i);
			}
			audioTrackArray[i] = lang;
			// Compares the service's selected track with each track's index, so mAudioTrack holds
			// the list position rather than the track index.
			if (mServiceUtil.getSelectedAudioTrack() == audioTracks.TrackIndex[i]) {
				mAudioTrack = i;
			}
		}

		dialogBuilder.setTitle(mContext.getText(R.string.menu_audio));

		dialogBuilder.setNegativeButton(
				mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		int nSelectedID = 0;
		// A value of -1 from the service means no track is selected, so the first row is checked.
		if (mServiceUtil.getSelectedAudioTrack() != -1)
			nSelectedID = mAudioTrack;

		LogS.d(TAG, "createSelectAudioTrack() nSelectedID: " + nSelectedID);
		
		if(countAudioTrack > 0) {
		dialogBuilder.setSingleChoiceItems(audioTrackArray, nSelectedID,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Log.d(TAG, "createSelectAudioTrack() which: " + which);

						// Maps the tapped row back to the service's track index, reading the track
						// list again at click time.
						int index = TrackInfoUtil.getInstance().getAudioTracks().TrackIndex[which];
						mServiceUtil.setAudioTrack(index);

						dialog.dismiss();
					}
				});
				
		}
		else
			dialogBuilder.setItems(R.array.empty, null);


		mDialog = dialogBuilder.create();
		// Touching outside cancels the dialog, which also dismisses it and so runs
		// dismissListener.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnDismissListener(dismissListener);

		mDialog.show();
	}

	/**
	 * Eight three-letter codes map to app strings. Any other code is compared with getISO3Language
	 * of each available Locale, and the first match's display name is returned. No match, or null
	 * input, gives null, which showPopup replaces with a numbered label.
	 */
	public String getLanguage(String str) {
		String retValue = str;
		Locale[] temp = null;
		if ("eng".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_eng);
		} else if ("kor".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_kr);
		} else if ("chi".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_ch);
		} else if ("jpn".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_jp);
		} else if ("fre".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_fr);
		} else if ("ger".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_de);
		} else if ("spa".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_es);
		} else if ("ita".equals(retValue)) {
			retValue = mContext.getString(R.string.video_subtitle_lang_it);
		} else {

			temp = Locale.getAvailableLocales();
			if (temp != null && temp.length > 0) {
				for (int i = 0; i < temp.length; i++) {
					if (temp[i].getISO3Language().equals(retValue)) {
						LogS.d(TAG,	"getISO3Language() "
								+ temp[i].getISO3Language()
								+ " retValue : " + retValue);
						retValue = temp[i].getDisplayName();
						return retValue;
					} else {
						LogS.d(TAG, "Not Founud!!!");
					}
				}
			}
			retValue = null;
		}

		return retValue;
	}

}
