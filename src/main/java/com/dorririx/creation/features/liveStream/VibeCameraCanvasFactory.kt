/*
 * Builds a canvas factory on demand that pairs a host info provider with the vibe camera
 * controller, both held unchanged.
 */
package com.dorririx.creation.features.liveStream

import vibe.canvas.CanvasFactory
import su.CanvasFactoryProvider
import un.HostInfoProvider

internal class VibeCameraCanvasFactory(
    private val hostInfoProvider: HostInfoProvider,
    private val vibeCameraController: VibeCameraController
) : () -> CanvasFactory {

    /**
     * A new call to CanvasFactoryProvider is made on every invoke.
     */
    override fun invoke(): CanvasFactory =
        CanvasFactoryProvider.invoke(
            canvasDataProvider = hostInfoProvider,
            canvasController = vibeCameraController
        )

}
