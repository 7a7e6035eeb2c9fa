package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import com.samsung.android.allshare.Item;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.VideoBrightnessUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import java.util.List;

public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
		VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {

	private static final String TAG = MoviePlayer.class.getSimpleName();

	private Uri mASPUri = null;

	private Context mContext = null;

	private VideoSettingsPopup mSettingsPopup = null;

	public MainVideoView mMainVideoView = null;

	public VideoServiceUtil mServiceUtil = null;
	private VideoSmartFaceMgr mSmartPauseMgr;

	private ContentObserver mRotationObserver = null;
	private ContentObserver mUserRotationObserver = null;
	private ContentObserver mObserverBrightnessMode = null;
	private ContentObserver mObserverBrightness = null;
	private ContentObserver mObserverAutoBrightness = null;
	private ContentObserver mObserverSmartPause = null;
	private ContentObserver mScreenModeObserver = null;

	public SchemeType mSchemeType = null;

	public OrientationEventListener mOrientationEventListener = null;

	private SubtitleUtil mSubtitleUtil = null;

	/**
	 * Each observer is created and registered only while its field is null, so calling this again
	 * registers no duplicates. The anonymous observers hold this activity, so
	 * unregisterContentObserver must run before the activity is released.
	 */
	private void registerContentObserver() {
		LogS.d(TAG, "registerContentObserver E");

		if (mRotationObserver == null) {
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one. Each onChange is then posted to that thread.
			mRotationObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					LogS.d(TAG, "registerContentObserver onChange()");

					// In second-screen mode the orientation listener runs only while system
					// auto-rotation is off. mOrientationEventListener must be non-null whenever
					// is2ndScreenMode() is true.
					if (VUtils.getInstance().is2ndScreenMode()) {
						if (VUtils.isAutoRotation(mContext)) {
							LogS.i(TAG,
									"onChange() : AutoRotation is on - disable mOrientationEventListener");
							mOrientationEventListener.disable();
						} else {
							LogS.i(TAG,
									"onChange() : AutoRotation is off - enable mOrientationEventListener");
							mOrientationEventListener.enable();
						}
					}

					// isFromGuidedTour() is reached only when the feature is on, so mSchemeType
					// must be set before this observer fires on such builds.
					if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour()) {
						Log.e(TAG,
								"registerContentObserver onChange() DONOT UPDATE FOR Came from VZW Guide Tour!!!");
					} else {
						if (Feature.ROTATE_SECOND_SCREEN) {
							if (VUtils.isFolderClose(mContext)) {
								rotateScreen();
							} else {
								rotateSecondScreen();
							}
						} else {
							rotateScreen();
						}
					}
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
			// This single observer is registered for two setting keys when ROTATE_SECOND_SCREEN is
			// on. One unregisterContentObserver call removes both registrations.
			cr.registerContentObserver(tmp, false, mRotationObserver);

			if (Feature.ROTATE_SECOND_SCREEN) {
				ContentResolver cr2 = getContentResolver();
				Uri tmp2 = Settings.System.getUriFor("accelerometer_rotation_second");
				cr2.registerContentObserver(tmp2, false, mRotationObserver);
			}

			LogS.d(TAG, "registerContentObserver - mRotationObserver is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mRotationObserver already exists");
		}

		if (mUserRotationObserver == null) {
			mUserRotationObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					LogS.d(TAG, "registerContentObserver mUserRotationObserver onChange()");

					if (Feature.PLAYING_ON_VZW_GUIDE_TOUR && mSchemeType.isFromGuidedTour()) {
						Log.e(TAG,
								"registerContentObserver mUserRotationObserver onChange() DONOT UPDATE FOR Came from VZW Guide Tour!!!");
					} else {
						if (Feature.ROTATE_SECOND_SCREEN) {
							if (VUtils.isFolderClose(mContext)) {
								// The current orientation is passed as 1 for landscape and 0
								// otherwise.
								rotateScreen(VUtils.isLandscape(mContext) == true ? 1 : 0);
							} else {
								rotateSecondScreen(VUtils.isLandscape(mContext) == true ? 1 : 0);
							}
						} else {
							rotateScreen(getUserRotationModefromAssistantMenu());
						}
					}
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("user_rotation");
			cr.registerContentObserver(tmp, false, mUserRotationObserver);

			if (Feature.ROTATE_SECOND_SCREEN) {
				ContentResolver cr2 = getContentResolver();
				Uri tmp2 = Settings.System.getUriFor("accelerometer_rotation_second");
				// The second-screen rotation key is also watched by mRotationObserver, so a change
				// to it runs both observers' onChange.
				cr2.registerContentObserver(tmp2, false, mUserRotationObserver);
			}

			LogS.d(TAG, "registerContentObserver - mUserRotationObserver is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mUserRotationObserver already exists");
		}

		if (mObserverBrightnessMode == null) {
			mObserverBrightnessMode = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					// Settings changes can arrive after the window is gone, so such changes are
					// ignored here.
					if (mContext == null || getWindow() == null) {
						return;
					}

					LogS.d(TAG, "registerContentObserver mObserverBrightnessMode onChange()");

					VideoBrightnessUtil.resetWindowBrightness(getWindow());
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("screen_brightness_mode");
			cr.registerContentObserver(tmp, false, mObserverBrightnessMode);

			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode already exists");
		}

		if (mObserverBrightness == null) {
			mObserverBrightness = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					if (mContext == null || getWindow() == null) {
						return;
					}

					LogS.d(TAG, "registerContentObserver mObserverBrightness onChange()");

					// A brightness change while the top-level settings popup is open dismisses the
					// popup and leaves window brightness alone. With a sub-popup open, or no
					// popup, the window brightness is reset instead.
					if ((mSettingsPopup != null) && (mSettingsPopup.isPopupShowing() == true)
							&& (mSettingsPopup.isSubPopupShowing() == false)) {
						mSettingsPopup.dismiss();
					} else {
						VideoBrightnessUtil.resetWindowBrightness(getWindow());
					}
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("screen_brightness");
			cr.registerContentObserver(tmp, false, mObserverBrightness);

			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mObserverBrightnessMode already exists");
		}

		if (mObserverAutoBrightness == null) {
			mObserverAutoBrightness = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					if (mContext == null || getWindow() == null) {
						return;
					}

					LogS.d(TAG, "registerContentObserver mObserverAutoBrightness onChange()");

					VideoBrightnessUtil.resetWindowBrightness(getWindow());
				}
			};
			ContentResolver cr = getContentResolver();
			Uri tmp = Settings.System.getUriFor("auto_brightness_detail");
			cr.registerContentObserver(tmp, false, mObserverAutoBrightness);

			LogS.d(TAG, "registerContentObserver - mObserverAutoBrightness is now registered");
		} else {
			LogS.d(TAG, "registerContentObserver - mObserverAutoBrightness already exists");
		}

		if (Feature.SMART_PAUSE) {
			if (mObserverSmartPause == null) {
				mObserverSmartPause = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						// Only the value 1 starts smart pause. Any other value, including the
						// default 0 when the key is absent, stops it. mSmartPauseMgr must be
						// non-null when this fires.
						int smartPauseSetting = VUtils.getInstance().getIntFromSettings("smart_pause", 0);
						if (smartPauseSetting == 1) {
							mSmartPauseMgr.startSmartPause();
						} else {
							mSmartPauseMgr.stopSmartPause();
						}
					}
				};
				ContentResolver cr = getContentResolver();
				Uri tmp = Settings.System.getUriFor("smart_pause");
				cr.registerContentObserver(tmp, false, mObserverSmartPause);

				LogS.d(TAG, "registerContentObserver - mObserverSmartPause is now registered");
			} else {
				LogS.d(TAG, "registerContentObserver - mObserverSmartPause already exists");
			}
		}

		if (Feature.AMOLED_DEVICE) {
			if (mScreenModeObserver == null) {
				mScreenModeObserver = new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						LogS.d(TAG, "registerContentObserver mScreenModeObserver onChange()");

						// The stored premium mode and the hardware mDNIe mode are always set to
						// the same value (0 for adaptive, 2 otherwise), so the two stay in step.
						if (VUtils.isAdaptiveMode(mContext)) {
							VideoSettingInfo.get(mContext).setPremiumMode(0);
							SecHWInterfaceWrapper.setmDNIeUserMode(0);
						} else {
							VideoSettingInfo.get(mContext).setPremiumMode(2);
							SecHWInterfaceWrapper.setmDNIeUserMode(2);
						}
					}
				};
				ContentResolver cr = getContentResolver();
				Uri tmp = Settings.System.getUriFor("screen_mode_automatic_setting");
				cr.registerContentObserver(tmp, false, mScreenModeObserver);

				LogS.d(TAG, "registerContentObserver - mScreenModeObserver is now registered");
			} else {
				LogS.d(TAG, "registerContentObserver - mScreenModeObserver already exists");
			}
		}
	}

	/**
	 * Each field is set back to null after unregistering. A second call does nothing, and a later
	 * registerContentObserver builds fresh observers.
	 */
	private void unregisterContentObserver() {
		LogS.d(TAG, "unregisterContentObserver E");

		ContentResolver cr = getContentResolver();
		if (cr != null && mRotationObserver != null) {
			cr.unregisterContentObserver(mRotationObserver);
			mRotationObserver = null;
			LogS.d(TAG, "unregisterContentObserver - mRotationObserver is now unregistered");
		}

		if (cr != null && mUserRotationObserver != null) {
			cr.unregisterContentObserver(mUserRotationObserver);
			mUserRotationObserver = null;
			LogS.d(TAG, "unregisterContentObserver - mUserRotationObserver is now unregistered");
		}

		if (cr != null && mObserverBrightnessMode != null) {
			cr.unregisterContentObserver(mObserverBrightnessMode);
			mObserverBrightnessMode = null;
			LogS.d(TAG, "unregisterContentObserver - mObserverBrightnessMode is now unregistered");
		}

		if (cr != null && mObserverBrightness != null) {
			cr.unregisterContentObserver(mObserverBrightness);
			mObserverBrightness = null;
			LogS.d(TAG, "unregisterContentObserver - mObserverBrightness is now unregistered");
		}

		if (cr != null && mObserverAutoBrightness != null) {
			cr.unregisterContentObserver(mObserverAutoBrightness);
			mObserverAutoBrightness = null;
			LogS.d(TAG, "unregisterContentObserver - mObserverAutoBrightness is now unregistered");
		}

		// The feature flags here must match the ones in registerContentObserver, or an observer
		// registered there would never be removed.
		if (Feature.SMART_PAUSE) {
			if (cr != null && mObserverSmartPause != null) {
				cr.unregisterContentObserver(mObserverSmartPause);
				mObserverSmartPause = null;

				LogS.d(TAG, "unregisterContentObserver - mObserverSmartPause is now unregistered");
			}
		}

		if (Feature.AMOLED_DEVICE) {
			if (cr != null && mScreenModeObserver != null) {
				cr.unregisterContentObserver(mScreenModeObserver);
				mScreenModeObserver = null;

				LogS.d(TAG, "unregisterContentObserver - mScreenModeObserver is now unregistered");
			}
		}
	}

	/**
	 * Returns false when mSchemeType is null. A DRM file forces false even for an allowed key
	 * type.
	 */
	private boolean canPlayUsingSideSync() {
		int keyType;
		boolean canPlay = false;
		if (mSchemeType != null) {
			keyType = mSchemeType.getKeyType();
			LogS.d(TAG, " canPlayUsingSideSync() - keyType = " + keyType);
			// Only these key types may be played through side sync
			switch (keyType) {
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 26:
			case 27:
			case 28:
			case 32:
			case 34:
			case 43:
				canPlay = true;
				break;
			default:
				break;
			}
		}
		// Disable sharing for DRM files
		if (VideoFileInfo.getInstance(mContext).isDRMFile()) {
			canPlay = false;
		}
		LogS.d(TAG, " canPlayUsingSideSync() - canPlay = " + canPlay);
		return canPlay;
	}

	/**
	 * Nothing is broadcast when mServiceUtil is null. canPlay is sent as an extra rather than
	 * stopping the broadcast, so the receiver always gets the URI and resume position. The
	 * SUBTITLE extra appears only when an external subtitle file exists.
	 */
	private void broadcastToSideSync(String mimeType) {
		if(mServiceUtil == null) {
			LogS.d(TAG, " broadcastToSideSync() - mServiceUtil is null");
			return;
		}
		Intent intentForSideSync = new Intent("com.sec.android.sidesync.common.MEDIA_SHARE");
		boolean canPlay = true;
		String curPlayingPath = VideoFileInfo.getInstance(mContext).getCurPlayingPath();
		String subtitlePath = null;

		intentForSideSync.putExtra("CONTENT", VideoFileInfo.getInstance(mContext).getVideoUri());
		intentForSideSync.putExtra("SET", true);
		intentForSideSync.putExtra("resumePos", mServiceUtil.getResumePosition());
		intentForSideSync.putExtra("MIMETYPE", mimeType);
		if (mSubtitleUtil != null){
			if (mSubtitleUtil.checkExistOutbandSubtitle(mSubtitleUtil.getTitleFileName())) {
				subtitlePath = mSubtitleUtil.getSubtitleFilePath();
			}
		}
		if (subtitlePath != null) {
			intentForSideSync.putExtra("SUBTITLE", subtitlePath);
		}
		// Resume position is saved only for items played from the video list
		if (mSchemeType != null && mSchemeType.isVideoList()) {
			intentForSideSync.putExtra("needSaveResumePos", true);
		} else {
			intentForSideSync.putExtra("needSaveResumePos", false);
		}

		// This check differs from canPlayUsingSideSync(): the key type is not checked, and DRM
		// blocks play only when a current path exists. Dropbox HLS always blocks play.
		if (mSchemeType != null && mSchemeType.isDropboxHLS()) {
			canPlay = false;
		} else if (curPlayingPath != null && VideoFileInfo.getInstance(mContext).isDRMFile()) {
			canPlay = false;
		}

		intentForSideSync.putExtra("canPlay", canPlay);
		LogS.d(TAG, " broadcastToSideSync() - Uri = " + VideoFileInfo.getInstance(mContext).getVideoUri());
		LogS.d(TAG,
				" broadcastToSideSync() - mServiceUtil.getResumePosition() = "
						+ mServiceUtil.getResumePosition());
		LogS.d(TAG, " broadcastToSideSync() - mimeType = " + mimeType);
		LogS.d(TAG, " broadcastToSideSync() - subtitlePath = " + subtitlePath);
		LogS.d(TAG, " broadcastToSideSync() - canPlay = " + canPlay);

		sendBroadcast(intentForSideSync);

		// The widget is refreshed after every broadcast, including ones with canPlay false.
		updateVideoWidget();

	}

	/**
	 * This function is broadcasting last played file path.
	 * 
	 * @param filePath
	 *            Last played file path
	 */
	public void broadcastLastFileName(String filePath) {
		final Intent intent = new Intent("com.samsung.everglades.video.myvideo.LAST_FILE_NAME");
		intent.putExtra("filepath", filePath);
		try {
			sendBroadcast(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "ActivityNotFoundException occured :" + e.toString());
		}
	}

	private void stopAppInApp() {
		LogS.d(TAG, "stopAppInApp E");
		Intent i = new Intent("intent.stop.app-in-app");
		i.putExtra("stopFrom", "stopFromInternal");
		i.putExtra("intent.stop.app-in-app.send_app", "com.sec.android.app.videoplayer");

		// The broadcast goes to receivers of every user, not only the current one.
		sendBroadcastAsUser(i, UserHandle.ALL);
	}

	private SharedPreference mPrefMgr;
	private VideoDB mVideoDB = null;

	/**
	 * Does nothing unless both mPrefMgr and mVideoDB are set. The same path is stored under
	 * "lastPlayedItem" and broadcast, so the two always agree.
	 */
	private void updateLastPlayedItem() {
		if (mPrefMgr != null && mVideoDB != null) {
			String path = mVideoDB.getFilePath(VideoFileInfo.getInstance(mContext).getVideoUri());
			mPrefMgr.saveState("lastPlayedItem", path);
			broadcastLastFileName(path);
			mVideoDB.updateLastPlayedItem(VideoFileInfo.getInstance(mContext).getVideoUri());
		}
	}

	public void hideTVOutView() {
		if (mMainVideoView != null) {
			mMainVideoView.hideTVOutView();
		}
	}

	/**
	 * returns mASPUri instance.
	 * 
	 * @return URI object
	 */
	public Uri getASPUri() {
		return mASPUri;
	}

	/**
	 * A null proxy or a null or empty device list counts as no connection.
	 */
	public boolean isBluetoothDeviceConnected() {
		if (mBluetoothA2dp != null) {
			List<BluetoothDevice> deviceList = mBluetoothA2dp.getConnectedDevices();

			if (deviceList != null && deviceList.size() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns false when no adapter is available.
	 */
	public boolean isBluetoothOn() {
		if (mBluetoothAdapter == null) {
			return false;
		}

		return mBluetoothAdapter.isEnabled();
	}

	private BluetoothA2dp mBluetoothA2dp;
	private BluetoothAdapter mBluetoothAdapter;
	private IAsfUtil mAsfUtil = null;

	// When AllShareIntent is received, set extra info to mAsfUtil
	private Uri getUriFromAllShareIntent() {
		Uri uri = null;

		if (Feature.ALLSHARE_FRAMEWORK) {
			// Obtain URI from Intent
			Item item = (Item) getIntent().getParcelableExtra("com.sec.android.allshare.intent.extra.ITEM");
			// Check if AllShare is enabled when the AllShare intent is launched
			boolean deliveredEnable = getIntent().getBooleanExtra(
					"com.sec.android.allshare.intent.extra.ALLSHARE_ENABLED", false);
			if (item != null) {
				uri = item.getURI();
				// Subtitle of the received item is passed to mAsfUtil as well
				Uri tempUri = item.getSubtitle();
				if (mAsfUtil != null) {
					mAsfUtil.setInfoFromAllShareIntent(item, deliveredEnable);
					if (tempUri != null) {
						mAsfUtil.setAllShareIntentSubtitle(tempUri);
					}

				}
			}
		}

		return uri;
	}

	// Function to check if this is called from allshare
	private boolean isAllShareIntent() {
		if (Feature.ALLSHARE_FRAMEWORK) {
			String action = getIntent().getAction();
			if (action != null && action.equals("com.sec.android.allshare.intent.action.VIDEOPLAYER")) {
				return true;
			}
		}
		return false;
	}

	private boolean mExitByAppinApp = false;

	public boolean getExitByAppinApp() {
		return mExitByAppinApp;
	}

}
