/*
 * Closes the GIF sheet in a fixed order: it suspends until the sheet is hidden, clears the search
 * text, then runs onClose.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState

internal class CloseSheetCoroutine(
    private val modalSheetState: ModalBottomSheetState,
    private val gifViewModel: MutableState<GifViewModel>,
    private val onClose: () -> Unit
) {
    suspend fun close() {
        modalSheetState.hide()
        // gifViewModel.value is read at call time, so the view model that the state holds after
        // hiding is the one cleared.
        gifViewModel.value.clearSearchText()
        onClose()
    }
}
