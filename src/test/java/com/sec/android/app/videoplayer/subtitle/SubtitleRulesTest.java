/*
 * Checks the subtitle rules the player follows. Each test turns captions on, starts the player
 * through SubtitleTestHost on a placeholder video in a temporary folder, usually beside a subtitle
 * file with the same base name, and then acts as the decoder. Cue handling is read back from the
 * SubtitleView's text view. File choice and language names are read from SubtitleUtil. The
 * settings popups are built directly and inspected through Robolectric's latest dialog.
 */
package com.sec.android.app.videoplayer.subtitle;

import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.captionsOn;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.decoderReaches;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.decoderTracks;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.start;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.text;
import static com.sec.android.app.videoplayer.subtitle.SubtitleTestHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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

/** The rules that choosing and showing subtitles rest on. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleRulesTest extends PlayerTestHost {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Starts the player with a 60 s duration and lets it play for 1 s, then returns the view the
     * player keeps in its static field. Every test writes its subtitle file before calling this.
     */
    private SubtitleView play(String video) throws Exception {
        start(write(new File(dir.getRoot(), video), "video"), 60000, 1000);
        return MoviePlayer.sSubtitleView;
    }

    private SubtitleView playTtml() throws Exception {
        write(new File(dir.getRoot(), "Talk.xml"), "<tt/>");
        captionsOn(true);
        return play("Talk.mp4");
    }

    @Test
    public void ttmlCuesWithTheSameBeginStackAndANewBeginReplaces() throws Exception {
        SubtitleView view = playTtml();
        // Two cues that begin at 5 s are both shown, joined by CR LF in the order they arrived.
        // The cue that begins at 9 s then replaces the pair instead of adding to it.
        decoderReaches("<p begin=\"00:00:05.000\" end=\"00:00:07.000\">One</p>");
        decoderReaches("<p begin=\"00:00:05.000\" end=\"00:00:08.000\">Two</p>");
        assertEquals("One\r\nTwo", text(view).getText().toString());
        decoderReaches("<p begin=\"00:00:09.000\" end=\"00:00:10.000\">Three</p>");
        assertEquals("Three", text(view).getText().toString());
    }

    @Test
    public void brokenOrEmptyCueLeavesNoText() throws Exception {
        SubtitleView view = playTtml();
        decoderReaches("<p begin=\"00:00:01.000\">unclosed");
        assertEquals("", text(view).getText().toString());
        // Empty cue text hides the view as INVISIBLE. This differs from the GONE that is expected
        // when no subtitle file exists at all.
        decoderReaches("");
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void fileWithoutTextTracksOffersNoSyncOrLanguage() throws Exception {
        // The SRT file is empty, yet it still counts as a subtitle file.
        write(new File(dir.getRoot(), "Empty.srt"), "");
        captionsOn(true);
        SubtitleView view = play("Empty.mp4");
        assertTrue(SubtitleUtil.getInstance().getHasSubtitleFile());

        // decoderTracks is never called here, so no text track is known, and the popup's overview
        // list must hold a single row.
        new SubtitleSelectPopup(view.getContext()).createSubtitleSettingPopup();
        ListView overview = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_menu_overview);
        assertEquals(1, overview.getAdapter().getCount());
    }

    @Test
    public void missingFileMeansNoSubtitleAndSmiIsPreferredToSrt() throws Exception {
        captionsOn(true);
        SubtitleView view = play("Alone.mp4");
        SubtitleUtil util = SubtitleUtil.getInstance();
        assertFalse(util.getHasSubtitleFile());
        assertNull(util.getSubtitleFilePath());
        assertEquals(View.GONE, view.getVisibility());

        // The util reference taken before this second start is read again, so the second start
        // must update that same object and choose the SMI file over the SRT file.
        write(new File(dir.getRoot(), "Both.srt"), "1\n00:00:01,000 --> 00:00:02,000\nsrt\n");
        File smi = write(new File(dir.getRoot(), "Both.smi"), "<SAMI><BODY><SYNC Start=1000><P>smi</SAMI>");
        play("Both.mp4");
        assertEquals(smi.getPath(), util.getSubtitleFilePath());
        assertEquals(101, util.getSubtitleFileType());
    }

    @Test
    public void languageListNamesTracksAndJoinsAMultipleChoice() throws Exception {
        write(new File(dir.getRoot(), "Film.srt"), "1\n00:00:01,000 --> 00:00:02,000\nx\n");
        captionsOn(true);
        SubtitleView view = play("Film.mp4");
        // A known code maps to its English name, Swedish only needs its name as a prefix, and an
        // unknown code falls back to Unknown(code).
        decoderTracks("eng", "kor", "swe", "xyz");
        SubtitleUtil util = SubtitleUtil.getInstance();
        assertEquals("English", util.getSubtitleLanguage(0));
        assertEquals("Korean", util.getSubtitleLanguage(1));
        assertTrue(util.getSubtitleLanguage(2).startsWith("Swedish"));
        assertEquals("Unknown(xyz)", util.getSubtitleLanguage(3));

        // Selecting tracks 0 and 3 counts as a multiple choice, and the settings popup joins their
        // names with a comma and a space in track order.
        util.setSelectSubtitleLang(new boolean[] {true, false, false, true});
        assertTrue(util.getIsMultiSubtitle());
        SubtitleSettingPopup settings = new SubtitleSettingPopup(view.getContext(), R.style.DialogActivity);
        assertEquals("English, Unknown(xyz)", settings.getMultiSelectedSubtitleLanguage());
    }
}
