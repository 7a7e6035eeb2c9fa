package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: another app opens an http stream and the player streams it. */
@RunWith(RobolectricTestRunner.class)
public class StreamJobTest extends PlayerTestHost {

    @Test
    public void streamsAnHttpVideo() {
        String url = "http://media.example.com/videos/trailer.mp4";
        Host.bindOwnServices();
        Host.grantPermissions();
        Host.decoder(90000, 1280, 720, "video/mp4", url);

        start(view(Uri.parse(url), "video/mp4"));

        assertEquals(27, VideoSchemeType.getInstance().getKeyType());
        assertTrue(VideoSchemeType.getInstance().isStreamingType());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
        assertTrue(VideoServiceUtil.getInstance().getCurrentPosition() > 0);
    }
}
