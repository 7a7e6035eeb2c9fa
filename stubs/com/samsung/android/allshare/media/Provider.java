// Stands in for an AllShare media server (DMS) in reach; a test adds one with
// DeviceFinder.addDevice(new Provider(id, name, nic)).
package com.samsung.android.allshare.media;

import com.samsung.android.allshare.Device;

public class Provider extends Device {

    public Provider(String id, String name, String nic) {
        super(DeviceType.DEVICE_PROVIDER, id, name, nic);
    }
}
