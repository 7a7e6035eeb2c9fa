package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 38: the phone's help opens the player on its help clip with the tutorial over it. */
@RunWith(RobolectricTestRunner.class)
public class HelpTutorialJobTest extends PlayerPopupTestHost {
    private static final String HELP_VIDEO = "/system/media/video/video_help.mp4";

    @Test
    public void smartPauseHelpShowsItsTutorial() {
        Host.decoder(10000, 640, 360, "video/mp4", HELP_VIDEO, "file://" + HELP_VIDEO);

        MoviePlayer player = start(new Intent("android.intent.action.START_HELP_VIDEO_SMART_PAUSE",
                Uri.parse("file://" + HELP_VIDEO)));

        View tutorial = player.findViewById(R.id.smart_pause_help_text_layout);
        assertNotNull(tutorial);
        assertEquals(View.VISIBLE, player.findViewById(R.id.block_all).getVisibility());
    }
}
