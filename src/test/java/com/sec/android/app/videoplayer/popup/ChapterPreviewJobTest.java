package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.android.internal.view.menu.MenuBuilder;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: chapter thumbnails come from the video wall engine; a phone without it offers none. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPreviewJobTest extends PlayerPopupTestHost {
    @Test
    public void withoutTheEngineTheMenuHasNoChapterView() throws Exception {
        MoviePlayer player = play(dir.newFile("Game.mp4"));

        Menu menu = new MenuBuilder(player);
        player.onCreateOptionsMenu(menu);
        assertTrue(player.onPrepareOptionsMenu(menu));

        assertTrue(menu.findItem(R.id.menu_details).isVisible());
        assertFalse(menu.findItem(R.id.menu_chapterview).isVisible());
    }
}
