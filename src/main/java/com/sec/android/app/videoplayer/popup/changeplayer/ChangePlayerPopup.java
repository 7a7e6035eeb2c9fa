/*
 * Shows a device picker that lets playback move between this device, DLNA renderers found through
 * the AllShare utility, and Wi-Fi Display sinks, then carries out the chosen switch.
 * createDevicePopup pauses playback and checks Wi-Fi Display constraints, which may route through
 * a guide popup. The internal handler's message 300 then builds the dialog. Rows come from two
 * parallel lists that are always rebuilt together: mPlayerList holds the entries and
 * mCheckDeviceIndex holds the matching type code (10, 11 or 12) for each row, with the current
 * player at row 0. A click dispatches by that code to the local, DLNA or Wi-Fi Display switch, and
 * closing the dialog resumes playback and drops the dialog so the next request builds a new one.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.samsung.android.allshare.Device;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.IVideoPopup;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MethodReflector;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Single shared instance; setContext must run before any other method, because the popup paths
 * dereference mContext and the utility singletons that setContext fetches.
 */
public class ChangePlayerPopup implements IChangePlayerPopup, IVideoPopup {

    private static final String TAG = ChangePlayerPopup.class.getSimpleName();
    private Context mContext = null;

    private VideoServiceUtil mServiceUtil = null;
    private AlertDialog mDialog = null;
    private IAsfUtil mAsfUtil = null;
    private IWfdUtil mWfdUtil = null;
    private WifiManager mWifiManager;

    /**
     * Guide popup that checkConstraint shows for a Wi-Fi Display exceptional case; it is handed
     * mHandler and is closed together with the main dialog by dismiss().
     */
    private ChangePlayerScanGuidePopup mScanGuildeDialog = null;

    private ChangePlayerAdapter mChangePlayerAdapter = null;
    /**
     * Rows shown by the adapter; entry i here and entry i of mCheckDeviceIndex describe the same
     * row, so the two lists are cleared and refilled together.
     */
    private ArrayList<ChangePlayer> mPlayerList = null;
    /**
     * Type code per row (10 local, 11 DLNA, 12 Wi-Fi Display), which handleChangePlayer reads to
     * pick the switch path.
     */
    private ArrayList<Integer> mCheckDeviceIndex = null;
    /**
     * Snapshot of DLNA renderers; it is refreshed only when the scan mode includes DLNA, so
     * otherwise it keeps whatever was fetched before.
     */
    private List<Device> mAsfDeviceList = null;
    private IChangePlayerListener mChangePlayerListener;

    // - connect device
    private String mConnectDeviceName = null;
    /**
     * Position of the picked renderer in the AllShare player list, or -1 when no name matched.
     */
    private int mSelectedAsfDeviceIndex = -1;

    private static final int REFRESH_INTERVAL = 1000;
    private static final int REFRESH_TIMEOUT = 10000;
    /**
     * Milliseconds left in the refresh countdown; reset to REFRESH_TIMEOUT at each Refresh press
     * and again when the countdown finishes.
     */
    private int mRefreshingCheckTime;

    private ProgressBar mRefreshProgressBar = null;

    private LinearLayout mDeviceLayout = null;
    private int mDeviceType;
    /**
     * Icons indexed by device type minus one. A parsed type N from 1 to 11 uses entry N-1. Entry 9
     * is the fallback and the local phone icon, entry 11 is the local tablet icon, and entry 6 is
     * used for a DLNA renderer whose details are unavailable.
     */
    protected int[] sDeviceTypeImages = {
            R.drawable.ic_widi_computer,
            R.drawable.ic_widi_input_device,
            R.drawable.ic_widi_printer,
            R.drawable.ic_widi_camera,
            R.drawable.ic_widi_storage,
            R.drawable.ic_widi_network_infra,
            R.drawable.ic_widi_displays,
            R.drawable.ic_widi_multimedia,
            R.drawable.ic_widi_game_deivces,
            R.drawable.ic_widi_telephone,
            R.drawable.ic_widi_audio,
            R.drawable.ic_widi_tab,
    };

    private static final int SCAN_MODE_NONE = 0;
    private static final int SCAN_MODE_ALL = 1;
    private static final int SCAN_MODE_DLNA_ONLY = 2;
    private static final int SCAN_MODE_WFD_ONLY = 3;
    /**
     * Log labels indexed by the SCAN_MODE_ constants, so their order must match those values.
     */
    private static String[] sScanMode = {
            "SCAN_MODE_NONE",
            "SCAN_MODE_ALL(DLNA+WFD)",
            "SCAN_MODE_DLNA_ONLY",
            "SCAN_MODE_WFD_ONLY",
    };
    /**
     * Stays DLNA_ONLY until showDevicePopup recomputes it; availableDLNAdisplay and
     * availableWifidisplay read it, including from callbacks that run after the dialog has closed.
     */
    private int mScanMode = SCAN_MODE_DLNA_ONLY;

    // 10 : my device, 11 : ASF (DLNA) device, 12 : WFD device
    private int mSelectedPlayer = 10;
    /**
     * Set once a Wi-Fi Display connect starts, so the dismiss listener skips its cancel broadcast;
     * it is reset every time the dialog shows.
     */
    private boolean bConnectingScreenMirroring = false;
    private static final int WIFI_TURN_ON_DELAY = 500;

    private static ChangePlayerPopup sChangePlayerPopup = null;

    private ChangePlayerPopup() {
    }

    public static ChangePlayerPopup getInstance() {
        if (sChangePlayerPopup == null) {
            sChangePlayerPopup = new ChangePlayerPopup();
        }
        return sChangePlayerPopup;
    }

    /**
     * The handler argument is not stored; the listener receives this class's own mHandler instead.
     * The singleton is returned so calls can be chained.
     */
    public ChangePlayerPopup setContext(Context context,Handler handler) {
        mContext = context;
        mChangePlayerListener = IChangePlayerListener.getInstance(mContext,mHandler);
        mServiceUtil = VideoServiceUtil.getInstance();
        mAsfUtil = IAsfUtil.getInstance();
        mWfdUtil = IWfdUtil.getInstance();
        mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);

        return sChangePlayerPopup;
    }

    @Override
    public void dismiss() {
        // Either popup may be up, so both are closed; the main dialog's dismiss listener then does
        // the resume and cleanup.
        if (mScanGuildeDialog != null) {
            mScanGuildeDialog.dismiss();
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        // Cancelling an AlertDialog also dismisses it, so the same dismiss listener runs.
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public boolean isShowing() {
        return (mDialog != null ? mDialog.isShowing() : false);
    }

    /**
     * Requires mContext to be an Activity. The dialog is shown only while that activity is resumed
     * and not finishing, and nothing happens if mDialog has not been built yet.
     */
    public void show() {
        if (isShowing()) {
            Log.d(TAG, "show. but already shows");
            return;
        }

        if (!((Activity)mContext).isResumed() || ((Activity)mContext).isFinishing()) {
            Log.d(TAG, "show. but activity is not visible state");
            return;
        }

        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Entry point that does nothing while the dialog is up. Otherwise it pauses playback under
     * this class's tag, which resumeBy in the dismiss listener or dismissPopup later undoes, and
     * starts the constraint check that leads to showDevicePopup.
     */
    public void createDevicePopup() {
        Log.d(TAG, "createDevicePopup. E");
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        if (mServiceUtil != null) {
            mServiceUtil.pauseBy(TAG);
        }

        checkConstraint(); // check exceptional case
    }

    /**
     * Rebuilds the rows from current scan results only while the dialog is up and UPDATE is set.
     * The lists are rebuilt on the calling thread, and only the adapter notification moves to the
     * UI thread.
     */
    public void updateChangePlayerList() {
        if (mDialog == null || !mDialog.isShowing() || mPlayerList == null
                || mChangePlayerAdapter == null || !IChangePlayerListener.UPDATE) {
            return;
        }

        makeChangePlayerList();
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because a row click between posting and running sets UPDATE false,
                // and the notification is then skipped.
                if (IChangePlayerListener.UPDATE) {
                    mChangePlayerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void releaseView() {
        // Drops every pending message and runnable, including the refresh countdown, the 10 s
        // timeout and any queued show.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void checkConstraint() {
        // A result of 0, 3 or 10 shows no guide. Any other value, when the Wi-Fi Display feature
        // is on, shows the guide unless its preference says not to.
        int exceptionalCase = mWfdUtil.checkExceptionalCase();
        Log.d(TAG, "DisplayManager.checkExceptionalCase() : " + exceptionalCase);

        if (Feature.CHANGE_PLAYER_SUPPORT_WFD && exceptionalCase != 0 && exceptionalCase != 3 &&
                exceptionalCase != 10) {
            // show the guide popup unless the user turned it off for this case
            String keyString = null;
            switch (exceptionalCase) {
            case 1:
                keyString = "showscreenmirroringguildepopup_hotspot";
                break;
            case 2:
                keyString = "showscreenmirroringguildepopup_wifidirect";
                break;
            case 4:
                keyString = "showscreenmirroringguildepopup_sidesync_running";
                break;
            case 5:
                keyString = "showscreenmirroringguildepopup_power_saving_mode";
                break;
            case 6:
                keyString = "showscreenmirroringguildepopup_limited_contents";
                break;
            default:
                break;
            }

            // The preference defaults to true, so the guide keeps appearing until it is turned off
            // for that case. Values other than the five listed leave keyString null.
            boolean show = SharedPreference.getInstance(mContext)
                    .loadBooleanKey(keyString, true);

            if (show) {
                Log.d(TAG, "checkConstraint() : show for exceptionalCase: " + exceptionalCase);
                mScanGuildeDialog = ChangePlayerScanGuidePopup.getInstance();
                mScanGuildeDialog.setContext(mContext, mHandler, exceptionalCase);
                mScanGuildeDialog.show();
            } else {
                // Message 300 builds and shows the device dialog on the handler's thread, with or
                // without the guide having been skipped.
                mHandler.sendMessage(mHandler.obtainMessage(300));
            }
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(300));
        }
    }

    private void showDevicePopup() {
        Log.d(TAG, "showDevicePopup. E");

        // Example: exceptional case 3 skips the guide in checkConstraint, but because 3 is greater
        // than 0, getScanMode still returns DLNA_ONLY or NONE, so no Wi-Fi Display sinks are
        // listed.
        mScanMode = getScanMode();
        LogS.d(TAG, "showDevicePopup. mSearchMode : " + sScanMode[mScanMode]);

        // UPDATE lets list rebuilds through until a row is clicked. Both flags are static fields
        // of IChangePlayerListener and are shared with it.
        IChangePlayerListener.UPDATE = true;
        IChangePlayerListener.STARTED = false;

        // Each source is touched only when the scan mode allows it. In SCAN_MODE_NONE neither is,
        // and the list holds only the current-player rows.
        if (availableWifidisplay()) {
            mWfdUtil.prepare();
        }

        if (availableDLNAdisplay()) {
            mAsfUtil.updatePlayerList();
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        View bodyLayout = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.videoplayer_change_player, null);

        ListView mDeviceListView = (ListView) bodyLayout
                .findViewById(R.id.device_list);
        if (mDeviceLayout != null) {
            mDeviceLayout.removeView(mDeviceLayout);
        }

        dialog.setTitle(mContext.getString(R.string.video_allshare_change_player));
        dialog.setView(bodyLayout);

        mRefreshProgressBar = (ProgressBar)bodyLayout.findViewById(R.id.allshare_refresh_progressbar);
        // The bar stays visible until message 100 fires after the timeout, or until a refresh
        // countdown ends.
        mRefreshProgressBar.setVisibility(View.VISIBLE);

        makeChangePlayerList();

        mChangePlayerAdapter = new ChangePlayerAdapter(mContext, mPlayerList);
        mDeviceListView.setAdapter(mChangePlayerAdapter);
        mDeviceListView
        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    final View view, int position, long id) {

                // Row 0 is the current player, so choosing it switches nothing. Any later row
                // clears the service's pause set and switches. Every click, valid or not, closes
                // the dialog.
                if (parent.getCount() > position) {
                    Log.d(TAG, "showDevicePopup. onItemClick.");
                    LogS.d(TAG, "showDevicePopup. onItemClick. which : " + position);
                    // Blocks later rebuilds through updateChangePlayerList once a choice has been
                    // made.
                    IChangePlayerListener.UPDATE = false;
                    if (position > 0) {
                        mServiceUtil.resetPauseSet();
                        handleChangePlayer(position);
                    }
                }

                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // The listener is null here; onShow attaches a View click listener to this button instead,
        // which takes over from the dialog's default handling so Refresh does not close the
        // dialog.
        dialog.setPositiveButton(R.string.refresh, null);
        dialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean ret = false;

                // D-pad and Enter return false so the dialog's own focus movement and selection
                // still work; every other key is consumed.
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    ret = false;
                    break;
                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // Only an uncanceled key-up closes the dialog. If the press lasted under 500
                    // ms, a local lock broadcast follows; for example, down at 1000 and up at 1300
                    // gives 300, so it is sent.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        if ((event.getEventTime() - event.getDownTime()) < 500) {
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                        }
                    }
                    ret = true;
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    // Closes on key-up only; the down event is still consumed through ret.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    ret = true;
                    break;
                default:
                    ret = true;
                    break;
                }
                return ret;
            }
        });

        mDialog = dialog.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Each showing starts with no mirroring connect in progress and clears the
                // selection flag that handleChangePlayer sets.
                bConnectingScreenMirroring = false;
                VUtils.getInstance().setSelectedbyChangePlayer(false);
                if (availableWifidisplay()) {
                    mChangePlayerListener.registerReceiver();
                }
                // Clears earlier queued work, then arms the 10 s timeout that stops the Wi-Fi
                // Display scan and hides the progress bar.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(100), REFRESH_TIMEOUT);
                Button button_refresh = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "showDevicePopup onClick");
                        // Refresh replaces the one-shot timeout with the stepped countdown. When
                        // DLNA is in the scan mode, the row icons are cleared and the AllShare
                        // list is rescanned.
                        mHandler.removeMessages(100);
                        if (availableDLNAdisplay()) {
                            mChangePlayerAdapter.clearDeviceIcon();
                            mAsfUtil.refreshPlayerList();
                        }
                        if (availableWifidisplay()) {
                            mWfdUtil.refreshWifiDisplays();
                        }
                        mRefreshProgressBar.setVisibility(View.VISIBLE);
                        mRefreshingCheckTime = REFRESH_TIMEOUT;
                        // Removing first keeps repeated presses from running two countdowns at
                        // once; each press restarts it from 10000.
                        mHandler.removeCallbacks(mRefreshDevice);
                        mHandler.postDelayed(mRefreshDevice, REFRESH_INTERVAL);
                    }
                });
            }
        });
        mDialog.setCanceledOnTouchOutside(true);
        // The one cleanup path for every way the dialog closes: Cancel, Back, an outside touch, a
        // row click or cancel().
        mDialog.setOnDismissListener(mDismissListener);

        // show() still checks the activity state, so a dialog built while the activity is paused
        // stays hidden.
        show();
    }

    private void makeChangePlayerList() {
        // This order fixes the row layout: current player, then the local device when another
        // player is active, then DLNA renderers, then sinks. Example: DLNA connected, two other
        // renderers and one sink gives codes 11, 10, 11, 11, 12.
        initChangePlayerList();
        makeSelectedDeviceList();
        makeDlnaDeviceList();
        makeWfdDeviceList();
    }

    private void initChangePlayerList() {
        // Both lists are reused and cleared instead of being replaced.
        if (mPlayerList == null) {
            mPlayerList = new ArrayList<ChangePlayer>();
        } else {
            mPlayerList.clear();
        }

        if (mCheckDeviceIndex == null) {
            mCheckDeviceIndex = new ArrayList<Integer>();
        } else {
            mCheckDeviceIndex.clear();
        }

        if (availableDLNAdisplay()) {
            mAsfDeviceList = mAsfUtil.getPlayerList();
            Log.d(TAG, "initChangePlayerList. AsfDeviceCount : [" + mAsfDeviceList.size()
                    + "]");
        }
    }

    private void makeSelectedDeviceList() {
        // The local row is labelled my_phone only when the Feature.PLAYING_VZW flag is on, the
        // language is English and the device is not a tablet; otherwise it uses my_device.
        String mydeviceName = mContext.getString(R.string.my_device);
        if (Feature.PLAYING_VZW && Locale.getDefault().getLanguage()
                .equalsIgnoreCase("en") && !Feature.IS_TABLET) {
            mydeviceName = mContext.getString(R.string.my_phone);
        }

        final Drawable mydeviceIcon;
        if (Feature.IS_TABLET) {
            mydeviceIcon = mContext.getResources().getDrawable(sDeviceTypeImages[11]);
        } else {
            mydeviceIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
        }

        // DLNA mode is checked before Wi-Fi Display. The connected renderer takes row 0 with its
        // own name and icon URI. If the list is empty or no player is selected, the last stored
        // mConnectDeviceName is used with icon entry 6.
        if (VUtils.getInstance().isDLNAmode()) {
            mSelectedPlayer = 11;
            if (mAsfDeviceList.size() > 0 && mAsfUtil.getSelectedPlayer() != null) {
                mConnectDeviceName = mAsfUtil.getSelectedPlayer().getName();
                Uri iconUri = mAsfUtil.getSelectedPlayer().getIcon();

                mPlayerList.add(new ChangePlayer(
                        mConnectDeviceName, iconUri, mSelectedPlayer));
            } else {
                mPlayerList.add(new ChangePlayer(
                        mConnectDeviceName, mContext.getResources().getDrawable(sDeviceTypeImages[6]), mSelectedPlayer));
            }
            mPlayerList.add(new ChangePlayer(
                    mydeviceName, mydeviceIcon, 10));

            mCheckDeviceIndex.add(mSelectedPlayer);
            mCheckDeviceIndex.add(10);

        } else if (mWfdUtil.isWfdConnected()) {
            // Reached only when not in DLNA mode; the connected sink takes row 0 and the local
            // device row 1.
            mSelectedPlayer = 12;
            mConnectDeviceName = mWfdUtil.getConnectedName();
            Drawable wfdIcon;
            String[] tokens = null;
            String displayInfo = mWfdUtil.getConnectedDisplayInfo();

            if (displayInfo != null) {
                LogS.d(TAG, "makeSelectedDeviceList. getConnectedDisplayInfo : "
                        + displayInfo);
                tokens = displayInfo.split("-");
            }
            // The display info is split on '-' and its first token is read as the decimal type.
            // For example, "7-x" gives type 7 and icon entry 6, while 0, 12 or an empty token fall
            // back to entry 9. A non-numeric first token makes Integer.parseInt throw.
            if (tokens != null && tokens.length >= 1
                    && !TextUtils.isEmpty(tokens[0])) {
                mDeviceType = Integer.parseInt(tokens[0]);
                if (mDeviceType >= 1 && mDeviceType < 12) {
                    wfdIcon = mContext.getResources().getDrawable(
                            sDeviceTypeImages[mDeviceType - 1]);
                } else {
                    wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
                }
            } else {
                wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
            }

            mPlayerList.add(new ChangePlayer(
                    mConnectDeviceName, wfdIcon, 12));
            mPlayerList.add(new ChangePlayer(
                    mydeviceName, mydeviceIcon, 10));

            mCheckDeviceIndex.add(mSelectedPlayer);
            mCheckDeviceIndex.add(10);
        } else {
            // No remote player, so the local row alone is row 0 and is the only non-scan row.
            mSelectedPlayer = 10;

            mPlayerList.add(new ChangePlayer(mydeviceName, mydeviceIcon,
                    10));

            mCheckDeviceIndex.add(mSelectedPlayer);
        }
    }

    private void makeDlnaDeviceList() {
        if (availableDLNAdisplay()) {
            String dmrName;
            Iterator<Device> iter = mAsfDeviceList.iterator();

            Log.d(TAG, "makeChangePlayerList(asf). mAsfDeviceList size : " + mAsfDeviceList.size() + "]");

            while (iter.hasNext()) {
                Device asfDevice = iter.next();
                // In DLNA mode the connected renderer is already row 0, so the device with the
                // same ID is skipped. With no selected player, the empty ID matches no device. The
                // rest are added in list order with code 11.
                if (mSelectedPlayer == 11) {
                    String getId = (mAsfUtil.getSelectedPlayer() != null ? mAsfUtil
                            .getSelectedPlayer().getID() : "");

                    if (getId.equals(asfDevice.getID())) {
                        continue;
                    }

                    dmrName = asfDevice.getName();
                    Log.d(TAG, "makeChangePlayerList(asf). getName : ["
                            + dmrName + "]");
                    mPlayerList.add(new ChangePlayer(dmrName,
                            asfDevice.getIcon(), 11));
                    mCheckDeviceIndex.add(11);
                } else {
                    dmrName = asfDevice.getName();
                    Log.d(TAG, "makeChangePlayerList(asf). deviceName : ["
                            + dmrName + "]");
                    mPlayerList.add(new ChangePlayer(dmrName,
                            asfDevice.getIcon(), 11));
                    mCheckDeviceIndex.add(11);
                }
            }
        }
    }

    private void makeWfdDeviceList() {
        if (availableWifidisplay()) {
            // These rows come from the call with true, while selectWfdDevice later looks the sink
            // up in the list from the call with false.
            Collection<Parcelable> availableDisplays = mWfdUtil.getAvailableDisplays(true);
            Iterator<Parcelable> iter = availableDisplays.iterator();
            Drawable wfdIcon;
            String[] tokens = null;
            while (iter.hasNext()) {
                Parcelable display = iter.next();
                String wfdName = mWfdUtil.getDeviceName(display);
                Log.d(TAG, "makeWfdDeviceList. deviceName : [" + wfdName + "]");

                // The connected sink is matched by name and skipped because it is already row 0; a
                // sink with a null name is never skipped.
                if (mSelectedPlayer == 12
                        && (wfdName != null && wfdName.equals(mConnectDeviceName))) {
                    continue;
                }

                String deviceType = mWfdUtil.getPrimaryDeviceType(display);

                if (deviceType != null) {
                    LogS.d(TAG, "makeWfdDeviceList. primaryDeviceType : " + deviceType);
                    tokens = deviceType.split("-");
                }

                // tokens survives across loop passes, so deviceType is checked too; otherwise a
                // display without a type would reuse the previous display's tokens.
                if (deviceType != null && tokens != null && tokens.length >= 1
                        && !TextUtils.isEmpty(tokens[0])) {
                    mDeviceType = Integer.parseInt(tokens[0]);
                    if (mDeviceType >= 1 && mDeviceType < 12) {
                        wfdIcon = mContext.getResources().getDrawable(
                                sDeviceTypeImages[mDeviceType - 1]);
                    } else {
                        wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
                    }
                } else {
                    Log.e(TAG, "makeWfdDeviceList. Malformed primaryDeviceType");
                    wfdIcon = mContext.getResources().getDrawable(sDeviceTypeImages[9]);
                }

                mPlayerList.add(new ChangePlayer(wfdName, wfdIcon,
                        12));
                mCheckDeviceIndex.add(12);
            }
        }
    }

    private void handleChangePlayer(int which) {
        Log.d(TAG, "handleChangePlayer");
        VUtils.getInstance().setSelectedbyChangePlayer(true);
        // which indexes mCheckDeviceIndex and mPlayerList alike, so both must still hold the rows
        // that were drawn when the click happened.
        if (mCheckDeviceIndex.get(which) == 10) {
            selectMyDevice();
        } else if (mCheckDeviceIndex.get(which) == 11) {
            selectAsfDevice(which);
        } else if (mCheckDeviceIndex.get(which) == 12) {
            selectWfdDevice(which);
        }
    }

    private void selectMyDevice() {
        Log.d(TAG, "handleChangePlayer. MY_DEVICE");

        boolean bWfdConnected = mWfdUtil.isWfdConnected();
        boolean bDlnaConnected = VUtils.getInstance().isDLNAmode();
        // DLNA mode takes priority: AllShare is switched with 0, 0L, false. Otherwise, a Wi-Fi
        // Display session is ended after playback is paused or stopped and the player mode is set
        // to 0. If neither is active, nothing changes.
        if (bDlnaConnected) {
            mAsfUtil.changePlayer(0, 0L, false);
        } else if (bWfdConnected) {
            mServiceUtil.pauseOrStopPlaying();
            VUtils.getInstance().setPlayerMode(0);
            mWfdUtil.forceTerminateWfd();

            if (Feature.CHANGE_PLAYER_SUPPORT_WFD) {
                mWfdUtil.notifyChanged(800, 0);
            }
        }
    }

    private void selectAsfDevice(int which) {
        Log.d(TAG, "handleChangePlayer. ASF_DEVICE");
        boolean bWfdConnected = mWfdUtil.isWfdConnected();

        // An active Wi-Fi Display session is ended before any renderer is looked up.
        if (bWfdConnected) {
            VUtils.getInstance().setPlayerMode(0);
            mWfdUtil.forceTerminateWfd();
        }

        if (mAsfUtil != null) {
            // The renderer is found by name in a fresh AllShare list and the first match wins, so
            // two renderers with the same name resolve to the earlier one. If the name is gone,
            // AllShare falls back with setPlayerState(0) and changePlayer(0, 0L, false).
            List<Device> asfDeviceList = mAsfUtil.getPlayerList();
            mSelectedAsfDeviceIndex = -1;
            mConnectDeviceName = String.format("%s", mPlayerList.get(which).getDeviceName());

            Log.d(TAG, "selectAsfDevice.");
            LogS.d(TAG, "selectAsfDevice. mConnectDeviceName : " + mConnectDeviceName);

            int index=0;
            for (Device asfDevice : asfDeviceList) {
                if (mPlayerList.get(which).getDeviceName().equals(asfDevice.getName())) {
                    mSelectedAsfDeviceIndex = index;
                    break;
                }

                index++;
            }

            if (mSelectedAsfDeviceIndex < 0) {
                mAsfUtil.setPlayerState(0);
                mAsfUtil.changePlayer(0, 0L, false);
                return;
            }

            boolean bDlnaConnected = VUtils.getInstance().isDLNAmode();
            // The position is read from whichever player is active before it is released or
            // stopped. It is then passed on, so a reading of 42000 becomes changePlayer(1, 42000,
            // true).
            int curPosition = 0;
            if (bDlnaConnected) {
                curPosition = mAsfUtil.getCurrentPosition();
                mAsfUtil.release();
            } else if (mServiceUtil != null) {
                curPosition = mServiceUtil.getCurrentPosition();
                mServiceUtil.stop();
            }

            mAsfUtil.setPlayer(mSelectedAsfDeviceIndex);
            mAsfUtil.changePlayer(1, curPosition, true);
        }
    }

    /**
     * Public variant keyed by name. It uses the same lookup and hand-off as the row version, but
     * does not end a Wi-Fi Display session or read mPlayerList, and it fetches the AllShare
     * utility itself if setContext has not run.
     */
    public void selectAsfDevice(String name) {
        if (mAsfUtil == null) {
            mAsfUtil = IAsfUtil.getInstance();
        }

        if (mAsfUtil != null) {
            List<Device> asfDeviceList = mAsfUtil.getPlayerList();
            mSelectedAsfDeviceIndex = -1;
            mConnectDeviceName = name;

            Log.d(TAG, "selectAsfDevice.");
            LogS.d(TAG, "selectAsfDevice. mConnectDeviceName : "
                    + mConnectDeviceName);

            int index = 0;
            for (Device asfDevice : asfDeviceList) {
                if (name.equals(asfDevice.getName())) {
                    mSelectedAsfDeviceIndex = index;
                    break;
                }

                index++;
            }

            if (mSelectedAsfDeviceIndex < 0) {
                mAsfUtil.setPlayerState(0);
                mAsfUtil.changePlayer(0, 0L, false);
                return;
            }

            boolean bDlnaConnected = VUtils.getInstance().isDLNAmode();
            int curPosition = 0;
            if (bDlnaConnected) {
                curPosition = mAsfUtil.getCurrentPosition();
                mAsfUtil.release();
            } else if (mServiceUtil != null) {
                curPosition = mServiceUtil.getCurrentPosition();
                mServiceUtil.stop();
            }

            mAsfUtil.setPlayer(mSelectedAsfDeviceIndex);
            mAsfUtil.changePlayer(1, curPosition, true);
        }
    }

    private void selectWfdDevice(int which) {
        Log.d(TAG, "handleChangePlayer. WFD_DEVICE");

        boolean bDlnaConnected = VUtils.getInstance().isDLNAmode();
        //resume position
        mServiceUtil.setResumePosition(mServiceUtil.getCurrentPosition());
        // After the service is given the position, it is also stored in VideoDB under the current
        // video URI for list playback; otherwise the service saves it itself.
        if (VideoSchemeType.getInstance().isVideoList()) {
            VideoDB videoDB = VideoDB.createInstance(mContext);

            videoDB.setResumePosition(
                    VideoFileInfo.getInstance(mContext).getVideoUri(),
                    mServiceUtil.getCurrentPosition());
        } else {
            mServiceUtil.saveCurrentResumePosition();
        }

        // Leaving DLNA comes first: the service player is set to 0, AllShare is notified with 746
        // and released, and only then is the sink looked up.
        if (bDlnaConnected) {
            mServiceUtil.changePlayer(0);
            mAsfUtil.notify(746, 0);
            mAsfUtil.release();
        }

        mConnectDeviceName = String.format("%s", mPlayerList.get(which).getDeviceName());

        Log.d(TAG, "selectWfdDevice.");
        LogS.d(TAG, "selectWfdDevice. mConnectDeviceName : " + mConnectDeviceName);

        // The sink is matched by name and only the first match connects. If none matches, nothing
        // connects, although the dialog still closes.
        List<Parcelable> availableDisplays = mWfdUtil.getAvailableDisplays(false);

        for (Parcelable display : availableDisplays) {
            if (mPlayerList.get(which).getDeviceName().equals(
                    mWfdUtil.getDeviceName(display))) {
                startWifiDisplay(display);
                break;
            }
        }
    }

    /**
     * Marks the connect as in progress so the dismiss listener skips the cancel broadcast, then
     * sets player mode 2.
     */
    private void startWifiDisplay(Parcelable dev) {
        Log.d(TAG, "startWifiDisplay");
        mWfdUtil.connect(dev);
        bConnectingScreenMirroring = true;
        VUtils.getInstance().setPlayerMode(2);
    }

    /**
     * Modes map to sources as follows: ALL uses both, DLNA_ONLY and WFD_ONLY use one each, and
     * NONE uses neither.
     */
    private boolean availableDLNAdisplay() {
        return (mScanMode == SCAN_MODE_ALL
                || mScanMode == SCAN_MODE_DLNA_ONLY);
    }

    private boolean availableWifidisplay() {
        return (mScanMode == SCAN_MODE_ALL || mScanMode == SCAN_MODE_WFD_ONLY);
    }

    /**
     * Cases: an exceptional case or disallowed mirroring gives DLNA_ONLY if DLNA is supported,
     * else NONE. Otherwise, with the Wi-Fi Display feature it gives ALL or WFD_ONLY, and without
     * it DLNA_ONLY or NONE. The initial value is always overwritten.
     */
    private int getScanMode() {
        int scanMode = SCAN_MODE_DLNA_ONLY;

        if (mWfdUtil.checkExceptionalCase() > 0 || VideoFileInfo
                .getInstance(mContext).IsNotAllowedScreenMirroring()) {
            if (checkSupportDlna()) {
                scanMode = SCAN_MODE_DLNA_ONLY;
            } else {
                scanMode = SCAN_MODE_NONE;
            }
        } else {
            if (Feature.CHANGE_PLAYER_SUPPORT_WFD) {
                scanMode = checkSupportDlna() ?
                        SCAN_MODE_ALL : SCAN_MODE_WFD_ONLY;
            } else {
                if (checkSupportDlna()) {
                    scanMode = SCAN_MODE_DLNA_ONLY;
                } else {
                    scanMode = SCAN_MODE_NONE;
                }
            }
        }
        return scanMode;
    }

    /**
     * DLNA needs the AllShare framework feature and is turned off for MMS content.
     */
    private boolean checkSupportDlna() {
        boolean support = Feature.ALLSHARE_FRAMEWORK;
        if (VideoFileInfo.getInstance(mContext).isMMSContent()) {
            support = false;
        }

        return support;
    }

    /**
     * Runs on every close. Registration and unregistration are both guarded by
     * availableWifidisplay, which reads the mScanMode set for this showing, so they stay paired.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface arg0) {
            if (availableWifidisplay()) {
                mChangePlayerListener.unregisterReceiver();
            }

            // With no mirroring connect in progress, the close counts as a cancel: the activity
            // state is set false and the cancel broadcast goes out.
            if (!bConnectingScreenMirroring) {
                if (mWfdUtil != null) {
                    mWfdUtil.setActivityState(false);
                }
                mContext.sendBroadcast(new Intent("com.samsung.wfd.CHANGEPLAYER_CANCELED"));
                Log.d(TAG, "sendBroadcast. com.samsung.wfd.CHANGEPLAYER_CANCELED");
            }

            // A running refresh countdown stops. While a scan still runs, the timeout message
            // ends it later, as the countdown would have.
            mHandler.removeCallbacks(mRefreshDevice);
            if (mRefreshProgressBar.getVisibility() == View.VISIBLE) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(100), REFRESH_TIMEOUT);
            }
            // Pairs with pauseBy in createDevicePopup. mDialog is nulled so isShowing returns
            // false and the next createDevicePopup builds a new dialog.
            mServiceUtil.resumeBy(TAG);
            mServiceUtil.mAlertDialog = null;
            mDialog = null;
        }
    };

    /**
     * Countdown step: from 10000 it subtracts 1000 per run and reposts, reaching 0 on the tenth
     * run at about 10 s. The eleventh run, at about 11 s, rebuilds the rows, stops the sink scan
     * and hides the bar.
     */
    private Runnable mRefreshDevice = new Runnable() {
        @Override
        public void run() {
            if (mRefreshingCheckTime <= 0) {
                if (availableDLNAdisplay()) {
                    mAsfUtil.updatePlayerList();
                }
                if (availableWifidisplay()) {
                    mWfdUtil.stopScanWifiDisplays();
                }
                makeChangePlayerList();
                if (mChangePlayerAdapter != null) {
                    mChangePlayerAdapter.notifyDataSetChanged();
                }
                mRefreshProgressBar.setVisibility(View.GONE);

                // Clears any other queued copy before the reset, so only the next Refresh press
                // starts counting again.
                mHandler.removeCallbacks(mRefreshDevice);
                mRefreshingCheckTime = REFRESH_TIMEOUT;
            } else {
                mRefreshingCheckTime -= REFRESH_INTERVAL;
                mHandler.postDelayed(mRefreshDevice, REFRESH_INTERVAL);
            }
        }
    };

    /**
     * Reached through handler message 400. It resumes playback paused under this tag and clears
     * the service's dialog reference, leaving mDialog as it is.
     */
    private void dismissPopup() {
        mHandler.removeCallbacks(null);
        mServiceUtil.resumeBy(TAG);
        mServiceUtil.mAlertDialog = null;
    }

    /**
     * Turns IBSS off through reflection, blocks the handler's own thread for WIFI_TURN_ON_DELAY
     * ms, then enables Wi-Fi. Message 500 shows the dialog a further 500 ms later, so about 1 s
     * passes in all.
     */
    private void disableAllTogether() {
        if (mWifiManager != null) {
            MethodReflector.invoke(mWifiManager, MethodReflector.getMethod(WifiManager.class, "setWifiIBSSEnabled", boolean.class), false);
            try {
                Thread.sleep(WIFI_TURN_ON_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Bound to the looper of the thread that creates the singleton. Each case first removes queued
     * copies of its own code, so a burst of the same message runs once.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 300: // show device popup
                removeMessages(300);
                showDevicePopup();
                break;
            case 200: // device list changed
                removeMessages(200);
                updateChangePlayerList();
                break;
            case 100: // refresh timeout
                removeMessages(100);
                // At the timeout the scan stops and the bar hides, but unlike the end of the
                // countdown, the rows are not rebuilt here.
                if (availableWifidisplay()) {
                    mWfdUtil.stopScanWifiDisplays();
                }
                mRefreshProgressBar.setVisibility(View.GONE);
                break;
            case 500: // turn off IBSS, then show device popup
                removeMessages(500);
                disableAllTogether();
                sendMessageDelayed(obtainMessage(300), 500);
                break;
            case 400: // dismiss
                removeMessages(400);
                dismissPopup();
                break;
            default:
                break;
            }
        }
    };
}
