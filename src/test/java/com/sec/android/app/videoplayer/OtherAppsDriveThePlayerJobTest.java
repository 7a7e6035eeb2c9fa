/*
 * A two-minute clip plays while the system-wide position broadcast carries a "command" extra,
 * followed by local broadcasts through LocalBroadcastManager. The playing flag and position are
 * checked after each. The first test runs pause, seek to 90000 ms, play, then a local pause and
 * resume tagged with a caller. The second test checks that a broadcast without a command leaves
 * playback running.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The B2B position broadcast and the app's local broadcasts pause, seek and resume the player. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsDriveThePlayerJobTest extends PlayerTestHost {

    @Test
    public void b2bCommandsAndLocalPauseByResumeByDriveThePlayer() {
        File file = clip("clip.mp4", 120000);
        start(view(uriOf(file), "video/mp4"));
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        String b2b = "android.intent.action.POSITION_INFO_FROM_MSC_APP";

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(b2b).putExtra("command", "video_pause"));
        run(1);
        assertFalse(service.isPlaying());

        // The seek and the play are sent back to back with no looper time between them, so the
        // receiver must handle both in order. The position check then allows for playback having
        // moved on from 90000 ms.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(b2b).putExtra("command", "video_seek").putExtra("position_msc", 90000L));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(b2b).putExtra("command", "video_play"));
        run(1);
        assertTrue(service.isPlaying());
        assertTrue(service.getCurrentPosition() >= 90000);

        // LocalBroadcastManager is one of the singletons the host clears, so each test gets a
        // fresh instance with only this run's receivers.
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        local.sendBroadcast(new Intent("videoplayer.pauseby").putExtra("caller", "call"));
        run(1);
        assertFalse(service.isPlaying());
        local.sendBroadcast(new Intent("videoplayer.resumeby").putExtra("caller", "call"));
        run(1);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aB2bBroadcastWithoutACommandLeavesThePlayerPlaying() {
        start(view(uriOf(clip("clip.mp4", 120000)), "video/mp4"));
        // With no "command" extra the broadcast must be ignored.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.POSITION_INFO_FROM_MSC_APP"));
        run(1);
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
