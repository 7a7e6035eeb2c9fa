/*
 * Full-screen dialog where the user picks which contextual title items (weather, location, date)
 * are shown, behind a master switch, and stores the choices as three boolean SharedPreference
 * keys. After construction and show(), initDatas must run: it pauses playback when hosted by a
 * MoviePlayer, installs the key and disappear listeners, builds the list in initView, then applies
 * the master switch in updateTitlebarView. Preview text views at the top mirror the row
 * checkboxes, and the date preview is visible whenever weather or location is. The adapter records
 * each row view by position in a map that the switch listener and saveContextualTagSettings read
 * back to find checkboxes. When the dialog is dismissed or cancelled, the registered listener is
 * notified and MoviePlayer playback resumes.
 */
package com.sec.android.app.videoplayer.contextualtag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContextualTitleSetting extends AlertDialog {

	/**
	 * Also the tag passed to pauseBy and resumeBy, so the pause taken in initDatas and the later
	 * resume refer to the same owner.
	 */
	private static final String TAG = "ContextualTitleSetting";
	private Context mContext = null;
	/**
	 * Stays null with the Context constructor; it is only dereferenced when mContext is a
	 * MoviePlayer.
	 */
	private VideoServiceUtil mServiceUtil = null;
	private Switch mButton = null;
	View convertView = null;
	/**
	 * Assigned in updateTitlebarView and saveContextualTagSettings; the adapter's getView also
	 * reads it to dim the whole list.
	 */
	ListView lv = null;
	TextView locationText = null;
	TextView dateText = null;
	TextView weatherText = null;
	ImageView weatherImage = null;
	ContextualListAdapter adapter = null;
	/**
	 * Logo decoded in initView; the previous bitmap is recycled before each re-decode, so
	 * rebuilding on orientation change does not keep old copies.
	 */
	private Bitmap mBitmap = null;
	int mFirstVisibleItem, mLastVisibleItem, mVisibleItemCount;

	/**
	 * Back and Escape close the dialog through exitDialog, which saves the settings first;
	 * returning true for their key-down keeps the dialog's default cancel from running, so each
	 * press exits only once.
	 */
	private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					exitDialog();
				}
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
				// Returning false passes navigation and selection keys to the default handling, so
				// the list and switch can still be driven by keyboard or D-pad.
				return false;

			case KeyEvent.KEYCODE_POWER:
			case KeyEvent.KEYCODE_MOVE_HOME:
				// Close the dialog and lock the player screen
				if (event.getAction() == KeyEvent.ACTION_UP && mContext instanceof MoviePlayer) {
					exitDialog();
					((MoviePlayer) mContext).mMainVideoView.changeLockStatus(true);
				}
				break;

			default:
				break;
			}
			// Every other key, including the unhandled key-down of the cases above, is consumed.
			return true;
		}

	};

	SharedPreference mPrefMgr;

	/**
	 * Used by ContextualSettingForList; with no service util, playback is never paused or resumed.
	 */
	public ContextualTitleSetting(Context context) {
		super(context,R.style.DialogActivityLight);
		mContext = context;
		mServiceUtil = null;
		if (mPrefMgr == null) {
            mPrefMgr = SharedPreference.getInstance(mContext);
        }

	      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Host-app constructor; it takes the service util so initDatas can pause playback and the
	 * disappear listeners can resume it.
	 */
	public ContextualTitleSetting(IVideoApp app, int theme) {
		super(app.getAppContext(), theme);
		mContext = app.getAppContext();
		mServiceUtil = app.getUtil().getServiceUtil();
		if (mPrefMgr == null) {
			mPrefMgr = SharedPreference.getInstance(mContext);
		}

      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    		  WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Order matters: initView creates the adapter and the preview views, and updateTitlebarView
	 * then reads them to apply the switch state.
	 */
	public void initDatas() {
		LogS.d(TAG, "initDatas");
		if (mContext instanceof MoviePlayer) {
		    // Matched by resumeBy(TAG) in the dismiss and cancel listeners.
		    mServiceUtil.pauseBy(TAG);
		}
		setOnKeyListener(mKeyListener);
		setDisappearListener();
		initView();
		updateTitlebarView();
	}

	/**
	 * Also run again by onOrientationChanged, which replaces the content view, the preview views
	 * and the adapter.
	 */
	private void initView() {
		setContentView(R.layout.contextual_title_setting);
		ListView mListView = (ListView) findViewById(R.id.list_main);
		mListView.setClickable(true);

		boolean showWeather = false;
		boolean showLocation = false;
		boolean showDate = false;

		// Row order is Weather = 0, Location = 1, Date = 2; the switch listener and
		// saveContextualTagSettings identify rows by these positions.
		final List<ContextualListClass> contextualData = new ArrayList<ContextualListClass>();

		locationText = (TextView) findViewById(R.id.text_contextual_location);
		dateText = (TextView) findViewById(R.id.text_contextual_date);
		weatherText = (TextView) findViewById(R.id.text_contextual_weather);
		weatherImage = (ImageView) findViewById(R.id.text_contextual_accuweather);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_logo_accuweather);
		weatherImage.setImageBitmap(mBitmap);

		final ContextualListClass linkItem0 = new ContextualListClass("Weather");
		contextualData.add(linkItem0);
		final ContextualListClass linkItem1 = new ContextualListClass("Location");
		contextualData.add(linkItem1);
		final ContextualListClass linkItem2 = new ContextualListClass("Date");
		contextualData.add(linkItem2);

		locationText.setText(mContext.getString(R.string.in_location,mContext.getString(R.string.location)));

		adapter = new ContextualListAdapter(mContext, contextualData);

		// Both keys default to true, so on first use every preview is shown.
		showWeather = mPrefMgr.loadBooleanKey("showscontextualweatherstatus",true);
		showLocation = mPrefMgr.loadBooleanKey("showscontextuallocationstatus",true);

		// Date follows the other two: for example, weather false and location true gives date
		// visible, and both false gives date hidden.
		showDate = showWeather || showLocation ? true : false;
		weatherText.setVisibility(showWeather ? View.VISIBLE : View.GONE);
		// The logo uses INVISIBLE instead of GONE, so it keeps its space in the layout.
		weatherImage.setVisibility(showWeather ? View.VISIBLE : View.INVISIBLE);
		if (!Feature.V_ACCUWEATHER) {
			weatherImage.setVisibility(View.INVISIBLE);
		}
		locationText.setVisibility(showLocation ? View.VISIBLE : View.GONE);
		dateText.setVisibility(showDate ? View.VISIBLE : View.GONE);

		// A row click toggles that row's checkbox, updates the previews to match, and then
		// persists weather and location from the preview visibility.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				boolean showTagState = mPrefMgr.loadBooleanKey("showsswitchstate_contextual", true);
				// Clicks are ignored while the master switch is saved as off.
				if (showTagState && view != null) {
					// The clicked row's own view is used, so it always matches the adapter position.
					CheckBox itemCheckBox = (CheckBox) view
							.findViewById(R.id.contextual_checkbox);
					// For the Date row the hidden checkbox still toggles, but no name branch
					// matches, so the previews and saved values do not change.
					String data = contextualData.get(position).getName();

					if (itemCheckBox != null || weatherText != null) {
						if (itemCheckBox.isChecked()) {
							itemCheckBox.setChecked(false);
							if ("Weather".equals(data)) {
								weatherText.setVisibility(View.GONE);
								weatherImage.setVisibility(View.INVISIBLE);
								// Date is hidden only once both weather and location are hidden,
								// keeping date equal to weather or location.
								if (locationText.getVisibility() == View.GONE) {
									dateText.setVisibility(View.GONE);
								}
							}
							if ("Location".equals(data)) {
								locationText.setVisibility(View.GONE);
								if (weatherText.getVisibility() == View.GONE) {
									dateText.setVisibility(View.GONE);
								}
							}
						} else {
							itemCheckBox.setChecked(true);
							if ("Weather".equals(data)) {
								weatherText.setVisibility(View.VISIBLE);
								if (Feature.V_ACCUWEATHER) {
									weatherImage.setVisibility(View.VISIBLE);
								}
								dateText.setVisibility(View.VISIBLE);
							}
							if ("Location".equals(data)) {
								locationText.setVisibility(View.VISIBLE);
								dateText.setVisibility(View.VISIBLE);
							}
						}
					}

					if (mPrefMgr == null) {
						mPrefMgr = SharedPreference.getInstance(mContext);
					}
					// Values are taken from preview visibility, not from the checkbox, so a hidden
					// logo has no effect on what is stored.
					mPrefMgr.saveState("showscontextualweatherstatus", (weatherText.getVisibility() == View.VISIBLE) ? true : false);
					mPrefMgr.saveState("showscontextuallocationstatus",
							(locationText.getVisibility() == View.VISIBLE) ? true : false);

				}
			}
		});
		mListView.setAdapter(adapter);

	}

	/**
	 * Applies the saved master switch to the previews and list, then listens for changes to it.
	 */
	private void updateTitlebarView() {
		LogS.d(TAG, "updateActionbarView()");

		mButton = (Switch) findViewById(R.id.switch_action);
		if (mPrefMgr == null) {
            mPrefMgr = SharedPreference.getInstance(mContext);
        }

		boolean showTagState = mPrefMgr.loadBooleanKey("showsswitchstate_contextual", true);
		mButton.setChecked(showTagState);
		// With the switch off, all previews are hidden whatever the per-item keys say; those keys
		// are left unchanged.
		if (!showTagState) {
			weatherText.setVisibility(View.GONE);
			weatherImage.setVisibility(View.INVISIBLE);
			locationText.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
		}
		lv = (ListView) findViewById(R.id.list_main);
		if (mButton.isChecked()) {
			lv.setEnabled(true);
			lv.setClickable(true);
		} else {
			lv.setEnabled(false);
			lv.setClickable(false);
		}

		mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                TextView tvw = null;
                TextView tv;
                CheckBox cb;
                if (mButton != null && mButton.isChecked()) {
                    // Only rows currently on screen are updated; each is looked up in the
                    // adapter's position-to-view map.
                    mFirstVisibleItem = lv.getFirstVisiblePosition();
                    mLastVisibleItem = lv.getLastVisiblePosition();
                    mVisibleItemCount = mFirstVisibleItem - mLastVisibleItem;

                    for (int position = mFirstVisibleItem; position <= mLastVisibleItem; position++) {
                        View itemView = adapter.individual_item_view.get(position);
                        tv = (TextView) itemView.findViewById(R.id.contextual_data);
                        
                        if (mContext.getString(R.string.weather).equals(tv.getText())
                                || mContext.getString(R.string.sortybydate).equals(tv.getText())) {
                            tvw = (TextView) itemView.findViewById(R.id.contextual_weather);
                        }
                        cb = (CheckBox) itemView.findViewById(R.id.contextual_checkbox);
                        cb.setAlpha(1);
                        cb.setEnabled(true);
                        tv.setTextColor(0xFF000000);
                        if (tvw != null) {
                            tvw.setAlpha(1);
                            tvw.setTextColor(0xFF657585);
                        }
                        // Previews are restored only for rows whose checkbox is still checked,
                        // using position 0 for weather and 1 for location.
                        if ((position == 0) && cb.isChecked()) {
                            weatherText.setVisibility(View.VISIBLE);
                            if (Feature.V_ACCUWEATHER) {
                                weatherImage.setVisibility(View.VISIBLE);
                            }
                            dateText.setVisibility(View.VISIBLE);
                        } else if ((position == 1) && cb.isChecked()) {
                            locationText.setVisibility(View.VISIBLE);
                            dateText.setVisibility(View.VISIBLE);
                        }
                    }
                    lv.setAlpha(1);
                    lv.setEnabled(true);
                    lv.setClickable(true);
                } else {
                    mFirstVisibleItem = lv.getFirstVisiblePosition();
                    mLastVisibleItem = lv.getLastVisiblePosition();

                    mVisibleItemCount = mFirstVisibleItem - mLastVisibleItem;
                    for (int position = mFirstVisibleItem; position <= mLastVisibleItem; position++) {
                        View itemView = adapter.individual_item_view.get(position);
                        tv = (TextView) itemView.findViewById(R.id.contextual_data);
                        if (mContext.getString(R.string.weather).equals(tv.getText())
                                || mContext.getString(R.string.sortybydate).equals(tv.getText())) {
                            tvw = (TextView) itemView.findViewById(R.id.contextual_weather);
                        }
                        cb = (CheckBox) itemView.findViewById(R.id.contextual_checkbox);
                        cb.setEnabled(false);
                    }
                    // Turning the switch off dims the list to 30% and hides every preview, but it
                    // does not clear the per-item keys, so switching back on restores the earlier
                    // choices.
                    lv.setAlpha((float) 0.3);
                    locationText.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                    weatherText.setVisibility(View.GONE);
                    weatherImage.setVisibility(View.INVISIBLE);
                }

                if (mPrefMgr == null) {
                    mPrefMgr = SharedPreference.getInstance(mContext);
                }
                // Saved on every change, and read by getView, the item click listener and
                // updateTitlebarView.
                mPrefMgr.saveState("showsswitchstate_contextual",mButton.isChecked());
            }
        });

	}

	private class ContextualListClass {

		private String data;

		public ContextualListClass(String data) {
			this.data = data;
		}

		public String getName() {
			return data;
		}
	}

	private class ContextualListAdapter extends BaseAdapter
			implements DialogInterface.OnClickListener {

		private Context mContext;
		private List<ContextualListClass> mContextualList;
		ContextualListClass entry = null;
		/**
		 * Written on every getView call, so it holds the latest view bound to each position;
		 * readers expect an entry for each visible position.
		 */
		public HashMap<Integer, View> individual_item_view = new HashMap<Integer, View>();
		SharedPreference mPrefMgr;


		public ContextualListAdapter(Context context, List<ContextualListClass> contextuallist) {
			mContext = context;
			mContextualList = contextuallist;
		}

		public int getCount() {
			return mContextualList.size();
		}

		public Object getItem(int position) {
			return mContextualList.get(position);
		}


		public long getItemId(int position) {
			return position;
		}

		// Each row has its own view type, so a recycled view is only reused for the same row.
		@Override
		public int getViewTypeCount() {
			return mContextualList.size();
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

        public View getView(int position, View convertView, ViewGroup parent) {

            if (mPrefMgr == null) {
                mPrefMgr = SharedPreference.getInstance(mContext);
            }
            TextView tvw = null;
			entry = mContextualList.get(position);

			// Inflation happens only when no recycled view is given; Weather and Date use the
			// layout with a secondary text line, so tvw is set only on a fresh inflate.
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if ("Weather".equals(entry.getName())) {
					convertView = li.inflate(R.layout.contextual_title_setting_list_row_weather, null);
					tvw = (TextView) convertView.findViewById(R.id.contextual_weather);
					tvw.setText(R.string.noti_weather);
				} else if ("Date".equals(entry.getName())) {
					convertView = li.inflate(R.layout.contextual_title_setting_list_row_weather, null);
					tvw = (TextView) convertView.findViewById(R.id.contextual_weather);
					tvw.setText(R.string.noti_date);
				} else {
				    convertView = li.inflate(R.layout.contextual_title_setting_list_row, null);
				}
			}
			TextView tv = (TextView) convertView.findViewById(R.id.contextual_data);

			if ("Weather".equals(entry.getName())) {
				tv.setText(mContext.getString(R.string.weather));
			} else if ("Location".equals(entry.getName())) {
				tv.setText(mContext.getString(R.string.location));
			} else if ("Date".equals(entry.getName())) {
				tv.setText(mContext.getString(R.string.sortybydate));
			}

			CheckBox chk_box = (CheckBox) convertView.findViewById(R.id.contextual_checkbox);
			// The checkbox takes no clicks or focus, so a tap reaches the list's item click
			// listener, which toggles it.
			chk_box.setClickable(false);
			chk_box.setFocusable(false);
			chk_box.setFocusableInTouchMode(false);

			boolean showTagState = mPrefMgr.loadBooleanKey("showsswitchstate_contextual", true);
			tv.setTextColor(0xFF000000);
			if (tvw != null) {
				tvw.setTextColor(0xFF657585);
			}
			// The dim level is applied to the whole list from here, so binding any row resets the
			// list alpha to match the saved switch.
			if (!showTagState) {
				lv.setAlpha((float) 0.3);
				chk_box.setEnabled(false);
			} else {
				lv.setAlpha(1);
				chk_box.setAlpha(1);
				chk_box.setEnabled(true);
			}

            if ("Weather".equals(entry.getName())) {
                boolean check_box = mPrefMgr.loadBooleanKey("showscontextualweatherstatus", true);
                chk_box.setChecked(check_box);
            } else if ("Location".equals(entry.getName())) {
                boolean check_box = mPrefMgr.loadBooleanKey("showscontextuallocationstatus", true);
                chk_box.setChecked(check_box);
            } else if ("Date".equals(entry.getName())) {
                // The Date row has no visible checkbox; its preview is driven only by the weather
                // and location choices.
                chk_box.setVisibility(View.GONE);
                convertView.setClickable(true);
            }
            individual_item_view.put(position, convertView);
			return convertView;
		}

		public void onClick(DialogInterface dialog, int which) {
			notifyDataSetChanged();

		}
	}

	/**
	 * Copies the checkbox states of the on-screen rows back into the preferences, and turns the
	 * master switch off when neither weather nor location ends up checked.
	 */
	private void saveContextualTagSettings() {
		boolean weather = false, location = false;

		lv = (ListView) findViewById(R.id.list_main);
		if (mPrefMgr == null) {
            mPrefMgr = SharedPreference.getInstance(mContext);
        }

		weather = mPrefMgr.loadBooleanKey("showscontextualweatherstatus", true);
		location = mPrefMgr.loadBooleanKey("showscontextuallocationstatus", true);

		mFirstVisibleItem  =  lv.getFirstVisiblePosition();
        mLastVisibleItem  =  lv.getLastVisiblePosition();
        mVisibleItemCount  =  mFirstVisibleItem - mLastVisibleItem;

		// A row that is off screen keeps its saved value, and that saved value is used in the
		// switch-off test below.
		for (int position = mFirstVisibleItem; position <= mLastVisibleItem; position++) {
			View itemView = adapter.individual_item_view.get(position);
			CheckBox cb = (CheckBox) itemView.findViewById(R.id.contextual_checkbox);
			if (position == 0) {
				weather = cb.isChecked();
				mPrefMgr.saveState("showscontextualweatherstatus", weather);
			} else if (position == 1) {
				location = cb.isChecked();
				mPrefMgr.saveState("showscontextuallocationstatus", location);
			}
		}

		// For example, weather unchecked and location unchecked saves the switch as false, so the
		// dialog reopens with the switch off.
		if (weather == false && location == false) {
			mPrefMgr.saveState("showsswitchstate_contextual", false);
			LogS.d(TAG, "saveContextualTagSettings : SW off");
		}
	}

	/**
	 * Saving runs before dismiss, because dismiss triggers the disappear listener and the host may
	 * finish right away.
	 */
	private void exitDialog() {
		LogS.d(TAG, "exitDialog");
		saveContextualTagSettings();

		dismiss();
	}

	/**
	 * Rebuilds the content for the new orientation; the current checkbox states are not saved
	 * first, so rows are rebuilt from the stored keys.
	 */
	public void onOrientationChanged() {
		LogS.d(TAG, "changeListView()");
		initView();
		updateTitlebarView();
	}

	public void setOnDialogDisappearListener(OnDialogDisappearListener l) {
		mOnDialogDisappearListener = l;
	}

	public static interface OnDialogDisappearListener {
		public void onDisappear();
	}

	private OnDialogDisappearListener mOnDialogDisappearListener = null;

	/**
	 * A cancel in Android also dismisses the dialog, so on cancel both listeners run one after the
	 * other.
	 */
	private void setDisappearListener() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mOnDialogDisappearListener != null) {
					mOnDialogDisappearListener.onDisappear();
				}

                if (mContext instanceof MoviePlayer) {
                    // Resumes the pause taken in initDatas, then has the player update its title
                    // with the new settings.
                    mServiceUtil.resumeBy(TAG);
                    ((MoviePlayer) mContext).updateTitle();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
            public void onCancel(DialogInterface dialog) {
                if (mOnDialogDisappearListener != null) {
                    mOnDialogDisappearListener.onDisappear();
                }
                if (mContext instanceof MoviePlayer) {
                    mServiceUtil.resumeBy(TAG);
                    ((MoviePlayer) mContext).updateTitle();
                }
            }
        });
	}

}
