/*
 * Draws a crop frame inset by circleRadius from the view edges, split into noOfRows by noOfColumns
 * cells, with a filled circle on each corner. A touch down picks the corner whose hit area
 * contains the point. Later moves drag that corner, clamped so the frame stays inside the view and
 * at least minWidth by minHeight, and each accepted move redraws. The frame is reset to fill the
 * view whenever the view's size changes. gridPaint and circlePaint share colour and stroke width
 * and differ only in fill style.
 */
package com.dorririx.creation.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import kotlin.math.abs
import logging.AppLog

/**
 * Draws a crop rectangle with a grid and circular handles on its corners that can be dragged.
 */
class CropGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    /**
     * The same 1dp stroke is used for the outer frame and for every grid line.
     */
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        color = Color.WHITE
        strokeWidth = DimensionUtils.dpToPx(1, AppContextHolder.appContext).toFloat()
        style = Paint.Style.STROKE
    }
    private val circlePaint = Paint(gridPaint).apply {
        style = Paint.Style.FILL
    }
    /**
     * Extra touch slop in pixels, added to circleRadius when corners are hit-tested.
     */
    private val cornerTouchRadius = DimensionUtils.dpToPx(16, AppContextHolder.appContext)

    /**
     * The setter clamps to at least 1, so the divisor in onDraw is never zero or negative.
     */
    private var noOfRows = 4
        set(value) {
            field = value.coerceAtLeast(1)
        }
    private var noOfColumns = 3
        set(value) {
            field = value.coerceAtLeast(1)
        }
    var circleRadius = 0f
        private set
    private val cropRect = RectF()
    private val minWidth: Float = circleRadius * 4
    private val minHeight: Float = circleRadius * 4

    // 0 = no corner, 1 = top-left, 2 = bottom-left, 3 = top-right, 4 = bottom-right
    private fun findCornerType(x: Float, y: Float): Int =
        when {
            // Corners are tested in a fixed order and the first match wins, so where hit areas
            // overlap on a small frame, top-left beats bottom-left, then top-right, then
            // bottom-right.
            isPointInCornerArea(x, y, cropRect.left, cropRect.top,
                circleRadius + cornerTouchRadius) -> 1
            isPointInCornerArea(x, y, cropRect.left, cropRect.bottom,
                circleRadius + cornerTouchRadius) -> 2
            isPointInCornerArea(x, y, cropRect.right, cropRect.top,
                circleRadius + cornerTouchRadius) -> 3
            isPointInCornerArea(x, y, cropRect.right, cropRect.bottom,
                circleRadius + cornerTouchRadius) -> 4
            else -> 0
        }

    /**
     * This is a square test, not a circular one: the point only has to lie within radius on each
     * axis. With centre (10,10) and radius 26, the point (35,35) passes even though it is about 35
     * away.
     */
    private fun isPointInCornerArea(
        x: Float,
        y: Float,
        centerX: Float,
        centerY: Float,
        radius: Float
    ): Boolean = x <= (centerX + radius)
        && x >= (centerX - radius)
        && y <= (centerY + radius)
        && y >= (centerY - radius)

    /**
     * Each case moves only the two edges that meet at that corner. Each edge is clamped against
     * the opposite edge to keep the minimum size, and against the view bounds inset by
     * circleRadius to keep the handle on screen.
     */
    private fun moveCorner(x: Float, y: Float, cornerType: Int): Boolean {
        if (cornerType == 0) return false

        when (cornerType) {
            1 -> {
                // For example, x = 5 with circleRadius = 10 becomes 10, and any x past right -
                // minWidth stops there.
                cropRect.left = x.coerceIn(circleRadius, cropRect.right - minWidth)
                cropRect.top = y.coerceIn(circleRadius, cropRect.bottom - minHeight)
            }
            2 -> {
                cropRect.left = x.coerceIn(circleRadius, cropRect.right - minWidth)
                cropRect.bottom = y.coerceIn(cropRect.top + minHeight, height - circleRadius)
            }
            3 -> {
                cropRect.right = x.coerceIn(cropRect.left + minWidth, width - circleRadius)
                cropRect.top = y.coerceIn(circleRadius, cropRect.bottom - minHeight)
            }
            4 -> {
                cropRect.right = x.coerceIn(cropRect.left + minWidth, width - circleRadius)
                cropRect.bottom = y.coerceIn(cropRect.top + minHeight, height - circleRadius)
            }
        }

        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(cropRect, gridPaint)
        (1 until noOfRows).forEach {
            val y = (cropRect.top + it * cropRect.height()/noOfRows)
            canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint)
        }
        (1 until noOfColumns).forEach {
            val x = (cropRect.left + it * cropRect.width()/noOfColumns)
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint)
        }
        // Handles are drawn only when the radius is positive, which matches the touch check in
        // onTouchEvent.
        if (circleRadius > 0f) {
            canvas.drawCircle(cropRect.left, cropRect.top, circleRadius, circlePaint)
            canvas.drawCircle(cropRect.left, cropRect.bottom, circleRadius, circlePaint)
            canvas.drawCircle(cropRect.right, cropRect.top, circleRadius, circlePaint)
            canvas.drawCircle(cropRect.right, cropRect.bottom, circleRadius, circlePaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The frame is inset by the radius so that the corner circles fit inside the view.
        cropRect.set(circleRadius, circleRadius, w - circleRadius, h - circleRadius)
    }

    /**
     * State carried from ACTION_DOWN to the ACTION_MOVE events that follow it.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchedCorner = 0

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // With no handle radius, touches are left unconsumed.
        if (circleRadius <= 0f) return false

        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchedCorner = findCornerType(x, y)
                touchDownX = x
                touchDownY = y
                AppLog.log(this@CropGridView, "cornerType: $touchedCorner")
                // Returning false on a down that misses every corner means this view receives no
                // further events of that gesture.
                if (touchedCorner == 0) return false
            }
            MotionEvent.ACTION_MOVE -> {
                // True once the pointer has moved more than a fifth of circleRadius from the down
                // point on either axis. With a radius of 20 the threshold is 4px, and smaller
                // moves are not consumed.
                val tooLessMovement = abs(touchDownX - x) > circleRadius/5f
                    || abs(touchDownY - y) > circleRadius/5f
                if (tooLessMovement && moveCorner(x, y, touchedCorner)) {
                    invalidate()
                } else return false
            }
            else -> return false
        }

        return true
    }

    companion object {
        const val DEFAULT_GRID_SIZE = 8
    }
}
