/*
 * Plays a video written to a temp folder with a subtitle file of the same base name beside it.
 * Through SubtitleUtil and the static MoviePlayer.sSubtitleView, it checks which file is chosen
 * and what text is shown. The work goes through static SubtitleTestHost helpers, which write the
 * files, switch captions on, start and seek, and hand text to decoderReaches. One test opens the
 * Subtitles menu and polls for the list dialog, because the search runs on its own threads.
 */
package com.sec.android.app.videoplayer.subtitle;

import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.captionsOn;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.decoderReaches;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.position;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.seek;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.srtCueAt;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.start;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.text;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.sec.android.app.videoplayer.PlayerTestHost;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Subtitles menu lists the choices; the subtitle file beside the video is chosen and
 * its cues show over the video.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseSubtitleJobTest extends PlayerTestHost {
    /**
     * Each test gets a fresh folder, deleted afterwards, which keeps the video and its subtitle
     * side by side.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void srtBesideTheVideoShowsTheCueOfThePosition() throws Exception {
        File video = write(new File(dir.getRoot(), "Holiday.mp4"), "video");
        // Cue 1 runs from 1 s to 10 s with italic markup, and cue 2 from 20 s to 30 s over two
        // lines. No cue covers 10 s to 20 s.
        File srt = write(new File(dir.getRoot(), "Holiday.srt"), "1\n00:00:01,000 --> 00:00:10,000\n"
                + "<i>Hello</i> there\n\n2\n00:00:20,000 --> 00:00:30,000\nSecond line\nand more\n");
        captionsOn(true);

        start(video, 60000, 3000);
        assertEquals(srt.getPath(), SubtitleUtil.getInstance().getSubtitleFilePath());
        decoderReaches(srtCueAt(srt.getPath(), position()));
        TextView shown = text(MoviePlayer.sSubtitleView);
        assertEquals(View.VISIBLE, MoviePlayer.sSubtitleView.getVisibility());
        // The italic tags are gone; only the plain text is compared.
        assertEquals("Hello there", shown.getText().toString());

        // 25000 ms falls inside cue 2 (20 s to 30 s), so its two lines show, joined by a newline.
        seek(25000);
        decoderReaches(srtCueAt(srt.getPath(), position()));
        assertEquals("Second line\nand more", shown.getText().toString());

        // 12000 ms lies in the gap between the cues, so the view turns INVISIBLE.
        seek(12000);
        decoderReaches(srtCueAt(srt.getPath(), position()));
        assertEquals(View.INVISIBLE, MoviePlayer.sSubtitleView.getVisibility());
    }

    @Test
    public void theSubtitlesMenuListsTheChoicesOnceThePhonesStorageIsSearched() throws Exception {
        File video = write(new File(dir.getRoot(), "Walk.mp4"), "video");
        MoviePlayer player = start(video, 60000, 1000);

        Menu menu = new MenuBuilder(player);
        player.onCreateOptionsMenu(menu);
        player.onPrepareOptionsMenu(menu);
        player.onOptionsItemSelected(menu.findItem(R.id.menu_subtitle));
        // Polls up to 50 times with 20 ms sleeps, about one second in all, idling the main looper
        // each pass so a dialog the search posts can show. list stays null if the dialog never
        // appears.
        AlertDialog list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            Thread.sleep(20); // the search runs on its own threads
            shadowOf(Looper.getMainLooper()).idle();
            list = (AlertDialog) ShadowDialog.getLatestDialog();
        }

        assertTrue(list.isShowing());
        TextView first = list.getListView().getAdapter().getView(0, null, list.getListView())
                .findViewById(R.id.subtitle_name);
        // Row 0 of the list is the off choice.
        assertEquals(player.getString(R.string.autoplayeoff), first.getText().toString());
    }

    @Test
    public void ttmlBesideTheVideoShowsItsStyledParagraph() throws Exception {
        File video = write(new File(dir.getRoot(), "Talk.mp4"), "video");
        // A TTML paragraph from 1 s to 9 s, coloured yellow and containing a line break, saved
        // with the .xml extension.
        String paragraph = "<p begin=\"00:00:01.000\" end=\"00:00:09.000\" tts:color=\"yellow\">"
                + "Bonjour<br/>tout le monde</p>";
        write(new File(dir.getRoot(), "Talk.xml"), "<tt><body><div>" + paragraph + "</div></body></tt>");
        captionsOn(true);

        start(video, 60000, 3000);
        assertEquals(104, SubtitleUtil.getInstance().getSubtitleFileType());
        decoderReaches(paragraph);
        TextView shown = text(MoviePlayer.sSubtitleView);
        // The br element becomes a newline in the shown text.
        assertEquals("Bonjour\ntout le monde", shown.getText().toString());
        ForegroundColorSpan[] colors = ((Spanned) shown.getText())
                .getSpans(0, shown.length(), ForegroundColorSpan.class);
        // The tts:color attribute becomes a ForegroundColorSpan; only the first span found is
        // checked.
        assertEquals(Color.YELLOW, colors[0].getForegroundColor());
    }
}
