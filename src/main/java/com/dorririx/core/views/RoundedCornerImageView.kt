/*
 * Draws an image view clipped to a circle, to a rounded rectangle, or to a rectangle with only one
 * side's corners rounded, then paints optional strokes and a solid colour layer over it. XML
 * attributes set the radius, circle mode, stroke width and colour, foreground colour and
 * multi-stroke mode once in init, and setters change the stroke colour and stroke types later.
 * Each onDraw resets a shared Path, builds the clip from the circle or from cornerType, lets the
 * image draw, then draws strokes and the foreground. A stroke needs both a width other than -1 and
 * a non-zero colour, and its Paint is filled in only by applyStrokePaint.
 */
package com.dorririx.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Paint.DITHER_FLAG
import android.graphics.Path
import android.graphics.Path.Direction.CW
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dorririx.core.R
import androidx.core.content.ContextCompat
import kotlin.LazyThreadSafetyMode
import kotlin.math.min
import kotlin.properties.Delegates

@SuppressLint("CustomViewStyleable")
open class RoundedCornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Setting the radius also keeps cornerDiameter at twice its value, which the one-side clips
     * and corner arcs use as the size of their rounded box; e.g. 12 gives 24.
     */
    private var cornerRadius = 0f
        set(value) {
            cornerDiameter = value * 2
            field = value
        }
    private var cornerDiameter = 0f
    private val clipPath = Path()
    /**
     * One scratch rectangle shared by the clip, stroke and overlay methods, so each sets all four
     * edges before using it.
     */
    private val bounds = RectF()

    /**
     * Created on first access with no synchronisation, which relies on being used only from the UI
     * thread; its width, colour and style come from applyStrokePaint.
     */
    private val strokePaintLazy by lazy(LazyThreadSafetyMode.NONE) { Paint(ANTI_ALIAS_FLAG or DITHER_FLAG) }
    private val foregroundPaintLazy by lazy(LazyThreadSafetyMode.NONE) { Paint(ANTI_ALIAS_FLAG or DITHER_FLAG) }

    /**
     * -1 means no stroke; the setter keeps strokeHalfWidth at half the value, e.g. 5 gives 2.5,
     * used to inset stroke bounds so a line centred on them stays inside the view.
     */
    private var strokeWidth = -1
        set(value) {
            strokeHalfWidth = value / 2f
            field = value
        }
    private var strokeHalfWidth = 0f
    private var strokeColor = -1

    // Re-applies the fill paint whenever the foreground colour changes
    var foregroundColor: Int by Delegates.observable(0) { _, _, _ ->
        if (hasForeground()) {
            // Setting the colour back to 0 leaves the paint as it was, but hasForeground then
            // stops all foreground drawing.
            foregroundPaintLazy.style = Paint.Style.FILL
            foregroundPaintLazy.color = foregroundColor
        }
    }

    /**
     * Stroke types drawn while multiStrokeEnabled is true, starting as the full outline 0;
     * strokeType below is used otherwise.
     */
    private val strokeTypesLazy by lazy(LazyThreadSafetyMode.NONE) { arrayListOf(0) }
    private var circular = false
    private var strokeType = 0

    var multiStrokeEnabled = false
        protected set

    /**
     * Colour 0 also means unset: a stroke or foreground colour equal to it turns that layer off.
     */
    private val defaultColor = 0

    /**
     * Inset in pixels, applied only to the cornerType 0 clip; when positive, onDraw also saves and
     * restores the canvas around the image.
     */
    private var insetsClipPadding = 0
    var insetsClipPaddingAll: Int
        get() = insetsClipPadding
        set(value) {
            insetsClipPadding = value
        }

    /**
     * Chooses the clip in clipToCornerType; -1 or any value outside 0..4 leaves the image
     * unclipped.
     */
    var cornerType = 0

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedCornerImageView, 0, 0
            )
            // Assigned through the setter so cornerDiameter is set too; strokeWidth below likewise
            // sets its half width.
            cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedCornerImageView_rciv_cornerRadius, 0).toFloat()
            circular = a.getBoolean(R.styleable.RoundedCornerImageView_rciv_isCircular, false)
            strokeWidth = a.getDimensionPixelSize(R.styleable.RoundedCornerImageView_rciv_strokeWidth, -1)
            strokeColor = a.getColor(R.styleable.RoundedCornerImageView_rciv_strokeColor, defaultColor)
            foregroundColor = a.getColor(R.styleable.RoundedCornerImageView_rciv_foregroundColor, defaultColor)
            multiStrokeEnabled = a.getBoolean(R.styleable.RoundedCornerImageView_rciv_isMultiStrokeEnabled, false)
            a.recycle()
        }

        // Runs after the attributes are read so the paint gets the XML width and colour; without
        // attrs hasStroke is false and the paint is not touched.
        applyStrokePaint()
    }

    /**
     * A width alone or a colour alone draws nothing; both must be set.
     */
    private fun hasStroke() = strokeWidth != -1 && strokeColor != defaultColor

    // 0 rounds all corners, 1..4 round only the left, top, right or bottom corners
    private fun clipToCornerType(canvas: Canvas) {
        when (cornerType) {
            0 -> {
                clipRoundRect(canvas)
            }

            1 -> {
                clipLeftHalf(canvas)
            }

            2 -> {
                clipTopHalf(canvas)
            }

            3 -> {
                clipRightHalf(canvas)
            }

            4 -> {
                clipBottomHalf(canvas)
            }
        }
    }

    /**
     * Rounds all four corners of the view inset on every side by insetsClipPadding; e.g. a 100x60
     * view with padding 4 clips to 4,4 to 96,56.
     */
    private fun clipRoundRect(canvas: Canvas) {
        bounds.set(
            insetsClipPadding + 0f,
            insetsClipPadding + 0f,
            width.toFloat() - insetsClipPadding,
            height.toFloat() - insetsClipPadding
        )
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, CW)
        canvas.clipPath(clipPath)
    }

    /**
     * Unions a rounded strip cornerDiameter tall along the bottom with a plain rectangle ending
     * cornerRadius above the bottom, so only the bottom corners stay rounded; both contours run
     * clockwise, so their overlap adds rather than cancelling.
     */
    private fun clipBottomHalf(canvas: Canvas) {
        bounds.set(0f, height - cornerDiameter, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, CW)
        clipPath.addRect(0f, 0f, width.toFloat(), height - cornerRadius, CW)
        canvas.clipPath(clipPath)
    }

    /**
     * Same scheme on the left: with width 100 and radius 10 the rounded box spans x 0..20 and the
     * rectangle x 10..100, so only the left corners are cut.
     */
    private fun clipLeftHalf(canvas: Canvas) {
        bounds.set(0f, 0f, cornerDiameter, height.toFloat())
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, CW)
        clipPath.addRect(cornerRadius, 0f, width.toFloat(), height.toFloat(), CW)
        canvas.clipPath(clipPath)
    }

    /**
     * Mirror of clipLeftHalf: the rounded box covers the rightmost cornerDiameter and the
     * rectangle stops cornerRadius short of the right edge.
     */
    private fun clipRightHalf(canvas: Canvas) {
        bounds.set(width - cornerDiameter, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, CW)
        clipPath.addRect(0f, 0f, width - cornerRadius, height.toFloat(), CW)
        canvas.clipPath(clipPath)
    }

    /**
     * Rounds only the top corners: a rounded box over the top cornerDiameter plus a rectangle from
     * cornerRadius down to the bottom.
     */
    private fun clipTopHalf(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), cornerDiameter)
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, CW)
        clipPath.addRect(0f, cornerRadius, width.toFloat(), height.toFloat(), CW)
        canvas.clipPath(clipPath)
    }

    /**
     * Fills inside the stroke ring by shrinking the circle by the full stroke width, e.g. radius
     * 50 and width 4 gives 46.
     */
    private fun drawForegroundCircle(canvas: Canvas, radius: Float) {
        if (hasForeground())
            canvas.drawCircle(width / 2f, height / 2f, radius - strokeWidth, foregroundPaintLazy)
    }

    private fun drawStrokeCircle(canvas: Canvas, radius: Float) {
        if (hasStroke())
            // Centres the stroke half a width inside the clip circle so its outer edge meets it:
            // radius 50 and width 4 draw at 48, covering 46..50.
            canvas.drawCircle(width / 2f, height / 2f, radius - strokeWidth / 2, strokePaintLazy)
    }

    /**
     * Covers the whole canvas with the foreground fill; only a clip still active on the canvas
     * limits it to the rounded shape.
     */
    private fun drawForegroundOverlay(canvas: Canvas) {
        if (hasForeground()) {
            bounds.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            canvas.drawRect(bounds, foregroundPaintLazy)
        }
    }

    /**
     * Insets the bounds by half the stroke width so the whole stroke lies inside the view; with a
     * radius it subtracts the integer half width from the radius so the curve follows the inset
     * edge.
     */
    private fun drawStrokeRect(canvas: Canvas) {
        bounds.set(
            strokeHalfWidth,
            strokeHalfWidth,
            width.toFloat() - strokeHalfWidth,
            height.toFloat() - strokeHalfWidth
        )
        if (cornerRadius <= 0)
            canvas.drawRect(bounds, strokePaintLazy)
        else {
            val corner = cornerRadius - strokeWidth / 2
            canvas.drawRoundRect(bounds, corner, corner, strokePaintLazy)
        }
    }

    /**
     * Edge lines are centred half a stroke width from the edge, so a 4px stroke on a 100px-tall
     * view runs along y 98 and covers 96..100.
     */
    private fun drawBottomStroke(canvas: Canvas) {
        canvas.drawLine(
            0f,
            height - strokeWidth / 2f,
            width.toFloat(),
            height - strokeWidth / 2f,
            strokePaintLazy
        )
    }

    /**
     * Quarter arc from 90 to 180 degrees, bottom to left, in the bottom-left cornerDiameter box
     * inset by half the stroke; skipped without a radius because that box then has no size.
     */
    private fun drawBottomLeftCornerStroke(canvas: Canvas) {
        if (cornerRadius <= 0)
            return

        bounds.set(
            strokeHalfWidth,
            height.toFloat() - cornerDiameter + strokeHalfWidth,
            cornerDiameter - strokeHalfWidth,
            height.toFloat() - strokeHalfWidth
        )
        canvas.drawArc(bounds, 90f, 90f, false, strokePaintLazy)
    }

    /**
     * Quarter arc from 0 to 90 degrees, right to bottom, in the bottom-right corner box, built
     * like the bottom-left one.
     */
    private fun drawBottomRightCornerStroke(canvas: Canvas) {
        if (cornerRadius <= 0)
            return

        bounds.set(
            width.toFloat() - cornerDiameter + strokeHalfWidth,
            height.toFloat() - cornerDiameter + strokeHalfWidth,
            width.toFloat() - strokeHalfWidth,
            height.toFloat() - strokeHalfWidth
        )
        canvas.drawArc(bounds, 0f, 90f, false, strokePaintLazy)
    }

    /**
     * Stroke types: 0 is the full outline, 1..4 the left, top, right and bottom edges, 5..8 the
     * top-left, top-right, bottom-left and bottom-right corner arcs; other values draw nothing.
     */
    private fun drawStrokeType(strokeType: Int, canvas: Canvas) {
        when (strokeType) {
            0 -> drawStrokeRect(canvas)
            1 -> drawLeftStroke(canvas)
            2 -> drawTopStroke(canvas)
            3 -> drawRightStroke(canvas)
            4 -> drawBottomStroke(canvas)
            5 -> drawTopLeftCornerStroke(canvas)
            6 -> drawTopRightCornerStroke(canvas)
            7 -> drawBottomLeftCornerStroke(canvas)
            8 -> drawBottomRightCornerStroke(canvas)
        }
    }

    private fun drawLeftStroke(canvas: Canvas) {
        canvas.drawLine(
            strokeWidth / 2f,
            0f,
            strokeWidth / 2f,
            height.toFloat(),
            strokePaintLazy
        )
    }

    private fun drawRightStroke(canvas: Canvas) {
        canvas.drawLine(
            width - strokeWidth / 2f,
            0f,
            width - strokeWidth / 2f,
            height.toFloat(),
            strokePaintLazy
        )
    }

    private fun drawTopStroke(canvas: Canvas) {
        canvas.drawLine(
            0f,
            strokeWidth / 2f,
            width.toFloat(),
            strokeWidth / 2f,
            strokePaintLazy
        )
    }

    /**
     * Quarter arc from 180 to 270 degrees, left to top, in the top-left corner box.
     */
    private fun drawTopLeftCornerStroke(canvas: Canvas) {
        if (cornerRadius <= 0)
            return

        bounds.set(
            strokeHalfWidth,
            strokeHalfWidth,
            cornerDiameter - strokeHalfWidth,
            cornerDiameter - strokeHalfWidth
        )
        canvas.drawArc(bounds, 180f, 90f, false, strokePaintLazy)
    }

    /**
     * Quarter arc from 270 to 360 degrees, top to right, in the top-right corner box.
     */
    private fun drawTopRightCornerStroke(canvas: Canvas) {
        if (cornerRadius <= 0)
            return

        bounds.set(
            width.toFloat() - cornerDiameter + strokeHalfWidth,
            strokeHalfWidth,
            width.toFloat() - strokeHalfWidth,
            cornerDiameter - strokeHalfWidth
        )
        canvas.drawArc(bounds, 270f, 90f, false, strokePaintLazy)
    }

    /**
     * In multi mode every listed type is drawn in order, duplicates included; otherwise only
     * strokeType is drawn.
     */
    private fun drawStrokes(canvas: Canvas) {
        if (!hasStroke())
            return

        if (multiStrokeEnabled) {
            for (strokeType in strokeTypesLazy)
                drawStrokeType(strokeType, canvas)
        } else
            drawStrokeType(strokeType, canvas)
    }

    /**
     * Fills the Paint only when a stroke is set, so changing the colour to 0 leaves the last
     * values on it while hasStroke stops stroke drawing.
     */
    private fun applyStrokePaint() {
        if (hasStroke()) {
            strokePaintLazy.strokeWidth = strokeWidth.toFloat()
            strokePaintLazy.color = strokeColor
            strokePaintLazy.style = Paint.Style.STROKE
        }
    }

    private fun hasForeground(): Boolean = foregroundColor != defaultColor

    override fun onDraw(canvas: Canvas) {
        // The clip methods only add shapes, so without this reset each frame's shapes would pile
        // onto the previous ones.
        clipPath.reset()
        if (circular) {
            // The circle fits the shorter side and is centred: a 200x100 view gets radius 50 at
            // (100, 50); cornerType and insets play no part here.
            val radius = min(width, height) / 2f

            clipPath.addCircle(width / 2f, height / 2f, radius, CW)
            canvas.clipPath(clipPath)

            super.onDraw(canvas)
            drawStrokeCircle(canvas, radius)
            drawForegroundCircle(canvas, radius)
        } else {
            // Saving before the clip lets restore drop it after the image, so strokes and
            // foreground then draw unclipped; with no padding the clip stays on for them.
            if (insetsClipPadding > 0)
                canvas.save()

            if (cornerRadius > 0 && cornerType != -1) {
                clipToCornerType(canvas)
            }

            super.onDraw(canvas)

            if (insetsClipPadding > 0)
                canvas.restore()

            drawStrokes(canvas)
            drawForegroundOverlay(canvas)
        }
    }

    /**
     * Takes a colour resource id, resolves it through the context and refreshes the stroke paint.
     */
    fun setStrokeColorFromRes(color: Int) {
        strokeColor = ContextCompat.getColor(context, color)
        applyStrokePaint()
    }

    /**
     * Takes a packed ARGB colour; 0 turns strokes off.
     */
    fun setStrokeColorWithIntValue(color: Int) {
        strokeColor = color
        applyStrokePaint()
    }

    /**
     * In multi mode this replaces the whole list with the one type; otherwise it sets strokeType,
     * which takes effect on the next draw.
     */
    fun setStrokeType(type: Int) {
        if (multiStrokeEnabled) {
            strokeTypesLazy.clear()
            strokeTypesLazy.add(type)
        } else
            strokeType = type
    }

    /**
     * Turns multi mode on, and nothing here turns it off again; a call with no types leaves the
     * list empty, so no strokes draw.
     */
    fun setStrokeTypes(vararg types: Int) {
        if (!multiStrokeEnabled)
            this.multiStrokeEnabled = true

        strokeTypesLazy.clear()
        // A full rectangle stroke covers every other type
        if (0 in types)
            strokeTypesLazy.add(0)
        else
            types.forEach {
                strokeTypesLazy.add(it)
            }
    }
}
