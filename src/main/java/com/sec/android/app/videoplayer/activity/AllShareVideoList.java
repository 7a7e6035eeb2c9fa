/*
 * Shows the videos of one media provider device, chosen by the UDN string passed in the launching
 * intent. onCreate looks the device up through the service provider's DeviceFinder, builds a
 * VideoListView over it and titles the action bar with the device name; if no device is found, the
 * screen finishes at once. onResume repeats the lookup, hands the device and this observer to
 * VideoAllShareUtil and connects, and onPause undoes those steps. State reports from the utility
 * may show a dialog whose OK button closes the screen.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.DeviceFinder;
import com.sec.android.allshare.media.Provider;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.view.VideoListView;

public class AllShareVideoList extends VideoListActivity implements VideoAllShareUtil.OnAllShareDeviceChangedObserver {

    private static final String TAG = "AllShareVideoList";
    private boolean DEBUG = Feature.DEBUG;

    /**
     * Intent extra key read in onCreate to learn which provider device to browse.
     */
    static final String KEY_DEVICE_UDN = "KEY_DEVICE_UDN";
    static final String ACTION_REQUEST_MEDIA_ITEM = "allshare.intent.action.REQUEST_MEDIA_ITEM";

    private VideoAllShareUtil mAllShareUtil = null;
    /**
     * Looked up again on every onResume, so it can change or become null between resumes; null
     * makes the screen finish.
     */
    private Provider mDeviceProvider = null;
    private String mUDN = null;

    private static final int MENU_GROUP = 0;
    /**
     * Item id for the download entry, added only when Feature.A_ASF_DOWNLOAD is set and matched in
     * onOptionsItemSelected.
     */
    private static final int MENU_DOWNLOAD=100;
    public MenuItem mAllshareDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUDN = getIntent().getStringExtra(KEY_DEVICE_UDN);
        // Created once here and used without a null check by onResume, onPause and the menu, so
        // those rely on onCreate having run first.
        mAllShareUtil = VideoAllShareUtil.createInstance(this);

        DeviceFinder deviceFinder = null;
        // Without a service provider, deviceFinder stays null, so mDeviceProvider stays null and
        // the else branch below closes the screen.
        if (mAllShareUtil.getServiceProvider() != null) {
            deviceFinder = mAllShareUtil.getServiceProvider().getDeviceFinder();
            mAllShareUtil.initQueuedId();
        }

        if (deviceFinder != null) {
            // The cast relies on a DEVICE_PROVIDER lookup giving back a Provider.
            mDeviceProvider = (Provider)deviceFinder.getDevice(mUDN, Device.DeviceType.DEVICE_PROVIDER);
        }

        if (mDeviceProvider != null) {
            String mTitle = mDeviceProvider.getName();

            // Builds the list only if none exists yet, passing the found provider so the view
            // lists that device's content.
            if (mVideoList == null) {
                mVideoList = new VideoListView(this, mDeviceProvider, 11, -1);
            }

            getActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO|ActionBar.DISPLAY_HOME_AS_UP|
                    ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_SHOW_CUSTOM|
                    ActionBar.DISPLAY_SHOW_TITLE);

            getActionBar().setTitle(mTitle);
            setContentView(mVideoList.getView());
        } else {
            if(DEBUG)
                Log.d(TAG, "onCreate"+" "+ " mProvider is null ");
            // Without a device there is nothing to list, so the activity closes instead of showing
            // an empty screen.
            ListFinish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handler runs for every item, but its result is ignored; the switch below
        // alone decides the return value.
        super.onOptionsItemSelected(item);
        boolean ret = true;
        switch (item.getItemId()) {
        case MENU_DOWNLOAD:
            // Opens SelectVideoList with the extra fromAllshareDownload set to true.
            Intent mDownloadActivity = new Intent(mContext, SelectVideoList.class);
            mDownloadActivity.putExtra("fromAllshareDownload", true);
            mContext.startActivity(mDownloadActivity);
            break;
        case android.R.id.home:
            ListFinish();
            break;
        default:
            // Unhandled ids return false so the framework can pass them on.
            ret = false;
            break;
        }
        return ret;
    }

    /**
     * Repeats the device lookup because the device may have appeared or gone while paused; the
     * provider and observer are handed over before connectAllShareFwk, and onPause clears them in
     * the reverse order.
     */
    protected void onResume() {
        DeviceFinder deviceFinder = null;
        if (mAllShareUtil.getServiceProvider() != null) {
            deviceFinder = mAllShareUtil.getServiceProvider().getDeviceFinder();
        }

        if (deviceFinder != null) {
            mDeviceProvider = (Provider)deviceFinder.getDevice(mUDN, Device.DeviceType.DEVICE_PROVIDER);
        }
        // A null provider is passed on here too, before the check below closes the screen.
        mAllShareUtil.setCurrentProvider(mDeviceProvider);
        mAllShareUtil.setOnAllShareDeviceChangedObserver(this);
        mAllShareUtil.connectAllShareFwk();

        if (mDeviceProvider == null) {
            if(DEBUG)
                Log.d(TAG, "onResume"+" "+ " mProvider is null ");
            ListFinish();
        }
        // super.onResume must still be called on every path, including after ListFinish, or the
        // framework raises an error.
        super.onResume();
    }

    protected void onPause() {
        // Undoes onResume: the observer is cleared, the connection dropped, then the current
        // provider reset to null.
        mAllShareUtil.clearObserver();
        mAllShareUtil.disConnectAllShareFwk();
        mAllShareUtil.setCurrentProvider(null);
        super.onPause();
    }

    /**
     * Closes the screen only when mContext is an Activity; otherwise it does nothing.
     */
    private void ListFinish() {
        if(DEBUG)
            Log.d(TAG, "ListFinish");
        if (mContext instanceof Activity) {
            ((Activity)mContext).finish();
       }
    }

    /**
     * Only key 7 is handled. Values 100 to 111 pick the no-player message and 116 the
     * no-contents-location message. Any other value leaves errorMsg at -1, so no dialog is shown;
     * for example, key 7 with value 105 shows video_allshare_no_player.
     */
    public void onAllShareStateChanged(int key, int value) {
        if (DEBUG) {
            Log.d(TAG, "onAllShareStateChanged() - " + key + ", " + value);
        }
        int errorMsg = -1;

        switch (key) {
        case 7:
            switch (value) {
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                    errorMsg = R.string.video_allshare_no_player;
                    break;
                case 116:
                    errorMsg = R.string.video_allshare_no_contents_location;
                    break;
            }

            if (errorMsg != -1) {
                // The cast requires mContext to be an Activity. Pressing OK closes the screen
                // through ListFinish and then dismisses the dialog.
                AlertDialog dialog = new AlertDialog.Builder((Activity)mContext)
                        .setMessage(errorMsg)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ListFinish();
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }

            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // MENU_GROUP, which is 0, also serves as the item's order value.
        if (Feature.A_ASF_DOWNLOAD) {
            menu.add(MENU_GROUP, MENU_DOWNLOAD, MENU_GROUP,
                getString(R.string.menu_download)).setIcon(R.drawable.ic_menu_download);
        }
        return super.onCreateOptionsMenu(menu);
    }

}
