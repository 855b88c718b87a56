package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.j() returns and is called only from DeleteCartItemAction.
 */
suspend fun hideSheetAfterDelete(
    sheetState: ModalBottomSheetState
) {
    sheetState.j()
}
