/*
 * Overrides how the app-in-app button's enabled state is decided, taking the context and the LGT
 * and service helpers from the IVideoApp's util when it is built.
 */
package com.sec.android.app.videoplayer.view;

import android.content.Context;

import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.TVOutUtil;
import com.sec.android.app.videoplayer.util.UPlusLGTUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class UPlusLGTVideoBtnController extends VideoBtnController
{
	private Context mContext = null;
	
	private UPlusLGTUtil mUPlusLGTUtil = null;
	private VideoSchemeType mSchemeType = null;
	private VideoServiceUtil mServiceUtil = null ;
	
	public UPlusLGTVideoBtnController(IVideoApp iVideoPlayer)
	{
		super(iVideoPlayer);
		mContext = iVideoPlayer.getAppContext();
		mUPlusLGTUtil = iVideoPlayer.getUtil().getLGTUtil();
		mSchemeType = iVideoPlayer.getUtil().getSchemeType();
		mServiceUtil = iVideoPlayer.getUtil().getServiceUtil();
	}
	
	@Override
	protected void updateAppInAppBtn() 
	{		
		if(mAppinAppButton != null)
		{
			// The button is enabled only when nothing blocks it: no DRM playback, no AllShare
			// mode, no HDMI or WFD output, a video URI present, and checkLGTVOD false. A null
			// context or service util skips that one check rather than disabling the button.
			if (!isDrmPlayingNow() && !isAllSharePlayMode() && !TVOutUtil.isHDMIConnected() 
			&& (mContext == null || !TVOutUtil.isWFDConnected(mContext)) && (mServiceUtil == null || mServiceUtil.getVideoUri() != null) && (!mUPlusLGTUtil.checkLGTVOD()))
				mAppinAppButton.setEnabled(true);
			else
				mAppinAppButton.setEnabled(false);
			
			// Redraws the button so the new enabled state shows at once.
			mAppinAppButton.invalidate();
		}
	}

}
