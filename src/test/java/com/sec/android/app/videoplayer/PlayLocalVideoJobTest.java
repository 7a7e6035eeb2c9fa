/*
 * Opens a one-minute clip with a VIEW intent on its media-store URI, resolved by the host through
 * the manifest. It then checks that the shared file info holds the clip's absolute path and that
 * the playback service reports playing, the PLAYER_PLAY state and a position past zero. The start
 * helper idles three seconds, so a positive position shows that playback advanced.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app opens a local video by its media-store URI and the player plays it. */
@RunWith(RobolectricTestRunner.class)
public class PlayLocalVideoJobTest extends PlayerTestHost {

    @Test
    public void playsTheVideoOfTheGivenUri() {
        File file = clip("clip.mp4", 60000);

        start(view(uriOf(file), "video/mp4"));

        VideoServiceUtil service = VideoServiceUtil.getInstance();
        assertEquals(file.getAbsolutePath(),
                VideoFileInfo.getInstance(RuntimeEnvironment.getApplication()).getCurPlayingPath());
        assertTrue(service.isPlaying());
        assertEquals(VideoServiceUtil.PLAYER_PLAY, service.getPlayerState());
        assertTrue(service.getCurrentPosition() > 0);
    }
}
