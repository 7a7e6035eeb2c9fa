/*
 * Builds a guide dialog with a frame animation and an opt-out checkbox that starts checked. The
 * explanation text depends on whether a given package can be launched. Pressing OK with the box
 * checked saves false under "showsbeampopup", so callers reading that key can skip the guide
 * afterward.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.view.AnimatedCheckBox;

public class SbeamGuidePopup extends AlertDialog {
	private Context mContext = null;
	private SharedPreference mSpfManager;
	private AnimatedCheckBox mCheckbox = null;
	private TextView mCheckBoxText = null;

	private View mPopupView = null;

	private ImageView mGuideImage;
	private AnimationDrawable frameAnimation;

	public SbeamGuidePopup(Context context) {
		super(context);

		mContext = context;

		setTitle(R.string.sbeam);

		mPopupView = getLayoutInflater().inflate(R.layout.sbeamguidepopup, null);

		// A null launch intent means the package is absent or has no launcher entry, and that
		// selects the alternate explanation text below; otherwise the layout's default text stays.
		final Intent snoteIntent = mContext.getPackageManager()
			.getLaunchIntentForPackage("com.sec.android.app.snotebook");

		if (snoteIntent == null) {
			final TextView explain = (TextView) mPopupView.findViewById(R.id.sbeamexplain);
			explain.setText(R.string.sbeam_explain_wo_snote);
		}

		mGuideImage = (ImageView) mPopupView.findViewById(R.id.sbeamguideimage);
		mGuideImage.setBackgroundResource(R.anim.sbeam_detail);
		// Setting the animation resource as the background makes getBackground return an
		// AnimationDrawable, and this cast relies on that. The animation starts at construction,
		// before the dialog is shown.
		frameAnimation = (AnimationDrawable) mGuideImage.getBackground();
		frameAnimation.start();

		mCheckbox = (AnimatedCheckBox) mPopupView.findViewById(R.id.sbeampopupcheck);
		mCheckbox.setChecked(true);
		mCheckbox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChanagedListener() {
			public void onCheckedChanged(View v, boolean isChecked) {
				mCheckbox.playSoundEffect(SoundEffectConstants.CLICK);
			}
		});

		mCheckBoxText = (TextView)mPopupView.findViewById(R.id.sbeamPopupChecktext);
		// Tapping the label flips the checkbox, so the text works as part of the same control.
		mCheckBoxText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				if (mCheckbox != null) {
					mCheckbox.setChecked(!mCheckbox.isChecked());
				}
			}
		});
		mSpfManager = SharedPreference.getInstance(mContext);

		setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the dialog without OK, or pressing OK with the box cleared,
						// leaves the preference unchanged.
						if (mCheckbox.isChecked()) {
							mSpfManager.saveState("showsbeampopup", false);
						}
					}
				});

		setView(mPopupView);

	}
}
