/*
 * A playing local clip receives the broadcasts the platform sends for media keys and for Bluetooth
 * A2DP state changes, and the shared playback service's playing flag is checked after each one.
 * Both tests start the player through the host, which resets process state before each test and
 * closes the players after it. Every broadcast is pinned to the app's package and followed by one
 * second of main-looper time, so the receivers run before the assertion.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothA2dp;
import android.content.Intent;
import android.view.KeyEvent;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Headset and Bluetooth media buttons play and pause; a Bluetooth headset going away pauses. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonsJobTest extends PlayerTestHost {

    /**
     * Setting the package limits delivery to the app's own receivers. run(1) then advances the
     * main looper by one second so the receiver and any work it posts complete.
     */
    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        run(1);
    }

    @Test
    public void playPauseButtonAndHeadsetDisconnectDriveThePlayer() {
        File file = clip("clip.mp4", 60000);
        start(view(uriOf(file), "video/mp4"));
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        Intent playPause = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));

        // The clip is already playing after start, so the first toggle must pause it and the
        // second must resume it.
        send(playPause);
        assertFalse(service.isPlaying());
        send(playPause);
        assertTrue(service.isPlaying());

        // A drop from PLAYING to DISCONNECTED must pause playback. The second test covers the drop
        // from CONNECTED.
        send(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE, BluetoothA2dp.STATE_PLAYING)
                .putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED));
        assertFalse(service.isPlaying());
    }

    @Test
    public void bluetoothHeadsetDisconnectPausesThePlayer() {
        start(view(uriOf(clip("clip.mp4", 60000)), "video/mp4"));
        assertTrue(VideoServiceUtil.getInstance().isPlaying());

        send(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE, BluetoothA2dp.STATE_CONNECTED)
                .putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED));
        assertFalse(VideoServiceUtil.getInstance().isPlaying());
    }
}
