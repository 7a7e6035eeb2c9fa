/*
 * Sends remote folder commands and reads a file-browser error code through named calls on the
 * SlinkMediaStore.CallMethods content provider. A lazily created singleton holds the application
 * context. mrrControlCommand packs the device, the command and the item names into a Bundle and
 * returns the provider's boolean. getErrorCode makes a separate call with no arguments. Unlike
 * mrrControlCommand, it catches no exception.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class SlinkFileBrowserUtils {
	private final static String TAG = "mfl_ApiLib_" + SlinkFileBrowserUtils.class.getSimpleName();


    /**
     * Values callers pass as nCmd to mrrControlCommand.
     */
    public final static int REMOTE_FOLDER_MKDIR = 1;
    public final static int REMOTE_FOLDER_RMDIR = 2;
    public final static int REMOTE_FOLDER_RENAME = 3;

	private final Context context;
    public static synchronized SlinkFileBrowserUtils getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (sInstance == null) {
        	sInstance = new SlinkFileBrowserUtils(context);
        }
        return sInstance;
    }
    
    private SlinkFileBrowserUtils(Context context) {
        this.context = context.getApplicationContext();
    }
	private static SlinkFileBrowserUtils sInstance;

    /**
     * A null reply yields 0, which cannot be told apart from the provider reporting 0; exceptions
     * from the call propagate.
     */
    public int getErrorCode() {
        Bundle result = context.getContentResolver().call(SlinkMediaStore.CallMethods.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetASP10FileBrowserErrorCode.NAME", null, null);
        if (result == null) {
        	Log.e(TAG, "::getErrorCode result is null");
        	return 0;
        }
        return result.getInt("method_result");
    }


    /**
     * All six arguments are forwarded whatever the command, with deviceId widened to a long; null
     * names are stored as null extras.
     */
    public boolean mrrControlCommand(
    								 int deviceId, 
    								 int nCmd, 
    								 String strBaseLocation, 
    								 String strNewItem, 
    								 String strOldItem, 
    								 boolean bIsFolder) {
        boolean bRet = false;

        Bundle args = new Bundle();
        args.putLong("INTENT_ARG_DEVICEID", deviceId);
        args.putInt("INTENT_ARG_CMD", nCmd);
        args.putString("INTENT_ARG_BASELOCATION", strBaseLocation);
        args.putString("INTENT_ARG_NEWITEMNAME", strNewItem);
        args.putString("INTENT_ARG_OLDITEMNAME", strOldItem);
        args.putBoolean("INTENT_ARG_ISFOLDER", bIsFolder);
	
        Bundle result = null;
        
        try {
        	result = context.getContentResolver().call(SlinkMediaStore.CallMethods.CONTENT_URI, "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.MRRControl.NAME", null, args);
        } catch (Exception e) {
        	Log.e(TAG, "Exception ::maybe platform disabled ");
        	e.printStackTrace();
        }
        
        if (result != null) {
        	bRet = result.getBoolean("method_result");
        } else {
        	Log.e(TAG, "::mrrControlCommand result is null");
        }
        return bRet;
    }
}
