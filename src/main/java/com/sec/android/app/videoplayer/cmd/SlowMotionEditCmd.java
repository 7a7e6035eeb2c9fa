/*
 * Opens one specific slow-motion activity for the current video by its explicit component, passing
 * the file path and a recorded mode. It returns without action when the context or the video URI
 * is null.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;

public class SlowMotionEditCmd implements IMenuCmd{
    private static final String TAG = SlowMotionEditCmd.class.getSimpleName();
    public static final String PACKAGE_NAME = "com.samsung.app.slowmotion";
    private static final String MOTIN_VIEWER_SIMPLE_CLASS_NAME = "com.samsung.app.slowmotion.slowmotionactivity.SlowMotionActivity";

    public void execute(Context context){
        if(context == null) {
            return;
        }

        Uri uri = VideoFileInfo.getInstance(context).getVideoUri();

        LogS.d(TAG, "execute" + uri);

        if(uri != null){
            try {
                // The mode stored in VideoDB for this URI is lowered by one before it is sent; for
                // example, a stored 2 is sent as 1.
                int mode = VideoDB.getInstance().getSlowFastMotinInfo(uri) - 1;


                // The extra named uri carries the path string, not the URI read above; that URI
                // serves only as the key for the database lookup.
                String filePath = VideoFileInfo.getInstance(context).getCurPlayingPath();

                Intent mSlowMotionIntent = new Intent(Intent.ACTION_VIEW);
                // setClassName targets the exact activity, so only that component can receive the
                // intent. If it is absent, the exception below is caught and logged along with the
                // URI.
                mSlowMotionIntent.setClassName(PACKAGE_NAME, MOTIN_VIEWER_SIMPLE_CLASS_NAME);
                mSlowMotionIntent.putExtra("uri", filePath);
                mSlowMotionIntent.putExtra("key_recorded_mode", mode);
                context.startActivity(mSlowMotionIntent);

            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Can not export Slow/Fast motion : " + uri);
            }
        }
    }
}
