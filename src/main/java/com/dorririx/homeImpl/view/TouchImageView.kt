package com.dorririx.homeImpl.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image the user can pinch to zoom (1x to 4x), drag while zoomed, and double-tap back to its
 * fitted size (MultiImageFragment's full-screen pictures).
 */
class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val zoomMatrix = Matrix()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val newScale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = newScale / scale
            scale = newScale
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scale <= MIN_SCALE) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            resetZoom()
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // While zoomed the parent (a pager) must not take the drag.
        parent?.requestDisallowInterceptTouchEvent(scale > MIN_SCALE)
        return true
    }

    private fun resetZoom() {
        scale = MIN_SCALE
        zoomMatrix.reset()
        imageMatrix = zoomMatrix
        scaleType = ScaleType.FIT_CENTER
    }

    /** Keeps the zoomed picture over the view: centred while smaller, no empty edge dragged in. */
    private fun applyMatrix() {
        if (scaleType != ScaleType.MATRIX) {
            // Continue from the fitted picture the first time the user zooms.
            val fitted = Matrix(imageMatrix)
            fitted.postConcat(zoomMatrix)
            zoomMatrix.set(fitted)
            scaleType = ScaleType.MATRIX
        }
        val picture = drawable ?: return
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val mapped = RectF(0f, 0f, picture.intrinsicWidth.toFloat(), picture.intrinsicHeight.toFloat())
        zoomMatrix.mapRect(mapped)
        val dx = when {
            mapped.width() <= bounds.width() -> bounds.centerX() - mapped.centerX()
            mapped.left > bounds.left -> bounds.left - mapped.left
            mapped.right < bounds.right -> bounds.right - mapped.right
            else -> 0f
        }
        val dy = when {
            mapped.height() <= bounds.height() -> bounds.centerY() - mapped.centerY()
            mapped.top > bounds.top -> bounds.top - mapped.top
            mapped.bottom < bounds.bottom -> bounds.bottom - mapped.bottom
            else -> 0f
        }
        zoomMatrix.postTranslate(dx, dy)
        imageMatrix = zoomMatrix
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
