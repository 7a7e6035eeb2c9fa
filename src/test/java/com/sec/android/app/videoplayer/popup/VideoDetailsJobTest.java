package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu's Details shows the playing video's name, size and path. */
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
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.details_name) + ": Beach"));
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.details_size) + ": 0 B"));
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.path) + ": " + video.getPath()));
    }

    @Test
    public void aPowerPressTheSystemCanceledLeavesTheDetailsOpen() throws Exception {
        MoviePlayer player = play(dir.newFile("Beach.mp4"));
        menu(player, R.id.menu_details);
        AlertDialog dialog = latestAlert();

        // a long press the system takes over ends in a canceled release, flagged as from the system
        long now = SystemClock.uptimeMillis();
        dialog.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_CANCELED));
        idle();

        assertTrue(dialog.isShowing());
    }
}
