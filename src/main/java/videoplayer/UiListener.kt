package videoplayer

import androidx.media3.common.PlaybackException

/** The video view's side of a player controller: playback events it shows. */
interface UiListener {
    fun onReset()

    fun onResolutionChanged(resolution: String?)

    fun onReady()

    fun onError(error: PlaybackException)

    fun onFirstFrame()

    fun onPlaybackEnded()

    fun onIsPlayingChanged(isPlaying: Boolean)
}
