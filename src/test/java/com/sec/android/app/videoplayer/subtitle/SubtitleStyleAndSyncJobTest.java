/*
 * Drives the subtitle look and sync settings as a user would, then checks both the saved value and
 * what is shown. One test starts SubtitleSetting through its manifest action. The others play a
 * clip through SubtitleTestHost and reach the subtitle settings from the player's menu. Rows are
 * found by their shown title in Map-backed adapters and clicked. The main looper is idled after
 * each step so that posted work has run and new dialogs exist before ShadowDialog.getLatestDialog
 * is read, which every step depends on.
 */
package com.sec.android.app.videoplayer.subtitle;

import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.captionsOn;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.decoderReaches;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.decoderTracks;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.start;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.text;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.write;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.activity.SubtitleSetting;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The subtitles' look and sync, set from SubtitleSetting and from the player. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleStyleAndSyncJobTest extends PlayerTestHost {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void fontSizeChosenInSubtitleSettingIsSavedAndPreviewed() {
        // The action is resolved through the manifest within this package. The resolved class name
        // is then set so Robolectric builds exactly that activity.
        Intent intent = new Intent("com.sec.android.app.videoplayer.ACTION_START_CC_SETTING")
                .setPackage(app.getPackageName());
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Robolectric.buildActivity(SubtitleSetting.class, intent).setup();
        Dialog settings = ShadowDialog.getLatestDialog();

        ((Switch) settings.findViewById(R.id.switch_action)).setChecked(true);
        clickRow(settings, R.id.subtitle_menu_text, R.string.font_size);
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) sizes.findViewById(R.id.text_menu_item_view);
        list.performItemClick(null, 2, 0);

        // The size is kept in P1SharedPreferences. The preview's pixel size must equal the size
        // taken as dp, so at a density of 2 a value of n reads as 2n px.
        assertEquals(SubtitlePrefMgr.SIZE_LARGE, app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE).getInt("subtitle_size", 0));
        TextView preview = (TextView) settings.findViewById(R.id.subtitle_preview);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SubtitlePrefMgr.SIZE_LARGE,
                app.getResources().getDisplayMetrics()), preview.getTextSize(), 0.01f);
        assertEquals(app.getString(R.string.large), rowValue(settings, R.id.subtitle_menu_text, R.string.font_size));
    }

    @Test
    public void textColorChosenInThePlayerColorsTheShownCueAndIsSaved() throws Exception {
        File video = write(new File(dir.getRoot(), "Trip.mp4"), "video");
        write(new File(dir.getRoot(), "Trip.srt"), "1\n00:00:01,000 --> 00:00:09,000\nHi\n");
        captionsOn(true);
        // The cue spans 1 to 9 s and 2 s are played, so the position is inside the cue when
        // decoderReaches delivers Hi.
        MoviePlayer player = start(video, 60000, 2000);
        decoderTracks("eng");
        decoderReaches("Hi");

        openSubtitleSettings(player);
        clickRow(ShadowDialog.getLatestDialog(), R.id.subtitle_menu_color, R.string.font);
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView chips = (GridView) colors.findViewById(R.id.grid_view);
        // Chip 5 must give yellow. The choice is confirmed with the positive button, and the
        // looper is idled before the cue's colour and the preference are read.
        chips.performItemClick(null, 5, 0);
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.YELLOW, text(MoviePlayer.sSubtitleView).getCurrentTextColor());
        assertEquals(Color.YELLOW, app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE)
                .getInt("subtitle_font_color", 0));
    }

    @Test
    public void syncShiftedInThePlayerIsShownAndKept() throws Exception {
        AlertDialog sync = openSyncOfAPlayingClip();
        TextView shown = (TextView) sync.findViewById(R.id.synctext);
        assertEquals("0.0 sec", shown.getText().toString());

        View plus = sync.findViewById(R.id.plus);
        touch(plus, MotionEvent.ACTION_DOWN);
        touch(plus, MotionEvent.ACTION_UP);
        // One press and release moves the sync by one step, from 0.0 to 0.2 s.
        assertEquals("0.2 sec", shown.getText().toString());

        // Held down, the button repeats a step every 200 ms until it is let go.
        touch(plus, MotionEvent.ACTION_DOWN);
        // The press adds one step, as the tap above did, and repeats at 200, 400 and 600 ms fall
        // inside the 650 ms. Four steps of 0.2 s therefore take the value from 0.2 s to 1.0 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        touch(plus, MotionEvent.ACTION_UP);
        assertEquals("1.0 sec", shown.getText().toString());

        // Confirming stores the shift in milliseconds, so 1.0 sec becomes 1000. The settings list,
        // once more the latest dialog, shows the value on its Sync row.
        sync.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, SubtitleUtil.getInstance().getSyncTime());
        assertEquals("1.0 sec", rowValue(ShadowDialog.getLatestDialog(), R.id.subtitle_menu_overview, R.string.sync));
    }

    @Test
    public void syncShiftedThenLeftByATapOutsideIsReverted() throws Exception {
        AlertDialog sync = openSyncOfAPlayingClip();
        touch(sync.findViewById(R.id.plus), MotionEvent.ACTION_DOWN);
        touch(sync.findViewById(R.id.plus), MotionEvent.ACTION_UP);

        // Cancelling drops the unconfirmed 0.2 s shift. The stored time stays 0, and the Sync row
        // is read from whichever dialog is latest after the sync dialog closes.
        sync.cancel(); // what a tap outside the dialog does
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SubtitleUtil.getInstance().getSyncTime());
        assertEquals("0.0 sec", rowValue(ShadowDialog.getLatestDialog(), R.id.subtitle_menu_overview, R.string.sync));
    }

    /** Plays a clip with a subtitle file beside it and opens Settings > Subtitles > Sync. */
    private AlertDialog openSyncOfAPlayingClip() throws Exception {
        File video = write(new File(dir.getRoot(), "Clip.mp4"), "video");
        write(new File(dir.getRoot(), "Clip.srt"), "1\n00:00:01,000 --> 00:00:02,000\nHi\n");
        captionsOn(true);
        MoviePlayer player = start(video, 60000, 1000);
        // One text track is reported before the settings open. The Sync row looked up next must
        // exist, or rowOf throws AssertionError.
        decoderTracks("eng");

        openSubtitleSettings(player);
        clickRow(ShadowDialog.getLatestDialog(), R.id.subtitle_menu_overview, R.string.sync);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The user opens the player's Settings from its menu and taps its Subtitles row. */
    private void openSubtitleSettings(MoviePlayer player) {
        chooseMenuItem(player, R.id.menu_settings);
        // The Settings dialog is read as the ListView that Robolectric's shadow holds as its
        // content, and the Subtitles row is chosen by its title.
        ListView rows = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        rows.performItemClick(null, rowOf(rows, app.getString(R.string.menu_Subtitle)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action) {
        // Down time and event time are both set to now, at point (1,1). Idling runs what the
        // button posts for the current time without moving the clock forward.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rowOf(ListView list, String title) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items must be Maps keyed by MENU_TITLE, or a ClassCastException is raised. The first
            // matching row wins.
            if (title.equals(((Map<?, ?>) adapter.getItem(i)).get("MENU_TITLE"))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void clickRow(Dialog dialog, int listId, int titleId) {
        ListView list = (ListView) dialog.findViewById(listId);
        // Idling after the click lets any dialog the click opens be shown before callers read the
        // latest dialog.
        list.performItemClick(null, rowOf(list, app.getString(titleId)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowValue(Dialog dialog, int listId, int titleId) {
        ListView list = (ListView) dialog.findViewById(listId);
        // A fresh row view is built from the adapter with no view to reuse, so it reflects the
        // adapter's current data whether or not the list has been laid out.
        View row = list.getAdapter().getView(rowOf(list, app.getString(titleId)), null, list);
        return ((TextView) row.findViewById(R.id.Details_Value)).getText().toString();
    }
}
