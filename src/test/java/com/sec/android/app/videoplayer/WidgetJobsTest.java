/*
 * Before each test, seeds a last-played video: a media-store row with title, duration and resume
 * position, plus the lastPlayedItem preference pointing at it. The regular widget's update service
 * must fill in the title, the times and the progress, and tapping the widget must start the player
 * at that path, flagged as coming from the widget. The magazine widget must show the same on
 * creation and, after the last-played item changes, redraw with the new title when its provider
 * gets the rotation call.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sec.android.app.videoplayer.appwidget.VideoWidget;
import com.sec.android.app.videoplayer.appwidget.VideoWidgetMagazine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widgets show the last played video and resume it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest extends PlayerTestHost {
    /**
     * The path is only stored in the media-store row and the preference; no file is written there.
     */
    private static final String PATH = "/sdcard/Movies/trip.mp4";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    @Before
    public void tripWasPlayedLast() {
        lastPlayed(PATH, "Trip");
    }

    private void lastPlayed(String path, String title) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", title);
        // These numbers give every expected value below: 30000 ms shows as 00:00:30, 120000 ms as
        // 00:02:00, and 30000 out of 120000 is a quarter, a progress of 25.
        values.put("duration", 120000L);
        values.put("resumePos", 30000L);
        Host.addVideo(values);
        // commit writes synchronously, so the preference is in place before any widget reads it.
        app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("lastPlayedItem", path).commit();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private void update() {
        app.sendBroadcast(new Intent("videowidget.update"));
        // Idling the main looper delivers the broadcast to its receivers before the test reads the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void widgetShowsAndResumesTheLastPlayedVideo() {
        int id = shadowOf(widgets).createWidget(VideoWidget.class, R.layout.videowidget_layout_initial);
        // Clears the services recorded so far, so the next one read comes from this update.
        shadowOf(app).clearStartedServices();
        update();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VideoWidget.UpdateService.class.getName(), start.getComponent().getClassName());
        // The shadow only records start requests, so the update service is built and started by
        // hand here to run its work.
        Robolectric.buildService(VideoWidget.UpdateService.class, start).create().startCommand(0, 1);

        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("Trip", text(widget, R.id.videowidget_filename));
        assertEquals("00:00:30", text(widget, R.id.videowidget_remain));
        assertEquals(" / 00:02:00", text(widget, R.id.videowidget_duration));
        // 25 is 30000 * 100 / 120000.
        assertEquals(25, ((ProgressBar) widget.findViewById(R.id.videowidget_progressbar)).getProgress());

        // The click fires the widget's pending intent, which the shadow records as a started
        // activity.
        widget.findViewById(R.id.videowidget_2x1_def).performClick();
        Intent resume = shadowOf(app).getNextStartedActivity();
        assertEquals("com.sec.android.app.videoplayer.activity.MoviePlayer", resume.getComponent().getClassName());
        assertEquals(PATH, resume.getStringExtra("filePath"));
        assertTrue(resume.getBooleanExtra("isFromWidget", false));
    }

    @Test
    public void magazineWidgetShowsTheLastPlayedVideoAndRebuildsOnRotation() {
        // The widget is created with its no-videos layout; the checks below show that creation
        // already filled in the last-played video.
        int id = shadowOf(widgets).createWidget(VideoWidgetMagazine.class, R.layout.videowidget_magazine_layout_novideos);
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals("Trip", text(widget, R.id.videowidget_filename));
        assertEquals("00:02:00", text(widget, R.id.videowidget_duration));
        assertEquals(25, ((ProgressBar) widget.findViewById(R.id.videowidget_progressbar)).getProgress());

        // Switches the last-played video, so the rotation below must redraw with the new title.
        lastPlayed("/sdcard/Movies/party.mp4", "Party");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, VideoWidgetMagazine.class);
        // Registers the provider info for this widget id, naming the magazine provider.
        shadowOf(widgets).putWidgetInfo(id, info);
        Bundle extras = new Bundle();
        extras.putInt("extra_widget_id", id);
        // The provider is called by method name, with the widget id under "extra_widget_id"; its
        // result bundle answers under a key that repeats the method name.
        Bundle result = app.getContentResolver().call(
                Uri.parse("content://com.sec.android.app.videoplayer.appwidget.VideoWidgetMagazineProvider"),
                "magazineWidgetRotation()", null, extras);
        assertTrue(result.getBoolean("return magazineWidgetRotation()"));
        // The view is read again after the call, so the new title shows that the widget was
        // rebuilt.
        assertEquals("Party", text(shadowOf(widgets).getViewFor(id), R.id.videowidget_filename));
    }
}
