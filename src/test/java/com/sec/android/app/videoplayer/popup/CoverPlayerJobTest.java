package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.SCoverPlayer;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 44: the cover's window plays the clip it is handed and leaves when the cover closes. */
@RunWith(RobolectricTestRunner.class)
public class CoverPlayerJobTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void noCover() {
        ScoverManager.setCoverState(null);
    }

    @Test
    public void playsTheClipAndLeavesWhenTheCoverCloses() throws Exception {
        File clip = dir.newFile("Clip.mp4");
        Host.grantPermissions();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))
                .setClassName(RuntimeEnvironment.getApplication(), SCoverPlayer.class.getName());

        SCoverPlayer cover = Robolectric.buildActivity(SCoverPlayer.class, intent).setup().get();
        VideoView video = (VideoView) cover.findViewById(R.id.video_surface);
        // the decoder has opened the clip
        shadowOf(video).getOnPreparedListener().onPrepared(null);

        assertEquals(Uri.fromFile(clip).toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertFalse(cover.isFinishing());

        ScoverManager.setCoverState(new ScoverState(false));
        assertTrue(cover.isFinishing());
    }
}
