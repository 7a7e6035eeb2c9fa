/*
 * Denies permissions through the application shadow, creates the player and follows the handoff to
 * the permission-request activity it starts. The first test goes through the rationale dialog to
 * the app-permission settings screen, grants permissions and returns a result. It then expects the
 * player to be relaunched with the same URI. The other tests check that the rationale list still
 * builds when a permission has an unlisted group, and that an interrupted request finishes without
 * relaunching.
 */
package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.widget.ListView;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.activity.RequestPlayerPermissionsActivity;
import com.sec.android.app.videoplayer.common.Permissions;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Without the storage permission the player first asks for it, then plays the video it was given. */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionsJobTest extends PlayerTestHost {

    @Test
    public void asksForPermissionsThenRelaunchesThePlayerWithTheVideo() {
        Application app = RuntimeEnvironment.getApplication();
        File file = clip("clip.mp4", 60000);
        Uri uri = uriOf(file);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        // Only create is driven. The player must already be finishing, with the request activity
        // started carrying its URI.
        MoviePlayer player = create(MoviePlayer.class, view(uri, "video/mp4")).get();

        assertTrue(player.isFinishing());
        Intent asked = shadowOf(player).getNextStartedActivity();
        assertEquals(RequestPlayerPermissionsActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(uri, asked.getData());

        RequestPlayerPermissionsActivity request =
                Robolectric.buildActivity(RequestPlayerPermissionsActivity.class, asked).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        // The positive button must open settings through startActivityForResult, using the
        // MANAGE_APP_PERMISSIONS action and the request code from Permissions.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(1);
        ShadowActivity.IntentForResult settings = shadowOf(request).getNextStartedActivityForResult();
        assertEquals("android.intent.action.MANAGE_APP_PERMISSIONS", settings.intent.getAction());
        assertEquals(Permissions.MANAGE_APP_PERMISSIONS_REQUEST, settings.requestCode);

        // Permissions are granted before the result is delivered, so they are in place when the
        // result is handled.
        Host.grantPermissions();
        shadowOf(request).receiveResult(settings.intent, Activity.RESULT_OK, null);

        // The relaunch carries the original URI as its data, and the request activity finishes.
        Intent relaunch = shadowOf(request).getNextStartedActivity();
        assertEquals(MoviePlayer.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(uri, relaunch.getData());
        assertTrue(request.isFinishing());
    }

    /** One permission the phone does not know, one whose group the system's group list lacks. */
    @Test
    public void rationaleListsTheRemainingPermissionsWithoutCrashing() {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = uriOf(clip("clip.mp4", 60000));
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is registered with a group the system's list lacks;
        // WRITE_EXTERNAL_STORAGE gets no PermissionInfo at all.
        PermissionInfo read = new PermissionInfo();
        read.name = Manifest.permission.READ_EXTERNAL_STORAGE;
        read.group = "android.permission-group.UNDEFINED";
        shadowOf(app.getPackageManager()).addPermissionInfo(read);

        MoviePlayer player = create(MoviePlayer.class, view(uri, "video/mp4")).get();
        Robolectric.buildActivity(RequestPlayerPermissionsActivity.class,
                shadowOf(player).getNextStartedActivity()).setup();
        run(1);

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        ListView groups = rationale.findViewById(R.id.request_permission_rationale_list);
        // The rationale list must still show exactly one row for the two denied permissions.
        assertEquals(1, groups.getChildCount());
    }

    @Test
    public void aRequestCutShortDoesNotRelaunchThePlayer() {
        File file = clip("clip.mp4", 60000);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MoviePlayer player = create(MoviePlayer.class, view(uriOf(file), "video/mp4")).get();
        RequestPlayerPermissionsActivity request = Robolectric.buildActivity(RequestPlayerPermissionsActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();

        // the system's answer when the request is interrupted: no permissions, no results
        request.onRequestPermissionsResult(1, new String[0], new int[0]);

        // Empty arrays start nothing, yet the request activity still finishes.
        assertNull(shadowOf(request).getNextStartedActivity());
        assertTrue(request.isFinishing());
    }
}
