/*
 * Shows a dialog for choosing where the current video plays: this device, an AllShare (DLNA)
 * renderer, or a Wi-Fi Display sink found through Wi-Fi P2P. createDevicePopUp picks a search
 * mode, starts discovery, pauses playback and builds the rows. makeChangePlayerList fills
 * mArrayList with rows and mCheckDeviceIndex with the matching player type at the same index,
 * always putting the current player first. While the dialog shows, peer broadcasts and the Refresh
 * button rebuild those lists. A tap passes the row index to handleChangePlayer, which moves
 * playback, and dismissal stops discovery and resumes playback. Renderer icons given as a Uri are
 * downloaded on background threads into a name-keyed cache and shown on the next adapter refresh.
 */
package com.sec.android.app.videoplayer.popup;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.allshare.Device;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.MovieStoreInfo;
import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.VideoWFDUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Implementing PeerListListener lets the receiver pass this object to requestPeers, so peer lists
 * arrive in onPeersAvailable.
 */
public class VideoChangePlayerPopup implements IVideoPopup, WifiP2pManager.PeerListListener {

    private static final String TAG = "VideoChangePlayerPopup";

    /**
     * Shared by createInstance; it keeps the IVideoApp, context and utilities of the caller that
     * created it, and is replaced when a caller with a different context asks for it.
     */
    private static VideoChangePlayerPopup mInstance = null;
    private Context mContext = null;
    private IVideoApp mApp = null;
    private VideoServiceUtil mServiceUtil = null;
    private AlertDialog mDialog = null;
    private VideoAllShareUtil mAllShareUtil = null;
    private DeviceListAdapter deviceListAdapter = null;
    /**
     * Rows shown in the dialog, cleared and refilled in place by makeChangePlayerList; the adapter
     * wraps this same list, so a refill followed by notifyDataSetChanged updates the view.
     */
    private ArrayList<DeviceItem> mArrayList = null;
    private List<Device> mAsfDeviceList = null;
    private final IntentFilter mIntenrFilter = new IntentFilter();
    private VideoWFDUtil mWFDUtil = null;

    /**
     * Parallel to mArrayList: entry i holds MY_DEVICE, ASF_DEVICE or WFD_DEVICE for row i, and
     * handleChangePlayer reads it to decide how to switch; a new list is made each time the popup
     * opens.
     */
    private ArrayList<Integer> mCheckDeviceIndex = null;

    /**
     * Name of the remote player last chosen; makeChangePlayerList shows it in the first row and
     * skips the matching WFD sink further down.
     */
    private String mConnectDeviceName = null;

    /**
     * Position of the chosen renderer in the AllShare device list, or -1 when no name matched;
     * used for the first row's icon during AllShare playback.
     */
    private int mSelectedAsfDeviceIndex = -1;
    /**
     * Set once the user taps a row and reset when the popup opens; while set, peer callbacks and
     * list updates do nothing, so the rows cannot change during the switch.
     */
    private boolean mSelectedItem = false;
    private static final int MY_DEVICE = 0;
    private static final int ASF_DEVICE = 1;
    private static final int WFD_DEVICE = 2;
    /**
     * Search modes, also used as indexes into searchMode for logging; searchDLNAdisplay and
     * searchWifidisplay derive which discoveries are active from the current mode.
     */
    private static final int SEARCH_NONE = 0;
    private static final int SEARCH_DLNA_WFD = 1;
    private static final int SEARCH_DLNA = 2;
    private static final int SEARCH_WFD = 3;
    private ProgressBar mRefreshProgressBar = null;
    private static final int UPDATE_DEVICE_ICON = 1;
    /**
     * With these values the refresh runnable runs once a second and finishes after its countdown
     * reaches zero.
     */
    public static final int REFRESH_DELAY = 1000;
    public static final int REFRESH_TIME = 5000;
    /**
     * Remaining refresh countdown in milliseconds; set to REFRESH_TIME when Refresh is pressed and
     * again when the countdown ends.
     */
    public int mRefreshingCheckTime;

    /**
     * Registered in onShow only when WFD search is on; both handled actions ask Wi-Fi P2P for the
     * current peers, which come back in onPeersAvailable.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "BroadCast Received Action : " + action);

            if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                if (mWFDUtil.getWifiManger() != null) {
                    mWFDUtil.getWifiManger().requestPeers(mWFDUtil.getP2pChannel(),
                            VideoChangePlayerPopup.this);
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                Log.i(TAG, " onReceive << WIFI_P2P_CONNECTION_CHANGED_ACTION");
                // Peers are requested on a connection change only once the P2P link reports
                // connected and the P2P manager exists.
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if ((networkInfo.isConnected()) && (mWFDUtil.getWifiManger() != null)) {
                    if (mWFDUtil.getCurrentWifiP2pDevice() != null) {
                        setLastConnectedDeviceInfo(mWFDUtil.getCurrentWifiP2pDevice());
                    }
                    mWFDUtil.getWifiManger().requestPeers(mWFDUtil.getP2pChannel(),
                            VideoChangePlayerPopup.this);
                }
            }
        }

        private void setLastConnectedDeviceInfo(WifiP2pDevice device) {
        }
    };

    private Handler mHandler = new Handler();
    private int mSelectedPlayer = MY_DEVICE;
    private DisplayManager mExternalDisplayManager = null;

    /**
     * Worked example with REFRESH_TIME 5000 and REFRESH_DELAY 1000: the first run at 1s takes the
     * count to 4000, runs at 2, 3, 4 and 5s bring it to 0, and the run at 6s rebuilds the rows,
     * hides the spinner and resets the count, so a refresh shows the spinner for about six
     * seconds.
     */
    Runnable mRefreshing = new Runnable() {

        @Override
        public void run() {
            if (mRefreshingCheckTime <= 0) {
                // stop refreshing!
                if (mAllShareUtil != null) {
                    // The AllShare list is fetched again before the rows are rebuilt, so they show
                    // what discovery found during the countdown.
                    mAllShareUtil.updateDeviceList();
                }
                makeChangePlayerList();
                updateChangePlayerView();
                deviceListAdapter.notifyDataSetChanged();
                mRefreshProgressBar.setVisibility(View.GONE);
                mHandler.removeCallbacks(mRefreshing);
                mRefreshingCheckTime = REFRESH_TIME;
            } else {
                mRefreshingCheckTime -= REFRESH_DELAY;
                mHandler.postDelayed(mRefreshing, REFRESH_DELAY);
            }
        }
    };

    /**
     * Recomputed each time createDevicePopUp opens the dialog; the listeners and runnables read it
     * later, and it does not change while the dialog is up.
     */
    private int mSearchMode = SEARCH_DLNA;
    private LinearLayout mDeviceLayout = null;
    /**
     * Labels indexed by the SEARCH_* values, used only in the log line of createDevicePopUp.
     */
    private String[] searchMode = {
            "NONE",
            "DLNA+WFD",
            "DLNA",
            "WFD"
    };

    /**
     * Wi-Fi Direct category icons: a device category n from 1 to 11 uses entry n-1, while a
     * missing or out-of-range category uses entry 9.
     */
    static private final int[] sDeviceTypeImages = {
            R.drawable.ic_wifi_direct_computer,
            R.drawable.ic_wifi_direct_input_device,
            R.drawable.ic_wifi_direct_printer,
            R.drawable.ic_wifi_direct_camera,
            R.drawable.ic_wifi_direct_storage,
            R.drawable.ic_wifi_direct_network_infra,
            R.drawable.ic_wifi_direct_displays,
            R.drawable.ic_wifi_direct_multimedia,
            R.drawable.ic_wifi_direct_game_deivces,
            R.drawable.ic_wifi_direct_telephone,
            R.drawable.ic_wifi_direct_audio
    };

    /**
     * Scratch value holding the last parsed device category during icon selection.
     */
    private int mDeviceType;

    /**
     * Undoes what createDevicePopUp started: stops P2P discovery and unregisters the receiver
     * under the same WFD condition that registered it in onShow, resumes playback paused under
     * TAG, and clears both dialog references so the next call builds a new dialog.
     */
    private final transient DialogInterface.OnDismissListener dismissListener =
            new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (searchWifidisplay()) {
                        mWFDUtil.stopWifiPeerDiscovery();
                        unregisterReceiver();
                    }
                    mHandler.removeCallbacks(mRefreshing);
                    mDeviceIconUpdateHandler.removeMessages(UPDATE_DEVICE_ICON);
                    mServiceUtil.resumeBy(TAG);
                    mServiceUtil.mAlertDialog = null;
                    mDialog = null;
                }
            };

    /**
     * Icon cache keyed by device name; a null value marks a download already started, so
     * createDeviceIconThread does not start a second one for that name.
     */
    private HashMap<String, Drawable> mDeviceIcon = new HashMap<String, Drawable>();
    private Thread mGetDeviceIconThread = null;
    /**
     * Bound to the thread that created the popup; icon threads send UPDATE_DEVICE_ICON here
     * instead of touching the adapter themselves.
     */
    private final Handler mDeviceIconUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DEVICE_ICON: {
                    Log.d(TAG, "mDeviceIconUpdateHandler : received UPDATE_DEVICE_ICON");
                    deviceListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    public VideoChangePlayerPopup(IVideoApp app) {
        mApp = app;
        mContext = app.getAppContext();
        mServiceUtil = app.getUtil().getServiceUtil();
        mAllShareUtil = mApp.getAllShareUtil();
        mWFDUtil = app.getUtil().getWFDUtil();
    }

    /**
     * Lazy singleton: later calls with the same app context return the same popup, while a
     * different context gets a new one.
     */
    public static VideoChangePlayerPopup createInstance(IVideoApp app) {
        if ((mInstance == null) || (mInstance.mContext != app.getAppContext())) {
            mInstance = new VideoChangePlayerPopup(app);
        }
        return mInstance;
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * A cancelled dialog is also dismissed, so cancel ends in the same dismissListener cleanup as
     * dismiss.
     */
    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public int getID() {
        return 0;
    }

    /**
     * Called from onShow only when WFD search is active; dismissListener unregisters under the
     * same condition, keeping registration and unregistration paired.
     */
    public void registerReceiver() {
        mIntenrFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        mIntenrFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        mContext.registerReceiver(mReceiver, mIntenrFilter);
    }

    public void unregisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Peer-list callback from requestPeers; it does nothing once a row has been tapped, otherwise
     * it refreshes the shared WFD device list and redraws the rows.
     */
    public void onPeersAvailable(WifiP2pDeviceList peers) {

        Log.d(TAG, "onPeersAvailable.");

        if (!mSelectedItem) {
            // The list is cleared even while a WFD session is up, and only refilled when none is,
            // so during a session no other sinks are offered.
            mWFDUtil.getDeviceList().clear();
            if (!mWFDUtil.isWfdConnected()) {
                for (WifiP2pDevice dev : peers.getDeviceList()) {
                    // Kept peers must be display-capable, not busy and in the AVAILABLE state.
                    if (mWFDUtil.isWifiDisplayDevice(dev) && !mWFDUtil.isWifiBusy(dev)) {
                        Log.d(TAG, "onPeersAvailable. Find Device Name - " + dev.deviceName);
                        LogS.d(TAG, " Address - " + dev.deviceAddress);

                        if (dev.status == WifiP2pDevice.AVAILABLE) {
                            mWFDUtil.getDeviceList().add(dev);
                        }
                    }
                }
            }
            updateChangePlayerList();
        }
    }

    /**
     * Rebuilds only while the dialog is showing, the rows and adapter exist and nothing has been
     * picked; the notification is posted through the activity so the adapter is always touched on
     * the UI thread, which requires mContext to be a MoviePlayer.
     */
    public void updateChangePlayerList() {

        if ((mDialog != null) && mDialog.isShowing() && (mArrayList != null) &&
                (deviceListAdapter != null) && !mSelectedItem) {
            makeChangePlayerList();
            updateChangePlayerView();
            ((MoviePlayer) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    deviceListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The empty-list layout appears only when there are no rows and, with DLNA search on, no
     * AllShare devices either.
     */
    private void updateChangePlayerView() {

        if ((mArrayList.size() > 0) || (searchDLNAdisplay() && (mAsfDeviceList.size() > 0))) {
            mDeviceLayout.setVisibility(View.GONE);
        } else {
            mDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row order is fixed: the current player first (the adapter draws row 0 as selected), then My
     * device when playback is remote, then AllShare renderers, then WFD sinks. Example: playing on
     * renderer A with renderers A, B, C and one sink found gives rows A, My device, B, C, sink
     * with types ASF, MY, ASF, ASF, WFD. Every add to mArrayList is paired with an add to
     * mCheckDeviceIndex.
     */
    private void makeChangePlayerList() {

        if (mArrayList == null) {
            mArrayList = new ArrayList<DeviceItem>();
        }
        mArrayList.clear();
        // mCheckDeviceIndex is created in createDevicePopUp before the first call to this method.
        mCheckDeviceIndex.clear();
        if (searchDLNAdisplay()) {
            mAsfDeviceList = mAllShareUtil.getDeviceList();
            Log.d(TAG, "makeChangePlayerList. AsfdeviceCnt : [" + mAsfDeviceList.size() + "]");
        }

        // AllShare playback is checked before a WFD session when choosing the first row.
        if (searchDLNAdisplay() && mAllShareUtil.isAllSharePlayMode()) {
            mSelectedPlayer = ASF_DEVICE;
            if (mAsfDeviceList.size() > 0) {
                mArrayList.add(new DeviceItem(mConnectDeviceName, mAsfDeviceList
                        .get(mSelectedAsfDeviceIndex).getIcon()));
            } else {
                // With no AllShare devices listed, the first row falls back to the displays
                // category icon.
                mArrayList.add(new DeviceItem(mConnectDeviceName, mContext.getResources()
                        .getDrawable(sDeviceTypeImages[6])));
            }
            mArrayList.add(new DeviceItem(mContext.getString(R.string.my_device), mContext
                    .getResources().getDrawable(R.drawable.allshare_mydevice)));
            // device type
            mCheckDeviceIndex.add(mSelectedPlayer);
            mCheckDeviceIndex.add(MY_DEVICE);
        } else {
            // For a WFD session the sink's name is read from the WFD manager only when none is
            // stored yet, then kept in mConnectDeviceName.
            if (mWFDUtil.isWfdConnected()) {
                mSelectedPlayer = WFD_DEVICE; // wfd
                if (mConnectDeviceName == null) {
                    mConnectDeviceName = mWFDUtil.getWfdManager().getDisplayDeviceName();
                }

                String primaryDeviceType = null;
                boolean isDisplayDevice = false;

                String tokens[] = null;
                Drawable wfdIcon;

                mExternalDisplayManager =
                        (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);

                // 3: connected display
                if (mExternalDisplayManager.getConnectedDisplayInfo(3) != null) {
                    primaryDeviceType = mExternalDisplayManager.getConnectedDisplayInfo(3);
                    isDisplayDevice = true;
                }

                if (isDisplayDevice) {
                    tokens = primaryDeviceType.split("-");
                }
                // The first dash-separated token is the device category: a value starting "7-"
                // gives mDeviceType 7 and icon entry 6, while no display info or a category
                // outside 1..11 gives entry 9.
                if (tokens == null || tokens.length < 1) {
                    wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
                } else {
                    mDeviceType = Integer.parseInt(tokens[0]);
                    if ((mDeviceType >= 1) && (mDeviceType < 12)) {
                        wfdIcon = mContext.getResources().getDrawable(
                                sDeviceTypeImages[mDeviceType - 1]);
                    } else {
                        wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
                    }
                }

                mArrayList.add(new DeviceItem(mConnectDeviceName, wfdIcon));
                mArrayList.add(new DeviceItem(mContext.getString(R.string.my_device), mContext
                        .getResources().getDrawable(R.drawable.allshare_mydevice)));
                // device type
                mCheckDeviceIndex.add(mSelectedPlayer);
                mCheckDeviceIndex.add(MY_DEVICE);
            } else {
                // During local playback the only fixed row is My device, and it is the selected
                // one.
                mSelectedPlayer = MY_DEVICE;
                mArrayList.add(new DeviceItem(mContext.getString(R.string.my_device), mContext
                        .getResources().getDrawable(R.drawable.allshare_mydevice)));
                // device type
                mCheckDeviceIndex.add(mSelectedPlayer);
            }
        }

        // While a renderer is playing, the others are listed by name only and the selected one is
        // skipped because it already fills the first row; otherwise every renderer is listed with
        // its own icon.
        if (searchDLNAdisplay()) { // allshare devices
            if (mSelectedPlayer == ASF_DEVICE) {
                for (int i = 0; i < mAsfDeviceList.size(); i++) {
                    // When no selected device is known, this condition is true for every entry, so
                    // no renderer rows are added in this branch.
                    if ((mAllShareUtil.getSelectedDevice() == null) || (mAllShareUtil
                            .getSelectedDevice().getID().equals(mAsfDeviceList.get(i).getID()))) {
                        continue;
                    }
                    LogS.d(TAG, "makeChangePlayerList. (" + i + ") getName : ["
                            + mAsfDeviceList.get(i).getName() + "]");
                    mArrayList.add(new DeviceItem(mAsfDeviceList.get(i).getName()));
                    mCheckDeviceIndex.add(ASF_DEVICE);
                }
            } else {
                for (int i = 0; i < mAsfDeviceList.size(); i++) {
                    LogS.d(TAG, "makeChangePlayerList. (" + i + ") getName : ["
                            + mAsfDeviceList.get(i).getName() + "]");
                    mArrayList.add(new DeviceItem(mAsfDeviceList.get(i).getName(), mAsfDeviceList
                            .get(i).getIcon()));
                    mCheckDeviceIndex.add(ASF_DEVICE);
                }
            }
        }

        // Sinks come from the list onPeersAvailable fills; a sink with an empty name is labelled
        // by its address, the same rule handleChangePlayer uses to find it again.
        if (searchWifidisplay()) { // wfdiplay devices
            String tokens[] = null;
            for (int i = 0; i < mWFDUtil.getDeviceList().size(); i++) {
                String wfdName;
                if (TextUtils.isEmpty(mWFDUtil.getDeviceList().get(i).deviceName)) {
                    LogS.d(TAG, "makeChangePlayerList. (" + i + ") getName : ["
                            + mWFDUtil.getDeviceList().get(i).deviceAddress + "]");
                    wfdName = mWFDUtil.getDeviceList().get(i).deviceAddress;
                } else {
                    LogS.d(TAG, "makeChangePlayerList. (" + i + ") getName : ["
                            + mWFDUtil.getDeviceList().get(i).deviceName + "]");
                    wfdName = mWFDUtil.getDeviceList().get(i).deviceName;
                }
                // The connected sink already fills the first row, so it is not listed twice.
                if ((mSelectedPlayer == WFD_DEVICE) && wfdName.equals(mConnectDeviceName)) {
                    continue;
                }

                // Each sink's icon follows the same category rule as the connected display:
                // category n in 1..11 gives entry n-1, anything else entry 9, and a missing
                // primaryDeviceType is logged and also gets entry 9.
                if (mWFDUtil.getDeviceList().get(i).primaryDeviceType != null) {
                    tokens = mWFDUtil.getDeviceList().get(i).primaryDeviceType.split("-");
                }
                Drawable wfdIcon;
                if ((mWFDUtil.getDeviceList().get(i).primaryDeviceType != null)
                        && (tokens.length >= 1)) {
                    mDeviceType = Integer.parseInt(tokens[0]);
                    if ((mDeviceType >= 1) && (mDeviceType < 12)) {
                        wfdIcon = mContext.getResources().getDrawable(
                                sDeviceTypeImages[mDeviceType - 1]);
                    } else {
                        wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
                    }
                } else {
                    Log.e(TAG, "makeChangePlayerList. Malformed primaryDeviceType");
                    wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
                }
                mArrayList.add(new DeviceItem(wfdName, wfdIcon));
                mCheckDeviceIndex.add(WFD_DEVICE);
            }
        }
    }

    /**
     * DLNA+WFD and DLNA modes both search AllShare renderers.
     */
    private boolean searchDLNAdisplay() {
        return ((mSearchMode == SEARCH_DLNA_WFD) || (mSearchMode == SEARCH_DLNA));
    }

    /**
     * DLNA+WFD and WFD modes search Wi-Fi Display sinks; SEARCH_NONE enables neither, leaving only
     * the fixed rows.
     */
    private boolean searchWifidisplay() {
        return ((mSearchMode == SEARCH_DLNA_WFD) || (mSearchMode == SEARCH_WFD));
    }

    /**
     * Opens only when no dialog is showing, AllShare is available and the activity is not
     * finishing. The search mode is set first
     * because discovery setup, makeChangePlayerList and the listeners all read it, and
     * mCheckDeviceIndex must exist before the first makeChangePlayerList.
     */
    public void createDevicePopUp() {
        LogS.d(TAG, "createDevicePopUp. E");

        if (((mDialog == null) || !mDialog.isShowing()) && (mAllShareUtil != null)
                && !((MoviePlayer) mContext).isFinishing()) {
            // Mode table: with a P2P link already up only DLNA is searched (NONE for store content
            // with cast support); otherwise both are searched (only WFD for such content).
            if (mWFDUtil.isP2pConnected()) {
                mSearchMode = SEARCH_DLNA;
                if (mServiceUtil.getSchemeType().isMovieStoreContent()
                        && MovieStoreInfo.isAllShareCastSupport()) {
                    mSearchMode = SEARCH_NONE;
                }
            } else {
                mSearchMode = SEARCH_DLNA_WFD;
                if (mServiceUtil.getSchemeType().isMovieStoreContent()
                        && MovieStoreInfo.isAllShareCastSupport()) {
                    mSearchMode = SEARCH_WFD;
                }
            }
            LogS.d(TAG, "createDevicePopUp. mSearchMode : " + searchMode[mSearchMode]);
            mSelectedItem = false;
            if (searchWifidisplay()) {
                mWFDUtil.setUpWifiManager();
                mWFDUtil.setUpWfdService();
                mWFDUtil.startScanDevice();
            }

            if (searchDLNAdisplay()) {
                mAllShareUtil.updateDeviceList();
            }

            mCheckDeviceIndex = new ArrayList<Integer>();

            // Playback is paused under TAG; dismissListener resumes it with the same tag.
            if (mServiceUtil != null) {
                mServiceUtil.pauseBy(TAG);
            }
            ListView mDeviceListView;
            AlertDialog.Builder deviceDialog = new AlertDialog.Builder(mContext);

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View bodyLayout = inflater.inflate(R.layout.videoplayer_change_player, null);
            mDeviceListView = (ListView) bodyLayout.findViewById(R.id.device_list);

            if (mDeviceLayout != null) {
                mDeviceLayout.removeView(mDeviceLayout);
            }
            mDeviceLayout = (LinearLayout) bodyLayout.findViewById(R.id.no_device_layout);

            deviceDialog.setTitle(mContext.getString(R.string.video_allshare_change_player));
            deviceDialog.setView(bodyLayout);

            View headerLayout = inflater.inflate(R.layout.allshare_popup_title, null);
            mRefreshProgressBar = (ProgressBar) headerLayout
                    .findViewById(R.id.allshare_refresh_progressbar);
            mRefreshProgressBar.setVisibility(View.GONE);

            makeChangePlayerList();
            updateChangePlayerView();
            // The adapter is created after the rows are built and wraps mArrayList itself, so
            // later refills show through notifyDataSetChanged.
            deviceListAdapter = new DeviceListAdapter(mContext, mArrayList);

            // The header holds the refresh spinner, is not selectable and shifts every row's click
            // position by one.
            mDeviceListView.addHeaderView(headerLayout, null, false);
            mDeviceListView.setAdapter(deviceListAdapter);

            // dialog items
            mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // which counts the header: 0 is the header, 1 is the current player, which only
                // dismisses, and larger values select row which-1, so which 3 uses entry 2 of
                // mArrayList and mCheckDeviceIndex. mSelectedItem is set first so peer callbacks
                // stop rebuilding the rows during the switch.
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

                    if (which != 0) {
                        LogS.d(TAG, "createDevicePopUp. onItemClick. which : " + (which - 1));
                        mSelectedItem = true;
                        if (which > 1) {
                            handleChangePlayer(which - 1);
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                }
            });

            // The null listener is replaced in onShow by a click listener on the button itself,
            // which keeps the dialog open when Refresh is pressed.
            deviceDialog.setPositiveButton(R.string.refresh, null);

            // Button 2
            deviceDialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            deviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                // Returns true for every key, so the dialog consumes all key events; power and key
                // 122 dismiss on release and lock the main video view, while back and escape only
                // dismiss.
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_POWER:
                        case 122:
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                LogS.d(TAG, "createDevicePopUp. onKey 122/KEYCODE_POWER");
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if ((mContext instanceof MoviePlayer) && mApp != null) {
                                    mApp.getMainVideoView().changeLockStatus(true);
                                }
                            }
                            break;

                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            if ((event.getAction() == KeyEvent.ACTION_UP) && (dialog != null)) {
                                dialog.dismiss();
                            }
                            break;

                        default:
                            break;
                    }
                    return true;
                }
            });

            // dismissListener nulls mDialog, so normally a fresh dialog holding the views just
            // inflated is created here.
            if (mDialog == null) {
                mDialog = deviceDialog.create();
            }

            // Dialog buttons exist only after the dialog is shown, so the Refresh handler is
            // attached here, together with the receiver registration.
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    if (searchWifidisplay()) {
                        registerReceiver();
                    }

                    mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LogS.d(TAG, "createDevicePopUp onClick");
                                    // Restart Search
                                    if (searchDLNAdisplay()) {
                                        mAllShareUtil.refreshDeviceList();
                                    }
                                    if (searchWifidisplay()) {
                                        mWFDUtil.startScanDevice();
                                    }

                                    mRefreshProgressBar.setVisibility(View.VISIBLE);

                                    mRefreshingCheckTime = REFRESH_TIME;
                                    // Any pending countdown is removed before posting a new one,
                                    // so repeated taps restart a single countdown instead of
                                    // running two.
                                    mHandler.removeCallbacks(mRefreshing);
                                    mHandler.postDelayed(mRefreshing, REFRESH_DELAY);
                                }
                            });
                }
            });
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setOnDismissListener(dismissListener);

            if (!((MoviePlayer) mContext).isFinishing()) {
                mDialog.show();
            }
            if (mServiceUtil != null) {
                mServiceUtil.mAlertDialog = mDialog;
            }
        }
    }

    /**
     * which indexes mArrayList and mCheckDeviceIndex (the click position minus one); the row's
     * player type picks the switch, and its name is matched back to a device.
     */
    public void handleChangePlayer(int which) {
        LogS.d(TAG, "handleChangePlayer");
        // Back to this device: WFD play mode is turned off, then AllShare playback is ended or,
        // failing that, any WFD session is terminated.
        if (mCheckDeviceIndex.get(which) == MY_DEVICE) {
            Log.d(TAG, "handleChangePlayer. MY_DEVICE");
            mWFDUtil.setWFDPlayMode(false);
            if ((mAllShareUtil != null) && mAllShareUtil.isAllSharePlayMode()) {
                mAllShareUtil.playViaDevice();
            } else if (mWFDUtil.isWfdConnected()) {
                mWFDUtil.getWfdManager().setWfdTerminate();
            }
        } else if (mCheckDeviceIndex.get(which) == ASF_DEVICE) {
            // Moving to a renderer always ends a WFD session first.
            Log.d(TAG, "handleChangePlayer. ASF_DEVICE");
            mWFDUtil.setWFDPlayMode(false);
            if (mWFDUtil.isWfdConnected()) {
                mWFDUtil.getWfdManager().setWfdTerminate();
            }
            if (mAllShareUtil != null) {
                List<Device> deviceListTemp = mAllShareUtil.getDeviceList();

                mSelectedAsfDeviceIndex = -1;
                // Stored so the chosen renderer fills the first row the next time the list is
                // built.
                mConnectDeviceName = String.format("%s", mArrayList.get(which).getDeviceName());
                LogS.d(TAG, "handleChangePlayer. mConnectDeviceName : " + mConnectDeviceName);

                for (int i = 0; i < deviceListTemp.size(); i++) {
                    if (mArrayList.get(which).getDeviceName()
                            .equals(deviceListTemp.get(i).getName())) {
                        mSelectedAsfDeviceIndex = i;
                        break;
                    }
                }

                // When the row's name is no longer in the AllShare list, the player state is set
                // to 0 and playback returns to this device.
                if (mSelectedAsfDeviceIndex < 0) {
                    mAllShareUtil.setPlayerState(0);
                    mAllShareUtil.playViaDevice();
                    return;
                }

                // From another renderer, its position is read before the old player is released
                // and playback resumes at that position on the new one; from local playback, the
                // local position is read and the local player stopped before the renderer starts
                // there.
                if (mAllShareUtil.isAllSharePlayMode()) {
                    // DMR to DMR
                    long mDMRCurrentPosition = mAllShareUtil.getCurrentPosition();
                    mAllShareUtil.releaseAVPlayer();
                    mAllShareUtil.setSelectedDevice(mSelectedAsfDeviceIndex);
                    mAllShareUtil.playViaAllShare(mDMRCurrentPosition, true);
                } else {
                    // Local to DMR
                    int curPosition = 0;
                    if (mServiceUtil != null) {
                        curPosition = mServiceUtil.getCurrentPosition();
                        VideoServiceUtil.mNeedtoStopMediaPlayer = true;
                        mServiceUtil.stop();
                    }
                    mAllShareUtil.setSelectedDevice(mSelectedAsfDeviceIndex);
                    mAllShareUtil.playViaAllShare(curPosition, true);
                }
            }
        } else if (mCheckDeviceIndex.get(which) == WFD_DEVICE) {
            // wfd device selected
            Log.d(TAG, "handleChangePlayer. WFD_DEVICE");
            // Leaving AllShare for WFD: the activity is notified with state 6 and the AllShare
            // resume info restored before the AV player is released.
            if (mAllShareUtil.isAllSharePlayMode()) {
                ((MoviePlayer) mContext).onAllShareStateChanged(6, 0);
                mAllShareUtil.restoreResumeInfo();
                mAllShareUtil.releaseAVPlayer();
            }

            // for device UI
            mConnectDeviceName = String.format("%s", mArrayList.get(which).getDeviceName());
            LogS.d(TAG, "handleChangePlayer. mConnectDeviceName : " + mConnectDeviceName);
            // The sink is found by the same rule the list used for its label, address when the
            // name is empty and name otherwise; the first match starts the connection, and no
            // match starts nothing.
            for (int i = 0; i < mWFDUtil.getDeviceList().size(); i++) {
                if (TextUtils.isEmpty(mWFDUtil.getDeviceList().get(i).deviceName)) { // no name
                    if (mArrayList.get(which).getDeviceName()
                            .equals(mWFDUtil.getDeviceList().get(i).deviceAddress)) {
                        startWifiDisplayTo(mWFDUtil.getDeviceList().get(i));
                        return;
                    }
                } else {
                    if (mArrayList.get(which).getDeviceName()
                            .equals(mWFDUtil.getDeviceList().get(i).deviceName)) {
                        startWifiDisplayTo(mWFDUtil.getDeviceList().get(i));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Records dev as the current device; only when the P2P manager exists does it start the
     * automatic connection, turn WFD play mode on and notify the activity with 998 and the sink's
     * category, 0 without a primaryDeviceType, so a type starting "7-" passes 7.
     */
    private void startWifiDisplayTo(WifiP2pDevice dev) {

        LogS.d(TAG, "startWifiDisplayTo");

        mWFDUtil.setCurrentWifiP2pDevice(dev);

        if ((mWFDUtil.getWifiManger() != null)) {
            LogS.d(TAG, "startWifiDisplayTo without ui");
            mWFDUtil.autoConnecting();
            mWFDUtil.setWFDPlayMode(true);

            int devDongle = 0;

            if (dev.primaryDeviceType != null) {
                String tokens[] = dev.primaryDeviceType.split("-");
                devDongle = Integer.parseInt(tokens[0]);
            }

            ((MoviePlayer) mContext).onAllShareStateChanged(998, devDongle);
        }
    }

    /**
     * Drops every pending runnable and message, including a running refresh countdown and queued
     * icon updates.
     */
    public void releaseView() {
        mHandler.removeCallbacksAndMessages(null);
        mDeviceIconUpdateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts at most one download per device name, because the null placeholder is stored before
     * the thread starts; a failed download leaves the placeholder, so that name is not fetched
     * again by this popup instance.
     */
    public void createDeviceIconThread(final DeviceItem item) {
        if (reserveDeviceIconName(item.getDeviceName())) {
            mGetDeviceIconThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread; only the cache write and the handler message reach
                    // the UI side.
                    Drawable icon = setDeviceIcon(item.getDeviceIconUri());
                    if (icon != null) {
                        synchronized (mDeviceIcon) {
                            mDeviceIcon.put(item.getDeviceName(), icon);
                        }
                        mDeviceIconUpdateHandler.sendMessage(mDeviceIconUpdateHandler
                                .obtainMessage(UPDATE_DEVICE_ICON));
                    }
                }
            });
            mGetDeviceIconThread.start();
        }
    }

    /**
     * Downloads the image at the Uri with a blocking HTTP GET and returns it scaled to 48x48
     * pixels; returns null for a null Uri, a non-200 status, a missing entity or any exception,
     * and is only called from the icon thread.
     */
    private Drawable setDeviceIcon(Uri deviceIconUri) {
        Drawable icon = null;
        InputStream iconStream = null;
        AndroidHttpClient client = null;
        HttpResponse response = null;
        HttpEntity entity = null;
        if (deviceIconUri != null) {
            HttpGet request = null;
            try {
                client = AndroidHttpClient.newInstance("nearby-dmr-icon");
                request = new HttpGet(deviceIconUri.toString());

                response = client.execute(request);
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Log.w(TAG,
                            "Error " + response.getStatusLine().getStatusCode()
                                    + " while retrieving bitmap from "
                                    + deviceIconUri.toString());
                } else {
                    entity = response.getEntity();
                    if (entity != null) {
                        iconStream = entity.getContent();
                        Bitmap mRawIcon = BitmapFactory.decodeStream(iconStream);
                        Bitmap mIcon = Bitmap.createScaledBitmap(mRawIcon, 48,
                                48, true);
                        icon = new BitmapDrawable(mIcon);
                    }
                }
            } catch (Exception e) {
                // On failure the request is aborted so its connection is released.
                if (request != null) {
                    request.abort();
                }
                e.printStackTrace();
            } finally {
                // Runs on every path; each resource is closed only if it was opened before the
                // failure.
                try {
                    if (entity != null) {
                        entity.consumeContent();
                    }
                    if (client != null) {
                        client.close();
                    }
                    if (iconStream != null) {
                        iconStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return icon;
    }

    /**
     * Returns null both for unknown names and for downloads still pending, which
     * DeviceItem.setDeviceIcon ignores.
     */
    private Drawable getDeviceIcon(String deviceName) {
        Drawable deviceIcon = null;
        if (mDeviceIcon != null) {
            synchronized (mDeviceIcon) {
                deviceIcon = mDeviceIcon.get(deviceName);
            }
        }
        return deviceIcon;
    }

    private boolean reserveDeviceIconName(String deviceName) {
        synchronized (mDeviceIcon) {
            if (mDeviceIcon.containsKey(deviceName)) {
                return false;
            }
            mDeviceIcon.put(deviceName, null);
            return true;
        }
    }

    /**
     * One list row: a name, an icon that starts as the unknown_dms drawable unless one is passed
     * in, and an optional icon Uri whose download starts in the constructor.
     */
    class DeviceItem {
        private String mDeviceName;
        private Drawable mDeviceIcon = mContext.getResources().getDrawable(
                R.drawable.unknown_dms);
        private Uri mDeviceIconUri;

        public DeviceItem(String deviceName) {
            mDeviceName = deviceName;
        }

        public DeviceItem(String deviceName, Drawable deviceIcon) {
            mDeviceName = deviceName;
            mDeviceIcon = deviceIcon;
        }

        public DeviceItem(String deviceName, Uri deviceIcon) {
            mDeviceName = deviceName;
            mDeviceIconUri = deviceIcon;

            createDeviceIconThread(this);
        }

        /**
         * Null is ignored so a row keeps its current icon until a downloaded one is cached.
         */
        public void setDeviceIcon(Drawable deviceIcon) {
            if (deviceIcon != null) {
                mDeviceIcon = deviceIcon;
            }
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public Drawable getDeviceIcon() {
            return mDeviceIcon;
        }

        public Uri getDeviceIconUri() {
            return mDeviceIconUri;
        }
    }

    /**
     * Passes 0 as the resource id because getView inflates its own row layout.
     */
    private class DeviceListAdapter extends ArrayAdapter<DeviceItem> {
        public DeviceListAdapter(Context context, ArrayList<DeviceItem> deviceList) {
            super(context, 0, deviceList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.videoplayer_change_player_list, null);
            }

            // Row 0 always holds the current player, so only its radio is drawn on.
            ImageView checkIcon = (ImageView) v.findViewById(R.id.selected_player_check);

            if (position == 0) {
                checkIcon.setBackgroundResource(R.drawable.tw_btn_radio_on_holo_light);

            } else {
                checkIcon.setBackgroundResource(R.drawable.tw_btn_radio_off_holo_light);
            }

            DeviceItem deviceItem = getItem(position);

            if (deviceItem != null) {
                TextView playerName = (TextView) v.findViewById(R.id.playername);
                ImageView playerIcon = (ImageView) v.findViewById(R.id.playericon);

                if (playerName != null) {
                    playerName.setText(deviceItem.getDeviceName());
                }

                if (playerIcon != null) {
                    // Each draw takes the cached download by name, so a row picks up its icon
                    // after the icon handler's notifyDataSetChanged.
                    deviceItem.setDeviceIcon(getDeviceIcon(deviceItem.getDeviceName()));
                    playerIcon.setImageDrawable(deviceItem.getDeviceIcon());
                }
            }
            return v;
        }

    }
}
