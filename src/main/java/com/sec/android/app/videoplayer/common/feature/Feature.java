/*
 * Works out, once when the class is first loaded, the device, region and carrier switches the
 * video player checks, and keeps them as static booleans. The values come from system properties
 * (board, device name, CSC country and sales codes), CscFeature and FloatingFeature keys,
 * PackageManager system-feature queries, SecMMFWConfiguration and the SDK level. Static fields are
 * set in textual order, so a field that combines others must sit below them. The private helpers
 * at the end run during that initialization. isGateEnabled is the only method that is worked out
 * again on each call.
 */
package com.sec.android.app.videoplayer.common.feature;

import android.content.pm.PackageManager;
import android.media.SecMMFWConfiguration;
import android.os.Build;
import android.os.SystemProperties;
import android.util.GateConfig;
import android.util.GeneralUtil;
import android.util.Log;

import com.samsung.android.feature.FloatingFeature;
import com.sec.android.app.CscFeature;
import com.sec.android.app.videoplayer.common.VideoPlayerApplication;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

/**
 * All members are static and the shown code never creates an instance. Only the non-final fields
 * (mSFloatingFeature, SKT_CLOUD, SKT_RESTMODE) can change after the class is loaded.
 */
public class Feature {

    private static final String TAG = "Feature";

    public static final boolean AUDIO_SHOCK_DISPLAY = true;
    /**
     * Declared above every CSC-derived field so it is already set when those initializers run; the
     * first one that uses it is REPLACE_SEC_BRAND_AS_GALAXY_JPN.
     */
    private static final CscFeature mCscFeature = CscFeature.getInstance();
    /**
     * Public and non-final, but reassigning it later does not recompute any switch already derived
     * from it.
     */
    public static FloatingFeature mSFloatingFeature = FloatingFeature.getInstance();
    /**
     * Feeds NEW_PREVIEW, which lets a tablet use the new preview only when it is a Tab S model.
     */
    public static final boolean IS_TABLET = GeneralUtil.isTablet();

    public static final boolean BRIGHTNESS_N_VOLUME_CONTROL = true;
    // Chipset : SLSI
    public static final boolean SLSI_Q1_U1_CHIP = "smdk4210".equals(SystemProperties.get("ro.product.board")); // Q1
                                                                                                               // U1.
    public static final boolean SLSI_JA_CHIP = "universal5410"
            .equals(SystemProperties.get("ro.product.board")); // JA
                                                               // chip

    // Chipset : STE GOLDEN, JANICE
    public static final boolean STE_GOLDEN_CHIP = "DB8520H".equals(SystemProperties.get("ro.product.board")); // Golden
                                                                                                              // chip
    public static final boolean STE_JANICE_CHIP = "montblanc".equals(SystemProperties.get("ro.product.board")); // Janice
                                                                                                                // chip

    // Chipset : QUALCOMM CELOX BASE
    public static final boolean QUALCOMM_CELOX_BASE_CHIP = "MSM8660_SURF".equals(SystemProperties
            .get("ro.product.board"));

    // Chipset : SLOW CPU
    public static final boolean SLOW_CPU = STE_JANICE_CHIP || SLSI_Q1_U1_CHIP || STE_GOLDEN_CHIP
            || QUALCOMM_CELOX_BASE_CHIP;

    // ******************************************
    // Models, detected by the ro.product.device prefix.
    // ******************************************
    // Model definition : F
    public static final boolean MODEL_F = SystemProperties.get("ro.product.device").startsWith("flte");
    /**
     * CHAGALL and KLIMT are declared first because MODEL_P, MODEL_TAB_S, AMOLED_DEVICE and
     * CHAGALL_VZW_WIDGET_CONCEPT all combine them.
     */
    public static final boolean MODEL_CHAGALL = SystemProperties.get("ro.product.device").startsWith("chagall");
    public static final boolean MODEL_KLIMT = SystemProperties.get("ro.product.device").startsWith("klimt");
    /**
     * True for picasso devices and also for every CHAGALL or KLIMT device, so these tablets all
     * enable MAIN_WIDGET_FEATURE.
     */
    public static final boolean MODEL_P = SystemProperties.get("ro.product.device").startsWith("picasso")
            || MODEL_CHAGALL || MODEL_KLIMT;
    public static final boolean MODEL_E5 = SystemProperties.get("ro.product.device").startsWith("e5lte")
            || SystemProperties.get("ro.product.device").startsWith("e53g"); // E5
    public static final boolean MODEL_E7 = SystemProperties.get("ro.product.device").startsWith("e7lte")
            || SystemProperties.get("ro.product.device").startsWith("e73g"); // E7
    /**
     * Turns off TAG_BUDDY_INFO, PHONE_MINI_CTRL_ENABLE, BRIGHTENESS_SETTINGS_ENABLE and
     * VIDEO_CAPTURE for any E5 or E7 device.
     */
    public static final boolean MODEL_E = MODEL_E5 || MODEL_E7; // E5 & E7
    /**
     * Every test is a startsWith prefix match, so any device name that begins with one of these
     * strings counts, whatever comes after it.
     */
    public static final boolean MODEL_J = SystemProperties.get("ro.product.device").startsWith("ja3g")
            || SystemProperties.get("ro.product.device").startsWith("jflte")
            || SystemProperties.get("ro.product.device").startsWith("jactivelte")
            || SystemProperties.get("ro.product.device").startsWith("jawifi")
            || SystemProperties.get("ro.product.device").startsWith("jalte")
            || SystemProperties.get("ro.product.device").startsWith("jactive")
            || SystemProperties.get("ro.product.device").startsWith("ks01")
            || SystemProperties.get("ro.product.device").startsWith("jfvelte")
            || SystemProperties.get("ro.product.device").startsWith("jfve3g")
            || SystemProperties.get("ro.product.device").startsWith("jftdd")
            || SystemProperties.get("ro.product.device").startsWith("jsglte");
    public static final boolean MODEL_H = SystemProperties.get("ro.product.device").startsWith("hlte")
            || SystemProperties.get("ro.product.device").startsWith("ha3g")
            || SystemProperties.get("ro.product.device").startsWith("h3g");
    public static final boolean MODEL_LENTIS = SystemProperties.get("ro.product.device").startsWith("lentislte");

    /**
     * Being in this family turns off SUPPORT_FLIP_PAUSE, TAG_BUDDY_INFO and VIDEO_WALL, and turns
     * on AMOLED_DEVICE and SUPPORT_AIA_CONTROLLER. The "SC-01G" and "SCL24" prefixes are matched
     * with their exact case.
     */
    public static final boolean MODEL_T = SystemProperties.get("ro.product.device").startsWith("trhlte")
            || SystemProperties.get("ro.product.device").startsWith("trlte")
            || SystemProperties.get("ro.product.device").startsWith("trelte")
            || SystemProperties.get("ro.product.device").startsWith("tre3g")
            || SystemProperties.get("ro.product.device").startsWith("tblte")
            || SystemProperties.get("ro.product.device").startsWith("SC-01G")
            || SystemProperties.get("ro.product.device").startsWith("SCL24")
            || SystemProperties.get("ro.product.device").startsWith("tbelte")
            || SystemProperties.get("ro.product.device").startsWith("trhplte")
            || SystemProperties.get("ro.product.device").startsWith("tbhplte")
            || SystemProperties.get("ro.product.device").startsWith("tr3calte")
            || SystemProperties.get("ro.product.device").startsWith("tre3calte");
    public static final boolean MODEL_A3U = SystemProperties.get("ro.product.device").startsWith("a3u");
    public static final boolean MODEL_SLTE = SystemProperties.get("ro.product.device").startsWith("slte");
    /**
     * The prefix is only two characters, so any device name that begins with "a5" sets this flag.
     */
    public static final boolean MODEL_A5 = SystemProperties.get("ro.product.device").startsWith("a5");
    public static final boolean MODEL_A7 = SystemProperties.get("ro.product.device").startsWith("a7");
    public static final boolean MODEL_RUBENS = SystemProperties.get("ro.product.device").startsWith("rubens");
    public static final boolean MODEL_PATEK = SystemProperties.get("ro.product.device").startsWith("pateklte");
    /**
     * The "v1a" and "v2" prefixes are short and match any device name that begins with them.
     */
    public static final boolean MODEL_VIENNA = SystemProperties.get("ro.product.device").startsWith("vienna")
            || SystemProperties.get("ro.product.device").startsWith("v1a")
            || SystemProperties.get("ro.product.device").startsWith("v2");
    public static final boolean MODEL_MILLET = SystemProperties.get("ro.product.device").startsWith("millet");
    public static final boolean MODEL_MATISSE = SystemProperties.get("ro.product.device").startsWith("matisse");
    /**
     * This is the same CHAGALL-or-KLIMT pair that MODEL_P and CHAGALL_VZW_WIDGET_CONCEPT test
     * directly.
     */
    public static final boolean MODEL_TAB_S = MODEL_CHAGALL || MODEL_KLIMT;
    /**
     * Every prefix here begins with "klte", so any device matching MODEL_K_USA also matches
     * MODEL_K below and gets VIDEO_MOBILE_TO_TV false.
     */
    public static final boolean MODEL_K_USA = SystemProperties.get("ro.product.device").startsWith("kltelra")
            || SystemProperties.get("ro.product.device").startsWith("klteacg")
            || SystemProperties.get("ro.product.device").startsWith("klteatt")
            || SystemProperties.get("ro.product.device").startsWith("kltevzw")
            || SystemProperties.get("ro.product.device").startsWith("kltetmo")
            || SystemProperties.get("ro.product.device").startsWith("klteattactive")
            || SystemProperties.get("ro.product.device").startsWith("klteusc")
            || SystemProperties.get("ro.product.device").startsWith("kltesprsports");
    public static final boolean MODEL_DEGAS = SystemProperties.get("ro.product.device").startsWith("degas");
    public static final boolean MODEL_BERLUTI_USA = SystemProperties.get("ro.product.device").startsWith("slteatt");
    public static final boolean MODEL_LT03 = SystemProperties.get("ro.product.device").startsWith("lt03");

    /**
     * Combines only model flags declared above it, including the broad A5 and A7 prefixes.
     */
    public static final boolean AMOLED_DEVICE = MODEL_CHAGALL ||
            MODEL_KLIMT ||
            MODEL_SLTE ||
            MODEL_T ||
            MODEL_A3U ||
            MODEL_A5 || MODEL_A7 || MODEL_PATEK;

    /**
     * Declared after MODEL_LT03 and MODEL_DEGAS because it combines them.
     */
    public static final boolean SUPPORT_AIA_CONTROLLER = MODEL_T ||
            MODEL_RUBENS ||
            MODEL_TAB_S || MODEL_VIENNA || MODEL_MILLET || MODEL_MATISSE || MODEL_A7 || MODEL_LT03 || MODEL_DEGAS;

    /**
     * Placed above VIDEO_MOBILE_TO_TV, its only user in this class. The carrier names "SC-04F",
     * "SCL23" and "SC-02G" are matched with their exact case.
     */
    public static final boolean MODEL_K = (SystemProperties.get("ro.product.device").startsWith("klte")
            || SystemProperties.get("ro.product.device").startsWith("k3g")
            || SystemProperties.get("ro.product.device").startsWith("kqlte")
            || SystemProperties.get("ro.product.device").startsWith("kmini")
            || SystemProperties.get("ro.product.device").startsWith("m2lte")
            || SystemProperties.get("ro.product.device").startsWith("m2a3g")
            || SystemProperties.get("ro.product.device").startsWith("m2alte")
            || SystemProperties.get("ro.product.device").startsWith("SC-04F")
            || SystemProperties.get("ro.product.device").startsWith("SCL23")
            || SystemProperties.get("ro.product.device").startsWith("SC-02G"));

    public static final boolean REPLACE_SEC_BRAND_AS_GALAXY_JPN = mCscFeature
            .getEnableStatus("CscFeature_Common_ReplaceSecBrandAsGalaxy");
    public static final boolean SIDESYNC = true;
    public static final boolean SIDE_MIRRORING = MODEL_F;
    /**
     * Any value other than exactly "FX" gives true, and that includes the default returned when
     * the key is missing.
     */
    public static final boolean SOUNDALIVE_FX_SEC = !mSFloatingFeature.getString(
            "SEC_FLOATING_FEATURE_AUDIO_CONFIG_SOUNDALIVE", "")
            .equals("FX");
    /**
     * Only the integer 1 counts. An unset property falls back to 0, and a value such as 2 also
     * gives false.
     */
    public static final boolean MULTI_SPEAKER = SystemProperties.getInt("persist.audio.stereospeaker", 0) == 1; // stereo
                                                                                                                 // speaker
                                                                                                                 // model
    public static final boolean USA = "USA".equals(SystemProperties.get("ro.csc.country_code")); // for
                                                                                                 // US.
    public static final boolean WMDRM_NOT_SUPPORT = USA;
    /**
     * The helper always returns true, so this flag is always true.
     */
    public static final boolean SUPPORT_OMA_FL_ONLY = isSupport_ONLY_OMA_FL();
    /**
     * Only these three spellings match; a mixed-case code such as "cHINA" gives false.
     * SUPPORT_BAIDU_CLOUD, CHINA_CSFB_STREAMING and ROTATE_SECOND_SCREEN all depend on it.
     */
    public static final boolean CHINA = SystemProperties.get("ro.csc.country_code").equals("China")
            || SystemProperties.get("ro.csc.country_code").equals("china")
            || SystemProperties.get("ro.csc.country_code").equals("CHINA");
    public static final boolean KOREA = "KOREA".equals(SystemProperties.get("ro.csc.country_code"));
    /**
     * Enabled either by being a MODEL_P device or by the CSC widget-layout key.
     */
    public static final boolean MAIN_WIDGET_FEATURE = MODEL_P || mCscFeature
            .getEnableStatus("CscFeature_Video_AddWidgetLayout");

    public static final boolean HELP = true;
    /**
     * This and the other PackageManager-derived flags call VideoPlayerApplication.getAppContext()
     * during class initialization, so the application context must already be available when
     * Feature is first touched.
     */
    public static final boolean MULTIWINDOW = hasMultiWindowFeature();
    // Older list screens' switches.
    public static final boolean DEBUG = !"user".equals(Build.TYPE);
    public static final boolean F_HOVERING = hasHoveringFeature();
    /**
     * Compares two fixed literals that differ, so it is false, which makes A_ASF_DOWNLOAD true.
     */
    public static final boolean A_DMC_ONLY = "DMC_ONLY".equals("ALL");
    public static final boolean A_ASF_DOWNLOAD = !A_DMC_ONLY;
    /**
     * IS_FOLDER_TYPE and IS_DUAL_LCD must stay above ROTATE_SECOND_SCREEN, which needs both of
     * them.
     */
    public static final boolean IS_FOLDER_TYPE = isFolderType();
    public static final boolean IS_DUAL_LCD = isDualLCD();
    public static final boolean SMART_PAUSE = isSupportSmartPause();
    /**
     * True unless the device is MODEL_T, MODEL_A7 or a Tab S.
     */
    public static final boolean SUPPORT_FLIP_PAUSE = !MODEL_T && !MODEL_A7 && !MODEL_TAB_S;
    /**
     * False on every MODEL_K device, including all MODEL_K_USA devices.
     */
    public static final boolean VIDEO_MOBILE_TO_TV = !MODEL_K;

    public static final boolean UIBC_CONTROLLER = true;
    public static final boolean SUPPORT_SLOWFAST_MOTION = true;
    public static final boolean NULL_BACKGROUND_COLOR = true;
    public static final boolean DISMISS_POPUP_TOUCH_OUTSIDE = true;

    /**
     * The default "ALL" keeps the framework on when the key is missing. Only the exact value
     * "NONE" turns it off; "none" in lower case still leaves it enabled.
     */
    public static final boolean ALLSHARE_FRAMEWORK = !mSFloatingFeature.getString(
            "SEC_FLOATING_FEATURE_ALLSHARE_CONFIG_VERSION", "ALL").equals("NONE");
    public static final boolean UHD_DLNA_OVER_WIFI_DIRECT = false;
    /**
     * The literal is the receiver of equals, so a null result from getString gives false instead
     * of a NullPointerException.
     */
    public static final boolean CHINA_NAL_SECURITY_POLICY = "ChinaNalSecurity".equals(mCscFeature
            .getString("CscFeature_Common_ConfigLocalSecurityPolicy"));
    public static final boolean PLAYING_VZW = "VZW".equals(SystemProperties.get("ro.csc.sales_code"));
    public static final boolean PLAYING_ON_VZW_GUIDE_TOUR = PLAYING_VZW;
    /**
     * Needs both a Tab S model and the exact sales code "VZW".
     */
    public static final boolean CHAGALL_VZW_WIDGET_CONCEPT = (MODEL_CHAGALL || MODEL_KLIMT) && PLAYING_VZW;
    /**
     * Needs both the FloatingFeature key and a CSC value other than "off"; see
     * supportAutoBrightnessDetail.
     */
    public static final boolean SUPPORT_AUTO_BRIGHTNESS_DETAIL = supportAutoBrightnessDetail();
    /**
     * CHANGE_PLAYER_SUPPORT_WFD copies this value, so both depend on the same system feature.
     */
    public static final boolean WIFI_DISPLAY = isSupportWFD();
    public static final boolean CHANGE_PLAYER_SUPPORT_WFD = WIFI_DISPLAY; // Change
                                                                           // player
                                                                           // support
                                                                           // Wi-Fi
                                                                           // Display.

    public static final boolean UWA_CALL = mCscFeature.getEnableStatus("CscFeature_Common_SupportUwaApp");
    public static final boolean MIRROR_CALL = mCscFeature.getEnableStatus("CscFeature_Common_SupportMirrorCall");

    /**
     * Defaults to true when the FloatingFeature key is missing.
     */
    public static final boolean SUPPORT_DRM_AIA_FUNCTION = mSFloatingFeature.getEnableStatus(
            "SEC_FLOATING_FEATURE_SECURITY_DRM_POPUP_PLAY", true);
    /**
     * MMFW feature id 2. On a build without SecMMFWConfiguration the default false is used.
     */
    public static final boolean SUPPORT_AIR_DUAL_VIEW = isMMFWFeatureEnabled(2,
            false); // Default feature: false, AirDualView(2)
    /**
     * True only when the configured version is 1, which is also the default; a value of 2 makes it
     * false.
     */
    public static final boolean QUERY_PARSER_VERSION = mSFloatingFeature.getInteger(
            "SEC_FLOATING_FEATURE_SFINDER_CONFIG_QUERY_PARSER_VERSION",
            1) == 1;
    /**
     * MMFW feature id 3. On a build without SecMMFWConfiguration it falls back to true.
     */
    public static final boolean SUPPORT_TICK_PLAYBACK = isMMFWFeatureEnabled(3,
            true); // Default feature: true, TickPlayback(3)
    public static final boolean APP_IN_APP = mSFloatingFeature.getEnableStatus(
            "SEC_FLOATING_FEATURE_VIDEOPLAYER_SUPPORT_APPINAPP", true);
    /**
     * Reads the same key twice with the default "none", so a missing key gives false. A value such
     * as "VEFULL" gives true.
     */
    public static final boolean VIDEO_EDITOR = !"none".equals(mSFloatingFeature.getString(
            "SEC_FLOATING_FEATURE_COMMON_SUPPORT_VIDEO_EDITOR",
            "none")) && !"".equals(mSFloatingFeature.getString("SEC_FLOATING_FEATURE_COMMON_SUPPORT_VIDEO_EDITOR",
                    "none")); // enabled unless the value is "none" or empty
    /**
     * Needs the exact value "VEFULL" and API level 19 or higher. With "VEFULL" on API 18,
     * VIDEO_EDITOR is true but this flag is false.
     */
    public static final boolean VIDEO_EDITOR_FULL = "VEFULL".equals(mSFloatingFeature.getString(
            "SEC_FLOATING_FEATURE_COMMON_SUPPORT_VIDEO_EDITOR", "none"))
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; // SEC_FLOATING_FEATURE_COMMON_SUPPORT_VIDEO_EDITOR
                                                                    // =
                                                                    // VEFULL(VideoEditor
                                                                    // Full)
    public static final boolean TAG_BUDDY_INFO = !MODEL_T && !MODEL_E;

    // Determine to support feature or not by model
    public static final boolean VIDEO_WALL = !MODEL_T && !MODEL_A3U;
    public static final boolean PHONE_MINI_CTRL_ENABLE = !MODEL_E; // For E5/E7
                                                                   // model : N
    public static final boolean BRIGHTENESS_SETTINGS_ENABLE = !MODEL_E; // For
                                                                        // E5/E7
                                                                        // model
                                                                        // : N
    public static final boolean HIGH_SPEED_PLAY = mSFloatingFeature.getEnableStatus(
            "SEC_FLOATING_FEATURE_VIDEOPLAYER_HIGH_SPEED_PLAY", false);
    /**
     * MMFW feature id 4, falling back to true.
     */
    public static final boolean VIDEO_ZOOM = isMMFWFeatureEnabled(4, true);
    /**
     * MMFW feature id 1 (falling back to true), and forced off for any MODEL_E device even when
     * MMFW enables it.
     */
    public static final boolean VIDEO_CAPTURE = isMMFWFeatureEnabled(
            1, true)
            && !MODEL_E;
    /**
     * Only the exact country code "JP" enables it.
     */
    public static final boolean WEATHER_NEWS = SystemProperties.get("ro.csc.country_code").equals("JP");
    /** The AccuWeather logo and weather tags of the older contextual title screens: off in China and Korea. */
    public static final boolean V_ACCUWEATHER = !SystemProperties.get("ro.csc.country_code").equals("China") && !SystemProperties.get("ro.csc.country_code").equals("china") && !SystemProperties.get("ro.csc.country_code").equals("CHINA") && !SystemProperties.get("ro.csc.country_code").equals("KOREA");
    /**
     * Declared below CHINA, IS_FOLDER_TYPE and IS_DUAL_LCD, and needs all three to be true.
     */
    public static final boolean ROTATE_SECOND_SCREEN = CHINA && IS_FOLDER_TYPE && IS_DUAL_LCD;
    public static final boolean ENABLE_MAGAZINE_HOME = enableMagazineHome();
    public static final boolean SUPPORT_FINGER_AIR_VIEW = mSFloatingFeature.getEnableStatus(
            "SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FINGER_AIR_VIEW",
            false);

    /**
     * Matches four sales codes in upper or lower case: "SKC", "skc", "SKT" and "skt".
     */
    public static final boolean KOR_SKT = SystemProperties.get("ro.csc.sales_code").equals("SKC")
            || SystemProperties.get("ro.csc.sales_code").equals("skc")
            || SystemProperties.get("ro.csc.sales_code").equals("SKT")
            || SystemProperties.get("ro.csc.sales_code").equals("skt"); // A PART
                                                                        // OF
                                                                        // SKT
                                                                        // FEATURE
    public static boolean SKT_CLOUD = false; // A PART OF SKT FEATURE
    /**
     * Non-final, so it starts as KOR_SKT but other code may reassign it; KOR_SKT itself stays
     * fixed.
     */
    public static boolean SKT_RESTMODE = KOR_SKT;
    /**
     * Every phone gets true. A tablet gets true only when it is CHAGALL or KLIMT.
     */
    public static final boolean NEW_PREVIEW = !IS_TABLET || MODEL_CHAGALL || MODEL_KLIMT;
    /**
     * The "smdk" prefix also covers "smdk4210", so SLSI_Q1_U1_CHIP being true implies SLSI_CHIP is
     * true.
     */
    public static final boolean SLSI_SMDK_CHIP = SystemProperties.get("ro.product.board").startsWith("smdk")
            || SystemProperties.get("ro.product.board").startsWith("SMDK");
    public static final boolean SLSI_CHIP = SLSI_SMDK_CHIP;
    public static final boolean SLSI_H_BASE_CHIP = "universal5420".equals(SystemProperties.get("ro.product.board"));
    public static final boolean STE_CHIP = STE_GOLDEN_CHIP || STE_JANICE_CHIP; // STE
                                                                               // Chip
    public static final boolean QUALCOMM_H_BASE_CHIP = "MSM8974".equals(SystemProperties.get("ro.product.board"))
            || "MSM8674".equals(SystemProperties.get("ro.product.board"));
    public static final boolean SUPPORT_BAIDU_CLOUD = CHINA;
    public static final boolean WIDGET_LIVE_DEMO_UNIT = "PAP".equals(SystemProperties.get("ro.csc.sales_code"));
    /**
     * Only the exact size values "grande" and "tall" enable it.
     */
    public static final boolean SUPPORT_L_SCREEN_CONCEPT = "grande".equals(SystemProperties
            .get("ro.build.scafe.size"))
            || "tall".equals(SystemProperties.get("ro.build.scafe.size"));
    public static final boolean MODEL_VASTA = SystemProperties.get("ro.product.device").startsWith("mega2");
    public static final boolean SETTINGS_MOTION_CONCEPT_2014 = mSFloatingFeature.getEnableStatus(
            "SEC_FLOATING_FEATURE_SETTINGS_MOTION_CONCEPT_2014", false);
    public static final boolean MODEL_KONA = SystemProperties.get("ro.product.device").startsWith("kona");
    /**
     * Comes from the cocktailbar system feature through isSupport2ndScreen.
     */
    public static final boolean SUPPORT_2ND_SCREEN = isSupport2ndScreen();
    public static final boolean CHINA_CSFB_STREAMING = CHINA;
    /**
     * Either sales code, "ATT" or "AIO", enables it.
     */
    public static final boolean ATT_DATETAG = "ATT".equals(SystemProperties.get("ro.csc.sales_code"))
            || "AIO".equals(SystemProperties.get("ro.csc.sales_code"));
    public static final boolean LANDSCAPE_ASSISTANTMENU = MODEL_LT03 || MODEL_MATISSE || MODEL_CHAGALL || MODEL_VIENNA;

    /**
     * True from API 23 upward: API 22 gives false and API 23 gives true.
     */
    public static final boolean SUPPORT_RUNTIME_PERMISSIONS = (Build.VERSION.SDK_INT <= 22)?false:true;

    // ******************************************
    // Feature Util start
    // ******************************************

    private static boolean isSupport_ONLY_OMA_FL() {
           return true;
    }

    /**
     * Each PackageManager helper below follows the same pattern: it returns false when
     * getPackageManager() gives null, and otherwise returns the result of hasSystemFeature.
     */
    private static boolean enableMagazineHome() {
        // Only the PackageManager is null-checked. The context returned by getAppContext() is used
        // directly.
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.feature.magazine.home");
    }

    /**
     * Feeds IS_FOLDER_TYPE and, through it, ROTATE_SECOND_SCREEN.
     */
    private static boolean isFolderType() {
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.feature.folder_type");
    }

    /**
     * Feeds IS_DUAL_LCD and, through it, ROTATE_SECOND_SCREEN.
     */
    private static boolean isDualLCD() {
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.feature.dual_lcd");
    }

    private static boolean hasMultiWindowFeature() {
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.feature.multiwindow.commonui");
    }

    private static boolean hasHoveringFeature() {
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.feature.hovering_ui");
    }

    /**
     * The cocktailbar system feature decides SUPPORT_2ND_SCREEN.
     */
    private static boolean isSupport2ndScreen() {
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.feature.cocktailbar");
    }

    /**
     * Its result is used by both WIFI_DISPLAY and CHANGE_PLAYER_SUPPORT_WFD.
     */
    private static boolean isSupportWFD() {
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.feature.wfd_support");
    }

    /**
     * Not cached: each call asks GateConfig again and returns true if either the gate flag or the
     * LCD-text gate flag is on.
     */
    public static boolean isGateEnabled() {
        return GateConfig.isGateEnabled() || GateConfig.isGateLcdtextEnabled();
    }

    // Falls back to defaultValue when SecMMFWConfiguration is not available.
    private static boolean isMMFWFeatureEnabled(int id, boolean defaultValue) {
        // On success the platform answer replaces defaultValue, so the caller's default only
        // matters when the class cannot be loaded.
        try {
            defaultValue = SecMMFWConfiguration.isEnabledFeature(id);
        } catch (NoClassDefFoundError ex) {
            Log.e(TAG, "NoClassDefFoundError : Please add SecMMFWConfiguration for " + id);
        }

        return defaultValue;
    }

    private static boolean supportAutoBrightnessDetail() {
        // Defaults to false, so a missing key turns the feature off whatever the CSC value is.
        boolean ssSupportAutoBrightnessDetail = mSFloatingFeature.getEnableStatus(
                "SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_AUTOMATIC_BRIGHTNESS_DETAIL", false);
        // Any value other than exactly "off", including "OFF", counts as enabled.
        boolean paramAutoBrightnessDetail = !"off".equals(CscFeature
                .getInstance().getString("CscFeature_Setting_ConfigAutomaticBrightnessDetail"));

        // Logs both inputs at verbose level before combining them with AND.
        LogS.v(TAG, "supportAutoBrightnessDetail : " + ssSupportAutoBrightnessDetail +
                " / " + paramAutoBrightnessDetail);
        return ssSupportAutoBrightnessDetail && paramAutoBrightnessDetail;
    }

    /***
     * @return true when device supports smart pause.
     */
    private static boolean isSupportSmartPause() {
        // The smart_pause system feature decides SMART_PAUSE, and a null PackageManager gives
        // false.
        PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
        if (pm == null)
            return false;

        return pm.hasSystemFeature("com.sec.android.smartface.smart_pause");
    }

}
