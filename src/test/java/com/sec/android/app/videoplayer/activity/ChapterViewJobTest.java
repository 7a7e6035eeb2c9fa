package com.sec.android.app.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.videowall.ChapterViewActivity;
import com.sec.android.app.videoplayer.videowall.MscEngine;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 16, the older screen: the chapter grid of a video returns the picked chapter's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChapterViewJobTest.Engine.class)
public class ChapterViewJobTest extends PlayerTestHost {
    /**
     * The host's video wall engine (a native library): it reads a video's length from the decoder;
     * its other calls fail as they do without the library, so tiles show the no-chapter image.
     */
    @Implements(MscEngine.class)
    public static class Engine {
        @Implementation
        protected static int getDurationTime(String path, boolean thumb) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingAChapterReturnsItsStart() throws Exception {
        File file = folder.newFile("trip.mp4");
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("duration", 120000L);
        Uri row = Host.addVideo(values);

        Intent intent = new Intent().setClassName(app, ChapterViewActivity.class.getName())
                .putExtra("chaptervideoid", ContentUris.parseId(row));
        ChapterViewActivity activity = Robolectric.buildActivity(ChapterViewActivity.class, intent)
                .setup().get();
        activity.findViewById(R.id.chapterview5).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(50000, shadowOf(activity).getResultIntent().getIntExtra("mResPos", -1));
    }
}
