package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import com.android.internal.view.menu.MenuBuilder;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: locking the player keeps its controls and menu away and tells other apps it is locked. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobTest extends PlayerTestHost {

    @Test
    public void lockingHidesTheMenuAndAnnouncesTheLock() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();

        LocalBroadcastManager.getInstance(player).sendBroadcast(new Intent("videoplayer.set.lock"));
        run(1);

        assertTrue(VideoLockCtrl.getLockState());
        assertFalse(player.onPrepareOptionsMenu(new MenuBuilder(player)));
        assertTrue(lastSent("com.sec.android.app.videoplayer.PLAYER_LOCK").getBooleanExtra("isLocked", false));
    }
}
