/*
 * Draws a flat horizontal bar as three full-height rectangles (background, secondary progress and
 * progress), each scaled by its value over max across the view width. onDraw recomputes the
 * rectangles from the current size on every draw. The setters store a value or color and call
 * invalidate.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import it.sephiroth.android.library.a.b;

public class HorizontalProgressBar extends View {
    private Paint secondaryPaint;

    private float progress;
    private int progressColor = 0xFF0000FF;
    private Paint progressPaint;
    private RectF progressRect;

    private float secondaryProgress;
    private int secondaryColor = 0xFFCCCCCC;
    private RectF secondaryRect;

    private int backgroundColor = Color.TRANSPARENT;
    private RectF backgroundRect;
    private Paint backgroundPaint;

    /**
     * A float, so progress over max divides without integer truncation. setMax neither invalidates
     * nor re-runs the stored values through b.a.
     */
    private float max = 100;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void updateRects() {
        final int height = getHeight();
        final float width = getWidth();

        // For example, a width of 200px, max 100 and progress 25 give an end of 50px. All three
        // rectangles start at x 0.
        final float endProgress = (progress / max) * width;

        backgroundRect.set(0, 0, width, height);
        // The secondary band fills from the left edge to the secondary progress end.
        secondaryRect.set(0, 0, (secondaryProgress / max) * width, height);
        progressRect.set(0, 0, endProgress, height);
    }

    private void initPaints() {
        backgroundRect = new RectF();
        secondaryRect = new RectF();
        progressRect = new RectF();

        backgroundPaint = new Paint();
        secondaryPaint = new Paint();
        progressPaint = new Paint();

        progressPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint.setColor(progressColor);
        secondaryPaint.setColor(secondaryColor);
        backgroundPaint.setColor(backgroundColor);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateRects();
        // Drawn in this order, so progress covers the secondary band wherever it is longer, and
        // both cover the background.
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(secondaryRect, secondaryPaint);
        canvas.drawRect(progressRect, progressPaint);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        // Stores the result of b.a called with the value, 0 and the current max. invalidate then
        // schedules onDraw, which rebuilds the rectangles.
        this.progress = b.a(progress, 0, max);
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        secondaryPaint.setColor(secondaryColor);
        invalidate();
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = b.a(secondaryProgress, 0, max);
        invalidate();
    }

    /**
     * Updates both the stored color and the paint, as the other color setters do.
     */
    public void setmBackgroundColor(int mBackgroundColor) {
        this.backgroundColor = mBackgroundColor;
        backgroundPaint.setColor(mBackgroundColor);
        invalidate();
    }
}
