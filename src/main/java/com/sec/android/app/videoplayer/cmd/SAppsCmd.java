/*
 * Opens the store page for the video editor when PackageChecker reports the store package
 * available. Otherwise it opens a web download page through a plain ACTION_VIEW intent. Because
 * that flag is cached, it reads false until PackageChecker.init and checkAvailable have run, and
 * the web page is used in that case.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SAppsCmd implements IMenuCmd{
    public static final String PACKAGE_NAME = "com.sec.android.app.samsungapps";
    private static final String TAG = SAppsCmd.class.getSimpleName();
    private static final String DEFAULT_URI = "samsungapps://ProductDetail/";
    private static final String DOWNLOAD_LINK = "http://apps.samsung.com/mw/apps311.as";

    public void execute(Context context){
        Log.d(TAG, "execute");

        if(context != null){
            Intent intent;
            if(PackageChecker.isAvailable(PackageChecker.S_APPS) == true){
                // The product URI is the store prefix followed by an editor package name. The full
                // edition is named when VIDEO_EDITOR_FULL is set, and VideoMakerCmd.PACKAGE_NAME
                // is named otherwise.
                StringBuffer buffer = new StringBuffer(DEFAULT_URI);
                if(com.sec.android.app.videoplayer.common.feature.Feature.VIDEO_EDITOR_FULL == true){
                    buffer.append(VideoMakerCmd.FULL_VERSION_PACKAGE_NAME);
                }
                else{
                    buffer.append(VideoMakerCmd.PACKAGE_NAME);
                }
                // NEW_TASK allows the launch from a context that is not an activity, and CLEAR_TOP
                // brings an existing instance of the target to the top instead of stacking
                // another.
                intent = new Intent().setData(Uri.parse(buffer.toString())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else{
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(DOWNLOAD_LINK));
            }

            // If no handler is found, the failure is only logged.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFoundException");
            }
        }
    }
}
