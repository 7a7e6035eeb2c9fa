/*
 * Puts a 120 s video into the media store, plays it and opens chapter view from the menu. The
 * dialog must show 12 chapters, and the sixth must label its start once the background frames
 * arrive. Tapping that chapter must close the dialog and seek the player to its start. The
 * engine's work runs off the main thread, so the test polls in real time and idles the looper
 * between checks.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chapter view shows the video's chapters from the video-wall engine; a tap jumps there. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPreviewJobTest extends PlayerPopupTestHost {
    @Test
    public void tappingAChapterSeeksThePlayerToIt() throws Exception {
        // The row's duration of 120000 ms is what the chapters split: twelve chapters of 10000 ms
        // each.
        ContentValues values = new ContentValues();
        values.put("_data", dir.newFile("Game.mp4").getPath());
        values.put("duration", 120000L);
        Uri video = Host.addVideo(values);
        MoviePlayer player = start(new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4"));
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        menu(player, R.id.menu_chapterview);

        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ViewGroup chapters = preview.findViewById(R.id.previewitem);
        // With 12 chapters over 120000 ms, index 5 starts at 5 × 10000 = 50000 ms, shown as
        // 00:00:50.
        assertEquals(12, chapters.getChildCount());
        // the engine's frames come in the background; each chapter then shows its start
        View sixth = chapters.getChildAt(5);
        TextView start = sixth.findViewById(R.id.previewchaptertime);
        // Polls at most 500 times with 10 ms sleeps, about 5 s of real time, and idles each time
        // so posted label updates run; it stops as soon as the label has text.
        for (int i = 0; i < 500 && start.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("00:00:50", start.getText().toString());
        assertEquals(View.VISIBLE, sixth.findViewById(R.id.previewchapterview).getVisibility());

        sixth.performClick();
        idle();

        // The tap must close the dialog and move the player to the chapter's 50000 ms.
        assertFalse(preview.isShowing());
        assertEquals(50000, VideoServiceUtil.getInstance().getCurrentPosition());
    }
}
