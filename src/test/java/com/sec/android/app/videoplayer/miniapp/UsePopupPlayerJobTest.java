/*
 * Runs the popup player service under Robolectric and checks what the user can do with it. A tap
 * toggles play and pause, the next and previous media keys move between the folder's videos, and
 * the exit image shown while paused stops the service. A double tap reopens MoviePlayer at the
 * paused position, and the exit dialog's positive button broadcasts the stop. PopupTestHost's
 * static helpers create the files, start the service as if the full player handed it over, find
 * its surface, tap it, send keys and advance the main looper. sent() filters the application's
 * recorded broadcasts by action.
 */
package com.sec.android.app.videoplayer.miniapp;

import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.fromPlayer;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.idle;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.mediaKey;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.start;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.surface;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.tap;
import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Using the popup player on a phone without its on-screen controller (a tap pauses and
 * resumes, the media keys change the video, the exit button shown while paused closes it), and
 * its "stop popup play?" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UsePopupPlayerJobTest extends PlayerTestHost {
    /**
     * Gives each test a new empty folder, deleted afterwards, so the videos one test writes never
     * reach the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The Robolectric application, whose shadow records the started activities and broadcasts that
     * the double-tap and exit-dialog tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapPausesAndResumesMediaKeysChangeTheVideoAndExitCloses() throws Exception {
        // a.mp4 is written only so that b has a video before it and c one after it: NEXT from b
        // must land on c, and PREVIOUS must come back to b.
        video(dir.getRoot(), "a.mp4");
        File b = video(dir.getRoot(), "b.mp4");
        File c = video(dir.getRoot(), "c.mp4");
        // The service starts as if handed b by the full player; the next two assertions require it
        // to be playing already and to be at least 5000 ms in.
        MiniVideoPlayerService service = start(fromPlayer(b));
        MiniVideoSurface surface = surface(service);
        assertTrue(surface.isPlaying());
        assertTrue(surface.getCurrentPosition() >= 5000);

        // Each single tap is followed by 500 ms of looper time, while the double-tap test leaves
        // only 100 ms between taps; the longer gap keeps each tap apart.
        tap(surface);
        idle(500);
        assertFalse(surface.isPlaying());
        tap(surface);
        idle(500);
        assertTrue(surface.isPlaying());

        // After a key, the path must change and playback must go on without another tap.
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT, 0);
        assertEquals(c.getPath(), service.getCurPlayingPath());
        assertTrue(surface.isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 0);
        assertEquals(b.getPath(), service.getCurPlayingPath());
        assertTrue(surface.isPlaying());

        // A third tap pauses again; isShown needs the exit image and all its ancestors visible, so
        // it is only checked while paused.
        tap(surface);
        idle(500);
        View exit = service.getMainView().findViewById(R.id.mini_video_exit_img);
        assertTrue(exit.isShown());
        exit.performClick();
        // isStoppedBySelf is true once the service has called stopSelf, so closing must end the
        // service, not just hide its view.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void doubleTapReturnsToThePlayerAtThePosition() throws Exception {
        File b = video(dir.getRoot(), "b.mp4");
        MiniVideoPlayerService service = start(fromPlayer(b));
        MiniVideoSurface surface = surface(service);
        // Plays for 2 s before pausing, so the captured position is what the player hands back,
        // not the start.
        idle(2000);
        tap(surface);
        idle(500);
        // The position is read while paused, so the two taps 100 ms apart that follow must report
        // this same value as resumePos.
        int position = surface.getCurrentPosition();
        tap(surface);
        idle(100);
        tap(surface);
        idle(500);

        // The double tap must start MoviePlayer with the minimode action, b's path and the paused
        // position, and then stop the service.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MoviePlayer.class.getName(), back.getComponent().getClassName());
        assertEquals("ActionVideoMinimodeService", back.getAction());
        assertEquals(b.getPath(), back.getStringExtra("filePath"));
        assertEquals(position, back.getIntExtra("resumePos", -1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Collects every broadcast the application recorded with the given action, in send order; the
     * list is empty if there were none.
     */
    private List<Intent> sent(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void exitDialogOkBroadcastsTheStopOfPopupPlay() {
        // setup() runs create, start and resume, so the dialog is already showing when
        // getLatestDialog is read.
        MiniVideoExitDialog dialog = Robolectric.buildActivity(MiniVideoExitDialog.class).setup().get();
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted before the broadcasts are read.
        idle(0);

        List<Intent> stop = sent("intent.stop.app-in-app");
        // Exactly one stop broadcast is expected, so sending it twice also fails.
        assertEquals(1, stop.size());
        assertEquals("stopFromInternal", stop.get(0).getStringExtra("stopFrom"));
        assertTrue(dialog.isFinishing());
    }
}
