package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.cmd.MenuExecutor;
import com.sec.android.app.videoplayer.cmd.PackageChecker;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.popup.DeletePopup;
import com.sec.android.app.videoplayer.popup.EditGuidePopup;
import com.sec.android.app.videoplayer.popup.VideoBackDRMWarningPopup;
import com.sec.android.app.videoplayer.popup.VideoDetailsPopup;
import com.sec.android.app.videoplayer.popup.VideoInvalidSubtitlePopup;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.slink.SLink;
import com.sec.android.app.videoplayer.subtitle.SubtitleSelectPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleUtil;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.MenuHelper;
import com.sec.android.app.videoplayer.util.VideoAudioUtil;
import com.sec.android.app.videoplayer.util.VideoDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.IAsfUtil;
import com.sec.android.app.videoplayer.view.MainVideoView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoTitleController;
import java.util.ArrayList;

/**
 * Player activity that prepares the options menu, dispatches its items and owns the related
 * dialogs.
 */
public class MoviePlayer extends Activity implements VideoServiceUtil.OnNotificationListener,
        VideoServiceUtil.OnSvcNotificationListener, VideoFileInfo.onFinishListener {

    private Context mContext = null;

    private static final String TAG = MoviePlayer.class.getSimpleName();

    /**
     * Rebuilt by every getMenuArray call; holds item ids in dialog row order.
     */
    private ArrayList<Integer> mList; // item ids shown in the edit dialog

    private AlertDialog mEditPopup = null;
    private AlertDialog mHEVCPopup = null;
    private AlertDialog mEditSubMenuPopup = null;

    public VideoTitleController mTitleController = null;
    public VideoBtnController mBtnController = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public MainVideoView mMainVideoView = null;
    private VideoSettingsPopup mSettingsPopup = null;
    private VideoDetailsPopup mVideoDetailsPopup = null;
    private DeletePopup mDeletePopup = null;
    private SubtitleSelectPopup mVideoSelectSubtitlePopup = null;
    private VideoInvalidSubtitlePopup mSubtitleInvalidPopup = null;
    private VideoBackDRMWarningPopup mVideoBackDRMWarningPopup = null;
    private SubtitleUtil mSubtitleUtil = null;
    /**
     * True after "listen via device", false after a Bluetooth choice that was not skipped for a
     * wired headset.
     */
    private boolean isTransferToDeviceSelected = false;
    private SubtitleSettingPopup mSubtitleSetting = null;

    private VideoDRMUtil mDrmUtil = null;
    public VideoServiceUtil mServiceUtil = null;

    private IAsfUtil mAsfUtil = null;
    public SchemeType mSchemeType = null;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LogS.d(TAG, "onPrepareOptionsMenu E");
        // Returning false keeps the menu from showing while locked, opened from help or a
        // secure-lock gallery, or in easy mode.
        if (menu == null || VideoLockCtrl.getLockState() || (mSchemeType != null && (mSchemeType.isFromHelp()|| mSchemeType.isFromGallerySecureLock())) || VUtils.isEasyMode(mContext)) {
            LogS.d(TAG, "onPrepareOptionsMenu. menu is null or Lock State or from help screen");
            return false;
        }

        // Without a hardware menu key, an open title or subview popup menu would outlive the
        // controller, so it is shown again with a long timeout of 3600000.
        if (mMainVideoView != null && VUtils.getInstance().hasHwMenukey() == false) {
            if ((mTitleController != null && mTitleController.isShowingPopupMenu())
                    || (VUtils.getInstance().is2ndScreenMode() && mSubviewBtnController != null && mSubviewBtnController
                            .isShowingPopupMenu())) {
                mMainVideoView.showController(3600000);
            }
        }

        // Pending controller messages and any hold-to-seek are reset before the menu opens.
        if (null != mBtnController) {
            mBtnController.removeHandler();
            mBtnController.resetHoldLongSeek();
        }
        if (null != mSubviewBtnController) {
            mSubviewBtnController.removeHandler();
            mSubviewBtnController.resetHoldLongSeek();
        }
        // The settings popup is created once; setAllVisible runs only on that first creation.
        if (mSettingsPopup == null) {
            initSettingsPopup();
            mSettingsPopup.setAllVisible();
        }

        MenuHelper menuHelper = MenuHelper.getInstance();
        SchemeType schemeType = VideoSchemeType.getInstance();
        VUtils vUtil = VUtils.getInstance();

        MenuHelper.Config currentMode = MenuHelper.Config.NORMAL;
        // Guided tour, emergency, DLNA and Knox modes switch MenuHelper to its EXCEPTIONAL item
        // set.
        if (schemeType.isFromGuidedTour() || vUtil.isEmergencymode(this)
                || vUtil.isDLNAmode() || vUtil.isKnoxMode(mContext)) {
            currentMode = MenuHelper.Config.EXCEPTIONAL;
        }
        menuHelper.setMode(currentMode);
        menuHelper.updateMenus(menu);

        // In NORMAL mode the settings popup is always rechecked. In EXCEPTIONAL mode it is
        // rechecked only if updateMenus left the settings item visible. The item is hidden when
        // the popup reports nothing to show.
        if(currentMode == MenuHelper.Config.NORMAL || menuHelper.getMenuItemVisibility(menu, R.id.menu_settings)){
            if(mSettingsPopup.updateSettingPopup() == false){
                menuHelper.setMenuItemVisibility(menu, R.id.menu_settings, false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass is called first and its result ignored; nothing runs once the activity is
        // destroyed.
        super.onOptionsItemSelected(item);

        if(isDestroyed() == true) {
            return false;
        }

        SchemeType schemeType = VideoSchemeType.getInstance();
        MenuExecutor menuExecutor = MenuExecutor.getInstance();

        switch (item.getItemId()) {
            case R.id.menu_delete:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                if (mDeletePopup == null) {
                    mDeletePopup = new DeletePopup(this);
                }
                mDeletePopup.showPopup();
                break;
            case R.id.menu_sendto_another:
                if (schemeType.isSLink() == true) {
                    SLink.getInstance().sendToOtherDevices(this);
                } else {
                    SLink.getInstance().sendToOtherDevicesLocalContents(this, VideoFileInfo.getInstance(mContext).getVideoDbId());
                }
                break;
            case R.id.submenu_trim:
            case R.id.menu_trim:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // Executor codes here must match those used in performAction for the same items.
                menuExecutor.execute(0, mContext);
                break;
            case R.id.menu_videomaker:
            case R.id.submenu_videomaker:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // A slow or fast motion file goes to the slow-motion editor when installed;
                // otherwise the video editor, else the download guide.
                if (VideoFileInfo.getInstance(this).isSlowFastMotionFile() && PackageChecker.isAvailable(PackageChecker.SLOW_MOTION)) {
                    menuExecutor.execute(5, mContext);
                } else if (PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR)) {
                    menuExecutor.execute(1, mContext);
                } else {
                    // Each call builds a new guide popup and replaces the reference in mEditPopup.
                    mEditPopup = new EditGuidePopup(this).create();
                    mEditPopup.show();
                }
                break;
            case R.id.menu_edit:
                Log.d(TAG, "onOptionsItemSelected. menu_edit");
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                if (VideoFileInfo.getInstance(this).isSlowFastMotionFile() && PackageChecker.isAvailable(PackageChecker.SLOW_MOTION)) {
                    menuExecutor.execute(5, mContext);
                } else {
                    createMenuEditDialog(item.getSubMenu());
                }
                break;
            case R.id.submenu_sstudio:
            case R.id.menu_sstudio:
                if(mMainVideoView != null) {
                    mMainVideoView.forceHideController();
                }
                menuExecutor.execute(2, mContext);
                break;
            case R.id.menu_download:
                // Assumes mAsfUtil was set when the download item is offered.
                mAsfUtil.download(VideoFileInfo.getInstance(mContext).getVideoUri());
                break;
            case R.id.menu_share:
                if (schemeType.isSLink() == true) {
                    SLink.getInstance().downloadCurrentFile(this, getString(R.string.menu_ShareVia), getString(R.string.proceed_with_sharing_after));
                } else {
                    VUtils.getInstance().openShareVia(mContext);
                }
                break;
            case R.id.menu_chapterview:
                VUtils.getInstance().insertLog("com.sec.android.app.videoplayer", "CPRV");
                if (mMainVideoView != null && mMainVideoView.isControlsShowing()) {
                    mMainVideoView.showController(3600000);
                }
                callPreviewDialog();
                break;
            case R.id.menu_subtitle:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // mSchemeType is dereferenced without a null check on this path.
                if (mSchemeType.isFromGuidedTour()) {
                    // The subtitle settings popup is reused; updateDialog refreshes it on later
                    // opens.
                    if (mSubtitleSetting == null) {
                        mSubtitleSetting = new SubtitleSettingPopup(mContext, R.style.DialogActivity);
                    } else {
                        mSubtitleSetting.updateDialog();
                    }
                    mSubtitleSetting.show();
                } else if (mSubtitleUtil.getHasSubtitleFile() && mSubtitleUtil.getSubtitleCount() == 0) {
                    if (mSubtitleInvalidPopup == null) {
                        mSubtitleInvalidPopup = new VideoInvalidSubtitlePopup(mContext);
                    }
                    mSubtitleInvalidPopup.setOnDismissListener(new VideoInvalidSubtitlePopup.OnPopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            mVideoSelectSubtitlePopup = new SubtitleSelectPopup(mContext);
                            mVideoSelectSubtitlePopup.createSelectSubtitlePopup();
                        }
                    });
                    mSubtitleInvalidPopup.show();
                } else {
                    mVideoSelectSubtitlePopup = new SubtitleSelectPopup(mContext);
                    mVideoSelectSubtitlePopup.createSelectSubtitlePopup();
                }
                break;
            case R.id.menu_settings:
                if(mSettingsPopup != null){
                    mSettingsPopup.showPopup();
                }
                if(mBtnController != null){
                    mBtnController.removeHoverPopup();
                }
                break;
            case R.id.menu_details:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                // A cached details popup is dropped when the playing URI or the locale has
                // changed, so stale details or language are not shown.
                if (mVideoDetailsPopup != null) {
                    if (mVideoDetailsPopup.checkContentChanged(VideoFileInfo.getInstance(mContext).getVideoUri())
                            || mVideoDetailsPopup.checkLanguageChange(mContext.getResources().getConfiguration().locale)) {
                        mVideoDetailsPopup = null;
                    }
                }
                // show() is called only on a reused popup; a new one is only constructed here.
                if (mVideoDetailsPopup == null) {
                    mVideoDetailsPopup = new VideoDetailsPopup(this);
                } else {
                    mVideoDetailsPopup.show();
                }
                break;
            case R.id.menu_popup_play:
                VUtils vUtils = VUtils.getInstance();
                // Checks run in order: app pinning, TalkBack, secure-lock gallery; each one stops
                // the popup player with its own message.
                if (VUtils.getInstance().isInLockTaskMode(mContext)) {
                    VUtils.getInstance().showToast(R.string.unable_to_use_popup_player_while_app_pinned);
                    break;
                }

                if (vUtils.isTalkBackOn(mContext)) { // check whether TalkBack is turned on or not.
                    vUtils.createTalkBackOffDialog();
                    break;
                }

                if (mSchemeType != null && mSchemeType.isFromGallerySecureLock()) {
                    VUtils.getInstance().showToast(R.string.UNABLE_TO_USE_POPUP_PLAYER);
                    break;
                }

                vUtils.openPopupPlayer(mContext);
                break;
            case R.id.menu_listen_via_device:
                // An HLS stream is paused before the audio route moves to the device; message 205
                // follows after 100 ms.
                if (schemeType.isHLS() || schemeType.isDropboxHLS()) {
                    pauseOrStopPlaying();
                }
                VideoAudioUtil.getInstance().setAudioPathDevice();
                mHandler.sendEmptyMessageDelayed(205, 100);
                isTransferToDeviceSelected = true;
                break;
            case R.id.menu_listen_via_bluetooth:
                VideoAudioUtil audioUtil = VideoAudioUtil.getInstance();
                // With a wired headset connected nothing changes, including
                // isTransferToDeviceSelected.
                if (audioUtil.isWiredConnected() == true) { // nothing to do while
                                                            // a wired headset
                                                            // is connected
                    break;
                }
                isTransferToDeviceSelected = false;
                // Set before either branch, so it applies whether or not a Bluetooth device is
                // already connected.
                VideoSettingInfo.get(mContext).setSAEffectMode(10);
                // Bluetooth path: the route is switched and message 205 scheduled before an HLS
                // stream is paused, the reverse of the device path.
                if (isBluetoothDeviceConnected()) { // When a bluetooth device is
                                                    // connected with the phone
                                                    // already
                    audioUtil.setAudioPathBT();
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(205), 100);
                    if (schemeType.isHLS() || schemeType.isDropboxHLS()) {
                        pauseOrStopPlaying();
                    }
                } else {
                    // A DivX rental file gets normal seek, control request 11 and a fresh DRM
                    // warning popup in place of any earlier one, and the Bluetooth picker is not
                    // opened on this path.
                    if (mDrmUtil != null && mDrmUtil.isDivXRentalFile()) {
                        mServiceUtil.setLongSeekMode(0); // normal seek for
                                                         // divx rental file
                        mServiceUtil.controlRequest(11);
                        if (mVideoBackDRMWarningPopup != null) {
                            mVideoBackDRMWarningPopup.dismiss();
                            mVideoBackDRMWarningPopup = null;
                        }
                        mVideoBackDRMWarningPopup = new VideoBackDRMWarningPopup(this, 4);
                        break;
                    }
                    callBTDevicePickerActivity();
                }
                break;
            case R.id.menu_play_via_groupplay:
                menuExecutor.execute(4, mContext);
                break;

            default:
                Log.e(TAG, "onOptionsItemSelected(). getItemId(): " + item.getItemId());
        }
        // Returns true for every id, unknown ones included, after logging them.
        return true;
    }

    /**
     * Opens the edit list built from submenu; a tap is routed by row index through performAction.
     * Outside taps cancel it.
     */
    public void createMenuEditDialog(SubMenu submenu) {
        CharSequence[] edititems = getMenuArray(submenu);
        mEditSubMenuPopup = new AlertDialog.Builder(mContext).setItems(edititems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performAction(which);
            }
        }).setTitle(R.string.menu_edit).create();
        mEditSubMenuPopup.show();
        mEditSubMenuPopup.setCanceledOnTouchOutside(true);
    }

    /**
     * Builds the edit dialog rows from the submenu. mList and the returned array stay parallel, so
     * row i runs item mList.get(i). Every submenu item is hidden, kept or not. An empty submenu
     * gives an empty dialog list.
     */
    private CharSequence[] getMenuArray(SubMenu submenu) {
        int count = submenu.size();
        ArrayList<String> list = new ArrayList<String>();
        mList = new ArrayList<Integer>();

        for (int i = 0; i < count; i++) {
            MenuItem menu = submenu.getItem(i);
            if (menu != null) {
                MenuHelper menuHelper = MenuHelper.getInstance();
                boolean bMenuVisible = false;

                if (menu.getGroupId() == R.id.submenu_group_edit) {
                    bMenuVisible = menuHelper.checkEditMenuVisible(menu.getItemId());
                } else {
                    bMenuVisible = menuHelper.checkMenuVisible(menu.getItemId());
                }

                if (bMenuVisible)
                {
                    mList.add(Integer.valueOf(menu.getItemId()));
                    list.add(menu.getTitle().toString());
                    Log.d(TAG, "getMenuArray - list.add : " + menu.getTitle().toString());
                }
                menu.setVisible(false);
            }
        }
        return (list.toArray(new CharSequence[list.size()]));
    }

    /**
     * which must be a row index of the last getMenuArray result. Ids other than trim, video maker
     * and studio do nothing.
     */
    public void performAction(int which) {
        int id = mList.get(which).intValue();
        MenuExecutor menuExecutor = MenuExecutor.getInstance();

        switch (id) {
            case R.id.submenu_trim:
            case R.id.menu_trim:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                menuExecutor.execute(0, mContext);
                break;
            case R.id.submenu_videomaker:
            case R.id.menu_videomaker:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                if (PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR)) {
                    menuExecutor.execute(1, mContext);
                } else {
                    mEditPopup = new EditGuidePopup(this).create();
                    mEditPopup.show();
                }
                break;

            case R.id.submenu_sstudio:
            case R.id.menu_sstudio:
                if(mMainVideoView != null) {
                    mMainVideoView.hideController();
                }
                menuExecutor.execute(2, mContext);
                break;
            default:

                break;
        }
    }

    /**
     * Pauses playback under TAG; OK resumes under the same TAG after leaving the window mode,
     * Cancel exits the app. Touching outside cancels the dialog without calling either button, so
     * playback stays paused.
     */
    private void createPlayContinueDialog() {
        if (mServiceUtil != null) {
            mServiceUtil.pauseBy(TAG);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.full_screen));
        builder.setMessage(getResources().getString(R.string.only_play_in_fullscreen));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                VUtils.getInstance().normalWindow();
                mServiceUtil.resumeBy(TAG);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                exitApp();
            }
        });
        mHEVCPopup = builder.create();
        mHEVCPopup.setCanceledOnTouchOutside(true);
        mHEVCPopup.show();
    }

    /**
     * Download opens the store page for the editor; any failure to start it is swallowed.
     */
    public void createEditDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.download_video_editor));
        builder.setMessage(getString(R.string.video_editor_description));

        builder.setPositiveButton(R.string.menu_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    startMoreService();
                } catch (Throwable t) {
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mEditPopup = builder.create();
        mEditPopup.setCanceledOnTouchOutside(true);
        mEditPopup.show();
    }

    /**
     * Chooses the full or basic editor page from Feature.VIDEO_EDITOR_FULL. Throws if no activity
     * handles the URI; callers catch it.
     */
    private void startMoreService() throws Throwable {
        Intent intent = new Intent();

        if (Feature.VIDEO_EDITOR_FULL) {
            intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.app.vefull"));
        } else {
            intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.app.ve"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shares mEditPopup with the other edit dialogs, so only the latest one is referenced. A
     * failure to open the page is swallowed.
     */
    public void createSamsungAppsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.menu_VideoMaker));
        builder.setMessage(getString(R.string.samsung_apps_description));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://apps.samsung.com/mw/apps311.as"));
                    startActivity(intent);
                } catch (Throwable t) {
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mEditPopup = builder.create();

        mEditPopup.setCanceledOnTouchOutside(true);
        mEditPopup.show();
    }

    private void pauseOrStopPlaying() {
        if ( mServiceUtil != null ) mServiceUtil.pauseOrStopPlaying();
    }

    /**
     * Acts only when not playing: start() when the file allows pausing, otherwise startPlayback().
     */
    private void resumeOrStartPlaying() {
        boolean pauaseEnable = VideoFileInfo.getInstance(mContext).getPauseEnable();
        if ( mServiceUtil != null ) {
            boolean isPlaying = mServiceUtil.isPlaying();
            Log.d(TAG, "resumeOrStartPlaying() = " + isPlaying + ", pauseEnable = " + pauaseEnable);
            if ( !isPlaying ) {
                if (pauaseEnable) {
                    mServiceUtil.start();
                } else {
                    mServiceUtil.startPlayback();
                }
            }
        }
    }
}
