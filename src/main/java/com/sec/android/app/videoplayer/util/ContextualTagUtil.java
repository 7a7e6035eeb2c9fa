/*
 * Formats contextual tag values for display and repeats the column names of ContextualTag
 * alongside Location, Date and Weather labels. Its formatting method turns a millisecond timestamp
 * string into a date in the device's current date format, reading settings through the Context
 * kept at construction.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.text.DateFormat;
import java.util.Date;

public class ContextualTagUtil {
    private static final String TAG = "VPContextualTagUtil";

    public static final Uri CONTEXTUAL_URI = Uri.parse("content://media/external/contextural_tags");
    public static final String LOCATION = "Location";
    public static final String DATE = "Date";
    public static final String WEATHER = "Weather";
    public static final String ID = "_id";
    public static final String DATA = "_data";
    public static final String MEDIA_TYPE = "media_type";
    public static final String TAKEN_TIME = "datetaken";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String TIME = "date_added";
    public static final String FACE_ID = "face_IDs";
    public static final String WEATHER_ID = "weather_ID";
    public static final int USER_SELECTED_WEATHER_OFFSET = 100;

    private Context mContext;

    public ContextualTagUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null for a null input. Otherwise it parses the string as milliseconds since the
     * epoch and formats only the date part, with no time. An unparseable string is logged and
     * leaves date at 0, so the epoch instant is formatted instead.
     */
    public String makeDate(String DateString) {
        String tmpText = null;

        if (DateString == null) {
            return tmpText;
        }

        String dateformat = Settings.System.getString(mContext.getContentResolver(), Settings.System.DATE_FORMAT);

        long date = 0;

        if (DateString != null) {
            try {
                date = Long.parseLong(DateString);
            } catch (Exception e) {
                LogS.e(TAG, e.toString());
            }
        }
        Date tm = new Date(date);

        // getDateFormat follows the user's date format setting and locale, so the same timestamp
        // can render differently across devices.
        java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(mContext);

        tmpText = df.format(tm);
        LogS.d(TAG, "makeDate() - time : " + tmpText);

        return tmpText;
    }


}
