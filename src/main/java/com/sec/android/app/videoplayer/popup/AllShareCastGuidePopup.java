/*
 * Builds a one-button guide dialog whose checkbox starts checked and lets the user stop the guide
 * from appearing again. Pressing OK with the box still checked saves false under the
 * "showallsharecastpopup" preference key, which a caller reads to decide whether to show the
 * dialog.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.SoundEffectConstants;
import android.view.View;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.view.AnimatedCheckBox;

public class AllShareCastGuidePopup extends AlertDialog {
	private Context mContext = null;
	private SharedPreference mSpfManager;
	private AnimatedCheckBox mCheckbox = null;

	private View mPopupView = null;

	public AllShareCastGuidePopup(Context context) {
		super(context);

		mContext = context;

		setTitle(R.string.allsharecast);

		mPopupView = getLayoutInflater().inflate(
				R.layout.allsharecast_guidepopup, null);

		// The cast assumes the layout's allsharecast_check view is an AnimatedCheckBox; any other
		// view type there throws ClassCastException during construction.
		mCheckbox = (AnimatedCheckBox) mPopupView
				.findViewById(R.id.allsharecast_check);
		mCheckbox.setChecked(true);
		mCheckbox
				.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChanagedListener() {
					@Override
					public void onCheckedChanged(View v, boolean isChecked) {
						mCheckbox.playSoundEffect(SoundEffectConstants.CLICK);
					}
				});

		mSpfManager = SharedPreference.getInstance(mContext);

		setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button writes the preference, so closing the dialog
						// any other way, or pressing OK with the box cleared, leaves the stored
						// value unchanged.
						if (mCheckbox.isChecked()) {
							mSpfManager.saveState("showallsharecastpopup", false);
						}
					}
				});

		setView(mPopupView);

	}
}
