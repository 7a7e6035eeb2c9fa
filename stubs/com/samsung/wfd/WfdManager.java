// Stand-in for the vendor Wi-Fi Display service ("wfd"): a phone with no wireless display connected.
package com.samsung.wfd;

public class WfdManager {
    private boolean mEnabledPlayer = false;
    private boolean mSubtitleStatus = false;

    /** True while a wireless display is connected: never here. */
    public boolean WFDGetStatus() {
        return false;
    }

    public synchronized void setWfdEnabledPlayer(boolean enabled) {
        mEnabledPlayer = enabled;
    }

    public synchronized boolean isWfdEnabledPlayer() {
        return mEnabledPlayer;
    }

    /** The player's content ended: the player no longer feeds the display. */
    public synchronized void notifyContentFinish() {
        mEnabledPlayer = false;
    }

    public synchronized void WFDSetSubtitleStatus(boolean on) {
        mSubtitleStatus = on;
    }

    /** Sends a subtitle line to the display; false because no display takes it. */
    public boolean WFDPostSubtitle(String text, int size) {
        return false;
    }
}
