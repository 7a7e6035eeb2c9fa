/*
 * Opens a video with the trim editor installed and picks Trim from the menu. The started intent
 * must be the TRIM action, carry the file URI and target the editor's package. A
 * START_VIDEO_FROM_TRIM broadcast for the trimmed file must then switch the player to that file's
 * media store row. install and uninstall change the shadow package manager and broadcast the
 * change, so listening receivers update.
 */
package com.sec.android.app.videoplayer.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.sec.android.app.videoplayer.Host;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.cmd.NxpEditCmd;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Trim hands the video to the trim editor, and the trimmed result is played. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoJobTest extends PlayerPopupTestHost {
    @Test
    public void trimSendsTheFileAndTheTrimmedResultIsPlayed() throws Exception {
        File video = dir.newFile("Long.mp4");
        MoviePlayer player = play(video);
        // The editor is installed before the menu opens, since menu() requires the Trim item to be
        // visible.
        install(player, NxpEditCmd.PACKAGE_NAME);

        menu(player, R.id.menu_trim);

        Intent trim = shadowOf(player).getNextStartedActivity();
        assertEquals("android.intent.action.TRIM", trim.getAction());
        assertEquals(Uri.fromFile(video), trim.getParcelableExtra("uri"));
        assertEquals(NxpEditCmd.PACKAGE_NAME, trim.getPackage());

        // The trimmed file gets a media store row before the broadcast, and the player must
        // resolve the broadcast's file URI to that row.
        File trimmed = dir.newFile("Long_trim.mp4");
        Uri trimmedRow = Host.addVideo(trimmed);
        player.sendBroadcast(new Intent("android.intent.action.START_VIDEO_FROM_TRIM", Uri.fromFile(trimmed)));
        idle();

        assertEquals(trimmedRow, VideoFileInfo.getInstance(player).getVideoUri());
        // Runs only if the assertions pass.
        uninstall(player, NxpEditCmd.PACKAGE_NAME);
    }

    /** The phone installs an app and tells the apps listening. */
    private static void install(MoviePlayer player, String packageName) {
        // A minimal PackageInfo with the package name set on both it and its ApplicationInfo.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(player.getPackageManager()).installPackage(info);
        // The broadcast's data is a package: URI, as the system sends it; the idle delivers it.
        player.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    /**
     * Removes the package and broadcasts PACKAGE_REMOVED for it.
     */
    private static void uninstall(MoviePlayer player, String packageName) {
        shadowOf(player.getPackageManager()).deletePackage(packageName);
        player.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        idle();
    }
}
