// Stands in for an AllShare media server (DMS) in reach; a test adds one with
// DeviceFinder.addDevice(new Provider(id, name, items)), and FlatProvider browses those items.
package com.sec.android.allshare.media;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.Item;

import java.util.ArrayList;

public class Provider extends Device {

    private final ArrayList<Item> mItems;

    public Provider(String id, String name, ArrayList<Item> items) {
        super(DeviceType.DEVICE_PROVIDER, id, name);
        mItems = new ArrayList<>(items);
    }

    /** The items the server holds. */
    public ArrayList<Item> getItems() {
        return new ArrayList<>(mItems);
    }
}
