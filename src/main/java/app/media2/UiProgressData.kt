package app.media2

/**
 * A playback progress sample: the player's position and the media's duration, in milliseconds.
 */
data class UiProgressData(
    val position: Long,
    val duration: Long
)
