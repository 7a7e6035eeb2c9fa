/*
 * Tests the contextual-tag screens. The weather tests write small MP4 box layouts by hand, let the
 * weather screen or updateWeatherInfo walk them, and check both the media-store row and the bytes
 * at the weather box's known offset. One file ends in an open-ended box, one has a 64-bit box
 * size, and one has a swtr box to rewrite. The label tests tick or untick checkboxes on the title
 * screen and in the list dialog, then read back the shared-preference keys the player uses.
 */
package com.sec.android.app.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.contextualtag.ContextualSettingForList;
import com.sec.android.app.videoplayer.db.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The older screens' contextual tags: a video's weather tag, and which contextual labels show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContextualTagJobTest extends PlayerTestHost {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ISO-8859-1 maps each character to exactly one byte, so a four-letter type becomes the 4
     * bytes a box header needs.
     */
    private static byte[] box(String type) {
        return type.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The video's weather screen: a finger on the rainy row, then on Done; the row's weather after. */
    private int touchRainyThenDone(File video) {
        // Inserts a media-store row for the file; its id and the path go to the weather screen.
        Uri row = Host.addVideo(video);
        Intent intent = new Intent().setClassName(app, ContextualWeatherActivity.class.getName())
                .putExtra("path", video.getPath()).putExtra("videoid", ContentUris.parseId(row))
                .putExtra("weather", 1);
        ContextualWeatherActivity activity = Robolectric.buildActivity(ContextualWeatherActivity.class, intent)
                .setup().get();
        // Lets the list lay out its rows so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.weather_list);
        LibraryTestHost.touch(list.getChildAt(2)); // rainy: weather 3
        LibraryTestHost.touch(activity.mDone);
        assertTrue(activity.isFinishing());
        // The row URI names one video, so the first result row is the one just edited.
        try (Cursor c = app.getContentResolver().query(row, new String[] {"weather_ID"}, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Writes the buffer's whole backing array, so callers allocate exactly the total of their box
     * sizes.
     */
    private File file(String name, ByteBuffer boxes) throws Exception {
        File video = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(boxes.array());
        }
        return video;
    }

    @Test
    public void weatherPickedIsSavedToTheRowAndTheFile() throws Exception {
        // ftyp, then moov > udta > smta (a 12-byte header) > swtr, whose first int is the weather
        ByteBuffer b = ByteBuffer.allocate(56);
        // Box layout: ftyp is 16 bytes (size, type, brand, 0); moov at 16 is 40 bytes, udta at 24
        // is 32, smta at 32 is 24, swtr at 44 is 12, so swtr's int sits at 52 and the file is 56
        // bytes.
        b.putInt(16).put(box("ftyp")).put(box("isom")).putInt(0);
        b.putInt(40).put(box("moov")).putInt(32).put(box("udta"));
        b.putInt(24).put(box("smta")).putInt(0).putInt(12).put(box("swtr")).putInt(1);
        File video = file("tagged.mp4", b);

        // The row gets 3, the value of the rainy row.
        assertEquals(3, touchRainyThenDone(video));
        try (RandomAccessFile in = new RandomAccessFile(video, "r")) {
            // Offset 52 is the swtr box's first int, written as 1; the file itself must now hold
            // 3.
            in.seek(52);
            assertEquals(3, in.readInt());
        }
    }

    @Test
    public void theBoxWalkEndsOnAFileWhoseLastBoxRunsToItsEnd() throws Exception {
        // ftyp, moov > mvhd with no weather box, then an unfinished mdat: size 0, to the end of the file
        ByteBuffer b = ByteBuffer.allocate(48);
        // ftyp 0..16, moov 16..32 holding an 8-byte mvhd, then mdat at 32 whose size 0 means it
        // runs to the end; its 16 bytes bring the total to 48.
        b.putInt(16).put(box("ftyp")).put(box("isom")).putInt(0);
        b.putInt(16).put(box("moov")).putInt(8).put(box("mvhd"));
        b.putInt(0).put(box("mdat")).putLong(0);
        File video = file("recording.mp4", b);
        // Built but not created: only updateWeatherInfo is called, with no screen shown.
        ContextualWeatherActivity activity = Robolectric.buildActivity(ContextualWeatherActivity.class).get();

        // Done waits on this walk; a walk that stalls on the open box never gives an answer.
        ExecutorService walker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        Future<Integer> walk = walker.submit(() -> activity.updateWeatherInfo(video, 3));
        assertEquals(-1, (int) walk.get(10, TimeUnit.SECONDS)); // no weather box to write
    }

    @Test
    public void weatherIsWrittenPastADataBoxWithA64BitSize() throws Exception {
        // ftyp, an mdat whose size is the 64-bit one after its name, then moov > udta > smta > swtr
        ByteBuffer b = ByteBuffer.allocate(80);
        b.putInt(16).put(box("ftyp")).put(box("isom")).putInt(0);
        // Size field 1 means the real size is the 64-bit value after the name: 24 = 16-byte header
        // + 8 bytes of data, so mdat spans 16..40.
        b.putInt(1).put(box("mdat")).putLong(24).putLong(0);
        // moov now starts at 40 and holds the same nesting as before, shifted by 24 bytes.
        b.putInt(40).put(box("moov")).putInt(32).put(box("udta"));
        b.putInt(24).put(box("smta")).putInt(0).putInt(12).put(box("swtr")).putInt(1);
        File video = file("long.mp4", b);

        // 0 means the box was found and written, unlike the -1 for a file without one.
        assertEquals(0, Robolectric.buildActivity(ContextualWeatherActivity.class).get().updateWeatherInfo(video, 3));
        try (RandomAccessFile in = new RandomAccessFile(video, "r")) {
            // 76 = 40 (moov) + 8 + 8 + 12 (smta header) + 8 (swtr header): swtr's first int.
            in.seek(76);
            assertEquals(3, in.readInt());
        }
    }

    @Test
    public void untickingALabelHidesItAndSavesTheChoice() {
        SharedPreference prefs = SharedPreference.getInstance(app);
        // Weather is unticked before the screen opens, so the screen must start with it unticked.
        prefs.saveState("showscontextualweatherstatus", false); // unticked in the player's form
        ContextualTitleActivity activity = Robolectric.buildActivity(ContextualTitleActivity.class,
                new Intent().setClassName(app, ContextualTitleActivity.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The weather label is hidden from the start.
        assertEquals(View.GONE, activity.findViewById(R.id.text_contextual_weather).getVisibility());
        ListView list = activity.findViewById(R.id.list_main);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.contextual_checkbox)).isChecked()); // Weather
        // Row 1 is Location.
        CheckBox location = list.getChildAt(1).findViewById(R.id.contextual_checkbox);
        LibraryTestHost.touch(location); // the box itself, not the row

        assertFalse(location.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.text_contextual_location).getVisibility());
        // Unticking writes two location keys; the check uses defaults of true, so only a saved
        // false passes.
        assertFalse(prefs.loadBooleanKey("showscontextuallocationstatus", true)); // as the player reads it
        assertFalse(prefs.loadBooleanKey("showscontextualcheckstatusLocation", true));
        // Saving location must not bring back the weather choice saved earlier.
        assertFalse(prefs.loadBooleanKey("showscontextualweatherstatus", true));
    }

    @Test
    public void theListsLabelDialogSavesTheChoiceOnBack() {
        ContextualSettingForList activity = Robolectric.buildActivity(ContextualSettingForList.class,
                new Intent().setClassName(app, ContextualSettingForList.class.getName())).setup().get();
        // The screen shows its list in a dialog; the latest dialog is that one.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's window lays its list out
        ListView list = dialog.findViewById(R.id.list_main);
        View weather = list.getChildAt(0);
        assertTrue(weather.findViewById(R.id.contextual_checkbox).isShown());
        // The weather row starts ticked, and touching the row unticks it.
        LibraryTestHost.touch(weather);
        shadowOf(Looper.getMainLooper()).idle();
        // A full Back press, down then up, sent through the dialog's window as a key would arrive.
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreference prefs = SharedPreference.getInstance(app);
        assertFalse(prefs.loadBooleanKey("showscontextualweatherstatus", true));
        // The default false here shows that location was saved as true, untouched.
        assertTrue(prefs.loadBooleanKey("showscontextuallocationstatus", false));
        // Closing the dialog also finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
