/*
 * Builds the table that MenuExecutor dispatches through, mapping each IMenuCmd ID to a new command
 * instance.
 */
package com.sec.android.app.videoplayer.cmd;

import android.util.SparseArray;

public class MenuCmdFactory {

    /**
     * Each call returns a fresh SparseArray with new command objects, so any two tables never
     * share instances.
     */
    public SparseArray<IMenuCmd> create() {

        SparseArray<IMenuCmd> menuCmdlist = new SparseArray<IMenuCmd>();
        // append is used because the IDs are added in ascending order, 0 through 5, which keeps
        // the array sorted without a search on each insert.
        menuCmdlist.append(IMenuCmd.NXP_EDITOR, new NxpEditCmd());
        menuCmdlist.append(IMenuCmd.VIDEO_EDITOR, new VideoMakerCmd());
        menuCmdlist.append(IMenuCmd.S_STUDIO, new SStudioCmd());
        menuCmdlist.append(IMenuCmd.S_APPS, new SAppsCmd());
        menuCmdlist.append(IMenuCmd.SHARE_VIDEO, new ShareVideoCmd());
        menuCmdlist.append(IMenuCmd.SLOLW_FAST, new SlowMotionEditCmd());

        return menuCmdlist;
    }
}
