/*
 * Extends the Material bottom sheet behavior so that, while a guard view id is held, touches
 * landing inside that view's on-screen bounds are kept from starting a sheet drag; in every other
 * case interception falls through to the base behavior.
 */
package com.dorririx.platform

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BlockDragBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    companion object

    /**
     * Id looked up inside the sheet child on each intercepted event; while it is null, the guard
     * branch is skipped and every event goes to the base behavior.
     */
    private var guardViewId: Int? = null

    constructor() : super()
    /**
     * The nullable context is asserted non-null before it reaches the base constructor, so a null
     * context throws here.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    // Touches inside the guard view, and cancel events, are not handled by the sheet.
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val eventX = event.x
        val eventY = event.y
        if (guardViewId != null) {
            val dragGuardView = child.findViewById<View>(guardViewId!!)!!
            val guardCoords = IntArray(2)
            dragGuardView.getLocationOnScreen(guardCoords)
            val gLeft = guardCoords[0]
            val gTop = guardCoords[1]
            val gRight = gLeft + dragGuardView.width
            val gBottom = gTop + dragGuardView.height
            // Comparisons are strict, so a touch exactly on the guard's edge is not treated as
            // inside it.
            if (eventX > gLeft && eventX < gRight && eventY > gTop && eventY < gBottom) {
                return false
            }
            if (event.action == MotionEvent.ACTION_CANCEL) {
                return false
            }
        }
        return super.onInterceptTouchEvent(parent, child, event)
    }
}
