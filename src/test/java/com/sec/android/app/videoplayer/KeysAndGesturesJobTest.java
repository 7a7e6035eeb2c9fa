/*
 * Sends key events and touches straight to a started MoviePlayer and checks the playback state
 * through VideoServiceUtil and the volume through AudioManager. press sends a key's down and up
 * events and then runs pending work, so the result can be checked right after. doubleTap sends two
 * down/up pairs to the video view in the view's own coordinates, with timing that counts as a
 * double tap. Each tap or key is expected to toggle playback, starting from playing.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The keyboard's space key and a double tap on the video pause and resume; the volume key
 * raises the video's volume.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysAndGesturesJobTest extends PlayerTestHost {

    private static void press(MoviePlayer player, int keyCode) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Lets the player's handlers run before the caller checks the state.
        run(1);
    }

    @Test
    public void spacePausesAndResumesAndVolumeUpRaisesTheVolume() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);

        press(player, KeyEvent.KEYCODE_SPACE);
        assertFalse(service.isPlaying());
        press(player, KeyEvent.KEYCODE_SPACE);
        assertTrue(service.isPlaying());

        // Set after the space presses, so one volume-up step must give exactly 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(player, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void doubleTapOnTheVideoPausesAndResumes() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoServiceUtil service = VideoServiceUtil.getInstance();

        doubleTap(player.mMainVideoView);
        assertFalse(service.isPlaying());
        doubleTap(player.mMainVideoView);
        assertTrue(service.isPlaying());
    }

    /**
     * The second down comes 80 ms after the first up, inside Android's double-tap window of 40 to
     * 300 ms; the coordinates are the view's centre, since events go to the view itself and not
     * through the window as in Host.touch.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 160, MotionEvent.ACTION_UP, x, y, 0));
        run(1);
    }
}
