/*
 * A null AV state clears the media item through the bridge; otherwise the repo resets.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.presentation.viewmodels.AVViewState

private suspend fun StreamCameraFragment.handleAvState(state: AVViewState?) {
    if (state == null) {
        applyAvMediaItemBridge(null)
    } else {
        getLiveStreamRepo().reset()
    }
}
