/*
 * Reaches the tag buddy row of the settings dialog and opens its switch dialog. Turning the switch
 * on must change VideoTagBuddyInfo's show status immediately, with no confirming step. A power-key
 * release flagged as canceled and from the system must leave that dialog showing.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Switch;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.tagbuddy.VideoTagBuddyInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings > Tag buddy turns the date and location overlay on. */
@RunWith(RobolectricTestRunner.class)
public class TagBuddyJobTest extends PlayerPopupTestHost {
    @Test
    public void theSwitchTurnsTheOverlayOn() throws Exception {
        MoviePlayer player = play(dir.newFile("Walk.mp4"));
        VideoTagBuddyInfo tags = VideoTagBuddyInfo.get(player);
        assertFalse(tags.getTagBuddyShowStatus());

        menu(player, R.id.menu_settings);
        ListView settings = (ListView) shadowOf(latestAlert()).getView();
        List<String> rows = rows(settings.getAdapter(), settings);
        // The row's exact text is the label, a colon and a space, then the off string, so this
        // finds the row only while the overlay is off. indexOf gives -1 when no row is equal.
        int row = rows.indexOf(player.getString(R.string.tag_buddy) + ": " + player.getString(R.string.autoplayeoff));
        settings.performItemClick(settings.getAdapter().getView(row, null, settings), row, row);
        idle();

        Dialog setting = ShadowDialog.getLatestDialog();
        ((Switch) setting.findViewById(R.id.switch_action)).setChecked(true);

        assertTrue(tags.getTagBuddyShowStatus());
    }

    @Test
    public void aPowerKeyReleaseTheSystemCancelledLeavesTheDialogOpen() throws Exception {
        MoviePlayer player = play(dir.newFile("Walk.mp4"));
        menu(player, R.id.menu_settings);
        ListView settings = (ListView) shadowOf(latestAlert()).getView();
        List<String> rows = rows(settings.getAdapter(), settings);
        // Walks forward to the first row that starts with the label. A prefix match finds the row
        // whatever the switch currently shows.
        int row = 0;
        while (!rows.get(row).startsWith(player.getString(R.string.tag_buddy))) {
            row++;
        }
        settings.performItemClick(settings.getAdapter().getView(row, null, settings), row, row);
        idle();
        Dialog setting = ShadowDialog.getLatestDialog();

        // An up event for the power key, marked canceled and from the system, with a down time of
        // 0 and an event time of 100.
        setting.dispatchKeyEvent(new KeyEvent(0, 100, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER, 0, 0, -1, 0,
                KeyEvent.FLAG_CANCELED | KeyEvent.FLAG_FROM_SYSTEM));

        assertTrue(setting.isShowing());
    }
}
