/*
 * Adds a TV renderer to the AllShare device finder, opens a video and taps the title bar's
 * change-player button. The device list must show this phone's row first and the TV second.
 * Picking the TV must make it IAsfUtil's selected player in the play state. The tap is a raw
 * down/up touch pair, and the @After hook calls backToThePhone on the TV even when the test fails.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.media.AVPlayer;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The title bar's change-player button lists the renderers in reach and plays on one. */
@RunWith(RobolectricTestRunner.class)
public class ChangePlayerJobTest extends PlayerPopupTestHost {
    /**
     * The id "uuid:tv-1" is what IAsfUtil's selected player must report once this row is picked.
     */
    private final AVPlayer tv = new AVPlayer("uuid:tv-1", "Living room TV", "wlan0");

    @After
    public void tvOutOfReach() {
        backToThePhone(tv);
    }

    @Test
    public void theTvAddedIsListedAndChosen() throws Exception {
        // The TV is added before the player opens, so it is already in reach when the list is
        // built.
        DeviceFinder.addDevice(tv);
        MoviePlayer player = play(dir.newFile("Trip.mp4"));

        tap(player.findViewById(R.id.display_change_button));
        // 600 ms of looper time lets the tapped button show its popup before latestAlert reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        AlertDialog popup = latestAlert();
        ListView devices = (ListView) popup.findViewById(R.id.device_list);
        List<String> rows = rows(devices.getAdapter(), devices);
        // The first row is the phone itself, under the my_device string, and the TV follows; rows
        // joins each row's texts with ": ".
        assertEquals(Arrays.asList(player.getString(R.string.my_device), "Living room TV"), rows);
        int row = rows.indexOf("Living room TV");
        // The row index serves as both position and id of the item click.
        devices.performItemClick(devices.getAdapter().getView(row, null, devices), row, row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        IAsfUtil asf = IAsfUtil.getInstance();
        assertEquals("uuid:tv-1", asf.getSelectedPlayer().getID());
        assertEquals(IAsfUtil.PLAYER_STATE_PLAY, asf.getPlayerState());
    }

    /**
     * Sends a down and then an up at (1,1), both with the same down time and the up 50 ms later,
     * so the button gets a whole touch gesture rather than performClick.
     */
    private static void tap(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
