package com.sec.android.app.videoplayer.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.SubMenu;
import android.view.Surface;
import android.view.WindowManager;
import com.samsung.android.motion.MREvent;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.MotionManager;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.sconnect.BezelMgr;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.videowall.SideChapterViewDialog;
import com.sec.android.app.videoplayer.view.MainVideoView;

public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
        VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {
    private static final String TAG = MoviePlayer.class.getSimpleName();

    /**
     * Static, so one value is shared by every MoviePlayer instance in the process.
     */
    private static boolean mIsActivityStopState = false;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothA2dp mBluetoothA2dp;

    private Context mContext = null;
    private AlertDialog mErrorPopup = null;
    public SideChapterViewDialog mSideChapterViewDialog = null;
    private Menu mMenu = null;
    private SubMenu mSubShare = null;
    private VideoDB mVideoDB = null;

    public MainVideoView mMainVideoView = null;
    private IAsfUtil mAsfUtil = null;
    public SchemeType mSchemeType = null;
    private boolean mIsPrecessingSideMirroring = false;
    private MotionManager mMotionManager;
    private int mMotionPanningXSum = 0;
    private int mMotionPanningYSum = 0;
    private BezelMgr mBezelMgr = null;

    private BroadcastReceiver mDockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogS.i(TAG, "DockReceiver");
            // Sets the result code of the ordered broadcast that delivered this intent.
            setResultCode(0);
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart() - start");

        registerBroadcastReciever();

        // Removing pending 215 messages first keeps at most one of them queued when the activity
        // restarts.
        mHandler.removeMessages(215);
        mHandler.sendMessage(mHandler.obtainMessage(215));

        // The bezel listener is registered only when the playing path has a positive id in the
        // external media DB and the source is not SLink. onStop unregisters it in every case.
        if (mVideoDB != null && mVideoDB.getFileIdByPath(VideoFileInfo.getInstance(mContext).getCurPlayingPath(),
                VideoDB.EXTERNAL_MEDIA_DB_URI) > 0 && !VideoSchemeType.getInstance().isSLink()) {
            mBezelMgr.registerListener();
        }

        if (Feature.SIDE_MIRRORING) {
            mMotionManager = new MotionManager(mContext, new MotionManager.OnMotionListener() {
                @Override
                public void onMotionListener(MREvent event) {
                    switch (event.getMotion()) {
                        // panning motion
                        case 61:
                            // Panning is ignored when motion peek is disabled. A null manager does
                            // not block it.
                            if (mMotionManager != null && !mMotionManager.isMotionPeekEnabled()) {
                                return;
                            }

                            // In landscape, panning dismisses an open side chapter dialog instead
                            // of computing a pan.
                            if (VUtils.isLandscape(mContext)) {
                                if (mSideChapterViewDialog != null && mSideChapterViewDialog.isShowing()) {
                                    mSideChapterViewDialog.dismiss();
                                }
                            } else {
                                WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                                Display mDisplay = wManager.getDefaultDisplay();

                                int dX = 0;
                                int dY = 0;

                                int mScaleMotionFactor = 5;

                                int xMotionAxis = event.getPanningDxImage() * mScaleMotionFactor;
                                int yMotionAxis = event.getPanningDyImage() * mScaleMotionFactor;

                                // Maps the image deltas onto screen axes for the current rotation.
                                // At 90 and 270 degrees X and Y swap. Any other rotation value
                                // leaves both deltas at 0.
                                switch (mDisplay.getRotation()) {
                                    case Surface.ROTATION_0:
                                        dX = xMotionAxis;
                                        dY = -yMotionAxis;
                                        break;
                                    case Surface.ROTATION_90:
                                        dX = -yMotionAxis;
                                        dY = -xMotionAxis;
                                        break;
                                    case Surface.ROTATION_180:
                                        dX = -xMotionAxis;
                                        dY = yMotionAxis;
                                        break;
                                    case Surface.ROTATION_270:
                                        dX = yMotionAxis;
                                        dY = xMotionAxis;
                                        break;
                                    default:
                                        break;
                                }

                                mMotionPanningXSum += dX;
                                mMotionPanningYSum += dY;

                                // Dead zone: the sums are cleared when both are strictly between
                                // -3 and 3. A raw image delta is scaled by 5, so any nonzero raw
                                // value already gives at least 5 and leaves the dead zone.
                                if (mMotionPanningXSum < 3 && mMotionPanningXSum > -3 && mMotionPanningYSum < 3 && mMotionPanningYSum > -3) {
                                    mMotionPanningXSum = 0;
                                    mMotionPanningYSum = 0;
                                } else if (mIsPrecessingSideMirroring) {
                                    mMotionPanningXSum = 0;
                                    mMotionPanningYSum = 0;
                                } else {
                                    // Panning counts only during a long touch in portrait, or when
                                    // opened from the motion peek help and its screen is being
                                    // touched.
                                    if ((mMainVideoView != null && mMainVideoView.mLongtouchflag
                                            && !VUtils.isLandscape(mContext)) || (mSchemeType != null && mSchemeType.isFromHelpMotionPeek()
                                            && mMainVideoView != null && mMainVideoView.getPeekHelpInstance() != null && mMainVideoView.getPeekHelpInstance().isScreenTouched())) {
                                        // Only the horizontal sum decides whether the side chapter
                                        // preview opens. The vertical sum matters only for the
                                        // dead zone test.
                                        if (mMotionPanningXSum > 70 || mMotionPanningXSum < -70) {

                                            if (isBlockMotionPeek()) {
                                                LogS.e(TAG, "SIDE_MIRROR :: block");
                                                VUtils.getInstance().showToast(R.string.duration_short);
                                            } else {
                                                PrecessingSideMirroring();

                                                if (mMainVideoView != null) {
                                                    mMainVideoView.hideController();
                                                }
                                                callSlideChapterPreview();
                                                if (mSchemeType.isFromHelpMotionPeek()) {
                                                    mMainVideoView.hideMotionPeekHelpText();
                                                }
                                            }
                                        }
                                    }
                                }
                                // The sums are cleared after every panning event, so nothing
                                // carries over to the next event. The 70 threshold therefore
                                // applies to one event's scaled delta: a raw X delta of 15 gives
                                // 75 and can trigger, while 14 gives exactly 70 and cannot.
                                mMotionPanningXSum = 0;
                                mMotionPanningYSum = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // Skips connecting when launched from the gallery secure lock.
        if (mAsfUtil != null && !VideoSchemeType.getInstance().isFromGallerySecureLock()) {
            mAsfUtil.connect();
        }
        Log.d(TAG, "onStart() - end");
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() - start");

        unregisterStatusbarEventReceiver();

        // While the presentation service runs, a visible error popup closes the whole app rather
        // than just the dialog.
        if (isPresentationServiceRunning()) {
            if (mErrorPopup != null && mErrorPopup.isShowing()) {
                mErrorPopup.dismiss();
                exitApp();
            }
        }

        if (mMenu != null && mMenu.hasVisibleItems()) mMenu.close();
        if (mSubShare != null && mSubShare.hasVisibleItems()) mSubShare.close();

        // The status receiver stays registered while the presentation service is running.
        if (mStatusReceiver != null && !isPresentationServiceRunning()) {
            unregisterReceiver(mStatusReceiver);
        }
        if (mB2BSoultionReceiver != null) {
            unregisterReceiver(mB2BSoultionReceiver);
        }

        if (mBtMediaBtnReceiver != null) {
            unregisterReceiver(mBtMediaBtnReceiver);
        }

        if (mDockReceiver != null) {
            unregisterReceiver(mDockReceiver);
        }

        if (mSPenReceiver != null) {
            unregisterReceiver(mSPenReceiver);
        }
        if (mMultiWindowBroadcastReceiver != null) {
            unregisterReceiver(mMultiWindowBroadcastReceiver);
        }
        if (mChangePlayerBroadcastReceiver != null) {
            unregisterReceiver(mChangePlayerBroadcastReceiver);
        }

        if (mCreateAllsharePlaylistReceiver != null) {
            unregisterReceiver(mCreateAllsharePlaylistReceiver);
        }

        if (mPrivateModeBroadcastReceiver != null) {
            unregisterReceiver(mPrivateModeBroadcastReceiver);
        }

        // The A2DP proxy is closed, and both references are cleared, only when the proxy and the
        // adapter are both present.
        if (mBluetoothA2dp != null) {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothA2dp);
                mBluetoothAdapter = null;
            }
            mBluetoothA2dp = null;
        }

        if (Feature.SIDE_MIRRORING) {
            if (mMotionManager != null) {
                mMotionManager.unregisterMotionListener();
            }
        }

        // The SLink service stays bound while the presentation service is running.
        if (!isPresentationServiceRunning()) {
            if (mSchemeType != null && mSchemeType.isSLink()) {
                SLink.getInstance().unBindSAService();
            }
        }

        mBezelMgr.unregisterListener();
        // Set before super.onStop so the flag already holds once the stop completes.
        mIsActivityStopState = true;
        mMainVideoView.unregisterOnStateChangeListener();
        super.onStop();

        Log.d(TAG, "onStop() - end");
    }
}
