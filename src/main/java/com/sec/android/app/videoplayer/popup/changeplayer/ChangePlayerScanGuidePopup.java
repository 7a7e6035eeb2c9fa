/*
 * Explains why the device scan for switching players is limited, picking text by an exception
 * case: hotspot, Wi-Fi Direct, SideSync, power saving, limited contents, group play or
 * ALLTOGETHER. One shared instance is configured with setContext before show. The user's choice
 * goes back to the given handler as one of three messages: DISMISS_POPUP,
 * PROCEED_DIABLE_ALLTOGETHER or PROCEED_CHANGE_PLAYER_SHOW. The dialog is built lazily in show and
 * dropped on dismiss, so each showing after a dismissal is rebuilt from the current case. For most
 * cases, a checked box makes OK store false under a preference key for that case.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Feature;
import com.sec.android.app.videoplayer.db.SharedPreference;
import com.sec.android.app.videoplayer.popup.IVideoPopup;

public class ChangePlayerScanGuidePopup implements IVideoPopup {

    private static ChangePlayerScanGuidePopup sChangePlayerScanGuidePopup = null;

    private Context mContext;
    private View mPopupView;
    private CheckBox mCheckbox;
    private Handler mHandler = null;
    /**
     * Holds an IChangePlayerPopup exception-case constant. It decides the title, message, checkbox
     * row, preference key, buttons and the message sent back.
     */
    private int mExceptionCase;

    private AlertDialog mDialog = null;

    private ChangePlayerScanGuidePopup() {
    }

    public static ChangePlayerScanGuidePopup getInstance() {
        if (sChangePlayerScanGuidePopup == null) {
            sChangePlayerScanGuidePopup = new ChangePlayerScanGuidePopup();
        }

        return sChangePlayerScanGuidePopup;
    }

    /**
     * Must be called before show. The context has to be an Activity, because show casts it.
     */
    public void setContext(Context context, Handler handler, int exType) {
        this.mContext = context;
        this.mHandler = handler;
        this.mExceptionCase = exType;
    }

    public void show() {
        Activity activity = (Activity) mContext;
        // Nothing is shown unless the activity is resumed and not finishing. A dialog left from an
        // earlier show that was never dismissed is reused as built, even if setContext has since
        // changed the exception case.
        if (activity.isResumed() && !activity.isFinishing()) {
            if (mDialog == null) {
                create();
            }
            if (mDialog != null) {
                mDialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    @Override
    public int getID() {
        // Always 0 for this popup.
        return 0;
    }

    @Override
    public boolean isShowing() {
        return (mDialog != null) ? mDialog.isShowing() : false;
    }

    private void create() {
        AlertDialog.Builder popup = new AlertDialog.Builder(mContext);

        // Group play and ALLTOGETHER get a title saying devices cannot be scanned. Every other
        // case gets the allsharecast title.
        if (mExceptionCase == IChangePlayerPopup.ALLTOGETHER_RUNNING || mExceptionCase == IChangePlayerPopup.GROUP_PLAY_RUNNING) {
            popup.setTitle(R.string.screen_mirroring_guide_scan_constraint_unable_to_scan_devices);
        } else {
            popup.setTitle(R.string.allsharecast);
        }

        mPopupView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.allsharecast_guidepopup, null);

        TextView text = (TextView) mPopupView.findViewById(R.id.allsharecast_explain);

        // Stays 0 for NORMAL, HDMI and any case not listed. In that case the text from the layout
        // is left unchanged.
        int messageID = 0;

        switch (mExceptionCase) {
            case IChangePlayerPopup.HOTSPOT:
                // When Feature.CHINA is set, the hotspot and direct cases use the WLAN wording.
                if (Feature.CHINA) {
                    messageID = R.string.screen_mirroring_guide_scan_constraint_wlan_hotspot_for_chn;
                } else {
                    messageID = R.string.screen_mirroring_guide_scan_constraint_wifi_hotspot;
                }
                break;
            case IChangePlayerPopup.WIFI_DIRECT:
                if (Feature.CHINA) {
                    messageID = R.string.screen_mirroring_guide_scan_constraint_wlan_direct_for_chn;
                } else {
                    messageID = R.string.screen_mirroring_guide_scan_constraint_wifi_direct;
                }
                break;
            case IChangePlayerPopup.HDMI:
                break;
            case IChangePlayerPopup.SIDE_SYNC_RUNNING:
                messageID = R.string.screen_mirroring_guide_scan_constraint_running_sidesync;
                break;
            case IChangePlayerPopup.POWER_SAVING_MODE_ON:
                messageID = R.string.screen_mirroring_guide_scan_constraint_power_saving_mode_on;
                break;
            case IChangePlayerPopup.LIMITED_CONTENTS:
                messageID = R.string.screen_mirroring_guide_scan_constraint_limited_contents;
                break;
            case IChangePlayerPopup.GROUP_PLAY_RUNNING:
                messageID = R.string.screen_mirroring_guide_scan_constraint_running_group_play;
                break;
            case IChangePlayerPopup.ALLTOGETHER_RUNNING:
                messageID = R.string.screen_mirroring_guide_scan_constraint_running_all_together;
                break;
        }

        if (messageID != 0) {
            text.setText(messageID);
        }

        LinearLayout cl = ((LinearLayout) mPopupView.findViewById(R.id.allsharecast_check_layout));
        // The checkbox row is hidden for group play and ALLTOGETHER. For every other case the box
        // starts checked.
        if (mExceptionCase == IChangePlayerPopup.GROUP_PLAY_RUNNING || mExceptionCase == IChangePlayerPopup.ALLTOGETHER_RUNNING) {
            cl.setVisibility(View.GONE);
        } else {
            mCheckbox = (CheckBox) mPopupView.findViewById(R.id.allsharecast_check);
            mCheckbox.setChecked(true);
        }

        popup.setPositiveButton(mContext.getText(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With the box left checked, OK stores false under a key for the case. For
                // example, SIDE_SYNC_RUNNING writes false to
                // showscreenmirroringguildepopup_sidesync_running. WIFI_DISPLAY_CONNECTED,
                // GROUP_PLAY_RUNNING and unlisted cases leave preName null, so nothing is saved.
                if (mCheckbox != null && mCheckbox.isChecked()) {
                    String preName = null;

                    switch (mExceptionCase) {
                        case IChangePlayerPopup.HOTSPOT:
                            preName = "showscreenmirroringguildepopup_hotspot";
                            break;
                        case IChangePlayerPopup.WIFI_DIRECT:
                            preName = "showscreenmirroringguildepopup_wifidirect";
                            break;
                        case IChangePlayerPopup.WIFI_DISPLAY_CONNECTED:
                            break;
                        case IChangePlayerPopup.SIDE_SYNC_RUNNING:
                            preName = "showscreenmirroringguildepopup_sidesync_running";
                            break;
                        case IChangePlayerPopup.POWER_SAVING_MODE_ON:
                            preName = "showscreenmirroringguildepopup_power_saving_mode";
                            break;
                        case IChangePlayerPopup.LIMITED_CONTENTS:
                            preName = "showscreenmirroringguildepopup_limited_contents";
                            break;
                        case IChangePlayerPopup.GROUP_PLAY_RUNNING:
                            break;
                        default:
                            break;
                    }

                    if (preName != null) {
                        SharedPreference.getInstance(mContext).saveState(preName, false);
                    }
                }

                // Group play ends the flow with DISMISS_POPUP. ALLTOGETHER sends
                // PROCEED_DIABLE_ALLTOGETHER. Every other case sends PROCEED_CHANGE_PLAYER_SHOW.
                if (mExceptionCase == IChangePlayerPopup.GROUP_PLAY_RUNNING) {
                    mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.DISMISS_POPUP));
                } else if (mExceptionCase == IChangePlayerPopup.ALLTOGETHER_RUNNING) {
                    mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.PROCEED_DIABLE_ALLTOGETHER));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.PROCEED_CHANGE_PLAYER_SHOW));
                }
            }
        });

        // Only the ALLTOGETHER case gets a Cancel button, and it sends DISMISS_POPUP.
        if (mExceptionCase == IChangePlayerPopup.ALLTOGETHER_RUNNING) {
            popup.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.DISMISS_POPUP));
                    dialog.dismiss();
                }
            });
        }

        // Cancelling by back or by a tap outside sends DISMISS_POPUP for group play and
        // ALLTOGETHER. For other cases it sends the same PROCEED_CHANGE_PLAYER_SHOW as OK, but
        // saves no preference.
        popup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mExceptionCase == IChangePlayerPopup.GROUP_PLAY_RUNNING || mExceptionCase == IChangePlayerPopup.ALLTOGETHER_RUNNING) {
                    mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.DISMISS_POPUP));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(IChangePlayerPopup.PROCEED_CHANGE_PLAYER_SHOW));
                }
                dialog.dismiss();
            }
        });

        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing mDialog here makes the next show build a fresh dialog.
                mDialog = null;
            }
        });

        popup.setView(mPopupView);
        mDialog = popup.create();
        // A touch outside cancels the dialog, which goes through the cancel listener set on the
        // builder.
        mDialog.setCanceledOnTouchOutside(true);

    }
}
