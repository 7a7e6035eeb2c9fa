/*
 * Lazily creates one shared SchemeType that holds the player's key type and source.
 */
package com.sec.android.app.videoplayer.type;

public class VideoSchemeType extends SchemeType {
    private static VideoSchemeType sSchemeType;

    private VideoSchemeType() {
        super();
    }

    public static VideoSchemeType getInstance() {
        if (sSchemeType == null) {
            sSchemeType = new VideoSchemeType();
        }
        return sSchemeType;
    }
}
