/*
 * Lists videos that match a search query in a VideoListView of list type 6, taking the query from
 * the SearchManager.QUERY extra on creation and from each new intent. Menu handling and
 * configuration changes are forwarded to that list view, and the action bar shows home-as-up.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.sec.android.app.videoplayer.view.VideoListView;

public class SearchList extends VideoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String mSearchString = getIntent().getStringExtra(SearchManager.QUERY);
		// Built only when none exists; a null query leaves the list without a search string.
		if (mVideoList == null) {
			// list type 6: searched videos
			mVideoList = new VideoListView(this,
					6, -1);
			if (mSearchString != null)
				mVideoList.setQuerySearchVideo(mSearchString);
		}
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		// The activity shows the list view's own view as its whole content.
		setContentView(mVideoList.getView());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mVideoList != null) {
			// Re-applies the empty view before the framework handles the change.
			mVideoList.setEmptyView();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mVideoList != null) {
			// The list adds its items first, then the superclass result decides whether the menu
			// is shown.
			mVideoList.onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mVideoList != null) {
			mVideoList.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String SearchString = intent.getStringExtra(SearchManager.QUERY);

		// A new search reuses the existing list and only replaces its query.
		mVideoList.setQuerySearchVideo(SearchString);
		super.onNewIntent(intent);
	}

}
