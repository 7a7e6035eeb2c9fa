/*
 * Supplies a background view for the player and runs a timed wait loop that talks to a peer
 * component through broadcasts. The mFinishMoviePlayer runnable re-posts itself on mHandler every
 * mCheckingDelay ms, spending mTotalwaitTime as it goes. restart_flag ends the loop, and
 * request_flag suppresses the midway EVENT_OPEN_COMPLETE broadcast. Running out of time broadcasts
 * EVENT_PLAY_ENDED and exits through IVideoApp. mReceiver routes ACTION_START_MOVPLAYER intents to
 * UPlusActionStartplay, and getUplusLGTView builds a centered, initially hidden UPlusLGTBGView
 * sized to its video surface.
 */
package com.sec.android.app.videoplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.activity.IVideoApp;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.view.UPlusLGTBGView;

public class UPlusLGTUtil {
    private static final String TAG = "UPlusLGTUtil";

    private static final int NONE = 35;
    private static final int LGT_FULL_BROWER_TYPE = 32; //LGT
    private static final int LGT_WEBVIEW_TYPE = 33;     //LGT
    private static final int LGT_NGB_TYPE = 34;

    private static int mSubKeyType = -1;
    private static int mCommIndicator = -1;
    private static String mSubject = null;
    /**
     * Total wait budget in milliseconds for mFinishMoviePlayer, spent in steps of mCheckingDelay;
     * 3000 is a multiple of 250, which the exact 1500 check in the runnable relies on.
     */
    private static final int MAXPLAYINGCHECKTIME = 3000;
    private static final int mCheckingDelay = 250;

    private static final String ACTION_START_MOVPLAYER = "android.lgt.intent.action.ACTION_START_MOVPLAYER";
    private static final String ACTION_CLOSE_MOVPLAYER = "android.lgt.intent.action.ACTION_CLOSE_MOVPLAYER";
    private static final String EVENT_PLAY_STARTED = "android.lgt.intent.event.EVENT_PLAY_STARTED";
    private static final String EVENT_PLAY_ENDED = "android.lgt.intent.event.EVENT_PLAY_ENDED";
    private static final String ACTION_OPEN_MOVPLAYER = "android.lgt.intent.action.ACTION_OPEN_MOVPLAYER";
    private static final String EVENT_OPEN_COMPLETE = "android.lgt.intent.event.EVENT_OPEN_COMPLETE";

    private boolean mNewPlay = false;
    private boolean restart_flag = false;
    private boolean request_flag = false;
    private Uri mUplusliteUri = null;
    private Intent mIntent = null;
    private String mParentURL = null;
    private String mHost = null;
    private String mCookie = null;
    private int mTotalwaitTime = MAXPLAYINGCHECKTIME;

    private Context mContext = null;
    private IVideoApp mApp = null;
    private VideoServiceUtil mServiceUtil = null;
    private VideoSchemeType mSchemeUtil = null;
    private UPlusLGTBGView mUPlusLGTGBView = null;

    public UPlusLGTUtil(IVideoApp app, VideoSchemeType scheme, VideoServiceUtil service) {
        mContext = app.getAppContext();
        mApp = app;
        mSchemeUtil = scheme;
        mServiceUtil = service;
    }

    public void init() {
    }

    public void resetResumePosition() {
    }

    public void setIntent(Intent intent) {
    }

    public void resetUplusUri() {
    }

    public void sendPlayerEvent(String event) {
    }

    public void resumeProcess() {
    }

    public void pauseProcess() {
    }

    /**
     * Equivalent to !(checkLGTVOD() && mNewPlay): false only when an LGT VOD is being handled and
     * a new play is pending.
     */
    public boolean isStartCondition() {
        return (checkLGTVOD() && !mNewPlay) || !checkLGTVOD();
    }

    public String updateTitle() {
        return null;
    }

    public void registerReceiver() {
    }

    public void unregisterReceiver() {
    }

    private void browsersettingLGT(Intent intent) {
    }

    public boolean checkLGTVOD() {
        return false;
    }

    private void uPlusSendEventMnetPause() {
    }

    public void uPlusSendEventPlayEnded() {
    }

    private void uPlusSendEventOpenComplete() {
    }

    public void uPlusSendEventPlayStarted() {
    }

    private void UPlusActionStartplay(Intent intent) {
    }

    public void startNETConnRequestThread() {
    }

    private synchronized void startNetConnRequestThread() {
    }

    private void startPlayLGTStreaming() {
    }

    private boolean connectionRequestRouteToHost(Context context, String address) {
        return false;
    }

    private static String extractAddressFromUrl(String url) {
        return null;
    }

    private static int lookupHost(String hostname) {
        return -1;
    }

    public static int getmCommIndicator() {
        return mCommIndicator;
    }

    public static boolean checkLGTLocalContents(Uri uri) {
        return false;
    }

    /**
     * Builds a new UPlusLGTBGView on every call and keeps it in mUPlusLGTGBView, replacing any
     * earlier one; the caller adds it to a RelativeLayout parent and must make it visible.
     */
    public View getUplusLGTView() {
        mUPlusLGTGBView = new UPlusLGTBGView(mContext);
        RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(
                mUPlusLGTGBView.getVideoSurfaceWidth(), mUPlusLGTGBView.getVideoSurfaceHeight());
        mUPlusLGTGBView.setLayoutParams(playerLayoutParams);
        // The rule is added to the same params object already set on the view, so centering still
        // applies when the parent lays it out.
        playerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mUPlusLGTGBView.setVisibility(View.GONE);

        return mUPlusLGTGBView;
    }

    /**
     * Acts only on ACTION_START_MOVPLAYER and ignores any other delivered action; it receives
     * nothing unless it is registered with a Context.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_START_MOVPLAYER)) {
                UPlusActionStartplay(intent);
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * creates this object, and every mFinishMoviePlayer tick runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
            }
        }
    };

    // Counts down the wait time; requests open-complete halfway and reports a timeout when it runs out.
    private Runnable mFinishMoviePlayer = new Runnable() {
        public void run() {
            LogS.d(TAG, "mFinishMoviePlayer - mTotalwaitTime :" + mTotalwaitTime);
            // Checked before decrementing: starting at 3000 with 250 steps, the 14th run sees -250
            // and times out, after 13 delays of 250 ms.
            if (mTotalwaitTime < 0) {
                LogS.d(TAG, "LGT - EVENT_PLAY_ENDED :: ErrorCode : REQUEST_TIMEOUT");
                mTotalwaitTime = MAXPLAYINGCHECKTIME;
                Intent intent = new Intent(EVENT_PLAY_ENDED);
                // ErrorCode is a String here but an int in the EVENT_OPEN_COMPLETE broadcast, so
                // receivers must read each with the matching type.
                intent.putExtra("ErrorCode", "REQUEST_TIMEOUT");
                mContext.sendBroadcast(intent);
                mApp.exitApp();
            } else {
                mTotalwaitTime = mTotalwaitTime - mCheckingDelay;
                // restart_flag stops the loop without rescheduling and is cleared for the next
                // run; the remaining budget is left as it is.
                if (restart_flag) {
                    LogS.d(TAG, "LGT - mFinishMoviePlayer End");
                    restart_flag = false;
                } else {
                    if (!request_flag) {
                        // Reached exactly once, after the 6th decrement (3000 - 6 * 250), and only
                        // when request_flag is unset at that tick.
                        if (mTotalwaitTime == 1500) {
                            LogS.d(TAG, "SendBroadcast - Request EVENT_OPEN_COMPLETE");
                            Intent intent = new Intent(EVENT_OPEN_COMPLETE);
                            intent.putExtra("ErrorCode", 0);
                            mContext.sendBroadcast(intent);
                        }
                    }
                    mHandler.postDelayed(mFinishMoviePlayer, mCheckingDelay);
                }
            }

        }
    };
}
