/*
 * Creates the availability table that PackageChecker.init installs. It holds one PackageInfo per
 * PackageChecker ID, and each starts unchecked and unavailable, so the first checkAvailable
 * evaluates every entry.
 */
package com.sec.android.app.videoplayer.cmd;

import android.util.SparseArray;

public class PackageInfoFactory {

    /**
     * This is an inner, non-static class, so each instance is tied to the factory that created it.
     * checked tells whether available holds a computed answer or only the default.
     */
    class PackageInfo {
        boolean available;
        boolean checked;

        PackageInfo() {
            this.available = false;
            this.checked = false;
        }
    }

    public SparseArray<PackageInfo> create() {

        SparseArray<PackageInfo> packageInfoList = new SparseArray<PackageInfo>();
        // The IDs are appended in ascending order from 0 to 6, which keeps the keys contiguous for
        // the size test in isAvailable.
        packageInfoList.append(PackageChecker.NXP_EDITOR, new PackageInfo());
        packageInfoList.append(PackageChecker.VIDEO_EDITOR, new PackageInfo());
        packageInfoList.append(PackageChecker.S_STUDIO, new PackageInfo());
        packageInfoList.append(PackageChecker.S_APPS, new PackageInfo());
        packageInfoList.append(PackageChecker.VIDEO_EDITOR_ON_S_APPS, new PackageInfo());
        packageInfoList.append(PackageChecker.SHARE_VIDEO, new PackageInfo());
        packageInfoList.append(PackageChecker.SLOW_MOTION, new PackageInfo());

        return packageInfoList;
    }
}
