/*
 * Adapts a ProgressAnimationBase to the Drawable and Animatable contracts. Bounds, alpha, color
 * filter, start and stop are forwarded to the state. The state's redraw requests come back through
 * the private callback and become invalidateSelf calls.
 */
package progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class ProgressDrawable extends Drawable implements Animatable {
    /**
     * Routes invalidation and scheduling requests from the state to this drawable's own
     * invalidateSelf, scheduleSelf and unscheduleSelf methods.
     */
    private final Callback callback = new Callback() {
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };
    private final ProgressAnimationBase state;

    public ProgressDrawable(ProgressAnimationBase state) {
        this.state = state;
        // Registering the callback here meets the state's requirement that a callback exists
        // before any animation frame.
        state.setCallback(callback);
    }

    public void draw(Canvas canvas) {
        // Skips drawing until the drawable has been given a non-empty area.
        if (!getBounds().isEmpty()) {
            state.drawFrame(canvas);
        }
    }

    public int getIntrinsicHeight() {
        // The float size from the state is truncated to int.
        return (int) state.height;
    }

    public int getIntrinsicWidth() {
        return (int) state.width;
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    public boolean isRunning() {
        return state.isRunning();
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        state.setBoundsRect(bounds);
    }

    public void setAlpha(int alpha) {
        state.setAlphaValue(alpha);
    }

    public void setColorFilter(ColorFilter filter) {
        state.setColorFilterValue(filter);
    }

    public void start() {
        state.start();
    }

    public void stop() {
        state.stop();
    }
}
