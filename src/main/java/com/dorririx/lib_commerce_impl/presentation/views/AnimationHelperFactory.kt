/*
 * Lazy initializer for the view's animationHelper; it reads binding, so it must run after
 * initialize.
 */
package com.dorririx.lib_commerce_impl.presentation.views

class AnimationHelperFactory(private val view: AndroidTileViewImpl) : () -> TileAnimationHelper {
    override fun invoke(): TileAnimationHelper {
        return TileAnimationHelper(
            view.binding.tilesRecyclerView
        )
    }
}
