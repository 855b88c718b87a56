/*
 * Holds a controller and a fragment so that surface three can be drawn by calling this object.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_ui.sticky.view.rememberedCanvasSurfaceThree
import vibe.canvas.CanvasController

class CanvasSurfaceThreeContent(
    private val canvasViewModel: CanvasController,
    private val fragment: VibeFragment
) {
    @Composable
    operator fun invoke() {
        // Runs the composable this returns, reading shapeProvider from the fragment on every call
        // rather than at construction.
        rememberedCanvasSurfaceThree(
            canvasViewModel = canvasViewModel,
            shapeProvider = fragment.shapeProvider
        )()
    }
}
