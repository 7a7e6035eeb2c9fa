/*
 * Defines fixed storage roots, plus the paths and URI prefixes built from them, used for matching
 * or building media locations.
 */
package com.sec.android.app.videoplayer.feature;

public class Path {
    public static final String INTERNAL_ROOT_PATH = "/storage/sdcard0";
    public static final String EXTERNAL_ROOT_PATH = "/storage/extSdCard";
    public static final String STORAGE_USB_DRIVE = "/storage/UsbDrive";
    public static final String STORAGE = "/storage";
    public static final String MNT = "/mnt";
    public static final String SYSTEM = "/system/";

    /**
     * These are built by joining constants, so they stay compile-time constants and are copied
     * into calling classes at build time; changing a root means rebuilding its callers.
     */
    public static final String CAPTURE_INTERNAL = INTERNAL_ROOT_PATH + "/Pictures/Screenshots";
    public static final String MEDIAHUB   = INTERNAL_ROOT_PATH + "/.samsungmediahub";
    public static final String VIDEOHUB   = INTERNAL_ROOT_PATH + "/.samsungvideohub";
    public static final String MEDIAHUB_EXTERNAL   = EXTERNAL_ROOT_PATH + "/.samsungmediahub";
    public static final String VIDEOHUB_EXTERNAL   = EXTERNAL_ROOT_PATH + "/.samsungvideohub";
    public static final String MEDIAHUB_FILE      = "file://" + MEDIAHUB;
    public static final String MEDIAHUB_EXTERNAL_FILE   = "file://" + MEDIAHUB_EXTERNAL;
    public static final String VIDEOHUB_FILE      = "file://" + VIDEOHUB;
    public static final String VIDEOHUB_EXTERNAL_FILE      = "file://" + VIDEOHUB_EXTERNAL;
    public static final String PCLOUD = "content://com.sec.pcw/";
    public static final String CLOUD  = "content://cloud/";
    public static final String FILE   = "file://";
}
