/*
 * Keeps one process-wide copy of the player's settings in memory, backed by SharedPreference: mini
 * controller mode and side, capture and play-speed visibility, sound effect, screen mode and
 * premium mode. The first call to get builds the instance and loads each stored value once, and
 * the getters then only read the fields. Each setter adjusts the requested value, writes it under
 * its key through updatePreference, and then calls the single registered listener with the
 * matching change code. Because the save happens before the call, the listener reads back the
 * saved value. Most setters do nothing when the value is unchanged, but setMiniCtrlRightPos and
 * setScreenMode always save and notify.
 */
package com.sec.android.app.videoplayer.common;

import android.content.Context;

import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;

public class VideoSettingInfo {
	private static String TAG="VideoPlayerSettingInfo";
	/**
	 * Set lazily by get; the context passed on the first call is the one kept for the life of the
	 * process.
	 */
	private static VideoSettingInfo mInstance = null;
	
	/**
	 * Change codes are sent to the listener and also used by updatePreference to pick a preference
	 * key; ALL and BRIGHTNESS have no key there, so passing them saves nothing.
	 */
	public static final int PLAYER_SETTING_CHANGE_ALL = 1000;
	public static final int PLAYER_SETTING_CHANGE_MINI_CONTROLLER = 1001;
	public static final int PLAYER_SETTING_CHANGE_BRIGHTNESS = 1002;	
	public static final int PLAYER_SETTING_CHANGE_CAPTURE = 1003;	
	public static final int PLAYER_SETTING_CHANGE_PLAYSPEED = 1004;	
	public static final int PLAYER_SETTING_CHANGE_SA_EFFECT = 1005;
    public static final int PLAYER_SETTING_CHANGE_MINI_CONTROLLER_POS = 1007;
    public static final int PLAYER_SETTING_CHANGE_SCREEN_MODE = 1008;
    public static final int PLAYER_SETTING_PREIMUM_MODE = 1009;
    /**
     * Visibility values for capture and play speed; setCaptureVisibility treats anything outside
     * 0..1 as OFF.
     */
    public static int ON = 0;
    public static int OFF = 1;
    
    
	/**
	 * Lists the mini controller, capture, play speed and sound effect codes; brightness, position,
	 * screen mode and premium mode are not in it.
	 */
	public static final int[] mSettingChangeAllList = {
			PLAYER_SETTING_CHANGE_MINI_CONTROLLER,
			PLAYER_SETTING_CHANGE_CAPTURE,
			PLAYER_SETTING_CHANGE_PLAYSPEED,
			PLAYER_SETTING_CHANGE_SA_EFFECT
	};
	private SharedPreference mPrefMgr = null;
	private Context mContext = null;
	
	/**
	 * These defaults match the fallbacks in initSettingValue, so a field reads the same whether or
	 * not its key was ever saved.
	 */
	private int mScreenMode = 0;
	private int mMiniCtrlMode = 0;
	private int mPremiumMode = 0;
	private int mMiniCtrlRightPos = 1;
	private int mPlaySpeedVisibility = VideoSettingInfo.OFF;
	private int mCaptureVisibility = VideoSettingInfo.OFF;
	private int mSAEffect = 10;
	
	private OnSettingDataChangedListener mOnSettingDataChangedListener = null;
    
	public interface OnSettingDataChangedListener{
		public void onSettingDataChanged(int notiInfo);	
	}
	
	
	
	/**
	 * With a null context no preference manager is created, so nothing is loaded; later setters
	 * still update fields and notify, but updatePreference skips saving.
	 */
	private VideoSettingInfo(Context context){
		if(context == null){
			mInstance = null;
			return;
		}
		mContext = context;
		mPrefMgr = SharedPreference.getInstance(mContext);
		if(!initSettingValue()){
			
		}
	}
	
    public static VideoSettingInfo get(Context context){
		if(mInstance == null){
			mInstance = new VideoSettingInfo(context);
		}
		return mInstance;
	}
 
    /**
     * Returns false only when the preference manager is missing; each key falls back to the same
     * default as its field.
     */
    private boolean initSettingValue(){
		LogS.d(TAG, "initSettingValue E");
		if(mPrefMgr == null){
			LogS.e(TAG, "initSettingValue. prefMgr is null. return");
			return false;
		}
		//get mini controller show/hide visibility
		mMiniCtrlMode = mPrefMgr.loadIntKey("mini_controller_on", 0);
		//get right position state
		mMiniCtrlRightPos= mPrefMgr.loadIntKey("mini_controller_right", 1);
		//get capture visiblity
		mCaptureVisibility = mPrefMgr.loadIntKey("videoCapture", VideoSettingInfo.OFF);
	
        //get play speed visiblity
        mPlaySpeedVisibility = mPrefMgr.loadIntKey("playspeed", VideoSettingInfo.OFF);

		//get mSAEffect
        mSAEffect = mPrefMgr.loadIntKey("sound_effect", 10);
        
    	mScreenMode = mPrefMgr.loadIntKey("screen_mode", 0);
        mPremiumMode = mPrefMgr.loadIntKey("screen_mode_settings", 0);
        
        LogS.d(TAG, "initSettingValue. mCaptureVisibility : "+mCaptureVisibility
                    +", mPlaySpeedVisibility : "+mPlaySpeedVisibility
                    +", mSAEffect : "+mSAEffect
                    +", mMiniCtrlRightPos : "+mMiniCtrlRightPos
                    +", mScreenMode : "+mScreenMode
                    +", mPremiumMode "+mPremiumMode);
		return true;
	  
	}
	
	/**
	 * align is the value to store; a type without a case here is silently ignored.
	 */
	private void updatePreference(int type, int align){
		if(mPrefMgr == null){
			LogS.e(TAG, "updatePreference. mPrefMgr is null");
			return;
		}
		
		//update preference
		switch(type){
			case VideoSettingInfo.PLAYER_SETTING_CHANGE_MINI_CONTROLLER:
				mPrefMgr.saveState("mini_controller_on", align);
				break;
			case VideoSettingInfo.PLAYER_SETTING_CHANGE_CAPTURE:
				mPrefMgr.saveState("videoCapture", align);
                break;
            case VideoSettingInfo.PLAYER_SETTING_CHANGE_PLAYSPEED:
                mPrefMgr.saveState("playspeed", align);
			 	break;
			case VideoSettingInfo.PLAYER_SETTING_CHANGE_SA_EFFECT:
				mPrefMgr.saveState("sound_effect", align);
			 	 break;
			case VideoSettingInfo.PLAYER_SETTING_CHANGE_MINI_CONTROLLER_POS:
				 mPrefMgr.saveState("mini_controller_right", align);
				 break;
			case VideoSettingInfo.PLAYER_SETTING_CHANGE_SCREEN_MODE:
				 mPrefMgr.saveState("screen_mode", align);
				 break;
            case VideoSettingInfo.PLAYER_SETTING_PREIMUM_MODE:
                 mPrefMgr.saveState("screen_mode_settings", align);                
				 break;
		}
	}	
	
	/**
	 * Runs synchronously after the preference write, so a listener that calls a getter sees the
	 * new value.
	 */
	private void sendDataChangeNotify(int notiInfo){
		if(mOnSettingDataChangedListener != null){
			LogS.d(TAG, "sendDataChangeNotify. notify type : "+notiInfo);
			mOnSettingDataChangedListener.onSettingDataChanged(notiInfo);
		}
	}
    
	/**
	 * Only one listener is held; a new call replaces the old one, and null stops notifications.
	 */
	public void setSettingDataChangedListener(OnSettingDataChangedListener onSettingDataChanged){
		mOnSettingDataChangedListener = onSettingDataChanged;
	}   

    /**
     * There is no equality check, so setting the same side again still saves and notifies.
     */
    public void setMiniCtrlRightPos(int align) {
        mMiniCtrlRightPos = align;
        updatePreference(VideoSettingInfo.PLAYER_SETTING_CHANGE_MINI_CONTROLLER_POS, mMiniCtrlRightPos);
        sendDataChangeNotify(VideoSettingInfo.PLAYER_SETTING_CHANGE_MINI_CONTROLLER_POS);
    }

    public void setMiniCtrlMode(int mode) {
        if (mMiniCtrlMode != mode) {
            mMiniCtrlMode = mode;
            updatePreference(VideoSettingInfo.PLAYER_SETTING_CHANGE_MINI_CONTROLLER, mode);
            sendDataChangeNotify(VideoSettingInfo.PLAYER_SETTING_CHANGE_MINI_CONTROLLER);
        }
    }

    public void setPremiumMode(int mode) {
        if (mPremiumMode != mode) {
            mPremiumMode = mode;
            updatePreference(VideoSettingInfo.PLAYER_SETTING_PREIMUM_MODE, mode);
            sendDataChangeNotify(VideoSettingInfo.PLAYER_SETTING_PREIMUM_MODE);
        }
    }

	public void setCaptureVisibility(int mode){
	    // Example: 5 or -1 becomes OFF (1) before the comparison below.
	    if(mode < 0 || mode > OFF) mode = OFF;
	    
		LogS.d(TAG, "setCaptureVisibility. mode : "+mode);
		if(mCaptureVisibility != mode){
			mCaptureVisibility = mode;
			updatePreference(VideoSettingInfo.PLAYER_SETTING_CHANGE_CAPTURE, mode);
			sendDataChangeNotify(VideoSettingInfo.PLAYER_SETTING_CHANGE_CAPTURE);
		}
	}	

	public void setPlaySpeedVisibility(int mode){
		if(mPlaySpeedVisibility != mode){
			mPlaySpeedVisibility = mode;
			updatePreference(VideoSettingInfo.PLAYER_SETTING_CHANGE_PLAYSPEED, mode);
			sendDataChangeNotify(VideoSettingInfo.PLAYER_SETTING_CHANGE_PLAYSPEED);
		}
	}		  
	
	/**
	 * 10 is the fallback effect and is always accepted. Any other mode becomes 10 when audio goes
	 * to Bluetooth, HDMI or a speaker dock. Otherwise it is kept only with a wired connection, the
	 * MULTI_SPEAKER feature, or mode 11. Example: mode 5 with none of these conditions is stored
	 * as 10.
	 */
	public void setSAEffectMode(int mode){
	    if(mode != 10) {
            VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
	        if(audioUtil.isAudioPathBT() || audioUtil.isHDMIConnected() || audioUtil.isExtraSpeakerDockOn()) {
        	    mode = 10;
	        } else if(audioUtil.isWiredConnected() || Feature.MULTI_SPEAKER || mode == 11) {
                // keep the requested effect
            } else {
        	    mode = 10;
	        }
	    }
		if(mSAEffect != mode){
			mSAEffect = mode;
			updatePreference(VideoSettingInfo.PLAYER_SETTING_CHANGE_SA_EFFECT, mode);
			sendDataChangeNotify(VideoSettingInfo.PLAYER_SETTING_CHANGE_SA_EFFECT);
		}
	}	
	
	/**
	 * Steps to the next mode; from 3 the value 4 wraps to 0 in setScreenMode.
	 */
	public void setScreenMode(){
	    int newMode = (mScreenMode+1);
	    setScreenMode(newMode);
	}
	
	public void setScreenMode(int newMode){
	    if(newMode > 3) newMode = 0;
        
        // Mode 1 is not allowed in multi window or with a WebVTT subtitle, so stepping from 0
        // lands on 2 there.
        if((VUtils.getInstance().isMultiWindow() || SubtitleUtil.getInstance().isWebVTTFileType()) && newMode == 1){
            newMode = 2;
        }
        
		mScreenMode = newMode;
	    
	    LogS.d(TAG, "setScreenMode. newMode : "+newMode);
		updatePreference(VideoSettingInfo.PLAYER_SETTING_CHANGE_SCREEN_MODE, mScreenMode);
		sendDataChangeNotify(VideoSettingInfo.PLAYER_SETTING_CHANGE_SCREEN_MODE);			
	}
	
	
	//Getter
	public int getMiniCtrlMode(){
		LogS.d(TAG, "getMiniCtrlMode. mMiniCtrlMode : "+mMiniCtrlMode);
		return mMiniCtrlMode;
	}

    public int getPremiumMode(){
        LogS.d(TAG, "getPremiumMode. mPremiumMode : "+mPremiumMode);
        return mPremiumMode;
    }

    public int getMiniCtrlRightPos(){
		LogS.d(TAG, "getMiniCtrlRightPos. mMiniCtrlRightPos : "+mMiniCtrlRightPos);
		return mMiniCtrlRightPos;
	}	
	
	public int getCaptureVisibility(){		
		return mCaptureVisibility;
	}	

	public int getPlaySpeedVisibility(){
		LogS.d(TAG, "getPlaySpeedVisibility. mPlaySpeedVisibility : "+mPlaySpeedVisibility);
		return mPlaySpeedVisibility;
	}	
	
	public int getSAEffectMode(){
		LogS.d(TAG, "getSAEffectMode. mSAEffect : "+mSAEffect);
		return mSAEffect;
	}

    /**
     * Returns the value after wrapping and the mode-1 skip, which may differ from what was passed
     * to setScreenMode.
     */
    public int getScreenMode(){
        LogS.d(TAG, "getScreenMode. mScreenMode : "+mScreenMode);
        return mScreenMode;
    }    
	
	
}
