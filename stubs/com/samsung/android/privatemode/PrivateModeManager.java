// Stand-in for the vendor private-mode storage: a phone whose private storage is never mounted.
package com.samsung.android.privatemode;

import android.content.Context;

import java.io.File;

public class PrivateModeManager {
    private PrivateModeManager() {
    }

    /** Where private files would live: a folder in the app's data directory that no media uses. */
    public static String getPrivateStorageDir(Context context) {
        return new File(context.getApplicationInfo().dataDir, "private").getPath();
    }

    public static boolean isPrivateStorageMounted(Context context) {
        return false;
    }
}
