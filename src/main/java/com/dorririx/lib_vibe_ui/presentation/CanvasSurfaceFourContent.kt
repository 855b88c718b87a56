/*
 * Holds a controller and a fragment so that surface four can be drawn by calling this object.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_ui.sticky.view.rememberedCanvasSurfaceFour
import vibe.canvas.CanvasController

class CanvasSurfaceFourContent(
    private val canvasViewModel: CanvasController,
    private val fragment: VibeFragment
) {
    @Composable
    operator fun invoke() {
        // Runs the composable this returns, reading shapeProvider from the fragment on every call
        // rather than at construction.
        rememberedCanvasSurfaceFour(
            canvasViewModel = canvasViewModel,
            shapeProvider = fragment.shapeProvider
        )()
    }
}
