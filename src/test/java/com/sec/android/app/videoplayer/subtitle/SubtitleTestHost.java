package com.sec.android.app.videoplayer.subtitle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the player as the phone does, and plays the host's part that Robolectric lacks: the
 * decoder, which on a phone reads the subtitle source the player adds and reports its text tracks
 * and, as playback reaches a cue, the cue's text. The player it starts is left at the test's end.
 */
final class SubtitleTestHost extends PlayerTestHost {
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private static MediaPlayer sMediaPlayer;

    private SubtitleTestHost() {
    }

    static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Starts the player as another app does, with VIEW of the video's media-store URI resolved
     * through the manifest, and lets it play for the given time. The decoder answers for the video,
     * and the MediaPlayer the player makes is kept, so the test can be its decoder.
     */
    static MoviePlayer start(File video, long durationMs, long playMs) {
        Host.bindOwnServices();
        Host.grantPermissions();
        ContentValues values = new ContentValues();
        values.put("_data", video.getAbsolutePath());
        values.put("duration", durationMs);
        values.put("width", 640);
        values.put("height", 360);
        Uri uri = Host.addVideo(values);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sMediaPlayer = player);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MoviePlayer player = open(MoviePlayer.class, intent).get();
        Host.createSurfaces(player.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(playMs));
        return player;
    }

    /** The decoder reaches a cue while playing: it calls the player's OnTimedTextListener. */
    static void decoderReaches(String text) throws Exception {
        Field field = MediaPlayer.class.getDeclaredField("mOnTimedTextListener");
        field.setAccessible(true);
        ((MediaPlayer.OnTimedTextListener) field.get(sMediaPlayer))
                .onTimedText(sMediaPlayer, new TimedText(text, null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user moves the player to a position, and it plays on from there for a moment. */
    static void seek(int ms) {
        VideoServiceUtil.getInstance().seekTo(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static int position() {
        return sMediaPlayer.getCurrentPosition();
    }

    /** The user's captions switch (Settings > Accessibility), as the phone keeps it. */
    static void captionsOn(boolean on) {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "accessibility_sec_captioning_enabled", on ? 1 : 0);
    }

    /**
     * The decoder reports the text tracks of the added subtitle source; the service keeps its
     * answer (MoviePlaybackService.addOutbandSubTitle), which a plain framework cannot give.
     */
    static void decoderTracks(String... languages) throws Exception {
        Constructor<MediaPlayer.TrackInfo> c = MediaPlayer.TrackInfo.class
                .getDeclaredConstructor(int.class, MediaFormat.class);
        c.setAccessible(true);
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[languages.length];
        for (int i = 0; i < languages.length; i++) {
            tracks[i] = c.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT,
                    MediaFormat.createSubtitleFormat("application/x-subrip", languages[i]));
        }
        TrackInfoUtil.getInstance().addOutbandTextTrackInfo(tracks);
    }

    /** The decoder's reading of an SRT file: the text of the cue that covers the position. */
    static String srtCueAt(String path, long positionMs) throws IOException {
        String srt = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        for (String block : srt.split("\\r?\\n\\s*\\r?\\n")) {
            String[] lines = block.trim().split("\\r?\\n", 3);
            Matcher m = lines.length == 3 ? TIMING.matcher(lines[1]) : null;
            if (m != null && m.find() && positionMs >= ms(m, 1) && positionMs < ms(m, 5)) {
                return lines[2];
            }
        }
        return "";
    }

    private static long ms(Matcher m, int g) {
        return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60
                + Long.parseLong(m.group(g + 2))) * 1000 + Long.parseLong(m.group(g + 3));
    }

    static TextView text(SubtitleView view) {
        return (TextView) view.findViewById(R.id.subtitle_textview);
    }
}
