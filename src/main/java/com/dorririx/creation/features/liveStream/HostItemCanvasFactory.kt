/*
 * Function object that builds a canvas factory from the host item's details and view info each
 * time it is invoked.
 */
package com.dorririx.creation.features.liveStream

import vibe.canvas.CanvasFactory
import canvas.CanvasFactoryProvider
import hostinfo.ViewInfo
import hostitem.HostItem

internal class HostItemCanvasFactory(
    private val hostItem: HostItem,
    private val viewInfo: ViewInfo,
) : () -> CanvasFactory {
    override fun invoke(): CanvasFactory = CanvasFactoryProvider.create(hostItem.details(), viewInfo)
}
