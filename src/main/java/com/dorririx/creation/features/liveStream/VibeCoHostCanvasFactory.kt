/*
 * Builds a canvas factory for the co-host on demand, with its host info provider as data and the
 * vibe co-host controller.
 */
package com.dorririx.creation.features.liveStream

import vibe.canvas.CanvasFactory
import su.CanvasFactoryProvider
import un.HostInfoProvider

internal class VibeCoHostCanvasFactory(
    private val coHostInfoProvider: HostInfoProvider,
    private val vibeCoHostController: VibeCoHostController
) : () -> CanvasFactory {

    /**
     * Each invoke calls the provider again, so no factory is shared between calls.
     */
    override fun invoke(): CanvasFactory =
        CanvasFactoryProvider.invoke(
            canvasDataProvider = coHostInfoProvider,
            canvasController = vibeCoHostController
        )

}
