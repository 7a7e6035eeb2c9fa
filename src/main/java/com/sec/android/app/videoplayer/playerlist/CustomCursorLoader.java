package com.sec.android.app.videoplayer.playerlist;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

/**
 * Loads the videos of the player's list grid: the playlist the player plays through, that is the
 * current folder for a folder list (list type 9) and the whole library otherwise, with the
 * playlist's search string, in the library's sort order. The columns include resumePos, which
 * PlayerListAdapter reads.
 */
public class CustomCursorLoader extends CursorLoader {
	private static final int LIST_TYPE_FOLDER = 9;

	public CustomCursorLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		VideoPlayListUtil playList = VideoPlayListUtil.getInstance();
		boolean folderList = VideoServiceUtil.getInstance().getListType() == LIST_TYPE_FOLDER;
		return VideoDB.createInstance(getContext()).getVideoCursor(folderList ? playList.getBucketID() : 0,
				!folderList, playList.getSearchString(), false);
	}
}
