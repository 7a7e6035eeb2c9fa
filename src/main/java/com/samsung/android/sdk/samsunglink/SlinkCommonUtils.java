/*
 * Identifies which known client app the current process belongs to and stamps that identity into
 * outgoing intents. A lazily created singleton keeps the application context. addAppIdToIntent
 * resolves the client through getClientApp, which gets the process name from getProcessNameFromPid
 * and matches it against package-name substrings. The result is cached in mClientApp. A NONE
 * result is looked up again on each later call, because NONE also stands for "not yet resolved".
 */
package com.samsung.android.sdk.samsunglink;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.SlinkConstants.ClientApp;

import java.util.List;

public class SlinkCommonUtils {
	private final static String TAG = "mfl_ApiLib_" + SlinkCommonUtils.class.getSimpleName();
	
    private static SlinkCommonUtils mSInstance;
    /**
     * Cache for addAppIdToIntent; NONE means either not yet looked up or not recognized, so both
     * cases trigger a fresh lookup.
     */
    private ClientApp mClientApp = ClientApp.NONE;
    private final Context mContext;
    
    private SlinkCommonUtils(Context context) {
        // Storing the application context keeps the singleton from holding a shorter-lived caller
        // such as an Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; once built, the context
     * argument of later calls is ignored.
     */
    public synchronized static SlinkCommonUtils getInstance(Context context) {
        if (mSInstance == null) {
            mSInstance = new SlinkCommonUtils(context);
        }
        return mSInstance;
    }

    public void addAppIdToIntent(Intent intent) {
        if (mClientApp == ClientApp.NONE) {
            // Only this process's own pid is resolved here, so the extra describes the app that
            // builds the intent.
            mClientApp = getClientApp(Process.myPid());
        }
        Log.d(TAG, "::addAppIdToIntent() ClientApp: " + mClientApp);
        
        // An unrecognized process still gets the extra, carrying NONE's value.
        intent.putExtra("com.samsung.android.sdk.samsunglink.APPLICATION_ID", mClientApp.getValue());
    }

    // Maps the process name of the given pid to a known client app
    public ClientApp getClientApp(int pid) {
        ClientApp ret = ClientApp.NONE;

        // A null name means no running process entry matched the pid.
        String processName = getProcessNameFromPid(pid);
        if (processName == null) {
            Log.w(TAG, "::getClientApp() : Unkown Client App");
            ret = ClientApp.NONE;
        }
        else {
            Log.v(TAG, "::getClientApp() : processName : " + processName);
            // Tests run in this order and the first match wins, case-insensitively by substring;
            // e.g. "com.sec.android.gallery3d:remote" contains the gallery package and yields
            // GALLERY_APP.
            if (processName.toLowerCase().contains("com.sec.pcw")) {
                ret = ClientApp.SLINK_UI_APP;
            } else if (processName.toLowerCase().contains("com.sec.android.gallery3d")) {
                ret = ClientApp.GALLERY_APP;
            } else if (processName.toLowerCase().contains("com.samsung.everglades.video")
                    || processName.toLowerCase().contains("com.sec.android.app.videoplayer")) {
                ret = ClientApp.VIDEO_APP;
            } else if (processName.toLowerCase().contains("com.sec.android.app.music")) {
                ret = ClientApp.MUSIC_APP;
            }
            else if (processName.toLowerCase().contains("com.samsung.android.sdk.samsunglink.example")) {
                ret = ClientApp.SLINK_PLATFORM_SAMPLE_APP;
            }
            else {
                Log.w(TAG, "::getClientApp() : Unkown Client App");
                ret = ClientApp.NONE;
            }
        }
        
        return ret;
    }

    /**
     * Walks the running-process list from ActivityManager and returns the name of the first entry
     * whose pid equals givenPid, or null if none does.
     */
    public String getProcessNameFromPid(int givenPid) {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lstAppInfo = am.getRunningAppProcesses();

        String processName = null;
        for (ActivityManager.RunningAppProcessInfo ai : lstAppInfo) {
            if (ai.pid == givenPid) {
                processName = ai.processName;
                break;
            }
        }
        
        return processName;
    }

    /**
     * Same pid that addAppIdToIntent resolves.
     */
    public int getProcessId() {
        return Process.myPid();
    }
}
