/*
 * Image view that clips its image to a circle, to rounded corners on all sides or on one side, and
 * then paints an optional border and a solid foreground color over it. Settings come from XML
 * attributes in init and from public setters. onDraw resets the shared path, clips the canvas,
 * lets the image view draw, and then draws strokes and the foreground. The single path and rect
 * are reused by every clip and draw helper, so each helper overwrites the rect and adds to the
 * path before it is reset on the next draw.
 */
package com.dorririx.common.baseui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatImageView
import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import kotlin.properties.Delegates

open class RoundedCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * setCornerRadius keeps cornerDiameter at twice cornerRadius; the one-side clips and corner
     * arcs size their rect from it.
     */
    private var cornerRadius = 0f
    private var cornerDiameter = 0f
    private val path = Path()
    private val rect = RectF()
    /**
     * Built without locking, which relies on the view being drawn from one thread.
     */
    private val strokePaint by lazy(LazyThreadSafetyMode.NONE) { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val foregroundPaint by lazy(LazyThreadSafetyMode.NONE) { Paint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Looked up only on the first setStrokeColorFromRes call.
     */
    private val resourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    /**
     * BORDER PARAMS
     */
    private var strokeWidth = -1
    /**
     * A width of -1 or a color equal to defaultColor (0) means no stroke is drawn; see hasStroke.
     */
    private var strokeColor = -1
    /**
     * Starts with type 0, the full border, and is used only while multiStrokeEnabled is true.
     */
    private val strokeTypes by lazy(LazyThreadSafetyMode.NONE) { arrayListOf(0) }
    /**
     * Codes handled by drawStrokeType: 0 full border, 1 left, 2 top, 3 right, 4 bottom line, 5 to
     * 8 the top-left, top-right, bottom-left and bottom-right arcs.
     */
    private var strokeType = 0
    private var multiStrokeEnabled = false

    private val defaultColor = 0

    /**
     * The paint is set up only for a non-zero color; setting 0 leaves the paint unchanged, but
     * hasForeground turns false so nothing is drawn.
     */
    var foregroundColor: Int by Delegates.observable(defaultColor) { _, _, _ ->
        if (hasForeground()) {
            foregroundPaint.style = Paint.Style.FILL
            foregroundPaint.color = foregroundColor
        }
    }

    @CornerType
    var cornerType: Int = CornerType.ALL
    /**
     * Shrinks the clip rect on every side, but only for CornerType.ALL; when above 0, onDraw also
     * limits that clip to the image itself.
     */
    var insetsClipPaddingAll = 0

    /**
     * Border Params
     */
    private var strokeHalfWidth = 0f
    /**
     * A color of exactly 0 counts as no stroke, even with a width set.
     */
    private fun hasStroke() = strokeWidth != -1 && strokeColor != defaultColor
    private fun hasForeground() = foregroundColor != defaultColor

    /**
     * Corner Params
     */
    private var isCircular = false

    /**
     * A cornerType outside the five constants matches no branch and clips nothing.
     */
    private fun clipByCornerType(canvas: Canvas) {
        when (cornerType) {
            CornerType.ALL -> { // corners
                clipAllCorners(canvas)
            }
            CornerType.LEFT -> {
                clipLeft(canvas)
            }
            CornerType.TOP -> {
                clipTop(canvas)
            }
            CornerType.RIGHT -> {
                clipRight(canvas)
            }
            CornerType.BOTTOM -> {
                clipBottom(canvas)
            }
        }
    }

    private fun clipAllCorners(canvas: Canvas) {
        rect.set(
            0f + insetsClipPaddingAll,
            0f + insetsClipPaddingAll,
            this@RoundedCornerImageView.width.toFloat() - (insetsClipPaddingAll),
            this@RoundedCornerImageView.height.toFloat() - (insetsClipPaddingAll)
        )
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.clipPath(path)
    }

    /**
     * Joins a rounded strip one diameter tall at the bottom with a plain rect down to height minus
     * radius, which covers the strip's top corners, so only the bottom two are rounded. Example:
     * 100x100 with radius 10 gives a strip from y 80 to 100 and a plain rect from y 0 to 90.
     */
    private fun clipBottom(canvas: Canvas) {
        rect.set(0f, this@RoundedCornerImageView.height - cornerDiameter, this@RoundedCornerImageView.width.toFloat(), this@RoundedCornerImageView.height.toFloat())
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        path.addRect(
            0f,
            0f,
            this@RoundedCornerImageView.width.toFloat(),
            this@RoundedCornerImageView.height - cornerRadius,
            Path.Direction.CW
        )
        canvas.clipPath(path)
    }

    /**
     * Same scheme as clipBottom: a rounded strip one diameter wide on the left, with a plain rect
     * from x equal to radius to the right edge.
     */
    private fun clipLeft(canvas: Canvas) {
        rect.set(0f, 0f, cornerDiameter, this@RoundedCornerImageView.height.toFloat())
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        path.addRect(
            cornerRadius,
            0f,
            this@RoundedCornerImageView.width.toFloat(),
            this@RoundedCornerImageView.height.toFloat(),
            Path.Direction.CW
        )
        canvas.clipPath(path)
    }

    /**
     * A rounded strip one diameter wide on the right, with a plain rect from the left edge to
     * width minus radius.
     */
    private fun clipRight(canvas: Canvas) {
        rect.set(this@RoundedCornerImageView.width - cornerDiameter, 0f, this@RoundedCornerImageView.width.toFloat(), this@RoundedCornerImageView.height.toFloat())
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        path.addRect(
            0f,
            0f,
            this@RoundedCornerImageView.width - cornerRadius,
            this@RoundedCornerImageView.height.toFloat(),
            Path.Direction.CW
        )
        canvas.clipPath(path)
    }

    /**
     * A rounded strip one diameter tall at the top, with a plain rect from y equal to radius to
     * the bottom.
     */
    private fun clipTop(canvas: Canvas) {
        rect.set(0f, 0f, this@RoundedCornerImageView.width.toFloat(), cornerDiameter)
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        path.addRect(
            0f,
            cornerRadius,
            this@RoundedCornerImageView.width.toFloat(),
            this@RoundedCornerImageView.height.toFloat(),
            Path.Direction.CW
        )
        canvas.clipPath(path)
    }

    /**
     * The radius is cut by the full stroke width so the fill sits inside the stroke ring.
     */
    private fun drawCircularForeground(canvas: Canvas, bounds: Float) {
        if (hasForeground())
            canvas.drawCircle(
                (this@RoundedCornerImageView.width / 2f),
                (this@RoundedCornerImageView.height / 2f),
                (bounds - strokeWidth),
                foregroundPaint
            )
    }

    /**
     * The stroke is centred half a width inside the clip circle, so its outer edge meets the
     * circle. Example: bounds 50 and width 4 give radius 48, a ring from 46 to 50; strokeWidth / 2
     * is integer division, so a width of 5 gives 2.
     */
    private fun drawCircularStroke(canvas: Canvas, bounds: Float) {
        if (hasStroke()) {
            canvas.drawCircle(
                (this@RoundedCornerImageView.width / 2f),
                (this@RoundedCornerImageView.height / 2f),
                (bounds - (strokeWidth / 2)),
                strokePaint
            )
        }
    }

    private fun drawForeground(canvas: Canvas) {
        if (hasForeground()) {
            rect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            canvas.drawRect(rect, foregroundPaint)
        }
    }

    /**
     * The rect is inset by half the stroke width so the whole stroke lands inside the view.
     */
    private fun drawStroke(canvas: Canvas) {
        rect.set(
            strokeHalfWidth,
            strokeHalfWidth,
            this@RoundedCornerImageView.width - strokeHalfWidth,
            this@RoundedCornerImageView.height - strokeHalfWidth
        )

        if (cornerRadius <= 0) {
            canvas.drawRect(rect, strokePaint)
        } else {
            // The radius is cut by half the width (integer division) so the curve follows the
            // clipped corner; example: radius 16 and width 4 give 14.
            val radius = cornerRadius - strokeWidth / 2
            canvas.drawRoundRect(rect, radius, radius, strokePaint)
        }
    }

    /**
     * Like the other side lines, placed half a width in from the edge so the full stroke is
     * visible.
     */
    private fun drawBottomLine(canvas: Canvas) {
        canvas.drawLine(
            0f,
            this@RoundedCornerImageView.height - strokeWidth / 2f,
            this@RoundedCornerImageView.width.toFloat(),
            this@RoundedCornerImageView.height - strokeWidth / 2f, strokePaint
        )
    }

    /**
     * Arcs need a radius. The rect is the corner's diameter-sized square inset by half a stroke;
     * Android angles run clockwise from 3 o'clock, so 90 plus a 90 sweep is the bottom-left
     * quarter.
     */
    private fun drawBottomLeftArc(canvas: Canvas) {
        if (cornerRadius <= 0) {
            return
        }
        rect.set(
            strokeHalfWidth,
            this@RoundedCornerImageView.height - cornerDiameter + strokeHalfWidth,
            cornerDiameter - strokeHalfWidth,
            this@RoundedCornerImageView.height - strokeHalfWidth
        )

        canvas.drawArc(rect, 90f, 90f, false, strokePaint)
    }

    private fun drawBottomRightArc(canvas: Canvas) {
        if (cornerRadius <= 0) {
            return
        }
        rect.set(
            this@RoundedCornerImageView.width - cornerDiameter + strokeHalfWidth,
            this@RoundedCornerImageView.height - cornerDiameter + strokeHalfWidth,
            this@RoundedCornerImageView.width - strokeHalfWidth,
            this@RoundedCornerImageView.height - strokeHalfWidth
        )
        // A 0 to 90 sweep is the bottom-right quarter.
        canvas.drawArc(rect, 0f, 90f, false, strokePaint)
    }

    /**
     * Any code not listed draws nothing.
     */
    private fun drawStrokeType(strokeType: Int, canvas: Canvas) {
        when (strokeType) {
            5 -> {
                drawTopLeftArc(canvas)
            }
            6 -> {
                drawTopRightArc(canvas)
            }
            7 -> {
                drawBottomLeftArc(canvas)
            }
            8 -> {
                drawBottomRightArc(canvas)
            }
            2 -> {
                drawTopLine(canvas)
            }
            1 -> {
                drawLeftLine(canvas)
            }
            3 -> {
                drawRightLine(canvas)
            }
            4 -> {
                drawBottomLine(canvas)
            }
            0 -> {
                drawStroke(canvas)
            }
        }
    }

    private fun drawLeftLine(canvas: Canvas) {
        canvas.drawLine(
            strokeWidth / 2f,
            0f,
            strokeWidth / 2f,
            this@RoundedCornerImageView.height.toFloat(), strokePaint
        )
    }

    private fun setCornerRadius(radius: Float) {
        cornerDiameter = radius * 2
        cornerRadius = radius
    }

    private fun setStrokeWidth(width: Int) {
        strokeHalfWidth = width / 2f
        strokeWidth = width
    }

    private fun drawRightLine(canvas: Canvas) {
        canvas.drawLine(
            this@RoundedCornerImageView.width - strokeWidth / 2f,
            0f,
            this@RoundedCornerImageView.width - strokeWidth / 2f,
            this@RoundedCornerImageView.height.toFloat(), strokePaint
        )
    }

    private fun drawTopLine(canvas: Canvas) {
        canvas.drawLine(
            0f,
            strokeWidth / 2f,
            this@RoundedCornerImageView.width.toFloat(),
            strokeWidth / 2f, strokePaint
        )
    }

    private fun drawTopLeftArc(canvas: Canvas) {
        if (cornerRadius <= 0) {
            return
        }
        rect.set(
            strokeHalfWidth,
            strokeHalfWidth,
            cornerDiameter - strokeHalfWidth,
            cornerDiameter - strokeHalfWidth
        )
        // A 180 to 270 sweep is the top-left quarter.
        canvas.drawArc(rect, 180f, 90f, false, strokePaint)
    }

    private fun drawTopRightArc(canvas: Canvas) {
        if (cornerRadius <= 0) {
            return
        }
        rect.set(
            this@RoundedCornerImageView.width - cornerDiameter + strokeHalfWidth,
            strokeHalfWidth,
            this@RoundedCornerImageView.width - strokeHalfWidth,
            cornerDiameter - strokeHalfWidth
        )
        // A 270 to 360 sweep is the top-right quarter.
        canvas.drawArc(rect, 270f, 90f, false, strokePaint)
    }

    @IntDef(
        CornerType.ALL,
        CornerType.LEFT,
        CornerType.TOP,
        CornerType.RIGHT,
        CornerType.BOTTOM
    )
    annotation class CornerType {
        companion object {
            const val ALL = 0
            const val LEFT = 1
            const val TOP = 2
            const val RIGHT = 3
            const val BOTTOM = 4
        }
    }

    /**
     * Without attrs, the defaults stay: radius 0, width -1 and colors 0, so there is no clip,
     * stroke or foreground.
     */
    init {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.RoundedCornerImageView,
                    defStyleAttr, 0
                )
            setCornerRadius(
                typedArray.getDimensionPixelSize(
                    R.styleable.RoundedCornerImageView_rciv_cornerRadius,
                    0
                ).toFloat()
            )
            isCircular =
                typedArray.getBoolean(R.styleable.RoundedCornerImageView_rciv_isCircular, false)

            setStrokeWidth(
                typedArray.getDimensionPixelSize(
                    R.styleable.RoundedCornerImageView_rciv_strokeWidth,
                    -1
                )
            )
            strokeColor = typedArray.getColor(
                R.styleable.RoundedCornerImageView_rciv_strokeColor,
                defaultColor
            )
            // Assigning here runs the observer, which sets up foregroundPaint.
            foregroundColor = typedArray.getColor(
                R.styleable.RoundedCornerImageView_rciv_foregroundColor,
                defaultColor
            )

            multiStrokeEnabled =
                typedArray.getBoolean(
                    R.styleable.RoundedCornerImageView_rciv_isMultiStrokeEnabled,
                    false
                )

            typedArray.recycle()
        }
        // Runs after width and color are read, because hasStroke needs both.
        applyStrokePaint()
    }

    /**
     * In multi mode each listed type is drawn in order; otherwise only strokeType is drawn.
     */
    private fun drawStrokes(canvas: Canvas) {
        if (!hasStroke()) {
            return
        }
        if (multiStrokeEnabled) {
            strokeTypes.forEach { drawStrokeType(it, canvas) }
        } else {
            drawStrokeType(strokeType, canvas)
        }
    }

    /**
     * The paint width is taken from strokeWidth, which is set only in init; the color setters call
     * this again to pick up a new color.
     */
    private fun applyStrokePaint() {
        if (hasStroke()) {
            strokePaint.apply {
                this.strokeWidth = this@RoundedCornerImageView.strokeWidth.toFloat()
                color = strokeColor
                style = Paint.Style.STROKE
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Reset each frame because the clip helpers only add shapes to the shared path.
        path.reset()
        if (isCircular) {
            // Half the shorter side, e.g. 200x120 gives 60, so the circle fits both ways.
            val bounds = minOf(this.width, this.height) / 2f
            path.addCircle(
                (this@RoundedCornerImageView.width / 2f),
                (this@RoundedCornerImageView.height / 2f),
                bounds,
                Path.Direction.CW
            )
            canvas.clipPath(path)

            // Called after clipPath so the image is masked by the circle.
            super.onDraw(canvas)
            this.drawCircularStroke(canvas, bounds)
            this.drawCircularForeground(canvas, bounds)
        } else {
            // The clip is saved and restored around the image only when insets are set; otherwise
            // the corner clip stays active and also masks strokes and the foreground.
            if (insetsClipPaddingAll > 0) {
                canvas.save()
            }
            // a corner type of -1 disables corner clipping
            if (cornerRadius > 0 && cornerType != -1) {
                clipByCornerType(canvas)
            }

            super.onDraw(canvas)

            if (insetsClipPaddingAll > 0) {
                canvas.restore()
            }
            this.drawStrokes(canvas)
            this.drawForeground(canvas)
        }
    }

    /**
     * Only switches the mode; strokeTypes keeps whatever it held.
     */
    protected fun setMultiStrokeEnabled(enabled: Boolean) {
        multiStrokeEnabled = enabled
    }

    /**
     * Updates the paint only; nothing here requests a redraw.
     */
    fun setStrokeColorFromRes(@ColorRes colorResId: Int) {
        strokeColor = resourceProvider.getColor(colorResId)
        applyStrokePaint()
    }

    fun setStrokeColorWithIntValue(colorInt: Int) {
        strokeColor = colorInt
        applyStrokePaint()
    }

    /**
     * In multi mode this replaces the whole list with one type.
     */
    fun setStrokeType(strokeType: Int) {
        if (multiStrokeEnabled) {
            strokeTypes.clear()
            strokeTypes.add(strokeType)
        } else {
            this.strokeType = strokeType
        }
    }

    /**
     * Turns on multi mode; if 0 is among the types, only the full border is kept, since it already
     * covers every side.
     */
    fun setStrokeTypes(vararg types: Int) {
        multiStrokeEnabled = true
        strokeTypes.clear()
        if (0 in types) {
            strokeTypes.add(0)
        } else {
            types.forEach { strokeTypes.add(it) }
        }
    }

    companion object {

    }

}
