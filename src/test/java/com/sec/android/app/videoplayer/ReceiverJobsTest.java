/*
 * Sends broadcasts that reach the app's receivers through the manifest and checks what they
 * change. The effects are shared preferences in P1SharedPreferences, static logging flags, and
 * reply broadcasts read back from the application shadow. Every broadcast goes through
 * broadcast(), which idles the main looper so receivers have run before any assertion. Two tests
 * drive services built with Robolectric. One is the streaming-core start service, whose
 * MediaPlayer data source a create listener captures. The other is the transcode service, which
 * the test polls until it stops itself.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.GateConfig;

import java.util.ArrayList;
import java.util.List;

import com.sec.android.app.videoplayer.slink.SCSCoreInitService;
import com.sec.android.app.videoplayer.videowall.TranscodeReceiver;
import com.sec.android.app.videoplayer.videowall.TranscodeService;
import com.solvalor.sa.aidl.SACallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The app's receivers and its play-state reply: each gets its broadcast through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest extends PlayerTestHost {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper delivers the broadcast to its receivers before the caller goes on to
     * assert.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The broadcasts the app sent with the given action. */
    private List<Intent> sent(String action) {
        List<Intent> sent = new ArrayList<>();
        // The shadow lists every broadcast sent in the test, the test's own requests included.
        // Filtering by action keeps only the replies, because request and reply actions differ.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /**
     * Builds a media row with just a path and a byte size; the AT test sums these sizes.
     */
    private static ContentValues video(String path, long size) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_size", size);
        return values;
    }

    private String pref(String key) {
        return app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void accountChangeClearsTheScsConfig() {
        // commit writes synchronously, so the value is stored before the sign-out broadcast
        // arrives.
        app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("scs_config_string", "user_id=1").commit();
        broadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
        // The config is set to an empty string rather than removed, so pref returns "" and not
        // null.
        assertEquals("", pref("scs_config_string"));
    }

    @Test
    public void atCommandsReplyWithTheVideoCountAndSize() {
        Host.addVideo(video("/sdcard/Movies/a.mp4", 1000));
        Host.addVideo(video("/sdcard/Movies/b.mp4", 2500));
        // NR is answered with the number of videos, 2, and SZ with their total size, 1000 + 2500 =
        // 3500.
        broadcast(new Intent("android.intent.action.BCS_REQUEST").putExtra("command", "AT+CDCONT=VID,NR"));
        broadcast(new Intent("android.intent.action.BCS_REQUEST").putExtra("command", "AT+CDCONT=VID,SZ"));
        // an unknown command, or none, gets no reply
        broadcast(new Intent("android.intent.action.BCS_REQUEST").putExtra("command", "AT+CDCONT=AUD,NR"));
        broadcast(new Intent("android.intent.action.BCS_REQUEST"));
        List<Intent> replies = sent("android.intent.action.BCS_RESPONSE");
        // Only the two VID requests get replies, in the order they were sent.
        assertEquals(2, replies.size());
        assertEquals("2", replies.get(0).getStringExtra("response"));
        assertEquals("3500", replies.get(1).getStringExtra("response"));
    }

    @Test
    public void gateBroadcastsSwitchTheTestLogging() {
        broadcast(new Intent("com.sec.android.gate.GATE").putExtra("ENABLED", true));
        broadcast(new Intent("com.sec.android.gate.LCDTEXT").putExtra("ENABLED", true));
        assertTrue(GateConfig.isGateEnabled() && GateConfig.isGateLcdtextEnabled());
        // The same action without the ENABLED extra turns the gate flag off again.
        broadcast(new Intent("com.sec.android.gate.GATE"));
        assertFalse(GateConfig.isGateEnabled());
    }

    @Test
    public void udpPortRangeIsStoredAndReported() {
        // This first GET comes before any SET, so its reply carries the defaults 65000 and 1024.
        // The second GET reports the stored 5000 and 4000, all as strings.
        broadcast(new Intent("android.intent.action.STREAMING_GET_PROFILE"));
        broadcast(new Intent("android.intent.action.STREAMING_SET_PROFILE")
                .putExtra("MaxUdpPort", "5000").putExtra("MinUdpPort", "4000"));
        broadcast(new Intent("android.intent.action.STREAMING_GET_PROFILE"));
        List<Intent> replies = sent("android.intent.action.STREAMING_PROFILE");
        assertEquals(2, replies.size());
        assertEquals("65000", replies.get(0).getStringExtra("MaxUdpPort"));
        assertEquals("1024", replies.get(0).getStringExtra("MinUdpPort"));
        assertEquals("5000", replies.get(1).getStringExtra("MaxUdpPort"));
        assertEquals("4000", replies.get(1).getStringExtra("MinUdpPort"));
    }

    @Test
    public void settingsPushedByTheListAppAreSaved() {
        // autoplay is saved under autoPlay, and cloud_option under list_view_by_cloud.
        broadcast(new Intent("com.sec.android.app.videoplayer.AUTO_PLAY_NEXT").putExtra("autoplay", true));
        broadcast(new Intent("com.sec.android.app.videoplayer.CLOUD_OPTION").putExtra("cloud_option", 2));
        SharedPreferences prefs = app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("autoPlay", false));
        assertEquals(2, prefs.getInt("list_view_by_cloud", 0));
    }

    @Test
    public void playStateRequestsForVideoGetAReply() {
        String type = "com.samsung.sec.android.media.EXTRA_MEDIA_TYPE";
        // The music request gets no reply. The video request is answered, echoing the media type
        // and, with no player started, a state of Boolean false.
        broadcast(new Intent("com.samsung.sec.android.MEDIA_STATE_REQUEST").putExtra(type, "music"));
        broadcast(new Intent("com.samsung.sec.android.MEDIA_STATE_REQUEST").putExtra(type, "video"));
        List<Intent> replies = sent("com.samsung.sec.android.MEDIA_STATE_CHANGED");
        assertEquals(1, replies.size());
        assertEquals("video", replies.get(0).getStringExtra(type));
        assertEquals(Boolean.FALSE, replies.get(0).getExtras().get("com.samsung.sec.android.media.EXTRA_MEDIA_STATE_TYPE"));
    }

    @Test
    public void coreStartHandsTheStoredConfigToTheStreamingCore() {
        Host.grantPermissions();
        app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("scs_config_string", "access_token=t&user_id=7").commit();
        String url = "ntcl://Null?NTSCoreStart&access_token=t&user_id=7";
        Host.decoder(0, 0, 0, null, url);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer shadow as it is created, so the test can read the data source
        // the service set.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        Intent start = new Intent(app, SCSCoreInitService.class);
        // create and startCommand run the start path on the test thread. Afterwards the first
        // player must point at the URL, and a stop must be recorded for the same component.
        Robolectric.buildService(SCSCoreInitService.class, start).create().startCommand(0, 1);
        assertEquals(DataSource.toDataSource(url), players.get(0).getDataSource());
        assertEquals(start.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void aTokenReachingAProcessWithoutThePlayerIsStoredAndStartsTheCore() throws Exception {
        Bundle token = new Bundle();
        token.putString("access_token", "t");
        token.putString("user_id", "7");
        // The callback is invoked directly with the token bundle. The stored config must begin
        // with its two fields in this order followed by further parameters, and the core start
        // service must be started.
        new SACallback().onReceiveAccessToken(1, true, token);
        assertTrue(pref("scs_config_string").startsWith("access_token=t&user_id=7&"));
        assertEquals(SCSCoreInitService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void chargingWithTheScreenOffMakesTheVideoWallThumbnails() throws Exception {
        Host.grantPermissions();
        // The one video to transcode gets a path, a size and a 120000 ms duration.
        ContentValues values = video("/sdcard/Movies/Trip.mp4", 1000);
        values.put("duration", 120000L);
        Host.addVideo(values);

        Intent power = new Intent(Intent.ACTION_POWER_CONNECTED);
        // Confirms the manifest routes power-connected to the transcode receiver before the test
        // relies on it.
        assertEquals(TranscodeReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(power, 0).get(0).activityInfo.name);
        broadcast(power);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TranscodeService.class.getName(), start.getComponent().getClassName());
        // the phone starts the service; while the screen is on it waits
        ServiceController<TranscodeService> service = Robolectric.buildService(TranscodeService.class, start)
                .create().startCommand(0, 1);
        // Screen-off leads to another start of the service. That intent is fed back in as a second
        // start command with start id 2.
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        // The work finishes away from the test thread, so the loop polls up to 500 times at 10 ms,
        // about five seconds, for the service to stop itself.
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        List<String> made = Host.VideoWallEngine.transcoded;
        assertEquals(13, made.size()); // the list's live thumbnail, then the 12 chapters'
        // The first output ends in the ListView name; a chapter file must share its path with 0011
        // in that name's place.
        assertTrue(made.toString(), made.get(0).endsWith("/Trip.ListView.lvl"));
        assertTrue(made.toString(), made.contains(made.get(0).replace("ListView", "0011")));
        service.destroy();
    }
}
