/*
 * Covers two menu entries of the main tab. For share, the test follows to SelectVideoList, checks
 * the first and third rows and taps done. It then unwraps the chooser to find a single
 * ACTION_SEND_MULTIPLE intent carrying both URIs in list order. For revert offline, the click has
 * to start exactly one activity, marked through its WhichMenu extra.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.follow;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.tap;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;

import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share menu opens a selection list; the checked videos go to a share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectedVideosJobTest extends PlayerTestHost {
    @Test
    public void checkedVideosAreSharedTogether() {
        // Only the URIs of the rows to be checked are kept. Cat, at position 1, stays unchecked.
        Uri beach = video("/storage/emulated/0/Movies/Beach.mp4", 60000);
        video("/storage/emulated/0/Movies/Cat.mp4", 30000);
        Uri dog = video("/storage/emulated/0/Movies/Dog.mp4", 20000);
        MainTab tab = launch().get();

        shadowOf(tab).clickMenuItem(R.id.action_share);
        SelectVideoList select = follow(tab, SelectVideoList.class).get();
        AdapterView<?> grid = grid(select);
        // Positions 0 and 2 are Beach and Dog in the list's name order.
        tap(grid, 0);
        tap(grid, 2);
        select.mDone.performClick();

        Intent chooser = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The streams arrive in list order, Beach then Dog, and Cat is left out.
        assertEquals(Arrays.asList(beach, dog), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void revertOfflineOpensOnlyItsSelectionList() {
        video("/storage/emulated/0/Movies/Beach.mp4", 60000);
        MainTab tab = launch().get();

        shadowOf(tab).clickMenuItem(R.id.action_revert_available_offline);

        assertEquals("RevertAvailableOffline", shadowOf(tab).getNextStartedActivity().getStringExtra("WhichMenu"));
        // A second getNextStartedActivity returns null, which proves the click started nothing
        // besides the selection list.
        assertNull(shadowOf(tab).getNextStartedActivity());
    }
}
