/*
 * Keeps a nullable list of canvas controllers in a state flow that observers read through a
 * read-only view. Each replacement also clears the interaction repository, and stopping stops
 * every controller in the current list.
 */
package com.dorririx.lib_vibe_common_imp

import vibe.canvas.CanvasController
import vibe.canvas.CanvasListController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import vibe.VibeInteractionRepository

class VibeCanvasViewModelImpl(
    private val messagingDataSource: VibeInteractionRepository
) : CanvasListController, KoinComponent {

    /**
     * Holds null until a list is first set.
     */
    private val canvasEntitiesFlow: MutableStateFlow<List<CanvasController>?> by lazy {
        MutableStateFlow(null)
    }

    override fun setCanvasViewModels(
        listOfCanvasViewModel: List<CanvasController>?
    ) {
        canvasEntitiesFlow.value = listOfCanvasViewModel
        // The repository is cleared on every call, including when null is passed.
        messagingDataSource.clear()
    }

    override val canvasViewModelsFlow: StateFlow<List<CanvasController>?>
        get() = canvasEntitiesFlow

    override fun onStop() {
        // A null list counts as empty, so stopping before any list is set does nothing.
        canvasEntitiesFlow.value.orEmpty().forEach {
            it.stop()
        }
    }
}
