/*
 * Contract for the player host that dialogs and helpers use to reach its utilities, views, window
 * and context, and to trigger app-level actions such as subtitle setup or exiting.
 */
package com.sec.android.app.videoplayer.activity;

import android.content.Context;
import android.view.Window;

import com.sec.android.app.videoplayer.util.VideoAllShareUtil;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoHubUtil;
import com.sec.android.app.videoplayer.util.VideoKDRMUtil;
import com.sec.android.app.videoplayer.util.VideoUtility;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoSurface;

public interface IVideoApp {
	public VideoUtility getUtil();

	public MainVideoView getMainVideoView();

	public VideoAudioUtil getAudioUtil();

	public VideoKDRMUtil getKDrmUtil();

	public VideoAllShareUtil getAllShareUtil();

	public VideoHubUtil getVideoHubUtil();

	public VideoSurface getSurfaceView();

	/**
	 * ContextualTitleSetting uses this context both as the dialog's parent and to test whether the
	 * host is a MoviePlayer.
	 */
	public Context getAppContext();

	public Window getAppWindow();

	public void createKDrmPopup(int cmd);

	public void callBTDevicePickerActivity();

	public void resetSubtitleActivation();

	public void initSubtitle();

	public void exitApp();
}
