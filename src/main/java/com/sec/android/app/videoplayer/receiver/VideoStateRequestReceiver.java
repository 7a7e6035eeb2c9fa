/*
 * Answers a media state request for video by broadcasting MEDIA_STATE_CHANGED with the media type
 * "video" and whether playback is running, as reported by VideoServiceUtil. Requests for other
 * media types or other actions get no reply.
 */
package com.sec.android.app.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoStateRequestReceiver extends BroadcastReceiver {


	public static final String MEDIA_STATE_REQUEST_ACTION =
		"com.samsung.sec.android.MEDIA_STATE_REQUEST";
	public static final String MEDIA_STATE_CHANGED_ACTION =
		"com.samsung.sec.android.MEDIA_STATE_CHANGED";
	public static final String EXTRA_MEDIA_TYPE = "com.samsung.sec.android.media.EXTRA_MEDIA_TYPE";
	public static final String EXTRA_MEDIA_STATE_TYPE = "com.samsung.sec.android.media.EXTRA_MEDIA_STATE_TYPE";
	private static final String TAG_VIDEO = "video";
	private static final String TAG = "VideoStateRequestReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String mediaType = intent.getStringExtra(EXTRA_MEDIA_TYPE);
		Log.w(TAG, "onReceive :" + action);
		// Both the media type and the action must match; with the constants on the left, a null
		// extra or action just fails the test.
		if (TAG_VIDEO.equals(mediaType) && MEDIA_STATE_REQUEST_ACTION.equals(action)) {
			Intent i = new Intent(MEDIA_STATE_CHANGED_ACTION);
			i.putExtra(EXTRA_MEDIA_TYPE, TAG_VIDEO);
			// The extra is a boolean read when the request arrives, not a cached state.
			i.putExtra(EXTRA_MEDIA_STATE_TYPE, isPlaying());

			context.sendBroadcast(i);
		}
	}

	/**
	 * Delegates to the VideoServiceUtil singleton, so the answer reflects its current playback
	 * state.
	 */
	private boolean isPlaying(){
		return VideoServiceUtil.getInstance().isPlaying();
	}

}
