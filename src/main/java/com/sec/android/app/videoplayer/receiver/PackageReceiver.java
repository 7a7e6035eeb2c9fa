package com.sec.android.app.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.videoplayer.cmd.PackageChecker;

/**
 * Registered by the player for package added, removed and replaced: hands each changed package
 * to PackageChecker, which re-probes the editor and share apps its menu items depend on.
 */
public class PackageReceiver extends BroadcastReceiver {
    private static final String TAG = PackageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = (intent != null) ? intent.getData() : null;
        if (data == null) {
            return;
        }

        String packageName = data.getSchemeSpecificPart();
        Log.d(TAG, "onReceive. " + intent.getAction() + " : " + packageName);
        PackageChecker.checkChanged(context, packageName);
    }
}
