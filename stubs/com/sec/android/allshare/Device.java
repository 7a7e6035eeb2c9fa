// Stands in for an AllShare (DLNA) device in reach; tests make one as an AVPlayer or a Provider.
package com.sec.android.allshare;

import android.net.Uri;

public abstract class Device {

    public enum DeviceType {
        DEVICE_AVPLAYER,
        DEVICE_PROVIDER
    }

    final DeviceType mType;
    private final String mId;
    private final String mName;

    protected Device(DeviceType type, String id, String name) {
        mType = type;
        mId = id;
        mName = name;
    }

    public String getID() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /** The stand-in fetches no device icon. */
    public Uri getIcon() {
        return null;
    }

    /** SECAVPlayer seeks in any state but stopped. */
    public boolean isSeekableOnPaused() {
        return true;
    }
}
