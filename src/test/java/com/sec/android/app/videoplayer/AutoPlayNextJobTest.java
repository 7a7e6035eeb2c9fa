/*
 * Starts the player on one clip with the autoplay extra set, then runs the test host. It checks
 * that the player has moved on to the second clip and is playing it. The clip, start and run
 * helpers come from PlayerTestHost.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With auto-play on, the end of one video starts the next video of the list. */
@RunWith(RobolectricTestRunner.class)
public class AutoPlayNextJobTest extends PlayerTestHost {

    @Test
    public void theEndOfAVideoStartsTheNextOne() {
        File first = clip("a.mp4", 4000);
        File second = clip("b.mp4", 60000);
        // Only the first file is named in the intent, so the player has to find the second one
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uriOf(first).toString())
                .putExtra("filePath", first.getAbsolutePath())
                .putExtra("autoplay", true);
        start(intent);

        run(5);

        // The second clip's path identifies it, and the isPlaying check shows that playback went
        // on instead of stopping.
        assertEquals(second.getAbsolutePath(),
                VideoFileInfo.getInstance(RuntimeEnvironment.getApplication()).getCurPlayingPath());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
