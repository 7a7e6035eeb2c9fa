/*
 * Holds one entry of a device list: a name, an int device type and an icon. The icon is a
 * Drawable, a Uri or neither, depending on which constructor built the entry. After construction,
 * only setDeviceIcon changes a field.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ChangePlayer {
    private String mDeviceName;
    private Drawable mDeviceIcon;
    private Uri mDeviceIconUri;
    private int mDeviceType;

    public ChangePlayer(String deviceName, int deviceType) {
        mDeviceName = deviceName;
        mDeviceType = deviceType;
    }

    public ChangePlayer(String deviceName, Uri deviceIconUri, int deviceType) {
        mDeviceName = deviceName;
        mDeviceIconUri = deviceIconUri;
        mDeviceType = deviceType;
    }

    public ChangePlayer(String deviceName, Drawable deviceIcon, int deviceType) {
        mDeviceName = deviceName;
        mDeviceIcon = deviceIcon;
        mDeviceType = deviceType;
    }

    /**
     * A null icon is ignored, so an icon already set is kept rather than cleared.
     */
    public void setDeviceIcon(Drawable icon) {
        if (icon != null) {
            mDeviceIcon = icon;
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

    public int getDeviceType() {
        return mDeviceType;
    }
}
