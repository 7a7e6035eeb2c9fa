package com.sec.android.app.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.data.VideoHubPlayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback handed over by the China video hub app, which puts the item's VideoHubPlayData (stream
 * URLs by quality, advertisement URLs) in the launch intent.
 *
 * Resolution codes: 0 SD (standard URL), 1 HD (high), 2 UHD (super).
 */
public class VideoHubCHNUtil {
	private static final String TAG = "VideoHubCHNUtil";

	public static final String EXTRA_PLAY_DATA = "VideoHubPlayData";

	private static final String[] RESOLUTION_LABELS = {"SD", "HD", "UHD"};

	private final Context mContext;
	private final VideoServiceUtil mServiceUtil;
	private VideoHubPlayData mPlayData = null;
	private int mResolution = 0;

	public VideoHubCHNUtil(IVideoApp app, VideoServiceUtil serviceUtil) {
		mContext = app.getAppContext();
		mServiceUtil = serviceUtil;

		Intent intent = (mContext instanceof Activity) ? ((Activity) mContext).getIntent() : null;
		if (intent != null) {
			mPlayData = intent.getParcelableExtra(EXTRA_PLAY_DATA);
		}
	}

	/**
	 * The labels of the resolutions the item has a stream for.
	 */
	public List<String> getResolutionList() {
		ArrayList<String> list = new ArrayList<String>();
		if (mPlayData != null) {
			String[] urls = {mPlayData.getStandardUrl(), mPlayData.getHighUrl(), mPlayData.getSuperUrl()};
			for (int i = 0; i < urls.length; i++) {
				if (!TextUtils.isEmpty(urls[i])) {
					list.add(RESOLUTION_LABELS[i]);
				}
			}
		}
		return list;
	}

	public int getDefination() {
		return mResolution;
	}

	/**
	 * Plays the stream of that resolution from the current position.
	 */
	public void setResolutionType(int resolution) {
		if (mPlayData == null || resolution < 0 || resolution >= RESOLUTION_LABELS.length) {
			return;
		}
		mResolution = resolution;
		// VideoHubPlayData numbers the qualities from 1 (standard).
		String url = mPlayData.getPlayUrl(resolution + 1);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Log.d(TAG, "setResolutionType : " + RESOLUTION_LABELS[resolution]);
		mServiceUtil.setResumePosition(mServiceUtil.getCurrentPosition());
		VideoFileInfo.getInstance(mContext).setPlayingFileInfo(Uri.parse(url));
		mServiceUtil.startPlayback();
	}

	/**
	 * An item with an advertisement keeps its controls locked while the hub app shows it.
	 */
	public boolean getAdvertisementMode() {
		return mPlayData != null && !TextUtils.isEmpty(mPlayData.getAdvURL());
	}
}
