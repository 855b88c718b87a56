/*
 * Supplies the GIF picker as a composable lambda, so callers behind the GifBottomSheetViewModel
 * interface can host it while passing extras as Any.
 */
package com.dorririx.platform.vibe

import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventData
import com.dorririx.platform.giflist.GifViewModel
import gifanalytics.GifAnalyticsListener
import viewmodels.GifBottomSheetViewModel

class GifBottomSheetViewModelImpl : GifBottomSheetViewModel {
    override fun getGifBottomSheet(
        onGifSelected: (String) -> Unit,
        onClose: () -> Unit,
        stickyCreationData: Any?,
        keyboardListener: Any?,
    ): (@androidx.compose.runtime.Composable () -> Unit) {
        // Each run of this lambda builds a new GifViewModel. The safe casts pass extras of the
        // wrong type on as null instead of throwing.
        return {
            com.dorririx.platform.giflist.GifBottomSheetCompose(
                gifViewModel = GifViewModel(),
                onGifSelected = onGifSelected,
                onClose = onClose,
                eventData = stickyCreationData as? StickyCreationEventData,
                kboardHiddenListener = keyboardListener as? GifAnalyticsListener
            )
        }
    }
}
