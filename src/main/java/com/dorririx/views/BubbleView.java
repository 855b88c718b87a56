/*
 * Draws twenty small animated bubbles. `startBubbles` reads the view size, creates the bubbles and
 * starts one ObjectAnimator per bubble. Each animator follows one of four shared keyframe paths of
 * (x, y) offsets. On every frame an update listener passes the current offset and fraction to its
 * Bubble and calls invalidate, and `onDraw` asks each bubble to draw itself. `clearBubbles`
 * empties the list and redraws.
 */
package com.dorririx.views;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dorririx.core.util.DimenUtils;

import java.util.ArrayList;
import java.util.Random;

public class BubbleView extends View {

    /**
     * Null until startBubbles runs; onDraw checks for null before drawing.
     */
    ArrayList<Bubble> bubbles;
    int viewWidth, viewHeight;
    /**
     * Animation length in milliseconds; it is also the bound for each bubble's random initial
     * fraction.
     */
    private int duration = 5 * 1000;

    public BubbleView(Context context) {
        super(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearBubbles() {
        if (bubbles != null) {
            bubbles.clear();
        }
        invalidate();
    }

    public void startBubbles() {
        // The size is read here rather than in onSizeChanged, so startBubbles must be called after
        // layout; called earlier, it records 0 by 0.
        viewWidth = getWidth();
        viewHeight = getHeight();
        bubbles = new ArrayList<>();
        PropertyValuesHolder p1 = PropertyValuesHolder.ofKeyframe("animatableprops", Keyframe.ofObject(0, new Offset(-0.2f, 0.2f)),
                Keyframe.ofObject(0.25f, new Offset(-0.4f, 0.0f)),
                Keyframe.ofObject(0.5f, new Offset(-0.2f, -0.2f)),
                Keyframe.ofObject(1.0f, new Offset(0.0f, 0.0f)));
        // Interpolates x and y linearly between two neighbouring keyframes. For example, halfway
        // between the 0 keyframe (-0.2, 0.2) and the 0.25 keyframe (-0.4, 0.0), it gives (-0.3,
        // 0.1).
        p1.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue,
                                   Object endValue) {
                Offset startOffset = (Offset) startValue;
                float x = startOffset.x + (fraction * (((Offset) endValue).x - startOffset.x));
                float y = startOffset.y + (fraction * (((Offset) endValue).y - startOffset.y));
                return new Offset(x, y);
            }
        });

        // Same path as p1 with x mirrored, so these bubbles drift the opposite way.
        PropertyValuesHolder p2 = PropertyValuesHolder.ofKeyframe("animatableprops", Keyframe.ofObject(0, new Offset(0.2f, 0.2f)),
                Keyframe.ofObject(0.25f, new Offset(0.4f, 0.0f)),
                Keyframe.ofObject(0.5f, new Offset(0.2f, -0.2f)),
                Keyframe.ofObject(1.0f, new Offset(0.0f, 0.0f)));
        p2.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue,
                                   Object endValue) {
                Offset startOffset = (Offset) startValue;
                float x = startOffset.x + (fraction * (((Offset) endValue).x - startOffset.x));
                float y = startOffset.y + (fraction * (((Offset) endValue).y - startOffset.y));
                return new Offset(x, y);
            }
        });

        // p3 and p4 both start at (0, 0) but end at different offsets, (0.1, -0.3) and (-0.1,
        // 0.3).
        PropertyValuesHolder p3 = PropertyValuesHolder.ofKeyframe("animatableprops", Keyframe.ofObject(0, new Offset(0.0f, 0.0f)),
                Keyframe.ofObject(0.25f, new Offset(-0.3f, 0.2f)),
                Keyframe.ofObject(0.5f, new Offset(-0.1f, 0.0f)),
                Keyframe.ofObject(1.0f, new Offset(0.1f, -0.3f)));
        p3.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue,
                                   Object endValue) {
                Offset startOffset = (Offset) startValue;
                float x = startOffset.x + (fraction * (((Offset) endValue).x - startOffset.x));
                float y = startOffset.y + (fraction * (((Offset) endValue).y - startOffset.y));
                return new Offset(x, y);
            }
        });

        PropertyValuesHolder p4 = PropertyValuesHolder.ofKeyframe("animatableprops", Keyframe.ofObject(0, new Offset(0.0f, 0.0f)),
                Keyframe.ofObject(0.25f, new Offset(-0.3f, -0.2f)),
                Keyframe.ofObject(0.5f, new Offset(-0.1f, 0.0f)),
                Keyframe.ofObject(1.0f, new Offset(-0.1f, 0.3f)));
        p4.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue,
                                   Object endValue) {
                Offset startOffset = (Offset) startValue;
                float x = startOffset.x + (fraction * (((Offset) endValue).x - startOffset.x));
                float y = startOffset.y + (fraction * (((Offset) endValue).y - startOffset.y));
                return new Offset(x, y);
            }
        });

        // Indexed by a random 0 to 3 below, so bubbles that pick the same path share one holder
        // instance.
        final PropertyValuesHolder[] valuesHoldersArrays = {p1, p2, p3, p4};
        for (int i = 0; i < 20; i++) {

            Random random = new Random();
            // Start x spans the full display width, not the view width, and start y lies within
            // the top 200dp.
            int randomX = random.nextInt(DimenUtils.displayMetrics.widthPixels);
            int randomY = random.nextInt(DimenUtils.dpToPx(200.0f));
            final Bubble bubble = new Bubble();
            bubble.setStartX(randomX);
            bubble.setStartY(randomY);
            bubble.setRadius(DimenUtils.dpToPx(4.0f));
            bubble.setArea(viewWidth, viewHeight);
            // Random fraction in [0, 1) of the duration; drawing 1250 out of 5000 gives 0.25.
            bubble.setInitialFraction(((float) (random.nextInt(duration)) / duration));
            bubbles.add(bubble);
            Random rand = new Random();
            int indexOfAnim = rand.nextInt(4);
            // bubbles.get(i) is the bubble just added, because the list is empty before this loop.
            ObjectAnimator bubbleAnim = ObjectAnimator.ofPropertyValuesHolder(bubbles.get(i), valuesHoldersArrays[indexOfAnim]);
            bubbleAnim.setDuration(duration);
            bubbleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Offset offset = (Offset) animation.getAnimatedValue("animatableprops");
                    // The listener closes over this iteration's bubble. Every running animator
                    // invalidates the whole view on each frame.
                    bubble.update(offset, (float) animation.getAnimatedFraction());
                    invalidate();
                }
            });
            // No repeat count is set, so each animator plays once over the duration.
            bubbleAnim.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bubbles == null) {
            return;
        }
        for (Bubble bubble : bubbles) {
            bubble.draw(canvas);
        }
    }

}
