package com.sec.android.app.videoplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.popup.DeletePopup;
import com.sec.android.app.videoplayer.popup.IVideoPopup;
import com.sec.android.app.videoplayer.popup.UnableToShareDRMPopup;
import com.sec.android.app.videoplayer.popup.VideoDetailsPopup;
import com.sec.android.app.videoplayer.popup.VideoDrmPopup;
import com.sec.android.app.videoplayer.popup.VideoInvalidSubtitlePopup;
import com.sec.android.app.videoplayer.popup.VideoLowBatteryPopup;
import com.sec.android.app.videoplayer.popup.VideoSettingsPopup;
import com.sec.android.app.videoplayer.popup.changeplayer.ChangePlayerPopup;
import com.sec.android.app.videoplayer.preview.PreviewManager;
import com.sec.android.app.videoplayer.subtitle.SubtitleSelectPopup;
import com.sec.android.app.videoplayer.subtitle.SubtitleSettingPopup;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;
import com.sec.android.app.videoplayer.util.VideoKDRMUtil;
import com.sec.android.app.videoplayer.util.VideoServiceUtil;
import com.sec.android.app.videoplayer.util.asf.AsfObserver;
import com.sec.android.app.videoplayer.videowall.SideChapterViewDialog;
import com.sec.android.app.videoplayer.view.VideoAdditionalView;
import com.sec.android.app.videoplayer.view.VideoLockCtrl;
import com.sec.android.app.videoplayer.view.controller.VideoBtnController;
import com.sec.android.app.videoplayer.view.controller.VideoSubviewBtnController;

/**
 * Player activity that owns every popup it shows. dismissDialogPopup hides them and keeps most
 * references; removeAllPopup also drops the references.
 */
public class MoviePlayer extends Activity
        implements
        VideoServiceUtil.OnNotificationListener,
        VideoServiceUtil.OnSvcNotificationListener,
        VideoFileInfo.onFinishListener{

    private static final String TAG = MoviePlayer.class.getSimpleName();

    private SharedPreference mPrefMgr;

    private UnableToShareDRMPopup mUnableToShareDRMPopup;

    private String mErrorUri = null;
    private Context mContext = null;
    private IVideoPopup mSettingsSubPopup = null;
    private VideoLowBatteryPopup mLowBtteryPopup = null;
    private VideoDrmPopup mDrmPopup = null;
    private AlertDialog mEditPopup = null;
    private AlertDialog mEditSubMenuPopup = null;
    private VideoSettingsPopup mSettingsPopup = null;
    public SideChapterViewDialog mSideChapterViewDialog = null;
    private VideoDetailsPopup mVideoDetailsPopup = null;
    private DeletePopup mDeletePopup = null;
    private SubtitleSelectPopup mVideoSelectSubtitlePopup = null;
    private VideoInvalidSubtitlePopup mSubtitleInvalidPopup = null;
    private SubtitleSettingPopup mSubtitleSetting = null;
    public VideoBtnController mBtnController = null;
    public VideoSubviewBtnController mSubviewBtnController = null;
    public VideoAdditionalView mVideoAdditionalView = null;
    private VideoKDRMUtil mKDrmUtil = null;
    public VideoServiceUtil mServiceUtil = null;
    private AsfObserver mAsfObserver = null;
    public SchemeType mSchemeType = null;
    private int mErrorType = 0;
    private boolean mLicErrorRelatedPopupShow = false;

    /**
     * Runs on every dismiss path of the error dialog (OK, cancel, power key, or an external
     * dismiss), so mAlertmessage cannot stay true once the dialog is gone.
     */
    private final DialogInterface.OnDismissListener mAltermessageDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            mAlertmessage = false;
        }
    };

    /**
     * True only while the dialog built by createErrorDialog is showing; set right after show().
     */
    private boolean mAlertmessage = false;

    /**
     * The error code and URI are kept in fields because the dialog listeners read them at click
     * time. A later call overwrites them, so an older dialog still on screen acts on the newest
     * error.
     */
    private void createErrorDialog(final int action, final String uriStr) {
        Log.e(TAG, "createErrorDialog(action, intent). action = " + action);

        // runOnUiThread runs this at once on the UI thread and otherwise queues it, so the checker
        // may stop after the steps below.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoServiceUtil.getInstance().stopPlayingChecker();
            }
        });

        mErrorType = action;
        mErrorUri = uriStr;

        // A code with no message string (-1) shows nothing and does not pause playback, but
        // mErrorType and mErrorUri are already replaced.
        int resId = VUtils.getInstance().getErrorStringResID(action);
        if ( resId == -1 ) {
            Log.e(TAG, "createErrorDialog : Error type unknown don't make dialog!!");
        } else {
            // These codes raise the license-popup flag. It is cleared only by the OK handler of
            // the non-listed branch or by the power key below, not in the toast branch.
            switch (action) {
                case 109:
                case 112:
                case 113:
                case 114:
                    mLicErrorRelatedPopupShow = true;
                    break;
                default:
                    break;
            }
            pauseOrStopPlaying();

            // In this state a toast replaces the dialog. Playback then either continues within the
            // list or the app exits.
            if (isVideoExtensionState()) {
                VUtils.getInstance().showToast(resId);

                // Reloaded on every error with a default of false. If mPrefMgr is null, the value
                // cached by an earlier call is used.
                if( mPrefMgr != null ) {
                    mAutoPlay = mPrefMgr.loadBooleanKey("autoPlay", false);
                }
                // Only list, AllShare-list and SLink schemes with auto play on go on to
                // controlRequest(8); every other case exits.
                if (mSchemeType != null
                        && mAutoPlay
                        && (mSchemeType.isVideoList() || mSchemeType.isAllShareList() || mSchemeType.isSLink())) {
                    if (mBtnController != null) {
                        mBtnController.dismissAllHoveringPopup();
                    }
                    mServiceUtil.controlRequest(8);
                } else {
                    if (mErrorPopup != null)
                        mErrorPopup.dismiss();
                    exitApp();
                }
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(resId).setTitle(R.string.cannot_play_video);

                // For these codes OK only posts 206. The dismiss listener clears mAlertmessage and
                // the license flag is left as it is.
                if ((action == 10004) ||
                    (action == 200) ||
                    (action == -1005) ||
                    (action == -6100) ||
                    (action == -6011) ||
                    (action == -6012) ||
                    (action == -6013) ||
                    (action == -2147467257) ||
                    (action == -2147467258) ||
                    (action == -5001)) {
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "Error Popup - ok click, ErrorType : " + mErrorType);
                            // Removing before sending keeps at most one 206 pending.
                            mHandler.removeMessages(206);
                            mHandler.sendMessage(mHandler.obtainMessage(206));
                        }
                    });
                } else {
                    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mLicErrorRelatedPopupShow = false;

                            // Switches on the field, so the value at click time decides, not the
                            // action this dialog was built for.
                            switch (mErrorType) {
                                case 109:
                                    Log.d(TAG, "VIDEO_DRM_LICENSE_ACQUISITION_FAILED.");
                                    LogS.d(TAG, "VIDEO_DRM_LICENSE_ACQUISITION_FAILED. url =: " + mErrorUri);
                                    // Every path through case 109 ends by posting 206 below.
                                    if (mErrorUri != null) {
                                        final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                        browserIntent.setData(Uri.parse(mErrorUri));

                                        // The browser is tried only when some activity resolves
                                        // the URI. If starting it still throws, the dialog stays
                                        // open and the flow continues below.
                                        if (getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                            try {
                                                startActivity(browserIntent);
                                                mErrorPopup.dismiss();

                                                mHandler.removeMessages(206);
                                                mHandler.sendMessage(mHandler.obtainMessage(206));
                                            } catch (ActivityNotFoundException ex) {
                                                Log.e(TAG, "could not find a suitable activity for launching error url");
                                            }
                                        } else {
                                            mHandler.removeMessages(206);
                                            mHandler.sendMessage(mHandler.obtainMessage(206));
                                        }
                                    } else {
                                        mHandler.removeMessages(206);
                                    }
                                    mHandler.sendMessage(mHandler.obtainMessage(206));
                                    break;
                                default:
                                    Log.e(TAG, "any error other than lic acq fail in CreateErrorDialog");
                                    handleErrorPopup();
                                    break;
                            };
                            mAlertmessage = false;
                        }
                    });
                }

                // Any key event clears mAlertmessage, even when the dialog stays open.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean resultOnKey = false;
                        mAlertmessage = false;
                        switch (keyCode) {
                            // BACK is consumed only while the lock is on. Otherwise the dialog's
                            // default handling cancels it, which reaches onCancel.
                            case KeyEvent.KEYCODE_BACK:
                                if(VideoLockCtrl.getLockState()) {
                                    resultOnKey = true;
                                }
                                break;
                            // SEARCH is always consumed, and acts on the error only when unlocked.
                            case KeyEvent.KEYCODE_SEARCH:
                                if( !VideoLockCtrl.getLockState() ) {
                                    handleErrorPopup();
                                }
                                resultOnKey = true;
                                break;
                            case KeyEvent.KEYCODE_POWER:
                            case 122:
                                // Only the key-up is handled; the key-down is consumed so the
                                // dialog ignores it.
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    LogS.d(TAG, "dialog - KEYCODE_POWER_ACTION_UP");
                                    handleErrorPopup();
                                    mLicErrorRelatedPopupShow = false;
                                    mErrorPopup.dismiss();
                                }
                                resultOnKey = true;
                                break;
                            default:
                                break;
                        }
                        return resultOnKey;
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "onCancel Error Popup E:");
                        mAlertmessage = false;
                        handleErrorPopup();
                    }
                });

                // The shared dismiss listener is attached before show() so no dismiss path is
                // missed.
                mErrorPopup = dialog.create();
                mErrorPopup.setOnDismissListener(mAltermessageDismissListener);
                mErrorPopup.show();
                mAlertmessage = true;
            }
        }
    }

    private AlertDialog mErrorPopup = null;

    private void handleErrorPopup() {
        // For an AllShare list with error -1010 nothing is posted; every other case posts one 202,
        // replacing any pending one.
        if (VideoSchemeType.getInstance().isAllShareList() && mErrorType == -1010){
            Log.d(TAG, "handleErrorPopup. Nearby device contents mErrorType: " + mErrorType);
        } else {
            mHandler.removeMessages(202);
            mHandler.sendMessage(mHandler.obtainMessage(202));
        }
    }

    /**
     * Shows the KDRM popup of the given type and pauses playback; type 10 starts playback
     * without a popup.
     *
     * @param type
     */
    public void createKDrmPopup(int type) {
        // Shows the KDRM popup of the given type and pauses playback. Type 10 starts playback with
        // no popup, and a connected MTP session exits the app before any popup.
        LogS.w(TAG, "createKdrmPopup() type = " + type);
        String popupStr = null;
        String popupTitleStr = null;
        int leftBtn = 0;
        int rightBtn = 0;
        boolean btnEnable = true;
        final int PopUptype = type;
        int status = mKDrmUtil.getDrmPlaybackStatus();
        final int cnt = mKDrmUtil.getAvailableCount();

        if (mKDrmUtil.checkMTPConnected()) {
            exitApp();
            return;
        }

        // Only one KDRM popup exists at a time; a new call replaces the old one.
        if (mKdrmPopup != null) {
            mKdrmPopup.dismiss();
            mKdrmPopup = null;
        }

        switch (PopUptype) {
        case 13:
        case 15:
        case 16:
            popupStr = getString(R.string.drm_exit_popup);
            leftBtn = R.string.tts_stop_button;
            rightBtn = android.R.string.no;
            break;

        case 14:
            leftBtn = android.R.string.ok;
            // This type gets only the OK button.
            btnEnable = false;
            popupTitleStr = "DRM Expired";
            // Any other status shows the unknown-error text.
            if (status == -268427258) {
                popupStr = getString(R.string.drm_count_expired);
            } else if (status == -268427260) {
                popupStr = getString(R.string.drm_date_expired);
            } else {
                popupStr = getString(R.string.player_error_text_unknown);
            }
            break;

        case 11:
            popupStr = getString(R.string.drm_warning_popup1) + " " + cnt + " " +
                    getString(R.string.drm_warning_popup2) + getString(R.string.drm_warning_popup3);
            popupTitleStr = "DRM Check";
            leftBtn = android.R.string.yes;
            rightBtn = android.R.string.no;
            break;

        case 12:
            popupStr = getString(R.string.drm_replay_popup);
            // getIdentifier returns 0 when the name is not found in the system resources.
            leftBtn = Resources.getSystem().getIdentifier("gpsVerifYes", "string", "android");
            rightBtn = Resources.getSystem().getIdentifier("gpsVerifNo", "string", "android");
            break;

        case 10:
            mServiceUtil.startPlayback();
            return;
        // Unlisted types still build a popup, with no title or message, and still pause playback.
        default:
            break;
        }
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);
        popup.setTitle(popupTitleStr);
        popup.setMessage(popupStr);
        popup.setPositiveButton(leftBtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LogS.d(TAG, "createKDRMPopup() - OK type = " + PopUptype);
                switch (PopUptype) {
                case 11:
                    mHandler.removeMessages(204);
                    // The pending 204 is cleared first so only one is queued, 500 ms ahead.
                    mHandler.sendEmptyMessageDelayed(204, 500);
                    mServiceUtil.startPlayback();
                    break;

                case 12:
                    // Replay restarts from position 0.
                    mServiceUtil.seekTo(0);
                    VideoKDRMUtil.LmsLogOpen();
                    mServiceUtil.start();
                    break;

                case 13:
                case 14:
                    exitApp();
                    break;

                case 15:
                    mServiceUtil.next();
                    break;

                case 16:
                    mServiceUtil.prev();
                    break;

                default:
                    break;
                }
            }
        });

        if (btnEnable) {
            popup.setNegativeButton(rightBtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (PopUptype) {
                    case 14:
                    case 12:
                        exitApp();
                        break;

                    case 11:
                        exitApp();
                        break;

                    case 13:
                    case 15:
                    case 16:
                        mServiceUtil.play(false);
                        break;

                    default:
                        break;
                    }
                }
            });
        }
        // Back or an outside touch exits for every popup type.
        popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                exitApp();
            }
        });

        mKdrmPopup = popup.create();
        mKdrmPopup.show();
        // Every shown popup pauses playback after it appears.
        mServiceUtil.pause();
    }

    private AlertDialog mKdrmPopup = null;

    /**
     * Hides every popup. Most references are kept so they can be shown again; the subtitle, edit
     * and share popups are released.
     */
    private void dismissDialogPopup() {
        LogS.d(TAG, "=== dismissDialogPopup , mDrmPopup:" + mDrmPopup);

        if(mServiceUtil != null) {
            // The service dialog is released only if it was showing.
            if(mServiceUtil.mAlertDialog != null){
                if(mServiceUtil.mAlertDialog.isShowing()){
                    mServiceUtil.mAlertDialog.dismiss();
                    mServiceUtil.mAlertDialog = null;
                }
            }
        }

        // The change-player popup is left alone in power saving mode.
        if (!VUtils.getInstance().isPowerSavingModeON()) {
            if (ChangePlayerPopup.getInstance().isShowing()) {
                ChangePlayerPopup.getInstance().dismiss();
            }
        }

        if (mDrmPopup != null) {
            if (mDrmPopup.isShowing()) {
                mDrmPopup.dismiss();
            }
        }

        if (mErrorPopup != null) {
            if (mErrorPopup.isShowing()) {
                mErrorPopup.dismiss();
            }
        }

        if (mLowBtteryPopup != null) {
            if (mLowBtteryPopup.isShowing()) {
                mLowBtteryPopup.dismiss();
            }
        }
        if (mSettingsPopup != null)
            mSettingsPopup.dismiss();

        if (mSettingsSubPopup != null)
            mSettingsSubPopup.dismiss();

        if (mSideChapterViewDialog != null)
            mSideChapterViewDialog.dismiss();

        if (mVideoDetailsPopup != null)
            mVideoDetailsPopup.dismiss();

        if (mDeletePopup != null)
            mDeletePopup.dismiss();

        if (mBtnController != null)
            mBtnController.dismissPlaySpeed();

        if (mVideoSelectSubtitlePopup != null) {
            mVideoSelectSubtitlePopup.dismiss();
            mVideoSelectSubtitlePopup = null;
        }

        if (mSubtitleInvalidPopup != null) {
            mSubtitleInvalidPopup.dismiss();
            mSubtitleInvalidPopup = null;
        }

        // The sync popup is closed before the subtitle setting popup that opened it.
        if(mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowingSyncPopup()) {
                mSubtitleSetting.dismissSyncPopup();
            }
        }

        if (mSubtitleSetting != null) {
            // This reference is kept if the popup was not showing.
            if (mSubtitleSetting.isShowing()) {
                mSubtitleSetting.dismiss();
                mSubtitleSetting = null;
            }
        }

        if (mEditPopup != null) {
            mEditPopup.dismiss();
            mEditPopup = null;
        }

        if (mEditSubMenuPopup != null) {
            mEditSubMenuPopup.dismiss();
            mEditSubMenuPopup = null;
        }

        if (mUnableToShareDRMPopup != null) {
            mUnableToShareDRMPopup.deletePopup();
            mUnableToShareDRMPopup = null;
        }

        VUtils.getInstance().dismissTalkBackOffDialog();
        // Playback speed and the sub-view menu exist only in 2nd screen mode.
        if (VUtils.getInstance().is2ndScreenMode()) {
            if (mVideoAdditionalView != null) {
                mVideoAdditionalView.dismissPlaySpeed();
            }
        }
        if (VUtils.getInstance().is2ndScreenMode()) {
            if (mSubviewBtnController != null && mSubviewBtnController.isShowingPopupMenu()) {
                mSubviewBtnController.dismissPopupMenu();
            }
        }
        PreviewManager.getInstance().dismiss();

        mAlertmessage = false;
    }

    /**
     * Closes the popups and drops their references, so later calls recreate them. DRM and
     * low-battery popups use deletePopup instead of a plain dismiss.
     */
    private void removeAllPopup() {
        LogS.d(TAG, "removeAllPopup E");

        if (mServiceUtil != null && mServiceUtil.mAlertDialog != null) {
            mServiceUtil.mAlertDialog.dismiss();
            mServiceUtil.mAlertDialog = null;
        }

        if (mDrmPopup != null) {
            mDrmPopup.deletePopup();
            mDrmPopup = null;
        }

        if (mErrorPopup != null) {
            mErrorPopup.dismiss();
            mErrorPopup = null;
        }

        if (mLowBtteryPopup != null) {
            mLowBtteryPopup.deletePopup();
            mLowBtteryPopup = null;
        }

        if (mSettingsSubPopup != null) {
            mSettingsSubPopup.dismiss();
            mSettingsSubPopup = null;
        }

        if (mSettingsPopup != null) {
            mSettingsPopup.dismiss();
            mSettingsPopup.removeAllPopup();
            mSettingsPopup = null;
        }

        if (mSideChapterViewDialog != null){
            mSideChapterViewDialog.dismiss();
            mSideChapterViewDialog = null;
        }

        if(mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowingSyncPopup()) {
                mSubtitleSetting.dismissSyncPopup();
            }
        }

        if (mSubtitleSetting != null) {
            if (mSubtitleSetting.isShowing()){
                mSubtitleSetting.dismiss();
                mSubtitleSetting = null;
            }
        }

        if (mVideoDetailsPopup != null) {
            mVideoDetailsPopup.dismiss();
            mVideoDetailsPopup = null;
        }

        if (mVideoSelectSubtitlePopup != null) {
            mVideoSelectSubtitlePopup.dismiss();
            mVideoSelectSubtitlePopup = null;
        }

        if(mBtnController != null){
            mBtnController.dismissPlaySpeed();
        }

        // Dismissed here regardless of power saving mode, unlike dismissDialogPopup.
        ChangePlayerPopup.getInstance().dismiss();

        if (mAsfObserver != null) {
            mAsfObserver.dismissChangePlayerPopup();
        }

        PreviewManager.getInstance().dismiss();
        mAlertmessage = false;
    }

    /**
     * Cached auto-play setting; it is refreshed only inside createErrorDialog.
     */
    private boolean mAutoPlay = false;
}
