package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: the menu's Details shows the playing video's name, size and path. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsJobTest extends PlayerPopupTestHost {
    @Test
    public void detailsListTheNameAndPathOfThePlayingVideo() throws Exception {
        File video = dir.newFile("Beach.mp4");
        MoviePlayer player = play(video);

        menu(player, R.id.menu_details);

        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) shadowOf(dialog).getView();
        List<String> rows = rows(list.getAdapter(), list);
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.details_name) + ": Beach"));
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.details_size) + ": 0 B"));
        assertTrue(rows.toString(), rows.contains(player.getString(R.string.path) + ": " + video.getPath()));
    }
}
