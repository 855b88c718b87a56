package com.dorririx.lib_vibe_common_api.data

/**
 * The AV media player's stream state (StreamingPlayerVM): Buffering while a create, update or
 * seek is in flight, PauseChanged once it settled.
 */
sealed class StreamEvent {
    object Buffering : StreamEvent()
    data class PauseChanged(val isPaused: Boolean) : StreamEvent()
}
