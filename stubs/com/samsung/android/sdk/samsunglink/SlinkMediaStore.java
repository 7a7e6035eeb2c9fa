// Stand-in for the vendor SLink SDK's media store contract: the provider URIs (no SLink provider is on this phone).
package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

public class SlinkMediaStore {
    private static final String AUTHORITY = "com.samsung.android.sdk.samsunglink.SlinkMediaStore";

    private SlinkMediaStore() {
    }

    /** Target of the provider's call() methods. */
    public static class CallMethods {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/call_methods");
    }

    /** The devices known to SLink, with transport_type and network_mode columns. */
    public static class Device {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/device");
    }
}
