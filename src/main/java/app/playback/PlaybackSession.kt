package app.playback

/**
 * A feed or profile widget as the player sees it: its session id, the playback lifecycle the
 * screen has moved it to, whether it can take focus and has it, how much of it is on screen, and
 * whether it came from the cache.
 */
interface PlaybackSession {
    val sessionId: String
    var lifecycle: PlaybackEvent
    val isFocusable: Boolean
    var hasFocus: Boolean
    var visibleArea: Float
    val cached: Boolean?
}
