/*
 * Lazily creates one shared SchemeType for the mini player, keeping its key type and source
 * separate from VideoSchemeType's.
 */
package com.sec.android.app.videoplayer.type;

public class MiniVideoSchemeType extends SchemeType {
    private static MiniVideoSchemeType sSchemeType;

    private MiniVideoSchemeType() {
        super();
    }

    public static MiniVideoSchemeType getInstance() {
        if (sSchemeType == null) {
            sSchemeType = new MiniVideoSchemeType();
        }
        return sSchemeType;
    }
}
