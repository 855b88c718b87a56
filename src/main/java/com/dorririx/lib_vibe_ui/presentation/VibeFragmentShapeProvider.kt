/*
 * Stateless factory object whose every invoke constructs and returns a new
 * VibeCanvasShapeProvider.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_ui.composables.VibeCanvasShapeProvider

internal object VibeFragmentShapeProvider : () -> VibeCanvasShapeProvider {
    override fun invoke(): VibeCanvasShapeProvider {
        return VibeCanvasShapeProvider()
    }
}
