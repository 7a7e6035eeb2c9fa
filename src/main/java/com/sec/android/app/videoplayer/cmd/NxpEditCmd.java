/*
 * Launches a trim activity for the video currently playing. It records a usage event, reads the
 * current path from VideoFileInfo, and sends an intent with the TRIM action that carries the file
 * as a URI. When PackageChecker reports the NXP_EDITOR entry available, the intent is pinned to
 * PACKAGE_NAME; otherwise any handler of the action may take it. isAvailable answers false until
 * PackageChecker.init and checkAvailable have run, so in that state the intent stays unpinned.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;

public class NxpEditCmd implements IMenuCmd{
    public static final String PACKAGE_NAME = "com.lifevibes.trimapp";
    private static final String INTENT_ACTION = "android.intent.action.TRIM";
    private static final String TAG = NxpEditCmd.class.getSimpleName();

    public void execute(Context context){
        Log.d(TAG, "execute");
        // The usage event is recorded before the context and path checks, so it is logged even
        // when nothing is launched.
        VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "TRIM");

        if(context != null){
            String filePath = VideoFileInfo.getInstance(context).getCurPlayingPath();
            if(filePath == null){
                Log.d(TAG, "execute. filePath is NULL");
                return;
            }
            else{
                ArrayList<Uri> itemList = new ArrayList<Uri>();
                itemList.add(VideoFileInfo.getInstance(context).getVideoUri());

                Intent intent = new Intent(INTENT_ACTION);
                // The extra is a file URI built from the path, not the content URI that
                // VideoFileInfo also provides.
                intent.putExtra("uri", Uri.fromFile(new File(filePath)));
                if (PackageChecker.isAvailable(PackageChecker.NXP_EDITOR) == true) {
                    Log.d(TAG, "If NXP trim exists, send an intent directly to NXP trim");
                    intent.setPackage(PACKAGE_NAME);
                }

                // If no activity handles the intent, the failure is only logged and the menu
                // action has no visible effect.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "ActivityNotFoundException");
                }
            }
        }
    }
}
