/*
 * Installs a package with one activity in the shadow package manager and starts the player on one
 * clip with uri and filePath extras. It then presses Back twice. The first press must leave the
 * player running. The second must finish it and start that package's activity, identified by its
 * package and class name.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A video started from the library app returns to that app when Back leaves the player. */
@RunWith(RobolectricTestRunner.class)
public class BackToLibraryJobTest extends PlayerTestHost {

    @Test
    public void leavingAVideoOfTheLibraryReopensTheLibrary() {
        PackageInfo library = new PackageInfo();
        library.packageName = "com.samsung.everglades.video";
        ActivityInfo main = new ActivityInfo();
        main.packageName = library.packageName;
        main.name = "com.samsung.everglades.video.VideoMain";
        library.activities = new ActivityInfo[] {main};
        // Installing before start() makes the package known to every package manager lookup the
        // player makes during the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(library);
        File file = clip("clip.mp4", 60000);
        Intent fromList = new Intent(RuntimeEnvironment.getApplication(), MoviePlayer.class)
                .putExtra("uri", uriOf(file).toString())
                .putExtra("filePath", file.getAbsolutePath());
        MoviePlayer player = start(fromList).get();

        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFinishing()); // the first press only says a second one leaves
        press(player, KeyEvent.KEYCODE_BACK);

        assertTrue(player.isFinishing());
        // Takes the earliest started intent that has not yet been taken from the player's shadow.
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(new ComponentName(library.packageName, main.name), next.getComponent());
    }
}
