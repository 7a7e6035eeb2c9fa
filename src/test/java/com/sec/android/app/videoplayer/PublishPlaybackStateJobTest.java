package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 42: the player tells Bluetooth devices and the library's widgets what it plays. */
@RunWith(RobolectricTestRunner.class)
public class PublishPlaybackStateJobTest extends PlayerTestHost {

    private static Intent last(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no " + action + " broadcast");
    }

    @Test
    public void playingPublishesStatusMetadataAndUpdatesTheWidgets() {
        File file = clip("concert.mp4", 60000);
        start(new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uriOf(file).toString())
                .putExtra("filePath", file.getAbsolutePath()));

        assertTrue(last("com.sec.android.videoplayer.playerstatus").getBooleanExtra("playing", false));
        Intent meta = last("com.sec.android.videoplayer.metachanged");
        assertEquals("concert", meta.getStringExtra("title"));
        assertEquals(60000L, meta.getLongExtra("duration", 0));

        leave();
        last("videowidget.update");
    }
}
