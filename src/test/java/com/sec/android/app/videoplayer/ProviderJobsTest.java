/*
 * Exercises the app's content providers through the ContentResolver, using their authorities. One
 * authority serves nearby items, whose seed column rejects duplicates, with a last-played table as
 * a path under it. A second authority is a search-suggestion provider. Rows are written with
 * insert and bulkInsert and read back with query. The search tests first add videos through
 * Host.addVideo, then query suggestion paths using selection arguments and query parameters. The
 * tests check duplicate handling, batch rollback, the suggestion columns, and which URIs and
 * writes are refused.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.sec.android.app.videoplayer.db.QueryParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's providers, reached through the manifest by their authorities. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest extends PlayerTestHost {
    /**
     * Base URI for nearby items; the last-played table is a path appended to it.
     */
    private static final Uri ALLSHARE = Uri.parse("content://com.sec.android.app.videoplayer.provider");
    private static final Uri LAST_PLAYED = Uri.withAppendedPath(ALLSHARE, "video_lastplayitem");
    private static final Uri FINDO = Uri.parse("content://com.sec.android.app.videoplayer.db.FinDoProvider");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Builds one nearby-item row. The seed column is what the duplicate tests key on, so two rows
     * with the same seed clash.
     */
    private static ContentValues dlnaItem(String title, String seed) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("device", "Living room TV");
        values.put("_data", "http://renderer/" + seed);
        values.put("seed", seed);
        return values;
    }

    @Test
    public void storesNearbyItemsAndTheLastPlayedItem() {
        // insert returns the new row's own URI, so querying that URI yields exactly one row.
        Uri item = resolver.insert(ALLSHARE, dlnaItem("Concert", "seed-1"));
        try (Cursor c = resolver.query(item, new String[] {"title", "device"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Concert", c.getString(0));
            assertEquals(1, c.getCount());
        }

        ContentValues last = new ContentValues();
        last.put("title", "Trip");
        last.put("_data", "http://server/trip.mp4");
        // After a single insert the last-played table must hold one row, read back by _data at
        // projection index 1.
        resolver.insert(LAST_PLAYED, last);
        try (Cursor c = resolver.query(LAST_PLAYED, new String[] {"title", "_data"}, null, null, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("http://server/trip.mp4", c.getString(1));
        }
    }

    @Test
    public void aDuplicateSeedFailsAndRollsBackItsBatch() {
        resolver.insert(ALLSHARE, dlnaItem("Concert", "seed-1"));
        try {
            // A second single insert with the same seed must raise SQLException rather than
            // quietly return.
            resolver.insert(ALLSHARE, dlnaItem("Again", "seed-1"));
            fail("a second row with the same seed was stored");
        } catch (SQLException expected) {
        }
        // This batch holds one fresh seed and one clashing seed. A result of 0 and a row count
        // still at 1 show the fresh row was rolled back along with the failing one.
        int stored = resolver.bulkInsert(ALLSHARE, new ContentValues[] {
                dlnaItem("News", "seed-2"), dlnaItem("Concert copy", "seed-1")});
        assertEquals(0, stored);
        try (Cursor c = resolver.query(ALLSHARE, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        // The same fresh row succeeds in a batch without a clash, so the earlier failure came only
        // from the duplicate.
        assertEquals(2, resolver.bulkInsert(ALLSHARE, new ContentValues[] {
                dlnaItem("News", "seed-2"), dlnaItem("Sports", "seed-3")}));
        assertEquals(1, resolver.delete(ALLSHARE, "seed=?", new String[] {"seed-3"}));
        // Giving seed-2's row the seed seed-1 would duplicate the first row, so the update must
        // not report any row changed.
        assertFalse(resolver.update(ALLSHARE, dlnaItem("News", "seed-1"), "seed=?", new String[] {"seed-2"}) > 0);
    }

    /**
     * Adds a media-store video with a fixed 600000 ms duration and a 65000 ms resume position, the
     * numbers the suggestion text is checked against. addr and weather_ID feed the tag and
     * location searches and may be null.
     */
    private Uri video(String path, String title, String addr, String weather) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        values.put("mime_type", "video/mp4");
        values.put("duration", 600000L);
        values.put("resumePos", 65000L);
        values.put("datetaken", 1400000000000L);
        values.put("addr", addr);
        values.put("weather_ID", weather);
        return Host.addVideo(values);
    }

    @Test
    public void globalSearchFindsVideosByTitleTagAndLocation() {
        Uri beach = video("/sdcard/DCIM/beach.mp4", "Beach day", "Busan", "1");
        video("/sdcard/DCIM/office.mp4", "Office party", null, null);

        // The search term goes in selectionArgs with a null selection; only the title containing
        // "beach" matches.
        try (Cursor c = resolver.query(Uri.withAppendedPath(FINDO, "search_suggest_query"), null, null,
                new String[] {"beach"}, null)) {
            assertEquals(1, c.getCount());
            assertEquals("Beach day", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            // The second line is the resume position over the duration as hh:mm:ss: 65000 ms gives
            // 00:01:05 and 600000 ms gives 00:10:00.
            assertEquals("00:01:05 / 00:10:00", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_2)));
            assertEquals(beach.toString(), c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }

        // startid is the last segment of the video's URI. The tag query returns two rows for it,
        // the location first and then the weather id.
        Uri tags = FINDO.buildUpon().appendPath("search_suggest_tag_query")
                .appendQueryParameter("startid", beach.getLastPathSegment()).build();
        try (Cursor c = resolver.query(tags, null, null, null, null)) {
            assertEquals(2, c.getCount());
            assertEquals("Busan", c.getString(c.getColumnIndexOrThrow("suggest_tag_value")));
            assertTrue(c.moveToNext());
            assertEquals("1", c.getString(c.getColumnIndexOrThrow("suggest_tag_value")));
        }

        Uri regex = FINDO.buildUpon().appendPath("search_suggest_regex_query")
                .appendQueryParameter("location", "Busan").build();
        // The bracketed blocks joined by [&] are the search terms. Two rows come back, and the
        // location parameter reappears as "In Busan" in suggest_text_5.
        try (Cursor c = resolver.query(regex, null, null, new String[] {"[party][&][office]"}, null)) {
            assertEquals(2, c.getCount());
            assertEquals("In Busan", c.getString(c.getColumnIndexOrThrow("suggest_text_5")));
        }
    }

    @Test
    public void searchParsesQueryBlocksAndFiltersAndRejectsUnknownUrisAndWrites() {
        // Plain text with no bracketed blocks parses to an empty array.
        assertEquals(0, new QueryParser().regexParser("video 2014").length);
        try {
            // A path with an extra segment after a known one is not matched, and the provider
            // throws rather than returning null.
            resolver.query(Uri.withAppendedPath(FINDO, "search_suggest_tag_query/abc"), null, null, null, null);
            fail("an unknown uri was answered");
        } catch (IllegalArgumentException expected) {
        }
        Uri people = FINDO.buildUpon().appendPath("search_suggest_regex_query")
                .appendQueryParameter("people", "Ann").build();
        // A people filter on its own yields null, not an empty cursor.
        assertNull(resolver.query(people, null, null, null, null));
        video("/sdcard/DCIM/beach.mp4", "Beach day", null, "1");
        // Adding the weather list 0,1 makes the video with weather id 1 match, and that id is
        // shown as "Sunny" in suggest_text_4.
        try (Cursor c = resolver.query(people.buildUpon().appendQueryParameter("weather", "0,1").build(),
                null, null, null, null)) {
            assertEquals(1, c.getCount());
            assertEquals("Sunny", c.getString(c.getColumnIndexOrThrow("suggest_text_4")));
        }
        try {
            // The search provider accepts no writes; insert throws UnsupportedOperationException.
            resolver.insert(Uri.withAppendedPath(FINDO, "search_suggest_query"), new ContentValues());
            fail("the search provider took a write");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void searchMatchesAnUnderscoreAndKeepsTheDateRangeWithALocation() {
        video("/sdcard/DCIM/my_trip.mp4", "my_trip", "Busan", null); // taken 1400000000000
        // A term containing an underscore must still find the title it was copied from.
        try (Cursor c = resolver.query(Uri.withAppendedPath(FINDO, "search_suggest_query"), null, null,
                new String[] {"my_trip"}, null)) {
            assertEquals("my_trip", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        // stime and etime bound the taken time to a window that starts after the clip's
        // 1400000000000. The range must still apply alongside the location, so the query returns
        // null.
        Uri laterYears = FINDO.buildUpon().appendPath("search_suggest_regex_query").appendQueryParameter("location", "Busan")
                .appendQueryParameter("stime", "1500000000000").appendQueryParameter("etime", "1600000000000").build();
        assertNull(resolver.query(laterYears, null, null, new String[] {"[beach]"}, null));
    }
}
