/*
 * Base fragment that builds its list through the subclass hook makeListView, then passes
 * lifecycle, configuration and options-menu callbacks to that IVideoList.
 * TranscodeService.runvideoplayer is true from onCreateView until onDestroy. When
 * Global.getSupportVW() holds, MscEngine is opened on each resume and closed on each pause. Every
 * callback uses mVideoList without a null check, so makeListView must assign it before anything
 * else runs.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.videowall.Global;
import com.sec.android.app.videoplayer.videowall.MscEngine;
import com.sec.android.app.videoplayer.videowall.TranscodeService;
import com.sec.android.app.videoplayer.view.IVideoList;

public abstract class VideoListFragment extends Fragment {
    private static final String TAG = "VideoListFragment";
    /**
     * Static and written only by the context constructor, so a fragment built with the no-argument
     * constructor uses whatever context an earlier instance stored.
     */
    protected static Context mContext = null;
    public IVideoList mVideoList = null;
    private boolean DEBUG = Feature.DEBUG;

    public VideoListFragment() {
        super();
    }

    public VideoListFragment(Context context) {
        super();
        mContext = context;
        Global.setDevice(mContext);
    }

    /**
     * Must set mVideoList, because onCreateView calls getView on it straight after this returns.
     */
    protected abstract void makeListView(Context context);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DEBUG) {
            Log.d(TAG, "onCreateView");
        }

        Log.d(TAG, "run videoplayer : true");
        TranscodeService.runvideoplayer = true;
        makeListView(mContext);
        // Turns on the options-menu callbacks below, which are passed on to the list.
        setHasOptionsMenu(true);
        return mVideoList.getView();
    }

    @Override
    public void onStart() {
        mVideoList.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        if (DEBUG) {
            Log.d(TAG, "onResume");
        }

        if (Global.getSupportVW()) {
            MscEngine.open(false);
        }
        mVideoList.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (DEBUG) {
            Log.d(TAG, "onPause");
        }

        if (Global.getSupportVW()) {
            MscEngine.close();
        }
        mVideoList.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mVideoList.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
         if (DEBUG) {
            Log.d(TAG, "onDestroy");
         }

        // Search state is reset before the list is destroyed. The field is cleared only after
        // super.onDestroy has run.
        mVideoList.resetSearch();
        mVideoList.onDestroy();
        Log.d(TAG, "run videoplayer : false");
        TranscodeService.runvideoplayer = false;
        super.onDestroy();
        mVideoList = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mVideoList.initVideoListViewColumns();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        mVideoList.onCreateOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        mVideoList.onPrepareOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; only the list decides whether the item was handled.
        super.onOptionsItemSelected(item);
        
        return mVideoList.onOptionsItemSelected(item);
    }

    public void onItemsChanged() {
        mVideoList.onItemsChanged();
    }
}
