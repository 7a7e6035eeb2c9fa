/*
 * Tests the older VideoList activity on real files. Each test adds empty files from a
 * TemporaryFolder to the media store, builds the activity through Robolectric and reads titles
 * from the Cursor behind the ListView. Hide and restore are menu items that switch the same list
 * into a selection mode with a left soft key. The local tap sends raw touches because those modes
 * read touches rather than item clicks, and applySelection polls until the soft key is gone.
 * Hiding every video, or starting with none, has to start VideoListNoSdActivity and finish the
 * list.
 */
package com.sec.android.app.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The oldest list, its hide and restore lists and its no-videos screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoListJobTest extends PlayerTestHost {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used to build explicit intents and to look up the strings the screens should show.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storageMounted() {
        // Runs before every test, ahead of any add call.
        Host.mediaStore();
    }

    /**
     * The file name becomes the title without its extension, as the asserts on "alpha" show.
     */
    private Uri add(String name) throws Exception {
        return Host.addVideo(folder.newFile(name));
    }

    private VideoList start() {
        // An explicit intent naming VideoList, and setup takes the activity through to resumed, so
        // its first list load has happened when this returns.
        return Robolectric.buildActivity(VideoList.class,
                new Intent().setClassName(app, VideoList.class.getName())).setup().get();
    }

    private static String title(ListView list, int position) {
        // The adapter's items are Cursor rows, and the title comes from their "title" column.
        Cursor row = (Cursor) list.getAdapter().getItem(position);
        return row.getString(row.getColumnIndex("title"));
    }

    /** A finger down and up on the list's child, as the hide and restore lists read it. */
    private static void tap(ListView list, int child) {
        // child is a visible child index, which counts header rows such as select-all, not an
        // adapter position.
        View row = list.getChildAt(child);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up at the same point 50 ms after down, so it reads as a short tap, not a drag or a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the selected rows' soft key and waits until the main list is back. */
    private static ListView applySelection(VideoList activity) throws Exception {
        activity.findViewById(R.id.left_softkey_button).performClick();
        // At most 200 rounds of 10 ms sleep plus 150 ms of looper time, about 2 s of real time and
        // 30 s of looper time. The loop ends as soon as the soft key is gone.
        for (int i = 0; i < 200 && activity.findViewById(R.id.left_softkey_button) != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        // Fetched after the wait, so the caller gets the list view as it is once the main list is
        // back.
        return activity.findViewById(R.id.video_list_view);
    }

    @Test
    public void listsTheVideosAndPlaysTheTappedOne() throws Exception {
        add("alpha.mp4");
        Uri beta = add("beta.mp4");

        VideoList activity = start();
        ListView list = activity.findViewById(R.id.video_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Alpha, added first, is the first row.
        assertEquals("alpha", title(list, 0));

        // Row 1 is beta, whose URI must reach the player as the string extra "uri".
        shadowOf(list).performItemClick(1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoviePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(beta.toString(), play.getStringExtra("uri"));
    }

    @Test
    public void hidesAVideoAndRestoresIt() throws Exception {
        add("alpha.mp4");
        add("beta.mp4");
        VideoList activity = start();

        shadowOf(activity).clickMenuItem(R.id.video_remove);
        // Runs the work of the mode switch before the rows are touched.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is select-all and child 1 is alpha, so child 2 marks beta, which leaves alpha as
        // asserted below.
        tap((ListView) activity.findViewById(R.id.video_list_view), 2); // below the select-all row
        ListView list = applySelection(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("alpha", title(list, 0));

        shadowOf(activity).clickMenuItem(R.id.video_restore);
        shadowOf(Looper.getMainLooper()).idle();
        ListView hidden = activity.findViewById(R.id.video_list_view);
        // In restore mode the header row is counted by the adapter, so it is subtracted. That
        // leaves the one hidden video.
        assertEquals(1, hidden.getAdapter().getCount() - hidden.getHeaderViewsCount());
        // Child 0 is the header, so child 1 is the hidden video.
        tap(hidden, 1);
        list = applySelection(activity);
        // Both videos are back in the main list.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void hidingEveryVideoOpensTheNoVideosScreen() throws Exception {
        add("alpha.mp4");
        add("beta.mp4");
        VideoList activity = start();

        shadowOf(activity).clickMenuItem(R.id.video_remove);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.video_list_view);
        // Confirms that child 0 really is the select-all row before tapping it.
        TextView selectAll = list.getChildAt(0).findViewById(R.id.videolist_selectall_itemview_text);
        assertEquals(app.getString(R.string.select_all), selectAll.getText().toString());
        tap(list, 0); // the select-all row
        applySelection(activity);
        // Once no videos are left, the list hands off to the no-videos screen and finishes itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListNoSdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyStoreShowsTheNoVideosScreen() {
        // No videos were added, so starting the list alone triggers the hand-off.
        VideoList activity = start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListNoSdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Built from the very intent the list sent, so any extras it carries reach the screen
        // under test.
        VideoListNoSdActivity noVideos = Robolectric.buildActivity(VideoListNoSdActivity.class, next)
                .setup().get();
        TextView text = noVideos.findViewById(R.id.noSDcardText);
        assertEquals(app.getString(R.string.error_no_video_file), text.getText().toString());
    }
}
