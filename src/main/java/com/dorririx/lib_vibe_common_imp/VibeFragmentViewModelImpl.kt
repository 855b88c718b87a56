package com.dorririx.lib_vibe_common_imp

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import vibe.StickyNoteRepository
import vibe.canvas.CanvasHeaderState
import vibe.canvas.CanvasIndicatorProvider
import vibe.canvas.CanvasListController
import vibe.canvas.CanvasRenderState
import vibe.canvas.CanvasScreen
import vibe.canvas.CanvasStateFlags
import vibe.canvas.CanvasTimer
import vibe.canvas.VibeConfigDataSource
import vibe.canvas.ZoomController

class VibeFragmentViewModelImpl(
    private val vibeCanvasViewModel: CanvasListController,
    private val zoomLevelDataSource: ZoomController,
    private val activityDataSource: CanvasStateFlags,
    private val vibeHeaderDataSource: CanvasHeaderState,
    vibeConfigDataSource: VibeConfigDataSource? = null,
    private val vibeInteractionViewModel: StickyNoteRepository? = null,
    vibePlatformViewModel: CanvasTimer? = null,
    vibePlayerViewModel: CanvasRenderState? = null,
    private val vibeCreationViewModel: CanvasIndicatorProvider? = null,
) : CanvasScreen, KoinComponent {


    companion object {
        private fun VibeFragmentViewModelImpl.canvasOf() = vibeCanvasViewModel
        // The config data source is not kept, so there is never one to act on.
        private fun VibeFragmentViewModelImpl.configOf(): VibeConfigDataSource? = null
        private fun VibeFragmentViewModelImpl.interactionOf() = vibeInteractionViewModel
    }

    /**
     * timerState, controlsState and renderState are always null, because the matching constructor
     * arguments are not stored.
     */
    override val timerState: CanvasTimer? = null
    override val statusProvider: CanvasStateFlags = activityDataSource
    override val analytics: StickyNoteRepository? = vibeInteractionViewModel
    override val canvasList: CanvasListController = vibeCanvasViewModel
    override val zoomControls: ZoomController = zoomLevelDataSource
    override val controlsState: VibeConfigDataSource? = null
    override val renderState: CanvasRenderState? = null
    override val headerState: CanvasHeaderState = vibeHeaderDataSource
    override val loadingIndicatorProvider: CanvasIndicatorProvider? = vibeCreationViewModel

    /**
     * The three steps run concurrently, and coroutineScope returns only after all of them finish.
     * If one throws, the others are cancelled and the exception propagates to the caller. When
     * interaction is null, only the canvas list is stopped.
     */
    override suspend fun release() {
        coroutineScope {
            launch { canvasOf().onStop() }
            launch { interactionOf()?.release() }
            launch { configOf()?.close() }
        }
    }

    /**
     * As with release, both steps run concurrently and this returns once both finish. Nothing is
     * opened on the canvas list.
     */
    override suspend fun initialize() {
        coroutineScope {
            launch { interactionOf()?.initialize() }
            launch { configOf()?.open() }
        }
    }
}
