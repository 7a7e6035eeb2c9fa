// Stands in for the AllShare device filter: every stand-in device serves video, so all pass.
package com.sec.android.allshare.extension;

import com.sec.android.allshare.Device;

import java.util.ArrayList;

public final class DeviceChecker {

    private DeviceChecker() {
    }

    public static ArrayList<Device> getDeviceCheckedList(ArrayList<Device> devices) {
        return devices == null ? new ArrayList<Device>() : new ArrayList<>(devices);
    }

    public static ArrayList<Device> getDeviceCheckedList(ArrayList<Device> devices, String feature) {
        return getDeviceCheckedList(devices);
    }
}
