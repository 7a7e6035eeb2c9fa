/*
 * Hosts a single SubtitleSettingPopup and finishes as soon as that popup reports it has
 * disappeared. The popup is created once and is refreshed and shown again on every onCreate and
 * onResume. Configuration changes are forwarded to it as orientation changes.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup;

public class SubtitleSetting extends Activity implements com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup.OnDialogDisappearListener 
{
	
	private SubtitleSettingPopup mVideoSubtitleSettingDialog;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) 
	{
		super.onCreate(saveInstanceState);
		showDialog();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		showDialog();
	}
	
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );    
        
        if ( mVideoSubtitleSettingDialog != null )
        {
            mVideoSubtitleSettingDialog.onOrientationChanged();
        }
    }

	/**
	 * The popup's disappear callback ends the activity, so closing the popup closes the screen.
	 */
	@Override
	public void onDisappear() 
	{
		finish();
	}
	
	/**
	 * On first launch this runs from onCreate and then from onResume, so the popup is updated and
	 * shown twice on the same instance.
	 */
	private void showDialog()
	{
		if( mVideoSubtitleSettingDialog == null )
		{
			mVideoSubtitleSettingDialog = new SubtitleSettingPopup( this );
		}
		
		if ( mVideoSubtitleSettingDialog != null )
		{
			mVideoSubtitleSettingDialog.updateDialog();
			mVideoSubtitleSettingDialog.setOnDialogDisappearListener( this );
			mVideoSubtitleSettingDialog.show();
		}
	}
}
