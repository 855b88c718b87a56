/*
 * Delegates a co-host seek to the streaming player view model, passing timeMs through unchanged.
 */
package com.dorririx.creation.features.liveStream

internal suspend fun VibeCameraFragment.seekCoHost(timeMs: Long) {
    streamingPlayerVm.seekTo(timeMs)
}
