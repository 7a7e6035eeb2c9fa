/*
 * Wraps one private SharedPreferences file, named by APPPREFS, behind a process-wide instance with
 * typed save and load methods and a stored version marker. getInstance creates the instance once
 * but replaces the static context on every call, so later reads and writes use whichever context
 * was passed last. Each saveState removes the key, puts the new value and commits synchronously;
 * each load returns a default when the key is absent or the read throws. The constants at the end
 * name the keys kept in this file.
 */
package com.sec.android.app.videoplayer.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreference {
    private static final String TAG = "SharedPreferenceManager";
    private static final String APPPREFS = "P1SharedPreferences";
    /**
     * Created lazily by getInstance and never reset.
     */
    private static SharedPreference mUniqueInstance = null;
    /**
     * Overwritten by every getInstance call; with a null context, the int and string saves and all
     * loads only log, while the long and boolean saves throw.
     */
    private static Context mContext = null;

    private final int mMode;

    private SharedPreference() {
        mMode = Context.MODE_PRIVATE;
    }

    public static SharedPreference getInstance(Context context) {
        if (mUniqueInstance == null) {
            mUniqueInstance = new SharedPreference();
        }

        mContext = context;
        return mUniqueInstance;
    }

    /**
     * The only save that also catches OutOfMemoryError; any failure is logged and nothing is
     * reported to the caller.
     */
    public void saveState(String keyString, int key) {
        try {
            SharedPreferences pref = mContext.getSharedPreferences(APPPREFS, mMode);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(keyString);
            editor.putInt(keyString, key);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        catch (OutOfMemoryError oome) {
            Log.e(TAG, "saveState" + oome.toString());
        }
    }

    public void saveState(String keyString, String key) {
        try {
            SharedPreferences pref = mContext.getSharedPreferences(APPPREFS, mMode);
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(keyString);
            editor.putString(keyString, key);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Unlike the int and string overloads, nothing is caught here, so a failure reaches the
     * caller.
     */
    public void saveState(String keyString, long key) {
        SharedPreferences pref = mContext.getSharedPreferences(APPPREFS, mMode);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(keyString);
        editor.putLong(keyString, key);
        editor.commit();
    }

    /**
     * No catch here either; failures propagate.
     */
    public void saveState(String keyString, boolean key) {
        SharedPreferences pref = mContext.getSharedPreferences(APPPREFS, mMode);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(keyString);
        editor.putBoolean(keyString, key);
        editor.commit();
    }

    /**
     * Returns "" both for a missing key and when the read fails, so a caller cannot tell a stored
     * empty string from no value.
     */
    public String loadStringKey(String keyString) {
        String key = "";

        SharedPreferences pref = null;
        try {
            pref = mContext.getSharedPreferences(APPPREFS, mMode);
            key = pref.getString(keyString, "");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return key;
    }

    /**
     * A key stored with another type makes getInt throw ClassCastException, which is caught, so
     * the caller's default comes back.
     */
    public int loadIntKey(String keyString, int returnValue) {
        int key = returnValue;
        SharedPreferences pref = null;
        try {
            pref = mContext.getSharedPreferences(APPPREFS, mMode);
            key = pref.getInt(keyString, returnValue);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return key;
    }

    /**
     * Same fallback as loadIntKey: an absent key or a failed read yields returnValue.
     */
    public long loadLongKey(String keyString, long returnValue) {
        SharedPreferences pref = null;
        try {
            pref = mContext.getSharedPreferences(APPPREFS, mMode);
            returnValue = pref.getLong(keyString, returnValue);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return returnValue;
    }

    /**
     * Same fallback as loadIntKey: an absent key or a failed read yields returnValue.
     */
    public boolean loadBooleanKey(String keyString, boolean returnValue) {
        SharedPreferences pref = null;
        try {
            pref = mContext.getSharedPreferences(APPPREFS, mMode);
            returnValue = pref.getBoolean(keyString, returnValue);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return returnValue;
    }

    /**
     * Android API level numbers for the named releases; LATEST_VERSION is the value updateVersion
     * writes.
     */
    public interface VERSION_CODES {
        final int ICE_CREAM_SANDWICH = 14;
        final int ICE_CREAM_SANDWICH_MR1 = 15;
        final int JELLY_BEAN = 16;
        final int JELLY_BEAN_MR1 = 17;
        final int JELLY_BEAN_MR2 = 18;
        final int KITKAT = 19;

        // LATEST_VERSION is the ID of the latest known OS version
        final int LATEST_VERSION = KITKAT;
    }

    /**
     * Writes LATEST_VERSION (19) under version_code when the stored value is lower. On first run
     * nothing is stored, getVersion returns JELLY_BEAN (16), and 16 < 19 triggers the write;
     * afterwards the stored 19 stops further writes. The stored number is this constant, not the
     * running OS level.
     */
    public void updateVersion() {
        if (isOldVersion()) {
            saveState(OS_VERSION_CODE, VERSION_CODES.LATEST_VERSION);
        }
    }

    private boolean isOldVersion() {
        if (getVersion() < VERSION_CODES.LATEST_VERSION) {
            return true;
        }
        return false;
    }

    /**
     * Key of the version marker read by getVersion and written by updateVersion.
     */
    private static final String OS_VERSION_CODE = "version_code";

    private int getVersion() {
        return loadIntKey(OS_VERSION_CODE, VERSION_CODES.JELLY_BEAN);
    }

    /**
     * Key names for values kept in this file; changing a string leaves values saved under the old
     * name unread.
     */
    public static final String AUTO_PLAY = "autoPlay";
    public static final String SUBTITLE_SIZE = "subtitle_size";
    public static final String SUBTITLE_TEXT_ALIGNMENT = "subtitle_text_alignment";
    public static final String SUBTITLE_FONT = "subtitle_font";
    public static final String SUBTITLE_FONTCOLOR = "subtitle_font_color";
    public static final String SUBTITLE_FONTOPACITY = "subtitle_font_opacity";
    public static final String SUBTITLE_FONTBGCOLOR = "subtitle_font_backgroundcolor";
    public static final String SUBTITLE_FONTBGOPACITY = "subtitle_font_background_opacity";
    public static final String SUBTITLE_WINDOWCOLOR = "subtitle_window_color";
    public static final String SUBTITLE_WINDOWOPACITY = "subtitle_window_opacity";
    public static final String SUBTITLE_FONT_EDGE = "subtitle_font_edge";
    public static final String SUBTITLE_CUSTOMMODE = "subtitle_smpte_custom";
    public static final String SUBTITLE_FONTPACKAGE = "subtitle_font_pakcagename";
    public static final String SUBTITLE_FONTSTRING = "subtitle_font_string";
    public static final String MOVIE_SCREEN_MODE = "screen_mode_settings";
    public static final String VIDEO_CAPTURE = "videoCapture";
    public static final String SCS_CONFIG_STRING = "scs_config_string";
    public static final String SORT_ORDER = "sortorder";
    public static final String TAG_BUDDY_VISIBILITY = "showsswitchstate_contextual";
    public static final String LAST_PLAYED_ITEM = "lastPlayedItem";
    public static final String LAST_PLAYED_ITEM_OF_AIA = "lastPlayedItemOfAIA";
    public static final String NEWLY_LAUNCHED = "newlyLaunched";
    public static final String SHOW_SCREENMIRRORING_GUIDE_POPUP_HOTSPOT =
            "showscreenmirroringguildepopup_hotspot";
    public static final String SHOW_SCREENMIRRORING_GUIDE_POPUP_LIMITED_CONTENTS =
            "showscreenmirroringguildepopup_limited_contents";
    public static final String SHOW_SCREENMIRRORING_GUIDE_POPUP_POWER_SAVING_MODE_ON =
            "showscreenmirroringguildepopup_power_saving_mode";
    public static final String SHOW_SCREENMIRRORING_GUIDE_POPUP_WIFI_DIRECT =
            "showscreenmirroringguildepopup_wifidirect";
    public static final String SHOW_SCREENMIRRORING_GUIDE_POPUP_SIDE_SYNC_RUNNING =
            "showscreenmirroringguildepopup_sidesync_running";
    public static final String SHOW_SCREENMIRRORING_GUIDE_POPUP_GROUP_PLAY_RUNNING =
            "showscreenmirroringguildepopup_groupplay_running";
    public static final String VIDEO_PLAY_SPEED_MODE = "playspeed";
    public static final String MINI_CONTROLLER_RIGHT = "mini_controller_right";
    public static final String MINI_CONTROLLER_ON = "mini_controller_on";
    public static final String L_SCREEN_CONTROLLER_POS = "l_screen_controller_pos";
    public static final String SCREEN_MODE = "screen_mode";

    /**
     * More keys in the same file, read and written through the same typed methods.
     */
    public static final String SHOW_ALLSHARECAST_POPUP = "showallsharecastpopup";
    public static final String SHOW_WIFI_POPUP_CHANGEPLAYER = "showwifipopup_changeplayer";
    public static final String VIEW_BY_OPTIONS_IN_CLOUD = "list_view_by_cloud";

    public static final String JBP_MINI_CONTROLLER = "miniController";

    public static final String TEXT_LOCATION_STATUS = "showscontextuallocationstatus";
    public static final String TEXT_DATE_STATUS = "showscontextualdatestatus";

    /**
     * Keys carry no type of their own, so writer and reader must use the same typed overload; a
     * load of the wrong type falls back to its default.
     */
    public static final String SOUND_EFFECT = "sound_effect";
}
