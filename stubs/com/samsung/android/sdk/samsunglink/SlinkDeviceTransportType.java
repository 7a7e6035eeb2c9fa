// Stand-in for the vendor SLink SDK's device transport types (stored by name in the device table).
package com.samsung.android.sdk.samsunglink;

public enum SlinkDeviceTransportType {
    SLINK
}
