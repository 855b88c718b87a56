/*
 * Horizontal scroll view that caps fling speed and reports scrolling and dragging to optional
 * listeners. onScrollChanged passes every scroll-offset change to onScrollListener. onTouchEvent
 * uses the touchMoving flag so that onMoveStateChangeListener hears one start per drag and one end
 * when the drag finishes. Every touch event is then handed to the superclass.
 */
package com.dorririx.creation.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import kotlin.ranges.coerceAtMost

class ObservableHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.horizontalScrollViewStyle
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnMoveStateChangeListener {
        fun onMoveStateChanged(moveState: Int)
    }

    interface OnFlingListener

    private val scrollRunnable: Runnable = Runnable { }

    var onScrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    var onMoveStateChangeListener: OnMoveStateChangeListener? = null
    /**
     * This is true from the first ACTION_MOVE of a gesture until its UP or CANCEL. It changes only
     * while a move-state listener is set.
     */
    private var touchMoving = false

    var onFlingListener: OnFlingListener?
        get() = null
        set(value) {}

    override fun fling(velocityX: Int) {
        // Velocities above 4000 are clamped, so 9000 flings as 4000 while 2500 passes unchanged.
        super.fling(velocityX.coerceAtMost(4000))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScrollChanged()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event skips listener handling and goes straight to the superclass.
        if (null == event) return super.onTouchEvent(event)
        onMoveStateChangeListener?.let {
            // Reports 0 when a drag starts and 1 when the drag ends (finger lifted or gesture cancelled)
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (!touchMoving) {
                        it.onMoveStateChanged(0)
                        touchMoving = true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (touchMoving) {
                        it.onMoveStateChanged(1)
                        touchMoving = false
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
