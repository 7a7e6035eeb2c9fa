/*
 * Holds the content URI and the column names used to query contextual tag rows from the media
 * provider: location, weather, faces and capture time.
 */
package com.sec.android.app.videoplayer.type;

import android.net.Uri;

public class ContextualTag {
    public static final Uri CONTEXTUAL_URI = Uri.parse("content://media/external/contextural_tags");

    public static final String CITY_ID = "city_ID";
    public static final String WEATHER_ID = "weather_ID";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    /**
     * TIME reads the row's date_added column, while TAKEN_TIME reads datetaken; these are separate
     * timestamps.
     */
    public static final String TIME = "date_added";
    public static final String TAKEN_TIME = "datetaken";
    public static final String FACE_ID = "face_IDs";

    public static final String MEDIA_TYPE = "media_type";
    public static final String ID = "_id";
    public static final String DATA = "_data";
}
