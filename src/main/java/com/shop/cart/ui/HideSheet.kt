package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.hide() returns, so it can only be called from a coroutine.
 */
suspend fun hideSheet(
    sheetState: ModalBottomSheetState
) {
    sheetState.hide()
}
