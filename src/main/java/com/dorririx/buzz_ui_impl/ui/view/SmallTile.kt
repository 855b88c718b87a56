/*
 * Supplies a smaller tile preset than LargeTile, forwarding its defaults to the base config that
 * the getters read.
 */
package com.dorririx.buzz_ui_impl.ui.view

data class SmallTile(
    val productTilePadding: Int = 12,
    val productTileSpacing: Int = 8,
    val productTileWidthToScreenRatio: Float = 0.23f,
    val productTileAspRatio: Float = 0.7f
) : ProductTileConfig(
    productTilePadding,
    productTileSpacing,
    productTileWidthToScreenRatio,
    productTileAspRatio
)
