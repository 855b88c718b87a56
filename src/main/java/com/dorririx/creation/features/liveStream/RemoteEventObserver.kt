/*
 * Routes each count event by subtype: top-fan data goes to the view model, a view count updates
 * the screen, the view model and the optional logger, and empty events are dropped.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.live.data.remoteDataSources.CountEvent
import com.dorririx.core.live.data.remoteDataSources.EmptyCountEvent
import com.dorririx.core.live.data.remoteDataSources.TopFansEvent
import com.dorririx.core.live.data.remoteDataSources.ViewCountEvent

class RemoteEventObserver(
    private val fragment: StreamCameraFragment
) {

    suspend fun handle(event: CountEvent) {
        when (event) {
            is TopFansEvent -> {
                fragment.getCreationStreamVM().sendTopFan(event.data)
            }

            is ViewCountEvent -> {
                // ignore counts below the channel's own member count
                if (event.data.count < fragment.getCreationStreamVM().getViewCount()) {
                    // A count below the view model's stored count returns early: stored 120 and
                    // incoming 100 is discarded, while an equal count passes.
                    return
                }
                val keyPair = event.data
                fragment.showRemoteLiveCount(keyPair.count)
                fragment.getCreationStreamVM().sendLiveCount(keyPair)
                val logger = fragment.getCreationStreamVM().getLogger()
                // The logger may be null, in which case the max view count is simply not updated.
                logger?.updateMaxViewCount(keyPair.count)
                // send view count with logger
            }

            is EmptyCountEvent -> {
                // nothing to do here

            }
        }

    }
}
