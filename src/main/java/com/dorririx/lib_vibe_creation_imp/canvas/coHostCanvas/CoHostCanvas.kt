/*
 * Exposes a co-host camera as a canvas controller by forwarding each lifecycle call to the
 * renderer. Start plays, stop stops and reset seeks to position 0. The view is the renderer's
 * cached item, and the config is returned unchanged.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas

import vibe.canvas.CanvasController
import vibe.canvas.CanvasConfig
import org.koin.core.scope.Scope

class CoHostCanvas(
    private val managedScope: Scope,
    private val coHostCameraRenderer: CoHostCameraRenderer,
    private val vibeViewInfoProvider: CanvasConfig
) : CanvasController {
    override fun reset() {
        coHostCameraRenderer.seekToStart()
    }

    override fun getView(): Any {
        return coHostCameraRenderer.getCachedItem()
    }

    override fun getConfig(): CanvasConfig {
        return vibeViewInfoProvider
    }

    override fun start() {
        coHostCameraRenderer.play()
    }

    override fun stop() {
        coHostCameraRenderer.stop()
    }
}
