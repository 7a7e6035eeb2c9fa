/*
 * Starts MoviePlayer with AllShare's video-player action carrying a web item, and checks three
 * things. The item's URL becomes the current path, IAsfUtil records the AllShare launch, and
 * playback starts. The decoder stub learns the URL before the player opens, the surfaces are made
 * after it, and 3 s of main-looper time lets playback begin. The AllShare flag lives in a
 * singleton, so the @After hook clears it.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.allshare.Item;
import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AllShare hands the player an item of a media server nearby, and the player plays it. */
@RunWith(RobolectricTestRunner.class)
public class AllShareHandOverJobTest extends PlayerPopupTestHost {
    @After
    @Override
    public void leavePlayer() {
        // The base teardown runs first, and the singleton flag is cleared after it.
        super.leavePlayer();
        // the AllShare launch's state lives in the AsfUtil singleton, which the app's next process makes anew
        IAsfUtil.getInstance().setStateAllShareIntent(false);
    }

    @Test
    public void allSharePlaysTheItemItHandsOver() throws Exception {
        String url = "http://media-server.local:9000/MediaItems/21.mp4";
        // The decoder stub is given this URL before the player starts, so opening the item finds a
        // stream.
        Host.decoder(60000, 640, 360, "video/mp4", url);
        Item item = new Item.WebContentBuilder(Uri.parse(url), "video/mp4").setTitle("Garden").build();

        MoviePlayer player = start(new Intent("com.sec.android.allshare.intent.action.VIDEOPLAYER")
                .putExtra("com.sec.android.allshare.intent.extra.ITEM", item));
        // The surfaces are made before time advances; playback is then expected to start within 3
        // s of looper time.
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(url, VideoFileInfo.getInstance(player).getCurPlayingPath());
        assertTrue(IAsfUtil.getInstance().getStateAllShareIntent());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
