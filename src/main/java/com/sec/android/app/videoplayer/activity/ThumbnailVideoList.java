/*
 * Fragment for the thumbnail tab that builds a VideoListView of list type 0 once, on first use of
 * makeListView.
 */
package com.sec.android.app.videoplayer.activity;

import android.content.Context;

import com.sec.android.app.videoplayer.view.VideoListView;

public class ThumbnailVideoList extends VideoListFragment {

	/**
	 * Fragments need a public no-argument constructor so the system can re-create them.
	 */
	public ThumbnailVideoList() {
		super();
	}

	public ThumbnailVideoList(Context context) {
		super(context);
	}

	@Override
	protected void makeListView(Context context) {
		// Later calls keep the existing list view.
		if (mVideoList == null) {
			// list type 0: thumbnail view
			mVideoList = new VideoListView(context,
					0, -1);
	}
	}
}
