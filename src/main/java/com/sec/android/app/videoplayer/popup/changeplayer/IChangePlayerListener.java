/*
 * Base for the player-list listener, holding two static flags shared by all users. getInstance
 * rebinds the single ChangePlayerListenerNew instance to the given context and handler on every
 * call, then returns it.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

import android.content.Context;
import android.os.Handler;

public abstract class IChangePlayerListener {
    public static boolean UPDATE = true;
    public static boolean STARTED = false;

    public static IChangePlayerListener getInstance(Context context, Handler handler) {
        return ChangePlayerListenerNew.getInstance().setContext(context).setHandler(handler);
    }

    public abstract void registerReceiver();

    public abstract void unregisterReceiver();
}
