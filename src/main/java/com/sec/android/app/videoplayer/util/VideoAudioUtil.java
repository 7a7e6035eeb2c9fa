/*
 * Wraps the platform AudioManager, MediaRouter and a MediaSession behind one process-wide instance
 * for the video player. setContext has to run first: it stores the application context and fetches
 * the audio and router services, and the audio methods fall back to fixed answers (such as -1,
 * false, full volume or a failed focus request) while the AudioManager is missing. The media
 * session is opened and closed through the register/unregister pair. Its callback turns hardware
 * and Bluetooth media keys into calls on VideoServiceUtil and, in one mode, into broadcasts. Every
 * state published to the session is rebuilt from the previous mPlaybackState, so the action mask
 * set at creation carries through; metadata is collected in a builder and published on demand.
 */
package com.sec.android.app.videoplayer.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaRouter;
import android.media.Rating;
import android.media.SamsungAudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.common.VUtils;
import com.sec.android.app.videoplayer.common.VideoFileInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;
import com.sec.android.app.videoplayer.receiver.VideoBtReceiver;

public class VideoAudioUtil {

    private static final String TAG = VideoAudioUtil.class.getSimpleName();
    /**
     * Set once by setContext; null before that, and each audio method checks it before use.
     */
    private AudioManager mAudioManager = null;
    private Context mContext = null;
    private MediaSession mMediaSession = null;
    private MediaSession.Callback mCallback = null;
    private MediaMetadata.Builder mMetadataBuilder = null;
    /**
     * Last state published to the session; each setPlaybackState variant copies it into a new
     * builder, so the action mask fixed in createMediaSession survives every state change.
     */
    protected PlaybackState mPlaybackState = null;
    /**
     * Guards register/unregister so the session is created and released once per pair of calls;
     * repeated register calls do nothing.
     */
    private boolean iRemoteControlReceiversregistered = false;
    /**
     * Route type mask that selectRouteInt uses both to filter routes and to select one.
     */
    private int mRouteTypes;

    /* Preset type definitions for SoundAlive */
    public static final int SOUNDALIVE_PRESET_NORMAL = 0;
    public static final int SOUNDALIVE_PRESET_VIRT71 = 2;
    public static final int SOUNDALIVE_PRESET_VIDEO_NORMAL = 10;
    public static final int SOUNDALIVE_PRESET_VIDEO_VOICE = 11;
    public static final int SOUNDALIVE_PRESET_VIDEO_MUSIC = 12;
    public static final int SOUNDALIVE_PRESET_VIDEO_VIRT71 = 13;
    public static final int SOUNDALIVE_PRESET_VIDEO_AUTO = 14;
    public static final int SOUNDALIVE_PRESET_MOVIE = 15;
    public static final int SOUNDALIVE_PRESET_VOICE = 14;
    
    /* Playback type */
    private static final int PLAYBACK_TYPE_LOCAL = 0;
    private static final int PLAYBACK_TYPE_REMOTE = 1;
    private MediaRouter mRouter;
    
    /**
     * Single shared instance, created lazily by getInstance; the private constructor leaves every
     * service null until setContext runs.
     */
    private static VideoAudioUtil sAudioUtil = null;

    public static VideoAudioUtil getInstance() {
        if (sAudioUtil == null) {
            sAudioUtil = new VideoAudioUtil();
        }

        return sAudioUtil;
    }

    private VideoAudioUtil() {
    }

    /**
     * Each service is fetched only while still null, so later calls with another context keep the
     * first ones; the stored context is the application context, not the caller's.
     */
    public void setContext(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }

        if (mAudioManager == null) {
            mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (mRouter == null) {
            mRouter = (MediaRouter)context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        }

        // Runs on every call, so it overwrites any route types set earlier with setRouteTypes.
        setRouteTypes(MediaRouter.ROUTE_TYPE_LIVE_AUDIO);
    }

    /**
     * Adjusts STREAM_MUSIC with flags 0, so no volume panel is requested; this and the two methods
     * below do nothing before setContext.
     */
    public void volumeUp() {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        }
    }

    public void volumeDown() {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        }
    }

    public void volumeSame() {
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
        }
    }

    /**
     * index uses the same scale as getCurrentVolume and getMaxVolume; it is passed to the
     * AudioManager unchanged.
     */
    public void setVolume(int index) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, index, 0);
        }
    }

    /**
     * -1 signals that setContext has not run; it is not a volume level.
     */
    public int getCurrentVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        return -1;
    }

    /**
     * Queries a vendor audio parameter with a fixed key string and parses the reply as a float
     * gain.
     */
    public float getImplicitVideoVolume() {
        final String VOLUME_KEY_AUDIOPATH = "situation";
        final String VOLUME_KEY_VALUE = "device";
        final String keys = VOLUME_KEY_AUDIOPATH + "=7;" + VOLUME_KEY_VALUE + "=0";
        // With no AudioManager the reply is null, which takes the 1.0 branch below.
        String reply = (mAudioManager != null) ? mAudioManager.getParameters(keys) : null;
        // An audio system without this vendor parameter answers nothing: the player keeps full
        // volume.
        if (TextUtils.isEmpty(reply)) {
            return 1.0f;
        }
        // A reply that is not a number makes parseFloat throw NumberFormatException; nothing here
        // catches it.
        float vol = Float.parseFloat(reply);

        return vol;
    }

    public int getMaxVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        return -1;
    }

    public boolean isWiredConnected() {
        if (mAudioManager != null) {
            return mAudioManager.isWiredHeadsetOn();
        }

        return false;
    }

    /**
     * Returns true only when the outDevice reply is non-empty, its bits share nothing with the
     * getDeviceOut(8) mask, and no wired headset is on. An empty reply or a missing AudioManager
     * gives false. Example: a reply with that mask bit set gives false even without a headset.
     */
    public boolean isPauseWorkByMotion() {
        boolean bRet = false;
        if (mAudioManager != null) {
            String devices = mAudioManager.getParameters("audioParam;outDevice");
            if(!TextUtils.isEmpty(devices)) {
                // The reply is parsed as a decimal integer bit mask; a non-numeric reply throws
                // NumberFormatException.
                bRet = (Integer.valueOf(devices).intValue()
                        & SamsungAudioManager.getDeviceOut(8)) != 0;
                if (mAudioManager.isWiredHeadsetOn() || bRet) {
                    bRet = false;
                } else {
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    public boolean isExtraSpeakerDockOn() {
        if (mAudioManager != null) {
            // The AudioManager method is looked up and invoked by name through MethodReflector;
            // any result other than Boolean.TRUE, null included, counts as false.
            return Boolean.TRUE.equals(MethodReflector.invoke(mAudioManager, MethodReflector.getMethod(AudioManager.class, "isExtraSpeakerDockOn")));
        }

        return false;
    }

    public boolean isHDMIConnected() {
        if (mAudioManager != null) {
            // Same reflective pattern as isExtraSpeakerDockOn: only a Boolean.TRUE result gives
            // true.
            return Boolean.TRUE.equals(MethodReflector.invoke(mAudioManager, MethodReflector.getMethod(AudioManager.class, "isHdmiConnected")));
        }

        return false;
    }

    /*
     * Media session functions
     */
    private void createMediaSession() {
        // Builds the session only once, in a fixed order: callback, then an initial state holding
        // the action mask, then the live state, then flags and activation.
        Log.d(TAG, "createMediaSession E.");

        if (mMediaSession == null) {
            Log.d(TAG, "createMediaSession mMediaSession is Null.");
            mMediaSession = new MediaSession(mContext, "com.samsung.android.video.VideoApplication");
            mCallback = new SessionCb();
            mMediaSession.setCallback(mCallback);

            // onMediaKeyDown reads these actions back from the controller; removing one makes the
            // matching media key do nothing.
            mPlaybackState = new PlaybackState.Builder().setActions(
                    PlaybackState.ACTION_PLAY_PAUSE |
                    PlaybackState.ACTION_PLAY |
                    PlaybackState.ACTION_PAUSE |
                    PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                    PlaybackState.ACTION_SKIP_TO_NEXT |
                    PlaybackState.ACTION_FAST_FORWARD |
                    PlaybackState.ACTION_REWIND |
                    PlaybackState.ACTION_STOP).build();
            mMediaSession.setPlaybackState(mPlaybackState);

            // Must follow the assignment above, because it copies mPlaybackState and adds the
            // current player state and position to the action mask.
            setPlaybackState();

            mMediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS |
                    MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            // updateMetadata publishes only while the session is active, so metadata built before
            // this point waits for the next updateMetadata call.
            mMediaSession.setActive(true);
        }
    }

    private void releaseMediaSession(){
        Log.d(TAG, "releaseMediaSession E.");
        // Nulling the field makes the callback and the publish methods skip the session, and lets
        // createMediaSession build a fresh one later.
        if(mMediaSession != null) {
            Log.d(TAG, "releaseMediaSession mMediaSession is NOT Null.");
            mMediaSession.release();
            mMediaSession = null;
        }
    }

    public void registerRemoteControlReceiver() {
        // Callers pair this with unregisterRemoteControlReceiver; the flag turns repeated calls
        // into no-ops.
        if (!iRemoteControlReceiversregistered) {
            createMediaSession();
            iRemoteControlReceiversregistered = true;
        }
    }

    public void unregisterRemoteControlReceiver()
    {
        if (iRemoteControlReceiversregistered) {
            releaseMediaSession();
            iRemoteControlReceiversregistered = false;
        }
    }

    public void initMetaData() {
        LogS.d(TAG, "initMetaData. ");
        // Starts a new builder and drops every earlier key; the setters below do nothing until
        // this has run, and nothing is published until updateMetadata.
        mMetadataBuilder = new MediaMetadata.Builder();
    }

    public void setMetaDataString(String flag, String stringdata) {
        LogS.d(TAG, "setMetaDataString. stringdata = " + stringdata);
        if (mMetadataBuilder != null) {
            mMetadataBuilder.putString(flag, stringdata);
        }
    }

    public void setMetaDataLong(String flag, long longdata) {
        LogS.d(TAG, "setMetaDataLong. longdata = " + longdata);
        if (mMetadataBuilder != null) {
            mMetadataBuilder.putLong(flag, longdata);
        }
    }

    public void setMetaDataInt(String flag, int intdata) {
        LogS.d(TAG, "setMetaDataInt. intdata = " + intdata);
        if (mMetadataBuilder != null) {
            // The int is widened and stored with putLong, so it has to be read back as a long.
            mMetadataBuilder.putLong(flag, intdata);
        }
    }

    public void setMetaDataBitmap(String flag, Bitmap bitmapdata) {
        LogS.d(TAG, "setMetaDataBitmap. bitmapdata = " + bitmapdata);
        if (mMetadataBuilder != null) {
            mMetadataBuilder.putBitmap(flag, bitmapdata);
        }
    }

    public void updateMetadata() {
        LogS.d(TAG, "applyMetaData. ");
        // Builds from the current builder each time, so the published metadata holds every key set
        // since initMetaData; nothing happens when the session is missing or inactive.
        if (mMediaSession != null && mMediaSession.isActive() && mMetadataBuilder != null) {
            mMediaSession.setMetadata(mMetadataBuilder.build());
        }
    }

    public void sendPlayState(long timeInMs) {
        Log.d(TAG, "sendPlayState. E time:" + timeInMs);
        // Publishes the given position together with a state mapped from the player's current
        // state; the two-argument form below uses the caller's playing flag instead.
        setPlaybackState(timeInMs);
    }

    public void sendPlayState(long timeInMs, boolean isPlaying) {
        Log.d(TAG, "sendPlayState. E time:" + timeInMs + " isPlaying:" + isPlaying);
        setPlaybackState(timeInMs, isPlaying);
    }
    
    /**
     * Reads both the state and the position from VideoServiceUtil. Speed 1.0 and an
     * elapsedRealtime timestamp let controllers extrapolate the position while playing, and the
     * error message is cleared in case an earlier state carried one.
     */
    private void setPlaybackState() {
        int state = VideoServiceUtil.getInstance().getPlayerState();

        int btstate = getPlaybackState(state);
        Log.d(TAG, "setPlaybackState PlaybackState:" + btstate);

        VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();

        PlaybackState.Builder stateBuilder = new PlaybackState.Builder(mPlaybackState);
        stateBuilder.setState(btstate, serviceUtil.getCurrentPosition(), 1.0f,
                SystemClock.elapsedRealtime());
        stateBuilder.setErrorMessage(null);
        mPlaybackState = stateBuilder.build();
        if(mMediaSession != null) {
            mMediaSession.setPlaybackState(mPlaybackState);
        }
    }

    /**
     * Same as the method above, but with a caller-supplied position in milliseconds.
     */
    private void setPlaybackState(long timeInMs) {
        int state = VideoServiceUtil.getInstance().getPlayerState();

        int btstate = getPlaybackState(state);
        Log.d(TAG, "setPlaybackState PlaybackState:" + btstate);

        PlaybackState.Builder stateBuilder = new PlaybackState.Builder(mPlaybackState);
        stateBuilder.setState(btstate, timeInMs, 1.0f, SystemClock.elapsedRealtime());
        stateBuilder.setErrorMessage(null);
        mPlaybackState = stateBuilder.build();
        if(mMediaSession != null) {
            mMediaSession.setPlaybackState(mPlaybackState);
        }
    }

    /**
     * Ignores the player state: false maps to STATE_PAUSED and true to STATE_PLAYING, so this form
     * never publishes STOPPED.
     */
    private void setPlaybackState(long timeInMs, boolean isPlaying) {
        int btstate = PlaybackState.STATE_PLAYING;

        Log.d(TAG, "setPlaybackState isPlaying:" + isPlaying);
        if(isPlaying == false) {
            btstate = PlaybackState.STATE_PAUSED;
        }
        Log.d(TAG, "setPlaybackState PlaybackState:" + btstate);

        PlaybackState.Builder stateBuilder = new PlaybackState.Builder(mPlaybackState);
        stateBuilder.setState(btstate, timeInMs, 1.0f, SystemClock.elapsedRealtime());
        stateBuilder.setErrorMessage(null);
        mPlaybackState = stateBuilder.build();
        if(mMediaSession != null) {
            mMediaSession.setPlaybackState(mPlaybackState);
        }
    }

    /**
     * Both path setters go through selectRouteInt: BT searches for a non-default route, and Device
     * returns to the default route.
     */
    public void setAudioPathBT() {
        selectRouteInt(PLAYBACK_TYPE_REMOTE);
    }

    public void setAudioPathDevice() {
        selectRouteInt(PLAYBACK_TYPE_LOCAL);
    }

    /**
     * Requests AUDIOFOCUS_GAIN on STREAM_MUSIC. Before setContext it returns
     * AUDIOFOCUS_REQUEST_FAILED without asking, so callers see the same result as a refused
     * request.
     */
    public int gainAudioFocus(AudioManager.OnAudioFocusChangeListener focusListener) {
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        if (mAudioManager == null) {
            return result;
        }
        result = mAudioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result;
    }

    public int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener focusListener) {
        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        if (mAudioManager == null) {
            return result;
        }

        // The listener has to be the same object passed to gainAudioFocus for the request to be
        // matched.
        result = mAudioManager.abandonAudioFocus(focusListener);

        return result;
    }

    public void setRingerMode(int ringermode) {
        if (mAudioManager == null) {
            return;
        }

        mAudioManager.setRingerMode(ringermode);
    }

    public int getRingerMode() {
        if (mAudioManager == null) {
            // Before setContext this reports RINGER_MODE_NORMAL, so isRingerModeNormal is then
            // true.
            return AudioManager.RINGER_MODE_NORMAL;
        }
        return mAudioManager.getRingerMode();
    }

    public boolean isRingerModeNormal() {
        return (getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }

    public boolean isRecordActive() {
        if (mAudioManager != null) {
            // Same reflective lookup pattern as above; any result other than Boolean.TRUE counts
            // as false.
            return Boolean.TRUE.equals(MethodReflector.invoke(mAudioManager, MethodReflector.getMethod(AudioManager.class, "isRecordActive")));
        }

        return false;
    }

    public void dismissVolumePanel() {
        if (mAudioManager != null) {
            // The result of the reflective call is ignored; with no AudioManager nothing happens.
            MethodReflector.invoke(mAudioManager, MethodReflector.getMethod(AudioManager.class, "dismissVolumePanel"));
        }
    }

    public boolean isMusicActive() {
        boolean isActive = false;
        if (mAudioManager != null) {
            isActive = mAudioManager.isMusicActive();
        }
        return isActive;
    }

    public boolean isAudioPathBT() {
        if (mAudioManager != null) {
            // True when the outDevice bit mask shares a bit with the getDeviceOut(8) mask;
            // isPauseWorkByMotion reads the same parameter against the same mask.
            String devices = mAudioManager.getParameters("audioParam;outDevice");
            if(!TextUtils.isEmpty(devices)) {
                return (Integer.valueOf(devices).intValue()
                        & SamsungAudioManager.getDeviceOut(8)) != 0;
            }
        }
        return false;
    }

    public boolean isAudioPathEarjack() {
        if (mAudioManager != null) {
            String devices = mAudioManager.getParameters("audioParam;outDevice");
            if(!TextUtils.isEmpty(devices)) {
                // Tests two masks at once: any bit from either getDeviceOut(4) or getDeviceOut(3)
                // makes this true.
                return (Integer.valueOf(devices).intValue()
                        & (SamsungAudioManager.getDeviceOut(4) |
                                SamsungAudioManager.getDeviceOut(3))) != 0;
            }
        }
        return false;
    }

    public boolean isAudioPathBTModeSCO() {
        if (mAudioManager != null) {
            String devices = mAudioManager.getParameters("audioParam;outDevice");
            if(!TextUtils.isEmpty(devices)) {
                return (Integer.valueOf(devices).intValue()
                        & SamsungAudioManager.getDeviceOut(7)) != 0;
            }
        }
        return false;
    }

    public void setRouteTypes(int types) {
        // setContext overwrites this value, so it has to be called after setContext for the value
        // to stick.
        mRouteTypes = types;
    }

    /**
     * A value equal to PLAYBACK_TYPE_LOCAL picks the default route; any other value scans every
     * route. The scan never breaks, so the last matching route wins: with routes [default, A, B]
     * where A and B both support mRouteTypes, B is selected. When no route matches, only an error
     * is logged and the current route stays.
     */
    public void selectRouteInt(int value) {
        if (mRouter == null) {
            Log.e(TAG, "selectRouteInt : mRouter is NULL!!!!");
            return;
        }

        MediaRouter.RouteInfo found = null;

        if (value == PLAYBACK_TYPE_LOCAL) {
            found = mRouter.getDefaultRoute();
        } else {
            int i, count = mRouter.getRouteCount();
            for (i = 0; i < count; i++) {
                MediaRouter.RouteInfo route = mRouter.getRouteAt(i);

                if ((route.getSupportedTypes() & mRouteTypes) != 0) {
                    // A reference comparison against the default route keeps the remote search
                    // from choosing it.
                    if (route != mRouter.getDefaultRoute()) {
                        found = route;
                        Log.v(TAG, "selectRouteInt : Route Selected! : " + i);
                    }
                }
            }
        }

        if (found != null) {
            mRouter.selectRoute(mRouteTypes, found);
        } else {
            Log.e(TAG, "selectRouteInt : routeInfo is NULL!");
        }
    }

    public static boolean isAllSoundOff(Context context) {
        // Only a stored value of 1 counts as on; a missing key reads as 0.
        return (VUtils.getInstance().getIntFromSettings("all_sound_off", 0) == 1);
    }

    /**
     * True when output goes to Bluetooth or an ear jack according to the device bit masks; false
     * before setContext.
     */
    public boolean isAudioShockWarningEnabled() {
        if (mAudioManager != null) {
            return (isAudioPathBT() || isAudioPathEarjack());
        }

        return false;
    }

    /**
     * Session callback that decodes media button intents itself, except under the lock screen; its
     * transport callbacks drive VideoServiceUtil and republish the state, while the other
     * overrides only log and defer to the base class.
     */
    private class SessionCb extends MediaSession.Callback
    {
        @Override
        public void onCommand(String command, Bundle args, ResultReceiver cb) {
            Log.d(TAG, "MediaSession.Callback - onCommand()");
            super.onCommand(command, args, cb);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            Log.d(TAG, "MediaSession.Callback - onCustomAction()");
            super.onCustomAction(action, extras);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {

            Log.d(TAG, "MediaSession.Callback - onMediaButtonEvent()");
            // On the lock screen the framework's default handling runs instead, and it maps keys
            // to the transport callbacks below.
            if(VUtils.getInstance().checkLockScreenOn(mContext)) {
                return super.onMediaButtonEvent(mediaButtonIntent);
            }

            if (mMediaSession != null && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                KeyEvent mediaKey = mediaButtonIntent
                        .getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                if (mediaKey != null) {
                    switch (mediaKey.getAction()) {
                    // A down event is consumed here; an up event is handled and then also passed
                    // to the default handling.
                    case KeyEvent.ACTION_DOWN:
                        Log.d(TAG, "KeyEvent.ACTION_DOWN");
                        onMediaKeyDown(mediaKey);
                        return true;
                    case KeyEvent.ACTION_UP:
                        Log.d(TAG, "KeyEvent.ACTION_UP");
                        onMediaKeyUp(mediaKey);
                        break;
                    default:
                        break;
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonIntent);
        }

        private void onMediaKeyDown(KeyEvent mediaKey) {
            Log.d(TAG, "onMediaKeyDown - KeyEvent :" + mediaKey.getAction());

            // The state and actions come back from the controller, that is, whatever
            // setPlaybackState last published; a null state allows no action and counts as not
            // playing.
            PlaybackState mediaState = mMediaSession.getController()
                    .getPlaybackState();
            long actions = 0;
            if (mediaState == null) {
                actions = 0;
            } else {
                actions = mediaState.getActions();
            }

            boolean isPlaying = (mediaState == null) ? false
                    : mediaState.getState() == PlaybackState.STATE_PLAYING;
            // ACTION_PLAY_PAUSE in the mask counts for both flags, so the toggle key works even
            // when only that action is set.
            boolean canPlay = (actions & (PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PLAY_PAUSE)) != 0;
            boolean canPause = (actions & (PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)) != 0;

            String command = null;
            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();

            switch (mediaKey.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The toggle runs on every down event, repeats included, while the broadcast
                // command is set only for the first press (repeat count 0).
                if (isPlaying && canPause) {
                    onPause();
                } else if (!isPlaying && canPlay) {
                    onPlay();
                }
                if (mediaKey.getRepeatCount() == 0) {
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_PLAYPAUSE;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // A held key does not skip repeatedly: only the first down event, with the action
                // allowed, calls onSkipToNext; previous works the same way.
                if (((actions & PlaybackState.ACTION_SKIP_TO_NEXT) != 0) &&
                        (mediaKey.getRepeatCount() == 0)) {
                    onSkipToNext();
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_NEXT;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (((actions & PlaybackState.ACTION_SKIP_TO_PREVIOUS) != 0) &&
                        (mediaKey.getRepeatCount() == 0)) {
                    onSkipToPrevious();
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_PREV;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if ((actions & PlaybackState.ACTION_PAUSE) != 0) {
                    onPause();
                    command = VideoBtReceiver.VIDEO_MEDIA_PAUSE_CMD;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if ((actions & PlaybackState.ACTION_PLAY) != 0) {
                    onPlay();
                    command = VideoBtReceiver.VIDEO_MEDIA_PLAY_CMD;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if ((actions & PlaybackState.ACTION_STOP) != 0) {
                    onStop();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if ((actions & PlaybackState.ACTION_FAST_FORWARD) != 0) {

                    // Fast forward and rewind send different controlRequest codes when VUtils
                    // reports HDMI connected; the matching key up in onMediaKeyUp sends code 10
                    // for both.
                    if (VUtils.getInstance().isHdmiConnected(mContext)) {
                        serviceUtil.controlRequest(12);
                    } else {
                        serviceUtil.controlRequest(6);
                    }
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_FF_DOWN;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if ((actions & PlaybackState.ACTION_REWIND) != 0) {

                    if (VUtils.getInstance().isHdmiConnected(mContext)) {
                        serviceUtil.controlRequest(13);
                    } else {
                        serviceUtil.controlRequest(7);
                    }
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_REW_DOWN;
                }
                break;
            default:
                break;
            }

            // The broadcast goes out only while the mini mode service runs and VideoServiceUtil is
            // not initialized; with no command set, sendMediaButtonCommand only logs.
            if(VUtils.getInstance().isMiniModeServiceRunning(mContext) &&
                    !serviceUtil.isInitialized()) {
                sendMediaButtonCommand(command);
            }

        }

        /**
         * Handles key releases. Fast forward and rewind show the controller and send the shared
         * controlRequest code 10. Stop only sets a broadcast command here, because onStop already
         * ran on key down.
         */
        private void onMediaKeyUp(KeyEvent mediaKey) {
            Log.d(TAG, "onMediaKeyUp - KeyEvent :" + mediaKey.getAction());

            String command = null;
            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
            switch (mediaKey.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    serviceUtil.showController();
                    serviceUtil.controlRequest(10);
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_FF_UP;
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    serviceUtil.showController();
                    serviceUtil.controlRequest(10);
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_REW_UP;
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = VideoBtReceiver.VIDEO_MEDIA_BTN_STOP;
                    break;
                default:
                    break;
            }

            if(VUtils.getInstance().isMiniModeServiceRunning(mContext) &&
                    !serviceUtil.isInitialized()) {
                sendMediaButtonCommand(command);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Log.d(TAG, "MediaSession.Callback - onPlayFromMediaId()");
            super.onPlayFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Log.d(TAG, "MediaSession.Callback - onPlayFromSearch()");
            super.onPlayFromSearch(query, extras);
        }

        @Override
        public void onSetRating(Rating rating) {
            Log.d(TAG, "MediaSession.Callback - onSetRating()");
            super.onSetRating(rating);
        }

        @Override
        public void onSkipToQueueItem(long id) {
            Log.d(TAG, "MediaSession.Callback - onSkipToQueueItem()");
            super.onSkipToQueueItem(id);
        }

        @Override
        public void onPlay() {
            if (mMediaSession != null) {
                Log.d(TAG, "MediaSession.Callback - onPlay(): " + mMediaSession.getController().getPlaybackState().getState());
            }

            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
            boolean isPlaying = serviceUtil.isPlaying();
            boolean pauaseEnable = VideoFileInfo.getInstance(mContext).getPauseEnable();
            Log.d(TAG, "resumeOrStartPlaying() = " + isPlaying + ", pauseEnable = " + pauaseEnable);
            if (!isPlaying) {
                if (pauaseEnable) {
                    serviceUtil.start();
                } else {
                    serviceUtil.startPlayback();
                }
            }

            serviceUtil.resetPausedByUserFlag();

            setPlaybackState();

            super.onPlay();
        }

        @Override
        public void onPause() {
            if (mMediaSession != null) {
                Log.d(TAG, "MediaSession.Callback - onPause(): " + mMediaSession.getController().getPlaybackState().getState());
            }

            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
            serviceUtil.pauseOrStopPlaying();
            serviceUtil.setPausedByUser();

            setPlaybackState();

            super.onPause();
        }

        @Override
        public void onSkipToNext() {
            Log.d(TAG, "MediaSession.Callback - onSkipToNext()");
            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
            serviceUtil.controlRequest(4);
            super.onSkipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            Log.d(TAG, "MediaSession.Callback - onSkipToPrevious()");
            VideoServiceUtil serviceUtil = VideoServiceUtil.getInstance();
            serviceUtil.controlRequest(5);
            super.onSkipToPrevious();
        }

        @Override
        public void onFastForward() {
            Log.d(TAG, "MediaSession.Callback - onFastForward()");
            super.onFastForward();
        }

        @Override
        public void onRewind() {
            Log.d(TAG, "MediaSession.Callback - onRewind()");
            super.onRewind();
        }

        @Override
        public void onStop() {
            Log.d(TAG, "MediaSession.Callback - onStop()");
            if (mMediaSession != null) {
                Log.d(TAG, "MediaSession.Callback - onStop(): " + mMediaSession.getController().getPlaybackState().getState());
            }

            VideoServiceUtil.getInstance().stop();

            setPlaybackState();

            super.onStop();
        }
    }

    /*
     * send MediaButton Command - play, pause, stop, prev, next, rewind, fast_foward
     */
    public void sendMediaButtonCommand(String command){
        // Broadcasts the command as the "command" extra of a VIDEO_MEDIA_BTN_CMD intent, which
        // needs mContext from setContext; a null command sends nothing.
        if(command != null) {
            Intent mIntent = new Intent();
            mIntent.setAction(VideoBtReceiver.VIDEO_MEDIA_BTN_CMD);
            mIntent.putExtra("command", command);
            mContext.sendBroadcast(mIntent);
            Log.d(TAG, "sendMediaButtonCommand - command:" + command);
        } else {
            Log.d(TAG, "sendMediaButtonCommand - command is NULL");
        }
    }

    /*
     * Maps the player state to a PlaybackState value; DLNA playback uses its own state codes.
     */
    private int getPlaybackState(int state) {
        // Any unlisted code maps to PLAYING. Example: code 1 maps to STOPPED in DLNA mode but to
        // PAUSED otherwise, and code 5 maps to PAUSED only in DLNA mode.
        int btstate = PlaybackState.STATE_PLAYING;
        if (VUtils.getInstance().isDLNAmode()) {
            switch (state) {
                case 5:
                    btstate = PlaybackState.STATE_PAUSED;
                    break;
                case 1:
                    btstate = PlaybackState.STATE_STOPPED;
                    break;
                default:
                    break;
            }
        } else {
            switch (state) {
                case 1:
                    btstate = PlaybackState.STATE_PAUSED;
                    break;
                case 2:
                    btstate = PlaybackState.STATE_STOPPED;
                    break;
                default:
                    break;
            }
        }

        return btstate;
    }
}
