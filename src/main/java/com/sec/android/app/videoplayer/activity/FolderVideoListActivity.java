/*
 * Activity that lists the videos in one folder, chosen by the bucket_id extra. It shows the folder
 * name as its title and forwards menu and configuration callbacks to a VideoListView. The search
 * key opens SearchList instead of the default search.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sec.android.app.videoplayer.view.VideoListView;

public class FolderVideoListActivity extends VideoListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bucket_id becomes -1. The optional bucketName extra, when present, spares the
        // lookup by bucket id.
        int bucketId = this.getIntent().getIntExtra("bucket_id", -1);
        String bucketName = this.getIntent().getStringExtra("bucketName");

        // The list is created only if the superclass onCreate has not already set it.
        if (mVideoList == null) {
            mVideoList = new VideoListView(this,
                    9, bucketId);
        }

        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_USE_LOGO
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        if(bucketName != null) {
            this.setTitle(bucketName);
        } else {
            // Without a bucketName extra, the title comes from the list view's lookup for this
            // bucket id.
            this.setTitle(mVideoList.getFolderNameByBucketID(bucketId));
        }

        this.setContentView(mVideoList.getView());
    }

    public void onItemsChanged() {
        if (mVideoList != null) {
            mVideoList.onItemsChanged();
        }
    }

    @Override
    public boolean onSearchRequested() {
        Intent i = new Intent(mContext, SearchList.class);
        // Uses mContext from the superclass to start the search screen. Returning true marks the
        // search request as handled.
        mContext.startActivity(i);

        return (true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mVideoList != null) {
            // The list view fills the menu first. Its return value is ignored, and the superclass
            // result decides whether the menu is shown.
            mVideoList.onCreateOptionsMenu(menu);
        }

        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mVideoList != null) {
            mVideoList.onPrepareOptionsMenu(menu);
        }

        return (super.onPrepareOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (mVideoList != null) {
            // The list view sees every selected item, and the superclass still handles it
            // afterward.
            mVideoList.onOptionsItemSelected(menuItem);
        }

        return (super.onOptionsItemSelected(menuItem));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mVideoList != null) {
            // Column layout is recomputed after the superclass has applied the new configuration,
            // so it reflects the new screen size.
            mVideoList.initVideoListViewColumns();
        }
    }
}
