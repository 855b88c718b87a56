/*
 * Implements CanvasScreen by keeping the injected canvas collaborators and exposing each through
 * an interface property, with the optional ones defaulting to null. The lifecycle methods launch
 * one child coroutine per collaborator inside coroutineScope, so the steps run concurrently and
 * the call returns only after every child finishes. Null collaborators are skipped by safe calls.
 */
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

/**
 * The parameters without val are read only to set the overridden properties below.
 */
class VibeFragmentViewModelImpl(
    private val canvasListController: CanvasListController,
    private val zoomController: ZoomController,
    private val canvasStateFlags: CanvasStateFlags,
    private val canvasHeaderState: CanvasHeaderState,
    canvasRatio: VibeConfigDataSource? = null,
    private val canvasStickyNoteRepository: StickyNoteRepository? = null,
    vibePlatformViewModel: CanvasTimer? = null,
    vibePlayerViewModel: CanvasRenderState? = null,
    private val indicatorProvider: CanvasIndicatorProvider? = null,
) : CanvasScreen, KoinComponent {


    /**
     * The lifecycle methods below reach their collaborators through these private extensions;
     * configOf goes through controlsState rather than the constructor parameter.
     */
    companion object {
        private fun VibeFragmentViewModelImpl.canvasOf() = canvasListController
        private fun VibeFragmentViewModelImpl.configOf(): VibeConfigDataSource? = controlsState
        private fun VibeFragmentViewModelImpl.interactionOf() = canvasStickyNoteRepository
    }

    override val timerState: CanvasTimer? = vibePlatformViewModel
    override val statusProvider: CanvasStateFlags = canvasStateFlags
    override val analytics: StickyNoteRepository? = canvasStickyNoteRepository
    override val canvasList: CanvasListController = canvasListController
    override val zoomControls: ZoomController = zoomController
    /**
     * The same source is opened by initialize and closed by release.
     */
    override val controlsState: VibeConfigDataSource? = canvasRatio
    override val renderState: CanvasRenderState? = vibePlayerViewModel
    override val headerState: CanvasHeaderState = canvasHeaderState
    override val loadingIndicatorProvider: CanvasIndicatorProvider? = indicatorProvider

    /**
     * Stops the canvas list, releases the sticky note repository and closes the config source; if
     * one child throws, coroutineScope cancels the others and rethrows.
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
