package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 36: unplugging the headset (audio becoming noisy) pauses the video. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticPauseJobTest {

    @After
    public void leave() {
        PlayerTestHost.leave();
    }

    @Test
    public void audioBecomingNoisyPausesPlayback() {
        File file = PlayerTestHost.clip("clip.mp4", 60000);
        PlayerTestHost.start(PlayerTestHost.view(PlayerTestHost.uriOf(file), "video/mp4"));
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        assertTrue(service.isPlaying());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        PlayerTestHost.run(1);

        assertFalse(service.isPlaying());
        assertEquals(VideoServiceUtil.PLAYER_PAUSE, service.getPlayerState());
    }
}
