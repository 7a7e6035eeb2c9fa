/*
 * Drives a started MoviePlayer through Robolectric to check the two setting bars behind its
 * controls: the brightness popup, reached from the settings menu, and the volume popup, opened
 * from the volume button. The brightness test reads Settings.System after each drag and button,
 * and expects OK to keep the dragged value and Cancel to leave it. openBrightness is the shared
 * path into the popup: it opens the settings list, taps the row titled with the brightness string,
 * and returns the newest dialog. The volume test reads the music stream's level back from
 * AudioManager.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The brightness row of the player's settings sets the screen brightness; the volume button's bar sets the volume. */
@RunWith(RobolectricTestRunner.class)
public class BrightnessJobTest extends PlayerTestHost {

    @Test
    public void draggingTheBrightnessBarSetsTheBrightness() throws Exception {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        // Mode 0 is manual brightness, so the popup works on the SCREEN_BRIGHTNESS value rather
        // than an automatic level.
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

        AlertDialog popup = openBrightness(player);
        PlayerControlsJobTest.drag(popup.findViewById(R.id.videocontroller_progress), 0.9f);
        run(1);
        int dragged = Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        // 180 sits well above the starting 128, so only a real move toward the bar's high end
        // passes.
        assertTrue("at " + dragged, dragged > 180); // from the host's 128
        Host.tap(popup.getButton(AlertDialog.BUTTON_POSITIVE));
        run(1);
        // Tapping OK must leave the dragged value in place rather than restore the earlier one.
        assertEquals(dragged, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        popup = openBrightness(player);
        PlayerControlsJobTest.drag(popup.findViewById(R.id.videocontroller_progress), 0.5f);
        run(1);
        Host.tap(popup.getButton(AlertDialog.BUTTON_NEGATIVE));
        run(1);
        // After a drag to the middle and Cancel, the setting must equal the value OK kept before.
        assertEquals(dragged, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    /** A power key release that the system cancels, flagged from the system as such keys are. */
    @Test
    public void aCanceledPowerKeyLeavesTheBrightnessPopupOpen() {
        MoviePlayer player = start(view(uriOf(clip("clip.mp4", 60000)), "video/mp4")).get();
        AlertDialog popup = openBrightness(player);
        long t = SystemClock.uptimeMillis();
        // Device id -1 is the virtual keyboard's id, and FLAG_CANCELED marks a release the system
        // withdrew, unlike a plain Power press.
        popup.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER, 0, 0,
                -1, 0, KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_CANCELED));
        run(1);
        // The popup must ignore the canceled release and stay open.
        assertTrue(popup.isShowing());
    }

    /** The user chooses Brightness among the player's settings. */
    private static AlertDialog openBrightness(MoviePlayer player) {
        chooseMenuItem(player, R.id.menu_settings);
        ListView rows = PlayerOptionsJobTest.findList(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        // Every row whose title matches is tapped, with no break; if none matches, nothing is
        // tapped and the latest dialog is returned as it stands.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (player.getString(R.string.bright).equals(title.getText().toString())) {
                Host.tap(rows.getChildAt(i));
            }
        }
        // Lets posted work run so that the brightness popup is showing before it is fetched.
        run(1);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theVolumeButtonsBarSetsTheVolume() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Starting from a known level of 5 keeps the result independent of the default volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        tapOnScreen(player, player.findViewById(R.id.volume_btn));
        VideoTitleController title = player.mTitleController;
        assertTrue(title.mPopupVolBar.isShowing());
        View popup = title.mPopupVolBar.getContentView();
        SeekBar bar = popup.findViewById(R.id.vol_seekbar_popup);
        PlayerControlsJobTest.drag(bar, 0.8f);
        run(1);

        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume follows the bar's position rounded: with a maximum of 15, for example, 0.8
        // gives 12.
        assertEquals(Math.round(0.8f * bar.getMax()), volume);
        assertEquals(String.valueOf(volume), ((TextView) popup.findViewById(R.id.vol_text_popup)).getText().toString());
        // Dragging must not close the popup.
        assertTrue(title.mPopupVolBar.isShowing());
    }
}
