/*
 * Checks two ways of passing the playing video on. In the first, a QuickConnectManager subclass is
 * installed as the activity's quickconnect system service to capture the listener the player
 * registers; firing its item selection must start an sconnect START intent carrying the video. In
 * the second, the SLink send menu item must hand the playing item to the chooser. The bezel is put
 * on the activity's base context before setup runs, so it is in place for the whole lifecycle.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.quickconnect.QuickConnectManager;
import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.slink.SLink;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** The side bezel's Quick Connect and the menu's Samsung Link send hand the video on. */
@RunWith(RobolectricTestRunner.class)
public class SendToOtherDevicesJobTest extends PlayerPopupTestHost {
    /** A phone with the side bezel: it keeps the listener the player registers. */
    static class Bezel extends QuickConnectManager {
        /**
         * Holds the last listener registered, since a later registration overwrites it. It stays
         * null if the player never registers one.
         */
        QuickConnectListener listener;

        @Override
        public synchronized void registerListener(QuickConnectListener l) {
            // Calling super first leaves the base class's handling in place. The field only keeps
            // a reference for the test to call.
            super.registerListener(l);
            listener = l;
        }
    }

    @Test
    public void quickConnectHandsThePlayingVideoToSConnect() throws Exception {
        Uri video = Host.addVideo(ShareDrmVideoJobTest.minute(dir.newFile("Picnic.mp4")));
        // Binding and permissions are prepared before the controller's setup, so the activity's
        // creation runs with them in place.
        Host.bindOwnServices();
        Host.grantPermissions();
        Bezel bezel = new Bezel();
        ActivityController<MoviePlayer> controller = Robolectric.buildActivity(MoviePlayer.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4"));
        // get() returns the activity before any lifecycle call. That lets the quickconnect service
        // on its base context be replaced before setup runs onCreate and the rest.
        MoviePlayer player = controller.get();
        ((ShadowContextImpl) Shadow.extract(player.getBaseContext())).setSystemService("quickconnect", bezel);
        // close() in finally tears the activity down even when an assert fails, so it doesn't
        // outlive the test.
        try {
            controller.setup();
            idle();

            // Acts as the user picking the bezel item. This throws NullPointerException if the
            // player never registered a listener.
            bezel.listener.onItemSelected();

            Intent start = shadowOf(player).getNextStartedActivity();
            assertEquals("com.samsung.android.sconnect.START", start.getAction());
            // EXTRA_STREAM must hold exactly one Uri: the content Uri of the video that was
            // played.
            assertEquals(Collections.singletonList(video), start.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        } finally {
            controller.close();
        }
    }

    @Test
    public void slinkSendHandsThePlayingItemToTheChooser() throws Exception {
        Uri hike = Host.addVideo(ShareDrmVideoJobTest.minute(dir.newFile("Hike.mp4")));
        // The Uri list holds only the item being played.
        MoviePlayer player = start(new Intent("com.samsung.intent.action.START_SLINK_PLAYBACK")
                .setDataAndType(hike, "video/mp4")
                .putStringArrayListExtra(SLink.EXTRA_URI_LIST, new ArrayList<>(Arrays.asList(hike.toString()))));
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        menu(player, R.id.menu_sendto_another);

        assertChooserSends(player, hike);
    }
}
