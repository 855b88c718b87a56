/*
 * Read-only settings for the player code. They cover cache size and enablement, adaptive bitrate
 * and its timing parameters, and playback behaviour such as autoplay, mute, volume and retries.
 * They also hold format filters. BaseVideoPlayer reads adaptiveControlParams when it builds its
 * track selector.
 */
package app.player2

import com.melravo.playercore.utils.StreamQuality

interface VideoPlayerConfigProvider {
    val videoCacheSizeBytes: Long
    val isVideoCacheEnabled: Boolean
    val drmConfiguration: StreamQuality?
    val isAdaptiveBitrateEnabled: Boolean
    val adaptiveControlParams: AdaptiveControlParams
    val maxBitrateKbps: Int?
    val isTunnelingEnabled: Boolean
    val isAutoplayEnabled: Boolean
    val playbackBufferTimeoutMs: Int
    /** How many feed items around the focused one are queued for caching. */
    val maxCacheRequests: Int
    val isMuted: Boolean
    val volume: Float
    val maxRetryCount: Int
    val isLiveStream: Boolean
    val bitrateOptions: List<Long>?
    val supportedMimeTypes: List<String>?
}
