/*
 * Plays a two-minute clip, seeks, presses back twice and drives pause and stop. It then reads the
 * resume position from the video database and the last played item from the nearby-item provider.
 * The first test starts the same intent again and expects playback to resume from at least the
 * saved position. The second presets 50000, pauses, seeks almost to the end, and expects the
 * stored position to become 0.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.db.AllShareProvider;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Leaving the player saves where the video was and the last played item; coming back resumes there. */
@RunWith(RobolectricTestRunner.class)
public class ResumeJobTest extends PlayerTestHost {

    @Test
    public void leavingSavesThePositionAndTheNextStartResumesThere() {
        File file = clip("movie.mp4", 120000);
        Uri uri = uriOf(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uri.toString()).putExtra("filePath", file.getAbsolutePath());
        ActivityController<MoviePlayer> first = start(intent);
        // A third of 120000 ms is 40000; the check below allows 30000 to 41000 around where the
        // drag lands.
        PlayerControlsJobTest.dragSeekBar(first.get(), 1 / 3f);
        run(1);

        press(first.get(), KeyEvent.KEYCODE_BACK);
        press(first.get(), KeyEvent.KEYCODE_BACK);
        // After the second back press the activity must be finishing.
        assertTrue(first.get().isFinishing());
        // Pause and stop are driven by hand, followed by run(1), before the database and provider
        // are read.
        first.pause().stop();
        run(1);

        long saved = VideoDB.createInstance(RuntimeEnvironment.getApplication()).getResumePosition(uri);
        assertTrue("saved " + saved, saved > 30000 && saved <= 41000);
        try (Cursor last = RuntimeEnvironment.getApplication().getContentResolver()
                .query(AllShareProvider.getVideoProviderContentUri(), null, null, null, null)) {
            assertTrue(last.moveToFirst());
            assertEquals(file.getAbsolutePath(), last.getString(last.getColumnIndexOrThrow("_data")));
        }
        first.destroy();

        start(intent);
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
        // A position not below the saved one shows playback resumed there rather than from 0.
        assertTrue(VideoServiceUtil.getInstance().getCurrentPosition() >= saved);
    }

    @Test
    public void leavingAtTheEndSavesTheStartSoTheNextStartBeginsAgain() {
        File file = clip("movie.mp4", 120000);
        Uri uri = uriOf(file);
        // A non-zero preset makes the final 0 show the position was overwritten, not merely never
        // written.
        VideoDB.createInstance(RuntimeEnvironment.getApplication()).setResumePosition(uri, 50000);
        ActivityController<MoviePlayer> player = start(new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uri.toString()).putExtra("filePath", file.getAbsolutePath()));
        tapOnScreen(player.get(), player.get().findViewById(R.id.videoplayer_btn_pause));
        // The player is paused first. 0.996 of 120000 ms is about 119520, under half a second from
        // the end.
        PlayerControlsJobTest.dragSeekBar(player.get(), 0.996f);
        run(1);

        press(player.get(), KeyEvent.KEYCODE_BACK);
        press(player.get(), KeyEvent.KEYCODE_BACK);
        player.pause().stop();
        run(1);

        // Leaving at the end stores 0, so the next start begins from the top.
        assertEquals(0, VideoDB.createInstance(RuntimeEnvironment.getApplication()).getResumePosition(uri));
    }
}
