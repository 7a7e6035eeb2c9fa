package com.sec.android.app.videoplayer.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/** Job 28: the player hands its video to the popup player. */
@RunWith(RobolectricTestRunner.class)
public class SwitchToPopupPlayerJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The window's surfaces come up, as the phone creates them once the window shows. */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void popupMenuItemStartsThePopupPlayerOnTheSameFileAndPosition() throws Exception {
        Host.bindOwnServices();
        Host.grantPermissions();
        File file = new File(app.getFilesDir(), "Trip.mp4");
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("duration", 60000L);
        values.put("width", 640);
        values.put("height", 360);
        Uri uri = Host.addVideo(values);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        MoviePlayer player = Robolectric.buildActivity(MoviePlayer.class, view).setup().get();
        createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
        int position = VideoServiceUtil.getInstance().getCurrentPosition();

        shadowOf(player).clickMenuItem(R.id.menu_popup_play);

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
