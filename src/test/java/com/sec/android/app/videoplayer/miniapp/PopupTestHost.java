package com.sec.android.app.videoplayer.miniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.type.SchemeType;

import java.io.File;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the popup player as the phone does, and plays the user's and the host's parts. */
final class PopupTestHost {
    private static MediaPlayer sDecoding;

    private PopupTestHost() {
    }

    /** A one-minute video in the folder, known to the media store and the decoder. */
    static File video(File folder, String name) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("duration", 60000L);
        values.put("width", 640);
        values.put("height", 360);
        Host.addVideo(values);
        return file;
    }

    /** The intent VUtils.openPopupPlayer sends for a video opened from the list, 5 s in. */
    static Intent fromPlayer(File video) {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent("com.samsung.action.MINI_MODE_SERVICE")
                .setComponent(new ComponentName(app, MiniVideoPlayerService.class))
                .putExtra("filePath", video.getPath()).putExtra("uri", Host.addVideo(video).toString())
                .putExtra("resumePos", 5000).putExtra("ListKey", SchemeType.SCHEME_VIDEO_LIST)
                .putExtra("videoWidth", 640).putExtra("videoHeight", 360)
                .putExtra("screenWidth", 1080).putExtra("screenHeight", 1920);
    }

    /** Starts the service as the phone does (the host's part); the decoder shows its first picture. */
    static MiniVideoPlayerService start(Intent intent) {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sDecoding = player);
        MiniVideoPlayerService service = Host.startService(MiniVideoPlayerService.class, intent);
        idle(100);
        rendered();
        return service;
    }

    /** The decoder shows the first picture of the video it was last given. */
    static void rendered() {
        shadowOf(sDecoding).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        idle(100);
    }

    static MiniVideoSurface surface(MiniVideoPlayerService service) {
        return (MiniVideoSurface) service.getMainView().findViewById(R.id.mini_surface_view);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A short touch at the view's corner. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A media key pressed and released, sent to the app as the phone sends it. */
    static void mediaKey(int keyCode, long holdMs) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        idle(holdMs);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
        idle(100);
    }
}
