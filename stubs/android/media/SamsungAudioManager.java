// Stand-in for the vendor audio helper: output-device kinds mapped to the framework's output device bits.
package android.media;

public class SamsungAudioManager {
    private SamsungAudioManager() {
    }

    /**
     * The output device bits of a device kind: 3 wired headset, 4 wired headphone, 7 Bluetooth
     * SCO, 8 Bluetooth A2DP; 0 for any other kind.
     */
    public static int getDeviceOut(int kind) {
        switch (kind) {
        case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            return AudioSystem.DEVICE_OUT_WIRED_HEADSET;
        case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            return AudioSystem.DEVICE_OUT_WIRED_HEADPHONE;
        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            return AudioSystem.DEVICE_OUT_BLUETOOTH_SCO | AudioSystem.DEVICE_OUT_BLUETOOTH_SCO_HEADSET
                    | AudioSystem.DEVICE_OUT_BLUETOOTH_SCO_CARKIT;
        case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
            return AudioSystem.DEVICE_OUT_BLUETOOTH_A2DP | AudioSystem.DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES
                    | AudioSystem.DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER;
        default:
            return 0;
        }
    }

    /** The audio mode of a video call; this phone has none, so no mode the framework reports matches. */
    public static int getVideoCallMode() {
        return AudioManager.MODE_INVALID;
    }
}
