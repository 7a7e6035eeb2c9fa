/*
 * Builds one of each video helper from one IVideoApp and hands them out through getters.
 * Construction order matters: the scheme type exists before VideoServiceUtil, which takes it.
 * VideoServiceUtil exists before the LGT, subtitle and hub helpers that take it. All of them
 * therefore share the same scheme and service objects.
 */
package com.sec.android.app.videoplayer.util;

import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

public class VideoUtility {
	private VideoBrightnessUtil mBrightUtil;
	private VideoServiceUtil mServiceUtil;
	private VideoSchemeType mSchemeType;
	private SubtitleUtil mSubtitleUtil;
	private UPlusLGTUtil mUPlusLGTUtil;
	private VideoHubCHNUtil	mVideoHubCHNUtil;
	private VideoWFDUtil mWFDUtil;

	/**
	 * Each VideoUtility makes its own fresh set of helpers; none are shared between instances.
	 */
	public VideoUtility(IVideoApp videoApp) {
		mBrightUtil = new VideoBrightnessUtil(videoApp.getAppContext());
		mSchemeType = VideoSchemeType.getInstance();
		mServiceUtil = VideoServiceUtil.getInstance();
		mUPlusLGTUtil = new UPlusLGTUtil(videoApp, mSchemeType, mServiceUtil);
		mSubtitleUtil = SubtitleUtil.getInstance();
		mVideoHubCHNUtil = new VideoHubCHNUtil(videoApp, mServiceUtil);
		mWFDUtil = new VideoWFDUtil(videoApp);
	}

	public VideoBrightnessUtil getBrightnessUtil() {
		return mBrightUtil;
	}

	public VideoSchemeType getSchemeType() {
		return mSchemeType;
	}

	public VideoServiceUtil getServiceUtil() {
		return mServiceUtil;
	}

	public SubtitleUtil getSubtitleUtil() {
		return mSubtitleUtil;
	}

	public UPlusLGTUtil getLGTUtil() {
		return mUPlusLGTUtil;
	}

	public VideoHubCHNUtil getVideoHubCHNUtil() {
		return mVideoHubCHNUtil;
	}

	public VideoWFDUtil getWFDUtil() {
		return mWFDUtil;
	}
}
