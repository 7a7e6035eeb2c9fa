/*
 * Decides once per process whether the app runs in a secondary profile of a device with several
 * users and profiles, outside Knox mode, and caches the answer in a static flag. isAFWForBYOD runs
 * the check lazily on its first call with a context and then only reads the cached value.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

import java.util.List;

public class AFWUtil {
    private static final String TAG = AFWUtil.class.getSimpleName();
    /**
     * Three states: -1 not yet checked, 0 no, 1 yes; it is never reset, so the first result holds
     * for the life of the process.
     */
    private static int mIsAFWForBYOD = -1;

    public static boolean isAFWForBYOD(Context context) {
        boolean ret = false;
        if (context != null) {
            // A null context returns false without caching anything, so a later call with a real
            // context still runs the check.
            if (mIsAFWForBYOD == -1)
                checkAFWForBYOD(context);
            ret = (mIsAFWForBYOD == 1);
            LogS.d(TAG, "mIsAFWForBYOD = " + ret);
        }
        return ret;
    }

    private static void checkAFWForBYOD(Context context) {
        // Marked as checked with a false answer before any test, so a failure at any step below
        // still caches 0 and the check is not repeated.
        mIsAFWForBYOD = 0;
        if (context != null) {
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (userManager != null) {
                if (userManager.getUserCount() > 1) {
                    List<UserHandle> uList = userManager.getUserProfiles();
                    UserHandle currentUser = Process.myUserHandle();
                    if (currentUser != null) {
                        if (!currentUser.equals(UserHandle.OWNER)) {
                            if (VUtils.getInstance().isKnoxMode(context) == false) {
                                if (uList != null && uList.size() > 1) {
                                    mIsAFWForBYOD = 1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
