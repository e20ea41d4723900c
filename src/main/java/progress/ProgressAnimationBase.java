/*
 * Base for looping progress animations drawn through ProgressDrawable. A ValueAnimator runs from 0
 * to 1 over 1333 ms and restarts forever. On each frame it passes the fraction to the subclass's
 * onProgress and asks the callback to redraw, which leads to drawFrame. setCallback must be called
 * before start, because each update invalidates through the callback.
 */
package progress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import util.DensityUtils;

public abstract class ProgressAnimationBase {
    protected final Rect bounds = new Rect();
    /**
     * Kept in a field so start and stop can add and remove the same listener instance.
     */
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        public void onAnimationUpdate(ValueAnimator animation) {
            onProgress((Float) animation.getAnimatedValue());
            invalidateCallback();
        }
    };
    protected long duration;
    protected float height;
    protected float width;
    private ValueAnimator animator;
    private Drawable.Callback callback;

    public ProgressAnimationBase(Context context) {
        initSize(context);
        setupAnimator();
    }

    private void initSize(Context context) {
        // The intrinsic size is 56dp square, converted to pixels for the given context.
        this.width = DensityUtils.dpToPx(context, 56.0f);
        this.height = DensityUtils.dpToPx(context, 56.0f);
        this.duration = 1333;
    }

    private void setupAnimator() {
        this.animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        // A repeat count of -1 means the animation repeats with no end.
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setDuration(this.duration);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(this.updateListener);
    }

    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        this.animator.addListener(listener);
    }

    protected abstract void onProgress(float progress);

    protected abstract void drawFrame(Canvas canvas);

    boolean isRunning() {
        return this.animator.isRunning();
    }

    protected abstract void resetState();

    protected abstract void setAlphaValue(int alpha);

    void setBoundsRect(Rect bounds) {
        this.bounds.set(bounds);
    }

    void setCallback(Drawable.Callback value) {
        this.callback = value;
    }

    protected abstract void setColorFilterValue(ColorFilter colorFilter);

    void start() {
        resetState();
        // Removing the listener before adding it again ensures it is registered only once, even
        // after an earlier stop removed it.
        this.animator.removeUpdateListener(this.updateListener);
        this.animator.addUpdateListener(this.updateListener);
        this.animator.setRepeatCount(-1);
        this.animator.setDuration(this.duration);
        this.animator.start();
    }

    void stop() {
        // The listener is detached first, so the final value that end() delivers causes no
        // onProgress call or redraw. Setting the repeat count and duration to zero makes end()
        // finish at once.
        this.animator.removeUpdateListener(this.updateListener);
        this.animator.setRepeatCount(0);
        this.animator.setDuration(0);
        this.animator.end();
    }

    private void invalidateCallback() {
        // Passes null as the drawable, and ProgressDrawable's callback ignores the argument.
        this.callback.invalidateDrawable(null);
    }
}
