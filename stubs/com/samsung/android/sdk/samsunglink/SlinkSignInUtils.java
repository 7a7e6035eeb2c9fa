// Stand-in for the vendor SLink SDK's sign-in helper: this phone is not signed in to SLink.
package com.samsung.android.sdk.samsunglink;

import android.content.Context;

public class SlinkSignInUtils {
    private static SlinkSignInUtils sInstance;

    private SlinkSignInUtils() {
    }

    public static synchronized SlinkSignInUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SlinkSignInUtils();
        }
        return sInstance;
    }

    public boolean isSignedIn() {
        return false;
    }
}
