package com.sec.android.app.videoplayer.activity;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import com.samsung.android.privatemode.PrivateModeManager;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Path;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.service.IPresentationService;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.MenuHelper;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

public class MoviePlayer extends Activity implements
		VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {
	private static final String TAG = MoviePlayer.class.getSimpleName();

	private static boolean mIsActivityStopState = false;
	public static boolean mIsLeaveByUser = false;
	
	private Context mContext = null;
	private IPresentationService mPresentationService = null;
	private BluetoothA2dp mBluetoothA2dp;
	
	private VideoDB mVideoDB = null;

	public VideoSubviewBtnController mSubviewBtnController = null;
	public VideoTitleController mTitleController = null;
	public VideoServiceUtil mServiceUtil = null;
	private IWfdUtil mWfdUtil = null;
	public SchemeType mSchemeType = null;
	
	private boolean mAlertmessage = false;
	private boolean mShouldBackToList = false;
	private boolean mStopped;
	private boolean isTransferToDeviceSelected = false;
	private boolean mIsCoverOpen = true;
	
	private boolean mEmergencyStateEnabled = false;
    
    private boolean bScoverclosedWhenOnResume = false;
    
    private BroadcastReceiver mVolumeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				LogS.d(TAG, "mVolumeChangeReceiver. intent.getAction() = " + action);
				if (action.equals("android.media.VOLUME_CHANGED_ACTION")){
					if(mTitleController != null){
						mTitleController.updateVolume();
					}
				}
			}
		}
    };
    
    private ScoverManager.StateListener mCoverStateListener =
    		new ScoverManager.StateListener() {
		@Override
		public void onCoverStateChanged(ScoverState state) {
			mIsCoverOpen = state.getSwitchState();

			if(mIsCoverOpen) {
				LogS.d(TAG, "SCover : State Open");
				// The key-26 request follows the lock screen: released while it is on, requested
				// while it is off.
				if (VUtils.getInstance().checkLockScreenOn(mContext)) {
					VUtils.getInstance().requestSystemKeyEvent(mContext, 26, false);
				} else {
					VUtils.getInstance().requestSystemKeyEvent(mContext, 26, true);
				}
				// Restarts only playback that was paused by the user, for launch source 105 with
				// player state 1; other states stay paused.
				if( mSchemeType.getFrom() == 105 && 
					mServiceUtil.isPausedByUser() && 
					mServiceUtil.getPlayerState() == 1 ) {
					mServiceUtil.start();
				}
				if (!VUtils.getInstance().checkLockScreenOn(mContext)){
					VideoAudioUtil.getInstance().registerRemoteControlReceiver();
				}
				// Playback moves back to the external display only if the user did not leave, no
				// overlay magnification is shown and the presentation service is running.
				if ( !MoviePlayer.mIsLeaveByUser && isExternalDisplay() && !VUtils.getInstance().showOverlayMagnification(mContext) && isPresentationServiceRunning() ) {
					if( mServiceUtil.getPlayerState() == 2 ) {
						// List playback takes its resume position from the database by URI; other
						// launches reuse the current position.
						if( mSchemeType != null && mSchemeType.isVideoList() ) {
							mServiceUtil.setResumePosition( mVideoDB.getResumePosition( VideoFileInfo.getInstance(mContext).getVideoUri() ) );
						} else {
							mServiceUtil.setCurrentResumePosition();
						}
						// In multi window the presentation is neither shown nor started.
						if(!VUtils.getInstance().isMultiWindow()){
							mServiceUtil.ShowPresentation();
							mServiceUtil.startPlayback();
						}
					}
					// This runs even when the player state is not 2.
					stopOtherPresentationServices();
				}
                
                // With this flag set, opening the cover starts playback regardless of the checks
                // above.
                if(bScoverclosedWhenOnResume)
                    mServiceUtil.startPlayback();
			} else {
				LogS.d(TAG, "SCover : State Close");

				if( mServiceUtil != null ) {
					// Local playback pauses on close; a running presentation is handled below
					// instead.
					if( mServiceUtil.isPlaying() && !isPresentationServiceRunning() )
						mServiceUtil.pause();
					
					if( mServiceUtil.isLongSeekMode() ) {
						mServiceUtil.controlRequest(10);
					}
					// Marking the pause as the user's is what lets the open branch resume it later
					// through the isPausedByUser() check.
					mServiceUtil.setPausedByUser();
				}
				// Both resume positions are saved before stop() and DismissPresentation() end the
				// session.
				if( isPresentationServiceRunning() ) {
					mServiceUtil.saveResumePosition( true, false );
					mServiceUtil.saveCurrentResumePosition();
					mServiceUtil.stop();
					mServiceUtil.DismissPresentation();
				}
				
				// On close, key 26 is always released and the remote-control receiver dropped.
				// Opening re-registers it only without a lock screen.
				VUtils.getInstance().requestSystemKeyEvent(MoviePlayer.this, 26, false);
				VideoAudioUtil.getInstance().unregisterRemoteControlReceiver();
			}
		}
	};
    
	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
            Log.d(TAG, "Receive - " + action);
            
            // Mount refreshes the SD path before the local-content check, so it happens for every
            // kind of content.
            if(action.equals(Intent.ACTION_MEDIA_MOUNTED)){
            	Path.initSDcardPath(context);
            }

			// Scanner and unmount handling below only concerns local files.
			if (!VideoFileInfo.getInstance(mContext).isLocalContents()) {
				LogS.i(TAG, "mMediaReceiver - NOT Local contents : SKIP media receiver action");
				return;
			}

			if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED )) {
				LogS.d(TAG, "mMediaReceiver - Intent.ACTION_MEDIA_SCANNER_FINISHED.");
				// The play list is rebuilt before checking that the current file still exists.
				VideoPlayListUtil.getInstance().createPlayArrayList();
				if (!VideoFileInfo.getInstance(mContext).isCurPlayingFileExist()) {
					LogS.d(TAG, "mMediaReceiver - File removed, exit or play next file");
					doOnCompleteAction();
				}
			}
			else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_EJECT)) {
				String unmountedpathString = intent.getDataString();
				LogS.d(TAG, "mMediaReceiver - unmountedpathString : " + unmountedpathString);
				String path = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
				if(path == null || TextUtils.isEmpty(path)) {
					LogS.e(TAG, "onReceive(). path is empty");
				} else {
					// Private storage is checked first; a current file under it exits once that
					// storage is no longer mounted.
					if ( path.startsWith(PrivateModeManager.getPrivateStorageDir(mContext)) && !PrivateModeManager.isPrivateStorageMounted(mContext) ) {
						LogS.d(TAG, "mMediaReceiver - Intent.ACTION_MEDIA_UNMOUNTED. private mode");
						// Pending 202 messages are removed before posting, so only one stays
						// queued however many broadcasts arrive.
						mHandler.removeMessages(202);
						mHandler.sendMessage(mHandler.obtainMessage(202));
					} else if((path.startsWith(Path.EXTERNAL_ROOT_PATH) && unmountedpathString.replace("file://","").equals(Path.EXTERNAL_ROOT_PATH)) || (mSchemeType.isFileUSB() && path.startsWith(unmountedpathString.replace("file://","")))){
						LogS.d(TAG, "onReceive() - " + action + " external/usb storage");
		   			   	VUtils.getInstance().showToast(R.string.IDS_VPL_TPOP_UNABLE_TO_PLAY_VIDEO_FILE_NOT_FOUND);
		   			     
		   			   	mServiceUtil.reset();
		   			   	mHandler.removeMessages(202);
	    				mHandler.sendMessage(mHandler.obtainMessage(202));
	   			    }
				}
			}
	    }
    };
    
    private final BroadcastReceiver mCreateAllsharePlaylistReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
            Log.d(TAG, "Receive - " + action);
            
            // Rebuilds only while resumed and only for AllShare list schemes.
            if(isResumed() && "com.sec.android.app.videoplayer.create.allshare.playlist".equals(action)) {
            	if(mSchemeType != null && mSchemeType.isAllShareList()) {
            		VideoPlayListUtil.getInstance().createPlayArrayList();
            	}
            }
	    }
    };
	
	private final BroadcastReceiver mPrivateModeBroadcastReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
            Log.d(TAG, "Receive - " + action);
            
            if ("com.samsung.android.intent.action.PRIVATE_MODE_OFF".equals(action)) {
            	if(PrivateModeManager.isPrivateStorageMounted(context)) {
            		Log.d(TAG, "onReceive. Private mode off.");
            		
            		// The path comes from the database by URI, not from getCurPlayingPath().
            		String path = VideoDB.getInstance().getFilePath(VideoFileInfo.getInstance(context).getVideoUri());
					if (!TextUtils.isEmpty(path) && path.startsWith(PrivateModeManager.getPrivateStorageDir(context))) {
						mHandler.removeMessages(202);
						mHandler.sendMessage(mHandler.obtainMessage(202));

						VUtils.getInstance().excludeFromRecent(context);
					}
				}
    		}
	    }
    };
    
    private final BroadcastReceiver mOnCreateOnDestroyCycleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				LogS.d(TAG, "mStatusReceiver - action : " + action);
				if (action.equals("intent.stop.app-in-app")) {
					String from = intent.getStringExtra("stopFrom");
					String sendApp = intent.getStringExtra("intent.stop.app-in-app.send_app");
					Log.d(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP. from : " + from + ", sendApp : " + sendApp);
					// Stop requests this app sent itself, internally or by package name, are
					// ignored.
					if ("stopFromInternal".equals(from) || "com.sec.android.app.videoplayer".equals(sendApp)) {
						return;
					}
					if (isPresentationServiceRunning()) {
						Log.e(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP presentation exitApp");
						VUtils.getInstance().showToastForStopFrom(from);
						exitApp();
					} else if (VUtils.getInstance().isScaleWindow()) {
						Log.e(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP isScaleWindow exitApp");
						// Only the scale-window exit clears the back-to-list flag.
						mShouldBackToList = false;
						VUtils.getInstance().showToastForStopFrom(from);
						exitApp();
					} else if( !isSymmetricMode() && !isSourceRunning()) {
						if("SlowMotion".equals(from)){
							if(VideoFileInfo.getInstance(MoviePlayer.this).isSlowFastMotionFile()){
								VUtils.getInstance().showToastForStopFrom(from);
								exitApp();
							}
						}
					} else {
						Log.e(TAG, "mStatusReceiver. INTENT_STOP_APP_IN_APP presentation exitApp");
						VUtils.getInstance().showToastForStopFrom(from);
						exitApp();
					}
				} 
				else if ( action.equals("com.samsung.intent.action.EMERGENCY_STATE_CHANGED") ) {
					Log.d(TAG, "mStatusReceiver. ACTION_EMERGENCY_STATE_ENABLED exitApp");
					// A missing reason reads as 0; only reasons 2 and 3 set the emergency flag and
					// exit.
					int reason = intent.getIntExtra("reason", 0);
					if(reason == 3 || reason == 2){
						mEmergencyStateEnabled = true;
						exitApp();
					}
				}
			}
		}
	};

	public Runnable mExitPlayer = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "mExitPlayer");
			exitApp();
		}
	};

	private final DialogInterface.OnDismissListener mAltermessageDismissListener =
	        new DialogInterface.OnDismissListener() {
	    @Override
        public void onDismiss(DialogInterface dialog) {
	        // Clears the flag whenever the alert dialog closes, however it was dismissed.
	        mAlertmessage = false;
	    }
	};

    private BluetoothProfile.ServiceListener mBluetoothHeadsetServiceListener =
		new BluetoothProfile.ServiceListener() {

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			Log.d(TAG, "mBluetoothHeadsetServiceListener: onServiceConnected");
			mBluetoothA2dp = (BluetoothA2dp)proxy; 
			// Transfer-to-device is recomputed on every connection: true only when A2DP is
			// connected but audio is not on the BT path.
			if(isBluetoothDeviceConnected() && !VideoAudioUtil.getInstance().isAudioPathBT()) {
				Log.d(TAG, "mBluetoothHeadsetServiceListener - BT is connected but path is device");
				isTransferToDeviceSelected = true;
			} else {
				isTransferToDeviceSelected = false;
			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			Log.d(TAG, "mBluetoothHeadsetServiceListener: onServiceDisconnected");
			mBluetoothA2dp = null;
		}
	};

	// This listener is called when a secondary display is connected or disconnected
	private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
		@Override
		public void onDisplayAdded(int displayId) {
			Log.d(TAG, "mDisplayListener onDisplayAdded #" + displayId + " added.");
			// Symmetric mode ignores display addition.
			if( isSymmetricMode() ) {
				return;
			}
			// Extension is skipped when the user left a stopped activity with no presentation
			// running, or whenever the activity is stopped.
			if( (mIsLeaveByUser && mIsActivityStopState && !isPresentationServiceRunning()) || mStopped )
			{
				Log.d(TAG, "mDisplayListener Not Extension mode!");
			}
			else if( isExternalDisplay() && !isPresentationServiceRunning() && !VUtils.getInstance().showOverlayMagnification(mContext) )
			{
				if( Feature.CHANGE_PLAYER_SUPPORT_WFD )
					mWfdUtil.notifyChanged( 801, 0 );
				
				// The current position becomes the resume position only when none is set (-1) and
				// a current one exists. This is skipped in the DLNA exceptional case.
				if( !checkExceptionalCaseDuringDlna() ) {
					if( mServiceUtil.getResumePosition() == -1L && mServiceUtil.getCurrentResumePosition() != -1L )
						mServiceUtil.setCurrentResumePosition();
				}
				// The playing state is read before StopMoviPlay4Presentation(), because stopping
				// changes what isPlaying() reports afterwards.
				boolean isPlaying = false;
				if( mServiceUtil.isPlaying() ) {
					isPlaying = true;
				}
				StopMoviPlay4Presentation();
				EnablePresentationMode();
				// The secondary display starts without playback when WFD belongs to another app,
				// or in multi window when paused or paused by the user. Only the other path sends
				// 210.
				if( (mWfdUtil != null && mWfdUtil.isWfdConnectedByOtherApp()) ||
					(VUtils.getInstance().isMultiWindow() && !isPlaying && VUtils.getInstance().isHdmiConnected(mContext)) ||
					(VUtils.getInstance().isMultiWindow() && mServiceUtil.isPausedByUser())) {
					mServiceUtil.saveCurrentResumePosition();
					StartSecondaryDisplay(false);
				} else {
					StartSecondaryDisplay(true);
					mPresentationHandler.sendEmptyMessage( 210 );
				}
			}
		}

		@Override
		public void onDisplayChanged(int displayId) {
			Log.d(TAG, "mDisplayListener onDisplayChanged #" + displayId + " changed.");

			// Menus are dismissed on any display change; popups close on the subview controller in
			// 2nd screen mode, else on the title controller.
			MenuHelper.getInstance().dismissSubMenus();
			if(VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null){
				mSubviewBtnController.dismissPopupMenu();
			} else if(mTitleController != null) {
				mTitleController.dismissPopupMenu();  
			}
		}

		@Override
		public void onDisplayRemoved(int displayId) {
			Log.d(TAG, "mDisplayListener onDisplayRemoved #" + displayId + " removed.");
			// Symmetric mode ignores display removal.
			if( isSymmetricMode() ) {
				return;
			}
			if( mIsLeaveByUser && !isPresentationServiceRunning() )
			{
				Log.d(TAG, "mDisplayListener Not Extension mode!");
			}
			else if( isPresentationServiceRunning() )
			{
				if( Feature.CHANGE_PLAYER_SUPPORT_WFD ) {
					mWfdUtil.notifyChanged( 801, 0 );
				}
				
				StopSecondaryDisplay();
				
				final VUtils utils = VUtils.getInstance();
				// In DLNA mode only StopSecondaryDisplay() runs; pause flags and the notification
				// are left alone.
				if( !utils.isDLNAmode() ) {
					// A change-player selection is consumed once and clears the user-pause flag.
					// Otherwise playback is marked user-paused, unless a call is active.
					if( utils.isSelectedbyChangePlayer() ) {
						Log.d(TAG, "mDisplayListener. selected case by change player");
						utils.setSelectedbyChangePlayer( false );
						mServiceUtil.resetPausedByUserFlag();
					} else {
						if( !VUtils.getInstance().checkIsCalling(mContext) )
							mServiceUtil.setPausedByUser();
					}
					
					StopMoviPlay4Presentation();
					
					mServiceUtil.hideNotification(false);
				
				
					// When the user left and the activity is stopped, it exits and returns, so
					// message 209 is never sent.
					if( mIsLeaveByUser && mIsActivityStopState ) {
						exitApp();
						return;
					}
					
					mPresentationHandler.sendMessage( mPresentationHandler.obtainMessage( 209 ) );
				}
			}
		}
	}; // End of mDisplayListener;

	/*****************************************************************************************
	 *  SERVICE
	 *****************************************************************************************/
	private final ServiceConnection mPresentationServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			LogS.d(TAG, "PresentationService - onServiceConnected");
			mPresentationService = IPresentationService.Stub.asInterface(obj);
			mServiceUtil.setPresentatnionService( mPresentationService );
		}

		public void onServiceDisconnected(ComponentName classname) {
			LogS.d(TAG, "PresentationService - onServiceDisconnected");
			// Only this field is cleared; mServiceUtil is not told of the disconnect here.
			mPresentationService = null;
		}
	}; // End of mPresentationServiceConnection
}
