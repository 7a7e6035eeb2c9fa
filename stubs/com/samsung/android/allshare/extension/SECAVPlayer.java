// Stands in for the AllShare renderer control: it keeps the renderer's playback state and reports
// each command to the listeners on the main thread, as a renderer that obeys would (no media is sent).
package com.samsung.android.allshare.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.allshare.ERROR;
import com.samsung.android.allshare.Item;
import com.samsung.android.allshare.media.AVPlayer;
import com.samsung.android.allshare.media.AVPlayer.AVPlayerState;
import com.samsung.android.allshare.media.ContentInfo;
import com.samsung.android.allshare.media.MediaInfo;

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
    private AVPlayerState mState = AVPlayerState.STOPPED;
    private long mPosition;
    private int mVolume = 50;
    private boolean mMute;

    public SECAVPlayer(AVPlayer player, Context context) {
    }

    public void setSmartAVPlayerEventListener(ISECAVPlayerStateListener listener) {
        mStateListener = listener;
    }

    public void setResponseListener(AVPlayer.IAVPlayerPlaybackResponseListener listener) {
        mResponseListener = listener;
    }

    public AVPlayerState getPlayerState() {
        return mState;
    }

    /** The stand-in renderer reports no media info. */
    public MediaInfo getLastReceivedMediaInfo() {
        return null;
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

    public void changeMute() {
        mMute = !mMute;
    }

    public void volumeUp() {
        mVolume = Math.min(100, mVolume + 1);
    }

    public void volumeDown() {
        mVolume = Math.max(0, mVolume - 1);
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
