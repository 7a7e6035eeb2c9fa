// Stand-in for the vendor sine ease-in-out interpolator: slow start, fast middle, slow end along half a cosine wave.
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class SineInOut80 implements Interpolator {
    public SineInOut80() {
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (0.5 - 0.5 * Math.cos(Math.PI * input));
    }
}
