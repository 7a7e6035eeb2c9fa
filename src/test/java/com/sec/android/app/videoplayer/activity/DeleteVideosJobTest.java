/*
 * Adds three videos, opens the delete screen from the launcher menu and ticks the first and third
 * rows. Done must ask to delete 2 items, and confirming must remove both from the media store. The
 * delete screen must then finish and show a toast, and the launcher must list only the remaining
 * video once it resumes. Native graphics and a fixed screen size give the rows real sizes, so taps
 * land on laid-out views.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.follow;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.idle;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.stored;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.tap;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.titles;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.touch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The delete menu opens a selection list; the checked videos are deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeleteVideosJobTest extends PlayerTestHost {
    @Test
    public void checkedVideosAreDeletedFromTheLibrary() throws Exception {
        video("/storage/emulated/0/Movies/Beach.mp4", 60000);
        video("/storage/emulated/0/Movies/Cat.mp4", 30000);
        video("/storage/emulated/0/Movies/Dog.mp4", 20000);
        ActivityController<MainTab> library = launch();
        MainTab tab = library.get();

        // The menu item only records an intent; follow then starts the delete screen.
        shadowOf(tab).clickMenuItem(R.id.action_delete);
        // Pauses and stops the launcher as the covering screen would, so it can be restarted at
        // the end.
        library.pause().stop();
        DeleteVideoList delete = follow(tab, DeleteVideoList.class).get();
        AdapterView<?> grid = grid(delete);
        // Rows 0 and 2 are Beach and Dog, leaving Cat unticked.
        tap(grid, 0);
        tap(grid, 2);
        TextView cancel = delete.mCancel.findViewById(R.id.CancelText);
        // The cancel button shows the cancel string.
        assertEquals(tab.getString(R.string.cancel), cancel.getText().toString());
        // Done with two rows ticked opens the confirmation dialog.
        touch(delete.mDone);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // the question names how many of the checked videos go
        String asked = shadowOf(confirm).getMessage().toString();
        // The message must be exactly delete_popup_nitems formatted with 2.
        assertTrue(asked, asked.contains("2") && asked.equals(tab.getString(R.string.delete_popup_nitems, 2)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletion finishes off the main thread; this polls for up to 100 × 20 ms = 2 s until one
        // title is left.
        for (int i = 0; i < 100 && stored().size() > 1; i++) {
            Thread.sleep(20);
            idle();
        }
        // A last idle runs what was posted after the final delete, such as the toast and finish.
        idle();
        // Only Cat, the unticked video, remains.
        assertEquals(Collections.singletonList("Cat"), stored());
        assertTrue(delete.isFinishing());
        assertEquals(tab.getString(R.string.delete_complete), ShadowToast.getTextOfLatestToast());
        // Coming back to the launcher must reload the grid from the store.
        library.restart().resume();
        idle();
        assertEquals(Arrays.asList("Cat"), titles(grid(tab)));
    }
}
