/*
 * Draws a single filled triangle with an anti-aliased paint. setTriangle takes pixel coordinates
 * and a color and requests a redraw. setVertices takes dp values and rebuilds the path without
 * requesting a redraw. onDraw draws whichever path was built last.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dorririx.common.utils.DimensionUtils;

public class TriangleUnitView extends View {
    /**
     * Assigned only by setTriangle or setVertices, and read by onDraw.
     */
    Path path;
    Paint paint;

    public TriangleUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
        path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        // The explicit line back to the first vertex plus close() make the fill cover the whole
        // triangle.
        path.lineTo(x1, y1);
        path.close();
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only changes the paint, so the new color appears on the next draw.
     */
    public void setFillColor(int color) {
        paint.setColor(color);
    }

    /**
     * Expects at least six entries as x,y pairs and converts the first six from dp to pixels in
     * place, so the caller's array changes. Example: {0,0,10,0,5,10} at density 2 becomes
     * {0,0,20,0,10,20}.
     */
    public void setVertices(int[] vertices) {
        int size = vertices.length;
        for (int i = 0; i < 6; i++) {
            vertices[i] = DimensionUtils.dpToPx(vertices[i]);
        }
        path = new Path();
        path.moveTo(vertices[0], vertices[1]);
        path.lineTo(vertices[2], vertices[3]);
        path.lineTo(vertices[4], vertices[5]);
        path.lineTo(vertices[0], vertices[1]);
        path.close();
    }
}
