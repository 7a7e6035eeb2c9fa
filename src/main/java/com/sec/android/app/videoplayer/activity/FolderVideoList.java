/*
 * Fragment variant of the video list whose list is a VideoSplitView, with the split width
 * recomputed after each configuration change.
 */
package com.sec.android.app.videoplayer.activity;

import android.content.Context;
import android.content.res.Configuration;

import com.sec.android.app.videoplayer.view.VideoSplitView;

public class FolderVideoList extends VideoListFragment {

    public FolderVideoList() {
        super();
    }

    public FolderVideoList(Context context) {
        super(context);
    }

    @Override
    protected void makeListView(Context context) {
        // Builds the view only once, so later calls keep the existing list.
        if (mVideoList == null) {
            mVideoList = new VideoSplitView(context, 2);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs after the base class has handled the new configuration.
        mVideoList.setSplitWidth();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
