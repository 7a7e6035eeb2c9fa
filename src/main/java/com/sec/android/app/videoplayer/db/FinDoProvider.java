/*
 * Serves read-only video search results through a content provider with three query paths chosen
 * by the request URI: suggestion rows, tag rows and filtered result rows. query reads the search
 * text from the selection arguments and the other filters from URI parameters, asks VideoDB for a
 * source cursor, and hands it to one of three builders. Each builder copies every source row into
 * an in-memory MatrixCursor laid out for the caller, formatting times, dates, weather names and
 * location text on the way. mDB and the weather name list are set in onCreate and shared by all
 * queries. Insert, update and delete each throw UnsupportedOperationException.
 */
package com.sec.android.app.videoplayer.db;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class FinDoProvider extends ContentProvider {

    private static final String TAG = "FinDoProvider";
    private static final String AUTHORITY = "com.sec.android.app.videoplayer.db.FinDoProvider";
    /**
     * Same authority as AUTHORITY with a trailing slash; getContentUri parses this string, so the
     * two must change together.
     */
    private static final String CONTENT_URI = "content://com.sec.android.app.videoplayer.db.FinDoProvider/";
    /**
     * Match codes returned by uriMatcher and switched on in query; a URI that matches none of them
     * reaches the default branch there, which throws.
     */
    private static final int SUGGEST_SEARCH = 0;
    private static final int TAG_SEARCH = 1;
    private static final int REGEX_SEARCH = 2;
    private static final UriMatcher uriMatcher = buildUriMatcher();
    /**
     * Column layout of suggestion rows; getSuggestSearchCursor fills each row by position, so this
     * order must match its addRow array, where the icon column receives the file path.
     */
    private static final String[] SUGGEST_SEARCH_COLUMNS = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA, // unique URI
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID
    };

    /**
     * Columns of tag rows built by getTagSearchCursor; every value, including the type and
     * encoding codes, is stored as a string.
     */
    private static final String[] TAG_COLUMNS = {
            "suggest_tag_type",
            "suggest_tag_value",
            "suggest_tag_content_uri",
            "suggest_tag_create_time",
            "suggest_tag_encode"
    };

    private static final String[] FINDO_COLUMNS = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_TEXT_1, // DATE
            SearchManager.SUGGEST_COLUMN_TEXT_2, // TITLE
            "suggest_text_3", // DURATION
            "suggest_text_4", // WEATHER
            "suggest_text_5", // ADDRESS
            "suggest_uri",
            "suggest_mime_type",
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
            "suggest_data_to_share"
    };
    /**
     * Column names read from VideoDB source cursors alongside the MediaStore columns;
     * getColumnIndexOrThrow throws if a source cursor lacks one.
     */
    public static final String VIDEO_DB_COLUMN_RESUME_POS = "resumePos";
    public static final String VIDEO_DB_COLUMN_ADDRESS = "addr";
    /**
     * Same string as the last FINDO_COLUMNS entry.
     */
    public static final String SUGGEST_COLUMN_DATA_TO_SHARE = "suggest_data_to_share";
    public static final String VIDEO_DB_COLUMN_WEATHER_TAG = "weather_ID";

    /**
     * Assigned in onCreate; getType and query depend on onCreate having run first.
     */
    private VideoDB mDB;
    /**
     * Weather names indexed by weather ID in makeWeather; makeWeather never returns position 0.
     */
    private ArrayList<String> mWeatherItemList;

    /**
     * Each path is registered bare and with one trailing segment; '#' accepts only digits and '*'
     * any segment, so suggestion URIs take any trailing segment, tag and regex URIs take only a
     * number, and deeper paths do not match.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "search_suggest_query", SUGGEST_SEARCH);
        matcher.addURI(AUTHORITY, "search_suggest_query/#", SUGGEST_SEARCH);
        matcher.addURI(AUTHORITY, "search_suggest_query/*", SUGGEST_SEARCH);

        matcher.addURI(AUTHORITY, "search_suggest_tag_query", TAG_SEARCH);
        matcher.addURI(AUTHORITY, "search_suggest_tag_query/#", TAG_SEARCH);

        matcher.addURI(AUTHORITY, "search_suggest_regex_query", REGEX_SEARCH);
        matcher.addURI(AUTHORITY, "search_suggest_regex_query/#",
                REGEX_SEARCH);
        return matcher;
    }

    /**
     * Parses the base URI afresh on each call.
     */
    public static final Uri getContentUri() {
        return Uri.parse(FinDoProvider.CONTENT_URI);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // MIME type resolution is left entirely to VideoDB.
        return mDB.getMimeType(uri);
    }

    @Override
    public Uri insert(Uri arg0, ContentValues arg1) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        LogS.d(TAG, "create DB");
        mDB = VideoDB.createInstance(getContext());
        // Copied into a list once; the array's order defines the weather ID to name mapping used
        // by makeWeather.
        mWeatherItemList = new ArrayList<String>(Arrays.asList(getContext().getResources()
                .getStringArray(R.array.contextual_tag_weather)));
        return true;
    }

    /**
     * Turns a VideoDB cursor into one suggestion row per source row, with text 2 showing played
     * over total time. A null or empty source returns null rather than an empty cursor. The
     * do/while reads before advancing, so the source must already sit on its first row.
     */
    private Cursor getSuggestSearchCursor(Cursor cursor) {
        MatrixCursor suggestSearchCursor = null;

        if (cursor != null && cursor.getCount() != 0) {
            suggestSearchCursor = new MatrixCursor(SUGGEST_SEARCH_COLUMNS);
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                // The content URI is the MediaStore external video URI plus "/" and the row id; it
                // becomes the intent data, so ACTION_VIEW opens that item.
                String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;

                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

                String filepath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                String strDuration = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                long resumePos = cursor.getLong(cursor
                        .getColumnIndexOrThrow(VIDEO_DB_COLUMN_RESUME_POS));

                // A non-numeric duration string throws NumberFormatException inside makeTime, and
                // nothing in query catches it.
                String time = makeTime(strDuration, resumePos);

                suggestSearchCursor.addRow(new Object[] {
                        id, filepath, title, time, Intent.ACTION_VIEW, uri, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT
                });
            } while (cursor.moveToNext());
            cursor.close();

            LogS.d(TAG,
                    "getSuggestSearchCursor() suggestSearchCursor count : "
                            + suggestSearchCursor.getCount());

            // Rewinds the result so the caller starts at its first row.
            suggestSearchCursor.moveToFirst();
        }

        return suggestSearchCursor;
    }

    /**
     * Expands each VideoDB row into up to two tag rows that share the row's content URI and raw
     * DATE_TAKEN string: one for a non-null address and one for a weather ID from 1 to 5, so a
     * source row yields zero, one or two result rows. Returns null for a null or empty source,
     * which must start on its first row.
     */
    private Cursor getTagSearchCursor(Cursor cursor) {
        MatrixCursor tagSearchCursor = null;

        if (cursor != null && cursor.getCount() != 0) {
            tagSearchCursor = new MatrixCursor(TAG_COLUMNS);
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String addr = cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_DB_COLUMN_ADDRESS));
                // Stays 0 when the weather column is null or not an integer, because parseInt
                // throws and the catch only logs; 0 then fails the range check and no weather row
                // is added.
                int weather = 0;
                String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
                String date = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                try {
                    weather = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndexOrThrow(VIDEO_DB_COLUMN_WEATHER_TAG)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogS.d(TAG, "getTagSearchCursor() id : " + id);

                // TAG_TYPE_ADDRESS = 0;
                if (addr != null) {
                    // The date here is the raw DATE_TAKEN string, unlike filtered results where
                    // makeDate formats it.
                    tagSearchCursor.addRow(new String[] {
                            "0", addr, uri, date, "0"
                    });
                    LogS.d(TAG, "getTagSearchCursor() type : " + "0" + " value : " + addr
                            + " uri : " + uri + " date : " + date + " encoding : " + "0");
                }
                // TAG_TYPE_WEATHER = 2;
                if (weather > 0 && weather < 6) {
                    // Weather rows carry the ID itself, not a name, with encoding "1" against "0"
                    // for address rows; example: weather 3 adds a row valued "3", while 0 or 6
                    // adds nothing.
                    tagSearchCursor.addRow(new String[] {
                            "2", String.valueOf(weather), uri, date, "1"
                    });
                    LogS.d(TAG, "getTagSearchCursor() type : " + "2" + " value : "
                            + String.valueOf(weather) + " uri : " + uri + " date : " + date
                            + " encoding : " + "1");
                }
            } while (cursor.moveToNext());
            cursor.close();

            LogS.d(TAG,
                    "getTagSearchCursor() tagSearchCursor count : " + tagSearchCursor.getCount());
            tagSearchCursor.moveToFirst();
        }
        return tagSearchCursor;
    }

    /**
     * Builds one filtered result row per VideoDB row with date, title, played/total time and
     * optional weather name and location text. location and weatherID come from the request, not
     * the row, so every row gets the same weather and address text. Returns null for a null or
     * empty source, which must start on its first row.
     */
    private Cursor getRegexSearchCursor(Cursor cursor, String location, String weatherID) {
        MatrixCursor regexSearchCursor = null;

        if (cursor != null && cursor.getCount() != 0) {
            regexSearchCursor = new MatrixCursor(FINDO_COLUMNS);
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
                String date = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                String filepath = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Reads DATA again to build a file URI for sharing; filepath above fills the icon
                // column.
                String dataToSharePath = "file://"
                        + cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String duration = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String mimeType = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                long resumePos = cursor.getLong(cursor
                        .getColumnIndexOrThrow(VIDEO_DB_COLUMN_RESUME_POS));
                String weather = null;
                String addr = null;

                // DATE_TAKEN becomes a localized date; null stays null, and a non-numeric value
                // throws out of query since nothing here catches it.
                date = makeDate(date);
                String time = makeTime(duration, resumePos);
                if (location != null) {
                    try {
                        // The location is substituted into the in_location format string; a
                        // failure only logs and leaves addr null.
                        addr = getContext().getResources()
                                .getString(R.string.in_location, location);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (weatherID != null) {
                    try {
                        // A non-numeric weatherID makes parseInt throw and leaves weather null; an
                        // in-range ID becomes its name from mWeatherItemList.
                        weather = makeWeather(Integer.parseInt(weatherID));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Values follow FINDO_COLUMNS order: filepath fills the icon column, date text 1,
                // title text 2, time text 3, weather text 4 and addr text 5.
                regexSearchCursor.addRow(new String[] {
                        id, filepath, date, title, time, weather,
                        addr, uri, mimeType, Intent.ACTION_VIEW, uri, SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT,
                        dataToSharePath,
                });

                LogS.d(TAG, "getRegexSearchCursor() filepath : " + filepath + " date : " + date
                        + " title : " + title + " time : " + time + " weather : " + weather
                        + " addr : " + addr + " uri : " + uri + " mimeType : " + mimeType
                        + " dataToSharePath : " + dataToSharePath);

            } while (cursor.moveToNext());
            cursor.close();

            LogS.d(TAG,
                    "getRegexSearchCursor() regexSearchCursor count : "
                            + regexSearchCursor.getCount());
            regexSearchCursor.moveToFirst();
        }
        return regexSearchCursor;
    }

    /**
     * Treats strDate as epoch milliseconds and formats it with the short date format for the
     * context's locale; null is returned unchanged, and a non-numeric string throws
     * NumberFormatException.
     */
    private String makeDate(String strDate) {
        if (strDate != null) {
            Date date = new Date(Long.parseLong(strDate));
            if (date != null) {
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
                strDate = dateFormat.format(date);
            }
        }
        return strDate;
    }

    /**
     * Joins resume position and duration as played / total through stringForTime. Example: 65000
     * and "3723000" give "00:01:05 / 01:02:03"; a null duration gives just "00:01:05", and a
     * negative resume position shows as --:--:--.
     */
    private String makeTime(String duration, long resumePos) {
        String strResumePos = String.format("%s", stringForTime(resumePos));
        if (duration != null) {
            long d = Long.parseLong(duration);
            duration = String.format(" / %s", stringForTime(d));
        }
        return strResumePos + (duration != null ? duration : "");
    }

    /**
     * Looks up a name by list position; IDs 1 to size-1 return a name, while 0, negatives and
     * larger IDs give null. Example: with five entries, ID 3 returns the fourth entry and ID 5
     * returns null.
     */
    private String makeWeather(int weatherID) {
        String weather = null;
        if (weatherID > 0 && weatherID < mWeatherItemList.size()) {
            weather = mWeatherItemList.get(weatherID);
        }
        return weather;
    }

    /**
     * Formats milliseconds as HH:MM:SS, dropping partial seconds. Example: 3723999 gives 3723
     * seconds, so 01:02:03; hours do not wrap, so 90000000 gives 25:00:00.
     */
    private String stringForTime(long timeMs) {
        String durationformat = null;
        if (timeMs < 0) {
            durationformat = "--:--:--";
        } else {
            long totalSeconds = timeMs / 1000;
            long seconds = totalSeconds % 60;
            long minutes = (totalSeconds / 60) % 60;
            long hours = totalSeconds / 3600;
            durationformat = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return durationformat;
    }

    /**
     * Routes by URI match. The search text is selectionArgs[0] and the other filters are URI query
     * parameters; projection, selection and sortOrder are not read.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = null;
        String[] result = null;

        LogS.d(TAG, "query() uri : " + uri.toString());
        int match = uriMatcher.match(uri);

        String query = null;
        // Only the first selection argument is used.
        if (selectionArgs != null) {
            query = selectionArgs[0];
            LogS.d(TAG, "query() query : " + query);
        }
        String sTimeStr = uri.getQueryParameter("stime");
        String eTimeStr = uri.getQueryParameter("etime");
        String location = uri.getQueryParameter("location");
        String weatherStr = uri.getQueryParameter("weather");
        String weather = null;
        String people = uri.getQueryParameter("people");
        String userdef = uri.getQueryParameter("userdef");

        String startId = uri.getQueryParameter("startid");
        String endId = uri.getQueryParameter("endid");

        // A request with only people or userdef filters and no search text, location or weather
        // returns null; this check runs before the URI switch, so such a request never reaches the
        // unknown-URI exception.
        if ((people != null || userdef != null) && query == null && location == null
                && weatherStr == null) {
            return null;
        }

        if (weatherStr != null) {
            // Keeps the text after the last comma. Example: "a,b,3" gives "3"; with no comma
            // lastIndexOf gives -1, so the whole string is kept.
            weather = weatherStr.substring(weatherStr.lastIndexOf(',') + 1, weatherStr.length());
        }

        // Only the REGEX_SEARCH path reads the parsed terms; without search text, result stays
        // null and goes to VideoDB as null.
        if (query != null) {
            QueryParser qParser = new QueryParser();
            result = qParser.regexParser(query);
        }

        switch (match) {
            case SUGGEST_SEARCH:
                LogS.d(TAG, "query() SUGGEST_SEARCH query : " + query);

                // Suggestions pass the raw search string, not the parsed terms, to VideoDB.
                Cursor suggestSource = mDB.getFinDoRegexCursor(query);
                try {
                    c = getSuggestSearchCursor(suggestSource);
                } finally {
                    // The finally block closes the source even if the builder throws while reading
                    // it.
                    if (suggestSource != null) {
                        suggestSource.close();
                    }
                }
                break;

            case TAG_SEARCH:
                LogS.d(TAG, "query() TAG_SEARCH startId : " + startId + " endId : " + endId);

                // Tag search ignores the search text and filters only by startid and endid, either
                // of which is null when the parameter is absent.
                Cursor tagSource = mDB.getFinDoTagCursor(startId, endId);
                try {
                    c = getTagSearchCursor(tagSource);
                } finally {
                    if (tagSource != null) {
                        tagSource.close();
                    }
                }
                break;

            case REGEX_SEARCH:

                if (result != null) {
                    LogS.d(TAG, "query() REGEX_SEARCH result count : " + result.length);
                    for (int i = 0; i < result.length; i++) {
                        LogS.d(TAG, "query() REGEX_SEARCH result[" + i + "] : " + result[i]);
                    }
                }

                // The trimmed weather value both narrows the VideoDB query and, through
                // getRegexSearchCursor, names the weather shown on every row.
                Cursor regexSource = mDB.getFinDoRegexCursor(result, sTimeStr, eTimeStr, location, weather);
                try {
                    c = getRegexSearchCursor(regexSource, location, weather);
                } finally {
                    if (regexSource != null) {
                        regexSource.close();
                    }
                }
                break;

            default:
                // Reached for any URI that matches none of the registered patterns.
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }

        return c;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
        throw new UnsupportedOperationException();
    }

}
