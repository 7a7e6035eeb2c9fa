/*
 * Runs the nearby-server flow from start to finish under Robolectric. A fake provider with two web
 * items is registered with DeviceFinder after the main tab is up. The test then checks that a
 * fourth action-bar tab appears, that the server is listed by its name, and that tapping it opens
 * AllShareVideoList. From there it checks the list order, the extras of the play intent, and that
 * the download menu leads through SelectVideoList to one DownloadManager request for the checked
 * item. mServer is shared by the test and the @After hook.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.follow;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.idle;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.tap;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sec.android.allshare.DeviceFinder;
import com.sec.android.allshare.Item;
import com.sec.android.allshare.media.Provider;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.type.VideoListType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A DLNA server in reach gets the nearby tab; its videos are listed, play and download. */
@RunWith(RobolectricTestRunner.class)
public class NearbyServerJobTest extends PlayerTestHost {
    private Provider mServer;

    @After
    public void serverGoes() {
        // Unregisters the provider that the test added with addDevice.
        DeviceFinder.removeDevice(mServer);
    }

    @Test
    public void serverVideosAreListedPlayedAndDownloaded() {
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item.WebContentBuilder(Uri.parse("http://living-room.local/media/Concert.mp4"), "video/mp4")
                .setTitle("Concert").build());
        items.add(new Item.WebContentBuilder(Uri.parse("http://living-room.local/media/Anniversary.mp4"), "video/mp4")
                .setTitle("Anniversary").build());
        mServer = new Provider("uuid:living-room", "Living room PC", items);

        // The server is added only after launch, so the test sees the tab count go from 3 to 4
        // rather than finding the tab already there.
        MainTab tab = launch().get();
        assertEquals(3, tab.getActionBar().getTabCount());
        DeviceFinder.addDevice(mServer);
        idle();
        assertEquals(4, tab.getActionBar().getTabCount());

        // Index 3 is the fourth tab, the one that appeared with the server.
        tab.getActionBar().setSelectedNavigationItem(3);
        idle();
        AdapterView<?> devices = grid(tab);
        assertEquals("Living room PC", ((TextView) devices.getAdapter().getView(0, null, devices)
                .findViewById(R.id.filename)).getText().toString());
        tap(devices, 0);

        ActivityController<AllShareVideoList> serverScreen = follow(tab, AllShareVideoList.class);
        AllShareVideoList server = serverScreen.get();
        // The items were built Concert first, but the list shows Anniversary first, so the screen
        // orders by title rather than by the provider's order.
        assertEquals(Arrays.asList("Anniversary", "Concert"), titles(grid(server)));
        // In that sorted order, position 1 is Concert.
        tap(grid(server), 1);
        Intent play = shadowOf(server).getNextStartedActivity();
        assertEquals(MoviePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(VideoListType.VIDEOLIST_ALLSHARE_FILE_LIST, play.getIntExtra("ListType", -1));
        assertEquals("Living room PC", play.getStringExtra("CurrentProviderName"));

        shadowOf(server).clickMenuItem(100); // download
        // The server screen is paused before the selection screen is followed, as it would be once
        // a new activity covers it.
        serverScreen.pause();
        SelectVideoList select = follow(server, SelectVideoList.class).get();
        // Position 1 is again Concert, which matches the URI checked below.
        tap(grid(select), 1);
        select.mDone.performClick();
        DownloadManager downloads = (DownloadManager) server.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, so only the one checked item is queued for download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("http://living-room.local/media/Concert.mp4"),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }
}
