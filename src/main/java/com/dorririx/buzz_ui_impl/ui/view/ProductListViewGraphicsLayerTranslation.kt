/*
 * Graphics-layer block that copies the translation State into translationX; the State is read at
 * each invoke, so every call uses the current value.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ProductListViewGraphicsLayerTranslation(
    private val shopProductTopViewTranslationX: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.translationX = shopProductTopViewTranslationX.value
    }
}
