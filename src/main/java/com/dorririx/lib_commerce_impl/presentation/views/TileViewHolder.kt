/*
 * Base holder for the tile adapter: each subclass decides in bind how a BannerTile is drawn, and
 * only subclasses can call the constructor.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.commerce.tile.BannerTile

abstract class TileViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** Shows [tile] in the holder's view. */
    abstract fun bind(tile: BannerTile)
}
