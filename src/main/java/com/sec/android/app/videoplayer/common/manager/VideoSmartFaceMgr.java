/*
 * Pauses and resumes video playback when a face-tracking service reports whether playback should
 * pause. startSmartPause schedules a handler message that fires after 2000 ms and runs
 * runSmartPause. runSmartPause checks the user setting, gets the SmartFaceManager, installs a
 * listener and starts service type 2. The listener pauses playing video when needToPause changes
 * to 1, and on 0 it restarts playback only if this class made the pause. stopSmartPause cancels
 * the pending message and tears the manager down. Most state is static, so all instances of this
 * class share it.
 */
package com.sec.android.app.videoplayer.common.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.samsung.android.smartface.FaceInfo;
import com.samsung.android.smartface.SmartFaceManager;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;

public class VideoSmartFaceMgr {
    private String TAG = VideoSmartFaceMgr.class.getSimpleName();

    /**
     * Static, so stopSmartPause on one instance also stops a manager started by another instance.
     */
    private static SmartFaceManager mSFManager = null;
    /**
     * Holds the last needToPause value seen. Starting at -1 makes the first report after a start
     * count as a change, unless that report is itself -1.
     */
    private static int mPrevNeedtoPause = -1;
    private static boolean mSmartPauseFunctionON = false;
    private static boolean mBlockSmartPause = false;
    /**
     * Set only when this class paused playback, so a later 0 report resumes only pauses it caused
     * and leaves pauses made by the user alone.
     */
    private static boolean mPausedbySmartPause = false;
    private static final int START_SMART_PAUSE = 10000;
    private Context mContext;
    private VideoSchemeType mSchemeType;
    private VideoServiceUtil mServiceUtil;

    public VideoSmartFaceMgr(Context context) {
        mContext = context;
        mSchemeType = VideoSchemeType.getInstance();
        mServiceUtil = VideoServiceUtil.getInstance();
    }

    public void startSmartPause() {
        if (Feature.SMART_PAUSE) {
            // Skips scheduling when playback came from the progress-bar preview or the motion peek
            // help screens. A null scheme type does not block scheduling.
            if (mSchemeType == null || (!(mSchemeType.isFromHelpProgressBarPreview() || mSchemeType.isFromHelpMotionPeek()))) {
                LogS.d(TAG, "startSmartPause E");
                // Calling this again before the message fires queues a second message, but
                // handleMessage removes any pending copies before it runs, so runSmartPause runs
                // once.
                mHandler.sendEmptyMessageDelayed(START_SMART_PAUSE, 2000);
            }
        }
    }

    public void stopSmartPause() {
        // Cancels any scheduled start first, so a pending message cannot create a new manager
        // after this stop.
        mHandler.removeMessages(START_SMART_PAUSE);
        if (Feature.SMART_PAUSE && mSFManager != null) {
            Log.d(TAG, "mSFManager.stop()");
            mSFManager.stop();
            mSFManager = null;
            // Reset so that the first report after the next start counts as a change.
            mPrevNeedtoPause = -1;
        }
    }

    public void blockSmartPause() {
        mBlockSmartPause = true;
    }

    public void resumeSmartPause() {
        mBlockSmartPause = false;
    }

    /**
     * If any one of these conditions holds, the report is not acted on. mPrevNeedtoPause is still
     * updated, so a change seen while blocked is not replayed once the block clears.
     */
    private boolean isBlockSmartPause() {
        return ((mBlockSmartPause) ||
                !(VUtils.getInstance().isMoviePlayerHasWindowFocus()) ||
                !(mSmartPauseFunctionON) ||
                VUtils.getInstance().isMultiWindow() ||
                VUtils.getInstance().isDLNAmode() ||
                VUtils.getInstance().isPresentationServiceRunning(mContext));
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this object.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SMART_PAUSE:
                    mHandler.removeMessages(START_SMART_PAUSE);
                    runSmartPause();
                    break;
            }
        }
    };

    private void runSmartPause() {
        // Read again on each run. If the setting is off, an existing manager keeps running here,
        // but isBlockSmartPause then ignores its reports.
        mSmartPauseFunctionON = VUtils.getInstance().isSmartPauseOn();
        Log.d(TAG, "runSmartPause. mSmartPauseFunctionON " + mSmartPauseFunctionON);

        if (mSmartPauseFunctionON) {
            if (mSFManager == null) {
                mSFManager = SmartFaceManager.getSmartFaceManager(mContext);
            }
            if (mSFManager != null) {
                // Clears any earlier blockSmartPause call each time the manager is started.
                mBlockSmartPause =  false;
                // When a manager already exists, each run replaces the listener on that same
                // instance.
                mSFManager.setListener(new SmartFaceManager.SmartFaceInfoListener() {
                    @Override
                    public void onInfo(FaceInfo data, int service_type) {
                        // 2: smart pause service
                        if (service_type == 2) {
                            // Only changes are handled, and repeated identical reports are
                            // ignored.
                            if (mPrevNeedtoPause != data.needToPause) {
                                Log.d(TAG, "needToPause " + data.needToPause);
                                mPrevNeedtoPause = data.needToPause;

                                if (!isBlockSmartPause()) {
                                    switch (data.needToPause) {
                                        case 0:
                                            // Resumes only when playback is stopped and this class
                                            // made the pause. For example, after a user pause
                                            // mPausedbySmartPause is false, so a 0 report does
                                            // nothing.
                                            if (mServiceUtil != null && !mServiceUtil.isPlaying()) {
                                                if (mPausedbySmartPause) {
                                                    mPausedbySmartPause = false;
                                                    VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "VTSP");
                                                    mServiceUtil.start();
                                                }
                                            }
                                            break;
                                        case 1:
                                            if (mServiceUtil != null && mServiceUtil.isPlaying()) {
                                                VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "VTSP");
                                                mPausedbySmartPause = true;
                                                mServiceUtil.pauseOrStopPlaying();
                                                // Broadcast inside the app so that other components
                                                // show the controller after a smart pause.
                                                Intent smartPauseIntent = new Intent("videoplayer.show.controller.smartpause");
                                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(smartPauseIntent);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }
                });
                // Uses the same service type that the listener filters on.
                mSFManager.start(2);
            } else {
                Log.d(TAG, "fail to get SmartFaceManager. Set mSmartPause as false");
                // Clears the flag so that isBlockSmartPause treats the feature as off.
                mSmartPauseFunctionON = false;
            }
        }
    }
}
