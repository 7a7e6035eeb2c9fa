/*
 * Dispatches a menu ID to its command. getInstance lazily creates one shared executor whose table
 * comes from MenuCmdFactory, and execute looks the ID up and runs that command with the given
 * context.
 */
package com.sec.android.app.videoplayer.cmd;

import android.content.Context;
import android.util.SparseArray;

public class MenuExecutor {

    private static MenuExecutor sMenuExecutor;
    private SparseArray<IMenuCmd> menuCmdList;

    private MenuExecutor() {
        menuCmdList = new MenuCmdFactory().create();
    }

    public static MenuExecutor getInstance() {
        if (sMenuExecutor == null) {
            sMenuExecutor = new MenuExecutor();
        }
        return sMenuExecutor;
    }

    public void execute(int menuId, Context context) {
        // An ID with no entry, such as 6 or -1, makes get return null, and the request is then
        // silently ignored.
        IMenuCmd menuCmd = menuCmdList.get(menuId);
        if (menuCmd != null) {
            menuCmd.execute(context);
        }
    }
}
