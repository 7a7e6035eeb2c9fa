/*
 * Lists the runtime permissions that each part of the app needs: PLAYER and LIST select a screen,
 * and all four arrays hold the same two external-storage permissions. Interface fields are
 * implicitly public static final, so the extra modifiers change nothing.
 */
package com.sec.android.app.videoplayer.common;

public interface Permissions {
    int PLAYER = 0;
    int LIST = 1;

    String[] PLAYER_REQUIRED_PERMISSIONS = new String[] {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    };

    String[] SLINK_CLOUD_REQUIRED_PERMISSIONS = new String[] {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    };

    public static final String[] LIST_REQUIRED_PERMISSIONS = new String[] {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    };

    public static final String[] STORAGE_GROUP = new String[] {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * These are request codes passed along with permission requests.
     */
    int PERMISSIONS_REQUEST_ALL_PERMISSIONS = 0x1;
    int MANAGE_APP_PERMISSIONS_REQUEST = 10;
}
