/*
 * Displays a number as text and animates it between two long values over one second with a
 * ValueAnimator, writing each intermediate value with setText. The start and end callbacks track
 * whether a run is active and pass the current value to the AnimationListener when one is set.
 * Detaching from the window cancels any run.
 */
package com.dorririx.views;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountAnimationTextView extends AppCompatTextView {

    private ValueAnimator animator;
    private boolean animating;
    private AnimationListener listener;

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimator();
    }

    /**
     * Interpolates linearly on longs: start 10 and end 110 at fraction 0.25 give 10 + 0.25 × 100 =
     * 35.
     */
    private void setupAnimator() {
        TypeEvaluator evaluator = new TypeEvaluator() {
            @Override
            public Object evaluate(float v, Object sv, Object ev) {
                long start = (Long) sv;
                long end = (Long) ev;
                return (long) (start + (v * (end - start)));
            }
        };
        Object[] vals = {0, 0};
        animator = ValueAnimator.ofObject(evaluator, vals);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                String text = String.valueOf(valueAnimator.getAnimatedValue());
                setText(text);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
                if (listener == null) {
                    return;
                }
                listener.onStart(CountAnimationTextView.this.animator.getAnimatedValue());
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                if (listener == null) {
                    return;
                }
                listener.onEnd(CountAnimationTextView.this.animator.getAnimatedValue());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setDuration(1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Receives the animated value, as an Object, when a run starts and when it ends.
     */
    public interface AnimationListener {
        void onEnd(Object val);

        void onStart(Object val);
    }
}
