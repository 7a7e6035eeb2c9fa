/*
 * Inserts a 120-second video row backed by an empty temporary file and opens the chapter screen
 * for that row's id. It polls until the grid's worker has filled the tiles, then picks a chapter
 * either by tapping a tile or by moving the highlight with D-pad keys and pressing Enter. The
 * picked chapter's start, in seconds, must come back in the result extra mResPos, and the screen
 * must finish.
 */
package com.sec.android.app.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.videowall.ChapterViewActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chapter view on the older screen: the chapter grid of a video, drawn by the video-wall engine,
 * returns the tapped chapter's start in seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterViewJobTest extends PlayerTestHost {
    /**
     * A new folder per test, so each test gets its own file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingAChapterReturnsItsStart() throws Exception {
        ChapterViewActivity activity = openGrid();

        // Tile chapterview5 should return a start of 50 s.
        Host.tap(activity.findViewById(R.id.chapterview5));
        // Runs the click handling that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(50, shadowOf(activity).getResultIntent().getIntExtra("mResPos", -1));
    }

    @Test
    public void enterReturnsTheHighlightedChapterStart() throws Exception {
        ChapterViewActivity activity = openGrid();

        // Two rights and one down from the starting highlight reach the chapter that starts at 60
        // s; press is inherited from the host class.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_ENTER);

        assertTrue(activity.isFinishing());
        assertEquals(60, shadowOf(activity).getResultIntent().getIntExtra("mResPos", -1));
    }

    private ChapterViewActivity openGrid() throws Exception {
        File file = folder.newFile("trip.mp4");
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // Duration is in milliseconds: 120000 is two minutes.
        values.put("duration", 120000L);
        Uri row = Host.addVideo(values);

        Intent intent = new Intent().setClassName(app, ChapterViewActivity.class.getName())
                .putExtra("chaptervideoid", ContentUris.parseId(row));
        ChapterViewActivity activity = Robolectric.buildActivity(ChapterViewActivity.class, intent)
                .setup().get();
        // the grid's worker fills each tile with the engine's frame, and hides its spinner
        View spinner = activity.findViewById(R.id.chap_progresss11);
        // Polls for up to 500 × 10 ms = 5 s; the sleep gives the worker thread time, and idle runs
        // the updates it posted.
        for (int i = 0; i < 500 && spinner.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the spinner still shows after 5 s.
        assertEquals(View.GONE, spinner.getVisibility());
        // A hidden no-chapter image shows a frame was obtained for the tile.
        assertEquals(View.GONE, activity.findViewById(R.id.nochapterimage11).getVisibility());
        return activity;
    }
}
