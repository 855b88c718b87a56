package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState

/**
 * Suspends until sheetState.j() returns, so it can only be called from a coroutine.
 */
suspend fun hideSheet(
    sheetState: ModalBottomSheetState
) {
    sheetState.j()
}
