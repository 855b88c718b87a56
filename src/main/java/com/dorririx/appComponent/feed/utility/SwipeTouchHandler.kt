/*
 * Turns raw touch events on a view into swipe, tap, double-tap and long-press callbacks for
 * subclasses. onTouch passes each event to a GestureDetector driven by the inner
 * SwipeGestureListener, which turns a fling's angle into one of four directions. Horizontal flings
 * must pass distance and velocity thresholds, while vertical ones are dispatched at once. A long
 * press only sets a flag, and onTouch acts on it at the next ACTION_UP. What onTouch returns is
 * fixed by consumeTouch.
 */
package com.dorririx.appComponent.feed.utility

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.dorririx.common.utils.DimensionUtils

abstract class SwipeTouchHandler(context: Context?, private val consumeTouch : Boolean) : GestureDetector.SimpleOnGestureListener(), View.OnTouchListener {

    enum class Direction {
        up,
        down,
        left,
        right;
    }

    /**
     * In dp; onFling converts it to pixels.
     */
    private val minSwipeDistance = 30
    /**
     * Compared with the fling velocity from GestureDetector, which is in pixels per second.
     */
    private val minSwipeVelocity = DimensionUtils.dpToPx(70f)

    private var gestureDetector : GestureDetector = GestureDetector(context, SwipeGestureListener())
    private var touchEnabled = true

    abstract fun onDoubleTapAction()

    abstract fun onSwipeRight()

    abstract fun onSwipeLeft()

    abstract fun onSwipeUp()

    abstract fun onSwipeDown()

    abstract fun onSingleTapAction(e: MotionEvent?)

    fun onAnyTouch() {

    }

    fun onLongPressed(){}

    private var longPressed = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (touchEnabled) {
            onAnyTouch()
            // After a detected long press, onLongPressed runs on the following ACTION_UP,
            // and the flag is cleared first.
            if (event.action == MotionEvent.ACTION_UP) {
                if (longPressed) {
                    longPressed = false
                    onLongPressed()
                }
            }
            gestureDetector.onTouchEvent(event)
        }
        // The same value is returned even when touch is disabled.
        return consumeTouch
    }

    inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {

        private fun isInRange(angle: Double, init: Float, end: Float): Boolean {
            return angle >= init && angle < end
        }

        /**
         * Ranges are half-open: [45,135) up, [0,45) and [315,360) right, [225,315) down, and
         * [135,225) left.
         */
        fun directionFromAngle(angle: Double): Direction {
            return if (isInRange(angle, 45f, 135f)) Direction.up else if (isInRange(angle, 0f, 45f) || isInRange(angle,315f, 360f)) Direction.right else if (isInRange(angle, 225f, 315f)) Direction.down else Direction.left
        }

        /**
         * The y difference is reversed because screen y grows downward. Adding PI and then 180
         * degrees gives the plain angle plus 360, and the modulo brings it into [0,360). Example:
         * moving from (0,100) to (0,0) gives atan2(100,0) = 90 degrees, 90 + 360 = 450, and 450 %
         * 360 = 90, which is up.
         */
        fun angleBetween(ax: Float, ay: Float, bx: Float, by: Float): Double {
            var angle = (Math.atan2(ay - by.toDouble(), bx - ax.toDouble()) + Math.PI) * 180 / Math.PI + 180
            return (angle) % 360
        }

        fun directionBetween(ax: Float, ay: Float, bx: Float, by: Float): Direction {
            return directionFromAngle(angleBetween(ax, ay, bx, by))
        }

        /**
         * Always returns false, so a fling is never reported as consumed; a null direction does
         * nothing.
         */
        fun dispatchDirection(direction: Direction?): Boolean {
            when(direction) {
                Direction.up -> onSwipeUp()
                Direction.down -> onSwipeDown()
                Direction.right -> onSwipeRight()
                Direction.left -> onSwipeLeft()
                else -> {}
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            onDoubleTapAction()
            return super.onDoubleTap(e)
        }

        /**
         * A left or right fling needs more than 30dp of horizontal travel and a horizontal speed
         * above 70dp per second. Up and down flings skip both checks.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val minDistance: Int = DimensionUtils.dpToPx(minSwipeDistance.toFloat())
            val xMoved: Float = e1.x
            val yMoved: Float = e1.y
            val xMoved2: Float = e2.x
            val yMoved2: Float = e2.y
            val distanceX: Float = Math.abs(xMoved - xMoved2)
            val distanceY: Float = Math.abs(yMoved - yMoved2)

            val value = directionBetween(xMoved, yMoved, xMoved2, yMoved2)
            if (value == Direction.right || value == Direction.left) {
                if (distanceX > minDistance && Math.abs(velocityX) > minSwipeVelocity) {
                    return dispatchDirection(value)
                } else return false
            } else {
                return dispatchDirection(value)
            }
        }

        override fun onLongPress(e: MotionEvent) {
            longPressed = true
            super.onLongPress(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTapAction(e)
            return super.onSingleTapConfirmed(e)
        }

    }
}
