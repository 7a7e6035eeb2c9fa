package com.sec.android.app.videoplayer.playerlist;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.type.VideoListType;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

/**
 * Loads the videos of the player's list grid: the playlist the player plays through, that is the
 * current folder for a folder list and the whole library otherwise, with the
 * playlist's search string, in the library's sort order. The columns include resumePos, which
 * PlayerListAdapter reads.
 */
public class CustomCursorLoader extends CursorLoader {
	public CustomCursorLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		VideoPlayListUtil playList = VideoPlayListUtil.getInstance();
		boolean folderList = VideoServiceUtil.getInstance().getListType() == VideoListType.VIDEOLIST_FOLDER_LIST;
		return VideoDB.createInstance(getContext()).getVideoCursor(folderList ? playList.getBucketID() : 0,
				!folderList, playList.getSearchString(), false);
	}
}
