package anim;

import android.view.animation.Interpolator;

/**
 * Ease-in-out curve: slow at both ends, fastest in the middle.
 */
public class SmoothInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
    }
}
