/*
 * Starts the player on one clip and inspects the broadcasts the app sent. The status broadcast
 * must carry playing as true. The metadata broadcast must give the file name without its extension
 * as title and the 60000 ms clip length as duration. After leave(), a widget-update broadcast is
 * looked up by its action.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player tells Bluetooth devices and the library's widgets what it plays. */
@RunWith(RobolectricTestRunner.class)
public class PublishPlaybackStateJobTest extends PlayerTestHost {

    @Test
    public void playingPublishesStatusMetadataAndUpdatesTheWidgets() {
        File file = clip("concert.mp4", 60000);
        start(new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uriOf(file).toString())
                .putExtra("filePath", file.getAbsolutePath()));

        assertTrue(lastSent("com.sec.android.videoplayer.playerstatus").getBooleanExtra("playing", false));
        Intent meta = lastSent("com.sec.android.videoplayer.metachanged");
        assertEquals("concert", meta.getStringExtra("title"));
        assertEquals(60000L, meta.getLongExtra("duration", 0));

        leave();
        // Only the lookup is made here; the returned intent is not inspected.
        lastSent("videowidget.update");
    }
}
