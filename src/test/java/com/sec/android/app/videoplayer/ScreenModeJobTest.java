/*
 * Opens a one-minute clip in the player, taps the fit-to-screen button once, and checks that the
 * screen mode moved one step on. The new mode must show both in the live settings object and in
 * the stored "screen_mode" preference.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;

import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.db.SharedPreference;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fit-to-screen button steps through the screen modes and the player keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class ScreenModeJobTest extends PlayerTestHost {

    @Test
    public void fitToScreenButtonStepsThroughTheModes() {
        File file = clip("clip.mp4", 60000);
        MoviePlayer player = start(view(uriOf(file), "video/mp4")).get();
        VideoSettingInfo settings = VideoSettingInfo.get(player);
        // The mode before the tap is read from the same settings object that is checked
        // afterwards.
        int before = settings.getScreenMode();

        PlayerControlsJobTest.tap(player.findViewById(R.id.fit_to_src_btn));
        run(1);

        // The expected value wraps over four modes: with before at 3, one tap gives (3 + 1) % 4 =
        // 0.
        assertEquals((before + 1) % 4, settings.getScreenMode());
        // The default of -1 lies outside 0..3, so it can never equal the expected mode.
        assertEquals((before + 1) % 4, SharedPreference.getInstance(player).loadIntKey("screen_mode", -1));
    }
}
