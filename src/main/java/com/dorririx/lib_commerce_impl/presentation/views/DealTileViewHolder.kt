package com.dorririx.lib_commerce_impl.presentation.views

/**
 * setPinnedView and UnPinnedDrawableFactory use this holder for pinned and unpinned styling.
 */
class DealTileViewHolder : TileViewHolder()
