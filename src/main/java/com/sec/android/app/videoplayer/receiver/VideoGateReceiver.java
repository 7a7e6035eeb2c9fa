/*
 * Sets two process-wide GateConfig flags from broadcasts: the GATE action sets the gate flag and
 * the LCDTEXT action sets the LCD text flag, each from the boolean ENABLED extra, then logs the
 * value read back. A missing extra turns the flag off, and other actions are only logged.
 */
package com.sec.android.app.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.GateConfig;
import android.util.Log;

public class VideoGateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GATE", "VideoGateReceiver. received GATE intent. action = " +intent.getAction());
        if(intent.getAction().equals("com.sec.android.gate.GATE")) {
            // Without the ENABLED extra the default false disables the gate.
            GateConfig.setGateEnabled(intent.getBooleanExtra("ENABLED", false));
            Log.i("GATE", "VideoGateReceiver. received GATE intent. enabled = " +GateConfig.isGateEnabled());
        } else if(intent.getAction().equals("com.sec.android.gate.LCDTEXT")) {
            GateConfig.setGateLcdtextEnabled(intent.getBooleanExtra("ENABLED", false));
            Log.i("GATE", "VideoGateReceiver. received LCDTEXT intent. enabled = " +GateConfig.isGateLcdtextEnabled());
        }
        
    }

}
