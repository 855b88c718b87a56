/*
 * Applies each non-null canvas config from replays host meta to the canvas views; nulls are
 * skipped.
 */
package com.dorririx.libVibeViewerImp.concrete

import kotlinx.coroutines.flow.collect

internal class OpenReplaysCollector(private val source: ViewerVibeConfigDataSource) {

    suspend fun run() {
        source.getReplaysHostMeta().getCanvasConfigFlow().collect{
            it?.let {
                source.updateCanvasViewModelsFor(it)
            }
        }
    }
}
