/*
 * ImageView drawn inside a rounded-rectangle clip. The path is filled with a translucent colour,
 * stroked with a horizontal two-colour gradient border when drawBorder is set, and the image is
 * drawn on top within the same clip. onSizeChanged rebuilds the path and shader from the new size,
 * and both public setters invalidate to trigger a redraw.
 */
package com.dorririx.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class IconHighlightImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * These are the two end colours of the border gradient, spread from left to right.
     */
    private val gradientColors: IntArray by lazy {
        intArrayOf(
                Color.parseColor("#692be5"),
                Color.parseColor("#d7264e")
        )
    }

    /**
     * The setter copies the value into fillPaint. Its starting value matches fillPaint's own
     * starting colour, so the two begin in step.
     */
    var background = Color.parseColor("#88000000")
        set(value) {
            field = value
            fillPaint.color = value
            invalidate()
        }

    private val fillPaint = Paint().apply {
        color = Color.parseColor("#88000000")
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint().apply {
        // The stroke is centred on the path and the canvas is clipped to that same path, so only
        // the inner half (5px) of this width is visible.
        strokeWidth = 10f
        style = Paint.Style.STROKE
    }

    private val path = Path()

    /**
     * The gradient runs from x=0 to the view width. CLAMP repeats the end colours beyond that
     * range.
     */
    private fun updateShader(width: Float) {
        borderPaint.shader = LinearGradient(
                0f,
                0f,
                width,
                0f,
                gradientColors,
                null,
                Shader.TileMode.CLAMP
        )
    }

    private fun updatePath(width: Float, height: Float) {
        path.reset()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Corner radius is a quarter of the width on both axes; a 200px-wide view gets 50px
            // corners. The fallback below uses a fixed 80px radius, given as x/y pairs for the
            // four corners.
            path.addRoundRect(0f, 0f, width, height, width / 4, width / 4, Path.Direction.CW)
        } else {
            path.addRoundRect(
                    RectF(0f, 0f, width, height),
                    floatArrayOf(80f, 80f, 80f, 80f, 80f, 80f, 80f, 80f),
                    Path.Direction.CW
            )
        }
        path.close()
    }

    var drawBorder = false
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        // Clipping first confines the fill, the border and the image drawn by super to the rounded
        // shape. Before the first onSizeChanged the path is empty, so nothing is drawn.
        canvas.clipPath(path)
        canvas.drawPath(path, fillPaint)
        if (drawBorder) {
            canvas.drawPath(path, borderPaint)
        }
        super.onDraw(canvas)
        // Restoring removes the clip so that later drawing on this canvas is not limited to the
        // shape.
        canvas.restoreToCount(save)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path and the shader depend only on size, so they are rebuilt here rather than on
        // every onDraw.
        updatePath(w.toFloat(), h.toFloat())
        updateShader(w.toFloat())
    }

}
