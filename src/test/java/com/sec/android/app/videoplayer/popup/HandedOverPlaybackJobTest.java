/*
 * Starts MoviePlayer with SConnect's VIDEO_DMR action, naming a TV by id and passing two media
 * store URIs. The player must take the first URI, select that TV in IAsfUtil and put it in the
 * play state. The TV is added to the device finder before the start, and the @After hook calls
 * backToThePhone on it even when the test fails.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.media.AVPlayer;
import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SConnect hands the player videos and a TV, and the player plays them on that TV. */
@RunWith(RobolectricTestRunner.class)
public class HandedOverPlaybackJobTest extends PlayerPopupTestHost {
    /**
     * Its id must match the DEVICE extra, or the player could not select it.
     */
    private final AVPlayer tv = new AVPlayer("uuid:tv-2", "Bedroom TV", "wlan0");

    @After
    public void tvOutOfReach() {
        backToThePhone(tv);
    }

    @Test
    public void sconnectPlaysTheVideosOnTheTvItNames() throws Exception {
        DeviceFinder.addDevice(tv);
        Uri first = Host.addVideo(dir.newFile("One.mp4"));
        Uri second = Host.addVideo(dir.newFile("Two.mp4"));

        // DEVICE names the renderer by id, and EXTRA_STREAM holds both rows in order; only the
        // first is expected to be current.
        MoviePlayer player = start(new Intent("com.samsung.android.sconnect.action.VIDEO_DMR")
                .putExtra("DEVICE", "uuid:tv-2")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(first, second))));
        // One second of looper time lets the handover and the selection finish before IAsfUtil is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(first, VideoFileInfo.getInstance(player).getVideoUri());
        IAsfUtil asf = IAsfUtil.getInstance();
        assertEquals("uuid:tv-2", asf.getSelectedPlayer().getID());
        assertEquals(IAsfUtil.PLAYER_STATE_PLAY, asf.getPlayerState());
    }
}
