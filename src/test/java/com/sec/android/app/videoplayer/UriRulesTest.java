/*
 * Checks the rules behind local and streamed playback. The test confirms which key type each kind
 * of URI selects, that a file URI of an unindexed file plays by its path, and that a deleted file
 * gives a toast, a finish and no current URI. It also confirms that a decoder error shows the
 * unknown-error dialog and nothing plays. keyTypeOf starts the player, reads the key type and
 * leaves, so one test can check several URIs in turn.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.Uri;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The rules that playing a local video or a stream rests on: the key type the given URI selects,
 * a file that is gone and one the decoder cannot read.
 */
@RunWith(RobolectricTestRunner.class)
public class UriRulesTest extends PlayerTestHost {

    /** The key type the player took for the URI; the user then leaves the player. */
    private static int keyTypeOf(String uri, String type) {
        start(view(Uri.parse(uri), type));
        // Read before leaving, so the value is the one that this start set.
        int keyType = VideoSchemeType.getInstance().getKeyType();
        leave();
        return keyType;
    }

    @Test
    public void schemeSelectsTheKeyType() {
        File file = clip("clip.mp4", 60000);
        // A media-store URI of a clip selects the external content type.
        assertEquals(SchemeType.SCHEME_CONTENT_EXTERNAL_TYPE, keyTypeOf(uriOf(file).toString(), "video/mp4"));
        // The three streams pass no MIME type, so the choice rests on the URI alone: .m3u8, .sdp
        // and the rtsp scheme.
        assertEquals(SchemeType.SCHME_BROWSER_HLS_TYPE, keyTypeOf("https://media.example.com/live/index.m3u8", null));
        assertEquals(SchemeType.SCHEME_BROWSER_SDP_TYPE, keyTypeOf("http://media.example.com/session.sdp", null));
        assertEquals(SchemeType.SCHEME_BROWSER_RTSP_TYPE, keyTypeOf("rtsp://media.example.com/a.3gp", null));
    }

    @Test
    public void fileUriOfAnUnindexedFilePlaysItsPath() {
        // The file lies in the app's files folder and is never added through clip, so it has no
        // media-store entry.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "loose.mp4");
        clip("other.mp4", 1000);
        try {
            // An empty file is enough to exist on disk; the decoder source registered for its
            // absolute path supplies the video.
            new java.io.FileOutputStream(file).close();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Host.decoder(30000, 320, 240, "video/mp4", file.getAbsolutePath());

        start(view(Uri.fromFile(file), "video/mp4"));
        assertEquals(SchemeType.SCHEME_UNKNOWN_TYPE, VideoSchemeType.getInstance().getKeyType());
        // The playing path must be the plain absolute path, the same string the decoder source was
        // registered under.
        assertEquals(file.getAbsolutePath(),
                VideoFileInfo.getInstance(RuntimeEnvironment.getApplication()).getCurPlayingPath());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }

    @Test
    public void aVideoWhoseFileIsGoneIsNotPlayed() {
        File gone = clip("gone.mp4", 60000);
        // Asserting the delete ensures the test really opens a file that is gone.
        assertTrue(gone.delete());

        MoviePlayer player = start(
                view(uriOf(gone), "video/mp4")).get();

        // The player reports a missing file with a toast, finishes, and keeps no current URI.
        assertEquals(player.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        assertNull(VideoFileInfo.getInstance(player).getVideoUri());
    }

    @Test
    public void aFileTheDecoderCannotReadIsReportedAndNotPlayed() {
        File broken = clip("broken.mp4", 60000);
        // The failure is registered under both the absolute path and the content URI, so the
        // player fails whichever form it hands to the media player.
        for (String source : new String[] {broken.getAbsolutePath(), uriOf(broken).toString()}) {
            ShadowMediaPlayer.addException(DataSource.toDataSource(source), new IOException("unreadable"));
        }

        start(view(uriOf(broken), "video/mp4"));

        assertFalse(VideoServiceUtil.getInstance().isPlaying());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // The expected text is resolved in the dialog's own context and compared with the message
        // the shadow recorded.
        assertEquals(error.getContext().getString(R.string.player_error_text_unknown),
                Shadows.shadowOf(error).getMessage().toString());
    }
}
