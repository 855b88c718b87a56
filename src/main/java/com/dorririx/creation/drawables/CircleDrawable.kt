/*
 * Draws a circle centred in the drawable's bounds, filled with one colour and, when strokeWidth is
 * positive, outlined with another. The radius is set in onBoundsChange, so draw relies on bounds
 * having been set first.
 */
package com.dorririx.creation.drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import kotlin.LazyThreadSafetyMode
import kotlin.math.min

class CircleDrawable(
    color: Int,
    strokeColor: Int = color,
    val strokeWidth: Float = 0f
): Drawable() {

    /**
     * Stays 0 until the first bounds change, so a drawable that never gets bounds draws a
     * zero-radius circle.
     */
    private var radius: Float = 0f
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        this.color = color
    }
    /**
     * Built on first read without synchronization; inside this class it is read only when
     * strokeWidth is positive.
     */
    val strokePaint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            this.color = strokeColor
            this.strokeWidth = this@CircleDrawable.strokeWidth
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fillPaint)
        if (strokeWidth > 0f)
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, strokePaint)
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Half the stroke is subtracted because the stroke is centred on the radius: bounds 100x60
        // with strokeWidth 4 give min(50, 30) - 2 = 28, so the stroke's outer edge lands on 30.
        radius = min(bounds.width()/2f, bounds.height()/2f) - strokeWidth/2
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        if (strokeWidth > 0f)
            strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
    }
}
