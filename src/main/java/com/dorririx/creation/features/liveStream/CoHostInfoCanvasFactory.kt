/*
 * Supplies a canvas factory on demand by pairing a host item's data provider with view info as the
 * controller.
 */
package com.dorririx.creation.features.liveStream

import kq.HostItem
import vibe.canvas.CanvasFactory
import su.CanvasFactoryProvider
import un.ViewInfo

internal class CoHostInfoCanvasFactory(
    private val hostItem: HostItem,
    private val viewInfo: ViewInfo
) : () -> CanvasFactory {

    /**
     * dataProvider() is called again on every invoke and is not cached here.
     */
    override fun invoke(): CanvasFactory =
        CanvasFactoryProvider.invoke(
            canvasDataProvider = hostItem.dataProvider(),
            canvasController = viewInfo
        )

}
