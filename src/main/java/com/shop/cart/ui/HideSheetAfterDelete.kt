package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.hide() returns and is called only from DeleteCartItemAction.
 */
suspend fun hideSheetAfterDelete(
    sheetState: ModalBottomSheetState
) {
    sheetState.hide()
}
