/*
 * Extends MoviePlayer so that a launch by the SECURE_LOCK action, or with a WhereFrom extra of
 * 116, shows over the lock screen and reports 116 as its origin.
 */
package com.sec.android.app.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class MoviePlayerTranslucentStyle extends MoviePlayer {
    private static final String TAG = "MoviePlayerTS";

    /**
     * Shows the player over the lock screen when launched from the secure lock screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if ("android.intent.action.SECURE_LOCK".equals(getIntent().getAction())
                || (getIntent().getIntExtra("WhereFrom", -1) == 116)) {
            // The flag is added before super.onCreate, so the window already carries it when the
            // parent's setup runs.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setFrom(Intent intent) {
        int from = super.setFrom(intent);
        // The parent's origin is replaced only when mSchemeType is set; the action is read from
        // the passed intent, but the extra is read from getIntent().
        if (mSchemeType != null && ("android.intent.action.SECURE_LOCK".equals(intent.getAction())
                || (getIntent().getIntExtra("WhereFrom", -1) == 116))) {
            from = 116;
        }
        Log.d(TAG, "setFrom : " + from);
        return from;
    }
}
