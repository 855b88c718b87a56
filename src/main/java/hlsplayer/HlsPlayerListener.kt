package hlsplayer

import buffering.BufferingRecord
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason

/**
 * What an HLS player reports to the surface that set it up: stream stats, errors, loading and
 * play progress, buffering and the stream's state (by the stream's uid).
 */
interface HlsPlayerListener {
    fun onStreamStats(
        duration: Long?,
        bitrates: String?,
        droppedFrames: Int?,
        protocol: String,
        packetLoss: Long,
        networkType: String?,
        connectivityType: Int,
    )

    fun onPlaybackError(url: String?, errorType: Int, errorMessage: String?)

    fun onLoadingProgress(loadingFraction: Float) {}

    fun onProgress(currentTime: Long, videoDuration: Long)

    fun onChannelAttempt(channel: String?, attempt: Boolean) {}

    fun onBufferingRecord(bufferingRecordData: BufferingRecord)

    fun onStreamStateChanged(url: Int, reason: HlsStreamingReason)
}
