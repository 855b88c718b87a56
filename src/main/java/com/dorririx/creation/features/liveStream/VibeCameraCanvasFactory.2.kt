package com.dorririx.creation.features.liveStream

import vibe.canvas.CanvasFactory
import canvas.CanvasFactoryProvider
import hostinfo.HostInfoProvider

/**
 * Builds a canvas factory for the camera host from its info and controller.
 */
internal class VibeCameraCanvasFactory(
    private val hostInfoProvider: HostInfoProvider,
    private val vibeCameraController: VibeCameraController,
) : () -> CanvasFactory {
    override fun invoke(): CanvasFactory = CanvasFactoryProvider.create(hostInfoProvider, vibeCameraController)
}
