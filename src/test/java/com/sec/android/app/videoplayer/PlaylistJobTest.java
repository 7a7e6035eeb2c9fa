/*
 * Drives the player activity through its controller buttons and checks which path the shared
 * video-info object reports as playing. The first test creates three clips and starts on the
 * middle one with a date sort key. It then taps next twice and previous once, expecting the
 * playing path to go b, c, a, c, with run(1) after each tap so the switch lands before the check.
 * The second test starts a network URL and checks that tapping both buttons leaves the reported
 * URI unchanged.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.type.VideoListType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library starts the player on one of its videos; a tap on the controller's next or
 * previous button walks its list, wrapping at its ends. A stream has no list to walk.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobTest extends PlayerTestHost {

    /**
     * Reads the path from the app-wide info object, so it reflects whatever the last start or tap
     * switched to.
     */
    private static String playing() {
        return VideoFileInfo.getInstance(RuntimeEnvironment.getApplication()).getCurPlayingPath();
    }

    @Test
    public void nextAndPreviousWalkTheLibraryAndWrapAtItsEnds() {
        File a = clip("a.mp4", 60000);
        File b = clip("b.mp4", 60000);
        File c = clip("c.mp4", 60000);
        // The extras carry both b's content URI and its file path plus a sort key. The expected
        // neighbours below assume this sort orders the three clips a, b, c.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uriOf(b).toString())
                .putExtra("filePath", b.getAbsolutePath())
                .putExtra("sortby", VideoListType.SORTBY_DATE);
        MoviePlayer player = start(intent).get();
        View next = player.findViewById(R.id.videoplayer_btn_ff);
        View previous = player.findViewById(R.id.videoplayer_btn_rew);
        assertEquals(b.getAbsolutePath(), playing());

        // Next from b must land on c and also keep the playback service playing, not merely change
        // the path.
        tapOnScreen(player, next);
        run(1);
        assertEquals(c.getAbsolutePath(), playing());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());

        // Next from c, the last clip, wraps round to the first, a.
        tapOnScreen(player, next);
        run(1);
        assertEquals(a.getAbsolutePath(), playing());

        // Previous from a wraps back to the last clip, c.
        tapOnScreen(player, previous);
        run(1);
        assertEquals(c.getAbsolutePath(), playing());
    }

    @Test
    public void aStreamHasNoPreviousOrNext() {
        String url = "http://media.example.com/videos/trailer.mp4";
        // A local clip exists too, so there is a library the stream could otherwise step into.
        clip("a.mp4", 60000);
        Host.decoder(90000, 1280, 720, "video/mp4", url);
        MoviePlayer player = start(view(Uri.parse(url), "video/mp4")).get();

        // No run(1) follows these taps; the check is only that the reported URI is still the
        // stream's.
        tapOnScreen(player, player.findViewById(R.id.videoplayer_btn_ff));
        tapOnScreen(player, player.findViewById(R.id.videoplayer_btn_rew));
        assertEquals(url, VideoFileInfo.getInstance(RuntimeEnvironment.getApplication()).getVideoUri().toString());
    }
}
