/*
 * Launches a video editor on the file currently playing through a generic ACTION_EDIT intent typed
 * video/mp4, letting the system choose the handler. It records a usage event first, then returns
 * if there is no context or if VideoFileInfo has no current path.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.util.ArrayList;

public class VideoMakerCmd implements IMenuCmd {
    public static final String PACKAGE_NAME = "com.sec.android.app.ve";
    private static final String MimeType = "video/mp4";
    private static final String TAG = VideoMakerCmd.class.getSimpleName();
    public static final String FULL_VERSION_PACKAGE_NAME = "com.sec.android.app.vefull";

    public void execute(Context context){
        Log.d(TAG, "execute");
        // The event is recorded before the null checks, so failed attempts are counted too.
        VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "VEDT");

        if(context != null){
            String filePath = VideoFileInfo.getInstance(context).getCurPlayingPath();

            if(filePath == null){
                Log.e(TAG, "execute. filePath is null");
                return;
            }

            ArrayList<Uri> itemList = new ArrayList<Uri>();
            // The raw path is parsed as a URI; a plain path such as /x/a.mp4 yields a URI with no
            // scheme.
            itemList.add(Uri.parse(filePath));

            if(itemList.size() >= 1){
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType(MimeType);
                // The editor receives a one-item list under EXTRA_STREAM, whereas NxpEditCmd sends
                // a single file URI under uri.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, itemList);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "ActivityNotFoundException");
                }
            }
        }
    }
}
