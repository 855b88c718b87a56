/*
 * A sealed set of seven singleton playback and focus states, so `when` expressions over them can
 * be exhaustive.
 */
package com.melravo.playercore.ui

sealed class PlaybackState {
    data object Start : PlaybackState()
    data object Resume : PlaybackState()
    data object Stop : PlaybackState()
    data object Pause : PlaybackState()
    data object Focus : PlaybackState()
    data object OutOfFocus : PlaybackState()
    data object Unknown : PlaybackState()
}
