/*
 * Builds live thumbnail clips for the videos in the external media store on a background worker
 * thread, in two passes: one list-view clip per video, then a set of chapter clips per video.
 * onStartCommand loads settings from HandleVWLib, checks charging, screen-off, call state, music
 * and a system property, and then starts the worker. The low-battery and SIOP-level receivers,
 * onDestroy, and start commands that fail the checks all call releaseTranscodeThread. It sets the
 * shared volatile bStop flag and the FileMgr interrupt flag, stops the engine and joins the
 * worker. The worker holds a partial wake lock while it runs and stops the service once its second
 * pass reaches the last row.
 */
package com.sec.android.app.videoplayer.videowall;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.android.app.videoplayer.common.Permissions;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.PermissionUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;

import java.util.ArrayList;

public class TranscodeService extends Service {
	public static final String TAG = TranscodeService.class.getSimpleName();

	/**
	 * When true, onStartCommand starts no worker and instead releases any running one.
	 */
	public static boolean runvideoplayer = false;

	private FileMgr mFileMgr = null;

	/**
	 * Describe the row the worker is currently on and are overwritten for each row; mFilePath is
	 * only filled in the chapter pass.
	 */
	private String mPathName, mFileName, mFilePath;

	private long mVideoId;
	/**
	 * Filled by getVideowallSetting on every start command; ChapterCount is both the number of
	 * chapter clips per video and the divisor for each chapter's start offset and length.
	 */
	private int ChapterCount;
	private int ThreadCount;
	private int ChapterThumbWidth;
	private int ChapterThumbHeight;
	private int ListLiveThumbWidth;
	private int ListLiveThumbHeight;
	private int Fps;
	/**
	 * Duration of the current video; the per-chapter threads read it to compute their offsets, so
	 * it must be set before a clip is created.
	 */
	private int mDuration;

	private TranscodeReceiver mScreenReceiver = null;
	private Thread mTranscodeThread = null;

	private PowerManager mPowerMgr = null;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Written by releaseTranscodeThread from whichever thread calls it and read by the worker and
	 * chapter threads between steps, hence volatile; it is cleared on each start command.
	 */
	private volatile boolean bStop = false;
	/**
	 * Guards the cleanup in onDestroy, because receivers and managers are only set up once the
	 * permissions were found.
	 */
	private boolean hasPermission = false;

	private static final String ACTION_CHECK_SIOP_LEVEL_CHANGED = "android.intent.action.SIOP_LEVEL_CHANGED";
	private TelephonyManager mTelephoneMgr = null;

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");

		// Stopping here skips every registration, so onDestroy has nothing to unregister.
		if (!PermissionUtil.hasSelfPermission(this, Permissions.PLAYER_REQUIRED_PERMISSIONS)) {
			stopSelf();
		} else {
			hasPermission = true;
			TranscodeReceiver.serviceStop = false;

			registerBatteryBroadcastReciever();
			registerTranscodeReciever();
			registerSIOPLevelBroadcastReveiver();

			mPowerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mTelephoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			mTranscodeThread = null;
		}
	}

	/**
	 * Called at the start of each worker run; releaseWakeLock sets the field back to null, so each
	 * acquire is paired with one release.
	 */
	private void initWakeLock() {
		mWakeLock = mPowerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		if (mWakeLock != null) {
			mWakeLock.acquire();
			Log.d(TAG, "WakeLock.acquire()");
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		// Set before the permission check so the receiver sees the stopped state even when setup
		// never happened.
		TranscodeReceiver.serviceStop = true;

		if (hasPermission) {
			// The worker is joined before the receivers are unregistered, so no clip is still
			// being made once the service is torn down.
			releaseTranscodeThread();

			if (mBatteryReceiver != null) {
				unregisterReceiver(mBatteryReceiver);
			}

			if (mScreenReceiver != null) {
				unregisterReceiver(mScreenReceiver);
			}

			if (mSIOPLevelReceiver != null) {
				unregisterReceiver(mSIOPLevelReceiver);
			}

			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			String pkgName = getPackageName();
			if (pkgName != null) {
				LogS.d(TAG, "getPackageName(): " + pkgName);
				am.killBackgroundProcesses(pkgName);
			}

			releaseWakeLock();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY unless permissions are missing, a running worker is found, or the user id
		// is 100 or more.
		int returnCode = START_STICKY;

		if (!PermissionUtil.hasSelfPermission(this, Permissions.PLAYER_REQUIRED_PERMISSIONS)) {
			returnCode = Service.START_NOT_STICKY;
		} else {
			hasPermission = true;
			// Engine objects and settings are set up again on every start command;
			// getVideowallSetting depends on Global_create having run first.
			HandleVWLib.Global_create();
			HandleVWLib.MscEngine_create();
			HandleVWLib.Global_setDevice(getApplicationContext());
			getVideowallSetting();

			if (mFileMgr == null) {
				mFileMgr = new FileMgr(this);
			}

			Log.d(TAG, "power? : " + TranscodeReceiver.isPowerConnected
					+ " / screen off : " + TranscodeReceiver.isScreenOff
					+ " / ssrm.live_thumbnail : " + !"1".equals(SystemProperties.get("dev.ssrm.live_thumbnail"))
					+ ", " + SystemProperties.get("dev.ssrm.live_thumbnail"));

			// Both stop flags are cleared first, so a stop requested earlier does not make the new
			// worker exit at once.
			bStop = false;
			mFileMgr.setInterruptflag(false);

			// Thumbnails are only created while charging with the screen off, no call, no music and no SSRM restriction
			if (TranscodeReceiver.isPowerConnected && TranscodeReceiver.isScreenOff && !runvideoplayer
					&& mTelephoneMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE && !isMusicRunning()
					&& !"1".equals(SystemProperties.get("dev.ssrm.live_thumbnail"))) {
				Log.d(TAG, "runvideoplayer is false");
				// Only one worker runs at a time; this early return also skips the user id check
				// below.
				if (mTranscodeThread != null && mTranscodeThread.isAlive()) {
					return START_NOT_STICKY;
				}

				mTranscodeThread = new Thread(new Runnable() {

					@Override
					public void run() {
						Cursor cursor = null;

						Log.d(TAG, "Thread start");
						initWakeLock();
						mFileMgr.thumbnailDBSync();
						// get video cursor
						try {
							// A query that throws leaves cursor null.
							cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mFileMgr.proj, null, null, null);
						} catch (Exception e) {
							LogS.e(TAG, "getVideoCursor - SQLiteException :" + e);
						}
						// With no cursor or no rows, cnt is 0, both loops are skipped, i ends at 0
						// which equals cnt, and the service stops itself.
						int cnt = ((cursor != null) ? cursor.getCount() : 0);
						int i;
						VideoDRMUtil mVideoDRMUtil = VideoDRMUtil.getInstance(getApplicationContext());

						HandleVWLib.MscEngine_useHWDecoder(1);

						// create thumbnail of list view.
						for (i = 0; i < cnt && !bStop; i++) {
							mPathName = mFileMgr.getPathFileName(cursor, i);
							mFileName = mFileMgr.getOnlyFileName(cursor, i);
							mVideoId = mFileMgr.getVideoId(cursor, i);

							LogS.d(TAG, "LiveThumbnail for SecVideoList. [videoId : " + mVideoId + "], file [ " + mFileName + " ]");
							if (!mFileMgr.hasThumbnailsforList(mPathName, mFileName, mVideoId) && mFileMgr.hasFreeSpace()) {
								// -1 means a non-DRM file
								if (mVideoDRMUtil != null && mVideoDRMUtil.isDrmFile(mPathName) == -1) {
									Log.d(TAG, "VIDEO_NON_DRM");
									mDuration = HandleVWLib.MscEngine_getDurationTime(mPathName, false);
									Log.d(TAG, "duration time : " + mDuration);
									// Any positive duration gets a list clip of thumbTime 10; rows
									// reporting 0 or less are left with a static thumbnail.
									if (mDuration > 0) {
										CreateLiveThumbnailforListView(mPathName, mFileName, mVideoId, 10);
										try {
											Thread.sleep(0);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} else {
										Log.e(TAG, "duration time is " + mDuration + " ==> not Live but Static thumbnail");
									}
								} else {
									Log.d(TAG, "VIDEO_DRM");
								}
							} else {
								LogS.d(TAG, "thumbnail for list livethumbnail is existed!!");
							}
						}

						// create thumbnail of chapter view.
						for (i = 0; i < cnt && !bStop; i++) {
							mPathName = mFileMgr.getPathFileName(cursor, i);
							mFileName = mFileMgr.getOnlyFileName(cursor, i);
							mVideoId = mFileMgr.getVideoId(cursor, i);

							// Passed on as the file that records each chapter's key frame time
							// once its clip succeeds.
							mFilePath = mFileMgr.getThumbnailFilePath(mPathName, mFileName, mVideoId);

							LogS.d(TAG, "Chapter preview for SecVideoPlayer. [videoId : " + mVideoId + "], file [ " + mFileName + " ]");
							if (!mFileMgr.hasThumbnailsforChapter(mPathName, mFileName, mVideoId) && mFileMgr.hasFreeSpace()) {
								// -1 means a non-DRM file
								if (mVideoDRMUtil != null && mVideoDRMUtil.isDrmFile(mPathName) == -1) {
									Log.d(TAG, "VIDEO_NON_DRM");
									mDuration = HandleVWLib.MscEngine_getDurationTime(mPathName, false);
									Log.d(TAG, "duration time : " + mDuration);
									// Videos shorter than the short threshold get no chapter
									// clips; those at or above the long threshold use thumbtime 10
									// instead of 3.
									if (mDuration >= HandleVWLib.Global_getShortTimeDuration()) {
										int thumbtime = 3;
										if (mDuration >= HandleVWLib.Global_getLongTimeDuration()) {
											thumbtime = 10;
										}

										CreateLiveThumbnailforChapterView(mPathName, mFileName, mVideoId, thumbtime,
												mFilePath);
										try {
											Thread.sleep(0);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									} else {
										Log.e(TAG, "duration time is " + mDuration + " ==> not Live but Static thumbnail");
									}
								} else {
									Log.d(TAG, "VIDEO_DRM");
								}
							} else {
								LogS.d(TAG, "thumbnail for chapter preview is existed!!");
							}
						}

						if (cursor != null)
							cursor.close();
						Log.d(TAG, "Thread end");
						releaseWakeLock();
						// stop the service only when all videos were processed without interruption
						if (i == cnt) {
							stopSelf();
						}
					}
				});

				mTranscodeThread.start();
			} else {
				// A start command that fails any of the checks stops a running worker and releases
				// the wake lock.
				releaseTranscodeThread();
			}

			// For user ids of 100 and above the service asks not to be restarted after being
			// killed.
			if (UserHandle.myUserId() >= 100) {
				returnCode = START_NOT_STICKY;
			}
		}

		return returnCode;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private boolean isMusicRunning() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		boolean Tag = am.isMusicActive();
		Log.d(TAG, "Music is = " + Tag);
		return Tag;
	}

	/**
	 * Runs ChapterCount / ThreadCount batches, each starting ThreadCount threads for chapter i *
	 * ThreadCount + j and joining them all. With 12 chapters and 4 threads that is chapters 0-3,
	 * 4-7, then 8-11; with 10 and 4 the integer division gives 2 batches covering chapters 0-7.
	 * Returns 0 only when bStop was already set on entry.
	 */
	protected int CreateLiveThumbnailforChapterView(String path, String fileName, long videoId, int thumbTime, String filePath) {
		Log.w(TAG, "-> CreateLiveThumbnailforChapterView() : " + videoId);
		ArrayList<TranscodeThread> multipleChapterThread = new ArrayList<TranscodeThread>();

		int result = 0;
		if (bStop) {
			result = 0;
		} else {
			long start = System.currentTimeMillis();

			int i, j = 0;
			for (i = 0; (i < (ChapterCount / ThreadCount)) && !bStop; i++) {
				for (j = 0; j < ThreadCount && !bStop; j++) {
					TranscodeThread chapterThread = new TranscodeThread(this);
					chapterThread.setArgs(path, fileName, videoId, i * ThreadCount + j, thumbTime, filePath);
					chapterThread.setPriority(Thread.MIN_PRIORITY);
					chapterThread.start();
					multipleChapterThread.add(chapterThread);
					LogS.w(TAG, videoId + " : Chapter TranscodeThread Start!!");
				}

				// Joining the whole batch before starting the next keeps at most ThreadCount
				// transcodes running at once.
				for (TranscodeThread tr : multipleChapterThread) {
					try {
						tr.join();
					} catch (InterruptedException e) {
						Log.d(TAG, "interrupted exception !!");
					}
				}

				Log.e(TAG, "End Transcoding for chapter!! :: " + i);
				multipleChapterThread.clear();
			}

			long end = System.currentTimeMillis();
			result = 1;
			LogS.w(TAG, videoId + " : Chapter TranscodeThread End!! :: " + (end - start) + " ms");
			SystemClock.sleep(100);
		}

		return result;
	}

	/**
	 * Makes one clip on a TranscodeThread with chapter -1 and no file path, then waits for it, so
	 * list clips are made one video at a time on the worker's behalf.
	 */
	protected int CreateLiveThumbnailforListView(String path, String fileName, long videoId, int thumbTime) {
		Log.w(TAG, "-> CreateLiveThumbnailforListView() : " + videoId);
		TranscodeThread transThread = null;

		int result = 0;
		if (bStop) {
			result = 0;
		} else {
			long start = System.currentTimeMillis();

			transThread = new TranscodeThread(this);
			transThread.setArgs(path, fileName, videoId, -1, thumbTime, null);
			transThread.setPriority(Thread.MIN_PRIORITY);
			transThread.start();
			LogS.w(TAG, videoId + " : ListView TranscodeThread Start!!");

			if (transThread != null) {
				try {
					transThread.join();
				} catch (InterruptedException e) {
					Log.d(TAG, "interrupted exception !!");
				}

				Log.e(TAG, "End Transcoding for List !!");
			}

			long end = System.currentTimeMillis();
			result = 1;
			LogS.w(TAG, videoId + " : ListView TranscodeThread!! :: " + (end - start) + " ms");
			SystemClock.sleep(100);

		}

		return result;
	}

	/**
	 * Reloads every size, frame rate and count from HandleVWLib so the next run uses the current
	 * values.
	 */
	private void getVideowallSetting() {
		ThreadCount = HandleVWLib.Global_getServiceTranscodeThread();

		Fps = HandleVWLib.Global_getThumbnailFps();
		ChapterCount = HandleVWLib.Global_getNumberOfChapter();
		ChapterThumbWidth = HandleVWLib.Global_getChapterViewThumbnailWidth();
		ChapterThumbHeight = HandleVWLib.Global_getChapterViewThumbnailHeight();
		ListLiveThumbWidth = HandleVWLib.Global_getListViewThumbnailWidthEverglades();
		ListLiveThumbHeight = HandleVWLib.Global_getListViewThumbnailHeightEverglades();
		LogS.d(TAG, printInfo());
	}

	/**
	 * Low battery only stops the worker; the service itself keeps running until stopped.
	 */
	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogS.d(TAG, "mBatteryReceiver - action : " + action);
			if (action.equals(Intent.ACTION_BATTERY_LOW)) {
				releaseTranscodeThread();
			}
		}
	};

	private void registerBatteryBroadcastReciever() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		registerReceiver(mBatteryReceiver, intentFilter);
	}

	/** Broadcast Receiver for SIOP Level */

	private BroadcastReceiver mSIOPLevelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogS.d(TAG, "mSIOPLevelReceiver - action : " + action);
			if (action.equals(ACTION_CHECK_SIOP_LEVEL_CHANGED)) {
				// The extra defaults to false, so a broadcast without it leaves the worker
				// running.
				boolean disableLIveThembnail = intent.getBooleanExtra("live_thumbnail_disable", false);
				LogS.d(TAG, "mSIOPLevelReceiver - disableLIveThembnail: " + disableLIveThembnail);
				if (disableLIveThembnail) {
					releaseTranscodeThread();
				}
			}
		}
	};

	private void registerSIOPLevelBroadcastReveiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_CHECK_SIOP_LEVEL_CHANGED);
		registerReceiver(mSIOPLevelReceiver, intentFilter);
	}

	private void registerTranscodeReciever() {
		// Kept in a field so onDestroy can unregister it; its static flags are what onStartCommand
		// reads.
		mScreenReceiver = new TranscodeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction("com.samsung.android.mirrorlink.ML_STATE");
		intentFilter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");

		registerReceiver(mScreenReceiver, intentFilter);
	}

	/**
	 * Acts on the worker only if it is alive: it sets both stop flags, waits 300 ms, asks the
	 * engine to stop transcoding, then blocks the calling thread until the worker returns. The
	 * wake lock is released in every case.
	 */
	private void releaseTranscodeThread() {
		Log.d(TAG, "releaseTranscodeThread.");
		if (mTranscodeThread != null && mTranscodeThread.isAlive()) {
			Log.d(TAG, "Thread isAlive");
			bStop = true;
			mFileMgr.setInterruptflag(true);

			SystemClock.sleep(300);
			HandleVWLib.MscEngine_stopTranscoding(1);

			try {
				Log.d(TAG, "transThread.join();");
				mTranscodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		releaseWakeLock();
		LogS.d(TAG, "stop thread service_vid : " + mVideoId);
	}

	/**
	 * Nulling the field after release makes repeated calls from the worker and from
	 * releaseTranscodeThread harmless.
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			Log.d(TAG, "WakeLock.release()");
			mWakeLock = null;
		}
	}

	/**
	 * Used only for the settings log line.
	 */
	private String printInfo() {
		StringBuilder sb = new StringBuilder();

		sb.append("TranscodeService [");
		sb.append("ChapterCount=");
		sb.append(ChapterCount);
		sb.append(", ");
		sb.append("ThreadCount=");
		sb.append(ThreadCount);
		sb.append(", ");
		sb.append("ChapterPreviewThumbnailWidth=");
		sb.append(ChapterThumbWidth);
		sb.append(", ");
		sb.append("ChapterPreviewThumbnailHeight=");
		sb.append(ChapterThumbHeight);
		sb.append(", ");
		sb.append("Fps=");
		sb.append(Fps);
		sb.append(", ");
		sb.append("ListLiveThumbnailWidth=");
		sb.append(ListLiveThumbWidth);
		sb.append(", ");
		sb.append("ListLiveThumbnailHeight=");
		sb.append(ListLiveThumbHeight);
		sb.append("]");

		return sb.toString();
	}

	/**
	 * Carries one clip's arguments to CreateLiveThumbnailofThisChapter; a chapter of -1 marks the
	 * list-view clip.
	 */
	private class TranscodeThread extends Thread {
		private String path = null;
		private String name = null;
		private String filePath = null;
		private long videoId;
		private int chapter;
		private int thumbTime;

		public TranscodeThread(Context context) {
		}

		public void setArgs(String path, String name, long videoId, int chapter, int thumbTime, String filePath) {
			this.path = path;
			this.name = name;
			this.videoId = videoId;
			this.chapter = chapter;
			this.thumbTime = thumbTime;
			this.filePath = filePath;
		}

		@Override
		public void run() {
			CreateLiveThumbnailofThisChapter(path, name, videoId, chapter, thumbTime, filePath);
		}
	}

	/**
	 * A negative chapter selects the list-view size, otherwise the chapter size. The clip starts
	 * at mDuration * chapter / ChapterCount and lasts mDuration / ChapterCount. For example, with
	 * a duration of 120000, 12 chapters and chapter 5, it starts at 50000 and lasts 10000.
	 * Existing files and a lack of free space skip the clip entirely.
	 */
	private void CreateLiveThumbnailofThisChapter(String path, String name, long videoId, int thischapter, int thumbtime, String filepath) {
		String thumbnailfilename = null;
		int result = 0;
		int width = 0;
		int height = 0;

		// a negative chapter means the list view thumbnail
		if (thischapter < 0) {
			width = ListLiveThumbWidth;
		} else {
			width = ChapterThumbWidth;
		}

		if (thischapter < 0) {
			height = ListLiveThumbHeight;
		} else {
			height = ChapterThumbHeight;
		}

		LogS.d(TAG, "createLivethumbnail - videoId [ " + videoId + " ] : chapter [ " + thischapter + " ]");
		LogS.d(TAG, "width : " + width + "height : " + height);

		if (!mFileMgr.isThumbnailFile(path, name, videoId, thischapter) && (mFileMgr.hasFreeSpace())) {
			thumbnailfilename = mFileMgr.getThumbnailFileName(path, name, videoId, thischapter);
			// A stop requested here leaves result at 0, so the stop is handled like a failed
			// transcode and the last thumbnail is deleted.
			if (!bStop) {
				result = HandleVWLib.MscEngine_transcode(path, thumbnailfilename, (mDuration * thischapter / ChapterCount), thischapter, ChapterCount, width,
						height, Fps, thumbtime, false, (mDuration / ChapterCount));

			}

			if (result == 1) {

				// Key frame times are recorded only for chapter clips; list clips have no file
				// path.
				if (thischapter > -1) {
					HandleVWLib.MscEngine_setKeyframeTime(filepath, thischapter);
				}
				Log.d(TAG, "transcode success!!");
			} else {
				Log.d(TAG, "transcode fail!!");
				mFileMgr.deleteLastThumbnail(path, name, videoId, thischapter);
			}
		} else {
			Log.d(TAG, "Chapter View thumbnail is existed!!");
		}
	}
}
