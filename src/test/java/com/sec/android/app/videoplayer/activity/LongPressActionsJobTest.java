/*
 * Opens the launcher with two videos and long-presses the second, Cat, three times, once for each
 * action in the dialog. Share must start a chooser whose SEND intent streams Cat's content URI.
 * Details must open a list whose first value is the title, and OK must close it. Delete, once
 * confirmed, must drop Cat from both the media store and the visible grid without reopening the
 * launcher.
 */
package com.sec.android.app.videoplayer.activity;

import static com.sec.android.app.videoplayer.activity.LibraryTestHost.grid;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.idle;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.launch;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.longPress;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.stored;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.titles;
import static com.sec.android.app.videoplayer.activity.LibraryTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import com.sec.android.app.videoplayer.PlayerTestHost;

/** A long press on a video offers share, details and delete. */
@RunWith(RobolectricTestRunner.class)
public class LongPressActionsJobTest extends PlayerTestHost {
    @Test
    public void longPressSharesShowsDetailsOrDeletesTheVideo() {
        video("/storage/emulated/0/Movies/Beach.mp4", 60000);
        Uri cat = video("/storage/emulated/0/Movies/Cat.mp4", 30000);
        MainTab tab = launch().get();

        // Position 1 is Cat, whose URI the share intent must carry.
        longPress(grid(tab), 1);
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The menu's items, in order; item indices 0, 1 and 2 below rely on this order.
        assertEquals(Arrays.asList("Share via", "Delete", "Details"), Arrays.asList(items(menu)));
        // Share via wraps the SEND intent in a chooser, so it is read from EXTRA_INTENT.
        shadowOf(menu).clickOnItem(0);
        Intent chooser = shadowOf(tab).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(cat, send.getParcelableExtra(Intent.EXTRA_STREAM));

        longPress(grid(tab), 1);
        // Item 2, Details, replaces the latest dialog with the details dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        AlertDialog detailsDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView details = (ListView) shadowOf(detailsDialog).getView();
        // Each details row is a map; the first row's MENU_VALUE is the title.
        assertEquals("Cat", ((Map<?, ?>) details.getAdapter().getItem(0)).get("MENU_VALUE"));
        detailsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // OK closes it
        idle();
        assertFalse(detailsDialog.isShowing());

        longPress(grid(tab), 1);
        // Item 1, Delete, opens a confirmation; its positive button does the delete.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both the store and the visible grid drop Cat, with no relaunch in between.
        assertEquals(Arrays.asList("Beach"), stored());
        assertEquals(Arrays.asList("Beach"), titles(grid(tab)));
    }

    private static String[] items(AlertDialog dialog) {
        // Items are turned into Strings because two CharSequences of the same text need not be
        // equal, so the list comparison would fail.
        CharSequence[] items = shadowOf(dialog).getItems();
        String[] out = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            out[i] = items[i].toString();
        }
        return out;
    }
}
