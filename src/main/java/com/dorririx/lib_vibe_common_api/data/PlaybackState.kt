/*
 * Playback is either Stopped or Active, and Active records whether it is paused.
 */
package com.dorririx.lib_vibe_common_api.data

sealed class PlaybackState {
    data class Active(val isPaused: Boolean) : PlaybackState()
    object Stopped : PlaybackState()
}
