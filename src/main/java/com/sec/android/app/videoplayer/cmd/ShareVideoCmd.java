/*
 * Hands the current video URI to a sharing app through a custom action, with the extra From set to
 * true. PackageChecker uses PACKAGE_NAME and GROUP_PLAY_PACKAGE_NAME to decide whether this
 * command is offered. The intent itself names no package, so the system resolves it by action
 * alone.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VideoFileInfo;

public class ShareVideoCmd implements IMenuCmd{
    public static final String INTENT_ACTION = "com.samsung.groupcast.action.SEND_VIDEO";
    public static final String PACKAGE_NAME = "com.sec.android.app.mv.player";
    public static final String GROUP_PLAY_PACKAGE_NAME = "com.samsung.groupcast";
    private static final String TAG = ShareVideoCmd.class.getSimpleName();

    public void execute(Context context){
        Log.d(TAG, "execute");

        if(context != null){
            Intent intent = new Intent(INTENT_ACTION);
            intent.putExtra("From", true);
            // The video's content URI from VideoFileInfo is sent under EXTRA_STREAM, with no
            // permission flags added.
            intent.putExtra(Intent.EXTRA_STREAM, VideoFileInfo.getInstance(context).getVideoUri());
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFoundException");
            }
        }
    }
}
