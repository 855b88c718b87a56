package com.dorririx.platform.live.page.presentation.liveviews.hls

import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState

/**
 * What a live story's HLS surface tells its owner: the host stream's state, playback start,
 * errors, loading and volume. Each owner overrides the calls it needs.
 */
interface HlsPlaybackListener {
    fun onHostStreamStateChanged(hostStreamState: HostStreamState, uid: Int)

    fun onHostJoined(uid: Int, message: String?) {}

    fun onPlaybackStarted(state: Int, streamId: String?) {}

    fun onPlaybackError(errorType: Int, errorMessage: String?) {}

    fun onLoadingProgress(loadingFraction: Float) {}

    fun onVolumeIndication(volume: Float) {}

    fun onVolumeChanged(volume: Float) {}
}
