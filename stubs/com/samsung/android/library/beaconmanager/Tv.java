// Stand-in for the vendor beacon manager's TV record (a TV found nearby over Bluetooth beacons).
package com.samsung.android.library.beaconmanager;

public class Tv {
    private final String mModelName;
    private final String mP2pMac;
    private final String mBtMac;
    private final int mStatus;
    private final int m4KAvailableStatus;

    /** status -128 means the TV is off; fourKAvailableStatus 1 means it plays 4K. */
    public Tv(String modelName, String p2pMac, String btMac, int status, int fourKAvailableStatus) {
        mModelName = modelName;
        mP2pMac = p2pMac;
        mBtMac = btMac;
        mStatus = status;
        m4KAvailableStatus = fourKAvailableStatus;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getP2pMac() {
        return mP2pMac;
    }

    public String getBtMac() {
        return mBtMac;
    }

    public int getStatus() {
        return mStatus;
    }

    public int get4KAvailableStatus() {
        return m4KAvailableStatus;
    }

    @Override
    public String toString() {
        return mModelName;
    }
}
