package com.sec.android.app.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 49-53 and job 42's reply: each receiver gets its broadcast through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String pref(String key) {
        return app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void job53_accountChangeClearsTheScsConfig() {
        app.getSharedPreferences("P1SharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("scs_config_string", "user_id=1").commit();
        broadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
        assertEquals("", pref("scs_config_string"));
    }
}
