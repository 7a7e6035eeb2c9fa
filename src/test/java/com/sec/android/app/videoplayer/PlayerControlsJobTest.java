package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The controller's play/pause button pauses and resumes the video; a drag along the seek
 * bar seeks, and a drag above it scrubs at the slower speed it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsJobTest extends PlayerTestHost {

    static void tap(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void playPauseButtonPausesAndResumes() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        View pause = player.findViewById(R.id.videoplayer_btn_pause);

        tapOnScreen(player, pause);
        assertFalse(service.isPlaying());
        assertEquals(VideoServiceUtil.PLAYER_PAUSE, service.getPlayerState());
        int pausedAt = service.getCurrentPosition();
        run(2);
        assertEquals(pausedAt, service.getCurrentPosition());

        tapOnScreen(player, pause);
        assertTrue(service.isPlaying());
    }

    @Test
    public void draggingTheSeekBarSeeksAndAboveItScrubsAtTheSpeedItNames() {
        File file = clip("ten.mp4", 600000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        SeekBar bar = dragSeekBar(player, 0.5f);
        assertNear(300000, service);

        // The first step above the bar halves the speed and anchors the thumb (at 0.6 of the
        // track); each later step moves it half as far as the finger.
        float above = -40 * player.getResources().getDisplayMetrics().density / bar.getHeight();
        long t = Host.touch(bar, MotionEvent.ACTION_DOWN, 0, thumb(bar), 0.5f);
        for (float x = thumb(bar); x < 0.85f; x += 0.1f) {
            Host.touch(bar, MotionEvent.ACTION_MOVE, t, x, above);
        }
        TextView named = (TextView) player.findViewById(R.id.half_details_seek_text);
        assertTrue(named.isShown());
        assertEquals("Scrubbing at 1/2 speed", named.getText().toString());
        Host.touch(bar, MotionEvent.ACTION_UP, t, 0.8f, above);
        assertNear(300000 + (0.8f - 0.6f) * 600000 / 2, service);
    }

    /** The user drags the seek bar's thumb to the point of its track, after a tap on the video if it is hidden. */
    static SeekBar dragSeekBar(MoviePlayer player, float to) {
        SeekBar bar = (SeekBar) player.findViewById(R.id.videocontroller_progress);
        if (!bar.isShown()) {
            tapOnScreen(player, player.mMainVideoView);
        }
        drag(bar, to);
        return bar;
    }

    /** The user drags the bar's thumb, through its window, to the point of its track. */
    static void drag(SeekBar bar, float to) {
        assertTrue(bar.isShown());
        long t = Host.touch(bar, MotionEvent.ACTION_DOWN, 0, thumb(bar), 0.5f);
        Host.touch(bar, MotionEvent.ACTION_MOVE, t, (thumb(bar) + to) / 2, 0.5f);
        Host.touch(bar, MotionEvent.ACTION_MOVE, t, to, 0.5f);
        Host.touch(bar, MotionEvent.ACTION_UP, t, to, 0.5f);
    }

    /** Where the seek bar's thumb stands, as a fraction of its track. */
    private static float thumb(SeekBar bar) {
        return bar.getProgress() / (float) bar.getMax();
    }

    /** The video plays on from the seek for the second it is given to get there. */
    private static void assertNear(float expectedMs, VideoServiceUtil service) {
        run(1);
        int positionMs = service.getCurrentPosition();
        assertTrue("at " + positionMs, positionMs >= expectedMs - 1000 && positionMs <= expectedMs + 3000);
    }
}
