// Stands in for the AllShare renderer control: it keeps the renderer's playback state and reports
// each command to the listeners on the main thread, as a renderer that obeys would (no media is sent).
package com.sec.android.allshare.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.allshare.ERROR;
import com.sec.android.allshare.Item;
import com.sec.android.allshare.media.AVPlayer;
import com.sec.android.allshare.media.AVPlayer.AVPlayerState;
import com.sec.android.allshare.media.ContentInfo;

public class SECAVPlayer {

    public interface ISECAVPlayerStateListener {
        void onBuffering();

        void onError(ERROR error);

        void onFinish();

        void onPause();

        void onPlay();

        void onProgress(long position);

        void onStop();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ISECAVPlayerStateListener mStateListener;
    private AVPlayer.IAVPlayerPlaybackResponseListener mResponseListener;
    private AVPlayer.IAVPlayerVolumeResponseListener mVolumeListener;
    private AVPlayerState mState = AVPlayerState.STOPPED;
    private long mPosition;
    private int mVolume = 50;
    private boolean mMute;

    /**
     * The player and context are ignored in this stub, unlike the AllShare class, which sends each
     * command to the renderer it was given; here every answer comes from this object's own fields.
     */
    public SECAVPlayer(AVPlayer player, Context context) {
    }

    public void setSmartAVPlayerEventListener(ISECAVPlayerStateListener listener) {
        mStateListener = listener;
    }

    public void setResponseListener(AVPlayer.IAVPlayerPlaybackResponseListener listener) {
        mResponseListener = listener;
    }

    public void setResponseListener(AVPlayer.IAVPlayerVolumeResponseListener listener) {
        mVolumeListener = listener;
    }

    public AVPlayerState getPlayerState() {
        return mState;
    }

    public void play(final Item item, final ContentInfo contentInfo) {
        mPosition = contentInfo == null ? 0 : contentInfo.getStartingPosition();
        mState = AVPlayerState.PLAYING;
        mHandler.post(() -> {
            if (mResponseListener != null) {
                mResponseListener.onPlayResponseReceived(item, contentInfo, ERROR.SUCCESS);
            }
        });
        reportState();
    }

    public void pause() {
        final ERROR result = mState == AVPlayerState.PLAYING ? ERROR.SUCCESS : ERROR.INVALID_STATE;
        if (result == ERROR.SUCCESS) {
            mState = AVPlayerState.PAUSED;
        }
        mHandler.post(() -> {
            if (mResponseListener != null) {
                mResponseListener.onPauseResponseReceived(result);
            }
        });
        if (result == ERROR.SUCCESS) {
            reportState();
        }
    }

    public void resume() {
        final ERROR result = mState == AVPlayerState.PAUSED ? ERROR.SUCCESS : ERROR.INVALID_STATE;
        if (result == ERROR.SUCCESS) {
            mState = AVPlayerState.PLAYING;
        }
        mHandler.post(() -> {
            if (mResponseListener != null) {
                mResponseListener.onResumeResponseReceived(result);
            }
        });
        if (result == ERROR.SUCCESS) {
            reportState();
        }
    }

    public void stop() {
        mState = AVPlayerState.STOPPED;
        mPosition = 0;
        mHandler.post(() -> {
            if (mResponseListener != null) {
                mResponseListener.onStopResponseReceived(ERROR.SUCCESS);
            }
        });
        reportState();
    }

    /** In seconds; the renderer then reports the state it seeks in. */
    public void seek(final long position) {
        final ERROR result = mState == AVPlayerState.STOPPED ? ERROR.INVALID_STATE : ERROR.SUCCESS;
        if (result == ERROR.SUCCESS) {
            mPosition = position;
        }
        mHandler.post(() -> {
            if (mResponseListener != null) {
                mResponseListener.onSeekResponseReceived(position, result);
            }
        });
        if (result == ERROR.SUCCESS) {
            reportState();
        }
    }

    public void getVolume() {
        final int volume = mVolume;
        mHandler.post(() -> {
            if (mVolumeListener != null) {
                mVolumeListener.onGetVolumeResponseReceived(volume, ERROR.SUCCESS);
            }
        });
    }

    public void changeMute() {
        mMute = !mMute;
        final boolean mute = mMute;
        mHandler.post(() -> {
            if (mVolumeListener != null) {
                mVolumeListener.onSetMuteResponseReceived(mute, ERROR.SUCCESS);
            }
        });
    }

    public void volumeUp() {
        setVolume(Math.min(100, mVolume + 1));
    }

    public void volumeDown() {
        setVolume(Math.max(0, mVolume - 1));
    }

    private void setVolume(final int volume) {
        mVolume = volume;
        mHandler.post(() -> {
            if (mVolumeListener != null) {
                mVolumeListener.onSetVolumeResponseReceived(volume, ERROR.SUCCESS);
            }
        });
    }

    /** The stand-in renderer plays nothing, so it has nothing to buffer ahead. */
    public boolean isSupportDynamicBuffering() {
        return false;
    }

    public void skipDynamicBuffering() {
    }

    /** Tells the state listener the current state and, unless stopped, the position. */
    private void reportState() {
        final AVPlayerState state = mState;
        final long position = mPosition;
        mHandler.post(() -> {
            if (mStateListener == null) {
                return;
            }
            if (state == AVPlayerState.STOPPED) {
                mStateListener.onStop();
                return;
            }
            if (state == AVPlayerState.PLAYING) {
                mStateListener.onPlay();
            } else {
                mStateListener.onPause();
            }
            mStateListener.onProgress(position);
        });
    }
}
