/*
 * Turns WfP2pManager's integer codes into UI: a connecting or TV power-on popup when an attempt
 * starts, a device selection when a device-found code arrives while P2P is connected, and a
 * failure toast on cancel. Everything happens only when the UHD_DLNA_OVER_WIFI_DIRECT feature is
 * on. The observer reads and clears the flags of the WfP2pManager singleton directly, so its steps
 * depend on the order in which it calls that manager.
 */
package com.sec.android.app.videoplayer.util.wfp2p;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.popup.TurningOnTVPopup;
import com.sec.android.app.videoplayer.popup.WfP2pConnectingPopup;
import com.sec.android.app.videoplayer.popup.changeplayer.ChangePlayerPopup;
import com.sec.android.app.videoplayer.util.asf.AsfUtil;

import java.util.Observable;
import java.util.Observer;

public class WfP2pObserver implements IWfP2p, Observer {
    private static final String TAG = WfP2pObserver.class.getSimpleName();
    private Context mContext;
    private TurningOnTVPopup mTurningOnTVPopup;
    private WfP2pConnectingPopup mWfP2pConnectingPopup;

    public WfP2pObserver(Context context) {
        mContext = context;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (Feature.UHD_DLNA_OVER_WIFI_DIRECT) {
            if (data instanceof Integer) {
                onStateChanged((Integer) data);
            } else {
                int[] val = (int[]) data;
                onStateChanged(val[0]);
            }
        }
    }

    private void onStateChanged(int key) {
        if (mContext == null) {
            return;
        }

        Log.d(TAG, "onStateChanged. key: " + key);

        switch(key) {
            case 743:
            case 781:
                // Codes 743 and 781 are handled only during an attempt and only once P2P really is
                // connected; clearing startConnect makes repeated codes do nothing.
                if (WfP2pManager.getInstance().startConnect) {
                    Log.d(TAG, "status: DEVICE_FOUND");
                    if (WfP2pUtil.isWifiP2pConnected(mContext)) {
                        WfP2pManager.getInstance().startConnect = false;

                        dismissPopup();
                        // The name must be read before stop, because stop clears newWfP2pSetup,
                        // which would always make getDeviceName take the renderer name.
                        String deviceName = getDeviceName();
                        WfP2pManager.getInstance().stop();

                        ChangePlayerPopup.getInstance().selectAsfDevice(deviceName);
                    }
                }
                break;

            case Connection.START_CONNECTING:
                Log.d(TAG, "status: START_P2P_CONNECTING");

                // The popup is created lazily and reused; dismissPopup sets it back to null.
                if (mWfP2pConnectingPopup == null) {
                    mWfP2pConnectingPopup = new WfP2pConnectingPopup(mContext);
                }
                if (!mWfP2pConnectingPopup.isShowing()) {
                    mWfP2pConnectingPopup.createDialog().show();
                }
                break;

            case Connection.CANCEL_CONNECTING:
                Log.d(TAG, "status: CANCEL_P2P_CONNECTING");

                // Stops discovery and removes the group before the popups are closed and the
                // failure toast is shown.
                WfP2pManager.getInstance().cancelConnecting();

                dismissPopup();

                showCancelConnection();
                break;

            case Connection.START_POWER_ON:
                Log.d(TAG, "status: START_POWER_ON");

                // Same lazy creation as the connecting popup; show is skipped while it is already
                // visible.
                if (mTurningOnTVPopup == null) {
                    mTurningOnTVPopup = new TurningOnTVPopup(mContext);
                }
                if (!mTurningOnTVPopup.isShowing()) {
                    mTurningOnTVPopup.createDialog().show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Clears newWfP2pSetup after reading it, so only the first lookup after a discovery uses the
     * peer name; later lookups return the renderer name.
     */
    private String getDeviceName() {
        boolean newWfP2pSetup = WfP2pManager.getInstance().newWfP2pSetup;
        String deviceName = null;
        if (newWfP2pSetup) {
            WfP2pManager.getInstance().newWfP2pSetup = false;

            Log.d(TAG, "getDeviceName. WifiP2pDevice name");
            deviceName = WfP2pManager.getInstance().getConnectedDeviceName();
        } else {
            Log.d(TAG, "getDeviceName. Renderer name");
            deviceName = AsfUtil.getInstance().getDetectedDeviceName();
        }
        return deviceName;
    }

    private void showCancelConnection() {
        if (mContext == null) {
            return;
        }

        Resources resources = mContext.getResources();
        if (resources == null) {
            return;
        }

        String devName = WfP2pManager.getInstance().getConnectingDeviceName();
        // devName may be null when no name was set through setDeviceName.
        String text = resources.getString(R.string.IDS_CMV_TPOP_FAILED_TO_CONNECT_TO_PS_TRY_AGAIN, devName);
        VUtils.getInstance().showToast(text);
    }

    /**
     * Dismisses every popup that is showing.
     */
    private void dismissPopup() {
        if (mTurningOnTVPopup != null && mTurningOnTVPopup.isShowing()){
            mTurningOnTVPopup.deletePopup();
            // Cleared so that the next start code builds a new popup instead of reusing a deleted
            // one.
            mTurningOnTVPopup = null;
        }
        if (mWfP2pConnectingPopup != null && mWfP2pConnectingPopup.isShowing()) {
            mWfP2pConnectingPopup.deletePopup();
            mWfP2pConnectingPopup = null;
        }
    }
}
