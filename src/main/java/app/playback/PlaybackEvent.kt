/*
 * Sealed set of singleton playback lifecycle events that a when can match exhaustively.
 */
package app.playback

sealed class PlaybackEvent {

    data object UnknownEvent : PlaybackEvent()
    data object StartEvent : PlaybackEvent()
    data object ResumeEvent : PlaybackEvent()
    data object PauseEvent : PlaybackEvent()
    data object StopEvent : PlaybackEvent()
}
