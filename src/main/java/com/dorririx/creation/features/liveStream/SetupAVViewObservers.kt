package com.dorririx.creation.features.liveStream

import com.dorririx.creation.features.liveStream.view.CreatorLiveGridItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import overlay.OverlayState

private suspend fun StreamCameraFragment.onOverlayStateChanged(
    itemBinding: CreatorLiveGridItem,
    overlay: OverlayState
) {
    // Binding touches views, so it runs on Main. Logging afterwards stays on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        itemBinding.bindOverlay(overlay)
    }
    // No log is written when the logger is null.
    getCreationStreamVM().getLogger()?.onPlaybackStateChanged(
        overlay,
        getLiveStreamRepo().currentItem()
    )
}
