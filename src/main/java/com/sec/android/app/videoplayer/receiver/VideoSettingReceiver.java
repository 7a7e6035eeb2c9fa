/*
 * Saves two player preferences sent by broadcast: AUTO_PLAY_NEXT stores the autoplay boolean under
 * autoPlay, and CLOUD_OPTION stores the cloud_option int under list_view_by_cloud. Nothing is
 * saved while VideoSchemeType reports an SLink scheme and SLink reports that playback came from
 * its app.
 */
package com.sec.android.app.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

public class VideoSettingReceiver extends BroadcastReceiver{
    private static String TAG = VideoSettingReceiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {

        // This check runs before the intent is examined, so in that case every broadcast is
        // dropped, whatever its action.
        if (VideoSchemeType.getInstance().isSLink() && SLink.getInstance().isFromSLinkApp()) {
            Log.w(TAG, "onReceive. ACTION_AUTO_PLAY_NEXT: Video is Playing from SLinkApp don't save values.");
        } else if (intent != null && intent.getAction() != null) {
            if ("com.sec.android.app.videoplayer.AUTO_PLAY_NEXT".equals(intent.getAction())) {
                // A missing extra yields false here and 0 below, and those are saved as real
                // values, so a bare broadcast resets the setting.
                boolean autoNextPlay = intent.getBooleanExtra("autoplay", false);
                Log.d(TAG, "onReceive. ACTION_AUTO_PLAY_NEXT: " + autoNextPlay);
                SharedPreference.getInstance(context).saveState("autoPlay", autoNextPlay);
            } else if ("com.sec.android.app.videoplayer.CLOUD_OPTION".equals(intent.getAction())) {
                int contentShowOpt = intent.getIntExtra("cloud_option", 0);
                Log.d(TAG, "onReceive. ACTION_UPDATE_CONTENT_SHOW: " + contentShowOpt);
                SharedPreference.getInstance(context).saveState("list_view_by_cloud", contentShowOpt);
            }
        }
    }
}
