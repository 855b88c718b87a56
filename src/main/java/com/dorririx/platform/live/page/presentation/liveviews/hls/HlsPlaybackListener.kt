package com.dorririx.platform.live.page.presentation.liveviews.hls

import buffering.BufferingRecord
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason

/**
 * What a live story's HLS surface tells its owner: the host stream's state, playback start,
 * readiness, stream info, progress, buffering, errors, loading and volume. Each owner overrides the calls it needs.
 */
interface HlsPlaybackListener {
    fun onHostStreamStateChanged(hostStreamState: HostStreamState, uid: Int) {}

    fun onHostJoined(uid: Int, message: String?) {}

    fun onPlaybackStarted(state: Int, streamId: String?) {}

    fun onPlaybackError(errorType: Int, errorMessage: String?) {}

    fun onLoadingProgress(loadingFraction: Float) {}

    fun onVolumeIndication(volume: Float) {}

    fun onVolumeChanged(volume: Float) {}

    fun onStreamReady(videoUrl: String?, flags: Int, playerType: String?) {}

    fun onStreamInfo(
        length: Long?, resolution: String?,
        bitrate: Int?, protocol: String, bandwidth: Long, networkType: String?, mask: Int
    ) {}

    fun onProgressUpdate(position: Long, duration: Long) {}

    fun onBufferingRecorded(bufferingRecordData: BufferingRecord) {}

    fun onStreamError(oldIndex: Int, error: HlsStreamingReason) {}
}
