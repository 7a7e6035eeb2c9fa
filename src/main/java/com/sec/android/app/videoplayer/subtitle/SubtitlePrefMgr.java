/*
 * Keeps the subtitle style the user has chosen as one shared object, backed by the app's
 * SharedPreference store. The style covers font, size, edge, alignment, and the colors and
 * opacities of the text, the text background and the caption window. setCtx must run first: it
 * builds the font list, binds the preference store, resolves the white color and loads every value
 * through initValues, so any method that touches mContext, PrefMgr or mFontList before that throws
 * NullPointerException. Each style setter updates its field, writes it through at once and passes
 * a fixed change code to the one registered listener. Helper methods turn stored values into
 * localized menu labels and apply size, typeface and edge effects to a TextView, while activation
 * lives in a Settings.Secure flag rather than in the preferences.
 */
package com.sec.android.app.videoplayer.subtitle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.flipfont.FontList;
import com.sec.android.app.videoplayer.util.MethodReflector;

public class SubtitlePrefMgr {
    private static final String TAG = SubtitlePrefMgr.class.getSimpleName();
    /**
     * Lazily created shared instance returned by getInstance; the context given by one setCtx call
     * stays in place for every caller until the next setCtx call.
     */
    private static SubtitlePrefMgr mSubtitleMgrInst = null;
    private Context mContext;
    private FontList mFontList = null;

    /**
     * Mirrors the secure captioning flag; the true initializer only matters until initValues reads
     * the setting.
     */
    private boolean mSubtitleActivation = true;

    /**
     * Defaults used when a preference key has no stored value; the color defaults of 0 equal
     * Color.TRANSPARENT, which getColorValue labels as none.
     */
    public static final int DEF_FONTSIZE = 22;
    public static final int DEF_FONTEDGE = 0;
    public static final int DEF_FONTCOLOR = Color.WHITE;
    public static final int DEF_BACKGROUNDCOLOR = 0;
    public static final int DEF_CAPTIONWINCOLOR = 0;
    public static final int DEF_FONTBACKGROUNDOPACITY = 0;
    /**
     * Background opacity default used instead of DEF_FONTBACKGROUNDOPACITY when
     * Feature.PLAYING_VZW is set, paired with a Color.BLACK background default in initValues.
     */
    public static final int DEF_FONTBACKGROUNDOPACITY_VZW = 30;
    public static final int DEF_CAPTIONWINOPACITY = 0;

    public static final int DEF_FONTOPACITY = 100;

    /**
     * Sizes passed to TextView.setTextSize, which reads them as sp; applyTextSize maps menu
     * indices 0, 1 and 2 onto them and getTextSizeValue maps them back to labels, and SIZE_MEDIUM
     * equals DEF_FONTSIZE so the default size reads as medium.
     */
    public static final int SIZE_SMALL = 18;
    public static final int SIZE_MEDIUM = 22;
    public static final int SIZE_LARGE = 28;

    /**
     * Edge codes stored under SUBTITLE_FONT_EDGE; with DEF_FONTEDGE (0) these are the only values
     * the TextView overload of setFontEdge renders, and getTextEdgeValue labels 0 and any unknown
     * code as no edge.
     */
    private static final int EDGE_STYLE1 = 1;
    private static final int EDGE_STYLE2 = 2;
    private static final int EDGE_STYLE3 = 3;
    private static final int EDGE_STYLE4 = 4;

    /**
     * Text Alignment
     */
    public static final int ALIGN_LEFT = 30;
    /**
     * Alignment codes stored under SUBTITLE_TEXT_ALIGNMENT; getTextAlignmentValue shows any value
     * outside 30 to 32 as center.
     */
    public static final int ALIGN_CENTER = 31;
    public static final int ALIGN_RIGHT = 32;
    /**
     * Preference keys: each setter writes under its key and initValues reads the same key back, so
     * renaming a key orphans values already saved under the old name.
     */
    public static final String SUBTITLE_TEXT_ALIGNMENT = "subtitle_text_alignment";
    public static final String SUBTITLE_FONT_COLOR = "subtitle_font_color";
    private static final String SUBTITLE_FONT_BACKGROUND_COLOR = "subtitle_font_backgroundcolor";
    private static final String SUBTITLE_CAPTION_WIN_COLOR = "subtitle_window_color";
    public static final String SUBTITLE_SIZE = "subtitle_size";
    public static final String SUBTITLE_FONT_EDGE = "subtitle_font_edge";
    private static final String SUBTITLE_FONT = "subtitle_font";
    private static final String SUBTITLE_FONT_PACKAGENAME = "subtitle_font_pakcagename";
    private static final String SUBTITLE_FONT_STRING = "subtitle_font_string";
    private static final String SUBTITLE_FONT_OPACITY = "subtitle_font_opacity";
    private static final String SUBTITLE_FONT_BACKGROUND_OPACITY = "subtitle_font_background_opacity";
    private static final String SUBTITLE_CAPTION_WIN_OPACITY = "subtitle_window_opacity";

    /**
     *  Font sub-menu UI ColorPickerPosition save position
     */
    private static final String SUBTITLE_POSITION_X_FONT_COLOR = "subtitle_position_x_font_color";
    /**
     * Keys for the x and y color-picker positions, one pair per color menu; only the position
     * helpers at the end of the class use them, and neither initValues nor saveSubtitleSetting
     * touches them.
     */
    private static final String SUBTITLE_POSITION_Y_FONT_COLOR = "subtitle_position_y_font_color";
    private static final String SUBTITLE_POSITION_X_FONT_BACKGROUND_COLOR = "subtitle_position_x_font_background_color";
    private static final String SUBTITLE_POSITION_Y_FONT_BACKGROUND_COLOR = "subtitle_position_y_font_background_color";
    private static final String SUBTITLE_POSITION_X_CAPTION_WINDOW_COLOR = "subtitle_position_x_caption_window_color";
    private static final String SUBTITLE_POSITION_Y_CAPTION_WINDOW_COLOR = "subtitle_position_y_caption_window_color";

    /**
     * Preference store bound in setCtx; every load and save in the class goes through it.
     */
    private SharedPreference PrefMgr;

    /* Font Settings */
    private int mTextAlignment = ALIGN_CENTER;
    /**
     * The font is held as three strings that must agree: getTypeface passes the typeface name and
     * package name to FontList, and getSelectedFont resolves the string name to a display label;
     * setFont updates all three together.
     */
    private String mFontName = null;
    private String mFontPackageName = null;
    private String mFontStringName = null;
    private int mFontSize = DEF_FONTSIZE;
    private int mFontEdge = DEF_FONTEDGE;
    private int mFontColor = DEF_FONTCOLOR;
    private int mFontOpacity = DEF_FONTOPACITY;
    private int mFontBGColor = DEF_BACKGROUNDCOLOR;
    private int mFontBGOpacity = DEF_FONTBACKGROUNDOPACITY;

    private int mCaptionWinColor = DEF_CAPTIONWINCOLOR;
    private int mCaptionWinOpacity = DEF_CAPTIONWINOPACITY;

    /**
     * Only one listener is kept; registering another replaces it, and null stops notifications.
     */
    private OnSubtitlePrefChangeListener mSubtitlePrefChangeListener = null;

    /**
     * White used as the default font color; setCtx replaces it through setWhite.
     */
    private int mWhite = Color.WHITE;

    /**
     * Receives the code of the setting just changed; the codes used run from 400 to 410, one per
     * notifying setter.
     */
    public interface OnSubtitlePrefChangeListener {
        public void onSubtitlePrefDataChanged(int MenuMode);
    }

    private SubtitlePrefMgr(){

    }

    /**
     * Creates the instance on first call; the result has no context, font list or preference store
     * until setCtx is called.
     */
    public static SubtitlePrefMgr getInstance() {
        if (mSubtitleMgrInst == null)
            mSubtitleMgrInst = new SubtitlePrefMgr();

        return mSubtitleMgrInst;
    }

    /**
     * Calling this again replaces the context, builds a fresh font list and reloads every field
     * from storage.
     */
    public void setCtx(Context ctx) {
        mContext = ctx;
        mFontList = new FontList(mContext);
        PrefMgr = SharedPreference.getInstance(mContext);
        // Must run before initValues, whose font color default is mWhite.
        mWhite = setWhite();
        initValues();
    }

    /**
     * Keeps the app's white color resource only when it equals Color.WHITE or 0xFFF5F5F5, the two
     * values getColorValue labels as white; any other resource value, such as 0xFF000000, falls
     * back to Color.WHITE, so a default font color is labelled white in menus.
     */
    private int setWhite() {
        int color = mContext.getResources().getColor(R.color.white);

        switch(color) {
            case Color.WHITE:
            case 0xFFF5F5F5:
                break;
            default:
                color = Color.WHITE;
        }
        return color;
    }

    public void initValues() {
        LogS.d(TAG, "initValues E");

        try {
            // A missing setting throws SettingNotFoundException, which the catch treats as off;
            // any stored value other than 1 also counts as off.
            if (Settings.Secure.getInt(mContext.getContentResolver(),
                    "accessibility_sec_captioning_enabled") == 1) {
                mSubtitleActivation = true;
            } else {
                mSubtitleActivation = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            mSubtitleActivation = false;
            e.printStackTrace();
        }

        mFontName = PrefMgr.loadStringKey(SUBTITLE_FONT);
        mFontStringName = PrefMgr.loadStringKey(SUBTITLE_FONT_STRING);
        mFontPackageName = PrefMgr.loadStringKey(SUBTITLE_FONT_PACKAGENAME);
        mFontSize = PrefMgr.loadIntKey(SUBTITLE_SIZE,DEF_FONTSIZE);
        mFontEdge = PrefMgr.loadIntKey(SUBTITLE_FONT_EDGE, DEF_FONTEDGE);
        mTextAlignment = PrefMgr.loadIntKey(SUBTITLE_TEXT_ALIGNMENT, ALIGN_CENTER);

        mFontOpacity = PrefMgr.loadIntKey(SUBTITLE_FONT_OPACITY, DEF_FONTOPACITY);
        mFontColor = PrefMgr.loadIntKey(SUBTITLE_FONT_COLOR, mWhite);
        // The feature flag only changes the defaults: with no saved background, this branch yields
        // Color.BLACK at opacity 30 instead of 0 and 0, and saved values win in both branches.
        if(Feature.PLAYING_VZW) {
            mFontBGColor = PrefMgr.loadIntKey(SUBTITLE_FONT_BACKGROUND_COLOR, Color.BLACK);
            mFontBGOpacity = PrefMgr.loadIntKey(SUBTITLE_FONT_BACKGROUND_OPACITY, DEF_FONTBACKGROUNDOPACITY_VZW);
        }
        else {
            mFontBGColor = PrefMgr.loadIntKey(SUBTITLE_FONT_BACKGROUND_COLOR, DEF_BACKGROUNDCOLOR);
            mFontBGOpacity = PrefMgr.loadIntKey(SUBTITLE_FONT_BACKGROUND_OPACITY, DEF_FONTBACKGROUNDOPACITY);
        }

        mCaptionWinColor = PrefMgr.loadIntKey(SUBTITLE_CAPTION_WIN_COLOR, DEF_CAPTIONWINCOLOR);
        mCaptionWinOpacity = PrefMgr.loadIntKey(SUBTITLE_CAPTION_WIN_OPACITY, DEF_CAPTIONWINOPACITY);
    }

    /**
     * Writes every in-memory style field back in one pass and does not notify the listener;
     * color-picker positions and activation are not part of it.
     */
    public void saveSubtitleSetting() {
        LogS.d(TAG, "saveSubtitleSetting E");
        PrefMgr.saveState(SUBTITLE_FONT, mFontName);
        PrefMgr.saveState(SUBTITLE_FONT_PACKAGENAME, mFontPackageName);
        PrefMgr.saveState(SUBTITLE_FONT_STRING, mFontStringName);
        PrefMgr.saveState(SUBTITLE_SIZE, mFontSize);
        PrefMgr.saveState(SUBTITLE_FONT_EDGE, mFontEdge);
        PrefMgr.saveState(SUBTITLE_TEXT_ALIGNMENT, mTextAlignment);
        PrefMgr.saveState(SUBTITLE_FONT_COLOR, mFontColor);
        PrefMgr.saveState(SUBTITLE_FONT_OPACITY, mFontOpacity);
        PrefMgr.saveState(SUBTITLE_FONT_BACKGROUND_COLOR, mFontBGColor);
        PrefMgr.saveState(SUBTITLE_FONT_BACKGROUND_OPACITY, mFontBGOpacity);

        PrefMgr.saveState(SUBTITLE_CAPTION_WIN_COLOR, mCaptionWinColor);
        PrefMgr.saveState(SUBTITLE_CAPTION_WIN_OPACITY, mCaptionWinOpacity);
    }

    /**
     * Activation is the only setting stored outside SharedPreference: it goes to the secure
     * settings table as 1 or 0 so initValues reads it back. Writing Settings.Secure needs the
     * WRITE_SECURE_SETTINGS permission, and the field is updated before the write.
     */
    public void setActivation(boolean activation) {
        int val = activation ? 1 : 0;
        mSubtitleActivation = activation;
        Settings.Secure.putInt(mContext.getContentResolver(),
                "accessibility_sec_captioning_enabled", val);
        sendDataChangeNotify(400);
    }

    /**
     * The value is stored as given; getTextAlignmentValue shows anything outside 30 to 32 as
     * center.
     */
    public void setTextAlignment(int alignment) {
        mTextAlignment = alignment;
        PrefMgr.saveState(SUBTITLE_TEXT_ALIGNMENT, mTextAlignment);
        sendDataChangeNotify(402);
    }

    /**
     * Takes a size value such as SIZE_LARGE (28), not the 0 to 2 index that applyTextSize takes.
     */
    public void setFontSize(int size) {
        mFontSize = size;
        PrefMgr.saveState(SUBTITLE_SIZE, mFontSize);
        sendDataChangeNotify(409);
    }

    /**
     * Unlike the style setters, this and setFontPackageName save without notifying the listener
     * and without touching mFontName, so callers must keep the three font strings consistent
     * themselves.
     */
    public void setFontStringName(String name) {
        mFontStringName = name;
        PrefMgr.saveState(SUBTITLE_FONT_STRING, mFontStringName);
    }

    public void setFontPackageName(String name) {
        mFontPackageName = name;
        PrefMgr.saveState(SUBTITLE_FONT_PACKAGENAME, mFontPackageName);
    }

    /**
     * Matches the display name against the font list and, on the first match, copies that entry's
     * typeface, package and string names, saves all three and sends 410. An unknown, null or empty
     * name, or a missing font list, changes nothing and sends no notification.
     */
    public void setFont(String fontName) {
        if(mFontList == null || fontName == null || fontName.isEmpty())
            return;

        for (int i = 0; i < mFontList.getCount(); i++) {
            if (fontName.equals(mFontList.getFontName(i))) {
                mFontName = mFontList.getTypefaceName(i);
                mFontPackageName = mFontList.getFontPackageName(i);
                mFontStringName = mFontList.getFontStringName(i);
                PrefMgr.saveState(SUBTITLE_FONT, mFontName);
                PrefMgr.saveState(SUBTITLE_FONT_PACKAGENAME, mFontPackageName);
                PrefMgr.saveState(SUBTITLE_FONT_STRING, mFontStringName);
                sendDataChangeNotify(410);
                break;
            }
        }
    }

    /**
     * Only records the edge code; the visual effect is applied separately by the TextView
     * overloads of setFontEdge further down.
     */
    public void setFontEdge(int setEdge) {
        mFontEdge = setEdge;
        PrefMgr.saveState(SUBTITLE_FONT_EDGE, setEdge);
        sendDataChangeNotify(401);
    }

    /**
     * Colors are stored as ARGB ints; getColorValue names a fixed set of them and calls any other
     * value custom.
     */
    public void setFontColor(int setColor) {
        mFontColor = setColor;
        PrefMgr.saveState(SUBTITLE_FONT_COLOR, setColor);
        sendDataChangeNotify(403);
    }

    /**
     * Opacities are kept apart from the color ints and stored as given; DEF_FONTOPACITY is 100,
     * and the background defaults are 0 or 30.
     */
    public void setFontOpacity(int val) {
        mFontOpacity = val;
        PrefMgr.saveState(SUBTITLE_FONT_OPACITY, val);
        sendDataChangeNotify(406);
    }

    public void setFontBGColor(int setColor) {
        LogS.d(TAG, "setFontBGColor. setColor : "+setColor);
        mFontBGColor = setColor;
        PrefMgr.saveState(SUBTITLE_FONT_BACKGROUND_COLOR, setColor);
        sendDataChangeNotify(405);
    }

    public void setFontBGOpacity(int val) {
        LogS.d(TAG, "setFontBGOpacity. val : "+val);
        mFontBGOpacity = val;
        PrefMgr.saveState(SUBTITLE_FONT_BACKGROUND_OPACITY, val);
        sendDataChangeNotify(407);
    }

    /**
     * The caption window color is the third color group, read by getColorValue for menu 7.
     */
    public void setCaptionWinColor(int setColor) {
        mCaptionWinColor = setColor;
        PrefMgr.saveState(SUBTITLE_CAPTION_WIN_COLOR, setColor);
        sendDataChangeNotify(404);
    }

    public void setCaptionWinOpacity(int val) {
        mCaptionWinOpacity = val;
        PrefMgr.saveState(SUBTITLE_CAPTION_WIN_OPACITY, val);
        sendDataChangeNotify(408);
    }

    /**
     * Resolves the stored typeface and package names through FontList on each call; returns null
     * when there is no font list, and otherwise whatever FontList.getFont yields for that pair.
     */
    public Typeface getTypeface() {
        Typeface typeFace = null;

        if(mFontList != null) {
            LogS.d(TAG, "getTypeface. fontName = "+mFontName+", packageName = "+mFontPackageName);
            typeFace = mFontList.getFont(mFontName, mFontPackageName);
        }

        return typeFace;
    }

    /**
     * Previews a font by display name on the given view without storing it; only the first
     * matching entry is used, and a null typeface leaves the view's current typeface in place.
     */
    public void applyFont(String item, TextView view) {
        if(mFontList == null || item == null || item.isEmpty() || view == null)
            return;

        for (int i = 0; i < mFontList.getCount(); i++) {
            if (item.equals(mFontList.getFontName(i))) {
                Typeface typeFace = mFontList.getFont(i);
                if (typeFace != null) {
                    view.setTypeface(typeFace);
                }
                break;
            }
        }
    }

    /**
     * Takes a menu index, not a size: 0 gives 18, 1 gives 22, 2 gives 28, and any other index,
     * such as -1 or 3, gives medium. It then applies the stored font's typeface when one resolves.
     */
    public void applyTextSize(int index, TextView view) {
        if(view != null) {
            switch (index) {
                case 0:
                    view.setTextSize(SIZE_SMALL);
                    break;
                case 1:
                    view.setTextSize(SIZE_MEDIUM);
                    break;
                case 2:
                    view.setTextSize(SIZE_LARGE);
                    break;
                default:
                    view.setTextSize(SIZE_MEDIUM);
                    break;
            }
            Typeface typeFace = getTypeface();
            if (typeFace != null) {
                view.setTypeface(typeFace);
            }
        }
    }

    public String getFontName() {
        return mFontName;
    }

    public String getFontStringName() {
        return mFontStringName;
    }

    public String getFontPackageName() {
        return mFontPackageName;
    }

    public boolean getSubtitleActivation() {
        return mSubtitleActivation;
    }

    public int getFontEdge() {
        return mFontEdge;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getFontBGColor() {
        return mFontBGColor;
    }

    public int getFontOpacity() {
        return mFontOpacity;
    }

    public int getFontBGOpacity() {
        return mFontBGOpacity;
    }

    public int getCaptionWinOpacity() {
        return mCaptionWinOpacity;
    }

    public int getCaptionWinColor() {
        return mCaptionWinColor;
    }

    public int getFontSize() {
        return mFontSize;
    }
    /**
     * Converts the stored alignment code to a localized label; for example, 30 gives
     * R.string.left, and a stored 99 falls to the default and shows center.
     */
    public String getTextAlignmentValue() {
        String retStr;

        switch (mTextAlignment) {
            case ALIGN_LEFT:
                retStr = mContext.getResources().getString(R.string.left);
                break;
            case ALIGN_CENTER:
                retStr = mContext.getResources().getString(R.string.center);
                break;
            case ALIGN_RIGHT:
                retStr = mContext.getResources().getString(R.string.right);
                break;
            default: // Set Default
                retStr = mContext.getResources().getString(R.string.center);
                break;
        }

        return retStr;
    }

    /**
     * Returns a localized label for the color of the given menu, for use as a settings summary.
     */
    public String getColorValue(int menu) {
        String retStr;
        int curColor;

        // menu 5: font color, menu 7: caption window color, otherwise font background color
        if(menu == 5) {
            curColor = mFontColor;
        }
        else if(menu == 7) {
            curColor = mCaptionWinColor;
        }
        else {
            curColor = mFontBGColor;
        }

        LogS.d(TAG, "getColorValue. menu : "+menu+", color : "+curColor );
        // Matches exact ARGB ints only, so a white with a different alpha, or any other palette
        // value such as 0xFF123456, shows custom; Color.TRANSPARENT is 0, the same as
        // DEF_BACKGROUNDCOLOR, so an unset non-VZW background shows none.
        switch (curColor) {
            case Color.WHITE:
            case 0xFFF5F5F5:
                retStr = mContext.getResources().getString(R.string.white_color);
                break;
            case Color.YELLOW:
                retStr = mContext.getResources().getString(R.string.yellow_color);
                break;
            case Color.CYAN:
                retStr = mContext.getResources().getString(R.string.cyan_color);
                break;
            case 0xFF00BB00:
                retStr = mContext.getResources().getString(R.string.green_color);
                break;
            case Color.MAGENTA:
                retStr = mContext.getResources().getString(R.string.magenta_color);
                break;
            case Color.RED:
                retStr = mContext.getResources().getString(R.string.red_color);
                break;
            case Color.BLUE:
                retStr = mContext.getResources().getString(R.string.blue_color);
                break;
            case Color.BLACK:
                retStr = mContext.getResources().getString(R.string.black_color);
                break;
            case Color.TRANSPARENT:
                retStr = mContext.getResources().getString(R.string.none);
                break;
            default:
                retStr = mContext.getResources().getString(R.string.custom_color);
                break;
        }

        return retStr;
    }

    /**
     * Labels stored sizes: 18 small, 22 medium, 28 large; any other value, such as 24, shows
     * medium.
     */
    public String getTextSizeValue() {
        String retStr;

        switch (mFontSize) {
            case SIZE_SMALL:
                retStr = mContext.getResources().getString(R.string.small);
                break;
            case SIZE_MEDIUM:
                retStr = mContext.getResources().getString(R.string.medium);
                break;
            case SIZE_LARGE:
                retStr = mContext.getResources().getString(R.string.large);
                break;
            default: // Set Default
                retStr = mContext.getResources().getString(R.string.medium);
                break;
        }

        return retStr;
    }

    /**
     * Labels the stored edge code; as in getTextAlignmentValue, an unknown value gets the default
     * label.
     */
    public String getTextEdgeValue() {
        String retStr;

        switch (mFontEdge) {
            case 1: // EDGE_STYLE1
                retStr = mContext.getResources().getString(R.string.raised_edge);
                break;
            case 2: // EDGE_STYLE2
                retStr = mContext.getResources().getString(R.string.depressed_edge);
                break;
            case 3: // EDGE_STYLE3
                retStr = mContext.getResources().getString(R.string.uniform_edge);
                break;
            case 4: // EDGE_STYLE4
                retStr = mContext.getResources().getString(R.string.drop_shadowed_edge);
                break;
            default: // Set Default
                retStr = mContext.getResources().getString(R.string.no_edge);
                break;
        }

        return retStr;
    }

    /**
     * Returns the display names in FontList order, so an index into this array lines up with
     * getSelectedFontIndex; returns null, not an empty array, when there is no font list or it has
     * no entries.
     */
    public String[] getFontList() {
        String[] retString = null;

        if(mFontList != null) {
            LogS.d(TAG, "getFontList() :: mFontList.getCount() = "+mFontList.getCount());

            if (mFontList.getCount() >= 1) {
                retString = new String[mFontList.getCount()];
                for (int i = 0; i < mFontList.getCount(); i++) {
                    retString[i] = mFontList.getFontName(i);
                }
            }
        }

        return retString;
    }

    /**
     * Searches the list's typeface names for the stored one; returns 0 both for a match at the
     * first entry and for no match or no stored font, so callers cannot tell these cases apart.
     */
    public int getSelectedFontIndex() {
        int retValue = 0;

        if(mFontList == null || mFontName == null || mFontName.isEmpty())
            return retValue;

        for (int i = 0; i < mFontList.getCount(); i++) {
            if (mFontName.equals(mFontList.getTypefaceName(i))) {
                retValue = i;
                LogS.d(TAG, "getSelectedFontIndex() :: return = "+retValue);
                break;
            }
        }

        return retValue;
    }

    /**
     * Resolves the stored string name through FontList to a display name, falling back to the
     * localized unknown title when the list is missing or the lookup gives null or empty; unlike
     * getSelectedFontIndex it keys on mFontStringName rather than mFontName.
     */
    public String getSelectedFont() {
        String retStr = mContext.getString(R.string.title_unknown);

        if(mFontList != null) {
            String tempString = mFontList.getFontName(mFontStringName);
            if (tempString != null && !tempString.isEmpty()) {
                retStr = tempString;
            }
        }

        return retStr;
    }

    /**
     * Requires setCtx first, because mFontList is only created there; fontListInit runs before
     * loadTypefaces.
     */
    public void initFontList() {
        mFontList.fontListInit();
        mFontList.loadTypefaces();
    }

    /**
     * Every caller runs this after saving the new value, so a listener that reads the getters or
     * preferences sees the update.
     */
    private void sendDataChangeNotify(int what) {

        if(mSubtitlePrefChangeListener != null) {
            LogS.d(TAG, "sendDataChangeNotify. notify type : "+what);
            mSubtitlePrefChangeListener.onSubtitlePrefDataChanged(what);
        }

    }

    public void setSubtitlePrefDataChangedListener(OnSubtitlePrefChangeListener listener ) {
        mSubtitlePrefChangeListener = listener;
    }

    /**
     * Font edge option
     */
    public void setFontEdge(TextView textView) {
        // Applies the stored edge with isPreview false, so the raised and depressed styles use
        // white.
        setFontEdge(textView, getFontEdge(), false);
    }

    /**
     * Applies an edge code to a view: resets the standard shadow, clears earlier effects, then
     * adds one effect through MethodReflector on TextView methods. Sizes come from two dimension
     * resources read as floats; with isPreview, colors come from the preview color resources and
     * the raised and depressed styles use the shadow color instead of white.
     */
    public void setFontEdge(TextView textView, int fontedge, boolean isPreview) {
        LogS.d(TAG, "setFontEdge() : "+fontedge);
        int shadowColor = Color.BLACK;
        int shadowEffectColor = Color.WHITE;
        int effectColor = shadowEffectColor;

        TypedValue typedValue = new TypedValue();
        mContext.getResources().getValue(R.dimen.vsl_subtitle_font_shadow_size, typedValue, true);
        TypedValue typedGlowValue = new TypedValue();
        mContext.getResources().getValue(R.dimen.vsl_subtitle_font_glow_size, typedGlowValue, true);
        float ShadowSize = typedValue.getFloat();
        float GlowSize = typedGlowValue.getFloat();

        if (isPreview) {
            shadowColor = mContext.getResources().getColor(R.color.font_edge_shadowcolor);
            shadowEffectColor = mContext.getResources().getColor(R.color.font_edge_shadoweffectcolor);
            effectColor = shadowColor;
        }

        // A shadow radius of 0 removes the standard shadow layer, and clearAllTextEffect runs
        // before the switch so an effect added by an earlier call is gone before the new one is
        // added.
        textView.setShadowLayer(0, 0, 0, shadowEffectColor );
        MethodReflector.invoke(textView, MethodReflector.getMethod(TextView.class, "clearAllTextEffect"));

        // The shadow styles differ in the first argument (135 or -45), the offset from the shadow
        // dimension and the third value (2, 4 or 5); for example, with a shadow dimension of 3.0
        // the default edge passes 2.0, styles 1 and 2 pass 3.0, and style 4 passes 4.0. Style 3
        // adds a glow sized by the glow dimension instead.
        switch (fontedge) {
            case DEF_FONTEDGE:
                MethodReflector.invoke(textView, MethodReflector.getMethod(TextView.class, "addOuterShadowTextEffect", float.class, float.class, float.class, int.class, float.class), 135.f, ShadowSize-1.f, 2.f, shadowColor, 1.f);
                break;
            case EDGE_STYLE1:
                MethodReflector.invoke(textView, MethodReflector.getMethod(TextView.class, "addOuterShadowTextEffect", float.class, float.class, float.class, int.class, float.class), -45.f, ShadowSize, 4.f, effectColor, 1.f);
                break;
            case EDGE_STYLE2:
                MethodReflector.invoke(textView, MethodReflector.getMethod(TextView.class, "addOuterShadowTextEffect", float.class, float.class, float.class, int.class, float.class), 135.f, ShadowSize, 4.f, effectColor, 1.f);
                break;
            case EDGE_STYLE3:
                MethodReflector.invoke(textView, MethodReflector.getMethod(TextView.class, "addOuterGlowTextEffect", float.class, int.class, float.class), GlowSize, shadowEffectColor, 0.8f);
                break;
            case EDGE_STYLE4:
                MethodReflector.invoke(textView, MethodReflector.getMethod(TextView.class, "addOuterShadowTextEffect", float.class, float.class, float.class, int.class, float.class), 135.f, ShadowSize+1.f, 5.f, shadowColor, 1.f);
                break;
            // Codes outside 0 to 4 add no effect after the reset, leaving plain text, and log a
            // warning with a stack trace.
            default:
                Log.w(TAG, "setFontEdge : Why am I Here???");
                LogS.stackTrace();
                break;
        }
    }

    /**
     * Save selected ColorPickerPosition
     */
    public void saveFontColorPosition(int xPosition, int yPosition) {
        // x and y are saved under separate int keys, and no listener is notified.
        PrefMgr.saveState(SUBTITLE_POSITION_X_FONT_COLOR, xPosition);
        PrefMgr.saveState(SUBTITLE_POSITION_Y_FONT_COLOR, yPosition);
    }

    public void saveCaptionWindowColorPosition(int xPosition, int yPosition) {
        PrefMgr.saveState(SUBTITLE_POSITION_X_CAPTION_WINDOW_COLOR, xPosition);
        PrefMgr.saveState(SUBTITLE_POSITION_Y_CAPTION_WINDOW_COLOR, yPosition);
    }

    public void saveFontBackgroundColorPosition(int xPosition, int yPosition) {
        PrefMgr.saveState(SUBTITLE_POSITION_X_FONT_BACKGROUND_COLOR, xPosition);
        PrefMgr.saveState(SUBTITLE_POSITION_Y_FONT_BACKGROUND_COLOR, yPosition);
    }

    /**
     * Each position getter returns the caller's default until the matching save method has run
     * once.
     */
    public int getFontColorXPosition(int defaultKey) {
        return PrefMgr.loadIntKey(SUBTITLE_POSITION_X_FONT_COLOR, defaultKey);
    }

    public int getFontColorYPosition(int defaultKey) {
        return PrefMgr.loadIntKey(SUBTITLE_POSITION_Y_FONT_COLOR, defaultKey);
    }

    public int getCaptionWindowColorXPosition(int defaultKey) {
        return PrefMgr.loadIntKey(SUBTITLE_POSITION_X_CAPTION_WINDOW_COLOR, defaultKey);
    }

    public int getCaptionWindowColorYPosition(int defaultKey) {
        return PrefMgr.loadIntKey(SUBTITLE_POSITION_Y_CAPTION_WINDOW_COLOR, defaultKey);
    }

    public int getFontBackgroundXPosition(int defaultKey) {
        return PrefMgr.loadIntKey(SUBTITLE_POSITION_X_FONT_BACKGROUND_COLOR, defaultKey);
    }

    public int getFontBackgroundYPosition(int defaultKey) {
        return PrefMgr.loadIntKey(SUBTITLE_POSITION_Y_FONT_BACKGROUND_COLOR, defaultKey);
    }
}
