package videoplayer

import androidx.media3.common.PlaybackException

/** Told of the player's events, and given the player it may drive (null when detached). */
interface PlayerListener {
    fun onReady()

    fun onVideoSizeChanged(width: Int, height: Int)

    fun onError(error: PlaybackException)

    fun onFirstFrame()

    fun onPlaybackEnded()

    fun onIsPlayingChanged(isPlaying: Boolean)

    fun onFormatLoaded(
        length: Long?,
        resolution: String?,
        bitrate: Int?,
        frameRate: Float?,
        protocol: String,
    )

    fun onMuteChanged(isMuted: Boolean)

    fun onBufferStall()

    fun onWidthChanged(width: Int)

    fun setPlayer(player: VideoPlayer?)
}
