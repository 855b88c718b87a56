/*
 * Publishes a nullable CanvasController list as a StateFlow, replaced through setCanvasViewModels.
 */
package vibe.canvas

import kotlinx.coroutines.flow.StateFlow

interface CanvasListController {
    val canvasViewModelsFlow: StateFlow<List<CanvasController>?>
    fun setCanvasViewModels(listOfCanvasViewModel: List<CanvasController>?)
    fun onStop()
}
