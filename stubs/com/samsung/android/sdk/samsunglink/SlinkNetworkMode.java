// Stand-in for the vendor SLink SDK's device network modes (stored by name in the device table).
package com.samsung.android.sdk.samsunglink;

public enum SlinkNetworkMode {
    OFF
}
