/*
 * Shows an error or confirmation dialog for AllShare failures, with one shared instance whose text
 * depends on the event code kept in mType. show(int) rebuilds the dialog when none exists or the
 * code changed, then the no-argument show() displays it only if the activity is resumed and not
 * finishing. OK, cancel and the back, escape, power and home keys each end in one of two paths.
 * For HANDLE_USER_CANCEL that is handleStateChanged(), which closes the dialog and re-sends the
 * player state; for other codes it is handleAsfError(), which exits the player or calls
 * changePlayer(0, 0, false). setContext must run before either show, since messages and titles
 * read resources from that context.
 */
package com.sec.android.app.videoplayer.util.asf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.type.SchemeType;
import com.sec.android.app.videoplayer.type.VideoSchemeType;

public class AsfErrorPopup extends IChangePlayerInfoPopup {
    private final String TAG = AsfErrorPopup.class.getSimpleName();

    private static AsfErrorPopup sAsfErrorPopup = new AsfErrorPopup();
    private AlertDialog mDialog;
    /**
     * Event code of the last dialog built; the message, title, buttons and the listeners' choice
     * of path all read it.
     */
    private int mType;

    private AsfErrorPopup() {
    }

    public static AsfErrorPopup getInstance() {
        return sAsfErrorPopup;
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public boolean isShowing() {
        return (mDialog != null) ? mDialog.isShowing() : false;
    }

    @Override
    public void show() {
        Activity activity = (Activity) mContext;
        if (!activity.isResumed() || activity.isFinishing()) {
            return;
        }

        // This does not create a dialog, so on its own it shows nothing until show(int) has built
        // one.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void show(int type) {
        // The same code reuses the existing dialog. A new code replaces mDialog without dismissing
        // the old one, which the dismiss listener below allows for.
        if (mDialog == null || (mType != type)) {
            mType = type;
            create();
        }
        show();
    }

    /**
     * Codes not listed, such as HANDLE_ERROR_INVALID_STATE (713), leave the message null, so the
     * dialog shows only its title.
     */
    private String getMessage() {
        String msg = null;

        switch (mType) {
            case IAsfUtil.HANDLE_ERROR_BAD_RESPOSE:
            case IAsfUtil.HANDLE_ERROR_FAIL:
            case IAsfUtil.HANDLE_ERROR_FEATURE_NOT_SUPPORTED:
            case IAsfUtil.HANDLE_ERROR_INVALID_ARGUMENT:
            case IAsfUtil.HANDLE_ERROR_INVALID_DEVICE:
            case IAsfUtil.HANDLE_ERROR_INVALID_OBJECT:
            case IAsfUtil.HANDLE_ERROR_ITEM_NOT_EXIST:
            case IAsfUtil.HANDLE_ERROR_NETWORK_NOT_AVAILABLE:
            case IAsfUtil.HANDLE_ERROR_NO_RESPONSE:
            case IAsfUtil.HANDLE_ERROR_OUT_OF_MEMORY:
            case IAsfUtil.HANDLE_ERROR_PERMISSION_NOT_ALLOWED:
            case IAsfUtil.HANDLE_ERROR_SERVICE_NOT_CONNECTED:
                msg = mContext.getResources().getString(R.string.video_allshare_no_player);
                break;

            case IAsfUtil.HANDLE_ERROR_CONTENT_NOT_AVAILABLE:
                msg = mContext.getResources().getString(R.string.allshare_error_fail);
                break;

            case IAsfUtil.HANDLE_USER_CANCEL:
                msg = mContext.getResources().getString(R.string.ask_allshare_close, mAsfUtil.getSelectedPlayer().getName());
                break;

            case IAsfUtil.HANDLE_ERROR_CURRENT_PROVIDER_REMOVED:
                msg = mContext.getResources().getString(R.string.disconnected_dms, mAsfUtil.getProvider());
                break;

            case IAsfUtil.EXCEPTIONAL_CASE_HDMI_DURING_PLAYING:
                msg = mContext.getResources().getString(R.string.connection_check_hdmi);
                break;

            default:
                break;
        }
        return msg;
    }

    private String getTitle() {
        String msg = null;

        // Every code except user cancel and the HDMI case gets the generic error title.
        switch (mType) {
            case IAsfUtil.HANDLE_USER_CANCEL:
                msg = mContext.getResources().getString(R.string.video_allshare_change_player);
                break;

            case IAsfUtil.EXCEPTIONAL_CASE_HDMI_DURING_PLAYING:
                msg = mContext.getResources().getString(R.string.connection_check_title_hdmi);
                break;

            default:
                msg = mContext.getResources().getString(R.string.error);
                break;
        }
        return msg;
    }

    /**
     * Runs when the user declines to leave: the dialog closes and IAsfUtil re-sends the current
     * player state to its observers.
     */
    private void handleStateChanged() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mAsfUtil.notifyPlayerState();
    }

    private void handleAsfError() {
        // The flag is cleared even for the HDMI case, which then stops here with no disconnect
        // notice and no exit.
        VUtils.getInstance().setSelectedbyChangePlayer(false);
        if (mType == IAsfUtil.EXCEPTIONAL_CASE_HDMI_DURING_PLAYING) {
            return;
        }
        // Observers, AsfObserver among them, get this as a disconnect event before the exit or
        // player change below.
        mAsfUtil.notify(IAsfUtil.VIDEO_ALLSHARE_DISCONNECT, 0);

        SchemeType schemetype = VideoSchemeType.getInstance();
        // If the player was opened from neither list, it exits.
        if (!schemetype.isAllShareList() && !schemetype.isVideoList()) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
        } else {
            // These three codes mean the device, provider or service is gone, so the player exits;
            // any other code calls changePlayer(0, 0, false).
            if (mType != IAsfUtil.HANDLE_ERROR_CURRENT_PROVIDER_REMOVED
                    && mType != IAsfUtil.HANDLE_ERROR_INVALID_DEVICE
                    && mType != IAsfUtil.HANDLE_ERROR_SERVICE_NOT_CONNECTED) {
                mAsfUtil.changePlayer(0, 0, false);
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.exit"));
            }
        }
    }

    private void create() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(getMessage());
        dialog.setTitle(getTitle());
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleAsfError();
            }
        });

        // Only the user-cancel dialog offers a second choice; error dialogs have OK alone.
        if (mType == IAsfUtil.HANDLE_USER_CANCEL) {
            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleStateChanged();
                }
            });
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mType == IAsfUtil.HANDLE_USER_CANCEL) {
                    handleStateChanged();
                } else {
                    handleAsfError();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Keys not named below are consumed, so they do nothing while the dialog is up.
                boolean isConsumed = true;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Acting only on ACTION_UP runs the handler once per press instead of on
                        // both down and up.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (mType == IAsfUtil.HANDLE_USER_CANCEL) {
                                handleStateChanged();
                            } else {
                                handleAsfError();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_POWER:
                    case KeyEvent.KEYCODE_MOVE_HOME:
                        // A press flagged as canceled is ignored, and only the release is handled.
                        if (((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0) && (event.getAction() == KeyEvent.ACTION_UP)) {
                            dialog.dismiss();
                            // Press length in ms: down at 1000 and up at 1300 gives 300, under
                            // 500, so a lock broadcast goes out and the chosen path runs. A 600 ms
                            // hold only dismisses the dialog.
                            long delta = event.getEventTime() - event.getDownTime();
                            int longuesTime = 500;  //ms
                            if (delta < longuesTime) {
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("videoplayer.set.lock"));
                                if (mType == IAsfUtil.HANDLE_USER_CANCEL) {
                                    handleStateChanged();
                                } else {
                                    handleAsfError();
                                }
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Navigation and enter keys pass through so the dialog's buttons can still
                        // be focused and pressed.
                        isConsumed = false;
                        break;
                }
                return isConsumed;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the current dialog clears the reference, so an old dialog dismissed late
                // cannot null the newer one built by show(int).
                if (mDialog == dialog && !mDialog.isShowing()) {
                    mDialog = null;
                }
            }
        });
        mDialog = dialog.create();
    }

}
