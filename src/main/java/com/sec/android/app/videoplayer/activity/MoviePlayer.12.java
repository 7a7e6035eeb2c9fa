package com.sec.android.app.videoplayer.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.PowerManager;
import android.os.UserHandle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import com.samsung.android.sdk.cover.ScoverManager;
import com.sec.android.app.videoplayer.appwidget.VideoWidget;
import com.sec.android.app.videoplayer.appwidget.VideoWidgetMagazine;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.manager.VideoSmartFaceMgr;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.data.SideSyncInfo;
import com.sec.android.app.videoplayer.db.VideoDB;
import com.sec.android.app.videoplayer.playerlist.PlayerListView;
import com.sec.android.app.videoplayer.popup.VideoProgressPreviewPopup;
import com.sec.android.app.videoplayer.service.MoviePlaybackService;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.subtitle.SubtitleView;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoBrightnessUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.ViewUnbindUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.util.wfd.IWfdUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoAdditionalView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.VideoStateView;
import com.sec.android.app.videoplayer.view.VideoSurface;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;

/**
 * Playback activity. The surface holder, surface view and subtitle view are static, so they
 * outlive a single instance of this activity until releaseMainView() clears them.
 */
public class MoviePlayer extends Activity implements
		VideoServiceUtil.OnNotificationListener, VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {
	private static final String TAG = MoviePlayer.class.getSimpleName();

	/**
	 * Captured in onPause() while a presentation is running, and put back onto the surface view in
	 * onDestroy() so the resume position can still be saved there.
	 */
	private static SurfaceHolder sSurfaceHolder = null;
	public static VideoSurface sVideoSurfaceView = null;
	public static SubtitleView sSubtitleView = null;
	/**
	 * Static and set only in onPause() here. onDestroy() reads it to decide whether to stop the
	 * presentation and whether to release the views.
	 */
	private static boolean mIsActivityPauseState = false;
	public static boolean mIsLeaveByUser = false;

	private Context mContext = null;
	private Menu mMenu = null;
	private VideoDB mVideoDB = null;
	private SideSyncInfo mSideSyncInfo = null;

	private RelativeLayout mRootLayout = null;
	public VideoBtnController mBtnController = null;
	public VideoSubviewBtnController mSubviewBtnController = null;
	public MainVideoView mMainVideoView = null;
	public VideoTitleController mTitleController = null;
	public VideoStateView mVideoStateView = null;
	public VideoLockCtrl mLockCtrlView = null;
	public PlayerListView mPlayerListView = null;
	public VideoAdditionalView mVideoAdditionalView = null;

	private VideoDRMUtil mDrmUtil = null;
	public VideoServiceUtil mServiceUtil = null;
	private IAsfUtil mAsfUtil = null;
	private IWfdUtil mWfdUtil = null;

	public SchemeType mSchemeType = null;
	private DisplayManager mExternalDisplayManager = null;
	private VideoSmartFaceMgr mSmartPauseMgr;
	private ScoverManager mCoverManager = null;

	private boolean mIsPrecessingSideMirroring = false;

	/**
	 * -1 means no previous app size is known. In multi-window, onPause() resets both values so the
	 * next layout counts as a size change.
	 */
	private int mPreviousAppWidth = -1;
	private int mPreviousAppHeight = -1;

	private ViewTreeObserver mVto;

	private boolean mVideoActivityCreated = false;
	private boolean mVideoActivityOnResume;
	private boolean mExitByAppinApp = false;
	private boolean mSecureMode = false;
	private boolean mEmergencyStateEnabled = false;
	private boolean mStopped;

	public OrientationEventListener mOrientationEventListener = null;
	private boolean bNotAllowedScreenMirroringPopup = false;
	private boolean bScoverclosedWhenOnResume = false;

	/**
	 * After this call only one of mBtnController and mSubviewBtnController is non-null. The
	 * subview controller is used in 2nd-screen mode when disconnected, and the full button
	 * controller otherwise.
	 */
	public void changeSubviewBtnControllerForTvOutView(boolean isConnected) {
		LogS.e(TAG, "changeSubviewBtnControllerForTvOutView() - isConnected : " + isConnected);

		if (VUtils.getInstance().is2ndScreenMode() && !isConnected) {
			if (mBtnController != null) {
				mBtnController.hide(true);
				mBtnController.removeAllViewsInLayout();
			}
			mBtnController = null;

			// An existing subview controller is kept only when the main view was left by the back
			// key. Otherwise a new one is built.
			if (mSubviewBtnController == null || !mMainVideoView.isExitByBackKey()) {
				mSubviewBtnController = new VideoSubviewBtnController(this);
			}

			if (mMainVideoView != null) {
				mMainVideoView.setVideoController(mSubviewBtnController, mTitleController);

				// The additional view is attached only if the main view has none yet, so repeated
				// calls never add it twice.
				if (mMainVideoView.getAdditionalViewInstance() == null && mVideoAdditionalView != null) {
					mVideoAdditionalView.addViewTo(mMainVideoView);
					mMainVideoView.setAdditionalViewToChildView(mVideoAdditionalView);
				}
				mMainVideoView.setRootViewReference(mRootLayout);
			}
		} else {
			if (mSubviewBtnController != null) {
				mSubviewBtnController.hide(true);
				mSubviewBtnController.removeAllViewsInLayout();
			}

			if (mVideoAdditionalView != null) {
				mVideoAdditionalView.hide();
			}

			mSubviewBtnController = null;
			mBtnController = new VideoBtnController(this);

			if (mMainVideoView != null) {
				mMainVideoView.setVideoController(mBtnController, mTitleController);
				mMainVideoView.setRootViewReference(mRootLayout);
			}
		}
	}

	/**
	 * Sent to all users and carries the sender's user id, so receivers under every user can tell
	 * which user's video app took presentation focus.
	 */
	private void stopOtherPresentationServices() {
		Intent intent = new Intent("com.sec.android.app.PRESENTATION_FOCUS_CHANGED");
		intent.putExtra("app_name", "video");
		intent.putExtra("user_id", UserHandle.myUserId());
		mContext.sendBroadcastAsUser(intent, UserHandle.ALL);
	}

	/**
	 * [Life cycle method] onPause
	 */
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause() - start");
		super.onPause();

		// onDestroy() sets mServiceUtil to null, so it is fetched again before the calls below.
		if (mServiceUtil == null) {
			mServiceUtil = VideoServiceUtil.getInstance();
		}

		unregisterMobileToTvReceiver();

		mIsActivityPauseState = true;
		mIsPrecessingSideMirroring = false;
		bScoverclosedWhenOnResume = false;

		MoviePlaybackService.mCompletedListenrCall = false;
		VUtils.getInstance().dropLCDfps(false);

		if (mTitleController != null ) {
			if (VideoSchemeType.getInstance().isFromGallerySecureLock()){
				mTitleController.dismissDeletePopup();
			}
		}

		// release long seek mode
		if (mServiceUtil.isLongSeekMode()) {
			mServiceUtil.controlRequest(10);
		}

		// While a presentation keeps running and the activity is not finishing, the cover listener
		// stays registered so cover events are still handled in the background.
		if (isFinishing() || !isPresentationServiceRunning()) {
			mCoverManager.unregisterListener(mCoverStateListener);
		}

		if (VUtils.getInstance().is2ndScreenMode() && !VUtils.isAutoRotation(mContext)) {
			LogS.i(TAG, "onPause() autoRotation is off - disable mOrientationEventListener");
			mOrientationEventListener.disable();
		}

		mSmartPauseMgr.stopSmartPause();

		if (mMenu != null && mMenu.hasVisibleItems()) {
			mMenu.close();
		}
		if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
			hidePlayerList(false);
			mPlayerListView.releasePlayerList();
		}

		// hide controller
		if (mMainVideoView != null && mMainVideoView.isControlsShowing()) {
			mMainVideoView.setInvisibleControllers();
			if (mSchemeType.isFromHelpProgressBarPreview()) {
				mMainVideoView.forceHideController();
			}
		}

		if (mTitleController != null) {
			mTitleController.checkShowingAndDismissPopupVolBar();
		}

		// Drops every pending message and callback so none of them runs against a paused activity.
		mHandler.removeCallbacksAndMessages(null);

		// release the system keys requested while playing
		VUtils.getInstance().requestSystemKeyEvent(mContext, 26, false);

		VUtils.getInstance().requestSystemKeyEvent(mContext, 187, false);

		VUtils.getInstance().requestSystemKeyEvent(mContext, 1001, false);

		if (mMainVideoView != null) {
			mMainVideoView.statusBarSetting(false);
		}

		// With a presentation running, playback goes on on the other display, so the checkers and
		// service handler messages are left alone.
		if (!isPresentationServiceRunning()) {
			if (mSchemeType.isVideoList()) {
				updateLastPlayedItem();
			}

			mServiceUtil.stopPlayingChecker();
			mServiceUtil.stopBufferingChecker();
			mServiceUtil.removeHandlerMessage();
		}

		// for widget
		if (!isPresentationServiceRunning()) {
			updateVideoWidget();
		} else {
			if (!bNotAllowedScreenMirroringPopup) {
				updateVideoWidget();
			}
		}

		if (mSideSyncInfo.isSourceRunning()) {
			updateLastPlayedItem();
		}

		mVideoActivityOnResume = false;
		VideoServiceUtil.MoviePlayerOnResume = false;

		if (Feature.SUPPORT_AIR_DUAL_VIEW && VideoProgressPreviewPopup.getInstance() != null) {
			VideoProgressPreviewPopup.getInstance().removeDelayedMessage();
		}

		if (Feature.ALLSHARE_FRAMEWORK && VUtils.getInstance().isDLNAmode()) {
			mAsfUtil.setPowerWakeLock(false);
		}

		// This takes one of three paths: presentation running, DLNA while not finishing, or local
		// playback, which releases the player.
		if (isPresentationServiceRunning()) {
			if (!bNotAllowedScreenMirroringPopup) {
				mServiceUtil.showNotification();
			} else {
				bNotAllowedScreenMirroringPopup = false;
			}

			if (sVideoSurfaceView != null) {
				sSurfaceHolder = sVideoSurfaceView.getSurfaceHolder();
			}

			// The presentation is stopped only when the user left and the player is in state 1.
			// Both resume positions are saved before stop().
			if (mServiceUtil.getPlayerState() == 1 && mIsLeaveByUser) {
				mServiceUtil.saveResumePosition(true, false);
				mServiceUtil.saveCurrentResumePosition();

				mServiceUtil.stop();
				mServiceUtil.DismissPresentation();
			}
		} else if (VUtils.getInstance().isDLNAmode() && !isFinishing()) {
			mServiceUtil.showNotification();
		} else {
			// With no surface, or when launched from the secure-lock gallery, the app exits and
			// every later step of onPause() is skipped.
			if (sVideoSurfaceView == null || VideoSchemeType.getInstance().isFromGallerySecureLock()) {
				Log.e(TAG, "onPause() - does not load VideoSurface");
				exitApp();
				return;
			}

			if (!isPresentationServiceRunning() && mMainVideoView != null) {
				mMainVideoView.onPause();
			}

			if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists()) {
				if (mServiceUtil != null) {
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

					// The second flag is false only for state 1 with the screen interactive. A
					// pause caused by the screen turning off saves with true.
					if (mServiceUtil.getPlayerState() == 1 && pm.isInteractive()) {
						mServiceUtil.saveResumePosition(true, false);
					} else {
						mServiceUtil.saveResumePosition(true, true);
					}
					// The resume position is saved before reset(), never after.
					mServiceUtil.reset();
				}
			}
		}

		if (mMainVideoView != null && sSubtitleView != null) {
			mMainVideoView.removeView(sSubtitleView);
		}
		if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists()) {
			sVideoSurfaceView.requestLayout();
		}

		if (!mExitByAppinApp) {
			saveSubtitleSyncTime(1);
		}

		if (!isPresentationServiceRunning()) {
			VideoAudioUtil.getInstance().unregisterRemoteControlReceiver();
		}

		// The synthetic ACTION_UP at (0,0) ends any touch gesture still in progress, so no view
		// stays pressed or mid-drag after the pause.
		dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0));
		dismissDialogPopup();

		saveActivityPreferences();
		VideoBrightnessUtil.resetWindowBrightness(getWindow());

		unregisterContentObserver();
		if (Feature.CHANGE_PLAYER_SUPPORT_WFD){
			mWfdUtil.notifyChanged(801, 0);
		}
		// When finishing, the notification, the create/destroy receivers and other resources are
		// released here rather than left for onDestroy().
		if (isFinishing()) {
			if (mServiceUtil != null) {
				mServiceUtil.hideNotification(false);
			}

			unregisterOnCreateOnDestroyCycleReciver();
			release();

			VUtils.getInstance().changeWindowBackgroundColor(getWindow(), VUtils.Color.BLACK);
			if (mServiceUtil != null) {
				mServiceUtil.resetCurrentResumePosition();
			}
		}

		mSecureMode = false;
		mHandler.removeMessages(201);
		removeAnimationEffects();

		if (mMainVideoView != null) {
			mMainVideoView.hideTagBuddy(false);
		}

		if (Feature.MULTIWINDOW && VUtils.getInstance().isMultiWindow()) {
			mPreviousAppWidth = -1;
			mPreviousAppHeight = -1;
		}

		if (mSchemeType != null && mSchemeType.isSLink()) {
			// SLink is told whether this pause also stops or finishes the activity.
			SLink.getInstance().onPause(mStopped || isFinishing());
		}
		Log.d(TAG, "onPause() - end");
	}

	private void updateVideoWidget() {
		// No widget broadcasts are sent in emergency state or when the source is not the video
		// list.
		if (!mEmergencyStateEnabled && (mSchemeType != null && mSchemeType.isVideoList())) {
			Intent intent = new Intent(this, VideoWidget.class);
			intent.setAction("videowidget.update");
			sendBroadcast(intent);

			if (Feature.ENABLE_MAGAZINE_HOME) {
				intent = new Intent(this, VideoWidgetMagazine.class);
				intent.setAction("videowidget.update");
				sendBroadcast(intent);

				intent = new Intent();
				intent.setClassName("com.samsung.everglades.video", "com.samsung.everglades.video.myvideo.list.FavoriteIconWidget");
				intent.setAction("videowidget.update");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * [Life cycle method] onDestroy
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy() - start");

		unregisterOnCreateOnDestroyCycleReciver();

		if (!VUtils.getInstance().isMiniModeServiceRunning(this)) {
			VideoAudioUtil.getInstance().unregisterRemoteControlReceiver();
			if (mVideoDB != null) {
				mVideoDB.resetAllsharePlaying();
			}
		}

		if (mSchemeType != null && mSchemeType.isSLink()) {
			SLink.getInstance().unBindSAService();
		}

		// for lock state setting
		if (VideoLockCtrl.getLockState()) {
			changeLockStatus(false);
		}

		// stop the presentation only when the activity has been paused
		if (isPresentationServiceRunning() && mIsActivityPauseState) {
			LogS.d(TAG, "onDestroy() :: stop presentation");
			if (mServiceUtil != null) {
				mServiceUtil.removeHandlerMessage();
			}

			// This early return has to call super.onDestroy() itself. Android throws if an
			// activity's onDestroy() does not reach super.
			if (sVideoSurfaceView == null) {
				Log.e(TAG, "onPause() - does not load VideoSurface");
				exitApp();
				super.onDestroy();
				return;
			}

			if (sVideoSurfaceView != null) {
				// The holder saved in onPause() is put back and the surface is marked as existing,
				// so the check below passes and the resume position is saved.
				sVideoSurfaceView.segSurfaceExists(true);
				sVideoSurfaceView.setSurfaceHolder(sSurfaceHolder);
			}

			if (sVideoSurfaceView != null && sVideoSurfaceView.getSurfaceExists() && mServiceUtil != null) {
				mServiceUtil.saveResumePosition(true, true);
				mServiceUtil.reset();
			}

			if (mSchemeType != null && mSchemeType.isVideoList()) {
				updateLastPlayedItem();
			}
			StopMoviPlay4Presentation();
			StopSecondaryDisplay();
		}

		if (mServiceUtil != null) {
			mServiceUtil.hideNotification(false);
		}

		mPresentationHandler.removeCallbacksAndMessages(null);

		if (mSideSyncInfo != null && mSideSyncInfo.isSourceRunning()) {
			updateLastPlayedItem();
		}

		// The receiver may already be unregistered. unregisterReceiver() then throws
		// IllegalArgumentException, which is only logged.
		try {
			if (mStatusReceiver != null) {
				unregisterReceiver(mStatusReceiver);
			}
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "onDestroy : mStatusReceiver already unregistered");
		}

		mStopped = true;
		mVideoActivityOnResume = false;
		mIsLeaveByUser = false;

		// for DRM
		if (mDrmUtil != null) {
			mDrmUtil.removeDrmMgrClient();
		}

		if (mMainVideoView != null) {
			mMainVideoView.statusBarSetting(false);
		}

		removeAllPopup();

		if (Feature.MULTIWINDOW) {
			if (mVto != null && mVto.isAlive()) {
				mVto.removeOnGlobalLayoutListener(mGolbalLayoutListener);
			}
		}

		unregisterLocalReceiver();

		unregisterPackageReceiver();

		if (VUtils.getInstance().is2ndScreenMode()) {
			mOrientationEventListener = null;
		}

		// for external display
		if (mExternalDisplayManager != null) {
			mExternalDisplayManager.unregisterDisplayListener(mDisplayListener);
		}
		registerBroadcastRecieverExt(false);
		if (mCoverManager != null && mCoverStateListener != null) {
			mCoverManager.unregisterListener(mCoverStateListener);
		}
		mCoverManager = null;

		mVideoActivityCreated = false;
		// From here on mServiceUtil is null. onPause() fetches it again if it runs later.
		mServiceUtil = null;

		if (mMainVideoView != null) {
			mMainVideoView.hideTagBuddy(false);
		}

		SubtitleUtil.getInstance().unRegisterObserver();

		// Views are released only if the activity was paused at least once. The flag is static, so
		// a pause of an earlier instance also counts.
		if (mIsActivityPauseState) {
			releaseMainView();
		}

		if (Feature.SUPPORT_L_SCREEN_CONCEPT) {
			if(mPlayerListView != null){
				mPlayerListView.releaseListView();
				mPlayerListView = null;
			}
		}

		if (VideoSchemeType.getInstance().isFromGallerySecureLock()){
			VUtils.getInstance().killApp();
		}
		// super.onDestroy() runs last so that all cleanup above happens first.
		super.onDestroy();
		Log.d(TAG, "onDestroy() - end");
	}

	/**
	 * Releases each view and nulls its field, including the static surface and subtitle views. A
	 * later instance must create them again.
	 */
	private void releaseMainView (){
		if (mMainVideoView != null){
			mMainVideoView.removeAllInController();
			mMainVideoView.removeAllViews();
			mMainVideoView.releaseView();
			mMainVideoView = null;
		}
		if (mVideoStateView != null){
			mVideoStateView.releaseView();
			mVideoStateView = null;
		}

		if (mLockCtrlView != null) {
			mLockCtrlView.releaseView();
			mLockCtrlView = null;
		}

		if (mTitleController != null){
			mTitleController.releaseView();
			mTitleController = null;
		}

		if (mBtnController != null) {
			mBtnController.releaseView();
			mBtnController = null;
		}

		if (mRootLayout != null) {
			// The root layout is unbound after its child views and controllers have been released.
			ViewUnbindUtil.unbindReferences(mRootLayout);
			mRootLayout = null;
		}

		// Cleared again because messages posted after onPause() could otherwise reach views that
		// were just released.
		mHandler.removeCallbacksAndMessages(null);

		if (sVideoSurfaceView != null) {
			sVideoSurfaceView = null;
		}

		if (sSubtitleView != null) {
			sSubtitleView.releaseView();
			sSubtitleView = null;
		}

		// It needs to do garbage collection.
		System.gc();

		LogS.d(TAG,"releaseMainView() finished");
	}


}
