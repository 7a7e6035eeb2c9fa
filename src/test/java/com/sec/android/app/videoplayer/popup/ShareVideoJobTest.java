package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: the menu's Share hands the playing video to the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoJobTest extends PlayerPopupTestHost {
    @Test
    public void shareHandsTheVideoToTheChooser() throws Exception {
        MoviePlayer player = play(dir.newFile("Party.mp4"));
        Uri playing = VideoFileInfo.getInstance(player).getVideoUri();

        menu(player, R.id.menu_share);

        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(playing, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
