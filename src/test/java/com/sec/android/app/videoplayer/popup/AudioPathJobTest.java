/*
 * Opens a video, picks the listen-via-Bluetooth menu item and checks what is launched. No headset
 * is connected, so the player starts the system Bluetooth device picker. The menu helper also
 * requires the item to be visible.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu moves the sound to a Bluetooth headset, which the user picks when none is on. */
@RunWith(RobolectricTestRunner.class)
public class AudioPathJobTest extends PlayerPopupTestHost {
    @Test
    public void listenViaBluetoothWithNoHeadsetOpensTheDevicePicker() throws Exception {
        MoviePlayer player = play(dir.newFile("Song.mp4"));

        menu(player, R.id.menu_listen_via_bluetooth);

        // getNextStartedActivity returns the intent the menu item started; its action must be the
        // device picker's launch action.
        Intent picker = shadowOf(player).getNextStartedActivity();
        assertEquals("android.bluetooth.devicepicker.action.LAUNCH", picker.getAction());
    }
}
