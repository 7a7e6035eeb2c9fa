/*
 * Turns Bluetooth A2DP connection changes and media-button key events into string commands, which
 * it rebroadcasts under the VIDEO_MEDIA_BTN_CMD action in a "command" extra for the player to act
 * on. An A2DP link dropping to disconnected from playing, connected or disconnecting sends pause.
 * A link that is connecting or connected sets sound-effect mode 10 and sends updateVol. Media keys
 * map to commands by key code and by whether the event is a press or a release. Events that match
 * nothing send no broadcast.
 */
package com.sec.android.app.videoplayer.receiver;

import android.bluetooth.BluetoothA2dp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.sec.android.app.videoplayer.common.VideoSettingInfo;
import com.sec.android.app.videoplayer.common.wrapper.LogS;

public class VideoBtReceiver extends BroadcastReceiver {

    /**
     * The broadcast action and the values of its "command" extra; code that handles the
     * rebroadcast compares against these strings.
     */
    public static String VIDEO_MEDIA_BTN_CMD = "VideoBTReceiver.VIDEO_MEDIA_BTN_CMD";
    public static String VIDEO_MEDIA_BTN_STOP = "stop";
    public static String VIDEO_MEDIA_BTN_PLAYPAUSE = "play_pause";
    public static String VIDEO_MEDIA_BTN_NEXT = "next";
    public static String VIDEO_MEDIA_BTN_PREV = "prev";
    public static String VIDEO_MEDIA_BTN_FF_UP = "fastforward_up";
    public static String VIDEO_MEDIA_BTN_REW_UP = "rewind_up";
    public static String VIDEO_MEDIA_BTN_FF_DOWN = "fastforward_down";
    public static String VIDEO_MEDIA_BTN_REW_DOWN = "rewind_down";
    public static String VIDEO_MEDIA_PAUSE_CMD = "pause";
    public static String VIDEO_MEDIA_PLAY_CMD = "play";
    public static String VIDEO_MEDIA_UPDATE_VOLUME = "updateVol";

    private String TAG = "VideoBTReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        LogS.d(TAG, "onReceive() - Action : " + action);

        if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A2DP connection state changed.
            int sinkState = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_DISCONNECTED);
            // Missing state extras default to disconnected, so an intent without a previous state
            // never takes the pause branch.
            int previousSinkState = intent.getIntExtra(BluetoothA2dp.EXTRA_PREVIOUS_STATE,
                    BluetoothA2dp.STATE_DISCONNECTED);
            LogS.d(TAG, String.format("ACTION_SINK_STATE_CHANGED %d->%d", previousSinkState, sinkState));
            boolean pause = false;
            // Example: playing to disconnected sends pause, while connecting to disconnected, a
            // connect that never completed, sends nothing.
            if (sinkState == BluetoothA2dp.STATE_DISCONNECTED && (previousSinkState == BluetoothA2dp.STATE_PLAYING
                    || previousSinkState == BluetoothA2dp.STATE_CONNECTED
                    || previousSinkState == BluetoothA2dp.STATE_DISCONNECTING)) {
                pause = true;
            } else if (sinkState == BluetoothA2dp.STATE_CONNECTED || sinkState == BluetoothA2dp.STATE_CONNECTING) {
                LogS.d(TAG, "BT headset connected.");
                pause = false;
                String command = VIDEO_MEDIA_UPDATE_VOLUME;
                final VideoSettingInfo setting = VideoSettingInfo.get(context);
                // The effect mode is stored in the shared settings before the volume-update
                // broadcast goes out.
                setting.setSAEffectMode(10);
                if (command != null) {
                    // This broadcast is sent at once, separately from the pause broadcast below,
                    // which this branch never triggers.
                    Intent i = new Intent();
                    i.setAction(VIDEO_MEDIA_BTN_CMD);
                    i.putExtra("command", command);
                    context.sendBroadcast(i);
                }
            }
            String command = null;
            // Only the disconnect case reaches here with pause set, so it is the only path that
            // sends a second broadcast.
            if (pause) {
                command = VIDEO_MEDIA_PAUSE_CMD;
            } else
                command = null;

            if (command != null) {
                Intent i = new Intent();
                i.setAction(VIDEO_MEDIA_BTN_CMD);
                i.putExtra("command", command);
                context.sendBroadcast(i);
            }
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A media-button intent with no key event is ignored.
            if (event == null) {
                return;
            }

            int keycode = event.getKeyCode();
            int action2 = event.getAction();
            String command = null;
            // Stop acts on release and the remaining keys on press; fast forward and rewind send a
            // command on both press and release, so one press-and-release yields fastforward_down
            // then fastforward_up.
            if (action2 == KeyEvent.ACTION_UP) {
                switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = VIDEO_MEDIA_BTN_STOP;
                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    command = VIDEO_MEDIA_BTN_FF_UP;
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    command = VIDEO_MEDIA_BTN_REW_UP;
                    break;
                }
            } else if (action2 == KeyEvent.ACTION_DOWN) {
                switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // A held key repeats with a rising repeat count; only the first press toggles,
                    // so holding the button does not flip play and pause over and over.
                    if (event.getRepeatCount() == 0) {
                        command = VIDEO_MEDIA_BTN_PLAYPAUSE;
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = VIDEO_MEDIA_BTN_NEXT;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = VIDEO_MEDIA_BTN_PREV;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = VIDEO_MEDIA_PAUSE_CMD;
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = VIDEO_MEDIA_PLAY_CMD;
                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    command = VIDEO_MEDIA_BTN_FF_DOWN;
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    command = VIDEO_MEDIA_BTN_REW_DOWN;
                    break;
                }
            }

            // A key not listed, or a listed key on the other edge, such as stop on press, leaves
            // command null and sends nothing.
            if (command != null) {
                Intent i = new Intent();
                i.setAction(VIDEO_MEDIA_BTN_CMD);
                i.putExtra("command", command);
                context.sendBroadcast(i);
            }
        }
    }
}
