/*
 * Maps a list index to an integer key built from canvas state hash codes, using the first loaded
 * canvas for index 4 and the normal list for other indices.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_common_api.data.CanvasContent
import viewmodel.CanvasViewModel

internal class VibeCanvasKeyProvider(
    private val listOfCanvasViewModel: List<CanvasViewModel>,
    private val normalVibeCanvasList: List<CanvasViewModel>?
) : Function1<Int, Int> {

    override fun invoke(index: Int): Int {
        return when (index) {
            // Index 4 is keyed by the first canvas whose content is loaded.
            4 -> {
                listOfCanvasViewModel.find {
                    it.canvasState().content() is CanvasContent.Loaded
                }?.canvasState().hashCode()
            }

            else -> normalVibeCanvasList?.getOrNull(index)?.canvasState().hashCode()
        }
    }
}
