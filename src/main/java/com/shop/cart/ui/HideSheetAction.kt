/*
 * Lets a caller that cannot suspend hide a modal bottom sheet: invoke launches hideSheet in the
 * given scope and returns without waiting for the sheet to finish hiding.
 */
package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetAction (
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : Function0<Unit> {
    override fun invoke() {
        coroutineScope.launch {
            hideSheet(sheetState)
        }
    }
}
