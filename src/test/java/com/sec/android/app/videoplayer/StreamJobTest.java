/*
 * Opens streams the way another app would, then checks the key type that the scheme state selects
 * and that playback runs. The cases are a plain http MP4, an HLS link, and, in a new process, an
 * SDP link. For the SDP link, a local HTTP server serves the session description, and the player
 * must save it to a file and play that file. Each case first registers a decoder source for the
 * exact URL or path that the player is expected to open.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app opens an http stream, an HLS or an SDP link, and the player streams it. */
@RunWith(RobolectricTestRunner.class)
public class StreamJobTest extends PlayerTestHost {

    @Test
    public void streamsAnHttpVideo() {
        String url = "http://media.example.com/videos/trailer.mp4";
        Host.bindOwnServices();
        Host.grantPermissions();
        // The decoder source is registered under the same URL that the VIEW intent carries.
        Host.decoder(90000, 1280, 720, "video/mp4", url);

        start(view(Uri.parse(url), "video/mp4"));

        assertEquals(SchemeType.SCHEME_BROWSER_TYPE, VideoSchemeType.getInstance().getKeyType());
        assertTrue(VideoSchemeType.getInstance().isStreamingType());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
        // A position above zero shows that playback actually advanced, not only that playing was
        // flagged.
        assertTrue(VideoServiceUtil.getInstance().getCurrentPosition() > 0);
    }

    @Test
    public void hlsAndSdpLinksResolveToThePlayerAndStream() throws Exception {
        Host.bindOwnServices();
        Host.grantPermissions();
        String hls = "https://live.example.com/channel/live.m3u8";
        Host.decoder(90000, 1280, 720, null, hls);

        start(view(Uri.parse(hls), "application/x-mpegURL"));
        assertEquals(SchemeType.SCHME_BROWSER_HLS_TYPE, VideoSchemeType.getInstance().getKeyType());
        assertTrue(VideoServiceUtil.getInstance().isPlaying());
        leave();
        newProcess();

        // an SDP link: the player fetches the session description and plays the session it names
        byte[] description = "v=0\r\ns=Live\r\nm=video 5004 RTP/AVP 96\r\n".getBytes(StandardCharsets.US_ASCII);
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default; the port is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/session", exchange -> {
            // The length sent equals the byte count, so the body goes out with a fixed length, and
            // close ends the exchange.
            exchange.sendResponseHeaders(200, description.length);
            exchange.getResponseBody().write(description);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The decoder is registered on the saved copy's path, not on the URL, so playback
            // succeeds only if the player plays the downloaded file.
            File copy = app.getFileStreamPath(".down.sdp");
            Host.decoder(90000, 1280, 720, null, copy.getAbsolutePath());
            String sdp = "http://localhost:" + server.getAddress().getPort() + "/session";

            start(view(Uri.parse(sdp), "application/sdp"));
            // Polls at most 50 times with 100 ms real sleeps, about five seconds in all, running
            // the looper in between so the work posted back after the fetch is handled.
            for (int i = 0; i < 50 && !VideoServiceUtil.getInstance().isPlaying(); i++) {
                Thread.sleep(100); // the fetch runs on its own thread
                run(1);
            }
            // The saved copy must match the served bytes exactly.
            assertArrayEquals(description, Files.readAllBytes(copy.toPath()));
            assertEquals(SchemeType.SCHEME_BROWSER_RTSP_TYPE, VideoSchemeType.getInstance().getKeyType());
            assertTrue(VideoServiceUtil.getInstance().isPlaying());
        } finally {
            // In finally, so a failed assertion still closes the server; stop(0) closes without
            // waiting.
            server.stop(0);
        }
    }
}
