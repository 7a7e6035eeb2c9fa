/*
 * Runs a one-shot start sequence. With the player's required permissions granted, it makes sure
 * SLink reports isSAScsDataExist(), loading it from preferences if needed. It then hands SLink's
 * config URL to a throwaway MediaPlayer and stops itself. A static flag is set on bind and start
 * and cleared on stop or destroy, and isServiceRunning() reads it.
 */
package com.sec.android.app.videoplayer.slink;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.sec.android.app.videoplayer.common.Permissions;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.util.PermissionUtil;

import java.io.IOException;

public class SCSCoreInitService extends Service {
    final public static String TAG = "SLink.SCSCore";
    /**
     * Static, so one value covers the whole process and can be read through isServiceRunning()
     * without an instance.
     */
    private static boolean isServiceRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without Permissions.PLAYER_REQUIRED_PERMISSIONS the service asks to stop at once;
        // onStartCommand checks the same set again before any work.
        if (!PermissionUtil.hasSelfPermission(this, Permissions.PLAYER_REQUIRED_PERMISSIONS)) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG,"onBind E : "+isServiceRunning);

        // Binding yields a null binder, so no interface, but still marks the service as running.
        isServiceRunning = true;
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG,"onStartCommand E : "+isServiceRunning);

        // A null intent or missing permissions returns START_NOT_STICKY before the flag is set.
        if (intent == null || !PermissionUtil.hasSelfPermission(this, Permissions.PLAYER_REQUIRED_PERMISSIONS)) {
            return START_NOT_STICKY;
        }
        isServiceRunning = true;

        // Data are loaded only when absent and then checked again; if still absent the service
        // stops and clears the flag instead of configuring.
        if(!SLink.getInstance().isSAScsDataExist()) {
            SLink.getInstance().loadSAScsConfigStringinPref(this);
        }

        if(SLink.getInstance().isSAScsDataExist()){
            setSCSCoreConfigValues(intent);
        } else {
            getApplicationContext().stopService(intent);
            isServiceRunning = false;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Passes the URL to setDataSource of a player that is never prepared or started. Each of the
     * four caught exceptions is only logged, so release, stopService and the flag reset still run
     * after a failure.
     */
    private void setSCSCoreConfigValues(Intent intent) {
        MediaPlayer mp = new MediaPlayer();
        String url = SLink.getInstance().getScsCoreConfig(getApplicationContext(), "ntcl://Null?NTSCoreStart");

        try {
            LogS.v(TAG, "setSCSCoreConfigValues : " + url);
            mp.setDataSource(url);

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setSCSCoreConfigValues : IllegalArgumentException");
        } catch (SecurityException e) {
            Log.e(TAG, "setSCSCoreConfigValues : SecurityException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "setSCSCoreConfigValues : IllegalStateException");
        } catch (IOException e) {
            Log.e(TAG, "setSCSCoreConfigValues : IOException");
        }

        mp.release();
        getApplicationContext().stopService(intent);
        isServiceRunning = false;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        Log.v(TAG,"unbindService E "+isServiceRunning);
        super.unbindService(conn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG,"onDestroy E "+isServiceRunning);
        isServiceRunning = false;
    }

    public static boolean isServiceRunning() {
        return isServiceRunning;
    }
}
