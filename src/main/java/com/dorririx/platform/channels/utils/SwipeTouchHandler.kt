/*
 * Turns raw touches on a view into tap, double-tap and four-way swipe callbacks for a subclass.
 * While enabled, onTouch forwards each event to a GestureDetector driven by the inner
 * GestureListener, which calls the abstract hooks. A fling is classified by the angle from its
 * down point to its last point, and left or right swipes must also pass a distance and velocity
 * threshold. A long press sets a flag that the next ACTION_UP clears.
 */
package com.dorririx.platform.channels.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.dorririx.common.utils.DimensionUtils
import kotlin.math.abs
import kotlin.math.atan2

abstract class SwipeTouchHandler(ctx: Context, private val consumeTouch: Boolean) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    private val gestureDetector = GestureDetector(ctx, GestureListener())
    /**
     * Kept in dp and converted to pixels inside onFling on each fling.
     */
    private val swipeDistance = 30 //in dp
    /**
     * Compared with the horizontal fling velocity, which GestureDetector reports in pixels per
     * second.
     */
    private val swipeVelocity = DimensionUtils.dpToPx(70f)
    private var enabled = true
    private var longPressed = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (enabled) {
            onTouchStart()
            // The long-press end is reported before the detector sees this ACTION_UP.
            if (event.action == MotionEvent.ACTION_UP) {
                if (longPressed) {
                    longPressed = false
                    onLongPressEnd()
                }
            }
            gestureDetector.onTouchEvent(event)
        }
        // Returned even when disabled, so a handler built with consumeTouch true still swallows
        // events it ignores.
        return consumeTouch
    }

    abstract fun onSingleTapAction(e: MotionEvent)
    abstract fun onDoubleTapAction()
    abstract fun onSwipeLeft()
    abstract fun onSwipeRight()
    abstract fun onSwipeUp()
    abstract fun onSwipeDown()
    enum class Direction {up, down, left, right}
    fun onTouchStart() {}
    fun onLongPressEnd() {}

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTapAction(e)
            return super.onSingleTapConfirmed(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onDoubleTapAction()
            return super.onDoubleTap(e)
        }

        override fun onLongPress(e: MotionEvent) {
            longPressed = true
            super.onLongPress(e)
        }

        override fun onFling(
                e1: MotionEvent?, e2: MotionEvent, velocityX: Float,
                velocityY: Float
        ): Boolean {
            val swipeDistance = DimensionUtils.dpToPx(this@SwipeTouchHandler.swipeDistance.toFloat())
            // The platform passes no first event when the down was not seen; no fling then.
            if (e1 == null) return false
            val x1 = e1.x
            val y1 = e1.y
            val x2 = e2.x
            val y2 = e2.y

            val dx = abs(x1 - x2)
            val dy = abs(y1 - y2)
            val direction = detectDirection(x1, y1, x2, y2)
            // Only horizontal swipes are gated by the thresholds; up and down are dispatched for
            // any fling.
            if (direction == Direction.left || direction == Direction.right) {
                if (dx > swipeDistance && abs(velocityX) > swipeVelocity) {
                    // Sufficient X offset & velocity for left/right swipe
                    return dispatchSwipe(direction)
                }
                return false
            } else {
                return dispatchSwipe(direction)
            }
        }

        fun detectDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
            val angle = computeAngle(x1, y1, x2, y2)
            return toDirection(angle)
        }

        fun computeAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
            // Y is flipped because screen y grows downward, so an upward move gives a positive
            // angle. The +PI here and the +180 below shift the atan2 angle into the range 0 to
            // 360. For a move straight up, atan2 gives PI/2, then 3PI/2, then 270, then 450, and
            // finally 90.
            val rad = atan2(y1 - y2.toDouble(), x2 - x1.toDouble()) + Math.PI
            return (rad * 180 / Math.PI + 180) % 360
        }

        fun toDirection(angle: Double): Direction {
            return when {
                // Each range includes its start and excludes its end, so 45 is up, 135 falls to
                // left, 225 is down and 315 is right.
                isInRange(angle, 45f, 135f) -> Direction.up
                isInRange(angle, 0f, 45f) || isInRange(angle, 315f, 360f) -> Direction.right
                isInRange(angle, 225f, 315f) -> Direction.down
                else -> Direction.left
            }
        }

        private fun isInRange(angle: Double, init: Float, end: Float): Boolean {
            return angle >= init && angle < end
        }

        fun dispatchSwipe(direction: Direction?): Boolean {
            if (direction != null) {
                when (direction) {
                    Direction.up -> onSwipeUp()
                    Direction.down -> onSwipeDown()
                    Direction.left -> onSwipeLeft()
                    Direction.right -> onSwipeRight()
                    else -> {
                    }
                }
            }
            // Returns false after the callback, so onFling tells GestureDetector the fling was not
            // handled.
            return false
        }
    }
}
