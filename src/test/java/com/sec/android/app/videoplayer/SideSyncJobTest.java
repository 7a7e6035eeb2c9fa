/*
 * Marks a SideSync source as connected in system settings and then creates the player with a VIEW
 * intent for a clip. The player must finish at once after sending a MEDIA_SHARE intent that
 * carries the clip's URI under "CONTENT" and its MIME type under "MIMETYPE".
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** While SideSync mirrors the phone to a PC, the player hands the video to the PC and leaves. */
@RunWith(RobolectricTestRunner.class)
public class SideSyncJobTest extends PlayerTestHost {

    @Test
    public void withASideSyncSourceTheVideoIsHandedOver() {
        File file = clip("clip.mp4", 60000);
        Uri uri = uriOf(file);
        // The setting is written before the player is built, so its creation already sees the
        // connected source.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "sidesync_source_connect", 1);

        // The player is only created, not started or resumed, so the hand-over and the finish must
        // both happen during creation.
        MoviePlayer player = create(MoviePlayer.class, view(uri, "video/mp4")).get();

        assertTrue(player.isFinishing());
        // The share intent is looked up by its action.
        Intent share = lastSent("com.sec.android.sidesync.common.MEDIA_SHARE");
        assertEquals(uri, share.getParcelableExtra("CONTENT"));
        assertEquals("video/mp4", share.getStringExtra("MIMETYPE"));
    }
}
