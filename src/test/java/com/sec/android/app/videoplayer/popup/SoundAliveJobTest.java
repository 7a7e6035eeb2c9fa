package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: Settings > SoundAlive lists the effects the output allows and sets the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class SoundAliveJobTest extends PlayerPopupTestHost {
    @Test
    public void onTheSpeakerVoiceCanBeChosen() throws Exception {
        MoviePlayer player = play(dir.newFile("Talk.mp4"));

        menu(player, R.id.menu_settings);
        ListView settings = (ListView) shadowOf(latestAlert()).getView();
        List<String> settingRows = rows(settings.getAdapter(), settings);
        int soundAlive = -1;
        for (int i = 0; i < settingRows.size(); i++) {
            if (settingRows.get(i).startsWith(player.getString(R.string.sound_alive))) {
                soundAlive = i;
            }
        }
        settings.performItemClick(settings.getAdapter().getView(soundAlive, null, settings), soundAlive, soundAlive);
        idle();

        AlertDialog effects = latestAlert();
        ListView list = effects.getListView();
        assertEquals(Arrays.asList(player.getString(R.string.normal), player.getString(R.string.voice)),
                rows(list.getAdapter(), list));
        shadowOf(effects).clickOnItem(1);
        idle();

        assertEquals(11, VideoSettingInfo.get(player).getSAEffectMode());
    }
}
