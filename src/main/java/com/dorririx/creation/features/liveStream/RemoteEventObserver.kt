package com.dorririx.creation.features.liveStream

import com.dorririx.common.live.data.remoteDataSources.LiveCountEvent
import com.dorririx.common.live.data.remoteDataSources.RemoteEvent
import com.dorririx.common.live.data.remoteDataSources.SilentRemoteEvent
import com.dorririx.common.live.data.remoteDataSources.TopFanEvent
import com.dorririx.lib_gating_api.GatingValues

class RemoteEventObserver(
    private val fragment: StreamCameraFragment
) {

    /**
     * Top fan payloads are forwarded as is; silent events are ignored.
     */
    suspend fun handle(event: RemoteEvent) {
        when (event) {
            is TopFanEvent -> {
                fragment.getCreationStreamVM().sendTopFan(event.payload())
            }

            is LiveCountEvent -> {
                // ignore counts below the stored value
                if (event.payload().count() < GatingValues.getLong(fragment.getCoHostSource().countKey(), 0L)) {
                    // A lower count reaches neither the fragment, the view model nor the logger.
                    return
                }
                // Counts equal to the stored value are still applied.
                val keyPair = event.payload()
                fragment.updateRemoteLiveCount(keyPair.count())
                fragment.getCreationStreamVM().sendLiveCount(keyPair)
                val logger = fragment.getCreationStreamVM().getLogger()
                // With no logger, the max view count is not updated.
                logger?.updateMaxViewCount(keyPair.count())
                // send view count with logger
            }

            is SilentRemoteEvent -> {
                // nothing to do here

            }
        }

    }
}
