/*
 * Shows the video library as an action-bar tab screen with three fixed tabs (thumbnail, list,
 * folder) and a fourth nearby-devices tab that is present only while the device finder reports at
 * least one checked provider device. Each tab gets a TabListener whose constructor creates that
 * tab type's shared fragment on first use, and selecting a tab runs replaceTab, which removes the
 * previous fragment from fragment_content and adds the new one. The AllShare service connection,
 * opened in onCreate and deleted in onDestroy, calls refreshAllShareTab whenever devices come or
 * go. The selected tab is saved on destroy and restored on the first resume, except the
 * nearby-devices tab.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.sec.multiwindow.MultiWindow;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.Device.DeviceType;
import com.sec.android.allshare.DeviceFinder.IDeviceFinderEventListener;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.ServiceConnector;
import com.sec.android.allshare.ServiceProvider;
import com.sec.android.allshare.extension.DeviceChecker;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.appwidget.VideoWidget;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoCloudUtil;
import com.sec.android.app.videoplayer.util.VideoThumbnailUtil;

import java.util.ArrayList;
import java.util.List;

public class MainTab extends Activity {
	private static final String TAG = "MainTab";
	private VideoAllShareUtil mAllShareUtil = null;
	public Context mMainActivity = null;
	/**
	 * Tab types double as action-bar positions, because tabs are always added in this order and
	 * the nearby tab is only ever appended as the fourth.
	 */
	private static final int THUMBNAIL_TAB = 0;
	private static final int LISTS_TAB = 1;
	private static final int FOLDER_TAB = 2;
	private static final int ALLSHARE_TAB = 3;
	/**
	 * Passed to initContents to mean "select nothing", and also used as the message code for
	 * mRefreshTabHandler.
	 */
	private static final int REFRESH_TAB = -1;

	/**
	 * Last position recorded by onTabSelected; read back through getSelectedTabPosition, which
	 * replaces values above the tab count.
	 */
	private int mSelectedTabPosition;
	/**
	 * mPrevTab is the tab type whose fragment is currently in the container and mNewTab the one
	 * last requested; they differ only while a delayed retry is pending.
	 */
	private int mPrevTab = 0;
	private int mNewTab = 0;
	/**
	 * Set after the first onResume restores the saved tab and cleared in onDestroy, so later
	 * resumes of the same instance keep the user's current tab.
	 */
	private boolean mActived = false;
	/**
	 * One fragment per tab type, shared by every TabListener; created only when null and dropped
	 * in onDestroy.
	 */
	private ThumbnailVideoList mThumbnail;
	private DefaultVideoList mLists;
	private FolderVideoList mFolder;
	private AllShareDeviceList mAllShareDeviceLists;
	protected ActionBar mActionBar;
	/**
	 * True between onSaveInstanceState and the next onResume; while set, tab selections, key-ups
	 * and back presses are ignored.
	 */
	private boolean mSaveInstanceState = false;
	protected static Activity mActivity;

	private boolean DEBUG = Feature.DEBUG;
	/**
	 * Rebuilds every tab so addTab picks the layout for the new orientation (custom view in
	 * portrait, text and icon in landscape), then restores the remembered selection.
	 */
	private final Handler mRefreshTabHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (DEBUG) {
				Log.d(TAG, "mRefreshTabHandler : handleMessage");
			}

			mActionBar.removeAllTabs();
			addTab(R.drawable.actionbar_tab_thumbnail, R.string.tab_thumbnail,
					THUMBNAIL_TAB);
			addTab(R.drawable.actionbar_tab_list, R.string.tab_lists,
					LISTS_TAB);
			addTab(R.drawable.actionbar_tab_folder, R.string.tab_folders,
					FOLDER_TAB);
			refreshAllShareTab();
			// Tabs were just re-added unselected, so the selection must be set again; a negative
			// value falls back to the first tab.
			int selectedPosition = getSelectedTabPosition();
			if (selectedPosition < 0) {
				selectedPosition = 0;
			}
			mActionBar.setSelectedNavigationItem(selectedPosition);
		}
	};
	
	/**
	 * One instance per tab; all of them work on the activity's shared fragment fields and
	 * mPrevTab/mNewTab.
	 */
	private class TabListener implements ActionBar.TabListener {
		// Re-selects the pending tab when a tab change could not be applied yet.
		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (DEBUG) {
					Log.d(TAG, "handleMessage oldTab = " + mPrevTab + "newTab = " + mNewTab);
				}
				
				// Re-selecting mNewTab calls onTabSelected again, which retries the swap with a
				// fresh transaction.
				if (mNewTab != mPrevTab) {
					mActionBar.setSelectedNavigationItem(mNewTab);
				}
			}
		};

		private static final int CHANGE_TAB = 1;

		/**
		 * Only the field for this tab type is created, and only when null, so rebuilding tabs
		 * after rotation reuses the existing fragments.
		 */
		public TabListener(Context context, int tabType) {
			if (tabType == THUMBNAIL_TAB && mThumbnail == null) {
				mThumbnail = new ThumbnailVideoList(context);
			} else if (tabType == LISTS_TAB && mLists == null) {
				mLists = new DefaultVideoList(context);
			} else if (tabType == FOLDER_TAB && mFolder == null) {
				mFolder = new FolderVideoList(context);
			} else if (tabType == ALLSHARE_TAB && mAllShareDeviceLists == null) {
				mAllShareDeviceLists = new AllShareDeviceList(context);
			}
		}

		/**
		 * Does nothing when newTab is already shown. bRetry stays true only when the outgoing
		 * fragment exists but is not added yet; for example with mPrevTab 0 and mThumbnail not
		 * added, mNewTab is stored and the handler re-selects it 500 ms later instead of adding a
		 * second fragment.
		 */
		public void replaceTab(int newTab, FragmentTransaction ft) {
			boolean bRetry = true;
			if (mPrevTab != newTab) {
				// remove a tab
				switch (mPrevTab) {

				case THUMBNAIL_TAB:
					if (mThumbnail.isAdded()) {
						ft.remove(mThumbnail);
						bRetry = false;
					}
					break;
				case LISTS_TAB:
					if (mLists.isAdded()) {
						ft.remove(mLists);
						bRetry = false;
					}
					break;
				case FOLDER_TAB:
					if (mFolder.isAdded()) {
						ft.remove(mFolder);
						bRetry = false;
					}
					break;
				case ALLSHARE_TAB:
					if (mAllShareDeviceLists.isAdded()) {
						ft.remove(mAllShareDeviceLists);
						bRetry = false;
					}
					break;
				// mPrevTab is -1 after initCurrentTab, so the first selection adds its fragment
				// without removing anything.
				default:
					bRetry = false;
					break;
				}
				if (DEBUG) {
					Log.d(TAG, "replaceTab old =" + mPrevTab + " new=" + newTab + " bRetry=" + bRetry);
				}
				// add a tab
				mNewTab = newTab;
				if (bRetry) {
					// Try again after 500 ms.
					mHandler.removeMessages(CHANGE_TAB);
					mHandler.sendEmptyMessageDelayed(CHANGE_TAB, 500);
				} else {
					switch (mNewTab) {

					case THUMBNAIL_TAB:
						ft.add(R.id.fragment_content, mThumbnail, getString(R.string.tab_thumbnail));
						break;
					case LISTS_TAB:
						ft.add(R.id.fragment_content, mLists, getString(R.string.tab_lists));

						break;
					case FOLDER_TAB:
						ft.add(R.id.fragment_content, mFolder, getString(R.string.tab_folders));
						break;
					case ALLSHARE_TAB:
						ft.add(R.id.fragment_content, mAllShareDeviceLists, getString(R.string.tab_Nearby_devices));
						break;
					default:
						break;
					}
					// The swap went through, so any pending retry is dropped before mPrevTab
					// records the new state.
					mHandler.removeMessages(CHANGE_TAB);
					mPrevTab = mNewTab;
				}
			}
		}

		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			if (DEBUG) {
				Log.i(TAG, "onTabSelected=" + tab.getPosition());
			}
			// Fragment transactions are not touched after state has been saved; the position is
			// not recorded either.
			if (mSaveInstanceState) {
				if (DEBUG) {
					Log.d(TAG, "onTabSelected - mSaveInstanceState return!");
				}
			} else {
				if (tab != null) {
					replaceTab(tab.getPosition(), ft);
					setSelectedTabPosition(tab.getPosition());
				}
				setTabTextSelectedStyle();
			}
		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
			if (DEBUG) {
				Log.i(TAG, "onTabReselected" + tab.getPosition());
			}
			// Usually a no-op because newTab equals mPrevTab; it only swaps when an earlier change
			// is still waiting on a retry.
			replaceTab(tab.getPosition(), ft);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DEBUG) {
			Log.d(TAG, "onCreate()");
		}

		// Passing null keeps the framework from restoring saved fragments; the tab listeners
		// create and add them fresh.
		super.onCreate(null);

		//Use the hardware keys audio to control the music volume when no stream is active
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		try {
			setContentView(R.layout.tab_main);
		} catch (IndexOutOfBoundsException e) {
			finish();
			return;
		}

		mMainActivity = this;
		mActivity = this;

		mAllShareUtil = VideoAllShareUtil.createInstance(getApplicationContext());
		// The extra defaults to true, so only an explicit false skips the service connection.
		if (getIntent().getBooleanExtra("ALLSHARE_ENABLED", true)) {
			connectAllShareFramework();
		} else {
			if (DEBUG) {
				Log.d(TAG, "onCreate() AllShareFramework is not Connected");
			}
		}

		try {
			//Setting ActionBar : only tab
			mActionBar = getActionBar();
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mActionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
			mActionBar.setDisplayShowHomeEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		try {
			// Tabs are added unselected here; the first selection is made by initCurrentTab in
			// onResume. On a runtime failure this instance finishes and a new one is started in
			// its place.
			initContents(REFRESH_TAB);
		} catch (ClassCastException e) {
			Log.e(TAG, "onCreate() error");
			e.printStackTrace();
			finish();
			Intent i = new Intent (MainTab.this, MainTab.class);
			startActivity(i);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "onCreate() error");
			e.printStackTrace();
			finish();
			Intent i = new Intent (MainTab.this, MainTab.class);
			startActivity(i);
		} catch (RuntimeException ex) {
			Log.e(TAG, "onCreate() error");
			ex.printStackTrace();
			finish();
			Intent i = new Intent (MainTab.this, MainTab.class);
			startActivity(i);
		}


		// Checks the cloud utility's initialized state once per creation.
		VideoCloudUtil mBaiduCloudUtil = VideoCloudUtil.get(MainTab.this);
		mBaiduCloudUtil.checkInitializedState();
	}


	/**
	 * Connection is asynchronous: on ENABLED the provider is stored in mAllShareUtil, device
	 * add/remove events are routed to refreshAllShareTab, and one refresh covers devices already
	 * known.
	 */
	private void connectAllShareFramework()
	{
		// Create ServiceProvider
		ServiceConnector.createServiceProvider(getApplicationContext(), new ServiceConnector.IServiceConnectEventListener() {
			public void onDeleted(ServiceProvider sprovider) {
			}

			public void onCreated(ServiceProvider sprovider, ServiceConnector.ServiceState state) {

				switch (state) {

				case DISABLED:
					if (DEBUG) {
						Log.d(TAG, "[AllShareFramework] DISABLED");
					}
					break;

				case ENABLED:
					if (DEBUG) {
						Log.d(TAG, "[AllShareFramework] ENABLED");
					}

					// mAllShareUtil is null once onDestroy has run.
					if(mAllShareUtil != null){
						mAllShareUtil.setServiceProvider(sprovider);
					} else {
						ServiceConnector.deleteServiceProvider(sprovider);
						break;
					}

					//add UPDATE device list
					sprovider.getDeviceFinder().setDeviceFinderEventListener(
							DeviceType.DEVICE_PROVIDER, new IDeviceFinderEventListener() {

								@Override
								public void onDeviceAdded(DeviceType deviceType,
										Device device, ERROR error) {
									if (DEBUG) {
										Log.d(TAG,"[AllShareFramework] vp-device added: ");
									}
									if (DEBUG) {
										Log.d(TAG,"[AllShareFramework] vp-device deviceType: "+ deviceType);
									}
									if (DEBUG) {
										Log.d(TAG,"[AllShareFramework] vp-device device: "+ device.getName());
									}

									refreshAllShareTab();								
								}

								@Override
								public void onDeviceRemoved(DeviceType deviceType,
										Device device, ERROR error) {
									if (DEBUG) {
										Log.d(TAG,"[AllShareFramework] vp-device removed: ");
									}
									if (DEBUG) {
										Log.d(TAG,"[AllShareFramework] vp-device deviceType: "+ deviceType);
									}
									if (DEBUG) {
										Log.d(TAG,"[AllShareFramework] vp-device device: "+ device.getName());
									}
									refreshAllShareTab();								}

							});

					// This list is only used for the debug count below.
					ArrayList<Device> devices = sprovider.getDeviceFinder().getDevices(
							DeviceType.DEVICE_PROVIDER);

					if (DEBUG) {
						Log.d(TAG,"[AllShareFramework] Check getDevices : "+ DeviceChecker.getDeviceCheckedList(devices).size());
					}

					refreshAllShareTab();

					break;

				default:
					break;
				}
			}
		});
	}


	private void disconnectAllShareFramework(){
		// Deletes the provider only if one was stored by the ENABLED callback.
		ServiceProvider prov = mAllShareUtil.getServiceProvider();

		if(prov != null){
			ServiceConnector.deleteServiceProvider(prov);
		}
	}


	/**
	 * Counts checked provider devices and adds or removes the fourth tab to match, unless
	 * Feature.A_DMC_ONLY is set. With two devices and three tabs the nearby tab is appended at
	 * position 3; with none and four tabs the tab at position 3 is removed.
	 */
	public void refreshAllShareTab(){
		if (!Feature.A_DMC_ONLY) {    
			ServiceProvider sp = null;
			int isgetDevice = 0;

			if(mAllShareUtil != null){
				sp = mAllShareUtil.getServiceProvider();
			}

			if(sp != null){
				ArrayList<Device> devices = sp.getDeviceFinder().getDevices(DeviceType.DEVICE_PROVIDER);
				isgetDevice =(int) DeviceChecker.getDeviceCheckedList(devices).size();

				if (DEBUG) {
					Log.d(TAG,"refreshAllShareTab!! isDevice :" + isgetDevice );
				}
			}

			if (DEBUG) {
				Log.d(TAG,"refreshAllShareTab!! Count:"			        		 + mActionBar.getTabCount());
			}
			if (DEBUG) {
				Log.d(TAG,"refreshAllShareTab!! currentindex:"			        		 + mActionBar.getSelectedNavigationIndex());
			}

			if (isgetDevice > 0) {
				// Adding only at exactly three tabs keeps repeated device events from appending a
				// second nearby tab.
				if (mActionBar.getTabCount() == 3) {
					addTab(R.drawable.actionbar_tab_nearby, R.string.tab_Nearby_devices,
							ALLSHARE_TAB);
				}
			} else { // hide tab
				if (mActionBar.getTabCount() == 3) { 				// non-selected, non-added
					// After a tab rebuild the remembered position can still be the nearby tab even
					// though it was not re-added, so the first tab is selected instead.
					if (getSelectedTabPosition() == ALLSHARE_TAB) { // selected, non-added
						mActionBar.setSelectedNavigationItem(0);
					}
				} else if (mActionBar.getTabCount() >= 4 && mActionBar.getSelectedNavigationIndex() >= 3) { // selected, added
					// Selection moves away first so the thumbnail fragment replaces the nearby
					// fragment before its tab is removed.
					mActionBar.setSelectedNavigationItem(0);
					mActionBar.removeTab(mActionBar.getTabAt(3));
				} else if (mActionBar.getTabCount() >= 4){ 
					mActionBar.removeTab(mActionBar.getTabAt(3)); // non-selected, added
				}

			}
			setTabTextSelectedStyle();

			if (DEBUG) {
				Log.d(TAG,"[AllShareFramework] refreshAllShareTab!! Count:"			        		 + mActionBar.getTabCount());
			}

		}
	}

	public int getMainTabCount(){
		return mActionBar.getTabCount();
	}


	/**
	 * Adds the three fixed tabs, the nearby tab if devices exist, and asks the widget to register;
	 * a non-negative args also selects that position.
	 */
	public void initContents(int args) {
		if (DEBUG) {
			Log.d(TAG, "initContents()");
		}

		addTab(R.drawable.actionbar_tab_thumbnail, R.string.tab_thumbnail,
				THUMBNAIL_TAB);
		addTab(R.drawable.actionbar_tab_list, R.string.tab_lists, LISTS_TAB);
		addTab(R.drawable.actionbar_tab_folder, R.string.tab_folders,
				FOLDER_TAB);
		refreshAllShareTab();
		Intent intentForWidget = new Intent(this, VideoWidget.class);
		intentForWidget.setAction("com.sec.android.videoplayer.appwidget.register");
		sendBroadcast(intentForWidget);
		if (args >= 0) {
			mActionBar.setSelectedNavigationItem(args);
		}
	}

	private void initCurrentTab() {
		// Defaults to the first tab when nothing was saved.
		int init_tab = (SharedPreference.getInstance(mMainActivity)).loadIntKey("current_tab", 0);
		if (DEBUG) {
			Log.d(TAG, "initCurrentTab : " + init_tab);
		}
		// the nearby devices tab is not restored
		if (init_tab >= ALLSHARE_TAB) {
			init_tab = THUMBNAIL_TAB;
			if (DEBUG) {
				Log.d(TAG, " Change initCurrentTab : " + init_tab);
			}
		}
		// Makes replaceTab treat the selection as a change and add the fragment even when the
		// saved tab equals the initial mPrevTab of 0.
		mPrevTab = -1;
		mActionBar.setSelectedNavigationItem(init_tab);
	}

	@Override
	public void onResume() {
		if (DEBUG) {
			Log.d(TAG, "onResume()");
		}

		// Cleared before the refresh below so tab selections it triggers are applied.
		mSaveInstanceState = false;
		if (!mActived) {
			initCurrentTab();
			mActived = true;
		}
		refreshAllShareTab();
		setTabTextSelectedStyle();
		super.onResume();
	}

	@Override
	public void onPause() {
		if (DEBUG) {
			Log.d(TAG, "onPause()");
		}

		super.onPause();

		// Zero resources turn off the transition animation.
		this.overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		if (DEBUG) {
			Log.d(TAG, "onDestroy()");
		}
		super.onDestroy();
		// Saved position is what initCurrentTab reads on the next creation.
		ActionBar.Tab tabSelected = mActionBar != null ? mActionBar.getSelectedTab() : null;
		if (tabSelected != null) {
			(SharedPreference.getInstance(mMainActivity)).saveState("current_tab", tabSelected.getPosition());
		}
		mActived = false;

		if (mAllShareUtil != null) {
			disconnectAllShareFramework();
		}

		// Tabs and fragment references are dropped so a new instance builds its own through fresh
		// TabListeners.
		if (mActionBar != null) {
			mActionBar.removeAllTabs();
		}
		mActionBar = null;
		mThumbnail = null;
		mLists = null;
		mFolder = null;
		mAllShareDeviceLists = null;
		mAllShareUtil = null;

		// Also clears the cached thumbnails kept by VideoThumbnailUtil.
		VideoThumbnailUtil.clearAllThumbnail();
	}

	public void setFolderMenuShareVia(List<ResolveInfo> info){
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rtn = true;
		if (mSaveInstanceState) {
			if (DEBUG) {
				Log.d(TAG, "onKeyUp() - mSaveInstanceState return!");
			}
		} else {
			switch (keyCode) {
			// Shift+Enter opens the context popup of the list in the selected tab.
			case KeyEvent.KEYCODE_ENTER:
				if (event.isShiftPressed()) {
					showContextPopup();
				}
				break;

			default:
				break;
			}
			rtn = super.onKeyUp(keyCode, event);
		}
		return rtn;
	}

	@Override
	public void onBackPressed() {
		if (!mSaveInstanceState) {
			super.onBackPressed();
		}
	}

	/**
	 * Forwards the change to the fragment of the selected tab; the nearby-devices tab is ignored.
	 */
	public void onItemsChanged() {
		int selectedTab = mActionBar.getSelectedTab().getPosition();

		if (DEBUG) {
			Log.d(TAG, "onItemsChanged. selectedTab = " + selectedTab);
		}

		switch (selectedTab) {
		case LISTS_TAB:
			mLists.onItemsChanged();
			break;
		case THUMBNAIL_TAB:
			mThumbnail.onItemsChanged();
			break;
		case FOLDER_TAB:
			mFolder.onItemsChanged();
			break;
		default:
			break;
		}
	}

	private void showContextPopup() {
		int selectedTab = mActionBar.getSelectedTab().getPosition();

		if (DEBUG) {
			Log.d(TAG, "showContextPopup. selectedTab = " + selectedTab);
		}

		// Each fragment or its mVideoList may not be built yet, so both are checked before the
		// popup is shown.
		switch (selectedTab) {
		case LISTS_TAB:
			if (mLists != null) {
				if (mLists.mVideoList != null) {
					mLists.mVideoList.showContextPopup();
				}
			}
			break;
		case THUMBNAIL_TAB:
			if (mThumbnail != null) {
				if (mThumbnail.mVideoList != null) {
					mThumbnail.mVideoList.showContextPopup();
				}
			}
			break;
		case FOLDER_TAB:
			if (mFolder != null) {
				if (mFolder.mVideoList != null) {
					mFolder.mVideoList.showContextPopup();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onSearchRequested() {
		if (DEBUG) {
			Log.d(TAG, "onSearchRequested()");
		}
		
		Intent i = new Intent(getApplicationContext(), SearchList.class);
		startActivity(i);
		// Returning true marks the search key as handled after SearchList is started.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration configure) {
		super.onConfigurationChanged(configure);
		// Removing a pending message first means back-to-back changes cause a single rebuild.
		mRefreshTabHandler.removeMessages(REFRESH_TAB);
		mRefreshTabHandler.sendEmptyMessage(REFRESH_TAB);
	}


	private void addTab(int tabImage, int tabText, int tabType) {
		ActionBar.Tab tab = mActionBar.newTab();
		tab.setContentDescription(tabText);

		// Constructing the listener also creates the fragment for tabType if it does not exist
		// yet.
		TabListener mTabListener = new TabListener(mMainActivity, tabType);
		tab.setTabListener(mTabListener);

		if (isPortrait()) {
			// In portrait mode image+text
			View customTab = LayoutInflater.from(mMainActivity).inflate(
					R.layout.actionbar_custom_tab, null);

			ImageView img = (ImageView) customTab
					.findViewById(R.id.tab_custom_view_icon);
			img.setImageResource(tabImage);

			TextView txt = (TextView) customTab
					.findViewById(R.id.tab_custom_view_text);
			txt.setText(tabText);
			tab.setCustomView(customTab);
		} else // landscape
		{
			// In landscape mode image+text
			tab.setText(tabText);
			tab.setIcon(tabImage);
		}
		// Added without selecting, so adding a tab never fires onTabSelected or a fragment swap.
		mActionBar.addTab(tab, false);
	}

	private boolean isPortrait() {
		Configuration configuration = getResources().getConfiguration();
		return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Stays false when the feature flag is off or the multi-window call throws.
	 */
	public boolean isMultiWindow() {
		boolean isMultiWindow = false;
		if (Feature.MULTIWINDOW) {
			try {
				isMultiWindow = MultiWindow.createInstance(MainTab.this)
						.isMultiWindow();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isMultiWindow;
	}

	public int getSelectedTabPosition() {
		// Falls back to the thumbnail tab only when the stored value is greater than the count;
		// with three tabs a stored 3 is returned as is, which refreshAllShareTab checks for.
		return mSelectedTabPosition > mActionBar.getTabCount() ? THUMBNAIL_TAB
				: mSelectedTabPosition;
	}

	public void setSelectedTabPosition(int mSelectedTabPosition) {
		if (DEBUG) {
			Log.d(TAG, "setSelectedTabPosition : " + mSelectedTabPosition);
		}
		this.mSelectedTabPosition = mSelectedTabPosition;
	}

	/**
	 * Selected tab text gets full opacity and a 0.75 radius black shadow offset by 1,1; others get
	 * alpha 0.7 and no shadow. The loop stops at the first tab without a custom view, so landscape
	 * tabs are left unstyled.
	 */
	public void setTabTextSelectedStyle() {
		float alpha = 0.7f;
		float radius = 0.75f;
		for (int i = 0; i < mActionBar.getTabCount(); i++) {
			Tab tab = mActionBar.getTabAt(i);
			View customTab = tab.getCustomView();
			if (customTab == null) {
				break;
			}
			TextView txt = (TextView) (customTab
					.findViewById(R.id.tab_custom_view_text));
			if (i == mActionBar.getSelectedNavigationIndex()) {
				txt.setShadowLayer(radius, 1.0f, 1.0f, Color.BLACK);
				txt.setAlpha(1.0f);
			} else // not selected
			{
				txt.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
				txt.setAlpha(alpha);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (DEBUG){
			Log.d(TAG, "onSaveInstanceState()");
		}
		// Set before the framework saves state so later tab, key and back events are ignored until
		// onResume.
		mSaveInstanceState = true;
		super.onSaveInstanceState(outState);
	}
}
