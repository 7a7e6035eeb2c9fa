package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.feature.Vintent;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.receiver.VideoBtReceiver;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import java.lang.reflect.Field;

public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
							VideoServiceUtil.OnSvcNotificationListener,
							VideoFileInfo.onFinishListener {
	private static final String TAG = MoviePlayer.class.getSimpleName();

	public static VideoSurface sVideoSurfaceView = null;

	// Activity state
	private static boolean mIsActivityPauseState = false;
	/**
	 * These flags are static, so they are shared by every instance of this activity.
	 */
	private static boolean mIsActivityStopState = false;

	public static boolean mIsConnectedPresentation = false;

	// Player state remembered across S Pen pause/play
	private ePlayerStateType mPrevPlayerState;

	// etc
	private Context mContext = null;						// Context

	private AlertDialog mErrorPopup = null;

	// Media DB
	private VideoDB mVideoDB = null;

	// Controller
	public VideoBtnController mBtnController = null;
	
	// View

	public MainVideoView mMainVideoView = null;

	public VideoServiceUtil mServiceUtil = null;

	private IWfdUtil mWfdUtil = null;

	// Subtitle
	private SubtitleUtil mSubtitleUtil = null;
	
	// Browsing
	private boolean mShouldBackToList = false;

	private boolean mIsCoverOpen = true;

	/**
	 * Counts FF/REW down events since the last up event.
	 */
	private int mKeycnt = 0;
	private boolean bNotAllowedScreenMirroringPopup = false;
	
	// Receiver
	private final BroadcastReceiver mBtMediaBtnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Media button commands are acted on only while a video surface exists and the cover
			// is open; otherwise they are dropped.
			if (action.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_CMD) && (sVideoSurfaceView != null) && mIsCoverOpen) {
				String cmd = intent.getStringExtra("command");
				LogS.d(TAG, "mBtMediaBtnReceiver - cmd : " + cmd);
				if ((cmd == null) || cmd.isEmpty()) {
					return;
				}

				mServiceUtil.setBTMediaBtnStatus(cmd);

				if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_PAUSE_CMD)) {
					pauseOrStopPlaying();
				} else if (VideoBtReceiver.VIDEO_MEDIA_PLAY_CMD.equals(cmd)) {
					resumeOrStartPlaying();
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_STOP)) {
					mServiceUtil.stop();
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_REW_UP)
						|| cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_FF_UP)) {

					LogS.d(TAG, "KEYCODE_MEDIA_REWIND/KEYCODE_MEDIA_FAST_FORWARD up");
					mServiceUtil.controlRequest(10);
					
					if (mMainVideoView != null) {
						mMainVideoView.showController();
					}

					// An up event sends a seek broadcast only if a matching down was counted, then
					// resets the count. For example, three FF downs and one up send two
					// broadcasts, one on the first down and one on the up.
					if (mKeycnt > 0) {
						mServiceUtil.sendSeekBroadcast(cmd);
						mKeycnt = 0;
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_PLAYPAUSE)) {
					LogS.d(TAG, "[c] VIDEO_MEDIA_BTN_PLAYPAUSE");
					if (!isDialogPopupShowing()) {
						if (mBtnController != null) {
							mBtnController.resetHoldLongSeek();
						}
						mServiceUtil.controlRequest(3);
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_NEXT)) {
					LogS.d(TAG, "MEDIA_BTN_NEXT");
					mServiceUtil.controlRequest(4);
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_PREV)) {
					LogS.d(TAG, "MEDIA_BTN_PREV");
					mServiceUtil.controlRequest(5);
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_FF_DOWN)) {
					LogS.d(TAG, "KEYCODE_MEDIA_FAST_FORWARD");
					mKeycnt++;
					// Repeated down events from a held key send the seek broadcast only once, on
					// the first press.
					if (mKeycnt == 1) {
						mServiceUtil.sendSeekBroadcast(cmd);
					}
					// The request code depends on whether HDMI is connected, so the same key maps
					// to 12/13 with HDMI and to 6/7 without.
					if (mContext != null && VUtils.getInstance().isHdmiConnected(mContext)) {
						mServiceUtil.controlRequest(12);
					} else {
						mServiceUtil.controlRequest(6);
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_BTN_REW_DOWN)) {
					LogS.d(TAG, "KEYCODE_MEDIA_REWIND");
					mKeycnt++;
					if (mKeycnt == 1) {
						mServiceUtil.sendSeekBroadcast(cmd);
					}
					if (mContext != null && VUtils.getInstance().isHdmiConnected(mContext)) {
						mServiceUtil.controlRequest(13);
					} else {
						mServiceUtil.controlRequest(7);
					}
				} else if (cmd.equals(VideoBtReceiver.VIDEO_MEDIA_UPDATE_VOLUME)) {
					VideoSettingInfo.get(mContext).setSAEffectMode(10);
					
					// The app exits only when nothing is playing, the activity is stopped and the
					// presentation service is running.
					if (mServiceUtil != null && !mServiceUtil.isPlaying() && mIsActivityStopState
							&& isPresentationServiceRunning()) {
						VUtils.getInstance().showToast(R.string.app_in_app_exit_dialog);
						exitApp();
					}
				}
			}
		}
	};

	private final BroadcastReceiver mSPenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogS.d(TAG, "mSPenReceiver. action : " + action);
			
			// S Pen actions are ignored until the service util exists and the activity is resumed.
			if (mServiceUtil == null || !isResumed()) {
				return;
			}
			
			if (action.equals(Vintent.ACTION_PAUSE_BY_SPEN)) {
				if (mServiceUtil.isPlaying()) {
					mPrevPlayerState = ePlayerStateType.PLAY;
				} else {
					mPrevPlayerState = ePlayerStateType.PAUSE;
				}

				pauseOrStopPlaying();
			} else if (action.equals(Vintent.ACTION_PLAY_BY_SPEN)) {
				// Playback is restored to the state saved by the last S Pen pause. If no pause was
				// seen, mPrevPlayerState is null and nothing happens.
				if (mPrevPlayerState == ePlayerStateType.PLAY) {
					mServiceUtil.start();
					mPrevPlayerState = ePlayerStateType.PLAY;
				} else if (mPrevPlayerState == ePlayerStateType.PAUSE) {
					pauseOrStopPlaying();
					mPrevPlayerState = ePlayerStateType.PAUSE;
				}
			}
		}
	};
	
	private final BroadcastReceiver mMultiWindowBroadcastReceiver = new BroadcastReceiver() {
		private Class<Intent> mIntentClass = Intent.class;
		private Class<Configuration> mConfigurationClass = Configuration.class;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Field field;
				// The arrange-mode constants are read by reflection. Where the fields do not
				// exist, the exception is caught and the broadcast has no effect. Both fields are
				// static, so the object passed to get and getInt is ignored.
				field = mIntentClass.getField("EXTRA_ARRANGE_MODE");
				String EXTRA_ARRANGE_MODE = (String) field.get(field);

				field = mConfigurationClass.getField("ARRANGE_UNDEFINED");
				int ARRANGE_UNDEFINED = field.getInt(field);

				if (intent.getAction().equals("com.sec.android.action.NOTIFY_SPLIT_WINDOWS")) {
					int mode = intent.getIntExtra(EXTRA_ARRANGE_MODE, ARRANGE_UNDEFINED);
					LogS.v(TAG, "com.sec.android.action.NOTIFY_SPLIT_WINDOWS. mode : " + mode);
					
					// The view is re-laid out only while the activity is not paused.
					if (!mIsActivityPauseState) {
						mMainVideoView.prepareChangeView(VUtils.getScreenOrientation());
					}
				}
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	};
	
	private final BroadcastReceiver mChangePlayerBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.NOT_ALLOWED_SCREEN_MIRRORING")) {
				LogS.d(TAG, "mChangePlayerBroadcastReceiver: ACTION_NOT_ALLOWED_SCREEN_MIRRORING");
				
                // The flag stays true only on the exit path below. Every other branch clears it.
                bNotAllowedScreenMirroringPopup = true;
                
                // Content that is already playing keeps playing, and the mirroring block is not
                // applied to it.
                if (mServiceUtil.isPlaying()) {
                    LogS.e(TAG, "this content was already playing, another content have tried to play in other app");
                    VideoFileInfo.getInstance(mContext).SetNotAllowedScreenMirroring(false);
                    bNotAllowedScreenMirroringPopup = false;
                } else {
                    LogS.e(TAG, "this content cannot play on screen mirroring");
                    VideoFileInfo.getInstance(mContext).SetNotAllowedScreenMirroring(true);
    				if ((mWfdUtil != null) && mWfdUtil.isWfdConnected() && isPresentationServiceRunning()) {
    					LogS.d(TAG, "mChangePlayerBroadcastReceiver: EXIT APP");
    					mShouldBackToList = false;
    					// The error popup is dismissed before exiting so it is not left showing.
    					if (mErrorPopup != null && mErrorPopup.isShowing())
    						mErrorPopup.dismiss();
    					exitApp();
    				} else {
    					bNotAllowedScreenMirroringPopup = false;
    				}
                }
			} 
			else if (action.equals("android.intent.action.VIDEO_PLAYBACK_STOP")) {
				LogS.d(TAG, "mChangePlayerBroadcastReceiver: ACTION_VIDEO_PLAYBACK_STOP");
				VideoFileInfo.getInstance(mContext).SetNotAllowedScreenMirroring(false);
				bNotAllowedScreenMirroringPopup = false;
			}
		}
	};

	private final BroadcastReceiver mTrimReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogS.d(TAG, "mTrimReceiver - onReceive");

			if (action.equals("android.intent.action.START_VIDEO_FROM_TRIM")) {
				LogS.d(TAG, "mTrimReceiver. ACTION_VIDEO_FROM_TRIM");
				Uri uri = intent.getData();
				if (uri != null) {
					String trimmedFilePath = uri.getPath();
					LogS.d(TAG, "mTrimReceiver. Trimmed file path : " + trimmedFilePath);

					// Subtitle settings and the resume position are reset before the playing file
					// is switched to the trimmed file.
					mSubtitleUtil.resetSubtitleSettings();
					mServiceUtil.setResumePosition(-1L);
					VideoFileInfo.getInstance(mContext).setPlayingFileInfo(mVideoDB.getUriByPath(trimmedFilePath));
				}
			}
		}
	};

	private final BroadcastReceiver mSlinkBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			String action = data.getAction();
			LogS.d(TAG, "mSlinkBroadcastReceiver - onReceive");
			// A broadcast without an action is logged and ignored.
			if (action == null || action.isEmpty()) {
				Log.w(TAG, "mSlinkBroadcastReceiver - action is null or empty!!!!!");
				return;
			}
			if (action.equals("com.samsung.android.sdk.samsunglink.DOWNLOAD_RESULT_BROADCAST_ACTION")) {
				SLink.getInstance().doDownloadActionFromtReceiver(context, data);
			}
		}
	};

	/**
	 * Playback state saved when the S Pen pauses playback.
	 */
	public enum ePlayerStateType {
		PLAY,
		PAUSE
	}

	private final Handler mPresentationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 209: // hide presentation view
				// Pending copies are removed first so that at most one message of this type is
				// queued.
				mPresentationHandler.removeMessages(209);
				if (isPresentationServiceRunning() == false && mIsConnectedPresentation == false) {
					LogS.d(TAG, "mPresentationHandler. HIDE_PRESENTATION_VIEW");
					DisablePresentationMode();
					dismissShowingPopup();
					if (Feature.SUPPORT_2ND_SCREEN) {
						changeSubviewBtnControllerForTvOutView(false);
						mMainVideoView.onResume();
					}
					StartMoviPlay4Presentation();
				} else {
					// The message re-posts itself without delay until the presentation service has
					// stopped and no presentation is connected.
					mPresentationHandler.sendEmptyMessage(209);
				}
				break;

			case 210: // show presentation view
				mPresentationHandler.removeMessages(210);
				if (isPresentationServiceRunning() == false && mIsConnectedPresentation == false) {
					// Waits, by re-posting without delay, until the presentation service runs or a
					// presentation is connected.
					mPresentationHandler.sendEmptyMessage(210);
				} else {
					LogS.d(TAG, "mPresentationHandler. SHOW_PRESENTATION_VIEW");
					if (Feature.SUPPORT_2ND_SCREEN) {
						changeSubviewBtnControllerForTvOutView(true);
						mMainVideoView.onResume();
					}
					StartMoviPlay4Presentation();	
				}	
				break;

			default:
				break;
			}
		}
	};
}
