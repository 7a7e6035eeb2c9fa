// Stand-in for the vendor emergency (ultra power saving) mode: a phone without it, never in emergency mode.
package com.sec.android.emergencymode;

import android.content.Context;

public class EmergencyManager {
    private EmergencyManager() {
    }

    public static boolean isEmergencyMode(Context context) {
        return false;
    }
}
