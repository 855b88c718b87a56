/*
 * Supplies large default tile padding, spacing, width-to-screen ratio and aspect ratio, passed up
 * to the base config's getters.
 */
package com.dorririx.buzz_ui_impl.ui.view

data class LargeTile(
    val productTilePadding: Int = 16,
    val productTileSpacing: Int = 12,
    val productTileWidthToScreenRatio: Float = 0.315f,
    val productTileAspRatio: Float = 0.72f
) : ProductTileConfig(
    productTilePadding,
    productTileSpacing,
    productTileWidthToScreenRatio,
    productTileAspRatio
)
