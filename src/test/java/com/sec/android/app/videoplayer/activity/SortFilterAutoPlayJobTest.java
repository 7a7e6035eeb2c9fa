/*
 * Checks the main tab's list menu. row writes media-store rows with a chosen size, date and MIME
 * type, so each sort key gives its own order. The tests pick sort items through the two-level menu
 * with choose and compare the grid's titles. The first test also checks that the location filter
 * item is hidden and that turning auto-play on stores autoPlay in SharedPreference.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.choose;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.menu;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.titles;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.db.SharedPreference;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list menu sorts the list and sets auto-play next; its filter by location shows only
 * with the cloud agent.
 */
@RunWith(RobolectricTestRunner.class)
public class SortFilterAutoPlayJobTest extends PlayerTestHost {
    /**
     * Unlike video, this sets size, date_added and mime_type directly. The titles asserted below
     * are the file names without their extensions.
     */
    private static void row(String path, long size, long dateAdded, String mime) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_size", size);
        values.put("date_added", dateAdded);
        values.put("mime_type", mime);
        // Every row gets the same duration, so duration plays no part in the orders checked.
        values.put("duration", 1000);
        Host.addVideo(values);
    }

    @Test
    public void menuSortsTheListAndSetsAutoPlay() {
        video("/storage/emulated/0/Movies/Beach.mp4", 60000);
        // Under sort by size, the test expects Cat (given 90000) ahead of Beach (given 60000), so
        // larger values come first.
        video("/storage/emulated/0/Movies/Cat.mp4", 90000);
        MainTab tab = launch().get();

        choose(tab, R.id.action_sortby, R.id.action_sortbysize);
        assertEquals(Arrays.asList("Cat", "Beach"), titles(grid(tab)));

        // The location filter needs the cloud agent app, which this phone lacks: the menu hides it.
        assertFalse(menu(tab).findItem(R.id.action_view_by).isVisible());

        choose(tab, R.id.action_autoplay_settings, R.id.action_autoplay_on);
        // The default is false, so this passes only if choosing auto-play on wrote true.
        assertTrue(SharedPreference.getInstance(tab).loadBooleanKey("autoPlay", false));
    }

    @Test
    public void eachSortItemOrdersTheListItsWay() {
        // Sizes a=200, b=100, c=300; dates b=30, c=20, a=10; types 3gpp, avi, mp4. Each key gives
        // a different order.
        row("/storage/emulated/0/Movies/b.mp4", 100, 30, "video/mp4");
        row("/storage/emulated/0/Movies/a.3gp", 200, 10, "video/3gpp");
        row("/storage/emulated/0/Movies/c.avi", 300, 20, "video/avi");
        MainTab tab = launch().get();

        // With no sort chosen, the list is in name order.
        assertEquals(Arrays.asList("a", "b", "c"), titles(grid(tab)));
        choose(tab, R.id.action_sortby, R.id.action_sortbydate);
        // Newest first: b (30), c (20), a (10).
        assertEquals(Arrays.asList("b", "c", "a"), titles(grid(tab)));
        choose(tab, R.id.action_sortby, R.id.action_sortbytype);
        // By MIME type: video/3gpp (a) comes before video/avi (c), which comes before video/mp4
        // (b).
        assertEquals(Arrays.asList("a", "c", "b"), titles(grid(tab)));
        choose(tab, R.id.action_sortby, R.id.action_sortbyname);
        // Choosing name brings back the starting order, so sort choices do not stack.
        assertEquals(Arrays.asList("a", "b", "c"), titles(grid(tab)));
    }
}
