/*
 * Three launcher checks. First, the library tabs list the stored videos, and a tap sends the
 * player an intent carrying the video's content URI and file path. Second, the launcher can be
 * torn down before an asynchronous answer arrives. Third, an empty library shows the empty-result
 * view.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.idle;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.titles;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher lists the library in its tabs, and a tap plays the video. */
@RunWith(RobolectricTestRunner.class)
public class BrowseLibraryJobTest extends PlayerTestHost {
    @Test
    public void launcherListsTheVideosAndATapPlaysOne() {
        video("/storage/emulated/0/Movies/Beach.mp4", 60000);
        Uri cat = video("/storage/emulated/0/DCIM/Camera/Cat.mp4", 30000);

        MainTab tab = launch().get();
        // The action bar holds three tabs.
        assertEquals(3, tab.getActionBar().getTabCount());
        AdapterView<?> grid = grid(tab);
        // The grid shows both videos, Beach first, then Cat.
        assertEquals(Arrays.asList("Beach", "Cat"), titles(grid));

        // Tab 1 shows the same two videos; idle lets it load first.
        tab.getActionBar().setSelectedNavigationItem(1);
        idle();
        grid = grid(tab);
        assertEquals(Arrays.asList("Beach", "Cat"), titles(grid));

        // Position 1 is Cat; the click should start the player for it.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
        // The started intent is only recorded, not run, so its target and extras can be checked
        // directly.
        Intent play = shadowOf(tab).getNextStartedActivity();
        assertEquals(MoviePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(cat.toString(), play.getStringExtra("uri"));
        // The file path is sent as well as the URI, taken from the row's _data.
        assertEquals("/storage/emulated/0/DCIM/Camera/Cat.mp4", play.getStringExtra("filePath"));
    }

    @Test
    public void leavingBeforeTheNearbyServiceAnswersEndsCleanly() {
        // Prepares the media store as launch does, then takes the activity through its whole
        // lifecycle at once; any exception raised when the late answer arrives fails the test.
        Host.mediaStore();
        Robolectric.buildActivity(MainTab.class).create().start().resume().pause().stop().destroy();
        idle(); // the service answers after the screen is gone
    }

    @Test
    public void emptyLibraryShowsTheNoVideosView() {
        MainTab tab = launch().get();
        // With no videos the adapter may never be set, so a null adapter counts as zero rows.
        assertEquals(0, grid(tab).getAdapter() == null ? 0 : grid(tab).getAdapter().getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ResultEmpty).getVisibility());
    }
}
