/*
 * Drives the player through its SLink start action and checks the path it ends up playing, that
 * VideoSchemeType reports SLink, and that the VideoServiceUtil singleton reports playing. One case
 * hands over a list of two local videos with the second one as the intent data. The other two
 * start a streamed ntcl item and check whether a configuration string is stored and
 * SCSCoreInitService started, with and without an account signed in through SAService. The checks
 * read shared state: the SLink and VideoSchemeType singletons, the application's record of started
 * services, and its private preferences.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.slink.SCSCoreInitService;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.solvalor.sa.aidl.SAService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Samsung Link hands the player its list and the item to play, and the player plays it. */
@RunWith(RobolectricTestRunner.class)
public class SLinkHandOverJobTest extends PlayerPopupTestHost {
    @Test
    public void slinkPlaysTheItemItHandsOver() throws Exception {
        // Both files are registered as one-minute rows. The list puts Beach first, so getting
        // Hike's path shows that the player plays the intent data rather than the head of the
        // list.
        Uri beach = Host.addVideo(ShareDrmVideoJobTest.minute(dir.newFile("Beach.mp4")));
        File hike = dir.newFile("Hike.mp4");
        Uri hikeUri = Host.addVideo(ShareDrmVideoJobTest.minute(hike));

        MoviePlayer player = start(new Intent("com.samsung.intent.action.START_SLINK_PLAYBACK")
                .setDataAndType(hikeUri, "video/mp4")
                .putStringArrayListExtra(SLink.EXTRA_URI_LIST,
                        new ArrayList<>(Arrays.asList(beach.toString(), hikeUri.toString()))));
        // Surfaces are created on the decor view. The main looper is then advanced three seconds
        // so posted and delayed work up to that point runs before the asserts.
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The content Uri of Hike resolves back to the absolute path of the file that was
        // registered for it.
        assertEquals(hike.getAbsolutePath(), VideoFileInfo.getInstance(player).getCurPlayingPath());
        assertTrue(VideoSchemeType.getInstance().isSLink());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }

    /** A streamed item, relayed by the SCS core: the SCS configuration is asked for before it plays. */
    private static MoviePlayer playStreamedItem() {
        // The item is a bare ntcl string Uri with no media-store row, so it is registered with
        // Host.decoder before the player starts.
        String item = "ntcl://device7/video/Hike.mp4";
        Host.decoder(60000, 640, 360, "video/mp4", item);
        MoviePlayer player = start(new Intent("com.samsung.intent.action.START_SLINK_PLAYBACK")
                .setDataAndType(Uri.parse(item), "video/mp4"));
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Both streamed tests depend on this assert. Their checks on the stored configuration and
        // the core service only mean something once the item goes through the SCS transport.
        assertTrue(SLink.getInstance().isScsTransportType());
        return player;
    }

    /**
     * Scans every service start the application has recorded, not just the next one, so an
     * unrelated earlier start can't hide the core's. Returns false when no recorded start names
     * SCSCoreInitService.
     */
    private static boolean coreStarted() {
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (SCSCoreInitService.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the stored configuration from the app's private preferences, using the given default
     * when the key was never written.
     */
    private static String storedConfig() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("P1SharedPreferences",
                Context.MODE_PRIVATE).getString("scs_config_string", "");
    }

    @Test
    public void withNoAccountSignedInTheStreamedItemPlaysWithoutTheScsConfiguration() {
        // Playback must still run even though no configuration was stored and the core service was
        // never started.
        playStreamedItem();

        assertEquals("", storedConfig());
        assertFalse(coreStarted());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }

    @Test
    public void theSignedInAccountsTokenConfiguresTheScsCoreAndTheWaitingItemPlays() {
        // All six keys of the account bundle reappear in the stored string in this same order, as
        // key=value pairs joined by ampersands.
        Bundle account = new Bundle();
        account.putString("access_token", "token7");
        account.putString("user_id", "u7");
        account.putString("mcc", "450");
        account.putString("cc", "KR");
        account.putString("login_id", "kim@example.com");
        account.putString("login_id_type", "email");
        SAService.signIn(account);
        // Signing out in finally keeps the account from leaking into later tests even if an assert
        // inside playStreamedItem fails. The asserts below read state written during playback, so
        // they still hold after sign-out.
        try {
            playStreamedItem();
        } finally {
            SAService.signOut();
        }

        assertEquals("access_token=token7&user_id=u7&mcc=450&cc=KR&login_id=kim@example.com&login_id_type=email",
                storedConfig());
        assertTrue(coreStarted());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
    }
}
