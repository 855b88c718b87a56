/*
 * Hands the fixed timeMs to the fragment's streaming player view model as the new seek position
 * each time seek runs.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.presentation.viewmodels.StreamingPlayerVM

class CoHostSeekAction(private val fragment: StreamCameraFragment, private val timeMs: Long) {

    suspend fun seek() {
        val vm: StreamingPlayerVM = fragment.streamingPlayerViewModel
        vm.updateSeekMs(timeMs)
    }
}
