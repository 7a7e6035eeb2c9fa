// Stands in for the AllShare device finder: it lists the devices a test added (none by default) and
// tells its listeners when one is added or removed.
package com.sec.android.allshare;

import java.util.ArrayList;
import java.util.EnumMap;

public class DeviceFinder {

    public interface IDeviceFinderEventListener {
        void onDeviceAdded(Device.DeviceType deviceType, Device device, ERROR error);

        void onDeviceRemoved(Device.DeviceType deviceType, Device device, ERROR error);
    }

    private static final ArrayList<Device> sDevices = new ArrayList<>();
    private static final ArrayList<DeviceFinder> sListening = new ArrayList<>();

    private final EnumMap<Device.DeviceType, IDeviceFinderEventListener> mListeners =
            new EnumMap<>(Device.DeviceType.class);

    protected DeviceFinder() {
    }

    /** For tests: the device comes into reach. */
    public static void addDevice(Device device) {
        if (!sDevices.contains(device)) {
            sDevices.add(device);
            announce(device, true);
        }
    }

    /** For tests: the device goes out of reach. */
    public static void removeDevice(Device device) {
        if (sDevices.remove(device)) {
            announce(device, false);
        }
    }

    private static void announce(Device device, boolean added) {
        for (DeviceFinder finder : new ArrayList<>(sListening)) {
            IDeviceFinderEventListener listener = finder.mListeners.get(device.mType);
            if (listener == null) {
                continue;
            }
            if (added) {
                listener.onDeviceAdded(device.mType, device, ERROR.SUCCESS);
            } else {
                listener.onDeviceRemoved(device.mType, device, ERROR.SUCCESS);
            }
        }
    }

    public ArrayList<Device> getDevices(Device.DeviceType type) {
        ArrayList<Device> devices = new ArrayList<>();
        for (Device device : sDevices) {
            if (device.mType == type) {
                devices.add(device);
            }
        }
        return devices;
    }

    public Device getDevice(String id, Device.DeviceType type) {
        for (Device device : getDevices(type)) {
            if (device.getID().equals(id)) {
                return device;
            }
        }
        return null;
    }

    /** The list is always current here: there is nothing to search again. */
    public void refresh() {
    }

    public void setDeviceFinderEventListener(Device.DeviceType type, IDeviceFinderEventListener listener) {
        if (listener == null) {
            mListeners.remove(type);
        } else {
            mListeners.put(type, listener);
        }
        sListening.remove(this);
        if (!mListeners.isEmpty()) {
            sListening.add(this);
        }
    }

    /** The provider of this finder was deleted: no more events. */
    void release() {
        mListeners.clear();
        sListening.remove(this);
    }
}
