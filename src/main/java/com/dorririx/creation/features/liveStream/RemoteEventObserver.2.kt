package com.dorririx.creation.features.liveStream

import com.dorririx.common.live.data.remoteDataSources.IgnoredRemoteEvent
import com.dorririx.common.live.data.remoteDataSources.LiveCountEvent
import com.dorririx.common.live.data.remoteDataSources.RemoteEvent
import com.dorririx.common.live.data.remoteDataSources.TopFanEvent

class RemoteEventObserver(
    private val fragment: VibeCameraFragment,
) {
    suspend operator fun invoke(event: RemoteEvent): Unit {
        when (event) {
            is TopFanEvent -> {
                val viewModel = VibeCameraFragment.getStreamVMRef(fragment)
                viewModel.sendTopFan(event.topFan())
            }
            is LiveCountEvent -> {
                val maxViewers = event.liveCount().maxViewers()
                val minimumTimestamp = VibeCameraFragment.getConfigRef(fragment).timelineStateCache().threshold()
                // Counts below the configured threshold are dropped: nothing is forwarded, sent or
                // logged for them.
                val shouldUpdate = maxViewers >= minimumTimestamp
                if (shouldUpdate) {
                    val scriptServer = event.liveCount().maxViewers()
                    VibeCameraFragment.forwardViewerCount(fragment, scriptServer)
                    val s = VibeCameraFragment.getStreamVMRef(fragment)
                    s.sendLiveCount(event.liveCount())
                    // When the logger is null, only logging is skipped; the count has already been
                    // forwarded and sent.
                    s.logger?.updateMaxViewCount(
                        event.liveCount().maxViewers(),
                    )
                }
            }
            is IgnoredRemoteEvent -> {
                // Nothing to do for this event
            }
        }
    }
}
