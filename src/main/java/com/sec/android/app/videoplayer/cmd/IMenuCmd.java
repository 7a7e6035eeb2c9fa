/*
 * Defines the integer menu IDs that key the command table, plus the single execute hook that every
 * menu command implements.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.Context;

public interface IMenuCmd {
    public static final int NXP_EDITOR = 0;
    public static final int VIDEO_EDITOR  = 1;
    public static final int S_STUDIO = 2;
    public static final int S_APPS = 3;
    public static final int SHARE_VIDEO = 4;
    public static final int SLOLW_FAST = 5;

    void execute(Context context);
}
