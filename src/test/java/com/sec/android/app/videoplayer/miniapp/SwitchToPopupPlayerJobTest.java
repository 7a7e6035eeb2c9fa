/*
 * Tests the hand-off from MoviePlayer to the popup service. Each test binds the app's own
 * services, grants permissions and adds a video. It then opens the player through the activity
 * that resolves an ACTION_VIEW intent for it, creates surfaces and runs the looper for 3 s so
 * playback is under way. The first test taps the popup button and checks that the mini-mode
 * service gets the same file, URI and position. The second turns TalkBack on, pinches with two
 * fingers through ZoomJobTest.send, and expects a dialog that holds playback until Back closes it.
 */
package com.sec.android.app.videoplayer.miniapp;

import static com.sec.android.app.videoplayer.ZoomJobTest.send;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The player hands its video to the popup player. */
@RunWith(RobolectricTestRunner.class)
public class SwitchToPopupPlayerJobTest extends PlayerTestHost {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void popupButtonStartsThePopupPlayerOnTheSameFileAndPosition() throws Exception {
        Host.bindOwnServices();
        Host.grantPermissions();
        File file = video(app.getFilesDir(), "Trip.mp4");
        Uri uri = Host.addVideo(file);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        // The class is taken from whatever activity resolves the view intent, so the test opens
        // the screen the system would pick for this video.
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        MoviePlayer player = open(MoviePlayer.class, view).get();
        // Surfaces are made before the looper runs the 3 s in which playback is expected to start.
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
        tapOnScreen(player, player.mMainVideoView); // the controls come up
        // Read after the controls are up and before the button is tapped; this is the position the
        // popup must resume from.
        int position = VideoServiceUtil.getInstance().getCurrentPosition();

        tapOnScreen(player, player.findViewById(R.id.videoplayer_btn_app_in_app));

        Intent popup = null;
        // Drains every service the player started and keeps the last one with the mini-mode
        // action, skipping the others.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.samsung.action.MINI_MODE_SERVICE".equals(started.getAction())) {
                popup = started;
            }
        }
        assertEquals(MiniVideoPlayerService.class.getName(), popup.getComponent().getClassName());
        assertEquals(file.getPath(), popup.getStringExtra("filePath"));
        assertEquals(uri.toString(), popup.getStringExtra("uri"));
        assertEquals(position, popup.getIntExtra("resumePos", -1));
        // The full-screen player finishes once it has handed the video over.
        assertTrue(player.isFinishing());
    }

    /** With TalkBack on, a pinch asks to turn it off first; leaving that dialog with Back plays on. */
    @Test
    @Config(qualifiers = "w590dp-h960dp-xhdpi") // a phone 1180 px wide: room for the 500 px pinch that asks for the popup
    public void pinchWithTalkBackOnAsksFirstAndBackResumesPlayback() throws Exception {
        Host.bindOwnServices();
        Host.grantPermissions();
        // Listing the TalkBack service among the enabled accessibility services is how the test
        // turns TalkBack on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService");
        Uri uri = Host.addVideo(video(app.getFilesDir(), "Trip.mp4"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        MoviePlayer player = open(MoviePlayer.class, view).get();
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View video = player.mMainVideoView; // two fingers close in, from 94% of the width apart to 34%
        // w is 1% of the view's width and y is its middle row. On the 1180 px screen, if the view
        // spans it, the fingers start about 1109 px apart and end about 401 px apart.
        float w = video.getWidth() / 100f;
        float y = video.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        send(video, t, t, MotionEvent.ACTION_DOWN, 3 * w, y);
        // Pointer index 1 is shifted into the action bits, so this event is the second finger
        // going down.
        send(video, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3 * w, y, 97 * w, y);
        for (int i = 1; i <= 10; i++) {
            // Each step moves each finger 3% inward, so after step 10 they are at 33% and 67%.
            send(video, t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, (3 + 3 * i) * w, y, (97 - 3 * i) * w, y);
        }
        // The second finger lifts at its final place, then the first finger lifts.
        send(video, t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 33 * w, y, 67 * w, y);
        send(video, t, t + 140, MotionEvent.ACTION_UP, 33 * w, y);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Asking about TalkBack pauses playback while the dialog shows.
        assertFalse(VideoServiceUtil.getInstance().isPlaying());

        // Both key halves are sent because a dialog acts on Back at key-up.
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ask.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(ask.isShowing());
        // Leaving the dialog without agreeing restarts playback instead of opening the popup.
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
