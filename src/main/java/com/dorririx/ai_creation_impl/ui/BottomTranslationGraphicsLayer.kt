/*
 * Sets a graphics layer's translationY from a Float State, reading its current value each time the
 * layer block runs.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class BottomTranslationGraphicsLayer(private val bottomTranslationYAnim: State<Float>) :
    Function1<GraphicsLayerScope, Unit> {
    override fun invoke(layerScope: GraphicsLayerScope) {
        layerScope.translationY = bottomTranslationYAnim.value
    }
}
