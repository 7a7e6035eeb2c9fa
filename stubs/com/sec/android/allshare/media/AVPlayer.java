// Stands in for an AllShare renderer (DMR) in reach; a test adds one with
// DeviceFinder.addDevice(new AVPlayer(id, name)). SECAVPlayer keeps its playback state.
package com.sec.android.allshare.media;

import com.sec.android.allshare.Device;
import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.Item;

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

    public interface IAVPlayerVolumeResponseListener {
        void onGetMuteResponseReceived(boolean mute, ERROR error);

        void onGetVolumeResponseReceived(int volume, ERROR error);

        void onSetMuteResponseReceived(boolean mute, ERROR error);

        void onSetVolumeResponseReceived(int volume, ERROR error);
    }

    public AVPlayer(String id, String name) {
        super(DeviceType.DEVICE_AVPLAYER, id, name);
    }
}
