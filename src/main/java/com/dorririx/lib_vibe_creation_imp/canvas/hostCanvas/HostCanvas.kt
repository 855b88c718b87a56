/*
 * Wraps a HostCameraRenderer as a CanvasController: start and stop go to the renderer's rendering
 * calls, and the injected CanvasConfig is returned unchanged as the config.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas

import org.koin.core.scope.Scope
import vibe.canvas.CanvasConfig
import vibe.canvas.CanvasController

class HostCanvas(
    private val managedScope: Scope,
    private val hostCameraRenderer: HostCameraRenderer,
    private val vibeViewInfoProvider: CanvasConfig) : CanvasController {

    override fun reset() {
        super<CanvasController> .reset()
    }

    /**
     * Reads the camera controller's value on each call, so successive calls can return different
     * views.
     */
    override fun getView(): Any {
        return hostCameraRenderer.getValue()
    }

    override fun getConfig(): CanvasConfig {
       return vibeViewInfoProvider
    }

    override fun start() {
       hostCameraRenderer.startRendering()
    }

    override fun stop() {
        hostCameraRenderer.stopRendering()
    }

}
