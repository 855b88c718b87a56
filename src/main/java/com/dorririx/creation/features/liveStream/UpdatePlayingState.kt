package com.dorririx.creation.features.liveStream

private suspend fun StreamCameraFragment.updatePlayingState(isPlaying: Boolean) {
    getPlayerViewModel().updatePlaying(!isPlaying)
}
