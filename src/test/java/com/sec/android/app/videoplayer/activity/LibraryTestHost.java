package com.sec.android.app.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.view.VideoListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The library tests' host: videos in the media store, the launcher started as a user starts it.
 * The tests extend PlayerTestHost, so that each is a new start of the app's process.
 */
final class LibraryTestHost {
    private LibraryTestHost() {
    }

    /** A scanned video. */
    static Uri video(String path, long durationMs) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("duration", durationMs);
        values.put("_size", durationMs * 10);
        return Host.addVideo(values);
    }

    /** The launcher icon's intent, resolved through the manifest, started and shown. */
    static ActivityController<MainTab> launch() {
        VideoListView.mSearchString = null; // a new process starts without a search
        Host.mediaStore();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainTab.class.getName(), info.activityInfo.name);
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class, intent).setup();
        idle();
        return controller;
    }

    /** Starts the activity another screen asked for, as the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles the list shows, in its order. */
    static List<String> titles(AdapterView<?> list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.filename);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /** A tap on the row at position, on its laid-out view. */
    static void tap(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** A finger down and up on the middle of the shown view, given to its window as the screen gives it. */
    static void touch(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0);
        Host.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a list clicks once the press has shown
    }

    /** The options menu as the user opens it: made and prepared by the activity and its fragments. */
    static Menu menu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** The user opens the menu, taps the shown item that holds a submenu, then the submenu's shown item. */
    static void choose(Activity activity, int submenu, int item) {
        MenuItem parent = menu(activity).findItem(submenu);
        assertTrue(parent.isVisible() && parent.isEnabled());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, parent);
        MenuItem chosen = parent.getSubMenu().findItem(item);
        assertTrue(chosen.isVisible() && chosen.isEnabled());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, chosen);
        idle();
    }

    /** A long press on the row at position. */
    static void longPress(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The titles the media store holds, by name. */
    static List<String> stored() {
        List<String> titles = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Host.VIDEOS,
                new String[] {"title"}, null, null, "title")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return titles;
    }

    static AdapterView<?> grid(Activity activity) {
        return activity.findViewById(R.id.ListView);
    }
}
