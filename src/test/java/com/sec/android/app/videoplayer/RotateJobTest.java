/*
 * Starts the player on a local clip with a view intent and checks its requested orientation. It is
 * portrait at first, landscape after one tap on the rotate icon, and portrait again after a second
 * tap. Each tap is followed by run(1) so the new request is in place before the check.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rotate button turns the player from portrait to landscape and back. */
@RunWith(RobolectricTestRunner.class)
public class RotateJobTest extends PlayerTestHost {

    @Test
    public void rotateButtonTogglesTheOrientation() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());

        PlayerControlsJobTest.tap(player.findViewById(R.id.rotate_ctrl_icon));
        run(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        PlayerControlsJobTest.tap(player.findViewById(R.id.rotate_ctrl_icon));
        run(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }
}
