/*
 * Plays a video and sends the TV service's broadcasts to the player. A detected, registered TV
 * must show the connect button, and clicking it must send TV_SELECTED. After a new detection, a
 * detach must make the button's layout invisible. Each broadcast is followed by a second of looper
 * time.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A TV found nearby shows the connect button, which asks the TV service to connect. */
@RunWith(RobolectricTestRunner.class)
public class MobileToTvJobTest extends PlayerPopupTestHost {
    @Test
    public void aRegisteredTvShowsTheConnectButtonUntilItGoes() throws Exception {
        MoviePlayer player = play(dir.newFile("Match.mp4"));

        // registered is true, and the test expects the button to show within a second.
        player.sendBroadcast(new Intent("com.sec.android.m2tv.TV_DETECTED").putExtra("registered", true));
        aSecondPasses();
        View connect = player.findViewById(R.id.mobile_to_tv_btn);
        assertTrue(connect.isShown());

        connect.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last recorded broadcast must be the selection, so anything sent after the click
        // fails the test.
        assertEquals("com.sec.android.m2tv.TV_SELECTED", sent.get(sent.size() - 1).getAction());

        // The TV is detected again before the detach, so the hide is checked on a layout that was
        // just shown anew.
        player.sendBroadcast(new Intent("com.sec.android.m2tv.TV_DETECTED").putExtra("registered", true));
        aSecondPasses();
        player.sendBroadcast(new Intent("com.sec.android.m2tv.TV_DETACHED"));
        aSecondPasses();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.mobile_to_tv_layout).getVisibility());
    }

    /**
     * Advances the main looper one second, running every task due in that time.
     */
    private static void aSecondPasses() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
