// Stand-in for the vendor carrier (CSC) feature table: no key is set, so switches read off and strings empty (a test may set keys).
package com.sec.android.app;

import java.util.HashMap;
import java.util.Map;

public class CscFeature {
    private static final CscFeature sInstance = new CscFeature();
    private final Map<String, String> mValues = new HashMap<String, String>();

    private CscFeature() {
    }

    public static CscFeature getInstance() {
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

    public synchronized boolean getEnableStatus(String key) {
        return Boolean.parseBoolean(mValues.get(key));
    }

    public synchronized String getString(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }
}
