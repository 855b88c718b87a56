package app.playback

/**
 * Sealed, so adding an event breaks every exhaustive when over it.
 */
sealed class PlaybackEvent {

    data object Unknown : PlaybackEvent()
    data object Start : PlaybackEvent()
    data object Resume : PlaybackEvent()
    data object Pause : PlaybackEvent()
    data object Stop : PlaybackEvent()
}
