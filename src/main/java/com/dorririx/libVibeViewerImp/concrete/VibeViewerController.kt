package com.dorririx.libVibeViewerImp.concrete

import org.koin.core.scope.Scope
import vibe.canvas.CanvasConfig
import vibe.canvas.CanvasController

/**
 * A viewer canvas: shows the vibe's stream through its use case, laid out by its config.
 */
class VibeViewerController(
    private val managedScope: Scope,
    private val useCase: VibeViewerUseCase,
    private val config: CanvasConfig
) : CanvasController {

    override fun getView(): Any = useCase.getView()

    override fun getConfig(): CanvasConfig = config

    override fun start() {
        useCase.play()
    }

    override fun stop() {
        useCase.stop()
    }
}
