/*
 * Launches the player the way a locked phone's gallery would: a SECURE_LOCK intent carries the
 * first clip as its data and both clips as a stream list. The test checks that the manifest maps
 * that intent to the translucent player. It also checks that the window sets the flag to show over
 * the lock screen, that the scheme state records the secure-lock gallery, that the play list keeps
 * both clips in order, that the first clip is current, and that playback started.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;
import com.sec.android.app.videoplayer.activity.MoviePlayerTranslucentStyle;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery of a locked phone plays its videos over the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class SecureLockJobTest extends PlayerTestHost {

    @Test
    public void playsOverTheLockScreenWithTheGivenVideos() {
        Uri first = uriOf(clip("a.mp4", 60000));
        Uri second = uriOf(clip("b.mp4", 60000));
        // the gallery's launch, resolved through the manifest
        Intent intent = new Intent("android.intent.action.SECURE_LOCK")
                .setDataAndType(first, "video/mp4")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(first, second)));
        // Resolving through the package manager proves that the manifest maps this action and type
        // to the translucent player, instead of assuming it.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MoviePlayerTranslucentStyle.class.getName(), info.activityInfo.name);
        // Pins the intent to the resolved component, so the start below uses exactly the activity
        // that the manifest chose.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        MoviePlayerTranslucentStyle player = start(MoviePlayerTranslucentStyle.class, intent).get();

        // The AND isolates this one flag among the window's other flags; a nonzero result means it
        // is set.
        assertTrue((player.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue(VideoSchemeType.getInstance().isFromGallerySecureLock());
        // The play list must hold both stream URIs in the order given, while the current video
        // below is the data URI.
        assertEquals(Arrays.asList(first, second), VideoPlayListUtil.getInstance().getUriArray());
        assertEquals(first, VideoFileInfo.getInstance(player).getVideoUri());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
