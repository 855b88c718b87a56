/*
 * Two-value state telling whether playback is paused or playing.
 */
package com.dorririx.creation.views

enum class PlaybackState {
    PAUSED,
    PLAYING
}
