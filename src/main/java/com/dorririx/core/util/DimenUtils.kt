package com.dorririx.core.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

/**
 * The view measures that no other helper holds (dp conversions and screen sizes are in
 * common.utils.DimensionUtils).
 */
object DimenUtils {

    /** How far timeMs is into totalTimeMs, in percent; 0 while the total is unknown. */
    @JvmStatic
    fun progress(timeMs: Long, totalTimeMs: Long): Float =
        if (totalTimeMs <= 0) 0f else timeMs * 100f / totalTimeMs

    /**
     * Widens the view's touch area by extraPadding on each side, through a TouchDelegate of
     * parent (an ancestor of view), once both are laid out. Several views may share one parent.
     */
    @JvmStatic
    fun setExtraPadding(view: View?, parent: ViewGroup, extraPadding: Int) {
        if (view == null) return
        parent.post {
            val area = Rect()
            view.getDrawingRect(area)
            parent.offsetDescendantRectToMyCoords(view, area)
            area.inset(-extraPadding, -extraPadding)
            val delegates = parent.touchDelegate as? TouchDelegates
                ?: TouchDelegates(parent).also { parent.touchDelegate = it }
            delegates.delegates.add(TouchDelegate(area, view))
        }
    }

    /** A parent holds one TouchDelegate; this one hands each touch to the delegates it holds. */
    private class TouchDelegates(parent: View) : TouchDelegate(Rect(), parent) {
        val delegates = mutableListOf<TouchDelegate>()

        override fun onTouchEvent(event: MotionEvent): Boolean = delegates.any { it.onTouchEvent(event) }
    }
}
