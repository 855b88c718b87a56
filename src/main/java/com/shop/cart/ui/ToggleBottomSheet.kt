/*
 * Flips the bottom sheet between shown and hidden. Both show and hide suspend while the sheet
 * animates.
 */
package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState

suspend fun toggleBottomSheet(sheetState: ModalBottomSheetState) {
    if (sheetState.isVisible) {
        sheetState.hide()
    } else {
        sheetState.show()
    }
}
