/*
 * Sends the user to the system screen that manages this app's permissions, naming the app by its
 * own package name in the intent extra; a null context does nothing, and a device with no handler
 * for the action only gets a log line.
 */
package com.sec.android.app.videoplayer.cmd;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.videoplayer.common.Permissions;

/**
 * Opens the system screen that manages this app's permissions.
 */
public class ManageAppPermissionsCmd implements IMenuCmd {
    private static final String TAG = ManageAppPermissionsCmd.class.getSimpleName();
    private static final String ACTION_MANAGE_APP_PERMISSIONS = "android.intent.action.MANAGE_APP_PERMISSIONS";
    private static final String EXTRA_PACKAGE_NAME = "android.intent.extra.PACKAGE_NAME";

    public void execute(Context context) {
        Log.d(TAG, "execute");

        if (context != null) {
            Intent intent = new Intent(ACTION_MANAGE_APP_PERMISSIONS);
            intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());

            try {
                // An activity hears back when the user returns from the screen.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, Permissions.MANAGE_APP_PERMISSIONS_REQUEST);
                } else {
                    // A context that is not an activity has no task to start the screen into, so
                    // the platform requires FLAG_ACTIVITY_NEW_TASK here and throws without it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFoundException");
            }
        }
    }
}
