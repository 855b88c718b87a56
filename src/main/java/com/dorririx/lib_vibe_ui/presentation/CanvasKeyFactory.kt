/*
 * Builds an Int key from an index: for index 4 the config hash of the first AVVibeView controller
 * in the full list, otherwise the config hash at that index of the normal list.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_common_api.data.VibeState
import vibe.canvas.CanvasController

class CanvasKeyFactory(
    private val listOfCanvasViewModel: List<CanvasController>,
    private val normalVibeCanvasList: List<CanvasController>?
): (Int) -> Int {
    override fun invoke(index: Int): Int {
        val id = index
        return if (id == 4) {
            listOfCanvasViewModel.firstOrNull { it.config.viewRequirement is VibeState.AVVibeView }?.config.hashCode()
        } else {
            // A null list, an out-of-range index or no AVVibeView match leaves the config null,
            // which Kotlin hashes to 0.
            normalVibeCanvasList?.getOrNull(id)?.config.hashCode()
        }
    }
}
