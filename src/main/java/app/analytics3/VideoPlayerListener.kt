/*
 * Callbacks a video player fires as its source, timing, stream quality and state change, including
 * errors, seeks and the end.
 */
package app.analytics3

interface VideoPlayerListener : BaseListener {
    fun onUrlChanged(url: String?)
    fun onDurationChanged(duration: Long?)
    fun onBuffering()
    fun onPositionChanged(position: Long?)
    fun onBitrateChanged(bitrate: Int?)
    fun onBandwidthChanged(bandwidth: Long)
    fun onProtocolChanged(protocol: String)
    /**
     * Dimensions arrive as strings, like MediaResolution's fields.
     */
    fun onResolutionChanged(width: String, height: String)
    fun onPlayerError(error: String?)
    fun onEnded()
    fun onLiveChanged(isLive: Boolean)
    fun onDroppedFrames(count: Int?)
    fun onFpsChanged(fps: Float?)
    fun onSeek(position: Long?)
}
