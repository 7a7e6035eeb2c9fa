/*
 * A clip plays and its output is switched to a simulated TV through the device dialog. The player
 * is then left as the Home key leaves it, and the test checks that exactly one notification
 * appears. Its content intent reopens MoviePlayer, its panel shows the file name without the
 * extension, and its play/pause broadcast toggles the TV player's state. The TV is registered with
 * the device finder before the player starts so that the device list contains it. The @After
 * method returns playback to the phone and removes the TV so that later tests start without it.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.samsung.android.allshare.DeviceFinder;
import com.samsung.android.allshare.media.AVPlayer;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user leaves the player while the video plays on a TV; the notification shows it and
 * its buttons control it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationControlsJobTest extends PlayerTestHost {
    /**
     * The arguments are an id, a display name and a network interface name.
     */
    private final AVPlayer tv = new AVPlayer("uuid:tv-1", "Living room TV", "wlan0");

    @After
    public void tvOutOfReach() {
        backToThePhone(tv);
    }

    @Test
    public void leavingWhileTheTvPlaysShowsTheNotificationWhoseButtonsDriveIt() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceFinder.addDevice(tv);
        File file = clip("holiday.mp4", 60000);
        ActivityController<MoviePlayer> controller = start(view(uriOf(file), "video/mp4"));
        MoviePlayer player = controller.get();
        // Tapping the display-change button opens a dialog whose device_list the next lines read.
        tapOnScreen(player, player.findViewById(R.id.display_change_button));
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.device_list);
        // The row at position 1, the second one, is clicked; the test relies on the TV appearing
        // there.
        devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
        run(1);
        IAsfUtil tvPlayer = IAsfUtil.getInstance();
        assertEquals(IAsfUtil.PLAYER_STATE_PLAY, tvPlayer.getPlayerState());

        // userLeaving, then pause, then stop reproduces the Home key's lifecycle; the notification
        // is expected only after this sequence while the TV keeps playing.
        controller.userLeaving().pause().stop(); // the Home key
        run(1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(new ComponentName(app, MoviePlayer.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
        // Inflating the RemoteViews into a throwaway parent lets the test read the title text the
        // user would see.
        View panel = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("holiday", ((TextView) panel.findViewById(R.id.quick_panel_title)).getText().toString());

        // The broadcast carries no package, so any receiver registered for the action sees it. The
        // two sends check the toggle in both directions.
        app.sendBroadcast(new Intent("videoplayer.notification.playpause"));
        run(1);
        assertEquals(IAsfUtil.PLAYER_STATE_PAUSE, tvPlayer.getPlayerState());

        app.sendBroadcast(new Intent("videoplayer.notification.playpause"));
        run(1);
        assertEquals(IAsfUtil.PLAYER_STATE_PLAY, tvPlayer.getPlayerState());
    }
}
