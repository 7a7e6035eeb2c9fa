package com.sec.android.app.videoplayer.miniapp;

import static com.sec.android.app.videoplayer.miniapp.PopupTestHost.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: the player hands its video to the popup player. */
@RunWith(RobolectricTestRunner.class)
public class SwitchToPopupPlayerJobTest extends PlayerTestHost {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void popupButtonStartsThePopupPlayerOnTheSameFileAndPosition() throws Exception {
        Host.bindOwnServices();
        Host.grantPermissions();
        File file = video(app.getFilesDir(), "Trip.mp4");
        Uri uri = Host.addVideo(file);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        MoviePlayer player = open(MoviePlayer.class, view).get();
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
        tapOnScreen(player, player.mMainVideoView); // the controls come up
        int position = VideoServiceUtil.getInstance().getCurrentPosition();

        tapOnScreen(player, player.findViewById(R.id.videoplayer_btn_app_in_app));

        Intent popup = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if ("com.samsung.action.MINI_MODE_SERVICE".equals(started.getAction())) {
                popup = started;
            }
        }
        assertEquals(MiniVideoPlayerService.class.getName(), popup.getComponent().getClassName());
        assertEquals(file.getPath(), popup.getStringExtra("filePath"));
        assertEquals(uri.toString(), popup.getStringExtra("uri"));
        assertEquals(position, popup.getIntExtra("resumePos", -1));
        assertTrue(player.isFinishing());
    }
}
