/*
 * Checks two automatic pauses during playback, each triggered by a system broadcast sent through
 * the test application and followed by run(1). A noisy-audio broadcast must leave the service
 * paused. A discharging battery report must pause playback and show the low-battery dialog, and a
 * charging report at the same level must then resume playback.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Unplugging the headset (audio becoming noisy) or an empty battery pauses the video. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticPauseJobTest extends PlayerTestHost {

    @Test
    public void audioBecomingNoisyPausesPlayback() {
        File file = clip("clip.mp4", 60000);
        start(view(uriOf(file), "video/mp4"));
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        assertTrue(service.isPlaying());

        // The asserts follow run(1), so the pause has to take effect within that step.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        run(1);

        assertFalse(service.isPlaying());
        // isPlaying is also false after a stop, so the state check is what tells a pause from a
        // stop.
        assertEquals(VideoServiceUtil.PLAYER_PAUSE, service.getPlayerState());
    }

    @Test
    public void anEmptyBatteryPausesUntilTheChargerIsPlugged() {
        File file = clip("clip.mp4", 60000);
        start(view(uriOf(file), "video/mp4"));
        VideoServiceUtil service = VideoServiceUtil.getInstance();

        // Sent sticky, so a receiver that registers later still gets this battery state; level 1
        // on scale 100 is 1 percent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        run(1);
        assertFalse(service.isPlaying());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // Comparing the text with the resource string shows that the dialog is the low-battery
        // warning and not some other dialog.
        assertEquals(warning.getContext().getString(R.string.lowbattery_info),
                Shadows.shadowOf(warning).getMessage().toString());

        // Only the status differs from the first broadcast, so the switch to charging is what
        // resumes playback.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        run(1);
        assertTrue(service.isPlaying());
    }
}
