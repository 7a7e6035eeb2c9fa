/*
 * Holds the video player's feature switches as public static booleans that other classes read
 * directly. Most are fixed literals. The rest are computed once, when the class is first loaded,
 * from the build type, the CSC country code system property and package manager system-feature
 * queries, and they cannot change for the life of the process. Some switches copy others declared
 * above them, so changing the source changes both.
 */
package com.sec.android.app.videoplayer.feature;

import android.app.ActivityThread;
import android.content.pm.IPackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.GateConfig;

@SuppressWarnings("deprecation")
public class Feature {
    public static final boolean IS_PRODUCT_SHIP = (Debug.isProductShip() == 1);
    public static final boolean IS_ENG_MODE = "eng".equals(Build.TYPE);
    /**
     * On for every non-ship build and for ship builds of type eng; only a ship build of another
     * type, such as user, turns it off.
     */
    public static final boolean DEBUG = !IS_PRODUCT_SHIP || IS_ENG_MODE;

    public static final boolean GATE_MESSAGE = GateConfig.isGateEnabled() || GateConfig.isGateLcdtextEnabled();
    /**
     * Runs a package manager query during class initialisation, and a failed query leaves the
     * switch false. F_MULTIWINDOW is set the same way.
     */
    public static final boolean F_HOVERING = hasHoveringFeature();
    public static final boolean F_MULTIWINDOW = hasMultiWindowFeature();
    public static final boolean F_CONTEXTUALTITLE = true;

    public static final boolean G_SBEAM = true;
    public static final boolean G_PLAYING_VZW = "VZW".equals("");
    public static final boolean G_MDNIE = true;
    public static final boolean G_ONESEG_ENABLE = false;


    public static final boolean G_ALLSHARE_FRAMEWORK = true;
    public static final boolean G_BATTERY_ADC = false;

    /**************************************************                                                           *****************************************************/
    /**************************************************                   Video Feature                       *****************************************************/
    /**************************************************                                                           *****************************************************/
    public static final boolean V_APP_IN_APP = true;
    public static final boolean V_VIDEO_EDITOR = true;
    public static final boolean V_VIDEO_CAPTURE = true;
    public static final boolean V_VIDEO_ZOOM = true;
    public static final boolean V_HIGH_SPEED_PLAY = false;

    public static final boolean V_VIDEO_SUBTITLE = true;
    public static final boolean V_VISIAL_INTERACTION = true;
    public static final boolean V_BRIGHTNESS_N_VOLUME_CONTROL = true;

    public static final boolean V_DUAL_CAPTURE_DISPLAY = false;
    public static final boolean V_AIA_RESIZE = true;
    public static final boolean V_LANDSCAPE_PLAYING_ON_GUIDE = G_PLAYING_VZW;

    public static final boolean V_UPLUS_LGT = false;


    public static final boolean V_BLOCK_AIA_TVOUT = true;


    public static final boolean R_DUOS_CDMAGSM = false;

    public static final boolean V_WMDRM_NOT_SUPPORT = "USA".equals(SystemProperties.get("ro.csc.country_code"));
    /**
     * On unless the country code exactly matches one of the listed spellings. The comparison is
     * case-sensitive, so any other casing of those names leaves it on.
     */
    public static final boolean V_ACCUWEATHER = !SystemProperties.get("ro.csc.country_code").equals("China") && !SystemProperties.get("ro.csc.country_code").equals("china") && !SystemProperties.get("ro.csc.country_code").equals("CHINA") && !SystemProperties.get("ro.csc.country_code").equals("KOREA");
    /**
     * On only for an exact, case-sensitive match on one of the listed country codes.
     */
    public static final boolean V_CONTINUE_PLAYING_STREAMING = SystemProperties.get("ro.csc.country_code").equals("China") || SystemProperties.get("ro.csc.country_code").equals("china") || SystemProperties.get("ro.csc.country_code").equals("CHINA") ||
                                                SystemProperties.get("ro.csc.country_code").equals("Hong Kong") || SystemProperties.get("ro.csc.country_code").equals("Taiwan");

    public static final boolean V_WEATHER_NEWS = SystemProperties.get("ro.csc.country_code").equals("JP");

    public static final boolean C_DROPBOX_DEEP_INT = false;

    public static final boolean B_BUAPLUS = false;
    /**
     * Compares two fixed literals, so it is always false and A_ASF_DOWNLOAD is always true.
     */
    public static final boolean A_DMC_ONLY = "DMC_ONLY".equals("ALL");
    public static final boolean A_ASF_DOWNLOAD = !A_DMC_ONLY;

    public static final boolean A_MID_VOLUME_CONTROL = false;
    public static final boolean G_WIFI_DISPLAY = true;
    public static final boolean G_WIFI_DISPLAY_VIEW = G_WIFI_DISPLAY;

    /**
     * Asks the package manager whether the multiwindow system feature is declared. Returns false
     * when no package manager is available or when the binder call throws RemoteException, which
     * is swallowed, so a failed query looks the same as an absent feature.
     */
    private static boolean hasMultiWindowFeature() {
        boolean boolHasFlag = false;
        IPackageManager pm = ActivityThread.getPackageManager();
        if (pm != null) {
            try {
                boolHasFlag = pm.hasSystemFeature("com.sec.feature.multiwindow");
            } catch (RemoteException e) {

            }
        }
        return boolHasFlag;
    }

    private static boolean hasContextualFeature() {
        boolean boolHasFlag = false;
        IPackageManager pm = ActivityThread.getPackageManager();
        if (pm != null) {
            try {
                boolHasFlag = pm.hasSystemFeature("com.sec.feature.context_awareness");
            } catch (RemoteException e) {

            }
        }
        return boolHasFlag;
    }

    /**
     * Same query pattern as hasMultiWindowFeature, for the hovering UI feature; its result feeds
     * F_HOVERING.
     */
    private static boolean hasHoveringFeature() {
        boolean boolHasFlag = false;
        IPackageManager pm = ActivityThread.getPackageManager();
        if (pm != null) {
            try {
                boolHasFlag = pm.hasSystemFeature("com.sec.feature.hovering_ui");
            } catch (RemoteException e) {

            }
        }
        return boolHasFlag;
    }
}
