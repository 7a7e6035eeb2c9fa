/*
 * DrmAgent shadows DrmManagerClient: any path in its static set is handled, and rights are valid
 * only for playing. Beam shadows NfcAdapter to capture the beam-URI callback the player sets. The
 * test registers a protected video, enables NFC and plays it. It then checks that the options menu
 * hides Share, that the beam callback returns null and raises the DRM alert, and that no activity
 * starts. Both shadows keep static state, which leavePlayer resets after each test. Other test
 * classes reuse the shadows and minute().
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.Menu;

import com.android.internal.view.menu.MenuBuilder;
import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * A DRM file can't be shared: the menu doesn't offer Share for it, and touching another
 * phone to beam it shows the 'unable to share' popup and hands over nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareDrmVideoJobTest.DrmAgent.class, ShareDrmVideoJobTest.Beam.class})
public class ShareDrmVideoJobTest extends PlayerPopupTestHost {
    /** The phone's DRM agent: it handles the files listed, which may be played but not passed on. */
    @Implements(DrmManagerClient.class)
    public static class DrmAgent {
        /**
         * Holds absolute paths the agent claims. It is static so a test can fill it before the
         * player queries the client, and it is cleared after each test.
         */
        static final Set<String> PROTECTED = new HashSet<>();

        @Implementation
        protected boolean canHandle(String path, String mimeType) {
            // The MIME type is ignored; only an exact match of the path string counts.
            return PROTECTED.contains(path);
        }

        @Implementation
        protected int checkRightsStatus(String path, int action) {
            // The result depends only on the action: PLAY is valid, and every other action is
            // invalid, whatever the path.
            return action == DrmStore.Action.PLAY ? DrmStore.RightsStatus.RIGHTS_VALID
                    : DrmStore.RightsStatus.RIGHTS_INVALID;
        }

        @Implementation
        protected ContentValues getConstraints(String path, int action) {
            // Returns an empty set of constraints for every path and action.
            return new ContentValues();
        }
    }

    /** A phone with NFC and Android Beam: the adapter asks the app's callback for the files to beam. */
    @Implements(NfcAdapter.class)
    public static class Beam extends ShadowNfcAdapter {
        /**
         * Holds the most recent callback the player passed to setBeamPushUrisCallback; the
         * activity argument is dropped. Tests call the callback directly when they need it. It is
         * null until the player sets it and is reset after each test.
         */
        static NfcAdapter.CreateBeamUrisCallback files;

        @Implementation
        protected void setBeamPushUrisCallback(NfcAdapter.CreateBeamUrisCallback callback, Activity activity) {
            files = callback;
        }
    }

    @After
    @Override
    public void leavePlayer() {
        // Parent teardown runs first. Then the DRM client kept by the VideoDRMUtil singleton is
        // removed, and the static shadow state is reset so no protected path or callback carries
        // into the next test.
        super.leavePlayer();
        VideoDRMUtil.getInstance(RuntimeEnvironment.getApplication()).removeDrmMgrClient();
        DrmAgent.PROTECTED.clear();
        Beam.files = null;
    }

    /** The media store's row of a video a minute long. */
    static ContentValues minute(File video) {
        // Only _data and duration are set. A duration of 60000L milliseconds is one minute.
        ContentValues values = new ContentValues();
        values.put("_data", video.getAbsolutePath());
        values.put("duration", 60000L);
        return values;
    }

    @Test
    public void aDrmVideoIsNotOfferedToShareAndBeamShowsItCantBeShared() throws Exception {
        File video = dir.newFile("Concert.wmv");
        DrmAgent.PROTECTED.add(video.getAbsolutePath());
        Host.addVideo(minute(video));
        // NFC is reported as present before the player starts. The Beam.files call below needs the
        // player to have registered its callback by then.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        MoviePlayer player = play(video);
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The menu is created and then prepared, the order the framework uses, so any visibility
        // set during preparation is in effect when read.
        Menu menu = new MenuBuilder(player);
        player.onCreateOptionsMenu(menu);
        player.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_share).isVisible());

        // A null result means nothing is beamed. idle() runs before the message is read so any
        // alert the callback queued is shown.
        assertNull(Beam.files.createBeamUris(null));
        idle();
        assertEquals(player.getString(R.string.IDS_NFC_POP_DRM_HDIGITAL_RIGHTS_MANAGEMENT_PROTECTED_FILES_CANNOT_BE_SHARED),
                shadowOf(latestAlert()).getMessage());
        // No activity was started to send the protected file anywhere.
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
