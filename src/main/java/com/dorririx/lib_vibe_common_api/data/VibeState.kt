/*
 * Sealed state with two cases: an AV view holding a controls flag and a PlaybackState StateFlow,
 * or hidden.
 */
package com.dorririx.lib_vibe_common_api.data

import kotlinx.coroutines.flow.StateFlow

sealed class VibeState {
    data class AVVibeView(
        val showAVControls: Boolean,
        val avControlStateStateFlow: StateFlow<PlaybackState>
    ) : VibeState()

    object HiddenVibeView : VibeState()
}
