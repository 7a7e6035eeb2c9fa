/*
 * Holds SideSync playback state for the video player. The title and the from-SideSync flag are
 * static, so all instances share them; the resume-save flag belongs to each instance.
 * setupSideSyncStream fills these fields from the launching Intent and passes the resume position
 * to the VideoServiceUtil singleton. The connection checks read integer values from system
 * settings through a Context.
 */
package com.sec.android.app.videoplayer.data;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class SideSyncInfo {
	private static final String TAG = "SideSyncInfo";
	
	/**
	 * Static, so a title set through one instance is seen everywhere until overwritten; null means
	 * no title, which isTitleExist tests.
	 */
	private static String mTitleofSideSync  = null;
	private static boolean mIsFromSideSync = false;
	private Context mContext = null;
	private boolean mIsNeedSaveResumePos = false;

	public SideSyncInfo(Context context) {
		mContext = context;
	}


	public static String getTitleofSideSync() {
		return mTitleofSideSync;
	}
	public static void setTitleofSideSync(String titleofSideSync) {
		LogS.d(TAG, "setTitleofSideSync : " + titleofSideSync);
		mTitleofSideSync = titleofSideSync;
	}
	public static boolean isFromSideSync() {
		return mIsFromSideSync;
	}
	public static void setFromSideSync(boolean isFromSideSync) {
		mIsFromSideSync = isFromSideSync;
	}
	public static boolean isTitleExist() {
		if (mTitleofSideSync != null) {
			return true;
		} else {
			return false;
		}
	}

	public void setNeedSaveResumePos(boolean mIsNeedSaveResumePos) {
		this.mIsNeedSaveResumePos = mIsNeedSaveResumePos;
	}

	public boolean isNeedSaveResumePos() {
		return this.mIsNeedSaveResumePos;
	}

	/**
	 * True only when sidesync_source_connect is exactly 1; a missing setting reads as 0.
	 */
	public boolean isSourceRunning() {
		int sideSyncConnectivity = 0;

		sideSyncConnectivity = Settings.System.getInt(mContext.getContentResolver(),
		"sidesync_source_connect", 0);

		if (sideSyncConnectivity == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the same setting as isSourceRunning but tests for 3, so a value of 3 makes this true
	 * and isSourceRunning false.
	 */
	public boolean isSymmetricModeRunning() {
		boolean connected = Settings.System.getInt(mContext.getContentResolver(),
                "sidesync_source_connect", 0) == 3;
        return connected;
	}
	
	public boolean isSinkRunning() {
		int sideSyncConnectivity = 0;

		sideSyncConnectivity = Settings.System.getInt(mContext.getContentResolver(),
		"sidesync_sink_connect", 0);

		if (sideSyncConnectivity == 1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isSinkRunning(Context context) {
		int sideSyncConnectivity = 0;

		sideSyncConnectivity = Settings.System.getInt(context.getContentResolver(),
		"sidesync_sink_connect", 0);

		if (sideSyncConnectivity == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A WEBMEDIA intent stores the title, which may be null, and sets the flag without touching
	 * resume data. Otherwise a non-null title_of_sidesync also forwards resumePos (default -1) and
	 * stores needSaveResumePos. With neither, the flag is cleared but the old title is kept. Only
	 * the first two cases return true.
	 */
	public boolean setupSideSyncStream(Intent intent) {
		String titleofSideSync = intent.getStringExtra("title_of_sidesync");
		boolean rv = false;

		if (intent.getBooleanExtra("WEBMEDIA", false)) {
			setTitleofSideSync(titleofSideSync);
			setFromSideSync(true);
			LogS.w(TAG, "setupSideSyncStream WEBMEDIA type SideSync!!!");
			rv = true;
		} else if (titleofSideSync != null) {
			setTitleofSideSync(titleofSideSync);
			LogS.w(TAG, "setupSideSyncStream mSideSyncInfo.setTitleofSideSync!!!");
			long resumePos = intent.getLongExtra("resumePos", -1);
			boolean needSaveResumePos = intent.getBooleanExtra("needSaveResumePos", false);
			// When the service singleton is absent the position is dropped, but the save flag
			// below is still stored.
			if (VideoServiceUtil.getInstance() != null) {
				VideoServiceUtil.getInstance().setResumePosition(resumePos);
				LogS.d(TAG, "setupSideSyncStream() setResumePosition " + resumePos);
			}
			setNeedSaveResumePos(needSaveResumePos);
			LogS.d(TAG, "setupSideSyncStream() needSaveResumePos " + needSaveResumePos);
			setFromSideSync(true);
			rv = true;
		} else {
			LogS.w(TAG, "setupSideSyncStream Not From SideSync!!!");
			setFromSideSync(false);
		}

		return rv;
	}
}
