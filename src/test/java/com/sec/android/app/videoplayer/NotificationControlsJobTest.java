package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 34: while the video plays on in the background, the notification's buttons control it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationControlsJobTest extends PlayerTestHost {

    @Test
    public void notificationShowsTheVideoAndItsButtonsDriveThePlayer() {
        Context app = RuntimeEnvironment.getApplication();
        File file = clip("holiday.mp4", 60000);
        start(view(uriOf(file), "video/mp4"));
        VideoServiceUtil service = VideoServiceUtil.getInstance();

        service.showNotification();
        run(1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(new ComponentName(app, MoviePlayer.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        app.sendBroadcast(new Intent("videoplayer.notification.playpause"));
        run(1);
        assertFalse(service.isPlaying());

        app.sendBroadcast(new Intent("videoplayer.notification.playpause"));
        run(1);
        assertTrue(service.isPlaying());
    }
}
