/*
 * Plays a single video from the launching intent's data URI in a small, portrait window while a
 * cover is closed, and grows to a full-size, freely rotating layout once the cover opens. onCreate
 * builds the views and applies the closed-cover sizing, and onResume then loads the URI.
 * MediaPlayer callbacks on the VideoSurfaceView drive playback: onPrepared starts it, while
 * completion, errors and the dialogs they raise all end in ExitApp. Audio focus is tracked in
 * mHasAudioFocus so that pause and exit give it up only once. Closing the cover, leaving the
 * screen, or pressing close all finish the activity, and ExitApp picks the result code from the
 * cover state and mIsPaused.
 */
package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.Permissions;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.PermissionUtil;
import com.sec.android.app.videoplayer.view.VideoSurfaceView;

public class SCoverPlayer extends Activity {
	private final String TAG = SCoverPlayer.class.getSimpleName();

	/**
	 * Screen-off delay in milliseconds used while the cover is closed; opening the cover switches
	 * back to the system setting.
	 */
	private static final long COVER_SCREEN_OFF_TIMEOUT = 6000;

	/**
	 * Passed to the same error-string lookup as the media error codes when the intent has no data
	 * URI.
	 */
	private static final int INVALID_URI_ERROR = 90000;

	private static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
	private static final int MEDIA_ERROR_CONNECTION_LOST = -1005;
	private static final int MEDIA_ERROR_MALFORMED = -1007;
	private static final int MEDIA_ERROR_UNSUPPORTED = -1010;

	private static final int MEDIA_ERROR_DRM_TAMPER_DETECTED = -2147467258;
	private static final int MEDIA_ERROR_DRM_OPL_BLOCKED = -2147467257;

	private static final int MEDIA_ERROR_EXPIRED_RENTALCOUNT = -99;
	private static final int MEDIA_ERROR_DIVX_NOTAUTHORIZED = -98;

	private static final int MEDIA_ERROR_UNKNOWN_ERROR = 10004;
	private static final int MEDIA_ERROR_RESOURCE_OVERSPEC = -5001;

	private Context mContext = null;

	private View mRootView = null;
	private RelativeLayout mRootLayout = null;
	private RelativeLayout mVideoLayout = null;
	private VideoSurfaceView mVideoSurfaceView = null;
	private ImageButton mVideoCloseBtn = null;
	private ImageView mVideoPlayBtn = null;

	private Uri mUri = null;

	private AlertDialog mErrorPopup = null;

	private ScoverManager mCoverManager = null;
	private ScoverManager.StateListener mCoverStateListener;
	private long mSettingTimeOut;
	private AudioManager mAudioManager = null;

	/**
	 * Playback position in milliseconds, saved by pause() and sought to by play() when greater
	 * than zero.
	 */
	private int resumePosition = 0;
	private boolean mHasAudioFocus = false;

	/**
	 * Set only in onPause and never cleared, so any exit after the activity has paused reports
	 * RESULT_CANCELED.
	 */
	private boolean mIsPaused = false;

	/**
	 * Holds only the no-permission popup, so onPause can dismiss it before finishing.
	 */
	private android.app.AlertDialog mDialog = null;

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(final MediaPlayer mp) {
			LogS.d(TAG, "onCompletionListener()");
			ExitApp();
		}
	};

	/**
	 * Only the four listed info codes raise an error dialog, and returning false leaves the info
	 * unhandled for MediaPlayer.
	 */
	private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int info, int extra) {
			LogS.d(TAG, "mInfoListener. info = " + info + " / " + extra);
			switch (info) {
			case 10950:
			case 10951:
			case 10972:
			case 10973:
				createErrorDialog(info);
				break;
			default:
				break;
			}
			return false;
		}
	};

	private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		// The framework code is tried first, and the implementation code only when the first maps
		// to nothing known. For example, framework_err 1 falls to default, then impl_err -1007
		// shows the malformed dialog and returns -1007; that dialog is now showing, so true is
		// returned.
		public boolean onError(final MediaPlayer mp, final int framework_err, final int impl_err) {
			LogS.e(TAG, "MediaPlayer :: mErrorListener = " + framework_err + " / " + impl_err + " <<<<<<<<<<<<");
			int subErr = processError(framework_err);
			if (subErr == MEDIA_ERROR_UNKNOWN_ERROR) {
				subErr = processError(impl_err);
			}

			if (subErr == MEDIA_ERROR_UNKNOWN_ERROR) {
				LogS.e(TAG, ">>>>>>>> PLAYBACK_UNKNOWNERROR <<<<<<<<<<<<");
				createErrorDialog(MEDIA_ERROR_UNKNOWN_ERROR);
			}

			// Server death, or an error whose dialog is showing, returns true. For MediaPlayer, a
			// false return leads on to the completion listener, which calls ExitApp.
			return doNotCallOnCompleteEvent(subErr) || (mErrorPopup != null && mErrorPopup.isShowing());

		}

		private boolean doNotCallOnCompleteEvent(int resultVal) {
			return resultVal == MediaPlayer.MEDIA_ERROR_SERVER_DIED;
		}

		// Each recognised code shows its own dialog and is returned unchanged, server death shows
		// the generic dialog, and anything else returns MEDIA_ERROR_UNKNOWN_ERROR without a dialog
		// so the caller can decide.
		private int processError(int errNum) {

			LogS.e(TAG, ">>>>>>>> MediaPlayer Error :: processError = " + errNum + " <<<<<<<<<<<<");
			switch (errNum) {
			case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			case MEDIA_ERROR_CONNECTION_LOST:
			case MEDIA_ERROR_UNSUPPORTED:
			case MEDIA_ERROR_MALFORMED:
			case MEDIA_ERROR_EXPIRED_RENTALCOUNT:
			case MEDIA_ERROR_DIVX_NOTAUTHORIZED:
			case MEDIA_ERROR_DRM_OPL_BLOCKED:
			case MEDIA_ERROR_DRM_TAMPER_DETECTED:
			case MEDIA_ERROR_RESOURCE_OVERSPEC:
				createErrorDialog(errNum);
				return errNum;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				LogS.e(TAG, ">>>>>>>>MEDIA_ERROR_SERVER_DIED<<<<<<<<<<<<");
				mVideoSurfaceView.invalidate();
				createErrorDialog(MEDIA_ERROR_UNKNOWN_ERROR);
				return MediaPlayer.MEDIA_ERROR_SERVER_DIED;
			default:
				return MEDIA_ERROR_UNKNOWN_ERROR;
			}
		}
	};

	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		public void onAudioFocusChange(int focusState) {

			switch (focusState) {

			case AudioManager.AUDIOFOCUS_LOSS:
				LogS.d(TAG, "mAudioFocusListener. AUDIOFOCUS_LOSS");
				// falls through: a permanent loss pauses as well

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				LogS.d(TAG, "mAudioFocusListener. pause by alert sound");
				pause();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogS.d(TAG, "onCreate E");

		mContext = this;
		mCoverManager = new ScoverManager(this);

		// Returning here skips init, so mUri stays null and onResume neither loads a video nor
		// registers the cover listener; the only way out is the popup's OK or onPause.
		if (!checkPermissions()) {
			showNoPermissionPopup();
			Log.e(TAG, "onCreate. has no permission.");
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.player_scover_closed, null);
		mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.scover_video_main);
		mVideoLayout = (RelativeLayout) mRootView.findViewById(R.id.video_layout);
		mVideoSurfaceView = (VideoSurfaceView) mRootView.findViewById(R.id.video_surface);
		mVideoCloseBtn = (ImageButton) mRootView.findViewById(R.id.video_exit);
		mVideoPlayBtn = (ImageView) mRootView.findViewById(R.id.video_play);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		mVideoSurfaceView.setOnCompletionListener(mCompletionListener);
		mVideoSurfaceView.setOnErrorListener(mErrorListener);
		mVideoSurfaceView.setOnInfoListener(mInfoListener);
		// Playback starts only once the player is prepared, and the close button appears only
		// then.
		mVideoSurfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				LogS.d(TAG, "onPrepared");
				play();
				mVideoCloseBtn.setVisibility(View.VISIBLE);
			}
		});

		// Tapping the video toggles between pausing and asking the surface view to resume.
		mVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoSurfaceView.isPlaying()) {
					pause();
				} else {
					resume();
				}
			}
		});

		mVideoCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitApp();
			}
		});

		// Lets the window show over the lock screen, which the closed-cover case needs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// The system timeout must be read before the closed-cover timeout replaces it on the
		// window, because changeLayoutOpenState later restores the value read here.
		setSettingTimeOut();
		setScreenOffTime(COVER_SCREEN_OFF_TIMEOUT, true);
		setContentView(mRootView);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		init(intent);

		if (isCoverOpen()) {
			changeLayoutOpenState();
		} else {
			// Closed-cover sizing: a fixed-size root from dimension resources, centred
			// horizontally, while the portrait lock set above stays in place.
			FrameLayout.LayoutParams pl = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();

			pl.width = getResources().getDimensionPixelSize(R.dimen.scover_root_window_width);
			pl.height = getResources().getDimensionPixelSize(R.dimen.scover_root_window_height);
			pl.gravity = Gravity.CENTER_HORIZONTAL;

			mRootLayout.setLayoutParams(pl);
		}
	}

	private void init(Intent intent) {
		mUri = intent.getData();
		LogS.d(TAG, "init() - action : " + intent.getAction() + ", uri : " + mUri);

		// A null URI raises the error dialog at once, and onResume skips loading.
		if (mUri == null) {
			createErrorDialog(INVALID_URI_ERROR);
		}
	}

	@Override
	protected void onResume() {
		LogS.d(TAG, "onResume E");
		super.onResume();

		// The cover listener is registered on each resume and removed in onPause, so registrations
		// do not pile up.
		if (mUri != null) {
			registerCoverStateListener();

			mVideoSurfaceView.setVideoURI(mUri);
			mVideoSurfaceView.requestFocus();

			resume();
		}
	}

	@Override
	protected void onPause() {
		LogS.d(TAG, "onPause E");
		super.onPause();

		mIsPaused = true;

		if (mCoverManager != null && mCoverStateListener != null) {
			mCoverManager.unregisterListener(mCoverStateListener);
		}

		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = null;

		// Leaving the screen always ends this activity; the check avoids finishing twice when
		// ExitApp already called finish.
		if (!isFinishing()) {
			ExitApp();
		}
	}

	private void registerCoverStateListener() {
		mCoverStateListener = new ScoverManager.StateListener() {

			@Override
			public void onCoverStateChanged(ScoverState state) {
				// An open switch expands the layout, and a closed one exits with RESULT_OK unless
				// the activity has already paused.
				if (state.getSwitchState()) {
					LogS.d(TAG, "SCover : State Open");
					changeLayoutOpenState();
				} else {
					LogS.d(TAG, "SCover : State Close");
					ExitApp();
				}
			}
		};

		mCoverManager.registerListener(mCoverStateListener);
	}

	private boolean requestAudioFocus() {
		// The flag is set before the request and cleared again if focus is not granted, so a held
		// focus is reported without asking again.
		if (!mHasAudioFocus) {
			mHasAudioFocus = true;
			int ret = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);

			if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				return true;
			} else {
				mHasAudioFocus = false;
			}
		}

		return mHasAudioFocus;
	}

	private void abandonAudioFocus() {
		if (mHasAudioFocus) {
			mHasAudioFocus = false;

			if (mAudioManager != null) {
				mAudioManager.abandonAudioFocus(mAudioFocusListener);
			}
		}
	}

	private void createErrorDialog(final int action) {
		LogS.e(TAG, "createErrorDialog(action, intent). action = " + action);

		// A lookup result of -1 means the code has no message, and no dialog is shown.
		int title = VUtils.getInstance().getErrorStringResID(action);

		if (title == -1) {
			LogS.e(TAG, "createErrorDialog : Error type unknown don't make dialog!!");
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(title);
			dialog.setTitle(R.string.cannot_play_video);
			// OK, cancel and the back, power, search and move-home keys all dismiss the dialog and
			// finish the activity.
			dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					LogS.d(TAG, "Error Popup - ok click");
					dialogInterface.dismiss();
					ExitApp();
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_POWER:
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_MOVE_HOME:
						LogS.d(TAG, "Error Popup - exit");
						dialog.dismiss();
						ExitApp();
						break;
					}
					return false;
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogS.d(TAG, "onCancel Error Popup E:");
					dialog.dismiss();
					ExitApp();
				}
			});

			// Each call replaces mErrorPopup, so the error listener checks only the latest dialog.
			mErrorPopup = dialog.create();
			mErrorPopup.show();
		}
	}

	private void setScreenOffTime(long time, boolean dim) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window's userActivityTimeout overrides the screen-off delay while this window is
		// shown.
		lp.userActivityTimeout = time;
		try {
			// The dim-duration field is set by reflection, so if the field does not exist the
			// error is logged and only the timeout is applied. Passing dim as true writes 0, and
			// false writes -1.
			WindowManager.LayoutParams.class.getField("screenDimDuration").setLong(lp, dim ? 0 : -1);
		} catch (ReflectiveOperationException e) {
			Log.e(TAG, "screenDimDuration : " + e);
		}
		getWindow().setAttributes(lp);
	}

	private void setSettingTimeOut() {
		try {
			// If the setting is missing, mSettingTimeOut stays 0, and that is what
			// changeLayoutOpenState later applies.
			mSettingTimeOut = Settings.System.getLong(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	private long getSettingTimeOut() {
		return mSettingTimeOut;
	}

	/**
	 * Reports the cover as open when there is no manager or no cover state, so the device is
	 * treated as uncovered.
	 */
	public boolean isCoverOpen() {
		if (mCoverManager != null) {
			if (mCoverManager.getCoverState() != null) {
				return mCoverManager.getCoverState().getSwitchState();
			}
		}
		return true;
	}

	private void changeLayoutOpenState() {
		FrameLayout.LayoutParams paramsRoot = (FrameLayout.LayoutParams) mRootLayout.getLayoutParams();
		RelativeLayout.LayoutParams paramsVideo = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();

		// Open-cover sizing: root and video fill the parent, and the video is centred vertically
		// instead of pinned to the top.
		paramsRoot.width = FrameLayout.LayoutParams.MATCH_PARENT;
		paramsRoot.height = FrameLayout.LayoutParams.MATCH_PARENT;
		paramsVideo.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		paramsVideo.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		paramsVideo.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsVideo.addRule(RelativeLayout.CENTER_VERTICAL);

		mRootLayout.setLayoutParams(paramsRoot);
		mVideoLayout.setLayoutParams(paramsVideo);

		// The system screen-off timeout and free rotation come back once the cover is open.
		setScreenOffTime(getSettingTimeOut(), false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	private void pause() {
		LogS.d(TAG, "pause()");
		abandonAudioFocus();
		mVideoPlayBtn.setVisibility(View.VISIBLE);
		// The position is saved before pausing so that a later play() can seek back to it.
		resumePosition = mVideoSurfaceView.getCurrentPosition();
		mVideoSurfaceView.pause();
	}

	private void play() {
		LogS.d(TAG, "play() resumePosition :" + resumePosition);
		if (!requestAudioFocus()) {
			LogS.e(TAG, "play() : requestAudioFocus() is false");
		}

		// A second, transient focus request is made whatever the first result was.
		mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		mVideoPlayBtn.setVisibility(View.GONE);
		if (resumePosition > 0) {
			mVideoSurfaceView.seekTo(resumePosition);
		} else {
			resumePosition = 0;
		}
		mVideoSurfaceView.start();
	}

	private void resume() {
		LogS.d(TAG, "resume()");
		mVideoSurfaceView.resume();
	}

	/**
	 * The result is RESULT_OK only when the cover is closed and the activity has not paused. For
	 * example, closing the cover during playback gives OK, while any exit reached through onPause
	 * gives RESULT_CANCELED.
	 */
	private void ExitApp() {
		LogS.d(TAG, "ExitApp()");
		int finalResult = Activity.RESULT_CANCELED;

		if (isCoverOpen() != true) {
			if (mIsPaused != true) {
				finalResult = Activity.RESULT_OK;
			}
		}
		LogS.d(TAG, "ExitApp() finalResult : " + finalResult);

		setResult(finalResult);

		// Focus is given up before finish so that no other audio waits on this activity.
		abandonAudioFocus();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// abandonAudioFocus checks mAudioManager for null, so a late exit call after this point
		// does not touch the cleared manager.
		mCoverManager = null;
		mAudioManager = null;
	}

	private boolean checkPermissions() {
		Log.d(TAG, "checkPermissions");
		return PermissionUtil.hasSelfPermission(this, Permissions.PLAYER_REQUIRED_PERMISSIONS);
	}

	private void showNoPermissionPopup() {
		Log.d(TAG, "showNoPermissionPopup E");

		AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
		String videoplayer = mContext.getString(R.string.app_name);
		// The app name fills both placeholders in the message.
		String msg = mContext
				.getString(
						R.string.IDS_VPL_BODY_UNABLE_TO_OPEN_P1SS_WHILE_THE_S_VIEW_COVER_IS_CLOSED_OPEN_THE_COVER_OPEN_P2SS_THEN_ALLOW_MSG,
						videoplayer, videoplayer);

		popup.setMessage(msg);

		popup.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ExitApp();
			}
		});

		mDialog = popup.create();
		mDialog.show();
	}
}
