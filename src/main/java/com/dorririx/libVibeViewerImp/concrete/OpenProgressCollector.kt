/*
 * Forwards each player progress value to the replays host meta; run suspends while collecting.
 */
package com.dorririx.libVibeViewerImp.concrete

import kotlinx.coroutines.flow.collect

internal class OpenProgressCollector(private val source: ViewerVibeConfigDataSource){

    suspend fun run() {
        source.getPlayerProgressListener().getProgressFlow().collect {
            source.getReplaysHostMeta().updateProgress(it)
        }
    }
}
