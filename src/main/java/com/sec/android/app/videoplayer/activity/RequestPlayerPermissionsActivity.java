/*
 * Permission screen for the player. The list of permissions to request lives in a static array,
 * which startPermissionActivity sets and saved state carries across recreation, and the base class
 * requests it. A result with request code 10 re-checks the grant, then relaunches the player, asks
 * again in lock task mode, or finishes.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.popup.RequestPermissionRationalePopup;
import com.sec.android.app.videoplayer.util.PermissionUtil;

public class RequestPlayerPermissionsActivity extends RequestPermissionsActivityBase {
    private static final String TAG = RequestPlayerPermissionsActivity.class.getSimpleName();
    /**
     * Static, so one list is shared by every instance and overwritten by each
     * startPermissionActivity call; it does not survive a process restart, hence the copy kept in
     * saved state.
     */
    private static String [] REQUIRED_PERMISSIONS;
    private static final String KEY_PLAYER_REQUIRED_PERMISSIONS = "player_required_permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super.onCreate because the base onCreate reads
            // getRequiredPermissions; if no array was saved, the current static value is kept.
            String[] saved = savedInstanceState.getStringArray(KEY_PLAYER_REQUIRED_PERMISSIONS);
            if (saved != null) {
                REQUIRED_PERMISSIONS = saved;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(KEY_PLAYER_REQUIRED_PERMISSIONS, REQUIRED_PERMISSIONS);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    protected RequestPermissionRationalePopup getRationalePopup() {
        return new RequestPermissionRationalePopup().setFunction(0);
    }

    public static boolean startPermissionActivity(Activity currentActivity, String [] requiredPermissions) {
        // Stored before the launch so that the new activity's getRequiredPermissions returns this
        // list.
        REQUIRED_PERMISSIONS = requiredPermissions;
        return startPermissionActivity(currentActivity, REQUIRED_PERMISSIONS , RequestPlayerPermissionsActivity.class);
    }

    /**
     * Re-checks the permissions on return from the settings screen and relaunches
     * the player, asks again in lock task mode, or finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult.");
        if (requestCode == 10) {
            if(PermissionUtil.hasSelfPermission(this, REQUIRED_PERMISSIONS)) {
                Intent intent;
                if (mPreviousActivityIntent != null) {
                    intent = mPreviousActivityIntent;
                } else {
                    intent = getIntent().setClass(this, MoviePlayer.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
            } else if (VUtils.getInstance().isInLockTaskMode(this) && getRequiredPermissions() != null) {
                PermissionUtil.requestPermissions(this, getRequiredPermissions(), getRationalePopup());
            } else {
                Log.d(TAG, "onActivityResult. You have disabled a required permission.");
                finish();
            }
        }
    }
}
