// Stand-in for the vendor floating-feature table: no key is set, so every read gets the caller's default (a test may set keys).
package com.samsung.android.feature;

import java.util.HashMap;
import java.util.Map;

public class FloatingFeature {
    private static final FloatingFeature sInstance = new FloatingFeature();
    private final Map<String, String> mValues = new HashMap<String, String>();

    private FloatingFeature() {
    }

    public static FloatingFeature getInstance() {
        return sInstance;
    }

    /** Sets key to value (null removes it); read only by code that looks the key up later. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.put(key, value);
        }
    }

    public synchronized boolean getEnableStatus(String key, boolean defaultValue) {
        String value = mValues.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized int getInteger(String key, int defaultValue) {
        String value = mValues.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        String value = mValues.get(key);
        return value == null ? defaultValue : value;
    }
}
