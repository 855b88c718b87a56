/*
 * Flips a modal bottom sheet between shown and hidden; the call returns once the show or hide
 * animation ends.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
class SecondBottomCtaSheetToggle(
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
