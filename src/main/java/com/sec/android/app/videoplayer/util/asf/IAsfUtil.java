/*
 * Declares the AllShare playback control API as an Observable, together with the integer codes
 * shared by it, its observers and the popups. The codes form groups offset from BASE (700):
 * errors, actions, observer event keys, an HDMI case and device changes. These groups do not
 * overlap each other, though player states and player modes both start at 0. getInstance() returns
 * the AsfUtil singleton, and notify() is the path by which events reach AsfObserver. The popups
 * call changePlayer(), skipDynamicBuffering() and notifyPlayerState() in reply to user choices.
 */
package com.sec.android.app.videoplayer.util.asf;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.Item;

import java.util.List;
import java.util.Observable;

public abstract class IAsfUtil extends Observable {
    private final static int BASE = 700;
    /**
     * Names indexed by the PLAYER_STATE_ values below, 0 to 6, which AsfObserver uses in its log
     * lines.
     */
    public static final String[] mState = {"STOP_REQ", "STOP", "PLAY_REQ", "PLAY", "PAUSE_REQ", "PAUSE", "BUFFERING"};
    public static final int PLAYER_MODE_MY_DEVICE = 0;
    public static final int PLAYER_MODE_ASF_DEVICE = 1;
    public static final int PLAYER_MODE_ASF_DEVICE_WITH_DIRECT_DMC = 2;
    public static final int PLAYER_STATE_STOP_REQ = 0;
    public static final int PLAYER_STATE_STOP = 1;
    public static final int PLAYER_STATE_PLAY_REQ = 2;
    public static final int PLAYER_STATE_PLAY = 3;
    public static final int PLAYER_STATE_PAUSE_REQ = 4;
    public static final int PLAYER_STATE_PAUSE = 5;
    public static final int PLAYER_STATE_BUFFERING = 6;

    /**
     * Error codes run from 700 to 714.
     */
    private static final int HANDLE_ERROR_START = BASE;
    public static final int HANDLE_ERROR_BAD_RESPOSE = BASE + 0;
    public static final int HANDLE_ERROR_FAIL = BASE + 1;
    public static final int HANDLE_ERROR_FEATURE_NOT_SUPPORTED = BASE + 2;
    public static final int HANDLE_ERROR_INVALID_ARGUMENT = BASE + 3;
    public static final int HANDLE_ERROR_INVALID_DEVICE = BASE + 4;
    public static final int HANDLE_ERROR_INVALID_OBJECT = BASE + 5;
    public static final int HANDLE_ERROR_ITEM_NOT_EXIST = BASE + 6;
    public static final int HANDLE_ERROR_NETWORK_NOT_AVAILABLE = BASE + 7;
    public static final int HANDLE_ERROR_NO_RESPONSE = BASE + 8;
    public static final int HANDLE_ERROR_OUT_OF_MEMORY = BASE + 9;
    public static final int HANDLE_ERROR_PERMISSION_NOT_ALLOWED = BASE + 10;
    public static final int HANDLE_ERROR_SERVICE_NOT_CONNECTED = BASE + 11;
    public static final int HANDLE_ERROR_CONTENT_NOT_AVAILABLE = BASE + 12;
    public static final int HANDLE_ERROR_INVALID_STATE = BASE + 13;
    public static final int HANDLE_ERROR_CURRENT_PROVIDER_REMOVED = BASE + 14;

    /**
     * 720, set apart from the error range.
     */
    public static final int HANDLE_ERROR_SUCCESS = BASE + 20;
    /**
     * Action codes start above 730: user cancel is 731, end of clip 732, then the dynamic
     * buffering flags 733 and 734.
     */
    private static final int HANDLE_ACTION_START = BASE + 30;
    public static final int HANDLE_USER_CANCEL = HANDLE_ACTION_START + 1;
    public static final int HANDLE_END_OF_CLIP = HANDLE_ACTION_START + 2;

    public static final int DYNAMIC_BUFFRERING_SUPPORT = HANDLE_ACTION_START + 3;
    public static final int DYNAMIC_BUFFRERING_NOT_SUPPORT = HANDLE_ACTION_START + 4;

    /**
     * Observer event keys run from 741 to 747.
     */
    private static final int STATE_CHANGED_START = BASE + 40;
    public static final int VIDEO_ALLSHARE_STATE_CHANGED = STATE_CHANGED_START + 1;
    public static final int VIDEO_ALLSHARE_VOLUME_CHANGED = STATE_CHANGED_START + 2;
    public static final int VIDEO_ALLSHARE_DEVICE_CHANGED = STATE_CHANGED_START + 3;
    public static final int VIDEO_ALLSHARE_START_CONNECT = STATE_CHANGED_START + 4;
    public static final int VIDEO_ALLSHARE_FINISH_CONNECT= STATE_CHANGED_START + 5;
    public static final int VIDEO_ALLSHARE_DISCONNECT = STATE_CHANGED_START + 6;
    public static final int VIDEO_ALLSHARE_ERROR_STATE = STATE_CHANGED_START + 7;

    /**
     * 750, which the error popup treats like an error code but with its own title and message.
     */
    public static final int EXCEPTIONAL_CASE_HDMI_DURING_PLAYING = BASE + 50;

    /**
     * Package-private base for DeviceStatus, whose values run from 781 to 784.
     */
    static final int DEVICE_CHANGED_START = BASE + 80;

    public interface DeviceStatus {
        int DEVICE_ADDED = DEVICE_CHANGED_START + 1;
        int DEVICE_REMOVED = DEVICE_CHANGED_START + 2;
        int DEVICE_ON_ERROR = DEVICE_CHANGED_START + 3;
        int FINISH_PLAYBACK = DEVICE_CHANGED_START + 4;
    }

    public static IAsfUtil getInstance() {
        return AsfUtil.getInstance();
    }
    public abstract IAsfUtil setContext(Context context);
    public abstract void connect();
    public abstract void disconnect();
    public abstract void setPlayer(int value);
    public abstract int getCurrentPosition();
    public abstract int getDuration();
    public abstract void setDuration(long duration);
    public abstract void seek(long pos);
    public abstract void setVolume(boolean up);
    public abstract void setMute();
    public abstract boolean controlable();
    public abstract boolean isPlaying();
    public abstract boolean isInitialized();
    public abstract void pause();
    public abstract void play();
    public abstract void stop();
    public abstract void refreshPlayerList();
    public abstract void updatePlayerList();
    public abstract List<Device> getPlayerList();
    /**
     * AsfObserver reads each notified payload as an int array of event key and value.
     */
    public abstract void notify(int event, int obj);
    public abstract void setPowerWakeLock(boolean enable);
    public abstract boolean getStateAllShareIntent();
    public abstract void setStateAllShareIntent(boolean isStart);
    public abstract String getAllShareIntentSubtitle();
    public abstract void setAllShareIntentSubtitle(Uri data);
    public abstract String getProvider();
    public abstract void reset();
    public abstract void release();
    public abstract void setProvider(String provider);
    public abstract Device getSelectedPlayer();
    public abstract void setPlayerState(int state);
    public abstract int getPlayerState();
    public abstract void notifyPlayerState();
    public abstract String getDeviceID();
    public abstract void setDeviceID(String deviceID);
    public abstract void download(Uri data);
    public abstract void setAutoPlayingSetting(boolean isOn);
    public abstract void setDmrUdn(String udn);
    public abstract void setNIC(String nic);
    public abstract boolean isASFConnected();
    /**
     * The popups always pass 0, 0, false.
     */
    public abstract void changePlayer(int type, long time, boolean isDeviceChanged);
    public abstract void setContentChanged(boolean value);
    public abstract boolean isContentChanged();
    public abstract void setInfoFromAllShareIntent(Item item, boolean usePlayerFromIntent);
    public abstract boolean checkDmcDisabled();
    public abstract boolean isDirectDmcMode();
    public abstract void setDirectDmcMode(boolean isDirectDmcMode);
    public abstract boolean isSupportDynamicBuffering();
    public abstract void skipDynamicBuffering();
}
