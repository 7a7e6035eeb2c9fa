package com.sec.android.app.videoplayer.playerlist;

import android.content.Context;
import android.content.CursorLoader;
import android.provider.MediaStore;

import com.sec.android.app.videoplayer.type.VideoListType;

/**
 * Loads the videos shown in the player's list grid: every library video with a path, in title
 * order, with the columns PlayerListAdapter reads (resumePos included).
 */
public class CustomCursorLoader extends CursorLoader {
	/**
	 * The same rows the library lists: a non-empty path outside the cloud agent's cache.
	 */
	private static final String SELECTION = "length(trim(" + MediaStore.Video.Media.DATA + ")) > 0 AND "
			+ MediaStore.Video.Media.DATA + " not like '/storage/sdcard0/cloudagent/cache%'";
	private static final String SORT_ORDER = MediaStore.Video.Media.TITLE + " COLLATE LOCALIZED ASC";

	public CustomCursorLoader(Context context) {
		super(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoListType.getDefaultVideoColumns(),
				SELECTION, null, SORT_ORDER);
	}
}
