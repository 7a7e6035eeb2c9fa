/*
 * Sends the current video's content URI to an external editor, using the package name string
 * itself as the intent action. The URI goes inside a one-item list in a bundle together with its
 * count. Read permission on the URI is granted to the receiver, and lock task mode decides whether
 * the launch starts a new task.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;

import java.util.ArrayList;

public class SStudioCmd implements IMenuCmd{
    public static final String PACKAGE_NAME = "com.sec.android.mimage.sstudio";
    private static final String TAG = SStudioCmd.class.getSimpleName();

    public void execute(Context context){
        Log.d(TAG, "execute");
        if(context != null){
            ArrayList<Uri> itemList = new ArrayList<Uri>();
            itemList.add(VideoFileInfo.getInstance(context).getVideoUri());

            Intent intent = new Intent(PACKAGE_NAME);
            Bundle bundle = new Bundle();
            // The receiver reads the list under selectedItems and its length under selectedCount,
            // so the two must stay consistent: one here.
            bundle.putParcelableArrayList("selectedItems", itemList);
            intent.putExtras(bundle);
            intent.putExtra ("selectedCount", itemList.size());
            // Without this grant, the receiving app could not open the content URI.
            intent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            intent.addFlags ( Intent.FLAG_ACTIVITY_NO_ANIMATION );

            // NEW_TASK is added only while the device is in lock task mode; otherwise the activity
            // joins the caller's task.
            if(VUtils.getInstance().isInLockTaskMode(context) == true) {
                intent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFoundException");
            }
        }
    }
}
