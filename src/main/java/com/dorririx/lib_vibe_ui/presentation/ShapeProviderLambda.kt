/*
 * Supplies a new VibeCanvasShapeProvider on every invocation from a stateless singleton function
 * object.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_ui.composables.VibeCanvasShapeProvider

internal object ShapeProviderLambda : () -> VibeCanvasShapeProvider {
    override operator fun invoke(): VibeCanvasShapeProvider = VibeCanvasShapeProvider()
}
