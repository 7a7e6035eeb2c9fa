/*
 * Shows a confirmation dialog for ending the in-app video mode, hosted by an invisible activity
 * that exists only to carry it. onCreate builds an empty full-screen layout and shows the dialog.
 * Confirming broadcasts a stop request, and every way of leaving the dialog ends in finish().
 * While the activity is resumed, a receiver closes it if a finish broadcast arrives; the receiver
 * is unregistered in onPause, so registration stays balanced.
 */
package com.sec.android.app.videoplayer.miniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sec.android.app.videoplayer.R;
import com.sec.android.app.videoplayer.common.feature.Vintent;

public class MiniVideoExitDialog extends Activity {
    private AlertDialog mExitDialog;

    /**
     * Registered only between onResume and onPause, so a finish broadcast sent while the activity
     * is paused is not seen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Vintent.INTENT_FINISH_APP_IN_APP.equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout l = new RelativeLayout(this);
        l.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(l);

        // Transparent host window; only the dialog is visible
        WindowManager.LayoutParams lay = new WindowManager.LayoutParams();
        lay.alpha = 0f;
        getWindow().setAttributes(lay);

        showPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();

        register();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregister();

        // Zero animation resources suppress the transition, so the invisible host does not visibly
        // animate when another screen replaces it.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.setOnDismissListener(null);
            mExitDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showPopup() {
        AlertDialog exitDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.app_in_app_exit_dialog)
                .setTitle(R.string.app_name)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tags the stop request with MINIMODE_STOP_FROM_INTERNAL before
                        // broadcasting; the activity then finishes without waiting for any reply.
                        Intent intent = new Intent(Vintent.INTENT_STOP_APP_IN_APP);
                        intent.putExtra(Vintent.MINIMODE_STOP_FROM, Vintent.MINIMODE_STOP_FROM_INTERNAL);
                        sendBroadcast(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();

        // Dismissal by any route, including the back-key handling below, finishes the host
        // activity so no empty transparent window is left behind.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                finish();
            }
        });
        exitDialog.setOnKeyListener(mKeyListener);
        exitDialog.show();
        mExitDialog = exitDialog;
    }

    private DialogInterface.OnKeyListener mKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the key. Only BACK is consumed; every other key falls
            // through to the dialog's default handling.
            boolean isPressed = false;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;

            // BACK is consumed on both down and up, so the dialog's own cancel handling never
            // runs. The dismiss happens on key up, which then reaches onDismiss and finishes the
            // activity.
            case KeyEvent.KEYCODE_BACK:
                isPressed = true;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                break;

            default:
                break;
            }
            return isPressed;
        };
    };

    private void register() {
        IntentFilter f = new IntentFilter();
        f.addAction(Vintent.INTENT_FINISH_APP_IN_APP);
        registerReceiver(mReceiver, f);
    }

    private void unregister() {
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }
}
