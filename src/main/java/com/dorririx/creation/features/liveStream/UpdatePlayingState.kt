package com.dorririx.creation.features.liveStream

private suspend fun StreamCameraFragment.updatePlayingState(isPlaying: Boolean) {
    getPlayerViewModel().updatePlaying(!isPlaying)
}

/**
 * isPlaying must be the current state; passing the wanted state would invert playback.
 */
internal suspend fun VibeCameraFragment.updatePlayingState(isPlaying: Boolean) {
    // Toggles playback: the current state is passed in, the opposite is applied.
    streamingPlayerVm.setPlaying(!isPlaying)
}
