// Stand-in for the vendor SLink SDK's constants: the client app ids.
package com.samsung.android.sdk.samsunglink;

public class SlinkConstants {
    private SlinkConstants() {
    }

    /** The app a request comes from; getValue() is the id sent with the request. */
    public enum ClientApp {
        NONE(0),
        SLINK_UI_APP(1),
        GALLERY_APP(2),
        VIDEO_APP(3),
        MUSIC_APP(4),
        SLINK_PLATFORM_SAMPLE_APP(5);

        private final int mValue;

        ClientApp(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
