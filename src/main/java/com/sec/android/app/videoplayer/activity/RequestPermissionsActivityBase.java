/*
 * Base for activities that ask for runtime permissions before the player starts. A player calls
 * the static startPermissionActivity. If permissions are missing, it launches the subclass and
 * finishes the caller. The subclass's onCreate then requests the list from getRequiredPermissions,
 * with its rationale popup. When the result arrives, onRequestPermissionsResult relaunches either
 * the saved previous intent or this activity's own intent retargeted to MoviePlayer.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.popup.RequestPermissionRationalePopup;
import com.sec.android.app.videoplayer.util.PermissionUtil;

public abstract class RequestPermissionsActivityBase extends Activity {
    private static final String TAG = RequestPermissionsActivityBase.class.getSimpleName();

    public static final String PREVIOUS_ACTIVITY_INTENT = "previous_intent";
    /**
     * Intent to relaunch once permissions are granted. It stays null unless the launch carried an
     * acceptable previous_intent extra, and in that case MoviePlayer is launched instead.
     */
    protected Intent mPreviousActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            mPreviousActivityIntent = getPreviousActivityIntent(getIntent().getExtras());
        }
        // request permissions when activity created for the first time.
        if((savedInstanceState == null) && (getRequiredPermissions() != null)) {
            PermissionUtil.requestPermissions(this, getRequiredPermissions(), getRationalePopup());
        }
    }

    private Intent getPreviousActivityIntent(Bundle extras) {
        Object value = extras.get(PREVIOUS_ACTIVITY_INTENT);
        if (!(value instanceof Intent)) {
            return null;
        }
        Intent intent = (Intent) value;
        ComponentName component = intent.getComponent();
        // Only an explicit intent aimed at a component in this same package is kept; an implicit
        // intent with no component, or one for another app, is dropped.
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            Log.d(TAG, "onCreate, previous intent ignored.");
            return null;
        }
        return intent;
    }

    protected abstract RequestPermissionRationalePopup getRationalePopup();
    protected abstract String [] getRequiredPermissions();

    // Start Permission Activity
    // If permission is not granted this starts the permission activity and return true.
    protected static boolean startPermissionActivity(Activity currentActivity, String [] requiredPermissions, Class<?> cls) {
        boolean startedPermissionAct = false;

        // When every permission is already held, nothing is started and false is returned, so the
        // caller continues its normal start-up.
        if (!PermissionUtil.hasSelfPermission(currentActivity, requiredPermissions)) {
            Log.d(TAG, "startPermissionActivity, no permission.");
            Intent intent;

            // From Gallery or My Files, the caller's whole intent is wrapped as the
            // previous_intent extra and later relaunched as is; otherwise setClass retargets the
            // caller's own intent object to cls, keeping its data and extras.
            if (isFromGalleryOrMyFiles(currentActivity.getIntent())) {
                intent = new Intent(currentActivity, cls);
                intent.putExtra(PREVIOUS_ACTIVITY_INTENT, currentActivity.getIntent());
            } else {
                intent = currentActivity.getIntent().setClass(currentActivity, cls);
            }

            currentActivity.startActivity(intent);
            currentActivity.finish();
            startedPermissionAct = true;
        }
        return startedPermissionAct;
    }

    // Relaunches the previous activity if all permissions were granted, otherwise finishes.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult.");
        if(PermissionUtil.verifyPermissions(grantResults)) {
            Intent intent;
            // The saved previous intent takes priority; without it, this activity's own intent is
            // pointed back at MoviePlayer and still carries its data and extras.
            if (mPreviousActivityIntent != null) {
                intent = mPreviousActivityIntent;
            } else {
                intent = getIntent().setClass(this, MoviePlayer.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            // Called after finish with zero animations, so neither the closing nor the opening
            // screen animates.
            overridePendingTransition(0,0);
        } else {
            Log.d(TAG, "onRequestPermissionsResult. You have disabled a required permission");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public static boolean isFromGalleryOrMyFiles(Intent intent) {
        // A null intent counts as coming from neither app; either boolean extra being true is
        // enough.
        return intent != null && (intent.getBooleanExtra(Vintent.FROM_GALLERY, false)
                || intent.getBooleanExtra(Vintent.FROM_MYFILES, false));
    }
}
