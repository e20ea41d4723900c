/*
 * FrameLayout that adds 16 ImageViews of the same drawable, each 150 by 150 pixels, each driven by
 * its own BallAnimator. When the view gets a size, it computes the position that centres a ball.
 * It then places each ball on one of four sides, chosen by index modulo 4, at a random point along
 * that side. Finally it builds translate animations toward the centre and back, and starts the
 * shrink pass. The shrink set restarts itself when its alpha part ends, so each ball keeps flying
 * inward while shrinking and fading. Balls are staggered by 300 ms per index.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import v5.DrawableRes;

public class BallTranslateView extends FrameLayout {
    private int ballCount = 16;
    private int ballWidth = 150;
    private int ballHeight = 150;
    /**
     * Entry i drives child i, and randomizeBallPositions depends on that match, so no other
     * children may be added to this layout.
     */
    private List<BallAnimator> balls = new ArrayList<>(ballCount);
    private Random random;
    private int offsetX;
    private int offsetY;

    public BallTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int ballWidth = this.ballWidth;
        int ballHeight = this.ballHeight;
        for (int i = 0; i < ballCount; i++) {
            ImageView imageView = new ImageView(getContext());
            FrameLayout.LayoutParams layoutParams = new LayoutParams(ballWidth, ballHeight);
            imageView.setImageResource(DrawableRes.ballImage);
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            balls.add(new BallAnimator(imageView, i));
        }
        // One Random instance is shared for all positions across size changes.
        random = new Random();
    }

    public void startAnimations() {
        for (BallAnimator ball : balls) {
            ball.playShrink();
        }

    }

    public void randomizeBallPositions() {
        View child;
        FrameLayout.LayoutParams layoutParams;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            layoutParams = (LayoutParams) child.getLayoutParams();
            int tempDisX = getHeight() - ballHeight;
            int tempDisY = getWidth() - ballWidth;
            // The bounds are clamped to at least 1 because Random.nextInt throws for a bound of 0
            // or less, which happens when the view is no larger than a ball.
            int disX = tempDisX > 0 ? tempDisX : 1;
            int disY = tempDisY > 0 ? tempDisY : 1;
            // The conditions reduce to i % 4: 0 places the ball left of the view at a random
            // height, 1 on the bottom edge, 2 on the right edge, and 3 (the else branch) above the
            // view. With 16 balls, each side gets four.
            if (i == 0 || (i >= 4 && i % 4 == 0)) {
                layoutParams.setMargins(0 - ballWidth, random.nextInt(disX), 0, 0);
            } else if (i == 1 || (i > 4 && i % 4 == 1)) {
                layoutParams.setMargins(random.nextInt(disY), getHeight(), 0, 0);
            } else if (i == 2 || (i > 4 && i % 4 == 2)) {
                layoutParams.setMargins(getWidth(), random.nextInt(disX), 0, 0);
            } else {
                layoutParams.setMargins(random.nextInt(disY), 0 - ballWidth, 0, 0);
            }
            // The deltas move the ball from its margin position to the centring offsets, and the
            // second animation runs the reverse. For example, in a view 600 wide offsetX is 225,
            // so a ball with leftMargin -150 travels 375 to the right.
            Animation animation = new TranslateAnimation(0, offsetX - layoutParams.leftMargin, 0, offsetY - layoutParams.topMargin);
            Animation animationHide = new TranslateAnimation(offsetX - layoutParams.leftMargin, 0, offsetY - layoutParams.topMargin, 0);
            balls.get(i).addShrinkAnimation(animation);
            balls.get(i).addGrowAnimation(animationHide);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These offsets are the margins that would centre a ball: (600 - 150) / 2 = 225 for a view
        // 600 wide.
        offsetX = (w - ballWidth) / 2;
        offsetY = (h - ballWidth) / 2;
        // Each size change re-randomises the positions, rebuilds the translations and restarts
        // every ball.
        randomizeBallPositions();
        startAnimations();
    }

    class BallAnimator {
        private AnimationSet fillSet;
        private AnimationSet growSet;
        private AnimationSet shrinkSet;
        private ImageView gifOne;

        /**
         * count is the ball index and sets the stagger, so ball 5 waits 1500 ms. The start offset
         * applies again on every replay, so each loop waits again too.
         */
        BallAnimator(ImageView imageView, int count) {
            this.gifOne = imageView;
            shrinkSet = new AnimationSet(true);
            shrinkSet.setInterpolator(new LinearInterpolator());
            shrinkSet.setStartOffset(count * 300);
            shrinkSet.setDuration(400);
            growSet = new AnimationSet(true);
            growSet.setInterpolator(new LinearInterpolator());
            growSet.setStartOffset(count * 300);
            growSet.setDuration(400);
            fillSet = new AnimationSet(false);
            fillSet.setInterpolator(new LinearInterpolator());
            fillSet.setStartOffset(count * 30);
            fillSet.setDuration(300);
            fillSet.setFillAfter(true);
        }

        void addGrowAnimation(Animation translate) {

            // Scales from 20% to full size around the ball's own centre, while the alpha animation
            // fades it in.
            Animation scaleGrow = new ScaleAnimation(0.2f, 1, 0.2f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            Animation alphaGrow = new AlphaAnimation(0, 1);
            // On later size changes the three slots are overwritten through getAnimations instead
            // of appended, so the set holds at most three animations.
            if (growSet.getAnimations().size() == 3) {
                growSet.getAnimations().set(0, scaleGrow);
                growSet.getAnimations().set(1, translate);
                growSet.getAnimations().set(2, alphaGrow);
            } else {
                growSet.addAnimation(scaleGrow);
                growSet.addAnimation(translate);
                growSet.addAnimation(alphaGrow);
            }
            // The alpha animation was added last and has the same duration as the set, so its end
            // marks the end of the pass and replays the grow set.
            alphaGrow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playGrow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        void addShrinkAnimation(Animation translate) {
            Animation scaleShrink = new ScaleAnimation(1, 0.2f, 1, 0.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            Animation alphaShrink = new AlphaAnimation(1, 0);
            // Mirrors the grow set: at most three animations, with the slots overwritten on later
            // size changes.
            if (shrinkSet.getAnimations().size() == 3) {
                shrinkSet.getAnimations().set(0, scaleShrink);
                shrinkSet.getAnimations().set(1, translate);
                shrinkSet.getAnimations().set(2, alphaShrink);
            } else {
                shrinkSet.addAnimation(scaleShrink);
                shrinkSet.addAnimation(translate);
                shrinkSet.addAnimation(alphaShrink);
            }
            // When the fade-out ends, playShrink runs again, so the shrink pass loops for as long
            // as the view keeps the animation.
            alphaShrink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playShrink();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        void playGrow() {
            // The previous set is detached before the next one starts, so only one set drives the
            // ball at a time.
            gifOne.clearAnimation();
            gifOne.startAnimation(growSet);
        }

        void playShrink() {
            gifOne.clearAnimation();
            gifOne.startAnimation(shrinkSet);
        }
    }
}
