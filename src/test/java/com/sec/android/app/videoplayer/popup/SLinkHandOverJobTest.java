package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: Samsung Link hands the player its list and the item to play, and the player plays it. */
@RunWith(RobolectricTestRunner.class)
public class SLinkHandOverJobTest extends PlayerPopupTestHost {
    @Test
    public void slinkPlaysTheItemItHandsOver() throws Exception {
        Uri beach = Host.addVideo(ShareDrmVideoJobTest.minute(dir.newFile("Beach.mp4")));
        File hike = dir.newFile("Hike.mp4");
        Uri hikeUri = Host.addVideo(ShareDrmVideoJobTest.minute(hike));

        MoviePlayer player = start(new Intent("com.samsung.intent.action.START_SLINK_PLAYBACK")
                .setDataAndType(hikeUri, "video/mp4")
                .putStringArrayListExtra(SLink.EXTRA_URI_LIST,
                        new ArrayList<>(Arrays.asList(beach.toString(), hikeUri.toString()))));
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(hike.getAbsolutePath(), VideoFileInfo.getInstance(player).getCurPlayingPath());
        assertTrue(VideoSchemeType.getInstance().isSLink());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
