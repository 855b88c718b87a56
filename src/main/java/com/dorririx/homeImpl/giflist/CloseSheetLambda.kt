/*
 * Turns the sheet-closing steps into a plain no-argument function, so callers can close the sheet
 * without being in a coroutine.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseSheetLambda(
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState,
    private val gifViewModel: MutableState<GifViewModel>,
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Each invoke launches a separate coroutine in coroutineScope and returns at once, before
        // the sheet is hidden; two calls start two close sequences.
        coroutineScope.launch {
            CloseSheetCoroutine(
                modalSheetState = modalSheetState,
                gifViewModel = gifViewModel,
                onClose = onClose
            ).close()
        }
    }
}
