package com.dorririx.creation.drawables

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Dims its bounds with [color] except for [window], a rect given in fractions (0..1) of the
 * bounds, which stays clear.
 */
class DimOverlayDrawable(color: Int, private val window: RectF) : Drawable() {

    private val paint = Paint().apply { this.color = color }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val l = b.left + window.left * b.width()
        val t = b.top + window.top * b.height()
        val r = b.left + window.right * b.width()
        val bt = b.top + window.bottom * b.height()
        canvas.drawRect(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), t, paint)
        canvas.drawRect(b.left.toFloat(), bt, b.right.toFloat(), b.bottom.toFloat(), paint)
        canvas.drawRect(b.left.toFloat(), t, l, bt, paint)
        canvas.drawRect(r, t, b.right.toFloat(), bt, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
