/*
 * Listens for the account sign-in and sign-out completion broadcasts and, on either one, clears
 * the preference stored under "scs_config_string".
 */
package com.sec.android.app.videoplayer.slink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.app.videoplayer.db.SharedPreference;

public class SamsungAccountStatusReciever extends BroadcastReceiver {
    private static String TAG = "SLink.SA_Reciever";

    public static final String SAMSUNGACCOUNT_SIGNIN_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED";

    public static final String SAMSUNGACCOUNT_SIGNOUT_COMPLETED = "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or no action are dropped before logging.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        Log.d(TAG, "onReceive : " + intent.getAction());

        if (SAMSUNGACCOUNT_SIGNIN_COMPLETED.equals(intent.getAction())
                || SAMSUNGACCOUNT_SIGNOUT_COMPLETED.equals(intent.getAction())) { // Reset the stored SCS config string
            SharedPreference PrefMgr = SharedPreference.getInstance(context);
            // Both actions are handled alike: the stored value is overwritten with an empty
            // string, not removed.
            String initializedval = new String();
            PrefMgr.saveState("scs_config_string", initializedval);
        }
    }
}
