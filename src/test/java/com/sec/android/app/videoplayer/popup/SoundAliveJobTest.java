/*
 * Opens the settings dialog from the options menu, finds the row that begins with the sound_alive
 * label, and clicks it to open the effect list. On the speaker the list holds exactly Normal and
 * Voice, and picking row 1 stores the voice preset in VideoSettingInfo. With a wired headset
 * reported on, opening the effect list pauses playback and the negative button resumes it. Both
 * states are read from the VideoServiceUtil singleton.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings > SoundAlive lists the effects the output allows and sets the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class SoundAliveJobTest extends PlayerPopupTestHost {
    @Test
    public void onTheSpeakerVoiceCanBeChosen() throws Exception {
        MoviePlayer player = play(dir.newFile("Talk.mp4"));

        menu(player, R.id.menu_settings);
        ListView settings = (ListView) shadowOf(latestAlert()).getView();
        List<String> settingRows = rows(settings.getAdapter(), settings);
        // Rows are matched by prefix, since a row can carry more text after its label. When
        // several rows match, the loop keeps the last matching index.
        int soundAlive = -1;
        for (int i = 0; i < settingRows.size(); i++) {
            if (settingRows.get(i).startsWith(player.getString(R.string.sound_alive))) {
                soundAlive = i;
            }
        }
        // performItemClick needs a view for the row, so one is built from the adapter. The
        // position and the id are both the row index.
        settings.performItemClick(settings.getAdapter().getView(soundAlive, null, settings), soundAlive, soundAlive);
        idle();

        AlertDialog effects = latestAlert();
        ListView list = effects.getListView();
        // The list must hold exactly two effects in this order, so index 1, clicked below, is
        // Voice.
        assertEquals(Arrays.asList(player.getString(R.string.normal), player.getString(R.string.voice)),
                rows(list.getAdapter(), list));
        shadowOf(effects).clickOnItem(1);
        idle();

        // Choosing row 1 must store the voice preset as the effect mode.
        assertEquals(VideoAudioUtil.SOUNDALIVE_PRESET_VIDEO_VOICE, VideoSettingInfo.get(player).getSAEffectMode());
    }

    @Test
    public void withHeadphonesTheEffectsPausePlaybackUntilClosed() throws Exception {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setWiredHeadsetOn(true);
        Uri talk = Host.addVideo(ShareDrmVideoJobTest.minute(dir.newFile("Talk.mp4")));
        // The player is opened on the media-store Uri. Surfaces and three seconds of looper time
        // come before playing is asserted.
        MoviePlayer player = start(new Intent(Intent.ACTION_VIEW).setDataAndType(talk, "video/mp4"));
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        VideoServiceUtil service = VideoServiceUtil.getInstance();
        assertTrue(service.isPlaying());

        menu(player, R.id.menu_settings);
        ListView settings = (ListView) shadowOf(latestAlert()).getView();
        List<String> settingRows = rows(settings.getAdapter(), settings);
        // Unlike the first test, this clicks every row whose text starts with the label, not only
        // the last one.
        for (int i = 0; i < settingRows.size(); i++) {
            if (settingRows.get(i).startsWith(player.getString(R.string.sound_alive))) {
                settings.performItemClick(settings.getAdapter().getView(i, null, settings), i, i);
            }
        }
        idle();
        AlertDialog effects = latestAlert();
        assertTrue(effects.isShowing());
        // Opening the effects dialog by itself has paused playback.
        assertFalse(service.isPlaying());

        // The negative button closes the dialog, and playback runs again after the looper idles.
        effects.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(service.isPlaying());
    }
}
