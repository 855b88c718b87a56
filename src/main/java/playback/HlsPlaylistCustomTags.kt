package playback

/**
 * What a video is handed to the shared player with: where an HLS stream starts, in microseconds
 * into its media playlist (null keeps the playlist's own start), and whether it is to play.
 */
data class HlsPlaylistCustomTags(
    val seekToPos: Long? = null,
    val isPlaying: Boolean = false,
)
