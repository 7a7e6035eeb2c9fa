/*
 * Runs the popup player on a model that has the on-screen controller. The ControllerModel shadow
 * answers the device-model property, and instrumentedPackages gives the feature package a sandbox
 * of its own. Tests start MiniVideoPlayerService through PopupTestHost on the middle of three
 * videos, then drive play/pause, next and prev, held media keys and a held next button. Between
 * steps they run the looper and signal a rendered picture wherever a new video loads.
 */
package com.sec.android.app.videoplayer.miniapp;

import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.fromPlayer;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.idle;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.mediaKey;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.rendered;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.start;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.surface;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.tap;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

/** Using the popup player on a model whose popup player has its on-screen controller. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsePopupControllerJobTest.ControllerModel.class,
        instrumentedPackages = "com.sec.android.app.videoplayer.common.feature")
public class UsePopupControllerJobTest extends PlayerTestHost {
    /**
     * The phone's model is one with the popup controller (Feature.SUPPORT_AIA_CONTROLLER). Feature
     * reads the model once, so this test runs in a sandbox of its own (instrumentedPackages).
     */
    @Implements(value = SystemProperties.class, isInAndroidSdk = false)
    public static class ControllerModel extends ShadowSystemProperties {
        @Implementation
        protected static String native_get(String key) {
            // The one-argument form passes an empty default to the two-argument form, so both
            // lookups give the same model.
            return native_get(key, "");
        }

        @Implementation
        protected static String native_get(String key, String def) {
            // Only ro.product.device is replaced; every other key is answered by the stock shadow
            // with its default.
            return "ro.product.device".equals(key) ? "rubens" : ShadowSystemProperties.native_get(key, def);
        }
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void controllerButtonsPlayPauseChangeVideoAndHeldKeysSeek() throws Exception {
        // Three files are added and b is started, so both next and prev have a neighbour to move
        // to.
        video(dir.getRoot(), "a.mp4");
        File b = video(dir.getRoot(), "b.mp4");
        File c = video(dir.getRoot(), "c.mp4");
        MiniVideoPlayerService service = start(fromPlayer(b));
        MiniVideoSurface surface = surface(service);
        View controls = service.getMainView();

        // The play/pause button shows without first tapping the popup.
        assertTrue(controls.findViewById(R.id.mini_video_player_btn_playause).isShown());
        // Two taps toggle the state: paused after the first, playing again after the second.
        tap(controls.findViewById(R.id.mini_video_player_btn_playause));
        assertFalse(surface.isPlaying());
        tap(controls.findViewById(R.id.mini_video_player_btn_playause));
        assertTrue(surface.isPlaying());

        tap(controls.findViewById(R.id.mini_video_player_btn_next));
        // 500 ms lets the switch happen, then rendered reports the new video's first picture
        // before the path is read.
        idle(500);
        rendered();
        assertEquals(c.getPath(), service.getCurPlayingPath());
        tap(controls.findViewById(R.id.mini_video_player_btn_prev));
        idle(500);
        rendered();
        assertEquals(b.getPath(), service.getCurPlayingPath());

        int before = surface.getCurrentPosition();
        // The key is held 2000 ms plus 100 ms after release. Gaining more than 4000 ms is more
        // than plain playback covers in 2.1 s, so this shows seeking.
        mediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 2000);
        int after = surface.getCurrentPosition();
        assertTrue(after > before + 4000);
        mediaKey(KeyEvent.KEYCODE_MEDIA_REWIND, 2000);
        // Rewind, held just as long, brings the position back below the value reached by fast
        // forward.
        assertTrue(surface.getCurrentPosition() < after);
    }

    @Test
    public void theControllerHidesAfterAHeldFastForwardButtonIsReleased() throws Exception {
        MiniVideoPlayerService service = start(fromPlayer(video(dir.getRoot(), "b.mp4")));
        View next = service.getMainView().findViewById(R.id.mini_video_player_btn_next);
        long t = SystemClock.uptimeMillis();
        // The next button is held down for 1000 ms, the held fast forward named in the test,
        // before it is released.
        next.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(1000);
        next.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 0, 0, 0));
        // The controller must be hidden within 4 s of the release.
        idle(4000);
        assertFalse(next.isShown());
    }
}
