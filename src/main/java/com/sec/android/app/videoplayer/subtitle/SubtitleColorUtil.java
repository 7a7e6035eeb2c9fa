/*
 * Precomputes once a row of 310 fully saturated hues, HSV hue 0 to 309 degrees. It also builds a
 * 310 by 310 table in which each hue's entries sweep from white through the pure hue towards
 * black. The getters return the stored arrays themselves.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.graphics.Color;

public class SubtitleColorUtil {

    private static SubtitleColorUtil mUniqueInstance = null;
    final float color[] = {1.0f, 1.0f, 1.0f};
    private int hue[] = new int[HUE_LENGTH];
    private static final int HUE_LENGTH = 310;

    private int[][] colorTable = new int[hue.length][hue.length];

    private SubtitleColorUtil() {
        buildHueColorArray();
        buildColorTable();
    }

    public static SubtitleColorUtil getInstance() {
        if (mUniqueInstance == null)
            mUniqueInstance = new SubtitleColorUtil();
        return mUniqueInstance;
    }

    private void buildHueColorArray() {
        for (int i = 0; i < hue.length; i++) {
            hue[i] = Color.HSVToColor(new float[]{i, 1.0f, 1.0f});
        }
    }

    /**
     * Each hue's 310 cells split into 155 that blend white toward the hue and 155 that blend the
     * hue toward black. For red, cell 77 has green and blue 255 - 255*77/155 = 129, cell 155 is
     * pure red, and the last cell has red 255 - 154*255/155 = 2.
     */
    private void buildColorTable() {
        for (int x = 0; x < hue.length; x++) {
            int r = Color.red(hue[x]);
            int g = Color.green(hue[x]);
            int b = Color.blue(hue[x]);

            int mHueToWhite = hue.length / 2;
            int mWhiteToBlack = hue.length / 2;
            int cnt = 0;

            // First half fades from white to the hue, second half from the hue to black
            for (int y = 0; y < mHueToWhite; y++, cnt++) {
                colorTable[x][cnt] = Color.argb(255, 255 - (255 - r) * y / mHueToWhite, 255 - (255 - g) * y
                        / mHueToWhite, 255 - (255 - b) * y / mHueToWhite);
            }
            for (int y = 0; y < mWhiteToBlack; y++, cnt++) {
                colorTable[x][cnt] = Color.argb(255, r - y * r / mWhiteToBlack, g - y * g / mWhiteToBlack, b - y * b
                        / mWhiteToBlack);
            }
        }
    }

    public int getHueLength() {
        return hue.length;
    }

    public int[] getHueColorArray() {
        return hue;
    }

    public int[][] getColorTable() {
        return colorTable;
    }

    /**
     * Opacity is a percentage mapped to 0–255 alpha by integer division, e.g. 30 gives 30*255/100
     * = 76.
     */
    public static int applyOpacity(int color, int opacity) {
        return Color.argb(opacity * 255/100, Color.red(color), Color.green(color), Color.blue(color));
    }
}
