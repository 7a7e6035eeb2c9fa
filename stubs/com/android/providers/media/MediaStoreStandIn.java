// Stands in for the phone's media store (the MediaProvider behind authority "media"), over SQLite.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Answers content://media/{external,internal}/video/media[/#], .../images/media[/#] and
 * .../file[/#] (the files view holds the same rows as video: this store holds videos only), and
 * .../contextural_tags/# (the vendor's view of a video row's tags, weather_ID among them).
 * Rows carry the MediaStore columns and the vendor columns that the app reads and writes
 * (resumePos, isPlayed, recording_mode, seekmode, addr, weather_ID). On insert, the values that
 * the phone's scanner derives from _data (names, bucket, mime type, date added) are filled in
 * where not given.
 */
public class MediaStoreStandIn extends ContentProvider {
    public static final String AUTHORITY = "media";

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, "
            + "_display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER, "
            + "date_added INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER, "
            + "resolution TEXT, width INTEGER, height INTEGER, "
            + "bucket_id TEXT, bucket_display_name TEXT, artist TEXT, album TEXT, "
            + "latitude REAL, longitude REAL, "
            + "resumePos INTEGER DEFAULT 0, isPlayed INTEGER DEFAULT 0, "
            + "recording_mode INTEGER DEFAULT 0, seekmode INTEGER DEFAULT 0, addr TEXT, weather_ID TEXT";

    /** One store lives at a time (a phone has one): a new one closes the one before. */
    private static MediaStoreStandIn sLatest;

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        synchronized (MediaStoreStandIn.class) {
            if (sLatest != null) {
                sLatest.mDb.close();
            }
            sLatest = this;
        }
        mDb = SQLiteDatabase.create(null);
        for (String volume : new String[] {"external", "internal"}) {
            for (String kind : new String[] {"video", "images"}) {
                mDb.execSQL("CREATE TABLE " + volume + "_" + kind + " (" + COLUMNS + ")");
            }
        }
        return true;
    }

    /** The values the phone's scanner reads off a file itself: its path, size and date. */
    public static ContentValues valuesFor(File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        return values;
    }

    /** The video mime type of a file name by its extension, or null when it is no video. */
    public static String videoMimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp4": case "m4v": return "video/mp4";
            case "3gp": case "3gpp": return "video/3gpp";
            case "3g2": return "video/3gpp2";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "avi": return "video/avi";
            case "wmv": return "video/x-ms-wmv";
            case "asf": return "video/x-ms-asf";
            case "flv": return "video/x-flv";
            case "mov": return "video/quicktime";
            case "ts": return "video/mp2ts";
            case "mpg": case "mpeg": return "video/mpeg";
            default: return null;
        }
    }

    /** The table a URI names, or null; the row id goes to id[0] when the URI names one row. */
    private static String table(Uri uri, long[] id) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 2 || !(seg.get(0).equals("external") || seg.get(0).equals("internal"))) {
            return null;
        }
        int idAt;
        String kind;
        if (seg.get(1).equals("file") || seg.get(1).equals("contextural_tags")) {
            kind = "video";
            idAt = 2;
        } else if (seg.size() >= 3 && seg.get(2).equals("media")
                && (seg.get(1).equals("video") || seg.get(1).equals("images"))) {
            kind = seg.get(1);
            idAt = 3;
        } else {
            return null;
        }
        if (seg.size() > idAt + 1) {
            return null;
        }
        id[0] = seg.size() == idAt + 1 ? Long.parseLong(seg.get(idAt)) : -1;
        return seg.get(0) + "_" + kind;
    }

    /** Puts the where clause for the row id and selection into where; returns its arguments. */
    private static String[] where(long id, String selection, String[] args,
            StringBuilder where) {
        if (id < 0) {
            where.append(selection == null ? "" : selection);
            return args;
        }
        where.append("_id=?");
        if (selection != null && !selection.isEmpty()) {
            where.append(" AND (").append(selection).append(")");
        }
        int n = args == null ? 0 : args.length;
        String[] all = new String[n + 1];
        all[0] = String.valueOf(id);
        if (n > 0) {
            System.arraycopy(args, 0, all, 1, n);
        }
        return all;
    }

    private static String known(Uri uri, long[] id) {
        String table = table(uri, id);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private static String orNull(StringBuilder where) {
        return where.length() > 0 ? where.toString() : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        long[] id = {-1};
        StringBuilder where = new StringBuilder();
        String table = known(uri, id);
        String[] args = where(id[0], selection, selectionArgs, where);
        Cursor cursor = mDb.query(table, projection, orNull(where), args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        long[] id = {-1};
        String table = table(uri, id);
        if (table == null) {
            return null;
        }
        if (id[0] < 0) {
            return "vnd.android.cursor.dir/" + (table.endsWith("images") ? "image" : "video");
        }
        try (Cursor c = mDb.query(table, new String[] {"mime_type"}, "_id=?",
                new String[] {String.valueOf(id[0])}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        long[] id = {-1};
        String table = table(uri, id);
        if (table == null || id[0] >= 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values = new ContentValues(given);
        String data = values.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            putIfAbsent(values, "_display_name", file.getName());
            String name = file.getName();
            putIfAbsent(values, "title", name.lastIndexOf('.') > 0
                    ? name.substring(0, name.lastIndexOf('.')) : name);
            putIfAbsent(values, "mime_type", videoMimeType(name));
            File parent = file.getParentFile();
            if (parent != null) {
                // the bucket is the hash of the lower-cased folder path, named after the folder
                putIfAbsent(values, "bucket_id",
                        String.valueOf(parent.toString().toLowerCase().hashCode()));
                putIfAbsent(values, "bucket_display_name", parent.getName());
            }
        }
        if (!values.containsKey("date_added")) {
            values.put("date_added", System.currentTimeMillis() / 1000);
        }
        if (!values.containsKey("media_type")) {
            values.put("media_type", table.endsWith("images")
                    ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        long rowId = mDb.insert(table, null, values);
        if (rowId < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, rowId);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    private static void putIfAbsent(ContentValues values, String key, String value) {
        if (!values.containsKey(key) && value != null) {
            values.put(key, value);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long[] id = {-1};
        StringBuilder where = new StringBuilder();
        String table = known(uri, id);
        String[] args = where(id[0], selection, selectionArgs, where);
        int count = mDb.update(table, values, orNull(where), args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long[] id = {-1};
        StringBuilder where = new StringBuilder();
        String table = known(uri, id);
        String[] args = where(id[0], selection, selectionArgs, where);
        // as the phone's provider does, the rows' files go with them
        try (Cursor c = mDb.query(table, new String[] {"_data"}, orNull(where), args, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    new File(c.getString(0)).delete();
                }
            }
        }
        int count = mDb.delete(table, orNull(where), args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
