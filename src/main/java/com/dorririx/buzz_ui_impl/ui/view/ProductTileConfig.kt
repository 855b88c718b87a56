/*
 * Base holding tile layout numbers; subclasses pass their own values up, and the getters return
 * them unchanged.
 */
package com.dorririx.buzz_ui_impl.ui.view

abstract class ProductTileConfig(
    private val padding: Int,
    private val spacing: Int,
    private val screenRatio: Float,
    private val aspRatio: Float
) {
    fun getAspRatio() = aspRatio
    fun getPadding() = padding
    fun getScreenRatio() = screenRatio
    fun getSpacing() = spacing
}
