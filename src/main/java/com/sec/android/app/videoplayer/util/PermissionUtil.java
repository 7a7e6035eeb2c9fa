package com.sec.android.app.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.popup.RequestPermissionRationalePopup;

import java.util.ArrayList;

public abstract class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Check that all given permissions have been granted by verifying that
     * each entry in the given array is of the value {@link
     * PackageManager#PERMISSION_GRANTED}.
     * @param grantResults The grant results for the permissions which
     * you're checking.
     * @return {@code true} if all permissions have been granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty array returned false above, so only non-empty all-granted results reach here.
        return true;
    }

    /**
     * Check the permission array and determine if permissions are granted.
     *
     * @param context context to check permissions
     * @param permissionArrays array that contains the permissions that were requested
     * @return whether the listed permissions are present or not
     */
    public static boolean hasSelfPermission(Context context, String[] permissionArrays) {
        // Without runtime permission support everything counts as granted, even a null array. When
        // it is supported, a null array fails and an empty one passes.
        if ( !Feature.SUPPORT_RUNTIME_PERMISSIONS ) {
            return true;
        }

        if (permissionArrays == null)
        {
            return false;
        }

        for (String anArrList : permissionArrays) {
            if ( context.checkSelfPermission(anArrList) != PackageManager.PERMISSION_GRANTED ) {
                return false;
            }
        }

        return true;
    }

    public static boolean hasSelfPermission(Context context, String perm) {
        if ( !Feature.SUPPORT_RUNTIME_PERMISSIONS ) {
            return true;
        }

        if ( context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED ) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the system request was actually issued. The activity is finished when
     * the array is null or nothing is missing.
     */
    public static boolean requestPermissions(Activity activity, String[] permissionArrays, RequestPermissionRationalePopup dialogFragment) {
        if ( permissionArrays == null ) {
            Log.d(TAG, "permissions is null");
            activity.finish();

            return false;
        }

        ArrayList<String> requestPermissions = new ArrayList<>();
        for ( String permission : permissionArrays ) {
            if ( activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED ) {
                requestPermissions.add(permission);
            }
        }
        Log.d(TAG, "unsatisfiedPermissions size = " + requestPermissions.size());

        if ( requestPermissions.size() == 0 ) {
            Log.d(TAG, "Request permission activity was called even though all permissions are satisfied.");
            activity.finish();

            return false;
        }

        // A permission the system won't show a rationale for gets the popup instead of the request
        for (String perm : requestPermissions) {
            if ( !activity.shouldShowRequestPermissionRationale(perm) ) {
                if ( dialogFragment != null ) {
                    dialogFragment.setPermissions(requestPermissions).setContext(activity).create().show();
                }

                // The first permission without a rationale stops the loop, so one such permission
                // skips the system request for all of them. With a null dialogFragment nothing is
                // shown.
                return false;
            }
        }

        Log.d(TAG, "request permissions");
        // The result reaches the activity's onRequestPermissionsResult with request code 1.
        activity.requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), 1);

        return true;
    }
}
