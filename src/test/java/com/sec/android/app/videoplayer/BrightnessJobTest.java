package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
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

/** Job 20: the brightness row of the player's settings sets the screen brightness; the volume button's bar sets the volume. */
@RunWith(RobolectricTestRunner.class)
public class BrightnessJobTest extends PlayerTestHost {

    @Test
    public void draggingTheBrightnessBarSetsTheBrightness() throws Exception {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

        chooseMenuItem(player, R.id.menu_settings);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = (ListView) PlayerOptionsJobTest.findList(settings.getWindow().getDecorView());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (player.getString(R.string.bright).equals(title.getText().toString())) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        run(1);
        Dialog popup = ShadowDialog.getLatestDialog();
        SeekBar bar = popup.findViewById(R.id.videocontroller_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
        run(1);
        int setting = Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 120, true);
        run(1);

        assertEquals(setting + 40, Settings.System.getInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void theVolumeButtonsBarSetsTheVolume() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        PlayerControlsJobTest.tap(player.findViewById(R.id.volume_btn));
        VideoTitleController title = player.mTitleController;
        assertTrue(title.mPopupVolBar.isShowing());
        SeekBar bar = title.mPopupVolBar.getContentView().findViewById(R.id.vol_seekbar_popup);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 9, true);

        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(title.mPopupVolBar.isShowing());
    }
}
