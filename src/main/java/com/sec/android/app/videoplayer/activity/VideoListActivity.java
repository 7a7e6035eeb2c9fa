/*
 * Base activity that passes its start, resume, pause, stop and destroy callbacks to an optional
 * VideoListView, always before calling the superclass, and stores the last created instance in
 * static fields.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sec.android.app.videoplayer.view.VideoListView;

public abstract class VideoListActivity extends Activity {
    /**
     * Static, so it holds whichever instance ran onCreate last, even after that activity ends.
     */
    public static Context mContext = null;
    public static Activity mActivity = null;
    /**
     * Stays null unless a subclass assigns it; every callback below skips the view while it is
     * null.
     */
    protected VideoListView mVideoList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
	mActivity = this;

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        if(mVideoList != null)
            mVideoList.onStart();

        super.onStart();
    }

    @Override
    protected void onResume() {
        if(mVideoList != null)
            mVideoList.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        if(mVideoList != null)
            mVideoList.onPause();

        // Passing zero for both resources turns off the transition animation as the activity
        // leaves.
        overridePendingTransition(0, 0);

        super.onPause();
    }

    @Override
    protected void onStop() {
        if(mVideoList != null)
            mVideoList.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(mVideoList != null)
            mVideoList.onDestroy();

        super.onDestroy();
    }
}
