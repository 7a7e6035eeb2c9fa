/*
 * Drives the menu's Delete and its confirm dialog in three cases. A normal delete removes the
 * media store row and the file, broadcasts a media scan of the file and finishes the player. A
 * delete whose row is already gone sends no scan but still finishes. With autoplay on, the player
 * moves to the next video instead of finishing. rowsOf counts the rows for a path, and
 * lastBroadcast finds the latest broadcast of an action.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.content.DialogInterface;
import android.net.Uri;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu's Delete removes the playing video (its row and its file) and leaves the player. */
@RunWith(RobolectricTestRunner.class)
public class DeleteVideoJobTest extends PlayerPopupTestHost {
    @Test
    public void deleteRemovesTheRowTellsTheScannerAndExits() throws Exception {
        File video = dir.newFile("Old.mp4");
        MoviePlayer player = play(video);

        menu(player, R.id.menu_delete);
        AlertDialog dialog = latestAlert();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Both the row and the file must be gone.
        assertEquals(0, rowsOf(video));
        assertFalse(video.exists());
        Intent scan = lastBroadcast("com.samsung.MEDIA_SCAN");
        assertEquals("file://" + video.getPath(), String.valueOf(scan.getData()));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aDeleteThatFailsTellsNoScanner() throws Exception {
        File video = dir.newFile("Gone.mp4");
        MoviePlayer player = play(video);
        // The row is removed before the menu is used, so the player's delete finds nothing to
        // remove.
        RuntimeEnvironment.getApplication().getContentResolver().delete(Host.VIDEOS, "_data=?",
                new String[] {video.getPath()});

        menu(player, R.id.menu_delete);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // lastBroadcast returns null when no scan was sent, which is what a failed delete must
        // leave.
        assertEquals(null, lastBroadcast("com.samsung.MEDIA_SCAN"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void withAutoPlayOnTheNextVideoPlays() throws Exception {
        File video = dir.newFile("First.mp4");
        // A second row is added, so auto-play has a next video to move to.
        Uri next = Host.addVideo(dir.newFile("Second.mp4"));
        // the video list opens the video with auto-play of the next one on
        MoviePlayer player = start(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Host.addVideo(video), "video/mp4").putExtra("autoplay", true));

        menu(player, R.id.menu_delete);
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, rowsOf(video));
        assertEquals(next, VideoFileInfo.getInstance(player).getVideoUri());
        // With a next video, the player must stay open and switch to it.
        assertFalse(player.isFinishing());
    }

    /**
     * Counts the media store rows whose _data equals the file's path; try-with-resources closes
     * the cursor even when getCount throws.
     */
    private static int rowsOf(File video) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Host.VIDEOS,
                null, "_data=?", new String[] {video.getPath()}, null)) {
            return c.getCount();
        }
    }

    /**
     * Scans the whole list and keeps overwriting, so the last matching broadcast wins; returns
     * null when none match.
     */
    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
