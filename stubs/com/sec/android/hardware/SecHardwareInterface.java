// Stand-in for the vendor display/battery hardware controls: a phone without them, so each setting is ignored.
package com.sec.android.hardware;

public class SecHardwareInterface {
    private SecHardwareInterface() {
    }

    public static void setmDNIeUIMode(int mode) {
    }

    public static void setmDNIeOutDoor(boolean enable) {
    }

    public static void setmDNIeUserMode(int mode) {
    }

    public static void setBatteryADC(String name, boolean enable) {
    }

    public static void setTconUIMode(int mode) {
    }
}
