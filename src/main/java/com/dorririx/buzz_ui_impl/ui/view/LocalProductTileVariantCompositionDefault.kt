/*
 * Default tile-config factory whose invoke always throws IllegalStateException("no variant").
 */
package com.dorririx.buzz_ui_impl.ui.view

internal object LocalProductTileVariantCompositionDefault : () -> ProductTileConfig {
    override fun invoke(): ProductTileConfig {
        error("no variant")
    }
}
