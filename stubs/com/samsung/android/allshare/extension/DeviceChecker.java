// Stands in for the AllShare device filter: every stand-in renderer plays video, so all pass.
package com.samsung.android.allshare.extension;

import com.samsung.android.allshare.Device;

import java.util.ArrayList;

public final class DeviceChecker {

    private DeviceChecker() {
    }

    public static ArrayList<Device> getDeviceCheckedList(ArrayList<Device> devices, String feature) {
        return devices == null ? new ArrayList<Device>() : new ArrayList<>(devices);
    }
}
