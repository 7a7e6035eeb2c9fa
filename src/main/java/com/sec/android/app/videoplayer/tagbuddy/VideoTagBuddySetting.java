/*
 * Shows a bottom-anchored, full-screen settings dialog for the tag buddy overlay. A master switch
 * and a checkbox list choose whether the date and location tags show. Opening the dialog pauses
 * playback. The preview layouts for each tag are shown or hidden to match the choices, and every
 * change is written to VideoTagBuddyInfo. On dismiss or cancel, the checkbox states are saved
 * again, playback resumes and an update notification goes out. The master switch, the list rows
 * and the saved settings all read and write the same VideoTagBuddyInfo flags, so the list is
 * rebuilt from those flags whenever the view is recreated.
 */
package com.sec.android.app.videoplayer.tagbuddy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoTagBuddySetting extends Dialog {
	private Context mContext = null;
	private VideoServiceUtil mServiceUtil = null;
	private Switch mSwitch = null;
	private ListView mListView = null;
	private TextView mLocationtv = null;
	private TextView titleText = null;
	private ContextualListAdapter adapter = null;
	/**
	 * Scratch range of on-screen list positions, refilled from the list before each loop over the
	 * adapter's cached row views.
	 */
	int mFirstVisibleItem, mLastVisibleItem;
	private RelativeLayout mLocationLayout = null;
	private RelativeLayout mDateLayout = null;

	private static final String TAG = "VideoTagBuddySetting";

	public VideoTagBuddySetting(Context context, int theme) {
		super(context, theme);
		mContext = context;
		mServiceUtil = VideoServiceUtil.getInstance();

		// The window feature must be requested before any content view is set, which is why this
		// runs ahead of initDatas and its setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.BOTTOM);
		initDatas();
	}

	/**
	 * Pauses playback under this dialog's tag; the dismiss and cancel listeners resume under the
	 * same tag. The view must be built before updateTitlebar, which looks up views from the
	 * content set in initView.
	 */
	public void initDatas() {
		LogS.d(TAG, "initDatas");
		if (mServiceUtil != null) {
			mServiceUtil.pauseBy(TAG);
		}

		setOnKeyListener(mKeyListener);
		setDisappearListener();
		initView();
		updateTitlebar();
	}

	private void initView() {
		setContentView(R.layout.contextual_title_setting);

		// On phones the preview and text areas are stretched to the full width of their parents.
		if (!Feature.IS_TABLET) {
			LinearLayout.LayoutParams LP_preview = (LinearLayout.LayoutParams) findViewById(R.id.contextual_preview_layout)
					.getLayoutParams();
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) findViewById(
					R.id.edit_text_contextual).getLayoutParams();

			LP_preview.width = LinearLayout.LayoutParams.MATCH_PARENT;
			LP.width = RelativeLayout.LayoutParams.MATCH_PARENT;

			findViewById(R.id.contextual_preview_layout).setLayoutParams(
					LP_preview);
			findViewById(R.id.edit_text_contextual).setLayoutParams(LP);
		}

		// This local shadows the field, so it does not set mListView; the adapter's getView reads
		// the field, which updateTitlebar assigns.
		final ListView mListView = (ListView) findViewById(R.id.list_main);
		mListView.setClickable(true);
		final List<ContextualListClass> contextualData = new ArrayList<ContextualListClass>();
		// Row order sets what a position means. Without ATT_DATETAG, Date is row 0 and Location is
		// row 1. With it, Location is the only row, at position 0.
		if (!Feature.ATT_DATETAG) {
			contextualData.add(new ContextualListClass("Date"));
		}
		contextualData.add(new ContextualListClass("Location"));
		adapter = new ContextualListAdapter(mContext, contextualData);
		boolean showLocation = VideoTagBuddyInfo.get(mContext)
				.getLocationTagShowStatus();
		boolean showDate = VideoTagBuddyInfo.get(mContext)
				.getDateTagShowStatus();
		LogS.d(TAG, "initView. showLocation : " + showLocation + ", showDate : "
				+ showDate);
		mLocationtv = (TextView) findViewById(R.id.text_contextual_location);
		mLocationLayout = ((RelativeLayout) this
				.findViewById(R.id.contextual_location_layout));
		mDateLayout = ((RelativeLayout) this
				.findViewById(R.id.contextual_date_layout));
		// The font name is passed to Typeface.create as given, and the face is applied only to the
		// tablet title.
		if (Feature.IS_TABLET) {
			// Title font
			Typeface mTypeface;
			mTypeface = Typeface.create("sec-roboto-light", Typeface.NORMAL);
			titleText = (TextView) findViewById(R.id.title);
			titleText.setTypeface(mTypeface);
		}

		RelativeLayout.LayoutParams LP_Location = (RelativeLayout.LayoutParams) mLocationLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams LP_Date = (RelativeLayout.LayoutParams) mDateLayout
				.getLayoutParams();

		mDateLayout.setLayoutParams(LP_Date);
		mLocationLayout.setLayoutParams(LP_Location);
		mLocationtv.setText(mContext.getString(R.string.location));

		changeLocationTagVisibility(showLocation ? View.VISIBLE
				: View.GONE);
		changeDateTagVisibility(showDate ? View.VISIBLE : View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean showTagState = VideoTagBuddyInfo.get(mContext)
						.getTagBuddyShowStatus();
				// Clicks do nothing while the master switch is off. Because getView makes the
				// checkbox non-clickable, the row click toggles it here by hand.
				if (showTagState && (view != null)) {
					CheckBox itemCheckBox = (CheckBox) view
							.findViewById(R.id.contextual_checkbox);
					String data = contextualData.get(position).getName();
					if (itemCheckBox != null) {
						if (itemCheckBox.isChecked()) {
							itemCheckBox.setChecked(false);
							if ("Location".equals(data)
									&& mLocationLayout != null) {
								changeLocationTagVisibility(View.GONE);
							}
							if ("Date".equals(data) && mDateLayout != null) {
								changeDateTagVisibility(View.GONE);
							}
						} else {
							itemCheckBox.setChecked(true);
							if ("Location".equals(data)) {
								changeLocationTagVisibility(View.VISIBLE);
							}
							if ("Date".equals(data) && mDateLayout != null) {
								changeDateTagVisibility(View.VISIBLE);
							}
						}
					}
					// Each tag's shown flag is saved straight from its layout's visibility. For
					// example, checking Location makes its layout VISIBLE, which stores true.
					if (mLocationLayout != null) {
						VideoTagBuddyInfo.get(mContext).setLocationTagShowStatus(
								mLocationLayout.getVisibility() == View.VISIBLE);
					}
					if (mDateLayout != null) {
						VideoTagBuddyInfo.get(mContext).setDateTagShowStatus(
								mDateLayout.getVisibility() == View.VISIBLE);
					}
				}
			}
		});
		mListView.setAdapter(adapter);
		mListView.requestFocus();
	}

	private void updateTitlebar() {
		boolean showTagState;
		LogS.d(TAG, "updateTitlebar");
		showTagState = VideoTagBuddyInfo.get(mContext).getTagBuddyShowStatus();
		mSwitch = (Switch) this.findViewById(R.id.switch_action);
		RelativeLayout BackLayout = (RelativeLayout) findViewById(R.id.back_layout);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.tag_buddy);
		String name = mContext.getResources().getString(R.string.tag_buddy);
		String navUp = mContext.getResources().getString(
				R.string.tts_navigate_up);
		title.setContentDescription(name + ", " + navUp);

		// Rows start enabled only when the saved master flag is on, and both tag layouts are
		// hidden while it is off.
		mSwitch.setChecked(showTagState);

		if (!showTagState) {
			changeLocationTagVisibility(View.GONE);
			if (!Feature.ATT_DATETAG) {
				changeDateTagVisibility(View.GONE);
			}
		}
		mListView = (ListView) findViewById(R.id.list_main);
		if (mSwitch.isChecked()) {
			mListView.setEnabled(true);
			mListView.setClickable(true);
		} else {
			mListView.setEnabled(false);
			mListView.setClickable(false);
		}

		// Turning the switch on re-enables the cached checkboxes of visible rows and reshows each
		// checked tag. Turning it off disables them, dims the list to 0.3 alpha and hides both
		// tags. The new switch state is then saved.
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mSwitch != null && mSwitch.isChecked()) {
					mFirstVisibleItem = mListView
							.getFirstVisiblePosition();
					mLastVisibleItem = mListView.getLastVisiblePosition();
					for (int position = mFirstVisibleItem; position <= mLastVisibleItem; position++) {

						View itemView = adapter.individual_item_view
								.get(position);
						CheckBox cb = (CheckBox) itemView
								.findViewById(R.id.contextual_checkbox);
						cb.setAlpha((float) 1);
						cb.setEnabled(true);
						// Position 0 is Location under ATT_DATETAG and Date otherwise, matching
						// the row order built in initView.
						if (position == 0 && cb.isChecked()) {
							if (Feature.ATT_DATETAG) {
								changeLocationTagVisibility(View.VISIBLE);
							} else {
								changeDateTagVisibility(View.VISIBLE);
							}
						} else if (position == 1 && cb.isChecked()) {
							changeLocationTagVisibility(View.VISIBLE);
						}
					}
					mListView.setAlpha((float) 1);
					mListView.setEnabled(true);
					mListView.setClickable(true);
				} else {
					mFirstVisibleItem = mListView
							.getFirstVisiblePosition();
					mLastVisibleItem = mListView.getLastVisiblePosition();
					for (int position = mFirstVisibleItem; position <= mLastVisibleItem; position++) {
						View itemView = adapter.individual_item_view
								.get(position);
						CheckBox cb = (CheckBox) itemView
								.findViewById(R.id.contextual_checkbox);
						cb.setEnabled(false);
					}
					mListView.setAlpha((float) 0.3);
					changeLocationTagVisibility(View.GONE);
					if (!Feature.ATT_DATETAG) {
						changeDateTagVisibility(View.GONE);
					}
					mListView.setEnabled(false);
					mListView.setClickable(false);
				}
				VideoTagBuddyInfo.get(mContext).setTagBuddyShowStatus(
						mSwitch.isChecked());
			}
		});
		BackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog();
			}
		});
	}

	/**
	 * Reads the checkbox state of each visible cached row and stores it as a tag flag. If neither
	 * flag ends up true, the master switch flag is stored as off. Under ATT_DATETAG there is only
	 * row 0, which holds Location, so dateChecked carries the location state and locationChecked
	 * stays false. In that case, an unchecked Location row turns the master off.
	 */
	private void saveContextualTagSettings() {
		boolean dateChecked = false;
		boolean locationChecked = false;
		mListView = (ListView) findViewById(R.id.list_main);
		mFirstVisibleItem = mListView.getFirstVisiblePosition();
		mLastVisibleItem = mListView.getLastVisiblePosition();

		for (int position = mFirstVisibleItem; position <= mLastVisibleItem; position++) {
			View itemView = adapter.individual_item_view.get(position);
			CheckBox cb = (CheckBox) itemView
					.findViewById(R.id.contextual_checkbox);
			if (position == 0) {
				dateChecked = cb.isChecked();
				if (Feature.ATT_DATETAG) {
					VideoTagBuddyInfo.get(mContext).setLocationTagShowStatus(
							dateChecked);
				} else {
					VideoTagBuddyInfo.get(mContext).setDateTagShowStatus(
							dateChecked);
				}
			}
			if (position == 1) {
				locationChecked = cb.isChecked();
				VideoTagBuddyInfo.get(mContext).setLocationTagShowStatus(
						locationChecked);
			}
		}
		LogS.d(TAG, "saveContextualTagSettings. dateChecked : " + dateChecked
				+ ", locationChecked : " + locationChecked);

		if (!dateChecked && !locationChecked) {
			VideoTagBuddyInfo.get(mContext).setTagBuddyShowStatus(false);
			LogS.d(TAG, "saveContextualTagSettings : SW off");
		}
	}

	private void exitDialog() {
		LogS.d(TAG, "exitDialog");
		this.dismiss();
	}

	/**
	 * Rebuilds the content view and rebinds the title bar. Selections survive because each click
	 * has already been written to VideoTagBuddyInfo.
	 */
	public void onOrientationChanged() {
		LogS.d(TAG, "onOrientationChanged()");
		this.initView();
		this.updateTitlebar();
	}

	/**
	 * Dismiss and cancel run the same steps: save the checkboxes, resume playback under this tag,
	 * then notify listeners that the tag buddy info changed.
	 */
	private void setDisappearListener() {
		// set OnDismissListener
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				saveContextualTagSettings();
				if (mServiceUtil != null) {
					mServiceUtil.resumeBy(TAG);
				}
				VideoTagBuddyInfo.get(mContext).sendTagBuddyInfoUpdateNotify();
			}
		});
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				saveContextualTagSettings();
				if (mServiceUtil != null) {
					mServiceUtil.resumeBy(TAG);
				}
				VideoTagBuddyInfo.get(mContext).sendTagBuddyInfoUpdateNotify();
			}
		});
	}

	/**
	 * Builds one row per ContextualListClass entry. Each row's view is kept by position in
	 * individual_item_view, so the switch handler and the save code can reach the checkboxes
	 * later.
	 */
	private class ContextualListAdapter extends BaseAdapter implements
			android.content.DialogInterface.OnClickListener {
		private Context mContext;
		private List<ContextualListClass> mContextualList;
		ContextualListClass entry = null;

		public ContextualListAdapter(Context context,
				List<ContextualListClass> contextuallist) {
			this.mContext = context;
			mContextualList = contextuallist;
		}

		@Override
		public int getCount() {
			return mContextualList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContextualList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public SparseArray<View> individual_item_view = new SparseArray<View>();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			entry = mContextualList.get(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.contextual_title_setting_list_row, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.contextual_data);
			if ("Location".equals(entry.getName())) {
				tv.setText(mContext.getString(R.string.location));
			} else if ("Date".equals(entry.getName())) {
				tv.setText(mContext.getString(R.string.sortybydate));
			}
			CheckBox chk_box = (CheckBox) convertView
					.findViewById(R.id.contextual_checkbox);
			// The checkbox is made non-clickable and non-focusable so that touches and key presses
			// reach the list's item click listener instead.
			chk_box.setClickable(false);
			chk_box.setFocusable(false);
			chk_box.setFocusableInTouchMode(false);

			boolean showTagState = VideoTagBuddyInfo.get(mContext)
					.getTagBuddyShowStatus();
			// When the master flag is off, the whole list is dimmed to 0.3 alpha and the checkbox
			// is disabled. Otherwise both are drawn fully opaque.
			if (!showTagState) {
				mListView.setAlpha((float) 0.3);
				chk_box.setEnabled(false);
			} else {
				mListView.setAlpha((float) 1);
				chk_box.setAlpha((float) 1);
				chk_box.setEnabled(true);
			}
			// Entries with any name other than Location or Date stay unchecked.
			boolean check_box = false;
			if ("Location".equals(entry.getName())) {
				check_box = VideoTagBuddyInfo.get(mContext)
						.getLocationTagShowStatus();
			} else if ("Date".equals(entry.getName())) {
				check_box = VideoTagBuddyInfo.get(mContext)
						.getDateTagShowStatus();
			}

			chk_box.setChecked(check_box);

			if ("Date".equals(entry.getName()) && Feature.ATT_DATETAG) {
				tv.setVisibility(View.GONE);
				chk_box.setVisibility(View.GONE);
			}
			// The cache stores the latest view returned for each position, so a recycled view
			// overwrites its entry under the new position.
			individual_item_view.put(position, convertView);
			return convertView;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Returning false lets the listed navigation and select keys reach the list and switch. Every
	 * other key, including unlisted ones, is reported as handled.
	 */
	private OnKeyListener mKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean bHandled = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				bHandled = false;
				break;
			case KeyEvent.KEYCODE_POWER:
			case KeyEvent.KEYCODE_MOVE_HOME: {
				// A cancelled power or home press is swallowed without closing the dialog.
				if ((event.getFlags() & KeyEvent.FLAG_CANCELED) != 0) {
					break;
				}

				if (event.getAction() == KeyEvent.ACTION_UP) {
					exitDialog();

					// a short press requests the player lock
					if ((event.getEventTime() - event.getDownTime()) < 500) {
						LocalBroadcastManager.getInstance(mContext)
								.sendBroadcast(
										new Intent("videoplayer.set.lock"));
					}
				}

				break;
			}
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE: {
				// Closes on key release only, so the down event does not dismiss the dialog early.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					exitDialog();
				}
				break;
			}
			default:
				break;
			}
			return bHandled;
		}
	};

	/**
	 * Needs initView to have run, since the layout is looked up there. The argument is passed
	 * directly to View.setVisibility.
	 */
	public void changeLocationTagVisibility(int canVisible) {
		mLocationLayout.setVisibility(canVisible);
	}

	public void changeDateTagVisibility(int canVisible) {
		mDateLayout.setVisibility(canVisible);
	}

	/**
	 * Holds the fixed key, "Date" or "Location", that the adapter and click handler compare
	 * against. It is not a display string.
	 */
	private class ContextualListClass {
		private String data;

		public ContextualListClass(String data) {
			this.data = data;
		}

		public String getName() {
			return this.data;
		}
	}
}
