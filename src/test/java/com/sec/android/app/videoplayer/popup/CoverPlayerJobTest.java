/*
 * Opens SCoverPlayer directly on a file URI, as the cover's window does, and fakes the decoder's
 * prepared callback. The window must play that URI and stay open; a closed cover state from
 * ScoverManager must then make it finish at once, without idling. The controller is kept in a
 * field so the @After hook can close the window and clear the cover state for the next test.
 */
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The cover's window plays the clip it is handed and leaves when the cover closes. */
@RunWith(RobolectricTestRunner.class)
public class CoverPlayerJobTest extends PlayerPopupTestHost {
    /**
     * Held so teardown can close the activity even when an assertion failed part way.
     */
    private ActivityController<SCoverPlayer> controller;

    @After
    public void noCover() {
        // Null when the test failed before the activity was built.
        if (controller != null) {
            controller.close(); // the cover's window is left too
        }
        // Clears the cover state, so the next test does not start with this one's cover.
        ScoverManager.setCoverState(null);
    }

    @Test
    public void playsTheClipAndLeavesWhenTheCoverCloses() throws Exception {
        File clip = dir.newFile("Clip.mp4");
        Host.grantPermissions();
        // The class name is set, so the intent goes straight to SCoverPlayer rather than through
        // the manifest's resolution.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))
                .setClassName(RuntimeEnvironment.getApplication(), SCoverPlayer.class.getName());

        // setup() runs create, start and resume before the view is looked up.
        controller = Robolectric.buildActivity(SCoverPlayer.class, intent).setup();
        SCoverPlayer cover = controller.get();
        VideoView video = (VideoView) cover.findViewById(R.id.video_surface);
        // the decoder has opened the clip
        shadowOf(video).getOnPreparedListener().onPrepared(null);

        assertEquals(Uri.fromFile(clip).toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertFalse(cover.isFinishing());

        // A ScoverState built with false is read as a closed cover; no looper idle follows, so the
        // activity must finish within the callback.
        ScoverManager.setCoverState(new ScoverState(false));
        assertTrue(cover.isFinishing());
    }
}
