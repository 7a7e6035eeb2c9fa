/*
 * Lifecycle, menu and refresh callbacks that a host screen forwards to a video list, plus getView
 * to obtain the list's view for embedding.
 */
package com.sec.android.app.videoplayer.view;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public interface IVideoList {
	
	public void onPause();
	public void onResume();
	public void onStart();
	public void onStop();
	public void resetSearch();
	public View getView();
	public void setSplitWidth();
	public void onCreateOptionsMenu(Menu menu);
	public void onPrepareOptionsMenu(Menu menu);
	public boolean onOptionsItemSelected(MenuItem item);
	public void showContextPopup();
	public void onItemsChanged();
	public void onDestroy();
	public void initVideoListViewColumns();

	}
