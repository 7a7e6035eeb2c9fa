package com.sec.android.app.videoplayer.popup;

import static com.sec.android.app.videoplayer.popup.PlayerTestHost.idle;
import static com.sec.android.app.videoplayer.popup.PlayerTestHost.play;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRouter;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: the menu moves the sound to the phone, or to a Bluetooth headset picked by the user. */
@RunWith(RobolectricTestRunner.class)
public class AudioPathJobTest {
    @After
    public void leave() {
        PlayerTestHost.leave();
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void listenViaDeviceTakesTheSoundBackFromTheHeadset() throws Exception {
        MoviePlayer player = play(dir.newFile("Song.mp4"));
        MediaRouter router = (MediaRouter) player.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        shadowOf(router).addBluetoothRoute();
        router.selectRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO, router.getRouteAt(router.getRouteCount() - 1));

        shadowOf(player).clickMenuItem(R.id.menu_listen_via_device);
        idle();

        assertEquals(router.getDefaultRoute(), router.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_AUDIO));
    }

    @Test
    public void listenViaBluetoothWithNoHeadsetOpensTheDevicePicker() throws Exception {
        MoviePlayer player = play(dir.newFile("Song.mp4"));

        shadowOf(player).clickMenuItem(R.id.menu_listen_via_bluetooth);

        Intent picker = shadowOf(player).getNextStartedActivity();
        assertEquals("android.bluetooth.devicepicker.action.LAUNCH", picker.getAction());
    }
}
