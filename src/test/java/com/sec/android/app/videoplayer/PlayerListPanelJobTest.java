/*
 * Starts the player directly on clip a with sort-by-name extras while a shadow makes the system
 * report the tall screen size. It opens the player list through its button, checks that the grid
 * lists a, b and c in name order, then clicks the third row. It expects c to become the playing
 * path and playback to run. The shadow answers only one property key; every other lookup goes to
 * Robolectric's usual system-properties shadow.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.type.VideoListType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * On a phone with the tall screen layout (Feature.SUPPORT_L_SCREEN_CONCEPT): the list
 * button opens a panel of the videos the player plays through, and a tap on one plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerListPanelJobTest.TallScreen.class,
        instrumentedPackages = "com.sec.android.app.videoplayer.playerlist")
public class PlayerListPanelJobTest extends PlayerTestHost {
    /**
     * The phone's screen is a tall one. Feature reads this once, so the test runs in a sandbox of
     * its own (an instrumentedPackages value no other test uses).
     */
    @Implements(value = SystemProperties.class, isInAndroidSdk = false)
    public static class TallScreen extends ShadowSystemProperties {
        /**
         * The one-argument form passes an empty default to the two-argument one, so both lookups
         * see the same override.
         */
        @Implementation
        protected static String native_get(String key) {
            return native_get(key, "");
        }

        /**
         * Returns "grande" only for the screen-size key; other keys fall through to the stock
         * shadow with the caller's default.
         */
        @Implementation
        protected static String native_get(String key, String def) {
            return "ro.build.scafe.size".equals(key) ? "grande" : ShadowSystemProperties.native_get(key, def);
        }
    }

    @Test
    public void listButtonShowsThePlaylistAndATapPlaysTheChosenVideo() {
        File a = clip("a.mp4", 60000);
        clip("b.mp4", 60000);
        File c = clip("c.mp4", 60000);
        // The intent names MoviePlayer directly rather than resolving a VIEW. It passes uri, file
        // path and name sort order as extras, and the order asserted below depends on that sort.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uriOf(a).toString())
                .putExtra("filePath", a.getAbsolutePath())
                .putExtra("sortby", VideoListType.SORTBY_NAME);
        MoviePlayer player = start(intent).get();
        View button = player.findViewById(R.id.player_list_btn);
        // The tap lands at (160, 200) in the video view and lasts 50 ms; the following second of
        // looper time lets the controls show.
        if (!button.isShown()) { // the user taps the video to bring the controls up
            View video = player.mMainVideoView;
            long t = SystemClock.uptimeMillis();
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 200, 0));
            run(1);
        }
        assertTrue(button.isShown());

        PlayerControlsJobTest.tap(button);
        run(2);

        assertTrue(player.isPlayerListShowing());
        GridView grid = player.findViewById(R.id.videoplayer_list);
        assertTrue(grid.isShown());
        // Only the grid's current children are read, so the check needs all three rows laid out at
        // once. An extra or missing clip changes the array length.
        String[] titles = new String[grid.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.first_row_text)).getText().toString();
        }
        assertArrayEquals(new String[] {"a", "b", "c"}, titles);

        // Clicks the third row, clip c, with its own item id, as a user's tap would report it.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        run(2);
        assertEquals(c.getAbsolutePath(), VideoFileInfo.getInstance(player).getCurPlayingPath());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
