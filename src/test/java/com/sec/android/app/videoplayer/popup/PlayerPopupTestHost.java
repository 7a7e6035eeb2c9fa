package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens a video in the player as Gallery does, and reads the popups it shows. The tests extend it:
 * each is a new start of the app's process, with a folder for its videos.
 */
public abstract class PlayerPopupTestHost extends PlayerTestHost {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** VIEW of the video's media store row, resolved through the manifest. */
    static MoviePlayer play(File video) {
        Uri uri = Host.addVideo(video);
        return start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
    }

    /** An intent another app sends, resolved through the manifest. */
    static MoviePlayer start(Intent intent) {
        Host.bindOwnServices();
        Host.grantPermissions();
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MoviePlayer.class.getName(), info.activityInfo.name);
        MoviePlayer player = open(MoviePlayer.class, intent).get();
        idle();
        return player;
    }

    /** The user opens the options menu and picks the item, which the menu must offer. */
    static void menu(MoviePlayer player, int id) {
        Menu menu = new MenuBuilder(player);
        player.onCreateOptionsMenu(menu);
        assertTrue(player.onPrepareOptionsMenu(menu));
        MenuItem item = menu.findItem(id);
        assertTrue(item.getTitle() + " offered", item.isVisible());
        player.onOptionsItemSelected(item);
        idle();
    }

    /** The player handed the video to the share chooser, as one item to send. */
    static void assertChooserSends(MoviePlayer player, Uri video) {
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The texts of every row of a list popup's adapter, each row's texts joined by ": ". */
    static List<String> rows(ListAdapter adapter, ViewGroup parent) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, parent)));
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (!text.isEmpty()) {
                    out.append(out.length() > 0 ? ": " : "").append(text);
                }
            }
        }
        return out.toString();
    }
}
