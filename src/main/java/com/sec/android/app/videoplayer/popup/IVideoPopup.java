/*
 * Common close, cancel, identify and visibility calls for video player popups.
 */
package com.sec.android.app.videoplayer.popup;

public interface IVideoPopup {
    public void dismiss();
    public void cancel();
    public int getID();
    public boolean isShowing();
}
