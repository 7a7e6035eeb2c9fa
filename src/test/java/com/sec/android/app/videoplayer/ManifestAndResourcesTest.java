/*
 * Robolectric tests check two things: the packaged manifest routes the app's launcher and VIEW
 * intents to the expected activities, and a few generated resource ids and one string keep fixed
 * values. The private resolve helper pins each intent to the app's own package before asking the
 * package manager, so a match can only come from this app's manifest.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest resolves the app's entry intents, and the given resource ids hold. */
@RunWith(RobolectricTestRunner.class)
public class ManifestAndResourcesTest {
    /**
     * The application comes from Robolectric's runtime, so each test sees the manifest and
     * resources of the app under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the fully qualified class name of the matching activity, or null when nothing
     * matches. It changes the passed intent by setting its package.
     */
    private String resolve(Intent intent) {
        intent.setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void launcherAndVideoViewResolveThroughTheManifest() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertEquals("com.sec.android.app.videoplayer.activity.MainTab", resolve(launcher));

        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File("/sdcard/Movies/clip.mp4")), "video/mp4");
        assertEquals("com.sec.android.app.videoplayer.activity.MoviePlayer", resolve(view));

        // This stream intent has a URI but no MIME type, so the manifest must match it on the rtsp
        // scheme alone.
        Intent stream = new Intent(Intent.ACTION_VIEW, Uri.parse("rtsp://example.com/live"));
        assertEquals("com.sec.android.app.videoplayer.activity.MoviePlayer", resolve(stream));
    }

    @Test
    public void givenResourceIdsKeepTheirValues() {
        // Ids are compared with literal constants, so regenerating R with different numbering
        // fails this test.
        assertEquals(0x7f060000, R.string.Buffering);
        // Reading through the raw id rather than R checks that the id still points at the expected
        // text.
        assertEquals("Buffering", context.getString(0x7f060000));
        assertEquals(0x7f0c0000, R.menu.default_option_menu);
        assertEquals(2130903083, R.layout.videoplayer_main);
    }
}
