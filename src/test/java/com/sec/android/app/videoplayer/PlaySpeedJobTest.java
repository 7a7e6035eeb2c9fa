/*
 * Opens the speed popup from the player's play_speed button, taps its plus button twice through
 * touch events and confirms with the positive button. The static current speed is then expected to
 * be two steps higher. The speed is read before the popup opens, so the check holds for whatever
 * value the fresh process starts with.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The play-speed button opens the speed popup; its plus button and Done set a faster speed. */
@RunWith(RobolectricTestRunner.class)
public class PlaySpeedJobTest extends PlayerTestHost {

    @Test
    public void plusTwiceAndDoneSetsTheSpeedTwoStepsUp() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        int before = VideoPlaySpeedPopup.getCurrentSpeed();

        player.findViewById(R.id.play_speed).performClick();
        run(1);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        // tap dispatches down and up touch events rather than calling performClick, so the
        // button's own touch handling runs.
        PlayerControlsJobTest.tap(popup.findViewById(R.id.plus));
        PlayerControlsJobTest.tap(popup.findViewById(R.id.plus));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(1);

        assertEquals(before + 2, VideoPlaySpeedPopup.getCurrentSpeed());
    }
}
