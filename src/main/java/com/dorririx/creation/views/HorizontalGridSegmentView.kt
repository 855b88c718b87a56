/*
 * Draws a segmented horizontal bar with a filled prefix, vertical grid lines and a movable marker,
 * and lets touch move the marker across the unfilled segments. Both setSegments and onSizeChanged
 * go through recalculateLayout, which derives segment width, grid path and marker position from
 * the measured size, and onDraw only paints those stored values. Touch positions are shifted into
 * container coordinates, snapped to a segment centre in updateFromTouch and reported to the
 * SegmentPositionDelegate, which also hears every layout reset.
 */
package com.dorririx.creation.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class HorizontalGridSegmentView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object

    private var isDragging = false
    private val borderPaint: Paint
    private val filledPaint: Paint
    private val markerPaint: Paint
    private val gridPaint: Paint
    private var markerX: Float = 0f
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f
    private var barHeight: Float = 0f
    private var segmentWidth: Float = 0f
    /**
     * Used until setSegments replaces it; it is the divisor for segmentWidth and recordedWidth.
     */
    private var segmentCount: Int = 60
    private val segmentPath: Path = Path()
    private var filledSegments: Int = 0
    private val cornerRadius: Float = DimensionUtils.dpToPx(2, AppContextHolder.appContext).toFloat()
    private var segmentPosDelegate: SegmentPositionDelegate? = null
    private val barRect = RectF()
    /**
     * Resolved lazily, but init reads it to pick paint colours, so the component must already be
     * available when the view is constructed.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.resourceProvider() }

    init {
        markerPaint = Paint().apply { color = resourceProvider.getColor(R.color.violet_bar_paint) }
        filledPaint = Paint().apply {
            color = resourceProvider.getColor(R.color.violet_bar_paint_o_80)
            style = Paint.Style.FILL
        }
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                .apply {
                    color = resourceProvider.getColor(R.color.fade_purple_paint)
                    strokeWidth = DimensionUtils.dpToPx(1, AppContextHolder.appContext).toFloat()
                    style = Paint.Style.STROKE
                }
        gridPaint = Paint().apply {
            color = resourceProvider.getColor(com.dorririx.common.R.color.grey_topic)
            strokeWidth = DimensionUtils.dpToPx(1, AppContextHolder.appContext).toFloat()
            style = Paint.Style.STROKE
        }
    }

    /**
     * Expects x in container coordinates and snaps it to the centre of its 1-based segment: with
     * containerWidth 300 and 60 segments (width 5), x 42 gives 0.14, 8.4 truncates to 8, plus 1 is
     * 9, so markerX is stroke + 45 - 2.5, the middle of the segment spanning 40 to 45. The
     * delegate receives the raw, unsnapped fraction.
     */
    private fun updateFromTouch(x: Float) {
        val positionPercent = x / containerWidth
        val value = (segmentCount * positionPercent).toInt() + 1

        markerX = borderPaint.strokeWidth + value * segmentWidth - segmentWidth / 2
        segmentPosDelegate?.onPositionChanged(markerX, markerPaint.strokeWidth, positionPercent)
        invalidate()
    }

    private val containerWidth: Float
        get() {
            return viewWidth - (borderPaint.strokeWidth * 2)
        }

    /**
     * Pixel width of the filled prefix inside the container, e.g. 15 of 60 segments over 300 px is
     * 75; onTouchEvent ignores touches at or before it.
     */
    private val recordedWidth: Float
        get() {
            return (filledSegments * 1.0f / segmentCount) * containerWidth
        }

    /**
     * The product of fraction and count is truncated, so 0.25 of 60 fills 15 segments and 0.259
     * also fills 15. If this runs before measurement, sizes are zero until onSizeChanged
     * recalculates them.
     */
    fun setSegments(numSegments: Int, initialProgress: Float) {
        this.segmentCount = numSegments
        this.filledSegments = (initialProgress * segmentCount).toInt()
        recalculateLayout()
    }

    fun recalculateLayout() {
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
        val containerWidth = viewWidth - (borderPaint.strokeWidth * 2)
        segmentWidth = containerWidth / segmentCount
        barHeight = viewHeight / 2
        // The marker is a line this thick, so it covers one segment less the width of a grid line.
        markerPaint.strokeWidth = segmentWidth - gridPaint.strokeWidth
        // Resets the marker to the centre of the last segment, discarding any position set by
        // touch.
        markerX = (1.0f * segmentCount * segmentWidth) + borderPaint.strokeWidth - segmentWidth / 2
        segmentPath.reset()
        // Only interior boundaries 1 to segmentCount-1 get a line, each spanning the vertically
        // centred bar of half the view height.
        for (i in 1 until segmentCount) {
            segmentPath.moveTo(i * segmentWidth + borderPaint.strokeWidth, (viewHeight - barHeight) / 2)
            segmentPath.lineTo(i * segmentWidth + borderPaint.strokeWidth, (viewHeight + barHeight) / 2)
        }
        segmentPath.close()
        // Reports fraction 1.0 to match the marker placed on the last segment.
        segmentPosDelegate?.onPositionChanged(markerX, markerPaint.strokeWidth, 1.0f)

        invalidate()
    }

    fun getInitialFilledSegmentX(): Float {
        return filledSegments * segmentWidth + borderPaint.strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the whole border stroke inside the view bounds.
        val borderOffset = borderPaint.strokeWidth / 2.0f
        barRect.set(0f + borderOffset, 0f + borderOffset, viewWidth - (borderOffset * 1), viewHeight - (borderOffset * 1))
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, borderPaint)
        // Grid lines are painted before the filled rect so the fill lies over them, and the marker
        // comes last so it stays on top.
        canvas.drawPath(segmentPath, gridPaint)
        canvas.drawRect(borderPaint.strokeWidth, (viewHeight - barHeight) / 2, (filledSegments * segmentWidth) + borderPaint.strokeWidth, (viewHeight + barHeight) / 2, filledPaint)
        canvas.drawLine(markerX, 0.0f, markerX, viewHeight, markerPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recalculateLayout()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        // Moves into container coordinates, the space containerWidth and recordedWidth are
        // measured in.
        val newXPoint = event.x - borderPaint.strokeWidth
        when (event.actionMasked) {
            // ACTION_DOWN
            0 -> {
                //Code for marker is added here to ensure we also handle a tap which does not trigger move events
                if (newXPoint < containerWidth && newXPoint > recordedWidth) {
                    updateFromTouch(newXPoint)
                }
                isDragging = true
            }

            //ACTION_UP
            1 -> isDragging = false
            //ACTION_MOVE
            2 -> {
                if (newXPoint < containerWidth && newXPoint > recordedWidth) {
                    updateFromTouch(newXPoint)
                }
            }
            else -> {
                //Do nothing
            }
        }
        // Returning true after a down keeps the following move and up events coming to this view.
        return isDragging
    }

    fun setSegmentPositionDelegate(segmentPosDelegate: SegmentPositionDelegate) {
        this.segmentPosDelegate = segmentPosDelegate
    }
}
