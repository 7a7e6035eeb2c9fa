// Stand-in for the vendor device-kind helper: a tablet is a screen at least 600dp wide on its short side.
package android.util;

import android.content.res.Resources;

public class GeneralUtil {
    private GeneralUtil() {
    }

    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
