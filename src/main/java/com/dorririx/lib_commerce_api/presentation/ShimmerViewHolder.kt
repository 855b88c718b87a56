/*
 * Keeps a private reference to the TileViewGroup it is built over.
 */
package com.dorririx.lib_commerce_api.presentation

class ShimmerViewHolder(tileViewGroup: TileViewGroup) {
    private val shimmerBinding = tileViewGroup
}
