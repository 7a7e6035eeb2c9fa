/*
 * Gives the video list fragment a VideoListView built with arguments 1 and -1, created only when
 * none exists yet.
 */
package com.sec.android.app.videoplayer.activity;

import android.content.Context;

import com.sec.android.app.videoplayer.view.VideoListView;

public class DefaultVideoList extends VideoListFragment {

	public DefaultVideoList() {

	}

	public DefaultVideoList(Context context) {
		super(context);
	}

	@Override
	protected void makeListView(Context context) {
		if (mVideoList == null) {
			mVideoList = new VideoListView(context, 1, -1);
		}
	}
}
