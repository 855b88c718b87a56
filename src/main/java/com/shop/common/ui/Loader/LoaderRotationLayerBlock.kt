/*
 * Graphics-layer block that sets the layer's Z rotation from a state holding degrees.
 */
package com.shop.common.ui.Loader

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

class LoaderRotationLayerBlock(
    private val angle: State<Float>,
) : Function1<GraphicsLayerScope, Unit> {
    override operator fun invoke(graphicsLayer: GraphicsLayerScope) {
        // The state is read here at layer time, so angle changes update rotation without
        // recomposing.
        graphicsLayer.rotationZ = angle.value
    }
}
