/*
 * Abstract layout contract for snapping: scroll availability, a nullable closest item, viewport
 * bounds, item count and sizes, and the index a fling lands on.
 */
package com.dorririx.buzz_ui_impl.ui.snapper

import androidx.compose.animation.core.DecayAnimationSpec

/**
 * Information regarding a particular layout, which is exposed by subclasses.
 */
abstract class SnapperLayoutInfo {
    abstract fun canScrollForward(): Boolean
    abstract fun canScrollBackward(): Boolean
    abstract val closestItem: SnapperLayoutItemInfo?
    abstract fun calculateSnapIndexAfterFling(velocity: Float, decayAnimationSpec: DecayAnimationSpec<Float>, maximumFlingDistance: Float): Int
    abstract val itemCount: Int
    /**
     * SnapOffsets.Center uses both bounds: start 0, end 1000 and item size 200 give an offset of
     * 400.
     */
    abstract val viewportStartOffset: Int
    abstract val viewportEndOffset: Int
    abstract fun getItemSize(index: Int): Int
}
