package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MainTab;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The menu's Details shows the playing video's name, size and path; the library's long press shows an item's. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsJobTest extends PlayerPopupTestHost {
    @Test
    public void detailsListTheNameAndPathOfThePlayingVideo() throws Exception {
        File video = dir.newFile("Beach.mp4");
        MoviePlayer player = play(video);

        menu(player, R.id.menu_details);

        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) shadowOf(dialog).getView();
        List<String> rows = rows(list.getAdapter(), list);
        // The name row drops the .mp4 extension. Passing rows.toString() as the message prints the
        // whole list when a check fails.
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.details_name) + ": Beach"));
        // dir.newFile creates an empty file, so the size reads 0 B.
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.details_size) + ": 0 B"));
        // The path row shows the file's path, not its content Uri.
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.path) + ": " + video.getPath()));
    }

    @Test
    public void aPowerPressTheSystemCanceledLeavesTheDetailsOpen() throws Exception {
        MoviePlayer player = play(dir.newFile("Beach.mp4"));
        menu(player, R.id.menu_details);
        AlertDialog dialog = latestAlert();

        // a long press the system takes over ends in a canceled release, flagged as from the system
        long now = SystemClock.uptimeMillis();
        // Both times use real uptime, and the device is the virtual keyboard. idle() runs
        // afterwards, so a dismissal posted to the looper would also be seen.
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_CANCELED));
        idle();

        assertTrue(dialog.isShowing());
    }

    @Test
    @Config(shadows = ShareDrmVideoJobTest.DrmAgent.class)
    public void libraryDetailsOfAVideoThatMayNotBePassedOnShowForwardingImpossible() throws Exception {
        File video = dir.newFile("Concert.wmv");
        ShareDrmVideoJobTest.DrmAgent.PROTECTED.add(video.getAbsolutePath());
        Host.addVideo(ShareDrmVideoJobTest.minute(video));
        Host.mediaStore();
        MainTab tab = Robolectric.buildActivity(MainTab.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();

        AdapterView<?> library = tab.findViewById(R.id.ListView);
        // Calls the long-click listener directly on position 0, the first library row and the only
        // video registered.
        library.getOnItemLongClickListener().onItemLongClick(library, library.getChildAt(0), 0, library.getItemIdAtPosition(0));
        idle();
        shadowOf(latestAlert()).clickOnItem(1); // the DRM menu: Delete, Details
        idle();

        ListView list = (ListView) shadowOf(latestAlert()).getView();
        List<String> rows = rows(list.getAdapter(), list);
        // The forwarding row must read the label, a colon and a space, then the impossible string.
        // DrmAgent reports invalid rights for every action except play.
        assertTrue(rows.toString(), rows.contains(tab.getString(R.string.details_forwarding) + ": " + tab.getString(R.string.impossible)));
    }
}
