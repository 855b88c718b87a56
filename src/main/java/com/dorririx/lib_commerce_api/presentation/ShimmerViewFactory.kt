/*
 * TileViewGroup's lazy initializer: each invoke builds a ShimmerViewHolder over that group.
 */
package com.dorririx.lib_commerce_api.presentation

class ShimmerViewFactory(private val tileViewGroup: TileViewGroup) : () -> ShimmerViewHolder {
    override fun invoke(): ShimmerViewHolder {
        return ShimmerViewHolder(tileViewGroup)
    }
}
