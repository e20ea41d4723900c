/*
 * Maps an animation fraction onto a piecewise-linear curve through the given samples, with inputs
 * at or beyond either end clamped to exactly 0 or 1.
 */
package app.animation;

import android.view.animation.Interpolator;

// Interpolates linearly between evenly spaced sample values.
public class ArrayInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    public ArrayInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / (values.length - 1);
    }

    @Override  // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        float[] points = this.values;
        int min = Math.min((int) (input * (points.length - 1)), points.length - 2);
        float step = this.step;
        // With 5 samples the step is 0.25, so input 0.6 picks segment 2 and blends 40% of the way
        // from values[2] to values[3].
        return this.values[min] + (((input - (min * step)) / step) * (points[min + 1] - points[min]));
    }
}
