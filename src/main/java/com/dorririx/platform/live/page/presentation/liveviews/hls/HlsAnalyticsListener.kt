package com.dorririx.platform.live.page.presentation.liveviews.hls

import buffering.BufferingRecord

/**
 * What a live story's HLS player reports for analytics: the viewer's stream uid, playback start,
 * whether the stream is HLS, stalls, errors and the playback quality.
 */
interface HlsAnalyticsListener {
    fun onStreamUidReceived(uid: Int?)

    fun onPlaybackStarted(uid: String?)

    fun onHlsStateChanged(isHlsStream: Boolean?)

    fun onBufferingRecorded(bufferingRecordData: BufferingRecord)

    fun onPlaybackError(error: String?)

    fun onPlaybackQuality(
        length: Long?,
        resolution: String?,
        bitrate: Int?,
        protocol: String,
        bandwidth: Long,
        networkType: String?,
        mask: Int
    )
}
