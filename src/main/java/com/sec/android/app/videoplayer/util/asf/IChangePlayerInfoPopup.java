/*
 * Base for the AllShare popups: setContext stores the context and the IAsfUtil singleton, which
 * subclasses read, so it must precede show().
 */
package com.sec.android.app.videoplayer.util.asf;

import android.content.Context;

import com.sec.android.app.videoplayer.popup.IVideoPopup;

public abstract class IChangePlayerInfoPopup implements IVideoPopup {
    Context mContext = null;
    IAsfUtil mAsfUtil = null;

    public void setContext(Context context) {
        mContext = context;
        mAsfUtil = IAsfUtil.getInstance();
    }

    public abstract void show();
}
