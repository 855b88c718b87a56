/*
 * Paints a fixed arc in onDraw using the black_75 colour from the resource provider. The static
 * drawArc helper can also draw on any canvas.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorririx.common.R;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

/**
 * A custom view that draws a translucent arc segment across the bottom of the view.
 */

public class MaskView extends View {

    Paint paint;
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Angles are in degrees, clockwise from the positive x axis, and the oval is the square of
     * side 2×radius centred on the given point.
     */
    public static void drawArc(Canvas aCanvas, float aCenterX, float aCenterY, float aRadius, float aStartAngle, float aArcAngle, Paint aPaint) {
        // Keeps the sweep just below a full turn in either direction, so a request of 360 or more
        // still draws an almost complete ring.
        if (aArcAngle > 359.9999f) {
            aArcAngle = 359.9999f;
        }
        if (aArcAngle < -359.9999f) {
            aArcAngle = -359.9999f;
        }

        RectF oval = new RectF(aCenterX - aRadius, aCenterY - aRadius,
                aCenterX + aRadius, aCenterY + aRadius);
        Path p = new Path();
        p.arcTo(oval, aStartAngle, aArcAngle);
        // With a null paint the path is built but nothing is drawn.
        if (aPaint != null) {
            aCanvas.drawPath(p, aPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            paint.setColor(resourceProvider.getColor(R.color.black_75));
            // The paint keeps its default fill style, so the open arc path is filled as the region
            // between the arc and its chord. Starting at 45 and sweeping 90 degrees covers the
            // bottom of a circle of radius width/2. The integer halves drop any odd pixel, for
            // example a width of 101 gives 50.
            drawArc(canvas, getWidth() / 2, getHeight() / 2, getWidth() / 2, 45, 90, paint);
        }
    }
}
