package com.dorririx.lib_commerce_impl.presentation.views

import androidx.recyclerview.widget.RecyclerView

/**
 * Base for tile holders such as DealTileViewHolder.
 */
abstract class TileViewHolder protected constructor() : RecyclerView.ViewHolder(null)
