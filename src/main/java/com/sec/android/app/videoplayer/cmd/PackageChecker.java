/*
 * Caches, per package ID, whether each external editing or sharing app can be used, so menus can
 * query availability cheaply. init builds the table from PackageInfoFactory, and checkAvailable
 * then fills in every entry whose checked flag is false. checkChanged clears the flags tied to one
 * package name and runs checkAvailable again. isAvailable only reads the cached flag. These IDs
 * are numbered apart from IMenuCmd's: SHARE_VIDEO is 5 here and 4 there.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class PackageChecker {
    private static final String TAG = PackageChecker.class.getSimpleName();

    /**
     * The IDs must stay contiguous from 0 to 6, because isAvailable treats size() as the bound on
     * valid keys.
     */
    public static int NXP_EDITOR = 0;
    public static int VIDEO_EDITOR  = 1;
    public static int S_STUDIO = 2;
    public static int S_APPS = 3;
    public static int VIDEO_EDITOR_ON_S_APPS = 4;
    public static int SHARE_VIDEO = 5;
    public static int SLOW_MOTION = 6;

    /**
     * Shared static state: it is null until init, and checkAvailable and checkChanged then change
     * its entries in place.
     */
    public static SparseArray<PackageInfoFactory.PackageInfo> sPackageInfoList;

    public static void init() {
        sPackageInfoList = new PackageInfoFactory().create();
    }

    public static boolean isAvailable(int packageId) {
        // With 7 entries, packageId 6 passes the size() > 6 test and returns its flag, while 7 or
        // above returns false. Before init the result is false for any ID.
        return sPackageInfoList != null && sPackageInfoList.size() > packageId ? sPackageInfoList.get(packageId).available : false;
    }

    public static void checkAvailable(Context context) {
        // Without init there is no table to fill, so the call does nothing.
        if (sPackageInfoList == null) {
            return;
        }

        VUtils vUtils = VUtils.getInstance();
        PackageInfoFactory.PackageInfo info;

        // check Video Editor (full or regular version) available
        info = sPackageInfoList.get(VIDEO_EDITOR);
        // Either edition is enough. The full package counts only when VIDEO_EDITOR_FULL is on, and
        // the regular package counts only when VIDEO_EDITOR is on.
        if (info.checked == false) {
            info.available = (com.sec.android.app.videoplayer.common.feature.Feature.VIDEO_EDITOR_FULL && vUtils.isPackageAvailable(VideoMakerCmd.FULL_VERSION_PACKAGE_NAME, context)) ||
                    (com.sec.android.app.videoplayer.common.feature.Feature.VIDEO_EDITOR && vUtils.isPackageAvailable(VideoMakerCmd.PACKAGE_NAME, context));
            info.checked = true;
        }

        // check S Apps available
        info = sPackageInfoList.get(S_APPS);
        if (info.checked == false) {
            info.available = vUtils.isPackageAvailable(SAppsCmd.PACKAGE_NAME, context);
            info.checked = true;
        }

        // check available to launch Video Editor on S Apps
        info = sPackageInfoList.get(VIDEO_EDITOR_ON_S_APPS);
        // This must run after the S_APPS entry is resolved, because it reads that entry's
        // available flag. If it ran first on a fresh table, it would read the default false.
        if (info.checked == false) {
            info.available = com.sec.android.app.videoplayer.common.feature.Feature.VIDEO_EDITOR && sPackageInfoList.get(S_APPS).available;
            info.checked = true;
        }

        // check NXP Trim available
        info = sPackageInfoList.get(NXP_EDITOR);
        if (info.checked == false) {
            info.available = vUtils.isPackageAvailable(NxpEditCmd.PACKAGE_NAME, context);
            info.checked = true;
        }

        // check S Studio available
        info = sPackageInfoList.get(S_STUDIO);
        if (info.checked == false) {
            info.available = vUtils.isPackageAvailable(SStudioCmd.PACKAGE_NAME, context);
            info.checked = true;
        }

        // check Slow motion available
        info = sPackageInfoList.get(SLOW_MOTION);
        if (info.checked == false) {
            info.available = vUtils.isPackageAvailable(SlowMotionEditCmd.PACKAGE_NAME, context);
            info.checked = true;
        }

        // check Group Play available
        info = sPackageInfoList.get(SHARE_VIDEO);
        if (info.checked == false) {
            // It starts at false, so any failed condition below leaves the entry unavailable.
            info.available = false;
            if (vUtils.isPackageAvailable(ShareVideoCmd.PACKAGE_NAME, context)) {
                String groupPlayVersion = vUtils.getPackageVersion(ShareVideoCmd.GROUP_PLAY_PACKAGE_NAME, context);
                // Both packages are needed: PACKAGE_NAME must be installed and
                // GROUP_PLAY_PACKAGE_NAME must report a version that starts with "3.". For
                // example, "3.0.12" qualifies, but "2.5" or an empty or null version does not.
                if (!TextUtils.isEmpty(groupPlayVersion) && groupPlayVersion.startsWith("3.")) {
                    info.available = true;
                }
            }
            info.checked = true;
        }

        Log.d(TAG, "checkAvailable. " + printInfo());
    }

    /**
     * Only the first branch that matches packageName clears its flags, and a name outside this
     * list triggers no re-check. sPackageInfoList is dereferenced without a check, so init must
     * have run before a recognized name arrives.
     */
    public static void checkChanged(Context context, String packageName) {
        boolean needCheck = false;

        if ((com.sec.android.app.videoplayer.common.feature.Feature.VIDEO_EDITOR_FULL && VideoMakerCmd.FULL_VERSION_PACKAGE_NAME.equals(packageName)) ||
                (com.sec.android.app.videoplayer.common.feature.Feature.VIDEO_EDITOR && VideoMakerCmd.PACKAGE_NAME.equals(packageName))) {
            sPackageInfoList.get(VIDEO_EDITOR).checked = false;
            needCheck = true;
        } else if (SAppsCmd.PACKAGE_NAME.equals(packageName)) {
            sPackageInfoList.get(S_APPS).checked = false;
            // VIDEO_EDITOR_ON_S_APPS is derived from the S_APPS flag, so it must be cleared
            // whenever S_APPS is recomputed.
            sPackageInfoList.get(VIDEO_EDITOR_ON_S_APPS).checked = false;
            needCheck = true;
        } else if (ShareVideoCmd.PACKAGE_NAME.equals(packageName) || ShareVideoCmd.GROUP_PLAY_PACKAGE_NAME.equals(packageName)) {
            sPackageInfoList.get(SHARE_VIDEO).checked = false;
            needCheck = true;
        } else if (SStudioCmd.PACKAGE_NAME.equals(packageName)) {
            sPackageInfoList.get(S_STUDIO).checked = false;
            needCheck = true;
        } else if (NxpEditCmd.PACKAGE_NAME.equals(packageName)) {
            sPackageInfoList.get(NXP_EDITOR).checked = false;
            needCheck = true;
        } else if (SlowMotionEditCmd.PACKAGE_NAME.equals(packageName)) {
            sPackageInfoList.get(SLOW_MOTION).checked = false;
            needCheck = true;
        }

        if (needCheck) {
            LogS.d(TAG, "checkChanged. packageName: " + packageName);
            // Only the entries cleared above are evaluated again; all others keep their cached
            // values.
            checkAvailable(context.getApplicationContext());
        }
    }

    /**
     * Produces text such as "0=true, 1=false, " in ascending key order, with a trailing separator,
     * or null when no table exists.
     */
    private static String printInfo() {
        if (sPackageInfoList == null) {
            return null;
        }

        StringBuilder buffer = new StringBuilder();
        for (int i = 0, size = sPackageInfoList.size(); i < size; i++) {
            int key = sPackageInfoList.keyAt(i);

            buffer.append(key);
            buffer.append('=');

            PackageInfoFactory.PackageInfo info = sPackageInfoList.valueAt(i);
            buffer.append(info.available);
            buffer.append(", ");
        }

        return buffer.toString();
    }
}
