// Stand-in for the vendor SoundAlive audio effect: a phone without the effect, so the sound is left as it is.
package android.media.audiofx;

public class SoundAlive {
    private boolean mEnabled = false;
    private short mPreset = 0;
    private boolean mReleased = false;

    public SoundAlive(int priority, int audioSession) {
    }

    public synchronized int setEnabled(boolean enabled) {
        if (mReleased) {
            throw new IllegalStateException("SoundAlive released");
        }
        mEnabled = enabled;
        return AudioEffect.SUCCESS;
    }

    public synchronized boolean getEnabled() {
        return !mReleased && mEnabled;
    }

    public synchronized void usePreset(short preset) {
        if (mReleased) {
            throw new IllegalStateException("SoundAlive released");
        }
        mPreset = preset;
    }

    public synchronized void release() {
        mReleased = true;
        mEnabled = false;
    }
}
