/*
 * Integer codes shared by the change-player popups. They fall into three groups: scan exception
 * cases from NORMAL to WIFI_DISPLAY_CONNECTED, device types from MY_DEVICE to WFD_DEVICE, and
 * handler message codes from 100 to 500.
 */
package com.sec.android.app.videoplayer.popup.changeplayer;

public interface IChangePlayerPopup {
    public static final int NORMAL = 0;
    public static final int HOTSPOT = 1;
    public static final int WIFI_DIRECT = 2;
    public static final int HDMI = 3;
    public static final int SIDE_SYNC_RUNNING = 4;
    public static final int POWER_SAVING_MODE_ON = 5;
    public static final int LIMITED_CONTENTS = 6;
    public static final int GROUP_PLAY_RUNNING = 7;
    public static final int ALLTOGETHER_RUNNING = 8;
    /**
     * Has the same value as MY_DEVICE, 10, so the two cannot be told apart by value alone.
     */
    public static final int WIFI_DISPLAY_CONNECTED = 10;

    public static final int WFD_DEVICE = 12;
    public static final int ASF_DEVICE = 11;
    public static final int MY_DEVICE = 10;

    public static final int PROCEED_CHANGE_PLAYER_SHOW = 300;
    public static final int DISMISS_POPUP = 400;
    public static final int PROCEED_DIABLE_ALLTOGETHER = 500;
    public static final int UPDATE_CHANGE_PLAYER_LIST = 200;

    public static final int DISMISS_PROGRESS_ICON = 100;
}
