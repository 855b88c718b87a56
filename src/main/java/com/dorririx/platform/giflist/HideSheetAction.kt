/*
 * Closes the modal sheet inside a new coroutine on each call. hide() suspends until the sheet is
 * hidden, and only then is the view model told and onClose run.
 */
package com.dorririx.platform.giflist

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetAction(
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState,
    private val gifViewModel: MutableState<GifViewModel>,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            modalSheetState.hide()
            // The state is read when this runs, so the newest view model is used.
            gifViewModel.value.onSheetClosed()
            onClose.invoke()
        }
    }
}
