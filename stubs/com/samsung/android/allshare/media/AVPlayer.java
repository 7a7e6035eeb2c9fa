// Stands in for an AllShare renderer (DMR) in reach; a test adds one with
// DeviceFinder.addDevice(new AVPlayer(id, name, nic)). SECAVPlayer keeps its playback state.
package com.samsung.android.allshare.media;

import com.samsung.android.allshare.Device;
import com.samsung.android.allshare.ERROR;
import com.samsung.android.allshare.Item;

public class AVPlayer extends Device {

    public enum AVPlayerState {
        STOPPED,
        PLAYING,
        PAUSED
    }

    public interface IAVPlayerPlaybackResponseListener {
        void onGetMediaInfoResponseReceived(MediaInfo mediaInfo, ERROR error);

        void onGetPlayPositionResponseReceived(long position, ERROR error);

        void onGetStateResponseReceived(AVPlayerState state, ERROR error);

        void onPauseResponseReceived(ERROR error);

        void onPlayResponseReceived(Item item, ContentInfo contentInfo, ERROR error);

        void onResumeResponseReceived(ERROR error);

        void onSeekResponseReceived(long position, ERROR error);

        void onStopResponseReceived(ERROR error);
    }

    public AVPlayer(String id, String name, String nic) {
        super(DeviceType.DEVICE_AVPLAYER, id, name, nic);
    }
}
