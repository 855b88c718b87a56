/*
 * Builds a new TileSmoothScroller per call, using the context of the helper's RecyclerView.
 */
package com.dorririx.lib_commerce_impl.presentation.views

class SmoothScrollerFactory(private val animationHelper: TileAnimationHelper) : () -> TileSmoothScroller {
    override fun invoke(): TileSmoothScroller {
        return TileSmoothScroller(animationHelper, animationHelper.recyclerView.context)
    }
}
