package com.sec.android.app.videoplayer.flipfont;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.sec.android.app.videoplayer.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fonts the subtitles can use: the default font first, then every font file of the installed
 * FlipFont packages (packages named FONT_PACKAGE_PREFIX + name, with the files under fonts/ in
 * their assets). Each entry has a display name, a typeface (file) name, a package name and the
 * name of the string resource that names it.
 */
public class FontList {
    private static final String TAG = FontList.class.getSimpleName();
    private static final String FONT_PACKAGE_PREFIX = "com.monotype.android.font.";
    private static final String FONT_ASSET_DIR = "fonts";
    private static final String DEFAULT_TYPEFACE_NAME = "default";
    private static final String DEFAULT_FONT_STRING = "monotype_default_font";
    private static final String FONT_STRING_PREFIX = "monotype_dialog_font_";

    private final Context mContext;
    private final ArrayList<FontEntry> mFonts = new ArrayList<FontEntry>();
    private final HashMap<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

    private static class FontEntry {
        String fontName;
        String typefaceName;
        String packageName;
        String stringName;
    }

    public FontList(Context context) {
        mContext = context;
    }

    /**
     * Rebuilds the list from the packages installed now.
     */
    public void fontListInit() {
        mFonts.clear();
        mTypefaces.clear();

        FontEntry defaultFont = new FontEntry();
        defaultFont.fontName = mContext.getString(R.string.monotype_default_font);
        defaultFont.typefaceName = DEFAULT_TYPEFACE_NAME;
        defaultFont.packageName = "";
        defaultFont.stringName = DEFAULT_FONT_STRING;
        mFonts.add(defaultFont);

        PackageManager pm = mContext.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName == null || !info.packageName.startsWith(FONT_PACKAGE_PREFIX)) {
                continue;
            }

            String[] files = null;
            try {
                files = getAssets(info.packageName).list(FONT_ASSET_DIR);
            } catch (IOException | PackageManager.NameNotFoundException e) {
                Log.e(TAG, "fontListInit. " + info.packageName + " : " + e);
            }
            if (files == null) {
                continue;
            }

            String stringName = FONT_STRING_PREFIX + info.packageName.substring(FONT_PACKAGE_PREFIX.length());
            String label = String.valueOf(pm.getApplicationLabel(info));
            for (String file : files) {
                if (!file.toLowerCase().endsWith(".ttf")) {
                    continue;
                }
                FontEntry entry = new FontEntry();
                entry.typefaceName = file;
                entry.packageName = info.packageName;
                entry.stringName = stringName;
                String name = getFontName(stringName);
                entry.fontName = (name != null) ? name : label;
                mFonts.add(entry);
            }
        }
        Log.d(TAG, "fontListInit. count = " + mFonts.size());
    }

    /**
     * Loads every listed typeface now, so later lookups don't read the font packages.
     */
    public void loadTypefaces() {
        for (FontEntry entry : mFonts) {
            getFont(entry.typefaceName, entry.packageName);
        }
    }

    public int getCount() {
        return mFonts.size();
    }

    public String getFontName(int index) {
        return mFonts.get(index).fontName;
    }

    public String getTypefaceName(int index) {
        return mFonts.get(index).typefaceName;
    }

    public String getFontPackageName(int index) {
        return mFonts.get(index).packageName;
    }

    public String getFontStringName(int index) {
        return mFonts.get(index).stringName;
    }

    /**
     * The display name for a string resource name: the app's string of that name, else the name
     * of a listed font with that string name, else null.
     */
    public String getFontName(String stringName) {
        if (stringName == null || stringName.isEmpty()) {
            return null;
        }
        int resId = mContext.getResources().getIdentifier(stringName, "string", mContext.getPackageName());
        if (resId != 0) {
            return mContext.getString(resId);
        }
        for (FontEntry entry : mFonts) {
            if (stringName.equals(entry.stringName)) {
                return entry.fontName;
            }
        }
        return null;
    }

    public Typeface getFont(int index) {
        return getFont(getTypefaceName(index), getFontPackageName(index));
    }

    /**
     * The default typeface for the default entry or no package; null when the font file can't be
     * loaded.
     */
    public Typeface getFont(String typefaceName, String packageName) {
        if (typefaceName == null || DEFAULT_TYPEFACE_NAME.equals(typefaceName)
                || packageName == null || packageName.isEmpty()) {
            return Typeface.DEFAULT;
        }

        String key = packageName + "/" + typefaceName;
        Typeface typeface = mTypefaces.get(key);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(getAssets(packageName), FONT_ASSET_DIR + "/" + typefaceName);
                mTypefaces.put(key, typeface);
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                Log.e(TAG, "getFont. " + key + " : " + e);
            }
        }
        return typeface;
    }

    private AssetManager getAssets(String packageName) throws PackageManager.NameNotFoundException {
        return mContext.createPackageContext(packageName, 0).getAssets();
    }
}
