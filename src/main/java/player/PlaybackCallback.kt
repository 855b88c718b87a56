package player

/**
 * Told while a trailer's video plays (TrailerVideoView): the share played so far in percent, the
 * quality playing and the video's length in milliseconds.
 */
interface PlaybackCallback {
    fun onPlaybackProgress(stats: Float, videoQuality: String, videoDuration: Long)
}
