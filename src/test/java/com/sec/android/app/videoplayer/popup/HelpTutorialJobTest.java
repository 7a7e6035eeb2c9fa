/*
 * Opens MoviePlayer on the system help clip in two ways. The smart-pause help action must show its
 * tutorial layout and the block_all view. The help-clip action carries clip start times and
 * titles; holding the seek bar at one clip's start must show that clip's title. Each test sets up
 * the decoder stub for the clip first, and the second also makes surfaces and taps the screen
 * before touching the bar.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone's help opens the player on its help clip with the tutorial over it. */
@RunWith(RobolectricTestRunner.class)
public class HelpTutorialJobTest extends PlayerPopupTestHost {
    private static final String HELP_VIDEO = "/system/media/video/video_help.mp4";

    @Test
    public void smartPauseHelpShowsItsTutorial() {
        Host.decoder(10000, 640, 360, "video/mp4", HELP_VIDEO, "file://" + HELP_VIDEO);

        MoviePlayer player = start(new Intent("android.intent.action.START_HELP_VIDEO_SMART_PAUSE",
                Uri.parse("file://" + HELP_VIDEO)));

        View tutorial = player.findViewById(R.id.smart_pause_help_text_layout);
        assertNotNull(tutorial);
        // block_all must be visible while the tutorial shows.
        assertEquals(View.VISIBLE, player.findViewById(R.id.block_all).getVisibility());
    }

    @Test
    public void holdingTheSeekBarAtAClipsStartShowsThatClip() {
        Host.decoder(20000, 640, 360, "video/mp4", HELP_VIDEO, "file://" + HELP_VIDEO);
        // HELP_TIME_STEMP, HELP_TITLE and HELP_DESCRIPTION line up by index: clips start at 0,
        // 10000 and 15000 ms under the titles "Play", "Pause" and "Zoom".
        MoviePlayer player = start(new Intent("android.intent.action.START_HELP_CLIP", Uri.parse("file://" + HELP_VIDEO))
                .putExtra("HELP_TIME_STEMP", new long[] {0, 10000, 15000})
                .putExtra("HELP_TITLE", new String[] {"Play", "Pause", "Zoom"})
                .putExtra("HELP_DESCRIPTION", new String[] {"", "", ""}));
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The player is tapped before the seek bar is touched.
        tapOnScreen(player, player.mMainVideoView);

        // the thumb held at the middle of the bar: 10 s, where the second clip starts
        SeekBar bar = (SeekBar) player.findViewById(R.id.videocontroller_progress);
        // The touch goes down at the thumb's current fraction of the bar and at half its height;
        // the returned time is the down time of the move that follows.
        long t = Host.touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getProgress() / (float) bar.getMax(), 0.5f);
        Host.touch(bar, MotionEvent.ACTION_MOVE, t, 0.5f, 0.5f);

        // 10000 ms is the second entry of HELP_TIME_STEMP, so "Pause", not "Play", must be the
        // title.
        assertEquals("Pause", ((TextView) player.findViewById(R.id.help_title)).getText().toString());
    }
}
