/*
 * Checks the search flow. Videos are put in the store, the main tab's search request is followed
 * to SearchList, and a query is submitted through its SearchView. The first test expects every
 * title containing the query, whatever its case or folder. The second expects no rows and a
 * visible SearchEmpty view.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.follow;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.idle;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.titles;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;

import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search key opens the search list, which lists the videos whose title matches. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideosJobTest extends PlayerTestHost {
    /**
     * Shared by both tests. Passing true to setQuery submits the query instead of only typing it,
     * and idle lets the result load before the caller reads the grid.
     */
    private SearchList search(String query) {
        MainTab tab = launch().get();
        tab.onSearchRequested();
        SearchList search = follow(tab, SearchList.class).get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, true);
        idle();
        return search;
    }

    @Test
    public void searchListsTheMatchingTitles() {
        video("/storage/emulated/0/Movies/Beach day.mp4", 60000);
        video("/storage/emulated/0/Movies/Cat.mp4", 30000);
        // This file sits in a different folder, so a match found here shows the search is not tied
        // to one folder.
        video("/storage/emulated/0/DCIM/Camera/Beach night.mp4", 20000);

        // The lower-case "beach" has to match "Beach day" and "Beach night", so matching ignores
        // case.
        SearchList search = search("beach");
        assertEquals(Arrays.asList("Beach day", "Beach night"), titles(grid(search)));
    }

    @Test
    public void aSearchWithNoMatchShowsTheNoResultView() {
        video("/storage/emulated/0/Movies/Cat.mp4", 30000);

        SearchList search = search("zebra");
        // When nothing matches, the grid may have no adapter at all, so a null adapter counts as
        // zero rows too.
        assertEquals(0, grid(search).getAdapter() == null ? 0 : grid(search).getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.SearchEmpty).getVisibility());
    }
}
