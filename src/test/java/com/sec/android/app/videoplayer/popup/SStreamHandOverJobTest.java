/*
 * Registers a one-minute video and opens the player on an sstream Uri whose last segment ends with
 * that video's media-store id. It then checks that the player resolves the id back to the file's
 * path and that the playback service is running.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Story hands the player an sstream: item, and the player plays the video its id names. */
@RunWith(RobolectricTestRunner.class)
public class SStreamHandOverJobTest extends PlayerPopupTestHost {
    @Test
    public void sstreamPlaysTheVideoOfTheStoryItem() throws Exception {
        File trip = dir.newFile("Trip.mp4");
        long id = ContentUris.parseId(Host.addVideo(ShareDrmVideoJobTest.minute(trip)));

        MoviePlayer player = start(new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("sstream://story/item/story_12_" + id)));
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(trip.getAbsolutePath(), VideoFileInfo.getInstance(player).getCurPlayingPath());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
