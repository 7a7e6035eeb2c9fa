/*
 * Shows the AllShare media-provider devices found on the network as a one-column grid, and opens
 * AllShareVideoList for the device the user taps. The adapter is rebuilt from the DeviceFinder's
 * filtered provider list whenever a device appears or disappears, on every onResume, and when a
 * manual scan finishes. A manual scan goes through mProgressHandler: the scan menu item posts
 * SHOW_PROGRESS, which starts a refresh and then posts FINISH_PROGRESS, which rebuilds the list
 * and reports the result in a toast. Action-bar items are inflated and disabled in
 * onCreateOptionsMenu, and later calls only adjust how they are shown.
 */
package com.sec.android.app.videoplayer.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.DeviceFinder;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.extension.DeviceChecker;
import com.sec.android.allshare.media.Provider;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.AllShareVideoList;
import com.sec.android.app.videoplayer.activity.MainTab;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.BitmapCache;
import com.sec.android.app.videoplayer.util.DownloadThumbnail;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.util.ArrayList;

/**
 * An IVideoList page for AllShare devices; its visible content is the inflated mRoot returned by
 * getView(), not this LinearLayout itself.
 */
public class AllShareDeviceListView extends LinearLayout implements IVideoList {
	private static final String TAG = "AllShareDeviceListView";
	/**
	 * Gates the logs that print device names and IDs.
	 */
	private boolean DEBUG = Feature.DEBUG;	

	/**
	 * Intent extra key under which onItemClick passes the chosen provider's ID to
	 * AllShareVideoList.
	 */
	static final String KEY_DEVICE_UDN = "KEY_DEVICE_UDN";
	static final String ACTION_REQUEST_MEDIA_ITEM = "allshare.intent.action.REQUEST_MEDIA_ITEM";

	/**
	 * Message codes for mProgressHandler: SHOW_PROGRESS starts a scan and FINISH_PROGRESS reports
	 * its result.
	 */
	private static final int SHOW_PROGRESS = 0;
	private static final int FINISH_PROGRESS = 1;

	private LinearLayout rootLayout;
	private LinearLayout shadowLayout;

	/**
	 * Holds the inflated videolist_main layout, which is never added as a child of this view, so a
	 * host must display getView().
	 */
	private View mRoot = null;
	private GridViewEx mListView = null;
	private DeviceArrayAdapter mDeviceArrayAdapter = null;
	private Context mContext = null;
	private Menu mMenu = null;
	private VideoAllShareUtil mAllShareUtil = null;

	private MenuItem mRefreshMenuItem;
	private MenuItem mShareViaMenuItem;
	/**
	 * Left null until onCreateOptionsMenu runs, and showDeleteSearchMenu does nothing while they
	 * are null.
	 */
	public MenuItem mDeleteMenuItem;
	public MenuItem mSearchMenuItem;

	public AllShareDeviceListView(Context context, int listtype) 
	{
		super(context);
		mContext = context;
		this.VideoListViewCom();
	}
	
	/**
	 * Runs once from the constructor: it inflates the layout, registers the device listener and
	 * then wires up the grid.
	 */
	public void VideoListViewCom() {
		Log.d(TAG, "VideoListViewCom");

		mRoot = this;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = inflater.inflate(R.layout.videolist_main, null);
		this.mAllShareUtil = VideoAllShareUtil.createInstance(mContext.getApplicationContext());

		// Listens for provider devices only. Both callbacks rebuild the whole adapter instead of
		// patching one entry.
		this.mAllShareUtil.getServiceProvider().getDeviceFinder().setDeviceFinderEventListener(Device.DeviceType.DEVICE_PROVIDER, new DeviceFinder.IDeviceFinderEventListener() {

			@Override
			public void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error) {
				Log.d(TAG,"vp-device removed");
				if (DEBUG) {
					Log.d(TAG, "device: " + device.getName());
				}
				initDeviceAdapter();
				// When the removal leaves the list empty and the hosting MainTab is resumed, the
				// tab is asked to refresh itself.
				if (mDeviceArrayAdapter != null && mDeviceArrayAdapter.isEmpty()) {
					if ((mContext instanceof MainTab) && ((MainTab) mContext).isResumed()) {
						Log.d(TAG,"vp-device removed : refreshAllShare"); 
						((MainTab) mContext).refreshAllShareTab();
					}
				}
			}

			@Override
			public void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR errorCode) {
				Log.d(TAG,"vp-device added");
				if (DEBUG) {
					Log.d(TAG, "device: " + device.getName());
				}
				initDeviceAdapter();
			}
		});
		initListView();
	}
	
	private void initListView() {
		Log.d(TAG, "initListView");
		
		// Each view is looked up only while its field is null, so repeated calls reuse the same
		// views.
		if (rootLayout == null)	rootLayout = (LinearLayout) mRoot.findViewById(R.id.RootLayout);
		if (shadowLayout == null)	shadowLayout = (LinearLayout) mRoot.findViewById(R.id.shadowline);
		if (mListView == null)	mListView = (GridViewEx) mRoot.findViewById(R.id.ListView);
		
		mListView.setRootView(mRoot);
		mListView.setSelector(R.drawable.list_selector);
		mListView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		mListView.setTextFilterEnabled(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "onItemClick E. position = " + position);
				// The tapped item is a Device cast to Provider. Items come only from
				// DEVICE_PROVIDER lookups in initDeviceAdapter.
				Provider provider = (Provider) mListView.getItemAtPosition(position);
				if (DEBUG) {
					Log.d(TAG, "onItemClick E. provider.getID() = " + provider.getID());
				}

				Intent intent = new Intent(mContext, AllShareVideoList.class);
				intent.putExtra(KEY_DEVICE_UDN , provider.getID());
				mContext.startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Replaces the adapter with a new one filled from DeviceChecker's filtered provider list. If
	 * the service provider is missing, nothing is rebuilt and the current adapter, possibly null,
	 * is set again.
	 */
	private void initDeviceAdapter() {
		Log.d(TAG, "initAdapter");
		ArrayList<Device> checkedDeviceList = null;

		if (mAllShareUtil.getServiceProvider() != null) {
			mDeviceArrayAdapter = new DeviceArrayAdapter(mContext);
			mDeviceArrayAdapter.clear();

			DeviceFinder deviceFinder = mAllShareUtil.getServiceProvider().getDeviceFinder();
			ArrayList<Device> devices = deviceFinder.getDevices(Device.DeviceType.DEVICE_PROVIDER);
			
			checkedDeviceList = DeviceChecker.getDeviceCheckedList(devices);
			
			for (Device provider : checkedDeviceList) {
				if (DEBUG) {
					Log.d(TAG, "initAdapter getname: " + provider.getName());
				}
				mDeviceArrayAdapter.add(provider);
			}
			Log.d(TAG, "initAdapter : new DeviceArrayAdapter");
		} else {
			Log.d(TAG, "initListView : Opps! ServiceProvider is not connected!!");
		}
		// Setting a new adapter makes the grid redraw every row from the rebuilt list.
		mListView.setAdapter(mDeviceArrayAdapter);

	}
	
	/**
	 * Binds one device per row: its name, plus its icon taken from BitmapCache or downloaded in
	 * the background.
	 */
	public class DeviceArrayAdapter extends ArrayAdapter<Device> {
		/**
		 * These view fields are overwritten on every getView call, so they only point at the row
		 * bound most recently.
		 */
		private ImageView thumbnailView = null;
		private ProgressBar loding_progress = null;

		private TextView titleView;
		private ListInfoView progressview;

    	private LinearLayout normal = null;
    	
    	private LinearLayout lyProgressBar;
    	private LinearLayout count_layer;

		public DeviceArrayAdapter(Context context) {
			super(context, R.layout.allshare_list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, so every visibility and image below must be set
			// again on each bind.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.allshare_list, null);
			}
			normal = (LinearLayout) convertView.findViewById(R.id.normal);

			titleView = (TextView) convertView.findViewById(R.id.filename);
			progressview = (ListInfoView)convertView.findViewById(R.id.progressview);
			lyProgressBar = (LinearLayout)convertView.findViewById(R.id.lyProgressBar);
			thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
			loding_progress = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
			count_layer = (LinearLayout)convertView.findViewById(R.id.ItemCountContainer);
			thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			// The item count and progress-bar layers are always hidden and the normal layer shown,
			// whatever a recycled row showed before.
			count_layer.setVisibility(View.GONE);
			normal.setVisibility(View.VISIBLE);
			progressview.setVisibility(View.VISIBLE);
			lyProgressBar.setVisibility(View.GONE);

			Device device = getItem(position);
			if (DEBUG) {
				Log.d(TAG, ">>>>> DeviceArrayAdapter device.getName():" + device.getName());
			}
			titleView.setText(device.getName());
 
            // There are three cases: with no icon URI the thumbnail is transparent; with a cached
            // bitmap it is shown at once; otherwise a placeholder is shown while the download
            // runs.
            Uri uri = device.getIcon();
			if (uri == null) {
				Log.d(TAG, ">>>>> Opps~ DeviceArrayAdapter no thumbnail!!");
				thumbnailView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			} else {
				// The cache is keyed by the icon URI's string form.
				Bitmap bitmap = (Bitmap) BitmapCache.getBitmapCache().get(uri.toString());
				if (bitmap == null) {
					Log.d(TAG, ">>>>> DeviceArrayAdapter  downloader == null");
					thumbnailView.setImageResource(R.drawable.unknown_dms_large);
					// Runs asynchronously, so this row first shows the unknown_dms_large
					// placeholder.
					DownloadThumbnail downloader = new DownloadThumbnail(thumbnailView, uri);
					downloader.execute();					
					loding_progress.setVisibility(View.GONE);
					thumbnailView.setVisibility(View.VISIBLE);
				} else {
					thumbnailView.setImageBitmap(bitmap);
					loding_progress.setVisibility(View.GONE);
					thumbnailView.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Gives the shadow line a negative top margin, which pulls it upward by a fixed amount: one
	 * value in portrait and another in any other orientation.
	 */
	public void displayShadowLine() {
		int topmargin = 0;
		LinearLayout.LayoutParams params = null;
		int mConfigOriantation = getResources().getConfiguration().orientation;
		if (mConfigOriantation == Configuration.ORIENTATION_PORTRAIT) {
			topmargin = -1176;
		} else {
			topmargin = -696;
		}

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, topmargin, 0, 0);

		// The margin is set only once initListView has found the shadow line.
		if (shadowLayout != null) {
			shadowLayout.setLayoutParams(params);
		}
	}
	
	/**
	 * Called from onResume after the adapter is rebuilt: it moves the shadow line, applies the
	 * grid layout and then forces a redraw.
	 */
	private void initMainView() {
		displayShadowLine();
		setLayoutProperties();
		mListView.invalidate();	
	}
	
	/**
	 * The grid has one column, and its negative vertical spacing makes adjacent rows overlap.
	 */
	private void setLayoutProperties() {
		Log.d(TAG, "setLayoutProperties");

		int mColumnCnt = 1;
		mListView.setNumColumns(mColumnCnt);
		mListView.setVerticalSpacing(-14);
		mListView.setHorizontalSpacing(0);
	}
	
	/**
	 * Share-via always collapses into the overflow. Delete and search collapse too in portrait or
	 * on a QVGA screen, and otherwise are shown always, with text.
	 */
	private void showDeleteSearchMenu()
	{
		if (mShareViaMenuItem == null || mDeleteMenuItem == null || mSearchMenuItem == null)	return;

		mShareViaMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		if (isPortrait() || VideoServiceUtil.isResolutionQVGA(mContext))
		{
			mDeleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		}
		else
		{
			mDeleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}
	
	private boolean isPortrait()
	{
		Configuration mConfiguration = getResources().getConfiguration();
		int ot = mConfiguration.orientation;
		return (ot == Configuration.ORIENTATION_PORTRAIT) ? true : false;
	}
	
	/**
	 * Runs on the thread that created this view. SHOW_PROGRESS and FINISH_PROGRESS form a pair,
	 * with the second posted 3000 ms after the first.
	 */
	private Handler mProgressHandler = new Handler() {
		@Override
		public synchronized void handleMessage(Message msg) {
			int devicesize = 0;
			ArrayList<Device> devices = null;
			ArrayList<Device> checkedDeviceList = null;

			switch (msg.what) {
			case SHOW_PROGRESS: {
				String toast_msg = AllShareDeviceListView.this.getResources().getString(R.string.video_allshare_scan_started);
				Log.i(TAG, "mProgressHandler - SHOW_PROGRESS");
				Toast.makeText(AllShareDeviceListView.this.mContext, toast_msg, Toast.LENGTH_SHORT).show();
				// Only starts the scan; the devices it finds also reach the list through the
				// finder listener.
				mAllShareUtil.getServiceProvider().getDeviceFinder().refresh();

				if (DEBUG) {
					Log.i(TAG, "mProgressHandler - refresh!!!");
				}

				// give the scan time to find devices before reporting the result
				mProgressHandler.sendEmptyMessageDelayed(FINISH_PROGRESS, 3000);
				break;
			}
			case FINISH_PROGRESS: {
				Log.i(TAG, "mProgressHandler - FINISH_PROGRESS");
				initDeviceAdapter();
				// Queries the finder again with the same DeviceChecker filter to count what the
				// rebuilt list holds. For example, 0 devices gives the "no devices found" toast
				// and 2 give "devices found".
				devices = mAllShareUtil.getServiceProvider().getDeviceFinder().getDevices(Device.DeviceType.DEVICE_PROVIDER);
				checkedDeviceList = DeviceChecker.getDeviceCheckedList(devices);
				devicesize = checkedDeviceList.size();
				if (devicesize <= 0) {
					Toast.makeText(AllShareDeviceListView.this.mContext, AllShareDeviceListView.this.getResources().getString(R.string.video_allshare_no_devices_found), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AllShareDeviceListView.this.mContext, AllShareDeviceListView.this.getResources().getString(R.string.video_allshare_devices_found), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * For this page, column setup only updates how the action-bar items are shown.
	 */
	@Override
	public void initVideoListViewColumns(){
		showDeleteSearchMenu();
	}

	@Override
	public void onItemsChanged(){
	}
	
	@Override
	public void setSplitWidth() {
	}	
	
	@Override
	public void resetSearch() {
	}
	
	/**
	 * Inflates the AllShare title-bar menu into the host Activity's menu and hides the title.
	 * Delete, search and share-via start disabled, with the disabled icons.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		if (mContext instanceof Activity) {
			((Activity) mContext).getMenuInflater().inflate(R.menu.allshare_refresh_title_bar, menu);
			ActionBar actionBar = ((Activity) mContext).getActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
		}
		// The refresh item is hidden; scanning is reached through the separate scan item.
		mRefreshMenuItem =  menu.findItem(R.id.action_allshare_refresh);
		mRefreshMenuItem.setVisible(false);
		mShareViaMenuItem =  menu.findItem(R.id.action_share_inallshare);

		mDeleteMenuItem = menu.findItem(R.id.action_delete);
		mSearchMenuItem = menu.findItem(R.id.action_search);

		mMenu.findItem(R.id.action_delete).setEnabled(false);
		mMenu.findItem(R.id.action_delete).setIcon(R.drawable.tw_action_bar_icon_delete_disabled_holo_dark);
		mMenu.findItem(R.id.action_search).setEnabled(false);
		mMenu.findItem(R.id.action_search).setIcon(R.drawable.tw_action_bar_icon_search_disabled_holo_dark);
		menu.findItem(R.id.action_share_inallshare).setEnabled(false);
	}
	
	/**
	 * Only the scan item is handled here and returns true. Any other item returns false so the
	 * host can handle it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.action_allshare_scan_for_nearby_devices:
			mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.d(TAG, "onPrepareOptionsMenu");		
		if (mMenu != null)
		{
			mMenu.findItem(R.id.action_allshare_scan_for_nearby_devices).setEnabled(true);
		}
		showDeleteSearchMenu();		
	}
	
	@Override
	public void showContextPopup() {
	}
	
	
	/**
	 * Returns the inflated layout, not this view.
	 */
	@Override
	public View getView() {
		return mRoot;
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");		
	}

	/**
	 * Each resume rebuilds the device list from the finder and reapplies the layout, so devices
	 * found while paused appear.
	 */
	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		initDeviceAdapter();
		initMainView();
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause()");
	}

	@Override
	public void onStop() {
		Log.d(TAG, "onStop");		
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
	}
}
