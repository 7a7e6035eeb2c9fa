package com.sec.android.app.videoplayer.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.RelativeLayout;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.playerlist.PlayerListView;
import com.sec.android.app.videoplayer.popup.VideoInvalidSubtitlePopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleSelectPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.subtitle.SubtitleView;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoSKTCloudUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.videowall.HandleVWLib;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;
import java.util.ArrayList;

/**
 * Playback activity that also receives notifications from VideoServiceUtil and the finish callback
 * from VideoFileInfo. The static fields below are shared by every instance, and
 * isActivityPauseState() reads one of them without needing an instance.
 */
public class MoviePlayer extends Activity
        implements VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener,
        VideoFileInfo.onFinishListener {

    private static final String TAG = MoviePlayer.class.getSimpleName();

    private static boolean mIsActivityPauseState = false;
    public static boolean mIsLeaveByUser = false;

    private boolean mTutorialCheck = false;
    private int mOrientation = -1;
    private boolean mStopped;
    public static boolean isCheckedSKTCloudServiceFeature = false;
    private DisplayManager mExternalDisplayManager = null;
    private int mPreviousAppWidth = -1;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothA2dp mBluetoothA2dp;

    private VideoSmartFaceMgr mSmartPauseMgr;

    private String mHelpPrevType = null;

    /**
     * These views are static, so a reference set by one activity instance stays visible to the
     * next instance until something overwrites it.
     */
    public static VideoSurface sVideoSurfaceView = null;
    public static SubtitleView sSubtitleView = null;
    public static RelativeLayout mVideoSurfaceLayout = null;

    private Context mContext = null;

    private SubtitleSelectPopup mVideoSelectSubtitlePopup = null;
    private VideoInvalidSubtitlePopup mSubtitleInvalidPopup = null;
    private SubtitleSettingPopup mSubtitleSetting = null;
    private Menu mMenu = null;
    private SubMenu mSubShare = null;
    private SideSyncInfo mSideSyncInfo = null;

    public VideoBtnController mBtnController = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public MainVideoView mMainVideoView = null;
    public VideoTitleController mTitleController = null;

    public PlayerListView mPlayerListView = null;

    private VideoSKTCloudUtil mSKTCloudUtil = null;
    public VideoServiceUtil mServiceUtil = null;
    private IAsfUtil mAsfUtil = null;

    public SchemeType mSchemeType = null;

    private SubtitleUtil mSubtitleUtil = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged() : " + hasFocus);

        // The focus state is stored in VUtils before anything else, so checks made later in this
        // call see the new value.
        VUtils.getInstance().setMoviePlayerWindowFocus(hasFocus);

        if (!hasFocus) {
            // Focus loss pauses playback only while it is playing and the Knox lock-screen check
            // passes. Any other loss of focus leaves playback running.
            if (mServiceUtil != null && mServiceUtil.isPlaying()
                    && VUtils.getInstance().checkMoveToKnoxLockScreenOn(MoviePlayer.this)) {
                mServiceUtil.pause();
            }
        }

        if (hasFocus) {
            if (VUtils.getInstance().isTalkBackOn(mContext)) {
                // With TalkBack on, the same message is sent 200 ms late instead of at once.
                mHandler.sendEmptyMessageDelayed(203, 200);
            } else if (VUtils.getInstance().is2ndScreenMode() && VUtils.getInstance().isScaleWindow()) {
                mHandler.sendEmptyMessage(203);
            }
        } else { // focus losts
            if (VUtils.getInstance().isMultiWindow() && VUtils.getInstance().is2ndScreenMode()
                    && mSubviewBtnController != null) { // check 2nd screen
                // visible when the pop up closing
                if (!mSubviewBtnController.isShowingPopupMenu()) {
                    mHandler.sendEmptyMessage(216);
                }
            }

            // IllegalStateException from the gesture or popup calls is logged and swallowed, so
            // the surface relayout below still runs.
            try {
                if (mMainVideoView != null) {
                    mMainVideoView.finishUpVideoGesture();
                }

                if (mTitleController != null && mTitleController.mVolumeSeekBarPopup != null && mTitleController.mPopupVolBar != null) {
                    // The volume popup stays open while its seek bar holds focus itself.
                    if (!mTitleController.mVolumeSeekBarPopup.hasFocus()) {
                        mTitleController.mPopupVolBar.dismiss();
                    }
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "onWindowFocusChanged - IllegalStateException");
            }
        }

        // This runs on both gain and loss of focus.
        if (sVideoSurfaceView != null) {
            sVideoSurfaceView.requestLayout();
        }
    }

    private void removeAnimationEffects() {
        // Passing 0, 0 turns off the activity transition animation for this switch.
        overridePendingTransition(0, 0);
        VUtils.getInstance().setWindowFlag(getWindow(), 776, "SAMSUNG_FLAG_NO_RESIZE_ANIMATION_INCLUDE_CHILD");
    }

    public void setTutorialWidget(boolean check) {
        mTutorialCheck = check;
    }

    public boolean getTutorialWidget() {
        return mTutorialCheck;
    }

    /**
     * Runs at most once per process, because the flag is static. Feature.SKT_CLOUD ends up true
     * only when the agent package is installed.
     */
    public void checkSKTCloudServiceFeature() {
        if (!isCheckedSKTCloudServiceFeature) {
            PackageInfo pi = null;
            try {
                pi = getApplicationContext().getPackageManager().getPackageInfo("com.skp.tcloud.agent", 5);
            } catch (PackageManager.NameNotFoundException e) {
                LogS.i(TAG, "com.skp.tcloud.agent NotFound");
            }

            if (pi == null) {
                Feature.SKT_CLOUD = false;
            } else {
                Feature.SKT_CLOUD = true;
            }

            isCheckedSKTCloudServiceFeature = true;

            LogS.i(TAG,
                    "checkSKTCloudServiceFeature X. isCheckedSKTCloudServiceFeature : "
                            + isCheckedSKTCloudServiceFeature + ", Feature.SKT_CLOUD : "
                            + Feature.SKT_CLOUD);
        }
    }

    /**
     * Returns true whenever DLNA mode is on, even when mAsfUtil is null and no player change was
     * made.
     */
    private boolean checkExceptionalCaseDuringDlna() {
        boolean retValue = false;
        VUtils vUtil = VUtils.getInstance();
        if (vUtil.isDLNAmode()) {
            if (mAsfUtil != null) {
                mAsfUtil.changePlayer(0, 0, false);
                if (vUtil.isHdmiConnected(this)) {
                    mAsfUtil.notify(747, 750);
                }
            }
            retValue = true;
        }
        return retValue;
    }

    /**
     * MoviePlayerOnResume is cleared first. The position is saved and the player torn down only
     * while the surface exists.
     */
    public void StopMoviPlay4Presentation() {
        VideoServiceUtil.MoviePlayerOnResume = false;
        if (mSubtitleUtil != null) {
            mSubtitleUtil.stopSubtitle();
        }

        if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists() && mServiceUtil != null) {
            // The resume position is saved before reset() so it is captured while the player is
            // still loaded.
            mServiceUtil.saveResumePosition(true, false);
            mServiceUtil.reset();
            mServiceUtil.stopPlayingChecker();
            mServiceUtil.stopBufferingChecker();
        }
    }

    /**
     * Counterpart of StopMoviPlay4Presentation. MoviePlayerOnResume is set before startPlayback().
     */
    private void StartMoviPlay4Presentation() {
        mServiceUtil.setServiceContext();
        saveActivityPreferences();

        if (sVideoSurfaceView != null) {
            sVideoSurfaceView.requestLayout();
        }

        VideoServiceUtil.MoviePlayerOnResume = true;
        // The paused-by-user flag is cleared only for a player picked through change-player. The
        // selection flag is then consumed so this happens once.
        if (VUtils.getInstance().isSelectedbyChangePlayer()) {
            mServiceUtil.resetPausedByUserFlag();
            VUtils.getInstance().setSelectedbyChangePlayer(false);
        }

        mServiceUtil.startPlayback();
        mTitleController.updateChangePlayerButton();
        getActivityPreferences();
    }

    private void StartSecondaryDisplay(Boolean showPresentation) {
        LogS.d(TAG, "StartSecondaryDisplay");

        // A failed bind is only logged. The caller is not told.
        if (!mServiceUtil.bindToPresentationService(mPresentationServiceConnection, showPresentation)) {
            LogS.d(TAG, "PresentationService Connection fail!");
        }
    }

    public void StopSecondaryDisplay() {
        LogS.d(TAG, "StopSecondaryDisplay");
        if (mServiceUtil != null) {
            mServiceUtil.unbindFromPresentationService();
        }
    }

    /**
     * False without querying displays in symmetric mode or for a secure-lock gallery launch.
     * Otherwise true when at least one presentation-category display exists.
     */
    private boolean isExternalDisplay() {
        boolean retValue = false;

        if (isSymmetricMode() || VideoSchemeType.getInstance().isFromGallerySecureLock()) {
            return retValue;
        }

        Display mDisplayPresentation[] = mExternalDisplayManager
                .getDisplays("android.hardware.display.category.PRESENTATION");
        ArrayList<Display> mDisplays = new ArrayList<Display>();

        for (int i = 0; i < mDisplayPresentation.length; i++) {
            LogS.d(TAG, "isExternalDisplay [" + i + "] #" + mDisplayPresentation[i]);
            mDisplays.add(mDisplayPresentation[i]);
        }

        if (mDisplays.size() > 0) {
            retValue = true;
            Log.d(TAG, "isExternalDisplay : true");
        } else {
            Log.d(TAG, "isExternalDisplay : false");
        }

        return retValue;
    }

    /**
     * Takes the local video and subtitle views out of the main view and shows the TV-out view.
     * Under the L-screen concept the whole surface layout is removed instead of the bare surface.
     */
    public void EnablePresentationMode() {
        LogS.i(TAG, "EnablePresentationMode()");

        if (mMainVideoView != null) {
            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                mMainVideoView.removeView(mVideoSurfaceLayout);
            } else {
                if (sVideoSurfaceView != null) {
                    mMainVideoView.removeView(sVideoSurfaceView);
                }
            }
            mMainVideoView.removeView(sSubtitleView);
            mMainVideoView.showTVOutView();
        }
    }

    public void DisablePresentationMode() {
        LogS.i(TAG, "DisablePresentationMode()");

        // The fit-to-screen button is reset on the subview controller in second-screen mode, and
        // on the main controller otherwise.
        boolean bExist = VUtils.getInstance().is2ndScreenMode();
        if (bExist && mSubviewBtnController != null) {
            mSubviewBtnController.changeFitToSrcBtn(true);
        } else {
            if (mBtnController != null) {
                mBtnController.changeFitToSrcBtn(true);
            }
        }

        if (mMainVideoView != null) {
            mMainVideoView.DismissVideoVisualSeek();

            if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                // Views are re-added only when the main view is not already their parent. addView
                // on a view that already has a parent throws IllegalStateException.
                if (mVideoSurfaceLayout != null && (mVideoSurfaceLayout.getParent() != mMainVideoView)) {
                    mMainVideoView.addView(mVideoSurfaceLayout);
                }
            } else {
                if (sVideoSurfaceView != null && (sVideoSurfaceView.getParent() != mMainVideoView)) {
                    mMainVideoView.addView(sVideoSurfaceView);
                }
            }
            if (sSubtitleView != null && (sSubtitleView.getParent() != mMainVideoView)) {
                mMainVideoView.addView(sSubtitleView);
            }
            // addView appends at the end, so the order is restored after all views are re-added.
            mMainVideoView.reorderViews();
            hideTVOutView();
        }
    }

    private boolean isSymmetricMode() {
        boolean bSymmetricMode = false;
        if (mSideSyncInfo.isSymmetricModeRunning()) {
            LogS.d(TAG, "SideSync SymmetricMode is Running");
            bSymmetricMode = true;
        }

        return bSymmetricMode;
    }

    private boolean isSourceRunning() {
        boolean bSource = false;
        if (mSideSyncInfo.isSourceRunning()) {
            LogS.d(TAG, "SideSync Source is Running");
            bSource = true;
        }

        return bSource;
    }

    private void sendSideSyncDisableVideoBroadcast() {
        LogS.d(TAG, "sendSideSyncDisableVideoBroadcast");
        Intent i = new Intent("com.sec.android.sidesync.common.DISABLE_PLAY_VIDEO");
        sendBroadcast(i);
    }

    private boolean isPresentationServiceRunning() {
        boolean ret = false;
        ret = VUtils.getInstance().isPresentationServiceRunning(mContext);
        return ret;
    }

    public int getPreviousAppWidth() {
        return mPreviousAppWidth;
    }

    private void changeLockStatus(boolean b) {
        if (mMainVideoView != null) {
            mMainVideoView.changeLockStatus(b);
        }
    }

    private void saveSubtitleSyncTime(int mode) {
        LogS.d(TAG, "saveSubtitleSyncTime() : " + mode);

        if (mVideoSelectSubtitlePopup != null) {
            mVideoSelectSubtitlePopup.dismiss();
        }

        if (mSubtitleSetting != null && mSubtitleSetting.isShowingSyncPopup()) {
            mSubtitleSetting.dismissSyncPopup();
        }

        if (mSubtitleSetting != null && mSubtitleSetting.isShowing()) {
            mSubtitleSetting.dismiss();
            mSubtitleSetting = null;
        }

        // Cancel
        if (mode == 0) {
            if (mSubtitleUtil != null) {
                mSubtitleUtil.setSyncTime(0);
            }
        }
    }

    public void blockSmartPause() {
        mSmartPauseMgr.blockSmartPause();
    }

    private boolean isBlockMotionPeek() {
        // Motion peek is never blocked without a scheme type or when launched from its help
        // screen. Otherwise any single listed condition blocks it.
        if (mSchemeType == null || mSchemeType.isFromHelpMotionPeek()) {
            return false;
        }

        boolean block = mSchemeType.isPreviewMode()
                || mSchemeType.isAllShareList()
                || mSchemeType.isFileUSB()
                || VideoFileInfo.getInstance(mContext).getVideoDbId() < 1
                || VideoFileInfo.getInstance(mContext).isCloudFile()
                || (Feature.SKT_CLOUD && mSKTCloudUtil != null && mServiceUtil != null && mSKTCloudUtil
                        .isCloudContent(VideoFileInfo.getInstance(mContext).getVideoUri()))
                || !HandleVWLib.Global_getSupportVW()
                || (mContext != null && mContext.getPackageName().contains("sec_container_"))
                || VUtils.getInstance().isMultiWindow()
                || VideoFileInfo.getInstance(mContext).isDRMFile()
                || (mServiceUtil != null && mServiceUtil.isKDrmPlayingNow())
                || VUtils.getInstance().isDLNAmode();

        return block;
    }

    public static boolean isActivityPauseState() {
        return mIsActivityPauseState;
    }

    @Override
    public void onUserLeaveHint() {
        Log.d(TAG, "LeaveByUser");
        // Set only when the hint arrives before onStop. The flag is static, so it is shared across
        // instances.
        if (mStopped) {
            mIsLeaveByUser = false;
        } else {
            mIsLeaveByUser = true;
        }
    }

    public boolean isVideoExtensionState() {
        // Video extension means the user left the activity while the presentation service is still
        // running.
        return (mIsLeaveByUser && isPresentationServiceRunning());
    }

    public void setHelpHoverType(String type) {
        // Null is ignored, so the previous type is kept.
        if (type != null) {
            mHelpPrevType = type;
        }
    };

    public String isHelpHoverType() {
        return mHelpPrevType;
    };

    public void setSubtitleSetting(SubtitleSettingPopup dialog) {
        mSubtitleSetting = dialog;
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish E");
        // Any pending message of this kind is removed first, so repeated finishes leave only one
        // in the queue.
        mHandler.removeMessages(202);
        mHandler.sendMessage(mHandler.obtainMessage(202));
    }

    public void showPlayerList(boolean bAnimation) {
        // mPlayerListView must already be set. It is not checked for null here.
        mPlayerListView.showList(VUtils.isLandscape(mContext), bAnimation);
    }

    public void hidePlayerList(boolean bAnimation) {
        mPlayerListView.hideList(VUtils.isLandscape(mContext), bAnimation);
    }

    public boolean isPlayerListShowing() {
        boolean isShowing = false;
        if (mPlayerListView != null) {
            isShowing = mPlayerListView.isShowing();
        } else {
            Log.d(TAG, "isPlayerListShowing. mPlayerListView is null");
        }
        return isShowing;
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false means the search UI is never started from this activity.
        return false;
    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        // Resources are released only at TRIM_MEMORY_BACKGROUND or higher. Lower levels release
        // nothing.
        if (level >= TRIM_MEMORY_BACKGROUND) {
            if (mMenu != null && mMenu.hasVisibleItems()) {
                mMenu.close();
            }

            if (mSubShare != null && mSubShare.hasVisibleItems()) {
                mSubShare.close();
            }

            if (mBluetoothA2dp != null) {
                if (mBluetoothAdapter != null) {
                    // Profile 2 is BluetoothProfile.A2DP.
                    mBluetoothAdapter.closeProfileProxy(2, mBluetoothA2dp);
                }
                // The reference is cleared even when there is no adapter, so the proxy is never
                // closed twice.
                mBluetoothA2dp = null;
            }

            if (mVideoSelectSubtitlePopup != null) {
                mVideoSelectSubtitlePopup.dismiss();
                mVideoSelectSubtitlePopup = null;
            }

            if (mSubtitleInvalidPopup != null) {
                mSubtitleInvalidPopup.dismiss();
                mSubtitleInvalidPopup = null;
            }

            if (mSubtitleSetting != null) {
                mSubtitleSetting.dismiss();
                mSubtitleSetting = null;
            }

        }
    }

    private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            LogS.d(TAG, "onMenuVisibilityChanged - " + isVisible);

            if (mMainVideoView != null) {
                if (isVisible) {
                    // While the action bar menu is open, the controller stays up for 3,600,000 ms,
                    // one hour. When the menu closes it falls back to the default timeout.
                    mMainVideoView.showController(3600000);
                } else {
                    mMainVideoView.showController();
                }
            }
        }
    }

    /**
     * Puts the local video and subtitle views back under the main view. Under the L-screen concept
     * the layout is re-added only when the surface view is also detached. IllegalStateException is
     * printed and swallowed.
     */
    private void setStaticView() {
        try {
            hideTVOutView();
            if (mMainVideoView != null) {
                mMainVideoView.hideTVOutView();
                if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
                    if (sVideoSurfaceView != null && (sVideoSurfaceView.getParent() != mMainVideoView)) {
                        if (mVideoSurfaceLayout != null
                                && (mVideoSurfaceLayout.getParent() != mMainVideoView)) {
                            mMainVideoView.addView(mVideoSurfaceLayout);
                        }
                    }
                } else {
                    if (sVideoSurfaceView != null && (sVideoSurfaceView.getParent() != mMainVideoView)) {
                        mMainVideoView.addView(sVideoSurfaceView);
                    }
                }
                if (sSubtitleView != null && (sSubtitleView.getParent() != mMainVideoView)) {
                    mMainVideoView.addView(sSubtitleView);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isStateViewVisible() {
        return (mMainVideoView != null && mMainVideoView.isStateViewVisible());
    }

    public int getOrientation() {
        return mOrientation;
    }

    public enum ePlayerStateType {
        PLAY,
        PAUSE
    }

}
