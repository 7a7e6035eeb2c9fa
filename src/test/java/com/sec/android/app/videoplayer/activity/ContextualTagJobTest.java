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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 22, the older screens: a video's weather tag, and which contextual labels show. */
@RunWith(RobolectricTestRunner.class)
public class ContextualTagJobTest extends PlayerTestHost {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] box(String type) {
        return type.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void weatherPickedIsSavedToTheRowAndTheFile() throws Exception {
        // ftyp, then moov > udta > smta (a 12-byte header) > swtr, whose first int is the weather
        File video = folder.newFile("tagged.mp4");
        ByteBuffer b = ByteBuffer.allocate(56);
        b.putInt(16).put(box("ftyp")).put(box("isom")).putInt(0);
        b.putInt(40).put(box("moov")).putInt(32).put(box("udta"));
        b.putInt(24).put(box("smta")).putInt(0).putInt(12).put(box("swtr")).putInt(1);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(b.array());
        }
        Uri row = Host.addVideo(video);

        Intent intent = new Intent().setClassName(app, ContextualWeatherActivity.class.getName())
                .putExtra("path", video.getPath()).putExtra("videoid", ContentUris.parseId(row))
                .putExtra("weather", 1);
        ContextualWeatherActivity activity = Robolectric.buildActivity(ContextualWeatherActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.weather_list);
        shadowOf(list).performItemClick(2); // rainy: weather 3
        activity.mDone.performClick();

        try (Cursor c = app.getContentResolver().query(row, new String[] {"weather_ID"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
        }
        try (RandomAccessFile in = new RandomAccessFile(video, "r")) {
            in.seek(52);
            assertEquals(3, in.readInt());
        }
    }

    @Test
    public void untickingALabelHidesItAndSavesTheChoice() {
        ContextualTitleActivity activity = Robolectric.buildActivity(ContextualTitleActivity.class,
                new Intent().setClassName(app, ContextualTitleActivity.class.getName())).setup().get();
        ListView list = activity.findViewById(R.id.list_main);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(1); // Location

        SharedPreference prefs = SharedPreference.getInstance(app);
        assertEquals(View.GONE, prefs.loadIntKey("showscontextuallocationstatus", View.VISIBLE));
        assertFalse(prefs.loadBooleanKey("showscontextualcheckstatusLocation", true));
        assertEquals(View.VISIBLE, prefs.loadIntKey("showscontextualweatherstatus", View.GONE));
    }

    @Test
    public void theListsLabelDialogSavesTheChoiceOnBack() {
        ContextualSettingForList activity = Robolectric.buildActivity(ContextualSettingForList.class,
                new Intent().setClassName(app, ContextualSettingForList.class.getName())).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_main);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0); // Weather
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreference prefs = SharedPreference.getInstance(app);
        assertFalse(prefs.loadBooleanKey("showscontextualweatherstatus", true));
        assertTrue(prefs.loadBooleanKey("showscontextuallocationstatus", false));
        assertTrue(activity.isFinishing());
    }
}
