/*
 * Checks two ways the playing video leaves the player. The Share menu item must hand the chooser
 * the video's content Uri. The NFC beam callback, captured by ShareDrmVideoJobTest.Beam, must
 * return the video Uri first and then a file-provider Uri for the .srt file with the same name.
 * The beam test builds real files under external storage, turns captions on in secure settings and
 * enables NFC before playing.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The menu's Share hands the playing video to the share chooser; NFC beams it with its subtitle. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoJobTest extends PlayerPopupTestHost {
    @Test
    public void shareHandsTheVideoToTheChooser() throws Exception {
        MoviePlayer player = play(dir.newFile("Party.mp4"));
        // The Uri is read from the player itself, so the chooser is compared with what the player
        // holds.
        Uri playing = VideoFileInfo.getInstance(player).getVideoUri();

        menu(player, R.id.menu_share);

        assertChooserSends(player, playing);
    }

    @Test
    @Config(shadows = ShareDrmVideoJobTest.Beam.class)
    public void beamHandsTheVideoAndItsSubtitleThroughTheAppsFileProvider() throws Exception {
        // The video goes in external storage's Movies folder with its subtitle beside it under the
        // same base name. The expected provider path, external/Movies/Trip.srt, mirrors that
        // layout.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        File video = new File(movies, "Trip.mp4");
        Files.write(video.toPath(), new byte[1024]);
        Files.write(new File(movies, "Trip.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:05,000\nHello\n".getBytes(StandardCharsets.UTF_8));
        // Captions are switched on through this secure setting before playback starts.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "accessibility_sec_captioning_enabled", 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        MoviePlayer player = play(video);
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // the phone touches another and asks the player what to beam
        Uri[] beamed = ShareDrmVideoJobTest.Beam.files.createBeamUris(null);

        // Index 0 is the video and index 1 its subtitle. A result with fewer than two entries
        // fails here with an index error.
        assertEquals(VideoFileInfo.getInstance(player).getVideoUri(), beamed[0]);
        assertEquals("content://com.samsung.android.video.fileprovider/external/Movies/Trip.srt",
                beamed[1].toString());
    }
}
