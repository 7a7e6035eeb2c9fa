package com.sec.android.app.videoplayer.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.data.VideoHubPlayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback handed over by the China video hub app, which puts the item's VideoHubPlayData (stream
 * URLs by quality, advertisement URLs) and the video type in the launch intent. Type 1 is a hub
 * stream with a choice of resolution and advertisements; type 3 is a download in progress, whose
 * downloaded share the hub app reports with a broadcast.
 *
 * Resolution codes: 0 SD (standard URL), 1 HD (high), 2 UHD (super).
 */
public class VideoHubCHNUtil {
	private static final String TAG = "VideoHubCHNUtil";

	public static final String EXTRA_PLAY_DATA = "VideoHubPlayData";
	public static final String EXTRA_VIDEO_TYPE = "VideoHubVideoType";
	public static final String EXTRA_DOWNLOAD_PERCENT = "percent";
	public static final String ACTION_DOWNLOAD_PROGRESS = "com.sec.android.app.videoplayer.videohub.DOWNLOAD_PROGRESS";
	public static final String ACTION_REQUEST_ADVERTISEMENT = "com.sec.android.app.videoplayer.videohub.REQUEST_ADVERTISEMENT";

	private static final String[] RESOLUTION_LABELS = {"SD", "HD", "UHD"};
	private static final int[] RESOLUTION_ICONS = {R.drawable.videohub_resolution_sd,
			R.drawable.videohub_resolution_hd, R.drawable.videohub_resolution_uhd};

	private final Context mContext;
	private final VideoServiceUtil mServiceUtil;
	private VideoHubPlayData mPlayData = null;
	private int mVideoType = 0;
	private int mResolution = 0;
	private long mDownloadingPercent = 0;

	public VideoHubCHNUtil(IVideoApp app, VideoServiceUtil serviceUtil) {
		mContext = app.getAppContext();
		mServiceUtil = serviceUtil;

		Intent intent = (mContext instanceof Activity) ? ((Activity) mContext).getIntent() : null;
		if (intent != null) {
			mPlayData = intent.getParcelableExtra(EXTRA_PLAY_DATA);
			mVideoType = intent.getIntExtra(EXTRA_VIDEO_TYPE, 0);
			mDownloadingPercent = intent.getLongExtra(EXTRA_DOWNLOAD_PERCENT, 0);
		}

		if (mVideoType == 3) {
			mContext.getApplicationContext().registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent progress) {
					mDownloadingPercent = progress.getLongExtra(EXTRA_DOWNLOAD_PERCENT, mDownloadingPercent);
				}
			}, new IntentFilter(ACTION_DOWNLOAD_PROGRESS));
		}
	}

	public boolean isVideoHubMode() {
		return mPlayData != null;
	}

	public int getVideoType() {
		return mVideoType;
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

	public int getDefaultResolutionResourceID() {
		return RESOLUTION_ICONS[mResolution];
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

	/**
	 * Asks the hub app to show the item's advertisement.
	 */
	public void sendRequestAdvertisement() {
		if (!getAdvertisementMode()) {
			return;
		}
		Intent intent = new Intent(ACTION_REQUEST_ADVERTISEMENT);
		intent.putExtra(EXTRA_PLAY_DATA, mPlayData);
		mContext.sendBroadcast(intent);
	}

	/**
	 * How much of a type 3 item is downloaded, 0 to 100.
	 */
	public long getVediahubDownloadingPercent() {
		return mDownloadingPercent;
	}
}
