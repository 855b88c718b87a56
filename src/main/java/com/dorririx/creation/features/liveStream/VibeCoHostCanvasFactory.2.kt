package com.dorririx.creation.features.liveStream

import vibe.canvas.CanvasFactory
import canvas.CanvasFactoryProvider
import hostinfo.HostInfoProvider

/**
 * Same construction as the host factory, but from co-host info and controller.
 */
internal class VibeCoHostCanvasFactory(
    private val coHostInfoProvider: HostInfoProvider,
    private val vibeCoHostController: VibeCoHostController,
) : () -> CanvasFactory {
    override fun invoke(): CanvasFactory = CanvasFactoryProvider.create(coHostInfoProvider, vibeCoHostController)
}
