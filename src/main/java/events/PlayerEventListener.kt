package events

/**
 * Told the size of the video the track selector found for the current media.
 */
interface PlayerEventListener {
    fun onVideoSizeChanged(width: Int, height: Int)
}
