/*
 * Fetches device information by calling named methods on the SlinkMediaStore.CallMethods content
 * provider, and checks for a local native library. A lazily created singleton holds the
 * application context. Each query packs its arguments into a Bundle, invokes ContentResolver.call
 * and unwraps the returned Bundle. A null reply becomes a null result for the caller, and so do
 * the exceptions each method catches. The one-argument getDeviceInfo delegates with the command
 * "info".
 */
package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public class SlinkDeviceInfoUtils {
	private final static String TAG = "mfl_ApiLib_" + SlinkDeviceInfoUtils.class.getSimpleName();
	private final Context context;
    /**
     * A null context is rejected before the instance check; after the first call, the passed
     * context is not used.
     */
    public static synchronized SlinkDeviceInfoUtils getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (sInstance == null) {
        	sInstance = new SlinkDeviceInfoUtils(context);
        }
        return sInstance;
    }
    
    private SlinkDeviceInfoUtils(Context context) {
        this.context = context.getApplicationContext();
    }
	private static SlinkDeviceInfoUtils sInstance;

    public String getDeviceInfo(int deviceId) {
        String strResult = getDeviceInfo(deviceId, "info");
        return strResult;
    }

    public String getDeviceInfo(int deviceId, String strCommand) {
        String strResult = null;

        Bundle args = new Bundle();
        // The int deviceId is widened and stored as a long under this key.
        args.putLong("INTENT_ARG_DEVICE_ID", deviceId);
        args.putString("INTENT_ARG_DEVICE_CMD", strCommand);
        
        Bundle bundleResult = null;
        
        // Only IllegalArgumentException is caught here, which the log ties to the platform being
        // disabled; any other exception from the call reaches the caller.
        try {
        	bundleResult = context.getContentResolver().call(SlinkMediaStore.CallMethods.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetDeviceInfo.NAME", null, args);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "IllegalArgumentException ::maybe platform disabled ");
		}
        
        if (bundleResult == null) {
            Log.e(TAG, "::getDeviceInfo result is null");
            strResult = null;
        }
        else {
            // This can still be null if the reply lacks "method_result_str".
            strResult = bundleResult.getString("method_result_str");
        }
        
        return strResult;
    }

    /**
     * Support is judged only by whether this fixed system library file exists; nothing is loaded
     * or inspected.
     */
    public boolean doesLocalMultimediaFrameworkSupportSCS() {
        boolean bRet = false;
        
        String mfw_lib_path = "/system/lib/libSLinkNTSMngr_jni.so";    
        File f = new File(mfw_lib_path);
        bRet = f.exists();
        
        return bRet;
    }

    /**
     * The device id goes under "INTENT_ARG_DEVICEID", not the "INTENT_ARG_DEVICE_ID" key used by
     * getDeviceInfo. Unlike getDeviceInfo, every Exception is caught here.
     */
    public Bundle getVersatileInformation(String strInfoType, int nDeviceId) {
        Bundle result = null;
        Bundle args = new Bundle();
        args.putString("INTENT_ARG_INFO_TYPE", strInfoType);
        args.putLong("INTENT_ARG_DEVICEID", nDeviceId);
        try {
            result = context.getContentResolver().call(SlinkMediaStore.CallMethods.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVersatileInformation.NAME", null, args);
        } catch (Exception e) {
            Log.e(TAG, "Exception ::maybe platform disabled ");
        }
        if (result == null) {
            Log.e(TAG, "::getDeviceInfo result is null");
        }
        // Returned unparsed; null on a caught exception or an empty reply.
        return result;
    }
}
