package controller

import androidx.media3.common.PlaybackException

/**
 * Told of the shared player's events by PlayerManagerImpl, and given the controller it may drive
 * (null once another listener takes over).
 */
interface PlayerControllerListener {
    fun setPlayerController(playerController: PlayerController?)

    fun onIsPlayingChanged(isPlaying: Boolean)

    fun onAutoTransition()

    fun onBuffering()

    fun onReady()

    fun onEnded()

    fun onMuteChanged(isMuted: Boolean)

    fun onError(error: PlaybackException)

    fun onPlaybackInfo(
        duration: Long?,
        resolution: String?,
        bitrate: Int?,
        frameRate: Float?,
        cacheName: String,
    )

    fun onVideoWidthChanged(width: Int)

    fun onVideoSizeChanged(width: Int, height: Int)
}
