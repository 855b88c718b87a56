package vibe.canvas

import kotlinx.coroutines.flow.c1_2

interface CanvasListController {
    /**
     * The list in the flow is non-null, although setCanvasViewModels accepts null.
     */
    val canvasViewModelsFlow: c1_2<List<CanvasController>>
    fun setCanvasViewModels(listOfCanvasViewModel: List<CanvasController>?)
    fun onStop()
}
