/*
 * Display commands a tile view takes: tile list, shimmer visibility, pinned-tile scrolling and
 * clearing.
 */
package com.dorririx.lib_commerce_api.presentation

import app.commerce.tile.BannerTile
import app.commerce.tile.TileListModel

interface TileViewActions {
    fun showTiles(tiles: List<BannerTile>?)
    fun showShimmer()
    fun hideShimmer()
    fun showPinnedTile(tileModel: TileListModel?)
    fun clearTiles()
}
