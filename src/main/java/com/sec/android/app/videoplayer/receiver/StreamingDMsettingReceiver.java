/*
 * Stores and reports a UDP port range for streaming, kept in a private SharedPreferences file. A
 * SET_PROFILE broadcast writes its MaxUdpPort and MinUdpPort string extras into the file. A
 * GET_PROFILE broadcast reads them back, falling back to 65000 and 1024, and replies with a
 * STREAMING_PROFILE broadcast carrying both values under the same extra names. The static fields
 * carry the values from the read to the reply, so getUdpPortRange must run before the reply intent
 * is filled.
 */
package com.sec.android.app.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class StreamingDMsettingReceiver extends BroadcastReceiver {

    public static final String STREAMING_UDP_PORT_RANGE = "UDPportRangeSetup";

    private static final String INTENT_STREAMING_SET_PROFILE = "android.intent.action.STREAMING_SET_PROFILE";
    private static final String INTENT_STREAMING_GET_PROFILE = "android.intent.action.STREAMING_GET_PROFILE";
    private static final String INTENT_STREAMING_PROFILE = "android.intent.action.STREAMING_PROFILE";

    /**
     * Static, so the last values set or read are shared by every instance of this receiver.
     */
    private static String mMaxUdpPort = null;
    private static String mMinUdpPort = null;

    /**
     * Used only when the key is absent from the file; a stored value always wins.
     */
    private static String deafaultMaxPort = "65000";
    private static String deafaultMinPort = "1024";

    public Context myUdpRangeContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        myUdpRangeContext = context;

        // The file name is a public constant so other code can open the same preferences.
        SharedPreferences UdpRangePref = myUdpRangeContext.getSharedPreferences(STREAMING_UDP_PORT_RANGE,
                Context.MODE_PRIVATE);

        if (action.equals(INTENT_STREAMING_SET_PROFILE)) {

            Log.i("Streaming", "action: set streaming udp port range");
            // A missing extra comes back as null, and putString with null removes the key, so a
            // later GET reports the default for that end of the range.
            mMaxUdpPort = intent.getStringExtra("MaxUdpPort");
            mMinUdpPort = intent.getStringExtra("MinUdpPort");
            setUdpPortRange(UdpRangePref, mMaxUdpPort, mMinUdpPort);

        } else if (action.equals(INTENT_STREAMING_GET_PROFILE)) {

            Log.i("Streaming", "action: get streaming udp port range");
            // Refreshes the static fields from the file; with nothing stored the reply carries
            // "65000" and "1024".
            getUdpPortRange(UdpRangePref);

            Intent setUdpRangeIntent = new Intent(INTENT_STREAMING_PROFILE);
            setUdpRangeIntent.putExtra("MaxUdpPort", mMaxUdpPort);
            setUdpRangeIntent.putExtra("MinUdpPort", mMinUdpPort);
            context.sendBroadcast(setUdpRangeIntent);

        }
    }

    private void getUdpPortRange(SharedPreferences pref) {

        String maxudpport = pref.getString("MaxUdpPort", deafaultMaxPort);
        LogS.d("Streaming", "Get MaxUdpPort, MaxUdpPort = " + maxudpport);

        String minudpport = pref.getString("MinUdpPort", deafaultMinPort);
        LogS.d("Streaming", "Get MinUdpPort, MinUdpPort = " + minudpport);

        mMaxUdpPort = maxudpport;
        mMinUdpPort = minudpport;

    }

    public void setUdpPortRange(SharedPreferences pref, String maxudpport, String minudpport) {

        SharedPreferences.Editor edit = pref.edit();

        edit.putString("MaxUdpPort", maxudpport);
        LogS.d("Streaming", "Set MaxUdpPort, MaxUdpPort = " + maxudpport);

        edit.putString("MinUdpPort", minudpport);
        LogS.d("Streaming", "Set MinUdpPort, MinUdpPort = " + minudpport);

        // commit writes synchronously before returning, so a GET that follows sees the new values.
        edit.commit();
    }

}
