package app.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Plays a 300 ms hide animation and always ends with the view GONE, whether it finishes or is
 * cancelled.
 */
public class ViewSwipeAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener  {

	public enum Direction {
		SwipeTop, SwipeDown, SwipeRight, SwipeLeft, FadeOut, Random
	}

	private OnEndListener endListener;
	private boolean cancelled;
    private final View view;
    private final ValueAnimator animator;
    private final Direction direction;
    private final float viewWidth, viewHeight;
	

    public ViewSwipeAnimator(View view, Direction direction) {
        this.view = view;
        if (direction == Direction.Random) {
			// r is 0..99, so r % 5 is 0..4. Case 0 falls to the default, SwipeTop, giving each of
			// the five outcomes 20 values.
			int r = (int) (Math.random() * 100);
			switch (r % 5) {
			case 1:
				direction = Direction.SwipeDown;
				break;
			case 2:
				direction = Direction.SwipeRight;
				break;
			case 3:
				direction = Direction.SwipeLeft;
				break;
			case 4:
				direction = Direction.FadeOut;
				break;
			default:
				direction = Direction.SwipeTop;
				break;
			}
		}
        this.direction = direction;
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.addUpdateListener(this);
        animator.addListener(this);
        // Size is captured once here. A view not yet laid out reports 0, and its swipes then move
        // nothing. Only FadeOut still shows.
        viewWidth = view.getWidth();
        viewHeight = view.getHeight();
    }

    public void setEndListener(OnEndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Restarting cancels first. That hides the view and notifies the listener before
     * onAnimationStart makes it visible again.
     */
    public void start() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        view.setVisibility(View.GONE);
        if (endListener != null) {
            endListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        if (endListener != null && !cancelled) {
            endListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The value runs 0 to 1, so each swipe moves a full width or height. For example, at 0.5 a 200
     * px tall view is shifted 100 px.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        switch (direction) {
			case SwipeTop:
				view.setTranslationY(-viewHeight * value);
				break;
			case SwipeDown:
				view.setTranslationY(viewHeight * value);
				break;
			case SwipeRight:
				view.setTranslationX(viewWidth * value);
				break;
			case SwipeLeft:
				view.setTranslationX(-viewWidth * value);
				break;
			case FadeOut:
				view.setAlpha(1.0f - value);
				break;
        }
    }

    public interface OnEndListener {
        void onAnimationEnd(Animator animation);
    }
}
