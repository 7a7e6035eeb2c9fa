/*
 * Checks the player's lock through Power presses on a playing clip: locked, VideoLockCtrl reports
 * the lock, the options menu is refused, a PLAYER_LOCK broadcast carries isLocked true, and Space
 * leaves playback running. A second Power press clears all of this, and Space pauses again.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.android.internal.view.menu.MenuBuilder;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A short press of Power locks the player, keeping keys, its controls and menu away and
 * telling other apps it is locked; another press unlocks it, and keys act again.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobTest extends PlayerTestHost {

    @Test
    public void powerLocksAndUnlocksThePlayer() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoServiceUtil service = VideoServiceUtil.getInstance();

        press(player, KeyEvent.KEYCODE_POWER);
        assertTrue(VideoLockCtrl.getLockState());
        // False from onPrepareOptionsMenu means the menu is not shown while locked.
        assertFalse(player.onPrepareOptionsMenu(new MenuBuilder(player)));
        // The default of false makes a missing extra fail the check.
        assertTrue(lastSent("com.sec.android.app.videoplayer.PLAYER_LOCK").getBooleanExtra("isLocked", false));
        press(player, KeyEvent.KEYCODE_SPACE);
        // Still playing: the lock swallowed the Space key.
        assertTrue(service.isPlaying());

        press(player, KeyEvent.KEYCODE_POWER);
        assertFalse(VideoLockCtrl.getLockState());
        // The default of true makes a missing extra fail here as well.
        assertFalse(lastSent("com.sec.android.app.videoplayer.PLAYER_LOCK").getBooleanExtra("isLocked", true));
        press(player, KeyEvent.KEYCODE_SPACE);
        // Space acts again, pausing playback.
        assertFalse(service.isPlaying());
    }
}
