package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the controller's play/pause button pauses and resumes the video; seeking moves it. */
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

        tap(pause);
        run(1);
        assertFalse(service.isPlaying());
        assertEquals(VideoServiceUtil.PLAYER_PAUSE, service.getPlayerState());
        int pausedAt = service.getCurrentPosition();
        run(2);
        assertEquals(pausedAt, service.getCurrentPosition());

        tap(pause);
        run(1);
        assertTrue(service.isPlaying());

        service.seekTo(30000);
        run(1);
        assertTrue(service.getCurrentPosition() >= 30000);
    }
}
