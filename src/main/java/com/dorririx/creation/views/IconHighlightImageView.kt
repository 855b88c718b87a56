/*
 * Draws an image inside a rounded rectangle whose corner radius is a quarter of the width, over a
 * fill colour and optionally under a horizontal two-colour gradient border. onSizeChanged rebuilds
 * the clip path and the gradient for each new size, and onDraw clips to that path before painting
 * fill, border and image in that order.
 */
package com.dorririx.creation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class IconHighlightImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val clipPath = Path()
    var drawBorder: Boolean = false
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Setting this also recolours the fill paint; the initial value matches the paint's own
     * initial colour.
     */
    var background = Color.parseColor("#88000000")
        set(value) {
            field = value
            fillPaint.color = value
            invalidate()
        }
    private val fillPaint: Paint = Paint().apply {
        color = Color.parseColor("#88000000")
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint().apply {
        // The stroke is centred on the path edge, so its outer half falls outside the clip and
        // only about 5 px shows.
        strokeWidth = 10.0f
        style = Paint.Style.STROKE
    }

    private val gradientColors: IntArray by lazy {
        intArrayOf(Color.parseColor("#692be5"), Color.parseColor("#d7264e"))
    }

    private fun applyGradient(width: Float) {
        val gradient = LinearGradient(0.0f, 0.0f, width, 0.0f, gradientColors, null, Shader.TileMode.CLAMP)
        borderPaint.shader = gradient
    }

    private fun buildClipPath(width: Float, height: Float) {
        clipPath.reset()
        // A 64 px wide view gets 16 px corners.
        val cornerRadius = (width / 4)
        clipPath.addRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, Path.Direction.CW)
        clipPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        val savedStateCount = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawPath(clipPath, fillPaint)
        if (drawBorder)
            canvas.drawPath(clipPath, borderPaint)
        super.onDraw(canvas)
        // Restores the saved state so the clip does not affect drawing done after onDraw.
        canvas.restoreToCount(savedStateCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val width = w.toFloat()
        val height = h.toFloat()
        buildClipPath(width, height)
        applyGradient(width)
    }
}
