/*
 * Draws one filled, anti-aliased triangle. setTriangle builds a closed path through three points
 * in the view's own pixel coordinates, sets the fill color and requests a redraw. onDraw fills
 * that path.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleUnitView extends View {
    Paint fillPaint;
    Path path;
    public TriangleUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each call builds a new path, so only the latest triangle is drawn.
     */
    public void setTriangle(int ax, int ay, int bx, int by, int cx, int cy, int fillColor) {
        path = new Path();
        path.moveTo(ax, ay);
        path.lineTo(bx, by);
        path.lineTo(cx, cy);
        path.lineTo(ax, ay);
        path.close();
        fillPaint.setColor(fillColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Changes the color without invalidate, so it shows only when the view next redraws.
     */
    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }
}
