/*
 * Toggles a modal bottom sheet: each call hides it when visible and shows it otherwise, suspending
 * while it animates.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
class BottomCtaSheetToggle(
    private val sheetState: ModalBottomSheetState
) {

    suspend operator fun invoke() {
        if (sheetState.isVisible) {
            sheetState.hide()
        } else {
            sheetState.show()
        }
    }
}
