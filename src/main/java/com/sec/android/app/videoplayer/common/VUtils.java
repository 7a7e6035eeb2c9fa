/*
 * Collects player-wide helpers in one place. They cover device and settings queries (calls, lock
 * screen, accessibility, multi-window, power, display and audio state), window flag and background
 * control, toasts, size and time formatting, error message lookup, and the hand-off from the
 * full-screen player to the popup player service. Two shared instances exist, one from getInstance
 * and one from getInstance4PopupPlayer, and each keeps its own context, toast, cached flags and
 * modes, while the orientation fields are static and so shared by both. setVUtilsData must bind a
 * context before the methods that read mContext, and several of those cast it to MoviePlayer or
 * Activity, so they only work when the player activity was bound. Values that start at -1 are
 * lazily filled caches or not-yet-recorded states.
 */
package com.sec.android.app.videoplayer.common;

import com.sec.android.app.videoplayer.util.MethodReflector;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PersonaInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SamsungAudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersonaManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.privatemode.PrivateModeManager;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.activity.MoviePlayer;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.miniapp.MiniVideoPlayerService;
import com.sec.android.app.videoplayer.popup.VideoPlaySpeedPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.AFWUtil;
import com.sec.android.app.videoplayer.util.SecHWInterfaceWrapper;
import com.sec.android.app.videoplayer.util.TrackInfoUtil;
import com.sec.android.app.videoplayer.util.VideoPlayListUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.AsfUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;
import com.sec.android.emergencymode.EmergencyManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class VUtils {

	private static final String TAG = VUtils.class.getSimpleName();

	/**
	 * Returned by getInstance; a separate object from the popup-player instance, so the two never
	 * share context, toast or cached flags.
	 */
	private static VUtils mUniqueInstance = new VUtils();
	/**
	 * Returned by getInstance4PopupPlayer; needs its own setVUtilsData call because nothing it
	 * holds is copied from the main instance.
	 */
	private static VUtils mUniqueInstance4PopupPlayer = new VUtils();
	/**
	 * Static orientation values shared by both instances, where -1 means not yet recorded.
	 * isLandscape(Context) seeds mScreenOrientation from the configuration the first time it is
	 * still -1, and openPopupPlayer copies the current screen orientation into the matching user
	 * orientation.
	 */
	private static int mScreenOrientation = -1;
	private static int mUserOrientation = -1;
	private static int mSecondScreenOrientation = -1;
	private static int mSecondScreenUserOrientation = -1;

	private Context mContext = null;
	/**
	 * Cache for getSYSTEM_UI_FLAG_REMOVE_NAVIGATION; any negative value means it has not been
	 * resolved yet.
	 */
	private int SYSTEM_UI_FLAG_REMOVE_NAVIGATION = -1;
	/**
	 * Reused by showToast(CharSequence) so repeated messages update one toast; the resource-id and
	 * title-controller variants replace it with a new toast.
	 */
	private Toast mToast = null;
	/**
	 * Tri-state cache: -1 unknown, 1 Knox mode, 0 not. setVUtilsData resets it to -1, and
	 * checkKnoxMode leaves it at -1 when no info bundle comes back, so the next isKnoxMode call
	 * queries again.
	 */
	private int mIsKnoxMode = -1;
	private boolean mHasWindowFocus = false;
	/**
	 * Same -1/1/0 cache as mIsKnoxMode, but nothing resets it, so the first answer holds for the
	 * life of the instance.
	 */
	private int mIsSbeamAvailable = -1;
	/**
	 * NONE marks that nothing has been applied yet and is only used by the change cache; NULL
	 * removes the window background, while BLACK and TRANSPARENCY apply color resources.
	 */
	public static enum Color {
		NONE,
		NULL, 
		BLACK,
		TRANSPARENCY
	}
	/**
	 * Last color passed to changeWindowBackgroundColor, compared on each call to skip redundant
	 * background changes.
	 */
	private Color mPrevColor = Color.NONE;

	public static final int ROTATION_DEGREE_90 = 1;

	public static final int LOCAL_PLAYER_MODE = 0;
	public static final int SECAV_PLAYER_MODE = 1;
	public static final int WIFI_DISPLAY_MODE = 2;
	/**
	 * Select which LayoutParams field setWindowFlag and unsetWindowFlag edit; any other type value
	 * edits privateFlags.
	 */
	public static final int FLAG_TYPE_SAMSUNG = 776;
	public static final int FLAG_TYPE_MULTIWINDOW = 777;
	/**
	 * Indexes into the two-element int arrays returned by the size and position helpers.
	 */
	public static final int WIDTH = 0;
	public static final int HEIGHT = 1;
	public static final int XPOS = 0;
	public static final int YPOS = 1;

	/**
	 * Value both easy-mode settings must hold for isEasyMode to be true; a missing setting reads
	 * as -1 and so never matches.
	 */
	private static final int EASY_MODE = 0;

	/**
	 * One of the *_PLAYER_MODE constants, set by setPlayerMode and read by isDLNAmode and
	 * isWFDmode.
	 */
	private int mPlayerMode = LOCAL_PLAYER_MODE;
	private boolean mSelectedbyChangePlayer = false;
	private ControllerMode mControllerMode = ControllerMode.UNDEFINED;

	/**
	 * Package-private; holds the last reported status so the low-battery broadcast is sent only
	 * when it changes from false to true.
	 */
	boolean mIsCriticalLowBatteryStatus = false;

	/**
	 * Both stay -1 until checkPrevScreenmode runs; restorScreenMode reads them to decide which
	 * screen mode to restore.
	 */
	private int mPrevScreenMode = -1;
	private int mPrevIsAdaptive = -1;

	public static enum myView {
		CONTROLLER_VIEW, SUBTITLE_VIEW, OTHER_VIEW
	}

	public static enum ControllerMode {
		UNDEFINED,
		NORMAL,
		MINI_CONTROLLER,
		MULTIWINDOW_FULL,
		MULTIWINDOW_MINIMUM
	}

	public static VUtils getInstance() {
		return mUniqueInstance;
	}

	public static VUtils getInstance4PopupPlayer() {
		return mUniqueInstance4PopupPlayer;
	}

	/**
	 * Binds this instance to a context and clears per-session state. Passing a MoviePlayer also
	 * resets the background color cache, so the next change is applied even if the color equals
	 * the one used in a previous session. The Knox cache is cleared so it is queried again for the
	 * new context.
	 */
	public void setVUtilsData(Context context) {
		mContext = context;
		if (mContext instanceof MoviePlayer) {
			resetColor();
		}
		mIsKnoxMode = -1;
		mIsCriticalLowBatteryStatus = false;
	}

	/**
	 * Sends a broadcast carrying the play flag, package name and process id, and returns false
	 * without sending when no context is bound. The return value only reports whether the
	 * broadcast was sent, not whether any receiver acted on it.
	 */
	public boolean dropLCDfps(boolean action) {
		boolean result;
		if (mContext != null) {
			Log.v(TAG, "dropLCDfps : " + action);
			Intent boostIntent = new Intent();
			boostIntent
					.setAction("com.sec.android.intent.action.SSRM_REQUEST");
			boostIntent.putExtra("SSRM_STATUS_NAME", "MoviePlayer_play");
			boostIntent.putExtra("SSRM_STATUS_VALUE", action);
			boostIntent.putExtra("PackageName", mContext.getPackageName());
			boostIntent.putExtra("PID", android.os.Process.myPid());
			mContext.sendBroadcast(boostIntent);
			result = true;
		} else {
			Log.w(TAG, "dropLCDfps : mApp is null please re-call setVUtilsData()");
			result = false;
		}
		return result;
	}

	/**
	 * True only when every listed condition is false: the PLAYING_VZW feature is off, not DLNA
	 * mode, not direct DMC mode, no RMS connection and no plus call. Any one of them makes audio
	 * focus and call checks unnecessary.
	 */
	public boolean AudioFocusOrCallCheckingNeeded(Context context) {
		return !Feature.PLAYING_VZW
				&& !isDLNAmode()
				&& !AsfUtil.getInstance().isDirectDmcMode()
				&& !isRmsConnected(context)
				&& !isPlusCallActive();
	}

	/**
	 * Reads the global low_power setting; a missing setting or no bound context gives false.
	 */
	public boolean isPowerSavingModeON() {
		return mContext != null && Settings.Global.getInt(mContext.getContentResolver(), "low_power", 0) == 1;
	}

	/**
	 * Decides from the audio mode first and falls back to the telephony call state. Ringtone or
	 * in-call modes defer to isCallState, while communication mode and the vendor video-call mode
	 * count as calling outright. Any other mode, or an exception while reading the audio service,
	 * falls through to isCallState.
	 */
	public boolean checkIsCalling(Context context) {
        boolean result;
        if (context == null) {
            result  = false; 
        } else {
            try {
                AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                int audio_mode = am.getMode();

                Log.d(TAG, "checkIsCalling() - audiomode = " + audio_mode);

                if ((audio_mode == AudioManager.MODE_RINGTONE) || (audio_mode == AudioManager.MODE_IN_CALL)) {
                    Log.d(TAG, "checkIsCalling() - An audio/video chat is established.");
                    return isCallState(context);
                } else if (audio_mode == AudioManager.MODE_IN_COMMUNICATION) {
                    Log.d(TAG, "checkIsCalling() - A VoIP call is established.");
                    return true;
                } else if (audio_mode ==  SamsungAudioManager.getVideoCallMode()){
					Log.d(TAG, "checkIsCalling() - A Video call is established.");
		    		return true;              
	            }

             } catch (Exception e) {
                 Log.e(TAG, "checkIsCalling() - Fail to get an AUDIO_SERVICE !!!");
             }
             // Reached for unrecognised audio modes and after a failure, so the telephony state is
             // the final answer on those paths.
             result = isCallState(context);
        }
        return result;
    }

	/**
	 * Any call state other than idle, ringing included, counts as a call; a null context gives
	 * false.
	 */
	public boolean isCallState(Context context) {
		boolean result = false;
		if (context != null) {
			TelephonyManager    tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			Log.d(TAG,"TelephonyManager checkIsCalling tm.getCallState() = "+tm.getCallState());
			if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Only active when Feature.UWA_CALL is set. Reads a single setting row from an external
	 * settings provider and returns true only if its value is exactly the string 1. A missing row,
	 * null value, failed query or unbound context (its null dereference is caught) all give false,
	 * and the cursor is closed on every path.
	 */
	public boolean isPlusCallActive() {
		boolean ret = false;
		if (Feature.UWA_CALL) {
			Cursor cursor = null;
			try {
				ContentResolver cr = mContext.getContentResolver();
				if (cr != null) {
					cursor = cr.query(Uri.parse("content://com.uplus.ipagent.SettingsProvider/system"),
							new String[] { "value" }, "name=?", new String[] { "setting_pluscall_active" }, null);
					if (cursor != null && cursor.moveToFirst()) {
						String value = cursor.getString(cursor.getColumnIndex("value"));
						if (value != null && value.equals("1")) {
							ret = true;
						}
					}
				}
			} catch(Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Log.d(TAG, "isPlusCallActive() :: ret = " + ret);
		}
		return ret;
	}

	/**
	 * Feature-gated like isPlusCallActive: reads the connected column of the first row from an
	 * external provider and treats only 1 as connected. No row, a query failure or a null context
	 * leave the status at 0 and return false.
	 */
	public boolean isRmsConnected(Context context) {
		boolean result;
		if (Feature.MIRROR_CALL && context != null) {
			int status = 0;
			Cursor cursor = null;
			try {
				ContentResolver cr = context.getContentResolver();
				if (cr != null) {
					cursor = cr.query(Uri.parse("content://com.lguplus.rms/service"), null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						status = cursor.getInt(cursor.getColumnIndex("connected"));
					}
				}
			} catch(Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Log.d(TAG, "isRmsConnected() :: status = " + status);
			result = status == 1;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Casts the bound context to Activity, so setVUtilsData must have been given an activity.
	 */
	public boolean hasHwMenukey() {
		boolean hasMenu = ViewConfiguration.get((Activity) mContext).hasPermanentMenuKey();
		LogS.d(TAG, "hasHwMenukey. hasMenu : " + hasMenu);
		return hasMenu;
	}

	/**
	 * Returns true only when the activity sits in zone A of the split screen. Unlike the
	 * neighbouring multi-window helpers it has no try block, so a missing library or a
	 * non-activity context propagates as an error.
	 */
	public boolean isTopLocationMultiwindow() {
		boolean ret = false;

		if (Feature.MULTIWINDOW) {
			SMultiWindowActivity multiActivity = new SMultiWindowActivity((Activity) mContext);
			if (multiActivity.getZoneInfo() == SMultiWindowActivity.ZONE_A) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Each multi-window helper wraps a fresh SMultiWindowActivity around the bound activity.
	 * Catching NoClassDefFoundError lets the player run on builds without the library, falling
	 * back to false here, null in getRectInfo and doing nothing in normalWindow.
	 */
	public boolean isMultiWindow() {
		if (Feature.MULTIWINDOW) {
			try {
				return new SMultiWindowActivity((Activity)mContext).isMultiWindow();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "isMultiWindow flag is false.");
		return false;
	}

	public boolean isScaleWindow() {
		if (Feature.MULTIWINDOW) {
			try {
				return new SMultiWindowActivity((Activity)mContext).isScaleWindow();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "isScaleWindow flag is false.");
		return false;
	}

	/**
	 * Returns null when multi-window is off or the query fails; openPopupPlayer passes this value
	 * straight into the popup intent.
	 */
	public Rect getRectInfo() {
		if (Feature.MULTIWINDOW) {
			try {
				return new SMultiWindowActivity((Activity)mContext).getRectInfo();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "getRectInfo returns null.");
		return null;
	}

	public void normalWindow() {
		if (Feature.MULTIWINDOW) {
			try {
				new SMultiWindowActivity((Activity)mContext).normalWindow();
			} catch (NoClassDefFoundError e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "Change to normal window");
	}

	/**
	 * Convenience overload that targets the bound MoviePlayer window; a no-op when no context is
	 * bound.
	 */
	public void setWindowFlag(int type, String fieldString) {
		if(mContext != null){
			setWindowFlag(((MoviePlayer)mContext).getWindow(), type, fieldString);
		}
	}

	/**
	 * Looks up the named public static int constant on LayoutParams by reflection and ORs its
	 * value into the field chosen by type: samsungFlags, multiWindowFlags, or privateFlags by
	 * default. The attributes are written back with setAttributes so the change reaches the
	 * window. A constant or target field absent on the running build is logged and ignored, so
	 * callers can pass names that exist only on some builds.
	 */
	public void setWindowFlag(Window window, int type, String fieldString) {
		try {
			Field field = WindowManager.LayoutParams.class.getField(fieldString);

			if (field != null) {
				// The field is static, so the object argument is ignored and the constant's own
				// value is read.
				int privateFlags = field.getInt(field);
				WindowManager.LayoutParams lp = window.getAttributes();
				switch(type){
				case FLAG_TYPE_SAMSUNG:
					Field samsungFlags = lp.getClass().getField("samsungFlags");
					// Example: current flags 0x01 and constant 0x04 give 0x05; setting it again
					// leaves 0x05 unchanged.
					samsungFlags.setInt(lp, samsungFlags.getInt(lp) | privateFlags);
					break;
				case FLAG_TYPE_MULTIWINDOW:
					Field multiWindowFlags = lp.getClass().getField("multiWindowFlags");
					multiWindowFlags.setInt(lp, multiWindowFlags.getInt(lp) | privateFlags);
					break;
				default:
					lp.privateFlags |= privateFlags;
					break;
				}
				window.setAttributes(lp);
				LogS.i(TAG, "setWindowFlag :"+type+ " / "+fieldString);
			} else {
				Log.w(TAG, "setWindowFlag - '" + fieldString + "' not exist");
			}
		}
		catch (SecurityException se) {
			Log.w(TAG, "setWindowFlag - SecurityException : " + fieldString);
		}
		catch (NullPointerException e) {
			Log.w(TAG, "setWindowFlag - NullPointerException : " + fieldString);
		}
		catch (NoSuchFieldException e) {
			Log.w(TAG, "setWindowFlag - NoSuchFieldException : " + fieldString);
		}
		catch (IllegalArgumentException e) {
			Log.w(TAG, "setWindowFlag - IllegalArgumentException : " + fieldString);
		} catch (IllegalAccessException e) {
			Log.w(TAG, "setWindowFlag - IllegalAccessException : " + fieldString);
		}
	}

	/**
	 * Convenience overload on the bound MoviePlayer window; a no-op when no context is bound.
	 */
	public void unsetWindowFlag(int type, String fieldString) {
		if(mContext != null){
			unsetWindowFlag(((MoviePlayer)mContext).getWindow(), type, fieldString);
		}
	}

	/**
	 * Mirror of setWindowFlag that clears the constant's bits with AND NOT, so bits already clear
	 * stay clear. Example: flags 0x05 and constant 0x04 give 0x01. Failures are logged with the
	 * setWindowFlag prefix.
	 */
	public void unsetWindowFlag(Window window, int type, String fieldString) {
		try {
			Field field = WindowManager.LayoutParams.class.getField(fieldString);
			if (field != null) {
				int privateFlags = field.getInt(field);
				WindowManager.LayoutParams lp = window.getAttributes();

				switch(type){
				case FLAG_TYPE_SAMSUNG:
					Field samsungFlags = lp.getClass().getField("samsungFlags");
					samsungFlags.setInt(lp, samsungFlags.getInt(lp) & ~privateFlags);
					break;
				case FLAG_TYPE_MULTIWINDOW:
					Field multiWindowFlags = lp.getClass().getField("multiWindowFlags");
					multiWindowFlags.setInt(lp, multiWindowFlags.getInt(lp) & ~privateFlags);
					break;
				default:
					lp.privateFlags &= ~privateFlags;
					break;
				}
				window.setAttributes(lp);
				LogS.i(TAG, "unsetWindowFlag :"+type+ " / "+fieldString);
			} else {
				Log.w(TAG, "unsetWindowFlag - '" + fieldString + "' not exist");
			}
		}
		catch (SecurityException se) {
			Log.w(TAG, "setWindowFlag - SecurityException : " + fieldString);
		}
		catch (NullPointerException e) {
			Log.w(TAG, "setWindowFlag - NullPointerException : " + fieldString);
		}
		catch (NoSuchFieldException e) {
			Log.w(TAG, "setWindowFlag - NoSuchFieldException : " + fieldString);
		}
		catch (IllegalArgumentException e) {
			Log.w(TAG, "setWindowFlag - IllegalArgumentException : " + fieldString);
		} catch (IllegalAccessException e) {
			Log.w(TAG, "setWindowFlag - IllegalAccessException : " + fieldString);
		}
	}

	/**
	 * Scans the colon-separated list of enabled accessibility services for the screen-reader
	 * package, and reports true only when the full service component string is also present in the
	 * setting. A null setting is treated as empty and gives false; a null context is logged and
	 * gives false.
	 */
	public boolean isTalkBackOn(Context context) {
		boolean result = false;
		TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');
		if (context != null) {
			String enabledServicesSetting = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

			if (enabledServicesSetting == null) {
				enabledServicesSetting = "";
			}

			TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
			colonSplitter.setString(enabledServicesSetting);

			while (colonSplitter.hasNext()) {
				String componentNameString = colonSplitter.next();
				ComponentName enabledService = ComponentName
						.unflattenFromString(componentNameString);
				if (enabledService != null
						&& "com.google.android.marvin.talkback"
								.equals(enabledService.getPackageName())) {
					if (enabledServicesSetting
							.contains("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService")) {
						LogS.d(TAG, "isTalkBackOn() TRUE");
						result = true;
						break;
					}
				}
			}
		} else {
			Log.e(TAG, "isTalkBackOn E. context is null");
		}
		return result;
	}

	/**
	 * Rewrites the enabled accessibility services setting without any entry containing the
	 * screen-reader package name, then broadcasts a toggle notification. An empty setting returns
	 * false without writing; otherwise the setting is rewritten and true is returned even when
	 * nothing was removed. The context must not be null.
	 */
	public boolean turnOffTalkBack(Context context) {
		boolean result;
		TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');
		String enabledServicesSetting = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

		if (enabledServicesSetting != null && enabledServicesSetting.isEmpty()) {
			result = false;
		} else {
			StringBuilder builder = new StringBuilder();
			TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;

			if (enabledServicesSetting != null) {
				colonSplitter.setString(enabledServicesSetting);
			}

			while (colonSplitter.hasNext()) {
				String componentNameString = colonSplitter.next();
				if (builder.length() > 0) {
					builder.append(':');
				}
				if (componentNameString != null
						&& !componentNameString
								.contains("com.google.android.marvin.talkback")) {
					builder.append(componentNameString);
				}
			}
			Settings.Secure.putString(context.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
					builder.toString());

			Intent talk_back_off = new Intent(
					"com.samsung.settings.action.talkback_toggled");
			context.sendBroadcast(talk_back_off);
			Log.d(TAG, "turnOffTalkBack() TRUE");
			result = true;
		}
		return result;
	}

	/**
	 * Launches the first installed video list app from two candidate packages, in preference
	 * order; if neither is present it logs and returns without starting anything.
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context.
	 */
	public void launchVideoList(Context context) {
		if (context == null) {
			Log.e(TAG, "launchVideoList context is Null");
		} else {
			ComponentName compName;
			if (isPackageAvailable("com.samsung.everglades.video", context)) {
				compName = new ComponentName(
						"com.samsung.everglades.video",
						"com.samsung.everglades.video.VideoMain");
			} else {
				if (isPackageAvailable("com.sec.android.app.videolist", context)) {
					compName = new ComponentName(
							"com.sec.android.app.videolist",
							"com.sec.android.app.videolist.activity.VPMainTab");
				} else {
					Log.e(TAG, "launchVideoList List not found!!!");
					return;
				}
			}
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setComponent(compName);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	/**
	 * Starts the home screen through the HOME category; a null context is only logged.
	 */
	public void launchHome(Context context) {
		Log.d(TAG, "launchHome E");
		if (context == null) {
			Log.e(TAG, "launchHome context is Null");
		} else {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(i);
		}
	}

	/**
	 * Presence is tested by asking for the application info, where NameNotFoundException means
	 * absent. A null context gives false.
	 */
	public boolean isPackageAvailable(String PackageName, Context context) {
		boolean result = false;
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				packageManager.getApplicationInfo(PackageName,
						PackageManager.GET_META_DATA);
				result = true;
			} catch (NameNotFoundException e) {
				Log.i(TAG, "Unable to find Package : " + PackageName);
			}
		}
		return result;
	}

	/**
	 * Returns the version name, or null when the package is not installed; the context must not be
	 * null.
	 */
	public String getPackageVersion(String packageName, Context context) {
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_META_DATA);
			if(pi != null)
				versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			Log.i(TAG, "Unable to find Package : " + packageName);
		}
		return versionName;
	}

	/**
	 * Picks the initial popup window width from resources and delegates to the three-argument
	 * overload. isPortrait is set when the width exceeds the height, and the alternate width
	 * resource is used when SUPPORT_AIA_CONTROLLER is on and that flag is false.
	 */
	public int[] getWidthAndHeight(int videoWidth, int videoHeight) {
		boolean isPortrait = videoWidth > videoHeight ? true : false;
		int initWidth = (int)mContext.getResources().getDimension(R.dimen.appinapp_init_width);
		if (Feature.SUPPORT_AIA_CONTROLLER && !isPortrait) {
			initWidth = (int)mContext.getResources().getDimension(R.dimen.appinapp_init_width_video_portrait);
		}
		return getWidthAndHeight(initWidth, videoWidth, videoHeight);
	}

	/**
	 * Fits the video aspect ratio to windowWidth: a wider clip keeps windowWidth as its width,
	 * otherwise windowWidth becomes the height. Example: 1920x1080 with windowWidth 400 gives 400
	 * / 1.777... = 225, so {400, 225}; 1080x1920 gives {225, 400}; a square clip takes the second
	 * branch and gives {400, 400}. If either dimension is zero, a minimum width resource is used
	 * with half of it as the height.
	 */
	public int[] getWidthAndHeight(int windowWidth, int videoWidth, int videoHeight) {
		int[] size = {0, 0};

		if (videoWidth != 0 && videoHeight != 0) {
			boolean isWideClip;
			if (videoWidth > videoHeight) {
				isWideClip = true;
			} else {
				isWideClip = false;
			}
			if (isWideClip) {
				size[WIDTH] = windowWidth;
				size[HEIGHT] = (int) (windowWidth / ((float) videoWidth / videoHeight));
			} else {
				size[WIDTH] = (int) (windowWidth / ((float) videoHeight / videoWidth));
				size[HEIGHT] = windowWidth;
			}
		} else {
			size[WIDTH] = (int)mContext.getResources().getDimension(R.dimen.appinapp_min_width);
			size[HEIGHT] = size[WIDTH] / 2;
		}

		return size;
	}

	/**
	 * Places the popup near the top right. x leaves a 10-pixel margin between the computed window
	 * width and the right edge, and y sits 10 pixels below the notification height. Example:
	 * screen width 1080 and window width 400 give x = 670.
	 */
	public int[] getInitAIAxyPosition(int screenWidth, int videoWidth, int videoHeight) {
		int[] position = {0, 0};
		int[] windowSize = getWidthAndHeight(videoWidth, videoHeight);

		position[XPOS] = screenWidth - windowSize[WIDTH] - 10;
	    position[YPOS] = (int)(mContext.getResources().getDimension(R.dimen.notification_height) + 10);
		Log.v(TAG,  "getInitAIAxyPosition : " + position[XPOS] + " / " + position[YPOS]);
		return position;
	}

	/**
	 * The parameter shadows the field, so this works with any context; the size is the default
	 * display's current size as reported by getSize.
	 */
	public int[] getScreenWidthHeight(Context mContext) {
		int size[] = {0, 0};
		Point fullScreen = new Point();

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getSize(fullScreen);

		size[WIDTH] = fullScreen.x;
		size[HEIGHT] = fullScreen.y;
		return size;
	}

	/**
	 * Returns 0 when no context is bound.
	 */
	public int getScreenWidth() {
		return mContext != null ? getScreenWidthHeight(mContext)[WIDTH] : 0;
	}

	public void showToast(CharSequence str) {
		showToast(str, Toast.LENGTH_SHORT);
	}

	/**
	 * Reuses the existing toast by replacing its text, so a quick series of messages updates one
	 * toast instead of queueing several. The bottom offset comes from the system dimension
	 * toast_y_offset, looked up by name on each call.
	 */
	public void showToast(CharSequence str, int Length) {
		if (mContext != null) {
			if (mToast == null) {
				mToast = Toast.makeText(mContext, str, Length);
			} else {
				mToast.setText(str);
			}
			int rID = Resources.getSystem().getIdentifier("toast_y_offset", "dimen", "android");
			mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER,
					0, mContext.getResources().getDimensionPixelSize(rID));
			mToast.show();
		}
	}

	public void showToast(int resID) {
		showToast(resID, Toast.LENGTH_SHORT);
	}

	/**
	 * Always builds a new toast and replaces the mToast reference without cancelling the previous
	 * one.
	 */
	public void showToast(int resID, int Length) {
		if (mContext != null) {
			mToast = Toast.makeText(mContext, resID, Length);
			int rID = Resources.getSystem().getIdentifier("toast_y_offset", "dimen", "android");
			mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER,
					0, mContext.getResources().getDimensionPixelSize(rID));
			mToast.show();
		}
	}

	/**
	 * Chooses the closing message from the stop reason. Camera gets its own message, and
	 * SlowMotion does too when the current file is a slow or fast motion file, using a formatted
	 * editor message. Anything else gets the generic popup-player exit message.
	 */
	public void showToastForStopFrom(String stopFrom) {
		if(mContext == null){
			LogS.d(TAG, "showToastForStopFrom. mContext is null. So return.");
		}else if ("Camera".equals(stopFrom)) {
			showToast(R.string.IDS_VPL_TPOP_TO_OPEN_CAMERA_VIDEO_WILL_CLOSE,
							Toast.LENGTH_SHORT);
		} else if ("SlowMotion".equals(stopFrom)
				&& VideoFileInfo.getInstance(mContext).isSlowFastMotionFile()) {
			String toOpen = mContext.getString(R.string.IDS_VPL_OPT_EDITOR);
			String video = mContext.getString(R.string.app_name);
			String toastMsg = mContext.getString(
					R.string.IDS_VPL_TPOP_TO_OPEN_P1SS_P2SS_WILL_CLOSE, toOpen, video);
			showToast(toastMsg, Toast.LENGTH_SHORT);
		} else {
			showToast(R.string.app_in_app_exit_dialog,
							Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Places the toast above the controller: the controller height, plus the top layout height and
	 * 20 more pixels on tablets. Any visible toast is cancelled first so this one is not queued
	 * behind it.
	 */
	public void showToastTitleController(int resID) {
		if (mContext != null) {
			int height = (int) mContext.getResources().getDimension(R.dimen.vcv_controller_layout_height);
			if(Feature.IS_TABLET) {
				height += (int) mContext.getResources().getDimension(R.dimen.vcv_top_layout_height) + 20;
			}
			if(mToast != null){
				mToast.cancel();
			}
			mToast = Toast.makeText(mContext, resID, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, height);
			mToast.show();
		}
	}

	/**
	 * Compares against the class name of MiniVideoPlayerService through isServiceRunning.
	 */
	public boolean isMiniModeServiceRunning(Context context) {
		return isServiceRunning(context, MiniVideoPlayerService.class.getName());
	}

	public boolean isPresentationServiceRunning(Context context) {
		return isServiceRunning(context, "com.sec.android.app.videoplayer.service.Presentationservice");
	}

	/**
	 * Formats a millisecond time as zero-padded hh:mm:ss. Negative values are clamped to 0 and
	 * sub-second remainders are dropped. Example: 3725000 ms gives 3725 s, so 01:02:05. Hours are
	 * not wrapped, so 100 hours prints as 100:00:00.
	 */
	public String converTimeToString(int timeMs) {
		int totalSeconds = timeMs;
		int seconds, minutes, hours;

		if (totalSeconds < 0)
			totalSeconds = 0;

		totalSeconds = totalSeconds / 1000;
		seconds = totalSeconds % 60;
		minutes = (totalSeconds / 60) % 60;
		hours = totalSeconds / 3600;

		StringBuilder       mFormatBuilder ;
		Formatter           mFormatter ;
		mFormatBuilder = new StringBuilder();
		mFormatBuilder.setLength(0);
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		String CurTime = mFormatter.format("%02d:%02d:%02d",hours, minutes, seconds).toString();
		mFormatter.close();
		return CurTime;
	}

	/**
	 * Turns an mm:ss or hh:mm:ss string into a spoken phrase from the duration string resources,
	 * skipping leading parts that are exactly 00; seconds are always spoken. Example: 01:05 gives
	 * the minutes phrase for 1 then the seconds phrase for 5, while 00:00:07 speaks only 7
	 * seconds. A string containing a minus sign is spoken as 0 seconds, using the bound context
	 * rather than the parameter. Any other part count gives an empty string.
	 */
	public String getTimeTalkback(Context context, String time) {
		String s;
		if (time.contains("-")) {
			s = String.format(mContext.getString(R.string.tts_seconds), 0);
		} else {
			StringBuilder sb = new StringBuilder();
			String[] list = time.split(":");
			switch (list.length) {
				case 2 :
					if (!list[0].equals("00")) {
						sb.append(String.format(context.getString(R.string.tts_minutes), Integer.valueOf(list[0])))
								.append(" ");
					}
					sb.append(String.format(context.getString(R.string.tts_seconds), Integer.valueOf(list[1])));
					break;

				case 3 :
					if (!list[0].equals("00")) {
						sb.append(String.format(context.getString(R.string.tts_hours),
								Integer.valueOf(list[0]))).append(" ");
					}
					if (!list[1].equals("00")) {
						sb.append(String.format(context.getString(R.string.tts_minutes),
								Integer.valueOf(list[1]))).append(" ");
					}
					sb.append(String.format(context.getString(R.string.tts_seconds),
							Integer.valueOf(list[2])));
					break;
			}
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Only the exact lowercase schemes http, rtsp and sshttp match; null gives false.
	 */
	public boolean isBrowser(String scheme) {
		return "http".equals(scheme) || "rtsp".equals(scheme)
				|| "sshttp".equals(scheme);
	}

	/**
	 * Scans up to 300 running services and matches the exact fully qualified class name. A null or
	 * empty name, a null context or any failure during the query gives false.
	 */
	public boolean isServiceRunning(Context context, String serviceName) {
		boolean result = false;
		if(context == null || serviceName == null || serviceName.isEmpty()) {
			return result;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			try {
				for (ActivityManager.RunningServiceInfo runningServiceInfo : am.getRunningServices(300)) {
					if (runningServiceInfo != null &&
							runningServiceInfo.service.getClassName().equals(serviceName)) {
						result = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Sets the cache to NONE so the next changeWindowBackgroundColor call always applies its
	 * color.
	 */
	public void resetColor(){
		mPrevColor = Color.NONE;
	}
	/**
	 * Skips the window call when color matches the last one, avoiding redundant background
	 * changes. The cache is updated even when nothing is applied, so passing NONE records NONE
	 * without touching the window.
	 */
	public void changeWindowBackgroundColor(Window win, Color color){
		if (mPrevColor != color) {
			if (color == Color.NULL) {
				win.setBackgroundDrawable(null);
				Log.v(TAG, "changeWindowBackgroundColor NULL");
			} else if (color == Color.BLACK) {
				win.setBackgroundDrawableResource(R.color.black);
				Log.v(TAG, "changeWindowBackgroundColor BLACK");
			} else if (color == Color.TRANSPARENCY) {
				win.setBackgroundDrawableResource(R.color.transparency);
				Log.v(TAG, "changeWindowBackgroundColor TRANSPARENCY");
			}
		}
		mPrevColor = color;
	}
	public void changeWindowBackgroundColor(Color color){
		if (mContext != null) {
			changeWindowBackgroundColor(((MoviePlayer)mContext).getWindow(), color);
		}
	}
	/**
	 * Black is used while in multi-window, while the player's state view is visible, when launched
	 * from the gallery secure lock, or while the presentation service runs; otherwise the
	 * background is removed. A null window is only logged.
	 */
	public void setWindowBackgroundColor(Window win) {
		if(win == null){
			Log.v(TAG,"setWindowBackgroundColor win is NULL!!!!");
		}else if (Feature.MULTIWINDOW && isMultiWindow()
			|| mContext != null && mContext instanceof MoviePlayer && ((MoviePlayer)mContext).isStateViewVisible()
			|| VideoSchemeType.getInstance().isFromGallerySecureLock()
			|| mContext != null && isPresentationServiceRunning(mContext)) {
			changeWindowBackgroundColor(win, Color.BLACK);
			Log.v(TAG,"setWindowBackgroundColor black");
		} else {
			changeWindowBackgroundColor(win, Color.NULL);
			Log.v(TAG,"setWindowBackgroundColor null");
			LogS.v(TAG, "setWindowBackgroundColor : " + SystemProperties.get("ro.product.board"));
		}
	}
	public void setWindowBackgroundColor() {
		if(mContext != null) {
			setWindowBackgroundColor(((MoviePlayer)mContext).getWindow());
		}
	}

	/**
	 * Reapplies the background only when no overlay other than the caller's own is visible; the
	 * context must be a MoviePlayer.
	 */
	public void setNullBackgroundColor(Context context, myView view) {
		if(context != null && isLayoutShowing(view) == false){
			setWindowBackgroundColor(((MoviePlayer)context).getWindow());
		}
	}

	/**
	 * True only when both multi-window settings equal 1. Either setting missing throws
	 * SettingNotFoundException, which leaves the result false.
	 */
	public boolean isMWTrayOpen(Context context) {
		boolean retVal = false;
		if (Feature.MULTIWINDOW) {
			try {
				boolean isExpanded = Settings.System.getInt(context.getContentResolver(), "multi_window_expanded") == 1 ? true : false;
				boolean isEnabled = Settings.System.getInt(context.getContentResolver(), "multi_window_enabled") == 1 ? true : false;

				if(isExpanded && isEnabled){
					retVal = true;
				}else{
					retVal = false;
				}
			} catch (NullPointerException e) {
				Log.w(TAG, "isMWTrayOpen : NullPointerException");
			} catch (Settings.SettingNotFoundException e) {
				Log.w(TAG, "isMWTrayOpen : SettingNotFoundException");
			}
		}
		LogS.i(TAG, "isMWTrayOpen : " + retVal);
		return retVal;
	}

	/**
	 * True only when ALLSHARE_FRAMEWORK is enabled and the player mode was set to
	 * SECAV_PLAYER_MODE.
	 */
	public boolean isDLNAmode() {
		boolean result = true;
		if (Feature.ALLSHARE_FRAMEWORK) {
			if(mPlayerMode != SECAV_PLAYER_MODE){
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}

	public boolean isWFDmode() {
		return (mPlayerMode == WIFI_DISPLAY_MODE);
	}

	public void setPlayerMode(int mode) {
		mPlayerMode = mode;
	}

	public boolean isSelectedbyChangePlayer() {
		return mSelectedbyChangePlayer;
	}

	public void setSelectedbyChangePlayer(boolean selected) {
		mSelectedbyChangePlayer = selected;
	}

	/**
	 * Reads the stored width, height and rotation and returns the displayed size: rotations 0 and
	 * 180 keep the stored order, and any other rotation swaps them. Example: 1920x1080 with
	 * rotation 90 gives {1080, 1920}. Missing metadata makes parseInt throw before any assignment,
	 * which is caught and leaves {0, 0}; the retriever is released on every path.
	 */
	public int[] getVideoClipWidthHeight(String filePath) {
		int[] size = {0, 0};

		if (filePath != null && !filePath.isEmpty()) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(filePath);
				String sWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String sHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				String sOrientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

				int width = Integer.parseInt(sWidth);
				int height = Integer.parseInt(sHeight);
				int orientation = Integer.parseInt(sOrientation);

				if (orientation == 0 || orientation == 180) {
					size[WIDTH] = width;
					size[HEIGHT] = height;
				} else { // 90, 270
					size[WIDTH] = height;
					size[HEIGHT] = width;
				}

				Log.i(TAG, "getVideoClipWidthHeight " + sWidth + " / " + sHeight
						+ " & " + sOrientation);
			} catch (RuntimeException ex) {
				Log.e(TAG, "getVideoClipWidthHeight RuntimeException occured : " + ex.toString());
			} finally {
				try {
					retriever.release();
				} catch (IOException ex) {
					Log.e(TAG, "getVideoClipWidthHeight IOException occured : " + ex.toString());
				}
			}
		} else {
			Log.w(TAG, "getVideoClipWidthHeight path is null or empty!!!");
		}
		return size;
	}

	/**
	 * A clip whose size could not be read comes back as {0, 0} and counts as not portrait.
	 */
	public boolean isPortraitVideoClip(String filePath) {
		int[] size = getVideoClipWidthHeight(filePath);
		return size[HEIGHT] > size[WIDTH];
	}

	/**
	 * The orientation setters are synchronized on the class, but the getters are not.
	 */
	public static synchronized void setUserOrientation(int orientation) {
		mUserOrientation = orientation;
	}

	public static int getUserOrientation() {
		return mUserOrientation;
	}

	public static synchronized void setScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public static int getScreenOrientation() {
		return mScreenOrientation;
	}

	/**
	 * The context argument is not used; the setting is read through the main instance, so the
	 * result is false when that instance has no bound context or the setting is missing.
	 */
	public static boolean isAutoRotation(Context context) {
		return 1 == VUtils.getInstance().getIntFromSettings(Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	/**
	 * A null context is treated as adaptive mode on; otherwise any non-zero setting counts.
	 */
	public static boolean isAdaptiveMode(Context context) {
		return (context == null) ? true :
			   (Settings.System.getInt(context.getContentResolver(), "screen_mode_automatic_setting", 0) != 0);
	}

	/**
	 * Standard mode is the screen mode setting value 2; a null context gives false.
	 */
	public static boolean isStandardMode(Context context) {
		return (context == null) ? false :
			   (Settings.System.getInt(context.getContentResolver(), "screen_mode_setting", 0) == 2);
	}

	/**
	 * With a context, the answer comes from the current configuration, and the first call also
	 * seeds mScreenOrientation from it while that is still -1. Without a context, the stored
	 * orientation is used.
	 */
	public static boolean isLandscape(Context context) {
		boolean landscape;

		if (context == null) {
			landscape = isLandscape();
		} else {
			Configuration configuration = context.getResources().getConfiguration();

			if (mScreenOrientation == -1) {
				setScreenOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
						? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		}

		return landscape;
	}

	/**
	 * Reverse landscape also counts; -1 (not recorded) counts as not landscape.
	 */
	public static boolean isLandscape() {
		return mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}

	/**
	 * Needs a bound context; returns the default display's rotation constant.
	 */
	public int getCurrentRotation() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getRotation();
	}

	public static synchronized void setSecondScreenUserOrientation(int orientation) {
		mSecondScreenUserOrientation = orientation;
	}

	public static int getSecondScreenUserOrientation() {
		return mSecondScreenUserOrientation;
	}

	public static synchronized void setSecondScreenOrientation(int orientation) {
		mSecondScreenOrientation = orientation;
	}

	public static int getSecondScreenOrientation() {
		return mSecondScreenOrientation;
	}

	/**
	 * Reads its own second-screen rotation setting; only the value 1 counts, and a null context
	 * gives false.
	 */
	public static boolean isSecondScreenAutoRotation(Context context) {
		return ((context != null) && (Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation_second",
			    0) == 1));
	}

	/**
	 * Reads the configuration like isLandscape(Context) but never seeds mSecondScreenOrientation.
	 */
	public static boolean isSecondScreenLandscape(Context context) {
		boolean secondScreenLandscape;

		if (context == null) {
			secondScreenLandscape = isSecondScreenLandscape();
		} else {
			Configuration configuration = context.getResources().getConfiguration();
			secondScreenLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		}

		return secondScreenLandscape;
	}

	public static boolean isSecondScreenLandscape() {
		return mSecondScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| mSecondScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	}

	/*
	 * fold type
	 */
	public static boolean isFolderClose(Context context) {
		// The fold state is read from hardKeyboardHidden: HIDDEN_YES means closed and HIDDEN_NO
		// means open, so an undefined value makes both checks false.
		Configuration config = context.getResources().getConfiguration();

		return config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
	}
	
	public static boolean isFolderOpen(Context context) {
		Configuration config = context.getResources().getConfiguration();

		return config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
	}

	/**
	 * Returns true when the screen is locked. When the mini player service is not running,
	 * playback from the setup wizard, from the gallery secure lock, or while the setup-running
	 * system property is set returns false without checking. Otherwise the keyguard is checked,
	 * then for user ids of 100 or more that user's container keyguard, and finally every container
	 * through checkMoveToKnoxLockScreenOn. The persona service is obtained through the bound
	 * mContext, not the parameter.
	 */
	public boolean checkLockScreenOn(Context context) {
		boolean result = false;
		if (context == null) {
			LogS.w(TAG, "checkLockScreenOn() - context is NULL");
		} else {
			if(!isMiniModeServiceRunning(context)){
				VideoSchemeType schemeType = VideoSchemeType.getInstance();
				if (schemeType.isFromSetupWizard()) {
					LogS.d(TAG, "checkLockScreenOn() - in case of the playback through SetupWizard, do not check the LockScreen");
					return result;
				} else if (schemeType.isFromGallerySecureLock()) {
					LogS.d(TAG, "checkLockScreenOn() - in case of the playback in secure lock state from gallery, do not check the LockScreen");
					return result;
				} else if(SystemProperties.getBoolean("persist.sys.vzw_setup_running", false)){
					LogS.d(TAG, "checkLockScreenOn() - in case of the playback through SetupWizard, do not check the LockScreen");
					return result;
				}
			}

			KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
			PersonaManager pm = (PersonaManager) mContext.getSystemService("persona");

			if (((mKeyguardManager != null) && mKeyguardManager.isKeyguardLocked())
					|| ((pm != null) && (UserHandle.myUserId() >= 100) && pm.getKeyguardShowState(UserHandle.myUserId()))) {
				// The log line evaluates both conditions again, so the service calls run twice on
				// this path.
				Log.d(TAG, "checkLockScreenOn() - Lock Screen ON : "
						+ ((mKeyguardManager != null) && mKeyguardManager.isKeyguardLocked())
						+ " / "
						+ ((pm != null) && (UserHandle.myUserId() >= 100)
								&& pm.getKeyguardShowState(UserHandle.myUserId())));
				result = true;
			} else {
				result = checkMoveToKnoxLockScreenOn(mContext);
			}
		}
		return result;
	}

	/**
	 * Returns true as soon as any container reports its keyguard showing; the context argument is
	 * not used.
	 */
	public boolean checkMoveToKnoxLockScreenOn(Context context) {
		PersonaManager pm = (PersonaManager) mContext.getSystemService("persona");
		if (pm != null) {
			List<PersonaInfo> personas = pm.getPersonas();
			if (personas != null) {
				for (PersonaInfo persona : personas) {
					if (pm.getKeyguardShowState(persona.getId()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Variant used on resume from home: when homeResume is true the setup wizard and secure-lock
	 * exemptions are skipped and only the platform keyguard decides. No container check is made
	 * here.
	 */
	public boolean checkLockScreenOn(Context context, boolean homeResume) {
		boolean result = false;
		if (context == null) {
			LogS.w(TAG, "checkLockScreenOn() - context is NULL");
		} else {
			VideoSchemeType schemeType = VideoSchemeType.getInstance();
			if(homeResume == false) {
				if (schemeType.isFromSetupWizard()) {
					LogS.d(TAG, "checkLockScreenOn() - in case of the playback through SetupWizard, do not check the LockScreen");
					return result;
				} else if (schemeType.isFromGallerySecureLock()) {
					LogS.d(TAG, "checkLockScreenOn() - in case of the playback in secure lock state from gallery, do not check the LockScreen");
					return result;
				}
			}
			KeyguardManager mKeyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
			if((mKeyguardManager != null) && mKeyguardManager.isKeyguardLocked()){
				LogS.d(TAG, "checkLockScreenOn() - isKeyguardLocked TRUE. Lock Screen ON");
				result = true;
			}
		}
		return result;
	}

	/**
	 * Resolves the View constant by reflection once and caches it. When the field does not exist
	 * on the running build, the fallback 0x00000002 is cached instead.
	 */
	public int getSYSTEM_UI_FLAG_REMOVE_NAVIGATION() {
		if (SYSTEM_UI_FLAG_REMOVE_NAVIGATION < 0) {
			try {
				Field field = View.class.getField("SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
				if (field == null) {
					SYSTEM_UI_FLAG_REMOVE_NAVIGATION = 0x00000002;
				} else {
					SYSTEM_UI_FLAG_REMOVE_NAVIGATION = field.getInt("SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
				}
			} catch (Exception e) {
				Log.e(TAG, "setRemoveSystemUI not in build package : " + e.toString());
				SYSTEM_UI_FLAG_REMOVE_NAVIGATION = 0x00000002;
			}
		}
		return SYSTEM_UI_FLAG_REMOVE_NAVIGATION;
	}

	/**
	 * Adds or removes the navigation-removal bit on the MoviePlayer window. Removal toggles the
	 * bit with XOR only when it is set, which clears it. Example: visibility 0x6 and bit 0x2 give
	 * 0x4 on removal, and adding leaves 0x6 unchanged.
	 */
	public void setRemoveSystemUI(boolean remove) {
		if (mContext != null) {
			Window window = ((MoviePlayer)mContext).getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			LogS.d(TAG, "setSystemUIRemove (" + remove + ") current systemUiVisibility : "
					+ lp.systemUiVisibility);

			int systemUiVisibility = getSYSTEM_UI_FLAG_REMOVE_NAVIGATION();
			if (remove) {
				lp.systemUiVisibility |= systemUiVisibility;
			} else {
				if ((lp.systemUiVisibility & systemUiVisibility) != 0) {
					lp.systemUiVisibility ^= systemUiVisibility;
				}
			}
			LogS.d(TAG, "setRemoveSystemUI : "+lp.systemUiVisibility);
			window.setAttributes(lp);
		} else {
			Log.w(TAG, "setRemoveSystemUI : mApp is NULL!!!");
		}
	}

	/**
	 * Plays the sound effect and haptic feedback only when the air view sound and haptic setting
	 * is 1; the numeric effect ids are passed through unchanged.
	 */
	public void setHapticEffect(Context context, View view) {
		if(Settings.System.getInt(context.getContentResolver(), "finger_air_view_sound_and_haptic_feedback", 0) == 1) {
			AudioManager audioManager;
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.playSoundEffect(103);
			view.performHapticFeedback(50009);
		}
	}

	/**
	 * A single core reported by the native library, or the SLOW_CPU feature flag, counts as slow.
	 */
	public boolean isSlowCPU() {
		return (HandleVWLib.Global_readCoreNum()==1) || Feature.SLOW_CPU;
	}

	/**
	 * Stores the focus state reported by the player so other components can read it through
	 * isMoviePlayerHasWindowFocus.
	 */
	public void setMoviePlayerWindowFocus(boolean focus){
		mHasWindowFocus = focus;
	}

	public boolean isMoviePlayerHasWindowFocus(){
		return mHasWindowFocus;
	}

	/**
	 * Calls the window manager method by reflection for the activity's component. Non-activity
	 * contexts and null give false, and any invocation result other than Boolean.TRUE also gives
	 * false.
	 */
	public boolean requestSystemKeyEvent(Context context, int keyCode, boolean request) {
		boolean result = false;
		if (context != null) {
			IWindowManager windowmanager = IWindowManager.Stub
					.asInterface(ServiceManager.getService("window"));
			if (context instanceof Activity) {
				result = Boolean.TRUE.equals(MethodReflector.invoke(windowmanager, MethodReflector.getMethod(IWindowManager.class, "requestSystemKeyEvent", int.class, ComponentName.class, boolean.class), keyCode,
						((Activity)context).getComponentName(), request));
			}
		}
		return result;
	}

	/**
	 * Reflective call on the audio service; anything but Boolean.TRUE is treated as not connected.
	 */
	public boolean isHdmiConnected(Context context) {
		return Boolean.TRUE.equals(MethodReflector.invoke(context.getSystemService(Context.AUDIO_SERVICE), MethodReflector.getMethod(AudioManager.class, "isHdmiConnected")));
	}

	/**
	 * Both the finger air view setting and its information preview sub-setting must be non-zero.
	 */
	public boolean isInformationPreviewEnable(Context context) {
		boolean result = false;
		if (context == null) {
			Log.e(TAG, "isInformationPreviewEnable context is NULL");
		} else {
			boolean fingerAirView = Settings.System.getInt(context.getContentResolver(), "finger_air_view", 0) != 0;
			boolean fingerAirViewInformationPreview = Settings.System.getInt(context.getContentResolver(), "finger_air_view_information_preview", 0) != 0;
			LogS.v(TAG, "isInformationPreviewEnable E. fingerAirView : " + fingerAirView + ", fingerAirViewInformationPreview : " + fingerAirViewInformationPreview);
			result = (fingerAirView && fingerAirViewInformationPreview);
		}
		return result;
	}

	/**
	 * Counts overlays visible other than the one named by view: the title controller is ignored
	 * when asking for CONTROLLER_VIEW and the subtitle view when asking for SUBTITLE_VIEW, while
	 * OTHER_VIEW considers both.
	 */
	public boolean isLayoutShowing(myView view) {
		int cont = 0;
		if (view != myView.CONTROLLER_VIEW &&
				VideoTitleController.isShowing()) {
			cont += 1;
		}
		if (view != myView.SUBTITLE_VIEW &&
			SubtitleUtil.getInstance().isSubtitleViewVisible()) {
			cont += 1;
		}
		Log.e(TAG, "isLayoutShowing : " + cont);
		return cont > 0;
	}

	public void setControllerMode(ControllerMode controllerMode)
	{
		mControllerMode = controllerMode;
	}

	public ControllerMode getControllerMode()
	{
		return mControllerMode;
	}

	public boolean isMultiwindowMinimumControllerMode()
	{
		return mControllerMode == ControllerMode.MULTIWINDOW_MINIMUM;
	}

	public void openShareVia(Context context) {
		VideoFileInfo fileInfo = VideoFileInfo.getInstance(context);
		openShareVia(context, fileInfo.getVideoUri());
	}

	public void openShareVia(Context context, Uri videoUri) {
		if ((context == null) || (videoUri == null)) {
			Log.e(TAG, "onOptionsItemSelected() - uri is null.");
		} else {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.menu_ShareVia)));
		}
	}

	/**
	 * Both easy-mode readers return -1 when the setting is missing.
	 */
	public static int getEasyModeSwitch(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				"easy_mode_switch", -1);
	}

	public static int getEasyModeVideo(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				"easy_mode_video", -1);
	}

	/**
	 * Requires both settings to be 0; a null context gives false.
	 */
	public static boolean isEasyMode(Context context) {
		return (context != null) && (getEasyModeSwitch(context) == EASY_MODE)
				&& (getEasyModeVideo(context) == EASY_MODE);
	}

	/**
	 * Concatenates without separators, and null or empty input gives an empty string. Example: {a,
	 * bc} gives abc.
	 */
	public String StringArrayToString(String[] strArray) {
		StringBuilder sb = new StringBuilder();
		if (strArray != null && strArray.length > 0) {
			for (int i = 0; i < strArray.length; i++) {
				sb.append(strArray[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * With the 2014 motion settings, both the merged mute/pause motion setting and smart_pause
	 * must be on; otherwise only smart_pause is read. In both cases the SMART_PAUSE feature flag
	 * is also required.
	 */
	public boolean isSmartPauseOn() {
		boolean result = true;
		if (Feature.SETTINGS_MOTION_CONCEPT_2014) {
			boolean motionState = (getIntFromSettings("motion_merged_mute_pause", 0) > 0);
			boolean pauseState = getIntFromSettings("smart_pause", 0) != 0;
			if (!Feature.SMART_PAUSE || !motionState || !pauseState) {
				result = false;
			}
		} else {
			if (!Feature.SMART_PAUSE || getIntFromSettings("smart_pause", 0) == 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Held so dismissTalkBackOffDialog can close it later.
	 */
	private AlertDialog mDialog;

	/**
	 * Pauses playback under this class's tag, then shows a dialog asking to turn the screen reader
	 * off before the popup player can open. Each button dismisses and resumes with the same tag so
	 * the pause is balanced. OK while the app is pinned only shows a toast; otherwise it turns the
	 * reader off, resumes, then opens the popup player. Needs a bound context.
	 */
	public void createTalkBackOffDialog() {
		if (VideoServiceUtil.getInstance() != null) {
			VideoServiceUtil.getInstance().pauseBy(TAG);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(
				R.string.tts_app_in_app));
		builder.setMessage(mContext.getResources().getString(
				R.string.only_play_in_talkbackoff));
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if(isInLockTaskMode(mContext))
						{
							showToast(R.string.unable_to_use_popup_player_while_app_pinned);
							dialog.dismiss();
							VideoServiceUtil.getInstance().resumeBy(TAG);
						}
						else
						{
							turnOffTalkBack(mContext);
							dialog.dismiss();
							VideoServiceUtil.getInstance().resumeBy(TAG);

							openPopupPlayer(mContext);
						}
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						VideoServiceUtil.getInstance().resumeBy(TAG);
					}
				});
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(true);
		// D-pad and enter keys return false so the dialog's own focus navigation still works; back
		// and escape dismiss on release, and all other keys are consumed.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = true;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_ESCAPE:
					if (event.getAction() == KeyEvent.ACTION_UP && dialog != null) {
						dialog.dismiss();
					}
					break;
				// A non-cancelled release of power or home dismisses the dialog, and a press
				// shorter than 500 ms also sends the local lock broadcast.
				case KeyEvent.KEYCODE_POWER:
				case KeyEvent.KEYCODE_MOVE_HOME:
					if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
						dialog.dismiss();
						if (event.getEventTime() - event.getDownTime() < 500) {
							Intent intent = new Intent("videoplayer.set.lock");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					result = false;
					break;
				default:
					break;
				}
				return result;
			}
		});
		mDialog.show();
	}

	/**
	 * Resumes playback only if the dialog was still showing, since its buttons resume on their own
	 * paths; the reference is cleared either way.
	 */
	public void dismissTalkBackOffDialog() {
		if (null != mDialog) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				VideoServiceUtil.getInstance().resumeBy(TAG);
			}
			mDialog = null;
		}
	}

	/**
	 * Hands playback to the popup player service. The usage log is written first, then nothing
	 * happens in DLNA mode or if the player is already exiting for the popup. The player's own
	 * launch intent is retargeted to MiniVideoPlayerService and filled with window placement,
	 * screen size, the current file, list, speed, audio track, subtitle and source-specific state.
	 * The context must be a MoviePlayer.
	 */
	public void openPopupPlayer(Context context) {
		insertLog("com.sec.android.app.videoplayer", "VPPP");
		if(context == null) {
			Log.d(TAG, "openAppInApp : context is null ");
		}else if (!VUtils.getInstance().isDLNAmode()) {
			VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
			VideoSchemeType schemeType = VideoSchemeType.getInstance();

			if (((MoviePlayer)context).getExitByAppinApp()) {
				Log.d(TAG, "openAppInApp. ((MoviePlayer)mContext).getExitByAppinApp() ");
			} else {
				ComponentName cn = new ComponentName(context, MiniVideoPlayerService.class);
				Intent intent = ((MoviePlayer)context).getIntent();
				intent.setAction("com.samsung.action.MINI_MODE_SERVICE").setComponent(cn);

				int videoWidth = serviceUtil.getVideoWidth();
				int videoHeight = serviceUtil.getVideoHeight();

				int[] screen = VUtils.getInstance().getScreenWidthHeight(context);

				int screenWidth = screen[VUtils.WIDTH];
				int screenHeight = screen[VUtils.HEIGHT];

				// The position uses the unswapped screen width, computed before the orientation
				// handling below.
				int[] position = VUtils.getInstance().getInitAIAxyPosition(screenWidth, videoWidth, videoHeight);
				int x = position[VUtils.XPOS];
				int y = position[VUtils.YPOS];

				// In landscape, width and height are swapped before being sent, and the current
				// orientation is stored as the user orientation. With ROTATE_SECOND_SCREEN,
				// isFolderClose picks whether the main or second-screen orientation is used.
				if (Feature.ROTATE_SECOND_SCREEN) {
					if (isFolderClose(context)) {
						if (isLandscape()) {
							screenWidth = screen[VUtils.HEIGHT];
							screenHeight = screen[VUtils.WIDTH];
						}
						setUserOrientation(getScreenOrientation());
					} else {
						if (isSecondScreenLandscape()) {
							screenWidth = screen[VUtils.HEIGHT];
							screenHeight = screen[VUtils.WIDTH];
						}
						setSecondScreenUserOrientation(getSecondScreenOrientation());
					}
				} else {
					if (isLandscape()) {
						screenWidth = screen[VUtils.HEIGHT];
						screenHeight = screen[VUtils.WIDTH];
					}
					setUserOrientation(getScreenOrientation());
				}

				intent.putExtra("window.pos.x", x);
				intent.putExtra("window.pos.y", y);
				intent.putExtra("videoWidth", videoWidth);
				intent.putExtra("videoHeight", videoHeight);
				intent.putExtra("screenWidth", screenWidth);
				intent.putExtra("screenHeight", screenHeight);

				intent.putExtra("filePath", VideoFileInfo.getInstance(context).getCurPlayingPath());
				intent.putExtra("currentID", VideoFileInfo.getInstance(context).getVideoDbId());
				intent.putExtra("ListKey", schemeType.getKeyType());
				intent.putExtra("WhereFrom", schemeType.getFrom());
				intent.putExtra("playSpeed", VideoPlaySpeedPopup.getCurrentSpeed());
				intent.putExtra("audioTrack", serviceUtil.getSelectedAudioTrack());
				intent.putExtra("ListType", serviceUtil.getListType());

				intent.putExtra("uri", VideoFileInfo.getInstance(context).getVideoUri().toString());
				intent.putExtra("bucketid", VideoPlayListUtil.getInstance().getBucketID());
				intent.putExtra("calledScalewindow", isScaleWindow());
				intent.putExtra("ScalewindowRect", getRectInfo());
				intent.putExtra("search", VideoPlayListUtil.getInstance().getSearchString());

				// When a side sync sink is the source, the title and save-resume flag travel in
				// the intent and the local resume position is not saved.
				boolean isSideSyncPlaying = false;
				if (VideoServiceUtil.getSideSyncInfo().isSinkRunning() && SideSyncInfo.isFromSideSync()) {
					String titleName = SideSyncInfo.getTitleofSideSync();

					if (titleName == null) {
						titleName = VideoFileInfo.getInstance(context).getFileTitle();
					}

					intent.putExtra("title_of_sidesync", titleName);
					intent.putExtra("needSaveResumePos", VideoServiceUtil.getSideSyncInfo().isNeedSaveResumePos());
					intent.putExtra("isFromSideSync", true);

					isSideSyncPlaying = true;
				}
				// Only pausable content carries its current position; otherwise the service starts
				// from 0.
				if (VideoFileInfo.getInstance(context).getPauseEnable()) {
					intent.putExtra("resumePos", serviceUtil.getCurrentPosition());
					LogS.d(TAG, "openAIA. MINIMODE_RESUME_POS : " + serviceUtil.getCurrentPosition());
					if (!isSideSyncPlaying) {
						serviceUtil.saveResumePosition(true, false);
					}
				} else {
					intent.putExtra("resumePos", 0);
				}
				// DMS sources pass their content title, since the file path may not give one.
				if (schemeType.isFromDms()) {
					intent.putExtra("title_name", VideoFileInfo.getInstance(context).getDmsContentTitle());
				}
				// The subtitle active state is always sent; file details follow only when a
				// subtitle file exists.
				SubtitleUtil subtitleUtil = SubtitleUtil.getInstance();
				intent.putExtra("subtitleActivation", subtitleUtil.getSubtitleActive());
				if (subtitleUtil.getHasSubtitleFile()) {
					intent.putExtra("subtitleFile", subtitleUtil.getSubtitleFilePath());
					intent.putExtra("subtitleLanguageIdx", subtitleUtil.getSubtitleLanguageIndex());
					intent.putExtra("subtitleIsMulti", subtitleUtil.getIsMultiSubtitle());
					intent.putExtra("subtitleMultiCount", subtitleUtil.getMultiSelectSubtitle());
					intent.putExtra("subtitleMultiIndex", subtitleUtil.getSelectedSubtitleIndex());
					intent.putExtra("subtitleTextSize", subtitleUtil.getFontSize());
					intent.putExtra("subttileSyncTime", subtitleUtil.getSyncTime());
				}

				// AllShare list sources also pass the provider and device id, and the MIME type
				// and seek mode looked up from the current URI.
				if (schemeType.isAllShareList()) {
					final IAsfUtil util = IAsfUtil.getInstance();
					intent.putExtra("CurrentProviderName", util.getProvider());
					intent.putExtra("mimetype", VideoDB.getInstance().getMimeType(VideoFileInfo.getInstance(context).getVideoUri()));
					intent.putExtra("seekmode", VideoDB.getInstance().getSeekModeForAllShare(VideoFileInfo.getInstance(context).getVideoUri()));
					intent.putExtra("asf_device_id", util.getDeviceID());
				}
				// Local playback is stopped and the player exits before the service is started, so
				// the two never play at once.
				serviceUtil.stop();
				((MoviePlayer)context).exitMovieplayer4AppInApp();
				context.startService(intent);
			}
		}
	}

	/**
	 * Missing emergency library classes or any error fall back to false.
	 */
	public boolean isEmergencymode(Context context) {
		try {
			return EmergencyManager.isEmergencyMode(context.getApplicationContext());
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, "isEmergencymode flag is false.");
		return false;
	}

	/**
	 * Writes a usage row only when the context provider package's version code is above 1;
	 * getVersionOfContextProviders returns -1 when the package is absent, so nothing is written
	 * then. Insert failures are only logged.
	 */
	public void insertLog(String appId, String feature) {
		if (1 < getVersionOfContextProviders()) {
			Uri uri = Uri.parse("content://com.samsung.android.providers.context.log.use_app_feature_survey");
			try {
				ContentResolver cr = mContext.getContentResolver();
				ContentValues row = new ContentValues();
				row.put("app_id", appId);
				row.put("feature", feature);
				cr.insert(uri, row);
				Log.d(TAG, "ContextProvider insertion operation is performed.");
			} catch (Exception ex) {
				Log.e(TAG, "Error while using the ContextProvider");
				Log.e(TAG, ex.toString());
			}
		}
	}

	public int getVersionOfContextProviders() {
		int version = -1;
		PackageInfo pInfo;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(
					"com.samsung.android.providers.context", PackageManager.GET_META_DATA);
			version = pInfo.versionCode;
		} catch (NameNotFoundException e) {
			Log.d(TAG, "[SW] Could not find ContextProvider");
		}
		return version;
	}
    /**
     * Sets the cache to 1 only when the info bundle reports version 2.0 and isKnoxMode true, and
     * to 0 for any other bundle. With no bundle it stays -1, so the next isKnoxMode call checks
     * again.
     */
    public void checkKnoxMode(Context context) {
        if (context != null) {
            Bundle bundle = PersonaManager.getKnoxInfoForApp(context);
            if (bundle != null) {
                mIsKnoxMode = ("2" + ".0".toString()).equals(bundle.getString("version"))
                              && "true".equals(bundle.getString("isKnoxMode")) ? 1 : 0;
            } else {
                mIsKnoxMode = -1;
            }
        }
    }

    /**
     * Queries only while the cache is -1; a null context gives false.
     */
    public boolean isKnoxMode(Context context) {
        boolean result = false;
        if (context != null) {
            if (mIsKnoxMode == -1) {
                checkKnoxMode(context);
            }
            if (mIsKnoxMode == 1) {
                result = true;
            }
        }
        return result;
    }

	/**
	 * True when the current file path starts with the private storage directory; a missing private
	 * mode library or an unknown path gives false.
	 */
	public boolean isPlayingFromPersonalPage(Context context) {
		String filePath = (VideoFileInfo.getInstance(context)).getCurPlayingPath();
		String secretDir = null;
		try{
			secretDir = PrivateModeManager.getPrivateStorageDir(context);
		}catch(NoClassDefFoundError e){
			Log.e(TAG, "isPlayingFromPersonalPage : NoClassDefFoundError");
		}catch(NoSuchMethodError e){
			Log.e(TAG, "isPlayingFromPersonalPage : NoSuchMethodError");
		}
		return (secretDir != null && filePath != null) ? filePath.startsWith(secretDir) : false;
	}

	/**
	 * Absent library classes or methods are treated as not mounted.
	 */
	public boolean isPrivateMounted(Context context) {
		boolean isMounted = false;
		try{
			isMounted = PrivateModeManager.isPrivateStorageMounted(context);
		}catch(NoClassDefFoundError e){
			Log.e(TAG, "VUtils - isPrivateMounted() NoClassDefFoundError - " + e);
		}catch(NoSuchMethodError e){
			Log.e(TAG, "VUtils - isPrivateMounted() NoSuchMethodError - " + e);
		}
		if(!isMounted){
			Log.e(TAG, "VUtils - isPrivateMounted() returns false");
		}
		return isMounted;
	}

	/**
	 * Maps player and DRM error codes to message resources and returns -1 for any code not listed.
	 * Code -5001 picks its message from whether a side sync sink is running.
	 */
	public int getErrorStringResID(int errorCode) {
		int resId = -1;
		switch (errorCode) {
		case -99:
			resId = R.string.video_drm_divx_rental_expired1;
			break;
		case -98:
			resId = R.string.video_drm_divx_not_authorized;
			break;
		case -2147467257:
			resId = R.string.player_error_text_OplBlocked;
			break;
		case -2147467258:
			resId = R.string.player_error_text_TamperDetected;
			break;
		case 109:
			resId = R.string.player_error_text_acqFailed;
			break;
		case 113:
			resId = R.string.player_error_text_LicenseExpired;
			break;
		case 114:
			resId = R.string.player_error_text_LicenseNotFound;
			break;
		case -1007:
			resId = R.string.player_error_text_currupt;
			break;
		case -6100:
		case 10004:
		case 90000:
			resId = R.string.player_error_text_unknown;
			break;
		case -1010:
			resId = R.string.player_error_text_notsupport;
			break;
		case -6011:
			resId = R.string.error_unsupported_video_codec;
			break;
		case -6012:
			resId = R.string.error_drm_contents_is_already_playing;
			break;
		case 112:
			resId = R.string.no_connectivity;
			break;
		case -1005:
			resId = R.string.player_error_text_network;
			break;
		case -5001:
			if (VideoServiceUtil.getSideSyncInfo().isSinkRunning()) {
				resId = R.string.player_error_text_unable_play_while_using_sidesync;
			}else{
				resId = R.string.player_error_text_unknown;
			}
			break;
		case 200:
			resId = R.string.player_error_text_invalid_progressive_playback;
			break;
		case -6013:
			resId = R.string.error_transcoding_lack_of_resource;
			break;
		}
		return resId;
	}


	/**
	 * Presence check through getPackageInfo, where NameNotFoundException means absent.
	 */
	private boolean isSbeamPkgAvailable(Context context) {
		boolean result = false;
		try {
			context.getPackageManager().getPackageInfo("com.sec.android.directshare", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "SBeam doesn't exist!");
			return result;
		}

		result = true;
		Log.d(TAG, "SBeam exists!!!");
		return result;
	}
	/**
	 * Uses the application context, so it works without a bound context.
	 */
	public boolean hasNFCSystemFeature(){
		PackageManager pm = VideoPlayerApplication.getAppContext().getPackageManager();
		if (pm == null) {
			return false;
		} else {
			return pm.hasSystemFeature("android.hardware.nfc");
		}
	}

	/**
	 * Computed once per instance; both the package and the NFC system feature are required.
	 */
	public boolean isSbeamAvailable(Context context) {
		if (mIsSbeamAvailable == -1) {
			mIsSbeamAvailable = (isSbeamPkgAvailable(context)
					&& hasNFCSystemFeature()) ? 1 : 0;
		}
		return mIsSbeamAvailable == 1 ? true : false;
	}

	/**
	 * Converts HTML markup to plain text line by line so line breaks survive the HTML conversion.
	 * Example: a<b>b</b>, a newline, then c gives ab, a newline, then c. Null or empty input gives
	 * an empty string.
	 */
	public String getHTMLString(String str) {
		String s = "";
		if (str != null && !str.isEmpty()) {
			if (str.contains("\n")) {
				String[] text = str.split("\n");
				StringBuilder strBuilder = new StringBuilder();
				for (int i = 0, length = text.length; i < length; i++) {
					strBuilder.append(Html.fromHtml(text[i]));
					if (i < length - 1) {
						strBuilder.append("\n");
					}
				}
				s = strBuilder.toString();
			} else {
				s = Html.fromHtml(str).toString();
			}
		}
		return s;
	}

	/**
	 * Broadcasts the low-battery event only on the change from false to true, so repeated true
	 * reports send one broadcast; the flag always stores the latest status.
	 */
	public void setIsCriticalLowBatteryStatus(Context context, boolean status){
		if(status && !mIsCriticalLowBatteryStatus){
			Intent intent = new Intent("videoplayer.critical.low.batt");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
		mIsCriticalLowBatteryStatus = status;
	}

	public boolean isCriticalLowBatteryStatus(){
		return mIsCriticalLowBatteryStatus;
	}

	/**
	 * Needs the 2nd screen feature, not DLNA mode, and no connected presentation.
	 */
	public boolean is2ndScreenMode(){
		return (Feature.SUPPORT_2ND_SCREEN
				&& !isDLNAmode()
				&& !MoviePlayer.mIsConnectedPresentation);
	}
	/**
	 * An unknown count of -1 also counts as a single track.
	 */
	public boolean isSingleAudioTrack(){
		return (getAudioTrackCount() < 2);
	}

	/*
	 * Get Audio Channel Status to determine if audio has more than 2 channels or none
	 */
	public boolean isMultiOrNoAudioChannel() {
		// Streaming sources always give false. For local files the channel metadata holds a
		// colon-separated count per track, and the result is true when any of the first
		// audioTrackCount tracks has 0 or more than 2 channels; missing entries are padded with 0
		// and so count as no audio. Example: 2:6 with two tracks gives true at the second track, 2
		// with two tracks gives true, and 2:2 gives false. With no channel metadata, the result is
		// true only when the track count is 0 or unknown.
		if(!VideoSchemeType.getInstance().isStreamingType()){
			String path = VideoFileInfo.getInstance(mContext).getCurPlayingPath();

			String multiAudioChannel = getAudioTrackChannels(path);
			int audioTrackCount = getAudioTrackCount();
			if(multiAudioChannel != null){
				String[] AudioChannelArray = new String[audioTrackCount > 0 ? audioTrackCount: 1];
				String[] temp = multiAudioChannel.split(":");
				LogS.d(TAG,"isMultiAudioChannel() temp.length: "+temp.length+" audioTrackCount="+audioTrackCount);
				for(int i=0; i<audioTrackCount; i++) {
					if(temp.length < audioTrackCount){
						if(i < temp.length){
							AudioChannelArray[i] = temp[i];
						}else{
							AudioChannelArray[i] = "0";
						}
					}else{
						AudioChannelArray[i] = temp[i];
					}
					int audioChannel = Integer.parseInt(AudioChannelArray[i]);
					LogS.d(TAG,"isMultiAudioChannel() AudioChannelArray["+i+"]: "+AudioChannelArray[i] + " audioChannel="+audioChannel);
					if(audioChannel > 2 || audioChannel == 0)
						return true;
				}
			}else{
				LogS.d(TAG,"isMultiAudioChannel() multiAudioChannel is NULL : audioTrackCount="+audioTrackCount);
				return (audioTrackCount > 0 ? false : true);
			}
		}
		return false;
	}

	/**
	 * Returns -1 when track info is unavailable, which keeps unknown apart from zero tracks.
	 */
	public int getAudioTrackCount(){
		TrackInfoUtil.Tracks audioTrack = null;
		TrackInfoUtil trackInfoUtil = TrackInfoUtil.getInstance();
		if(trackInfoUtil != null){
			audioTrack = trackInfoUtil.getAudioTracks();
		}
		return (audioTrack != null ? audioTrack.size(): -1);
	}

	/**
	 * Metadata key 1012 is passed through to extractData; a null path gives null.
	 */
	public String getAudioTrackChannels(String path){
		return (path == null) ? null : extractData(path, 1012);
    }

	/**
	 * Returns null for streaming sources or when the read fails; the retriever is released on
	 * every path.
	 */
	public String extractData(String path, int type) {
		LogS.d(TAG,"extractData() type:"+type);
		String value = null;
		if(!VideoSchemeType.getInstance().isStreamingType()){
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try
			{
				retriever.setDataSource(path);
				value = retriever.extractMetadata(type);
			} catch (RuntimeException ex)
			{
				Log.e(TAG, "RuntimeException occured : " + ex.toString());
			} finally
			{
				try {
					retriever.release();
				} catch (IOException ex) {
					Log.e(TAG, "IOException occured : " + ex.toString());
				}
			}
		}
		return value;
	}

	/**
	 * Requires the capture feature and a player state other than 2. The clip must be non-DRM, not
	 * audio-only, not in DLNA mode and not an AllShare list. The source must be the video list
	 * (not isDropboxHLS), the gallery (not HLS), a local file path, or an external file.
	 */
	public boolean canCaptureVideoFrame() {
		boolean result = false;
		VideoServiceUtil svcUtil = VideoServiceUtil.getInstance();
		if (Feature.VIDEO_CAPTURE && svcUtil.getPlayerState() != 2) {
			VideoFileInfo fileInfo = VideoFileInfo.getInstance(mContext);
			VideoSchemeType schemeType = VideoSchemeType.getInstance();
			if ((fileInfo.isDRMFile() == false) && (fileInfo.isAudioOnlyClip() == false)
					&& VUtils.getInstance().isDLNAmode() == false && schemeType.isAllShareList() == false
					&& ((schemeType.isVideoList() && !schemeType.isDropboxHLS())
							|| (schemeType.isFromGallery() && !schemeType.isHLS())
							|| schemeType.isFromLocalFilePath() || schemeType.isFileExternal())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Any one condition blocks the play speed control. The checks short-circuit in order, so later
	 * ones, including the metadata read in isMultiOrNoAudioChannel, run only when the earlier ones
	 * are false.
	 */
	public boolean blockPlaySpeed() {
        VideoSchemeType schemeType = VideoSchemeType.getInstance();
        return (VideoFileInfo.getInstance(mContext).getPauseEnable() == false
        	|| isSlowCPU() || schemeType.isStreamingType()
               || VideoFileInfo.getInstance(mContext).isVideoOnlyClip()
               || isMultiOrNoAudioChannel()
               || isDLNAmode()
               || schemeType.isFromHelpClip()
               || isEasyMode(mContext)
               || schemeType.isSLink()
               || VideoFileInfo.getInstance(mContext).isSlowFastMotionFile());
    }

    /**
     * Returns true when any listed condition disables the popup player button. The bound context
     * is cast to MoviePlayer for the state-view check, so it expects the main player context.
     */
    public boolean disableAppInAppBtn() {
        VideoFileInfo fileInfo = VideoFileInfo.getInstance(mContext);
        VideoServiceUtil svcUtil = VideoServiceUtil.getInstance();
        VideoSchemeType schemeType = VideoSchemeType.getInstance();

        return (!Feature.APP_IN_APP
                || (Feature.MULTIWINDOW && isMultiWindow()
                	&& isMultiwindowMinimumControllerMode())
                || isDrmFileNotSupportAIA(mContext)
                || isEasyMode(mContext)
                || (Feature.PLAYING_ON_VZW_GUIDE_TOUR && schemeType.isFromGuidedTour())
                || schemeType.isFromASPNearByDevices()
                || schemeType.isFromHelpClip()
                || fileInfo.getVideoUri() == null
                || fileInfo.isAIAMWNotSupportedOnHEVC1080P()
                || MoviePlayer.mIsConnectedPresentation
                || isEmergencymode(mContext)
                || isKnoxMode(mContext)
                || (schemeType.isStreamingType() && svcUtil.isLongSeekMode())
                || (((MoviePlayer)mContext).mMainVideoView != null
						&& ((MoviePlayer)mContext).mMainVideoView.isStateViewVisible())
                || ((svcUtil.getVideoHeight() <= 0)
                	&& (fileInfo.isAudioOnlyClip() == false)
                    && schemeType.isStreamingType())
                || VideoServiceUtil.getSideSyncInfo().isSinkRunning()
                || VUtils.getInstance().isDLNAmode()
                || VideoSchemeType.getInstance().isFromGallerySecureLock());
    }

	/**
	 * Without the DRM popup feature, any DRM file is blocked.
	 */
	public boolean isDrmFileNotSupportAIA(Context context) {
		boolean result = false;
		if (Feature.SUPPORT_DRM_AIA_FUNCTION) {
			int DRMType = VideoFileInfo.getInstance(context).getDRMType();
			// DRM types 2, 5 and -1 are allowed
			result = (DRMType != 5) && (DRMType != 2)
							&& (DRMType != -1);
		} else {
			result = VideoFileInfo.getInstance(context).isDRMFile();
		}
		return result;
	}

	/**
	 * Must run before restorScreenMode: records whether adaptive mode was on and, only when it was
	 * off, the screen mode setting.
	 */
	public void checkPrevScreenmode() {
		mPrevIsAdaptive = Settings.System.getInt(mContext.getContentResolver(),
				"screen_mode_automatic_setting", 0);
		LogS.d(TAG, "checkPrevScreenmode() mPrevIsAdaptive : " + mPrevIsAdaptive + " screenmode "
				+ Settings.System.getInt(mContext.getContentResolver(),
						"screen_mode_setting", 0));
		if (mPrevIsAdaptive == 0) {
			mPrevScreenMode = Settings.System.getInt(mContext.getContentResolver(),
					"screen_mode_setting", 0);
			LogS.d(TAG, "checkPrevScreenmode() mPrevScreenMode : " + mPrevScreenMode);
		}
	}

	/**
	 * Resets the display tuning modes used for video. Then, on AMOLED devices, it restores the
	 * saved screen mode when adaptive was off and otherwise applies mode 4. If checkPrevScreenmode
	 * never ran, mPrevIsAdaptive is -1 and mode 4 is used.
	 */
	public void restorScreenMode() {
		SecHWInterfaceWrapper.setmDNIeUIMode(0);
		SecHWInterfaceWrapper.setTconUIMode(0);
		SecHWInterfaceWrapper.setBatteryADC("video", false);

		if (Feature.AMOLED_DEVICE) {
			if (mPrevIsAdaptive == 0) {
				SecHWInterfaceWrapper.setmDNIeUserMode(mPrevScreenMode, mContext);
			} else {
				SecHWInterfaceWrapper.setmDNIeUserMode(4, mContext);
			}
		}
	}

	/**
	 * Only pinned lock-task mode counts; a null context gives false.
	 */
	public boolean isInLockTaskMode(Context context) {
		return (context != null) && (ActivityManager.LOCK_TASK_MODE_PINNED == ((ActivityManager) context
				   .getSystemService(Context.ACTIVITY_SERVICE)).getLockTaskModeState());
	}

	/**
	 * Decides from the first pointer's tool type whether hover previews are enabled. A stylus
	 * needs pen hovering plus pen progress preview, or on MODEL_T pen hovering plus pen
	 * information preview. A finger needs air view and its progress bar preview, a mouse needs
	 * mouse hovering and its preview setting, and any other tool gives false. Settings are read
	 * through the bound field by getIntFromSettings; the shadowing parameter only has to be
	 * non-null.
	 */
	public boolean isEnableAirViewSettings(Context mContext, MotionEvent event) {
		boolean result = false;

		if (mContext != null && event != null) {
			result = true;
			boolean penHovering = getIntFromSettings("pen_hovering", 0) != 0;
			boolean fingerAirView = getIntFromSettings("finger_air_view", 0) != 0;
			boolean mouseHovering = getIntFromSettings("mouse_hovering", 0) != 0;
			boolean penHoverProgressPreview = getIntFromSettings("pen_hovering_progress_preview", 0) != 0;
			boolean penHoverInforPreview = getIntFromSettings("pen_hovering_information_preview", 0) != 0;
			boolean fingerAirViewProgressBarPreview = getIntFromSettings("finger_air_view_pregress_bar_preview", 0) != 0;
			boolean mouseHoverProgressPreview = getIntFromSettings("mouse_hovering_information_preview", 0) != 0;

			if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
				if (!(penHovering && penHoverProgressPreview) || Feature.MODEL_T) {
					if (!(penHovering && penHoverInforPreview) || !(Feature.MODEL_T)) {
						result = false;
					}
				}
			} else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
				if (!(fingerAirView && fingerAirViewProgressBarPreview)) {
					result = false;
				}
			} else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
				if (!(mouseHovering && mouseHoverProgressPreview)) {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Only on MODEL_T, where either magnifier setting equal to 1 counts.
	 */
	private boolean isMagnifierRunning(Context context) {
		boolean result = false;
		if(Feature.MODEL_T && context != null){
			boolean overlayMagnificationEnabled = (getIntFromSettings("accessibility_magnifier", 0) == 1);
			boolean fmMagnifier = (getIntFromSettings("FmMagnifier", 0) == 1);
			if (overlayMagnificationEnabled || fmMagnifier)
				result = true;
		}
		return result;
	}

	/**
	 * Not shown while HDMI is connected or isWFDmode is true.
	 */
	public boolean showOverlayMagnification(Context context) {
		return (Feature.MODEL_T && !isHdmiConnected(context) && !isWFDmode())
				? isMagnifierRunning(context) : false;
	}

	public void killApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * When AFWUtil.isAFWForBYOD is true, reads the owner user's value with defaultValue as the
	 * fallback. Otherwise it reads the current user's value and keeps defaultValue when the
	 * setting is missing. With no bound context it returns defaultValue.
	 */
	public int getIntFromSettings(String name, int defaultValue) {
		if (mContext != null) {
			if (AFWUtil.isAFWForBYOD(mContext)) {
				defaultValue = Settings.System.getIntForUser(mContext.getContentResolver(), name, defaultValue,
						UserHandle.USER_OWNER);
			} else {
				try {
					defaultValue = Settings.System.getInt(mContext.getContentResolver(),
							name);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Writes to the owner user under the same condition as getIntFromSettings, so reads and writes
	 * land on the same user; no bound context does nothing.
	 */
	public void putIntToSettings(String name, int value) {
		if (mContext != null) {
			if (AFWUtil.isAFWForBYOD(mContext)) {
				Settings.System.putIntForUser(mContext.getContentResolver(), name, value,
						UserHandle.USER_OWNER);
			} else {
				Settings.System.putInt(mContext.getContentResolver(), name, value);
			}
		}
	}

	/**
	 * Defaults to the player permission set. ACTION_VIEW URIs from the two cloud content
	 * authorities, and the SLink playback action, need the cloud set instead. A null intent gets
	 * the player set.
	 */
	public String[] getPermissionsFromIntent(Intent intent) {
		String[] permissions;
		if (intent == null) {
			permissions = Permissions.PLAYER_REQUIRED_PERMISSIONS;
		} else {
			String action = intent.getAction();
			permissions = Permissions.PLAYER_REQUIRED_PERMISSIONS;

			Log.d(TAG, "getPermissionsFromIntent action: " + action);
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					String uriStr = uri.toString();

					if (uriStr.startsWith("content://com.skp.tcloud/")
							 || uriStr.startsWith("content://cloud/")) {
						permissions = Permissions.SLINK_CLOUD_REQUIRED_PERMISSIONS;
					}
				}
			} else if ("com.samsung.intent.action.START_SLINK_PLAYBACK".equals(action)) {
				permissions = Permissions.SLINK_CLOUD_REQUIRED_PERMISSIONS;
			}
		}
		return permissions;
	}

	/**
	 * A path is on USB storage when a volume whose reflective getSubSystem reports usb has a path
	 * that is a prefix of it. Neither context nor path may be null.
	 */
	public static boolean isUSBStoragePath(Context context, String path) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		StorageVolume[] storageVolumList = storageManager.getVolumeList();

		for (StorageVolume storageVolume: storageVolumList) {
			if ("usb".equals(MethodReflector.invoke(storageVolume, MethodReflector.getMethod(StorageVolume.class, "getSubSystem"))) &&
				path.startsWith(storageVolume.getPath())) {

				Log.d(TAG, "usb storage file");
				return true;
			}
		}

		return false;
	}

    /**
     * Marks the first of this app's tasks as excluded from recents; a null activity service or
     * task list does nothing.
     */
    public void excludeFromRecent(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();

			if (tasks != null) {
				tasks.get(0).setExcludeFromRecents(true);
			}
        }
    }
}
